/*
 * Shows one drawable resource, named by the "image identifier" intent extra, decoded for a third
 * of the screen size. Decoded bitmaps are shared across instances through a static cache keyed by
 * resource ID and held by weak references, so a bitmap is decoded again only after it has been
 * collected or recycled.
 */
package com.oblaria.android.features.pregnancy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Display;
import android.widget.ImageView;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.cyrolor.framework.nnbase.utilities.NNBitmapHandler;

import java.lang.ref.WeakReference;

public class PregnancyWByWZoomImage extends MCActivity {

    /**
     * Weak references let the garbage collector reclaim bitmaps once nothing else holds them; the
     * map itself lives as long as the class.
     */
    private static SparseArray<WeakReference<Bitmap>> arrayOfBitmaps = new SparseArray<WeakReference<Bitmap>>();
    ImageView myView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pregnancy_zoom_image_screen_wbyw);

        myView = (ImageView)findViewById(R.id.pregnancy_image);
        Bundle getingExtra = getIntent().getExtras();
        int myID = getingExtra.getInt("image identifier");

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        int screenWidth;
        int screenHeight;

        try {
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        }catch (NoSuchMethodError ignore) { //getSize is missing on older platforms
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }

        // The requested size is a third of each screen dimension; for a 1080 x 1920 screen the
        // bitmap is decoded for 360 x 640.
        int imageDepth = screenWidth/3;
        int imageHeight = screenHeight/3;
        myView.setImageBitmap(getBitmap(PregnancyWByWZoomImage.this, myID, imageDepth, imageHeight));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns the cached bitmap for the resource ID while it is still live, otherwise decodes it
     * and caches a new weak reference.
     */
    private static Bitmap getBitmap(Context context, int id, int width, int height)
    {
        boolean recycled = true;
        WeakReference<Bitmap> link = arrayOfBitmaps.get(id);
        // recycled starts true and stays true when the exception is caught, which happens both
        // when no entry exists for id and when the weak reference has been cleared; either way the
        // bitmap is decoded again.
        try {
            recycled = link.get().isRecycled();
        } catch (NullPointerException e) {
            //run the code below
        }
        if (link == null || recycled) {
            Bitmap tempBmp = NNBitmapHandler.decodeBitmapFromResource(context.getResources(), id, width, height);
            link = new WeakReference<Bitmap>(tempBmp);
            arrayOfBitmaps.put(id, link);
        }
        return link.get();

    }

}
