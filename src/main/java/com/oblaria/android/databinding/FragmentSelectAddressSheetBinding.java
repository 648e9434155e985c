/*
 * Data binding class for an address choice sheet with two option rows, their texts and a cancel
 * button, exposed as final fields with no bound variables. inflate builds the layout without a
 * parent and hands it to bind. bind checks the root tag before the constructor maps the views by
 * id. The dirty flag methods only track whether a rebind is pending.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import com.oblaria.android.R;
import com.oblaria.android.customviews.MCButton;
import com.oblaria.android.customviews.MCTextView;

/**
 * Bottom sheet with two address choices and a cancel button. Every view is found by its id.
 */
public class FragmentSelectAddressSheetBinding extends SimpleViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 5 follow the order of the public fields; slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final LinearLayout selectOption1;
    public final MCTextView selectOption1Text;
    public final LinearLayout selectOption2;
    public final MCTextView selectOption2Text;
    public final MCButton selectAddressSheetCancel;
    private final LinearLayout rootLayout;
    /**
     * The value -1 marks everything as pending until invalidateAll and executeBindings run.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.select_option_1, 1);
        sViewsWithIds.put(R.id.select_option_1_text, 2);
        sViewsWithIds.put(R.id.select_option_2, 3);
        sViewsWithIds.put(R.id.select_option_2_text, 4);
        sViewsWithIds.put(R.id.select_address_sheet_cancel, 5);
    }

    public FragmentSelectAddressSheetBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root plus the five ids.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.selectOption1 = (LinearLayout) bindings[1];
        this.selectOption1Text = (MCTextView) bindings[2];
        this.selectOption2 = (LinearLayout) bindings[3];
        this.selectOption2Text = (MCTextView) bindings[4];
        this.selectAddressSheetCancel = (MCButton) bindings[5];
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

    public static FragmentSelectAddressSheetBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and attachToRoot false, so the caller must add the view to a
        // container. Without a parent, the layout attributes on the XML root are not applied.
        return bind(inflater.inflate(R.layout.fragment_select_address_sheet, null, false), DataBindingUtil.getDefaultComponent());
    }

    public static FragmentSelectAddressSheetBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws RuntimeException for a view not inflated from fragment_select_address_sheet, so a
        // mismatched view fails here rather than at a later cast.
        if (!"layout/fragment_select_address_sheet_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSelectAddressSheetBinding(bindingComponent, view);
    }
}
