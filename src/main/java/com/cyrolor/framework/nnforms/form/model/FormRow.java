/*
 * Maps one row of a form definition from JSON via Jackson, ignoring unknown properties. Label,
 * placeholder and other text are resolved through NNSettings.string, which is given a settings key
 * and the raw JSON text. All other values are returned as parsed. A row can hold selectable
 * options, a nested FormFields group and validation rules.
 */
package com.cyrolor.framework.nnforms.form.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyrolor.framework.nnsettings.settings.NNSettings;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FormRow {

    @JsonProperty("Form Field")
    private String formField;
    @JsonProperty("KeyboardType")
    private String keyboardType;
    @JsonProperty("Type")
    private String type;
    @JsonProperty("Label")
    private String label;
    @JsonProperty("LabelSettingsKey")
    private String labelSettingsKey;
    /**
     * Stays false when the JSON omits Required.
     */
    @JsonProperty("Required")
    private boolean required;
    @JsonProperty("Placeholder")
    private String placeHolder;
    @JsonProperty("PlaceHolderSettingsKey")
    private String placeHolderSettingsKey;
    @JsonProperty("Other")
    private String other;
    @JsonProperty("OtherSettingKey")
    private String otherSettingKey;
    @JsonProperty("Header")
    private String header;
    /**
     * This field is package-visible and is the only one with a setter, so options can be replaced
     * after parsing.
     */
    @JsonProperty("Options")
    ArrayList<Option> options;
    @JsonProperty("Form Fields")
    private FormFields fields;
    @JsonProperty("Validation")
    private Validation validation;


    public String getKeyboardType() {

        return keyboardType;
    }

    public String getPlaceHolder() {

        // Passes the settings key first and the JSON placeholder second; when
        // PlaceHolderSettingsKey is absent, the key argument is null.
        return NNSettings.string(placeHolderSettingsKey, placeHolder);
    }

    public String getLabel() {

        return NNSettings.string(labelSettingsKey, label);
    }

    public String getFormField() {

        return formField;
    }

    public boolean isRequired() {

        return required;
    }

    public Validation getValidation() {

        return validation;
    }


    public FormFields getFields() {

        return fields;
    }

    public String getType() {

        return type;
    }

    public String getHeader() {

        return header;
    }

    public ArrayList<Option> getOptions() {

        return options;
    }

    public void setOptions(ArrayList<Option> options) {

        this.options = options;
    }

    public String getOther() {

        // The JSON key here is OtherSettingKey, not OtherSettingsKey as used for the label and
        // placeholder.
        return NNSettings.string(otherSettingKey, other);
    }

}
