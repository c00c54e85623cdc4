/*
 * Connects an app to the billing service package over a bound interface and forwards payment or
 * credit card requests to it. Callers get one shared helper through getInstance, may bind ahead of
 * time with startSetup, and call a requestBilling overload. If no service is bound yet, the
 * request is held in a new connection callback and sent once the bind completes. Typed request
 * objects are turned into JSON by reflection before sending. Every outcome other than a launched
 * billing screen is posted to the caller's Handler as a Message whose what and bundle carry a
 * result code and text.
 */
package com.sec.android.app.billing.helper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.sec.android.app.billing.service.IBillingService;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API name      : UPHelper class
 */
public class UPHelper {
	public static final String TAG = "UPHelper";
	
	/**
	 * Sent as the first argument of every service call and written to the log on each public entry
	 * point.
	 */
	public static final int VERSION = 20103;
	@Deprecated
	public static final int API_VERSION = 20103;

	@Deprecated
	public static final String UP_CLIENT_PACKAGE_NAME = "com.sec.android.app.billing";

	/** Result Type **/
	public static final int AIDL_RESULT_OK = 1;
	public static final int AIDL_RESULT_FAIL = 2;
	public static final int AIDL_RESULT_ERROR = 3;
	@Deprecated
	public static final int AIDL_SENDING_RESULT_OK = 1;
	@Deprecated
	public static final int AIDL_SENDING_RESULT_FAIL = 2;
	@Deprecated
    public static final int AIDL_SENDING_RESULT_ERROR = 3;
	
	/** Request Action Type **/
	public static final String ACTION_PAYMENT = "PAYMENT";
	public static final String ACTION_CREDIT_CARD = "CREDIT_CARD";
	
	/** Result Type **/
	public static final int RESULT_OK = 1;
	public static final int RESULT_CANCELED = 2;
	public static final int RESULT_FAILURE = 3;
	public static final int RESULT_PENDING = 4;
	
	/** Result Bundle **/
	public static final String RESULT_ID = "ERROR_ID"; //$NON-NLS-1$
	public static final String RESULT_MESSAGE = "ERROR_MESSAGE";  //$NON-NLS-1$
	public static final String RESULT_RECEITE = "PAYMENT_RECEITE";  //$NON-NLS-1$
	public static final String RESULT_SIGNATURE = "SIGNATURE";  //$NON-NLS-1$
	
	@Deprecated
    public static final String UP_CLIENT_ACTIVITY_RESULT_ERROR_ID = RESULT_ID;
    /** error message **/
	@Deprecated
    public static final String UP_CLIENT_ACTIVITY_RESULT_ERROR_MESSAGE = RESULT_MESSAGE;
    /** receite data **/
	@Deprecated
    public static final String UP_CLIENT_ACTIVITY_RESULT_PAYMENT_RECEITE = RESULT_RECEITE;
    
	@Deprecated
    public static final String UP_CLIENT_ACTIVITY_RESULT_SIGNATURE = RESULT_SIGNATURE;
	
	@Deprecated
    public static final int UP_CLIENT_ACTIVITY_RESULT_CANCELD = RESULT_CANCELED;
	@Deprecated
    public static final int UP_CLIENT_ACTIVITY_RESULT_FAILURE = RESULT_FAILURE;
	@Deprecated
    public static final int UP_CLIENT_ACTIVITY_RESULT_OK = RESULT_OK;
	@Deprecated
    public static final int UP_CLIENT_ACTIVITY_RESULT_PENDING = RESULT_PENDING;
	
	
	public static final String BILLING_PACKAGE = "com.sec.android.app.billing";
	/**
	 * Compared with the hex character form of each signing certificate of the billing package, so
	 * the string must match that form exactly.
	 */
	public static final String BILLING_SIGNATURE = "308203863082026ea003020102020452ccda4d300d06092a864886f70d0101050500308184310b3009060355040613024b52311430120603550408130b4b79656f6e6767692d646f3111300f060355040713085375776f6e2d7369310c300a060355040a13034d534331243022060355040b131b5365727669636520506c6174666f726d204465762e2047726f7570311830160603550403130f53616d73756e672042696c6c696e67301e170d3134303130383034353534315a170d3434303130313034353534315a308184310b3009060355040613024b52311430120603550408130b4b79656f6e6767692d646f3111300f060355040713085375776f6e2d7369310c300a060355040a13034d534331243022060355040b131b5365727669636520506c6174666f726d204465762e2047726f7570311830160603550403130f53616d73756e672042696c6c696e6730820122300d06092a864886f70d01010105000382010f003082010a02820101009cb656d610ee3224f331bcbfb1dfbb6ac75470edf14bf91d29c7e580b733d8241e601ccf1aeb75174f5779283f98349adbcfd530c3f91e4a8e90ff884b73c45cb124318e42d236a4c9bb74079237df8c69629f89ec0b8ab0df668178a5fc765185f8f3d5ba38a1da17e231c4c30f774e5aadfedc0b243395af55bb082f22252706e57ab91eaf8a33b0d78817531c18100e5fc3b8f6a7bbab860e59189f0408d0be07d6938476e194b18245c45b01d6eaee7ede7736e49500004ce3fcf95e9e1e53a7b057b4ce8dc62303529b1447fff51087b44339601b2a440feb9cb23a4477644aa49f4243d7b7902d61512c03922d991e397ac5c38edc71fbb643741125150203010001300d06092a864886f70d0101050500038201010008770c18b3fbbf72fa240c2a9223eb2162e2138bdcdb58a83b4337c4616e5e20bb134331896b2bb8a16810636f89758d8b214a2c3e4ec12569c5e031ecc7d55550e96de6ebc9af5f923e5e3ab284a36de00452f0665ade5389f97f3ac04cb03ce01dd4ae90c734775768d3dcfdd3ebddf9f8b508ac42b679c743549dd661cd2816cc5946ae600458e1fe47c16a97c261a0cef21ef48699fde0ddb633cd9b578efead3522bd2b73e01ba72e6e52cb8730439279c0d7e3d07a09e50c22a762cdb91a309a1def9487b703b65dc3c0f6ae908bda8b4cc42aca67f5e84014b041075682fdba50c32bed93fb24c5f8769e308290bbf46ec3cad77231bb39782becdd78";
	
	/**
	 * Posted as Message.what by the setup path; the values 10 and 11 sit apart from the request
	 * result codes 1 to 3, so a handler can tell a bind result from a request result.
	 */
	public static final int UP_CLIENT_OK = 10;
	public static final int UP_CLIENT_FAIL = 11;
	
	/** Request Info ID */
	private static final String PACKAGE_NAME = "PACKAGE_NAME"; //$NON-NLS-1$
	/**
	 * Keys of the request Bundle sent to the service; PACKAGE_NAME and REQUEST_CODE are also put
	 * on the fill-in intent when the billing screen is launched.
	 */
	private static final String REQUEST_ACTION = "REQUEST_ACTION"; //$NON-NLS-1$
	private static final String REQUEST_DATA = "REQUEST_DATA"; //$NON-NLS-1$
	private static final String REQUEST_CODE = "REQUEST_CODE"; //$NON-NLS-1$
	
	/** Response Info ID */
	public static final String RESPONSE_CODE = "RESPONSE_CODE"; //$NON-NLS-1$
	/**
	 * RESPONSE_CODE and RESPONSE_MESSAGE are read from the service reply and also written into
	 * each Message bundle posted to the caller's Handler.
	 */
	public static final String RESPONSE_MESSAGE = "RESPONSE_MESSAGE"; //$NON-NLS-1$
	/**
	 * Keys read only from the service reply: the PendingIntent that opens the billing screen, and
	 * a flag saying whether one is present.
	 */
	private static final String RESPONSE_INTENT = "BILLING_INTENT"; //$NON-NLS-1$
	private static final String RESPONSE_INTENT_EXIST = "BILLING_INTENT_EXIST"; //$NON-NLS-1$
	
	/**
	 * Held statically, so the binder, the connection and the bound flag are shared by every
	 * instance; they are set by the connection callbacks and cleared by dispose or a disconnect.
	 */
	private static IBillingService	mIBillingService;
	private static ServiceConnection mServiceConnection;
	/**
	 * True only between onServiceConnected and a disconnect or dispose; dispose unbinds only while
	 * this is true.
	 */
	private static boolean mSetup = false;
	
	/**
	 * Application context, so the binding is not tied to the lifetime of the Activity that made
	 * the request.
	 */
	private static Context mContext = null;

	private static UPHelper mInstance = null;
	
	/**
	 * A public constructor that replaces the static context on each call, even when getInstance
	 * already holds an instance.
	 */
	public UPHelper(Context context)
	{
		mContext = context.getApplicationContext();
	}
	
    /**
     * Synchronized lazy singleton; the context passed after the first call is ignored because the
     * existing instance is returned.
     */
    public static synchronized UPHelper getInstance(Context context) {

    	Log.d(TAG, "[VERSION:" + VERSION + "]");
    	Log.d(TAG, "getInstance");
    	
        if(null == mInstance) {
        	Log.d(TAG, "mInstance null");
            mInstance = new UPHelper(context);
        }
        
        return mInstance;
    }
    
    /**
     * Throws only for a null handler. Every other failure is posted to the handler as
     * UP_CLIENT_FAIL, and success is posted as UP_CLIENT_OK from onServiceConnected.
     */
    public void startSetup(final Handler handler) throws Exception
    {
    	Log.d(TAG, "[VERSION:" + VERSION + "]");
    	Log.d(TAG, "startSetup");
    	
    	if(handler == null)
    	{
    		Log.d(TAG, "Handler null");
    		throw new Exception("startSetup Handler null error");	
    	}
    	else
    	{
    		// When a binder is already held, the method returns without posting any message to the
    		// handler.
    		if(mIBillingService != null)
    		{
    			Log.d(TAG, "IBillingService exists already");
    		}
    		else
    		{
    			mServiceConnection = new ServiceConnection()
                {
    				@Override
                    public void onServiceDisconnected(ComponentName name)
                    {
    					Log.d(TAG, "onServiceDisconnected");
                        // Clearing the binder here makes the next requestBilling take the rebind
                        // path instead of calling a dead service.
                        mIBillingService = null;
                        mSetup = false;
                    }

                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service)
                    {
                        Log.d(TAG, "onServiceConnected");
                        mIBillingService = IBillingService.Stub.asInterface(service);
                        mSetup = true;
                        // The handler gets UP_CLIENT_OK only after the binder is stored, so a
                        // request made after this message goes straight to the service.
                        handler.sendMessage(getMessage(UP_CLIENT_OK, "Samsung Billing connected"));
                        Log.d(TAG, "UP_CLIENT_OK / Samsung Billing connected");
                    }
                };
                
                Intent intent = new Intent("com.sec.android.app.billing.action.BILLING");
                
                intent.setPackage(BILLING_PACKAGE);
                // The flags value 32 is passed to the PackageManager as it stands.
                ResolveInfo resolveInfo = mContext.getPackageManager().resolveService(intent, 32);
                
                // The service is bound only when it resolves to the expected package name and that
                // package carries the expected signature; otherwise the caller gets "Resolve
                // failed".
                if(resolveInfo != null && resolveInfo.serviceInfo != null && isBillingService(resolveInfo.serviceInfo.packageName))
                {
                	ComponentName componentName = new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name);
                	Intent newintent = new Intent();
                	newintent.setComponent(componentName);
                
                	try
                	{
                		// Builds an explicit component intent and checks that it still resolves;
                		// an empty list is turned into an exception so that it takes the same
                		// failure path as a bind error.
                		List<ResolveInfo> list_resolveInfo = mContext.getPackageManager().queryIntentServices(newintent, 0);
                		if(list_resolveInfo.isEmpty())
                		{
                			Log.d(TAG, "queryIntentServices empty");
                			throw new Exception("queryIntentServices empty error");
                		}
                		else
                		{
                			Log.d(TAG, "queryIntentServices not empty");
                			// BIND_AUTO_CREATE starts the service if it is not running. The result
                			// arrives later through the connection callbacks, not through this
                			// call.
                			mContext.bindService(newintent, mServiceConnection, Context.BIND_AUTO_CREATE);
                		}
                	}
                	catch(SecurityException se)
                	{
                		se.printStackTrace();
            			Log.d(TAG, "bind SecurityException error");
            			// SecurityException is caught before Exception so that the more specific
            			// case gets its own log line; both cases post UP_CLIENT_FAIL with the
            			// exception text.
            			handler.sendMessage(getMessage(UP_CLIENT_FAIL, se.getMessage()));
                        Log.d(TAG, "UP_CLIENT_FAIL / " + se.getMessage());
                	}
            		catch(Exception e)
            		{
            			e.printStackTrace();
            			Log.d(TAG, "bind error");
            			handler.sendMessage(getMessage(UP_CLIENT_FAIL, e.getMessage()));
                        Log.d(TAG, "UP_CLIENT_FAIL / " + e.getMessage());
            		}
                }
                else
                {
                	Log.d(TAG, "resolveInfo.serviceInfo null");
                	handler.sendMessage(getMessage(UP_CLIENT_FAIL, "Resolve failed"));
                    Log.d(TAG, "UP_CLIENT_FAIL / Resolve failed");
                }
    		}
    	}
    }
    
    /**
     * Binds the same way as startSetup, but carries one pending request into the new connection.
     * The caller is expected to have checked the handler, since it is used here without a null
     * check.
     */
    private void startSetupRetry(final Activity activity, final int requestCode, final String actionType, final String jsonString, final Handler handler)
    {
    	Log.d(TAG, "[VERSION:" + VERSION + "]");
    	Log.d(TAG, "startSetupRetry");
    	Log.d(TAG, "mSetup = " + mSetup);
    	
    	// Replaces the shared connection, so a later dispose unbinds this one.
    	mServiceConnection = new ServiceConnection()
        {
			@Override
            public void onServiceDisconnected(ComponentName name)
            {
				Log.d(TAG, "onServiceDisconnected");
                mIBillingService = null;
                mSetup = false;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service)
            {
                Log.d(TAG, "onServiceConnected");
                mIBillingService = IBillingService.Stub.asInterface(service);
                mSetup = true;
                Log.d(TAG, "20103startSetupRetry() : requestBillingAIDL() : start");
                // The pending request is sent from the connection callback, so it reaches the
                // service only after the binder is set.
                requestSamsungBilling(activity, requestCode, actionType, jsonString, handler);
            }
        };
        
        Intent intent = new Intent("com.sec.android.app.billing.action.BILLING");
        
        intent.setPackage(BILLING_PACKAGE);
        ResolveInfo resolveInfo = mContext.getPackageManager().resolveService(intent, 32);
        
        if(resolveInfo != null && resolveInfo.serviceInfo != null && isBillingService(resolveInfo.serviceInfo.packageName))
        {
        	ComponentName componentName = new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name);
        	Intent newintent = new Intent();
        	newintent.setComponent(componentName);
        
        	try
        	{
        		List<ResolveInfo> list_resolveInfo = mContext.getPackageManager().queryIntentServices(newintent, 0);
        		if(list_resolveInfo.isEmpty())
        		{
        			Log.d(TAG, "queryIntentServices empty");
        			throw new Exception("queryIntentServices empty error");
        		}
        		else
        		{
        			Log.d(TAG, "queryIntentServices not empty");
        			mContext.bindService(newintent, mServiceConnection, Context.BIND_AUTO_CREATE);
        		}
        	}
        	catch(SecurityException se)
        	{
        		se.printStackTrace();
    			Log.d(TAG, "bind SecurityException error");
    			handler.sendMessage(getMessage(UP_CLIENT_FAIL, se.getMessage()));
                Log.d(TAG, "UP_CLIENT_FAIL / " + se.getMessage());
        	}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    			Log.d(TAG, "exception error");
    			handler.sendMessage(getMessage(UP_CLIENT_FAIL, e.getMessage()));
                Log.d(TAG, "UP_CLIENT_FAIL / " + e.getMessage());
    		}
        }
        else
        {
        	Log.d(TAG, "resolveInfo.serviceInfo null");
        	// On this path a resolve failure is posted as AIDL_RESULT_ERROR, unlike startSetup,
        	// which posts UP_CLIENT_FAIL.
        	handler.sendMessage(getMessage(AIDL_RESULT_ERROR, "Resolve failed"));
            Log.d(TAG, "AIDL_RESULT_ERROR / Resolve failed");
        }
    }
    
    /**
     * Unbinds only when the service had connected. The binder and connection are cleared in every
     * case, so the next request binds again.
     */
    public void dispose()
    {
    	Log.d(TAG, "[VERSION:" + VERSION + "]");
    	Log.d(TAG, "dispose");
    	
    	if(mSetup)
    	{
    		Log.d(TAG, "mSetup true");
    		if(mServiceConnection != null && mContext != null)
    		{
    			Log.d(TAG, "serviceConnection and mcontext not null");
    			mContext.unbindService(mServiceConnection);
    		}
    		mSetup = false;
    	}
    	mIBillingService = null;
    	mServiceConnection = null;
    }
    
    /**
     * Takes JSON that is already built. Throws only for a null handler; bad arguments are posted
     * as AIDL_RESULT_FAIL.
     */
    public void requestBilling(final Activity activity, final int requestCode, final String actionType, final String jsonString, final Handler handler) throws Exception
    {
    	Log.d(TAG, "[VERSION:" + VERSION + "]");
    	Log.d(TAG, "requestBilling String");
    	
    	Log.d(TAG, "activity = "+activity+", requestCode = "+requestCode+", action = "+actionType);
    	
    	if(handler == null)
    	{
    		Log.d(TAG, "Handler null");
    		throw new Exception("requestBilling Handler null error");
    	}
    	else
    	{
    		// The action must be PAYMENT or CREDIT_CARD, compared case-sensitively: "payment" is
    		// rejected here, although the typed overloads accept it.
    		if ( activity==null || actionType==null || !(ACTION_PAYMENT.equals(actionType)||ACTION_CREDIT_CARD.equals(actionType)) || jsonString==null||jsonString.isEmpty() )
    		{
    			Log.d(TAG, "activity null, (or) action invalid, (or) jsonData empty");
    			handler.sendMessage(getMessage(AIDL_RESULT_FAIL, "activity, action, jsonData error"));
                Log.d(TAG, "AIDL_RESULT_FAIL / activity, action, jsonData error");
    		}
    		else
    		{
    			Log.d(TAG, "activity not null, action valid, jsonData not empty");
    			// With a live binder the request is sent at once; otherwise it is sent after a
    			// fresh bind, so calling startSetup first is optional.
    			if(mIBillingService != null)
    			{
    				Log.d(TAG, "IBillingService not null");
    				requestSamsungBilling(activity, requestCode, actionType, jsonString, handler);
    			}
    			else
    			{
    				Log.d(TAG, "IBillingService null");
    				startSetupRetry(activity, requestCode, actionType, jsonString, handler);
    			}
    		}
    	}
    }
    
    /**
     * Accepts only the PAYMENT action, ignoring case, and sends the action string exactly as the
     * caller gave it.
     */
    public void requestBilling(final Activity activity, final int requestCode, final String actionType, final UnifiedPaymentData upData, final Handler handler) throws Exception
    {
    	Log.d(TAG, "[VERSION:" + VERSION + "]");
    	Log.d(TAG, "requestBilling Payment");
    	
    	Log.d(TAG, "activity = "+activity+", requestCode = "+requestCode+", action = "+actionType);
    	
    	if(handler == null)
    	{
    		Log.d(TAG, "Handler null");
    		throw new Exception("requestBilling Handler null error");
    	}
    	else
    	{
    		if ( activity==null || actionType==null || !ACTION_PAYMENT.equalsIgnoreCase(actionType) || upData==null )
    		{
    			Log.d(TAG, "activity null, (or) action invalid, (or) UnifiedPaymentData empty");
    			handler.sendMessage(getMessage(AIDL_RESULT_FAIL, "activity, action, UnifiedPaymentData error"));
                Log.d(TAG, "UP_CLIENT_FAIL / activity, action, UnifiedPaymentData error");
    		}
    		else
    		{
    			Log.d(TAG, "activity not null, action valid, UnifiedPaymentData not empty");
    			// The reflection serializer returns null on any exception, and that null is
    			// reported below as AIDL_RESULT_ERROR rather than thrown.
    			String jsonData = toJSONString(upData);
    			
    			if(jsonData == null || jsonData.isEmpty())
    			{
    				Log.d(TAG, "jsonData null or empty");
    				handler.sendMessage(getMessage(AIDL_RESULT_ERROR, "jsonData null or empty"));
                    Log.d(TAG, "AIDL_RESULT_ERROR / jsonData null or empty");
    			}
    			else
    			{
    				if(mIBillingService != null)
        			{
        				Log.d(TAG, "IBillingService not null");
        				requestSamsungBilling(activity, requestCode, actionType, jsonData, handler);
        			}
        			else
        			{
        				Log.d(TAG, "IBillingService null");
        				startSetupRetry(activity, requestCode, actionType, jsonData, handler);
        			}
    			}
    		}
    	}
    }
    
    /**
     * Like the payment overload, but for CREDIT_CARD.
     */
    public void requestBilling(final Activity activity, final int requestCode, final String actionType, final CreditCardData ccData, final Handler handler) throws Exception
    {
    	Log.d(TAG, "[VERSION:" + VERSION + "]");
    	Log.d(TAG, "requestBilling Credit Card");
    	
    	Log.d(TAG, "activity = "+activity+", requestCode = "+requestCode+", action = "+actionType);
    	
    	if(handler == null)
    	{
    		Log.d(TAG, "Handler null");
    		throw new Exception("requestBilling Handler null error");
    	}
    	else
    	{
    		if ( activity==null || actionType==null || !ACTION_CREDIT_CARD.equalsIgnoreCase(actionType) || ccData==null )
    		{
    			Log.d(TAG, "activity null, (or) action invalid, (or) CreditCardData empty");
    			// Invalid arguments here are posted as UP_CLIENT_FAIL, not as AIDL_RESULT_FAIL as
    			// in the other overloads.
    			handler.sendMessage(getMessage(UP_CLIENT_FAIL, "activity, action, CreditCardData error"));
                Log.d(TAG, "UP_CLIENT_FAIL / activity, action, CreditCardData error");
    		}
    		else
    		{
    			Log.d(TAG, "activity not null, action valid, CreditCardData not empty");
    			String jsonData = toJSONString(ccData);
    			
    			if(jsonData == null || jsonData.isEmpty())
    			{
    				Log.d(TAG, "jsonData null or empty");
    				handler.sendMessage(getMessage(AIDL_RESULT_ERROR, "jsonData null or empty"));
                    Log.d(TAG, "AIDL_RESULT_ERROR / jsonData null or empty");
    			}
    			else
    			{
    				if(mIBillingService != null)
        			{
        				Log.d(TAG, "IBillingService not null");
        				requestSamsungBilling(activity, requestCode, actionType, jsonData, handler);
        			}
        			else
        			{
        				Log.d(TAG, "IBillingService null");
        				startSetupRetry(activity, requestCode, actionType, jsonData, handler);
        			}
    			}
    		}
    	}
    }

    /**
     * Sends one request to the bound service and turns its reply into either a launched billing
     * screen or a message to the handler. The final result of a launched screen goes to the
     * Activity's onActivityResult under requestCode, not to the handler.
     */
    private void requestSamsungBilling(final Activity activity, final int requestCode, final String action, final String jsonString, final Handler handler)
    {
    	Log.d(TAG, "[VERSION:" + VERSION + "]");
    	Log.d(TAG, "requestBillingService");
    	Log.d(TAG, "activity = "+activity+", requestCode = "+requestCode+", action = "+action);
    	
        // The caller's package name travels both in the request Bundle and on the launch intent,
        // so the service can tell which app is asking.
        String packageName = activity.getPackageName();
        
        Log.d(TAG, "packageName = "+packageName);
        
        Bundle data = new Bundle();
        data.putString(PACKAGE_NAME, packageName);
        data.putInt(REQUEST_CODE, requestCode);
        data.putString(REQUEST_ACTION, action);
        data.putString(REQUEST_DATA, jsonString);

        if(mIBillingService != null)
    	{
        	Log.d(TAG, "IBillingService not null");
    		try
    		{
    			// The third argument is passed as an empty string.
    			Bundle response = mIBillingService.requestBilling(VERSION, data, "");

    			if(response!=null)
    			{
    				Log.d(TAG, "responseBundle not null");
    				// A reply with no code reads as 0, which falls to the default branch and is
    				// posted with what = 0.
    				int responseCode = response.getInt(RESPONSE_CODE);
    				String responseMessage = response.getString(RESPONSE_MESSAGE);
    				
    				Log.d(TAG, "responseCode = "+responseCode+", responseMessage = "+responseMessage);
    				switch(responseCode)
    				{
    				case AIDL_RESULT_OK:
    				{
    					/**
    					 * Result Code : AIDL_RESULT_OK
    					 */
    					Log.d(TAG, "responseCode AIDL_RESULT_OK");
    					// The flag defaults to true when absent. When it is false, the OK case
    					// ends without posting anything.
    					boolean isExist = response.getBoolean(RESPONSE_INTENT_EXIST, true);
    					if(isExist)
    					{
    						Log.d(TAG, "responseBundle exist");
    						// The PendingIntent belongs to the service. Launching its IntentSender
    						// below starts the billing screen under the service's own identity.
    						PendingIntent responsePendingIntent = response.getParcelable(RESPONSE_INTENT);
    				    	if(responsePendingIntent != null)
    				    	{
    				    		Log.d(TAG, "responsePendingIntent not null");
    				    		// The fill-in intent repeats the action, package name and request
    				    		// code for the screen being launched.
    				    		Intent upIntent = new Intent();
    				    		upIntent.setAction(action);
    				    		upIntent.putExtra(PACKAGE_NAME, packageName);
    				    		upIntent.putExtra(REQUEST_CODE, requestCode);
    				    		
    				    		try
    				    		{
    				    			// The three zeros are the flags mask, the flag values and the
    				    			// extra flags, so no intent flags are changed.
    				    			activity.startIntentSenderForResult(responsePendingIntent.getIntentSender(), requestCode, upIntent, Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue());
    				    		}
    				    		catch(IntentSender.SendIntentException e)
    				    		{
    				    			e.printStackTrace();
    				    			handler.sendMessage(getMessage(AIDL_RESULT_ERROR, e.getMessage()));
    			                    Log.d(TAG, "AIDL_RESULT_ERROR / " + e.getMessage());
    				    		}
    				    	}
    				    	else
    				    	{
    				    		Log.d(TAG, "responsePendingIntent null");
    				    		handler.sendMessage(getMessage(AIDL_RESULT_ERROR, "responsePendingIntent null"));
    		                    Log.d(TAG, "AIDL_RESULT_ERROR / responsePendingIntent null");
    				    	}
    					}
    					break;
    				}
    				case AIDL_RESULT_FAIL:
    				{
    					/**
    					 * Result Code : AIDL_RESULT_FAIL
    					 */
    					Log.d(TAG, "responseCode AIDL_RESULT_FAIL");
    					handler.sendMessage(getMessage(AIDL_RESULT_FAIL, responseMessage));
	                    Log.d(TAG, "AIDL_RESULT_FAIL / " + responseMessage);
    					break;
    				}
    				case AIDL_RESULT_ERROR:
    				{
    					/**
    					 * Result Code : AIDL_RESULT_ERROR
    					 */
    					Log.d(TAG, "responseCode AIDL_RESULT_ERROR");
    					handler.sendMessage(getMessage(AIDL_RESULT_ERROR, responseMessage));
	                    Log.d(TAG, "AIDL_RESULT_ERROR / " + responseMessage);
    					break;
    				}
    				default:
    				{
    					Log.d(TAG, "responseCode default");
    					// Codes the switch does not know are passed through unchanged as
    					// Message.what, together with the service's message.
    					handler.sendMessage(getMessage(responseCode, responseMessage));
	                    Log.d(TAG, responseCode + " / " + responseMessage);
    				}
    				}
    			}
    			else
    			{
    				Log.d(TAG, "responseBundle null");
    				// A null reply and a RemoteException are both reported as AIDL_RESULT_ERROR,
    				// so the handler cannot tell them apart by code alone.
    				handler.sendMessage(getMessage(AIDL_RESULT_ERROR, "responseBundle null"));
                    Log.d(TAG, "AIDL_RESULT_ERROR / responseBundle null");
    			}
    		}
    		catch(RemoteException e)
    		{
    			e.printStackTrace();
    			handler.sendMessage(getMessage(AIDL_RESULT_ERROR, e.getMessage()));
                Log.d(TAG, "AIDL_RESULT_ERROR / " + e.getMessage());
    		}
    	}
    	else
    	{
    		Log.d(TAG, "IBillingService null");
    		handler.sendMessage(getMessage(AIDL_RESULT_ERROR, "IBillingService null"));
            Log.d(TAG, "AIDL_RESULT_ERROR / IBillingService null");
    	}
    }
    
    /**
     * The code is stored both as what and in the bundle. For example, getMessage(2, "x") gives
     * what = 2 and a bundle with RESPONSE_CODE 2 and RESPONSE_MESSAGE "x".
     */
    private Message getMessage(int what, String message)
    {
    	Bundle bundle = new Bundle();
    	bundle.putInt(RESPONSE_CODE, what);
    	bundle.putString(RESPONSE_MESSAGE, message);
    	
    	// Message.obtain reuses a pooled Message; the handler that receives it owns it from here
    	// on.
    	Message result = Message.obtain();
    	result.what = what;
    	result.setData(bundle);
    	
    	return result;
    }
    
    /**
     * Both checks must pass: the name must equal BILLING_PACKAGE, and at least one signature of
     * that package must match. A missing package returns false.
     */
    private boolean isBillingService(String packageName)
    {
    	if(!BILLING_PACKAGE.equals(packageName))
    	{
    		return false;
    	}
    	try
    	{
    		PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
    		if(packageInfo.signatures != null)
    		{
    			for(Signature signature : packageInfo.signatures)
    			{
    				// toCharsString gives the hex text of the certificate, which is the same form
    				// as the stored constant.
    				if(BILLING_SIGNATURE.equals(signature.toCharsString()))
    				{
    					return true;
    				}
    			}
    		}
    	}
    	catch(PackageManager.NameNotFoundException e)
    	{
    		Log.d(TAG, "billing package not found");
    	}
    	return false;
    }
    
		/**
		 * Never throws: any failure in reflection or JSON building is printed and yields null.
		 */
		private static String toJSONString(Object obj) {
			
			Log.d(TAG, "[VERSION:" + VERSION + "]");
			Log.d(TAG, "toJSONString");
			
			String result = null;
			
			try 
			{
				JSONObject jsonObject = valueOf(obj);
				result = jsonObject.toString();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return result;
		}
	    
		/**
		 * Builds a JSON object from each declared field of the object, making private fields
		 * readable through setAccessible. A field named CREATOR and any null field are skipped.
		 */
		private static JSONObject valueOf(Object obj) throws IllegalArgumentException, IllegalAccessException, JSONException {
			
			Log.d(TAG, "[VERSION:" + VERSION + "]");
			Log.d(TAG, "valueOf");
			
			JSONObject jSONObject = new JSONObject();
			
			// Only fields declared on the object's own class are read, not inherited ones.
			Field [] fields = obj.getClass().getDeclaredFields();
			
			for(Field field : fields)
			{
				field.setAccessible(true);
				String key = field.getName();
				Object value = field.get(obj);
				
				if (key.equals("CREATOR") || value == null) 
				{
					continue;
				}
				
				// A String is stored as it is. An Object[] becomes a JSON array in which String
				// items are kept, null items are dropped and other items are converted
				// recursively. Any other value becomes a nested object. For example, name="a" and
				// tags={"x", null} give {"name":"a","tags":["x"]}.
				if (value instanceof String)
				{
					jSONObject.put(key, value);
				}
				else if (value instanceof Object[]) 
				{
					// Reads the field a second time; the value is the same one tested above.
					Object[] objArr = (Object[]) field.get(obj);
					if (objArr != null)
					{
						JSONArray jsonArr = new JSONArray();
						for (int i = 0; i < objArr.length; i++) 
						{
							if (objArr[i] instanceof String) 
							{
								jsonArr.put(objArr[i]);
							}
							else if (objArr[i] != null) 
							{
								jsonArr.put(valueOf(objArr[i]));
							}
						}
						jSONObject.put(key, jsonArr);
					}
				}
				else
				{
					// Values that are neither strings nor object arrays, including wrapper types,
					// are serialized by recursing into their own declared fields rather than being
					// written as JSON numbers.
					jSONObject.put(key, valueOf(value));
				}
			}
			
			return jSONObject;
		}
		
		/**
		 * The three deprecated overloads drop isTest and callerinfo and forward to the matching
		 * five-argument form.
		 */
		@Deprecated
	    public void requestBilling(final Activity activity, final int isTest, final int requestCode, final String actionType, final String jsonString, final String callerinfo, final Handler handler) throws Exception
	    {
			Log.d(TAG, "[VERSION:" + VERSION + "]");
			Log.d(TAG, "deprecated requestBilling String");
			requestBilling(activity, requestCode, actionType, jsonString, handler);
	    }
		
		@Deprecated
		public void requestBilling(final Activity activity, final int isTest, final int requestCode, final String actionType, final UnifiedPaymentData upData, final String callerinfo, final Handler handler) throws Exception
	    {
	    	Log.d(TAG, "[VERSION:" + VERSION + "]");
			Log.d(TAG, "deprecated requestBilling Payment");
	    	requestBilling(activity, requestCode, actionType, upData, handler);
	    }
		
		@Deprecated
		public void requestBilling(final Activity activity, final int isTest, final int requestCode, final String actionType, final CreditCardData ccData, final String callerinfo, final Handler handler) throws Exception
	    {
	    	Log.d(TAG, "[VERSION:" + VERSION + "]");
			Log.d(TAG, "deprecated requestBilling Credit Card");
	    	requestBilling(activity, requestCode, actionType, ccData, handler);
	    }
}
