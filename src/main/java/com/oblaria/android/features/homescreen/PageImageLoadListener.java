/*
 * Receives the result of a Volley image request for one feature page image and hides the page's
 * progress bar once a bitmap is shown. If the request fails, it tries a bundled JPEG from assets,
 * scaled to the requested size.
 */
package com.oblaria.android.features.homescreen;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.cyrolor.framework.nnbase.utilities.NNBitmapHandler;

import java.io.IOException;

public class PageImageLoadListener implements ImageLoader.ImageListener {

    private static final String TAG = PageImageLoadListener.class.getSimpleName();
    private ImageView image;
    private ProgressBar progress;
    private String id;
    private int reqWidth;
    private int reqHeight;

    public PageImageLoadListener(ImageView image, ProgressBar progress, String id, int reqWidth, int reqHeight) {
        this.image = image;
        this.progress = progress;
        this.id = id;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // Volley's ImageLoader can call this with a null bitmap when the image is not cached yet.
        // In that case the progress bar stays visible until a later call brings the bitmap.
        if (response.getBitmap() != null) {
            image.setImageBitmap(response.getBitmap());
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Try and load bitmap from assets before giving up.
        try {
            // For example, the id "pregnancy" gives the path "featuresImages/pregnancy.jpg", which
            // is decoded to fit reqWidth by reqHeight.
            String file = "featuresImages/" + id + ".jpg";
            Bitmap bitmap = NNBitmapHandler.decodeBitmapFromAssets(file, reqWidth, reqHeight, image.getContext());
            image.setImageBitmap(bitmap);
            progress.setVisibility(View.GONE);
        } catch (IOException e) {
            // If the asset cannot be read, the image is left unchanged and the progress bar stays
            // visible.
            Log.e(TAG, "Couldn't get image default in: featuresImages/" + id + ".jpg", e);
        }

    }
}
