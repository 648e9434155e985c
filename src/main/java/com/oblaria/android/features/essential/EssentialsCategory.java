/*
 * Holds one checklist category: its title, icon resource and action value. On its first bind it
 * builds and caches the title text, with the arrow image placed after it.
 */
package com.oblaria.android.features.essential;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

public class EssentialsCategory {
	private String name;
	private int image;
	private String action;
	private SpannableString spannableString;

	public EssentialsCategory(String name, int image, String action) {
		this.name = name;
		this.image = image;
		this.action = action;
	}

	public int getImage() {
		return image;
	}

	public String getAction() {
		return action;
	}

	public void setSpannable(TextView textView, ImageSpan imageSpan) {
		if (spannableString == null) {
			spannableString = new SpannableString(name + " >");
			Drawable d = imageSpan.getDrawable();
			// Zero bounds mean the drawable has not been sized yet. It is then sized to the ">"
			// glyph as measured with this TextView's paint.
			if (d.getBounds().right == 0 || d.getBounds().bottom == 0) {
				Rect boundsDescent = new Rect();
				Paint descent = textView.getPaint();
				descent.getTextBounds(">", 0, 1, boundsDescent);
				d.setBounds(0, 0, boundsDescent.width(), boundsDescent.height());
			}
			// The span covers the ">" character. For example, the name "Travel" gives the text
			// "Travel >", so start = 7 and the span covers index 7 to 8.
			int start = name.length() + 1;
			spannableString.setSpan(imageSpan, start, start + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
		textView.setText(spannableString, TextView.BufferType.SPANNABLE);
	}
}
