/*
 * Makes the given station the single deep-link station in the my-station table. On a background
 * thread it deletes the station stored under the deep-link preference key, inserts the new station
 * and stores the new id under that key, then replies with result 0 plus tag and notifyListener.
 * The old id must be read and deleted before the preference is overwritten, or the old station
 * would stay in the table.
 */
package com.samsung.common.service.worker.mystation;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.common.model.Station;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.dao.MyStationDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.worker.BaseWorker;

public class ReplaceDeepLinkStationWorker extends BaseWorker {
    private Station station;
    private String tag;
    /**
     * tag and notifyListener are not used by this worker; they are passed unchanged to
     * sendResponse.
     */
    private boolean notifyListener;

    public ReplaceDeepLinkStationWorker(Context context, int ownerId, int requestId, Station station,
                                        String tag, boolean notifyListener, RadioServiceInterface iface) {
        // Request type 224; this worker makes no server request and replies itself.
        super(context, ownerId, requestId, 224, iface);
        this.station = station;
        this.tag = tag;
        this.notifyListener = notifyListener;
    }

    @Override
    public void doWork2() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String deepLinkStationId = Pref.getString("com.samsung.radio.fragment.deep_link_station_id", null);
                // With no stored deep-link id there is nothing to delete, and the new station is
                // simply inserted.
                if(!TextUtils.isEmpty(deepLinkStationId)){
                    String stationsIdList[] = {deepLinkStationId};
                    MyStationDAO.getInstance().deleteStations(stationsIdList);
                }
                MyStationDAO.getInstance().insertStation(station, true);
                Pref.putString("com.samsung.radio.fragment.deep_link_station_id", station.getStationId());
                // The reply is result 0 whenever this line is reached; the DAO results are not
                // checked.
                sendResponse(0, station, tag, notifyListener);
            }
        }).start();
    }

    @Override
    public String getWorkerName() {
        return ReplaceDeepLinkStationWorker.class.getSimpleName();
    }
}
