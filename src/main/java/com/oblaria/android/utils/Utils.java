/*
 * Static helpers shared across the app: analytics user tagging, pressed-state drawables,
 * dp-to-pixel conversion, soft-keyboard control, animated height collapse and expand, resource
 * lookup by name, calendar intents, and mapping between booleans and configured strings for post
 * templates. Most of them reach resources and system services through MCApplication.getContext().
 * collapseView and expandView both run at 1dp per millisecond.
 */
package com.oblaria.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.location.LocationManager;
import android.provider.CalendarContract;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;

import com.oblaria.android.MCApplication;
import com.cyrolor.framework.nnsettings.settings.NNSettings;
import com.cyrolor.morelyticssdk.Morelytics;
import com.cyrolor.morelyticssdk.model.Options;
import com.fasterxml.jackson.core.io.JsonStringEncoder;

public class Utils {

    /**
     * The email becomes the user ID of the current Morelytics session.
     */
    public static void captureEmail(String email) {
        Options options = new Options();
        options.setUserId(email);

        Morelytics.updateSession(options);
    }

    /**
     * The states are matched in the order they were added, so the empty state set goes last as the
     * fallback for an idle view. Pressed, focused and selected each show the drawable under a
     * semi-transparent black overlay.
     */
    public static Drawable getDrawableWithStates(int drawableId, boolean blur) {
        Drawable drawable = ContextCompat.getDrawable(MCApplication.getContext(), drawableId);
        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable overlay = new GradientDrawable(
                GradientDrawable.Orientation.TL_BR, new int[]{
                Color.parseColor("#40000000"),
                Color.parseColor("#40000000"),
                Color.parseColor("#40000000")
        });

        // With blur set, the overlay's corners are rounded to a radius of 10 px. The eight values
        // are an x and y radius for each of the four corners.
        if (blur) {
            float[] corners = new float[8];
            for (int i = 0; i < 8; i++) {
                corners[i] = 10;
            }
            overlay.setCornerRadii(corners);
        }

        LayerDrawable highlighted = new LayerDrawable(new Drawable[]{drawable, overlay});

        stateListDrawable.addState(new int[]{
                android.R.attr.state_pressed
        }, highlighted);

        stateListDrawable.addState(new int[]{
                android.R.attr.state_focused
        }, highlighted);

        stateListDrawable.addState(new int[]{
                android.R.attr.state_selected
        }, highlighted);

        stateListDrawable.addState(new int[]{}, drawable);

        return stateListDrawable;
    }

    public static int convertDpToPixel(float dp) {
        Resources r = MCApplication.getContext().getResources();
        // The pixel value is truncated toward zero; e.g. 1.5dp at density 1.5 is 2.25 px, which
        // becomes 2.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return (int) px;
    }

    public static float convertDpToPixelFloat(float dp) {
        Resources r = MCApplication.getContext().getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    public static void hideKeyboard(Activity activity, View view) {
        if (activity != null && view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager mgr = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
            mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void collapseView(final View view) {
        // The measured height is captured once, so the animation shrinks from the size at the
        // moment of the call.
        final int initialHeight = view.getMeasuredHeight();

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the final frame the view becomes GONE instead of taking height 0, which
                // removes it from layout entirely.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        anim.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        // E.g. 300 px at density 2 gives 150 ms.
        view.startAnimation(anim);
    }

    public static void expandView(final View view) {

        // Measuring at the parent's exact width with an unspecified height yields the height the
        // content needs, and this must happen before the height is forced to 1 below.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        // Starting at height 1 makes the view appear almost collapsed when it becomes visible,
        // instead of briefly at full height.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame switches to WRAP_CONTENT, so the view can resize with later
                // content changes rather than keep a fixed height.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
                view.invalidate();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        anim.setDuration((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(anim);
    }

    /**
     * A product's web address with its {PID} placeholder filled in; a null address stays null.
     */
    public static String replacePlaceHolders(String pid, String url) {
        // Every occurrence is replaced, and a null pid removes the placeholder; e.g. ("42",
        // "a/{PID}/b") gives "a/42/b".
        return url == null ? null : url.replace("{PID}", pid == null ? "" : pid);
    }

    /**
     * Only the suffix is returned. 11, 12 and 13 take "th" however many hundreds precede them, so
     * 112 gives "th" while 22 gives "nd" from its last digit.
     */
    public static String getOrdinal(int i) {
        String[] sufixes = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        switch (i % 100) {
            case 11:
            case 12:
            case 13:
                return "th";
            default:
                return sufixes[i % 10];
        }
    }

    public static int getResId(String resType, String drawableName) {
        // Returns 0 when either argument is empty, and getIdentifier also returns 0 when no
        // resource of that name exists.
        if (!TextUtils.isEmpty(resType) && !TextUtils.isEmpty(drawableName)) {
            return MCApplication.getContext().getResources().getIdentifier(drawableName, resType, MCApplication.getContext().getPackageName());
        }

        return 0;
    }

    public static boolean isLocationEnabled() {
        LocationManager m_lManager =
                (LocationManager) MCApplication.getContext().getSystemService(MCApplication.getContext().LOCATION_SERVICE);
        // True when either the GPS or the network location provider is enabled.
        return m_lManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || m_lManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The name is lower-cased and its spaces become underscores before lookup, e.g. "Gold Star"
     * looks up the drawable gold_star.
     */
    public static int getResId(String drawableName) {
        return MCApplication.getContext().getResources().getIdentifier(drawableName.toLowerCase().replace(" ", "_"),
                "drawable", MCApplication.getContext().getPackageName());
    }

    public static void addCalendarEvent(String title, String description, boolean allDay, long beginTime, long endTime) {
        // ACTION_EDIT on the events URI opens a prefilled event editor rather than saving the
        // event directly. The begin and end times are milliseconds since the epoch.
        Intent intent = new Intent(Intent.ACTION_EDIT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, allDay)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime)
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.Events.DESCRIPTION, description)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an Activity.
        MCApplication.getInstance().startActivity(intent);
    }


    public static String substitutePostBooleanValue(Boolean booleanValue) {
        // booleanValue must not be null, because it is unboxed here.
        if (booleanValue) {
            return NNSettings.string("OblariaTrueBooleanReplacement");
        } else {
            return NNSettings.string("OblariaFalseBooleanReplacement");
        }
    }

    /**
     * The value as it must stand inside a JSON string of a post template: quotes, backslashes and
     * control characters escaped.
     */
    public static String jsonText(String value) {
        // quoteAsString escapes the text but adds no surrounding quotes, so the template must
        // supply them; e.g. a"b becomes a\"b.
        return new String(JsonStringEncoder.getInstance().quoteAsString(value));
    }

    public static Boolean substitutePostStringforBooleans(String stringValue) {
        // This reverses substitutePostBooleanValue. Only an exact match of the configured true
        // string gives true, while null, empty or any other text gives false.
        if (!TextUtils.isEmpty(stringValue) && stringValue.equals(NNSettings.string("OblariaTrueBooleanReplacement"))) {
            return true;
        } else {
            return false;
        }

    }
}
