/*
 * Drives the splash screen from launch to the first real screen. beginStartup deletes a bad saved
 * homescreen settings file, reads any push extras into isFromPush and pushActionString, and starts
 * StartupAsyncTask. That task records the first-run flag and loads the basket, then either shows
 * an error or hands on to initStartupDefaults. The version-check result and the
 * settings-downloaded event both lead into continueStartup. On a first run, or after an app
 * update, continueStartup waits for fresh server settings; once they are current it fetches the
 * category tree and plays the logo and ring animation once. The animation's end routes to a push
 * action, the inbox, home or onboarding, and stores the current app version.
 */
package com.oblaria.android;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.oblaria.android.basket.MCBasketManager;
import com.oblaria.android.checkout.utils.MCRequest;
import com.oblaria.android.shop.categorytree.CategoryTreeActivity;
import com.oblaria.android.shop.categorytree.CategoryTreeManager;
import com.oblaria.android.shop.categorytree.model.CategoryList;
import com.oblaria.android.utils.Credentials;
import com.oblaria.android.utils.PushUtil;
import com.cyrolor.framework.nnbase.Identity;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnbase.utilities.NNUtils;
import com.cyrolor.framework.nnbase.utilities.Prefs;
import com.cyrolor.framework.nnhomescreens.homescreen.model.RemoteScreenSettings;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.utils.PostCacheUtil;
import com.cyrolor.framework.nnnetwork.network.NNJsonParser;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.framework.nnsettings.settings.model.SettingsDownloadedEvent;
import com.cyrolor.framework.nnsettings.versioncheck.NNVersionCheck;
import com.cyrolor.framework.nnsettings.versioncheck.model.VersionCheckPOJO;
import com.cyrolor.framework.nnviews.activity.NNStartupActivity;
import com.cyrolor.morelyticssdk.Morelytics;
import com.cyrolor.morelyticssdk.model.Options;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StartupActivity extends NNStartupActivity {
    /**
     * The tag comes from the inner task's class name, so log lines from the activity and from the
     * task share one tag.
     */
    static final String TAG = StartupAsyncTask.class.getSimpleName();

    /**
     * StartupAsyncTask writes this on its worker thread; continueStartup and the animation end
     * read it later. It is true only on the launch where the stored "firstRun" preference was
     * missing or still true.
     */
    boolean firstRun;
    private SharedPreferences sharedPreferences;
    /**
     * Set by checkIntents and read only when the splash animation ends.
     */
    boolean isFromPush;
    /**
     * Stays null for a push that carried only a message, and the animation end turns that case
     * into the inbox action.
     */
    String pushActionString;

    /**
     * Read once when the activity instance is constructed, so a change to the stored onboarding
     * state during this launch is not seen here.
     */
    public boolean onboardingComplete = Credentials.loadCompleteOnboarding();
    /**
     * Set by the settings event so that the next continueStartup skips the server refresh and goes
     * on to the animation.
     */
    private boolean downloadedSettings;
    /**
     * Guards the category request and the animation so each starts at most once per instance, even
     * when a dialog or the settings event reaches continueStartup again.
     */
    private boolean animating;

    /**
     * Returns object animator for the ease (animating circle coming in at the beginning of the app)
     *
     * @return Object Animator for circle
     */
    private ObjectAnimator getRingAnimator() {
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);
        final View backgroundView = findViewById(R.id.flSplashRing);
        // The target scale is the screen diagonal divided by the smaller laid-out side of the
        // ring, so the ring grows to cover the whole display. For example, a 1080x1920 px screen
        // has a diagonal of about 2203, so a 300x300 ring scales by about 7.34.
        float dRing = (float) Math.hypot(outSize.x, outSize.y) + 0;
        float dRingBackground = Math.min(backgroundView.getLayoutParams().height, backgroundView.getLayoutParams().width);
        float ringScale = dRing / dRingBackground;

        // Both axes use the same ringScale, so the ring stays round while it grows.
        PropertyValuesHolder sx = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, ringScale);
        PropertyValuesHolder sy = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, ringScale);

        PropertyValuesHolder[] props = new PropertyValuesHolder[]{sx, sy};

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(backgroundView, props);
        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        // The accelerating interpolator makes the ring start slowly and sweep outward fast at the
        // end.
        animator.setInterpolator(interpolator);
        return animator;
    }

    /**
     * Returns the animator for the oblaria logo
     *
     * @return Object Animator for icon
     */
    private ObjectAnimator getImageAnimator() {
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);

        final ImageView imageView = (ImageView) findViewById(R.id.ivAnimationMMCImage);

        // The logo shrinks to nothing and fades out at the same time. AnticipateInterpolator with
        // tension 1 first pulls the values a little back past 1, so the logo swells slightly
        // before it vanishes.
        PropertyValuesHolder sx = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.0f);
        PropertyValuesHolder sy = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.0f);
        PropertyValuesHolder a = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f);

        PropertyValuesHolder[] props = new PropertyValuesHolder[]{sx, sy, a};

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(imageView, props);
        AnticipateInterpolator interpolator = new AnticipateInterpolator(1f);
        animator.setInterpolator(interpolator);
        return animator;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must contain flSplashRing, ivAnimationMMCImage and connection_warning_stub,
        // which the animators and the async task look up by id.
        setContentView(R.layout.activity_animated_splash_screen);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops the settings-event subscription on every stop; continueStartup registers again
        // only while it still needs that event.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void beginStartup() {
        // Check if there is an issue with loading the homescreen settings and if so, remove the file from storage
        cleanHomescreenSettingsFile();

        // Reads and consumes the launch intent's push extras; the fields this sets are used only
        // when the splash animation ends.
        isFromPush = checkIntents();

        //records time of recent access to app
        MCApplication.setRecentAccessTime(System.currentTimeMillis());

        // The disk and preference work runs on a background thread, and the UI resumes in
        // onPostExecute.
        new StartupAsyncTask().execute();
    }

    @Subscribe
    public void onSettingsDownloadedEvent(final SettingsDownloadedEvent event) {
        Log.d(TAG, "onSettingsDownloadedEvent() called with: event = [" + event + "]");
        // Set before the call so that continueStartup takes the animation branch instead of
        // requesting settings again.
        downloadedSettings = true;
        continueStartup();
    }

    /**
     * Removes the saved homescreen settings file if it is corrupt or has no screens.
     */
    private void cleanHomescreenSettingsFile() {
        File homescreenFile = new File(MCApplication.getContext().getFilesDir().getAbsolutePath() + "/ShopScreenSettings.json");
        if (homescreenFile.exists()) {
            NNJsonParser parser = new NNJsonParser();
            try {
                // An empty screen list counts as unusable and is deleted, just like a file that
                // fails to parse.
                RemoteScreenSettings remote = parser.parseJson(new FileInputStream(homescreenFile), RemoteScreenSettings.class);
                if (remote.getScreens().size() <= 0) {
                    homescreenFile.delete();
                }
            } catch (JsonMappingException e) {
                homescreenFile.delete();
                e.printStackTrace();
            } catch (JsonParseException e) {
                homescreenFile.delete();
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // Any other read failure also deletes the file, so the next launch does not try to
                // parse it again.
                homescreenFile.delete();
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever request code or result comes back, the splash activity closes.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dev, menu);
        // Both menu resources go into the same Menu, so their items are combined.
        getMenuInflater().inflate(R.menu.default_, menu);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so a later checkIntents reads the newest extras instead of
        // the first launch's.
        setIntent(intent);
    }

    @Override
    public void continueStartup() {

        // Flush the cached content if the user has updated the app
        if (isUpdated()) {
            // The stored version is written only after the animation, so on an updated launch
            // isUpdated stays true. The cache is therefore flushed on every pass through here,
            // including the second pass after the settings event.
            PostCacheUtil.flushCache();
        }

        // When the stored AppVersion differs from the installed one, the first pass registers for
        // SettingsDownloadedEvent and asks the server for settings. The event then sets
        // downloadedSettings and calls back in, which sends the second pass to the else branch.
        if ((firstRun || isUpdated()) && !downloadedSettings) {
            // The check stops a second registration when continueStartup runs again before the
            // event arrives, because EventBus rejects registering the same subscriber twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            SettingsManager.getInstance().updateSettingsFromServer(true);
        } else {
            if (!animating) {
                animating = true;
                // The category tree is requested asynchronously while the animation plays. A
                // response is stored in CategoryTreeManager, a failure is ignored, and answers may
                // be served from cache for CATEGORY_TREE_CACHE_TIME.
                MCRequest.init(CategoryList.class).url(SettingsManager.getInstance().getUrl("CategoryTreeAPI")).listener(new Response.Listener<CategoryList>() {
                    @Override
                    public void onResponse(CategoryList categoryList) {
                        CategoryTreeManager.setCategoryList(categoryList);
                    }
                }).errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }).apiKey("CategoryTreeAPI")
                        .cache(CategoryTreeActivity.CATEGORY_TREE_CACHE_TIME)
                        .go();

                AnimatorSet set = new AnimatorSet();

                // with() makes the logo and ring animators start together and share the set's
                // duration.
                set.play(getImageAnimator()).with(getRingAnimator());

                set.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        // Push setup runs on every path once the animation has finished, before
                        // any navigation.
                        initPush();

                        // Only a returning user (not first run, onboarding complete, and a stored
                        // "PUSH" preference) reaches home or a push target; everyone else goes to
                        // onboarding. For example, push data starting with "NN4MMC" is processed
                        // as given, while a message-only push leaves pushActionString null and
                        // goes to "NN4MMC::GOTO_INBOX".
                        if (!firstRun && onboardingComplete && Prefs.contains("PUSH")) {
                            if (isFromPush) {
                                if (!TextUtils.isEmpty(pushActionString)) {
                                    NNActionManager.INSTANCE.processAction(pushActionString, StartupActivity.this);
                                } else {
                                    NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_INBOX", StartupActivity.this);
                                }
                                // Only the push branch finishes the splash activity here.
                                finish();
                            } else if (onboardingComplete) {
                                NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_HOME", StartupActivity.this, 0);
                            } else {
                                NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_ONBOARDING", StartupActivity.this, 0);
                            }
                            // Storing the version here and in the onboarding branch means the next
                            // launch sees isUpdated as false.
                            updateVersionNumberToPrefs();
                        } else {
                            NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_ONBOARDING", StartupActivity.this, 0);
                            // The version is stored on this path and on the one above, and that is
                            // what stops isUpdated from being true on later launches.
                            updateVersionNumberToPrefs();
                        }

                        // Replaces the default window transition to the next screen with a fade.
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });

                // The duration comes from the "IntroAnimationDuration" setting, falling back to
                // the resource default; the set then waits 750 ms before it starts.
                set.setDuration(SettingsManager.getInstance().getInteger("IntroAnimationDuration",
                        getResources().getInteger(R.integer.default_intro_animation_duration)));
                set.setStartDelay(750L);
                set.start();
            }
        }
    }

    protected void initPush() {
        // Called only from the animation end, just before navigation.
        PushUtil.initGCM();
    }

    /**
     * Goes to the playstore in google, amazon, or blackberry
     */
    @Override
    public void runUpdate() {
        Intent intent;
        // The store URL settings key is chosen by platform identifier; any identifier other than
        // the two checked here uses "MarketVersionUrl".
        if (Identity.getPlatform().equals("amazon")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SettingsManager.getInstance().getUrl("AmazonVersionUrl")));
        } else if (Identity.getPlatform().equals("blackberry")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SettingsManager.getInstance().getUrl("BlackberryVersionUrl")));
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SettingsManager.getInstance().getUrl("MarketVersionUrl")));
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * This is called after the version check is successful with whatsNewInfo from parsing
     *
     * @param versionCheckPOJO The versionCheck pojo
     */
    @Override
    public void onVersionCheckResponse(final VersionCheckPOJO versionCheckPOJO) {
        // With no version-check result there is nothing to show, so startup continues directly.
        if (versionCheckPOJO == null) {
            continueStartup();
            return;
        }

        //whats new info string
        List<String> whatsNewInfo = NNVersionCheck.INSTANCE.getWhatsNew();
        String whatsNewInString = "";
        // Each what's-new item goes on its own line; an empty list leaves the dialog message
        // blank.
        for (String item : whatsNewInfo) {
            whatsNewInString = whatsNewInString.concat(String.format("%s\n", item));
        }

        //create alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Update")
                .setMessage(whatsNewInString);

        // A result of 1 continues at once, 2 offers an optional update and 3 forces one; other
        // values take no branch.
        switch (NNVersionCheck.INSTANCE.validateVersionCheck()) {
            case 1:
                String.format("Version: %s is CURRENT. Continuing to homescreen.", SettingsManager.getInstance().getVersionNumber(2, '.'));
                continueStartup();
                break;
            case 2:
                String.format("There is an update available for version: %s", SettingsManager.getInstance().getVersionNumber(2, '.'));
                // Optional update: "Update" opens the store and closes the splash screen, while
                // "Skip" or cancelling continues startup as if the version were current.
                builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        runUpdate();
                        finish();
                    }
                })
                        .setNegativeButton("Skip", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                continueStartup();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                continueStartup();
                            }
                        }).show();
                break;
            case 3:
                String.format("App version: %s has been killed.", SettingsManager.getInstance().getVersionNumber(2, '.'));
                // Forced update: there is no skip button, and updating or cancelling finishes the
                // activity, so startup never continues.
                builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        runUpdate();
                        finish();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });

                AlertDialog alertDialog = builder.create();
                // The dismiss listener catches every other way the dialog can close, so this
                // dialog always ends the activity.
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });

                alertDialog.show();
                break;
        }
    }

    /**
     * Returns a Bundle that may carry "noconnection" and "error" keys; onPostExecute reads them on
     * the UI thread.
     */
    protected class StartupAsyncTask extends AsyncTask<String, Void, Bundle> {

        @Override
        protected Bundle doInBackground(String... params) {
            Log.d(TAG, "doInBackground() called with: params = [" + params + "]");
            Bundle bundle = new Bundle();
            try {
                // The first run flag is needed later so store it in the activity's field
                Log.d(TAG, "doInBackground: first run");
                // The default of true means a missing key counts as the first run.
                firstRun = getSharedPreferences().getBoolean("firstRun", true);
                if (firstRun) {
                    // Should now be not first run so change the setting so we only go through this once
                    getSharedPreferences().edit().putBoolean("firstRun", false).commit();

                    // The network is checked only on the first run; no connection raises a flag
                    // but does not stop the basket load.
                    if(!NNUtils.hasNetworkConnection())
                    {
                        bundle.putBoolean("noconnection",true);
                    }
                }

                Log.d(TAG, "Loading basket");
                MCBasketManager.INSTANCE.loadBasket();

            } catch (Exception e) {
                // Any exception is reported under "error". Even a null message is stored under the
                // key, so containsKey still detects the failure.
                bundle.putString("error", e.getMessage());
            }
            return bundle;
        }

        @Override
        protected void onPostExecute(Bundle bundle) {
                Log.d(TAG, "onPostExecute() called with: bundle = [" + bundle + "]");

            // The connection warning and the error check are independent, so both can appear on
            // the same launch.
            if(bundle.containsKey("noconnection"))
            {
                ViewStub stub = (ViewStub) findViewById(R.id.connection_warning_stub);
                stub.inflate();
            }

            // Check for any errors thrown while the async task was running
            if (bundle.containsKey("error")) {
                Log.e(TAG, "There was a problem initialising the app: " + bundle.getString("error"));
                // The error dialog shows a message from settings, and OK closes the activity, so
                // startup stops there.
                new AlertDialog.Builder(StartupActivity.this).setMessage(SettingsManager.getInstance().getString("HomescreensDownloadProblem"))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).show();
            } else {
                // initStartupDefaults runs only when the background work finished without an
                // exception.
                Log.d(TAG, "onPostExecute: Init is Done!!!!");

                // Set up the default values
                initStartupDefaults();
            }
        }
    }

    /**
     * Reads the "message", "data" and "id" extras, decides whether this launch came from a push,
     * and consumes the intent so its push is acted on only once.
     */
    private boolean checkIntents() {
        Intent intent = getIntent();
        Bundle extras = null;
        String message = null;
        String uri = null;
        String id = null;
        boolean isFromPush = false;

        if (intent != null) {
            extras = intent.getExtras();
            if (extras != null) {
                message = extras.getString("message");
                uri = extras.getString("data");
                id = extras.getString("id");

                Log.d(TAG, String.format("Received a notification intent where message = %s and URI = %s", message, uri));

                if (!TextUtils.isEmpty(uri)) {

                    // Flush the intent so never runs again
                    setIntent(null);

                    // Only app actions are run directly, anything else opens the inbox
                    if (uri.startsWith("NN4MMC")) {
                        // Data that starts with "NN4MMC" is kept as the action to run; any other
                        // non-empty data is replaced by the inbox action.
                        isFromPush = true;
                        pushActionString = uri;
                    } else {
                        pushActionString = "NN4MMC::GOTO_INBOX";
                        isFromPush = true;
                    }
                } else if (!TextUtils.isEmpty(message)) {
                    // Flush the intent so never runs again
                    setIntent(null);
                    // A push with only a message counts as a push launch but leaves
                    // pushActionString unchanged.
                    isFromPush = true;
                }
            }
        }

        // The push id is recorded even when absent, and pushLaunch is true only when there is a
        // message or data. An id-only intent therefore updates the analytics session without
        // counting as a push launch.
        Options options = Morelytics.loadOptions();
        options.setPushId(id);
        options.setPushLaunch((!TextUtils.isEmpty(message) || !TextUtils.isEmpty(uri)));

        if (!TextUtils.isEmpty(id) || !TextUtils.isEmpty(message) || !TextUtils.isEmpty(uri)) { // If launched from a push, update the analytics session
            Morelytics.updateSession(options);
        }

        return isFromPush;
    }

    /**
     * sets version number to preferences.
     */
    final void updateVersionNumberToPrefs() {
        // apply() writes in the background; this is the value that isUpdated compares against on
        // later launches.
        getSharedPreferences().edit().putString("AppVersion", SettingsManager.getInstance().getAppVersion()).apply();
    }

    private boolean isUpdated() {
        // With no stored version, any non-empty installed version counts as an update.
        String prefAppVersion = getSharedPreferences().getString("AppVersion", "");
        return (!SettingsManager.getInstance().getAppVersion().equals(prefAppVersion));
    }

    final SharedPreferences getSharedPreferences() {
        // Caches the default preferences on first use; this no-argument method is a separate
        // overload from Activity's getSharedPreferences(String, int).
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        }
        return sharedPreferences;
    }
}
