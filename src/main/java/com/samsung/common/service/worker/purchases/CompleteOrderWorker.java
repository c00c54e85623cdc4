/*
 * Posts a completed order's data to a given order URL through the download transport. When the
 * server accepts it, the worker asks the radio service to sign the account in again. The URL and
 * data come in through the constructor and are used once in doWork2. The subscriber reports to
 * onApiHandled, which triggers the login only for a successful result of the expected request type
 * and always forwards the outcome with its error code.
 */
package com.samsung.common.service.worker.purchases;

import android.content.Context;
import android.os.RemoteException;

import com.samsung.common.model.ResponseModel;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.DownloadTransport;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;
import com.samsung.radio.constant.RadioConstants;

public class CompleteOrderWorker extends BaseWorker<ResponseModel> implements RadioConstants{
    
    private static final String TAG = "CompleteOrderWorker";

    private String mOrderUrl;
    private String mOrderData;
    
    public CompleteOrderWorker(Context context, int ownerId, int serviceId,
            RadioServiceInterface radioService, String orderUrl,
            String orderData) {
        super(context, ownerId, serviceId, 10218, radioService);
        
        this.mOrderUrl = orderUrl;
        this.mOrderData = orderData;
        
        MLog.debug(TAG, "CompleteOrderWorker", "url : " + mOrderUrl);
        MLog.debug(TAG, "CompleteOrderWorker", "data : " + mOrderData);
    }
    
    @Override
    public void doWork2() {
        MLog.debug(TAG, "doWork", "CompleteOrderWorker");

        // Unlike the store-transport workers, this call goes through the download transport proxy,
        // and the caller-supplied URL is the target.
        DownloadTransport.Proxy.getInstance().completeOrder(mOrderUrl, mOrderData)
                               .subscribeOn(getScheduler())
                               .subscribe(new BaseSubscriber<>(ownerId, requestType, this));
    }

    @Override
    public String getWorkerName() {
        return TAG;
    } 
    
    @Override
    public void onApiHandled(int reqId, int reqType, int responseType, ResponseModel messageBody, int errorCode) {
        super.onApiHandled(reqId, reqType, responseType, messageBody, errorCode);
        
        if (responseType == 0) {
            switch (reqType) {
            // 10218 is the same code the constructor hands to the base class. Any other request
            // type that reaches this handler is only logged.
            case 10218 :
                MLog.debug(TAG, "onApiHandled", "complteOrder success. try sign in again");
                try {
                    // The login request crosses a service boundary. A RemoteException is printed
                    // and swallowed, so the response below is still sent.
                    this.radioService.getService().requestAccountLogin(-1, null, true, true);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;

            default:
                MLog.error(TAG, "onApiHandled", "unexpect req type : " + reqType);
                break;
            }
        } else {
            MLog.error(TAG, "onApiHandled", "COMPLETE_ORDER error code : " + errorCode);
        }

        // Sent on every path, success or failure, and it carries the error code so the caller can
        // tell the outcomes apart.
        sendResponseWithCode(responseType, errorCode, messageBody);
    }
    
}
