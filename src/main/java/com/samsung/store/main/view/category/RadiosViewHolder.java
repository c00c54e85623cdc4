/*
 * Renders the radios section of the store main screen: a fixed title above a horizontal list of
 * station images. bindParent sets the title, and bindGroup builds a RadiosAdapter over the group's
 * contents and configures the recycler with it. A header tap opens the whole radios group through
 * that adapter. Each list cell is a RadiosItemViewHolder that plays its station when tapped.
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

public class RadiosViewHolder extends CategoryViewHolder {
  private static final String logTag = RadiosViewHolder.class.getSimpleName();

  @Bind(R.id.title)
  TextView title;
  @Bind(R.id.recycler)
  RecyclerView recycler;

  /**
   * Created once per holder and kept, so repeated bindGroup calls add it to the recycler only once
   * instead of stacking spacing.
   */
  private SpaceItemDecoration itemDecoration;
  /**
   * Replaced on every bindGroup; onHeaderClick reads the group from it, so a header tap before the
   * first bindGroup would throw.
   */
  private RadiosAdapter adapter;

  public static CategoryViewHolder create(LayoutInflater inflater, ViewGroup parent) {
    View view = inflater.inflate(R.layout.store_radios_view, parent, false);
    return new RadiosViewHolder(view);
  }

  public RadiosViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  @Override
  public void bindParent(ViewGroup recycler) {
    Context context = getItemView().getContext();
    showTitle();
  }

  @Override
  public void bindGroup(StoreMainGroup group) {
    setupRecycler(getItemView().getContext(), group);
  }

  @Override
  public void recycle() {
  }

  private void showTitle() {
    title.setText(R.string.radios_title);
  }

  /**
   * Each call installs a new adapter and a new layout manager, so the recycler shows the latest
   * group from scratch.
   */
  private void setupRecycler(Context context, StoreMainGroup group) {
    adapter = new RadiosAdapter(context, group);
    recycler.setAdapter(adapter);

    LinearLayoutManager lm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    recycler.setLayoutManager(lm);

    if (itemDecoration == null) {
      // Example: if the two dimensions resolve to 8 and 16 pixels, the decoration gets a right
      // inset of 16 with values 8 and -8. getDimensionPixelOffset truncates fractional sizes.
      int itemMarginLeft = context.getResources().getDimensionPixelOffset(R.dimen.dimen_size_8);
      int itemMarginRight = context.getResources().getDimensionPixelOffset(
          R.dimen.dimen_size_16);
      itemDecoration = new SpaceItemDecoration(new Rect(0, 0, itemMarginRight, 0),
          itemMarginLeft, itemMarginLeft - itemMarginRight);
      recycler.addItemDecoration(itemDecoration);
    }

    // Keeps up to three off-screen item views cached, so scrolling back to them reuses them
    // without rebinding.
    recycler.setItemViewCacheSize(3);

    // Turning off change animations makes an item change redraw in place rather than cross-fade
    // between two holders.
    RecyclerView.ItemAnimator itemAnimator = recycler.getItemAnimator();
    if (itemAnimator instanceof SimpleItemAnimator) {
      ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
    }
  }

  @OnClick(R.id.header)
  public void onHeaderClick(View view) {
    Context context = view.getContext();
    switch (view.getId()) {
      case R.id.header:
        if(StorePageLauncher.moveToGroup(context, StorePageLauncher.StorePageType.RADIOS, adapter.getGroup())) {
          SubmitLog.getInstance(context).logClickEvent("1012",
            "2109", null);
        }
        break;
    }
  }

  private class RadiosAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private StoreMainGroup group;

    public RadiosAdapter(Context context, StoreMainGroup group) {
      this.inflater = LayoutInflater.from(context);
      this.group = group;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      MLog.debug(logTag, "onCreateViewHolder", "viewType:" + viewType);
      return RadiosItemViewHolder.create(inflater, parent);
    }

    /**
     * When the group, its list or the entry is null, the holder is left as it was, so a recycled
     * cell keeps its earlier image. The cast relies on onCreateViewHolder creating only
     * RadiosItemViewHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      MLog.debug(logTag, "onBindViewHolder", "pos:" + position);
      if (group == null)
        return;

      List<StoreMainContent> contents = group.getContentList();
      if (contents == null)
        return;

      StoreMainContent content = contents.get(position);
      if (content == null)
        return;

      RadiosItemViewHolder itemHolder = (RadiosItemViewHolder) holder;
      itemHolder.bindContent(position, content);
    }

    @Override
    public int getItemCount() {
      return group != null && group.getContentList() != null ? group.getContentList().size() : 0;
    }

    public StoreMainGroup getGroup() {
      return group;
    }
  }

}
