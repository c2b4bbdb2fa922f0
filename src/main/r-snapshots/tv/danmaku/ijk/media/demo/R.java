package tv.danmaku.ijk.media.demo;

public final class R {
    public static final class color {
        public static final int black_overlay = 2130968582;
    }

    public static final class drawable {
        public static final int ic_big = 2131099760;
        public static final int ic_big_ijk = 2131099761;
        public static final int ic_launcher = 2131099907;
        public static final int ic_small = 2131100223;
        public static final int ic_small_ijk = 2131100224;
        public static final int mediacontroller_bg = 2131100360;
        public static final int mediacontroller_pause01 = 2131100363;
        public static final int mediacontroller_pause02 = 2131100364;
        public static final int mediacontroller_pause_button = 2131100365;
        public static final int mediacontroller_play01 = 2131100367;
        public static final int mediacontroller_play02 = 2131100368;
        public static final int mediacontroller_play_button = 2131100369;
        public static final int mediacontroller_seekbar01 = 2131100370;
        public static final int mediacontroller_seekbar02 = 2131100371;
        public static final int scrubber_control_disabled_holo = 2131100417;
        public static final int scrubber_control_focused_holo = 2131100418;
        public static final int scrubber_control_normal_holo = 2131100419;
        public static final int scrubber_control_pressed_holo = 2131100420;
        public static final int scrubber_control_selector_holo = 2131100421;
        public static final int scrubber_primary_holo = 2131100422;
        public static final int scrubber_progress_horizontal_holo_dark = 2131100423;
        public static final int scrubber_secondary_holo = 2131100424;
        public static final int scrubber_track_holo_dark = 2131100425;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131034150;
        public static final int activity_vertical_margin = 2131034151;
    }

    public static final class id {
        public static final int btn_conver = 2131165198;
        public static final int buffering_indicator = 2131165220;
        public static final int buffering_msg = 2131165221;
        public static final int buffering_progress = 2131165222;
        public static final int fileListView = 2131165300;
        public static final int mediacontroller_file_all = 2131165559;
        public static final int mediacontroller_file_name = 2131165560;
        public static final int mediacontroller_play_pause = 2131165561;
        public static final int mediacontroller_seekbar = 2131165562;
        public static final int mediacontroller_state = 2131165563;
        public static final int mediacontroller_time_current = 2131165564;
        public static final int mediacontroller_time_total = 2131165565;
        public static final int video_view = 2131166175;
    }

    public static final class layout {
        public static final int activity_file_list = 2131230750;
        public static final int activity_player = 2131230837;
        public static final int mediacontroller = 2131230940;
    }

    public static final class string {
        public static final int app_name = 2131427347;
        public static final int buffering = 2131427348;
        public static final int dummy_button = 2131427378;
        public static final int dummy_content = 2131427379;
        public static final int mediacontroller_play_pause = 2131427400;
        public static final int sort = 2131427415;
        public static final int vitamio_init_decoders = 2131427534;
        public static final int vitamio_videoview_error_button;
        public static final int vitamio_videoview_error_text_invalid_progressive_playback;
        public static final int vitamio_videoview_error_text_unknown;
        public static final int vitamio_videoview_error_title;

        static {
            vitamio_videoview_error_button = 2131427536;
            vitamio_videoview_error_text_invalid_progressive_playback = 2131427537;
            vitamio_videoview_error_text_unknown = 2131427538;
            vitamio_videoview_error_title = 2131427539;
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131492868;
        public static final int MediaController_SeekBar = 2131492872;
        public static final int MediaController_Text = 2131492873;
    }
}
