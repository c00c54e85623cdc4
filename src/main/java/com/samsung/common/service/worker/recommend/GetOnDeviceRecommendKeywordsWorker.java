/*
 * Asks the store transport for recommended search keywords that match a typed keyword and relays
 * them through sendResponse. An empty keyword gets a delayed failure with no network call.
 * Otherwise the BaseSubscriber routes the server reply into onApiHandled, which maps a null
 * success body to a failure and logs each keyword of a real one.
 */
package com.samsung.common.service.worker.recommend;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.common.model.recommend.OnDeviceRecommendKeywordsResponseModel;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

public class GetOnDeviceRecommendKeywordsWorker extends BaseWorker<OnDeviceRecommendKeywordsResponseModel> {

    private String searchKeyword;

    public GetOnDeviceRecommendKeywordsWorker(Context context , int ownerId, int requestType, String searchKeyword, RadioServiceInterface serviceBinder) {
        super(context, ownerId, requestType, 20104, serviceBinder);
        this.searchKeyword = searchKeyword;
    }

    @Override
    public void doWork2() {
        // For a null or empty keyword, a new thread sleeps one second and then sends result 1 with
        // extra -99999; an interrupt only prints the trace.
        if(TextUtils.isEmpty(searchKeyword)) {
            Thread thread = new Thread() {
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch(InterruptedException ie) {
                        ie.printStackTrace();
                    }
                    MLog.debug("GetOnDeviceRecommendKeywordsWorker", "doWork", "Search Keyword is empty");
                    sendResponse(1, null, -99999);
                }
            };
            thread.start();
            return;
        }
        // Every space becomes '@' before the request, e.g. "rock ballad" is sent as "rock@ballad".
        String targetKeyword = searchKeyword.replace(" ", "@");
        MLog.debug("GetOnDeviceRecommendKeywordsWorker", "doWork", "Taget Keyword => " + targetKeyword);
        getStoreTransport().getOnDeviceRecommendSearchKeyword(ownerId, null, targetKeyword).subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber<OnDeviceRecommendKeywordsResponseModel>(ownerId, requestType, this));
    }

    @Override
    public String getWorkerName() {
        return "GetOnDeviceRecommendKeywordsWorker";
    }

    @Override
    public void onApiHandled(int ownerId, int requestType, int result, OnDeviceRecommendKeywordsResponseModel data, int extra) {
        super.onApiHandled(ownerId, requestType, result, data, extra);
        // Failures keep their extra code but drop the body; a success with a null body becomes
        // result 1 with extra -99999, so callers never get result 0 without data.
        if(result == 0) {
            if(data == null) {
                MLog.debug("GetOnDeviceRecommendKeywordsWorker", "onApiHandled", "Result is empty ");
                sendResponse(1, null, -99999);
            } else {
                MLog.debug("GetOnDeviceRecommendKeywordsWorker", "onApiHandled", "Send Result ");
                for(String keyword : data.getKeywordList()) {
                    MLog.debug("GetOnDeviceRecommendKeywordsWorker", "onApiHandled", "Recommend Keyword (" + keyword + ") ");
                }
                sendResponse(result, data);
            }
        } else {
            sendResponse(result, null, extra);
        }
    }
}
