package com.amazon.geo.mapsv2.support;

public final class R$integer {

    /**
     * Resource IDs; read the versions with Resources.getInteger, not from these numbers.
     */
    public static final int amazon_maps_client_lib_version = 2131361795;

    public static final int amazon_maps_services_version = 2131361796;
}
