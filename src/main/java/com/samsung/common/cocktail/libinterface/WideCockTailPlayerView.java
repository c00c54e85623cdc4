/*
 * Runs a wide edge-panel player that shows one entry of a station list at a time and sends
 * playback commands to the app's service. initialize inflates the layout and wires the controls:
 * click listeners on the prev, toggle and skip buttons send startService intents, station up/down
 * buttons step through the list, and a touch listener on the panel turns swipes into the same
 * steps. Each step wraps around mData, tells the OnPlayerControl listener, asks it to play the
 * entry and redraws the title through setTitle. Callers push state in through setData,
 * setPlayerType, setAudioType, setVideoAdPlaying and the set...State methods. Stepping reads
 * mData.size(), so setData must run before the user can step.
 */
package com.samsung.common.cocktail.libinterface;

import com.samsung.radio.R;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * A LinearLayout wrapping one inflated panel; mPosition, mData and the two ad flags are shared by
 * every click and touch handler.
 */
public class WideCockTailPlayerView extends LinearLayout implements CockTailConstants {
    private Context          mContext;
    /**
     * Receives every station step; each step calls onScrollPlayerMode and then onRequestPlay with
     * the new index.
     */
    private OnPlayerControl  mListener;
    private LayoutInflater   mInflater;

    private View             mRootView;
    private View             mCurrTitle;
    private View             mStationTap;
    private View             mSongTitle;
    private View             mScrollView;
    private View             mStationLayout;
    private ViewGroup        mTrackInfoContainer;

    private ViewGroup        mSkipContainer;
    private ViewGroup        mmPrevContainer;
    private ViewGroup        mmToggleContainer;
    private ViewGroup        mRingContainer;
    private ImageView        mPrevButton;
    private ImageView        mToggleButton;
    private ImageView        mSkipButton;
    private ImageView        mRing;
    private ImageView        mRingRainbow;

    /**********CurrenPlayerView Instance*******/
    private ViewGroup        mModOptionContainer;
    private ViewGroup        mModRepeatButton;
    private ViewGroup        mModShuffleButton;
    private ImageView        mModRepeatImg;
    private ImageView        mModShuffleImg;
    /*******************************************/

    private ArrayList<COCKTAIL_DATA> mData;
    /**
     * Chooses the swipe axis: the Y coordinate in portrait and the X coordinate in any other
     * orientation.
     */
    private int              mOrientation;
    /**
     * Set to true for the length of an ACTION_UP handling; while it is true, further touch events
     * are swallowed.
     */
    private boolean          mUpAni= false;
    /**
     * False until the first global layout after attach or after hideVisibility; setPosition only
     * redraws the title while it is true.
     */
    private boolean          mAttachView;
    /**
     * Selects the RADIO or MOD intent actions and whether swipes are honoured; changed only
     * through setPlayerType.
     */
    private boolean          isCurrentRadioPlayer =true;
    /**
     * Index into mData of the entry shown, kept in 0..size-1 by the wrap-around in the step
     * handlers.
     */
    private int              mPosition;
    /**
     * Coordinate recorded on ACTION_DOWN and compared with the ACTION_UP coordinate to get the
     * swipe distance.
     */
    private int              mLastY;
    private int              mFadeLength = 80;
    private String           mAudioType;
    private boolean          mIsVideoAdPlaying;
    private KeyguardManager  mKm=null;
    private static String    LOG_TAG = WideCockTailPlayerView.class.getSimpleName();
    /**
     * One Toast instance is kept and reused, with its text reset before each show, so repeated
     * blocked taps update one toast instead of creating a new one each time.
     */
    private Toast toast = null;

    /**
     * Fires on every layout pass of the title root but acts only when mAttachView is false. This
     * is how a position stored before the view had a window gets drawn once layout happens.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Setting the flag before setPosition matters: setPosition checks mAttachView and
            // would otherwise skip the redraw.
            if (!mAttachView) {
                Log.d("onGlobalLayout", "it is not Attached");
                mAttachView = true;
                setPosition(mPosition);
            }
        }
    };

    /**
     * orientation is a Configuration orientation constant; bKeyboardIsShown true collapses the
     * cover-art ring at once.
     */
    public WideCockTailPlayerView(Context context, LayoutInflater inflater, OnPlayerControl listener, int orientation, boolean bKeyboardIsShown) {
        super(context);
        Log.d(LOG_TAG, "Create");
        mContext = context;
        mListener = listener;
        mInflater = inflater;
        mOrientation = orientation;
        mAttachView = false;
        mKm = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Must run before showVisibility, which uses mSongTitle and mRingContainer found here.
        initialize();
        Log.d(LOG_TAG, "Create\tkeyboard ="+bKeyboardIsShown);
        if(bKeyboardIsShown) showVisibility(bKeyboardIsShown);
    }

    @SuppressLint({ "NewApi", "InflateParams" })
    private void initialize() {

        // The panel is inflated with no parent and then added to fill this layout; the title item
        // below is inflated into the panel's title root the same way.
        View CockTailView = View.inflate(mContext, R.layout.mr_cocktail_wide_player_layout, null);
        addView(CockTailView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mPosition = 0;
        mLastY = 0;

        // The global layout listener is attached to this title root, not to the outer view, so it
        // fires when the title area is laid out.
        mRootView = CockTailView.findViewById(R.id.cocktail_player_title);
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                mGlobalLayoutListener);

        mCurrTitle = mInflater.inflate(R.layout.mr_cocktail_wide_player_item, null);

        ((ViewGroup) mRootView).addView(mCurrTitle);

        mStationLayout = mCurrTitle.findViewById(R.id.station_layout);

        // Station up: steps forward, for example from index 2 to 3, and from the last index back
        // to 0.
        mCurrTitle.findViewById(R.id.station_up).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Log.e("mStationUp ", "onClick ");
                        // Taps do nothing at all while a video ad plays, not even the warning
                        // toast.
                        if (!isVideoAdPlaying()) {
                            String audioType = getAudioType();
                            // Audio types "1" and "2" block station changes and show the cocktail
                            // ad warning instead.
                            if (!"1".equals(audioType) && !"2".equals(audioType)) {
                                if (mPosition == mData.size() - 1) {
                                    mPosition = 0;
                                } else {
                                    mPosition++;
                                }
                                // The listener is told the direction and new index before playback
                                // is requested with PLAY_KEEP_STATE, and only then is the title
                                // redrawn.
                                mListener.onScrollPlayerMode(true, mPosition);
                                mListener.onRequestPlay(mPosition, PlaybackIntent.PlayType.PLAY_KEEP_STATE);
                                setTitle(mCurrTitle, mPosition);
                            } else {
                                if (v.getContext() != null) {
                                    if (toast == null) {
                                        toast = Toast.makeText(v.getContext(), R.string.mr_ad_warning_cocktail, Toast.LENGTH_SHORT);
                                    } else {
                                        toast.setText(R.string.mr_ad_warning_cocktail);
                                    }
                                    toast.show();
                                }
                            }
                        }
                    }
                });

        // Station down mirrors station up and sends false as the direction.
        mCurrTitle.findViewById(R.id.station_down).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("mStationDwon ", "onClick ");
                        if (!isVideoAdPlaying()) {
                            String audioType = getAudioType();
                            if (!"1".equals(audioType) && !"2".equals(audioType)) {
                                // Wraps backward: with 5 entries, position 0 goes to 4. When mData
                                // is empty the position stays at 0.
                                if (mPosition == 0) {
                                    mPosition = Math.max(mData.size() - 1, 0);
                                } else {
                                    mPosition--;
                                }
                                // Same call order as station up: notify, request play, redraw.
                                mListener.onScrollPlayerMode(false, mPosition);
                                mListener.onRequestPlay(mPosition, PlaybackIntent.PlayType.PLAY_KEEP_STATE);
                                setTitle(mCurrTitle, mPosition);
                            } else {
                                if (v.getContext() != null) {
                                    if (toast == null) {
                                        toast = Toast.makeText(v.getContext(), R.string.mr_ad_warning_cocktail, Toast.LENGTH_SHORT);
                                    } else {
                                        toast.setText(R.string.mr_ad_warning_cocktail);
                                    }
                                    toast.show();
                                }
                            }
                        }
                    }
                });

        mStationTap = mCurrTitle.findViewById(R.id.tv_station);
        ((TextView) mStationTap).setIncludeFontPadding(false);

        mSongTitle = mCurrTitle.findViewById(R.id.tv_title);

        mScrollView = CockTailView.findViewById(R.id.trans_panel);
        // Returning true consumes the event. Every blocked case does this, so the panel under the
        // touch gets nothing.
        mScrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("scrollView ", "onTouch  mUpAni =" + mUpAni);
                // Swipes are ignored outside radio mode; setPlayerType also hides this panel in
                // that mode.
                if (!isRadioPlayer()) {
                    return true;
                }
                if (isVideoAdPlaying()) {
                    return true;
                }
                String audioType = getAudioType();
                // Same audio-type block as the station buttons, but here it is checked only after
                // the video-ad check, and it still consumes the touch.
                if ("1".equals(audioType) || "2".equals(audioType)) {
                    if (v.getContext() != null) {
                        if (toast == null) {
                            toast = Toast.makeText(v.getContext(), R.string.mr_ad_warning_cocktail, Toast.LENGTH_SHORT);
                        } else {
                            toast.setText(R.string.mr_ad_warning_cocktail);
                        }
                        toast.show();
                    }
                    return true;
                }
                // Drops new events while an ACTION_UP is being handled.
                if (mUpAni) {
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // ACTION_MOVE is ignored; only the down and up coordinates count.
                        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                            mLastY = (int) event.getY();
                        } else {
                            mLastY = (int) event.getX();
                        }
                        Log.e("scrollView ", "onTouch  ACTION_DOWN mLastY="
                                + mLastY);
                        break;
                    case MotionEvent.ACTION_MOVE:

                        break;
                    case MotionEvent.ACTION_UP:

                        // Raised here and cleared on both exits of this case.
                        mUpAni = true;

                        int newY = 0;

                        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                            newY = (int) event.getY();
                        } else {
                            newY = (int) event.getX();
                        }

                        // Positive means the pointer moved toward smaller coordinates, that is up
                        // in portrait or left in landscape. For example, down at 300 and up at 180
                        // gives 120.
                        int value = mLastY - newY;

                        // A movement shorter than the click range is treated as a tap. Returning
                        // false leaves the event unconsumed so normal click handling can see it.
                        if (Math.abs(value) < CockTailUtils.getCockTailClickRange(mContext)) {
                            Log.e("scrollView ", "onTouch  ACTION_UP return false ");
                            mUpAni = false;
                            return false;
                        }

                        Log.e("scrollView ", "onTouch  ACTION_UP value= "
                                + value);

                        // A positive distance steps forward with wrap (last index to 0). A
                        // negative one steps back with wrap (0 to size-1, or 0 when the list is
                        // empty).
                        if (value > 0) {
                            if (mPosition == mData.size() - 1) {
                                mPosition = 0;
                            } else {
                                ++mPosition;
                            }

                            if (isRadioPlayer()) {
                                mListener.onScrollPlayerMode(true, mPosition);
                            }
                        } else if (value < 0) {
                            if (mPosition == 0) {
                                mPosition = Math.max(mData.size() - 1, 0);
                            } else {
                                --mPosition;
                            }

                            if (isRadioPlayer()) {
                                mListener.onScrollPlayerMode(false, mPosition);
                            }
                        }
                        // Unlike the buttons, a swipe redraws the title before requesting
                        // playback.
                        setTitle(mCurrTitle, mPosition);
                        mListener.onRequestPlay(mPosition, PlaybackIntent.PlayType.PLAY_KEEP_STATE);
                        mUpAni = false;
                        break;
                }
                return true;
            }

        });

        mRingContainer = (ViewGroup) CockTailView.findViewById(R.id.mr_cocktail_logo_container);
       
        mRingRainbow = (ImageView) CockTailView.findViewById(R.id.mr_cocktail_logo_ring);
        mRing = (ImageView) CockTailView.findViewById(R.id.mr_cocktail_logo);

        //CockTail Button Setting.
        mmPrevContainer = (ViewGroup) CockTailView.findViewById(R.id.mr_btn_player_prev_container);
        mPrevButton = (ImageView) mmPrevContainer.findViewById(R.id.mr_btn_player_prev);
        // The three transport buttons send an intent limited to this app's package through
        // startService; the action is the RADIO or MOD variant, chosen by isRadioPlayer at click
        // time.
        mmPrevContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                if (isRadioPlayer()) {
                    intent.setAction("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PREV");
                } else {
                    intent.setAction("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_PREV");
                }
                intent.setPackage(mContext.getPackageName());
                mContext.startService(intent);

            }

        });

        mmToggleContainer = (ViewGroup) CockTailView.findViewById(R.id.mr_btn_player_toggle_container);
        mToggleButton = (ImageView) mmToggleContainer.findViewById(R.id.mr_btn_player_toggle);
        mmToggleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                if (isRadioPlayer()) {
                    intent.setAction("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_TOGGLE_PLAY");
                } else {
                    intent.setAction("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_TOGGLE_PLAY");
                }
                intent.setPackage(mContext.getPackageName());
                mContext.startService(intent);
            }

        });

        mSkipContainer = (ViewGroup) CockTailView.findViewById(R.id.mr_btn_player_skip_container);
        mSkipButton = (ImageView) CockTailView.findViewById(R.id.mr_btn_player_skip);

        mSkipContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                if (isRadioPlayer()) {
                    intent.setAction("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_NEXT");
                } else {
                    intent.setAction("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_NEXT");
                }
                intent.setPackage(mContext.getPackageName());
                mContext.startService(intent);
            }

        });

        //CurrentlyPlaying Button Setting
        mModOptionContainer =(ViewGroup) CockTailView.findViewById(R.id.mr_cocktail_mod_option_btn_container);
        mModShuffleButton   =(ViewGroup) CockTailView.findViewById(R.id.mr_cocktail_mod_shuffle_container);
        mModRepeatButton    =(ViewGroup) CockTailView.findViewById(R.id.mr_cocktail_mod_repeat_container);
        mModShuffleImg      =(ImageView)CockTailView.findViewById(R.id.mr_cocktail_mod_shuffle);
        mModRepeatImg       =(ImageView)CockTailView.findViewById(R.id.mr_cocktail_mod_repeat);

        // Sends the shuffle command and then flips the icon locally at once, without waiting for a
        // state update.
        mModShuffleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("initialize", "Shuffle was clicked.");
                Intent intent = new Intent();
                intent.setAction("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_SHUFFLE");
                intent.setPackage(mContext.getPackageName());
                mContext.startService(intent);

                // The tag must already hold a Boolean written by setModSuffleState; the cast and
                // unboxing here depend on it.
                if((Boolean)mModShuffleImg.getTag())
                {
                    mModShuffleImg.setImageResource(R.drawable.edge_ic_controls_shuffle_off_hero);
                    mModShuffleImg.setTag(false);
                }else{
                    mModShuffleImg.setImageResource(R.drawable.edge_ic_controls_shuffle_on_hero);
                    mModShuffleImg.setTag(true);
                }
            }
        });

        mModRepeatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("initialize", "Repeat was clicked.");
                Intent intent = new Intent();
                intent.setAction("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_REPEAT");
                intent.setPackage(mContext.getPackageName());
                mContext.startService(intent);

                // Cycles 0 to 1 to 2 and back to 0, matching the images setModRepeatState uses for
                // each state. The tag must hold an Integer, set by setModRepeatState.
                int tag =   (Integer) mModRepeatImg.getTag();

                // repeat states: 0 = none, 1 = one, 2 = all
                if(tag==2)
                {
                    mModRepeatImg.setImageResource(R.drawable.edge_ic_controls_repeat_3_hero);
                    mModRepeatImg.setTag(0);
                }else if(tag==0)
                {
                    mModRepeatImg.setImageResource(R.drawable.edge_ic_controls_repeat_1_hero);
                    mModRepeatImg.setTag(1);
                }else if(tag==1)
                {
                    mModRepeatImg.setImageResource(R.drawable.edge_ic_controls_repeat_2_hero);
                    mModRepeatImg.setTag(2);
                }

            }
        });

        mTrackInfoContainer = (ViewGroup)CockTailView.findViewById(R.id.track_info_layout);
    }

    /**
     * Clearing the flag makes the next global layout after reattach draw the stored position
     * again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttachView = false;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list are seen by the getters.
     */
    public void setData(ArrayList<COCKTAIL_DATA> data) {
        mData = data;
    }


    /**
     * Fills the station, title and artist views of tl from mData[position]. Returns false and
     * clears the tag when there is no entry there, leaving the text views unchanged.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean setTitle(View tl, int position) {

        // The previous tag is read only for logging.
        String preTitle = (String) tl.getTag();

        String stationName = getStationName(position);
        String SongTitleName = getSongTitleName(position);
        String SongArtistName = getSongArtistName(position);

        // getOrdinal returns -1 both when mData is null and when position is not below its size,
        // so both cases end here.
        int nCountNumber = getOrdinal(position);
        String title;
        if (nCountNumber == -1) {
            // no data to show
            Log.e("setTitle", "DATA is empty");
            tl.setTag(null);
            return false;
        } else {
            // The tag combines ordinal, station and artist. For example ordinal 3, station "Jazz"
            // and artist "Ann" give "3 Jazz Ann".
            title =  String.format("%s %s %s", nCountNumber, stationName, SongArtistName);
        }


        TextView tv = (TextView) tl.findViewById(R.id.tv_station);
        tv.setIncludeFontPadding(false);
        tv.setText(stationName);

        Log.d("setTitle", "stationName: " + stationName + ", preTitle: " + preTitle);

        //Title
        TextView tvTitle = (TextView) tl.findViewById(R.id.tv_title);
        TextView tvArtist = (TextView) tl.findViewById(R.id.tv_artist);

        Log.d("setTitle", "getIncludeFontPadding: " + tvArtist.getIncludeFontPadding());
        
        tvTitle.setIncludeFontPadding(false);
        tvArtist.setIncludeFontPadding(false);
        
        tvTitle.setText( SongTitleName);
        tvTitle.setContentDescription(SongTitleName);
        tvArtist.setText(SongArtistName);
        tvArtist.setContentDescription(SongArtistName);

        // The tag is cleared by showVisibility and set here.
        tl.setTag(title);

        Log.d("setTitle", "preTitle: " + preTitle + ", title: " + title);
        return true;
    }

    /**
     * Shows a title and artist straight from the caller, bypassing mData, and always returns true.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean setTitle(String SongTitleName, String SongArtistName) {

        // After this runs, getTrackInfoView returns the container found inside the title item
        // instead of the one found in initialize.
        mTrackInfoContainer = (ViewGroup)mCurrTitle.findViewById(R.id.track_info_layout);

        TextView tvTitle = (TextView) mCurrTitle.findViewById(R.id.tv_title);
        TextView tvArtist = (TextView) mCurrTitle.findViewById(R.id.tv_artist);
        
        Log.d("setTitle", "getIncludeFontPadding: " + tvArtist.getIncludeFontPadding());
        
        tvTitle.setIncludeFontPadding(false);
        tvArtist.setIncludeFontPadding(false);
        
        tvTitle.setText(SongTitleName);
        tvTitle.setContentDescription(SongTitleName);
        tvArtist.setText(SongArtistName);
        tvArtist.setContentDescription(SongArtistName);
        
        return true;
    }

    /**
     * The position is always stored, but the title is drawn only once attached. Otherwise the
     * global layout listener draws it later.
     */
    public void setPosition(int position) {
        mPosition = position;
        Log.d("setPosition", "" + position);
        if (mAttachView)
            setTitle(mCurrTitle, position);
    }

    /**
     * The data getters share one guard: they use the fallback when mData is null or position is
     * not below its size. The fallback is "" for text, false here, -1 for the ordinal and null for
     * the station type.
     */
    public String getStationName(int position) {
        return ((mData != null && mData.size() > position) ? mData.get(position).stationName
                : "");
    }

    public boolean isMyStation(int position) {
        return ((mData != null && mData.size() > position) ? mData.get(position).isMyStation
                : false);
    }

    public int getOrdinal(int position) {
        return ((mData != null && mData.size() > position) ? mData.get(position).ordinal
                : -1);
    }

    public String getSongTitleName(int position) {
        return ((mData != null && mData.size() > position) ? mData.get(position).songTitleName
                : "");
    }
    
    public String getSongArtistName(int position) {
        return ((mData != null && mData.size() > position) ? mData.get(position).songArtistName
                : "");
    }

    public String getStationType(int position) {
        return ((mData != null && mData.size() > position) ? mData.get(position).stationType : null);
    }

    /**
     * isUp is true for forward steps (station up, positive swipe); option receives a
     * PlaybackIntent.PlayType constant.
     */
    public interface OnPlayerControl {
        public void onScrollPlayerMode(boolean isUp, int position);
        public void onRequestPlay(int position, int option);
    }

    /**
     * true selects the rainbow ring drawable and false the border drawable.
     */
    public void setCoverArt(Bitmap cover, boolean isRadioPlayer) {
        final boolean isMod = isRadioPlayer;
        Log.d("setCoverArt", "isRadioPlayer : " + isRadioPlayer);
        if(isMod)
        {
            mRingRainbow.setImageResource(R.drawable.edge_rainbow_ring_hero);
        }else{
            mRingRainbow.setImageResource(R.drawable.edge_img_boader);
        }

        // A null cover is passed on to setImageBitmap as it is.
        if(mRing!=null)mRing.setImageBitmap(cover);
    }

    public boolean isRadioPlayer()
    {
        return isCurrentRadioPlayer;
    }

    /**
     * Radio mode shows the station row and swipe panel and removes the option buttons. The other
     * mode keeps the station row and panel invisible, still holding their space, and shows shuffle
     * and repeat.
     */
    public void setPlayerType(boolean isRadio)
    {
        isCurrentRadioPlayer = isRadio;
        if(isCurrentRadioPlayer){

            mStationLayout.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.VISIBLE);
            mModOptionContainer.setVisibility(View.GONE);
        }else{

            mStationLayout.setVisibility(View.INVISIBLE);
            mScrollView.setVisibility(View.INVISIBLE);
            mModOptionContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * These enable helpers pair the enabled state with full opacity, or disabled with half opacity
     * on the icon.
     */
    public void setPlayPauseState(boolean enable)
    {
        if(enable)
        {
            mmToggleContainer.setEnabled(true);
            mToggleButton.setAlpha(1.0f);
        }else{
            mmToggleContainer.setEnabled(false);
            mToggleButton.setAlpha(0.5f);
        }
    }

    public void setSkipState(boolean enable)
    {
        if(enable)
        {
            mSkipContainer.setEnabled(true);
            mSkipButton.setAlpha(1.0f);
        }else{
            mSkipContainer.setEnabled(false);
            mSkipButton.setAlpha(0.5f);
        }
    }

    public void setBackSkipState(boolean enable)
    {
        if(enable)
        {
            mmPrevContainer.setEnabled(true);
            mPrevButton.setAlpha(1.0f);
        }else{
            mmPrevContainer.setEnabled(false);
            mPrevButton.setAlpha(0.5f);
        }
    }

    /**
     * Switches only between GONE and VISIBLE; a container that is INVISIBLE is left as it is by
     * both branches.
     */
    public void setBackBtnVisibility(boolean visibility){
        if(visibility){
            if( mmPrevContainer.getVisibility() == View.GONE)
                mmPrevContainer.setVisibility(View.VISIBLE);
        }else{
            if( mmPrevContainer.getVisibility() == View.VISIBLE)
                mmPrevContainer.setVisibility(View.GONE);
        }
    }

    public void setBackBtnEnable(boolean enable) {

        mmPrevContainer.setEnabled(enable);
        if (enable) {
            mPrevButton.setAlpha(1.0f);
        } else {
            mPrevButton.setAlpha(0.5f);
        }
    }

    /**
     * Only clears the attach flag, so the next global layout redraws the title; no view visibility
     * changes.
     */
    public void hideVisibility() {
         mAttachView = false;
    }

    /**
     * Clearing the tag first makes the logged previous title null. The redraw runs whether or not
     * the view is attached.
     */
    public void showVisibility() {
         mCurrTitle.setTag(null);
         setTitle(mCurrTitle, mPosition);
    }

    /**
     * With the keyboard shown, the cover-art ring is removed and the song title moves up to zero
     * top margin. Otherwise the ring returns and the margin comes from
     * mr_cocktail_title_top_margin.
     */
    public void showVisibility(boolean bKeyboardIsShown)
    {
          final boolean isKeyboardShown = bKeyboardIsShown;
          // The cast requires mSongTitle's parent to be a LinearLayout; the params are edited in
          // place and then set again so the change is laid out.
          LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSongTitle.getLayoutParams();

          if(isKeyboardShown)
          {
              mRingContainer.setVisibility(View.GONE);

              params.topMargin =0;
          }else{
              mRingContainer.setVisibility(View.VISIBLE);

              params.topMargin =(int)mContext.getResources().getDimension(R.dimen.mr_cocktail_title_top_margin);
          }

          mSongTitle.setLayoutParams(params);
    }

    /**
     * Shows the pause icon and description while playing, and the play ones otherwise.
     */
    public void setPlayingState(boolean isPlaying) {

        final boolean playing = isPlaying;

        mmToggleContainer.setContentDescription(playing ? getResources().getString(R.string.mr_accessibility_pause_cocktail) : getResources().getString(R.string.mr_accessibility_play_cocktail));

        mToggleButton.setImageResource(playing ? R.drawable.mr_btn_pause_cocktail_wide : R.drawable.mr_btn_play_cocktail_wide);

    }

    /**
     * enable picks the on or off icon and becomes the Boolean tag the shuffle click reads; disable
     * greys the button out and blocks clicks.
     */
    public void setModSuffleState(boolean enable, boolean disable)
    {
        final boolean isEnable = enable;
        final boolean isDisable =disable;

        mModShuffleImg.setImageResource(isEnable ? R.drawable.edge_ic_controls_shuffle_on_hero : R.drawable.edge_ic_controls_shuffle_off_hero);
        mModShuffleImg.setTag(isEnable);
        mModShuffleButton.setEnabled(!isDisable);
        if (isDisable) {

            mModShuffleImg.setAlpha(0.5f);
        } else {
            mModShuffleImg.setAlpha(1.0f);
        }
    }

    /**
     * State values outside 0 to 2 leave the icon unchanged, but they are still stored as the tag,
     * where the repeat click's chain then matches nothing.
     */
    public void setModRepeatState(int RepeatState, boolean isDisabled)
    {
        final int state = RepeatState;
        final boolean disable = isDisabled;
        Log.d("setModRepeatState","repeatState - " + RepeatState);

        // repeat states: 0 = none, 1 = one, 2 = all
        if(state == 2){
            mModRepeatImg.setImageResource(R.drawable.edge_ic_controls_repeat_2_hero);
        }else if(state == 0){
            mModRepeatImg.setImageResource(R.drawable.edge_ic_controls_repeat_3_hero);
        }else if(state == 1){
            mModRepeatImg.setImageResource(R.drawable.edge_ic_controls_repeat_1_hero);
        }

        // The tag is written after the image so the repeat click starts its cycle from this state.
        mModRepeatImg.setTag(state);

        mModRepeatButton.setEnabled(!disable);
        if (disable) {

            mModRepeatImg.setAlpha(0.5f);
        } else {
            mModRepeatImg.setAlpha(1.0f);
        }
    }

    /**
     * Returns the container around the ring and cover image, the part that showVisibility(boolean)
     * hides.
     */
    public View getCoverArtView()
    {
        return mRingContainer;
    }

    /**
     * Which container this returns depends on whether setTitle(String, String) has run.
     */
    public View getTrackInfoView()
    {
        return mTrackInfoContainer;
    }

    public void setAudioType(String audioType) {

        mAudioType = audioType;

    }

    public void setVideoAdPlaying(boolean isPlaying) {

        mIsVideoAdPlaying = isPlaying;

    }

    public String getAudioType() {

        return mAudioType;
    }

    /**
     * Boxed return; the callers in this file unbox it with the ! operator.
     */
    public Boolean isVideoAdPlaying() {

        return mIsVideoAdPlaying;
    }
}
