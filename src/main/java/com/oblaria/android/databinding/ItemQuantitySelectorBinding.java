/*
 * Binds the quantity selector layout to three typed views, a minus image, a text view and a plus
 * image, each found by its id. The constructor maps the hierarchy once, keeps the views in final
 * fields, attaches itself to the root and schedules a first rebind. No data variables exist, so
 * executeBindings only clears the dirty flag that hasPendingBindings reports on. Instances come
 * from inflate, which goes through DataBindingUtil, or from bind on a view already inflated from
 * this layout.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCTextView;

/**
 * Databinding implementation for item_quantity_selector.xml
 */
public class ItemQuantitySelectorBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the array that mapBindings returns; slot 0 holds the
        // root, so the ids start at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.quantity_selector_minus, 1);
        sViewsWithIds.put(R.id.quantity_selector_text, 2);
        sViewsWithIds.put(R.id.quantity_selector_plus, 3);
    }

    private final RelativeLayout rootLayout;
    public final ImageView quantitySelectorMinus;
    public final ImageView quantitySelectorPlus;
    public final MCTextView quantitySelectorText;
    /**
     * Starts with every bit set, and the constructor's invalidateAll then narrows it to 0x1; zero
     * means no rebind is pending.
     */
    private long mDirtyFlags = -1L;

    public ItemQuantitySelectorBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Walks the hierarchy under root once and fills 4 slots: the root at 0 and the three
        // id-mapped views at 1 to 3, so the view with id quantity_selector_plus lands in
        // bindings[3].
        Object[] bindings = ViewDataBinding
                .mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        rootLayout = (RelativeLayout) bindings[0];
        // Clears the plain layout tag on the root now that mapping has read it.
        rootLayout.setTag(null);
        quantitySelectorMinus = (ImageView) bindings[1];
        quantitySelectorPlus = (ImageView) bindings[3];
        quantitySelectorText = (MCTextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Flag writes happen under this binding's own lock because invalidation may come from a
        // thread other than the one running the rebind; requestRebind is called after the lock is
        // released.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value means invalidateAll ran and executeBindings has not yet cleared
            // it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // This layout has no variables or expressions, so running the bindings only resets the
            // flag.
            mDirtyFlags = 0;
        }

    }

    public static ItemQuantitySelectorBinding inflate(LayoutInflater inflater,
                                                      ViewGroup root,
                                                      boolean attachToRoot) {
        // Passes the app-wide default component, which is null unless one was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemQuantitySelectorBinding inflate(LayoutInflater inflater,
                                                             ViewGroup root,
                                                             boolean attachToRoot,
                                                             DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, attaching it to root only when attachToRoot is
        // true, and returns the binding that its mapper creates for this layout id; the cast
        // expects that binding to be this class.
        return (ItemQuantitySelectorBinding) DataBindingUtil.inflate(inflater,
                R.layout.item_quantity_selector, root, attachToRoot, bindingComponent);
    }

    public static ItemQuantitySelectorBinding bind(View view,
                                                   DataBindingComponent bindingComponent) {
        Object tag = view.getTag();
        // Only a view whose plain tag is exactly this layout marker passes; a null or different
        // tag throws, and the message includes the tag that was found.
        if (!"layout/item_quantity_selector_0".equals(tag)) {
            throw new RuntimeException(
                    "view tag isn't correct on view:" + tag);
        }
        return new ItemQuantitySelectorBinding(bindingComponent, view);
    }

}
