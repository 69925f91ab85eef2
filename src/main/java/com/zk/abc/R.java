package com.zk.abc;

public final class R {

    private R() {
    }

    public static final class id {

        private id() {
        }

        public static final int btn = 2131230836;
        public static final int text = 2131231392;
    }

    public static final class layout {

        private layout() {
        }

        public static final int mo_demo_main_activity = 2131427425;
    }

    public static final class string {

        private string() {
        }

        public static final int app_name = 2131689501;
    }
}
