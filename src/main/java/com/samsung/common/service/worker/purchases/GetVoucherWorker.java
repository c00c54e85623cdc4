/*
 * Fetches the user's vouchers from the store and merges them into the local voucher table. doWork2
 * sends the request on RxJava's I/O scheduler. For request type 10212 and a successful response,
 * onApiHandled passes the list to saveVouchers and forwards the whole VoucherList only when that
 * method returns true. Cancel and time-out results are logged, and nothing is sent.
 */
package com.samsung.common.service.worker.purchases;

import android.content.Context;

import com.samsung.common.model.purchase.Voucher;
import com.samsung.common.model.purchase.VoucherList;
import com.samsung.common.provider.dao.VoucherDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;

import java.util.ArrayList;

import rx.schedulers.Schedulers;

public class GetVoucherWorker extends BaseWorker<VoucherList> {

    private static final String TAG = "GetVoucherWorker";

    public GetVoucherWorker(Context context, int ownerId, int serviceId, RadioServiceInterface radioService) {
        super(context, ownerId, serviceId, 10212, radioService);
    }

    @Override
    public void doWork2() {
        MLog.debug(TAG, "doWork", "is called");
        
        StoreTransport.Proxy.getInstance().getVoucher(ownerId,
                                       null,
                                       MilkUtils.getChannelId())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseSubscriber<>(ownerId, requestType, this));
    }

    @Override
    public String getWorkerName() {
        return TAG;
    }

    @Override
    public void onApiCalled(int reqId, int reqType) {
        MLog.debug(TAG, "onApiCalled", "requestType : " + reqType);
    }

    @Override
    public void onApiHandled(int reqId, int reqType, int responseType, VoucherList messageBody, int errorCode) {
        MLog.info(TAG, "onApiHandled", "onApiHandled is called ");

        switch (reqType) {
            case 10212:

                switch (responseType) {
                    case 0:
                        MLog.info(TAG, "GET_VOUCHER", "Request Succeed ");
                        // The response goes out only if saveVouchers returns true; that return
                        // value is its needCleanup flag.
                        if (saveVouchers(messageBody.getList())) {
                                sendResponse(responseType, messageBody);
                        }
                        break;
                    case 2:
                        MLog.info(TAG, "GET_VOUCHER", "Request Canceled ");
                        break;
                    case 3:
                        MLog.error(TAG, "GET_VOUCHER", " Response time out");
                        break;
                    default:
                        break;
                }
        }
    }
    
    /**
     * Synchronized on this worker instance, so the delete and insert steps of one save are not
     * interleaved with another save on the same instance.
     */
    private synchronized boolean saveVouchers(ArrayList<Voucher> voucherList) {
        // Returned as the signal that lets onApiHandled forward the voucher list. It starts false,
        // and the save steps below leave it as it is.
        boolean needCleanup = false;

        // An empty list clears the table. Otherwise rows missing from the list are deleted and the
        // rest are inserted or updated in one transaction. Example: stored V1 and V2, received V2
        // and V3, leaves V2 and V3.
        if (voucherList.size() == 0) {
            VoucherDAO.getInstance().deleteAllRows();
        } else {
            VoucherDAO.getInstance().deleteAllNotIn(voucherList);
            VoucherDAO.getInstance().insertOrUpdateAllInTx(voucherList);
        }

        return needCleanup;
    }

}
