/*
 * Declares the Retrofit endpoints that ApiRepository calls: a form-encoded POST, a GET to any URL,
 * and two GETs parsed into AppConfig and Page.
 */
package com.lanritro.core.api;

import com.lanritro.core.models.AppConfig;
import com.lanritro.core.models.Page;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * The data field carries the pipe-separated string built in ApiRepository.postAnalysis.
     */
    @FormUrlEncoded
    @POST("analyses")
    Call<ResponseBody> postAnalysis(@Field("deviceUid") String deviceUid, @Field("data") String data);

    @GET
    Call<ResponseBody> fetchUrl(@Url String url);

    @GET("apps/config")
    Call<AppConfig> fetchConfig();

    /**
     * type is sent as the "type" query parameter.
     */
    @GET("pages")
    Call<Page> fetchPages(@Query("type") String type);

}
