/*
 * Data binding class for the saved cards layout, which exposes three views as final fields and
 * binds no variables. The constructor maps the inflated tree into an array by id. The dirty flag
 * cycle of invalidateAll, hasPendingBindings and executeBindings only tracks whether a rebind is
 * pending, because executeBindings has nothing to set.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import com.oblaria.android.R;
import com.oblaria.android.customviews.MCButton;

/**
 * Saved cards grid with the PayPal button below it. Every view is found by its id.
 */
public class FragmentSavedCardsBinding extends SimpleViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns. Slot 0 is the root, so
     * slots 1 to 3 go to the recycler, the bottom layout and the PayPal button.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final RecyclerView savedCardsRecycler;
    public final LinearLayout savedCardsBottomLayout;
    public final MCButton savedCardsPaypalButton;
    private final LinearLayout rootLayout;
    /**
     * Starts at -1, with all bits set, so the binding counts as pending until invalidateAll sets
     * it to 1 and executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.saved_cards_recycler, 1);
        sViewsWithIds.put(R.id.saved_cards_bottom_layout, 2);
        sViewsWithIds.put(R.id.saved_cards_paypal_button, 3);
    }

    public FragmentSavedCardsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The 4 is the slot count, the root plus the three ids above, and it must grow with any id
        // added to sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's layout tag once its views are mapped, and setRootTag then links the
        // binding to the root view.
        this.rootLayout.setTag(null);
        this.savedCardsRecycler = (RecyclerView) bindings[1];
        this.savedCardsBottomLayout = (LinearLayout) bindings[2];
        this.savedCardsPaypalButton = (MCButton) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    public static FragmentSavedCardsBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects a view whose tag is not this layout's marker, so binding the wrong layout fails
        // here with the actual tag in the message.
        if (!"layout/fragment_saved_cards_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSavedCardsBinding(bindingComponent, view);
    }
}
