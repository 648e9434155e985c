/*
 * Holds two public color arrays with the same white and pale blue values in opposite order.
 */
package com.oblaria.android.features;

import android.graphics.Color;

public class FeaturesUtils {

    public static int[] colors = new int[]{
            Color.parseColor("#ffffff"),
            Color.parseColor("#eaf5fc")

    };
    public static int[] colorsOpposite = new int[]{
            Color.parseColor("#eaf5fc"),
            Color.parseColor("#ffffff")
    };

}
