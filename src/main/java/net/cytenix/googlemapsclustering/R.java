package net.cytenix.googlemapsclustering;

public final class R {
    private R() { }

    public static final class attr {
        public static final int ambientEnabled = 2130968623;
        public static final int buttonSize = 2130968704;
        public static final int cameraBearing = 2130968709;
        public static final int cameraMaxZoomPreference = 2130968710;
        public static final int cameraMinZoomPreference = 2130968711;
        public static final int cameraTargetLat = 2130968712;
        public static final int cameraTargetLng = 2130968713;
        public static final int cameraTilt = 2130968714;
        public static final int cameraZoom = 2130968715;
        public static final int circleCrop = 2130968768;
        public static final int colorScheme = 2130968832;
        public static final int imageAspectRatio = 2130969077;
        public static final int imageAspectRatioAdjust = 2130969078;
        public static final int latLngBoundsNorthEastLatitude = 2130969133;
        public static final int latLngBoundsNorthEastLongitude = 2130969134;
        public static final int latLngBoundsSouthWestLatitude = 2130969135;
        public static final int latLngBoundsSouthWestLongitude = 2130969136;
        public static final int liteMode = 2130969231;
        public static final int mapType = 2130969235;
        public static final int scopeUris = 2130969420;
        public static final int uiCompass = 2130969666;
        public static final int uiMapToolbar = 2130969667;
        public static final int uiRotateGestures = 2130969668;
        public static final int uiScrollGestures = 2130969669;
        public static final int uiTiltGestures = 2130969671;
        public static final int uiZoomControls = 2130969672;
        public static final int uiZoomGestures = 2130969673;
        public static final int useViewLifecycle = 2130969677;
        public static final int zOrderOnTop = 2130969708;

        private attr() { }
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131099701;
        public static final int common_google_signin_btn_text_dark_default = 2131099702;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099703;
        public static final int common_google_signin_btn_text_dark_focused = 2131099704;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099705;
        public static final int common_google_signin_btn_text_light = 2131099706;
        public static final int common_google_signin_btn_text_light_default = 2131099707;
        public static final int common_google_signin_btn_text_light_disabled = 2131099708;
        public static final int common_google_signin_btn_text_light_focused = 2131099709;
        public static final int common_google_signin_btn_text_light_pressed = 2131099710;
        public static final int common_google_signin_btn_tint = 2131099711;
        public static final int cluster_background = 2131099694;
        public static final int cluster_stroke = 2131099695;
        public static final int cluster_text = 2131099696;

        private color() { }
    }

    public static final class dimen {
        public static final int cluster_stroke_width = 2131165276;
        public static final int cluster_text_size = 2131165277;
        public static final int cluster_icon_min_size = 2131165274;
        public static final int cluster_icon_padding = 2131165275;

        private dimen() { }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131230856;
        public static final int common_google_signin_btn_icon_dark = 2131230857;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230858;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230859;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131230860;
        public static final int common_google_signin_btn_icon_disabled = 2131230861;
        public static final int common_google_signin_btn_icon_light = 2131230862;
        public static final int common_google_signin_btn_icon_light_focused = 2131230863;
        public static final int common_google_signin_btn_icon_light_normal = 2131230864;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131230865;
        public static final int common_google_signin_btn_text_dark = 2131230866;
        public static final int common_google_signin_btn_text_dark_focused = 2131230867;
        public static final int common_google_signin_btn_text_dark_normal = 2131230868;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131230869;
        public static final int common_google_signin_btn_text_disabled = 2131230870;
        public static final int common_google_signin_btn_text_light = 2131230871;
        public static final int common_google_signin_btn_text_light_focused = 2131230872;
        public static final int common_google_signin_btn_text_light_normal = 2131230873;
        public static final int common_google_signin_btn_text_light_normal_background = 2131230874;
        public static final int googleg_disabled_color_18 = 2131230903;
        public static final int googleg_standard_color_18 = 2131230904;
        public static final int bg_map_cluster_icon = 2131230828;
        public static final int ic_map_marker = 2131230915;

        private drawable() { }
    }

    public static final class id {
        public static final int adjust_height = 2131296331;
        public static final int adjust_width = 2131296332;
        public static final int auto = 2131296352;
        public static final int center = 2131296407;
        public static final int dark = 2131296453;
        public static final int hybrid = 2131296539;
        public static final int icon_only = 2131296543;
        public static final int light = 2131296596;
        public static final int match_parent = 2131296612;
        public static final int none = 2131296694;
        public static final int normal = 2131296695;
        public static final int radio = 2131296749;
        public static final int satellite = 2131296782;
        public static final int slide = 2131296819;
        public static final int standard = 2131296837;
        public static final int terrain = 2131296878;
        public static final int text = 2131296883;
        public static final int text2 = 2131296884;
        public static final int toolbar = 2131296910;
        public static final int wide = 2131296993;
        public static final int wrap_content = 2131296998;

        private id() { }
    }

    public static final class integer {
        public static final int google_play_services_version = 2131361800;

        private integer() { }
    }

    public static final class layout {
        public static final int map_cluster_icon = 2131492951;

        private layout() { }
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131755069;
        public static final int common_google_play_services_enable_text = 2131755070;
        public static final int common_google_play_services_enable_title = 2131755071;
        public static final int common_google_play_services_install_button = 2131755072;
        public static final int common_google_play_services_install_text = 2131755073;
        public static final int common_google_play_services_install_title = 2131755074;
        public static final int common_google_play_services_notification_channel_name = 2131755075;
        public static final int common_google_play_services_notification_ticker = 2131755076;
        public static final int common_google_play_services_unknown_issue = 2131755077;
        public static final int common_google_play_services_unsupported_text = 2131755078;
        public static final int common_google_play_services_update_button = 2131755079;
        public static final int common_google_play_services_update_text = 2131755080;
        public static final int common_google_play_services_update_title = 2131755081;
        public static final int common_google_play_services_updating_text = 2131755082;
        public static final int common_google_play_services_wear_update_text = 2131755083;
        public static final int common_open_on_phone = 2131755084;
        public static final int common_signin_button_text = 2131755085;
        public static final int common_signin_button_text_long = 2131755086;
        public static final int gcm_fallback_notification_channel_label = 2131755098;

        private string() { }
    }

    public static final class styleable {
        public static final int[] LoadingImageView = new int[] { 2130968768, 2130969077, 2130969078 };
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] MapAttrs = new int[] { 2130968623, 2130968642, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715, 2130969133, 2130969134, 2130969135, 2130969136, 2130969231, 2130969234, 2130969235, 2130969666, 2130969667, 2130969668, 2130969669, 2130969670, 2130969671, 2130969672, 2130969673, 2130969677, 2130969708 };
        public static final int MapAttrs_ambientEnabled = 0;
        public static final int MapAttrs_backgroundColor = 1;
        public static final int MapAttrs_cameraBearing = 2;
        public static final int MapAttrs_cameraMaxZoomPreference = 3;
        public static final int MapAttrs_cameraMinZoomPreference = 4;
        public static final int MapAttrs_cameraTargetLat = 5;
        public static final int MapAttrs_cameraTargetLng = 6;
        public static final int MapAttrs_cameraTilt = 7;
        public static final int MapAttrs_cameraZoom = 8;
        public static final int MapAttrs_latLngBoundsNorthEastLatitude = 9;
        public static final int MapAttrs_latLngBoundsNorthEastLongitude = 10;
        public static final int MapAttrs_latLngBoundsSouthWestLatitude = 11;
        public static final int MapAttrs_latLngBoundsSouthWestLongitude = 12;
        public static final int MapAttrs_liteMode = 13;
        public static final int MapAttrs_mapId = 14;
        public static final int MapAttrs_mapType = 15;
        public static final int MapAttrs_uiCompass = 16;
        public static final int MapAttrs_uiMapToolbar = 17;
        public static final int MapAttrs_uiRotateGestures = 18;
        public static final int MapAttrs_uiScrollGestures = 19;
        public static final int MapAttrs_uiScrollGesturesDuringRotateOrZoom = 20;
        public static final int MapAttrs_uiTiltGestures = 21;
        public static final int MapAttrs_uiZoomControls = 22;
        public static final int MapAttrs_uiZoomGestures = 23;
        public static final int MapAttrs_useViewLifecycle = 24;
        public static final int MapAttrs_zOrderOnTop = 25;
        public static final int[] SignInButton = new int[] { 2130968704, 2130968832, 2130969420 };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;

        private styleable() { }
    }

}
