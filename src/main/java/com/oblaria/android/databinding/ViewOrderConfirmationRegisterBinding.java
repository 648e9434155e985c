/*
 * Binds a form layout that has two password fields, a checkbox row and a create-account button to
 * typed view fields. It also sets the form's title, password hints and password-rule text from
 * settings strings. Construction maps the inflated tree into a fifteen-slot array and casts each
 * slot to its field. It then calls invalidateAll, which sets the single dirty bit and asks for a
 * rebind. executeBindings clears the flags under a lock and, when bit 1 was set, writes the four
 * strings. The inflate overloads build a fresh tree from the layout resource, and bind accepts an
 * existing tree only when its root carries the expected layout tag.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCButton;
import com.oblaria.android.customviews.MCCheckbox;
import com.oblaria.android.customviews.MCEditText;
import com.oblaria.android.customviews.MCTextView;
import com.oblaria.android.customviews.ProgressView;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class ViewOrderConfirmationRegisterBinding extends SimpleViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 5 to 14 come from resource ids. Slot 0 is the root. Slots 1 to 4 are the join message,
     * both password fields and the requirements text, which are located through binding tags. That
     * is why only these views and the root have their tags cleared below.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final MCCheckbox orderConfirmationCheckbox;
    public final RelativeLayout orderConfirmationCheckboxLayout;
    public final MCButton orderConfirmationCreateAccount;
    public final ImageView orderConfirmationInfo;
    public final MCTextView orderConfirmationJoinMessage;
    public final MCEditText orderConfirmationPassword;
    public final MCEditText orderConfirmationPasswordConfirm;
    public final MCTextView orderConfirmationPasswordRequirements;
    public final MCTextView orderConfirmationPleaseText;
    public final ProgressView orderConfirmationProgresview;
    public final MCTextView orderConfirmationPromotionsText;
    public final MCTextView orderConfirmationTermsPolicy;
    public final MCTextView orderConfirmationTermsTitle;
    public final MCTextView orderConfirmationUnsubscribeText;
    /**
     * A value of -1 sets every bit until the constructor's invalidateAll replaces it with 1.
     * hasPendingBindings reports true for any nonzero value.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout mboundView0;

    static {
        sViewsWithIds.put(R.id.order_confirmation_terms_title, 5);
        sViewsWithIds.put(R.id.order_confirmation_unsubscribe_text, 6);
        sViewsWithIds.put(R.id.order_confirmation_info, 7);
        sViewsWithIds.put(R.id.order_confirmation_checkbox_layout, 8);
        sViewsWithIds.put(R.id.order_confirmation_checkbox, 9);
        sViewsWithIds.put(R.id.order_confirmation_please_text, 10);
        sViewsWithIds.put(R.id.order_confirmation_promotions_text, 11);
        sViewsWithIds.put(R.id.order_confirmation_terms_policy, 12);
        sViewsWithIds.put(R.id.order_confirmation_create_account, 13);
        sViewsWithIds.put(R.id.order_confirmation_progresview, 14);
    }

    public ViewOrderConfirmationRegisterBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count of 15 has to cover the highest slot index in use, which is 14, held by the
        // progress view.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);

        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the layout tag after mapping. setRootTag below then attaches this binding to the
        // same root view.
        this.mboundView0.setTag(null);


        this.orderConfirmationCheckbox = (MCCheckbox) bindings[9];
        this.orderConfirmationCheckboxLayout = (RelativeLayout) bindings[8];
        this.orderConfirmationCreateAccount = (MCButton) bindings[13];
        this.orderConfirmationInfo = (ImageView) bindings[7];


        this.orderConfirmationJoinMessage = (MCTextView) bindings[1];
        // The four views cleared from here on are the ones executeBindings writes to. Their
        // binding tags are no longer needed once they are mapped.
        this.orderConfirmationJoinMessage.setTag(null);


        this.orderConfirmationPassword = (MCEditText) bindings[2];
        this.orderConfirmationPassword.setTag(null);


        this.orderConfirmationPasswordConfirm = (MCEditText) bindings[3];
        this.orderConfirmationPasswordConfirm.setTag(null);


        this.orderConfirmationPasswordRequirements = (MCTextView) bindings[4];
        this.orderConfirmationPasswordRequirements.setTag(null);


        this.orderConfirmationPleaseText = (MCTextView) bindings[10];
        this.orderConfirmationProgresview = (ProgressView) bindings[14];


        this.orderConfirmationPromotionsText = (MCTextView) bindings[11];


        this.orderConfirmationTermsPolicy = (MCTextView) bindings[12];


        this.orderConfirmationTermsTitle = (MCTextView) bindings[5];


        this.orderConfirmationUnsubscribeText = (MCTextView) bindings[6];
        setRootTag(root);
        // Runs after every field is assigned, so the first executeBindings finds all four target
        // views set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copies and clears under the lock, so an invalidateAll that races this pass schedules
            // another pass rather than being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        if ((dirtyFlags & 1L) != 0L) {
            // All four values are read from settings on each pass that has bit 1 set. A changed
            // settings string therefore appears only after another invalidateAll triggers a new
            // pass.
            TextViewBindingAdapter.setText(this.orderConfirmationJoinMessage, SettingsManager.getInstance().getString("ChOrderConfirmationCreateAccountTitle"));
            // Only the hint is set on the two password fields, so a rebind leaves any text the
            // user has typed untouched.
            this.orderConfirmationPassword.setHint(SettingsManager.getInstance().getString("ChOrderConfirmationPasswordHintPlaceholder"));
            this.orderConfirmationPasswordConfirm.setHint(SettingsManager.getInstance().getString("ChOrderConfirmationPasswordConfirmHintPlaceholder"));
            TextViewBindingAdapter.setText(this.orderConfirmationPasswordRequirements, SettingsManager.getInstance().getString("ChOrderConfirmationPasswordRequirements"));
        }

    }

    public static ViewOrderConfirmationRegisterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component, which is whatever the app registered through
        // DataBindingUtil.setDefaultComponent and may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ViewOrderConfirmationRegisterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.view_order_confirmation_register, root, attachToRoot, bindingComponent);
    }

    public static ViewOrderConfirmationRegisterBinding bind(View view, DataBindingComponent bindingComponent) {
        // Refuses any view whose tag is not this layout's root tag, because the constructor's
        // casts assume this exact view tree. The exception message includes the tag it found.
        if (!"layout/view_order_confirmation_register_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewOrderConfirmationRegisterBinding(bindingComponent, view);
    }

}
