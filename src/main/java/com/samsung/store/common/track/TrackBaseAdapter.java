/*
 * Drives a RecyclerView track list that can put one header row in front of the track rows. Whether
 * that header exists comes from getLoadingPosition, which is false by default. getHeaderCount and
 * getHeaderOffset turn that into a shift, and toTrackPosition applies it on every lookup from an
 * adapter position to an item index. Binding fills track rows from SimpleTrack and wires the play,
 * more-menu popup and album-page clicks; the header row drives select-all and play-all. A
 * FragmentManager is kept while the adapter is attached to an Activity-hosted RecyclerView, and
 * selectMode follows the select-all calls.
 */
package com.samsung.store.common.track;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.radio.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.Track;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.view.LoadMoreArrayRecyclerAdapter;
import com.samsung.common.view.NetworkImageView;
import com.samsung.radio.MilkApplication;
import com.samsung.store.common.popup.TrackDetailPopup;
import com.samsung.store.common.widget.RecyclerListView;
import com.samsung.store.main.view.main.StorePageLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic over the SimpleTrack subtype held in the list; subclasses choose the header, numbering
 * and view holders by overriding the protected hooks.
 */
public abstract class TrackBaseAdapter<Item extends SimpleTrack> extends LoadMoreArrayRecyclerAdapter<Item>
    implements RecyclerListView.ScrollableHeaderAdapter {
    /**
     * Drives toggleSelectAll: true after selectAll, false after deselectAll, and set to the
     * reported value in onSelectAllChanged.
     */
    private boolean selectMode = false;
    /**
     * Set only while attached to a RecyclerView whose context is an Activity; the more-menu click
     * needs it to show the popup.
     */
    private FragmentManager fragmentManager;

    public TrackBaseAdapter(List<Item> items) {
        super(items);
        // Stable ids work because getItemId returns the item's hashCode, so an id follows the
        // track and not its row.
        setHasStableIds(true);
    }

    /**
     * Returning true adds a header row at getHeaderPosition and shifts every track row down by
     * one.
     */
    protected boolean getLoadingPosition() {
        return false;
    }

    protected int getHeaderPosition() {
        return 0;
    }

    /**
     * Equal to the header count, so the shift is 1 with a header and 0 without.
     */
    public int getHeaderOffset() {
        return getHeaderCount();
    }

    // view types: 2 is the select header row, 2000 is a track row
    @Override
    public int getDataItemViewType(int position) {
        // Only the header position gets type 2, and only when the header is on. With a header,
        // position 0 is type 2 and position 1 is 2000; without one, every row is 2000.
        if (position == getHeaderPosition() && getLoadingPosition()) {
            return 2;
        }
        return 2000;
    }

    @Override
    public long getItemId(int position) {
        if (getDataItemViewType(position) == 2) {
            // The header row gets a fixed id from a constant string's hash, so it keeps one id
            // across rebinds.
            return "SELECT".hashCode();
        } else if (getDataItemViewType(position) == 1) {
            return "HEADER".hashCode();
        }

        // Negative for a row in the header area, which then falls through to the base id.
        int trackPosition = toTrackPosition(position);
        if (trackPosition >= 0) {
            Item item = getItem(trackPosition);

            if (item != null) {
                return item.hashCode();
            }
        }

        return super.getItemId(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Any other context type leaves fragmentManager null, so the more-menu click only logs an
        // error.
        if (recyclerView.getContext() instanceof Activity) {
            MLog.debug(getAdapterName(), "onAttachedToRecyclerView", "context is activity");
            Activity activity = (Activity) recyclerView.getContext();
            fragmentManager = activity.getFragmentManager();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Dropped on detach so the adapter no longer reaches the Activity's manager once it is off
        // screen.
        fragmentManager = null;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        MLog.debug(getAdapterName(), "onCreateItemViewHolder", "type - " + viewType);
        RecyclerView.ViewHolder viewHolder = null;

        // A view type other than 2000 or 2 leaves the holder null.
        switch (viewType) {
            case 2000: {
                viewHolder = createTrackViewHolder(parent.getContext());
                break;
            }

            case 2: {
                viewHolder = createHeaderViewHolder(parent.getContext());
                break;
            }
        }

        return viewHolder;
    }

    /**
     * Hook for subclasses that need a header with other controls; the default shows only the
     * select control.
     */
    protected RecyclerView.ViewHolder createHeaderViewHolder(Context context) {
        return TrackListHeaderViewHolder.create(context);
    }

    /**
     * Hook for a different track row layout; the default row has an image, a more menu and a short
     * divider.
     */
    protected TrackViewHolder createTrackViewHolder(Context context) {
        return TrackViewHolder.create(context);
    }

    protected int getDisplayPosition(int position) {
        // One-based number for display. With a header, adapter position 1 maps to track 0 and
        // shows as 1.
        return toTrackPosition(position) + 1;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MLog.debug(getAdapterName(), "onBindItemViewHolder", "pos - " + position + ", selected - "
            + isItemSelected(position) + ", holder - " + holder);

        // The row's selected state mirrors the adapter's selection so the layout can draw it.
        holder.itemView.setSelected(isItemSelected(position));

        if (holder instanceof TrackViewHolder) {
            TrackViewHolder trackHolder = (TrackViewHolder) holder;

            // Only track holders reach here, so the header row never runs this lookup.
            final SimpleTrack track = getItem(toTrackPosition(position));
            String trackTitle = track.getTrackTitle();

            if (isNumbered()) {
                // Adds a prefix such as "3. " only when the subclass turns numbering on.
                trackHolder.getNumberView().setText(getDisplayPosition(position) + ". ");
            }

            trackHolder.getTitleView().setText(trackTitle);
            trackHolder.getArtistView().setText(track.getDisplayArtistName());

            // Unplayable tracks are greyed out, and their play button is made INVISIBLE so the row
            // keeps its layout space.
            if (track.isPlayable()) {
                trackHolder.getNumberView().setEnabled(true);
                trackHolder.getTitleView().setEnabled(true);
                trackHolder.getArtistView().setEnabled(true);

                if (trackHolder.getPlayView() != null) {
                    trackHolder.getPlayView().setVisibility(View.VISIBLE);
                    trackHolder.getPlayView().setEnabled(true);
                }
            } else {
                trackHolder.getNumberView().setEnabled(false);
                trackHolder.getTitleView().setEnabled(false);
                trackHolder.getArtistView().setEnabled(false);

                if (trackHolder.getPlayView() != null) {
                    trackHolder.getPlayView().setEnabled(false);
                    trackHolder.getPlayView().setVisibility(View.INVISIBLE);
                }
            }

            if (trackHolder.getPlayView() != null) {
                // The listener captures the track read at bind time and plays it through the
                // playback helper.
                trackHolder.getPlayView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ModPlaybackServiceHelper.getInstance(MilkApplication.getContext()).playTrack(track, true);
                    }
                });
            }

            if (trackHolder.getMoreMenuView() != null) {
                final View moreMenuView = trackHolder.getMoreMenuView();
                moreMenuView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fragmentManager == null) {
                            MLog.error(getAdapterName(), "onClick", "fragment manager is null!!");
                            return;
                        }

                        // A popup already present under its tag blocks a second one, so repeated
                        // taps don't stack dialogs.
                        Fragment f = fragmentManager.findFragmentByTag(TrackDetailPopup.TAG);

                        if (f != null && f instanceof TrackDetailPopup) {
                            MLog.error(getAdapterName(), "showDialog", "Already showing");
                            return;
                        }

                        // Reads the item again at click time, using the position captured when the
                        // row was bound.
                        TrackDetailPopup.show(fragmentManager, getItem(toTrackPosition(position)));
                    }
                });
                // GONE removes the menu's space, so unplayable rows have no more-menu slot.
                moreMenuView.setVisibility(track.isPlayable() ? View.VISIBLE : View.GONE);
                if (moreMenuView.getContext() != null) {
                    moreMenuView.setContentDescription(moreMenuView.getContext().getResources()
                        .getString(R.string.content_desc_open_popup));
                }
            }

            if (trackHolder.getIndexView() != null) {
                trackHolder.getIndexView().setText(String.valueOf(getDisplayPosition(position)));
            }

            View view = trackHolder.getAlbumClickView();
            ImageView albumImageView = trackHolder.getAlbumImageView();

            if (albumImageView != null) {
                // A NetworkImageView loads its own URL; a plain ImageView goes through the shared
                // ImageLoader.
                if (albumImageView instanceof NetworkImageView) {
                    ((NetworkImageView) albumImageView).loadImage(track.getImageUrl());
                } else {
                    ImageLoader.getInstance().displayImage(track.getImageUrl(), albumImageView);
                }
                // Without a separate album click area, the album image itself opens the album
                // page.
                if (view == null) {
                    view = albumImageView;
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StorePageLauncher.moveToPage(v.getContext(), StorePageLauncher.StorePageType.ALBUM,
                            track.getAlbumId());
                    }
                });
                // The click target is disabled when the album id is null or empty, so no album
                // page is opened without an id.
                view.setEnabled(!TextUtils.isEmpty(track.getAlbumId()));
            }

            // Shown only for tracks marked explicit, and GONE otherwise.
            if (track.isExplicit()) {
                trackHolder.getExplicitView().setVisibility(View.VISIBLE);
            } else {
                trackHolder.getExplicitView().setVisibility(View.GONE);
            }
        }

        if (holder instanceof TrackListHeaderViewHolder) {
            bindHeader((TrackListHeaderViewHolder) holder);
        }
    }

    /**
     * Wires the header controls each time it is bound. The select label reads unselect when every
     * item is selected and select otherwise; the play view starts play-all.
     */
    public void bindHeader(TrackListHeaderViewHolder holder) {
        TextView selectView = holder.getSelectView();
        if (selectView != null) {
            selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleSelectAll();
                }
            });

            selectView.setText(isAllSelected() ? R.string.playlist_detail_unselect : R.string.playlist_detail_select);
        }

        View playView = holder.getPlayView();
        if (playView != null) {
            playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startPlayAll();
                }
            });
        }
    }

    /**
     * Builds the play list from playable items only, so greyed-out tracks are skipped.
     */
    protected void startPlayAll() {
        List<SimpleTrack> tracks = new ArrayList<>();
        for (Item item : getItems()) {
            if (item.isPlayable()) {
                tracks.add(item);
            }
        }

        MilkUIWorker.getInstance().playTrackList(new IMilkUIWorker() {
            @Override
            public void showLoadingProgress(boolean isLoading) {
            }

            @Override
            public void onWorkerFinished(boolean isWorkerSuccess, Bundle data) {
                // The result is reported to IAManager only when the current state id is "PlayAll";
                // otherwise the callback does nothing.
                if (IAManager.getInstance().hasState()) {
                    State state = IAManager.getInstance().getState();
                    if (TextUtils.equals(state.getStateId(), "PlayAll")) {

                        MLog.debug(getAdapterName(), "onWorkerFinished", "sendResponse with " + state.getStateId()
                            + ", isWorkerSuccess : " + isWorkerSuccess);

                        Track track = ModPlaybackServiceHelper.getInstance(MilkApplication.getContext()
                            .getApplicationContext()).getCurrentTrack();

                        if (isWorkerSuccess) {
                            // On success the Subscription screen param is "no" when the user lacks
                            // the SubscriptionUser feature and the current track is not local, and
                            // "yes" in every other case, including a null current track.
                            if (!MilkUIFeature.getInstance().isFeatureEnabled(MilkUIFeature.MilkFeature.SubscriptionUser)
                                && track != null && !track.isLocalTrack()) {

                                IAManager.getInstance().requestNlg(
                                    new NlgRequestInfo("PlayAll")
                                        .addScreenParam("Subscription", "Valid", "no"), 0);
                            } else {
                                IAManager.getInstance().requestNlg(
                                    new NlgRequestInfo("PlayAll")
                                        .addScreenParam("Subscription", "Valid", "yes"), 0);
                            }
                            // Responds with 0 on success and with 1 on failure, each after its NLG
                            // request.
                            IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
                        } else {
                            // On failure the NLG request carries the ExceedMaxNumber param instead
                            // of Subscription.
                            IAManager.getInstance().requestNlg(
                                new NlgRequestInfo("PlayAll")
                                    .addScreenParam("ExceedMaxNumber", "Valid", "yes"), 0);
                            IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
                        }
                    }
                }
            }
        }, tracks);
    }

    /**
     * Public entry for callers outside the header, using the same playable-only list.
     */
    public void playAll() {
        startPlayAll();
    }

    @Override
    public void toggleSelectAll() {
        // Decides from selectMode, not from isAllSelected, so it depends on selectMode being kept
        // in sync.
        if (selectMode) {
            deselectAll();
            return;
        }

        selectAll();

    }

    @Override
    public void selectAll() {
        super.selectAll();
        // The flag is set after the base call.
        selectMode = true;
    }

    @Override
    public void deselectAll() {
        super.deselectAll();
        // The flag is cleared after the base call.
        selectMode = false;
    }

    @Override
    public boolean isItemSelectable(int position) {
        SimpleTrack item = getItem(toTrackPosition(position));

        // Only playable track rows can be selected; a null item gives false.
        return item != null ? getDataItemViewType(position) == 2000 && item.isPlayable() : false;
    }

    @Override
    public int getSelectionPosition() {
        // Reports the header row as the selection position.
        return getHeaderPosition();
    }

    @Override
    public int getItemCount() {
        // Adds the header row, if there is one, to the base count.
        return super.getItemCount() + getHeaderCount();
    }

    public int toTrackPosition(int position) {
        // With a header, adapter position 3 maps to track 2; without one, positions map one to
        // one.
        return position - getHeaderOffset();
    }

    protected int getHeaderCount() {
        return getLoadingPosition() ? 1 : 0;
    }

    @Override
    protected void onSelectAllChanged(boolean isAll) {
        super.onSelectAllChanged(isAll);
        // Keeps selectMode in step with selection changes made outside selectAll and deselectAll.
        selectMode = isAll;

        // Rebinds the header so its select/unselect label matches the new state.
        notifyItemChanged(getHeaderPosition());
    }

    @Override
    public boolean isItemClickable(int position) {
        SimpleTrack item = getItem(toTrackPosition(position));

        // Uses the same rule as isItemSelectable: only playable track rows respond to clicks.
        return item != null ? getDataItemViewType(position) == 2000 && item.isPlayable() : false;
    }

    public List<SimpleTrack> getSelectedTracks() {

        List<SimpleTrack> tracks = new ArrayList<>();
        // Adapter positions are mapped back to item indices; the list follows the order of
        // getSelectedPositions.
        int[] rows = getSelectedPositions();

        for (int index : rows) {
            tracks.add(getItem(toTrackPosition(index)));
        }

        return tracks;
    }

    /**
     * Off by default, so no number prefix is written unless a subclass returns true.
     */
    protected boolean isNumbered() {
        return false;
    }
}
