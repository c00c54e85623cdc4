/*
 * Shows one artist's music videos in a two-column grid on the artist page. The artist id comes
 * from newInstance's arguments, and the fragment registers itself with its own presenter as the
 * content view. The first onServiceConnected after onCreate requests the videos, once. Results
 * come back through showAlbums, which switches between the empty text and the grid and hands the
 * list to the adapter. showLoading and showError drive the progress bar and the NoNetworkLayout.
 * Tapping a video opens the video player, and a retry from the network layout reopens the whole
 * artist page.
 */
package com.samsung.store.artist;

import com.samsung.radio.R;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.common.model.artistdetail.ArtistDetailMusicVideo;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkStateController;
import com.samsung.store.common.widget.AbsRecyclerView;
import com.samsung.store.common.widget.NoNetworkLayout;
import com.samsung.store.common.widget.RecyclerGridView;
import com.samsung.store.main.view.main.StorePageLauncher;

import java.util.ArrayList;

public class ArtistMusicVideoFragment extends ArtistBaseFragment
        implements ArtistContentView<ArrayList<ArtistDetailMusicVideo>>, NoNetworkLayout.RetryListener {

    private static final String TAG = ArtistMusicVideoFragment.class.getSimpleName();

    private String artistId;

    private ArtistDetailMusicVideoAdapter adapter;

    private RecyclerGridView recyclerView;

    private ViewGroup contentContainer;

    private ProgressBar progressBar;

    private TextView emptyView;

    private NoNetworkLayout networkLayout;

    private View networkContainer;

    /**
     * True from onCreate until the first service connection, so later connections do not send the
     * request again.
     */
    private boolean firstLoad;

    private ArtistDetailPresenter presenter = new ArtistDetailPresenter();

    /**
     * The adapter exists before any view does, so in showAlbums the null checks guard only the
     * views.
     */
    public ArtistMusicVideoFragment() {
        adapter = new ArtistDetailMusicVideoAdapter(new ArrayList<ArtistDetailMusicVideo>());
    }

    /**
     * These three overrides give ArtistBaseFragment a fixed screen id, this fragment's grid and
     * its content container. The last two are null until onCreateView has run.
     */
    @Override
    protected String getScreenId() {
        return "1094";
    }

    @Override
    protected AbsRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected ViewGroup getHeaderContainer() {
        return contentContainer;
    }

    public static ArtistMusicVideoFragment newInstance(String artistId) {
        ArtistMusicVideoFragment page = new ArtistMusicVideoFragment();

        Bundle args = new Bundle();
        args.putString("artistId", artistId);

        page.setArguments(args);

        return page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter.setContentView(this);

        Bundle args = getArguments();
        artistId = args.getString("artistId");
        firstLoad = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        presenter.clearContentView();

        // networkLayout is assigned in onCreateView, so this expects a view to have been created.
        networkLayout.release();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_artist_music_video, null);
        networkLayout = (NoNetworkLayout) view.findViewById(R.id.no_network_container);
        networkContainer = view.findViewById(R.id.no_network);
        // The host activity must implement NetworkStateController, or this cast throws
        // ClassCastException.
        networkLayout.init(((NetworkStateController) getActivity()), this, networkContainer, false);

        recyclerView = (RecyclerGridView) view.findViewById(R.id.list);
        recyclerView.setOnItemClickListener(new AbsRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(AbsRecyclerView parent, View view, RecyclerView.ViewHolder holder, int position) {
                // Positions at or past the item count are ignored. The position goes to
                // getMusicVideo unchanged, with no header adjustment.
                if (adapter == null || position >= adapter.getItemCount()) {
                    return;
                }
                ArtistDetailMusicVideo musicVideo = adapter.getMusicVideo(position);
                // Passes the video id and its explicit flag to the launcher's checked move to the
                // video player.
                StorePageLauncher.moveToPageChecked(view.getContext(),
                        StorePageLauncher.StorePageType.VIDEO_PLAYER, musicVideo.getMvId(), musicVideo.isExplicit());
            }
        });
        recyclerView.setNumColums(2);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // View type 0 spans both of the two columns and every other type takes one, so
                    // videos sit two per row.
                    switch (adapter.getItemViewType(position)) {
                        case 0:
                            return 2;
                        default:
                            return 1;
                    }
                }
            });
        }

        progressBar = (ProgressBar) view.findViewById(R.id.progress);

        contentContainer = (ViewGroup) view.findViewById(R.id.content_container);

        emptyView = (TextView) view.findViewById(R.id.empty);

        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        super.onServiceConnected(className, service);

        if (firstLoad) {
            firstLoad = false;
            presenter.requestMusicVideos(artistId);
        }

    }

    @Override
    public void showAlbums(ArrayList<ArtistDetailMusicVideo> content) {
        if (emptyView == null || recyclerView == null || adapter == null) {
            return;
        }

        // Any delivered result, even an empty one, switches the network layout to CACHED mode.
        networkLayout.setMode(NoNetworkLayout.NoNetworkMode.CACHED);
        // Null and empty lists both show the empty text and hide the grid; INVISIBLE keeps the
        // grid's layout space. The list, null included, still goes to replaceItems.
        if (content == null || content.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        adapter.replaceItems(content);
    }

    @Override
    public void setEmptyState(boolean isEmptyState) {

    }

    @Override
    public void showLoading(boolean show) {
        if (progressBar != null) {
            MLog.debug(TAG, "showLoading", "show - " + show);
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showError(int errorType, int errorCode, String errorMessage) {
        if (networkLayout != null) {
            networkLayout.showError(errorType, errorCode);
        }
    }

    /**
     * Clears the error state, finishes this activity and starts the artist page again with the
     * same id, so the whole page reloads rather than just this tab.
     */
    @Override
    public void onRetry() {
        networkLayout.reset();

        getActivity().finish();

        StorePageLauncher.moveToPage(getActivity(), StorePageLauncher.StorePageType.ARTIST, artistId);
    }
}
