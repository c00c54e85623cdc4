/*
 * Feeds a RecyclerView one item per entry of the viewTypes list, where each entry is a type code
 * that picks both a layout and a view holder class. Creating a holder inflates that code's layout,
 * builds the matching holder around it with the shared callback, and records it in viewHolders.
 * Recording first drops any earlier holder of the same class, so the newest holder of each kind is
 * the one that is kept. Binding only asks the holder to refresh itself. releaseViewHolders stops
 * every recorded holder and discards the list, after which recording and resumeViewHolders both do
 * nothing.
 */
package com.samsung.my.tab;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.common.service.MilkServiceHelper;
import com.samsung.my.tab.viewholder.MyTabAbstractViewHolder;
import com.samsung.my.tab.viewholder.MyTabAccountViewHolder;
import com.samsung.my.tab.viewholder.MyTabMenuButtonViewHolder;
import com.samsung.my.tab.viewholder.MyTabPlayListsViewHolder;
import com.samsung.my.tab.viewholder.MyTabRadioHistoryViewHolder;
import com.samsung.my.tab.viewholder.MyTabStationsViewHolder;
import com.samsung.my.tab.viewholder.MyTabTheNoticeCompanyViewHolder;

import java.util.ArrayList;
import java.util.Iterator;

public class MyTabViewAdapter extends RecyclerView.Adapter{

    /**
     * Holders built so far, with at most one kept per type code. Set to null by
     * releaseViewHolders, which permanently ends tracking for this adapter.
     */
    private ArrayList<MyTabAbstractViewHolder> viewHolders;
    /**
     * Type code for each position, kept by reference rather than copied. Its size is the item
     * count, so it must not be null.
     */
    private ArrayList<Integer> viewTypes;
    /**
     * Handed to every holder this adapter builds, giving them the activity, service helper,
     * managers, login state and screen or overlay launching.
     */
    private IMyTabViewAdapter callback;


    public interface IMyTabViewAdapter {
        Activity getActivity();
        MilkServiceHelper getServiceHelper();
        FragmentManager getFragmentManager();
        LoaderManager getLoaderManager();
        boolean isLoggedIn();
        void launchScreen(final String screenId, Bundle args);
        void launchOverlay(final String overlayId, Bundle args);
    }


    public MyTabViewAdapter(ArrayList<Integer> viewTypes, IMyTabViewAdapter interfaceObj) {
        super();

        this.viewTypes = viewTypes;
        this.callback = interfaceObj;
        viewHolders = new ArrayList<MyTabAbstractViewHolder>();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMyTabViewHolder(parent, viewType);
    }

    /**
     * Calling this also registers the holder. For example, code 30000 inflates the layout that
     * inflateItemView picks for 30000 and wraps it in MyTabPlayListsViewHolder.
     */
    public MyTabAbstractViewHolder createMyTabViewHolder(ViewGroup parent, int viewType) {

        MyTabAbstractViewHolder mtavh = null;
        View inflatedView = inflateItemView(parent, viewType);
        // view types: 10000 account, 20000 menu buttons, 30000 playlists,
        // 40000 stations, 50000 radio history, 60000 notice company
        switch (viewType) {

            case 10000:
                mtavh = new MyTabAccountViewHolder(inflatedView, callback);
                 break;

            case 20000:
                mtavh = new MyTabMenuButtonViewHolder(inflatedView, callback);
                 break;

            case 30000:
                mtavh = new MyTabPlayListsViewHolder(inflatedView, callback);
                 break;

            case 40000:
                mtavh = new MyTabStationsViewHolder(inflatedView, callback);
                 break;

            case 50000:
                mtavh = new MyTabRadioHistoryViewHolder(inflatedView, callback);
                 break;

            case 60000:
                mtavh = new MyTabTheNoticeCompanyViewHolder(inflatedView, callback);
                 break;

        }

        // Registering after construction drops any older holder of the same class, so release and
        // resume reach only the newest one.
        replaceViewHolder(viewType, mtavh);
        return mtavh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MyTabAbstractViewHolder)holder, position);
    }

    /**
     * pos is unused: each holder draws its own content in updateUI, so position matters only
     * through the view type chosen for it.
     */
    public void bindViewHolder(MyTabAbstractViewHolder vh, int pos) {
        vh.updateUI();
    }

    /**
     * get number of all items in the my radio screen.
     * @return the number of all items in the my radio screen.
     */
    @Override
    public int getItemCount() {
        return viewTypes.size();
    }

    /**
     * Returns the view type of the item at the given position.
     */
    @Override
    public int getItemViewType(int position) {
        // An empty list yields type 0, which matches none of the six codes.
        int value = 0;
        if (viewTypes != null&& viewTypes.size() != 0) {
            value = viewTypes.get(position);
        }
        return value;
    }

    /**
     * Call this once the adapter is finished with. Afterwards viewHolders is null, so holders
     * created later are not recorded and resumeViewHolders skips them.
     */
    public void releaseViewHolders() {
        if( viewHolders != null ) {
            Iterator<MyTabAbstractViewHolder> iter = viewHolders.iterator();
            MyTabAbstractViewHolder tmpVH = null;
            while( iter.hasNext() ) {
                tmpVH = iter.next();
                // Each holder's wait is stopped before the list is cleared, so none are left
                // running once the adapter lets go of them.
                tmpVH.stopWaitThread();
            }
            viewHolders.clear();
            viewHolders = null;
        }
    }

    public void resumeViewHolders() {
        // Calls onViewRecycled on each recorded holder. It does nothing once the list has been
        // released or while it is still empty.
        if( viewHolders != null && viewHolders.size() > 0) {
            Iterator<MyTabAbstractViewHolder> iter = viewHolders.iterator();
            MyTabAbstractViewHolder tmpVH = null;
            while( iter.hasNext() ) {
                tmpVH = iter.next();
                tmpVH.onViewRecycled();
            }
        }
    }

    /**
     * For each recorded holder, the switch removes it if it is an instance of the class mapped to
     * viewType, and then vh is appended. Example: [Account, Stations] with type 10000 gives
     * [Stations, new Account].
     */
    private void replaceViewHolder(int viewType, MyTabAbstractViewHolder vh) {

        if( viewHolders == null ) return;

        // Removal goes through the iterator so that changing the list inside the loop does not
        // throw ConcurrentModificationException.
        Iterator<MyTabAbstractViewHolder> iter = viewHolders.iterator();
        MyTabAbstractViewHolder currentVH = null;
        while( iter.hasNext() ) {
            currentVH = iter.next();
            switch(viewType) {

                case 10000:
                    if( currentVH instanceof MyTabAccountViewHolder ) {
                        iter.remove();
                    }
                    break;

                case 20000:
                    if( currentVH instanceof MyTabMenuButtonViewHolder ) {
                        iter.remove();
                    }
                    break;

                case 30000:
                    if( currentVH instanceof MyTabPlayListsViewHolder ) {
                        iter.remove();
                    }
                    break;

                case 40000:
                    if( currentVH instanceof MyTabStationsViewHolder ) {
                        iter.remove();
                    }
                    break;

                case 50000:
                    if( currentVH instanceof MyTabRadioHistoryViewHolder ) {
                        iter.remove();
                    }
                    break;

                case 60000:
                    if( currentVH instanceof MyTabTheNoticeCompanyViewHolder ) {
                        iter.remove();
                    }
                    break;

            }
        }
        viewHolders.add(vh);
    }

    /**
     * A code outside the six keeps the default layout id set below.
     */
    protected View inflateItemView(ViewGroup parent, int viewType) {

        // layout resource id for each view type
        int resourceId = 2130968789;

        switch(viewType) {

            case 10000:
                resourceId = 2130968786;
                break;

            case 20000:
                resourceId = 2130968788;
                break;

            case 30000:
                resourceId = 2130968790;
                break;

            case 40000:
                resourceId = 2130968794;
                break;

            case 50000:
                resourceId = 2130968792;
                break;

            case 60000:
                resourceId = 2130968940;
                break;

        }

        // Passing the parent lets its layout params apply, while false leaves attaching the view
        // to the RecyclerView itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(resourceId, parent, false);
        return view;
    }

}
