/*
 * Jackson-bound holder for the text of the contact preferences screen: a view title, a first group
 * with title, subtitle and text, labels for the email, post and SMS choices, terms text, submit
 * and unsubscribe labels, and two bullet lists each with a title and five points. Values are set
 * only by deserialization into the annotated private fields and read back through getters.
 */
package com.oblaria.android.account.contactprefs.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Extra keys in the JSON are ignored, and any key that is missing leaves its field null, so
 * callers must handle null from every getter.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactPrefsModel {

    @JsonProperty("viewTitle")
    private String viewTitle;

    @JsonProperty("groupOneTitle")
    private String groupOneTitle;
    /**
     * The key is groupOnesubtitle with a lowercase s, matching the field and getter names rather
     * than the camel case used elsewhere.
     */
    @JsonProperty("groupOnesubtitle")
    private String groupOnesubtitle;
    @JsonProperty("groupOneText")
    private String groupOneText;
    @JsonProperty("preferencesTitle")
    private String preferencesTitle;
    @JsonProperty("emailTextLabel")
    private String emailTextLabel;
    @JsonProperty("postTextLabel")
    private String postTextLabel;
    @JsonProperty("smsTextLabel")
    private String smsTextLabel;
    /**
     * The JSON key is termsConditionsText, plural, while the field and getter drop the s; renaming
     * the field keeps the mapping, but changing the annotation changes which key is read.
     */
    @JsonProperty("termsConditionsText")
    private String termsConditionText;

    /**
     * Holds the button label text, not a button object.
     */
    @JsonProperty("submitButton")
    private String submitButton;
    @JsonProperty("unsubscribeTextLabel")
    private String unsubscribeTextLabel;

    /**
     * Each list has five point slots, the same count as the point rows in ContactPrefsTextView; a
     * missing point stays null.
     */
    @JsonProperty("pointsTitle")
    private String pointsTitle;
    @JsonProperty("firstPointTitle")
    private String firstPointTitle;
    @JsonProperty("firstPointOne")
    private String firstPointOne;
    @JsonProperty("firstPointTwo")
    private String firstPointTwo;
    @JsonProperty("firstPointThree")
    private String firstPointThree;
    @JsonProperty("firstPointFour")
    private String firstPointFour;
    @JsonProperty("firstPointFive")
    private String firstPointFive;

    @JsonProperty("secondPointTitle")
    private String secondPointTitle;
    @JsonProperty("secondPointOne")
    private String secondPointOne;
    @JsonProperty("secondPointTwo")
    private String secondPointTwo;
    @JsonProperty("secondPointThree")
    private String secondPointThree;
    @JsonProperty("secondPointFour")
    private String secondPointFour;
    @JsonProperty("secondPointFive")
    private String secondPointFive;

    public String getViewTitle() {
        return viewTitle;
    }

    public String getGroupOneTitle() {
        return groupOneTitle;
    }

    public String getGroupOnesubtitle() {
        return groupOnesubtitle;
    }

    public String getGroupOneText() {
        return groupOneText;
    }

    public String getPreferencesTitle() {
        return preferencesTitle;
    }

    public String getEmailTextLabel() {
        return emailTextLabel;
    }

    public String getPostTextLabel() {
        return postTextLabel;
    }

    public String getSmsTextLabel() {
        return smsTextLabel;
    }

    public String getTermsConditionText() {
        return termsConditionText;
    }

    public String getSubmitButton() {
        return submitButton;
    }

    public String getUnsubscribeTextLabel() {
        return unsubscribeTextLabel;
    }

    public String getPointsTitle() {
        return pointsTitle;
    }

    public String getFirstPointTitle() {
        return firstPointTitle;
    }

    public String getFirstPointOne() {
        return firstPointOne;
    }

    public String getFirstPointTwo() {
        return firstPointTwo;
    }

    public String getFirstPointThree() {
        return firstPointThree;
    }

    public String getFirstPointFour() {
        return firstPointFour;
    }

    public String getFirstPointFive() {
        return firstPointFive;
    }

    public String getSecondPointTitle() {
        return secondPointTitle;
    }

    public String getSecondPointOne() {
        return secondPointOne;
    }

    public String getSecondPointTwo() {
        return secondPointTwo;
    }

    public String getSecondPointThree() {
        return secondPointThree;
    }

    public String getSecondPointFour() {
        return secondPointFour;
    }

    public String getSecondPointFive() {
        return secondPointFive;
    }
}
