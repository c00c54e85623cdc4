/*
 * Fetches album details for one album id from the store server and returns them to the requester.
 * Before doing so, it marks the album as a favorite when the local favorites table lists it.
 */
package com.samsung.common.service.worker;

import android.content.Context;

import com.samsung.common.model.Album;
import com.samsung.common.model.AlbumInfo;
import com.samsung.common.provider.dao.FavoriteAlbumListDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.util.MLog;

public class GetAlbumInfoWorker extends BaseWorker<AlbumInfo> {

	private String albumId;

	public GetAlbumInfoWorker(Context context, int serviceId, int ownerId,
								String albumId, RadioServiceInterface radioService) {
		super(context, serviceId, ownerId, 10301, radioService);
		this.albumId = albumId;
	}

	@Override
	public void doWork2() {
		// The subscriber is given 10301, the same request type passed to the constructor.
		getStoreTransport().getAlbumInfo(albumId, getOwnerId(), null)
				.subscribeOn(getScheduler())
				.subscribe(new BaseSubscriber<AlbumInfo>(getOwnerId(), 10301, this));
	}

	@Override
	public void onApiHandled(int requestId, int requestType, int responseType, AlbumInfo result, int responseResultCode) {
		super.onApiHandled(requestId, requestType, responseType, result, responseResultCode);

		switch (responseType) {
			case 0:
				Album album = result.getAlbumInfo();

				// The local check runs only for a non-null album when isLoggedIn() is true. It can
				// only set Y, so a favorite flag sent by the server is never cleared here.
				if (album != null && isLoggedIn()) {
					boolean isFav = FavoriteAlbumListDAO.getInstance().isFavorite(album.getAlbumId());
					MLog.debug(getWorkerName(), "onApiHandled", "device user so update fav info from db. fav - " + isFav);
					if (isFav) {
						album.setFavoriteYn("Y");
					}
				}

				break;

			default:
				break;
		}

		// This runs for every response type, so failures are passed on to the requester as well.
		sendResponse(responseType, result);
	}

	@Override
	public String getWorkerName() {
		return GetAlbumInfoWorker.class.getSimpleName();
	}
}
