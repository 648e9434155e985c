/*
 * Binds the saved-card row layout to six views found by id: a details layout, a card icon, and
 * text views for the number, expiry date, name and button. The constructor maps the views once,
 * attaches itself to the root and schedules a rebind. Because nothing is bound, that rebind only
 * clears the dirty flag. Instances come only from bind.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCTextView;

/**
 * Databinding implementation for item_saved_card.xml
 */
public class ItemSavedCardBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Ids fill slots 1 to 6 in this order, and slot 0 is left for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.save_card_details_layout, 1);
        sViewsWithIds.put(R.id.saved_card_icon, 2);
        sViewsWithIds.put(R.id.saved_card_number, 3);
        sViewsWithIds.put(R.id.saved_card_expiry_date, 4);
        sViewsWithIds.put(R.id.saved_card_name, 5);
        sViewsWithIds.put(R.id.saved_card_button, 6);
    }

    public final RelativeLayout saveCardDetailsLayout;
    public final MCTextView savedCardButton;
    public final MCTextView savedCardExpiryDate;
    public final ImageView savedCardIcon;
    public final MCTextView savedCardName;
    public final MCTextView savedCardNumber;
    private final RelativeLayout rootLayout;
    /**
     * Every bit is set at first; the constructor's invalidateAll then leaves 0x1 until a rebind
     * clears it.
     */
    private long mDirtyFlags = -1L;

    public ItemSavedCardBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Seven slots hold the root and six views; for example, saved_card_expiry_date maps to 4,
        // so bindings[4] becomes savedCardExpiryDate.
        Object[] bindings = ViewDataBinding
                .mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's plain layout tag once mapping is done with it.
        rootLayout.setTag(null);
        saveCardDetailsLayout = (RelativeLayout) bindings[1];
        savedCardButton = (MCTextView) bindings[6];
        savedCardExpiryDate = (MCTextView) bindings[4];
        savedCardIcon = (ImageView) bindings[2];
        savedCardName = (MCTextView) bindings[5];
        savedCardNumber = (MCTextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Writes the flag under the lock so that it cannot interleave with the clear in
        // executeBindings.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero only between an invalidateAll and the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The layout binds no data, so executing the bindings just marks them clean.
        synchronized (this) {
            mDirtyFlags = 0;
        }

    }

    public static ItemSavedCardBinding bind(View view,
                                            DataBindingComponent bindingComponent) {
        Object tag = view.getTag();
        // A view without this exact layout tag, including one with a null tag, is rejected with a
        // RuntimeException showing its tag.
        if (!"layout/item_saved_card_0".equals(tag)) {
            throw new RuntimeException(
                    "view tag isn't correct on view:" + tag);
        }
        return new ItemSavedCardBinding(bindingComponent, view);
    }

}
