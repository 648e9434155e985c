/*
 * A Volley NetworkImageView base class. Subclasses supply the placeholder and error drawables. The
 * constructors call init, which reads the optional forceSquared flag and sets both drawables.
 * setImageUrl checks the shared ImageCacheManager loader before starting the load and records
 * whether the image was missing from the cache. setImageBitmap passes that flag to the onResponse
 * hook, so a subclass can show the bitmap itself. onMeasure can shrink the view to a square.
 */
package com.cyrolor.framework.nnnetwork.network;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.cyrolor.framework.nnnetwork.R;
import com.cyrolor.framework.nnnetwork.network.volley.ImageCacheManager;

public abstract class SimpleImageView extends NetworkImageView {

    /**
     * Set from the XML attribute or the setter, and read only during measuring.
     */
    private boolean forceSquared;
    /**
     * True when the URL was not cached at the last setImageUrl call; it keeps that value until the
     * next call.
     */
    private boolean shouldAnimate;

    public boolean isForceSquared() {
        return forceSquared;
    }

    public void setForceSquared(boolean forceSquared) {
        this.forceSquared = forceSquared;
    }

    public SimpleImageView(Context context) {
        super(context);
        // The TypedArray is recycled only after init has finished reading it, and must not be
        // touched afterwards.
        TypedArray ta = context.obtainStyledAttributes(new int[]{});
        init(ta);
        ta.recycle();
    }

    public SimpleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SimpleImageView);
        init(ta);
        ta.recycle();
    }

    public SimpleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SimpleImageView);
        init(ta);
        ta.recycle();
    }

    protected abstract int getLoadingImg();

    protected abstract int getLoadingImgFailed();

    /**
     * Called from the superclass constructors, before a subclass's own field initialisers run, so
     * getLoadingImg and getLoadingImgFailed must not depend on subclass fields.
     */
    protected void init(TypedArray attrArray) {
        forceSquared = attrArray.getBoolean(R.styleable.SimpleImageView_forceSquared, false);

        setDefaultImageResId(getLoadingImg());
        setErrorImageResId(getLoadingImgFailed());
    }

    public void setImageUrl(String url) {
        // minWidth holds the view height and maxWidth holds the width, and isCached receives them
        // in that order as width then height.
        int minWidth = getHeight();
        int maxWidth = getWidth();

        boolean lpWrapWidth = false;
        boolean lpWrapHeight = false;

        if (getLayoutParams() != null) {
            lpWrapWidth = getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
            lpWrapHeight = getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // A WRAP_CONTENT side becomes 0, as in NetworkImageView's own sizing, so the cache lookup
        // uses the same key as the load. For example, a 300x200 view with wrap_content width
        // checks isCached(url, 0, 200).
        if (lpWrapWidth) {
            maxWidth = 0;
        }
        if (lpWrapHeight) {
            minWidth = 0;
        }

        // Computed before super.setImageUrl, because the load itself may fill the cache.
        shouldAnimate = !ImageCacheManager.getInstance().getImageLoader().isCached(url, maxWidth, minWidth);

        super.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Any bitmap set on this view passes through here. If onResponse returns true, the
        // subclass has shown the bitmap; the default returns false and falls back to plain
        // display.
        if (!onResponse(bitmap, shouldAnimate)) {
            super.setImageBitmap(bitmap);
        }
    }

    public boolean onResponse(Bitmap bitmap, boolean shouldAnimate) {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (forceSquared) {
            // Example: a view measured at 400x300 is set to 300x300.
            int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(size, size);
        }
    }
}
