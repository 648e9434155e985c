/*
 * Turns a PaymentInstrument into the display data for a payment row. The constructor compares the
 * instrument's payment method id with three ids read from SettingsManager to choose a title and an
 * icon resource, and ids matching none of them get an empty title and icon 0.
 */
package com.oblaria.android.reusableviews.model;

import com.oblaria.android.R;
import com.oblaria.android.checkout.api.model.basket.PaymentInstrument;
import com.oblaria.android.utils.Currency;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class PaymentMethodModel
{
    private String paymentMethodId;
    private String paymentMethodTitle;
    private double amount;
    private int imageResources;
    private String maskedNumber;

    public String getPaymentMethodId()
    {
        return paymentMethodId;
    }

    public int getImageResources()
    {
        return imageResources;
    }

    public String getMaskedNumber()
    {
        return maskedNumber;
    }

    public String getPaymentMethodTitle()
    {
        return paymentMethodTitle;
    }

    public PaymentMethodModel(PaymentInstrument paymentInstrument)
    {
        this.paymentMethodId = paymentInstrument.getPaymentMethodId();
        // Instruments without a card get an empty masked number instead of null.
        if (paymentInstrument.getPaymentCard() != null)
        {
            this.maskedNumber = paymentInstrument.getPaymentCard().getMaskedNumber();
        } else
        {
            this.maskedNumber = "";
        }
        this.amount = paymentInstrument.getAmount();

        if (SettingsManager.getInstance().getString("ChApiPaypalId").equals(paymentMethodId))
        {
            paymentMethodTitle = SettingsManager.getInstance().getString("PaymentMethodPaypalRowText");
            imageResources = R.drawable.icn_paypal;
        } else if (SettingsManager.getInstance().getString("ChApiCreditDebitID").equals(paymentMethodId))
        {
            paymentMethodTitle = SettingsManager.getInstance().getString("PaymentMethodCardRowText");
            // Looks up a drawable named after the card type, e.g. card type visa gives icn_visa,
            // and a 0 result falls back to the generic card icon. This branch reads the card with
            // no null check, so card-method instruments must carry one.
            int imageResources = Utils.getResId("icn_"+paymentInstrument.getPaymentCard().getCardType());
            this.imageResources = imageResources==0? R.drawable.icn_card_generic: imageResources;
        } else if (SettingsManager.getInstance().getString("ChApiGIFTCARDID").equals(paymentMethodId))
        {
            String giftCardRow = SettingsManager.getInstance().getString("PaymentMethodGiftCardRowText");
            // The {AMOUNT} placeholder becomes the amount as a British currency string when it is
            // positive, and is removed when the amount is 0 or less.
            paymentMethodTitle = giftCardRow.replace("{AMOUNT}", this.amount > 0 ? Currency.getDoubleAsBritishCurrencyString(amount) : "");
            imageResources = 0;
        } else
        {
            paymentMethodTitle = "";
            imageResources = 0;
        }
    }
}
