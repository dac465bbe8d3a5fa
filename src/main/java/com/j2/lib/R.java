package com.j2.lib;

public final class R {
    public static final class anim {
        public static final int rotate = 2130771984;
    }
    public static final class color {
        public static final int background_dark = 2131034138;
        public static final int background_light = 2131034141;
        public static final int bg_color = 2131034144;
        public static final int black = 2131034146;
        public static final int blue_txt = 2131034148;
        public static final int boarder_btn_drakgrey = 2131034149;
        public static final int bright_foreground_dark = 2131034150;
        public static final int bright_foreground_dark_disabled = 2131034151;
        public static final int bright_foreground_dark_inverse = 2131034152;
        public static final int bright_foreground_light = 2131034157;
        public static final int bright_foreground_light_disabled = 2131034158;
        public static final int bright_foreground_light_inverse = 2131034159;
        public static final int btn_color_darkgrey = 2131034163;
        public static final int btn_no_pad = 2131034165;
        public static final int cement_color = 2131034174;
        public static final int common_list_divider = 2131034186;
        public static final int dark_blue = 2131034188;
        public static final int dark_gray = 2131034189;
        public static final int dark_gray_txt = 2131034190;
        public static final int dark_green = 2131034191;
        public static final int dark_slate_gray = 2131034192;
        public static final int darker_gray = 2131034193;
        public static final int dim_foreground_dark = 2131034194;
        public static final int dim_foreground_dark_disabled = 2131034195;
        public static final int dim_foreground_dark_inverse = 2131034196;
        public static final int dim_foreground_dark_inverse_disabled = 2131034197;
        public static final int dim_foreground_light = 2131034200;
        public static final int dim_foreground_light_disabled = 2131034201;
        public static final int dim_foreground_light_inverse = 2131034202;
        public static final int dim_foreground_light_inverse_disabled = 2131034203;
        public static final int during_call_upgrade = 2131034206;
        public static final int edit_text_bg = 2131034207;
        public static final int evoice_green = 2131034210;
        public static final int gray = 2131034213;
        public static final int gray_1 = 2131034214;
        public static final int gray_2 = 2131034215;
        public static final int gray_digit = 2131034219;
        public static final int green_addPhoto = 2131034220;
        public static final int green_txt = 2131034222;
        public static final int hint_foreground_dark = 2131034225;
        public static final int hint_foreground_light = 2131034226;
        public static final int interstitial_promo_space = 2131034227;
        public static final int keyguard_text_color_decline = 2131034228;
        public static final int keyguard_text_color_normal = 2131034229;
        public static final int keyguard_text_color_soundoff = 2131034230;
        public static final int keyguard_text_color_soundon = 2131034231;
        public static final int keyguard_text_color_unlock = 2131034232;
        public static final int light_gray = 2131034234;
        public static final int light_gray_contact = 2131034235;
        public static final int light_green = 2131034237;
        public static final int light_green_dialer = 2131034238;
        public static final int lighter_gray = 2131034240;
        public static final int line_view_color = 2131034241;
        public static final int list_boarder = 2131034242;
        public static final int list_contact_section = 2131034243;
        public static final int list_light_green = 2131034244;
        public static final int list_select = 2131034245;
        public static final int msg_segment_background = 2131034258;
        public static final int msg_segment_text = 2131034259;
        public static final int msg_selected_segment_background = 2131034260;
        public static final int msg_selected_segment_text = 2131034261;
        public static final int perms_dangerous_grp_color = 2131034265;
        public static final int perms_dangerous_perm_color = 2131034266;
        public static final int rate_planprice = 2131034275;
        public static final int rate_plantext = 2131034276;
        public static final int red_start = 2131034278;
        public static final int reply_bg = 2131034279;
        public static final int round_rect_bg = 2131034282;
        public static final int safe_mode_text = 2131034283;
        public static final int search_url_text_normal = 2131034284;
        public static final int search_url_text_pressed = 2131034285;
        public static final int search_url_text_selected = 2131034286;
        public static final int seek_bar_blue = 2131034291;
        public static final int seekbar_background = 2131034292;
        public static final int seekbar_progress_end = 2131034293;
        public static final int seekbar_progress_start = 2131034294;
        public static final int selected_tab = 2131034295;
        public static final int shadow = 2131034296;
        public static final int sign_up_text_color_greydark = 2131034297;
        public static final int sliding_tab_text_color_active = 2131034308;
        public static final int sliding_tab_text_color_shadow = 2131034309;
        public static final int sms_blue = 2131034310;
        public static final int top_header_bg = 2131034321;
        public static final int transparent = 2131034322;
        public static final int txt_blue = 2131034323;
        public static final int unselected_tab = 2131034324;
        public static final int voip_off_light = 2131034325;
        public static final int voip_on_dark = 2131034326;
        public static final int white = 2131034327;
    }
    public static final class drawable {
        public static final int ic_launcher = 2131165546;
        public static final int input_method_fullscreen_background = 2131165631;
        public static final int refreshable_listview_arrow = 2131165752;
        public static final int safe_mode_background = 2131165759;
        public static final int screen_background_dark = 2131165760;
        public static final int screen_background_dark_transparent = 2131165761;
        public static final int screen_background_light = 2131165762;
        public static final int screen_background_light_transparent = 2131165763;
        public static final int search_bar_default_color = 2131165764;
        public static final int selected_day_background = 2131165767;
        public static final int status_bar_closed_default_background = 2131165800;
        public static final int status_bar_opened_default_background = 2131165801;
    }
    public static final class id {
        public static final int refreshable_list_arrow = 2131231324;
        public static final int refreshable_list_header = 2131231325;
        public static final int refreshable_list_progress = 2131231326;
        public static final int refreshable_list_text = 2131231327;
    }
    public static final class layout {
        public static final int refreshable_list_header = 2131361936;
    }
    public static final class string {
        public static final int app_name = 2131558509;
        public static final int pull_down_to_update = 2131559038;
        public static final int release_to_update = 2131559047;
    }
    public static final class style {
        /** Base application theme. */
        public static final int AppBaseTheme = 2131623941;
        /** Application theme. */
        public static final int AppTheme = 2131623943;
        public static final int TextBlack_Base_bold = 2131624266;
    }
}
