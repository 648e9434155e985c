/*
 * Builds the home screen view tree from a RemoteView description and rotates its carousels
 * automatically. The HomescreenManager created in onViewCreated calls back through
 * HomescreenInterface, and displayHomeScreen hands the description to createRemoteView. That
 * method lays a full-width image into a RelativeLayout, places buttons and ViewPagers by
 * percentage coordinates, and wraps the result in a scroll view. A carousel page is built through
 * the same createRemoteView call, so carousels can nest. One Timer/Handler pair, shared by all
 * pagers, drives auto-swipe. Lifecycle methods and touch listeners stop and restart that pair.
 */
package com.cyrolor.framework.nnhomescreens.homescreen;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cyrolor.framework.nnbase.utilities.NNBitmapHandler;
import com.cyrolor.framework.nnhomescreens.R;
import com.cyrolor.framework.nnhomescreens.homescreen.model.ButtonPageControl;
import com.cyrolor.framework.nnhomescreens.homescreen.model.CarouselDots;
import com.cyrolor.framework.nnhomescreens.homescreen.model.RemoteButton;
import com.cyrolor.framework.nnhomescreens.homescreen.model.RemoteScrollableView;
import com.cyrolor.framework.nnhomescreens.homescreen.model.RemoteView;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.framework.nnsettings.settings.model.SettingsDownloadedEvent;
import com.cyrolor.framework.nnviews.imaging.NNImageView;
import com.cyrolor.framework.nnviews.layout.NNScrollView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses must implement processButtonClicked, which receives the action string of whichever
 * remote button was tapped.
 */
public abstract class HomescreenFragment extends Fragment implements HomescreenInterface {

    /**
     * Created in onViewCreated, so onResume and the event handler depend on onViewCreated having
     * run first.
     */
    protected HomescreenManager homescreenManager;

    private static final String TAG = "HOME_SCREEN_FRAGMENT";

    private RelativeLayout rootLayout;
    private ProgressBar rootProgressBar;


    /**
     * Posts swipe steps onto the thread that created it. Recreated on every autoSwipeViewPager
     * call and cleared by removeAutoSwipe.
     */
    Handler handler         = null;

    /**
     * Swipe period in milliseconds. Each carousel built overwrites it with its own interval, so
     * the last carousel built sets the period for all of them.
     */
    private int delay = 5 * 1000;

    /**
     * Advances viewPager by one page and wraps from the last page back to the first.
     */
    Runnable updateViewPager;
    /**
     * The pager that auto-swipe drives. It is only set for carousels with more than one page, and
     * the most recently built qualifying pager replaces any earlier one.
     */
    ViewPager viewPager;
    private NNScrollView scrollView;
    private Timer swipeTimer;

    /**
     * Page a carousel opens on. It is only applied when it is nonzero and lies within that
     * carousel's page count.
     */
    int startPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_homescreen, container, false);
        //GET A REFERENCE TO A ROOT LAYOUT TO ADD VIEWS TO
        rootLayout = (RelativeLayout) v.findViewById(R.id.homescreen_root);
        rootProgressBar = (ProgressBar) v.findViewById(R.id.homescreen_progress);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Creating the manager here means it exists before onResume calls downloadScreenSettings.
        super.onViewCreated(view, savedInstanceState);
        //INITIALIZE HOMESCREEN MANAGER
        homescreenManager = new HomescreenManager(this);
        //DISPLAY HOMESCREEN
        homescreenManager.displayHomescreen();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so settings events are only delivered while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //UPDATE THE SCREEN SETTINGS
        homescreenManager.downloadScreenSettings(true);
        // Restarts rotation that onPause stopped. This only happens if a multi-page carousel has
        // already been built.
        if (viewPager != null) {
            autoSwipeViewPager();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timer so no swipe is posted while the fragment is paused.
        removeAutoSwipe();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the manager is refreshed and any resulting view rebuild
     * happens on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingsDownloadedEvent(SettingsDownloadedEvent event) {
        //UPDATE THE SCREEN SETTINGS
        homescreenManager.downloadScreenSettings(true);
    }

    @Override
    public String getScreenSettingsUrl() {
        // Fills the {VERSION} placeholder in the configured settings URL with the version string
        // from SettingsManager.
        String version = SettingsManager.getInstance().getVersionNumber(2, '_');
        return SettingsManager.getInstance().getUrl("RemoteScreenSettingsUrl").replace("{VERSION}", version);
    }

    @Override
    public String getScreenDataUrl(@NonNull String screenID) {
        // Fills the {SCREENID} placeholder in the configured data URL with the given screen ID.
        return SettingsManager.getInstance().getUrl("RemoteScreenDataUrl").replace("{SCREENID}", screenID);
    }

    @Override
    public void displayHomeScreen(@NonNull RemoteView homeScreenView) {
        // Stops the old timer before the old view tree is discarded, so no swipe is posted to a
        // pager that is being removed.
        removeAutoSwipe();
        View homeScreen = createRemoteView(homeScreenView, true);
        // A null result means either the fragment is detached or the screen bitmap failed to load.
        // In that case the progress bar and current content stay as they are.
        if (homeScreen != null) {
            if (rootProgressBar != null) {
                rootProgressBar.setVisibility(View.GONE);
            }
            // Clearing first keeps only one home screen in the root layout.
            rootLayout.removeAllViews();
            rootLayout.addView(homeScreen);
            setUpScrollViewTouchListener();
        }
    }

    /**
     * Subclasses can override these three colours to restyle the carousel dots.
     */
    public int getCarouselDotStrokeColor() {
        return Color.DKGRAY;
    }

    public int getCarouselDotFillColor() {
        return Color.DKGRAY;
    }

    public int getCarouselDotSelectedFillColor() {
        return Color.BLACK;
    }

    private Bitmap getBitmapImage(@NonNull String filename, int viewWidth, int viewHeight) {
        // Images are looked up in a per-screen folder: the root directory, then the current
        // homescreen ID, then the file name.
        File image = new File(HomescreenManager.HOME_SCREEN_ROOT_DIRECTORY + homescreenManager.getCurrentHomescreenID() + File.separator, filename);
        Bitmap bmp = null;
        try {
            // Decoded to fit the requested size. A missing file is logged and gives null, which
            // makes createRemoteView return null.
            bmp = NNBitmapHandler.decodeBitmapFromFile(image, viewWidth, viewHeight);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Returns a scroll view when addToScrollView is true, otherwise the bare layout. Returns null
     * when the fragment is not added or the bitmap is null. Carousel pages call this with false so
     * that they are not wrapped in scroll views.
     */
    final View createRemoteView(@NonNull RemoteView remoteView, boolean addToScrollView) {
        ViewGroup viewGroup = null;
        // getActivity() is used for every child view, so nothing is built once the fragment is
        // detached.
        if (isAdded()) {
            //CREATE THE ROOT LAYOUT FOR THE PAGE
            RelativeLayout layout = new RelativeLayout(getActivity());
            //GET THE BITMAP FOR THE SCREEN
            Bitmap screenBitmap = getBitmapImage(remoteView.getImageID(), SettingsManager.getInstance().getScreenWidth(), SettingsManager.getInstance().getScreenHeight());
            //CHECK IF THE BITMAP WASN'T NULL
            if (screenBitmap != null) {
                //GET THE WIDTH OF THE SCREEN
                int screenWidth = SettingsManager.getInstance().getScreenWidth();
                //GET THE RATIO
                float heightRatio = (float) screenBitmap.getHeight() / (float) screenBitmap.getWidth();
                //GET THE RELEVANT HEIGHT OF THE SCREEN
                float screenHeight = screenWidth * heightRatio;
                //CREATE THE IMAGEVIEW
                NNImageView imageView = new NNImageView(getActivity());
                //SET THE BITMAP AND THE SCALE TYPE
                imageView.setImageBitmap(screenBitmap);
                // The view height is the screen width times the bitmap's height/width ratio. For
                // example, a 1000x2000 bitmap on a 1080-wide screen gives a height of 2160.
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // That scaled height is also the reference that every percentage-based Y position
                // and height on this page is measured against.
                layout.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) screenHeight));
                //CREATE THE BUTTONS
                for (RemoteButton button : remoteView.getButtons()) {
                    createRemoteButton(button, layout, screenWidth, screenHeight);
                }
                //CREATE THE SHOP PAGES
                for (RemoteScrollableView view : remoteView.getScrollableViews()) {
                    createShopPagerView(view, layout, screenWidth, screenHeight);
                }
                // Each call with true replaces the scrollView field, so only the latest top-level
                // screen gets the touch listener.
                if (addToScrollView) {
                    scrollView = new NNScrollView(getActivity());
                    scrollView.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) screenHeight));
                    setUpScrollViewTouchListener();
                    viewGroup = scrollView;
                } else {
                    viewGroup = layout;
                }
            }
        }
        return viewGroup;
    }

    private void createRemoteButton(@NonNull RemoteButton button, @NonNull RelativeLayout layout, float screenWidth, float screenHeight) {
        //CREATE THE BUTTON
        Button clickableButton = new Button(getActivity());
        //SET A PRESSED STATE BACKGROUND
        try {
            // A StateListDrawable uses the first state set that matches.
            StateListDrawable states = new StateListDrawable();
            ColorDrawable pressedButton = new ColorDrawable(getResources().getColor(R.color.image_pressed));
            ColorDrawable transparent = new ColorDrawable(Color.TRANSPARENT);
            states.addState(new int[]{android.R.attr.state_pressed}, pressedButton);
            states.addState(new int[]{android.R.attr.state_focused}, pressedButton);
            states.addState(new int[]{android.R.attr.state_selected}, pressedButton);
            // The empty state set matches any state, so it must come after the pressed, focused
            // and selected entries to act as the transparent default.
            states.addState(new int[0], transparent);
            // setBackground needs API 16, so older devices use the older setBackgroundDrawable
            // call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {        //API LEVEL 16
                clickableButton.setBackground(states);
            } else {
                clickableButton.setBackgroundDrawable(states);
            }
        } catch (OutOfMemoryError e) {
            // If allocation fails, the button keeps its default background but is still sized,
            // given its click listener and added.
            e.printStackTrace();
        }
        // Each button carries its own action string, which is passed to processButtonClicked on
        // click.
        clickableButton.setOnClickListener(new RemoteButtonClickListener(button.getAction()));
        //GET THE BUTTON X, Y, WIDTH, AND HEIGHT IN PERCENTAGES OF THE WIDTH AND HEIGHT
        float buttonX = button.getX();
        float buttonY = button.getY();
        float buttonWidth = button.getWidth();
        float buttonHeight = button.getHeight();
        //CREATE THE LAYOUT PARAMETERS
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams((int) (screenWidth * (buttonWidth / 100F)), (int) (screenHeight * (buttonHeight / 100F)));
        //SET THE POSITION OF THE BUTTON
        buttonLayoutParams.leftMargin = (int) (buttonX / 100F * screenWidth);
        // Values are percentages (0–100) of the page size. For example, x=10, y=25, w=50, h=5 on
        // 1080x2160 gives left=108, top=540, width=540, height=108.
        buttonLayoutParams.topMargin = (int) (buttonY / 100F * screenHeight);
        //ADD THE BUTTON TO THE ROOT LAYOUT
        layout.addView(clickableButton, buttonLayoutParams);
    }

    private void createShopPagerView(@NonNull RemoteScrollableView view, @NonNull RelativeLayout layout, float screenWidth, float screenHeight) {
        //CREATE THE VIEWPAGER
        final ViewPager pager = new ViewPager(getActivity());
        // The pager starts invisible and is shown once its first page is set. The post branch
        // below relies on this so that page 0 is never visible first.
        pager.setVisibility(View.INVISIBLE);
        //GET THE PAGE X, Y, WIDTH, AND HEIGHT IN PERCENTAGES OF THE WIDTH AND HEIGHT
        float pageX = view.getX();
        float pageY = view.getY();
        float pageWidth = view.getWidth();
        float pageHeight = view.getHeight();
        //SET THE ADAPTER FOR THE PAGER
        pager.setAdapter(new RemotePagerAdapter(view.getViews()));
        //CREATE THE LAYOUT PARAMETERS
        RelativeLayout.LayoutParams pageLayoutParams = new RelativeLayout.LayoutParams((int) (screenWidth * (pageWidth / 100F)), (int) (screenHeight * (pageHeight / 100F)));
        //SET THE POSITION OF THE PAGER
        pageLayoutParams.leftMargin = (int) (pageX / 100F * screenWidth);
        pageLayoutParams.topMargin = (int) (pageY / 100F * screenHeight);
        //ADD THE PAGER TO THE ROOT LAYOUT
        layout.addView(pager, pageLayoutParams);
        //CHECK IF THE PAGE NEEDS PAGE CONTROLS
        if (view.getPageControl() != null && view.getPageControl().isVisible()) {
            // Called only when the control exists and is visible. setUpPageControl checks these
            // conditions again itself.
            setUpPageControl(view, pager, layout, screenWidth, screenHeight);
        }
        //SET THE CURRENT VIEWPAGER ITEM TO BE THE INITIAL POSITION
        if (startPosition != 0 && startPosition + 1 <= view.getViews().size()) {
            // Setting the item is deferred with post until the pager has been attached.
            pager.post(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(startPosition, false);
                    pager.setVisibility(View.VISIBLE);
                }
            });
        } else {
            pager.setVisibility(View.VISIBLE);
        }
        //SET THE INTERVAL INFORMATION FOR THE CURRENT SHOP PAGE
        delay = view.getInterval() * 1000;
        // A single-page carousel never becomes the swipe target, although its interval has already
        // overwritten delay.
        if (view.getViews().size() > 1) {
            viewPager = pager;
        }
        // Restarts the shared timer for the current target. Nested pagers built lazily by the
        // adapter also pass through here, so they can take over the target later.
        autoSwipeViewPager();
        setUpViewPagerTouchListener();
    }

    private void setUpPageControl(@Nullable RemoteScrollableView view, @NonNull ViewPager pager, @NonNull RelativeLayout layout, float screenWidth, float screenHeight) {
        if (view != null) {
            ButtonPageControl pageControl = view.getPageControl();
            if (pageControl != null && pageControl.isVisible()) {
                float controlX = pageControl.getX();
                float controlY = pageControl.getY();
                float controlWidth = pageControl.getWidth();
                float controlHeight = pageControl.getHeight();
                int controlAbsoluteHeight = (int) (screenHeight * (controlHeight / 100F));
                // The control is centred vertically on its Y value. For example, on a height of
                // 2160, y=50 and h=4 give a height of 86 and a top of 1080−43=1037.
                int controlAbsoluteTopMargin = (int) (controlY / 100F * screenHeight) - (controlAbsoluteHeight/2);
                //CREATE LAYOUT PARAMETERS FOR THE SUBVIEW
                RelativeLayout.LayoutParams pageControlLayoutParams = new RelativeLayout.LayoutParams((int) (screenWidth * (controlWidth / 100F)), controlAbsoluteHeight);
                //SET THE POSITION OF THE PAGE CONTROL, CENTRED VERTICALLY ON ITS Y
                pageControlLayoutParams.leftMargin = (int) (controlX / 100F * screenWidth);
                pageControlLayoutParams.topMargin = controlAbsoluteTopMargin;
                //CREATE THE CAROUSEL DOTS AND ADD IT TO THE LAYOUT
                CarouselDots dots = new CarouselDots(getActivity(), pager);
                dots.setFillColor(getCarouselDotFillColor());
                dots.setStrokeColor(getCarouselDotStrokeColor());
                dots.setSelectedFillColor(getCarouselDotSelectedFillColor());
                layout.addView(dots, pageControlLayoutParams);
            }
        }
    }

    private void setUpViewPagerTouchListener() {
        if (viewPager != null) {
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Pressing or dragging stops rotation. Lifting or cancelling restarts it, with
                    // the first tick 5 seconds later.
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                        removeAutoSwipe();
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        autoSwipeViewPager();
                    }
                    // Returning false lets the pager still receive and handle the touch.
                    return false;
                }
            });
        }
    }

    private void setUpScrollViewTouchListener() {
        if (scrollView != null) {
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                        removeAutoSwipe();
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        autoSwipeViewPager();
                    }
                    // Returning false keeps normal scrolling working while the listener controls
                    // auto-swipe.
                    return false;
                }
            });
        }
    }

    final void autoSwipeViewPager() {
        // Cancelling first ensures that only one timer runs at a time, even when this is called
        // repeatedly.
        removeAutoSwipe();
        if (viewPager != null) {
            // A pager without an adapter counts as zero pages and gets no timer.
            final int pageCount = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            // A zero or negative interval turns auto-swipe off. This also keeps Timer.schedule
            // from being given a non-positive period.
            if (pageCount > 0 && delay > 0) {
                // Created on the calling thread. The callers here run on the UI thread, so the
                // posted swipes run there too.
                handler = new Handler();
                updateViewPager = new Runnable() {
                    public void run() {
                        int currentPos = viewPager.getCurrentItem();
                        // With 4 pages, position 3 wraps to 0, and any other position moves
                        // forward by one.
                        if (currentPos == pageCount - 1) {
                            viewPager.setCurrentItem(0, true);
                        } else {
                            currentPos++;
                            viewPager.setCurrentItem(currentPos, true);
                        }
                    }
                };

                swipeTimer = new Timer();
                // The first tick comes after a fixed 5 seconds, and later ticks come every delay
                // milliseconds. The task runs on the Timer's own thread, so it only posts to the
                // handler.
                swipeTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The fields are copied to locals so that a concurrent removeAutoSwipe
                        // setting them to null cannot cause a null post.
                        Handler tickHandler = handler;
                        Runnable tickRunnable = updateViewPager;
                        if (isAdded() && tickHandler != null && tickRunnable != null) {
                            tickHandler.post(tickRunnable);
                        }
                    }
                }, 5 * 1000, delay);
            }
        }
    }

    final void removeAutoSwipe() {
        if (swipeTimer != null) {
            // cancel stops future ticks and purge drops cancelled tasks from the queue.
            swipeTimer.cancel();
            swipeTimer.purge();
            swipeTimer = null;
        }
        if (handler != null) {
            // Removes any swipe already posted but not yet run.
            handler.removeCallbacks(updateViewPager);
            handler = null;
        }
    }

    /**
     * Receives the action string of the tapped remote button.
     */
    public abstract void processButtonClicked(String action);

    /**
     * Keeps the action captured when the button was built, so every button reports its own action.
     */
    class RemoteButtonClickListener implements View.OnClickListener {

        private String listenerAction;

        public RemoteButtonClickListener(String action) {
            listenerAction = action;
        }

        @Override
        public void onClick(View v) {
            processButtonClicked(listenerAction);
        }
    }

    /**
     * Builds carousel pages on demand from RemoteView descriptions, using the same builder as the
     * main screen.
     */
    class RemotePagerAdapter extends PagerAdapter {

        List<RemoteView> pages;

        /**
         * The raw List is assumed to contain RemoteView elements. get() would fail if it did not.
         */
        public RemotePagerAdapter(List remotePages) {
            super();
            pages = remotePages;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Can return null if the fragment is detached or the image is missing. The null is
            // then returned as the page key.
            View page = createRemoteView(pages.get(position), false);
            if (page != null) {
                try {
                    // The page is inserted at index 0 of the container. An index exception is
                    // swallowed, so the page object is still returned.
                    container.addView(page, 0);
                } catch (IndexOutOfBoundsException e) {
                    //IGNORED, THE PAGE IS STILL RETURNED
                }
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object page) {
            // The page object is the View itself, so the cast holds for every non-null page built
            // above.
            container.removeView((View) page);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object page) {
            // Page keys are the views themselves, so identity comparison is enough.
            return view == page;
        }
    }
}
