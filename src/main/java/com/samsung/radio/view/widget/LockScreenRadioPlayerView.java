/*
 * Lock-screen form of RadioPlayerView. It supplies its layout id, binds that layout's views in
 * bindViews, and exposes them to the base class through the getter overrides. On a track update it
 * asks ArtworkLoader for the cover art and shows it as a rounded image over a blurred copy. On a
 * play-state change it swaps the play and pause icons. The getters return the fields that
 * bindViews sets, and they are null until it has run.
 */
package com.samsung.radio.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.radio.R;
import com.samsung.radio.graphics.drawable.RoundedBitmapDrawable;
import com.samsung.radio.logging.ArtworkLoader;

public class LockScreenRadioPlayerView extends RadioPlayerView{
    /** logtag */
    private static final String               tag = LockScreenRadioPlayerView.class.getSimpleName();

    /**
     * Kept so that onPlayingStateChanged can look up drawables.
     */
    private Context mContext;
    
    private TextView songText;
    private ImageView coverArtView;

    private ImageView blurView;
    /* Widget controls */
    private ImageView playPauseButton;
    private View prevButton;
    private View nextButton;
    private TextView stationText;
    private TextView artistText;
    private TextView stationOrdinalText;

    /**
     * A shared loader obtained once in the constructor and used for each track change.
     */
    private ArtworkLoader artworkLoader;
    
	public LockScreenRadioPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		artworkLoader = ArtworkLoader.getInstance(mContext);
	}

	/** {@inheritDoc} */
	@Override
	public View getPlayButton() {
		return playPauseButton;
	}

	/** {@inheritDoc} */
	@Override
	public View getSkipButton() {
		return nextButton;
	}

	/** {@inheritDoc} */
	@Override
	public View getLikeButton() {
		return playPauseButton;
	}

	
	/** {@inheritDoc} */
	@Override
	public TextView getTrackNameView() {
		return songText;
	}

	/** {@inheritDoc} */
	@Override
	public TextView getStationNameView() {
		return stationText;
	}

	/** {@inheritDoc} */
	@Override
	public TextView getArtistNameView() {
		return artistText;
	}

	/** {@inheritDoc} */
	@Override
	public TextView getCountView() {
		return stationOrdinalText;
	}

	/** {@inheritDoc} */
	@Override
	public TextView getAlbumNameView() {
		// This layout has no album name view, so null is returned.
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.mr_custom_lockscreen_player_view;
	}

	@Override
	protected void onTrackInfoUpdated(final String trackName, final String artistName, final String coverArtUrl) {
		// The base handling runs first; the artwork request is then made under this class's tag.
		super.onTrackInfoUpdated(trackName, artistName, coverArtUrl);

		artworkLoader.loadArtwork(tag,coverArtUrl,new ArtworkLoader.ArtworkCallback() {
					
			// Only onArtLoaded does anything; the raw bytes and single-bitmap callbacks are
			// ignored.
			@Override
			public void onBytesLoaded(byte[] bytes) {			
			}
			
	
			@Override
			public void onBitmapLoaded(Bitmap bitmap) {
			}
			
			@Override
			public void onArtLoaded(Bitmap albumArt,Bitmap blurImage) {
				// The radius is half the bitmap height. Example: a 200-pixel-tall cover gives 100
				// for both radius arguments and 50 for the next one.
				int radian = albumArt.getHeight()/2;
				RoundedBitmapDrawable roundDrawable = new RoundedBitmapDrawable(
						albumArt, radian, radian, radian/2, 0);
				coverArtView.setImageDrawable(roundDrawable);
				
				// The blurred image from the same load fills the background view.
				blurView.setImageBitmap(blurImage);
			}
		});
	}
	
	@Override
	protected void onPlayingStateChanged(boolean isPlaying, boolean isUpdateUi) {
		// Only isPlaying picks the icon; isUpdateUi is not consulted.
		if (isPlaying) {
			playPauseButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.lock_screen_ic_controls_pause));
		} else {
			playPauseButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.lock_screen_ic_controls_play));
		}
	}
	
	@Override
	protected void bindViews(View view) {
		coverArtView = (ImageView) view.findViewById(R.id.widget_cover_art_image_layout);
		blurView = (ImageView) view.findViewById(R.id.widget_blur_image_layout);
		songText = (TextView) view.findViewById(R.id.widget_song_text);
		artistText = (TextView) view.findViewById(R.id.widget_artist_text);
		stationText = (TextView) view.findViewById(R.id.widget_station_text);
		stationOrdinalText = (TextView) view.findViewById(R.id.widget_station_ordinal_text);
		prevButton = view.findViewById(R.id.widget_prev_image_btn);
		playPauseButton = (ImageView) view.findViewById(R.id.widget_play_pause_image_btn);
		nextButton = view.findViewById(R.id.widget_next_image_btn);
		// Marquee scrolling, if the layout sets it, runs only while the TextView is selected.
		songText.setSelected(true);
	}
	
}
