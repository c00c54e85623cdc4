/*
 * Starts and hosts a share screen for a station, track, artist, album, pick or event. The static
 * share methods check their input, put a type code and the item into an intent, and start this
 * activity as a new task from the application context. onCreate copies those extras into the
 * arguments of a ShareFragment. Code holding this activity can store a CallbackManager, which
 * receives results for two fixed request codes. It can also disable the back key for a delay,
 * after which a handler message turns the key back on.
 */
package com.samsung.common.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.samsung.common.fragment.share.ShareFragment;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.Station;
import com.samsung.common.model.share.ShareData;
import com.samsung.common.model.share.ShareItem;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkToast;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;

public class ShareActivity extends BaseAppCompatActivity {

    private CallbackManager mCallbackManager;
    private boolean mBackKeyDisabled = false;
    /**
     * Any message, whatever its code, turns the back key back on; it is posted only by
     * disableBackKey.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mBackKeyDisabled = false;
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // Missing extras come back as null and are passed on as null, and a missing type becomes
        // SHARE_TYPE_UNKNOWN. The fragment receives the same four keys the intent used.
        Station station = getIntent().getParcelableExtra("SHARED_STATION_KEY");
        SimpleTrack track = getIntent().getParcelableExtra("SHARED_TRACK_KEY");
        ShareItem itemData = getIntent().getParcelableExtra("SHARED_ITEM_KEY");
        int intentType = getIntent().getIntExtra("SHARED_TYPE", ShareData.SHARE_TYPE_UNKNOWN);

        Bundle data = new Bundle();
        data.putParcelable("SHARED_STATION_KEY", station);
        data.putParcelable("SHARED_TRACK_KEY", track);
        data.putParcelable("SHARED_ITEM_KEY", itemData);
        data.putInt("SHARED_TYPE", intentType);

        ShareFragment fragment = new ShareFragment();
        fragment.setArguments(data);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.shareView, fragment);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending messages keeps a delayed back-key re-enable from running after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Consumes the back key while it is disabled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mBackKeyDisabled) {
            MLog.debug("ShareActivity", "onKeyDown", "Back key is disabled.");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.warn("ShareActivity", "onActivityResult", "requestCode: " + requestCode
                + ", resultCode: " + resultCode);
        // Only results with these two request codes are forwarded, and only once a manager has
        // been set; every other result is just logged.
        if (requestCode == 64206
                || requestCode == 64207) {
            if (mCallbackManager != null) {
                mCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public static void shareStation(Station station, SimpleTrack item) {

        // A station share needs both a station and a track with an id; otherwise nothing is
        // started.
        if (item == null || item.getTrackId() == null || station == null) {
            MLog.debug("ShareActivity", "shareStation", "ShareData is null");
            return;
        }

        Intent activityIntent = new Intent(MilkApplication.getContext(), ShareActivity.class);
        activityIntent.putExtra("SHARED_TYPE", ShareData.SHARE_TYPE_STATION);
        activityIntent.putExtra("SHARED_STATION_KEY", station);
        activityIntent.putExtra("SHARED_TRACK_KEY", item);
        ShareActivity.startShareActivity(activityIntent);
    }

    /**
     * Returns true when the network is usable. Otherwise it shows a short toast with the network
     * message and returns false.
     */
    public static boolean isShareable(Context context, boolean showNetworkErrorToast) {
        boolean canShare = false;
        if (NetworkUtils.isNetworkUsable() == false) {
            MLog.warn("ShareActivity", "isShareable", "NetworkUtils.canAccessNetwork is false. So can not share");
            MilkToast.makeToastFromResId(context, R.string.network_meessage, Toast.LENGTH_SHORT)
                    .show();
        } else {
            canShare = true;
        }

        return canShare;
    }

    public static void shareTrack(SimpleTrack item) {
        // A track without an id is rejected, just like a null track.
        if (item == null || item.getTrackId() == null) {
            MLog.debug("ShareActivity", "shareTrack", "ShareData is null");
            return;
        }

        Intent activityIntent = new Intent(MilkApplication.getContext(), ShareActivity.class);
        activityIntent.putExtra("SHARED_TYPE", ShareData.SHARE_TYPE_TRACK);
        activityIntent.putExtra("SHARED_TRACK_KEY", item);
        ShareActivity.startShareActivity(activityIntent);
    }

    public static void shareArtist(ShareItem item) {
        // Artist, album and pick shares all require an item with a non-null id.
        if (item == null || item.getId() == null) {
            MLog.debug("ShareActivity", "shareArtist", "ShareData is null");
            return;
        }

        MLog.debug("ShareActivity", "shareArtist", item.getId() + "/" + item.getTitle());

        Intent activityIntent = new Intent(MilkApplication.getContext(), ShareActivity.class);
        activityIntent.putExtra("SHARED_TYPE", ShareData.SHARE_TYPE_ARTIST);
        activityIntent.putExtra("SHARED_ITEM_KEY", item);
        ShareActivity.startShareActivity(activityIntent);
    }

    public static void shareAlbum(ShareItem item) {
        if (item == null || item.getId() == null) {
            MLog.debug("ShareActivity", "shareAlbum", "ShareData is null");
            return;
        }

        MLog.debug("ShareActivity", "shareAlbum", item.getId() + "/" + item.getTitle());

        Intent activityIntent = new Intent(MilkApplication.getContext(), ShareActivity.class);
        activityIntent.putExtra("SHARED_TYPE", ShareData.SHARE_TYPE_ALBUM);
        activityIntent.putExtra("SHARED_ITEM_KEY", item);
        ShareActivity.startShareActivity(activityIntent);
    }

    public static void sharePick(ShareItem item) {
        if (item == null || item.getId() == null) {
            MLog.debug("ShareActivity", "sharePick", "ShareData is null");
            return;
        }

        MLog.debug("ShareActivity", "sharePick", item.getId() + "/" + item.getTitle());

        Intent activityIntent = new Intent(MilkApplication.getContext(), ShareActivity.class);
        activityIntent.putExtra("SHARED_TYPE", ShareData.SHARE_TYPE_PICK);
        activityIntent.putExtra("SHARED_ITEM_KEY", item);
        ShareActivity.startShareActivity(activityIntent);
    }

    public static void shareEvent(ShareItem item) {
        // Unlike the other item shares, an event needs only a non-null item; its id is not
        // checked.
        if (item == null) {
            MLog.debug("ShareActivity", "shareEvent", "ShareData is null");
            return;
        }

        MLog.debug("ShareActivity", "shareEvent", item.getTitle());

        Intent activityIntent = new Intent(MilkApplication.getContext(), ShareActivity.class);
        activityIntent.putExtra("SHARED_TYPE", ShareData.SHARE_TYPE_EVENT);
        activityIntent.putExtra("SHARED_ITEM_KEY", item);
        ShareActivity.startShareActivity(activityIntent);
    }

    /**
     * Starting from the application context rather than an activity requires
     * FLAG_ACTIVITY_NEW_TASK, so the flag is always added before the start.
     */
    public static void startShareActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MilkApplication.getContext().startActivity(intent);
    }

    /**
     * Replaces any earlier manager; setting null stops result forwarding.
     */
    public void setCallbackManager(CallbackManager callbackManager) {
        mCallbackManager = callbackManager;
    }

    public CallbackManager getCallbackManager() {
        return mCallbackManager;
    }

    /**
     * The back key is consumed for delay milliseconds, so disableBackKey(1000) ignores back for
     * about one second. A second call queues another message, and whichever message arrives first
     * turns the key back on.
     */
    public void disableBackKey(long delay) {
        mBackKeyDisabled = true;
        handler.sendEmptyMessageDelayed(0, delay);
    }
}
