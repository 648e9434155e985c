/*
 * Wraps the item_qcheckout_payment_view layout and fills its fixed texts and the card edit text's
 * maximum length from SettingsManager. The constructor sets dirty bit 1 through invalidateAll.
 * executeBindings then snapshots and clears the flags and, when bit 1 was set, pushes six setting
 * reads into the two card buttons, the card label, the PayPal button, the warning and the edit
 * text. Nothing else sets the bit, so settings are re-read only after another invalidateAll. The
 * remaining views are exposed for callers to handle, and bind checks the root's layout tag before
 * constructing.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCButton;
import com.oblaria.android.customviews.MCEditText;
import com.oblaria.android.customviews.MCTextView;
import com.oblaria.android.customviews.SectionHeaderView;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class ItemQcheckoutPaymentViewBinding extends SimpleViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Only slots 7–13 are found through this map. Slots 1–6, the views given values in
     * executeBindings, come from tags, so the constructor clears their tags, as it does the root's
     * at slot 0.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final MCButton paymentMethodCardBlueButton;
    public final MCButton paymentMethodCardButton;
    public final MCEditText paymentMethodCardEditText;
    public final ImageView paymentMethodCardIcon;
    public final ImageView paymentMethodCardInfoButton;
    public final MCTextView paymentMethodCardLabel;
    public final LinearLayout paymentMethodCardLayout;
    public final MCTextView paymentMethodCardNumber;
    public final SectionHeaderView paymentMethodHeaderView;
    public final MCButton paymentMethodPaypalButton;
    public final ImageView paymentMethodPaypalIcon;
    public final RelativeLayout paymentMethodPaypalLayout;
    public final MCTextView paymentMethodWarning;
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;

    static {
        sViewsWithIds.put(R.id.payment_method_header_view, 7);
        sViewsWithIds.put(R.id.payment_method_paypal_layout, 8);
        sViewsWithIds.put(R.id.payment_method_paypal_icon, 9);
        sViewsWithIds.put(R.id.payment_method_card_layout, 10);
        sViewsWithIds.put(R.id.payment_method_card_icon, 11);
        sViewsWithIds.put(R.id.payment_method_card_number, 12);
        sViewsWithIds.put(R.id.payment_method_card_info_button, 13);
    }

    public ItemQcheckoutPaymentViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Fourteen slots: the root at 0, six bound views at 1–6 and seven id-mapped views at 7–13.
        Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.paymentMethodCardBlueButton = (MCButton) bindings[6];
        this.paymentMethodCardBlueButton.setTag(null);
        this.paymentMethodCardButton = (MCButton) bindings[4];
        this.paymentMethodCardButton.setTag(null);
        this.paymentMethodCardEditText = (MCEditText) bindings[5];
        this.paymentMethodCardEditText.setTag(null);
        this.paymentMethodCardIcon = (ImageView) bindings[11];
        this.paymentMethodCardInfoButton = (ImageView) bindings[13];
        this.paymentMethodCardLabel = (MCTextView) bindings[3];
        this.paymentMethodCardLabel.setTag(null);
        this.paymentMethodCardLayout = (LinearLayout) bindings[10];
        this.paymentMethodCardNumber = (MCTextView) bindings[12];
        this.paymentMethodHeaderView = (SectionHeaderView) bindings[7];
        this.paymentMethodPaypalButton = (MCButton) bindings[1];
        this.paymentMethodPaypalButton.setTag(null);
        this.paymentMethodPaypalIcon = (ImageView) bindings[9];
        this.paymentMethodPaypalLayout = (RelativeLayout) bindings[8];
        this.paymentMethodWarning = (MCTextView) bindings[2];
        this.paymentMethodWarning.setTag(null);
        setRootTag(root);
        // Sets the flags to 1, so the first executeBindings writes every settings-driven value.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshotting and clearing under the lock means an invalidateAll arriving during this
            // run sets the bit again and is handled by a later run rather than lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Bit 1 is the only flag this class uses, so this branch covers both the first run and
        // every later invalidateAll.
        if ((dirtyFlags & 1) != 0) {
            TextViewBindingAdapter.setText(this.paymentMethodCardBlueButton, SettingsManager.getInstance().getString("QuickCheckoutPaymentMethodAddGiftCardText"));
            TextViewBindingAdapter.setText(this.paymentMethodCardButton, SettingsManager.getInstance().getString("QuickCheckoutPaymentMethodChangeCard"));
            // safeUnbox turns a null Integer into 0, so if getInteger returns null the edit text
            // gets a maximum length of 0 instead of a NullPointerException.
            TextViewBindingAdapter.setMaxLength(this.paymentMethodCardEditText, DynamicUtil.safeUnbox(SettingsManager.getInstance().getInteger("QuickCheckoutPaymentMethodCvvMaxLength")));
            TextViewBindingAdapter.setText(this.paymentMethodCardLabel, SettingsManager.getInstance().getString("QuickCheckoutPaymentMethodCardLabel"));
            TextViewBindingAdapter.setText(this.paymentMethodPaypalButton, SettingsManager.getInstance().getString("QuickCheckoutPaymentMethodChangeCard"));
            TextViewBindingAdapter.setText(this.paymentMethodWarning, SettingsManager.getInstance().getString("QuickCheckoutPaymentMethodCVVWarning"));
        }
    }

    public static ItemQcheckoutPaymentViewBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other tag, or no tag at all, raises a RuntimeException that includes the tag found.
        if ("layout/item_qcheckout_payment_view_0".equals(view.getTag())) {
            return new ItemQcheckoutPaymentViewBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
