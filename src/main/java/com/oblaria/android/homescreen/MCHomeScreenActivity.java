/*
 * Runs the app's home screen: a pager of background images that advances itself, a collapsible
 * button bar built from downloaded JSON, and a one-time rate-the-app prompt after a completed
 * order. onCreate loads the images, starts the menu and message calls and requests the buttons.
 * onResume reloads the images on every resume except the first one after onCreate, which the
 * shouldLoadHomeScreens flag skips. Auto-swipe runs on swipeHandler only while the activity is
 * resumed, and onPause cancels it.
 */
package com.oblaria.android.homescreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblaria.android.MCApplication;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.homescreen.edit.EditHomescreenActivity;
import com.oblaria.android.homescreen.model.HomeButtons;
import com.oblaria.android.search.MCSearchView;
import com.oblaria.android.utils.AutoSwipeRunnable;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnnetwork.network.request.NNManagedFileRequest;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;
import com.cyrolor.framework.nnnotifications.notifications.notifications.NNNotificationsManager;
import com.cyrolor.framework.nnnotifications.notifications.notifications.NotificationResponseListener;
import com.cyrolor.framework.nnnotifications.notifications.notifications.model.Notification;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.io.File;
import java.util.List;

public class MCHomeScreenActivity extends MCActivity {


    private final static String TAG = MCHomeScreenActivity.class.getSimpleName();
    private SearchManager searchManager;
    private HomescreenPageAdapter homescreenAdapter;
    private HomeButtonLayout homeButtonLayout;
    /**
     * Set false by onCreate so the resume right after creation skips a second image load; onResume
     * sets it back to true so later resumes reload.
     */
    private boolean shouldLoadHomeScreens = true;
    /**
     * Shared by setupBackgrounds, which posts the swipe runnable, and onPause, which removes it;
     * both must use the same handler for removal to work.
     */
    private MyHandler swipeHandler = new MyHandler();
    /**
     * Read by setupBackgrounds so auto-swipe is only started while the activity is in the
     * foreground.
     */
    private boolean isActivityResumed = false;
    AutoSwipeRunnable autoSwipeRunnable;
    SharedPreferences sharedPreferences;

    /**
     * Declared static, so the handler holds no implicit reference to the enclosing activity.
     */
    static class MyHandler extends Handler {

    }

    /**
     * Uses the public Pictures/homeImages folder when external storage is mounted, and otherwise
     * the app's private files directory, so a path is returned in either case.
     */
    public static File getHomeImagesDirectory() {
        // check for a valid external directory we can use
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/homeImages/");
        } else {
            return new File(MCApplication.getContext().getFilesDir().getAbsolutePath() + "/homeImages/");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showStoresIcon(true);
        setContentView(R.layout.activity_main_home);

        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);


        homeButtonLayout = (HomeButtonLayout) findViewById(R.id.homeButtonLayout);

        // Walks the whole view tree from the root so a touch almost anywhere hides the keyboard.
        setupUI(findViewById(android.R.id.content).getRootView(), this);
        ((ImageView) findViewById(R.id.editHomescreen)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditHomescreen();
            }
        });
        new HomescreenImagesLoader(this).execute();
        // the images were just loaded, so the onResume that follows onCreate skips the reload
        shouldLoadHomeScreens = false;
        startPostStartupNetworkCalls();
        setupButtons();


    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded button layout and only leaves the screen when the
        // layout is already collapsed.
        if (!homeButtonLayout.isExpanded()) {
            super.onBackPressed();
        } else {
            homeButtonLayout.collapse();
        }
    }

    /**
     * Requests the home buttons with a cache file under filesDir/json_cache and the
     * HomeButtonsDate setting, using the shared Volley queue; on success the layout is filled with
     * the parsed buttons.
     */
    private void setupButtons() {

        // now download the buttons.
        NNManagedFileRequest.build(Request.Method.GET, SettingsManager.getInstance().getUrl("HomeButtonsRemoteURL"), null, HomeButtons.class,
                new Response.Listener<HomeButtons>() {
                    @Override
                    public void onResponse(HomeButtons buttons) {
                        ((HomeButtonLayout) findViewById(R.id.homeButtonLayout)).setButtons(buttons, MCHomeScreenActivity.this);

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }, MCApplication.getContext().getFilesDir() + "/json_cache/HomeButtons.json", SettingsManager.getInstance().getInteger("HomeButtonsDate"), VolleyRequest.getInstance().getRequestQueue()
        );

    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        // getCurrentFocus returns null when no view has focus, and the catch turns that case into
        // a no-op.
        try {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException e) {

        }
    }

    /**
     * Recursive: each non-MCSearchView gets a listener, and any ViewGroup, including an
     * MCSearchView, has its children visited as well. The listener returns false so the touch is
     * not consumed and normal handling continues.
     */
    public void setupUI(View view, final Activity activity) {

        //Set up touch listener for non-search views to hide keyboard.

        if (!(view instanceof MCSearchView)) {


            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(activity);
                    return false;
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView, activity);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        isActivityResumed = true;
        if (shouldLoadHomeScreens) {
            new HomescreenImagesLoader(this).execute();
        } else {
            shouldLoadHomeScreens = true;
        }

        // This field is also read later by the rating dialog's buttons; the dialog is only shown
        // after this assignment.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MCHomeScreenActivity.this);

        // The prompt appears only if the user has not answered it before and an order was
        // completed; the completed flag is cleared at once, so each completed order triggers the
        // check only once.
        if(!sharedPreferences.getBoolean("RATE_THIS_APP_KEY", false) && ApiCheckoutManager.getInstance().isOrderCompleted()) {
            showReviewOption();
            ApiCheckoutManager.getInstance().setOrderCompleted(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityResumed = false;

        // Removes any pending post, calls kill, and nulls the field, so the pager touch listener
        // and the next setupBackgrounds call see no runnable.
        if (autoSwipeRunnable != null) {
            swipeHandler.removeCallbacks(autoSwipeRunnable);
            autoSwipeRunnable.kill();
            autoSwipeRunnable = null;
        }
        // Drops the adapter, with its image list, while the screen is hidden, before requesting
        // garbage collection.
        homescreenAdapter = null;
        System.gc();

    }


    /**
     * Specifies the menu.
     *
     * @return result of method invocation of its parent
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both the search and basket menu resources are inflated into the same menu.
        getMenuInflater().inflate(R.menu.home_search, menu);
        getMenuInflater().inflate(R.menu.home_basket, menu);
        showInboxNotifications();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void startActivity(Intent intent) {
        // Any search intent started from this screen gets the "all" category id and the "All
        // Products" title, so search results are not limited to one category.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.putExtra("catId", "all");
            intent.putExtra("catTitle", "All Products");
        }
        super.startActivity(intent);
    }

    private void getMessages() {
        // Only onComplete does work here; it refreshes the badges once the notification download
        // finishes.
        NNNotificationsManager.INSTANCE.downloadNotifications(new NotificationResponseListener<Notification>() {
                                                                  @Override
                                                                  public void onResponse(Notification response) {
                                                                  }

                                                                  @Override
                                                                  public void onError(VolleyError volleyError) {
                                                                  }

                                                                  @Override
                                                                  public void onComplete() {
                                                                      setBadges();
                                                                  }

                                                              }
        );
    }

    public void startPostStartupNetworkCalls() {
        updateSlideMenu();
        getMessages();
    }


    public void setupBackgrounds(List<File> images) {
        final Resources resources = getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The adapter receives the screen width and height in pixels along with the image files.
        homescreenAdapter = new HomescreenPageAdapter(images, metrics.widthPixels, metrics.heightPixels);
        pager.setAdapter(homescreenAdapter);


        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN pauses the timer; returning false leaves the event to the
                // pager, so manual swiping still works.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // a touch has happened so pause the timer.
                    if (autoSwipeRunnable != null) {
                        autoSwipeRunnable.pauseFor(10);
                    }
                }
                return false;
            }
        });

        // The old runnable is killed before a new one is made, so repeated calls do not leave two
        // timers advancing the same pager.
        if (autoSwipeRunnable != null) {
            autoSwipeRunnable.kill();
        }
        // The first automatic swipe is posted 5000 ms after setup, and only while resumed;
        // otherwise the field keeps the killed runnable until onPause clears it.
        if (isActivityResumed) {
            autoSwipeRunnable = new AutoSwipeRunnable(pager, 5, swipeHandler);
            swipeHandler.postDelayed(autoSwipeRunnable, 5000);
        }
    }


    final void showEditHomescreen(){
        startActivity(new Intent(this, EditHomescreenActivity.class));
    }

    private void showReviewOption() {
        new AlertDialog.Builder(this)
                .setTitle(SettingsManager.getInstance().getString("RateTitle"))
                .setMessage(SettingsManager.getInstance().getString("RateThisApp").replace("{NEW_LINE}", "\n"))
                .setPositiveButton(SettingsManager.getInstance().getString("RateNow"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Marks the prompt as answered after starting the review action, so it is
                        // not shown again.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_REVIEWAPP", MCHomeScreenActivity.this);
                        sharedPreferences.edit().putBoolean("RATE_THIS_APP_KEY", true).apply();
                    }
                })
                .setNegativeButton(SettingsManager.getInstance().getString("NoThanks"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Declining also marks the prompt as answered. onBackPressed then
                        // collapses the button layout if it is expanded, or otherwise leaves the
                        // screen.
                        sharedPreferences.edit().putBoolean("RATE_THIS_APP_KEY", true).apply();
                        onBackPressed();
                    }
                })
                .setNeutralButton(SettingsManager.getInstance().getString("RemindMeLater"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "Remind me later" leaves RATE_THIS_APP_KEY unset, so the prompt can
                        // return after the next completed order.
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
