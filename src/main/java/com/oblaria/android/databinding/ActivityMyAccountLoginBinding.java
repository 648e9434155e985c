/*
 * Binds the account login screen and fills its labels, hints and button texts from string settings
 * looked up by key. Eleven views are reached through binding tags and receive text in
 * executeBindings, while the "or" view is found by ID and is never written. The constructor marks
 * bit 0 dirty through invalidateAll. executeBindings takes and clears the flags under the lock
 * and, when bit 0 was set, reads each string from the SettingsManager singleton and writes it to
 * its view. Another invalidateAll repeats the whole lookup, so changed settings appear only after
 * an explicit invalidate.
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
import com.oblaria.android.customviews.MCCheckbox;
import com.oblaria.android.customviews.MCEditText;
import com.oblaria.android.customviews.MCTextView;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class ActivityMyAccountLoginBinding extends SimpleViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final MCEditText accountLoginEmail;
    public final MCTextView accountLoginEmailLabel;
    public final MCTextView accountLoginForgot;
    public final MCTextView accountLoginOr;
    public final MCEditText accountLoginPassword;
    public final MCTextView accountLoginPasswordLabel;
    public final MCTextView accountLoginRegister;
    public final MCTextView accountLoginRegisterLabel;
    public final MCCheckbox accountLoginRemember;
    public final MCTextView accountLoginSignIn;
    public final MCTextView accountLoginSubtitle;
    public final MCTextView accountLoginTitle;
    private long mDirtyFlags = -1L;
    private final ScrollView mboundView0;

    static {
        // Only the ID-mapped view needs an entry here. It takes the last slot, 12, after the root
        // at 0 and the tagged views at 1 to 11, which is why mapBindings gets a size of 13.
        sViewsWithIds.put(R.id.account_login_or, 12);
    }

    public ActivityMyAccountLoginBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.accountLoginEmail = (MCEditText) bindings[4];
        // Each tag-bound view has its binding tag cleared once it is captured; the ID-mapped
        // accountLoginOr below keeps its tag.
        this.accountLoginEmail.setTag(null);
        this.accountLoginEmailLabel = (MCTextView) bindings[3];
        this.accountLoginEmailLabel.setTag(null);
        this.accountLoginForgot = (MCTextView) bindings[8];
        this.accountLoginForgot.setTag(null);
        this.accountLoginOr = (MCTextView) bindings[12];
        this.accountLoginPassword = (MCEditText) bindings[6];
        this.accountLoginPassword.setTag(null);
        this.accountLoginPasswordLabel = (MCTextView) bindings[5];
        this.accountLoginPasswordLabel.setTag(null);
        this.accountLoginRegister = (MCTextView) bindings[11];
        this.accountLoginRegister.setTag(null);
        this.accountLoginRegisterLabel = (MCTextView) bindings[10];
        this.accountLoginRegisterLabel.setTag(null);
        this.accountLoginRemember = (MCCheckbox) bindings[7];
        this.accountLoginRemember.setTag(null);
        this.accountLoginSignIn = (MCTextView) bindings[9];
        this.accountLoginSignIn.setTag(null);
        this.accountLoginSubtitle = (MCTextView) bindings[2];
        this.accountLoginSubtitle.setTag(null);
        this.accountLoginTitle = (MCTextView) bindings[1];
        this.accountLoginTitle.setTag(null);
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // android.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // android.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // android.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and clearing in one locked block means an invalidateAll that arrives during the
        // text updates sets the flag again and requests another pass, rather than being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Bit 0 is the only flag this binding uses, so any invalidation refreshes all eleven texts
        // together.
        if ((1 & dirtyFlags) != 0) {
            // Hints are set directly on the edit text on every pass, whereas the
            // TextViewBindingAdapter.setText calls skip the write when the new text equals the
            // current one.
            this.accountLoginEmail.setHint(SettingsManager.getInstance().getString("MyAccountLoginEmailPlaceholder"));
            TextViewBindingAdapter.setText(this.accountLoginEmailLabel, SettingsManager.getInstance().getString("MyAccountLoginEmailTitle"));
            TextViewBindingAdapter.setText(this.accountLoginForgot, SettingsManager.getInstance().getString("CheckoutLoginForgotPasswordString"));
            this.accountLoginPassword.setHint(SettingsManager.getInstance().getString("MyAccountLoginPasswordPlaceholder"));
            TextViewBindingAdapter.setText(this.accountLoginPasswordLabel, SettingsManager.getInstance().getString("MyAccountLoginPasswordTitle"));
            TextViewBindingAdapter.setText(this.accountLoginRegister, SettingsManager.getInstance().getString("MyAccountRegister"));
            TextViewBindingAdapter.setText(this.accountLoginRegisterLabel, SettingsManager.getInstance().getString("MyAccountLoginNewCustomerString"));
            // The checkbox goes through the TextView text adapter, so its label is set the same
            // way as the plain text views.
            TextViewBindingAdapter.setText(this.accountLoginRemember, SettingsManager.getInstance().getString("CheckoutLoginRememberPasswordString"));
            TextViewBindingAdapter.setText(this.accountLoginSignIn, SettingsManager.getInstance().getString("CheckoutLoginSignInString"));
            TextViewBindingAdapter.setText(this.accountLoginSubtitle, SettingsManager.getInstance().getString("MyAccountLoginSubtitleString"));
            TextViewBindingAdapter.setText(this.accountLoginTitle, SettingsManager.getInstance().getString("MyAccountLoginTitleString"));
        }
    }

    public static ActivityMyAccountLoginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityMyAccountLoginBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_my_account_login, null, false), bindingComponent);
    }

    /**
     * Fails with a RuntimeException that names the tag found, such as "view tag isn't correct on
     * view:null" for an untagged view. The constructor clears the root tag, so a second bind on
     * the same view fails the same way.
     */
    public static ActivityMyAccountLoginBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/activity_my_account_login_0".equals(view.getTag())) {
            return new ActivityMyAccountLoginBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
