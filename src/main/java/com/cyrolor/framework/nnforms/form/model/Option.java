/*
 * Jackson model of one selectable choice. The value and label are each passed with their settings
 * key to NNSettings.string, while the image URL is returned exactly as parsed.
 */
package com.cyrolor.framework.nnforms.form.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyrolor.framework.nnsettings.settings.NNSettings;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Option {

    @JsonProperty("Label")
    private String label;
    @JsonProperty("LabelSettingsKey")
    private String labelSettingsKey;
    @JsonProperty("Value")
    private String value;
    @JsonProperty("ValueSettingsKey")
    private String valueSettingsKey;
    /**
     * There is no settings key for the image, so it is never looked up.
     */
    @JsonProperty("Image")
    private String imageURL;



    public String getValue() {

        return NNSettings.string(valueSettingsKey, value);
    }

    public String getLabel() {

        return NNSettings.string(labelSettingsKey, label);
    }

    public String getImageURL(){return imageURL;}

}
