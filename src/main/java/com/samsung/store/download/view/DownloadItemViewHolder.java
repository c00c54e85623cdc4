/*
 * Row holder for one download queue entry. create inflates the row layout and the constructor
 * binds its views to the annotated fields, which DownloadQueueAdapter then fills from a cursor.
 */
package com.samsung.store.download.view;

import com.samsung.radio.R;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.samsung.common.view.NetworkImageView;

public class DownloadItemViewHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.iv_thumbnail)
    NetworkImageView thumbnail;
    @Bind(R.id.tv_title)
    TextView title;
    @Bind(R.id.tv_artist)
    TextView artist;
    @Bind(R.id.tv_explicit)
    TextView explicitBadge;
    @Bind(R.id.tv_file_type)
    TextView fileType;
    @Bind(R.id.tv_downloaded_byte)
    TextView downloadedBytes;
    @Bind(R.id.tv_throughput)
    TextView throughput;
    @Bind(R.id.iv_cancel)
    ImageView cancelButton;
    @Bind(R.id.iv_pause)
    ImageView pauseButton;
    @Bind(R.id.progress)
    ProgressBar progressBar;

    private Context context;

    /**
     * Inflates with no parent, so the row starts detached and the RecyclerView attaches it later.
     */
    public static DownloadItemViewHolder create(Context context) {
        View view = View.inflate(context, R.layout.view_download_body, null);
        return new DownloadItemViewHolder(view, context);
    }


    /**
     * The view fields can be used only after ButterKnife.bind returns; the given context is stored
     * apart from the view's own.
     */
    public DownloadItemViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        ButterKnife.bind(this, itemView);
    }
}
