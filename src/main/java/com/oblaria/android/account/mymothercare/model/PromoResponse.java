package com.oblaria.android.account.mymothercare.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of the promotion registration call. The app only needs to know it succeeded, so no field
 * is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PromoResponse {
}
