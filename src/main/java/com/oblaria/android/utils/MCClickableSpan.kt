/*
 * Wraps a lambda as a ClickableSpan that runs it on tap and draws the text in the app's link
 * colour, without an underline.
 */
package com.oblaria.android.utils

import android.support.v4.content.ContextCompat
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.cyrolor.framework.nnbase.NNApplication
import com.oblaria.android.R

class MCClickableSpan(private val clickCallback: () -> Unit): ClickableSpan() {

    override fun onClick(view: View?) {
        clickCallback()
    }

    override fun updateDrawState(ds: TextPaint?) {
        super.updateDrawState(ds)
        ds?.color = ContextCompat.getColor(NNApplication.getContext(), R.color.mc_text_link)
        ds?.isUnderlineText = false
    }
}
