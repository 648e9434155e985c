/*
 * Writes an address's formatted text into the summary text view and exposes the other views of the
 * summary block as fields. setAddressItem stores the address, sets dirty bit 0x1 and requests a
 * rebind. invalidateAll sets bit 0x2 instead. executeBindings takes and zeroes the flags under the
 * lock, then rewrites the text when either bit is set. The address is the only bound variable, so
 * no other view is written by this class.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.oblaria.android.checkout.api.model.Addresses;
import com.oblaria.android.customviews.MCButton;
import com.oblaria.android.customviews.MCTextView;
import com.oblaria.android.customviews.SectionHeaderView;

/**
 * Binds an address to the formatted address text of item_summary_address and exposes the header,
 * delivery type, buttons and bottom layout that AddressView sets itself.
 */
public class ItemSummaryAddressBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 2 to 7 are given here by id, and slot 1 is left out of this map. That makes the
        // highest index 7, so mapBindings needs 8 slots.
        sViewsWithIds.put(com.oblaria.android.R.id.summary_address_header, 2);
        sViewsWithIds.put(com.oblaria.android.R.id.summary_address_delivery_type, 3);
        sViewsWithIds.put(com.oblaria.android.R.id.summary_address_change_address_button, 4);
        sViewsWithIds.put(com.oblaria.android.R.id.summary_address_bottom_layout, 5);
        sViewsWithIds.put(com.oblaria.android.R.id.summary_address_collection_detail, 6);
        sViewsWithIds.put(com.oblaria.android.R.id.summary_address_change_method_button, 7);
    }
    // views
    private final LinearLayout rootLayout;
    public final MCTextView summaryAddress;
    public final LinearLayout summaryAddressBottomLayout;
    public final MCButton summaryAddressChangeAddressButton;
    public final MCButton summaryAddressChangeMethodButton;
    public final MCTextView summaryAddressCollectionDetail;
    public final MCTextView summaryAddressDeliveryType;
    public final SectionHeaderView summaryAddressHeader;
    // variables
    private Addresses.Address mAddressItem;

    public ItemSummaryAddressBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slot 1, the address text, is found by its binding tag; the others by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's layout tag after mapping, so bind rejects this root if it is passed in
        // again.
        this.rootLayout.setTag(null);
        this.summaryAddress = (MCTextView) bindings[1];
        // Clears the tag that placed the address text in slot 1, just as the root's layout tag is
        // cleared above.
        this.summaryAddress.setTag(null);
        this.summaryAddressBottomLayout = (LinearLayout) bindings[5];
        this.summaryAddressChangeAddressButton = (MCButton) bindings[4];
        this.summaryAddressChangeMethodButton = (MCButton) bindings[7];
        this.summaryAddressCollectionDetail = (MCTextView) bindings[6];
        this.summaryAddressDeliveryType = (MCTextView) bindings[3];
        this.summaryAddressHeader = (SectionHeaderView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                // Replaces rather than ORs, dropping a pending 0x1. That is harmless, because 0x2
                // alone still makes executeBindings rewrite the text from the current address.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction, and after any setAddressItem or invalidateAll, until
            // executeBindings zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void setAddressItem(Addresses.Address AddressItem) {
        // The field is written outside the lock, and executeBindings reads it after its own locked
        // section, so it uses the address last set before that read.
        this.mAddressItem = AddressItem;
        synchronized(this) {
            // OR keeps an earlier pending 0x2. For example, 0x2 becomes 0x3, and either bit leads
            // to the same text update.
            mDirtyFlags |= 0x1L;
        }
        // Sent before the rebind request, so property listeners hear of the change before the text
        // is redrawn.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing in one locked step means a setAddressItem that arrives after
            // this point sets a fresh bit and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Addresses.Address addressItem = mAddressItem;
        // A null address clears the text.
        java.lang.String addressItemFormattedAddress = null;
        // Mask 0x3 covers both the address bit and the invalidate-all bit. For example, right
        // after construction the flags are 0x2, so the text is written once even if setAddressItem
        // was never called.
        if ((dirtyFlags & 0x3L) != 0) {
            if (addressItem != null) {
                // Runs on every pass where either bit is set, not only when a different address
                // object was given.
                addressItemFormattedAddress = addressItem.makeFormattedAddress();
            }
            TextViewBindingAdapter.setText(this.summaryAddress, addressItemFormattedAddress);
        }
    }
    public static ItemSummaryAddressBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemSummaryAddressBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemSummaryAddressBinding>inflate(inflater, com.oblaria.android.R.layout.item_summary_address, root, attachToRoot, bindingComponent);
    }
    public static ItemSummaryAddressBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A null tag fails too, because equals on a String literal returns false for null.
        if (!"layout/item_summary_address_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSummaryAddressBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): addressItem
        flag 1 (0x2L): null
    flag mapping end*/
}
