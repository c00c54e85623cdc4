/*
 * Sends the track ids that scroll into view on a ListView to the service helper for verification,
 * and sends each id at most once per helper. initVerifyTrackHelper must run first. It takes the
 * map from list position to track id and installs a scroll listener. The listener records the
 * visible range in onScroll. It calls verifyTracks when scrolling stops, or during an idle scroll
 * whose on-screen ids differ from the set the last verifyTracks call recorded. verifyTracks reads
 * the recorded range, skips ids already sent and sends the rest with the chosen verify type.
 */
package com.samsung.radio.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.util.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class VerifyTrackHelper {
    public static String LOG_TAG = "VerifyTrackHelper";

    /**
     * Verify type codes, passed unchanged to the service helper's verifyTracks call.
     */
    public static final int VERIFY_FAVORITE = 0;
    public static final int VERIFY_HISTORY  = 1;
    public static final int VERIFY_PLAYLIST_SONGS  = 2;

    private MilkServiceHelper mServiceHelper;
    /**
     * List position to track id. Both the scroll listener and verifyTracks read it, and
     * setDisplayedMap can replace it after init.
     */
    private HashMap<Integer, String> mDisplayedMap;
    private ListView mListView;
    private Activity mActivity;
    private int mVerifyType;
    /**
     * Visible range last reported by onScroll. verifyTracks checks positions mFirstVisibleItem
     * through mFirstVisibleItem + mVisibleItemCount - 1.
     */
    private int mFirstVisibleItem = 0;
    private int mVisibleItemCount = 0;
    /**
     * Every id ever sent. Nothing removes entries, so a helper sends an id at most once.
     */
    private HashSet<String> mVerifiedSet = new HashSet<String>();
    /**
     * Ids newly sent by the latest verifyTracks call, compared with the on-screen set in onScroll.
     */
    private HashSet<String> mPreviousScreenTrackIdSet = new HashSet<String>();
    /**
     * Starts idle so that onScroll can trigger verification before the first scroll state change.
     */
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private boolean mIsInitVerifyTrackHelper = false;

    public VerifyTrackHelper() {
        mFirstVisibleItem = 0;
        mVisibleItemCount = 0;
    }

    public static interface VerifyAdapter {
        public HashMap<Integer, String> getDisplayedMap();
    }

    public void setDisplayedMap(HashMap<Integer, String> displayedMap) {
        mDisplayedMap = displayedMap;
    }

    /**
     * Takes the map from the adapter only once; setDisplayedMap is the only way to replace it
     * afterwards.
     */
    public void initVerifyTrackHelper(Activity activity, MilkServiceHelper serviceHelper, ListView listView, VerifyAdapter verifyAdapter, int verifyType) {
        if (!mIsInitVerifyTrackHelper) {
            mServiceHelper = serviceHelper;
            mDisplayedMap = verifyAdapter.getDisplayedMap();
            mListView = listView;
            mActivity = activity;
            mVerifyType = verifyType;
            mListView.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    mScrollState = scrollState;
                    MLog.debug(LOG_TAG, "setOnScrollListener", "VerifyTrackHandler scrollState: " + scrollState );
                    // When a scroll stops, the range recorded by the last onScroll is verified.
                    if (mScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                        MLog.debug(LOG_TAG, "onScrollStateChanged", "VerifyTrackHandler verifyTrack Trigger");
                        verifyTracks();
                    }
                    // Starting a touch scroll takes focus away from the activity's focused view.
                    if (OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                        View view1 = mActivity.getCurrentFocus();
                        if ( view1 != null ) {
                            view1.clearFocus();
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    MLog.debug(LOG_TAG, "onScroll", "VerifyTrackHandler enterance");
                    // Skipped during a fling or touch scroll, but the range is still recorded
                    // below so that the transition to idle verifies the latest positions.
                    if (mScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                        HashSet<String> tempFirstSet = new HashSet<String>();

                        //find current displayed TrackIDs on screen
                        int first = mListView.getFirstVisiblePosition();
                        int end = mListView.getLastVisiblePosition();
                        for (int i = first; i <= end; i++) {
                          // An empty map leaves the set empty, and that still counts as a change
                          // if the last recorded set was non-empty.
                          if ( mDisplayedMap.size() == 0 ) {
                            break;
                          }
                          if (mDisplayedMap.containsKey(i))  {
                            tempFirstSet.add(mDisplayedMap.get(i));
                          }
                        }
                        // The verify track matching condition is when the previous screen displayed Tracks are not ever the same as current screen displayed by comparing the TrackID Hashset
                        if (!mPreviousScreenTrackIdSet.equals(tempFirstSet)) {
                            MLog.debug(LOG_TAG, "onScroll", "VerifyTrackHandler verifyTrack Trigger");
                            // Stored before the call because verifyTracks reads these fields, not
                            // arguments.
                            mFirstVisibleItem = firstVisibleItem;
                            mVisibleItemCount = visibleItemCount;
                            verifyTracks();
                        }
                    }
                    mFirstVisibleItem = firstVisibleItem;
                    mVisibleItemCount = visibleItemCount;
                }
            });
            mIsInitVerifyTrackHelper = true;
        }
    }

    private void verifyTracks() {
        ArrayList<String> checkTrackIdArray = new ArrayList<String>();
        String checkTrackId;
        // Cleared even when nothing new gets sent, so the next idle onScroll compares against an
        // empty set.
        mPreviousScreenTrackIdSet.clear();
        // Example: mFirstVisibleItem 3 and mVisibleItemCount 4 check positions 3, 4, 5 and 6.
        for (int i = 0; i < mVisibleItemCount; i++) {
            int visibleListPos = mFirstVisibleItem + i;
            checkTrackId = mDisplayedMap.get(visibleListPos);
           if (mVerifiedSet.contains(checkTrackId) == false) {//if the verified HashSet doesn't contain the newTrackId
               checkTrackIdArray.add(checkTrackId);
               mVerifiedSet.add(checkTrackId);
               mPreviousScreenTrackIdSet.add(checkTrackId);
           }
        }

        // The service is not called when every visible id was already sent.
        if (!checkTrackIdArray.isEmpty()) {
            MLog.debug(LOG_TAG, "verifyTracks", "VerifyTrackHandler trackIds: " + checkTrackIdArray.toString());
     		mServiceHelper.verifyTracks(null, checkTrackIdArray, mVerifyType);
        }
    }
}
