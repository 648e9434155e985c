/*
 * Checks that a form fetched by URL is laid out as views, validated and submitted, using a form
 * JSON preloaded into Volley's cache so that no server is involved. Each test adds a listener that
 * records every request queued on the shared queue, attaches a FormsFragment to an activity and
 * calls startForm with a LinearLayout. It then runs the main looper until views appear and finds
 * each field by its tag, which is the row's Form Field text. preSubmitChecksSuccess reports
 * failures as a toast, and submit() queues the request whose URL is asserted.
 */
package com.cyrolor.framework.nnforms.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A server-defined form: its rows become fields, required fields are asked for, each field's
 * validation (lengths, character classes, a matching field, email) is reported a line a failure
 * in the settings' words, and a form that passes is submitted with its post string filled.
 */
@RunWith(RobolectricTestRunner.class)
public class FormsFragmentTest {

    /**
     * The cache key the form is stored under; startForm asks for the same URL, so the answer comes
     * from the cache.
     */
    private static final String FORM_URL = "https://api.example/v1/forms/password";
    /**
     * One section of four rows. PASSWORD needs 8 characters, one upper case letter and one digit.
     * CONFIRM must equal PASSWORD. EMAIL is optional, and OFFERS is a checkbox. PostString names
     * only PASSWORD and EMAIL, so only those two reach the submitted URL.
     */
    private static final String FORM = "{\"Sections\":[{\"Section Name\":\"New password\",\"Rows\":["
            + "{\"Form Field\":\"{PASSWORD}\",\"Type\":\"PASSWORD\",\"Placeholder\":\"Password\",\"Required\":true,"
            + "\"Validation\":{\"MinChars\":8,\"MinUppercase\":\"1\",\"MinNumeric\":\"1\"}},"
            + "{\"Form Field\":\"{CONFIRM}\",\"Type\":\"PASSWORD\",\"Placeholder\":\"Confirm password\",\"Required\":true,"
            + "\"Validation\":{\"CompareWithField\":\"{PASSWORD}\"}},"
            + "{\"Form Field\":\"{EMAIL}\",\"Type\":\"EMAIL\",\"Placeholder\":\"Email\"},"
            + "{\"Form Field\":\"{OFFERS}\",\"Type\":\"CHECKBOX\",\"Label\":\"Send me offers\"}]}],"
            + "\"URLs\":[{\"ParseURL\":\"https://api.example/v1/password\",\"PostString\":\"p={PASSWORD}&e={EMAIL}\"}]}";

    @Test
    public void aFormIsLaidOutCheckedAndSubmitted() throws Exception {
        RequestQueue queue = VolleyRequest.getInstance().getRequestQueue();
        List<Request<?>> queued = new ArrayList<>();
        // Every request added to the queue is recorded, the form's own request included, so the
        // submission is read as the last entry once submit() has run.
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                queued.add(request);
            }
        });
        // the form as the app's HTTP cache holds it after an earlier answer
        Cache.Entry cached = new Cache.Entry();
        cached.data = FORM.getBytes(StandardCharsets.UTF_8);
        // Both times are ten minutes ahead, so Volley treats the entry as neither expired nor due
        // for refresh and delivers it without a network call.
        cached.ttl = cached.softTtl = System.currentTimeMillis() + 600_000;
        queue.getCache().put(FORM_URL, cached);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FormsFragment form = new FormsFragment();
        host.getSupportFragmentManager().beginTransaction().add(form, "form").commit();
        // Runs the add at once, so the fragment is attached to the activity before startForm needs
        // it.
        host.getSupportFragmentManager().executePendingTransactions();
        LinearLayout layout = new LinearLayout(host);
        form.startForm(layout, FORM_URL);
        // Up to 600 rounds, each advancing the main looper by 100 ms and sleeping 10 ms so
        // Volley's cache thread can post its answer. The loop stops at the first child view, which
        // gives at most about 6 s of real waiting.
        for (int wait = 0; wait < 600 && layout.getChildCount() == 0; wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        EditText password = (EditText) layout.findViewWithTag("{PASSWORD}");
        EditText confirm = (EditText) layout.findViewWithTag("{CONFIRM}");
        EditText email = (EditText) layout.findViewWithTag("{EMAIL}");
        assertEquals("Send me offers", ((CheckBox) layout.findViewWithTag("{OFFERS}")).getText().toString());
        // A checkbox nobody has touched is recorded as false before any check runs.
        assertFalse(form.formData.getBoolean("{OFFERS}"));

        password.setText("abc");
        // With CONFIRM still blank, only the "is empty" message is shown, named by the row's
        // Placeholder; the short "abc" password's rule failures are not reported in this toast.
        assertFalse(form.preSubmitChecksSuccess());
        assertEquals("Confirm password is empty", ShadowToast.getTextOfLatestToast());

        confirm.setText("abd");
        email.setText("sam@");
        assertFalse(form.preSubmitChecksSuccess());
        // Once every required field has text, each failed rule gets its own line, in row order,
        // using the Placeholder and the numbers from Validation.
        assertEquals("Password must be at least 8 characters\n"
                + "Password must contain at least 1 upper case letters\n"
                + "Password must contain at least 1 numbers\n"
                + "Confirm password does not match Password\n"
                + "Please enter a valid email address", ShadowToast.getTextOfLatestToast());

        // "Abcdefg1" has 8 characters, one upper case letter (A) and one digit (1). The
        // confirmation differs only by a trailing space and is still accepted.
        password.setText("Abcdefg1");
        confirm.setText("Abcdefg1 ");
        email.setText("sam@example.com");
        assertTrue(form.preSubmitChecksSuccess());
        form.submit();
        // The PostString is appended to ParseURL after "?", with each {FIELD} replaced by the
        // field's text and the "@" left as it is.
        assertEquals("https://api.example/v1/password?p=Abcdefg1&e=sam@example.com", queued.get(queued.size() - 1).getUrl());
    }

    /**
     * An "&" typed into a field must not split the query into an extra parameter.
     */
    @Test
    public void anAmpersandInAValueStaysInsideItsParameter() throws Exception {
        RequestQueue queue = VolleyRequest.getInstance().getRequestQueue();
        List<Request<?>> queued = new ArrayList<>();
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                queued.add(request);
            }
        });
        Cache.Entry cached = new Cache.Entry();
        cached.data = FORM.getBytes(StandardCharsets.UTF_8);
        cached.ttl = cached.softTtl = System.currentTimeMillis() + 600_000;
        queue.getCache().put(FORM_URL, cached);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FormsFragment form = new FormsFragment();
        host.getSupportFragmentManager().beginTransaction().add(form, "form").commit();
        host.getSupportFragmentManager().executePendingTransactions();
        LinearLayout layout = new LinearLayout(host);
        form.startForm(layout, FORM_URL);
        for (int wait = 0; wait < 600 && layout.getChildCount() == 0; wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        ((EditText) layout.findViewWithTag("{PASSWORD}")).setText("Abc&efg1");
        ((EditText) layout.findViewWithTag("{CONFIRM}")).setText("Abc&efg1");
        ((EditText) layout.findViewWithTag("{EMAIL}")).setText("sam@example.com");
        assertTrue(form.preSubmitChecksSuccess());
        form.submit();
        // Inside the value, "Abc&efg1" becomes "Abc%26efg1", while the separators PostString put
        // between parameters stay plain "&".
        assertEquals("https://api.example/v1/password?p=Abc%26efg1&e=sam@example.com", queued.get(queued.size() - 1).getUrl());
    }
}
