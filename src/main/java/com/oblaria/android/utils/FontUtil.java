/*
 * Maps a category and a variant number to a font name string resource, then loads that typeface
 * through FontCache. Category 1 has its own variants 2 to 4 plus a default. Every other category,
 * including the 0 used by the two-argument form, chooses between font_variant1 and font_default.
 */
package com.oblaria.android.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.IntDef;

import com.oblaria.android.R;
import com.cyrolor.framework.nnviews.ui.FontCache;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FontUtil {

    // The styles of the default category, the variant passed to getTypeface(context, variant)
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Typeface.NORMAL, Typeface.BOLD})
    public @interface SansFont {
    }

    // Get typeface by category and variant to match a font style within a category
    public static Typeface getTypeface(Context context, int category, int variant) {
        int fontId;

        switch (category) {
            case 1:
                // Variant 1, or any value not listed here, falls back to the category default.
                switch (variant) {
                    case 2:
                        fontId = R.string.font_category_variant2;
                        break;
                    case 3:
                        fontId = R.string.font_category_variant3;
                        break;
                    case 4:
                        fontId = R.string.font_category_variant4;
                        break;
                    default:
                        fontId = R.string.font_category_default;
                }
                break;
            default:
                // Typeface.BOLD is 1 and Typeface.NORMAL is 0, so getTypeface(context,
                // Typeface.BOLD) resolves to font_variant1 and Typeface.NORMAL resolves to
                // font_default.
                switch (variant) {
                    case 1:
                        fontId = R.string.font_variant1;
                        break;
                    default:
                        fontId = R.string.font_default;
                }
        }

        // FontCache receives the resolved string value, not the resource id.
        return FontCache.get(context.getString(fontId), context);
    }

    // Get typeface from the default category
    public static Typeface getTypeface(Context context, int variant) {
        return getTypeface(context, 0, variant);
    }
}
