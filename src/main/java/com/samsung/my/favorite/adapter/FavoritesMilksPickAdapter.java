/*
 * Binds rows of a favorites cursor to pick items in a RecyclerView. Each bind reads thumbnail URL,
 * title and id by column name. The id is tagged on the play button and the row layout, and their
 * handlers read it back to start pick-track playback or open the pick detail page. Opening the
 * page also sends a click log with the pick's title and id, captured at bind time. The menu button
 * opens the shared favorites context menu with "4", which requires the context to be a
 * FavoritesActivity.
 */
package com.samsung.my.favorite.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.samsung.common.service.manager.FavoriteManager;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.service.utils.ImageUtil;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.my.favorite.activity.FavoritesActivity;
import com.samsung.my.tab.option.FavoritesContextMenuClickListener;
import com.samsung.radio.view.widget.MultiSelectViewHolder;
import com.samsung.radio.view.widget.RecyclerViewCursorAdapter;
import com.samsung.store.main.view.main.StorePageLauncher;

import java.util.HashMap;

public class FavoritesMilksPickAdapter extends RecyclerViewCursorAdapter {
    private static final String logTag = FavoritesMilksPickAdapter.class.getSimpleName();

    private DisplayImageOptions imageOptions;

    /**
     * Handed to every context-menu listener built in bindViewHolder, so menu API results reach
     * whoever created this adapter.
     */
    private FavoriteManager.ApiCallResponse apiResponse;

    private Context ownerContext;

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        // Routes the base class's generic callback to the typed overload below. The cast holds
        // because only this adapter's ViewHolder is ever created.
        bindViewHolder((ViewHolder) holder, cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public FavoritesMilksPickAdapter(Context context, Cursor cursor, FavoriteManager.ApiCallResponse apiResponse) {
        super(context, cursor);

        this.ownerContext = context;
        // Built once in the constructor, so every row's thumbnail load shares the same stub-image
        // options.
        imageOptions = ImageUtil.createOptionsWithStub(2130837843);

        this.apiResponse = apiResponse;
    }

    public void bindViewHolder(ViewHolder holder, Cursor cursor) {
        // Columns are read by name on every bind, so the cursor must expose
        // favorite_thumb_img_url, favorite_title and favorite_id.
        ImageLoader.getInstance().displayImage(cursor.getString(cursor.getColumnIndex("favorite_thumb_img_url")), holder.thumbView, imageOptions);
        // Declared final so the row click handler can capture it for the click log.
        final String title = cursor.getString(cursor.getColumnIndex("favorite_title"));
        holder.titleView.setText(title);

        final String id = cursor.getString(cursor.getColumnIndex("favorite_id"));

        // This is the same listener class the album and artist adapters use, with "4" in place of
        // their "2" and "3". The cast fails unless the context is a FavoritesActivity.
        holder.menuButton.setOnClickListener(new FavoritesContextMenuClickListener((FavoritesActivity) context, id, "4", apiResponse));

        // The id is carried on the view, so the play handler reads the id of whichever row this
        // recycled view was last bound to.
        holder.playButton.setTag(id);
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLog.debug(logTag, "onBindItemViewHolder() : mPlay", "was clicked.");
                MLog.debug(logTag, "onBindItemViewHolder() : mPlay", "was clicked - albumId : " + v.getTag());
                // The id taken from the tag is passed to playStorePickTracks, using the
                // application context instead of the adapter's.
                ModPlaybackServiceHelper.getInstance(context.getApplicationContext().getApplicationContext()).playStorePickTracks((String) v.getTag(), true);
            }
        });
        holder.itemLayout.setTag(id);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String albumId = (String) v.getTag();
                StorePageLauncher.moveToPage(context, StorePageLauncher.StorePageType.PICK_DETAIL, albumId);
                // title and id come from this bind's closure, and the tag is refreshed in the same
                // bind. The page opened and the logged values therefore always describe the same
                // row.
                HashMap<String, String> logData = new HashMap<String, String>();
                logData.put("PickName", title);
                logData.put("PickID", id);
                // Logs the click under the fixed codes "1146" and "2115", with PickName and PickID
                // as extra data.
                SubmitLog.getInstance(context).logClickEvent("1146", "2115", logData);
            }
        });
        
        // The accessibility labels are set only when the button has a context to resolve the
        // string resources from.
        if (holder.playButton.getContext() != null) {
            holder.playButton.setContentDescription(holder.playButton.getContext().getString(2131296482));
        }
        
        if (holder.menuButton.getContext() != null) {
            holder.menuButton.setContentDescription(holder.menuButton.getContext().getString(2131296625));
        }
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(2130968767, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the child views once at creation and changes no visibility, so the layout's own
     * defaults apply to every row.
     */
    public static class ViewHolder extends MultiSelectViewHolder {
        private TextView titleView;
        private ImageView thumbView;
        private LinearLayout itemLayout;
        private FrameLayout menuButton;
        private FrameLayout playButton;

        public ViewHolder(View v) {
            super(v, 0);

            itemLayout = (LinearLayout) v.findViewById(2131755728);
            titleView = (TextView) v.findViewById(2131755732);
            thumbView = (ImageView) v.findViewById(2131755730);
            menuButton = (FrameLayout) v.findViewById(2131755735);
            playButton = (FrameLayout) v.findViewById(2131755734);
        }
    }
}
