/*
 * Binds the Instagram screen's layout to five typed view fields plus the root, and can also
 * inflate that layout itself. inflate inflates the layout with no parent and hands the view to
 * bind, which checks the root's layout tag before constructing. The constructor maps the views by
 * ID, clears the root tag and marks the binding dirty. No data reaches the views in
 * executeBindings, which only clears the flag.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCTextView;
import com.oblaria.android.customviews.ProgressView;

public class ActivityInstagramBinding extends SimpleViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final WebView instagramContent;
    public final MCTextView instagramHeadLeft;
    public final MCTextView instagramHeadRight;
    public final ImageView instagramPhoto;
    public final ProgressView instagramProgress;
    private long mDirtyFlags = -1L;
    private final RelativeLayout mboundView0;

    static {
        sViewsWithIds.put(R.id.instagram_photo, 1);
        sViewsWithIds.put(R.id.instagram_head_left, 2);
        sViewsWithIds.put(R.id.instagram_head_right, 3);
        sViewsWithIds.put(R.id.instagram_content, 4);
        sViewsWithIds.put(R.id.instagram_progress, 5);
    }

    public ActivityInstagramBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Six slots are used: 0 for the tagged root and 1 to 5 for the IDs registered in the
        // static block. For example, R.id.instagram_content lands in slot 4 and becomes
        // instagramContent.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.instagramContent = (WebView) bindings[4];
        this.instagramHeadLeft = (MCTextView) bindings[2];
        this.instagramHeadRight = (MCTextView) bindings[3];
        this.instagramPhoto = (ImageView) bindings[1];
        this.instagramProgress = (ProgressView) bindings[5];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // android.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        // Bit 0 is set under the lock before the rebind is scheduled, so hasPendingBindings
        // reports true until executeBindings clears it.
        requestRebind();
    }

    @Override // android.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // android.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    public static ActivityInstagramBinding inflate(LayoutInflater inflater) {
        // Uses the process-wide default binding component; the two-argument form lets a caller
        // supply a different one.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityInstagramBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // With a null parent and attachToRoot false, the returned root is detached and its XML
        // layout params are not resolved against a parent, so the caller must add getRoot() to a
        // container.
        return bind(inflater.inflate(R.layout.activity_instagram, null, false), bindingComponent);
    }

    public static ActivityInstagramBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/activity_instagram_0".equals(view.getTag())) {
            return new ActivityInstagramBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
