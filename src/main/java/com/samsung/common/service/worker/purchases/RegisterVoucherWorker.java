/*
 * Registers a voucher code with the store and then refreshes the voucher list. doWork2 sends the
 * code with the channel id on an io thread, and results come back through BaseSubscriber to
 * onApiHandled, which acts only on response code 10213. Success forwards the reply, then calls
 * getVoucher(0) on the service; failure sends a null model with errCode; cancel and time-out are
 * only logged.
 */
package com.samsung.common.service.worker.purchases;

import android.content.Context;
import android.os.RemoteException;

import com.samsung.common.model.ResponseModel;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;

import rx.schedulers.Schedulers;

public class RegisterVoucherWorker extends BaseWorker<ResponseModel> {
    /**
     * The code as given by the caller; it is sent as is, with no check here.
     */
    private String voucherCode;

    public RegisterVoucherWorker(Context context, int callbackId, int ownerId,
            RadioServiceInterface radioService, String voucherCode) {
        super(context, callbackId, ownerId, 10213, radioService);
        this.voucherCode = voucherCode;
    }

    @Override
    public void doWork2() {
        MLog.debug("RegisterVoucherWorker", "doWork", "is called");

        StoreTransport.Proxy.getInstance()
                .registerVoucher(ownerId, null,
                        MilkUtils.getChannelId(), voucherCode)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseModel>(ownerId, requestType, this));
    }

    @Override
    public String getWorkerName() {
        return "RegisterVoucherWorker";
    }

    @Override
    public void onApiCalled(int token, int reqType) {
        MLog.debug("RegisterVoucherWorker", "onApiCalled", "requestType : " + reqType);
    }

    @Override
    public void onApiHandled(int token, int rspCode, int reqType,
            ResponseModel resItem, int errCode) {
        MLog.info("RegisterVoucherWorker", "onApiHandled", "onApiHandled is called ");

        // 10213 matches the request type given to the base class; other codes produce no response.
        switch (rspCode) {

            case 10213:
                switch (reqType) {
                    case 0:
                        MLog.info("RegisterVoucherWorker", "REGISTER_VOUCHER", "Request Succeed ");
                        // Reply first, refresh second: a RemoteException from getVoucher is
                        // printed and does not affect the success already sent.
                        sendResponse(reqType, resItem, new Object[0]);
                        try {
                            radioService.getService().getVoucher(0);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                        break;
                    // Cancel (2) and time-out (3) are logged without notifying the caller.
                    case 2:
                        MLog.info("RegisterVoucherWorker", "REGISTER_VOUCHER", "Request Canceled ");
                        break;

                    case 1:
                        // Failure carries errCode as the only extra argument and no model.
                        sendResponse(reqType, null, new Object[] {
                            errCode
                        });
                        break;

                    case 3:
                        MLog.error("RegisterVoucherWorker", "REGISTER_VOUCHER", " Response time out");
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
