/*
 * Displays an ending ad inside a FrameLayout, fetches it over the network and reports each outcome
 * to an AdListner as an integer code. requestAd checks the network, waits for the advertising id
 * and a view-code check, then adReadyHandler calls loadAdDelayed, which adds the ad layout and a
 * progress bar; 100 ms later requestEndAd builds the end-ad URL on a worker thread and runs it
 * through Nt. connectionListener maps the response's error code to a failure code, to showEndAd,
 * or to requestSspAd when SSP is enabled, and SSP failures fall back to the stored end-ad data.
 * Creatives are shown either as base64 HTML in a WebView or as an image from an expiring file
 * cache, set as the layout background; touch and link handlers open landing pages and send
 * tracking URLs. Work passes between worker threads and Handlers, and endAdData, sspData and the
 * static adFlag and savedRequestKey are shared across these paths.
 */
package com.dorretec.android.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorretec.android.listner.AdListner;
import com.dorretec.android.network.ParamManager;
import com.dorretec.android.network.TraceGPS;
import com.dorretec.android.network.UrlManager;
import com.dorretec.android.share.AdInfoKey;
import com.dorretec.android.share.ParcelHelper;
import com.dorretec.android.share.ShareUtil;
import com.brilavik.common.MZBtnUtils;
import com.brilavik.common.MZUtils;
import com.brilavik.common.MzLog;
import com.brilavik.common.network.Nt;
import com.brilavik.common.network.Nt.OnProgressbarListener;
import com.brilavik.common.network.data.DataIEndAD;
import com.brilavik.common.network.data.DataNTEnd;
import com.brilavik.common.network.data.DataNTSSP;
import com.brilavik.common.network.request.OnConnectionListener;
import com.brilavik.common.network.request.RequestEnd;
import com.brilavik.common.network.request.RequestNTCommon;
import com.brilavik.common.network.request.RequestNTCommon.CONNECTION;
import com.brilavik.common.network.request.RequestSSP;
import com.brilavik.common.network.request.RequestSimple;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Extends FrameLayout so the ad layout, the progress bars and the WebView are stacked as children
 * of this view; children added later draw above earlier ones.
 */
public class EndingAdView extends FrameLayout implements AdInfoKey{
	// ---------------------------------------------------------------------------------------------
	// 상수 변수
	// ---------------------------------------------------------------------------------------------
	/**
	 * 광고 종류 플래그 (y: SSP 광고, n: 일반 광고)
	 */
	private static String  adFlag = "n";
	// ---------------------------------------------------------------------------------------------
	// 멤버 변수
	// ---------------------------------------------------------------------------------------------
	/**
	 * 이미 전송한 SSP 클릭의 request key
	 */
	public static String savedRequestKey = "";
	/**
	 * 네트워크 연결을 담당하는 클래스
	 */
	private Nt networkTask;
	/**
	 * 광고 데이터
	 */
	private DataNTEnd endAdData;
	/**
	 * 광고 데이터
	 */
	private DataNTSSP sspData;
	/**
	 * 연결 시 connection timeout
	 */
	private int connectTimeout = 4000; // mSec
	/**
	 * 연결 시 read timeout
	 */
	private int readTimeout = 3000;
	/**
	 * 광고 원형 객체
	 */ 
	private RelativeLayout adLayout;
	/**
	 * 문맥
	 */	
	private Context context;
	/**
	 * 사용자 관련 데이터
	 */ 
	private String userAge = "";
	/**
	 * These values, with userAge, are passed unchanged into both the end-ad and SSP query builders
	 * in ParamManager; the setters below store them without any checks.
	 */
	private String userGender = "";
	private String account = "";
	private String mail = "";
	/**
	 * 광고 로딩 Runnable
	 */
	private Runnable loadRunnable = null; 
	/**
	 * Bound to the looper of the thread that constructs the view; loadAdDelayed posts loadRunnable
	 * here so requestEndAd starts on that thread after the delay.
	 */
	Handler delayHandler = new Handler();
	/**
	 * showFirstEndAd and showImageLater post through this handler, moving from the download thread
	 * to this handler's thread before loadImageFromFile runs.
	 */
	private Handler callbackHandler = new Handler();
	/**
	 * setProgressVisibility posts through this handler so worker threads and network callbacks can
	 * show or hide the bar.
	 */
	private Handler progressHandler = new Handler();
	/**
	 * 타입
	 */
	public int placement = 0;
	/**
	 * 로그
	 */
	private boolean debugMode = false;
	/**
	 * 광고 클릭 여부
	 */
	private boolean adClicked = false;
	private boolean imageLoading = false;
	/**
	 * Set by downloadImage; while true, onTouchEvent still consumes ACTION_UP but runs no click
	 * for image ads.
	 */
	private boolean imageLoadFailed = false;
	/**
	 * 캐시키
	 */
	private String cachedKey = "";
	private String lastKey = "";
	/**
	 * 폰운영체제
	 */
	private String osName = "Android OS";
	private String pendingKey = null;
	private int retryCount = 0;
	private int retryLimit = 0;
	private String pendingUrl = null;
	/**
	 * 디바이스 관련 데이터
	 */
	private int densityDpi = 0;
	private String apiVersion = "2";
	/**
	 * 광고 웹뷰
	 */
	private WebView webView;
	/**
	 * 광고객체 Ready
	 */ 
	boolean adReady = true;
	/**
	 * 광고객체 Ready되었을때 Callback 리스너
	 */
	private AdListner adListener = null;
	/**
	 * 광고객체 레이아웃
	 */
	private int layoutWidth = 0;
	private int layoutHeight = 0;
	/**
	 * 로딩 프로그레스바
	 */
	private ProgressBar progressBar = null; 
	/**
	 * 광고이미지
	 */
	private Bitmap adBitmap = null;
	private ParcelHelper parcelHelper = null;
	
	/**
	 * showWebView posts through this handler so the WebView is created and added on this handler's
	 * looper thread, not on the network callback thread that chose the creative.
	 */
	private Handler uiHandler = new Handler();
	
	// ---------------------------------------------------------------------------------------------
	// 생성자
	// ---------------------------------------------------------------------------------------------
	public EndingAdView(Context context) {
		super(context);
		// Field initializers run before this constructor body, so this replaces the "html"
		// default; the value is sent as the data-type parameter in the view-code request and in
		// both the end-ad and SSP URLs.
		adDataType = "java";
		init(context);
	}



// ---------------------------------------------------------------------------------------------
// 멤버 함수
// ---------------------------------------------------------------------------------------------

	private String filesDirPath = "";

	// 멤버 함수중 클래스변수 초기화
	private void init(Context context) {
		// Stored before the thread starts because the worker reads it through
		// EndingAdView.this.context.
		this.context = context;
		// Clears the static click key, so a new view can report an SSP click even when its request
		// key matches one sent by an earlier view.
		savedRequestKey="";

		// Runs on a worker thread because it reads a preference, the files directory and package
		// metadata; filesDirPath and debugMode are written from here and later read by the
		// download and request paths.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String locationYN = ShareUtil.getInstance().getLocationFlag(context);
				// 파일 경로와 DEBUG_MODE 메타데이터를 읽어오는 부분
				try {
					filesDirPath = EndingAdView.this.context.getFilesDir().getCanonicalPath();
					
					
					ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
					if( ai != null )
					{
						// If the manifest has no metadata bundle, metaData is null and the
						// resulting exception is caught below, leaving debugMode false.
						Object obj = ai.metaData.get("DEBUG_MODE");
						// Only a metadata value whose string form is "1", compared ignoring case,
						// turns on the extra error logs.
						if( obj!= null && obj.toString().equalsIgnoreCase("1"))
							debugMode = true;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// A location flag of "1" from ShareUtil starts GPS tracking; the message goes to
				// debugHandler so tracking starts on that handler's thread rather than on this
				// worker.
				if(locationYN!=null && "1".equals(locationYN)){
					debugHandler.sendEmptyMessage(0);
				}
			}
		});	
		thread.start();
	}
	
	
	
	/**
	 * <b>requestAd 호출 함수 </b><br>
	 * 광고를 요청한다.<br>
	 */
	public void requestAd() {
		// Clears the landing-in-progress flag left by a previous click so the new request starts
		// from a clean state.
		clickInProgress = false;
		// Without a network the listener gets -100 and neither the advertising id nor the view
		// code is requested.
		if (MZUtils.isNetworkAvailable(getContext())){
			// The advertising id must be ready before the view code is requested; only the
			// view-code result decides whether loading continues.
			ShareUtil.getInstance().fetchAdId(new Handler(), this.getContext(), new ShareUtil.OnAdvertisingIdListener() {
				@Override
				public void onAdvertisingIdReady(String aid) {
					// The literal 2 and the current placement are passed through unchanged; the
					// success flag is stored in adReady and handed to adReadyHandler.
					ShareUtil.getInstance().requestAdViewCode(context, adPlaceId, adGroupId, adSubId, 2, placement, adDataType, new ShareUtil.AdViewCodeCompleteListener() {
						@Override
						public void onResult(boolean isSuccess) {
							adReady = isSuccess;
							sendAdReady();
						}
					});
				}
			});
		} else { 
			sendResult(-100);
		}
	}
	/**
	 * 광고 준비 결과에 따라 광고를 불러오는 핸들러
	 */
	
	Handler adReadyHandler = new Handler(){
		// Overrides dispatchMessage, so any message sent here runs the check: a failed view-code
		// request reports -1000, otherwise loading starts with the placement field as it is at
		// this moment.
		public void dispatchMessage(Message msg) {
			if(!adReady){
				sendResult(-1000);
			} else {
				int type = placement;
				loadAdDelayed(type);
			}
		}
	};
	
	private void sendAdReady(){
		adReadyHandler.sendEmptyMessage(0);
	}
	
	int requestType = 0;
	/**
	 * 위치 정보 관련
	 */
	public void setLoaction(final boolean isSet) {

			// Stores "1" or "0" under file and key "Loaction" on a background thread; the spelling
			// is the stored key, so any code reading it must use the same spelling.
			Thread t = new Thread(new Runnable() { 
				@Override
				public void run() {
					String value = "0";
					if(isSet){
						value = "1";
					}	
					
					ShareUtil.getInstance().putPreference(context, "Loaction", "Loaction", value);

				}
			}, "setLoaction");
			t.start();

	}
	/**
	 * 패키지 정보
	 */
	public void setPakageInfo(final boolean isSet) {
			// Same pattern as setLoaction, storing "1" or "0" under file and key "Pakage" on a
			// background thread.
			Thread t = new Thread(new Runnable() { 
				@Override
				public void run() {
					String value = "0";
					if(isSet){
						value = "1";
					}	
					
					ShareUtil.getInstance().putPreference(context, "Pakage", "Pakage", value);

				}
			}, "setPakageInfo");
			t.start();

	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	
	}
	
	/**
	 * AdListner 설정
	 * @param listner
	 */
	public void setAdListner(AdListner listner) {
		// A null listener is ignored, so this method cannot clear a listener that was set earlier.
		if (listner != null)
			adListener = listner;
	}
	
	/**
	 * Every code from sendResult ends here, so onAdResult runs on this handler's thread whichever
	 * thread produced the code; without a listener the code is only logged.
	 */
	Handler adListenerHandler = new Handler(){
		public void dispatchMessage(Message msg) {
			if (adListener != null){
				int result = msg.arg1;
				
				adListener.onAdResult(EndingAdView.this, result);
			} else {
				MzLog.logDebug("mAdListner is null");
			}
			
			super.dispatchMessage(msg);
		}
	};
	/**
	 * 광고 호출 Request & Download 동작
	 * @param type
	 */
	private void loadAdDelayed(final int type)
	{
		requestType = type;
		if (MZUtils.isNetworkAvailable(context)) {
			// Centred wrap-content params for the progress bar; setupLayout runs first so the bar
			// is added after, and drawn above, the ad layout.
			FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER); 
			setupLayout();

			progressBar = new ProgressBar(context, null);
			addView(progressBar, lParams);
			setProgressVisibility(View.VISIBLE);

			// The runnable is kept in loadRunnable and posted on delayHandler, so requestEndAd
			// starts 100 ms after this call on delayHandler's thread.
			loadRunnable = new Runnable() {
				public void run() {  
					requestEndAd(type);
				}
			};
			delayHandler.postDelayed(loadRunnable, 100);
		} else {
			// Same -100 no-network code that requestAd sends.
			sendResult(-100);
		}
	}
	
	/**
	 * 광고 로딩의 성공 여부에 대해 광고 API 사용자 에게 알림 
	 */
	private void sendResult(int result) {
		
		// Codes sent in this class: 0 end ad chosen, 3 click, -100 no network or request start,
		// -200 request or image failure, -300 to -700 server error codes 1 to 5, -1000 view code
		// not ready.
		Message msg = new Message();
		msg.arg1 = result;
		adListenerHandler.sendMessage(msg);

	}
	/**
	 * @param imgPath 이미지 url
	 * @param imgName 이미지 파일명
	 * 이미지 파일 캐시 보여주기 
	 */

	private void cacheImage(final String imgPath, final String imgName) {
		// Both the URL and the file name must be non-empty; otherwise nothing is downloaded and no
		// result code is sent.
		if (ShareUtil.getInstance().isNotEmpty(imgPath) && ShareUtil.getInstance().isNotEmpty(imgName)) {
			// Runs on its own thread because downloadImage does blocking network and file I/O.
			Thread thread = new Thread(new Runnable() {
				public void run() {
					boolean isSSP = false;
					downloadImage(imgPath, imgName, isSSP);
				}
			});
			thread.start();
		}
	}
	
	/**
	 * SSP전용 캐시 보여주기 함수
	 */
	private void cacheSspImage(final DataNTSSP sspData) {
		if (sspData != null && ShareUtil.getInstance().isNotEmpty(sspData.getImgPath())) {
			Thread thread = new Thread(new Runnable() {
				public void run() {
					String[] splitedPath = sspData.getImgPath().split("/");
					String imgName = splitedPath[splitedPath.length - 1];
					boolean isSSP = true;
					downloadImage(sspData.getImgPath(), imgName, isSSP);
				}
			});
			thread.start();
		}
	}
	/**
	 * SSP전용 보여주기 함수
	 */
	private void handleSspAd(final DataNTSSP sspData) {
		// Stored in the field so onTouchEvent, handleAdClick and loadHtml read the same SSP data.
		this.sspData = sspData;
		
		// adFlag is static, so switching it to "y" changes touch and link handling for every
		// instance of this view.
		adFlag = "y";
		// The code type must be a numeric string: 0 shows the html field, 2 shows the adm markup,
		// and any other value is treated as an image ad.
		int codeType = Integer.valueOf(sspData.getCodeType()) ;
		if (codeType == 0) { 
			showWebView( sspData.getHtml());
		}else if( 2 ==codeType){
			showWebView(sspData.getAdm());
		} else {
			// An image ad without an image path shows nothing and sends no result code.
			if (sspData.getImgPath() != null && (!"".equals(sspData.getImgPath()))) {
				cacheSspImage(sspData); 
				
				// Impression URLs are sent as soon as the image download starts; the label in
				// msg.obj is used only by sendApiRequest's log lines.
				if (sspData.getSspImp()!=null && !"".equals(sspData.getSspImp())) {
					Message msg = new Message();
					msg.obj = "Ssp_imp"; 
					sendApiRequest(sspData.getSspImp(), msg);
				}
				if (sspData.getDspImp()!=null && !"".equals(sspData.getDspImp())) {
					Message msg = new Message();
					msg.obj = "Dsp_imp"; 
					sendApiRequest(sspData.getDspImp(), msg);
				}
			}
		}

	}
	/**
	 * 광고 보여주기 
	 */
	private void showEndAd() {
		// Marks the non-SSP path; code 0 is sent before checking whether the list holds any ad, so
		// an empty list still reports 0.
		adFlag = "n";
		sendResult(0);
		
		if (endAdData.getAdList().getAdCount() > 0) {
			DataIEndAD endAdData2 = (DataIEndAD) endAdData.getAdList().getAd(0);
			//placement 구분하기 
			if(placement == 1) { 
				// An image path that contains "html" anywhere selects the HTML creative.
				if (endAdData2.getImgPath().contains("html")) {
					showWebView(endAdData2.getHtml());
				} else if(endAdData2.getImgPath() != null && endAdData2.getImgPath().length() > 0 && endAdData2.getParsFilename() != null && endAdData2.getParsFilename().length() > 0) {
					cacheImage(endAdData2.getImgPath(), endAdData2.getImgName());
					// The impression API is reported when the download starts, not when the bitmap
					// is drawn.
					reportClickUrl(endAdData2.getImpressionApi()); 
				} else {
					sendResult(-700); 
				}
				
			}else if(placement == 0) { 
				showWebView(endAdData2.getHtml());
			}
			
		}
	}
	/**
	 * Api 요청함수 
	 * @param urlToLoad url
	 * @param msg 메세지
	 */
	public void sendApiRequest(final String urlToLoad, final Message msg) {
		 // msg.obj must be a String label; it only appears in the log lines.
		 final String type = (String) msg.obj;
		 MzLog.logDebug("sendapi --> " + type + " : request");
		 // Each call replaces networkTask, so the field holds only the most recently started
		 // request.
		 networkTask = new Nt(this.getContext(),new Handler(), false, false);
		 networkTask.setProgressListener(progressListener);
		 RequestSimple reqTask = new RequestSimple(this.getContext(), urlToLoad, msg);
		 reqTask.setListener(new OnConnectionListener() {
			
			@Override
			public void onRequestStart(Context activity, RequestNTCommon ntTask,
					Message msg) {
				 MzLog.logDebug("sendapi --> " + type + " : onInternetNotSupport");
				
			}
			
			@Override
			public void onConnectionResult(Context activity,CONNECTION result,
					RequestNTCommon ntTask, Message msg) {
                  if (result == CONNECTION.NETWORK_SUCCESS) {
						MzLog.logDebug("sendapi --> " + type + " : success");
                  }else{
						MzLog.logDebug("sendapi --> " + type + " : fail");
                  }
			}
		});
		 networkTask.execute(reqTask);
		
	}
	
	
	private void requestSspAd() {
		networkTask = new Nt(getContext(), new Handler(), true, false);
		networkTask.setProgressListener(progressListener);
		try {
			// The SSP base URL plus a query built from the same user values and ids as the end-ad
			// request; any exception while building it falls back to showEndAd.
			String url = UrlManager.getInstance().getSspUrl(getContext()) + new ParamManager(getContext()).getSspParam(userAge, mail, account, userGender, adPlaceId, adGroupId, adSubId, placement+"", adDataType);
			RequestSSP reqTask = new RequestSSP(getContext(), url,null);
			reqTask.setListener(new OnConnectionListener() {
				@Override
				public void onRequestStart(Context context, RequestNTCommon ntTask, Message msg) { 
				} 
				
				@Override
				public void onConnectionResult(Context context, CONNECTION result, RequestNTCommon ntTask, Message msg) {
					if (result == CONNECTION.NETWORK_SUCCESS) {
						// The tag holds the parsed DataNTSSP; only error code "0" shows the SSP
						// ad.
						DataNTSSP ssp = (DataNTSSP)ntTask.getTag();
						if (ssp.getErrorCode().equalsIgnoreCase("0")) {
							handleSspAd(ssp);
						}
						else {
							// endAdData was stored by connectionListener before requestSspAd ran;
							// end-ad code "5" reports -700, as connectionListener does when SSP is
							// off, and any other code shows the stored end ad.
							if (endAdData.getErrorCode().equalsIgnoreCase("5")) {
								sendResult(-700); 
							}
							else {
								showEndAd();
							}
						}
					}
					else {
						// A failed SSP connection uses the same fallback as an SSP error code.
						if (endAdData.getErrorCode().equalsIgnoreCase("5")) {
							sendResult(-700); 
						}
						else {
							showEndAd();
						}
					}
				}
			});
			networkTask.execute(reqTask);
		}
		catch (Exception e) {
			showEndAd();
			e.printStackTrace();
		}
	}
	
 
	/**
	 * @param placement 광고 타입<br>
	 * RequestEnd Api 요청 함수
	 */
	private void requestEndAd(final int placement) {
		// Created on the thread running requestEndAd (delayHandler's thread); it receives the
		// built URL from the worker below and starts the network request on this thread.
		final Handler mHandler = new Handler() {
			public void dispatchMessage(Message msg) {
				networkTask = new Nt(getContext(), new Handler(), true, false);
				// Unlike the tracking requests, which use the empty progressListener, this request
				// shows the bar on start and hides it on end.
				networkTask.setProgressListener(new OnProgressbarListener() {
					@Override
					public void onStart() {
						setProgressVisibility(View.VISIBLE);
					}
					@Override
					public void onEnd() {
						setProgressVisibility(View.GONE);
					}
				});
				// Clears earlier SSP data so touch and click code cannot use it until requestSspAd
				// supplies new data.
				sspData = null;
				Message newmsg = new Message();
				// The placement rides in arg1 of the request message; the URL itself comes from
				// msg.obj.
				newmsg.arg1 = placement;
				RequestEnd reqTask = new RequestEnd(getContext(), String.valueOf(msg.obj),newmsg );
				reqTask.setListener(connectionListener);
				networkTask.execute(reqTask);
				super.dispatchMessage(msg);
			}
		};
		// The URL is built on a worker thread and passed back through mHandler; any exception
		// hides the bar and reports -200 with no retry.
		new Thread(new Runnable() {
			public void run() {
				try {
					Message msg = new Message();
					// Uses the placement field, not the parameter; the two match when called
					// through loadAdDelayed.
					msg.obj = UrlManager.getInstance().getEndUrl(context) + new ParamManager(context).getEndParams(userAge, mail, account, userGender, adPlaceId, adGroupId, adSubId, EndingAdView.this.placement+"", adDataType);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					if (debugMode) Log.e("ADSDK", "SendRequest() exception : " + e.toString());
					if( debugMode ) Log.d("ADSDK", "SendRequest() Retry Request");
					setProgressVisibility(View.GONE);
					sendResult(-200);
				}
			}
		}).start();
	}
	
	/**
	 * @param in,out
	 * InputStream 과 OutputStream을 파라미터로 받아서 Stream 복사 <br>
	 */
	private void copyStream(InputStream in, OutputStream out) throws IOException { 
		// Copies in chunks of bufferSize (4096) bytes until read returns -1; the caller owns and
		// closes both streams.
		byte[] buffer = new byte[bufferSize];
		int bytesRead; 
		while ((bytesRead = in.read(buffer)) != -1) {
			out.write(buffer, 0, bytesRead); 
		} 
	}
	/**
	 * 캐시메모리 관리를 위해
	 */
	private void saveExpireTime(String filename, String endDatetime) {
		filename = filename.replaceAll("[.]", "_"); // Preference에 쓸 때는 "." 이 들어가면 안되서 "_"으로 치환

		// endDatetime must be a decimal count of seconds; a non-numeric value throws into
		// downloadImage's catch, which then reports -200 even though the file was already written.
		Long exptime = Long.parseLong(endDatetime); // 여기에 광고 종료 시간 (초)

		// The same preferences file is read by isExpired, keyed by the file name with dots
		// replaced.
		SharedPreferences setting = context.getSharedPreferences("Search_of_endtime_float", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putLong(filename, exptime);
		editor.commit();
	}


	/**
	 * A file with no stored time reads as 0 and counts as not expired, so it stays in the cache
	 * until a time is saved for it.
	 */
	private boolean isExpired(String fileNameWithoutPath) {
		String timekey = fileNameWithoutPath.replaceAll("[.]", "_");

		long exptime = 0;
		SharedPreferences setting = context.getSharedPreferences("Search_of_endtime_float", Context.MODE_PRIVATE);
		exptime = setting.getLong(timekey, 0);

		if (exptime != 0) { 
			long now = System.currentTimeMillis(); // 밀리초


			// Stored seconds are scaled to milliseconds before comparing; for example 1700000000 s
			// becomes 1700000000000 ms and is expired once currentTimeMillis passes it.
			if (
					(exptime*1000) < now) { // 만료 되었을 때
				return true;
			}
		}

		return false;
	}
	/**
	 * Directory segment under the app's files directory; downloadImage and loadImageFromFile both
	 * build filesDir + this + placeId/groupId/subId/ending/image, so the two paths must stay
	 * identical.
	 */
	private final String mezzoPath = "/mezzo/";
	private final String imageDirName = "image";
    /**
     * Used for the copy buffer and for both buffered streams in downloadImage.
     */
    private final int bufferSize = 4096;

	/**
	 * 이미지를 캐시에서 찾거나 내려받아 저장한 뒤 보여준다
	 */
	protected void downloadImage(String imgPath, String imgName, boolean isSSP) {

		// Reset on every call so a failure from an earlier image does not block clicks on this
		// one.
		imageLoadFailed = false;

		// Trimmed so the cache match, the saved file name and the later load in showImageLater all
		// use the same name.
		imgName = imgName.trim();

		String imageDir = filesDirPath + mezzoPath +adPlaceId +"/"+adGroupId+"/"+adSubId+"/"+"ending/"+imageDirName;
		File f = new File(imageDir);
		// listFiles returns null when the directory does not exist yet, so on first use the scan
		// is skipped and the image is downloaded.
		File[] confTempList = f.listFiles();
		if(confTempList != null) {
			for(int k=0; k<confTempList.length;k++) {
				// Expired files are deleted during the scan, so a cached copy of the requested
				// image that is past its end time is downloaded again below.
				if (isExpired(confTempList[k].getName())) {
					File deleteFile = new File(imageDir, confTempList[k].getName());
					deleteFile.delete();
					continue;
				}
				// A case-insensitive name match shows the cached file and returns before the try
				// block, so the finally below does not run for a cache hit.
				if (confTempList[k] != null && confTempList[k].getName().equalsIgnoreCase(imgName)) {
					if (isSSP) {
						showImageLater(imgName);
					} else {
						showFirstEndAd();
					}
					return;
				}
			}
		}

		try {
			// Uses the shared user agent and the 4000 ms connect and 3000 ms read timeouts; a
			// timeout or HTTP failure throws into the catch and reports -200.
			URL urlObj = new URL(imgPath);
			URLConnection connection = urlObj.openConnection();
			connection.setRequestProperty("User-Agent", ShareUtil.getInstance().getUserAgent());
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			InputStream in = connection.getInputStream();        
            
			BufferedInputStream bis = new BufferedInputStream(in, bufferSize);
			// The whole response is buffered in memory before anything is written to disk.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			BufferedOutputStream bos = new BufferedOutputStream(out, bufferSize);
			copyStream(bis, bos);

			// Without this flush the last partial chunk, up to 4096 bytes, would stay in bos and
			// be missing from the byte array.
			bos.flush();

			byte[] byt = out.toByteArray();

			File imageDirObj = new File(imageDir);
			imageDirObj.mkdirs(); 
			File imgFile = new File(imageDirObj, imgName);
			// An existing file with this name is left as is and its expiry time is not refreshed.
			if(!imgFile.isFile()) {
				imgFile.createNewFile();
				
				FileOutputStream fosfile = new FileOutputStream(imgFile.getAbsolutePath());
	            fosfile.write(byt);
			       
				fosfile.close();
				
				String endDatatime = "";
				// The expiry always comes from the first end ad in endAdData, also when an SSP
				// image is being cached.
				if(endAdData.getAdList().getAdCount() > 0) {
					DataIEndAD endAdData2 = (DataIEndAD) endAdData.getAdList().getAd(0);
					// A missing end time defaults to seven days from now in seconds; for example,
					// now at 1000000 s stores 1000000 + 604800 = 1604800.
					if(endAdData2.getEndDatetime() == null || "".equals(endAdData2.getEndDatetime())){
						Calendar cal = Calendar.getInstance();
						cal.add(Calendar.DATE, 7);
						endDatatime = String.valueOf(cal.getTimeInMillis() / 1000);
						
					} else {
						endDatatime = endAdData2.getEndDatetime();
					}
					saveExpireTime(imgName, endDatatime);
				}
			}
			bis.close();
			bos.close(); 
			
		} catch (Exception e) {
			if (debugMode) Log.e("ADSDK", "Failed to grab image : " + e.toString());
			imageLoadFailed = true;
		} finally {
			if (!imageLoadFailed) {
				if (isSSP) {
					showImageLater(imgName);
				} else {
					showFirstEndAd();
				}
			} else {
				setProgressVisibility(View.GONE);
				sendResult(-200);
			}
		}
	}
	private void setProgressVisibility(final int visibility)
	{
		// progressBar is read when the runnable runs, so the call affects whichever bar was added
		// most recently, including the one showWebView adds.
		progressHandler.post(new Runnable() {
			@Override
			public void run() {
				if (progressBar != null)
					progressBar.setVisibility(visibility);
			}
		});
	}
	/**
	 * 첫번쨰 광고 보여주기
	 */
	protected void showFirstEndAd() {
		// Posted so the file load starts from callbackHandler's thread rather than the download
		// thread.
		callbackHandler.post(showEndAdRunnable);
	}
	/**
	 * 이미지 광고 보여주기
	 */
	protected void showImageLater(final String imageName) {
		// The name is trimmed again so callers may pass an untrimmed name.
		callbackHandler.post(new Runnable() {
			@Override
			public void run() {

				loadImageFromFile(imageName.trim());

			}
		});
	}
	/**
	 * 광고 이미지 파일 읽어오기
	 */
	private void loadImageFromFile(final String imageName) {
		// The bar is hidden before decoding, so a file that fails to decode leaves no progress bar
		// and sends no result code.
		setProgressVisibility(View.GONE);
		// Decoding runs on a worker; the result goes into the shared adBitmap field and
		// imageHandler reads it from there.
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					// Must match the directory downloadImage writes to.
					String imagePath = filesDirPath + mezzoPath +adPlaceId +"/"+adGroupId+"/"+adSubId+"/"+"ending/"+imageDirName+"/"+imageName;
					
					FileInputStream fis = new FileInputStream(imagePath);
	
					if (fis != null) {
						adBitmap = BitmapFactory.decodeStream(fis);
						// Only a decoded bitmap triggers imageHandler; a missing or undecodable
						// file just prints the exception.
						if(adBitmap != null){
							imageHandler.sendEmptyMessage(0);
						}
						fis.close();
					}
	
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}).start();
	}
	Handler imageHandler = new Handler(){
		 @SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void dispatchMessage(Message msg) {
			 // The resource-aware constructor applies the display density; the older constructor
			 // is kept for very old API levels.
			 BitmapDrawable d = null;
			 if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.DONUT)
				 d = new BitmapDrawable(EndingAdView.this.getContext().getResources(), adBitmap);
			 else 
				 d = new BitmapDrawable(adBitmap);
				if (d != null) {
					// setBackground exists from Jelly Bean; earlier versions use
					// setBackgroundDrawable. adLayout must already exist, which loadAdDelayed
					// ensures through setupLayout.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
						adLayout.setBackground(d);
					} else { 
						adLayout.setBackgroundDrawable(d);
					}
				}
			

		}
	};
	private Runnable showEndAdRunnable = new Runnable() {
		public void run() {
			
			// Loads the file named by getParsFilename of the first ad; an empty list does nothing.
			if (endAdData.getAdList().getAdCount() > 0) {
				DataIEndAD endAdData2 = (DataIEndAD) endAdData.getAdList().getAd(0);
				String filename = (endAdData2).getParsFilename().trim();

				loadImageFromFile(filename);
			}

		}
	};
	/**
	 * @return
	 * 터치 이벤트 ACTION_DOWN => true 리턴 <br>
	 * ACTION_UP => 광고 클릭 이벤트
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// "y" means the last creative chosen was SSP; only image SSP ads (code type 1) are handled
		// here, since HTML creatives take clicks through the WebView.
		if(adFlag.endsWith("y")) {
			
			if ( sspData != null && 1==Integer.valueOf(sspData.getCodeType())) {
				// Returning true on ACTION_DOWN is what makes the view receive the matching
				// ACTION_UP.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// After a failed image load the click is skipped, but ACTION_UP is still
					// consumed.
					if (!imageLoadFailed) {
						MZBtnUtils.runThrottled(new Callable() {
				            @Override
				            public Object call() throws Exception {
				                // 작업이 중복되어 실행되어선 안되는 리스너로 변경해준다!
				                return runClick();
				            }
				            public Boolean runClick() throws Exception {
								// Code 3 is sent before the network check, so the listener hears
								// of the click even when offline.
								sendResult(3);

								if (!MZUtils.isNetworkAvailable(context)) {
									return true;
								}

								adClicked = true;
								playSoundEffect(SoundEffectConstants.CLICK);
								handleAdClick();
								return true;
				            }
				        });
					}
					return true;
				} else
					return super.onTouchEvent(event);
			}
		}else {
			// For non-SSP ads only placement 1, the image creative, handles touches here.
			if (placement == 1) { 
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (!imageLoadFailed) {
						MZBtnUtils.runThrottled(new Callable() {
				            @Override
				            public Object call() throws Exception {
				                // 작업이 중복되어 실행되어선 안되는 리스너로 변경해준다!
				                return runClick();
				            }
				            public Boolean runClick() throws Exception {
				            	sendResult(3);
								// Without network or end-ad data the click only reports code 3.
								if (!MZUtils.isNetworkAvailable(context) || endAdData == null) {
									return true;
								}
								if (endAdData.getAdList().getAdCount() > 0) {
									DataIEndAD endAdData2 = (DataIEndAD) endAdData.getAdList().getAd(0);
									String strUrl = endAdData2.getLandingUrl();
									adClicked = true;
									playSoundEffect(SoundEffectConstants.CLICK);
									
									// openUrl only logs strUrl; the URL actually launched comes
									// from getClickUrl.
									openUrl(strUrl);
								}
								return true;
				            }
				        });
					}

					return true;
				} else {
					return super.onTouchEvent(event);
				}
			}
		}
		// Every case not handled above, such as SSP code types 0 and 2 or non-SSP placement 0,
		// returns false without calling the superclass.
		return false;
	}
	/**
	 * Set once openUrl launches a landing page; after that, link taps inside the WebView are
	 * swallowed.
	 */
	boolean landingOpened = false;
	/**
	 * Set when a landing launch starts, cleared when the launch throws or when requestAd starts a
	 * new request.
	 */
	private boolean clickInProgress = false;
	public String extraInfo = "";

	private void handleAdClick() {
		// Needs a non-empty SSP landing URL; the SSP click report and the DSP click tracking are
		// sent before the landing activity starts.
		if (sspData != null) {
			if (sspData.getLandingUrl() != null && !"".equals(sspData.getLandingUrl())) {				
				clickInProgress = true;
				reportSspClick(sspData);
				
				if (sspData.getDspClick() != null && !"".equals(sspData.getDspClick())) {
					Message msg = new Message();
					msg.obj = "Dsp_click";
					sendApiRequest(sspData.getDspClick(), msg);
				}
				
				// Started with FLAG_ACTIVITY_NEW_TASK because the context may not be an Activity;
				// any launch failure clears clickInProgress.
				Thread thread = new Thread(new Runnable() {
					public void run() {
						try {
							Intent intentLanding = new Intent(Intent.ACTION_VIEW, Uri.parse(sspData.getLandingUrl()));
							intentLanding.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intentLanding);
						} catch (Exception e) {
							clickInProgress = false;
							e.printStackTrace();
						}
					}
				}, "TouchThread");
				thread.start();
			}
		}
	}
	
	private void reportSspClick(DataNTSSP sspData) {
		// With no data nothing is reported.
		if ( sspData == null ) return;
		
		if (sspData.getSspClick() != null && !"".equals(sspData.getSspClick())) {
			// Once a click report succeeded, chkSspClick is ON and this data object sends nothing
			// more.
			if ( DataNTSSP.SSPCLICK.ON.equals(sspData.getChkSspClick()) ) {
				
			} else {
				MzLog.logDebug("sendapi -->" + sspData.getSspClick() +" : request");
				// The request key is the i_request_key query parameter; when it is absent this is
				// null, which never equals the stored key, so the report is sent.
				final String requestKey = Uri.parse(sspData.getSspClick()).getQueryParameter("i_request_key");
				
				MzLog.logDebug("SAVEREQUESTKEY -->" + savedRequestKey +" : request");
				MzLog.logDebug("request_key -->" + requestKey +" : request");
				
				// The static savedRequestKey also stops the same key from being sent by another
				// SSP data object until a new view's init clears it.
				if (!EndingAdView.savedRequestKey.equals(requestKey)) {
					networkTask = new Nt(this.getContext(),new Handler(), false, false);
					networkTask.setProgressListener(progressListener);
					
					RequestSimple reqTask = new RequestSimple(this.getContext(), sspData.getSspClick(),null);
					
					reqTask.setListener(new OnConnectionListener() {
						
						@Override
						public void onRequestStart(Context activity,
								RequestNTCommon ntTask, Message msg) {
							MzLog.logDebug("sendapi -->" + sspData.getSspClick() +" : onInternetNotSupport");
						}
						
						@Override
						public void onConnectionResult(Context activity,
								CONNECTION result, RequestNTCommon ntTask, Message msg) {
							if (result == CONNECTION.NETWORK_SUCCESS) {
								MzLog.logDebug("sendapi -->" + sspData.getSspClick() +" : success");
								// Both marks are set only on success, so a failed report is tried
								// again on the next click.
								sspData.setChkSspClick(DataNTSSP.SSPCLICK.ON);
								EndingAdView.savedRequestKey = requestKey;
								MzLog.logDebug("sendapi -->request_key : " + requestKey + sspData.getSspClick() +" : success");
							}else{
								MzLog.logDebug("sendapi -->" + sspData.getSspClick() +" : fail");
							}
						}
					});
					networkTask.execute(reqTask);
					
				} else { 
					MzLog.logDebug("sendapi -->" +sspData.getSspClick()+ " : 이미 보냈음 안보냄");
				}
				
			}
		} else { 
			MzLog.logDebug("sendapi -->"  +sspData.getSspClick() +" : 이미 보냈음 안보냄");
		}
		
	}
	private void openUrl(String strURL) {
		MzLog.logInfo("strURL : " + strURL);
		final String clickUrl = getClickUrl(1);
		
		
		// Set before the thread starts, cleared again in the catch if the launch throws.
		clickInProgress = true;
		
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					Intent intentLanding = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
					intentLanding.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intentLanding);
					// Set only after startActivity returns without throwing.
					landingOpened = true;
				} catch (Exception e) {
					clickInProgress = false;
					e.printStackTrace();
				}
			}
		}, "TouchThread");
		thread.start();
	}
	private String getClickUrl(int state) {
		String str = "";
		
		// A non-empty click API URL is opened directly; otherwise the click tracking URL is
		// reported separately and the landing URL is opened. With no data an empty string is
		// returned.
		if(endAdData != null && endAdData.getAdList().getAdCount() > 0) {
			DataIEndAD endAdData2 = (DataIEndAD) endAdData.getAdList().getAd(0);
			
			if (endAdData2.getClickApi().length() > 0) {
				str = endAdData2.getClickApi();
			} else {
				reportLandingUrl(endAdData2.getClickTrackingApi()); 
				str = endAdData2.getLandingUrl();
			}
		}
		return str;
	}

	/**
	 * Both wrappers just pass the URL to sendReport.
	 */
	private void reportLandingUrl(String strUrl)
	{
		sendReport(strUrl);		
	}
	
	private void reportClickUrl(String strUrl)
	{
		sendReport(strUrl);
	}

	/**
	 * Empty callbacks, so tracking requests never touch the progress bar.
	 */
	private OnProgressbarListener progressListener = new Nt.OnProgressbarListener() {
		
		@Override
		public void onStart() {
		
		}
		
		@Override
		public void onEnd() {
		
		}
	};
	
	/**
	 * Fire-and-forget tracking request: the result is only logged, with no retry and no result
	 * code.
	 */
	private void sendReport(final String reportUrl)
	{
		MzLog.logDebug("sendapi -->" + reportUrl);
		networkTask = new Nt(this.getContext(),new Handler(), false, false);
		networkTask.setProgressListener(progressListener);
		RequestSimple reqTask = new RequestSimple(this.getContext(),reportUrl, null);
		reqTask.setListener(new OnConnectionListener() {
			@Override
			public void onRequestStart(Context activity, RequestNTCommon ntTask,  Message msg) {
			}
			@Override
			public void onConnectionResult(Context activity,
					CONNECTION result, RequestNTCommon ntTask, Message msg) {
				if (result == CONNECTION.NETWORK_SUCCESS) {
					MzLog.logDebug("sendapi -->" + reportUrl + " 뷰 리포트 전송 성공");
				} else {
					MzLog.logDebug("sendapi -->" + reportUrl + " 뷰 리포트 전송 실패");
				}
			}
		});
		networkTask.execute(reqTask);
		
	}
	// ---------------------------------------------------------------------------------------------
	// HELPER 함수
	// ----------------------------------------------------------------------------------------------
	/**
	 * adLayout 설정
	 */
	private void setupLayout() { 
		// Pixel sizes are chosen from densityDpi; with densityDpi at its initial 0 the default
		// branch gives 500 x 800.
		switch (densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				layoutWidth = 148;
				layoutHeight = 214;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				layoutWidth = 222;
				layoutHeight = 320;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				layoutWidth = 333;
				layoutHeight = 533;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				layoutWidth = 500;
				layoutHeight = 800;
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				layoutWidth = 750;
				layoutHeight = 1200;
				break;
			default:
				layoutWidth = 500;
				layoutHeight = 800;
				break;
		}
		FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER);

		// A new RelativeLayout is created on each load and becomes the target that imageHandler
		// paints.
		adLayout = new RelativeLayout(context);

		addView(adLayout, lParams);

	}
	/**
	 * @return
	 * UUID 키 가져오기
	 */
	public String getUUIDKey() {
		// Returns a new random UUID on each call; nothing is stored.
		return UUID.randomUUID().toString();
	}
	
	/**
	 *  광고정보 설정
	 * @param adPlaceId 애드 플레이스 아이디
	 * @param adGroupId	애드 그룹 아이디
	 * @param adSubId 애드 서브 아이디
	 */
	public void setAdInfo(String adPlaceId, String adGroupId , String adSubId){
		// These ids go into the view-code request, both ad URLs and the image cache path, so
		// changing them after a load points at a different cache directory.
		this.adPlaceId  = adPlaceId;
		this.adGroupId = adGroupId;
		
		this.adSubId = adSubId;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void showWebView(final String html) {
		uiHandler.post(new Runnable() {// UI 스레드에서 웹뷰를 생성한다.
			@Override
			public void run() {
				// Empty or null markup returns silently with no result code.
				if(html == null || html.length() <= 0) return;
				
 
				RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT ); 
				// Built with the application context, not the view's own context.
				webView = new WebView(context.getApplicationContext());
				webView.setLayoutParams(linearParams);  
				// loadHtml configures the WebView and starts loading before it is added to the
				// view.
				loadHtml(html);
				addView(webView); 
				FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER); 
				// A fresh bar is placed above the WebView and replaces the progressBar field, so
				// the page callbacks toggle this one.
				progressBar = new ProgressBar(context, null);
				addView(progressBar, lParams);
			}
		}); 
		
	}
	
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void loadHtml(String html) {
		webView.clearView();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollbarOverlay(true);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
		

		// Set priority
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		webView.setWebViewClient(new WebViewClient() {
			// Every link navigation is intercepted and returns true, so the WebView never
			// navigates itself; the URL is opened as an external activity instead.
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				try{ 
					MZBtnUtils.runThrottled(new Callable() {
						@Override
						public Object call() throws Exception {
							return runAction();
						}
						public Boolean runAction() throws Exception {
							// After openUrl has launched a landing page, further link taps do
							// nothing.
							if (landingOpened) {
								return true;
							}
						 
							clickInProgress = true;
							// Compares references; this holds because adFlag is only ever assigned
							// string literals, which are interned.
							if(adFlag == "y") {
								if ( sspData != null) {
									reportSspClick(sspData);
								}
							}
							Thread thread = new Thread(new Runnable() {
								public void run() {
									// intent: URLs go through Intent.parseUri so their own target
									// and extras apply; the two other listed schemes and every
									// other URL open as ACTION_VIEW.
									if (url.startsWith("intent:") || url.startsWith("kakaolink:") || url.startsWith("market:")) {
										Intent i;
										try {
											i = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
										} catch (java.net.URISyntaxException e) {
											e.printStackTrace();
											// A malformed intent: URL drops the click without any
											// result code.
											return;
										}
										i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(i);
									} else {
										context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
									}
								}
							});
							thread.start();
							return true;
						}
					});
				}catch(Exception e){
					e.printStackTrace();
				}
				return true;
			}
			 

			@Override
			public void onPageFinished(WebView view, String url) {
				// Hides the bar once the markup has loaded.
				setProgressVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
				setProgressVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}
			
		}); 
		
		 
		webView.setWebChromeClient(new MyWebChromeClient());
			
			String finalData = null;
			try { 
				// Encoded as base64 so loadData takes the markup bytes as given; UTF-8 is always
				// supported, so the catch does not run in practice.
				finalData = Base64.encodeToString(html.getBytes("UTF-8"), Base64.DEFAULT);
			} catch (UnsupportedEncodingException e) { 
				e.printStackTrace();
			}  
			
			// Impressions for SSP code type 2 are sent here when the markup loads; image SSP ads
			// send theirs in handleSspAd instead.
			if(adFlag == "y") {
				if ( sspData != null && 2 == Integer.valueOf(sspData.getCodeType()))
					if (sspData.getSspImp() != null && !"".equals(sspData.getSspImp())) {
						sendReport(sspData.getSspImp());
				}
			}
			
			webView.loadData(finalData, "text/html; charset=utf-8", "base64");
			 
	}

	/**
	 * Shows JavaScript alert and confirm as AlertDialogs on this view's context; returning true
	 * tells the WebView the dialog is handled and the JsResult is resolved by a button.
	 */
	public class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, final String message, final android.webkit.JsResult result) {
			new AlertDialog.Builder(EndingAdView.this.getContext()).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			}).setCancelable(true).create().show();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, final String message, final android.webkit.JsResult result) {
			// OK confirms and Cancel cancels, so the page sees the user's choice.
			new AlertDialog.Builder(EndingAdView.this.getContext()).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			}).create().show();

			return true;
		}
	}

	/**
	 * @param userAge
	 * Rquest에 필요한 유저 데이터 저장
	 */
	public void setUserAge(String userAge) {
		// Stored for the next request URL; a value set after loading starts does not affect the
		// request in flight.
		this.userAge = userAge;
	}
	
	public String getUserGender() {
		return userGender;
	}

	/**
	 * @param userGender
	 * Rquest에 필요한 남녀 성별 데이터 저장
	 */
	public void setUserGender(String userGender) {
		// Like userAge, sent in both the end-ad and the SSP query.
		this.userGender = userGender;
	}

	public void setAccount(String account){
		this.account = account;
	}
	
	public void setEmail(String mail) {
		this.mail = mail;
		
	}



	public String getAccount() { 
		return account;
	}

	public String getMail() { 
		return mail;
	}
	/**
	 * 타입
	 */
	private String adPlaceId = "";
	private String adGroupId = "";
	private String adSubId = "";	
	/**
	 * The "html" default is replaced with "java" by the constructor.
	 */
	private String adDataType = "html";

	
	/**
	 * 위치 정보 핸들러
	 */
	private Handler debugHandler = new Handler(){
		 // Starts GPS tracking with the debugMode value init has read; the message comes from
		 // init's worker thread.
		 public void dispatchMessage(Message msg) {
			 
			 TraceGPS.startTracking(context,debugMode);
			 super.dispatchMessage(msg);
		 }
		
	};
	
	
	
	private OnConnectionListener connectionListener = new OnConnectionListener() {

		@Override
		public void onRequestStart(Context activity, RequestNTCommon ntTask, Message msg) {
			
			// This callback is handled as the no-network case: -100 is sent and the bar is hidden.
			sendResult(-100);
			setProgressVisibility(View.GONE);
		}

		@Override
		public void onConnectionResult(Context activity, CONNECTION result, RequestNTCommon ntTask, Message msg) {
			if (result == CONNECTION.NETWORK_SUCCESS) {
				// The tag holds the parsed DataNTEnd; it is stored before the code check so the
				// SSP fallback and the click code can read it.
				DataNTEnd endData = (DataNTEnd)ntTask.getTag();
				endAdData = endData;
				if (endData.getErrorCode() != null && endData.getErrorCode().length() > 0) {
					String errorCode = endData.getErrorCode();
					if ("0".equals(errorCode)) {
						String useSsp = endData.getUseSsp();
						String adType = endData.getAdType();
						
						// SSP is tried only when useSsp is "1" and adType is "4"; any other
						// combination shows the end ad directly.
						if ("1".equals(useSsp) && "4".equals(adType)) requestSspAd();
						else showEndAd();

					
					} else if ("1".equals(errorCode)) {
						// Server codes 1 to 4 map to -(code + 2) * 100; for example code 1 gives
						// -300 and code 4 gives -600.
						sendResult(-300); 
					} else if ("2".equals(errorCode)) {
						sendResult(-400); 
					} else if ("3".equals(errorCode)) {
						sendResult(-500); 
					} else if ("4".equals(errorCode)) {
						sendResult(-600); 
					} else if ("5".equals(errorCode)) {
						String useSsp = endData.getUseSsp();
						
						// Code 5 with SSP enabled still tries SSP; if that also fails,
						// requestSspAd sees code 5 and reports -700.
						if ("1".equals(useSsp)) {
							requestSspAd();
						}else {
							sendResult(-700);
						}
					}
				} else { 
					// A missing or empty error code reports -200.
					sendResult(-200);
				}
			} else { 
				// Any connection result other than success reports -200.
				sendResult(-200);
			}
		}
	};
	
}
