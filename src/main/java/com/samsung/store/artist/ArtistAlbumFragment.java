/*
 * Shows one artist's albums as a grid page of the artist detail screen. onCreate builds a
 * presenter, registers this fragment as its view and reads the artist id. onCreateView then builds
 * the layout and an adapter that shares that presenter, so the spinner row can request re-sorted
 * albums. The presenter-facing callbacks update the screen: showAlbums swaps the items and toggles
 * the empty text, showLoading drives the progress bar, and showError goes to the no-network
 * layout. Retrying relaunches the whole artist page. Header and tab scroll syncing comes from
 * ArtistBaseFragment.
 */
package com.samsung.store.artist;

import com.samsung.radio.R;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.common.model.Album;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkStateController;
import com.samsung.store.common.widget.AbsRecyclerView;
import com.samsung.store.common.widget.NoNetworkLayout;
import com.samsung.store.common.widget.RecyclerGridView;
import com.samsung.store.main.view.main.StorePageLauncher;

import java.util.ArrayList;

public class ArtistAlbumFragment extends ArtistBaseFragment implements ArtistContentView<ArrayList<Album>>, NoNetworkLayout.RetryListener {
    private static final String logTag = ArtistAlbumFragment.class.getSimpleName();
    private ArtistDetailPresenter presenter;
    private String artistId;
    private RecyclerGridView recyclerView;
    private ArtistAlbumBaseAdapter adapter;
    private ProgressBar progressBar;
    private ViewGroup headerContainer;
    private NoNetworkLayout noNetworkLayout;
    private View contentContainer;
    private TextView emptyView;

    /**
     * The artist id travels in the arguments under "artistId", so onCreate can read it again when
     * the fragment is re-created.
     */
    public static ArtistAlbumFragment newInstance(String artistId) {
        ArtistAlbumFragment fragment = new ArtistAlbumFragment();
        Bundle args = new Bundle();
        args.putString("artistId", artistId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter has to exist before onCreateView, because the adapter there is given it.
        // onCreate runs first.
        presenter = new ArtistDetailPresenter();
        presenter.setContentView(this);
        artistId = getArguments().getString("artistId");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this fragment as the presenter's view before the no-network layout is
        // released.
        presenter.clearContentView();
        noNetworkLayout.release();
    }


    @Override
    protected AbsRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected ViewGroup getHeaderContainer() {
        return headerContainer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(2130968852, null);
        noNetworkLayout = (NoNetworkLayout) root.findViewById(R.id.nonetworklayout);
        contentContainer = root.findViewById(R.id.mainlayout_root);
        // The host activity must implement NetworkStateController, otherwise this cast throws
        // ClassCastException.
        noNetworkLayout.init((NetworkStateController) getActivity(), this, contentContainer, false);
        recyclerView = (RecyclerGridView) root.findViewById(R.id.recycler_view);
        // The adapter starts with no albums, so only the header and spinner rows exist until
        // showAlbums supplies items.
        adapter = new ArtistAlbumBaseAdapter(presenter, artistId, new ArrayList<Album>());
        recyclerView.setAdapter(adapter);
        progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
        headerContainer = (ViewGroup) root.findViewById(R.id.album_header_container);
        emptyView = (TextView) root.findViewById(R.id.empty);

        // The column count comes from an integer resource. The span lookup below reuses it as the
        // full row width.
        recyclerView.setNumColums(getResources().getInteger(2131623941));

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // Header and spinner rows span the full width.
                @Override
                public int getSpanSize(int position) {
                    // The header (type 1) and spinner (type 2) rows span every column, and each
                    // album cell takes one.
                    int viewType = adapter.getItemViewType(position);
                    switch (viewType) {
                        case 1:
                        case 2: {
                            return getResources().getInteger(2131623941);
                        }
                        default:
                            return 1;
                    }
                }
            });
        }
        return root;
    }

    @Override
    public void showAlbums(ArrayList<Album> result) {
        // Both views are null until onCreateView has run. A result that arrives earlier is dropped
        // without effect.
        if (emptyView != null && adapter != null) {
            contentContainer.setVisibility(View.VISIBLE);
            noNetworkLayout.setMode(NoNetworkLayout.NoNetworkMode.CACHED);
            // A null or empty result only shows the empty text. The recycler's visibility is left
            // as it was in that branch.
            if (result != null && result.size() != 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            // The adapter receives the result even when it is null or empty.
            adapter.replaceItems(result);
        }
    }

    @Override
    public void showLoading(boolean show) {
        if (progressBar != null) {
            MLog.debug(logTag, "showLoading", "show - " + show);
            int visi = show ? View.VISIBLE : View.GONE;
            progressBar.setVisibility(visi);
        }
    }

    @Override
    public void showError(int reason, int result, String msg) {
        if (noNetworkLayout != null) {
            // Only reason and result are passed on. msg is not used here.
            noNetworkLayout.showError(reason, result);
        }
    }

    @Override
    public void setEmptyState(boolean isEmpty) {
    }

    @Override
    public void onRetry() {
        // Retry does not request again in place. It finishes the host activity and launches a
        // fresh artist page for the same id.
        noNetworkLayout.reset();
        getActivity().finish();
        StorePageLauncher.moveToPage(getActivity(), StorePageLauncher.StorePageType.ARTIST, artistId);
    }

    @Override
    protected String getScreenId() {
        // The screen id sent to the page log when this page is shown.
        return "1090";
    }
}
