/*
 * Shows one ad, either as HTML in a WebView or as an image file decoded on a background thread,
 * with close, previous and next buttons laid over it. Every value comes from the launching intent
 * in onCreate, and that must happen before the layout is built. User actions are reported as
 * FLICKER broadcasts that carry an opr_type code. When type is non-zero, a FINISH broadcast closes
 * the activity and the passed animation resources drive the transitions. Clicks open the landing
 * target and send SSP and DSP click tracking. The static lastRequestKey keeps a successful SSP
 * click from being sent again for the same request key.
 */
package com.dorretec.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorretec.android.share.AdInfoKey;
import com.brilavik.common.MZBtnUtils;
import com.brilavik.common.MzLog;
import com.brilavik.common.network.Nt;
import com.brilavik.common.network.data.DataNTSSP;
import com.brilavik.common.network.request.OnConnectionListener;
import com.brilavik.common.network.request.RequestNTCommon;
import com.brilavik.common.network.request.RequestSimple;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

public class InterstitialView extends Activity implements AdInfoKey {

	// type -> 0일 때는 Prev, Next 버튼 없음
	// bNext -> true/false
	private int type = 0;

	// Touch 좌표 Down 부분
	public float touchDownX = 0;
	public float touchDownY = 0;
	// 설정된 Threshold
	private final int swipeThreshold = 50;

	// Dialog 크기 (dp)
	private int width, height;

	// 이전 버튼, 다음 버튼, 닫기 버튼
	private ImageView nextButton, prevButton, closeButton;

	// 오른쪽, 왼쪽 애니메이션 (인, 아웃)
	private int inRightAnim, outRightAnim, inLeftAnim, outLeftAnim;

	// Web View | Image View
	private WebView webView;
	private ImageView imageView;

	// 이전 버튼 눌렀으면 뒤로, 다음 버튼 눌렀으면 앞으로
	private boolean nextEnabled = true, forward = true;

	// Back Button 클릭 했는지 여부
	private boolean backPressed = false;

	// SSP 데이터
	private DataNTSSP sspData;

	// Network Task
	private Nt requestTask;

	private String publisher = "", media = "", section = "";
	/**
	 * Holds HTML markup for the web media types and a file path for the image type; for web, a
	 * null or empty value closes the activity at once.
	 */
	private String viewInfo = "";
	/**
	 * Written by the decode thread in initImageLayout and read on the main thread only after
	 * handler receives the message that the thread posts.
	 */
	private Bitmap bitmap = null;

	/**
	 * Any value other than 0, 1 or 2 builds neither view, so only the buttons appear.
	 */
	private int mediaType = 0; // 0,2:Web, 1:Image

	/**
	 * Set when a click starts opening an outside target, so onDestroy leaves requestTask running
	 * instead of cancelling it; onResume clears it, and so does a failed launch.
	 */
	private boolean clickPending = false;

	/**
	 * Bound to the thread that constructs the activity. Any message, whatever its what value,
	 * applies the decoded bitmap, sends SSP and DSP impression tracking for non-empty URLs, and
	 * only then makes the image clickable, so an image that fails to decode never becomes
	 * clickable.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			imageView.setImageDrawable(new BitmapDrawable(getResources(),
					bitmap));

			if (sspData != null) {
				// Ssp Imp 보내기
				if (sspData.getSspImp() != null
						&& !"".equals(sspData.getSspImp())) {
					String strUrl = sspData.getSspImp();
					Message msgImp = new Message();
					msgImp.obj = "Ssp_imp";
					sendTrackingRequest(strUrl, msgImp);
				}

				// Dsp Imp 보내기
				if (sspData.getDspImp() != null
						&& !"".equals(sspData.getDspImp())) {
					String strUrl = sspData.getDspImp();
					Message msgImp = new Message();
					msgImp.obj = "Dsp_imp";
					sendTrackingRequest(strUrl, msgImp);
				}
			}

			// 이미지 적용하고, 이미지 클릭 시에 대한 처리
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MZBtnUtils.runThrottled(new Callable() {
						@Override
						public Object call() throws Exception {
							performAction();
							return true;
						}

						public Boolean performAction() throws Exception {
							openClickUrl();
							// click 혹은 touch를 받았다고 결정했으니, true를 리턴한다.
							return true;
						}
					});

				}
			});
		}
	};

	// 종료 액션을 받으면 리시버를 해제하고 종료한다
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregistering first sets closeReceiver to null, so the finish override skips a
			// second unregister.
			unregisterFinishReceiver();
			finish();
		}
	};

	// 아무 것도 하지 않는 프로그레스 리스너
	private Nt.OnProgressbarListener progressListener = new Nt.OnProgressbarListener() {
		@Override
		public void onStart() {
		}

		@Override
		public void onEnd() {
		}
	};

	/**
	 * requestWindowFeature and the window background are set before super.onCreate and before any
	 * content view exists. The entry transition is chosen here from the passed animation ids.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Title Bar 가 없이 시작하기 위해
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 배경을 투명하게
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		// Intent 셋팅
		final Intent intent = getIntent();
		// Zero means a standalone ad, with no prev or next buttons, no FINISH receiver, no
		// transition animations and a close button that simply finishes. Any other value runs the
		// ad as one page of a broadcast-driven sequence.
		type = intent.getIntExtra("type", 0);
		mediaType = intent.getIntExtra("mediatype", 0);
		nextEnabled = intent.getBooleanExtra("bnext", true);
		viewInfo = intent.getStringExtra("viewinfo");

		publisher = intent.getStringExtra("a_publisher");
		media = intent.getStringExtra("a_media");
		section = intent.getStringExtra("a_section");
		// Ad size in dp, used by adjustWindowSize; if either value is 0 or absent, the window
		// takes the whole screen.
		width = intent.getIntExtra("width", 0);
		height = intent.getIntExtra("height", 0);

		// SAVE Request Key 초기화
		lastRequestKey = "";

		if (intent.getParcelableExtra("sspdata") != null) {
			sspData = (DataNTSSP) intent.getParcelableExtra("sspdata");
		}
		// type 이 0이 아닐 때만 종료 리시버와 애니메이션 사용
		if (type != 0) {
			// Registered only for a non-zero type; the else branch nulls closeReceiver so finish
			// never unregisters a receiver that was never registered.
			registerFinishReceiver();
			inRightAnim = intent.getIntExtra("in_right", 0);
			outRightAnim = intent.getIntExtra("out_right", 0);
			inLeftAnim = intent.getIntExtra("in_left", 0);
			outLeftAnim = intent.getIntExtra("out_left", 0);

			// A next action enters with the right-hand pair and a previous action with the
			// left-hand pair; missing ids default to 0, which gives no animation.
			if (nextEnabled) { // 다음 일때
				this.overridePendingTransition(inRightAnim, outRightAnim);
			} else {// 이전 일때
				this.overridePendingTransition(inLeftAnim, outLeftAnim);
			}

		} else {
			closeReceiver = null;
		}

		// Interstitial의 Layout은 Relative

		super.onCreate(savedInstanceState);

		RelativeLayout relLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		relLayout.setLayoutParams(lParams);

		// Make Layout
		switch (mediaType) {
		case 0:
		case 2: // Web
			initWebLayout(relLayout);
			break;
		case 1:// Image
			initImageLayout(relLayout);
			break;
		}

		// 버튼 추가
		initButtons(relLayout);
		// Defaults to 1, so unless the caller passes another value the window is resized to the
		// ad's size.
		int isdialog = intent.getIntExtra("isdialog", 1);
		switch (isdialog) {
		case 1: // Dialog
			adjustWindowSize();
			break;
		default: // 기본 크기 유지
			break;
		}
	}

	@Override
	protected void onResume() {
		clickPending = false;
		super.onResume();
	}

	/**
	 * Sizes the window from the ad's dp size against the screen, leaving a 20 dp margin on each
	 * axis when it scales.
	 */
	private void adjustWindowSize() {
		final DisplayMetrics dm = getApplicationContext().getResources()
				.getDisplayMetrics();

		final float screenWidth = dm.widthPixels;
		final float screenHeight = dm.heightPixels;

		final float modifiedWidth = dm.widthPixels - dpToPx(20);
		final float modifiedHeight = dm.heightPixels - dpToPx(20);

		int newWidthPixel, newHeightPixel;
		float modifiedRatio = 0.0f;

		if (this.width > 0 && this.height > 0) {

			final float realWidth = dpToPx(this.width);
			final float realHeight = dpToPx(this.height);

			// When both sides overflow, the width is fitted first with the aspect ratio kept. If
			// the resulting height still exceeds the limit, both sides are shrunk by
			// modifiedHeight / newHeightPixel.
			if (realWidth > screenWidth && realHeight > screenHeight) {
				newWidthPixel = (int) modifiedWidth;
				newHeightPixel = (int) ((modifiedWidth / realWidth) * realHeight);
				if (newHeightPixel > modifiedHeight) {
					modifiedRatio = modifiedHeight / newHeightPixel;
					newWidthPixel *= modifiedRatio;
					newHeightPixel = (int) modifiedHeight;
				}
			} else if (realWidth > screenWidth && realHeight <= screenHeight) {
				newWidthPixel = (int) modifiedWidth;
				newHeightPixel = (int) ((modifiedWidth / realWidth) * realHeight);
			} else if (realWidth <= screenWidth && realHeight > screenHeight) {
				newHeightPixel = (int) modifiedHeight;
				newWidthPixel = (int) ((modifiedHeight / realHeight) * realWidth);
			} else {
				// When the ad fits on both axes, the window does not keep the ad's aspect ratio
				// and instead takes the full screen less the 20 dp margin.
				newWidthPixel = (int) modifiedWidth;
				newHeightPixel = (int) modifiedHeight;
			}

			getWindow().getAttributes().width = newWidthPixel;
			getWindow().getAttributes().height = newHeightPixel;
		} else {
			getWindow().getAttributes().width = (int) screenWidth;
			getWindow().getAttributes().height = (int) screenHeight;
		}
	}

	/**
	 * Scales by densityDpi/160 and truncates: at 240 dpi, 20 dp gives 30 px.
	 */
	private int dpToPx(int dp) {
		return (int) ((float) getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_MEDIUM * dp);
	}

	/**
	 * Buttons are added after the media view so they draw above it. setContentView happens here,
	 * which is why onCreate must build the media view before calling this. Margins passed below
	 * are raw pixels.
	 */
	private void initButtons(RelativeLayout layout) {
		closeButton = new ImageView(this);
		addImageView(layout, closeButton, loadCloseIcon(),
				buildLayoutParams(RelativeLayout.ALIGN_PARENT_RIGHT,
						RelativeLayout.ALIGN_TOP, 0, 10, 10, 0));

		prevButton = new ImageView(this);
		addImageView(layout, prevButton, loadNavIcon(false),
				buildLayoutParams(RelativeLayout.ALIGN_PARENT_LEFT,
						RelativeLayout.CENTER_VERTICAL, 10, 0, 0, 10));

		nextButton = new ImageView(this);
		addImageView(layout, nextButton, loadNavIcon(true),
				buildLayoutParams(RelativeLayout.ALIGN_PARENT_RIGHT,
						RelativeLayout.CENTER_VERTICAL, 0, 0, 10, 10));

		setContentView(layout);

		// type 0일 때는 Prev, Next가 없습니다.
		if (type == 0) {
			prevButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
		}

		// Close Listener
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For a sequenced ad, close only broadcasts code 3 and does not finish here.
				// forward = true selects the left-hand exit animation if finish runs later.
				if (type == 0) {
					finish();
				} else {
					sendFlickerBroadcast(3);
					forward = true;
				}
			}
		});

		// Prev Listener
		prevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFlickerBroadcast(2);
				forward = false;
			}
		});

		// Next Listener
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFlickerBroadcast(1);
				forward = true;
			}
		});
	}

	// 이미지 layout
	private void initImageLayout(RelativeLayout relLayout) {
		// 전체 사이즈이므로 Match Parent로 설정
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		// creating image view
		imageView = new ImageView(getApplicationContext());
		// FIT_XY stretches the image to the whole view without keeping its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(imageParams);

		relLayout.addView(imageView);

		// 파일에서 이미지를 읽어 세팅한다
		new Thread(new Runnable() {
			// Decodes off the main thread and hands the bitmap over through handler, since views
			// may only be touched on the main thread. A missing file or an undecodable image
			// leaves the view empty and not clickable.
			@Override
			public void run() {
				try {
					InputStream in;
					in = new FileInputStream(viewInfo);
					if (in != null) {
						bitmap = BitmapFactory.decodeStream(in);
						if (bitmap != null) {
							handler.sendEmptyMessage(0);
						}
						in.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Does nothing without a non-empty landing URL. Otherwise it flags the click, sends the SSP
	 * click (which is deduplicated) and the DSP click, then opens the landing URL with ACTION_VIEW
	 * from a worker thread. The click flag is cleared if that launch throws.
	 */
	private void openClickUrl() {
		// Click Url이 존재하고 그 클릭 Url로 이동해야 할 경우
		if (sspData != null && sspData.getLandingUrl() != null
				&& !"".equals(sspData.getLandingUrl())) {
			// Click Flag
			clickPending = true;

			sendSspClickRequest();

			// Dsp Click Url
			if (sspData.getDspClick() != null
					&& !"".equals(sspData.getDspClick())) {
				String strUrl = sspData.getDspClick();
				Message msgClick = new Message();
				msgClick.obj = "Dsp_click";

				sendTrackingRequest(strUrl, msgClick);
			}

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Landing URL 열기
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(sspData.getLandingUrl()));

						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (Exception e) {
						clickPending = false;
						e.printStackTrace();
					}
				}
			}, "TouchThread").start();
		}
	}

	// 웹 레이아웃
	private void initWebLayout(RelativeLayout relLayout) {
		// 전체사이즈이므로 Match Parent
		RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The activity context is passed here, unlike the image view, which uses the application
		// context.
		webView = new WebView(this);
		webView.setLayoutParams(webParams);
		relLayout.addView(webView);

		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {

				boolean result = true;

				// Returning true consumes the event and keeps a flick from reaching the WebView.
				// Every other path returns false, so the page still receives taps and scrolls. A
				// standalone ad never intercepts anything.
				if (type != 0) {

					switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						touchDownX = ev.getX();
						touchDownY = ev.getY();
						break;
					case MotionEvent.ACTION_UP:
						// Horizontal travel over 50 px counts as a flick. Down X greater than up X
						// means next, and the reverse means previous. Example: down at 300 and up
						// at 200 is a 100 px leftward flick, which broadcasts 1.
						if (Math.abs(touchDownX - ev.getX()) > swipeThreshold) { // Flick
							// Next
							if (touchDownX > ev.getX()) {
								sendFlickerBroadcast(1);
								forward = true;
								return result;
							}
							// Previous
							else if (touchDownX < ev.getX()) {
								sendFlickerBroadcast(2);
								forward = false;
								return result;
							}
						} else { // Touch
							// A shorter move broadcasts 0 as a plain touch and still passes the
							// event to the page.
							sendFlickerBroadcast(0);
						}
						break;
					default:
						break;
					}
					// 플릭이 아니면 이벤트를 WebView에 넘긴다
					result = false;
				} else {
					result = false;
				}
				return result;
			}
		});

		// Web Content Loader | Close
		if (viewInfo != null && viewInfo.length() > 0) {
			loadWebContent(viewInfo, false);
		} else {
			finish();
		}
	}

	/**
	 * Both alignment verbs are added as anchorless rules; margins are in pixels.
	 */
	private RelativeLayout.LayoutParams buildLayoutParams(int align1,
			int align2, int left, int top, int right, int bottom) {
		RelativeLayout.LayoutParams lpParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpParams.addRule(align1);
		lpParams.addRule(align2);
		lpParams.setMargins(left, top, right, bottom);
		return lpParams;
	}

	private void addImageView(RelativeLayout layout, ImageView view,
			Drawable drawable, RelativeLayout.LayoutParams lpParams) {
		view.setImageDrawable(drawable);
		view.setLayoutParams(lpParams);
		layout.addView(view);
	}

	// Animation Flicker
	private void sendFlickerBroadcast(int oprType) {
		// Codes used in this class are 0 touch, 1 next, 2 previous, 3 close and 5 back key,
		// delivered to any receiver registered for this action.
		Intent intent = new Intent("com.dorretec.android.action.FLICKER");
		intent.putExtra("opr_type", oprType);
		sendBroadcast(intent);
	}

	/**
	 * The exit animation is set right after super.finish. A previous action leaves with the
	 * right-hand pair, while next or close leaves with the left-hand pair. The back key always
	 * uses the right-hand pair. closeReceiver is null for type 0 or after an earlier unregister,
	 * so unregistering happens at most once.
	 */
	@Override
	public void finish() {
		super.finish();

		if (type != 0) {

			if (!backPressed) { // Close Button Click
				if (!forward) {
					// Back
					this.overridePendingTransition(inRightAnim, outRightAnim);
				} else {
					// Forward
					this.overridePendingTransition(inLeftAnim, outLeftAnim);
				}
			} else { // Back Key
				this.overridePendingTransition(inRightAnim, outRightAnim);
			}
		}

		if (closeReceiver != null) {
			unregisterFinishReceiver();
		}
	}

	/**
	 * A standalone ad announces its end with code 3. Button bitmaps are then recycled and the
	 * WebView cache cleared. requestTask holds only the most recent request, and it is cancelled
	 * only when no click is pending.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (type == 0) {
			sendFinishFlicker();
		}

		// 버튼들 삭제
		releaseImage(closeButton);
		releaseImage(prevButton);
		releaseImage(nextButton);

		// 웹뷰 캐시 삭제
		if (webView != null) {
			webView.clearCache(true);
		}

		if (clickPending == false) {
			if (requestTask != null) {
				requestTask.cancel(true);
			}
		}

		clickPending = false;
	}

	// Release Image
	private void releaseImage(ImageView v) {
		// After this the button's bitmap is recycled, so the view must not be drawn again.
		if (v != null) {
			recycleImage(v);
			v.setBackgroundDrawable(null);
		}
	}

	/**
	 * For a standalone ad, back first walks the WebView history and returns without closing; only
	 * at the start of that history does it broadcast 3 and close. A sequenced ad records
	 * backPressed for finish's animation choice, broadcasts 5 and closes.
	 */
	@Override
	public void onBackPressed() {
		if (type == 0) {
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
				return;
			} else {
				sendFlickerBroadcast(3);
			}
		} else {
			backPressed = true;
			sendFlickerBroadcast(5);
		}

		super.onBackPressed();
	}

	/**
	 * Recycling frees the bitmap's pixels at once. Clearing the callback detaches the drawable
	 * from the view.
	 */
	private static void recycleImage(ImageView v) {
		Drawable d = v.getDrawable();
		if (d != null) {
			if (d instanceof BitmapDrawable) {
				Bitmap b = ((BitmapDrawable) d).getBitmap();
				if (b != null) {
					b.recycle();
				}
			}
			d.setCallback(null);
		}
	}

	// HTML 내용을 WebView에 로드
	public void loadWebContent(final String content, boolean showBottomBar) {

		// Configures the WebView, routes every navigation out of it as a click, sends the SSP
		// impression, then loads the markup.
		webView.clearView();

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollbarOverlay(true);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webView.getSettings()
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		// Every navigation the page attempts is taken over. Returning true stops the WebView from
		// loading it, and the URL is launched as an outside intent instead. This counts as a
		// click, so the SSP click is sent, but the DSP click is not.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {

				MZBtnUtils.runThrottled(new Callable() {
					@Override
					public Object call() throws Exception {
						performAction();
						return true;
					}

					public Boolean performAction() throws Exception {
						clickPending = true;
						sendSspClickRequest();

						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// intent: URLs are parsed into a full Intent. The other two
									// listed schemes, and all remaining URLs, open through
									// ACTION_VIEW.
									if (url.startsWith("intent:") || url.startsWith("kakaolink:") || url.startsWith("market:")) {
										Intent intent;
										if (url.startsWith("intent:")) {
											intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
										} else {
											intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
										}
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
									}
									else
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
									// The activity closes only after a successful launch; a thrown
									// exception skips this and clears the click flag.
									finish();
								} catch (Exception e) {
									clickPending = false;
									e.printStackTrace();
								}
							}
						}).start();

						// click 혹은 touch를 받았다고 결정했으니, true를 리턴한다.
						return true;
					}
				});

				return true;
			}
		});

		// Ssp Imp 보내기
		if (sspData != null && sspData.getSspImp() != null
				&& !"".equals(sspData.getSspImp())) {
			// Web content sends only the SSP impression; the DSP impression is sent only on the
			// image path, in handler.
			String strUrl = sspData.getSspImp();
			Message msgImp = new Message();
			msgImp.obj = "Ssp_imp";
			sendTrackingRequest(strUrl, msgImp);
		}

		webView.setWebChromeClient(new MyWebChromeClient());

		try {
			// The markup is sent as base64 so characters such as # or % are not read as URL
			// syntax; an encoding failure closes the activity.
			String contentBase64 = Base64.encodeToString(
					content.getBytes("UTF-8"), Base64.DEFAULT);
			webView.loadData(contentBase64, "text/html; charset=utf-8",
					"base64");
		} catch (Exception e) {
			finish();
		}
	}

	// Custom JS Dialog
	public class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// Returning true means the app shows the dialog itself, and the OK button confirms the
			// pending JavaScript alert.
			new AlertDialog.Builder(view.getContext())
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							}).setCancelable(true).create().show();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			// OK confirms and Cancel cancels, which gives the page's confirm() call its true or
			// false answer.
			new AlertDialog.Builder(view.getContext())
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									result.cancel();
								}
							}).create().show();
			return true;
		}
	}

	/**
	 * Close 버튼 이미지 로드
	 */
	public Drawable loadCloseIcon() {
		// Low, medium and high densities share one asset, xhigh has its own, and xxhigh or
		// anything else uses the largest. Decoding with inDensity 160 scales by dpi/160, so at 320
		// dpi a 40 px asset becomes 80 px. Any failure returns null, and the button then shows no
		// image.
		AssetManager am = getAssets();
		Drawable closeDrawable = null;
		InputStream is = null;
		try {
			switch (getResources().getDisplayMetrics().densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				is = am.open("close_high.png");
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				is = am.open("close_high.png");
				break;
			case DisplayMetrics.DENSITY_HIGH:
				is = am.open("close_high.png");
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				is = am.open("close_exhigh.png");
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				is = am.open("close_exxhigh.png");
				break;
			default:
				is = am.open("close_exxhigh.png");
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDensity = DisplayMetrics.DENSITY_MEDIUM;
			options.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
			options.inScaled = true;

			Bitmap image = BitmapFactory.decodeStream(is, null, options);
			closeDrawable = new BitmapDrawable(image);

			is.close();

		} catch (Exception e) {
		}
		return closeDrawable;
	}

	/**
	 * Uses the same density choice as loadCloseIcon; bIsNext picks between the next and prev asset
	 * names.
	 */
	public Drawable loadNavIcon(boolean bIsNext) {
		Drawable drawable = null;
		InputStream in = null;
		try {
			switch (getResources().getDisplayMetrics().densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				in = openIconStream(bIsNext, "next_high", "prev_high");
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				in = openIconStream(bIsNext, "next_high", "prev_high");
				break;
			case DisplayMetrics.DENSITY_HIGH:
				in = openIconStream(bIsNext, "next_high", "prev_high");
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				in = openIconStream(bIsNext, "next_exhigh", "prev_exhigh");
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				in = openIconStream(bIsNext, "next_exxhigh", "prev_exxhigh");
				break;
			default:
				in = openIconStream(bIsNext, "next_exxhigh", "prev_exxhigh");
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDensity = DisplayMetrics.DENSITY_MEDIUM;
			options.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
			options.inScaled = true;

			Bitmap image = BitmapFactory.decodeStream(in, null, options);
			drawable = new BitmapDrawable(image);

			in.close();
		} catch (Exception e) {
		}
		return drawable;
	}

	/**
	 * Appends .png to whichever base name is chosen.
	 */
	private InputStream openIconStream(boolean bIsNext, String nextHigh,
			String prevHigh) throws IOException {
		AssetManager am = getAssets();
		InputStream is;
		if (bIsNext) {
			is = am.open(nextHigh + ".png");
		} else {
			is = am.open(prevHigh + ".png");
		}
		return is;
	}

	/**
	 * Sends the same intent as sendFlickerBroadcast(3).
	 */
	private void sendFinishFlicker() {
		Intent intent = new Intent("com.dorretec.android.action.FLICKER");
		intent.putExtra("opr_type", 3);
		sendBroadcast(intent);
	}

	/**
	 * FINISH 액션 리시버 등록
	 */
	private void registerFinishReceiver() {
		// Called only from onCreate for a non-zero type.
		IntentFilter intentFilter = new IntentFilter(
				"com.dorretec.android.action.FINISH");
		registerReceiver(closeReceiver, intentFilter);
	}

	private void unregisterFinishReceiver() {
		unregisterReceiver(closeReceiver);
		closeReceiver = null;
	}

	/**
	 * Send SSP Click URL
	 * 
	 * <pre>
	 * SSP Click API는 request_key를 비교하여 같은 키로는 한 번만 전송한다.
	 * 액티비티가 사라져도 유지되도록 request_key를 static 변수에 저장한다.
	 * </pre>
	 */
	public static String lastRequestKey = "";

	/**
	 * Sends only when three guards pass: the SSP click URL is non-empty, the data is not already
	 * flagged ON, and its i_request_key differs from lastRequestKey. If the key is missing, it is
	 * null, the comparison never matches, and the click is always sent. Only NETWORK_SUCCESS sets
	 * the flag and stores the key, so a failed send is tried again on the next click.
	 */
	private void sendSspClickRequest() {
		
		if (sspData != null) {
			if (sspData.getSspClick() != null && !"".equals(sspData.getSspClick())) {
				// 이미 전송된 클릭이면 보내지 않는다.
				if (!DataNTSSP.SSPCLICK.ON.equals(sspData.getChkSspClick()) ) {
								
					// Request Key Compare
					Uri parser = Uri.parse(sspData.getSspClick());
					final String requestKey = parser.getQueryParameter("i_request_key");

					MzLog.logDebug("SAVEREQUESTKEY -->" + lastRequestKey + " : request");
					MzLog.logDebug("request_key -->" + requestKey + " : request");
					MzLog.logDebug("sendapi -->" + sspData.getSspClick() + " : request");
					if (!lastRequestKey.equals(requestKey)) {
						requestTask = new Nt(InterstitialView.this, new Handler(), false, false);
						requestTask.setProgressListener(progressListener);
						RequestSimple request = new RequestSimple(InterstitialView.this, sspData.getSspClick(), null);
						request.setListener(new OnConnectionListener() {
							@Override
							public void onRequestStart(Context context, RequestNTCommon task, Message msg) {
								MzLog.logDebug("sendapi -->" + sspData.getSspClick() + " : onInternetNotSupport");
							}

							@Override
							public void onConnectionResult(Context context, RequestNTCommon.CONNECTION result, RequestNTCommon task, Message msg) {
								if (result == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
									MzLog.logDebug("sendapi -->" + sspData.getSspClick() + " : success");
									// Request Key 저장
									sspData.setChkSspClick(DataNTSSP.SSPCLICK.ON);
									lastRequestKey = requestKey;
								} else {
									MzLog.logDebug("sendapi -->" + sspData.getSspClick() + " : fail");
								}
							}
						});
						requestTask.execute(request);
					}else{
						MzLog.logDebug("sendapi -->" + sspData.getSspClick() + " : 이미 보냈음 안보냄");
					}
				}
			}else{
				// Reached when the SSP click URL is null or empty, not because it was already
				// sent.
				MzLog.logDebug("sendapi -->" + sspData.getSspClick() + " : 이미 보냈음 안보냄");
			}
		}
	}

	/**
	 * Send Tracking Requests
	 */

	public void sendTrackingRequest(String strUrl, Message msg) {
		// msg.obj must hold a String label, which is used only for logging; the message itself is
		// passed on with the request. Each call replaces requestTask, so onDestroy can cancel only
		// the latest request. A failure is only logged and never retried.
		final String label = (String) msg.obj;

		MzLog.logDebug("sendapi -->" + label + " : request");

		requestTask = new Nt(InterstitialView.this, new Handler(), false, false);
		requestTask.setProgressListener(progressListener);
		RequestSimple request = new RequestSimple(InterstitialView.this, strUrl, msg);
		request.setListener(new OnConnectionListener() {
			@Override
			public void onRequestStart(Context context, RequestNTCommon task, Message msg) {
				MzLog.logDebug("sendapi -->" + label + " : onInternetNotSupport");
			}

			@Override
			public void onConnectionResult(Context context, RequestNTCommon.CONNECTION result, RequestNTCommon task, Message msg) {
				if (result == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
					MzLog.logDebug("sendapi -->" + label + " : success");
				} else {
					MzLog.logDebug("sendapi -->" + label + " : fail");
				}
			}
		});
		requestTask.execute(request);
	}
}
