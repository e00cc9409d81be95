package ru.ts18.phone;

public final class R {
    private R() {}

    public static final class layout {
        public static int activity_phone = 0x7f0b001c;
        private layout() {}
    }

    public static final class id {
        public static int btnConnect = 0x7f080058;
        public static int btnDiscover = 0x7f080059;
        public static int btnPrev = 0x7f080060;
        public static int btnPlay = 0x7f08005f;
        public static int btnNext = 0x7f08005d;
        public static int btnTabPlayer = 0x7f080065;
        public static int btnTabFiles = 0x7f080063;
        public static int btnTabCar = 0x7f080062;
        public static int btnUp = 0x7f080066;
        public static int btnUpload = 0x7f080067;
        public static int btnTabLogs = 0x7f080064;
        public static int btnLogRefresh = 0x7f08005a;
        public static int btnLogShare = 0x7f08005c;
        public static int btnLogSend = 0x7f08005b;
        public static int btnOpenMap = 0x7f08005e;
        public static int btnRemember = 0x7f080061;

        public static int etIp = 0x7f0800ae;
        public static int etLogUrl = 0x7f0800af;

        public static int filesList = 0x7f0800b4;
        public static int filesSection = 0x7f0800b5;
        public static int carSection = 0x7f08006a;
        public static int logsSection = 0x7f0800ea;
        public static int playerSection = 0x7f080152;
        public static int tvStatus = 0x7f0801d2;
        public static int tvSaved = 0x7f0801d1;
        public static int tvLog = 0x7f0801cc;
        public static int tvCoords = 0x7f0801cb;
        public static int tvPath = 0x7f0801cd;
        public static int tvPlayerSource = 0x7f0801cf;
        public static int tvPlayerTitle = 0x7f0801d0;
        public static int tvPlayerArtist = 0x7f0801ce;
        public static int volumeRow = 0x7f0801df;
        private id() {}
    }

    public static final class drawable {
        public static int ic_launcher = 0x7f070090;
        private drawable() {}
    }

    public static final class color {
        public static int bg = 0x7f050022;
        public static int accent = 0x7f050019;
        public static int surface = 0x7f0502ff;

        public static int text = 0x7f050306;
        public static int text_dim = 0x7f050307;

        private color() {}
    }

    public static final class string {
        public static int app_name = 0x7f0e001c;
        public static int log_url_hint = 0x7f0e0044;
        public static int hint_ip = 0x7f0e0039;
        public static int tab_car = 0x7f0e00c0;
        public static int tab_files = 0x7f0e00c1;

        public static int discover = 0x7f0e0031;
        public static int player_closed = 0x7f0e00b3;
        public static int saved = 0x7f0e00b5;
        public static int log_refresh = 0x7f0e003f;
        public static int not_found = 0x7f0e00ac;
        public static int tab_logs = 0x7f0e00c2;
        public static int log_empty = 0x7f0e003c;
        public static int source_usb = 0x7f0e00be;
        public static int tab_player = 0x7f0e00c3;
        public static int no_maps = 0x7f0e00aa;
        public static int up = 0x7f0e00c4;
        public static int no_gps = 0x7f0e00a9;
        public static int connected = 0x7f0e0030;
        public static int not_connected = 0x7f0e00ab;
        public static int update_title = 0x7f0e00c7;
        public static int update_now = 0x7f0e00c6;
        public static int upload = 0x7f0e00c8;
        public static int source_bt = 0x7f0e00bd;
        public static int uploaded = 0x7f0e00ca;
        public static int upload_failed = 0x7f0e00c9;
        public static int log_send = 0x7f0e0040;
        public static int searching = 0x7f0e00b8;
        public static int download_started = 0x7f0e0032;
        public static int update_later = 0x7f0e00c5;
        public static int update_failed = 0x7f0e00cb;
        public static int connect = 0x7f0e002f;
        public static int log_need_url = 0x7f0e003e;
        public static int open_map = 0x7f0e00ad;
        public static int log_failed = 0x7f0e003d;
        public static int log_sent = 0x7f0e0042;
        public static int remember = 0x7f0e00b4;
        public static int log_share = 0x7f0e0043;
        public static int log_send_failed = 0x7f0e0041;
        private string() {}
    }

    public static final class xml {
        public static int file_paths = 0x7f110000;
        private xml() {}
    }

    public static final class style {
        public static int Theme_TS18Phone = 0x7f0f0274;
        private style() {}
    }
}
