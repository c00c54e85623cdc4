/*
 * Fills the artist page header with one artist's details and moves the activity's header as the
 * page scrolls. The artist id comes from the arguments bundle that newInstance sets. loadData asks
 * this fragment's presenter for the artist, and showArtistInfo, the ArtistHeaderView callback,
 * stores the result and sets the title, image, genre line, button states and the Bixby response.
 * Click handlers attached in onCreateView read the stored artistInfo at click time, so until a
 * non-null result arrives they do nothing beyond logging. scrollHeader and getHeaderHeight work on
 * the activity's scrollable header view, which onCreateView finds.
 */
package com.samsung.store.artist;

import com.samsung.radio.R;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.BaseSupportFragment;
import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.artistdetail.ArtistDetailArtist;
import com.samsung.common.model.artistdetail.ArtistInfo;
import com.samsung.common.util.MLog;
import com.samsung.common.view.NetworkImageView;
import com.samsung.common.view.ParallaxHeaderAdapter;
import com.samsung.store.common.widget.SimpleScrollPopup;
import com.samsung.store.main.view.main.StorePageLauncher;

import java.util.ArrayList;

public class ArtistHeaderFragment extends BaseSupportFragment
        implements ArtistHeaderView {

    private static final String TAG = ArtistHeaderFragment.class.getSimpleName();

    /**
     * Set in onCreate from the arguments; loadData sends it to the presenter.
     */
    private String artistId;
    private View favoriteButton;
    private View playButton;
    private View bioButton;
    private View createStationButton;
    private View scrollableHeader;
    NetworkImageView artistImage;
    private View stickyHeader;
    private View headerContent;
    private View headerBackground;
    private View activityHeader;

    private TextView genreView;
    private TextView debutYearView;

    /**
     * Scroll distance in pixels past which the activity header and the sticky header become
     * visible. It is the artist header height minus the activity header height, set in
     * onCreateView.
     */
    private int headerHeight;
    /**
     * Last non-null result passed to showArtistInfo. It stays null until then, and every click
     * handler checks it.
     */
    private ArtistInfo artistInfo;

    /**
     * Each fragment has its own presenter, which holds this fragment as its header view from
     * onCreate until onDestroy.
     */
    private ArtistDetailPresenter presenter = new ArtistDetailPresenter();

    /**
     * Only the artistId argument is stored. onCreate reads it back, so the fragment must be
     * created through this method for getArguments to return a bundle.
     */
    public static ArtistHeaderFragment newInstance(String artistId) {
        ArtistHeaderFragment page = new ArtistHeaderFragment();

        Bundle args = new Bundle();
        args.putString("artistId", artistId);
        page.setArguments(args);

        return page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Undone in onDestroy through clearHeaderView.
        presenter.setHeaderView(this);

        Bundle args = getArguments();
        artistId = args.getString("artistId");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        presenter.clearHeaderView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.artist_header, container, false);
        // These lookups, and those for the favorite and play views below, search the activity and
        // not the inflated view. The activity layout must already hold those views when this runs.
        scrollableHeader = getActivity().findViewById(R.id.scrollable_header_layout);
        activityHeader = scrollableHeader.findViewById(R.id.activity_header);
        headerContent = view.findViewById(R.id.content);
        headerBackground = view.findViewById(R.id.image_background);
        artistImage = (NetworkImageView)view.findViewById(R.id.artist_image);
        stickyHeader = view.findViewById(R.id.track_header_sticky_view);
        genreView = (TextView) view.findViewById(R.id.genre);
        debutYearView = (TextView) view.findViewById(R.id.debut_year);

        bioButton = view.findViewById(R.id.artist_bio_btn);
        createStationButton = view.findViewById(R.id.artist_create_station_btn);

        // Example: a 300 px artist header and a 56 px activity header give a headerHeight of 244.
        headerHeight = getResources().getDimensionPixelSize(R.dimen.artist_header_height)
                + -getResources().getDimensionPixelSize(R.dimen.detail_activity_header_height);

        // Captured once; the click handlers below take their fragment manager from this activity.
        final Activity activity = getActivity();

        // Opens a popup with the artist's name and description. showArtistInfo enables this button
        // only when the description is non-empty.
        bioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (artistInfo != null) {
                    ArtistDetailArtist artist = artistInfo.getArtistInfo();
                    if (artist != null) {
                        SimpleScrollPopup.show(activity.getFragmentManager(), artist.getArtistName(), artist.getDescription());
                    } else {
                        MLog.error(TAG, "onClick", "artist is null!");
                    }
                }
            }
        });

        // Hands the artist detail to the presenter's seed picker. showArtistInfo enables this
        // button only when the feature flag is on and the artist is seed-usable.
        createStationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (artistInfo != null) {
                    MLog.error(TAG, "onClick", "mCreateStation isn't null!");
                    presenter.showSeedPicker(activity.getFragmentManager(), artistInfo.getArtistInfo());
                } else {
                    MLog.error(TAG, "onClick", "mCreateStation is null!");
                }
            }
        });

        favoriteButton = activity.findViewById(R.id.favorite);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (artistInfo != null) {
                    // The presenter receives the whole ArtistInfo, not just its detail.
                    presenter.toggleFavorite(artistInfo, activity.getFragmentManager());
                }
            }
        });

        playButton = activity.findViewById(R.id.play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (artistInfo != null) {
                    // Clicks on the activity's play view call the presenter's shareArtist with the
                    // artist detail.
                    presenter.shareArtist(artistInfo.getArtistInfo());
                }
            }
        });

        // Both buttons stay disabled until showArtistInfo decides from the loaded detail.
        bioButton.setEnabled(false);
        createStationButton.setEnabled(false);

        return view;
    }

    @Override
    public void showError(int errorType, int errorCode, String errorMessage) {

    }

    @Override
    protected void loadData() {
        super.loadData();

        // Relies on artistId having been set in onCreate.
        presenter.requestArtistInfo(artistId);
    }

    @Override
    public void showArtistInfo(ArtistInfo artistInfo) {
        // A null result leaves every view and any earlier artistInfo as they were.
        if (artistInfo == null) {
            MLog.debug(TAG, "showArtistInfo", "artistInfo is null");
            return;
        }

        // Stored before the detail check. If the detail is null, the click handlers still see a
        // non-null artistInfo, and the bio handler then logs an error.
        this.artistInfo = artistInfo;
        MLog.debug(TAG, "showArtistInfo", "artistInfo - " + artistInfo);
        ArtistDetailArtist detail = artistInfo.getArtistInfo();
        if (detail == null) {
            MLog.debug(TAG, "showArtistInfo", "artistDetailArtist is null");
            return;
        }

        bioButton.setEnabled(!TextUtils.isEmpty(detail.getDescription()));
        // Station creation needs both the feature flag and a seed-usable artist. With the flag
        // off, the button stays disabled whatever the artist reports.
        if (MilkUIFeature.getInstance().isFeatureEnabled(MilkUIFeature.MilkFeature.CreateStationOnlyArtist)) {
            createStationButton.setEnabled(detail.isSeedUsable());
        } else {
            createStationButton.setEnabled(false);
        }

        Activity activity = getActivity();
        // getActivity returns null once the fragment is detached, so the title is set only while
        // it is attached.
        if (activity != null) {
            activity.setTitle(detail.getArtistName());
        }

        String url = detail.getImageUrl();
        // The header content is shown and the image's background removed only after a successful
        // load. On failure or cancel, both stay as they were.
        artistImage.loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (headerContent != null) {
                    headerContent.setVisibility(View.VISIBLE);
                }
                artistImage.setBackgroundResource(0);

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }

            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }
        });
        
        // Captured for the click handler. When the list is empty, the single cover art URL is
        // opened; otherwise the whole list is opened.
        final ArrayList<String> clkImageUrlList = detail.getClkImageUrlList();
        final String clkImageUrl = detail.getClkImageUrl();
        final boolean clkImageUrlListEmpty = detail.isClkImageUrlListEmpty();

        artistImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clkImageUrlListEmpty) {
                    StorePageLauncher.moveCoverArt(getActivity(), clkImageUrl);
                } else {
                    StorePageLauncher.moveCoverArtList(getActivity(), clkImageUrlList);
                }
            }
        });

        // The image is clickable only when the URL a click would open is non-empty: the single
        // URL, or the first entry of the list.
        if (clkImageUrlListEmpty) {
            artistImage.setEnabled(!TextUtils.isEmpty(clkImageUrl));
        } else {
            artistImage.setEnabled(!TextUtils.isEmpty(clkImageUrlList.get(0)));
        }

        // Builds "genre | category". With only a genre the text ends in " | ", with only a
        // category it is the category alone, and with neither it is an empty string.
        StringBuilder builder = new StringBuilder();
        String genre = detail.getGenre();
        String tags = detail.getCategory();
        if (!TextUtils.isEmpty(genre)) {
            builder.append(genre)
                    .append(" | ");
        }
        if (!TextUtils.isEmpty(tags)) {
            builder.append(tags);
        }
        genreView.setText(builder.toString());

        // An empty debut year leaves the view's previous text in place; otherwise the view shows
        // the year followed by " | ".
        String debutYear = detail.getDebutYear();
        if (!TextUtils.isEmpty(debutYear)) {
            debutYearView.setText(debutYear + " | ");
        }

        favoriteButton.setSelected(detail.isFavorite());

        // Answers a pending Bixby state only when it is the ArtistPage state. By this point
        // artistInfo and its detail are non-null, so name is null only when the artist name itself
        // is. The NLG request marks the name as existing or not, and respondIfCurrent gets 0 when
        // there is a name and 1 when there is none.
        if (IAManager.getInstance().hasState()) {
            State state = IAManager.getInstance().getState();
            if (TextUtils.equals("ArtistPage", state.getStateId())) {
                String name = null;
                if (this.artistInfo != null && this.artistInfo.getArtistInfo() != null) {
                    name = this.artistInfo.getArtistInfo().getArtistName();
                    MLog.debug(TAG, "showContents", "Artist name - " + name);
                }

                if (name != null) {
                    IAManager.getInstance().requestNlg(
                        new NlgRequestInfo("ArtistPage")
                                .addScreenParam("ArtistName", "Exist", "yes")
                                .addResultParam("ArtistName", name), 0);

                    IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
                } else {
                    IAManager.getInstance().requestNlg(
                        new NlgRequestInfo("ArtistPage")
                                .addScreenParam("ArtistName", "Exist", "no"), 0);

                    IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
                }
            }
        }
    }

    /**
     * Moves the activity's scrollable header by transY and offsets the sticky header by the
     * opposite amount. percent is transY as a share of headerHeight: with headerHeight 244 and
     * transY 122 it is 50, and it sets the alpha of the activity header and the background. Both
     * headers become visible only when transY is greater than headerHeight; an equal value counts
     * as not over. The method does nothing until onCreateView has found both views.
     */
    protected void scrollHeader(float transY) {
        if (scrollableHeader == null || stickyHeader == null)
            return;
        int percent = (int)(100 * transY / headerHeight);

        MLog.debug(TAG, "scrollHeader", "transY - " + transY + ", header - " + headerHeight
                + ", percent - " + percent);

        ParallaxHeaderAdapter.AlphaUtils.applyAlpha(percent, 60, 20, 0, new View[] {activityHeader, headerBackground}, new float[] {0.6f, 1.3f});

        boolean isOverHeight = transY > headerHeight;

        if(isOverHeight){
            activityHeader.setVisibility(View.VISIBLE);
            stickyHeader.setVisibility(View.VISIBLE);
        }else{
            activityHeader.setVisibility(View.INVISIBLE);
            stickyHeader.setVisibility(View.INVISIBLE);
        }

        scrollableHeader.setTranslationY(transY);
        stickyHeader.setTranslationY(-transY);
    }

    /**
     * Visible height of the scrollable header, which is its height plus its current translation.
     * Example: a height of 900 and a translation of -200 give 700. Returns 0 until onCreateView
     * has found the view.
     */
    protected float getHeaderHeight(){
        float result = 0;
        if(scrollableHeader !=null) {
            result = scrollableHeader.getHeight() - scrollableHeader.getTranslationY() * -1;

            MLog.debug(getLogTag(), "getHeaderHeight", "result - " +result
                + " ,mScrollableHeader.getHeight() - " + scrollableHeader.getHeight()
                + " ,mScrollableHeader.getTranslationY()*(-1) - " + scrollableHeader.getTranslationY() * -1);
        }
        return result;
    }
}
