/*
 * Builds a row of three menu buttons in the container, one per fixed tag, and wires each one to a
 * screen launched through the adapter. Buttons are created once and found again by tag on later
 * updates, while their click listeners are rebound on every update so the favorites button follows
 * current network usability. The left margin for every button after the first is computed once in
 * the constructor from the display width.
 */
package com.samsung.my.tab.viewholder;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkToast;
import com.samsung.common.util.NetworkUtils;
import com.samsung.my.tab.MyTabViewAdapter;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;

import java.util.ArrayList;

public class MyTabMenuButtonViewHolder extends MyTabAbstractViewHolder {
    private LinearLayout container; // View container (upper layer)
    private int itemMargin; // Item margin
    /**
     * Order matters: buttons are added in this order, and the first one, favorites, gets no left
     * margin.
     */
    private ArrayList<String> tags = new ArrayList<>(); // tags to be added

    private Context context;

    public MyTabMenuButtonViewHolder(View itemView, MyTabViewAdapter.IMyTabViewAdapter adapter) {
        super(itemView, adapter);

        // View Container
        container = (LinearLayout) itemView.findViewById(R.id.menu_button_view);
        context = MilkApplication.getContext();
        // Initialize menu tag
        tags.clear();

        tags.add("SUPPORT_FAVORITES_TAG");
        tags.add("SUPPORT_ON_DEVICE_TAG");
        tags.add("SUPPORT_PURCHASED_SONGS_TAG");

        // Must run after the tags are filled, because the margin calculation divides by their
        // count.
        itemMargin = computeItemMargin();
    }

    @Override
    public void updateUI() {
        // Update View
        for (String tag : tags) {
            // Looking up by tag lets repeated updateUI calls reuse the existing button instead of
            // adding duplicates.
            View item = container.findViewWithTag(tag);
            if (item == null) {
                item = createMenuItem(tag);
                if (item != null) {
                    if (!"SUPPORT_FAVORITES_TAG".equalsIgnoreCase(tag)) {
                        applyLeftMargin(item);
                    }
                    item.setTag(tag);
                    container.addView(item);
                }
            }
            // Rebinding on every update lets the favorites button switch between opening its
            // screen and showing the offline toast as the network changes.
            bindClickListener(item, tag);
        }

    }

    @Override
    public void stopWaitThread() {
        // Empty body
    }

    private void bindClickListener(View item, String tag) {
        if ("SUPPORT_FAVORITES_TAG".equalsIgnoreCase(tag)) {
            // Network usability is checked when the listener is bound, not when the user clicks;
            // the chosen listener stays until the next updateUI.
            if (NetworkUtils.isNetworkUsable()) {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MLog.debug("MyTabMenuButtonViewHolder", "onClick", "Click Favorites");
                        adapter.launchScreen("Favorites", null);
                    }
                });
            } else {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(context != null) {
                            MilkToast.makeToastFromText(context, context.getString(R.string.sa_tap_offline_restriction),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        } else if ("SUPPORT_ON_DEVICE_TAG".equalsIgnoreCase(tag)) {
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MLog.debug("MyTabMenuButtonViewHolder", "onClick", "Click onDeivce");
                    adapter.launchScreen("On Device", null);
                }
            });
        } else if ("SUPPORT_PURCHASED_SONGS_TAG".equalsIgnoreCase(tag)) {
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MLog.debug("MyTabMenuButtonViewHolder", "onClick", "Click Purchased Songs");
                    adapter.launchScreen("Purchase songs", null);
                }
            });
        }
    }

    /**
     * Method for creating menu item.
     * @param tag menu tag
     * @return The created menu item.
     */
    private View createMenuItem(String tag) {
        // Inflated with the container as parent but not attached, so the item gets LinearLayout
        // layout params that applyLeftMargin can cast; updateUI adds it to the container.
        View menuItem = LayoutInflater.from(context).inflate(R.layout.my_tab_menu_button_item, container, false);

        ImageView menuIcon = (ImageView) menuItem.findViewById(R.id.menu_icon);
        TextView menuText = (TextView) menuItem.findViewById(R.id.menu_text);

        // For a tag other than these three, the inflated icon and text are left unchanged.
        if ("SUPPORT_FAVORITES_TAG".equalsIgnoreCase(tag)) {
            menuIcon.setImageResource(R.drawable.background_music_tab_favoritelru);
            menuText.setText(R.string.favorites_title);
            menuItem.setContentDescription(context.getResources().getString(R.string.favorites_title) + ", " + context.getResources().getString(R.string.button));
        } else if ("SUPPORT_ON_DEVICE_TAG".equalsIgnoreCase(tag)) {
            menuIcon.setImageResource(R.drawable.background_music_tab_ondevice);
            menuText.setText(R.string.lib_ondevice);
            menuItem.setContentDescription(context.getResources().getString(R.string.lib_ondevice) + ", " + context.getResources().getString(R.string.button));
        } else if ("SUPPORT_PURCHASED_SONGS_TAG".equalsIgnoreCase(tag)) {
            menuIcon.setImageResource(R.drawable.background_music_tab_lrupurchased);
            menuText.setText(R.string.purchased_songs);
            menuItem.setContentDescription(context.getResources().getString(R.string.purchased_songs) + ", " + context.getResources().getString(R.string.button));
        }

        bindClickListener(menuItem, tag);
        return menuItem;
    }

    /**
     * Applies the computed left margin to the item.
     * @param item menu item
     */
    private void applyLeftMargin(View item) {
        // This cast works only for items inflated against the LinearLayout container, as
        // createMenuItem does.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item.getLayoutParams();
        params.leftMargin = itemMargin;
        item.setLayoutParams(params);

    }

    /**
     * Method for adding to the width of left margin.
     * @return Variable type value of margin.
     */
    private int computeItemMargin() {
        // Spreads the width left after the items into tags + 1 equal gaps, then subtracts the
        // difference between item_margin and item_width. Example with a 1080 px display,
        // item_width 300 and item_margin 320: 1080 - 900 = 180, 180 / 4 = 45, and 45 - 20 = 25.
        float marginSum;
        float itemSum;
        int windowsSize;

        Point point = new Point();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // Display.getSize appeared in Honeycomb MR2; older releases use getWidth.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(point);
            windowsSize = point.x;
        } else {
            windowsSize = display.getWidth();
        }

        itemSum = tags.size() * context.getResources().getDimension(R.dimen.item_width);

        marginSum = windowsSize - itemSum;

        // The cast truncates toward zero, and a display narrower than the items gives a negative
        // margin.
        int margin = (int) (marginSum / (tags.size() + 1));

        int itemMargin = (int) (margin - (context.getResources().getDimension(R.dimen.item_margin) - context.getResources().getDimension(R.dimen.item_width)));
        return itemMargin;
    }
}
