/*
 * Shows a set of feature pages as a horizontally swiped carousel, paired with a semicircular wheel
 * that holds one button per feature and rotates as the carousel scrolls. onCreate starts a cached
 * network request for the page list. Either callback falls back to a JSON file bundled in assets,
 * then init builds the pages, highlight and buttons; if no pages are found, an error dialog closes
 * the screen. The carousel holds numFeatures + 2 pages, with a copy of the last feature in front
 * and a copy of the first at the end, and the scroll listener jumps across these copies to wrap
 * around. The scroll offset is the shared state: it is turned into an angle that places each
 * button on the arc, and drags on the wheel are turned back into carousel scrolling.
 */
package com.oblaria.android.features.wheel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.features.homescreen.PageImageLoadListener;
import com.oblaria.android.features.homescreen.model.FeatureHomePageData;
import com.oblaria.android.features.homescreen.model.FeatureHomePageDataResult;
import com.oblaria.android.utils.CrashlyticsTrail;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnbase.utilities.NNBitmapHandler;
import com.cyrolor.framework.nnhomescreens.homescreen.model.CarouselDots;
import com.cyrolor.framework.nnnetwork.network.NNJsonParser;
import com.cyrolor.framework.nnnetwork.network.request.NNCachedRequest;
import com.cyrolor.framework.nnnetwork.network.volley.ImageCacheManager;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Acts as both the success and the error listener of its own feature-list request.
 */
public class FeaturesWheelActivity extends MCActivity implements Response.ErrorListener, Response.Listener<FeatureHomePageDataResult> {

    /**
     * Read once when the class is initialised and passed as the cache lifetime of the feature-list
     * request.
     */
    private static final long FEATURED_DATA_CACHE_TIME = SettingsManager.getInstance().getInteger("featuresDataCacheTime");
    /**
     * Parallel to mFeatureDataArray: buttons[i] carries the action of feature i in its tag.
     */
    Button[] buttons;
    FeaturesScrollView scrollView;
    private LinearLayout innerScrollView;
    private ImageView wheelImage;
    ImageView highlightImage;
    GestureDetector wheelGestureDetector;
    int numFeatures;
    private RelativeLayout rootView;
    int screenWidth;
    /**
     * Radius of the wheel and x of its centre; computed with integer division, so a width of 1081
     * gives 540.0.
     */
    private float halfScreenWidth;
    private SettingsManager settings;
    GestureDetector hScrollGestureDetector;
    private NNJsonParser jsonParser;
    ArrayList<FeatureHomePageData> mFeatureDataArray = new ArrayList<FeatureHomePageData>();
    /**
     * Index of the carousel page being shown: 1 to numFeatures are real features, while 0 and
     * numFeatures + 1 are the wrap-around copies.
     */
    int mActiveFeature;
    /**
     * Edge length in pixels of each wheel button, set in init once numFeatures is known.
     */
    int buttonSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.features_wheel_full);
        CrashlyticsTrail.dropBreadCrumb("Features", "Viewed wheel");
        rootView = (RelativeLayout) findViewById(R.id.featuresWheel);
        scrollView = (FeaturesScrollView) findViewById(R.id.scrollView);
        innerScrollView = (LinearLayout) findViewById(R.id.scrollViewInner);
        wheelImage = (ImageView) findViewById(R.id.wheelImage);
        settings = SettingsManager.getInstance();
        screenWidth = settings.getScreenWidth();
        halfScreenWidth = screenWidth / 2;
        jsonParser = new NNJsonParser();

        // Only starts the request; the pages and buttons are built later in onResponse or
        // onErrorResponse.
        getFeatures();

        scrollView.setOnTouchListener(new FeatureScrollTouchListener());
        scrollView.setScrollListener(new FeaturesScrollView.FeaturesScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Pages start at x = 0, so offset is the start of the first real page and max is
                // the start of the trailing copy of the first feature.
                int offset = screenWidth;
                int max = screenWidth * (numFeatures + 1);

                // Wraps when the view's centre crosses into a copy page. With screenWidth 1000 and
                // three features, l = 400 is mostly on page 0 (the copy of feature 3), so it jumps
                // by 3000 to 3400, the same image on real page 3. Any l above 3500 jumps back by
                // 3000 the same way.
                if (l + screenWidth / 2 < offset) {
                    mActiveFeature = numFeatures;
                    scrollView.scrollBy(screenWidth * numFeatures, 0);
                } else if (l + screenWidth / 2 > max) {
                    mActiveFeature = 1;
                    scrollView.scrollBy(-(screenWidth * numFeatures), 0);
                } else {
                    // Runs only when no jump was made; the jump itself causes another scroll
                    // change, which repositions the buttons.
                    scrollButtons(l);
                }

                // The highlight shows only while the carousel rests exactly on a page boundary, so
                // it is hidden during drags and animations.
                if (l % screenWidth == 0) {
                    highlightImage.setVisibility(View.VISIBLE);
                } else {
                    highlightImage.setVisibility(View.GONE);
                }
            }
        });
        // Two detectors: one for flings and taps on the carousel, one for drags and taps on the
        // wheel image; each touch listener feeds its own.
        hScrollGestureDetector = new GestureDetector(this, new FeatureScrollGestureListener());
        wheelGestureDetector = new GestureDetector(this, new WheelGestureListener());
    }

    public void onResponse(FeatureHomePageDataResult response) {
        // The response may arrive after the user has left, in which case no views are built.
        if(!isFinishing()) {
            // An empty page list from the server is treated like a failed request and falls back
            // to the bundled defaults.
            if (!CollectionsUtils.isEmpty(response.getPages())) {
                mFeatureDataArray = response.getPages();
            } else {
                FeatureHomePageDataResult result = getDefaultPageData();
                if (!CollectionsUtils.isEmpty(result.getPages())) {
                    mFeatureDataArray = result.getPages();
                } else {
                    showErrorDownloadingFeatures();
                    dismissProgressDialog();
                    return;
                }
            }
            init();
        }
    }

    /**
     * Order matters: displayFeatures sets numFeatures, buttonSize depends on it, setupHighlight
     * uses buttonSize, and setupButtons comes last because it places the buttons with
     * scrollButtons.
     */
    private void init() {
        displayWheel();
        displayFeatures();
        // Integer division happens first: screenWidth 1080 with four features gives 270 * 1.5 =
        // 405.
        buttonSize = (int) (screenWidth / numFeatures * 1.5);
        setupHighlight();
        setupButtons();
        dismissProgressDialog();
    }

    /**
     * Any network failure uses the bundled defaults; if they are empty too, the error dialog
     * finishes the activity.
     */
    public void onErrorResponse(VolleyError error) {
        if(!isFinishing()) {
            FeatureHomePageDataResult result = getDefaultPageData();
            if (!CollectionsUtils.isEmpty(result.getPages())) {
                mFeatureDataArray = result.getPages();
            } else {
                showErrorDownloadingFeatures();
                dismissProgressDialog();
                return;
            }
            init();
        }
    }

    /**
     * The progress indicator shown here is dismissed on every path through onResponse and
     * onErrorResponse.
     */
    private void getFeatures() {
        showProgress();
        String url = SettingsManager.getInstance().getUrl("FeaturesHomeDataUrl");
        NNCachedRequest.init(FeatureHomePageDataResult.class).url(url).listener(this).errorListener(this).cache(FEATURED_DATA_CACHE_TIME).go();
    }

    /**
     * Both OK and cancelling the dialog close the activity, since there is nothing to show.
     */
    private void showErrorDownloadingFeatures() {
        String message = SettingsManager.getInstance().getString("FeaturesHomeDataError");
        new AlertDialog.Builder(this)
                .setTitle("Error Downloading Features")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();

    }

    /**
     * Starts from an empty result so that a parse failure returns it rather than null; the
     * activity is also finished in that case.
     */
    private FeatureHomePageDataResult getDefaultPageData() {
        FeatureHomePageDataResult result = new FeatureHomePageDataResult();

        try {
            result = jsonParser.parseJson(getAssets().open("json/features_home.json"), FeatureHomePageDataResult.class);
        } catch (Exception e) {
            Log.e("FeaturesWheel", "There has been a problem getting homescreen buttons from assets. Cannot get them", e);
            finish();
        }

        return result;
    }

    private void displayWheel() {
        // Half the screen width is the height of a semicircle whose diameter spans the screen,
        // which matches the wheel radius halfScreenWidth.
        wheelImage.getLayoutParams().height = settings.getScreenWidth() / 2;
        wheelImage.setOnTouchListener(new WheelTouchListener());
    }

    private void displayFeatures() {
        // If the asset folder cannot be listed, the array stays empty and every page image is
        // fetched from the network.
        String[] imageNames = new String[0];

        try {
            imageNames = getAssets().list("featuresImages");
        } catch (IOException e) {
            //Leave it be
        }

        numFeatures = mFeatureDataArray.size();
        // Two extra pages hold the wrap-around copies.
        LinearLayout[] layouts = new LinearLayout[numFeatures + 2];

        // One extra page at each end mirrors the opposite end so the carousel can wrap around
        for (int i = 0; i < numFeatures + 2; i++) {
            FeatureHomePageData featureHomeData = new FeatureHomePageData();
            if (i == 0) {
                featureHomeData = mFeatureDataArray.get(numFeatures - 1);
            } else if (i == numFeatures + 1) {
                featureHomeData = mFeatureDataArray.get(0);
            } else {
                featureHomeData = mFeatureDataArray.get(i - 1);
            }
            LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.features_home_slide, null);

            TextView title = (TextView) layout.findViewById(R.id.featuredHeadline);
            TextView description = (TextView) layout.findViewById(R.id.featuredText);
            TextView count = (TextView) layout.findViewById(R.id.featuredCount);
            ImageView image = (ImageView) layout.findViewById(R.id.featuredImage);
            ProgressBar imageProgress = (ProgressBar) layout.findViewById(R.id.featuredImageProgress);

            title.setText(featureHomeData.getTitle());

            if(description != null) {
                description.setText(featureHomeData.getDescription());
            }
            // Maps the page index to a 1-based feature number: with three features, page 0 shows
            // "(3 of 3)", page 1 shows "(1 of 3)" and page 4 shows "(1 of 3)".
            count.setText("(" + ((i + numFeatures - 1) % numFeatures + 1) + " of " + numFeatures + ")");

            SettingsManager settings = SettingsManager.getInstance();

            String imageId = featureHomeData.getPageImageId();

            // A bundled image whose name before the first dot equals the page image id is decoded
            // at screenWidth by screenWidth / 2 and used instead of a download.
            boolean attemptedFromAssets = false;
            try {
                for (String imageName : imageNames) {
                    String[] split = imageName.split("\\.");
                    String name = split[0];
                    String extension = split[1];
                    if (name.equals(imageId)) {
                        attemptedFromAssets = true;
                        image.setImageBitmap(NNBitmapHandler.decodeBitmapFromAssets("featuresImages/" + imageId + "." + extension, screenWidth, screenWidth / 2, this));
                        imageProgress.setVisibility(View.GONE);
                    }
                }
            } catch (IOException e) {
                // A failed decode falls through to the network download below.
                attemptedFromAssets = false;
            }

            if(!attemptedFromAssets) {

                // The image id is substituted into a URL template taken from settings.
                String url = settings.getUrl("FeaturesHomeImageUrl").replace("{IMAGEID}", imageId);

                ImageLoader.ImageContainer imageContainer = ImageCacheManager.getInstance().getImageLoader().get(
                        url,
                        new PageImageLoadListener(image, imageProgress, imageId, screenWidth, screenWidth / 2),
                        screenWidth,
                        screenWidth / 2);

                // The container already holds a bitmap when the image was cached; otherwise the
                // listener fills in the image and hides the progress bar when it arrives.
                Bitmap responseBitmap = imageContainer.getBitmap();

                if (responseBitmap != null) {
                    imageProgress.setVisibility(View.GONE);
                    image.setImageBitmap(responseBitmap);
                }
            }

            layouts[i] = layout;
        }

        // Each page gets the scroll view's own size, so one page fills the visible area and page k
        // starts at k times its width.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(scrollView.getWidth(), scrollView.getHeight());

        for (int i = 0; i < numFeatures + 2; i++) {
            innerScrollView.addView(layouts[i], params);
        }

        // Posted so the scroll runs after the new pages are laid out; it lands on page 1, the
        // first real feature, rather than its copy on page 0.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(screenWidth, 0);
                mActiveFeature = 1;
            }
        });
    }

    /**
     * Buttons are added to rootView and moved along the arc with translations. They are not
     * clickable themselves; taps are hit-tested in WheelGestureListener.
     */
    private void setupButtons() {
        buttons = new Button[numFeatures];
        Button button;
        for (int i = 0; i < numFeatures; i++) {
            button = new Button(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(buttonSize, buttonSize);
            String buttonImage = mFeatureDataArray.get(i).getButtonImage();
            // A value of the form R.drawable.name is resolved by reflection on the generated R
            // class; getInt ignores its argument for a static field. If the name is not found, the
            // button keeps its default background.
            if(buttonImage.contains("R.drawable.")) {
                try {
                    Field field=R.drawable.class.getField(buttonImage.substring("R.drawable.".length()));
                    button.setBackgroundResource(field.getInt(field));
                } catch (Exception e) {

                }
            } else if(buttonImage.length() > 0) {
                ImageLoader.ImageContainer imageContainer = ImageCacheManager.getInstance().getImageLoader().get(
                        buttonImage,
                        new ButtonImageLoadListener(button),
                        buttonSize,
                        buttonSize);

                Bitmap responseBitmap = imageContainer.getBitmap();

                if (responseBitmap != null) {
                    Drawable drawable = new BitmapDrawable(getResources(), responseBitmap);
                    button.setBackground(drawable);
                }
            }

            // The tag holds the action string that a tap on this button passes to the action
            // manager.
            button.setTag(mFeatureDataArray.get(i).getAction());
            button.setClickable(false);
            rootView.addView(button, params);
            buttons[i] = button;
        }
        // Places every button for a scroll offset of zero; later scroll changes move them to
        // follow the carousel.
        scrollButtons(0);
    }

    /**
     * Draws a ring around the slot at the top of the arc, where the active feature's button comes
     * to rest.
     */
    private void setupHighlight() {
        int layoutHeight = rootView.getHeight();
        int dotPadding = CarouselDots.convertDIPToPixels(14);
        int highlightSize = buttonSize + dotPadding;
        highlightImage = new ImageView(this);
        highlightImage.setImageResource(R.drawable.feature_highlight);
        // A distance of half a pixel converts to almost exactly PI / 2, the top of the arc, so the
        // point is about (halfScreenWidth, layoutHeight - halfScreenWidth).
        float offsetValue = convertHorizontalDistanceToRadians(0.5f);
        Point point = convertRadianPositionToPoint(offsetValue, layoutHeight);
        // The highlight is dotPadding larger than a button and is offset so it extends about
        // dotPadding / 2 past the resting button on each side. Its y is the button's point.y +
        // buttonSize / 2, shifted up by dotPadding / 2.
        highlightImage.setX(point.x - (highlightSize / 2));
        highlightImage.setY(point.y + (highlightSize / 2) - dotPadding);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(highlightSize, highlightSize);
        rootView.addView(highlightImage, params);
    }

    /**
     * Rotates the wheel to match a carousel scroll offset in pixels; called from the scroll
     * listener and once by setupButtons.
     */
    final void scrollButtons(int offset) {
        int layoutHeight = rootView.getHeight();
        float offsetValue = convertHorizontalDistanceToRadians(offset);

        int imageWidth, imageHeight;
        for (int i = 0; i < numFeatures; i++) {
            Button button = buttons[i];
            float segmentSize = (float) getSegmentSize();
            // Button i sits i + 1 segments along the arc, plus the rotation. With four features on
            // page 2, offsetValue is PI / 2 - 2 * PI / 4 = 0, so button 1 lands at PI / 2, the
            // top; on page k, button k - 1 rests under the highlight. Java's % keeps the
            // dividend's sign, so the wrap below adds PI before the second %, which turns -PI / 4
            // into 3 * PI / 4.
            float lastPosition = segmentSize + i * segmentSize + offsetValue;
            // Wrap the angle into the range [0, PI)
            float angle = (float) ((lastPosition % Math.PI + Math.PI) % Math.PI);
            // Angle 0 is the left end of the arc and PI is the right end.
            Point point = convertRadianPositionToPoint(angle, layoutHeight);
            imageWidth = buttonSize / 2;
            imageHeight = buttonSize / 2;
            button.setTranslationX(point.x - imageWidth);
            // Buttons are centred horizontally on the arc point, but their top edge sits half a
            // button below it.
            button.setTranslationY(point.y + imageHeight);
        }
    }

    /**
     * One segment is the arc angle between neighbouring buttons.
     */
    private double getSegmentSize() {
        return Math.PI / numFeatures;
    }

    /**
     * Works out to PI / 2 - PI * (distance / screenWidth) / numFeatures, because the whole and
     * fractional parts are added back together. Each page of scrolling turns the wheel by one
     * segment: with four features, one screen width gives PI / 4.
     */
    private float convertHorizontalDistanceToRadians(float distance) {
        float percentage = distance / screenWidth;
        int wholeDistanceMoved = (int) percentage;
        float fraction = percentage - wholeDistanceMoved + wholeDistanceMoved;
        float segmentedSize = fraction / numFeatures;
        double convertedSegmentedSize = Math.PI * (1 - segmentedSize);
        return (float) convertedSegmentedSize - (float) Math.PI / 2;
    }

    /**
     * Maps an angle to a point on a semicircle of radius halfScreenWidth centred at the bottom
     * middle of a view of the given height. 0 gives (0, height), PI / 2 gives (halfScreenWidth,
     * height - halfScreenWidth), and PI gives (screenWidth, height).
     */
    private Point convertRadianPositionToPoint(float radians, int height) {

        int x = (int) -(halfScreenWidth * Math.cos(radians) - halfScreenWidth);
        int y = (int) -(halfScreenWidth * Math.sin(radians) - height);

        return new Point(x, y);
    }

    /**
     * Drags on the wheel image scroll the carousel, and taps on the wheel trigger the button under
     * the finger.
     */
    private class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scale the drag distance by the number of features
            float dist = (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY);
            // The drag length takes its sign from the horizontal part only, so a drag with
            // distanceX -6 and distanceY 8 scrolls by -10 before scaling.
            if (distanceX != Math.abs(distanceX)) {
                dist = -dist;
            }
            // With four features, a 10-pixel drag scrolls the carousel 40 pixels.
            dist = dist * (numFeatures);
            scrollView.scrollBy((int) dist, 0);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            float x = e.getX();
            // The tap is in wheel image coordinates; it is shifted down by the scroll view's
            // height so it can be compared with button positions on rootView.
            float y = e.getY() + scrollView.getHeight();
            for (Button button : buttons) {

                // getX includes the translation set by scrollButtons, so the box follows the
                // button's current place on the arc.
                float startX = button.getX();
                float endX = startX + buttonSize;
                float startY = button.getY();
                float endY = startY + buttonSize;

                boolean withinButton = x > startX && x <= endX && y > startY && y <= endY;

                if (withinButton) {
                    // Every button containing the point fires its action.
                    NNActionManager.INSTANCE.processAction((String) button.getTag(), FeaturesWheelActivity.this);
                }
            }
            return false;
        }
    }

    /**
     * Handles flings and taps on the carousel page.
     */
    private class FeatureScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;

            int measuredScrollWidth = scrollView.getMeasuredWidth();
            // A swipe counts only if it moves more than 5 pixels horizontally and its horizontal
            // speed exceeds 300 pixels per second.
            final int SWIPE_MIN_DISTANCE = 5;
            final int SWIPE_THRESHOLD_VELOCITY = 300;

            try {
                // Swiping left moves to the next page and swiping right to the previous one.
                // Landing on page 0 or numFeatures + 1 makes the scroll listener wrap to the
                // matching real page.
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // Right to left
                    mActiveFeature = (mActiveFeature < numFeatures + 1 ? mActiveFeature + 1
                            : numFeatures - 1);
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // Left to right
                    mActiveFeature = (mActiveFeature > 1 ? mActiveFeature - 1 : 0);
                } else {
                    return false;
                }

                // Page k starts at k times the scroll view's measured width, since every page was
                // given that width.
                int scrollTo = measuredScrollWidth * mActiveFeature;
                scrollView.smoothScrollTo(scrollTo, 0);
                result = true;
            } catch (Exception e) {
            }
            // Any exception above leaves result false, so the fling is reported as not handled.
            return result;
        }

        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            // Real pages 1 to numFeatures map to data indices 0 to numFeatures - 1.
            int currentFeatureDataPosition = (mActiveFeature-1);
            String action = mFeatureDataArray.get(currentFeatureDataPosition).getAction();
            NNActionManager.INSTANCE.processAction(action,FeaturesWheelActivity.this);
            return true;
        }

    }

    /**
     * Feeds the wheel gesture detector and snaps the carousel to the nearest page when the finger
     * lifts.
     */
    private class WheelTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            boolean consumed = true;
            // ACTION_DOWN is consumed so that the rest of the gesture is delivered to this
            // listener.
            if (wheelGestureDetector.onTouchEvent(motionEvent) || motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                consumed = true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                int scrollX = scrollView.getScrollX();
                int measuredWidth = scrollView.getMeasuredWidth();
                // Rounds to the nearest page: width 1000 and scrollX 2600 give (2600 + 500) / 1000
                // = 3, so the carousel settles at 3000.
                mActiveFeature = (scrollX + measuredWidth / 2) / measuredWidth;
                int scrollTo = mActiveFeature * measuredWidth;
                scrollView.smoothScrollTo(scrollTo, 0);
            } else {
                consumed = false;
            }
            return consumed;
        }
    }

    /**
     * Sets the button background when a downloaded button image arrives; a null bitmap is ignored.
     */
    private class ButtonImageLoadListener implements ImageLoader.ImageListener {

        private Button button;

        public ButtonImageLoadListener(Button button) {
            this.button = button;
        }


        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            if (response.getBitmap() != null) {
                Drawable drawable = new BitmapDrawable(getResources(), response.getBitmap());
                button.setBackground(drawable);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Failed downloads are only logged, and the button keeps its background.
            error.printStackTrace();
        }
    }

    /**
     * Feeds the carousel gesture detector, snaps to the nearest page on release, and otherwise
     * lets the scroll view handle the touch.
     */
    private class FeatureScrollTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            boolean consumed;
            if (hScrollGestureDetector.onTouchEvent(motionEvent)) {
                consumed = true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                int scrollX = scrollView.getScrollX();
                int measuredWidth = view.getMeasuredWidth();
                // Uses the same nearest-page rounding as the wheel, based on the touched view's
                // width.
                mActiveFeature = (scrollX + measuredWidth / 2) / measuredWidth;
                int scrollTo = mActiveFeature * measuredWidth;
                scrollView.smoothScrollTo(scrollTo, 0);
                // Returning true on release keeps the scroll view's own handling of the lift from
                // running, so only this snap animation moves it.
                consumed = true;
            } else {
                // Returning false lets the scroll view follow ordinary drags itself.
                consumed = false;
            }
            return consumed;
        }
    }
}
