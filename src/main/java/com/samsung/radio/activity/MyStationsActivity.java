/*
 * Lists the user's saved stations from the content provider through a loader and shows an empty
 * view when there are none. onCreate builds the list with an adapter that has no cursor yet, then
 * starts the loader. onLoadFinished hands each new cursor to the adapter, toggles the empty view
 * and then answers a pending MyStations assistant state. The spoken reply reads the empty view's
 * visibility, so that step must stay after the toggle.
 */
package com.samsung.radio.activity;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.radio.R;
import com.samsung.radio.view.mainoption.mystation.MyStationsAdapter;
import com.samsung.store.common.widget.SelectableAdapter;

public class MyStationsActivity extends BaseBlurActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        SelectableAdapter.SelectableCallback {

    private MyStationsAdapter adapter;

    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_stations);

        emptyView = findViewById(R.id.my_stations_empty);
        RecyclerView listView = (RecyclerView) findViewById(R.id.my_stations_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no cursor, so rows appear only after the loader's first result
        // reaches onLoadFinished.
        adapter = new MyStationsAdapter(this, null, this);
        listView.setAdapter(adapter);

        getLoaderManager().initLoader(R.id.my_stations_loader, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Sorting by mystation_ordinal in descending order puts the highest ordinal at the top of
        // the list.
        return new CursorLoader(this, RadioMediaStore.MyStations.getContentUri(), null, null, null, "mystation_ordinal DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
        // A null cursor counts the same as an empty one, so the empty view shows for both.
        emptyView.setVisibility(data == null || data.getCount() == 0 ? View.VISIBLE : View.GONE);
        // The voice assistant's MyStations state is answered once the stations are known, with a spoken
        // reply when it is the last state.
        if (IAManager.getInstance().isCurrentState("MyStations")) {
            if (getIntent().getBooleanExtra("isLastState", false)) {
                IAManager.getInstance().requestNlg(new NlgRequestInfo("MyStations").addScreenParam("MyStations", "Exist",
                        emptyView.getVisibility() == View.VISIBLE ? "no" : "yes"), 0);
            }
            IAManager.getInstance().respondIfCurrent("MyStations", 0);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Dropping the cursor here keeps the adapter from reading one the loader is about to
        // close.
        adapter.swapCursor(null);
    }

    /**
     * The adapter's selection callbacks need no action on this screen.
     */
    @Override
    public void onSelectModeChanged(boolean selectMode) {
    }

    @Override
    public void onSelectAllChanged(boolean allSelected) {
    }

    @Override
    public void onSelectedCountChanged(int count) {
    }
}
