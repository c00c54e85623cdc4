/*
 * Binds a list of local music folders to RecyclerView rows showing each folder's name, path and an
 * image. A row tap starts the on-device folder detail screen, with the name and path carried
 * together in a TagInfo on the row. A tap on the action area passes the folder path to the
 * caller's callback. The list is held by reference, swapped with setFolders, and treated as empty
 * when null.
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

public class OnDeviceFoldersAdapter extends RecyclerView.Adapter<OnDeviceFoldersAdapter.ViewHolder>
{
    private final static String logTag = OnDeviceFoldersAdapter.class.getSimpleName();

    private ArrayList<LocalMusic> folders;
    private DisplayImageOptions displayOptions;
    private LocalMusicManager.OnClickCallbackForAdapter clickCallback;


    public OnDeviceFoldersAdapter(ArrayList<LocalMusic> folders, LocalMusicManager.OnClickCallbackForAdapter clickCallback)
    {
        this.folders = folders;
        displayOptions = ImageUtil.createOptionsWithStub(2130837843);
        this.clickCallback = clickCallback;
    }

    @Override
    public OnDeviceFoldersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(2130968801, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OnDeviceFoldersAdapter.ViewHolder ViewHolder, final int position)
    {
        ViewHolder.titleView.setText(folders.get(position).getFolderName());
        ViewHolder.pathView.setText(folders.get(position).getFolderPath());

        final LocalMusicManager localMusicManager = LocalMusicManager.getInstance();
        // The folder path is passed to getIdByAudioUrl, and the id it returns selects the album
        // art shown.
        long id = localMusicManager.getIdByAudioUrl(folders.get(position).getFolderPath());
        ImageLoader.getInstance().displayImage(String.valueOf(localMusicManager.getAlbumArtUri(id)), ViewHolder.artView, displayOptions);

        // The callback receives the folder path, not the position.
        ViewHolder.actionContainer.setTag(folders.get(position).getFolderPath());
        ViewHolder.actionContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                clickCallback.onClick((String) v.getTag());
            }
        });

        // Name and path are bundled so one view tag can carry both extras the detail screen needs.
        TagInfo tagInfo = new TagInfo(folders.get(position).getFolderName(), folders.get(position).getFolderPath());
        ViewHolder.rowContainer.setTag(tagInfo);
        ViewHolder.rowContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TagInfo tag = (TagInfo) v.getTag();
                Intent intent = new Intent();
                // The action and the folder_path and folder_name keys match what
                // OnDeviceFolderDetailActivity reads. The new-task flag is required when starting
                // from the application context.
                intent.setAction("com.samsung.radio.ONDEVICE_FOLDER_DETAIL");
                intent.putExtra("folder_path", tag.getPath());
                intent.putExtra("folder_name", tag.getName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                MilkApplication.getContext().startActivity(intent);
            }
        });

        // The accessibility description here is a single string resource, unlike the two-part text
        // in the albums adapter.
        if (ViewHolder.actionContainer.getContext() != null)
        {
            ViewHolder.actionContainer.setContentDescription(ViewHolder.actionContainer.getContext().getString(2131296482));
        }
    }

    @Override
    public int getItemCount()
    {
        // A null list means zero rows.
        return folders == null ? 0 : folders.size();
    }

    public void setFolders(ArrayList<LocalMusic> folders)
    {
        // Only the reference is replaced; rows change once the adapter is notified.
        this.folders = folders;
    }

    /**
     * Holds the row's views, looked up once when the row is inflated. Unlike the other two
     * adapters, it changes no visibility.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView titleView;
        private TextView pathView;
        private ImageView artView;
        private FrameLayout actionContainer;
        private LinearLayout rowContainer;

        public ViewHolder(View itemView)
        {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title_text);
            pathView = (TextView) itemView.findViewById(R.id.sub_text);
            artView = (ImageView) itemView.findViewById(R.id.thumbnail_view);
            actionContainer = (FrameLayout) itemView.findViewById(R.id.more_icon_container);
            rowContainer = (LinearLayout) itemView.findViewById(R.id.row_container);
        }
    }

    /**
     * An inner class, not a static one, so each instance keeps a reference to its adapter. It only
     * pairs a folder name with its path, and neither changes after construction.
     */
    public class TagInfo
    {
        private String name;
        private String path;

        public TagInfo(String name, String path)
        {
            this.name = name;
            this.path = path;
        }

        public String getName()
        {
            return this.name;
        }

        public String getPath()
        {
            return this.path;
        }
    }
}
