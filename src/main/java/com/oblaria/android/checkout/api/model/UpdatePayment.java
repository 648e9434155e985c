package com.oblaria.android.checkout.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblaria.android.checkout.api.model.basket.PaymentCard;
import com.oblaria.android.checkout.api.model.basket.PaymentInstrument;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

/**
 * Bodies that patch an order's payment instrument through the payment steps (authInit,
 * authVerify, 3dVerify). Unset parts are left out of the JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UpdatePayment {

    /**
     * Set by the payment screens before a flow starts; every body built afterwards carries it.
     */
    public static boolean isGuest;

    @JsonProperty("payment_method_id")
    private String paymentMethodId;

    @JsonProperty("c_paymentAction")
    private String paymentAction;

    @JsonProperty("c_isGuest")
    private boolean guest = isGuest;

    UpdatePayment(String paymentAction, String paymentMethodId) {
        this.paymentAction = paymentAction;
        this.paymentMethodId = paymentMethodId;
    }

    /**
     * Starts the hosted card page, which redirects to the DCReturnUrl setting when done.
     */
    public static class UpdatePaymentReturnUrl extends UpdatePayment {

        @JsonProperty("c_returnUrl")
        private String returnUrl = SettingsManager.getInstance().getString("DCReturnUrl");

        public UpdatePaymentReturnUrl(String paymentAction, PaymentInstrument paymentInstrument) {
            super(paymentAction, paymentInstrument.getPaymentMethodId());
        }
    }

    /**
     * Confirms the card entered on the hosted page by its reference.
     */
    public static class UpdatePaymentDtsReference extends UpdatePayment {

        @JsonProperty("c_dtsReference")
        private String dtsReference;

        @JsonProperty("c_saveCard")
        private boolean saveCard;

        public UpdatePaymentDtsReference(String paymentAction, PaymentInstrument paymentInstrument, String dtsReference, boolean saveCard) {
            super(paymentAction, paymentInstrument.getPaymentMethodId());
            this.dtsReference = dtsReference;
            this.saveCard = saveCard;
        }
    }

    /**
     * Sends the 3-D Secure result of the card issuer.
     */
    public static class Update3dPaymentPost extends UpdatePayment {

        @JsonProperty("c_MD")
        private String md;

        @JsonProperty("c_PaRes")
        private String paRes;

        @JsonProperty("payment_card")
        private PaymentCard paymentCard;

        @JsonProperty("c_saveCard")
        private boolean saveCard;

        public Update3dPaymentPost(String paymentAction, String md, String paRes, String paymentMethodId, PaymentCard paymentCard, boolean saveCard) {
            super(paymentAction, paymentMethodId);
            this.md = md;
            this.paRes = paRes;
            this.paymentCard = paymentCard;
            this.saveCard = saveCard;
        }
    }

    /**
     * Pays with a card saved in the customer's account.
     */
    public static class PatchSavedCardPost extends UpdatePayment {

        @JsonProperty("c_savedPaymentInstrumentId")
        private String savedPaymentInstrumentId;

        public PatchSavedCardPost(SavedPaymentInstrument savedPaymentInstrument) {
            super("authInit", null);
            this.savedPaymentInstrumentId = savedPaymentInstrument.getPaymentInstrumentId();
        }
    }

    public static class InitPaypalPayment extends UpdatePayment {

        @JsonProperty("amount")
        private double amount;

        public InitPaypalPayment(double amount, String paymentMethodId) {
            super("authInit", paymentMethodId);
            this.amount = amount;
        }
    }

    public static class UpdatePaymentPayPal extends UpdatePayment {

        public UpdatePaymentPayPal(String paymentAction, String paymentMethodId) {
            super(paymentAction, paymentMethodId);
        }
    }

    /**
     * Redeems a gift card instrument already on the order.
     */
    public static class UpdatePaymentGiftCard extends UpdatePayment {

        public UpdatePaymentGiftCard() {
            super("authInit", null);
        }
    }
}
