package com.amazon.geo.mapsv2.support;

public final class R {
    public static final class bool {

        /**
         * Resource ID; read the flag with Resources.getBoolean, not from this number.
         */
        public static final int amazon_maps_class_replacer = 2131034116;
    }

    public static final class integer {

        /**
         * Resource IDs; read the versions with Resources.getInteger, not from these numbers.
         */
        public static final int amazon_maps_client_lib_version = 2131361795;

        public static final int amazon_maps_services_version = 2131361796;
    }

    public static final class string {

        /**
         * String resource IDs; get the text with Resources.getString or Context.getString. The numbers
         * are lookup keys into the resource table, never text themselves.
         */
        public static final int amazon_maps_api_build = 2131624018;

        /**
         * manual missing message
         */
        public static final int amazon_maps_service_missing_manual_message = 2131624019;

        /**
         * missing message
         */
        public static final int amazon_maps_service_missing_message = 2131624020;

        /**
         * missing title
         */
        public static final int amazon_maps_service_missing_title = 2131624021;

        /**
         * manual update message
         */
        public static final int amazon_maps_service_update_manual_message = 2131624022;

        /**
         * Needs Update Message
         */
        public static final int amazon_maps_service_update_message = 2131624023;

        /**
         * Needs Update Title
         */
        public static final int amazon_maps_service_update_title = 2131624024;

        /**
         * Unknown error title
         */
        public static final int amazon_maps_unhandled_title = 2131624025;

        public static final int amazon_maps_update = 2131624026;
    }
}
