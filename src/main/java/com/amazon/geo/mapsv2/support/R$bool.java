package com.amazon.geo.mapsv2.support;

public final class R$bool {

    /**
     * Resource ID; read the flag with Resources.getBoolean, not from this number.
     */
    public static final int amazon_maps_class_replacer = 2131034116;
}
