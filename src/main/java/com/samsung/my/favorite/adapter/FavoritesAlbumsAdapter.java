/*
 * Binds rows of a favorites cursor to album items in a RecyclerView. Each bind reads title,
 * subtitle, thumbnail URL and id by column name. The id is stored as a tag on the play button and
 * on the row layout. Their click handlers read it back from the clicked view to start album
 * playback or open the album page. The menu button gets the shared favorites context-menu listener
 * with "2" and the ApiCallResponse, which requires the adapter's context to be a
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
import com.samsung.common.util.MLog;
import com.samsung.my.favorite.activity.FavoritesActivity;
import com.samsung.my.tab.option.FavoritesContextMenuClickListener;
import com.samsung.radio.view.widget.MultiSelectViewHolder;
import com.samsung.radio.view.widget.RecyclerViewCursorAdapter;
import com.samsung.store.main.view.main.StorePageLauncher;

public class FavoritesAlbumsAdapter extends RecyclerViewCursorAdapter {
    private static final String logTag = FavoritesAlbumsAdapter.class.getSimpleName();

    /**
     * Created once per adapter, so every thumbnail load in this list uses the same stub-image
     * options.
     */
    private DisplayImageOptions imageOptions = ImageUtil.createOptionsWithStub(2130837843);
    /**
     * Handed to every context-menu listener built in bindViewHolder, so the menu's API calls
     * report back to whoever created this adapter.
     */
    private FavoriteManager.ApiCallResponse apiResponse;

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        // Routes the base class's generic callback to the typed overload below. The cast holds
        // because onCreateViewHolder only ever creates this adapter's ViewHolder.
        bindViewHolder((ViewHolder) holder, cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public FavoritesAlbumsAdapter(Context context, Cursor cursor, FavoriteManager.ApiCallResponse apiResponse) {
        super(context, cursor);
        this.apiResponse = apiResponse;
    }

    public void bindViewHolder(ViewHolder holder, Cursor cursor) {
        // Columns are looked up by name on every bind, so the cursor must expose favorite_title,
        // favorite_subtitle, favorite_thumb_img_url and favorite_id.
        holder.titleView.setText(cursor.getString(cursor.getColumnIndex("favorite_title")));
        holder.subtitleView.setText(cursor.getString(cursor.getColumnIndex("favorite_subtitle")));
        ImageLoader.getInstance().displayImage(cursor.getString(cursor.getColumnIndex("favorite_thumb_img_url")), holder.thumbView, imageOptions);
        final String id = cursor.getString(cursor.getColumnIndex("favorite_id"));
        // Tagging the view with the id means the listener reads the id of the row this recycled
        // view is bound to at click time.
        holder.playButton.setTag(id);
        holder.playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MLog.debug(logTag, "FavoritesAlbumsAdapter:onClick()", "mPlay was clicked");
                MLog.debug(logTag, "FavoritesAlbumsAdapter:onClick()", "mPlay was clicked - albumId : " + v.getTag());
                ModPlaybackServiceHelper.getInstance(context.getApplicationContext().getApplicationContext()).playStoreAlbums((String) v.getTag(), true);
            }
        });
        // The cast fails unless the adapter was built with a FavoritesActivity. The same listener
        // class serves the artist and pick adapters, which pass "3" and "4" instead of "2".
        holder.menuButton.setOnClickListener(new FavoritesContextMenuClickListener((FavoritesActivity) context, id, "2", apiResponse));
        holder.itemLayout.setTag(id);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String albumId = (String) v.getTag();
                StorePageLauncher.moveToPage(context, StorePageLauncher.StorePageType.ALBUM, albumId);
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
        View view = LayoutInflater.from(parent.getContext()).inflate(2130968799, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up every child view once at creation. extraFrame is hidden and infoLayout shown for
     * every row, so bindViewHolder never changes their visibility.
     */
    public static class ViewHolder extends MultiSelectViewHolder {
        private TextView titleView;
        private TextView subtitleView;
        private ImageView thumbView;
        private FrameLayout extraFrame;
        private LinearLayout itemLayout;
        private LinearLayout infoLayout;
        private FrameLayout menuButton;
        private FrameLayout playButton;

        public ViewHolder(View v) {
            super(v, 0);
            itemLayout = (LinearLayout) v.findViewById(2131755728);
            titleView = (TextView) v.findViewById(2131755732);
            subtitleView = (TextView) v.findViewById(2131755737);
            thumbView = (ImageView) v.findViewById(2131755730);
            extraFrame = (FrameLayout) v.findViewById(2131755897);
            extraFrame.setVisibility(View.GONE);
            infoLayout = (LinearLayout) v.findViewById(2131755733);
            infoLayout.setVisibility(View.VISIBLE);
            playButton = (FrameLayout) v.findViewById(2131755734);
            menuButton = (FrameLayout) v.findViewById(2131755735);
        }
    }
}
