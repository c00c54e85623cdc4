/*
 * Shows the radio stations of one box, with a spinner to switch boxes, a rolling banner and an ad
 * band. onCreate reads the box id and attaches a MilkRadioPresenter, and onCreateView wires the
 * views. The first service connection triggers the initial load, and the presenter reports back
 * through showBanners, showRadioBoxInfo, setLoading and onRequestFailed. Spinner picks and retries
 * reload by box position through the presenter, and tapping a station plays it through the UI
 * worker, closing the activity on success. A touch listener on the list watches vertical drags to
 * slide in the ad band for users without an active subscription.
 */
package com.samsung.store.milkradio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.samsung.common.advertise.AdBannerBand;
import com.samsung.common.feature.IFeatureChangedListener;
import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.model.milkradio.MilkRadioBanner;
import com.samsung.common.model.milkradio.MilkRadioBox;
import com.samsung.common.model.milkradio.MilkRadioBoxInfo;
import com.samsung.common.model.milkradio.MilkRadioStation;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkStateController;
import com.samsung.common.util.UiUtils;
import com.samsung.my.ondevice.adapter.SortSpinnerAdapter;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.radio.fragment.BaseServiceFragment;
import com.samsung.store.common.banner.RollingBanner;
import com.samsung.store.common.widget.AbsRecyclerView;
import com.samsung.store.common.widget.NoNetworkLayout;
import com.samsung.store.common.widget.RecyclerListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MilkRadioFragment extends BaseServiceFragment implements IFeatureChangedListener,
        NoNetworkLayout.RetryListener, MilkRadioView {

    private static final String TAG = MilkRadioFragment.class.getSimpleName();

    /**
     * Box id from the arguments. When it is empty the first load asks the presenter for position
     * -1 instead. It is also used to preselect the matching spinner entry.
     */
    private String boxId;

    /**
     * Set in onCreate and cleared on the first service connection, so the initial load runs once
     * per fragment instance even if the service reconnects.
     */
    private boolean pendingInitialLoad;

    /**
     * Read by showAdBanner, which animates the ad band only while this is false and then sets it
     * true. onCreate starts it at true.
     */
    private boolean bannerShown;

    private View contentView;

    // Milk Radio Presenter
    private MilkRadioPresenter presenter;

    // No network layout
    private NoNetworkLayout noNetworkLayout;

    private ProgressBar progressBar;

    // Rolling Banner
    private RollingBanner rollingBanner;

    // Ad banner
    private AdBannerBand adBanner;

    // Spinner for box titles
    private Spinner boxSpinner;

    // drop down menu button
    private ImageView dropdownButton;

    // station list
    private RecyclerListView stationList;

    // station list adapter
    private MilkRadioStationAdapter stationAdapter;

    /**
     * Drag tracking for CustomItemTouchListener: the anchor y, the latest y and their difference,
     * all in the list's own coordinates.
     */
    private float touchDownY;
    private float touchMoveY;
    private float touchDeltaY;

    /**
     * One instance is added in initStationViews and removed in onDestroy. Holding it in a field
     * lets that same object be removed.
     */
    CustomItemTouchListener touchListener = new CustomItemTouchListener();

    /**
     * Attached to the spinner only after a delay in updateSpinnerItems. Selection changes made
     * before then do not reach the presenter.
     */
    private AdapterView.OnItemSelectedListener spinnerListener;

    /**
     * Constructs new instance of this class.
     * @param radioBoxId the id of box to load on init
     * @return never null
     */
    public static MilkRadioFragment newInstance(String radioBoxId) {
        MilkRadioFragment fragment = new MilkRadioFragment();
        Bundle args = new Bundle();
        // onCreate reads this back with an empty default.
        args.putString("radioBoxId", radioBoxId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags start true on every creation: the first service connection will load, and
        // showAdBanner stays idle.
        pendingInitialLoad = true;
        bannerShown = true;
        // Registers so the ad band can follow subscription changes. It is removed again in
        // onDestroy.
        MilkUIFeature.getInstance().addListener(this);

        Bundle args = getArguments();
        if (args != null) {
            boxId = args.getString("radioBoxId", "");
        }
        // Created in onCreate, which runs before onCreateView, so the presenter already exists
        // when initStationViews hands it to the station adapter and the spinner listener.
        presenter = new MilkRadioPresenter();
        presenter.attachView(this);
        MLog.debug(TAG, "onCreate", "");
    }

    @Override public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        if (noNetworkLayout != null) {
            noNetworkLayout.release();
        }
        // The touch listener is removed only if the list was ever inflated.
        if (stationList != null && touchListener != null) {
            stationList.removeOnItemTouchListener(touchListener);
        }
        MilkUIFeature.getInstance().removeListener(this);
        MLog.debug(TAG, "onDestroy", "");
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View retVal = super.onCreateView(inflater, container, savedInstanceState);
        retVal = inflater.inflate(R.layout.fragment_milk_radio, container, false);
        initBanner(retVal);
        initAdBanner(retVal);
        initStationViews(retVal);

        progressBar = (ProgressBar) retVal.findViewById(R.id.progress_bar);

        noNetworkLayout = (NoNetworkLayout) retVal.findViewById(R.id.no_network_layout);
        contentView = retVal.findViewById(R.id.fragment_content);
        // The host activity must implement NetworkStateController, or this cast throws
        // ClassCastException.
        noNetworkLayout.init((NetworkStateController) getActivity(), this, contentView, false);

        return retVal;
    }

    private void initBanner(View view) {
        rollingBanner = (RollingBanner) view.findViewById(R.id.rolling_banner);
    }

    private void initAdBanner(View view) {
        adBanner = (AdBannerBand) view.findViewById(R.id.ad_view);
        // Visibility follows the subscription feature right away, before any data arrives.
        updateAdBannerVisibility();
    }

    private void initStationViews(View view) {

        boxSpinner = (Spinner) view.findViewById(R.id.radio_box_spinner);
        dropdownButton = (ImageView) view.findViewById(R.id.iv_spinner);
        stationList = (RecyclerListView) view.findViewById(R.id.station_list);

        spinnerListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MLog.debug(TAG, "onItemSelected", "position : " + position);
                // Every selection reported here reloads stations by spinner position, not by box
                // id.
                presenter.loadRadioStationAt(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        dropdownButton.setImageResource(R.drawable.drop_down_menu_bg_selector);
        dropdownButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The arrow image opens the same dropdown as tapping the spinner itself.
                if (boxSpinner != null) {
                    boxSpinner.performClick();
                }
            }
        });
        // Starts empty. showRadioBoxInfo replaces its items once the presenter delivers a box.
        stationAdapter = new MilkRadioStationAdapter(presenter, new ArrayList<MilkRadioStation>());
        stationList.setAdapter(stationAdapter);
        stationList.setOnItemClickListener(
                new AbsRecyclerView.OnItemClickListener() {
                    // Taps are filtered by view holder type, so only station rows start playback.
                    // Any other row type does nothing.
                    @Override
                    public void onItemClick(AbsRecyclerView parent, View view,
                            RecyclerView.ViewHolder holder,
                            int position) {

                        // check if it was radio station click
                        if (holder instanceof MilkRadioStationAdapter.MilkRadioStationViewHolder) {
                            // The clicked position is used directly as the adapter index.
                            MilkRadioStation station = stationAdapter.getItem(position);
                            MilkUIWorker.getInstance().playStationsById(getFragmentManager(),
                                    new IMilkUIWorker() {
                                        @Override
                                        public void showLoadingProgress(boolean isLoading) {}

                                        @Override
                                        public void onWorkerFinished(boolean success,
                                                Bundle bundle) {
                                            // The fragment may be detached by the time the worker
                                            // finishes, so getActivity can be null. On success the
                                            // whole radio activity is closed.
                                            Activity activity = getActivity();

                                            if (activity != null && success) {
                                                activity.finish();
                                            }
                                        }
                                    },
                                    station.getStationId(),
                                    null,
                                    true,
                                    false,
                                    true,
                                    true);
                        }
                    }
                });
        stationList.addOnItemTouchListener(touchListener);
    }

    @Override public void onFeatureChanged(Bundle bundle) {
        MLog.debug(TAG, "onFeatureChanged", "");
        // Re-evaluates ad visibility whenever any feature changes.
        updateAdBannerVisibility();
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override protected void onMilkServiceConnected() {
        super.onMilkServiceConnected();
        if (pendingInitialLoad) {
            pendingInitialLoad = false;
            MLog.debug(TAG, "onMilkServiceConnected", "radioBoxId : " + boxId);
            // With a box id the presenter loads that box. Otherwise position -1 is passed and the
            // choice of box is left to the presenter.
            if (!TextUtils.isEmpty(boxId)) {
                presenter.loadRadioStations(boxId);
            } else {
                presenter.loadRadioStationAt(-1);
            }
        }
    }

    // ----------------------------------------
    // start UI callbacks
    // ----------------------------------------
    /**
     * {@inheritDoc}
     */
    @Override public void showBanners(List<MilkRadioBanner> banners) {
        if (banners != null && banners.size() != 0) {
            // Auto-scroll starts right after the banner list is set.
            rollingBanner.setBannerList(banners, "1062");
            rollingBanner.startAutoScroll();
        } else {
            // A null or empty list hides the banner view.
            rollingBanner.setVisibility(View.GONE);
        }
    }

    /**
     * @param info Never null
     * @param boxList All of available boxes. Always should be loaded up to date.
     */
    @Override
    public void showRadioBoxInfo(MilkRadioBoxInfo info, List<MilkRadioBox> boxList) {
        MLog.debug(TAG, "showContents", "Data size : " + info.getStationList().size());
        // A successful load switches the no-network layout to cached mode.
        noNetworkLayout.setMode(NoNetworkLayout.NoNetworkMode.CACHED);
        stationAdapter.replaceItems(info.getStationList());
        // Only the first call fills the spinner. Later box lists are ignored by
        // updateSpinnerItems.
        updateSpinnerItems(boxList);

        showAdBanner();
    }

    /**
     * {@inheritDoc}
     */
    @Override public void setLoading(boolean isLoading) {
        if (progressBar != null) {
            MLog.debug(TAG, "showLoading", "show - " + isLoading);
            // The null check covers calls made before onCreateView has found the progress bar.
            progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override public void onRequestFailed(int majorError, int minorError, String message) {
        // Update no network layout accordingly
        if (noNetworkLayout != null) {
            // Only the two error codes are shown. The message is not used.
            noNetworkLayout.showError(majorError, minorError);
        }
    }

    // ----------------------------------------
    // end UI callbacks
    // ----------------------------------------

    private void updateSpinnerItems(List<MilkRadioBox> boxes) {
        // The adapter check makes this a one-time setup. For example, with boxes A, B, C and boxId
        // equal to C's id, the titles become the items and position 2 is selected. A boxId
        // matching A or none leaves position 0, and setSelection is skipped because the spinner
        // already shows its first item.
        if (boxes != null && boxSpinner.getAdapter() == null) {
            String items[] = new String[boxes.size()];
            int selectedItemPos = 0;

            for (int i = 0; i < boxes.size(); i++) {
                items[i] = boxes.get(i).getRadioBoxTitle();

                if (!TextUtils.isEmpty(boxId) && boxId.equals(boxes.get(i).getRadioBoxId())) {
                    selectedItemPos = i;
                }
            }

            SortSpinnerAdapter adapter = new SortSpinnerAdapter(MilkApplication.getContext(), items);

            boxSpinner.setAdapter(adapter);

            if (selectedItemPos != 0) {
                boxSpinner.setSelection(selectedItemPos);
            }

            // The listener is attached 500 ms later from the Timer's own background thread.
            // Selection changes within that window, including the one just made, are not passed to
            // the presenter.
            Timer listenerTimer = new Timer();
            listenerTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    boxSpinner.setOnItemSelectedListener(spinnerListener);
                }
            }, 500);
        } else {
            MLog.debug(TAG, "updateSpinnerItems", "spinner already initialized");
        }
    }

    private void updateAdBannerVisibility() {
        if (adBanner != null) {
            // Subscribers never see the ad band; everyone else does. This runs at view creation
            // and on each feature change.
            if (MilkUIFeature.getInstance().isFeatureEnabled(
                    MilkUIFeature.MilkFeature.HasActiveSubscription)) {
                adBanner.setVisibility(View.GONE);
            } else {
                adBanner.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override public void onRetry() {
        // A retry reloads by position 0, not by the box id from the arguments.
        if (noNetworkLayout != null && presenter != null) {
            MLog.debug(TAG, "onRetry", "load radios");
            noNetworkLayout.reset();
            presenter.loadRadioStationAt(0);
        }
    }

    private void showAdBanner() {
        // The flag is set before the subscription check, so a subscriber also uses it up without
        // any animation.
        if (adBanner != null && !bannerShown) {
            bannerShown = true;
            // Ad banner visible

            if (!MilkUIFeature.getInstance().isFeatureEnabled(
                    MilkUIFeature.MilkFeature.HasActiveSubscription)) {
                MLog.debug(TAG, "show", "");
                // Slides the band back to its laid-out position (translationY 0) over 500 ms. The
                // listener only logs when the animation ends.
                adBanner.animate().translationY(0f).setDuration(500)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                MLog.debug(TAG, "show", "animation end");
                            }
                        });
            }
        }
    }

    /**
     * Watches drags on the station list and slides in the ad band on a downward drag. Every path
     * returns false, so it never takes over touches and scrolling and item taps are unaffected.
     */
    class CustomItemTouchListener implements RecyclerView.OnItemTouchListener {

        @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            //Show ad banner when the user drags down on a station list that is long enough to scroll
            if (!MilkUIFeature.getInstance().isFeatureEnabled(
                    MilkUIFeature.MilkFeature.HasActiveSubscription)) {

                if (stationAdapter == null || stationList == null || adBanner == null) {
                    return false;
                }
                // The item count minus one is treated as the number of stations, matching the
                // header height subtracted below. An adapter with a single item gives 0 and stops
                // here.
                int totalStations = stationAdapter.getItemCount() - 1;

                // there is no stations list
                if (totalStations <= 0) {
                    return false;
                }

                int headerHeight = (int) getResources().getDimension(
                        R.dimen.radio_station_list_header_height);
                int stationHeightValue = (int) getResources().getDimension(
                        R.dimen.milk_radio_box_item_height);
                int bottomHeight = (int) getResources().getDimension(
                        R.dimen.radio_station_list_bottom_padding);
                // Example: a 1600 px list with a 200 px header, 100 px bottom padding and a 150 px
                // ad band leaves 1150 px. With 120 px rows, 9 stations need 1080 px and fit, so
                // there is no drag handling. 10 stations need 1200 px, so handling goes on.
                int heightOfScrollStationsArea =
                        stationList.getHeight() - headerHeight - bottomHeight - adBanner.getHeight();

                MLog.debug(TAG, "onInterceptTouchEvent",
                        "heightOfScrollStationsArea : " + heightOfScrollStationsArea
                                + ", totalStationItemsHeight : " + (stationHeightValue
                                * totalStations));

                // list is not long enough to enable scrolling
                if (heightOfScrollStationsArea > totalStations * stationHeightValue) {
                    return false;
                }

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // The down position becomes the anchor for measuring the drag.
                        touchDownY = motionEvent.getY();
                        MLog.debug(TAG, "onInterceptTouchEvent",
                                "action down - y1 : " + touchDownY);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        touchMoveY = motionEvent.getY();
                        touchDeltaY = touchMoveY - touchDownY;
                        MLog.debug(TAG, "onInterceptTouchEvent",
                                "action move -  delta : " + touchDeltaY);

                        // Only moves beyond 20 dp count. Smaller moves keep the old anchor, so a
                        // slow drag adds up until it passes the threshold.
                        if ((Math.abs(touchDeltaY)) > UiUtils
                                .dpToPx(20, MilkApplication.getContext())) {
                            MLog.debug(TAG, "onInterceptTouchEvent",
                                    "y1 : " + touchDownY
                                    +
                                    ", y2 : " + touchMoveY + ", delta : " + touchDeltaY);

                            // A positive delta means the finger moved down the screen, which
                            // reveals the ad band. Upward drags only move the anchor.
                            if (!(touchDeltaY < 0)) {
                                showAdBanner();
                            }

                            // Re-anchoring makes each further 20 dp step a new check.
                            touchDownY = touchMoveY;
                        }
                        break;
                }
            }

            // Returning false leaves every touch to the list itself.
            return false;
        }

        @Override public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

        }
    }
}
