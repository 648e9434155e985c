/*
 * Shows a non-cancellable alert with the "message" intent extra; pressing OK starts BasketActivity
 * from the application context and finishes this activity. Without a non-empty "message" extra it
 * logs an error and finishes at once, so callers must supply that string.
 */
package com.oblaria.android.checkout.api.error;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.oblaria.android.basket.BasketActivity;
import com.cyrolor.framework.nnbase.NNApplication;

/**
 * Dialog box for checkout basket error.
 */
public class CheckoutErrorDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("message"))) {
            // setCancelable(false) means the only way out is OK, which always routes the user back
            // to the basket.
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(getIntent().getStringExtra("message"))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(NNApplication.getContext(),
                                    BasketActivity.class);
                            // NEW_TASK is needed because the start uses the application context
                            // rather than this activity; CLEAR_TOP reuses an existing
                            // BasketActivity in the task and removes activities above it.
                            intent.setFlags(Intent
                                    .FLAG_ACTIVITY_NEW_TASK | Intent
                                    .FLAG_ACTIVITY_CLEAR_TOP);
                            NNApplication.getContext().startActivity(intent);
                            CheckoutErrorDialogActivity.this.finish();
                        }
                    })
                    .show();
        } else {
            Log.e(CheckoutErrorDialogActivity.class
                    .getSimpleName(), "No message provided");
            finish();
        }
    }
}
