/*
 * Shows the albums of one music category in a grid, driven by a presenter that reports back
 * through setLoading, showAlbums and showError. The category type and id come from the arguments.
 * Type 10 loads albums plainly and shows the group layout. Type 11 loads with a sort code and
 * shows a sort spinner whose choice reloads the list. The presenter and an empty adapter are made
 * in onCreate, and the views are bound and the presenter attached in onCreateView. Loads start
 * from loadData and retry, and onDestroyView detaches the presenter and unbinds the views.
 */
package com.samsung.store.category.fragment;

import com.samsung.radio.R;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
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
import com.samsung.common.model.category.CategoryDetailAlbumInfo;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkStateController;
import com.samsung.common.util.UiUtils;
import com.samsung.store.category.MusicCategoryConstant;
import com.samsung.store.category.adapter.MusicCategoryDetailAlbumsAdapter;
import com.samsung.store.category.adapter.MusicCategoryDetailSortSpinnerAdapter;
import com.samsung.store.category.presenter.MusicCategoryDetailAlbumsPresenter;
import com.samsung.store.category.view.MusicCategoryDetailAlbumsView;
import com.samsung.store.common.widget.AbsRecyclerView;
import com.samsung.store.common.widget.NoNetworkLayout;
import com.samsung.store.common.widget.RecyclerGridView;
import com.samsung.store.common.widget.TabPageChange;

import java.util.ArrayList;
import java.util.List;

public class MusicCategoryDetailAlbumsFragment extends BaseSupportFragment implements
        MusicCategoryDetailAlbumsView, NoNetworkLayout.RetryListener, TabPageChange {

    /**
     * Filled by ButterKnife.bind in onCreateView and set back to null by ButterKnife.unbind in
     * onDestroyView.
     */
    @Bind(R.id.toolbar_grid_view) protected RecyclerGridView gridView;
    @Bind(R.id.inc_progress) protected View progress;
    @Bind(R.id.music_category_detail_no_network_layout) protected NoNetworkLayout noNetworkLayout;
    @Bind(R.id.vertical_scrollview) protected View content;

    private MusicCategoryDetailAlbumsPresenter presenter;
    private MusicCategoryDetailAlbumsAdapter adapter;
    /**
     * Only 10 and 11 start a load or log a page. Any other value, including 0 when no arguments
     * were set, leaves the grid empty and shows the group layout.
     */
    private int categoryType;
    private String categoryId;

    /**
     * The argument keys match those the year adapter puts in its launch intent.
     */
    public static MusicCategoryDetailAlbumsFragment newInstance(int type, String id) {

        MusicCategoryDetailAlbumsFragment musicCategoryDetailAlbumsFragment = new MusicCategoryDetailAlbumsFragment();

        Bundle args = new Bundle();
        args.putInt("key_category_type", type);
        args.putString("key_category_id", id);
        musicCategoryDetailAlbumsFragment.setArguments(args);

        return musicCategoryDetailAlbumsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            categoryType = args.getInt("key_category_type");
            categoryId = args.getString("key_category_id");

            MLog.debug(getLogTag(), "onCreate", "type - " + categoryType + ", id - " + categoryId);

        }

        // Made once per fragment instance, so the adapter and its items survive the view being
        // destroyed and recreated. The presenter gets a null id when no arguments were passed.
        presenter = new MusicCategoryDetailAlbumsPresenter(categoryId);
        adapter = new MusicCategoryDetailAlbumsAdapter(new ArrayList<CategoryDetailAlbumInfo>());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // release must run before unbind, which sets noNetworkLayout to null.
        presenter.detachView();
        noNetworkLayout.release();
        ButterKnife.unbind(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLog.debug(getLogTag(), "onCreateView", "");
        View layout = inflater.inflate(R.layout.fragment_music_category_detail_albums, null);
        ButterKnife.bind(this, layout);

        NetworkStateController networkStateController = (NetworkStateController) getActivity();
        // The host activity must implement NetworkStateController, or this cast throws
        // ClassCastException.
        noNetworkLayout.init(networkStateController, this, content, false);

        gridView = (RecyclerGridView) layout.findViewById(R.id.toolbar_grid_view);
        gridView.setAdapter(adapter);

        progress = layout.findViewById(R.id.inc_progress);

        // Item clicks only log the position here.
        gridView.setOnItemClickListener(new AbsRecyclerView.OnItemClickListener() {
            @Override public void onItemClick(AbsRecyclerView parent, View view, RecyclerView.ViewHolder viewHolder, int position) {
                MLog.debug(getLogTag(), "onItemClick", "position - " + position);
            }
        });

        View groupLayout = layout.findViewById(R.id.music_category_detail_group_layout);
        View sortLayout = layout.findViewById(R.id.music_category_detail_sort_layout);
        View appHeaderLayout = layout.findViewById(R.id.music_category_detail_app_header_layout);

        // Sorting is on only for type 11; see isSupportSorting.
        if (isSupportSorting() == true) {
            sortLayout.setVisibility(View.VISIBLE);
            groupLayout.setVisibility(View.GONE);
            appHeaderLayout.setVisibility(View.VISIBLE);

            MLog.debug(getLogTag(), "onCreateView", "isSupportSorting");

            final Spinner spinner = (Spinner) layout.findViewById(R.id.sort_spinner);
            final ImageView sortArrow = (ImageView) layout.findViewById(R.id.sort_arrow);

            // Tablets get a single arrow drawable, while phones pick a mirrored one in
            // right-to-left layouts.
            if (UiUtils.isDeviceTablet(layout.getContext()) == true) {
                sortArrow.setImageResource(R.drawable.tablet_spinner_background);
            } else {
                if (ViewCompat.getLayoutDirection(layout) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                    sortArrow.setImageResource(R.drawable.spinner_bg_02_rtl_tw);
                } else {
                    sortArrow.setImageResource(R.drawable.spinner_bg_02_tw);
                }
            }

            // Tapping the arrow opens the spinner's drop-down as if the spinner itself were
            // tapped.
            sortArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (spinner != null) {
                        spinner.performClick();
                    }
                }
            });

            // Spinner positions index MusicCategoryConstant.categoryCodes in the selection
            // listener. This string array must therefore list the sort options in the same order
            // and be no longer than that array.
            spinner.setAdapter(new MusicCategoryDetailSortSpinnerAdapter(layout.getContext(),
                    getResources().getStringArray(R.array.music_category_detail_sort_groups)));

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    SpinnerAdapter spinnerAdapter = (SpinnerAdapter) parent.getAdapter();
                    if (spinnerAdapter instanceof MusicCategoryDetailSortSpinnerAdapter) {
                        String selectedItem = ((MusicCategoryDetailSortSpinnerAdapter) spinnerAdapter).getItem(position);
                        if (selectedItem != null && !TextUtils.isEmpty(selectedItem)) {
                            String lastCountryGroup = presenter.getSortOrder();
                            MLog.debug(getLogTag(), "onItemSelected", "lastCountryGroup : " + lastCountryGroup);
                            // A reload happens only when the chosen entry differs from the
                            // presenter's current sort order, and paging is reset before the new
                            // load.
                            if (selectedItem.equals(lastCountryGroup) == false) {
                                presenter.resetPaging();
                                presenter.loadAlbumsWithSort(MusicCategoryConstant.categoryCodes[position]);
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        } else {
            sortLayout.setVisibility(View.GONE);
            groupLayout.setVisibility(View.VISIBLE);
            appHeaderLayout.setVisibility(View.VISIBLE);
        }

        // Attached last, after every view the callbacks touch has been set up.
        presenter.attachView(this);

        return layout;
    }

    @Override
    protected void loadData() {
        super.loadData();
        if(categoryType == 10) {
            presenter.resetPaging();
            presenter.loadAlbums();
        }
        else if(categoryType == 11) {
            presenter.resetPaging();
            presenter.loadAlbumsWithSort(MusicCategoryConstant.categoryCodes[0]);
        }
    }

    @Override
    public void setLoading(boolean show) {
        // After onDestroyView, progress is null, so a later call does nothing.
        if (progress != null) {
            progress.setVisibility(show ? View.VISIBLE : View.GONE);
            MLog.debug(getLogTag(), "showLoading", "show - " + show);
        }
    }

    @Override
    public void showError(int message, int status, String reasonPhrase) {
        noNetworkLayout.showError(message, status);
    }

    @Override
    public void showAlbums(List<CategoryDetailAlbumInfo> albums) {
        // Hands the list to the adapter, sets the no-network layout to cached mode and makes the
        // content visible.
        MLog.debug(getLogTag(), "showAlbums", "album - " + albums);
        adapter.replaceItems(albums);
        noNetworkLayout.setMode(NoNetworkLayout.NoNetworkMode.CACHED);
        content.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRetry() {
        noNetworkLayout.reset();
        // Retry repeats the load for the current type, with the last requested sort for type 11,
        // matching the spinner.
        if(categoryType == 10) {
            presenter.resetPaging();
            presenter.loadAlbums();
        }
        else if(categoryType == 11) {
            presenter.resetPaging();
            presenter.loadAlbumsWithSort(presenter.getSortOrder());
        }
    }

    @Override
    public void onPageHidden() {

    }

    @Override
    public void onPageShown() {
        MLog.debug(getLogTag(), "onSelected", "");
        // Logs a page view whose name depends on the type; other types log nothing.
        if(categoryType == 10) {
            SubmitLog.getInstance(getContext().getApplicationContext()).logPageCustom("music_category_detail_genre_album", "0102");
        }
        else if(categoryType == 11) {
            SubmitLog.getInstance(getContext().getApplicationContext()).logPageCustom("music_category_detail_period_album", "0102");
        }

    }

    protected boolean isSupportSorting() {
        // True only for type 11, while 10 and every other value give false.
        return categoryType == 10 ? false
                : categoryType == 11;

    }

}
