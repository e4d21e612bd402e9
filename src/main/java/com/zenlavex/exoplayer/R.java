package com.zenlavex.exoplayer;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static int com_google_android_gms_fonts_certs = 0x7f030002;
        public static int com_google_android_gms_fonts_certs_dev = 0x7f030003;
        public static int com_google_android_gms_fonts_certs_prod = 0x7f030004;
        public static int preloaded_fonts = 0x7f030007;
    }

    public static final class color {
        private color() {}

        public static int colorAccent = 0x7f060053;
        public static int colorPrimary = 0x7f060054;
        public static int colorPrimaryDark = 0x7f060055;
        public static int thumbs = 0x7f0600cf;
    }

    public static final class dimen {
        private dimen() {}

        public static int exo_bottom_bar_height = 0x7f0700ca;
        public static int exo_bottom_bar_padding_bottom = 0x7f0700cb;
        public static int exo_error_message_height = 0x7f0700cc;
        public static int exo_error_message_margin_bottom = 0x7f0700cd;
        public static int exo_error_message_text_padding_horizontal = 0x7f0700ce;
        public static int exo_error_message_text_padding_vertical = 0x7f0700cf;
        public static int exo_error_message_text_size = 0x7f0700d0;
        public static int exo_icon_horizontal_margin = 0x7f0700d1;
        public static int exo_icon_padding = 0x7f0700d2;
        public static int exo_icon_padding_bottom = 0x7f0700d3;
        public static int exo_icon_size = 0x7f0700d4;
        public static int exo_icon_text_size = 0x7f0700d5;
        public static int exo_setting_width = 0x7f0700d8;
        public static int exo_settings_height = 0x7f0700d9;
        public static int exo_settings_icon_size = 0x7f0700da;
        public static int exo_settings_main_text_size = 0x7f0700db;
        public static int exo_settings_offset = 0x7f0700dc;
        public static int exo_settings_sub_text_size = 0x7f0700dd;
        public static int exo_settings_text_height = 0x7f0700de;
        public static int exo_small_icon_height = 0x7f0700df;
        public static int exo_small_icon_horizontal_margin = 0x7f0700e0;
        public static int exo_small_icon_padding_horizontal = 0x7f0700e1;
        public static int exo_small_icon_padding_vertical = 0x7f0700e2;
        public static int exo_small_icon_width = 0x7f0700e3;
        public static int exo_styled_progress_bar_height = 0x7f0700e9;
        public static int exo_styled_progress_dragged_thumb_size = 0x7f0700ea;
        public static int exo_styled_progress_enabled_thumb_size = 0x7f0700eb;
        public static int exo_styled_progress_layout_height = 0x7f0700ec;
        public static int exo_styled_progress_margin_bottom = 0x7f0700ed;
        public static int exo_styled_progress_touch_target_height = 0x7f0700ee;
        public static int exo_time_view_height = 0x7f0700ef;
        public static int exo_time_view_padding = 0x7f0700f0;
        public static int exo_time_view_width = 0x7f0700f1;
    }

    public static final class drawable {
        private drawable() {}

        public static int album_video_panel = 0x7f08008e;
        public static int bg_scene = 0x7f0800ee;
        public static int button_back = 0x7f0800fb;
        public static int button_locked = 0x7f0800fc;
        public static int button_next = 0x7f0800fd;
        public static int button_pause = 0x7f0800fe;
        public static int button_play = 0x7f0800ff;
        public static int button_previous = 0x7f080100;
        public static int close_button_background = 0x7f080101;
        public static int content = 0x7f08012d;
        public static int exo_icon_pause_custom = 0x7f08015b;
        public static int exo_icon_play_custom = 0x7f08015d;
        public static int ic_close = 0x7f080193;
        public static int ico_check_off = 0x7f080198;
        public static int ico_check_on = 0x7f080199;
        public static int ico_new = 0x7f08019a;
        public static int ico_single = 0x7f08019b;
        public static int ico_slider = 0x7f08019c;
        public static int ico_video = 0x7f08019d;
        public static int ico_video_default = 0x7f08019e;
        public static int ico_vip = 0x7f08019f;
        public static int seekbar_drawable_background = 0x7f0801bc;
        public static int seekbar_drawable_progress = 0x7f0801bd;
        public static int seekbar_drawable_thumb = 0x7f0801be;
        public static int tmp_video_size_guide = 0x7f0801c2;
    }

    public static final class font {
        private font() {}

        public static int rubik_light = 0x7f090001;
    }

    public static final class id {
        private id() {}

        public static int _buffering = 0x7f0a000d;
        public static int _buttonPlayback = 0x7f0a000e;
        public static int _error_message = 0x7f0a000f;
        public static int _error_message_btn = 0x7f0a0010;
        public static int _playback_button = 0x7f0a0011;
        public static int _playback_status = 0x7f0a0012;
        public static int _playback_status_bg = 0x7f0a0013;
        public static int _playback_view = 0x7f0a0014;
        public static int badgeBottomLeft = 0x7f0a00a7;
        public static int badgeBottomRight = 0x7f0a00a8;
        public static int badgeTopLeft = 0x7f0a00a9;
        public static int badgeTopRight = 0x7f0a00aa;
        public static int bg_scene = 0x7f0a00b4;
        public static int bottomSection = 0x7f0a00b7;
        public static int btnClose = 0x7f0a00c2;
        public static int btn_next = 0x7f0a00c4;
        public static int btn_prev = 0x7f0a00c5;
        public static int error_info = 0x7f0a011d;
        public static int imageView = 0x7f0a0175;
        public static int linearLayout = 0x7f0a018f;
        public static int locked_button = 0x7f0a0193;
        public static int locked_info = 0x7f0a0194;
        public static int locked_text = 0x7f0a0195;
        public static int recyclerView = 0x7f0a01da;
        public static int seek_bar = 0x7f0a01fd;
        public static int thumbnailImageView = 0x7f0a0243;
        public static int thumbnailImageViewParent = 0x7f0a0244;
        public static int titleTextView = 0x7f0a0248;
        public static int titleTextViewParent = 0x7f0a0249;
        public static int video_view = 0x7f0a0261;
        public static int video_view_layout = 0x7f0a0262;
    }

    public static final class layout {
        private layout() {}

        public static int activity_player = 0x7f0d001d;
        public static int album_item_layout = 0x7f0d001f;
        public static int album_scene = 0x7f0d0020;
        public static int album_video_control = 0x7f0d0021;
        public static int custom_control_view = 0x7f0d003b;
    }

    public static final class string {
        private string() {}

        public static int bg_scene = 0x7f120074;
        public static int button_close = 0x7f120076;
        public static int content_locked_text_btn = 0x7f1200ab;
        public static int content_locked_text_info = 0x7f1200ac;
        public static int dummy_content_title = 0x7f1200af;
        public static int str_no_internet = 0x7f12011c;
        public static int str_retry = 0x7f12011d;
        public static int thumbnail_badge = 0x7f12011e;
        public static int thumbnail_list = 0x7f12011f;
    }

    public static final class style {
        private style() {}

        public static int AppTheme_FullScreen = 0x7f130028;
        public static int ExoMediaButton = 0x7f1300ea;
        public static int ExoMediaButton_FastForward = 0x7f1300eb;
        public static int ExoMediaButton_Next = 0x7f1300ec;
        public static int ExoMediaButton_Pause = 0x7f1300ed;
        public static int ExoMediaButton_Play = 0x7f1300ee;
        public static int ExoMediaButton_Previous = 0x7f1300ef;
        public static int ExoMediaButton_Rewind = 0x7f1300f0;
        public static int ExoMediaButton_VR = 0x7f1300f1;
        public static int ExoStyledControls = 0x7f1300f2;
        public static int ExoStyledControls_Button = 0x7f1300f3;
        public static int ExoStyledControls_ButtonText = 0x7f130105;
        public static int ExoStyledControls_Button_Bottom = 0x7f1300f4;
        public static int ExoStyledControls_Button_Bottom_CC = 0x7f1300f6;
        public static int ExoStyledControls_Button_Bottom_FullScreen = 0x7f1300f7;
        public static int ExoStyledControls_Button_Bottom_OverflowHide = 0x7f1300f8;
        public static int ExoStyledControls_Button_Bottom_OverflowShow = 0x7f1300f9;
        public static int ExoStyledControls_Button_Bottom_RepeatToggle = 0x7f1300fb;
        public static int ExoStyledControls_Button_Bottom_Settings = 0x7f1300fc;
        public static int ExoStyledControls_Button_Bottom_Shuffle = 0x7f1300fd;
        public static int ExoStyledControls_Button_Bottom_VR = 0x7f1300fe;
        public static int ExoStyledControls_Button_Center = 0x7f1300ff;
        public static int ExoStyledControls_Button_Center_Next = 0x7f130101;
        public static int ExoStyledControls_Button_Center_PlayPause = 0x7f130102;
        public static int ExoStyledControls_Button_Center_Previous = 0x7f130103;
        public static int ExoStyledControls_TimeBar = 0x7f130106;
        public static int ExoStyledControls_TimeText = 0x7f130107;
        public static int ExoStyledControls_TimeText_Duration = 0x7f130108;
        public static int ExoStyledControls_TimeText_Position = 0x7f130109;
        public static int ExoStyledControls_TimeText_Separator = 0x7f13010a;
    }
}
