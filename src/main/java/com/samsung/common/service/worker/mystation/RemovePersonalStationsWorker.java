/*
 * Removes personal stations from the local my-station table, telling the server first when the
 * user is logged in. Device users (no user info or type "-1") get a background thread that deletes
 * locally and replies. For other users the joined ids go to the server, and onApiHandled deletes
 * locally only on server success. On success the reply carries the removed id list.
 * removeStationsFromDb also clears the stored deep-link id when it is one of the removed ids.
 */
package com.samsung.common.service.worker.mystation;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.UserInfo;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.dao.MyStationDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

import java.util.List;

public class RemovePersonalStationsWorker extends BaseWorker<ResponseModel> {

    /**
     * Ids to remove. They are sent back to the caller as the extra value of a success response.
     */
    private List<String> stationIds;

    /**
     * Constructor
     *
     * @param context Context
     * @param ownerId Owner ID
     * @param requestId Request ID (Request ID for response)
     * @param stationIds Station IDs to be removed
     * @param iface RadioServiceInterface
     */
    public RemovePersonalStationsWorker(Context context, int ownerId,
                                        int requestId, List<String> stationIds, RadioServiceInterface iface) {
        // Request type 213 is passed back to onApiHandled through the subscriber.
        super(context, ownerId, requestId, 213, iface);
        this.stationIds = stationIds;
    }

    @Override
    public String getWorkerName() {
        return RemovePersonalStationsWorker.class.getSimpleName();
    }

    @Override
    public void doWork2() {
        final UserInfo userInfo = SamsungLogin.getInstance().getUserInfo();
        if (userInfo == null || TextUtils.equals("-1", userInfo.getUserType())) {
            // Device User
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    boolean result = removeStationsFromDb();
                    if (result) {
                        // The success response carries the removed id list as its third argument.
                        sendResponse(0, null, stationIds);
                    } else {
                        sendResponse(1, null, -99999);
                    }
                }
            }).start();
        } else {
            // Samsung Account User
            getRadioTransport()
                    .removePersonalStation(this.ownerId, null, joinStrings(stationIds))
                    .subscribeOn(getScheduler())
                    .subscribe(new BaseSubscriber<>(this.ownerId, this.requestType, this));
        }
    }

    @Override
    public void onApiHandled(int requestId, int requestType, int result, ResponseModel obj, int errorCode) {
        super.onApiHandled(requestId, requestType, result, obj,errorCode);
        MLog.debug("RemovePersonalStationsWorker", "onApiHandled",
                "Result of request " + requestId +" to remove personal station: "+result);
        if (result == 0) {
            // The local delete runs only after the server reported success.
            boolean deleted = removeStationsFromDb();
            if(deleted){
                sendResponse(0, null, stationIds);
            }else{
                // If no local row was deleted, the caller gets result 1 with the error code
                // received in this callback.
                sendResponse(1, null, errorCode);
            }
        } else {
            sendResponse(result, null, errorCode);
        }
    }

    /**
     * Removes stations from DB.
     *
     * @return True if succeeded, otherwise false
     */
    private boolean removeStationsFromDb() {
        // The array is sized to the list and filled in the same order.
        String[] stationsIdList = new String[stationIds.size()];
        String deepLinkStationId = Pref.getString("com.samsung.radio.fragment.deep_link_station_id", null);
        int i = 0;
        for (String stationId : stationIds) {
            // Clearing the stored deep-link id stops deep-link checks from matching a removed
            // station.
            if (TextUtils.equals(deepLinkStationId, stationId)) {
                Pref.remove("com.samsung.radio.fragment.deep_link_station_id");
            }
            stationsIdList[i] = stationId;
            i++;
        }

        int countOfDeleted = MyStationDAO.getInstance().deleteStations(stationsIdList);
        // The result is true only when at least one row was deleted; an empty id list gives false.
        return countOfDeleted > 0;
    }
}
