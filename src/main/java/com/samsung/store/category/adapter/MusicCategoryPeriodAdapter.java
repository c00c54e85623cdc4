/*
 * Lists music periods, one row per period name, and each row holds a grid of that period's years.
 * Every getView call binds the title and starts a YearThread, which queries the years for that
 * period on its own thread. It posts the list back through a Handler created in getView, and the
 * Handler installs a year adapter on the row's grid. The adapter records which positions have
 * received results. Once every row has loaded, it marks loading finished and, if the assistant
 * state is "Time", answers it through IAManager.
 */
package com.samsung.store.category.adapter;

import com.samsung.radio.R;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.category.YearInfo;
import com.samsung.common.provider.resolver.MusicCategoryPeriodResolver;
import com.samsung.common.util.MLog;
import com.samsung.store.common.widget.RecyclerGridView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MusicCategoryPeriodAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is kept as given, not copied. Its order sets the row positions, and its
     * size is the count that loading must reach.
     */
    private ArrayList<String> periodNames;
    /**
     * Set to true only by the handler once every row has loaded. Only constructing a new adapter
     * sets it back to false.
     */
    private boolean loadFinished = false;
    /**
     * Counts rows whose year results have been applied at least once; rebinding a row that has
     * already loaded does not add to it.
     */
    private int loadCount = 0;
    /**
     * Positions whose results have been applied. Its add result decides whether loadCount grows,
     * so each position is counted once.
     */
    private final Set<Integer> loadedPositions = new HashSet<Integer>();

    public MusicCategoryPeriodAdapter(ArrayList<String> periodNames, Context context) {
        this.context = context;
        this.periodNames = periodNames;
        loadCount = 0;
        loadFinished = false;
    }

    @Override
    public int getCount() {
        return periodNames != null ? periodNames.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return periodNames != null ? periodNames.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView title;
        RecyclerGridView yearGrid;

        // Rows are inflated once and the holder is stored as the view's tag. Recycled rows then
        // reuse the found views instead of calling findViewById again.
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item_music_category_period, parent, false);

            title = (TextView) convertView.findViewById(R.id.period_name);

            yearGrid = (RecyclerGridView) convertView.findViewById(R.id.grid);

            MusicCategoryPeriodViewHolder holder = new MusicCategoryPeriodViewHolder();
            holder.title = title;
            holder.yearList = yearGrid;
            convertView.setTag(holder);
        } else {
            MusicCategoryPeriodViewHolder holder = (MusicCategoryPeriodViewHolder) convertView.getTag();
            title = holder.title;
            yearGrid = holder.yearList;
        }

        final String periodName = periodNames.get(position);
        title.setText(periodName);
        yearGrid.setNestedScrollingEnabled(false);

        // The title and grid locals are assigned in two branches, so the anonymous Handler needs
        // final copies to capture them.
        final RecyclerGridView finalYearGrid = yearGrid;
        final TextView finalTitle = title;
        final int finalPosition = position;

        // The Handler is created here, so handleMessage runs on the looper of the thread that
        // calls getView. A new thread starts on every bind, including rebinds of rows that have
        // already loaded.
        YearThread thread = new YearThread(new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                MLog.debug("MusicCategoryPeriodAdapter", "YearThread", "periodName : " + periodName);
                // Only apply the result if it belongs to the period shown in this row.
                if (msg.getData().getString("period_name").equals(finalTitle.getText().toString())) {
                    // Suppose a recycled row now shows period B when period A's result arrives.
                    // The name check above drops A's list, so it never lands in B's grid.
                    List<YearInfo> yearInfoList = (List<YearInfo>) msg.obj;
                    MusicCategoryYearAdapter adapter = new MusicCategoryYearAdapter(yearInfoList, context);
                    finalYearGrid.setAdapter(adapter);
                    // add returns false for a position already in the set, which keeps loadCount
                    // from exceeding the number of distinct rows.
                    boolean firstLoad = loadedPositions.add(finalPosition);
                    if (firstLoad) {
                        loadCount++;
                    }
                    MLog.debug("MusicCategoryPeriodAdapter", "YearThread", "loadCount : " + loadCount + ", " + getCount());
                    // The load counts as finished only when the number of loaded rows equals
                    // the row count. With 3 rows, the third loaded row sets loadFinished.
                    // Results for the same row after rebinding do not count again.
                    if (firstLoad && loadCount == getCount()) {
                        loadFinished = true;
                        // The assistant reply is sent only when a state exists and its id is
                        // "Time". An NLG request for "Time" is made first, and only when that
                        // state is the last one.
                        if (IAManager.getInstance().hasState() == true) {
                            State state = IAManager.getInstance().getState();
                            if (TextUtils.equals(state.getStateId(), "Time")) {
                                MLog.debug("MusicCategoryPeriodAdapter", "YearThread",
                                        "sendResponse with " + state.getStateId());
                                if (state.isLastState()) {
                                    IAManager.getInstance().requestNlg(new NlgRequestInfo("Time"), 0);
                                }
                                IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
                            }
                        }
                    }

                }
            }
        }, context, periodName);
        thread.start();

        return convertView;
    }

    /**
     * Reports whether every row has received its years at least once. It returns false until the
     * last distinct row loads, then stays true.
     */
    public boolean isLoadFinished() {
        MLog.debug("MusicCategoryPeriodAdapter", "isLoadFinished", "mIsLoadFinished: " + loadFinished);
        return loadFinished;
    }

    /**
     * Runs the resolver query for one period on its own thread and hands the result to the
     * handler. The result is tagged with the period name so the receiver can discard stale
     * results.
     */
    private class YearThread extends Thread {

        private String periodName;
        private List<YearInfo> years;
        private Handler handler;
        private Context context;

        public YearThread(Handler handler, Context context, String periodName) {
            this.handler = handler;
            this.context = context;
            this.periodName = periodName;
        }

        @Override
        public void run() {
            super.run();

            years = MusicCategoryPeriodResolver.getYearInfoList(context, periodName);

            // what is always 0. The receiver tells results apart only by the period_name entry and
            // reads the list from obj.
            Message msg = new Message();
            msg.what = 0;
            msg.obj = years;

            Bundle data = new Bundle();
            data.putString("period_name", periodName);
            msg.setData(data);

            handler.sendMessage(msg);
        }

    }

    /**
     * Caches the title and year grid of one row and is stored as that row view's tag.
     */
    private static class MusicCategoryPeriodViewHolder {
        TextView title;
        RecyclerGridView yearList;
    }

}
