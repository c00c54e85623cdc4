/*
 * Asks the init server which country the device is in, sending the SIM's MCC and MNC, a change
 * flag, a package name and a roaming flag. On success it saves the returned country code in
 * preferences and answers the requester.
 */
package com.samsung.common.service.worker;

import android.content.Context;

import com.samsung.common.model.CheckCountryInfo;
import com.samsung.common.preferences.Pref;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.CommonQueryMap;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.InitTransport;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkTelephonyManager;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.MilkApplication;

public class CheckCountryWorker extends BaseWorker<CheckCountryInfo> {

	public CheckCountryWorker(Context context, int serviceId, int ownerId, RadioServiceInterface radioService) {
		super(context, serviceId, ownerId, 16, radioService);
	}

	@Override
	public void doWork2() {
		try {
			boolean mccmncChanged = MilkUtils.isMccMncChanged();
			String mcc = MilkTelephonyManager.getInstance(MilkApplication.getContext()).getMccFromSim();
			String mnc = MilkTelephonyManager.getInstance(MilkApplication.getContext()).getMncFromSim();
			// The update flag stays null unless the MCC/MNC changed.
			String mccMncUpdateFlag = null;
			if (mccmncChanged) {
				mccMncUpdateFlag = MilkUtils.isMccMncChanged() ? "1" :
						"0";
			}

			String packageName2 = MilkUtils.getPackageName2();
			// Roaming is sent as 1 and anything else as 0.
			String optionForRoamingCountry = NetworkUtils.isRoaming(context) ? "1" : "0";

			InitTransport.Factory.getInstance()
					.checkCountry(getOwnerId(), CommonQueryMap.build(null), mcc, mnc, mccMncUpdateFlag, packageName2, optionForRoamingCountry)
					.subscribeOn(getScheduler())
					.subscribe(new BaseSubscriber<CheckCountryInfo>(getOwnerId(), requestType, this));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getWorkerName() {
		return "CheckCountryWorker";
	}

	@Override
	public void onApiHandled(int requestId, int requestType, int responseType, CheckCountryInfo result, int responseResultCode) {
		super.onApiHandled(requestId, requestType, responseType, result, responseResultCode);

		if (responseType == 0) {
			Pref.putString("com.samsung.radio.countrycode", result.getCountryCode());
			// Only success reaches the requester, with the server's result code; an error is
			// logged and no response is dispatched.
			sendResponseWithCode(responseType, responseResultCode, result);
		} else {
			MLog.error("CheckCountryWorker", "onApiHandled", "response error" + responseResultCode);
		}
	}
}
