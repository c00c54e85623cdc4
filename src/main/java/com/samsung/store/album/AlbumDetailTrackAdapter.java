/*
 * Adapts an album's header and track list to a RecyclerView on top of TrackBaseAdapter. Holder
 * creation, and the resolution of most view types, go through a ParallaxHeaderAdapterImpl. That
 * object owns a parallax header built once in the constructor from an AlbumDetailHeaderViewHolder.
 * The header holder shows artist, genre, release date and cover art. Its clicks open the artists
 * page, the AlbumDetailPopup or the cover art. AlbumDiscSection items inside the track list get
 * their own view type, so they render as section rows instead of track rows. `setAlbum` stores the
 * album, and binding pushes it into whichever header holder is being bound.
 */
package com.samsung.store.album;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.samsung.common.model.Album;
import com.samsung.common.model.AlbumTrack;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.common.view.NetworkImageView;
import com.samsung.common.view.ParallaxHeaderAdapter;
import com.samsung.common.view.ParallaxHeaderAdapterImpl;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.store.common.track.TrackBaseAdapter;
import com.samsung.store.common.track.TrackListHeaderType;
import com.samsung.store.common.track.TrackListHeaderViewHolder;
import com.samsung.store.common.track.TrackViewHolder;
import com.samsung.store.common.track.TrackViewType;
import com.samsung.store.main.view.main.StorePageLauncher;

import java.util.EnumSet;
import java.util.List;

public class AlbumDetailTrackAdapter extends TrackBaseAdapter<AlbumTrack> implements
        ParallaxHeaderAdapter<ViewHolder> {

    /**
     * Holds the album given to bindAlbum. Every click before that bind only logs an error.
     */
    public static class AlbumDetailHeaderViewHolder extends ViewHolder implements
            View.OnClickListener, ImageLoadingListener {
        private static final String TAG = AlbumDetailHeaderViewHolder.class.getSimpleName();
        public NetworkImageView coverImage;
        public TextView artistName;
        public View artistButton;
        public TextView genreText;
        public TextView releaseDateText;
        public View descriptionButton;
        public View infoContainer;
        public View coverOverlay;

        private Album album;
        private FragmentManager fragmentManager;

        public static AlbumDetailHeaderViewHolder create(FragmentManager fm, Context context) {
            View view = View.inflate(context, R.layout.header_album_detail, null);
            AlbumDetailHeaderViewHolder holder = new AlbumDetailHeaderViewHolder(fm, view);
            return holder;
        }

        public AlbumDetailHeaderViewHolder(FragmentManager fm, View itemView) {
            super(itemView);
            coverImage = (NetworkImageView) itemView.findViewById(R.id.album_art);
            artistName = (TextView) itemView.findViewById(R.id.artist_name);
            artistButton = itemView.findViewById(R.id.btn_artist_name);
            genreText = (TextView) itemView.findViewById(R.id.genre);
            releaseDateText = (TextView) itemView.findViewById(R.id.album_release_date);
            descriptionButton = itemView.findViewById(R.id.btn_description);
            infoContainer = itemView.findViewById(R.id.album_info_container);
            coverOverlay = itemView.findViewById(R.id.album_art_overlay);
            // This holder is the listener for all three clickable views, and onClick tells them
            // apart by view id.
            coverImage.setOnClickListener(this);
            artistButton.setOnClickListener(this);
            descriptionButton.setOnClickListener(this);
            this.fragmentManager = fm;
        }

        public void bindAlbum(Album album) {
            if (album == null) {
                MLog.error(TAG, "bindAlbum", "album is null");
            } else {
                this.album = album;

                // Each control is enabled only when there is something behind it. The description
                // button needs at least one of agency, distributor or description, which are the
                // values the popup can show.
                artistButton.setEnabled(album.hasAvailableArtist());
                descriptionButton.setEnabled(!TextUtils.isEmpty(this.album.getAgency())
                        || !TextUtils.isEmpty(this.album.getDistributor())
                        || this.album.hasDescription());
                coverImage.setEnabled(album.hasClickableCoverArt());

                artistName.setText(album.getDisplayArtistsName());
                // The holder is the load listener, so the cover overlay becomes visible only after
                // the image has loaded.
                coverImage.loadImage(album.getClkImageUrl(), this);
                genreText.setText(album.getGenre());
                releaseDateText.setText(album.getReleaseDate(null));
                infoContainer.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            if (album == null) {
                MLog.error(TAG, "onClick", "album is null");
            } else {
                Context context = v.getContext();
                switch (v.getId()) {
                    case R.id.btn_artist_name:
                        StorePageLauncher.moveToArtists(context, fragmentManager,
                                album.getArtistList());
                        break;
                    case R.id.btn_description:
                        // Argument order maps title, then description as the message, then agency
                        // as the label, then distributor as distributed-by.
                        AlbumDetailPopup.showDialog(fragmentManager, album.getAlbumTitle(),
                                album.getDescription(), album.getAgency(),
                                album.getDistributor());
                        SubmitLog.getInstance(context).logPageCustom(
                                "1086",
                                "0102");
                        break;
                    case R.id.album_art:
                        StorePageLauncher.moveCoverArt(context, album.getClkImageUrl());
                        break;
                }
            }
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Only a completed load reveals the overlay; failed or cancelled loads leave its
            // visibility as it was.
            if (coverOverlay != null) {
                coverOverlay.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

    public static class AlbumSectionViewHolder extends ViewHolder {
        private TextView titleText;
        private View divider;

        public AlbumSectionViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.section_title);
            divider = itemView.findViewById(R.id.divider);
        }

        public static AlbumSectionViewHolder create(Context context) {
            View view = View.inflate(context, R.layout.item_album_section, null);
            AlbumSectionViewHolder holder = new AlbumSectionViewHolder(view);
            return holder;
        }
    }

    private FragmentManager fragmentManager;
    private AlbumDetailHeaderViewHolder headerHolder;
    /**
     * Null until setAlbum is called. Binding a header before then passes null, which bindAlbum
     * logs and ignores.
     */
    private Album album;

    public AlbumDetailTrackAdapter(FragmentManager fm, List<AlbumTrack> items) {
        super(items);
        headerHolder = AlbumDetailHeaderViewHolder.create(fm, MilkApplication.getContext());
        attachParallaxHeader(headerHolder.itemView);
        fragmentManager = fm;
    }

    @Override
    protected boolean getLoadingPosition() {
        // True once the adapter holds at least one item.
        return getItems().size() > 0;
    }

    @Override
    protected int getHeaderPosition() {
        return 1;
    }

    @Override
    public int getDataItemViewType(int position) {
        // The base type 2000 is checked first, so section items are only recognized among rows the
        // base already maps to tracks. Type 1001 is handled by createItemViewHolder.
        int type = super.getDataItemViewType(position);
        // track rows holding a disc section become section rows
        if (type == 2000) {
            AlbumTrack item = getItem(toTrackPosition(position));
            if (item instanceof AlbumDetailView.AlbumDiscSection) {
                return 1001;
            }
        }
        return type;
    }

    @Override
    public int getItemViewType(int position) {

        int type = super.getItemViewType(position);
        // Any base type other than -200 is resolved by parallaxHeader, whose getContentItemType
        // override routes content positions back to getDataItemViewType; -200 passes through
        // unchanged.
        if (type != -200) {
            return parallaxHeader.getItemViewType(position);
        }
        return type;
    }

    /**
     * Initialized as a field, so it already exists when the constructor's attachParallaxHeader
     * call runs, because Java runs field initializers before the rest of the constructor body.
     */
    private ParallaxHeaderAdapterImpl parallaxHeader = new ParallaxHeaderAdapterImpl() {
        @Override
        public int getContentItemType(int position) {
            return AlbumDetailTrackAdapter.this.getDataItemViewType(position);
        }

        @Override
        public ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
            return AlbumDetailTrackAdapter.this.createItemViewHolder(parent, viewType);
        }
    };

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Calls super first, then hands the same RecyclerView to parallaxHeader; detaching below
        // mirrors this order.
        parallaxHeader.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        parallaxHeader.detachFromRecyclerView(recyclerView);
    }

    /**
     * Refreshing item 0 makes its holder rebind, and bindItemViewHolder passes the new album to
     * the header holder.
     */
    public void setAlbum(Album album) {
        this.album = album;
        notifyItemChanged(0);
    }

    @Override
    protected int getHeaderCount() {
        // Counts one header row more than the base class does.
        return super.getHeaderCount() + 1;
    }

    @Override
    protected int getDisplayPosition(int position) {
        AlbumTrack item = getItem(toTrackPosition(position));
        // A positive track number from the data wins over row position, so the third row of disc 2
        // can show 1; otherwise the base numbering is used.
        if (item.getTrackNo() > 0) {
            return item.getTrackNo();
        }
        return super.getDisplayPosition(position);
    }

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        MLog.debug(getAdapterName(), "onCreateItemViewHolder", "type - " + viewType);
        ViewHolder holder;
        // Type 1 builds a fresh header holder, 1001 builds a disc section row, and every other
        // type falls back to the base track and header holders.
        switch (viewType) {
            case 1:
                holder = AlbumDetailHeaderViewHolder.create(fragmentManager, parent.getContext());
                break;
            case 1001:
                holder = AlbumSectionViewHolder.create(parent.getContext());
                break;
            default:
                holder = super.createItemViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All holder creation goes through parallaxHeader, which calls back into
        // createItemViewHolder for content types through createContentViewHolder.
        return parallaxHeader.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(ViewHolder h, int position) {
        // The base binding runs first, and the branches below only adjust the holder afterwards.
        super.bindItemViewHolder(h, position);
        AlbumTrack item = getItem(toTrackPosition(position));

        if (h instanceof TrackViewHolder) {
            TrackViewHolder holder = (TrackViewHolder) h;
            // The extra view appears only on tracks flagged as title tracks.
            holder.getExtraView().setVisibility(
                    item.isTitle() ? View.VISIBLE : View.GONE);
        } else if (h instanceof AlbumSectionViewHolder) {
            AlbumSectionViewHolder holder = (AlbumSectionViewHolder) h;
            if (item instanceof AlbumDetailView.AlbumDiscSection) {
                AlbumDetailView.AlbumDiscSection discItem = (AlbumDetailView.AlbumDiscSection) item;
                holder.titleText.setText(discItem.getTitle());
            }
        } else if (h instanceof AlbumDetailHeaderViewHolder) {
            ((AlbumDetailHeaderViewHolder) h).bindAlbum(album);
        } else if (h instanceof ParallaxHeaderAdapterImpl.ParallaxHeaderViewHolder) {
            // The parallax header's view is headerHolder.itemView, so the single holder built in
            // the constructor is bound rather than h.
            headerHolder.bindAlbum(album);
        } else if (h instanceof TrackListHeaderViewHolder) {
            ((TrackListHeaderViewHolder) h).getActionView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected ViewHolder createHeaderViewHolder(Context context) {
        // The track list header offers select and play actions, and its action view is forced
        // visible on every bind.
        return TrackListHeaderViewHolder.createWithTypes(context,
                EnumSet.of(TrackListHeaderType.SELECT, TrackListHeaderType.PLAY));
    }

    @Override
    protected boolean isNumbered() {
        return false;
    }

    @Override
    protected TrackViewHolder createTrackViewHolder(Context context) {
        // Track rows get a more-menu, a play control and a number view.
        return TrackViewHolder.createWithTypes(context, EnumSet.of(TrackViewType.MORE_MENU,
                TrackViewType.PLAY, TrackViewType.NUBMER));
    }

    public void attachParallaxHeader(View view) {
        // R.id.album_art_layout is the child of the header that parallaxHeader translates while
        // scrolling.
        parallaxHeader.setHeaderAndTranslatedView(view, R.id.album_art_layout);
    }

    public void setParallaxOffset(float offset) {
        // The offset is passed through unchanged as the parallax ratio.
        this.parallaxHeader.setParallaxRatio(offset);
    }

    public void addParallaxScrollListener(OnParallaxScrollListener listener) {
        parallaxHeader.setParallaxScrollListener(listener);
    }
}
