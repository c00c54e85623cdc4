/*
 * Shows one banner ad inside a FrameLayout and refreshes it on a timer. After setAdInfo, a
 * runnable checks the network, resolves a banner URL and advertising ID, and requests banner data;
 * that data either goes to a second SSP request or is shown directly. Image ads are downloaded
 * into a per-placement cache under the app files directory, decoded on worker threads and handed
 * to main-looper handlers that size them and flip between two SDKView layers. HTML and URL ads go
 * into a single SDKWebView. Results reach the AdListner as integer codes, and refresh runs only
 * between startRefresh and cancelRequest.
 */
package com.dorretec.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorretec.android.listner.AdLinkListener;
import com.dorretec.android.listner.AdListner;
import com.dorretec.android.network.ParamManager;
import com.dorretec.android.network.TraceGPS;
import com.dorretec.android.network.UrlManager;
import com.dorretec.android.share.AdInfoKey;
import com.dorretec.android.share.ParcelHelper;
import com.dorretec.android.share.ShareUtil;
import com.dorretec.android.util.DisplayUtil;
import com.brilavik.common.MZBtnUtils;
import com.brilavik.common.MZUtils;
import com.brilavik.common.MzLog;
import com.brilavik.common.network.Nt;
import com.brilavik.common.network.data.DataBannerAD;
import com.brilavik.common.network.data.DataNTBanner;
import com.brilavik.common.network.data.DataNTSSP;
import com.brilavik.common.network.request.OnConnectionListener;
import com.brilavik.common.network.request.RequestBanner;
import com.brilavik.common.network.request.RequestNTCommon;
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
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Most fields are written both by worker threads and by main-thread handlers. The Handlers created
 * in field initialisers bind to the Looper of the constructing thread, so an instance must be
 * built on a thread that has a Looper.
 */
public class AdView extends FrameLayout implements AdInfoKey {

	private Context context = null;

	private int adAlignment = 0;

	/**
	 * Set only by loadAppInfo when the stored location flag is "1". It decides whether TraceGPS is
	 * started after loading and stopped in cancelRequest.
	 */
	private boolean trackingEnabled = false;

	/**
	 * Every reschedule of m_runnable first removes pending callbacks here, so at most one refresh
	 * run is waiting at a time.
	 */
	private Handler refreshHandler = new Handler();

	private boolean debugMode = false;

	/**
	 * Filled in by loadAppInfo's background thread. Until then, cache folder paths built from it
	 * begin directly with mezzoPath.
	 */
	private String canonicalPath = "";

	/**
	 * Set by startRefresh and cleared by cancelRequest. requestBannerAd sends a request only while
	 * it is true.
	 */
	private boolean refreshActive = false;

	private String URL_TAG = "";

	public int nBackStrech = 1;

	private int m_displayWith = 0;
	
	private int m_displayHeight = 0;
	
	private String a_publisher = "";
	
	private String a_media = "";
	
	private String a_section = "";
	
	private String gender = "";
	
	private String age = "";
	
	private String account = "";

	private String email = "";
	
	private int media_type = 0;

	private Bitmap backgroundBitmap;

	private ParcelHelper parcelHelper = null;

	/**
	 * Static, so it is shared by every AdView in the process. "y" after an SSP result and "n"
	 * after the fallback banner path; touches go to openDspLink on "y", and the close button is
	 * hidden on "y".
	 */
	private static String adClickedState = "n";
	private String requestParam;

	private AdLinkListener adLinkListener;

	public boolean isLinkMode() {
		return linkMode;
	}

	private boolean requestEnabled = true;

	private Runnable m_runnable = null;

	private RelativeLayout image1 = null;

	private RelativeLayout image2 = null;

	/**
	 * Static i_request_key of the last SSP click that was sent successfully. sendClickTrack skips
	 * any click whose key matches it, across all instances.
	 */
	public static String lastRequestKey = "";

	private AdListner m_adListner = null;

	private SDKView sdkView1 = null;

	private SDKView sdkView2 = null;
	
	private SDKWebView sdkWebView = null;

	/**
	 * Overwritten with the result of requestAdViewCode before each banner request. When false
	 * while pendingRefresh is set, requestBannerAd stops with code -1000.
	 */
	private boolean sspFlag = true;

	/**
	 * Delay in milliseconds between refresh runs. scheduleRefresh derives it from the banner
	 * rotate time in seconds and falls back to 10000 when that is empty.
	 */
	private int refreshInterval = 10000;

	private final String mezzoPath = "/adcache/";

	private final String imageDirName = "image";
	
	private final int bufferSize = 4096;

	private Handler postHandler = new Handler();

	// Banner List
	private int bannerIndex = 0;

	private Nt requestTask;

	/**
	 * Tells which of image1/image2 is the visible face of the flip. flipRunnable updates the other
	 * side, and the toggle happens only after the second half of a flip finishes.
	 */
	private boolean frontIsImage1 = true;

	private boolean flipPending = true; // flipping status check for initial ad
										// view

	private Drawable bannerImg = null;

	private Drawable placeholderImg = null;

	private Drawable default_icon = null;

	private Drawable d_background = null;

	private boolean isInitWebView = false;

	private boolean isAD = false;

	/**
	 * The first flip runs its first half for 1 ms and skips the second-half animation, so the
	 * first image appears at once.
	 */
	private boolean firstFlip = true;
	
	/**
	 * refreshView uses this to only schedule the next refresh on its first call, because the web
	 * view has just been created with the content.
	 */
	private boolean skipFirstRefresh = true;
	
	private String defaultHexColor = "#00000000";
	
	/**
	 * For adType 2 or 3, this is the height used to compute the layout and the height the bitmap
	 * is scaled to.
	 */
	private int maxHeight = 100;
	
	/**
	 * getSDKHeight scales sdkHeight by densityDpi / densityBase to get the web view container
	 * height in pixels.
	 */
	private int densityBase = 160;
	
	private int sdkHeight = 50;
	
	private boolean showAdMark = true;

	private boolean pointLockerMode = false;

	/**
	 * failHandler turns this into the rotate time in seconds, so the single retry after a first
	 * load failure runs after 2000 ms.
	 */
	private long initialDelay = 2000L;

	private DataNTBanner bannerData;
	
	private DataNTSSP sspData;

	/**
	 * Set by startRefresh. The next requestBannerAd clears it when sspFlag is true, and otherwise
	 * reports -1000 and returns.
	 */
	private boolean pendingRefresh = false;
	
	private boolean linkMode = false;
	
	private String linkTitle = "";
	
	/**
	 * True while a click is opening a link. cancelRequest leaves the running requestTask alone
	 * while this is set, then resets it.
	 */
	private boolean touchActive = false;

	private ImageView placeholderImage = null;

	Bitmap bitmap = null;

	/**
	 * Delivers result codes to m_adListner on this handler's Looper. Codes used in this class: 0
	 * ad shown, -100 request start or no network, -200 request or response failure, -300 to -700
	 * server error codes 1 to 5, -900 load failure, -1000 refresh blocked.
	 */
	Handler listenerHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			if (m_adListner != null) {
				int resultCode = msg.arg1;
				m_adListner.onAdResult(AdView.this, resultCode);
			} else {
				MzLog.logDebug("mAdListner is null");
			}
			super.dispatchMessage(msg);
		}
	};

	/**
	 * Worker threads report through this too, because the listener always runs from the handler's
	 * queue rather than on the calling thread.
	 */
	private void notifyListener(int resultCode) {
		Message msg = new Message();
		msg.arg1 = resultCode;
		listenerHandler.sendMessage(msg);
	}

	/**
	 * type becomes media_type: 0 takes the web-view path, any other value takes the
	 * downloaded-image path, and 1 also selects the image banner URL. align is read by
	 * SDKView.resize: 1 left, 2 right, anything else centred.
	 */
	public AdView(Context context, int backStreach, int align, int type) {
		super(context);
		this.media_type = type;
		nBackStrech = backStreach;
		adAlignment = align;
		loadAppInfo(context);
	}

	/**
	 * Runs on the "InfoThread" thread. It reads the stored location flag, the files directory and
	 * the DEBUG_MODE manifest meta-data; any exception is caught, and infoHandler is still
	 * signalled afterwards.
	 */
	private void loadAppInfo(Context ctx) {
		this.context = ctx;

		new Thread(new Runnable() {
			public void run() {
				try {

					String loctionFlag = ShareUtil.getInstance().getLocationFlag(ctx);

					if (loctionFlag != null) {
						if ("1".equals(loctionFlag) == true) {
							trackingEnabled = true;
						}
					}

					canonicalPath = context.getFilesDir().getCanonicalPath();

					ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
					if (info != null) {
						Object value = info.metaData.get("DEBUG_MODE");
						if (value != null) {
							String strValue = value.toString().toString();
							if (strValue.equals("1")) {
								debugMode = true;
							}
						}
					} else {
						if (debugMode == true) {
							MzLog.logDebug("Fail getPackageInfo ");
						}
					}

				} catch (Exception e) {
					if (debugMode == true) {
						MzLog.logDebug("Publisher load fail : " + e.toString());
					}
				}
				// Sent after the try/catch, so the main-thread handler runs and can start GPS
				// tracking whether or not loading failed.
				infoHandler.sendEmptyMessage(0);
			};
		}, "InfoThread").start();
	}

	private Handler infoHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			if (trackingEnabled == true) {
				TraceGPS.startTracking(context, debugMode);
			}
			super.dispatchMessage(msg);
		}
	};

	/**
	 * Stores the parcel value for later SSP parameters and builds m_runnable, but schedules
	 * nothing; startRefresh must be called to run the first request.
	 */
	private void startRequest(String parcelValue) {
		requestParam = parcelValue;

		updateDisplaySize();

		prepareRequest(true, parcelValue);
	}

	public void updateDisplaySize() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		m_displayWith = display.getWidth();
		m_displayHeight = display.getHeight();
	}

	/**
	 * Each call replaces image1/image2 and m_runnable. The runnable chains network check, URL
	 * choice, asynchronous ad ID fetch, requestAdViewCode, and finally requestBannerAd with the
	 * returned SSP flag. Without a network it reports -100 and removes pending runs instead.
	 */
	public void prepareRequest(boolean bRequestEnable, String parcelValue) {
		requestEnabled = bRequestEnable;
		image1 = new RelativeLayout(context);
		image2 = new RelativeLayout(context);
		m_runnable = new Runnable() {
			public void run() {
				if (requestEnabled == true) {
					if (MZUtils.isNetworkAvailable(context)) {
						if (media_type == 1) {
							URL_TAG = UrlManager.getInstance().getImageBannerUrl(context);
						} else {
							URL_TAG = UrlManager.getInstance().getBannerUrl(context);
						}

						ShareUtil.getInstance().logMemoryUsage();

						// The ad ID arrives asynchronously, so the banner request is issued only
						// from inside this callback chain.
						ShareUtil.getInstance().fetchAdId(new Handler(), getContext(), new ShareUtil.OnAdvertisingIdListener() {
							@Override
							public void onAdvertisingIdReady(String adId) {
								ShareUtil.getInstance().requestAdViewCode(context, a_publisher, a_media, a_section, 1, media_type, parcelValue, new ShareUtil.AdViewCodeCompleteListener() {
									@Override
									public void onResult(boolean sspFlag) {
										AdView.this.sspFlag = sspFlag;
										requestBannerAd(URL_TAG, parcelValue);
									}
								});
							}
						});
					} else {
						notifyListener(-100);

						if (refreshHandler != null) {
							refreshHandler.removeCallbacks(m_runnable);
						}
					}
				}
			}
		};
	}
	
	/**
	 * Requires a non-empty image path and name. The download runs on its own thread, and
	 * processBannerStatus then posts the display step to the main thread.
	 */
	private void downloadBannerImage(final DataBannerAD bannerAD) {
		if (bannerAD != null && ShareUtil.getInstance().isNotEmpty(bannerAD.getImgPath()) && ShareUtil.getInstance().isNotEmpty(bannerAD.getImgName())) {
			new Thread(new Runnable() {
				public void run() {
					downloadImage(bannerAD.getImgPath(), bannerAD.getImgName().toString(), false);
					processBannerStatus();
				}
			}).start();
		}
	}

	/**
	 * The cache file name is the last path segment of the image URL, for example "a.png" from
	 * ".../img/a.png". After the download, postSspImage shows it on the main thread.
	 */
	private void downloadSspImage(final DataNTSSP dataNTSSP) {
		if (dataNTSSP != null && ShareUtil.getInstance().isNotEmpty(dataNTSSP.getImgPath())) {
			new Thread(new Runnable() {
				public void run() {
					String[] urlTemp = dataNTSSP.getImgPath().split("/");
					String fileName = urlTemp[urlTemp.length - 1];
					downloadImage(dataNTSSP.getImgPath(), fileName, true);
					postSspImage(dataNTSSP, fileName);
				}
			}).start();
		}
	}

	private void refreshInBackground() {
		new Thread(new Runnable() {
			public void run() {
				processBannerStatus();
			}
		}).start();
	}

	/**
	 * Runs on the main looper through a one-shot Handler. Web media (type 0) goes straight to
	 * processBannerStatus; image media first downloads the first banner ad's image. Resetting
	 * adClickedState to "n" makes later touches use openLink.
	 */
	private void showFallbackAd() {
		new Handler(Looper.getMainLooper()) {
			public void dispatchMessage(android.os.Message msg) {
				if (getMedia_type() == 0) {
					refreshInBackground();
				} else {
					// bannerData has already been stored by bannerListener on every path that
					// reaches here.
					if (bannerData.getBannerList().getAdCount() > 0) {
						DataBannerAD bannerAD = (DataBannerAD) bannerData.getBannerList().getAd(0);
						if (bannerAD.getImgPath().toString() != null && bannerAD.getImgPath().length() > 0) {
							downloadBannerImage(bannerAD);
						}
					}
				}
				adClickedState = "n";
				super.dispatchMessage(msg);
			};
		}.sendEmptyMessage(0);
	}
	
	/**
	 * Code type 1 is an image ad: it is shown only after its image is cached, and a missing image
	 * path means nothing is shown. Any other code type goes straight to the web view. sspData and
	 * the "y" state are set right away, so a touch during the download already uses openDspLink.
	 */
	private void handleSspResult(final DataNTSSP dataNTSSP) {
		int codeType = Integer.valueOf(dataNTSSP.getCodeType());
		// 최초 임프레션 발송처리 전 refresh를 막기위해 0으로 세팅
		bannerData.setRotateTime("0");
		if (1 == codeType) { // image ad
			if (dataNTSSP.getImgPath() != null && !"".equals(dataNTSSP.getImgPath())) {
				downloadSspImage(dataNTSSP);
			}
		} else {
			postSspImage(dataNTSSP, "");
		}
		sspData = dataNTSSP;
		adClickedState = "y";
	}

	/**
	 * The SSP URL and parameters are built on a worker thread and then passed as msg.obj to a
	 * handler bound to the calling thread, which executes the Nt request. Any exception while
	 * building falls back to the banner path.
	 */
	private void requestSspAd() {
		final Handler handler = new Handler() {
			public void dispatchMessage(Message msg) {
				requestTask = new Nt(getContext(), new Handler(), true, false);
				requestTask.setProgressListener(progressListener);
				RequestSSP requestSSP = new RequestSSP(getContext(), String.valueOf(msg.obj), null);
				requestSSP.setListener(connectionListener);
				requestTask.execute(requestSSP);
				super.dispatchMessage(msg);
			};
		};
		new Thread(new Runnable() {
			public void run() {
				try {
					String url = "";
					Message msg = new Message();
					url = UrlManager.getInstance().getSspUrl(getContext());
					String data = new ParamManager(getContext()).getSspParam(age, email, account, gender, a_publisher, a_media, a_section, String.valueOf(media_type), requestParam);
					msg.obj = url + data;
					handler.sendMessage(msg);
				} catch (Exception e) {
					showFallbackAd();
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * SSP error code "0" displays the SSP ad. Any other SSP error, or a network failure, is
	 * decided by the banner response's error code: "5" reports -700, and anything else shows the
	 * fallback banner.
	 */
	private OnConnectionListener connectionListener = new OnConnectionListener() {

		@Override
		public void onConnectionResult(Context context, RequestNTCommon.CONNECTION status, RequestNTCommon request, Message message) {

			if (status == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
				DataNTSSP dataNTSSP = (DataNTSSP) request.getTag();
				if (dataNTSSP.getErrorCode().equalsIgnoreCase("0")) {
					handleSspResult(dataNTSSP);
				} else {
					if (bannerData.getErrorCode().equalsIgnoreCase("5")) {
						notifyListener(-700);
					} else {
						showFallbackAd();	
					}
				}
			} else {
				if (bannerData.getErrorCode().equalsIgnoreCase("5")) {
					notifyListener(-700);
				} else {
					showFallbackAd();	
				}
			}
		}

		@Override
		public void onRequestStart(Context context, RequestNTCommon request, Message message) {

		}

	};

	/*
	 * Network request
	 * 		 ORS_IMP - Banner AD Impression 
	 *       CORS - SSP AD Impression and HTML/IMAGE File Request
	 */
	public void requestBannerAd(final String url, final String parcelValue) {

		// Reaching -1000 leaves pendingRefresh set, so every later call also stops here until an
		// SSP flag of true arrives.
		if (pendingRefresh == true && sspFlag == false) {
			notifyListener(-1000);
			return;
		} else {
			pendingRefresh = false;
		}

		// With refresh inactive, this only clears any pending run and sends no request.
		if (refreshActive == false) {
			refreshHandler.removeCallbacks(m_runnable);
		} else {

			// Executes the banner request on this handler's thread once the worker thread below
			// has built the full URL.
			final Handler handler = new Handler() {
				public void dispatchMessage(Message msg) {
					requestTask = new Nt(getContext(), new Handler(), false, false);
					requestTask.setProgressListener(progressListener);
					RequestBanner requestBanner = new RequestBanner(getContext(), String.valueOf(msg.obj), null);
					requestBanner.setListener(bannerListener);
					requestTask.execute(requestBanner);
					super.dispatchMessage(msg);
				};
			};

			new Thread(new Runnable() {
				public void run() {
					try {
						Message msg = new Message();
						msg.obj = url + new ParamManager(context).getBannerParam(age, email, account, gender, a_publisher, a_media, a_section, String.valueOf(media_type), parcelValue);
						handler.sendMessage(msg);
					} catch (Exception e) {
						if (debugMode == true) {
							e.printStackTrace();
							MzLog.logDebug("SendRequest() exception : " + e.toString());
						}
						notifyListener(-200);
					}
				}
			}).start();
		}
	}
	
	/*
	 * Listener for Response Received from M+ Server
	 */
	private OnConnectionListener bannerListener = new OnConnectionListener() {

		// The response is stored even when it carries an error. Code "0" requests SSP only when
		// useSsp is "1" and adType is "4", otherwise it shows the banner. Codes "1" to "4" map to
		// -300 to -600. Code "5" tries SSP when useSsp is "1", otherwise -700. A missing code or a
		// network failure gives -200, and any other code gives no callback.
		@Override
		public void onConnectionResult(Context context, final RequestNTCommon.CONNECTION status, final RequestNTCommon request, Message message) {
			if (status == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
				DataNTBanner dataBanner = (DataNTBanner) request.getTag();
				setAdverInfoBean(dataBanner);
				if (dataBanner.getErrorCode() != null && dataBanner.getErrorCode().length() > 0) {
					String errorCode = dataBanner.getErrorCode();
					if ("0".equals(errorCode)) {
						String useSspYn = dataBanner.getUseSsp();
						String adType = dataBanner.getAdType();
						// UseSsp가 1이고 adType이 4이면 SSP 광고를 요청한다
						if ("1".equals(useSspYn) && "4".equals(adType)) {
							requestSspAd();
						} else {
							showFallbackAd();
						}
					} else if ("1".equals(errorCode)) {
						notifyListener(-300);
					} else if ("2".equals(errorCode)) {
						notifyListener(-400);
					} else if ("3".equals(errorCode)) {
						notifyListener(-500);
					} else if ("4".equals(errorCode)) {
						notifyListener(-600);
					} else if ("5".equals(errorCode)) {
						String useSsp = dataBanner.getUseSsp();
						if ("1".equals(useSsp)) {
							requestSspAd();
						} else {
							notifyListener(-700);
						}
					}
				} else {
					notifyListener(-200);
				}
			} else {
				notifyListener(-200);
			}
		}

		@Override
		public void onRequestStart(Context context, RequestNTCommon request, Message message) {
			notifyListener(-100);
		}
	};

	/**
	 * @return the nBackStrech
	 */
	public int getnBackStrech() {
		return nBackStrech;
	}

	/**
	 * @param backStrech
	 *            0 : 배경을 변경하지 않는다.
	 *            그 외 : 배너 이미지의 좌상단 1x1 픽셀 색상으로 배경을 채운다.
	 */
	public void setnBackStrech(int backStrech) {
		this.nBackStrech = backStrech;
	}

	/**
	 * Setting the placement IDs also starts the request setup with the parcel value "java";
	 * startRefresh is still needed to send anything.
	 */
	public void setAdInfo(String publisher, String media,String section) {
		a_publisher = publisher;
		a_media = media;
		a_section = section;
		startRequest("java");
	}
	
	public void setUserAge(String _age) {
		age = _age;
	}
	
	public void setUserGender(String _gender) {
		gender = _gender;
	}
	
	public String getUserAge() {
		return age;
	}
	
	public String getUserGender() {
		return gender;
	}

	/**
	 * Null is ignored, so an existing listener cannot be cleared through this setter.
	 */
	public void setAdListner(AdListner _adlistner) {
		if (_adlistner != null) {
			m_adListner = _adlistner;
		}
	}

	public boolean useSdkView = true;

	public void setSingleLayout(boolean value) {
		useSdkView = value;
	}

	/**
	 * Returns a new random UUID on every call; nothing is stored.
	 */
	public String getUUIDKey() {
		return UUID.randomUUID().toString();
	}

	public String getA_publisher() {
		return a_publisher;
	}
	
	public String getA_media() {
		return a_media;
	}
	
	public String getA_section() {
		return a_section;
	}

	public int getMedia_type() {
		return media_type;
	}

	public int getM_displayWith() {
		return m_displayWith;
	}
	
	public int getM_displayHeight() {
		return m_displayHeight;
	}

	public String getURL_TAG() {
		return URL_TAG;
	}

	public String getCANONICAL_PATH() {
		return canonicalPath;
	}

	public Runnable getmRunnable() {
		return m_runnable;
	}

	public RelativeLayout getImage1() {
		return image1;
	}

	public RelativeLayout getImage2() {
		return image2;
	}

	public AdListner getmAdListner() {
		return m_adListner;
	}

	/**
	 * Stores "1" or "0" as a preference on a background thread, so the write may finish after this
	 * method returns.
	 */
	public void setLoaction(final boolean value) {
		new Thread(new Runnable() {
			public void run() {
				String flagValue = value ? "1" : "0";
				ShareUtil.getInstance().putPreference(context, "Loaction", "Loaction", flagValue);
			}
		}, "setLoaction").start();
	}

	public void setPakageInfo(final boolean value) {
		new Thread(new Runnable() {
			public void run() {
				String flagValue = value ? "1" : "0";
				ShareUtil.getInstance().putPreference(context, "Pakage", "Pakage", flagValue);
			}
		}, "setPakageInfo").start();
	}
	
	public void setAccount(String account) {
		this.account = account;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getAccount() {
		return account;
	}
	
	public String getMail() {
		return email;
	}

	/**
	 * cancelRequest
	 * 		- 진행 중인 요청 Task를 취소하고 refresh를 중지한다.
	 */
	public void cancelRequest() {

		if(touchActive == false){
			if (requestTask != null) {
				requestTask.cancel(true);
			}
		}
		
		if (refreshHandler != null) {
			refreshHandler.removeCallbacks(getmRunnable());
			if (trackingEnabled == true) {
				TraceGPS.stopTracking();
			}
		}
		
		touchActive = false;
		refreshActive = false;
	}

	
	/**
	 * Runs the request 100 ms later, after removing any pending run. pendingRefresh makes that
	 * request check the SSP flag first.
	 */
	public void startRefresh() {

		if (refreshHandler != null) {

			refreshHandler.removeCallbacks(m_runnable);
			refreshHandler.postDelayed(m_runnable, 100);

		}
		touchActive = false;
		refreshActive = true;
		pendingRefresh = true;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/*
	 * File download & cache
	 */
	public void downloadImage(String imagePath, String fileName, boolean isSspAd) {

		if ((isSspAd || bannerData == null || getMedia_type() != 0) && imagePath != null && imagePath.length() > 0) {

			fileName = fileName.trim();
			String nFolder = canonicalPath + mezzoPath + a_publisher + "/" + a_media + "/" + a_section + "/" + imageDirName;
			File[] list = new File(nFolder).listFiles();
			if (list != null) {
				for (int j = 0; j < list.length; j++) {
					if(isExpired( list[j].getName()) ) { 
						new File(nFolder, list[j].getName()).delete();
						continue;
					}
					if (list[j] != null) {
						if (list[j].getName().equalsIgnoreCase(fileName)) { // 기존 이미지
																			// 존재하면
							return;
						}
					}

				}
			}

			// Rejects names that resolve outside the cache folder, such as ones containing "..",
			// before any network or file work.
			if (!isInsideFolder(new File(nFolder), new File(nFolder, fileName))) {
				if (debugMode == true) {
					MzLog.logDebug("Invalid image file name : " + fileName);
				}
				return;
			}

			try {
				URL myFileUrl = new URL(imagePath);
				URLConnection conn = myFileUrl.openConnection();

				conn.setRequestProperty("User-Agent", ShareUtil.getInstance().getUserAgent());

				// 4 s connect and 3 s read timeouts. Failures are caught below, so the file is
				// simply not cached and the later load goes to failHandler.
				conn.setConnectTimeout(4000);
				conn.setReadTimeout(3000);
			
				ByteArrayOutputStream bos = null;
				BufferedOutputStream bout = null;
				InputStream is = null;
				
				is = conn.getInputStream();
				BufferedInputStream inBuff = new BufferedInputStream(is, bufferSize);
				bos = new ByteArrayOutputStream();
				bout = new BufferedOutputStream(bos, bufferSize);
				copyStream(inBuff, bout);
				bout.flush();
				byte[] transferBytes = bos.toByteArray();
				File saveDir = new File(nFolder);
				saveDir.mkdirs();
				File saveFile = new File(saveDir, fileName);
				// The file is written only when absent, so a file saved by another download thread
				// in the meantime is not overwritten.
				if (saveFile.isFile() == false) {

					saveFile.createNewFile();
					FileOutputStream fo = new FileOutputStream(saveFile.getAbsolutePath());
					fo.write(transferBytes);
					fo.close();

					// Expiry always comes from the first banner ad, SSP images included. An end
					// time from the server is stored as is; otherwise it is now plus 7 days.
					if(bannerData.getBannerList().getAdCount() > 0) {
						DataBannerAD bannerAD = (DataBannerAD) bannerData.getBannerList().getAd(0);
						if (bannerAD.getEndDatetime() != null && !"".equals(bannerAD.getEndDatetime())) {
							saveEndTime(fileName, bannerAD.getEndDatetime());
						} else {
							// 만료 시각은 초 단위로 저장한다
							Calendar cal = Calendar.getInstance();
							cal.add(Calendar.DATE, 7);
							saveEndTime(fileName, String.valueOf(cal.getTimeInMillis() / 1000));
						}
					}
				}

				inBuff.close();
				bout.close();
			} catch (Exception e) {
				e.printStackTrace();
				if (debugMode == true) {
					MzLog.logDebug("Failed to grab image : " + e.toString());
				}

			}
		}
	}

	/*
	 * File download & cache
	 */
	private boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Copies in bufferSize chunks until read returns -1. Neither stream is closed here; the caller
	 * closes them.
	 */
	private void copyStream(InputStream is, OutputStream os) throws IOException {
		final int buffer_size = bufferSize;

		for (byte[] bytes = new byte[buffer_size];;) {
			int count = is.read(bytes, 0, buffer_size);
			if (count == -1)
				break;
			os.write(bytes, 0, count);
		}
	}

	private Handler invalidateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			invalidate();
		};
	};

	/**
	 * Called from worker threads, so display is posted to the main thread. Error code "0" shows
	 * the banner; codes "1" to "5" report -300 to -700; every non-zero code also removes the
	 * pending refresh. A null bannerData or empty code does nothing.
	 */
	public void processBannerStatus() {
		if (bannerData != null) {
			String status = bannerData.getErrorCode();
			if (status != null && status.length() > 0) {
				if (bannerData.getErrorCode().equalsIgnoreCase("0")) {
					postHandler.post(showRunnable);

				} else {
					if (status.equalsIgnoreCase("1")) {
						notifyListener(-300);
					} else if (status.equalsIgnoreCase("2")) {
						notifyListener(-400);
					} else if (status.equalsIgnoreCase("3")) {
						notifyListener(-500);
					} else if (status.equalsIgnoreCase("4")) {
						notifyListener(-600);
					} else if (status.equalsIgnoreCase("5")) {
						notifyListener(-700);
					}

					if (refreshHandler != null) {
						refreshHandler.removeCallbacks(getmRunnable());
					}
				}
			}
		}
	}
	
	public void postSspImage(final DataNTSSP ssp, final String mFile) {
		postHandler.post(new Runnable() {
			public void run() {
				showSspAd(bannerIndex, ssp, mFile);
			}
		});
	}

	/**
	 * bannerIndex is read when the runnable runs, not when it is posted.
	 */
	private Runnable showRunnable = new Runnable() {
		public void run() {
			showBannerAd(bannerIndex);
		}
	};

	/*
	 * 광고 유무를 리스너에 전달한다 (adType 4 : 빈 광고)
	 */
	private void notifyAdResult(DataNTBanner nbBanner) {

		// A null or empty ad type means onAdAvailable is not called at all.
		String status = nbBanner.getAdType();
		if (status != null && status.length() > 0) {
			if (status.equalsIgnoreCase("4")) { // EMPTY AD
				if (m_adListner != null) {
					m_adListner.onAdAvailable(this, false);
				}
			} else {
				if (m_adListner != null) {
					m_adListner.onAdAvailable(this, true);
				}
			}
		}
	}

	/*
	 * SSP/DSP 트래킹 요청 발송, message.obj 는 로그에 쓰이는 api type
	 */
	public void sendApiRequest(String url, Message message) {
		final String apiType = (String) message.obj;
		
		MzLog.logInfo("sendapi -> api type : " + apiType);
		requestTask = new Nt(getContext(), new Handler(), false, false);
		requestTask.setProgressListener(progressListener);
		RequestSimple requestSimple = new RequestSimple(getContext(), url, message);
		requestSimple.setListener(new OnConnectionListener() {
			@Override
			public void onConnectionResult(Context context, final RequestNTCommon.CONNECTION status, final RequestNTCommon request, Message message) {
				if (status == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
					MzLog.logDebug("sendapi " + apiType + " : success");
				} else {
					MzLog.logDebug("sendapi " + apiType + " : fail");
				}
			}

			@Override
			public void onRequestStart(Context context, RequestNTCommon request, Message message) {
				MzLog.logDebug(apiType + " : onInternetNotSupport");
			}
		});
		requestTask.execute(requestSimple);
	}

	/**
	 * Decodes the cached file on a worker thread into the shared backgroundBitmap. On success
	 * sizeHandler gets the ad type and index, and imageLoadHandler sends the impression for image
	 * media. A path check failure, missing file or undecodable file (which is deleted) goes to
	 * failHandler. imageHandler always runs first to set the background colour.
	 */
	private void loadImageFile(final String mFile, final int mAdType, final int bannerIndex) {
		final String imageFolder = canonicalPath + mezzoPath + a_publisher + "/" + a_media + "/" + a_section + "/" + imageDirName;
		final String imageFilePath = imageFolder + "/" + mFile;
		try {
			if (!imageFilePath.equals("")) {
				new Thread(new Runnable() {
					public void run() {
						boolean is404Error = true;
						try {
							if (!isInsideFolder(new File(imageFolder), new File(imageFilePath))) {
								throw new IOException("Invalid image file name : " + mFile);
							}
							FileInputStream imgFile = new FileInputStream(imageFilePath);
							if (imgFile != null) {
								backgroundBitmap = BitmapFactory.decodeStream(imgFile);
								if (backgroundBitmap != null) {
									Message msg = new Message();
									msg.arg1 = mAdType;
									msg.arg2 = bannerIndex;
									sizeHandler.sendMessage(msg);
									is404Error = false;
								} else {
									// 디코딩되지 않는 파일은 삭제한다
									is404Error = true;
									new File(imageFilePath).delete();
								}
							} else {
								is404Error = true;
							}
							imgFile.close();
						} catch (Exception exception) {
							exception.printStackTrace();
						}
						// All three handlers use the same main Looper, so sizeHandler's message,
						// sent earlier, is handled before these.
						imageHandler.sendMessage(new Message());
						if (is404Error) {
							failHandler.sendMessage(new Message());
						} else {
							imageLoadHandler.sendMessage(new Message());
						}

					}
				}).start();
			}
		} catch (Exception e) {
			failHandler.sendMessage(new Message());
		}
	}
	
	/**
	 * Same loading as loadImageFile, but success passes the SSP object to sspImpHandler, which
	 * sends the SSP and DSP impressions instead of the banner report.
	 */
	private void loadSspImageFile(final String mFile, final int mAdType, final int bannerIndex, final DataNTSSP ssp) {
		final String imageFolder = canonicalPath + mezzoPath + a_publisher + "/" + a_media + "/" + a_section + "/" + imageDirName;
		final String imageFilePath = imageFolder + "/" + mFile;
		try {
			if (!imageFilePath.equals("")) {
				new Thread(new Runnable() {
					public void run() {
						boolean is404Error = true;
						try {
							if (!isInsideFolder(new File(imageFolder), new File(imageFilePath))) {
								throw new IOException("Invalid image file name : " + mFile);
							}
							FileInputStream imgFile = new FileInputStream(imageFilePath);
							if (imgFile != null) {
								backgroundBitmap = BitmapFactory.decodeStream(imgFile);
								if (backgroundBitmap != null) {
									Message msg = new Message();
									msg.arg1 = mAdType;
									msg.arg2 = bannerIndex;
									sizeHandler.sendMessage(msg);
									is404Error = false;
								} else {
									// 디코딩되지 않는 파일은 삭제한다
									is404Error = true;
									new File(imageFilePath).delete();
								}
							} else {
								is404Error = true;
							}
							imgFile.close();
						} catch (Exception exception) {
							exception.printStackTrace();
						}
						imageHandler.sendMessage(new Message());
						if (is404Error) {
							failHandler.sendMessage(new Message());
						} else {
							Message msg = new Message();
							msg.obj = ssp;
							sspImpHandler.sendMessage(msg);
						}

					}
				}).start();
			}
		} catch (Exception e) {
			failHandler.sendMessage(new Message());
		}
	}
	
	/*
	 * SSP
	 */
	private boolean clickState = false;

	/**
	 * Code type 1 shows the two image layers and loads the cached file. Other types use the single
	 * web view: type 2 loads the adm markup, others load the html when present or else the image
	 * URL. The VIEW state sends the SSP impression and the CLICK state sends the click track.
	 * Resetting clickState lets touches through again after a failure.
	 */
	private void showSspAd(int nIndex, final DataNTSSP ssp, final String mFileName) {
		clickState = false;
		if (ssp.getCodeType() != null && ssp.getCodeType().length() > 0) {
			int codeType = Integer.valueOf(ssp.getCodeType());
			if (1 == codeType) { // image
				if (sdkWebView != null) {
					sdkWebView.setVisibility(View.GONE);
				}

				if (sdkView1 != null) {
					sdkView1.setVisibility(View.VISIBLE);
				}

				if (sdkView2 != null) {
					sdkView2.setVisibility(View.VISIBLE);
				}
				
				loadSspImageFile(mFileName, getMedia_type(), nIndex, ssp);
			} else {	// html, adm
				if (sdkWebView != null) {
					sdkWebView.setVisibility(View.VISIBLE);
				}

				if (sdkView1 != null) {
					sdkView1.setVisibility(View.GONE);
				}

				if (sdkView2 != null) {
					sdkView2.setVisibility(View.GONE);
				}

				// The web view is created once and then reused. On reuse the listener is swapped
				// before changeUrl so that its VIEW callback reports the current SSP object.
				if (sdkWebView == null) {
					if (2 == codeType) { // adm
						sdkWebView = new SDKWebView(context, ssp.getAdm(), false, ssp.getBgColor(), new OnSSPAdmListener() {
							@Override
							public void onStateChanged(SSPAdmState state) {
								if(state == SSPAdmState.VIEW) {
									Message msg = new Message();
									msg.obj = "1Ssp_imp";
									sendApiRequest(ssp.getSspImp(), msg);
								} else if(state == SSPAdmState.CLICK){
									sendClickTrack(ssp);
								}
							}
						});
					} else { 
						if (ssp.getHtml() != null && ssp.getHtml().length() > 0) {
							sdkWebView = new SDKWebView(context, ssp.getHtml(), false, ssp.getBgColor(), new OnSSPAdmListener() {
								@Override
								public void onStateChanged(SSPAdmState state) {
									if(state == SSPAdmState.VIEW) {
										Message msg = new Message();
										msg.obj = "2Ssp_imp";
										sendApiRequest(ssp.getSspImp(), msg);
									} else if(state == SSPAdmState.CLICK){
										sendClickTrack(ssp);
									}
								}
							});
						} else {
							// No listener is attached in this case, so the web view fires no VIEW
							// impression for it.
							sdkWebView = new SDKWebView(context, ssp.getImgPath(), true, ssp.getBgColor(), null);
						}
					}
					sdkWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
					this.addView(sdkWebView);
				} else {
					if (2 == codeType) { // adm
						sdkWebView.setListener(new OnSSPAdmListener() {
							@Override
							public void onStateChanged(SSPAdmState state) {
								if(state == SSPAdmState.VIEW) {
									Message msg = new Message();
									msg.obj = "3Ssp_imp";
									sendApiRequest(ssp.getSspImp(), msg);
								} else if(state == SSPAdmState.CLICK){
									sendClickTrack(ssp);
								}
							}
						});
						sdkWebView.setBgColor(ssp.getBgColor());
						sdkWebView.changeUrl(ssp.getAdm(), false);
					} else { 
						if (ssp.getHtml() != null && ssp.getHtml().length() > 0) {
							sdkWebView.setListener(new OnSSPAdmListener() {
								@Override
								public void onStateChanged(SSPAdmState state) {
									if(state == SSPAdmState.VIEW) {
										Message msg = new Message();
										msg.obj = "4Ssp_imp";
										sendApiRequest(ssp.getSspImp(), msg);
									} else if(state == SSPAdmState.CLICK){
										sendClickTrack(ssp);
									}
								}
							});
							sdkWebView.setBgColor(ssp.getBgColor());
							sdkWebView.changeUrl(ssp.getHtml(), false);
						} else {
							sdkWebView.setListener(null);
							sdkWebView.setBgColor(ssp.getBgColor());
							sdkWebView.changeUrl(ssp.getImgPath(), true);
						}
					}
				}
				
				if (sdkView1 != null) {
					sdkView1.setVisibility(View.GONE);
				}

				if (sdkView2 != null) {
					sdkView2.setVisibility(View.GONE);
				}
				
				notifyListener(0);
				
				Message msg = new Message();
				msg.obj = ssp;
				// sspImpHandler acts only for code type 1, so for web types this sends nothing and
				// impressions come from the web view's VIEW state.
				sspImpHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Sends the SSP click only once per ad object, since it is marked ON after success, and only
	 * once per request key, compared with the static lastRequestKey. A failed send leaves both
	 * unchanged, so a later click retries.
	 */
	private void sendClickTrack(final DataNTSSP ssp) {
		if (ssp != null) {
			if (ssp.getSspClick() != null && !"".equals(ssp.getSspClick())) {
				if (!DataNTSSP.SSPCLICK.ON.equals(ssp.getChkSspClick())) {
					final String sspClick = ssp.getSspClick();
					Uri uri = Uri.parse(sspClick);
					final String requestKey = uri.getQueryParameter("i_request_key");
					MzLog.logDebug("SAVEREQUESTKEY -->" + lastRequestKey + " : request");
					MzLog.logDebug("request_key -->" + requestKey + " : request");
					if (!lastRequestKey.equals(requestKey)) {
						MzLog.logDebug("sendapi -->" + sspClick + " : request");
						requestTask = new Nt(getContext(), new Handler(), false, false); 
						requestTask.setProgressListener(progressListener);
						RequestSimple requestSimple = new RequestSimple(getContext(), ssp.getSspClick(), null);
						requestSimple.setListener(new OnConnectionListener() {
							@Override
							public void onConnectionResult(Context context, final RequestNTCommon.CONNECTION status, final RequestNTCommon request, Message message) {
								if (status == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
									MzLog.logDebug("sendapi -->" + sspClick + " : success");
									ssp.setChkSspClick(DataNTSSP.SSPCLICK.ON);
									lastRequestKey = requestKey;
									MzLog.logDebug("sendapi -->request_key : " + requestKey + sspClick + " : success");
								} else {
									MzLog.logDebug("sendapi -->" + sspClick + " : fail");
								}
							}
	
							@Override
							public void onRequestStart(Context context, RequestNTCommon request, Message message) {
								MzLog.logDebug("sendapi -->" + sspClick + " : onInternetNotSupport");
							}
						});
						requestTask.execute(requestSimple);					
					}
				}
			} else {
				MzLog.logDebug("sendapi -->" + ssp.getSspClick() + " : 이미 보냈음 안보냄");
			}
		}
	}

	/*
	 * 배너
	 */
	private void showBannerAd(int nIndex) {
		clickState = false;
		if (bannerData != null && bannerData.getBannerList().getAdCount() > 0) {
			DataBannerAD bannerAD = (DataBannerAD) bannerData.getBannerList().getAd(0);
			if (bannerData.getAdType() != null && bannerData.getAdType().length() > 0) {

				if (getMedia_type() == 0) {

					if (sdkWebView != null) {
						sdkWebView.setVisibility(View.VISIBLE);
					}

					if (sdkView1 != null) {
						sdkView1.setVisibility(View.GONE);
					}

					if (sdkView2 != null) {
						sdkView2.setVisibility(View.GONE);
					}

					if (sdkWebView == null) {

						String para = bannerAD.getHtml();
						if (para != null && para.length() > 0) {
							sdkWebView = new SDKWebView(context, bannerAD.getHtml(), false, bannerAD.getBgColor(), null);
						} else {
							sdkWebView = new SDKWebView(context, bannerAD.getImgPath(), true, bannerAD.getBgColor(), null);
						}
						sdkWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
						this.addView(sdkWebView);
					}
					notifyAdResult(bannerData);

					if (sdkView1 != null) {
						sdkView1.setVisibility(View.GONE);
					}

					if (sdkView2 != null) {
						sdkView2.setVisibility(View.GONE);
					}

					refreshView();

					notifyListener(0);
					// dispatchMessage runs synchronously instead of queueing. For web media the
					// handler sends no report.
					imageLoadHandler.dispatchMessage(new Message());
					return;
				} else {
					notifyAdResult(bannerData);
					if (sdkWebView != null) {
						sdkWebView.setVisibility(View.GONE);
					}

					if (sdkView1 != null) {
						sdkView1.setVisibility(View.VISIBLE);
					}

					if (sdkView2 != null) {
						sdkView2.setVisibility(View.VISIBLE);
					}
					
				}
				
			}

			loadImageFile(bannerAD.getImgName(), getMedia_type(), nIndex);
		}
	}

	/**
	 * Applies the first banner ad's background colour, or transparent when empty, to whichever
	 * image layers are visible.
	 */
	Handler imageHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (bannerData.getBannerList().getAdCount() > 0) {
				DataBannerAD bannerAD = (DataBannerAD) bannerData.getBannerList().getAd(0);
				if (bannerAD.getBgColor() != null && !"".equals(bannerAD.getBgColor())) {
					setSdkBackground(Color.parseColor(bannerAD.getBgColor()));
				} else {
					setSdkBackground(Color.parseColor("#00000000"));
				}
			}
		}
	};

	/**
	 * sdkView2 is considered only when sdkView1 exists, since both are created together in
	 * sizeHandler.
	 */
	private void setSdkBackground(int value) {
		if (sdkView1 != null) {
			if(sdkView1.getVisibility() == View.VISIBLE) {
				sdkView1.setBackgroundColor(value);
			} 
			if (sdkView2 != null) {
				if(sdkView2.getVisibility() == View.VISIBLE) {
					sdkView2.setBackgroundColor(value);
				}
			}
		}
	}

	/**
	 * Setting clickState blocks touches until the next show call. The first failure retries after
	 * initialDelay by setting a rotate time of "2" and rescheduling. requestCount is only ever
	 * incremented, so every later failure on this instance reports -900 and stops refresh.
	 */
	Handler failHandler = new Handler() {
		public void handleMessage(Message msg) {
			clickState = true;
			requestCount++;
			if (requestCount == 1) {
				bannerData.setRotateTime(Long.toString(initialDelay / 1000));
				scheduleRefresh();
			} else {
				notifyListener(-900);
				cancelRequest();
			}
		}
	};

	private int requestCount;

	/**
	 * A click API URL takes priority and is returned as is. Otherwise the click-tracking URL is
	 * requested in the background and the landing URL is returned. With no ad data the result is
	 * "".
	 */
	private String getClickUrl(int mAdType) {
		String clickUrl = "";
		if (bannerData != null && bannerData.getBannerList().getAdCount() > 0) {
			DataBannerAD bannerAD = (DataBannerAD) bannerData.getBannerList().getAd(0);
			if (bannerAD.getClickApi() != null && bannerAD.getClickApi().length() > 0) {
				clickUrl = bannerAD.getClickApi();
			}
			else {
				sendClickInfo(bannerAD.getClickTrackingApi());
				clickUrl = bannerAD.getLandingUrl();
			}
		}
		return clickUrl;
	}

	/**
	 * Opens the connection and closes the stream without reading the body; the request counts as
	 * sent once headers arrive. Does nothing when the network is unavailable.
	 */
	private void sendClickInfo(final String url) {
		MzLog.logInfo(url);
		if (MZUtils.isNetworkAvailable(context)) {
			new Thread(new Runnable() {
				public void run() {
					try {
						URL myFileUrl = new URL(url);
						URLConnection conn = myFileUrl.openConnection();
						conn.setRequestProperty("User-Agent", ShareUtil.getInstance().getUserAgent());
						conn.setConnectTimeout(4000);
						conn.setReadTimeout(3000);
						InputStream is = null;
						is = conn.getInputStream();
						is.close();
					} catch (Exception e) {
						if (debugMode == true) {
							MzLog.logDebug("Failed to SendClickInfoToServer : " + e.toString());
						}
					}
				}
			}).start();
		}
	}

	/*
	 * 노출 발송
	 */
	private void sendReport() {
		if(bannerData.getBannerList().getAdCount() > 0) {
			final DataBannerAD bannerAD = (DataBannerAD) bannerData.getBannerList().getAd(0);
			MzLog.logInfo("sendapi --> " + bannerAD.getImpressionApi() + "2");
			RequestSimple requestSimple = new RequestSimple(getContext(), bannerAD.getImpressionApi(), null);
			requestSimple.setListener(new OnConnectionListener() {
				@Override
				public void onConnectionResult(Context context, final RequestNTCommon.CONNECTION status, final RequestNTCommon request, Message message) {
					if (status == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
						MzLog.logDebug("sendapi --> " + bannerAD.getImpressionApi() + " 뷰 리포트 전송 성공");
					} else {
						MzLog.logDebug("sendapi --> " + bannerAD.getImpressionApi() + " 뷰 리포트 전송 실패");
					}
				}

				@Override
				public void onRequestStart(Context context, RequestNTCommon request, Message message) {

				}
			});
			requestTask = new Nt(getContext(), new Handler(), false, false); 
			requestTask.setProgressListener(progressListener);
			requestTask.execute(requestSimple);
		}
	}
	
	/**
	 * Dots become underscores in the preference key, so "a.png" is stored as "a_png". A
	 * non-numeric value throws NumberFormatException, which downloadImage's catch absorbs.
	 */
	private void saveEndTime(String fname, String value) {
		fname = fname.replaceAll("[.]", "_");
		Long endtime = Long.parseLong(value);
		SharedPreferences pref = context.getSharedPreferences("Search_of_endtime", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putLong(fname, endtime);
		edit.commit();
	}
	
	/**
	 * A missing key reads as 0 and never expires. Stored values are seconds: an end time of
	 * 1,000,000 expires once the current time passes 1,000,000,000 ms.
	 */
	private boolean isExpired(String fname) {
		fname = fname.replaceAll("[.]", "_");
		SharedPreferences pref = context.getSharedPreferences("Search_of_endtime", Context.MODE_PRIVATE);
		Long endTime = pref.getLong(fname, 0);
		if(endTime != 0) {
			if (endTime * 1000 < System.currentTimeMillis()) {
				return true;
			}
		} else {
			return false;
		}
		return false;
	}

	/*
	 * 이미지 Flipping Animation
	 */
	private void flipAnimate(float start, float end) {
		// Find the center of image1
		final float centerX = image1.getWidth() / 2.0f;
		final float centerY = image1.getHeight() / 2.0f;
		Flip3dAnimation animation = new Flip3dAnimation(start, end, centerX, centerY);
		if (!firstFlip)
			animation.setDuration(500);
		else
			animation.setDuration(1);
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setAnimationListener(flipListener);
		if (frontIsImage1) {
			image1.startAnimation(animation);
		} else {
			image2.startAnimation(animation);
		}
		flipPending = true;
	}

	/*
	 * 이미지 Flipping Animation
	 */
	private Animation.AnimationListener flipListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			if (flipPending) // means the flip animation is ready to run
			{
				image1.post(flipRunnable);
			} else {
				if (frontIsImage1) {
					frontIsImage1 = false;
				} else {
					frontIsImage1 = true;
				}
				scheduleRefresh();
			}
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {}
		
		@Override
		public void onAnimationStart(Animation animation) {}
	};

	/*
	 * 이미지 Flipping Animation
	 */
	private Runnable flipRunnable = new Runnable() {
		@Override
		public void run() {
			// Find the center of image1
			final float centerX = image1.getWidth() / 2.0f;
			final float centerY = image1.getHeight() / 2.0f;
			Flip3dAnimation rotation;
			if (frontIsImage1) {
				if (sdkView2 != null) {
					sdkView2.updateImage(bannerImg);
					sdkView2.bringToFront();
				}
				image1.setVisibility(View.GONE);
				image2.setVisibility(View.VISIBLE);
				image2.bringToFront();
				rotation = new Flip3dAnimation(-90, 0, centerX, centerY);
			} else {
				if (sdkView1 != null) {
					sdkView1.updateImage(bannerImg);
					sdkView1.bringToFront();
				}
				image2.setVisibility(View.GONE);
				image1.setVisibility(View.VISIBLE);
				image1.bringToFront();
				rotation = new Flip3dAnimation(-90, 0, centerX, centerY);
			}
			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			rotation.setAnimationListener(flipListener);
			flipPending = false;

			if (frontIsImage1) {
				if (!firstFlip) {
					image2.startAnimation(rotation);
				} else {
					firstFlip = false;

					// frontIsImage1 is true on this branch, so this sets it to false.
					if (frontIsImage1) {
						frontIsImage1 = false;
					} else {
						frontIsImage1 = true;
					}

					scheduleRefresh();
				}
			} else {
				image1.startAnimation(rotation);
			}
		}
	};

	/**
	 * dispatchMessage is overridden, so this runs for queued and direct calls alike. Only image
	 * media sends the banner impression.
	 */
	private Handler imageLoadHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			if (getMedia_type() != 0) {
				sendReport();
			}
		}
	};

	/**
	 * Only code type 1 (image) sends impressions here, for SSP and then DSP when their URLs are
	 * non-empty.
	 */
	private Handler sspImpHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			DataNTSSP ssp = (DataNTSSP) msg.obj;
			int codeType = Integer.valueOf(ssp.getCodeType());
			if (1 == codeType) {
				if (ssp.getSspImp() != null && !"".equals(ssp.getSspImp())) {
					Message obj = new Message();
					obj.obj = "5Ssp_imp";
					sendApiRequest(ssp.getSspImp(), obj);
				}
				if (ssp.getDspImp() != null && !"".equals(ssp.getDspImp())) {
					Message obj = new Message();
					obj.obj = "Dsp_imp";
					sendApiRequest(ssp.getDspImp(), obj);
				}
			}
		}
	};

	/**
	 * Layout width is the shorter display side. Example: a 1080x1920 display gives 1080; adType 2
	 * uses 640 x maxHeight 100, rate 1.6875, height 168; a 1440x200 image gives rate 1.333, height
	 * 150. Two-layer mode creates both SDKViews once, resizes them and flips. Single mode updates
	 * one view and schedules refresh directly.
	 */
	Handler sizeHandler = new Handler() {
		public void handleMessage(Message msg) {

			int mAdType = msg.arg1;
			final int nIndex = msg.arg2;

			if (nBackStrech != 0) {
				setBackGround(backgroundBitmap);
			}

			int original_width = backgroundBitmap.getWidth();
			int original_height = backgroundBitmap.getHeight();
			
			if(mAdType == 2 || mAdType == 3){
				original_width = 640;
				original_height = maxHeight;
			}
			
			int changed_height = original_height;

			int local_display = m_displayWith;

			if (m_displayHeight < local_display) {
				local_display = m_displayHeight;
			}

			if (original_width < local_display) {
				// Images 100 px wide or narrower are never scaled up and keep their own height.
				if(backgroundBitmap.getWidth() > 100) {
					float rate = (float) local_display / (float) original_width;
					changed_height = (int) ((float) original_height * rate);
				}
			} else if (original_width > local_display) {
				float rate = (float) original_width / local_display;
				changed_height = (int) (original_height / rate);
			}
			if(mAdType == 2 || mAdType == 3){
				bannerImg = scaleBitmap(backgroundBitmap, m_displayWith, maxHeight);
			}else{
				bannerImg = new BitmapDrawable(backgroundBitmap);
			}

			if (useSdkView) {
				if (sdkView1 == null) {
					if (image1 == null) {
						image1 = getImage1();
					}
					sdkView1 = new SDKView(context, null, image1, null, "", "", local_display, changed_height, null);
					sdkView1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
					AdView.this.addView(sdkView1);
				}
				if (sdkView2 == null) {
					if (image2 == null) {
						image2 = getImage2();
					}
					sdkView2 = new SDKView(context, null, image2, null, "", "", local_display, changed_height, null);
					sdkView2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
					AdView.this.addView(sdkView2);
				}

				sdkView1.resize(local_display, changed_height);
				sdkView2.resize(local_display, changed_height);

				if (placeholderImage != null) {
					if (placeholderImage.getVisibility() == View.VISIBLE) {
						placeholderImage.setVisibility(View.GONE);
					}
				}
				notifyListener(0);
				flipAnimate(0f, 90f);
			} else {
				if (sdkView1 == null) {
					sdkView1 = new SDKView(context, bannerImg, image1, null, "", "", local_display, changed_height, null);
					sdkView1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
					AdView.this.addView(sdkView1);
				}

				sdkView1.resize(local_display, changed_height);

				if (placeholderImage != null) {
					if (placeholderImage.getVisibility() == View.VISIBLE) {
						placeholderImage.setVisibility(View.GONE);
					}
				}
				notifyListener(0);
				scheduleRefresh();
				sdkView1.updateImage(bannerImg);
			}
		}
	};

	private Handler webBackgroundHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg != null) {
				Drawable background = (Drawable) msg.obj;
				if (background != null && sdkWebView != null) {
					sdkWebView.setBg(background);
					invalidate();
				}
			}
		}
	};

	/*
	 * 웹뷰 광고 갱신 (최초 1회는 예약만 한다)
	 */
	private void refreshView() {
		if (!skipFirstRefresh) {
			if (sdkWebView != null) {
				if (sdkWebView.webView != null) {
					sdkWebView.webView.setVisibility(View.VISIBLE);
				}
				if (bannerData.getBannerList().getAdCount() > 0) {
					DataBannerAD bannerAD = (DataBannerAD) bannerData.getBannerList().getAd(0);
					String html = bannerAD.getHtml();
					if (html != null && html.length() > 0) {
						sdkWebView.changeUrl(bannerAD.getHtml(), false);
					} else {
						sdkWebView.changeUrl(bannerAD.getImgPath(), true);
					}
				}
				scheduleRefresh();
			}
		} else {
			skipFirstRefresh = false;
			scheduleRefresh();
		}
	}

	/*
	 * 광고 로딩 썸네일 광고 이미지
	 */
	public Drawable getDefaultIcon(int adtype) {
		if (default_icon == null) {

			AssetManager assetMgr = context.getAssets();
			try {
				InputStream is;
				if (adtype == 0)
					is = assetMgr.open("ad_icon.png");
				else
					is = assetMgr.open("m_icon.png");

				Bitmap bitmap = BitmapFactory.decodeStream(is);
				default_icon = new BitmapDrawable(getContext().getResources(), bitmap);
				is.close();
			} catch (Exception e) {
				if (debugMode == true) {
					MzLog.logDebug("default image load error : " + e.toString());
				}
			}
		}
		return default_icon;
	}

	/*
	 * 로딩 이미지에 적용되는 이미지 색상 BackGround
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setBackGround(Bitmap bitmap) {
		if (bitmap != null) {
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, 1, 1);

			BitmapDrawable background = null;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
				background = new BitmapDrawable(getContext().getResources(), bitmap);
			} else {
				background = new BitmapDrawable(bitmap);
			}

			if (background != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					setBackground(background);
				} else {
					setBackgroundDrawable(background);
				}
			}

		}
	}

	/*
	 * 비트맵 리사이즈를 위한 function
	 */
	public Drawable scaleBitmap(Bitmap bitmapOrg, int width, int height) {
		BitmapDrawable resizePch = null;
		if (bitmapOrg != null) {
			bitmapOrg = Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight());
			Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmapOrg, width, height, true);
			final int w = bitmapResized.getWidth(), h = bitmapResized.getHeight();
			bitmapOrg = null;
			resizePch = new BitmapDrawable(getContext().getResources(), bitmapResized);
			bitmapResized = null;
		}
		return resizePch;
	}

	/*
	 * Refresh
	 */
	public void scheduleRefresh() {
		if (bannerData != null) {
			String rotateTime = bannerData.getRotateTime();
			if (rotateTime == null || rotateTime.length() == 0) {
				refreshInterval = 10000;
			} else {
				
				if(rotateTime.equalsIgnoreCase("0")){ //rotateTime이 0이면 refresh 하지 않는다.
					refreshHandler.removeCallbacks(getmRunnable());
					return;
				}
				int intValue = Integer.parseInt(rotateTime);
				refreshInterval = intValue * 1000;
			}
			refreshHandler.removeCallbacks(getmRunnable());
			refreshHandler.postDelayed(m_runnable, refreshInterval);
		}

	}

	/**
	 * Example: densityDpi 480 gives 480 / 160 * 50 = 150 px.
	 */
	private int getSDKHeight() {
		float dval = getResources().getDisplayMetrics().densityDpi;
		return (int) ((dval / densityBase) * sdkHeight);
	}
	
	/*
	 * 광고 응답을 표시하는 WebView 영역
	 */
	private class SDKWebView extends RelativeLayout {

		private OnSSPAdmListener admListener;
		private WebView webView = null;
		private Context appContext = null;
		/** < 로딩 진행률에 대한 변수 > */
		private int progress = 0;
		/**
		 * Holds the result of isClickBlocked captured on ACTION_DOWN, so clicks proceed only when
		 * it is false.
		 */
		public boolean allowClick = true; // 터치 시점의 클릭 차단 여부
		public boolean isUrlMode = true; // load url 인지 base64 인지 판단.
		RelativeLayout container;

		public SDKWebView(Context context, String urlOrLocalPath, boolean isUrl, String backcolor, OnSSPAdmListener admListener) {
			super(context);

			isUrlMode = isUrl;

			appContext = context;
			
			setListener(admListener);

			// Built from the application context. appContext keeps the context that was passed in,
			// and that one is used to start intent-scheme links.
			webView = new WebView(context.getApplicationContext());

			container = new RelativeLayout(context);
			
			int hdpi = getSDKHeight();
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, hdpi);

			container.setLayoutParams(lp);

			if (webView != null) {
				try {
					// set back color
					
					if (backcolor != null && backcolor.length() > 0) {
						webView.setBackgroundColor(Color.parseColor(backcolor));
						container.setBackgroundColor(Color.parseColor(backcolor));
					} else {
						webView.setBackgroundColor(Color.parseColor(defaultHexColor));
						container.setBackgroundColor(Color.parseColor(defaultHexColor));
					}
				} catch (Exception e) {}

				webView.clearCache(true);

				webView.setLayoutParams(lp);
				// set webView property

				webView.getSettings().setJavaScriptEnabled(true);
				webView.setHorizontalScrollBarEnabled(false);
				webView.setVerticalScrollBarEnabled(false);
				webView.getSettings().setLoadsImagesAutomatically(true);
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

				if (!ShareUtil.getInstance().getDeviceModel().contains("SHW-M250")) {
					webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				}

				this.setFocusable(false);
				webView.requestFocus(View.FOCUS_DOWN);
				webView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						 // ACTION_DOWN falls through into ACTION_UP, so both events make the view
						 // take focus. Returning false leaves the event to the WebView.
						 switch (event.getAction()) {
					        case MotionEvent.ACTION_DOWN:
					        	allowClick = isClickBlocked();
					        case MotionEvent.ACTION_UP: // release
					            if (!v.hasFocus()) {
					                v.requestFocus();
					            }
					            break;
					        }
						return false;
					}
				});
				
				// VIEW fires before any content loads, so the impression is sent when the view is
				// built, not when the page finishes.
				if(getListener() != null) {
					getListener().onStateChanged(SSPAdmState.VIEW);
				}
				
				if (isUrlMode) {
					webView.loadUrl(urlOrLocalPath);
				} else {
					try {
						// Base64-encoding the UTF-8 markup lets loadData take it unchanged, with
						// no characters read as URL escapes.
						byte[] data = urlOrLocalPath.getBytes("UTF-8");
						String base64 = Base64.encodeToString(data, Base64.DEFAULT);
						webView.loadData(base64, "text/html; charset=utf-8", "base64");
					} catch (Exception e) {
						cancelRequest();
						notifyListener(-900);
					}
				}

				/** < 웹 클라이언트를 설정한다 > */
				webView.setWebChromeClient(new WebChromeClient() {
					/** < 현재 진행 정보를 갱신한다 > */
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						progress = newProgress;
						super.onProgressChanged(view, newProgress);
					}
				});

				/** < 웹뷰 클라이언트 설정을 한다 > */
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
					}

					// Always returns true, so the WebView never navigates itself. The click path
					// runs throttled and only when clicks were not blocked at touch-down. It sends
					// CLICK, then passes the URL to the link listener in link mode, or otherwise
					// starts an activity on a worker thread. Intent URIs are parsed with
					// Intent.parseUri, the other two listed schemes use ACTION_VIEW, and a failure
					// stops refresh with -900.
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, final String url) {
						MZBtnUtils.runThrottled(new Callable<Boolean>() {
							@Override
							public Boolean call() throws Exception {
								return doAction();
							}

							public Boolean doAction() throws Exception {
								if (!allowClick)	{
									touchActive = true;
									if (getListener() != null) {
										getListener().onStateChanged(SSPAdmState.CLICK);
									}
									if (linkMode == true) {
										if (url != null && !"".equals(url)) {
											if (getAdLinkListener() != null) {
												getAdLinkListener().onLinkClick(linkTitle, url);
											}
										}
									} else {
										new Thread(new Runnable() {
											public void run() {
												try {
													// for open store
													if (url.startsWith("intent:") || url.startsWith("kakaolink:") || url.startsWith("market:")) {
														Intent intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
														intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														appContext.startActivity(intent);
													} else {
														getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
													}
												} catch (Exception e) {
													e.printStackTrace();
													cancelRequest();
													notifyListener(-900);
												}
											}
										}).start();
									}
								}
								return true;
							}
						});
						return true;
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
					}

					@Override
					public void onLoadResource(WebView view, String url) {
						super.onLoadResource(view, url);
					}

					// Any load error stops refresh and reports -900.
					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						super.onReceivedError(view, errorCode, description, failingUrl);
						MzLog.logInfo("Error loading in webview -- " + errorCode + " -- " + description);
						cancelRequest();
						notifyListener(-900);
					}
				});

				container.addView(webView);

				this.addView(container);
			}
		}

		/*
		 * HEX Background color setting
		 */
		public void setBgColor(String color) {
			try {
				if (color != null && color.length() > 0) {
					webView.setBackgroundColor(Color.parseColor(color));
					container.setBackgroundColor(Color.parseColor(color));
				} else {
					webView.setBackgroundColor(Color.parseColor(defaultHexColor));
					container.setBackgroundColor(Color.parseColor(defaultHexColor));
				}
			} catch (Exception e) {}
		}

		/*
		 * 전달받은 Drawable 을 webView 배경으로 적용
		 */
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void setBg(Drawable background) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				webView.setBackground(background);
			} else {
				webView.setBackgroundDrawable(background);
			}
		}

		/**
		 * The background colour comes from the first banner ad even when the content is an SSP ad.
		 * Empty content leaves the loaded page unchanged and fires no VIEW; otherwise the history
		 * and cache are cleared and VIEW fires before loading.
		 */
		public void changeUrl(String urlOrLocalPath, boolean isUrl) {
			isUrlMode = isUrl;
			if (bannerData.getBannerList().getAdCount() > 0) {
				DataBannerAD bannerAD = (DataBannerAD) bannerData.getBannerList().getAd(0);
				String backcolor = bannerAD.getBgColor();
				try {
					if (backcolor != null && backcolor.length() > 0) {
						webView.setBackgroundColor(Color.parseColor(backcolor));
						container.setBackgroundColor(Color.parseColor(backcolor));
					} else {
						webView.setBackgroundColor(Color.parseColor(defaultHexColor));
						container.setBackgroundColor(Color.parseColor(defaultHexColor));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (urlOrLocalPath != null && urlOrLocalPath.length() > 0) {
				if (webView != null) {
					clearWebView();
					if(getListener() != null) {
						getListener().onStateChanged(SSPAdmState.VIEW);
					}
					MzLog.logError("changeURL: SSPAdmState.VIEW");
					if (isUrlMode) {
						try {
							webView.loadUrl(urlOrLocalPath);
						} catch (Exception e) {
							cancelRequest();
							notifyListener(-900);
						}
					} else {
						try {
							byte[] data = urlOrLocalPath.getBytes("UTF-8");
							String base64 = Base64.encodeToString(data, Base64.DEFAULT);
							webView.loadData(base64, "text/html; charset=utf-8", "base64");
						} catch (Exception e) {
							cancelRequest();
							notifyListener(-900);
						}
					}
				}
			}
		}

		/**
		 * True in point-locker mode or after failHandler has set clickState; showBannerAd and
		 * showSspAd clear clickState again.
		 */
		public boolean isClickBlocked() {
			if (pointLockerMode == true || clickState == true) {
				return true;
			} else {
				return false;
			}
		}

		public void clearWebView() {
			try {
				webView.clearHistory();
				webView.clearCache(true);
				webView.freeMemory();
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public OnSSPAdmListener getListener() {
			return admListener;
		}

		public void setListener(OnSSPAdmListener admListener) {
			this.admListener = admListener;
		}
	}

	/**
	 * Puts the banner ImageView, an optional icon plus title/description row, and a close button
	 * at the bottom right into the given container (image1 or image2). Here it is always built
	 * with no icon and empty texts, so the icon row is hidden.
	 */
	private class SDKView extends RelativeLayout {

		private TextView adTitleView = null;

		private TextView adDescriptionView = null;

		private ImageView adImageView = null;

		private ImageView adIconView = null;
		
		private ImageView closeButton = null;

		private LinearLayout adContentsLayout = null;

		private RelativeLayout sdkView = null;

		private LinearLayout imageLayout = null;

		public SDKView(Context context, Drawable bannerDrawable, RelativeLayout container, Drawable thumbDrawable, String title, String desctiption, int width, int height, String backcolor) {
			super(context);

			// A colour without "#" gets one, so "FF0000" becomes "#FF0000"; an unparsable colour
			// falls back to white.
			String color = "#FFFFFF";

			if (backcolor != null && backcolor.length() > 0) {
				if (backcolor.indexOf("#") == -1) {
					color = "#" + backcolor;
				} else {
					color = backcolor;
				}
			}

			// parsing check;

			try {
				Color.parseColor(color);
			} catch (Exception e) {
				color = "#FFFFFF";
			}

			sdkView = container;

			// images
			adImageView = new ImageView(AdView.this.context);
			adImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
			adImageView.setImageDrawable(bannerDrawable);

			// contents layout
			LinearLayout.LayoutParams contentslp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			adContentsLayout = new LinearLayout(AdView.this.context);
			adContentsLayout.setLayoutParams(contentslp);

			// image layout
			LinearLayout.LayoutParams imagelp = null;

			imageLayout = new LinearLayout(AdView.this.context);

			if (thumbDrawable != null) {

				Bitmap bitmap = ((BitmapDrawable) thumbDrawable).getBitmap();
				if (bitmap != null) {

					int gw = bitmap.getWidth();
					int gh = bitmap.getHeight();

					gw = DisplayUtil.dpToPx(AdView.this.context, 60);
					gh = DisplayUtil.dpToPx(AdView.this.context, 60);

					imagelp = new LinearLayout.LayoutParams(gw, gh);
					imagelp.setMargins(5, 3, 3, 3);
					imageLayout.setLayoutParams(imagelp);
					adIconView.setMinimumHeight(gh);
					adIconView.setMinimumWidth(gw);
				}
			} else {
				imagelp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				imagelp.setMargins(5, 3, 3, 3);
			}
			imageLayout.setLayoutParams(imagelp);

			adIconView = new ImageView(AdView.this.context);
			adIconView.setBackgroundDrawable(thumbDrawable);
			imageLayout.setGravity(Gravity.CENTER_VERTICAL);
			imageLayout.addView(adIconView);

			LinearLayout.LayoutParams contentslayoutlp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			contentslayoutlp.setMargins(10, 0, 0, 0);

			LinearLayout tlayout = new LinearLayout(AdView.this.context);
			tlayout.setLayoutParams(contentslayoutlp);
			tlayout.setOrientation(LinearLayout.VERTICAL);

			LinearLayout.LayoutParams tplp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			tplp.weight = 1.0f;

			adTitleView = new TextView(AdView.this.context);
			adTitleView.setText(title);
			adTitleView.setTextSize(16);
			adTitleView.setLayoutParams(tplp);
			adTitleView.setGravity(Gravity.BOTTOM);
			adTitleView.setTextColor(Color.parseColor(color));
			adTitleView.setPaintFlags(adTitleView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

			adDescriptionView = new TextView(AdView.this.context);
			adDescriptionView.setText(desctiption);
			adDescriptionView.setTextSize(16);
			adDescriptionView.setLayoutParams(tplp);
			adDescriptionView.setGravity(Gravity.TOP);
			adDescriptionView.setTextColor(Color.parseColor(color));

			tlayout.addView(adTitleView);
			tlayout.addView(adDescriptionView);

			adContentsLayout.addView(imageLayout);
			adContentsLayout.addView(tlayout);
			adContentsLayout.setGravity(Gravity.CENTER_VERTICAL);

			container.addView(adImageView);
			container.addView(adContentsLayout);
			
			int wid = DisplayUtil.dpToPx(AdView.this.context, 35);
			int heg = DisplayUtil.dpToPx(AdView.this.context, 35);

			LayoutParams lp = new LayoutParams(wid, heg);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			closeButton = new ImageView(AdView.this.context);
			closeButton.setLayoutParams(lp);
			closeButton.setImageDrawable(getDefaultIcon(0));
			closeButton.setId(6666);
			closeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MZBtnUtils.runThrottled(new Callable<Boolean>() {
						@Override
						public Boolean call() throws Exception {
							return doAction();
						}

						public Boolean doAction() throws Exception {
							if (isLinkMode() == true) {
								if (getAdLinkListener() != null) {
									getAdLinkListener().onLinkClick(linkTitle, "http://advimg.adnetwork.example/ad_images/link_home.html");
								}
							} else {
								new Thread(new Runnable() {
									public void run() {
										Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://advimg.adnetwork.example/ad_images/link_home.html"));
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										AdView.this.context.startActivity(intent);
									}
								}).start();
							}
							return true;
						}
					});
				}
			});
			isInitWebView = false;
			
			if (showAdMark == true) {
				sdkView.addView(closeButton);
			}
			addView(sdkView);
			
			// Stays invisible until adjustCloseButton runs after the first layout of a new image.
			closeButton.setVisibility(View.INVISIBLE);

			if (thumbDrawable == null) {
				imageLayout.setVisibility(View.GONE);
			}

		}

		/**
		 * The one-shot layout listener removes itself on the first layout pass, then positions the
		 * close button using the laid-out size.
		 */
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void updateImage(Drawable drawable) {
			if (adImageView != null) {
				adImageView.setImageDrawable(drawable);
				adImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							adImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						} else {
							adImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
						adjustCloseButton();
					}
				});
            }
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		private void adjustCloseButton() {
			if (adImageView != null && closeButton != null) {
				adImageView.measure(0, 0);
				int predictedWidth = adImageView.getMeasuredWidth();
				int predictedHeight = adImageView.getMeasuredHeight();
				int actualHeight = adImageView.getHeight();
				double scale = (double) actualHeight / (double) predictedHeight;
				int actualWidth = (int) (scale * predictedWidth);
				int imgStartX = (adImageView.getWidth() - actualWidth) / 2;
				int closeBtnWidth = closeButton.getWidth();
				int posX = imgStartX + actualWidth - closeBtnWidth - 5;
				if (posX <= 0 || posX >= adImageView.getWidth()) { // 음수or최대넓이를 넘어서는경우
					posX = adImageView.getWidth() - closeBtnWidth;
				}
				
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					closeButton.setX(posX);
				}
				if (adClickedState.endsWith("y")) {
					closeButton.setVisibility(View.GONE);
				} else {
					closeButton.setVisibility(View.VISIBLE);
				}
			}
		}

		/**
		 * Sizes both the image view and the container to the computed banner size and aligns the
		 * container by adAlignment.
		 */
		public void resize(int local_display, int changed_height) {
			isInitWebView = false;

			adImageView.setLayoutParams(new RelativeLayout.LayoutParams(local_display, changed_height));

			LayoutParams lp = new LayoutParams(local_display, changed_height);
			if (adAlignment == 0) {
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			} else if (adAlignment == 1) {
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else if (adAlignment == 2) {
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			} else {
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}
			sdkView.setLayoutParams(lp);
		}

		/**
		 * Consumes every event unless point-locker mode is on. Only ACTION_UP acts, and only when
		 * clicks are not blocked and the network is available; it runs throttled, playing the
		 * click sound and opening the SSP landing page or the banner link.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (pointLockerMode == true) {
				return false;
			} else {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP: {
						if (clickState == false) {
							if (MZUtils.isNetworkAvailable(context)) {
								MZBtnUtils.runThrottled(new Callable<Boolean>() {
									@Override
									public Boolean call() throws Exception {
										return doAction();
									}
									
									public Boolean doAction() throws Exception {
										playSoundEffect(SoundEffectConstants.CLICK);
										if (adClickedState.endsWith("y")) {
											openDspLink();
										} else {
											openLink();
										}
										return true;
									}
								});
							}
						}
						break;
					}
				}
				return true;
			}
		}

		/**
		 * getClickUrl may also fire the click-tracking request, so each call counts as a click. In
		 * the thread path it is called on the worker thread.
		 */
		private void openLink() {
			touchActive = true;
			if (linkMode == true) {
				if (getAdLinkListener() != null) {
					getAdLinkListener().onLinkClick(linkTitle, getClickUrl(1));
				}
			} else {
				new Thread(new Runnable() {
					public void run() {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getClickUrl(1)));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} catch (Exception e) {
							touchActive = false;
							e.printStackTrace();
						}
					}
				}, "TouchThread").start();
			}
		}

		/**
		 * Does nothing without an SSP landing URL. Otherwise it sends the SSP click track and any
		 * DSP click before opening the landing page.
		 */
		private void openDspLink() {
			if (sspData != null && sspData.getLandingUrl() != null && !"".equals(sspData.getLandingUrl())) {
				touchActive = true;
				sendClickTrack(sspData);
				if(sspData.getDspClick() != null && !"".equals(sspData.getDspClick())) {
					Message obj = new Message();
					obj.obj = "Dsp_click";
					sendApiRequest(sspData.getDspClick(), obj);
				}
				if (linkMode == true) {
					if (getAdLinkListener() != null) {
						if (sspData != null) {
							getAdLinkListener().onLinkClick(linkTitle, sspData.getLandingUrl());
						}
					}
				} else {
					new Thread(new Runnable() {
						public void run() {
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sspData.getLandingUrl()));
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							} catch (Exception e) {
								touchActive = false;
								e.printStackTrace();
							}
						}
					}, "TouchThread").start();
				}
			}
		}
	}

	public void setPointLockerMode(boolean value) {
		pointLockerMode = value;
	}

	/**
	 * Returns the first banner ad's landing URL, or "" when it is null, empty or there are no ads.
	 */
	public String getRandingURL() {
		String url = "";
		if (bannerData.getBannerList().getAdCount() > 0) {
			DataBannerAD bannerAD = (DataBannerAD) bannerData.getBannerList().getAd(0);
			url = bannerAD.getLandingUrl();

			if (url == null) {
				url = "";
			} else if (url.length() > 0) {
				return url;
			}
		}
		return "";
	}

	public DataNTBanner getAdverInfoBean() {
		return bannerData;
	}

	/**
	 * bannerListener calls this for every response, so it always holds the latest banner data,
	 * error responses included.
	 */
	public void setAdverInfoBean(DataNTBanner banner) {
		bannerData = banner;
	}

	public enum SSPAdmState {
		VIEW,
		CLICK
	}
	
	public interface OnSSPAdmListener {
		public void onStateChanged(SSPAdmState state);
	}

	public AdLinkListener getAdLinkListener() {
		return adLinkListener;
	}

	public void setAdLinkListener(AdLinkListener adLinkListener) {
		this.adLinkListener = adLinkListener;
	}

	/**
	 * Both callbacks are empty, so request progress is never shown.
	 */
	private Nt.OnProgressbarListener progressListener = new Nt.OnProgressbarListener() {
		@Override
		public void onStart() {
		}
		
		@Override
		public void onEnd() {
		}
		
	};

}
