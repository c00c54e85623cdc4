/*
 * A self-contained video ad view: it checks the network and the view-code permission, requests an
 * ad description from the server, builds a black full-size layout with a centered SurfaceView, and
 * plays the returned media file with MediaPlayer. startAd drives the chain adCheckHandler,
 * loadAdMovie, connectionListener, setupPlayer. surfaceCreated then calls prepareVideo, and
 * playback begins only after both onPrepared and onVideoSizeChanged have fired. A repeating
 * progress task then updates the countdown or skip label, shows the details label and sends
 * quartile and progress tracking URLs. Every outcome reaches the host as an integer code through
 * sendResultCode, and removeFromParent ends any session by detaching the view and releasing the
 * player.
 */
package com.dorretec.android.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.SoundEffectConstants;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorretec.android.listner.AdVideoPlayerErrorListener;
import com.dorretec.android.listner.AdVideoPlayerListener;
import com.dorretec.android.listner.AdVideoPlayerListenerStart;
import com.dorretec.android.network.ParamManager;
import com.dorretec.android.network.TraceGPS;
import com.dorretec.android.network.UrlManager;
import com.dorretec.android.share.AdInfoKey;
import com.dorretec.android.share.ShareUtil;
import com.brilavik.common.MZBtnUtils;
import com.brilavik.common.MZUtils;
import com.brilavik.common.MzLog;
import com.brilavik.common.network.Nt;
import com.brilavik.common.network.data.DataMovieAD;
import com.brilavik.common.network.data.DataNTMovie;
import com.brilavik.common.network.data.DataTracking;
import com.brilavik.common.network.request.OnConnectionListener;
import com.brilavik.common.network.request.RequestMovie;
import com.brilavik.common.network.request.RequestNTCommon;
import com.brilavik.common.network.request.RequestSimple;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Registers itself as the MediaPlayer buffering, completion, error, prepared and size listener and
 * as the SurfaceHolder callback, so all playback events arrive on this one object and share its
 * fields. resetState clears the playback flags, but the ad data, tracking references and timing
 * seconds stay in place until the next startVideoPlayback overwrites them.
 */
public class AdVideoPlayer extends RelativeLayout implements MediaPlayer.OnBufferingUpdateListener, 
MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, 
MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, AdInfoKey {

	private Context context;
	/**
	 * Set only from the first movie's media file source, and only once both the clickthrough and
	 * the media source are present; prepareVideo does nothing while it is empty.
	 */
	private String mVideoUrl = "";

	private String mVcode = "";
	// 0 : 4:3, 1 : 16:9, 2 : 화면 맞춤, 3 : 원본 크기
	private int videoMode = 1;
	private String adUnitId = "";
	private String adUnitSub = "";
	private String publisher = "";
	private String media = "";
	private String section = "";
	private String account = "";
	private String email = "";
	/**
	 * Seconds before the ad can be skipped, parsed from the skip offset in setupPlayer; 0 means no
	 * skip and switches both the progress task and the label to the countdown branch.
	 */
	public int skipSecond = 0;
	
	private String mUserAge = "";
	private String mUserGender = "";
	
	private AdVideoPlayerListener mAdVideoPlayerListner = null;
	private AdVideoPlayerErrorListener mAdVideoPlayerErrorListner = null;
	private AdVideoPlayerListenerStart mAdVideoPlayerStartListner = null;
	private MyPhoneStateListener mMyPhoneStateListener = null;

	/**
	 * Last notable event: -1 initially, 1 on completion, 3 after the details label is clicked, 4
	 * when the phone starts ringing. cancelAd sends it to the host as the result code.
	 */
	public int playState = -1;

	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	public MediaPlayer mediaPlayer = null;
	/**
	 * videoSizeReady and preparedFlag are the two gates for startVideoPlayback: onPrepared and
	 * onVideoSizeChanged may arrive in either order, and whichever arrives second starts playback.
	 */
	private boolean videoSizeReady = false;
	private boolean preparedFlag = false;
	private String clickUrl = "";
	private String landingUrl = "";
    private String impressionUrl = "";
	private ProgressBar progressBar = null;
	/**
	 * Every Handler here is created while the view is constructed, so each is bound to that
	 * thread's Looper and runs its messages and posted tasks there.
	 */
	private Handler layoutHandler = new Handler();
	private Handler delayHandler = new Handler();
	private Handler mainHandler = new Handler();
	private TextView adInfoText = null;
	private Runnable progressTask = null;
	/**
	 * Holds Configuration.ORIENTATION_PORTRAIT, which is 1. The size helpers compare their
	 * orientation argument against it, so passing 1 picks the portrait value and any other number,
	 * such as 2, picks the landscape value.
	 */
	private int orientationPortrait = Configuration.ORIENTATION_PORTRAIT;
	/**
	 * Passed as the orientation argument to getHeightPx; being 0 it never equals
	 * orientationPortrait, so it always selects the landscape height column.
	 */
	private int sizeKind = 0;
	/**
	 * skipEnabled turns true once playback reaches skipSecond; skipped turns true only when
	 * updateAdText has actually drawn the skip label. The adInfoText click handler needs both.
	 */
	private boolean skipEnabled = false;
	private boolean skipped = false;
	private boolean playbackStarted = false;
	/**
	 * Cleared by cancelAd; while it is false, prepareVideo will not create a player and
	 * startVideoPlayback will not schedule the progress task.
	 */
	private boolean playbackEnabled = true;
	private TextView moreInfoText = null;
	private TelephonyManager tm = null;
	private DataNTMovie movieData = null;
	/**
	 * Whole seconds, derived from MediaPlayer milliseconds by integer division, so 14,999 ms
	 * counts as 14.
	 */
	private int currentSecond = 0;
	private int totalSecond = 0;
	private int midpointSecond = 0;
	private int firstQuartileSecond = 0;
	private int thirdQuartileSecond = 0;
	/**
	 * Second at which the details label becomes visible, parsed from the ad offset; it is 0 if
	 * parsing fails, which shows the label on the first tick.
	 */
	private int detailShowSecond = 0;
	private boolean DEBUG = false;

	boolean adAllowed = true;
	/**
	 * Parsed ad duration in seconds, set only when there is no skip offset. Above 15 the label
	 * shows a fixed closing message instead of a running countdown.
	 */
	private int extraSecond = 0;
	/**
	 * Lets the progress task check the starting second once even though it equals currentSecond's
	 * initial 0. resetState does not clear it, so this extra check happens once per view instance.
	 */
	boolean secondReported = false;
	boolean startReported = false;
	private Handler timeoutHandler = new Handler();
	/**
	 * Percentage used to shrink or enlarge the label sizes in setupPlayer and updateAdText.
	 */
	private int textScale = 15;
	/**
	 * Set the first time the countdown text is drawn during second 0, so later ticks within that
	 * same second return without redrawing.
	 */
	private boolean countdownDone = false;

	/**
	 * Receives the message that initDebugMode's worker thread sends when the location flag is on,
	 * so TraceGPS.startTracking runs on the thread that created this view rather than on the
	 * worker.
	 */
	private Handler traceHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			
			TraceGPS.startTracking(context,DEBUG);
			
			super.dispatchMessage(msg);
		}
	};
	
	/**
	 * 광고 재생 중 전송할 tracking 이벤트
	 */
	private DataTracking startTracking;
	/**
	 * Each reference is picked out of the ad's tracking list by event name in startVideoPlayback.
	 * When its URL is sent the object is marked sent, so the sweep at completion does not send it
	 * again.
	 */
	private DataTracking firstQuartileTracking;
	private DataTracking midpointTracking;
	private DataTracking thirdQuartileTracking;
	private DataTracking skipTracking;
	private DataTracking completeTracking;
	
	RelativeLayout rootLayout;
	
	public AdVideoPlayer(Context ctx) {
		super(ctx);
		
		// Debug mode and location tracking are set up asynchronously, so DEBUG may still be false
		// for log calls made soon after construction.
		initDebugMode(ctx);
	}

	
	/**
	 * DEBUG MODE 여부 설정 함수
	 * @param ctx
	 */
	private void initDebugMode(Context ctx) {
		context = ctx;
		
		// Reads the app's manifest meta-data off the calling thread; a DEBUG_MODE value whose text
		// is "1" enables debug logging. If the application has no meta-data, the bundle is null,
		// the lookup throws, and the catch logs only when DEBUG is already true.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					ApplicationInfo ai;

					ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

					if (ai != null) {
						Bundle bundle = ai.metaData;
						Object debugMode = bundle.get("DEBUG_MODE");

						if (debugMode != null && debugMode.toString().toString().equals("1")) {
							DEBUG = true;
						}

					} else {
						if (DEBUG)
							MzLog.logDebug("Fail getPackageInfo ");
					}

					// 위치정보 설정 플래그 세팅 및 위치정보 표시 플래그 세팅
					String locationFlag = ShareUtil.getInstance().getLocationFlag(context);
					
					// The location flag comes from ShareUtil; only the exact string "1" starts
					// tracking, and it does so through traceHandler rather than on this worker
					// thread.
					if (locationFlag != null && "1".equals(locationFlag)) {
						traceHandler.sendEmptyMessage(0);
					}
						
				} catch (Exception e) {
					if (DEBUG)
						MzLog.logDebug("Publisher load fail : " + e.toString());
				}
			}
		}).start();
	}
	
	/**
	 * Calls finalize first, so a previous session's player, progress task and phone listener are
	 * torn down before a new request starts.
	 */
	public void startAd() {
		finalize();
		
		// Without a network the host gets -100 at once, and no ad id or view-code request is made.
		if (!MZUtils.isNetworkAvailable(getContext())) {
			sendResultCode(-100);
			
			return;
		} 
		
		// Two nested asynchronous steps: fetch the advertising id, then ask for the view code with
		// the publisher, media and section set by setAdInfo. The boolean result is stored in
		// adAllowed and is always followed by requestAdLoad, which makes the final allow check.
		ShareUtil.getInstance().fetchAdId(new Handler(), getContext(), new ShareUtil.OnAdvertisingIdListener() {
			
			@Override
			public void onAdvertisingIdReady(String advertisingId) {
				ShareUtil.getInstance().requestAdViewCode(context, publisher, media, section, 3, 2, "java", new ShareUtil.AdViewCodeCompleteListener() {
					
					@Override
					public void onResult(boolean b) {
						adAllowed = b;

						requestAdLoad();
					}
				});
			}
		});
	}
	
	/**
	 * Goes through adCheckHandler so the checks and the network request start on that handler's
	 * thread, whatever thread delivered the view-code result.
	 */
	private void requestAdLoad() {
		adCheckHandler.sendEmptyMessage(0);
	}


	/**
	 * Calls dispatchMessage directly instead of sending the message, so the listener runs
	 * synchronously on whichever thread calls this, including loadAdMovie's worker thread. Codes
	 * used in this class: 0 ad loaded, 1 completed, 2 skipped, 7 playback started, 100 code error,
	 * 101 no clickthrough, 401 no media file, -1 setup failure, -100 no network, -200 server or
	 * URL build failure, -700 no movie, -800 player or data failure, -900 start timeout, -1000 not
	 * allowed.
	 */
	private void sendResultCode(int msgIndex) {
		Message listenerMsg = new Message();
		listenerMsg.arg1 = msgIndex;

		listenerHandler.dispatchMessage(listenerMsg);
	}

	
	Handler adCheckHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			
			// Both conditions are checked again on delivery because they may have changed since
			// startAd. On success the start listener gets page mode 0 before the request begins.
			if (!adAllowed) {
				sendResultCode(-1000);
				return;
			}
			if (!MZUtils.isNetworkAvailable(context)) {
				sendResultCode(-100);
				return;
			}
			notifyStartListener(0);
			loadAdMovie();
		}
	};
	
	Handler listenerHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			int resultCode = -1;
			// Without a registered listener the code is only logged and dropped.
			if (mAdVideoPlayerListner != null) {
				resultCode = msg.arg1;
				mAdVideoPlayerListner.onPlayerResult(AdVideoPlayer.this, resultCode);
			} else {
				MzLog.logDebug("mAdPlayerListner is null");
			}

			super.dispatchMessage(msg);
		}
		
	};
	
	private OnConnectionListener connectionListener = new OnConnectionListener() {
		
		@Override
		public void onRequestStart(Context context, RequestNTCommon req, Message msg) {
			// The request-start callback itself reports -100 to the host before any result
			// arrives.
			sendResultCode(-100);
		}
		
		@Override
		public void onConnectionResult(Context context, RequestNTCommon.CONNECTION connection, RequestNTCommon req, Message msg) {
			if (connection == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
				Object obj = req.getTag();
				if (obj != null) {
					DataNTMovie data = (DataNTMovie)obj;
					
					// Stored before the count check so that setupPlayer, startVideoPlayback and
					// the error reporting in loadAdMovie can read the parsed ad later.
					movieData = data;
					
					if (data.getMovieCount() > 0) {
						DataMovieAD dataMovieAd = data.getMovie(0);
						boolean resultCodeUrl = true;
						
						boolean successUrl = true;
						
						// The two checks run independently, so a movie missing both the
						// clickthrough and the media file sends 101 and then 401, each with its
						// own error-URL report where an error URL exists. [ERRORCODE] in that URL
						// is replaced by the numeric code.
						if (dataMovieAd.getClickthrough() == null || "".equals(dataMovieAd.getClickthrough())) {
							sendResultCode(101);
							if (dataMovieAd.getError() != null && !"".equals(dataMovieAd.getError())) {
								sendApiReport(dataMovieAd.getError().replace("[ERRORCODE]", String.valueOf(101)), "error : " + String.valueOf(101));
							}
							resultCodeUrl = false;
						} 
						
						if (dataMovieAd.getMediafileSrc() == null || "".equals(dataMovieAd.getMediafileSrc())) {
							sendResultCode(401);
							if (dataMovieAd.getError() != null && !"".equals(dataMovieAd.getError())) {
								sendApiReport(dataMovieAd.getError().replace("[ERRORCODE]", String.valueOf(401)), "error : " + String.valueOf(401));
							}
							successUrl = false;
						}
						// Only a fully valid first movie goes on: the host receives 0 before
						// setupPlayer builds the views, and any exception escaping setupPlayer is
						// reported as -800 afterwards.
						if (resultCodeUrl && successUrl) {
							mVideoUrl = dataMovieAd.getMediafileSrc();
							
							sendResultCode(0);
							
							try {
								setupPlayer();
							} catch (Exception e) {
								sendResultCode(-800);
							}
						}
					} else {
						sendResultCode(-700);
					}
				} else {
					sendResultCode(-800);
				}
			} else if (connection == RequestNTCommon.CONNECTION.NETWORK_DATA_NULL) {
				sendResultCode(-700);
			} else if (connection == RequestNTCommon.CONNECTION.CODE_ERROR) {
				sendResultCode(100);
			} else if (connection == RequestNTCommon.CONNECTION.SERVER_FAIL) {
				sendResultCode(-200);
			} else {
				sendResultCode(-800);
			}
		}
	};
	
	private Nt netTask = null; 
	
	/**
	 * Gives every Nt task created here a listener that does nothing on start and end.
	 */
	private Nt.OnProgressbarListener progressListener = new Nt.OnProgressbarListener() {

		@Override
		public void onStart() {
		}

		@Override
		public void onEnd() {
		}
	};
	//요청 URL 생성 
	private void loadAdMovie() {
		
		// Created on the caller's thread, which is adCheckHandler's, so the Nt task is constructed
		// and executed there once the worker thread below has built the URL.
		Handler sender = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				String url = String.valueOf(msg.obj);
				netTask = new Nt(getContext(), new Handler(), false, false);
				netTask.setProgressListener(progressListener);
				RequestMovie movie = new RequestMovie(getContext(), url, null);
				movie.setListener(connectionListener);
				netTask.execute(movie);
				super.dispatchMessage(msg);
			}

		};
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					ParamManager param = new ParamManager(context);
					Message msg = new Message();
					// The URL is the movie endpoint from UrlManager followed by the query that
					// ParamManager builds from the user fields, the ad-unit fields, the vcode and
					// the publisher, media and section set on this view.
					msg.obj = UrlManager.getInstance().getMovieUrl(context) + param.buildParams(mUserAge, email, account, mUserGender, adUnitId, adUnitSub, mVcode, publisher, media, section, "java");
					sender.sendMessage(msg);

				} catch (Exception e) {
					// Runs on the worker thread. movieData here is whatever an earlier response
					// left behind, so the -200 error URL is reported only if a previous ad is
					// still held.
					sendResultCode(-200);
					if (movieData != null && movieData.getMovieCount() > 0) {
						DataMovieAD dataMovieAd = movieData.getMovie(0);
						if (dataMovieAd.getError() != null && !"".equals(dataMovieAd.getError())) {
							sendApiReport(dataMovieAd.getError().replace("[ERRORCODE]", String.valueOf(-200)), "error : " + String.valueOf(-200));
						}
					}
				}
			}

		}).start();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Detaching from the window releases the player and the phone listener and hides the
		// labels, so the stopAd that removeFromParent runs afterwards finds mediaPlayer already
		// null.
		finalize();
		
		hideAdViews();
		
		super.onDetachedFromWindow();
	}

	public String getUniqueKey() {
		// A fresh random UUID on every call, prefixed with &s_key=.
		String uniqueKey = "&s_key=" + UUID.randomUUID().toString();
		return uniqueKey;
	}

	//광고 페이로드 값 가져오기 시작 
	public String getA_publisher() {
		return publisher;
	}

	public String getA_media() {
		return media;
	}

	public String getA_section() {
		return section;
	}

	//광고 페이로드 셋팅
	public void setAdInfo(String a_publisher, String a_media, String a_section) {
		// These three values are read by startAd and loadAdMovie for the view-code request and the
		// movie request URL, so they need to be set before startAd.
		publisher = a_publisher;
		media = a_media;
		section = a_section;
	}

	public String getUUIDKey() {
		String UUIDKey = UUID.randomUUID().toString();
		return UUIDKey;
	}
	//광고 페이로드 값 가져오기 끝 
	
	public void setUserAge(String age) {
		mUserAge = age;
	}
	
	public String getUserAge() {
		return mUserAge;
	}
	
	public String getUserGender() {
		return mUserGender;
	}
	
	public void setUserGender(String gender) {
		mUserGender = gender;
	}

	public void setAccount(String accountName){
		account = accountName;
	}
	
	public void setEmail(String mail) {
		email = mail;
	}
	
	public String getAccount(){
		
		return account;
	}
	
	public String getMail(){
		return email;
	}

	public void setVcode(String vcode) {
		// A null or empty code is ignored, leaving the previous value in place.
		if (vcode != null && vcode.length() > 0) {
			mVcode = vcode;
		}
	}
	
	public void setLoaction(final boolean flag) {
		// Writes "1" or "0" under the preference name and key Loaction on a background thread; the
		// call may return before the write has run.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String isLoaction = flag ? "1" : "0";
				ShareUtil.getInstance().putPreference(context, "Loaction", "Loaction", isLoaction);
			}
		}, "setLoaction").start();
	}
	
	public void setPakageInfo(final boolean flag) {
		// Same pattern as setLoaction, writing under the name and key Pakage.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String isPakage = flag ? "1" : "0";
				ShareUtil.getInstance().putPreference(context, "Pakage", "Pakage", isPakage);
			}
		},"setPakageInfo").start();
	}
	

	public void stopAd() {
		// Releases the player, resets the playback state, unregisters the phone listener and hides
		// the labels, but leaves the view attached; removeFromParent also detaches it.
		finalize();

		hideAdViews();
	}

	public void pauseAd() {
		// Only a playing player is paused. The progress task keeps polling during the pause, and a
		// pause before the 5 s start check makes that check see a player that is not playing.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public void resumeAd() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	protected void finalize() {
		// Overrides Object.finalize, so besides the direct calls in startAd, stopAd and
		// onDetachedFromWindow the runtime may also invoke it before the view is collected.
		releasePlayer();
		resetState();

		if (tm != null && mMyPhoneStateListener != null) {
			tm.listen(mMyPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	public void setAdVideoPlayerListner(AdVideoPlayerListener adVideoPlayerListner) {
		// A null argument is ignored, so a registered listener cannot be cleared through this
		// setter, unlike setAdVideoPlayerStartListner.
		if (adVideoPlayerListner != null) {
			mAdVideoPlayerListner = adVideoPlayerListner;
		}
	}

	public void setAdVideoPlayerErrorListner(AdVideoPlayerErrorListener adVideoPlayerListner) {
		if (adVideoPlayerListner != null) {
			mAdVideoPlayerErrorListner = adVideoPlayerListner;
		}
	}
	
	/**
	 * 광고 시작시 UI 처리
	 * @param adVideoPlayerListner
	 */
	public void setAdVideoPlayerStartListner(AdVideoPlayerListenerStart adVideoPlayerListner) {
		mAdVideoPlayerStartListner = adVideoPlayerListner;
	}
	
	
	/**
	 * 레이아웃 사이즈, 배경 설정 함수
	 * @param width
	 * @param height
	 * @param layoutBackgroundColor
	 */
	private void layoutContainer(int width, int height, int layoutBackgroundColor){
		// RelativeLayout params are used because rootLayout is added as a child of this
		// RelativeLayout.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
    	rootLayout.setLayoutParams(params);
    	rootLayout.setBackgroundColor(layoutBackgroundColor);
	}


	/**
	 * 플레이어 버튼 설정 및 셋팅 및 리스너 셋팅
	 */
	public void setupPlayer() {
		// Builds the whole view tree inside a new rootLayout: the SurfaceView centered, the ad
		// label at the bottom right, the details label above it and a progress spinner centered.
		// Once the surface view is attached its surface is created and surfaceCreated calls
		// prepareVideo, so the player does not exist when this method returns.
		try{
			//루트 레이아웃 생성
			rootLayout = new RelativeLayout(context);
			//루트 레이아웃 사이즈 설정
			layoutContainer(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, Color.BLACK);
			
			//메인 뷰에 루트 레이아웃 추가
			addView(rootLayout);

			// Surface view 추가 시작
			surfaceView = new SurfaceView(context);
			RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);

			// Surface holder 지정
			surfaceHolder = surfaceView.getHolder();
			// The callback ties player creation to the surface's lifetime; the holder must exist
			// before the player can be given a display.
			surfaceHolder.addCallback(AdVideoPlayer.this);

			// 구버전 단말은 Surface Holder 타입을 푸쉬버퍼로 설정
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				// Before Honeycomb a SurfaceView used for MediaPlayer output needed the
				// push-buffers type; newer platforms set it automatically.
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}

			// Surface View Focus 설정
			surfaceView.setFocusable(true);
			surfaceView.setFocusableInTouchMode(true);
			surfaceView.requestFocus();
			// Surface view 추가 끝
			
			progressBar = new ProgressBar(context, null);
			
			RelativeLayout.LayoutParams pagram = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			pagram.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			RelativeLayout.LayoutParams adTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			adTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			adTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// getMarginPx(2) picks the landscape margin, for example 48 px on a 1080 px device.
			adTextParams.bottomMargin = getMarginPx(2);
			
			adInfoText = new TextView(context);
			// The fixed id lets moreInfoText be placed ABOVE this label.
			adInfoText.setId(1);
			/**
			 * 광고중 텍스트 부분 설정
			 */
			LinearLayout.LayoutParams adInfoTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			adInfoText.setLayoutParams(adInfoTextParams);
			adInfoText.setBackgroundColor(Color.parseColor("#99000000"));
			adInfoText.setTextColor(Color.parseColor("#ffffff"));
			adInfoText.setPadding(10, 0, 10, 0);
			// Sizes are in raw pixels from the device-width tables; getTextSizePx(2) is 47 px on a
			// 1080 px device.
			adInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSizePx(2));
			adInfoText.setShadowLayer(3f, 0, 0, Color.parseColor("#000000"));
			adInfoText.setGravity(Gravity.CENTER);
			adInfoText.setVisibility(View.GONE);
			// Height with the textScale share trimmed off; integer division happens before
			// Math.round, so on a 1080 px device getHeightPx(0, true) is 102 and the label gets
			// 102 - (1530/100 + 3) = 102 - 18 = 84 px.
			adInfoText.setHeight(getHeightPx(sizeKind, true) - (Math.round(getHeightPx(sizeKind, true) * textScale / 100) + 3));
			
			try {
				if (movieData != null && movieData.getMovieCount() > 0) {
					DataMovieAD data = movieData.getMovie(0);
					if (data.getSkipoffset() != null && !"".equals(data.getSkipoffset())) {
						// The skip offset is parsed to whole seconds by ShareUtil; a missing
						// offset means no skip.
						skipSecond = (int) ShareUtil.getInstance().parseTimeOfDay(data.getSkipoffset());
					} else {
						skipSecond = 0;
					}
						
					if (skipSecond > 0) {
						String adInfoTextString = "광고 " + skipSecond + "초";
						SpannableStringBuilder sps1 = new SpannableStringBuilder(adInfoTextString);
						// The text is "광고 " followed by the number and one closing character; the
						// prefix is three characters, so the span from 3 to length-1 covers
						// exactly the digits, for example 3 to 5 for 15.
						sps1.setSpan(new AbsoluteSizeSpan(getTextSizePx(2)), 3, sps1.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
						adInfoText.append(sps1);
					} else {
						// With no skip, the ad duration is kept in extraSecond; updateAdText uses
						// it to choose between a fixed closing message and a second-by-second
						// countdown.
						if (movieData != null && data.getDuration().length() > 0) {
							extraSecond = (int) ShareUtil.getInstance().parseTimeOfDay(data.getDuration());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			/**
			 * 더보기 텍스트 부분설정
			 */
			RelativeLayout.LayoutParams moreInfoTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			moreInfoTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			moreInfoTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			moreInfoTextParams.addRule(RelativeLayout.ABOVE, adInfoText.getId());
			
			// The details label sits above the ad label by two margins plus one label height. With
			// sizeKind 0 the skip and no-skip heights are both the landscape 102 px on a 1080 px
			// device, so the margin is 30 + 48 + 102 = 180 px.
			int bottomMarginTmp = getMarginPx(1) + getMarginPx(2);
			int bottomMarginTmp2 = getHeightPx(sizeKind, skipSecond > 0);
			int bottomMarginReal = bottomMarginTmp + bottomMarginTmp2;
			moreInfoTextParams.bottomMargin = bottomMarginReal;
			
			moreInfoText = new TextView(context);
			String adViewInfo = "광고정보 더보기";
			SpannableStringBuilder sps = new SpannableStringBuilder(adViewInfo);
			// Index 4 of this text is the space between its two words, drawn at half size.
			// adInfoText's size is used because moreInfoText has no size set yet.
			sps.setSpan(new AbsoluteSizeSpan((int)adInfoText.getTextSize() / 2), 4, 5 , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE  );   // set size
			moreInfoText.setText(sps);
			moreInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSizePx(2));
			moreInfoText.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
			moreInfoText.setBackgroundColor(Color.parseColor("#99000000"));
			// orientationPortrait as the argument selects the portrait height column, used here as
			// a minimum width: 336 px on a 1080 px device.
			moreInfoText.setMinimumWidth(getHeightPx(orientationPortrait, true));
			moreInfoText.setPadding(10, 0, 10, 0);
			moreInfoText.setHeight(getHeightPx(sizeKind, true));
			moreInfoText.setTextColor(Color.parseColor("#f7f524"));
			moreInfoText.setGravity(Gravity.CENTER);
			moreInfoText.setVisibility(View.GONE);
			moreInfoText.setId(2);
			moreInfoText.setShadowLayer(3f, 0, 0, Color.parseColor("#000000"));
			
			// Added in drawing order, so the labels and the spinner appear over the video.
			rootLayout.addView(surfaceView, params);
			rootLayout.addView(adInfoText, adTextParams);
			rootLayout.addView(moreInfoText, moreInfoTextParams);
			rootLayout.addView(progressBar, pagram);
			

			moreInfoText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tap goes through MZBtnUtils.runThrottled; the callable sends click
					// tracking, opens the landing page and sets playState to 3.
					MZBtnUtils.runThrottled(new Callable() {
						public Boolean call() throws Exception {

							handleDetailClick();

							return true;
						}
					});
				}
			});

			adInfoText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps are ignored until the skip point has passed and the skip label has been
					// drawn, so the countdown text cannot skip the ad.
					if (skipEnabled && skipped) {
						MZBtnUtils.runThrottled(new Callable() {
							public Boolean call() throws Exception {

								handleSkipClick();

								return true;
							}
						});
					}
				}
			});

			// Phone State Listener 설정
			mMyPhoneStateListener = new MyPhoneStateListener();

			try {
				// Telephony access may fail, so a failure is only printed and playback goes on
				// without call-state updates.
				tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

				// CALL STATE LISTENER 등록
				tm.listen(mMyPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// movieData is null here only when setupPlayer runs without a loaded ad; the view then
			// reports -1 and removes itself.
			if (movieData == null) {
				sendResultCode(-1);
				removeFromParent();
			}
			
			// 5초 안에 재생이 시작되지 않으면 종료
			timeoutHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Checked once, 5 s after setup: if a player exists but is not playing and
					// buffering has not reached 100 percent, the host gets -900 and the view
					// closes. If surfaceCreated has not yet produced a player, nothing happens.
					if (mediaPlayer != null && !mediaPlayer.isPlaying() && bufferPercent != 100) {
						sendResultCode(-900);
						removeFromParent();
					}
				}
			}, 5000L);
			
		} catch (Exception e ) {
			e.printStackTrace();
			sendResultCode(-1);
			removeFromParent();
		}
	}
	
	private void handleDetailClick() {
		openLandingPage();

		// Set after the landing page is launched, so a later cancelAd reports 3.
		playState = 3;
	}


	private void handleSkipClick() {
		// Reports 2 to the host, sends the skip tracking URL if there is one and marks it sent,
		// then closes the view; onCompletion's final tracking sweep does not run on this path.
		sendResultCode(2);
		
		if (skipTracking != null) {
			if (skipTracking.getEventTraking() != null && !"".equals(skipTracking.getEventTraking())) {
				sendApiReport(skipTracking.getEventTraking(), skipTracking.getEvent());
				skipTracking.setSent(true);
			}
		}
		removeFromParent();
	}
	

	/**
	 * 컨트롤러 등 각종 VIEW 숨김
	 */
	public void hideAdViews() {
		if (adInfoText != null) {
			adInfoText.setVisibility(View.GONE);
		}
		
		if (moreInfoText != null) {
			moreInfoText.setVisibility(View.GONE);
		}
	}
	

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Only reformats once both the holder and the player exist; otherwise the setVideoMode
		// call in startVideoPlayback applies the size later.
		if (surfaceHolder != null && mediaPlayer != null) {
			layoutHandler.post(new Runnable() {
				public void run() {
					applyVideoSize();
				}
			});
		}
	}
	

	/** Required method for SurfaceHolder.Callback */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/** Required method for SurfaceHolder.Callback */
	public void surfaceCreated(SurfaceHolder holder) {
		// Creates the player only for the first surface; if the surface is recreated while a
		// player still exists, no new one is prepared.
		if (holder != null && mediaPlayer == null) {
			prepareVideo();
		}
	}

	/** Required method for SurfaceHolder.Callback */
	public void surfaceDestroyed(SurfaceHolder arg0) {

	}

	/** Required method for MediaPlayer.OnVideoSizeChangedListener */
	public void onVideoSizeChanged(MediaPlayer mp, int video_Width, int video_Height) {

		// A width or height of 0 does not count as ready, so only a real frame size can open this
		// gate.
		if (video_Width != 0 && video_Height != 0) {

			videoSizeReady = true;

			// playbackStarted keeps a later size change, such as a new resolution mid-stream, from
			// starting playback a second time.
			if (preparedFlag && videoSizeReady && !playbackStarted) {
				startVideoPlayback();
			}
		}
	}

	/**
	 * Required method for MediaPlayer.OnPreparedListener
	 * 
	 * 미디어 플레이어 준비후 호출 
	 * */
	public void onPrepared(MediaPlayer mp) {

		preparedFlag = true;
		if (preparedFlag && videoSizeReady && !playbackStarted) {
			startVideoPlayback();
		}
	}
	
	public void onCompletion(MediaPlayer arg0) {
		playState = 1;
		
		// The complete URL is sent and marked first, then sendTrackingEvents(true) sweeps every
		// still-unsent active tracking, so nothing is reported twice; only after that is the host
		// told 1 and the view removed.
		if (completeTracking != null && completeTracking.getEventTraking() != null && !"".equals(completeTracking.getEventTraking())) {
			sendApiReport(completeTracking.getEventTraking(), completeTracking.getEvent());
			completeTracking.setSent(true);
		}

		sendTrackingEvents(true);

		sendResultCode(1);
		
		removeFromParent();
	}

	/** Required method for MediaPlayer.OnErrorListener */
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

		// The host's error listener receives the raw what and extra codes; no result code is sent
		// on this path.
		if (mAdVideoPlayerErrorListner != null) {
			mAdVideoPlayerErrorListner.onPlayerError(mediaPlayer, what, extra);
		}

		removeFromParent();
		return false;
	}

	/**
	 * Last buffering percentage reported by the player, read only by the 5 s start check.
	 */
	private int bufferPercent = 0;
	public void onBufferingUpdate(MediaPlayer mp, int percentBuffer) {
		bufferPercent = percentBuffer;
	}	

	/** Clean up media player */
	private void releasePlayer() {

		try {
			if (mediaPlayer != null) {
				// reset returns the player to its idle state before release frees it; the field is
				// cleared so later null checks see no player.
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static factory. On KitKat and later it builds a SubtitleController by reflection, sets its
	 * private mHandler to a Handler on the calling thread and passes it to setSubtitleAnchor with
	 * a null anchor. Any reflection failure leaves the plain player, which is returned in every
	 * case.
	 */
	static MediaPlayer createMediaPlayer(Context context) {
		MediaPlayer mp = new MediaPlayer();

		// 자막 (Subtitle) 지원 관련 설정
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			try {
				// 공개되지 않은 클래스이므로 reflection 으로 접근한다.
				Class<?> mediaTimeProvider = Class.forName("android.media.MediaTimeProvider");
				Class<?> subtitleController = Class.forName("android.media.SubtitleController");
				Class<?> anchor = Class.forName("android.media.SubtitleController$Anchor");
				Class<?> listener = Class.forName("android.media.SubtitleController$Listener");

				// 인자가 없으면 null을 넣어야 한다.
				Object subtitleInstance = subtitleController.getConstructor(Context.class, mediaTimeProvider, listener)
						.newInstance(context, null, null);

				Field f = subtitleController.getDeclaredField("mHandler");

				f.setAccessible(true);
				try {
					f.set(subtitleInstance, new Handler());
				} catch (IllegalAccessException e) {
					return mp;
				} finally {
					// Access is restored whether or not the set succeeded.
					f.setAccessible(false);
				}

				Method setsubtitleanchor = mp.getClass().getMethod("setSubtitleAnchor", subtitleController, anchor);

				setsubtitleanchor.invoke(mp, subtitleInstance, null);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return mp;
	}

	/**
	 * Clears the per-playback flags. progressTask is removed from both queues because its first
	 * run is posted on delayHandler and every later run on surfaceView.
	 */
	private void resetState() {

		preparedFlag = false;
		videoSizeReady = false;
		playbackStarted = false;
		startReported = false;
		skipEnabled = false;
		skipped = false;

		if (surfaceView != null && progressTask != null) {
			surfaceView.removeCallbacks(progressTask);
		}
		if (delayHandler != null && progressTask != null) {
			delayHandler.removeCallbacks(progressTask);
		}
	}
	
	private void notifyStartListener(int pageMode) {
		if (mAdVideoPlayerStartListner != null) {
			// pageMode is 0 when the ad request begins and 1 once playback has advanced past
			// position 0.
			mAdVideoPlayerStartListner.onStartState(AdVideoPlayer.this, pageMode);
		}
	}
	
	private void startVideoPlayback() {
		// Runs once both the prepare and the size callbacks have arrived. The mode is applied and
		// the player started before the tracking list is scanned and the quartile seconds are
		// computed from getDuration.
		MzLog.logTrace("startVideoPlayback method");

		try {
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}

			setVideoMode(videoMode);

			mediaPlayer.start();
			
			DataTracking tracking = null;
			if (movieData.getMovieCount() > 0) {

				DataMovieAD dataMovieAd = movieData.getMovie(0);

				// Events are matched case-insensitively; if the list holds two entries for the
				// same event, the later one wins.
				for (int i = 0; i < dataMovieAd.getTrackingCount(); i++) {
					tracking = dataMovieAd.getTracking(i);

					if ("start".equalsIgnoreCase(tracking.getEvent())) {
						startTracking = tracking;
					} else if ("firstQuartile".equalsIgnoreCase(tracking.getEvent())) {
						firstQuartileTracking = tracking;
					} else if ("midpoint".equalsIgnoreCase(tracking.getEvent())) {
						midpointTracking = tracking;
					} else if ("thirdQuartile".equalsIgnoreCase(tracking.getEvent())) {
						thirdQuartileTracking = tracking;
					} else if ("complete".equalsIgnoreCase(tracking.getEvent())) {
						completeTracking = tracking;
					} else if ("skip".equalsIgnoreCase(tracking.getEvent())) {
						skipTracking = tracking;
					}
				}
				//상세정보 보기 url 
				landingUrl = dataMovieAd.getClickthrough();
				try {
					detailShowSecond = (int)ShareUtil.getInstance().parseTimeOfDay(dataMovieAd.getOffset());
				} catch (Exception e) {
					detailShowSecond = 0;
				}
				try {
					clickUrl = dataMovieAd.getClicktracking();
				} catch (Exception e) {
					clickUrl = "";
				}
				impressionUrl = dataMovieAd.getImpression();
			}

			// Quartile points come from integer division: a 30 s ad gives midpoint 15, first
			// quartile 7 and third quartile 7 + 15 = 22; a 3 s ad gives 1, 0 and 1.
			totalSecond = mediaPlayer.getDuration() / 1000;
			currentSecond = 0;
			midpointSecond = totalSecond / 2;
			firstQuartileSecond = midpointSecond/2;
			thirdQuartileSecond = firstQuartileSecond + midpointSecond;
			playbackStarted = true;
			
            // The impression is sent once per playback start, after the quartile points are known.
            if (impressionUrl != null && impressionUrl.length() > 0) {
            	sendApiReport(impressionUrl, "Imps_api");
            }
		} catch (Exception e) {
			// On any failure above the host gets -800 and the view closes. The progress task is
			// still built below, but its first run finds mediaPlayer null and does not post itself
			// again.
			sendResultCode(-800);

			removeFromParent();
		}
		
		// Two polling variants: with a skip offset the label counts down to the skip point;
		// without one it is set at once to the closing message or countdown. Both start 200 ms
		// after playback and then repost themselves every 150 ms on surfaceView until mediaPlayer
		// is null.
		if (skipSecond > 0 && playbackEnabled == true) {
			progressTask = new Runnable() {
				@Override
				public void run() {
					MediaPlayer thisMediaPlayer = mediaPlayer;
					try {
						if (thisMediaPlayer != null) {
							int currentPosition = mediaPlayer.getCurrentPosition();
							int second = currentPosition / 1000;
							
							// The first tick with a positive position reports 7, notifies the
							// start listener with mode 1 and passes the duration to onPlayStarted,
							// once per playback.
							if (!startReported && currentPosition > 0) {
								sendResultCode(7);
								notifyStartListener(1);
								if (mAdVideoPlayerListner != null) {
									mAdVideoPlayerListner.onPlayStarted(AdVideoPlayer.this, mediaPlayer.getDuration());
								}
								startReported = true;
							}
							
							// Tracking is checked only when the whole second changes, plus one
							// extra check for the starting second; positions 4,010 ms and 4,160 ms
							// both give second 4 and trigger a single check.
							if (second != currentSecond) {
								currentSecond = second;
								sendQuartileTracking(currentSecond);
							} else if (!secondReported) {
								secondReported = true;
								sendQuartileTracking(second);
							} 
							
							if (second >= detailShowSecond) {
								moreInfoText.setVisibility(View.VISIBLE);
							} 
							
							if (currentPosition > 0) {
								    adInfoText.setVisibility(View.VISIBLE);
							}
							
							// At the skip point updateAdText with 0 switches the label to the skip
							// text and sets skipped; it is called again on every later tick and
							// redraws the same text.
							if (second >= skipSecond){
								skipEnabled = true;
								if (adInfoText != null) {
									updateAdText(getScreenOrientation(context), 0);
								}
								
								surfaceView.removeCallbacks(progressTask);
								surfaceView.postDelayed(progressTask, 150);
								
								
							} else {
								if (skipSecond > second) {
									// leftTime counts whole seconds remaining: skipSecond 5 at
									// 2,300 ms gives second 2 and shows 3.
									int leftTime = skipSecond - second;
									if (adInfoText != null && !skipEnabled) {
										updateAdText(getScreenOrientation(context), leftTime);
									}
								}
								surfaceView.removeCallbacks(progressTask);
								surfaceView.postDelayed(progressTask, 150);
							}
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};
			delayHandler.postDelayed(progressTask, 200);
		} else {
			
			if(playbackEnabled == true){
				progressTask = new Runnable() {

					@Override
					public void run() {

						MediaPlayer thisMediaPlayer = mediaPlayer;

						try {
							if (thisMediaPlayer != null) {
								int currentPosition = mediaPlayer.getCurrentPosition();
								int second = currentPosition / 1000;

								if (!startReported && currentPosition > 0) {
									sendResultCode(7);
									notifyStartListener(1);
									if (mAdVideoPlayerListner != null) {
										mAdVideoPlayerListner.onPlayStarted(AdVideoPlayer.this, mediaPlayer.getDuration());
									}
									startReported = true;
								}

								if (second != currentSecond) {
									currentSecond = second;
									sendQuartileTracking(currentSecond);
								} else if (!secondReported) {
									secondReported = true;
									sendQuartileTracking(second);
								} 

								if (second >= detailShowSecond) {
									moreInfoText.setVisibility(View.VISIBLE);
								} 

								// skipSecond is at most 0 on this branch, so this holds on every
								// tick and the label is refreshed each time with the closing
								// message or countdown.
								if (second >= skipSecond) {
									skipEnabled = true;
									adInfoText.setVisibility(View.VISIBLE);

									if (adInfoText != null) {
										updateAdText(getScreenOrientation(context), 0);
									}
								}

								// Both arms repost at the same 150 ms interval.
								if (currentPosition > 0) {
									surfaceView.removeCallbacks(progressTask);
									surfaceView.postDelayed(progressTask, 150);
								} else {
									surfaceView.removeCallbacks(progressTask);
									surfaceView.postDelayed(progressTask, 150);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				};
				delayHandler.postDelayed(progressTask, 200);
			}
		}
	}	
	
	public void updateAdText(final String flag, final int leftTime) {

		// Posts to a new Handler on the calling thread, which is the view's thread when called
		// from the progress task. flag is the getScreenOrientation string: "1" shrinks the labels
		// for rotation 0 or 180, "2" may enlarge them for 90 or 270, and both arms then choose the
		// same text.
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			public void run() {

				try {
					
					if ("1".equals(flag)) {
						// On a 1080 px device this is 47 - 3 = 44 px text and a height of 102 -
						// 102*5/100 = 102 - 5 = 97 px.
						adInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSizePx(2) - 3);
						moreInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSizePx(2) - 3);
						moreInfoText.setMinimumWidth(getHeightPx(orientationPortrait, true));
						moreInfoText.setHeight(getHeightPx(sizeKind, true) - Math.round(getHeightPx(sizeKind, true) * (textScale - 10) / 100));
						adInfoText.setMinimumWidth(getHeightPx(orientationPortrait, true));
						adInfoText.setHeight(getHeightPx(sizeKind, true) - Math.round(getHeightPx(sizeKind, true) * (textScale - 10) / 100));
					
						if (skipSecond > 0 && !skipEnabled) {
							String adInfoTextString = "광고 " + leftTime + "초";
							SpannableStringBuilder sps1 = new SpannableStringBuilder(adInfoTextString);
							
							// The digits from index 3 are bold, and the space at index 2 is drawn
							// at half size.
							sps1.setSpan(new StyleSpan(Typeface.BOLD), 3, sps1.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
							sps1.setSpan(new AbsoluteSizeSpan((int)adInfoText.getTextSize() / 2), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							
							adInfoText.setText(sps1);
							
						} else if (skipEnabled) {
							// The skip text is shown only when a skip offset exists; this is where
							// skipped becomes true and adInfoText starts accepting taps.
							if (skipSecond != 0) {
								skipped = true;
								String adInfoTextString = "광고 건너뛰기";
								SpannableStringBuilder sps1 = new SpannableStringBuilder(adInfoTextString);
								sps1.setSpan(new AbsoluteSizeSpan((int)adInfoText.getTextSize() / 2), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								adInfoText.setText(sps1);
								
							} else {
								if (extraSecond > 15) {
									String adInfoTextString = "잠시 후 광고가 종료됩니다";
									SpannableStringBuilder sps1 = new SpannableStringBuilder(adInfoTextString);
									// Indices 2, 4 and 8 are the spaces in this fixed message,
									// each drawn at half size.
									sps1.setSpan(new AbsoluteSizeSpan((int)adInfoText.getTextSize() / 2), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									sps1.setSpan(new AbsoluteSizeSpan((int)adInfoText.getTextSize() / 2), 4, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									sps1.setSpan(new AbsoluteSizeSpan((int)adInfoText.getTextSize() / 2), 8, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									adInfoText.setText(sps1);
									
								} else {
									// 남은 시간 표시
									
									if (mediaPlayer.getCurrentPosition()/1000 == 0 && countdownDone) {
										// Returning here also skips the typeface and shadow lines
										// at the end of run.
										return;
									}
									
									if (mediaPlayer.getCurrentPosition()/1000 == 0) {
										countdownDone = true;
									}
									
									// Remaining whole seconds; duration 30,000 ms at position
									// 12,400 ms gives 30 - 12 = 18.
									int second = mediaPlayer.getDuration()/1000 - mediaPlayer.getCurrentPosition()/1000 ;
									
									int length = new StringBuilder(String.valueOf(second)).toString().length();
									
									String adInfoTextString = second + "초 후 광고가 종료됩니다";
									SpannableStringBuilder sps1 = new SpannableStringBuilder(adInfoTextString);
									// length is the number of digits, so the spans land on the
									// three spaces after the number: for 18 the text has spaces at
									// indices 3, 5 and 9.
									sps1.setSpan(new AbsoluteSizeSpan((int)adInfoText.getTextSize() / 2), length+1, length+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									sps1.setSpan(new AbsoluteSizeSpan((int)adInfoText.getTextSize() / 2), length+3, length+4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									sps1.setSpan(new AbsoluteSizeSpan((int)adInfoText.getTextSize() / 2), length+7, length+8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									adInfoText.setText(sps1);
								}
							}
						}
					} else if ("2".equals(flag)) {						
						int textSize = (int)adInfoText.getTextSize();
						int moreTextsize = (int)moreInfoText.getTextSize();
						// The enlargement runs only while the text is still at the shrunk size
						// getTextSizePx(2) - 3, so repeated landscape ticks do not grow it again.
						// setupPlayer's initial size, getTextSizePx(2), does not match, so a view
						// that starts in landscape keeps that size.
						if (textSize == (getTextSizePx(2) - 3)) {
							// On a 1080 px device 44 px becomes 44 + 15*44/100 + 1 = 44 + 6 + 1 =
							// 51 px; heights become 102 + 102*8/100 + 1 = 111 px and minimum
							// widths 336 + 336*15/100 + 1 = 387 px.
							adInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize + Math.round(textScale * textSize / 100) + 1);
							moreInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, moreTextsize + Math.round(textScale * moreTextsize / 100) + 1);
						
							moreInfoText.setMinimumWidth(getHeightPx(orientationPortrait, true) + Math.round(getHeightPx(orientationPortrait, true) * (textScale) / 100) + 1);
							moreInfoText.setHeight(getHeightPx(sizeKind, true) + Math.round(getHeightPx(sizeKind, true) * (textScale - 7) / 100) + 1);
							adInfoText.setMinimumWidth(getHeightPx(orientationPortrait, true) + Math.round(getHeightPx(orientationPortrait, true) * (textScale ) / 100) + 1);
							adInfoText.setHeight(getHeightPx(sizeKind, true) + Math.round(getHeightPx(sizeKind, true) * (textScale - 7) / 100) + 1);
							adInfoText.setGravity(Gravity.CENTER);
							moreInfoText.setGravity(Gravity.CENTER);
						}
						
						if (skipSecond > 0 && !skipEnabled) {
							String adInfoTextString = "광고 " + leftTime + "초";
							SpannableStringBuilder sps1 = new SpannableStringBuilder(adInfoTextString);
							
							sps1.setSpan(new StyleSpan(Typeface.BOLD), 3, sps1.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
							sps1.setSpan(new AbsoluteSizeSpan((int)adInfoText.getTextSize() / 2), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							adInfoText.setText(sps1);
							
						} else if (skipEnabled) {
							if (skipSecond != 0) {
								skipped = true;
								String adInfoTextString = "광고 건너뛰기";
								SpannableStringBuilder sps1 = new SpannableStringBuilder(adInfoTextString);
								sps1.setSpan(new AbsoluteSizeSpan((int)adInfoText.getTextSize() / 2), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								adInfoText.setText(sps1);
								
							} else {
								if (extraSecond > 15) {
									String adInfoTextString = "잠시 후 광고가 종료됩니다";
									SpannableStringBuilder sps1 = new SpannableStringBuilder(adInfoTextString);
									sps1.setSpan(new AbsoluteSizeSpan((int)adInfoText.getTextSize() / 2), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									sps1.setSpan(new AbsoluteSizeSpan((int)adInfoText.getTextSize() / 2), 4, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									sps1.setSpan(new AbsoluteSizeSpan((int)adInfoText.getTextSize() / 2), 8, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									adInfoText.setText(sps1);
									
								} else {
									// 남은 시간 표시
									
									if (mediaPlayer.getCurrentPosition()/1000 == 0 && countdownDone) {
										return;
									}
									
									if (mediaPlayer.getCurrentPosition()/1000 == 0) {
										countdownDone = true;
									}
									
									int second = mediaPlayer.getDuration()/1000 - mediaPlayer.getCurrentPosition()/1000 ;
									
									int length = new StringBuilder(String.valueOf(second)).toString().length();
									
									String adInfoTextString = second + "초 후 광고가 종료됩니다";
									SpannableStringBuilder sps1 = new SpannableStringBuilder(adInfoTextString);
									sps1.setSpan(new AbsoluteSizeSpan((int)adInfoText.getTextSize() / 2), length+1, length+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									sps1.setSpan(new AbsoluteSizeSpan((int)adInfoText.getTextSize() / 2), length+3, length+4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									sps1.setSpan(new AbsoluteSizeSpan((int)adInfoText.getTextSize() / 2), length+7, length+8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									adInfoText.setText(sps1);
								}
							}
						}				
					}				
					// Font and shadow are set again after every text change, for either
					// orientation.
					moreInfoText.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
					moreInfoText.setShadowLayer(3f, 0, 0, Color.parseColor("#000000"));
					adInfoText.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
					adInfoText.setShadowLayer(3f, 0, 0, Color.parseColor("#000000"));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * tracking setting
	 * @param isEnd
	 */
	private void sendTrackingEvents(boolean isEnd) {
		// Reads movieData without a null check; both callers run only during playback of a loaded
		// ad.
		if (movieData.getMovieCount() > 0) {
			DataMovieAD dataMovieAd = movieData.getMovie(0);

			DataTracking tracking = null;
			int trackingCount = dataMovieAd.getTrackingCount();
			if (trackingCount > 0) {
				for (int i = 0; i < trackingCount; i++) {
					tracking = dataMovieAd.getTracking(i);

					if (!tracking.isSent()) {
						if (isEnd) {
							if (tracking.isActive()) {
								sendApiReport(tracking.getEventTraking(), "All checking send : " + tracking.getEvent());
								tracking.setSent(true);
								
							}
						} else {
							if ("progress".equalsIgnoreCase(tracking.getEvent())) {
								long offset = ShareUtil.getInstance().parseTimeOfDay(tracking.getOffset());
								if (currentSecond == (int) offset) {
									sendApiReport(tracking.getEventTraking(), tracking.getEvent() + " /offet :"+offset);
									tracking.setSent(true);
								}
							}
						}
					}
				}
			}
		}
	}
	
	private void sendQuartileTracking(int second) {
		// Compares the quartile seconds with the currentSecond field, which the progress task has
		// just updated; start is sent when currentSecond reaches 1. These sends do not check
		// isSent, and each second reaches this method once from the progress task.
		if (currentSecond == 1) {
			if (startTracking != null && startTracking.getEventTraking() != null && !"".equals(startTracking.getEventTraking())) {
				sendApiReport(startTracking.getEventTraking(), startTracking.getEvent());
				startTracking.setSent(true);
			}
		}

		if (firstQuartileSecond == currentSecond) {
			if (firstQuartileTracking != null && firstQuartileTracking.getEventTraking() != null && !"".equals(firstQuartileTracking.getEventTraking())) {	
				sendApiReport(firstQuartileTracking.getEventTraking(), firstQuartileTracking.getEvent());
				firstQuartileTracking.setSent(true);
			}			
		}
		
		if (midpointSecond == currentSecond) {
			if (midpointTracking != null && midpointTracking.getEventTraking() != null && !"".equals(midpointTracking.getEventTraking())) {		
				sendApiReport(midpointTracking.getEventTraking(), midpointTracking.getEvent());
				midpointTracking.setSent(true);
			}
		}

		if (thirdQuartileSecond == currentSecond) {					
			if (thirdQuartileTracking != null && thirdQuartileTracking.getEventTraking() != null && !"".equals(thirdQuartileTracking.getEventTraking())) {
				sendApiReport(thirdQuartileTracking.getEventTraking(), thirdQuartileTracking.getEvent());
				thirdQuartileTracking.setSent(true);
			}

		}
		
		sendTrackingEvents(false);
	}

	/**
	 * Resets the playback flags, creates the player if needed and starts asynchronous preparation;
	 * playback continues in onPrepared and onVideoSizeChanged. If playbackEnabled is false and no
	 * player exists, mediaPlayer stays null, setDataSource throws, and the host receives -800.
	 */
	public void prepareVideo() {
		if (mVideoUrl != null && mVideoUrl.length() > 0) {
			resetState();

			try {
				if (mediaPlayer == null && playbackEnabled == true) {
					mediaPlayer = AdVideoPlayer.createMediaPlayer(context);
				}

				surfaceView.setVisibility(View.VISIBLE);
				mediaPlayer.setDataSource(mVideoUrl.trim());
				mediaPlayer.setDisplay(surfaceHolder);
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnBufferingUpdateListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setOnVideoSizeChangedListener(this);
				// STREAM_MUSIC plays the ad audio on the media volume stream, and the screen is
				// kept on only while the video plays.
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setScreenOnWhilePlaying(true);

			} catch (Exception e) {
				sendResultCode(-800);

				removeFromParent();
			}
		}
	}


	/**
	 * Reformat with the modified video mode.
	 */
	public void applyVideoSize() {
		// Sizes the surface buffer, not the view, from the current mode and this view's size; all
		// arithmetic is integer.
		MediaPlayer thisMediaPlayer = mediaPlayer;

		try {
			if (thisMediaPlayer != null) {
				int vw = mediaPlayer.getVideoWidth();
				int vh = mediaPlayer.getVideoHeight();

				int w = getWidth();
				int h = getHeight();
				int lw = 0;
				int lh = 0;
				switch (videoMode) {
				case 1: // 16:9
					// Divides before multiplying, so a 1080 px wide view gives 1080/16 = 67, times
					// 9 = 603 px high rather than 607.
					lh = w / 16 * 9;
					lw = w;
					break;
				case 0: // 4:3
					// For a 1080 px width this gives 1080/4*3 = 810.
					lh = w / 4 * 3;
					lw = w;
					break;
				case 2: // 화면 맞춤
					lh = h;
					lw = w;
					break;
				case 3: // 원본 크기
					// Only a video larger than the view in both dimensions is scaled to the width
					// at 4:3; anything else keeps its native size, even when it is larger in one
					// dimension.
					if ((vw > w) && (vh > h)) {
						lh = w / 4 * 3;
						lw = w;
					} else {
						lh = vh;
						lw = vw;
					}
					break;
				}
				if (surfaceHolder != null) {
					surfaceHolder.setFixedSize(lw, lh);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set video mode. When view size is changed and set Video view size.
	 * 
	 * @param mode
	 *            0 : 4:3, 1 : 16:9, 2 : fit, 3 : original size
	 */
	public void setVideoMode(int mode) {
		// The mode is stored even without a player; startVideoPlayback applies it once playback
		// begins.
		videoMode = mode;

		if (surfaceHolder != null && mediaPlayer != null) {
			layoutHandler.post(new Runnable() {
				public void run() {
					applyVideoSize();
				}
			});
		}
	}

	/**
	 * 해상도에 따른 간격 구하기
	 */
	public int getGapDensty() {
		// Low, medium and high densities give 10, extra-high 16, and any other density, including
		// higher ones, the default 20.
		final int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		int leftGap = 20;
		switch (densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			leftGap = 10;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			leftGap = 10;

			break;
		case DisplayMetrics.DENSITY_HIGH:
			leftGap = 10;

			break;
		case DisplayMetrics.DENSITY_XHIGH:
			leftGap = 16;
			break;
		}
		return leftGap;
	}
	
	public int getMarginPx(int orientation) {
		
		int margin = 0;
		// All three size tables share one lookup: an exact width of 320, 800, 720, 1080 or 1440
		// picks its row, otherwise the ifs run in order and the last match wins. The 720 test
		// comes after the 800 test, so a 900 px device gets the 720 row, 20 or 32, and anything at
		// or below 320 keeps 0.
		int deviceWidth = this.getDevicePx();
		
		switch (deviceWidth) {
		case 320:
			margin = orientation == orientationPortrait?10:16;
			break;
		case 800:
			margin = orientation == orientationPortrait?15:24;
			break;
		case 720:
			margin = orientation == orientationPortrait?20:32;
			break;
		case 1080:
			margin = orientation == orientationPortrait?30:48;
			break;
		case 1440:
			margin = orientation == orientationPortrait?45:72;
			break;
		default:
			if (deviceWidth > 320) {
				margin = orientation == orientationPortrait?10:16;
			}
			if (deviceWidth > 800) {
				margin = orientation == orientationPortrait?15:24;
			}
			if (deviceWidth > 720) {
				margin = orientation == orientationPortrait?20:32;
			}
			if (deviceWidth > 1080) {
				margin = orientation == orientationPortrait?30:48;
			}
			if (deviceWidth > 1440) {
				margin = orientation == orientationPortrait?45:72;
			}
		
			break;
		}
		
		return margin;
	}
	
	public int getHeightPx(int orientation,boolean isExitSkipOffset) {
		
		int height = 0;
		// isExitSkipOffset changes only the portrait value: on a 1080 px device portrait gives 336
		// with it and 606 without, while landscape gives 102 either way.
		int deviceWidth = this.getDevicePx();
		switch (deviceWidth) {
		case 320:
			if (isExitSkipOffset) {
				height = orientation == orientationPortrait?116:44; 
			} else {
				height = orientation == orientationPortrait?216:44;
			}
			break;
		case 800:
			if (isExitSkipOffset) {
				height = orientation == orientationPortrait?175:52; 
			} else {
				height = orientation == orientationPortrait?314:52;
			}
			break;
		case 720:
			if (isExitSkipOffset) {
				height = orientation == orientationPortrait?252:76; 
			} else {
				height = orientation == orientationPortrait?486:76;
			}
			break;
		case 1080:
			if (isExitSkipOffset) {
				height = orientation == orientationPortrait?336:102; 
			} else {
				height = orientation == orientationPortrait?606:102;
			}
			break;
		case 1440:
			if (isExitSkipOffset) {
				height = orientation == orientationPortrait?446:142; 
			} else {
				height = orientation == orientationPortrait?886:142;
			}
			break;
		default:
			if (deviceWidth > 320) {
				if (isExitSkipOffset) {
					height = orientation == orientationPortrait?116:44; 
				} else {
					height = orientation == orientationPortrait?216:44;
				}
			}
			if (deviceWidth > 800) {
				if (isExitSkipOffset) {
					height = orientation == orientationPortrait?175:52; 
				} else {
					height = orientation == orientationPortrait?314:52;
				}
			}
			if (deviceWidth > 720) {
				if (isExitSkipOffset) {
					height = orientation == orientationPortrait?252:76; 
				} else {
					height = orientation == orientationPortrait?486:76;
				}
			}
			if (deviceWidth > 1080) {
				if (isExitSkipOffset) {
					height = orientation == orientationPortrait?336:102; 
				} else {
					height = orientation == orientationPortrait?606:102;
				}
			}
			if (deviceWidth > 1440) {
				if (isExitSkipOffset) {
					height = orientation == orientationPortrait?446:142; 
				} else {
					height = orientation == orientationPortrait?886:142;
				}
			}
			break;
		}
		return height;
	}
	
	public int getTextSizePx(int orientation) {
		
		int textSize = 0;
		// Same width lookup as getMarginPx: 1080 px gives 40 portrait or 47 landscape, and a 1200
		// px device falls into the 1080 row.
		int deviceWidth = this.getDevicePx();
		switch (deviceWidth) {
		case 320:
			textSize = orientation == orientationPortrait?12:14;
			break;
		case 800:
			textSize = orientation == orientationPortrait?18:21;
			break;
		case 720:
			textSize = orientation == orientationPortrait?27:32;
			break;
		case 1080:
			textSize = orientation == orientationPortrait?40:47;
			break;
		case 1440:
			textSize = orientation == orientationPortrait?54:63;
			break;
		default:
			if (deviceWidth > 320) {
				textSize = orientation == orientationPortrait?12:14;
			}
			if (deviceWidth > 800) {
				textSize = orientation == orientationPortrait?18:21;
			}
			if (deviceWidth > 720) {
				textSize = orientation == orientationPortrait?27:32;
			}
			if (deviceWidth > 1080) {
				textSize = orientation == orientationPortrait?40:47;
			}
			if (deviceWidth > 1440) {
				textSize = orientation == orientationPortrait?54:63;
			}
			break;
		}
		
		return textSize;
	}
	
	public int getDevicePx() {
		
		int mDeviceWidth = 0;
		int mDeviceHeight = 0;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (display != null) {
			mDeviceWidth = display.getWidth();
			mDeviceHeight = display.getHeight();
		}

		// Returns the current width in rotation 0 or 180 and the current height in 90 or 270;
		// width and height swap when the display rotates, so both cases measure the same edge of
		// the screen.
		if (!"1".equals(AdVideoPlayer.getScreenOrientation(context))) {
			return mDeviceHeight;
		}
		else {
			return mDeviceWidth;
		}
	}
	
	public static String getScreenOrientation(Context context) {
		// Maps the display rotation to "1" for 0 and 180 degrees and "2" for 90 and 270; any other
		// value falls back to "1".
		String mOrientationString = "1";
		 WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			
		Display getOrientation = wm.getDefaultDisplay();
		int rotation = getOrientation.getOrientation();
		
		switch (rotation) {
		case Surface.ROTATION_0:
			mOrientationString = "1";
			break;
		case Surface.ROTATION_90:
			mOrientationString = "2";
			break;
		case Surface.ROTATION_180:
			mOrientationString = "1";
			break;
		case Surface.ROTATION_270:
			mOrientationString = "2";
			break;
		default:
			mOrientationString = "1";
			break;

		}

		return mOrientationString;
	}
	
	/**
	 * 보고서 전송 
	 */
	public void sendApiReport(String url, String msgString) {
		
		// Every report is logged at error level with the current total and elapsed seconds.
		MzLog.logError("sendapi -> api type : " + msgString + " / total time : " + String.valueOf(totalSecond) + " / time : " + currentSecond);

		Message apiMsg = new Message();
		// The label travels in the message so the result callback can log which report succeeded
		// or failed.
		apiMsg.obj = msgString;

		RequestSimple simple = new RequestSimple(getContext(), url, apiMsg);

		simple.setListener(new OnConnectionListener() {

			@Override
			public void onRequestStart(Context context, RequestNTCommon req, Message msg) {
			}

			@Override
			public void onConnectionResult(Context context, RequestNTCommon.CONNECTION connection, RequestNTCommon req, Message msg) {

				String api = String.valueOf(msg.obj);


				if (connection == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {

					MzLog.logDebug("sendapi 뷰 리포트 전송 성공 ( " + api + " )");
				} else {

					MzLog.logDebug("sendapi 뷰 리포트 전송 실패 ( " + api + " )");

				}
			}
		});

		// Each report runs on its own new Nt task and replaces netTask, so only the latest task
		// stays referenced.
		netTask = new Nt(getContext(), new Handler(), false, false);
		netTask.setProgressListener(progressListener); 
		netTask.execute(simple);
	}
	
	public void removeFromParent() {
		try {
			
			// Detaching triggers onDetachedFromWindow's cleanup; stopAd then runs anyway, which
			// also covers a view that was never attached. An exception during removal is only
			// printed, so the cleanup still runs.
			if (((ViewGroup) getParent()) != null) {
				
				((ViewGroup) getParent()).removeView(this);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		stopAd();
	}

	public class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			// Only ringing is recorded, as playState 4; playback is not paused here.
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				playState = 4;
			}
		}
	}

	//광고 시청을 강제로 멈출때 호출 api 
	public void cancelAd() {
		// Sends the current playState to the host and blocks any new player or progress task, but
		// leaves an already running player playing.
		playbackEnabled = false;
		sendResultCode(playState);

	}

	public void dismissIfPlaying() {
		// Acts only while a player exists.
		if (mediaPlayer != null)
			removeFromParent();
	}

	public void closeAdWithTrace() {
		// Stops TraceGPS location tracking and closes the view, but only while a player exists.
		if (mediaPlayer != null) {
			TraceGPS.stopTracking();

			removeFromParent();
		}
	}
	
	//스크린 회전 시 1초 후 비디오 크기 재설정
	public void onConfigurationChanged(Configuration newConfig){
		// Rotation resizing waits 1 s and rechecks the holder and the player at that time, since
		// the ad may have ended during the delay.
		if (surfaceHolder != null && mediaPlayer != null) {
			Runnable r = new Runnable() {
				
				@Override
				public void run() {
					if(surfaceHolder != null && mediaPlayer != null){
						applyVideoSize();
					}
				}
			};
			layoutHandler.postDelayed(r, 1000);
		}
	}
	
	private void openLandingPage() {

		// 클릭트래킹
		if (clickUrl != null && clickUrl.length() > 0) {
			// Click tracking is sent whether or not a landing URL exists.
			sendApiReport(clickUrl, "mclicktracking");
		}

		if (landingUrl != null && landingUrl.length() > 0) {
			try {
				playSoundEffect(SoundEffectConstants.CLICK);
				new Thread(new Runnable() { 

					public void run() {
						Intent accessLink = new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl));
						// context need not be an Activity, and starting an activity from a
						// non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
						accessLink.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(accessLink);
						
					}

				}).start();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	public int getPlayerSecond() {
		int second = 0;
		if (mediaPlayer != null) {
			second = mediaPlayer.getCurrentPosition() / 1000;
		}
		// Elapsed whole seconds, or skipSecond while the position is still under 1 s or no player
		// exists; at 800 ms with skipSecond 5 it returns 5.
		return second > 0 ? second : skipSecond;
	}
	
	public int getVideoCurrentDuration() {
		// Current position in milliseconds, or -1 without a player or if the player throws.
		int result = -1;
		
		try {
			if (mediaPlayer != null) {
				result = mediaPlayer.getCurrentPosition();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

}
