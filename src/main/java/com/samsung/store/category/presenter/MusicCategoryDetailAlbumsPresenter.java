/*
 * Loads album lists for a genre from the remote service and pushes them to an attached view,
 * acting as the service's callback. loadAlbums requests genre albums and loadAlbumsWithSort
 * requests period albums with a sort code, both for the current page. Responses arrive in
 * onApiHandled keyed by task id. Successful results are appended to one shared list, which is
 * re-sent whole to the view. Every view call is guarded by hasView, so results keep accumulating
 * while no view is attached.
 */
package com.samsung.store.category.presenter;

import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.category.CategoryDetailAlbumInfo;
import com.samsung.common.model.category.GenreDetailAlbumResponseModel;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;
import com.samsung.store.category.view.MusicCategoryDetailAlbumsView;

import java.util.ArrayList;

public class MusicCategoryDetailAlbumsPresenter implements OnApiHandleCallback
{
    private final static String TAG = "MusicCategoryDetailAlbumsPresenter";

    private MusicCategoryDetailAlbumsView view;
    /**
     * Page number sent with each request; it starts at 1 and only resetPaging changes it here.
     */
    private int page;
    private String genreId;
    /**
     * Accumulates results across responses, and showAlbums receives this same list instance every
     * time.
     */
    private ArrayList<CategoryDetailAlbumInfo> albums = new ArrayList<CategoryDetailAlbumInfo>();
    private String sortOrder;

    public MusicCategoryDetailAlbumsPresenter(String genreId)
    {
        this.genreId = genreId;
        this.page = 1;
        // Default sort code until loadAlbumsWithSort replaces it.
        this.sortOrder = "00";
    }

    public boolean hasView()
    {
        return view != null;
    }

    public void attachView(MusicCategoryDetailAlbumsView view)
    {
        this.view = view;
    }

    public void detachView()
    {
        this.view = null;
    }

    public MusicCategoryDetailAlbumsView getView()
    {
        return view;
    }

    public MilkServiceHelper getService()
    {
        return MilkServiceHelper.getInstance(MilkApplication.getContext());
    }

    public void loadAlbums()
    {
        MLog.debug(TAG, "loadAlbums", "");
        getService().getCategoryDetailGenreAlbumsInfo(this, this.genreId, "02", this.page);
    }

    public void loadAlbumsWithSort(String sort)
    {
        MLog.debug(TAG, "loadAlbumsWithSort", "sort - " + sort);
        // The sort code is stored before the request, so getSortOrder reflects it even if the
        // request fails.
        this.sortOrder = sort;
        getService().getCategoryDetailPeriodAlbumsInfo(this, this.genreId, "02", sort, this.page);
    }

    @Override
    public void onApiCalled(int requestId, int taskId)
    {
        // The loading indicator turns on when a request starts and off at the top of onApiHandled,
        // whatever the outcome.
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

        // Task ids other than the two handled below only clear the loading indicator.
        switch(taskId)
        {
            case 11303: // genre albums

                switch(result)
                {
                    case 0: // success
                        MLog.debug(TAG, "onApiHandled", "MUSIC_CATEGORY_GENRE_ALBUMS ");
                        // The success payload is cast to GenreDetailAlbumResponseModel and its
                        // items are appended, so repeated genre loads without resetPaging make the
                        // list grow.
                        GenreDetailAlbumResponseModel genreDetailAlbumResponseModel = (GenreDetailAlbumResponseModel)objects;
                        for(CategoryDetailAlbumInfo categoryDetailAlbumInfo : genreDetailAlbumResponseModel.getContentList())
                        {
                            albums.add(categoryDetailAlbumInfo);
                        }
                        if(this.hasView())
                        {
                            this.getView().showAlbums(this.albums);
                        }
                        break;

                    case 1:
                    case 3:
                    case 5:
                        // Results 1, 3 and 5 go to showError with the server result code when the
                        // payload is a ResponseModel, otherwise -1. Any other result value changes
                        // nothing beyond the cleared loading state.
                        int resultcode = -1;
                        if( objects instanceof ResponseModel )
                            resultcode = ((ResponseModel)objects).getResultCode();

                        if(this.hasView())
                        {
                            this.getView().showError(result, resultcode, null);
                        }
                        break;
                }
                break;
            case 11306: // period albums

                switch(result)
                {
                    case 0: // success
                        MLog.debug(TAG, "onApiHandled", "MUSIC_CATEGORY_PERIOD_ALBUMS ");
                        // A period response replaces earlier content: if anything is already held,
                        // the page goes back to 1 and the list is cleared before adding. Switching
                        // sort therefore shows only the new results.
                        if(albums != null && albums.size() > 0)
                        {
                            resetPaging();
                        }

                        GenreDetailAlbumResponseModel genreDetailAlbumResponseModel = (GenreDetailAlbumResponseModel)objects;
                        for(CategoryDetailAlbumInfo categoryDetailAlbumInfo : genreDetailAlbumResponseModel.getContentList())
                        {
                            albums.add(categoryDetailAlbumInfo);
                        }
                        if(this.hasView())
                        {
                            this.getView().showAlbums(this.albums);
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
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Clears the accumulated items and returns to page 1; the view is not told until the next
     * successful response.
     */
    public void resetPaging()
    {
        this.page = 1;

        this.albums.clear();
    }

    public String getSortOrder()
    {
        return this.sortOrder;
    }
}
