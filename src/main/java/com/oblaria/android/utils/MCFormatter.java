/*
 * Builds styled text by replacing keys in a template one at a time. Each with call first applies
 * the previous pending replacement, then records a new key and replacement; the style calls that
 * follow wrap only that pending replacement. make or into applies the last pending pair, so
 * from("Hi NAME").with("NAME", "Bob").bold().make() gives "Hi Bob" with only "Bob" bold.
 */
package com.oblaria.android.utils;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.cyrolor.framework.nnbase.NNApplication;
import com.cyrolor.framework.nnsettings.settings.NNSettings;

public class MCFormatter {
    public static MCFormatBuilder from(String templateString) {
        return new MCFormatBuilder(templateString);
    }

    public static MCFormatBuilder fromSetting(String templateSetting) {
        return from(NNSettings.string(templateSetting));
    }

    public static class MCFormatBuilder  {

        private static final String TAG = MCFormatBuilder.class.getSimpleName();

        private CharSequence templateText;
        private String nextReplacementKey;
        /**
         * This is null when no with call is pending; the style methods need it set, so they must
         * follow with.
         */
        private CharSequence nextReplacementString;

        MCFormatBuilder(String templateText) {
            this.templateText = templateText;
        }

        public MCFormatBuilder with(String templateKey, String replacementString) {
            apply();
            nextReplacementKey = templateKey;
            nextReplacementString = replacementString;
            return this;
        }

        public MCFormatBuilder color(int color) {
            addSpan(new ForegroundColorSpan(color));
            return this;
        }

        public MCFormatBuilder colorRes(int colorId) {
            color(ContextCompat.getColor(NNApplication.getContext(), colorId));
            return this;
        }

        public MCFormatBuilder bold() {
            addSpan(new StyleSpan(Typeface.BOLD));
            return this;
        }

        public MCFormatBuilder size(int size) {
            // The size is given in sp and converted to pixels with the current display metrics.
            addSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, NNApplication.getContext().getResources().getDisplayMetrics())));
            return this;
        }

        public MCFormatBuilder span(CharacterStyle span) {
            addSpan(span);
            return this;
        }

        private void addSpan(CharacterStyle span) {
            // Each style builds a new SpannableString from the current replacement, which copies
            // earlier spans, so chained calls such as bold().color(c) stack on the same text.
            SpannableString spanString = new SpannableString(nextReplacementString);

            // Other styles are wrapped so that one instance can be applied to several regions. A
            // ClickableSpan stays unwrapped because the wrapper is not a ClickableSpan, and click
            // handling would not find it.
            if (!(span instanceof ClickableSpan)) {
                span = CharacterStyle.wrap(span);
            }

            spanString.setSpan(span, 0, nextReplacementString.length(), 0);

            nextReplacementString = spanString;
        }

        private void apply() {
            if (TextUtils.isEmpty(nextReplacementKey) || nextReplacementString == null) {
                return;
            }
            // Only the first occurrence of the key is replaced (TextUtils.replace). Spans from
            // earlier replacements are kept.
            templateText = TextUtils.replace(templateText, new String[] {nextReplacementKey}, new CharSequence[] {nextReplacementString});
            nextReplacementKey = null;
            nextReplacementString = null;
        }

        public CharSequence make() {
            apply();
            return templateText;
        }

        public void into(TextView targetTextView) {
            targetTextView.setText(make());
        }

    }

}
