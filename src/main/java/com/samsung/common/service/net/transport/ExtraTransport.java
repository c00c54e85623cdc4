/*
 * Retrofit service for search and station-creation endpoints, plus a Proxy that implements the
 * same interface. Proxy holds two generated services, one plain and one secure, both built by
 * setHost from one host name. setHost must run before any request is subscribed. Each Proxy method
 * waits on InitObservable.observeInit through flatMap and only then calls the generated service.
 * So the choice of service, the host and the CommonQueryMap build all happen at that moment, not
 * at call time. All state is static and shared through the single Proxy instance.
 */
package com.samsung.common.service.net.transport;

import com.samsung.common.model.mystation.MyStationInfo;
import com.samsung.common.model.search.SearchAutoCompleteInfo;
import com.samsung.common.model.search.SearchResultInfo;
import com.samsung.common.model.search.SearchSeed;
import com.samsung.common.model.smartstation.CreateSmartStationRequest;
import com.samsung.common.service.net.CommonQueryMap;
import com.samsung.common.service.net.RetrofitGenerator;
import com.samsung.common.service.net.observable.InitObservable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;
import rx.functions.Func1;

public interface ExtraTransport {

    /**
     * Callers use Proxy as an ExtraTransport. Its methods carry no Retrofit annotations of their
     * own; the annotations on the interface methods describe the calls made by the generated
     * services it delegates to.
     */
    class Proxy implements ExtraTransport {
        /**
         * Created eagerly, so getInstance never returns null, although the transports stay null
         * until setHost succeeds.
         */
        private static ExtraTransport instance = new Proxy();

        /**
         * Used by every method except createPersonalStation.
         */
        private static ExtraTransport httpTransport;
        /**
         * Used only by createPersonalStation.
         */
        private static ExtraTransport httpsTransport;
        /**
         * Holds only the plain-HTTP form; the secure base is rebuilt from the host inside setHost.
         */
        private static String baseUrl;

        public void setHost(String host) {
            // A null or empty host only clears baseUrl; both transports keep whatever was built by
            // an earlier call.
            if (host == null || host.isEmpty()) {
                baseUrl = "";
                return;
            }
            baseUrl = "http://" + host + "/";
            httpTransport =
                    RetrofitGenerator.createService(ExtraTransport.class, baseUrl);
            httpsTransport =
                    RetrofitGenerator.createSecureService(ExtraTransport.class, "https://" + host + "/");
        }

        public static ExtraTransport getInstance() {
            return instance;
        }

        @Override
        public String getBaseUrl() {
            return baseUrl;
        }

        public InitObservable getInitObservable() {
            return InitObservable.getInstance();
        }

        /**
         * Emits true immediately once init is done, otherwise when markInitDone fires. Every
         * delegating method below depends on this emission.
         */
        public Observable<Boolean> whenInitialized() {
            return getInitObservable()
                    .observeInit();
        }

        @Override
        public Observable<MyStationInfo> createPersonalStation(final int id,
                                                               final Map<String, String> nvcPairs,
                                                               final String adultYn,
                                                               final String explicit,
                                                               final String providerType,
                                                               final String seedType,
                                                               final String artistId,
                                                               final String artistName,
                                                               final String trackId,
                                                               final String trackTitle,
                                                               final String deeplinkYn) {
            // The emitted Boolean is ignored and serves only as a gate. If init never completes,
            // the request is never sent.
            return whenInitialized().flatMap(new Func1<Boolean, Observable<MyStationInfo>>() {
                @Override
                public Observable<MyStationInfo> call(final Boolean aBoolean) {
                    // This endpoint goes through the secure service, and Proxy.httpsTransport is
                    // read when init emits. If setHost has not set it by then, the call cannot
                    // proceed.
                    return Proxy.httpsTransport.createPersonalStation(
                            id,
                            CommonQueryMap.build(nvcPairs),
                            adultYn,
                            explicit,
                            providerType,
                            seedType,
                            artistId,
                            artistName,
                            trackId,
                            trackTitle,
                            deeplinkYn
                    );
                }
            });
        }

        @Override
        public Observable<MyStationInfo> createSmartStation(final int id,
                                                            final Map<String, String> nvcPairs,
                                                            final CreateSmartStationRequest body,
                                                            final String adultYn,
                                                            final String explicit) {
            // Same gating as the other methods, but this one delegates to the plain service with a
            // request body.
            return whenInitialized().flatMap(new Func1<Boolean, Observable<MyStationInfo>>() {
                @Override
                public Observable<MyStationInfo> call(final Boolean aBoolean) {
                    // CommonQueryMap.build runs when init emits, so any values it adds reflect
                    // that moment rather than when createSmartStation was called.
                    return Proxy.httpTransport.createSmartStation(
                            id, CommonQueryMap.build(nvcPairs), body, adultYn, explicit);
                }
            });
        }

        @Override
        public Observable<SearchAutoCompleteInfo> getSearchAutoCompletes(final int id, final Map<String, String> nvcPairs,
                                                                         final String keyword) {
            // Lazy, like the others: nothing is sent until the returned Observable is subscribed
            // and init has completed.
            return whenInitialized().flatMap(new Func1<Boolean, Observable<SearchAutoCompleteInfo>>() {
                @Override
                public Observable<SearchAutoCompleteInfo> call(final Boolean aBoolean) {
                    return Proxy.httpTransport.getSearchAutoCompletes(id, CommonQueryMap.build(nvcPairs), keyword);
                }
            });
        }

        @Override
        public Observable<SearchResultInfo> getSearchResults(final int id, final String bixby,
                                                             final String searchType,
                                                             final String order, final String page,
                                                             final Map<String, String> nvcPairs,
                                                             final String keyword) {
            // The paging and ordering arguments are forwarded untouched; Retrofit leaves out any
            // @Query parameter whose value is null.
            return whenInitialized().flatMap(new Func1<Boolean, Observable<SearchResultInfo>>() {
                @Override
                public Observable<SearchResultInfo> call(final Boolean aBoolean) {
                    return Proxy.httpTransport.getSearchResults(id, bixby, searchType, order, page, CommonQueryMap.build(nvcPairs), keyword);
                }
            });
        }

        @Override
        public Observable<SearchSeed> seedSearch(final int id, final Map<String, String> nvcPairs,
                                                 final String adultYn, final String explicit,
                                                 final String searchFilter, final String keyword) {
            // Uses the plain service. Because of the gate, a change of host between the call and
            // subscription is picked up.
            return whenInitialized().flatMap(new Func1<Boolean, Observable<SearchSeed>>() {
                @Override
                public Observable<SearchSeed> call(final Boolean aBoolean) {
                    return Proxy.httpTransport.seedSearch(id, CommonQueryMap.build(nvcPairs), adultYn, explicit, searchFilter, keyword);
                }
            });
        }

        @Override
        public Observable<SearchSeed> seedSearchAutoComplete(final int id, final Map<String, String> nvcPairs,
                                                             final String adultYn, final String explicit,
                                                             final String searchFilter, final String keyword) {
            // Mirrors seedSearch except for the endpoint path.
            return whenInitialized().flatMap(new Func1<Boolean, Observable<SearchSeed>>() {
                @Override
                public Observable<SearchSeed> call(final Boolean aBoolean) {
                    return Proxy.httpTransport.seedSearchAutoComplete(id, CommonQueryMap.build(nvcPairs), adultYn, explicit, searchFilter, keyword);
                }
            });
        }
    }

    /**
     * Implemented by Proxy from its static field, which is an empty string after a null or empty
     * setHost.
     */
    String getBaseUrl();

    @GET("mod/contentSearch/autoComplete")
    Observable<SearchAutoCompleteInfo> getSearchAutoCompletes(@Query("id") int id,
                                                              @QueryMap Map<String, String> nvcPairs,
                                                              @Query("keyword") String keyword);

    @GET("mod/contentSearch")
    Observable<SearchResultInfo> getSearchResults(@Query("id") int id,
                                                  @Query("bixby") String bixby,
                                                  @Query("searchType") String searchType,
                                                  @Query("order") String order,
                                                  @Query("page") String page,
                                                  @QueryMap Map<String, String> nvcPairs,
                                                  @Query("keyword") String keyword);

    /**
     * "searchfilter" is lower-case on the wire, unlike the Java parameter name.
     */
    @GET("/search/search")
    Observable<SearchSeed> seedSearch(@Query("id") int id,
                                      @QueryMap Map<String, String> nvcPairs,
                                      @Query("adultYn") String adultYn,
                                      @Query("explicit") String explicit,
                                      @Query("searchfilter") String searchFilter,
                                      @Query("keyword") String keyword);

    @GET("/search/autoComplete")
    Observable<SearchSeed> seedSearchAutoComplete(@Query("id") int id,
                                                  @QueryMap Map<String, String> nvcPairs,
                                                  @Query("adultYn") String adultYn,
                                                  @Query("explicit") String explicit,
                                                  @Query("searchfilter") String searchFilter,
                                                  @Query("keyword") String keyword);

    /**
     * Sent as POST with every value in the query string; there is no body.
     */
    @POST("/myStation/method/createPersonalStation")
    Observable<MyStationInfo> createPersonalStation(@Query("id") int id,
                                                    @QueryMap Map<String, String> nvcPairs,
                                                    @Query("adultYn") String adultYn,
                                                    @Query("explicit") String explicit,
                                                    @Query("providerType") String providerType,
                                                    @Query("seedType") String seedType,
                                                    @Query("artistId") String artistId,
                                                    @Query("artistName") String artistName,
                                                    @Query("trackId") String trackId,
                                                    @Query("trackTitle") String trackTitle,
                                                    @Query("deeplinkYn") String deeplinkYn);

    /**
     * The only endpoint here that combines a request body with query parameters.
     */
    @POST("/myStation/method/createSmartStation")
    Observable<MyStationInfo> createSmartStation(@Query("id") int id,
                                                 @QueryMap Map<String, String> nvcPairs,
                                                 @Body CreateSmartStationRequest body,
                                                 @Query("adultYn") String adultYn,
                                                 @Query("explicit") String explicit);
}
