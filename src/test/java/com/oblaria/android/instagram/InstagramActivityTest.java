/*
 * Opens the Instagram post screen through GOTO_INSTAGRAM actions and watches its Volley traffic
 * through a request event listener on the shared queue. The first test puts the post's JSON into
 * the queue's cache under the post URL, with its picture written to the app's files. It then waits
 * for the progress view to go away and checks the headings and the HTML given to the WebView.
 * After that it feeds onResponse a failed post. The second test opens the screen without an id and
 * then with an id whose request gets no answer; both times the screen must end up finishing.
 */
package com.oblaria.android.instagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;
import com.oblaria.android.R;
import com.oblaria.android.instagram.model.InstagramPost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The Instagram post (GOTO_INSTAGRAM::postId): asked for at InstagramPostURL with the post's id,
 * shown with its headings and its body under the post CSS; a post the server reports failed, or no
 * answer at all, closes the screen with the InstagramFailed message, and no id closes it at once.
 */
@RunWith(RobolectricTestRunner.class)
public class InstagramActivityTest {

    /**
     * Runs the action from a throwaway activity and returns the intent it started on the
     * application.
     */
    private static Intent postAction(String action) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NNActionManager.INSTANCE.processAction(action, caller);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void thePostIsAskedForByItsIdAndShown() throws Exception {
        List<Request<?>> queued = new ArrayList<>();
        RequestQueue queue = VolleyRequest.getInstance().getRequestQueue();
        // Records each request as it enters the queue, so the URL asked for can be checked after
        // setup.
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                queued.add(request);
            }
        });
        // the post as the app's HTTP cache holds it after an earlier answer, its picture on disk
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "42.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // ttl and softTtl lie 600,000 ms (ten minutes) ahead, so Volley treats the entry as fresh
        // and serves it from the cache without a refresh request.
        Cache.Entry cached = new Cache.Entry();
        cached.data = ("{\"head-left\":\"@oblaria\",\"head-right\":\"2 days ago\",\"imageURL\":\"" + Uri.fromFile(picture)
                + "\",\"body\":\"<p>New pram</p>\",\"likes\":7}").getBytes(StandardCharsets.UTF_8);
        cached.ttl = cached.softTtl = System.currentTimeMillis() + 600_000;
        // For a GET request Volley's cache key is the URL, so this entry answers a request for
        // post 42.
        queue.getCache().put("https://api.example/v1/social/posts/42", cached);

        Intent open = postAction("NN4MMC::GOTO_INSTAGRAM::42");
        // The part after GOTO_INSTAGRAM:: becomes the EXTRA_INSTAGRAM_POST_ID extra.
        assertEquals("42", open.getStringExtra("com.oblaria.android.EXTRA_INSTAGRAM_POST_ID"));
        InstagramActivity post = Robolectric.buildActivity(InstagramActivity.class, open).setup().get();
        assertEquals("https://api.example/v1/social/posts/42", queued.get(0).getUrl());

        View progress = post.findViewById(R.id.instagram_progress);
        // Waits up to 600 rounds, each 100 ms of looper time plus a 10 ms real sleep, because
        // Volley's cache is read off the main thread; the loop stops once the progress view is no
        // longer visible.
        for (int wait = 0; wait < 600 && progress.getVisibility() == View.VISIBLE; wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(View.GONE, progress.getVisibility());
        assertFalse(post.isFinishing());
        assertEquals("@oblaria", ((TextView) post.findViewById(R.id.instagram_head_left)).getText().toString());
        assertEquals("2 days ago", ((TextView) post.findViewById(R.id.instagram_head_right)).getText().toString());
        WebView content = (WebView) post.findViewById(R.id.instagram_content);
        // The body is loaded after a style block that sets the margin to zero, uses a sans-serif
        // font and caps images at the view's width.
        assertEquals("<style>body{margin:0;font-family:sans-serif;}img{max-width:100%;height:auto;}</style><p>New pram</p>",
                shadowOf(content).getLastLoadData().data);

        // a post the server reports failed
        post.onResponse(Mapper.objectOrThrow("{\"success\":false}", InstagramPost.class));
        assertEquals("Sorry, this post could not be loaded.", ShadowToast.getTextOfLatestToast());
        assertTrue(post.isFinishing());
    }

    @Test
    public void noAnswerOrNoIdClosesTheScreen() throws Exception {
        // With no id after the action, the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(InstagramActivity.class, postAction("NN4MMC::GOTO_INSTAGRAM")).setup().get().isFinishing());

        // nothing here answers InstagramPostURL
        InstagramActivity post = Robolectric.buildActivity(InstagramActivity.class, postAction("NN4MMC::GOTO_INSTAGRAM::42")).setup().get();
        // Same wait as above, but ending when the screen finishes; since the request gets no
        // answer, the screen closes with the failure toast.
        for (int wait = 0; wait < 600 && !post.isFinishing(); wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(post.isFinishing());
        assertEquals("Sorry, this post could not be loaded.", ShadowToast.getTextOfLatestToast());
    }
}
