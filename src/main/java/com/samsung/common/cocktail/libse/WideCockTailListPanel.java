/*
 * Drives a wide edge-panel view for a radio player. It builds a root layout holding a player view
 * and a default logo view, fills a station list from content bundles, and switches between the
 * modes named in the mCurrentMode comment. onReceiveContentInfo is the entry point for updates:
 * station-list bundles rebuild mCockTailData through setCockTailInfo, player bundles push playback
 * flags and cover art into WideCockTailPlayerView and WideCockTailBgControl, and clear bundles
 * fall back to the default view. Playback flags are cached in fields so that init(true), run on a
 * rotation, can rebuild both views and replay that state. Play requests from the player view
 * become a service intent sent to this app's own package.
 */
package com.samsung.common.cocktail.libse;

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

import com.samsung.android.cocktailbar.SemAbsCocktailLoadablePanel;
import com.samsung.common.cocktail.libinterface.CockTailConstants;
import com.samsung.common.cocktail.libinterface.CockTailUtils;
import com.samsung.common.cocktail.libinterface.WideCockTailBgControl;
import com.samsung.common.cocktail.libinterface.WideCockTailPlayerView;
import com.samsung.common.util.ReflectUtils;

import java.util.ArrayList;

/**
 * Implements OnPlayerControl so the player view, which receives this instance in init, can call
 * back into onRequestPlay and onScrollPlayerMode.
 */
public class WideCockTailListPanel extends SemAbsCocktailLoadablePanel implements CockTailConstants, 
		WideCockTailPlayerView.OnPlayerControl  {

	private static final String LOG_TAG = WideCockTailListPanel.class.getSimpleName();
	
	private Context mContext;
	
	private LayoutInflater mInflater;
	
	private RelativeLayout mDefaultView;
	private ImageView mDefalutViewRing;
	private ViewGroup mDefalutViewRingContainer;
	private ImageView mDefalutViewRingRainbow;
	
	private View mRootView;
	
	/**
	 * Last orientation seen; onConfigurationChanged(Configuration, Bundle) compares against it to
	 * decide whether to tear down and rebuild the views.
	 */
	private int mOrientation;
	
	private WideCockTailBgControl mBgControl;
	private WideCockTailPlayerView mPlayerView;

	// 0: radio player, 2: default view shown, 3: non-radio player
	private int mCurrentMode;
	
	private int mPosition;
	
	/**
	 * These playback flags come from the latest player bundle and are kept so init(true) can
	 * reapply them to the freshly built views after a rotation.
	 */
	private boolean mIsPlaying;
	private boolean mIsVideoAdPlaying;
	private boolean mIsSupportPrevious;
	private boolean mEnablePrevious;
	private boolean mIsSkipable;
	private boolean mIsBackSkipable;
	
	/**
	 * True when the reflected configuration field semMobileKeyboardCovered reads 1; passed to the
	 * player view's showVisibility on every visibility refresh.
	 */
	private boolean mKeyboardOn;
	
	/**
	 * Guards rebuilding and searching mCockTailData in setCockTailInfo and getPosition; other
	 * readers such as setSongArtistName and getStationId do not take it.
	 */
	private final Object LOCK_DATA = new Object();
	
	/**
	 * Station list shared by reference with mBgControl and mPlayerView through setData; null until
	 * the first valid list arrives, then cleared and refilled in place on later updates.
	 */
	private ArrayList<COCKTAIL_DATA> mCockTailData;
	
	/**
	 * Starts in PLAYER_MODE, but with no data yet init(false) shows the default view and switches
	 * to DEFAULT_MODE.
	 */
	public WideCockTailListPanel(Context context) {
		super(context);
		Log.d(LOG_TAG, "");
		mContext = context;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mOrientation = mContext.getResources().getConfiguration().orientation;
		mCurrentMode = PLAYER_MODE;
		mPosition = 0;
		mKeyboardOn = (ReflectUtils.getIntField(mContext.getResources().getConfiguration(), "semMobileKeyboardCovered") == 1);
		mCockTailData = null;
		
		init(false);
	}

	public void onCreate() {

	}

	@SuppressLint("InflateParams")
	private void init(boolean changeOrientation) {
		Log.d("init()", " changeOrientation: " + changeOrientation);
		
		mRootView = mInflater.inflate(R.layout.mr_cocktail_wide_layout, null, false);
		mDefaultView = (RelativeLayout) mInflater.inflate(R.layout.mr_cocktail_wide_default, null, false);
		
		mDefalutViewRingContainer = (ViewGroup) mDefaultView.findViewById(R.id.mr_cocktail_default_logo_container);
		mDefalutViewRingRainbow = (ImageView) mDefaultView.findViewById(R.id.mr_cocktail_default_logo_ring);
		mDefalutViewRing = (ImageView) mDefaultView.findViewById(R.id.mr_cocktail_default_logo);
		setDefaultView();
		
		mDefaultView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CockTailUtils.isUiOnTop(mContext)) {
					Intent i = new Intent();
					i.setData(Uri.parse("radio://main?action=launch"));
					i.addCategory("android.intent.category.BROWSABLE");
					i.setAction(Intent.ACTION_VIEW);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(i);
				}
			}
		});
		mDefalutViewRingContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CockTailUtils.isUiOnTop(mContext)) {
					Intent i = new Intent();
					i.setData(Uri.parse("radio://main?action=launch"));
					i.addCategory("android.intent.category.BROWSABLE");
					i.setAction(Intent.ACTION_VIEW);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(i);
				}
			}
		});
		
		ViewGroup bgImage = (ViewGroup)mRootView.findViewById(R.id.mr_bg_image);
		// Both controllers take the current orientation at construction, which is why a rotation
		// needs a full rebuild instead of a relayout.
		mBgControl = new WideCockTailBgControl(mContext, mInflater, bgImage, mOrientation);
		mPlayerView = new WideCockTailPlayerView(mContext, mInflater, this, mOrientation, mKeyboardOn);
		
		// Replays the cached state onto the new views; back-button enable, skip and play/pause are
		// forced off while a video ad plays, while back-skip is not gated by the ad.
		if (changeOrientation) {
			// orientation changed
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
		
		// An empty or absent station list means the default logo view covers the player (mode 2),
		// unless a non-radio player (mode 3) is active; otherwise data shows the radio player (mode 0).
		if ((mCockTailData == null || mCockTailData.size() < 1) && mCurrentMode != MOD_MODE) {
			mDefaultView.setVisibility(View.VISIBLE);
			mCurrentMode = DEFAULT_MODE;
		} else {
			mDefaultView.setVisibility(View.GONE);
			Log.d("init()", "mCurrentMode: " +  mCurrentMode);
			if (mCurrentMode != MOD_MODE)
				mCurrentMode = PLAYER_MODE;
			mPlayerView.showVisibility(mKeyboardOn);
			
			// Restores the selected station only on rebuild; the first init has no meaningful
			// position yet.
			if (changeOrientation) {
				mPlayerView.setPosition(mPosition);
			}
		}
		
		mBgControl.setCurrentMode(mCurrentMode);
	}
	
	/**
	 * This overload without a Bundle only refreshes the keyboard state and never rebuilds for
	 * orientation.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("onConfigurationChanged", "newConfig: " + newConfig );
		
		mKeyboardOn = (ReflectUtils.getIntField(newConfig, "semMobileKeyboardCovered") == 1);
		mPlayerView.showVisibility(mKeyboardOn);
	}

	/**
	 * Refills mCockTailData under LOCK_DATA with one COCKTAIL_DATA per index, then hands the same
	 * list to both child views. For example, three stations give entries 0 to 2, each with
	 * coverArtUrls[i], or null when no URL array was sent.
	 */
	public void setCockTailInfo(String[] stationName,
			  					String[] title,
			  					String[] artist,
			  					String[] stationId,
			  					boolean[] isMyStation,
			  					String[] stationType,
			  					int[] ordinal,
			  					String[] coverArtUrls) {

		// Every array must be non-null and, except coverArtUrls, the same
		// length as stationName; otherwise the update is dropped and the old list kept.
		if (stationName == null
				|| title == null
				|| artist == null
				|| stationId == null
				|| isMyStation == null
				|| stationType == null
				|| ordinal == null)
			return;

		int len = stationName.length;
		if (!(artist.length == len
				&& title.length == len
				&& stationType.length == len
				&& stationId.length == len
				&& isMyStation.length == len
				&& ordinal.length == len)) {
			return;
		}
		synchronized (LOCK_DATA) {
			// The list is cleared rather than replaced, so the reference already held by the child
			// views sees the new contents.
			if (mCockTailData == null) {
				mCockTailData = new ArrayList<COCKTAIL_DATA>();
			} else {
				mCockTailData.clear();
			}
			for (int i = 0; i < len; i++) {
				COCKTAIL_DATA cockTailData = new COCKTAIL_DATA();
				cockTailData.ordinal = ordinal[i];
				cockTailData.stationName = stationName[i];
				cockTailData.songTitleName = title[i];
				cockTailData.songArtistName = artist[i];
				cockTailData.stationId = stationId[i];
				cockTailData.isMyStation = isMyStation[i];
				cockTailData.stationType = stationType[i];
				cockTailData.songCoverArtUrl = (coverArtUrls != null) ? coverArtUrls[i] : null;
				
				mCockTailData.add(cockTailData);
			}
			
			mBgControl.setData(mCockTailData);
			mPlayerView.setData(mCockTailData);
		}
	}

	/**
	 * Position is checked only against the list size; a null title blanks both title and artist,
	 * whatever artist holds.
	 */
	public void setSongArtistName(int position, String title, String artist) {
		if (mCockTailData == null || mCockTailData.size() <= position)
			return;

		if (title == null) {
			mCockTailData.get(position).songTitleName = "";
			mCockTailData.get(position).songArtistName = "";
		} else {
			mCockTailData.get(position).songArtistName = artist;
			mCockTailData.get(position).songTitleName = title;
		}
	}
	
	public void setSongArtistNameforMOD(String title, String artist){
		mPlayerView.setTitle(title, artist);
	}
	
	public View getView() {
		Log.d(LOG_TAG, "getView*************************");
		return mRootView;
	}
	
	/**
	 * inSampleSize 2 decodes the image at half width and half height before rounding; if rounding
	 * yields null, the image from the layout stays.
	 */
	private void setDefaultView(){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;

		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), 
				R.drawable.radio_main_dial_default_image_cocktail, options); 
		bitmap = CockTailUtils.createRoundBitmap(bitmap);
		if (bitmap != null)
			mDefalutViewRing.setImageBitmap(bitmap);
	}
	
	/**
	 * Only radio covers are cropped round; non-radio cover art is passed through unchanged.
	 */
	private void updateCoverArt(Bitmap coverArt, boolean isRadioPlayer) {
		Log.d("updateCoverArt", "isRadioPlayer : " + isRadioPlayer);
		
		if(isRadioPlayer)
			coverArt = CockTailUtils.createRoundBitmap(coverArt);
		mPlayerView.setCoverArt(coverArt, isRadioPlayer);
	}

	/**
	 * Dispatches on the integer in com.samsung.radio.cocktail.type; unknown types and a null
	 * bundle are ignored.
	 */
	public void onReceiveContentInfo(Bundle bundle) {
		PendingIntent pendingIntent;
		if (bundle == null)
			return;
		
		int type = bundle.getInt("com.samsung.radio.cocktail.type");
		
		if (type == 1001) {
			Log.d("setData", "STATION_LIST_CHANGED");

			String[] stationNames = bundle.getStringArray("com.samsung.radio.cocktail.station_name_list");
			// A missing name list abandons the update here; any other missing array is rejected
			// inside setCockTailInfo.
			if (stationNames == null)
				return;

			String[] songTitleNames = bundle.getStringArray("com.samsung.radio.cocktail.station_song_title_list");
			String[] songArtistNames = bundle.getStringArray("com.samsung.radio.cocktail.station_song_artist_list");
			String[] stationIds = bundle.getStringArray("com.samsung.radio.cocktail.station_id_list");
			boolean[] isMyStations = bundle.getBooleanArray("com.samsung.radio.cocktail.station_mystation_list");
			String[] stationTypes = bundle.getStringArray("com.samsung.radio.cocktail.station_type_list");
			int[] ordinals = bundle.getIntArray("com.samsung.radio.cocktail.station_ordinal");
			
			String[] coverArtUrls = bundle.getStringArray("com.samsung.radio.cocktail.station_coverart_url_list");
			
			setCockTailInfo(stationNames, songTitleNames, songArtistNames,
							stationIds, isMyStations, stationTypes, ordinals, coverArtUrls);

			// Once station data arrives, the default view is faded out and the player shown,
			// moving DEFAULT_MODE to PLAYER_MODE.
			if (mDefaultView.getVisibility() == View.VISIBLE) {
				fadeOutDefaultImage();
				if(mCurrentMode == DEFAULT_MODE)
					mCurrentMode = PLAYER_MODE;
				mPlayerView.showVisibility(mKeyboardOn);
				mPlayerView.setVisibility(View.VISIBLE);
			}
		} else if (type == PLAYER_CHANGED) {
			Log.d("setData", "PLAYER_CHANGED");

			String title, artistName, stationId;
			Bitmap coverArt;
			boolean isMyStation;
			// An absent flag counts as non-radio, which selects MOD_MODE.
			boolean isRadioPlayer = bundle.getBoolean("com.samsung.radio.cocktail.current_is_radio_player", false);
			
			// Radio updates are dropped while in DEFAULT_MODE, so a radio bundle that comes before
			// any station list leaves the default view in place.
			if(isRadioPlayer){
				if(mCurrentMode == DEFAULT_MODE)
					return;
				mCurrentMode = PLAYER_MODE;
			}
			else
				mCurrentMode = MOD_MODE;
			
			title = bundle.getString("com.samsung.radio.cocktail.current_track_title");
			artistName = bundle.getString("com.samsung.radio.cocktail.current_artist_name");
			coverArt = bundle.getParcelable("com.samsung.radio.cocktail.current_coverart_img");
			mIsPlaying = bundle.getBoolean("com.samsung.radio.cocktail.playing_state");
			
			mPlayerView.setPlayingState(mIsPlaying);
			mIsVideoAdPlaying = bundle.getBoolean("com.samsung.radio.cocktail.video_ad_playing");
			mIsSupportPrevious = bundle.getBoolean("com.samsung.radio.cocktail.is_support_previous");
			mPlayerView.setBackBtnVisibility(mIsSupportPrevious);
			mBgControl.setBackBtnVisibility(mIsSupportPrevious);
			mEnablePrevious = bundle.getBoolean("com.samsung.radio.cocktail.support_previous");  
			// Example: previous supported and enabled but a video ad playing gives a visible yet
			// disabled back button.
			mPlayerView.setBackBtnEnable(mEnablePrevious && !mIsVideoAdPlaying);
			mIsSkipable = bundle.getBoolean("com.samsung.radio.cocktail.is_skipable");
			mPlayerView.setSkipState(mIsSkipable && !mIsVideoAdPlaying);
			
			mPlayerView.setPlayPauseState(!mIsVideoAdPlaying);
			mIsBackSkipable = bundle.getBoolean("com.samsung.radio.cocktail.is_back_skipable");
			
			Log.d("setData", "PLAYER_CHANGED : mCurrentMode : " + mCurrentMode + ", isRadioPlayer : " + isRadioPlayer);
			mPlayerView.setPlayerType(isRadioPlayer);
			
			updateCoverArt(coverArt, isRadioPlayer);
			
			// The click listeners are replaced on every player update so they always fire the
			// latest pending intent, and clicks are ignored while a video ad plays.
			pendingIntent = bundle.getParcelable("com.samsung.radio.cocktail.pending_intent");
			if (mPlayerView.getCoverArtView() != null) {
				final PendingIntent launch = pendingIntent;
				mPlayerView.getCoverArtView().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (!mIsVideoAdPlaying)
							performOnClickInCocktailBar(view, launch);
					}
				});
			}

			if (mPlayerView.getTrackInfoView() != null) {
				final PendingIntent launch = pendingIntent;
				mPlayerView.getTrackInfoView().setOnClickListener(
                        new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Log.d("setData", "TrackInfoView was clicked.");
								if (!mIsVideoAdPlaying)
									performOnClickInCocktailBar(v, launch);
							}
						});
			} else {
				Log.d("setData", "TrackInfoView is null.");
			}
			
			// Radio updates locate the station in the list to store its track text and scroll the
			// player to it; non-radio updates set shuffle and repeat and the title directly.
			if(isRadioPlayer){
				stationId = bundle.getString("com.samsung.radio.cocktail.current_station_id");
				isMyStation = bundle.getBoolean("com.samsung.radio.cocktail.current_station_mystation");
				
				String audioType = bundle.getString("com.samsung.radio.cocktail.radio_audio_type");
				mPlayerView.setAudioType(audioType);
				
				mPlayerView.setVideoAdPlaying(mIsVideoAdPlaying);
				
				Log.d("setData", "PLAYER_CHANGED: stationId: " + stationId	+ ", isMyStation: " + isMyStation);
				
				// If the station is not found, getPosition keeps the previous mPosition, so title
				// and artist are stored only when that entry matches the station.
				mPosition = getPosition(stationId, isMyStation);
				if (mCockTailData != null && mPosition >= 0 && mPosition < mCockTailData.size()
						&& mCockTailData.get(mPosition).isMyStation == isMyStation
						&& mCockTailData.get(mPosition).stationId.equalsIgnoreCase(stationId)) {
					setSongArtistName(mPosition, title, artistName);
				}
				mPlayerView.setPosition(mPosition);
			}
			else{
				mPlayerView.setVideoAdPlaying(mIsVideoAdPlaying);
				
				boolean MODShuffleMode = bundle.getBoolean("com.samsung.radio.cocktail.mod_shuffle", false);
				// Repeat mode defaults to -1 when the bundle lacks it.
				int MODRepeatMode = bundle.getInt("com.samsung.radio.cocktail.mod_repeat", -1);
				
				Log.d("setData", "PLAYER_CHANGED: isShuffle: " + MODShuffleMode + ", repeat: " + MODRepeatMode);

				mPlayerView.setModSuffleState(MODShuffleMode, mIsVideoAdPlaying);
				mPlayerView.setModRepeatState(MODRepeatMode, mIsVideoAdPlaying);
				
				setSongArtistNameforMOD(title, artistName);
			}
			if (mDefaultView.getVisibility() == View.VISIBLE) {
				fadeOutDefaultImage();
				if(mCurrentMode == DEFAULT_MODE)
					mCurrentMode = PLAYER_MODE;
				mPlayerView.showVisibility(mKeyboardOn);
				
				mPlayerView.setVisibility(View.VISIBLE);
			}
		} else if (type == DB_CLEARED) {
			Log.d("setData", "DB_CLEARED");
			
			if(mCockTailData != null)
				mCockTailData.clear();
			if (!mIsPlaying || mCurrentMode != MOD_MODE) {
				mCurrentMode = DEFAULT_MODE;
				mBgControl.setData(null);
				mPlayerView.setData(null);
				mPlayerView.setVisibility(View.GONE);
				mDefaultView.setVisibility(View.VISIBLE);
			}
		} else if (type == CURRENT_PLAYLIST_CLEARED) {
			Log.d("setData", "CURRENT_PLAYLIST_CLEARED");
			mPlayerView.setVisibility(View.GONE);
			mDefaultView.setVisibility(View.VISIBLE);
		}
	}
	
	public void onDestroy() {

	}

	/**
	 * Hides the player view's content only in PLAYER_MODE; the non-radio player and the default
	 * view are left as they are.
	 */
	public void onPause() {
		if (mCurrentMode == PLAYER_MODE && mPlayerView != null) {
			Log.d("onPanelVisibilityChanged", "hideVisibility");
			mPlayerView.hideVisibility();
		}
	}
	
	/**
	 * The 2000 ms start offset delays the fade, while the view's visibility is set to GONE at
	 * once.
	 */
	private void fadeOutDefaultImage() {
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.mr_fade_out_cocktail);
		animation.setStartOffset(2000);
		mDefaultView.startAnimation(animation);
		mDefaultView.setVisibility(View.GONE);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig, Bundle data) {
        super.onConfigurationChanged(newConfig, data);
        
        if (mOrientation != newConfig.orientation) {
        	mOrientation = newConfig.orientation;

        	Log.d("onOrientationChanged", "mOrientation: " + mOrientation);
        	((ViewGroup)mRootView).removeAllViews();
        	init(true);
        }
        
        mKeyboardOn = (ReflectUtils.getIntField(newConfig, "semMobileKeyboardCovered") == 1);
        mPlayerView.showVisibility(mKeyboardOn);
	}

	@Override
	public void onRequestPlay(int position, int playType) {
		if(mPlayerView.isRadioPlayer()){
			mPosition = position;
			
			Intent i = new Intent();
			i.setPackage(mContext.getPackageName());
			i.setAction("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PLAY_STATION");
			i.putExtra("param_station_id", getStationId(mPosition));
			i.putExtra("param_play_type", playType);
			i.putExtra("param_play_station_type", getMyStationType(mPosition) ? PlaybackIntent.StationType.MY_STATION : PlaybackIntent.StationType.GENRE_STATION);
			mContext.startService(i);
		}
	}
	
	/**
	 * Returns null when there is no list or the position is at or past its size.
	 */
	public String getStationId(int position) {
		if (mCockTailData == null || mCockTailData.size() <= position)
			return null;
		return mCockTailData.get(position).stationId;
	}
	
	/**
	 * Returns false under the same conditions as getStationId, which makes onRequestPlay pick
	 * GENRE_STATION.
	 */
	public boolean getMyStationType(int position) {
		if (mCockTailData == null || mCockTailData.size() <= position)
			return false;
		return mCockTailData.get(position).isMyStation;
	}
	
	/**
	 * Linear search matching isMyStation exactly and the id without regard to case. It returns -1
	 * only when no list exists; when nothing matches it returns the current mPosition. For
	 * example, with entries [A, B] and mPosition 1, searching for C gives 1.
	 */
	public int getPosition(String stationId, boolean isMyStation){
		synchronized (LOCK_DATA) {
			if(mCockTailData == null)
				return -1;
			
			int cnt = mCockTailData.size();
				
			for(int i = 0; i < cnt; i++){
				COCKTAIL_DATA cockTailData = mCockTailData.get(i);
				
				if(cockTailData.isMyStation == isMyStation){
					if (cockTailData.stationId.equalsIgnoreCase(stationId))
						return i;
				}
			}
		}
		
		return mPosition;
	}

	@Override
	public void onScrollPlayerMode(boolean bUp, int position) {
		Log.d("onScrollPlayerMode", "bUp : " + bUp + ", position : " + position);
		onRequestPlay(mPosition, PlaybackIntent.PlayType.PLAY_KEEP_STATE);
	}
}
