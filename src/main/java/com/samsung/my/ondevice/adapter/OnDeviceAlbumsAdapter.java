/*
 * Binds a list of local albums to RecyclerView rows. Each row shows the album title, the artist
 * names and cover art loaded through ImageLoader. Tapping a row starts the album detail screen
 * with the album's media id, and tapping the side action area passes the album title to the
 * caller's click callback. The list is held by reference and can be swapped with setAlbums. A view
 * mode of 3, fixed at construction, hides the artist line and the play icon.
 */
package com.samsung.my.ondevice.adapter;

import android.content.Intent;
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
import com.samsung.common.localmusic.LocalMusicManager;
import com.samsung.common.model.localmusic.LocalMusic;
import com.samsung.common.service.utils.ImageUtil;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;

import java.util.ArrayList;

public class OnDeviceAlbumsAdapter extends RecyclerView.Adapter<OnDeviceAlbumsAdapter.ViewHolder>
{
    private final static String logTag = OnDeviceAlbumsAdapter.class.getSimpleName();

    private ArrayList<LocalMusic> albums;
    private DisplayImageOptions displayOptions;
    private LocalMusicManager.OnClickCallbackForAdapter clickCallback;
    /**
     * Fixed for the adapter's lifetime; binding checks it only against the value 3.
     */
    private int viewMode;


    public OnDeviceAlbumsAdapter(ArrayList<LocalMusic> albums, LocalMusicManager.OnClickCallbackForAdapter clickCallback, int viewMode)
    {
        this.albums = albums;
        displayOptions = ImageUtil.createOptionsWithStub(2130837843);
        this.clickCallback = clickCallback;
        this.viewMode = viewMode;
    }

    @Override
    public OnDeviceAlbumsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(2130968799, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OnDeviceAlbumsAdapter.ViewHolder ViewHolder, final int position)
    {
        // The view holder constructor makes the play icon visible and the mode never changes, so
        // recycled rows never need their visibility reset here.
        if (viewMode == 3)
        {
            ViewHolder.artistView.setVisibility(View.GONE);
            ViewHolder.playIcon.setVisibility(View.GONE);
        }

        ViewHolder.titleView.setText(albums.get(position).getAlbumTitle());
        ViewHolder.artistView.setText(albums.get(position).getArtistNames());

        final LocalMusicManager localMusicManager = LocalMusicManager.getInstance();
        // Cover art is looked up by the album's media id; String.valueOf yields the text null when
        // no URI comes back.
        ImageLoader.getInstance().displayImage(String.valueOf(localMusicManager.getAlbumArtUri(albums.get(position).getMediaAlbumId())), ViewHolder.artView, displayOptions);

        // The position is stored on the view, so the click handler reads the value this recycled
        // row was last bound with.
        ViewHolder.rowContainer.setTag(position);
        ViewHolder.rowContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int position = (Integer) v.getTag();
                // Bounds and null checks cover a list that was swapped or shortened through
                // setAlbums after this row was bound.
                if (albums != null && albums.size() > position && albums.get(position) != null)
                {
                    Intent intent = new Intent();
                    intent.setAction("com.samsung.radio.ONDEVICE_ALBUM_DETAIL");
                    // The action and the album_id extra match what OnDeviceAlbumDetailActivity
                    // reads.
                    intent.putExtra("album_id", albums.get(position).getMediaAlbumId());
                    // Starting an activity from the application context rather than from an
                    // Activity requires FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    MilkApplication.getContext().startActivity(intent);
                }
            }
        });

        // The callback receives the album title, not the position.
        ViewHolder.actionContainer.setTag(albums.get(position).getAlbumTitle());
        ViewHolder.actionContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                clickCallback.onClick((String) v.getTag());
            }
        });

        if (ViewHolder.actionContainer.getContext() != null)
        {
            // The accessibility description joins two string resources with a comma and a space.
            StringBuffer descriptionString = new StringBuffer()
                    .append(ViewHolder.actionContainer.getContext().getString(2131296482))
                    .append(", ")
                    .append(ViewHolder.actionContainer.getContext().getString(2131296463));

            ViewHolder.actionContainer.setContentDescription(descriptionString.toString());
        }
    }

    @Override
    public int getItemCount()
    {
        // A null list reports zero rows, so no binding happens before a list is supplied.
        return albums == null ? 0 : albums.size();
    }

    public void setAlbums(ArrayList<LocalMusic> albums)
    {
        // Only the reference is replaced; rows refresh once the adapter is notified of the change.
        this.albums = albums;
    }

    /**
     * Looks up the row's views once, when the row is inflated. It shows the play icon and action
     * area and hides the count area; binding changes these only in mode 3.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        private LinearLayout rowContainer;
        private TextView titleView;
        private TextView artistView;
        private ImageView artView;
        private ImageView playIcon;
        private FrameLayout actionContainer;
        private LinearLayout countContainer;

        public ViewHolder(View itemView)
        {
            super(itemView);
            rowContainer = (LinearLayout) itemView.findViewById(R.id.row_container);
            titleView = (TextView) itemView.findViewById(R.id.title_text);
            artistView = (TextView) itemView.findViewById(R.id.sub_text);
            artView = (ImageView) itemView.findViewById(R.id.thumbnail_view);
            playIcon = (ImageView) itemView.findViewById(R.id.play_icon);
            playIcon.setVisibility(View.VISIBLE);
            actionContainer = (FrameLayout) itemView.findViewById(R.id.more_icon_container);
            actionContainer.setVisibility(View.VISIBLE);
            countContainer = (LinearLayout) itemView.findViewById(R.id.count_container);
            countContainer.setVisibility(View.GONE);
        }
    }
}
