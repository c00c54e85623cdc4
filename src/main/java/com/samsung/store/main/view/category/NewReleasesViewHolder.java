/*
 * Shows the new-releases section of the store main page as a horizontally scrolling RecyclerView
 * of album cards under a fixed title. bindGroup wraps the group in a fresh NewReleasesAdapter,
 * sets a horizontal LinearLayoutManager, adds the spacing decoration once per holder and turns off
 * change animations. The inner adapter creates a NewReleasesItemViewHolder for each position and
 * binds the matching content item. The header click passes the adapter's group to the page
 * launcher.
 */
package com.samsung.store.main.view.category;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.samsung.radio.R;
import com.samsung.common.model.store.StoreMainContent;
import com.samsung.common.model.store.StoreMainGroup;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.store.main.common.SpaceItemDecoration;
import com.samsung.store.main.view.main.StorePageLauncher;

import java.util.List;

public class NewReleasesViewHolder extends CategoryViewHolder {
    private static final String logTag = NewReleasesViewHolder.class.getSimpleName();

    public static CategoryViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(2130968934, parent, false);
        return new NewReleasesViewHolder(v);
    }

    @Bind(R.id.title)
    TextView titleView;
    @Bind(R.id.recycler)
    RecyclerView listView;

    private NewReleasesAdapter adapter;
    private SpaceItemDecoration itemDecoration;

    public NewReleasesViewHolder(View v) {
        super(v);
        ButterKnife.bind(this, v);
    }

    @Override
    public void bindParent(ViewGroup parent) {
        Context context = parent.getContext();
        setTitle();
    }

    @Override
    public void bindGroup(StoreMainGroup group) {
        // Rebuilds the list for every bound group, replacing the adapter and the layout manager
        // each time.
        setupList(getItemView().getContext(), group);
    }

    @Override
    public void recycle() {
    }

    private void setTitle() {
        titleView.setText(2131296968);
    }

    @SuppressWarnings("unchecked")
    private void setupList(Context context, StoreMainGroup group) {
        adapter = new NewReleasesAdapter(context, group);
        listView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);
        listView.setLayoutManager(layoutManager);

        // The decoration is created and added only on the first bind. addItemDecoration appends,
        // so adding it on every rebind would stack the spacing.
        if (itemDecoration == null) {
            int res = (int) context.getResources()
                    .getDimension(2131362286);
            int nonResLeft = (int) context.getResources()
                    .getDimension(2131362277);
            // The (int) casts truncate the float dimensions. The decoration gets a rect with
            // nonResLeft on its right side, the spacing res and the difference res - nonResLeft.
            // For example, res 16 and nonResLeft 4 give Rect(0,0,4,0), 16 and 12.
            itemDecoration = new SpaceItemDecoration(
                    new Rect(0, 0, nonResLeft, 0), res, res - nonResLeft);
            listView.addItemDecoration(itemDecoration);
        }

        // When the list's animator is a SimpleItemAnimator, change animations are turned off, so a
        // rebound item updates in place instead of cross-fading.
        RecyclerView.ItemAnimator animator = listView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator)animator).setSupportsChangeAnimations(false);
        }
    }

    @OnClick(R.id.layout_main_category_header)
    public void onHeaderClick(View v) {
        Context context = v.getContext();
        switch (v.getId()) {
            case R.id.layout_main_category_header:
                // The group is read through adapter, so bindGroup must have run first. The click
                // event is logged only when moveToGroup returns true.
                if (StorePageLauncher.moveToGroup(context,
                        StorePageLauncher.StorePageType.NEW_RELEASE, adapter.getGroup())) {
                    SubmitLog.getInstance(context).logClickEvent("1012", "2107", null);
                }
                break;

            default:
                break;
        }
    }

    private class NewReleasesAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private StoreMainGroup group;

        public NewReleasesAdapter(Context context, StoreMainGroup group) {
            inflater = LayoutInflater.from(context);
            this.group = group;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every position uses the same card type, so viewType only feeds the log.
            MLog.debug(logTag, "onCreateViewHolder", "viewType:" + viewType);
            return NewReleasesItemViewHolder.create(inflater, parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MLog.debug(logTag, "onBindViewHolder", "pos:" + position);
            // A position with no group, list or item is left unbound, so a recycled holder keeps
            // what it showed before.
            if (group == null) {
                return;
            }

            List<StoreMainContent> items = group.getContentList();
            if (items == null) {
                return;
            }

            StoreMainContent contentInfo = items.get(position);
            if (contentInfo == null) {
                return;
            }

            NewReleasesItemViewHolder viewHolder = (NewReleasesItemViewHolder) holder;
            viewHolder.bindContent(position, contentInfo);
        }

        @Override
        public int getItemCount() {
            // Zero items when the group or its content list is null; otherwise the content list's
            // size.
            return group != null && group.getContentList() != null ?
                    group.getContentList().size() : 0;
        }

        public StoreMainGroup getGroup() {
            return group;
        }
    }
}
