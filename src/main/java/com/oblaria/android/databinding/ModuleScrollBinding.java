/*
 * Binds module_scroll: a LinearLayout root holding the title, the button with its text, and the
 * RecyclerView list. sViewsWithIds tells mapBindings which slot of a five-slot array each id goes
 * to. The constructor copies those slots into public fields, which callers fill in and wire up
 * themselves. The layout declares no variables, so after construction the dirty flag is only set
 * by invalidateAll and cleared by executeBindings. A binding comes from inflate, which goes
 * through DataBindingUtil, or from bind on a view that is already inflated.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCTextView;

/**
 * Databinding implementation for module_scroll.xml: the title row with its optional button over
 * the horizontal product list of a scroll module.
 */
public class ModuleScrollBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to its slot in the bindings array; slot 0 is kept for the root, so the
        // values start at 1 and must match the indexes cast in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scroll_title, 1);
        sViewsWithIds.put(R.id.scroll_button, 2);
        sViewsWithIds.put(R.id.scroll_button_text, 3);
        sViewsWithIds.put(R.id.scroll_list, 4);
    }

    private final LinearLayout rootLayout;
    public final MCTextView scrollTitle;
    public final LinearLayout scrollButton;
    public final MCTextView scrollButtonText;
    public final RecyclerView scrollList;
    private long mDirtyFlags = -1L;

    public ModuleScrollBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = ViewDataBinding
                .mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        scrollTitle = (MCTextView) bindings[1];
        scrollButton = (LinearLayout) bindings[2];
        scrollButtonText = (MCTextView) bindings[3];
        scrollList = (RecyclerView) bindings[4];
        setRootTag(root);
        // Sets the flag and requests a rebind; with nothing bound, the pass only clears the flag.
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

    public static ModuleScrollBinding inflate(LayoutInflater inflater,
                                              ViewGroup root,
                                              boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ModuleScrollBinding inflate(LayoutInflater inflater,
                                              ViewGroup root,
                                              boolean attachToRoot,
                                              DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns the binding it builds for it, which is
        // cast to this type.
        return (ModuleScrollBinding) DataBindingUtil.inflate(inflater,
                R.layout.module_scroll, root, attachToRoot, bindingComponent);
    }

    public static ModuleScrollBinding bind(View view,
                                           DataBindingComponent bindingComponent) {
        Object tag = view.getTag();
        // Only a root tagged for module_scroll is accepted. A view from another layout throws, and
        // so does a root already bound, because the constructor nulls its tag.
        if (!"layout/module_scroll_0".equals(tag)) {
            throw new RuntimeException(
                    "view tag isn't correct on view:" + tag);
        }
        return new ModuleScrollBinding(bindingComponent, view);
    }

}
