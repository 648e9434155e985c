/*
 * Models an order as returned by the checkout API. Jackson reads it from snake_case JSON keys into
 * totals, status strings, an address, customer info and lists of product, shipping, payment and
 * price adjustment entries. The c_ocapiCustomResponse property arrives as a JSON string. Its
 * setter keeps the raw text and parses it through Mapper into the nested OcapiCustomResponse,
 * whose PaymentResponse carries the payment redirect, session and 3DS values. getUrl reads from
 * that parsed object, so it must be populated first. All three classes are Serializable with fixed
 * serialVersionUID values, which keep earlier serialized instances readable while the fields stay
 * compatible.
 */
package com.oblaria.android.checkout.api.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblaria.android.checkout.api.model.basket.CustomerInfo;
import com.oblaria.android.checkout.api.model.basket.PaymentInstrument;
import com.oblaria.android.checkout.api.model.basket.Shipment;
import com.oblaria.android.checkout.api.model.basket.ShippingItem;
import com.oblaria.android.checkout.api.model.basket.productitem.PriceAdjustment;
import com.oblaria.android.checkout.api.model.basket.productitem.ProductItem;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Keys in the order JSON without a matching property are skipped rather than failing the parse, so
 * extra server fields do not break this model.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Order implements Serializable {

    private static final long serialVersionUID = -8029099956073908640L;

    @JsonProperty("payment_status")
    private String paymentStatus;

    /**
     * Totals are primitive doubles, so a total missing from the JSON stays 0.0 and cannot be told
     * apart from a real zero.
     */
    @JsonProperty("shipping_total")
    private double shippingTotal;
    @JsonProperty("merchandize_total_tax")
    private double merchandizeTotalTax;
    @JsonProperty("adjusted_merchandize_total_tax")
    private double adjustedMerchandizeTotalTax;

    @JsonProperty("currency")
    private String currency;

    @JsonProperty("channel_type")
    private String channelType;

    @JsonProperty("created_by")
    private String createdBy;

    @JsonProperty("order_total")
    private double orderTotal;

    @JsonProperty("confirmation_status")
    private String confirmationStatus;

    @JsonProperty("shipping_status")
    private String shippingStatus;

    @JsonProperty("shipping_total_tax")
    private double shippingTotalTax;

    @JsonProperty("adjusted_shipping_total_tax")
    private double adjustedShippingTotalTax;
    @JsonProperty("taxation")
    private String taxation;

    @JsonProperty("order_price_adjustments")
    private List<PriceAdjustment> priceAdjustments;

    @JsonProperty("export_status")
    private String exportStatus;

    @JsonProperty("payment_instruments")
    private List<PaymentInstrument> paymentInstruments;

    @JsonProperty("product_sub_total")
    private double productSubTotal;

    @JsonProperty("billing_address")
    private Addresses.Address billingAddress;

    @JsonProperty("creation_date")
    private String creationDate;

    @JsonProperty("order_token")
    private String orderToken;

    @JsonProperty("product_total")
    private double productTotal;

    /**
     * This is the list getProduct searches, and getProductItems returns this same list, so changes
     * made through that getter are seen by getProduct.
     */
    @JsonProperty("product_items")
    private List<ProductItem> productItems;

    @JsonProperty("shipments")
    private List<Shipment> shipments;

    @JsonProperty("order_no")
    private String orderNo;

    @JsonProperty("shipping_items")
    private List<ShippingItem> shippingItems;

    @JsonProperty("customer_info")
    private CustomerInfo customerInfo;

    @JsonProperty("status")
    private String status;

    /**
     * The field itself has no JSON key. It is filled by setCustomResponse when the
     * c_ocapiCustomResponse string is set, or directly through setOcapiCustomResponse, and getUrl
     * reads it.
     */
    private OcapiCustomResponse ocapiCustomResponse;

    @JsonProperty("tax_total")
    private double taxTotal;


    /**
     * Starts every list empty so the list getters return an empty list, not null, when the JSON
     * omits that array; a key present with an explicit null still overwrites it.
     */
    public Order() {
        this.priceAdjustments = new ArrayList<>();
        this.paymentInstruments = new ArrayList<>();
        this.productItems = new ArrayList<>();
        this.shipments = new ArrayList<>();
        this.shippingItems = new ArrayList<>();
    }

    @JsonIgnore
    public ProductItem getProduct(String id) {
        // Linear scan that returns the first item whose product id equals id, or null when none
        // matches. With items A, B, A and id A, the first A item is returned. id must not be null
        // because equals is called on it, and items whose product id is null never match.
        ProductItem productItem = null;
        for (ProductItem item : this.productItems) {
            if (id.equals(item.getProductId())) {
                productItem = item;
                break;
            }
        }
        return productItem;
    }

    /**
     * Holds the exact string received, so getCustomResponse returns the unparsed text even after
     * it has been turned into ocapiCustomResponse.
     */
    @JsonProperty("c_ocapiCustomResponse")
    private String customResponse;

    @JsonProperty("c_ocapiCustomResponse")
    public String getCustomResponse() {
        return customResponse;
    }

    /**
     * Stores the raw custom response and parses it into {@link OcapiCustomResponse}.
     */
    @JsonProperty("c_ocapiCustomResponse")
    public void setCustomResponse(String customResponse) {
        this.customResponse = customResponse;
        // Parsing on every set keeps ocapiCustomResponse in step with the raw string. Jackson uses
        // this annotated setter during deserialization, so the nested object is built as the order
        // is read.
        this.ocapiCustomResponse = Mapper.object(customResponse, OcapiCustomResponse.class);
    }

    public OcapiCustomResponse getOcapiCustomResponse() {
        return ocapiCustomResponse;
    }

    /**
     * Replaces only the parsed object; customResponse keeps its earlier text, so the two can
     * differ after this call.
     */
    public void setOcapiCustomResponse(OcapiCustomResponse ocapiCustomResponse) {
        this.ocapiCustomResponse = ocapiCustomResponse;
    }

    public String getUrl() {
        // Both ocapiCustomResponse and its payment response must be non-null here.
        // TextUtils.isEmpty treats null and a zero-length string alike, so a missing url comes
        // back as an empty string and callers never receive null.
        return TextUtils.isEmpty(this.ocapiCustomResponse.getPaymentResponse().getUrl()) ? "" : ocapiCustomResponse.getPaymentResponse().getUrl();
    }

    public double getAdjustedMerchandizeTotalTax() {
        return adjustedMerchandizeTotalTax;
    }

    public double getAdjustedShippingTotalTax() {
        return adjustedShippingTotalTax;
    }

    public Addresses.Address getBillingAddress() {
        return billingAddress;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getConfirmationStatus() {
        return confirmationStatus;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getCurrency() {
        return currency;
    }

    public CustomerInfo getCustomerInfo() {
        return customerInfo;
    }

    public String getExportStatus() {
        return exportStatus;
    }

    public double getMerchandizeTotalTax() {
        return merchandizeTotalTax;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderToken() {
        return orderToken;
    }

    public double getOrderTotal() {
        return orderTotal;
    }

    public List<PriceAdjustment> getPriceAdjustments() {
        return priceAdjustments;
    }

    public List<PaymentInstrument> getPaymentInstruments() {
        return paymentInstruments;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public List<ProductItem> getProductItems() {
        return productItems;
    }

    public double getProductSubTotal() {
        return productSubTotal;
    }

    public double getProductTotal() {
        return productTotal;
    }

    public List<Shipment> getShipments() {
        return shipments;
    }

    public List<ShippingItem> getShippingItems() {
        return shippingItems;
    }

    public String getShippingStatus() {
        return shippingStatus;
    }

    public double getShippingTotal() {
        return shippingTotal;
    }

    public double getShippingTotalTax() {
        return shippingTotalTax;
    }

    public String getStatus() {
        return status;
    }

    public String getTaxation() {
        return taxation;
    }

    public double getTaxTotal() {
        return taxTotal;
    }

    /**
     * Shape of the JSON held in the c_ocapiCustomResponse string; only paymentResponse is bound,
     * and any other keys in it are ignored.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OcapiCustomResponse implements Serializable {

        private static final long serialVersionUID = -8727009775600558444L;

        @JsonProperty("paymentResponse")
        private PaymentResponse paymentResponse;

        public PaymentResponse getPaymentResponse() {
            return paymentResponse;
        }

        public void setPaymentResponse(PaymentResponse paymentResponse) {
            this.paymentResponse = paymentResponse;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class PaymentResponse implements Serializable {

            private static final long serialVersionUID = -5088602295780338356L;

            /**
             * This and the other strings stay null when their key is absent; only Order.getUrl
             * substitutes an empty string.
             */
            @JsonProperty("datacashHpsUrl")
            private String                     url;

            /**
             * Boxed Double, so an absent unpaid_amount stays null rather than defaulting to 0.0 as
             * the Order totals do.
             */
            @JsonProperty("unpaid_amount")
            private Double unPaidAmount;

            @JsonProperty("dataHpsSessionId")
            private String                     sessionId;

            @JsonProperty("DatacashResult")
            private String                     dataCashResult;

            @JsonProperty("Action")
            private String                     action;

            @JsonProperty("Reason")
            private String                     reason;

            @JsonProperty("MD")
            private String                     md;

            @JsonProperty("PaReq")
            private String                     pareq;

            @JsonProperty("AcsUrl")
            private String     acsUrl;

            @JsonProperty("paypalReference")
            private String     paypalReference;

            @JsonProperty("paypalResult")
            private String     paypalResult;

            @JsonProperty("paypalToken")
            private String     paypalToken;

            @JsonProperty("paypalUrl")
            private String     paypalUrl;

            public Double getUnPaidAmount() {
                return unPaidAmount;
            }

            public void setUnPaidAmount(Double unPaidAmount) {
                this.unPaidAmount = unPaidAmount;
            }

            public String getUrl() {
                return url;
            }

            public String getSessionId() {
                return sessionId;
            }

            public String getDataCashResult() {
                return dataCashResult;
            }

            public String getAction() {
                return action;
            }

            public String getReason() {
                return reason;
            }

            public String getMd() {
                return md;
            }

            public String getPareq() {
                return pareq;
            }

            public String getAcsUrl() {
                return acsUrl;
            }

            /**
             * True only when pareq, md and acsUrl are all non-null and non-empty; with pareq and
             * md set but acsUrl empty, it returns false.
             */
            public boolean has3dsData() {
                return !TextUtils.isEmpty(this.getPareq()) && !TextUtils.isEmpty(this.getMd()) && !TextUtils.isEmpty(this.getAcsUrl());
            }

            public void setAcsUrl(String acsUrl) {
                this.acsUrl = acsUrl;
            }

            public void setAction(String action) {
                this.action = action;
            }

            public void setDataCashResult(String dataCashResult) {
                this.dataCashResult = dataCashResult;
            }

            public void setMd(String md) {
                this.md = md;
            }

            public void setPareq(String pareq) {
                this.pareq = pareq;
            }

            public String getPaypalReference() {
                return paypalReference;
            }

            public void setPaypalReference(String paypalReference) {
                this.paypalReference = paypalReference;
            }

            public String getPaypalResult() {
                return paypalResult;
            }

            public void setPaypalResult(String paypalResult) {
                this.paypalResult = paypalResult;
            }

            public String getPaypalToken() {
                return paypalToken;
            }

            public void setPaypalToken(String paypalToken) {
                this.paypalToken = paypalToken;
            }

            public String getPaypalUrl() {
                return paypalUrl;
            }

            public void setPaypalUrl(String paypalUrl) {
                this.paypalUrl = paypalUrl;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }

            public void setSessionId(String sessionId) {
                this.sessionId = sessionId;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
