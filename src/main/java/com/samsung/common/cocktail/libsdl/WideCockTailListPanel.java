/*
 * Drives a wide edge panel that shows either a default logo view or a player view for radio
 * stations or music tracks, fed by bundles passed to setData. setData dispatches on an integer
 * type: station arrays are validated and stored in a shared list, player bundles switch between
 * radio and music mode and push control states to the player view, and clear events fall back to
 * the default view. The station list and the last player flags live in fields so that init can
 * rebuild every view after an orientation change and restore them. Play requests from the player
 * view come back through onRequestPlay, which starts a playback service intent for the chosen
 * station.
 */
package com.samsung.common.cocktail.libsdl;

import com.samsung.radio.R;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.cocktailbar.AbsCocktailLoadablePanel;
import com.samsung.common.cocktail.libinterface.CockTailConstants;
import com.samsung.common.cocktail.libinterface.CockTailUtils;
import com.samsung.common.cocktail.libinterface.WideCockTailBgControl;
import com.samsung.common.cocktail.libinterface.WideCockTailPlayerView;

import java.util.ArrayList;

/**
 * Acts as the panel itself and as the player view's control listener, so the player view calls
 * back into onRequestPlay and onScrollPlayerMode on this object.
 */
public class WideCockTailListPanel extends AbsCocktailLoadablePanel implements CockTailConstants, WideCockTailPlayerView.OnPlayerControl {
    
    private final static String LOG_TAG = WideCockTailListPanel.class.getSimpleName();
    
    /**
     * Station entries in the order received, indexed by mPosition. Once the list exists,
     * setCockTailInfo clears and refills the same instance instead of replacing it.
     */
    private ArrayList<COCKTAIL_DATA> mCockTailData;
    /**
     * Held while setCockTailInfo refills mCockTailData and while getPosition scans it.
     */
    private final Object LOCK_DATA = new Object();
    // 0: radio player view, 2: default view, 3: music player view
    private int mCurrentMode;
    
    private Context mContext;
    private LayoutInflater mInflater;
    
    private View mRootView;
    private RelativeLayout mDefaultView;
    private ImageView mDefalutViewRing;
    private ViewGroup mDefalutViewRingContainer;
    private ImageView mDefalutViewRingRainbow;
   
    private WideCockTailPlayerView mPlayerView;
    
    private WideCockTailBgControl mBgControl;
   
    /**
     * Last orientation seen; onOrientationChanged rebuilds the views only when a different value
     * arrives.
     */
    private int mOrientation;
    private int mPosition;
    private boolean mKeyboardOn;
    /**
     * These flags keep the values from the last player bundle, because init(true) creates a new
     * player view and must reapply them to it.
     */
    private boolean mEnablePrevious;
    private boolean mIsVideoAdPlaying;
    private boolean mIsPlaying;
    private boolean mIsSupportPrevious;
    private boolean mIsSkipable;
   
    private boolean mIsBackSkipable;
    
    public WideCockTailListPanel(Context context) {
        super(context);
        Log.d(LOG_TAG, "");
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mOrientation = mContext.getResources().getConfiguration().orientation;
        // Starts in player mode, but init(false) finds no station data and switches to
        // DEFAULT_MODE, so a new panel first shows the default view.
        mCurrentMode = PLAYER_MODE;
        mPosition = 0;
        
        mKeyboardOn = false;
        
        mCockTailData = null;
        
        init(false);
    }

    @SuppressLint("InflateParams") private void init(boolean isOrientationChange) {
        Log.d("init()", " changeOrientation: " + isOrientationChange);
        // Every call inflates a new root and default view, so after an orientation change getView
        // returns a different root than before.
        mRootView = mInflater.inflate(R.layout.mr_cocktail_wide_layout, null, false);
        
        mDefaultView = (RelativeLayout)mInflater.inflate(R.layout.mr_cocktail_wide_default, null, false);
        mDefalutViewRingContainer = (ViewGroup) mDefaultView.findViewById(R.id.mr_cocktail_default_logo_container);
        mDefalutViewRingRainbow = (ImageView) mDefaultView.findViewById(R.id.mr_cocktail_default_logo_ring);
        mDefalutViewRing = (ImageView) mDefaultView.findViewById(R.id.mr_cocktail_default_logo);
        setDefaultView();
        
        View.OnClickListener defaultViewClicker = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                // The app is launched only when its UI is not already on top; otherwise the tap
                // does nothing.
                boolean canRadio = CockTailUtils.isUiOnTop(mContext);
                if (!canRadio) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("radio://main?action=launch"));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setAction(Intent.ACTION_VIEW);
                    // Calling startActivity from a context that is not an activity requires the
                    // new-task flag.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        };
        
        mDefaultView.setOnClickListener(defaultViewClicker);
        // The logo container gets the same listener, so a tap on either area behaves the same.
        mDefalutViewRingContainer.setOnClickListener(defaultViewClicker);
        
        
        ViewGroup bgContainerView = (ViewGroup) mRootView.findViewById(R.id.mr_bg_image);
        mBgControl = new WideCockTailBgControl(mContext, mInflater, bgContainerView, mOrientation);
        
        // player view
        mPlayerView = new WideCockTailPlayerView(mContext, mInflater, this, mOrientation, mKeyboardOn);

        // A rebuilt player view starts without state, so the saved list and flags are pushed into
        // it; a true player type selects radio, matching the player bundle branch, and back, skip
        // and play/pause stay disabled while a video ad plays.
        if (isOrientationChange) {
            
             // The mode is kept; the data check below switches to the default view (2) when no
             // stations are cached, unless a music player (mode 3) is active.
             mBgControl.setData(mCockTailData);
             mPlayerView.setData(mCockTailData);
             mPlayerView.setPlayerType(mCurrentMode != MOD_MODE);
             mPlayerView.setVideoAdPlaying(mIsVideoAdPlaying);
             mPlayerView.setPlayingState(mIsPlaying);
             mPlayerView.setBackBtnVisibility(mIsSupportPrevious);
             mPlayerView.setBackBtnEnable(mEnablePrevious && !mIsVideoAdPlaying);
             mPlayerView.setSkipState(mIsSkipable && !mIsVideoAdPlaying);
             mPlayerView.setPlayPauseState(!mIsVideoAdPlaying);
             mPlayerView.setBackSkipState(mIsBackSkipable);
             mBgControl.setBackBtnVisibility(mIsSupportPrevious);
        }
        ((ViewGroup) mRootView).addView(mPlayerView);        
        ((ViewGroup) mRootView).addView(mDefaultView);
        
        // Player View
        if ((mCockTailData == null || mCockTailData.size() < 1) && mCurrentMode != MOD_MODE) {
            // Null or empty data outside music mode shows the default logo.
            mDefaultView.setVisibility(View.VISIBLE);
            mCurrentMode = DEFAULT_MODE;
        } else {
            // With data present or music mode active, the default view is hidden; radio and
            // default modes become PLAYER_MODE while MOD_MODE is left as is.
            mDefaultView.setVisibility(View.GONE);
            
            Log.d("init()", "mCurrentMode: " + mCurrentMode);
            
            if (mCurrentMode != MOD_MODE)
                mCurrentMode = PLAYER_MODE;
            mPlayerView.showVisibility(mKeyboardOn);
            
            // Only a rebuild restores the saved station position into the new player view.
            if (isOrientationChange) {
                mPlayerView.setPosition(mPosition);
            }
        }
        
        // The background control gets the mode after the default-or-player choice, so it matches
        // what is visible.
        mBgControl.setCurrentMode(mCurrentMode);
    }

    /**
     * Only re-shows the player view; rebuilding for a new orientation is done in
     * onOrientationChanged.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("onConfigurationChanged", "newConfig: " + newConfig);
        
        mPlayerView.showVisibility(mKeyboardOn);
    }
    
    /**
     * Drops the whole update, leaving the current list untouched, if the station names or any of
     * the six other required arrays is null or differs in length; cover art URLs are optional.
     * Example: three names with two titles return at the length check.
     */
    public void setCockTailInfo(String[] stationNameList,
            String[] songTitleNameList,
            String[] songArtistNameList,
            String[] stationIdList,
            boolean[] isMyStationList,
            String[] stationTypeList,
            int[] stationOrdinal,
            String[] coverArtUrlList) {
        
        if (stationNameList == null) {
            return;
        }
        
        int size = stationNameList.length;
        
        if (songTitleNameList == null || songArtistNameList == null || stationIdList == null || 
                isMyStationList == null || stationTypeList == null || stationOrdinal == null) {
            return;
        }
        
        if (songTitleNameList.length != size || songArtistNameList.length != size || stationIdList.length != size
                || isMyStationList.length != size || stationTypeList.length != size || stationOrdinal.length != size) {
            return;
        }
        
        // The list is refilled and handed to both views inside the lock, so getPosition never
        // scans a half-filled list.
        synchronized (LOCK_DATA) {
            if (mCockTailData == null) {
                mCockTailData = new ArrayList<COCKTAIL_DATA>();
            } else {
                mCockTailData.clear();
            }
            
            for (int i = 0 ; i < size ; i++) {
                COCKTAIL_DATA data = new COCKTAIL_DATA();
                data.ordinal  = stationOrdinal[i];
                data.stationName = stationNameList[i];
                data.songTitleName = songTitleNameList[i];
                data.songArtistName = songArtistNameList[i];
                data.stationId = stationIdList[i];
                data.isMyStation = isMyStationList[i];
                data.stationType = stationTypeList[i];
                // Without a cover art array every entry gets a null URL.
                data.songCoverArtUrl = (coverArtUrlList != null) ? coverArtUrlList[i] : null;
                
                mCockTailData.add(data);
            }
            
            mBgControl.setData(mCockTailData);
            mPlayerView.setData(mCockTailData);
        }
    }
    
    /**
     * Only the upper bound of position is checked, so callers pass a non-negative index; a null
     * title blanks both title and artist, whatever the artist argument holds.
     */
    public void setSongArtistName(int position, String songTitleName, String songArtistName) {
        
        if (mCockTailData != null && mCockTailData.size() > position) {
            if(songTitleName == null)
            {
                mCockTailData.get(position).songTitleName = "";
                mCockTailData.get(position).songArtistName = "";
            }
            else {
                mCockTailData.get(position).songArtistName = songArtistName;
                mCockTailData.get(position).songTitleName = songTitleName;
            }
        }
    }
    
    /**
     * Music tracks are not stored in the station list; the text goes straight to the player view.
     */
    public void setSongArtistNameforMOD(String songArtistName, String curTrackname) {
        mPlayerView.setTitle(songArtistName, curTrackname);
    }
    
    public View getView() {
        Log.d(LOG_TAG,"getView*************************");
        return mRootView;
    }

    public void onClosePanel() {
    }
    
    public void onPanelVisibilityChanged(int visibility){
        Log.d("onPanelVis_Changed", "visibility: " + visibility);
        
        // Only PLAYER_MODE reacts; in music or default mode the player view is left as it is when
        // the panel's visibility changes.
        if(mCurrentMode == PLAYER_MODE && mPlayerView != null) {
            if(visibility == View.VISIBLE){
                Log.d("onPanelVisibilityChanged","showVisibility");
                mPlayerView.showVisibility(mKeyboardOn);
            }else{
                Log.d("onPanelVisibilityChanged","hideVisibility");
                mPlayerView.hideVisibility();
            }
        }
    }
    
    private void setDefaultView() {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // A sample size of 2 decodes the logo at half width and half height, a quarter of the
        // pixels, before it is made round.
        opt.inSampleSize = 2;
        Bitmap original = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.radio_main_dial_default_image_cocktail, opt);
        Bitmap ringbg = CockTailUtils.createRoundBitmap(original);

        // If rounding yields null, the image from the layout stays in place.
        if (ringbg != null) {
            mDefalutViewRing.setImageBitmap(ringbg);
        }
    }
    
    private void updateCoverArt(Bitmap coverArt, boolean isRadioPlayer) {
        Log.d("updateCoverArt", "isRadioPlayer : " + isRadioPlayer);
        // Radio cover art is shown round like the default logo; music cover art is passed on
        // unchanged.
        if (isRadioPlayer) {
            coverArt = CockTailUtils.createRoundBitmap(coverArt);
        }
        
        mPlayerView.setCoverArt(coverArt, isRadioPlayer);
    }
    
    public void setData(Bundle data) {
        // A null bundle is ignored; the type read from it selects at most one branch, and a type
        // matching none does nothing.
        if (data == null) return;
        
        int cockTailType = data.getInt("com.samsung.radio.cocktail.type");
        
        if(cockTailType == 1001){
            Log.d("setData", "STATION_LIST_CHANGED");
            String[] stationName = data.getStringArray("com.samsung.radio.cocktail.station_name_list");
            
            // Without station names nothing changes; with them, setCockTailInfo still validates
            // the other arrays.
            if (stationName != null) {
                String[] stationSongTitleName = data.getStringArray("com.samsung.radio.cocktail.station_song_title_list");
                String[] stationSongArtistName = data.getStringArray("com.samsung.radio.cocktail.station_song_artist_list");
                String[] stationId = data.getStringArray("com.samsung.radio.cocktail.station_id_list");
                boolean[] myStationList = data.getBooleanArray("com.samsung.radio.cocktail.station_mystation_list");
                String[] stationType = data.getStringArray("com.samsung.radio.cocktail.station_type_list");
                int[] stationOrdinal = data.getIntArray("com.samsung.radio.cocktail.station_ordinal");
                String[] coverArtUrlList = data.getStringArray("com.samsung.radio.cocktail.station_coverart_url_list");
                
                setCockTailInfo(stationName, 
                        stationSongTitleName, 
                        stationSongArtistName, 
                        stationId, myStationList, 
                        stationType, 
                        stationOrdinal,
                        coverArtUrlList);
                
                // The default view is hidden once names arrive, even when setCockTailInfo rejected
                // the arrays; default mode becomes player mode and music mode is kept.
                if (mDefaultView.getVisibility() == View.VISIBLE) {
                    fadeOutDefaultImage();
                    
                    if (mCurrentMode == DEFAULT_MODE) {
                        mCurrentMode = PLAYER_MODE;
                    }
                    mPlayerView.showVisibility(mKeyboardOn);
                    mPlayerView.setVisibility(View.VISIBLE);
                }
            }
        } else if(cockTailType == PLAYER_CHANGED){
            Log.d("setData", "PLAYER_CHANGED");
            boolean isRadioPlayer = data.getBoolean("com.samsung.radio.cocktail.current_is_radio_player", false);
            
            // A radio update that arrives in default mode is dropped whole, so the panel stays on
            // the logo until a station list switches it to player mode; any music update forces
            // MOD_MODE.
            if (isRadioPlayer) {
                if (mCurrentMode == DEFAULT_MODE) {
                    return;
                } else {
                    mCurrentMode = PLAYER_MODE;
                }
            } else {
                mCurrentMode = MOD_MODE;
            }
            
            String songArtistName = data.getString("com.samsung.radio.cocktail.current_track_title");
            String curTrackname = data.getString("com.samsung.radio.cocktail.current_artist_name");
            
            Bitmap coverArt = data.getParcelable("com.samsung.radio.cocktail.current_coverart_img");
            
            // Each flag is kept in a field as well as sent to the views so init(true) can restore
            // it; the back-skip flag reaches the player view only in that rebuild.
            mIsPlaying = data.getBoolean("com.samsung.radio.cocktail.playing_state");
            mPlayerView.setPlayingState(mIsPlaying);
            mIsVideoAdPlaying = data.getBoolean("com.samsung.radio.cocktail.video_ad_playing");
            mIsSupportPrevious = data.getBoolean("com.samsung.radio.cocktail.is_support_previous");
            
            mPlayerView.setBackBtnVisibility(mIsSupportPrevious);            
            mBgControl.setBackBtnVisibility(mIsSupportPrevious);             
            mEnablePrevious = data.getBoolean("com.samsung.radio.cocktail.support_previous");
            // Back and skip stay disabled while a video ad plays, even if the bundle allows them,
            // and play/pause is disabled for the ad's duration.
            mPlayerView.setBackBtnEnable(mEnablePrevious && !mIsVideoAdPlaying);
            mIsSkipable = data.getBoolean("com.samsung.radio.cocktail.is_skipable");
            mPlayerView.setSkipState(mIsSkipable && !mIsVideoAdPlaying);
            mPlayerView.setPlayPauseState(!mIsVideoAdPlaying);
            
            mIsBackSkipable = data.getBoolean("com.samsung.radio.cocktail.is_back_skipable");
            
            Log.d("setData", "PLAYER_CHANGED : mCurrentMode : " + mCurrentMode + ", isRadioPlayer : " + isRadioPlayer);
            mPlayerView.setPlayerType(isRadioPlayer);  
            
            updateCoverArt(coverArt, isRadioPlayer);
         
            // The listeners are replaced on every player update so clicks use the newest pending
            // intent; mIsVideoAdPlaying is read at click time, so a later bundle can block or
            // allow clicks.
            final PendingIntent launch = data.getParcelable("com.samsung.radio.cocktail.pending_intent");
            if(mPlayerView.getCoverArtView()!=null)
            {
                mPlayerView.getCoverArtView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mIsVideoAdPlaying == false)
                            getOnCocktailClickHander().onClickHandler(v, launch);
                    }
                });
            }
            if(mPlayerView.getTrackInfoView()!=null)
            {
                mPlayerView. getTrackInfoView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("setData", "TrackInfoView was clicked.");
                        if(mIsVideoAdPlaying == false)
                            getOnCocktailClickHander().onClickHandler(v, launch);
                    }
                });
            }
            else
            {
                Log.d("setData", "TrackInfoView is null.");
            }
            
            
            // Shuffle defaults to false and repeat to -1 when the bundle lacks those keys.
            if (isRadioPlayer == false) {
                 mPlayerView.setVideoAdPlaying(mIsVideoAdPlaying);
                 
                 boolean isShuffle = data.getBoolean("com.samsung.radio.cocktail.mod_shuffle", false);
                 int repeat = data.getInt("com.samsung.radio.cocktail.mod_repeat", -1);

                 Log.d("setData", "PLAYER_CHANGED: isShuffle: " + isShuffle + ", repeat: " + repeat);

                 mPlayerView.setModSuffleState(isShuffle, mIsVideoAdPlaying);
                 mPlayerView.setModRepeatState(repeat, mIsVideoAdPlaying);
                 
                 setSongArtistNameforMOD(songArtistName, curTrackname);
            } else {
                // The lookup below matches both the id and the my-station flag, so the id alone
                // does not pick an entry.
                String stationId = data.getString("com.samsung.radio.cocktail.current_station_id");
                boolean isMyStation = data.getBoolean("com.samsung.radio.cocktail.current_station_mystation");
                String strStationAudioType = data.getString("com.samsung.radio.cocktail.radio_audio_type");
                mPlayerView.setAudioType(strStationAudioType);
                mPlayerView.setVideoAdPlaying(mIsVideoAdPlaying);
               
                Log.d("setData", "PLAYER_CHANGED: stationId: " + stationId + ", isMyStation: " + isMyStation);

                // When no station matches, getPosition falls back to the current mPosition. It
                // returns -1 only when no station list has been received yet.
                mPosition = getPosition(stationId, isMyStation);

                // The track title read from the bundle is passed as the title and the artist as
                // the artist; an empty title clears both fields. They are stored only on the
                // entry of the station that plays.
                if (mCockTailData != null && mPosition >= 0 && mPosition < mCockTailData.size()
                        && mCockTailData.get(mPosition).isMyStation == isMyStation
                        && mCockTailData.get(mPosition).stationId.equalsIgnoreCase(stationId)) {
                    setSongArtistName(mPosition, songArtistName, curTrackname);
                }
                
                // The position goes to the player view even when it is -1 because no list has
                // arrived.
                mPlayerView.setPosition(mPosition);
            }
            // Reached for music updates, or for radio updates when the default view was shown
            // without leaving player mode, as CURRENT_PLAYLIST_CLEARED does.
            if (mDefaultView.getVisibility() == View.VISIBLE) {
                fadeOutDefaultImage();
                
                if (mCurrentMode == DEFAULT_MODE) {
                    mCurrentMode = PLAYER_MODE;
                }
                mPlayerView.showVisibility(mKeyboardOn);
                mPlayerView.setVisibility(View.VISIBLE);
            }
            
        } else if(cockTailType == DB_CLEARED){
            Log.d("setData", "DB_CLEARED");
            
            // The station list is emptied whenever it exists, even when a playing music track
            // keeps the player view.
            if (mCockTailData != null) {
                mCockTailData.clear();
            }
            
            // The default view is shown unless a music track is playing: music while playing keeps
            // the player; music while paused, or any radio state, falls back.
            if (!mIsPlaying || mCurrentMode != MOD_MODE) {
                mCurrentMode = DEFAULT_MODE;
                mBgControl.setData(null);
                mPlayerView.setData(null);
                mPlayerView.setVisibility(View.GONE);
                mDefaultView.setVisibility(View.VISIBLE);
            }
            
        } else if (cockTailType == CURRENT_PLAYLIST_CLEARED) {
            Log.d("setData", "CURRENT_PLAYLIST_CLEARED");

            // Swaps the views without touching the mode or the station list.
            mPlayerView.setVisibility(View.GONE);
            mDefaultView.setVisibility(View.VISIBLE);
        }
        
         
    }

    private void fadeOutDefaultImage() {
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.mr_fade_out_cocktail);
        // The fade starts after a 2000 ms offset, while the view is set gone right after the
        // animation starts rather than at its end.
        fadeOutAnimation.setStartOffset(2000);
        mDefaultView.startAnimation(fadeOutAnimation);
        mDefaultView.setVisibility(View.GONE);
    }
    
    @Override
    public void onOrientationChanged(int orientation) {

        super.onOrientationChanged(orientation);
        // Repeated calls with the same orientation do nothing; a change removes all children of
        // the current root before init(true) inflates a new one.
        if (mOrientation != orientation) {
            mOrientation = orientation;
            Log.d("onOrientationChanged", "mOrientation: " + mOrientation);
            // Rebuild the views for the new orientation.
            ((ViewGroup) mRootView).removeAllViews();
            init(true);
        }
    }
    
    @Override
    public void onRequestPlay(int position, int playType) {
        // Requests are sent only while the player view is in radio type; in music type they are
        // ignored.
        if(mPlayerView.isRadioPlayer())
        {
            // The chosen position is remembered so a later scroll or rebuild uses it.
            mPosition = position;
            String stationname = getStationId(mPosition);
            Intent intent = new Intent();
            // The intent is limited to this app's package, so only a service of this package
            // receives the command.
            intent.setPackage(mContext.getPackageName());
            intent.setAction("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PLAY_STATION");
            // An out-of-range position sends a null station id.
            intent.putExtra("param_station_id", stationname);
            intent.putExtra("param_play_type", playType);
    
            // 2: my station, 1: other station
            int playStationType = getMyStationType(mPosition) ? PlaybackIntent.StationType.MY_STATION : PlaybackIntent.StationType.GENRE_STATION;
            
            intent.putExtra("param_play_station_type", playStationType);  
            mContext.startService(intent);
        }
    }
    
    /**
     * Returns null when no list exists or position is past its end; position must not be negative.
     */
    public String getStationId(int position) {
        
        if (mCockTailData != null && mCockTailData.size() > position) {
            return mCockTailData.get(position).stationId;
        }
            
        return null;
    }

    /**
     * Falls back to false, which onRequestPlay turns into a genre station, when the entry is
     * missing.
     */
    public boolean getMyStationType(int position) {
        
        if (mCockTailData != null && mCockTailData.size() > position) {
            return mCockTailData.get(position).isMyStation;
        }
        
        return false;
    }
    
    /**
     * Scans in order and keeps the first entry whose flag matches and whose id matches ignoring
     * case; with no match the current mPosition is returned. Example: entries [A mine, a not mine,
     * B] with ("A", false) give 1.
     */
    public int getPosition(String stationId, boolean isMyStation) {
        int position = mPosition;
        
        synchronized (LOCK_DATA) {
            if (mCockTailData == null) {
                return -1;
            }
            

            final int count = mCockTailData.size();
            
            for (int i = 0 ; i < count ; i++) {
                COCKTAIL_DATA data = mCockTailData.get(i);
                if (data.isMyStation == isMyStation && data.stationId.equalsIgnoreCase(stationId)) {
                    position = i;
                    break;
                }
            }
        }
        
        return position;
    }

    @Override
    public void onScrollPlayerMode(boolean bUp, int position) {
        Log.d("onScrollPlayerMode", "bUp : " + bUp + ", position : " + position);
        // Replays the remembered mPosition with PLAY_KEEP_STATE; the position argument is only
        // logged.
        onRequestPlay(mPosition, PlaybackIntent.PlayType.PLAY_KEEP_STATE);
    }
}
