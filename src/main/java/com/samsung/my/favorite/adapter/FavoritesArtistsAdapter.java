/*
 * Binds rows of a favorites cursor to artist items in a RecyclerView. Each bind reads title,
 * thumbnail URL and id by column name. The id is tagged on the row layout, and its click handler
 * reads it back to open the artist page. The button held in playButton does not start playback
 * here. It opens the shared favorites context menu with "3" and the ApiCallResponse, which
 * requires a FavoritesActivity context.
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
import com.samsung.common.service.utils.ImageUtil;
import com.samsung.my.favorite.activity.FavoritesActivity;
import com.samsung.my.tab.option.FavoritesContextMenuClickListener;
import com.samsung.radio.view.widget.MultiSelectViewHolder;
import com.samsung.radio.view.widget.RecyclerViewCursorAdapter;
import com.samsung.store.main.view.main.StorePageLauncher;

public class FavoritesArtistsAdapter extends RecyclerViewCursorAdapter {
    private static final String logTag = FavoritesArtistsAdapter.class.getSimpleName();

    /**
     * One placeholder image is used while loading, on failure and for an empty URI. A recycled row
     * therefore shows that placeholder, not the previous row's artwork, until its own image
     * arrives.
     */
    private DisplayImageOptions imageOptions = ImageUtil.createDisplayOptions(1, 0)
            .showImageOnFail(2130837828).showImageOnLoading(2130837828).showImageForEmptyUri(2130837828).build();
    private FavoriteManager.ApiCallResponse apiResponse;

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

    public FavoritesArtistsAdapter(Context context, Cursor cursor, FavoriteManager.ApiCallResponse apiResponse) {
        super(context, cursor);
        this.apiResponse = apiResponse;
    }

    public void bindViewHolder(ViewHolder holder, Cursor cursor) {
        holder.titleView.setText(cursor.getString(cursor.getColumnIndex("favorite_title")));
        // Columns are read by name on every bind, so the cursor must expose favorite_title,
        // favorite_thumb_img_url and favorite_id.
        ImageLoader.getInstance().displayImage(cursor.getString(cursor.getColumnIndex("favorite_thumb_img_url")), holder.thumbView, imageOptions);
        final String id = cursor.getString(cursor.getColumnIndex("favorite_id"));
        // The listener is rebuilt on each bind so it carries the id of the row now bound to this
        // recycled view. The cast fails for any context other than a FavoritesActivity.
        holder.playButton.setOnClickListener(new FavoritesContextMenuClickListener((FavoritesActivity) context, id, "3", apiResponse));
        holder.itemLayout.setTag(id);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Holds the favorite_id tagged on the row layout during bind, and it is used as
                // the key of the ARTIST page.
                String albumId = (String) v.getTag();
                StorePageLauncher.moveToPage(context, StorePageLauncher.StorePageType.ARTIST, albumId);
            }
        });
        
        if (holder.playButton.getContext() != null) {
            // This button gets the same string resource the album and pick adapters give their
            // menu buttons, which fits its context-menu listener.
            holder.playButton.setContentDescription(holder.playButton.getContext().getString(2131296625));
        }        
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(2130968800, parent, false);
        return new ViewHolder(view);
    }

    /**
     * playButton and footerView are made visible and extraView hidden once at creation, and bind
     * never changes them afterwards.
     */
    public static class ViewHolder extends MultiSelectViewHolder {
        private TextView titleView;
        private ImageView thumbView;
        private LinearLayout itemLayout;
        private FrameLayout playButton;
        private View extraView;
        private View footerView;

        public ViewHolder(View v) {
            super(v, 0);
            itemLayout = (LinearLayout) v.findViewById(2131755728);
            titleView = (TextView) v.findViewById(2131755732);
            thumbView = (ImageView) v.findViewById(2131755730);
            playButton = (FrameLayout) v.findViewById(2131755740);
            playButton.setVisibility(View.VISIBLE);
            extraView = v.findViewById(2131755741);
            extraView.setVisibility(View.GONE);
            footerView = v.findViewById(2131755742);
            footerView.setVisibility(View.VISIBLE);
        }
    }
}
