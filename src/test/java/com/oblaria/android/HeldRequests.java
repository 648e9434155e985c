package com.oblaria.android;

import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;
import com.oblaria.android.checkout.utils.MCRequest;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the app's requests from the network (nothing here serves the shop's servers): the app's
 * request queue is stopped and every request added to it is kept, to be checked and then given
 * an answer, which the request parses with its own parser and hands to its own listener.
 */
public final class HeldRequests implements RequestQueue.RequestEventListener {

    private final List<Request<?>> queued = Collections.synchronizedList(new ArrayList<Request<?>>());

    private RequestQueue scrapeQueue;

    /** Holds every request the app adds from now on. */
    public static HeldRequests hold() {
        RequestQueue queue = VolleyRequest.getInstance().getRequestQueue();
        queue.stop();
        HeldRequests held = new HeldRequests();
        queue.addRequestEventListener(held);
        return held;
    }

    /**
     * Holds the requests of MCRequest too, which keeps a queue of its own for the whole process:
     * it gets a held one until release().
     */
    public static HeldRequests holdAll() {
        HeldRequests held = hold();
        held.scrapeQueue = VolleyRequest.newRequestQueue(1);
        held.scrapeQueue.stop();
        held.scrapeQueue.addRequestEventListener(held);
        ReflectionHelpers.setStaticField(MCRequest.class, "requestQueue", held.scrapeQueue);
        return held;
    }

    /** Lets MCRequest make a queue of its own again. */
    public void release() {
        if (scrapeQueue != null) {
            ReflectionHelpers.setStaticField(MCRequest.class, "requestQueue", null);
        }
    }

    @Override
    public void onRequestEvent(Request<?> request, int event) {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
            queued.add(request);
        }
    }

    /** The requests held so far, oldest first. */
    public List<Request<?>> all() {
        synchronized (queued) {
            return new ArrayList<>(queued);
        }
    }

    /** Takes the oldest held request whose URL contains the given text; null when there is none. */
    public Request<?> take(String urlPart) {
        synchronized (queued) {
            for (Request<?> request : queued) {
                if (request.getUrl().contains(urlPart)) {
                    queued.remove(request);
                    return request;
                }
            }
        }
        return null;
    }

    /** The request's body as text, "" when it has none. */
    public static String body(Request<?> request) throws Exception {
        byte[] body = request.getBody();
        return body == null ? "" : new String(body, StandardCharsets.UTF_8);
    }

    /** Answers the request with HTTP 200 and the given JSON, through its own parser and listener. */
    public static void answer(Request<?> request, String json) {
        // headers as the network gives them
        NetworkResponse network = new NetworkResponse(200, json.getBytes(StandardCharsets.UTF_8), false, 0,
                Collections.singletonList(new Header("Content-Type", "application/json; charset=utf-8")));
        Response<?> parsed = ReflectionHelpers.callInstanceMethod(request, "parseNetworkResponse",
                ClassParameter.from(NetworkResponse.class, network));
        if (parsed.isSuccess()) {
            ReflectionHelpers.callInstanceMethod(request, "deliverResponse", ClassParameter.from(Object.class, parsed.result));
        } else {
            request.deliverError(parsed.error);
        }
    }

    /** Answers the request with a failure, as a lost connection would. */
    public static void fail(Request<?> request) {
        request.deliverError(new VolleyError("no connection"));
    }
}
