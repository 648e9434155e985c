package com.oblaria.android.scan.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The barcode lookup's answer. "success" is the text "true" when the code is known, and "action"
 * is then the NN4MMC action to run (otherwise an NN4MMC::ALERT:: message); "fault" is set when the
 * lookup failed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScanResult {

    @JsonProperty("success")
    private String success;

    @JsonProperty("action")
    private String action;

    @JsonProperty("fault")
    private String fault;

    public String getSuccess() {
        return success;
    }

    public String getAction() {
        return action;
    }

    public String getFault() {
        return fault;
    }
}
