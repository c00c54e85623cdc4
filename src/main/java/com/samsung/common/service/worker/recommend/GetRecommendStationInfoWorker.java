/*
 * Fetches recommended stations for a given station ID and relays them through sendResponse.
 * doWork2 either issues the radio transport call, whose BaseSubscriber calls back into
 * onApiHandled, or answers with a single default station from a background thread. onApiHandled
 * converts a null success body into result 1, logs each returned station title, and forwards
 * failures with their extra code.
 */
package com.samsung.common.service.worker.recommend;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.common.model.recommend.RecommedStation;
import com.samsung.common.model.recommend.RecommendStationResponseModel;
import com.samsung.common.provider.resolver.StationResolver;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class GetRecommendStationInfoWorker extends BaseWorker<RecommendStationResponseModel> {

    private String stationId;

    public GetRecommendStationInfoWorker(Context context , int ownerId, int requestType, String stationId, RadioServiceInterface serviceBinder) {
        super(context, ownerId, requestType, 228, serviceBinder);
        this.stationId = stationId;
    }

    @Override
    public void doWork2() {
        // A null or empty ID and the exact string "00000" both take the default path; any other
        // value, including other zero strings such as "0000", goes to the server.
        if(TextUtils.isEmpty(stationId) || TextUtils.equals(stationId, "00000")) {
            // The default reply waits one second on a new thread, so doWork2 returns first; an
            // interrupt only prints the trace and the reply still follows.
            Thread thread = new Thread() {
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch(InterruptedException ie) {
                        ie.printStackTrace();
                    }
                    MLog.debug("GetRecommendStationInfoWorker", "doWork", "Send Default Station");

                    // Exactly one station, with the ID from StationResolver.getGenreTwoStationId,
                    // is sent as a result-0 success.
                    String defaultStationId = StationResolver.getGenreTwoStationId(getContext().getApplicationContext());
                    List<RecommedStation> recommedStationlist = new ArrayList<>();
                    recommedStationlist.add( new RecommedStation(defaultStationId) );
                    RecommendStationResponseModel responseModel = new RecommendStationResponseModel(recommedStationlist);
                    sendResponse(0, responseModel);
                }
            };
            thread.start();
            return;
        }
        // The subscriber carries this worker, so the reply comes back through onApiHandled under
        // the same owner and request type.
        getRadioTransport().getRecommendStationInfo(stationId, ownerId, null).subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber<RecommendStationResponseModel>(ownerId, requestType, this));
    }

    @Override
    public String getWorkerName() {
        return "GetRecommendStationInfoWorker";
    }

    @Override
    public void onApiHandled(int ownerId, int requestType, int result, RecommendStationResponseModel data, int extra) {
        super.onApiHandled(ownerId, requestType, result, data, extra);
        MLog.debug("GetRecommendStationInfoWorker", "onApiHandled", "Response from server (" + result + ")");
        if(result == 0) {
            // A success with a null body is turned into result 1 with extra -99999.
            if(data == null) {
                MLog.debug("GetRecommendStationInfoWorker", "onApiHandled", "Result is empty ");
                sendResponse(1, null, -99999);
            } else {
                MLog.debug("GetRecommendStationInfoWorker", "onApiHandled", "Send Result ");
                for(RecommedStation station : data.getStationList()) {
                    MLog.debug("GetRecommendStationInfoWorker", "onApiHandled", "Recommend Station (" + station.getStationTitle() + ") ");
                }
                sendResponse(result, data);
            }
        } else {
            sendResponse(result, null, extra);
        }
    }
}
