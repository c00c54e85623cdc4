/*
 * Loads chart tracks for a genre from the remote service and passes them to an attached view, as
 * the service's callback. Callers choose a page and optionally a sort type. Genre charts are
 * requested by page, period charts by sort type only. Successful responses append to one shared
 * track list that is re-sent whole to the view, and resetPaging clears it. A showProgress flag
 * lets a single request skip the refreshing indicator.
 */
package com.samsung.store.category.presenter;

import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.category.GenreDetailTrackResponseModel;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;
import com.samsung.store.category.view.MusicCategoryDetailChartsView;

import java.util.ArrayList;
import java.util.List;

public class MusicCategoryDetailChartsPresenter implements OnApiHandleCallback
{
    private final static String TAG = "MusicCategoryDetailChartsPresenter";

    private MusicCategoryDetailChartsView view;
    private int page;
    private String genreId;
    private ArrayList<SimpleTrack> tracks = new ArrayList<SimpleTrack>();
    private String sortOrder;
    private long lastLoadTime = 0;
    private boolean refreshing = false;

    /**
     * Read by onApiCalled to decide whether to show the refreshing indicator; the load methods set
     * it back to true as soon as the request call returns.
     */
    private boolean showProgress = true;

    public MusicCategoryDetailChartsPresenter(String genreId)
    {
        this.genreId = genreId;
    }

    public boolean hasView()
    {
        return view != null;
    }

    public void attachView(MusicCategoryDetailChartsView view)
    {
        this.view = view;
    }

    public void detachView()
    {
        this.view = null;
    }

    public MusicCategoryDetailChartsView getView()
    {
        return view;
    }

    public MilkServiceHelper getService()
    {
        return MilkServiceHelper.getInstance(MilkApplication.getContext());
    }

    /**
     * Default entry point, with the refreshing indicator shown.
     */
    public void loadPage(int page)
    {
        loadPageWithProgress(page, true);
    }

    public void loadPageWithSort(int page, String sortType)
    {
        loadPageWithSortAndProgress(page, true, sortType);
    }

    public void loadPageWithProgress(int page, boolean showProgress)
    {
        this.page = page;

        // The flag holds the caller's choice only during the service call and is restored to true
        // right after. It therefore affects onApiCalled only if that callback runs before the call
        // returns.
        this.showProgress = showProgress;
        getService().getCategoryDetailGenreChartsInfo(this, this.genreId, "01", this.page);
        this.showProgress = true;
    }

    public void loadPageWithSortAndProgress(int page, boolean showProgress, String sortType)
    {
        this.page = page;
        this.sortOrder = sortType;

        this.showProgress = showProgress;
        // The period request takes the genre and sort type, so the page field is recorded here but
        // not sent.
        getService().getCategoryDetailPeriodChartsInfo(this, this.genreId, "01", sortType);
        this.showProgress = true;
    }

    public void loadNextPage()
    {
        // Incremented before logging and requesting, so from page 1 the request asks for page 2;
        // the page stays advanced even if the request fails.
        this.page++;
        MLog.debug(TAG, "loadNextTopChartTracks", "next page - " + page);
        getService().getCategoryDetailGenreChartsInfo(this, this.genreId, "01", this.page);
    }

    public void loadNextPageWithSort(String sort)
    {
        this.page++;
        MLog.debug(TAG, "loadNextTopChartTracks", "next page - " + page);
        // Only the page field advances here; the request itself receives the sort code, not the
        // page.
        getService().getCategoryDetailPeriodChartsInfo(this, this.genreId, "01", sort);
    }

    @Override
    public void onApiCalled(int requestId, int taskId)
    {
        // Shows the indicator and clears showProgress, so a second onApiCalled before a load
        // method restores the flag does not show it again.
        if( this.hasView() && showProgress )
        {
            this.showProgress = false;
            this.getView().setRefreshing(true);
        }
    }

    @Override
    public void onApiHandled(int requestId, int taskId, int result, Object objects, Object... etc)
    {
        MLog.debug(TAG, "onApiHandled", "");

        if(this.hasView())
        {
            // Refreshing is cleared first for every response, whether or not its task id matches
            // below.
            this.getView().setRefreshing(false);
        }

        switch(taskId)
        {
            case 11302: // genre top chart

                switch(result)
                {
                    case 0: // success

                        MLog.debug(TAG, "onApiHandled", "CATEGORY_GENRE_TOP_CHART ");
                        GenreDetailTrackResponseModel genreDetailTrackResponseModel = (GenreDetailTrackResponseModel)objects;
                        List<SimpleTrack> topCharts = genreDetailTrackResponseModel.getContentList();
                        // A null content list adds nothing, but the current track list is still
                        // sent to the view.
                        if(topCharts != null)
                        {
                            for(SimpleTrack simpleTrack : topCharts)
                            {
                                MLog.debug(TAG, "onApiHandled", "addTopChart");
                                tracks.add(simpleTrack);
                            }
                        }
                        else
                        {
                            MLog.debug(TAG, "onApiHandled", "topCharts is null");
                        }

                        if(this.hasView())
                        {
                            this.getView().showTracks(tracks);
                        }
                        break;

                    case 1:
                    case 3:
                    case 5:
                        // For results 1, 3 or 5 the server result code is used when available,
                        // otherwise -1, and the loading state is cleared as well. Other result
                        // values leave the view with only refreshing cleared.
                        int resultcode = -1;
                        if( objects instanceof ResponseModel )
                            resultcode = ((ResponseModel)objects).getResultCode();

                        if(this.hasView())
                        {
                            this.getView().showError(result, resultcode, null);
                            this.getView().setLoading(false);
                        }
                        break;
                }
                break;

            case 11305: // period top chart

                switch(result)
                {
                    case 0: // success

                        MLog.debug(TAG, "onApiHandled", "CATEGORY_PERIOD_TOP_CHART ");
                        // Period charts are appended just like genre charts. No branch clears
                        // tracks, so a sort change without resetPaging shows old and new tracks
                        // together.
                        GenreDetailTrackResponseModel genreDetailTrackResponseModel = (GenreDetailTrackResponseModel)objects;
                        List<SimpleTrack> topCharts = genreDetailTrackResponseModel.getContentList();
                        if(topCharts != null)
                        {
                            for(SimpleTrack simpleTrack : topCharts)
                            {
                                MLog.debug(TAG, "onApiHandled", "addTopChart");
                                tracks.add(simpleTrack);
                            }
                        }
                        else
                        {
                            MLog.debug(TAG, "onApiHandled", "topCharts is null");
                        }

                        if(this.hasView())
                        {
                            this.getView().showTracks(tracks);
                        }
                        break;

                    case 1:
                    case 3:
                    case 5:
                        int resultcode = -1;
                        if( objects instanceof ResponseModel )
                            resultcode = ((ResponseModel)objects).getResultCode();

                        if(this.hasView())
                        {
                            this.getView().showError(result, resultcode, null);
                            this.getView().setLoading(false);
                        }
                        break;
                }
                break;
        }
    }

    public String getSortOrder()
    {
        return this.sortOrder;
    }

    /**
     * Returns to page 1 with an empty track list; sortOrder and the view are left unchanged.
     */
    public void resetPaging()
    {
        this.page = 1;

        this.tracks.clear();
    }
}
