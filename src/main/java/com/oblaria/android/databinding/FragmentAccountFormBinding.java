/*
 * Binds the account form layout to an AccountFormFragmentModel, exposing its views as fields and
 * driving one of them, subText, from the model. setModel stores the model, raises dirty bit 0x1
 * and requests a rebind, while invalidateAll raises bit 0x2. executeBindings takes and clears the
 * dirty bits under this object's lock. If either bit was set, it writes the model's footer text
 * into subText and hides subText when that text is empty or the model is null. bind checks the
 * root's layout tag before building the binding.
 */
package com.oblaria.android.databinding;

import android.view.View;

import com.oblaria.android.R;

public class FragmentAccountFormBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 2 to 14 come from the view ids below and slot 0 is the root. Slot 1 is subText, which
     * has no entry here and so is not located by id.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.form_container_layout, 2);
        sViewsWithIds.put(R.id.form_container, 3);
        sViewsWithIds.put(R.id.register_terms_layout, 4);
        sViewsWithIds.put(R.id.registration_terms_title, 5);
        sViewsWithIds.put(R.id.registration_unsubscribe_text, 6);
        sViewsWithIds.put(R.id.registration_info, 7);
        sViewsWithIds.put(R.id.registration_checkbox_layout, 8);
        sViewsWithIds.put(R.id.registration_checkbox, 9);
        sViewsWithIds.put(R.id.registration_please_text, 10);
        sViewsWithIds.put(R.id.registration_promotions_text, 11);
        sViewsWithIds.put(R.id.register_terms, 12);
        sViewsWithIds.put(R.id.save, 13);
        sViewsWithIds.put(R.id.progress_layout, 14);
    }
    // views
    public final android.widget.LinearLayout formContainer;
    public final android.widget.ScrollView formContainerLayout;
    private final android.widget.RelativeLayout mboundView0;
    public final com.oblaria.android.customviews.ProgressView progressLayout;
    public final com.oblaria.android.customviews.MCTextView registerTerms;
    public final android.widget.RelativeLayout registerTermsLayout;
    public final com.oblaria.android.customviews.MCCheckbox registrationCheckbox;
    public final android.widget.RelativeLayout registrationCheckboxLayout;
    public final android.widget.ImageView registrationInfo;
    public final com.oblaria.android.customviews.MCTextView registrationPleaseText;
    public final com.oblaria.android.customviews.MCTextView registrationPromotionsText;
    public final com.oblaria.android.customviews.MCTextView registrationTermsTitle;
    public final com.oblaria.android.customviews.MCTextView registrationUnsubscribeText;
    public final com.oblaria.android.customviews.MCTextView save;
    public final com.oblaria.android.customviews.MCTextView subText;
    // variables
    private com.oblaria.android.account.accountforms.model.AccountFormFragmentModel mModel;

    public FragmentAccountFormBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The 15 slots cover indices 0 to 14, the highest index used by the table and by subText.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.formContainer = (android.widget.LinearLayout) bindings[3];
        this.formContainerLayout = (android.widget.ScrollView) bindings[2];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressLayout = (com.oblaria.android.customviews.ProgressView) bindings[14];
        this.registerTerms = (com.oblaria.android.customviews.MCTextView) bindings[12];
        this.registerTermsLayout = (android.widget.RelativeLayout) bindings[4];
        this.registrationCheckbox = (com.oblaria.android.customviews.MCCheckbox) bindings[9];
        this.registrationCheckboxLayout = (android.widget.RelativeLayout) bindings[8];
        this.registrationInfo = (android.widget.ImageView) bindings[7];
        this.registrationPleaseText = (com.oblaria.android.customviews.MCTextView) bindings[10];
        this.registrationPromotionsText = (com.oblaria.android.customviews.MCTextView) bindings[11];
        this.registrationTermsTitle = (com.oblaria.android.customviews.MCTextView) bindings[5];
        this.registrationUnsubscribeText = (com.oblaria.android.customviews.MCTextView) bindings[6];
        this.save = (com.oblaria.android.customviews.MCTextView) bindings[13];
        this.subText = (com.oblaria.android.customviews.MCTextView) bindings[1];
        // Clears the tag subText carried at inflation; it is the bound view whose text and
        // visibility executeBindings sets.
        this.subText.setTag(null);
        setRootTag(root);
        // Starts from bit 0x2 alone, so the first pass still updates subText before any model is
        // set. With a null model the text is empty, so subText is hidden.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 3 is the id of the "model" variable
        if (3 == variableId) {
            // The cast throws ClassCastException if an object of another type is passed under id
            // 3.
            setModel((com.oblaria.android.account.accountforms.model.AccountFormFragmentModel) variable);
        }
        else {
            // Any other id is ignored, and false is returned so the caller knows the variable was
            // not taken.
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(com.oblaria.android.account.accountforms.model.AccountFormFragmentModel Model) {
        // A null model is allowed; the next pass then clears the text and hides subText.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that property 3 changed, before the pass that applies
        // the change is scheduled.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    // The layout has no observable fields
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Runs one pass over the pending changes. The locals declared first hold values computed for
     * this pass only.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int modelFooterTextVisibility1 = 0;
        java.lang.String javaLangStringModelFooterText = null;
        boolean modelFooterTextIsEmpty = false;
        int modelFooterTextIsEmptyViewGONEViewVISIBLE = 0;

        synchronized(this) {
            // Copying and then zeroing under the lock means that a setModel arriving during the
            // pass raises a fresh bit and gets its own later pass, so that change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reading the field once gives the whole pass one consistent model, even if setModel
        // replaces it while the pass is running.
        com.oblaria.android.account.accountforms.model.AccountFormFragmentModel model = mModel;

        // The mask 0x3 covers both the model bit and the invalidateAll bit, and either one leads
        // to the same update.
        if ((dirtyFlags & 0x3L) != 0) {


                if (model != null) {
                    // read model.footerText
                    javaLangStringModelFooterText = model.getFooterText();
                }
                    // read TextUtils.isEmpty(model.footerText)
                    modelFooterTextIsEmpty = android.text.TextUtils.isEmpty(javaLangStringModelFooterText);
                // Records in the local copy which branch applies: bit 0x8 for empty text and 0x4
                // for non-empty text, following the flag table at the end. mDirtyFlags itself is
                // not changed here.
                if((dirtyFlags & 0x3L) != 0) {
                    if(modelFooterTextIsEmpty) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }


                    // read TextUtils.isEmpty(model.footerText) ? View.GONE : View.VISIBLE
                    modelFooterTextIsEmptyViewGONEViewVISIBLE = ((modelFooterTextIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));


                    modelFooterTextVisibility1 = modelFooterTextIsEmptyViewGONEViewVISIBLE;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Text is set before visibility, so a hidden subText still holds the footer text,
            // which may be null.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subText, javaLangStringModelFooterText);
            this.subText.setVisibility(modelFooterTextVisibility1);
        }
    }

    public static FragmentAccountFormBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws a RuntimeException for a view whose tag is not this layout's tag, including a
        // null tag, so a view from another layout is never wrapped.
        if (!"layout/fragment_account_form_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentAccountFormBinding(bindingComponent, view);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
        flag 2 (0x4L): TextUtils.isEmpty(model.footerText) is false
        flag 3 (0x8L): TextUtils.isEmpty(model.footerText) is true
    flag mapping end*/
}
