package com.sydanex.listening;

public final class R {
    public static final class menu {
        public static final int main = 0x7f090000;
    }
    public static final class string {
        public static final int action_settings = 0x7f0b0012;
        public static final int app_name = 0x7f0b0013;
		public static final int cube_ptr_pull_down_to_refresh = 0x7f0b002d;
		public static final int cube_ptr_release_to_refresh = 0x7f0b0030;
		public static final int cube_ptr_refreshing = 0x7f0b002f;
		public static final int cube_ptr_refresh_complete = 0x7f0b002e;
		public static final int cube_ptr_pull_down = 0x7f0b002c;
		public static final int cube_ptr_last_update = 0x7f0b002a;
		public static final int cube_ptr_seconds_ago = 0x7f0b0031;
		public static final int cube_ptr_minutes_ago = 0x7f0b002b;
		public static final int cube_ptr_hours_ago = 0x7f0b0029;
        //以下为友盟错误提示TOAST--------------------------------
		public static final int UMGprsCondition = 0x7f0b0003;
		public static final int UMToast_IsUpdating = 0x7f0b0008;
		//以下为友盟更新提示----------------------------------
		public static final int UMTargetSize = 0x7f0b0007;
		public static final int UMUpdateSize = 0x7f0b000c;
		public static final int UMIgnore = 0x7f0b0004;
		public static final int UMNotNow = 0x7f0b0006;
		public static final int UMUpdateNow = 0x7f0b000b;
		public static final int UMUpdateContent = 0x7f0b000a;
		public static final int UMUpdateTitle = 0x7f0b000d;
		public static final int UMUpdateCheck = 0x7f0b0009;
		public static final int UMNewVersion = 0x7f0b0005;
		public static final int UMAppUpdate = 0x7f0b0000;
		public static final int UMBreak_Network = 0x7f0b0001;
		public static final int UMDialog_InstallAPK = 0x7f0b0002;
		
		public static final int umeng_common_network_break_alert = 0x7f0b0066;
		public static final int umeng_common_patch_finish = 0x7f0b0067;
		public static final int umeng_common_silent_download_finish = 0x7f0b0069;
		public static final int umeng_common_download_finish = 0x7f0b0062;
		public static final int umeng_common_start_patch_notification = 0x7f0b006b;
		public static final int umeng_common_download_notification_prefix = 0x7f0b0063;
		public static final int umeng_common_info_interrupt = 0x7f0b0065;
		public static final int umeng_common_download_failed = 0x7f0b0061;
		public static final int umeng_common_icon = 0x7f0b0064;
		public static final int umeng_common_pause_notification_prefix = 0x7f0b0068;
		public static final int umeng_common_action_pause = 0x7f0b0060;
		public static final int umeng_common_start_download_notification = 0x7f0b006a;
		public static final int umeng_common_action_continue = 0x7f0b005e;
		public static final int umeng_common_action_cancel = 0x7f0b005d;
		public static final int umeng_common_action_info_exist = 0x7f0b005f;
        
        public static final int VideoView_error_title = 0x7f0b0011;
        public static final int VideoView_error_text_invalid_progressive_playback = 0x7f0b000f;
        public static final int VideoView_error_text_unknown = 0x7f0b0010;
        public static final int VideoView_error_button = 0x7f0b000e;
        public static final int dummy_button = 0x7f0b0032;
        public static final int dummy_content = 0x7f0b0033;
        public static final int exam_cambridge = 0x7f0b0035;
        public static final int exam_TOEFL = 0x7f0b0034;
        public static final int sort = 0x7f0b0057;
        public static final int vitamio_init_decoders = 0x7f0b00ce;
        public static final int vitamio_library_app_name = 0x7f0b00cf;
        public static final int vitamio_videoview_error_title = 0x7f0b00d3;
        public static final int vitamio_videoview_error_text_invalid_progressive_playback = 0x7f0b00d1;
        public static final int vitamio_videoview_error_text_unknown = 0x7f0b00d2;
        public static final int vitamio_videoview_error_button = 0x7f0b00d0;
        public static final int mediacontroller_play_pause = 0x7f0b0048;
        public static final int buffering = 0x7f0b0014;
        public static final int pull_to_refresh_pull_label = 0x7f0b0053;
        public static final int pull_to_refresh_refreshing_label = 0x7f0b0054;
        public static final int pull_to_refresh_release_label = 0x7f0b0055;
        public static final int pull_to_refresh_tap_label = 0x7f0b0056;

        public static final int permission_group_tools_description = 0x7f0b004a;
        public static final int permission_group_tools_label = 0x7f0b004b;
        public static final int permission_receive_messages_description = 0x7f0b004c;
        public static final int permission_receive_messages_label = 0x7f0b004d;
        public static final int permission_write_providers_description = 0x7f0b004e;
        public static final int permission_write_providers_label = 0x7f0b004f;
        
        //facebook
        public static final int com_facebook_like_button_liked = 0x7f0b0019;
        public static final int com_facebook_like_button_not_liked = 0x7f0b001a;
        public static final int tb_munion_tip_download_prefix = 0x7f0b0058;
        public static final int com_facebook_image_download_unknown_error = 0x7f0b0016;
        public static final int com_facebook_internet_permission_error_title = 0x7f0b0018;
        public static final int com_facebook_internet_permission_error_message = 0x7f0b0017;
        public static final int com_facebook_requesterror_password_changed = 0x7f0b0023;
        public static final int com_facebook_requesterror_permissions = 0x7f0b0024;
        public static final int com_facebook_loading = 0x7f0b001b;
        public static final int com_facebook_loginview_log_in_button = 0x7f0b001d;
        public static final int com_facebook_loginview_log_in_button_long = 0x7f0b001e;
        public static final int com_facebook_loginview_log_out_button = 0x7f0b0020;
        public static final int com_facebook_loginview_logged_in_as = 0x7f0b0021;
        public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f0b0022;
        public static final int com_facebook_loginview_log_out_action = 0x7f0b001f;
        public static final int com_facebook_loginview_cancel_action = 0x7f0b001c;
        public static final int com_facebook_requesterror_reconnect = 0x7f0b0025;
        public static final int com_facebook_send_button_text = 0x7f0b0026;
        public static final int com_facebook_share_button_text = 0x7f0b0027;
        public static final int messenger_send_button_text = 0x7f0b0049;
        public static final int com_facebook_tooltip_default = 0x7f0b0028;
        public static final int com_facebook_dialogloginactivity_ok_button = 0x7f0b0015;
        
		public static final int whatsapp_content = 0x7f0b00d4;
		public static final int whatsapp_no_content = 0x7f0b00d6;
		public static final int whatsapp_no_client = 0x7f0b00d5;
		public static final int whatsapp_showword = 0x7f0b00d7;

		public static final int flickr_content = 0x7f0b0036;
		public static final int flickr_no_content = 0x7f0b0038;
		public static final int flickr_no_client = 0x7f0b0037;
		public static final int flickr_showword = 0x7f0b0039;
		
		public static final int tumblr_content = 0x7f0b0059;
		public static final int tumblr_no_content = 0x7f0b005b;
		public static final int tumblr_no_client = 0x7f0b005a;
		public static final int tumblr_showword = 0x7f0b005c;
		
		public static final int line_content = 0x7f0b0041;
		public static final int line_no_content = 0x7f0b0043;
		public static final int line_no_client = 0x7f0b0042;
		public static final int line_showword = 0x7f0b0044;
		
		public static final int ynote_content = 0x7f0b00d8;
		public static final int ynote_no_content = 0x7f0b00da;
		public static final int ynote_no_client = 0x7f0b00d9;
		public static final int ynote_showword = 0x7f0b00db;
		
		public static final int kakao_content = 0x7f0b003d;
		public static final int kakao_no_content = 0x7f0b003f;
		public static final int kakao_no_client = 0x7f0b003e;
		public static final int kakao_showword = 0x7f0b0040;
		
		public static final int pocket_content = 0x7f0b0050;
		public static final int pocket_no_client = 0x7f0b0051;
		public static final int pocket_showword = 0x7f0b0052;
		
		public static final int linkedin_content = 0x7f0b0045;
		public static final int linkedin_no_client = 0x7f0b0046;
		public static final int linkedin_showword = 0x7f0b0047;
		
		public static final int foursquare_content = 0x7f0b003a;
		public static final int foursquare_no_client = 0x7f0b003b;
		public static final int foursquare_showword = 0x7f0b003c;
		
		//以下为友盟反馈----------------------------------
		public static final int umeng_fb_title = 0x7f0b0091;
		public static final int umeng_fb_press_speech = 0x7f0b0081;
		public static final int umeng_fb_send = 0x7f0b0089;
		public static final int umeng_fb_back = 0x7f0b006d;
		public static final int umeng_fb_reply_content_default = 0x7f0b0088;
		public static final int umeng_fb_contact_info = 0x7f0b0070;
		public static final int umeng_fb_contact_info_hint = 0x7f0b0071;
		public static final int umeng_fb_contact_phone = 0x7f0b0077;
		public static final int umeng_fb_contact_other = 0x7f0b0076;
		public static final int umeng_fb_contact_email = 0x7f0b006f;
		public static final int umeng_fb_contact_qq = 0x7f0b0078;
		public static final int umeng_fb_write_contact_title = 0x7f0b0092;
		public static final int umeng_fb_change_contact_title = 0x7f0b006e;
		public static final int umeng_fb_contact_save = 0x7f0b0079;
		public static final int umeng_fb_release_send = 0x7f0b0087;
		public static final int umeng_fb_slide_up_cancel = 0x7f0b008c;
		public static final int umeng_fb_release_cancel = 0x7f0b0086;
		public static final int umeng_fb_no_record_permission = 0x7f0b007c;
		public static final int umeng_fb_contact_key_phone = 0x7f0b0074;
		public static final int umeng_fb_contact_key_qq = 0x7f0b0075;
		public static final int umeng_fb_contact_key_email = 0x7f0b0072;
		public static final int umeng_fb_contact_key_other = 0x7f0b0073;
		public static final int umeng_fb_record_fail = 0x7f0b0084;
		public static final int umeng_fb_count_down = 0x7f0b007a;
		public static final int umeng_fb_record_time_short = 0x7f0b0085;
		public static final int umeng_fb_please_select_picture = 0x7f0b0080;
		public static final int umeng_fb_questions_anwser = 0x7f0b0082;
		public static final int umeng_fb_questions_question = 0x7f0b0083;
		public static final int umeng_fb_time_pre_year_format = 0x7f0b008e;
		public static final int umeng_fb_time_this_year_format = 0x7f0b0090;
		public static final int umeng_fb_time_minutes_ago = 0x7f0b008d;
		public static final int umeng_fb_time_right_now = 0x7f0b008f;
		public static final int umeng_fb_sending = 0x7f0b008b;
		public static final int umeng_fb_send_fail = 0x7f0b008a;
		public static final int umeng_fb_notification_ticker_text = 0x7f0b007f;
		public static final int umeng_fb_notification_content_formatter_single_msg = 0x7f0b007e;
		public static final int umeng_fb_notification_content_formatter_multiple_msg = 0x7f0b007d;
		public static final int umeng_fb_feedback = 0x7f0b007b;
		
		 // 以下为友盟分享----------------------------------
		public static final int umeng_socialize_back = 0x7f0b0093;
		public static final int umeng_socialize_login = 0x7f0b009c;
		public static final int umeng_socialize_login_qq = 0x7f0b009d;
		public static final int umeng_socialize_cancel_btn_str = 0x7f0b0094;
		public static final int umeng_socialize_send_btn_str = 0x7f0b00a5;
		public static final int umeng_socialize_tip_loginfailed = 0x7f0b00cb;
		public static final int umeng_socialize_male = 0x7f0b009e;
		public static final int umeng_socialize_female = 0x7f0b0098;
		public static final int umeng_socialize_msg_hor = 0x7f0b009f;
		public static final int umeng_socialize_msg_sec = 0x7f0b00a1;
		public static final int umeng_socialize_msg_min = 0x7f0b00a0;
		public static final int umeng_socialize_network_break_alert = 0x7f0b00a3;
		public static final int umeng_socialize_text_waitting_message = 0x7f0b00bf;
		public static final int umeng_socialize_text_authorize = 0x7f0b00a9;
		public static final int umeng_socialize_text_unauthorize = 0x7f0b00bc;
		public static final int umeng_socialize_text_comment_hint = 0x7f0b00ab;
		public static final int umeng_socialize_send = 0x7f0b00a4;
		public static final int umeng_socialize_text_choose_account = 0x7f0b00aa;
		public static final int umeng_socialize_text_waitting = 0x7f0b00be;
		public static final int umeng_socialize_text_weixin_key = 0x7f0b00c9;
		public static final int umeng_socialize_text_weixin_circle_key = 0x7f0b00c8;
		public static final int umeng_socialize_text_qq_zone_key = 0x7f0b00b3;
		public static final int umeng_socialize_text_qq_key = 0x7f0b00b2;
		public static final int umeng_socialize_text_sina_key = 0x7f0b00b5;
		public static final int umeng_socialize_text_ucenter = 0x7f0b00bb;
		public static final int umeng_socialize_ucenter_login_title_guide = 0x7f0b00cc;
		public static final int umeng_socialize_ucenter_login_title_platform = 0x7f0b00cd;
		public static final int umeng_socialize_text_login_fail = 0x7f0b00b1;
		public static final int umeng_socialize_comment_detail = 0x7f0b0096;
		public static final int umeng_socialize_text_tencent_no_install = 0x7f0b00b8;
		public static final int umeng_socialize_text_tencent_version_no_match = 0x7f0b00ba;
		public static final int umeng_socialize_text_tencent_no_connection = 0x7f0b00b7;
		public static final int umeng_socialize_text_tencent_oauth_login_fail = 0x7f0b00b9;
		public static final int umeng_socialize_text_tencent_key = 0x7f0b00b6;
		public static final int umeng_socialize_text_renren_key = 0x7f0b00b4;
		public static final int umeng_socialize_text_douban_key = 0x7f0b00ac;
		public static final int umeng_socialize_text_laiwang_key = 0x7f0b00af;
		public static final int umeng_socialize_text_laiwang_dynamic_key = 0x7f0b00ae;
		public static final int umeng_socialize_text_loading_message = 0x7f0b00b0;
		public static final int umeng_socialize_text_friend_list = 0x7f0b00ad;
		public static final int umeng_socialize_text_waitting_qq = 0x7f0b00c0;
		public static final int umeng_socialize_text_waitting_qzone = 0x7f0b00c1;
		public static final int umeng_socialize_text_waitting_weixin = 0x7f0b00c4;
		public static final int umeng_socialize_text_waitting_yixin = 0x7f0b00c6;
		public static final int umeng_socialize_text_waitting_weixin_circle = 0x7f0b00c5;
		public static final int umeng_socialize_text_waitting_yixin_circle = 0x7f0b00c7;
		public static final int umeng_socialize_text_waitting_redirect = 0x7f0b00c2;
		public static final int umeng_socialize_text_waitting_share = 0x7f0b00c3;
		public static final int umeng_socialize_share = 0x7f0b00a6;
		public static final int umeng_socialize_share_content = 0x7f0b00a7;
		public static final int umeng_socialize_comment = 0x7f0b0095;
		public static final int umeng_socialize_content_hint = 0x7f0b0097;
		public static final int umeng_socialize_img_des = 0x7f0b009a;
		public static final int umeng_socialize_friends = 0x7f0b0099;
		public static final int umeng_socialize_text_add_custom_platform = 0x7f0b00a8;
		public static final int umeng_socialize_near_At = 0x7f0b00a2;
		public static final int umeng_socialize_tip_blacklist = 0x7f0b00ca;
		public static final int umeng_socialize_laiwang_default_content = 0x7f0b009b;
		public static final int umeng_socialize_text_visitor = 0x7f0b00bd;

		public static final int umeng_example_home_btn_plus = 0x7f0b006c;
        
        
    }

	public static final class raw {
		public static final int shake_sound = 0x7f0a0001;
		public static final int libarm = 0x7f0a0000;
	}
}
