/*
 * Request body for a password reset. The given email is sent under the identification key, and
 * type is read from the PasswordResetType setting each time an instance is created.
 */
package com.oblaria.android.checkout.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PasswordResetRequest {

    @JsonProperty("type")
    private String type = SettingsManager.getInstance().getString("PasswordResetType", "login");

    @JsonProperty("identification")
    private String email;

    public PasswordResetRequest(String email) {this.email = email;}
}
