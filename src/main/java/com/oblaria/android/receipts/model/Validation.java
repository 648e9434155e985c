/*
 * Models the JSON reply of the receipts user check. onCreate treats the email as validated only
 * when both success and validated are true, and then stores validationCode. Unknown keys are
 * ignored, and a missing boolean stays false, which counts as not validated. A missing
 * validationCode leaves the field null, and the stored code is then kept.
 */
package com.oblaria.android.receipts.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Validation {

    @JsonProperty("success")
    private boolean success;
    @JsonProperty("validated")
    private boolean validated;
    @JsonProperty("error")
    private String error;
    @JsonProperty("validationCode")
    private String validationCode;

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        // The validation code is left out of this text, so logging the object does not print it.
        return "Validation{" +
                "success=" + success +
                ", validated=" + validated +
                ", error='" + error + '\'' +
                '}';
    }

    @JsonProperty("success")
    public boolean getSuccess() {
        return success;
    }

    @JsonProperty("validated")
    public boolean getValidated() {
        return validated;
    }

    @JsonProperty("validationCode")
    public String getValidationCode() {
        return validationCode;
    }

    @JsonProperty("validationCode")
    public void setValidationCode(String validationCode) {
        this.validationCode = validationCode;
    }
}
