/*
 * Image view that loads its image through Picasso via a chained Builder. Each builder owns a
 * download handler bound to the view: load() creates the request, the option methods adjust it,
 * and fetch() starts it. The order matters, since options and callback given before a successful
 * load are dropped by the handler. The view keeps a builder made at construction for setImageUrl,
 * applying the fit attribute read from XML.
 */
package com.cyrolor.framework.nnviews.imaging;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cyrolor.framework.nnviews.R;

/**
 * NNImageView which downloads images and renders them using Picasso library.
 * <ul>
 * <li>{@link Builder#load(String)} - image url to be downloaded</li>
 * <li>Invoke other methods</li>
 * <li>{@link Builder#fetch()} - to begin the image download</li>
 * </ul>
 */
public class NNImageView extends ImageView {

    private static final String INITIALIZE_EXCEPTION_ERROR_MESSAGE = "NNImageView has not been initialised";
    NNImageDownloadCallback imageViewCallback;
    private boolean fit;
    private Builder builder;

    public NNImageView(Context context) {
        super(context);
        initialize(null);
    }

    public NNImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public NNImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NNImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(attrs);
    }

    private void initialize(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.NNImageView);
            // Defaults to false when the attribute is missing or the view is built in code.
            fit = typedArray.getBoolean(R.styleable.NNImageView_fit, false);
            typedArray.recycle();
        }
        // This builder is reused for every setImageUrl call; each call replaces its request.
        builder = init(this);
    }

    public void clearImage() {
        // Resource id 0 sets no drawable, leaving the view empty.
        setImageResource(0);
    }

    public static Builder init(NNImageView imageView) {
        return new Builder(imageView);
    }

    /**
     * Empty urls are ignored, keeping the current image.
     */
    public void setImageUrl(String imageUrl) {
        if (builder != null && !TextUtils.isEmpty(imageUrl)) {
            builder.load(imageUrl).fit(fit).fetch();
        }
    }

    public interface NNImageDownloadCallback {
        void onImageDownloaded();

        void onImageDownloadFailed();
    }

    public static class Builder {

        private NNImageView imageView;
        private NNImageHandler.NNImageDownloadHandler imageDownloadHandler;

        public Builder(@NonNull NNImageView imageView) {
            this.imageView = imageView;
            imageDownloadHandler = new NNImageHandler.NNImageDownloadHandler(this.imageView);
        }

        /**
         * An empty url creates no request, so later option calls and fetch() on this builder do
         * nothing.
         */
        public Builder load(@NonNull String imageUrl) {
            if (!TextUtils.isEmpty(imageUrl)) {
                imageDownloadHandler.setImageUrl(imageUrl);
            }
            return this;
        }

        /**
         * Id 0 is skipped and creates no request.
         */
        public Builder load(@DrawableRes int imageRes) {
            if (imageRes != 0) {
                imageDownloadHandler.setImageResource(imageRes);
            }
            return this;
        }

        public Builder fit(boolean fit) {
            if (fit) {
                this.imageDownloadHandler.fit();
            }
            return this;
        }

        public Builder resize(int width, int height) {
            if (width != 0 && height != 0) {
                this.imageDownloadHandler.resize(width, height);
            }
            return this;
        }

        /**
         * Accepts an Integer resource id or a Drawable; 0 and any other type are ignored. Example:
         * onLoading(R.drawable.x) sets a resource placeholder, onLoading(drawable) a drawable one.
         */
        public <T> Builder onLoading(@NonNull  T placeHolder) {
            if (placeHolder instanceof Integer) {
                if ((int)placeHolder != 0) {
                    this.imageDownloadHandler.onLoading((int) placeHolder);
                }
            } else if (placeHolder instanceof Drawable) {
                this.imageDownloadHandler.onLoading((Drawable) placeHolder);
            }
            return this;
        }

        public <T> Builder onError(@NonNull T error) {
            if (error instanceof Integer) {
                if ((int)error != 0) {
                    this.imageDownloadHandler.onError((int) error);
                }
            } else if (error instanceof Drawable) {
                this.imageDownloadHandler.onError((Drawable) error);
            }
            return this;
        }

        public Builder setScaleType(ImageView.ScaleType scaleType) {
            if (imageView == null) {
                throw new ExceptionInInitializerError(INITIALIZE_EXCEPTION_ERROR_MESSAGE);
            }
            this.imageView.setScaleType(scaleType);
            return this;
        }

        /**
         * The callback is kept on the view even when the handler drops it because no request
         * exists yet.
         */
        public Builder setCallback(@NonNull NNImageDownloadCallback callback) {
            if (imageView != null && callback != null) {
                this.imageView.imageViewCallback = callback;
                this.imageDownloadHandler.setCallback(callback);
            }
            return this;
        }

        public Builder onClick(View.OnClickListener onClickListener) {
            if (imageView == null) {
                throw new ExceptionInInitializerError(INITIALIZE_EXCEPTION_ERROR_MESSAGE);
            }
            this.imageView.setOnClickListener(onClickListener);
            return this;
        }

        /**
         * Starts the request built so far; without a prior successful load nothing happens.
         */
        public Builder fetch() {
            this.imageDownloadHandler.fetch();
            return this;
        }

    }

}
