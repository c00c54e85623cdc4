/*
 * Loads one station by id: sendRequest asks the service helper for that station, only replies of
 * request type 209 complete the load, and the reply object is cast to Station and becomes the
 * result. Releasing a station does nothing.
 */
package com.samsung.my.fragment.editstation.loader;

import android.content.Context;

import com.samsung.common.model.Station;
import com.samsung.common.service.MilkServiceHelper;

public class GetPersonalStationLoader extends BaseLoader<Station> {

    private String stationId;

    public GetPersonalStationLoader(Context ctx, MilkServiceHelper serviceHelper, String stationId) {
        super(ctx, serviceHelper);
        this.stationId = stationId;
    }

    @Override
    protected boolean isOwnRequest(int msgId, int request, Object obj) {
        // Only the request type is compared; msgId and the reply object are ignored, so any 209
        // reply ends this load.
        return request == 209;
    }

    @Override
    protected int sendRequest() {
        return serviceHelper.getPersonalStation(this, stationId);
    }

    @Override
    protected void releaseResult(Station output) {
        releaseStation(output);
    }

    @Override
    protected String getLogTag() {
        return "GetPersonalStationLoader";
    }

    /**
     * Empty hook called for both canceled and reset results.
     */
    protected void releaseStation(Station station) {

    }

    @Override
    protected Station parseResult(Object obj) {
        return parseStation(obj);
    }

    protected Station parseStation(Object obj) {
        // A null reply passes through, which makes the base loader keep its previous station.
        Station station = (Station)obj;
        return station;
    }

    @Override
    protected void onCancelRequest() {
        super.onCancelRequest();
    }


}
