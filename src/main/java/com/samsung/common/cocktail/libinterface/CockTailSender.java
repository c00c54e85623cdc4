/*
 * Keeps the edge panels in step by pushing Bundles to them. Player callbacks build a state bundle.
 * Station-table changes are merged on the handler's looper into one list-and-state push. The
 * host's broadcast runs the same push through the static entry points. Every bundle leaves through
 * send(), and the last decoded cover is shared by all these paths through a static field.
 */
package com.samsung.common.cocktail.libinterface;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.samsung.android.cocktailbar.SemCocktailBarManager;
import com.samsung.common.cocktail.libse.SeCocktailUpdater;
import com.samsung.common.cocktail.libsdl.SdlCocktailUpdater;
import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.framework.SamsungSdk;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.service.playback.IPlaybackClient;
import com.samsung.common.service.playback.PlaybackService;
import com.samsung.common.service.playback.PlaybackStationCacheList;
import com.samsung.common.service.playback.RadioPlaybackServiceStub;
import com.samsung.common.service.playback.remote.control.IMetadataObserver;
import com.samsung.common.service.playback.remote.control.MetaInfo;
import com.samsung.common.service.playback.remote.control.MetadataUpdater;
import com.samsung.common.service.utils.ImageUtil;
import com.samsung.radio.R;

/**
 * Sends the edge panels the dial's station list and the player's state, through the updater of the
 * SDK whose manager has our panel bound. The playback service hands it each player change; the
 * panel host's update broadcast (Provider) asks for both when it shows the panel.
 */
public class CockTailSender implements IMetadataObserver, CockTailConstants {

    // The cover the panels last got, for a panel the host shows later.
    private static Bitmap sCoverArt;

    private final Context mContext;
    /**
     * Built on the supplied looper, so observer callbacks and the delayed push both run on that
     * looper's thread, which need not be the main thread.
     */
    private final Handler mHandler;

    /**
     * Posted and removed as the same object, which is what lets each new change cancel a push that
     * is still pending.
     */
    private final Runnable mSendStationList = new Runnable() {
        @Override
        public void run() {
            sendStationListAndState(mContext);
        }
    };

    private final ContentObserver mStationObserver;

    public CockTailSender(Context context, Looper looper) {
        mContext = context;
        mHandler = new Handler(looper);
        mStationObserver = new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange) {
                // A burst of changes (each station's next track) sends one list.
                mHandler.removeCallbacks(mSendStationList);
                // Changes at 0, 200 and 400 ms each cancel the pending push, so only the one
                // posted at 400 ms runs, at 900 ms.
                mHandler.postDelayed(mSendStationList, 500);
            }
        };
        // With notifyForDescendants set to false, changes reported on URIs below the all-stations
        // URI do not trigger a push.
        context.getContentResolver().registerContentObserver(RadioMediaStore.AllStations.getAllStationsUri(), false,
                mStationObserver);
    }

    /**
     * Call this when the sender is dropped. It stops observing and cancels any push still waiting
     * out its 500 ms delay, so none runs afterwards.
     */
    public void release() {
        mContext.getContentResolver().unregisterContentObserver(mStationObserver);
        mHandler.removeCallbacks(mSendStationList);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Network changes leave the panels untouched.
     */
    @Override
    public void onNetworkStateChanged(NetworkInfo info, NetworkInfo.State state) {
    }

    @Override
    public void onCoverArtChanged(IPlaybackClient client, MetaInfo info) {
        // Without info there is no URL to load, so the stored cover and the panels stay as they
        // were.
        if (info == null) {
            return;
        }
        // Decodes the cover synchronously on the calling thread into a square whose side is the
        // big remote-view width. It is kept statically so later state bundles, including those
        // built for the host's broadcast, carry it.
        int width = mContext.getResources().getDimensionPixelSize(R.dimen.remote_view_big_ratio_width);
        sCoverArt = ImageLoader.getInstance().loadImageSync(info.getCoverArtUrl(), new ImageSize(width, width),
                ImageUtil.defaultDisplayOptions());
        // Passes true so the panels receive a state bundle that holds the bitmap just loaded.
        onMetadataChanged(client, info, true);
    }

    @Override
    public void onMetadataChanged(IPlaybackClient client, MetaInfo info, boolean isCoverArtChanged) {
        if (info == null) {
            // The on-demand player's current playlist was emptied.
            send(mContext, cleared());
        } else {
            send(mContext, playerState(mContext, client, info));
        }
    }

    private static Bundle cleared() {
        Bundle cleared = new Bundle();
        cleared.putInt(BUNDLE_KEY_TYPE, CURRENT_PLAYLIST_CLEARED);
        return cleared;
    }

    /**
     * isMyStation is true only for a radio client whose current station exists and reports 1;
     * every other client sends false. The cover is whatever the static field holds, which may be
     * an earlier track's if no new cover has loaded.
     */
    private static Bundle playerState(Context context, IPlaybackClient client, MetaInfo info) {
        boolean isRadioPlayer = client instanceof RadioPlaybackServiceStub;
        boolean isMyStation = isRadioPlayer && ((RadioPlaybackServiceStub) client).getCurrentStation2() != null
                && ((RadioPlaybackServiceStub) client).getCurrentStation2().getIsMyStation() == 1;

        Bundle state = new Bundle();
        state.putInt(BUNDLE_KEY_TYPE, PLAYER_CHANGED);
        state.putBoolean(BUNDLE_KEY_IS_RADIO_PLAYER, isRadioPlayer);
        state.putString(BUNDLE_KEY_CURRENT_TRACK_TITLE, info.getTitle());
        state.putString(BUNDLE_KEY_CURRENT_ARTIST_NAME, info.getArtist());
        state.putParcelable(BUNDLE_KEY_CURRENT_COVERART_IMG, sCoverArt);
        state.putBoolean(BUNDLE_KEY_PLAYER_IS_PLAYING, info.isPlaying());
        state.putBoolean(BUNDLE_KEY_PLAYER_IS_SKIPABLE, info.isSkipable());
        state.putBoolean(BUNDLE_KEY_PLAYER_IS_BACK_SKIPABLE, info.isBackSkipable());
        state.putBoolean(BUNDLE_KEY_PLAYER_IS_SUPPORT_PREVIOUS, info.isSupportPrevious());
        // The set-previous key repeats the back-skippable flag instead of carrying a separate
        // value.
        state.putBoolean(BUNDLE_KEY_SET_PRVIOUS, info.isBackSkipable());
        state.putParcelable(BUNDLE_KEY_PENDING_INTENT, client.createPendingIntent(context, R.id.intent_param, 1));
        state.putString(BUNDLE_KEY_CURRENT_STATION_ID, info.getStationId());
        state.putBoolean(BUNDLE_KEY_CURRENT_STATION_MYSTATION, isMyStation);
        state.putString(BUNDLE_KEY_RADIO_AUDIO_TYPE, client.getAudioType());
        return state;
    }

    /**
     * The stations the dial lists, entry for entry; with none left, the panels hear that the
     * database was cleared.
     */
    static void sendStationList(Context context) {
        Bundle list = new Bundle();
        // Passes whether the SubscriptionUser feature is enabled through to the station query,
        // together with the all-stations URI.
        Cursor cursor = PlaybackStationCacheList.queryStations(context, RadioMediaStore.AllStations.getAllStationsUri(),
                MilkUIFeature.getInstance().isFeatureEnabled(MilkUIFeature.MilkFeature.SubscriptionUser));
        try {
            // A null cursor counts as empty, so a failed query is also reported as a cleared
            // database. The finally block closes any cursor, including on that early return.
            int count = cursor != null ? cursor.getCount() : 0;
            if (count == 0) {
                list.putInt(BUNDLE_KEY_TYPE, DB_CLEARED);
                send(context, list);
                return;
            }
            // Parallel arrays: index i in each one describes the same station, in cursor order.
            String[] names = new String[count];
            String[] ids = new String[count];
            String[] titles = new String[count];
            String[] artists = new String[count];
            boolean[] myStations = new boolean[count];
            String[] types = new String[count];
            int[] ordinals = new int[count];
            // moveToPosition fails once i reaches the count, so the loop stops exactly at the
            // array length.
            for (int i = 0; cursor.moveToPosition(i); i++) {
                names[i] = cursor.getString(cursor.getColumnIndex("station_station_name"));
                ids[i] = cursor.getString(cursor.getColumnIndex("station_id"));
                titles[i] = cursor.getString(cursor.getColumnIndex("track_track_title"));
                artists[i] = cursor.getString(cursor.getColumnIndex("track_artist_name"));
                myStations[i] = cursor.getInt(cursor.getColumnIndex("is_mystation")) == 1;
                types[i] = cursor.getString(cursor.getColumnIndex("station_type"));
                ordinals[i] = cursor.getInt(cursor.getColumnIndex("station_ordinal"));
            }
            list.putInt(BUNDLE_KEY_TYPE, 1001);
            list.putStringArray(BUNDLE_KEY_STATION_NAME_LIST, names);
            list.putStringArray(BUNDLE_KEY_STATION_ID_LIST, ids);
            list.putStringArray(BUNDLE_KEY_SONG_TITLE_LIST, titles);
            list.putStringArray(BUNDLE_KEY_SONG_ARTIST_LIST, artists);
            list.putBooleanArray(BUNDLE_KEY_STATION_MYSTATION_LIST, myStations);
            list.putStringArray(BUNDLE_KEY_STATION_TYPE_LIST, types);
            list.putIntArray(BUNDLE_KEY_STATION_ORDINAL, ordinals);
            send(context, list);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The station list, then the player's state (a panel drops a state that reaches it before its list);
     * a player with no track is sent as cleared.
     */
    static void sendStationListAndState(Context context) {
        sendStationList(context);
        // The active client comes from the updater's playback service. Without a service or a
        // client, no state follows the list.
        PlaybackService service = MetadataUpdater.getInstance().getPlaybackService();
        IPlaybackClient client = service != null ? service.getActiveClient() : null;
        if (client != null) {
            MetaInfo info = MetaInfo.fromClient(client);
            send(context, info.getTrackId() == null ? cleared() : playerState(context, client, info));
        }
    }

    /** To the panels the phone has bound for us: the newer SDK's when it has any, else the older one's. */
    private static void send(Context context, Bundle data) {
        ComponentName provider = new ComponentName(context, Provider.class);
        // Short-circuit evaluation means the newer manager is queried only when isModernSdk is
        // true. If it lists no panel ids for Provider, the older SDK's updater is used, even on a
        // modern device.
        if (SamsungSdk.isModernSdk && SemCocktailBarManager.getInstance(context).getCocktailIds(provider).length > 0) {
            SeCocktailUpdater.getInstance().updateCocktailByBundle(context, provider, data, null);
        } else {
            SdlCocktailUpdater.getInstance().updateCocktailByBundle(context, provider, data, null);
        }
    }

    /** The component the panels are bound to: the host's update broadcast when it shows them. */
    public static class Provider extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs in onReceive, normally on the main thread, so the station query and bundle
            // building happen there synchronously.
            sendStationListAndState(context);
        }
    }
}
