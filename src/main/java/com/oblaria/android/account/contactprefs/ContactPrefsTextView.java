/*
 * Compound view that shows a title, a subtitle and up to five bullet points from one inflated
 * layout, hiding any line that has no text. Every public setter writes one child view and then
 * re-runs validate, which recomputes visibility for all seven text views, so lines appear or
 * vanish as content is set in any order. Bullet points are plain strings built by putting a string
 * from NNSettings in front of the given text.
 */
package com.oblaria.android.account.contactprefs;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.oblaria.android.databinding.ViewContactPrefsTextBinding;
import com.cyrolor.framework.nnsettings.settings.NNSettings;

public class ContactPrefsTextView extends LinearLayout {

    /**
     * Created once in init from the constructor; every other method assumes it is non-null.
     */
    private ViewContactPrefsTextBinding binding;

    public ContactPrefsTextView(Context context) {
        this(context, null, 0);
    }

    public ContactPrefsTextView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Passing this as parent with attach true adds the inflated layout as children of this
        // LinearLayout.
        binding = ViewContactPrefsTextBinding.inflate(LayoutInflater.from(getContext()), this, true);
    }

    /**
     * Checks every text view, not only the one just changed, so a line emptied by a later setter
     * call is hidden again; before the first setter runs, the layout's own visibility applies.
     */
    private void validate() {
        binding.contactPrefsText.setVisibility(!TextUtils.isEmpty(binding.contactPrefsText.getText())
                ? VISIBLE
                : GONE);
        binding.contactPrefsSubtitle.setVisibility(!TextUtils.isEmpty(binding.contactPrefsSubtitle.getText())
                ? VISIBLE
                : GONE);
        binding.contactPrefsPointOne.setVisibility(!TextUtils.isEmpty(binding.contactPrefsPointOne.getText())
                ? VISIBLE
                : GONE);
        binding.contactPrefsPointTwo.setVisibility(!TextUtils.isEmpty(binding.contactPrefsPointTwo.getText())
                ? VISIBLE
                : GONE);
        binding.contactPrefsPointThree.setVisibility(!TextUtils.isEmpty(binding.contactPrefsPointThree.getText())
                ? VISIBLE
                : GONE);
        binding.contactPrefsPointFour.setVisibility(!TextUtils.isEmpty(binding.contactPrefsPointFour.getText())
                ? VISIBLE
                : GONE);
        binding.contactPrefsPointFive.setVisibility(!TextUtils.isEmpty(binding.contactPrefsPointFive.getText())
                ? VISIBLE
                : GONE);
    }

    /**
     * Only the title line is bolded; the subtitle and points keep their style.
     */
    protected void setBoldText() {
        binding.contactPrefsText.setTypeface(null, Typeface.BOLD);
    }


    public void setText(String title) {
        binding.contactPrefsText.setText(title);
        validate();
    }

    public void setText(Spanned spanned) {
        binding.contactPrefsText.setText(spanned);
        validate();
    }

    /**
     * The size is in scaled pixels, so 16 gives 16sp, which follows the user's font scale.
     */
    public void setTextSize(int dim) {
        binding.contactPrefsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, dim);
        validate();
    }

    /**
     * Expects a colour resource id, which is resolved through resources, not a packed ARGB value.
     */
    public void setTitleColor(int color) {
        binding.contactPrefsText.setTextColor(getResources().getColor(color));
        validate();
    }

    public void setSubtitle(Spanned subtitle) {
        binding.contactPrefsSubtitle.setText(subtitle);
        validate();
    }

    /**
     * An empty Spanned becomes an empty string so validate hides the line; otherwise the setting
     * string keyed BulletPointSpaceCharacterCode is put in front of the text. The text goes
     * through toString, so any spans are lost, and a null argument throws NullPointerException at
     * length().
     */
    public void setPointOne(Spanned pointOne) {
        final String bulletPoint = pointOne.length() == 0
                ? ""
                : NNSettings.string("BulletPointSpaceCharacterCode").concat(pointOne.toString());
        binding.contactPrefsPointOne.setText(bulletPoint);
        validate();
    }

    public void setPointTwo(Spanned pointTwo) {
        final String bulletPoint = pointTwo.length() == 0
                ? ""
                : NNSettings.string("BulletPointSpaceCharacterCode").concat(pointTwo.toString());
        binding.contactPrefsPointTwo.setText(bulletPoint);
        validate();
    }

    public void setPointThree(Spanned pointThree) {
        final String bulletPoint = pointThree.length() == 0
                ? ""
                : NNSettings.string("BulletPointSpaceCharacterCode").concat(pointThree.toString());
        binding.contactPrefsPointThree.setText(bulletPoint);
        validate();
    }

    public void setPointFour(Spanned pointFour) {
        final String bulletPoint = pointFour.length() == 0
                ? ""
                : NNSettings.string("BulletPointSpaceCharacterCode").concat(pointFour.toString());
        binding.contactPrefsPointFour.setText(bulletPoint);
        validate();
    }

    public void setPointFive(Spanned pointFive) {
        final String bulletPoint = pointFive.length() == 0
                ? ""
                : NNSettings.string("BulletPointSpaceCharacterCode").concat(pointFive.toString());
        binding.contactPrefsPointFive.setText(bulletPoint);
        validate();
    }
}
