/*
 * Retrofit service for the bootstrap calls made before other endpoints are used: country check,
 * client start-up and server time. Factory builds one shared instance on first use. Its base URL
 * is the "startclient" entry from RadioProperties, or a built-in default when that entry is
 * absent. Because the instance is cached, later changes to that property do not affect it.
 * checkCountry and startClient take the same query parameters.
 */
package com.samsung.common.service.net.transport;

import com.samsung.common.model.CheckCountryInfo;
import com.samsung.common.model.ServerTime;
import com.samsung.common.model.StartClientInfo;
import com.samsung.common.preferences.RadioProperties;
import com.samsung.common.service.net.RetrofitGenerator;
import com.samsung.radio.MilkApplication;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface InitTransport {

    class Factory {
        private static InitTransport instance = null;

        public static InitTransport getInstance() {
            if (null == instance) {
                // Reads the properties through the application context's resources, so this needs
                // MilkApplication to have a context before the first call.
                instance = RetrofitGenerator.createService(InitTransport.class,
                        RadioProperties.get(MilkApplication
                                .getContext()
                                .getApplicationContext()
                                .getResources()).optString("startclient", "http://api.streaming.example/")
                );
            }
            return instance;
        }
    }
    /**
     * The nvc map is merged into the query string alongside the fixed mcc, mnc, test, package and
     * roaming parameters.
     */
    @GET("/basic/checkCountry")
    Observable<CheckCountryInfo> checkCountry(@Query("id") int id, @QueryMap Map<String, String> nvc,
                                              @Query("mcc") String mcc,
                                              @Query("mnc") String mnc,
                                              @Query("testYn") String testYn,
                                              @Query("packageName") String packageName,
                                              @Query("isRoaming") String isRoaming);

    /**
     * Same parameter set as checkCountry, sent to a different path.
     */
    @GET("/basic/startClient")
    Observable<StartClientInfo> startClient(@Query("id") int id, @QueryMap Map<String, String> nvc,
                                            @Query("mcc") String mcc,
                                            @Query("mnc") String mnc,
                                            @Query("testYn") String testYn,
                                            @Query("packageName") String packageName,
                                            @Query("isRoaming") String isRoaming);

    /**
     * Takes only the id, with no nvc map or device parameters.
     */
    @GET("/basic/time")
    Observable<ServerTime> time(@Query("id") int id);
}
