/*
 * Shows one tab page of new-release albums for a given display id and type. The fragment inflates
 * its grid, progress and retry views and backs the grid with an AlbumBaseAdapter. It attaches
 * itself to a NewReleasePresenter, drives it through loadData and onRetry, and receives results
 * through the NewReleaseView methods. The presenter is attached in onCreateView and detached in
 * onDestroyView, so results that arrive while no view exists are dropped. Showing the page logs an
 * event chosen by the display type.
 */
package com.samsung.store.newrelease;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.samsung.common.BaseSupportFragment;
import com.samsung.common.model.Album;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkStateController;
import com.samsung.radio.R;
import com.samsung.store.common.album.AlbumBaseAdapter;
import com.samsung.store.common.widget.AbsRecyclerView;
import com.samsung.store.common.widget.NoNetworkLayout;
import com.samsung.store.common.widget.RecyclerGridView;
import com.samsung.store.common.widget.TabPageChange;

import java.util.ArrayList;
import java.util.List;

public class NewReleaseFragment extends BaseSupportFragment
        implements NoNetworkLayout.RetryListener, TabPageChange, NewReleaseView {

    @Bind(R.id.grid_view) protected RecyclerGridView gridView;

    @Bind(R.id.progress) protected View progressView;

    @Bind(R.id.no_network) protected NoNetworkLayout noNetworkLayout;

    @Bind(R.id.content) protected View contentView;

    /**
     * Created once in onCreate and kept across view recreation; only its attached view changes.
     */
    private NewReleasePresenter presenter;
    /**
     * Starts with an empty list; showAlbums later replaces its items.
     */
    private AlbumBaseAdapter adapter;
    private String displayId;
    private String displayType;


    /**
     * The id and type go into the arguments rather than fields, so they survive the system
     * recreating the fragment.
     */
    public static NewReleaseFragment newInstance(String id, String type) {
        NewReleaseFragment fragment = new NewReleaseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("displayType", type);
        bundle.putString("displayId", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            displayId = bundle.getString("displayId");
            displayType = bundle.getString("displayType");
            MLog.debug("NewReleaseFragment", "onCreate", "id - " + displayId + ", type - " + displayType);
        }

        // If there are no arguments, the presenter gets a null id and a null type.
        presenter = new NewReleasePresenter(displayId, displayType);
        adapter = new AlbumBaseAdapter(new ArrayList<Album>());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaching first makes hasView false, so late presenter callbacks do not reach views that
        // ButterKnife.unbind is about to null.
        presenter.detachView();
        noNetworkLayout.release();
        ButterKnife.unbind(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstance) {
        MLog.debug("NewReleaseFragment", "onCreateView", "");

        View rootView;
        rootView = layoutInflater.inflate(2130968864, null);
        ButterKnife.bind(this, rootView);

        // The host activity must implement NetworkStateController, or this cast throws
        // ClassCastException.
        noNetworkLayout.init((NetworkStateController) getActivity(),
                this,
                contentView,
                false);

        gridView = (RecyclerGridView) rootView.findViewById(R.id.grid_view);
        gridView.setAdapter(adapter);

        progressView = rootView.findViewById(R.id.progress);

        gridView.setOnItemClickListener(new AbsRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(AbsRecyclerView parent, final View view, final RecyclerView.ViewHolder viewHolder, int position) {
                MLog.debug("NewReleaseFragment", "onItemClick", "position - " + position);
            }
        });

        // Attached only after every view is bound, because presenter callbacks may touch any of
        // them.
        presenter.attachView(this);

        return rootView;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Each call starts a new request. The presenter answers through showLoading, then either
        // showAlbums or showError.
        presenter.fetchAlbums();
    }

    @Override
    public void showLoading(final boolean show) {
        // The null check covers calls that arrive after unbind has cleared the field.
        if (progressView != null) {
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            MLog.debug("NewReleaseFragment", "showLoading", "show - " + show);
        }
    }

    @Override
    public void showError(int errorType, int code, String message) {
        noNetworkLayout.showError(errorType, code);
    }

    @Override
    public void showAlbums(List<Album> albums) {
        MLog.debug("NewReleaseFragment", "showAlbums", "album - " + albums);
        adapter.replaceItems(albums);
        // On success the retry layout is put in CACHED mode and the content is made visible.
        noNetworkLayout.setMode(NoNetworkLayout.NoNetworkMode.CACHED);
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRetry() {
        // The error display is reset before the new request, so the coming loading callback starts
        // from a cleared layout.
        noNetworkLayout.reset();
        presenter.fetchAlbums();
    }

    @Override
    public void onPageHidden() {

    }

    @Override
    public void onPageShown() {

        // Only display types "20", "21" and "22" log a page event, each with its own first code
        // and the same second code; any other type logs nothing.
        if (TextUtils.equals(displayType, "20")) {
            SubmitLog.getInstance(getContext().getApplicationContext()).logPageCustom("1052", "0102");
        } else if (TextUtils.equals(displayType, "21")) {
            SubmitLog.getInstance(getContext().getApplicationContext()).logPageCustom("1054", "0102");
        } else if (TextUtils.equals(displayType, "22")) {
            SubmitLog.getInstance(getContext().getApplicationContext()).logPageCustom("1056", "0102");
        }
    }
}
