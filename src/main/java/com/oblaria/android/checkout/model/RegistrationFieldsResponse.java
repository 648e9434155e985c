package com.oblaria.android.checkout.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The registration form values returned with a completed order, one map entry per field.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RegistrationFieldsResponse extends HashMap<String, String> implements Serializable {

    private static final long serialVersionUID = 5290385617408342208L;
}
