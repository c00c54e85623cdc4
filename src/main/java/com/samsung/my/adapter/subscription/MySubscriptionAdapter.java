/*
 * Shows a cursor of subscription records, split into active entries and a history section.
 * getItemViewType sorts each position by its orderStatus column: "02" is active (100). A row that
 * is not "02" becomes the history header (300) if it is first or comes right after an active row;
 * any other such row is expired (200). bindViewHolder turns the cursor row into a Subscription
 * through SubscriptionDAO. It then uses the type to choose the header, the divider, the date
 * prefix and whether the streaming and usage lines appear. One layout serves all three types, and
 * a click listener, if one is set, receives the row's Subscription.
 */
package com.samsung.my.adapter.subscription;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.radio.R;
import com.samsung.common.model.purchase.Subscription;
import com.samsung.common.provider.dao.SubscriptionDAO;
import com.samsung.common.util.MLog;
import com.samsung.radio.view.widget.RecyclerViewCursorAdapter;

public class MySubscriptionAdapter extends RecyclerViewCursorAdapter<RecyclerView.ViewHolder> {

    private OnSubscriptionClickListener clickListener;

    public MySubscriptionAdapter(Context context, Cursor c) {
        super(context, c);
    }

    /**
     * Rows bound while the listener is null get no click handler from this adapter. A later call
     * reaches them only when they are bound again.
     */
    public void setOnSubscriptionClickListener(OnSubscriptionClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        final Subscription subscription = SubscriptionDAO.getInstance().createFromCursor(cursor);
        int type = holder.getItemViewType();

        // The first row never shows a divider, and a history header hides it as well. Every other
        // row shows it.
        if (cursor.isFirst()) {
            ((SubscriptionViewHolder) holder).getDividerView().setVisibility(View.GONE);
        } else {
            // 300: history header
            if (type == 300) {
                ((SubscriptionViewHolder) holder).getDividerView().setVisibility(View.GONE);
            } else {
                ((SubscriptionViewHolder) holder).getDividerView().setVisibility(View.VISIBLE);
            }
        }

        ((SubscriptionViewHolder) holder).getHeaderView().setVisibility((type == 300) ? View.VISIBLE : View.GONE);
        ((SubscriptionViewHolder) holder).getTitleView().setText(subscription.getProductTitle());

        // set date text
        TextView dateView = ((SubscriptionViewHolder) holder).getDateView();
        // For active rows, a due date D becomes "label:~D", where the label is a string resource.
        // Other types show the date alone.
        String dateText = Subscription.changeDateFormat(subscription.getDueDateLocal());
        // 100: active
        if (type == 100) {
            // in case of active item, prefix the date with a label
            dateText = dateView.getContext().getString(2131297032) + ":~" + dateText;
        }
        dateView.setText(dateText);

        // set streaming text
        TextView streamingView = ((SubscriptionViewHolder) holder).getStreamingView();
        // Streaming code "0" hides the streaming line. Any other code shows a fixed string
        // resource.
        if ("0".equals(subscription.getStreamingCode())) {
            streamingView.setVisibility(View.GONE); // no streaming services
        } else {
            streamingView.setText(streamingView.getContext().getString(2131297126));
            streamingView.setVisibility(View.VISIBLE);
        }

        // set usages
        TextView actualUsageView = ((SubscriptionViewHolder) holder).getUsageView();
        // The usage line reads as a label followed by the usage count and the maximum count
        // formatted into a string resource, e.g. 3 and 10. A maximum of 0 or less hides the line.
        String currentUsageText = streamingView.getContext().getString(2131297018) + ":";
        if (subscription.getDownloadMaxCount() <= 0) {
            actualUsageView.setVisibility(View.GONE);
        } else {
            actualUsageView.setText(currentUsageText + String.format(streamingView.getContext().getString(2131297027),
                    subscription.getUsageCount(), subscription.getDownloadMaxCount()));
            actualUsageView.setVisibility(View.VISIBLE);
        }
        ((SubscriptionViewHolder) holder).getActionView().setVisibility(View.GONE);
        ((SubscriptionViewHolder) holder).getIconView().setImageResource(getStatusIcon(subscription));

        // add click event
        if (clickListener != null) {
            // The Subscription is final, so the handler reports the row it was bound with, even
            // after the cursor moves.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onSubscriptionClick(subscription);
                }
            });
        }

        // This runs last, so header and expired rows always hide the streaming and usage lines set
        // above, whatever the subscription's codes are. Only active rows keep them.
        if (type != 100) {
            streamingView.setVisibility(View.GONE);
            actualUsageView.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The same layout is inflated for every viewType. The types differ only in the visibility
        // and text set at bind time.
        View view = inflater.inflate(2130968966, parent, false);
        return new SubscriptionViewHolder(view);
    }

    /**
     * Moves the shared cursor to the given position and, for rows that are not active, one row
     * back. It does not restore the cursor afterwards.
     */
    @Override
    public int getItemViewType(int position) {
        int resultType;

        Cursor cursor = getCursor();
        cursor.moveToPosition(position);

        // compare previous item with current item. (if previous one is history, it must be expired type)
        if ("02".equals(cursor.getString(cursor.getColumnIndex("orderStatus")))) {
            MLog.debug("MySubscriptionAdapter", "getItemViewType", "item type : TYPE_ACTIVE");
            resultType = 100;
        } else {
            // A first row that is not active has nothing before it, so it opens the history
            // section.
            if (cursor.isFirst()) {
                MLog.debug("MySubscriptionAdapter", "getItemViewType", "item type : TYPE_HISTORY_HEADER");
                resultType = 300;
            } else {
                // Example: the statuses "02", "02", then two other values give 100, 100, 300, 200.
                // The third row follows an active row, so it becomes the header.
                cursor.moveToPrevious();
                // -- retrieve prev cursor ----------------------------
                if ("02".equals(cursor.getString(cursor.getColumnIndex("orderStatus")))) {
                    MLog.debug("MySubscriptionAdapter", "getItemViewType", "item type : TYPE_HISTORY_HEADER");
                    resultType = 300;
                } else {
                    MLog.debug("MySubscriptionAdapter", "getItemViewType", "item type : TYPE_EXPIRED");
                    resultType = 200;
                }
            }
        }
        return resultType;
    }

    /**
     * Picks the row icon from drawable resources. Payment method "01" is checked first. Otherwise,
     * streaming code "1" with an order type other than "POS" chooses between two icons by the
     * download limit: 0 or less, or above 0. Every other case keeps the default.
     */
    private int getStatusIcon(Subscription subscription) {
        int icon = 2130838093;

        if ("01".equals(subscription.getPaymentMethodCode())) {
            icon = 2130838091;
        } else if ("1".equals(subscription.getStreamingCode())) {
            if (!"POS".equals(subscription.getOrderType())) {
                icon = subscription.getDownloadMaxCount() <= 0 ? 2130838094 : 2130838095;
            }
        }
        return icon;
    }

    // -- holder class ------------------------------------------
    public static class SubscriptionViewHolder extends RecyclerView.ViewHolder {

        private View headerView;
        private TextView extraLabelView;
        private TextView titleView;
        private TextView dateView;
        private TextView streamingView;
        private TextView usageView;
        private TextView actionView;
        private ImageView iconView;
        private View dividerView;

        /**
         * Every child view is looked up once at creation, so each bind only sets text, images and
         * visibility.
         */
        public SubscriptionViewHolder(View itemView) {
            super(itemView);

            headerView = itemView.findViewById(2131756233);
            extraLabelView = (TextView) itemView.findViewById(2131756016);
            titleView = (TextView) itemView.findViewById(2131755713);
            dateView = (TextView) itemView.findViewById(R.id.text2);
            streamingView = (TextView) itemView.findViewById(2131756093);
            usageView = (TextView) itemView.findViewById(2131756235);
            actionView = (TextView) itemView.findViewById(2131756236);
            iconView = (ImageView) itemView.findViewById(2131756234);
            dividerView = itemView.findViewById(2131756232);
        }

        public TextView getTitleView() {
            return this.titleView;
        }

        public TextView getStreamingView() {
            return this.streamingView;
        }

        public TextView getActionView() {
            return this.actionView;
        }

        public ImageView getIconView() {
            return this.iconView;
        }

        public TextView getDateView() {
            return dateView;
        }

        public TextView getUsageView() {
            return usageView;
        }

        public View getHeaderView() {
            return headerView;
        }

        public View getDividerView() {
            return dividerView;
        }
    }

    // -- listener -------------------------------------------------------
    public interface OnSubscriptionClickListener {
        /**
         * Receives the Subscription that was built from the clicked row's cursor data at bind
         * time.
         */
        void onSubscriptionClick(Subscription subscription);
    }
}
