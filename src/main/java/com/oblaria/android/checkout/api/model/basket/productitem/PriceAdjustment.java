package com.oblaria.android.checkout.api.model.basket.productitem;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A price adjustment of the commerce API. The JSON fields are those of the older basket's
 * {@link com.oblaria.android.checkout.model.PriceAdjustment}; only the coupon getter is named in
 * the API style here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PriceAdjustment extends com.oblaria.android.checkout.model.PriceAdjustment implements Serializable {

    private static final long serialVersionUID = 7745062216190365920L;

    public String getCouponCode() {
        return getCoupon_code();
    }
}
