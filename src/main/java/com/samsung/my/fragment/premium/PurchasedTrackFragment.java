/*
 * Shows the user's purchased tracks from a content-provider query and lets them multi-select rows
 * to play, add to a playlist or download. A cursor loader started in onCreateView delivers rows,
 * newest order first, to handleCursor, which gives the cursor to the adapter and switches between
 * the list and the empty view. The adapter reports selection changes back through the
 * SelectableCallback methods, which show or hide the selection popup. Menu choices turn the
 * selected cursor positions into tracks or ids. Download sends a server verification request,
 * whose callbacks drive the loading view and, on success, open the download queue.
 */
package com.samsung.my.fragment.premium;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.purchase.PurchasedTrack;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkToast;
import com.samsung.common.util.NetworkUtils;
import com.samsung.common.view.EmptyListView;
import com.samsung.common.view.EndLineSpacingDecoration;
import com.samsung.common.view.TrackSelectionPopup;
import com.samsung.my.adapter.PurchasedTrackAdapter;
import com.samsung.my.dialog.PlaylistAddDialog;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.radio.fragment.BaseServiceFragment;
import com.samsung.store.common.widget.SelectableAdapter;
import com.samsung.store.download.DownloadActivity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Implements the loader, key, API and selection callbacks itself, so the loader manager, root
 * view, radio service and adapter all call back into this one instance.
 */
public class PurchasedTrackFragment extends BaseServiceFragment implements LoaderManager.LoaderCallbacks, View.OnKeyListener, OnApiHandleCallback, SelectableAdapter.SelectableCallback {
    private static final String TAG = "PurchasedTrackFragment";

    private TrackSelectionPopup selectionPopup;
    private RecyclerView recyclerView;
    private PurchasedTrackAdapter adapter;
    private EmptyListView emptyListView;
    private View loadingView;

    private TextView selectAllText;

    /**
     * Checks the view id so the listener acts only for the select-all text view.
     */
    private View.OnClickListener selectAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_text) {
                toggleSelectAll();
            }
        }
    };

    public static PurchasedTrackFragment newInstance() {
        return new PurchasedTrackFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_purchased_tracks, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        // The adapter starts with a null cursor; rows appear only after the loader finishes and
        // handleCursor swaps one in. Passing this registers the fragment as the adapter's
        // selection callback.
        adapter = new PurchasedTrackAdapter(getActivity(), getFragmentManager(), null, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(MilkApplication.getContext().getApplicationContext()));
        recyclerView.addItemDecoration(new EndLineSpacingDecoration((getActivity().getResources().getDimensionPixelSize(R.dimen.recyclerview_end_line_spacing))));

        // init empty views
        emptyListView = (EmptyListView) rootView.findViewById(R.id.empty_view);
        emptyListView.setTexts(getResources().getString(R.string.no_purchased_tracks), null);

        // loading view
        loadingView = rootView.findViewById(R.id.loadingView);

        selectAllText = (TextView) rootView.findViewById(R.id.btn_text);
        selectAllText.setOnClickListener(selectAllClickListener);

        selectionPopup = (TrackSelectionPopup) rootView.findViewById(R.id.selection_panel);
        // Only the download entry is passed in the popup's menu set.
        selectionPopup.setMenuItem(EnumSet.of(TrackSelectionPopup.TrackMenu.DOWNLOAD));
        selectionPopup.setOnMenuSelectedListener(new TrackSelectionPopup.OnMenuSelectedListener() {
            @Override
            public boolean onMenuSelected(TrackSelectionPopup.TrackMenu option) {
                MLog.debug(TAG, "onMenuSelected", "option - " + option);
                // With no adapter or cursor, the selection is left as it is and the event is still
                // reported as handled.
                if (adapter == null || adapter.getCursor() == null) {
                    MLog.error(TAG, "onMenuSelected", "adapter or cursor is null");
                } else {
                    switch (option) {
                        case PLAY:
                            playSelectedTracks();
                            break;
                        case ADD:
                            addSelectedToPlaylist();
                            break;
                        case DOWNLOAD:
                            downloadSelectedTracks();
                            break;
                        default:
                            break;
                    }
                    // Whatever the option, selection is cleared and select mode ends, and the
                    // label is reset so the next tap selects all again.
                    adapter.deselectAll();
                    adapter.setSelectMode(false);

                    selectAllText.setText(getString(R.string.select_all));
                }
                return true;
            }
        });

        // Starts or reconnects to the loader keyed by this resource id, with onCreateLoader and
        // onLoadFinished on this fragment as its callbacks.
        getLoaderManager().initLoader(R.id.purchased_tracks_loader_id, null, this);

        // The root view must be focusable and focused to receive the back key through onKey.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(this);

        return rootView;
    }

    /**
     * The choice depends only on the adapter's all-selected state, so a partial selection goes to
     * full selection. Select mode is switched on before selectAll.
     */
    private void toggleSelectAll() {
        if (adapter.isAllSelected()) {
            adapter.deselectAll();
            adapter.setSelectMode(false);
            selectAllText.setText(getString(R.string.select_all));
            MLog.debug(TAG, "selectToggle", "unselect all");
        } else {
            adapter.setSelectMode(true);
            adapter.selectAll();
            selectAllText.setText(getString(R.string.deselect_all));
            MLog.debug(TAG, "selectToggle", "select all");
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries every column of all purchased tracks, with no filter, sorted by order_date_long
        // with the newest first.
        return new CursorLoader(getActivity(), RadioMediaStore.PurchasedTracks.getContentUri(), null, null, null, "order_date_long DESC");
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        handleCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader data) {

    }

    /**
     * Runs for each load result. A null or zero-row cursor shows the empty view but does not
     * replace the adapter's cursor, so earlier rows stay in the adapter, hidden.
     */
    public void handleCursor(Loader<Cursor> loader, Cursor cursor) {
        setLoadingVisible(false);

        boolean isTrackExist = false;
        if (cursor != null && cursor.getCount() > 0) {
            isTrackExist = true;
            adapter.changeCursor(cursor);
            showEmptyState(false);

        } else {
            showEmptyState(true);
        }

        // Acts only when IAManager holds a current state whose id is PurchasedSongs. It then sends
        // a request carrying "yes" or "no" for whether any track exists, and responds for that
        // state.
        if (IAManager.getInstance().hasState() && "PurchasedSongs".equals(IAManager.getInstance().getState().getStateId())) {
            IAManager.getInstance().requestNlg(new NlgRequestInfo("PurchasedSongs").addScreenParam("PurchasedSongs", "Exist", isTrackExist ? "yes" : "no"), 0);
            IAManager.getInstance().respondIfCurrent("PurchasedSongs", 0);
        }
    }

    private void playSelectedTracks() {
        ArrayList<SimpleTrack> list = getSelectedSimpleTracks();
        // An empty selection sends nothing to the playback service.
        if (list.size() > 0) {
            ModPlaybackServiceHelper.getInstance(getActivity()).playTrackList(list, true);
        }
    }

    private void addSelectedToPlaylist() {
        ArrayList<SimpleTrack> list = getSelectedSimpleTracks();
        if (list.size() > 0) {
            PlaylistAddDialog.newInstance(list).show(getFragmentManager(), "addPlaylist");
        }

    }

    /**
     * With no selection, nothing happens. Without a usable network, a toast is shown. Otherwise at
     * most 200 ids are joined with '@' and sent for verification, with this fragment as the
     * callback. For example, 250 selected ids keep only the first 200 in selection order, and ids
     * a and b become "a@b".
     */
    private void downloadSelectedTracks() {
        ArrayList<String> list = getSelectedTrackIds();
        if (list.size() <= 0) {

        } else if (!NetworkUtils.isNetworkUsable()) {
            MLog.warn(TAG, "downloadSelectedTracks", "NetworkUtils.canAccessNetwork is false.");
            MilkToast.makeToastFromResId(getActivity(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
        } else {
            int maxCount = 200;
            if (list.size() > maxCount) {
                // subList is a view of the list, so it is copied into a new ArrayList that stands
                // alone.
                list = new ArrayList<>(list.subList(0, maxCount));
            }
            String trackIds = TextUtils.join("@", list);
            getRadioService().getOrderTrackDownloadVerification(this, trackIds, false);
        }
    }

    /**
     * Moves the adapter's shared cursor to each selected position in selection order, leaving it
     * on the last selected row. It is reached only from onMenuSelected after the cursor was found
     * non-null.
     */
    private ArrayList<SimpleTrack> getSelectedSimpleTracks() {
        Cursor cursor = adapter.getCursor();
        List<Integer> selectedPositions = adapter.getSelectedPositions();

        ArrayList<SimpleTrack> result = new ArrayList<>();
        for (int position : selectedPositions) {
            cursor.moveToPosition(position);
            SimpleTrack simpleTrack = PurchasedTrack.getSimpleTrackToCursor(cursor);
            result.add(simpleTrack);
        }
        return result;
    }

    private ArrayList<String> getSelectedTrackIds() {
        Cursor cursor = adapter.getCursor();
        List<Integer> selectedPositions = adapter.getSelectedPositions();

        ArrayList<String> result = new ArrayList<>();
        for (int position : selectedPositions) {
            cursor.moveToPosition(position);
            // The column index is looked up on each pass, and the id is read as a string.
            int index = cursor.getColumnIndex("track_id");
            result.add(cursor.getString(index));
        }
        return result;
    }

    @Override
    public void onNetworkStateChanged(boolean isConnected) {
        super.onNetworkStateChanged(isConnected);
        // Rebinds every row after the connection state changes.
        adapter.notifyDataSetChanged();
    }

    private void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The select-all text is hidden together with the list in the empty state and shown again with
     * it.
     */
    private void showEmptyState(boolean visible) {
        if (visible) {
            recyclerView.setVisibility(View.GONE);
            emptyListView.setVisibility(View.VISIBLE);
            selectAllText.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyListView.setVisibility(View.GONE);
            selectAllText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSelectModeChanged(boolean isSelectMode) {
        // Leaving select mode hides the popup. Entering it does not show the popup;
        // onSelectedCountChanged does that once the count is above zero.
        if (!isSelectMode) {
            selectionPopup.hideTrackMenu();
        }
    }

    @Override
    public void onSelectAllChanged(boolean isAllSelected) {

    }

    @Override
    public void onSelectedCountChanged(int count) {
        MLog.debug(TAG, "onSelectCountChanged", "count - " + count);

        if (count > 0) {
            selectionPopup.showTrackMenu(count);
        } else {
            selectionPopup.hideTrackMenu();
        }

        // 200 is the same cap that downloadSelectedTracks applies. At 200 or more selected, the
        // label switches to deselect all; above 200, a limit toast also appears. For example, 201
        // triggers both, while 200 changes only the label.
        if (count >= 200) {
            selectAllText.setText(getString(R.string.deselect_all));
        }

        if (count > 200) {
            MilkToast.makeToastFromResId(getActivity(), R.string.downloads_limit_exceed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean isHandled = false;
        MLog.info(TAG, "onKey", "keyCode : " + keyCode);
        // Back is consumed only in multi-select mode, where it clears the selection. Otherwise
        // false is returned so the key is passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (adapter != null && adapter.isMultiSelectMode()) {
                adapter.deselectAll();
                adapter.setSelectMode(false);
                isHandled = true;
            }
        }
        return isHandled;
    }

    @Override
    public void onApiCalled(int reqId, int reqType) {
        MLog.debug(TAG, "onApiCalled", "reqId : " + reqId + " reqType : " + reqType);
        // Only the download verification request type shows the loading view; other types are only
        // logged.
        switch (reqType) {
            // track download verification
            case 10204:
                setLoadingVisible(true);
                break;
        }
    }

    @Override
    public void onApiHandled(int reqId, int reqType, int rspType, Object rspData, Object[] extra) {
        MLog.debug(TAG, "onApiHandled", "reqId : " + reqId + " reqType : " + reqType + " rspType : " + rspType);
        // A null response returns early, after hiding the loading view shown for download
        // verification.
        if (rspData == null) {
            MLog.error(TAG, "onApiHandled", "rsp data is null");
            if (reqType == 10204) {
                setLoadingVisible(false);
            }
            return;
        }

        switch (reqType) {
            // track download verification
            case 10204:
                setLoadingVisible(false);
                // A rspType of 0 opens the download queue; any other value is only logged, with
                // the loading view already hidden.
                if (rspType == 0) {
                    launchDownloadQueue();
                } else {
                    MLog.error(TAG, "TRACK_DOWNLOAD_VERIFICATION fail", "");
                }
                break;
        }
    }

    private void launchDownloadQueue() {
        DownloadActivity.DownloadQueueLauncher.launch(getActivity());
    }
}
