/*
 * Shows one chart entry inside a page of the top chart pager. create inflates the vertical list
 * item layout, and the constructor binds its views through ButterKnife. bindContent then fills
 * those views from a StoreMainContent and stores that content for later clicks. onClick either
 * plays the stored track or opens its album page, depending on the view tapped. bindContent must
 * run before any click is handled, because onClick dereferences the stored content.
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
import com.samsung.store.common.widget.RankView;
import com.samsung.store.main.common.HolderUtils;
import com.samsung.store.main.view.main.StorePageLauncher;
import com.samsung.store.main.view.main.StorePlayerLauncher;

public class TopChartItemViewHolder extends RecyclerView.ViewHolder {

    private static final String logTag = TopChartItemViewHolder.class.getSimpleName();

    @Bind(R.id.songImage) NetworkImageView songImage;
    @Bind(R.id.title_number) TextView titleNumber;
    @Bind(R.id.rankView) RankView rankView;
    @Bind(R.id.explicit) TextView explicitBadge;
    @Bind(R.id.title) TextView title;
    @Bind(R.id.artist) TextView artist;
    @Bind(R.id.song_play) ImageView songPlay;
    @Bind(R.id.divider) View divider;

    /**
     * Content from the last bindContent call; null until then.
     */
    StoreMainContent content;

    public static TopChartItemViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.category_list_item_adapter_vertical, parent, false);
        TopChartItemViewHolder holder = new TopChartItemViewHolder(itemView);

        return holder;
    }

    public TopChartItemViewHolder(View itemView) {
        super(itemView);
        // Binding must come first, because the visibility calls below use the bound fields.
        ButterKnife.bind(this, itemView);

        // Rank number, rank change and play button are shown for every chart item, whatever the
        // content.
        songPlay.setVisibility(View.VISIBLE);
        titleNumber.setVisibility(View.VISIBLE);
        rankView.setVisibility(View.VISIBLE);
    }

    public void bindContent(int position, StoreMainContent content) {
        MLog.debug(logTag, "changeContents", "pos:" + position);

        this.content = content;

        HolderUtils.loadImage(songImage, this.content.getImageUrl(), null);

        // The rank label is one-based: position 0 shows "1" and position 9 shows "10".
        HolderUtils.setTextOrEmpty(titleNumber, Integer.toString(position + 1));

        HolderUtils.setTextOrEmpty(title, this.content.getContentTitle());

        HolderUtils.setTextOrEmpty(artist, ArtistUtils.joinArtistNames(this.content.getArtistList()));

        rankView.setRankChange(this.content.getRankingChg());

        // Only an explicit value of exactly 1 shows the badge; any other value, including 0, hides
        // it with GONE, so it takes no space.
        if(this.content.getExplicit() == 1) {
            explicitBadge.setVisibility(View.VISIBLE);
        }
        else {
            explicitBadge.setVisibility(View.GONE);
        }

        // hide the divider after every third item
        if((position + 1) % 3 == 0) {
            // For positions 2, 5 and 8 (labels 3, 6 and 9), INVISIBLE hides the line but keeps its
            // space, so the item keeps its height.
            divider.setVisibility(View.INVISIBLE);
        }
        else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({2131756179, 2131755738, R.id.songImage})
    public void onClick(View view) {
        Context context = view.getContext();

        switch (view.getId()) {
        // Both numeric-id views start playback of this item's own track.
        case 2131755738:
        case 2131756179:
            StorePlayerLauncher.playTrack(this.content);

            break;
        case R.id.songImage:
            // Without album info, the tap is only logged and no page opens.
            if(this.content.getAlbumInfo() != null) {
                StorePageLauncher.moveToPage(context, StorePageLauncher.StorePageType.ALBUM, this.content.getAlbumInfo().getAlbumId());
            }
            else {
                MLog.error(logTag, "onClick", "album info is null");
            }

            break;
        default:
            break;
        }
    }
}
