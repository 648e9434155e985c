package com.oblaria.android;

import com.cyrolor.framework.nnnetwork.network.OKHttpManager;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okio.Buffer;

/**
 * The posts the app sends to the push registration host (push.example), which nothing here
 * serves: each is kept, as "url?body", and accepted with an empty 200 answer. Other requests go on
 * as before. Call stop() when done: the HTTP client is the app's process-wide one.
 */
public final class PushPosts implements Interceptor {

    private final LinkedBlockingQueue<String> posts = new LinkedBlockingQueue<>();

    public static PushPosts record() {
        PushPosts recorder = new PushPosts();
        OKHttpManager.INSTANCE.getOkHttpClient().interceptors().add(recorder);
        return recorder;
    }

    public void stop() {
        OKHttpManager.INSTANCE.getOkHttpClient().interceptors().remove(this);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!"push.example".equals(request.httpUrl().host())) {
            return chain.proceed(request);
        }
        Buffer body = new Buffer();
        if (request.body() != null) {
            request.body().writeTo(body);
        }
        posts.add(request.urlString() + "?" + body.readUtf8());
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), "{}")).build();
    }

    /** The next post, waiting up to ten seconds for it (they are sent from threads of their own). */
    public String next() throws InterruptedException {
        return posts.poll(10, TimeUnit.SECONDS);
    }
}
