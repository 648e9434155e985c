/*
 * Request body for failing an order: it sends c_replaced as true and a status text read from the
 * settings key FailOrderStatus when the object is created.
 */
package com.oblaria.android.checkout.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FailOrderRequest {
    @JsonProperty("c_replaced")
    private boolean replaced = true;

    @JsonProperty("status")
    private String status = SettingsManager.getInstance().getString("FailOrderStatus");
}
