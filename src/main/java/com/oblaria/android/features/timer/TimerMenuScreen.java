/*
 * Timer menu screen that shows three styled options, each opening a session activity, plus an
 * options-menu entry for an info page. onCreate must create the two typeface spans and the arrow
 * image span before it calls getSpannableString. That method attaches these same span objects to
 * every label it builds. Each click listener only starts its matching activity with an intent that
 * carries no extras.
 */
package com.oblaria.android.features.timer;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.features.InfoWebViewActivity;
import com.oblaria.android.features.timer.contraction.ContractionSessionActivity;
import com.oblaria.android.features.timer.babylog.LogSessionActivity;
import com.oblaria.android.features.timer.kick.KickSessionActivity;
import com.oblaria.android.utils.FontUtil;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.framework.nnviews.ui.CustomTypeFaceSpan;
import com.cyrolor.framework.nnviews.ui.NNTextView;

public class TimerMenuScreen extends MCActivity {

    /**
     * Arrow icon drawn in place of the trailing > character of each option label.
     */
    private ImageSpan imageSpan;

    /**
     * Styles the first word of each label with the FontUtil typeface for Typeface.NORMAL, while
     * thinSpan uses Typeface.BOLD for the second word.
     */
    private CustomTypeFaceSpan mediumSpan;

    private CustomTypeFaceSpan thinSpan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.timer_menu_screen);

        mediumSpan = new CustomTypeFaceSpan(
                (FontUtil.getTypeface(this, 0, Typeface.NORMAL)));
        thinSpan = new CustomTypeFaceSpan(
                (FontUtil.getTypeface(this, 0, Typeface.BOLD)));
        Drawable drawable = ContextCompat.getDrawable(this,
                R.drawable.arrow);
        imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        // ImageSpan draws the drawable using its bounds, so they are set here to the intrinsic
        // size. Setting them after the span is built still takes effect, because the span holds
        // this same drawable.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
                .getIntrinsicHeight());

        NNTextView kickTimerOption = (NNTextView) this
                .findViewById(R.id.kick_timer_option);

        // The SPANNABLE buffer type keeps the styling and the arrow span on the stored label.
        kickTimerOption.setText(
                getSpannableString("kick ", "timer\u00a0"),
                TextView.BufferType.SPANNABLE);
        kickTimerOption.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent kickSessionIntent = new Intent(TimerMenuScreen.this,
                        KickSessionActivity.class);
                TimerMenuScreen.this.startActivity(kickSessionIntent);
            }
        });

        NNTextView contractionTimerOption = (NNTextView) this
                .findViewById(R.id.contration_timer_option);

        contractionTimerOption.setText(getSpannableString("contraction ",
                        "timer\u00a0"),
                TextView.BufferType.SPANNABLE);
        contractionTimerOption.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent contractionSessionIntent = new Intent(
                        TimerMenuScreen.this,
                        ContractionSessionActivity.class);
                TimerMenuScreen.this.startActivity(contractionSessionIntent);
            }
        });

        NNTextView babyLogOption = (NNTextView) this
                .findViewById(R.id.baby_log_option);

        babyLogOption.setText(
                getSpannableString("baby ", "log\u00a0"),
                TextView.BufferType.SPANNABLE);
        babyLogOption.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent logSessionIntent = new Intent(TimerMenuScreen.this,
                        LogSessionActivity.class);
                TimerMenuScreen.this.startActivity(logSessionIntent);
            }
        });

    }

    /**
     * Builds medium + thin + > and styles the three ranges. For kick and timer with its trailing
     * no-break space, the lengths are 5 and 6. Medium then covers 0 to 5, thin covers 5 to 11, and
     * the image replaces the > at 11 to 12. That no-break space keeps the arrow on the same line
     * as the second word.
     */
    protected SpannableString getSpannableString(String medium, String thin) {
        SpannableString sText = new SpannableString(medium + thin + ">");
        int mediumLength = medium.length();
        int thinLength = thin.length();
        sText
                .setSpan(mediumSpan, 0, mediumLength,
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        sText.setSpan(thinSpan, mediumLength, mediumLength + thinLength,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        sText.setSpan(imageSpan, mediumLength + thinLength, mediumLength
                + thinLength + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sText;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Menu items come from the timer_option_menu resource, and returning true displays them.
        menuInflater.inflate(R.menu.timer_option_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // Opens the info web page, passing as the url_info extra the URL that SettingsManager
            // holds under BabyTimerInfo.
            case R.id.info_option: {
                Intent intent = new Intent(this, InfoWebViewActivity.class);
                intent.putExtra("url_info", SettingsManager.getInstance()
                        .getUrl("BabyTimerInfo"));
                startActivity(intent);
            }
                break;
            default:
                // Any other item goes to the parent class, whose result is returned.
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
