/*
 * A player strip view that shows the current station and song title with previous, play/pause and
 * skip buttons and a cover-art area, laid out along the vertical axis in portrait and the
 * horizontal axis in landscape. The constructor inflates the layout and wires the touch and click
 * handlers; callers then supply the list through setData and the index through setPosition, which
 * renders only after the first global layout pass has set mAttachView. setTitle measures the text,
 * sizes the views to it and, when the text is longer than the space, posts requestMarquee on a
 * main-looper handler after 3000 ms; the marquee then reschedules itself. A swipe on the scroll
 * panel slides the current title out and a neighbour in, wrapping around the list, and reports the
 * new index to OnPlayerControl. Button presses start a service in the own package, with the action
 * chosen by whether radio mode is active at click time.
 */
package com.samsung.common.cocktail.libinterface;

import com.samsung.radio.R;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("NewApi")
public class CockTailPlayerView  extends LinearLayout implements CockTailConstants{
    private static String LOG_TAG = CockTailPlayerView.class.getSimpleName() ;
    /**
     * Callbacks from the swipe gesture: onScrollPlayerMode fires when the slide animation starts,
     * and onRequestPlay fires when it ends.
     */
    public interface OnPlayerControl {
        /**
         * The swipe handler passes the new index and PlaybackIntent.PlayType.PLAY_KEEP_STATE as
         * the two arguments.
         */
        public void onRequestPlay(int pos, int size);
        /**
         * Receives true when the touch ended at a smaller coordinate than it started (up in
         * portrait, left in landscape), otherwise false.
         */
        public void onScrollPlayerMode(boolean next);
        public int getCurrBgIndex();
        public void onTapStationOnPlayMode(int selectPos);
    }

    /**
     * Duration in milliseconds shared by the outgoing and incoming slide animations, so the two
     * stay aligned.
     */
    public final static int ANIMATION_TIME = 500;
    /**
     * Coordinate captured on ACTION_DOWN along the scroll axis: Y in portrait, X in landscape.
     */
    private int mLastY;
    /**
     * Start offset of the incoming title's animation: +mTitleHeight for a forward swipe,
     * -mTitleHeight for a backward one, 0 if neither.
     */
    private int mNewStartY;
    /**
     * Length of the title strip along the scroll axis in pixels. setTitle and setBackBtnVisibility
     * reassign it from different dimens, so the swipe distance and the fade-edge margins follow
     * the latest value.
     */
    private int mTitleHeight;

    private Context mContext;
    private OnPlayerControl mListener;
    private LayoutInflater mInflater;
    /**
     * Index into mData of the title shown in mCurrTitle. It is changed only by setPosition or at
     * the end of a swipe animation.
     */
    private int mPosition;
    private int mOrientation;

    private View mRootView;
    private View mCurrTitle;
    /**
     * Second inflated item stacked in the same root. It stays INVISIBLE except while it holds the
     * neighbour title during a swipe or the trailing copy during a marquee.
     */
    private View mNewTitle;
    private ImageView mPrevButton;

    private CockTailMarquee.OnCockTailMarquee mStartMqListener;
    private CockTailMarquee.OnCockTailMarquee mEndMqListener;
    private CockTailMarquee mStartMq ;
    private CockTailMarquee mEndMq;
    private LinearLayout mStartMqView;
    private LinearLayout mEndMqView;
    /**
     * Pending runnable that starts the marquee. Before a new one is posted, the old one is always
     * removed.
     */
    private Runnable mMqStopAction;
    private Handler mMarqueeThreadHandler;

    /**
     * True while the swipe animation runs; the touch listener swallows every event meanwhile.
     */
    private boolean mUpAni = false;
    private ArrayList<COCKTAIL_DATA> mData;
    /**
     * False until the first global layout after creation or after detach. While it is false,
     * setPosition stores the index without rendering.
     */
    private boolean mAttachView;

    private CockTailFadeEdgeView mFadeEdgeView;
    /**
     * Whether the fade-edge layout params match the current mTitleHeight. Cleared whenever the
     * back-button visibility changes the strip length.
     */
    private boolean mFadeEdgeLayout = false;
    /**
     * Thickness of the fade edge along the scroll axis, passed to FrameLayout.LayoutParams in
     * pixels.
     */
    private int mFadeLength = 80;

    private String mArtistName;
    private String mSongTitle;
    private KeyguardManager mKm = null;
    private View mLogoCoverArtContainer;
    private View mModCoverArtContainer;
    private ImageView mLogo;
    private ImageView mModCoverArt;
    private ImageView mToggleButton;
    private ImageView mSkipButton;
    private View mStationTap;
    private View mScrollView;

    /**
     * Selects the radio or non-radio branch in setTitle, in the song getters and in the button
     * intents. It is read at use time, so setPlayerType takes effect immediately.
     */
    private boolean isCurrentRadioPlayer = true;
    /**
     * When this is "1" or "2", the scroll panel is hidden and initialize skips the swipe listener.
     */
    private String mAudioType;

    /**
     * mOrientation must be assigned before initialize, because initialize sizes the root and
     * scroll panel along the axis it selects.
     */
    public CockTailPlayerView(Context context, LayoutInflater inflater, OnPlayerControl listener, int orientation) {
        super(context);
        Log.d("CockTailPlayerView", "Create");
        mContext = context;
        mListener = listener;
        mInflater = inflater;
        mOrientation = orientation;
        mAttachView = false;
        // Bound to the main looper whatever thread constructs the view, so the marquee runnables
        // touch views on the UI thread.
        mMarqueeThreadHandler = new Handler(Looper.getMainLooper());
        mKm = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        initialize();
    }

    @SuppressLint({ "NewApi", "InflateParams" })
	private void initialize() {
        View view = View.inflate(mContext, R.layout.mr_cocktail_player_layout, null);
        addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        mPosition = 0;
        mLastY = 0;
        mNewStartY = 0;
        mTitleHeight = mContext.getResources()
            .getDimensionPixelSize(R.dimen.mr_cocktail_player_title_height);
        mRootView = view.findViewById(R.id.cocktail_player_title);
        RelativeLayout.LayoutParams rootLayoutParams =
             (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
        // In portrait the strip's height is its length; in landscape its width is.
        if(mOrientation==Configuration.ORIENTATION_PORTRAIT){
            rootLayoutParams.height = mTitleHeight;
        }else{
            rootLayoutParams.width = mTitleHeight;
        }
        mRootView.setLayoutParams(rootLayoutParams);
        // The listener sets mAttachView and renders the current index on the first layout pass.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);

        // Added before mCurrTitle, so under the default child drawing order the current title
        // draws on top of it.
        mNewTitle = mInflater.inflate(R.layout.mr_cocktail_player_item, null);
        ((ViewGroup)mRootView).addView(mNewTitle);
        mNewTitle.setVisibility(View.INVISIBLE);

        mCurrTitle = mInflater.inflate(R.layout.mr_cocktail_player_item, null);
        ((ViewGroup)mRootView).addView(mCurrTitle);

        mFadeEdgeView = new CockTailFadeEdgeView(mContext, mFadeLength, mOrientation);
        ((ViewGroup)mRootView).addView(mFadeEdgeView);
        mFadeEdgeView.setVisibility(View.INVISIBLE);

        // Looked up only inside mCurrTitle; both the tap branch of the swipe handler and
        // setLaunchPlayer rely on this view.
        mStationTap = mCurrTitle.findViewById(R.id.station_layout);
        mScrollView = view.findViewById(R.id.trans_panel);
        // Reads the radio flag and mAudioType as they stand during construction; later calls to
        // setPlayerType or setAudioType do not add or remove this listener.
        if (isRadioPlayer()) {
            RelativeLayout.LayoutParams scrollLayoutParams =
                 (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
            if(mOrientation==Configuration.ORIENTATION_PORTRAIT){
                scrollLayoutParams.height = mTitleHeight;
            }else{
                scrollLayoutParams.width = mTitleHeight;
            }
            mScrollView.setLayoutParams(scrollLayoutParams);
            String audioType = getAudioType();
            if(!"1".equals(audioType)&& !"2".equals(audioType)) {
	            mScrollView.setOnTouchListener(new View.OnTouchListener() {
	            	
	                @Override
	                public boolean onTouch(View v, MotionEvent event) {
	                    // While a slide runs, or outside radio mode, every event is consumed and
	                    // nothing moves.
	                    if (mUpAni || !isRadioPlayer()) {
	                        return true;
	                    }
	
	                    switch (event.getAction()) {
	                    case MotionEvent.ACTION_DOWN:
	                        if(mOrientation==Configuration.ORIENTATION_PORTRAIT){
	                            mLastY = (int)event.getY();
	                        }else{
	                            mLastY = (int)event.getX();
	                        }
	                        mNewStartY = 0;
	                        break;
	                    case MotionEvent.ACTION_UP:
	                        int curY=0;
	                        if(mOrientation==Configuration.ORIENTATION_PORTRAIT){
	                            curY = (int)event.getY();
	                        }else{
	                            curY = (int)event.getX();
	                        }
	                        // Positive when the finger moved toward smaller coordinates. For
	                        // example, down at 300 and up at 120 gives 180, a forward swipe to the
	                        // next item.
	                        final int value = mLastY - curY;
	                        // A movement shorter than the click range counts as a tap and is
	                        // forwarded to the station area's click listener.
	                        if (Math.abs(value) < CockTailUtils.getCockTailClickRange(mContext)) {
	                            mStationTap.performClick();
	                            break;
	                        }
	
	                        // Any running marquee is cancelled so its animation does not fight the
	                        // slide.
	                        if(mStartMq!=null && mStartMq.isRunning()) {
	                            Log.d("onTouch", "mStartMq cancel");
	                            mStartMq.cancel();
	                        }
	                        if(mEndMq!=null && mEndMq.isRunning()) {
	                            Log.d("onTouch", "mEndMq cancel");
	                            mEndMq.cancel();
	                        }
	                        mNewTitle.setVisibility(View.VISIBLE);
	                        // The default +mTitleHeight pushes the current title down or right on
	                        // a backward swipe; a forward swipe overrides it with -mTitleHeight.
	                        int position=mTitleHeight;
	                        if (value > 0) {
	                            mNewStartY=mTitleHeight;
	                            position = -1*mTitleHeight;
	                            // Wraps around. With 5 items at index 4, the preview shows index
	                            // 0. testMarquee is false, so the preview never schedules a
	                            // marquee.
	                            if (mPosition == mData.size() -1) {
	                                setTitle(mNewTitle, 0, false);
	                            } else {
	                                setTitle(mNewTitle, mPosition + 1, false);
	                            }
	                        } else if (value < 0) {
	                            mNewStartY=-1*mTitleHeight;
	                            if (mPosition == 0) {
	                                // Math.max keeps the index at 0 for an empty list; setTitle
	                                // then returns false because getOrdinal yields -1.
	                                setTitle(mNewTitle, Math.max(mData.size() - 1, 0), false);
	                            } else {
	                                setTitle(mNewTitle, mPosition - 1, false);
	                            }
	                        }
	
	                        TranslateAnimation upAnimation;
	                        if(mOrientation==Configuration.ORIENTATION_PORTRAIT){
	                            // Translates along Y only, from 0 to position. In landscape the
	                            // same distance is applied along X.
	                            upAnimation = new TranslateAnimation(0, 0, 0, position);
	                        }else{
	                            upAnimation = new TranslateAnimation(0,position, 0, 0);
	                        }
	                        upAnimation.setDuration(ANIMATION_TIME);
	                        upAnimation.setAnimationListener(new AnimationListener() {
	                            @Override
	                            public void onAnimationStart(Animation animation) {
	                                // Marks the slide as running and hides the fade edge before
	                                // telling the listener the direction.
	                                mUpAni = true;
	                                mFadeEdgeView.setVisibility(View.INVISIBLE);
	                                if (value > 0) {
	                                    mListener.onScrollPlayerMode(true);
	                            	} else {
	                                    mListener.onScrollPlayerMode(false);
	                            	}
	                            }
	
	                            @Override
	                            public void onAnimationRepeat(Animation animation) {
	                            }
	
	                            @Override
	                            public void onAnimationEnd(Animation animation) {
	                                // Applies the same wrap rule as the preview, so mPosition ends
	                                // on the index mNewTitle was showing.
	                                if (value > 0) {
	                                    if (mPosition == mData.size() - 1) {
	                                        mPosition = 0;
	                                    } else {
	                                        mPosition++;
	                                    }
	                                } else if (value < 0) {
	                                    if (mPosition == 0) {
	                                        mPosition = Math.max(mData.size() - 1, 0);
	                                    } else {
	                                        mPosition--;
	                                    }
	                                }
	                                // Re-renders the current item at the new index with the
	                                // marquee check, then swaps visibility. mUpAni is cleared
	                                // last, so touches stay blocked until the listener has been
	                                // told to play.
	                                setTitle(mCurrTitle, mPosition);
	                                mCurrTitle.setVisibility(View.VISIBLE);
	                                mNewTitle.setVisibility(View.INVISIBLE);
	                                mListener.onRequestPlay(mPosition, PlaybackIntent.PlayType.PLAY_KEEP_STATE);
	                                mUpAni = false;
	                            }
	                        });
	
	                        // Runs together with the incoming slide. In portrait with mTitleHeight
	                        // 400 and a forward swipe, the current title moves 0 to -400 while the
	                        // new one moves 400 to 0.
	                        mCurrTitle.startAnimation(upAnimation);
	                        TranslateAnimation newUpAniPlaying;
	                        if(mOrientation==Configuration.ORIENTATION_PORTRAIT){
	                            newUpAniPlaying =
	                                new TranslateAnimation(0, 0, mNewStartY, 0);
	                        }else{
	                            newUpAniPlaying =
	                                new TranslateAnimation(mNewStartY, 0, 0, 0);
	                        }
	                        newUpAniPlaying.setDuration(ANIMATION_TIME);
	
	                        mNewTitle.startAnimation(newUpAniPlaying);
	                        break;
	                    }
	                    return true;
	                }
	            });
            } 
        }
        mLogoCoverArtContainer = (ViewGroup)view.findViewById(R.id.mr_cocktail_logo_container);
        mModCoverArtContainer = (ViewGroup)view.findViewById(R.id.mr_cocktail_mod_logo_container);
        mLogo = (ImageView) view.findViewById(R.id.mr_cocktail_logo);
        mModCoverArt = (ImageView) view.findViewById(R.id.mr_cocktail_mod_logo);


        mPrevButton = (ImageView) view.findViewById(R.id.mr_btn_player_prev);
        // The action is chosen by the mode at click time. setPackage restricts the service intent
        // to this application's package.
        mPrevButton.setOnClickListener(new View.OnClickListener() {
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
        mToggleButton = (ImageView) view.findViewById(R.id.mr_btn_player_toggle);
        // The play/pause toggle uses the same pattern: the intent action depends on the current
        // mode.
        mToggleButton.setOnClickListener(new View.OnClickListener() {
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

        mSkipButton = (ImageView) view.findViewById(R.id.mr_btn_player_skip);
        // The skip command follows the same routing as the previous and toggle buttons.
        mSkipButton.setOnClickListener(new View.OnClickListener() {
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

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttachView = false;
    }

    /**
     * Stores the list reference as is without rendering; call setPosition or showVisibility to
     * display it.
     */
    public void setData(ArrayList<COCKTAIL_DATA> data) {
        mData = data;
    }

    /**
     * Renders with the marquee check enabled; this is the form used for the visible current title.
     */
    public boolean setTitle(View v, int pos){
        return setTitle(v, pos, true);
    }

    @SuppressWarnings("deprecation")
    public boolean setTitle(View v, int pos, boolean testMarquee){
        String title;
        // Used only for logging.
        String preTitle = (String) v.getTag();
        View stationLayout = v.findViewById(R.id.station_layout);
        TextView tv_item = (TextView)v.findViewById(R.id.tv_item);
        TextView stationNameTV = null;
        Rect bounds = new Rect();

        int realTextLeng;
        String stationName = null;
        String songInfo = "";
        Paint paint;
        int stationTitleLeng = 0;
        if(isRadioPlayer()){
            stationLayout.setVisibility(View.VISIBLE);
            stationName = getStationName(pos);
            String songTitleName = getSongTitleName(pos);
            String songArtistName = getSongArtistName(pos);
            songInfo = String.format(Locale.US, "%s - %s", songTitleName, songArtistName);
            int ordinal = getOrdinal(pos);

            // getOrdinal returns -1 when mData is null or pos is at or past its size. The tag is
            // cleared and no text is changed.
            if (ordinal == -1) {
                Log.e("setTitle", "DATA is empty");
                v.setTag(null);
                return false;
            }

            // This string is used for the tag and the log; the ordinal view itself is hidden.
            title = String.format("%s %s %s", ordinal, stationName, songInfo);
            TextView ordinalTV =(TextView)v.findViewById(R.id.tv_ordinal);
            ordinalTV.setVisibility(View.GONE);

            stationNameTV =(TextView)v.findViewById(R.id.tv_station_name);
            paint = stationNameTV.getPaint();
            stationNameTV.setText(stationName);

            Log.d("setTitle", "stationName: "+ stationName +", preTitle: "+ preTitle);
            // A null station name leaves bounds empty, so the station length falls back to the
            // padding alone.
            if(stationName != null) {
                paint.getTextBounds(stationName, 0, stationName.length(), bounds);
            }
            // Measured width plus circle padding, for example 120 + 20 = 140.
            stationTitleLeng = bounds.width() + mContext.getResources()
            			.getDimensionPixelSize(R.dimen.mr_cocktail_circle_padding);
            tv_item.setText(songInfo);
            tv_item.setContentDescription(songInfo);
            paint = tv_item.getPaint();
        }else{
            title = String.format(Locale.US, "%s - %s", mSongTitle, mArtistName);
            stationLayout.setVisibility(View.GONE);
            songInfo = title;
            tv_item.setText(title);
            tv_item.setContentDescription(title);
            paint = tv_item.getPaint();
        }
        Log.i("setTitle", "Cocktail new Title=" + title);
        if(songInfo != null) {
            // Reuses bounds, overwriting it, so realTextLeng reflects only the song text.
            paint.getTextBounds(songInfo, 0, songInfo.length(), bounds);
        }
        // Measured song text width plus divider padding. tv_item is given exactly this width so
        // the whole string is laid out for the marquee.
        realTextLeng = bounds.width() + mContext.getResources()
            .getDimensionPixelSize(R.dimen.mr_cocktail_divider_padding);


        LinearLayout.LayoutParams songParams = (LinearLayout.LayoutParams) tv_item.getLayoutParams();
        songParams.width=realTextLeng;
        tv_item.setLayoutParams(songParams);

        int titleTextLeng;
        // Available space in radio mode is the strip length minus both paddings and the station
        // length, for example 600 - (20 + 20 + 140) = 420. In non-radio mode it is the full mod
        // dimen. Either way mTitleHeight is overwritten, which changes the swipe distance.
        if(isRadioPlayer()){
            mTitleHeight = mContext.getResources()
                .getDimensionPixelSize(R.dimen.mr_cocktail_player_title_height);
            titleTextLeng =mTitleHeight-
                (
                     mContext.getResources().getDimensionPixelSize(R.dimen.mr_cocktail_divider_padding) +
                     mContext.getResources().getDimensionPixelSize(R.dimen.mr_cocktail_circle_padding) +
                     stationTitleLeng);

        }else{
            mTitleHeight = mContext.getResources()
                .getDimensionPixelSize(R.dimen.mr_cocktail_player_mod_title_height);
            titleTextLeng = mTitleHeight;
        }

        Log.d("setTitle", "realTextLeng: "+ realTextLeng
        		+", titleTextLeng: "+ titleTextLeng);
        // In portrait the station and song containers also get their heights set to the same
        // measured lengths; landscape relies on the widths set above.
        if(mOrientation==Configuration.ORIENTATION_PORTRAIT){
            if(isRadioPlayer()){
                LinearLayout stationLayoutHeight = (LinearLayout) v.findViewById(R.id.station_title_layout);
                LinearLayout.LayoutParams stationParams = (LinearLayout.LayoutParams) stationLayoutHeight.getLayoutParams();
                stationParams.height = stationTitleLeng;
                stationLayoutHeight.setLayoutParams(stationParams);

                stationParams = (LinearLayout.LayoutParams) stationNameTV.getLayoutParams();
                stationParams.width = stationTitleLeng;
                stationNameTV.setLayoutParams(stationParams);
            }

            LinearLayout songLayoutHeight =(LinearLayout) v.findViewById(R.id.song_artist_id);
            songParams = (LinearLayout.LayoutParams) songLayoutHeight.getLayoutParams();
            songParams.height = realTextLeng;
            songLayoutHeight.setLayoutParams(songParams);
        }

        v.setTag(title);
        Log.d("setTitle", "preTitle: "+ preTitle
        		+", title: "+ title
        		+", marquee: "+testMarquee);

        // Previews pass false here, so only a render of the visible title can start the marquee
        // cycle.
        if(testMarquee) {
            if(mMqStopAction != null){
                mMarqueeThreadHandler.removeCallbacks(mMqStopAction);
                mMqStopAction = null;
                Log.d("setTitle", "removeCallbacks");
            }

            if(mStartMq != null && mStartMq.isRunning()) {
                Log.d("setTitle", "mStartMq cancel");
                mStartMq.cancel();
            }
            if(mEndMq != null && mEndMq.isRunning()) {
                Log.d("setTitle", "mEndMq cancel");
                mEndMq.cancel();
            }

            // For example, 500 > 420 schedules requestMarquee(500, 420) after 3000 ms; text that
            // fits schedules nothing.
            if (realTextLeng > titleTextLeng) {
            	Log.d("setTitle", "realTextLeng > titleTextLeng");
                final int realHeight = realTextLeng;
                final int currHeight = titleTextLeng;

                mMqStopAction = new Runnable() {
            	    @Override
            	    public void run() {
            	        Log.d("setTitle", "Runnable: "+ realHeight);
                        requestMarquee(realHeight, currHeight);
                    }
                };

                mMarqueeThreadHandler.postDelayed(mMqStopAction, 3000);
            }
        }

        return true;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN) 
    public void setTitle (String title, String artist){
        // Only stores the values; they show up the next time setTitle renders a view in non-radio
        // mode.
        mArtistName = artist;
        mSongTitle = title;
    }

    /**
     * Runs one marquee cycle with two CockTailMarquee animations. mStartMq scrolls the current
     * item's text off the strip. When CockTailMarquee calls the start listener while mStartMq is
     * running, mNewTitle is filled with the same title and mEndMq slides it in from mTitleHeight
     * to 0. When mEndMq ends, both views are cleared and the same cycle is posted again after 3000
     * ms, until setTitle or a swipe cancels it.
     */
    public void requestMarquee(final int realHeight, final int currHeight){

        // Overflow beyond the available space, for example 500 - 420 = 80. mStartMq then travels
        // -(80 + mTitleHeight) so the tail of the text leaves the strip completely.
        int movedLength = realHeight - currHeight;
        Log.d("requestMarquee", "Start!! realHeight: "+ realHeight );
        mStartMqListener = new  CockTailMarquee.OnCockTailMarquee() {
            @Override
            public void onMarquee(int realHeight) {
                // Ignores the callback if mStartMq has already been cancelled.
                if(mStartMq.isRunning()) {
                    mNewTitle.setVisibility(View.VISIBLE);
                    // Passing false keeps this trailing copy from scheduling a second marquee.
                    setTitle(mNewTitle, mPosition, false);
                    mEndMqView.startAnimation(mEndMq);
                }
            }
        };

        mEndMqListener = new  CockTailMarquee.OnCockTailMarquee() {
            @Override
            public void onMarquee(int realHeight) {
            }
        };

        if(mOrientation==Configuration.ORIENTATION_PORTRAIT){
            // Portrait puts the offset in the fourth numeric argument and landscape in the second,
            // matching the axis choice of the swipe animations.
            mStartMq = new CockTailMarquee(mContext, 0, 0,0,
                (movedLength + mTitleHeight)*-1, mOrientation);
        }else{
            mStartMq = new CockTailMarquee(mContext, 0,
                (movedLength + mTitleHeight)*-1,0, 0, mOrientation);
        }

        mStartMq.setListener(mStartMqListener);
        mStartMq.setAnimationListener(new  AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d("requestMarquee", "mStartMq onAnimationEnd!!" );
                // Detaching the listener at the end stops later callbacks from restarting the
                // trailing copy.
                mStartMq.setListener(null);
            }
        });

        if(mOrientation==Configuration.ORIENTATION_PORTRAIT){
            mEndMq = new CockTailMarquee(mContext, 0,0, mTitleHeight, 0, mOrientation);
        }else{
            mEndMq = new CockTailMarquee(mContext, mTitleHeight, 0,0, 0, mOrientation);
        }
        mEndMq.setListener(mEndMqListener);
        mEndMq.setAnimationListener(new  AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d("requestMarquee", "mEndMq onAnimationEnd!!" );
                mStartMqView.clearAnimation();
                mEndMqView.clearAnimation();

                // The view is hidden and the cycle rescheduled only while mEndMq still reports
                // running.
                if(mEndMq.isRunning()) {
                    mEndMq.setListener(null);
                    mNewTitle.setVisibility(View.INVISIBLE);
                    if(mMqStopAction != null){
                        mMarqueeThreadHandler.removeCallbacks(mMqStopAction);
                        mMqStopAction = null;
                        Log.d("requestMarquee", "removeCallbacks");
                    }

                    mMqStopAction = new Runnable() {
                	    @Override
                	    public void run() {
                	        Log.d("setTitle", "requestMarquee: "+ realHeight);
                            requestMarquee(realHeight, currHeight);
                        }
                    };

                    // Same 3000 ms pause and the same lengths as the first cycle, so the marquee
                    // repeats unchanged.
                    mMarqueeThreadHandler.postDelayed(mMqStopAction, 3000);
                }
            }
        });

        // Looked up on every cycle from the current and new items, which are fixed for the life of
        // the view.
        mStartMqView = (LinearLayout) mCurrTitle.findViewById(R.id.scroll_marquee);
        mEndMqView = (LinearLayout) mNewTitle.findViewById(R.id.scroll_marquee);

        mStartMqView.startAnimation(mStartMq);

    }

    /**
     * Always stores the index but renders only once attached. On a successful render, any leftover
     * preview or marquee copy is hidden.
     */
    public void setPosition (int position) {
        mPosition = position;
        Log.d("setPosition", "" + position);
        if (mAttachView && setTitle(mCurrTitle, position)) {
            mNewTitle.setVisibility(View.INVISIBLE);
        }
    }
    

    /**
     * Each lookup returns a fallback instead of failing when the list is missing or the id is at
     * or past its size: "" here, null for ids and types, false for isMyStation.
     */
    public String getStationName(int id) {
        if (mData != null && mData.size() > id) {
            return mData.get(id).stationName;
        } else {
            return "";
        }
    }
    
    public String getStationId(int id) {
        if (mData != null && mData.size() > id) {
            return mData.get(id).stationId;
        } else {
            return null;
        }
    }
    
    public boolean isMyStation(int id) {
        if (mData != null && mData.size() > id) {
            return mData.get(id).isMyStation;
        } else {
            return false;
        }
    }

    /**
     * The -1 fallback is what setTitle uses to detect missing data.
     */
    public int getOrdinal(int id) {
        if (mData != null && mData.size() > id) {
            return mData.get(id).ordinal;
        } else {
            return -1;
        }
    }

    /**
     * Returns "" in non-radio mode whatever the list holds, so the radio format gets no song text.
     */
    public String getSongTitleName(int id) {
        if(isRadioPlayer() && mData != null && mData.size() > id) {
            return mData.get(id).songTitleName;
        } else {
            return "";
        }
    }

    public String getSongArtistName(int id) {
        if(isRadioPlayer() && mData != null && mData.size() > id) {
            return mData.get(id).songArtistName;
        } else {
            return "";
        }
    }

    public String getStationType(int id) {
        if (mData != null && mData.size() > id) {
            return mData.get(id).stationType;
        } else {
            return null;
        }
    }

    public void setSkipState(boolean enable) {
        mSkipButton.setEnabled(enable);
    }

    /**
     * Has the same effect as setBackBtnEnable.
     */
    public void setBackSkipState(boolean enable) {
        mPrevButton.setEnabled(enable);
    }
    public void setBackBtnEnable(boolean enable){
        mPrevButton.setEnabled(enable);
    }

    /**
     * Acts only on a change of visibility. It switches the strip length between the one-button and
     * two-button dimens, resizes the root, and clears mFadeEdgeLayout so the next drawFadeEdge
     * recomputes its margins.
     */
    public void setBackBtnVisibility(boolean visible){
        if(visible && mPrevButton.getVisibility() == View.GONE){
            mTitleHeight = mContext.getResources()
                .getDimensionPixelSize(R.dimen.mr_cocktail_player_title_height);
            RelativeLayout.LayoutParams rootLayoutParams =
                (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
            if(mOrientation==Configuration.ORIENTATION_PORTRAIT){
                rootLayoutParams.height = mTitleHeight;
            }else{
                rootLayoutParams.width = mTitleHeight;
            }
            mRootView.setLayoutParams(rootLayoutParams);
            mFadeEdgeLayout = false;
            mPrevButton.setVisibility(View.VISIBLE);
        }else if(!visible && mPrevButton.getVisibility() == View.VISIBLE){
            mTitleHeight = mContext.getResources()
                .getDimensionPixelSize(R.dimen.mr_cocktail_player_title_height_two_button);
            RelativeLayout.LayoutParams rootLayoutParams =
                (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
            if(mOrientation==Configuration.ORIENTATION_PORTRAIT){
                rootLayoutParams.height = mTitleHeight;
            }else{
                rootLayoutParams.width = mTitleHeight;
            }
            mRootView.setLayoutParams(rootLayoutParams);
            mFadeEdgeLayout = false;
            mPrevButton.setVisibility(View.GONE);
        }
    }

    /**
     * Places the fade strip at the far end of the title. For example, with mTitleHeight 600,
     * mFadeLength 80 and desireResolution 1000, the top margin is 520 and the bottom margin 400.
     * The params are computed once per strip length, while the color is applied on every call.
     */
    public void drawFadeEdge(int desireResolution, int red, int green, int blue) {
        if(!mFadeEdgeLayout) {
            FrameLayout.LayoutParams layoutParams;
            if(mOrientation==Configuration.ORIENTATION_PORTRAIT){
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mFadeLength);
                layoutParams.topMargin = mTitleHeight - mFadeLength;
                layoutParams.bottomMargin = desireResolution - mTitleHeight;
            }else{
                layoutParams = new FrameLayout.LayoutParams(mFadeLength, FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParams.leftMargin = mTitleHeight - mFadeLength;
                layoutParams.rightMargin = desireResolution - mTitleHeight;
            }

            mFadeEdgeView.setLayoutParams(layoutParams);
            mFadeEdgeLayout = true;
        }

        mFadeEdgeView.setColor(red, green, blue);
        mFadeEdgeView.invalidate();
        mFadeEdgeView.setVisibility(View.VISIBLE);
    }

    /**
     * In radio mode the station area and scroll panel are shown and the bitmap is ignored.
     * Otherwise the bitmap is shown only if the mod cover view exists, and the scroll panel is
     * always hidden.
     */
    public void setCoverArt(Bitmap bmp, boolean isRadio) {
    	Log.d("setCoverArt", "isRadioPlayer : "+ isRadio);
        if(isRadio) {
            mStationTap.setVisibility(View.VISIBLE);
            mModCoverArtContainer.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);
        }else{
            if(mModCoverArt != null) {
                mStationTap.setVisibility(View.GONE);
                mModCoverArt.setImageBitmap(bmp);
                mModCoverArtContainer.setVisibility(View.VISIBLE);
            }
            mScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Only clears the attach flag, so later setPosition calls store the index without rendering
     * until the next layout pass.
     */
    public void hideVisibility() {
        mAttachView = false;
    }

    /**
     * Renders directly without checking mAttachView, hiding any preview and restarting the marquee
     * check for the current index.
     */
    public void showVisibility() {
        mNewTitle.setVisibility(View.INVISIBLE);
        mCurrTitle.setTag(null);
        setTitle(mCurrTitle, mPosition);
    }

    /**
     * The playing state shows the pause drawable and its description; otherwise the play drawable.
     */
    public void setPlayingState(boolean isPlaying) {
        mToggleButton.setContentDescription(isPlaying
        	?getResources().getString(R.string.mr_accessibility_pause_cocktail)
        	:getResources().getString(R.string.mr_accessibility_play_cocktail));
        mToggleButton.setBackgroundResource(isPlaying ? R.drawable.mr_btn_pause_cocktail : R.drawable.mr_btn_play_cocktail);
    }

    /**
     * Only toggles visibility; the swipe listener, if installed, checks the mode on each event.
     */
    public void setPlayerType(boolean isRadio) {
    	isCurrentRadioPlayer = isRadio;
		if (isCurrentRadioPlayer) {
			mStationTap.setVisibility(View.VISIBLE);
			mScrollView.setVisibility(View.VISIBLE);
		} else {
			mStationTap.setVisibility(View.GONE);
			mScrollView.setVisibility(View.GONE);
		}
    }

	public boolean isRadioPlayer() {
		return isCurrentRadioPlayer;
	}

	/**
	 * The same PendingIntent fires from the station area and the logo container. A cancelled
	 * intent only prints its stack trace. Short swipes on the scroll panel also reach the station
	 * area's listener.
	 */
	public void setLaunchPlayer(final PendingIntent intent) {
		if (mStationTap != null) {
			mStationTap.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						intent.send();
					} catch (CanceledException e) {
						e.printStackTrace();
					}
				}
			});
		}
		if (mLogoCoverArtContainer != null) {
			mLogoCoverArtContainer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						intent.send();
					} catch (CanceledException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * "1" or "2" hides the scroll panel; any other value, including null, shows it.
	 */
	public void setAudioType(String musicAudioType) {
		mAudioType = musicAudioType;
		if(mAudioType != null &&("1".equals(musicAudioType)|| "2".equals(musicAudioType))) {
			if(mScrollView != null) {
				mScrollView.setVisibility(View.GONE);
			}
		}
		else if(mScrollView != null) {
			mScrollView.setVisibility(View.VISIBLE);
		}
	}

	public String getAudioType() {
		return mAudioType;
	}

    /**
     * Called on every layout pass, but acts only once per attach cycle because it sets mAttachView
     * before rendering.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener =
        new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (!mAttachView) {
            	Log.d("onGlobalLayout", "it is not Attached");
                mAttachView = true;
                setPosition(mPosition);
            }
        }
    };
}
