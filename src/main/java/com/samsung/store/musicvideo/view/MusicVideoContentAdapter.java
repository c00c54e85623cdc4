/*
 * Feeds a RecyclerView with music video items from a list, every item drawn with one view type and
 * one holder layout. Holder creation goes through createViewHolder to the holder's inflate
 * factory. Binding first maps the adapter position to a list index by subtracting the header
 * count, then fills the image, title, joined artist names and explicit label, and attaches a click
 * that opens the video player. Because hasHeader returns false, the header count is zero and
 * positions map one to one; hasHeader and createViewHolder are protected, so a subclass can change
 * either.
 */
package com.samsung.store.musicvideo.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.common.model.musicvideo.MusicVideoContent;
import com.samsung.common.model.store.StoreMainArtistInfo;
import com.samsung.common.view.NetworkImageView;
import com.samsung.store.common.widget.ArrayRecyclerAdapter;
import com.samsung.store.main.view.main.StorePageLauncher;

import java.util.ArrayList;
import java.util.List;

public class MusicVideoContentAdapter extends ArrayRecyclerAdapter {

    @Override
    public Object getItem(int position) {
        return getMusicVideoContent(position);
    }

    public MusicVideoContent getMusicVideoContent(int position) {
        // The cast throws ClassCastException if the backing list holds anything other than
        // MusicVideoContent.
        return (MusicVideoContent) super.getItem(position);
    }

    protected boolean hasHeader() {
        return false;
    }

    @Override
    public int getItemViewType(int pos) {
        // Every position reports the same type, so createItemViewHolder ignores its type argument.
        return 100;
    }

    public MusicVideoContentAdapter(List list) {
        super(list);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type) {
        return createViewHolder(parent.getContext());
    }

    protected MusicVideoContentViewHolder createViewHolder(Context context) {
        return MusicVideoContentViewHolder.inflate(context);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Holders of any other class are left untouched.
        if (holder instanceof MusicVideoContentViewHolder) {
            MusicVideoContentViewHolder viewHolder = (MusicVideoContentViewHolder) holder;
            // With no header, position 3 reads item 3; if a subclass makes hasHeader return true,
            // position 3 reads item 2.
            final MusicVideoContent content = getMusicVideoContent(toContentPosition(pos));

            // image
            NetworkImageView contentImage = viewHolder.getImage();
            contentImage.loadImage(content.getImageUrl());

            // set click listener to open the video player
            final String mvId = content.getMvInfo().getMvId();
            // getMvInfo is dereferenced here, so each item must carry a non-null video info.
            RelativeLayout contentLayout = viewHolder.getLayout();
            // The listener is set on every bind, so a recycled holder opens the video of the item
            // it now shows; the explicit flag is passed along with the id.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StorePageLauncher.moveToPageChecked(v.getContext(), StorePageLauncher.StorePageType.VIDEO_PLAYER,
                            mvId, content.isExplicit());
                }
            });

            // title
            viewHolder.getTitle().setText(content.getContentTitle());

            // artist
            List<StoreMainArtistInfo> artistList = content.getArtistList();
            if (artistList != null && artistList.size() > 0) {
                List<String> artistStringList = new ArrayList<String>();
                for (StoreMainArtistInfo artistInfo : artistList) {
                    artistStringList.add(artistInfo.getArtistName());
                }
                // Names are joined in list order, so two artists A and B show as "A, B".
                String artistInfoStr = TextUtils.join(", ", artistStringList);
                viewHolder.getArtist().setText(artistInfoStr);
            }

            // show the explicit label only for explicit content
            TextView explicitLabel = viewHolder.getExplicitLabel();
            // Visibility is set in both branches because holders are reused; GONE also frees the
            // label's space.
            if (content.isExplicit()) {
                explicitLabel.setVisibility(View.VISIBLE);
            } else {
                explicitLabel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean isItemClickable(int position) {
        return true;
    }

    @Override
    public boolean isItemLongClickable(int position) {
        return false;
    }

    @Override
    public int getItemCount() {
        // This adds the header slot that toContentPosition subtracts, keeping the two in step.
        return super.getItemCount() + getHeaderCount();
    }

    protected int toContentPosition(int pos) {
        return pos - getHeaderCount();
    }

    int getHeaderCount() {
        return hasHeader() ? 1 : 0;
    }
}
