/*
 * Lets the user name a new playlist and shows the tracks that will go into it, then creates it
 * with up to two service calls. newInstance packs the tracks and an optional name into arguments,
 * and onCreateView reads them back and wires the done button. That button checks the name and asks
 * the service to create the playlist, with this fragment as the callback. When the reply carries
 * request code 10601, holds playlist info and the adapter has tracks, the tracks are added under
 * the new id; any other success finishes the activity, and any failure shows an error toast and
 * leaves the screen open.
 */
package com.samsung.my.fragment.playlist;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.playlist.PlaylistInfo;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.util.MLog;
import com.samsung.my.adapter.playlist.PlaylistCreateAdapter;
import com.samsung.radio.R;
import com.samsung.radio.fragment.BaseServiceFragment;

import java.util.ArrayList;

public class PlaylistCreateFragment extends BaseServiceFragment implements OnApiHandleCallback {

    private EditText nameEdit;
    private PlaylistCreateAdapter adapter;

    public static PlaylistCreateFragment newInstance(ArrayList<SimpleTrack> tracks, String playlistName) {
        PlaylistCreateFragment fragment = new PlaylistCreateFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("tracks", tracks);
        args.putString("playlistName", playlistName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_playlist_create, container, false);

        // Missing tracks become an empty list so the adapter always gets a list; with no tracks
        // the creation reply finishes the screen directly.
        ArrayList<SimpleTrack> tracks = getArguments().getParcelableArrayList("tracks");
        if (tracks == null) {
            tracks = new ArrayList<>();
        }

        nameEdit = (EditText) rootView.findViewById(R.id.playlist_name);
        String playlistName = getArguments().getString("playlistName");
        // An empty or null name leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(playlistName)) {
            nameEdit.setText(playlistName);
        }

        RecyclerView trackList = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        trackList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PlaylistCreateAdapter(getActivity(), tracks);
        trackList.setAdapter(adapter);

        rootView.findViewById(R.id.playlist_create_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPlaylist();
            }
        });
        return rootView;
    }

    private void createPlaylist() {
        // The name is trimmed, so "  " counts as empty: the toast shows and nothing is sent.
        String title = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(getActivity(), R.string.enter_playlist_name, Toast.LENGTH_SHORT).show();
            return;
        }
        getRadioService().createPlaylist(this, title);
    }

    @Override
    public void onApiCalled(int apiType, int requestCode) {
    }

    @Override
    public void onApiHandled(int apiType, int requestCode, int requestStatus, Object response, Object[] responseKeyArgs) {
        MLog.debug("PlaylistCreateFragment", "onApiHandled", "requestCode : " + requestCode + " status : " + requestStatus);
        // The reply can arrive after the fragment has left its activity; then nothing is shown or
        // finished.
        if (getActivity() == null) {
            return;
        }
        // Any nonzero status is treated as a failure, and the user can press done again.
        if (requestStatus != 0) {
            Toast.makeText(getActivity(), R.string.mr_server_error_try_later, Toast.LENGTH_SHORT).show();
            return;
        }
        // A second request is made only when all three conditions hold; every other successful
        // reply falls through to finish the activity.
        if (requestCode == 10601 && response instanceof PlaylistInfo && adapter.getItemCount() > 0) {
            String playlistId = ((PlaylistInfo) response).getPlaylist().getPlaylistId();
            getRadioService().addPlaylistTracks(this, playlistId, adapter.getTracks());
            return;
        }
        getActivity().finish();
    }
}
