package com.cyrolor.bugreporter;

public final class R {
    public static final class string {
        public static final int app_name = 2131624029;
        public static final int bug_report_search = 2131624053;
    }
}
