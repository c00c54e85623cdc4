/*
 * Shows the list of periods in a ListView. onCreateView inflates the layout and starts a
 * background thread that queries MusicCategoryPeriodResolver. The thread posts the list back
 * through a Handler, which builds the adapter on the thread that created the view. hasItems
 * reports false until that message has been handled. onPageShown, from TabPageChange, sends a page
 * log entry each time the tab becomes visible.
 */
package com.samsung.store.category.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.samsung.common.BaseSupportFragment;
import com.samsung.common.provider.resolver.MusicCategoryPeriodResolver;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.radio.R;
import com.samsung.store.category.adapter.MusicCategoryPeriodAdapter;
import com.samsung.store.common.widget.TabPageChange;

import java.util.ArrayList;

public class MusicCategoryYearFragment extends BaseSupportFragment implements TabPageChange
{
    private final static String TAG = "MusicCategoryYearFragment";

    private Context context;
    private ListView listView;
    /**
     * Stays null until the worker thread's message is handled, and hasItems relies on that.
     */
    private MusicCategoryPeriodAdapter adapter;

    private View rootView;

    public static MusicCategoryYearFragment newInstance()
    {
        MLog.debug(TAG, "newInstance", "is called");

        MusicCategoryYearFragment f = new MusicCategoryYearFragment();

        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        MLog.debug(TAG, "onCreateView", "is called");

        // Inflated without a parent, so no layout params from a container are applied to the root
        // view.
        rootView = inflater.inflate(R.layout.fragment_category_listview, null);
        context = getContext();
        listView = (ListView)rootView.findViewById(R.id.listview);

        // the period list is read off the main thread and handed back through this handler
        new YearGroupThread(new Handler() {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // The list arrives whole in msg.obj, and msg.what is not checked, so any message
                // sent to this handler is treated as the period list.
                ArrayList<String> years = (ArrayList<String>)msg.obj;
                adapter = new MusicCategoryPeriodAdapter(years, context);
                listView.setAdapter(adapter);

            }
        }, getActivity().getApplicationContext()).start();

        return rootView;
    }

    @Override
    public void onPageHidden()
    {

    }

    @Override
    public void onPageShown()
    {
        try
        {
            // Any exception from logging is printed and swallowed, so showing the page never fails
            // because of it.
            SubmitLog.getInstance(getActivity().getApplication()).logPageCustom("1170", "0102");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns false before the background load has delivered its list; after that it defers to the
     * adapter's own load flag.
     */
    public boolean hasItems()
    {
        if(adapter != null)
            return adapter.isLoadFinished();
        else
            return false;
    }

    /**
     * Runs the resolver query off the UI thread with the application context rather than the
     * fragment's, sends exactly one message, then ends.
     */
    private class YearGroupThread extends Thread
    {
        private Handler handler;
        private Context context;
        private ArrayList<String> years;

        public YearGroupThread(Handler handler, Context context)
        {
            this.handler = handler;
            this.context = context;
        }

        @Override
        public void run()
        {
            super.run();

            // The resolver call blocks only this worker thread; its result is handed over in a
            // single message.
            years = MusicCategoryPeriodResolver.getPeriodList(this.context);
            Message msg = new Message();
            msg.what = 0;
            msg.obj = years;
            this.handler.sendMessage(msg);
        }
    }
}
