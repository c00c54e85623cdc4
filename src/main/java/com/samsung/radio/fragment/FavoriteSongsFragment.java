/*
 * Shows the user's favorite tracks in a list, filled by a loader that queries the favorites
 * provider sorted either by title or by newest date. The order comes from a stored preference in
 * onCreate. Choosing an entry in the sort popup stores the new preference and restarts the loader,
 * which rebuilds the query in createQueryLoader from sortOrder. onCursorLoaded swaps the resulting
 * cursor into the adapter and hides the progress view, and onLoaderReset detaches it again.
 * Results from the remote service about removing a favorite arrive through the callback stub and
 * are reported with a toast.
 */
package com.samsung.radio.fragment;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.radio.R;
import com.samsung.radio.logging.DeviceInfo;
import com.samsung.radio.logging.Logger;
import com.samsung.radio.provider.MusicRadioContract;
import com.samsung.radio.service.aidl.IMusicRadioRemoteServiceCallback;
import com.samsung.radio.storage.Preferences;
import com.samsung.radio.view.widget.SortPopupWindow;

import java.util.ArrayList;

public  class FavoriteSongsFragment
extends BaseRadioFragment
implements LoaderManager.LoaderCallbacks {
    private static final String TAG = FavoriteSongsFragment.class.getSimpleName();
    /**
     * Decides the query's sort in createQueryLoader; sortBy keeps it and the stored preference in
     * step.
     */
    private FavoritesSortOrder sortOrder;
    private ListView listView;
    private TextView emptyView;
    private FavoriteSongsAdapter adapter;
    private ImageView sortByButton;
    private SortPopupWindow sortPopup;
    private View loadingProgress;
    /**
     * Set to this fragment in onCreate and passed to every restartLoader call.
     */
    private LoaderManager.LoaderCallbacks loaderCallbacks;

    private enum FavoritesSortOrder {
        NAME, DATE
    }

    /**
     * Forwards each service result to handleServiceResult.
     */
    private IMusicRadioRemoteServiceCallback serviceCallback = new IMusicRadioRemoteServiceCallback.Stub() {
        @Override
        public void onMusicServiceResult(int id, int resultCode, Intent data)
        {
            handleServiceResult(id, resultCode, data);
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // The preference defaults to true, so with nothing stored the list is sorted by date.
        if (Preferences.getBoolean("com.samsung.radio.favoritesongsfragment.favorite_songs_date_sort", true))
        {
            this.sortOrder = FavoritesSortOrder.DATE;
        }
        else
        {
            this.sortOrder = FavoritesSortOrder.NAME;
        }
        this.loaderCallbacks = this;
        // The loader is started here, before onCreateView builds the adapter and list that
        // onCursorLoaded writes into.
        getLoaderManager().restartLoader(R.id.mr_favorite_songs_loader, null, this.loaderCallbacks);
        // Stays null until the first showSortPopup, so release checks it before dismissing.
        this.sortPopup = null;
    }

    public void handleServiceResult(int id, int resultCode, Intent data)
    {
        // Only result code 105 with an Intent is handled; every other result is ignored.
        if ((resultCode == 105) && (data != null))
        {
            ArrayList arguments = data.getStringArrayListExtra("responseData");
            // A responseType of 0 means success; any other value, including the -1 used when the
            // extra is missing, takes the failure branch.
            if (data.getIntExtra("responseType", -1) == 0) 
            {
                DeviceInfo.showToast(getActivity(), R.string.mr_removed_favorite_songs, Toast.LENGTH_LONG);
            }
            else
            {
                DeviceInfo.showToast(getActivity(), R.string.mr_unableto_unfavorite_song, Toast.LENGTH_LONG);
                // Logs the first entry of responseData, taken as the track id.
                Logger.logError(TAG, "onServiceResult",
                        "Adding favorite track (id: " + (String)arguments.get(0) + ") to DB was unsuccessful.",
                        new Throwable().fillInStackTrace());
            }    
        }
    }
    
    @Override
    protected IMusicRadioRemoteServiceCallback getServiceCallback()
    {
        return this.serviceCallback;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.mr_fragment_favorite_songs_list, container, false);

        this.loadingProgress = rootView.findViewById(R.id.mr_loading_progress);
        // The progress view stays up until the first cursor arrives in onCursorLoaded.
        setLoadingVisible(true);
        this.sortByButton = ((ImageView)rootView.findViewById(R.id.mr_favorite_songs_list_sortby_action_button));
        setupSortButton();
        this.listView = ((ListView)rootView.findViewById(R.id.mr_favorite_songs_list));
        // The adapter starts with no cursor; rows appear once onCursorLoaded swaps one in.
        this.adapter = new FavoriteSongsAdapter(getActivity(), null, 0, inflater, this.viewBinder);
        this.listView.setAdapter(this.adapter);
        this.emptyView = ((TextView)rootView.findViewById(R.id.mr_empty_view));
        return rootView;
    }
    
    @Override
    public void onDestroyView()
    {
        // Runs before super.onDestroyView, so the popup is dismissed and the adapter released
        // while the fragment's views still exist.
        release();
        super.onDestroyView();
    }

    private void release()
    {
        if ((this.sortPopup != null) && (this.sortPopup.isShowing()))
        {
            this.sortPopup.dismiss();
        }
        this.adapter.release();
    }

    private void setupSortButton()
    {
        // If the layout has no sort button, the failure is only logged and no sort listener is
        // set.
        if (this.sortByButton == null) 
        {
            Logger.log(TAG, "setSortByButtonListenr", "Error initializing sortByActionButton");
        }
        else
        {
            this.sortByButton.setOnClickListener(new View.OnClickListener() 
            {
                @Override
                public void onClick(View view) 
                {
                    showSortPopup(view);
                }
            });
        }
    }
    
    private void showSortPopup(View view)
    {
        // The order of this string array fixes the positions sortBy expects: 0 for date, 1 for
        // name.
        String[] names = FavoriteSongsFragment.this.getResources().getStringArray(R.array.mr_favorite_songs_list_sortby_array);
        
        // Each click builds a new popup and replaces the field, so release dismisses the most
        // recent one.
        this.sortPopup = new SortPopupWindow(getActivity(), names, view);
        this.sortPopup.setVerticalOffset((int) FavoriteSongsFragment.this.getResources().getDimension(R.dimen.mr_style_popup_menu_vertical_offset));
        this.sortPopup.setHorizontalOffset((int) FavoriteSongsFragment.this.getResources().getDimension(R.dimen.mr_style_popup_menu_horizontal_offset));
        
        sortPopup.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView parent, View view, int position,
                    long id)
            {
                sortBy(position);
            }
            
        });
        
        this.sortPopup.show();
        
    }
    
    private void sortBy(int sortBy) 
    {
        // Only a real change of order saves the preference, restarts the loader and shows
        // progress; sortOrder is set first because onCreateLoader reads it.
        if ((sortBy == 0) && (this.sortOrder != FavoritesSortOrder.DATE))
        {
            this.sortOrder = FavoritesSortOrder.DATE;
            Preferences.putBoolean("com.samsung.radio.favoritesongsfragment.favorite_songs_date_sort", true);
            getLoaderManager().restartLoader(R.id.mr_favorite_songs_loader, null, this.loaderCallbacks);
            setLoadingVisible(true);
        }
        else if ((sortBy == 1) && (this.sortOrder != FavoritesSortOrder.NAME))
        {
            this.sortOrder = FavoritesSortOrder.NAME;
            Preferences.putBoolean("com.samsung.radio.favoritesongsfragment.favorite_songs_date_sort", false);
            getLoaderManager().restartLoader(R.id.mr_favorite_songs_loader, null, this.loaderCallbacks);
            setLoadingVisible(true);
        }
        else
        {
            // Also reached when the chosen order is already active, e.g. picking position 0 while
            // sorted by date logs this and reloads nothing.
            Logger.log(TAG, "sortListView", "ERROR at sort by popuplistwindow");
        }
    }
    
    @Override
    public Loader onCreateLoader(int id, Bundle args) 
    {
        Loader loader = null;
        switch (id)
        {
            case R.id.mr_favorite_songs_loader:
                // Builds the query from the current sortOrder, so sortBy must update it before
                // restarting.
                loader = createQueryLoader(this.sortOrder);
                break;
            default:
                throw new IllegalArgumentException("loader id not recognized: " + id);
        }
        return loader;
    }
    
    @Override
    public void onLoadFinished(Loader loader, Object cursorObject)
    {
        // The raw callback interface delivers the data as Object, so it is cast to the cursor the
        // provider query yields.
        Cursor cursor = (Cursor) cursorObject;
        onCursorLoaded(loader, cursor);
    }

    public void onCursorLoaded(Loader loader, Cursor cursor)
    {
        switch (loader.getId())
        {
            case R.id.mr_favorite_songs_loader:
                this.adapter.swapCursor(cursor);
                setLoadingVisible(false);
                // The empty view is attached only after a load, so the empty message does not
                // appear while the first query runs.
                this.listView.setEmptyView(this.emptyView);
                break;
            default:
                throw new IllegalArgumentException("loader id not recognized: " + loader.getId());
        }
    }
    
    @Override
    public void onLoaderReset(Loader loader)
    {
        switch (loader.getId())
        {
            case R.id.mr_favorite_songs_loader:
                // Detaching the empty view and the cursor together keeps the list from showing
                // stale rows or the empty message while no data is held.
                this.listView.setEmptyView(null);
                this.adapter.swapCursor(null);
                break;
            default:
                throw new IllegalArgumentException("loader id not recognized: " + loader.getId());
        }
    }
    
    private Loader createQueryLoader(FavoritesSortOrder sortOrder)
    {
        String sort = null;
        switch (sortOrder)
        {
            case NAME:
                // Sorting on the title column gives title order.
                sort = "favoritetrack_title";
                break;
            case DATE:
                // DESC puts the most recently favorited tracks first.
                sort = "favoritetrack_date DESC";
                break;
            default:
                throw new IllegalArgumentException("Sort order (" + sortOrder + ") not recognized");
        }
        return MusicRadioContract.Favorites.query(getActivity(), null, null, null, sort); 
    }
    
    private void setLoadingVisible(boolean visible)
    {
        // Does nothing until onCreateView has found the progress view.
        if (this.loadingProgress != null)
        {
            if (visible)
            {
                this.loadingProgress.setVisibility(View.VISIBLE);
            }
            else
            {
                this.loadingProgress.setVisibility(View.GONE);
            }
        }
    }
}
