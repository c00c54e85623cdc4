/*
 * Names the Bundle keys that describe how a card is shown, and declares getDisplayMeta, through
 * which an implementer hands over such a Bundle. The keys fall into a shared identity block,
 * notification-only keys and popup-only keys. Each constant is only a key string; the values and
 * their types are set by whoever fills the Bundle.
 */
package com.samsung.android.sdk.ppmt.display;

import android.os.Bundle;

public interface DisplayMeta {
    /**
     * These are the same key strings as the mid and targetid extras in the intents built by
     * DisplayManager and DisplayResultHandler.
     */
    String MID = "mid";
    String TARGETID = "targetid";

    String DISPLAYID = "displayid";

    /*****************************************************************
     * Fields only for Notification
     ******************************************************************/
    String NOTIF_TICKER = "ticker";
    /**
     * Type, flipper path, period and animation each come as an E key and an F key, so both
     * variants can be described in one Bundle.
     */
    String NOTIF_E_TYPE = "e_type";
    String NOTIF_F_TYPE = "f_type";

    String NOTIF_CONTENT_TITLE = "content_title";
    String NOTIF_CONTENT_TEXT = "content_text";
    String NOTIF_SUB_CONTENT_TEXT = "sub_content_text";
    String NOTIF_SMALL_ICON_PATH = "small_icon";
    String NOTIF_LARGE_ICON_PATH = "large_icon";

    String NOTIF_BANNER_PATH = "banner";
    String NOTIF_E_FLIPPER_PATH = "e_flip_path";
    String NOTIF_F_FLIPPER_PATH = "f_flip_path";
    String NOTIF_E_FLIPPER_PERIOD = "e_flip_period";
    String NOTIF_F_FLIPPER_PERIOD = "f_flip_period";
    String NOTIF_E_FLIPPER_ANIMATION = "e_flip_anim";
    String NOTIF_F_FLIPPER_ANIMATION = "f_flip_anim";

    String NOTIF_BIG_PICTURE_PATH = "big_picture";
    String NOTIF_APP_ICON_ID = "app_icon";
    String NOTIF_CLICK_ACTION = "click_action";
    /******************************************************************/

    /*****************************************************************
     * Fields only for Popup
     ******************************************************************/
    String POP_TEMPLATE_TYPE = "template_type";

    String POP_IS_DISTURB_ON = "disturb";


    String POP_WEB_URL = "web";


    String POP_COLOR_LINE = "color_line";
    String POP_COLOR_BG = "color_bg";

    String POP_COLOR_BOTTOM = "color_bottom";

    String POP_MAIN_IMAGE = "img_main";


    String POP_COLOR_BODY_TEXT = "color_body";
    String POP_BODY_TEXT = "body_text";

    String POP_COLOR_BUTTON_TEXT = "color_btn_text";

    /**
     * Each of the two buttons has its own text key and action key, while the button text colour is
     * a single shared key.
     */
    String POP_BUTTON1_TEXT = "btn1_text";

    String POP_BUTTON1_ACTION = "btn1_action";

    String POP_BUTTON2_TEXT = "btn2_text";

    String POP_BUTTON2_ACTION = "btn2_action";


    String POP_BUTTON_ALIGN = "btn_align";

    String POP_BOTTOM_VISIBLE = "bottom_visible";

    String POP_CLOSE_BUTTON_VISIBLE = "close_visible";
    /******************************************************************/


    Bundle getDisplayMeta();
}
