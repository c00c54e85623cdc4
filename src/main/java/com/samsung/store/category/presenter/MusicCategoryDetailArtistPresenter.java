/*
 * Fetches a genre's artists page by page from the remote service and feeds them to an attached
 * view, serving as the service's callback. Four request methods cover genre artists and sorted
 * period artists. Each comes as a first load at the current page or as a next-page load that
 * increments the page first. onApiHandled dispatches on task id, appends successful items to one
 * shared list, re-sends the whole list, and sets the view's refreshing state from the server's
 * more-content flag. No response clears the list, so starting over needs resetPaging before the
 * next first load.
 */
package com.samsung.store.category.presenter;

import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.category.CategoryDetailArtistInfo;
import com.samsung.common.model.category.GenreDetailArtistResponseModel;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;
import com.samsung.store.category.view.MusicCategoryDetailArtistsView;

import java.util.ArrayList;

public class MusicCategoryDetailArtistPresenter implements OnApiHandleCallback
{
    private final static String TAG = "MusicCategoryDetailArtistPresenter";

    private MusicCategoryDetailArtistsView view;
    /**
     * First loads send the current page as it is, while next-page loads increment it before
     * sending, so from 1 the next request asks for page 2.
     */
    private int page;
    private String genreId;
    /**
     * Grows with every successful response of any of the four kinds; only resetPaging empties it.
     */
    private ArrayList<CategoryDetailArtistInfo> artists = new ArrayList<CategoryDetailArtistInfo>();
    private String sortOrder;

    public MusicCategoryDetailArtistPresenter(String genreId)
    {
        this.genreId = genreId;
        this.page = 1;
        this.sortOrder = "00";
    }

    public boolean hasView()
    {
        return view != null;
    }

    public void attachView(MusicCategoryDetailArtistsView view)
    {
        this.view = view;
    }

    public void detachView()
    {
        this.view = null;
    }

    public MusicCategoryDetailArtistsView getView()
    {
        return view;
    }

    public MilkServiceHelper getService()
    {
        return MilkServiceHelper.getInstance(MilkApplication.getContext());
    }

    public void loadArtists()
    {
        MLog.debug(TAG, "loadArtists", "");
        getService().getCategoryDetailGenreArtistsInfo(this, this.genreId, "03", this.page);
    }

    public void loadArtistsWithSort(String sort)
    {
        MLog.debug(TAG, "loadArtistsWithSort", "sort - " + sort);
        this.sortOrder = sort;
        // Unlike loadNextArtistsWithSort, this sends the current page without incrementing it.
        getService().getCategoryDetailPeriodArtistsInfo(this, this.genreId, "03", sort, this.page);
    }

    public void loadNextArtists()
    {
        MLog.debug(TAG, "loadNextArtists", "");
        // The pre-increment changes page before the call, and page stays advanced even if the
        // request fails. Calling this again then asks for the page after it, not the failed one.
        getService().getCategoryDetailGenreArtistsInfo2(this, this.genreId, "03", ++this.page);
    }

    public void loadNextArtistsWithSort(String sort)
    {
        MLog.debug(TAG, "loadNextArtistsWithSort", "sort - " + sort);
        this.sortOrder = sort;
        // Works like loadNextArtists but uses the period request, and also stores the sort code
        // for getSortOrder.
        getService().getCategoryDetailPeriodArtistsInfo2(this, this.genreId, "03", sort, ++this.page);
    }

    @Override
    public void onApiCalled(int requestId, int taskId)
    {
        // The loading state spans from the request going out to its response; onApiHandled clears
        // it first, whatever the outcome.
        if(this.hasView())
        {
            this.getView().setLoading(true);
        }
    }

    @Override
    public void onApiHandled(int requestId, int taskId, int result, Object objects, Object... etc)
    {
        if(this.hasView())
        {
            this.getView().setLoading(false);
        }

        // The success branches below differ only in task id and log text. A new request kind needs
        // its own case here, or its response only clears the loading state.
        switch(taskId)
        {
            case 11304: // genre artists

                switch(result)
                {
                    case 0: // success
                        MLog.debug(TAG, "onApiHandled", "MUSIC_CATEGORY_GENRE_ARTISTS ");
                        // The payload is cast to GenreDetailArtistResponseModel, and getArtistList
                        // is iterated directly without a null check.
                        GenreDetailArtistResponseModel genreDetailArtistResponseModel = (GenreDetailArtistResponseModel)objects;
                        for(CategoryDetailArtistInfo categoryDetailArtistInfo : genreDetailArtistResponseModel.getArtistList())
                        {
                            artists.add(categoryDetailArtistInfo);
                        }
                        if(this.hasView())
                        {
                            this.getView().showArtists(this.artists);
                            // After each successful page, the view's refreshing state follows the
                            // server's more-content flag.
                            this.getView().setRefreshing(genreDetailArtistResponseModel.hasMoreContent());
                            MLog.debug(TAG, "onApiHandled", "MUSIC_CATEGORY_GENRE_ARTISTS hasMore : " + genreDetailArtistResponseModel.hasMoreContent());
                        }
                        break;

                    case 1:
                    case 3:
                    case 5:

                        // The server result code is used when the payload is a ResponseModel,
                        // otherwise -1. Refreshing is switched off together with the error.
                        int resultcode = -1;
                        if( objects instanceof ResponseModel )
                            resultcode = ((ResponseModel)objects).getResultCode();

                        if(this.hasView())
                        {
                            this.getView().showError(result, resultcode, null);
                            this.getView().setRefreshing(false);
                        }
                        break;
                }
                break;
            case 11307: // period artists

                switch(result)
                {
                    case 0: // success
                        MLog.debug(TAG, "onApiHandled", "MUSIC_CATEGORY_PERIOD_ARTISTS ");
                        // Period results are appended without clearing, so after a sort change
                        // without resetPaging the new order follows the old items.
                        GenreDetailArtistResponseModel genreDetailArtistResponseModel = (GenreDetailArtistResponseModel)objects;
                        for(CategoryDetailArtistInfo categoryDetailArtistInfo : genreDetailArtistResponseModel.getArtistList())
                        {
                            artists.add(categoryDetailArtistInfo);
                        }
                        if(this.hasView())
                        {
                            this.getView().showArtists(this.artists);
                            this.getView().setRefreshing(genreDetailArtistResponseModel.hasMoreContent());
                            MLog.debug(TAG, "onApiHandled", "MUSIC_CATEGORY_PERIOD_ARTISTS hasMore : " + genreDetailArtistResponseModel.hasMoreContent());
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
                            this.getView().setRefreshing(false);
                        }
                        break;
                }
                break;


            case 11308: // next page of genre artists

                switch(result)
                {
                    case 0: // success
                        MLog.debug(TAG, "onApiHandled", "MUSIC_CATEGORY_GENRE_NEXT_ARTISTS ");
                        // Next-page results extend the same list, so the view receives pages 1 to
                        // n joined in arrival order.
                        GenreDetailArtistResponseModel genreDetailArtistResponseModel = (GenreDetailArtistResponseModel)objects;
                        for( CategoryDetailArtistInfo categoryDetailArtistInfo : genreDetailArtistResponseModel.getArtistList() )
                        {
                            artists.add(categoryDetailArtistInfo);
                        }
                        if( this.hasView() )
                        {
                            this.getView().showArtists(this.artists);
                            this.getView().setRefreshing(genreDetailArtistResponseModel.hasMoreContent());
                            MLog.debug(TAG, "onApiHandled", "MUSIC_CATEGORY_GENRE_NEXT_ARTISTS hasMore : " + genreDetailArtistResponseModel.hasMoreContent());
                        }
                        break;

                    case 1:
                    case 3:
                    case 5:
                        int resultcode = -1;
                        if(objects instanceof ResponseModel)
                            resultcode = ((ResponseModel)objects).getResultCode();

                        if(this.hasView())
                        {
                            this.getView().showError(result, resultcode, null);
                            this.getView().setRefreshing(false);
                        }
                        break;
                }
                break;

            case 11309: // next page of period artists

                switch (result)
                {
                    case 0: // success
                        MLog.debug(TAG, "onApiHandled", "MUSIC_CATEGORY_PERIOD_NEXT_ARTISTS ");
                        GenreDetailArtistResponseModel genreDetailArtistResponseModel = (GenreDetailArtistResponseModel)objects;
                        for(CategoryDetailArtistInfo categoryDetailArtistInfo : genreDetailArtistResponseModel.getArtistList())
                        {
                            artists.add(categoryDetailArtistInfo);
                        }
                        if(this.hasView())
                        {
                            this.getView().showArtists(this.artists);
                            this.getView().setRefreshing(genreDetailArtistResponseModel.hasMoreContent());
                            MLog.debug(TAG, "onApiHandled", "MUSIC_CATEGORY_PERIOD_NEXT_ARTISTS hasMore : " + genreDetailArtistResponseModel.hasMoreContent());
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
                            this.getView().setRefreshing(false);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Puts page back to 1 and empties the list so the next first load starts a fresh listing. The
     * view keeps its old content until a response arrives.
     */
    public void resetPaging()
    {
        this.page = 1;

        this.artists.clear();
    }

    public String getSortOrder()
    {
        return this.sortOrder;
    }
}
