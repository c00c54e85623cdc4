/*
 * Full-screen ad view that requests an interstitial ad, picks either the direct ad or a second SSP
 * request, and launches an activity to show the result. The constructor fetches the ad id on a
 * worker thread and then posts to initHandler. That calls loadSettings, which reads the location
 * flag and the DEBUG_MODE meta-data and then, through packageHandler, may start GPS tracing.
 * connectionListner stores the response in interData and branches to requestInterstitial or
 * showInterstitial. Both paths end in dispatchByType or dispatchSspByType, which launch the
 * activity and register a one-shot receiver for the flicker broadcast. Progress and errors reach
 * the AdListner through sendEvent as codes such as -100, 0 and -200 to -700.
 */
package com.dorretec.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.dorretec.android.listner.AdInterstitalListener;
import com.dorretec.android.listner.AdListner;
import com.dorretec.android.network.ParamManager;
import com.dorretec.android.network.TraceGPS;
import com.dorretec.android.network.UrlManager;
import com.dorretec.android.share.AdInfoKey;
import com.dorretec.android.share.ShareUtil;
import com.brilavik.common.MzLog;
import com.brilavik.common.network.Nt;
import com.brilavik.common.network.data.DataInterAD;
import com.brilavik.common.network.data.DataNTInterstitial;
import com.brilavik.common.network.data.DataNTSSP;
import com.brilavik.common.network.request.OnConnectionListener;
import com.brilavik.common.network.request.RequestNTCommon;
import com.brilavik.common.network.request.RequestSSP;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.UUID;

/**             
 * Full screen (interstitial) ad view.
 */
public class AdInterstitialView extends View implements AdInfoKey{
	
	/**
	 * Receives a flicker operation type: -1 to -3 through notifyFlicker, or the opr_type extra of
	 * the flicker broadcast.
	 */
	public interface OnFlickerTypeListner {
		public abstract void onFlickerType(AdInterstitialView adView, int opr_type);
	}
	
	public String tag = "";
	
	/* click action type */
	private String adType = "0";
	/* click api */
	private String adExtra = "";
	
	private String adImageName	= ""; 
	/**
	 * Set by connectionListner from the first ad, and only when the response has at least one ad.
	 */
	private	String imageUrl		= "";
	private String linkUrl		= "";									
	
	private Context context = null;	
	/**
	 * Passed unchanged as the in/out extras by startInterstitialActivityNext and
	 * startSspActivityNext.
	 */
	private int in_right;
	private int out_right;
	private int in_left;
	private int out_left;
	
	/**
	 * Targeting values passed to ParamManager.makeParams when the SSP request URL is built; they
	 * default to empty strings.
	 */
	private String userAge		= "";
	private String userGender	= "";
	
	private String account = "";
	private String email = "";
	/**
	 * Set by setAdTarget. They are sent as intent extras and make up the adDir path.
	 */
	private String publisher = "";
	private String media = "";
	private String section = "";
	
	/**
	 * Sent as a string in the SSP request parameters and returned by getMedia_type.
	 */
	private int mediaType = 0;
	
	/**
	 * Image folder, set on a worker thread by setAdTarget. downloadImage and the image SSP path
	 * read it, so setAdTarget has to have run and finished before an image SSP ad arrives.
	 */
	private String adDir;
	/**
	 * Size of both download buffers and of each read in copyStream.
	 */
	private final int bufferSize = 4096;
	/**
	 * network task class
	 */
	private Nt netTask;
	/**
	 * Set on the loadSettings thread when the stored flag is "1". packageHandler reads it only
	 * after that thread has finished with it.
	 */
	private boolean locationEnabled = false;
	boolean enabled	= true;
	
	private final String basePath = "/mezzo/";

	private final String imageDirName = "image";
	
	private DataNTInterstitial interData;
	
	/**
	 * Set from the DEBUG_MODE meta-data. It gates logError and the download error log, and it is
	 * passed to TraceGPS.
	 */
	private boolean debugMode = false;
	private OnFlickerTypeListner flickerListner = null;
	private AdListner adListner = null;
	private AdInterstitalListener interstitalListner = null;
	/**
	 * Reset at the start of every downloadImage call and set by any exception there. The finally
	 * block uses it to choose between the success message and event -200.
	 */
	private boolean loadFailed = false;
	/**
	 * The receiver currently registered, or null. unregisterFlickerReceiver clears it only when
	 * unregistering succeeds.
	 */
	private BroadcastReceiver flickerReceiver = null;
	/**
	 * When non-null, this activity class is launched instead of InterstitialView.
	 */
	private Class<?> interCustomActivity = null;
	
	/**
	 * 0 launches full screen with width and height 0. Any other value, including the default 1,
	 * passes the ad's size. The value is also sent as the isdialog extra.
	 */
	private int viewStyle = 1;
	
	/**
	 * Loads the settings once the ad id has been requested.
	 */
	Handler initHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			// Runs on the looper of the thread that built the view, so loadSettings starts its own
			// worker thread for the preference and package reads.
			loadSettings(context);
		}};
	
	/**
	 * Starts location tracing if the user enabled it.
	 */
	private Handler packageHandler = new Handler(){

		@Override
		public void dispatchMessage(Message msg) {
			// loadSettings posts here only after setting locationEnabled and debugMode, so both
			// already hold their final values.
			if(locationEnabled){
					TraceGPS.startTracking(context, debugMode);
			}
			super.dispatchMessage(msg);
		}		
	};	

	/**
	 *  Forwards click results to the flicker listener.
	 */
	final Handler flickerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Maps what 0, 1 and 2 to flicker types -1, -2 and -3; any other value is ignored.
			switch (msg.what) {
			case 0:
				notifyFlicker(-1);											
				break;
			case 1:
				notifyFlicker(-2);				
				break;
			case 2:
				notifyFlicker(-3);				
				break;	
	
			default:
				break;
			}
		}
	};
	
	/**
	 * Empty callbacks, so the SSP request shows no progress from this view.
	 */
	private Nt.OnProgressbarListener progressListner = new Nt.OnProgressbarListener() {
		public void onStart() {
		}
		public void onEnd() {
		}
	};

	private OnConnectionListener connectionListner = new OnConnectionListener() {

		public void onRequestStart(Context ctx, RequestNTCommon request, Message resultMessage) {
			sendEvent(-100);
		}

		public void onConnectionResult(Context ctx, RequestNTCommon.CONNECTION result, RequestNTCommon request, Message response) {
			// arg1 carries the request type, and only 1 and 3 lead to a launch. obj must be a
			// non-null Boolean for the next flag, or unboxing fails.
			final int requestType = response.arg1;
			final boolean nextEnabled = (Boolean) response.obj;

			
			if(result == RequestNTCommon.CONNECTION.NETWORK_SUCCESS){
				DataNTInterstitial interData = (DataNTInterstitial)request.getTag();
				// Kept on the view because the SSP fallback paths and downloadImage read it later.
				AdInterstitialView.this.interData = interData;
				// A missing or empty error code is reported as -200, the same as a network
				// failure.
				if( interData.getErrorCode() != null && interData.getErrorCode().length() >0){
					final String errCode = interData.getErrorCode();
					if("0".equals(errCode)){
						if(interData.getAdList().getAdCount() > 0){
							DataInterAD interItem = (DataInterAD)(interData.getAdList().getAd(0));
							imageUrl 	= interItem.getImgPath();
							linkUrl 	= interItem.getClickOption();
							adType 		= interItem.getClickActionType();
							adExtra 	= interItem.getClickApi();
						}
						
						final String ssp_use_yn = interData.getUseSsp();
						final String ad_type = interData.getAdType();
						
						// SSP is requested only when SSP use is "1" and the ad type is "4".
						// Otherwise the first direct ad is shown, if there is one.
						if("1".equals(ssp_use_yn) && "4".equals(ad_type)){
							requestInterstitial(requestType, nextEnabled);
						} else{	//img
							showInterstitial(requestType, nextEnabled, interData);
						}
					} else {
						// Error codes 1 to 4 map to events -300 to -600. Code 5 tries SSP when SSP
						// use is "1" and otherwise sends -700. Any other code sends no event.
						if("1".equals(errCode))
							sendEvent(-300);
						else if("2".equals(errCode))
							sendEvent(-400);
						else if("3".equals(errCode))
							sendEvent(-500);
						else if("4".equals(errCode))
							sendEvent(-600);
						else if("5".equals(errCode)){
							if("1".equals(interData.getUseSsp())){
								requestInterstitial(requestType, nextEnabled);
							}else{
								sendEvent(-700);
							}
						}
					}
				}			
				else{
					sendEvent(-200);
				}
			} 
			else{
				sendEvent(-200);
			}
		}
	};

	/**
	 * Must be built on a thread that has a Looper, because every Handler field binds to it. The ad
	 * id is requested before initHandler is posted, so settings load only after the id request
	 * returns.
	 */
	public AdInterstitialView(Context context) {
		super(context);

		this.context = context;
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				ShareUtil.getInstance().requestAdId(context);
				initHandler.sendEmptyMessage(0);
			}
		}).start();
	}	
	
	/**
	 * Reads the location flag and the DEBUG_MODE meta-data.
	 * @param ctx context
	 */
	private void loadSettings(final Context ctx){
		if(ctx ==null)
			return;
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				String locationVal = ShareUtil.getInstance().getLocationFlag(ctx);
				if(locationVal != null){
					if("1".equals(locationVal))
						locationEnabled = true;
				}
				// A failure here, including an app with no meta-data bundle, is caught. Because
				// debugMode is then still false, logError prints nothing.
				try {
					ApplicationInfo pkgInfo = context.getPackageManager()
							.getApplicationInfo(context.getPackageName(),
									PackageManager.GET_META_DATA);

					if (pkgInfo != null) {
						Object dbg = pkgInfo.metaData.get("DEBUG_MODE");
						if (dbg != null) {
							String debug = dbg.toString();
							if (debug.toString().equals("1")) {
								debugMode = true;
							}
						}
					} else {logError("Fail getPackageInfo ");}
				} catch (Exception e) {
					logError("Publisher load fail : " + e.toString());
				}
				
				// Sent after both flags are set, so packageHandler sees their final values.
				packageHandler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	/**
	 * Logs the error in debug mode.
	 * @param error message
	 */
	private void logError(String error){
		if (debugMode) {
			Log.e("ADSDK", error);
		}
	}
	
	/**
	 * Notifies the flicker listener.
	 * @param flickerType flicker type
	 */
	private void notifyFlicker(int flickerType){
		if(this.flickerListner != null){
			this.flickerListner.onFlickerType(this, flickerType);
		}else{
			Log.e("ADSDK", "mFlickerTypeListner is null");
		}
	}		
	
	private void requestInterstitial(final int requestType, final boolean nextEnabled) {

		// Each call creates a new Nt, and its Handler binds to the calling thread's looper.
		netTask = new Nt(getContext(), new Handler(), true, false);
		netTask.setProgressListener(progressListner);
		
		try{
			// The URL is the base request URL from UrlManager followed by the parameter string
			// built from the targeting fields.
			StringBuffer sb = new StringBuffer();
			sb.append(UrlManager.getInstance().getRequestUrl(getContext()));
			sb.append(new ParamManager(getContext()).makeParams(userAge, email, account, userGender, publisher, media, section, String.valueOf(mediaType), "java"));
	
			RequestSSP sspReq = new RequestSSP(getContext(), sb.toString(), null);
			sspReq.setListener(new OnConnectionListener() {
				
				@Override
				public void onRequestStart(Context ctx, RequestNTCommon request,
						Message resultMessage) {
				}
				
				@Override
				public void onConnectionResult(Context ctx, RequestNTCommon.CONNECTION result,
						RequestNTCommon request, Message resultMessage) {
					if (result == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
						final DataNTSSP sspData = (DataNTSSP) request.getTag();
						// SSP error code "0" shows the SSP ad. On any other code, or on network
						// failure, the direct ad in interData is shown, unless interData's own
						// error code was "5", which ends with -700.
						if (sspData.getErrorCode().equalsIgnoreCase("0")) {
							AdInterstitialView.this.handleSspResponse(sspData, requestType, nextEnabled);
						} else if(interData.getErrorCode().equalsIgnoreCase("5")){
							sendEvent(-700);
						} else {
							showInterstitial(requestType, nextEnabled, interData);
						}
					} else {
						if(interData.getErrorCode().equalsIgnoreCase("5")){
							sendEvent(-700);
						} else {
							showInterstitial(requestType, nextEnabled, interData);
						}	
					}
				}
			});	
			
			netTask.execute(sspReq);
		}catch(Exception e){
			showInterstitial(requestType, nextEnabled, interData);
			e.printStackTrace();
		}
	}

	private void handleSspResponse(final DataNTSSP sspData, final int requestType, final boolean nextEnabled){
		sendEvent(0);
		// codeType 0 passes the HTML and 2 passes the adm markup. Any other number is treated as
		// an image. Event 0 goes out first, and a non-numeric codeType throws
		// NumberFormatException.
		final int codetype = Integer.valueOf(sspData.getCodeType());
		if(0 == codetype){
			dispatchSspByType(requestType, nextEnabled, sspData, sspData.getHtml(), 0);
		}else if(2 == codetype){
			dispatchSspByType(requestType, nextEnabled, sspData, sspData.getAdm(), 2);
		}else{
			// image: download it into adDir first
			final String imgPath = sspData.getImgPath();
			// The file name is the last path segment; for example "a/b/c.jpg" gives "c.jpg".
			final String imgPathSplit[] = imgPath.split("/");
			final String fileName = imgPathSplit[imgPathSplit.length - 1];
			
			downloadIfValid(imgPath,  //image path
					fileName, //image name
					new Handler(){ //image download and load 
						@Override
						public void dispatchMessage(Message msg) {
							// Fired by downloadImage on success, this launches with the local path
							// adDir/fileName and media type 1. On failure it never fires and -200
							// is sent instead.
							dispatchSspByType(requestType, nextEnabled, sspData, adDir+"/"+fileName, 1);
						}
					});
		}
	}
	
	private void showInterstitial(int requestType, boolean nextEnabled, DataNTInterstitial interData){
		// With no ads nothing is launched and no event is sent. Otherwise the first ad's HTML is
		// launched with its width and height, which must parse as integers.
		if(interData.getAdList().getAdCount() > 0){
			DataInterAD interItem = (DataInterAD) interData.getAdList().getAd(0);
			
				sendEvent(0);
				dispatchByType(  requestType, 
								  nextEnabled, 
								  interItem.getHtml(), 
								  0,	/*type*/
								  Integer.valueOf(interItem.getWidth()), 
								  Integer.valueOf(interItem.getHeight())  );
		}
	}
	
	private void dispatchByType(int requestType, boolean nextEnabled, String view_info, int type, int width, int height){
		// Request type 1 launches the plain activity and 3 the animated one with type extra 1. Any
		// other request type launches nothing.
		switch (requestType) {
		case 1:
			startInterstitialActivity(nextEnabled, view_info, type, width, height);
			break;
		case 3:
			startInterstitialActivityNext(1, nextEnabled, view_info, type, width, height);
			break;
		default:
			break;
		}
	}
	
	/**
	 *  Starts the activity for an SSP ad.
	 * @param requestType
	 * @param nextEnabled
	 * @param sspData
	 * @param view_info
	 * @param imgtype
	 */
	private void dispatchSspByType(int requestType, boolean nextEnabled, DataNTSSP sspData, String view_info, int imgtype){
		switch (requestType) {
		case 1:
			startSspActivity(nextEnabled, sspData, view_info, imgtype);
			break;
		case 3:
			startSspActivityNext(1, nextEnabled, sspData, view_info, imgtype);
			break;
		default:
			break;
		}
	}

	private void sendEvent(int state){
		// The handler is called directly instead of posting, so listeners run on whatever thread
		// calls sendEvent, including download and network threads.
		Message event = new Message();
		event.arg1 = state;
		adEventHandler.dispatchMessage(event);
	}
	/**
	 *	Forwards ad events to the ad listener.
	 */
	Handler adEventHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			// Events are dropped with a debug log when no AdListner has been set.
			if(adListner != null){
				int rMsg = msg.arg1;
				adListner.onAdResult(AdInterstitialView.this, rMsg);
			}else{
				MzLog.logDebug("mAdListner is null");
			}
			super.dispatchMessage(msg);
		}};

		private void registerFlickerReceiver(){
			IntentFilter filter = new IntentFilter("com.dorretec.android.action.FLICKER");
			// Handles one broadcast: it passes opr_type (0 if absent) to both listeners and then
			// unregisters itself.
			flickerReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					int type = intent.getIntExtra("opr_type", 0);
					if(flickerListner !=null)
						flickerListner.onFlickerType(AdInterstitialView.this, type);
					if(interstitalListner != null)
						interstitalListner.onInterstitialEvent(AdInterstitialView.this, type);
					unregisterFlickerReceiver();
				}
				
			};
			try {
				context.registerReceiver(flickerReceiver, filter);
			} catch (Exception e) {
				// If registering throws, the receiver is unregistered and released again.
				unregisterFlickerReceiver();
			}
			
		}

		private void unregisterFlickerReceiver(){
			if(flickerReceiver !=null){
				try {
					context.unregisterReceiver(flickerReceiver);
					flickerReceiver = null;
				} catch (IllegalArgumentException e) {
					String str = "Receiver not registered";
					int end = e.getMessage().indexOf(str)+str.length();
				}
			}
		}
		
		public int getMedia_type(){
			return mediaType;
		}
		
		/**
		 * Starts the interstitial activity.
		 * @param bNext
		 */
		private void startInterstitialActivity(final boolean bNext, final String view_info, final int type, final int width, final int height){
			// A receiver is registered only when the next flag is set or an interstitial listener
			// exists, so a plain launch with neither gets no callback.
			if(bNext){
				registerFlickerReceiver();
			} else if(interstitalListner != null){
				registerFlickerReceiver();
			}
			// The intent is built and started on a new thread. launchActivity adds the flags that
			// let the view's context start it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Class<?> cls = InterstitialView.class; 
					if(getInterCustomActivity() != null){
						cls = getInterCustomActivity();
					}
					Intent intent = new Intent(getContext(), cls);
					intent.putExtra("viewinfo", view_info);
					intent.putExtra("mediatype", type);
					intent.putExtra("a_publisher", publisher);
					intent.putExtra("a_media", media);
					intent.putExtra("a_section", section);
					intent.putExtra("isdialog", getViewStyle());
					
					switch (getViewStyle()) {
					case 0://full
						intent.putExtra("width", 0);
						intent.putExtra("height", 0);
						  break;
					default://dialog
						intent.putExtra("width", width);
						intent.putExtra("height", height);
					  break;
					}
					launchActivity(intent);
				}
			}).start();
		}

		/**
		 * Starts the interstitial activity with transition animations.
		 * @param bNext
		 */
		private void startInterstitialActivityNext(final int type, final boolean bNext, final String view_info, final int mediatype, final int width, final int height){
			// Unlike the plain launch, this always registers the receiver and adds the next flag
			// and animation extras. It sends no a_media extra.
			registerFlickerReceiver();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Class<?> cls = InterstitialView.class; 
					if(getInterCustomActivity() != null){
						cls = getInterCustomActivity();
					}
					Intent intent = new Intent(getContext(), cls);
					intent.putExtra("viewinfo", view_info);
					intent.putExtra("a_publisher", publisher);
					intent.putExtra("a_section", section);
					intent.putExtra("type", type);
					intent.putExtra("mediatype", mediatype);
					intent.putExtra("bnext", bNext);
					intent.putExtra("in_right", in_right);
					intent.putExtra("out_right", out_right);
					intent.putExtra("in_left", in_left);
					intent.putExtra("out_left", out_left);
					intent.putExtra("isdialog", getViewStyle());
					
					switch (getViewStyle()) {
					case 0://full
						intent.putExtra("width", 0);
						intent.putExtra("height", 0);
						  break;
					default:
						intent.putExtra("width", width);
						intent.putExtra("height", height);
					  break;
					}
					launchActivity(intent);
				}
			}).start();
		}
		
		/**
		 * Starts the activity for an SSP ad.
		 * @param bNext
		 */
		private void startSspActivity(final boolean bNext, final DataNTSSP sspData, final String view_info, final int imgtype){
			if(bNext){
				registerFlickerReceiver();
			} else if(interstitalListner != null){
				registerFlickerReceiver();
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					Class<?> cls = InterstitialView.class; 
					if(getInterCustomActivity() != null){
						cls = getInterCustomActivity();
					}
					Intent intent = new Intent(getContext(), cls);
					intent.putExtra("sspdata", sspData);
					intent.putExtra("viewinfo", view_info);
					intent.putExtra("mediatype", imgtype);
					intent.putExtra("a_publisher", publisher);
					intent.putExtra("a_media", media);
					intent.putExtra("a_section", section);
					intent.putExtra("isdialog", getViewStyle());
					
					switch (getViewStyle()) {
					case 0://full
						intent.putExtra("width", 0);
						intent.putExtra("height", 0);
						  break;
					default://dialog
						// In dialog style the size comes from the SSP data strings, which must
						// parse as integers.
						intent.putExtra("width", Integer.valueOf(sspData.getWidth()));
						intent.putExtra("height", Integer.valueOf(sspData.getHeight()));
					  break;
					}
					launchActivity(intent);
				}
			}).start();
		}

		/**
		 * Starts the activity for an SSP ad with transition animations.
		 * @param bNext
		 */
		private void startSspActivityNext(final int type, final boolean bNext, final DataNTSSP sspData, final String view_info, final int mediatype){
			// Like startInterstitialActivityNext, this always registers the receiver and sends no
			// a_media extra.
			registerFlickerReceiver();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Class<?> cls = InterstitialView.class; 
					if(getInterCustomActivity() != null){
						cls = getInterCustomActivity();
					}
					Intent intent = new Intent(getContext(), cls);
					intent.putExtra("sspdata", sspData);
					intent.putExtra("viewinfo", view_info);
					intent.putExtra("a_publisher", publisher);
					intent.putExtra("a_section", section);
					intent.putExtra("type", type);
					intent.putExtra("mediatype", mediatype);
					intent.putExtra("bnext", bNext);
					intent.putExtra("in_right", in_right);
					intent.putExtra("out_right", out_right);
					intent.putExtra("in_left", in_left);
					intent.putExtra("out_left", out_left);
					intent.putExtra("isdialog", getViewStyle());
					
					switch (getViewStyle()) {
					case 0://full
						intent.putExtra("width", 0);
						intent.putExtra("height", 0);
						  break;
					default:
						intent.putExtra("width", Integer.valueOf(sspData.getWidth()));
						intent.putExtra("height", Integer.valueOf(sspData.getHeight()));
					  break;
					}
					launchActivity(intent);
				}
			}).start();
		}
		
		private void launchActivity(Intent intent){
			// SINGLE_TOP with CLEAR_TOP reuses an existing instance of the activity and removes
			// anything above it. NEW_TASK is required when starting from a non-activity context.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP          | 
					  				Intent.FLAG_ACTIVITY_NEW_TASK             |
					  				Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			context.startActivity(intent);
		}
		/**
		 * flicker onflicker type listner called
		 * @param l OnFlickerTypeListner
		 */
		public void setOnFlickerTypeListner(OnFlickerTypeListner l) {
			// Null is ignored, so once a listener is set this setter cannot clear it; setAdListner
			// and setInterstitalListener behave the same way.
			if (l != null) {
				flickerListner = l;
			}
		}
		
		/**
		 * Creates a random UUID string.
		 */
		public String getUUIDKey() {
			// A new random value on every call; nothing is stored.
			return UUID.randomUUID().toString();
		}	
		
		
		/**
		 * Sets publisher, media and section and creates the image directory for them.
		 */
		public void setAdTarget(String publisher, String media, String section) {
			this.publisher = publisher;
			this.media = media;
			this.section = section;
			// adDir is built from the files dir, a fixed base folder, the publisher, media and
			// section, then "inter/image". For example p, m, s ends in "p/m/s/inter/image". It is
			// assigned on this thread, so a download that starts right after the call may still
			// see the old value.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String DOWNLOADDIR = "inter/";
					adDir = getContext().getFilesDir().getAbsolutePath()
							+  "/" 
							+ "/mezzo/" 
							+ AdInterstitialView.this.publisher
							+ "/" 
							+ AdInterstitialView.this.media
							+ "/" 
							+ AdInterstitialView.this.section
							+ "/"
							+ DOWNLOADDIR
							+ imageDirName;
					File dir = new File(adDir);
					
					if (!dir.exists()) {
						dir.mkdirs();
					}
				}
			}).start();
		}

		public void setAdListner(AdListner listner){
			if(listner != null){
				this.adListner = listner;
			}
		}
		
		public void setInterstitalListener(AdInterstitalListener l){
			if(l != null){
				this.interstitalListner = l;
			}
		}
		
		public String getUserAge() {
			return userAge;
		}
		public void setUserAge(String userAge) {
			this.userAge = userAge;
		}
		public String getUserGender() {
			return userGender;
		}
		public void setUserGender(String userGender) {
			this.userGender = userGender;
		}
		
		public void setAccount(String accunt){
			this.account = accunt;
		}
		public void setEmail(String email){
			this.email = email;
		}

		public void setLoaction(boolean action){
			final boolean loaction = action;
			// Stores "1" or "0" as a preference on a named thread. loadSettings runs only from the
			// constructor, so the change does not affect tracing for this view.
			new Thread(new Runnable() {
				@Override
				public void run() {
					//savePreference
					String locationVal = "0";
					if(loaction)
						locationVal = "1";
					
					ShareUtil.getInstance().putPreference(context, "Loaction",
							"Loaction", locationVal);
				}
				},"setLoaction").start();
		}
		
		public void setPakageInfo(boolean verCode){
			final boolean pkgVerCode = verCode;
			// Stores "1" or "0" for the package flag on a named thread, the same way setLoaction
			// does.
			new Thread(new Runnable() {
				@Override
				public void run() {
					//savePreference
					String pkgcodeVal = "0";
					if(pkgVerCode)
						pkgcodeVal = "1";
					
					ShareUtil.getInstance().putPreference(context, "Pakage",
							"Pakage", pkgcodeVal);
				}
				},"setPakageInfo").start();
		}
		
		public String getAccount(){
			return account;
		}
		
		public String getMail(){
			return email;
		}
		
		/**
		 * Downloads the image on a background thread (image url, image file name, handler).
		 */
		private void downloadIfValid(String filePath, String fileName, Handler handler) {
			// Skips the download when ShareUtil.isNotEmpty rejects the URL or the file name. In
			// that case the handler never fires and no event is sent.
			if (ShareUtil.getInstance().isNotEmpty(filePath)
					&& ShareUtil.getInstance().isNotEmpty(fileName)) {
				
				final Handler h_msg = handler;
				final String img_url = filePath;
				final String img_path = fileName;
				new Thread(new Runnable() {
					@Override
					public void run() {
						downloadImage(img_url, img_path, h_msg);
					}
				}).start();
			}
		}
		
		protected void downloadImage(String filepath, String fileName, Handler msg) {
			loadFailed = false;
			
			String tempURL = filepath; 
			fileName = fileName.trim();
			String localImage = fileName;
			
			// A single pass over adDir deletes files past their stored end time. The first
			// unexpired file whose name matches, ignoring case, ends the call with a success
			// message and no download.
			File dirFile = new File(adDir);
			File[] listFileName = dirFile.listFiles();
			if (listFileName != null) {
				for (int b = 0; b < listFileName.length; b++) {
					// delete expired images
					if (isImageExpired(listFileName[b].getName())) {
						File file = new File(adDir, listFileName[b].getName());
						if (file.isFile()) {
							boolean bdele = file.delete();
						}
						continue;
					}
					
					// the image is already downloaded
					if (listFileName[b] != null && listFileName[b].getName().equalsIgnoreCase(fileName)) {
						msg.sendEmptyMessage(0);
						return;
					}
				}
			}
			try {
				URL url = new URL(tempURL);
				URLConnection conn = url.openConnection();

				conn.setRequestProperty("User-Agent", ShareUtil.getInstance().getUserAgent());
				conn.setConnectTimeout(4000);
				conn.setReadTimeout(3000);
				
				InputStream is = conn.getInputStream();

				// The whole image is held in memory before any file is written.
				BufferedInputStream bis = new BufferedInputStream(is, bufferSize);
				ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
				BufferedOutputStream bo = new BufferedOutputStream(byteArray, bufferSize);

				copyStream(bis, bo);
				bo.flush();
				byte[] buffer = byteArray.toByteArray();

				File file = new File(adDir, localImage);
				// An existing file with this name is neither overwritten nor given a new end time.
				if (!file.isFile()) {
					FileOutputStream fos = new FileOutputStream(file.getAbsolutePath());
					fos.write(buffer);
					fos.close();
					
					// store the expiry time of the image
					if (interData.getAdList().getAdCount() > 0){
						DataInterAD dataItem = (DataInterAD)interData.getAdList().getAd(0);
						String end_dt = dataItem.getEndDatetime();
						if (end_dt != null &&  !"".equals(end_dt)) {
							saveEndTime(localImage, end_dt);
						} else {
							// no end time from the server: keep the image for a week
							final long TIME_IMAGE_EXIST = 7;
							
							final Calendar calendar = Calendar.getInstance();
							calendar.add(Calendar.DAY_OF_MONTH, (int)TIME_IMAGE_EXIST);
							
							final long savedTime = calendar.getTimeInMillis();
							saveEndTime(localImage,	String.valueOf(savedTime));
						}
					}
				}
				bis.close();
				bo.close();
			} catch (Exception e) {
				/** CONNECTION FAIL */
				e.printStackTrace();
				if (debugMode) {
					Log.e("ADSDK", "Failed to grab image : " + e.toString());
				}
				loadFailed = true;
			} finally {
				// Reports exactly once: a success message to the handler, or -200 through
				// sendEvent on this worker thread.
				if (!loadFailed) {
					msg.sendEmptyMessage(0);
				} else {
					sendEvent(-200);
				}
			}
		}
		
		private boolean isImageExpired(String fileName) {
			MzLog.logMessage("ImgDelAfterDateCheck  ");
			MzLog.logMessage("filename 1: " + fileName);
			
			// The key is the file name with dots replaced by underscores; for example "c.jpg"
			// becomes "c_jpg".
			fileName = fileName.replaceAll("[.]", "_");
			
			SharedPreferences prefs = context.getSharedPreferences("Search_of_endtime_float", Context.MODE_PRIVATE);
			Long savedtime = prefs.getLong(fileName, 0);
			
			MzLog.logMessage("filename 2: " + fileName);
			MzLog.logMessage("savedtime : " + savedtime);
			// A missing entry reads as 0 and never expires. A stored value is multiplied by 1000
			// before it is compared with the current milliseconds.
			if (savedtime == 0) {
				return false;
			}
			if (savedtime * 1000L < System.currentTimeMillis()) {
				return true;
			} else {
				return false;
			}
		}
		
		private void saveEndTime(String fileName, String end_dt) {
			
			fileName = fileName.replaceAll("[.]", "_");
			
			// end_dt must be a decimal long. Otherwise parseLong throws into downloadImage's
			// catch, which reports -200 even though the file is already written.
			Long savedTime = Long.parseLong(end_dt);
			MzLog.logMessage("SetPreference  ");
			MzLog.logMessage("filename : " + fileName);
			MzLog.logMessage("endtime : " + end_dt);

			SharedPreferences prefs = context.getSharedPreferences("Search_of_endtime_float", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong(fileName, savedTime);
			editor.commit();
		}
		
		/**
		 * Copies until read returns -1 and closes neither stream.
		 */
		private void copyStream(InputStream is, OutputStream os) throws IOException {
			byte[] buffer = new byte[bufferSize];
			for (int bytesRead; (bytesRead = is.read(buffer)) != -1;) {
				os.write(buffer, 0, bytesRead);
			}
		}
		public Class<?> getInterCustomActivity() {
			return interCustomActivity;
		}
		public void setInterCustomActivity(Class<?> customClass) {
			this.interCustomActivity = customClass;
		}
		public int getViewStyle() {
			return viewStyle;
		}
		public void setViewStyle(int viewStyle) {
			this.viewStyle = viewStyle;
		}
}
