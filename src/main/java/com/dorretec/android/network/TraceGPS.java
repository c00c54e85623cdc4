/*
 * Keeps a process-wide last known location from the network provider, which ParamManager reads
 * when building requests. startTracking seeds it from the provider's last known fix and then
 * registers a shared listener that overwrites it on every update; stopTracking unregisters that
 * listener and drops the manager.
 */
package com.dorretec.android.network;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.brilavik.common.MzLog;

public class TraceGPS {

	public static Location lastLocation = null;

	private static LocationManager locationManager = null;

	/**
	 * One static listener instance is used for both requestLocationUpdates and removeUpdates, so
	 * removal matches the earlier registration.
	 */
	private static LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			lastLocation = location;
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	public static void startTracking(Context context, boolean debugMode) {
		// Without coarse location permission nothing is registered and any previously cached
		// location is left as it is.
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			if (debugMode) {
				MzLog.logDebug("location permission not granted");
			}
			return;
		}
		// Unregistering first keeps a repeated start from leaving an earlier registration active.
		stopTracking();
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		if (locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// Updates arrive no more often than every 60000 ms (one minute) and only after a move
			// of at least 100 metres.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 100, locationListener);
		}
	}

	public static void stopTracking() {
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
			locationManager = null;
		}
	}
}
