/*
 * Holds one image loader, created on first use, backed by its own Volley request queue. The queue
 * uses a 50 MiB disk cache in the app cache's "images" directory, the shared OkHttp client for
 * network access, and an in-memory bitmap cache. init must run before getImageLoader returns
 * anything but null, and each call to init replaces the loader with one on a new queue.
 */
package com.cyrolor.framework.nnnetwork.network.volley;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;
import com.cyrolor.framework.nnbase.NNApplication;
import com.cyrolor.framework.nnnetwork.network.OKHttpManager;

import java.io.File;

public class ImageCacheManager {

    private ImageLoader mImageLoader;
    private static final int DISK_USAGE_BYTES = 50 * 1024 * 1024;
    private static ImageCacheManager mInstance;

    public static ImageCacheManager getInstance() {

        if (mInstance == null) {
            mInstance = new ImageCacheManager();
        }
        return mInstance;
    }

    public void init() {


        BasicNetwork basicNetwork = new BasicNetwork(new OkHttpStack(OKHttpManager.INSTANCE.getOkHttpClient()));

        RequestQueue queue = new RequestQueue(
                new DiskBasedCache(new File(NNApplication.getContext().getCacheDir(), "images"), DISK_USAGE_BYTES), basicNetwork , 2);

        // Starting the queue launches its cache and network dispatchers; requests only run after
        // this.
        queue.start();

        mImageLoader = new ImageLoader(queue, new BitmapLruImageCache());
    }


    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
