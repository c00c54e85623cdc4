/*
 * Drives an edge-screen radio panel that shows one of three views: a player for the current
 * station, a scrolling station list, or a default placeholder that opens the radio app when
 * tapped. Bundles pushed into onReceiveContentInfo either rebuild the station list, move to a
 * station, update player state or clear the data. The station list is handed to both views, and
 * mPosition indexes into it. User actions come back through the player, station and background
 * callbacks, which switch mCurrentMode and send play commands to the playback service. The
 * constructor registers an unlock receiver that onDestroy must unregister, and an orientation
 * change rebuilds every view through init.
 */
package com.samsung.common.cocktail.libse;

import com.samsung.radio.R;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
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

import com.samsung.android.cocktailbar.SemAbsCocktailLoadablePanel;
import com.samsung.common.cocktail.libinterface.CockTailBgControl;
import com.samsung.common.cocktail.libinterface.CockTailConstants;
import com.samsung.common.cocktail.libinterface.CockTailPlayerView;
import com.samsung.common.cocktail.libinterface.CockTailStationView;
import com.samsung.common.cocktail.libinterface.CockTailUtils;

import java.util.ArrayList;

public class CockTailListPanel extends SemAbsCocktailLoadablePanel implements CockTailBgControl.OnBgControl, CockTailConstants, CockTailPlayerView.OnPlayerControl, CockTailStationView.OnStationControl {
    static private String LOG_TAG = CockTailListPanel.class.getSimpleName();

    /**
     * Station entries in display order. This stays null until the first full list arrives, and an
     * index into it is the position shared by both views and mPosition.
     */
    private ArrayList<COCKTAIL_DATA> mCockTailData;
    private Context mContext;
    /**
     * Compared in onConfigurationChanged so the views are rebuilt only when the orientation really
     * changes.
     */
    private int mOrientation;
    // 0: player, 1: station list, 2: default view, 3: other player
    private int mCurrentMode;
    /**
     * Index of the current station in mCockTailData. It can become -1 when getPosition runs before
     * any list exists.
     */
    private int mPosition;
    /**
     * This and the four flags below cache the last player state, so init can reapply it to freshly
     * built views after a rotation.
     */
    private boolean mIsPlaying;

    private View mRootView;
    private LinearLayout mDefaultView;
    private CockTailBgControl mBgControl;
    private CockTailPlayerView mPlayerView;
    private CockTailStationView mStationView;
    private LayoutInflater mInflater;
    /**
     * Static, so one lock is shared by every panel instance. It guards the list rebuild in
     * setCockTailInfo and the search in getPosition.
     */
    private static final Object LOCK_DATA = new Object();

    private boolean mIsSupportPrevious;
    private boolean mEnablePrevious;
    private boolean mIsSkipable;
    private boolean mIsBackSkipable;

    /**
     * Starts the unlock receiver, which is released in onDestroy, and builds the first set of
     * views with background index 0.
     */
    public CockTailListPanel(Context context) {
        super(context);

        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mOrientation = mContext.getResources().getConfiguration().orientation;
        mCurrentMode = PLAYER_MODE;
        mPosition = 0;
        mCockTailData = null;

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mReceiver, intentFilter);

        // mCockTailData is still null here, so this first build always ends in DEFAULT_MODE with
        // the placeholder visible.
        init(false, 0);
    }

    public void onCreate() {
    }

    @SuppressLint("InflateParams")
    private void init(boolean isChangeOrientation, int bgIndex) {
        // Inflated without a parent. The player, station and default views are added to it below
        // in that order, and getView hands it to the cocktail bar.
        mRootView = mInflater.inflate(R.layout.mr_cocktail_layout, null, false);
        mDefaultView = (LinearLayout) mInflater.inflate(R.layout.mr_cocktail_default, null, false);
        mDefaultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the placeholder launches the radio UI only when it is not already in
                // front.
                if (!CockTailUtils.isUiOnTop(mContext)) {
                    Intent radio = new Intent();
                    radio.setData(Uri.parse("radio://main?action=launch"));
                    radio.addCategory(Intent.CATEGORY_BROWSABLE);
                    radio.setAction(Intent.ACTION_VIEW);
                    radio.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(radio);
                }
            }
        });
        ViewGroup bg = (ViewGroup) mRootView.findViewById(R.id.mr_bg_image);
        // bgIndex carries the current background resource across rebuilds, so a rotation keeps the
        // same background.
        mBgControl = new CockTailBgControl(mContext, mInflater, bg, this, mOrientation, bgIndex);
        mPlayerView = new CockTailPlayerView(mContext, mInflater, this, mOrientation);
        mStationView = new CockTailStationView(mContext, mInflater, this, mOrientation);

        // Views rebuilt after a rotation start out empty, so the cached list and player flags are
        // reapplied, and the mode falls back to the player.
        if (isChangeOrientation) {
            mCurrentMode = PLAYER_MODE;
            mPlayerView.setData(mCockTailData);
            mStationView.setData(mCockTailData);

            mPlayerView.setPlayingState(mIsPlaying);
            mPlayerView.setBackBtnVisibility(mIsSupportPrevious);
            mPlayerView.setSkipState(mIsSkipable);
            mPlayerView.setBackSkipState(mIsBackSkipable);

            mBgControl.setBackBtnVisibility(mIsSupportPrevious);
        }
        ((ViewGroup) mRootView).addView(mPlayerView);
        ((ViewGroup) mRootView).addView(mStationView);
        ((ViewGroup) mRootView).addView(mDefaultView);

        // A missing or empty list always shows the placeholder. Otherwise the view that does not
        // match the mode is hidden, so after a rotation the player reopens at mPosition.
        if (mCockTailData == null || mCockTailData.size() < 1) {
            mDefaultView.setVisibility(View.VISIBLE);
            mCurrentMode = DEFAULT_MODE;
        } else {
            mDefaultView.setVisibility(View.GONE);
            if (mCurrentMode == PLAYER_MODE) {
                mStationView.setVisibility(View.GONE);
                if (isChangeOrientation) {
                    mPlayerView.setPosition(mPosition);
                }
            } else if (mCurrentMode == STATION_MODE) {
                mPlayerView.setVisibility(View.GONE);
                if (isChangeOrientation) {
                    mStationView.setPosition(mPosition);
                }
            }
        }

        // Called last so the background follows the final mode, which may have been changed to
        // DEFAULT_MODE just above.
        mBgControl.setCurrentMode(mCurrentMode);
    }

    /**
     * Replaces the whole station list. A null name array, or a null or length-mismatched song,
     * artist, id, myStation, stationType or ordinal array, leaves the old list untouched.
     */
    public void setCockTailInfo(final String[] stationName, final String[] song, final String[] artist, final String[] stationId, final boolean[] myStation,
            final String[] stationType, final int[] ordinal) {
        if (stationName == null) {
            return;
        }
        final int length = stationName.length;

        if (song == null || artist == null || stationId == null || myStation == null || stationType == null || ordinal == null || artist.length != length
                || song.length != length || stationType.length != length
                || stationId.length != length || myStation.length != length || ordinal.length != length) {
            return;
        }
        // Holding the lock keeps getPosition from scanning a list that is half cleared or half
        // filled.
        synchronized (LOCK_DATA) {
            // The list object is created once and then cleared and refilled on later calls.
            if (mCockTailData == null) {
                mCockTailData = new ArrayList<COCKTAIL_DATA>();
            } else {
                mCockTailData.clear();
            }
            // Entry i takes index i from every array. For example, three names give positions 0, 1
            // and 2, in the order the sender used.
            for (int i = 0; i < length; i++) {
                COCKTAIL_DATA data = new COCKTAIL_DATA();
                data.ordinal = ordinal[i];
                data.stationName = stationName[i];
                data.songTitleName = song[i];
                data.songArtistName = artist[i];
                data.stationId = stationId[i];
                data.isMyStation = myStation[i];
                data.stationType = stationType[i];
                mCockTailData.add(data);
            }

            mPlayerView.setData(mCockTailData);
            mStationView.setData(mCockTailData);
        }
    }

    /**
     * Changes only the cached entry and calls no view method; in the PLAYER_CHANGED path the
     * caller follows with mPlayerView.setPosition. A position of -1, as getPosition returns for a
     * null list, or one past the end is ignored.
     */
    public void setSongArtistName(int position, String song, String artist) {
        if (mCockTailData == null || position == -1 || mCockTailData.size() <= position) {
            return;
        }

        // A null song clears both fields. A song with a null artist keeps the title and blanks the
        // artist.
        if (song == null) {
            mCockTailData.get(position).songTitleName = "";
            mCockTailData.get(position).songArtistName = "";
        } else {
            mCockTailData.get(position).songTitleName = song;
            if (artist == null) {
                mCockTailData.get(position).songArtistName = "";
            } else {
                mCockTailData.get(position).songArtistName = artist;
            }
        }
    }

    /**
     * Writes the text straight to the player view and leaves the station list untouched. It is
     * used when another player is active, where no list entry applies.
     */
    public void setSongArtistNameforMOD(String song, String artist) {
        mPlayerView.setTitle(song, artist);
    }

    public View getView() {
        return mRootView;
    }

    /**
     * Nulling the receiver makes any further call a no-op instead of a second unregister.
     */
    public void onDestroy() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Only the player view hides its contents here. The unlock receiver shows them again.
     */
    public void onPause() {
        if (mCurrentMode == PLAYER_MODE && mPlayerView != null) {
            Log.d("onPanelVisibilityChanged", "hideVisibility");
            mPlayerView.hideVisibility();
        }
    }

    /**
     * Dispatches on the bundle's type value. Each branch reads only its own keys, and a null
     * bundle is ignored.
     */
    public void onReceiveContentInfo(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        int type = bundle.getInt("com.samsung.radio.cocktail.type");
        if (type == 1001) {
            Log.d("setData", "STATION_LIST_CHANGED");
            String[] station = bundle.getStringArray("com.samsung.radio.cocktail.station_name_list");
            if (station == null) {
                return;
            }
            String[] song = bundle.getStringArray("com.samsung.radio.cocktail.station_song_title_list");
            String[] artist = bundle.getStringArray("com.samsung.radio.cocktail.station_song_artist_list");
            String[] id = bundle.getStringArray("com.samsung.radio.cocktail.station_id_list");
            boolean[] myStation = bundle.getBooleanArray("com.samsung.radio.cocktail.station_mystation_list");
            String[] stationType = bundle.getStringArray("com.samsung.radio.cocktail.station_type_list");
            int[] ordinal = bundle.getIntArray("com.samsung.radio.cocktail.station_ordinal");

            setCockTailInfo(station, song, artist, id, myStation, stationType, ordinal);

            // When the first list arrives, the placeholder is faded out and the default mode
            // becomes player mode. Any other mode keeps its own view.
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
        } else if (mCurrentMode == PLAYER_MODE && type == 1002) {
            Log.d("setData", "STATION_CHANGED");
            String stationId = bundle.getString("com.samsung.radio.cocktail.current_station_id");
            boolean myStation = bundle.getBoolean("com.samsung.radio.cocktail.current_station_mystation");
            if (stationId != null) {
                // getPosition gives -1 for a null list, or the old mPosition when no entry
                // matches. onRequestPlay then sends a play command only when the player view
                // reports the radio player.
                mPosition = getPosition(stationId, myStation);
                mPlayerView.setPosition(mPosition);
                onRequestPlay(mPosition, PlaybackIntent.PlayType.PLAY_KEEP_STATE);
            }
        } else if (type == PLAYER_CHANGED) {
            // If the radio player reports while the panel is still in the default mode, the method
            // returns early and nothing else in the bundle is applied. Any other player switches
            // to MOD_MODE, even from the default mode.
            boolean isRadioPlayer = bundle.getBoolean("com.samsung.radio.cocktail.current_is_radio_player", false);
            if (isRadioPlayer) {
                if (mCurrentMode == DEFAULT_MODE) {
                    return;
                } else {
                    mCurrentMode = PLAYER_MODE;
                }
            } else {
                mCurrentMode = MOD_MODE;
            }

            Log.d("setData", "PLAYER_CHANGED");
            String song = bundle.getString("com.samsung.radio.cocktail.current_track_title");
            String artist = bundle.getString("com.samsung.radio.cocktail.current_artist_name");
            Log.d("setData", "PLAYER_CHANGED: trackTitle: " + song + ", artistName: " + artist);
            Bitmap coverArt = bundle.getParcelable("com.samsung.radio.cocktail.current_coverart_img");
            mIsPlaying = bundle.getBoolean("com.samsung.radio.cocktail.playing_state");
            mPlayerView.setPlayingState(mIsPlaying);
            mPlayerView.setPlayerType(isRadioPlayer);

            mIsSupportPrevious = bundle.getBoolean("com.samsung.radio.cocktail.is_support_previous", false);
            mPlayerView.setBackBtnVisibility(mIsSupportPrevious);

            mEnablePrevious = bundle.getBoolean("com.samsung.radio.cocktail.support_previous", false);
            mPlayerView.setBackBtnEnable(mEnablePrevious);
            mBgControl.setBackBtnVisibility(mIsSupportPrevious);

            mIsSkipable = bundle.getBoolean("com.samsung.radio.cocktail.is_skipable");
            mPlayerView.setSkipState(mIsSkipable);
            mIsBackSkipable = bundle.getBoolean("com.samsung.radio.cocktail.is_back_skipable");
            mPlayerView.setBackSkipState(mIsBackSkipable);

            PendingIntent pendingIntent = bundle.getParcelable("com.samsung.radio.cocktail.pending_intent");
            mPlayerView.setLaunchPlayer(pendingIntent);
            updateCoverArt(coverArt, isRadioPlayer);

            String stationId = bundle.getString("com.samsung.radio.cocktail.current_station_id");
            boolean myStation = bundle.getBoolean("com.samsung.radio.cocktail.current_station_mystation");
            Log.d("setData", "PLAYER_CHANGED: stationId: " + stationId + ", isMyStation: " + myStation);

            // If the station is not found, getPosition keeps the previous mPosition, so song and
            // artist are stored only when that entry matches the station.
            mPosition = getPosition(stationId, myStation);
            // Another player's track is shown directly. The list entry is also updated below only
            // when the station lookup matches.
            if (!isRadioPlayer) {
                setSongArtistNameforMOD(song, artist);
            }
            if (mCockTailData != null && mPosition >= 0 && mPosition < mCockTailData.size()
                    && mCockTailData.get(mPosition).isMyStation == myStation
                    && mCockTailData.get(mPosition).stationId.equalsIgnoreCase(stationId)) {
                setSongArtistName(mPosition, song, artist);
            }
            mPlayerView.setPosition(mPosition);

            String audioType = bundle.getString("com.samsung.radio.cocktail.radio_audio_type");
            mPlayerView.setAudioType(audioType);

            // Reached, for example, when another player reports before any station list, leaving
            // the placeholder up; it is then replaced by the player view.
            if (mDefaultView.getVisibility() == View.VISIBLE) {
                fadeOutDefaultImage();

                if (mCurrentMode == DEFAULT_MODE) {
                    mCurrentMode = PLAYER_MODE;
                }
                mPlayerView.setVisibility(View.VISIBLE);
            }
        } else if (type == DB_CLEARED) {
            Log.d("setData", "DB_CLEARED");
            if (mCockTailData != null) {
                mCockTailData.clear();
            }
            if (!mIsPlaying || mCurrentMode != MOD_MODE) {
                mCurrentMode = DEFAULT_MODE;
                mPlayerView.setData(null);
                mStationView.setData(null);
                mPlayerView.setVisibility(View.GONE);
                mStationView.setVisibility(View.GONE);
                mDefaultView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The fade is given a 2000 ms start offset, while the visibility is set to GONE at once.
     */
    private void fadeOutDefaultImage() {
        Animation animation_1 = AnimationUtils.loadAnimation(mContext, R.anim.mr_fade_out_cocktail);
        animation_1.setStartOffset(2000);
        mDefaultView.startAnimation(animation_1);
        mDefaultView.setVisibility(View.GONE);
    }

    /**
     * A configuration change without a new orientation leaves the views as they are. Otherwise all
     * children are removed and init rebuilds them, passing the current background index when a
     * background control exists.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig, Bundle data) {
        super.onConfigurationChanged(newConfig, data);
        if (mOrientation != newConfig.orientation) {
            mOrientation = newConfig.orientation;
            Log.d("onOrientationChanged", "mOrientation: " + mOrientation);
            ((ViewGroup) mRootView).removeAllViews();
            if (mBgControl != null) {
                init(true, mBgControl.getCurrResourceIndex());
            } else {
                init(true, 0);
            }
        }
    }

    /**
     * Called from the station list. It returns to the player at the chosen position, resets the
     * background, and always sends a play command for that station, whatever player is active.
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
        Intent selectStationIntent = new Intent();
        selectStationIntent.setPackage(mContext.getPackageName());
        selectStationIntent.setAction("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PLAY_STATION");
        selectStationIntent.putExtra("param_station_id", getStationId(mPosition));
        selectStationIntent.putExtra("param_play_type", PlaybackIntent.PlayType.PLAY_KEEP_STATE);

        // 2 for my stations, 1 otherwise
        int type = PlaybackIntent.StationType.MY_STATION;
        // A position outside the list gives false, so it is sent as the genre type together with a
        // null station id.
        if (!getMyStationType(mPosition)) {
            type = PlaybackIntent.StationType.GENRE_STATION;
        }

        selectStationIntent.putExtra("param_play_station_type", type);
        mContext.startService(selectStationIntent);
    }

    /**
     * A tap in the player opens the station list at the same position and switches the background
     * to the list look.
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
     * Returns to the player at the last stored position. The unlock receiver also calls this.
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
     * Requests are ignored while another player is active. In that case mPosition is not updated
     * either.
     */
    @Override
    public void onRequestPlay(int position, int playType) {
        if (mPlayerView.isRadioPlayer()) {
            mPosition = position;

            Intent selectStationIntent = new Intent();
            selectStationIntent.setPackage(mContext.getPackageName());
            selectStationIntent.setAction("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PLAY_STATION");
            selectStationIntent.putExtra("param_station_id", getStationId(mPosition));
            selectStationIntent.putExtra("param_play_type", playType);

            // 2 for my stations, 1 otherwise
            int type = PlaybackIntent.StationType.MY_STATION;
            if (!getMyStationType(mPosition)) {
                type = PlaybackIntent.StationType.GENRE_STATION;
            }

            selectStationIntent.putExtra("param_play_station_type", type);
            mContext.startService(selectStationIntent);
        }
    }

    /**
     * Returns null for a missing list as well.
     */
    public String getStationId(int position) {
        // A negative or out-of-range position gives null.
        if (mCockTailData != null && position >= 0 && mCockTailData.size() > position) {
            return mCockTailData.get(position).stationId;
        } else {
            return null;
        }
    }

    /**
     * Returns false, the genre type, for a missing list or a position out of range.
     */
    public boolean getMyStationType(int position) {
        if (mCockTailData != null && position >= 0 && mCockTailData.size() > position) {
            return mCockTailData.get(position).isMyStation;
        } else {
            return false;
        }
    }

    /**
     * Returns the first entry whose id matches ignoring case and whose my-station flag is equal.
     * For example, with [("a", my), ("A", genre)], a search for ("a", genre) gives 1. A null id or
     * no match returns the current mPosition, and only a null list gives -1.
     */
    public int getPosition(String stationId, boolean isMyStation) {
        synchronized (LOCK_DATA) {
            if (mCockTailData == null) {
                return -1;
            }
            int size = mCockTailData.size();
            for (int i = 0; i < size; i++) {
                COCKTAIL_DATA data = mCockTailData.get(i);
                if (data.isMyStation == isMyStation && data.stationId.equalsIgnoreCase(stationId)) {
                    return i;
                }
            }
        }
        return mPosition;
    }

    /**
     * Scroll callbacks from the views are forwarded so the background moves together with the
     * content.
     */
    @Override
    public void onScrollPlayerMode(boolean isForward) {
        mBgControl.scrollPlayerMode(isForward);
    }

    @Override
    public void onMoveStationMode(int position, boolean isForward) {
        mBgControl.scrollStationMode(position, isForward);
    }

    /**
     * The edge is drawn on the station list only in station mode. Every other mode draws it on the
     * player view.
     */
    @Override
    public void onSetFadeEdge(int top, int right, int bottom, int left) {
        if (mCurrentMode == STATION_MODE) {
            mStationView.drawFadeEdge(top, right, bottom, left);
        } else {
            mPlayerView.drawFadeEdge(top, right, bottom, left);
        }
    }

    @Override
    public int getCurrBgIndex() {
        return mBgControl.getCurrResourceIndex();
    }

    private void updateCoverArt(Bitmap coverArt, boolean isRadioPlayer) {
        Log.d("updateCoverArt", "isRadioPlayer : " + isRadioPlayer);
        mPlayerView.setCoverArt(coverArt, isRadioPlayer);
    }

    /**
     * On unlock, station mode closes back to the player, and player mode shows again the contents
     * that onPause hid.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_USER_PRESENT.equalsIgnoreCase(intent.getAction())) {
                if (mCurrentMode == STATION_MODE) {
                    Log.d("onUpdate", "setStationList() return false ");
                    onCloseStationMode();
                } else if (mCurrentMode == PLAYER_MODE) {
                    mPlayerView.showVisibility();
                }
            }
        }
    };
}
