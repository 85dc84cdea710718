/*
 * Handles app version checks and loading the user's IM group list for a CommonPresenterContract
 * view. Each public method starts a request through ApiHttpFactory, passes this presenter as the
 * handler, and tags the request with a code. The base class filters out failures, and httpSuccess
 * switches on that code to pass the result's data to the matching view method. The version check
 * comes in two forms: one shows a progress dialog and errors, the other shows neither.
 */
package com.alrovio.ykr.firecontrol.presenter;

import android.content.Context;

import com.quanovex.devframework.httpclient.HttpResult;
import com.alrovio.ykr.firecontrol.http.ApiHttpFactory;
import com.alrovio.ykr.firecontrol.http.ApiResult;
import com.alrovio.ykr.firecontrol.http.args.ImArg;
import com.alrovio.ykr.firecontrol.pojo.AppVersion;
import com.alrovio.ykr.firecontrol.presenter.contract.CommonPresenterContract;

import java.util.List;

public class CommonPresenter extends BaseHttpPresenter implements CommonPresenterContract.Presenter {
    /**
     * Codes carried in HttpTag and matched in httpSuccess; they must stay distinct or results
     * would reach the wrong view method.
     */
    private final int HTTP_DICTIONARY_NO_TIP = 0x01,
            HTTP_CHECK_APP_VERSION_NO_TIP = 0x02,
            HTTP_CHECK_APP_VERSION = 0x03,
            HTTP_ALL_MY_IMGROUP = 0x04;

    private CommonPresenterContract.View view;

    public CommonPresenter(Context context, CommonPresenterContract.View _rootView) {
        super(context, _rootView);
        this.view = _rootView;
        this.context = context;
    }


    @Override
    public void checkAppVersion() {
        // The base class closes this dialog on both success and error.
        view.showDoingDialog("版本检测中...");
        ApiHttpFactory.getAppApiHttp().getAppNewVersion().request(HttpTag.builder().setTag(HTTP_CHECK_APP_VERSION).build(), this);
    }

    @Override
    public void checkAppVersionNoTip() {
        // With no dialog and ignoreError set, a failed check shows nothing; only a successful
        // result reaches the view.
        ApiHttpFactory.getAppApiHttp().getAppNewVersion().request(HttpTag.builder().setTag(HTTP_CHECK_APP_VERSION_NO_TIP).setIgnoreError(true).build(), this);
    }

    @Override
    public void findAllMyImGroupList(ImArg.GroupSearch groupSearch) {
        // Closed again by the base class callbacks whatever the outcome.
        view.showLoadingMoreDialog("加载中...");
        ApiHttpFactory.getAppApiHttp().findAllMyImGroupList(groupSearch).request(HttpTag.builder().setTag(HTTP_ALL_MY_IMGROUP).build(), this);
    }

    @Override
    void httpSuccess(HttpTag<?> tag, HttpResult<ApiResult<?>> httpResult) {

        // A code with no case here falls through the switch and the result is dropped.
        switch (tag.getTag()) {
            // Both version variants end the same way; they differ only in dialogs and error
            // display before the request returns.
            case HTTP_CHECK_APP_VERSION_NO_TIP:
            case HTTP_CHECK_APP_VERSION:
                AppVersion appVersion = (AppVersion) httpResult.getResult().getData();
                view.hasNewAppVersion(appVersion);
                break;
            case HTTP_ALL_MY_IMGROUP:
                // Raw List cast; the element type is whatever the API layer produced for this
                // request.
                List imGroups = (List) httpResult.getResult().getData();
                view.loadAllMyImGroupList(imGroups);
                break;


        }
    }
}
