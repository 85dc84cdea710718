/*
 * Adapts Retrofit service methods declared to return the framework's Call so that each request
 * runs through an RxJava Observable and ends as an HttpResult. The factory picks the adapter by
 * raw return type, the adapter tells Retrofit which type to convert the body to, and each adapted
 * call becomes an RxCall. RxCall's Observable uses CallOnSubscribe, which clones the Retrofit call
 * per subscriber and hands it to RequestArbiter to execute once. ResponseToHttpResult maps the
 * Response, and CallSubscriber stores the result and passes it to an optional handler. The
 * no-argument request runs on the calling thread and returns the stored result; the two-argument
 * form runs on the io scheduler and delivers on the Android main thread.
 */
package com.quanovex.devframework.httpclient.retrofit.adapter;

import com.quanovex.devframework.httpclient.HttpResult;
import com.quanovex.devframework.httpclient.IHttpClientHandler;
import com.quanovex.devframework.httpclient.retrofit.Call;
import com.quanovex.devframework.httpclient.retrofit.converter.ConvertBean;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.ResponseBody;

import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

import rx.Observable;
import rx.Producer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RxJavaCallAdapterFactory extends CallAdapter.Factory {
    /**
     * Returning null for any other raw type lets Retrofit try its next registered adapter factory.
     */
    @Override public CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        Class<?> rawType = getRawType(returnType);
        if (rawType != Call.class) {
            return null;
        }
        return new RxCallAdapter(returnType);
    }
    private static final class RxCallAdapter implements CallAdapter<Call<?>> {

        final Type returnType;
        private RxCallAdapter(Type returnType) {
            // A raw Call with no type argument converts the body to String; a parameterized one
            // uses the upper bound of its argument, e.g. Call<? extends User> yields User.
            if (returnType instanceof Class) {
                this.returnType = String.class;
            } else {
                this.returnType = getParameterUpperBound(0, (ParameterizedType) returnType);
            }
        }

        @Override  public Type responseType() {
            return returnType;
        }

        @Override public <R> Call<?> adapt(retrofit2.Call<R> call) {
            return new RxCall<R>(call);
        }
    }

    private static final class RxCall<T> implements Call<T>{
        Observable<Response<T>> observable;

        /**
         * The Observable is built once per RxCall, but every subscription clones the call, so
         * request can be invoked more than once.
         */
        private RxCall(retrofit2.Call call) {
            observable = Observable.create(new CallOnSubscribe<T>(call));
        }

        /**
         * Without subscribeOn, the call executes on the caller's thread inside subscribe, so the
         * result is already stored when getHttpResult is read.
         */
        @Override
        public HttpResult<T> request() {
            final CallSubscriber<T> callSubscriber = new CallSubscriber<>();
            observable.map(new ResponseToHttpResult<T>())
                    .subscribe(callSubscriber);
            return callSubscriber.getHttpResult();
        }

        @Override
        public void request(Object target, IHttpClientHandler handler) {
            CallSubscriber<T> callSubscriber = new CallSubscriber<>(target, handler);
            observable
                    .subscribeOn(Schedulers.io())
                    .map(new ResponseToHttpResult<T>())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callSubscriber);
        }
    }

    /**
     * The AtomicBoolean it extends is the "already executed" flag: compareAndSet lets only the
     * first positive request run execute, even under repeated or concurrent requests.
     * Unsubscribing cancels the Retrofit call, and isUnsubscribed reports that cancellation.
     */
    private static final class RequestArbiter<T> extends AtomicBoolean implements Subscription, Producer {
        private final retrofit2.Call<T> call;
        private final Subscriber<? super Response<T>> subscriber;

        RequestArbiter(retrofit2.Call<T> call, Subscriber<? super Response<T>> subscriber) {
            this.call = call;
            this.subscriber = subscriber;
        }

        @Override
        public void request(long n) {
            if (n < 0)
                throw new IllegalArgumentException("n < 0: " + n);
            if (n == 0)
                return; // Nothing to do when requesting 0.
            if (!compareAndSet(false, true))
                return; // Request already triggered.
            try {
                // execute blocks the thread that called request(n).
                Response<T> response = call.execute();
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(response);
                }
            } catch (Throwable t) {
                // throwIfFatal rethrows fatal JVM errors instead of routing them to onError.
                Exceptions.throwIfFatal(t);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onError(t);
                }
                // Returning here keeps onCompleted from following onError, since a stream ends
                // with exactly one terminal event.
                return;
            }
        if (!subscriber.isUnsubscribed()) {
                subscriber.onCompleted();
            }
        }
        @Override
        public void unsubscribe() {
            call.cancel();
        }
        @Override
        public boolean isUnsubscribed(){
            return call.isCanceled();
        }
    }

    static final class CallOnSubscribe<T> implements Observable.OnSubscribe<Response<T>> {
        private final retrofit2.Call<T> originalCall;

        CallOnSubscribe(retrofit2.Call<T> originalCall) {
            this.originalCall = originalCall;
        }

        @Override
        public void call(Subscriber<? super Response<T>> subscriber) {
            // Since Call is a one-shot type, clone it for each new subscriber.
            retrofit2.Call<T> call = originalCall.clone();
            // Wrap the call in a helper which handles both unsubscription and backpressure.
            RequestArbiter<T> requestArbiter = new RequestArbiter<>(call, subscriber);
            // add ties unsubscription to cancelling the call before setProducer, whose request(n)
            // may execute the call straight away.
            subscriber.add(requestArbiter);
            subscriber.setProducer(requestArbiter);
        }
    }

    /**
     * Without a handler it only captures the result for the synchronous request; with a target and
     * handler it also routes the result to them.
     */
    private static final class CallSubscriber<T> extends Subscriber<HttpResult<T>> {
        IHttpClientHandler handler;
        Object target;
        HttpResult<T> httpResult;
        public CallSubscriber() {

        }

        public CallSubscriber(Object target,IHttpClientHandler handler) {
            this();
            this.handler = handler;
            this.target = target;
        }

        @Override
        public void onCompleted() {
        }

        /**
         * Any failure, from the network, conversion or the mapping step, becomes an error
         * HttpResult, so callers see one result path; the exception itself is only printed.
         */
        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            final HttpResult httpResult =
                    new HttpResult.Builder().setError("访问错误").build();
            notifyHandler(httpResult);
        }

        @Override
        public void onNext(HttpResult<T> httpResult) {
           notifyHandler(httpResult);
        }

        /**
         * The branch follows the result's isSuccessful; target is handed back unchanged with each
         * result.
         */
        private void notifyHandler(HttpResult<T> httpResult) {
            this.httpResult = httpResult;
            if (handler != null) {
                if (httpResult.isSuccessful()) {
                    handler.httpClientSuccess(target, httpResult);
                } else {
                    handler.httpClientError(target, httpResult);
                }
            }
        }

        HttpResult<T> getHttpResult(){
            return httpResult;
        }
    }

    /**
     * A null or non-2xx Response becomes an error result with no raw response attached.
     */
    private static final class ResponseToHttpResult<T> implements Func1<Response<T>, HttpResult<T>> {
        @Override
        public HttpResult<T> call(Response<T> response) {
            final HttpResult.Builder builder = new HttpResult.Builder<>();
            if(response == null || !response.isSuccessful()){
                builder.setError("访问失败");
                return builder.build();
            }
            builder.setResponse(response.raw());
            T body = response.body();
            // A successful reply with no body, such as 204, is a success with no result.
            if(body == null || body instanceof ResponseBody) {
                builder.setResult(body);
            }else {
                // Any body that is neither null nor a ResponseBody is cast to ConvertBean, and its
                // error, body strings and result are copied into the HttpResult.
                ConvertBean convertBean = (ConvertBean)body;
                builder.setError(convertBean.getError());
                builder.setBodyStr(convertBean.getBodyStr());
                builder.setRawBodyStr(convertBean.getRawBodyStr());
                builder.setResult(convertBean.getResult());
            }
            return builder.build();
        }
    }



}
