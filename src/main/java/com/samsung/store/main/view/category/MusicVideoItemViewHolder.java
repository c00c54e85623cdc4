/*
 * Renders one music-video card and opens the video player when the card is tapped. create inflates
 * the card and binds its views. bindContent must run before any click, because onContainerClick
 * reads the content that bindContent stores. Within these files the music-video pager adapter
 * creates one card for each page.
 */
package com.samsung.store.main.view.category;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.samsung.radio.R;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.samsung.common.model.store.StoreMainContent;
import com.samsung.common.model.store.StoreMainMusicVideoInfo;
import com.samsung.common.util.MLog;
import com.samsung.common.view.NetworkImageView;
import com.samsung.store.common.artist.ArtistUtils;
import com.samsung.store.main.common.HolderUtils;
import com.samsung.store.main.view.main.StorePageLauncher;

public class MusicVideoItemViewHolder extends RecyclerView.ViewHolder {
    private static final String logTag = TopChartItemViewHolder.class.getSimpleName();

    public static MusicVideoItemViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(2130968933, parent, false);
        return new MusicVideoItemViewHolder(v);
    }

    @Bind(R.id.layout_mv_container)
    RelativeLayout containerLayout;
    @Bind(R.id.image)
    NetworkImageView imageView;
    @Bind(R.id.title)
    TextView titleView;
    @Bind(R.id.artist)
    TextView artistView;
    @Bind(R.id.txt_explicit)
    TextView explicitView;

    StoreMainContent content;

    public MusicVideoItemViewHolder(View v) {
        super(v);
        ButterKnife.bind(this, v);
    }

    /**
     * pos only feeds the debug log.
     */
    public void bindContent(int pos, StoreMainContent content, ImageLoadingListener listener) {
        MLog.debug(logTag, "changeContents", "pos:" + pos);
        this.content = content;
        // The accessibility description joins two string resources directly, with nothing between
        // them.
        containerLayout.setContentDescription(containerLayout.getContext()
                .getString(2131296975) + containerLayout.getContext().getString(2131296463));
        HolderUtils.setTextOrEmpty(titleView, this.content.getContentTitle());
        // ArtistUtils joins the names in the content's artist list into one string for the artist
        // line.
        HolderUtils.setTextOrEmpty(artistView, ArtistUtils.joinArtistNames(this.content.getArtistList()));
        HolderUtils.loadImage(imageView, this.content.getImageUrl(), null);
        // Only an explicit flag equal to 1 shows the label. Any other value hides it with GONE, so
        // it takes no space.
        if (this.content.getExplicit() == 1) {
            explicitView.setVisibility(View.VISIBLE);
        } else {
            explicitView.setVisibility(View.GONE);
        }
    }


    @OnClick(R.id.layout_mv_container)
    public void onContainerClick(View v) {
        Context context = v.getContext();
        switch (v.getId()) {
            case R.id.layout_mv_container:
                // Without video info there is nothing to open, so the click only logs a warning
                // with the content's string form.
                StoreMainMusicVideoInfo mvInfo = content.getMvInfo();
                if (mvInfo != null) {
                    // The content's explicit state is passed to moveToPageChecked along with the
                    // video id.
                    StorePageLauncher.moveToPageChecked(context,
                            StorePageLauncher.StorePageType.VIDEO_PLAYER, mvInfo.getMvId(),
                            content.isExplicit());
                } else {
                    MLog.warn(logTag, "onClick", "Warning! No mvInfo attribute, " + content.toString());
                }
                break;

            default:
                break;
        }
    }
}
