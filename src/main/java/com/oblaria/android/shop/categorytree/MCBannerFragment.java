/*
 * Shows a category's banner images in a view pager, with page indicators when there is more than
 * one image and a progress bar the owner can hide. The static instance method builds the fragment
 * from NNBannerManager's banner for a category id and stores the images and the indicator flag in
 * the arguments. onCreateView restores the flag and wires the pager and progress bar. The
 * setAdapter override makes the view visible before the base adapter is set and then attaches the
 * indicators to the pager.
 */
package com.oblaria.android.shop.categorytree;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.oblaria.android.R;
import com.cyrolor.framework.nnhomescreens.banners.NNBannerFragment;
import com.cyrolor.framework.nnhomescreens.banners.NNBannerManager;
import com.cyrolor.framework.nnhomescreens.banners.model.Banner;
import com.cyrolor.framework.nnviews.imaging.NNPagerIndicators;

import java.util.ArrayList;

public class MCBannerFragment extends NNBannerFragment {

    private NNPagerIndicators indicator;
    private boolean showIndicator;
    private ProgressBar progressBar;

    /**
     * Returns null when the manager has no banner for the id. One image gives showIndicator false,
     * and three images give true.
     */
    public static MCBannerFragment instance(String categoryId) {
        MCBannerFragment fragment = null;
        Banner banner = NNBannerManager.getInstance().getBanner(categoryId);
        if (banner != null) {
            fragment = new MCBannerFragment();

            Bundle args = new Bundle();
            // Kept in the arguments as well, so a fragment recreated by the system restores it.
            fragment.showIndicator = banner.getImages() != null && banner.getImages().size() > 1;
            args.putBoolean("SHOW_INDICATOR", fragment.showIndicator);
            // The images are copied into a new ArrayList so they can be stored as a Serializable
            // argument.
            args.putSerializable("BANNER_IMAGES", new ArrayList<>(banner
                    .getImages()));
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // When the key is absent, the field's current value is kept as the default.
            showIndicator = getArguments().getBoolean("SHOW_INDICATOR", showIndicator);
        }
        View v = inflater.inflate(R.layout.mc_banner_fragment, container, false);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar_view);
        viewPager = (ViewPager) v.findViewById(R.id.banner_view_pager);
        // Keeps up to three pages on each side of the current page alive, so nearby images are not
        // rebuilt on each swipe.
        viewPager.setOffscreenPageLimit(3);
        // Passes the inherited bannerProgressListener back through setBannerProgressListener once
        // the pager exists.
        setBannerProgressListener(bannerProgressListener);
        return v;
    }

    /**
     * The indicators follow the given visibility only when showIndicator is true; otherwise they
     * stay GONE.
     */
    protected void setVisibility(int visibility) {
        if (getView() != null) {
            getView().setVisibility(visibility);
            viewPager.setVisibility(visibility);
            if (indicator != null) {
                indicator
                        .setVisibility(showIndicator ? visibility : View.GONE);
            }
        }
    }

    public void setProgressBarVisibility(boolean visible) {
        // The null check covers calls made before onCreateView has found the progress bar.
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void setAdapter() {
        setVisibility(View.VISIBLE);
        super.setAdapter();
        // Indicators are attached only when the pager has an adapter and the layout actually
        // contains a banner_indicators view.
        if ( viewPager.getAdapter() != null && getView() != null && getView().findViewById(R.id.banner_indicators) != null) {
            indicator = ((NNPagerIndicators) getView().findViewById(
                    R.id.banner_indicators));
            indicator.setViewPager(viewPager);
        }
    }
}
