/*
 * Lists vouchers from a Cursor in a RecyclerView, choosing each row's view type by comparing its
 * statusCode with the previous row's. A first row with statusCode "-1" becomes an empty
 * placeholder; the other rows are full voucher rows, where type 200 opens a section and type 100
 * continues one. bindViewHolder reads a Voucher through VoucherDAO.fromCursor15 and sets the
 * status text, code, expiry line, clickability, overlay alpha and new badge from its status code.
 * Only "01" rows get clickListener here. It rereads the voucher at the tapped position and passes
 * it to the OnVoucherClickListener given to setListener.
 */
package com.samsung.my.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.radio.R;
import com.samsung.common.model.purchase.Voucher;
import com.samsung.common.provider.dao.VoucherDAO;
import com.samsung.common.util.MLog;
import com.samsung.radio.view.widget.RecyclerViewCursorAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class VoucherAdapter extends RecyclerViewCursorAdapter<RecyclerView.ViewHolder> {
    private OnVoucherClickListener listener;

    public void setListener(OnVoucherClickListener listener) {
        this.listener = listener;
    }

    public interface OnVoucherClickListener {
        void onVoucherClick(Voucher voucher);
    }

    /**
     * Shared by a row and its action button. The row position comes from the R.id.key_position tag
     * set in bindViewHolder, and a view without that tag only logs.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();
            Object positionObject = v.getTag(R.id.key_position);
            if(positionObject != null){
                int position = (int) positionObject;
                MLog.debug("VoucherAdapter", "onClick", "position is " + position);
                Cursor cursor = getCursor();
                if (cursor == null) {
                    MLog.error("VoucherAdapter", "onClick", "cursor is null");
                } else {
                    // Moves the adapter's cursor to the tagged row so that fromCursor15 reads that
                    // row's columns.
                    cursor.moveToPosition(position);

                    Voucher voucher = VoucherDAO.getInstance().fromCursor15(cursor);
                    listener.onVoucherClick(voucher);

                }
            }else{
                MLog.error("VoucherAdapter", "onClick", "getTag is null");
            }
        }
    };

    public VoucherAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {

        // Type 400 rows use VoucherEmptryViewHolder, which has no views to fill, so they are
        // skipped.
        int itemViewType = holder.getItemViewType();
        // 400: empty header for active vouchers
        if (itemViewType != 400) {
            Voucher voucher = VoucherDAO.getInstance().fromCursor15(cursor);

            // Type 200 rows hide sectionView. Rows of types 100 and 200 are bound here, so type
            // 100 rows show it.
            if (itemViewType == 200) {
                ((VoucherViewHolder) holder).getSectionView().setVisibility(View.GONE);
            } else {
                ((VoucherViewHolder) holder).getSectionView().setVisibility(View.VISIBLE);
            }

            // On type 200 rows, the container view returned by getTitleView is shown; on other
            // rows it is hidden.
            TextView statusView = ((VoucherViewHolder) holder).getStatusView();
            ((VoucherViewHolder) holder).getTitleView().setVisibility(itemViewType == 200 ? View.VISIBLE : View.GONE);
            // "01" shows voucher_received. Every other code, including unknown ones, shows
            // voucher_status_expired.
            if ("01".equals(voucher.getStatusCode())) {
                statusView.setText(R.string.voucher_received);
            } else {
                statusView.setText(R.string.voucher_status_expired);
            }

            ((VoucherViewHolder) holder).getContainer().setText(voucher.getVoucherTitle());

            ((VoucherViewHolder) holder).getDescriptionView().setText(voucher.getVoucherDesc());

            // TextUtils.isEmpty treats null and "" alike, so either one hides the code view.
            if (TextUtils.isEmpty(voucher.getVoucherCode())) {
                ((VoucherViewHolder) holder).getCodeView().setVisibility(View.GONE);
            } else {
                ((VoucherViewHolder) holder).getCodeView().setVisibility(View.VISIBLE);
                ((VoucherViewHolder) holder).getCodeView().setText(voucher.getVoucherCode());
            }

            TextView expiryView = ((VoucherViewHolder) holder).getExpiryView();
            //expiry date
            String expiryDateString = "";
            // "01" builds "term :  ~ date" and "03" builds "term :  date season_used" with grey
            // text. Any other code shows only the formatted date.
            if ("01".equals(voucher.getStatusCode())) {
                expiryDateString = expiryView.getContext().getString(R.string.premium_voucher_term) + " :  ~ ";
            } else if ("03".equals(voucher.getStatusCode())) {
                expiryDateString = expiryView.getContext().getString(R.string.premium_voucher_term) + " :  ";
            }
            expiryDateString = expiryDateString + formatExpiryDate(voucher.getExpiryDateLocal());
            if ("03".equals(voucher.getStatusCode())) {
                expiryDateString = expiryDateString + " " + expiryView.getContext().getString(R.string.season_used);
                expiryView.setTextColor(expiryView.getContext().getResources().getColor(R.color.color_999999));
            }
            expiryView.setText(expiryDateString);

            //set status view

            if ("01".equals(voucher.getStatusCode())) {
                // "01" rows tag both the row and the action button with the position and attach
                // clickListener. The overlay stays fully opaque.
                int position = cursor.getPosition();
                holder.itemView.setTag(R.id.key_position, Integer.valueOf(position));
                holder.itemView.setOnClickListener(clickListener);

                ((VoucherViewHolder) holder).getActionButton().setVisibility(View.VISIBLE);
                ((VoucherViewHolder) holder).getActionButton().setTag(R.id.key_position, Integer.valueOf(position));
                ((VoucherViewHolder) holder).getActionButton().setOnClickListener(clickListener);

                ((VoucherViewHolder) holder).getStatusOverlay().setAlpha(1.0f);

                MLog.debug("VoucherAdapter", "onBindViewHolder", "active voucher position" + position);

            } else if ("02".equals(voucher.getStatusCode())) {
                // "02" rows keep the tag but are not clickable. The button is hidden and the
                // overlay is dimmed to 0.4 alpha.
                int position = cursor.getPosition();
                holder.itemView.setTag(R.id.key_position, Integer.valueOf(position));
                holder.itemView.setClickable(false);
                ((VoucherViewHolder) holder).getActionButton().setVisibility(View.GONE);
                ((VoucherViewHolder) holder).getActionButton().setClickable(false);
                ((VoucherViewHolder) holder).getStatusOverlay().setAlpha(0.4f);
                MLog.debug("VoucherAdapter", "onBindViewHolder", "used voucher position" + position);
            } else if ("03".equals(voucher.getStatusCode())) {
                // "03" rows are handled like "02" rows, but the overlay alpha is left as it is.
                int position = cursor.getPosition();
                holder.itemView.setTag(R.id.key_position, Integer.valueOf(position));
                holder.itemView.setClickable(false);
                ((VoucherViewHolder) holder).getActionButton().setVisibility(View.GONE);
                ((VoucherViewHolder) holder).getActionButton().setClickable(false);
                MLog.debug("VoucherAdapter", "onBindViewHolder", "used voucher position" + position);
            } else {
                // An unknown code only logs and changes no click or overlay state.
                MLog.error("VoucherAdapter", "onBindViewHolder", "unknown voucher status : " + voucher.getStatusCode());
            }

            // The badge shows only when the status is "01" and getRead() is 1.
            if ("01".equals(voucher.getStatusCode())
                    && 1 == voucher.getRead()) {
                ((VoucherViewHolder) holder).getNewBadge().setVisibility(View.VISIBLE);
            } else {
                ((VoucherViewHolder) holder).getNewBadge().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Type 400 gets the empty-voucher layout. Every other type gets item_voucher.
        if (viewType == 400) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.active_voucher_empty_view, parent, false);
            return new VoucherEmptryViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_voucher, parent, false);
            return new VoucherViewHolder(view);
        }

    }

    /**
     * Moves the adapter's cursor to the row. On the first row, "-1" gives 400 and anything else
     * gives 200. A later row gives 100 when its code matches the previous one or the previous code
     * is neither "01" nor "-1"; otherwise it gives 200. For codes "01","01","02","03" the types
     * are 200, 100, 200, 100, and "-1","02" gives 400, 200.
     */
    @Override
    public int getItemViewType(int position) {
        int itemType = 200;
        Cursor cursor = getCursor();

        cursor.moveToPosition(position);

        if (cursor.isFirst()) {
            if ("-1".equals(cursor.getString(cursor.getColumnIndex("statusCode")))) {
                MLog.debug("VoucherAdapter", "getItemViewType", "fist item type : TYPE_ADD_ACTIVE_EMPTY_HEADER");
                itemType = 400;
            } else {
                MLog.debug("VoucherAdapter", "getItemViewType", "first item type : TYPE_ADD_HEADER");
                itemType = 200;
            }
        } else {
            String statusCode = cursor.getString(cursor.getColumnIndex("statusCode"));
            cursor.moveToPrevious();
            String prevStatusCode = cursor.getString(cursor.getColumnIndex("statusCode"));

            if (statusCode.equals(prevStatusCode) ||
                    !("01".equals(prevStatusCode) || "-1".equals(prevStatusCode))) {
                MLog.debug("VoucherAdapter", "getItemViewType", "item type : TYPE_EXPIRED");
                itemType = 100;
            } else {
                MLog.debug("VoucherAdapter", "getItemViewType", "item type : TYPE_ADD_USED_HEADER");
                itemType = 200;
            }
        }

        return itemType;
    }

    /**
     * A null input gives null. A "yyyy-MM-dd HH:mm:ss" value becomes the "yyyy년 MM월 dd일" pattern.
     * A value that fails to parse, such as a bare "yyyy-MM-dd", falls back to the text before the
     * first space with dashes turned into dots, giving "yyyy.MM.dd".
     */
    private String formatExpiryDate(String expiryDate) {
        // Both formats use the default time zone, so the output shows the same calendar day as the
        // input.
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat koFormat = new SimpleDateFormat("yyyy년 MM월 dd일");

        String date = null;
        if (expiryDate == null) {
            return null;
        }
        try {
            date = koFormat.format(utcFormat.parse(expiryDate));
        } catch (ParseException e) {
            e.printStackTrace();

            if (expiryDate != null){
                String[] expiryDateStrings = expiryDate.split(" ");
                date = expiryDateStrings[0].replace("-",".");
            }
        }

        return date;
    }

    /**
     * Holder for the empty placeholder row. It keeps no views because nothing is bound into it.
     */
    public static class VoucherEmptryViewHolder extends RecyclerView.ViewHolder {

        public VoucherEmptryViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up every view once, when the holder is created. The getters hand these views to
     * bindViewHolder.
     */
    public static class VoucherViewHolder extends RecyclerView.ViewHolder {
        private TextView statusView;
        private TextView titleView;
        private TextView descriptionView;
        private TextView expiryView;
        private TextView codeView;
        private View container;
        private View sectionView;
        private View actionButton;
        private View statusOverlay;
        private View newBadge;


        public VoucherViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.voucher_container);
            statusView = (TextView) itemView.findViewById(R.id.name);
            titleView = (TextView) itemView.findViewById(R.id.title_text);
            descriptionView = (TextView) itemView.findViewById(R.id.text2);
            codeView = (TextView) itemView.findViewById(R.id.voucher_code_text);
            expiryView = (TextView) itemView.findViewById(R.id.expiry_text);
            sectionView = itemView.findViewById(R.id.section_layout);
            actionButton = itemView.findViewById(R.id.button);
            statusOverlay = itemView.findViewById(R.id.status_overlay);
            newBadge = itemView.findViewById(R.id.active_voucher_new_badge);
        }

        /**
         * Returns the title_text view, which bindViewHolder fills with the voucher title.
         */
        public TextView getContainer() {
            return titleView;
        }

        public TextView getStatusView() {
            return statusView;
        }

        /**
         * Returns the voucher_container view, whose visibility depends on the row being type 200.
         */
        public View getTitleView() {
            return container;
        }

        public TextView getDescriptionView() {
            return descriptionView;
        }

        public TextView getExpiryView() {
            return expiryView;
        }

        public TextView getCodeView() {
            return codeView;
        }

        public View getSectionView() {
            return sectionView;
        }

        public View getActionButton() {
            return actionButton;
        }

        public View getStatusOverlay() {
            return statusOverlay;
        }

        public View getNewBadge() {
            return newBadge;
        }
    }


}
