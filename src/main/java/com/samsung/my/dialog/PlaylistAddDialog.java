/*
 * Shows a dialog that adds a list of tracks to one of three targets: a new playlist (by starting
 * PlaylistCreateActivity), the current playback queue, or an existing playlist that the user picks
 * from a cursor-backed list. Arguments carry the original tracks, optional converted tracks and a
 * flag for showing the current-queue row. The queue prefers the converted tracks, and playlists
 * always get the original ones. Each finished playlist load also re-queries the track count of
 * every playlist, so a row click can enforce the 500-track cap before calling addPlaylistTracks,
 * whose result comes back through onApiHandled. The "CreateMyPlaylist" and "CurrentPlaylist"
 * assistant states start the same actions and answer 0 for success or 1 for failure.
 */
package com.samsung.my.dialog;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.Parameter;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.service.playback.ICurrentPlaylistCallback;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkToast;
import com.samsung.my.activity.PlaylistCreateActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own loader callback, list click listener and API callback, so all three flows share
 * the fields below.
 */
public class PlaylistAddDialog extends PlaylistBaseDialog implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener, OnApiHandleCallback {

    private PlaylistAddAdapter adapter;
    private LoaderManager loaderManager;
    private FragmentManager fragmentManager;
    /**
     * Tracks sent to playlists and to the create screen, and used for the queue when
     * convertedTracks is null; stays null if the dialog has no arguments.
     */
    private ArrayList<SimpleTrack> originTracks;
    /**
     * May be null; when present it is what the current-queue row and the "CurrentPlaylist" state
     * add instead of originTracks.
     */
    private ArrayList<SimpleTrack> convertedTracks;
    /**
     * Set on each row click and read later in onApiHandled to build the success toast.
     */
    private String selectedPlaylistTitle = null;
    /**
     * 플레이리스의 id 별 트랙 개수
     */
    private HashMap<String, Integer> playlistTrackCounts = new HashMap<>();
    private ListView listView;

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The only loader work, so load results and count refreshes always arrive together.
        updatePlaylistList(loader, data);
    }

    public static PlaylistAddDialog newInstance(ArrayList<SimpleTrack> tracks, ArrayList<SimpleTrack> convertedTracks) {
        return newInstance(tracks, convertedTracks, true);
    }

    public static PlaylistAddDialog newInstance(ArrayList<SimpleTrack> tracks) {
        return newInstance(tracks, null, true);
    }

    public static PlaylistAddDialog newInstance(ArrayList<SimpleTrack> tracks, boolean hasCurrentPlaylist) {
        return newInstance(tracks, null, hasCurrentPlaylist);
    }

    /**
     * Stores everything in the arguments bundle so onCreateDialog can read it back after
     * recreation; a null converted list is stored as null.
     */
    public static PlaylistAddDialog newInstance(ArrayList<SimpleTrack> tracks, ArrayList<SimpleTrack> converedTracks, boolean hasCurrnetPlaylist) {
        PlaylistAddDialog dialog = new PlaylistAddDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("ORIGIN_TRACKS", tracks);
        bundle.putParcelableArrayList("CONVERTED_TRACKS", converedTracks);
        bundle.putBoolean("HAS_CURRENT_PLAYLIST", hasCurrnetPlaylist);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Stays true when there are no arguments, in which case the track fields also stay null.
        boolean hasCurrentPlaylist = true;

        // Get Arguments
        if (getArguments() != null) {
            // Arguments must be read before setupViews, because its click listeners and the
            // current-row flag depend on them.
            originTracks = getArguments().getParcelableArrayList("ORIGIN_TRACKS");
            convertedTracks = getArguments().getParcelableArrayList("CONVERTED_TRACKS");
            hasCurrentPlaylist = getArguments().getBoolean("HAS_CURRENT_PLAYLIST");
        }
        // Title setup
        TextView title = getTitleText();
        title.setText(context.getResources().getString(2131296557));
        // hide message
        getMessageText().setVisibility(View.GONE);
        // setup list items
        setupViews(hasCurrentPlaylist);
        // setup buttons
        Button positive = getPositiveButton();
        positive.setText(context.getResources().getString(2131296654));
        // The positive button only closes the dialog; adding happens through the rows.
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // hide confirm
        getConfirmButton().setVisibility(View.GONE);

        return dialog;
    }

    /**
     * Pulls the first parameter named "playlistName" from the pending state, which may leave the
     * name null. If the create header has been inflated into the custom container, it tries to
     * create: success sends "ExceedMaxNumber" = "no" and responds 0, and refusal sends "yes" and
     * responds 1. Without the header it responds 1 and sends no message. With no pending state
     * nothing happens.
     */
    public void handleCreatePlaylistState() {
        IAManager iaManager = IAManager.getInstance();
        if (iaManager.hasState()) {
            State state = iaManager.getState();
            String name = null;

            List<Parameter> paramList = state.getParameters();
            if (paramList.size() > 0) {
                for (Parameter p : paramList) {
                    if (TextUtils.equals("playlistName", p.getParameterName())) {
                        name = p.getSlotValue();
                        break;
                    }
                }
            }

            // The header only exists after setupViews, so this tells whether the dialog's views
            // are built yet.
            if (getCustomContainer() != null && getCustomContainer().findViewById(2131755709) != null) {
                if (startPlaylistCreate(name)) {
                    iaManager.requestNlg(new NlgRequestInfo("CreateMyPlaylist").addScreenParam("ExceedMaxNumber", "Valid", "no"), 0);
                    iaManager.respondIfCurrent(state.getStateId(), 0);
                } else {
                    iaManager.requestNlg(new NlgRequestInfo("CreateMyPlaylist").addScreenParam("ExceedMaxNumber", "Valid", "yes"), 0);
                    iaManager.respondIfCurrent(state.getStateId(), 1);
                }
            } else {
                iaManager.respondIfCurrent(state.getStateId(), 1);
            }
        }
    }

    /**
     * Start playlist create
     *
     */
    private boolean startPlaylistCreate(String name) {
        boolean success = false;
        if (originTracks.size() <= 500) {
            final Intent createIntent = new Intent(context, PlaylistCreateActivity.class);
            createIntent.putParcelableArrayListExtra("tracks", originTracks);
            if (name != null && !name.isEmpty()) {
                createIntent.putExtra("playlistName", name);
            }
            startActivity(createIntent);
            dismiss();
            success = true;
        } else {
            MaximumReachedDialog.newInstance(0, 500).show(getFragmentManager(), "maximumPlaylistSong");
        }
        return success;
    }

    private boolean startPlaylistCreateWithoutName() {
        return startPlaylistCreate(null);
    }

    /**
     * Builds the custom content: a fixed "create" header in the layout, an optional current-queue
     * row added as a list header, and the playlist list, which starts empty until the loader
     * delivers.
     */
    private void setupViews(boolean hasCurrentPlaylist) {
        loaderManager = getLoaderManager();
        // Kept in a field because onApiHandled uses it to show the maximum-reached dialog.
        fragmentManager = getFragmentManager();

        final ViewGroup contentView = inflateCustomView(2130968756);
        listView = (ListView) contentView.findViewById(2131755710);

        // create new playlist
        ViewGroup header = (ViewGroup) contentView.findViewById(2131755709);
        header.findViewById(2131755712).setVisibility(View.VISIBLE);
        TextView titleTextView = (TextView) header.findViewById(2131755713);
        titleTextView.setTextColor(context.getResources().getColor(2131689745));
        // Tapping the header always creates without a preset name, unlike the assistant path.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlaylistCreateWithoutName();
            }
        });

        // current playlist
        ViewGroup current = (ViewGroup) View.inflate(context, 2130968757, null);
        // A hidden row is never added to the list, so list items then start at the first playlist.
        if (!hasCurrentPlaylist ) {
            current.setVisibility(View.GONE);
        } else {
            // Given the same height dimension as the adapter's rows so it lines up with them.
            current.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(2131362938)));

            TextView textView = (TextView) current.findViewById(2131755713);
            textView.setText(2131296401);

            current.findViewById(2131755711).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The queue gets the converted tracks when present, otherwise the original
                    // ones; the dialog closes without waiting for the result.
                    ModPlaybackServiceHelper.getInstance(context).addTrackList(convertedTracks != null ? convertedTracks : originTracks);
                    dismiss();
                }
            });

            // add to list
            listView.addHeaderView(current);
        }

        listView.setOnItemClickListener(this);

        // Created with no cursor; updatePlaylistList supplies it once the load finishes.
        adapter = new PlaylistAddAdapter(getActivity());
        listView.setAdapter(adapter);

        // start loader
        loaderManager.initLoader(2131755070, null, this);

    }

    @Override
    public boolean canExecuteBixbyState(State state) {
        String stateId = state.getStateId();
        // Only these two state ids are accepted; onStateReceived still guards the other ids.
        return "CreateMyPlaylist".equals(stateId) || "CurrentPlaylist".equals(stateId);
    }

    @Override
    public void onStateReceived(State state) {
        final String stateId = state.getStateId();
        MLog.debug("PlaylistAddDialog", "onStateReceived", "stateId : " + stateId);
        if ("CreateMyPlaylist".equals(stateId)) {
            handleCreatePlaylistState();
        } else if ("CurrentPlaylist".equals(stateId)) {
            // add(playlist) 하는 경우
            ModPlaybackServiceHelper.getInstance(context).addTrackListWithCallback(new ICurrentPlaylistCallback.Stub() {
                @Override
                public void onAddTrackFinished(boolean result, int code) throws RemoteException {
                    MLog.debug("PlaylistAddDialog", "onAddTrackFinished", "isSuccess : " + result);
                    IAManager iaManager = IAManager.getInstance();
                    iaManager.requestNlg(new NlgRequestInfo("CurrentPlaylist").addScreenParam("ExceedMaxNumber", "Valid", result ? "no" : "yes"), 0);
                    iaManager.respondIfCurrent(stateId, result ? 0 : 1);
                    dismiss();
                }
            }, convertedTracks != null ? convertedTracks : originTracks);

        } else {
            // unsupported state id
            IAManager.getInstance().respondIfCurrent(stateId, 1);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == 2131755070) {
            MLog.debug("PlaylistAddDialog", "onCreateLoader", "my_playlist_loader ");
            // playlist loader
            return new CursorLoader(getActivity(), RadioMediaStore.Playlist.getContentUri(),
                    null, null, null,
                    "display_order DESC");

        } else {
            throw new IllegalArgumentException("loader id not recognized: " + id);
        }
    }

    /**
     * A null cursor is ignored entirely, and then the track counts are not refreshed either. An
     * empty cursor keeps the adapter's previous cursor.
     */
    public void updatePlaylistList(Loader<Cursor> loader, Cursor cursor) {
        if (cursor == null) {
            return;
        }
        int id = loader.getId();
        MLog.debug("PlaylistAddDialog", "onLoadFinished" ,"id : " + loader.getId());

        // all playlist
        if (id == 2131755070) {
            if (cursor.getCount() > 0)
                adapter.changeCursor(cursor);
            int height;
            // Over six playlists the list is capped at six row heights so it scrolls. With ten,
            // height is the row dimension truncated to int, times 6. With six or fewer the list
            // wraps its content.
            if(cursor.getCount() > 6) {
                height = (int) context.getResources().getDimension(2131362938) * 6;
            }else {
                height = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            listView.setLayoutParams(params);
        }
        // Runs a synchronous query on the calling thread after every load, so the limit check sees
        // counts from the same moment as the list.
        loadPlaylistTrackCounts();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Reads the id and title that bindView stored as tags instead of using position, so the
        // optional header row does not shift the lookup.
        String playlistId = (String) view.getTag(2131755071);
        selectedPlaylistTitle = (String) view.getTag(2131755072);
        // With no tracks to add the dialog only shows a toast and closes.
        if (originTracks != null && originTracks.size() > 0) {
            if (!exceedsTrackLimit(playlistId)) {
                // The request is asynchronous with this dialog as its callback; the dialog closes
                // right away, and success or failure is reported later in onApiHandled.
                milkServiceHelper.addPlaylistTracks(this, playlistId, originTracks);
                dismiss();
            } else {
                // show maximum reached message.
                MaximumReachedDialog.newInstance(0, 500)
                                    .show(getFragmentManager(), "maximumPlaylistSong");
            }
        } else {
            Toast.makeText(context, "track is null or size 0", Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    // 플레이리스트의 곡 개수가 최대 한도를 넘는 여부
    private boolean exceedsTrackLimit(String playlistId) {
        // Example: a playlist with 480 tracks plus 30 new ones gives 510 > 500, so it exceeds;
        // with 470 the total is exactly 500 and it passes.
        int playlistCount = 0;
        if(playlistTrackCounts.containsKey(playlistId)) {
            playlistCount = playlistTrackCounts.get(playlistId);
        }
        return playlistCount + originTracks.size() > 500;
    }

    // 플레이리스트 별 트랙 개수를 가져옴.
    private void loadPlaylistTrackCounts() {

        // reset counts
        playlistTrackCounts.clear();

        // query
        final Cursor cursor = context.getContentResolver().query(RadioMediaStore.PlaylistTrack.getContentUri(),
                new String[]{"count(*) as count", "playlist_id"},
                "playlist_id not null GROUP BY playlist_id", null, null
        );

        if (cursor != null) {
            // The count check keeps the do-while from reading a row of an empty cursor.
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    int count = cursor.getInt(cursor.getColumnIndex("count"));
                    String playlistId = cursor.getString(cursor.getColumnIndex("playlist_id"));
                    playlistTrackCounts.put(playlistId, count);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    @Override
    public void onApiCalled(int msgType, int reqType) {
    }

    /**
     * rspType 0 means success: the title is formatted into a string resource and highlighted in
     * the toast. With rspType 1, result code 4201 from the ResponseModel in requestObj shows the
     * maximum-reached dialog through the stored fragment manager, and any other code gets a
     * generic toast. Every other rspType also gets the generic toast.
     */
    @Override
    public void onApiHandled(int msgType, int reqType, int rspType, Object requestObj, Object[] response) {
        if (rspType == 0) {
            String toastMsg = String.format(context.getString(2131297014), selectedPlaylistTitle);
            int color = ContextCompat.getColor(context, 2131689714);
            MilkToast.makeHighlightedToast(context, toastMsg, Toast.LENGTH_SHORT, selectedPlaylistTitle, color).show();

        } else if (rspType == 1) {

            ResponseModel model = (ResponseModel) requestObj;
            int resCode = model.getResultCode();
            if (resCode == 4201) {
                // API 오류 응답 처리.(최대 플레이리스트 곡 개수 초과인 경우)
                MaximumReachedDialog.newInstance(0, 500)
                                    .show(fragmentManager, "maximumPlaylistSong");
            } else {
                MilkToast.makeToastFromText(context, "add track to playlist failed!!", Toast.LENGTH_SHORT).show();
            }
        } else {
            MilkToast.makeToastFromText(context, "add track to playlist failed!!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Playlist rows use the same layout and height as the current-queue row. Each bound view
     * carries the playlist id and title as tags under the keys that onItemClick reads.
     */
    class PlaylistAddAdapter extends CursorAdapter {
        private LayoutInflater inflater;

        public PlaylistAddAdapter(Context context) {
            // No cursor at first; it arrives through changeCursor.
            super(context, null);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = inflater.inflate(2130968757, null);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) PlaylistAddDialog.this
                    .context.getResources().getDimension(2131362938)));
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            String playlistTitle = cursor.getString(cursor.getColumnIndex("playlist_title"));
            String playlistId = cursor.getString(cursor.getColumnIndex("playlist_id"));

            TextView text = (TextView) view.findViewById(2131755713);
            text.setText(playlistTitle);

            view.setTag(2131755071, playlistId);
            view.setTag(2131755072, playlistTitle);
        }

    }
}
