/*
 * Checks the signed-in user's subscription state with the server and forces a new account login
 * when it no longer matches what is stored locally. doWork2 sends the request only when the
 * network is up and the user is not a guest; in the other cases it only logs. onApiHandled
 * compares the server's order id, then the downloadable flag, with the cached user info. When one
 * differs, it asks the service to run the account login again. This class calls sendResponse
 * nowhere.
 */
package com.samsung.common.service.worker.account;

import android.content.Context;
import android.os.RemoteException;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.model.CheckSubscriptionUser;
import com.samsung.common.service.MilkService;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.constant.RadioConstants;

import rx.Observable;
import rx.schedulers.Schedulers;

public class CheckSubscriptionUserWorker extends BaseWorker<CheckSubscriptionUser> implements RadioConstants {

	public CheckSubscriptionUserWorker(Context context, int responseId, int ownerId, RadioServiceInterface radioService) {
		// Request type 17 marks this check's results in the base callbacks.
		super(context, responseId, ownerId, 17, radioService);
	}

	@Override
	public String getWorkerName() {
		return "CheckSubscriptionUserWorker";
	}

	@Override
	public void doWork2() {
	    if (NetworkUtils.isNetworkAvailable()) {     
    		// Guest users get no request at all, so onApiHandled is never reached for them.
    		if(SamsungLogin.getInstance().isGuest()) {
    			MLog.debug("CheckSubscriptionUserWorker", "doWork", "CheckSubscriptionUserWorker - device user");
    		}else {
    			MLog.debug("CheckSubscriptionUserWorker", "doWork", "CheckSubscriptionUserWorker");
    			Observable<CheckSubscriptionUser> observable = getRadioTransport().checkSubscriptionUser(ownerId, null);
    			observable.subscribeOn(Schedulers.io()).subscribe(
    					new BaseSubscriber<CheckSubscriptionUser>(getOwnerId(), requestType, this));
    		}
	    } else {
            MLog.error("CheckSubscriptionUserWorker", "doWork", "network is disconnected. please check network state!!"); 
        }
	}

	@Override
	public void onApiCalled(int ownerId, int requestId) {
		super.onApiCalled(ownerId, requestId);
	}

	@Override
	public void onApiHandled(int ownerId, int requestType, int resultCode, CheckSubscriptionUser data, int error) {
		super.onApiHandled(ownerId, requestType, resultCode, data, error);
		// A failed call or an empty payload leaves the cached login as it is.
		if (resultCode == 0 && data != null) {

			boolean doSigninAgain = false;
			
			//compare with old info, if there is a difference, request signin again
			//server order id
			if(SamsungLogin.getInstance().getUserInfo().getOrderId() != null && !SamsungLogin.getInstance().getUserInfo().getOrderId().equals(data.getOrderId())){
				doSigninAgain = true;

				MLog.debug("CheckSubscriptionUserWorker", "onApiHandled", "current order id : " + SamsungLogin.getInstance().getUserInfo().getOrderId());
				MLog.debug("CheckSubscriptionUserWorker", "onApiHandled", "server order id : " + data.getOrderId());

			//downloadable flag
			}else if(SamsungLogin.getInstance().getUserInfo().downloadableUser != null && !SamsungLogin.getInstance().getUserInfo().downloadableUser.equals(data.getDownloadableUser())){
				doSigninAgain = true;

				MLog.debug("CheckSubscriptionUserWorker", "onApiHandled", "current downloadableUser: " + SamsungLogin.getInstance().getUserInfo().downloadableUser);
				MLog.debug("CheckSubscriptionUserWorker", "onApiHandled", "server downloadableUser " + data.getDownloadableUser());
			}
			
			
			if(doSigninAgain){
				MLog.info("CheckSubscriptionUserWorker", "onApiHandled", "do signin");
				try {
					// The RemoteException from the service call is only printed, so a failed
					// request leaves the cached info unchanged.
					MilkService.getInstance().getService().requestAccountLogin(-1, null, true, true);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
