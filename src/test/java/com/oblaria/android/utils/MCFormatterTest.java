/*
 * Checks MCFormatter placeholder replacement, where a style call such as bold() styles only the
 * value given just before it. Robolectric supplies the Android span classes.
 */
package com.oblaria.android.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MCFormatterTest {

    @Test
    public void eachReplacementKeepsOnlyItsOwnStyleAndEarlierStylesSurviveLaterReplacements() {
        CharSequence text = MCFormatter.from("NAME, your order costs PRICE")
                .with("NAME", "Ann").bold()
                .with("PRICE", "£5")
                .make();

        assertEquals("Ann, your order costs £5", text.toString());

        Spanned spanned = (Spanned) text;
        // Querying CharacterStyle returns spans of every kind. A count of one means the later
        // PRICE replacement neither added a style nor removed the bold span, which must cover
        // exactly the three characters of Ann.
        CharacterStyle[] spans = spanned.getSpans(0, text.length(), CharacterStyle.class);
        assertEquals(1, spans.length);
        assertEquals(0, spanned.getSpanStart(spans[0]));
        assertEquals(3, spanned.getSpanEnd(spans[0]));
        assertEquals(Typeface.BOLD, ((StyleSpan) spans[0].getUnderlying()).getStyle());
    }
}
