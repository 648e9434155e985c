/*
 * Process-wide holder for the app's main Volley request queue, plus a factory for extra queues.
 * One of the two init methods must run before getRequestQueue, which otherwise throws. Both init
 * methods also set up the image loader in ImageCacheManager. init and newRequestQueue send
 * requests through the shared OkHttp client, and extra queues reuse the main queue's disk cache
 * once it exists.
 */
package com.cyrolor.framework.nnnetwork.network.volley;

import android.annotation.SuppressLint;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.Volley;
import com.cyrolor.framework.nnbase.NNApplication;
import com.cyrolor.framework.nnnetwork.network.OKHttpManager;

import java.io.File;

public class VolleyRequest {

    private static RequestQueue mRequestQueue = null;
    private static VolleyRequest mInstance = null;

    public static VolleyRequest getInstance() {

        if (mInstance == null) {
            mInstance = new VolleyRequest();
        }

        return mInstance;
    }

    @SuppressLint("NewApi")
    public void init() {

        BasicNetwork basicNetwork = new BasicNetwork(new OkHttpStack(OKHttpManager.INSTANCE.getOkHttpClient()));


        // Main queue: a 20 MiB disk cache in the "volley" cache subdirectory, with Volley's
        // default number of network threads.
        mRequestQueue = new RequestQueue(new
                DiskBasedCache(new File(NNApplication.getContext().getCacheDir(), "volley"), 20 * 1024 * 1024), basicNetwork);
        mRequestQueue.start();

        ImageCacheManager.getInstance().init();
    }

    /**
     * Volley.newRequestQueue builds and starts the queue itself with the caller's stack, so no
     * start call is needed here. The image loader set up below still uses OkHttp.
     */
    @SuppressLint("NewApi")
    public void initWithHurlStack(HttpStack stack) {

        mRequestQueue = Volley.newRequestQueue(NNApplication.getContext(), stack);

        ImageCacheManager.getInstance().init();
    }

    public RequestQueue getRequestQueue() {

        // Null until init or initWithHurlStack has run.
        if (mRequestQueue == null) {
            throw new IllegalStateException("Not initialized");
        }

        return mRequestQueue;
    }

    public void resetCookies() {
        OKHttpManager.INSTANCE.resetCookies();
    }

    /**
     * Caller owns the returned, already started queue. It shares the main queue's cache once that
     * queue exists; otherwise it uses the "volley" directory with DiskBasedCache's default size limit.
     */
    public static RequestQueue newRequestQueue(int threadCount) {

        BasicNetwork basicNetwork = new BasicNetwork(new OkHttpStack(OKHttpManager.INSTANCE.getOkHttpClient()));

        RequestQueue queue = new RequestQueue(mRequestQueue != null ? mRequestQueue.getCache() : new
                DiskBasedCache(new File(NNApplication.getContext().getCacheDir(), "volley")) , basicNetwork , threadCount);

        queue.start();

        return queue;
    }
}
