/*
 * Shows a paging banner of images that moves to the next page on its own on a timer. Images come
 * either from a category banner that NNBannerManager holds or downloads (bindViews, then
 * setBanner, then init) or from the module data's own image list. Either path sets the view height
 * from the tallest image, builds the adapter and starts auto-swipe. The handler, runnable and
 * timer fields are state that autoSwipeViewPager creates and removeAutoSwipe tears down, and each
 * start first stops the previous run. Visibility changes and detaching from the window stop or
 * restart the rotation.
 */
package com.cyrolor.framework.nnhomescreens.modularhomescreens.views.banner;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnhomescreens.R;
import com.cyrolor.framework.nnhomescreens.banners.NNBannerManager;
import com.cyrolor.framework.nnhomescreens.banners.NNBannerManager.NNBannerManagerDownload;
import com.cyrolor.framework.nnhomescreens.banners.model.Banner;
import com.cyrolor.framework.nnhomescreens.banners.model.Banner.Image;
import com.cyrolor.framework.nnhomescreens.banners.model.Banners;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.ModuleAdapterInterface;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.ProcessActionInterface;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.model.bannermodel.BannerModel;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.utils.ButtonUtils.ButtonInterface;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.utils.ModularHomescreenRequest;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.views.BaseView;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.framework.nnviews.ui.NNViewPager;

import android.support.v4.view.ViewPager;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class BannerModuleView extends BaseView<BannerModel> implements ButtonInterface {
    /**
     * Milliseconds between automatic page changes, set once in the constructor. It is both the
     * first delay and the period of the swipe timer, which needs it above zero.
     */
    protected int SWIPE_DELAY = 0;
    protected static final int DEFAULT_SWIPE_DELAY = 5000;

    /**
     * Created by autoSwipeViewPager on the thread that calls it and nulled by removeAutoSwipe. The
     * timer thread reads it to post page changes back to that thread.
     */
    Handler handler = null;
    Runnable updateViewPager;

    /**
     * Pages for the adapter. It is null until a banner or a local image list is bound, and its
     * size decides whether becoming visible restarts the rotation.
     */
    protected List<Image> images;

    protected NNViewPager viewPager;
    private Timer swipeTimer;

    public BannerModuleView(Context context, ProcessActionInterface actionInterface, ModuleAdapterInterface viewChangeInterface, String moduleAction) {
        this(context, actionInterface, viewChangeInterface, moduleAction, -1, -1);
    }

    public BannerModuleView(Context context, ProcessActionInterface actionInterface, ModuleAdapterInterface viewChangeInterface, String moduleAction, int aspectRatio, int uid) {
        super(context, actionInterface, viewChangeInterface, moduleAction, aspectRatio, uid);
        LayoutInflater.from(context).inflate(getLayoutResources(), this);

        viewPager = (NNViewPager) findViewById(R.id.banner_viewpager);
        // Stays hidden until setAdapter has a non-empty image list, so a module with no banner
        // shows no empty pager.
        viewPager.setVisibility(GONE);

        // -1: fall back to the default swipe delay
        SWIPE_DELAY = SettingsManager.getInstance().getInteger("BannerSwipeDelay") == -1 ? DEFAULT_SWIPE_DELAY : SettingsManager.getInstance().getInteger("BannerSwipeDelay");
    }

    /**
     * Looks up the banner for the category ids. If the manager has none yet, it downloads the
     * banner list and looks again in the callback. Only a banner with at least one image fills the
     * pager; otherwise, and on a download error, the view is left as it is.
     */
    public void init(String... categoryIds) {
        final String[] ids = categoryIds;

        Banner banner = NNBannerManager.getInstance().getBanner(ids);
        if (banner == null) {
            NNBannerManager.getInstance().downloadBanners(SettingsManager.getInstance().getUrl("BannersUrl"), new NNBannerManagerDownload() {
                @Override
                public void onBannerDownloadResponse(Banners banners) {
                    // must retrieve again, as categorySpecific banners may have been downloaded
                    Banner banner = NNBannerManager.getInstance().getBanner(ids);
                    if (banner != null && !CollectionsUtils.isEmpty(banner.getImages())) {
                        setCalculatedHeight(getBannerHeight(banner), banner.getWidth());
                        images = banner.getImages();
                        setAdapter();
                        autoSwipeViewPager();
                    }
                }

                @Override
                public void onBannerDownloadErrorResponse(VolleyError error) {
                }
            });
        } else {
            if (!CollectionsUtils.isEmpty(banner.getImages())) {
                setCalculatedHeight(getBannerHeight(banner), banner.getWidth());
                images = banner.getImages();
                setAdapter();
                autoSwipeViewPager();
            }
        }
    }

    /**
     * Height in pixels of the tallest image in the banner, or 0 when it has no images, which makes
     * setCalculatedHeight keep the current height.
     */
    final int getBannerHeight(Banner banner) {
        int height = 0;
        for (Image image : banner.getImages()) {
            height = Math.max(height, image.getHeight());
        }
        return height;
    }

    protected int getLayoutResources() {
        return R.layout.module_banners;
    }

    /**
     * Skips a null or empty list, so the pager only becomes visible with at least one page. A
     * click on a page goes through performAction, as a button click does.
     */
    protected void setAdapter() {
        if(viewPager != null) {
            if (images != null && images.size() > 0) {
                viewPager.setAdapter(new BannerViewPagerAdapter(getContext(), images, new ProcessActionInterface() {
                    @Override
                    public void processAction(String action) {
                        performAction(action);
                    }
                }));
                viewPager.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Becoming visible restarts rotation only with two or more images. Hiding stops the timer
        // so it does not post page changes while off screen.
        switch (visibility) {
            case VISIBLE:
                if(images != null && images.size() > 1) {
                    autoSwipeViewPager();
                }
                break;

            case INVISIBLE:
            case GONE:
                removeAutoSwipe();
                break;
        }
    }

    @Override
    protected void bindViews(BannerModel data) {
        // images are found in 1 of 2 ways. If categoryIds are listed, the Banners path must have a valid file path for the banner
        // otherwise, images are listed locally
        if (data != null && !CollectionsUtils.isEmpty(data.getCategoryIds())) {
            String[] categoryIds = new String[data.getCategoryIds().size()];
            // setBanner calls init only when NNBannerManager already holds a banner for these ids,
            // so on this path init never starts its own download.
            setBanner(data.getCategoryIds().toArray(categoryIds));
        } else if (data != null && !CollectionsUtils.isEmpty(data.getImages())) {
            images = data.getImages();
            int height = 0;
            for (Image image : images) {
                height = Math.max(height, image.getHeight());
            }
            // Local images are ordered by Banner.ImagePriorityComparator before the adapter is
            // built, so page order follows that comparator rather than the order of the list.
            Collections.sort(images, new Banner.ImagePriorityComparator());
            // No banner width is known for local images, so getScale assumes a 320-pixel-wide
            // design.
            setCalculatedHeight(height, null);
            setAdapter();
            autoSwipeViewPager();
        } else {
            removeSelf(); // this module isn't needed
        }
    }

    @Override
    protected void downloadData(String contextDataKey) {
        // Response caching uses reloadTime taken as seconds and converted to milliseconds. Results
        // arrive through this view's listener and error listener.
        ModularHomescreenRequest.init(BannerModel.class)
                .url(getDataUrl(contextDataKey))
                .listener(this)
                .errorListener(this)
                .homescreenModule(moduleData)
                .cache(TimeUnit.SECONDS.toMillis(reloadTime))
                .go();
    }

    @Override
    public void setAspectRatio(double aspectRatio) {
        // aspect ratio is overridden in favor of images widths / heights
        this.aspectRatio = 0;
    }

    public void setBanner(String... categoryIds) {
        if(categoryIds != null && (NNBannerManager.getInstance().getBanner(categoryIds) != null)) {
            init(categoryIds);
        }
    }

    @Override
    public void processButtonClicked(String action) {
        performAction(action);
    }

    // anytime the view is removed, clear the listeners or memory leak and cpu usage can occur
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeAutoSwipe();
    }

    /**
     * Restarts rotation from scratch. removeAutoSwipe clears the old timer, handler and listeners
     * first, so repeated calls never stack timers. images must be non-null here. The timer fires
     * on its own thread, so it only posts updateViewPager to the handler, which changes the page
     * on the thread that created the handler.
     */
    final void autoSwipeViewPager() {
        removeAutoSwipe();

        final int size = images.size();
        // new Handler() binds to the calling thread's Looper, so this method has to run on a
        // thread that has one, normally the UI thread.
        handler = new Handler();
        // create the handler's event
        updateViewPager = new Runnable() {
            @Override
            public void run() {
                int itemIndex = viewPager.getCurrentItem();
                // Wraps around at the end. With 3 images, index 2 goes back to 0 and index 0 goes
                // to 1; with one image the pager stays on 0.
                if (itemIndex == size - 1) {
                    viewPager.setCurrentItem(0, true);
                } else {
                    viewPager.setCurrentItem(itemIndex + 1, true);
                }
            }
        };

        // create the timer
        swipeTimer = new Timer();
        // create the swipe between the images
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Copies the fields to locals because removeAutoSwipe on another thread can null
                // them between the check and the post.
                Handler currentHandler = handler;
                Runnable currentUpdate = updateViewPager;
                if (currentHandler != null && currentUpdate != null) {
                    currentHandler.post(currentUpdate);
                }
            }
        }, SWIPE_DELAY, SWIPE_DELAY);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any page scroll, the animated automatic one included, restarts the timer, so the
                // next swipe comes a full SWIPE_DELAY after the last movement. The restart also
                // clears this listener and adds a new one.
                removeAutoSwipe();
                autoSwipeViewPager();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }

    // stops the timer and handler and clears the page listeners
    final void removeAutoSwipe() {
        if (swipeTimer != null) {
            swipeTimer.cancel();
            swipeTimer.purge();
            swipeTimer = null;
        }

        if (handler != null) {
            handler.removeCallbacks(updateViewPager);
            handler = null;
        }
        // Removes every page change listener on the pager, not only the one added by
        // autoSwipeViewPager.
        viewPager.clearOnPageChangeListeners();
    }

    final void setCalculatedHeight(int calculatedImageHeight, String bannerWidth) {
        // Example: a tallest image of 100 px, a banner width of "320" and a screen 1080 px wide
        // give scale 3.375 and height 337. A result of 0 or less leaves the layout height
        // unchanged.
        int height = (int) (calculatedImageHeight * getScale(bannerWidth));
        if (height > 0) {
            if (super.getLayoutParams() != null) {
                super.getLayoutParams().height = height;
            } else {
                // Without existing layout params, the view gets LinearLayout params that fill the
                // parent's width at the computed height.
                setLayoutParams(new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
        }
    }

    /**
     * Ratio of screen width in pixels to the banner's design width. An empty or non-numeric width
     * falls back to 320.
     */
    private float getScale(String bannerWidthStr) {
        int width;
        if (TextUtils.isEmpty(bannerWidthStr)) {
            // no width given; assume 320 width
            return getContext().getResources().getDisplayMetrics().widthPixels / 320f;
        }

        try {
            width = Integer.valueOf(bannerWidthStr);
        } catch (NumberFormatException e) {
            // the data isn't valid; assume 320 width
            return getContext().getResources().getDisplayMetrics().widthPixels / 320f;
        }
        return getContext().getResources().getDisplayMetrics().widthPixels / (float) width;
    }
}
