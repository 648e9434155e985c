/*
 * Drives a one-screen checkout. It holds the buyer's delivery and payment choices, turns them into
 * an ordered list of row types for QCheckoutAdapter, and builds and fills a view for each row. It
 * also runs the server calls that choose delivery without user input. State is split between this
 * shared instance and ApiCheckoutManager, which holds the basket, the shipping options and the
 * selected shipping method that rows read when bound. Delivery is chosen through a chain of
 * callbacks: setDeliveryAvailability posts an address, checkAgainstShippingOptions picks an
 * option, and setShippingOption posts it, with an extra store chain for CFS. getShippingMethods
 * and checkAgainstShippingMethods then post a method. Click listeners are injected through setters
 * and should be set before rows are bound, because bind passes them to views as they are at that
 * moment.
 */
package com.oblaria.android.checkout.quickcheckout;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.oblaria.android.MCApplication;
import com.oblaria.android.basket.MCBasketManager;
import com.oblaria.android.basket.model.BasketViewItem;
import com.oblaria.android.basket.views.OrderTotalView;
import com.oblaria.android.basket.views.ProductCellView;
import com.oblaria.android.checkout.api.ApiCheckoutIntent;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ApiCheckoutRestClient;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.model.Addresses;
import com.oblaria.android.checkout.api.model.Addresses.Address.AddressType;
import com.oblaria.android.checkout.api.model.Addresses.Address.AddressUsage;
import com.oblaria.android.checkout.api.model.SavedPaymentInstrument;
import com.oblaria.android.checkout.api.model.SetShippingMethodPost;
import com.oblaria.android.checkout.api.model.ShippingMethods;
import com.oblaria.android.checkout.api.model.ShippingOption;
import com.oblaria.android.checkout.api.model.ShippingOption.ShippingOptionPost;
import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.oblaria.android.checkout.api.model.basket.OcapiCustomResponse;
import com.oblaria.android.checkout.api.model.basket.PaymentCard;
import com.oblaria.android.checkout.model.TempCard;
import com.oblaria.android.checkout.quickcheckout.views.QCheckoutPaymentMethodView;
import com.oblaria.android.checkout.quickcheckout.views.QCheckoutSelectDeliveryView;
import com.oblaria.android.checkout.quickcheckout.views.QCheckoutSelectPaymentMethodView;
import com.oblaria.android.customviews.SectionHeaderView;
import com.oblaria.android.reusableviews.AddressView;
import com.oblaria.android.reusableviews.DeliveryOptionMethodView;
import com.oblaria.android.stores.api.model.Store;
import com.oblaria.android.utils.CrashlyticsTrail;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class QCheckoutManager {

    /**
     * Breadcrumb tag for steps that log under this class. The CFS store steps log under the tag
     * passed in by the caller instead.
     */
    static final String TAG = QCheckoutManager.class.getSimpleName();
    private static QCheckoutManager instance;
    /**
     * Address built from the customer and the preferred store whenever a store response arrives.
     * getShippingAddress uses it as a condition for the CFS branch and as the last fallback
     * source.
     */
    Addresses.Address storeAddress;
    /**
     * Set by setPreferredAddress, checkAgainstShippingOptions and the payment setters. isUkAddress
     * and isCfsAvailable are only ever set to true in this class, so once set they keep that value
     * until resetInstance creates a fresh object.
     */
    private boolean hasSavedAddress, isCfsAvailable, hasPreferredStore, hasSelectedPayment, isCardPayment, isPaypalPayment, isUkAddress, isGiftCardPayment;
    /**
     * Number of gift cards applied so far. incrementGiftCard raises it and canAddGiftCards
     * compares it with a configured maximum.
     */
    private int appliedGiftCards;
    /**
     * The last address in the customer's list flagged as preferred, with its type changed to
     * DELIVERY. It stays null until setPreferredAddress finds one.
     */
    private Addresses.Address preferredAddress;
    private QCheckoutAdapter adapter;
    /**
     * A stored card chosen for payment; newCard below holds a card entered in this session. Every
     * payment setter clears both first, so afterwards at most one of the two is non-null.
     */
    private SavedPaymentInstrument savedCard;
    private TempCard newCard;
    /**
     * Security code for the chosen card. setCardPayment empties it each time the card choice
     * changes, so a code never carries over to another card.
     */
    private String cvv = "";

    /**
     * Listeners supplied by the screen and passed unchanged to row views in bind. A row bound
     * before its listener is set receives null.
     */
    private View.OnClickListener selectPaypalPaymentClickListener;
    private View.OnClickListener selectCardPaymentClickListener;
    private View.OnClickListener switchMethodButtonListener;
    private View.OnClickListener changePaymentClickListener;
    private View.OnClickListener changeAddressButtonListener;
    private View.OnClickListener changeBillingAddressListener;
    private View.OnClickListener addBillingClickListener;
    private View.OnClickListener addGiftCardClickListener;

    /**
     * Given to the delivery picker row in bind, so the screen learns which shipping option the
     * user taps.
     */
    private QCheckoutSelectDeliveryView.ShippingOptionSelection shippingOptionSelectionCallback;
    /**
     * Only stored and returned here, for whoever drives order placement.
     */
    private QCheckoutActivity.PlaceOrderInterface placeOrderInterface;

    /**
     * Creates the instance on the first call and returns that same object afterwards, until
     * resetInstance replaces it.
     */
    public static QCheckoutManager getInstance() {
        if (instance == null)
            instance = new QCheckoutManager();
        return instance;
    }

    /**
     * Replaces the shared instance with a new default one: no address, no payment choice, zero
     * gift cards, and no adapter or listeners. A caller still holding the old object keeps using
     * it, so the screen must call getInstance again and repeat every setter.
     */
    public void resetInstance() {
        instance = new QCheckoutManager();
    }

    /**
     * Needed by bind for basket rows, which read their item from the adapter by position.
     */
    public void setAdapter(QCheckoutAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Sends four independent requests at once: saved addresses, applicable shipping options, saved
     * cards and payment methods. Nothing orders their responses, so each listener must work
     * whether it runs before or after the others.
     */
    public void getAllAPIInfo(final String tag, final ApiResponseListener addressListListener, final ApiResponseListener shippingOptionsListener, final ApiResponseListener cardListListener, final ApiResponseListener paymentMethodsListener) {
        ApiCheckoutRestClient.INSTANCE.getAddresses(null, false, null, addressListListener);
        ApiCheckoutRestClient.INSTANCE.getApplicableShippingOptions(tag, shippingOptionsListener);
        ApiCheckoutRestClient.INSTANCE.getSavedCards(cardListListener);
        ApiCheckoutRestClient.INSTANCE.getPaymentMethods(tag, paymentMethodsListener);
    }

    /**
     * Row order is: order total; then either the delivery picker, or delivery info followed by
     * payment rows; then the order header and the basket rows. Example: with a shipping method
     * selected, a card chosen and no valid billing address, the list is 0, 2, 4, 5, 6, 8 followed
     * by the basket items.
     */
    public List<CheckoutViewType> getItemsList() {
        List<CheckoutViewType> pureViewList = new ArrayList<>();
        pureViewList.add(new CheckoutViewType.BasicViewType(0)); // order total
        if (isDeliveryMethodSelected()) {
            pureViewList.add(new CheckoutViewType.BasicViewType(2)); // delivery info
            // A gift-card payment adds no payment row at all. This branch needs
            // !isGiftCardPayment, and the else-if below needs !hasSelectedPayment.
            if (hasSelectedPayment && !isGiftCardPayment) {
                pureViewList.add(new CheckoutViewType.BasicViewType(4)); // payment method
                // PayPal needs no billing rows. A card payment shows the stored billing address if
                // one is valid; otherwise it shows a header plus an add-address row.
                if (!isPaypalPayment) {
                    if (ApiCheckoutManager.getInstance().isValidBillingAddressSet()) {
                        pureViewList.add(new CheckoutViewType.BasicViewType(7)); // billing address
                    } else {
                        pureViewList.add(new CheckoutViewType.BasicViewType(5)); // billing address header
                        pureViewList.add(new CheckoutViewType.BasicViewType(6)); // add billing address
                    }
                }

            } else if (!hasSelectedPayment) {
                pureViewList.add(new CheckoutViewType.BasicViewType(3)); // select payment method
            }
        } else {
            pureViewList.add(new CheckoutViewType.BasicViewType(1)); // delivery method
        }
        pureViewList.add(new CheckoutViewType.BasicViewType(8)); // order header
        // Basket rows follow the fixed rows, so a basket item's position is its index plus the
        // number of fixed rows before it.
        pureViewList.addAll(MCBasketManager.INSTANCE.getPureBasket());
        return pureViewList;
    }

    /**
     * Maps each row type from getItemsList to a new view. Types 2 and 7 both use AddressView and
     * differ only in how bind sets them up. Header types 5 and 8 get their title here, because
     * bind has no case for them.
     */
    public QCheckoutAdapter.QCheckoutViewHolder getViewHolderForViewType(int viewType, Context context) {
        QCheckoutAdapter.QCheckoutViewHolder mViewHolder;
        switch (viewType) {
            case 0:
                mViewHolder = new QCheckoutAdapter.QCheckoutViewHolder(new OrderTotalView(context));
                break;
            case 1:
                mViewHolder = new QCheckoutAdapter.QCheckoutViewHolder(new QCheckoutSelectDeliveryView(context));
                break;
            case 2:
                mViewHolder = new QCheckoutAdapter.QCheckoutViewHolder(new AddressView(context));
                break;
            case 3:
                mViewHolder = new QCheckoutAdapter.QCheckoutViewHolder(new QCheckoutSelectPaymentMethodView(context));
                break;
            case 4:
                mViewHolder = new QCheckoutAdapter.QCheckoutViewHolder(new QCheckoutPaymentMethodView(context));
                break;
            case 5:
                mViewHolder = new QCheckoutAdapter.QCheckoutViewHolder(getHeaderView(5));
                break;
            case 6:
                mViewHolder = new QCheckoutAdapter.QCheckoutViewHolder(new DeliveryOptionMethodView(context));
                break;
            case 7:
                mViewHolder = new QCheckoutAdapter.QCheckoutViewHolder(new AddressView(context));
                break;
            case 8:
                mViewHolder = new QCheckoutAdapter.QCheckoutViewHolder(getHeaderView(8));
                break;
            // Every other type gets a product cell, and bind fills that cell for type 9.
            default:
                mViewHolder = new QCheckoutAdapter.QCheckoutViewHolder(new ProductCellView(context));
        }
        return mViewHolder;
    }

    /**
     * Fills a row from the current state, reading ApiCheckoutManager at the time of the call. A
     * row therefore shows new choices only after the adapter binds it again.
     */
    public void bind(QCheckoutAdapter.QCheckoutViewHolder holder, int position) {
        BasketViewItem item;
        switch (holder.getItemViewType()) {
            case 0: // order total
                // The totals come from the basket model, the promotion total from the basket
                // manager, and the gift-card and amount-to-pay figures from ApiCheckoutManager.
                BasketModel basket = ApiCheckoutManager.getInstance().getBasketModel();
                ((OrderTotalView) holder.itemView).initForCheckout(basket.getProductSubTotal(), basket.getShippingTotal(), MCBasketManager.INSTANCE.getPromotionTotal(),
                        ApiCheckoutManager.getInstance().getGiftCardTotalAmount(), ApiCheckoutManager.getInstance().getAmountToPayFromBasket());
                break;
            case 1: // delivery method
                ((QCheckoutSelectDeliveryView) holder.itemView).setDeliveryOptions(ApiCheckoutManager.getInstance().getShippingOptions(), shippingOptionSelectionCallback);
                break;
            case 2: // delivery info
                // Both locals hold the same selected option. For the UK option, the first argument
                // of setUkAddress is true only when the customer has a preferred store and
                // ApiCheckoutManager reports CFS as available.
                String shippingMethod = ApiCheckoutManager.getInstance().getSelectedShippingOption().getShippingOption();
                AddressView addressView = (AddressView) holder.itemView;
                String option = ApiCheckoutManager.getInstance().getSelectedShippingOption().getShippingOption();
                if (ApiCheckoutIntent.UK_SHIPPING.equals(shippingMethod)) {
                    addressView.setUkAddress(hasPreferredStore && ApiCheckoutManager.getInstance().isCfsAvailable(), changeAddressButtonListener, switchMethodButtonListener);
                } else if (ApiCheckoutIntent.INTERNATIONAL_SHIPPING.equals(option) || ApiCheckoutIntent.BFPO_SHIPPING.equals(option)) {
                    addressView.setInternationalAddress(changeAddressButtonListener);
                } else if (ApiCheckoutIntent.CFS_SHIPPING.equals(shippingMethod)) {
                    addressView.setCFSAddress(changeAddressButtonListener, switchMethodButtonListener);
                }
                // The address is bound whichever branch ran above, including when none matched.
                addressView.bind(getShippingAddress());
                break;
            case 3: // select payment method
                ((QCheckoutSelectPaymentMethodView) holder.itemView).setClickListeners(selectCardPaymentClickListener, selectPaypalPaymentClickListener, addGiftCardClickListener);
                break;
            case 4: // payment method
                QCheckoutPaymentMethodView paymentMethodView = ((QCheckoutPaymentMethodView) holder.itemView);
                // PayPal rows get the change and gift-card listeners only. Card rows show the
                // saved card's details when one is set; otherwise they use the overload that takes
                // no card.
                if (isPaypalPayment) {
                    paymentMethodView.isPaypalPayment(true);
                    paymentMethodView.setChangePaymentListener(changePaymentClickListener);
                    paymentMethodView.setAddGiftCardClickListener(addGiftCardClickListener);
                } else {
                    paymentMethodView.isPaypalPayment(false);
                    if (getSavedCard() != null) {
                        paymentMethodView.setPaymentMethodView(getSavedCard(), changePaymentClickListener, addGiftCardClickListener);
                    } else {
                        paymentMethodView.setPaymentMethodView(changePaymentClickListener, addGiftCardClickListener);
                    }
                }
                break;
            case 6: // add billing address
                ((DeliveryOptionMethodView) holder.itemView).setForBilling(addBillingClickListener);
                break;
            case 7: // billing address
                AddressView billingAddressView = ((AddressView) holder.itemView);
                billingAddressView.setBillingAddress(changeBillingAddressListener);
                billingAddressView.bind(getBillingAddress());
                break;
            // Basket rows take their item from the adapter at this position. The cast requires the
            // adapter to return a BasketViewItem here.
            case 9: // basket item
                item = (BasketViewItem) adapter.getItem(position);
                ((ProductCellView) holder.itemView).initForCheckout(item);
                break;
            default:
                break;
        }
    }

    /**
     * Source priority is: first, for the CFS option when storeAddress is known, an address built
     * from the customer and ApiCheckoutManager's store; then the first basket shipment's address;
     * then preferredAddress; then storeAddress; otherwise a blank Address. Example: with the UK
     * option and a basket shipment present, the shipment's address is returned even if
     * preferredAddress is set.
     */
    private Addresses.Address getShippingAddress() {
        ShippingOption shippingOption = ApiCheckoutManager.getInstance().getSelectedShippingOption();
        Addresses.Address address = new Addresses.Address();
        if (shippingOption != null && shippingOption.getShippingOption().equals(ApiCheckoutIntent.CFS_SHIPPING) && storeAddress != null) {
            address = new Addresses.Address(ApiCheckoutManager.getInstance().getCustomer(), ApiCheckoutManager.getInstance().getStore());
        } else if (ApiCheckoutManager.getInstance().getBasketModel().getShipments() != null && ApiCheckoutManager.getInstance().getBasketModel().getShipments().get(0) != null) {
            address = ApiCheckoutManager.getInstance().getBasketModel().getShipments().get(0).getShippingAddress();
        } else if (hasSavedAddress) {
            address = preferredAddress;
        } else if (storeAddress != null) {
            storeAddress.setAddressType(AddressType.CFS);
            address = storeAddress;
        }
        // The type is set on whichever object was chosen, so a shared preferredAddress,
        // storeAddress or shipment address is changed in place.
        address.setAddressType(AddressType.DELIVERY);
        // Attaches the name of the selected shipping method only when a method has been chosen, so
        // the row can show it.
        if (ApiCheckoutManager.getInstance().getSelectedShippingMethod() != null) {
            address.setShippingMethodName(ApiCheckoutManager.getInstance().getSelectedShippingMethod().getName());
        }
        return address;
    }

    /**
     * Prefers the billing address already on the basket, then the preferred address, otherwise a
     * blank Address. The BILLING usage is then set on whichever object was chosen.
     */
    private Addresses.Address getBillingAddress() {
        Addresses.Address address = new Addresses.Address();
        if (ApiCheckoutManager.getInstance().getBasketModel().getBillingAddress() != null) {
            address = ApiCheckoutManager.getInstance().getBasketModel().getBillingAddress();
        } else {
            if (hasSavedAddress) {
                address = preferredAddress;
            }
        }
        address.setAddressUsage(AddressUsage.BILLING);
        return address;
    }

    public SavedPaymentInstrument getSavedPaymentInstrument() {
        return savedCard;
    }

    /**
     * Returns the card details of the stored instrument, or null when no saved card is chosen.
     */
    public PaymentCard getSavedCard() {
        return savedCard != null ? savedCard.getPaymentCard() : null;
    }

    /**
     * Requires the address list and the customer to be loaded in ApiCheckoutManager, since
     * getCustomer is used without a null check. The loop keeps the last address flagged preferred
     * and compares its country code case-insensitively with GB, the country of Locale.UK. When no
     * preferred address is found nothing is cleared, so earlier values stay as they were.
     */
    public void setPreferredAddress() {
        Addresses addressResults = ApiCheckoutManager.getInstance().getAddressList();
        hasPreferredStore = !TextUtils.isEmpty(ApiCheckoutManager.getInstance().getCustomer().getcFavouriteStoreUUID());
        if (addressResults != null && !CollectionsUtils.isEmpty(addressResults.getData())) {
            for (Addresses.Address address : addressResults.getData()) {
                if (address.getPreferred()) {
                    this.preferredAddress = address;
                    this.preferredAddress.setAddressType(AddressType.DELIVERY);
                    hasSavedAddress = true;
                    if (this.preferredAddress.getCountryCode() != null && this.preferredAddress.getCountryCode().equalsIgnoreCase(Locale.UK.getCountry())) {
                        isUkAddress = true;
                    }

                }
            }
        }
    }

    /**
     * Posts a starting shipping address, then lets checkAgainstShippingOptions pick an option. The
     * preferred address is used when it is BFPO, is in GB, or its country is in the applicable
     * list. Otherwise the favourite store is fetched and its address posted, and with neither the
     * listener gets onResponse(null) at once. Example: a preferred address outside the list plus a
     * store id takes the store branch.
     */
    public void setDeliveryAvailability(final String tag, final ApiResponseListener listener) {
        final String storeId = ApiCheckoutManager.getInstance().getCustomer().getcFavouriteStoreUUID();
        if (preferredAddress != null && (preferredAddress.isBfpo() || isUkAddress || ApiCheckoutManager.getInstance().getApplicableCountryList().contains(preferredAddress.getCountryCode()))) {
            Addresses.AddressToPost addressToPost = new Addresses.AddressToPost(preferredAddress);
            // Passes false as the second argument only for BFPO addresses.
            ApiCheckoutRestClient.INSTANCE.setShippingAddress(addressToPost, !preferredAddress.isBfpo(), new ApiResponseListener<BasketModel>() {
                @Override
                public void onResponse(BasketModel basketModel) {
                    // A null default lets checkAgainstShippingOptions work out the option from
                    // preferredAddress.
                    checkAgainstShippingOptions(tag, listener, null);
                }

                @Override
                public void onError(VolleyError error) {
                    // A failed post is reported the same way as having no delivery:
                    // onResponse(null).
                    listener.onResponse(null);
                }
            });
        } else if (!TextUtils.isEmpty(storeId)) {
            ApiCheckoutRestClient.INSTANCE.getPreferredStore(tag, storeId, new ApiResponseListener<Store>() {
                @Override
                public void onResponse(final Store responseResult) {
                    final Store store = responseResult;
                    // storeAddress is stored before the post is sent, so getShippingAddress can
                    // use it even if the post fails.
                    storeAddress = new Addresses.Address(ApiCheckoutManager.getInstance().getCustomer(), store);
                    Addresses.AddressToPost addressToPost = new Addresses.AddressToPost(ApiCheckoutManager.getInstance().getCustomer(), store);
                    ApiCheckoutRestClient.INSTANCE.setShippingAddress(addressToPost, false, new ApiResponseListener<BasketModel>() {
                        @Override
                        public void onResponse(BasketModel basketModel) {
                            checkAgainstShippingOptions(tag, listener, null);
                        }

                        @Override
                        public void onError(VolleyError error) {
                            listener.onResponse(null);
                        }
                    });
                }

                @Override
                public void onError(VolleyError error) {
                    listener.onResponse(null);
                }
            });
        } else {
            listener.onResponse(null);
        }
    }

    /**
     * Picks one shipping option and posts it. Without a given default: no preferred address gives
     * CFS, a BFPO address gives BFPO, GB gives UK, and any other country gives international.
     * International is posted only if isAddressAvailableForCountry is true. Example: a preferred
     * address in FR with FR not in the list sets nothing in the loop. CFS is then used if the
     * customer has a preferred store and CFS is enabled; otherwise onResponse(null) is sent.
     */
    public void checkAgainstShippingOptions(final String tag, final ApiResponseListener listener, String defaultShippingOption) {
        ShippingOption cfsShippingOption = null;
        boolean shippingOptionSet = false;
        // With no shipping options at all, nothing is posted and the listener gets onResponse(null).
        if (!CollectionsUtils.isEmpty(ApiCheckoutManager.getInstance().getShippingOptions())) {
            if (TextUtils.isEmpty(defaultShippingOption)) {
                if (preferredAddress != null) {
                    if (preferredAddress.isBfpo()) {
                        defaultShippingOption = ApiCheckoutIntent.BFPO_SHIPPING;
                    } else if (preferredAddress.getCountryCode() != null && preferredAddress.getCountryCode().equalsIgnoreCase(Locale.UK.getCountry())) {
                        defaultShippingOption = ApiCheckoutIntent.UK_SHIPPING;
                    } else {
                        defaultShippingOption = ApiCheckoutIntent.INTERNATIONAL_SHIPPING;
                    }
                } else {
                    defaultShippingOption = ApiCheckoutIntent.CFS_SHIPPING;
                }
            }
            // Goes through the enabled options. An enabled CFS option is kept as the fallback
            // while the loop also looks for the default option.
            for (final ShippingOption shippingOption : ApiCheckoutManager.getInstance().getShippingOptions()) {
                if (shippingOption.isShippingOptionEnable()) {
                    if (shippingOption.getShippingOption().equalsIgnoreCase(ApiCheckoutIntent.CFS_SHIPPING) && shippingOption.isShippingOptionEnable()) {
                        isCfsAvailable = true;
                        cfsShippingOption = shippingOption;
                    }
                    if (shippingOption.getShippingOption().equalsIgnoreCase(defaultShippingOption)) {
                        if (!ApiCheckoutIntent.INTERNATIONAL_SHIPPING.equals(shippingOption.getShippingOption()) || isAddressAvailableForCountry()) {
                            setShippingOption(shippingOption, tag, listener);
                            shippingOptionSet = true;
                        }
                    }
                }
            }
            // The fallback is the CFS option kept in the loop, which setShippingOption follows
            // with the store chain.
            if (!shippingOptionSet) {
                if (hasPreferredStore && isCfsAvailable) {
                    if (cfsShippingOption != null) {
                        setShippingOption(cfsShippingOption, tag, listener);
                    }
                } else {
                    listener.onResponse(null);
                }
            }
        } else {
            listener.onResponse(null);
        }
    }

    /**
     * True only when the applicable country list is non-empty, a preferred address exists with a
     * non-empty country code, and that code is in the list.
     */
    private boolean isAddressAvailableForCountry() {
        return !CollectionsUtils.isEmpty(ApiCheckoutManager.getInstance().getApplicableCountryList()) && preferredAddress != null && !TextUtils.isEmpty(preferredAddress.getCountryCode())
                && ApiCheckoutManager.getInstance().getApplicableCountryList().contains(preferredAddress.getCountryCode());
    }

    /**
     * Posts the option. Only after the server accepts it is the option stored in
     * ApiCheckoutManager and tracked. CFS then continues with the store chain, and every other
     * option goes straight to fetching shipping methods.
     */
    private void setShippingOption(final ShippingOption shippingOption, final String tag, final ApiResponseListener listener) {
        ShippingOptionPost shippingOptionToPost = new ShippingOptionPost(shippingOption);
        ApiCheckoutRestClient.INSTANCE.setSelectedShippingOption(tag, shippingOptionToPost, new ApiResponseListener<BasketModel>() {
            @Override
            public void onResponse(BasketModel basketModel) {
                ApiCheckoutManager.getInstance().setSelectedShippingOption(shippingOption);
                Morelytics.trackEntry(QCheckoutActivity.class.getSimpleName(), "deliveryType", shippingOption.getShippingOption());
                if (shippingOption.getShippingOption().equalsIgnoreCase(ApiCheckoutIntent.CFS_SHIPPING)) {
                    setShippingOptionForCFS(tag, listener);
                } else {
                    CrashlyticsTrail.dropBreadCrumb(TAG, "ShippingOptionSet: ", shippingOption.getShippingOption());
                    getShippingMethods(tag, listener);
                }
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                listener.onResponse(null);
                CrashlyticsTrail.dropBreadCrumb(TAG, "FailedSettingShippingOption");
            }
        });
    }

    //Fetches the customer's preferred store and uses it as the shipping address
    final void setShippingOptionForCFS(final String tag, final ApiResponseListener listener) {
        // Reads the favourite store id from the customer rather than taking a parameter. The store
        // response replaces storeAddress before setAddressToStore posts that store.
        ApiCheckoutRestClient.INSTANCE.getPreferredStore(tag, ApiCheckoutManager.getInstance().getCustomer().getcFavouriteStoreUUID(), new ApiResponseListener<Store>() {
            @Override
            public void onResponse(Store store) {
                storeAddress = new Addresses.Address(ApiCheckoutManager.getInstance().getCustomer(), store);
                setAddressToStore(tag, store, listener);
            }

            @Override
            public void onError(VolleyError error) {
                listener.onResponse(null);
                CrashlyticsTrail.dropBreadCrumb(tag, "FailedGettingPreferredStore");
            }
        });
    }

    /**
     * Four requests run in strict order: the store as shipping address, the store id as shipping
     * option, the first available calendar date on the shipment, then shipping methods. Each step
     * starts only after the previous one succeeds, and any error ends the chain with
     * onResponse(null). If the response has no delivery calendar or no available date, no further
     * request is made and the chain ends with onResponse(null).
     */
    final void setAddressToStore(final String tag, final Store store, final ApiResponseListener listener) {
        // The address is built from the customer and the store, the same way storeAddress is built
        // in the callback that calls this method.
        Addresses.AddressToPost addressToPost = new Addresses.AddressToPost(ApiCheckoutManager.getInstance().getCustomer(), store);
        ApiCheckoutRestClient.INSTANCE.setShippingAddress(addressToPost, false, new ApiResponseListener<BasketModel>() {
            @Override
            public void onResponse(BasketModel basketModel) {
                // After the address is accepted, the store itself is posted as the shipping option
                // by its id.
                ApiCheckoutRestClient.INSTANCE.setSelectedShippingOption(tag, new ShippingOption.PostStoreId(store), new ApiResponseListener<BasketModel>() {
                    @Override
                    public void onResponse(BasketModel responseResult) {
                        CrashlyticsTrail.dropBreadCrumb(tag, "ShippingOptionSet: ", "CFS");
                        // Calendar entries are checked in list order and the first available one
                        // is used. The return below stops the scan, so at most one shipment update
                        // is sent.
                        if (responseResult.getOcapiCustomResponse() != null && !CollectionsUtils.isEmpty(responseResult.getOcapiCustomResponse().getDeliveryCalender())) {
                            for (OcapiCustomResponse.DeliveryCalender calender : responseResult.getOcapiCustomResponse().getDeliveryCalender()) {
                                if (calender.isAvailable()) {
                                    final OcapiCustomResponse.DeliveryCalender availableDate = calender;
                                    // The chosen date is stored on the store object. That object
                                    // is later saved in ApiCheckoutManager once the shipment
                                    // update succeeds.
                                    store.setFirstAvailableDate(calender);
                                    ApiCheckoutRestClient.INSTANCE.updateShipmentForStores(tag, store.getId(), availableDate.getDate(), new ApiResponseListener<BasketModel>() {
                                        @Override
                                        public void onResponse(BasketModel basketModel) {
                                            getShippingMethods(tag, listener);
                                            ApiCheckoutManager.getInstance().setStore(store);
                                            CrashlyticsTrail.dropBreadCrumb(tag, "SetCFSDate");
                                        }

                                        @Override
                                        public void onError(VolleyError error) {
                                            listener.onResponse(null);
                                            CrashlyticsTrail.dropBreadCrumb(tag, "FailedSettingCFSDate");
                                        }
                                    });
                                    return;
                                }
                            }
                        }
                        // Reached when the response has no calendar or no available date.
                        listener.onResponse(null);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        listener.onResponse(null);
                        CrashlyticsTrail.dropBreadCrumb(tag, "FailedSettingCFSOption");
                    }
                });
            }

            @Override
            public void onError(VolleyError error) {
                listener.onResponse(null);
                CrashlyticsTrail.dropBreadCrumb(tag, "FailedSettingStoreAddress");
            }
        });
    }

    /**
     * The response is only checked for at least one applicable method. checkAgainstShippingMethods
     * then reads the filtered list from ApiCheckoutManager instead of this response.
     */
    final void getShippingMethods(final String tag, final ApiResponseListener listener) {
        ApiCheckoutRestClient.INSTANCE.getShippingMethods(tag, new ApiResponseListener<ShippingMethods>() {
            @Override
            public void onResponse(ShippingMethods responseResult) {
                if (responseResult != null && !CollectionsUtils.isEmpty(responseResult.getApplicableShippingMethods())) {
                    checkAgainstShippingMethods(tag, listener);
                    CrashlyticsTrail.dropBreadCrumb(TAG, "GotShippingMethods");
                } else {
                    listener.onResponse(null);
                    CrashlyticsTrail.dropBreadCrumb(TAG, "GettingShippingMethodsFailed");
                }
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                listener.onResponse(null);
                CrashlyticsTrail.dropBreadCrumb(TAG, "GettingShippingMethodsFailed");

            }
        });
    }

    /**
     * Chooses the method to post from ApiCheckoutManager's filtered list. For the UK type it takes
     * the entry whose id is STANDARD_DELIVERY, or the first entry if there is none; for any other
     * type it takes the first entry. Example: for UK with STANDARD_DELIVERY second in the list,
     * the second entry is chosen.
     */
    final void checkAgainstShippingMethods(final String tag, final ApiResponseListener listener) {
        ShippingMethods.ApplicableShippingMethod selectedShippingMethod = null;
        List<ShippingMethods.ApplicableShippingMethod> filteredShippingMethods = ApiCheckoutManager.getInstance().getAvailableShippingMethodsToShow();
        if (!CollectionsUtils.isEmpty(filteredShippingMethods)) {
            if (ApiCheckoutIntent.UK_SHIPPING.equals(ApiCheckoutManager.getInstance().getSelectedShippingMethodType())) {
                for (ShippingMethods.ApplicableShippingMethod shippingMethod : filteredShippingMethods) {
                    if (ApiCheckoutIntent.STANDARD_DELIVERY.equals(shippingMethod.getId())) {
                        selectedShippingMethod = shippingMethod;
                        break;
                    }
                }
                if (selectedShippingMethod == null) {
                    selectedShippingMethod = filteredShippingMethods.get(0);
                }
            } else {
                selectedShippingMethod = filteredShippingMethods.get(0);
            }
        }
        if (selectedShippingMethod != null) {
            // Stored before the post is sent, so isDeliveryMethodSelected and getItemsList treat
            // delivery as chosen from this point on.
            ApiCheckoutManager.getInstance().setSelectedShippingMethod(selectedShippingMethod);
            setShippingMethod(tag, selectedShippingMethod, listener);
        } else {
            listener.onResponse(null);
        }
    }

    /**
     * Posts the method by its id. Success and failure both end with onResponse(null), so the
     * caller learns the result from ApiCheckoutManager's state rather than from the argument.
     */
    private void setShippingMethod(final String tag, final ShippingMethods.ApplicableShippingMethod selectedShippingMethod, final ApiResponseListener listener) {
        SetShippingMethodPost mShippingMethodPost = new SetShippingMethodPost(selectedShippingMethod.getId());
        ApiCheckoutRestClient.INSTANCE.setShippingMethod(tag, mShippingMethodPost, new ApiResponseListener<BasketModel>() {
            @Override
            public void onResponse(BasketModel basketModel) {
                Morelytics.trackEntry(QCheckoutActivity.class.getSimpleName(), "deliveryMethod", selectedShippingMethod.getId());
                listener.onResponse(null);
                CrashlyticsTrail.dropBreadCrumb(TAG, "ShippingMethodSet", selectedShippingMethod.getId());
            }

            @Override
            public void onError(VolleyError error) {
                listener.onResponse(null);
                CrashlyticsTrail.dropBreadCrumb(TAG, "SettingShippingMethodFailed");
            }
        });
    }

    /**
     * Decides whether getItemsList shows delivery info or the delivery picker, and is the first
     * condition in isOrderEligible.
     */
    private boolean isDeliveryMethodSelected() {
        return ApiCheckoutManager.getInstance().getSelectedShippingMethod() != null;
    }

    /**
     * Example: delivery chosen with PayPal is eligible without a billing address. Delivery chosen
     * with a card also needs ApiCheckoutManager to report a valid billing address. A gift-card
     * payment leaves isCardPayment false, so it needs no billing address.
     */
    public boolean isOrderEligible() {
        return isDeliveryMethodSelected() && hasSelectedPayment && (!isCardPayment || ApiCheckoutManager.getInstance().isValidBillingAddressSet());
    }

    /**
     * Requires the saved-card response to be loaded. The first non-expired preferred card is
     * chosen at once; otherwise the first non-expired card in list order. Null entries and entries
     * without card details are skipped. If no card qualifies, the current payment choice is left
     * as it is. Example: for [expired preferred, valid A, valid preferred B], B is chosen.
     */
    public void setSavedCard() {
        SavedPaymentInstrument aCard = null;
        List<SavedPaymentInstrument> cards = ApiCheckoutManager.getInstance().getSavedCardResponse().getSavedPaymentInstruments();
        if (!CollectionsUtils.isEmpty(cards)) {
            for (SavedPaymentInstrument card : cards) {
                if (card != null && card.getPaymentCard() != null && !card.getPaymentCard().getCreditCardExpired()) {
                    if(card.isPreferred()) {
                        // setCardPayment clears savedCard, so it must run before the card is
                        // assigned.
                        setCardPayment();
                        savedCard = card;
                        return;
                    } else {
                        if(aCard == null)
                            aCard = card;
                    }
                }
            }
        }
        if(aCard != null) {
            setCardPayment();
            savedCard = aCard;
        }
    }

    /**
     * Built with the application context, not the one passed to getViewHolderForViewType. Type 5
     * gets the billing title from settings; any other type gets the order title.
     */
    private SectionHeaderView getHeaderView(int viewType) {
        SectionHeaderView sectionHeaderView = new SectionHeaderView(MCApplication.getContext());
        sectionHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        sectionHeaderView.setTitle(viewType == 5 ? SettingsManager.getInstance().getString("QuickCheckoutBillingAddressTitle") : SettingsManager.getInstance().getString("QuickCheckoutYourOrderTitle"));
        return sectionHeaderView;
    }

    /**
     * Marks PayPal as chosen and drops both card slots. cvv is not changed here.
     */
    public void setPaypalPayment() {
        hasSelectedPayment = true;
        isCardPayment = false;
        isPaypalPayment = true;
        savedCard = null;
        newCard = null;
    }

    public boolean isPaypal() {
        return isPaypalPayment;
    }

    public boolean isGiftCardPayment() {
        return isGiftCardPayment;
    }

    public boolean isCard() {
        return isCardPayment;
    }

    /**
     * setCardPayment runs first because it clears newCard. Assigning before it would lose the
     * card.
     */
    public void setNewCardPayment(TempCard tempCard) {
        setCardPayment();
        this.newCard = tempCard;
    }

    public void setSavedCardPayment(SavedPaymentInstrument savedCard) {
        setCardPayment();
        this.savedCard = savedCard;
    }

    /**
     * Shared by all card setters. It resets both card slots and the CVV so that the caller then
     * sets at most one card.
     */
    private void setCardPayment() {
        hasSelectedPayment = true;
        isCardPayment = true;
        isPaypalPayment = false;
        newCard = null;
        savedCard = null;
        cvv = "";
    }

    void setSelectPaypalPaymentClickListener(View.OnClickListener selectPaypalPaymentClickListener) {
        this.selectPaypalPaymentClickListener = selectPaypalPaymentClickListener;
    }

    void setSelectCardPaymentClickListener(View.OnClickListener selectCardPaymentClickListener) {
        this.selectCardPaymentClickListener = selectCardPaymentClickListener;
    }

    void setChangePaymentClickListener(View.OnClickListener changePaymentClickListener) {
        this.changePaymentClickListener = changePaymentClickListener;
    }

    public void setShippingOptionSelectionCallback(QCheckoutSelectDeliveryView.ShippingOptionSelection callback) {
        this.shippingOptionSelectionCallback = callback;
    }

    public void setChangeShippingAddressButtonListener(View.OnClickListener changeShippingAddressButtonListener) {
        this.changeAddressButtonListener = changeShippingAddressButtonListener;
    }

    public void setChangeBillingAddressListener(View.OnClickListener changeBillingAddressListener) {
        this.changeBillingAddressListener = changeBillingAddressListener;
    }

    public void setPlaceOrderInterface(QCheckoutActivity.PlaceOrderInterface placeOrderInterface) {
        this.placeOrderInterface = placeOrderInterface;
    }

    public QCheckoutActivity.PlaceOrderInterface getPlaceOrderInterface() {
        return placeOrderInterface;
    }

    public void setAddBillingClickListener(View.OnClickListener addBillingClickListener) {
        this.addBillingClickListener = addBillingClickListener;
    }

    public void setSwitchMethodButtonListener(View.OnClickListener switchMethodButtonListener) {
        this.switchMethodButtonListener = switchMethodButtonListener;
    }

    void setAddGiftCardClickListener(View.OnClickListener addGiftCardClickListener) {
        this.addGiftCardClickListener = addGiftCardClickListener;
    }

    /**
     * No limit is checked here; canAddGiftCards is where the maximum applies.
     */
    void incrementGiftCard() {
        appliedGiftCards += 1;
    }

    /**
     * Example: with a configured maximum of 2, gift cards available and one card applied, this
     * returns true. After another incrementGiftCard it returns false.
     */
    public boolean canAddGiftCards() {
        return ApiCheckoutManager.getInstance().isGiftCardAvailable() && appliedGiftCards < SettingsManager.getInstance().getInteger("ChGiftCardPaymentMaxRedeemable");
    }

    public TempCard getNewCard() {
        return newCard;
    }

    public String getCvv() {
        return cvv;
    }

    /**
     * The code stays set until the next card choice, when setCardPayment empties it.
     */
    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    /**
     * Marks a payment as chosen with neither card nor PayPal. getItemsList therefore shows no
     * payment rows, and isOrderEligible needs no billing address.
     */
    public void setGiftCardPayment() {
        hasSelectedPayment = true;
        isGiftCardPayment = true;
        isCardPayment = false;
        isPaypalPayment = false;
        savedCard = null;
        newCard = null;
    }

    public Addresses.Address getPreferredAddress() {
        return preferredAddress;
    }
}
