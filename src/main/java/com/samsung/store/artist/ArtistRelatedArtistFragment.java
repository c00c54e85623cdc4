/*
 * Shows artists related to one artist in a vertical list on the artist page. The artist id comes
 * from newInstance's arguments, and the fragment registers itself with its own presenter as the
 * content view. The first onServiceConnected after onCreate sends a single request for the related
 * artists. Results arrive in showAlbums, which switches between the empty text and the list before
 * replacing the adapter's items. Tapping an artist row opens that artist's page, and a retry from
 * the network layout restarts the current artist page.
 */
package com.samsung.store.artist;

import com.samsung.radio.R;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.common.model.artistdetail.ArtistDetailArtist;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkStateController;
import com.samsung.store.common.widget.AbsRecyclerView;
import com.samsung.store.common.widget.NoNetworkLayout;
import com.samsung.store.common.widget.RecyclerListView;
import com.samsung.store.main.view.main.StorePageLauncher;

import java.util.ArrayList;

public class ArtistRelatedArtistFragment extends ArtistBaseFragment
        implements ArtistContentView<ArrayList<ArtistDetailArtist>>,
        NoNetworkLayout.RetryListener {

    private static final String TAG = ArtistRelatedArtistFragment.class.getSimpleName();

    private RecyclerListView recyclerView;

    private String artistId;

    private ArtistDetailRelatedArtistAdapter adapter;

    private ViewGroup contentContainer;

    private ProgressBar progressBar;

    private TextView emptyView;

    private NoNetworkLayout networkLayout;

    private View networkContainer;

    /**
     * True from onCreate until the first service connection triggers the single request.
     */
    private boolean firstLoad;

    private ArtistDetailPresenter presenter = new ArtistDetailPresenter();

    /**
     * The adapter exists before any view, so the null checks in showAlbums guard only the views.
     */
    public ArtistRelatedArtistFragment() {
        adapter = new ArtistDetailRelatedArtistAdapter(new ArrayList<ArtistDetailArtist>());
    }

    /**
     * These three overrides give ArtistBaseFragment a fixed screen id, the list and the content
     * container; the last two are null until onCreateView has run.
     */
    @Override
    protected String getScreenId() {
        return "1092";
    }

    @Override
    protected AbsRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected ViewGroup getHeaderContainer() {
        return contentContainer;
    }

    public static ArtistRelatedArtistFragment newInstance(String artistId) {
        ArtistRelatedArtistFragment page = new ArtistRelatedArtistFragment();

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

        View view = inflater.inflate(R.layout.fragment_artist_related_artist, null);

        networkLayout = (NoNetworkLayout) view.findViewById(R.id.no_network_container);
        networkContainer = view.findViewById(R.id.no_network);
        // The host activity must implement NetworkStateController, or this cast throws
        // ClassCastException.
        networkLayout.init(((NetworkStateController) getActivity()), this, networkContainer, false);

        recyclerView = (RecyclerListView) view.findViewById(R.id.list);
        recyclerView.setOnItemClickListener(new AbsRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(AbsRecyclerView parent,
                                    View view, RecyclerView.ViewHolder holder, int position) {
                // Only artist rows react. The adapter position is converted with toDataPosition
                // before the lookup, so rows ahead of the data do not shift the index, and a null
                // artist is ignored.
                if (holder instanceof ArtistDetailRelatedArtistViewHolder) {
                    ArtistDetailArtist artist = adapter.getItem(adapter.toDataPosition(position));

                    if (artist != null) {
                        MLog.debug(TAG, "onItemClick", "artistName : "
                                + artist.getArtistName() + ", artistId : " + artist.getArtistId());
                        // Opens the artist page of the tapped related artist by its id.
                        StorePageLauncher.moveToPage(getActivity(), StorePageLauncher.StorePageType.ARTIST, artist.getArtistId());

                    }
                }
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progress);

        contentContainer = (ViewGroup) view.findViewById(R.id.content_container);

        emptyView = (TextView) view.findViewById(R.id.empty);

        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);

        if (firstLoad) {
            firstLoad = false;
            presenter.requestRelatedArtists(artistId);
        }
    }

    @Override
    public void showAlbums(ArrayList<ArtistDetailArtist> content) {
        if (emptyView == null || recyclerView == null || adapter == null) {
            return;
        }

        // Any delivered result switches the network layout to CACHED mode and makes its container
        // visible.
        networkLayout.setMode(NoNetworkLayout.NoNetworkMode.CACHED);
        networkContainer.setVisibility(View.VISIBLE);

        if (content == null || content.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            // A null list returns here, so the adapter keeps its previous items. An empty list
            // goes on to replaceItems, which replaces those items.
            if (content == null) {
                return;
            }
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

    @Override
    public void onRetry() {
        // Clears the error state, finishes this activity and relaunches the artist page with the
        // same id, so the whole page reloads.
        networkLayout.reset();

        getActivity().finish();

        StorePageLauncher.moveToPage(getActivity(), StorePageLauncher.StorePageType.ARTIST, artistId);
    }
}
