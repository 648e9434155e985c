/*
 * Binds the checkout sign-in form: email and password entries with their headers, a remember-me
 * checkbox, sign-in and guest buttons, and several labels. The constructor maps thirteen slots and
 * calls invalidateAll. The scheduled executeBindings then loads every hint and label from
 * SettingsManager by key in one pass. Passes that find bit 0 clear change no view. inflate builds
 * the layout detached and goes through bind, which rejects a root without this layout's tag.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCButton;
import com.oblaria.android.customviews.MCCheckbox;
import com.oblaria.android.customviews.MCEditText;
import com.oblaria.android.customviews.MCTextView;
import com.oblaria.android.reusableviews.CheckoutHeaderView;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class ActivityCheckoutLoginBinding extends SimpleViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final CheckoutHeaderView checkoutLoginBreadcrumbHeader;
    public final MCEditText checkoutLoginEmailEntry;
    public final MCTextView checkoutLoginEmailEntryHeader;
    public final MCTextView checkoutLoginForgotPassword;
    public final MCButton checkoutLoginGuest;
    public final MCTextView checkoutLoginGuestFooter;
    public final MCTextView checkoutLoginOr;
    public final MCEditText checkoutLoginPasswordEntry;
    public final MCTextView checkoutLoginPasswordEntryHeader;
    public final MCTextView checkoutLoginRegisterHeader;
    public final MCCheckbox checkoutLoginRememberMeCheckbox;
    public final MCButton checkoutLoginSignin;
    private final ScrollView mboundView0;
    private long mDirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        // The breadcrumb header and guest footer are found by ID in slots 11 and 12. Slots 1 to 10
        // come from binding tags, which is why those views get setTag(null) and these two do not.
        ActivityCheckoutLoginBinding.sViewsWithIds.put(R.id.checkout_login_breadcrumb_header, 11);
        ActivityCheckoutLoginBinding.sViewsWithIds.put(R.id.checkout_login_guest_footer, 12);
    }

    public ActivityCheckoutLoginBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Thirteen slots: 0 root ScrollView, 1 to 10 the bound form views, 11 and 12 the ID-only
        // views.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, ActivityCheckoutLoginBinding.sIncludes, ActivityCheckoutLoginBinding.sViewsWithIds);
        this.checkoutLoginBreadcrumbHeader = (CheckoutHeaderView) bindings[11];
        this.checkoutLoginEmailEntry = (MCEditText) bindings[2];
        this.checkoutLoginEmailEntry.setTag(null);
        this.checkoutLoginEmailEntryHeader = (MCTextView) bindings[1];
        this.checkoutLoginEmailEntryHeader.setTag(null);
        this.checkoutLoginForgotPassword = (MCTextView) bindings[6];
        this.checkoutLoginForgotPassword.setTag(null);
        this.checkoutLoginGuest = (MCButton) bindings[10];
        this.checkoutLoginGuest.setTag(null);
        // The guest footer and breadcrumb header receive no values from executeBindings.
        this.checkoutLoginGuestFooter = (MCTextView) bindings[12];
        this.checkoutLoginOr = (MCTextView) bindings[8];
        this.checkoutLoginOr.setTag(null);
        this.checkoutLoginPasswordEntry = (MCEditText) bindings[4];
        this.checkoutLoginPasswordEntry.setTag(null);
        this.checkoutLoginPasswordEntryHeader = (MCTextView) bindings[3];
        this.checkoutLoginPasswordEntryHeader.setTag(null);
        this.checkoutLoginRegisterHeader = (MCTextView) bindings[9];
        this.checkoutLoginRegisterHeader.setTag(null);
        this.checkoutLoginRememberMeCheckbox = (MCCheckbox) bindings[5];
        this.checkoutLoginRememberMeCheckbox.setTag(null);
        this.checkoutLoginSignin = (MCButton) bindings[7];
        this.checkoutLoginSignin.setTag(null);
        this.mboundView0 = (ScrollView) bindings[0];
        (this.mboundView0).setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public static ActivityCheckoutLoginBinding inflate(final LayoutInflater inflater) {
        // The app's default DataBindingComponent is used when the caller supplies none.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityCheckoutLoginBinding inflate(final LayoutInflater inflater, final DataBindingComponent bindingComponent) {
        // The view is inflated with no parent and not attached, so the caller must add the
        // returned root to a hierarchy.
        return bind(inflater.inflate(R.layout.activity_checkout_login, null, false), bindingComponent);
    }

    public static ActivityCheckoutLoginBinding bind(final View view, final DataBindingComponent dataBindingComponent) {
        // A null tag fails equals and throws like a wrong one, and the message then shows "null".
        if (!"layout/activity_checkout_login_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCheckoutLoginBinding(dataBindingComponent, view);
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 0 drives every assignment in executeBindings, so setting it here forces all ten
            // texts to be reloaded.
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are snapshotted and cleared under the lock, and views are updated outside
            // it. An invalidateAll during the update sets the bit again, so its pass is not lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Bit 0 is set only by invalidateAll, including the call the constructor makes. Each full
        // rebind therefore reads all ten keys again.
        if ((dirtyFlags & 0x1L) != 0x0L) {
            // Both entry fields get their placeholder as a hint, which leaves any text the user
            // has typed untouched. The other views get visible text.
            this.checkoutLoginEmailEntry.setHint(SettingsManager.getInstance().getString("CheckoutLoginEmailPlaceholder"));
            TextViewBindingAdapter.setText(this.checkoutLoginEmailEntryHeader, SettingsManager.getInstance().getString("CheckoutLoginEmailString"));
            // TextViewBindingAdapter.setText skips the call when the view already shows equal
            // text, so a repeat pass with unchanged strings does not reset the view.
            TextViewBindingAdapter.setText(this.checkoutLoginForgotPassword, SettingsManager.getInstance().getString("CheckoutLoginForgotPasswordString"));
            TextViewBindingAdapter.setText(this.checkoutLoginGuest, SettingsManager.getInstance().getString("CheckoutLoginGuestButtonString"));
            TextViewBindingAdapter.setText(this.checkoutLoginOr, SettingsManager.getInstance().getString("CheckoutLoginOrString"));
            this.checkoutLoginPasswordEntry.setHint(SettingsManager.getInstance().getString("CheckoutLoginPasswordPlaceholder"));
            TextViewBindingAdapter.setText(this.checkoutLoginPasswordEntryHeader, SettingsManager.getInstance().getString("CheckoutLoginPasswordString"));
            TextViewBindingAdapter.setText(this.checkoutLoginRegisterHeader, SettingsManager.getInstance().getString("CheckoutLoginNewCustomerString"));
            // The checkbox and buttons are TextView subclasses, so their labels go through the
            // same adapter as the plain text views.
            TextViewBindingAdapter.setText(this.checkoutLoginRememberMeCheckbox, SettingsManager.getInstance().getString("CheckoutLoginRememberPasswordString"));
            TextViewBindingAdapter.setText(this.checkoutLoginSignin, SettingsManager.getInstance().getString("CheckoutLoginSignInString"));
        }
    }
}
