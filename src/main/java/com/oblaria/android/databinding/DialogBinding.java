/*
 * Binds the shared dialog layout and exposes its title, message, edit text, wheel, custom-view
 * container and two button rows as fields. Callers reach the widgets through these fields; there
 * are no bound expressions. The constructor maps the view tree into a 16-slot array, keeps the
 * references, tags the root with this binding, and calls invalidateAll. A rebind pass only clears
 * the dirty flag. bind accepts only a view carrying this layout's tag.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCTextView;
import com.oblaria.android.utils.WheelView;

public class DialogBinding extends SimpleViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps fifteen view ids to slots 1 to 15. Slot 0, the root RelativeLayout, is located through
     * its binding tag instead.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final MCTextView dialogButtonsHorizontalCamera;
    public final LinearLayout dialogButtonsHorizontalLayout;
    public final MCTextView dialogButtonsHorizontalNegative;
    public final MCTextView dialogButtonsHorizontalPositive;
    public final LinearLayout dialogButtonsLayout;
    public final LinearLayout dialogContentLayout;
    public final FrameLayout dialogCustomViewContainer;
    public final EditText dialogEditText;
    public final LinearLayout dialogMainLayout;
    public final TextView dialogMessage;
    public final MCTextView dialogNegative;
    public final MCTextView dialogPositive;
    public final MCTextView dialogTitle;
    public final WheelView dialogWheel;
    public final FrameLayout dialogWheelLayout;
    private final RelativeLayout mboundView0;
    /**
     * -1 sets every bit, so the binding counts as pending right away. The constructor's
     * invalidateAll replaces it with 1.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.dialog_title, 1);
        sViewsWithIds.put(R.id.dialog_content_layout, 2);
        sViewsWithIds.put(R.id.dialog_main_layout, 3);
        sViewsWithIds.put(R.id.dialog_message, 4);
        sViewsWithIds.put(R.id.dialog_wheel_layout, 5);
        sViewsWithIds.put(R.id.dialog_wheel, 6);
        sViewsWithIds.put(R.id.dialog_edit_text, 7);
        sViewsWithIds.put(R.id.dialog_custom_view_container, 8);
        // The horizontal button row holds three buttons in slots 10 to 12: positive, camera and
        // negative. The separate buttons layout in slot 13 holds only negative and positive, in
        // slots 14 and 15.
        sViewsWithIds.put(R.id.dialog_buttons_horizontal_layout, 9);
        sViewsWithIds.put(R.id.dialog_buttons_horizontal_positive, 10);
        sViewsWithIds.put(R.id.dialog_buttons_horizontal_camera, 11);
        sViewsWithIds.put(R.id.dialog_buttons_horizontal_negative, 12);
        sViewsWithIds.put(R.id.dialog_buttons_layout, 13);
        sViewsWithIds.put(R.id.dialog_negative, 14);
        sViewsWithIds.put(R.id.dialog_positive, 15);
    }

    public DialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 16 is the array length, one more than the highest slot index, 15.
        Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        // Each cast must match the view class used in the layout for that id; a mismatch fails
        // here with a ClassCastException.
        this.dialogButtonsHorizontalCamera = (MCTextView) bindings[11];
        this.dialogButtonsHorizontalLayout = (LinearLayout) bindings[9];
        this.dialogButtonsHorizontalNegative = (MCTextView) bindings[12];
        this.dialogButtonsHorizontalPositive = (MCTextView) bindings[10];
        this.dialogButtonsLayout = (LinearLayout) bindings[13];
        this.dialogContentLayout = (LinearLayout) bindings[2];
        this.dialogCustomViewContainer = (FrameLayout) bindings[8];
        this.dialogEditText = (EditText) bindings[7];
        this.dialogMainLayout = (LinearLayout) bindings[3];
        this.dialogMessage = (TextView) bindings[4];
        this.dialogNegative = (MCTextView) bindings[14];
        this.dialogPositive = (MCTextView) bindings[15];
        this.dialogTitle = (MCTextView) bindings[1];
        this.dialogWheel = (WheelView) bindings[6];
        this.dialogWheelLayout = (FrameLayout) bindings[5];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Only the root had a binding tag to clear; the fifteen id-mapped views keep their tags
        // untouched.
        this.mboundView0.setTag(null);
        // Attaches this binding to the root so DataBindingUtil can later find it from that view.
        setRootTag(root);
        // Runs last so the requested rebind sees every field already assigned.
        invalidateAll();
    }

    public static DialogBinding bind(View view, DataBindingComponent bindingComponent) {
        // The check compares strings with equals called on the literal, so a null tag fails the
        // match and throws instead of causing a NullPointerException.
        if ("layout/dialog_0".equals(view.getTag())) {
            return new DialogBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // The flag is set under the lock but the rebind is requested outside it, so the lock is
        // held only for the flag update.
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    protected void executeBindings() {
        // With no expressions to apply, clearing the flag is the whole pass, and
        // hasPendingBindings returns false afterwards.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
