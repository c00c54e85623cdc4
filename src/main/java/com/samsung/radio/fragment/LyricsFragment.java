/*
 * Shows the lyrics of one track, fetched as a single cursor row through a LoaderManager query
 * filtered on mTrackId. displayStationInfo picks one of two views: a ListView of timed lines that
 * SyncLyricManager callbacks advance and mSyncLyricHandler scrolls, or a plain TextView inside a
 * ScrollView. A 25-second timeout on mTimeOutHandler shows the failure text unless a successful
 * display cancels it first. While the fragment is hidden, updateLyrics and updateDisplay only set
 * mNeededReLoad and mNeededInit, and onResume carries out the deferred request. A zoom button
 * cycles the text through three sizes kept in Pref, and each outcome is reported to IAManager when
 * its current state is "Lyrics".
 */
package com.samsung.radio.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.lyric.SyncLyricAdapter;
import com.samsung.common.lyric.SyncLyricInfo;
import com.samsung.common.lyric.SyncLyricManager;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.common.util.MLog;
import com.samsung.radio.R;

import java.util.ArrayList;

/**
 * Serves as its own loader callback for the lyrics query and as the scroll listener of the synced
 * list, whose visible row count sets the auto-scroll anchor.
 */
public class LyricsFragment extends BaseServiceFragment implements LoaderManager.LoaderCallbacks<Cursor>, AbsListView.OnScrollListener
{

    public static final String TAG = "LyricsFragment";

    /**
     * Loader id passed to initLoader, restartLoader and destroyLoader; every loader callback
     * throws IllegalArgumentException for any other id.
     */
    private final static int LYRICS_LOADER = 2131755034;

    /**
     * Pref key holding the chosen text size as a float string, written by saveCurrentTextSize and
     * parsed by getCurrentTextSize.
     */
    private final static String EXTRA_TEXT_SIZE_VALUE = "com.samsung.radio.lyric.TEXT_SIZE";

    /**
     * The three pixel sizes are loaded in onCreateView, and the stored size is compared to them
     * with exact float equality to decide which step of the zoom cycle is active.
     */
    private float mLyrics1RatioTextSize;

    private float mLyrics2RatioTextSize;

    private float mLyrics3RatioTextSize;

    private TextView mTrackLyricsView = null;

    private TextView mStateView = null;

    private ListView mSyncLyricContainer;

    /**
     * Timed lines parsed from the last synced lyrics; the adapter and the start position are built
     * from this list.
     */
    private ArrayList<SyncLyricInfo> infos = null;

    /**
     * Visible row count of the synced list, captured once by setRowCount; zero means it must be
     * measured again on the next onScroll.
     */
    private int rowCount;

    /**
     * Row index the current line should settle near, computed as rowCount / 2 - 1; for example 9
     * visible rows give 3.
     */
    private int middleLine;

    /**
     * Enables auto-scroll of the synced list; any finger move on the list clears it, and only
     * onLoadFinished sets it again.
     */
    private boolean isSyncWorking = true;

    Handler mSyncLyricHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (mSyncLyricContainer != null) {
                SyncLyricAdapter adapter = (SyncLyricAdapter) mSyncLyricContainer.getAdapter();

                if (adapter != null) {
                    mSyncLyricContainer.invalidateViews();

                    // Lines at or above the middle do not scroll, so the computed target never
                    // becomes negative near the start.
                    if (adapter.getCurrentPosition() + 1 > middleLine)
                    {
                        if (isSyncWorking) {

                            final int position = adapter.getCurrentPosition() + 1 - middleLine;
                            // Posting lets the scroll run after the invalidation queued above, and
                            // position is final so that the runnable can capture it.
                            mSyncLyricContainer.post(new Runnable() {

                                @Override
                                public void run() {
                                    MLog.debug(TAG, "handleMessage",
                                            "smoothScrollToPosition is called... positoin : "
                                                    + position);

                                    mSyncLyricContainer.smoothScrollToPositionFromTop(position, 0);

                                }
                            });

                        }
                    }
                }
            }

        }
    };

    /**
     * Holds the plain, unsynced lyrics TextView; it is hidden whenever the synced list is shown.
     */
    private ScrollView scroll;

    /**
     * Runs the 25-second failure runnable; removeCallbacksAndMessages(null) drops every pending
     * runnable before a new one is posted or once lyrics are shown.
     */
    private Handler mTimeOutHandler;

    /**
     * True only between onResume and onPause; it decides whether requests act now or are deferred.
     */
    private boolean mIsFragmentVisible;

    /**
     * Set when a load or empty display is requested while hidden, or when onPause destroys a
     * loader while the spinner is still showing; onResume consumes it.
     */
    private boolean mNeededReLoad;

    /**
     * Distinguishes the deferred request: true means show the empty-lyrics message, false means
     * run the loader.
     */
    private boolean mNeededInit;

    /**
     * Y coordinate saved on ACTION_DOWN, shared by both touch listeners for tap detection.
     */
    private int mLastPosition;

    /**
     * Tap tolerance in pixels. The cast applies to density before the multiply, so density 2.625
     * gives 2 * 10 = 20.
     */
    private int mClickRange;

    private String mEmptyString;

    private String mTimeoutString;

    private View mLoading;

    private RelativeLayout mRatioViewContainer;

    private ImageView mRatioView;

    /**
     * Track id placed in the loader selection; String.valueOf turns a null id into the text
     * "null".
     */
    private String mTrackId = null;

    /**
     * Sets the track before the fragment is shown and clears the visibility and deferral flags;
     * visibility becomes true only in onResume.
     */
    public void setInitInfomation(String trackId) {
        mTrackId = trackId;
        mIsFragmentVisible = false;
        mNeededReLoad = false;
        mNeededInit = false;
    }

    /**
     * @param inflater the layout inflater
     * @param container parent view the fragment view is attached to
     * @param savedInstanceState state data
     * @return Fragment view
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // With no container nothing is inflated, so no view field is set and no timeout is
        // scheduled.
        if (container == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.lyrics_fragment, container, false);

        mLoading = view.findViewById(R.id.lyrics_loader_widget);
        // The spinner stays up until a display path hides it or the timeout fires.
        showLoading(true);
        mTrackLyricsView = (TextView) view.findViewById(R.id.lyrics_text_area);

        mStateView = (TextView) view.findViewById(R.id.lyrics_state_view);

        mRatioViewContainer = (RelativeLayout) view.findViewById(R.id.lyrics_ratio_area);

        mRatioView = (ImageView) view.findViewById(R.id.lyrics_zoom);

        // Spoken description of the zoom image, made from two resource strings joined by a comma.
        StringBuffer button = new StringBuffer()
                .append(getResources().getString(R.string.tts_zoom))
                .append(", ")
                .append(getResources().getString(R.string.tap_to_zoom));
        mRatioView.setContentDescription(button.toString());

        mEmptyString = getResources().getString(R.string.lyrics_empty);
        mTimeoutString = getResources().getString(R.string.get_lyrics_failure_info);

        mLyrics1RatioTextSize = getResources().getDimensionPixelSize(R.dimen.lyrics_ratio_1_text_size);
        mLyrics2RatioTextSize = getResources().getDimensionPixelSize(R.dimen.lyrics_ratio_2_text_size);
        mLyrics3RatioTextSize = getResources().getDimensionPixelSize(R.dimen.lyrics_ratio_3_text_size);

        // Read after the three sizes are loaded, because an empty preference falls back to
        // mLyrics1RatioTextSize.
        float textSize = getCurrentTextSize();

        scroll = (ScrollView) view.findViewById(R.id.scroll_view);
        int fadingEdgeLength = getResources().getDimensionPixelSize(R.dimen.lyrics_music_text_margin);
        scroll.setFadingEdgeLength(fadingEdgeLength);

        mSyncLyricContainer = (ListView) view.findViewById(R.id.sync_list_view);
        mSyncLyricContainer.setFadingEdgeLength(fadingEdgeLength);
        mSyncLyricContainer.setOnScrollListener(this);
        mClickRange = (int) getResources().getDisplayMetrics().density * 10;

        // Applies the stored size to the plain view and matching zoom icon; a stored value equal
        // to none of the three resets to size 1 and is saved back.
        if (textSize == mLyrics1RatioTextSize) {
            mTrackLyricsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLyrics1RatioTextSize);
            mRatioView.setImageResource(R.drawable.tw_img_circle_btn_s_1);

        } else if (textSize == mLyrics2RatioTextSize) {
            mTrackLyricsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLyrics2RatioTextSize);
            mRatioView.setImageResource(R.drawable.tw_img_circle_btn_s_2);

        } else if (textSize == mLyrics3RatioTextSize) {
            mTrackLyricsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLyrics3RatioTextSize);
            mRatioView.setImageResource(R.drawable.tw_img_circle_btn_s_3);

        } else {
            mTrackLyricsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLyrics1RatioTextSize);
            mRatioView.setImageResource(R.drawable.tw_img_circle_btn_s_1);
            saveCurrentTextSize(mLyrics1RatioTextSize);
        }

        // A touch that moves less than mClickRange between down and up counts as a tap: it closes
        // the activity and consumes only that up event, while drags fall through to normal
        // scrolling.
        scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastPosition = (int) event.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        int curPosY = (int) event.getY();
                        int moved = Math.abs(mLastPosition - curPosY);

                        if (moved < mClickRange) {
                            getActivity().finish();
                            return true;
                        }
                        break;
                }

                return false;
            }
        });

        // Same tap-to-close rule for the synced list, but any move event also turns off
        // auto-scroll until the next load finishes.
        mSyncLyricContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastPosition = (int) event.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        int curPosY = (int) event.getY();
                        int moved = Math.abs(mLastPosition - curPosY);

                        if (moved < mClickRange) {
                            getActivity().finish();
                            return true;
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Every ACTION_MOVE clears the flag, even one small enough to still end as
                        // a tap.
                        isSyncWorking = false;
                        break;
                }

                return false;
            }
        });

        // Cycles the active view's text size 1 to 2 to 3 to 1 and saves it; if the stored size
        // matches none of the three, the click changes nothing.
        mRatioViewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // syncSupport reflects the last loaded row, so the synced adapter is resized only
                // when that row was synced.
                if (syncSupport) {
                    // Resetting makes the next onScroll measure rows at the new size and recompute
                    // middleLine.
                    resetRowCount();
                    SyncLyricAdapter adapter = (SyncLyricAdapter) mSyncLyricContainer.getAdapter();
                    float textSize = getCurrentTextSize();

                    if (textSize == mLyrics1RatioTextSize) {
                        adapter.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLyrics2RatioTextSize); // 1 to 2
                        mRatioView.setImageResource(R.drawable.tw_img_circle_btn_s_2);
                        saveCurrentTextSize(mLyrics2RatioTextSize);

                    } else if (textSize == mLyrics2RatioTextSize) {
                        adapter.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLyrics3RatioTextSize); // 2 to 3
                        mRatioView.setImageResource(R.drawable.tw_img_circle_btn_s_3);
                        saveCurrentTextSize(mLyrics3RatioTextSize);

                    } else if (textSize == mLyrics3RatioTextSize) {
                        adapter.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLyrics1RatioTextSize); // 3 to 1
                        mRatioView.setImageResource(R.drawable.tw_img_circle_btn_s_1);
                        saveCurrentTextSize(mLyrics1RatioTextSize);
                    }

                    // Redraws and re-anchors the list at once instead of waiting for the next sync
                    // tick.
                    mSyncLyricHandler.sendEmptyMessage(0);

                } else {

                    float textSize = getCurrentTextSize();

                    if (textSize == mLyrics1RatioTextSize) {
                        mTrackLyricsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLyrics2RatioTextSize); // 1 to 2
                        mRatioView.setImageResource(R.drawable.tw_img_circle_btn_s_2);
                        saveCurrentTextSize(mLyrics2RatioTextSize);

                    } else if (textSize == mLyrics2RatioTextSize) {
                        mTrackLyricsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLyrics3RatioTextSize); // 2 to 3
                        mRatioView.setImageResource(R.drawable.tw_img_circle_btn_s_3);
                        saveCurrentTextSize(mLyrics3RatioTextSize);

                    } else if (textSize == mLyrics3RatioTextSize) {
                        mTrackLyricsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLyrics1RatioTextSize); // 3 to 1
                        mRatioView.setImageResource(R.drawable.tw_img_circle_btn_s_1);
                        saveCurrentTextSize(mLyrics1RatioTextSize);
                    }
                }
            }
        });
        // First failure timeout; displayStationInfo, updateDisplay and showLoading() cancel or
        // reschedule it.
        mTimeOutHandler = new Handler();
        mTimeOutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoading(false);
                mStateView.setText(mTimeoutString);
                mStateView.setVisibility(View.VISIBLE);
                mRatioViewContainer.setVisibility(View.GONE);
                mTrackLyricsView.setVisibility(View.GONE);
            }
        }, 25 * 1000);
        return view;
    }

    /**
     * Null check covers calls made before onCreateView has found the spinner.
     */
    private void showLoading(boolean visible) {
        if (mLoading != null) {
            if (visible) {
                mLoading.setVisibility(View.VISIBLE);
            } else {
                mLoading.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        // Marks the fragment visible, then carries out a request deferred while it was hidden.
        super.onResume();

        mIsFragmentVisible = true;
        MLog.debug(TAG, "onResume", "mNeededReLoad : " + mNeededReLoad);
        if (mNeededReLoad) {
            MLog.debug(TAG, "onResume", "mNeededInit : " + mNeededInit);
            mNeededReLoad = false;
            if (mNeededInit) {
                updateDisplay();
            } else {
                LoaderManager lm = getLoaderManager();
                // onPause destroys the loader, so it is usually created anew; otherwise a restart
                // queries again with the current mTrackId.
                if (lm.getLoader(LYRICS_LOADER) == null) {
                    lm.initLoader(LYRICS_LOADER, null, this);
                } else {
                    lm.restartLoader(LYRICS_LOADER, null, this);
                }
            }
        }

    }

    @Override
    public void onPause() {
        // The loader is destroyed on every pause, and a reload is flagged only if the spinner
        // shows the load had not finished; the pending timeout is not cancelled here.
        super.onPause();
        mIsFragmentVisible = false;
        LoaderManager lm = getLoaderManager();
        if (lm.getLoader(LYRICS_LOADER) != null) {
            if (mLoading != null && mLoading.getVisibility() == View.VISIBLE) {
                mNeededReLoad = true;
            }
            lm.destroyLoader(LYRICS_LOADER);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader;

        switch (id) {
            case LYRICS_LOADER: {
                MLog.debug(TAG, "onCreateLoader", "onCreateLoader onCreateLoader");

                // sqlEscapeString wraps the id in single quotes and doubles any inner quote, so
                // the id is compared as a string literal.
                String selection = "lyrics_track_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(mTrackId));

                loader = RadioMediaStore.LyricsInfos.loadLyrics(getActivity(), null, selection, null, null);
                break;
            }
            default: {
                throw new IllegalArgumentException("loader id not recognized: " + id);
            }
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Before drawing, callback slot 1 is unregistered and registered again so it is not held
        // twice, the row count is reset for measuring, and auto-scroll is re-enabled.
        switch (loader.getId()) {
            case LYRICS_LOADER: {
                MLog.debug(TAG, "onLoadFinished", "onLoadFinished onLoadFinished");

                SyncLyricManager.getInstance().unregisterPlaybackCallback(1);
                SyncLyricManager.getInstance().registerPlaybackCallback(1);

                resetRowCount();
                isSyncWorking = true;

                displayStationInfo(data);
                break;
            }
            default: {
                throw new IllegalArgumentException("loader id not recognized: " + loader.getId());
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case LYRICS_LOADER: {
                MLog.debug(TAG, "onLoaderReset", "onLoaderReset");
                break;
            }
            default: {
                throw new IllegalArgumentException("loader id not recognized: " + loader.getId());
            }
        }

    }

    /**
     * Taken from the lyrics_sync_support column: 0 clears it, 1 sets it, and any other value keeps
     * the previous load's setting; the zoom click reads it as well.
     */
    boolean syncSupport = false;

    /**
     * Renders the loaded row; a missing cursor or an empty result leaves the spinner on and
     * restarts the timeout.
     */
    private void displayStationInfo(Cursor cursor) {
        MLog.debug(TAG, "displayStationInfo ", "cursor : " + cursor);

        if (cursor != null) {
            MLog.debug(TAG, "displayStationInfo ", "cursor.moveToFirst() : " + cursor.moveToFirst());
        }

        // The cursor sits on its first row here whether or not the logging line above also moved
        // it.
        if (cursor != null && cursor.moveToFirst()) {
            String lyricsInfo = null;
            int support = 0;
            // If reading the column throws IllegalStateException, support stays 0 and the row is
            // shown as plain lyrics.
            try {
                int columnIndex = cursor.getColumnIndex("lyrics_sync_support");
                support = cursor.getInt(columnIndex);

                MLog.debug(TAG, "displayStationInfo", "support: " + support);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            if (support == 0) {
                syncSupport = false;
            } else if (support == 1) {
                syncSupport = true;
            }
            lyricsInfo = cursor.getString(cursor.getColumnIndex("lyrics_lyrics"));
            MLog.debug(TAG, "displayStationInfo", "displayStationInfo_lyrics: " + lyricsInfo);

            if (syncSupport) {
                SyncLyricManager.getInstance().setSyncEnabled(true);
                // Each sync tick moves the adapter to the next line, unless it is already on the
                // last, and schedules the following time; the list is redrawn either way.
                SyncLyricManager.getInstance().setCallBack(1, new SyncLyricManager.LyricCallBack() {

                    @Override
                    public void receiveNextTime() {
                        MLog.debug(TAG, "receiveNextTime", "is called ");

                        SyncLyricAdapter adapter = (SyncLyricAdapter) mSyncLyricContainer.getAdapter();
                        if (adapter != null) {
                            MLog.debug(TAG, "receiveNextTime", "adapter.getNextPosition() :  " + adapter.getCurrentPosition());
                            MLog.debug(TAG, "receiveNextTime", "adapter.getCount() :  " + adapter.getCount());
                            if (adapter.getCurrentPosition() < (adapter.getCount() - 1)) {
                                adapter.advancePosition();
                                SyncLyricManager.getInstance().setNextSyncTime(adapter.getNextTime());
                            }
                        }
                        mSyncLyricHandler.sendEmptyMessage(0);
                    }
                });

                // A null or empty parse result shows nothing and leaves the pending timeout in
                // place.
                infos = SyncLyricManager.getInstance().parseLyrics(lyricsInfo);
                if (infos != null && infos.size() > 0) {
                    if (mTimeOutHandler != null) {
                        mTimeOutHandler.removeCallbacksAndMessages(null);
                    }
                    scroll.setVisibility(View.GONE);
                    mSyncLyricContainer.setVisibility(View.VISIBLE);
                    mRatioViewContainer.setVisibility(View.VISIBLE);
                    mStateView.setVisibility(View.GONE);

                    // Starts the highlight on the line matching the current playback position
                    // rather than on the first line.
                    int position = getPositionWithPlayPositon(RadioPlaybackServiceHelper.getSharedHelper(getActivity()).getCurrentPosition(), infos);
                    MLog.debug(TAG, "displayStationInfo", "position: " + position);

                    SyncLyricAdapter oldAdapter = (SyncLyricAdapter) mSyncLyricContainer.getAdapter();
                    float textSize = getCurrentTextSize();
                    SyncLyricAdapter adapter = new SyncLyricAdapter(getActivity(), R.layout.sync_lyric_item, infos, textSize, position);
                    if ((infos.size() - 1) == position) {

                        SyncLyricManager.getInstance().setNextSyncTime(0L);
                    } else if (infos.size() > 1) {
                        if (infos.size() != (position + 1)) {
                            SyncLyricManager.getInstance().setNextSyncTime(infos.get(position + 1).getTime());

                        }
                    } else {
                        SyncLyricManager.getInstance().setNextSyncTime(infos.get(0).getTime());
                    }

                    mSyncLyricContainer.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    showLoading(false);
                }
            } else {

                // Plain mode needs non-empty text; a trailing newline is added when missing, and
                // syncing is switched off.
                if (lyricsInfo != null && !lyricsInfo.equals("")) {

                    if (mTimeOutHandler != null) {
                        mTimeOutHandler.removeCallbacksAndMessages(null);
                    }

                    if (!lyricsInfo.endsWith("\n")) {
                        lyricsInfo += "\n";
                    }

                    SyncLyricManager.getInstance().setSyncEnabled(false);

                    scroll.setVisibility(View.VISIBLE);
                    mSyncLyricContainer.setVisibility(View.GONE);
                    mTrackLyricsView.setText(lyricsInfo);
                    mTrackLyricsView.setVisibility(View.VISIBLE);
                    mRatioViewContainer.setVisibility(View.VISIBLE);
                    mStateView.setVisibility(View.GONE);

                    // Reapplies the stored size to the new text; unlike onCreateView, an unmatched
                    // size here is shown as size 1 without being saved.
                    float textSize = getCurrentTextSize();
                    if (textSize == mLyrics1RatioTextSize) {
                        mTrackLyricsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLyrics1RatioTextSize);
                        mRatioView.setImageResource(R.drawable.tw_img_circle_btn_s_1);

                    } else if (textSize == mLyrics2RatioTextSize) {
                        mTrackLyricsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLyrics2RatioTextSize);
                        mRatioView.setImageResource(R.drawable.tw_img_circle_btn_s_2);

                    } else if (textSize == mLyrics3RatioTextSize) {
                        mTrackLyricsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLyrics3RatioTextSize);
                        mRatioView.setImageResource(R.drawable.tw_img_circle_btn_s_3);

                    } else {
                        mTrackLyricsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLyrics1RatioTextSize);
                        mRatioView.setImageResource(R.drawable.tw_img_circle_btn_s_1);
                    }
                    showLoading(false);
                }
            }
            // Reports success with response 0 whenever the cursor had a row, whether or not any
            // text was actually shown.
            if (IAManager.getInstance().hasState()) {
                State state = IAManager.getInstance().getState();
                if (TextUtils.equals("Lyrics", state.getStateId())) {
                    MLog.info(TAG, "displayStationInfo", "sendResponse success getStateId : " + state.getStateId());
                    IAManager.getInstance().requestNlg(new NlgRequestInfo("Lyrics").addScreenParam("SucceedShowLyrics", "Valid", "yes"), 0);
                    IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
                }
            }
        } else {
            // No row: keep the spinner, restart the 25-second timeout, and report failure with
            // response 1 if the state is "Lyrics".
            showLoading(true);
            if (mTimeOutHandler != null) {
                mTimeOutHandler.removeCallbacksAndMessages(null);
            }
            mStateView.setVisibility(View.GONE);
            if (mTimeOutHandler != null) {
                mTimeOutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(false);
                        mStateView.setText(mTimeoutString);
                        mStateView.setVisibility(View.VISIBLE);
                        mRatioViewContainer.setVisibility(View.GONE);
                        mSyncLyricContainer.setVisibility(View.GONE);
                        mTrackLyricsView.setVisibility(View.GONE);
                    }
                }, 25 * 1000);
            }
            if (IAManager.getInstance().hasState()) {
                State state = IAManager.getInstance().getState();
                if (TextUtils.equals("Lyrics", state.getStateId())) {
                    MLog.info(TAG, "displayStationInfo", "sendResponse failure getStateId : " + state.getStateId());
                    IAManager.getInstance().requestNlg(new NlgRequestInfo("Lyrics").addScreenParam("SucceedShowLyrics", "Valid", "no"), 0);
                    IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
                }
            }
        }
    }

    /**
     * Returns the index of the last line whose time is not after the given play time, limited to
     * the list's bounds. With times 0, 5000 and 9000: 6000 stops at i = 2 and gives 1; 10000 ends
     * the loop and gives 2; a time before the first line gives -1, raised to 0; an empty list also
     * yields 0.
     */
    private int getPositionWithPlayPositon(long time, ArrayList<SyncLyricInfo> infos) {
        int position = 0;
        int i = 0;
        for (i = 0; i < infos.size(); i++) {
            SyncLyricInfo info = infos.get(i);
            if (info.getTime() > time) {
                position = i - 1;
                break;
            }
        }

        if (i >= infos.size()) {
            MLog.debug(TAG, "getPositionWithPlayPositon", "i: " + i + ", size:" + infos.size());
            position = infos.size() - 1;
        }

        MLog.debug(TAG, "getPositionWithPlayPositon", "position: " + position);
        if (position < 0) {
            position = 0;
        }

        return position;
    }

    /**
     * Stores the new track and loads now if visible, where a pending empty-display request takes
     * precedence over the loader; if hidden, it flags a loader run for onResume.
     */
    public void updateLyrics(String musicId) {
        mTrackId = musicId;

        if (mIsFragmentVisible) {
            mNeededReLoad = false;
            if (mNeededInit) {
                updateDisplay();
                mNeededInit = false;
            } else {
                LoaderManager lm = getLoaderManager();
                if (lm.getLoader(LYRICS_LOADER) == null) {
                    lm.initLoader(LYRICS_LOADER, null, this);
                } else {
                    lm.restartLoader(LYRICS_LOADER, null, this);
                }
            }
        } else {
            mNeededReLoad = true;
            mNeededInit = false;
        }
        MLog.debug(TAG, "updateLyrics", "mNeededReLoad : " + mNeededReLoad);
        MLog.debug(TAG, "updateLyrics", "mNeededInit : " + mNeededInit);
    }

    /**
     * Public restart of the loading state: only while visible, it shows the spinner, hides the
     * state text and schedules a fresh 25-second timeout.
     */
    public void showLoading() {
        if (mIsFragmentVisible) {
            showLoading(true);
            if (mTimeOutHandler != null) {
                mTimeOutHandler.removeCallbacksAndMessages(null);
            }
            mStateView.setVisibility(View.GONE);

            if (mTimeOutHandler != null) {
                mTimeOutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(false);
                        MLog.debug(TAG, "showLoading run timeoutHandler", "set empty view");
                        mStateView.setText(mTimeoutString);
                        mStateView.setVisibility(View.VISIBLE);
                        mRatioViewContainer.setVisibility(View.GONE);
                        mSyncLyricContainer.setVisibility(View.GONE);
                        mTrackLyricsView.setVisibility(View.GONE);
                    }
                }, 25 * 1000);
            }
        }
    }

    /**
     * Shows the no-lyrics message and cancels the timeout when visible; when hidden, it flags both
     * values so onResume calls back here.
     */
    public void updateDisplay() {
        MLog.debug(TAG, "updateDisplay", "mIsFragmentVisible : " + mIsFragmentVisible);
        if (mIsFragmentVisible) {
            if (mTimeOutHandler != null) {
                mTimeOutHandler.removeCallbacksAndMessages(null);
            }

            mNeededReLoad = false;
            mNeededInit = false;
            showLoading(false);
            mStateView.setText(mEmptyString);
            mStateView.setVisibility(View.VISIBLE);
            mTrackLyricsView.setVisibility(View.GONE);
            mRatioViewContainer.setVisibility(View.GONE);
            mSyncLyricContainer.setVisibility(View.GONE);
        } else {
            mNeededReLoad = true;
            mNeededInit = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Every scroll event passes the visible count, but setRowCount keeps only the first one after
     * a reset.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        setRowCount(visibleItemCount);
    }

    public void resetRowCount() {
        MLog.debug(TAG, "resetRowCount", "is called");

        rowCount = 0;
    }

    /**
     * Stores the count once per reset and anchors the scroll. For example, 9 rows give middleLine
     * 3, while 1 row gives -1, so every line scrolls to the top. A message is sent so the list
     * re-anchors at once.
     */
    public void setRowCount(int count) {
        if (rowCount == 0) {
            rowCount = count;
            middleLine = (rowCount / 2) - 1;

            MLog.debug(TAG, "setRowCount", "rowCount: " + rowCount + ", count: " + count + ", middleLine:" + middleLine);
            mSyncLyricHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Returns size 1 when nothing is stored; otherwise it parses the string, and Float.valueOf
     * throws NumberFormatException on text that is not a number.
     */
    public float getCurrentTextSize() {
        String size = Pref.getString(EXTRA_TEXT_SIZE_VALUE, "");

        if (size.equals("")) {
            return mLyrics1RatioTextSize;
        } else {
            return Float.valueOf(size);
        }
    }

    /**
     * String.valueOf on a float parses back with Float.valueOf to the same float, which keeps the
     * exact equality checks against the three sizes working.
     */
    public void saveCurrentTextSize(float size) {
        Pref.putString(EXTRA_TEXT_SIZE_VALUE, String.valueOf(size));
    }
}
