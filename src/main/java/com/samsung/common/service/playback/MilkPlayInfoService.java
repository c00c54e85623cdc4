/*
 * Bound service that hands out the play-info binder built by its stub; onCreate creates the stub,
 * which opens counted bindings to the mod and radio playback helpers, and onBind returns that
 * stub's binder.
 */
package com.samsung.common.service.playback;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.common.util.MLog;

public class MilkPlayInfoService extends Service {

    /**
     * Created in onCreate; onBind and onDestroy rely on it.
     */
    MilkPlayInfoServiceStub stub;
	@Override
	public void onCreate() {
		MLog.debug("MilkPlayInfoService", "onCreate", " is called");
		super.onCreate();
		stub = new MilkPlayInfoServiceStub(this.getApplicationContext());
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return stub.getBinder();
	}

	@Override
	public void onDestroy() {
		MLog.debug("MilkPlayInfoService", "onDestroy", " is called");
		// Releases the counted bindings the stub made when it was built.
		ModPlaybackServiceHelper.getInstance(this.getApplicationContext()).unbindService2(stub);
		RadioPlaybackServiceHelper.getSharedHelper(this.getApplicationContext()).unbindService2(stub);
		super.onDestroy();
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		MLog.debug("MilkPlayInfoService", "onDestroy", " rootIntent : "  + rootIntent);
		super.onTaskRemoved(rootIntent);
	}
	
}
