/*
 * Wraps one Picasso request per image view, building it through chained calls and starting it into
 * the view. A request must be created first with setImageUrl or setImageResource; until then fit,
 * resize, placeholder, error and callback calls do nothing, and fetch starts nothing. When a
 * callback is stored, fetch maps Picasso's success and error results onto the NNImageView
 * callback.
 */
package com.cyrolor.framework.nnviews.imaging;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class NNImageHandler {

    public static class NNImageDownloadHandler {
        private static final String INITIALIZE_EXCEPTION_MESSAGE = "A Picasso instance has not been initialised";
        private Picasso picasso;
        private NNImageView imageView;
        private RequestCreator requestCreator;
        NNImageView.NNImageDownloadCallback callback;

        public NNImageDownloadHandler(NNImageView imageView) {
            this.imageView = imageView;
            // Picasso.with gives the shared Picasso instance for the view's context, so every
            // handler uses one cache and dispatcher.
            this.picasso = Picasso.with(imageView.getContext());
        }

        public NNImageDownloadHandler setImageUrl(String url) {
            if (picasso == null) {
                throw new ExceptionInInitializerError(INITIALIZE_EXCEPTION_MESSAGE);
            }
            // Each call replaces the request, discarding options set on the previous one, so
            // options must follow the load call.
            requestCreator = picasso.load(url);
            return this;
        }

        public NNImageDownloadHandler setImageResource(int imageResource) {
            if (picasso == null) {
                throw new ExceptionInInitializerError(INITIALIZE_EXCEPTION_MESSAGE);
            }
            requestCreator = picasso.load(imageResource);
            return this;
        }

        public NNImageDownloadHandler fit() {
            if (requestCreator != null) {
                requestCreator.fit();
            }
            return this;
        }

        public NNImageDownloadHandler resize(int width, int height) {
            if (requestCreator != null) {
                requestCreator.resize(width, height);
            }
            return this;
        }

        public NNImageDownloadHandler onLoading(int placeHolder) {
            if (requestCreator != null) {
                requestCreator.placeholder(placeHolder);
            }
            return this;
        }

        public NNImageDownloadHandler onLoading(Drawable placeHolder) {
            if (requestCreator != null) {
                requestCreator.placeholder(placeHolder);
            }
            return this;
        }

        public NNImageDownloadHandler onError(int error) {
            if (requestCreator != null) {
                requestCreator.error(error);
            }
            return this;
        }

        public NNImageDownloadHandler onError(Drawable error) {
            if (requestCreator != null) {
                requestCreator.error(error);
            }
            return this;
        }

        /**
         * Dropped without effect if called before a request exists, so call it after loading.
         */
        public NNImageDownloadHandler setCallback(@NonNull  NNImageView.NNImageDownloadCallback callback) {
            if (requestCreator != null) {
                this.callback = callback;
            }
            return this;
        }

        /**
         * Without a callback the image is simply set into the view; with one, its success and
         * failure methods run when Picasso reports the result.
         */
        public NNImageDownloadHandler fetch() {
            if (requestCreator != null) {
                if (callback == null) {
                    requestCreator.into(imageView);
                } else {
                    requestCreator.into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            callback.onImageDownloaded();
                        }

                        @Override
                        public void onError() {
                            callback.onImageDownloadFailed();
                        }
                    });
                }
            }
            return this;
        }
    }
}
