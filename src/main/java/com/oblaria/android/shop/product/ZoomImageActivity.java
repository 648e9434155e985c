/*
 * Full-screen image viewer. It reads a list of image URLs and a start index from the launching
 * Intent's "productImages" and "zoomImagePosition" extras. A missing index defaults to 0. It hands
 * the URLs to a zoom carousel and jumps straight to that index without animation.
 */
package com.oblaria.android.shop.product;

import android.os.Bundle;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.shop.productlist.MCZoomImageCarousel;

import java.util.ArrayList;

public class ZoomImageActivity extends MCActivity {

    private ArrayList<String> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);

        int zoomImagePosition = getIntent().getIntExtra("zoomImagePosition", 0);
        images = getIntent().getStringArrayListExtra("productImages");

        MCZoomImageCarousel mcZoomImageCarousel = (MCZoomImageCarousel) findViewById(R.id.mc_zoom_image);
        mcZoomImageCarousel.setImageUrls("", images);
        mcZoomImageCarousel.setCurrentItem(zoomImagePosition, false);

    }
}
