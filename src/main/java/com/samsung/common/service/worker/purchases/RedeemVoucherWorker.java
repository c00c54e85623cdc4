/*
 * Redeems a voucher with the store and then refreshes the voucher list. doWork2 sends the
 * voucher's id, code, product, pricing and type codes, plus the channel id and the SIM's MCC and
 * MNC, on an io thread. onApiHandled acts only on response code 10214: success forwards the reply
 * and calls getVoucher(0) on the service, failure sends a null model with errCode, and cancel or
 * time-out are only logged.
 */
package com.samsung.common.service.worker.purchases;

import android.content.Context;
import android.os.RemoteException;

import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.purchase.Voucher;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkTelephonyManager;
import com.samsung.common.util.MilkUtils;
import com.samsung.radio.MilkApplication;

import rx.schedulers.Schedulers;

public class RedeemVoucherWorker extends BaseWorker<ResponseModel> {
    /**
     * Source of every voucher value sent; doWork2 reads it directly, so it must not be null.
     */
    private Voucher voucher;

    public RedeemVoucherWorker(Context context, int callbackId, int ownerId,
            RadioServiceInterface radioService, Voucher voucher) {
        super(context, callbackId, ownerId, 10214, radioService);
        this.voucher = voucher;
    }

    @Override
    public void doWork2() {
        MLog.debug("RedeemVoucherWorker", "doWork", "is called");

        // MCC and MNC are read from the SIM each time the request is made, not when the worker is
        // built.
        StoreTransport.Proxy.getInstance().redeemVoucher(ownerId, null,
                    MilkUtils.getChannelId(), voucher.getVoucherId(),
                    voucher.getVoucherCode(), voucher.getProductId(),
                    voucher.getPricingTypeCode(), voucher.getCuTypeCode(),
                    MilkTelephonyManager.getInstance(MilkApplication.getContext()).getMccFromSim(),
                    MilkTelephonyManager.getInstance(MilkApplication.getContext()).getMncFromSim()
                ).subscribeOn(Schedulers.io()).subscribe(new BaseSubscriber<ResponseModel>(
                        ownerId, this.requestType, this));
    }

    @Override
    public String getWorkerName() {
        return "RedeemVoucherWorker";
    }

    @Override
    public void onApiCalled(int token, int reqType) {
        MLog.debug("RedeemVoucherWorker", "onApiCalled", "requestType : " + reqType);
    }

    @Override
    public void onApiHandled(int token, int rspCode, int reqType,
            ResponseModel resItem, int errCode) {
        MLog.info("RedeemVoucherWorker", "onApiHandled", "onApiHandled is called ");

        // 10214 matches the request type given to the base class; any other code is dropped
        // without sending a response.
        switch (rspCode) {

            case 10214:
                switch (reqType) {
                    case 0:
                        MLog.info("RedeemVoucherWorker", "REDEEM_VOUCHER", "Request Succeed ");
                        // The response goes out before the voucher refresh, so a RemoteException
                        // from getVoucher cannot hold back the success; it is only printed.
                        sendResponse(reqType, resItem, new Object[0]);
                        try {
                            radioService.getService().getVoucher(0);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                        break;
                    // Cancel (2) and time-out (3) send no response to the caller, only a log line.
                    case 2:
                        MLog.info("RedeemVoucherWorker", "REGISTER_VOUCHER", "Request Canceled ");
                        break;

                    case 1:
                        // The error code is passed as the single extra argument, with no model.
                        sendResponse(reqType, null, new Object[] {
                            errCode
                        });
                        break;

                    case 3:
                        MLog.error("RedeemVoucherWorker", "REGISTER_VOUCHER", " Response time out");
                        break;

                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
