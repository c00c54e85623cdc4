/*
 * Retrofit service for downloads and a few URL-addressed calls. Every method takes its full target
 * through @Url, so an absolute argument replaces the base URL given to the Proxy. The download
 * variants send the Range header that HttpUtils builds, and are marked @Streaming so the body is
 * read as a stream rather than buffered. Proxy builds one shared instance on first use.
 */
package com.samsung.common.service.net.transport;

import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.lyric.LyricResponse;
import com.samsung.common.service.net.RetrofitGenerator;

import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface DownloadTransport {



    /**
     * Lazily holds the single generated service, with HTTP logging turned off.
     */
    class Proxy {
        private static DownloadTransport instance = null;

        public static DownloadTransport getInstance() {
            if (null == instance) {
                instance = RetrofitGenerator.createService(DownloadTransport.class, "http://www.vendor.example/", HttpLoggingInterceptor.Level.NONE);
            }
            return instance;
        }
    }


    /**
     * Reactive variant that returns the whole Response, so callers can read status and headers
     * such as Content-Range before consuming the body.
     */
    @Streaming
    @GET
    Observable<Response<ResponseBody>> download(@Url String url, @Header("Range") String bytes);

    /**
     * Blocking counterpart that returns a Call, to be executed or enqueued by the caller.
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadSync(@Url String url, @Header("Range") String bytes);

    @GET
    Observable<LyricResponse> requestLyric(@Url String url);

    /**
     * The token string is sent as the request body through whatever converter RetrofitGenerator
     * configures.
     */
    @POST
    Observable<ResponseModel> completeOrder(@Url String url, @Body String token);
}
