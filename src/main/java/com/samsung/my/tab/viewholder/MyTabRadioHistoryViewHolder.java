/*
 * Shows up to six recent radio-history rows in a list whose height is set explicitly to fit all of
 * its rows. updateUI restarts the history loader. A finished load either shows the empty layout or
 * feeds the cursor to the list's adapter, reusing that adapter once it exists. updateListHeight
 * then adds up per-row heights chosen by each row's view-type flags. stopWaitThread destroys the
 * loader.
 */
package com.samsung.my.tab.viewholder;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.MLog;
import com.samsung.my.tab.MyTabViewAdapter;
import com.samsung.my.tab.viewholder.element.adapter.MyTabPlayHistoryListAdapter;
import com.samsung.radio.MilkApplication;

public class MyTabRadioHistoryViewHolder extends MyTabAbstractViewHolder implements LoaderManager.LoaderCallbacks<Cursor> {
    
    private ListView historyList;
    private TextView hiddenTitleText; 
    private RelativeLayout headerLayout;
    private RelativeLayout noContentsLayout;
    
    /**
     * Application context, used for the history query, dimensions and the row adapter.
     */
    private Context context = MilkApplication.getContext();

    public MyTabRadioHistoryViewHolder(View fragmentView, MyTabViewAdapter.IMyTabViewAdapter itemAdapter) {
        super(fragmentView, itemAdapter);

        headerLayout = (RelativeLayout) fragmentView.findViewById(2131755854);
        hiddenTitleText = (TextView) fragmentView.findViewById(2131755856);
        noContentsLayout = (RelativeLayout) fragmentView.findViewById(2131755862);
        historyList = (ListView) fragmentView.findViewById(2131755869);
        
        // This header view is looked up only to be hidden in this section.
        hiddenTitleText.setVisibility(View.GONE);
        headerLayout.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                // The header opens the radio history screen through the shared adapter without
                // arguments.
                adapter.launchScreen("Radio History", null);
            }
        });

        // The list starts hidden until a load reports at least one row.
        showNoContents();
    }
    
    @Override
    public void updateUI() {
        if(adapter != null) {
            LoaderManager loaderManager = adapter.getLoaderManager();
            if (loaderManager != null) {
                MLog.debug("MyTabRadioHistoryViewHolder", "updateUI", "laod loader - History cursor");
                // restartLoader drops any previous loader with this id, so each updateUI call
                // re-queries the history.
                loaderManager.restartLoader(2131755039, null, this);
            }
        }
    }
    
    @Override
    public void stopWaitThread() {
        if (adapter != null) {
            LoaderManager loaderManager = adapter.getLoaderManager();
            if (loaderManager != null) {
                MLog.debug("MyTabRadioHistoryViewHolder", "release", "Destroy loader - History cursor");
                loaderManager.destroyLoader(2131755039);
            }
        }
    }
    
    @Override
    public Loader<Cursor> onCreateLoader(int loaderID, Bundle bundle) {
        MLog.debug("MyTabRadioHistoryViewHolder", "onCreateLoader", "Starting Loading");
        if (loaderID == 2131755039) {
            // LIMIT 6 appended to the sort order caps the result at the six newest rows by
            // playhistory_date.
            return RadioMediaStore.PlayHistoryTracks.loadHistory(context, null, null, null, "playhistory_date DESC LIMIT 6");
        } else {
            throw new IllegalArgumentException("loader id not recognized: " + loaderID);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        MLog.debug("MyTabRadioHistoryViewHolder", "onCreateLoader", "Loading is finished");
        
        if (loader.getId() == 2131755039) {
            int cursorCount = cursor.getCount();
            MLog.debug("MyTabRadioHistoryViewHolder", "onLoadFinished", "Item Count is (" + cursorCount + ")");
            // An empty result hides the list but leaves its adapter and cursor unchanged.
            if (cursorCount == 0) {
                showNoContents();
            } else {
                showContentWithinMaxCount();
                updateHistoryList(cursor);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        MLog.debug("MyTabRadioHistoryViewHolder", "onLoaderReset", "Loading is reset");
    }
    
    private void showNoContents() {
        MLog.debug("MyTabRadioHistoryViewHolder", "setNoContents", "UI set as No Contents");
        historyList.setVisibility(View.GONE);
        noContentsLayout.setVisibility(View.VISIBLE);
    }
    
    private void showContentWithinMaxCount() {
        MLog.debug("MyTabRadioHistoryViewHolder", "setContentWithinMaxCount", "UI set as Within Max Count");
        historyList.setVisibility(View.VISIBLE);
        noContentsLayout.setVisibility(View.GONE);
    }
    
    private void updateHistoryList(Cursor cursor) {
        // Once an adapter exists, changeCursor swaps in the new cursor and closes the old one,
        // instead of building a new adapter on every load.
        if(historyList.getAdapter() != null) {
            MLog.debug("MyTabRadioHistoryViewHolder", "updateMyStatationList", "Update List");
            ((CursorAdapter)historyList.getAdapter()).changeCursor(cursor);
        } else {
            MLog.debug("MyTabRadioHistoryViewHolder", "updateMyStatationList", "New List");
            historyList.setAdapter(createHistoryAdapter(cursor));
        }
        MLog.debug("MyTabRadioHistoryViewHolder", "updateMyStatationList", "List Count => " + historyList.getAdapter().getCount());
        updateListHeight();
    }
    
    private CursorAdapter createHistoryAdapter(Cursor cursor) {
        // The outer item adapter is passed to the row adapter along with the cursor.
        CursorAdapter recentlyAdapter = new MyTabPlayHistoryListAdapter(context, cursor, adapter);
        return recentlyAdapter;
    }
    
    // Sizes the list to fit all of its rows, based on each row's view type flags
    private void updateListHeight() {
        try {
            MyTabPlayHistoryListAdapter adapter = (MyTabPlayHistoryListAdapter)historyList.getAdapter();
            if(adapter != null && adapter.getCount() > 0) {
                float totalHeight = 0f;            
                for(int i = 0, count = adapter.getCount(); i < count; i++) {
                    int viewType = adapter.getItemViewType(i);
                    // Rows with flag 0x10 add a section height, preceded by a gap on every row
                    // except the first.
                    if((viewType & 0x10) != 0) {
                        if(i != 0) {
                            totalHeight += context.getResources().getDimension(2131362112);
                        }
                        totalHeight += context.getResources().getDimension(2131362752);
                    }
                    
                    // Rows with flag 0x01 add another height, preceded by the gap only when 0x10
                    // isn't also set. A 0x11 row therefore gets at most one gap.
                    if((viewType & 0x01) != 0) {
                        if((viewType & 0x10) == 0) {
                            totalHeight += context.getResources().getDimension(2131362112);
                        }
                        totalHeight += context.getResources().getDimension(2131362113);
                    }
                    // Every row adds the base row height, whatever its flags.
                    totalHeight += context.getResources().getDimension(2131362108);
                }
                
                ViewGroup.LayoutParams params = historyList.getLayoutParams();
                // The float sum is truncated to int only once, at the end, so rounding does not
                // build up per row.
                params.height = (int)totalHeight;
                historyList.setLayoutParams(params);
                historyList.requestLayout();
            } else {
                // An adapter with no rows switches the section back to the empty layout.
                showNoContents();
            }
        } catch(Exception e) {
            // Any failure, including the adapter not being a MyTabPlayHistoryListAdapter, falls
            // back to the empty layout.
            e.printStackTrace();
            showNoContents();
        }
        
    }
}
