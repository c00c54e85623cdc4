/*
 * Shows a preview of the user's stations on the My tab: a title with the total station count, a
 * create-station entry, and a list of at most six stations, or a placeholder when there are none.
 * Calling updateUI restarts a cursor loader, onCreateLoader queries the stations provider, and
 * handleLoadFinished chooses between the placeholder and the list, binds the cursor and then
 * recounts the stations on a background thread. A broadcast receiver registered in the constructor
 * either reloads the list or asks the service helper to fetch stations from the server.
 * stopWaitThread destroys the loader and unregisters that receiver, so it pairs with the
 * constructor.
 */
package com.samsung.my.tab.viewholder;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.provider.resolver.MyStationResolver;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkToast;
import com.samsung.common.util.SimpleSubscriber;
import com.samsung.my.tab.MyTabViewAdapter;
import com.samsung.my.tab.viewholder.element.adapter.MyTabMyStationListAdapter;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements the raw LoaderCallbacks interface, which is why onLoadFinished receives Loader and
 * Object and has to cast them.
 */
public class MyTabStationsViewHolder extends MyTabAbstractViewHolder implements LoaderManager.LoaderCallbacks {
    private Context appContext;

    private RelativeLayout myStationsLayout;
    private TextView titleTextView;
    private LinearLayout createStationLayout;
    private LinearLayout headerLayout;
    private RelativeLayout noContentsLayout;
    private ListView stationListView;

    public MyTabStationsViewHolder(View parent, MyTabViewAdapter.IMyTabViewAdapter adapter) {
        super(parent, adapter);

        appContext = MilkApplication.getContext();
        myStationsLayout = (RelativeLayout) parent.findViewById(R.id.my_stations_title_layout);
        titleTextView = (TextView) parent.findViewById(R.id.title_text);
        createStationLayout = (LinearLayout) parent.findViewById(R.id.create_station_layout);
        noContentsLayout = (RelativeLayout) parent.findViewById(R.id.no_content_layout);
        stationListView = (ListView) parent.findViewById(R.id.mystation_list);
        headerLayout = (LinearLayout) parent.findViewById(R.id.my_stations_header);

        // Tapping the title row opens the full station screen.
        myStationsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTabStationsViewHolder.this.adapter.launchScreen("My Stations", null);
            }
        });

        createStationLayout.setVisibility(View.VISIBLE);
        // The accessibility description puts the button label first and the action name second,
        // joined by a comma.
        createStationLayout.setContentDescription(appContext.getResources().getString(R.string.accessibility_btn) + ", " + appContext.getResources().getString(R.string.create_new_station));
        createStationLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When creation is allowed this opens the create screen; otherwise it shows the
                // toast about the maximum station count.
                if (canCreateStation()) {
                    MyTabStationsViewHolder.this.adapter.launchScreen("Create Station", null);
                } else {
                    showMaxCountToast();
                }
            }
        });

        // Starts in the empty state so nothing shows in the list area until the first load
        // delivers rows.
        showNoContents();

        // One action triggers a local reload and the other a server refresh request; onReceive
        // tells them apart by action string.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.my.tab.update_mystation_list");
        filter.addAction("com.samsung.my.tab.update_mystation_list_from_server");
        // Registered on the application context; stopWaitThread unregisters it on the same
        // context.
        BroadcastCompat.registerReceiver(appContext.getApplicationContext(), filter, updateReceiver);
        MLog.debug("MyTabStationsViewHolder", "MyTabStationsViewHolder", "Register Receiver");
    }

    /**
     * Uses restartLoader rather than initLoader, so each call drops the previous query and runs a
     * fresh one. It does nothing if there is no adapter or loader manager.
     */
    @Override
    public void updateUI() {
        if (adapter != null) {
            LoaderManager loaderManager = adapter.getLoaderManager();
            if (loaderManager != null) {
                loaderManager.restartLoader(R.id.my_stations_view_holder_id, null, this);
            }
        }
    }

    /**
     * A recycled holder reloads so it shows current data rather than whatever it last displayed.
     */
    @Override
    public void onViewRecycled() {
        updateUI();
    }

    /**
     * Tears down what the constructor and updateUI set up: first the loader, then the broadcast
     * receiver.
     */
    @Override
    public void stopWaitThread() {
        if (adapter != null) {
            LoaderManager loaderManager = adapter.getLoaderManager();
            if (loaderManager != null) {
                loaderManager.destroyLoader(R.id.my_stations_view_holder_id);
            }
        }

        BroadcastCompat.unregisterReceiver(appContext.getApplicationContext(), updateReceiver);
        MLog.debug("MyTabStationsViewHolder", "MyTabStationsViewHolder", "unRegister Receiver");
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A null intent has no action to match, so it is ignored.
            if (intent == null) return;

            if (TextUtils.equals("com.samsung.my.tab.update_mystation_list", intent.getAction())) {
                MLog.debug("MyTabStationsViewHolder", "onReceive", "update UI");
                updateUI();

            } else if (TextUtils.equals("com.samsung.my.tab.update_mystation_list_from_server", intent.getAction())) {
                MLog.debug("MyTabStationsViewHolder", "onReceive", "update Station List form server");
                adapter.getServiceHelper().getAllPersonalStations();
            }
        }
    };

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle arg) {
        MLog.debug("MyTabStationsViewHolder", "onCreateLoader", "Starting Loading");
        if (id == R.id.my_stations_view_holder_id) {
            return new CursorLoader(appContext,
                    RadioMediaStore.MyStations.getContentUri(),
                    null, null, null, "mystation_ordinal DESC LIMIT 6");
        } else {
            throw new IllegalArgumentException("loader id not recognized: " + id);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // These casts are safe only because onCreateLoader creates nothing but a CursorLoader.
        handleLoadFinished((Loader<Cursor>) loader, (Cursor) data);
    }

    public void handleLoadFinished(Loader<Cursor> loader, Cursor data) {
        //Cursor data => mystation 리스트를 만들때 사용하는 정보가 모두 들어 있음.
        MLog.debug("MyTabStationsViewHolder", "onCreateLoader", "Loading is finished");
        // A missing loader or cursor falls back to the placeholder and returns before the title
        // count is refreshed.
        if (loader == null || data == null) {
            MLog.debug("MyTabStationsViewHolder", "onLoadFinished", "parameter is empty");
            showNoContents();
            return;
        }

        final int stationsLoaderId = R.id.my_stations_view_holder_id;
        // Results from any other loader id are ignored.
        if (loader.getId() == stationsLoaderId) {
            final int cursorCount = data.getCount();
            MLog.debug("MyTabStationsViewHolder", "onLoadFinished", "Item Count is (" + cursorCount + ")");
            if (cursorCount == 0) {
                showNoContents();
            } else {
                showStationList();
                updateStationList(data);
            }
            // The count comes from a separate query because the loaded cursor is capped at six
            // rows. With nine stations the list shows six while the title shows 9.
            updateTitleCount();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        MLog.debug("MyTabStationsViewHolder", "onCreateLoader", "Loading is reset");
    }

    private void updateTitleCount() {
        // The count is read on the computation scheduler and delivered on the main thread, where
        // the header and title views may be touched.
        Observable.create(new Observable.OnSubscribe<Integer>() {

            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int stationCount = MyStationResolver.getStationCount(appContext);
                MLog.debug("MyTabStationsViewHolder", "updateViewHolderTitle", "call count - " + stationCount);
                subscriber.onNext(stationCount);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Integer>() {

                    @Override
                    public void onNext(Integer stationCount) {
                        String title = appContext.getString(R.string.my_stations);
                        String description = appContext.getResources().getString(R.string.accessibility_rows_btn);
                        // The accessibility format string receives the count, so a count of 3 is
                        // spoken as the title followed by the formatted rows text for 3.
                        headerLayout.setContentDescription(title + ", " + String.format(description, stationCount));

                        // The visible title becomes the resource text followed by " (3)" for three
                        // stations.
                        title += " (" + stationCount + ")";
                        titleTextView.setText(title);
                    }
                });
    }

    /**
     * This and showStationList are exclusive toggles: exactly one of the list and the placeholder
     * is visible after either runs.
     */
    private void showNoContents() {
        MLog.debug("MyTabStationsViewHolder", "setNoContents", "UI set as No Contents");
        stationListView.setVisibility(View.GONE);
        noContentsLayout.setVisibility(View.VISIBLE);
    }

    private void showStationList() {
        MLog.debug("MyTabStationsViewHolder", "setContentWithinMaxCount", "UI set as Within Max Count");
        stationListView.setVisibility(View.VISIBLE);
        noContentsLayout.setVisibility(View.GONE);
    }

    private void updateStationList(Cursor data) {
        // Later loads swap the cursor into the existing adapter; CursorAdapter.changeCursor also
        // closes the old cursor. The first load creates the adapter.
        if (stationListView.getAdapter() != null) {
            MLog.debug("MyTabStationsViewHolder", "updateMyStatationList", "Update List");
            ((CursorAdapter) stationListView.getAdapter()).changeCursor(data);
        } else {
            MLog.debug("MyTabStationsViewHolder", "updateMyStatationList", "New List");
            stationListView.setAdapter(createStationAdapter(data));
        }
        MLog.debug("MyTabStationsViewHolder", "updateMyStatationList", "List Count => " + stationListView.getAdapter().getCount());
        // The list height is always set for five rows, whatever number of rows was loaded.
        adjustListHeight(5);
    }

    private CursorAdapter createStationAdapter(Cursor data) {
        return new MyTabMyStationListAdapter(appContext, data, adapter);
    }

    // Sizes the list so that the given number of rows and their dividers fit
    private void adjustListHeight(int visibleCount) {
        float itemHeight = appContext.getResources().getDimension(R.dimen.my_stations_item_list_height);
        float totalItemHeight = itemHeight * visibleCount;

        ListView listView = stationListView;
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence visibleCount - 1. With 60px rows, 5 rows and 2px
        // dividers: 300 + 4 × 2 = 308px.
        params.height = (int) (totalItemHeight + listView.getDividerHeight() * (visibleCount - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    private boolean canCreateStation() {
        return true;
    }

    /**
     * Shown when the create entry is tapped but creation is refused.
     */
    private void showMaxCountToast() {
        MilkToast.makeToastFromResId(appContext, R.string.viewholder_create_station_max_title, Toast.LENGTH_SHORT).show();
    }
}
