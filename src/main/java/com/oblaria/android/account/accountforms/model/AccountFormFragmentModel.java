/*
 * Holds the text and settings for an account form screen, read from JSON by Jackson into private
 * fields through their @JsonProperty keys and exposed only through getters, so an instance is
 * read-only after parsing.
 */
package com.oblaria.android.account.accountforms.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblaria.android.reusableviews.model.PrivacyModel;

import java.io.Serializable;

/**
 * Unknown JSON keys are skipped rather than failing the parse, and keys absent from the JSON leave
 * their fields null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountFormFragmentModel implements Serializable {

    private static final long serialVersionUID = -8738726983277146061L;

    @JsonProperty("TopBarTitle")
    private String topBarTitle;
    @JsonProperty("FooterText")
    private String footerText;
    @JsonProperty("SaveButtonText")
    private String saveButtonText;
    @JsonProperty("FormUrl")
    private String formUrl;
    @JsonProperty("PrivacyModel")
    private PrivacyModel privacyModel;

    public String getTopBarTitle() {
        return topBarTitle;
    }
    public String getFooterText() {
        return footerText;
    }
    public String getSaveButtonText() {
        return saveButtonText;
    }
    public String getFormUrl() {
        return formUrl;
    }
    public PrivacyModel getPrivacyModel() {
        return privacyModel;
    }
}
