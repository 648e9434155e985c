/*
 * Holds address search result fields as a string-to-string map that Jackson fills from JSON; being
 * a HashMap, it is also Serializable.
 */
package com.oblaria.android.checkout.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressSearchResponseFields extends HashMap<String, String> implements Serializable {

    private static final long serialVersionUID = -4996637341094934852L;
}
