/*
 * Shows one ViewPager page per Banner.Image. Each page is inflated from module_banner_image. Its
 * image URL is built from the BannerImageUrl setting with {ID} replaced, and it is fetched through
 * the shared ImageCacheManager loader. The ProgressImageListener hides the page's spinner when the
 * load ends and reports success or failure to an optional BannerProgressListener. Tapping a page
 * sends that image's action to NNActionManager, casting the context to Activity, so the adapter
 * must be built with an Activity when pages are clickable.
 */
package com.cyrolor.framework.nnhomescreens.banners;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnhomescreens.R;
import com.cyrolor.framework.nnhomescreens.banners.model.Banner;
import com.cyrolor.framework.nnnetwork.network.volley.ImageCacheManager;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.framework.nnviews.imaging.NNImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Display a series of banner images.
 * <p/>
 * This adapter uses nnhomescreens/res/layout/module_banner_image.xml
 * and has a ProgressBar with id "@+id/banner_progress", and an NNImageView with id "@+id/banner_imageview"
 * <p/>
 * It also supports having a BannerProgressListener.
 */
public class NNBannerViewPagerAdapter extends PagerAdapter {

    /**
     * Also used as the Activity for click actions, so it needs to be an Activity.
     */
    Context context;
    List<Banner.Image> images;
    private LayoutInflater layoutInflater;
    private BannerProgressListener bannerProgressListener;
    private List<View> views;


    public NNBannerViewPagerAdapter(Context context, List<Banner.Image> images) {
        this(context, images, null);
    }


    /**
     * Creates a banner image adapter with banner progress listeners.
     */
    public NNBannerViewPagerAdapter(Context context, List<Banner.Image> images, BannerProgressListener listener) {
        this.context = context;
        this.images = images;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.bannerProgressListener = listener;
        views = new ArrayList<>();
    }


    @Override
    public int getCount() {
        // A null image list gives zero pages instead of an exception.
        return (this.images == null ? 0 : this.images.size());
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page key returned by instantiateItem is the View itself, so identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View itemView;
        // An index past the end of views is treated like a null entry, so the page is built afresh
        // below.
        try {
            itemView = views.get(position);
        }
        catch (IndexOutOfBoundsException e) {
            itemView = null;
        }

        if (itemView == null) {
            // For example, a setting of "img/{ID}" and getImg() of "abc" give the URL "img/abc".
            String imageUrl = SettingsManager.getInstance().getUrl("BannerImageUrl").replace("{ID}", images.get(position).getImg());

            itemView = layoutInflater.inflate(R.layout.module_banner_image, container, false);
            final NNImageView imageView = (NNImageView) itemView.findViewById(R.id.banner_imageview);
            final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.banner_progress);
            // Zero for both resource IDs means there is no placeholder or error image, so before
            // loading and after a failure the image view is left unchanged.
            ImageLoader.ImageListener imageListener = ProgressImageListener.getProgressImageListener(imageView, 0, 0, progressBar, bannerProgressListener);
            ImageCacheManager.getInstance().getImageLoader().get(imageUrl, imageListener);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the page is created, so the click always uses the
                    // action of the image this page shows.
                    NNActionManager.INSTANCE.processAction(images.get(position).getAction(), (Activity) context);
                }
            });
        }

        // Index 0 puts the page first among the container's children, and the View returned is the
        // object later passed to destroyItem.
        container.addView(itemView, 0);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view, while the image request started for it is not cancelled here.
        container.removeView((View) object);
    }


    /**
     * Image listener that hides the progress bar once loaded and reports to a BannerProgressListener.
     */
    static class ProgressImageListener {

        public static ImageLoader.ImageListener getProgressImageListener(
                final NNImageView view,
                final int defaultImageResId,
                final int errorImageResId,
                final ProgressBar spinner,
                final BannerProgressListener listener) {
            return new ImageLoader.ImageListener() {
                @Override
                public final void onErrorResponse(VolleyError error) {
                    // The spinner is hidden on failure too, so a failed page does not keep
                    // spinning.
                    spinner.setVisibility(View.GONE);
                    if (errorImageResId != 0) {
                        view.setImageResource(errorImageResId);
                    }
                    if (listener != null) {
                        listener.onBannerDownloadError();
                    }
                }

                @Override
                public final void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley's ImageLoader first calls onResponse with a null bitmap when the
                    // image is not cached, then calls it again once the image loads. The success
                    // callback below runs only on the call that carries the bitmap.
                    if (response.getBitmap() != null) {
                        // The spinner is hidden only once a real bitmap arrives, not on the first
                        // empty callback.
                        spinner.setVisibility(View.GONE);

                        // Below API 17 the bitmap is scaled to the screen width while keeping its
                        // aspect ratio: a 540x300 image on a 1080-wide screen gives ratio 2.0 and
                        // a 1080x600 bitmap.
                        if (Build.VERSION.SDK_INT < 17) {
                            Bitmap image = response.getBitmap();
                            int height = image.getHeight();
                            int width = image.getWidth();
                            int screenWidth = SettingsManager.getInstance().getScreenWidth();
                            double aspectRatio = (double) screenWidth / (double) width;
                            int heightImageView = (int) (aspectRatio * height);

                            Bitmap bitmap = Bitmap.createScaledBitmap(image, screenWidth, heightImageView, true);
                            view.setImageBitmap(bitmap);
                        } else {
                            view.setImageBitmap(response.getBitmap());
                        }
                    } else if (defaultImageResId != 0) {
                        view.setScaleType(ImageView.ScaleType.CENTER);
                        view.setImageResource(defaultImageResId);
                    }
                    // Success is reported only on a call that carries a bitmap, so the empty first
                    // call for an uncached image is not counted.
                    if (listener != null && response.getBitmap() != null) {
                        listener.onBannerDownloadSuccess();
                    }
                }
            };
        }
    }


    /**
     * Implement this interface to do something when the banner is done downloading or if an error loading the banners occurs.
     */
    public interface BannerProgressListener {
        /**
         * Called when a banner image has finished loading with a bitmap.
         */
        void onBannerDownloadSuccess();

        /**
         * Called when a banner image request fails, after the spinner has been hidden.
         */
        void onBannerDownloadError();
    }

}
