/*
 * Binds the rows of a cart cursor into CartItemViewHolder rows and turns the adapter's selected
 * positions back into CartItem objects. The base multi-select cursor adapter calls
 * inflateViewHolder and bindItem, and both hand off to the cart methods here, so every row uses
 * one holder type. Each bind reads the title, cover art, artist, file extension, explicit flag,
 * status and price columns by name from the cursor's current row, and tints the row when its
 * position is selected. paymentMode is fixed at construction and decides whether an item not in
 * status "00" shows a formatted price or no price.
 */
package com.samsung.store.cart.view;

import android.app.FragmentManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.common.model.purchase.CartItem;
import com.samsung.common.provider.dao.CartItemDAO;
import com.samsung.common.util.MLog;
import com.samsung.radio.view.widget.MultiSelectRecyclerViewCursorAdapter;
import com.samsung.radio.view.widget.MultiSelectViewHolder;
import com.samsung.store.common.widget.SelectableAdapter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for cart view
 */
public final class CartAdapter extends MultiSelectRecyclerViewCursorAdapter<MultiSelectViewHolder> {
    /**
     * Used to resolve the colour resource that tints selected rows.
     */
    private final Context context;
    private final FragmentManager fragmentManager;
    /**
     * Only the value 1 makes bindCartItem show a price. Any other value hides the price for rows
     * whose status is not "00".
     */
    private int paymentMode;

    @Override
    public void bindItem(MultiSelectViewHolder viewHolder, Cursor cursor) {
        bindCartItem((CartItemViewHolder) viewHolder, cursor);
    }

    @Override
    public MultiSelectViewHolder inflateViewHolder(final ViewGroup parent, final int viewType) {
        return createCartItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(final int position) {
        // The same constant is returned for every position, so the base adapter treats all rows as
        // one view type.
        return 100;
    }

    /**
     * @param context Context
     * @param cursor Cursor
     * @param selectableCallback SelectableCallback
     */
    public CartAdapter(Context context, FragmentManager fragmentManager, Cursor cursor, SelectableAdapter.SelectableCallback selectableCallback, int paymentMode) {
        super(context, cursor, selectableCallback);
        this.context = context;
        this.fragmentManager = fragmentManager;
        setSelectMode(MultiSelectRecyclerViewCursorAdapter.SelectModeType.NORMAL_TOUCH_TYPE);
        this.paymentMode = paymentMode;
    }

    public CartItemViewHolder createCartItemViewHolder(ViewGroup parent, int index) {
        // The viewType is ignored. The holder is built from the parent's context, so it takes the
        // theme of the RecyclerView rather than the adapter's stored context.
        CartItemViewHolder viewHolder = createViewHolderFromContext(parent.getContext(), 0);
        return viewHolder;
    }

    protected CartItemViewHolder createViewHolderFromContext(Context context, int index) {
        CartItemViewHolder vh;
        vh = CartItemViewHolder.create(context);

        return vh;
    }

    /**
     * @param holder CartItemViewHolder
     * @param cursor Cursor
     */
    public void bindCartItem(CartItemViewHolder holder, Cursor cursor) {
        // The background is set in both branches because holders are recycled, and a reused row
        // that was selected before would otherwise keep its tint.
        if(isItemSelected(holder.getAdapterPosition())) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(2131689634));
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Columns are looked up by name on every bind, so the cursor is expected to carry each of
        // these column names.
        String title = cursor.getString(cursor.getColumnIndex("track_track_title"));
        holder.getTitleText().setText(title);

        String artUrl = cursor.getString(cursor.getColumnIndex("track_coverart_url"));
        holder.getThumbnail().loadImage(artUrl, false, null);

        String artist = cursor.getString(cursor.getColumnIndex("track_artist_name"));
        holder.getArtistText().setText(artist);

        String codec = cursor.getString(cursor.getColumnIndex("file_ext"));
        holder.getFileTypeText().setText(codec);

        // Any non-zero value counts as explicit and shows the label. Only 0 hides it.
        int isExplict = cursor.getInt(cursor.getColumnIndex("explicit"));
        if(isExplict == 0) {
            holder.getExplicitText().setVisibility(View.GONE);
        } else {
            holder.getExplicitText().setVisibility(View.VISIBLE);
        }

        CartItemDAO.createCartItem(cursor);
        holder.getPriceText().setVisibility(View.VISIBLE);
        // Status "00" takes precedence over paymentMode: the row shows a fixed string resource
        // instead of a price, whatever the mode.
        if("00".equals(cursor.getString(cursor.getColumnIndex("status_code"))) == true) {
            holder.getPriceText().setText(2131296907);
        } else {
            if(paymentMode == 1) {
                // Example: a payment_price of 12345 is grouped by NumberFormat for Locale.US as
                // "12,345" and substituted into the format string resource. Using Locale.US for
                // both keeps the grouping the same in every device locale.
                int price = cursor.getInt(cursor.getColumnIndex("payment_price"));
                holder.getPriceText().setText(String.format(Locale.US,
                                                            holder.getPriceText().getContext().getString(2131296908),
                                                            NumberFormat.getNumberInstance(Locale.US).format(price)));
            } else {
                // Each bind sets the price view back to VISIBLE first, so hiding it here
                // affects only this row.
                holder.getPriceText().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns an empty list when nothing is selected. It moves the adapter's shared cursor and
     * leaves it on the last selected row. List order follows the order in which
     * getSelectedPositions yields positions.
     */
    public List<CartItem> getSelectedCartItems() {
        List<CartItem> items = new ArrayList<CartItem>();
        Cursor cursor = getCursor();

        for (Integer position : getSelectedPositions()) {
            cursor.moveToPosition(position);
            CartItem cartItem = CartItemDAO.createCartItem(cursor);
            items.add(cartItem);

            MLog.debug("CartAdapter", "getSelectedCartItems", "selected cart : " + cartItem.toString());
        }

        return items;
    }
}
