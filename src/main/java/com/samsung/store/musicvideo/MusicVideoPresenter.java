/*
 * Requests one page of a store display's music videos and turns the response into
 * MusicVideoContent objects for an attached MusicVideoView. The presenter is built with a display
 * id and a page number string; loadMusicVideos sends the request with an anonymous callback, and
 * reloadMusicVideos first chooses whether the stored page or the one after it is requested. The
 * callback checks the response type, takes the first group of the display list, copies each of its
 * contents and passes the list on. The view may detach while a request is pending, so every view
 * call checks attachment, and results for a detached view are dropped.
 */
package com.samsung.store.musicvideo;

import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.musicvideo.MusicVideoContent;
import com.samsung.common.model.store.StoreMainContent;
import com.samsung.common.model.store.StoreMainGroup;
import com.samsung.common.model.store.StoreMainResponseModel;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.util.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MusicVideoPresenter {

    private MusicVideoView view;
    /**
     * Decimal page number as a string, parsed on every load, so a non-numeric value makes
     * Integer.parseInt throw; the callback also compares it with the returned group's display
     * type.
     */
    private String pageNumber;
    private String displayId;
    /**
     * True requests the stored page, false the page after it.
     */
    private boolean refresh = true;

    private String createLogTag() {
        // The hash code in the tag tells apart the logs of separate presenter instances.
        return getClass().getSimpleName() + hashCode();
    }

    public MusicVideoPresenter(String displayId, String pageNumber) {
        this.pageNumber = pageNumber;
        this.displayId = displayId;
        this.refresh = true;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public void attachView(MusicVideoView view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public MilkServiceHelper getServiceHelper() {
        return MilkServiceHelper.getInstance();
    }

    public void reloadMusicVideos(boolean refresh) {
        this.refresh = refresh;
        loadMusicVideos();
    }

    public void loadMusicVideos() {
        if (isViewAttached()) {
            view.setLoading(true);
        }

        // With pageNumber "2", a refresh requests page 2 and a non-refresh load requests page 3.
        int currentPage = Integer.parseInt(pageNumber);
        if (!refresh) {
            currentPage++;
        }
        // Captured for the anonymous callback, which compares it with the returned display id.
        final String id = displayId;
        // The request carries the display id, 0, "6" and the page number, formatted with the US
        // locale so the digits stay ASCII.
        getServiceHelper().getStoreDisplayDetailPage(new OnApiHandleCallback() {
            @Override
            public void onApiCalled(int reqId, int reqType) {
                MLog.debug(createLogTag(), "loadMusicVideos.onApiCalled", String.format(Locale.US, "reqId[%d], reqType[%d]", reqId, reqType));
            }

            @Override
            public void onApiHandled(int reqId, int reqType, int result, Object rspData, Object[] reqObjs) {
                // A null payload or one of another type is reported as a failure with resultCode
                // -1.
                if (rspData == null || !(rspData instanceof StoreMainResponseModel)) {
                    if (isViewAttached()) {
                        view.onRequestFailed(result, -1, null);
                    }
                    MLog.error(createLogTag(), "loadMusicVideos.onApiHandled", "Error! Unexpected response, rspData is invalid");
                    return;
                }

                switch (reqType) {
                    // store display detail page request
                    case 10104:
                        StoreMainResponseModel response = (StoreMainResponseModel) rspData;
                        // An empty display list is reported as a failure and clears the loading state.
                        if (response.getDisplayList() == null || response.getDisplayList().size() == 0) {
                            if (isViewAttached()) {
                                view.setLoading(false);
                                view.onRequestFailed(result, ((ResponseModel) rspData).getResultCode(), null);
                            }
                            MLog.error(createLogTag(), "loadMusicVideos.onApiHandled", "Error! Failed to get Music video info");
                            return;
                        }
                        List<StoreMainGroup> musicVideoList = response.getDisplayList();
                        // Only the first group is used; any extra groups are logged by title and
                        // ignored.
                        if (musicVideoList.size() > 1) {
                            MLog.warn(createLogTag(), "loadMusicVideos.onApiHandled", "Warning! Too much data received");
                            for (StoreMainGroup group : musicVideoList) {
                                MLog.warn(createLogTag(), "loadMusicVideos.onApiHandled", "Warning! Unknown data : " + group.getDisplayTitle());
                            }
                        }
                        StoreMainGroup musicVideoGroup = musicVideoList.get(0);

                        // A mismatch in id or type is only logged, and the content is still shown.
                        if (!id.equals(musicVideoGroup.getDisplayId()) || !pageNumber.equals(musicVideoGroup.getDisplayType())) {
                            MLog.warn(createLogTag(), "loadMusicVideos.onApiHandled",
                                    String.format(Locale.US, "Warning! Display mismatch, Id[%s:%s] Type[%s:%s]",
                                            id, musicVideoGroup.getDisplayId(), pageNumber, musicVideoGroup.getDisplayType()));
                        }

                        List<StoreMainContent> musicVideoInfoList = musicVideoGroup.getContentList();
                        List<MusicVideoContent> musicVideoContentList = new ArrayList<>();
                        // Each content is copied field by field, keeping the server's order.
                        for (StoreMainContent content : musicVideoInfoList) {
                            MusicVideoContent musicVideoContent = new MusicVideoContent(content.getContentType(), content.getContentId(),
                                    content.getContentTitle(), content.getContentOrder(), content.getImageUrl(),
                                    content.getExplicit(), content.getLength(), content.getMvInfo(), content.getArtistList());
                            musicVideoContentList.add(musicVideoContent);
                        }

                        if (isViewAttached()) {
                            // The list is delivered before the loading indicator is cleared.
                            view.showMusicVideos(musicVideoContentList);
                            view.setLoading(false);
                        }
                        break;
                    default:
                        if (isViewAttached()) {
                            // Any other request type is reported as a failure with the response's
                            // result code.
                            view.onRequestFailed(result, ((ResponseModel) rspData).getResultCode(), null);
                        }
                        MLog.error(createLogTag(), "loadMusicVideos.onApiHandled", "Error! Unexpected response, reqType = " + reqType);
                        break;
                }
            }
        }, id, 0, "6", String.format(Locale.US, "%d", currentPage));
    }

}
