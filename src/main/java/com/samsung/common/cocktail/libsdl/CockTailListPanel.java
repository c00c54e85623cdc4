/*
 * Runs a cocktail bar panel for the radio app that shows one of three views stacked in a single
 * inflated root layout: a player view, a station list view or a default placeholder. Host code
 * pushes state in through setData bundles, which fill the shared station list (mCockTailData) and
 * the cached player flags. The player, station and background controllers call back through the
 * implemented interfaces to switch mCurrentMode and to send station play commands to the playback
 * service. An orientation change drops the child views and rebuilds them with init(true, ...),
 * which replays the cached data and flags. The constructor registers an unlock receiver, and
 * onClosePanel unregisters it.
 */
package com.samsung.common.cocktail.libsdl;

import com.samsung.radio.R;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.samsung.android.cocktailbar.AbsCocktailLoadablePanel;
import com.samsung.common.cocktail.libinterface.CockTailBgControl;
import com.samsung.common.cocktail.libinterface.CockTailConstants;
import com.samsung.common.cocktail.libinterface.CockTailPlayerView;
import com.samsung.common.cocktail.libinterface.CockTailStationView;
import com.samsung.common.cocktail.libinterface.CockTailUtils;

import java.util.ArrayList;

public class CockTailListPanel extends AbsCocktailLoadablePanel implements CockTailBgControl.OnBgControl,
        CockTailConstants, CockTailPlayerView.OnPlayerControl, CockTailStationView.OnStationControl {

    private static String LOG_TAG = CockTailListPanel.class.getSimpleName();
    private CockTailBgControl mBgControl;
    private CockTailStationView mStationView;
    private CockTailPlayerView mPlayerView;
    private LinearLayout mDefaultView;

    private Context mContext;
    private LayoutInflater mInflater;

    private int mOrientation;

    // 0: player, 1: station list, 2: default view, 3: music player
    private int mCurrentMode;
    /**
     * Index into mCockTailData of the current station; getPosition returns it unchanged when a
     * lookup fails, and init reapplies it to the new views after a rebuild.
     */
    private int mPosition;
    private boolean mIsPlaying;
    private boolean mIsSupportPrevious;
    private boolean mIsSkipable;
    private boolean mIsBackSkipable;

    /**
     * Station entries handed to both the player and station views; null until the first complete
     * station list arrives, and rebuilt under LOCK_DATA.
     */
    private ArrayList<COCKTAIL_DATA> mCockTailData = null;

    private View mRootView;

    /**
     * Whether the back button is enabled, as distinct from mIsSupportPrevious, which sets its
     * visibility; init replays both on restore.
     */
    private boolean mEnablePrevious;

    /**
     * Static, so every panel instance shares this one lock; it guards the list rebuild in
     * setCockTailInfo and the lookup in getPosition.
     */
    private static final Object LOCK_DATA = new Object();

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // On device unlock, an open station list closes back to the player view, and in player
            // mode the player view is told to show itself again; other modes are left as they are.
            if (Intent.ACTION_USER_PRESENT.equalsIgnoreCase(intent.getAction())) {
                if (mCurrentMode == STATION_MODE) {
                    Log.d("onUpdate", "setStationList() return false ");
                    onCloseStationMode();
                }
                else if(mCurrentMode == PLAYER_MODE){
                    mPlayerView.showVisibility();
                }
            }
        }
    };

    public CockTailListPanel(Context context) {
        super(context);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mOrientation = mContext.getResources().getConfiguration().orientation;
        mCurrentMode = PLAYER_MODE;
        mPosition = 0;
        mCockTailData = null;

        /* registerBroadcastReceiver for device unlock */
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Stays registered for the panel's whole life until onClosePanel unregisters it.
        mContext.registerReceiver(mReceiver, filter);
        // Data is still null here, so the first init always ends in default mode with the
        // placeholder visible.
        init(false, 0);
    }

    /**
     * Inflates the root and the three views; on restore it replays the cached list, position and
     * button flags into the new views before adding them. The mode ends as DEFAULT when there is
     * no data, otherwise as PLAYER on restore, and the background control is told the final mode
     * last.
     */
    @SuppressLint("InflateParams")
    private void init(boolean isRestore, int currentBgResIndex) {

        mRootView = mInflater.inflate(R.layout.mr_cocktail_layout, null, false);
        mDefaultView = (LinearLayout) mInflater.inflate(R.layout.mr_cocktail_default, null, false);
        mDefaultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the placeholder launches the app through its view URI only when the app
                // UI is not already on top; FLAG_ACTIVITY_NEW_TASK lets a non-activity context
                // start it.
                if(!CockTailUtils.isUiOnTop(mContext)){
                    final Intent intent = new Intent();
                    intent.setData(Uri.parse("radio://main?action=launch"));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);                	
                }
            }
        });

        ViewGroup container = (ViewGroup) mRootView.findViewById(R.id.mr_bg_image);
        // currentBgResIndex carries the background position across a rebuild, so the rebuilt
        // background keeps the index it had.
        mBgControl = new CockTailBgControl(mContext, mInflater, container, this, mOrientation, currentBgResIndex);
        mPlayerView = new CockTailPlayerView(mContext, mInflater, this, mOrientation);
        mStationView = new CockTailStationView(mContext, mInflater, this, mOrientation);

        // Restore always returns to player mode; the cached flags come from the last
        // PLAYER_CHANGED update in setData.
        if (true == isRestore) {
            mCurrentMode = PLAYER_MODE;
            mPlayerView.setData(mCockTailData);
            mStationView.setData(mCockTailData);

            mPlayerView.setPlayingState(mIsPlaying);

            mPlayerView.setBackBtnVisibility(mIsSupportPrevious);
            mPlayerView.setBackBtnEnable(mEnablePrevious);
            mPlayerView.setSkipState(mIsSkipable);
            mPlayerView.setBackSkipState(mIsBackSkipable);

            mBgControl.setBackBtnVisibility(mIsSupportPrevious);
        }

        ((ViewGroup) mRootView).addView(mPlayerView);
        ((ViewGroup) mRootView).addView(mStationView);
        ((ViewGroup) mRootView).addView(mDefaultView);

        // A null or empty list overrides any restored mode and shows the placeholder, for example
        // after DB_CLEARED.
        if ((null == mCockTailData) || (mCockTailData.size() < 1)) {
            mDefaultView.setVisibility(View.VISIBLE);
            mCurrentMode = DEFAULT_MODE;
        } else {
            mDefaultView.setVisibility(View.GONE);
            // Only the inactive view is set GONE here.
            if (mCurrentMode == PLAYER_MODE) {
                mStationView.setVisibility(View.GONE);
                if (true == isRestore) {
                    mPlayerView.setPosition(mPosition);
                }
            } else if (mCurrentMode == STATION_MODE) {
                mPlayerView.setVisibility(View.GONE);
                if (true == isRestore) {
                    mStationView.setPosition(mPosition);
                }
            }
        }
        mBgControl.setCurrentMode(mCurrentMode);
    }

    /**
     * Drops the update silently if any array is null or the lengths differ, leaving the previous
     * list in place; for example, three names with two titles changes nothing. Otherwise it
     * refills the list with one COCKTAIL_DATA per index and hands the list to both views.
     */
    public void setCockTailInfo(String[] stationName, String[] songTitleName, String[] songArtistName,
            String[] stationId, boolean[] isMyStation, String[] stationType, int[] ordinal) {
        if ((null == stationName) || (null == songTitleName) || (null == songArtistName) || (null == stationId)
                || (null == isMyStation) || (null == stationType) || (null == ordinal)) {
            return;
        }

        int length = stationName.length;
        if ((length != songTitleName.length) || (length != songArtistName.length) || (length != stationId.length)
                || (length != isMyStation.length) || (length != stationType.length) || (length != ordinal.length)) {
            return;
        }

        synchronized (LOCK_DATA) {
            // The list is created on first use; later calls clear and refill the same list object.
            if (null == mCockTailData) {
                mCockTailData = new ArrayList<COCKTAIL_DATA>();
            } else {
                mCockTailData.clear();
            }

            COCKTAIL_DATA data = null;
            for (int i = 0; i < length; i++) {
                data = new COCKTAIL_DATA();
                data.ordinal = ordinal[i];
                data.stationName = stationName[i];
                data.songTitleName = songTitleName[i];
                data.songArtistName = songArtistName[i];
                data.stationId = stationId[i];
                data.isMyStation = isMyStation[i];
                data.stationType = stationType[i];
                mCockTailData.add(data);
            }

            mPlayerView.setData(mCockTailData);
            mStationView.setData(mCockTailData);
        }
    }

    /**
     * Updates the stored song text for one entry and ignores a position of -1 or past the end. A
     * null title blanks both fields, while a null artist with a title blanks only the artist. No
     * view is refreshed here.
     */
    public void setSongArtistName(int position, String songTitleName, String songArtistName) {
        if ((null == mCockTailData) || (-1 == position) || (position >= mCockTailData.size())) {
            return;
        }

        if (null == songTitleName) {
            mCockTailData.get(position).songTitleName = "";
            mCockTailData.get(position).songArtistName = "";
        } else {
            mCockTailData.get(position).songTitleName = songTitleName;

            if (null == songArtistName) {
                mCockTailData.get(position).songArtistName = "";
            } else {
                mCockTailData.get(position).songArtistName = songArtistName;
            }
        }
    }
    
    /**
     * Used for non-radio players; the text goes straight to the player view instead of into a list
     * entry.
     */
    public void setSongArtistNameforMOD(String songTitleName, String songArtistName) {
        mPlayerView.setTitle(songTitleName, songArtistName);
    }

    public View getView() {
        return mRootView;
    }

    /**
     * mReceiver is nulled after unregistering, so a second close does not unregister again.
     */
    public void onClosePanel() {
        if(null != mReceiver) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Acts only in player mode; any visibility other than VISIBLE, such as INVISIBLE or GONE,
     * hides the player view.
     */
    public void onPanelVisibilityChanged(int visibility) {
        Log.d("onPanelVisibilityChanged", "visibility: " + visibility);
        if ((mCurrentMode == PLAYER_MODE) && (null != mPlayerView)) {
            if (visibility == View.VISIBLE) {
                Log.d("onPanelVisibilityChanged", "showVisibility");
                mPlayerView.showVisibility();
            } else {
                Log.d("onPanelVisibilityChanged", "hideVisibility");
                mPlayerView.hideVisibility();
            }
        }
    }

    /**
     * Dispatches on the bundle's type value, and a null bundle or an unmatched type does nothing.
     * Type 1001 replaces the station list. Type 1002, taken only in player mode, moves to a
     * station and requests playback. PLAYER_CHANGED refreshes the player state, and DB_CLEARED
     * empties the list.
     */
    public void setData(Bundle data) {
        if (null != data) {

            int type = data.getInt("com.samsung.radio.cocktail.type");

            if (type == 1001) {
                Log.d("setData","STATION_LIST_CHANGED");
                String[] stationName = data.getStringArray("com.samsung.radio.cocktail.station_name_list");
                // A missing name array skips the update; setCockTailInfo rejects the other arrays
                // if any of them is null.
                if (null != stationName) {
                    String[] songTitleName = data.getStringArray("com.samsung.radio.cocktail.station_song_title_list");
                    String[] songArtistName = data.getStringArray("com.samsung.radio.cocktail.station_song_artist_list");
                    String[] stationId = data.getStringArray("com.samsung.radio.cocktail.station_id_list");
                    boolean[] isMyStation = data.getBooleanArray("com.samsung.radio.cocktail.station_mystation_list");
                    String[] stationType = data.getStringArray("com.samsung.radio.cocktail.station_type_list");
                    int[] ordinal = data.getIntArray("com.samsung.radio.cocktail.station_ordinal");

                    setCockTailInfo(stationName, songTitleName, songArtistName, stationId, isMyStation, stationType,
                            ordinal);
                    
                    // When the list arrives while the placeholder shows, the placeholder fades out
                    // and the view for the current mode is revealed, with DEFAULT turned into
                    // PLAYER.
                    if (mDefaultView.getVisibility() == View.VISIBLE) {
                        fadeOutDefaultImage();
                        if (mCurrentMode == DEFAULT_MODE) {
                            mCurrentMode = PLAYER_MODE;
                        }

                        if (mCurrentMode == PLAYER_MODE) {
                            mPlayerView.setVisibility(View.VISIBLE);
                            mStationView.setVisibility(View.GONE);
                        } else {
                            mPlayerView.setVisibility(View.GONE);
                            mStationView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if ((mCurrentMode == PLAYER_MODE) && (type == 1002)) {
                Log.d("setData","STATION_CHANGED");
                String stationId = data.getString("com.samsung.radio.cocktail.current_station_id");
                boolean isMyStation = data.getBoolean("com.samsung.radio.cocktail.current_station_mystation");
                if (stationId != null) {
                    // getPosition falls back to the current mPosition when the id is not in the
                    // list.
                    mPosition = getPosition(stationId, isMyStation);
                    mPlayerView.setPosition(mPosition);
                    // onRequestPlay sends the play command only when the player view reports a
                    // radio player.
                    onRequestPlay(mPosition, PlaybackIntent.PlayType.PLAY_KEEP_STATE);
                }
            } else if (type == PLAYER_CHANGED) {
                // A missing flag reads as false, so the panel switches to MOD_MODE.
                boolean isRadioPlayer = data.getBoolean("com.samsung.radio.cocktail.current_is_radio_player", false);

                if (isRadioPlayer) {
                    // Do not change mode while the default view is shown
                    if(mCurrentMode == DEFAULT_MODE){
                        return;
                    }
                    mCurrentMode = PLAYER_MODE;
                }
                else{
                    mCurrentMode = MOD_MODE;                    
                }
                
                Log.d("setData", "PLAYER_CHANGED");
                String trackTitle = data.getString("com.samsung.radio.cocktail.current_track_title");
                String artistName = data.getString("com.samsung.radio.cocktail.current_artist_name");
                Log.d("setData", "PLAYER_CHANGED: trackTitle: " + trackTitle + ", artistName: " + artistName);
                Bitmap coverArt = data.getParcelable("com.samsung.radio.cocktail.current_coverart_img");
                // Each flag is stored in a field as well as applied, so init can replay it after
                // an orientation rebuild.
                mIsPlaying = data.getBoolean("com.samsung.radio.cocktail.playing_state");
                mPlayerView.setPlayingState(mIsPlaying);
                
                mPlayerView.setPlayerType(isRadioPlayer);

                mIsSupportPrevious = data.getBoolean("com.samsung.radio.cocktail.is_support_previous");
                mPlayerView.setBackBtnVisibility(mIsSupportPrevious);
                mEnablePrevious = data.getBoolean("com.samsung.radio.cocktail.support_previous");
                mPlayerView.setBackBtnEnable(mEnablePrevious);
                mBgControl.setBackBtnVisibility(mIsSupportPrevious);

                mIsSkipable = data.getBoolean("com.samsung.radio.cocktail.is_skipable");
                mPlayerView.setSkipState(mIsSkipable);
                // Back-skip state is cached for init on restore and passed to the player view.
                mIsBackSkipable = data.getBoolean("com.samsung.radio.cocktail.is_back_skipable");
                mPlayerView.setBackSkipState(mIsBackSkipable);

                PendingIntent pendingIntent = data.getParcelable("com.samsung.radio.cocktail.pending_intent");
                mPlayerView.setLaunchPlayer(pendingIntent);

                updateCoverArt(coverArt, isRadioPlayer);

                String stationId = data.getString("com.samsung.radio.cocktail.current_station_id");
                boolean isMyStation = data.getBoolean("com.samsung.radio.cocktail.current_station_mystation");
                Log.d("setData", "PLAYER_CHANGED: stationId: " + stationId + ", isMyStation: " + isMyStation);

                mPosition = getPosition(stationId, isMyStation);

                if (!isRadioPlayer) {
                    setSongArtistNameforMOD(trackTitle, artistName);
                }
                // getPosition can return -1, or the old mPosition when the station is not found,
                // so the text is stored only when the entry at mPosition really has this id and
                // station type; an unknown id leaves the list untouched.
                if (mCockTailData != null && mPosition >= 0 && mPosition < mCockTailData.size()
                        && mCockTailData.get(mPosition).isMyStation == isMyStation
                        && mCockTailData.get(mPosition).stationId.equalsIgnoreCase(stationId)) {
                    setSongArtistName(mPosition, trackTitle, artistName);
                }

                mPlayerView.setPosition(mPosition);

                String audioType = data.getString("com.samsung.radio.cocktail.radio_audio_type");
                mPlayerView.setAudioType(audioType);
                // The same reveal as for a new station list, except that only the player view is
                // shown.
                if (mDefaultView.getVisibility() == View.VISIBLE) {
                    fadeOutDefaultImage();
                    if (mCurrentMode == DEFAULT_MODE) {
                        mCurrentMode = PLAYER_MODE;
                    }
                    mPlayerView.setVisibility(View.VISIBLE);
                }
            } else if (type == DB_CLEARED) {
                Log.d("setData","DB_CLEARED");
                if (null != mCockTailData) {
                    mCockTailData.clear();
                }

                // The list is always emptied, but the views fall back to the placeholder unless
                // music is playing in MOD_MODE, in which case the player view stays up.
                if (!mIsPlaying || (mCurrentMode != MOD_MODE)) {                	
                    mCurrentMode = DEFAULT_MODE;
                    mPlayerView.setData(null);
                    mStationView.setData(null);
                    mPlayerView.setVisibility(View.GONE);
                    mStationView.setVisibility(View.GONE);
                    mDefaultView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The fade has a 2000 ms start offset, while the view is set GONE straight after the animation
     * starts.
     */
    private void fadeOutDefaultImage() {
        Animation fadeOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.mr_fade_out_cocktail);
        fadeOutAnim.setStartOffset(2000);
        mDefaultView.startAnimation(fadeOutAnim);
        mDefaultView.setVisibility(View.GONE);
    }

    @Override
    public void onOrientationChanged(int newConfig) {
        super.onOrientationChanged(newConfig);
        // Rebuilds only on a real change; all children are removed first because init adds new
        // ones to the same root.
        if (mOrientation != newConfig) {
            mOrientation = newConfig;
            Log.d("onOrientationChanged", "mOrientation: " + mOrientation);
            ((ViewGroup) mRootView).removeAllViews();
            if (null != mBgControl) {
                // The background index survives the rebuild; without a background control the
                // rebuild starts at 0.
                init(true, mBgControl.getCurrResourceIndex());
            } else {
                init(true, 0);
            }
        }
    }

    /**
     * Called when a station is picked: the panel returns to player mode and always sends the play
     * command, unlike onRequestPlay, which checks for a radio player. getStationId gives null for
     * an out-of-range position.
     */
    @Override
    public void onSelectStation(int position) {
        mPosition = position;
        mStationView.setVisibility(View.GONE);
        mPlayerView.setVisibility(View.VISIBLE);

        mCurrentMode = PLAYER_MODE;

        mPlayerView.setPosition(mPosition);
        mBgControl.resetBg(true, mCurrentMode);
        mBgControl.setFadeEdge(mCurrentMode);

        Intent intent = new Intent();
        intent.setPackage(mContext.getPackageName());
        intent.setAction("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PLAY_STATION");
        intent.putExtra("param_station_id", getStationId(mPosition));
        intent.putExtra("param_play_type", PlaybackIntent.PlayType.PLAY_KEEP_STATE);
        intent.putExtra("param_play_station_type",
                getMyStationType(mPosition) ? PlaybackIntent.StationType.MY_STATION : PlaybackIntent.StationType.GENRE_STATION);
        mContext.startService(intent);
    }
    
    /**
     * Opens the station list at the current position; resetBg gets false here and true on the way
     * back to player mode.
     */
    @Override
    public void onTapStationOnPlayMode(int position) {
        mPosition = position;
        mPlayerView.setVisibility(View.GONE);
        mStationView.setVisibility(View.VISIBLE);

        mCurrentMode = STATION_MODE;

        mStationView.setPosition(mPosition);
        mBgControl.resetBg(false, mCurrentMode);
        mBgControl.setFadeEdge(mCurrentMode);

        mStationView.changePlayMode();        
    }

    /**
     * Also reached from the unlock receiver; it restores the player view at the remembered
     * mPosition.
     */
    @Override
    public void onCloseStationMode() {
        mStationView.setVisibility(View.GONE);
        mPlayerView.setVisibility(View.VISIBLE);

        mCurrentMode = PLAYER_MODE;

        mPlayerView.setPosition(mPosition);
        mBgControl.resetBg(true, mCurrentMode);
        mBgControl.setFadeEdge(mCurrentMode);
    }

    /**
     * Stores the position and asks the playback service to play that station with the given play
     * type, but only for a radio player; otherwise nothing changes.
     */
    @Override
    public void onRequestPlay(int position, int type) {
        if (mPlayerView.isRadioPlayer()) {
            mPosition = position;
            Intent intent = new Intent();
            intent.setPackage(mContext.getPackageName());
            intent.setAction("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PLAY_STATION");
            intent.putExtra("param_station_id", getStationId(mPosition));
            intent.putExtra("param_play_type", type);
            intent.putExtra("param_play_station_type",
                    getMyStationType(mPosition) ? PlaybackIntent.StationType.MY_STATION : PlaybackIntent.StationType.GENRE_STATION);
            mContext.startService(intent);
        }
    }

    public String getStationId(int position) {
        // A negative or out-of-range position gives null.
        if ((null != mCockTailData) && (position >= 0) && (position < mCockTailData.size())) {
            return mCockTailData.get(position).stationId;
        }

        return null;
    }

    /**
     * An out-of-range position counts as not a my-station entry, so the play intents send
     * GENRE_STATION for it.
     */
    public boolean getMyStationType(int position) {
        if ((null != mCockTailData) && (position >= 0) && (position < mCockTailData.size())) {
            return mCockTailData.get(position).isMyStation;
        }

        return false;
    }

    /**
     * Returns the first index whose station type matches and whose id equals stationId ignoring
     * case. It returns -1 if no list exists yet, or the current mPosition if nothing matches; a
     * null stationId matches nothing. For example, with [A mine, b genre], ("B", false) gives 1
     * and ("A", false) gives mPosition.
     */
    public int getPosition(String stationId, boolean isMyStation) {
        synchronized (LOCK_DATA) {
            if (null == mCockTailData) {
                return -1;
            }

            COCKTAIL_DATA data = null;
            int count = mCockTailData.size();
            for (int i = 0; i < count; i++) {
                data = mCockTailData.get(i);
                if ((data.isMyStation == isMyStation) && data.stationId.equalsIgnoreCase(stationId)) {
                    return i;
                }
            }
        }

        return mPosition;
    }

    /**
     * Scroll and move events are only forwarded to the background control.
     */
    @Override
    public void onScrollPlayerMode(boolean direction) {
        mBgControl.scrollPlayerMode(direction);
    }

    @Override
    public void onMoveStationMode(int position, boolean isLeft) {
        mBgControl.scrollStationMode(position, isLeft);
    }

    /**
     * Edges go to the active view; every mode except STATION_MODE draws on the player view.
     */
    @Override
    public void onSetFadeEdge(int top, int bottom, int left, int right) {
        if (mCurrentMode == STATION_MODE) {
            mStationView.drawFadeEdge(top, bottom, left, right);
        } else {
            mPlayerView.drawFadeEdge(top, bottom, left, right);
        }
    }

    @Override
    public int getCurrBgIndex() {
        return mBgControl.getCurrResourceIndex();
    }

    private void updateCoverArt(Bitmap bitmap, boolean isRadioPlayer) {
        Log.d("updateCoverArt", "isRadioPlayer : " + isRadioPlayer);
        mPlayerView.setCoverArt(bitmap, isRadioPlayer);
    }
}
