/*
 * Deserializes the basket the server returns: totals, billing address, customer, product items,
 * shipments, payment instruments, coupons, order adjustments and flash notes. One value,
 * c_ocapiCustomResponse, arrives as a string that holds JSON. Its setter parses that string into
 * an OcapiCustomResponse, which getOcapiCustomResponse returns. The class and its nested coupon
 * and flash types are Serializable.
 */
package com.oblaria.android.checkout.api.model.basket;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblaria.android.checkout.api.model.Addresses;
import com.oblaria.android.checkout.api.model.basket.productitem.PriceAdjustment;
import com.oblaria.android.checkout.api.model.basket.productitem.ProductItem;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * JSON model of the server basket returned by every basket call. Unknown keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BasketModel implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes baskets serialized with the old
     * value unreadable.
     */
    private static final long serialVersionUID = 4153028637466610093L;

    @JsonProperty("basket_id")
    private String basketId;

    /**
     * Totals are primitive doubles, so an absent key reads as 0.0.
     */
    @JsonProperty("order_total")
    private double orderTotal;

    @JsonProperty("product_sub_total")
    private double productSubTotal;

    @JsonProperty("shipping_total")
    private double shippingTotal;

    /**
     * Null when the JSON has no billing_address.
     */
    @JsonProperty("billing_address")
    private Addresses.Address billingAddress;

    @JsonProperty("customer_info")
    private CustomerInfo customerInfo;

    /**
     * The lists start empty so that callers can iterate them when the JSON omits the key.
     */
    @JsonProperty("product_items")
    private ArrayList<ProductItem> productItems = new ArrayList<>();

    @JsonProperty("shipments")
    private ArrayList<Shipment> shipments = new ArrayList<>();

    @JsonProperty("payment_instruments")
    private ArrayList<PaymentInstrument> paymentInstruments = new ArrayList<>();

    @JsonProperty("coupon_items")
    private ArrayList<CouponItem> couponItems = new ArrayList<>();

    @JsonProperty("order_price_adjustments")
    private ArrayList<PriceAdjustment> priceAdjustments = new ArrayList<>();

    /**
     * Server notes about the basket, such as an invalid buyer email.
     */
    @JsonProperty("_flash")
    private ArrayList<Flash> flash = new ArrayList<>();

    /**
     * The server sends this value as a JSON-encoded string; the setter parses it into
     * ocapiCustomResponse.
     */
    @JsonProperty("c_ocapiCustomResponse")
    private String customResponse;

    /**
     * Has no JSON key of its own. Only setCustomResponse fills it, so it stays null when
     * c_ocapiCustomResponse is absent.
     */
    private OcapiCustomResponse ocapiCustomResponse;

    @JsonProperty("c_ocapiCustomResponse")
    public void setCustomResponse(String customResponse) {
        this.customResponse = customResponse;
        // The embedded JSON needs a second parse. The raw string is kept as well, and the parsed
        // form is rebuilt each time the setter runs.
        this.ocapiCustomResponse = Mapper.object(customResponse, OcapiCustomResponse.class);
    }

    public OcapiCustomResponse getOcapiCustomResponse() {
        return ocapiCustomResponse;
    }

    public String getBasketId() {
        return basketId;
    }

    public double getOrderTotal() {
        // Returns 0.0 both for a zero total and for a missing key; the two cases can't be told
        // apart here.
        return orderTotal;
    }

    public double getProductSubTotal() {
        return productSubTotal;
    }

    public double getShippingTotal() {
        return shippingTotal;
    }

    public Addresses.Address getBillingAddress() {
        return billingAddress;
    }

    public CustomerInfo getCustomerInfo() {
        return customerInfo;
    }

    public ArrayList<ProductItem> getProductItems() {
        // Returns the list itself, not a copy, so a caller that changes it changes this basket.
        return productItems;
    }

    public ArrayList<Shipment> getShipments() {
        return shipments;
    }

    public ArrayList<PaymentInstrument> getPaymentInstruments() {
        // Empty rather than null when the key is missing, unless the JSON sends an explicit null.
        return paymentInstruments;
    }

    public ArrayList<CouponItem> getCouponItems() {
        return couponItems;
    }

    public ArrayList<PriceAdjustment> getPriceAdjustments() {
        return priceAdjustments;
    }

    public ArrayList<Flash> getFlash() {
        // Empty when the server sends no notes.
        return flash;
    }

    /**
     * A promo code applied to the basket, with the server's verdict on it.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CouponItem implements Serializable {

        private static final long serialVersionUID = -2286146364066734418L;

        @JsonProperty("coupon_item_id")
        private String couponItemId;

        @JsonProperty("code")
        private String code;

        /**
         * Kept as the server's string; no status values are checked here.
         */
        @JsonProperty("status_code")
        private String statusCode;

        /**
         * A primitive, so a coupon item without a valid key reads as invalid.
         */
        @JsonProperty("valid")
        private boolean valid;

        public String getCouponItemId() {
            return couponItemId;
        }

        public String getCode() {
            return code;
        }

        public String getStatusCode() {
            return statusCode;
        }

        public boolean isValid() {
            return valid;
        }
    }

    /**
     * One entry of _flash; type and message are kept as sent, with no checks.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Flash implements Serializable {

        private static final long serialVersionUID = 6912442391637316547L;

        @JsonProperty("type")
        private String type;

        @JsonProperty("message")
        private String message;

        public String getType() {
            return type;
        }

        public String getMessage() {
            return message;
        }
    }
}
