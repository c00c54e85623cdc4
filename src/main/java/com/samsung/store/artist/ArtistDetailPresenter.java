/*
 * Connects the artist detail header and content views to the service layer. Each request method
 * starts an API call through the shared service helper only while the matching view is attached,
 * and the helper reports back through onApiCalled and onApiHandled, which branch on a numeric API
 * type. State kept across calls includes the current track page, the accumulated track list, the
 * album section chosen at request time and the last artist info, which favorite changes update in
 * place before the header is redrawn. Responses that arrive after a view is cleared still update
 * that state but are not shown. The class also toggles favorites, shares the artist with a log
 * event and starts artist station creation.
 */
package com.samsung.store.artist;

import android.app.FragmentManager;
import android.os.Bundle;

import com.samsung.common.activity.ShareActivity;
import com.samsung.common.deeplink.common.DeepLinkSeed;
import com.samsung.common.model.Artist;
import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.artistdetail.ArtistDetailAlbumInfo;
import com.samsung.common.model.artistdetail.ArtistDetailArtist;
import com.samsung.common.model.artistdetail.ArtistDetailMusicVideoInfo;
import com.samsung.common.model.artistdetail.ArtistDetailRelatedArtistInfo;
import com.samsung.common.model.artistdetail.ArtistDetailTrackInfo;
import com.samsung.common.model.artistdetail.ArtistInfo;
import com.samsung.common.model.favorite.FavoriteArtistRequest;
import com.samsung.common.model.share.ShareItem;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArtistDetailPresenter implements OnApiHandleCallback, IMilkUIWorker {
    private static final String TAG = ArtistDetailPresenter.class.getSimpleName();

    /**
     * Read only when the album response arrives, so the section passed to the latest requestAlbums
     * call decides what any album response shows.
     */
    private String albumSection = "01";
    /**
     * Tracks from every page loaded so far; the list is emptied only when a response for page 1 or
     * lower arrives.
     */
    private List<SimpleTrack> tracks = new ArrayList<SimpleTrack>();
    /**
     * Current track page. Besides paging, it controls the loading indicator: the indicator is
     * shown and hidden only while this is 1.
     */
    private int page = 1;

    private ArtistHeaderView headerView;
    private ArtistContentView contentView;

    /**
     * Last non-null artist info from a successful response. The favorite callbacks change its flag
     * in place before redrawing the header.
     */
    private ArtistInfo artistInfo;


    public void setHeaderView(ArtistHeaderView view) {
        headerView = view;
    }

    public void clearHeaderView() {
        headerView = null;
    }


    public void setContentView(ArtistContentView view) {
        contentView = view;
    }

    public void clearContentView() {
        contentView = null;
    }


    /**
     * Empty because the only work started with this presenter as its worker is station creation in
     * showSeedPicker, whose result needs no handling here.
     */
    @Override
    public void onWorkerFinished(boolean result, Bundle extra) {

    }

    @Override
    public void showLoadingProgress(boolean show) {

    }

    @Override
    public void onApiCalled(int resultType, int apiType) {
        // Only the four list APIs show loading, and only on the first page, so loading the next
        // track page does not cover rows already shown.
        switch (apiType) {
            // track, album, related artist and music video lists
            case 10402:
            case 10403:
            case 10404:
            case 10405:
                if (contentView != null && page == 1) {
                    contentView.showLoading(true);
                }
                break;
        }
    }

    @Override
    public void onApiHandled(int resultType, int apiType, int responseType, Object response, Object[] params) {
        // Runs for every response type and API, including artist info and favorites, whenever page
        // is 1.
        if (contentView != null && page == 1) {
            contentView.showLoading(false);
        }
        // Response type 0 takes the success branch, and 1, 3 and 5 take the error branch. Any
        // other value is ignored, except that loading has already been hidden.
        switch (responseType) {
            // success
            case 0:
                switch (apiType) {
                    // artist info
                    case 10401:
                        ArtistInfo newArtistInfo = (ArtistInfo)response;
                        // A null result keeps the earlier artistInfo, so the header stays as it
                        // was.
                        if (newArtistInfo == null) {
                            MLog.debug(TAG, "onApiHandled", "response type is success but artistInfo is null");
                            break;
                        }
                        artistInfo = newArtistInfo;

                        if (headerView != null) {
                            headerView.showArtistInfo(artistInfo);
                        }
                        break;

                    // track list
                    case 10402:
                        ArtistDetailTrackInfo trackInfo = (ArtistDetailTrackInfo) response;
                        // Page 1 replaces the list and later pages append; for example, 20 tracks
                        // on page 1 and 20 on page 2 show 40 rows.
                        if (page <= 1) {
                            tracks.clear();
                        }
                        if (trackInfo.getTrackList() != null) {
                            tracks.addAll(trackInfo.getTrackList());
                        } else {
                            MLog.error(TAG, "onApiHandled", "track list is null!!");
                        }
                        if (contentView != null) {
                            contentView.showAlbums(tracks);
                            contentView.setEmptyState(trackInfo.hasMoreSong());
                        }
                        break;

                    // album list
                    case 10403:
                        ArtistDetailAlbumInfo albumInfo = (ArtistDetailAlbumInfo) response;
                        if (contentView != null) {
                            // Uses the section saved by requestAlbums to choose which albums from
                            // the response to show.
                            contentView.showAlbums(albumInfo.getAlbumList(albumSection));
                        }
                        break;

                    // related artist list
                    case 10404:
                        ArtistDetailRelatedArtistInfo relatedArtistInfo = (ArtistDetailRelatedArtistInfo) response;
                        if (contentView != null) {
                            contentView.showAlbums(relatedArtistInfo.getArtistList());
                        }
                        break;

                    // music video list
                    case 10405:
                        ArtistDetailMusicVideoInfo musicVideoInfo = (ArtistDetailMusicVideoInfo) response;
                        if (contentView != null) {
                            contentView.showAlbums(musicVideoInfo.getMvList());
                        }
                        break;

                    // favorite added (701) or deleted (703)
                    case 701:
                    case 703:
                        if (headerView != null && artistInfo != null) {
                            // API 701 sets the flag to "1" and 703 sets it to "0". Because this is
                            // inside the headerView check, the stored flag is not updated while
                            // the header is detached.
                            artistInfo.getArtistInfo().setFavoriteYn(apiType == 701 ? "1" : "0");
                            headerView.showArtistInfo(artistInfo);
                        }
                        break;

                }
                break;

            // failures
            case 1:
            case 3:
            case 5:
                // Stays -1 when the failure response is not a ResponseModel and carries no result
                // code.
                int code = -1;
                if (response instanceof ResponseModel) {
                    code = ((ResponseModel)response).getResultCode();
                }
                switch (apiType) {
                    case 10401:
                        if (headerView != null) {
                            headerView.showError(responseType, code, null);
                        }
                        break;

                    case 10402:
                    case 10403:
                    case 10404:
                    case 10405:
                        if (contentView != null) {
                            contentView.showError(responseType, code, null);
                        }
                        break;
                }
                break;

        }
    }


    public MilkServiceHelper getServiceHelper() {
        // Looked up on each call from the application context rather than kept in a field.
        return MilkServiceHelper.getInstance(MilkApplication.getContext());
    }


    void requestArtistInfo(String artistId) {
        if (headerView != null) {
            // Resetting to page 1 makes the loading indicator work for the responses that follow.
            page = 1;
            getServiceHelper().getArtistInfo(this, artistId);
        }
    }

    void requestTracks(String artistId, int page, String imageRatio) {
        if (contentView != null) {
            // Saved before the call so the response handler knows whether to clear or append the
            // track list.
            this.page = page;
            getServiceHelper().getArtistTracks(this, artistId, page, imageRatio);
        }
    }

    void requestNextTracks(String artistId, String imageRatio) {
        // Asks for the page after the last one requested; after page 2 it requests page 3.
        requestTracks(artistId, page+1, imageRatio);
    }

    void requestAlbums(String artistId, String section) {
        if (contentView != null) {
            // Stored before the request because the album response is filtered by this value when
            // it arrives.
            albumSection = section;
            getServiceHelper().getArtistAlbums(this, artistId);
        }
    }

    void requestRelatedArtists(String artistId) {
        if (contentView != null) {
            getServiceHelper().getArtistRelatedArtists(this, artistId);
        }
    }

    void requestMusicVideos(String artistId) {
        if (contentView != null) {
            getServiceHelper().getArtistMusicVideos(this, artistId);
        }
    }


    /**
     * The add-or-delete choice reads the flag on the argument, but both callbacks update the
     * presenter's own artistInfo field. Nothing happens if the argument or its artist is null.
     */
    public void toggleFavorite(ArtistInfo artistInfo, FragmentManager fm) {
        if (artistInfo != null) {
            final ArtistDetailArtist artist = artistInfo.getArtistInfo();
            if (artist != null) {
                if (!artist.isFavorite()) {
                    ArrayList<FavoriteArtistRequest> reqList = new ArrayList<FavoriteArtistRequest>();
                    // The add call takes a list, filled here with the single artist's id, name and
                    // image URL.
                    reqList.add(new FavoriteArtistRequest(artist.getArtistId(), artist.getArtistName(), artist.getImageUrl()));
                    MilkUIWorker.getInstance().addFavoriteArtists(fm, new IMilkUIWorker() {
                        @Override
                        public void onWorkerFinished(boolean result, Bundle extra_data) {
                            if (result) {
                                // The flag is changed only after the worker reports success, and
                                // only while the header and a loaded artistInfo are both present.
                                if (headerView != null && ArtistDetailPresenter.this.artistInfo != null) {
                                    // Update local data
                                    ArtistDetailPresenter.this.artistInfo.getArtistInfo().setFavoriteYn("1");
                                    headerView.showArtistInfo(ArtistDetailPresenter.this.artistInfo);
                                }
                            }
                        }

                        @Override
                        public void showLoadingProgress(boolean show) {
                        }

                    }, reqList);
                } else {
                    // Deletion passes only the artist id, not a request list.
                    MilkUIWorker.getInstance().deleteFavoriteArtist(fm, new IMilkUIWorker() {
                        @Override
                        public void onWorkerFinished(boolean result, Bundle extra_data) {
                            if (result) {
                                // Same guard as in the add callback, but the flag is set to "0" on
                                // success.
                                if (headerView != null && ArtistDetailPresenter.this.artistInfo != null) {
                                    // Update local data
                                    ArtistDetailPresenter.this.artistInfo.getArtistInfo().setFavoriteYn("0");
                                    headerView.showArtistInfo(ArtistDetailPresenter.this.artistInfo);
                                }
                            }
                        }

                        @Override
                        public void showLoadingProgress(boolean show) {
                        }

                    }, artist.getArtistId());
                }
            }
        }
    }

    public void shareArtist(ArtistDetailArtist artistInfo) {
        // The share item holds only the id, name and image URL, and the same item is passed to the
        // share screen and to the log.
        ShareItem targetArtistInfo = ShareItem.create(
                artistInfo.getArtistId(),
                artistInfo.getArtistName(),
                artistInfo.getImageUrl());
        ShareActivity.shareArtist(targetArtistInfo);
        logShare(targetArtistInfo);
    }

    public void showSeedPicker(FragmentManager fm, ArtistDetailArtist info) {
        if (info != null) {
            // Wraps the single artist, together with its seed-usable value, in a list because
            // station creation takes a list of artists.
            ArrayList<Artist> artistList = new ArrayList<Artist>();
            artistList.add(new Artist(
                    info.getArtistId(),
                    info.getArtistName(),
                    info.getImageUrl(),
                    info.getSeedUsable()));
            MilkUIWorker.getInstance().createArtistStation(this, fm, artistList, true, false);
        }
    }


    private void logShare(ShareItem shareItem) {
        HashMap<String, String> data = new HashMap<String, String>();
        // Always sent empty; the log event carries only the two map entries.
        ArrayList<DeepLinkSeed> listSeed = new ArrayList<DeepLinkSeed>();

        // A null item still produces a log event, but with an empty map.
        if(shareItem != null){
            data.put("TrackArtistID", shareItem.getId());
            data.put("TrackArtistName", shareItem.getTitle());
        }

        SubmitLog.getInstance(MilkApplication.getContext()).logShareEvent("1088", "2205", data, listSeed);
    }
}
