/*
 * Binds the search-product row layout to three text views found by id (title, from and price)
 * inside a frame layout root. The constructor maps the views once, attaches itself to the root and
 * schedules a rebind. Because the layout binds no data, executeBindings only clears the dirty flag
 * that hasPendingBindings reads. Instances come from the inflate pair, which goes through
 * DataBindingUtil, or from bind.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCTextView;

/**
 * Databinding implementation for item_search_product.xml
 */
public class ItemSearchProductBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Ids fill slots 1 to 3 in this order, and slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.search_product_title, 1);
        sViewsWithIds.put(R.id.search_product_from, 2);
        sViewsWithIds.put(R.id.search_product_price, 3);
    }

    private final FrameLayout rootLayout;
    public final MCTextView searchProductFrom;
    public final MCTextView searchProductPrice;
    public final MCTextView searchProductTitle;
    /**
     * All bits start set; the constructor's invalidateAll narrows the flag to 0x1.
     */
    private long mDirtyFlags = -1L;

    public ItemSearchProductBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The four slots hold the root and three views, so search_product_from, mapped to 2, is
        // read from bindings[2].
        Object[] bindings = ViewDataBinding
                .mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        rootLayout = (FrameLayout) bindings[0];
        // Clears the root's plain layout tag once mapping is done.
        rootLayout.setTag(null);
        searchProductFrom = (MCTextView) bindings[2];
        searchProductPrice = (MCTextView) bindings[3];
        searchProductTitle = (MCTextView) bindings[1];
        // Attaches this binding to the root view so the binding can be looked up from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Locked so that this write cannot interleave with the clear in executeBindings;
        // requestRebind follows outside the lock.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports a pending rebind from invalidateAll until executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions exist in this layout, so this only resets the flag.
        synchronized (this) {
            mDirtyFlags = 0;
        }

    }

    public static ItemSearchProductBinding inflate(LayoutInflater inflater,
                                                   ViewGroup root,
                                                   boolean attachToRoot) {
        // Delegates with the default component, which is null unless one was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemSearchProductBinding inflate(LayoutInflater inflater,
                                                   ViewGroup root,
                                                   boolean attachToRoot,
                                                   DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, attaching it to root only if asked, and the cast
        // expects the binding its mapper returns to be this class.
        return (ItemSearchProductBinding) DataBindingUtil.inflate(inflater,
                R.layout.item_search_product, root, attachToRoot, bindingComponent);
    }

    public static ItemSearchProductBinding bind(View view,
                                                DataBindingComponent bindingComponent) {
        Object tag = view.getTag();
        // The view must carry this exact layout tag; otherwise a RuntimeException reports the tag
        // it found, null included.
        if (!"layout/item_search_product_0".equals(tag)) {
            throw new RuntimeException(
                    "view tag isn't correct on view:" + tag);
        }
        return new ItemSearchProductBinding(bindingComponent, view);
    }

}
