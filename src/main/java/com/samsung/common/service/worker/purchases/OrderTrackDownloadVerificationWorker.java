/*
 * Asks the store to verify download of one track, then turns the reply into local cart, download
 * and purchase records. doWork2 picks the codec and bitrate and sends the request on an io thread.
 * A BaseSubscriber returns the result to onApiHandled, which on response type 0 calls
 * updateModelFromResponseModel before answering. That method makes a cart item for every returned
 * entry and a download item for each entry whose status is "00". It collects the others as
 * purchased tracks to delete, and its result decides whether the caller hears success (0) or
 * failure (1). Codec and bitrate are worked out again at handling time, not carried over from the
 * request.
 */
package com.samsung.common.service.worker.purchases;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.common.model.purchase.CartItem;
import com.samsung.common.model.purchase.DownloadItem;
import com.samsung.common.model.purchase.PurchasedTrack;
import com.samsung.common.model.purchase.RequestItem;
import com.samsung.common.model.purchase.TrackDownloadVerification;
import com.samsung.common.model.purchase.TrackDownloadVerificationArtist;
import com.samsung.common.model.purchase.TrackDownloadVerificationInfo;
import com.samsung.common.provider.dao.CartItemDAO;
import com.samsung.common.provider.dao.DownloadItemDAO;
import com.samsung.common.provider.dao.PurchasedTrackDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

/**
 * Track Download Verification worker
 */
public class OrderTrackDownloadVerificationWorker extends BaseWorker<TrackDownloadVerificationInfo> {
    /**
     * Used both as the log tag and as the worker name.
     */
    public static final String TAG = OrderTrackDownloadVerificationWorker.class.getSimpleName();

    /** Input request parameters */
    private String trackId;
    /** True for the cart's check: only the cart keeps the checked songs as its rows. */
    private boolean toCart;

    /**
     * The 10204 given to the base class is the same value doWork2 hands to BaseSubscriber for this
     * call.
     */
    public OrderTrackDownloadVerificationWorker(Context context, int callbackId, int ownerId,
            RadioServiceInterface radioService, String trackId, boolean toCart) {
        super(context, callbackId, ownerId, 10204, radioService);
        this.trackId = trackId;
        this.toCart = toCart;
    }

    @Override
    public void doWork2() {
        MLog.debug(TAG, "doWork", "is called");

        // Builds an "@"-separated id list; it starts empty and takes at most one id, so trackId
        // "123" gives "123", and a null or empty trackId gives "".
        String trackIds = "";
        if (!TextUtils.isEmpty(trackId)) {
            if (!TextUtils.isEmpty(trackIds)) {
                trackIds += "@";
            }
            trackIds += trackId;
        }

        // A codec or bitrate the request model does not support falls back to its default; the
        // same check is repeated in updateModelFromResponseModel.
        String codec = MilkUtils.getDownloadCodec();
        if (!RequestItem.isSupportedCodec(codec)) {
            codec = RequestItem.DEFAULT_FILE_EXT;
        }

        String bitrate = String.valueOf(MilkUtils.getDownloadBitrate());
        if (!RequestItem.isSupportedBitrate(bitrate)) {
            bitrate = RequestItem.DEFAULT_BITRATE;
        }

        // The request runs on an io scheduler thread; its outcome comes back to onApiHandled
        // through the subscriber, tagged with this owner and 10204.
        getStoreTransport()
                .getOrderTrackDownloadVerification(ownerId, bitrate, codec, null, trackIds)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<TrackDownloadVerificationInfo>(getOwnerId(), 10204,
                        this));
    }

    @Override
    public String getWorkerName() {
        return TAG;
    }

    @Override
    public void onApiCalled(int apiType, int failReason) {
        MLog.debug(TAG, "onApiCalled", "requestType : " + failReason);
    }

    @Override
    public void onApiHandled(int apiType, int requestType, int responseType, TrackDownloadVerificationInfo model,
            int errCode) {
        MLog.debug(getWorkerName(), "onApiHandled", "requestId : " + apiType + " requestType : " + requestType
                + " responseType : " + responseType);

        // Only response type 0 gets special handling; any other type is passed on unchanged along
        // with errCode.
        switch (responseType) {
            case 0:
                // Local tables are updated before the reply is sent; if no downloadable track came
                // back, the reply becomes failure type 1 but still carries the model.
                if (!updateModelFromResponseModel(model)) {
                    // In case of handled failure request
                    responseType = 1;
                }
                sendResponse(responseType, model, new Object[1]);
                break;
            default:
                MLog.warn(getWorkerName(), "onApiHandled", "Unknown type : " + responseType);
                sendResponse(responseType, model, errCode);
                break;
        }
    }

    private boolean updateModelFromResponseModel(TrackDownloadVerificationInfo responseModel) {
        // A null reply writes nothing and turns into a failure response.
        if (responseModel == null) {
            MLog.error(TAG, "updateModelFromResponseModel", "Error!, responseModel is null");
            return false;
        }

        String codec = MilkUtils.getDownloadCodec();
        if (!RequestItem.isSupportedCodec(codec)) {
            codec = RequestItem.DEFAULT_FILE_EXT;
        }

        String bitrate = String.valueOf(MilkUtils.getDownloadBitrate());
        if (!RequestItem.isSupportedBitrate(bitrate)) {
            bitrate = RequestItem.DEFAULT_BITRATE;
        }

        List<CartItem> cartItemList = new ArrayList<>();
        List<DownloadItem> downloadItemList = new ArrayList<>();
        List<PurchasedTrack> failedAddingList = new ArrayList<>();

        List<TrackDownloadVerification> trackDownloadVerificationList = responseModel.getTrackDownloadVerificationList();
        for (TrackDownloadVerification download : trackDownloadVerificationList) {
            // With no artists the name stays "Various"; otherwise names are joined, so ["A", "B"]
            // gives "A, B".
            String artistName = "Various";
            List<TrackDownloadVerificationArtist> artistList = download.getArtistList();
            if (artistList != null && artistList.size() > 0) {
                List<String> artists = new ArrayList<>();
                for (TrackDownloadVerificationArtist artist : artistList) {
                    artists.add(artist.getArtistName());
                }
                artistName = TextUtils.join(", ", artists);
            }

            int trackNo = 0;

            // A non-numeric or null track number keeps trackNo at 0 and only logs a warning; "07"
            // parses to 7.
            try {
                trackNo = Integer.parseInt(download.getTrackNo());
            } catch (NumberFormatException e) {
                MLog.warn(TAG, "updateModelFromResponseModel", e.getMessage());
            }

            RequestItem item = DownloadItem.makeRequest(
                    /**trackId */ download.getTrackId(),
                    /**artUrl */ download.getAlbumArtUrl(),
                    /**title */ download.getTrackTitle(),
                    /**artist */ artistName,
                    /**album */ download.getAlbumTitle(),
                    /**albumId */ download.getAlbumId(),
                    /**trackNo */ trackNo,
                    /**explicit */ download.getExplicit());

            String statusCode = download.getStatusCode();
            // Every entry gets a cart item, whatever its status, carrying its status code, expiry
            // time, price and the chosen codec and bitrate.
            CartItem cartItem = CartItem.makeCartItem(item, statusCode, download.getDownloadExpiredTime(), download.getPaymentPrice());
            cartItem.fileExt = codec;
            cartItem.bitrate = bitrate;
            cartItemList.add(cartItem);
            // Any status other than "00", null included, adds the track to the failed list and
            // skips making a download item for it.
            if (!"00".equals(statusCode)) {
                PurchasedTrack purchasedTrack = new PurchasedTrack(
                        /**trackId */ download.getTrackId(),
                        /**trackTitle */ download.getTrackTitle(),
                        /**albumArtUrl */ download.getAlbumArtUrl(),
                        /**albumId */ download.getAlbumId(),
                        /**albumTitle */ download.getAlbumTitle(),
                        /**trackArtist */ artistName,
                        /**contentId */ null,
                        /**userId */ 0);

                failedAddingList.add(purchasedTrack);
                continue;
            }

            // A new download item starts with zero id and byte counts and no path, URL or key;
            // fileExt passed as null is then set to the chosen codec.
            DownloadItem downloadItem = DownloadItem.makeDownloadItem(
                    /**requestItem */ item,
                    /**downloadId */ 0L,
                    /**downloadedBytes */ 0L,
                    /**fileExt */ null,
                    /**filePath */ null,
                    /**totalBytes */ 0L,
                    /**fileUrl */ null,
                    /**encKey */ null);

            downloadItem.fileExt = codec;
            downloadItem.bitrate = bitrate;

            downloadItemList.add(downloadItem);
        }

        MLog.debug(TAG, "download item count", " : " + downloadItemList.size());
        MLog.error(TAG, "fail to get download item count", " : " + failedAddingList.size());

        // Cart rows are written only for the cart's check, while download rows are written
        // whenever at least one track passed.
        if (toCart) {
            CartItemDAO.getInstance().insertAllInTx(cartItemList);
        }
        if (downloadItemList.size() > 0) {
            DownloadItemDAO.getInstance().insertAllInTx(downloadItemList);
        }

        // Failed tracks are removed from the purchased-track table through records built just for
        // this, with null contentId and userId 0.
        if (failedAddingList.size() > 0) {
            PurchasedTrackDAO.getInstance().deleteAll(failedAddingList);
        }

        // True when at least one entry had status "00": three entries with one "00" give true, and
        // all failing gives false.
        return (downloadItemList.size() > 0);
    }

}
