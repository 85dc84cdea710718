/*
 * Turns HTTP client callbacks into presenter callbacks that drive an IView. Both callbacks first
 * close the view's doing, loading-more and refresh dialogs, then show an error dialog unless the
 * request's tag asks to ignore errors. A success callback reaches the subclass's httpSuccess only
 * when an ApiResult body is present and isNotSuccess does not flag it. Transport errors go to
 * httpError, which is empty by default. HttpTag, made through its Builder, travels with each
 * request and carries an int code, an optional payload and the ignoreError flag, so one presenter
 * can tell its own requests apart.
 */
package com.alrovio.ykr.firecontrol.presenter;

import android.content.Context;

import com.quanovex.devframework.httpclient.HttpResult;
import com.quanovex.devframework.httpclient.IHttpClientHandler;
import com.alrovio.ykr.firecontrol.http.ApiResult;
import com.alrovio.ykr.firecontrol.presenter.view.IView;

public abstract class BaseHttpPresenter implements IHttpClientHandler<BaseHttpPresenter.HttpTag<?>, ApiResult<?>> {
    protected Context context;

    protected IView _rootView;

    public BaseHttpPresenter(Context context, IView _rootView) {
        this.context = context;
        this._rootView = _rootView;
    }

    @Override
    public void httpClientSuccess(HttpTag<?> tag, HttpResult<ApiResult<?>> httpResult) {
        // The three dialogs are closed before any check, so every path through this method clears
        // them, including the early returns.
        _rootView.closeDoingDialog();
        _rootView.closeLoadingMoreDialog();
        _rootView.closeRefreshLoadingDialog();

        ApiResult<?> result = httpResult.getResult();

        if (result == null) {
            // A null tag counts as not ignoring errors, so untagged requests still show the
            // dialog.
            if (tag == null || !tag.ignoreError) {
                _rootView.showErrorDialog("数据错误");
            }

            return;
        }

        // Returning here keeps httpSuccess from being called, so subclasses can read
        // getResult().getData() without rechecking for failure.
        if (result.isNotSuccess()) { // 调用失败
            if (tag == null || !tag.ignoreError) {
                _rootView.showErrorDialog(result.getMsg());
            }
            return;
        }

        httpSuccess(tag, httpResult);

    }

    @Override
    public void httpClientError(HttpTag<?> tag, HttpResult<ApiResult<?>> httpResult) {
        _rootView.closeDoingDialog();
        _rootView.closeLoadingMoreDialog();
        _rootView.closeRefreshLoadingDialog();

        if (tag == null || !tag.ignoreError) {
            _rootView.showErrorDialog(httpResult.getError());
        }

        // httpError runs even when the dialog was suppressed, so a subclass can react to a failure
        // silently.
        httpError(tag, httpResult);
    }

    protected void httpError(HttpTag<?> tag, HttpResult<ApiResult<?>> httpResult) {
    }

    /**
     * Package-private and abstract, so every subclass must live in this package and supply its own
     * dispatch.
     */
    abstract void httpSuccess(HttpTag<?> tag, HttpResult<ApiResult<?>> httpResult);

    /**
     * Immutable once built; the private constructor means instances come only from builder().
     */
    public static class HttpTag<T> {
        private int tag;

        private T data;

        private boolean ignoreError;

        public static <T> Builder<T> builder() {
            return new Builder<T>();
        }

        private HttpTag(int tag, T data, boolean ignoreError) {
            this.tag = tag;
            this.data = data;
            this.ignoreError = ignoreError;
        }

        public int getTag() {
            return tag;
        }

        public T getData() {
            return data;
        }

        public boolean isIgnoreError() {
            return ignoreError;
        }

        /**
         * Setters left uncalled leave tag 0, data null and ignoreError false in the built HttpTag.
         */
        public static class Builder<T> {
            private int tag;

            private T data;

            private boolean ignoreError;

            public Builder<T> setTag(int tag) {
                this.tag = tag;
                return this;
            }

            public Builder<T> setData(T data) {
                this.data = data;
                return this;
            }

            public Builder<T> setIgnoreError(boolean ignoreError) {
                this.ignoreError = ignoreError;
                return this;
            }

            public HttpTag<T> build() {
                return new HttpTag<T>(this.tag, this.data, this.ignoreError);
            }
        }
    }
}
