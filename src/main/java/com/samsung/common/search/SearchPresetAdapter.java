/*
 * Feeds a RecyclerView one flat list of strings in which preset titles come first and
 * search-history entries follow. It adds a title header before each section and one footer at the
 * end. The owner sets presetCount and historyCount alongside the items, and every position mapping
 * and view-type choice comes from those counts plus the fixed header and footer counts.
 * getItemViewType picks one of three holder kinds and createItemViewHolder builds it.
 * bindItemViewHolder then fills the holder and sends delete and clear-all clicks to the
 * OnRemoveItemViewClickedListener, using history-relative indices.
 */
package com.samsung.common.search;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.common.util.MLog;
import com.samsung.common.util.UiUtils;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.store.common.widget.ArrayRecyclerAdapter;

import java.util.List;

/**
 * 검색 프리셋 태그 및 최근 검색 리스트 Adapter
 *
 */
public class SearchPresetAdapter extends ArrayRecyclerAdapter<String, RecyclerView.ViewHolder>
{
    private static final String TAG = SearchPresetAdapter.class.getSimpleName();

    /**
     * Number of leading list items that are preset titles; it must match the stored list, because
     * positions 1 to presetCount are bound as presets and the second header sits at presetCount +
     * 1.
     */
    private int presetCount;
    /**
     * Number of history entries, kept in step by the caller rather than derived from the list; it
     * drives only the footer state, footer clickability and the bottom divider on the last history
     * row.
     */
    private int historyCount;

    /**
     * May be null; each click handler checks it before calling.
     */
    private OnRemoveItemViewClickedListener removeListener;

    /**
     * 생성자
     *
     * @param items 표시할 항목 데이터
     * @param removeListener 항목 삭제 리스너
     */
    public SearchPresetAdapter(List<String> items, OnRemoveItemViewClickedListener removeListener)
    {
        super(items);

        this.removeListener = removeListener;
    }

    /**
     * Type depends on position alone: with 4 presets and 3 history entries, position 0 is the
     * preset header, 1 to 4 presets, 5 the history header, 6 to 8 history rows and 9 the footer;
     * with no presets, position 0 is the only header.
     */
    @Override
    public int getItemViewType(int position)
    {
        // 1: Header, 2: 일반 아이템, 3: Footer
        if (position == 0 || (presetCount != 0 && position == presetCount + 1))
        {
            return 1;
        }
        else if (position == getHeaderCount() + super.getItemCount() + getFooterCount() - 1)
        {
            return 3;
        }

        return 2;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder;
        switch (viewType)
        {
            case 1:
                holder = createHeaderViewHolder(parent.getContext());
                break;
            case 3:
                holder = createFooterViewHolder(parent.getContext());
                break;
            default:
                holder = createStringViewHolder(parent.getContext());
                break;
        }

        return holder;
    }

    /**
     * These factories are protected so a subclass can supply its own holders, but
     * bindItemViewHolder dispatches on the holder's class, so replacements must extend these
     * holder types to be filled.
     */
    protected SearchHeaderViewHolder createHeaderViewHolder(Context context)
    {
        return SearchHeaderViewHolder.create(context);
    }

    protected SearchStringViewHolder createStringViewHolder(Context context)
    {
        return SearchStringViewHolder.create(context);
    }

    protected SearchFooterViewHolder createFooterViewHolder(Context context)
    {
        return SearchFooterViewHolder.create(context);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        if (holder instanceof SearchHeaderViewHolder)
        {
            SearchHeaderViewHolder headerHolder = (SearchHeaderViewHolder) holder;
            // Position 0 gets the preset title only when presets exist; otherwise it is the
            // history header, like the one at presetCount + 1.
            if (position == 0 && presetCount != 0)
            {
                headerHolder.getTitleView().setText(R.string.search_preset_title);
            }
            else
            {
                headerHolder.getTitleView().setText(R.string.search_history_title);
            }
        }
        else if (holder instanceof SearchStringViewHolder)
        {
            SearchStringViewHolder stringHolder = (SearchStringViewHolder) holder;

            // toListPosition subtracts the single preset header, so position 1 reads list index 0.
            if (position >= 1 && position <= presetCount)
            {
                stringHolder.getTextView().setText(getItem(toListPosition(position)));
                // Set explicitly on every bind because a recycled holder may come from a history
                // row whose delete button was shown.
                stringHolder.getDeleteButton().setVisibility(View.GONE);

                // The last preset closes its section with a bottom divider instead of a top one.
                if (position == presetCount)
                {
                    stringHolder.getDividerTop().setVisibility(View.GONE);
                    stringHolder.getDividerBottom().setVisibility(View.VISIBLE);
                }
                else
                {
                    stringHolder.getDividerTop().setVisibility(View.VISIBLE);
                    stringHolder.getDividerBottom().setVisibility(View.GONE);
                }
            }
            else
            {
                // History rows subtract both headers: with 4 presets, position 6 reads list index
                // 4, the first history string after the preset titles.
                stringHolder.getTextView().setText(getItem(toHistoryPosition(position)));

                stringHolder.getDeleteButton().setVisibility(View.VISIBLE);
                // The listener is created anew on each bind and captures this bind's position;
                // subtracting presetCount turns the list index into a history index, so position 6
                // with 4 presets reports 0.
                stringHolder.getDeleteButton().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        MLog.debug(TAG, "onBindItemViewHolder", "remove search history : " + (toHistoryPosition(position) - presetCount));
                        if (removeListener != null)
                        {
                            removeListener.onItemRemoved(toHistoryPosition(position) - presetCount);
                        }
                    }
                });

                // Matches the last history row: 4 presets, 3 history entries and 2 headers give
                // position 8, which gets both dividers.
                if (position == presetCount + historyCount + getHeaderCount() - 1)
                {
                    stringHolder.getDividerTop().setVisibility(View.VISIBLE);
                    stringHolder.getDividerBottom().setVisibility(View.VISIBLE);
                }
                else
                {
                    stringHolder.getDividerTop().setVisibility(View.VISIBLE);
                    stringHolder.getDividerBottom().setVisibility(View.GONE);
                }
            }
        }
        else if (holder instanceof SearchFooterViewHolder)
        {
            SearchFooterViewHolder footerHolder = (SearchFooterViewHolder) holder;

            final TextView titleView = footerHolder.getTitleView();
            final View dividerView = footerHolder.getDividerView();

            final TextView actionView = footerHolder.getActionView();

            // With no history the footer shows its title text and no divider or clear action.
            if (historyCount == 0)
            {
                titleView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.GONE);
                actionView.setVisibility(View.GONE);
            }
            else
            {
                titleView.setVisibility(View.GONE);
                dividerView.setVisibility(View.VISIBLE);
                actionView.setVisibility(View.VISIBLE);

                // Clear-all asks the listener to drop every entry and at once swaps the action for
                // the title in this holder, without waiting for a rebind.
                actionView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (removeListener != null)
                        {
                            removeListener.onAllItemsRemoved();
                        }

                        actionView.setVisibility(View.GONE);
                        titleView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount()
    {
        // Headers and footer are counted around the stored strings, so an empty list with no
        // presets still yields 2 rows.
        return getHeaderCount() + super.getItemCount() + getFooterCount();
    }

    /**
     * Valid only for preset positions 1 to presetCount.
     */
    protected int toListPosition(int position)
    {
        return position - (hasPresets() ? 1 : 0);
    }

    /**
     * The result counts the preset titles too, so callers subtract presetCount to get an index
     * within the history alone.
     */
    protected int toHistoryPosition(int position)
    {
        return position - getHeaderCount();
    }

    @Override protected void clearItems(boolean avoidNotifyDataChange)
    {
        super.clearItems(avoidNotifyDataChange);
    }

    @Override public void addItems(List<String> items)
    {
        super.addItems(items);
    }

    /**
     * 프리셋이 있는 경우인지 아닌지 판단한다.
     *
     * @return 프리셋이 있는 경우 true, 없는 경우 false
     */
    protected boolean hasPresets()
    {
        return presetCount != 0;
    }

    /**
     * Header 갯수를 반환한다.
     *
     * @return Header 갯수
     */
    protected int getHeaderCount()
    {
        // The history header is always present, so the result is 2 with presets and 1 without.
        int count = 0;
        if (hasPresets())
        {
            ++count;
        }

        ++count;

        return count;
    }

    protected int getFooterCount()
    {
        return 1;
    }

    /**
     * 프리셋 아이템 갯수 설정
     *
     * @param presetCount 프리셋 아이템 갯수
     */
    public void setPresetCount(int presetCount)
    {
        // Only stores the value and notifies nothing; positions shift with it, so the stored items
        // should change in the same step.
        this.presetCount = presetCount;
    }

    /**
     * 프리셋 아이템 갯수 반환
     *
     * @return 프리셋 아이템 갯수
     */
    public int getPresetCount()
    {
        return this.presetCount;
    }

    /**
     * 검색 히스토리 아이템 갯수 설정
     *
     * @param historyCount 검색 히스토리 아이템 갯수
     */
    public void setHistoryCount(int historyCount)
    {
        this.historyCount = historyCount;
    }

    @Override
    public boolean isItemLongClickable(int position)
    {
        return false;
    }

    @Override
    public boolean isItemClickable(int position)
    {
        final int type = getItemViewType(position);
        // Headers are never clickable, and the footer only while history exists; preset and
        // history rows always are.
        if (type == 1 || (type == 3 && historyCount == 0))
        {
            return false;
        }

        return true;
    }

    static class SearchHeaderViewHolder extends RecyclerView.ViewHolder
    {
        private TextView titleView;

        public static SearchHeaderViewHolder create(Context context)
        {
            View itemView = View.inflate(context, R.layout.item_simple_title, null);
            return new SearchHeaderViewHolder(itemView);
        }

        public SearchHeaderViewHolder(View itemView)
        {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.title_text);

            // Tablets get a condensed bold face, other devices a medium-weight normal face.
            if (UiUtils.isDeviceTablet(itemView.getContext()))
            {
                titleView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
            }
            else
            {
                titleView.setTypeface(Typeface.create("sans-serif-medium",Typeface.NORMAL));
            }
        }

        public TextView getTitleView()
        {
            return titleView;
        }
    }

    /**
     * The title text is shown when there is no history; the action text and divider replace it
     * when there is.
     */
    static class SearchFooterViewHolder extends RecyclerView.ViewHolder
    {
        private TextView titleView;
        private TextView actionView;

        private View dividerView;

        public static SearchFooterViewHolder create(Context context)
        {
            View itemView = View.inflate(context, R.layout.item_action_title, null);
            return new SearchFooterViewHolder(itemView);
        }

        public SearchFooterViewHolder(View itemView)
        {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.title_text);
            actionView = (TextView) itemView.findViewById(R.id.action_text);

            dividerView = itemView.findViewById(R.id.divider);
        }

        public TextView getTitleView()
        {
            return titleView;
        }

        public TextView getActionView()
        {
            return actionView;
        }

        public View getDividerView()
        {
            return dividerView;
        }
    }

    /**
     * Row for one preset or history string; bindItemViewHolder toggles its delete button and both
     * dividers by position.
     */
    static class SearchStringViewHolder extends RecyclerView.ViewHolder
    {
        private TextView textView;
        private ImageView deleteButton;

        private View dividerTop;
        private View dividerBottom;

        public static SearchStringViewHolder create(Context context)
        {
            View itemView = View.inflate(context, R.layout.item_keyword, null);
            return new SearchStringViewHolder(itemView);
        }

        public SearchStringViewHolder(View itemView)
        {
            super(itemView);

            // The delete button's accessibility label is read from the application context rather
            // than the view's own.
            Context milkApp = MilkApplication.getContext();

            textView = (TextView) itemView.findViewById(R.id.text);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete_button);

            deleteButton.setImageResource(
                    UiUtils.isDeviceTablet(itemView.getContext()) ?
                            R.drawable.ic_sub_bt_close_nor_holo_light_normal_l_phone :
                            R.drawable.ic_sub_bt_close_nor_holo_light_normal);

            deleteButton.setContentDescription(milkApp.getString(R.string.tts_delete_btn));

            dividerTop = itemView.findViewById(R.id.divider_top);
            dividerBottom = itemView.findViewById(R.id.divider_bottom);
        }

        public TextView getTextView()
        {
            return textView;
        }

        public ImageView getDeleteButton()
        {
            return deleteButton;
        }

        public View getDividerTop()
        {
            return dividerTop;
        }

        public View getDividerBottom()
        {
            return dividerBottom;
        }
    }
}
