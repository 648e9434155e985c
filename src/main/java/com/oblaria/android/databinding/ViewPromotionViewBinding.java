/*
 * Gives typed access to a promotion-code panel. It has a title row with an arrow, an expandable
 * area that holds a text input, and a success icon and message. The constructor fills an
 * eight-slot array from the inflated tree, assigns the seven public fields, keeps the root in a
 * private field and then invalidates. executeBindings has nothing to bind and only clears the
 * dirty flag. inflate builds a new tree from the layout, while bind wraps an existing one after
 * checking its root tag.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCTextView;

public class ViewPromotionViewBinding extends SimpleViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 7 come from resource ids, and slot 0 is the root. No view is found through a
     * binding tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageView promotionArrow;
    public final EditText promotionEditText;
    public final RelativeLayout promotionExpandableLayout;
    public final ImageView promotionSuccessIcon;
    public final MCTextView promotionSuccessMessage;
    public final MCTextView promotionTitle;
    public final RelativeLayout promotionTitleLayout;
    /**
     * All bits are set until the constructor's invalidateAll stores 1.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout mboundView0;

    static {
        sViewsWithIds.put(R.id.promotion_title_layout, 1);
        sViewsWithIds.put(R.id.promotion_title, 2);
        sViewsWithIds.put(R.id.promotion_arrow, 3);
        sViewsWithIds.put(R.id.promotion_expandable_layout, 4);
        sViewsWithIds.put(R.id.promotion_edit_text, 5);
        sViewsWithIds.put(R.id.promotion_success_icon, 6);
        sViewsWithIds.put(R.id.promotion_success_message, 7);
    }

    public ViewPromotionViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eight slots: the root plus the seven id-mapped views registered above.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);

        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the layout tag after mapping. setRootTag below then attaches this binding to the
        // root.
        this.mboundView0.setTag(null);


        this.promotionArrow = (ImageView) bindings[3];

        // Cast to a plain EditText, so the layout must declare that widget type, or a subclass of
        // it, at slot 5.
        this.promotionEditText = (EditText) bindings[5];

        this.promotionExpandableLayout = (RelativeLayout) bindings[4];

        this.promotionSuccessIcon = (ImageView) bindings[6];

        this.promotionSuccessMessage = (MCTextView) bindings[7];

        this.promotionTitle = (MCTextView) bindings[2];

        this.promotionTitleLayout = (RelativeLayout) bindings[1];

        setRootTag(root);
        // Called after every field is assigned. It only schedules a pass that clears the dirty
        // flag.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is the whole pass. It makes hasPendingBindings report false
        // afterwards.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }

    }

    public static ViewPromotionViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ViewPromotionViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.view_promotion_view, root, attachToRoot, bindingComponent);
    }

    public static ViewPromotionViewBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's root tag, including a null tag, because
        // the constructor's casts depend on this exact tree.
        if (!"layout/view_promotion_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewPromotionViewBinding(bindingComponent, view);
    }

}
