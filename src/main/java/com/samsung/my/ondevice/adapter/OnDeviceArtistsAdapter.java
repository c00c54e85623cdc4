/*
 * Binds a list of local artist entries to RecyclerView rows, each showing the artist names and an
 * image found through LocalMusicManager. Tapping a row starts the on-device artist detail screen
 * and passes the names stored as the row's tag. The list is held by reference and swapped through
 * setArtists; a null list shows no rows.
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

public class OnDeviceArtistsAdapter extends RecyclerView.Adapter<OnDeviceArtistsAdapter.ViewHolder>
{
    private final static String logTag = OnDeviceArtistsAdapter.class.getSimpleName();

    private ArrayList<LocalMusic> artists;
    private DisplayImageOptions displayOptions;
    private LocalMusicManager.OnClickCallbackForAdapter clickCallback;


    public OnDeviceArtistsAdapter(ArrayList<LocalMusic> artists, LocalMusicManager.OnClickCallbackForAdapter clickCallback)
    {
        this.artists = artists;
        // One drawable serves as the image on failure, while loading and for an empty URI, so
        // every row shows it until its art arrives.
        displayOptions = ImageUtil.createDisplayOptions(1, 0).showImageOnFail(2130837828).showImageOnLoading(2130837828).showImageForEmptyUri(2130837828).build();
        this.clickCallback = clickCallback;
    }

    @Override
    public OnDeviceArtistsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(2130968800, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OnDeviceArtistsAdapter.ViewHolder ViewHolder, final int position)
    {
        ViewHolder.nameText.setText(artists.get(position).getArtistNames());

        final LocalMusicManager localMusicManager = LocalMusicManager.getInstance();
        // The artist names string is passed to getIdByDataPath, and the id it returns drives the
        // album art lookup below.
        long id = localMusicManager.getIdByDataPath(artists.get(position).getArtistNames());
        ImageLoader.getInstance().displayImage(String.valueOf(localMusicManager.getAlbumArtUri(id)), ViewHolder.artView, displayOptions);

        // The name is stored as the view's tag, so the click listener reads the value most
        // recently bound to this recycled row.
        ViewHolder.rowContainer.setTag(artists.get(position).getArtistNames());
        ViewHolder.rowContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String artistName = (String) v.getTag();
                Intent intent = new Intent();
                // The action and the artist_name key match what OnDeviceArtistDetailActivity
                // checks. The new-task flag is needed because the application context starts the
                // activity.
                intent.setAction("com.samsung.radio.ONDEVICE_ARTIST_DETAIL");
                intent.putExtra("artist_name", artistName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                MilkApplication.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // A null list means zero rows.
        return artists == null ? 0 : artists.size();
    }

    public void setArtists(ArrayList<LocalMusic> artists)
    {
        // Only the reference is replaced; the view shows the new list after the adapter is
        // notified.
        this.artists = artists;
    }

    /**
     * Finds the row's views once per inflated row, hiding the check area and showing the play and
     * more buttons. Binding never changes these visibilities.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView nameText;
        private ImageView artView;
        private FrameLayout checkContainer;
        private LinearLayout rowContainer;
        private View playButton;
        private View moreButton;

        public ViewHolder(View itemView)
        {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.title_text);
            artView = (ImageView) itemView.findViewById(R.id.thumbnail_view);
            checkContainer = (FrameLayout) itemView.findViewById(R.id.check_container);
            checkContainer.setVisibility(View.GONE);
            rowContainer = (LinearLayout) itemView.findViewById(R.id.row_container);
            playButton = itemView.findViewById(R.id.play_icon_container);
            playButton.setVisibility(View.VISIBLE);
            moreButton = itemView.findViewById(2131755742);
            moreButton.setVisibility(View.VISIBLE);
        }
    }
}
