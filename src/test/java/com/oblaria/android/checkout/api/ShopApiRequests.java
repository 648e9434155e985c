package com.oblaria.android.checkout.api;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.ExecutorDelivery;
import com.oblaria.android.checkout.utils.MCRequest;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the shop API requests (McApiRequest, MCRequest) that the code sends instead of sending
 * them, so a test can read what was built; a test may then hand a request its answer as the
 * network would: through the request's own parser (or the app's Mapper) to its own listener.
 */
public final class ShopApiRequests {

    private static final List<Request<?>> SENT = new ArrayList<>();

    private ShopApiRequests() {
    }

    public static void keep() {
        SENT.clear();
        RequestQueue keeping = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack())) {
            @Override
            public <T> Request<T> add(Request<T> request) {
                SENT.add(request);
                return request;
            }
        };
        McApiRequest.requestQueue = keeping;
        mcRequestQueue(keeping);
    }

    /** Lets the requests go to the network again (where nothing answers). */
    public static void release() {
        SENT.clear();
        McApiRequest.requestQueue = null;
        mcRequestQueue(null);
    }

    /** MCRequest's queue is its own (package-private) one. */
    private static void mcRequestQueue(RequestQueue queue) {
        try {
            Field field = MCRequest.class.getDeclaredField("requestQueue");
            field.setAccessible(true);
            field.set(null, queue);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static List<Request<?>> sent() {
        return SENT;
    }

    /** The last request kept whose URL contains the text. */
    public static Request<?> last(String urlPart) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = SENT.size() - 1; i >= 0; i--) {
            if (SENT.get(i).getUrl().contains(urlPart)) {
                return SENT.get(i);
            }
        }
        throw new AssertionError("no request to " + urlPart + " in " + SENT);
    }

    public static String body(Request<?> request) throws Exception {
        return new String(request.getBody(), StandardCharsets.UTF_8);
    }

    /** Hands the request a 200 answer with this JSON body and these headers. */
    public static <T> void answer(Request<T> request, String json, Map<String, String> headers) {
        headers = new HashMap<>(headers);
        headers.put("Content-Type", "application/json; charset=utf-8");
        Response<T> parsed = ((McApiRequest<T>) request).parseNetworkResponse(
                new NetworkResponse(200, json.getBytes(StandardCharsets.UTF_8), headers, false));
        new ExecutorDelivery(new Handler(Looper.getMainLooper())).postResponse(request, parsed);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T> void answer(Request<T> request, String json) {
        answer(request, json, Collections.<String, String>emptyMap());
    }

    /** Hands the request the answer the app's Mapper made of the server's JSON. */
    @SuppressWarnings("unchecked")
    public static <T> void answerParsed(Request<T> request, Object parsed) {
        new ExecutorDelivery(new Handler(Looper.getMainLooper())).postResponse(request, Response.success((T) parsed, null));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
