/*
 * Shows a pushed popup card as an activity built from a Bundle in its launching intent. onCreate
 * validates the extras, picks a layout from the template type, and initializeView fills in the
 * background, margins, close button, bottom buttons and either body text and image or a web view.
 * Results go through DisplayResultHandler: at once for text and image popups, and only after the
 * page loads for web views. mSendFeedbackWhenDestroy records whether the popup is still waiting
 * for a reaction; clicks, close, back and failures clear it, and onDestroy sends a
 * "gone_no_reaction" result only if it is still set.
 */
package com.samsung.android.sdk.ppmt;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.samsung.android.sdk.ppmt.common.DeviceInfo;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.content.CardData;
import com.samsung.android.sdk.ppmt.display.DisplayManager;
import com.samsung.android.sdk.ppmt.display.DisplayResultHandler;
import com.samsung.android.sdk.ppmt.display.PopupDisplayManager;
import com.samsung.android.sdk.ppmt.exception.InternalCardException.ImageDecodingException;
import com.samsung.android.sdk.ppmt.exception.InternalCardException.InvalidArgumentException;
import com.samsung.android.sdk.ppmt.exception.InternalCardException.NotSupportedTypeException;
import com.samsung.android.sdk.ppmt.feedback.FeedbackEvent;

import java.util.ArrayList;

public class PpmtPopupActivity extends Activity {

    public static final String TAG = PpmtPopupActivity.class.getSimpleName();
    /**
     * Intent extra keys. KEY_EXTRA_CLEAR set to true makes the activity finish instead of showing
     * anything.
     */
    public static final String KEY_EXTRA_TTL_TO = "extra_ttlto";
    public static final String KEY_EXTRA_IS_FIRST_DISPLAY = "extra_is_first_display";
    public static final String KEY_EXTRA_POPUP_DATA = "extra_popup";
    public static final String KEY_EXTRA_CLEAR = "extra_clear";

    /**
     * Codes compared with the bundle's "btn_align" int; RIGHT_ALIGN is the default when the key is
     * absent.
     */
    private static final int RIGHT_ALIGN = 1;
    private static final int CENTER_ALIGN = 2;
    private static final int LEFT_ALIGN = 3;
    private static final int VERTICAL_ALIGN = 4;

    private ImageView mMainImageView;
    private WebView mWebView;

    private String mMid;
    private String mTargetId;
    private int mType;
    private long mTtl;
    private int mDisplayId;
    /**
     * While true, onDestroy broadcasts a no-reaction result. It starts equal to mIsFirstDisplay,
     * so a repeated display never sends one.
     */
    private boolean mSendFeedbackWhenDestroy;
    private boolean mIsFirstDisplay;

    private FrameLayout mPopupLayout;
    private View mPopupMarginTop;
    private View mPopupMarginBottom;

    /**
     * A clear request finishes the popup that is already showing; any other new intent leaves it
     * unchanged, and its extras are not read.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getBooleanExtra(KEY_EXTRA_CLEAR, false)) {
            Slog.d(TAG, "the activity is started to clear popup");
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, which runs later in setContentViewByType.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Slog.d(TAG, "onCreate");

        // Without extras, the activity finishes without reporting any result.
        if (getIntent() == null || getIntent().getExtras() == null) {
            finish();
            return;
        }
        if (getIntent().getBooleanExtra(KEY_EXTRA_CLEAR, false)) {
            Slog.d(TAG, "the activity is started to clear popup");
            finish();
            return;
        }
        
        Bundle dataBundle = getIntent().getBundleExtra(KEY_EXTRA_POPUP_DATA);
        // Both flags default to true when the extra is absent.
        mSendFeedbackWhenDestroy = mIsFirstDisplay = getIntent().getBooleanExtra(KEY_EXTRA_IS_FIRST_DISPLAY, true);
        // The -1 default makes a missing TTL fail the check below.
        mTtl = getIntent().getLongExtra(KEY_EXTRA_TTL_TO, -1);

        if (dataBundle == null) {
            return;
        }

        mType = dataBundle.getInt("template_type");
        mMid = dataBundle.getString("mid");
        mTargetId = dataBundle.getString("targetid");
        // The -1 default makes a missing display ID fail the check below.
        mDisplayId = dataBundle.getInt("displayid", -1);

        // A missing mid, a negative TTL or a non-positive display ID is reported as an internal
        // error, and displayFail also finishes the activity.
        if (mMid == null || mTtl < 0 || mDisplayId <= 0) {
            Slog.e(TAG, "fail to display popup. invalid params");
            displayFail(FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
            return;
        }

        // Each checked exception becomes a failure event: an unknown type maps to
        // UNSUPPORTED_CARD_TYPE, a bad bundle to an internal error, and a bad image to an internal
        // error with reason "img_decode_fail".
        try {
            setContentViewByType();
            initializeView(dataBundle);
        } catch (NotSupportedTypeException e) {
            displayFail(FeedbackEvent.UNSUPPORTED_CARD_TYPE, null);
        } catch (InvalidArgumentException e) {
            displayFail(FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
        } catch (ImageDecodingException e) {
            displayFail(FeedbackEvent.CLIENT_INTERNAL_ERROR, "img_decode_fail");
        }
    }

    /**
     * Registers this popup's display ID before reporting, so onDestroy can later reset it only if
     * it still belongs to this popup.
     */
    private void displaySuccess() {
        PopupDisplayManager.setCurrentDisplayID(mDisplayId);
        new DisplayResultHandler(mMid, mTargetId, mTtl, mIsFirstDisplay).onSuccess(this);
    }

    /**
     * Clears the flag so onDestroy does not send a second, no-reaction result after this failure.
     */
    private void displayFail(FeedbackEvent event, String reason) {
        new DisplayResultHandler(mMid, mTargetId, mTtl, mIsFirstDisplay).onFail(this, event,
                reason);
        mSendFeedbackWhenDestroy = false;
        finish();
    }

    /**
     * Same as displayFail, but reported through onFailButRetry.
     */
    private void displayFailButRetry() {
        new DisplayResultHandler(mMid, mTargetId, mTtl, mIsFirstDisplay).onFailButRetry(this);
        mSendFeedbackWhenDestroy = false;
        finish();
    }

    /**
     * Any other type throws NotSupportedTypeException, which onCreate maps to
     * UNSUPPORTED_CARD_TYPE.
     */
    private void setContentViewByType() throws NotSupportedTypeException {
        // 1: text only, 2: image only, 3: image and text, 4: web view
        switch (mType) {
        case CardData.Popup.TYPE_TEXT_ONLY:
            setContentView(R.layout.pop_text_only);
            break;
        case CardData.Popup.TYPE_IMAGE_ONLY:
            setContentView(R.layout.pop_image_only);
            break;
        case CardData.Popup.TYPE_IMAGE_TEXT:
            setContentView(R.layout.pop_image_text);
            break;
        case CardData.Popup.TYPE_WEB_VIEW:
            setContentView(R.layout.pop_web_view);
            break;
        default:
            throw new NotSupportedTypeException();
        }
    }   

    /**
     * Returns 15% of the display height for text-only, and for image-and-text only when the system
     * configuration is not landscape; every other case gets 0. For example, 1920 px gives
     * 1920*15/100 = 288. Multiplying before dividing keeps the integer result from being truncated
     * early.
     */
    private int getPopupHorizontalMarginByType(int type) {
        int margin = 0;
        Configuration conf = Resources.getSystem().getConfiguration();
        DisplayMetrics dm = new DisplayMetrics();

        switch (type) {
        case CardData.Popup.TYPE_TEXT_ONLY:
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            margin = dm.heightPixels * 15 / 100;
            break;
        case CardData.Popup.TYPE_IMAGE_TEXT:
            if (Configuration.ORIENTATION_LANDSCAPE != conf.orientation) {
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                margin = dm.heightPixels * 15 / 100;
            }
            break;
        }

        return margin;
    }

    private void initializeView(Bundle dataBundle) throws InvalidArgumentException,
            ImageDecodingException {
        mPopupLayout = (FrameLayout) findViewById(R.id.ppmt_pop_layout);
        mPopupLayout.setBackgroundColor(dataBundle.getInt("color_bg", CardData.Popup.DEFAULT_COLOR_BACKGROUND));
        
        // Although named horizontal, the value is applied below as the height of the top and
        // bottom spacer views.
        int horizontalMargin = getPopupHorizontalMarginByType(mType);
        mPopupMarginTop = findViewById(R.id.ppmt_pop_layout_margin_top);
        mPopupMarginBottom = findViewById(R.id.ppmt_pop_layout_margin_bottom);
        
        mPopupMarginTop.setLayoutParams(new TableRow.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, horizontalMargin));
        mPopupMarginBottom.setLayoutParams(new TableRow.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, horizontalMargin));

        ImageButton closeBtn = (ImageButton) findViewById(R.id.ppmt_pop_close_btn);
        boolean isCloseButtonVisible = dataBundle.getBoolean("close_visible");
        if (isCloseButtonVisible) {
            // In Arabic-style languages the close button moves to the top-left corner.
            if (DeviceInfo.isArabicStyleLanguage()) {
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) closeBtn.getLayoutParams();
                param.gravity = Gravity.TOP | Gravity.LEFT;
                closeBtn.setLayoutParams(param);
            }
            closeBtn.setVisibility(View.VISIBLE);
            // Closing counts as a reaction: it sends the delete broadcast and clears the flag, so
            // onDestroy sends nothing more.
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSendFeedbackWhenDestroy = false;
                    Intent intent = DisplayManager.getDeleteIntent(PpmtPopupActivity.this, mMid, mTargetId);
                    sendBroadcast(intent);
                    finish();
                }
            });
        } else {
            closeBtn.setVisibility(View.GONE);
        }

        // Buttons are validated before the body; if they throw, displaySuccess is never reached.
        initBottomLayout(dataBundle);

        // A web view reports its result later from its client callbacks, while every other type
        // reports success as soon as its views are filled.
        if (CardData.Popup.TYPE_WEB_VIEW == mType) {
            initializeWebView(dataBundle);
        } else {
            switch (mType) {
            case CardData.Popup.TYPE_TEXT_ONLY:
                initializeBodyText(dataBundle);
                break;
            // There is no break here: image-and-text sets the body text, then falls into the image
            // case to set the main image too.
            case CardData.Popup.TYPE_IMAGE_TEXT:
                initializeBodyText(dataBundle);
            case CardData.Popup.TYPE_IMAGE_ONLY:
                initializeMainImage(dataBundle);
                break;
            }
            displaySuccess();
        }
    }

    /**
     * The ImageDecodingException declared here can only come from DisplayManager.decodeFile, and
     * an empty path throws InvalidArgumentException first.
     */
    private void initializeMainImage(Bundle dataBundle) throws InvalidArgumentException,
            ImageDecodingException {
        String imagePath = dataBundle.getString("img_main");
        if (TextUtils.isEmpty(imagePath)) {
            Slog.e(TAG, "[" + mMid + "] fail to display. invalid bundle");
            throw new InvalidArgumentException();
        }
        Bitmap bgImg = DisplayManager.decodeFile(imagePath);
        mMainImageView = (ImageView) findViewById(R.id.ppmt_pop_main_image);
        mMainImageView.setImageBitmap(bgImg);

    }

    /**
     * Empty or missing text throws. Arabic-style languages use a separate TextView meant for
     * right-to-left layout.
     */
    private void initializeBodyText(Bundle dataBundle) throws InvalidArgumentException {
        CharSequence text = dataBundle.getCharSequence("body_text");
        if (TextUtils.isEmpty(text)) {
            Slog.e(TAG, "[" + mMid + "] fail to display. invalid bundle");
            throw new InvalidArgumentException();
        }

        int textColor = dataBundle.getInt("color_body", CardData.Popup.DEFAULT_COLOR_TEXT);

        TextView textView;
        if (DeviceInfo.isArabicStyleLanguage()) {
            textView = (TextView) findViewById(R.id.ppmt_pop_body_message_for_rtl);
        } else {
            textView = (TextView) findViewById(R.id.ppmt_pop_body_message);
        }
        textView.setText(text);
        textView.setTextColor(textColor);
    }

    /**
     * Dimming is turned off and the popup frame hidden while the page loads; onPageFinished
     * restores both only if no error came in.
     */
    private void initializeWebView(Bundle dataBundle) throws InvalidArgumentException {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mPopupLayout.setVisibility(View.GONE);

        String uri = dataBundle.getString("web");
        if (TextUtils.isEmpty(uri)) {
            Slog.e(TAG, "[" + mMid + "] fail to display. invalid bundle");
            throw new InvalidArgumentException();
        }
        mWebView = (WebView) findViewById(R.id.ppmt_pop_webview);
        mWebView.setWebViewClient(new WebViewClient() {
            // Ensures only the first error is reported, and stops onPageFinished from showing the
            // popup or reporting success after an error.
            private boolean mErrorReceived = false;
            
            // The older callback. Both overloads route to handleError, so the flag keeps the popup
            // from reporting twice.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                handleError(errorCode, description);
            }
            
            // Only main-frame errors fail the popup; a failing sub-resource such as an image does
            // not.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    handleError(error.getErrorCode(), error.getDescription());
                }
            }

            private void handleError(int errorCode, CharSequence description) {
                Slog.w(TAG, "[" + mMid + "] fail to display webview. error code:" + errorCode + " " + description);
                if (!mErrorReceived) {
                    // The listed codes are reported as CONSUME_FAIL with reason "C" plus the code,
                    // so ERROR_BAD_URL (-12) gives "C-12". Any other code, such as a timeout, goes
                    // through displayFailButRetry.
                    switch(errorCode) {
                    case ERROR_FILE_NOT_FOUND:
                    case ERROR_BAD_URL:
                    case ERROR_FAILED_SSL_HANDSHAKE:
                    case ERROR_UNSUPPORTED_SCHEME:
                    case ERROR_REDIRECT_LOOP:
                    case ERROR_UNSUPPORTED_AUTH_SCHEME:
                        displayFail(FeedbackEvent.CONSUME_FAIL, "C" + errorCode);
                        break;
                    default:
                        displayFailButRetry();
                    }
                    mErrorReceived = true;
                }
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!mErrorReceived) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    mPopupLayout.setVisibility(View.VISIBLE);
                    displaySuccess();
                }
            }
        });
        mWebView.loadUrl(uri);
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Button 1 needs both text and actions, and button 2 is optional, but if it has text it must
     * have actions. VERTICAL_ALIGN with two buttons puts one button in each of two rows. Otherwise
     * a single row is used, and a lone button is forced to CENTER_ALIGN, so btn_align 4 with no
     * btn2 text is laid out centered.
     */
    private void initBottomLayout(Bundle dataBundle) throws InvalidArgumentException {
        boolean isBottomVisible = dataBundle.getBoolean("bottom_visible");
        if (isBottomVisible) {
            String btn1Text = dataBundle.getString("btn1_text");
            ArrayList<Bundle> btn1Action = DisplayManager.getActionList(dataBundle, "btn1_action");
            String btn2Text = dataBundle.getString("btn2_text");
            ArrayList<Bundle> btn2Action = DisplayManager.getActionList(dataBundle, "btn2_action");
            
            int alignType = dataBundle.getInt("btn_align", RIGHT_ALIGN);
            if (TextUtils.isEmpty(btn1Text) || btn1Action.size() <= 0 || (!TextUtils.isEmpty(btn2Text) && btn2Action.size() <= 0)) {
                Slog.e(TAG, "fail to display. invalid bundle");
                throw new InvalidArgumentException();
            }
            
            LinearLayout bottomLayoutUp = (LinearLayout) findViewById(R.id.ppmt_pop_bottom1);
            if (alignType == VERTICAL_ALIGN && !TextUtils.isEmpty(btn2Text)) {
                LinearLayout bottomLayoutDown = (LinearLayout) findViewById(R.id.ppmt_pop_bottom2);
                initBottomLayout(bottomLayoutUp, dataBundle, btn1Text, btn1Action, null, null,
                        alignType);
                initBottomLayout(bottomLayoutDown, dataBundle, btn2Text, btn2Action, null, null,
                        alignType);
            } else {
                initBottomLayout(bottomLayoutUp, dataBundle, btn1Text, btn1Action, btn2Text, btn2Action,
                        TextUtils.isEmpty(btn2Text) ? CENTER_ALIGN : alignType);
            }
        }
    }

    /**
     * Fills one button row. It applies the colors, places button 1, and adds button 2 only when
     * its text is non-empty; the vertical rows are passed null for button 2. Each click clears the
     * feedback flag, broadcasts a click intent carrying that button's action list, and finishes
     * the activity.
     */
    private void initBottomLayout(LinearLayout bottomLayout, final Bundle dataBundle,
            String btn1Text, final ArrayList<Bundle> btn1Action, String btn2Text,
            final ArrayList<Bundle> btn2Action, int alignType) {
        
        int bottomColor = dataBundle.getInt("color_bottom", CardData.Popup.DEFAULT_COLOR_BOTTOM);
        int lineColor = dataBundle.getInt("color_line", CardData.Popup.DEFAULT_COLOR_LINE);
        int btnTextColor = dataBundle.getInt("color_btn_text", CardData.Popup.DEFAULT_COLOR_BUTTON_TEXT);
        
        bottomLayout.setVisibility(View.VISIBLE);
        bottomLayout.setBackgroundColor(bottomColor);
        bottomLayout.findViewById(R.id.ppmt_pop_line).setBackgroundColor(lineColor);

        LinearLayout button1Layout;
        TextView button1Text;

        // For Arabic-style languages the two slots are swapped, so the first button sits in the
        // mirrored position.
        if (DeviceInfo.isArabicStyleLanguage()) {
            button1Text = (TextView) bottomLayout
                    .findViewById(R.id.ppmt_pop_button2_text);
            button1Layout = (LinearLayout) bottomLayout.findViewById(R.id.ppmt_pop_button2);
        } else {
            button1Text = (TextView) bottomLayout
                    .findViewById(R.id.ppmt_pop_button1_text);
            button1Layout = (LinearLayout) bottomLayout.findViewById(R.id.ppmt_pop_button1);
        }
        button1Text.setText(btn1Text);
        button1Text.setTextColor(btnTextColor);

        button1Layout.setVisibility(View.VISIBLE);
        button1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSendFeedbackWhenDestroy = false;
                Intent intent = DisplayManager.getClickIntent(PpmtPopupActivity.this, mMid, mTargetId, btn1Action);
                sendBroadcast(intent);
                finish();
            }
        });
        
        // In center and vertical alignment, weight 1 stretches button 1 to fill its share of the
        // row.
        if (alignType == CENTER_ALIGN || alignType == VERTICAL_ALIGN) {
            button1Layout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
          }

        if (!TextUtils.isEmpty(btn2Text)) {
            LinearLayout button2Layout;
            TextView button2Text;

            if (DeviceInfo.isArabicStyleLanguage()) {
                button2Text = (TextView) bottomLayout.findViewById(R.id.ppmt_pop_button1_text);
                button2Layout = (LinearLayout) bottomLayout.findViewById(R.id.ppmt_pop_button1);
            } else {
                button2Text = (TextView) bottomLayout.findViewById(R.id.ppmt_pop_button2_text);
                button2Layout = (LinearLayout) bottomLayout.findViewById(R.id.ppmt_pop_button2);
            }
            
            // Every call that reaches here passed btn2Text from this same bundle key, so the text
            // is the same.
            button2Text.setText(dataBundle.getString("btn2_text"));
            button2Text.setTextColor(btnTextColor);

            button2Layout.setVisibility(View.VISIBLE);
            button2Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSendFeedbackWhenDestroy = false;
                    Intent intent = DisplayManager.getClickIntent(PpmtPopupActivity.this, mMid, mTargetId, btn2Action);
                    sendBroadcast(intent);
                    finish();
                }
            });
            
            LinearLayout layout = (LinearLayout) bottomLayout.findViewById(R.id.ppmt_pop_button_layout);
            // Right and left alignment set the row's gravity and show the three spacer views.
            // Center alignment gives button 2 weight 1 and shows a divider line between the
            // buttons.
            switch (alignType) {
            case RIGHT_ALIGN:
                layout.setGravity(Gravity.RIGHT);
                bottomLayout.findViewById(R.id.ppmt_pop_button_margin1).setVisibility(View.VISIBLE);
                bottomLayout.findViewById(R.id.ppmt_pop_button_margin2).setVisibility(View.VISIBLE);
                bottomLayout.findViewById(R.id.ppmt_pop_button_margin3).setVisibility(View.VISIBLE);
                break;
            case CENTER_ALIGN:
                button2Layout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1));
                View mid_line = bottomLayout.findViewById(R.id.ppmt_pop_line_for_centeralign);
                mid_line.setVisibility(View.VISIBLE);
                mid_line.setBackgroundColor(lineColor);
                break;
            case LEFT_ALIGN:
                layout.setGravity(Gravity.LEFT);
                bottomLayout.findViewById(R.id.ppmt_pop_button_margin1).setVisibility(View.VISIBLE);
                bottomLayout.findViewById(R.id.ppmt_pop_button_margin2).setVisibility(View.VISIBLE);
                bottomLayout.findViewById(R.id.ppmt_pop_button_margin3).setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Touches outside the decor view's hit rectangle are not dispatched and report as unhandled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Rect decorViewRect = new Rect();
        getWindow().getDecorView().getHitRect(decorViewRect);
        if (!decorViewRect.contains((int) ev.getX(), (int) ev.getY())) {
            return false;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Back counts as a dismissal: the delete broadcast goes out once, and clearing the flag keeps
     * onDestroy from also sending a no-reaction result.
     */
    @Override
    public void onBackPressed() {
        if (mSendFeedbackWhenDestroy) {
            mSendFeedbackWhenDestroy = false;
            sendBroadcast(DisplayManager.getDeleteIntent(this, mMid, mTargetId));
        }
        super.onBackPressed();
    }
    
    /**
     * The image-and-text margin depends on orientation, so both spacer heights are recomputed
     * whenever the configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int horizontalMargin = getPopupHorizontalMarginByType(mType);
        mPopupMarginTop.setLayoutParams(new TableRow.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, horizontalMargin));
        mPopupMarginBottom.setLayoutParams(new TableRow.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, horizontalMargin));
    }

    @Override
    protected void onDestroy() {
        Slog.d(TAG, "onDestroy");

        mMainImageView = null;
        mWebView = null;

        // Still set only if no click, close, back or failure has already reported a result for
        // this popup.
        if (mSendFeedbackWhenDestroy) {
            Intent intent = new Intent(this, PpmtReceiver.class);
            intent.setAction("com.samsung.android.sdk.ppmt.RECEIVER_EVENTS");
            intent.putExtra("extra_action", "handle_display_result");
            intent.putExtra("display_result", "gone_no_reaction");
            intent.putExtra("mid", mMid);
            intent.putExtra("targetid", mTargetId);
            sendBroadcast(intent);
        }

        // Resets the shared ID only if it is still this popup's, so a newer popup's ID is not
        // wiped.
        if (mDisplayId == PopupDisplayManager.getCurrentDisplayID()) {
            PopupDisplayManager.setCurrentDisplayID(-1);
        }
        super.onDestroy();
    }

}
