/*
 * Fetches a page of an artist's tracks from the store API, starting at startIndex with an optional
 * sorting parameter, and returns the server's result to the caller unchanged. doWork2 builds the
 * parameter map and sends the request on the worker's scheduler. onApiHandled lets the base class
 * see the result, then responds for every result code.
 */
package com.samsung.common.service.worker.artistdetail;

import android.content.Context;

import com.samsung.common.model.artistdetail.ArtistDetailTrackInfo;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

import java.util.HashMap;
import java.util.Map;

public class GetArtistDetailTracksWorker extends BaseWorker<ArtistDetailTrackInfo> {
	private static final String TAG = GetArtistDetailTracksWorker.class.getSimpleName();
	private String artistId;
	private int startIndex;
	/**
	 * The initial "1" is always replaced by the constructor argument, null included.
	 */
	private String sorting = "1";
	
	public GetArtistDetailTracksWorker(Context context, int responseId, int ownerId, String artistId, int startIndex, String sorting,
			RadioServiceInterface radioService) {
		super(context, responseId, ownerId, 10402, radioService);
		this.artistId = artistId;
		this.startIndex = startIndex;
		this.sorting = sorting;
	}
	
	@Override
	public String getWorkerName() {
		return TAG;
	}
	
	@Override
	public void doWork2() {
		Map<String, String> map = new HashMap<String, String>();
		// A null sorting leaves the map empty, so the request carries no sorting entry; sorting
		// "1" gives the map {sorting=1}.
		if(sorting != null) {
			map.put("sorting", sorting);
		}
			
		StoreTransport.Proxy.getInstance().getArtistTracks(artistId, getOwnerId(), startIndex, map)
							.subscribeOn(getScheduler())
							.subscribe(new BaseSubscriber<ArtistDetailTrackInfo>(ownerId, requestType, this));
	}
	
	@Override
	public void onApiHandled(int ownerId, int requestType, int resultCode, ArtistDetailTrackInfo data, int error) {
        super.onApiHandled(ownerId, requestType, resultCode, data, error);
		switch (resultCode) {
		case 0:
			MLog.debug(TAG, "onApiHandled", "success");
			break;
		}
		
		// Failures are forwarded too, with whatever data arrived.
		sendResponse(resultCode, data);
	}
}
