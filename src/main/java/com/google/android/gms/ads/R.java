package com.google.android.gms.ads;

public final class R {

    /**
     * Resolve int array
     */
    public static final class styleable {
        public static final int[] AdsAttrs = {
                R.attr.adSize, R.attr.adSizes, R.attr.adUnitId};

        public static final int[] LoadingImageView = {
                R.attr.imageAspectRatioAdjust, R.attr.imageAspectRatio, R.attr.circleCrop};

        public static final int[] MapAttrs = {
                R.attr.mapType, R.attr.cameraBearing, R.attr.cameraTargetLat,
                R.attr.cameraTargetLng, R.attr.cameraTilt, R.attr.cameraZoom,
                R.attr.liteMode, R.attr.uiCompass, R.attr.uiRotateGestures,
                R.attr.uiScrollGestures, R.attr.uiTiltGestures, R.attr.uiZoomControls,
                R.attr.uiZoomGestures, R.attr.useViewLifecycle, R.attr.zOrderOnTop,
                R.attr.uiMapToolbar, R.attr.ambientEnabled};

        public static final int[] SignInButton = {
                R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris};

        public static final int AdsAttrs_adSize = 0x00000000;
        public static final int AdsAttrs_adSizes = 0x00000001;
        public static final int AdsAttrs_adUnitId = 0x00000002;

        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;

        public static final int MapAttrs_ambientEnabled = 0x00000010;
        public static final int MapAttrs_cameraBearing = 0x00000001;
        public static final int MapAttrs_cameraTargetLat = 0x00000002;
        public static final int MapAttrs_cameraTargetLng = 0x00000003;
        public static final int MapAttrs_cameraTilt = 0x00000004;
        public static final int MapAttrs_cameraZoom = 0x00000005;
        public static final int MapAttrs_liteMode = 0x00000006;
        public static final int MapAttrs_mapType = 0x00000000;
        public static final int MapAttrs_uiCompass = 0x00000007;
        public static final int MapAttrs_uiMapToolbar = 0x0000000f;
        public static final int MapAttrs_uiRotateGestures = 0x00000008;
        public static final int MapAttrs_uiScrollGestures = 0x00000009;
        public static final int MapAttrs_uiTiltGestures = 0x0000000a;
        public static final int MapAttrs_uiZoomControls = 0x0000000b;
        public static final int MapAttrs_uiZoomGestures = 0x0000000c;
        public static final int MapAttrs_useViewLifecycle = 0x0000000d;
        public static final int MapAttrs_zOrderOnTop = 0x0000000e;

        public static final int SignInButton_buttonSize = 0x00000000;
        public static final int SignInButton_colorScheme = 0x00000001;
        public static final int SignInButton_scopeUris = 0x00000002;
    }

    /**
     * Resolve style
     */
    public static final class style {
        public static final int Theme_IAPTheme = 0x7f0a0105;
    }

    /**
     * Resolve string
     */
    public static final class string {
        public static final int accept = 0x7f0700a9;
        public static final int auth_google_play_services_client_facebook_display_name = 0x7f0700ac;
        public static final int auth_google_play_services_client_google_display_name = 0x7f0700ad;
        public static final int common_google_play_services_api_unavailable_text = 0x7f070023;
        public static final int common_google_play_services_enable_button = 0x7f070024;
        public static final int common_google_play_services_enable_text = 0x7f070025;
        public static final int common_google_play_services_enable_title = 0x7f070026;
        public static final int common_google_play_services_install_button = 0x7f070027;
        public static final int common_google_play_services_install_text_phone = 0x7f070028;
        public static final int common_google_play_services_install_text_tablet = 0x7f070029;
        public static final int common_google_play_services_install_title = 0x7f07002a;
        public static final int common_google_play_services_invalid_account_text = 0x7f07002b;
        public static final int common_google_play_services_invalid_account_title = 0x7f07002c;
        public static final int common_google_play_services_network_error_text = 0x7f07002d;
        public static final int common_google_play_services_network_error_title = 0x7f07002e;
        public static final int common_google_play_services_notification_ticker = 0x7f07002f;
        public static final int common_google_play_services_restricted_profile_text = 0x7f070030;
        public static final int common_google_play_services_restricted_profile_title = 0x7f070031;
        public static final int common_google_play_services_sign_in_failed_text = 0x7f070032;
        public static final int common_google_play_services_sign_in_failed_title = 0x7f070033;
        public static final int common_google_play_services_unknown_issue = 0x7f070034;
        public static final int common_google_play_services_unsupported_text = 0x7f070035;
        public static final int common_google_play_services_unsupported_title = 0x7f070036;
        public static final int common_google_play_services_update_button = 0x7f070037;
        public static final int common_google_play_services_update_text = 0x7f070038;
        public static final int common_google_play_services_update_title = 0x7f070039;
        public static final int common_google_play_services_updating_text = 0x7f07003a;
        public static final int common_google_play_services_updating_title = 0x7f07003b;
        public static final int common_google_play_services_wear_update_text = 0x7f07003c;
        public static final int common_open_on_phone = 0x7f07003d;
        public static final int common_signin_button_text = 0x7f07003e;
        public static final int common_signin_button_text_long = 0x7f07003f;
        public static final int create_calendar_message = 0x7f0700b1;
        public static final int create_calendar_title = 0x7f0700b2;
        public static final int decline = 0x7f0700b3;
        public static final int store_picture_message = 0x7f0700b6;
        public static final int store_picture_title = 0x7f0700b7;
    }

    /**
     * Resolve raw
     */
    public static final class raw {

    }

    /**
     * Resolve layout
     */
    public static final class layout {

    }

    public static final class integer {
        public static final int google_play_services_version = 0x7f0b0005;
    }

    /**
     * Resolve id
     */
    public static final class id {
        public static final int adjust_height = 0x7f0d0032;
        public static final int adjust_width = 0x7f0d0033;
        public static final int hybrid = 0x7f0d0034;
        public static final int satellite = 0x7f0d0035;
        public static final int terrain = 0x7f0d0036;
        public static final int none = 0x7f0d0010;
        public static final int normal = 0x7f0d000c;
        public static final int icon_only = 0x7f0d003e;
        public static final int standard = 0x7f0d003f;
        public static final int wide = 0x7f0d0040;
        public static final int auto = 0x7f0d0041;
        public static final int dark = 0x7f0d0042;
        public static final int light = 0x7f0d0043;
        public static final int wrap_content = 0x7f0d0046;
    }

    /**
     * Resolve drawable
     */
    public static final class drawable {
        public static final int common_full_open_on_phone = 0x7f020068;
        public static final int common_google_signin_btn_icon_dark = 0x7f020069;
        public static final int common_google_signin_btn_icon_dark_disabled = 0x7f02006a;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f02006b;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f02006c;
        public static final int common_google_signin_btn_icon_dark_pressed = 0x7f02006d;
        public static final int common_google_signin_btn_icon_light = 0x7f02006e;
        public static final int common_google_signin_btn_icon_light_disabled = 0x7f02006f;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f020070;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f020071;
        public static final int common_google_signin_btn_icon_light_pressed = 0x7f020072;
        public static final int common_google_signin_btn_text_dark = 0x7f020073;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f020074;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f020075;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f020076;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f020077;
        public static final int common_google_signin_btn_text_light = 0x7f020078;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f020079;
        public static final int common_google_signin_btn_text_light_focused = 0x7f02007a;
        public static final int common_google_signin_btn_text_light_normal = 0x7f02007b;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f02007c;
        public static final int common_ic_googleplayservices = 0x7f02007d;
        public static final int common_plus_signin_btn_icon_dark = 0x7f02007e;
        public static final int common_plus_signin_btn_icon_dark_disabled = 0x7f02007f;
        public static final int common_plus_signin_btn_icon_dark_focused = 0x7f020080;
        public static final int common_plus_signin_btn_icon_dark_normal = 0x7f020081;
        public static final int common_plus_signin_btn_icon_dark_pressed = 0x7f020082;
        public static final int common_plus_signin_btn_icon_light = 0x7f020083;
        public static final int common_plus_signin_btn_icon_light_disabled = 0x7f020084;
        public static final int common_plus_signin_btn_icon_light_focused = 0x7f020085;
        public static final int common_plus_signin_btn_icon_light_normal = 0x7f020086;
        public static final int common_plus_signin_btn_icon_light_pressed = 0x7f020087;
        public static final int common_plus_signin_btn_text_dark = 0x7f020088;
        public static final int common_plus_signin_btn_text_dark_disabled = 0x7f020089;
        public static final int common_plus_signin_btn_text_dark_focused = 0x7f02008a;
        public static final int common_plus_signin_btn_text_dark_normal = 0x7f02008b;
        public static final int common_plus_signin_btn_text_dark_pressed = 0x7f02008c;
        public static final int common_plus_signin_btn_text_light = 0x7f02008d;
        public static final int common_plus_signin_btn_text_light_disabled = 0x7f02008e;
        public static final int common_plus_signin_btn_text_light_focused = 0x7f02008f;
        public static final int common_plus_signin_btn_text_light_normal = 0x7f020090;
        public static final int common_plus_signin_btn_text_light_pressed = 0x7f020091;
    }

    /**
     * Resolve dimen
     */
    public static final class dimen {

    }

    /**
     * Resolve color
     */
    public static final class color {
        public static final int common_action_bar_splitter = 0x7f0c0042;
        public static final int common_google_signin_btn_text_dark = 0x7f0c008f;
        public static final int common_google_signin_btn_text_dark_default = 0x7f0c0043;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f0c0044;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0c0045;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f0c0046;
        public static final int common_google_signin_btn_text_light = 0x7f0c0090;
        public static final int common_google_signin_btn_text_light_default = 0x7f0c0047;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f0c0048;
        public static final int common_google_signin_btn_text_light_focused = 0x7f0c0049;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f0c004a;
        public static final int common_plus_signin_btn_text_dark = 0x7f0c0091;
        public static final int common_plus_signin_btn_text_dark_default = 0x7f0c004b;
        public static final int common_plus_signin_btn_text_dark_disabled = 0x7f0c004c;
        public static final int common_plus_signin_btn_text_dark_focused = 0x7f0c004d;
        public static final int common_plus_signin_btn_text_dark_pressed = 0x7f0c004e;
        public static final int common_plus_signin_btn_text_light = 0x7f0c0092;
        public static final int common_plus_signin_btn_text_light_default = 0x7f0c004f;
        public static final int common_plus_signin_btn_text_light_disabled = 0x7f0c0050;
        public static final int common_plus_signin_btn_text_light_focused = 0x7f0c0051;
        public static final int common_plus_signin_btn_text_light_pressed = 0x7f0c0052;
    }

    /**
     * Resolve attr
     */
    public static final class attr {
        public static final int adSize = 0x7f01001f;
        public static final int adSizes = 0x7f010020;
        public static final int adUnitId = 0x7f010021;
        public static final int buttonSize = 0x7f010098;
        public static final int circleCrop = 0x7f010055;
        public static final int colorScheme = 0x7f010099;
        public static final int imageAspectRatio = 0x7f010054;
        public static final int imageAspectRatioAdjust = 0x7f010053;
        public static final int scopeUris = 0x7f01009a;
        public static final int cameraBearing = 0x7f010057;
        public static final int cameraTargetLat = 0x7f010058;
        public static final int cameraTargetLng = 0x7f010059;
        public static final int cameraTilt = 0x7f01005a;
        public static final int cameraZoom = 0x7f01005b;
        public static final int liteMode = 0x7f01005c;
        public static final int mapType = 0x7f010056;
        public static final int uiCompass = 0x7f01005d;
        public static final int uiRotateGestures = 0x7f01005e;
        public static final int uiScrollGestures = 0x7f01005f;
        public static final int uiTiltGestures = 0x7f010060;
        public static final int uiZoomControls = 0x7f010061;
        public static final int uiZoomGestures = 0x7f010062;
        public static final int useViewLifecycle = 0x7f010063;
        public static final int zOrderOnTop = 0x7f010064;
        public static final int uiMapToolbar = 0x7f010065;
        public static final int ambientEnabled = 0x7f010066;
    }
}
