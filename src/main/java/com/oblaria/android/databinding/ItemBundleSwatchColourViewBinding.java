/*
 * Wraps an inflated bundle swatch layout and holds its root FrameLayout and three child views as
 * typed fields. One mapBindings pass finds the child views by id. Callers either use inflate,
 * which inflates the layout with no parent and hands the tree to bind, or call bind directly on a
 * root already tagged as this layout. The layout declares no variables, so the dirty flag only
 * records whether a binding pass is due, and each pass just clears it.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.oblaria.android.R;
import com.oblaria.android.basket.views.SwatchCircleView;

/**
 * Databinding implementation for item_bundle_swatch_colour_view.xml: one colour swatch with its selection ring and stock badge.
 */
public class ItemBundleSwatchColourViewBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Each id maps to its slot in the array that mapBindings fills. Slot 0 is the root, so the
        // indexes start at 1, and the array size of 4 in the constructor must stay one more than
        // the highest index.
        sViewsWithIds.put(R.id.swatch_selected_background, 1);
        sViewsWithIds.put(R.id.swatch_circle, 2);
        sViewsWithIds.put(R.id.swatch_stock_icon, 3);
    }

    private final FrameLayout rootLayout;
    public final ImageView swatchSelectedBackground;
    public final SwatchCircleView swatchCircle;
    public final ImageView swatchStockIcon;
    /**
     * Starts with every bit set. The constructor then narrows it to 0x1 through invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ItemBundleSwatchColourViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = ViewDataBinding
                .mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        rootLayout = (FrameLayout) bindings[0];
        // Clears the layout tag that bind checks, so calling bind again on this same root throws.
        rootLayout.setTag(null);
        swatchSelectedBackground = (ImageView) bindings[1];
        swatchCircle = (SwatchCircleView) bindings[2];
        swatchStockIcon = (ImageView) bindings[3];
        setRootTag(root);
        // Marks the binding dirty and schedules its first pass, so hasPendingBindings stays true
        // until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    public static ItemBundleSwatchColourViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemBundleSwatchColourViewBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // With a null parent and attachToRoot false, the root's layout_* attributes get no
        // LayoutParams. Whoever adds the view to a parent must supply them.
        return bind(inflater.inflate(R.layout.item_bundle_swatch_colour_view, null, false), bindingComponent);
    }

    public static ItemBundleSwatchColourViewBinding bind(View view,
                             DataBindingComponent bindingComponent) {
        // A null tag fails this check too, because equals on a String literal returns false for
        // null.
        if (!"layout/item_bundle_swatch_colour_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemBundleSwatchColourViewBinding(bindingComponent, view);
    }

}
