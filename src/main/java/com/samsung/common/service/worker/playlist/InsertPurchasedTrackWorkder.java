/*
 * Records purchased tracks in the local purchased-track table by joining each purchase with its
 * matching cart item. It makes no network call: doWork2 does the whole job on the calling thread
 * and ends with a success sendResponse, and the class has no onApiHandled override. Purchases
 * without a cart item are logged and skipped.
 */
package com.samsung.common.service.worker.playlist;

import android.content.Context;

import com.samsung.common.billing.PurchasableTrack;
import com.samsung.common.model.purchase.CartItem;
import com.samsung.common.model.purchase.PurchasedTrack;
import com.samsung.common.provider.dao.CartItemDAO;
import com.samsung.common.provider.dao.PurchasedTrackDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class InsertPurchasedTrackWorkder extends BaseWorker<PurchasableTrack>{

    /**
     * Purchases to record; the product id of each one is looked up as a cart item track id.
     */
    ArrayList<PurchasableTrack> purchasableTracks;
    
    public InsertPurchasedTrackWorkder(Context context, int clientId, int msg_id,
            RadioServiceInterface cb, List<PurchasableTrack> purchasableTracks) {
        super(context, clientId, msg_id, 10211, cb);
        this.purchasableTracks = (ArrayList<PurchasableTrack>) purchasableTracks;
    }

    @Override
    public void doWork2() {
        MLog.debug("InsertPurchasedTrackWorkder", "doWork", "is called");

        ArrayList<PurchasedTrack> purchasedTracks= new ArrayList<PurchasedTrack>();
        
        for (PurchasableTrack purchasableTrack : purchasableTracks) {
            // The purchase's product id is used as the cart item's track id for this lookup.
            CartItem item = CartItemDAO.getInstance().findByTrackId(purchasableTrack.getProductId());
            if (item != null) {
                // Only the getTrackId value comes from the purchase; every other field comes from
                // the cart item.
                PurchasedTrack track =  new PurchasedTrack(
                        item.getTrackId(), //trackId
                        item.trackTitle,
                        item.thumbnailUrl,
                        item.albumId,
                        item.albumTitle,
                        item.artistName,
                        purchasableTrack.getTrackId(),
                        item.explicit                        
                        );
                MLog.debug("InsertPurchasedTrackWorkder","doWork","purchased Track : "+track.toString());
                purchasedTracks.add(track);
            } else {
                MLog.error("InsertPurchasedTrackWorkder", "doWork",
                        "cartitem is null : productid is " + purchasableTrack.getProductId());
            }
        }
        
        //Insert into PurchasedTrackDAO
        if(purchasedTracks.size() > 0 ) {
            PurchasedTrackDAO.getInstance().insertAllInTx(purchasedTracks);
        }
        
        // Success is reported even when no row was inserted.
        sendResponse(0, null);
    }

    @Override
    public String getWorkerName() {
        return "InsertPurchasedTrackWorkder";
    }
}
