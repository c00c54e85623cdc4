/*
 * Renders one new-release album card with a play button for a horizontal list. bindContent stores
 * the content and fills in the image, the title and the joined artist names. onItemClick uses that
 * stored content, so bindContent must run before a click. Tapping the card opens the album page by
 * content id, while tapping the play button starts album playback.
 */
package com.samsung.store.main.view.category;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.samsung.radio.R;
import com.samsung.common.model.store.StoreMainContent;
import com.samsung.common.util.MLog;
import com.samsung.common.view.NetworkImageView;
import com.samsung.store.common.artist.ArtistUtils;
import com.samsung.store.main.common.HolderUtils;
import com.samsung.store.main.view.main.StorePageLauncher;
import com.samsung.store.main.view.main.StorePlayerLauncher;

public class NewReleasesItemViewHolder extends RecyclerView.ViewHolder {
    private static final String logTag = NewReleasesItemViewHolder.class.getSimpleName();

    static public NewReleasesItemViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(2130968935, parent, false);
        return new NewReleasesItemViewHolder(v);
    }

    @Bind(2131755867)
    NetworkImageView imageView;
    @Bind(R.id.title)
    TextView titleView;
    @Bind(R.id.artist)
    TextView artistView;
    @Bind(R.id.play)
    ImageView playButton;

    StoreMainContent content;

    public NewReleasesItemViewHolder(View v) {
        super(v);
        ButterKnife.bind(this, v);
        // The play button is made visible once, at construction, and no bind step changes its
        // visibility.
        playButton.setVisibility(View.VISIBLE);
    }

    public void bindContent(int pos, StoreMainContent content) {
        MLog.debug(logTag, "changeContents", "pos:" + pos);
        this.content = content;

        HolderUtils.loadImage(imageView, this.content.getImageUrl(), null);
        HolderUtils.setTextOrEmpty(titleView, this.content.getContentTitle());
        HolderUtils.setTextOrEmpty(artistView, ArtistUtils.joinArtistNames(this.content.getArtistList()));
    }

    /**
     * Both ids share this handler, and the switch on the clicked view's id picks the action.
     */
    @OnClick({R.id.layout_mv_container, R.id.play})
    public void onItemClick(View v) {
        Context context = v.getContext();
        switch (v.getId()) {
            case R.id.layout_mv_container:
                StorePageLauncher.moveToPage(context,
                        StorePageLauncher.StorePageType.ALBUM, content.getContentId());
                break;

            case R.id.play:
                StorePlayerLauncher.playAlbum(content);
                break;

            default:
                break;
        }
    }
}
