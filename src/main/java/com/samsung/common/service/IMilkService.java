// Java form of the IMilkService binder interface as aidl writes it; it takes a Java-form binder interface, which an .aidl file cannot import.
package com.samsung.common.service;
/**
 * Binder contract for the service. Callers get an instance from Stub.asInterface: either the
 * in-process Stub subclass itself, or a Proxy that writes each call's arguments into a Parcel,
 * sends it under a numbered transaction code and reads the reply. The service side extends Stub,
 * whose onTransact decodes the same Parcel in the same order and calls the matching method. Both
 * sides must agree on the descriptor string, on every transaction code and on the exact write and
 * read order of every argument.
 */
public interface IMilkService extends android.os.IInterface
{
  /** Default implementation for IMilkService. */
  public static class Default implements com.samsung.common.service.IMilkService
  {
    /**
     * Every method here ignores its arguments and does no work: int methods give 0, boolean ones
     * false, object ones null, and void ones return at once. Once passed to Stub.setDefaultImpl,
     * this object is what a Proxy calls when the remote side reports a transaction as unhandled.
     */
    @Override public int getStoreMainPage(int ownerId) throws android.os.RemoteException
    {
      return 0;
    }
    /**
     * genreCode is never read, so a caller that falls back here gets 0 whatever genre it asked
     * for.
     */
    @Override public int getStoreTopNewUpdate(int ownerId, java.lang.String genreCode) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getStoreDisplayDetailPage(int ownerId, java.lang.String displayId, int pageNumber, java.lang.String displayType, java.lang.String genreCode) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getEventList(int ownerId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getAlbumInfo(int ownerId, java.lang.String albumId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getAlbumTracks(int ownerId, java.lang.String albumId, int page) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getTrackDetailInfo(int ownerId, java.lang.String trackId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getTopChartTracks(int ownerId, java.lang.String genreCode, java.lang.String displayType, int page) throws android.os.RemoteException
    {
      return 0;
    }
    /**
     * Returns 0 without keeping cb, so a callback registered through this fallback never hears
     * from this object, and unregisterCallback below has nothing to remove.
     */
    @Override public int registerCallback(com.samsung.common.service.IMilkServiceCallback cb) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public void unregisterCallback(com.samsung.common.service.IMilkServiceCallback cb) throws android.os.RemoteException
    {
    }
    /**
     * A no-op. A Proxy stop call that falls back here completes silently, with no exception and no
     * effect.
     */
    @Override public void stop() throws android.os.RemoteException
    {
    }
    /**
     * The fallback getUser yields null, the same value a remote Stub sends when its own getUser
     * returns null, so callers must null-check on either path.
     */
    @Override public com.samsung.common.model.UserInfo getUser(int ownerId) throws android.os.RemoteException
    {
      return null;
    }
    @Override public int getStoreData(int ownerId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int startPrefetch(int ownerId, boolean isWifiOn) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int replaceDeepLinkStation(int ownerId, com.samsung.common.model.Station station, java.lang.String stationName, boolean isDeeplink) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int addFavoriteStation(int ownerId, com.samsung.common.model.Station station, java.lang.String stationName, boolean isDeeplink) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int removeFavoriteStations(int ownerId, java.util.List<java.lang.String> idList) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int updateFavoriteStationOrdinals(int ownerId, java.util.List<java.lang.String> idList) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int updateBlockedTrack(int ownerId, com.samsung.common.model.Station station) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getAllFavoriteStations(int ownerId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int createPersonalStation(int ownerId, com.samsung.common.model.Track track, java.util.List<com.samsung.common.model.Artist> artists, boolean isDeeplink) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int removePersonalStation(int ownerId, java.util.List<java.lang.String> idList) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int updatePersonalStations(int ownerId, java.util.List<com.samsung.common.model.mystation.UpdatedStation> idList) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getStationInfo(int ownerId, java.lang.String stationId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getPersonalStation(int ownerId, java.lang.String stationId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getAllPersonalStations(int ownerId) throws android.os.RemoteException
    {
      return 0;
    }
    /**
     * Nothing is read from settingMap or removedMyStationList, and 0 comes back whatever
     * forceSettings says.
     */
    @Override public int saveSettings(int ownerId, java.util.Map settingMap, java.util.List<java.lang.String> removedMyStationList, boolean forceSettings) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int loadSettings(int ownerId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int noticeList(int ownerId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getPlayHistory(int ownerId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int addPlayHistory(int ownerId, java.util.List<com.samsung.common.model.PlayHistory> playHistoryList) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int deletePlayHistory(int ownerId, java.util.List<com.samsung.common.model.PlayHistory> playHistoryList) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int verifyTracks(int ownerId, java.util.List<java.lang.String> trackIdList, int type) throws android.os.RemoteException
    {
      return 0;
    }
    /**
     * The Intent and both flags are ignored and nothing is started; the caller only sees 0.
     */
    @Override public int requestAccountLogin(int ownerId, android.content.Intent intent, boolean startNow, boolean extraFlag) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int requestDeviceLogin(int ownerId, boolean loginFlag, boolean extraFlag) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int renewAccessToken(int ownerId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int updateUserInfo(int ownerId, java.lang.String value, com.samsung.common.model.PushInfo pushInfo) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getPaymentDataSubscription(int ownerId, com.samsung.common.billing.PurchasableSubscription mPurchasableSubscription) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int updateSubscription(int ownerId, com.samsung.common.model.purchase.Subscription mPurchasableSubscription) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getPaymentDataTrack(int ownerId, java.lang.String productId, java.lang.String orderId, boolean isPayOn) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getBillingUpdateVersion(int ownerId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getPurchasedTracks(int ownerId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int completeOrder(int ownerId, java.lang.String orderId, java.lang.String purchaseData) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int updatePurchasedTrack(int ownerId, com.samsung.common.model.purchase.PurchasedTrack purchasedTrack) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int insertPurchasedTrack(int ownerId, java.util.List<com.samsung.common.billing.PurchasableTrack> tracks) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getVoucher(int ownerId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int registerVoucher(int ownerId, java.lang.String code) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int redeemVoucher(int ownerId, com.samsung.common.model.purchase.Voucher voucher) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int checkReadVoucher(int ownerId, com.samsung.common.model.purchase.Voucher voucher) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getPurchasedSubscriptions(int ownerId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int adjustment(int ownerId, com.samsung.common.model.Track firstTrack, com.samsung.common.model.Track secondTrack, int firstValue, int secondValue) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getTrackPlayDevicePermission(int ownerId) throws android.os.RemoteException
    {
      return 0;
    }
    /**
     * Unlike most methods, startSync takes no ownerId; the fallback still just returns 0.
     */
    @Override public int startSync() throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getArtistInfo(int ownerId, java.lang.String artistId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getArtistTracks(int ownerId, java.lang.String artistId, int startPage, java.lang.String degree) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getArtistAlbums(int ownerId, java.lang.String artistId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getArtistRelatedArtists(int ownerId, java.lang.String artistId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getArtistMusicVideos(int ownerId, java.lang.String artistId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getMilkRadios(int ownerId, java.lang.String sectionId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getSearchPresets(int ownerId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getSearchAutoCompletes(int ownerId, java.lang.String keyword) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getSearchResults(int ownerId, java.lang.String keyword, java.lang.String displayType, java.lang.String sortOrder, java.lang.String filter, boolean autoCompletedSeed, boolean textOnlySeed) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int seedSearchAutoCompletes(int ownerId, java.lang.String keyword, java.lang.String seednBuf) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getOnDeviceRecommendSearchKeywords(int ownerId, java.lang.String keyword) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int seedSearch(int ownerId, java.lang.String keyword, java.lang.String seednBuf) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getPickList(int ownerId, int row) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getPickDetail(int ownerId, java.lang.String displayId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getOrderTrackDownloadVerification(int ownerId, java.lang.String trackId, boolean toCart) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getOrderSubscriptionDeduction(int ownerId, java.util.List<com.samsung.common.model.purchase.CartItem> list, java.util.List<java.lang.String> idList) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getOrderDownloadTrack(int ownerId, java.util.List<java.lang.String> idList, java.lang.String benefitType, java.lang.String using) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int createPlaylist(int ownerId, java.lang.String name) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getPlaylist(int ownerId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int updatePlaylist(int ownerId, com.samsung.common.model.playlist.PlaylistRequest playlistRequest) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int deletePlaylist(int ownerId, java.util.List<java.lang.String> playlistIds) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int addPlaylistTracks(int ownerId, java.lang.String playlistId, java.util.List<com.samsung.common.model.SimpleTrack> playlistTrackInfo) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getPlaylistTracks(int ownerId, java.lang.String playlistId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int updatePlaylistTracks(int ownerId, java.lang.String playlistId, com.samsung.common.model.playlist.PlaylistTrackRequest updatePlaylistTrackRequest) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int deletePlaylistTracks(int ownerId, java.lang.String playlistId, java.util.List<java.lang.String> playlistTrackIds) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int addFavorite(int ownerId, java.lang.String favoriteType, java.util.List<com.samsung.common.model.favorite.FavoriteTrackRequest> trackId, java.util.List<com.samsung.common.model.favorite.FavoriteAlbumRequest> albumId, java.util.List<com.samsung.common.model.favorite.FavoriteArtistRequest> artistId, java.util.List<com.samsung.common.model.favorite.FavoriteMilkPickRequest> milkPickId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int deleteFavorite(int ownerId, java.lang.String favoriteType, java.util.List<java.lang.String> favoriteId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getFavorite(int ownerId, java.lang.String favoriteType) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int checkFavorite(int ownerId, java.lang.String favoriteType, java.lang.String favoriteId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getMusicVideoPlay(int ownerId, java.util.List<java.lang.String> mvId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int adjustmentMusicVideo(int ownerId, long currentTime, long duration, com.samsung.common.model.musicvideo.MusicVideoPlay musicVideoPlay) throws android.os.RemoteException
    {
      return 0;
    }
    /**
     * getServerTime is the only method with a long result. The fallback returns 0L rather than any
     * clock reading, so it is not the device time either.
     */
    @Override public long getServerTime() throws android.os.RemoteException
    {
      return 0L;
    }
    @Override public int requestLyric(int ownerId, java.lang.String trackId, java.lang.String url, int type) throws android.os.RemoteException
    {
      return 0;
    }
    /**
     * removeCartItem has no ownerId either; the fallback drops trackIdList unread.
     */
    @Override public int removeCartItem(java.util.List<java.lang.String> trackIdList) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getDownloadableDeivces(int ownerId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int deleteDownloadableDeivces(int ownerId, com.samsung.common.model.DeleteDeviceListInfo deleteDeviceListInfo) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public void subscribeAdScheduler(boolean bSubscribe) throws android.os.RemoteException
    {
    }
    /**
     * The fallback always answers false, so a caller gating a video ad on this result shows none.
     */
    @Override public boolean shouldDisplayVideoAd() throws android.os.RemoteException
    {
      return false;
    }
    @Override public void setVideoAdPlayTime(long videoPlayTime) throws android.os.RemoteException
    {
    }
    /**
     * Returns false whatever enable is, and no mode is changed.
     */
    @Override public boolean setDormancyMode(boolean enable) throws android.os.RemoteException
    {
      return false;
    }
    @Override public int uploadErrorLog(int ownerId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int requestPopupList(int ownerId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getSupportFeatureDevice(int ownerId, java.lang.String operationType) throws android.os.RemoteException
    {
      return 0;
    }
    /**
     * The popup is ignored, so no do-not-show time is recorded through this fallback.
     */
    @Override public void updateDoNotShowTime(com.samsung.common.model.Popup popup) throws android.os.RemoteException
    {
    }
    @Override public void deleteExpiredPopups(java.lang.String lastCheckTime) throws android.os.RemoteException
    {
    }
    /**
     * Reports not signed in whenever this fallback answers.
     */
    @Override public boolean isSignedIn() throws android.os.RemoteException
    {
      return false;
    }
    @Override public void setSleepTimer(long millis) throws android.os.RemoteException
    {
    }
    @Override public void releaseSleepTimer() throws android.os.RemoteException
    {
    }
    @Override public void syncLocalMusic() throws android.os.RemoteException
    {
    }
    /**
     * Returns null rather than echoing defaultName back, so callers that fall back here get no
     * name at all.
     */
    @Override public java.lang.String getProperStationName(java.lang.String defaultName) throws android.os.RemoteException
    {
      return null;
    }
    @Override public void sendServerErrorLog(int ownerId, com.samsung.common.model.ErrorLog errorLog) throws android.os.RemoteException
    {
    }
    @Override public int getMusicCateogoryList(int ownerId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getCategoryDetailGenreChartsInfo(int ownerId, java.lang.String genreCode, java.lang.String sequence, int page) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getCategoryDetailGenreAlbumsInfo(int ownerId, java.lang.String genreCode, java.lang.String sequence, int page) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getCategoryDetailGenreArtistsInfo(int ownerId, java.lang.String genreCode, java.lang.String sequence, int page) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getCategoryDetailPeriodChartsInfo(int ownerId, java.lang.String genreCode, java.lang.String sequence, java.lang.String period) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getCategoryDetailPeriodAlbumsInfo(int ownerId, java.lang.String genreCode, java.lang.String sequence, java.lang.String period, int page) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getCategoryDetailPeriodArtistsInfo(int ownerId, java.lang.String genreCode, java.lang.String sequence, java.lang.String period, int page) throws android.os.RemoteException
    {
      return 0;
    }
    /**
     * files is never read, so nothing is deleted by the fallback.
     */
    @Override public void deleteFiles(java.util.List<java.lang.String> files) throws android.os.RemoteException
    {
    }
    @Override public int createSmartStation(int ownerId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int addSmartStationToMyStation(int ownerId, java.lang.String seedName, java.lang.String seedId, boolean isCreateSmartStation) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int addToDBAfterGetCreatedSmartStation(int ownerId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int checkSubscriptionUser(int ownerId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int checkPayPromotion(int ownerId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getPayPromotionInfo(int ownerId, java.lang.String code, java.lang.String sPromoSource) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getRecommendStationinfo(int ownerId, java.lang.String id) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int checkBixbyPromotion(int ownerId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getBixbyPromotion(int ownerId) throws android.os.RemoteException
    {
      return 0;
    }
    /**
     * The fallback access token is null, never an empty string.
     */
    @Override public java.lang.String getAccessToken(int ownerId) throws android.os.RemoteException
    {
      return null;
    }
    @Override public int getBixbyRuleStations(int ownerId, java.lang.String ruleId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int sendModPlayHistory(int ownerId, java.util.List<com.samsung.common.model.ModPlayHistory> modPlayHistoryList) throws android.os.RemoteException
    {
      return 0;
    }
    /**
     * Gives null, so writing this object where a binder is expected sends a null binder; it only
     * works as an in-process fallback.
     */
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.samsung.common.service.IMilkService
  {
    /**
     * Interface token shared by both sides. Proxy writes it first in every request, onTransact
     * checks it with enforceInterface, and attachInterface uses it as the key that
     * queryLocalInterface matches in asInterface.
     */
    private static final java.lang.String DESCRIPTOR = "com.samsung.common.service.IMilkService";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registers this object under DESCRIPTOR, so that inside the same process
      // queryLocalInterface on this binder returns the object itself and asInterface can skip the
      // Proxy.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.samsung.common.service.IMilkService interface,
     * generating a proxy if needed.
     */
    public static com.samsung.common.service.IMilkService asInterface(android.os.IBinder obj)
    {
      // A null binder maps to null rather than to a Proxy, so callers must check the result before
      // use.
      if ((obj==null)) {
        return null;
      }
      // Non-null only when obj is a Stub in this process that attached DESCRIPTOR; for a binder
      // from another process it is null.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // The instanceof test keeps out a local object registered under the same descriptor that
      // does not implement this interface; such an object falls through to a Proxy instead.
      if (((iin!=null)&&(iin instanceof com.samsung.common.service.IMilkService))) {
        return ((com.samsung.common.service.IMilkService)iin);
      }
      // Each call builds a new Proxy, so two asInterface results for the same remote binder are
      // distinct objects; compare their asBinder() results rather than the wrappers.
      return new com.samsung.common.service.IMilkService.Stub.Proxy(obj);
    }
    /**
     * The Stub is its own binder, so passing the service object where an IBinder is needed hands
     * out this very instance.
     */
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    /**
     * Entry point for every incoming call. code picks the method, data holds the arguments in the
     * order Proxy wrote them, and reply receives a no-exception marker followed by any result.
     * Returning true tells the binder layer the code was handled; only the default branch can
     * return false. For calls from another process this runs on a binder pool thread, not on the
     * caller's thread.
     */
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      // Each case must read exactly the values its Proxy method wrote, in the same order and with
      // the same types. Reading one int too few or too many shifts every later argument in that
      // request.
      switch (code)
      {
        // Answers the standard descriptor query with DESCRIPTOR. The query is handled before any
        // token check, because such a request carries no token.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        // Code 1 (FIRST_CALL_TRANSACTION + 0). Request after the token: ownerId. Reply: the
        // no-exception marker, then the int result.
        case TRANSACTION_getStoreMainPage:
        {
          // Throws SecurityException when the token Proxy wrote first is not DESCRIPTOR. It also
          // moves the read position past the token, so the following readInt sees ownerId.
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.getStoreMainPage(_arg0);
          // Must come before the result. Proxy calls readException before readInt, and an int
          // written first would be taken as an exception code.
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 2: ownerId, then genreCode as a string. A null genreCode written by Proxy reads
        // back as null, not as an empty string.
        case TRANSACTION_getStoreTopNewUpdate:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _result = this.getStoreTopNewUpdate(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 3. Five arguments are read in declaration order: ownerId, displayId, pageNumber,
        // displayType, genreCode. Ints and strings alternate here, so moving pageNumber past a
        // neighbouring string would misread the rest of the request.
        case TRANSACTION_getStoreDisplayDetailPage:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _arg2;
          _arg2 = data.readInt();
          java.lang.String _arg3;
          _arg3 = data.readString();
          java.lang.String _arg4;
          _arg4 = data.readString();
          int _result = this.getStoreDisplayDetailPage(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 4. Only ownerId travels, and the int result goes back unchanged, with no range
        // check on either side.
        case TRANSACTION_getEventList:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.getEventList(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 5: ownerId, then albumId, mirrored by Proxy.getAlbumInfo.
        case TRANSACTION_getAlbumInfo:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _result = this.getAlbumInfo(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 6: ownerId, albumId, then page as an int. page is passed through unchecked, so zero
        // or negative values reach the implementation.
        case TRANSACTION_getAlbumTracks:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _arg2;
          _arg2 = data.readInt();
          int _result = this.getAlbumTracks(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 7: ownerId and trackId. This is the same shape as getAlbumInfo but under a distinct
        // code, so the two cannot be swapped on one side only without the wrong method running.
        case TRANSACTION_getTrackDetailInfo:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _result = this.getTrackDetailInfo(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 8: ownerId, genreCode, displayType, page. The two strings are adjacent, so
        // reordering them would not fail to parse; it would silently swap their values.
        case TRANSACTION_getTopChartTracks:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          int _arg3;
          _arg3 = data.readInt();
          int _result = this.getTopChartTracks(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 9. The callback arrives as a strong binder and is turned back into an
        // IMilkServiceCallback through its own Stub.asInterface. A null cb from the caller becomes
        // a null binder and then null here.
        case TRANSACTION_registerCallback:
        {
          data.enforceInterface(descriptor);
          com.samsung.common.service.IMilkServiceCallback _arg0;
          _arg0 = com.samsung.common.service.IMilkServiceCallback.Stub.asInterface(data.readStrongBinder());
          int _result = this.registerCallback(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 10. The callback is rebuilt the same way as in registerCallback. The method is
        // void, so the reply holds only the no-exception marker.
        case TRANSACTION_unregisterCallback:
        {
          data.enforceInterface(descriptor);
          com.samsung.common.service.IMilkServiceCallback _arg0;
          _arg0 = com.samsung.common.service.IMilkServiceCallback.Stub.asInterface(data.readStrongBinder());
          this.unregisterCallback(_arg0);
          reply.writeNoException();
          return true;
        }
        // Code 11. The request carries nothing beyond the token, and the reply carries just the
        // no-exception marker.
        case TRANSACTION_stop:
        {
          data.enforceInterface(descriptor);
          this.stop();
          reply.writeNoException();
          return true;
        }
        // Code 12. UserInfo is written behind a presence int: 1 followed by its parcel when
        // non-null, 0 alone when null. PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the
        // object is a return value.
        case TRANSACTION_getUser:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          com.samsung.common.model.UserInfo _result = this.getUser(_arg0);
          reply.writeNoException();
          if ((_result!=null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        // Code 13: ownerId only.
        case TRANSACTION_getStoreData:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.getStoreData(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 14. isWifiOn travels as an int and any non-zero value reads as true, so Proxy's 1
        // or 0 maps back exactly.
        case TRANSACTION_startPrefetch:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          boolean _arg1;
          _arg1 = (0!=data.readInt());
          int _result = this.startPrefetch(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 15. The Station is optional on the wire: a leading 0 means null and nothing more is
        // read for it; otherwise Station.CREATOR consumes its fields. stationName and isDeeplink
        // follow, in that order.
        case TRANSACTION_replaceDeepLinkStation:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          com.samsung.common.model.Station _arg1;
          if ((0!=data.readInt())) {
            _arg1 = com.samsung.common.model.Station.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          java.lang.String _arg2;
          _arg2 = data.readString();
          boolean _arg3;
          _arg3 = (0!=data.readInt());
          int _result = this.replaceDeepLinkStation(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 16. Same layout as replaceDeepLinkStation (ownerId, optional Station, name, flag),
        // but dispatched to addFavoriteStation.
        case TRANSACTION_addFavoriteStation:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          com.samsung.common.model.Station _arg1;
          if ((0!=data.readInt())) {
            _arg1 = com.samsung.common.model.Station.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          java.lang.String _arg2;
          _arg2 = data.readString();
          boolean _arg3;
          _arg3 = (0!=data.readInt());
          int _result = this.addFavoriteStation(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 17: ownerId, then a string list. A null list from Proxy arrives as null, and an
        // empty one as an empty ArrayList.
        case TRANSACTION_removeFavoriteStations:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.util.List<java.lang.String> _arg1;
          _arg1 = data.createStringArrayList();
          int _result = this.removeFavoriteStations(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 18, the same shape as removeFavoriteStations. createStringArrayList keeps the
        // element order Proxy wrote.
        case TRANSACTION_updateFavoriteStationOrdinals:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.util.List<java.lang.String> _arg1;
          _arg1 = data.createStringArrayList();
          int _result = this.updateFavoriteStationOrdinals(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 19: ownerId, then a Station behind a presence int. The method receives null when
        // the flag is 0.
        case TRANSACTION_updateBlockedTrack:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          com.samsung.common.model.Station _arg1;
          if ((0!=data.readInt())) {
            _arg1 = com.samsung.common.model.Station.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          int _result = this.updateBlockedTrack(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 20: ownerId only.
        case TRANSACTION_getAllFavoriteStations:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.getAllFavoriteStations(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 21: ownerId, an optional Track behind a presence int, the Artist list rebuilt
        // element by element with Artist.CREATOR, then isDeeplink. The single object and the list
        // mark null differently: a flag int for the Track, a length prefix for the list.
        case TRANSACTION_createPersonalStation:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          com.samsung.common.model.Track _arg1;
          if ((0!=data.readInt())) {
            _arg1 = com.samsung.common.model.Track.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          java.util.List<com.samsung.common.model.Artist> _arg2;
          _arg2 = data.createTypedArrayList(com.samsung.common.model.Artist.CREATOR);
          boolean _arg3;
          _arg3 = (0!=data.readInt());
          int _result = this.createPersonalStation(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 22: ownerId plus a string id list.
        case TRANSACTION_removePersonalStation:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.util.List<java.lang.String> _arg1;
          _arg1 = data.createStringArrayList();
          int _result = this.removePersonalStation(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 23. idList holds UpdatedStation objects rather than strings and is rebuilt with
        // UpdatedStation.CREATOR.
        case TRANSACTION_updatePersonalStations:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.util.List<com.samsung.common.model.mystation.UpdatedStation> _arg1;
          _arg1 = data.createTypedArrayList(com.samsung.common.model.mystation.UpdatedStation.CREATOR);
          int _result = this.updatePersonalStations(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 24: ownerId, then stationId.
        case TRANSACTION_getStationInfo:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _result = this.getStationInfo(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 25: ownerId, then stationId, the same layout as getStationInfo.
        case TRANSACTION_getPersonalStation:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _result = this.getPersonalStation(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 26: ownerId only.
        case TRANSACTION_getAllPersonalStations:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.getAllPersonalStations(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 27. The map is read with readHashMap using the Stub class's loader, which is what
        // lets Parcelable or Serializable values inside it be rebuilt. The removed-station list
        // and forceSettings follow the map.
        case TRANSACTION_saveSettings:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.util.Map _arg1;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg1 = data.readHashMap(cl);
          java.util.List<java.lang.String> _arg2;
          _arg2 = data.createStringArrayList();
          boolean _arg3;
          _arg3 = (0!=data.readInt());
          int _result = this.saveSettings(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 28: ownerId only.
        case TRANSACTION_loadSettings:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.loadSettings(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 29: ownerId only.
        case TRANSACTION_noticeList:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.noticeList(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 30: ownerId only.
        case TRANSACTION_getPlayHistory:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.getPlayHistory(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 31: ownerId, then a PlayHistory list built with PlayHistory.CREATOR.
        case TRANSACTION_addPlayHistory:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.util.List<com.samsung.common.model.PlayHistory> _arg1;
          _arg1 = data.createTypedArrayList(com.samsung.common.model.PlayHistory.CREATOR);
          int _result = this.addPlayHistory(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 32. The layout is identical to addPlayHistory; only the code and the target method
        // differ.
        case TRANSACTION_deletePlayHistory:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.util.List<com.samsung.common.model.PlayHistory> _arg1;
          _arg1 = data.createTypedArrayList(com.samsung.common.model.PlayHistory.CREATOR);
          int _result = this.deletePlayHistory(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 33: ownerId, the string list, then the int type, which is read last because Proxy
        // writes it last.
        case TRANSACTION_verifyTracks:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.util.List<java.lang.String> _arg1;
          _arg1 = data.createStringArrayList();
          int _arg2;
          _arg2 = data.readInt();
          int _result = this.verifyTracks(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 34. The Intent is rebuilt with Intent.CREATOR behind a presence int, so its extras
        // cross the process boundary as parcelled data. startNow and extraFlag follow as 1 or 0
        // ints.
        case TRANSACTION_requestAccountLogin:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          android.content.Intent _arg1;
          if ((0!=data.readInt())) {
            _arg1 = android.content.Intent.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          boolean _arg2;
          _arg2 = (0!=data.readInt());
          boolean _arg3;
          _arg3 = (0!=data.readInt());
          int _result = this.requestAccountLogin(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 35: ownerId, then two flags with loginFlag first. Both are ints decoded with a
        // non-zero test.
        case TRANSACTION_requestDeviceLogin:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          boolean _arg1;
          _arg1 = (0!=data.readInt());
          boolean _arg2;
          _arg2 = (0!=data.readInt());
          int _result = this.requestDeviceLogin(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 36: ownerId only.
        case TRANSACTION_renewAccessToken:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.renewAccessToken(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 37: ownerId, the value string, then an optional PushInfo behind a presence int.
        case TRANSACTION_updateUserInfo:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          com.samsung.common.model.PushInfo _arg2;
          if ((0!=data.readInt())) {
            _arg2 = com.samsung.common.model.PushInfo.CREATOR.createFromParcel(data);
          }
          else {
            _arg2 = null;
          }
          int _result = this.updateUserInfo(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 38: ownerId, then an optional PurchasableSubscription rebuilt with its CREATOR.
        case TRANSACTION_getPaymentDataSubscription:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          com.samsung.common.billing.PurchasableSubscription _arg1;
          if ((0!=data.readInt())) {
            _arg1 = com.samsung.common.billing.PurchasableSubscription.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          int _result = this.getPaymentDataSubscription(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 39: ownerId, then an optional Subscription. It travels in the same flag-then-body
        // form as the other single objects.
        case TRANSACTION_updateSubscription:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          com.samsung.common.model.purchase.Subscription _arg1;
          if ((0!=data.readInt())) {
            _arg1 = com.samsung.common.model.purchase.Subscription.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          int _result = this.updateSubscription(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 40: ownerId, productId, orderId, isPayOn. productId and orderId are adjacent
        // strings, so only matching code on both sides keeps them apart.
        case TRANSACTION_getPaymentDataTrack:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          boolean _arg3;
          _arg3 = (0!=data.readInt());
          int _result = this.getPaymentDataTrack(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 41: ownerId only.
        case TRANSACTION_getBillingUpdateVersion:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.getBillingUpdateVersion(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 42: ownerId only.
        case TRANSACTION_getPurchasedTracks:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.getPurchasedTracks(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 43: ownerId, orderId, purchaseData. Both strings are passed through unchanged, and
        // a null either way stays null.
        case TRANSACTION_completeOrder:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          int _result = this.completeOrder(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 44: ownerId, then an optional PurchasedTrack.
        case TRANSACTION_updatePurchasedTrack:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          com.samsung.common.model.purchase.PurchasedTrack _arg1;
          if ((0!=data.readInt())) {
            _arg1 = com.samsung.common.model.purchase.PurchasedTrack.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          int _result = this.updatePurchasedTrack(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 45: ownerId, then a PurchasableTrack list built with its CREATOR.
        case TRANSACTION_insertPurchasedTrack:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.util.List<com.samsung.common.billing.PurchasableTrack> _arg1;
          _arg1 = data.createTypedArrayList(com.samsung.common.billing.PurchasableTrack.CREATOR);
          int _result = this.insertPurchasedTrack(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 46: ownerId only.
        case TRANSACTION_getVoucher:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.getVoucher(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 47: ownerId, then the code string.
        case TRANSACTION_registerVoucher:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _result = this.registerVoucher(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 48: ownerId, then an optional Voucher.
        case TRANSACTION_redeemVoucher:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          com.samsung.common.model.purchase.Voucher _arg1;
          if ((0!=data.readInt())) {
            _arg1 = com.samsung.common.model.purchase.Voucher.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          int _result = this.redeemVoucher(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 49. Same layout as redeemVoucher: an optional Voucher after ownerId.
        case TRANSACTION_checkReadVoucher:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          com.samsung.common.model.purchase.Voucher _arg1;
          if ((0!=data.readInt())) {
            _arg1 = com.samsung.common.model.purchase.Voucher.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          int _result = this.checkReadVoucher(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 50: ownerId only.
        case TRANSACTION_getPurchasedSubscriptions:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.getPurchasedSubscriptions(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 51. Two optional Tracks, each behind its own presence int, then firstValue and
        // secondValue. Example: with firstTrack null and secondTrack set, the stream after ownerId
        // reads 0, 1, secondTrack's fields, firstValue, secondValue.
        case TRANSACTION_adjustment:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          com.samsung.common.model.Track _arg1;
          if ((0!=data.readInt())) {
            _arg1 = com.samsung.common.model.Track.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          com.samsung.common.model.Track _arg2;
          if ((0!=data.readInt())) {
            _arg2 = com.samsung.common.model.Track.CREATOR.createFromParcel(data);
          }
          else {
            _arg2 = null;
          }
          int _arg3;
          _arg3 = data.readInt();
          int _arg4;
          _arg4 = data.readInt();
          int _result = this.adjustment(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 52: ownerId only.
        case TRANSACTION_getTrackPlayDevicePermission:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.getTrackPlayDevicePermission(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 53. There is no ownerId; the request holds only the token.
        case TRANSACTION_startSync:
        {
          data.enforceInterface(descriptor);
          int _result = this.startSync();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 54: ownerId, then artistId.
        case TRANSACTION_getArtistInfo:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _result = this.getArtistInfo(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 55: ownerId, artistId, startPage as an int, then degree as a string.
        case TRANSACTION_getArtistTracks:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _arg2;
          _arg2 = data.readInt();
          java.lang.String _arg3;
          _arg3 = data.readString();
          int _result = this.getArtistTracks(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 56: ownerId, then artistId.
        case TRANSACTION_getArtistAlbums:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _result = this.getArtistAlbums(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 57: ownerId, then artistId, the same shape as the other artist lookups.
        case TRANSACTION_getArtistRelatedArtists:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _result = this.getArtistRelatedArtists(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 58: ownerId, then artistId.
        case TRANSACTION_getArtistMusicVideos:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _result = this.getArtistMusicVideos(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 59: ownerId, then sectionId.
        case TRANSACTION_getMilkRadios:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _result = this.getMilkRadios(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 60: ownerId only.
        case TRANSACTION_getSearchPresets:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.getSearchPresets(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 61: ownerId, then keyword.
        case TRANSACTION_getSearchAutoCompletes:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _result = this.getSearchAutoCompletes(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 62, the longest run of strings: keyword, displayType, sortOrder, filter, then
        // autoCompletedSeed and textOnlySeed as ints. With four adjacent strings, a misordered
        // write still parses and silently swaps values.
        case TRANSACTION_getSearchResults:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          java.lang.String _arg3;
          _arg3 = data.readString();
          java.lang.String _arg4;
          _arg4 = data.readString();
          boolean _arg5;
          _arg5 = (0!=data.readInt());
          boolean _arg6;
          _arg6 = (0!=data.readInt());
          int _result = this.getSearchResults(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 63: ownerId, keyword, seednBuf.
        case TRANSACTION_seedSearchAutoCompletes:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          int _result = this.seedSearchAutoCompletes(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 64: ownerId, then keyword.
        case TRANSACTION_getOnDeviceRecommendSearchKeywords:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _result = this.getOnDeviceRecommendSearchKeywords(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 65: the same three values as seedSearchAutoCompletes, dispatched to seedSearch.
        case TRANSACTION_seedSearch:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          int _result = this.seedSearch(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 66: two ints, ownerId then row.
        case TRANSACTION_getPickList:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          int _result = this.getPickList(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 67: ownerId, then displayId.
        case TRANSACTION_getPickDetail:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _result = this.getPickDetail(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 68: ownerId, trackId, then toCart as a 1 or 0 int.
        case TRANSACTION_getOrderTrackDownloadVerification:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          boolean _arg2;
          _arg2 = (0!=data.readInt());
          int _result = this.getOrderTrackDownloadVerification(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 69. A CartItem list, then a string list, each with its own length prefix, so either
        // one may independently be null or empty.
        case TRANSACTION_getOrderSubscriptionDeduction:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.util.List<com.samsung.common.model.purchase.CartItem> _arg1;
          _arg1 = data.createTypedArrayList(com.samsung.common.model.purchase.CartItem.CREATOR);
          java.util.List<java.lang.String> _arg2;
          _arg2 = data.createStringArrayList();
          int _result = this.getOrderSubscriptionDeduction(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 70: ownerId, the id list, benefitType, using.
        case TRANSACTION_getOrderDownloadTrack:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.util.List<java.lang.String> _arg1;
          _arg1 = data.createStringArrayList();
          java.lang.String _arg2;
          _arg2 = data.readString();
          java.lang.String _arg3;
          _arg3 = data.readString();
          int _result = this.getOrderDownloadTrack(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 71: ownerId, then name.
        case TRANSACTION_createPlaylist:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _result = this.createPlaylist(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 72: ownerId only.
        case TRANSACTION_getPlaylist:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.getPlaylist(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 73: ownerId, then an optional PlaylistRequest.
        case TRANSACTION_updatePlaylist:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          com.samsung.common.model.playlist.PlaylistRequest _arg1;
          if ((0!=data.readInt())) {
            _arg1 = com.samsung.common.model.playlist.PlaylistRequest.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          int _result = this.updatePlaylist(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 74: ownerId, then the playlistIds string list.
        case TRANSACTION_deletePlaylist:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.util.List<java.lang.String> _arg1;
          _arg1 = data.createStringArrayList();
          int _result = this.deletePlaylist(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 75: ownerId, playlistId, then a SimpleTrack list.
        case TRANSACTION_addPlaylistTracks:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.util.List<com.samsung.common.model.SimpleTrack> _arg2;
          _arg2 = data.createTypedArrayList(com.samsung.common.model.SimpleTrack.CREATOR);
          int _result = this.addPlaylistTracks(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 76: ownerId, then playlistId.
        case TRANSACTION_getPlaylistTracks:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _result = this.getPlaylistTracks(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 77: ownerId, playlistId, then an optional PlaylistTrackRequest.
        case TRANSACTION_updatePlaylistTracks:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          com.samsung.common.model.playlist.PlaylistTrackRequest _arg2;
          if ((0!=data.readInt())) {
            _arg2 = com.samsung.common.model.playlist.PlaylistTrackRequest.CREATOR.createFromParcel(data);
          }
          else {
            _arg2 = null;
          }
          int _result = this.updatePlaylistTracks(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 78: ownerId, playlistId, then the id list.
        case TRANSACTION_deletePlaylistTracks:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.util.List<java.lang.String> _arg2;
          _arg2 = data.createStringArrayList();
          int _result = this.deletePlaylistTracks(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 79. After ownerId and favoriteType come four typed lists in fixed order: track,
        // album, artist, then pick requests. Each may independently be null or empty.
        case TRANSACTION_addFavorite:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.util.List<com.samsung.common.model.favorite.FavoriteTrackRequest> _arg2;
          _arg2 = data.createTypedArrayList(com.samsung.common.model.favorite.FavoriteTrackRequest.CREATOR);
          java.util.List<com.samsung.common.model.favorite.FavoriteAlbumRequest> _arg3;
          _arg3 = data.createTypedArrayList(com.samsung.common.model.favorite.FavoriteAlbumRequest.CREATOR);
          java.util.List<com.samsung.common.model.favorite.FavoriteArtistRequest> _arg4;
          _arg4 = data.createTypedArrayList(com.samsung.common.model.favorite.FavoriteArtistRequest.CREATOR);
          java.util.List<com.samsung.common.model.favorite.FavoriteMilkPickRequest> _arg5;
          _arg5 = data.createTypedArrayList(com.samsung.common.model.favorite.FavoriteMilkPickRequest.CREATOR);
          int _result = this.addFavorite(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 80: ownerId, favoriteType, then the id list.
        case TRANSACTION_deleteFavorite:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.util.List<java.lang.String> _arg2;
          _arg2 = data.createStringArrayList();
          int _result = this.deleteFavorite(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 81: ownerId, then favoriteType.
        case TRANSACTION_getFavorite:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _result = this.getFavorite(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 82: ownerId, favoriteType, favoriteId.
        case TRANSACTION_checkFavorite:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          int _result = this.checkFavorite(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 83: ownerId, then the mvId string list.
        case TRANSACTION_getMusicVideoPlay:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.util.List<java.lang.String> _arg1;
          _arg1 = data.createStringArrayList();
          int _result = this.getMusicVideoPlay(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 84. Two longs, currentTime then duration, each read with readLong as 8 bytes, then
        // an optional MusicVideoPlay.
        case TRANSACTION_adjustmentMusicVideo:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          long _arg1;
          _arg1 = data.readLong();
          long _arg2;
          _arg2 = data.readLong();
          com.samsung.common.model.musicvideo.MusicVideoPlay _arg3;
          if ((0!=data.readInt())) {
            _arg3 = com.samsung.common.model.musicvideo.MusicVideoPlay.CREATOR.createFromParcel(data);
          }
          else {
            _arg3 = null;
          }
          int _result = this.adjustmentMusicVideo(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 85. No arguments. The long result is written with writeLong, so Proxy must read it
        // with readLong; readInt would take only half of it.
        case TRANSACTION_getServerTime:
        {
          data.enforceInterface(descriptor);
          long _result = this.getServerTime();
          reply.writeNoException();
          reply.writeLong(_result);
          return true;
        }
        // Code 86: ownerId, trackId, url, then type as an int.
        case TRANSACTION_requestLyric:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          int _arg3;
          _arg3 = data.readInt();
          int _result = this.requestLyric(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 87. There is no ownerId, so the string list is the first value after the token.
        case TRANSACTION_removeCartItem:
        {
          data.enforceInterface(descriptor);
          java.util.List<java.lang.String> _arg0;
          _arg0 = data.createStringArrayList();
          int _result = this.removeCartItem(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 88: ownerId only.
        case TRANSACTION_getDownloadableDeivces:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.getDownloadableDeivces(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 89: ownerId, then an optional DeleteDeviceListInfo.
        case TRANSACTION_deleteDownloadableDeivces:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          com.samsung.common.model.DeleteDeviceListInfo _arg1;
          if ((0!=data.readInt())) {
            _arg1 = com.samsung.common.model.DeleteDeviceListInfo.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          int _result = this.deleteDownloadableDeivces(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 90. One boolean argument, and the reply carries only the marker.
        case TRANSACTION_subscribeAdScheduler:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          this.subscribeAdScheduler(_arg0);
          reply.writeNoException();
          return true;
        }
        // Code 91. The boolean result is encoded as 1 or 0 after the marker.
        case TRANSACTION_shouldDisplayVideoAd:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.shouldDisplayVideoAd();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        // Code 92. One long argument and no result.
        case TRANSACTION_setVideoAdPlayTime:
        {
          data.enforceInterface(descriptor);
          long _arg0;
          _arg0 = data.readLong();
          this.setVideoAdPlayTime(_arg0);
          reply.writeNoException();
          return true;
        }
        // Code 93. A boolean goes in and a boolean comes out, each as a 1 or 0 int.
        case TRANSACTION_setDormancyMode:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          boolean _result = this.setDormancyMode(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        // Code 94: ownerId only.
        case TRANSACTION_uploadErrorLog:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.uploadErrorLog(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 95: ownerId only.
        case TRANSACTION_requestPopupList:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.requestPopupList(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 96: ownerId, then operationType.
        case TRANSACTION_getSupportFeatureDevice:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _result = this.getSupportFeatureDevice(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 97. An optional Popup is the only argument, with no ownerId, and the method is
        // void.
        case TRANSACTION_updateDoNotShowTime:
        {
          data.enforceInterface(descriptor);
          com.samsung.common.model.Popup _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.samsung.common.model.Popup.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.updateDoNotShowTime(_arg0);
          reply.writeNoException();
          return true;
        }
        // Code 98. lastCheckTime arrives as a string and is passed on unparsed.
        case TRANSACTION_deleteExpiredPopups:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.deleteExpiredPopups(_arg0);
          reply.writeNoException();
          return true;
        }
        // Code 99: no arguments, and a boolean result as 1 or 0.
        case TRANSACTION_isSignedIn:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isSignedIn();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        // Code 100: millis as a long, and no result.
        case TRANSACTION_setSleepTimer:
        {
          data.enforceInterface(descriptor);
          long _arg0;
          _arg0 = data.readLong();
          this.setSleepTimer(_arg0);
          reply.writeNoException();
          return true;
        }
        // Code 101: no arguments and no result.
        case TRANSACTION_releaseSleepTimer:
        {
          data.enforceInterface(descriptor);
          this.releaseSleepTimer();
          reply.writeNoException();
          return true;
        }
        // Code 102: no arguments and no result.
        case TRANSACTION_syncLocalMusic:
        {
          data.enforceInterface(descriptor);
          this.syncLocalMusic();
          reply.writeNoException();
          return true;
        }
        // Code 103. A string goes in and a string comes out; null passes through in both
        // directions.
        case TRANSACTION_getProperStationName:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.getProperStationName(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        // Code 104: ownerId, then an optional ErrorLog. The method is void.
        case TRANSACTION_sendServerErrorLog:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          com.samsung.common.model.ErrorLog _arg1;
          if ((0!=data.readInt())) {
            _arg1 = com.samsung.common.model.ErrorLog.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          this.sendServerErrorLog(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        // Code 105: ownerId only.
        case TRANSACTION_getMusicCateogoryList:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.getMusicCateogoryList(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 106: ownerId, genreCode, sequence, page.
        case TRANSACTION_getCategoryDetailGenreChartsInfo:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          int _arg3;
          _arg3 = data.readInt();
          int _result = this.getCategoryDetailGenreChartsInfo(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 107: the same four values as the genre charts case.
        case TRANSACTION_getCategoryDetailGenreAlbumsInfo:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          int _arg3;
          _arg3 = data.readInt();
          int _result = this.getCategoryDetailGenreAlbumsInfo(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 108: the same four values again, for the artists variant.
        case TRANSACTION_getCategoryDetailGenreArtistsInfo:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          int _arg3;
          _arg3 = data.readInt();
          int _result = this.getCategoryDetailGenreArtistsInfo(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 109. Three strings and no page: unlike its two period siblings, this one takes no
        // page int.
        case TRANSACTION_getCategoryDetailPeriodChartsInfo:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          java.lang.String _arg3;
          _arg3 = data.readString();
          int _result = this.getCategoryDetailPeriodChartsInfo(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 110: ownerId, genreCode, sequence, period, then page.
        case TRANSACTION_getCategoryDetailPeriodAlbumsInfo:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          java.lang.String _arg3;
          _arg3 = data.readString();
          int _arg4;
          _arg4 = data.readInt();
          int _result = this.getCategoryDetailPeriodAlbumsInfo(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 111: the same five values as the period albums case.
        case TRANSACTION_getCategoryDetailPeriodArtistsInfo:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          java.lang.String _arg3;
          _arg3 = data.readString();
          int _arg4;
          _arg4 = data.readInt();
          int _result = this.getCategoryDetailPeriodArtistsInfo(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 112. A string list with no ownerId, and the method is void.
        case TRANSACTION_deleteFiles:
        {
          data.enforceInterface(descriptor);
          java.util.List<java.lang.String> _arg0;
          _arg0 = data.createStringArrayList();
          this.deleteFiles(_arg0);
          reply.writeNoException();
          return true;
        }
        // Code 113: ownerId only.
        case TRANSACTION_createSmartStation:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.createSmartStation(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 114: ownerId, seedName, seedId, then the flag as an int.
        case TRANSACTION_addSmartStationToMyStation:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          boolean _arg3;
          _arg3 = (0!=data.readInt());
          int _result = this.addSmartStationToMyStation(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 115: ownerId only.
        case TRANSACTION_addToDBAfterGetCreatedSmartStation:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.addToDBAfterGetCreatedSmartStation(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 116: ownerId only.
        case TRANSACTION_checkSubscriptionUser:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.checkSubscriptionUser(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 117: ownerId only.
        case TRANSACTION_checkPayPromotion:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.checkPayPromotion(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 118: ownerId, code, sPromoSource.
        case TRANSACTION_getPayPromotionInfo:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          int _result = this.getPayPromotionInfo(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 119: ownerId, then id.
        case TRANSACTION_getRecommendStationinfo:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _result = this.getRecommendStationinfo(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 120: ownerId only.
        case TRANSACTION_checkBixbyPromotion:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.checkBixbyPromotion(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 121: ownerId only.
        case TRANSACTION_getBixbyPromotion:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.getBixbyPromotion(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 122. The String result is written with writeString, so a null token reaches the
        // caller as null.
        case TRANSACTION_getAccessToken:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _result = this.getAccessToken(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        // Code 123: ownerId, then ruleId.
        case TRANSACTION_getBixbyRuleStations:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _result = this.getBixbyRuleStations(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Code 124, the last one: ownerId, then a ModPlayHistory list.
        case TRANSACTION_sendModPlayHistory:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.util.List<com.samsung.common.model.ModPlayHistory> _arg1;
          _arg1 = data.createTypedArrayList(com.samsung.common.model.ModPlayHistory.CREATOR);
          int _result = this.sendModPlayHistory(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Unknown codes go to Binder.onTransact, which handles the system-reserved transactions
        // and returns false for anything else. That false is what makes a Proxy's transact return
        // false and try the default implementation.
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.samsung.common.service.IMilkService
    {
      /**
       * The remote service's binder. Every call goes through it, and asBinder hands it back so the
       * Proxy can be passed on or compared by binder.
       */
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      /**
       * Not part of the interface; it returns the local constant without asking the remote side.
       */
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      /**
       * Code 1. The pattern here repeats in every Proxy method: obtain two pooled parcels, write
       * the token and arguments, and transact synchronously. If the remote did not handle the
       * code, fall back to the default implementation; otherwise rethrow any remote exception and
       * read the result. Both parcels are always recycled.
       */
      @Override public int getStoreMainPage(int ownerId) throws android.os.RemoteException
      {
        // Parcels come from a shared pool. Each one obtained here must be recycled exactly once,
        // which the finally block guarantees.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          // Must be the first write, because the Stub's enforceInterface reads it before any
          // argument.
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          // Flag 0 makes the call synchronous: this thread blocks until the remote onTransact
          // returns and fills the reply. If the remote process has died, transact throws
          // DeadObjectException, which is a RemoteException.
          boolean _status = mRemote.transact(Stub.TRANSACTION_getStoreMainPage, _data, _reply, 0);
          // False means the remote side's onTransact did not recognise the code. Only then, and
          // only with a default installed through setDefaultImpl, is the call answered locally.
          // The return inside try still runs the finally block.
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getStoreMainPage(ownerId);
          }
          // Rethrows an exception the remote implementation sent in place of the no-exception
          // marker, so a failure there surfaces here rather than as a result value.
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          // Runs after the result has been copied into _result. Neither parcel may be touched once
          // recycled.
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 2: ownerId, then genreCode. A null genreCode is written as a null string and read
       * back as null.
       */
      @Override public int getStoreTopNewUpdate(int ownerId, java.lang.String genreCode) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(genreCode);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getStoreTopNewUpdate, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getStoreTopNewUpdate(ownerId, genreCode);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 3: ownerId, displayId, pageNumber, displayType, genreCode, the same five-value order
       * the service case reads.
       */
      @Override public int getStoreDisplayDetailPage(int ownerId, java.lang.String displayId, int pageNumber, java.lang.String displayType, java.lang.String genreCode) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(displayId);
          _data.writeInt(pageNumber);
          _data.writeString(displayType);
          _data.writeString(genreCode);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getStoreDisplayDetailPage, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getStoreDisplayDetailPage(ownerId, displayId, pageNumber, displayType, genreCode);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 4, with ownerId as the only argument.
       */
      @Override public int getEventList(int ownerId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getEventList, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getEventList(ownerId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 5: ownerId and albumId.
       */
      @Override public int getAlbumInfo(int ownerId, java.lang.String albumId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(albumId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getAlbumInfo, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getAlbumInfo(ownerId, albumId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 6: ownerId, albumId, page. page is sent unchanged, including zero or negative values.
       */
      @Override public int getAlbumTracks(int ownerId, java.lang.String albumId, int page) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(albumId);
          _data.writeInt(page);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getAlbumTracks, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getAlbumTracks(ownerId, albumId, page);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 7: ownerId and trackId.
       */
      @Override public int getTrackDetailInfo(int ownerId, java.lang.String trackId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(trackId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getTrackDetailInfo, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getTrackDetailInfo(ownerId, trackId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 8: ownerId, genreCode, displayType, page. The strings are written in parameter order,
       * matching the case that reads genreCode first.
       */
      @Override public int getTopChartTracks(int ownerId, java.lang.String genreCode, java.lang.String displayType, int page) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(genreCode);
          _data.writeString(displayType);
          _data.writeInt(page);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getTopChartTracks, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getTopChartTracks(ownerId, genreCode, displayType, page);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 9. The callback crosses as a binder via cb.asBinder(), so the service can call back
       * into this process; a null cb is sent as a null binder. On fallback, the original cb object
       * rather than a binder goes to the default implementation.
       */
      @Override public int registerCallback(com.samsung.common.service.IMilkServiceCallback cb) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((cb!=null))?(cb.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().registerCallback(cb);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 10, the void counterpart. The fallback branch returns early, and the remote path only
       * checks for an exception because there is no result to read.
       */
      @Override public void unregisterCallback(com.samsung.common.service.IMilkServiceCallback cb) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((cb!=null))?(cb.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().unregisterCallback(cb);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      /**
       * Code 11. Only the token is sent, and only an exception check is read back.
       */
      @Override public void stop() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().stop();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      /**
       * Code 12, the one Parcelable result. The presence int is read first: non-zero means a
       * UserInfo follows and is rebuilt with UserInfo.CREATOR, and zero gives null.
       */
      @Override public com.samsung.common.model.UserInfo getUser(int ownerId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.samsung.common.model.UserInfo _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getUser, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getUser(ownerId);
          }
          _reply.readException();
          if ((0!=_reply.readInt())) {
            _result = com.samsung.common.model.UserInfo.CREATOR.createFromParcel(_reply);
          }
          else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 13: ownerId only.
       */
      @Override public int getStoreData(int ownerId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getStoreData, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getStoreData(ownerId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 14: isWifiOn goes out as 1 or 0.
       */
      @Override public int startPrefetch(int ownerId, boolean isWifiOn) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeInt(((isWifiOn)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_startPrefetch, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().startPrefetch(ownerId, isWifiOn);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 15. A null station is sent as a single 0; otherwise 1 is followed by
       * station.writeToParcel with flags 0. stationName and isDeeplink follow, in that order.
       */
      @Override public int replaceDeepLinkStation(int ownerId, com.samsung.common.model.Station station, java.lang.String stationName, boolean isDeeplink) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          if ((station!=null)) {
            _data.writeInt(1);
            station.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          _data.writeString(stationName);
          _data.writeInt(((isDeeplink)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_replaceDeepLinkStation, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().replaceDeepLinkStation(ownerId, station, stationName, isDeeplink);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 16, with the same layout as replaceDeepLinkStation; only the transaction code
       * differs.
       */
      @Override public int addFavoriteStation(int ownerId, com.samsung.common.model.Station station, java.lang.String stationName, boolean isDeeplink) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          if ((station!=null)) {
            _data.writeInt(1);
            station.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          _data.writeString(stationName);
          _data.writeInt(((isDeeplink)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_addFavoriteStation, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().addFavoriteStation(ownerId, station, stationName, isDeeplink);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 17. writeStringList sends a length prefix and then each string, and a null idList is
       * sent so that the service side reads null.
       */
      @Override public int removeFavoriteStations(int ownerId, java.util.List<java.lang.String> idList) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeStringList(idList);
          boolean _status = mRemote.transact(Stub.TRANSACTION_removeFavoriteStations, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().removeFavoriteStations(ownerId, idList);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 18. The ids go out in list order, and the service side rebuilds them in that order.
       */
      @Override public int updateFavoriteStationOrdinals(int ownerId, java.util.List<java.lang.String> idList) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeStringList(idList);
          boolean _status = mRemote.transact(Stub.TRANSACTION_updateFavoriteStationOrdinals, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().updateFavoriteStationOrdinals(ownerId, idList);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 19: ownerId, then the station behind a 1 or 0 presence int.
       */
      @Override public int updateBlockedTrack(int ownerId, com.samsung.common.model.Station station) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          if ((station!=null)) {
            _data.writeInt(1);
            station.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_updateBlockedTrack, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().updateBlockedTrack(ownerId, station);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 20: ownerId only.
       */
      @Override public int getAllFavoriteStations(int ownerId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getAllFavoriteStations, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getAllFavoriteStations(ownerId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 21. The Track goes behind a presence int, then artists with writeTypedList, then
       * isDeeplink. writeTypedList writes each element behind its own presence marker, so null
       * entries in artists come through as null.
       */
      @Override public int createPersonalStation(int ownerId, com.samsung.common.model.Track track, java.util.List<com.samsung.common.model.Artist> artists, boolean isDeeplink) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          if ((track!=null)) {
            _data.writeInt(1);
            track.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          _data.writeTypedList(artists);
          _data.writeInt(((isDeeplink)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_createPersonalStation, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().createPersonalStation(ownerId, track, artists, isDeeplink);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 22: ownerId and the id list.
       */
      @Override public int removePersonalStation(int ownerId, java.util.List<java.lang.String> idList) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeStringList(idList);
          boolean _status = mRemote.transact(Stub.TRANSACTION_removePersonalStation, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().removePersonalStation(ownerId, idList);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 23: a typed list of UpdatedStation rather than strings.
       */
      @Override public int updatePersonalStations(int ownerId, java.util.List<com.samsung.common.model.mystation.UpdatedStation> idList) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeTypedList(idList);
          boolean _status = mRemote.transact(Stub.TRANSACTION_updatePersonalStations, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().updatePersonalStations(ownerId, idList);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 24: ownerId, then stationId.
       */
      @Override public int getStationInfo(int ownerId, java.lang.String stationId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(stationId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getStationInfo, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getStationInfo(ownerId, stationId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 25: ownerId, then stationId.
       */
      @Override public int getPersonalStation(int ownerId, java.lang.String stationId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(stationId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getPersonalStation, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getPersonalStation(ownerId, stationId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 26: ownerId only.
       */
      @Override public int getAllPersonalStations(int ownerId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getAllPersonalStations, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getAllPersonalStations(ownerId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 27. writeMap sends each key and value with writeValue, and a value of a type Parcel
       * cannot marshal makes it throw a RuntimeException before anything is sent.
       * removedMyStationList and forceSettings follow.
       */
      @Override public int saveSettings(int ownerId, java.util.Map settingMap, java.util.List<java.lang.String> removedMyStationList, boolean forceSettings) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeMap(settingMap);
          _data.writeStringList(removedMyStationList);
          _data.writeInt(((forceSettings)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_saveSettings, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().saveSettings(ownerId, settingMap, removedMyStationList, forceSettings);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 28: ownerId only.
       */
      @Override public int loadSettings(int ownerId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_loadSettings, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().loadSettings(ownerId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 29: ownerId only.
       */
      @Override public int noticeList(int ownerId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_noticeList, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().noticeList(ownerId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 30: ownerId only.
       */
      @Override public int getPlayHistory(int ownerId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getPlayHistory, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getPlayHistory(ownerId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 31: ownerId and a PlayHistory typed list.
       */
      @Override public int addPlayHistory(int ownerId, java.util.List<com.samsung.common.model.PlayHistory> playHistoryList) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeTypedList(playHistoryList);
          boolean _status = mRemote.transact(Stub.TRANSACTION_addPlayHistory, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().addPlayHistory(ownerId, playHistoryList);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 32, the same layout as addPlayHistory.
       */
      @Override public int deletePlayHistory(int ownerId, java.util.List<com.samsung.common.model.PlayHistory> playHistoryList) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeTypedList(playHistoryList);
          boolean _status = mRemote.transact(Stub.TRANSACTION_deletePlayHistory, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().deletePlayHistory(ownerId, playHistoryList);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 33. type is written after the list, matching the case that reads it last.
       */
      @Override public int verifyTracks(int ownerId, java.util.List<java.lang.String> trackIdList, int type) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeStringList(trackIdList);
          _data.writeInt(type);
          boolean _status = mRemote.transact(Stub.TRANSACTION_verifyTracks, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().verifyTracks(ownerId, trackIdList, type);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 34. The Intent is written behind a presence int with writeToParcel flags 0; startNow
       * and then extraFlag follow as 1 or 0.
       */
      @Override public int requestAccountLogin(int ownerId, android.content.Intent intent, boolean startNow, boolean extraFlag) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          if ((intent!=null)) {
            _data.writeInt(1);
            intent.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          _data.writeInt(((startNow)?(1):(0)));
          _data.writeInt(((extraFlag)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_requestAccountLogin, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().requestAccountLogin(ownerId, intent, startNow, extraFlag);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 35: ownerId, loginFlag, extraFlag, with both flags as 1 or 0.
       */
      @Override public int requestDeviceLogin(int ownerId, boolean loginFlag, boolean extraFlag) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeInt(((loginFlag)?(1):(0)));
          _data.writeInt(((extraFlag)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_requestDeviceLogin, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().requestDeviceLogin(ownerId, loginFlag, extraFlag);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 36: ownerId only.
       */
      @Override public int renewAccessToken(int ownerId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_renewAccessToken, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().renewAccessToken(ownerId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 37: ownerId, value, then the optional PushInfo.
       */
      @Override public int updateUserInfo(int ownerId, java.lang.String value, com.samsung.common.model.PushInfo pushInfo) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(value);
          if ((pushInfo!=null)) {
            _data.writeInt(1);
            pushInfo.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_updateUserInfo, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().updateUserInfo(ownerId, value, pushInfo);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 38: ownerId, then the optional PurchasableSubscription.
       */
      @Override public int getPaymentDataSubscription(int ownerId, com.samsung.common.billing.PurchasableSubscription mPurchasableSubscription) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          if ((mPurchasableSubscription!=null)) {
            _data.writeInt(1);
            mPurchasableSubscription.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_getPaymentDataSubscription, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getPaymentDataSubscription(ownerId, mPurchasableSubscription);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 39: ownerId, then the optional Subscription.
       */
      @Override public int updateSubscription(int ownerId, com.samsung.common.model.purchase.Subscription mPurchasableSubscription) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          if ((mPurchasableSubscription!=null)) {
            _data.writeInt(1);
            mPurchasableSubscription.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_updateSubscription, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().updateSubscription(ownerId, mPurchasableSubscription);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 40: ownerId, productId, orderId, and isPayOn as 1 or 0.
       */
      @Override public int getPaymentDataTrack(int ownerId, java.lang.String productId, java.lang.String orderId, boolean isPayOn) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(productId);
          _data.writeString(orderId);
          _data.writeInt(((isPayOn)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_getPaymentDataTrack, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getPaymentDataTrack(ownerId, productId, orderId, isPayOn);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 41: ownerId only.
       */
      @Override public int getBillingUpdateVersion(int ownerId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getBillingUpdateVersion, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getBillingUpdateVersion(ownerId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 42: ownerId only.
       */
      @Override public int getPurchasedTracks(int ownerId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getPurchasedTracks, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getPurchasedTracks(ownerId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 43: ownerId, orderId, purchaseData.
       */
      @Override public int completeOrder(int ownerId, java.lang.String orderId, java.lang.String purchaseData) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(orderId);
          _data.writeString(purchaseData);
          boolean _status = mRemote.transact(Stub.TRANSACTION_completeOrder, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().completeOrder(ownerId, orderId, purchaseData);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 44: ownerId, then the optional PurchasedTrack.
       */
      @Override public int updatePurchasedTrack(int ownerId, com.samsung.common.model.purchase.PurchasedTrack purchasedTrack) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          if ((purchasedTrack!=null)) {
            _data.writeInt(1);
            purchasedTrack.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_updatePurchasedTrack, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().updatePurchasedTrack(ownerId, purchasedTrack);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 45: ownerId and a PurchasableTrack typed list.
       */
      @Override public int insertPurchasedTrack(int ownerId, java.util.List<com.samsung.common.billing.PurchasableTrack> tracks) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeTypedList(tracks);
          boolean _status = mRemote.transact(Stub.TRANSACTION_insertPurchasedTrack, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().insertPurchasedTrack(ownerId, tracks);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 46: ownerId only.
       */
      @Override public int getVoucher(int ownerId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getVoucher, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getVoucher(ownerId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 47: ownerId, then code.
       */
      @Override public int registerVoucher(int ownerId, java.lang.String code) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(code);
          boolean _status = mRemote.transact(Stub.TRANSACTION_registerVoucher, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().registerVoucher(ownerId, code);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 48: ownerId, then the optional Voucher.
       */
      @Override public int redeemVoucher(int ownerId, com.samsung.common.model.purchase.Voucher voucher) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          if ((voucher!=null)) {
            _data.writeInt(1);
            voucher.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_redeemVoucher, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().redeemVoucher(ownerId, voucher);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 49, the same layout as redeemVoucher.
       */
      @Override public int checkReadVoucher(int ownerId, com.samsung.common.model.purchase.Voucher voucher) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          if ((voucher!=null)) {
            _data.writeInt(1);
            voucher.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_checkReadVoucher, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().checkReadVoucher(ownerId, voucher);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 50: ownerId only.
       */
      @Override public int getPurchasedSubscriptions(int ownerId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getPurchasedSubscriptions, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getPurchasedSubscriptions(ownerId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 51. Each Track gets its own presence int, so either one may be null independently;
       * firstValue and secondValue come after both.
       */
      @Override public int adjustment(int ownerId, com.samsung.common.model.Track firstTrack, com.samsung.common.model.Track secondTrack, int firstValue, int secondValue) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          if ((firstTrack!=null)) {
            _data.writeInt(1);
            firstTrack.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          if ((secondTrack!=null)) {
            _data.writeInt(1);
            secondTrack.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          _data.writeInt(firstValue);
          _data.writeInt(secondValue);
          boolean _status = mRemote.transact(Stub.TRANSACTION_adjustment, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().adjustment(ownerId, firstTrack, secondTrack, firstValue, secondValue);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 52: ownerId only.
       */
      @Override public int getTrackPlayDevicePermission(int ownerId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getTrackPlayDevicePermission, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getTrackPlayDevicePermission(ownerId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 53. There is no ownerId, so only the token is sent.
       */
      @Override public int startSync() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_startSync, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().startSync();
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 54: ownerId, then artistId.
       */
      @Override public int getArtistInfo(int ownerId, java.lang.String artistId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(artistId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getArtistInfo, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getArtistInfo(ownerId, artistId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 55: ownerId, artistId, startPage, degree.
       */
      @Override public int getArtistTracks(int ownerId, java.lang.String artistId, int startPage, java.lang.String degree) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(artistId);
          _data.writeInt(startPage);
          _data.writeString(degree);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getArtistTracks, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getArtistTracks(ownerId, artistId, startPage, degree);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 56: ownerId, then artistId.
       */
      @Override public int getArtistAlbums(int ownerId, java.lang.String artistId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(artistId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getArtistAlbums, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getArtistAlbums(ownerId, artistId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 57: ownerId, then artistId.
       */
      @Override public int getArtistRelatedArtists(int ownerId, java.lang.String artistId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(artistId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getArtistRelatedArtists, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getArtistRelatedArtists(ownerId, artistId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 58: ownerId, then artistId.
       */
      @Override public int getArtistMusicVideos(int ownerId, java.lang.String artistId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(artistId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getArtistMusicVideos, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getArtistMusicVideos(ownerId, artistId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 59: ownerId, then sectionId.
       */
      @Override public int getMilkRadios(int ownerId, java.lang.String sectionId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(sectionId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getMilkRadios, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getMilkRadios(ownerId, sectionId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 60: ownerId only.
       */
      @Override public int getSearchPresets(int ownerId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getSearchPresets, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getSearchPresets(ownerId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 61: ownerId, then keyword.
       */
      @Override public int getSearchAutoCompletes(int ownerId, java.lang.String keyword) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(keyword);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getSearchAutoCompletes, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getSearchAutoCompletes(ownerId, keyword);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 62. Example: with displayType null and both flags true, the request is token,
       * ownerId, keyword, a null string, sortOrder, filter, 1, 1.
       */
      @Override public int getSearchResults(int ownerId, java.lang.String keyword, java.lang.String displayType, java.lang.String sortOrder, java.lang.String filter, boolean autoCompletedSeed, boolean textOnlySeed) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(keyword);
          _data.writeString(displayType);
          _data.writeString(sortOrder);
          _data.writeString(filter);
          _data.writeInt(((autoCompletedSeed)?(1):(0)));
          _data.writeInt(((textOnlySeed)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_getSearchResults, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getSearchResults(ownerId, keyword, displayType, sortOrder, filter, autoCompletedSeed, textOnlySeed);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 63: ownerId, keyword, seednBuf.
       */
      @Override public int seedSearchAutoCompletes(int ownerId, java.lang.String keyword, java.lang.String seednBuf) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(keyword);
          _data.writeString(seednBuf);
          boolean _status = mRemote.transact(Stub.TRANSACTION_seedSearchAutoCompletes, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().seedSearchAutoCompletes(ownerId, keyword, seednBuf);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 64: ownerId, then keyword.
       */
      @Override public int getOnDeviceRecommendSearchKeywords(int ownerId, java.lang.String keyword) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(keyword);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getOnDeviceRecommendSearchKeywords, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getOnDeviceRecommendSearchKeywords(ownerId, keyword);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 65, the same three values as seedSearchAutoCompletes under a different code.
       */
      @Override public int seedSearch(int ownerId, java.lang.String keyword, java.lang.String seednBuf) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(keyword);
          _data.writeString(seednBuf);
          boolean _status = mRemote.transact(Stub.TRANSACTION_seedSearch, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().seedSearch(ownerId, keyword, seednBuf);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 66: ownerId, then row, both as ints.
       */
      @Override public int getPickList(int ownerId, int row) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeInt(row);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getPickList, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getPickList(ownerId, row);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 67: ownerId, then displayId.
       */
      @Override public int getPickDetail(int ownerId, java.lang.String displayId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(displayId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getPickDetail, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getPickDetail(ownerId, displayId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 68: ownerId, trackId, and toCart as 1 or 0.
       */
      @Override public int getOrderTrackDownloadVerification(int ownerId, java.lang.String trackId, boolean toCart) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(trackId);
          _data.writeInt(((toCart)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_getOrderTrackDownloadVerification, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getOrderTrackDownloadVerification(ownerId, trackId, toCart);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 69. The CartItem typed list comes first, then the string id list, matching the order
       * the service reads.
       */
      @Override public int getOrderSubscriptionDeduction(int ownerId, java.util.List<com.samsung.common.model.purchase.CartItem> list, java.util.List<java.lang.String> idList) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeTypedList(list);
          _data.writeStringList(idList);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getOrderSubscriptionDeduction, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getOrderSubscriptionDeduction(ownerId, list, idList);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 70: ownerId, the id list, benefitType, using.
       */
      @Override public int getOrderDownloadTrack(int ownerId, java.util.List<java.lang.String> idList, java.lang.String benefitType, java.lang.String using) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeStringList(idList);
          _data.writeString(benefitType);
          _data.writeString(using);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getOrderDownloadTrack, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getOrderDownloadTrack(ownerId, idList, benefitType, using);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 71: ownerId, then name.
       */
      @Override public int createPlaylist(int ownerId, java.lang.String name) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(name);
          boolean _status = mRemote.transact(Stub.TRANSACTION_createPlaylist, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().createPlaylist(ownerId, name);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 72: ownerId only.
       */
      @Override public int getPlaylist(int ownerId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getPlaylist, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getPlaylist(ownerId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 73: ownerId, then the optional PlaylistRequest.
       */
      @Override public int updatePlaylist(int ownerId, com.samsung.common.model.playlist.PlaylistRequest playlistRequest) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          if ((playlistRequest!=null)) {
            _data.writeInt(1);
            playlistRequest.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_updatePlaylist, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().updatePlaylist(ownerId, playlistRequest);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 74: ownerId, then playlistIds.
       */
      @Override public int deletePlaylist(int ownerId, java.util.List<java.lang.String> playlistIds) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeStringList(playlistIds);
          boolean _status = mRemote.transact(Stub.TRANSACTION_deletePlaylist, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().deletePlaylist(ownerId, playlistIds);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 75: ownerId, playlistId, then a SimpleTrack typed list.
       */
      @Override public int addPlaylistTracks(int ownerId, java.lang.String playlistId, java.util.List<com.samsung.common.model.SimpleTrack> playlistTrackInfo) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(playlistId);
          _data.writeTypedList(playlistTrackInfo);
          boolean _status = mRemote.transact(Stub.TRANSACTION_addPlaylistTracks, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().addPlaylistTracks(ownerId, playlistId, playlistTrackInfo);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 76: ownerId, then playlistId.
       */
      @Override public int getPlaylistTracks(int ownerId, java.lang.String playlistId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(playlistId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getPlaylistTracks, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getPlaylistTracks(ownerId, playlistId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 77: ownerId, playlistId, then the optional PlaylistTrackRequest.
       */
      @Override public int updatePlaylistTracks(int ownerId, java.lang.String playlistId, com.samsung.common.model.playlist.PlaylistTrackRequest updatePlaylistTrackRequest) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(playlistId);
          if ((updatePlaylistTrackRequest!=null)) {
            _data.writeInt(1);
            updatePlaylistTrackRequest.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_updatePlaylistTracks, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().updatePlaylistTracks(ownerId, playlistId, updatePlaylistTrackRequest);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 78: ownerId, playlistId, then playlistTrackIds.
       */
      @Override public int deletePlaylistTracks(int ownerId, java.lang.String playlistId, java.util.List<java.lang.String> playlistTrackIds) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(playlistId);
          _data.writeStringList(playlistTrackIds);
          boolean _status = mRemote.transact(Stub.TRANSACTION_deletePlaylistTracks, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().deletePlaylistTracks(ownerId, playlistId, playlistTrackIds);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 79. The four request lists are written track, album, artist, pick, which is the order
       * the service reads them; passing them in a different order would mismatch element types.
       */
      @Override public int addFavorite(int ownerId, java.lang.String favoriteType, java.util.List<com.samsung.common.model.favorite.FavoriteTrackRequest> trackId, java.util.List<com.samsung.common.model.favorite.FavoriteAlbumRequest> albumId, java.util.List<com.samsung.common.model.favorite.FavoriteArtistRequest> artistId, java.util.List<com.samsung.common.model.favorite.FavoriteMilkPickRequest> milkPickId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(favoriteType);
          _data.writeTypedList(trackId);
          _data.writeTypedList(albumId);
          _data.writeTypedList(artistId);
          _data.writeTypedList(milkPickId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_addFavorite, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().addFavorite(ownerId, favoriteType, trackId, albumId, artistId, milkPickId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 80: ownerId, favoriteType, then the id list.
       */
      @Override public int deleteFavorite(int ownerId, java.lang.String favoriteType, java.util.List<java.lang.String> favoriteId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(favoriteType);
          _data.writeStringList(favoriteId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_deleteFavorite, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().deleteFavorite(ownerId, favoriteType, favoriteId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 81: ownerId, then favoriteType.
       */
      @Override public int getFavorite(int ownerId, java.lang.String favoriteType) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(favoriteType);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getFavorite, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getFavorite(ownerId, favoriteType);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 82: ownerId, favoriteType, favoriteId.
       */
      @Override public int checkFavorite(int ownerId, java.lang.String favoriteType, java.lang.String favoriteId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(favoriteType);
          _data.writeString(favoriteId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_checkFavorite, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().checkFavorite(ownerId, favoriteType, favoriteId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 83: ownerId, then the mvId list.
       */
      @Override public int getMusicVideoPlay(int ownerId, java.util.List<java.lang.String> mvId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeStringList(mvId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getMusicVideoPlay, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getMusicVideoPlay(ownerId, mvId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 84: ownerId, then currentTime and duration as longs, then the optional
       * MusicVideoPlay.
       */
      @Override public int adjustmentMusicVideo(int ownerId, long currentTime, long duration, com.samsung.common.model.musicvideo.MusicVideoPlay musicVideoPlay) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeLong(currentTime);
          _data.writeLong(duration);
          if ((musicVideoPlay!=null)) {
            _data.writeInt(1);
            musicVideoPlay.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_adjustmentMusicVideo, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().adjustmentMusicVideo(ownerId, currentTime, duration, musicVideoPlay);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 85. The reply's value after the marker is a long and is read with readLong.
       */
      @Override public long getServerTime() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        long _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getServerTime, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getServerTime();
          }
          _reply.readException();
          _result = _reply.readLong();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 86: ownerId, trackId, url, type.
       */
      @Override public int requestLyric(int ownerId, java.lang.String trackId, java.lang.String url, int type) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(trackId);
          _data.writeString(url);
          _data.writeInt(type);
          boolean _status = mRemote.transact(Stub.TRANSACTION_requestLyric, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().requestLyric(ownerId, trackId, url, type);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 87. There is no ownerId; the list directly follows the token.
       */
      @Override public int removeCartItem(java.util.List<java.lang.String> trackIdList) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStringList(trackIdList);
          boolean _status = mRemote.transact(Stub.TRANSACTION_removeCartItem, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().removeCartItem(trackIdList);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 88: ownerId only.
       */
      @Override public int getDownloadableDeivces(int ownerId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getDownloadableDeivces, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getDownloadableDeivces(ownerId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 89: ownerId, then the optional DeleteDeviceListInfo.
       */
      @Override public int deleteDownloadableDeivces(int ownerId, com.samsung.common.model.DeleteDeviceListInfo deleteDeviceListInfo) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          if ((deleteDeviceListInfo!=null)) {
            _data.writeInt(1);
            deleteDeviceListInfo.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_deleteDownloadableDeivces, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().deleteDownloadableDeivces(ownerId, deleteDeviceListInfo);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 90. A boolean is written as 1 or 0; the method is void, so there is an early return
       * on fallback and only an exception check otherwise.
       */
      @Override public void subscribeAdScheduler(boolean bSubscribe) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((bSubscribe)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_subscribeAdScheduler, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().subscribeAdScheduler(bSubscribe);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      /**
       * Code 91. The result int is decoded with a non-zero test, so any value other than 0 from
       * the service counts as true.
       */
      @Override public boolean shouldDisplayVideoAd() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_shouldDisplayVideoAd, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().shouldDisplayVideoAd();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 92: the play time as a long, and no result.
       */
      @Override public void setVideoAdPlayTime(long videoPlayTime) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeLong(videoPlayTime);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setVideoAdPlayTime, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setVideoAdPlayTime(videoPlayTime);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      /**
       * Code 93. enable goes out as 1 or 0, and the boolean result comes back the same way.
       */
      @Override public boolean setDormancyMode(boolean enable) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((enable)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setDormancyMode, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setDormancyMode(enable);
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 94: ownerId only.
       */
      @Override public int uploadErrorLog(int ownerId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_uploadErrorLog, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().uploadErrorLog(ownerId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 95: ownerId only.
       */
      @Override public int requestPopupList(int ownerId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_requestPopupList, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().requestPopupList(ownerId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 96: ownerId, then operationType.
       */
      @Override public int getSupportFeatureDevice(int ownerId, java.lang.String operationType) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(operationType);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getSupportFeatureDevice, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getSupportFeatureDevice(ownerId, operationType);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 97. The popup is the only argument, written behind a presence int with no ownerId
       * before it.
       */
      @Override public void updateDoNotShowTime(com.samsung.common.model.Popup popup) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((popup!=null)) {
            _data.writeInt(1);
            popup.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_updateDoNotShowTime, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().updateDoNotShowTime(popup);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      /**
       * Code 98: the lastCheckTime string only.
       */
      @Override public void deleteExpiredPopups(java.lang.String lastCheckTime) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(lastCheckTime);
          boolean _status = mRemote.transact(Stub.TRANSACTION_deleteExpiredPopups, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().deleteExpiredPopups(lastCheckTime);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      /**
       * Code 99. No arguments, and the result is decoded from 1 or 0.
       */
      @Override public boolean isSignedIn() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isSignedIn, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isSignedIn();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 100: millis as a long, with no result.
       */
      @Override public void setSleepTimer(long millis) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeLong(millis);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setSleepTimer, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setSleepTimer(millis);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      /**
       * Code 101: no arguments and no result; the caller still blocks until the service returns.
       */
      @Override public void releaseSleepTimer() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_releaseSleepTimer, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().releaseSleepTimer();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      /**
       * Code 102: no arguments and no result.
       */
      @Override public void syncLocalMusic() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_syncLocalMusic, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().syncLocalMusic();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      /**
       * Code 103. Sends defaultName and reads the reply string; null is valid in both directions.
       */
      @Override public java.lang.String getProperStationName(java.lang.String defaultName) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(defaultName);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getProperStationName, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getProperStationName(defaultName);
          }
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 104: ownerId, then the optional ErrorLog. The method is void.
       */
      @Override public void sendServerErrorLog(int ownerId, com.samsung.common.model.ErrorLog errorLog) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          if ((errorLog!=null)) {
            _data.writeInt(1);
            errorLog.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_sendServerErrorLog, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().sendServerErrorLog(ownerId, errorLog);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      /**
       * Code 105: ownerId only.
       */
      @Override public int getMusicCateogoryList(int ownerId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getMusicCateogoryList, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getMusicCateogoryList(ownerId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 106: ownerId, genreCode, sequence, page.
       */
      @Override public int getCategoryDetailGenreChartsInfo(int ownerId, java.lang.String genreCode, java.lang.String sequence, int page) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(genreCode);
          _data.writeString(sequence);
          _data.writeInt(page);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCategoryDetailGenreChartsInfo, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getCategoryDetailGenreChartsInfo(ownerId, genreCode, sequence, page);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 107: the same layout as the genre charts call.
       */
      @Override public int getCategoryDetailGenreAlbumsInfo(int ownerId, java.lang.String genreCode, java.lang.String sequence, int page) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(genreCode);
          _data.writeString(sequence);
          _data.writeInt(page);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCategoryDetailGenreAlbumsInfo, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getCategoryDetailGenreAlbumsInfo(ownerId, genreCode, sequence, page);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 108: the same layout again, for artists.
       */
      @Override public int getCategoryDetailGenreArtistsInfo(int ownerId, java.lang.String genreCode, java.lang.String sequence, int page) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(genreCode);
          _data.writeString(sequence);
          _data.writeInt(page);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCategoryDetailGenreArtistsInfo, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getCategoryDetailGenreArtistsInfo(ownerId, genreCode, sequence, page);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 109. Three strings and no page int, unlike the other period calls.
       */
      @Override public int getCategoryDetailPeriodChartsInfo(int ownerId, java.lang.String genreCode, java.lang.String sequence, java.lang.String period) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(genreCode);
          _data.writeString(sequence);
          _data.writeString(period);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCategoryDetailPeriodChartsInfo, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getCategoryDetailPeriodChartsInfo(ownerId, genreCode, sequence, period);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 110: ownerId, genreCode, sequence, period, page.
       */
      @Override public int getCategoryDetailPeriodAlbumsInfo(int ownerId, java.lang.String genreCode, java.lang.String sequence, java.lang.String period, int page) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(genreCode);
          _data.writeString(sequence);
          _data.writeString(period);
          _data.writeInt(page);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCategoryDetailPeriodAlbumsInfo, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getCategoryDetailPeriodAlbumsInfo(ownerId, genreCode, sequence, period, page);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 111: the same five values as the period albums call.
       */
      @Override public int getCategoryDetailPeriodArtistsInfo(int ownerId, java.lang.String genreCode, java.lang.String sequence, java.lang.String period, int page) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(genreCode);
          _data.writeString(sequence);
          _data.writeString(period);
          _data.writeInt(page);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCategoryDetailPeriodArtistsInfo, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getCategoryDetailPeriodArtistsInfo(ownerId, genreCode, sequence, period, page);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 112: the file list only, with no result.
       */
      @Override public void deleteFiles(java.util.List<java.lang.String> files) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStringList(files);
          boolean _status = mRemote.transact(Stub.TRANSACTION_deleteFiles, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().deleteFiles(files);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      /**
       * Code 113: ownerId only.
       */
      @Override public int createSmartStation(int ownerId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_createSmartStation, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().createSmartStation(ownerId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 114: ownerId, seedName, seedId, and the flag as 1 or 0.
       */
      @Override public int addSmartStationToMyStation(int ownerId, java.lang.String seedName, java.lang.String seedId, boolean isCreateSmartStation) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(seedName);
          _data.writeString(seedId);
          _data.writeInt(((isCreateSmartStation)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_addSmartStationToMyStation, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().addSmartStationToMyStation(ownerId, seedName, seedId, isCreateSmartStation);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 115: ownerId only.
       */
      @Override public int addToDBAfterGetCreatedSmartStation(int ownerId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_addToDBAfterGetCreatedSmartStation, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().addToDBAfterGetCreatedSmartStation(ownerId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 116: ownerId only.
       */
      @Override public int checkSubscriptionUser(int ownerId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_checkSubscriptionUser, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().checkSubscriptionUser(ownerId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 117: ownerId only.
       */
      @Override public int checkPayPromotion(int ownerId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_checkPayPromotion, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().checkPayPromotion(ownerId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 118: ownerId, code, sPromoSource.
       */
      @Override public int getPayPromotionInfo(int ownerId, java.lang.String code, java.lang.String sPromoSource) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(code);
          _data.writeString(sPromoSource);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getPayPromotionInfo, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getPayPromotionInfo(ownerId, code, sPromoSource);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 119: ownerId, then id.
       */
      @Override public int getRecommendStationinfo(int ownerId, java.lang.String id) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(id);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getRecommendStationinfo, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getRecommendStationinfo(ownerId, id);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 120: ownerId only.
       */
      @Override public int checkBixbyPromotion(int ownerId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_checkBixbyPromotion, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().checkBixbyPromotion(ownerId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 121: ownerId only.
       */
      @Override public int getBixbyPromotion(int ownerId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getBixbyPromotion, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getBixbyPromotion(ownerId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 122. The result string is read after the exception check, and a null from the service
       * stays null.
       */
      @Override public java.lang.String getAccessToken(int ownerId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getAccessToken, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getAccessToken(ownerId);
          }
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 123: ownerId, then ruleId.
       */
      @Override public int getBixbyRuleStations(int ownerId, java.lang.String ruleId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeString(ruleId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getBixbyRuleStations, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getBixbyRuleStations(ownerId, ruleId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Code 124: ownerId and a ModPlayHistory typed list.
       */
      @Override public int sendModPlayHistory(int ownerId, java.util.List<com.samsung.common.model.ModPlayHistory> modPlayHistoryList) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ownerId);
          _data.writeTypedList(modPlayHistoryList);
          boolean _status = mRemote.transact(Stub.TRANSACTION_sendModPlayHistory, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().sendModPlayHistory(ownerId, modPlayHistoryList);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Process-wide fallback shared by every Proxy instance. It is set through
       * Stub.setDefaultImpl and read only when transact returns false.
       */
      public static com.samsung.common.service.IMilkService sDefaultImpl;
    }
    /**
     * Transaction codes are consecutive offsets from FIRST_CALL_TRANSACTION, which is 1, so this
     * one is 1 and each following method adds one, up to 124. Client and service must be built
     * from the same list, because inserting or moving an entry renumbers every method after it.
     */
    static final int TRANSACTION_getStoreMainPage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getStoreTopNewUpdate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_getStoreDisplayDetailPage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_getEventList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_getAlbumInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_getAlbumTracks = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_getTrackDetailInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_getTopChartTracks = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_stop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    /**
     * Example: getUser is offset 11, so its code is 12, the value the getUser case in onTransact
     * matches.
     */
    static final int TRANSACTION_getUser = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_getStoreData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_startPrefetch = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_replaceDeepLinkStation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_addFavoriteStation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
    static final int TRANSACTION_removeFavoriteStations = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
    static final int TRANSACTION_updateFavoriteStationOrdinals = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
    static final int TRANSACTION_updateBlockedTrack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
    static final int TRANSACTION_getAllFavoriteStations = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
    static final int TRANSACTION_createPersonalStation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
    static final int TRANSACTION_removePersonalStation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
    static final int TRANSACTION_updatePersonalStations = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
    static final int TRANSACTION_getStationInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
    static final int TRANSACTION_getPersonalStation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
    static final int TRANSACTION_getAllPersonalStations = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
    static final int TRANSACTION_saveSettings = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);
    static final int TRANSACTION_loadSettings = (android.os.IBinder.FIRST_CALL_TRANSACTION + 27);
    static final int TRANSACTION_noticeList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 28);
    static final int TRANSACTION_getPlayHistory = (android.os.IBinder.FIRST_CALL_TRANSACTION + 29);
    static final int TRANSACTION_addPlayHistory = (android.os.IBinder.FIRST_CALL_TRANSACTION + 30);
    static final int TRANSACTION_deletePlayHistory = (android.os.IBinder.FIRST_CALL_TRANSACTION + 31);
    static final int TRANSACTION_verifyTracks = (android.os.IBinder.FIRST_CALL_TRANSACTION + 32);
    static final int TRANSACTION_requestAccountLogin = (android.os.IBinder.FIRST_CALL_TRANSACTION + 33);
    static final int TRANSACTION_requestDeviceLogin = (android.os.IBinder.FIRST_CALL_TRANSACTION + 34);
    static final int TRANSACTION_renewAccessToken = (android.os.IBinder.FIRST_CALL_TRANSACTION + 35);
    static final int TRANSACTION_updateUserInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 36);
    static final int TRANSACTION_getPaymentDataSubscription = (android.os.IBinder.FIRST_CALL_TRANSACTION + 37);
    static final int TRANSACTION_updateSubscription = (android.os.IBinder.FIRST_CALL_TRANSACTION + 38);
    static final int TRANSACTION_getPaymentDataTrack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 39);
    static final int TRANSACTION_getBillingUpdateVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 40);
    static final int TRANSACTION_getPurchasedTracks = (android.os.IBinder.FIRST_CALL_TRANSACTION + 41);
    static final int TRANSACTION_completeOrder = (android.os.IBinder.FIRST_CALL_TRANSACTION + 42);
    static final int TRANSACTION_updatePurchasedTrack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 43);
    static final int TRANSACTION_insertPurchasedTrack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 44);
    static final int TRANSACTION_getVoucher = (android.os.IBinder.FIRST_CALL_TRANSACTION + 45);
    static final int TRANSACTION_registerVoucher = (android.os.IBinder.FIRST_CALL_TRANSACTION + 46);
    static final int TRANSACTION_redeemVoucher = (android.os.IBinder.FIRST_CALL_TRANSACTION + 47);
    static final int TRANSACTION_checkReadVoucher = (android.os.IBinder.FIRST_CALL_TRANSACTION + 48);
    static final int TRANSACTION_getPurchasedSubscriptions = (android.os.IBinder.FIRST_CALL_TRANSACTION + 49);
    static final int TRANSACTION_adjustment = (android.os.IBinder.FIRST_CALL_TRANSACTION + 50);
    static final int TRANSACTION_getTrackPlayDevicePermission = (android.os.IBinder.FIRST_CALL_TRANSACTION + 51);
    /**
     * startSync is offset 52, giving code 53. Codes carry no argument information, so a method is
     * identified by its position alone.
     */
    static final int TRANSACTION_startSync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 52);
    static final int TRANSACTION_getArtistInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 53);
    static final int TRANSACTION_getArtistTracks = (android.os.IBinder.FIRST_CALL_TRANSACTION + 54);
    static final int TRANSACTION_getArtistAlbums = (android.os.IBinder.FIRST_CALL_TRANSACTION + 55);
    static final int TRANSACTION_getArtistRelatedArtists = (android.os.IBinder.FIRST_CALL_TRANSACTION + 56);
    static final int TRANSACTION_getArtistMusicVideos = (android.os.IBinder.FIRST_CALL_TRANSACTION + 57);
    static final int TRANSACTION_getMilkRadios = (android.os.IBinder.FIRST_CALL_TRANSACTION + 58);
    static final int TRANSACTION_getSearchPresets = (android.os.IBinder.FIRST_CALL_TRANSACTION + 59);
    static final int TRANSACTION_getSearchAutoCompletes = (android.os.IBinder.FIRST_CALL_TRANSACTION + 60);
    static final int TRANSACTION_getSearchResults = (android.os.IBinder.FIRST_CALL_TRANSACTION + 61);
    static final int TRANSACTION_seedSearchAutoCompletes = (android.os.IBinder.FIRST_CALL_TRANSACTION + 62);
    static final int TRANSACTION_getOnDeviceRecommendSearchKeywords = (android.os.IBinder.FIRST_CALL_TRANSACTION + 63);
    static final int TRANSACTION_seedSearch = (android.os.IBinder.FIRST_CALL_TRANSACTION + 64);
    static final int TRANSACTION_getPickList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 65);
    static final int TRANSACTION_getPickDetail = (android.os.IBinder.FIRST_CALL_TRANSACTION + 66);
    static final int TRANSACTION_getOrderTrackDownloadVerification = (android.os.IBinder.FIRST_CALL_TRANSACTION + 67);
    static final int TRANSACTION_getOrderSubscriptionDeduction = (android.os.IBinder.FIRST_CALL_TRANSACTION + 68);
    static final int TRANSACTION_getOrderDownloadTrack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 69);
    static final int TRANSACTION_createPlaylist = (android.os.IBinder.FIRST_CALL_TRANSACTION + 70);
    static final int TRANSACTION_getPlaylist = (android.os.IBinder.FIRST_CALL_TRANSACTION + 71);
    static final int TRANSACTION_updatePlaylist = (android.os.IBinder.FIRST_CALL_TRANSACTION + 72);
    static final int TRANSACTION_deletePlaylist = (android.os.IBinder.FIRST_CALL_TRANSACTION + 73);
    static final int TRANSACTION_addPlaylistTracks = (android.os.IBinder.FIRST_CALL_TRANSACTION + 74);
    static final int TRANSACTION_getPlaylistTracks = (android.os.IBinder.FIRST_CALL_TRANSACTION + 75);
    static final int TRANSACTION_updatePlaylistTracks = (android.os.IBinder.FIRST_CALL_TRANSACTION + 76);
    static final int TRANSACTION_deletePlaylistTracks = (android.os.IBinder.FIRST_CALL_TRANSACTION + 77);
    static final int TRANSACTION_addFavorite = (android.os.IBinder.FIRST_CALL_TRANSACTION + 78);
    static final int TRANSACTION_deleteFavorite = (android.os.IBinder.FIRST_CALL_TRANSACTION + 79);
    static final int TRANSACTION_getFavorite = (android.os.IBinder.FIRST_CALL_TRANSACTION + 80);
    static final int TRANSACTION_checkFavorite = (android.os.IBinder.FIRST_CALL_TRANSACTION + 81);
    static final int TRANSACTION_getMusicVideoPlay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 82);
    static final int TRANSACTION_adjustmentMusicVideo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 83);
    /**
     * getServerTime is code 85; its reply is the one read with readLong.
     */
    static final int TRANSACTION_getServerTime = (android.os.IBinder.FIRST_CALL_TRANSACTION + 84);
    static final int TRANSACTION_requestLyric = (android.os.IBinder.FIRST_CALL_TRANSACTION + 85);
    static final int TRANSACTION_removeCartItem = (android.os.IBinder.FIRST_CALL_TRANSACTION + 86);
    static final int TRANSACTION_getDownloadableDeivces = (android.os.IBinder.FIRST_CALL_TRANSACTION + 87);
    static final int TRANSACTION_deleteDownloadableDeivces = (android.os.IBinder.FIRST_CALL_TRANSACTION + 88);
    static final int TRANSACTION_subscribeAdScheduler = (android.os.IBinder.FIRST_CALL_TRANSACTION + 89);
    static final int TRANSACTION_shouldDisplayVideoAd = (android.os.IBinder.FIRST_CALL_TRANSACTION + 90);
    static final int TRANSACTION_setVideoAdPlayTime = (android.os.IBinder.FIRST_CALL_TRANSACTION + 91);
    static final int TRANSACTION_setDormancyMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 92);
    static final int TRANSACTION_uploadErrorLog = (android.os.IBinder.FIRST_CALL_TRANSACTION + 93);
    static final int TRANSACTION_requestPopupList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 94);
    static final int TRANSACTION_getSupportFeatureDevice = (android.os.IBinder.FIRST_CALL_TRANSACTION + 95);
    static final int TRANSACTION_updateDoNotShowTime = (android.os.IBinder.FIRST_CALL_TRANSACTION + 96);
    static final int TRANSACTION_deleteExpiredPopups = (android.os.IBinder.FIRST_CALL_TRANSACTION + 97);
    static final int TRANSACTION_isSignedIn = (android.os.IBinder.FIRST_CALL_TRANSACTION + 98);
    static final int TRANSACTION_setSleepTimer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 99);
    static final int TRANSACTION_releaseSleepTimer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 100);
    static final int TRANSACTION_syncLocalMusic = (android.os.IBinder.FIRST_CALL_TRANSACTION + 101);
    static final int TRANSACTION_getProperStationName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 102);
    static final int TRANSACTION_sendServerErrorLog = (android.os.IBinder.FIRST_CALL_TRANSACTION + 103);
    static final int TRANSACTION_getMusicCateogoryList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 104);
    static final int TRANSACTION_getCategoryDetailGenreChartsInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 105);
    static final int TRANSACTION_getCategoryDetailGenreAlbumsInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 106);
    static final int TRANSACTION_getCategoryDetailGenreArtistsInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 107);
    static final int TRANSACTION_getCategoryDetailPeriodChartsInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 108);
    static final int TRANSACTION_getCategoryDetailPeriodAlbumsInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 109);
    static final int TRANSACTION_getCategoryDetailPeriodArtistsInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 110);
    static final int TRANSACTION_deleteFiles = (android.os.IBinder.FIRST_CALL_TRANSACTION + 111);
    static final int TRANSACTION_createSmartStation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 112);
    static final int TRANSACTION_addSmartStationToMyStation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 113);
    static final int TRANSACTION_addToDBAfterGetCreatedSmartStation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 114);
    static final int TRANSACTION_checkSubscriptionUser = (android.os.IBinder.FIRST_CALL_TRANSACTION + 115);
    static final int TRANSACTION_checkPayPromotion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 116);
    static final int TRANSACTION_getPayPromotionInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 117);
    static final int TRANSACTION_getRecommendStationinfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 118);
    static final int TRANSACTION_checkBixbyPromotion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 119);
    static final int TRANSACTION_getBixbyPromotion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 120);
    static final int TRANSACTION_getAccessToken = (android.os.IBinder.FIRST_CALL_TRANSACTION + 121);
    static final int TRANSACTION_getBixbyRuleStations = (android.os.IBinder.FIRST_CALL_TRANSACTION + 122);
    /**
     * The last code, 1 + 123 = 124. Any higher code reaching onTransact falls to the default
     * branch.
     */
    static final int TRANSACTION_sendModPlayHistory = (android.os.IBinder.FIRST_CALL_TRANSACTION + 123);
    /**
     * Installs the fallback only once. The first non-null impl is kept and true is returned; a
     * null impl, or any call after one is installed, returns false and changes nothing.
     */
    public static boolean setDefaultImpl(com.samsung.common.service.IMilkService impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    /**
     * Returns the installed fallback or null. Proxy methods consult it only after transact returns
     * false.
     */
    public static com.samsung.common.service.IMilkService getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  /**
   * Every int-returning method takes ownerId first, except registerCallback, startSync and
   * removeCartItem. The int result is carried through the reply unchanged; its meaning is set by
   * the implementation, not by this contract.
   */
  public int getStoreMainPage(int ownerId) throws android.os.RemoteException;
  public int getStoreTopNewUpdate(int ownerId, java.lang.String genreCode) throws android.os.RemoteException;
  public int getStoreDisplayDetailPage(int ownerId, java.lang.String displayId, int pageNumber, java.lang.String displayType, java.lang.String genreCode) throws android.os.RemoteException;
  public int getEventList(int ownerId) throws android.os.RemoteException;
  public int getAlbumInfo(int ownerId, java.lang.String albumId) throws android.os.RemoteException;
  public int getAlbumTracks(int ownerId, java.lang.String albumId, int page) throws android.os.RemoteException;
  public int getTrackDetailInfo(int ownerId, java.lang.String trackId) throws android.os.RemoteException;
  public int getTopChartTracks(int ownerId, java.lang.String genreCode, java.lang.String displayType, int page) throws android.os.RemoteException;
  /**
   * Across processes, cb travels as cb.asBinder(), so it must be backed by a binder the service
   * can call back through.
   */
  public int registerCallback(com.samsung.common.service.IMilkServiceCallback cb) throws android.os.RemoteException;
  public void unregisterCallback(com.samsung.common.service.IMilkServiceCallback cb) throws android.os.RemoteException;
  public void stop() throws android.os.RemoteException;
  /**
   * The only method returning a Parcelable. Null is a valid result on both the local and the
   * remote path.
   */
  public com.samsung.common.model.UserInfo getUser(int ownerId) throws android.os.RemoteException;
  public int getStoreData(int ownerId) throws android.os.RemoteException;
  public int startPrefetch(int ownerId, boolean isWifiOn) throws android.os.RemoteException;
  public int replaceDeepLinkStation(int ownerId, com.samsung.common.model.Station station, java.lang.String stationName, boolean isDeeplink) throws android.os.RemoteException;
  public int addFavoriteStation(int ownerId, com.samsung.common.model.Station station, java.lang.String stationName, boolean isDeeplink) throws android.os.RemoteException;
  public int removeFavoriteStations(int ownerId, java.util.List<java.lang.String> idList) throws android.os.RemoteException;
  public int updateFavoriteStationOrdinals(int ownerId, java.util.List<java.lang.String> idList) throws android.os.RemoteException;
  public int updateBlockedTrack(int ownerId, com.samsung.common.model.Station station) throws android.os.RemoteException;
  public int getAllFavoriteStations(int ownerId) throws android.os.RemoteException;
  public int createPersonalStation(int ownerId, com.samsung.common.model.Track track, java.util.List<com.samsung.common.model.Artist> artists, boolean isDeeplink) throws android.os.RemoteException;
  public int removePersonalStation(int ownerId, java.util.List<java.lang.String> idList) throws android.os.RemoteException;
  public int updatePersonalStations(int ownerId, java.util.List<com.samsung.common.model.mystation.UpdatedStation> idList) throws android.os.RemoteException;
  public int getStationInfo(int ownerId, java.lang.String stationId) throws android.os.RemoteException;
  public int getPersonalStation(int ownerId, java.lang.String stationId) throws android.os.RemoteException;
  public int getAllPersonalStations(int ownerId) throws android.os.RemoteException;
  /**
   * settingMap is a raw Map, so it accepts any key and value types that Parcel.writeValue can
   * marshal.
   */
  public int saveSettings(int ownerId, java.util.Map settingMap, java.util.List<java.lang.String> removedMyStationList, boolean forceSettings) throws android.os.RemoteException;
  public int loadSettings(int ownerId) throws android.os.RemoteException;
  public int noticeList(int ownerId) throws android.os.RemoteException;
  public int getPlayHistory(int ownerId) throws android.os.RemoteException;
  public int addPlayHistory(int ownerId, java.util.List<com.samsung.common.model.PlayHistory> playHistoryList) throws android.os.RemoteException;
  public int deletePlayHistory(int ownerId, java.util.List<com.samsung.common.model.PlayHistory> playHistoryList) throws android.os.RemoteException;
  public int verifyTracks(int ownerId, java.util.List<java.lang.String> trackIdList, int type) throws android.os.RemoteException;
  /**
   * intent may be null; it travels behind a presence int.
   */
  public int requestAccountLogin(int ownerId, android.content.Intent intent, boolean startNow, boolean extraFlag) throws android.os.RemoteException;
  public int requestDeviceLogin(int ownerId, boolean loginFlag, boolean extraFlag) throws android.os.RemoteException;
  public int renewAccessToken(int ownerId) throws android.os.RemoteException;
  public int updateUserInfo(int ownerId, java.lang.String value, com.samsung.common.model.PushInfo pushInfo) throws android.os.RemoteException;
  public int getPaymentDataSubscription(int ownerId, com.samsung.common.billing.PurchasableSubscription mPurchasableSubscription) throws android.os.RemoteException;
  public int updateSubscription(int ownerId, com.samsung.common.model.purchase.Subscription mPurchasableSubscription) throws android.os.RemoteException;
  public int getPaymentDataTrack(int ownerId, java.lang.String productId, java.lang.String orderId, boolean isPayOn) throws android.os.RemoteException;
  public int getBillingUpdateVersion(int ownerId) throws android.os.RemoteException;
  public int getPurchasedTracks(int ownerId) throws android.os.RemoteException;
  public int completeOrder(int ownerId, java.lang.String orderId, java.lang.String purchaseData) throws android.os.RemoteException;
  public int updatePurchasedTrack(int ownerId, com.samsung.common.model.purchase.PurchasedTrack purchasedTrack) throws android.os.RemoteException;
  public int insertPurchasedTrack(int ownerId, java.util.List<com.samsung.common.billing.PurchasableTrack> tracks) throws android.os.RemoteException;
  public int getVoucher(int ownerId) throws android.os.RemoteException;
  public int registerVoucher(int ownerId, java.lang.String code) throws android.os.RemoteException;
  public int redeemVoucher(int ownerId, com.samsung.common.model.purchase.Voucher voucher) throws android.os.RemoteException;
  public int checkReadVoucher(int ownerId, com.samsung.common.model.purchase.Voucher voucher) throws android.os.RemoteException;
  public int getPurchasedSubscriptions(int ownerId) throws android.os.RemoteException;
  public int adjustment(int ownerId, com.samsung.common.model.Track firstTrack, com.samsung.common.model.Track secondTrack, int firstValue, int secondValue) throws android.os.RemoteException;
  public int getTrackPlayDevicePermission(int ownerId) throws android.os.RemoteException;
  /**
   * No ownerId, and an int result.
   */
  public int startSync() throws android.os.RemoteException;
  public int getArtistInfo(int ownerId, java.lang.String artistId) throws android.os.RemoteException;
  public int getArtistTracks(int ownerId, java.lang.String artistId, int startPage, java.lang.String degree) throws android.os.RemoteException;
  public int getArtistAlbums(int ownerId, java.lang.String artistId) throws android.os.RemoteException;
  public int getArtistRelatedArtists(int ownerId, java.lang.String artistId) throws android.os.RemoteException;
  public int getArtistMusicVideos(int ownerId, java.lang.String artistId) throws android.os.RemoteException;
  public int getMilkRadios(int ownerId, java.lang.String sectionId) throws android.os.RemoteException;
  public int getSearchPresets(int ownerId) throws android.os.RemoteException;
  public int getSearchAutoCompletes(int ownerId, java.lang.String keyword) throws android.os.RemoteException;
  public int getSearchResults(int ownerId, java.lang.String keyword, java.lang.String displayType, java.lang.String sortOrder, java.lang.String filter, boolean autoCompletedSeed, boolean textOnlySeed) throws android.os.RemoteException;
  public int seedSearchAutoCompletes(int ownerId, java.lang.String keyword, java.lang.String seednBuf) throws android.os.RemoteException;
  public int getOnDeviceRecommendSearchKeywords(int ownerId, java.lang.String keyword) throws android.os.RemoteException;
  public int seedSearch(int ownerId, java.lang.String keyword, java.lang.String seednBuf) throws android.os.RemoteException;
  public int getPickList(int ownerId, int row) throws android.os.RemoteException;
  public int getPickDetail(int ownerId, java.lang.String displayId) throws android.os.RemoteException;
  public int getOrderTrackDownloadVerification(int ownerId, java.lang.String trackId, boolean toCart) throws android.os.RemoteException;
  public int getOrderSubscriptionDeduction(int ownerId, java.util.List<com.samsung.common.model.purchase.CartItem> list, java.util.List<java.lang.String> idList) throws android.os.RemoteException;
  public int getOrderDownloadTrack(int ownerId, java.util.List<java.lang.String> idList, java.lang.String benefitType, java.lang.String using) throws android.os.RemoteException;
  public int createPlaylist(int ownerId, java.lang.String name) throws android.os.RemoteException;
  public int getPlaylist(int ownerId) throws android.os.RemoteException;
  public int updatePlaylist(int ownerId, com.samsung.common.model.playlist.PlaylistRequest playlistRequest) throws android.os.RemoteException;
  public int deletePlaylist(int ownerId, java.util.List<java.lang.String> playlistIds) throws android.os.RemoteException;
  public int addPlaylistTracks(int ownerId, java.lang.String playlistId, java.util.List<com.samsung.common.model.SimpleTrack> playlistTrackInfo) throws android.os.RemoteException;
  public int getPlaylistTracks(int ownerId, java.lang.String playlistId) throws android.os.RemoteException;
  public int updatePlaylistTracks(int ownerId, java.lang.String playlistId, com.samsung.common.model.playlist.PlaylistTrackRequest updatePlaylistTrackRequest) throws android.os.RemoteException;
  public int deletePlaylistTracks(int ownerId, java.lang.String playlistId, java.util.List<java.lang.String> playlistTrackIds) throws android.os.RemoteException;
  public int addFavorite(int ownerId, java.lang.String favoriteType, java.util.List<com.samsung.common.model.favorite.FavoriteTrackRequest> trackId, java.util.List<com.samsung.common.model.favorite.FavoriteAlbumRequest> albumId, java.util.List<com.samsung.common.model.favorite.FavoriteArtistRequest> artistId, java.util.List<com.samsung.common.model.favorite.FavoriteMilkPickRequest> milkPickId) throws android.os.RemoteException;
  public int deleteFavorite(int ownerId, java.lang.String favoriteType, java.util.List<java.lang.String> favoriteId) throws android.os.RemoteException;
  public int getFavorite(int ownerId, java.lang.String favoriteType) throws android.os.RemoteException;
  public int checkFavorite(int ownerId, java.lang.String favoriteType, java.lang.String favoriteId) throws android.os.RemoteException;
  public int getMusicVideoPlay(int ownerId, java.util.List<java.lang.String> mvId) throws android.os.RemoteException;
  public int adjustmentMusicVideo(int ownerId, long currentTime, long duration, com.samsung.common.model.musicvideo.MusicVideoPlay musicVideoPlay) throws android.os.RemoteException;
  /**
   * The only long result in the interface.
   */
  public long getServerTime() throws android.os.RemoteException;
  public int requestLyric(int ownerId, java.lang.String trackId, java.lang.String url, int type) throws android.os.RemoteException;
  /**
   * No ownerId; only the track id list is sent.
   */
  public int removeCartItem(java.util.List<java.lang.String> trackIdList) throws android.os.RemoteException;
  public int getDownloadableDeivces(int ownerId) throws android.os.RemoteException;
  public int deleteDownloadableDeivces(int ownerId, com.samsung.common.model.DeleteDeviceListInfo deleteDeviceListInfo) throws android.os.RemoteException;
  /**
   * Void methods still wait for the reply, since Proxy never sets the one-way flag, and any remote
   * exception is rethrown to the caller.
   */
  public void subscribeAdScheduler(boolean bSubscribe) throws android.os.RemoteException;
  public boolean shouldDisplayVideoAd() throws android.os.RemoteException;
  public void setVideoAdPlayTime(long videoPlayTime) throws android.os.RemoteException;
  public boolean setDormancyMode(boolean enable) throws android.os.RemoteException;
  public int uploadErrorLog(int ownerId) throws android.os.RemoteException;
  public int requestPopupList(int ownerId) throws android.os.RemoteException;
  public int getSupportFeatureDevice(int ownerId, java.lang.String operationType) throws android.os.RemoteException;
  public void updateDoNotShowTime(com.samsung.common.model.Popup popup) throws android.os.RemoteException;
  public void deleteExpiredPopups(java.lang.String lastCheckTime) throws android.os.RemoteException;
  public boolean isSignedIn() throws android.os.RemoteException;
  public void setSleepTimer(long millis) throws android.os.RemoteException;
  public void releaseSleepTimer() throws android.os.RemoteException;
  public void syncLocalMusic() throws android.os.RemoteException;
  /**
   * Accepts null and may return null.
   */
  public java.lang.String getProperStationName(java.lang.String defaultName) throws android.os.RemoteException;
  public void sendServerErrorLog(int ownerId, com.samsung.common.model.ErrorLog errorLog) throws android.os.RemoteException;
  public int getMusicCateogoryList(int ownerId) throws android.os.RemoteException;
  public int getCategoryDetailGenreChartsInfo(int ownerId, java.lang.String genreCode, java.lang.String sequence, int page) throws android.os.RemoteException;
  public int getCategoryDetailGenreAlbumsInfo(int ownerId, java.lang.String genreCode, java.lang.String sequence, int page) throws android.os.RemoteException;
  public int getCategoryDetailGenreArtistsInfo(int ownerId, java.lang.String genreCode, java.lang.String sequence, int page) throws android.os.RemoteException;
  public int getCategoryDetailPeriodChartsInfo(int ownerId, java.lang.String genreCode, java.lang.String sequence, java.lang.String period) throws android.os.RemoteException;
  public int getCategoryDetailPeriodAlbumsInfo(int ownerId, java.lang.String genreCode, java.lang.String sequence, java.lang.String period, int page) throws android.os.RemoteException;
  public int getCategoryDetailPeriodArtistsInfo(int ownerId, java.lang.String genreCode, java.lang.String sequence, java.lang.String period, int page) throws android.os.RemoteException;
  public void deleteFiles(java.util.List<java.lang.String> files) throws android.os.RemoteException;
  public int createSmartStation(int ownerId) throws android.os.RemoteException;
  public int addSmartStationToMyStation(int ownerId, java.lang.String seedName, java.lang.String seedId, boolean isCreateSmartStation) throws android.os.RemoteException;
  public int addToDBAfterGetCreatedSmartStation(int ownerId) throws android.os.RemoteException;
  public int checkSubscriptionUser(int ownerId) throws android.os.RemoteException;
  public int checkPayPromotion(int ownerId) throws android.os.RemoteException;
  public int getPayPromotionInfo(int ownerId, java.lang.String code, java.lang.String sPromoSource) throws android.os.RemoteException;
  public int getRecommendStationinfo(int ownerId, java.lang.String id) throws android.os.RemoteException;
  public int checkBixbyPromotion(int ownerId) throws android.os.RemoteException;
  public int getBixbyPromotion(int ownerId) throws android.os.RemoteException;
  /**
   * String result; a null on the service side arrives as null.
   */
  public java.lang.String getAccessToken(int ownerId) throws android.os.RemoteException;
  public int getBixbyRuleStations(int ownerId, java.lang.String ruleId) throws android.os.RemoteException;
  /**
   * The last method, code 124.
   */
  public int sendModPlayHistory(int ownerId, java.util.List<com.samsung.common.model.ModPlayHistory> modPlayHistoryList) throws android.os.RemoteException;
}
