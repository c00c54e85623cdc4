package com.samsung.android.sdk.ppmt;

public final class R {
    public static final class style {
        public static final int NotificationBigText = 2131427397;

        public static final int NotificationText = 2131427398;

        public static final int NotificationTitle = 2131427399;

        public static final int PpmtPopupTheme = 2131427667;
    }

    public static final class layout {
        public static final int expanded_viewflipper = 2130968663;

        public static final int folded_viewflipper = 2130968664;

        public static final int folded_viewflipper_tablet = 2130968665;

        public static final int noti_banner = 2130968970;

        public static final int noti_banner_tablet = 2130968971;

        public static final int noti_viewflipper = 2130968972;

        public static final int pop_bottom = 2130968984;

        public static final int pop_image_only = 2130968985;

        public static final int pop_image_text = 2130968986;

        public static final int pop_text_only = 2130968987;

        public static final int pop_web_view = 2130968988;
    }

    public static final class id {
        public static final int banner_icon = 2131756243;

        public static final int viewflipper = 2131756244;

        public static final int viewflipper_anim1 = 2131756245;

        public static final int viewflipper_anim2 = 2131756246;

        public static final int viewflipper_anim3 = 2131756247;

        public static final int flipper_expanded_icon = 2131755382;

        public static final int flipper_folded_icon = 2131755383;

        public static final int ppmt_pop_layout = 2131756286;

        public static final int ppmt_pop_bottom1 = 2131756288;

        public static final int ppmt_pop_bottom2 = 2131756289;

        public static final int ppmt_pop_button_layout = 2131756276;

        public static final int ppmt_pop_line = 2131756275;

        public static final int ppmt_pop_button_margin1 = 2131756277;

        public static final int ppmt_pop_button1 = 2131756278;

        public static final int ppmt_pop_button1_text = 2131756279;

        public static final int ppmt_pop_button_margin2 = 2131756280;

        public static final int ppmt_pop_line_for_centeralign = 2131756281;

        public static final int ppmt_pop_button2 = 2131756282;

        public static final int ppmt_pop_button2_text = 2131756283;

        public static final int ppmt_pop_button_margin3 = 2131756284;

        public static final int ppmt_pop_layout_margin_top = 2131756285;

        public static final int ppmt_pop_main_image = 2131756287;

        public static final int ppmt_pop_layout_margin_bottom = 2131756291;

        public static final int ppmt_pop_close_btn = 2131756290;

        public static final int ppmt_pop_webview = 2131756294;

        public static final int ppmt_pop_body_message = 2131756292;

        public static final int ppmt_pop_body_message_for_rtl = 2131756293;
    }

    public static final class drawable {
        public static final int circle = 2130837712;

        public static final int circle_tablet = 2130837713;

        public static final int ic_close = 2130837942;
    }

    public static final class dimen {
        public static final int noti_big_base_text_layout_margin_top = 2131362475;

        public static final int noti_bigpicture2_margin_bottom = 2131362476;

        public static final int noti_bigpicture2_margin_left = 2131362477;

        public static final int noti_bigpicture2_margin_right = 2131362478;

        public static final int noti_content_text_textsize = 2131362479;

        public static final int noti_large_icon_margin_left = 2131362480;

        public static final int noti_large_icon_margin_right = 2131362481;

        public static final int noti_simple_base_text_layout_margin_top = 2131362482;

        public static final int noti_text_layout_margin_bottom = 2131362483;

        public static final int noti_text_layout_margin_left = 2131362484;

        public static final int noti_text_layout_margin_right = 2131362485;

        public static final int noti_title_textsize = 2131362486;

        public static final int tablet_noti_base_height = 2131362487;

        public static final int tablet_noti_big_base_text_layout_margin_top = 2131362488;

        public static final int tablet_noti_bigpicture2_margin_bottom = 2131362489;

        public static final int tablet_noti_bigpicture2_margin_end = 2131362490;

        public static final int tablet_noti_bigpicture2_margin_start = 2131362491;

        public static final int tablet_noti_bigpicture2_size = 2131362492;

        public static final int tablet_noti_content_text_textsize = 2131362493;

        public static final int tablet_noti_large_icon_margin_bottom = 2131362494;

        public static final int tablet_noti_large_icon_margin_end = 2131362495;

        public static final int tablet_noti_large_icon_margin_start = 2131362496;

        public static final int tablet_noti_large_icon_margin_top = 2131362497;

        public static final int tablet_noti_large_icon_size = 2131362498;

        public static final int tablet_noti_simple_base_text_layout_margin_top = 2131362499;

        public static final int tablet_noti_small_icon_bg_margin = 2131362500;

        public static final int tablet_noti_small_icon_bg_size = 2131362501;

        public static final int tablet_noti_small_icon_margin = 2131362502;

        public static final int tablet_noti_small_icon_size = 2131362503;

        public static final int tablet_noti_text_layout_margin_bottom = 2131362504;

        public static final int tablet_noti_text_layout_margin_end = 2131362505;

        public static final int tablet_noti_title_textsize = 2131362506;

        public static final int noti_small_icon_bg_margin = 2131362507;

        public static final int noti_small_icon_bg_size = 2131362508;

        public static final int noti_small_icon_margin = 2131362509;

        public static final int noti_small_icon_size = 2131362510;

        public static final int noti_base_height = 2131362961;

        public static final int noti_bigpicture2_size = 2131362962;

        public static final int noti_large_icon_margin_bottom = 2131362963;

        public static final int noti_large_icon_margin_top = 2131362964;

        public static final int noti_large_icon_size = 2131362965;

        public static final int ppmt_pop_layout_width = 2131363040;

        public static final int ppmt_pop_bottom_height = 2131363032;

        public static final int ppmt_pop_close_btn_width = 2131363034;

        public static final int ppmt_pop_close_btn_height = 2131363033;

        public static final int ppmt_pop_bottom_btn_horizontal_margin = 2131363028;

        public static final int ppmt_pop_bottom_btn_min_width = 2131363031;

        public static final int ppmt_pop_bottom_btn_margin_top = 2131363030;

        public static final int ppmt_pop_bottom_btn_margin_bottom = 2131363029;

        public static final int ppmt_pop_bottom_btn_height = 2131363027;

        public static final int ppmt_pop_textonly_text_margin_top = 2131363043;

        public static final int ppmt_pop_textonly_text_margin_bottom = 2131363042;

        public static final int ppmt_pop_textonly_text_horizontal_margin = 2131363041;

        public static final int ppmt_pop_imagetext_mainimage_height = 2131363036;

        public static final int ppmt_pop_imageonly_mainimage_height = 2131363035;

        public static final int ppmt_pop_imagetext_text_margin_top = 2131363039;

        public static final int ppmt_pop_imagetext_text_margin_bottom = 2131363038;

        public static final int ppmt_pop_imagetext_text_horizontal_margin = 2131363037;

        public static final int ppmt_pop_webview_height = 2131363044;
    }

    public static final class color {
        public static final int noti_bg_color = 2131689472;
    }

    public static final class anim {
        public static final int slide_in_left = 2131034138;

        public static final int slide_in_top = 2131034139;

        public static final int slide_out_bottom = 2131034140;

        public static final int slide_out_right = 2131034141;
    }
}
