/*
 * A station picker bar that shows the selected station's name and opens a SpinnerDialog listing
 * stations. swapCursor stores a station cursor and, for one cursor id, posts a message so
 * rebuildItems turns its rows into headers and station entries on the main thread. A click opens
 * the dialog with those entries, and a pick updates the label and reports the row to
 * OnSpinnerSelected. Every method shares one cursor and moves its position, so a method that reads
 * "the current row" depends on the move made just before it. touchDown and touchUp animate the
 * label between a small and a large text size.
 */
package com.samsung.radio.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.radio.R;
import com.samsung.common.model.DropDownItem;
import com.samsung.common.model.Track;
import com.samsung.common.preferences.Pref;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkToast;
import com.samsung.common.util.MilkUtils;
import com.samsung.radio.constant.RadioConstants;
import com.samsung.radio.dialog.SpinnerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RequestSpinnerView extends RelativeLayout implements RadioConstants {

    private Context 			context;
    private static final String TAG = RequestSpinnerView.class.getSimpleName();
    
    /**
     * Row of the cursor that is currently shown; -1 until setSpinnerInfo or a dialog pick sets it.
     * It is passed to SpinnerDialog.newInstance as the selected entry.
     */
    private int selectedCursorIndex = -1;
    private LinearLayout spinnerContainer;
    
    private RadioPlaybackServiceHelper playbackHelper;

    private Activity activity;
    private OnSpinnerSelected selectedListener;
    private SpinnerDialog.OnItemClickListener itemClickListener;
    
    /**
     * Shared by every method; most of them call moveToPosition on it, so reads that use the
     * current row rely on the move made just before.
     */
    private Cursor cursor;
    /**
     * Maps a cursor row to that row's position in dropDownItems; rebuildItems fills it.
     */
    private Map<Integer, Integer> positionByCursorIndex;
    
    private SpinnerDialog spinnerDialog;
    private ArrayList<DropDownItem> dropDownItems;

    private String stationId;
    private String stationType;
    private float smallTextSize;
    private float largeTextSize;
    private float density;

    /**
     * Keeps touchDown and touchUp from acting twice in a row; each acts only when this flag
     * changes state.
     */
    private boolean pressed = false;
    
    private Handler handler;

    private String songTitle = "";
    private String artistName = "";
    
    /**
     * True while rebuildItems runs; the click listener does not open the dialog while it is set.
     */
    private boolean building = false;

    public interface OnSpinnerSelected {
        /**
         * @param cursorPosition An Adapter Cursor Index.
         * @param stationId Station ID
         * @param stationType Station Type.
         * @param trackId Track ID.
         * @param stationName Station Name.
         * @param genreName Genre Name.
         * @param isMyStation Whether the station is one of my stations.
         */
        void onSpinnerItemSelected(int cursorPosition, String stationId, String stationType, String trackId, String stationName, String genreName, boolean isMyStation);
    }

    public RequestSpinnerView(Context context, Activity activity, OnSpinnerSelected selectedListener) {
        super(context);
        this.activity = activity;
        this.context = context;
        this.selectedListener = selectedListener;
        // The click listener uses this helper to refuse to open the dialog during an ad or
        // interruption.
        this.playbackHelper = RadioPlaybackServiceHelper.getSharedHelper(this.context);
        initViews();
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        addView(MilkUtils.getThemedInflater(context).inflate(2130968827, null), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        smallTextSize = context.getResources().getDimensionPixelSize(2131362828);
        largeTextSize = context.getResources().getDimensionPixelSize(2131361936);

        // Message 0 rebuilds from the cursor field as it is when the message is handled, not when
        // it was sent. If clearCursor ran in between, rebuildItems sees null and returns.
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case 0:
                        rebuildItems(cursor);
                        break;
                }

            }

        };
        spinnerContainer = (LinearLayout)findViewById(R.id.mr_control);
        density = context.getResources().getDisplayMetrics().density;
        setupListeners();
    }

    /**
     * Copies the cursor's current row into item, so the caller must position the cursor first;
     * cursorIndex records that position.
     */
    private void bindStationItem(DropDownItem item, Cursor cursor) {
        item.stationType = cursor.getString(cursor.getColumnIndex("station_type"));
        item.name = cursor.getString(cursor.getColumnIndex("station_station_name"));
        item.ordinal = cursor.getInt(cursor.getColumnIndex("station_ordinal"));
        item.stationId = cursor.getString(cursor.getColumnIndex("station_id"));
        item.trackId = cursor.getString(cursor.getColumnIndex("station_track_id"));
        item.stationTag = cursor.getInt(cursor.getColumnIndex("station_tag"));
        item.type = DropDownItem.STATION;
        item.cursorIndex = cursor.getPosition();
    }

    @SuppressLint("UseSparseArrays")
    private void rebuildItems(Cursor cursor) {
        building = true;
        if(cursor == null || cursor.isClosed()) {
            // The flag is cleared before the early return, so a missing cursor does not leave
            // clicks blocked.
            building = false;
            return;
        }

        if(dropDownItems == null) {
            dropDownItems = new ArrayList<DropDownItem>();
        } else {
            dropDownItems.clear();
        }

        if(positionByCursorIndex == null) {
            positionByCursorIndex = new HashMap<Integer, Integer>();
        } else {
            positionByCursorIndex.clear();
        }

        // Holds the genre of the last header added; it starts as the my-station header text, so
        // the first genre always differs from it unless the names match.
        String lastHeader = null;

        boolean hasMyStation = false;
        //check mystation
        if(cursor.moveToFirst()) {
            do {
                if(cursor.getInt(cursor.getColumnIndex("is_mystation")) == 1) {
                    DropDownItem item = new DropDownItem();
                    item.genreName = context.getResources().getString(2131296630);
                    item.type = DropDownItem.HEADER;
                    dropDownItems.add(item);
                    lastHeader = item.genreName;
                    hasMyStation = true;
                    break;
                }
            } while (cursor.moveToNext());
        }

        int index = 0;
        // index is the next position in dropDownItems. It starts at 1 to step past the my-station
        // header, which gets no map entry.
        if(hasMyStation) {
            index = 1;
        }

        //add my station
        if(cursor.moveToFirst()) {
            do {
                if(cursor.getInt(cursor.getColumnIndex("is_mystation")) == 1) {
                    DropDownItem item = new DropDownItem();
                    bindStationItem(item, cursor);
                    item.isMyStation = true;
                    item.isHiddenStation = 1 == cursor.getInt(cursor.getColumnIndex("station_is_hidden"));
                    this.positionByCursorIndex.put(item.cursorIndex, index);

                    dropDownItems.add(item);
                    index++;
                }
            } while (cursor.moveToNext());

            //add non my stations
            cursor.moveToFirst();
            do {
                int isMyStation = cursor.getInt(cursor.getColumnIndex("is_mystation"));
                String stationType = cursor.getString(cursor.getColumnIndex("station_type"));

                // Rows that are my stations were added in the previous pass; hidden rows that are
                // not my stations are left out of the list.
                if(isMyStation != 1 && 1 != cursor.getInt(cursor.getColumnIndex("station_is_hidden"))) {
                    DropDownItem item = new DropDownItem();
                    item.genreName = cursor.getString(cursor.getColumnIndex("genre_name"));
                    // PERSONAL rows get no header and leave lastHeader unchanged, so the genre
                    // after them gets a header only if it differs from the previous header.
                    if(!item.genreName.equalsIgnoreCase("PERSONAL")) {
                        if(lastHeader == null || !lastHeader.equalsIgnoreCase(item.genreName)) {
                            lastHeader = item.genreName;

                            DropDownItem header = new DropDownItem();
                            header.genreName = item.genreName;
                            header.type = DropDownItem.HEADER;
                            this.positionByCursorIndex.put(header.cursorIndex, index);
                            dropDownItems.add(header);
                            index++;
                        }
                    }

                    bindStationItem(item, cursor);
                    item.isMyStation = false;
                    this.positionByCursorIndex.put(item.cursorIndex, index);
                    dropDownItems.add(item);

                    index++;
                }

            } while(cursor.moveToNext());
        }
        building = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending rebuild so none runs after the view leaves the window.
        handler.removeCallbacksAndMessages(null);
    }

    private void setupListeners() {
        itemClickListener = new SpinnerDialog.OnItemClickListener()  {

            @Override
            public void onItemSelected(DropDownItem item) {
                // Picks are ignored after clearCursor, and header entries are ignored as well.
                if (item != null && cursor != null) {
                    if(item.type == DropDownItem.STATION) {
                        selectedCursorIndex = item.cursorIndex;

                        // setFakeView moves the cursor to the picked row, and
                        // setLyricsLabelbyTrackId then reads that row; swapping these calls would
                        // read the wrong row.
                        setFakeView(selectedCursorIndex);
                        setLyricsLabelbyTrackId(selectedCursorIndex);

                        stationId = item.stationId;
                        stationType = item.stationType;

                        // The listener is notified before the dialog is closed and before the
                        // click is logged.
                        selectedListener.onSpinnerItemSelected(selectedCursorIndex, item.stationId, item.stationType, item.trackId, item.name, item.genreName, item.isMyStation);
                        dismissSpinner();
                        SubmitLog.getInstance(context).logPageCustom("1044", "0102");
                    }
                }
            }
        };

        spinnerContainer.setOnClickListener(clickListener);
    }

    /**
     * To Dismiss the Spinner if it's showing.
     */
    public void dismissSpinner() {
        if(spinnerDialog != null) {
            MLog.debug(TAG, "dismissSpinner", "" +  "isResumed : " + spinnerDialog.isResumed());
            // A dialog that is not resumed is neither dismissed nor released, so the reference
            // stays until a later call finds it resumed.
            if(spinnerDialog.isResumed()) {
                spinnerDialog.dismissAllowingStateLoss();
                spinnerDialog = null;
            }
        }
    }

    /**
     * To Check if the Spinner if it's showing.
     * @return whether the Spinner is showing or not.
     */
    public boolean isSpinnerShowing() {
        return  spinnerDialog != null ? spinnerDialog.isResumed() : false;
    }

    /**
     * Toggles whether the Spinner is enabled or not.
     * @param isEnabled true if you want to enable the Spinner.
     */
    public void setEnableSpinner(boolean isEnabled) {
        // When disabled, a tap shows a delayed toast instead of opening the dialog.
        if(isEnabled) {
            spinnerContainer.setOnClickListener(clickListener);
        } else {
            spinnerContainer.setOnClickListener(disabledClickListener);
        }
    }

    /**
     * Sets Spinner's Initial Status.
     * @param stationCursorIndex Station Cursor Index.
     */
    public void setSpinnerInfo(int stationCursorIndex) {
        // Stores the index even when the cursor is null or the row is missing, so a later click
        // still uses it as the selected entry.
        this.selectedCursorIndex = stationCursorIndex;
        if(cursor != null) {
            if(cursor.moveToPosition(stationCursorIndex)) {
                String stationId = cursor.getString(cursor.getColumnIndex("station_id"));
                String stationType = cursor.getString(cursor.getColumnIndex("station_type"));

                // A change of station is seen only after a previous id or type is known; on the
                // first call both are null and nothing is dismissed.
                if ((this.stationId != null && !this.stationId.equalsIgnoreCase(stationId)) ||
                        (this.stationType != null && !this.stationType.equalsIgnoreCase(stationType))) {

                    // The preference defaults to true, so the open dialog is dismissed on a
                    // station change only when the preference is explicitly false.
                    if (!Pref.getBoolean("com.samsung.radio.prefetch.manager.prefetch_delayed", true)) {
                        dismissSpinner();
                    }
                }
                this.stationId = stationId;
                this.stationType = stationType;
            }
            // setFakeView runs even if moveToPosition failed. In that case the label text stays
            // unchanged.
            setFakeView(stationCursorIndex);
            // The cursor is moved again so the lyrics and track reads use this row, and they are
            // skipped when the index has no row.
            if(cursor.moveToPosition(stationCursorIndex)) {
                setLyricsLabelbyTrackId(stationCursorIndex);
            }
        }
    }

    private String getSongTitle() {
        return songTitle;
    }

    private String getArtistName() {
        return artistName;
    }

    /**
     * Reads the row at selectedCursorIndex rather than the argument; if that row cannot be
     * reached, the previous title is kept.
     */
    private void setSongTitle(int cursorIndex) {
        if(cursor!=null && cursor.moveToPosition(selectedCursorIndex)) {
            songTitle  = cursor.getString(cursor.getColumnIndex("track_track_title"));
        }
    }

    private void setArtistName(int cursorIndex) {
        if(cursor!=null && cursor.moveToPosition(selectedCursorIndex)) {
            artistName  = cursor.getString(cursor.getColumnIndex("track_artist_name"));
        }
    }

    /**
     * To Update the Song Name.
     * @param cursorPosition
     */
    public void setLyricsLabelbyTrackId(int cursorPosition) {
        // Reads the track id and has_lyrics from the cursor's current row, so the caller must move
        // the cursor to the station first. hasLyrics is only logged, and the tag becomes the track
        // id, or "" when there is no cursor.
        String trackId = "";
        int hasLyrics = -1;
        if(cursor!= null) {
            trackId = cursor.getString(cursor.getColumnIndex("station_track_id"));
            hasLyrics = cursor.getInt(cursor.getColumnIndex("has_lyrics"));
        }

        setSongTitle(cursorPosition);
        setArtistName(cursorPosition);
        spinnerContainer.setTag(trackId);
        MLog.warn(TAG, "setStationSongArtistLabels", "setStationSongArtistLabels: " + cursorPosition);
        MLog.warn(TAG, "setStationSongArtistLabels", "trackId: " +  trackId+ ", hasLyrics: " + hasLyrics);
    }

    /**
     * Makes the container visible if it was GONE. It then sets the label text and content
     * description from the station row; when the row cannot be reached, the old text stays.
     */
    private void setFakeView(int stationCursorIndex) {
        if(spinnerContainer.getVisibility() == View.GONE) {
            spinnerContainer.setVisibility(View.VISIBLE);
        }

        TextView title = (TextView)spinnerContainer.findViewById(R.id.mr_element_text);
        if(cursor != null && cursor.moveToPosition(stationCursorIndex)) {
            String stationName = cursor.getString(cursor.getColumnIndex("station_station_name"));
            String genre = cursor.getString(cursor.getColumnIndex("genre_name"));
            MLog.warn(TAG, "setFakeView", "stationCursorIndex: " + stationCursorIndex + ", genre: " + genre + ", station name: " + stationName);
            String trimmedTitle = (stationName != null) ? stationName.trim() : "";
            title.setText(trimmedTitle);
            StringBuffer buffer = new StringBuffer();
            // The content description is two resource strings and the trimmed name, joined by ",
            // ".
            buffer.append(context.getResources().getString(2131296495));
            buffer.append(", ");
            buffer.append(context.getResources().getString(2131296467));
            buffer.append(", ");
            buffer.append(trimmedTitle);
            title.setContentDescription(buffer.toString());

        }

    }

    /**
     * Update The cursor for Station Info.
     * @param cursorId
     * @param stationInfoCursor
     */
    public void swapCursor(int cursorId, final Cursor stationInfoCursor) {
        // A null cursor only drops the reference and leaves the container and list as they are.
        // For a non-null cursor, only the matching cursorId triggers a rebuild; any other id
        // replaces the cursor but keeps the entries built from the earlier one. The rebuild is
        // posted, so the list changes after the current main-thread work ends.
        if(stationInfoCursor == null) {
            clearCursor();
        } else {
            setContainerVisibility(View.VISIBLE);
            this.cursor = stationInfoCursor;
            if(cursorId == 2131755020) {
                Message message = Message.obtain();
                message.what = 0;
                handler.sendMessage(message);
            }
        }
    }

    private void setContainerVisibility(int visibility) {
        spinnerContainer.setVisibility(visibility);
    }

    /**
     * Clear the cursor.
     */
    public void clearCursor() {
        // dropDownItems is kept, so the dialog can still open with the old entries, but picks are
        // ignored while the cursor is null.
        this.cursor = null;
    }


    /**
     * Logs the tap and refuses with a toast while an ad or interruption is playing. Otherwise it
     * closes any resumed dialog and opens a new one, but only when the list has entries and no
     * rebuild is running.
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            SubmitLog.getInstance(context).logClickEvent("1010", "2146", null);

            if (playbackHelper != null && playbackHelper.isServiceAvailable()) {
                Track track = playbackHelper.getCurrentTrack();
                if (track != null && track.isAdsOrInterruption()) {
                    MilkToast.makeToastFromResId(RequestSpinnerView.this.getContext(), 2131296530, 0).show();
                    return;
                }
            }

            dismissSpinner();
            if (dropDownItems != null && dropDownItems.size() > 0 && !building) {
                spinnerDialog = SpinnerDialog.newInstance(dropDownItems, selectedCursorIndex);
                spinnerDialog.setItemClickListener(itemClickListener);
                spinnerDialog.show(RequestSpinnerView.this.activity.getFragmentManager(), TAG);
            }
        }
    };

    private OnClickListener disabledClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            MilkToast.showDelayedToast(context, 2131296530, 1000);
        }
    };

    private ValueAnimator expandAnimator;
    private ValueAnimator collapseAnimator;

    /**
     * Below API 19 it returns without setting pressed, so touchUp also does nothing there. Both
     * animators are cancelled first so that only one drives the text size. ValueAnimator.cancel
     * also calls onAnimationEnd, so cancelling a collapse briefly applies the small size and shows
     * the image.
     */
    public void touchDown() {
        //Disable Animation on a Lower API Level Than 19 for Performance
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            MLog.debug(TAG, "touchDown", "Animation Performance is so low that it can not be executed");
            return;
        }
        if(!pressed) {
            pressed = true;

            // 먼저 expand animation이 진행 중이면 종료시킨다.
            if (expandAnimator != null && expandAnimator.isRunning()) {
                expandAnimator.cancel();
            }

            // 또한 collapse animaiton이 진행 중이면 종료시킨다.
            if (collapseAnimator != null && collapseAnimator.isRunning()) {
                collapseAnimator.cancel();
            }

            // Steps run from 1 to 50 and set size = small + step/50 × (large − small). With small
            // 30 px, large 40 px and step 25, the size is 35 px.
            expandAnimator = ValueAnimator.ofInt(1, 50);
            expandAnimator.setInterpolator(new DecelerateInterpolator());
            expandAnimator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int step = (Integer)animation.getAnimatedValue();
                    TextView title = (TextView)spinnerContainer.findViewById(R.id.mr_element_text);
                    ImageView spinnerImage = (ImageView)spinnerContainer.findViewById(R.id.mr_spinner_image);
                    float size = smallTextSize + ((float)step / (float)50) * (largeTextSize - smallTextSize);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                    spinnerImage.setVisibility(View.GONE);
                }

            });
            expandAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    TextView title = (TextView)spinnerContainer.findViewById(R.id.mr_element_text);
                    ImageView spinnerImage = (ImageView)spinnerContainer.findViewById(R.id.mr_spinner_image);
                    // The end listener sets the exact large size, since the last update step or a
                    // cancel may not land on it.
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
                    spinnerImage.setVisibility(View.GONE);
                }
            });
            expandAnimator.start();
        }
    }

    public void touchUp() {
        //Disable Animation on a Lower API Level Than 19 for Performance
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            MLog.debug(TAG, "touchUp", "Animation Performance is so low that it can not be executed");
            return;
        }
        if(pressed) {
            pressed = false;

            // 먼저 expand animaiton이 진행 중이면 종료시킨다.
            if (expandAnimator != null && expandAnimator.isRunning()) {
                expandAnimator.cancel();
            }

            // 또한 collapse animaiton이 진행 중이면 종료시킨다.
            if (collapseAnimator != null && collapseAnimator.isRunning()) {
                collapseAnimator.cancel();
            }

            // This runs the reverse of the expand with an accelerating curve, using size = large −
            // step/50 × (large − small). With small 30, large 40 and step 10, the size is 38 px.
            // At the end it sets the small size and shows the image again.
            collapseAnimator = ValueAnimator.ofInt(1, 50);
            collapseAnimator.setInterpolator(new AccelerateInterpolator());
            collapseAnimator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int step = (Integer)animation.getAnimatedValue();
                    ImageView spinnerImage = (ImageView)spinnerContainer.findViewById(R.id.mr_spinner_image);
                    TextView title = (TextView)spinnerContainer.findViewById(R.id.mr_element_text);
                    float size = largeTextSize - ((float)step / (float)50) * (largeTextSize - smallTextSize);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                    spinnerImage.setVisibility(View.GONE);
                }

            });

            collapseAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    ImageView spinnerImage = (ImageView)spinnerContainer.findViewById(R.id.mr_spinner_image);
                    TextView title = (TextView)spinnerContainer.findViewById(R.id.mr_element_text);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                    spinnerImage.setVisibility(View.VISIBLE);
                }
            });
            collapseAnimator.start();
        }
    }

    public void setMarginForJustForYou(boolean stopServiceButtonOnControlLayer) {
        if(spinnerContainer != null) {
            // The cast requires the container's parent to be a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)spinnerContainer.getLayoutParams();
            if (stopServiceButtonOnControlLayer) {
                // With the flag set, the right margin is the sum of two dimensions; otherwise it
                // is a single dimension.
                lp.rightMargin = context.getResources().getDimensionPixelSize(2131362179)
                        + context.getResources().getDimensionPixelSize(2131362188);
            } else {
                lp.rightMargin = context.getResources().getDimensionPixelSize(2131362199);
            }
            spinnerContainer.setLayoutParams(lp);
        }
    }
}
