/*
 * Supplies a ViewPager with one ImageView per file in the given list. instantiateItem decodes the
 * file at the page's position, passing the width and height given to the constructor, and adds the
 * view to the pager. destroyItem recycles that bitmap and removes the view. The page count is the
 * list size, and the ImageView itself is the page key that isViewFromObject compares by identity.
 */
package com.oblaria.android.homescreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyrolor.framework.nnbase.utilities.NNBitmapHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * This PagerAdapter loads the home screen slideshow images
 */
public class HomescreenPageAdapter extends PagerAdapter {
    private List<File> imageFiles;
    private final static String TAG = HomescreenPageAdapter.class.getSimpleName();
    private int width, height;

    public HomescreenPageAdapter(List<File> imageFiles, int width, int height) {
        this.imageFiles = imageFiles;
        this.width = width;
        this.height = height;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        ViewPager viewPager = (ViewPager) container;
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (imageView.getDrawable() != null) {
            ((BitmapDrawable) imageView.getDrawable()).getBitmap().recycle();
        }
        try {
            // The target width and height from the constructor go to the decoder together with the
            // file at this position.
            imageView.setImageBitmap(NNBitmapHandler.decodeBitmapFromFile(context.getResources(), imageFiles.get(position), width, height));
        } catch (FileNotFoundException e) {
            // A missing file is logged and the page stays blank, but the view is still added so
            // the pager keeps one view per position.
            Log.e(TAG, "Could not find file: " + imageFiles.get(position).getAbsolutePath(), e);
        }
        viewPager.addView(imageView);
        return imageView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView imageView = (ImageView) object;
        Drawable drawable = imageView.getDrawable();
        // Only bitmap drawables are recycled; a blank page has no drawable and skips this.
        if(drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if(bitmap != null) {
                bitmap.recycle();
            }
        }
        ViewPager viewPager = (ViewPager) container;
        // The view leaves the pager right after its bitmap is recycled, so it is no longer drawn.
        viewPager.removeView(imageView);
    }

    @Override
    public int getCount() {
        return imageFiles.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself, so a page matches only its own view.
        return view == (ImageView) object;
    }
}
