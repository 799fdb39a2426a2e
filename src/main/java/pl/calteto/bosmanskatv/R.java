package pl.calteto.bosmanskatv;

/**
 * Minimal R class with the resources used by this app.
 */
public final class R {
    private R() {}

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0c0000;
        public static int tv_app_icon = 0x7f0c0001;
    }

    public static final class drawable {
        private drawable() {}
        public static int radio_bosmanska_logo = 0x7f0700b6;
        public static int tv_banner = 0x7f0700ba;
    }

    public static final class style {
        private style() {}
        public static int Theme_RadioBosmanskaTv = 0x7f0e0111;
    }

    public static final class string {
        private string() {}
        public static int app_name = 0x7f0d001e;
    }
}
