/*
 * Shows the lyrics of one track, either as a time-synced list with a moving highlight or as plain
 * scrolling text. Lyrics are requested through MilkServiceHelper by sync or plain URL, or read
 * from a local audio file into LyricResolver. The lyric loader then queries the provider, and
 * displayLyrics picks the view. In synced mode a SyncLyricManager callback advances the adapter
 * line, and uiHandler redraws and scrolls the list so the current line sits near the middle
 * visible row measured in onScroll. Updates that arrive while the page is hidden set reloadPending
 * or initPending, which onResume applies; a 25-second timeout message replaces the loading
 * indicator if nothing arrives.
 */
package com.samsung.common.fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.samsung.common.lyric.tag.LyricParser;
import com.samsung.common.model.Track;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.provider.resolver.LyricResolver;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.util.MLog;
import com.samsung.common.view.FullPlayerView;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.radio.fragment.BaseServiceFragment;

import java.util.ArrayList;

/**
 * PlayerLyricFragment is a fragment which displays the synced or plain lyrics of the current track.
 */
public class PlayerLyricFragment extends BaseServiceFragment implements AbsListView.OnScrollListener, FullPlayerView.OnPlayerChangedListener {

    /**
     * Replaced by updateLyrics and updateDisplay. onCreateLoader and displayLyrics read its id to
     * find the stored lyric.
     */
    private Track track;                        // Track that needs lyrics to be shown
    private TextView titleView;                 // Text displaying track title
    private TextView artistView;                // Text displaying track artist
    private View loadingView;                   // View to display a loading indicator
    /**
     * Shown for plain lyrics and hidden when the synced list is shown. A touch on it that moves
     * less than touchSlop reports onLyricTapped.
     */
    private ScrollView scrollView;
    private RelativeLayout lyricContainer;      // Container whose click toggles the lyric text size
    private TextView messageView;               // Text for user prompts in the case of no lyrics being available
    private ListView lyricList;                 // List view which is used for lyrics that contains timestamps
    private ImageView sizeIcon;                 // The button icon that changes the text size
    private Handler delayHandler;               // Handler to delay displaying the timeout message
    private PlayerLyricListener listener;       // Notified when the lyric page is tapped
    /**
     * Built in the constructor with the no-argument Handler constructor, so it runs on the looper
     * of the thread that creates the fragment. Message 1 redraws and may auto-scroll, message 3
     * jumps to the current line, and any other value only redraws.
     */
    Handler uiHandler;                          // Used to update the lyrics without lagging with music

    private String emptyMessage;                // Text to be displayed for no lyrics
    private String timeoutMessage;              // Text to be displayed if the page doesn't load in the timeout period
    /**
     * Cleared whenever a new load starts or lyrics are displayed, and set only by the timeout
     * runnables.
     */
    private boolean lyricTimedOut;              // Set once the timeout message has been shown

    /**
     * Pixel sizes read from dimens. loadTextSize results are compared to these with exact float
     * equality, so the saved string must parse back to the same float.
     */
    private float smallTextSize;                // Used to toggle the text size of the time stamped lyrics
    private float mediumTextSize;
    private float largeTextSize;

    private boolean visible;                      // If the lyrics page is visible on the screen
    private boolean reloadPending = false;      // New track arrived while the lyric page was not visible
    /**
     * Only read together with reloadPending: onResume checks initPending only when reloadPending
     * is set.
     */
    private boolean initPending = false;        // The no-lyrics display was requested while the lyric page was not visible

    /**
     * Half of rowCount, rounded down; a visible row count of 9 gives 4.
     */
    private int middleLine;                     // Mark the center row
    /**
     * Zero means not measured yet. setRowCount fills it only from zero, and resetRowCount clears
     * it so the next onScroll measures again.
     */
    private int rowCount;                       // Used to find the center row
    private int touchSlop;                      // Max finger travel that still counts as a tap
    /**
     * Shared by both touch listeners; each records it on ACTION_DOWN and compares against it on
     * ACTION_UP.
     */
    private int touchDownY;                     // Y position of the last touch down

    private TextView plainLyricView = null;     // Text view which is used for non-timed lyrics
    /**
     * Cleared by any ACTION_MOVE on the synced list and set back to true on every loader result,
     * so a manual scroll stops auto-scrolling until lyrics load again.
     */
    private boolean autoScroll = true;          // locked from autoscrolling when the user manually scrolls!
    /**
     * Decides which view the size toggle resizes and whether onPositionReset moves the highlight.
     * A support value other than 0 or 1 leaves it as the previous load set it.
     */
    boolean syncSupported = false;              // Toggles in loadfinished from lyricSyncSupport
    /**
     * The adapter built in displayLyrics is created from this same list, so adapter positions
     * index directly into it.
     */
    private ArrayList<SyncLyricInfo> lyricInfos;// Parsed synced lyric lines


    /**
     * Constructor for PlayerLyricFragment
     */
    public PlayerLyricFragment() {
        /**
         * Initializes a UI thread message handler which updates the displayed lyrics without lagging
         * behind the music being played.
         */
        uiHandler = new Handler() {
            // Handles messages from setRowCount, receiveNextTime, the size toggle and
            // onPositionReset. It first invalidates the list so the rows are redrawn from the
            // adapter's current position, then decides how to scroll from message.what.
            @Override
            public void handleMessage(Message message) {
                if (lyricList != null) {
                    SyncLyricAdapter adapter = (SyncLyricAdapter) lyricList.getAdapter();
                    if (adapter != null) {
                        lyricList.invalidateViews();
                        // This bound check keeps the log lines from reading past the end of
                        // lyricInfos when the adapter position is at or beyond the line count.
                        if (adapter.getCurrentPosition() < adapter.getCount()) {
                            MLog.debug("PlayerLyricFragment", "handleMessage", "current line: " + (adapter.getCurrentPosition() + 1));
                            MLog.debug("PlayerLyricFragment", "handleMessage", "current lyric:[" + lyricInfos.get(adapter.getCurrentPosition()).getTime() + "]" + lyricInfos.get(adapter.getCurrentPosition()).getText());
                        }
                        if (message.what == 1) {
                            // Scrolls only once the current line, counted from one, is below the
                            // middle row and the user has not scrolled by hand. With middleLine 4
                            // and current position 6, the target is 6 + 1 - 4 = 3, so row 3 goes
                            // to the top and the current line lands on the middle row.
                            if (adapter.getCurrentPosition() + 1 > middleLine && autoScroll) {
                                final int positoin = adapter.getCurrentPosition() + 1 - middleLine;
                                // Posting to the list moves the scroll to a later pass of the
                                // list's message queue, after this message has returned.
                                lyricList.post(new Runnable() {
                                    public void run() {
                                        MLog.debug("PlayerLyricFragment", "handleMessage", "smoothScrollToPosition is called... positoin : " + positoin);
                                        lyricList.smoothScrollToPositionFromTop(positoin, 0);
                                    }
                                });
                            }

                        } else if (message.what == 3) {
                            // Jumps without animation and ignores autoScroll, so a seek brings the
                            // current line into view even after a manual scroll. A negative
                            // target, such as position 2 with middleLine 4 giving 2 + 1 - 4 = -1,
                            // is clamped to the first row.
                            final int positoin = adapter.getCurrentPosition() + 1 - middleLine;
                            lyricList.post(new Runnable() {
                                public void run() {
                                    MLog.debug("PlayerLyricFragment", "handleMessage", "setSelectionFromTop is called... positoin : " + positoin);
                                    if (positoin < 0) {
                                        lyricList.setSelectionFromTop(0, 0);
                                    } else {
                                        lyricList.setSelectionFromTop(positoin, 0);
                                    }
                                }
                            });
                        }


                    }
                }
            }
        };
    }

    /**
     * Inflates the page, reads the track from the arguments, starts its lyric request and wires
     * the tap, scroll and size-toggle listeners. The lyric loader itself is started later, in
     * onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.player_lyric_fragment, container, false);

        titleView = (TextView) view.findViewById(R.id.title);
        artistView = (TextView) view.findViewById(R.id.artist);
        messageView = (TextView) view.findViewById(R.id.no_lyric_text);
        plainLyricView = (TextView) view.findViewById(R.id.plain_lyrics);
        lyricContainer = (RelativeLayout) view.findViewById(R.id.lyric_container);
        sizeIcon = (ImageView) view.findViewById(R.id.lyric_change_size_icon);
        loadingView = view.findViewById(R.id.progress_layout);

        emptyMessage = getResources().getString(R.string.no_lyrics_message);
        timeoutMessage = getResources().getString(R.string.lyric_load_timeout_message);

        smallTextSize = getResources().getDimensionPixelSize(R.dimen.player_lyric_text_small_size);
        mediumTextSize = getResources().getDimensionPixelSize(R.dimen.player_lyric_text_medium_size);
        largeTextSize = getResources().getDimensionPixelSize(R.dimen.player_lyric_text_large_size);

        // The arguments must carry a non-null Track under "key_lyric_track", because the title and
        // artist lines below dereference it.
        track = getArguments().getParcelable("key_lyric_track");
        titleView.setText(track.getTrackTitle());
        titleView.setSelected(true); //enable marquee effect
        artistView.setText(track.getArtistNames());
        artistView.setSelected(true); //enable marquee effect

        MLog.debug("PlayerLyricFragment", "onCreateView", "sync url : " + track.getSyncLyricsUrl());
        MLog.debug("PlayerLyricFragment", "onCreateView", "lyric url : " + track.getLyricsUrl());

        // A non-empty sync URL wins over a plain lyric URL. A local track is read only when both
        // URLs are null, so an empty-string URL on a local track leads to no request at all.
        if (track.getSyncLyricsUrl() != null && !track.getSyncLyricsUrl().isEmpty()) {
            // The last argument is 2 for the sync URL and 1 for the plain URL. apiCallback
            // restarts the loader once the request succeeds.
            MilkServiceHelper.getInstance(getActivity()).requestLyric(apiCallback, track.getTrackId(), track.getSyncLyricsUrl(), 2);
        } else if (track.getLyricsUrl() != null && !track.getLyricsUrl().isEmpty()) {
            MilkServiceHelper.getInstance(getActivity()).requestLyric(apiCallback, track.getTrackId(), track.getLyricsUrl(), 1);
        } else if (track.isLocalTrack() && (track.getAudioUrl() != null)
                && ((track.getSyncLyricsUrl() == null) && (track.getLyricsUrl() == null))) {
            // LyricParser reads the lyric from the audio file at getAudioUrl. A null or empty
            // result stores nothing and leaves the page as it is.
            String lyric = LyricParser.getLyric(track.getAudioUrl());
            if (lyric != null && !lyric.isEmpty()) {
                // Stores the embedded lyric so the loader can find it, then restarts the loader.
                LyricResolver.insertOrUpdateLyric(MilkApplication.getContext(), track.getTrackId(), null, lyric, false);
                // Before onResume sets visible, reloadLyrics does nothing, and the loader started
                // in onResume then reads the row stored above.
                reloadLyrics();
            }
        }

        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        scrollView.setFadingEdgeLength(getResources().getDimensionPixelSize(R.dimen.player_lyric_fading_edge_length));
        lyricList = (ListView) view.findViewById(R.id.lyric_page_list_view);
        lyricList.setFadingEdgeLength(getResources().getDimensionPixelSize(R.dimen.player_lyric_fading_edge_length));
        lyricList.setOnScrollListener(this);

        // The int cast applies to density before the multiply, so a density of 2.625 gives 2 * 10
        // = 20 pixels.
        touchSlop = (int) getResources().getDisplayMetrics().density * 10;

        // A saved size that matches none of the three falls back to small and is written back.
        // This lets the click listener's three-way cycle find a match on the next tap.
        float textSize = loadTextSize();
        if (textSize == smallTextSize) {
            plainLyricView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
            sizeIcon.setImageResource(R.drawable.on_player_info_txt_small_selector);
        } else if (textSize == mediumTextSize) {
            plainLyricView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize);
            sizeIcon.setImageResource(R.drawable.on_player_info_txt_normal_selector);
        } else if (textSize == largeTextSize) {
            plainLyricView.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
            sizeIcon.setImageResource(R.drawable.on_player_info_txt_large_selector);
        } else {
            plainLyricView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
            sizeIcon.setImageResource(R.drawable.on_player_info_txt_small_selector);
            saveTextSize(smallTextSize);
        }

        // A touch that ends within touchSlop of its ACTION_DOWN counts as a tap: it reports
        // onLyricTapped and is consumed. Longer drags return false so the ScrollView scrolls
        // normally.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        int curY = (int) event.getY();
                        if (Math.abs(touchDownY - curY) < touchSlop) {
                            if (listener != null) {
                                listener.onLyricTapped();
                            }
                            return true;
                        }
                        break;
                }
                return false;
            }
        });

        // Uses the same tap test as the scroll view, but any ACTION_MOVE also clears autoScroll,
        // even one that ends as a tap. Auto-scroll then stays off until the next loader result.
        // Returning false for moves lets the ListView scroll.
        lyricList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = false;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        int curY = (int) event.getY();
                        if (Math.abs(touchDownY - curY) < touchSlop) {
                            if (listener != null) {
                                listener.onLyricTapped();
                            }
                            consumed = true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        autoScroll = false;
                        break;
                }
                return consumed;
            }
        });

        // Cycles small to medium to large and back to small, then saves the new size. Synced
        // lyrics are resized through the adapter and plain lyrics on plainLyricView, and the icon
        // follows the new size.
        lyricContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (syncSupported) {
                    // Row heights change with the text size, so the row count is cleared. The next
                    // onScroll measures it again and recomputes middleLine.
                    resetRowCount();
                    SyncLyricAdapter adapter = (SyncLyricAdapter) lyricList.getAdapter();
                    float textSize = loadTextSize();
                    if (textSize == smallTextSize) {
                        adapter.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize);
                        sizeIcon.setImageResource(R.drawable.on_player_info_txt_normal_selector);
                        saveTextSize(mediumTextSize);
                    } else if (textSize == mediumTextSize) {
                        adapter.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
                        sizeIcon.setImageResource(R.drawable.on_player_info_txt_large_selector);
                        saveTextSize(largeTextSize);
                    } else if (textSize == largeTextSize) {
                        adapter.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                        sizeIcon.setImageResource(R.drawable.on_player_info_txt_small_selector);
                        saveTextSize(smallTextSize);
                    }
                    // handleMessage checks only for 1 and 3, so this message just invalidates the
                    // list to redraw it at the new size.
                    uiHandler.sendEmptyMessage(2);
                } else {
                    float textSize = loadTextSize();
                    if (textSize == smallTextSize) {
                        plainLyricView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize);
                        sizeIcon.setImageResource(R.drawable.on_player_info_txt_normal_selector);
                        saveTextSize(mediumTextSize);
                    } else if (textSize == mediumTextSize) {
                        plainLyricView.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
                        sizeIcon.setImageResource(R.drawable.on_player_info_txt_large_selector);
                        saveTextSize(largeTextSize);
                    } else if (textSize == largeTextSize) {
                        plainLyricView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                        sizeIcon.setImageResource(R.drawable.on_player_info_txt_small_selector);
                        saveTextSize(smallTextSize);
                    }
                }
            }
        });

        // showLoading and displayLyrics check delayHandler for null, so no timeout is posted
        // before this line has run.
        delayHandler = new Handler();
        return view;
    }

    /**
     * Don't let the 25 second timeout message run after
     * the fragment's view has been destroyed.
     */
    @Override
    public void onDestroyView() {
        // removeCallbacksAndMessages(null) drops every pending runnable on delayHandler, both the
        // showLoading timeouts and the one from the null-cursor path of displayLyrics.
        super.onDestroyView();
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Starts the lyric loader and applies any update that arrived while
     * the lyric page was not visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        MLog.debug("PlayerLyricFragment", "onResume", "isReload : " + reloadPending + ", isInit : " + initPending);
        // This must be set before updateDisplay below, or that call would defer itself again by
        // setting the pending flags.
        visible = true;

        // Add a loader to search for the lyrics of the current track
        LoaderManager mgr = getLoaderManager();
        // If onPause destroyed the loader, initLoader creates it again; otherwise restartLoader
        // runs the query again with the current track.
        Loader<Cursor> loader = mgr.getLoader(R.id.active_lyric_loader);
        if (track != null) {
            if (loader == null) {
                mgr.initLoader(R.id.active_lyric_loader, null, loaderCallbacks);
            } else {
                mgr.restartLoader(R.id.active_lyric_loader, null, loaderCallbacks);
            }
        }

        // Each deferred update is applied once, because the flag is cleared before it runs.
        if (reloadPending) {
            reloadPending = false;
            if (initPending) {
                // The no-lyrics display was requested while the page was hidden
                updateDisplay(track);
            } else {
                /** We are visible and the song has changed, but we don't know anything else yet **/
                showLoading(true);
                MLog.debug("PlayerLyricFragment", "onResume", "showLaoding true");
                // showLoading above also posts the 25-second timeout. The views hidden here stay
                // hidden until displayLyrics shows the loaded lyrics or the timeout fires.
                if (track != null) {
                    // isReload...setting new data to textViews
                    if (titleView != null)
                        titleView.setText(track.getTrackTitle());
                    if (artistView != null)
                        artistView.setText(track.getArtistNames());
                    lyricList.setVisibility(View.GONE);
                    plainLyricView.setVisibility(View.GONE);
                    lyricContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Destroying the loader keeps results from reaching displayLyrics while the page is hidden.
     * onResume creates it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        visible = false;
        LoaderManager mgr = getLoaderManager();
        Loader<Cursor> loader = mgr.getLoader(R.id.active_lyric_loader);
        if (loader != null) {
            mgr.destroyLoader(R.id.active_lyric_loader);
        }
    }

    /**
     * All three callbacks accept only R.id.active_lyric_loader and throw IllegalArgumentException
     * for any other id.
     */
    LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            if (id != R.id.active_lyric_loader) {
                throw new IllegalArgumentException("loader id not recognized: " + id);
            }
            MLog.debug("PlayerLyricFragment", "onCreateLoader", "onCreateLoader onCreateLoader");
            // Queries lyric rows whose lyrics_track_id equals the current track's id. track must
            // be non-null here, which onResume checks before it starts the loader.
            return RadioMediaStore.LyricsInfos.loadLyrics(getActivity(), null, "lyrics_track_id='" + track.getTrackId() + "'", null, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            final int id = loader.getId();
            if (id != R.id.active_lyric_loader) {
                throw new IllegalArgumentException("loader id not recognized: " + id);
            }
            MLog.debug("PlayerLyricFragment", "onLoadFinished", "onLoadFinished onLoadFinished");
            // Unregisters and then registers playback callback 2 on every load, so each load
            // starts from a fresh registration.
            SyncLyricManager.getInstance().unregisterPlaybackCallback(2);
            SyncLyricManager.getInstance().registerPlaybackCallback(2);
            // New lyrics need a fresh row measurement, and auto-scroll is turned back on after any
            // manual scroll.
            resetRowCount();
            autoScroll = true;
            displayLyrics(data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            final int id = loader.getId();
            if (id != R.id.active_lyric_loader) {
                throw new IllegalArgumentException("loader id not recognized: " + id);
            }
            MLog.debug("PlayerLyricFragment", "onLoaderReset", "onLoaderReset");
        }
    };


    /** Reloads the lyrics once a lyric request has been handled successfully */
    public OnApiHandleCallback apiCallback = new OnApiHandleCallback() {
        // The initial call result is ignored; the loader restarts only from onApiHandled.
        @Override
        public void onApiCalled(int result, int errorCode) {

        }

        @Override
        public void onApiHandled(int resType, int reqApi, int errorCode, Object resObj, Object[] paramObjs) {
            /** Only runs when the request succeeded with a result **/
            if (errorCode == 0 && resObj != null) {
                reloadLyrics();
            }
        }
    };

    /** Restarts the lyric loader while the lyric page is visible */
    private void reloadLyrics() {
        // Does nothing while the page is hidden, because lyrics stored in the meantime are read
        // when onResume starts the loader. getLoaderManager throws IllegalStateException on a
        // fragment that is not attached, which the catch absorbs.
        if (visible) {
            MLog.debug("PlayerLyricFragment", "onApiHandled", "");
            try {
                LoaderManager mgr = getLoaderManager();
                Loader<Cursor> loader = mgr.getLoader(R.id.active_lyric_loader);
                if (loader == null) {
                    mgr.initLoader(R.id.active_lyric_loader, null, loaderCallbacks);
                } else {
                    mgr.restartLoader(R.id.active_lyric_loader, null, loaderCallbacks);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Controls the loading indicator
     * @param showLoading Display the loading indicator. If false, hide.
     */
    private void showLoading(boolean showLoading) {
        // Nothing happens before onCreateView sets loadingView. Showing the indicator hides the
        // message and posts a timeout runnable. Each call posts another one, and pending ones are
        // cleared only by removeCallbacksAndMessages in displayLyrics and onDestroyView.
        if (loadingView != null) {
            if (showLoading) {
                messageView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);

                if (delayHandler != null) {
                    /**
                     * Displays the timeout message if no lyrics arrived
                     * within 25 seconds.
                     */
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The timeout hides the loading indicator and the lyric views, shows
                            // timeoutMessage and records in lyricTimedOut that it fired.
                            showLoading(false);
                            lyricTimedOut = true;
                            messageView.setText(timeoutMessage);
                            messageView.setVisibility(View.VISIBLE);
                            lyricContainer.setVisibility(View.GONE);
                            plainLyricView.setVisibility(View.GONE);
                        }
                    }, 25 * 1000);
                }
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears the row count so that the next onScroll() callback
     * measures the visible rows again.
     */
    public void resetRowCount() {
        MLog.debug("PlayerLyricFragment", "resetRowCount", "is called");
        rowCount = 0;
    }

    /**
     * rowCount is set by the UI thread to the number of visible rows
     * middleLine marks one visible row as the curent center
     */
    public void setRowCount(int row) {
        // Only the first onScroll after a reset is used; later callbacks are ignored until
        // resetRowCount clears rowCount. For a visible count of 9, middleLine becomes 4. A count
        // of 0 leaves rowCount at 0, so the next onScroll tries again.
        if (rowCount == 0) {
            rowCount = row;
            middleLine = rowCount / 2;
            MLog.debug("PlayerLyricFragment", "setRowCount", "rowCount: " + rowCount + ", count: " + row + ", middleLine:" + middleLine);
            // Message 1 lets handleMessage scroll the current line to the newly measured middle
            // row.
            uiHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Returns the saved text size of the lyrics, or the small size if none is saved
     */
    public float loadTextSize() {
        // An empty string means no size was saved and gives the small size. A non-numeric string
        // makes Float.valueOf throw NumberFormatException.
        float result = smallTextSize;
        String sizestr = Pref.getString("com.samsung.radio.lyric.TEXT_SIZE", "");
        if (sizestr.equals("")) {
            result = smallTextSize;
        } else {
            result = Float.valueOf(sizestr).floatValue();
        }

        return result;
    }

    /**
     * Overwrites the text size preference with the new size
     */
    public void saveTextSize(float size) {
        // Stores String.valueOf(size), which Float.valueOf in loadTextSize parses back to the same
        // float, so the equality checks against the dimens still match.
        Pref.putString("com.samsung.radio.lyric.TEXT_SIZE", String.valueOf(size));
    }

    /**
     * Requests the lyrics of a new track and shows the loading state,
     * or defers that until the lyric page is visible.
     * @param track A new track with a different id
     */
    public void updateLyrics(Track track) {
        // Does nothing when the same track id arrives again and the current track has lyrics. A
        // null on either side, a current track without lyrics, or a different id starts a new
        // load.
        if (this.track == null || track == null || !this.track.hasLyrics() || !this.track.getTrackId().equals(track.getTrackId())) {
            this.track = track;
            if (this.track != null) {
                MLog.debug("PlayerLyricFragment", "updateLyrics", "sync url : " + this.track.getSyncLyricsUrl());
                MLog.debug("PlayerLyricFragment", "updateLyrics", "lyric url : " + this.track.getLyricsUrl());
                // Uses the same source order as onCreateView: sync URL first, then plain URL, then
                // lyrics embedded in a local file.
                if (this.track.getSyncLyricsUrl() != null && this.track.getSyncLyricsUrl().length() > 0) {
                    MilkServiceHelper.getInstance(getActivity()).requestLyric(apiCallback, this.track.getTrackId(), this.track.getSyncLyricsUrl(), 2);
                } else if (this.track.getLyricsUrl() != null && this.track.getLyricsUrl().length() > 0) {
                    MilkServiceHelper.getInstance(getActivity()).requestLyric(apiCallback, this.track.getTrackId(), this.track.getLyricsUrl(), 1);
                } else if (this.track.isLocalTrack() && (this.track.getAudioUrl() != null)
                        && ((this.track.getSyncLyricsUrl() == null) && (this.track.getLyricsUrl() == null))) {
                    String lyric = LyricParser.getLyric(this.track.getAudioUrl());
                    if (lyric != null && !lyric.isEmpty()) {
                        // Unlike onCreateView, this path deletes every stored lyric row before
                        // inserting this track's lyric.
                        LyricResolver.deleteAllLyrics(MilkApplication.getContext());
                        LyricResolver.insertOrUpdateLyric(MilkApplication.getContext(), this.track.getTrackId(), null, lyric, false);
                    } else {
                        // With no lyric source, the no-lyrics message is shown or deferred, and
                        // the return leaves the flags as updateDisplay set them.
                        updateDisplay(track);
                        return;
                    }
                } else {
                    updateDisplay(track);
                    return;
                }
            }
            // A new load replaces any pending no-lyrics request.
            initPending = false;
            // While the page is hidden, only reloadPending is set. onResume then shows the loading
            // state and restarts the loader.
            if (visible == false) {
                reloadPending = true;
            } else {
                // The views hidden below stay hidden until displayLyrics shows the loaded lyrics,
                // and showLoading posts the 25-second timeout.
                lyricTimedOut = false;
                reloadPending = false;
                if (this.track != null) {
                    if (titleView != null)
                        titleView.setText(this.track.getTrackTitle());
                    if (artistView != null)
                        artistView.setText(this.track.getArtistNames());

                    lyricList.setVisibility(View.GONE);
                    plainLyricView.setVisibility(View.GONE);
                    lyricContainer.setVisibility(View.GONE);

                    showLoading(true);
                    MLog.debug("PlayerLyricFragment", "updateLyrics", "showLaoding true");
                }
            }
        }
    }

    /**
     * Shows the no-lyrics message, or defers it until the lyric page is visible.
     */
    public void updateDisplay(Track track) {
        MLog.debug("PlayerLyricFragment", "updateDisplay", "mIsFragmentVisible : " + visible);
        // When visible, it hides the loading indicator, clears all three flags and shows
        // emptyMessage in place of every lyric view. A null track keeps the current title and
        // artist. When hidden, it sets both flags so onResume calls this method again.
        if (visible) {
            showLoading(false);
            reloadPending = false;
            initPending = false;
            lyricTimedOut = false;
            /**
             * Take over the given track's metadata
             */
            if (track != null) {
                this.track = track;
                if (titleView != null)
                    titleView.setText(this.track.getTrackTitle());
                if (artistView != null)
                    artistView.setText(this.track.getArtistNames());
            }
            messageView.setText(emptyMessage);
            messageView.setVisibility(View.VISIBLE);
            plainLyricView.setVisibility(View.GONE);
            lyricContainer.setVisibility(View.GONE);
            lyricList.setVisibility(View.GONE);
        } else {
            reloadPending = true;
            initPending = true;
        }
    }

    /**
     * Called after the lyric loader has finished.
     * Shows the lyrics either as a synced list or as plain text.
     *
     * @param data The lyric cursor, or null if nothing was loaded.
     */
    private void displayLyrics(Cursor data) {
        // A null cursor is treated as not loaded yet and leads to the loading and timeout path in
        // the else branch.
        if (data != null) {

            int lyricSync;
            lyricTimedOut = false;
            try {
                // Reads the sync support value stored for the track. An IllegalStateException is
                // treated as 0, which selects plain display.
                lyricSync = LyricResolver.getLyricSyncSupport(getActivity().getApplicationContext(), track.getTrackId());
                MLog.debug("PlayerLyricFragment", "displayStationInfo", "support: " + lyricSync);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                lyricSync = 0;
            }

            // Any value other than 0 or 1 leaves syncSupported as the previous load set it.
            if (lyricSync == 0) {
                syncSupported = false;
            } else if (lyricSync == 1) {
                syncSupported = true;
            }

            // The lyric text comes from LyricResolver by track id, not from the cursor's columns;
            // the cursor only signals that a load finished.
            String lyrics = LyricResolver.getLyricData(getActivity().getApplicationContext(), track.getTrackId());
            if (lyrics != null) {
                MLog.debug("PlayerLyricFragment", "displayStationInfo", "displayStationInfo_lyrics: " + lyrics);
                if (syncSupported == true) {
                    SyncLyricManager.getInstance().setSyncEnabled(true);
                    // receiveNextTime moves the highlight one line forward, stopping at the last
                    // line, and sets the next sync time from the adapter. It then sends message 1
                    // so the list redraws and may auto-scroll, even when the last line was already
                    // current.
                    SyncLyricManager.getInstance().setCallBack(2, new SyncLyricManager.LyricCallBack() {
                        @Override
                        public void receiveNextTime() {
                            MLog.debug("PlayerLyricFragment", "receiveNextTime", "is called ");
                            SyncLyricAdapter adapter = (SyncLyricAdapter) lyricList.getAdapter();
                            if (adapter != null) {
                                MLog.debug("PlayerLyricFragment", "receiveNextTime", "adapter.getNextPosition() :  " + adapter.getCurrentPosition());
                                MLog.debug("PlayerLyricFragment", "receiveNextTime", "adapter.getCount() :  " + adapter.getCount());
                                if (adapter.getCurrentPosition() < adapter.getCount() - 1) {
                                    adapter.advancePosition();
                                    SyncLyricManager.getInstance().setNextSyncTime(adapter.getNextTime());
                                }
                            }
                            uiHandler.sendEmptyMessage(1);
                        }
                    });
                    // parseLyrics turns the lyric string into timed lines. A null or empty result
                    // leaves the loading state and its pending timeout in place.
                    lyricInfos = SyncLyricManager.getInstance().parseLyrics(lyrics);
                    if (lyricInfos != null && lyricInfos.size() > 0 && lyricTimedOut == false) {

                        // Cancels pending timeout runnables so the lyrics shown below are not
                        // replaced by timeoutMessage.
                        if (delayHandler != null) {
                            delayHandler.removeCallbacksAndMessages(null);
                        }

                        scrollView.setVisibility(View.GONE);
                        lyricList.setVisibility(View.VISIBLE);
                        lyricContainer.setVisibility(View.VISIBLE);
                        messageView.setVisibility(View.GONE);

                        // The starting highlight is the line for the current playback position,
                        // found by getPlayPositionIndex.
                        int positon = getPlayPositionIndex(ModPlaybackServiceHelper.getInstance(getActivity()).getCurrentPosition(), lyricInfos);
                        MLog.debug("PlayerLyricFragment", "displayStationInfo", "position: " + positon);

                        float textSize = loadTextSize();
                        SyncLyricAdapter adapter = new SyncLyricAdapter(getActivity(), R.layout.lyric_list_item, lyricInfos, textSize, positon);
                        // nextTime is used in receiveNextTime
                        if (lyricInfos.size() - 1 == positon) {
                            // With three lines at times 1000, 5000 and 9000 and a start position
                            // of 1, the next sync time is 9000. At position 2, the last line, it
                            // is 0.
                            SyncLyricManager.getInstance().setNextSyncTime(0L);
                        } else if (lyricInfos.size() > 1) {
                            SyncLyricManager.getInstance().setNextSyncTime(lyricInfos.get(positon + 1).getTime());
                        } else {
                            SyncLyricManager.getInstance().setNextSyncTime(lyricInfos.get(0).getTime());
                        }
                        // onLoadFinished cleared rowCount, so the next onScroll after this
                        // measures the visible rows and sets middleLine for the new list.
                        lyricList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        showLoading(false);
                    }
                } else {
                    if (lyrics != null && !lyrics.equals("") && lyricTimedOut == false) {
                        if (delayHandler != null) {
                            delayHandler.removeCallbacksAndMessages(null);
                        }
                        String plainLyrics = lyrics;
                        // Appends a trailing newline when it is missing, so "a\nb" is shown as
                        // "a\nb\n".
                        if (!lyrics.endsWith("\n")) {
                            plainLyrics += "\n";
                        }
                        // Sync is switched off for plain text, the counterpart of
                        // setSyncEnabled(true) in the synced branch.
                        SyncLyricManager.getInstance().setSyncEnabled(false);
                        // show scroll view, hide lyric view & message view
                        scrollView.setVisibility(View.VISIBLE);
                        lyricList.setVisibility(View.GONE);
                        plainLyricView.setText(plainLyrics);
                        plainLyricView.setVisibility(View.VISIBLE);
                        lyricContainer.setVisibility(View.VISIBLE);
                        messageView.setVisibility(View.GONE);

                        // Applies the saved size the same way as onCreateView, but here a size
                        // that matches none of the three is not written back.
                        float textSize = loadTextSize();
                        if (textSize == smallTextSize) {
                            plainLyricView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                            sizeIcon.setImageResource(R.drawable.on_player_info_txt_small_selector);
                        } else if (textSize == mediumTextSize) {
                            plainLyricView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize);
                            sizeIcon.setImageResource(R.drawable.on_player_info_txt_normal_selector);
                        } else if (textSize == largeTextSize) {
                            plainLyricView.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
                            sizeIcon.setImageResource(R.drawable.on_player_info_txt_large_selector);
                        } else {
                            plainLyricView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                            sizeIcon.setImageResource(R.drawable.on_player_info_txt_small_selector);
                        }
                        showLoading(false);
                    }
                }
                /**
                 * Reports the result to Bixby when its Lyrics state is active.
                 */
                if (IAManager.getInstance().hasState()) {
                    State state = IAManager.getInstance().getState();
                    if (TextUtils.equals("Lyrics", state.getStateId())) {
                        MLog.info("PlayerLyricFragment", "displayStationInfo", "sendResponse success getStateId : " + state.getStateId());
                        IAManager.getInstance().requestNlg(new NlgRequestInfo("Lyrics").addScreenParam("SucceedShowLyrics", "Valid", "yes"), 0);
                        IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
                    }
                }
            }
        } else {
            // showLoading posts a timeout, and removeCallbacksAndMessages then cancels it along
            // with any earlier ones, so only the timeout posted below stays pending.
            showLoading(true);
            if (delayHandler != null) {
                delayHandler.removeCallbacksAndMessages(null);
            }
            messageView.setVisibility(View.GONE);
            if (delayHandler != null) {
                // Unlike the showLoading timeout, this one also hides lyricList.
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(false);
                        lyricTimedOut = true;
                        messageView.setText(timeoutMessage);
                        messageView.setVisibility(View.VISIBLE);
                        lyricContainer.setVisibility(View.GONE);
                        lyricList.setVisibility(View.GONE);
                        plainLyricView.setVisibility(View.GONE);
                    }
                }, 25 * 1000);
            }
            // The failure report mirrors the success report, with "no" and code 1.
            if (IAManager.getInstance().hasState()) {
                State state = IAManager.getInstance().getState();
                if (TextUtils.equals("Lyrics", state.getStateId())) {
                    MLog.info("PlayerLyricFragment", "displayStationInfo", "sendResponse failure getStateId : " + state.getStateId());
                    IAManager.getInstance().requestNlg(new NlgRequestInfo("Lyrics").addScreenParam("SucceedShowLyrics", "Valid", "no"), 0);
                    IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
                }
            }
        }


    }

    /**
     * Returns the index of the array that corresponds to the passed in play position
     * @param playPosition The current playback position of the track
     * @param lyricInfos The storage of the time in milliseconds for each lyric
     * @return the index of the last line starting at or before the play position, or 0
     */
    private int getPlayPositionIndex(long playPosition, ArrayList<SyncLyricInfo> lyricInfos) {
        // Scans for the first line whose time is after playPosition and returns the line before
        // it. With times 0, 5000 and 12000 and playPosition 7000, the scan stops at i = 2 and
        // returns 1.
        int i = 0;
        if (lyricInfos != null) {
            int position = 0;
            for (i = 0; i < lyricInfos.size(); i++) {
                if (lyricInfos.get(i).getTime() > playPosition) {
                    position = i - 1;
                    break;
                }
            }
            // No later line was found, so the last line is current: playPosition 20000 returns 2.
            // An empty list also lands here with position -1, which the clamp below turns into 0.
            if (i >= lyricInfos.size()) {
                MLog.debug("PlayerLyricFragment", "getPositionWithPlayPositon", "i: " + i + ", size:" + lyricInfos.size());
                position = lyricInfos.size() - 1;
            }
            MLog.debug("PlayerLyricFragment", "getPositionWithPlayPositon", "position: " + position);
            // A play position before the first line's time gives -1, which is clamped to 0. A null
            // list skips all of this and returns 0.
            if (position < 0) {
                position = 0;
            }
            i = position;
        }
        return i;
    }

    /**
     * Only logs. The displayed track changes only through onCreateView, updateLyrics or
     * updateDisplay.
     */
    @Override
    public void onTrackChanged(Track track, int position) {
        MLog.debug("PlayerLyricFragment", "onMetaChanged", "Update lyrics by onMetaChanged.");
    }

    /**
     * Play state changes are ignored.
     */
    @Override
    public void onPlayStateChanged(Track track, int position, boolean syncEnabled, boolean seekable) {
    }

    @Override
    public void onPositionReset() {
        MLog.debug("PlayerLyricFragment", "onProgressChanged", "Progress bar changed.");
        /**
         * Move the highlighted line to the current play position
         */
        if (syncSupported) {
            // Finds the line for the playback service's current position. The adapter's next sync
            // time follows the new line, and message 3 jumps the list there even when autoScroll
            // is off.
            int closestLine = getPlayPositionIndex(ModPlaybackServiceHelper.getInstance(getActivity()).getCurrentPosition(), lyricInfos);
            SyncLyricAdapter adapter = (SyncLyricAdapter) lyricList.getAdapter();
            if (adapter != null) {
                adapter.setCurrentPosition(closestLine);
                SyncLyricManager.getInstance().setNextSyncTime(adapter.getNextTime());
                uiHandler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * Only onScroll is used.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    /**
     * Used for re-instantiating the center of the time stamp'd lyric view
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Passes the visible row count on every scroll, but setRowCount uses it only while
        // rowCount is 0.
        setRowCount(visibleItemCount);
    }

    /**
     * The host context must implement PlayerLyricListener; otherwise the cast throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (PlayerLyricListener) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 the platform calls only this overload, so the listener is set here. From
        // API 23, onAttach(Context) sets it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = (PlayerLyricListener)activity;
        }
    }

    /**
     * Receives taps on the lyric page.
     */
    public interface PlayerLyricListener {
        /**
         * Called when a touch on the lyric page ends within touchSlop of where it started.
         */
        void onLyricTapped();
    }
};
