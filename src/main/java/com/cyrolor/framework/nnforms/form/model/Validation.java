/*
 * Holds the validation rules of a form field as parsed by Jackson, and exposes each JSON key
 * through a plain getter that does no checks. The character limits are ints and stay 0 when
 * absent, so a limit of 0 cannot be told apart from a missing one. Every other bound is kept as a
 * String, null when absent, and parsing is left to the caller. This covers the dates and the
 * letter, case, digit and symbol counts.
 */
package com.cyrolor.framework.nnforms.form.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Validation {

    @JsonProperty("MinChars")
    private int minimumCharacters;
    @JsonProperty("MaxChars")
    private int maximumCharacters;
    /**
     * Dates are kept as unparsed strings; their format is set by whatever code reads them.
     */
    @JsonProperty("MinDate")
    private String minimumDate;
    @JsonProperty("MaxDate")
    private String maximumDate;
    @JsonProperty("MinLowercase")
    private String minLowerCase;
    @JsonProperty("MaxLowercase")
    private String maxLowerCase;
    @JsonProperty("MinUppercase")
    private String minUpperCase;
    @JsonProperty("MaxUppercase")
    private String maxUpperCase;
    @JsonProperty("MinLetters")
    private String minLetters;
    @JsonProperty("MaxLetters")
    private String maxLetters;
    @JsonProperty("MinNumeric")
    private String minNumeric;
    @JsonProperty("MaxNumeric")
    private String maxNumeric;
    @JsonProperty("MinSymbol")
    private String minSymbol;
    @JsonProperty("MaxSymbol")
    private String maxSymbol;
    /**
     * Holds the JSON CompareWithField text as is, and getCompare returns it unchanged.
     */
    @JsonProperty("CompareWithField")
    private String compare;

    public int getMaximumCharacters() {

        return maximumCharacters;
    }

    public int getMinimumCharacters() {

        return minimumCharacters;
    }

    public String getMaximumDate() {

        return maximumDate;
    }

    public String getMinimumDate() {

        return minimumDate;
    }

    public String getMinLowerCase() {

        return minLowerCase;
    }

    public String getMaxLowerCase() {

        return maxLowerCase;
    }

    public String getMinUpperCase() {

        return minUpperCase;
    }

    public String getMaxUpperCase() {

        return maxUpperCase;
    }

    public String getMinLetters() {

        return minLetters;
    }

    public String getMaxLetters() {

        return maxLetters;
    }

    public String getMinNumeric() {

        return minNumeric;
    }

    public String getMaxNumeric() {

        return maxNumeric;
    }

    public String getMinSymbol() {

        return minSymbol;
    }

    public String getMaxSymbol() {

        return maxSymbol;
    }

    public String getCompare() {

        return compare;
    }
}
