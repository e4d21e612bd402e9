package com.zenlavex.library.libadmob2;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int btn_close = 2131230966;

        private drawable() {
        }
    }

    public static final class id {
        public static int btnCloseAds = 2131361987;
        public static int layout_root = 2131362183;

        private id() {
        }
    }

    public static final class layout {
        public static int custom_dialog_ads = 2131558461;

        private layout() {
        }
    }
}
