/*
 * Fills the form one field at a time and checks each refusal toast, while a listener records what
 * Volley queues. Only a complete form may queue anything, and its form-encoded POST body is
 * checked. The test then waits for the failure toast.
 */
package com.oblaria.android.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;
import com.oblaria.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The feedback form: its checks in order (name, email, comments), then the form posted to
 * ProcessFeedbackFormAndroid; with no server here the post fails and the user is told.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void theFormIsCheckedThenPosted() throws Exception {
        List<Request<?>> queued = new ArrayList<>();
        // The listener sits on the shared queue and records requests at REQUEST_QUEUED, so the
        // post is seen before any network result arrives.
        VolleyRequest.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                queued.add(request);
            }
        });
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText name = (EditText) form.findViewById(R.id.name);
        EditText email = (EditText) form.findViewById(R.id.email);
        EditText comments = (EditText) form.findViewById(R.id.comments);

        form.findViewById(R.id.submit).performClick();
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
        name.setText("Sam Lee");
        // An address without a dot after the @ is refused with the email toast, now that the name
        // check passes.
        email.setText("sam@example");
        form.findViewById(R.id.submit).performClick();
        assertEquals("Please enter your email address.", ShadowToast.getTextOfLatestToast());
        email.setText("sam@example.com");
        form.findViewById(R.id.submit).performClick();
        assertEquals("Please enter comments", ShadowToast.getTextOfLatestToast());
        // No request is queued while any check fails.
        assertTrue(queued.isEmpty());

        comments.setText("Great app");
        form.findViewById(R.id.submit).performClick();
        assertEquals(1, queued.size());
        Request<?> post = queued.get(0);
        assertEquals(Request.Method.POST, post.getMethod());
        assertEquals("https://api.example/v1/feedback", post.getUrl());
        // Splitting the form body on & gives name=value pairs, with a space encoded as + and @ as
        // %40; containsAll allows any order and extra fields.
        List<String> fields = Arrays.asList(new String(post.getBody(), StandardCharsets.UTF_8).split("&"));
        assertTrue(fields.toString(), fields.containsAll(List.of("name=Sam+Lee", "email=sam%40example.com", "comments=Great+app")));

        // Up to 600 rounds of 100 ms of looper time plus 10 ms of real sleep; the sleep gives
        // Volley's background threads real time for the post to fail.
        for (int wait = 0; wait < 600 && !"ERROR: Feedback Not Sent.".equals(ShadowToast.getTextOfLatestToast()); wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Fails if the loop stopped on its count rather than on the toast.
        assertEquals("ERROR: Feedback Not Sent.", ShadowToast.getTextOfLatestToast());
    }
}
