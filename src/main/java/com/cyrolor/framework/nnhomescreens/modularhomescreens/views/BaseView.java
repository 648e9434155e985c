/*
 * Base for a home-screen module view that loads data, shows it and reloads it on a timer. onBind
 * copies settings from the module record, shows a loader and either reuses the last response kept
 * in memory or asks the subclass to download. Volley then calls onResponse, which stores the
 * result and its time and binds it through bindViews, or onErrorResponse, which removes the module
 * from the adapter. The view's height is forced to match its aspect ratio, and a shared Handler
 * runs the auto-reload task. That task is cancelled on rebind and on detach.
 */
package com.cyrolor.framework.nnhomescreens.modularhomescreens.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyrolor.framework.nnbase.tracking.NNTrackingEvent;
import com.cyrolor.framework.nnhomescreens.R;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.ModuleAdapterInterface;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.ModuleInterface;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.ProcessActionInterface;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.model.HomescreenLayout.HomescreenModule;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseView<T extends Object> extends FrameLayout implements Response.ErrorListener, Response.Listener<T>, ModuleInterface {

    public static final String TAG = BaseView.class.getSimpleName();
    protected HomescreenModule moduleData;
    protected View loader;
    protected T cachedData;
    final Handler handler = new Handler();
    protected String itemData;
    protected String action;
    protected int reloadTime;
    protected boolean autoReload;
    protected double aspectRatio;
    /**
     * A value of 0 selects the default module_loader layout, while -1 means unset. The
     * four-argument constructor passes -1 for both, so it shows no loader at all.
     */
    protected int spinnerLayout = -1, loaderAnimation = -1;
    protected int id = -1;
    /**
     * Time of the last successful response in milliseconds, or -1 before any. onBind compares it
     * with reloadTime to decide whether cached data has gone stale.
     */
    protected long lastLoadedTime = -1;
    protected ModuleAdapterInterface moduleAdapterInterface;
    private ProcessActionInterface actionInterface;
    protected String dataBaseUrl;
    private boolean isLocalModule = false;

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, ProcessActionInterface processActionInterface, ModuleAdapterInterface adapterInterface, String dataUrl) {
        this(context, processActionInterface, adapterInterface, dataUrl, -1, -1);
    }

    public BaseView(Context context, ProcessActionInterface processActionInterface, ModuleAdapterInterface adapterInterface, String dataUrl, int spinnerLayout, int loaderAnimation) {
        this(context);
        this.moduleAdapterInterface = adapterInterface;
        this.actionInterface = processActionInterface;
        this.dataBaseUrl = dataUrl;
        this.spinnerLayout = spinnerLayout;
        this.loaderAnimation = loaderAnimation;
        setAspectRatio(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0.0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Forces an exact height of width / aspectRatio. For example, a width of 1080 with a
            // ratio of 1.5 gives 720. A ratio of zero or less leaves the parent's height spec
            // unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Double.valueOf(width / aspectRatio).intValue(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void displayLoader() {
        // The default loader is added only when an ID is 0 and no loader is attached yet.
        if ((spinnerLayout == 0 || loaderAnimation == 0) && loader == null) {
            loader = LayoutInflater.from(getContext()).inflate(R.layout.module_loader, this, false);
            addView(loader);
        }
    }

    protected void startLoading() {
        // A custom spinner needs both IDs to be real resource IDs, meaning neither 0 nor -1.
        if (spinnerLayout != 0 && spinnerLayout != -1 && loaderAnimation != 0 && loaderAnimation != -1) {
            View loader = LayoutInflater.from(getContext()).inflate(spinnerLayout, null);
            startLoading(loader);
        }
    }

    protected void startLoading(View loader) {
        // Once a loader is attached, a new one is ignored. In onBind, displayLoader runs first, so
        // a default loader blocks the custom one.
        if (this.loader == null) {
            this.loader = loader;
            View progressView = this.loader.findViewById(loaderAnimation);
            if (progressView != null) {
                // This cast assumes the view with ID loaderAnimation has an AnimationDrawable as
                // its background.
                AnimationDrawable drawable = (AnimationDrawable) progressView.getBackground();
                drawable.start();
            }
            this.addView(this.loader);
        }
    }

    protected void endLoading() {
        removeView(loader);
        // Clearing the field lets a later displayLoader or startLoading attach a loader again.
        loader = null;
    }

    public void performAction(String action) {
        if (actionInterface != null) {
            actionInterface.processAction(action);
        }
        // Log new action to EventBus
        NNTrackingEvent eventData = new NNTrackingEvent(getClass());
        eventData.setAction(action);
        eventData.setTrackingEventType("HomeScreenModuleAction");
        EventBus.getDefault().post(eventData);
    }

    @Override
    public void onBind(final HomescreenModule data) {
        if (handler != null) {
            // Cancels any pending timed reload from a previous binding, so a reused view does not
            // keep reloading old data.
            handler.removeCallbacksAndMessages(null);
        }

        moduleData = data;
        action = data.getAction();
        reloadTime = data.getReloadTime();
        autoReload = data.isAutoReload();
        setAspectRatio(data.getAspectRatio());
        itemData = data.getData();

        if (!"spacing".equals(data.getType())) {

            displayLoader();

            // Reuses the in-memory response only for the same module ID on a module that is not
            // local. It still downloads if the data is older than reloadTime seconds: with
            // reloadTime 60, a rebind 90 s after loading triggers a download.
            if (!isLocalModule && cachedData != null && id == data.getId()) {
                bindData(cachedData);

                if (lastLoadedTime + TimeUnit.SECONDS.toMillis(reloadTime) < System.currentTimeMillis()) {
                    downloadData(itemData);
                }

            } else {
                id = data.getId();

                startLoading();
                downloadData(itemData);
            }

            if (autoReload && handler != null) {
                handler.postDelayed(timedTask, TimeUnit.SECONDS.toMillis(reloadTime));
            }
        }
    }

    protected String getDataUrl(String data) {
        String dataUrl = data;
        // Values that start with "http" are used as full URLs. Any other value replaces every
        // "{REPLACE}" in dataBaseUrl.
        if(!data.startsWith("http")) {
            dataUrl = dataBaseUrl.replace("{REPLACE}", data);
        }
        return dataUrl;
    }

    final protected Runnable timedTask = new Runnable() {
        @Override
        public void run() {
            downloadData(itemData);
            // Reposts itself only while auto-reload is on and the interval is positive, so setting
            // reloadTime to 0 stops the cycle after one run.
            if (autoReload && reloadTime > 0) {
                handler.postDelayed(timedTask, TimeUnit.SECONDS.toMillis(reloadTime));
            }
        }
    };

    private void bindData(final T data) {
        // A Handler built without a Looper argument uses the calling thread's Looper, so bindViews
        // and endLoading run after the current call returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                bindViews(data);
                endLoading();
            }
        });
    }

    @Override
    public void onResponse(T response) {
        cachedData = response;
        lastLoadedTime = System.currentTimeMillis();
        bindData(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Relies on moduleAdapterInterface, which only the longer constructors set.
        removeSelf();
    }

    protected abstract void bindViews(T response);

    protected abstract void downloadData(String itemData);

    public void setLocalModule(boolean localModule) {
        // When true, onBind ignores cachedData and always downloads.
        isLocalModule = localModule;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops timedTask from downloading again after the view leaves the window.
        handler.removeCallbacksAndMessages(null);
    }

    public void setAspectRatio(double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    protected void removeSelf() {
        moduleAdapterInterface.removeItem(id);
    }
}
