/*
 * Tracks whether the app is in the foreground by registering as the application's activity
 * lifecycle callbacks, and reposts every callback on the default EventBus as a
 * GenericLifecycleEvent. On resume it gives NNApplication the top activity name and asks it to
 * check the last access time. On pause it records that time and schedules a delayed check that
 * marks the app as background only if no resume arrived in between. A resume after that posts
 * AppEnteredForegroundEvent. init must run before get, and NNApplication.onCreate does this.
 */
package com.cyrolor.framework.nnbase;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

public class Foreground implements Application.ActivityLifecycleCallbacks {
    /**
     * Milliseconds between a pause and the background check; a resume within this window, as when
     * moving between activities, cancels the check.
     */
    private static final long CHECK_DELAY = 500;
    static final String TAG = Foreground.class.getSimpleName();

    private static Foreground instance;
    /**
     * Created without a Looper, so it posts to the looper of the thread that builds the instance,
     * which is NNApplication.onCreate's thread.
     */
    private Handler handler = new Handler();
    /**
     * Both start true: the app counts as foreground before any activity resumes, so the first
     * resume posts no foreground event.
     */
    boolean foreground = true, paused = true;
    /**
     * The most recently scheduled background check, kept so that a later pause or resume can
     * cancel it.
     */
    private Runnable check;

    /**
     * Only the first call creates and registers the instance; later calls return it whatever
     * application is passed.
     */
    static Foreground init(Application application) {
        if (instance == null) {
            instance = new Foreground();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    static Foreground get() {
        if (instance == null) {
            throw new IllegalStateException(
                    "Foreground not initialised, invoke Foreground.get(Application) at least once");
        }
        return instance;
    }

    boolean isForeground() {
        return foreground;
    }

    boolean isBackground() {
        return !foreground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        EventBus.getDefault().post(new GenericLifecycleEvent(LifecycleType.CREATE, activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        EventBus.getDefault().post(new GenericLifecycleEvent(LifecycleType.START, activity));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        EventBus.getDefault().post(new GenericLifecycleEvent(LifecycleType.RESUME, activity));
        // Records the simple class name of each resumed activity as the current top activity.
        NNApplication.getInstance().setCurrentTopActivity(activity.getClass().getSimpleName());
        // Time gone since the last app access until now
        NNApplication.getInstance().checkLastAccessTime();
        paused = false;
        // Read before foreground is overwritten, so a return from background can be told apart
        // from a switch between activities.
        boolean wasBackground = !foreground;
        foreground = true;
        // Cancels the check left by the last pause so that it cannot mark the app as background.
        if (check != null) {
            handler.removeCallbacks(check);
        }
        if (wasBackground) {
            EventBus.getDefault().post(new AppEnteredForegroundEvent());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        EventBus.getDefault().post(new GenericLifecycleEvent(LifecycleType.PAUSE, activity));
        NNApplication.getInstance().setLastAccessTime(System.currentTimeMillis());
        paused = true;

        if (check != null) {
            handler.removeCallbacks(check);
        }
        // Example: pausing A and resuming B 100 ms later clears paused and removes this runnable,
        // so nothing is posted. With no resume within 500 ms it runs with paused still true, flips
        // foreground and posts the background event.
        handler.postDelayed(check = new Runnable() {
            @Override
            public void run() {
                // Requiring foreground to be true keeps the background event from being posted
                // again while already in background.
                if (foreground && paused) {
                    foreground = false;
                    EventBus.getDefault().post(new AppEnteredBackgroundEvent());
                }
            }
        }, CHECK_DELAY);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        EventBus.getDefault().post(new GenericLifecycleEvent(LifecycleType.STOP, activity));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        EventBus.getDefault().post(new GenericLifecycleEvent(LifecycleType.SAVE_STATE, activity));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        EventBus.getDefault().post(new GenericLifecycleEvent(LifecycleType.DESTROY, activity));
    }

    public enum LifecycleType {CREATE, START, RESUME, PAUSE, STOP, DESTROY, SAVE_STATE}

    public static class GenericLifecycleEvent {

        private LifecycleType type;
        /**
         * A weak reference means a subscriber holding the event does not keep the activity alive;
         * getActivity may return null once it is collected.
         */
        private WeakReference<Activity> activityWeakReference;

        GenericLifecycleEvent(LifecycleType type, Activity activity) {
            this.type = type;
            this.activityWeakReference = new WeakReference<>(activity);
        }

        public LifecycleType getType() {
            return type;
        }

        public Activity getActivity() {
            return activityWeakReference.get();
        }
    }

    public static class AppEnteredForegroundEvent {

    }

    public static class AppEnteredBackgroundEvent {

    }
}
