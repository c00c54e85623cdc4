/*
 * Connects the album service calls to an AlbumDetailView that may be attached or detached at any
 * time, so each view call is first checked with hasView. `loadAlbumInfo` and `loadAlbumTracks` set
 * the shared `page` counter, then issue a request with this object as the callback. `onApiCalled`
 * and `onApiHandled` route progress and results by request code. Track results are merged into the
 * single `tracks` list by `dispatchTrackLists`, which reads `page` to decide whether to reset or
 * append. That list is regrouped under disc section rows when the tracks span more than one disc.
 * A successful album-info response stores `album`; `shareAlbum` and `toggleFavorite` do nothing
 * useful until that has happened.
 */
package com.samsung.store.album;

import android.app.FragmentManager;
import android.os.Bundle;

import com.samsung.common.activity.ShareActivity;
import com.samsung.common.deeplink.common.DeepLinkSeed;
import com.samsung.common.model.Album;
import com.samsung.common.model.AlbumInfo;
import com.samsung.common.model.AlbumTrack;
import com.samsung.common.model.AlbumTrackList;
import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.favorite.FavoriteAlbumRequest;
import com.samsung.common.model.share.ShareItem;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AlbumDetailPresenter implements OnApiHandleCallback {
    private static final String TAG = AlbumDetailPresenter.class.getSimpleName();
    private AlbumDetailView view;
    private Album album;
    /**
     * One-based page of the latest request. It is written before each request and read when the
     * response arrives, so a value of 1 or less makes the next response replace the list instead
     * of extending it.
     */
    private int page = 1;
    /**
     * The one list handed to the view and to AlbumInfo.setTrackList. It is mutated in place on
     * every page, so the view sees the same instance grow.
     */
    private ArrayList<AlbumTrack> tracks = new ArrayList<>();

    public void setView(AlbumDetailView v) {
        view = v;
    }

    /**
     * After detaching, service callbacks still update album and tracks; only the view calls are
     * skipped.
     */
    public void detachView() {
        view = null;
    }

    public AlbumDetailView getView() {
        return view;
    }

    public boolean hasView() {
        return view != null;
    }

    /**
     * Requires album to have been set by a successful album-info response; before that, this only
     * logs an error.
     */
    public void shareAlbum() {
        if (album != null) {
            ShareActivity.shareAlbum(ShareItem.create(album.getAlbumId(), album
                    .getAlbumTitle(), album.getArtistName(), album
                    .getImageUrl()));
            submitShareLog(album);
        } else {
            MLog.error(TAG, "shareAlbum", "album info is null!");
        }
    }

    /**
     * Mark favorite /unfavorite album.
     */
    public void toggleFavorite(FragmentManager fm) {
        if (album != null) {
            // favorite is flipped here, so from this point on it holds the target state rather
            // than the current one.
            boolean favorite = album.isFavorite();
            if (!favorite) {
                favorite = true;
            } else {
                favorite = false;
            }
            if (favorite) {
                ArrayList<FavoriteAlbumRequest> list = new ArrayList<>();
                list.add(FavoriteAlbumRequest.fromAlbum(album));
                // On success the callback writes "1" into the album and pushes the new state to
                // the view if one is attached; on failure the album flag is left as it was.
                MilkUIWorker.getInstance().addFavoriteAlbums(fm, new IMilkUIWorker() {
                    @Override
                    public void onWorkerFinished(boolean isSuccess, Bundle resultBundle) {
                        if (isSuccess) {
                            album.setFavoriteYn("1");
                            if (hasView()) {
                                getView().setFavorite(album.isFavorite());
                            }
                        }
                    }

                    @Override
                    public void showLoadingProgress(boolean show) {
                    }
                }, list);
            } else {
                MilkUIWorker.getInstance().deleteFavoriteAlbum(fm, new IMilkUIWorker() {
                    @Override
                    public void onWorkerFinished(boolean isSuccess, Bundle resultBundle) {
                        if (isSuccess) {
                            album.setFavoriteYn("0");
                            if (hasView()) {
                                getView().setFavorite(album.isFavorite());
                            }
                        }
                    }

                    @Override
                    public void showLoadingProgress(boolean show) {
                    }
                }, album.getAlbumId());
            }

            // Logged with the target state right after the request is dispatched, before the
            // worker reports whether it succeeded.
            submitFavoriteLog(favorite);
        }
    }

    public void loadAlbumInfo(String albumId) {

        MLog.debug(TAG, "loadAlbumInfo", "albumId - " + albumId);

        // Resetting to 1 makes dispatchTrackLists clear the list when the info response arrives,
        // so reopening an album replaces its tracks instead of appending to them.
        page = 1;
        getServiceHelper().getAlbumInfo(this, albumId);
    }

    public void loadAlbumTracks(String albumId, int pageToLoad) {
        page = pageToLoad;
        MLog.debug(TAG, "loadAlbumTrackInfo", "albumId - " + albumId + ", page - " + page);
        getServiceHelper().getAlbumTracks(this, albumId, pageToLoad);
    }

    public void loadNextTrackPage(String albumId) {
        // Pre-increment: with page at 2, page 3 is requested and page becomes 3 at once; a failed
        // request does not roll it back.
        loadAlbumTracks(albumId, ++page);
    }

    public MilkServiceHelper getServiceHelper() {
        return MilkServiceHelper.getInstance(MilkApplication.getContext());
    }

    @Override
    public void onApiCalled(int seq, int req) {
        switch (req) {
            // album info / album track list requests
            case 10301:
            case 10302:
                if (hasView()) {
                    getView().showLoading(true);
                }
                break;
        }
    }

    @Override
    public void onApiHandled(int seq, int req, int status, Object data, Object[] params) {
        MLog.debug(TAG, "onApiHandled", "req - " + seq + ", type - " + req + ", rsp - " + status);
        switch (req) {
            // album track list
            case 10302:
                if (hasView()) {
                    getView().showLoading(false);
                }
                switch (status) {
                    case 0:
                        if (hasView()) {
                            AlbumTrackList albumTrackList = (AlbumTrackList) data;
                            // Each new page passes through the filterTracks hook and is then
                            // merged into the shared list, which is handed to the view again as a
                            // whole.
                            dispatchTrackLists(tracks, filterTracks(albumTrackList.getTrackList()));
                            getView().showTracks(tracks);
                            getView().setHasMore(albumTrackList.hasMoreList());
                        }
                        break;
                    case 1:
                    case 3:
                    case 5:
                        // Stays -1 when the payload is not a ResponseModel; setHasMore(false) then
                        // stops further paging after any error.
                        int errorCode = -1;
                        if (data instanceof ResponseModel) {
                            errorCode = ((ResponseModel) data).getResultCode();
                        }
                        if (hasView()) {
                            getView().showError(status, errorCode, null);
                            getView().setHasMore(false);
                        }
                        break;
                }
                break;

            // album info
            case 10301:
                if (hasView()) {
                    getView().showLoading(false);
                }
                switch (status) {
                    case 0:
                        AlbumInfo albuminfo = (AlbumInfo) data;
                        // album is assigned only here, which is what enables sharing and
                        // favorites.
                        this.album = albuminfo.getAlbumInfo();
                        dispatchTrackLists(tracks, filterTracks(albuminfo.getTrackList()));
                        // The response's own track list is replaced by the merged list, so
                        // showAlbumInfo receives the list with disc section rows already inserted.
                        albuminfo.setTrackList(tracks);
                        if (hasView()) {
                            getView().showAlbumInfo(albuminfo);
                            getView().setHasMore(this.album.hasMore());
                            getView().setFavorite(album.isFavorite());
                        }
                        break;
                    case 1:
                    case 3:
                    case 5:
                        int errorCode = -1;
                        if (data instanceof ResponseModel) {
                            errorCode = ((ResponseModel) data).getResultCode();
                        }
                        if (hasView()) {
                            getView().showError(status, errorCode, null);
                            getView().setHasMore(false);
                        }
                        break;
                }
                break;
            // favorite added / removed
            case 701:
            case 703:
                switch (status) {
                    case 0:
                        // Request 701 stores "1" and 703 stores "0"; statuses other than 0 leave
                        // the flag untouched.
                        this.album.setFavoriteYn((req == 701) ? "1" : "0");
                        if (hasView()) {
                            getView().setFavorite(album.isFavorite());
                        }
                        break;
                }
        }
    }

    /**
     * Returns its argument unchanged. It sits between each response and dispatchTrackLists, so an
     * override can drop tracks before they are laid out.
     */
    public List<AlbumTrack> filterTracks(List<AlbumTrack> tracks) {
        return tracks;
    }

    /**
     * The parameter tracks is the accumulated list, filled in place, and track is the newly
     * received page. Example: page 1 holds disc-1 tracks a and b, and page 2 holds disc-2 tracks c
     * and d. After page 2, all becomes a, b, c, d and countDiscs returns 2, so the list becomes a
     * section for disc 1, then a, b, then a section for disc 2, then c, d. Only the new page is
     * sorted, so ordering across pages comes from the order of the responses.
     */
    protected void dispatchTrackLists(ArrayList<AlbumTrack> tracks, List<AlbumTrack> track) {
        MLog.debug(TAG, "dispatchTrackLists", "page - " + page);
        if (page <= 1) {
            tracks.clear();
        }

        // The clear above has already run, so a null first page leaves an empty list.
        if (track == null) {
            MLog.error(TAG, "dispatchTrackLists", "track list is null!!");
            return;
        }

        // Sorting uses AlbumTrack's natural ordering.
        Collections.sort(track);

        // Earlier pages are laid out again together with this one so disc sections span pages.
        ArrayList<AlbumTrack> all = new ArrayList<>();
        for (AlbumTrack item : tracks) {
            if (!(item instanceof AlbumDetailView.AlbumDiscSection)) {
                all.add(item);
            }
        }
        all.addAll(track);
        tracks.clear();

        // Only albums with two or more distinct positive disc numbers get section rows; otherwise
        // the merged tracks are copied back as they are.
        int discs = countDiscs(all);
        MLog.info(TAG, "dispatchTrackLists", "disc - " + discs);
        if (discs > 1) {
            // Starting at -1 ensures the first track always opens a section. After that, a section
            // row is added each time the disc number differs from the previous item's.
            int discNo = -1;
            for (AlbumTrack trackItem : all) {
                if (trackItem.getDiscNo() != discNo) {
                    discNo = trackItem.getDiscNo();
                    tracks.add(new AlbumDetailView.AlbumDiscSection(discNo,
                            String.format(MilkApplication.getContext().getString(R.string.album_detail_disc_no), discNo)));
                }
                tracks.add(trackItem);
            }
        } else {
            tracks.addAll(all);
        }
    }

    /**
     * Uses the map as a set of disc numbers and returns how many distinct numbers are greater than
     * zero. For discs 1, 1, 2, 0 it returns 2.
     */
    protected static int countDiscs(List<AlbumTrack> list) {
        HashMap<Integer, Integer> count = new HashMap<>();
        for (AlbumTrack track : list) {
            if (track.getDiscNo() > 0) {
                count.put(track.getDiscNo(), 1);
            }
        }
        return count.size();
    }

    private void submitFavoriteLog(boolean isFavorite) {
        // Any exception while logging is caught and printed, so a logging failure does not
        // interrupt the favorite toggle.
        try {
            HashMap<String, String> data = new HashMap<>();

            String selectedItemStr;
            if (isFavorite) {
                // The item code follows the target state: 2120 when adding a favorite, 2138 when
                // removing one.
                selectedItemStr = "2120";
            } else {
                selectedItemStr = "2138";
            }

            data.put("ContentType", "1");
            data.put("ContentID", album.getAlbumId());
            SubmitLog.getInstance(MilkApplication.getContext()).logClickEvent("1082",
                    selectedItemStr, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The contents list is always sent empty. The album fields are added only for a non-null
     * album; shareAlbum always passes one.
     */
    private void submitShareLog(Album albumItem) {
        HashMap<String, String> data = new HashMap<>();
        ArrayList<DeepLinkSeed> contents = new ArrayList<>();

        if (albumItem != null) {
            data.put("GenreName", albumItem.getGenre());
            data.put("TrackAlbumID", albumItem.getAlbumId());
            data.put("TrackAlbumName", albumItem.getAlbumTitle());
        }
        SubmitLog.getInstance(MilkApplication.getContext()).logShareEvent(
                "1082", "2205", data, contents);
    }
}
