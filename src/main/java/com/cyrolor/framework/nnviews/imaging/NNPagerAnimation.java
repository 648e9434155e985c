package com.cyrolor.framework.nnviews.imaging;

import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * Page change listeners that move the selected dot of an NNPagerIndicators row with the pager.
 * Animation 1 also grows the next dot and shrinks the current one while the pages are dragged;
 * any other value (0 included) switches the selected style when a page is selected.
 */
public class NNPagerAnimation {

    public static ViewPager.OnPageChangeListener getAnimatedOnPageChangeListener(final NNPagerIndicators indicators, final int animation) {
        return new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                List<NNCircleImageView> dots = indicators.getIndicators();
                if (animation != 1 || dots == null || position >= dots.size()) {
                    return;
                }
                int growth = indicators.getSelectedRadius() - indicators.getRadius();
                for (int i = 0; i < dots.size(); i++) {
                    int radius = indicators.getRadius();
                    if (i == position) {
                        radius = indicators.getSelectedRadius() - Math.round(growth * positionOffset);
                    } else if (i == position + 1) {
                        radius = indicators.getRadius() + Math.round(growth * positionOffset);
                    }
                    if (dots.get(i).getRadius() != radius) {
                        dots.get(i).setRadius(radius);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                indicators.setSelectedPosition(position);
            }
        };
    }
}
