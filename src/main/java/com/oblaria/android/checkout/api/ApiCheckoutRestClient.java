/*
 * Wraps the checkout REST calls in a single enum instance. Each public method builds a request
 * with a fluent builder: response class, body, placeholder replacements, listener pair, and a
 * settings key that names the endpoint. It then sends the request asynchronously. Results come
 * back through listener objects that receive this client, so multi-step flows such as deleting
 * baskets, payment instruments or coupons, or a store search that first resolves a location, carry
 * on by calling back into methods here with the next index or resolved data. Shared checkout state
 * lives in the ApiCheckoutManager singleton, which several methods read and a few write, so it
 * must be filled in before those calls. Most calls use the authenticated request type;
 * getAddresses and addAddress add the Authorization header themselves, and a few use NNRequest or
 * a bare OkHttp client.
 */
package com.oblaria.android.checkout.api;

import android.text.TextUtils;

import com.oblaria.android.basket.model.BasketViewItem;
import com.oblaria.android.checkout.address.add.model.AddAddressLookupResponse;
import com.oblaria.android.checkout.api.error.ParseDatacash;
import com.oblaria.android.checkout.api.model.Addresses;
import com.oblaria.android.checkout.api.model.AuthTypeModel;
import com.oblaria.android.checkout.api.model.BasketSubmit;
import com.oblaria.android.checkout.api.model.Order;
import com.oblaria.android.checkout.api.model.PaymentMethods;
import com.oblaria.android.checkout.api.model.SavedCardResponse;
import com.oblaria.android.checkout.api.model.SetPaymentMethodPost;
import com.oblaria.android.checkout.api.model.SetShippingMethodPost;
import com.oblaria.android.checkout.api.model.ShippingMethods;
import com.oblaria.android.checkout.api.model.ShippingOption;
import com.oblaria.android.checkout.api.model.UpdateEmailPost;
import com.oblaria.android.checkout.api.model.UpdateShipmentDateModel;
import com.oblaria.android.checkout.api.model.UpdateShipmentForStoresModel;
import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.oblaria.android.checkout.api.model.basket.CreateRegisteredBasketPost;
import com.oblaria.android.checkout.api.model.basket.FreeProduct;
import com.oblaria.android.checkout.api.model.basket.ModelAddItem;
import com.oblaria.android.checkout.api.model.basket.PaymentInstrument;
import com.oblaria.android.checkout.api.model.basket.PromoCode;
import com.oblaria.android.checkout.apipayment.paymentmethod.SelectPaymentMethodActivity;
import com.oblaria.android.checkout.model.FailOrderRequest;
import com.oblaria.android.checkout.model.OldShippingData;
import com.oblaria.android.checkout.model.PostcodeLookupResponse;
import com.oblaria.android.stores.api.model.Store;
import com.oblaria.android.stores.api.model.StoresResponse;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnnetwork.network.OKHttpManager;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public enum ApiCheckoutRestClient {
    /**
     * The only instance; every listener created below receives it as this, so follow-up calls
     * always go through the same client.
     */
    INSTANCE;

    /**
     * Read once, when the enum class is first initialised, so the settings must already be loaded
     * by the first use of this client; later settings changes are not picked up.
     */
    public static final String LOCATION_LOOKUP = SettingsManager.getInstance().getUrl("ChApiPostcodeLookupURL");

    /**
     * Cookies and the manager's state are cleared before the guest token is requested, so the new
     * guest session starts without the previous session's cookies or basket data.
     */
    public final void getGuestToken(final ApiResponseListener<String> responseListener) {
        OKHttpManager.INSTANCE.resetCookies();
        ApiCheckoutManager.getInstance().resetInstance();
        McApiRequest.McApiAuthRequest.init(String.class).post(new AuthTypeModel("guest")).listener(new GetGuestTokenResponseListener(this, responseListener))
                .errorListener(new GetGuestTokenErrorListener(this, responseListener)).apiKey("ChApiGetGuestToken").go();
    }

    public final void updateEmail(String email, final ApiResponseListener<BasketModel> responseListener) {
        McApiRequest.McApiAuthRequest.init(BasketModel.class).post(new UpdateEmailPost(email)).listener(new UpdateEmailResponseListener(this, responseListener))
                .errorListener(new UpdateEmailErrorListener(this, responseListener)).apiKey("ChApiBasketCustomerUpdate").go();
    }

    /**
     * Unlike most calls here, the error listener also receives the tag and the original body, the
     * same arguments deleteBaskets takes.
     */
    public final void createBasket(final String tag, final CreateRegisteredBasketPost body, final ApiResponseListener<BasketModel> responseListener) {
        McApiRequest.McApiAuthRequest.init(BasketModel.class).post(body).listener(new CreateBasketResponseListener(this, responseListener))
                .errorListener(new CreateBasketErrorListener(this, tag, body, responseListener)).apiKey("ChApiCreateBasket").tag(tag).go();
    }

    /**
     * Works through the basket ids one index per round trip: it points the manager at
     * baskets[index], fetches that basket, and hands the array and index to the response listener
     * so it can continue. With an empty array or an index at or past the end, for example two ids
     * and index 2, it returns without sending anything and without calling responseListener.
     */
    final void deleteBaskets(String[] baskets, int index, String tag, CreateRegisteredBasketPost body, ApiResponseListener<BasketModel> responseListener) {
        if (baskets.length > 0 && index < baskets.length) {
            ApiCheckoutManager.getInstance().setBasketId(baskets[index]);
            getBasket(tag, new DeleteBasketsResponseListener(this, index, baskets, tag, body, responseListener));
        }
    }

    /**
     * The item id fills the {ITEM_ID} placeholder of the configured endpoint, and no body is
     * posted. The error listener is built with this client only, not with responseListener.
     */
    public final void removeItemFromBasket(String tag, BasketViewItem item, final ApiResponseListener<BasketModel> responseListener) {
        HashMap<String, String> replacements = new HashMap<String, String>();
        replacements.put("{ITEM_ID}", item.getItemId());
        McApiRequest.McApiAuthRequest.init(BasketModel.class).replacements(replacements).listener(new RemoveItemFromBasketResponseListener(this, responseListener))
                .errorListener(new RemoveItemFromBasketErrorListener(this)).tag(tag).apiKey("ChApiRemoveItemFromBasket").go();
    }

    /**
     * Posts the new item data to the endpoint whose {ITEM_ID} placeholder is filled with itemId.
     */
    public final void updateBasketItem(String tag, ModelAddItem modelAddItem, String itemId, final ApiResponseListener<BasketModel> responseListener) {
        HashMap<String, String> replacements = new HashMap<String, String>();
        replacements.put("{ITEM_ID}", itemId);
        McApiRequest.McApiAuthRequest.init(BasketModel.class).post(modelAddItem).replacements(replacements).listener(new UpdateBasketItemResponseListener(this, responseListener))
                .errorListener(new UpdateBasketItemErrorListener(this, responseListener)).tag(tag).apiKey("ChApiUpdateBasketItem").go();
    }

    public final void getBasket(String tag, final ApiResponseListener<BasketModel> responseListener) {
        McApiRequest.McApiAuthRequest.init(BasketModel.class).listener(new GetBasketResponseListener(this, responseListener))
                .errorListener(new GetBasketErrorListener(this, responseListener)).tag(tag).apiKey("ChApiGetBasket").go();
    }

    /**
     * The response listener also keeps the promo code string that was sent.
     */
    public final void addPromoCode(String tag, final String promoCode, final ApiResponseListener<BasketModel> responseListener) {
        McApiRequest.McApiAuthRequest.init(BasketModel.class).post(new PromoCode(promoCode)).listener(new AddPromoCodeResponseListener(this, promoCode, responseListener))
                .errorListener(new AddPromoCodeErrorListener(this, responseListener)).tag(tag).apiKey("ChApiApplyPromo").go();
    }

    /**
     * Fetches shipping methods with no body and no replacements; the basket is taken from the
     * authenticated request context.
     */
    public final void getShippingMethods(String tag, final ApiResponseListener<ShippingMethods> responseListener) {
        McApiRequest.McApiAuthRequest.init(ShippingMethods.class).listener(new GetShippingMethodsResponseListener(this, responseListener))
                .errorListener(new GetShippingMethodsErrorListener(this, responseListener)).tag(tag).apiKey("ChApiGetShippingMethods").go();
    }

    public final void setShippingMethod(String tag, SetShippingMethodPost setShippingMethodPost, final ApiResponseListener<BasketModel> responseListener) {
        McApiRequest.McApiAuthRequest.init(BasketModel.class).post(setShippingMethodPost).listener(new SetShippingMethodResponseListener(this, responseListener))
                .errorListener(new SetShippingMethodErrorListener(this, responseListener)).apiKey("ChApiSetShippingMethod").tag(tag).go();
    }

    /**
     * Both {LAT} and {LON} must be present in replacements, or the get calls below throw.
     * Coordinates count as missing only when both are exactly the text "0.0", ignoring case; a
     * value such as "0" goes straight to the store search.
     */
    public final void searchStores(String tag, HashMap<String, String> replacements, final ApiResponseListener<StoresResponse> responseListener) {
        // Without coordinates, resolve the typed location to coordinates first
        if (replacements.get("{LAT}").equalsIgnoreCase("0.0") && replacements.get("{LON}").equalsIgnoreCase("0.0")) {
            if (replacements.containsKey("{LOCATION}") && !TextUtils.isEmpty(replacements.get("{LOCATION}"))) {
                // The location listener keeps replacements, tag and responseListener so it can run
                // the store search once coordinates come back.
                getLocationCoords(tag, replacements.get("{LOCATION}"), new SearchStoresLocationListener(this, replacements, tag, responseListener));
            } else {
                // With neither coordinates nor a location there is nothing to search, so the
                // caller gets onError with a null argument and must handle that.
                responseListener.onError(null);
            }
        } else {
            // The store search uses the plain request type rather than the authenticated one.
            McApiRequest.init(StoresResponse.class).replacements(replacements).listener(new SearchStoresResponseListener(this, responseListener))
                    .errorListener(new SearchStoresErrorListener(this, responseListener)).tag(tag).apiKey("ChApiSearchStores").go();
        }
    }

    /**
     * The post body is a template from settings with {HOUSE} blanked and {POSTCODE} replaced by
     * the given text. The response goes to a raw-typed listener.
     */
    private void getLocationCoords(String tag, String postcode, ApiResponseListener listener) {
        String body = SettingsManager.getInstance().getString("ChApiPostcodeLookupPost").replace("{HOUSE}", "").replace("{POSTCODE}", postcode);
        NNRequest.init(PostcodeLookupResponse.class).url(LOCATION_LOOKUP).post(body).listener(new GetLocationCoordsResponseListener(this, listener))
                .errorListener(new GetLocationCoordsErrorListener(this, listener)).tag(tag).go();
    }

    /**
     * Reads the basket model from the manager, so a basket must already be loaded. The reset flag
     * is only forwarded to the response listener.
     */
    public final void setShippingAddress(Object body, boolean reset, final ApiResponseListener<BasketModel> listener) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        // Also use the address for billing when no usable billing address is set yet
        boolean billing = ApiCheckoutManager.getInstance().getBasketModel().getBillingAddress() == null || (!ApiCheckoutManager.getInstance().isValidBillingAddressSet() && ApiCheckoutManager.getInstance().isGuest());
        // The flag becomes "true" or "false" in the endpoint. Example: a guest whose basket has a
        // billing address that is not valid sends true; a registered customer with any billing
        // address sends false.
        parameters.put("{BILLING}", String.valueOf(billing));
        // The response listener gets the same billing flag that was sent, plus reset.
        McApiRequest.McApiAuthRequest.init(BasketModel.class).post(body).replacements(parameters).listener(new SetShippingAddressResponseListener(this, billing, reset, listener))
                .errorListener(new SetShippingAddressErrorListener(this, listener)).apiKey("ChApiSetShippingAddressV2").go();
    }

    /**
     * Uses the caller-given URL and the plain request type with the auth request's access token as
     * the Authorization header. The tag is handed to the response listener, not set on the
     * request.
     */
    public final void getAddresses(String tag, boolean isGiftCard, String url, final ApiResponseListener<Addresses> responseListener) {
        HashMap<String, String> replacements = new HashMap<String, String>();
        replacements.put("{CUSTOMER_ID}", ApiCheckoutManager.getInstance().getCustomerId());
        McApiRequest.init(Addresses.class).replacements(replacements).url(url).addHeader("Authorization", McApiRequest.McApiAuthRequest.getAccessToken())
                .listener(new GetAddressesResponseListener(this, tag, isGiftCard, responseListener))
                .errorListener(new GetAddressesErrorListener(this, responseListener)).apiKey("ChApiGetAddresses").go();
    }

    /**
     * Posts the caller-built body unchanged to the saved-billing-address endpoint.
     */
    public final void setBillingAddress(Object body, final ApiResponseListener<BasketModel> listener) {
        McApiRequest.McApiAuthRequest.init(BasketModel.class).post(body).listener(new SetBillingAddressResponseListener(this, listener))
                .errorListener(new SetBillingAddressErrorListener(this, listener)).apiKey("ChApiSetSavedBillingAddress").go();
    }

    public final void addAddress(boolean hasPostCode, JSONObject addressJson, final ApiResponseListener<Addresses.Address> responseListener) {
        // Taken in milliseconds and appended to the id.
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The address id is the existing id, postcode or city, suffixed with a timestamp
        String addressId = !TextUtils.isEmpty(addressJson.optString("address_id")) ? addressJson.optString("address_id").concat("||").concat(timestamp) : (hasPostCode ? addressJson.optString("postal_code").concat("||").concat(timestamp) : addressJson.optString("city").concat("||").concat(timestamp));
        if (!TextUtils.isEmpty(addressId)) {
            try {
                // Overwrites address_id in the caller's JSON object itself, so the caller sees the
                // new id afterwards.
                addressJson.put("address_id", addressId);
                HashMap<String, String> replacements = new HashMap<String, String>();
                replacements.put("{CUSTOMER_ID}", ApiCheckoutManager.getInstance().getCustomerId());
                McApiRequest.init(Addresses.Address.class).replacements(replacements).addHeader("Authorization", McApiRequest.McApiAuthRequest.getAccessToken()).post(addressJson)
                        .listener(new AddAddressResponseListener(this, responseListener))
                        .errorListener(new AddAddressErrorListener(this, responseListener)).apiKey("ChApiAddAddress").go();
            } catch (JSONException e) {
                // When the put fails, no request is sent and responseListener is not called.
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts both the store id and store code for the shipment.
     */
    public final void updateShipmentForStores(String tag, String storeId, String storeCode, final ApiResponseListener<BasketModel> responseListener) {
        McApiRequest.McApiAuthRequest.init(BasketModel.class).post(new UpdateShipmentForStoresModel(storeId, storeCode)).listener(new UpdateShipmentForStoresResponseListener(this, responseListener))
                .errorListener(new UpdateShipmentForStoresErrorListener(this, responseListener)).apiKey("ChApiUpdateStoreShipment").tag(tag).go();
    }

    /**
     * Posts the chosen date string for the shipment.
     */
    public final void updateShipmentWithDate(String tag, String cfsDate, final ApiResponseListener<BasketModel> responseListener) {
        McApiRequest.McApiAuthRequest.init(BasketModel.class).post(new UpdateShipmentDateModel(cfsDate)).listener(new UpdateShipmentWithDateResponseListener(this, responseListener))
                .errorListener(new UpdateShipmentWithDateErrorListener(this, responseListener)).apiKey("ChApiUpdateShipmentDate").tag(tag).go();
    }

    /**
     * The store id fills {STORE_ID}; the result is a single Store.
     */
    public final void getPreferredStore(String tag, String storeId, final ApiResponseListener<Store> responseListener) {
        HashMap<String, String> replacements = new HashMap<String, String>();
        replacements.put("{STORE_ID}", storeId);
        McApiRequest.McApiAuthRequest.init(Store.class).replacements(replacements).listener(new GetPreferredStoreResponseListener(this, responseListener))
                .errorListener(new GetPreferredStoreErrorListener(this, responseListener)).tag(tag).apiKey("ChApiGetStore").go();
    }

    /**
     * Posts a default shipping-option body to the basket patch endpoint; setSelectedShippingOption
     * uses the same endpoint with a caller-given body.
     */
    public final void getApplicableShippingOptions(String tag, final ApiResponseListener<BasketModel> responseListener) {
        McApiRequest.McApiAuthRequest.init(BasketModel.class).post(new ShippingOption.ShippingOptionPost()).listener(new GetApplicableShippingOptionsResponseListener(this, responseListener))
                .errorListener(new GetApplicableShippingOptionsErrorListener(this, responseListener)).apiKey("ChApiPatchBasket").tag(tag).go();
    }

    public final void setSelectedShippingOption(String tag, Object body, final ApiResponseListener<BasketModel> responseListener) {
        McApiRequest.McApiAuthRequest.init(BasketModel.class).post(body).listener(new SetSelectedShippingOptionResponseListener(this, responseListener))
                .errorListener(new SetSelectedShippingOptionErrorListener(this, responseListener)).apiKey("ChApiPatchBasket").tag(tag).go();
    }

    public final void getPaymentMethods(String tag, final ApiResponseListener<PaymentMethods> responseListener) {
        McApiRequest.McApiAuthRequest.init(PaymentMethods.class).listener(new GetPaymentMethodsResponseListener(this, responseListener))
                .errorListener(new GetPaymentMethodsErrorListener(this, responseListener)).tag(tag).apiKey("ChApiGetPaymentMethods").go();
    }

    /**
     * When the basket has no payment instruments, the method is set directly. Otherwise existing
     * instruments are removed first, starting at index 0, and the method is set at the end of that
     * chain.
     */
    public final void setPaymentMethod(String tag, SetPaymentMethodPost setPaymentMethodPost, final ApiResponseListener<BasketModel> responseListener) {
        if (CollectionsUtils.isEmpty(ApiCheckoutManager.getInstance().getBasketModel().getPaymentInstruments())) {
            setPaymentMethod(setPaymentMethodPost, responseListener);
        } else {
            deletePaymentInstruments(ApiCheckoutManager.getInstance().getBasketModel().getPaymentInstruments(), 0, setPaymentMethodPost, responseListener);
        }
    }

    /**
     * index must be within the list, or get throws. The response listener receives index and the
     * list so it can continue with later entries.
     */
    final void deletePaymentInstruments(ArrayList<PaymentInstrument> paymentInstruments, int index, SetPaymentMethodPost setPaymentMethodPost, ApiResponseListener<BasketModel> responseListener) {
        // Gift card instruments are kept; once only those remain, the new method is set
        while (SelectPaymentMethodActivity.GIFT_CARD_ID.equals(paymentInstruments.get(index).getPaymentMethodId())) {
            // next is computed before the bounds check so the loop can advance only when index is
            // not already the last entry.
            int next = index + 1;
            // When the last entry is a gift card, nothing is left to delete. Example: [gift card]
            // at index 0 sets the method at once; [gift card, card] skips to index 1 and deletes
            // the card.
            if (index == paymentInstruments.size() - 1) {
                setPaymentMethod(setPaymentMethodPost, responseListener);
                return;
            }
            index = next;
        }
        HashMap<String, String> replacements = new HashMap<String, String>();
        // The first non-gift-card instrument found from index onward is the one removed.
        replacements.put("{PAYMENT_ID}", paymentInstruments.get(index).getPaymentInstrumentId());
        McApiRequest.McApiAuthRequest.init(BasketModel.class).replacements(replacements).listener(new DeletePaymentInstrumentsResponseListener(this, index, paymentInstruments, setPaymentMethodPost, responseListener))
                .errorListener(new DeletePaymentInstrumentsErrorListener(this, responseListener)).apiKey("ChApiDeleteBasketPaymentInstrument").go();
    }

    /**
     * Package-private overload used when no deletions are needed or they are done; it sends no
     * tag.
     */
    final void setPaymentMethod(SetPaymentMethodPost body, final ApiResponseListener<BasketModel> responseListener) {
        McApiRequest.McApiAuthRequest.init(BasketModel.class).post(body).listener(new SetPaymentMethodResponseListener(this, responseListener))
                .errorListener(new SetPaymentMethodErrorListener(this, responseListener)).apiKey("ChApiSetPaymentMethod").go();
    }

    /**
     * The basket id is posted in the body; the result is an Order, not a basket.
     */
    public final void submitBasket(String tag, String basketId, final ApiResponseListener<Order> submitOrderResponseListener) {
        McApiRequest.McApiAuthRequest.init(Order.class).post(new BasketSubmit(basketId)).listener(new SubmitBasketResponseListener(this, submitOrderResponseListener))
                .errorListener(new SubmitBasketErrorListener(this, submitOrderResponseListener)).tag(tag).apiKey("ChApiSubmitBasket").go();
    }

    /**
     * paymentId fills {PAYMENT_ID}; the caller supplies the patch body.
     */
    public final void patchPayment(String paymentId, String tag, Object body, final ApiResponseListener<Order> submitOrderResponseListener) {
        HashMap<String, String> replacements = new HashMap<String, String>();
        replacements.put("{PAYMENT_ID}", paymentId);
        McApiRequest.McApiAuthRequest.init(Order.class).post(body).replacements(replacements).listener(new PatchPaymentResponseListener(this, submitOrderResponseListener))
                .errorListener(new PatchPaymentErrorListener(this, submitOrderResponseListener)).tag(tag).apiKey("ChApiPatchOrderPayment").go();
    }

    /**
     * Fetches saved cards with no body, tag or replacements.
     */
    public final void getSavedCards(final ApiResponseListener<SavedCardResponse> responseListener) {
        McApiRequest.McApiAuthRequest.init(SavedCardResponse.class).listener(new GetSavedCardsResponseListener(this, responseListener))
                .errorListener(new GetSavedCardsErrorListener(this, responseListener)).apiKey("ChApiGetSavedCards").go();
    }

    public final void submitToDatacash(String addFormUrl, String body, Callback callback) {
        // The body is sent as a form-urlencoded string exactly as given.
        Request request = new Request.Builder().url(addFormUrl).post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8"), body)).build();
        // A new OkHttpClient is created for each call instead of going through the request
        // builders used elsewhere.
        OkHttpClient okHttpClient = new OkHttpClient();
        // With redirects off, the callback receives the redirect response itself, including its
        // headers, instead of the page it points to.
        okHttpClient.setFollowRedirects(false);
        // OkHttp runs the callback on its own background thread, so UI work in it must be posted
        // to the main thread.
        okHttpClient.newCall(request).enqueue(callback);
    }

    public final void parseDataCash(String body, final ApiResponseListener<ParseDatacash> responseListener) {
        // Sends the HTML text as text/html to a parser URL from settings; it has no tag and no
        // auth header.
        NNRequest.init(ParseDatacash.class).post(body, "text/html").url(SettingsManager.getInstance().getUrl("ChAddNewCardDatacashUrlParser")).listener(new ParseDataCashResponseListener(this, responseListener))
                .errorListener(new ParseDataCashErrorListener(this, responseListener)).go();
    }

    /**
     * Requires the manager to hold a current payment instrument; its id fills {PAYMENT_ID}.
     */
    public final void deletePaymentInstrumentFromOrder(final ApiResponseListener<Order> submitOrderResponseListener) {
        HashMap<String, String> replacements = new HashMap<String, String>();
        replacements.put("{PAYMENT_ID}", ApiCheckoutManager.getInstance().getPaymentInstrument().getPaymentInstrumentId());
        McApiRequest.McApiAuthRequest.init(Order.class).replacements(replacements).listener(new DeletePaymentInstrumentFromOrderResponseListener(this, submitOrderResponseListener))
                .errorListener(new DeletePaymentInstrumentFromOrderErrorListener(this, submitOrderResponseListener)).apiKey("ChApiDeletePaymentInstrument").go();
    }

    /**
     * Uses the same payment instrument id from the manager as the delete call, together with the
     * posted payment method.
     */
    public final void createPaymentInstrumentForOrder(SetPaymentMethodPost paymentMethodPost, final ApiResponseListener<Order> submitOrderResponseListener) {
        HashMap<String, String> replacements = new HashMap<String, String>();
        replacements.put("{PAYMENT_ID}", ApiCheckoutManager.getInstance().getPaymentInstrument().getPaymentInstrumentId());
        McApiRequest.McApiAuthRequest.init(Order.class).post(paymentMethodPost).replacements(replacements).listener(new CreatePaymentInstrumentForOrderResponseListener(this, submitOrderResponseListener))
                .errorListener(new CreatePaymentInstrumentForOrderErrorListener(this, submitOrderResponseListener)).apiKey("ChApiCreatePaymentInstrument").go();
    }

    public final void failOrder(final ApiResponseListener<BasketModel> responseListener) {
        // Posts a FailOrderRequest to the fail-order endpoint.
        McApiRequest.McApiAuthRequest.init(Order.class).post(new FailOrderRequest()).listener(new FailOrderResponseListener(this, responseListener))
                .errorListener(new FailOrderErrorListener(this, responseListener)).apiKey("ChApiFailOrder").go();
    }

    /**
     * The product id is put straight into the URL from settings in place of {PRODUCT_ID}.
     */
    public final void getFreeProductImages(String tag, String productId, final ApiResponseListener<FreeProduct> responseListener) {
        NNRequest.init(FreeProduct.class)
                .url(SettingsManager.getInstance().getUrl("GetFreeProductImages").replace("{PRODUCT_ID}", productId))
                .listener(new GetFreeProductImagesResponseListener(this, responseListener))
                .errorListener(new GetFreeProductImagesErrorListener(this, responseListener)).tag(tag).go();
    }

    /**
     * Removes one coupon per call: couponIds.get(index) fills {COUPON_ID}, and the response
     * listener gets index and the list to go on to the next coupon. index must be within the list.
     */
    public final void removeCouponItem(String tag, ArrayList<String> couponIds, int index, final ApiResponseListener<BasketModel> responseListener) {
        HashMap<String, String> replacements = new HashMap<String, String>();
        replacements.put("{COUPON_ID}", couponIds.get(index));
        McApiRequest.McApiAuthRequest.init(BasketModel.class).replacements(replacements).listener(new RemoveCouponItemResponseListener(this, index, tag, couponIds, responseListener))
                .errorListener(new RemoveCouponItemErrorListener(this, responseListener)).apiKey("ChApiDeleteCouponItem").tag(tag).go();
    }

    public final void addressLookup(String address, final ApiResponseListener<AddAddressLookupResponse> responseListener) {
        // Body is a JSON object with a single "address" field holding the query text.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("address", address);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The query text itself is used as the tag, so each lookup is tagged by what was typed.
        McApiRequest.init(AddAddressLookupResponse.class).post(jsonObject).listener(new AddressLookupResponseListener(this, responseListener))
                .errorListener(new AddressLookupErrorListener(this, responseListener)).apiKey("AddAddressLookup").tag(address).go();
    }

    /**
     * Restores the saved shipping option, method and method type in the manager before re-posting
     * the old option id with an empty tag. Requires the saved method to be non-null.
     */
    public final void resetShipping(OldShippingData collection, ApiResponseListener<BasketModel> responseListener) {
        ApiCheckoutManager.getInstance().setSelectedShippingOption(collection.getShippingOption());
        ApiCheckoutManager.getInstance().setSelectedShippingMethod(collection.getSelectedShippingMethod());
        ApiCheckoutManager.getInstance().setSelectedShippingMethodType(collection.getSelectedShippingMethod().getCMethodType());
        setSelectedShippingOption("", new ShippingOption.ShippingOptionPost(collection.getOptionId()), new ResetShippingResponseListener(this, collection, responseListener));
    }

    public final void getCfsAvailableDate(String tag, Store store, final ApiResponseListener<BasketModel> responseListener) {
        // Sets the shipping address to one built from the current customer and the store, with
        // reset false, so the billing-flag rule of setShippingAddress applies. The listener keeps
        // the store for the follow-up step.
        setShippingAddress(new Addresses.AddressToPost(ApiCheckoutManager.getInstance().getCustomer(), store), false, new GetCfsAvailableDateResponseListener(this, store, responseListener));
    }
}
