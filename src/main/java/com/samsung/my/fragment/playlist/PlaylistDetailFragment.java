/*
 * Lists the tracks of one playlist from the local media store. newInstance stores the playlist id
 * in arguments, and onCreateView builds the list with an adapter that has no cursor yet and starts
 * a loader. The loader's callbacks query that playlist's tracks in display order and swap each
 * result into the adapter. A null or empty result hides the list and shows the empty view instead.
 */
package com.samsung.my.fragment.playlist;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.MLog;
import com.samsung.common.view.EmptyListView;
import com.samsung.my.adapter.playlist.PlaylistDetailAdapter;
import com.samsung.radio.R;
import com.samsung.radio.fragment.BaseServiceFragment;

public class PlaylistDetailFragment extends BaseServiceFragment {

    private RecyclerView trackList;
    private PlaylistDetailAdapter adapter;
    private EmptyListView emptyView;

    public static PlaylistDetailFragment newInstance(String playlistId) {
        PlaylistDetailFragment fragment = new PlaylistDetailFragment();
        Bundle args = new Bundle();
        args.putString("playlistId", playlistId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(2130968957, container, false);
        trackList = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        trackList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts without a cursor and is filled only when the loader delivers.
        adapter = new PlaylistDetailAdapter(getActivity(), null, getFragmentManager());
        trackList.setAdapter(adapter);
        emptyView = (EmptyListView) rootView.findViewById(R.id.empty_view);
        // The progress wheel is hidden at once, so nothing marks loading before the first result.
        rootView.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
        // initLoader reuses an existing loader with this id when the view is recreated, delivering
        // its last cursor again instead of starting a new query.
        getLoaderManager().initLoader(R.id.my_playlist_track_loader, null, loaderCallbacks);
        return rootView;
    }

    LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // The playlist id is bound to the ? placeholder as a selection argument rather than
            // joined into the query text.
            return RadioMediaStore.PlaylistTrack.loadPlaylistTracks(getActivity(), null, "playlist_id = ?",
                    new String[]{getArguments().getString("playlistId")}, "display_order ASC");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            MLog.debug("PlaylistDetailFragment", "onLoadFinished", "count : " + (data == null ? 0 : data.getCount()));
            // A null cursor and zero rows are treated alike.
            boolean isEmpty = data == null || data.getCount() == 0;
            // INVISIBLE keeps the list's space in the layout while the empty view shows.
            trackList.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            adapter.swapCursor(data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // Dropping the cursor on reset stops the adapter from reading one the loader is
            // releasing.
            adapter.swapCursor(null);
        }
    };
}
