/*
 * Process-wide singleton, as a one-constant enum, that owns one MCBasket and forwards basket
 * operations to it. Calls that can change the basket remotely pass the registered
 * BasketAdapterInterface listener along, which lets the basket report back to the screen. It also
 * tracks the local basket with Morelytics, drops Crashlytics breadcrumbs for add, edit and remove,
 * and converts between product, view and request models. That conversion includes building
 * personalisation messages from settings templates and reading personalisation fields out of a
 * variant query string.
 */
package com.oblaria.android.basket;

import android.net.Uri;
import android.text.TextUtils;

import com.oblaria.android.basket.interfaces.BasketAdapterInterface;
import com.oblaria.android.basket.model.BasketViewItem;
import com.oblaria.android.checkout.api.model.basket.ModelAddItem;
import com.oblaria.android.checkout.api.model.basket.productitem.PriceAdjustment;
import com.oblaria.android.checkout.api.model.basket.productitem.ProductItem;
import com.oblaria.android.checkout.model.BasketResponse;
import com.oblaria.android.utils.CrashlyticsTrail;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;
import com.cyrolor.morelyticssdk.model.Basket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Basket Manager
 */
public enum MCBasketManager {
    INSTANCE;
    /**
     * Created once in the constructor and replaced only through createBasket.
     */
    private MCBasket basket;
    /**
     * A single listener; each setListener call replaces the previous one, and it may still be null
     * when an operation runs before any registration.
     */
    private BasketAdapterInterface listener;
    /**
     * Only stored and returned; setPureBasket keeps the caller's list itself, not a copy.
     */
    private List<BasketViewItem> pureProductsList = new ArrayList<>();


    MCBasketManager() {
        createBasket();
    }

    /**
     * Track the basket contents with Morelytics
     */
    public final void trackBasket() {
        // Builds the analytics basket from every item in the local basket, sending its ids, price,
        // was-price, an empty fifth argument and its quantity.
        Basket.BasketBuilder basketBuilder = Morelytics.loadBasket();

        for (BasketViewItem productItem : Collections.synchronizedList(basket.getLocalBasket())) {
            Basket.BasketItem basketItem = new Basket.BasketItem(productItem.getMasterId(), productItem.getProductId(), productItem.getPrice(), productItem.getWasPrice().doubleValue(), "", productItem.getQuantity());
            basketBuilder.add(basketItem);
        }

        Morelytics.trackBasket(basketBuilder.build());
    }

    public final void wipeBasket() {
        basket.clearBasket();
        // Tracking after clearing reports the now-empty basket.
        trackBasket();
    }

    public final ArrayList<BasketViewItem> getBasket() {
        return basket.getSplitBasket();
    }

    public final List<BasketViewItem> getPureBasket() {
        return pureProductsList;
    }

    public final void setPureBasket(ArrayList<BasketViewItem> products) {
        pureProductsList = products;
    }

    public final ArrayList<String> getAppliedPromotions() {
        return basket.getAppliedPromotions();
    }

    public final void addItem(BasketViewItem productItem, boolean shouldTrack) {
        basket.addItem(productItem);
        CrashlyticsTrail.dropBreadCrumb("BasketManager", "AddItem", productItem.getProductId());
        // Callers pass false to add items without a tracking call for each one; the one-argument
        // overload always tracks.
        if (shouldTrack) {
            trackBasket();
        }
    }

    public final void addItem(BasketViewItem productItem) {
        addItem(productItem, true);
    }

    public final void changeQuantity(BasketViewItem productItem, int quantity) {
        // The breadcrumb joins id and quantity, for example "123 - 2".
        CrashlyticsTrail.dropBreadCrumb("BasketManager", "EditQuantity", String.format("%s - %d", productItem.getProductId(), quantity));
        basket.changeQuantity(productItem, quantity, listener);
    }

    public final void removeItem(BasketViewItem productItem) {
        CrashlyticsTrail.dropBreadCrumb("BasketManager", "RemoveItem", productItem.getProductId());
        basket.remove(productItem, listener);
    }

    public final int getQuantity() {
        return basket.getBasketQuantity();
    }

    public final ArrayList<BasketResponse.Total> getTotals() {
        return basket.getTotals();
    }

    public final void loadBasket() {
        basket.loadBasket();
    }

    /**
     * Creates the basket instance
     */
    protected final void createBasket() {
        basket = new MCBasket();
    }

    public final void addAllItems() {
        basket.uploadLocalBasket(listener);
    }

    public final void updateLocalTotals() {
        basket.updateTotalsLocal(listener);
    }

    public final void updateBasket() {
        basket.updateBasket(listener);
    }

    public final void setListener(BasketAdapterInterface listener) {
        this.listener = listener;
    }

    public final BasketResponse.Item convertProductItemToBasketItem(ProductItem productItem) {
        BasketResponse.Item modelBasketProductItem = new BasketResponse.Item();

        modelBasketProductItem.setProdID(productItem.getProductId());
        modelBasketProductItem.setItemID(productItem.getItemId());
        modelBasketProductItem.setTitle(productItem.getProductName());

        // Picks the settings template by which personalisation fields are non-empty: name and
        // date, name only, or date only. The placeholders {PERSONALISED_NAME} and
        // {PERSONALISED_DATE} are replaced with the item's values. With neither field present, no
        // name, date or message is set.
        if (!(TextUtils.isEmpty(productItem.getPersonalisedName())) && !(TextUtils.isEmpty(productItem.getPersonalisedDate()))) {
            modelBasketProductItem.setPersonalisedName(productItem.getPersonalisedName());
            modelBasketProductItem.setPersonalisedDate(productItem.getPersonalisedDate());

            String personalisedMessageString = SettingsManager.getInstance().getString("ProductPersonalisationMessageNameDate");
            personalisedMessageString = personalisedMessageString.replace("{PERSONALISED_NAME}", productItem.getPersonalisedName());
            personalisedMessageString = personalisedMessageString.replace("{PERSONALISED_DATE}", productItem.getPersonalisedDate());
            modelBasketProductItem.setPersonalisedMessage(personalisedMessageString);

        } else if (!TextUtils.isEmpty(productItem.getPersonalisedName())) {
            modelBasketProductItem.setPersonalisedName(productItem.getPersonalisedName());
            String personalisedMessageString = SettingsManager.getInstance().getString("ProductPersonalisationMessageName");
            personalisedMessageString = personalisedMessageString.replace("{PERSONALISED_NAME}", productItem.getPersonalisedName());
            modelBasketProductItem.setPersonalisedMessage(personalisedMessageString);
        } else if (!TextUtils.isEmpty(productItem.getPersonalisedDate())) {
            modelBasketProductItem.setPersonalisedDate(productItem.getPersonalisedDate());
            String personalisedMessageString = SettingsManager.getInstance().getString("ProductPersonalisationMessageDate");
            personalisedMessageString = personalisedMessageString.replace("{PERSONALISED_DATE}", productItem.getPersonalisedDate());
            modelBasketProductItem.setPersonalisedMessage(personalisedMessageString);
        }
        modelBasketProductItem.setRentalDate(productItem.getRentalText());

        ArrayList<String> basketPromotions = new ArrayList<>();

        // Each price adjustment's text becomes one promotion line on the item.
        for (PriceAdjustment priceAdjustment : productItem.getPriceAdjustments()) {
            basketPromotions.add(priceAdjustment.getItemText());
        }

        modelBasketProductItem.setPromotions(basketPromotions);
        BasketResponse.Cost cost = new BasketResponse.Cost();
        cost.setWasPrice(String.valueOf(productItem.getBasePrice()));
        // A discounted price of 0 is read as "no discount". Base 20 with discounted 15 gives now
        // 15 and was 20, while discounted 0 gives now 20.
        if (productItem.getPriceAfterItemDiscount() != 0) {
            cost.setNowPrice(String.valueOf(productItem.getPriceAfterItemDiscount()));
        } else {
            cost.setNowPrice(String.valueOf(productItem.getBasePrice()));
        }
        modelBasketProductItem.setCost(cost);
        modelBasketProductItem.setQuantity(String.valueOf(productItem.getQuantity()));
        modelBasketProductItem.setSize(productItem.getSize());
        return modelBasketProductItem;
    }

    public final ModelAddItem convertBasketViewItemToModelAddItem(BasketViewItem basketViewItem) {
        ModelAddItem modelAddItem = new ModelAddItem();

        modelAddItem.setProductId(basketViewItem.getProductId());
        modelAddItem.setQuantity(basketViewItem.getQuantity());
        modelAddItem.setRentalDate(basketViewItem.getRentalText());

        if (!(TextUtils.isEmpty(basketViewItem.getVariantString()))) {
            String variantString = basketViewItem.getVariantString();
            // The variant string is appended as the query of a fixed URL so Uri.parse can read its
            // parameters by name.
            String uri = "http://getPersonalisationMessage.com?" + variantString;
            addPersonalizedDetails(uri, modelAddItem);
        }

        return modelAddItem;
    }

    private void addPersonalizedDetails(String url, ModelAddItem modelAddItem) {
        // Spaces are replaced with "+" so the whole string parses as one URI query.
        Uri uri = Uri.parse(url.replace(" ", "+"));
        // The name is set even when the parameter is absent, in which case getQueryParameter
        // returns null.
        modelAddItem.setPersonalisedName(uri.getQueryParameter("dwfrm_productdetails_personalisation_name"));

        // A date is set only when day, month and year are all non-empty, joined in day/month/year
        // order with "/".
        if (!TextUtils.isEmpty(uri.getQueryParameter("dwfrm_productdetails_personalisation_dob_day"))
                && !TextUtils.isEmpty(uri.getQueryParameter("dwfrm_productdetails_personalisation_dob_month"))
                && !TextUtils.isEmpty(uri.getQueryParameter("dwfrm_productdetails_personalisation_dob_year"))) {
            //If we have a DOB entered we want to see it all together.
            String personalisedDate = "";
            personalisedDate += uri.getQueryParameter("dwfrm_productdetails_personalisation_dob_day");
            personalisedDate += "/";
            personalisedDate += uri.getQueryParameter("dwfrm_productdetails_personalisation_dob_month");
            personalisedDate += "/";
            personalisedDate += uri.getQueryParameter("dwfrm_productdetails_personalisation_dob_year");

            modelAddItem.setPersonalisedDate(personalisedDate);
        }
    }

    public final double getSubTotal() {
        return basket.getSubTotal();
    }

    public final double getShippingTotal() {
        return basket.getShippingTotal();
    }

    public final double getPromotionTotal() {
        return basket.getPromotionTotal();
    }

    public final double getTotal() {
        return basket.getTotal();
    }
}
