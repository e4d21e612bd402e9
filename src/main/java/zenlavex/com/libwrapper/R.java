package zenlavex.com.libwrapper;

public final class R {

    private R() {
    }

    public static final class anim {
        public static int glow_pulse = 2130771997;
        public static int scan_anim = 2130771998;

        private anim() {
        }
    }

    public static final class drawable {
        public static int bg_dialog = 2131230957;
        public static int btn_check_off_holo_dark = 2131230959;
        public static int btn_check_on_disabled_holo_dark = 2131230960;
        public static int btn_check_on_disabled_holo_light = 2131230961;
        public static int es_logo = 2131231028;
        public static int glow_bottom = 2131231110;
        public static int glow_left = 2131231111;
        public static int glow_right = 2131231112;
        public static int glow_top = 2131231113;
        public static int scan_glow = 2131231163;

        private drawable() {
        }
    }

    public static final class id {
        public static int glowLeft = 2131362145;
        public static int glowRight = 2131362146;
        public static int scanLine = 2131362281;
        public static int scanRoot = 2131362282;
        public static int scanText = 2131362283;

        private id() {
        }
    }

    public static final class layout {
        public static int dialog_scanning = 2131558476;

        private layout() {
        }
    }

    public static final class raw {
        public static int marbel = 2131820551;

        private raw() {
        }
    }

    public static final class style {
        public static int TransparentFullScreenDialog = 2131952086;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 2132082689;
        public static int provider_paths = 2132082692;

        private xml() {
        }
    }
}
