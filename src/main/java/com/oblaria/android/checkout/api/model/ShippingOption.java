/*
 * Describes a shipping option offered at checkout, with its code, enabled flag and display text,
 * and defines the request bodies that post a selected option. ShippingOptionPost always sends
 * c_channel as MOBILE. PostStoreId adds a store id, and its store constructors take the option
 * from the current ApiCheckoutManager selection rather than from a caller argument.
 */
package com.oblaria.android.checkout.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.stores.api.model.Store;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShippingOption implements Serializable {

    private static final long serialVersionUID = -190179390792951049L;

    @JsonProperty("shippingOption")
    private String shippingOption;

    @JsonProperty("shippingOptionEnable")
    private boolean shippingOptionEnable;

    @JsonProperty("shippingOptionText")
    private String shippingOptionText;

    @JsonProperty("shippingOptionTitle")
    private String shippingOptionTitle;

    public String getShippingOption() {
        return shippingOption;
    }

    public void setShippingOption(String shippingOption) {
        this.shippingOption = shippingOption;
    }

    public boolean isShippingOptionEnable() {
        return shippingOptionEnable;
    }

    public void setShippingOptionEnable(boolean shippingOptionEnable) {
        this.shippingOptionEnable = shippingOptionEnable;
    }

    public String getShippingOptionText() {
        return shippingOptionText;
    }

    public void setShippingOptionText(String shippingOptionText) {
        this.shippingOptionText = shippingOptionText;
    }

    public String getShippingOptionTitle() {
        return shippingOptionTitle;
    }

    public void setShippingOptionTitle(String shippingOptionTitle) {
        this.shippingOptionTitle = shippingOptionTitle;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ShippingOptionPost {

        /**
         * Sent when no option is chosen; the no-arg constructor uses it.
         */
        public static final String NONE = "none";

        @JsonProperty("c_selectedShippingOption")
        private String selectedShippingOption;

        /**
         * Fixed for every post; no constructor or setter changes it.
         */
        @JsonProperty("c_channel")
        private String channel = "MOBILE";

        public ShippingOptionPost(String selectedShippingOption) {
            this.selectedShippingOption = selectedShippingOption;
        }

        /**
         * option must be non-null; only its code is copied, not the enabled flag or text.
         */
        public ShippingOptionPost(ShippingOption option) {
            this.selectedShippingOption = option.getShippingOption();
        }

        public ShippingOptionPost() {
            this.selectedShippingOption = NONE;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PostStoreId extends ShippingOptionPost {

        @JsonProperty("c_selectedStoreId")
        private String selectedStoreId;

        public PostStoreId(String selectedStoreId) {
            // Reads the current selection from the ApiCheckoutManager singleton, so that selection
            // must be set before this post is built.
            super(ApiCheckoutManager.getInstance().getSelectedShippingOption());

            this.selectedStoreId = selectedStoreId;
        }

        /**
         * Relies on the implicit super() call, so the option becomes NONE and the store id stays
         * null.
         */
        public PostStoreId() {
        }

        public PostStoreId(Store store) {
            super(ApiCheckoutManager.getInstance().getSelectedShippingOption());
            // store must be non-null; only its id is sent.
            this.selectedStoreId = store.getId();
        }
    }
}
