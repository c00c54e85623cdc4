/*
 * A recycler adapter for autocomplete suggestion strings, one text row per item, with a divider
 * under each row except the last. Rows come from a fixed layout through a small holder that caches
 * the title and divider views. Every row reports itself clickable and none long-clickable, so the
 * hosting list passes taps to its item click listener.
 */
package com.samsung.common.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.radio.R;
import com.samsung.store.common.widget.ArrayRecyclerAdapter;

import java.util.List;

public class SearchAutoCompleteAdapter extends ArrayRecyclerAdapter<String,
        RecyclerView.ViewHolder> {


    /**
     * Looks up the title and divider once per inflated row, so binding doesn't search the view
     * tree again.
     */
    static class SearchAutoCompleteViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private View divider;

        public static SearchAutoCompleteViewHolder create(Context context) {
            // Inflated with no parent, so the row gets no layout params from a container.
            View itemView = View.inflate(context, R.layout.search_autocomplete_item, null);

            return new SearchAutoCompleteViewHolder(itemView);
        }

        public SearchAutoCompleteViewHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.textview_title);
            divider = itemView.findViewById(R.id.item_divider);
        }

        public TextView getTextView() {
            return textView;
        }

        public View getDivider() {
            return divider;
        }
    }

    public SearchAutoCompleteAdapter(List<String> items) {
        super(items);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        return createViewHolder(parent.getContext());
    }

    protected SearchAutoCompleteViewHolder createViewHolder(Context context) {
        return SearchAutoCompleteViewHolder.create(context);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchAutoCompleteViewHolder) {
            SearchAutoCompleteViewHolder viewHolder = (SearchAutoCompleteViewHolder) holder;

            viewHolder.getTextView().setText(getItem(position));

            // Hides the divider on the last row only; with 4 items, rows 0 to 2 show it and row 3
            // hides it. The VISIBLE branch is needed because holders are recycled: a holder last
            // bound as the final row would otherwise keep its divider hidden.
            if (position == getItemCount() - 1) {
                viewHolder.getDivider().setVisibility(View.GONE);

            } else {
                viewHolder.getDivider().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void clearItems(boolean isNotify) {
        // Overriding in this package lets other classes here, such as the autocomplete fragment,
        // call this protected method.
        super.clearItems(isNotify);
    }

    @Override
    public boolean isItemClickable(int position) {
        return true;
    }

    @Override
    public boolean isItemLongClickable(int position) {
        return false;
    }


}
