/*
 * Shows the user's playlists from the radio media store in a list, and answers voice-assistant
 * states for this screen. A cursor loader queries the playlist table, and onLoadFinished swaps the
 * cursor into the adapter and switches between the list, the empty view and the loading wheel.
 * Tapping a playlist opens its detail screen. The Bixby states PlayListPlay, MyPlaylistsCreate and
 * MyPlaylistsEdit are handled in onStateReceived. A pending MyPlaylists state is answered from
 * onLoadFinished, because its reply depends on whether any playlist exists. Every handled path
 * requests a spoken reply (NLG) and then calls respondIfCurrent.
 */
package com.samsung.my.fragment.playlist;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.Parameter;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.playlist.PlaylistTrack;
import com.samsung.common.model.playlist.SimplePlaylist;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.util.MLog;
import com.samsung.common.view.EmptyListView;
import com.samsung.my.activity.PlaylistCreateActivity;
import com.samsung.my.activity.PlaylistDetailActivity;
import com.samsung.my.adapter.playlist.PlaylistAdapter;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.radio.fragment.BaseServiceFragment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Receives playlist clicks from the adapter, which is built with this fragment as its listener;
 * both OnApiHandleCallback methods have empty bodies.
 */
public class PlaylistFragment extends BaseServiceFragment implements OnApiHandleCallback, PlaylistAdapter.IPlaylistEventListener {
    private RecyclerView playlistList;
    private PlaylistAdapter playlistAdapter;
    private EmptyListView emptyView;
    private View loadingView;

    public static PlaylistFragment newInstance() {
        return new PlaylistFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(2130968957, container, false);
        playlistList = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        playlistList.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        playlistAdapter = new PlaylistAdapter(getActivity(), getFragmentManager(), this);
        playlistList.setAdapter(playlistAdapter);

        emptyView = (EmptyListView) rootView.findViewById(R.id.empty_view);
        emptyView.setTexts(null, getResources().getString(2131296687));
        loadingView = rootView.findViewById(R.id.progress_wheel);
        // The loading wheel is hidden only when this loader delivers, so its visibility tracks the
        // first load.
        getLoaderManager().initLoader(R.id.my_playlist_loader, null, loaderCallbacks);
        return rootView;
    }

    @Override
    public void onPlaylistClick(SimplePlaylist playlist) {
        MLog.debug("PlaylistFragment", "onItemClick", "playlist [ " + playlist + " ]");
        Intent intent = new Intent(getActivity(), PlaylistDetailActivity.class);
        intent.putExtra("playlist", playlist);
        getActivity().startActivity(intent);
    }

    @Override
    public void onApiCalled(int apiType, int requestCode) {

    }

    @Override
    public void onApiHandled(int apiType, int requestCode, int requestStatus, Object response, Object[] responseKeyArgs) {

    }

    private void setLoadingVisible(boolean loadingVisible) {
        loadingView.setVisibility(loadingVisible ? View.VISIBLE : View.GONE);
    }

    private void updateEmptyState(boolean isEmpty) {
        // When empty, the list becomes INVISIBLE, which keeps its layout space, while the empty
        // view is removed entirely (GONE) whenever the list has rows.
        playlistList.setVisibility(!isEmpty ? View.VISIBLE : View.INVISIBLE);
        emptyView.setVisibility(!isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Shared callbacks for the single playlist loader; onCreateLoader rejects any other id, so
     * this instance serves only R.id.my_playlist_loader.
     */
    LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            if (id != R.id.my_playlist_loader) {
                throw new IllegalArgumentException("loader id not recognized: " + id);
            }

            MLog.debug("PlaylistFragment", "onCreateLoader", "my_playlist_loader ");
            // With null projection, selection and arguments, every column of every playlist row is
            // loaded, highest display_order first.
            return RadioMediaStore.Playlist.loadPlaylist(getActivity(), null, null, null, "display_order DESC");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            int loaderId = loader.getId();
            MLog.debug("PlaylistFragment", "onLoadFinished", "id : " + loader.getId());
            // Stays true unless a non-null cursor with at least one row arrives; the Exist answer
            // below is built from it.
            boolean isEmptyResult = true;

            if (loaderId == R.id.my_playlist_loader) {
                setLoadingVisible(false);
                // A null cursor is treated like an empty one; the adapter is handed it as well so
                // it drops the previous cursor.
                if (data != null && data.getCount() > 0) {
                    updateEmptyState(false);
                    playlistAdapter.swapCursor(data);
                    isEmptyResult = false;
                } else {
                    updateEmptyState(true);
                    playlistAdapter.swapCursor(data);
                }

                boolean hasStateInProgress = IAManager.getInstance().hasState();
                MLog.debug("PlaylistFragment", "onLoadFinished", "hasStateInProgress : " + hasStateInProgress);

                // A pending Bixby request for this screen is answered once the playlists are known
                if (hasStateInProgress) {
                    State state = IAManager.getInstance().getState();
                    String stateId = state.getStateId();
                    MLog.debug("PlaylistFragment", "onLoadFinished", "stateId : " + stateId);
                    if ("MyPlaylists".equals(stateId)) {
                        // The NLG reply is requested only when this is the last state, but
                        // respondIfCurrent runs for any MyPlaylists state. For example, two
                        // playlists and a last state give Exist "yes"; zero rows or a null cursor
                        // give "no".
                        if (state.isLastState()) {
                            NlgRequestInfo nlgRequestInfo = new NlgRequestInfo("MyPlaylists").addScreenParam("MyPlaylists", "Exist", isEmptyResult ? "no" : "yes");
                            IAManager.getInstance().requestNlg(nlgRequestInfo, 0);
                        }
                        IAManager.getInstance().respondIfCurrent("MyPlaylists", 0);
                    }
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            int loaderId = loader.getId();
            MLog.debug("PlaylistFragment", "onLoaderReset", "");
        }
    };

    @Override
    public void onStateReceived(State state) {
        String stateId = state.getStateId();
        List<Parameter> parameters = state.getParameters();
        String playlistName = null;
        // Takes the slot value of the first parameter named playlistName; later parameters with
        // the same name are ignored, and the name stays null if none matches.
        if (parameters.size() > 0) {
            for (Parameter parameter : parameters) {
                if (TextUtils.equals("playlistName", parameter.getParameterName())) {
                    playlistName = parameter.getSlotValue();
                    break;
                }
            }
        }

        MLog.debug("PlaylistFragment", "onStateReceived", "state : " + state + " id : " + stateId + " playlistName : " + playlistName);

        if ("PlayListPlay".equals(stateId)) {

            // A missing or empty name is answered as PlaylistName Exist "no" and returns at once,
            // before any query.
            if (playlistName == null || playlistName.isEmpty()) {
                MLog.error("PlaylistFragment", "onStateReceived", "playlistName is null");
                NlgRequestInfo nlgRequestInfo = new NlgRequestInfo("MyPlaylists").addScreenParam("PlaylistName", "Exist", "no");
                IAManager.getInstance().requestNlg(nlgRequestInfo, 0);
                IAManager.getInstance().respondIfCurrent(stateId, 0);
                return;
            }

            // Matches the title exactly through a bound selection argument; if several playlists
            // share the title, only the first row is used.
            Cursor cursor = MilkApplication.getContext().getContentResolver().query(RadioMediaStore.Playlist.getContentUri(), null, "playlist_title = ?", new String[]{playlistName}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String playlistId = cursor.getString(cursor.getColumnIndex("playlist_id"));
                    ArrayList<SimpleTrack> tracks = PlaylistTrack.createSimpleTracks(getActivity(), playlistId);

                    if (tracks != null && tracks.size() > 0) {
                        // The tracks are handed to the playback service as a whole list, with true
                        // as the second argument.
                        getModPlaybackService().playTrackList(tracks, true);

                        // Example: a user without the SubscriptionUser feature whose first track
                        // has a null album id gives premiumExpiration true and Subscription Valid
                        // "no". A subscribing user always gets "yes".
                        boolean premiumExpiration = !MilkUIFeature.getInstance().isFeatureEnabled(MilkUIFeature.MilkFeature.SubscriptionUser) && tracks.get(0).getAlbumId() == null;
                        NlgRequestInfo nlgRequestInfo = new NlgRequestInfo("PlayListPlay").addScreenParam("Subscription", "Valid", premiumExpiration ? "no" : "yes");
                        IAManager.getInstance().requestNlg(nlgRequestInfo, 0);
                        IAManager.getInstance().respondIfCurrent(stateId, 0);

                        // The success path closes the cursor and returns here, so the shared
                        // respondIfCurrent below runs only for the failure paths.
                        cursor.close();
                        return;
                    } else {
                        MLog.error("PlaylistFragment", "onStateReceived", playlistName + " playlist is empty");
                        // The playlist exists but yields no tracks (null or empty), so the reply
                        // is PlaylistSongs Exist "no".
                        NlgRequestInfo nlgRequestInfo = new NlgRequestInfo("MyPlaylists").addScreenParam("PlaylistSongs", "Exist", "no");
                        IAManager.getInstance().requestNlg(nlgRequestInfo, 0);
                    }
                } else {
                    MLog.error("PlaylistFragment", "onStateReceived", "cursor count is 0. playlistName is " + playlistName);
                    NlgRequestInfo nlgRequestInfo = new NlgRequestInfo("MyPlaylists").addScreenParam("PlaylistName", "Exist", "no");
                    IAManager.getInstance().requestNlg(nlgRequestInfo, 0);
                }

                cursor.close();
            } else {
                MLog.error("PlaylistFragment", "onStateReceived", "cursor is null. playlistName is " + playlistName);
                NlgRequestInfo nlgRequestInfo = new NlgRequestInfo("MyPlaylists").addScreenParam("PlaylistName", "Exist", "no");
                IAManager.getInstance().requestNlg(nlgRequestInfo, 0);
            }

            // Reached after each failure: empty playlist, no matching title, or null cursor.
            IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
        } else if ("MyPlaylistsCreate".equals(stateId)) {
            Intent intent = new Intent(MilkApplication.getContext(), PlaylistCreateActivity.class);
            // The whole state is forwarded as "bixbystate" so the creation screen can continue the
            // request. ExceedMaxNumber is always reported as "no" here.
            intent.putExtra("bixbystate", state);
            getActivity().startActivity(intent);

            NlgRequestInfo nlgRequestInfo = new NlgRequestInfo("MyPlaylistsCreate").addScreenParam("ExceedMaxNumber", "Valid", "no");
            IAManager.getInstance().requestNlg(nlgRequestInfo, 0);
            IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
        } else if ("MyPlaylistsEdit".equals(stateId)) {
            // Answers from the adapter's current rows, which come from whatever cursor the loader
            // last swapped in.
            if (playlistAdapter.getItemCount() > 0) {
                NlgRequestInfo nlgRequestInfo = new NlgRequestInfo("MyPlaylistsEdit").addScreenParam("MyPlaylists", "Exist", "yes");
                IAManager.getInstance().requestNlg(nlgRequestInfo, 0);
                IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
            } else {
                NlgRequestInfo nlgRequestInfo = new NlgRequestInfo("MyPlaylists").addScreenParam("MyPlaylists", "Exist", "no");
                IAManager.getInstance().requestNlg(nlgRequestInfo, 0);
                IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
            }
        } else {
            MLog.error("PlaylistFragment", "onStateReceived", "unknown state id");
            IAManager.getInstance().respondIfCurrent(stateId, 1);
        }
    }

    @Override
    public LinkedHashSet<String> onScreenStatesRequested() {
        MLog.debug("PlaylistFragment", "onScreenStatesRequested", "ScreenStateId : " + "PlayListPlay");
        return null;
    }
}
