/*
 * Supplies one clickable image page per banner Image to a ViewPager. Each page is inflated once
 * per position and kept in a cache indexed by position, so a later instantiateItem call re-adds
 * the same view that destroyItem only detached. Clicks go to the supplied ProcessActionInterface
 * or, without one, straight to NNActionManager.
 */
package com.cyrolor.framework.nnhomescreens.modularhomescreens.views.banner;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnhomescreens.R;
import com.cyrolor.framework.nnhomescreens.banners.model.Banner.Image;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.ProcessActionInterface;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.framework.nnviews.imaging.NNImageView;
import com.cyrolor.framework.nnviews.imaging.NNImageView.NNImageDownloadCallback;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPagerAdapter extends PagerAdapter {

    Context context;
    private List<Image> images;
    private LayoutInflater layoutInflater;
    private List<View> views;
    ProcessActionInterface actionInterface;

    /**
     * Without an action interface, clicks are sent to NNActionManager with this context cast to
     * Activity, so the context must be an Activity.
     */
    public BannerViewPagerAdapter(Context context, List<Image> images) {
        this.context = context;
        this.images = images;
        layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        views = new ArrayList<>();
    }

    public BannerViewPagerAdapter(Context context, List<Image> images, ProcessActionInterface actionInterface) {
        this.context = context;
        this.images = images;
        layoutInflater = LayoutInflater.from(context);
        this.actionInterface = actionInterface;
        views = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object item) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == item;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View rv = null;
        // views can be shorter than the page count, or hold null at this position, until the page
        // is first created.
        if(position < views.size()) {
            rv = views.get(position);
        }
        if(rv == null) {
            final Image item = getItem(position);
            // Reads the BannerModuleImageUrl setting, with BannerImageUrl passed as its default,
            // and puts the image's img value in place of {ID}.
            String img = SettingsManager.getInstance().getUrl("BannerModuleImageUrl", SettingsManager.getInstance().getUrl("BannerImageUrl")).replace("{ID}", item.getImg());
            View itemView = layoutInflater.inflate(R.layout.hm_banner_image, container, false);
            final NNImageView imageView = (NNImageView) itemView.findViewById(R.id.banner_imageview);
            NNImageView.init(imageView).load(img).setCallback(new NNImageDownloadCallback() {
                @Override
                public void onImageDownloaded() {

                }

                @Override
                public void onImageDownloadFailed() {
                    // If the templated URL fails, the image's own imageUrl is tried once when it
                    // is non-empty.
                    if(!TextUtils.isEmpty(item.getImageUrl())) {
                        NNImageView.init(imageView).load(item.getImageUrl()).fetch();
                    }
                }
            }).fetch();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(actionInterface != null) {
                        actionInterface.processAction(item.getAction());
                    } else {
                        NNActionManager.INSTANCE.processAction(item.getAction(), (Activity)context);
                    }
                }
            });
            // Pads the cache with nulls so set() can reach this position. For position 2 in an
            // empty list, three nulls are added and index 2 is then replaced.
            while(views.size() <= position) {
                views.add(null);
            }
            views.set(position, itemView);
            rv = itemView;
        }
        container.addView(rv);
        return rv;
    }

    public Image getItem(int position) {
        return images.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // Only detaches the view; it stays in views and the next instantiateItem for this position
        // reuses it.
        container.removeView((View) view);
    }
}
