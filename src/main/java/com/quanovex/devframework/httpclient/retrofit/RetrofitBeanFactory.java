/*
 * One shared instance holds configuration that create() uses to build a new OkHttpClient and
 * Retrofit service on each call. The call adapter factory is read when create() runs, so it must
 * be set first. The logging interceptor and the global parameter map are shared objects read on
 * every request, so a level change or a creator added later also reaches services created earlier.
 * Each request gets every creator's parameters appended to its query string before it is logged
 * and sent.
 */
package com.quanovex.devframework.httpclient.retrofit;

import com.quanovex.devframework.httpclient.retrofit.converter.ConvertBeanConverterFactory;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * 创建Retrofit接口：响应转换为ConvertBean，参数对象按FieldBean/PartBean提交，
 * 每个请求带上全局参数。
 */
public class RetrofitBeanFactory {
    private static final RetrofitBeanFactory instance = new RetrofitBeanFactory();

    private CallAdapter.Factory callAdapterFactory;
    private final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
    /**
     * Insertion order decides parameter order in the URL; replacing a creator under an existing
     * name keeps that name's original position.
     */
    private final Map<String, GlobalParamCreator> globalParamCreators = new LinkedHashMap<>();

    public static RetrofitBeanFactory getInstance() {
        return instance;
    }

    public RetrofitBeanFactory setCallAdapterFactory(CallAdapter.Factory callAdapterFactory) {
        this.callAdapterFactory = callAdapterFactory;
        return this;
    }

    public RetrofitBeanFactory setLogLevel(HttpLoggingInterceptor.Level level) {
        loggingInterceptor.setLevel(level);
        return this;
    }

    /**
     * 同名的参数生成器会被替换
     */
    public RetrofitBeanFactory addGlobalParamCreator(String name, GlobalParamCreator creator) {
        globalParamCreators.put(name, creator);
        return this;
    }

    public <T> T create(String baseUrl, Class<T> service) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        HttpUrl.Builder url = request.url().newBuilder();
                        // Creators are asked again on every request. addQueryParameter appends, so
                        // a name already in the URL ends up twice, as in ?a=1 becoming ?a=1&a=2.
                        for (GlobalParamCreator creator : globalParamCreators.values()) {
                            for (Map.Entry<String, String> param : creator.createParams().entrySet()) {
                                url.addQueryParameter(param.getKey(), param.getValue());
                            }
                        }
                        return chain.proceed(request.newBuilder().url(url.build()).build());
                    }
                })
                .addInterceptor(loggingInterceptor)
                .build();
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(new ConvertBeanConverterFactory());
        if (callAdapterFactory != null) {
            builder.addCallAdapterFactory(callAdapterFactory);
        }
        return builder.build().create(service);
    }

    /**
     * 生成每个请求都带上的参数，作为URL查询参数提交
     */
    public interface GlobalParamCreator {
        Map<String, String> createParams();
    }
}
