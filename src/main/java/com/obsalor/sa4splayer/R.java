package com.obsalor.sa4splayer;

public final class R {
    private R() {}
    public static final class color {
        private color() {}
        public static int purple_200 = 2130903057;
        public static int purple_500 = 2130903058;
        public static int purple_700 = 2130903059;
        public static int teal_200 = 2130903061;
        public static int teal_700 = 2130903062;
        public static int black = 2130903042;
        public static int white = 2130903065;
        public static int ic_launcher_background = 2130903052;
    }
    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_background = 2131034201;
        public static int ic_launcher_foreground = 2131034202;
    }
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131361792;
        public static int ic_launcher_foreground = 2131361793;
        public static int ic_launcher_round = 2131361794;
    }

    public static final class string {
        private string() {}
        public static int app_name = 2131492874;
        public static int preferences = 2131493062;
        public static int settings = 2131493075;
        public static int cancel = 2131492884;
        public static int locked_category = 2131492976;
        public static int subscription_status = 2131493083;
        public static int expires = 2131492967;
        public static int lifetime = 2131492974;
        public static int auto_quality = 2131492876;
        public static int select_quality = 2131493069;
        public static int subtitles = 2131493084;
        public static int off = 2131493058;
        public static int start_over = 2131493078;
        public static int continue_watching = 2131492888;
        public static int resume_video = 2131493066;
        public static int resume_hint = 2131493065;
        public static int yes_resume = 2131493093;
        public static int skip = 2131493076;
        public static int m3u_login = 2131493045;
        public static int categories = 2131492885;
        public static int series = 2131493072;
        public static int movies = 2131493054;
        public static int epg = 2131492897;
        public static int active = 2131492868;
        public static int inactive = 2131492970;
        public static int enter_pin = 2131492896;
        public static int incorrect_pin = 2131492971;
        public static int unlock = 2131493090;
        public static int logout = 2131492977;
        public static int logout_switch = 2131492978;
        public static int live_tv = 2131492975;
        public static int max_server_error = 2131493047;
        public static int app_language = 2131492873;
        public static int items_count = 2131492973;
        public static int add_server = 2131492869;
        public static int no_servers = 2131493056;
        public static int xtream_login = 2131493092;
        public static int server_name = 2131493073;
        public static int server_url = 2131493074;
        public static int username = 2131493091;
        public static int password = 2131493061;
        public static int parental_control = 2131493059;
        public static int passcode_label = 2131493060;
        public static int select_servers = 2131493070;
        public static int enter_app = 2131492895;
        public static int save_server = 2131493067;
        public static int global_server = 2131492968;
        public static int device_id = 2131492892;
        public static int activation_code_label = 2131492865;
        public static int activation_hint = 2131492866;
        public static int device_info = 2131492893;
        public static int mac_address = 2131493046;
        public static int app_version = 2131492875;
        public static int activation_hint_alt = 2131492867;
        public static int activate_now = 2131492864;
        public static int search_placeholder = 2131493068;
    }

    public static final class style {
        private style() {}
        public static int Theme_Sa4sPlayer = 2131558446;
    }

    public static final class xml {
        private xml() {}
        public static int file_paths = 2131689474;
        public static int data_extraction_rules = 2131689473;
        public static int backup_rules = 2131689472;
    }
}
