/*
 * Drives the two result lists of the seed search screen, along with their headers, a divider and
 * an empty-result message, all found in a parent view passed at construction. The host calls
 * update with each search's results. During an active search with results, update splits them
 * between the first and second adapters and sets each list's visibility from its item count;
 * otherwise it clears both adapters and shows the message. resultType, saved by update, controls
 * that split, the cover art and the headers. The message text comes from setTitleForType,
 * refreshTitle or showEmptyTitle, and adjustBottomMargin lifts the results container above the
 * soft keyboard using the host's screen height.
 */
package com.samsung.my.fragment.editstation.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.my.fragment.editstation.adapter.ISeedResultListAdapter;
import com.samsung.my.fragment.editstation.adapter.SeedResultListAdapter;
import com.samsung.my.fragment.editstation.common.SearchResultWrapper;
import com.samsung.my.fragment.editstation.common.SearchSeedConst;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;

import java.util.ArrayList;
import java.util.List;

public class SearchResultZone implements SearchSeedConst {

    /**
     * Supplies the full screen height that adjustBottomMargin compares with the visible window
     * frame.
     */
    public interface ISeedSearchResultZone {
        int getScreenHeight();
    }

    private Context context = MilkApplication.getContext();

    private RelativeLayout container;

    private TextView firstHeader;
    private RecyclerView firstList;
    private SeedResultListAdapter firstAdapter;

    private TextView secondHeader;
    private RecyclerView secondList;
    private SeedResultListAdapter secondAdapter;

    private View divider;


    private TextView emptyView;
    /**
     * The current empty-result message, kept so refreshTitle can put it back after showEmptyTitle
     * replaces the text.
     */
    private CharSequence title;

    /**
     * Holds either a SearchResultType ordinal or the id of the all-results selector. Both 0 (the
     * ALL ordinal) and seed_search_select_all mean every result goes to the first list.
     */
    private int resultType = 0;
    private ISeedSearchResultZone zoneListener = null;

    /**
     * The default message is the try-artist text until setTitleForType changes it. zoneListener is
     * read only by adjustBottomMargin, which needs it to be non-null.
     */
    public SearchResultZone(View parentView, ISeedResultListAdapter listener,
                            ISeedSearchResultZone zoneListener) {
        container = (RelativeLayout) parentView.findViewById(R.id.seed_search_result);

        initFirstList(parentView, listener);
        initSecondList(parentView, listener);
        emptyView = (TextView) parentView.findViewById(R.id.seed_search_error_title);

        divider = parentView.findViewById(R.id.seed_result_divider);
        title = context.getResources().getText(R.string.search_no_result_try_artist);

        this.zoneListener = zoneListener;
    }

    /**
     * Example: an active search with 5 results and resultType ALL puts all 5 in the first list and
     * leaves the second empty and hidden. An inactive search, or a null or empty list, clears both
     * adapters; updateVisibility(true) then finds both empty and shows the message.
     */
    public void update(boolean isSearchActive, int resultType, List<SearchResultWrapper> results) {
        this.resultType = resultType;

        if (isSearchActive == true && results != null && results.size() != 0) {
            fillFirstList(results);
            fillSecondList(results);
        } else {
            //if searchText is empty, clear List is OK. because first and second is empty.
            clearResults();

            updateVisibility(true);
        }
    }


    /**
     * Reports the first list's visibility as the visibility of the whole zone.
     */
    public int getVisibility() {
        return firstList.getVisibility();
    }

    /**
     * isShow gates everything. With false, both lists, their headers and the message are hidden.
     * With true, each list is shown only if its adapter has items, and the message only if neither
     * adapter has any.
     */
    public void updateVisibility(boolean isShow) {
        updateFirstList(isShow);
        updateSecondList(isShow);

        if (isShow == true) {

            if ((firstAdapter.getItemCount() <= 0) && (secondAdapter.getItemCount() <= 0)) {
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing without an activity or a window.
     */
    public void adjustBottomMargin(Activity activity) {
        Rect rect = new Rect();

        if (activity != null) {
            if (activity.getWindow() != null) {
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int screenHeight = this.zoneListener.getScreenHeight();
                int visibleHeight = 0;
                int hidgin = (int) this.context.getResources()
                        .getDimension(R.dimen.rb_player_toolbar_height);

                visibleHeight = rect.bottom - rect.top;

                int marginBottom = 0;

                // Example: screen height 1920, a visible frame of 1100 with the keyboard open, and
                // hidgin 150 give a gap of 820, which exceeds hidgin, so the margin is 1920 - 1100
                // - 150 = 670. When the gap is hidgin or less, the margin stays 0.
                int gap = screenHeight - visibleHeight;

                if (gap > hidgin) {
                    marginBottom = screenHeight - visibleHeight - hidgin;
                }

                // With no results in either list, the container margin is reset to 0 whatever the
                // keyboard gap.
                if ((firstAdapter.getItemCount() <= 0) && (secondAdapter.getItemCount() <= 0)) {

                    setBottomMargin(0);
                } else {
                    setBottomMargin(marginBottom);
                }
            }
        }
    }

    /**
     * Any type other than SONG, including null, selects the try-artist message. The choice is
     * stored in title and shown at once.
     */
    public void setTitleForType(SearchResultType type) {
        if (type == SearchResultType.SONG) {
            title = context.getResources().getText(R.string.search_no_result_song);
        } else {
            title = context.getResources().getText(R.string.search_no_result_try_artist);
        }

        emptyView.setText(title);
    }

    public void refreshTitle() {
        emptyView.setText(title);
    }

    /**
     * Shows a different message without touching title, so a later refreshTitle restores the
     * type-based one.
     */
    public void showEmptyTitle() {
        emptyView.setText(context.getResources().getText(R.string.playlist_search_alert_song));
    }

    /**
     * Both clears need notifyDataSetChanged afterwards, or the RecyclerViews keep drawing the
     * removed rows.
     */
    public void clearResults() {
        this.firstAdapter.clearResults();
        this.secondAdapter.clearResults();

        this.firstAdapter.notifyDataSetChanged();
        this.secondAdapter.notifyDataSetChanged();
    }

    //private methods
    private void setBottomMargin(int marginBottom) {
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)
                container.getLayoutParams();

        // Called on every global layout: setting the same params again would ask for another layout.
        if (mlp.bottomMargin == marginBottom) {
            return;
        }
        mlp.bottomMargin = marginBottom;
        container.setLayoutParams(mlp);
    }

    private void initFirstList(View parentView, ISeedResultListAdapter listener) {
        firstHeader = (TextView) parentView.findViewById(R.id.seed_search_result_list_category_1);
        firstList = (RecyclerView) parentView.findViewById(R.id.seed_search_result_list_1);

        firstList.setLayoutManager(new LinearLayoutManager(context));
        firstList.setItemAnimator(new DefaultItemAnimator());
        firstList.setNestedScrollingEnabled(false);

        this.firstAdapter = new SeedResultListAdapter(new ArrayList<SearchResultWrapper>(),
                listener);
        firstList.setAdapter(firstAdapter);
    }

    private void initSecondList(View parentView, ISeedResultListAdapter listener) {
        secondHeader = (TextView) parentView.findViewById(R.id.seed_search_result_list_category_2);
        secondList = (RecyclerView) parentView.findViewById(R.id.seed_search_result_list_2);

        secondList.setLayoutManager(new LinearLayoutManager(context));
        secondList.setItemAnimator(new DefaultItemAnimator());
        secondList.setNestedScrollingEnabled(false);

        this.secondAdapter = new SeedResultListAdapter(new ArrayList<SearchResultWrapper>(),
                listener);
        secondList.setAdapter(secondAdapter);
    }

    /**
     * The argument decides whether the list may show at all; within that, the item count decides.
     * In both result-type branches the header stays hidden. Only the cover art differs: off for
     * all-results and on for a filtered type.
     */
    private void updateFirstList(boolean isSearchActive) {
        // status is Show:
        if (isSearchActive == true) {

            // ItemCount > 0
            if (firstAdapter.getItemCount() > 0) {
                if (firstHeader != null) {
                    if (resultType == SearchResultType.ALL.ordinal() ||
                            resultType == R.id.seed_search_select_all) {
                        firstHeader.setVisibility(View.GONE);
                        firstAdapter.setShowCoverArt(false);

                    } else {
                        firstHeader.setVisibility(View.GONE);
                        firstAdapter.setShowCoverArt(true);
                    }

                }

                if (this.firstList != null) {
                    firstList.setVisibility(View.VISIBLE);
                }

                // ItemCount is 0
            } else {

                if (firstHeader != null) {
                    firstHeader.setVisibility(View.GONE);
                }

                if (this.firstList != null) {
                    firstList.setVisibility(View.GONE);
                }

            }

            // isSearchActive == false
        } else {
            if (firstHeader != null) {
                firstHeader.setVisibility(View.GONE);
            }

            if (this.firstList != null) {
                firstList.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Unlike the first list, the second shows its header for a filtered type. It shows the divider
     * only when the first list also has items. With no items, the divider, the header and the list
     * are all hidden.
     */
    private void updateSecondList(boolean isSearchActive) {

        // isSearchActive == true
        if (isSearchActive == true) {

            // itemcount > 0
            if (secondAdapter.getItemCount() > 0) {

                if (secondHeader != null) {
                    if (resultType == SearchResultType.ALL.ordinal() ||
                            resultType == R.id.seed_search_select_all) {
                        secondHeader.setVisibility(View.GONE);
                        secondAdapter.setShowCoverArt(false);
                    } else {

                        if (firstAdapter.getItemCount() > 0) {
                            if (divider != null) {
                                divider.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (divider != null) {
                                divider.setVisibility(View.GONE);
                            }
                        }

                        secondHeader.setVisibility(View.VISIBLE);
                        secondAdapter.setShowCoverArt(true);
                    }
                }

                if (this.secondList != null) {
                    secondList.setVisibility(View.VISIBLE);
                }
                // itemcount is zero
            } else {
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }

                if (this.secondHeader != null) {
                    secondHeader.setVisibility(View.GONE);
                }

                if (this.secondList != null) {
                    secondList.setVisibility(View.GONE);
                }
            }

            // isSearchActive == false
        } else {

            if (secondHeader != null) {
                secondHeader.setVisibility(View.GONE);
            }

            if (this.secondList != null) {
                secondList.setVisibility(View.GONE);
            }
        }
    }

    private boolean isFiltered(SearchResultWrapper result) {
        return false;

    }

    /**
     * In all-results mode every result is kept. Otherwise results that isFiltered accepts are
     * skipped here, and those are the only ones fillSecondList takes, so each result lands in
     * exactly one list.
     */
    private void fillFirstList(List<SearchResultWrapper> results) {
        List<SearchResultWrapper> filtredResults = new ArrayList<>();

        if (results != null && results.size() > 0) {
            for (SearchResultWrapper result : results) {
                if (resultType == SearchResultType.ALL.ordinal() ||
                        resultType == R.id.seed_search_select_all) {
                } else {
                    if (isFiltered(result) == true) {
                        continue;
                    }
                }

                filtredResults.add(result);
            }
        }

        // The adapter is cleared even when nothing is kept, so results of an earlier search do not
        // remain in it. With 3 results the header reads the music label followed by "( 3 ) ".
        this.firstAdapter.clearResults();

        if (filtredResults.size() > 0) {
            this.firstAdapter.setResults(resultType, filtredResults);
            updateFirstList(true);

            //set header and notifyDataSetChanged
            String headerStr = context.getResources().getString(R.string.music) + " " + "( "
                    + filtredResults.size() + " ) ";
            firstHeader.setText(headerStr);
            this.firstAdapter.notifyDataSetChanged();
        } else {
            updateFirstList(false);
        }
    }

    /**
     * Mirrors fillFirstList with the opposite test. It keeps nothing in all-results mode;
     * otherwise it keeps only the results isFiltered accepts and labels them with the artists
     * header.
     */
    private void fillSecondList(List<SearchResultWrapper> results) {
        List<SearchResultWrapper> filtredResults = new ArrayList<>();

        if (results != null && results.size() > 0) {
            for (SearchResultWrapper result : results) {
                if (resultType == SearchResultType.ALL.ordinal() ||
                        (resultType == R.id.seed_search_select_all)) {

                } else {
                    if (isFiltered(result) == true) {
                        filtredResults.add(result);
                    }
                }
            }
        }

        this.secondAdapter.clearResults();

        if (filtredResults.size() > 0) {
            this.secondAdapter.setResults(resultType, filtredResults);
            updateSecondList(true);

            //set header and notifyDataSetChanged
            String headerStr = context.getResources().getString(R.string.artists) + " " + "( "
                    + filtredResults.size() + " ) ";
            secondHeader.setText(headerStr);
            this.secondAdapter.notifyDataSetChanged();
        } else {
            updateSecondList(false);
        }
    }

}
