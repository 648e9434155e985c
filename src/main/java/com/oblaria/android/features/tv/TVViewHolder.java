/*
 * Caches a row's image and title views for reuse when recycled.
 */
package com.oblaria.android.features.tv;

import android.widget.TextView;

import com.oblaria.android.utils.FadeNetworkImageView;

public class TVViewHolder {
    FadeNetworkImageView rowImage;
    TextView rowTitle;
}
