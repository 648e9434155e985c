package com.oblaria.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Test help for the shop screens, whose API (api.example) nothing serves here: an answer is put in
 * the Volley disk cache under its URL, where the app's own cached requests find it, and actions are
 * run from a plain activity as any screen runs them.
 */
public final class ShopData {

    private ShopData() {
    }

    /** Caches the JSON answer of a GET to url for the app's request queues. */
    public static void answer(String url, String json) throws Exception {
        Cache.Entry entry = new Cache.Entry();
        entry.data = json.getBytes(StandardCharsets.UTF_8);
        entry.responseHeaders = Collections.singletonMap("Content-Type", "application/json; charset=utf-8");
        entry.ttl = Long.MAX_VALUE;
        entry.softTtl = Long.MAX_VALUE;
        VolleyRequest.getInstance().getRequestQueue().getCache().put(url, entry);
        // MCRequest keeps a queue of its own over the same cache directory
        Field field = Class.forName("com.oblaria.android.checkout.utils.MCRequest").getDeclaredField("requestQueue");
        field.setAccessible(true);
        RequestQueue mcQueue = (RequestQueue) field.get(null);
        if (mcQueue != null) {
            mcQueue.getCache().put(url, entry);
        }
    }

    /** Runs the action from a plain screen and returns the intent of the screen it starts. */
    public static Intent run(String action) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NNActionManager.INSTANCE.processAction(action, caller);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main thread, while requests answer on their own threads, until done holds (10 s at most). */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    /** The next screen started, waiting for answers as idleUntil does; null if none. */
    public static Intent nextStarted() throws InterruptedException {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }
}
