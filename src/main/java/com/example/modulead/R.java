package com.example.modulead;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int circle_in = 2131230958;
        public static final int logo = 2131231010;
    }

    public static final class string {
        private string() {}

        public static final int applovin_sdk_key = 2131886174;
        public static final int google_gms_app_id = 2131886256;
    }

    public static final class layout {
        private layout() {}

        public static final int dialog_loading = 2131558455;
    }

    public static final class id {
        private id() {}

        public static final int iv_ing = 2131362039;
        public static final int ll_body = 2131362050;
    }
}
