/*
 * Holds the details entered for a new card and builds text from settings templates.
 * getMaskedNumber fills "CardMaskedFormat", and getPostString fills "PostDataAddNewCard",
 * replacing each placeholder with the matching field.
 */
package com.oblaria.android.checkout.model;

import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class TempCard {

    private String name;

    private String cardNumber;

    private String expiryMonth;

    private String expiryYear;

    private String saveCard;

    public TempCard(final String name, final String cardNumber, final String expiryMonth, final String expiryYear, final String saveCard) {

        this.name = name;
        this.cardNumber = cardNumber;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.saveCard = saveCard;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public String getSaveCard() {
        return saveCard;
    }

    public String getMaskedNumber() {
        // Needs a card number of at least four characters, or substring throws. Example:
        // "1234567890123456" puts "3456" wherever {LAST4} appears.
        return SettingsManager.getInstance().getString("CardMaskedFormat").replace("{LAST4}", cardNumber.substring(cardNumber.length() - 4));
    }

    /**
     * The CVV is passed in rather than held on the object; a null field or a null cvv makes
     * replace throw.
     */
    public String getPostString(String cvv) {
        return SettingsManager.getInstance().getString("PostDataAddNewCard")
                .replace("{NAME}", name)
                .replace("{CARDNUMBER}", cardNumber)
                .replace("{EXPMONTH}", expiryMonth)
                .replace("{EXPYEAR}", expiryYear)
                .replace("{CVV}", cvv)
                .replace("{SAVE}", saveCard);
    }
}
