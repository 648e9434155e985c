/*
 * Binds the payment-method selection screen's views to typed fields and fills ten of its labels
 * and buttons with text looked up by key in the SettingsManager singleton. The constructor maps
 * the view tree into a 29-slot array, keeps references to the views, and then calls invalidateAll.
 * invalidateAll sets a dirty flag and requests a rebind. executeBindings takes and clears that
 * flag under the instance lock. If the flag was set, it rereads every setting and writes the text,
 * so each new invalidateAll shows the current settings. bind only accepts a root view that carries
 * this layout's tag.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCButton;
import com.oblaria.android.customviews.MCTextView;
import com.oblaria.android.reusableviews.AddressView;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class ActivitySelectPaymentMethodBinding extends SimpleViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps view resource ids to slots 11 to 28 of the bindings array. Slots 1 to 10 are not listed
     * here, so mapBindings fills them from the views' binding tags instead. Those ten views are
     * exactly the ones whose text executeBindings sets.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageView checkoutPaymentCardArrow;
    public final AddressView checkoutPaymentCardExpandableAddress;
    public final RelativeLayout checkoutPaymentCardExpandableLayout;
    public final ImageView checkoutPaymentCardImage;
    public final RelativeLayout checkoutPaymentCardLayout;
    public final MCButton checkoutPaymentCardProceedButton;
    public final MCTextView checkoutPaymentCardText;
    public final MCTextView checkoutPaymentDeliveryLabel;
    public final RelativeLayout checkoutPaymentDeliveryLayout;
    public final MCTextView checkoutPaymentDeliveryValue;
    public final MCButton checkoutPaymentGiftcardButton;
    public final MCTextView checkoutPaymentGiftcardLabel;
    public final RelativeLayout checkoutPaymentGiftcardLayout;
    public final MCTextView checkoutPaymentGiftcardValue;
    public final ImageView checkoutPaymentPaypalImage;
    public final RelativeLayout checkoutPaymentPaypalLayout;
    public final MCButton checkoutPaymentPaypalProceedButton;
    public final MCTextView checkoutPaymentPaypalTermsText;
    public final MCTextView checkoutPaymentPaypalText;
    public final MCTextView checkoutPaymentPromoLabel;
    public final RelativeLayout checkoutPaymentPromoLayout;
    public final MCTextView checkoutPaymentPromoValue;
    public final MCTextView checkoutPaymentSubtotalLabel;
    public final RelativeLayout checkoutPaymentSubtotalLayout;
    public final MCTextView checkoutPaymentSubtotalValue;
    public final MCTextView checkoutPaymentTotalLabel;
    public final MCTextView checkoutPaymentTotalValue;
    public final MCTextView giftCheckoutTerms;
    private final ScrollView mboundView0;
    /**
     * Only bit 1 is ever tested. The field starts at -1, with every bit set, so hasPendingBindings
     * already reports true before the constructor's invalidateAll narrows it to 1. Every read and
     * write happens while holding the instance lock.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.checkout_payment_subtotal_layout, 11);
        sViewsWithIds.put(R.id.checkout_payment_subtotal_value, 12);
        sViewsWithIds.put(R.id.checkout_payment_delivery_layout, 13);
        sViewsWithIds.put(R.id.checkout_payment_delivery_value, 14);
        sViewsWithIds.put(R.id.checkout_payment_promo_layout, 15);
        sViewsWithIds.put(R.id.checkout_payment_promo_value, 16);
        sViewsWithIds.put(R.id.checkout_payment_giftcard_layout, 17);
        sViewsWithIds.put(R.id.checkout_payment_giftcard_value, 18);
        sViewsWithIds.put(R.id.checkout_payment_total_value, 19);
        sViewsWithIds.put(R.id.checkout_payment_card_layout, 20);
        sViewsWithIds.put(R.id.checkout_payment_card_image, 21);
        sViewsWithIds.put(R.id.checkout_payment_card_arrow, 22);
        sViewsWithIds.put(R.id.checkout_payment_card_expandable_layout, 23);
        sViewsWithIds.put(R.id.checkout_payment_card_expandable_address, 24);
        sViewsWithIds.put(R.id.checkout_payment_paypal_layout, 25);
        sViewsWithIds.put(R.id.checkout_payment_paypal_image, 26);
        sViewsWithIds.put(R.id.checkout_payment_paypal_terms_text, 27);
        sViewsWithIds.put(R.id.gift_checkout_terms, 28);
    }

    public ActivitySelectPaymentMethodBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 29 is the array length. Slot 0 holds the root ScrollView and the highest slot used is
        // 28, so the count must stay larger than every slot index used above.
        Object[] bindings = mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds);
        this.checkoutPaymentCardArrow = (ImageView) bindings[22];
        this.checkoutPaymentCardExpandableAddress = (AddressView) bindings[24];
        this.checkoutPaymentCardExpandableLayout = (RelativeLayout) bindings[23];
        this.checkoutPaymentCardImage = (ImageView) bindings[21];
        this.checkoutPaymentCardLayout = (RelativeLayout) bindings[20];
        this.checkoutPaymentCardProceedButton = (MCButton) bindings[7];
        // Clears the binding tag that mapBindings used to find this view, so the tag is free
        // again. Only the tagged slots 0 to 10 are cleared this way; the views found by id keep
        // their tags.
        this.checkoutPaymentCardProceedButton.setTag(null);
        this.checkoutPaymentCardText = (MCTextView) bindings[6];
        this.checkoutPaymentCardText.setTag(null);
        this.checkoutPaymentDeliveryLabel = (MCTextView) bindings[2];
        this.checkoutPaymentDeliveryLabel.setTag(null);
        this.checkoutPaymentDeliveryLayout = (RelativeLayout) bindings[13];
        this.checkoutPaymentDeliveryValue = (MCTextView) bindings[14];
        this.checkoutPaymentGiftcardButton = (MCButton) bindings[10];
        this.checkoutPaymentGiftcardButton.setTag(null);
        this.checkoutPaymentGiftcardLabel = (MCTextView) bindings[4];
        this.checkoutPaymentGiftcardLabel.setTag(null);
        this.checkoutPaymentGiftcardLayout = (RelativeLayout) bindings[17];
        this.checkoutPaymentGiftcardValue = (MCTextView) bindings[18];
        this.checkoutPaymentPaypalImage = (ImageView) bindings[26];
        this.checkoutPaymentPaypalLayout = (RelativeLayout) bindings[25];
        this.checkoutPaymentPaypalProceedButton = (MCButton) bindings[9];
        this.checkoutPaymentPaypalProceedButton.setTag(null);
        this.checkoutPaymentPaypalTermsText = (MCTextView) bindings[27];
        this.checkoutPaymentPaypalText = (MCTextView) bindings[8];
        this.checkoutPaymentPaypalText.setTag(null);
        this.checkoutPaymentPromoLabel = (MCTextView) bindings[3];
        this.checkoutPaymentPromoLabel.setTag(null);
        this.checkoutPaymentPromoLayout = (RelativeLayout) bindings[15];
        this.checkoutPaymentPromoValue = (MCTextView) bindings[16];
        this.checkoutPaymentSubtotalLabel = (MCTextView) bindings[1];
        this.checkoutPaymentSubtotalLabel.setTag(null);
        this.checkoutPaymentSubtotalLayout = (RelativeLayout) bindings[11];
        this.checkoutPaymentSubtotalValue = (MCTextView) bindings[12];
        this.checkoutPaymentTotalLabel = (MCTextView) bindings[5];
        this.checkoutPaymentTotalLabel.setTag(null);
        this.checkoutPaymentTotalValue = (MCTextView) bindings[19];
        this.giftCheckoutTerms = (MCTextView) bindings[28];
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, so DataBindingUtil can later find the binding from
        // that view.
        setRootTag(root);
        // Must come after every field assignment, because the rebind it requests runs
        // executeBindings, which writes into these views.
        invalidateAll();
    }

    /**
     * Any other tag, null included, throws a RuntimeException whose message shows the tag actually
     * found.
     */
    public static ActivitySelectPaymentMethodBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/activity_select_payment_method_0".equals(view.getTag())) {
            return new ActivitySelectPaymentMethodBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    /**
     * The flag is set to 1 rather than added to, so several calls before the next pass still lead
     * to a single reread of the settings.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    /**
     * Returns true while any flag bit is set, including the initial -1.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing under the lock means an invalidateAll that arrives while the
            // text is being written sets the flag again for another pass, instead of being wiped
            // out.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Worked case: after invalidateAll the flags are 1, and 1 & 1 is 1, so all ten texts are
        // written. A second pass with no new invalidateAll sees 0 and changes nothing.
        if ((dirtyFlags & 1) != 0) {
            // Each text is fetched from SettingsManager by key on every pass, so a changed setting
            // appears only after the next invalidateAll.
            TextViewBindingAdapter.setText(this.checkoutPaymentCardProceedButton, SettingsManager.getInstance().getString("CheckoutSelectPaymentCardButtonText"));
            TextViewBindingAdapter.setText(this.checkoutPaymentCardText, SettingsManager.getInstance().getString("CheckoutSelectPaymentCardSelectionText"));
            TextViewBindingAdapter.setText(this.checkoutPaymentDeliveryLabel, SettingsManager.getInstance().getString("OrderTotalBasketLabel"));
            TextViewBindingAdapter.setText(this.checkoutPaymentGiftcardButton, SettingsManager.getInstance().getString("CheckoutSelectPaymentGiftcardButtonText"));
            TextViewBindingAdapter.setText(this.checkoutPaymentGiftcardLabel, SettingsManager.getInstance().getString("CheckoutSelectPaymentGiftcardLabel"));
            // Uses the same key as the card proceed button, so both buttons show the same text and
            // changing that one setting changes both.
            TextViewBindingAdapter.setText(this.checkoutPaymentPaypalProceedButton, SettingsManager.getInstance().getString("CheckoutSelectPaymentCardButtonText"));
            TextViewBindingAdapter.setText(this.checkoutPaymentPaypalText, SettingsManager.getInstance().getString("CheckoutSelectPaymentPaypalSelectionText"));
            TextViewBindingAdapter.setText(this.checkoutPaymentPromoLabel, SettingsManager.getInstance().getString("CheckoutSelectPaymentPromoLabel"));
            TextViewBindingAdapter.setText(this.checkoutPaymentSubtotalLabel, SettingsManager.getInstance().getString("CheckoutSelectPaymentSubtotalLabel"));
            TextViewBindingAdapter.setText(this.checkoutPaymentTotalLabel, SettingsManager.getInstance().getString("CheckoutSelectPaymentTotalLabel"));
        }
    }
}
