/*
 * Shows the download queue from a cursor in a RecyclerView. Each row is filled from the cursor's
 * current record: cover art, title, artist, file type, a size and percentage readout, and a
 * progress bar. The row buttons pass the record's track_id to the DownloadQueueItemListener set
 * with setItemListener. While no listener is set, clicks do nothing.
 */
package com.samsung.store.download.view;

import com.samsung.radio.R;
import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.common.util.MLog;
import com.samsung.radio.view.widget.RecyclerViewCursorAdapter;

import java.util.Locale;

public class DownloadQueueAdapter extends RecyclerViewCursorAdapter {

    private DownloadQueueItemListener itemListener;

    public DownloadQueueAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    /**
     * Reads columns by name from the row the cursor is on, so the cursor must contain every column
     * named here. Example: downloaded_size 786432 and file_size 1572864 give "768.0 KB/1.5 MB", 50
     * percent and a progress of 50.
     */
    public void bindViewHolder(DownloadItemViewHolder holder, Cursor cursor) {
        MLog.debug("DownloadQueueAdapter", "onBindViewHolder", "position : " + cursor.getPosition());

        holder.itemView.setBackgroundResource(android.R.color.transparent);
        holder.thumbnail.loadImage(cursor.getString(cursor.getColumnIndex("track_coverart_url")));
        holder.title.setText(cursor.getString(cursor.getColumnIndex("track_track_title")));
        holder.artist.setText(cursor.getString(cursor.getColumnIndex("track_artist_name")));
        holder.fileType.setText(cursor.getString(cursor.getColumnIndex("file_ext")));
        // The badge shows only when explicit is exactly 1.
        holder.explicitBadge.setVisibility(cursor.getInt(cursor.getColumnIndex("explicit")) == 1 ? View.VISIBLE : View.GONE);

        long downloadedSize = cursor.getLong(cursor.getColumnIndex("downloaded_size"));
        long fileSize = cursor.getLong(cursor.getColumnIndex("file_size"));

        String currentTotalSize = String.format(Locale.US, "%s/%s",
                formatSize(downloadedSize), formatSize(fileSize));
        holder.downloadedBytes.setText(currentTotalSize);

        int percentage = 0;

        // A zero file size leaves the percentage at 0 instead of dividing by zero. Integer
        // division truncates, so 999 of 1000 bytes shows 99.
        if (fileSize != 0) {
            percentage = (int) (downloadedSize * 100 / fileSize);
        }

        holder.throughput.setText(String.format(Locale.US, context.getString(R.string.download_queue_body_throughput_multiple),
                (fileSize == 0) ? 0 : percentage));

        holder.progressBar.setProgress(percentage);

        final String trackId = cursor.getString(cursor.getColumnIndex("track_id"));
        boolean downloading = cursor.getInt(cursor.getColumnIndex("is_downloading")) == 1;

        // While is_downloading is 1, the button shows the cancel icon and label and a click
        // cancels the item. Otherwise it shows delete and a click deletes the item.
        holder.pauseButton.setImageResource(downloading ? R.drawable.btn_download_queue_cancel : R.drawable.btn_download_queue_delete);
        holder.pauseButton.setContentDescription( downloading ? context.getString(R.string.cancel)
                : context.getString(R.string.delete));

        // A click on the view bound to cancelButton asks the listener to start this track. The
        // listener is read at click time, so one set after binding still receives the click.
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.startItem(trackId);
                }
            }
        });

        // Captures the downloading state seen at bind time; a later change takes effect only after
        // the row is bound again.
        final boolean downloadingFinal = downloading;

        holder.pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    if (downloadingFinal) {
                        itemListener.cancelItem(trackId);
                    } else {
                        itemListener.deleteItem(trackId);
                    }
                }
            }
        });
    }

    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
    }

    /**
     * Entry point from the base cursor adapter. The cast holds because onCreateViewHolder creates
     * only DownloadItemViewHolder instances.
     */
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, final Cursor cursor) {
        bindViewHolder((DownloadItemViewHolder) holder, cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public DownloadItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return DownloadItemViewHolder.create(parent.getContext());
    }

    public void setItemListener(DownloadQueueItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Below 1024, the byte count is shown as it is, e.g. "1000 B". Larger sizes use the largest
     * power of 1024 not above the size, with one decimal. Example: 1536 gives exp 1, prefix K and
     * "1.5 KB".
     */
    public static String formatSize(long size) {
        String suffix = null;

        if (size < 1024) {
            return size + " B";
        }

        int exp = (int) (Math.log(size) / Math.log(1024));
        // The prefix index is exp - 1, so exp 1 picks K and exp 6 picks E.
        char pre = "KMGTPE".charAt(exp - 1);
        suffix = String.format(Locale.US, "%.1f %cB", size / Math.pow(1024, exp), pre);
        return suffix;
    }
}
