package com.zenlavex.marbelpelajarantkpaud;

public final class R {
    private R() {
    }

    public static final class color {
        public static int ic_launcher_background = 2131099793;

        private color() {
        }
    }

    public static final class drawable {
        public static int android_free_download595 = 2131230863;
        public static int banner50 = 2131230955;
        public static int banner90 = 2131230956;
        public static int ic_launcher_background = 2131231124;
        public static int splash_icon = 2131231167;
        public static int splash_screen_background = 2131231168;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_foreground = 2131689473;
        public static int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int ic_launcher = 2131820550;

        private raw() {
        }
    }

    public static final class string {
        public static int ACCOUNT_KIT_CLIENT_TOKEN = 2131886080;
        public static int ak_login_protocol_scheme = 2131886108;
        public static int app_name = 2131886164;
        public static int default_web_client_id = 2131886254;
        public static int facebook_app_id = 2131886309;
        public static int facebook_client_token = 2131886310;
        public static int fb_login_protocol_scheme = 2131886314;
        public static int fbapp_name = 2131886315;
        public static int firebase_database_url = 2131886317;
        public static int gcm_defaultSenderId = 2131886318;
        public static int google_api_key = 2131886319;
        public static int google_app_id = 2131886320;
        public static int google_crash_reporting_api_key = 2131886321;
        public static int google_storage_bucket = 2131886322;
        public static int project_id = 2131886352;
        public static int screen_type = 2131886361;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme_Launcher = 2131951657;

        private style() {
        }
    }
}
