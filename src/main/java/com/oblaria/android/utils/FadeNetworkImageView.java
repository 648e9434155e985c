/*
 * A Volley NetworkImageView that fades each delivered bitmap in over 250 ms. It always uses the
 * app's placeholder and error drawables, and it loads URLs through the shared ImageCacheManager
 * loader.
 */
package com.oblaria.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.oblaria.android.MCApplication;
import com.oblaria.android.R;
import com.cyrolor.framework.nnnetwork.network.volley.ImageCacheManager;

public class FadeNetworkImageView extends NetworkImageView {

    public FadeNetworkImageView(Context context) {
        super(context);
    }

    public FadeNetworkImageView(Context context,
                                AttributeSet attrs) {
        super(context, attrs);
    }

    public FadeNetworkImageView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {

        // In the layout editor no bitmap is set at all. Otherwise the bitmap is layered over a
        // transparent colour, so the transition reveals it from nothing rather than crossfading
        // from the previous image.
        if (!isInEditMode()) {

            // Fade in from a transparent colour to the new bitmap
            TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(MCApplication.getContext().getResources(), bm)});
            setImageDrawable(transitionDrawable);
            transitionDrawable.startTransition(250);
        }
    }

    @Override public void setDefaultImageResId(int defaultImage) {
        // The argument is ignored; every instance shows R.drawable.placeholder while loading.
        super.setDefaultImageResId(R.drawable.placeholder);
    }

    @Override public void setErrorImageResId(int errorImage) {
        // The argument is ignored in favour of R.drawable.error.
        super.setErrorImageResId(R.drawable.error);
    }

    public void setImageUrl(String url) {
        // A convenience form that supplies the shared image loader.
        super.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
    }
}
