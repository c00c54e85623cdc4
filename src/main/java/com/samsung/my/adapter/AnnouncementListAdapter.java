/*
 * Shows a list of notices in a RecyclerView. setNotices copies the given notices into the
 * adapter's own list and redraws it, and onBindViewHolder fills each row's title and date. Tapping
 * a row starts AnnouncementsActivity with the notice's URL in the "web_url" extra.
 */
package com.samsung.my.adapter;

import com.samsung.radio.R;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.common.activity.AnnouncementsActivity;
import com.samsung.common.model.store.NoticeInfo;

import java.util.ArrayList;

public class AnnouncementListAdapter extends RecyclerView.Adapter<AnnouncementListAdapter.AnnouncementViewHolder> {

    /**
     * The adapter keeps its own list. setNotices replaces the contents of this list, not the
     * reference, so later changes to the caller's list do not reach the adapter.
     */
    private ArrayList<NoticeInfo> notices;
    private Context context;

    public AnnouncementListAdapter(Context context) {
        this.context = context;
        notices = new ArrayList<>();
    }

    /**
     * set notice list
     */
    public void setNotices(ArrayList<NoticeInfo> notices) {
        // Clearing first makes the call a full replacement rather than an append, and
        // notifyDataSetChanged then redraws every row.
        this.notices.clear();
        this.notices.addAll(notices);

        notifyDataSetChanged();
    }

    /**
     * create notice view holder
     */
    @Override
    public AnnouncementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent and is not attached here; RecyclerView attaches it
        // when it places the row.
        View v = LayoutInflater.from(context).inflate(R.layout.announcement_list_item_view, null, false);
        return new AnnouncementViewHolder(v);
    }

    /**
     * set item information to view holder
     */
    @Override
    public void onBindViewHolder(AnnouncementViewHolder holder, int position) {
        final NoticeInfo notice = notices.get(position);

        holder.titleView.setText(notice.getMenuNoticeTitle());

        // Dashes become slashes and only the text before the first space is kept, so "yyyy-MM-dd
        // HH:mm:ss" is shown as "yyyy/MM/dd". When the date is null, dateView is not set here.
        if (notice.getMenuNoticeDate() != null) {
            String date = notice.getMenuNoticeDate();
            date = date.replace("-", "/");
            String[] temp = date.split(" ");

            holder.dateView.setText(temp[0]);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("web_url", notice.getUrl());
                intent.setClass(context, AnnouncementsActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    /**
     * Looks up the title and date views once, so binding does not search the layout again.
     */
    public static class AnnouncementViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView dateView;

        public AnnouncementViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.title);
            dateView = (TextView) itemView.findViewById(R.id.date);
        }
    }
}
