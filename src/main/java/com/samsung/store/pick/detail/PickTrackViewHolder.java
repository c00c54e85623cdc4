/*
 * Binds one pick track to a reusable track row and wires its controls. TrackViewInflater builds
 * the row from a set of TrackViewType flags. bindData null-checks the optional parts (play, menu,
 * index and album image) before using them. Selection, row taps and menu taps go through a
 * PickTrackViewHolderListener, which setListener must supply before bindData. Single-track
 * playback and opening the album page are handled here directly.
 */
package com.samsung.store.pick.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.util.MLog;
import com.samsung.common.view.NetworkImageView;
import com.samsung.radio.MilkApplication;
import com.samsung.store.common.track.TrackViewHolder;
import com.samsung.store.common.track.TrackViewInflater;
import com.samsung.store.common.track.TrackViewType;
import com.samsung.store.main.view.main.StorePageLauncher;
import com.samsung.store.pick.list.PickAbsViewHolder;

import java.util.EnumSet;

public class PickTrackViewHolder extends TrackViewHolder implements PickAbsViewHolder<PickTrackItem> {
    private PickTrackViewHolderListener listener = null;

    public PickTrackViewHolder(View view) {
        super(view);
    }

    public static PickTrackViewHolder create(Context context, EnumSet<TrackViewType> trackType) {
        View view = TrackViewInflater.inflateTrackView(context, trackType);
        return new PickTrackViewHolder(view);
    }

    /**
     * The default row has an album image, a play button, a more-menu button and a short divider.
     */
    public static PickTrackViewHolder createDefault(Context context) {
        return create(context, EnumSet.of(
                TrackViewType.IMAGE,
                TrackViewType.PLAY,
                TrackViewType.MORE_MENU,
                TrackViewType.SHORT_DIVIDER));
    }

    public void setListener(PickTrackViewHolderListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindData(PickTrackItem item, final int position) {
        // The listener is read here without a null check, so it has to be set before the first
        // bind.
        MLog.debug("PickTrackViewHolder", "bindView", "position : " + position + " selected : " + listener.isSelected(position));

        // Selection is restored by position on every bind, so a recycled row does not keep the
        // previous track's selected state.
        itemView.setSelected(listener.isSelected(position));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position captured at bind time, not the row's current one.
                    listener.onItemClick(position, PickTrackViewHolder.this);
                }
            }
        });

        final SimpleTrack track = item.getTrack();
        getTitleView().setText(track.getTrackTitle());
        getArtistView().setText(track.getDisplayArtistName());
        // The play view is enabled in the playable branch and disabled otherwise; the playable
        // branch calls it without the null check used below.
        if (track.isPlayable()) {
            getNumberView().setEnabled(true);
            getTitleView().setEnabled(true);
            getArtistView().setEnabled(true);
            getPlayView().setEnabled(true);
        } else {
            // An unplayable track also has its number, title and artist disabled, and further down
            // its more-menu is hidden.
            getNumberView().setEnabled(false);
            getTitleView().setEnabled(false);
            getArtistView().setEnabled(false);
            if (getPlayView() != null) {
                getPlayView().setEnabled(false);
            }
        }

        View playView = getPlayView();
        if (playView != null) {
            playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plays only this track, using the track captured when the row was bound.
                    ModPlaybackServiceHelper.getInstance(MilkApplication.getContext()).playTrack(track, true);
                }
            });
        }

        View moreMenuView = getMoreMenuView();
        if (moreMenuView != null) {
            moreMenuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMenuClick(position);
                }
            });
            // The menu is hidden for unplayable tracks, though its click handler is still
            // attached.
            moreMenuView.setVisibility(track.isPlayable() ? View.VISIBLE : View.GONE);
        }

        TextView indexView = getIndexView();
        if (indexView != null) {
            // Shows the raw adapter position, so position 4 shows "4" whatever rows come before
            // the track.
            indexView.setText(String.valueOf(position));
        }

        View albumClickView = getAlbumClickView();
        ImageView albumImageView = getAlbumImageView();
        View clickView = albumImageView;
        if (clickView != null) {
            // A NetworkImageView loads the URL itself; any other ImageView is filled through the
            // shared image loader instance.
            if (albumImageView instanceof NetworkImageView) {
                ((NetworkImageView) albumImageView).loadImage(track.getImageUrl());
            } else {
                ImageLoader.getInstance().displayImage(track.getImageUrl(), albumImageView);
            }
            // the separate album click area is preferred over the image itself
            if(albumClickView != null) clickView = albumClickView;
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StorePageLauncher.moveToPage(v.getContext(), StorePageLauncher.StorePageType.ALBUM, track.getAlbumId());
                }
            });
            // Tapping opens the album page. It is disabled when the album id is empty or null,
            // since TextUtils.isEmpty treats null as empty.
            clickView.setEnabled(!TextUtils.isEmpty(track.getAlbumId()));
        }

        // The badge is set on every bind in both directions, so a recycled row never keeps a stale
        // explicit badge.
        if (track.isExplicit()) {
            getExplicitView().setVisibility(View.VISIBLE);
        } else {
            getExplicitView().setVisibility(View.GONE);
        }
    }
}
