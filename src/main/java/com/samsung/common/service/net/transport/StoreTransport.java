/*
 * Declares the store's HTTP API as Retrofit endpoints that each return an RxJava Observable, and
 * supplies Proxy, one shared implementation that callers reach through getInstance. setHost builds
 * two generated services from one host name, a plain-http one and a secure one, and stores them in
 * static fields. Every Proxy method first waits for InitObservable's init signal, then inside
 * flatMap forwards its arguments to one of those services, with the caller's extra parameters
 * passed through CommonQueryMap.build. Purchase, subscription, voucher, order, download and
 * track-streaming calls use the secure service; catalogue, search, playlist, favourite, promotion
 * and history calls use the plain one. setHost must have run before any init signal reaches a
 * subscribed request, because both services stay null until then.
 */
package com.samsung.common.service.net.transport;

import com.samsung.common.model.AlbumInfo;
import com.samsung.common.model.AlbumTrackList;
import com.samsung.common.model.BixbyPromotion;
import com.samsung.common.model.BixbyPromotionCheck;
import com.samsung.common.model.DeleteDeviceListInfo;
import com.samsung.common.model.DownloadDeviceListInfo;
import com.samsung.common.model.EventListInfo;
import com.samsung.common.model.PayPromotion;
import com.samsung.common.model.ResPopupList;
import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.SupportFeature;
import com.samsung.common.model.TrackDetailResponseModel;
import com.samsung.common.model.TrackListInfo;
import com.samsung.common.model.TrackPlayList;
import com.samsung.common.model.UpdateModPlayHistory;
import com.samsung.common.model.artistdetail.ArtistDetailAlbumInfo;
import com.samsung.common.model.artistdetail.ArtistDetailMusicVideoInfo;
import com.samsung.common.model.artistdetail.ArtistDetailRelatedArtistInfo;
import com.samsung.common.model.artistdetail.ArtistDetailTrackInfo;
import com.samsung.common.model.artistdetail.ArtistInfo;
import com.samsung.common.model.category.GenreDetailAlbumResponseModel;
import com.samsung.common.model.category.GenreDetailArtistResponseModel;
import com.samsung.common.model.category.GenreDetailTrackResponseModel;
import com.samsung.common.model.category.MusicCategoryListInfo;
import com.samsung.common.model.favorite.AddFavoriteRequest;
import com.samsung.common.model.favorite.Favorite;
import com.samsung.common.model.favorite.FavoriteCheck;
import com.samsung.common.model.milkradio.MilkRadio;
import com.samsung.common.model.musicvideo.MusicVideoPlayInfo;
import com.samsung.common.model.pick.PickDetail;
import com.samsung.common.model.pick.PickList;
import com.samsung.common.model.playlist.PlaylistInfo;
import com.samsung.common.model.playlist.PlaylistTrackInfo;
import com.samsung.common.model.playlist.UpdatePlaylistRequest;
import com.samsung.common.model.playlist.UpdatePlaylistTrackRequest;
import com.samsung.common.model.purchase.PaymentDataInfo;
import com.samsung.common.model.purchase.PurchasedTrackDownloadInfo;
import com.samsung.common.model.purchase.PurchasedTrackList;
import com.samsung.common.model.purchase.SubscriptionDeductionInfo;
import com.samsung.common.model.purchase.SubscriptionList;
import com.samsung.common.model.purchase.TrackDownloadVerificationInfo;
import com.samsung.common.model.purchase.VoucherList;
import com.samsung.common.model.recommend.OnDeviceRecommendKeywordsResponseModel;
import com.samsung.common.model.search.SearchAutoCompleteInfo;
import com.samsung.common.model.search.SearchPresetInfo;
import com.samsung.common.model.search.SearchResultInfo;
import com.samsung.common.model.store.StoreMainResponseModel;
import com.samsung.common.service.net.CommonQueryMap;
import com.samsung.common.service.net.RetrofitGenerator;
import com.samsung.common.service.net.observable.InitObservable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;
import rx.functions.Func1;

public interface StoreTransport {

    /**
     * Relative paths without a leading slash resolve against the path of the base URL. setHost
     * ends a non-empty base in a single slash, so "mod/main" and a leading-slash path such as
     * "/mod/events" reach the same place on that host. The int id is a primitive and is therefore
     * always sent; a caller cannot leave it out the way it can leave out a String.
     */
    @GET("mod/main")
    Observable<StoreMainResponseModel> getStoreMainPage(@Query("id") int id,
            @QueryMap Map<String, String> params);

    /**
     * Returns the same model as the main page but hits a fixed sub-path. displayGroup is a String,
     * and Retrofit drops a null query value, so passing null sends no displayGroup key rather than
     * an empty one.
     */
    @GET("mod/main/chartNnew/update")
    Observable<StoreMainResponseModel> getStoreTopNewUpdate(@Query("id") int id,
            @Query("displayGroup") String displayGroup,
            @QueryMap Map<String, String> params);

    /**
     * displayId is URL-encoded into the path segment. Retrofit rejects a null path value and fails
     * the request, unlike the nullable String query values beside it. page is always sent, even
     * when it is zero.
     */
    @GET("mod/main/{displayId}")
    Observable<StoreMainResponseModel> getStoreDisplayDetailPage(
            @Path("displayId") String displayId,
            @Query("id") int id,
            @Query("page") int page,
            @Query("displayGroup") String displayGroup,
            @Query("displayType") String displayType,
            @QueryMap Map<String, String> params);

    /**
     * A leading slash makes Retrofit resolve the path from the host root. This matches the
     * slash-less paths only because the base URL from setHost has no path beyond the root.
     */
    @GET("/mod/events")
    Observable<EventListInfo> getEventList(@Query("id") int id,
            @Query("page") int page,
            @QueryMap Map<String, String> params);

    /**
     * The track id travels in the path, not as a query key; the separate int id query is sent on
     * every request to this interface.
     */
    @GET("mod/track/{trackId}")
    Observable<TrackDetailResponseModel> getTrackDetail(
            @Path("trackId") String trackId,
            @Query("id") int id,
            @QueryMap Map<String, String> params);

    /**
     * Fetches one album record. The tracks of the same album come from the paged endpoint below,
     * so showing an album with its tracks takes at least two requests.
     */
    @GET("mod/album/{albumId}")
    Observable<AlbumInfo> getAlbumInfo(
            @Path("albumId") String albumId,
            @Query("id") int id,
            @QueryMap Map<String, String> params);

    /**
     * Same album path with a "/tracks" suffix and a page number. page is a primitive, so every
     * request names a page explicitly.
     */
    @GET("mod/album/{albumId}/tracks")
    Observable<AlbumTrackList> getAlbumTrackInfo(
            @Path("albumId") String albumId,
            @Query("id") int id,
            @Query("page") int page,
            @QueryMap Map<String, String> params);

    /**
     * Retrofit adds query parameters in declaration order, so the entries of the map come before
     * channelId in the URL. A null channelId is left out.
     */
    @GET("/mod/my/purchases/tracks")
    Observable<PurchasedTrackList> getPurchasedTracks(@Query("id") int id,
            @QueryMap Map<String, String> params,
            @Query("channelId") String channelId);

    /**
     * The Java parameter named id fills the trackId path slot, while userId becomes the id query
     * key; the two are easy to swap because their types differ only in String and int.
     * localTrackExt and localTrackExt320 go out under separate keys, and either may be null to
     * omit it.
     */
    @PUT("/mod/my/purchases/tracks/{trackId}")
    Observable<ResponseModel> updatePurchasedTrack(
            @Path("trackId") String id,
            @Query("id") int userId,
            @QueryMap Map<String, String> params,
            @Query("orderId") String orderId,
            @Query("localTrackExt") String localTrackExt,
            @Query("localTrackExt320k") String localTrackExt320);

    /**
     * Paged like the catalogue lists, but page comes last, after channelId, so the positional
     * order differs from getAlbumTrackInfo.
     */
    @GET("/mod/my/purchases/subscriptions")
    Observable<SubscriptionList> getPurchasedSubscriptions(@Query("id") int id,
            @QueryMap Map<String, String> params,
            @Query("channelId") String channelId,
            @Query("page") int page);

    /**
     * A POST without a body: every value, including orderId, productId and statusType, travels in
     * the query string.
     */
    @POST("/subscription/update")
    Observable<ResponseModel> updateSubscription(@Query("id") int userId,
            @QueryMap Map<String, String> params,
            @Query("channelId") String channelId,
            @Query("orderId") String orderId,
            @Query("productId") String productId,
            @Query("statusType") String statusType);

    /**
     * productId fills the path. pricingTypeCode and promotionId are optional Strings that are
     * omitted when null.
     */
    @GET("/mod/product/{productId}/paymentData")
    Observable<PaymentDataInfo> getPaymentDataSubscription(
            @Path("productId") String productId,
            @Query("id") int id,
            @QueryMap Map<String, String> params,
            @Query("channelId") String channelId,
            @Query("pricingTypeCode") String pricingTypeCode,
            @Query("promotionId") String promotionId);

    // served over https by Proxy
    @FormUrlEncoded
    @POST("/mod/order/download/tracks")
    Observable<PurchasedTrackDownloadInfo> getTrackDownloadUrl(@Query("id") int userId,
            @Query("bitrate") String bitrate,
            @Query("codec") String codec,
            @QueryMap Map<String, String> params,
            @Field("trackList") String trackList);

    /**
     * GET, POST and PUT below share this one path and differ only by verb and by the query keys
     * they add.
     */
    @GET("/mod/my/vouchers")
    Observable<VoucherList> getVoucher(@Query("id") int id,
            @QueryMap Map<String, String> params,
            @Query("channelId") String channelId);

    /**
     * The argument named voucherId is sent under the key voucherCode; only the annotation decides
     * the key, not the Java name.
     */
    @POST("/mod/my/vouchers")
    Observable<ResponseModel> registerVoucher(@Query("id") int id,
            @QueryMap Map<String, String> params,
            @Query("channelId") String channelId,
            @Query("voucherCode") String voucherId);

    /**
     * voucherId is an int here and always sent, while voucherCode, productId, pricingTypeCode,
     * cuTypeCode, mcc and mnc are Strings that are omitted when null.
     */
    @PUT("/mod/my/vouchers")
    Observable<ResponseModel> redeemVoucher(@Query("id") int id,
            @QueryMap Map<String, String> params,
            @Query("channelId") String channelId,
            @Query("voucherId") int voucherId,
            @Query("voucherCode") String voucherCode,
            @Query("productId") String productId,
            @Query("pricingTypeCode") String pricingTypeCode,
            @Query("cuTypeCode") String cuTypeCode,
            @Query("mcc") String mcc,
            @Query("mnc") String mnc);

    /**
     * Artist lookups share the "mod/artist/{artistId}" prefix; this one returns the artist record
     * itself, and the sub-paths below return its tracks, albums, videos and related artists.
     */
    @GET("mod/artist/{artistId}")
    Observable<ArtistInfo> getArtistInfo(@Path("artistId") String artistId,
            @Query("id") int id,
            @QueryMap Map<String, String> params);

    /**
     * Only the track listing of an artist takes a page number; albums, music videos and related
     * artists are requested without one.
     */
    @GET("mod/artist/{artistId}/tracks")
    Observable<ArtistDetailTrackInfo> getArtistTracks(@Path("artistId") String artistId,
            @Query("id") int id,
            @Query("page") int page,
            @QueryMap Map<String, String> params);

    /**
     * No page argument, so any paging of the albums is left to the map or the server.
     */
    @GET("mod/artist/{artistId}/albums")
    Observable<ArtistDetailAlbumInfo> getArtistAlbums(@Path("artistId") String artistId,
            @Query("id") int id,
            @QueryMap Map<String, String> params);

    /**
     * Same id and map as the other artist calls; only the path suffix and the response model
     * change.
     */
    @GET("mod/artist/{artistId}/mvs")
    Observable<ArtistDetailMusicVideoInfo> getArtistMusicVideos(
            @Path("artistId") String artistId,
            @Query("id") int id,
            @QueryMap Map<String, String> params);

    /**
     * Last of the artist sub-paths; like the others it goes over the plain service in Proxy.
     */
    @GET("mod/artist/{artistId}/relatedArtists")
    Observable<ArtistDetailRelatedArtistInfo> getArtistRelatedArtists(
            @Path("artistId") String artistId,
            @Query("id") int id,
            @QueryMap Map<String, String> params);

    /**
     * Takes only the id and the map, so everything that narrows the result has to be placed in the
     * map.
     */
    @GET("mod/radios")
    Observable<MilkRadio> getMilkRadios(@Query("id") int id,
            @QueryMap Map<String, String> params);

    /**
     * Takes no keyword, unlike the two search calls that follow.
     */
    @GET("mod/search/presets")
    Observable<SearchPresetInfo> getSearchPresets(@Query("id") int id,
            @QueryMap Map<String, String> params);

    /**
     * keyword is declared after the map, so it is appended after the map's entries; Retrofit
     * encodes it, and a null keyword leaves the key out.
     */
    @GET("mod/contentSearch/autoComplete")
    Observable<SearchAutoCompleteInfo> getSearchAutoCompletes(@Query("id") int id,
            @QueryMap Map<String, String> params,
            @Query("keyword") String keyword);

    /**
     * page is a String here, unlike the int page elsewhere, so a null page drops the key entirely
     * instead of sending a number. bixby, searchType and order are likewise omitted when null.
     */
    @GET("mod/contentSearch")
    Observable<SearchResultInfo> getSearchResults(@Query("id") int id,
            @Query("bixby") String bixby,
            @Query("searchType") String searchType,
            @Query("order") String order,
            @Query("page") String page,
            @QueryMap Map<String, String> params,
            @Query("keyword") String keyword);

    /**
     * Leading-slash path resolved from the host root; it takes the same id, map and keyword as the
     * autocomplete call but returns a different model.
     */
    @GET("/mod/recommend/keywords")
    Observable<OnDeviceRecommendKeywordsResponseModel> getOnDeviceRecommendSearchKeyword(@Query("id") int id,
            @QueryMap Map<String, String> params,
            @Query("keyword") String keyword);

    /**
     * A POST without a body: the title rides in the query string and is URL-encoded by Retrofit.
     */
    @POST("/mod/playlist")
    Observable<PlaylistInfo> createPlaylist(
            @Query("id") int id,
            @QueryMap Map<String, String> params,
            @Query("playlistTitle") String playlistTitle);

    /**
     * Returns the same model as createPlaylist, so one parser serves both the listing and the
     * newly created playlist.
     */
    @GET("/mod/playlists")
    Observable<PlaylistInfo> getPlaylists(
            @Query("id") int id,
            @QueryMap Map<String, String> params);

    /**
     * The only playlist-level call with a body; Retrofit fails the request if request is null,
     * since a body value must not be null.
     */
    @PUT("/mod/playlists")
    Observable<ResponseModel> updatePlaylists(
            @Query("id") int id,
            @QueryMap Map<String, String> params,
            @Body UpdatePlaylistRequest request);

    /**
     * A DELETE with no body: all the ids to remove go in the single playlistIds query value.
     */
    @DELETE("/mod/playlists")
    Observable<ResponseModel> deletePlaylist(
            @Query("id") int id,
            @QueryMap Map<String, String> params,
            @Query("playlistIds") String playlistIdQuery);

    /**
     * The response model is the same class as the request body, so a caller can send and receive
     * PlaylistTrackInfo.
     */
    @POST("/mod/playlist/{playlistId}/tracks")
    Observable<PlaylistTrackInfo> addPlaylistTracks(
            @Path("playlistId") String playlistId,
            @Query("id") int id,
            @QueryMap Map<String, String> params,
            @Body PlaylistTrackInfo request);

    /**
     * The Java id is the path playlistId and id1 is the id query; the names are positional only,
     * and the annotations decide where each goes.
     */
    @GET("/mod/playlist/{playlistId}/tracks")
    Observable<PlaylistTrackInfo> getPlaylistTracks(
            @Path("playlistId") String id,
            @Query("id") int id1,
            @QueryMap Map<String, String> params);

    /**
     * Shares the path of the GET above; only the verb and the body separate the two requests.
     */
    @PUT("/mod/playlist/{playlistId}/tracks")
    Observable<ResponseModel> updatePlaylistTracks(
            @Path("playlistId") String id,
            @Query("id") int id1,
            @QueryMap Map<String, String> params,
            @Body UpdatePlaylistTrackRequest request);

    /**
     * Tracks are removed by trackSeqIds, passed as one query string, not by track ids.
     */
    @DELETE("/mod/playlist/{playlistId}/tracks")
    Observable<ResponseModel> deletePlaylistTracks(
            @Path("playlistId") String id,
            @Query("id") int id1,
            @QueryMap Map<String, String> params,
            @Query("trackSeqIds") String trackSeqIds);

    /**
     * The list of picks is paged; the detail below is fetched by pickId in the path.
     */
    @GET("mod/picks")
    Observable<PickList> getPickList(
            @Query("id") int id,
            @Query("page") int page,
            @QueryMap Map<String, String> params);

    /**
     * As with the playlist tracks, id is the path value and id1 the id query.
     */
    @GET("mod/pick/{pickId}")
    Observable<PickDetail> getPickDetail(
            @Path("pickId") String id,
            @Query("id") int id1,
            @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("mod/order/verify/tracks")
    Observable<TrackDownloadVerificationInfo> getOrderTrackDownloadVerification(@Query("id") int id,
            @Query("bitrate") String bitrate,
            @Query("codec") String codec,
            @QueryMap Map<String, String> params,
            @Field("trackList") String trackList);

    /**
     * Same split: channelId and orderId in the query, trackList in the form body.
     */
    @FormUrlEncoded
    @POST("/mod/order/subscription/tracks")
    Observable<SubscriptionDeductionInfo> getOrderSubscriptionDeduction(@Query("id") int id,
            @Query("channelId") String channelId,
            @Query("orderId") String orderId,
            @QueryMap Map<String, String> params,
            @Field("trackList") String trackList);

    /**
     * Mixes carriers: trackList goes in the form body, while promotionId and payYn, declared after
     * it, still go in the query string.
     */
    @FormUrlEncoded
    @POST("/mod/order/paymentData/tracks")
    Observable<PaymentDataInfo> getOrderPaymentDataTrack(@Query("id") int id,
            @Query("channelId") String channelId,
            @QueryMap Map<String, String> params,
            @Field("trackList") String trackList,
            @Query("promotionId") String promotionId,
            @Query("payYn") String payYn);

    /**
     * GET and POST below share one path; only the verb and the response model tell them apart.
     */
    @GET("/mod/order/promotion/bixby")
    Observable<BixbyPromotionCheck> checkBixbyPromotion(
            @Query("id") int id,
            @QueryMap Map<String, String> params,
            @Query("channelId") String channelId);

    /**
     * The POST carries no body; its inputs are the same three values as the GET.
     */
    @POST("/mod/order/promotion/bixby")
    Observable<BixbyPromotion> getBixbyPromotion(
            @Query("id") int id,
            @QueryMap Map<String, String> params,
            @Query("channelId") String channelId);

    /**
     * Path without a leading slash, while the neighbouring promotion paths have one; both resolve
     * to the same place on a slash-terminated base.
     */
    @GET("mod/order/promotion/samsungpay")
    Observable<PayPromotion> checkPayPromotion(@Query("id") int id,
            @QueryMap Map<String, String> params,
            @Query("channelId") String channelId);

    /**
     * Here trackList is a query value, not a form field as in the order calls, so a long list
     * lengthens the URL.
     */
    @GET("mod/order/promotion/samsungpay/popup")
    Observable<PayPromotion> getPayPromotionInfo(@Query("id") int id,
            @QueryMap Map<String, String> params,
            @Query("channelId") String channelId, @Query("trackList") String trackList,
            @Query("promotionId") String promotionId);

    /**
     * type picks which feature set is asked for; a null type is omitted.
     */
    @GET("/mod/my/supportFeature/device")
    Observable<SupportFeature> getSupportFeatureDevice(@Query("id") int id,
            @QueryMap Map<String, String> params,
            @Query("type") String type);

    /**
     * Takes only the id and the map.
     */
    @GET("/mod/popups")
    Observable<ResPopupList> getPopupList(@Query("id") int id,
            @QueryMap Map<String, String> params);

    /**
     * Returns the category list; the genre and period detail calls further down take ids from
     * outside this interface.
     */
    @GET("/mod/musicCategory")
    Observable<MusicCategoryListInfo> getMusicCategoryList(@Query("id") int id,
            @QueryMap Map<String, String> params);

    /**
     * Returns the generic ResponseModel, so the outcome is read from that model rather than from a
     * dedicated type.
     */
    @GET("/mod/play/permission/device")
    Observable<ResponseModel> getTrackPlayDevicePermission(@Query("id") int id,
            @QueryMap Map<String, String> params);

    // served over https by Proxy
    @GET("mod/play/track")
    Observable<TrackListInfo> modSong(
            @Query("id") int id,
            @QueryMap Map<String, String> params,
            @Query("bitrate") String bitrate,
            @Query("codec") String codec,
            @Query("type") String type,
            @Query("preTrackId") String preTrackId,
            @Query("curTrackId") String curTrackId,
            @Query("nextTrackId") String nextTrackId);

    /**
     * The play history is sent as a serialized body, not as query values.
     */
    @POST("/mod/history")
    Observable<ResponseModel> sendHistory(
            @Query("id") int id,
            @QueryMap Map<String, String> params,
            @Body UpdateModPlayHistory request);

    /**
     * The four favourite calls use "/mod/favorites" for list, add and delete and a separate
     * "/mod/favorite/check" path for a single lookup.
     */
    @GET("/mod/favorites")
    Observable<Favorite> getFavorites(
            @Query("id") int id,
            @QueryMap Map<String, String> params,
            @Query("type") String type);

    /**
     * Checks one item by type and contentId; both are omitted when null.
     */
    @GET("/mod/favorite/check")
    Observable<FavoriteCheck> checkFavorite(
            @Query("id") int id,
            @QueryMap Map<String, String> params,
            @Query("type") String type,
            @Query("contentId") String contentId);

    /**
     * The favourite to add goes in the body; only id and the map go in the query.
     */
    @POST("/mod/favorites")
    Observable<ResponseModel> addFavorites(
            @Query("id") int id,
            @QueryMap Map<String, String> params,
            @Body AddFavoriteRequest request);

    /**
     * DELETE carries no body, so type and favoriteIds travel in the query string.
     */
    @DELETE("/mod/favorites")
    Observable<ResponseModel> deleteFavorites(
            @Query("id") int id,
            @QueryMap Map<String, String> params,
            @Query("type") String type,
            @Query("favoriteIds") String favoriteIds);

    /**
     * The track list travels as a serialized body.
     */
    @POST("/mod/play/adjustment")
    Observable<ResponseModel> adjustment(@Query("id") int id,
            @QueryMap Map<String, String> params,
            @Body TrackPlayList request);

    /**
     * mvIdList and trackIdList are each a single query value, not repeated keys.
     */
    @GET("/mod/play/musicvideo")
    Observable<MusicVideoPlayInfo> getMusicVideoPlay(@Query("id") int id,
            @Query("mvIdList") String mvIdList,
            @Query("trackIdList") String trackIdList,
            @QueryMap Map<String, String> params);

    @GET("/mod/my/downloadable/devices")
    Observable<DownloadDeviceListInfo> getDownloadableDeivces(@Query("id") int id,
            @Query("uniqueId") String uniqueId,
            @Query("access_token") String accessToken);

    @HTTP(method = "DELETE", path = "/mod/my/downloadable/devices", hasBody = true)
    Observable<ResponseModel> deleteDownloadableDeivces(@Query("id") int id,
            @Query("uniqueId") String uniqueId,
            @Query("access_token") String accessToken,
            @Body DeleteDeviceListInfo request);

    /**
     * The three genre calls hit the same URL with the same parameters and differ only in the
     * declared return type, so the caller must pick the method whose model matches the type value
     * it sends.
     */
    @GET("mod/genre/{genreId}")
    Observable<GenreDetailTrackResponseModel> getCategoryDetailGenreChartsInfo(
            @Path("genreId") String genreId,
            @Query("id") int id,
            @QueryMap Map<String, String> params,
            @Query("type") String type,
            @Query("page") int page);

    /**
     * Same request shape as the chart call above; Retrofit parses the body into the album model
     * only because this method declares it.
     */
    @GET("mod/genre/{genreId}")
    Observable<GenreDetailAlbumResponseModel> getCategoryDetailGenreAlbumsInfo(
            @Path("genreId") String genreId,
            @Query("id") int id,
            @QueryMap Map<String, String> params,
            @Query("type") String type,
            @Query("page") int page);

    /**
     * Third variant on the same path, parsed into the artist model.
     */
    @GET("mod/genre/{genreId}")
    Observable<GenreDetailArtistResponseModel> getCategoryDetailGenreArtistsInfo(
            @Path("genreId") String genreId,
            @Query("id") int id,
            @QueryMap Map<String, String> params,
            @Query("type") String type,
            @Query("page") int page);

    /**
     * The period chart takes a year String instead of a page, so its results are not paged by this
     * call.
     */
    @GET("mod/period/{periodId}")
    Observable<GenreDetailTrackResponseModel> getCategoryDetailPeriodChartsInfo(
            @Path("periodId") String periodId,
            @Query("id") int id,
            @QueryMap Map<String, String> params,
            @Query("type") String type,
            @Query("year") String year);

    /**
     * Period albums add cntryGroup and an int page; cntryGroup is omitted when null, while page is
     * always sent.
     */
    @GET("mod/period/{periodId}")
    Observable<GenreDetailAlbumResponseModel> getCategoryDetailPeriodAlbumsInfo(
            @Path("periodId") String periodId,
            @Query("id") int id,
            @QueryMap Map<String, String> params,
            @Query("type") String type,
            @Query("cntryGroup") String cntryGroup,
            @Query("page") int page);

    /**
     * Same shape as the period albums call, parsed into the artist model.
     */
    @GET("mod/period/{periodId}")
    Observable<GenreDetailArtistResponseModel> getCategoryDetailPeriodArtistsInfo(
            @Path("periodId") String periodId,
            @Query("id") int id,
            @QueryMap Map<String, String> params,
            @Query("type") String type,
            @Query("cntryGroup") String cntryGroup,
            @Query("page") int page);

    /**
     * The only method here without an id; it also takes no map, so only its three Strings are
     * sent, each omitted when null.
     */
    @GET("mod/order/promotion/limit")
    Observable<ResponseModel> checkPromotionLimit(
            @Query("productId") String productId,
            @Query("productPriceId") String productPriceId,
            @Query("promotionId") String promotionId);

    /**
     * Implements every endpoint by deferring it until the init signal and then delegating to a
     * generated service. All state is static, so every Proxy object, including the one getInstance
     * returns, shares the same services and base URL. The Retrofit annotations repeated on these
     * parameters are not read; the request is built from the interface declaration of the service
     * that is called.
     */
    class Proxy implements StoreTransport {
        /**
         * Plain-http service built by setHost and used by catalogue, search, playlist, favourite,
         * promotion and history calls; null until setHost first runs.
         */
        private static StoreTransport httpTransport;
        /**
         * Secure service built by createSecureService and used by the purchase, order, voucher,
         * download and streaming calls; null until setHost first runs.
         */
        private static StoreTransport httpsTransport;

        /**
         * Plain base URL from the last setHost, or "" after a null or empty host; null before the
         * first setHost.
         */
        private static String baseUrl;

        /**
         * Created when the class initializes, so getInstance never returns null; each call returns
         * this same object.
         */
        private static StoreTransport instance = new Proxy();

        public void setHost(String host) {
            // null and "" both take the else branch; the check governs only baseUrl, and the
            // secure base below is built from host as given.
            if (host != null && !host.isEmpty()) {
                baseUrl = "http://" + host + "/";
            } else {
                // An empty string, not null, is stored, so getBaseUrl returns "" after a blank
                // host.
                baseUrl = "";
            }
            // Both fields are replaced before setHost returns; a request that has already called a
            // service keeps the service object it used.
            httpTransport = RetrofitGenerator.createService(StoreTransport.class, baseUrl);
            httpsTransport = RetrofitGenerator.createSecureService(
                    StoreTransport.class, "https://" + host + "/");
        }

        /**
         * Callers use this shared object rather than the generated services, so every request
         * passes through the init gate.
         */
        public static StoreTransport getInstance() {
            return instance;
        }

        /**
         * Returns only the plain base; the secure base is not stored anywhere.
         */
        public String getBaseUrl() {
            return baseUrl;
        }

        /**
         * Every request method gates on this stream: a request is sent once for each value it
         * emits and never if it emits nothing. An error from it reaches the caller's subscriber in
         * place of a response.
         */
        public Observable<Boolean> observeInitialized() {
            return InitObservable.getInstance().observeInit();
        }

        /**
         * Used only by the promotion check further down, which chains it after observeInitialized.
         */
        public Observable<Boolean> observeAccountReady() {
            return InitObservable.getInstance().observeSecondary();
        }

        /**
         * Pattern shared by the methods below: calling the method only builds the chain. On
         * subscription the init stream is subscribed, and for each value it emits, flatMap calls
         * the chosen service. The Boolean is not inspected, so false triggers the request just
         * like true. If the service field is still null at that point, the call throws inside
         * flatMap and RxJava delivers the exception as onError.
         */
        @Override
        public Observable<StoreMainResponseModel> getStoreMainPage(@Query("id") int id,
                @QueryMap Map<String, String> params) {
            // flatMap rather than map because the service returns an Observable of its own, which
            // flatMap subscribes to and merges; map would emit the unsubscribed Observable. If
            // init emits twice, two requests are made and their responses may arrive in either
            // order.
            return observeInitialized().flatMap(new Func1<Boolean, Observable<StoreMainResponseModel>>() {
                @Override
                public Observable<StoreMainResponseModel> call(Boolean isInit) {
                    // CommonQueryMap.build runs here, once per init emission, not when
                    // getStoreMainPage is called.
                    return httpTransport.getStoreMainPage(id, CommonQueryMap.build(params));
                }
            });
        }

        /**
         * Plain service, with displayGroup forwarded unchanged.
         */
        @Override
        public Observable<StoreMainResponseModel> getStoreTopNewUpdate(@Query("id") int id,
                @Query("displayGroup") String displayGroup,
                @QueryMap Map<String, String> params) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<StoreMainResponseModel>>() {
                @Override
                public Observable<StoreMainResponseModel> call(Boolean isInit) {
                    return httpTransport.getStoreTopNewUpdate(id, displayGroup,
                            CommonQueryMap.build(params));
                }
            });
        }

        /**
         * Forwards all six arguments in the interface's order; displayGroup and displayType are
         * both Strings, so swapping them compiles and sends each under the other's key.
         */
        @Override
        public Observable<StoreMainResponseModel> getStoreDisplayDetailPage(@Path("displayId") String displayId,
                @Query("id") int id,
                @Query("page") int page,
                @Query("displayGroup") String displayGroup,
                @Query("displayType") String displayType,
                @QueryMap Map<String, String> params) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<StoreMainResponseModel>>() {
                @Override
                public Observable<StoreMainResponseModel> call(Boolean isInit) {
                    return httpTransport.getStoreDisplayDetailPage(displayId, id, page, displayGroup,
                            displayType, CommonQueryMap.build(params));
                }
            });
        }

        /**
         * Plain service; the page number is passed through without bounds checks.
         */
        @Override
        public Observable<EventListInfo> getEventList(@Query("id") int id,
                @Query("page") int page,
                @QueryMap Map<String, String> params) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<EventListInfo>>() {
                @Override
                public Observable<EventListInfo> call(Boolean isInit) {
                    return httpTransport.getEventList(id, page, CommonQueryMap.build(params));
                }
            });
        }

        /**
         * Track detail goes over the plain service, while playing the same track through modSong
         * uses the secure one.
         */
        @Override
        public Observable<TrackDetailResponseModel> getTrackDetail(@Path("trackId") String trackId,
                @Query("id") int id,
                @QueryMap Map<String, String> params) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<TrackDetailResponseModel>>() {
                @Override
                public Observable<TrackDetailResponseModel> call(Boolean isInit) {
                    return httpTransport.getTrackDetail(trackId, id, CommonQueryMap.build(params));
                }
            });
        }

        /**
         * Plain service; the album id fills the path slot declared on the interface.
         */
        @Override
        public Observable<AlbumInfo> getAlbumInfo(@Path("albumId") String albumId,
                @Query("id") int id,
                @QueryMap Map<String, String> params) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<AlbumInfo>>() {
                @Override
                public Observable<AlbumInfo> call(Boolean isInit) {
                    return httpTransport.getAlbumInfo(albumId, id, CommonQueryMap.build(params));
                }
            });
        }

        /**
         * Forwards the page number unchanged to the paged album-tracks call.
         */
        @Override
        public Observable<AlbumTrackList> getAlbumTrackInfo(@Path("albumId") String albumId,
                @Query("id") int id,
                @Query("page") int page,
                @QueryMap Map<String, String> params) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<AlbumTrackList>>() {
                @Override
                public Observable<AlbumTrackList> call(Boolean isInit) {
                    return httpTransport.getAlbumTrackInfo(albumId, id, page, CommonQueryMap.build(params));
                }
            });
        }

        /**
         * The first call routed to httpsTransport; purchase, subscription, voucher and order calls
         * all take this service, so changing the field here changes which scheme carries that
         * traffic.
         */
        @Override
        public Observable<PurchasedTrackList> getPurchasedTracks(@Query("id") int id,
                @QueryMap Map<String, String> params,
                @Query("channelId") String channelId) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<PurchasedTrackList>>() {
                @Override
                public Observable<PurchasedTrackList> call(Boolean isInit) {
                    return httpsTransport.getPurchasedTracks(id, CommonQueryMap.build(params), channelId);
                }
            });
        }

        /**
         * Arguments are forwarded in the interface's order: the path id first, then userId as the
         * id query, then the map, orderId and both track extensions.
         */
        @Override
        public Observable<ResponseModel> updatePurchasedTrack(@Path("TrackId") String id,
                @Query("id") int userId,
                @QueryMap Map<String, String> params,
                @Query("orderId") String orderId,
                @Query("localTrackExt") String localTrackExt,
                @Query("localTrackExt320k") String localTrackExt320) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<ResponseModel>>() {
                @Override
                public Observable<ResponseModel> call(Boolean isInit) {
                    // Secure PUT; nothing is checked before forwarding, so null optional
                    // extensions simply drop out of the query.
                    return httpsTransport.updatePurchasedTrack(
                            id,
                            userId,
                            CommonQueryMap.build(params),
                            orderId,
                            localTrackExt,
                            localTrackExt320);
                }
            });
        }

        /**
         * Secure service; page is passed last, matching the interface order rather than the
         * catalogue calls' order.
         */
        @Override
        public Observable<SubscriptionList> getPurchasedSubscriptions(@Query("id") int id,
                @QueryMap Map<String, String> params,
                @Query("channelId") String channelId,
                @Query("page") int page) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<SubscriptionList>>() {
                @Override
                public Observable<SubscriptionList> call(Boolean isInit) {
                    return httpsTransport.getPurchasedSubscriptions(id, CommonQueryMap.build(params),
                            channelId, page);
                }
            });
        }

        /**
         * Secure POST whose inputs all end up in the query string.
         */
        @Override
        public Observable<ResponseModel> updateSubscription(@Query("id") int userId,
                @QueryMap Map<String, String> params,
                @Query("channelId") String channelId,
                @Query("orderId") String orderId,
                @Query("productId") String productId,
                @Query("statusType") String statusType) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<ResponseModel>>() {
                @Override
                public Observable<ResponseModel> call(Boolean isInit) {
                    return httpsTransport.updateSubscription(userId, CommonQueryMap.build(params),
                            channelId, orderId, productId, statusType);
                }
            });
        }

        /**
         * Secure service; productId goes to the path and the rest pass straight through.
         */
        @Override
        public Observable<PaymentDataInfo> getPaymentDataSubscription(@Path("productId") String productId,
                @Query("id") int id,
                @QueryMap Map<String, String> params,
                @Query("channelId") String channelId,
                @Query("pricingTypeCode") String pricingTypeCode,
                @Query("promotionId") String promotionId) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<PaymentDataInfo>>() {
                @Override
                public Observable<PaymentDataInfo> call(Boolean isInit) {
                    return httpsTransport.getPaymentDataSubscription(productId, id,
                            CommonQueryMap.build(params), channelId, pricingTypeCode, promotionId);
                }
            });
        }

        /**
         * Secure service; reads the voucher list.
         */
        @Override
        public Observable<VoucherList> getVoucher(@Query("id") int id,
                @QueryMap Map<String, String> params,
                @Query("channelId") String channelId) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<VoucherList>>() {
                @Override
                public Observable<VoucherList> call(Boolean isInit) {
                    return httpsTransport.getVoucher(id, CommonQueryMap.build(params), channelId);
                }
            });
        }

        /**
         * Secure service; the value named voucherId is forwarded into the slot the interface sends
         * as voucherCode.
         */
        @Override
        public Observable<ResponseModel> registerVoucher(@Query("id") int id,
                @QueryMap Map<String, String> params,
                @Query("channelId") String channelId,
                @Query("voucherCode") String voucherId) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<ResponseModel>>() {
                @Override
                public Observable<ResponseModel> call(Boolean isInit) {
                    return httpsTransport.registerVoucher(id, CommonQueryMap.build(params), channelId,
                            voucherId);
                }
            });
        }

        /**
         * All ten arguments are forwarded positionally; seven of them are Strings, so swapping two
         * compiles without complaint and sends values under the wrong keys.
         */
        @Override
        public Observable<ResponseModel> redeemVoucher(@Query("id") int id,
                @QueryMap Map<String, String> params,
                @Query("channelId") String channelId,
                @Query("voucherId") int voucherId,
                @Query("voucherCode") String voucherCode,
                @Query("productId") String productId,
                @Query("pricingTypeCode") String pricingTypeCode,
                @Query("cuTypeCode") String cuTypeCode,
                @Query("mcc") String mcc,
                @Query("mnc") String mnc) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<ResponseModel>>() {
                @Override
                public Observable<ResponseModel> call(Boolean isInit) {
                    return httpsTransport.redeemVoucher(id, CommonQueryMap.build(params), channelId,
                            voucherId, voucherCode, productId, pricingTypeCode, cuTypeCode,
                            mcc, mnc);
                }
            });
        }

        /**
         * Back to the plain service for the artist calls.
         */
        @Override
        public Observable<ArtistInfo> getArtistInfo(@Path("artistId") String artistId,
                @Query("id") int id,
                @QueryMap Map<String, String> params) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<ArtistInfo>>() {
                @Override
                public Observable<ArtistInfo> call(Boolean isInit) {
                    return httpTransport.getArtistInfo(artistId, id, CommonQueryMap.build(params));
                }
            });
        }

        /**
         * Forwards page between id and the map, matching the interface order.
         */
        @Override
        public Observable<ArtistDetailTrackInfo> getArtistTracks(@Path("artistId") String artistId,
                @Query("id") int id,
                @Query("page") int page,
                @QueryMap Map<String, String> params) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<ArtistDetailTrackInfo>>() {
                @Override
                public Observable<ArtistDetailTrackInfo> call(Boolean isInit) {
                    return httpTransport.getArtistTracks(artistId, id, page, CommonQueryMap.build(params));
                }
            });
        }

        /**
         * Plain service; takes no page.
         */
        @Override
        public Observable<ArtistDetailAlbumInfo> getArtistAlbums(@Path("artistId") String artistId,
                @Query("id") int id,
                @QueryMap Map<String, String> params) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<ArtistDetailAlbumInfo>>() {
                @Override
                public Observable<ArtistDetailAlbumInfo> call(Boolean isInit) {
                    return httpTransport.getArtistAlbums(artistId, id, CommonQueryMap.build(params));
                }
            });
        }

        /**
         * Plain service; same id and map as the other artist calls.
         */
        @Override
        public Observable<ArtistDetailMusicVideoInfo> getArtistMusicVideos(@Path("artistId") String artistId,
                @Query("id") int id,
                @QueryMap Map<String, String> params) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<ArtistDetailMusicVideoInfo>>() {
                @Override
                public Observable<ArtistDetailMusicVideoInfo> call(Boolean isInit) {
                    return httpTransport.getArtistMusicVideos(artistId, id, CommonQueryMap.build(params));
                }
            });
        }

        /**
         * Plain service; last of the artist calls.
         */
        @Override
        public Observable<ArtistDetailRelatedArtistInfo> getArtistRelatedArtists(
                @Path("artistId") String artistId,
                @Query("id") int id,
                @QueryMap Map<String, String> params) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<ArtistDetailRelatedArtistInfo>>() {
                @Override
                public Observable<ArtistDetailRelatedArtistInfo> call(Boolean isInit) {
                    return httpTransport.getArtistRelatedArtists(artistId, id, CommonQueryMap.build(params));
                }
            });
        }

        /**
         * Plain service; only the id and the built map are sent.
         */
        @Override
        public Observable<MilkRadio> getMilkRadios(@Query("id") int id,
                @QueryMap Map<String, String> params) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<MilkRadio>>() {
                @Override
                public Observable<MilkRadio> call(Boolean isInit) {
                    return httpTransport.getMilkRadios(id, CommonQueryMap.build(params));
                }
            });
        }

        /**
         * Plain service; no keyword.
         */
        @Override
        public Observable<SearchPresetInfo> getSearchPresets(@Query("id") int id,
                @QueryMap Map<String, String> params) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<SearchPresetInfo>>() {
                @Override
                public Observable<SearchPresetInfo> call(Boolean isInit) {
                    return httpTransport.getSearchPresets(id, CommonQueryMap.build(params));
                }
            });
        }

        /**
         * Plain service; keyword is forwarded after the built map.
         */
        @Override
        public Observable<SearchAutoCompleteInfo> getSearchAutoCompletes(@Query("id") int id,
                @QueryMap Map<String, String> params,
                @Query("keyword") String keyword) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<SearchAutoCompleteInfo>>() {
                @Override
                public Observable<SearchAutoCompleteInfo> call(Boolean isInit) {
                    return httpTransport.getSearchAutoCompletes(id, CommonQueryMap.build(params), keyword);
                }
            });
        }

        /**
         * Arguments pass straight through, including the String page; the map is built from params
         * just before keyword is appended.
         */
        @Override
        public Observable<SearchResultInfo> getSearchResults(@Query("id") int id,
                @Query("bixby") String bixby,
                @Query("searchType") String searchType,
                @Query("order") String order,
                @Query("page") String page,
                @QueryMap Map<String, String> params,
                @Query("keyword") String keyword) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<SearchResultInfo>>() {
                @Override
                public Observable<SearchResultInfo> call(Boolean isInit) {
                    return httpTransport.getSearchResults(id, bixby, searchType, order, page, CommonQueryMap.build(params), keyword);
                }
            });
        }

        /**
         * Plain service; keyword is forwarded last, as the interface declares.
         */
        @Override
        public Observable<OnDeviceRecommendKeywordsResponseModel> getOnDeviceRecommendSearchKeyword(@Query("id") int id,
                @QueryMap Map<String, String> params,
                @Query("keyword") String keyword) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<OnDeviceRecommendKeywordsResponseModel>>() {
                @Override
                public Observable<OnDeviceRecommendKeywordsResponseModel> call(Boolean isInit) {
                    return httpTransport.getOnDeviceRecommendSearchKeyword(id, CommonQueryMap.build(params), keyword);
                }
            });
        }

        /**
         * Plain service; the title is forwarded as a query value.
         */
        @Override
        public Observable<PlaylistInfo> createPlaylist(
                @Query("id") int id,
                @QueryMap Map<String, String> params,
                @Query("playlistTitle") String playlistTitle) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<PlaylistInfo>>() {
                @Override
                public Observable<PlaylistInfo> call(Boolean isInit) {
                    return httpTransport.createPlaylist(id, CommonQueryMap.build(params), playlistTitle);
                }
            });
        }

        /**
         * Plain service; the listing shares its model with createPlaylist.
         */
        @Override
        public Observable<PlaylistInfo> getPlaylists(
                @Query("id") int id,
                @QueryMap Map<String, String> params) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<PlaylistInfo>>() {
                @Override
                public Observable<PlaylistInfo> call(Boolean isInit) {
                    return httpTransport.getPlaylists(id, CommonQueryMap.build(params));
                }
            });
        }

        /**
         * Plain service; the request object is forwarded as the body untouched.
         */
        @Override
        public Observable<ResponseModel> updatePlaylists(
                @Query("id") int id,
                @QueryMap Map<String, String> params,
                @Body UpdatePlaylistRequest request) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<ResponseModel>>() {
                @Override
                public Observable<ResponseModel> call(Boolean isInit) {
                    return httpTransport.updatePlaylists(id, CommonQueryMap.build(params), request);
                }
            });
        }

        /**
         * Plain service; the id string is forwarded as one query value.
         */
        @Override
        public Observable<ResponseModel> deletePlaylist(
                @Query("id") int id,
                @QueryMap Map<String, String> params,
                @Query("playlistIds") String playlistIdQuery) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<ResponseModel>>() {
                @Override
                public Observable<ResponseModel> call(Boolean isInit) {
                    return httpTransport.deletePlaylist(id, CommonQueryMap.build(params), playlistIdQuery);
                }
            });
        }

        /**
         * Plain service; the playlistId argument fills the path and request becomes the body.
         */
        @Override
        public Observable<PlaylistTrackInfo> addPlaylistTracks(
                @Path("playlistId") String playlistId,
                @Query("id") int id,
                @QueryMap Map<String, String> params,
                @Body PlaylistTrackInfo request) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<PlaylistTrackInfo>>() {
                @Override
                public Observable<PlaylistTrackInfo> call(Boolean isInit) {
                    return httpTransport.addPlaylistTracks(playlistId, id, CommonQueryMap.build(params), request);
                }
            });
        }

        /**
         * Here the parameters are named playlistId and id, while the interface calls them id and
         * id1; only their positions matter when forwarding.
         */
        @Override
        public Observable<PlaylistTrackInfo> getPlaylistTracks(
                @Path("playlistId") String playlistId,
                @Query("id") int id,
                @QueryMap Map<String, String> params) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<PlaylistTrackInfo>>() {
                @Override
                public Observable<PlaylistTrackInfo> call(Boolean isInit) {
                    return httpTransport.getPlaylistTracks(playlistId, id, CommonQueryMap.build(params));
                }
            });
        }

        /**
         * Plain service; the update request is forwarded as the body.
         */
        @Override
        public Observable<ResponseModel> updatePlaylistTracks(
                @Path("playlistId") String playlistId,
                @Query("id") int id,
                @QueryMap Map<String, String> params,
                @Body UpdatePlaylistTrackRequest request) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<ResponseModel>>() {
                @Override
                public Observable<ResponseModel> call(Boolean isInit) {
                    return httpTransport.updatePlaylistTracks(playlistId, id, CommonQueryMap.build(params), request);
                }
            });
        }

        /**
         * Plain service; trackSeqIds is forwarded as one query value.
         */
        @Override
        public Observable<ResponseModel> deletePlaylistTracks(
                @Path("playlistId") String playlistId,
                @Query("id") int id,
                @QueryMap Map<String, String> params,
                @Query("trackSeqIds") String trackSeqIds) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<ResponseModel>>() {
                @Override
                public Observable<ResponseModel> call(Boolean isInit) {
                    return httpTransport.deletePlaylistTracks(playlistId, id, CommonQueryMap.build(params), trackSeqIds);
                }
            });
        }

        /**
         * Plain service; page is forwarded between id and the map.
         */
        @Override
        public Observable<PickList> getPickList(
                @Query("id") int id,
                @Query("page") int page,
                @QueryMap Map<String, String> params) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<PickList>>() {
                @Override
                public Observable<PickList> call(Boolean isInit) {
                    return httpTransport.getPickList(id, page, CommonQueryMap.build(params));
                }
            });
        }

        /**
         * Plain service; pickId fills the path.
         */
        @Override
        public Observable<PickDetail> getPickDetail(
                @Path("pickId") String pickId,
                @Query("id") int id,
                @QueryMap Map<String, String> params) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<PickDetail>>() {
                @Override
                public Observable<PickDetail> call(Boolean isInit) {
                    return httpTransport.getPickDetail(pickId, id, CommonQueryMap.build(params));
                }
            });
        }

        @Override
        public Observable<TrackDownloadVerificationInfo> getOrderTrackDownloadVerification(@Query("id") int id,
                @Query("bitrate") String bitrate,
                @Query("codec") String codec,
                @QueryMap Map<String, String> params,
                @Field("trackList") String trackList) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<TrackDownloadVerificationInfo>>() {
                @Override
                public Observable<TrackDownloadVerificationInfo> call(Boolean isInit) {
                    return httpsTransport.getOrderTrackDownloadVerification(
                            id, bitrate, codec, CommonQueryMap.build(params), trackList);
                }
            });
        }

        /**
         * Secure service; trackList still becomes a form field, because the interface declaration
         * shapes the request regardless of how this parameter is marked.
         */
        @Override
        public Observable<SubscriptionDeductionInfo> getOrderSubscriptionDeduction(@Query("id") int id,
                @Query("channelId") String channelId,
                @Query("orderId") String orderId,
                @QueryMap Map<String, String> params,
                @Query("trackList") String trackList) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<SubscriptionDeductionInfo>>() {
                @Override
                public Observable<SubscriptionDeductionInfo> call(Boolean isInit) {
                    return httpsTransport.getOrderSubscriptionDeduction(
                            id, channelId, orderId, CommonQueryMap.build(params), trackList);
                }
            });
        }

        /**
         * Secure service; trackList goes in the form body, while promotionId and payYn go in the
         * query string.
         */
        @Override
        public Observable<PaymentDataInfo> getOrderPaymentDataTrack(@Query("id") int id,
                @Query("channelId") String channelId,
                @QueryMap Map<String, String> params,
                @Query("trackList") String trackList,
                @Query("promotionId") String promotionId,
                @Query("payYn") String payYn) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<PaymentDataInfo>>() {
                @Override
                public Observable<PaymentDataInfo> call(Boolean isInit) {
                    return httpsTransport.getOrderPaymentDataTrack(
                            id, channelId, CommonQueryMap.build(params), trackList, promotionId, payYn);
                }
            });
        }

        /**
         * Secure service; userId is sent as the id query and trackList as a form field.
         */
        @Override
        public Observable<PurchasedTrackDownloadInfo> getTrackDownloadUrl(@Query("id") int userId,
                @Query("bitrate") String bitrate,
                @Query("codec") String codec,
                @QueryMap Map<String, String> params,
                @Query("trackList") String trackList) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<PurchasedTrackDownloadInfo>>() {
                @Override
                public Observable<PurchasedTrackDownloadInfo> call(Boolean isInit) {
                    return httpsTransport.getTrackDownloadUrl(
                            userId, bitrate, codec, CommonQueryMap.build(params), trackList);
                }
            });
        }

        /**
         * Plain service; the favourite is forwarded as the body.
         */
        @Override
        public Observable<ResponseModel> addFavorites(@Query("id") int id, @QueryMap Map<String, String> params, @Body AddFavoriteRequest request) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<ResponseModel>>() {
                @Override
                public Observable<ResponseModel> call(Boolean isInit) {
                    return httpTransport.addFavorites(id, CommonQueryMap.build(params), request);
                }
            });
        }

        /**
         * Plain service; type selects which favourites are listed.
         */
        @Override
        public Observable<Favorite> getFavorites(@Query("id") int id,
                @QueryMap Map<String, String> params,
                @Query("type") String type) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<Favorite>>() {
                @Override
                public Observable<Favorite> call(Boolean isInit) {
                    return httpTransport.getFavorites(id, CommonQueryMap.build(params), type);
                }
            });
        }

        /**
         * Plain service; type and favoriteIds go in the query string of the DELETE.
         */
        @Override
        public Observable<ResponseModel> deleteFavorites(@Query("id") int id,
                @QueryMap Map<String, String> params,
                @Query("type") String type,
                @Query("favoriteIds") String favoriteIds) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<ResponseModel>>() {
                @Override
                public Observable<ResponseModel> call(Boolean isInit) {
                    return httpTransport.deleteFavorites(id, CommonQueryMap.build(params), type, favoriteIds);
                }
            });
        }

        /**
         * Plain service; mvIdList and trackIdList are forwarded before the map, matching the
         * interface order.
         */
        @Override
        public Observable<MusicVideoPlayInfo> getMusicVideoPlay(@Query("id") int id,
                @Query("mvIdList") String mvIdList,
                @Query("trackIdList") String trackIdList,
                @QueryMap Map<String, String> params) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<MusicVideoPlayInfo>>() {
                @Override
                public Observable<MusicVideoPlayInfo> call(Boolean isInit) {
                    return httpTransport.getMusicVideoPlay(id, mvIdList, trackIdList,
                            CommonQueryMap.build(params));
                }
            });
        }

        /**
         * Secure service; all eight arguments are forwarded positionally, and the three String
         * track ids next to each other are easy to swap unnoticed.
         */
        @Override
        public Observable<TrackListInfo> modSong(@Query("id") int id,
                @QueryMap Map<String, String> params,
                @Query("bitrate") String bitrate,
                @Query("codec") String codec,
                @Query("type") String type,
                @Query("preTrackId") String preTrackId,
                @Query("curTrackId") String curTrackId,
                @Query("nextTrackId") String nextTrackId) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<TrackListInfo>>() {
                @Override
                public Observable<TrackListInfo> call(Boolean isInit) {
                    return httpsTransport.modSong(id, CommonQueryMap.build(params), bitrate, codec, type, preTrackId, curTrackId, nextTrackId);
                }
            });
        }

        /**
         * No CommonQueryMap call here because the interface takes no map; the access token goes
         * out as a query value over the secure service.
         */
        @Override
        public Observable<DownloadDeviceListInfo> getDownloadableDeivces(@Query("id") int id,
                @Query("uniqueId") String uniqueId,
                @Query("access_token") String accessToken) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<DownloadDeviceListInfo>>() {
                @Override
                public Observable<DownloadDeviceListInfo> call(Boolean isInit) {
                    return httpsTransport.getDownloadableDeivces(id, uniqueId, accessToken);
                }
            });
        }

        /**
         * Secure service; the device list is forwarded as the body of the bodied DELETE.
         */
        @Override
        public Observable<ResponseModel> deleteDownloadableDeivces(@Query("id") int id,
                @Query("uniqueId") String uniqueId,
                @Query("access_token") String accessToken,
                @Body DeleteDeviceListInfo request) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<ResponseModel>>() {
                @Override
                public Observable<ResponseModel> call(Boolean isInit) {
                    return httpsTransport.deleteDownloadableDeivces(id, uniqueId, accessToken, request);
                }
            });
        }

        /**
         * Plain service; only id and the built map are sent.
         */
        @Override
        public Observable<ResPopupList> getPopupList(@Query("id") int id, @QueryMap Map<String, String> params) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<ResPopupList>>() {
                @Override
                public Observable<ResPopupList> call(Boolean isInit) {
                    return httpTransport.getPopupList(id, CommonQueryMap.build(params));
                }
            });
        }

        /**
         * The parameter named playList is forwarded as the request body.
         */
        @Override
        public Observable<ResponseModel> adjustment(@Query("id") int id, @QueryMap Map<String, String> params, @Body TrackPlayList playList) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<ResponseModel>>() {
                @Override
                public Observable<ResponseModel> call(Boolean isInit) {
                    return httpTransport.adjustment(id, CommonQueryMap.build(params), playList);
                }
            });
        }

        /**
         * Plain service; type is forwarded after the built map.
         */
        @Override
        public Observable<SupportFeature> getSupportFeatureDevice(@Query("id") int id, @QueryMap Map<String, String> params, @Query("type") String type) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<SupportFeature>>() {
                @Override
                public Observable<SupportFeature> call(Boolean isInit) {
                    return httpTransport.getSupportFeatureDevice(id, CommonQueryMap.build(params), type);
                }
            });
        }

        /**
         * Plain service; the result comes back as the generic ResponseModel.
         */
        @Override
        public Observable<ResponseModel> getTrackPlayDevicePermission(@Query("id") int id, @QueryMap Map<String, String> params) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<ResponseModel>>() {
                @Override
                public Observable<ResponseModel> call(Boolean isInit) {
                    return httpTransport.getTrackPlayDevicePermission(id, CommonQueryMap.build(params));
                }
            });
        }

        /**
         * Plain service; only id and the built map are sent.
         */
        @Override
        public Observable<MusicCategoryListInfo> getMusicCategoryList(@Query("id") int id, @QueryMap Map<String, String> params) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<MusicCategoryListInfo>>() {
                @Override
                public Observable<MusicCategoryListInfo> call(Boolean isInit) {
                    return httpTransport.getMusicCategoryList(id, CommonQueryMap.build(params));
                }
            });
        }

        /**
         * The three genre methods build identical requests on the plain service; the method called
         * decides which model the response is parsed into.
         */
        @Override
        public Observable<GenreDetailTrackResponseModel> getCategoryDetailGenreChartsInfo(@Path("genreId") String genreId,
                @Query("id") int id,
                @QueryMap Map<String, String> params,
                @Query("type") String type,
                @Query("page") int page) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<GenreDetailTrackResponseModel>>() {
                @Override
                public Observable<GenreDetailTrackResponseModel> call(Boolean isInit) {
                    return httpTransport.getCategoryDetailGenreChartsInfo(genreId, id, CommonQueryMap.build(params), type, page);
                }
            });
        }

        /**
         * Same request as the chart call above; only the parsed model differs.
         */
        @Override
        public Observable<GenreDetailAlbumResponseModel> getCategoryDetailGenreAlbumsInfo(@Path("genreId") String genreId,
                @Query("id") int id,
                @QueryMap Map<String, String> params,
                @Query("type") String type,
                @Query("page") int page) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<GenreDetailAlbumResponseModel>>() {
                @Override
                public Observable<GenreDetailAlbumResponseModel> call(Boolean isInit) {
                    return httpTransport.getCategoryDetailGenreAlbumsInfo(genreId, id, CommonQueryMap.build(params), type, page);
                }
            });
        }

        /**
         * Third genre variant, parsed into the artist model.
         */
        @Override
        public Observable<GenreDetailArtistResponseModel> getCategoryDetailGenreArtistsInfo(@Path("genreId") String genreId,
                @Query("id") int id,
                @QueryMap Map<String, String> params,
                @Query("type") String type,
                @Query("page") int page) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<GenreDetailArtistResponseModel>>() {
                @Override
                public Observable<GenreDetailArtistResponseModel> call(Boolean isInit) {
                    return httpTransport.getCategoryDetailGenreArtistsInfo(genreId, id, CommonQueryMap.build(params), type, page);
                }
            });
        }

        /**
         * Period charts forward year where the genre calls forward page.
         */
        @Override
        public Observable<GenreDetailTrackResponseModel> getCategoryDetailPeriodChartsInfo(@Path("periodId") String periodId,
                @Query("id") int id,
                @QueryMap Map<String, String> params,
                @Query("type") String type,
                @Query("year") String year) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<GenreDetailTrackResponseModel>>() {
                @Override
                public Observable<GenreDetailTrackResponseModel> call(Boolean isInit) {
                    return httpTransport.getCategoryDetailPeriodChartsInfo(periodId, id, CommonQueryMap.build(params), type, year);
                }
            });
        }

        /**
         * Forwards cntryGroup before page, matching the interface order.
         */
        @Override
        public Observable<GenreDetailAlbumResponseModel> getCategoryDetailPeriodAlbumsInfo(@Path("periodId") String periodId,
                @Query("id") int id,
                @QueryMap Map<String, String> params,
                @Query("type") String type,
                @Query("cntryGroup") String cntryGroup,
                @Query("page") int page) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<GenreDetailAlbumResponseModel>>() {
                @Override
                public Observable<GenreDetailAlbumResponseModel> call(Boolean isInit) {
                    return httpTransport.getCategoryDetailPeriodAlbumsInfo(periodId, id, CommonQueryMap.build(params), type, cntryGroup, page);
                }
            });
        }

        /**
         * Same request shape as the period albums call, parsed into the artist model.
         */
        @Override
        public Observable<GenreDetailArtistResponseModel> getCategoryDetailPeriodArtistsInfo(@Path("periodId") String periodId,
                @Query("id") int id,
                @QueryMap Map<String, String> params,
                @Query("type") String type,
                @Query("cntryGroup") String cntryGroup,
                @Query("page") int page) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<GenreDetailArtistResponseModel>>() {
                @Override
                public Observable<GenreDetailArtistResponseModel> call(Boolean isInit) {
                    return httpTransport.getCategoryDetailPeriodArtistsInfo(periodId, id, CommonQueryMap.build(params), type, cntryGroup, page);
                }
            });
        }

        /**
         * Still waits for init even though it sends neither id nor the built map; the three
         * Strings are forwarded unchanged.
         */
        @Override
        public Observable<ResponseModel> checkPromotionLimit(@Query("productId") String productId, @Query("productPriceId") String productPriceId,
                                                             @Query("promotionId") String promotionId) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<ResponseModel>>() {
                @Override
                public Observable<ResponseModel> call(Boolean isInit) {
                    return httpTransport.checkPromotionLimit(productId, productPriceId, promotionId);
                }
            });
        }

        /**
         * Plain service; channelId is forwarded after the built map.
         */
        @Override
        public Observable<PayPromotion> checkPayPromotion(@Query("id") int id, @QueryMap Map<String, String> params,
                                                          @Query("channelId") String channelId) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<PayPromotion>>() {
                @Override
                public Observable<PayPromotion> call(Boolean isInit) {
                    return httpTransport.checkPayPromotion(id, CommonQueryMap.build(params), channelId);
                }
            });
        }
        /**
         * Plain service; trackList is forwarded as a query value here, not a form field.
         */
        @Override
        public Observable<PayPromotion> getPayPromotionInfo(@Query("id") int id, @QueryMap Map<String, String> params,
                                                            @Query("channelId") String channelId, @Query("trackList") String trackList,
                                                            @Query("promotionId") String promotionId) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<PayPromotion>>() {
                @Override
                public Observable<PayPromotion> call(Boolean isInit) {
                    return httpTransport.getPayPromotionInfo(id, CommonQueryMap.build(params), channelId, trackList, promotionId);
                }
            });
        }

        /**
         * Two stages of flatMap multiply emissions: one init value followed by one account-ready
         * value gives one request, while an account-ready stream that emits twice after a single
         * init value gives two requests.
         */
        @Override
        public Observable<BixbyPromotionCheck> checkBixbyPromotion(@Query("id") int id, @QueryMap Map<String, String> params,
                @Query("channelId") String channelId) {
            // waits for the secondary init signal as well before requesting
            return observeInitialized()
                    .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(Boolean aBoolean) {
                            // The init value is dropped; the account-ready stream's value is what
                            // the next stage receives as isInit, and it is not inspected either.
                            return observeAccountReady();
                        }
                    })
                    .flatMap(new Func1<Boolean, Observable<BixbyPromotionCheck>>() {
                        @Override
                        public Observable<BixbyPromotionCheck> call(Boolean isInit) {
                            // Reached only after both signals; uses the plain service like the
                            // other promotion calls.
                            return httpTransport.checkBixbyPromotion(id, CommonQueryMap.build(params), channelId);
                        }
                    });
        }

        /**
         * Unlike the check above, this POST waits only for the init signal, not for the
         * account-ready one.
         */
        @Override
        public Observable<BixbyPromotion> getBixbyPromotion(@Query("id") int id, @QueryMap Map<String, String> params,
                @Query("channelId") String channelId) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<BixbyPromotion>>() {
                @Override
                public Observable<BixbyPromotion> call(Boolean isInit) {
                    return httpTransport.getBixbyPromotion(id, CommonQueryMap.build(params), channelId);
                }
            });
        }

        /**
         * Plain service; type and contentId are forwarded after the built map.
         */
        @Override
        public Observable<FavoriteCheck> checkFavorite(@Query("id") int id, @QueryMap Map<String, String> params,
                @Query("type") String type, @Query("contentId") String contentId) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<FavoriteCheck>>() {
                @Override
                public Observable<FavoriteCheck> call(Boolean isInit) {
                    return httpTransport.checkFavorite(id, CommonQueryMap.build(params), type, contentId);
                }
            });
        }

        /**
         * Plain service; the history object is forwarded as the body, and the request fails if it
         * is null, since a body value must not be null.
         */
        @Override
        public Observable<ResponseModel> sendHistory(@Query("id") int id, @QueryMap Map<String, String> params, @Body UpdateModPlayHistory request) {
            return observeInitialized().flatMap(new Func1<Boolean, Observable<ResponseModel>>() {
                @Override
                public Observable<ResponseModel> call(Boolean isInit) {
                    return httpTransport.sendHistory(id, CommonQueryMap.build(params), request);
                }
            });
        }

    }
}
