/*
 * Declares the radio service's HTTP API as Retrofit annotations and wraps it in a proxy that holds
 * each request back until app initialisation reports in. Callers get the proxy from
 * RadioTransport.Proxy.getInstance. setHost must have built the two Retrofit services before a
 * deferred request fires, because their fields are read only at that moment. Each proxy method
 * subscribes to InitObservable's observeInit stream and, for each emission, forwards its arguments
 * to one of those services, in most methods passing the query map through CommonQueryMap.build
 * first. The interface methods below the proxy carry the paths, verbs and parameter bindings that
 * Retrofit turns into requests.
 */
package com.samsung.common.service.net.transport;

import com.samsung.common.model.CheckSubscriptionUser;
import com.samsung.common.model.ErrorLogRequest;
import com.samsung.common.model.FavoriteStationInfo;
import com.samsung.common.model.PlayHistoryInfo;
import com.samsung.common.model.PrefetchInfo;
import com.samsung.common.model.PushInfoArray;
import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.StoreData;
import com.samsung.common.model.TrackListInfo;
import com.samsung.common.model.TrackPlayList;
import com.samsung.common.model.UpdateStationRequest;
import com.samsung.common.model.UserInfo;
import com.samsung.common.model.UserSettings;
import com.samsung.common.model.favorite.UpdateFavStationRequest;
import com.samsung.common.model.mystation.MyPersonalStationInfo;
import com.samsung.common.model.mystation.MyStationInfo;
import com.samsung.common.model.recommend.RecommendStationResponseModel;
import com.samsung.common.model.search.SearchSeed;
import com.samsung.common.model.smartstation.CreateSmartStationRequest;
import com.samsung.common.model.store.NoticeListInfo;
import com.samsung.common.model.store.ReportInfo;
import com.samsung.common.service.net.CommonQueryMap;
import com.samsung.common.service.net.RetrofitGenerator;
import com.samsung.common.service.net.observable.InitObservable;
import com.samsung.common.util.MLog;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;
import rx.functions.Func1;

/**
 * Retrofit reads the annotations on these interface methods, not the ones repeated on the Proxy
 * overrides. Changing a path or parameter name here changes the request for both delegates, while
 * editing the copies inside Proxy has no effect on what is sent.
 */
public interface RadioTransport {

    /**
     * Because Proxy implements the same interface, code typed as RadioTransport can hold it in
     * place of a Retrofit service. Its added behaviour is the wait on the init stream, the choice
     * of delegate and, for most calls, the rebuilt query map. All of its fields are static, so
     * every Proxy instance shares the same delegates.
     */
    class Proxy implements RadioTransport{
        /**
         * The tag is the outer interface's simple name, RadioTransport, not Proxy.
         */
        private static final String TAG = RadioTransport.class.getSimpleName();
        /**
         * Built eagerly when Proxy is first loaded. Since the delegates are static, callers of
         * getInstance see whatever the latest setHost call built.
         */
        private static RadioTransport INSTANCE = new RadioTransport.Proxy();

        // Two HTTPS clients for the same host; each call picks one of them.
        private static RadioTransport httpTransport;
        /**
         * Both delegates stay null until setHost runs. A deferred call whose init emission arrives
         * earlier throws NullPointerException inside its flatMap function, and RxJava delivers
         * that to the subscriber as onError instead of sending a request.
         */
        private static RadioTransport httpsTransport;

        /**
         * Holds the scheme-prefixed URL built by setHost. Nothing else in Proxy reads it after
         * both delegates are created.
         */
        private static String baseUrl;


        /**
         * Expects a bare host, optionally with a port, because the https scheme and the trailing
         * slash are added here; a null url becomes the literal host null. Retrofit rejects a base
         * URL without a trailing slash. With only a host before that slash, relative paths such as
         * basic/storeData and rooted ones such as /setting/loadSettings resolve to the same server
         * root. Calling this again replaces both delegates for every later emission, including
         * calls already waiting on the init stream.
         */
        public void setHost(String url) {
            MLog.debug(TAG, "init", "url - " + url);
            baseUrl = "https://" + url + "/";
            httpTransport = RetrofitGenerator.createSecureService(RadioTransport.class, baseUrl);
            httpsTransport = RetrofitGenerator.createSecureService(RadioTransport.class, baseUrl);
        }

        /**
         * The returned object is only a handle, since every piece of state it uses is static.
         */
        public static RadioTransport getInstance() {
            return INSTANCE;
        }

        /**
         * Looks up InitObservable.getInstance on every call instead of caching it, so each proxy
         * method asks the init source afresh.
         */
        public InitObservable getInitObservable() {
            return InitObservable.getInstance();
        }

        /**
         * Each proxy call gates on this stream. Its request is sent once per Boolean emitted and
         * never before the first one. An error from the stream reaches the caller's subscriber
         * without any request being made.
         */
        public Observable<Boolean> getInitState() {
            return getInitObservable().observeInit();
        }

        /**
         * The emitted flag is only logged, so the request is sent whether it is true or false. The
         * delegate field is read when the flag arrives, not when storeData is called, so a setHost
         * call in between still takes effect.
         */
        @Override
        public Observable<StoreData> storeData(@Query("id") int id, @QueryMap Map<String, String> queryMap) {
            return getInitState().flatMap(new Func1<Boolean, Observable<StoreData>>() {
                @Override
                public Observable<StoreData> call(Boolean init) {
                    MLog.debug(TAG, "call", "init - " + init);
                    // The result of CommonQueryMap.build, not the caller's map, becomes the
                    // @QueryMap. Retrofit throws IllegalArgumentException for a null key or value
                    // in that map.
                    return httpTransport.storeData(id, CommonQueryMap.build(queryMap));
                }
            });
        }


        @Override
        public Observable<UserInfo> deviceRegister(@Query("id") int id, @Query("uniqueMId") String uniqueMId, @QueryMap Map<String, String> queryMap) {
            return getInitState().flatMap(new Func1<Boolean, Observable<UserInfo>>() {
                @Override
                public Observable<UserInfo> call(Boolean init) {
                    MLog.debug(TAG, "call", "init - " + init);
                    return httpsTransport.deviceRegister(id, uniqueMId, CommonQueryMap.build(queryMap));
                }
            });
        }

        /**
         * pushInfoArray is sent as the request body and serialized by whatever converter
         * RetrofitGenerator installs. Unlike storeData and deviceRegister, this override writes no
         * log line.
         */
        @Override
        public Observable<ResponseModel> updateUserInfo(@Query("id") int id, @Query("adultCertifyYn") String adultCertifyYn, @QueryMap Map<String, String> queryMap, @Body PushInfoArray pushInfoArray) {
            return getInitState().flatMap(new Func1<Boolean, Observable<ResponseModel>>() {
                @Override
                public Observable<ResponseModel> call(Boolean init) {
                    return httpTransport.updateUserInfo(id, adultCertifyYn, CommonQueryMap.build(queryMap), pushInfoArray);
                }
            });
        }

        /**
         * accessToken and accountUrl travel as query parameters, so they become part of the
         * request URL, each URL-encoded by Retrofit.
         */
        @Override
        public Observable<UserInfo> signIn(@Query("id") int id, @Query("accessToken") String accessToken, @Query("accountUrl") String accountUrl, @Query("uniqueMId") String uniqueMId, @QueryMap Map<String, String> queryMap) {
            return getInitState().flatMap(new Func1<Boolean, Observable<UserInfo>>() {
                @Override
                public Observable<UserInfo> call(Boolean init) {

                    return httpsTransport.signIn(id, accessToken, accountUrl, uniqueMId, CommonQueryMap.build(queryMap));
                }
            });
        }

        /**
         * Here the query map comes second, before settings and channelId. Both of those are
         * Strings, so the delegate call must keep this order: a swap would compile and silently
         * send each value under the other key.
         */
        @Override
        public Observable<UserSettings> loadSettings(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("settings") String settings, @Query("channelId") String channelId) {
            return getInitState().flatMap(new Func1<Boolean, Observable<UserSettings>>() {
                @Override
                public Observable<UserSettings> call(Boolean init) {
                    return httpTransport.loadSettings(id, CommonQueryMap.build(queryMap), settings, channelId);
                }
            });
        }

        /**
         * Five String values are passed by position. Swapping two, for example explicit and
         * myLocation, still compiles but sends each value under the wrong query key.
         */
        @Override
        public Observable<ResponseModel> saveSettings(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("genreList") String genreList, @Query("explicit") String explicit, @Query("myLocation") String myLocation, @Query("pushNotification") String pushNotification, @Query("autoRotateYn") String autoRotateYn) {
            return getInitState().flatMap(new Func1<Boolean, Observable<ResponseModel>>() {
                @Override
                public Observable<ResponseModel> call(Boolean init) {
                    return httpTransport.saveSettings(id, CommonQueryMap.build(queryMap), genreList, explicit, myLocation, pushNotification, autoRotateYn);
                }
            });
        }

        /**
         * Only id and the rebuilt map reach the server, since the interface declares no other
         * parameters for this path.
         */
        @Override
        public Observable<NoticeListInfo> noticeList(@Query("id") int id, @QueryMap Map<String, String> queryMap) {
            return getInitState().flatMap(new Func1<Boolean, Observable<NoticeListInfo>>() {
                @Override
                public Observable<NoticeListInfo> call(Boolean init) {
                    return httpTransport.noticeList(id, CommonQueryMap.build(queryMap));
                }
            });
        }

        /**
         * Pairs with deleteReport: both send a ReportInfo body to report/method/report and differ
         * only in verb, POST here.
         */
        @Override
        public Observable<ResponseModel> report(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Body ReportInfo reportInfo) {
            return getInitState().flatMap(new Func1<Boolean, Observable<ResponseModel>>() {
                @Override
                public Observable<ResponseModel> call(Boolean init) {
                    return httpTransport.report(id, CommonQueryMap.build(queryMap), reportInfo);
                }
            });
        }

        /**
         * Same argument shape as report. Only the verb declared on the interface method
         * distinguishes the two requests.
         */
        @Override
        public Observable<ResponseModel> deleteReport(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Body ReportInfo reportInfo) {
            return getInitState().flatMap(new Func1<Boolean, Observable<ResponseModel>>() {
                @Override
                public Observable<ResponseModel> call(Boolean init) {
                    return httpTransport.deleteReport(id, CommonQueryMap.build(queryMap), reportInfo);
                }
            });
        }

        /**
         * Goes through httpTransport. As in the other overrides, the init flag only triggers the
         * request and is not checked.
         */
        @Override
        public Observable<PrefetchInfo> prefetch(@Query("id") int id, @QueryMap Map<String, String> queryMap) {
            return getInitState().flatMap(new Func1<Boolean, Observable<PrefetchInfo>>() {
                @Override
                public Observable<PrefetchInfo> call(Boolean init) {
                    return httpTransport.prefetch(id, CommonQueryMap.build(queryMap));
                }
            });
        }


        /**
         * Goes through httpsTransport with twelve String values after the map. Position in the
         * delegate call is the only thing tying each value to its query key. Any value left null
         * is omitted from the URL, so callers can drop individual keys without touching this
         * method.
         */
        @Override
        public Observable<TrackListInfo> song(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("stationType") String stationType, @Query("stationId") String stationId, @Query("trackId") String trackId, @Query("bitrate") String bitrate, @Query("codec") String codec, @Query("sequence") String sequence, @Query("adultYn") String adultYn, @Query("explicit") String explicit, @Query("isFirstPlay") String isFirstPlay, @Query("lastEvents") String lastEvents, @Query("fineTune") String fineTune, @Query("fineTuneBoost") String fineTuneBoost) {
            return getInitState().flatMap(new Func1<Boolean, Observable<TrackListInfo>>() {
                @Override
                public Observable<TrackListInfo> call(Boolean init) {
					return httpsTransport.song(id, CommonQueryMap.build(queryMap), stationType, stationId, trackId, bitrate, codec, sequence, adultYn, explicit, isFirstPlay, lastEvents, fineTune, fineTuneBoost);
                   }
                  });
        }

        /**
         * limit is an int, so it is always sent; 0 appears as limit=0 and cannot be omitted the
         * way a null String can.
         */
        @Override
        public Observable<FavoriteStationInfo> getAllFavoriteStations(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("limit") int limit) {
            return getInitState().flatMap(new Func1<Boolean, Observable<FavoriteStationInfo>>() {
                @Override
                public Observable<FavoriteStationInfo> call(Boolean init) {
                    return httpTransport.getAllFavoriteStations(id, CommonQueryMap.build(queryMap), limit);
                }
            });
        }

        /**
         * stationList is a single query value. Any list separator inside it is the caller's
         * choice, and Retrofit URL-encodes the whole string as one value.
         */
        @Override
        public Observable<ResponseModel> removePersonalStation(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("stationList") String stationList) {
            return getInitState().flatMap(new Func1<Boolean, Observable<ResponseModel>>() {
                @Override
                public Observable<ResponseModel> call(Boolean init) {
                    return httpsTransport.removePersonalStation(id, CommonQueryMap.build(queryMap), stationList);
                }
            });
        }

        /**
         * adultYn and explicit follow stationList here. In song and createPersonalStation the same
         * two keys sit in different positions, so check the parameter order when copying calls
         * between methods.
         */
        @Override
        public Observable<ResponseModel> addFavStation(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("stationList") String stationList, @Query("adultYn") String adultYn, @Query("explicit") String explicit) {
            return getInitState().flatMap(new Func1<Boolean, Observable<ResponseModel>>() {
                @Override
                public Observable<ResponseModel> call(Boolean init) {
                    return httpsTransport.addFavStation(id, CommonQueryMap.build(queryMap), stationList, adultYn, explicit);
                }
            });
        }

        /**
         * Takes the same stationList form as removePersonalStation but targets the favourites
         * path; both go through httpsTransport.
         */
        @Override
        public Observable<ResponseModel> removeFavStation(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("stationList") String stationList) {
            return getInitState().flatMap(new Func1<Boolean, Observable<ResponseModel>>() {
                @Override
                public Observable<ResponseModel> call(Boolean init) {
                    return httpsTransport.removeFavStation(id, CommonQueryMap.build(queryMap), stationList);
                }
            });
        }

        /**
         * The favourite-station change travels as a body rather than as query values, unlike
         * addFavStation and removeFavStation.
         */
        @Override
        public Observable<ResponseModel> updateFavStation(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Body UpdateFavStationRequest updateFavStationRequest) {
            return getInitState().flatMap(new Func1<Boolean, Observable<ResponseModel>>() {
                @Override
                public Observable<ResponseModel> call(Boolean init) {
                    return httpsTransport.updateFavStation(id, CommonQueryMap.build(queryMap), updateFavStationRequest);
                }
            });
        }

        /**
         * Nine String values follow the map, all passed by position, so reordering any of them in
         * the delegate call moves values to the wrong query keys.
         */
        @Override
        public Observable<MyStationInfo> createPersonalStation(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("adultYn") String adultYn, @Query("explicit") String explicit, @Query("providerType") String providerType, @Query("seedType") String seedType, @Query("artistId") String artistId, @Query("artistName") String artistName, @Query("trackId") String trackId, @Query("trackTitle") String trackTitle, @Query("deeplinkYn") String deeplinkYn) {
            return getInitState().flatMap(new Func1<Boolean, Observable<MyStationInfo>>() {
                @Override
                public Observable<MyStationInfo> call(Boolean init) {
                    return httpsTransport.createPersonalStation(id, CommonQueryMap.build(queryMap), adultYn, explicit, providerType, seedType, artistId, artistName, trackId, trackTitle, deeplinkYn);
                }
            });
        }


        /**
         * Mirrors getAllFavoriteStations: an int limit that is always sent, and httpTransport as
         * the delegate.
         */
        @Override
        public Observable<MyPersonalStationInfo> getAllPersonalStations(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("limit") int limit) {
            return getInitState().flatMap(new Func1<Boolean, Observable<MyPersonalStationInfo>>() {
                @Override
                public Observable<MyPersonalStationInfo> call(Boolean init) {
                    return httpTransport.getAllPersonalStations(id, CommonQueryMap.build(queryMap), limit);
                }
            });
        }

        @Override
        public Observable<ResponseModel> syncDeviceMyStation(@Query("id") int id, @QueryMap Map<String, String> queryMap) {
            return getInitState().flatMap(new Func1<Boolean, Observable<ResponseModel>>() {
                @Override
                public Observable<ResponseModel> call(Boolean init) {
                    return httpTransport.syncDeviceMyStation(id, CommonQueryMap.build(queryMap));
                }
            });
        }

        /**
         * queryMap reaches the delegate as given, not through CommonQueryMap.build, so this
         * request carries exactly the caller's entries plus id, type and limit.
         */
        @Override
        public Observable<PlayHistoryInfo> history(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("type") String type, @Query("limit") int limit) {
            return getInitState().flatMap(new Func1<Boolean, Observable<PlayHistoryInfo>>() {
                @Override
                public Observable<PlayHistoryInfo> call(Boolean init) {
                    return httpTransport.history(id, queryMap, type, limit);
                }
            });
        }

        /**
         * stationId fills the {stationId} segment of the path rather than a query. Retrofit
         * URL-encodes it and throws IllegalArgumentException if it is null.
         */
        @Override
        public Observable<MyStationInfo> getStationInfo(@Path("stationId") String stationId, @Query("id") int id, @QueryMap Map<String, String> queryMap) {
            return getInitState().flatMap(new Func1<Boolean, Observable<MyStationInfo>>() {
                @Override
                public Observable<MyStationInfo> call(Boolean init) {
                    return httpTransport.getStationInfo(stationId, id, CommonQueryMap.build(queryMap));
                }
            });
        }

        /**
         * type comes before id here, the reverse of most methods, and the delegate call keeps that
         * order.
         */
        @Override
        public Observable<RecommendStationResponseModel> getRecommendStationInfo(@Query("type") String type, @Query("id") int id, @QueryMap Map<String, String> queryMap) {
            return getInitState().flatMap(new Func1<Boolean, Observable<RecommendStationResponseModel>>() {
                @Override
                public Observable<RecommendStationResponseModel> call(Boolean init) {
                    return httpTransport.getRecommendStationInfo(type, id, CommonQueryMap.build(queryMap));
                }
            });
        }

        /**
         * Returns the same response model as getRecommendStationInfo. rule is sent as a query
         * value, and a null rule is omitted rather than failing.
         */
        @Override
        public Observable<RecommendStationResponseModel> getBixbyRuleStations(@Query("rule") String rule, @Query("id") int id, @QueryMap Map<String, String> queryMap) {
            return getInitState().flatMap(new Func1<Boolean, Observable<RecommendStationResponseModel>>() {
                @Override
                public Observable<RecommendStationResponseModel> call(Boolean init) {
                    return httpTransport.getBixbyRuleStations(rule, id, CommonQueryMap.build(queryMap));
                }
            });
        }


        /**
         * Unlike getStationInfo, the station id travels as a stationId query value, so a null id
         * is dropped from the URL instead of raising an exception.
         */
        @Override
        public Observable<MyStationInfo> getPersonalStationInfo(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("stationId") String stationId) {
            return getInitState().flatMap(new Func1<Boolean, Observable<MyStationInfo>>() {
                @Override
                public Observable<MyStationInfo> call(Boolean init) {
                    return httpTransport.getPersonalStationInfo(id, CommonQueryMap.build(queryMap), stationId);
                }
            });
        }

        /**
         * Takes exactly the same parameters as seedSearch; only the interface path differs,
         * /search/autoComplete against /search/search.
         */
        @Override
        public Observable<SearchSeed> seedSearchAutoComplete(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("adultYn") String adultYn, @Query("explicit") String explicit, @Query("searchfilter") String searchfilter, @Query("keyword") String keyword) {
            return getInitState().flatMap(new Func1<Boolean, Observable<SearchSeed>>() {
                @Override
                public Observable<SearchSeed> call(Boolean init) {
                    return httpTransport.seedSearchAutoComplete(id, CommonQueryMap.build(queryMap), adultYn, explicit, searchfilter, keyword);
                }
            });
        }

        /**
         * keyword and searchfilter are Strings passed by position after adultYn and explicit.
         * Swapping them still compiles but sends the keyword under searchfilter.
         */
        @Override
        public Observable<SearchSeed> seedSearch(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("adultYn") String adultYn, @Query("explicit") String explicit, @Query("searchfilter") String searchfilter, @Query("keyword") String keyword) {
            return getInitState().flatMap(new Func1<Boolean, Observable<SearchSeed>>() {
                @Override
                public Observable<SearchSeed> call(Boolean init) {
                    return httpTransport.seedSearch(id, CommonQueryMap.build(queryMap), adultYn, explicit, searchfilter, keyword);
                }
            });
        }

        /**
         * Combines query values with an UpdateStationRequest body. It goes through httpsTransport,
         * as the favourite-station edits do.
         */
        @Override
        public Observable<ResponseModel> updatePersonalStation(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("adultYn") String adultYn, @Query("explicit") String explicit, @Body UpdateStationRequest updateStationRequest) {
            return getInitState().flatMap(new Func1<Boolean, Observable<ResponseModel>>() {
                @Override
                public Observable<ResponseModel> call(Boolean init) {
                    return httpsTransport.updatePersonalStation(id, CommonQueryMap.build(queryMap), adultYn, explicit, updateStationRequest);
                }
            });
        }

        /**
         * A TrackPlayList body is posted to the report path /report/method/adjustment, and the
         * response is only a ResponseModel.
         */
        @Override
        public Observable<ResponseModel> adjustment(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Body TrackPlayList trackPlayList) {
            return getInitState().flatMap(new Func1<Boolean, Observable<ResponseModel>>() {
                @Override
                public Observable<ResponseModel> call(Boolean init) {
                    return httpTransport.adjustment(id, CommonQueryMap.build(queryMap), trackPlayList);
                }
            });
        }

        /**
         * trackIdList is one String query value, and the reply uses the same TrackListInfo model
         * as song.
         */
        @Override
        public Observable<TrackListInfo> songVerify(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("trackIdList") String trackIdList) {
            return getInitState().flatMap(new Func1<Boolean, Observable<TrackListInfo>>() {
                @Override
                public Observable<TrackListInfo> call(Boolean init) {
                    return httpTransport.songVerify(id, CommonQueryMap.build(queryMap), trackIdList);
                }
            });
        }

        /**
         * A multipart upload with two parts. logPart carries its own name and headers, while
         * logFile gets the part name logFile from its annotation. Both are forwarded as given,
         * with only the query map rebuilt.
         */
        @Override
        public Observable<ResponseModel> uploadErrorLog(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Part MultipartBody.Part logPart, @Part("logFile") RequestBody logFile) {
            return getInitState().flatMap(new Func1<Boolean, Observable<ResponseModel>>() {
                @Override
                public Observable<ResponseModel> call(Boolean init) {
                    return httpTransport.uploadErrorLog(id, CommonQueryMap.build(queryMap), logPart, logFile);
                }
            });
        }

        /**
         * Goes through httpTransport, unlike song and songV2, though it also returns
         * TrackListInfo. aiType is the last query value.
         */
        @Override
        public Observable<TrackListInfo> interruption(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("stationType") String stationType, @Query("stationId") String stationId, @Query("bitrate") String bitrate, @Query("codec") String codec, @Query("aiType") String aiType) {
            return getInitState().flatMap(new Func1<Boolean, Observable<TrackListInfo>>() {
                @Override
                public Observable<TrackListInfo> call(Boolean init) {
                    return httpTransport.interruption(id, CommonQueryMap.build(queryMap), stationType, stationId, bitrate, codec, aiType);
                }
            });
        }

        /**
         * Takes only the station type and id besides the common arguments, and answers with the
         * same TrackListInfo model as the song calls.
         */
        @Override
        public Observable<TrackListInfo> advertisement(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("stationType") String stationType, @Query("stationId") String stationId) {
            return getInitState().flatMap(new Func1<Boolean, Observable<TrackListInfo>>() {
                @Override
                public Observable<TrackListInfo> call(Boolean init) {
                    return httpTransport.advertisement(id, CommonQueryMap.build(queryMap), stationType, stationId);
                }
            });
        }

        /**
         * Mirrors song but adds type between codec and sequence, giving thirteen positional String
         * values after the map. Inserting type anywhere else would shift every later value to the
         * wrong key.
         */
        @Override
        public Observable<TrackListInfo> songV2(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("stationType") String stationType, @Query("stationId") String stationId,
                                                @Query("trackId") String trackId, @Query("bitrate") String bitrate, @Query("codec") String codec, @Query("type") String type,
                                                @Query("sequence") String sequence, @Query("adultYn") String adultYn, @Query("explicit") String explicit,
                                                @Query("isFirstPlay") String isFirstPlay, @Query("lastEvents") String lastEvents, @Query("fineTune") String fineTune,
                                                @Query("fineTuneBoost") String fineTuneBoost) {
            return getInitState().flatMap(new Func1<Boolean, Observable<TrackListInfo>>() {
                @Override
                public Observable<TrackListInfo> call(Boolean init) {
                    return httpsTransport.songV2(id, CommonQueryMap.build(queryMap), stationType, stationId, trackId, bitrate, codec, type, sequence, adultYn, explicit, isFirstPlay, lastEvents, fineTune, fineTuneBoost);
                }
            });
        }

        /**
         * The ErrorLogRequest body waits on the same init gate as every other call, so nothing is
         * sent until the init stream emits.
         */
        @Override
        public Observable<ResponseModel> serverErrLog(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Body ErrorLogRequest errorLogRequest) {
            return getInitState().flatMap(new Func1<Boolean, Observable<ResponseModel>>() {
                @Override
                public Observable<ResponseModel> call(Boolean init) {
                    return httpTransport.serverErrLog(id, CommonQueryMap.build(queryMap), errorLogRequest);
                }
            });
        }

        @Override
        public Observable<MyStationInfo> createSmartStation(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Body CreateSmartStationRequest createSmartstationRequest, @Query("adultYn") String adultYn, @Query("explicit") String explicit) {
            return getInitState().flatMap(new Func1<Boolean, Observable<MyStationInfo>>() {
                @Override
                public Observable<MyStationInfo> call(Boolean init) {
                    return httpTransport.createSmartStation(id, CommonQueryMap.build(queryMap), createSmartstationRequest, adultYn, explicit);
                }
            });
        }

        /**
         * Only id and the rebuilt map are sent; the GET has no body and no extra query values.
         */
        @Override
        public Observable<MyStationInfo> getGenreSmartStation(@Query("id") int id, @QueryMap Map<String, String> queryMap) {
            return getInitState().flatMap(new Func1<Boolean, Observable<MyStationInfo>>() {
                @Override
                public Observable<MyStationInfo> call(Boolean init) {
                    return httpTransport.getGenreSmartStation(id, CommonQueryMap.build(queryMap));
                }
            });
        }

        /**
         * Goes through httpsTransport. The reply is a CheckSubscriptionUser, not the shared
         * ResponseModel.
         */
        @Override
        public Observable<CheckSubscriptionUser> checkSubscriptionUser(@Query("id") int id, @QueryMap Map<String, String> queryMap) {
            return getInitState().flatMap(new Func1<Boolean, Observable<CheckSubscriptionUser>>() {
                @Override
                public Observable<CheckSubscriptionUser> call(Boolean init) {
                    return httpsTransport.checkSubscriptionUser(id, CommonQueryMap.build(queryMap));
                }
            });
        }

        /**
         * The caller's seedStationId is sent under the stationId query key; only the parameter
         * name in this override differs from the interface.
         */
        @Override
        public Observable<MyStationInfo> addSmartStation(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("stationId") String seedStationId, @Query("adultYn") String adultYn, @Query("explicit") String explicit) {
            return getInitState().flatMap(new Func1<Boolean, Observable<MyStationInfo>>() {
                @Override
                public Observable<MyStationInfo> call(Boolean init) {
                    return httpTransport.addSmartStation(id, CommonQueryMap.build(queryMap), seedStationId, adultYn, explicit);
                }
            });
        }
    }


    /**
     * A path without a leading slash resolves relative to baseUrl. With a base of just scheme,
     * host and slash, it ends up at the same place as the rooted paths used below.
     */
    @GET("basic/storeData")
    Observable<StoreData> storeData(@Query("id") int id, @QueryMap Map<String, String> queryMap);

    @POST("account/method/deviceRegister")
    Observable<UserInfo> deviceRegister(@Query("id") int id, @Query("uniqueMId") String uniqueMId, @QueryMap Map<String, String> queryMap);

    /**
     * A rooted path resolves against the host root, ignoring any path part of the base URL. With
     * the base built by setHost it is equivalent to the relative form.
     */
    @POST("/account/method/updateUserInfo")
    Observable<ResponseModel> updateUserInfo(@Query("id") int id, @Query("adultCertifyYn") String adultCertifyYn, @QueryMap Map<String, String> queryMap, @Body PushInfoArray pushInfoArray);

    @POST("account/method/signIn")
    Observable<UserInfo> signIn(@Query("id") int id, @Query("accessToken") String accessToken, @Query("accountUrl") String accountUrl, @Query("uniqueMId") String uniqueMId, @QueryMap Map<String, String> queryMap);

    /**
     * The settings and channelId keys follow the map, and null values for either are omitted from
     * the URL.
     */
    @GET("/setting/loadSettings")
    Observable<UserSettings> loadSettings(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("settings") String settings, @Query("channelId") String channelId);

    @POST("/setting/method/saveSettings")
    Observable<ResponseModel> saveSettings(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("genreList") String genreList, @Query("explicit") String explicit, @Query("myLocation") String myLocation, @Query("pushNotification") String pushNotification, @Query("autoRotateYn") String autoRotateYn);

    @GET("/basic/menuNotices")
    Observable<NoticeListInfo> noticeList(@Query("id") int id, @QueryMap Map<String, String> queryMap);

    @POST("report/method/report")
    Observable<ResponseModel> report(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Body ReportInfo reportInfo);

    @HTTP(path = "report/method/report", method = "DELETE", hasBody = true)
    Observable<ResponseModel> deleteReport(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Body ReportInfo reportInfo);

    @GET("radio/prefetch")
    Observable<PrefetchInfo> prefetch(@Query("id") int id, @QueryMap Map<String, String> queryMap);

    /**
     * Query parameters are appended in parameter order, so queryMap's entries land between id and
     * stationType in the URL.
     */
    @GET("radio/song")
    Observable<TrackListInfo> song(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("stationType") String stationType, @Query("stationId") String stationId, @Query("trackId") String trackId, @Query("bitrate") String bitrate, @Query("codec") String codec, @Query("sequence") String sequence, @Query("adultYn") String adultYn, @Query("explicit") String explicit, @Query("isFirstPlay") String isFirstPlay, @Query("lastEvents") String lastEvents, @Query("fineTune") String fineTune, @Query("fineTuneBoost") String fineTuneBoost);

    /**
     * The int limit is always sent. A rooted path, like most in this block.
     */
    @GET("/myStation/getAllFavStation")
    Observable<FavoriteStationInfo> getAllFavoriteStations(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("limit") int limit);

    @POST("/myStation/method/removePersonalStation")
    Observable<ResponseModel> removePersonalStation(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("stationList") String stationList);

    @POST("/myStation/method/addFavStation")
    Observable<ResponseModel> addFavStation(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("stationList") String stationList, @Query("adultYn") String adultYn, @Query("explicit") String explicit);

    @POST("/myStation/method/removeFavStation")
    Observable<ResponseModel> removeFavStation(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("stationList") String stationList);

    @POST("/myStation/method/updateFavStation")
    Observable<ResponseModel> updateFavStation(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Body UpdateFavStationRequest updateFavStationRequest);

    /**
     * Seed details such as artist and track are all query values, so the whole station seed is
     * visible in the request URL.
     */
    @POST("/myStation/method/createPersonalStation")
    Observable<MyStationInfo> createPersonalStation(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("adultYn") String adultYn, @Query("explicit") String explicit, @Query("providerType") String providerType, @Query("seedType") String seedType, @Query("artistId") String artistId, @Query("artistName") String artistName, @Query("trackId") String trackId, @Query("trackTitle") String trackTitle, @Query("deeplinkYn") String deeplinkYn);


    @GET("/myStation/getAllPersonalStation")
    Observable<MyPersonalStationInfo> getAllPersonalStations(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("limit") int limit);

    @POST("/myStation/method/syncDeviceMyStation")
    Observable<ResponseModel> syncDeviceMyStation(@Query("id") int id, @QueryMap Map<String, String> queryMap);

    @GET("/radio/history")
    Observable<PlayHistoryInfo> history(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("type") String type, @Query("limit") int limit);

    @GET("/radio/station/{stationId}")
    Observable<MyStationInfo> getStationInfo(@Path("stationId") String stationId, @Query("id") int id, @QueryMap Map<String, String> queryMap);

    @GET("/sa/recommend/stations")
    Observable<RecommendStationResponseModel> getRecommendStationInfo(@Query("type") String type, @Query("id") int id, @QueryMap Map<String, String> queryMap);

    /**
     * Shares its response model with /sa/recommend/stations, so both endpoints must return the
     * same shape.
     */
    @GET("/bixby/rule")
    Observable<RecommendStationResponseModel> getBixbyRuleStations(@Query("rule") String rule, @Query("id") int id, @QueryMap Map<String, String> queryMap);

    @GET("/myStation/getPersonalStation")
    Observable<MyStationInfo> getPersonalStationInfo(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("stationId") String stationId);

    /**
     * autoComplete and search share one parameter list and one response model, SearchSeed.
     */
    @GET("/search/autoComplete")
    Observable<SearchSeed> seedSearchAutoComplete(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("adultYn") String adultYn, @Query("explicit") String explicit, @Query("searchfilter") String searchfilter, @Query("keyword") String keyword);

    @GET("/search/search")
    Observable<SearchSeed> seedSearch(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("adultYn") String adultYn, @Query("explicit") String explicit, @Query("searchfilter") String searchfilter, @Query("keyword") String keyword);

    @POST("/myStation/method/updatePersonalStation")
    Observable<ResponseModel> updatePersonalStation(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("adultYn") String adultYn, @Query("explicit") String explicit, @Body UpdateStationRequest updateStationRequest);

    /**
     * A POST with a TrackPlayList body under the report path.
     */
    @POST("/report/method/adjustment")
    Observable<ResponseModel> adjustment(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Body TrackPlayList trackPlayList);

    /**
     * trackIdList is a single String, so several ids must already be joined by the caller.
     */
    @GET("/radio/songVerify")
    Observable<TrackListInfo> songVerify(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("trackIdList") String trackIdList);

    @Multipart
    @POST("/report/method/upload/errLog")
    Observable<ResponseModel> uploadErrorLog(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Part MultipartBody.Part logPart, @Part("logFile") RequestBody logFile);

    /**
     * Relative path under radio/audio, resolved from baseUrl like radio/song.
     */
    @GET("radio/audio/interruption")
    Observable<TrackListInfo> interruption(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("stationType") String stationType, @Query("stationId") String stationId, @Query("bitrate") String bitrate, @Query("codec") String codec, @Query("aiType") String aiType);

    @GET("radio/audio/advertisement")
    Observable<TrackListInfo> advertisement(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("stationType") String stationType, @Query("stationId") String stationId);

    /**
     * The v2 path differs from radio/song and takes the extra type key between codec and sequence.
     */
    @GET("radio/song/v2")
    Observable<TrackListInfo> songV2(@Query("id") int id, @QueryMap Map<String, String> queryMap,  @Query("stationType") String stationType, @Query("stationId") String stationId, @Query("trackId") String trackId, @Query("bitrate") String bitrate, @Query("codec") String codec, @Query("type") String type, @Query("sequence") String sequence, @Query("adultYn") String adultYn, @Query("explicit") String explicit, @Query("isFirstPlay") String isFirstPlay, @Query("lastEvents") String lastEvents, @Query("fineTune") String fineTune, @Query("fineTuneBoost") String fineTuneBoost);


    /**
     * Error reports are sent as a JSON-free body of whatever type the converter produces for
     * ErrorLogRequest, posted to a rooted path.
     */
    @POST("/report/method/serverErrLog")
    Observable<ResponseModel> serverErrLog(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Body ErrorLogRequest errorLogRequest);

    @GET("/myStation/getGenreSmartStation")
    Observable<MyStationInfo> getGenreSmartStation(@Query("id") int id, @QueryMap Map<String, String> queryMap);

    /**
     * The body comes before the query values here, which Retrofit allows; the Proxy override must
     * pass arguments in this same order.
     */
    @POST("/myStation/method/createSmartStation")
    Observable<MyStationInfo> createSmartStation(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Body CreateSmartStationRequest createSmartStationRequest, @Query("adultYn") String adultYn, @Query("explicit") String explicit);

    /**
     * A GET with only the common arguments; Proxy routes it through httpsTransport.
     */
    @GET("/account/checkSubscriptionUser")
    Observable<CheckSubscriptionUser> checkSubscriptionUser(@Query("id") int id, @QueryMap Map<String, String> queryMap);

    /**
     * The query key is stationId, which the Proxy fills from its seedStationId argument.
     */
    @POST("/myStation/method/addSmartStation")
    Observable<MyStationInfo> addSmartStation(@Query("id") int id, @QueryMap Map<String, String> queryMap, @Query("stationId") String stationId, @Query("adultYn") String adultYn, @Query("explicit") String explicit);
}
