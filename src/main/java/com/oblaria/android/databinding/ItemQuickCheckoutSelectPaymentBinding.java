/*
 * Binds the payment selection section to its header, a card row and a PayPal row, each row with a
 * layout, an image, an arrow and a text, plus a button. Three views (the two texts and the button)
 * are located through their binding tags, and the rest are located by id. Unlike a binding with
 * nothing to bind, executeBindings writes text: on a full invalidation it reads three strings from
 * SettingsManager by key and sets them on those three views. A change in those settings therefore
 * reaches the screen only after invalidateAll triggers another rebind.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCButton;
import com.oblaria.android.customviews.MCTextView;
import com.oblaria.android.customviews.SectionHeaderView;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

/**
 * Holds the mapped views and the dirty flag that decides when the three labels are reloaded.
 */
public class ItemQuickCheckoutSelectPaymentBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Ids begin at slot 4 because slots 1 to 3 hold the two texts and the button, which
        // mapBindings finds by their binding tags; with the root in slot 0, there are 11 slots in
        // all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.checkout_payment_header, 4);
        sViewsWithIds.put(R.id.checkout_payment_card_layout, 5);
        sViewsWithIds.put(R.id.checkout_payment_card_image, 6);
        sViewsWithIds.put(R.id.checkout_payment_card_arrow, 7);
        sViewsWithIds.put(R.id.checkout_payment_paypal_layout, 8);
        sViewsWithIds.put(R.id.checkout_payment_paypal_image, 9);
        sViewsWithIds.put(R.id.checkout_payment_paypal_arrow, 10);
    }

    public final ImageView checkoutPaymentCardArrow;
    public final ImageView checkoutPaymentCardImage;
    public final RelativeLayout checkoutPaymentCardLayout;
    public final MCTextView checkoutPaymentCardText;
    public final SectionHeaderView checkoutPaymentHeader;
    public final ImageView checkoutPaymentPaypalArrow;
    public final ImageView checkoutPaymentPaypalImage;
    public final RelativeLayout checkoutPaymentPaypalLayout;
    public final MCTextView checkoutPaymentPaypalText;
    public final MCButton paymentMethodCardBlueButton;
    private final LinearLayout rootLayout;
    /**
     * Every bit starts set, so bit 0x1 is already on before the first rebind; invalidateAll sets
     * exactly 0x1.
     */
    private long mDirtyFlags = -1L;

    public ItemQuickCheckoutSelectPaymentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = ViewDataBinding
                .mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        // Slot numbers follow the id map above, so the card arrow id mapped to 7 is read from
        // bindings[7].
        checkoutPaymentCardArrow = (ImageView) bindings[7];
        checkoutPaymentCardImage = (ImageView) bindings[6];
        checkoutPaymentCardLayout = (RelativeLayout) bindings[5];
        // Slot 1 is filled from this view's binding tag, not from an id.
        checkoutPaymentCardText = (MCTextView) bindings[1];
        // Clears the binding tag that located this view; the PayPal text, the root and the button
        // are treated the same way below.
        checkoutPaymentCardText.setTag(null);
        checkoutPaymentHeader = (SectionHeaderView) bindings[4];
        checkoutPaymentPaypalArrow = (ImageView) bindings[10];
        checkoutPaymentPaypalImage = (ImageView) bindings[9];
        checkoutPaymentPaypalLayout = (RelativeLayout) bindings[8];
        checkoutPaymentPaypalText = (MCTextView) bindings[2];
        checkoutPaymentPaypalText.setTag(null);
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        paymentMethodCardBlueButton = (MCButton) bindings[3];
        paymentMethodCardBlueButton.setTag(null);
        setRootTag(root);
        // Sets bit 0x1 so the first executeBindings loads all three labels.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is written under the lock and the rebind is requested afterwards, outside it.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true between invalidateAll and the executeBindings call that takes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Holds a local copy of the flags so the text updates below run without holding the lock.
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and clearing happen in one locked step, so an invalidateAll that arrives
            // during the updates sets the flag again and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0x1 is the only flag in use, so each full invalidation reloads all three labels
        // together.
        if ((dirtyFlags & 0x1L) != 0) {
            // Each string is looked up by key at rebind time, and the adapter leaves the view
            // untouched when the new text equals the current text.
            TextViewBindingAdapter.setText(this.checkoutPaymentCardText,
                    SettingsManager.getInstance().getString("CheckoutSelectPaymentCardSelectionText"));
            TextViewBindingAdapter.setText(this.checkoutPaymentPaypalText,
                    SettingsManager.getInstance().getString("CheckoutSelectPaymentPaypalSelectionText"));
            TextViewBindingAdapter.setText(this.paymentMethodCardBlueButton,
                    SettingsManager.getInstance().getString("QuickCheckoutPaymentMethodAddGiftCardText"));
        }
    }

    public static ItemQuickCheckoutSelectPaymentBinding bind(View view,
                                                             DataBindingComponent bindingComponent) {
        Object tag = view.getTag();
        // Rejects any view not tagged with this layout's marker, null included, and reports the
        // tag it found.
        if (!"layout/item_quick_checkout_select_payment_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        return new ItemQuickCheckoutSelectPaymentBinding(bindingComponent, view);
    }

}
