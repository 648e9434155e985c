/*
 * Builds a carousel of image views, either from image names turned into full urls or from image
 * views supplied ready-made. Builder collects the list and display options, writing most of them
 * straight into the carousel's fields, and fetch() resolves each name against the base url, then
 * installs one of two adapters and passes the objects to the parent carousel. The url adapter
 * creates a view per item and loads it through NNImageView's builder with the carousel's
 * placeholders, size, fit and callback. onMeasure sizes the carousel to its tallest child.
 */
package com.cyrolor.framework.nnviews.imaging;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnviews.R;
import com.cyrolor.framework.nnviews.ui.NNCarousel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Carousel of {@link NNImageView}s built from image names or full image urls.
 * <ul>
 * <li>{@link Builder#load(String)} or {@link Builder#load(ArrayList)} - list of image names (eg) - {heros1.png, heros2.png}</li>
 * <li>Image names starting with "http" are used as they are</li>
 * <li>Other image names are put into the base url in place of the image replacement string</li>
 * </ul>
 * <ul>
 * <li>{@link #getBaseImageUrl()} - Base url containing the replacement strings</li>
 * <li>{@link #getImageIdReplacementString()} - part of the base url replaced by the image name</li>
 * <li>{@link #getWidthReplacementString()} - part of the base url replaced by the width</li>
 * <li>{@link #getHeightReplacementString()} - part of the base url replaced by the height</li>
 * <li>{@link #getReplacements()} - other replacements for the base url</li>
 * </ul>
 */
public abstract class NNImageCarousel extends NNCarousel {

    private static final String HTTP = "http";
    /**
     * Values of ScaleType; in the shown onMeasure only MATCH_TALLEST_ADJACENT is handled apart, so
     * MATCH_CURRENT and MATCH_TALLEST measure alike.
     */
    private static final int MATCH_CURRENT = 0;
    private static final int MATCH_TALLEST = 1;
    private static final int MATCH_TALLEST_ADJACENT = 2;
    static final String TAG = NNImageCarousel.class.getSimpleName();
    View.OnClickListener onClick;
    Drawable imageErrorDrawable;
    Drawable imageLoadingDrawable;
    int imageErrorPlaceholder;
    int imageLoadingPlaceholder;
    /**
     * Set only by Builder.resize with both values non-zero, and kept on the carousel after that
     * builder is gone, so every later url adapter still passes them to each image's resize.
     */
    int width;
    int height;
    boolean fit;
    /**
     * Image views given through Builder.loadImages; the view adapter hands them out by position,
     * so their order is the display order.
     */
    ArrayList<NNImageView> imageViews;
    NNImageView.NNImageDownloadCallback callback;
    /**
     * Overrides for the width and height entries of getReplacements(), used only when non-empty.
     */
    String widthUrlReplacementValue;
    String heightUrlReplacementValue;
    /**
     * Stays 0 (MATCH_CURRENT) when built without attributes, but defaults to MATCH_TALLEST when
     * attributes are given without scaleType.
     */
    private int scaleType;
    private NNCarouselAdapter imageUrlAdapter;
    private NNImageViewCarouselAdapter imageViewAdapter;
    /**
     * Kept between measure passes, so a carousel only grows unless the scale type resets the
     * height.
     */
    private int maxChildHeight = 0, maxChildWidth = 0;

    public NNImageCarousel(Context context) {
        super(context);
        initialize(null);
    }

    public NNImageCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    /**
     * Applies every non-empty key of getReplacements() to the base url, leaving the image id token
     * for fetch(). Example: base "{id}?w={w}", replacements {"{w}": "100"}, width replacement
     * string "{w}" and widthUrlReplacementValue "640" give "{id}?w=640". If getReplacements() is
     * null the base url comes back untouched.
     */
    final String getImageUrlWithDefaultReplacements() {
        String baseImageUrl;
        if (getReplacements() == null) {
            baseImageUrl = getBaseImageUrl();
        } else {
            baseImageUrl = getBaseImageUrl();
            for (Map.Entry<String, String> replacementMap : getReplacements().entrySet()) {
                if (!TextUtils.isEmpty(replacementMap.getKey())) {
                    String replacementValue;
                    // The key is matched ignoring case, but replace() below substitutes only exact
                    // text, so the key itself must appear in the url as written.
                    if (replacementMap.getKey().equalsIgnoreCase(getWidthReplacementString()) && !TextUtils.isEmpty(widthUrlReplacementValue)) {
                        replacementValue = widthUrlReplacementValue;
                    } else if (replacementMap.getKey().equalsIgnoreCase(getHeightReplacementString()) && !TextUtils.isEmpty(heightUrlReplacementValue)) {
                        replacementValue = heightUrlReplacementValue;
                    } else {
                        replacementValue = replacementMap.getValue();
                    }
                    baseImageUrl = baseImageUrl.replace(replacementMap.getKey(), replacementValue);
                }
            }
        }
        return baseImageUrl;
    }

    /**
     * Used instead of the default replacements when resize() was called; it fills only the width
     * and height tokens with the pixel sizes and ignores getReplacements(). Example: base
     * "{id}?w={w}&h={h}" with 300x200 gives "{id}?w=300&h=200".
     */
    final String getImageUrlWithCustomSize() {
        String baseImageUrl;
        // If either size is 0, the base url is returned with its size tokens still in place.
        if (width == 0 || height == 0) {
            baseImageUrl = getBaseImageUrl();
        } else {
            baseImageUrl = getBaseImageUrl();
            if (!TextUtils.isEmpty(getWidthReplacementString())) {
                baseImageUrl = baseImageUrl.replace(getWidthReplacementString(), String.valueOf(width));
            }
            if (!TextUtils.isEmpty(getHeightReplacementString())) {
                baseImageUrl = baseImageUrl.replace(getHeightReplacementString(), String.valueOf(height));
            }
        }
        return baseImageUrl;
    }

    protected abstract String getBaseImageUrl();

    protected abstract String getImageIdReplacementString();

    protected abstract Map<String, String> getReplacements();

    protected abstract String getWidthReplacementString();

    protected abstract String getHeightReplacementString();

    /**
     * Placeholder ids come from the subclass once, at construction; in the layout editor nothing
     * is read and the ids stay 0, which the image builder skips.
     */
    private void initialize(AttributeSet attrs) {
        if (!isInEditMode()) {
            if (attrs != null) {
                TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.NNImageCarousel);
                scaleType = typedArray.getInt(R.styleable.NNImageCarousel_scaleType, MATCH_TALLEST);
                typedArray.recycle();
            }
            imageLoadingPlaceholder = getImageLoadPlaceholder();
            imageErrorPlaceholder = getImageErrorPlaceholder();
        }
    }

    /**
     * Shorthand for a builder with only the image list; the click listener, size and placeholders
     * already on the carousel still apply.
     */
    public void load(@NonNull ArrayList<String> images) {
        init(this).load(images).fetch();
    }

    @Deprecated
    public void setImageUrls(View.OnClickListener onClick, @NonNull ArrayList<String> images) {
        init(this).load(images).onClick(onClick).fetch();
    }

    public void setScaleType(@ScaleType int scaleType) {
        this.scaleType = scaleType;
    }

    public void setOnClick(View.OnClickListener onClick) {
        this.onClick = onClick;
    }

    /**
     * Each builder is new, but the options it sets live on the carousel, so they carry over to
     * later builders; only the list and the resize flag are per builder.
     */
    public static Builder init(NNImageCarousel imageCarousel) {
        return new Builder(imageCarousel);
    }

    /**
     * Replaces any previous adapter; fetch() calls this before setObjects so the objects are bound
     * by the matching adapter.
     */
    final void setImageUrlAdapter() {
        imageUrlAdapter = new NNImageCarouselAdapter(this);
        setAdapter(imageUrlAdapter);
    }

    final void setImageViewAdapter() {
        imageViewAdapter = new NNImageViewCarouselAdapter(this);
        setAdapter(imageViewAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The tallest child size is kept across measurements unless only adjacent children count
        if (scaleType == MATCH_TALLEST_ADJACENT) {
            // Example: children of 200 and 300 px give 300; if a later pass sees only a 250 px
            // child, MATCH_TALLEST keeps 300 while this reset gives 250.
            maxChildHeight = 0;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An unspecified height lets each child report its natural height instead of being
            // clipped by the parent's limit.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int childHeight = child.getMeasuredHeight();
            int childWidth = child.getMeasuredWidth();
            if (childHeight > maxChildHeight) {
                maxChildHeight = childHeight;
                // The width is taken from the tallest child, not the widest.
                maxChildWidth = childWidth;
            }
        }
        // Both specs are forced to EXACTLY, so the parent's own size limits are overridden by the
        // child's size.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.EXACTLY);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxChildWidth, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    protected abstract int getImageLoadPlaceholder();

    protected abstract int getImageErrorPlaceholder();

    @IntDef({MATCH_CURRENT, MATCH_TALLEST, MATCH_TALLEST_ADJACENT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScaleType {
    }

    public static class Builder {

        private NNImageCarousel imageCarousel;

        /**
         * True only after resize() got two non-zero sizes; it picks getImageUrlWithCustomSize()
         * over the default replacements in fetch().
         */
        private boolean resize;
        private ArrayList<String> imageUrls;
        private List<String> imageList;

        public Builder(NNImageCarousel imageCarousel) {
            this.imageCarousel = imageCarousel;
        }

        /**
         * An empty list is ignored and any earlier list kept; with no list, fetch() falls back to
         * the image views.
         */
        public Builder load(@NonNull ArrayList<String> imageList) {
            if (!CollectionsUtils.isEmpty(imageList)) {
                this.imageList = imageList;
            }
            return this;
        }

        public Builder load(@NonNull String imageUrl) {
            if (!TextUtils.isEmpty(imageUrl)) {
                List<String> imageList = new ArrayList<>();
                imageList.add(imageUrl);
                this.imageList = imageList;
            }
            return this;
        }

        /**
         * Stored on the carousel, but used only when no image list was loaded, since fetch()
         * checks the list first.
         */
        public Builder loadImages(@NonNull ArrayList<NNImageView> imageViews) {
            imageCarousel.imageViews = imageViews;
            return this;
        }

        public Builder onClick(@NonNull View.OnClickListener onClick) {
            imageCarousel.setOnClick(onClick);
            return this;
        }

        public Builder setScaleType(@ScaleType int scaleType) {
            imageCarousel.setScaleType(scaleType);
            return this;
        }

        /**
         * A zero in either size leaves both sizes and the resize flag unchanged.
         */
        public Builder resize(int width, int height) {
            if (width != 0 && height != 0) {
                this.imageCarousel.width = width;
                this.imageCarousel.height = height;
                resize = true;
            }
            return this;
        }

        /**
         * Takes effect only through the default replacements, so it is ignored for urls built
         * after resize().
         */
        public Builder setWidthUrlReplacement(@NonNull String widthUrlReplacement) {
            if (!TextUtils.isEmpty(widthUrlReplacement)) {
                this.imageCarousel.widthUrlReplacementValue = widthUrlReplacement;
            }
            return this;
        }

        public Builder setHeightUrlReplacement(@NonNull String heightUrlReplacement) {
            if (!TextUtils.isEmpty(heightUrlReplacement)) {
                this.imageCarousel.heightUrlReplacementValue = heightUrlReplacement;
            }
            return this;
        }

        public Builder fit() {
            this.imageCarousel.fit = true;
            return this;
        }

        public Builder onLoading(int placeholder) {
            this.imageCarousel.imageLoadingPlaceholder = placeholder;
            return this;
        }

        public Builder onLoading(Drawable drawable) {
            this.imageCarousel.imageLoadingDrawable = drawable;
            return this;
        }

        public Builder onError(int placeholder) {
            this.imageCarousel.imageErrorPlaceholder = placeholder;
            return this;
        }

        public Builder onError(Drawable drawable) {
            this.imageCarousel.imageErrorDrawable = drawable;
            return this;
        }

        public Builder showIndicators(boolean show) {
            this.imageCarousel.showDisplayIndicators(show);
            return this;
        }

        public Builder selectedIndicatorIncreasePercentage(int percentage) {
            this.imageCarousel.setSelectedIndicatorIncreasePercentage(percentage);
            return this;
        }

        public Builder setIndicatorDefaultColor(@ColorInt int color) {
            this.imageCarousel.setDefaultColor(color);
            return this;
        }

        public Builder setIndicatorSelectedColor(@ColorInt int color) {
            this.imageCarousel.setSelectedColor(color);
            return this;
        }

        public Builder setCallback(@NonNull NNImageView.NNImageDownloadCallback callback) {
            this.imageCarousel.callback = callback;
            return this;
        }

        /**
         * Does nothing when no list and no image views were loaded. Example: with resize(300, 200) and base
         * "{id}?w={w}&h={h}", "heros1.png" becomes "heros1.png?w=300&h=200". A null entry throws
         * at startsWith.
         */
        public Builder fetch() {
            // A non-empty image list wins over image views; the urls are collected before the
            // adapter is set, so a failed entry leaves the current adapter in place.
            if (!CollectionsUtils.isEmpty(imageList)) {
                imageUrls = new ArrayList<>();
                for (String image : imageList) {
                    // Full urls go in as they are; only bare names are put into the base url in
                    // place of the image id token.
                    if (!image.startsWith(HTTP)) {
                        String baseImageUrl;
                        if (resize) {
                            baseImageUrl = imageCarousel.getImageUrlWithCustomSize();
                        } else {
                            baseImageUrl = imageCarousel.getImageUrlWithDefaultReplacements();
                        }
                        // One unresolvable name aborts the whole fetch, dropping the urls already
                        // built, including full http ones.
                        if (TextUtils.isEmpty(baseImageUrl) || TextUtils.isEmpty(imageCarousel.getImageIdReplacementString())) {
                            Log.e(TAG, "Empty BaseImageUrl or ImageReplacementString");
                            return this;
                        }
                        image = baseImageUrl.replace(imageCarousel.getImageIdReplacementString(), image);
                    }
                    imageUrls.add(image);
                }
                if (!CollectionsUtils.isEmpty(imageUrls)) {
                    imageCarousel.setImageUrlAdapter();
                    imageCarousel.setObjects(imageUrls);
                }
            } else if (!CollectionsUtils.isEmpty(imageCarousel.imageViews)) {
                imageCarousel.setImageViewAdapter();
                imageCarousel.setObjects(imageCarousel.imageViews);
            }
            return this;
        }
    }

    /**
     * Shows the carousel's own image views by position and adds only the click listener.
     */
    static class NNImageViewCarouselAdapter extends NNCarouselAdapter<NNImageView, NNImageView> {
        final NNImageCarousel carousel;

        NNImageViewCarouselAdapter(NNImageCarousel carousel) {
            this.carousel = carousel;
        }

        @Override
        public NNImageView getEmptyView(final ViewGroup parent, final int position) {
            NNImageView nnImageView = carousel.imageViews.get(position);
            nnImageView.setOnClickListener(carousel.onClick);
            return nnImageView;
        }

        @Override
        public boolean setView(NNImageView view, NNImageView object, final int position) {
            // Returns false and binds nothing, since each view was built before it was given.
            return false;
        }
    }

    /**
     * Creates a fresh NNImageView per position and loads the resolved url into it.
     */
    static class NNImageCarouselAdapter extends NNCarouselAdapter<NNImageView, String> {

        final NNImageCarousel carousel;

        NNImageCarouselAdapter(final NNImageCarousel carousel) {
            this.carousel = carousel;
        }

        @Override
        public NNImageView getEmptyView(final ViewGroup parent, final int position) {
            NNImageView view = new NNImageView(parent.getContext());
            view.setOnClickListener(carousel.onClick);
            return view;
        }

        @Override
        public boolean setView(final NNImageView view, final String obj, final int pos) {
            // A drawable placeholder is preferred over a resource id; size 0 and fit false are
            // skipped by NNImageView.Builder, so only options that were set reach the request.
            NNImageView.init(view).load(obj)
                    .onLoading(carousel.imageLoadingDrawable == null ? carousel.imageLoadingPlaceholder : carousel.imageLoadingDrawable)
                    .onError(carousel.imageErrorDrawable == null ? carousel.imageErrorPlaceholder : carousel.imageErrorDrawable)
                    .resize(carousel.width, carousel.height).fit(carousel.fit).setCallback(carousel.callback).fetch();
            return true;
        }

    }
}
