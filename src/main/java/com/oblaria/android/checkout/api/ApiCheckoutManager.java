/*
 * Holds the state of one checkout in a single shared object reached through getInstance: the
 * basket, customer, shipping options and methods, payment methods and instruments, the created
 * order, applied promotions and click-and-collect store lists. Callers store server results as
 * they arrive and read them back on later steps. Several getters derive values from that shared
 * state, such as the amount still to pay, gift card totals, and shipping methods filtered by a
 * settings list. resetInstance swaps in a fresh object marked valid, and hasBeenReset treats any
 * object not marked valid as reset and sends the user back to the basket screen. The payment
 * method lookups expect setAvailablePaymentMethods to have been called first.
 */
package com.oblaria.android.checkout.api;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.oblaria.android.basket.BasketActivity;
import com.oblaria.android.basket.MCBasketManager;
import com.oblaria.android.checkout.api.model.Addresses;
import com.oblaria.android.checkout.api.model.Customer;
import com.oblaria.android.checkout.api.model.Order;
import com.oblaria.android.checkout.api.model.PaymentMethods;
import com.oblaria.android.checkout.api.model.SavedCardResponse;
import com.oblaria.android.checkout.api.model.SetPaymentMethodPost;
import com.oblaria.android.checkout.api.model.ShippingMethods;
import com.oblaria.android.checkout.api.model.ShippingOption;
import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.oblaria.android.checkout.api.model.basket.PaymentInstrument;
import com.oblaria.android.checkout.api.model.basket.productitem.PriceAdjustment;
import com.oblaria.android.checkout.apipayment.paymentmethod.SelectPaymentMethodActivity;
import com.oblaria.android.stores.api.model.Store;
import com.oblaria.android.utils.ViewType;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.model.Order.CardType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiCheckoutManager {

    /**
     * Created lazily by getInstance and replaced by resetInstance, so any reference to the manager
     * kept across a reset still points at the old state.
     */
    private static ApiCheckoutManager instance;
    private BasketModel basketModel;
    /**
     * This field is public as well as having a setter; assigning it directly skips the
     * form-details rebuild that setCustomer performs.
     */
    public Customer customer;
    private ArrayList<ShippingOption> shippingOptions = new ArrayList<>();
    private ArrayList<ShippingMethods.ApplicableShippingMethod> availableShippingMethods = new ArrayList<>();
    /**
     * Null until setAvailableShippingMethods or setAvailableShippingMethodsToShow runs; it holds
     * the subset of methods allowed by the AllowedShippingMethods setting.
     */
    private ArrayList<ShippingMethods.ApplicableShippingMethod> availableShippingMethodsToShow;
    /**
     * setBasketModel replaces this list when the basket response carries one; otherwise the
     * previous list stays.
     */
    private ArrayList<String> applicableCountryList = new ArrayList<>();
    private String basketId;
    private String billingAddressType;
    /**
     * JSON built by setFormDetails from the FormDetails setting template filled with customer
     * values; null when the filled text does not parse.
     */
    private JSONObject formDetailsObject;
    private boolean isCheckoutSheetShowing;
    private String storesNextPageUrl;
    /**
     * setStoresList fills this with only the stores whose online flag is set.
     */
    private ArrayList<Store> storeCFSList = new ArrayList<>();
    private ShippingOption selectedShippingOption;
    private PaymentMethods.ApplicablePaymentMethod selectedSitePaymentMethod;
    private ShippingMethods.ApplicableShippingMethod selectedShippingMethod;
    /**
     * A set, so adding the same promotion id twice keeps a single entry.
     */
    private HashSet<String> appliedPromos = new HashSet<>();
    private boolean promoApplied;
    private Addresses addressList;
    private boolean scanned;
    private Addresses.Address newAddress;
    private Order order;
    /**
     * Null until setAvailablePaymentMethods runs; isPaymentMethodAvailable checks for null, but
     * the get*PaymentMethod lookups iterate it directly.
     */
    private ArrayList<PaymentMethods.ApplicablePaymentMethod> availablePaymentMethods;
    private PaymentInstrument paymentInstrument;
    private Order.OcapiCustomResponse.PaymentResponse paymentResponse;
    private SavedCardResponse savedCardResponse;
    private String selectedShippingMethodType;
    private SetPaymentMethodPost paymentMethodPost;
    /**
     * Boxed so that null can mean no unpaid amount was reported, which makes
     * getAmountToPayFromBasket fall back to the basket total; a value of 0 means gift cards cover
     * the whole basket. A later basket without an unpaid amount leaves the last reported value in
     * place.
     */
    private Double unpaidAmount;
    private boolean paypalOrder;
    private boolean giftCardOrder;
    /**
     * Only takes effect when the card type is not SAVED_CARD; see shouldSaveCard.
     */
    private boolean shouldSave = false;
    private CardType cardType;

    private Store preferredStore;
    private boolean preferredStoreSelected;
    private boolean orderCompleted;
    /**
     * getStore returns this only while the click-and-collect shipping option is selected.
     */
    private Store store;

    private boolean validBillingAddressSet = false;

    private ArrayList<ViewType> cfsPreferred = new ArrayList<>();
    private ArrayList<ViewType> cfsNearby = new ArrayList<>();
    private ArrayList<ViewType> cfsSearch = new ArrayList<>();
    private String cfsSearchTerm;

    /**
     * Starts false, so an instance created lazily by getInstance reports as reset until
     * resetInstance installs one marked valid.
     */
    private boolean valid = false;
    private CheckoutLogger checkoutLogger = new CheckoutLogger();

    /**
     * The first call creates an instance whose valid flag is false.
     */
    public static ApiCheckoutManager getInstance() {
        if (instance == null) {
            instance = new ApiCheckoutManager();
        }
        return instance;
    }

    /**
     * When the shared instance is not valid, this reloads the basket, starts BasketActivity with
     * CLEAR_TOP so that screens above an existing basket screen are removed, and finishes the
     * calling activity. A true result means the caller has already been finished and the user sent
     * back to the basket.
     */
    public static boolean hasBeenReset(Activity context) {
        if (!getInstance().isValid()) {
            Intent intent = new Intent(context, BasketActivity.class);
            MCBasketManager.INSTANCE.loadBasket();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            context.finish();
            return true;
        }
        return false;
    }

    /**
     * Swaps in a whole new object instead of clearing fields one by one, so basket, order,
     * promotions, store lists and flags all return to their defaults in one step. The new object
     * is marked valid so that hasBeenReset lets checkout continue.
     */
    public void resetInstance() {
        instance = new ApiCheckoutManager();
        instance.setValid(true);

        // Here `this` is the replaced instance, so its logger's data is written out; the new
        // instance starts with its own logger.
        checkoutLogger.writeLogDataToFile();
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    public BasketModel getBasketModel() {
        return basketModel;
    }

    /**
     * basketModel must be non-null because its custom response is read at once. The unpaid amount
     * is only overwritten when the response has a payment response with a non-null unpaid amount.
     */
    public void setBasketModel(BasketModel basketModel) {
        this.basketModel = basketModel;
        if (basketModel.getOcapiCustomResponse() != null) {
            if (basketModel.getOcapiCustomResponse().getPaymentResponse() != null && basketModel.getOcapiCustomResponse().getPaymentResponse().getUnpaidAmount() != null) {
                this.unpaidAmount = basketModel.getOcapiCustomResponse().getPaymentResponse().getUnpaidAmount();

            }
            if (basketModel.getOcapiCustomResponse().getApplicableCountryList() != null) {
                this.applicableCountryList = basketModel.getOcapiCustomResponse().getApplicableCountryList();
            }

        }
    }

    /**
     * Never returns null; an unset id gives an empty string.
     */
    public String getBasketID() {
        return basketId == null ? "" : basketId;
    }

    public void setBasketId(String basketId) {
        this.basketId = basketId;
    }

    public Customer getCustomer() {
        return customer;
    }

    /**
     * A null customer leaves the previous form details in place, because setFormDetails does
     * nothing without a customer.
     */
    public void setCustomer(Customer customer) {
        this.customer = customer;
        setFormDetails();
    }

    /**
     * A null customer counts as a guest; otherwise the auth type must equal "guest" exactly, case
     * included.
     */
    public boolean isGuest() {
        return customer == null || customer.getAuthType().equals("guest");
    }

    public String getCustomerId() {
        return customer != null ? customer.getCustomerId() : "";
    }

    /**
     * Uses the first shipment's id. With no basket or no shipments it falls back to the
     * "ChApiDefaultShipmentId" setting, which defaults to "me".
     */
    public String getShipmentID() {
        return basketModel == null || CollectionsUtils.isEmpty(basketModel.getShipments()) ? SettingsManager.getInstance().getString("ChApiDefaultShipmentId", "me") : basketModel.getShipments().get(0).getShipmentId();
    }

    public String getBillingAddressType() {
        return billingAddressType;
    }

    public void setBillingAddressType(String billingAddressType) {
        this.billingAddressType = billingAddressType;
    }

    /**
     * Clears the old list before refilling it, so the previous stores are gone even when none of
     * the new ones is online; the argument must be non-null.
     */
    public void setStoresList(ArrayList<Store> storesList) {
        this.storeCFSList.clear();
        for (Store store : storesList) {
            if (store.getCOnlineFlag()) {
                this.storeCFSList.add(store);
            }
        }
    }

    public ArrayList<Store> getStoreCFSList() {
        return storeCFSList;
    }

    public void setStoresNextPageUrl(String storesNextPageUrl) {
        this.storesNextPageUrl = storesNextPageUrl;
    }

    public void setSelectedShippingMethodType(String selectedShippingMethodType) {
        this.selectedShippingMethodType = selectedShippingMethodType;
    }

    public String getSelectedShippingMethodType() {
        return selectedShippingMethodType;
    }

    public ArrayList<ShippingMethods.ApplicableShippingMethod> getAvailableShippingMethods() {
        return availableShippingMethods;
    }

    public ArrayList<ShippingMethods.ApplicableShippingMethod> getAvailableShippingMethodsToShow() {
        return availableShippingMethodsToShow;
    }

    /**
     * The parameter hides the field of the same name, but the loop reads the argument. The setting
     * is lower-cased and split on commas, and each method id is lower-cased and must match a piece
     * exactly. For example, the setting "Standard,Express" keeps ids "STANDARD" and "express" and
     * drops "nextday". Spaces after commas stay in the pieces, so "Standard, Express" yields "
     * express" and no longer matches "express". A new list is built on every call.
     */
    public void setAvailableShippingMethodsToShow(ArrayList<ShippingMethods.ApplicableShippingMethod> availableShippingMethods) {
        this.availableShippingMethodsToShow = new ArrayList<>();
        ArrayList<String> allowedShippingMethods = new ArrayList<>(Arrays.asList(SettingsManager.getInstance().getString("AllowedShippingMethods").toLowerCase().split(",")));
        for (ShippingMethods.ApplicableShippingMethod method : availableShippingMethods) {
            if (allowedShippingMethods.contains(method.getId().toLowerCase())) {
                this.availableShippingMethodsToShow.add(method);
            }
        }
    }

    /**
     * Keeps the full list for getShippingMethodById and derives the filtered list shown to the
     * user from it.
     */
    public void setAvailableShippingMethods(ArrayList<ShippingMethods.ApplicableShippingMethod> availableShippingMethods) {
        this.availableShippingMethods = availableShippingMethods;
        setAvailableShippingMethodsToShow(availableShippingMethods);
    }

    /**
     * Fills the template's {TITLE_VALUE}, {FIRSTNAME_VALUE}, {LASTNAME_VALUE} and {PHONE_VALUE}
     * placeholders, using an empty string for any null customer value. Without a customer, nothing
     * changes.
     */
    public void setFormDetails() {
        if (customer != null) {
            String formDetails = SettingsManager.getInstance().getString("FormDetails").
                    replace("{TITLE_VALUE}", customer.getTitle() == null ? "" : customer.getTitle()).
                    replace("{FIRSTNAME_VALUE}", customer.getFirstName() == null ? "" : customer.getFirstName()).
                    replace("{LASTNAME_VALUE}", customer.getLastName() == null ? "" : customer.getLastName()).
                    replace("{PHONE_VALUE}", customer.getPhoneMobile() == null ? "" : customer.getPhoneMobile());
            // The values are inserted as raw text, so the result only becomes an object when the
            // filled template is still valid JSON; otherwise the field is set to null.
            try {
                formDetailsObject = new JSONObject(formDetails);
            } catch (JSONException e) {
                formDetailsObject = null;
            }
        }
    }

    public JSONObject getFormDetailsObject() {
        return formDetailsObject;
    }

    /**
     * Passing null triggers a rebuild from the current customer, so null only sticks when there is
     * no customer or the template does not parse.
     */
    public void setFormDetailsObject(JSONObject formDetailsObject) {
        this.formDetailsObject = formDetailsObject;
        if (this.formDetailsObject == null) {
            setFormDetails();
        }
    }

    /**
     * Sums the amounts of the basket's gift card instruments, matching the method id
     * case-insensitively. For example, gift cards of 10.0 and 5.5 plus a card payment of 20.0 give
     * 15.5. With no basket or no instruments the result is 0.
     */
    public double getGiftCardTotalAmount() {
        double giftCardAmount = 0;
        if (basketModel != null && !CollectionsUtils.isEmpty(basketModel.getPaymentInstruments())) {
            for (PaymentInstrument pi : basketModel.getPaymentInstruments()) {
                if (SelectPaymentMethodActivity.GIFT_CARD_ID.equalsIgnoreCase(pi.getPaymentMethodId())) {
                    giftCardAmount += pi.getAmount();
                }
            }
        }
        return giftCardAmount;
    }

    public void setSelectedShippingMethod(ShippingMethods.ApplicableShippingMethod selectedShippingMethod) {
        this.selectedShippingMethod = selectedShippingMethod;
    }

    public ShippingMethods.ApplicableShippingMethod getSelectedShippingMethod() {
        return selectedShippingMethod;
    }

    public ArrayList<ShippingOption> getShippingOptions() {
        return shippingOptions;
    }

    public void setShippingOptions(ArrayList<ShippingOption> shippingOptions) {
        this.shippingOptions = shippingOptions;
    }

    public void setSelectedShippingOption(ShippingOption selectedShippingOption) {
        this.selectedShippingOption = selectedShippingOption;
    }

    public ShippingOption getSelectedShippingOption() {
        return selectedShippingOption;
    }

    public void setNewAddress(Addresses.Address newAddress) {
        this.newAddress = newAddress;
    }

    public Addresses.Address getNewAddress() {
        return newAddress;
    }

    public void setPreferredStore(Store store) {
        preferredStore = store;
    }

    public Store getPreferredStore() {
        return preferredStore;
    }

    public void setPreferredStoreSelected(boolean selected) {
        preferredStoreSelected = selected;
    }

    public ArrayList<String> getApplicableCountryList() {
        return applicableCountryList;
    }

    public void setApplicableCountryList(ArrayList<String> applicableCountryList) {
        this.applicableCountryList = applicableCountryList;
    }

    public void setAvailablePaymentMethods(ArrayList<PaymentMethods.ApplicablePaymentMethod> availablePaymentMethods) {
        this.availablePaymentMethods = availablePaymentMethods;
    }

    public ArrayList<PaymentMethods.ApplicablePaymentMethod> getAvailablePaymentMethods() {
        return availablePaymentMethods;
    }

    public void setSelectedSitePaymentMethod(PaymentMethods.ApplicablePaymentMethod applicablePaymentMethod) {
        selectedSitePaymentMethod = applicablePaymentMethod;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public PaymentInstrument getPaymentInstrument() {
        return paymentInstrument;
    }

    public void setPaymentInstrument(PaymentInstrument paymentInstrument) {
        this.paymentInstrument = paymentInstrument;
    }

    public Order.OcapiCustomResponse.PaymentResponse getPaymentResponse() {
        return paymentResponse;
    }

    public void setPaymentResponse(Order.OcapiCustomResponse.PaymentResponse paymentResponse) {
        this.paymentResponse = paymentResponse;
    }

    public SavedCardResponse getSavedCardResponse() {
        return savedCardResponse;
    }

    public void setSavedCardResponse(SavedCardResponse savedCardResponse) {
        this.savedCardResponse = savedCardResponse;
    }

    public void setPaymentMethodPost(SetPaymentMethodPost paymentMethodPost) {
        this.paymentMethodPost = paymentMethodPost;
    }

    public SetPaymentMethodPost getPaymentMethodPost() {
        return paymentMethodPost;
    }

    public boolean isScanned() {
        return scanned;
    }

    public void setScanned(boolean scanned) {
        this.scanned = scanned;
    }

    /**
     * Returns the amount to be paid with a normal card/paypal taking into account the gift card amount (if any)
     */
    public double getAmountToPayFromBasket() {
        // Example: a basket total of 50.0 with a 20.0 gift card reported as an unpaid amount of
        // 30.0 returns 30.0. The basket total is used only when no unpaid amount was captured, and
        // basketModel must be set in that case.
        return unpaidAmount != null ? unpaidAmount : basketModel.getOrderTotal();
    }

    /**
     * Returns true if gift cards were used and they cover the full price of the basket.
     */
    public boolean isOrderAmountCoveredByGiftCard() {
        // Compares the unboxed value with 0 exactly, so 0.0 counts as covered but 0.01 does not;
        // null means no gift card result and gives false.
        return unpaidAmount != null && unpaidAmount == 0;
    }

    /**
     * Returns the amount to pay from the created order.
     */
    public double getAmountToPayFromOrder() {
        // Uses the unpaid amount from the order's payment response when every link in the chain is
        // present; otherwise it uses the order total of the shared instance's order.
        return order != null && order.getOcapiCustomResponse() != null && order.getOcapiCustomResponse().getPaymentResponse() != null && order.getOcapiCustomResponse().getPaymentResponse().getUnPaidAmount() != null
                ? order.getOcapiCustomResponse().getPaymentResponse().getUnPaidAmount() : getInstance().getOrder().getOrderTotal();
    }

    /**
     * Returns all applied gift cards via the created order object.
     */
    public ArrayList<PaymentInstrument> getAppliedGiftCardsFromOrder() {
        // Returns an empty list, never null, when there is no order or no instruments.
        ArrayList<PaymentInstrument> giftCardsList = new ArrayList<>();
        if (order != null && order.getPaymentInstruments() != null) {
            for (PaymentInstrument payment : order.getPaymentInstruments()) {
                if (SelectPaymentMethodActivity.GIFT_CARD_ID.equalsIgnoreCase(payment.getPaymentMethodId())) {
                    giftCardsList.add(payment);
                }
            }
        }
        return giftCardsList;
    }

    /**
     * Predefined check to confirm a gift card is verified as valid.
     */
    public static boolean isGiftCardVerified(PaymentInstrument paymentInstrument) {
        // The gift card status is compared case-insensitively with the
        // "ChApiGiftCardPaymentStatus" setting, which defaults to "GIFTCARD_ACCEPTED". A null
        // instrument, a missing response or an empty status gives false.
        return paymentInstrument != null && paymentInstrument.getCustomResponse() != null && paymentInstrument.getCustomResponse().getPaymentResponse() != null && !TextUtils.isEmpty(paymentInstrument.getCustomResponse().getPaymentResponse().getGiftCardPaymentStatus())
                && SettingsManager.getInstance().getString("ChApiGiftCardPaymentStatus", "GIFTCARD_ACCEPTED").equalsIgnoreCase(paymentInstrument.getCustomResponse().getPaymentResponse().getGiftCardPaymentStatus());
    }

    /**
     * Returns the ID of the card payment instrument in the created order and stores that instrument,
     * or an empty string if there is none.
     */
    public String getCardPaymentInstrumentIDFromOrder() {
        // Needs an order with a non-null instrument list. The first card instrument, matched
        // case-insensitively, becomes the stored paymentInstrument as a side effect; when none
        // matches, the stored instrument is left unchanged.
        for (PaymentInstrument instrument : getInstance().getOrder().getPaymentInstruments()) {
            if (SelectPaymentMethodActivity.CARD_ID.equalsIgnoreCase(instrument.getPaymentMethodId())) {
                ApiCheckoutManager.getInstance().setPaymentInstrument(instrument);
                return instrument.getPaymentInstrumentId();
            }
        }

        return "";
    }

    /**
     * Returns the ID of the paypal payment instrument in the created order and stores that instrument,
     * or an empty string if there is none.
     */
    public String getPayPalPaymentInstrumentIDFromOrder() {
        // Works like the card lookup above, but matches the PayPal method id and stores the first
        // PayPal instrument.
        for (PaymentInstrument instrument : getInstance().getOrder().getPaymentInstruments()) {
            if (SelectPaymentMethodActivity.PAYPAL_ID.equalsIgnoreCase(instrument.getPaymentMethodId())) {
                ApiCheckoutManager.getInstance().setPaymentInstrument(instrument);
                return instrument.getPaymentInstrumentId();
            }
        }

        return "";
    }


    public boolean isOrderCompleted() {
        return orderCompleted;
    }

    public void setOrderCompleted(boolean orderCompleted) {
        this.orderCompleted = orderCompleted;
    }

    public boolean isOrderCoveredByGiftCard() {
        // Same test as isOrderAmountCoveredByGiftCard, but reads the unpaid amount from the
        // created order rather than from the basket.
        return order != null && order.getOcapiCustomResponse() != null && order.getOcapiCustomResponse().getPaymentResponse() != null && order.getOcapiCustomResponse().getPaymentResponse().getUnPaidAmount() != null
                && order.getOcapiCustomResponse().getPaymentResponse().getUnPaidAmount() == 0;
    }

    public Addresses getAddressList() {
        return addressList;
    }

    public void setAddressList(Addresses addressList) {
        this.addressList = addressList;
    }

    public String getShippingMethodIDFromOrder() {
        // Needs order to be set; only the first shipment is read, and an empty shipment list or
        // missing shipping method gives an empty string.
        return !CollectionsUtils.isEmpty(order.getShipments()) && order.getShipments().get(0).getShippingMethod() != null ? order.getShipments().get(0).getShippingMethod().getId() : "";
    }

    public String getShipmentCostFromOrder() {
        // Returns the first shipment's method price as text, for example 4.99 becomes "4.99"; with
        // no shipment or method it returns "0.0".
        return String.valueOf(!CollectionsUtils.isEmpty(order.getShipments()) && order.getShipments().get(0).getShippingMethod() != null ? order.getShipments().get(0).getShippingMethod().getPrice() : 0.0);
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public CardType getCardType() {
        return cardType;
    }

    /**
     * Searches the full list, not the filtered one, comparing ids case-insensitively; returns null
     * when nothing matches.
     */
    public ShippingMethods.ApplicableShippingMethod getShippingMethodById(String id) {
        ShippingMethods.ApplicableShippingMethod applicableShippingMethod = null;
        for (ShippingMethods.ApplicableShippingMethod method : availableShippingMethods) {
            if (method.getId().equalsIgnoreCase(id)) {
                applicableShippingMethod = method;
                break;
            }
        }
        return applicableShippingMethod;
    }

    public void addPromo(String id) {
        // A duplicate id is ignored by the set.
        appliedPromos.add(id);
    }

    /**
     * Returns any applied promotion Ids.
     */
    public HashSet<String> getPromos() {
        return appliedPromos;
    }

    /**
     * Tracks whether a promotion has already been applied to the basket.
     */
    public void setPromoApplied(boolean promoApplied) {
        this.promoApplied = promoApplied;
    }

    public boolean isPromoApplied() {
        return promoApplied;
    }

    public boolean isPaypalOrder() {
        return paypalOrder;
    }

    public void setPaypalOrder(boolean paypalOrder) {
        this.paypalOrder = paypalOrder;
    }

    public boolean isGiftCardOrder() {
        return giftCardOrder;
    }

    public void setGiftCardOrder(boolean giftCardOrder) {
        this.giftCardOrder = giftCardOrder;
    }

    public void setShouldSaveCard(boolean shouldSave) {
        this.shouldSave = shouldSave;
    }

    public boolean shouldSaveCard() {
        // A saved card is never saved again: the result is true only when the flag is set and the
        // card type is anything other than SAVED_CARD, including a null type.
        return cardType != CardType.SAVED_CARD && shouldSave;
    }

    public double getPromotionTotalFromBasket() {
        double promoTotal = 0;
        // Needs a basket with a non-null adjustment list. For example, adjustments priced 3.0 and
        // 2.5 give 5.5.
        for (PriceAdjustment pa : basketModel.getPriceAdjustments()) {
            promoTotal += pa.getPrice();
        }
        return promoTotal;
    }

    /**
     * If we're doing a Click and Collect order, then we need to return the selected CFS store.
     */
    public Store getStore() {
        // selectedShippingOption must be set. The stored store is returned only when that option
        // equals CFS_SHIPPING; for any other option the result is null even if a store was set.
        return ApiCheckoutIntent.CFS_SHIPPING.equals(selectedShippingOption.getShippingOption()) ? store : null;
    }

    /**
     * Sets the CFS store chosen by the user.
     */
    public void setStore(Store store) {
        this.store = store;
    }

    /**
     * Indicates if the checkout sheet is currently presented to the user.
     */
    public boolean isCheckoutSheetShowing() {
        return isCheckoutSheetShowing;
    }

    public void setCheckoutSheetShowing(boolean isCheckoutSheetShowing) {
        this.isCheckoutSheetShowing = isCheckoutSheetShowing;
    }

    public boolean isPaypalAvailable() {
        return isPaymentMethodAvailable(SelectPaymentMethodActivity.PAYPAL_ID);
    }

    public boolean isCardAvailable() {
        return isPaymentMethodAvailable(SelectPaymentMethodActivity.CARD_ID);
    }

    public boolean isGiftCardAvailable() {
        return isPaymentMethodAvailable(SelectPaymentMethodActivity.GIFT_CARD_ID);
    }

    /**
     * Returns the first method whose id matches the PayPal id case-insensitively, or null;
     * availablePaymentMethods must already be set.
     */
    public PaymentMethods.ApplicablePaymentMethod getPaypalPaymentMethod() {
        PaymentMethods.ApplicablePaymentMethod paymentMethod = null;
        for (PaymentMethods.ApplicablePaymentMethod method : availablePaymentMethods) {
            if (method.getId().equalsIgnoreCase(SelectPaymentMethodActivity.PAYPAL_ID)) {
                paymentMethod = method;
                break;
            }
        }
        return paymentMethod;
    }

    /**
     * Same lookup as above for the gift card method id.
     */
    public PaymentMethods.ApplicablePaymentMethod getGiftCardPaymentMethod() {
        PaymentMethods.ApplicablePaymentMethod paymentMethod = null;
        for (PaymentMethods.ApplicablePaymentMethod method : availablePaymentMethods) {
            if (method.getId().equalsIgnoreCase(SelectPaymentMethodActivity.GIFT_CARD_ID)) {
                paymentMethod = method;
                break;
            }
        }
        return paymentMethod;
    }

    /**
     * Same lookup as above for the card method id; getDefaultCardType relies on it.
     */
    public PaymentMethods.ApplicablePaymentMethod getCardPaymentMethod() {
        PaymentMethods.ApplicablePaymentMethod paymentMethod = null;
        for (PaymentMethods.ApplicablePaymentMethod method : availablePaymentMethods) {
            if (method.getId().equalsIgnoreCase(SelectPaymentMethodActivity.CARD_ID)) {
                paymentMethod = method;
                break;
            }
        }
        return paymentMethod;
    }

    /**
     * Case-insensitive id search that returns false instead of throwing when the list has not been
     * loaded yet.
     */
    private boolean isPaymentMethodAvailable(String id) {
        boolean isAvailable = false;

        if (availablePaymentMethods != null) {
            for (PaymentMethods.ApplicablePaymentMethod method : availablePaymentMethods) {
                if (method.getId().equalsIgnoreCase(id)) {
                    isAvailable = true;
                    break;
                }
            }
        } else {
            // Logs under the tag "CrashlyticsCore" with a new Exception attached, so the log
            // carries the stack trace of the early caller.
            Log.e("CrashlyticsCore", "We haven't retrieved the available payment methods yet. This should be done before calling this method!", new Exception());
        }

        return isAvailable;
    }

    /**
     * Uses the first card type listed for the card method, or the "ChApiCardTypeVISA" setting
     * (default "Visa") when there is no card method or it lists no cards.
     */
    public SetPaymentMethodPost.PaymentCard getDefaultCardType() {
        PaymentMethods.ApplicablePaymentMethod paymentMethod = getCardPaymentMethod();

        if (paymentMethod != null && !CollectionsUtils.isEmpty(paymentMethod.getCards())) {
            // Only the first listed card's type is used, whatever order the method lists its cards
            // in.
            return new SetPaymentMethodPost.PaymentCard(paymentMethod.getCards().get(0).getCardType());
        } else {
            return new SetPaymentMethodPost.PaymentCard(SettingsManager.getInstance().getString("ChApiCardTypeVISA", "Visa"));
        }
    }


    public boolean isValidBillingAddressSet() {
        return validBillingAddressSet;
    }

    public void setValidBillingAddressSet(boolean validBillingAddressSet) {
        this.validBillingAddressSet = validBillingAddressSet;
    }

    public boolean isCfsAvailable() {
        // The first click-and-collect entry decides through its enable flag, and any later entries
        // are ignored; no options or no such entry gives false.
        if (!CollectionsUtils.isEmpty(shippingOptions)) {
            for (ShippingOption option : shippingOptions) {
                if (ApiCheckoutIntent.CFS_SHIPPING.equals(option.getShippingOption())) {
                    return option.isShippingOptionEnable();
                }
            }
        }
        return false;
    }

    /**
     * Preferred stores lists
     */
    public ArrayList<ViewType> getCfsPreferred() {
        return cfsPreferred;
    }

    public void setCfsPreferred(ArrayList<ViewType> cfsPreferred) {
        this.cfsPreferred = cfsPreferred;
    }

    /**
     * Nearby stores lists
     */
    public ArrayList<ViewType> getCfsNearby() {
        return cfsNearby;
    }

    public void setCfsNearby(ArrayList<ViewType> cfsNearby) {
        this.cfsNearby = cfsNearby;
    }

    /**
     * Search stores list
     */
    public ArrayList<ViewType> getCfsSearch() {
        return cfsSearch;
    }

    public void setCfsSearch(ArrayList<ViewType> cfsSearch) {
        this.cfsSearch = cfsSearch;
    }

    /**
     * The current value of what was searched within the CFS bottom sheet
     */
    public String getCfsSearchTerm() {
        return cfsSearchTerm;
    }

    public void setCfsSearchTerm(String cfsSearchTerm) {
        this.cfsSearchTerm = cfsSearchTerm;
    }

}
