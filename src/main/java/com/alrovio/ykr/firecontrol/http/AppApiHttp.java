/*
 * Retrofit interface for the app's server calls. Each method posts to a path relative to the base
 * URL chosen in ApiHttpFactory, sends its argument object as the request body, and returns a Call
 * whose body is wrapped in ApiResult.
 */
package com.alrovio.ykr.firecontrol.http;

import com.alrovio.ykr.firecontrol.http.args.ImArg;
import com.alrovio.ykr.firecontrol.http.args.UserArg;
import com.alrovio.ykr.firecontrol.pojo.AppVersion;
import com.alrovio.ykr.firecontrol.pojo.ImGroup;
import com.alrovio.ykr.firecontrol.pojo.User;
import com.quanovex.devframework.httpclient.retrofit.Call;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.FieldBean;
import retrofit2.http.POST;

/**
 * 应用服务端接口
 */
public interface AppApiHttp {

    /**
     * 比请求中的版本新的最新版本；已是最新时返回失败
     */
    @POST("app/version/newest")
    Call<ApiResult<AppVersion>> getAppNewVersion();

    /**
     * Lists the groups of the user id carried in GroupSearch.
     */
    @POST("im/group/my")
    Call<ApiResult<List<ImGroup>>> findAllMyImGroupList(@Body @FieldBean ImArg.GroupSearch arg);

    @POST("user/get")
    Call<ApiResult<User>> requestUserInfo(@Body @FieldBean UserArg.Get arg);

    @POST("user/list")
    Call<ApiResult<List<User>>> requestUserInfoAllList(@Body @FieldBean UserArg.Search arg);
}
