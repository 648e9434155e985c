package com.oblaria.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsDatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Steps the screen tests share: run an action as a screen does, open what it starts, wait, read. */
public final class ScreenSteps {

    private ScreenSteps() {
    }

    /** Runs the action from a plain screen and returns the intent of the screen it starts, or null. */
    public static Intent act(String action) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NNActionManager.INSTANCE.processAction(action, caller);
        return started();
    }

    public static Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the started screen as the system does. */
    public static <A extends Activity> A open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Runs the main thread while requests answer on other threads (here they fail: nothing serves
     * the shop API) until the condition holds; ten seconds at most.
     */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 400; wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    /** Keeps the app's other requests (Volley's queue) waiting, unsent, until released. */
    public static void holdNetwork() {
        VolleyRequest.getInstance().getRequestQueue().stop();
    }

    /** The URLs of the requests waiting in the held queue. */
    public static List<String> heldRequests() {
        List<String> urls = new ArrayList<>();
        VolleyRequest.getInstance().getRequestQueue().cancelAll(request -> {
            urls.add(request.getUrl());
            return false;
        });
        return urls;
    }

    /** Drops the held requests and lets the queue send again. */
    public static void releaseNetwork() {
        VolleyRequest.getInstance().getRequestQueue().cancelAll(request -> true);
        VolleyRequest.getInstance().getRequestQueue().start();
    }

    /** Sends the held requests after all (to where nothing answers). */
    public static void sendHeld() {
        VolleyRequest.getInstance().getRequestQueue().start();
    }

    /** Changes a setting as a settings download would; returns the value it had. */
    public static String setting(String name, String value) {
        SQLiteDatabase settings = SettingsDatabaseHelper.getInstance().getWritableDatabase();
        String old;
        try (Cursor row = settings.rawQuery("SELECT value FROM settings WHERE name = ?", new String[]{name})) {
            row.moveToFirst();
            old = row.getString(0);
        }
        settings.execSQL("UPDATE settings SET value = ? WHERE name = ?", new Object[]{value, name});
        return old;
    }

    /** The message of the app's alert (AlertUtil) showing now, or null. */
    public static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(R.id.dialog_message);
        return message == null ? null : message.getText().toString();
    }

    /** Each row of the list as the list shows it: the row's visible texts (scrolling to each). */
    public static List<List<String>> rows(RecyclerView list) {
        List<List<String>> rows = new ArrayList<>();
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            rows.add(texts(row(list, position)));
        }
        return rows;
    }

    /** The view of the list's row at the position, laid out by the list. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // the list lays out (and data bindings apply) on the next frames
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        if (row == null) {
            throw new AssertionError("the list shows no row " + position);
        }
        return row.itemView;
    }

    /** Taps the row of the list that shows the text. */
    public static void tapRow(RecyclerView list, String text) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            View row = row(list, position);
            if (texts(row).contains(text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the view under root that shows the text. */
    public static void tapText(View root, String text) {
        View shown = find(root, text);
        if (shown == null) {
            throw new AssertionError("nothing shows " + text);
        }
        shown.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible texts under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
