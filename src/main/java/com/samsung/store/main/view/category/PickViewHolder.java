/*
 * Renders the pick section of the store main screen: a fixed title, a paged grid of pick items and
 * a circle indicator for the pages. bindParent sets the title. bindGroup builds a PickPagerAdapter
 * from the group and attaches it to both the pager and the indicator. A header tap opens the full
 * pick group through that adapter, and each page cell is a fresh PickItemViewHolder built by the
 * adapter.
 */
package com.samsung.store.main.view.category;

import android.content.Context;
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
import com.samsung.store.common.widget.CircleIndicator;
import com.samsung.store.common.widget.GridPagerAdapter;
import com.samsung.store.common.widget.GridViewPager;
import com.samsung.store.main.view.main.StorePageLauncher;

import java.util.List;

public class PickViewHolder extends CategoryViewHolder {
  public static final String logTag = PickViewHolder.class.getSimpleName();

  @Bind(R.id.header)
  View header;
  @Bind(R.id.title)
  TextView title;
  @Bind(R.id.indicator)
  CircleIndicator indicator;
  @Bind(R.id.viewpager)
  GridViewPager viewPager;

  /**
   * Replaced on every bindGroup; onHeaderClick reads the group from it, so a header tap before the
   * first bindGroup would throw.
   */
  private PickPagerAdapter pagerAdapter;

  public static CategoryViewHolder create(LayoutInflater inflater, ViewGroup parent) {
    View view = inflater.inflate(R.layout.store_pick_view, parent, false);
    return new PickViewHolder(view);
  }

  public PickViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  @Override
  public void bindParent(ViewGroup recycler) {
    showTitle();
  }

  @Override
  public void bindGroup(StoreMainGroup group) {
    setupPager(getItemView().getContext(), group);
  }

  /**
   * Only the indicator's running animation is cleared; the pager keeps its adapter until the next
   * bindGroup.
   */
  @Override
  public void recycle() {
    if (indicator != null) {
      indicator.clearAnimation();
    }
  }

  private void showTitle() {
    title.setText(R.string.pick_title);
  }

  private void setupPager(Context context, StoreMainGroup group) {
    pagerAdapter = new PickPagerAdapter(context, group);
    viewPager.setAdapter(pagerAdapter);
    // The adapter is set on the pager first, so the indicator is handed a pager that already has
    // its pages.
    indicator.setViewPager(viewPager);
  }

  @OnClick(R.id.header)
  public void onHeaderClick(View view) {
    Context context = view.getContext();
    switch (view.getId()) {
      case R.id.header:
        // The click is logged only when moveToGroup reports that it navigated.
        if(StorePageLauncher.moveToGroup(context, StorePageLauncher.StorePageType.PICK, pagerAdapter.getGroup())) {
          SubmitLog.getInstance(context).logClickEvent("1012",
            "2108", null);
        }
        break;
    }
  }

  public static class PickPagerAdapter extends GridPagerAdapter {

    private StoreMainGroup group;

    public PickPagerAdapter(Context context, StoreMainGroup group) {
      super(context);
      this.group = group;
    }

    /**
     * Builds a new item view for each index with no reuse. It returns null when the group, its
     * list or the entry is null, and List.get throws for an index outside the list.
     */
    @Override
    public View createItemView(ViewGroup container, int index) {
      if (group == null)
        return null;

      List<StoreMainContent> contents = group.getContentList();
      if (contents == null)
        return null;

      StoreMainContent content = contents.get(index);
      if (content == null)
        return null;

      PickItemViewHolder itemViewHolder = PickItemViewHolder.create(inflater, container);
      itemViewHolder.updateContents(index, content, null);
      return itemViewHolder.itemView;
    }

    @Override
    public int getItemCount() {
      // Counts zero when the group or its list is null; a group with 6 contents gives 6.
      return group != null && group.getContentList() != null ? group.getContentList().size() : 0;
    }

    public StoreMainGroup getGroup() {
      return group;
    }
  }


}
