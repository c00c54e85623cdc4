/*
 * Reports one finished music video play through the store transport's adjustment call.
 * buildTrackPlayList wraps the play in a TrackPlayList with one TrackPlay and one AdjustmentEvent.
 * The start time and elapsed time come from the constructor, while the end date and event date are
 * read when doWork2 runs. onApiHandled logs the ids, warns on any non-zero response type and
 * always forwards the result through sendResponse.
 */
package com.samsung.common.service.worker.musicvideo;

import android.content.Context;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.model.AdjustmentEvent;
import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.TrackPlay;
import com.samsung.common.model.TrackPlayList;
import com.samsung.common.model.musicvideo.MusicVideoPlay;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.ConvertSystemTime;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;

import java.util.ArrayList;
import java.util.List;

public class AdjustmentMusicVideoWorker extends BaseWorker<ResponseModel> {

    /**
     * Formatted with formatGmtTime to give the start date.
     */
    private long startTime;
    /**
     * Copied unchanged into the event's millisElapsed.
     */
    private long elapsedMillis;
    /**
     * Supplies the id and settlement data, so it must be non-null by the time doWork2 builds the
     * list.
     */
    private MusicVideoPlay musicVideoPlay;

    public AdjustmentMusicVideoWorker( final Context context, final int serviceId, final int ownerId, long startTime, long elapsedMillis, MusicVideoPlay musicVideoPlay, final RadioServiceInterface radioService ) {
        super(context, serviceId, ownerId, 10802, radioService);
        this.musicVideoPlay = musicVideoPlay;
        this.startTime = startTime;
        this.elapsedMillis = elapsedMillis;
    }

    @Override
    public void doWork2() {
        StoreTransport.Proxy.getInstance().adjustment(getOwnerId(), null, buildTrackPlayList())
                            .subscribeOn(getScheduler())
                            .subscribe(new BaseSubscriber<ResponseModel>(getOwnerId(), getRequestType(), this));
    }

    private TrackPlayList buildTrackPlayList() {
        TrackPlay trackPlay = new TrackPlay();
        // The music video id fills the track id field.
        trackPlay.setTrackId(musicVideoPlay.getMvId());
        trackPlay.setStationId(null);
        trackPlay.setSettlementExt(musicVideoPlay.getSettlementExt());
        trackPlay.setCountry(MilkUtils.getCountryCode());
        trackPlay.setStartDate(ConvertSystemTime.formatGmtTime(startTime));
        // The end date is the server time at build time, so a delayed doWork2 widens the reported
        // span while elapsedMillis stays fixed.
        trackPlay.setEndDate(ConvertSystemTime.getCurrentServerTimeText());
        trackPlay.setPlayedFromType(null);

        // 01 : foreground play
        trackPlay.setPlayType("01");
        trackPlay.setUserTier(null);
        // Needs a signed-in user with user info; a null getUserInfo() throws here.
        trackPlay.setOrderId(SamsungLogin.getInstance().getUserInfo().getOrderId());
        AdjustmentEvent adjustmentEvent = new AdjustmentEvent();
        // 07 : Music Video play
        adjustmentEvent.setEventType("07");
        // This reads the same clock as the end date but in a separate call, so the two strings can
        // differ slightly.
        adjustmentEvent.setEventDate(ConvertSystemTime.getCurrentServerTimeText());
        adjustmentEvent.setMillisElapsed(elapsedMillis);
        ArrayList<AdjustmentEvent> events = new ArrayList<AdjustmentEvent>();
        events.add(adjustmentEvent);
        trackPlay.setEvents(events);
        List<TrackPlay> playList = new ArrayList<TrackPlay>();
        playList.add(trackPlay);

        // There is always exactly one play and one event in the request.
        return new TrackPlayList(playList);
    }

    @Override
    public String getWorkerName() {
        return AdjustmentMusicVideoWorker.class.getSimpleName();
    }

    @Override
    public void onApiHandled( final int requestId, final int requestType, final int responseType, final ResponseModel result, int errorCode ) {
        MLog.debug(getWorkerName(), "onApiHandled", "requestId : " + requestId + " requestType : " + requestType + " responseType : " + responseType);

        // Only 0 counts as success; any other value is logged as a warning but still forwarded.
        switch (responseType) {
            case 0:
                break;
            default:
                MLog.warn(getWorkerName(), "onApiHandled", "Unknown type : " + responseType );
                break;
        }

        sendResponse(responseType, result);
    }
}
