package com.amazon.geo.mapsv2.support;

public final class R {
}
