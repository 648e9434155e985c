/*
 * Shows an already-built Dialog through the fragment manager and passes cancellation to an
 * optional listener. newInstance stores both, onCreateDialog returns that same dialog, and
 * onCancel forwards cancel events.
 */
package com.amazon.geo.mapsv2.util;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

public class ErrorDialogFragment extends DialogFragment {
    private Dialog mDialog;

    private DialogInterface.OnCancelListener mCancelListener;

    public static ErrorDialogFragment newInstance(final Dialog dialog, final DialogInterface.OnCancelListener cancelListener) {
        final ErrorDialogFragment errDialogFr = new ErrorDialogFragment();
        errDialogFr.mDialog = dialog;
        errDialogFr.mCancelListener = cancelListener;
        // Retaining the instance keeps the fields through configuration changes; a recreated
        // fragment would have no dialog, since neither field is saved in a Bundle.
        errDialogFr.setRetainInstance(true);
        return errDialogFr;
    }

    /**
     * Returns the stored dialog.
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        return this.mDialog;
    }

    /** {@inheritDoc} */
    @Override
    public void onCancel(final DialogInterface dialogInterface) {
        // A null listener is allowed, in which case cancelling does nothing more.
        if (this.mCancelListener != null)
            this.mCancelListener.onCancel(dialogInterface);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}
