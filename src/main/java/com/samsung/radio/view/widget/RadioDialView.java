/*
 * Draws a circular station dial, maps touches on its ring to rows of a stations cursor, and asks a
 * listener to play the chosen station. initStations groups the rows into genres, with the
 * my-stations group kept in slot 0. buildGenreLabels turns those groups into arc labels around the
 * ring and a sorted list that maps an angle to a cursor index. The dial is built only once both
 * the view size (from the global layout listener) and the all-stations cursor are known, and
 * pendingDrawCount counts that down. A touch is projected onto the ring, turned into an angle,
 * looked up in that list and handed to selectRadioStation, which compares the row with the last
 * selection, updates indicator and labels, sends a play request at once or after 300 ms, and posts
 * a cover art load.
 */
package com.samsung.radio.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.resolver.GenreResolver;
import com.samsung.common.provider.resolver.MyStationResolver;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.common.service.utils.ImageUtil;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.AndroidUtils;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkToast;
import com.samsung.common.util.MilkUtils;
import com.samsung.radio.R;
import com.samsung.radio.dialog.EmptyMyStationListDialog;
import com.samsung.radio.graphics.drawable.RainbowRingDrawable;
import com.samsung.radio.graphics.drawable.RoundedDrawable;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Built in code together with an outer view that may hold the ring view. The listener passed to
 * the constructor is called without null checks from the play handler, the touch listener and
 * handleSelectorTouchUp, so it must be non-null.
 */
public class RadioDialView extends RelativeLayout {

    private static final String TAG = RadioDialView.class.getSimpleName();

    private Context context;
    private Activity activity;
    /**
     * All four handlers run on the main looper, and onDetachedFromWindow removes the work still
     * queued on them.
     */
    private Handler coverArtHandler;
    private Handler delayHandler;
    private Handler hoverHandler;
    private Handler playRequestHandler;
    private OnDialAction dialActionListener;

    private ViewGroup dialPanel;
    private ImageView coverArtView;
    private DialIndicatorView dialIndicator;
    private View dialBorder;
    private ArcTextOverlayImageView topOverlay;
    private ArcTextOverlayImageView bottomOverlay;
    private SparseArray<ArcTextView> genreLabels;
    private View ringView;

    /**
     * Default cover decoded after a failed image load; the previous one is recycled before each
     * new decode, so at most one is held at a time.
     */
    private Bitmap fallbackBitmap;

    private Vibrator vibrator;
    private String stationName;
    private String genreName;
    private String genreId;
    private String stationType;
    private int trackCount;
    private boolean isMyStation;
    /**
     * Geometry from updateDialLayout: the dial centre in the coordinates of the cover art's
     * grandparent, plus three radii, each taken as half the padded-out height of the cover art,
     * indicator ring or border view.
     */
    private float centerX;
    private float centerY;
    private float dialRadius;
    private float borderRadius;
    private float innerRadius;
    /**
     * Touch angles in radians, normalised into [0, 2*PI); -1 means not yet recorded. moveDialTouch
     * measures from them the quarter turn that dismisses the first-run overlays.
     */
    private float selectorStartAngle = -1;
    private float directStartAngle = -1;
    /**
     * State of the division-based selector: previousIndex is the last division (1..N) under the
     * finger, and offsetIndex is added to a division so that it maps to a cursor row, modulo
     * stationCount.
     */
    private int previousIndex = 1;
    private int offsetIndex = 0;
    /**
     * Countdown of what the dial still needs before it can be built. It starts at 2 (a layout pass
     * and the cursor); the layout listener and setCursor each decrement it, and the build runs
     * when it reaches 0.
     */
    private int pendingDrawCount;
    /**
     * True from the moment a debounced play request is queued until its handler has run. It is
     * read and written under cursorLock, and jumpToRadioStation and jumpToStationId use it to drop
     * jumps that come in meanwhile.
     */
    private boolean pendingPlayRequest;
    /**
     * Row count of the current cursor, -1 before any cursor has arrived; touch and dial methods
     * return early while it is 0 or less.
     */
    private int stationCount = -1;
    /**
     * Cursor rows of the previous and the current selection; both are -1 when nothing has been
     * selected since initStations.
     */
    private int lastCursorIndex = -1;
    private int currentCursorIndex = -1;

    private boolean hoverEnabled = true;

    /**
     * Last size seen by the layout listener, so that the geometry is recomputed only when the size
     * actually changes.
     */
    private int lastWidth = -1;
    private int lastHeight = -1;
    private boolean dialTouching = false;

    private Cursor stationsCursor;
    /**
     * Guards pendingPlayRequest only.
     */
    private final Object cursorLock = new Object();
    /**
     * Per cursor row: the genre slot (0 for my stations) and the row's position within that genre.
     * initStations fills both and updateIndicator reads them.
     */
    private SparseIntArray cursorToGenreIndex;
    private SparseIntArray cursorToGenreOffset;
    /**
     * Upper-case genre label text mapped to the cursor row of the genre's first station, in the
     * order genres first appear. The my-stations entry is always first and holds Integer.MIN_VALUE
     * while that group is empty.
     */
    private Map<String, Integer> genreToIndex;
    /**
     * Station id to cursor row. Regular stations and my stations have separate maps, and the
     * lookups pick one by a my-station flag.
     */
    private Map<String, Integer> stationIdToIndex;
    private Map<String, Integer> myStationIdToIndex;
    /**
     * When set, initStations stores this station's row in the previous-station preference (or 0
     * when the station is not in the cursor) and then clears it.
     */
    private String pendingStationId;
    /**
     * One entry per station: the start angle of the station's share of the ring in radians, and a
     * running station number. buildGenreLabels adds the entries in ascending angle order, which
     * the binary search in angleToCursorIndex depends on.
     */
    private List<Map.Entry<Float, Integer>> angleToIndexList;

    private View selectedGenreLabel;
    private String lastStationId;
    private String lastTrackId;
    private String lastCoverArtUrl;

    /**
     * Number of times advanceDial has chosen each cursor row since the last speed change.
     */
    private SparseIntArray speedRepeatCounts;
    private boolean speedChanged = false;
    /**
     * Starts FAST (60 divisions per turn). recordSpeedRepeat switches to SLOW once a row is chosen
     * a third time, and speedChanged tells the next advanceDial call to re-sync its offset.
     */
    private DialSpeed dialSpeed = DialSpeed.FAST;

    /**
     * Set by a press inside the cover art circle; a release there opens the cover art only while
     * this is still set.
     */
    private boolean dialPressed;
    private boolean hapticEnabled;
    private boolean dialCtrlAnim = false;
    private boolean attached = false;
    private boolean prefetchEnabled = true;
    private boolean fullSizeLayout = false;
    /**
     * Matters only when fullSizeLayout is set: after a second pointer goes down, moves and the
     * release go to the host instead of turning the dial.
     */
    private boolean multiTouch = false;

    /**
     * Station count per genre slot, in the order of genreToIndex; slot 0 holds Integer.MIN_VALUE
     * when there are no my stations.
     */
    private List<Integer> genreCounts;
    private boolean refreshRequested = false;
    private int mobileKeyboardCovered = 0;

    private RadioPlaybackServiceHelper playbackHelper;

    private Runnable coverArtRunnable;

    private Runnable delayedRunnable;
    private Runnable hoverRunnable;
    /**
     * No delay, then a 7 ms pulse, played once for each change of the selected row.
     */
    private static final long vibratePattern[] = {
        0, 7
    };

    /**
     * Number of dial divisions in one full turn of the division-based selector. At SLOW each
     * division covers more of the ring, so the finger must travel further per station.
     */
    private enum DialSpeed {
        SLOW(12), FAST(60);

        private final int mNumDialIndents;

        /**
         * A row chosen more than this many times switches the dial to SLOW.
         */
        public static final int FAST_TO_SLOW_THRESHOLD_STATION_REPEATS = 2;
        public static final int SLOW_TO_SLOW_THRESHOLD_STATION_REPEATS = 10;

        DialSpeed(int indentCount) {
            this.mNumDialIndents = indentCount;
        }

        int dialIndentCount() {
            return this.mNumDialIndents;
        }
    }

    /**
     * Callbacks to the host. onPlayRequest comes from selectRadioStation, either directly or
     * through the 300 ms debounce handler. setSpinnerInfo reports each accepted selection unless
     * the selection came from the spinner. onDialTouchDown and the two-argument onDialTouchUp
     * frame a dial gesture; the no-argument onDialTouchUp comes from a click on the empty
     * my-stations label. setSwipeDisable and setSwipeEnable follow press and release on the ring,
     * and onDialTouchEVT receives raw events in the full-size layout only.
     */
    public interface OnDialAction {

        public void onPlayRequest(int stationPosition, String stationId, String stationType,
            String trackId, boolean isMyStation, boolean forceRequest);

        public void setSpinnerInfo(int stationPosition, String station_id, String track_id,
            boolean isMyStation);

        public void onDialTouchDown();

        public void onDialTouchEVT(MotionEvent evt);

        public void onDialTouchUp();

        public void onDialTouchUp(String stationId, String trackId);

        public void setSwipeDisable();

        public void setSwipeEnable();

    }

    /**
     * The panel's visibility also gates touches, the my-stations label click and label alpha
     * changes.
     */
    public void setDialPanelVisibility(int id) {
        dialPanel.setVisibility(id);
    }

    public int getDialPanelVisibility() {
        return dialPanel.getVisibility();
    }

    /**
     * The layout listener is registered before the views are set up, so the geometry and the dial
     * itself are built only on a later layout pass. view is the outer layout that holds the ring
     * view.
     */
    public RadioDialView(Context context, Activity activity, View view, OnDialAction listener) {
        super(context);

        this.context = context;
        this.activity = activity;
        dialActionListener = listener;
        playbackHelper = RadioPlaybackServiceHelper.getSharedHelper(this.context);
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        setupViews(view);

        setupListeners();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // setCursor checks this flag: before attachment it only arms pendingDrawCount and leaves
        // the build to the layout listener.
        attached = true;
        vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (null != dialPanel) {
            // Software layers below Jelly Bean and hardware layers from Jelly Bean on;
            // onDetachedFromWindow releases the layer again.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                dialPanel.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            else
                dialPanel.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        if (null != dialPanel)
            dialPanel.setLayerType(View.LAYER_TYPE_NONE, null);
        // Cancels queued cover art, delayed and hover work and any debounced play request (message
        // what 1), so none of it runs after detachment.
        if (coverArtRunnable != null) {
            coverArtHandler.removeCallbacks(coverArtRunnable);
            coverArtRunnable = null;
        }

        if (delayedRunnable != null) {
            delayHandler.removeCallbacks(delayedRunnable);
            delayedRunnable = null;
        }

        if (hoverRunnable != null) {
            hoverHandler.removeCallbacks(hoverRunnable);
            hoverRunnable = null;
        }

        playRequestHandler.removeMessages(1);
    }

    private void setupViews(View view) {
        // Creates the main-looper handlers, inflates the dial layout and looks up its parts. The
        // ring view is taken from the outer view, not from this layout.
        coverArtHandler = new Handler(Looper.getMainLooper());
        delayHandler = new Handler(Looper.getMainLooper());
        hoverHandler = new Handler(Looper.getMainLooper());

        // Receives the debounced play request posted by selectRadioStation. It forwards the
        // snapshot held in RequestPlayMsg, then clears pendingPlayRequest so jumps are accepted
        // again.
        playRequestHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                RequestPlayMsg playInfo = (RequestPlayMsg)msg.obj;
                if (playInfo != null) {
                    MLog.warn(TAG, "handleMessage",
                        "stationID: " + playInfo.stationId + ", trackId: " + playInfo.trackId);
                    dialActionListener.onPlayRequest(playInfo.cursorIndex, playInfo.stationId,
                        playInfo.stationType, playInfo.trackId, playInfo.isMyStation,
                        playInfo.forceRequest);

                    synchronized (cursorLock) {
                        pendingPlayRequest = false;
                    }
                }
            }
        };

        // Two things must happen before the dial is built: a layout pass and the arrival of the
        // all-stations cursor.
        pendingDrawCount = 2;
        speedRepeatCounts = new SparseIntArray();

        View layout = View.inflate(context, R.layout.radio_dial_view, null);
        if (fullSizeLayout)
            addView(layout);
        else
            addView(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        dialPanel = (ViewGroup)findViewById(R.id.mr_dial_view_panel);
        coverArtView = (ImageView)findViewById(R.id.mr_dial_cover_art);
        dialIndicator = (DialIndicatorView)findViewById(R.id.mr_dial_border);
        dialBorder = findViewById(R.id.mr_dial_custom_border);

        dialIndicator.setImageDrawable(new RainbowRingDrawable(activity));

        // Moves the ring view down by the overlap margin plus the diameter of the station number
        // circle.
        ringView = view.findViewById(R.id.ring_view);
        if (null != ringView) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)ringView
                .getLayoutParams();

            params.topMargin = (int)getResources().getDimension(R.dimen.mr_ring_overlap_margin)
                + (int)getResources().getDimension(
                    com.samsung.radio.R.dimen.mr_station_number_circle_background_diameter);
            ringView.setLayoutParams(params);
        }

        synchronized (cursorLock) {
            pendingPlayRequest = false;
        }
    }

    /**
     * Returns true when the service is connected and its current track has audio type "1" or "2".
     * Each true result also schedules a toast 1000 ms later. Callers use it to block dial
     * selection and ring touches.
     */
    private boolean isAudioRestricted() {
        if ((null != playbackHelper) && playbackHelper.isServiceAvailable()) {
            Track currentTrack = playbackHelper.getCurrentTrack();
            if ((null != currentTrack)
                && ("1".equals(currentTrack.getAudioType()) || "2".equals(currentTrack.getAudioType()))) {
                MilkToast.showDelayedToast(context, com.samsung.radio.R.string.bt_not_play_relay,
                    1000);
                return true;
            }
        }
        return false;
    }

    /**
     * The cover art and the indicator ring share one touch listener, which tells them apart by
     * view id.
     */
    private void setupListeners() {
        coverArtView.setOnTouchListener(dialTouchListener);
        dialIndicator.setOnTouchListener(dialTouchListener);

        if (AndroidUtils.hasHoverSupport() && null != ringView) {
            ringView.setOnHoverListener(new OnHoverListener() {
                @Override
                public boolean onHover(View v, MotionEvent event) {
                    // Hover is handled only for a finger while finger hover is enabled, or for a
                    // stylus while pen hovering is enabled; anything else returns false and the
                    // event passes on.
                    int toolType = event.getToolType(0);
                    if (!(AndroidUtils.isFingerAirViewEnabled(activity)
                        && toolType == MotionEvent.TOOL_TYPE_FINGER
                        || AndroidUtils.isPenHoveringEnabled(activity)
                        && toolType == MotionEvent.TOOL_TYPE_STYLUS)) {
                        return false;
                    }
                    switch (event.getAction()) {
                        // Any hover movement cancels a pending hover callback.
                        case MotionEvent.ACTION_HOVER_MOVE:
                            if (hoverRunnable != null) {
                                hoverHandler.removeCallbacks(hoverRunnable);
                                hoverRunnable = null;
                            }
                            break;
                        case MotionEvent.ACTION_HOVER_ENTER:
                            if (!dialCtrlAnim && hoverRunnable == null && hoverEnabled) {
                                // nothing is scheduled on hover enter
                            }
                            break;
                        case MotionEvent.ACTION_HOVER_EXIT:
                            break;
                        default:
                            return false;
                    }

                    return true;
                }
            });
        }

    }

    /**
     * Runs on every layout pass but acts only when the size has changed. Setting pendingDrawCount
     * to 1 makes updateDialLayout recompute the geometry, then build the dial if a cursor is
     * already there.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (lastHeight != getHeight() || lastWidth != getWidth()) {
                lastHeight = getHeight();
                lastWidth = getWidth();

                pendingDrawCount = 1;
                updateDialLayout();
            }
        }
    };

    /**
     * Recomputes the geometry while the countdown is still non-negative after the decrement. At 0
     * the dial is built; with no cursor yet the countdown goes back to 1 so that setCursor's own
     * decrement triggers the build. Example: cursor first (setCursor takes it from 2 to 1), then
     * layout (set to 1, down to 0, build); or layout first (0, no cursor, back to 1), then
     * setCursor (1 to 0, build).
     */
    private void updateDialLayout() {
        if (--pendingDrawCount >= 0) {
            MLog.warn(TAG, "onFragmentDrawn", "calculate the dial center & radius");
            // The centre is the middle of the cover art in its grandparent's coordinates;
            // SegmentPosition subtracts the parent's offset again when placing labels.
            centerX = ((View)coverArtView.getParent()).getLeft() + coverArtView.getLeft()
                + coverArtView.getWidth() / 2.f;
            centerY = ((View)coverArtView.getParent()).getTop() + coverArtView.getTop()
                + coverArtView.getHeight() / 2.f;
            // Each radius is half the view's height minus its vertical padding, which is the
            // radius of the drawn content.
            innerRadius = (coverArtView.getHeight() - coverArtView.getPaddingTop() - coverArtView
                .getPaddingBottom()) / 2.0f;
            dialRadius = (dialIndicator.getHeight() - dialIndicator.getPaddingTop() - dialIndicator
                .getPaddingBottom()) / 2.0f;
            borderRadius = (dialBorder.getHeight() - dialBorder.getPaddingTop() - dialBorder
                .getPaddingBottom()) / 2.0f;
        }

        if (pendingDrawCount == 0) {
            // The order matters: initStations fills the maps and counts that buildGenreLabels
            // turns into labels and angles, and initToCurrentlyPlaying needs both before it can
            // select a row.
            if (stationsCursor != null) {
                setupFirstRunOverlay();
                initStations();
                buildGenreLabels();
                initToCurrentlyPlaying();
            }
            else {
                pendingDrawCount = 1;
            }
        }
    }

    private boolean isHapticEnabled() {
        MLog.info(TAG, "isHapticEnabled", "==> TRUE");
        return true;
    }

    /**
     * Shown only while the first-run preference is true, and the preference is cleared before
     * inflating, so the overlay appears once. The overlay is inflated into the dial panel as its
     * last child, which is why buildGenreLabels inserts labels just before it.
     */
    private void setupFirstRunOverlay() {
        if (Pref.getBoolean("com.samsung.radio.splashactivity.first_run", true)) {
            Pref.putBoolean("com.samsung.radio.splashactivity.first_run", false);

            LayoutInflater inflater = MilkUtils.getThemedInflater(activity);
            inflater.inflate(R.layout.mr_arc_text_first_run, dialPanel, true);
            topOverlay = (ArcTextOverlayImageView)dialPanel.findViewById(R.id.arc_top_overlay);
            topOverlay.setIsTextConvex(true);
            float overlaySize = activity.getResources().getDimensionPixelSize(
                R.dimen.mr_arc_text_overlay_radian);
            topOverlay.setViewSize(overlaySize, overlaySize);
            float textBounds = activity.getResources().getDimensionPixelSize(
                R.dimen.mr_arc_text_overlay_radian);
            topOverlay.setTextBoundsWidth(textBounds);
            topOverlay.setTextBoundsHeight(textBounds);
            topOverlay.setTextOffset(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23,
                getResources().getDisplayMetrics()));
            topOverlay.setArcTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                getResources().getInteger(R.integer.mr_arc_text_size_integer),
                getResources().getDisplayMetrics()));
            topOverlay.setTextTopPadding(getResources().getDimensionPixelSize(
                R.dimen.dial_inner_top_padding));
            // The three strings run along the top arc, separated by two spaces; the bottom overlay
            // stays hidden.
            String spinningString = activity.getString(R.string.common_spin);
            String armYourSenseString = activity.getString(R.string.mr_arm_your_sense);
            String getTransportedString = activity.getString(R.string.mr_get_transported);
            topOverlay.setArcText(spinningString + "  " + armYourSenseString + "  "
                + getTransportedString);
            topOverlay.setArcTextColor(Color.WHITE);

            topOverlay.setVisibility(View.VISIBLE);
            topOverlay.refresh();

            bottomOverlay = (ArcTextOverlayImageView)dialPanel.findViewById(R.id.arc_bottom_overlay);
            bottomOverlay.setVisibility(View.GONE);
            bottomOverlay.refresh();
        }
    }

    /**
     * Rebuilds the arc labels from genreToIndex and genreCounts and fills angleToIndexList. Each
     * genre gets an equal gap plus an angle proportional to its text width, so the spans add up to
     * one full turn. Example with radius 100 and widths 100, 100 and 200: the circumference is
     * about 628.3 and the gap 228.3, so each genre gets 0.761 rad of gap and the spans are 1.761,
     * 1.761 and 2.761 rad. The centres fall at 0, 1.761 and 4.022 rad clockwise from the top.
     */
    private void buildGenreLabels() {
        // Old labels are removed from the panel first, so a rebuild after a new cursor leaves no
        // stale labels behind.
        if (genreLabels != null) {
            for (int i = 0, mCnt = genreLabels.size(); i < mCnt; i++) {
                dialPanel.removeView(genreLabels.valueAt(i));
            }

            genreLabels.clear();
        }

        LayoutInflater inflater = MilkUtils.getThemedInflater(activity);
        genreLabels = new SparseArray<ArcTextView>();

        int parentWidth = getMeasuredWidth();
        int parentHeight = getMeasuredHeight();
        int predefinedWidth = View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.UNSPECIFIED);
        int predefinedHeight = View.MeasureSpec.makeMeasureSpec(parentHeight, View.MeasureSpec.UNSPECIFIED);
        float labelRadius = -1;
        float labelHeight = activity.getResources().getDimensionPixelSize(
            R.dimen.mr_arc_text_overlay_width);

        int idx = 0;
        int[] arcDps = new int[genreToIndex.size()];
        int totalArcDps = 0;

        for (Map.Entry<String, Integer> entry : genreToIndex.entrySet()) {

            ArcTextView label = (ArcTextView)inflater.inflate(R.layout.mr_llt_arctextview_dial,
                dialPanel, false);
            label.setDialTouchHandler(dialIndicator);
            // The radius is worked out once, from the first label: its text is centred in a band
            // of height labelHeight outside the dial, and the radius points to the middle of that
            // band, plus half the padding.
            if (labelRadius == -1) {
                label.measure(predefinedWidth, predefinedHeight);
                int padding = label.getPaddingTop() + label.getPaddingBottom();
                float labelMargin = (labelHeight - (label.getMeasuredHeight() - padding)) / 2;
                labelRadius = labelMargin + dialRadius + padding / 2.0f;
            }

            // The text bounds form a square of the label diameter, so the arc text follows a
            // circle of radius labelRadius.
            label.setTextBoundsWidth(2 * labelRadius);
            label.setTextBoundsHeight(2 * labelRadius);
            label.setArcText(entry.getKey());
            label.measure(predefinedWidth, predefinedHeight);
            Integer cursorIndex = entry.getValue();

            // the "my stations" label has no stations yet and opens the empty list dialog
            if (cursorIndex == Integer.MIN_VALUE) {
                label.setTag(R.id.mr_dial_my_genre_label_id, cursorIndex);
                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click ends any dial gesture first. It does nothing while the panel
                        // is hidden or audio is restricted; otherwise it applies the touch-up
                        // without the two-argument callback and shows the empty list dialog.
                        dialTouching = false;
                        dialActionListener.onDialTouchUp();

                        if (dialPanel.getVisibility() != View.VISIBLE) {
                            return;
                        }

                        Integer Tag = (Integer)v.getTag(R.id.mr_dial_my_genre_label_id);
                        if ((null != Tag) && (Tag == Integer.MIN_VALUE)
                            && !isAudioRestricted())
                        {
                            handleSelectorTouchUp(true);
                            if (Tag == Integer.MIN_VALUE) {
                                MilkUIWorker.getInstance().showDialog(activity.getFragmentManager(),
                                    new EmptyMyStationListDialog(), "EmptyMyStationsDialog", null);
                            }
                        }
                    }
                });
            }

            // Arc text width of each label, summed for the proportional split below.
            arcDps[idx] = label.getArcTextWidth();
            totalArcDps += arcDps[idx];


            // While the first-run overlay is present, labels go just beneath it so that the
            // overlay stays on top.
            if (topOverlay == null)
                dialPanel.addView(label);
            else
                dialPanel.addView(label, dialPanel.getChildCount() - 1);

            genreLabels.append(idx, label);
            idx++;
        }

        // In spite of its name, this is the circumference of the label circle in pixels. The gap
        // is the part the texts leave free, and hoverDegreeDp is each genre's equal share of that
        // gap, in radians.
        double degree = 2 * Math.PI * labelRadius;
        double genreLabelDegree = degree - totalArcDps;
        double hoverDegreeDp = genreLabelDegree / genreToIndex.size() / labelRadius;

        // angle left for the label texts once the gaps between labels are taken out
        float accumulatedAngle = (float)(2 * Math.PI - genreLabelDegree / labelRadius);
        // Per genre: mOverlayAngle is the centre angle clockwise from the top, arcStartAngleDeg
        // the start angle in degrees, and arcTextViewAngles the span.
        double[] mOverlayAngle = new double[genreToIndex.size()];
        float[] arcStartAngleDeg = new float[genreToIndex.size()];
        float[] arcTextViewAngles = new float[genreToIndex.size()];

        int arcTextTagIndex = 0;
        for (int i = 0; i < arcDps.length; i++) {
            // Reached only when there is at least one genre; with a total width of zero every
            // share would be undefined.
            if (0 == totalArcDps)
                throw new ArithmeticException("totalArcTextWidth is zero!");

            double textGenreLabelDegree = hoverDegreeDp;

            // Span = gap share + width share, which reduces to hoverDegreeDp + arcDps[i] /
            // labelRadius.
            float angle = arcDps[i] / (float)totalArcDps * accumulatedAngle;
            arcTextViewAngles[i] = (float)textGenreLabelDegree + angle;

            // Centres are laid end to end: each centre lies half the previous span plus half its
            // own span beyond the previous centre, and segment 0 is centred at 0.
            if (i > 0)
                mOverlayAngle[i] = mOverlayAngle[i - 1] + (0.5 * arcTextViewAngles[i - 1]) + 0
                    + (0.5 * arcTextViewAngles[i]);
            else
                mOverlayAngle[0] = 0;

            // Start = centre minus half the span, then a quarter turn back. That moves the frame
            // so 0 is the right-hand point of the ring and the top is -PI/2. Example: a span of
            // 1.761 centred at 0 starts at -0.880 - 1.571 = -2.451.
            float shiftToLeft = (float)mOverlayAngle[i] - 0.5f * arcTextViewAngles[i];
            shiftToLeft -= (float)(Math.PI / 2);
            arcStartAngleDeg[i] = (float)Math.toDegrees(shiftToLeft);

            // each station of the genre gets an equal share of the genre's arc
            int cntStations = genreCounts.get(i);
            for (int j = 0; j < cntStations; j++) {
                // Station j of a genre with n stations starts j/n of the way through the span. A
                // count of Integer.MIN_VALUE (empty my stations) skips the loop, so that genre
                // adds no entries. The stored value is a running number across all genres, so it
                // equals the cursor row only when the rows are ordered genre by genre as in
                // genreToIndex.
                float arcTextViewAngle = arcTextViewAngles[i] / cntStations * j;

                float stationAngle = arcTextViewAngle + shiftToLeft;
                angleToIndexList.add(new AbstractMap.SimpleImmutableEntry<Float, Integer>(
                    stationAngle, arcTextTagIndex++));
            }
        }

        // The indicator gets the height of the label band and the same segments, converted to
        // degrees.
        dialIndicator.setIndicatorLength(labelHeight);
        for (int i = 0; i < arcTextViewAngles.length; i++) {
            arcTextViewAngles[i] = (float)Math.toDegrees(arcTextViewAngles[i]);
        }
        dialIndicator.setSegments(genreCounts, arcStartAngleDeg, arcTextViewAngles);
        // Each label is positioned by a one-shot layout listener once it has been measured and
        // attached; the quarter-turn offset puts segment 0 at the top.
        if (genreLabels.size() == mOverlayAngle.length && genreLabels.size() > 0
            && mOverlayAngle.length > 0) {
            for (int i = 0; i < genreLabels.size(); i++) {
                ArcTextView segment = genreLabels.get(i);
                if (null != segment)
                    segment.getViewTreeObserver().addOnGlobalLayoutListener(
                        new SegmentPosition(segment, mOverlayAngle[i], i, true, Math.PI / 2,
                            labelRadius));
            }
        }
    }


    /**
     * Takes a new cursor from one of two loaders. A null cursor only drops the reference, and an
     * empty one shows the add-station circle and forgets the last cover URL. For the all-stations
     * loader the dial is rebuilt as soon as pendingDrawCount allows; for the track loader the
     * current row is selected again to pick up new track data.
     */
    public void setCursor(int id, Cursor c, boolean refresh) {
        if (c == null) {
            clearStationCursor();
        }
        else
        {
            if (c.getCount() <= 0) {
                GradientDrawable drawable = (GradientDrawable)getResources().getDrawable(
                    R.drawable.mr_add_station_center_circle_bg);
                coverArtView.setImageDrawable(drawable);
                lastCoverArtUrl = null;
                dialIndicator.startAnimation();
            }

            refreshRequested = refresh;
            stationsCursor = c;
            stationCount = c.getCount();

            // Before attachment nothing is built; the countdown is set so that the next layout
            // pass does the build.
            if (!attached) {
                pendingDrawCount = 1;
                MLog.warn(TAG, "setCursor", "Radio Dial is not attached yet. onFragmentDrawn() will be drawn");
            }
            else if (id == R.id.mr_all_stations_loader) {
                // The first-run overlay is added only by the build that brings the count to
                // exactly 0; later cursors drive it below 0 and rebuild without it.
                if (--pendingDrawCount <= 0) {
                    if (pendingDrawCount == 0)
                        setupFirstRunOverlay();
                    initStations();
                    buildGenreLabels();
                    initToCurrentlyPlaying();
                }
            }
            else if (id == R.id.mr_all_stations_track_loader) {
                // Re-selects the current row only when one exists and the service is connected. A
                // play request goes out only when the service has no current station and its track
                // is not of audio type "1" or "2"; otherwise the dial just follows.
                if (currentCursorIndex != -1) {
                    MLog.warn(TAG, "setCursor",
                        "mr_all_stations_track_loader, mCurrentStationCursorIndex: "
                            + currentCursorIndex);

                    if ((null != playbackHelper) && playbackHelper.isServiceAvailable()) {
                        Track currentTrack = playbackHelper.getCurrentTrack();
                        if ((null != currentTrack)
                            && ("1".equals(currentTrack.getAudioType()) || "2"
                                .equals(currentTrack.getAudioType()))) {
                            jumpToRadioStation(currentCursorIndex, false);
                        }
                        else {
                            Station currentStation = playbackHelper.getCurrentStation();
                            if (currentStation != null) {
                                jumpToRadioStation(currentCursorIndex, false);
                            }
                            else {
                                jumpToRadioStation(currentCursorIndex, true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only drops the reference: from then on touches return false and selections fail until a new
     * cursor arrives.
     */
    public void clearStationCursor() {
        stationsCursor = null;
    }

    /**
     * Walks the cursor once and rebuilds all lookup tables. A genre's count is closed when a new
     * genre name appears, so each genre's rows must be contiguous. Example with rows 0-1 my
     * stations, 2-3 Pop and 4 Rock: genreToIndex becomes {MY STATIONS=0, POP=2, ROCK=4},
     * genreCounts [2, 2, 1], cursorToGenreIndex 0,0,1,1,2 and cursorToGenreOffset 0,1,0,1,0.
     */
    private void initStations() {
        MLog.warn(TAG, "initStations", "Start!!");

        genreCounts = new ArrayList<Integer>();
        cursorToGenreIndex = new SparseIntArray();
        cursorToGenreOffset = new SparseIntArray();
        genreToIndex = new LinkedHashMap<String, Integer>();
        stationIdToIndex = new HashMap<String, Integer>();
        myStationIdToIndex = new HashMap<String, Integer>();

        angleToIndexList = new ArrayList<Map.Entry<Float, Integer>>();

        // Resetting both indices means the next selection counts as a change and does not vibrate.
        currentCursorIndex = -1;
        lastCursorIndex = -1;

        if (stationsCursor.moveToFirst()) {
            boolean prevIsMyStation = false;
            int cursorIsMyStationColumnIndex = stationsCursor.getColumnIndex("is_mystation");
            int cursorStationGenreColumnIndex = stationsCursor.getColumnIndex("genre_name");
            int cursorStationTypeColumnIndex = stationsCursor.getColumnIndex("station_type");
            int isMyGenreRow = 0;

            // My stations always take the first slot, with a placeholder value. A later put with
            // the same key keeps that position in the LinkedHashMap and replaces the value with
            // the group's first row.
            genreToIndex.put(
                activity.getString(
                    R.string.mr_view_my_stations)
                    .toUpperCase(Locale.US), Integer.MIN_VALUE);
            genreCounts.add(Integer.MIN_VALUE);

            int stationIdIndex = stationsCursor.getColumnIndex("station_id");
            final Set<String> groups = new HashSet<String>();
            stationsCursor.moveToFirst();
            while (true) {
                boolean isMyStation = stationsCursor.getInt(cursorIsMyStationColumnIndex) == 1;
                String stationType = stationsCursor.getString(cursorStationTypeColumnIndex);
                // Every my station uses the my-stations label as its genre, whatever its genre
                // column holds. Other genre names are trimmed, and all are upper-cased with
                // Locale.US, so names that differ only in case share a label.
                String genreName = isMyStation ?
                    activity.getString(R.string.mr_view_my_stations) :
                    stationsCursor.getString(cursorStationGenreColumnIndex).trim();
                genreName = genreName.toUpperCase(Locale.US);

                int idx = stationsCursor.getPosition();
                String stationId = stationsCursor.getString(stationIdIndex);
                if (!groups.contains(genreName)) {
                    // close the count of the previous genre; my stations always occupy slot 0
                    if (!stationsCursor.isFirst()) {
                        // A closed my-stations count goes into slot 0; the count of any other
                        // genre is appended.
                        if (prevIsMyStation) {
                            genreCounts.set(0, isMyGenreRow);
                        }
                        else {
                            genreCounts.add(isMyGenreRow);
                        }
                    }
                    groups.add(genreName);
                    genreToIndex.put(genreName, idx);
                    isMyGenreRow = 1;
                }
                else
                    isMyGenreRow++;
                if (isMyStation) {
                    myStationIdToIndex.put(stationId, idx);
                }
                else {
                    stationIdToIndex.put(stationId, idx);
                }
                if (isMyStation) {
                    cursorToGenreIndex.append(idx, 0);
                }
                else {
                    // The newest genre's slot, which is the current genre for as long as rows stay
                    // grouped.
                    cursorToGenreIndex.append(idx, genreToIndex.size() - 1);
                }

                // Position within the genre, counted from 0.
                cursorToGenreOffset.append(idx, isMyGenreRow - 1);

                if (pendingStationId != null && pendingStationId.equals(stationId)) {
                    Pref.putInt("com.samsung.radio.fragment.prev_station_index", idx);
                    pendingStationId = null;
                }

                // After the last row, the open genre's count is closed in the same way.
                if (!stationsCursor.moveToNext()) {
                    if (isMyStation) {
                        genreCounts.set(0, isMyGenreRow);
                    }
                    else {
                        genreCounts.add(isMyGenreRow);
                    }
                    break;
                }
                // Remembered so that the next new genre knows where to store this genre's count.
                prevIsMyStation = isMyStation;
            }
        }
        else
        {
            // An empty cursor still gets the my-stations label with its placeholder count.
            genreToIndex.put(activity.getString(R.string.mr_view_my_stations).toUpperCase(
                Locale.US), Integer.MIN_VALUE);
            genreCounts.add(Integer.MIN_VALUE);
        }

        // A requested station that was not found is stored in the preference as row 0.
        if (pendingStationId != null) {
            Pref.putInt("com.samsung.radio.fragment.prev_station_index", 0);
            pendingStationId = null;
        }
    }

    /**
     * Starts a gesture: notifies the host, stops the indicator animation, cancels hover work, dims
     * every label except the selected one to 0.25, and selects the station under the finger. The
     * start angle is stored only while it is still -1, normalised into [0, 2*PI), for the overlay
     * check in moveDialTouch.
     */
    private void startDialTouch(float x, float y, boolean isDirectTouch) {
        // Nothing can be selected without stations.
        if (stationCount <= 0)
            return;
        if (null != dialActionListener) {
            dialActionListener.onDialTouchDown();
        }

        dialIndicator.cancelAnimation();

        if (hoverRunnable != null) {
            hoverHandler.removeCallbacks(hoverRunnable);
            hoverRunnable = null;
        }

        // Until buildGenreLabels has run there are no labels or angles, so no gesture is started.
        if (genreLabels != null) {
            hapticEnabled = isHapticEnabled();
            setGenreLabelsAlpha(0.25f);
            double degree = touchAngle(x, y);
            if (isDirectTouch) {
                if (directStartAngle == -1) {
                    directStartAngle = (float)degree;
                    while (directStartAngle < 0)
                        directStartAngle += 2 * Math.PI;
                }
                handleDirectDialTouch(degree);
            }
            else {
                if (selectorStartAngle == -1) {
                    selectorStartAngle = (float)degree;
                    while (selectorStartAngle < 0)
                        selectorStartAngle += 2 * Math.PI;
                }
                syncDialOffset(degree);
            }
            dialTouching = true;
        }
    }

    // Aligns the dial division under the touch point with the last selected station.
    private void syncDialOffset(double angle) {
        previousIndex = angleToDivisionIndex(angle);
        // Chooses the offset so that the division under the finger maps to lastCursorIndex. With
        // last row 5 and division 3 the offset is 5 + 1 - 3 = 3, and (3 - 1 + 3) % stationCount =
        // 5. Negative offsets are wrapped by adding stationCount.
        offsetIndex = lastCursorIndex + 1 - previousIndex;
        while (offsetIndex < 0)
            offsetIndex += stationCount;
    }

    /**
     * Follows the finger: the division-based path steps the selection through advanceDial, and the
     * direct path picks the station under the finger. Then, if the matching first-run overlay is
     * still visible and the finger has moved a quarter turn or more from the gesture's start
     * angle, the overlay fades out and is dropped.
     */
    private void moveDialTouch(float x, float y, boolean isDirectTouch) {
        if (stationCount <= 0)
            return;

        if (hoverRunnable != null) {
            hoverHandler.removeCallbacks(hoverRunnable);
            hoverRunnable = null;
        }

        double degree = touchAngle(x, y);
        if (!isDirectTouch) {
            dialIndicator.setTouchPointAngle(Float.NaN);
            int index = angleToDivisionIndex(degree);
            if (index >= 1 && index <= getNumberCircleDivisions()) {
                advanceDial(index, true);
            }
        }
        else {
            handleDirectDialTouch(degree);
        }

        // Direct touches dismiss the top overlay and division touches the bottom one, each
        // measured from its own start angle.
        View overlay = isDirectTouch ? topOverlay : bottomOverlay;
        float startAngle = isDirectTouch ? directStartAngle : selectorStartAngle;
        if ((overlay != null) && (overlay.getVisibility() == View.VISIBLE)) {
            while (degree < 0)
                degree += 2 * Math.PI;
            // keep the comparison continuous across the 0 / 2*PI boundary
            if (isFirstQuadrant(degree) && isFourthQuadrant(startAngle))
                degree += 2 * Math.PI;
            else if (isFourthQuadrant(degree) && isFirstQuadrant(startAngle))
                degree -= 2 * Math.PI;
            // Example: with a start of 6.0 rad, a finger at 0.3 rad becomes 6.58, a difference of
            // 0.58, so the overlay stays; at 1.5 rad the difference is 1.78, beyond PI/2, and the
            // overlay goes.
            if ((float)Math.abs(degree - startAngle) >= Math.PI / 2) {
                Animation overlayAnim = AnimationUtils.loadAnimation(activity,
                    R.anim.mr_overlay_out_anim);
                overlay.startAnimation(overlayAnim);
                overlay.setVisibility(View.GONE);
                // Clearing the field makes the dismissal happen only once.
                if (isDirectTouch)
                    topOverlay = null;
                else
                    bottomOverlay = null;
            }
        }
    }

    /**
     * Brings a touch angle into the frame of angleToIndexList and selects the station found there.
     * The touch angle grows counter-clockwise from the right-hand point while the list grows
     * clockwise, so the angle is negated, then shifted by whole turns into the list's range.
     * Example with the three genres above: the top of the ring, PI/2, becomes -1.571, which lies
     * in genre 0's range from -2.451 to -0.690.
     */
    private void handleDirectDialTouch(double angle) {
        if (angleToIndexList == null || angleToIndexList.size() <= 0) {
            MLog.error(TAG, "handleDirectDialTouch",
                "mAngleRadToStationCursorIndexList is null or size is less than 0");
            return;
        }
        float angleStart = angleToIndexList.get(0).getKey();
        float angleEnd = angleToIndexList.get(angleToIndexList.size() - 1).getKey();

        float adjustedAngle = -1 * (float)angle;
        while (adjustedAngle > angleEnd) {
            adjustedAngle -= (float)(2 * Math.PI);
        }

        while (adjustedAngle < angleStart) {
            adjustedAngle += (float)(2 * Math.PI);
        }

        dialIndicator.setTouchPointAngle(adjustedAngle);
        selectAngle(adjustedAngle);
    }

    /**
     * Skipped entirely while audio is restricted. The vibration check comes before selectStation,
     * so the new row is compared with the one still held in lastCursorIndex.
     */
    private void selectAngle(float angle) {

        if (!isAudioRestricted()) {
            int stationCursor = angleToCursorIndex(angle);
            vibrateOnIndexChange(stationCursor);
            selectStation(stationCursor, true);
        }
    }

    /**
     * Wraps the angle into the list's range again and finds the entry with the largest start angle
     * not above it, which is the station whose share contains the angle.
     */
    private int angleToCursorIndex(float adjustedAngle) {
        float smallestAngle = angleToIndexList.get(0).getKey();
        float maxGenreRange = angleToIndexList.get(angleToIndexList.size() - 1).getKey();

        while (adjustedAngle > maxGenreRange) {
            adjustedAngle -= (float)(2 * Math.PI);
        }

        // After these loops the angle lies between the first start and one turn beyond it. Angles
        // past the last start belong to the last station, whose share runs up to the first start
        // plus a full turn.
        while (adjustedAngle < smallestAngle) {
            adjustedAngle += (float)(2 * Math.PI);
        }

        Map.Entry<Float, Integer> cursorEntryToSearch = new AbstractMap.SimpleImmutableEntry<Float, Integer>(
            adjustedAngle, 0);

        int foundIndex = Collections.binarySearch(angleToIndexList, cursorEntryToSearch,

        new Comparator<Map.Entry<Float, Integer>>() {
            @Override
            public int compare(Map.Entry<Float, Integer> lhs, Map.Entry<Float, Integer> rhs) {
                return lhs.getKey().compareTo(rhs.getKey());
            }
        });

        // no exact match: take the entry just before the insertion point
        if (foundIndex < 0) {
            // binarySearch returns -(insertion point) - 1; adding 1, negating and subtracting 1
            // gives insertion point - 1. Example: starts [-2.45, -1.57, -0.69] and angle -1.0 give
            // -3, and then 2 - 1 = 1, the entry at -1.57. The max keeps an angle below the first
            // start on entry 0.
            foundIndex++;
            foundIndex = Math.max((-foundIndex - 1), 0);
        }
        int selectedStationCursor = angleToIndexList.get(foundIndex).getValue();

        return selectedStationCursor;
    }

    /**
     * Open intervals, so exactly 0, PI/2, 3*PI/2 and 2*PI belong to neither quadrant.
     */
    private boolean isFirstQuadrant(double radian) {
        double piHalf = Math.PI / 2;
        return (radian > 0 && radian < piHalf);
    }

    private boolean isFourthQuadrant(double radian) {
        double pi3P2 = 3 * Math.PI / 2;
        double pi2 = 2 * Math.PI;
        return (radian > pi3P2 && radian < pi2);
    }

    /**
     * Angle of a point on the ring relative to the centre, in radians counter-clockwise from the
     * right-hand point with screen y pointing down, so the top is PI/2 and the bottom 3*PI/2. x
     * and y must lie on the ring of radius dialRadius, as the touch listener's projection ensures,
     * or the arguments leave [-1, 1]. The smaller coordinate is fed to the inverse function, which
     * keeps its argument away from +-1. Results lie in [-PI/4, 7*PI/4); callers normalise negative
     * values.
     */
    private double touchAngle(float x, float y) {
        double angle;
        if (Math.abs(x) < Math.abs(y)) {
            angle = Math.acos(x / dialRadius);
            if (y > 0) {
                angle = 2 * Math.PI - angle;
            }
        }
        else {
            angle = Math.asin((-1) * y / dialRadius);
            if (x < 0) {
                angle = Math.PI - angle;
            }
        }
        return angle;
    }

    /**
     * Splits a full turn into getNumberCircleDivisions() divisions, numbered 1..N clockwise, with
     * division N starting at the top. The 1.25 turns the counter-clockwise angle from the right
     * into a clockwise fraction from the top. Example with N = 12: the top (PI/2) gives 1.0, which
     * wraps to 0, index 0, raised to 12; the right-hand point (0) gives 0.25, division 3; the
     * bottom gives 0.5, division 6.
     */
    private int angleToDivisionIndex(double angle) {
        double phiDiff = (1.25d - angle / 2 / Math.PI);
        phiDiff = phiDiff >= 1 ? phiDiff - 1 : phiDiff;
        double index = phiDiff * getNumberCircleDivisions();
        if (index < 1)
        {
            index += getNumberCircleDivisions();
        }
        else if (index >= getNumberCircleDivisions()) {
            index -= getNumberCircleDivisions();
        }
        int roundedIndex = (int)index;
        return roundedIndex;
    }

    private int getNumberCircleDivisions() {
        return dialSpeed.dialIndentCount();
    }

    /**
     * Turns a division index into a cursor row. A jump from the last quarter of the divisions into
     * the first quarter (plus one) counts as a full clockwise turn and adds N to the offset, and
     * the opposite jump subtracts N; the offset stays modulo stationCount. Example with N = 12, 30
     * stations and offset 0: moving from division 11 to 2 makes the offset 12 and selects row (2 -
     * 1 + 12) % 30 = 13.
     */
    private void advanceDial(int index, boolean byUser) {
        if (stationCount <= 0 || isAudioRestricted()) {
            return;
        }

        int numCircleDivision = getNumberCircleDivisions();

        // After a speed change the previous index still counts divisions at the old speed, so its
        // thresholds use the old count. The offset is also re-synced so that the current division
        // maps to lastCursorIndex, as in syncDialOffset.
        if (speedChanged) {
            if (dialSpeed == DialSpeed.SLOW) {
                numCircleDivision = DialSpeed.FAST.dialIndentCount();
            }
            else {
                numCircleDivision = DialSpeed.SLOW.dialIndentCount();
            }

            offsetIndex = lastCursorIndex + 1 - index;
            while (offsetIndex < 0)
                offsetIndex += stationCount;

            speedChanged = false;
        }

        // Thresholds for the current index use the current division count; with N = 12 the down
        // end is 4, the up start 9 and the up end 12.
        int thresholdDownEnd = 1 + getNumberCircleDivisions() / 4;
        int thresholdUpStart = getNumberCircleDivisions() - getNumberCircleDivisions() / 4;
        int thresholdUpEnd = getNumberCircleDivisions();

        // the previous index is judged against the division count it was taken with
        int prevThresholdUpStart = numCircleDivision - numCircleDivision / 4;
        int thresholdDownStart = 1 + numCircleDivision / 4;

        if (previousIndex >= prevThresholdUpStart && previousIndex <= numCircleDivision
            && index >= 1 && index <= thresholdDownEnd) {
            offsetIndex = (offsetIndex + getNumberCircleDivisions()) % stationCount;
        }
        else if (previousIndex >= 1 && previousIndex <= thresholdDownStart
            && index >= thresholdUpStart && index <= thresholdUpEnd) {
            offsetIndex = (offsetIndex - getNumberCircleDivisions()) % stationCount;
            while (offsetIndex < 0)
                offsetIndex += stationCount;
        }

        previousIndex = index;

        // The - 1 makes division 1 the first row when the offset is 0.
        int stationCursor = (index - 1 + offsetIndex) % stationCount;

        // Every call counts towards the speed switch, even when the finger stays on the same row.
        vibrateOnIndexChange(stationCursor);

        recordSpeedRepeat(stationCursor);
        selectStation(stationCursor, true);
    }

    /**
     * Plain selection: the spinner callback is kept, nothing is forced and there is no fallback
     * cover URL.
     */
    private boolean selectStation(int cursorIndex, boolean setStation) {
        return selectRadioStation(cursorIndex, setStation, false, false, null);
    }

    /**
     * Moves the cursor to the given row and makes it the selection. Returns false when there is no
     * open cursor, the row cannot be reached, or nothing differs from the last selection and
     * forceRequest is false; otherwise true. A play request is sent only when setStation is true
     * and the station, track or my-station flag changed, or forceRequest is set; a change of cover
     * alone just reloads the art. isDialOnCreateView suppresses setSpinnerInfo, and coverUrl is
     * used only when the row has no cover URL.
     */
    private boolean selectRadioStation(int cursorIndex, boolean setStation,
        boolean isDialOnCreateView, boolean forceRequest, String coverUrl) {
        if (stationsCursor == null || stationsCursor.isClosed()) {
            MLog.error(TAG, "selectRadioStation", "mStationsCursor is null!!");
            return false;
        }

        {
            if (stationsCursor.moveToPosition(cursorIndex)) {

                currentCursorIndex = cursorIndex;

                // The indicator moves only when the row changes, while lastCursorIndex is updated
                // on every call.
                if (lastCursorIndex != currentCursorIndex) {
                    updateIndicator(cursorIndex, true);
                }

                lastCursorIndex = currentCursorIndex;

                int stationId_COL_IDX = stationsCursor.getColumnIndex("station_id");
                int trackId_COL_IDX = stationsCursor.getColumnIndex("station_track_id");
                int coverArtUrl_COL_IDX = stationsCursor.getColumnIndex("track_coverart_url");
                int isMyStation_COL_IDX = stationsCursor.getColumnIndex("is_mystation");

                String u_stationId = stationsCursor.getString(stationId_COL_IDX);
                String u_trackId = stationsCursor.getString(trackId_COL_IDX);
                String u_coverArtUrl = stationsCursor.getString(coverArtUrl_COL_IDX);
                int is_mystation = stationsCursor.getInt(isMyStation_COL_IDX);

                boolean u_isMyStation = ((is_mystation == 1) ? true : false);

                // the cursor's cover art takes precedence; the given url is only a fallback
                if (TextUtils.isEmpty(u_coverArtUrl))
                    u_coverArtUrl = coverUrl;

                // While the service is playing, if the previous track had audio type "1" or "2"
                // and the service's current track differs from the row's, the service's track,
                // cover and station ids replace those of the row.
                if (playbackHelper != null && playbackHelper.isServiceAvailable() && playbackHelper.isPlaying()) {
                    Track serviceTrack = playbackHelper.getCurrentTrack();
                    Track prevTrack = playbackHelper.getPreviousTrack();
                    if (prevTrack != null && (prevTrack.getAudioType().equals("1") || prevTrack.getAudioType().equals("2"))) {
                        if (serviceTrack != null && !serviceTrack.getTrackId().equals(u_trackId)) {
                            u_trackId = serviceTrack.getTrackId();
                            u_coverArtUrl = serviceTrack.getImageUrl();

                            Station commonstation = playbackHelper.getCurrentStation();
                            if (commonstation != null && !commonstation.getStationId().equals(u_stationId)) {
                                u_stationId = commonstation.getStationId();
                            }
                        }
                    }
                }

                if (!isDialOnCreateView) {
                    MLog.info(TAG, "selectRadioStation", "station id:" + lastStationId
                        + ", track id: " + lastTrackId + ", station name: " + stationName
                        + ", station type: " + stationType + ", isMyStation: " + isMyStation
                        + ", stationId: " + u_stationId + ", trackId: " + u_trackId);

                    if (null != dialActionListener) {
                        // Falls back to the last selected ids when the row lacks a station or
                        // track id.
                        if ((u_stationId != null) && (u_trackId != null))
                            dialActionListener.setSpinnerInfo(cursorIndex, u_stationId, u_trackId,
                                u_isMyStation);
                        else
                            dialActionListener.setSpinnerInfo(cursorIndex, lastStationId,
                                lastTrackId, u_isMyStation);
                    }
                }

                boolean isCoverChanged = false;
                boolean isStationChanged = false;
                boolean isMyStationChanged = false;

                // Three cases. With the same station and track, only a new cover URL or a changed
                // my-station flag counts. A different station or track counts as every kind of
                // change. In the remaining case, a null station or track id with the other one
                // unchanged, a track id with a null or new cover URL counts as a cover change. All
                // comparisons ignore case except the last cover check.
                if ((u_stationId != null)
                    && u_stationId.equalsIgnoreCase(lastStationId)
                    && (u_trackId != null && u_trackId.equalsIgnoreCase(lastTrackId))) {
                    isCoverChanged = ((u_coverArtUrl != null) && !u_coverArtUrl
                        .equalsIgnoreCase(lastCoverArtUrl));
                    isMyStationChanged = (u_isMyStation != isMyStation) ? true : false;
                }
                else if (((u_stationId != null) && !u_stationId.equalsIgnoreCase(lastStationId))
                    || ((u_trackId != null) && !u_trackId.equalsIgnoreCase(lastTrackId))) {
                    isStationChanged = true;
                    isCoverChanged = true;
                    isMyStationChanged = true;
                }
                else if ((u_trackId != null)
                    && ((u_coverArtUrl == null)
                        || ((u_coverArtUrl != null) && !u_coverArtUrl.equals(lastCoverArtUrl)))) {
                    isCoverChanged = true;
                }

                if (isStationChanged || isCoverChanged || isMyStationChanged || forceRequest) {
                    // The row's details are copied into the last-selection fields, which the cover
                    // art runnable and the public getters read.
                    lastStationId = u_stationId;
                    stationType = stationsCursor.getString(stationsCursor
                        .getColumnIndex("station_type"));
                    stationName = stationsCursor.getString(stationsCursor
                        .getColumnIndex("station_station_name"));
                    genreName = stationsCursor.getString(stationsCursor
                        .getColumnIndex("genre_name"));
                    // A cursor without a genre id column falls back to looking the id up by genre
                    // name.
                    int genre_id_idx = stationsCursor.getColumnIndex("station_genre_id");
                    if (genre_id_idx >= 0) {
                        genreId = stationsCursor.getString(genre_id_idx);
                    }
                    else {
                        if (null != context) {
                            genreId = GenreResolver.getGenreIdByName(context, genreName);
                        }
                    }
                    trackCount = stationsCursor.getInt(stationsCursor.getColumnIndex("station_track_count"));
                    isMyStation = u_isMyStation;
                    lastTrackId = u_trackId;
                    lastCoverArtUrl = u_coverArtUrl;

                    // Records lastTrackId in the stored-id map that hasStoredStationId searches.
                    addStoredStationId(lastTrackId);

                    MLog.info(TAG, "selectRadioStation", "station id:" + lastStationId
                        + ", track id: " + lastTrackId + ", station name: " + stationName
                        + ", station type: " + stationType + ", isMyStation: " + isMyStation
                        + ", cover art url: ");

                    // Lights the selected genre's label and dims the previous one; a row missing
                    // from the map gives -1, which finds no label.
                    if (cursorToGenreIndex != null) {
                        int item = cursorToGenreIndex.get(cursorIndex, -1);
                        updateSelectedGenreLabel(item);
                    }

                    if (setStation && (isStationChanged || isMyStationChanged || forceRequest)) {

                        MLog.startProfiling("UI input");

                        if (!prefetchEnabled) {
                            // debounce: only the last selection within 300 ms is played
                            playRequestHandler.removeMessages(1);

                            // The flag is set before the message is queued and cleared by the
                            // handler after the callback, so jumps that arrive in between are
                            // ignored.
                            synchronized (cursorLock) {
                                pendingPlayRequest = true;
                            }

                            RequestPlayMsg playInfo = new RequestPlayMsg(cursorIndex, lastStationId,
                                stationType, lastTrackId, isMyStation, forceRequest);

                            // Each new selection within 300 ms removes the earlier message, so
                            // only the last one reaches onPlayRequest. The snapshot in
                            // RequestPlayMsg keeps the values of that selection.
                            Message msg = Message.obtain();
                            if (msg != null) {
                                msg.what = 1;
                                msg.obj = playInfo;
                                playRequestHandler.sendMessageDelayed(msg, 300);
                            }
                        } else {
                            MLog.endProfiling("UI input", "prefetching. play requested. station - "
                                + lastStationId);
                            if (null != dialActionListener)
                                dialActionListener.onPlayRequest(cursorIndex, lastStationId,
                                    stationType, lastTrackId, isMyStation, forceRequest);
                        }
                    }
                } else {
                    // With no change and no force, the cover art is not reloaded either, and the
                    // caller gets false.
                    return false;
                }

                MLog.info(TAG, "selectRadioStation", "trackId : " + u_trackId
                    + ", isCoverChanged: " + isCoverChanged);
                // A cover change without a track id is ignored.
                isCoverChanged = ((u_trackId != null) && isCoverChanged);
                MLog.info(TAG, "selectRadioStation", "isCoverChanged: " + isCoverChanged);

                if (isCoverChanged) {
                    // A pending load is replaced, so during fast selection only the newest one
                    // runs. The runnable reads the last-selection fields when it runs, 5 ms later,
                    // not when it is posted.
                    if (coverArtRunnable != null) {
                        coverArtHandler.removeCallbacks(coverArtRunnable);
                        coverArtRunnable = null;
                    }
                    coverArtRunnable = new Runnable() {

                        @Override
                        public void run() {
                            coverArtRunnable = null;
                            handleSelectorCoverArt(lastStationId, lastTrackId, isMyStation ? 1 : 0,
                                lastCoverArtUrl);
                        }
                    };
                    coverArtHandler.postDelayed(coverArtRunnable, 5);
                }

                return true;
            }
            else {
                MLog.error(TAG, "selectRadioStation",
                    "Unable to move stations cursor to position: " + currentCursorIndex,
                    new Throwable().fillInStackTrace());
            }
        }
        return false;
    }

    /**
     * Counts calls per row; the third call for one row switches to SLOW and clears all counts.
     * Example: row 4 chosen three times in a row switches on the third call. At SLOW the same
     * switch happens again, but speedChanged stays false because the speed does not differ.
     */
    private void recordSpeedRepeat(int index) {
        int repeatCount = speedRepeatCounts.get(index, 0) + 1;
        speedRepeatCounts.put(index, repeatCount);

        if (dialSpeed == DialSpeed.SLOW || dialSpeed == DialSpeed.FAST) {
            if (repeatCount > DialSpeed.FAST_TO_SLOW_THRESHOLD_STATION_REPEATS) {
                setDialSpeed(DialSpeed.SLOW);
            }
        }
    }

    /**
     * speedChanged is set only for a real change, and the counts restart for the new speed.
     */
    private void setDialSpeed(DialSpeed speed) {
        speedChanged = dialSpeed != speed;
        dialSpeed = speed;


        speedRepeatCounts.clear();
    }

    /**
     * Passes the genre slot and the row's position inside it to the indicator; a row missing from
     * the map leaves the indicator unchanged.
     */
    private void updateIndicator(int cursorIndex, boolean smoothAnim) {
        if (cursorToGenreIndex != null) {
            int mainSel = cursorToGenreIndex.get(cursorIndex, -1);
            if (mainSel != -1) {
                dialIndicator.setMainSelected(mainSel);
                dialIndicator.setSelection(cursorToGenreOffset.get(cursorIndex), smoothAnim);
            }
        }
    }

    /**
     * Acts only while the panel is visible. The previous label is dimmed to 0.25 unless it is the
     * new one, and the new label is raised to full alpha and remembered. An index without a label
     * still dims the previous one but keeps it as selectedGenreLabel.
     */
    private void updateSelectedGenreLabel(int index) {
        if (dialPanel.getVisibility() != View.VISIBLE)
            return;

        final float iDIMMED = 0.25f;
        if (selectedGenreLabel != null) {
            ArcTextView newLabel = (genreLabels != null) ? genreLabels.get(index) : null;
            if (!selectedGenreLabel.equals(newLabel))
                selectedGenreLabel.setAlpha(iDIMMED);
        }
        if (genreLabels != null) {
            ArcTextView label = genreLabels.get(index);
            if (label != null) {
                final float iACTIVE = 1.0f;
                if (label.getAlpha() < iACTIVE)
                    label.setAlpha(iACTIVE);

                selectedGenreLabel = label;
            }
        }
    }


    public void handleSelectorCoverArt(String stationId, String trackId, int isMyStation,
        String coverUrl) {
        int cursorIndex = getStationCursorIndex(stationId);

        MLog.debug(TAG, "handleSelectorCoverArt", stationId + ", " + trackId + ", " + isMyStation);
        if (stationId == null) {
            MLog.error(TAG, "handleSelectorCoverArt", "This station is null.");
        }
        else if (isMyStation == 1 && null == trackId) {
            MLog.error(TAG, "handleSelectorCoverArt", "This station is MyStation and track is null.");
        }
        else if (isMyStation == 1 && cursorIndex == 0 && coverUrl == null) {
            MLog.error(TAG, "handleSelectorCoverArt",
                "This station is MyStation and coverArtUrl is null and index is 0");
        }
        else {
            // Diameter of the inner circle, used as the size of the fallback drawable.
            int coverArtLen = (int)(innerRadius * 2);

            DisplayImageOptions options = ImageUtil.createDisplayOptions(1, 0).cacheInMemory(true).cacheOnDisk(true).build();

            if ("none".equals(coverUrl) || null == coverUrl) {
                MLog.error(TAG, "handleSelectorCoverArt", "url - " + coverUrl + ", so setDefault");
                coverUrl = "drawable://" + R.drawable.mr_default_station_cover_art;
            }
            ImageLoader.getInstance().displayImage(coverUrl, coverArtView, options,
                new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        MLog.error(TAG, "handleSelectorCoverArt",
                            "onLoadingFailed : " + failReason.getType());

                        // The previously decoded fallback is recycled first, so only one copy is
                        // held. The new one is rounded to the inner radius, and the partial cache
                        // entry for the failed URL is removed.
                        if (null != fallbackBitmap) {
                            fallbackBitmap.recycle();
                            fallbackBitmap = null;
                        }
                        fallbackBitmap = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.mr_default_station_cover_art);

                        RoundedDrawable roundedDrawable = new RoundedDrawable(fallbackBitmap,
                                                                              coverArtLen, coverArtLen,
                                                                              innerRadius, 0);

                        coverArtView.setImageDrawable(roundedDrawable);

                        ImageUtil.removeIncompleteCache(false, imageUri);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        MLog.debug(TAG, "handleSelectorCoverArt", "onLoadingComplete : " + imageUri);
                        if (coverArtView != null) {
                            Bitmap srcBitmap = null;

                            // A missing bitmap is replaced by the default cover before it is cut
                            // into a circle.
                            if (null == loadedImage) {
                                srcBitmap = BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.mr_default_station_cover_art);
                            }
                            else {
                                srcBitmap = loadedImage;
                            }

                            Bitmap circularBitmap = ImageUtil.makeCircularBitmap(context, srcBitmap);
                            coverArtView.setImageBitmap(circularBitmap);
                        }
                    }
                });
        }
    }

    /**
     * Vibrates only after a first selection, only for a row different from the last selected one,
     * and only if haptics were enabled at gesture start. It must be called before selectStation
     * updates lastCursorIndex.
     */
    private void vibrateOnIndexChange(int index) {
        if (vibrator != null && lastCursorIndex != -1 && index != lastCursorIndex) {
            if (hapticEnabled)
                vibrator.vibrate(vibratePattern, -1);
        }
    }

    /**
     * With -2, returns the first row of my stations when that group is not empty. Otherwise, and
     * for any other value, returns the first row of the first genre that is not my stations, or -1
     * when there is none.
     */
    private int getFirstGenreCursorIndex(int genreIndex) {
        MLog.warn(TAG, "getFirstGenreCursorIndex", "station Type: " + genreIndex);
        if (genreIndex == -2) {
            for (Map.Entry<String, Integer> entry : genreToIndex.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(
                    activity.getString(R.string.mr_view_my_stations).toUpperCase(Locale.US))) {
                    if (entry.getValue() != Integer.MIN_VALUE) {
                        return entry.getValue();
                    }
                    MLog.warn(TAG, "getFirstGenreCursorIndex", "my station empty");
                    break;
                }
            }
        }

        MLog.warn(TAG, "getFirstGenreCursorIndex", "my station is empty or it is not my station");
        int goodIndex = -1;
        for (Map.Entry<String, Integer> entry : genreToIndex.entrySet()) {
            if (!entry.getKey().equalsIgnoreCase(
                activity.getString(R.string.mr_view_my_stations).toUpperCase(Locale.US))) {
                goodIndex = entry.getValue();
                break;
            }
        }
        return goodIndex;
    }

    /**
     * Points the dial at the service's current station without requesting playback; with no
     * current station it selects the first regular genre and does request it. An unknown station
     * gives a negative row, and then nothing is selected. Nothing happens while the service is not
     * connected or there are no stations.
     */
    private void initToCurrentlyPlaying() {
        int newIndex = -1;
        if (stationCount <= 0)
            return;

        if (playbackHelper.isServiceAvailable()) {
            Station station = playbackHelper.getCurrentStation();

            if (station != null) {
                Integer id = getCurrentStationCursorIndex(station.getStationId());
                if (id != null)
                    newIndex = id;
            }
            else
            {
                newIndex = getFirstGenreCursorIndex(-1);
            }

            if (newIndex >= 0) {
                if (station != null) {
                    jumpToRadioStation(newIndex, false);
                }
                else {
                    jumpToRadioStation(newIndex, true);
                }
            }
        }
        else
        {
            MLog.warn(TAG, "initToCurrentlyPlaying", "not connected yet.");
        }
    }

    /**
     * Selects a row from outside a gesture. A jump with setPlayer false is dropped while a
     * debounced request is pending, so it cannot override the user's last choice. On success the
     * gesture is closed through endDialTouch, which sends the two-argument onDialTouchUp; on
     * failure only the indicator animation restarts.
     */
    public void jumpToRadioStation(int position, boolean setPlayer) {
        synchronized (cursorLock) {
            if (!setPlayer && pendingPlayRequest) {
                MLog.warn(TAG, "jumpToRadioStation",
                    " if pending request is existed, this request from player should be removed");
                return;
            }
        }

        if (selectStation(position, setPlayer)) {
            dialTouching = true;
            endDialTouch();
        }
        else {
            dialIndicator.startAnimation();
        }
    }

    /**
     * Like jumpToRadioStation, but the play request is forced, which makes selectRadioStation
     * succeed even when the row is already selected. Any pending request blocks it.
     */
    public void jumpToStationId(int position, String stationId) {
        synchronized (cursorLock) {
            if (pendingPlayRequest) {
                MLog.warn(TAG, "jumpToRadioStation",
                    " if pending request is existed, this request from player should be removed");
                return;
            }
        }

        if (selectRadioStation(position, true, false, true, stationId)) {
            dialTouching = true;
            endDialTouch();
        }
        else {
            dialIndicator.startAnimation();
        }
    }

    /**
     * Applies a spinner choice: setSpinnerInfo is not called back, the play request follows the
     * usual rules, and the touch-up is applied without the two-argument onDialTouchUp.
     */
    public void setDialViewFromSpinner(int position) {
        if (!isAudioRestricted() && selectRadioStation(position, true, true, false, null)) {
            handleSelectorTouchUp(true);
        }
    }

    /**
     * Looks the id up in the my-station or the regular map, chosen by whether the playing station
     * is a my station, not by the id itself. Not found gives -2 for the my-station map and -1
     * otherwise; initToCurrentlyPlaying ignores both negative results.
     */
    public int getCurrentStationCursorIndex(String stationId) {
        Station currStation = null;
        boolean isMyGenreStation = false;
        if (playbackHelper != null && playbackHelper.isServiceAvailable()) {
            currStation = playbackHelper.getCurrentStation();
            if (currStation != null) {
                isMyGenreStation = (currStation.getIsMyStation() == 1);
            }
        }
        MLog.warn(TAG, "getCurrentStationCursorIndex", "station id: " + stationId
            + ", isMyGenreStation: " + isMyGenreStation);

        int placeIndex = -1;
        boolean isIndexValid = false;
        if (isMyGenreStation) {
            if (null != myStationIdToIndex && myStationIdToIndex.containsKey(stationId)) {
                placeIndex = myStationIdToIndex.get(stationId);
                isIndexValid = true;
            }
            if (!isIndexValid) {
                MLog.error(TAG, "getCurrentStationCursorIndex", "My Station id (" + stationId
                    + ") is not recognized and could not be mapped to a station cursor index.");
                placeIndex = -2;
            }
        }
        else {
            if (null != stationIdToIndex && stationIdToIndex.containsKey(stationId)) {
                placeIndex = stationIdToIndex.get(stationId);
                isIndexValid = true;
            }

            if (!isIndexValid) {
                MLog.error(TAG, "getCurrentStationCursorIndex", "Station id (" + stationId
                    + ") is not recognized and could not be mapped to a station cursor index.");
                placeIndex = -1;
            }
        }
        return placeIndex;
    }

    /**
     * Same lookup rules and return codes as getCurrentStationCursorIndex; handleSelectorCoverArt
     * uses the result to test for row 0.
     */
    public int getStationCursorIndex(String stationId) {
        Station currStation = null;
        boolean isMyStation = false;
        if (playbackHelper != null && playbackHelper.isServiceAvailable()) {
            currStation = playbackHelper.getCurrentStation();
            if (currStation != null) {
                isMyStation = (currStation.getIsMyStation() == 1);
            }
        }
        int cursorIndex = -1;
        boolean isFound = false;
        MLog.warn(TAG, "getStationCursorIndex", "station id: " + stationId + ", isMyStation: "
            + isMyStation);
        if (isMyStation) {
            if (null != myStationIdToIndex && myStationIdToIndex.containsKey(stationId)) {
                cursorIndex = myStationIdToIndex.get(stationId);
                isFound = true;
            }
            if (!isFound) {
                MLog.error(TAG, "getStationCursorIndex", "My Station id (" + stationId
                    + ") is not recognized and could not be mapped to a station cursor index.");
                cursorIndex = -2;
            }
        }
        else {
            if (null != stationIdToIndex && stationIdToIndex.containsKey(stationId)) {
                cursorIndex = stationIdToIndex.get(stationId);
                isFound = true;
            }

            if (!isFound) {
                MLog.error(TAG, "getStationCursorIndex", "Station id (" + stationId
                    + ") is not recognized and could not be mapped to a station cursor index.");
                cursorIndex = -1;
            }
        }
        return cursorIndex;
    }

    /**
     * Takes the group from the my-station store first and lets the playing station's flag override
     * it when the ids match; lookups and return codes are as in getStationCursorIndex. stationId
     * must not be null while the service is connected and has a current station.
     */
    public int resolveStationCursorIndex(String stationId) {
        boolean isMyStation = MyStationResolver.hasStation(context, stationId);
        if (playbackHelper != null && playbackHelper.isServiceAvailable()) {
            // the playing station knows best whether it is one of my stations
            Station currStation = playbackHelper.getCurrentStation();
            if (null != currStation && stationId.equals(currStation.getStationId())) {
                isMyStation = currStation.getIsMyStation() == 1 ? true : false;
            }
        }
        int cursorIndex = -1;
        boolean isFound = false;
        MLog.warn(TAG, "getStationCursorIndex", "station id: " + stationId + ", isMyStation: "
            + isMyStation);
        if (isMyStation) {
            if (null != myStationIdToIndex && myStationIdToIndex.containsKey(stationId)) {
                cursorIndex = myStationIdToIndex.get(stationId);
                isFound = true;
            }
            if (!isFound) {
                MLog.error(TAG, "getStationCursorIndex", "My Station id (" + stationId
                    + ") is not recognized and could not be mapped to a station cursor index.");
                cursorIndex = -2;
            }
        }
        else {
            if (null != stationIdToIndex && stationIdToIndex.containsKey(stationId)) {
                cursorIndex = stationIdToIndex.get(stationId);
                isFound = true;
            }

            if (!isFound) {
                MLog.error(TAG, "getStationCursorIndex", "Station id (" + stationId
                    + ") is not recognized and could not be mapped to a station cursor index.");
                cursorIndex = -1;
            }
        }
        return cursorIndex;
    }

    /**
     * Shared by the cover art and the ring. Coordinates are made relative to the dial panel's
     * visible rectangle on screen and compared with the dial centre. Touches inside the inner
     * circle handle the cover art tap, while touches outside it are projected onto the ring and
     * drive the dial. Returns false, letting the event pass, when the panel is hidden, there are
     * no rows, or the touch lies outside its target area.
     */
    private OnTouchListener dialTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (dialPanel.getVisibility() != View.VISIBLE || stationsCursor == null
                || stationsCursor.getCount() <= 0) {
                return false;
            }

            Rect dialPanelRect = new Rect();
            dialPanel.getGlobalVisibleRect(dialPanelRect);
            int left = dialPanelRect.left;
            int top = dialPanelRect.top;

            int x = (int)event.getRawX() - left;
            int y = (int)event.getRawY() - top;

            float deltaX = x - centerX;
            float deltaY = y - centerY;

            // project the touch point onto the dial ring
            float touchRadius = (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            // Scaling the offset to dialRadius keeps the point on the ring, as touchAngle
            // requires.
            float dialX = deltaX / touchRadius * dialRadius + centerX;
            float dialY = deltaY / touchRadius * dialRadius + centerY;

            int action = event.getActionMasked();

            // A cover art tap needs both press and release inside the inner circle, and moves
            // inside it are swallowed while pressed. Other inner events fall through to the action
            // switch below.
            if (touchRadius < innerRadius) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dialPressed = true;
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (dialPressed) {
                            viewCoverArt();
                            dialPressed = false;
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (dialPressed) {
                            return true;
                        }
                        break;
                }
            }
            else {
                // Leaving the inner circle cancels the tap, and ring touches are blocked while
                // audio is restricted.
                dialPressed = false;

                if (isAudioRestricted()) {
                    MilkToast.makeToastFromResId(getContext(), R.string.bt_not_play_relay,
                        Toast.LENGTH_SHORT).show();
                    return true;
                }
            }

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // In the full-size layout each gesture is also forwarded, and a new gesture
                    // starts as single-touch.
                    if (fullSizeLayout) {
                        multiTouch = false;
                        dialActionListener.onDialTouchEVT(event);
                    }

                    if (v.getId() == R.id.mr_dial_cover_art) {
                        if (touchRadius < innerRadius) {
                            return false;
                        }

                        dialActionListener.setSwipeDisable();

                        // Both targets start the gesture as a direct touch at the projected point,
                        // relative to the centre.
                        startDialTouch(dialX - centerX, dialY - centerY, true);
                    } else if (v.getId() == R.id.mr_dial_border) {
                        // Ring touches more than 10 dp beyond the border radius are ignored and
                        // returned as unhandled.
                        int tmpWidthDpThreshold = 10;
                        if (touchRadius > (borderRadius + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            tmpWidthDpThreshold, getResources().getDisplayMetrics()))) {
                            return false;
                        }

                        if (isAudioRestricted()) {

                            return true;
                        }

                        dialActionListener.setSwipeDisable();

                        startDialTouch(dialX - centerX, dialY - centerY, true);
                    }

                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    if (fullSizeLayout) {
                        multiTouch = true;
                        dialActionListener.onDialTouchEVT(event);
                    }
                    break;
                // Release ends the gesture and re-enables swiping. Unless it was a multi-touch in
                // the full-size layout, it logs a click with the current station and track; the
                // map stays empty when either is missing or reading them throws.
                case MotionEvent.ACTION_UP:
                    MLog.warn(TAG, "onTouch", "ACTION_UP");

                    dialActionListener.setSwipeEnable();

                    handleSelectorTouchUp(false);
                    if (fullSizeLayout && multiTouch) {
                        dialActionListener.onDialTouchEVT(event);
                    }
                    else {
                        HashMap<String, String> item = new HashMap<String, String>();

                        try {

                            Station station = null;
                            Track track = null;
                            station = playbackHelper.getCurrentStation();
                            track = playbackHelper.getCurrentTrack();

                            if (station != null && track != null) {
                                if (station != null) {
                                    item.put("StationType", station.getStationType());
                                    item.put("StationName", station.getStationName());
                                    item.put("StationID", station.getStationId());
                                    item.put("GenreName", station.getGenre());
                                    item.put("GenreId", station.getGenreId());
                                }

                                item.put("TrackName", track.getTrackTitle());
                                item.put("TrackID", track.getTrackId());
                                item.put("TrackArtistName", track.getArtistName());
                                item.put("TrackArtistID", track.getArtistId());

                            }
                        } catch (Exception ex) {
                            MLog.debug(TAG, "onTouch", ex.toString() + "");
                        }

                        SubmitLog.getInstance(activity).logClickEvent("1010", "2140", item);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    // Multi-touch moves in the full-size layout go to the host, and moves are
                    // ignored while audio is restricted; otherwise both targets follow the finger
                    // as direct touches.
                    if (fullSizeLayout && multiTouch) {
                        dialActionListener.onDialTouchEVT(event);
                    }
                    else if (isAudioRestricted()) {
                    }
                    else {
                        if (v.getId() == R.id.mr_dial_cover_art) {
                            MLog.warn(TAG, "onTouch", "ACTION_MOVE mr_dial_cover_art");
                            moveDialTouch(dialX - centerX, dialY - centerY, true);
                        } else if (v.getId() == R.id.mr_dial_border) {
                            MLog.warn(TAG, "onTouch", "ACTION_MOVE mr_dial_border");
                            moveDialTouch(dialX - centerX, dialY - centerY, true);
                        }
                    }

                    break;
            }
            // Every other event is consumed.
            return true;
        }
    };

    /**
     * With prefetch on, play requests go to the host at once; with it off, they are debounced by
     * 300 ms.
     */
    public void setPrefetch(boolean prefetchOn) {
        prefetchEnabled = prefetchOn;
    }

    public void setDialCtrlAnim(boolean ctrl) {
        dialCtrlAnim = ctrl;
    }

    public boolean isDialTouching() {
        return dialTouching;
    }

    /**
     * Acts only during a gesture, so a second call does nothing.
     */
    public void endDialTouch() {
        if (dialTouching) {
            handleSelectorTouchUp(false);
        }
    }

    /**
     * Ends a gesture. dialApply true skips the two-argument onDialTouchUp, for selections applied
     * from the spinner or the empty my-stations label; false reports the last selected station and
     * track. The indicator animation restarts, and the labels return to full alpha while the panel
     * is visible.
     */
    private void handleSelectorTouchUp(boolean dialApply) {
        MLog.warn(TAG, "handleSelectorTouchUp", "start!");
        dialTouching = false;


        if (!dialApply) {
            dialActionListener.onDialTouchUp(lastStationId, lastTrackId);
        }

        dialIndicator.startAnimation();

        if (dialPanel.getVisibility() == View.VISIBLE && genreLabels != null)
            setGenreLabelsAlpha(1.0f);
    }

    public void setMobileKeyboardCovered(int id) {
        mobileKeyboardCovered = id;
    }

    /**
     * Leaves the selected label alone; while no label has been selected yet, no label changes.
     */
    private void setGenreLabelsAlpha(float alpha) {
        for (int i = 0, mCnt = genreLabels.size(); i < mCnt; i++) {
            ArcTextView curLabel = genreLabels.get(i);
            if (curLabel == null)
                continue;
            if ((selectedGenreLabel != null) && !selectedGenreLabel.equals(curLabel)) {
                curLabel.setAlpha(alpha);
            }
        }
    }

    // Places a genre label on the ring at its angle once it has been laid out.
    private class SegmentPosition implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * segmentIndex is raised by one for each excluded index at or below it.
         */
        int segmentIndex;
        double baseAngle;
        View labelView;
        /**
         * Makes the listener position its label on the first layout pass only, although it stays
         * registered.
         */
        boolean laidOut = false;
        boolean clockwise;
        double angleOffset;
        float labelRadius;

        SegmentPosition(View view, double currentAngle, int index, boolean clockwise2, double offset,
            float margin, int... exclude) {
            labelView = view;
            baseAngle = currentAngle;
            segmentIndex = index;

            if (exclude != null) {
                for (int i : exclude) {
                    if (segmentIndex >= i)
                        segmentIndex = segmentIndex + 1;
                }
            }

            clockwise = clockwise2;
            angleOffset = offset;
            // The stored radius is the given radius minus the label's vertical padding.
            labelRadius = margin - (labelView.getPaddingTop() + labelView.getPaddingBottom());
        }

        @Override
        public void onGlobalLayout() {


            if (!laidOut) {
                laidOut = true;

                // Turns the clockwise centre angle into a screen angle counter-clockwise from the
                // right. With the quarter-turn offset, segment 0 at 0 lands at PI/2, the top, and
                // a segment centred at 1.761 lands at -0.190, just below the right-hand point.
                double currentOffset;
                if (clockwise)
                    currentOffset = -baseAngle;
                else
                    currentOffset = baseAngle;

                currentOffset += angleOffset;


                // Normalises into the open range (-2*PI, 2*PI) without changing the position on
                // the circle.
                if (currentOffset > 0) {
                    while (currentOffset >= (2 * Math.PI))
                    {
                        currentOffset -= 2 * Math.PI;
                    }
                }
                else if (currentOffset < 0) {
                    while (currentOffset <= (-2 * Math.PI))
                    {
                        currentOffset += 2 * Math.PI;
                    }
                }

                // Non-negative offsets and offsets at or below -PI are drawn convex, the rest
                // concave; for example PI/2 (the top) is convex and -PI/2 (the bottom) concave.
                boolean isConvex = (currentOffset >= 0 || currentOffset <= (-Math.PI));

                if (labelView instanceof ArcTextView) {
                    ((ArcTextView)labelView).setIsTextConvex(isConvex);
                }

                // The label centre lies on the ring, pushed out by half the label height, and is
                // then moved from the centre frame into the parent; y is subtracted because screen
                // y grows downwards.
                float offsetX = (float)Math.cos(currentOffset) * labelRadius;
                float offsetY = (float)Math.sin(currentOffset) * labelRadius;

                float halfWidth = labelView.getMeasuredWidth() / 2.0f;
                float halfHeight = labelView.getMeasuredHeight() / 2.0f;

                float heightShiftY = (float)Math.sin(currentOffset) * (labelView.getMeasuredHeight() / 2.0f);
                float heightShiftX = (float)Math.cos(currentOffset) * (labelView.getMeasuredHeight() / 2.0f);

                labelView.setTranslationX(centerX - ((View)coverArtView.getParent()).getLeft()
                    + offsetX - halfWidth + heightShiftX);
                labelView.setTranslationY(centerY - ((View)coverArtView.getParent()).getTop()
                    - offsetY - halfHeight - heightShiftY);

                // The rotation keeps the text upright at the top and bottom: at PI/2 a convex
                // label turns 90 - 90 = 0 degrees, and at -PI/2 a concave one turns -90 + 90 = 0.
                float rotateAngle = isConvex ? 90 : -90;
                rotateAngle += -(float)Math.toDegrees(currentOffset);
                labelView.setRotation(rotateAngle);
            }
        }
    }

    public String getLastSelectedStationId() {
        return lastStationId;
    }

    public String getLastSelectedCoverArtUrl() {
        return lastCoverArtUrl;
    }

    public String getLastSelectedTrackId() {
        return lastTrackId;
    }

    /**
     * Opens a viewer by action with the last cover URL, which may be null; FLAG_ACTIVITY_NEW_TASK
     * lets the start work from a context that is not an Activity.
     */
    private void viewCoverArt() {

        Intent i = new Intent();
        i.setAction("com.samsung.radio.ACTION_VIEW_COVER_ART");
        i.putExtra("image_url", lastCoverArtUrl);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Ids keyed by a running counter in the order they were added; selectRadioStation adds one on
     * every change it accepts, and only clearStoredStationIds empties the map.
     */
    private HashMap<Integer, String> storedStationIds = new HashMap<Integer, String>();
    private int nextStoredIndex = 0;

    public void addStoredStationId(String stationId) {
        storedStationIds.put(nextStoredIndex, stationId);
        nextStoredIndex++;
    }

    public void clearStoredStationIds() {
        storedStationIds.clear();
        nextStoredIndex = 0;
    }

    /**
     * Searches the values one by one, so the cost grows with every id stored since the last
     * clearStoredStationIds.
     */
    public boolean hasStoredStationId(String stationId) {
        return storedStationIds.containsValue(stationId);
    }

    /**
     * Copy of one selection for the debounced play request, so the handler reports the values as
     * they were when the request was queued, even if later selections change the fields.
     */
    private static class RequestPlayMsg {
        int cursorIndex;
        String stationId;
        String stationType;
        String trackId;
        boolean isMyStation;
        boolean forceRequest;

        public RequestPlayMsg(int cursorIndex, String stationId, String stationType,
            String trackId, boolean isMyStation, boolean forceRequest) {
            super();
            this.cursorIndex = cursorIndex;
            this.stationId = stationId;
            this.stationType = stationType;
            this.trackId = trackId;
            this.isMyStation = isMyStation;
            this.forceRequest = forceRequest;
        }
    }
}
