/*
 * Wraps a Volley error, parsing the network response body into a CheckoutErrorModel once in the
 * constructor, then answers type, argument and user-facing message lookups from that parsed fault.
 * If the body is missing or cannot be parsed, errorModel stays null and the getters fall back:
 * getType to "unknown", getArgument to null, and both message getters to the "ChApiGenericError"
 * settings string. Most messages come from SettingsManager keys chosen by fault type, not from the
 * server text.
 */
package com.oblaria.android.checkout.api.error;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.oblaria.android.checkout.api.model.CheckoutErrorModel;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.io.IOException;

/**
 * Checkout error class that parses the volley errors.
 */
public class CheckoutError extends VolleyError {

    private CheckoutErrorModel errorModel;
    private String response = "";

    public CheckoutError(VolleyError volleyError) {
        super(volleyError);
        try {
            // A null networkResponse or null data throws NullPointerException here, which the
            // catch below absorbs, leaving response empty and errorModel null; the bytes are
            // decoded with the platform default charset.
            response = new String(volleyError.networkResponse.data);
            // A parse failure surfaces as IOException and is also caught, so a constructed
            // CheckoutError never throws, and every getter must tolerate a null errorModel.
            errorModel = Mapper.objectOrThrow(response,
                    CheckoutErrorModel.class);
        } catch (NullPointerException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return type of error.
     */
    public String getType() {
        if (errorModel == null || errorModel.getFault() == null ||
                TextUtils.isEmpty(errorModel.getFault().getType())) {
            return "unknown";
        }
        return  errorModel.getFault().getType();
    }

    /**
     * @param key key.
     * @return return the error arguments.
     */
    public Object getArgument(String key) {
        if (errorModel != null && errorModel.getFault() != null
                && errorModel.getFault().getArguments() != null) {
            return errorModel.getFault().getArguments().get(key);
        }
        return null;
    }

    /**
     * @return the error message.
     */
    public String getErrorMessage() {
        String generalErrorMessage =
                SettingsManager.getInstance().getString("ChApiGenericError");

        if (errorModel == null || errorModel.getFault() == null ||
                TextUtils.isEmpty(errorModel.getFault().getType())) {
            return  generalErrorMessage;
        }

        // Only three fault types get special handling; for example a type of "SomeOtherException"
        // falls to default and yields the generic message.
        switch (errorModel.getFault().getType()) {
            case "ProductItemNotAvailableException":
                return SettingsManager.getInstance().getString("ProductItemNotAvailableException");
            case "InvalidCouponCodeException":
                // Unlike getApiErrorMessage, this returns the server message as is, so it may be
                // null or empty if the fault has no message.
                return errorModel.getFault().getMessage();
            // The server message is compared with a settings text; an exact match maps to the
            // "InvalidCurrentPassword" string and anything else maps to the generic error.
            case "HookStatusException":
                String invalidCurrentPassword = SettingsManager.getInstance()
                        .getString("InvalidCurrentPasswordApiMessage");

                String apiMessage = "";

                if (errorModel != null && errorModel.getFault() != null) {
                    apiMessage = errorModel.getFault().getMessage();
                }

                // Called on the settings value, so a null apiMessage simply fails the match and
                // gives the generic error.
                if (invalidCurrentPassword.equals(apiMessage)) {
                    return SettingsManager.getInstance().getString("InvalidCurrentPassword");
                } else {
                    return SettingsManager.getInstance().getString("ChApiGenericError");
                }
            default:
                return generalErrorMessage;
        }
    }

    /**
     * @return the error message in string.
     */
    public String getApiErrorMessage() {
        // Checks the message rather than the type, so a fault with a type but no message still
        // falls back to the generic text.
        if (errorModel == null || errorModel.getFault() == null ||
                TextUtils.isEmpty(errorModel.getFault().getMessage())) {
           return  SettingsManager.getInstance().getString("ChApiGenericError");
        }
        return errorModel.getFault().getMessage();
    }
}
