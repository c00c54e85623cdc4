/*
 * Builds a device identifier from the telephony device ID, else from the Wi-Fi MAC address with
 * colons removed, else from a fixed error string. The result is returned after passing through
 * EncryptManager.encryptMsg.
 */
package kr.co.quatavo;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

class DeviceIdManager {

	public static String getDeviceId( Context context ){
		  
	   String result = null;
	   
	   TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	   if( manager != null ){
		   result = manager.getDeviceId();
	   }
	   
	   // Reached when there is no TelephonyManager or it reports no ID.
	   if( result == null ){
		   
		   WifiManager wifiMan = (WifiManager) context.getSystemService( Context.WIFI_SERVICE );
		   WifiInfo wifiInf = wifiMan.getConnectionInfo();
		   result = wifiInf.getMacAddress();
		   
		   if( result != null ){
			   result = result.replaceAll(":", "");
			   // 12:34:56:78:90 --> 1234567890
		   }
	   }
	   
	   // An empty MAC string also falls back to the error value.
	   if( result == null || result.equals("")){
		   result = "ErrorDeviceId";
	   }
       
	   // If encryption throws, the assignment never happens and the unencrypted value is returned.
	   try {
			result = EncryptManager.encryptMsg(result);
	   } catch (Exception e) {
			
	   }
		
	   return result;
	}
	
}
