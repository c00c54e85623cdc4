/*
 * Runs as an Android bound service that hands out an IMilkService binder and also acts as the
 * RadioServiceInterface given to every worker it builds. Most binder calls take a fresh id from
 * nextRequestId, build a worker with the application context, the caller's ownerId, that id and
 * this service, then either call doWork2 at once or enqueue the worker on InitSequencer, and
 * return the id. Results reach clients through dispatchIntent, which walks the RemoteCallbackList
 * filled by registerCallback and matches by the cookie each client got. The static lock guards the
 * callback list and the request counter. A broadcast receiver registered in onCreate reacts to
 * network and push-token events.
 */
package com.samsung.common.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.advertise.AdScheduler;
import com.samsung.common.billing.PurchasableSubscription;
import com.samsung.common.billing.PurchasableTrack;
import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.localmusic.LocalMusicManager;
import com.samsung.common.model.Artist;
import com.samsung.common.model.DeleteDeviceListInfo;
import com.samsung.common.model.ErrorLog;
import com.samsung.common.model.ModPlayHistory;
import com.samsung.common.model.PlayHistory;
import com.samsung.common.model.Popup;
import com.samsung.common.model.PushInfo;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.model.UserInfo;
import com.samsung.common.model.favorite.FavoriteAlbumRequest;
import com.samsung.common.model.favorite.FavoriteArtistRequest;
import com.samsung.common.model.favorite.FavoriteMilkPickRequest;
import com.samsung.common.model.favorite.FavoriteTrackRequest;
import com.samsung.common.model.musicvideo.MusicVideoPlay;
import com.samsung.common.model.mystation.UpdatedStation;
import com.samsung.common.model.playlist.PlaylistRequest;
import com.samsung.common.model.playlist.PlaylistTrackRequest;
import com.samsung.common.model.purchase.CartItem;
import com.samsung.common.model.purchase.PurchasedTrack;
import com.samsung.common.model.purchase.Subscription;
import com.samsung.common.model.purchase.Voucher;
import com.samsung.common.provider.dao.CartItemDAO;
import com.samsung.common.provider.dao.DaoMaster;
import com.samsung.common.provider.dao.MyStationDAO;
import com.samsung.common.provider.dao.PopupDAO;
import com.samsung.common.provider.dao.VoucherDAO;
import com.samsung.common.service.manager.ManagerFactory;
import com.samsung.common.service.net.observable.InitObservable;
import com.samsung.common.service.ondevice.OndeviceDeleteManager;
import com.samsung.common.service.prefetch.PrefetchFactory;
import com.samsung.common.service.worker.AddModPlayHistoryWorker;
import com.samsung.common.service.worker.AddPlayHistoryWorker;
import com.samsung.common.service.worker.AdjustmentWorker;
import com.samsung.common.service.worker.CheckBixbyPromotionWorker;
import com.samsung.common.service.worker.CheckCountryWorker;
import com.samsung.common.service.worker.DeletePlayHistoryWorker;
import com.samsung.common.service.worker.GetAlbumInfoWorker;
import com.samsung.common.service.worker.GetAlbumTrackInfoWorker;
import com.samsung.common.service.worker.GetBixbyPromotionWorker;
import com.samsung.common.service.worker.GetEventsWorker;
import com.samsung.common.service.worker.GetNoticeListWorker;
import com.samsung.common.service.worker.GetPlayHistoryWorker;
import com.samsung.common.service.worker.GetTopChartTrackWorker;
import com.samsung.common.service.worker.GetTrackDetailWorker;
import com.samsung.common.service.worker.GetTrackPlayDevicePermissionWorker;
import com.samsung.common.service.worker.LyricWorker;
import com.samsung.common.service.worker.PrefetchWorker;
import com.samsung.common.service.worker.ServerErrLogWorker;
import com.samsung.common.service.worker.StartClientWorker;
import com.samsung.common.service.worker.StartSyncWorker;
import com.samsung.common.service.worker.StoreDataWorker;
import com.samsung.common.service.worker.UpdatePurchasedTrackWorker;
import com.samsung.common.service.worker.UpdateUserInfoWorker;
import com.samsung.common.service.worker.UploadErrorLogWorker;
import com.samsung.common.service.worker.VerifyTracksWorker;
import com.samsung.common.service.worker.account.AccountLoginWorker;
import com.samsung.common.service.worker.account.CheckSubscriptionUserWorker;
import com.samsung.common.service.worker.account.DeviceLoginWorker;
import com.samsung.common.service.worker.artistdetail.GetArtistDetailAlbumsWorker;
import com.samsung.common.service.worker.artistdetail.GetArtistDetailMusicVideosWorker;
import com.samsung.common.service.worker.artistdetail.GetArtistDetailRelatedArtistsWorker;
import com.samsung.common.service.worker.artistdetail.GetArtistDetailTracksWorker;
import com.samsung.common.service.worker.artistdetail.GetArtistInfoWorker;
import com.samsung.common.service.worker.category.MusicCategoryDetailGenreAlbumsWorker;
import com.samsung.common.service.worker.category.MusicCategoryDetailGenreArtistsWorker;
import com.samsung.common.service.worker.category.MusicCategoryDetailGenreChartsWorker;
import com.samsung.common.service.worker.category.MusicCategoryDetailPeriodAlbumsWorker;
import com.samsung.common.service.worker.category.MusicCategoryDetailPeriodArtistsWorker;
import com.samsung.common.service.worker.category.MusicCategoryDetailPeriodChartsWorker;
import com.samsung.common.service.worker.category.MusicCategoryWorker;
import com.samsung.common.service.worker.favorite.AddFavoriteWorker;
import com.samsung.common.service.worker.favorite.CheckFavoriteWorker;
import com.samsung.common.service.worker.favorite.DeleteFavoriteWorker;
import com.samsung.common.service.worker.favorite.GetFavoriteWorker;
import com.samsung.common.service.worker.milkradio.GetMilkRadiosWorker;
import com.samsung.common.service.worker.musicvideo.AdjustmentMusicVideoWorker;
import com.samsung.common.service.worker.musicvideo.MusicVideoPlayWorker;
import com.samsung.common.service.worker.mystation.AddFavoriteStationWorker;
import com.samsung.common.service.worker.mystation.CreateStationWorker;
import com.samsung.common.service.worker.mystation.GetAllFavoriteStationsWorker;
import com.samsung.common.service.worker.mystation.GetAllPersonalStationWorker;
import com.samsung.common.service.worker.mystation.GetPersonalStationInfoWorker;
import com.samsung.common.service.worker.mystation.GetStationInfoWorker;
import com.samsung.common.service.worker.mystation.RemoveFavoriteStationsWorker;
import com.samsung.common.service.worker.mystation.RemovePersonalStationsWorker;
import com.samsung.common.service.worker.mystation.ReplaceDeepLinkStationWorker;
import com.samsung.common.service.worker.mystation.UpdateFavoriteStationOrdinalsWorker;
import com.samsung.common.service.worker.mystation.UpdateFavoriteStationWorker;
import com.samsung.common.service.worker.mystation.UpdatePersonalStationsWorker;
import com.samsung.common.service.worker.notice.GetPopupListWorker;
import com.samsung.common.service.worker.pick.PickDetailWorker;
import com.samsung.common.service.worker.pick.PickListWorker;
import com.samsung.common.service.worker.playlist.AddPlaylistTracksWorker;
import com.samsung.common.service.worker.playlist.CreatePlaylistWorker;
import com.samsung.common.service.worker.playlist.DeletePlaylistTracksWorker;
import com.samsung.common.service.worker.playlist.DeletePlaylistsWorker;
import com.samsung.common.service.worker.playlist.GetPlaylistTracksWorker;
import com.samsung.common.service.worker.playlist.GetPlaylistsWorker;
import com.samsung.common.service.worker.playlist.InsertPurchasedTrackWorkder;
import com.samsung.common.service.worker.playlist.UpdatePlaylistTracksWorker;
import com.samsung.common.service.worker.playlist.UpdatePlaylistsWorker;
import com.samsung.common.service.worker.promotion.CheckPayPromotionWorker;
import com.samsung.common.service.worker.promotion.GetPayPromotionInfoWorker;
import com.samsung.common.service.worker.purchases.CompleteOrderWorker;
import com.samsung.common.service.worker.purchases.GetPaymentDataSubscriptionWorker;
import com.samsung.common.service.worker.purchases.GetPaymentDataTrackWorker;
import com.samsung.common.service.worker.purchases.GetPurchasedSubscriptionsWorker;
import com.samsung.common.service.worker.purchases.GetPurchasedTracksWorker;
import com.samsung.common.service.worker.purchases.GetVoucherWorker;
import com.samsung.common.service.worker.purchases.OrderDownloadTrackWorker;
import com.samsung.common.service.worker.purchases.OrderSubscriptionDeductionWorker;
import com.samsung.common.service.worker.purchases.OrderTrackDownloadVerificationWorker;
import com.samsung.common.service.worker.purchases.RedeemVoucherWorker;
import com.samsung.common.service.worker.purchases.RegisterVoucherWorker;
import com.samsung.common.service.worker.purchases.UpdateSubscriptionWorkder;
import com.samsung.common.service.worker.recommend.GetBixbyRuleStationsWorker;
import com.samsung.common.service.worker.recommend.GetOnDeviceRecommendKeywordsWorker;
import com.samsung.common.service.worker.recommend.GetRecommendStationInfoWorker;
import com.samsung.common.service.worker.search.GetSearchAutoCompletesWorker;
import com.samsung.common.service.worker.search.GetSearchPresetsWorker;
import com.samsung.common.service.worker.search.GetSearchResultsWorker;
import com.samsung.common.service.worker.search.SeedSearchAutoCompletedWorker;
import com.samsung.common.service.worker.search.SeedSearchWorker;
import com.samsung.common.service.worker.setting.DeleteDownloadableDevicesWorker;
import com.samsung.common.service.worker.setting.GetDownloadableDevicesWorker;
import com.samsung.common.service.worker.setting.GetSupportFeatureDeviceWorker;
import com.samsung.common.service.worker.setting.LoadSettingsWorker;
import com.samsung.common.service.worker.setting.SaveSettingWorker;
import com.samsung.common.service.worker.smartstation.AddSmartStationWorker;
import com.samsung.common.service.worker.smartstation.CreateSmartStationWorker;
import com.samsung.common.service.worker.smartstation.GetCreatedSmartStationWorker;
import com.samsung.common.service.worker.store.GetStoreDisplayDetailPageWorker;
import com.samsung.common.service.worker.store.GetStoreMainPageWorker;
import com.samsung.common.service.worker.store.GetStoreTopNewUpdateWorker;
import com.samsung.common.util.ConvertSystemTime;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.constant.RadioConstants;
import com.samsung.radio.settings.SettingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Implements RadioServiceInterface so that workers, which receive MilkService.this, can call back
 * into dispatchIntent and getService; the binder, receiver and lifecycle methods below all share
 * the fields declared here.
 */
public class MilkService extends Service implements RadioServiceInterface, RadioConstants
{
	private static final String TAG = "MilkService";
	/**
	 * Monitor guarding the callbacks list in onCreate, registerCallback and unregisterCallback,
	 * and requestCounter in nextRequestId; being static it is one monitor for every instance of
	 * the service.
	 */
	private static final Object lock = new Object();
	/**
	 * Set in onCreate and returned by getInstance; it stays null until the first onCreate has run.
	 */
	private static MilkService instance = null;

	/**
	 * Holds the client callbacks with their integer cookies; created in onCreate and recreated by
	 * registerCallback if it is still null, so callers of dispatchIntent rely on onCreate having
	 * run first.
	 */
	private RemoteCallbackList<IMilkServiceCallback> callbacks = null;
	/**
	 * Rolling part of the callback cookie, advanced by generateRequestId and kept between 1 and
	 * 1000.
	 */
	private Integer callbackIdCounter = 0;
	/**
	 * Source of request ids handed out by nextRequestId; starts at 0 so the first id is 0.
	 */
	private Integer requestCounter = 0;

	/**
	 * Reacts to the three actions that registerConnectivityReceiver subscribes to: a connectivity
	 * change and a mobile-network setting change both lead to the network-state handling, while a
	 * push-token update is forwarded to the server as user info.
	 */
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			MLog.debug(TAG, "onReceive", "action - " + action);

			// Both actions are treated the same way, because a change to the mobile data setting
			// can make the network usable or unusable just like a real connectivity change.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
				|| "com.samsung.common.service.action.MOBILE_NETWORK_SETTING_CHANGED".equals(action))
			{
				MLog.info(TAG, "onReceive", "can not access network : " + NetworkUtils.isNetworkUnusable()
					+ " Use MobileData : " + NetworkUtils.isMobileDataBlocked());

				String networkState;
				// When the network is usable, the client is either started for the first time or,
				// if init already ran or is running, only the country is checked again; the login
				// is refreshed when no account is signed in.
				if (NetworkUtils.isNetworkUsable())
				{
					MLog.debug(TAG, "onReceive", "networkState : connected");
					networkState = "network-connected";
					// Init is started only when it is neither done nor in progress, so repeated
					// connectivity broadcasts do not queue several StartClientWorker runs through
					// startClient.
					if (!InitObservable.getInstance().isInitDone()
						&& !InitObservable.getInstance().isInitializing())
					{
						MLog.debug(TAG, "mBroadcastReceiver action - ", action);
						startClient();
					}
					else
					{
						// Uses owner -1 and a fresh request id from the shared counter, and runs
						// at once rather than through InitSequencer, because init is already done
						// or running at this point.
						CheckCountryWorker worker = new CheckCountryWorker
							(getApplicationContext(), -1, nextRequestId(), MilkService.this);
						worker.doWork2();
					}
					// Asks SamsungLogin to refresh only when isSignedIn reports false, so a
					// signed-in session is left alone on every reconnect.
					if (!SamsungLogin.getInstance().isSignedIn())
					{
						SamsungLogin.getInstance().refreshLogin();
					}
				}
				else
				{

					MLog.debug(TAG, "onReceive", "networkState : disconnected");
					networkState = "network-disconnected";
				}
				// Whatever the network state, a UI update broadcast is sent with action
				// ACTION_ATTACH_DATA and the UI_UPDATE category so listeners can redraw.
				Intent newIntent = new Intent();
				newIntent.setAction(Intent.ACTION_ATTACH_DATA);
				newIntent.addCategory("com.samsung.radio.category.UI_UPDATE");
				StringBuffer uriBuf = new StringBuffer();
				uriBuf.append("radio").append("://").
					append("com.samsung.radio.main-page").append("/").
					append("connection-state-changed").append("/").
					append(networkState);
				newIntent.setData(Uri.parse(uriBuf.toString()));

				// Sent from the application context through BroadcastCompat so that, as its name
				// says, packages in the stopped state also receive it.
				BroadcastCompat.sendBroadcastIncludingStopped(MilkApplication.getContext().getApplicationContext(), newIntent);
			}
			else if ("com.samsung.radio.action.push_token_updated".equals(action))
			{
				// The token arrives in the KEY_PUSH_TOKEN extra and may be null if the sender left
				// it out; it is wrapped in a PushInfo as given.
				String token = intent.getStringExtra("KEY_PUSH_TOKEN");
				try
				{
					// Calls the service's own binder in-process, with owner -1 and a null value,
					// so the push token travels the same UpdateUserInfoWorker path as a client
					// request; the RemoteException is only declared by the interface.
					getService().updateUserInfo(-1, null, new PushInfo(token));
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Every IMilkService method lands here; most return the request id at once, and the result, if
	 * the worker sends one, comes later through dispatchIntent to the registered callbacks.
	 */
	private IMilkService.Stub binder = new IMilkService.Stub()
	{

		@Override
		public int getStoreMainPage(int ownerId) throws RemoteException
		{
			// The pattern used by nearly every method below: take the id first so the worker and
			// the caller share it, run the worker, and return the id for the caller to match
			// against onServiceResult.
			int requestId = nextRequestId();
			GetStoreMainPageWorker worker = new GetStoreMainPageWorker(
				getApplicationContext(), ownerId, requestId, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int getStoreTopNewUpdate(int ownerId, String genreCode) throws RemoteException
		{
			// The genre code is passed through unchanged to the worker; no check for null or empty
			// is done here.
			int requestId = nextRequestId();
			GetStoreTopNewUpdateWorker worker = new GetStoreTopNewUpdateWorker(
				getApplicationContext(), ownerId, requestId, genreCode, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int getStoreDisplayDetailPage(int ownerId, String displayId, int pageNumber, String displayType, String genreCode) throws RemoteException
		{
			// All four paging and display arguments go straight into the worker, so any range
			// check on pageNumber is up to the worker.
			int requestId = nextRequestId();
			GetStoreDisplayDetailPageWorker worker = new GetStoreDisplayDetailPageWorker(
				getApplicationContext(), ownerId, requestId, displayId, pageNumber, displayType, genreCode, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int getEventList(int ownerId) throws RemoteException
		{
			int requestId = nextRequestId();
			GetEventsWorker worker = new GetEventsWorker(
				getApplicationContext(), ownerId, requestId, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int getAlbumInfo(int ownerId, String albumId) throws RemoteException
		{
			int requestId = nextRequestId();
			GetAlbumInfoWorker worker = new GetAlbumInfoWorker(getApplicationContext(), ownerId, requestId, albumId, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int getAlbumTracks(int ownerId, String albumId, int page) throws RemoteException
		{
			// The page number is forwarded as given; this method adds nothing to the worker call
			// but the shared id.
			int requestId = nextRequestId();
			GetAlbumTrackInfoWorker worker = new GetAlbumTrackInfoWorker(
				getApplicationContext(), ownerId, requestId, albumId, page, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int getTrackDetailInfo(int ownerId, String trackId) throws RemoteException
		{
			int requestId = nextRequestId();
			GetTrackDetailWorker worker = new GetTrackDetailWorker(
				getApplicationContext(), ownerId, requestId, trackId, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int getTopChartTracks(int ownerId, String genreCode
			, String displayType, int page) throws RemoteException
		{
			int requestId = nextRequestId();
			GetTopChartTrackWorker worker = new GetTopChartTrackWorker(
				getApplicationContext(), ownerId, requestId, genreCode, displayType, page, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int registerCallback(IMilkServiceCallback cb) throws RemoteException
		{
			// The cookie is made before the null check and is returned even when cb is null, in
			// which case nothing is registered and the cookie matches no callback.
			int cookie = generateRequestId();
			if (cb != null)
			{
				// Creation and registration happen under the static lock so they cannot interleave
				// with onCreate replacing the list.
				synchronized (lock)
				{
					// Covers a registration arriving before onCreate has built the list; the new
					// list then holds this callback.
					if (callbacks == null)
					{
						MLog.error(TAG, "registerCallback", "Callback is empty");
						callbacks = new RemoteCallbackList<IMilkServiceCallback>();
					}
					// RemoteCallbackList.register returns false when the callback is already
					// registered, the list was killed, or the client process has died; the cookie
					// is still returned, so a false result is only visible in the log.
					boolean re = callbacks.register(cb, cookie);
					MLog.info(TAG, "registerCallback", "registerCallback callback " + cb + "re " + re);
				}
			}
			// Clients pass this cookie back as the type argument of dispatchIntent to get results
			// addressed only to themselves.
			return cookie;
		}

		@Override
		public void unregisterCallback(IMilkServiceCallback cb) throws RemoteException
		{
			MLog.debug(TAG, "unregisterCallback", "unregisterCallback");
			if (cb != null)
			{

				// Taken under the same lock as registration; with no list yet there is nothing to
				// remove, so the call returns quietly.
				synchronized (lock)
				{
					if (callbacks == null)
					{
						MLog.error(TAG, "unregisterCallback", "Callback is empty");
						return;
					}
					// Removes the binder regardless of its cookie; unregistering a callback that
					// was never added has no effect.
					callbacks.unregister(cb);
				}
			}
		}

		@Override
		public void stop() throws RemoteException
		{
			MLog.info(TAG, "exit", "stop service");
			// Stops the service itself; onDestroy then unregisters the receiver and shuts down
			// InitSequencer.
			stopSelf();
		}

		@Override
		public UserInfo getUser(int ownerId) throws RemoteException
		{
			// ownerId is not used; the user info comes straight from the SamsungLogin singleton,
			// and nothing here checks whether a user is signed in.
			return SamsungLogin.getInstance().getUserInfo();
		}

		@Override
		public int getStoreData(int ownerId) throws RemoteException
		{
			int requestId = nextRequestId();
			StoreDataWorker worker = new StoreDataWorker(getApplicationContext(), ownerId, requestId, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int startPrefetch(int ownerId, boolean isWifiOn) throws RemoteException
		{
			// The prefetch worker is enqueued on InitSequencer instead of run at once, so it waits
			// behind init work such as StartClientWorker that is already queued.
			int requestId = nextRequestId();
			PrefetchWorker worker = new PrefetchWorker(getApplicationContext(), ownerId, requestId, MilkService.this, isWifiOn);
			InitSequencer.getInstance(getApplicationContext()).enqueue(worker);
			return requestId;
		}

		@Override
		public int replaceDeepLinkStation(int ownerId, Station station, String stationName, boolean isDeeplink) throws RemoteException
		{
			// The station, its name and the deep-link flag go to ReplaceDeepLinkStationWorker;
			// addFavoriteStation below passes the same arguments to a different worker.
			int requestId = nextRequestId();
			ReplaceDeepLinkStationWorker worker = new ReplaceDeepLinkStationWorker(
				getApplicationContext(), ownerId, requestId, station, stationName, isDeeplink, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int addFavoriteStation(int ownerId, Station station, String stationName, boolean isDeeplink) throws RemoteException
		{
			int requestId = nextRequestId();
			AddFavoriteStationWorker worker = new AddFavoriteStationWorker(
				getApplicationContext(), ownerId, requestId, station, stationName, isDeeplink, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int removeFavoriteStations(int ownerId, List<String> idList) throws RemoteException
		{
			int requestId = nextRequestId();
			RemoveFavoriteStationsWorker worker = new RemoveFavoriteStationsWorker(
				getApplicationContext(), ownerId, requestId, idList, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int updateFavoriteStationOrdinals(int ownerId, List<String> idList) throws RemoteException
		{
			// The id list carries the new order of the favorite stations and is handed over
			// without copying, unlike the play-history lists further down.
			int requestId = nextRequestId();
			UpdateFavoriteStationOrdinalsWorker worker = new UpdateFavoriteStationOrdinalsWorker(
				getApplicationContext(), ownerId, requestId, idList, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int updateBlockedTrack(int ownerId, Station station) throws RemoteException
		{
			// The station is given to UpdateFavoriteStationWorker, the same worker type any
			// favorite-station update would use.
			int requestId = nextRequestId();
			UpdateFavoriteStationWorker worker = new UpdateFavoriteStationWorker(
				getApplicationContext(), ownerId, requestId, station, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int getAllFavoriteStations(int ownerId) throws RemoteException
		{
			int requestId = nextRequestId();
			GetAllFavoriteStationsWorker worker = new GetAllFavoriteStationsWorker(
				getApplicationContext(), ownerId, requestId, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int createPersonalStation(int ownerId, Track track,
			List<Artist> artists, boolean isDeeplink) throws RemoteException
		{
			// This worker takes the service before the track and artists, unlike most workers,
			// which take it last.
			int requestId = nextRequestId();
			CreateStationWorker worker = new CreateStationWorker(
				getApplicationContext(), ownerId, requestId, MilkService.this, track, artists, isDeeplink);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int removePersonalStation(int ownerId, List<String> idList) throws RemoteException
		{
			int requestId = nextRequestId();
			RemovePersonalStationsWorker worker = new RemovePersonalStationsWorker(
				getApplicationContext(), ownerId, requestId, idList, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int updatePersonalStations(int ownerId, List<UpdatedStation> idList) throws RemoteException
		{
			int requestId = nextRequestId();
			UpdatePersonalStationsWorker worker = new UpdatePersonalStationsWorker(
				getApplicationContext(), ownerId, requestId, idList, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int getStationInfo(int ownerId, String stationId)
		{
			int requestId = nextRequestId();
			GetStationInfoWorker worker = new GetStationInfoWorker(
				getApplicationContext(), ownerId, requestId, stationId, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int getPersonalStation(int ownerId, String stationId) throws RemoteException
		{
			int requestId = nextRequestId();
			GetPersonalStationInfoWorker worker = new GetPersonalStationInfoWorker(
				getApplicationContext(), ownerId, requestId, stationId, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int getAllPersonalStations(int ownerId) throws RemoteException
		{
			int requestId = nextRequestId();
			GetAllPersonalStationWorker worker = new GetAllPersonalStationWorker(
				getApplicationContext(), ownerId, requestId, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int saveSettings(int ownerId, Map settingMap,
			List<String> removedMyStationList, boolean forceSettings) throws RemoteException
		{
			// The Map and List are cast to HashMap and ArrayList; this holds when the binder
			// unmarshals them into those classes, and any other implementation would throw
			// ClassCastException here before a worker is built.
			int requestId = nextRequestId();
			SaveSettingWorker worker = new SaveSettingWorker(
				getApplicationContext(), ownerId, requestId,
				(HashMap) settingMap, (ArrayList) removedMyStationList,
				MilkService.this, forceSettings);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int loadSettings(int ownerId) throws RemoteException
		{
			int requestId = nextRequestId();
			LoadSettingsWorker worker = new LoadSettingsWorker(
				getApplicationContext(), ownerId, requestId, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int noticeList(int ownerId) throws RemoteException
		{
			int requestId = nextRequestId();
			GetNoticeListWorker worker = new GetNoticeListWorker(
				getApplicationContext(), ownerId, requestId, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int getPlayHistory(int ownerId) throws RemoteException
		{
			int requestId = nextRequestId();
			GetPlayHistoryWorker worker = new GetPlayHistoryWorker(getApplicationContext(), ownerId, requestId, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int addPlayHistory(int ownerId, List<PlayHistory> playHistoryList) throws RemoteException
		{
			int requestId = nextRequestId();
			// The incoming list is copied into a new ArrayList for the worker; a null list makes
			// this constructor throw NullPointerException before any work starts.
			AddPlayHistoryWorker worker = new AddPlayHistoryWorker(getApplicationContext(), ownerId, requestId,
				new ArrayList<PlayHistory>(playHistoryList), MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int deletePlayHistory(int ownerId, List<PlayHistory> playHistoryList) throws RemoteException
		{
			int requestId = nextRequestId();
			// Copied the same way as in addPlayHistory, so the worker never holds the caller's
			// list object.
			DeletePlayHistoryWorker worker = new DeletePlayHistoryWorker(getApplicationContext(), ownerId, requestId,
				new ArrayList<PlayHistory>(playHistoryList), MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int verifyTracks(int ownerId, List<String> trackIdList, int type) throws RemoteException
		{
			int requestId = nextRequestId();
			// The type value is forwarded as is; its meaning is left to VerifyTracksWorker.
			VerifyTracksWorker worker = new VerifyTracksWorker(getApplicationContext(),
				ownerId, requestId, trackIdList, type, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int requestAccountLogin(int ownerId, Intent intent,
			boolean startNow, boolean extraFlag) throws RemoteException
		{
			// The id is allocated before the branch, so it is the same whether the login runs now
			// or later from the InitSequencer queue.
			int requestId = nextRequestId();
			AccountLoginWorker worker = new AccountLoginWorker(
				getApplicationContext(), ownerId, requestId, intent, startNow, extraFlag, MilkService.this);

			// run at once, or wait for the init sequence
			if (startNow)
			{
				worker.doWork2();
			}
			else
			{
				InitSequencer.getInstance(getApplicationContext()).enqueue(worker);
			}

			return requestId;
		}

		@Override
		public int requestDeviceLogin(int ownerId, boolean loginFlag, boolean extraFlag) throws RemoteException
		{
			// Device login is always enqueued, never run at once, so it is ordered after earlier
			// init work in InitSequencer.
			int requestId = nextRequestId();
			DeviceLoginWorker worker = new DeviceLoginWorker(
				getApplicationContext(), ownerId, requestId, loginFlag, extraFlag, MilkService.this);
			InitSequencer.getInstance(getApplicationContext()).enqueue(worker);

			return requestId;
		}

		@Override
		public int renewAccessToken(int ownerId) throws RemoteException
		{
			// The returned id is not passed to SamsungLogin and belongs to no worker, so no result
			// will arrive under it.
			int requestId = nextRequestId();
			SamsungLogin.getInstance().renewAccessToken();
			return requestId;
		}

		@Override
		public int updateUserInfo(int ownerId, String value, PushInfo pushInfo) throws RemoteException
		{
			int requestId = nextRequestId();
			UpdateUserInfoWorker worker = new UpdateUserInfoWorker(
				getApplicationContext(), ownerId, requestId, value, pushInfo, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int getPaymentDataSubscription(int ownerId, PurchasableSubscription mPurchasableSubscription)
		{
			int requestId = nextRequestId();
			// The subscription argument is passed after the service, the argument order used by
			// the purchase workers in this section.
			GetPaymentDataSubscriptionWorker worker = new GetPaymentDataSubscriptionWorker(
				getApplicationContext(), ownerId, requestId, MilkService.this, mPurchasableSubscription);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int updateSubscription(int ownerId, Subscription mPurchasableSubscription)
		{
			int requestId = nextRequestId();
			UpdateSubscriptionWorkder worker = new UpdateSubscriptionWorkder(
				getApplicationContext(), ownerId, requestId, MilkService.this, mPurchasableSubscription);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int getPaymentDataTrack(int ownerId, String productId, String orderId,
			boolean isPayOn)
		{
			int requestId = nextRequestId();
			GetPaymentDataTrackWorker worker = new GetPaymentDataTrackWorker(
				getApplicationContext(), ownerId, requestId, MilkService.this, productId, orderId, isPayOn);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int getBillingUpdateVersion(int ownerId)
		{
			// Only consumes a request id; no worker is created and ownerId is not used.
			return nextRequestId();
		}

		@Override
		public int getPurchasedTracks(int ownerId)
		{
			int requestId = nextRequestId();
			GetPurchasedTracksWorker worker = new GetPurchasedTracksWorker(
				getApplicationContext(), ownerId, requestId, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int completeOrder(int ownerId, String orderId, String purchaseData)
		{
			int requestId = nextRequestId();
			// The order id and purchase data go to the worker as plain strings; nothing here
			// parses or checks them.
			CompleteOrderWorker worker = new CompleteOrderWorker(getApplicationContext(),
				ownerId, requestId, MilkService.this, orderId, purchaseData);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int updatePurchasedTrack(int ownerId, PurchasedTrack purchasedTrack)
		{
			int requestId = nextRequestId();
			UpdatePurchasedTrackWorker worker = new UpdatePurchasedTrackWorker(
				getApplicationContext(), ownerId, requestId, MilkService.this, purchasedTrack);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int insertPurchasedTrack(int ownerId, List<PurchasableTrack> tracks)
		{
			int requestId = nextRequestId();
			// The list of purchasable tracks is passed without copying, unlike the history and
			// playlist-track lists.
			InsertPurchasedTrackWorkder worker = new InsertPurchasedTrackWorkder(
				getApplicationContext(), ownerId, requestId, MilkService.this, tracks);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int getVoucher(int ownerId)
		{
			int requestId = nextRequestId();
			GetVoucherWorker worker = new GetVoucherWorker
				(getApplicationContext(), ownerId, requestId, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int registerVoucher(int ownerId, String code)
		{
			int requestId = nextRequestId();
			RegisterVoucherWorker worker = new RegisterVoucherWorker(
				getApplicationContext(), ownerId, requestId, MilkService.this, code);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int redeemVoucher(int ownerId, Voucher voucher)
		{
			int requestId = nextRequestId();
			RedeemVoucherWorker worker = new RedeemVoucherWorker(
				getApplicationContext(), ownerId, requestId, MilkService.this, voucher);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int checkReadVoucher(int ownerId, Voucher voucher)
		{
			int requestId = nextRequestId();
			// Marks the voucher as read in the local VoucherDAO directly; the id returned belongs
			// to no worker.
			VoucherDAO.getInstance().markAsRead(voucher);
			return requestId;
		}

		@Override
		public int getPurchasedSubscriptions(int ownerId)
		{
			int requestId = nextRequestId();
			GetPurchasedSubscriptionsWorker worker = new GetPurchasedSubscriptionsWorker(
				getApplicationContext(), ownerId, requestId, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int adjustment(int ownerId, Track firstTrack,
			Track secondTrack, int firstValue, int secondValue)
		{
			int requestId = nextRequestId();
			// The last worker argument is null where other workers get MilkService.this, so this
			// worker is built without a reference to the service.
			AdjustmentWorker worker = new AdjustmentWorker(getApplicationContext(),
				ownerId, requestId, firstTrack, secondTrack, firstValue, secondValue, null);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int getTrackPlayDevicePermission(int ownerId)
		{
			int requestId = nextRequestId();
			// Also built with null in place of the service reference.
			GetTrackPlayDevicePermissionWorker worker = new GetTrackPlayDevicePermissionWorker
				(getApplicationContext(), ownerId, requestId, null);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int startSync() throws RemoteException
		{
			// Built with only the context, an id and null, with no owner, and enqueued on
			// InitSequencer so the sync waits for queued init work.
			int requestId = nextRequestId();
			StartSyncWorker worker = new StartSyncWorker(getApplicationContext(), requestId, null);
			InitSequencer.getInstance(getApplicationContext()).enqueue(worker);
			return requestId;
		}

		@Override
		public int getArtistInfo(int ownerId, String artistId) throws RemoteException
		{
			int requestId = nextRequestId();
			// The artist-detail methods that follow all share this shape, differing only in worker
			// class and in the page and degree arguments for tracks.
			GetArtistInfoWorker worker = new GetArtistInfoWorker(getApplicationContext(), ownerId, requestId, artistId, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int getArtistTracks(int ownerId, String artistId, int startPage, String degree)
		{
			int requestId = nextRequestId();
			GetArtistDetailTracksWorker worker = new GetArtistDetailTracksWorker
				(getApplicationContext(), ownerId, requestId, artistId, startPage, degree, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int getArtistAlbums(int ownerId, String artistId)
		{
			int requestId = nextRequestId();
			GetArtistDetailAlbumsWorker worker = new GetArtistDetailAlbumsWorker
				(getApplicationContext(), ownerId, requestId, artistId, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int getArtistRelatedArtists(int ownerId, String artistId)
		{
			int requestId = nextRequestId();
			GetArtistDetailRelatedArtistsWorker worker = new GetArtistDetailRelatedArtistsWorker
				(getApplicationContext(), ownerId, requestId, artistId, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int getArtistMusicVideos(int ownerId, String artistId)
		{
			int requestId = nextRequestId();
			GetArtistDetailMusicVideosWorker worker = new GetArtistDetailMusicVideosWorker
				(getApplicationContext(), ownerId, requestId, artistId, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int getMilkRadios(int ownerId, String sectionId)
		{
			int requestId = nextRequestId();
			GetMilkRadiosWorker worker = new GetMilkRadiosWorker
				(getApplicationContext(), ownerId, requestId, sectionId, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int getSearchPresets(int ownerId)
		{
			int requestId = nextRequestId();
			GetSearchPresetsWorker worker = new GetSearchPresetsWorker
				(getApplicationContext(), ownerId, requestId, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int getSearchAutoCompletes(int ownerId, String keyword)
		{
			int requestId = nextRequestId();
			GetSearchAutoCompletesWorker worker = new GetSearchAutoCompletesWorker
				(getApplicationContext(), ownerId, requestId, keyword, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int getSearchResults(int ownerId, String keyword,
			String displayType, String sortOrder, String filter,
			boolean autoCompletedSeed, boolean textOnlySeed)
		{
			int requestId = nextRequestId();
			// All seven search options go straight to the worker; this method chooses nothing
			// among them.
			GetSearchResultsWorker worker = new GetSearchResultsWorker
				(getApplicationContext(), ownerId, requestId, keyword, displayType,
					sortOrder, filter, autoCompletedSeed, textOnlySeed, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int seedSearchAutoCompletes(int ownerId, String keyword, String seednBuf)
		{
			int requestId = nextRequestId();
			// seednBuf is passed through unchanged to the worker, as it is in seedSearch below.
			SeedSearchAutoCompletedWorker worker = new SeedSearchAutoCompletedWorker
				(getApplicationContext(), ownerId, requestId, keyword, seednBuf, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int getOnDeviceRecommendSearchKeywords(int ownerId, String keyword)
		{
			int requestId = nextRequestId();
			GetOnDeviceRecommendKeywordsWorker worker = new GetOnDeviceRecommendKeywordsWorker
				(getApplicationContext(), ownerId, requestId, keyword, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int seedSearch(int ownerId, String keyword, String seednBuf)
		{
			int requestId = nextRequestId();
			SeedSearchWorker worker = new SeedSearchWorker
				(getApplicationContext(), ownerId, requestId, keyword, seednBuf, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int getPickList(int ownerId, int row) throws RemoteException
		{
			int requestId = nextRequestId();
			// Pick workers come from a static create factory rather than a constructor, but are
			// run the same way.
			PickListWorker worker = PickListWorker.create(getApplicationContext(), ownerId, requestId, row, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int getPickDetail(int ownerId, String displayId) throws RemoteException
		{
			int requestId = nextRequestId();
			PickDetailWorker worker = PickDetailWorker.create(getApplicationContext(), ownerId, requestId, displayId, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int getOrderTrackDownloadVerification(int ownerId, String trackId, boolean toCart)
		{
			int requestId = nextRequestId();
			// toCart is forwarded as is; the worker decides what it changes.
			OrderTrackDownloadVerificationWorker worker = new OrderTrackDownloadVerificationWorker
				(getApplicationContext(), ownerId, requestId, MilkService.this, trackId, toCart);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int getOrderSubscriptionDeduction(int ownerId,
			List<CartItem> list, List<String> idList)
		{
			int requestId = nextRequestId();
			// The cart items and id list are passed as given, without copies.
			OrderSubscriptionDeductionWorker worker = new OrderSubscriptionDeductionWorker
				(getApplicationContext(), ownerId, requestId, list, idList, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int getOrderDownloadTrack(int ownerId,
			List<String> idList, String benefitType, String using)
		{
			int requestId = nextRequestId();
			OrderDownloadTrackWorker worker = new OrderDownloadTrackWorker
				(getApplicationContext(), ownerId, requestId, idList, benefitType, using, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int createPlaylist(int ownerId, String name) throws RemoteException
		{
			int requestId = nextRequestId();
			CreatePlaylistWorker worker = new CreatePlaylistWorker(
				getApplicationContext(), ownerId, requestId, name, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int getPlaylist(int ownerId) throws RemoteException
		{
			int requestId = nextRequestId();
			GetPlaylistsWorker worker = new GetPlaylistsWorker(
				getApplicationContext(), ownerId, requestId, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int updatePlaylist(int ownerId, PlaylistRequest playlistRequest) throws RemoteException
		{
			int requestId = nextRequestId();
			UpdatePlaylistsWorker worker = new UpdatePlaylistsWorker(
				getApplicationContext(), ownerId, requestId, playlistRequest, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int deletePlaylist(int ownerId, List<String> playlistIds) throws RemoteException
		{
			int requestId = nextRequestId();
			DeletePlaylistsWorker worker = new DeletePlaylistsWorker(
				getApplicationContext(), ownerId, requestId, playlistIds, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int addPlaylistTracks(int ownerId, String playlistId, List<SimpleTrack> playlistTrackInfo) throws RemoteException
		{
			int requestId = nextRequestId();
			// The tracks are copied into a new ArrayList before being handed to the worker, so a
			// null list throws NullPointerException here.
			AddPlaylistTracksWorker worker = new AddPlaylistTracksWorker(
				getApplicationContext(), ownerId, requestId, playlistId, new ArrayList<SimpleTrack>(playlistTrackInfo), MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int getPlaylistTracks(int ownerId, String playlistId) throws RemoteException
		{
			int requestId = nextRequestId();
			GetPlaylistTracksWorker worker = new GetPlaylistTracksWorker(
				getApplicationContext(), ownerId, requestId, playlistId, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int updatePlaylistTracks(int ownerId, String playlistId, PlaylistTrackRequest updatePlaylistTrackRequest) throws RemoteException
		{
			int requestId = nextRequestId();
			UpdatePlaylistTracksWorker worker = new UpdatePlaylistTracksWorker(
				getApplicationContext(), ownerId, requestId, playlistId, updatePlaylistTrackRequest, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int deletePlaylistTracks(int ownerId, String playlistId, List<String> playlistTrackIds) throws RemoteException
		{
			int requestId = nextRequestId();
			// The playlist track ids are copied the same way before the worker is built.
			DeletePlaylistTracksWorker worker = new DeletePlaylistTracksWorker(
				getApplicationContext(), ownerId, requestId, playlistId, new ArrayList<String>(playlistTrackIds), MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int addFavorite(int ownerId, String favoriteType, List<FavoriteTrackRequest> trackId,
			List<FavoriteAlbumRequest> albumId, List<FavoriteArtistRequest> artistId,
			List<FavoriteMilkPickRequest> milkPickId) throws RemoteException
		{
			int requestId = nextRequestId();
			// All four request lists are passed as given; favoriteType is forwarded for the worker
			// to interpret.
			AddFavoriteWorker worker = new AddFavoriteWorker(
				getApplicationContext(), ownerId, requestId, favoriteType,
				trackId, albumId, artistId, milkPickId, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int deleteFavorite(int ownerId, String favoriteType, List<String> favoriteId) throws RemoteException
		{
			int requestId = nextRequestId();
			DeleteFavoriteWorker worker = new DeleteFavoriteWorker(
				getApplicationContext(), ownerId, requestId, favoriteType, favoriteId, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int getFavorite(int ownerId, String favoriteType) throws RemoteException
		{
			int requestId = nextRequestId();
			GetFavoriteWorker worker = new GetFavoriteWorker(
				getApplicationContext(), ownerId, requestId, favoriteType, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int checkFavorite(int ownerId, String favoriteType, String favoriteId) throws RemoteException
		{
			int requestId = nextRequestId();
			CheckFavoriteWorker worker = new CheckFavoriteWorker(
				getApplicationContext(), ownerId, requestId, favoriteType, favoriteId, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int getMusicVideoPlay(int ownerId, List<String> mvId) throws RemoteException
		{
			int requestId = nextRequestId();
			MusicVideoPlayWorker worker = new MusicVideoPlayWorker(
				getApplicationContext(), ownerId, requestId, mvId, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int adjustmentMusicVideo(int ownerId, long currentTime, long duration, MusicVideoPlay musicVideoPlay) throws RemoteException
		{
			int requestId = nextRequestId();
			AdjustmentMusicVideoWorker worker = new AdjustmentMusicVideoWorker(
				getApplicationContext(), ownerId, requestId, currentTime, duration, musicVideoPlay, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public long getServerTime() throws RemoteException
		{
			// Returns the server-based time from ConvertSystemTime directly, with no request id
			// involved.
			return ConvertSystemTime.getCurrentServerMillis();
		}

		@Override
		public int requestLyric(int ownerId, String trackId, String url, int type) throws RemoteException
		{
			int requestId = nextRequestId();
			LyricWorker worker = new LyricWorker(getApplicationContext(), ownerId, requestId, trackId, url, type, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int removeCartItem(List<String> trackIdList) {

			// Each track id is looked up in the cart; ids with no cart item are logged and
			// skipped, so only known items are deleted and an empty or all-unknown list ends in
			// deleteAll on an empty list.
			List<CartItem> itemList = new ArrayList<CartItem>();
			for (String trackId : trackIdList)
			{
				CartItem item = CartItemDAO.getInstance().findByTrackId(trackId);
				if (item == null)
				{
					MLog.warn(TAG, "removeCartItem", "Warning! invalid track id requested : " + trackId);
					continue;
				}
				itemList.add(item);
			}

			// Unlike the other methods this returns the result of CartItemDAO.deleteAll, not a
			// request id.
			return CartItemDAO.getInstance().deleteAll(itemList);
		}

		@Override
		public int getDownloadableDeivces(int ownerId) throws RemoteException
		{
			int requestId = nextRequestId();
			GetDownloadableDevicesWorker worker = new GetDownloadableDevicesWorker(
				getApplicationContext(), ownerId, requestId, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int deleteDownloadableDeivces(int ownerId, DeleteDeviceListInfo deleteDeviceListInfo) throws RemoteException
		{
			int requestId = nextRequestId();
			// The device list info is passed after the service, matching the purchase-style
			// argument order.
			DeleteDownloadableDevicesWorker worker = new DeleteDownloadableDevicesWorker(
				getApplicationContext(), ownerId, requestId, MilkService.this, deleteDeviceListInfo);
			worker.doWork2();
			return requestId;
		}

		@Override
		public void subscribeAdScheduler(boolean bSubscribe) throws RemoteException
		{
			MLog.info("Advert." + TAG, "subscribeAdScheduler", "bSubscribe :" + bSubscribe);
			// The ad methods here delegate straight to the AdScheduler singleton and return its
			// answers without any request id.
			AdScheduler.getInstance().setSubscribed(bSubscribe);
		}

		@Override
		public boolean shouldDisplayVideoAd() throws RemoteException
		{
			return AdScheduler.getInstance().shouldPlayVideoAd();
		}

		@Override
		public void setVideoAdPlayTime(long videoPlayTime) throws RemoteException
		{
			AdScheduler.getInstance().setVideoPlayTime(videoPlayTime);
		}

		@Override
		public boolean setDormancyMode(boolean enable) throws RemoteException
		{
			return AdScheduler.getInstance().setDormancyMode(enable);
		}

		@Override
		public int uploadErrorLog(int ownerId) throws RemoteException
		{
			int requestId = nextRequestId();
			UploadErrorLogWorker worker = new UploadErrorLogWorker
				(getApplicationContext(), ownerId, requestId, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int requestPopupList(int ownerId)
		{
			int requestId = nextRequestId();
			GetPopupListWorker worker = new GetPopupListWorker(
				getApplicationContext(), ownerId, requestId, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int getSupportFeatureDevice(int ownerId, String operationType)
			throws RemoteException
		{
			int requestId = nextRequestId();
			GetSupportFeatureDeviceWorker worker = new GetSupportFeatureDeviceWorker
				(getApplicationContext(), ownerId, requestId, operationType, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public void updateDoNotShowTime(Popup popup)
		{
			// Writes the popup, with its do-not-show time, into the local PopupDAO; there is no
			// server call and no id.
			PopupDAO.getInstance().upsert(popup);
		}

		@Override
		public void deleteExpiredPopups(String lastCheckTime)
			throws RemoteException
		{
			// The last check time string is handed to the DAO, which decides which popups count as
			// expired.
			PopupDAO.getInstance().removeExpired(lastCheckTime);
		}

		@Override
		public boolean isSignedIn() throws RemoteException
		{
			return SamsungLogin.getInstance().isSignedIn();
		}

		@Override
		public void setSleepTimer(long millis) {
			// The sleep timer is started and cancelled through the manager from ManagerFactory,
			// outside the request-id path.
			ManagerFactory.getSleepTimerManager().startTimer(millis);
		}

		@Override
		public void releaseSleepTimer() {
			ManagerFactory.getSleepTimerManager().cancelTimer();
		}

		@Override
		public void syncLocalMusic() throws RemoteException
		{
			// Starts local music sync through LocalMusicManager; nothing is returned to the
			// caller.
			LocalMusicManager.getInstance().startSync();
		}

		@Override
		public String getProperStationName(String defaultName)
		{
			// A replacement name is asked for only when the default is already taken, and it is
			// used only if non-empty; otherwise the default is returned, even when taken.
			if (MyStationDAO.getInstance().hasStationName(defaultName))
			{
				String newName = MyStationDAO.getInstance().getNewNameForStation(defaultName);
				if (!TextUtils.isEmpty(newName))
				{
					return newName;
				}
			}
			return defaultName;
		}

		@Override
		public void sendServerErrorLog(int ownerId, ErrorLog errorLog)
			throws RemoteException
		{
			// An id is still taken for the worker, but the method is void, so the caller cannot
			// match any reply to it.
			int requestId = nextRequestId();
			MLog.debug(TAG, "sendServerErrorLog", "is called.");
			ServerErrLogWorker worker = new ServerErrLogWorker
				(getApplicationContext(), ownerId, requestId, errorLog, MilkService.this);
			worker.doWork2();
		}

		@Override
		public int getMusicCateogoryList(int ownerId) throws RemoteException
		{
			int requestId = nextRequestId();
			MusicCategoryWorker worker = new MusicCategoryWorker(
				getApplicationContext(), ownerId, requestId, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int getCategoryDetailGenreChartsInfo(int ownerId,
			String genreCode, String sequence, int page)
			throws RemoteException
		{
			// The category detail methods that follow differ only in worker class and in whether a
			// page, a period or both are sent along with genreCode and sequence.
			int requestId = nextRequestId();
			MusicCategoryDetailGenreChartsWorker worker =
				new MusicCategoryDetailGenreChartsWorker
					(getApplicationContext(), ownerId, requestId,
						genreCode, sequence, page, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int getCategoryDetailGenreAlbumsInfo(int ownerId, String genreCode,
			String sequence, int page)
			throws RemoteException
		{
			int requestId = nextRequestId();
			MusicCategoryDetailGenreAlbumsWorker worker =
				new MusicCategoryDetailGenreAlbumsWorker
					(getApplicationContext(), ownerId, requestId, genreCode, sequence, page, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int getCategoryDetailGenreArtistsInfo(int ownerId,
			String genreCode, String sequence, int page) throws RemoteException
		{
			int requestId = nextRequestId();
			MusicCategoryDetailGenreArtistsWorker worker =
				new MusicCategoryDetailGenreArtistsWorker
					(getApplicationContext(), ownerId, requestId, genreCode, sequence, page, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int getCategoryDetailPeriodChartsInfo(int ownerId,
			String genreCode, String sequence, String period) throws RemoteException
		{
			int requestId = nextRequestId();
			MusicCategoryDetailPeriodChartsWorker worker =
				new MusicCategoryDetailPeriodChartsWorker
					(getApplicationContext(), ownerId, requestId, genreCode, sequence, period, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int getCategoryDetailPeriodAlbumsInfo(int ownerId,
			String genreCode, String sequence, String period, int page) throws RemoteException
		{
			int requestId = nextRequestId();
			MusicCategoryDetailPeriodAlbumsWorker worker =
				new MusicCategoryDetailPeriodAlbumsWorker
					(getApplicationContext(), ownerId, requestId, genreCode, sequence, period, page, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public int getCategoryDetailPeriodArtistsInfo(int ownerId,
			String genreCode, String sequence, String period, int page) throws RemoteException
		{
			int requestId = nextRequestId();
			MusicCategoryDetailPeriodArtistsWorker worker =
				new MusicCategoryDetailPeriodArtistsWorker
					(getApplicationContext(), ownerId, requestId, genreCode, sequence, period, page, MilkService.this);
			worker.doWork2();
			return requestId;
		}

		@Override
		public void deleteFiles(List<String> files) throws RemoteException
		{
			// File deletion goes through OndeviceDeleteManager with the application context; no id
			// is returned.
			OndeviceDeleteManager.getInstance(getApplicationContext()).deleteFiles(files);
		}

		@Override
		public int createSmartStation(int ownerId)
		{
			int requestId = nextRequestId();
			CreateSmartStationWorker worker = new CreateSmartStationWorker
				(getApplicationContext(), ownerId, requestId, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int addSmartStationToMyStation(int ownerId, String seedName, String seedId, boolean isCreateSmartStation)
		{
			// seedName, seedId and isCreateSmartStation go to the worker as given.
			int requestId = nextRequestId();
			AddSmartStationWorker worker = new AddSmartStationWorker(
				getApplicationContext(), ownerId, requestId, seedName, seedId, isCreateSmartStation, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int addToDBAfterGetCreatedSmartStation(int ownerId)
		{
			int requestId = nextRequestId();
			GetCreatedSmartStationWorker worker = new GetCreatedSmartStationWorker
				(getApplicationContext(), ownerId, requestId, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int checkSubscriptionUser(int ownerId)
		{
			int requestId = nextRequestId();
			CheckSubscriptionUserWorker worker = new CheckSubscriptionUserWorker(
				getApplicationContext(), ownerId, requestId, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int checkPayPromotion(int ownerId) throws RemoteException
		{
			int requestId = nextRequestId();
			CheckPayPromotionWorker worker = new CheckPayPromotionWorker
				(getApplicationContext(), ownerId, requestId, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int getPayPromotionInfo(int ownerId, String code, String sPromoSource) throws RemoteException
		{
			int requestId = nextRequestId();
			GetPayPromotionInfoWorker worker = new GetPayPromotionInfoWorker(
				getApplicationContext(), ownerId, requestId, code, sPromoSource, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int getRecommendStationinfo(int ownerId, String id) throws RemoteException
		{
			int requestId = nextRequestId();
			GetRecommendStationInfoWorker worker = new GetRecommendStationInfoWorker(
				getApplicationContext(), ownerId, requestId, id, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int checkBixbyPromotion(int ownerId) throws RemoteException
		{
			int requestId = nextRequestId();
			// The two promotion methods here run their workers at once, the same as the
			// pay-promotion calls above.
			CheckBixbyPromotionWorker worker = new CheckBixbyPromotionWorker(getApplicationContext(), ownerId, requestId, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int getBixbyPromotion(int ownerId) throws RemoteException
		{
			int requestId = nextRequestId();
			GetBixbyPromotionWorker worker = new GetBixbyPromotionWorker(getApplicationContext(), ownerId, requestId, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public String getAccessToken(int ownerId) throws RemoteException
		{
			// Returns the value of MilkUtils.getEncodedUserId, and ownerId is not used.
			String access = MilkUtils.getEncodedUserId();
			return access;
		}

		@Override
		public int getBixbyRuleStations(int ownerId, String ruleId) {
			int requestId = nextRequestId();
			GetBixbyRuleStationsWorker worker = new GetBixbyRuleStationsWorker(getApplicationContext(), ownerId, requestId, ruleId, MilkService.this);
			worker.doWork2();

			return requestId;
		}

		@Override
		public int sendModPlayHistory(int ownerId, List<ModPlayHistory> modPlayHistoryList) throws RemoteException {
			int requestId = nextRequestId();
			// The history list is copied into a new ArrayList before the worker runs, as in
			// addPlayHistory.
			AddModPlayHistoryWorker worker = new AddModPlayHistoryWorker(getApplicationContext(), ownerId, requestId,
					new ArrayList<ModPlayHistory>(modPlayHistoryList), MilkService.this);
			worker.doWork2();
			return requestId;
		}
	};

	@Override
	public void onCreate()
	{
		// Order matters: the callback list exists before the receiver is registered, so a receiver
		// path that leads to dispatchIntent finds a list, and the instance is published before the
		// database and prefetch work.
		super.onCreate();
		MLog.debug(TAG, "onCreate", "is called");

		// Replaces any list that an early registerCallback built, so callbacks registered before
		// onCreate would be dropped.
		synchronized (lock)
		{
			callbacks = new RemoteCallbackList<IMilkServiceCallback>();
		}

		registerConnectivityReceiver();
		// From here getInstance returns this service to code outside the binder.
		MilkService.instance = this;

		// Opens the database through DaoMaster up front so later DAO calls from binder threads use
		// it already open.
		DaoMaster.getInstance().getDatabase();

		// Empties the prefetch inventory on every service start, so prefetched entries from an
		// earlier run are discarded.
		PrefetchFactory.getInventory(getApplicationContext()).clear();
	}

	public static MilkService getInstance()
	{
		// Returns null before onCreate has run.
		return instance;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Every bind gets the same binder object.
		return binder;
	}

	@Override
	public void onDestroy()
	{
		MLog.debug(TAG, "onDestroy", "is called");

		// Unregisters the receiver added in onCreate and shuts down InitSequencer, so queued init
		// or prefetch workers are stopped along with the service.
		unregisterReceiver(connectivityReceiver);
		InitSequencer.getInstance(getApplicationContext()).shutdown();

		super.onDestroy();
	}

	// Callback cookie: random thousands part plus a rolling counter from 1 to 1000
	private int generateRequestId()
	{
		// Example: nextInt gives 45678 and the counter becomes 3, so the cookie is 45678 - 678 + 3
		// = 45003; when the counter is 1000 the same draw gives 46000.
		int id = new Random().nextInt(100000);
		callbackIdCounter = callbackIdCounter + 1;
		if (callbackIdCounter > 1000)
		{
			callbackIdCounter = 1;
		}
		// The thousands part is random, from 0 to 99000, and the last three digits come from the
		// counter, so two cookies made in a row differ in their low part unless the counter has
		// wrapped.
		id = id - id % 1000 + callbackIdCounter;
		return id;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A null intent, as the system may send on restart, and an intent with no action are both
		// ignored; any non-null action starts the client if init is neither done nor running.
		if (intent != null)
		{
			if (intent.getAction() == null)
			{
				MLog.error(TAG, "onStartCommand", "action is null");
			}
			else
			{
				MLog.debug(TAG, "onStartCommand", "Intent => " + intent.getAction());

				if (!InitObservable.getInstance().isInitDone()
					&& !InitObservable.getInstance().isInitializing())
				{
					startClient();
				}
			}
		}
		// START_NOT_STICKY means that if the system kills the process, it does not recreate the
		// service unless new start intents are pending.
		return START_NOT_STICKY;
	}

	private void registerConnectivityReceiver()
	{
		// The three actions subscribed to here are the same three that connectivityReceiver checks
		// in onReceive.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("com.samsung.common.service.action.MOBILE_NETWORK_SETTING_CHANGED");
		filter.addAction("com.samsung.radio.action.push_token_updated");
		// Only the system and apps signed like this one may send these, so no other app can hand
		// in a push token.
		registerReceiver(connectivityReceiver, filter, "com.samsung.radio.permission.INTERNAL_BROADCAST", null);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent)
	{
		MLog.debug(TAG, "onTaskRemoved", "rootIntent : " + rootIntent);

		// When the user removes the task, the transient settings are reset before the service
		// stops itself.
		clearTransientSettings();
		stopSelf();
	}

	private void clearTransientSettings()
	{
		SettingManager settingManager = SettingManager.getInstance(
			MilkApplication.getContext());

		// The do-not-show-again flag for mobile data is reset only while the mobile_data setting
		// is off; if it is on, the flag is left as it was.
		if (!settingManager.getBoolean("mobile_data", false))
		{
			settingManager.putBoolean("mobile_data_do_not_show_again",
				false);
		}
		// action_flow_completed is always reset to false, whatever the mobile data setting.
		settingManager.putBoolean("action_flow_completed", false);
	}

	private synchronized void startClient()
	{
		MLog.debug(TAG, "startClient", "call startClient");

		// The init check is repeated inside this synchronized method so two callers entering one
		// after the other see the same state before either enqueues a StartClientWorker.
		if (!InitObservable.getInstance().isInitDone() && !InitObservable.getInstance().isInitializing())
		{
			// The client start uses owner -1 and goes through InitSequencer, the queue that
			// prefetch, device login and sync workers also use.
			StartClientWorker worker = new StartClientWorker(
				getApplicationContext(), -1, nextRequestId(), MilkService.this);
			InitSequencer.getInstance(getApplicationContext()).enqueue(worker);
		}
	}

	// A negative type reaches every callback, otherwise only the one registered with that cookie
	@Override
	public synchronized void dispatchIntent(int type,
		int requestId, int requestType, int responseType, Intent intent)
	{
		// beginBroadcast snapshots the registered callbacks; the method is synchronized because a
		// RemoteCallbackList allows only one broadcast at a time and throws IllegalStateException
		// on a nested beginBroadcast.
		int N = callbacks.beginBroadcast();
		MLog.info(TAG, "invokeBroadCast", "invokeBroadCast : N = " + N);
		int realCount = 0;
		for (int i = 0; i < N; i++)
		{
			try
			{
				if (type >= 0)
				{
					// The cookie stored by registerCallback is compared with type; for example, a
					// client that got cookie 45003 receives only dispatches sent with type 45003
					// or with a negative type.
					Integer cmpIntegerCookie = (Integer) callbacks.getBroadcastCookie(i);
					if (type == cmpIntegerCookie)
					{
						callbacks.getBroadcastItem(i).onServiceResult(
							requestId, requestType, responseType, intent);
						realCount++;
					}
				}
				else
				{
					callbacks.getBroadcastItem(i).onServiceResult(
						requestId, requestType, responseType, intent);
					realCount++;
				}
			}
			catch (RemoteException e)
			{
				// A failing callback, such as one whose process has died, is logged and skipped so
				// the others in the loop still get the result.
				e.printStackTrace();
			}
		}
		try
		{
			// finishBroadcast must follow every beginBroadcast; its IllegalStateException is
			// caught and logged so dispatchIntent never throws to the worker that called it.
			callbacks.finishBroadcast();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
	}

	public int nextRequestId()
	{
		synchronized (lock)
		{
			// Ids run 0, 1, 2 and up; when the counter reaches Integer.MAX_VALUE it is reset
			// first, so that value is never returned and the next id after MAX_VALUE - 1 is 0.
			if (requestCounter == Integer.MAX_VALUE)
			{
				requestCounter = 0;
			}
			// Post-increment returns the current value and stores the next one, all under the
			// lock, so two binder threads never get the same id from one pass of the counter.
			return requestCounter++;
		}
	}

	@Override
	public IMilkService.Stub getService()
	{
		// Returns the same binder that onBind hands out, so in-process callers such as the
		// push-token handler go through the same methods as remote clients.
		return binder;
	}
}
