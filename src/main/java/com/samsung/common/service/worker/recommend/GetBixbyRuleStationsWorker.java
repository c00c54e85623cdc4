/*
 * Requests the recommended stations tied to a rule ID and forwards the reply through sendResponse.
 * doWork2 does one of two things. It starts the radio transport call, whose BaseSubscriber reports
 * back into onApiHandled. When the rule ID is empty, it instead builds a one-station default reply
 * on its own thread. onApiHandled turns a success with no body into result 1, logs each station
 * title of a non-null body, and passes failures on with their extra code.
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

public class GetBixbyRuleStationsWorker extends BaseWorker<RecommendStationResponseModel> {

    /**
     * Rule to look up; a null or empty value switches doWork2 to the default-station path and no
     * server call is made.
     */
    private String ruleId;

    public GetBixbyRuleStationsWorker(Context context , int ownerId, int requestType, String ruleId, RadioServiceInterface serviceBinder) {
        super(context, ownerId, requestType, 229, serviceBinder);
        this.ruleId = ruleId;
    }

    @Override
    public String getWorkerName() {
        return "GetBixbyRuleStationsWorker";
    }

    @Override
    public void doWork2() {
        if(TextUtils.isEmpty(ruleId)) {
            // The default reply is sent from a new thread after a one-second sleep, so doWork2
            // returns before any response goes out; an interrupt only prints the trace and the
            // reply is still sent.
            Thread thread = new Thread() {
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch(InterruptedException ie) {
                        ie.printStackTrace();
                    }
                    MLog.debug("GetBixbyRuleStationsWorker", "doWork", "Send Default Station");

                    // The reply holds exactly one station, whose ID comes from
                    // StationResolver.getGenreTwoStationId, and it is sent with result 0 as a
                    // success.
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
        // The BaseSubscriber gets this worker, so the server reply reaches onApiHandled with the
        // same owner and request type.
        getRadioTransport().getBixbyRuleStations(ruleId, ownerId, null).subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber<RecommendStationResponseModel>(ownerId, requestType, this));
    }

    @Override
    public void onApiHandled(int ownerId, int requestType, int result, RecommendStationResponseModel data, int extra) {
        super.onApiHandled(ownerId, requestType, result, data, extra);
        MLog.debug("GetBixbyRuleStationsWorker", "onApiHandled", "RuleID ("+ ruleId + ") Response from server (" + result + ")");
        if(result == 0) {
            // A success with a null body is reported as result 1 with extra -99999 rather than as
            // a success.
            if(data == null) {
                MLog.debug("GetBixbyRuleStationsWorker", "onApiHandled", "RuleID ("+ ruleId + ") Result is empty ");
                sendResponse(1, null, -99999);
            } else {
                MLog.debug("GetBixbyRuleStationsWorker", "onApiHandled", "RuleID ("+ ruleId + ") Send Result ");
                for(RecommedStation station : data.getStationList()) {
                    MLog.debug("GetBixbyRuleStationsWorker", "onApiHandled", "RuleID ("+ ruleId + ") Recommend Bixby Station (" + station.getStationTitle() + ") ");
                }
                sendResponse(result, data);
            }
        } else {
            sendResponse(result, null, extra);
        }
    }
}
