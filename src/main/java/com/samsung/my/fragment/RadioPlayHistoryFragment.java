/*
 * Shows the radio play history, loaded through one LoaderManager loader as at most 500 rows,
 * newest first. The rows go into a RecyclerView, and an empty-text view is shown instead when
 * there are none. The options-menu delete item puts the adapter into select mode. A support
 * ActionMode then shows a select-all header and the selected count, and its delete action passes
 * the selected entries to the radio service. Each finished load refreshes the menu and the
 * selection header and answers a pending "RadioHistory" assistant state. A "RadioHistoryDelete"
 * state opens select mode when there is history.
 */
package com.samsung.my.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.MLog;
import com.samsung.my.fragment.history.PlayHistoryListAdapter;
import com.samsung.radio.R;
import com.samsung.radio.fragment.BaseServiceFragment;
import com.samsung.store.common.widget.SelectableAdapter;

public class RadioPlayHistoryFragment extends BaseServiceFragment implements LoaderManager.LoaderCallbacks<Cursor>, SelectableAdapter.SelectableCallback
{
    public final String tag = "RadioPlayHistoryFragment";

    private RecyclerView recyclerView;
    private View loadingView;
    private TextView emptyView;
    private PlayHistoryListAdapter adapter;
    /**
     * Non-null only while the selection action mode is open; onDestroyActionMode clears it.
     */
    private android.support.v7.view.ActionMode actionMode;

    /**
     * The only loader id this fragment creates or accepts; the loader callbacks throw
     * IllegalArgumentException for any other id.
     */
    private final static int LOAD_NAP_ALBUM = 2131755051;

    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks;

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data)
    {
        handleLoadedCursor(loader, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        loaderCallbacks = this;
        // The loader is started in onCreate, but its results are written into the adapter and
        // views built in onCreateView.
        getLoaderManager().initLoader(LOAD_NAP_ALBUM, null, loaderCallbacks);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.option_material, menu);

        MenuItem menuDelete = menu.findItem(R.id.menu_option_delete);
        menuDelete.setVisible(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        MenuItem menuEdit = menu.findItem(R.id.menu_option_delete);

        // Hides delete when the list is empty. handleLoadedCursor calls invalidateOptionsMenu
        // after each load so this is re-evaluated.
        if (adapter != null && adapter.getItemCount() > 0) {

            menuEdit.setVisible(true);

        } else {
            menuEdit.setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = true;

        final int itemId = item.getItemId();
        switch (itemId) {
        case R.id.menu_option_delete:

            // Only switches the adapter into select mode; the action-mode header is built in
            // onSelectModeChanged.
            adapter.setSelectMode(true);

            break;

        default:
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Without a container no view is inflated, and the list, the empty text and the adapter
        // are not created.
        if (container == null) {
            return null;
        }

        MLog.debug(tag, "onCreateView", "onCreateView container: " + container);
        View v = inflater.inflate(R.layout.my_tabfragment_plays_history_fragment, container, false);
        loadingView = v.findViewById(R.id.loading_progress_container);
        recyclerView = (RecyclerView) v.findViewById(R.id.playhistory_listview);

        adapter = new PlayHistoryListAdapter(getActivity(), getActivity().getFragmentManager(), null, this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        emptyView = (TextView) v.findViewById(R.id.empty_text);

        return v;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle)
    {
        if (id == LOAD_NAP_ALBUM) {
            MLog.debug(tag, "onCreateLoader", "PlayHistory_onCreateLoader");
            return createPlayHistoryLoader();
        }
        throw new IllegalArgumentException("loader id not recognized: " + id);
    }

    public void handleLoadedCursor(Loader<Cursor> loader, Cursor cursor)
    {
        boolean hasData = true;

        int loadId = loader.getId();

        if (loadId == LOAD_NAP_ALBUM) {
            MLog.debug(tag, "onLoadFinished", "PlayHistory_onLoadFinished position: " + cursor.getPosition());

            // get item count,
            int count = cursor.getCount();
            // An empty result is not passed to the adapter, so changeCursor runs only when there
            // are rows. The empty text replaces the list, and any open selection mode is finished.
            if (count > 0) {
                adapter.changeCursor(cursor);
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

            } else {
                hasData = false;
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

                if (actionMode != null) {
                    actionMode.finish();
                }

            }

            getActivity().invalidateOptionsMenu();

            // Only a pending "RadioHistory" state is answered. On its last state an NLG request
            // reports Exist as "yes" or "no" from hasData, and the state then gets code 0 whether
            // or not rows exist.
            boolean hasState = IAManager.getInstance().hasState();
            MLog.debug(tag, "onLoadFinished", "hasStateInProgress : " + hasState);
            if (hasState) {
                String stateId = IAManager.getInstance().getState().getStateId();

                if ("RadioHistory".equals(stateId)) {

                    if (IAManager.getInstance().getState().isLastState()) {
                        IAManager.getInstance().requestNlg(new NlgRequestInfo("RadioHistory").addScreenParam("RadioHistory", "Exist", hasData ? "yes" : "no"), 0);
                    }

                    IAManager.getInstance().respondIfCurrent(stateId, 0);

                }
            }
        } else {
            throw new IllegalArgumentException("loader id not recognized: " + loadId);
        }

        // Resets the header to the untitled state after every load. If an empty load already
        // finished the action mode, onDestroyActionMode has cleared actionMode and this does
        // nothing.
        updateSelectionHeader(0);

    }

    @Override
    public void onLoaderReset(Loader loader)
    {
        int loadId = loader.getId();
        if (loadId == LOAD_NAP_ALBUM) {
            MLog.debug(tag, "onLoadFinished", "PlayHistory_onLoaderReset");
            // Drops the adapter's reference to the cursor the loader is about to invalidate.
            adapter.swapCursor(null);
            showLoading(false);
        } else {
            throw new IllegalArgumentException("loader id not recognized: " + loadId);
        }
    }

    private Loader<Cursor> createPlayHistoryLoader()
    {
        // The sort clause has "LIMIT 500" appended, so the query returns at most 500 rows ordered
        // by playhistory_date, newest first.
        return RadioMediaStore.PlayHistoryTracks.loadHistory(getActivity(), null, null, null, "playhistory_date DESC LIMIT 500");
    }

    public void showLoading(boolean value)
    {
        // Before onCreateView, or when it returned null, there is no loading view; the call only
        // logs and returns.
        if (loadingView == null) {
            MLog.error(tag, "showLoading", "loading is null");
            return;
        }
        if (value) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);

        }
    }

    @Override
    public void onSelectModeChanged(boolean isSelectMode)
    {
        MLog.debug(tag, "onSelectAllModeChanged", "isSelectMode : " + isSelectMode);

        if (isSelectMode) {
            // The host must be a BaseAppCompatActivity to start the support action mode. A false
            // value does nothing here; leaving select mode is done in onDestroyActionMode.
            actionMode = ((BaseAppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);

            // Inflate a custom view resource
            View customView = LayoutInflater.from(getActivity()).inflate(R.layout.header_select_all, null);
            TextView textViewTitle = (TextView) customView.findViewById(R.id.title);
            textViewTitle.setText(R.string.select_tracks);

            CheckBox checkAll = (CheckBox) customView.findViewById(R.id.ch_selectall);
            checkAll.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    CheckBox checkBox = (CheckBox) v;
                    checkBox.isChecked();

                    // The toggle follows the adapter's selection state, not the checkbox's own
                    // state, and then sets the box to match. When every row is already selected, a
                    // tap clears them all.
                    if (adapter.isAllSelected()) { // all select mode
                        adapter.deselectAll();
                        checkBox.setChecked(false);

                    } else {
                        adapter.selectAll();
                        checkBox.setChecked(true);
                    }
                }
            });

            actionMode.setCustomView(customView);
        }
    }

    @Override
    public void onSelectAllChanged(boolean isSelectedItem)
    {
        //Do nothing
    }

    @Override
    public void onSelectedCountChanged(int itemCount)
    {
        updateSelectionHeader(itemCount);
    }

    /**
     * Runs when the adapter reports a new count and after each load, and does nothing when no
     * action mode is open. With 3 rows selected the title shows "3" and delete is visible; with 0
     * the title goes back to the select-tracks text and delete is hidden.
     */
    private void updateSelectionHeader(int selectedItemCount)
    {
        if (actionMode != null) {
            View customView = actionMode.getCustomView();
            TextView textViewTitle = (TextView) customView.findViewById(R.id.title);
            Menu menu = actionMode.getMenu();
            MenuItem delete = menu.findItem(R.id.menu_option_delete);
            CheckBox checkAll = (CheckBox) customView.findViewById(R.id.ch_selectall);

            checkAll.setChecked(adapter.isAllSelected());

            if (selectedItemCount != 0) {
                textViewTitle.setText(String.valueOf(selectedItemCount));
                delete.setVisible(true);
            } else {
                textViewTitle.setText(getString(R.string.select_tracks));
                delete.setVisible(false);
            }
        }

    }

    private ActionMode.Callback actionModeCallback = new ActionMode.Callback()
    {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu)
        {
            MenuInflater menuInflater = mode.getMenuInflater();
            menuInflater.inflate(R.menu.option_material, menu);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu)
        {
            // Returning false reports that the menu was not changed here; visibility is controlled
            // from updateSelectionHeader.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item)
        {
            boolean result = true;
            switch (item.getItemId()) {
            case R.id.menu_option_delete:
                // Passes the adapter's selected histories with a null first argument, then
                // finishes the mode, which also leaves select mode.
                getRadioService().deletePlayHistory(null, adapter.getSelectedHistories());
                mode.finish();
                break;

            default:
                result = false;
                break;
            }
            return result;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode)
        {
            // Every way of closing the action mode, including back or the finish calls above,
            // clears the field and takes the adapter out of select mode.
            actionMode = null;

            adapter.setSelectMode(false);
        }
    };

    @Override
    public void onStateReceived(State state)
    {
        boolean hasData = false;

        String stateId = state.getStateId();
        MLog.debug(tag, "onStateReceived", "stateId : " + stateId);

        if ("RadioHistoryDelete".equals(stateId)) {

            // Select mode is only entered when rows exist. The NLG request reports Exist as "yes"
            // or "no", and the state is answered with 0 when there is data and 1 when there is
            // none. Any other state id is ignored.
            if (adapter.getItemCount() > 0) {
                hasData = true;

                adapter.setSelectMode(true);
            }
            IAManager.getInstance().requestNlg(new NlgRequestInfo("RadioHistoryDelete").addScreenParam("RadioHistory", "Exist", hasData ? "yes" : "no"), 0);
            IAManager.getInstance().respondIfCurrent(stateId, hasData ? 0 : 1);
        }
    }
}
