/*
 * Holds one page of saved addresses parsed from JSON, trims it in place to one kind of address,
 * and builds the body for posting a shipping address. Address is both the parsed record and a
 * display row: its annotated fields come from the server, while store id, type, usage and shipping
 * method name are filled in by its constructors and setters. filterAddresses sorts addresses with
 * isBfpo, read from the postcode, and isUk, read from the country code. AddressToPost copies only
 * the postable fields, so the id and preferred flag are never sent.
 */
package com.oblaria.android.checkout.api.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblaria.android.stores.api.model.Store;
import com.oblaria.android.utils.ViewType;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * One page of the customer's saved addresses. "next" is the URL of the following page, if any.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Addresses {

    /**
     * Starts as an empty list, so getData and filterAddresses have a list to work on when the JSON
     * carries no data key.
     */
    @JsonProperty("data")
    private ArrayList<Address> data = new ArrayList<>();

    @JsonProperty("next")
    private String next;

    public ArrayList<Address> getData() {
        return data;
    }

    public String getNext() {
        return next;
    }

    /**
     * Keeps only the addresses of the kind named by key (Address.UK_ADDRESS, INTERNATIONAL_ADDRESS
     * or BFPO_ADDRESS). BFPO addresses are UK postcodes: they are offered with the UK ones for
     * billing, but only under the BFPO option for shipping.
     */
    public void filterAddresses(String key, boolean shipping) {
        // The explicit iterator lets iterator.remove drop entries during the walk; removing
        // through the list inside a for-each loop would throw ConcurrentModificationException.
        Iterator<Address> iterator = data.iterator();
        while (iterator.hasNext()) {
            Address address = iterator.next();
            boolean keep;
            // Any key other than BFPO or INTERNATIONAL, null included, takes the UK rule below.
            // Example: a GB address with postcode "BFPO 123" is kept under BFPO and under UK for
            // billing, but dropped under UK for shipping and under INTERNATIONAL.
            if (Address.BFPO_ADDRESS.equals(key)) {
                keep = address.isBfpo();
            } else if (Address.INTERNATIONAL_ADDRESS.equals(key)) {
                // An address with a non-GB country but a BFPO postcode is kept only under BFPO,
                // since it fails this test and isUk.
                keep = !address.isBfpo() && !address.isUk();
            } else {
                // A country code of FR fails isUk here, so such an address survives only the
                // INTERNATIONAL filter.
                keep = address.isUk() && (!shipping || !address.isBfpo());
            }
            if (!keep) {
                iterator.remove();
            }
        }
    }

    /**
     * Unknown JSON keys are skipped instead of failing the parse.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Address implements ViewType, Serializable {

        private static final long serialVersionUID = 8873425069101016391L;

        /**
         * Keys of the address kinds, given to filterAddresses.
         */
        public static final String UK_ADDRESS = "UK";
        public static final String INTERNATIONAL_ADDRESS = "INTERNATIONAL";
        public static final String BFPO_ADDRESS = "BFPO";

        /**
         * CFS is the type the store constructor sets; BILLING here, or BILLING usage, selects the
         * billing title in getAddressTypeTitle.
         */
        public enum AddressType {
            DELIVERY, BILLING, CFS
        }

        public enum AddressUsage {
            BILLING, ORDER_HISTORY, ORDER_SUMMARY
        }

        @JsonProperty("address_id")
        private String addressId;

        @JsonProperty("title")
        private String title;

        @JsonProperty("first_name")
        private String firstName;

        @JsonProperty("last_name")
        private String lastName;

        @JsonProperty("address1")
        private String address1;

        @JsonProperty("address2")
        private String address2;

        @JsonProperty("city")
        private String city;

        @JsonProperty("postal_code")
        private String postalCode;

        @JsonProperty("country_code")
        private String countryCode;

        @JsonProperty("phone")
        private String phone;

        /**
         * Read as false when the JSON has no preferred key.
         */
        @JsonProperty("preferred")
        private boolean preferred;

        /**
         * Display-only values set by the screens; never read from or sent to the server.
         */
        @JsonIgnore
        private String storeId;
        @JsonIgnore
        private AddressType addressType;
        @JsonIgnore
        private AddressUsage addressUsage;
        @JsonIgnore
        private String shippingMethodName;

        /**
         * Needed by Jackson to create instances before filling the annotated fields.
         */
        public Address() {
        }

        /**
         * A collect-from-store address: the customer's name at the store's address.
         */
        public Address(Customer customer, Store store) {
            // Either argument may be null; the fields it would fill stay null, and addressId stays
            // null and preferred false in every case.
            if (customer != null) {
                this.title = customer.getTitle();
                this.firstName = customer.getFirstName();
                this.lastName = customer.getLastName();
                this.phone = customer.getPhoneMobile();
            }
            if (store != null) {
                // The store's name takes address1 and its first address line shifts to address2,
                // so makeFormattedAddress shows the store name first.
                this.address1 = store.getName();
                this.address2 = store.getAddress1();
                this.city = store.getCity();
                this.postalCode = store.getPostalCode();
                this.countryCode = store.getCountryCode();
                this.storeId = store.getId();
            }
            // Set even when customer and store are both null.
            this.addressType = AddressType.CFS;
        }

        /**
         * A copy of address marked with the given type and usage.
         */
        public Address(Address address, AddressType addressType, AddressUsage addressUsage) {
            // A null source yields an address with only type and usage set; otherwise every server
            // field and storeId is copied, but the source's own type, usage and shipping method
            // name are not.
            if (address != null) {
                this.addressId = address.addressId;
                this.title = address.title;
                this.firstName = address.firstName;
                this.lastName = address.lastName;
                this.address1 = address.address1;
                this.address2 = address.address2;
                this.city = address.city;
                this.postalCode = address.postalCode;
                this.countryCode = address.countryCode;
                this.phone = address.phone;
                this.preferred = address.preferred;
                this.storeId = address.storeId;
            }
            this.addressType = addressType;
            this.addressUsage = addressUsage;
        }

        public Address(Address address, AddressType addressType, AddressUsage addressUsage, String shippingMethodName) {
            // Delegates the copy first, then adds the heading used by getAddressTypeTitle for
            // non-billing rows.
            this(address, addressType, addressUsage);
            this.shippingMethodName = shippingMethodName;
        }

        /**
         * Address rows are view type 3 of the order confirmation list.
         */
        @Override
        @JsonIgnore
        public int getViewType() {
            return 3;
        }

        /**
         * A BFPO (British Forces) address is told apart by its postcode, e.g. "BFPO 123".
         */
        @JsonIgnore
        public boolean isBfpo() {
            // Trimming and upper-casing first means " bfpo 12" also matches; a null postcode is
            // not BFPO.
            return postalCode != null && postalCode.trim().toUpperCase().startsWith("BFPO");
        }

        @JsonIgnore
        boolean isUk() {
            // Calling equalsIgnoreCase on the literal keeps this null-safe: a null country code
            // gives false, and "gb" gives true.
            return "GB".equalsIgnoreCase(countryCode);
        }

        /**
         * The address on one line, e.g. "1 High Street, Flat 2, London, AB1 2CD"; empty parts are
         * skipped.
         */
        public String makeFormattedAddress() {
            // Name, country code and phone are not part of the line; with all four parts empty or
            // null the result is an empty string.
            ArrayList<String> parts = new ArrayList<>();
            for (String part : new String[]{address1, address2, city, postalCode}) {
                if (!TextUtils.isEmpty(part)) {
                    parts.add(part);
                }
            }
            return TextUtils.join(", ", parts);
        }

        /**
         * The heading shown above the address: the billing title setting for billing addresses,
         * otherwise the name of the chosen shipping method.
         */
        @JsonIgnore
        public String getAddressTypeTitle() {
            // Billing wins if either the type or the usage says billing.
            if (addressType == AddressType.BILLING || addressUsage == AddressUsage.BILLING) {
                return SettingsManager.getInstance().getString("BillingAddressTitle");
            }
            // May be null when no shipping method name was given, as with addresses from JSON or
            // the store constructor.
            return shippingMethodName;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getAddress1() {
            return address1;
        }

        public String getAddress2() {
            return address2;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getPostalCode() {
            return postalCode;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getPhone() {
            return phone;
        }

        public String getTitle() {
            return title;
        }

        public boolean getPreferred() {
            return preferred;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public AddressType getAddressType() {
            return addressType;
        }

        public void setAddressType(AddressType addressType) {
            this.addressType = addressType;
        }

        public void setAddressUsage(AddressUsage addressUsage) {
            this.addressUsage = addressUsage;
        }

        public void setShippingMethodName(String shippingMethodName) {
            this.shippingMethodName = shippingMethodName;
        }
    }

    /**
     * Body that sets the basket's shipping address. Empty fields are left out.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public static class AddressToPost {

        @JsonProperty("title")
        private String title;

        @JsonProperty("first_name")
        private String firstName;

        @JsonProperty("last_name")
        private String lastName;

        @JsonProperty("address1")
        private String address1;

        @JsonProperty("address2")
        private String address2;

        @JsonProperty("city")
        private String city;

        @JsonProperty("postal_code")
        private String postalCode;

        @JsonProperty("country_code")
        private String countryCode;

        @JsonProperty("phone")
        private String phone;

        /**
         * address must not be null, since its getters are called directly; each null or empty
         * field is then left out of the posted JSON.
         */
        public AddressToPost(Address address) {
            this.title = address.getTitle();
            this.firstName = address.getFirstName();
            this.lastName = address.getLastName();
            this.address1 = address.getAddress1();
            this.address2 = address.getAddress2();
            this.city = address.getCity();
            this.postalCode = address.getPostalCode();
            this.countryCode = address.getCountryCode();
            this.phone = address.getPhone();
        }

        public AddressToPost(Customer customer, Store store) {
            // With customer and store both null every field is null, so the body serializes as an
            // empty JSON object.
            this(new Address(customer, store));
        }
    }
}
