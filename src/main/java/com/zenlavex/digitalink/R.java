package com.zenlavex.digitalink;

public final class R {
    private R() {
    }

    public static final class color {
        public static int colorPrimary = 2131099732;
        public static int colorPrimaryDark = 2131099733;
        public static int colorAccent = 2131099731;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_close = 2131231123;
        public static int ic_baseline_check_24 = 2131231116;
        public static int close_button_background_green = 2131230978;

        private drawable() {
        }
    }

    public static final class id {
        public static int drawing_view = 2131362065;
        public static int frame_layout = 2131362141;
        public static int label_hint = 2131362178;
        public static int button_close = 2131361992;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_digital_ink_main = 2131558428;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131886164;
        public static int title_activity_main = 2131886368;
        public static int clear = 2131886208;
        public static int tulis_di_sini = 2131886369;
        public static int close_button = 2131886209;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131951655;

        private style() {
        }
    }
}
