package com.cyrolor.framework.nnhomescreens.banners;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrolor.framework.nnhomescreens.R;
import com.cyrolor.framework.nnhomescreens.banners.model.Banner;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This is an extensible Fragment to use for viewing banners on home screens.
 * If you want to add animations or custom behavior, just extend this class
 * and override the required methods.
 */
public class NNBannerFragment extends Fragment {

    public static final String BANNER_IMAGES_KEY = "BANNER_IMAGES";
    public static final String BANNER_PROGRESS_LISTENER_KEY = "BANNER_PROGRESS_LISTENER";
    /**
     * Fallback swipe period in milliseconds, used when the "BannerSwipeDelay" setting is -1.
     */
    static final int DEFAULT_SWIPE_DELAY = 5 * 1000; // 5 seconds

    protected ViewPager viewPager;
    private Timer swipeTimer;
    private int SWIPE_DELAY = 0;


    /**
     * Create a new Banner Fragment with this method.
     * This adds all the needed bundles to set this up properly.
     * @param bannerID the ID of a banner known to NNBannerManager
     * @return A fully setup NNBannerFragment, or null if no banner matches the ID
     */
    public static NNBannerFragment instance(String bannerID) {
        Banner banner = NNBannerManager.getInstance().getBanner(bannerID);
        if (banner == null) {
            return null;
        }

        NNBannerFragment fragment = new NNBannerFragment();
        Bundle args = new Bundle();
        // The cast only succeeds if getImages() returns an ArrayList at runtime; any other List
        // type throws ClassCastException here.
        args.putSerializable(BANNER_IMAGES_KEY, (ArrayList<Banner.Image>)banner.getImages());
        fragment.setArguments(args);
        return fragment;
    }

    private List<Banner.Image> images;

    protected NNBannerViewPagerAdapter.BannerProgressListener bannerProgressListener;

    public NNBannerFragment() {
        // Required empty public constructor
    }


    /**
     * Checks and sets up the images, bannerProgressListener and swipe delay.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so the fragment has to be created through instance() or
        // given arguments. If the key is absent, images stays null, and setAdapter and onResume
        // skip their work.
        images = (ArrayList<Banner.Image>)getArguments().getSerializable(BANNER_IMAGES_KEY);
        // An argument listener only replaces one already set through setBannerProgressListener
        // when it is present. Either way, it must be in place before onViewCreated, because the
        // adapter takes the listener only when it is built.
        if (getArguments().getSerializable(BANNER_PROGRESS_LISTENER_KEY) != null) {
            bannerProgressListener = (NNBannerViewPagerAdapter.BannerProgressListener) getArguments().getSerializable(BANNER_PROGRESS_LISTENER_KEY);
        }
        // -1 means the setting is unset, which gives 5000 ms. Any other value is passed to
        // Timer.schedule as the period in milliseconds, and Timer.schedule rejects values of zero
        // or less.
        SWIPE_DELAY = (SettingsManager.getInstance().getInteger("BannerSwipeDelay") == -1) ? DEFAULT_SWIPE_DELAY : SettingsManager.getInstance().getInteger("BannerSwipeDelay");
    }


    /**
     * Override this if you want to use your own fragment setup.
     * <i>You are free to also make it return null to prevent display, but require the method to be overridden to make it happen.</i>
     * To modify the ViewPagerAdapter or change any behavior, then just override {@link #setAdapter()} too.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_viewpagerbanner, container, false);
        viewPager = (ViewPager) v.findViewById(R.id.banner_viewpager);
        // Keeps up to five pages on each side of the current page alive, so paging back does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(5);
        return v;
    }


    /**
     * Handle your setup as normal.
     * We will also do our default setup and call {@link #setAdapter()}, so make sure to do yours afterwards.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setAdapter();
    }

    /**
     * Can set the adapter as you normal, or override this to not set one, or to set your own.
     */
    protected void setAdapter() {
        // With no images, no adapter is set and the pager shows nothing.
        if (viewPager != null && images != null && images.size() > 0) {
            viewPager.setAdapter(new NNBannerViewPagerAdapter(getActivity(), images, bannerProgressListener));
        }
    }

    /**
     * Call this if you want to setup a bannerProgressListener.
     */
    public void setBannerProgressListener(NNBannerViewPagerAdapter.BannerProgressListener bannerProgressListener) {
        this.bannerProgressListener = bannerProgressListener;
    }


    /**
     * If there is more than one banner image, then start the auto swipe.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A single image has nowhere to swipe to, so the timer only starts for two or more.
        if (images != null && images.size() > 1) {
            autoSwipeViewPager();
        }
    }


    /**
     * Removes the auto swipe.
     */
    @Override
    public void onPause() {
        super.onPause();
        removeAutoSwipe();
    }


    /**
     * Removes the auto swipe.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        removeAutoSwipe();
    }


    Runnable updateViewPager;
    Handler handler = null;


    /**
     * Adds the autoSwipe timer.
     */
    private void autoSwipeViewPager() {
        removeAutoSwipe(); // make sure to remove so we don't create timers that run forever
        final int size = images.size();
        // The Handler is bound to the thread running onResume, which is the main thread. The Timer
        // fires on its own background thread, so page changes are posted here rather than made
        // from the timer.
        handler = new Handler();
        updateViewPager = new Runnable() {
            @Override
            public void run() {
                int position = viewPager.getCurrentItem();
                // Wraps to the first page after the last one. For example, with size 3 the pages
                // go 0, 1, 2, 0.
                if (position == size - 1) {
                    viewPager.setCurrentItem(0, true);
                }
                else {
                    viewPager.setCurrentItem(position + 1, true);
                }
            }
        };

        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer thread can still fire after the fragment is paused or detached. These
                // checks stop it from posting in that case.
                Handler tickHandler = handler;
                Runnable tickRunnable = updateViewPager;
                if (isAdded() && tickHandler != null && tickRunnable != null) {
                    tickHandler.post(tickRunnable);
                }
            }
        }, SWIPE_DELAY, SWIPE_DELAY);
    }

    /**
     * Removes the autoSwipe timer.
     */
    private void removeAutoSwipe() {
        if (swipeTimer != null) {
            swipeTimer.cancel();
            swipeTimer.purge();
            swipeTimer = null;
        }
        if (handler != null) {
            // Drops any swipe already posted that has not run yet.
            handler.removeCallbacks(updateViewPager);
            handler = null;
        }
    }

}
