/*
 * Turns a Volley error from the checkout API into user feedback. CheckoutError extracts a type
 * string, the first switch maps known types to a reason code, and the second loads the matching
 * message from SettingsManager. Basket, customer, token and ETag errors open
 * CheckoutErrorDialogActivity, while a missing gift certificate shows a short toast. The
 * goToBasket and showToastMessage fields carry that choice to the final branch.
 */
package com.oblaria.android.checkout.api;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblaria.android.checkout.api.error.CheckoutError;
import com.oblaria.android.checkout.api.error.CheckoutErrorDialogActivity;
import com.cyrolor.framework.nnbase.NNApplication;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class ApiCheckoutErrorListener implements Response.ErrorListener {
    /**
     * Set to true only once the dialog activity has been launched; it is protected so subclasses
     * can check whether the error was dealt with here.
     */
    protected boolean handle = false;

    private boolean goToBasket = false;

    private boolean showToastMessage = false;

    public void onErrorResponse(VolleyError error) {
        try {
            // -1 marks an unlisted error type; it matches no case in the second switch, so message
            // stays empty and nothing is shown.
            int errorReason = -1;
            CheckoutError checkoutError = new CheckoutError(error);
            String message = "";
            switch (checkoutError.getType()) {
                case "InvalidIfMatchException":
                    errorReason = 0;
                    break;
                case "InvalidCustomerException":
                    errorReason = 1;
                    // display a dialog to the customer informing them of this error
                    // and navigate them back to the basket page
                    break;
                case "ExpiredTokenException":
                    errorReason = 2;
                    // display a dialog to the customer informing them of this error
                    // and navigate them back to the basket page
                    break;
                case "BasketNotFoundException":
                    errorReason = 3;
                    // display a dialog to the customer informing them of this error
                    // and navigate them back to the basket page
                    break;
                case "GiftCertificateNotFoundException":
                    errorReason = 4;
                    // display toast mentioning gift card is invalid
                    break;
            }
            switch (errorReason) {
                case 0:
                    message = SettingsManager.getInstance().getString("ChApiInvalidEtagMessage");
                    goToBasket = true;
                    break;
                case 1:
                    message = SettingsManager.getInstance().getString("ChApiInvalidCustomerMessage");
                    goToBasket = true;
                    break;
                case 2:
                    message = SettingsManager.getInstance().getString("ChApiExpiredTokenMessage");
                    goToBasket = true;
                    break;
                case 3:
                    message = SettingsManager.getInstance().getString("ChApiBasketNotFoundMessage");
                    goToBasket = true;
                    break;
                case 4:
                    message = SettingsManager.getInstance().getString("ChApiGiftCardNotFound");
                    showToastMessage = true;
                    break;

            }
            // The message must also be non-empty, so a settings key resolving to an empty string
            // shows nothing. Example: ExpiredTokenException gives reason 2, loads
            // ChApiExpiredTokenMessage and, if that text exists, opens the dialog.
            if (!TextUtils.isEmpty(message) && goToBasket) {
                handle = true;
                Intent intent = new Intent(NNApplication.getContext(), CheckoutErrorDialogActivity.class);
                intent.putExtra("message", message);
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NNApplication.getContext().startActivity(intent);
            } else if (!TextUtils.isEmpty(message) && showToastMessage) {
                Toast.makeText(NNApplication.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception eEx) {

        }
    }
}
