/*
 * Shows a paged grid of artists for one category: type 10 loads plain lists, and type 11 adds a
 * sort spinner. onCreate reads the type and id that newInstance stored, and builds the presenter
 * and an empty adapter. onCreateView binds the views, wires up the spinner and the scroll
 * listener, and attaches the fragment to the presenter, which onDestroyView detaches again. The
 * presenter reports back through setLoading, setRefreshing, showArtists and showError.
 * setRefreshing stores the flag that isLoadMore returns; while it is set and the last visible row
 * is near the end, loadNextPage asks for more, using mSortCode for type 11.
 */
package com.samsung.store.category.fragment;

import com.samsung.radio.R;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.samsung.common.BaseSupportFragment;
import com.samsung.common.model.category.CategoryDetailArtistInfo;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkStateController;
import com.samsung.common.util.UiUtils;
import com.samsung.store.category.MusicCategoryConstant;
import com.samsung.store.category.adapter.MusicCategoryDetailArtistsAdapter;
import com.samsung.store.category.adapter.MusicCategoryDetailSortSpinnerAdapter;
import com.samsung.store.category.presenter.MusicCategoryDetailArtistPresenter;
import com.samsung.store.category.view.MusicCategoryDetailArtistsView;
import com.samsung.store.common.widget.AbsRecyclerView;
import com.samsung.store.common.widget.NoNetworkLayout;
import com.samsung.store.common.widget.OnLoadMoreListener;
import com.samsung.store.common.widget.RecyclerGridView;
import com.samsung.store.common.widget.TabPageChange;

import java.util.ArrayList;
import java.util.List;

public class MusicCategoryDetailArtistFragment extends BaseSupportFragment implements  MusicCategoryDetailArtistsView, NoNetworkLayout.RetryListener, TabPageChange {
    /**
     * These four fields are set by the generated binder during ButterKnife.bind and nulled on
     * unbind, so they hold views only between onCreateView and onDestroyView.
     */
    @Bind(R.id.grid_view)
    protected RecyclerGridView mGridView;
    @Bind(R.id.progress)
    protected View mProgress;
    @Bind(R.id.no_network_layout)
    protected NoNetworkLayout mNoNetworkLayout;
    @Bind(R.id.content)
    protected View mContent;

    // Detail Information
    private int         mCategoryType;
    /**
     * Passed to the presenter's constructor in onCreate; it stays null when no arguments were set.
     */
    private String      mCategoryId;

    /**
     * Created once in onCreate and kept when the view is recreated; it is attached in onCreateView
     * and detached in onDestroyView.
     */
    private MusicCategoryDetailArtistPresenter mPresenter;
    /**
     * Created in onCreate with an empty list; showArtists swaps its contents.
     */
    private MusicCategoryDetailArtistsAdapter mAdapter;
    /**
     * Taken from the grid's own layout manager, so the grid must use a LinearLayoutManager or a
     * subclass, otherwise the cast in onCreateView throws.
     */
    private LinearLayoutManager mLayoutManager;
    /**
     * Sort code used for type 11 paging and retry; it starts as "00" when arguments exist and
     * changes only when the spinner picks a different order.
     */
    private String              mSortCode;

    /**
     * Both are refreshed on each scroll event while loading more is allowed, and are used only for
     * the threshold check there.
     */
    private int         mLastVisiblePosition;
    private int         mTotalItemCount;

    // paging-related params
    private int mLoadMoreThreshold = 5;
    /**
     * Set through setRefreshing and read by isLoadMore; the scroll listener asks for a next page
     * only while it is true.
     */
    private boolean mLoadingMore = false;

    /**
     * Stores the type and id in the arguments bundle so they survive fragment re-creation;
     * onCreate reads them back under the same keys.
     */
    public static MusicCategoryDetailArtistFragment newInstance(int categoryType, String categoryId) {
        MusicCategoryDetailArtistFragment fragment = new MusicCategoryDetailArtistFragment();
        Bundle args = new Bundle();
        args.putInt("key_category_type", categoryType);
        args.putString("key_category_id", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mCategoryType = args.getInt("key_category_type");
            mCategoryId = args.getString("key_category_id");

            MLog.debug("CategoryDetailArtistFragment", "onCreate", "type - " + mCategoryType + ", id - " + mCategoryId);

            // Starting sort code, which a type 11 retry also uses until the spinner chooses
            // another.
            mSortCode = "00";
        }

        // Built even without arguments; the id passed is then null and the type stays 0, so
        // loadData, loadNextPage and onRetry do nothing.
        mPresenter = new MusicCategoryDetailArtistPresenter(mCategoryId);
        mAdapter = new MusicCategoryDetailArtistsAdapter(new ArrayList<>());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mPresenter.detachView();
        mNoNetworkLayout.release();
        ButterKnife.unbind(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLog.debug("CategoryDetailArtistFragment", "onCreateView", "");
        View root = inflater.inflate(R.layout.fragment_musiccomposer_detail_artist, null);
        ButterKnife.bind(this, root);

        // The hosting activity must implement NetworkStateController or this cast throws; this
        // fragment is passed as the retry listener, together with mContent.
        mNoNetworkLayout.init((NetworkStateController) getActivity(), this, mContent, false);

        mGridView = (RecyclerGridView) root.findViewById(R.id.grid_view);
        mLayoutManager = (LinearLayoutManager) mGridView.getLayoutManager();
        mGridView.setAdapter(mAdapter);

        mProgress = root.findViewById(R.id.progress);

        // Item clicks are only logged here.
        mGridView.setOnItemClickListener(new AbsRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(AbsRecyclerView parent, View view, RecyclerView.ViewHolder vh, int position) {
                MLog.debug("CategoryDetailArtistFragment", "onItemClick", "position - " + position);
            }
        });

        final View dummyView = root.findViewById(R.id.dummy_view);
        final View sortLayout = root.findViewById(R.id.layout_sort);
        final View genreLayout = root.findViewById(R.id.layout_genre);

        // Type 11 shows the sort bar and hides the genre bar; any other type does the reverse, and
        // the dummy view is shown either way.
        if (isSortingSupported() == true) {
            sortLayout.setVisibility(View.VISIBLE);
            genreLayout.setVisibility(View.GONE);
            dummyView.setVisibility(View.VISIBLE);

            MLog.debug(getLogTag(), "onCreateView", "isSupportSorting");

            final Spinner spinner = (Spinner) root.findViewById(R.id.sort_spinner);
            ImageView sortNameDropDownImage = (ImageView) root.findViewById(R.id.sort_arrow);

            // Tablets get a down arrow; phones get a side arrow that points left under a
            // right-to-left layout and right otherwise.
            if (UiUtils.isDeviceTablet(root.getContext())) {
                sortNameDropDownImage.setImageResource(R.drawable.down_dark_384);
            } else {
                if(ViewCompat.getLayoutDirection(root) == View.LAYOUT_DIRECTION_RTL) {
                    sortNameDropDownImage.setImageResource(R.drawable.music_arrow_left);
                } else {
                    sortNameDropDownImage.setImageResource(R.drawable.music_arrow_right);
                }
            }

            // Tapping the arrow opens the spinner's dropdown, as if the spinner itself were
            // tapped.
            sortNameDropDownImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (spinner != null) {
                        spinner.performClick();
                    }
                }
            });

            MusicCategoryDetailSortSpinnerAdapter spinnerAdapter = new MusicCategoryDetailSortSpinnerAdapter(root.getContext(), getResources().getStringArray(R.array.music_category_detail_artist_sort));
            spinner.setAdapter(spinnerAdapter);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    SpinnerAdapter adapter = (SpinnerAdapter) parent.getAdapter();
                    if (adapter instanceof MusicCategoryDetailSortSpinnerAdapter) {
                        String selectedType = ((MusicCategoryDetailSortSpinnerAdapter) adapter).getItem(pos);

                        if (selectedType != null && !TextUtils.isEmpty(selectedType)) {

                            // A reload happens only when the chosen item differs from the
                            // presenter's current order; choosing the same entry again does
                            // nothing.
                            String lastCountryGroup = mPresenter.getSortOrder();

                            MLog.debug(getLogTag(), "onItemSelected", "lastCountryGroup : " + lastCountryGroup);

                            if (!selectedType.equals(lastCountryGroup)) {
                                // Paging is reset before the new order is loaded. The code is read
                                // from MusicCategoryConstant.categoryCodes at the same position as
                                // the spinner entry, so that array and the sort string array must
                                // stay in the same order.
                                mPresenter.resetPaging();
                                mPresenter.loadArtistsWithSort(MusicCategoryConstant.categoryCodes[pos]);
                                // Kept for loadNextPage and onRetry, so later pages and retries
                                // use the same order.
                                mSortCode = MusicCategoryConstant.categoryCodes[pos];
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } else {
            sortLayout.setVisibility(View.GONE);
            genreLayout.setVisibility(View.VISIBLE);
            dummyView.setVisibility(View.VISIBLE);
        }

        // Attached only after all views and listeners are set up, so presenter callbacks find the
        // bound views.
        mPresenter.attachView(this);

        mGridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Request for loading next page results.
                if (loadMoreListener != null && loadMoreListener.isLoadMore()) {
                    mTotalItemCount = mLayoutManager.getItemCount();
                    mLastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();
                    // With the default threshold of 5 and 20 items, last visible position 15 gives
                    // 20 <= 20 and requests more, while position 14 gives 20 <= 19 and requests
                    // nothing. The check runs on each scroll event, so it can request again while
                    // the flag stays true.
                    if (mTotalItemCount <= (mLastVisiblePosition + mLoadMoreThreshold)) {
                        MLog.debug(getLogTag(), "onScrolled", "Scrollbar has been reached to the bottom. Start to call loadMore.");
                        loadMoreListener.onLoadMore();
                    }
                } else {
                    MLog.debug(getLogTag(), "onScrolled", "loadMoreListener is null or has no item.");
                }
            }
        });

        return root;
    }

    @Override
    protected void loadData() {
        // Type 10 loads its first page here; for type 11, loads in this class come only from the
        // spinner listener, loadNextPage and onRetry.
        super.loadData();

        // 10: genre artists, 11: period artists
        if (mCategoryType == 10) {
            mPresenter.resetPaging();
            mPresenter.loadArtists();
        } else if (mCategoryType == 11) {
            // nothing to load here
        }
    }

    /**
     * Shows or hides the progress view, and does nothing when that view is not bound.
     */
    @Override
    public void setLoading(boolean show) {
        if (mProgress != null) {
            mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
            MLog.debug("CategoryDetailArtistFragment", "showLoading", "show - " + show);
        }
    }

    /**
     * Only the reason codes reach the no-network layout; msg is not shown.
     */
    @Override
    public void showError(int reason, int subReason, String msg) {
        mNoNetworkLayout.showError(reason, subReason);
    }

    @Override
    public void showArtists(List<CategoryDetailArtistInfo> artist) {
        MLog.debug("CategoryDetailArtistFragment", "showArtists", "artist - " + artist);

        // The adapter's contents are replaced by the given list each time, so the grid shows
        // exactly the last list passed in.
        mAdapter.replaceItems(artist);

        // Puts the no-network layout in cached mode and reveals the content once data has arrived.
        mNoNetworkLayout.setMode(NoNetworkLayout.NoNetworkMode.CACHED);
        mContent.setVisibility(View.VISIBLE);
    }

    // -----------------------------------------------------------------------------
    // Scroll Listener for Pagination
    // -----------------------------------------------------------------------------
    OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        // Returns the flag last set through setRefreshing; the scroll listener checks it before
        // the threshold.
        @Override
        public boolean isLoadMore() {
            MLog.debug("CategoryDetailArtistFragment", "OnLoadMoreListener", "isLoadMore - " + mLoadingMore);
            return mLoadingMore;
        }

        @Override
        public void onLoadMore() {
            MLog.debug("CategoryDetailArtistFragment", "OnLoadMoreListener", "onLoadMore");
            loadNextPage();
        }
    };

    /**
     * Type 10 pages without a sort; type 11 passes mSortCode so the next page follows the current
     * spinner order; any other type does nothing.
     */
    public void loadNextPage() {
        if (mCategoryType == 10) {
            mPresenter.loadNextArtists();
        } else if (mCategoryType == 11) {
            mPresenter.loadNextArtistsWithSort(mSortCode);
        }
    }

    /**
     * The presenter calls this, and the value becomes what isLoadMore returns, which gates the
     * scroll listener's next-page requests.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        mLoadingMore = refreshing;
    }

    /**
     * Hides the error view, then restarts from the first page in the same way as the initial load
     * or a sort change.
     */
    @Override
    public void onRetry() {
        mNoNetworkLayout.hide();

        if (mCategoryType == 10) {
            mPresenter.resetPaging();
            mPresenter.loadArtists();
        } else if (mCategoryType == 11) {
            mPresenter.resetPaging();
            // Retry for type 11 restarts with the current sort code, matching the spinner.
            mPresenter.loadArtistsWithSort(mSortCode);
        }
    }

    /**
     * Nothing happens when the page is hidden.
     */
    @Override
    public void onPageHidden() {

    }

    /**
     * Logs a page view whose name depends on the category type; other types log nothing.
     */
    @Override
    public void onPageShown() {
        MLog.debug(getLogTag(), "onSelected", "");

        if (mCategoryType == 10) {
            SubmitLog.getInstance(getContext().getApplicationContext()).logPageCustom("music_category_detail_genre_artist",
                    "0102");
        } else if (mCategoryType == 11) {
            SubmitLog.getInstance(getContext().getApplicationContext()).logPageCustom("music_category_detail_period_artist",
                    "0102");
        }
    }

    /**
     * Only type 11 supports sorting; type 10 and any other value return false, which makes
     * onCreateView show the genre bar.
     */
    protected boolean isSortingSupported() {
        boolean isSupportSorting = false;
        if (mCategoryType == 10) {
            isSupportSorting = false;
        } else if (mCategoryType == 11) {
            isSupportSorting = true;
        }

        return isSupportSorting;
    }
}
