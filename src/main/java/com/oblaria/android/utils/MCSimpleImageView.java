/*
 * An image view that loads a URL with Picasso, showing the placeholder drawable while loading and
 * the error drawable if the load fails.
 */
package com.oblaria.android.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;

import com.oblaria.android.R;
import com.squareup.picasso.Picasso;

public class MCSimpleImageView extends AppCompatImageView {
    public MCSimpleImageView(Context context) {
        super(context);
    }

    public void setImageUrl(String imageUrl) {
        Picasso.with(getContext()).load(imageUrl).placeholder(R.drawable.placeholder).error(R.drawable.error).into(this);
    }
}
