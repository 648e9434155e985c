/*
 * Reports a completed order to the analytics SDK in two calls: first a transaction summary, then a
 * full order record. Both are read from the order held by the checkout manager singleton.
 * trackOrder is the only public entry and does nothing when there is no order, so the private
 * builders read getOrder() without null checks. The order record gathers the items, one delivery
 * entry, the payment entries from extractPaymentTypes, and the discounts at both order and item
 * level. Currency is fixed to GBP in both calls, and amounts are passed as strings built with
 * String.valueOf.
 */
package com.oblaria.android.checkout.ordercomplete;

import com.oblaria.android.checkout.api.ApiCheckoutIntent;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.model.basket.PaymentInstrument;
import com.oblaria.android.checkout.api.model.basket.productitem.PriceAdjustment;
import com.oblaria.android.checkout.api.model.basket.productitem.ProductItem;
import com.oblaria.android.checkout.quickcheckout.QCheckoutManager;
import com.cyrolor.framework.nnbase.NNApplication;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;
import com.cyrolor.morelyticssdk.model.Order;

import java.util.ArrayList;

/**
 * helper class to track orders via Morelytics
 */
public class OrderTracking {

    /**
     * Read once when the class is loaded, so later changes to this setting are not seen here.
     */
    private static final String ORDER_DISCOUNT = SettingsManager.getInstance().getString("OrderDiscounts");
    /**
     * Label used as the payment method name on every gift card payment entry, in both branches of
     * extractPaymentTypes.
     */
    private static final String GIFTCARD_METHOD = SettingsManager.getInstance().getString("RedeemGiftCard");

    /**
     * track the order with morelytics: sends the transaction and then sets up and sends the Order object to the sdk
     */
    public static void trackOrder(int calculatedQuantity) {
        // Guards both senders, which dereference getOrder() directly; the transaction is always
        // sent before the order record.
        if(ApiCheckoutManager.getInstance().getOrder() != null) {
            sendTransactionToMorelytics(calculatedQuantity);
            sendOrderToBackend();
        }
    }

    /**
     * Takes the order number and total from the order, but the item count is whatever the caller
     * passed, not a count of the product items.
     */
    private static void sendTransactionToMorelytics(int calculatedQuantity) {
        double orderValue = ApiCheckoutManager.getInstance().getOrder().getOrderTotal();
        Morelytics.trackTransaction(
                Morelytics.newTransaction()
                        .setOrderId(ApiCheckoutManager.getInstance().getOrder().getOrderNo())
                        .setOrderCurrency("GBP")
                        .setOrderValue(orderValue)
                        .setNumberOfItems(calculatedQuantity)
                        .build());
    }

    private static void sendOrderToBackend() {
        // One analytics item per product item, with the price turned into a string, e.g. 12.5
        // becomes "12.5".
        ArrayList<Order.OrderItem> orderItems = new ArrayList<>();
        for (ProductItem productItem : ApiCheckoutManager.getInstance().getOrder().getProductItems()) {
            orderItems.add(new Order.OrderItem(
                    productItem.getProductId(),
                    productItem.getProductName(),
                    String.valueOf(productItem.getPrice()),
                    productItem.getQuantity(),
                    productItem.getSize(),
                    productItem.getColour()
            ));
        }

        ArrayList<Order.DeliveryType> deliveryTypes = new ArrayList<>();
        // Only the first shipment's address is reported, and get(0) throws if the order has no
        // shipments.
        String deliveryAddress = ApiCheckoutManager.getInstance().getOrder().getShipments().get(0).getShippingAddress().makeFormattedAddress();
        // Any shipping method type other than the international one is labelled "GB".
        String type = ApiCheckoutIntent.INTERNATIONAL_SHIPPING.equals(ApiCheckoutManager.getInstance().getSelectedShippingMethodType()) ? "International": "GB";
        String cost = ApiCheckoutManager.getInstance().getShipmentCostFromOrder();
        String name = ApiCheckoutManager.getInstance().getSelectedShippingOption().getShippingOption();
        String id = ApiCheckoutManager.getInstance().getShippingMethodIDFromOrder();
        // The SDK takes a list, but exactly one delivery entry is sent per order.
        Order.DeliveryType deliveryType = new Order.DeliveryType(deliveryAddress, type, name, id, cost);
        deliveryTypes.add(deliveryType);

        ArrayList<Order.Payment> paymentTypes = extractPaymentTypes();

        // Order-level adjustments are added first, then each product's own adjustments; both
        // record coupon code and price, with an empty third field.
        ArrayList<Order.Discount> discountList = new ArrayList<>();
        for (PriceAdjustment priceAdjustment : ApiCheckoutManager.getInstance().getOrder().getPriceAdjustments()) {
            discountList.add(new Order.Discount(
                    priceAdjustment.getCouponCode(),
                    String.valueOf(priceAdjustment.getPrice()),
                    ""
            ));
        }
        for (ProductItem product : ApiCheckoutManager.getInstance().getOrder().getProductItems()) {
            // Unlike the order-level list above, a product's adjustment list may be null or empty,
            // so it is checked before looping.
            if (!CollectionsUtils.isEmpty(product.getPriceAdjustments())) {
                for (PriceAdjustment priceAdjustment : product.getPriceAdjustments()) {
                    discountList.add(new Order.Discount(
                            priceAdjustment.getCouponCode(),
                            String.valueOf(priceAdjustment.getPrice()),
                            ""
                    ));
                }
            }
        }

        // The order is flagged as registered whenever the checkout was not a guest checkout.
        boolean isRegistered = !ApiCheckoutManager.getInstance().isGuest();
        Morelytics.trackOrder(
                new Order(ApiCheckoutManager.getInstance().getOrder().getOrderNo(),
                        orderItems,
                        "GBP",
                        String.valueOf(ApiCheckoutManager.getInstance().getOrder().getOrderTotal()),
                        deliveryTypes,
                        paymentTypes,
                        "",
                        isRegistered,
                        NNApplication.getContext().getPackageName(),
                        discountList
                ));
    }

    /**
     * extract the possible payment types
     * @NOTE if the order was covered by gift cards we treat ALL payments as full
     * @return an array of payment methods and amounts
     */
    private static ArrayList<Order.Payment> extractPaymentTypes() {
        ArrayList<Order.Payment> list = new ArrayList<>();

        //if the user paid the total with a gift card just add a gift card as the payment type, otherwise check all payment types
        if (QCheckoutManager.getInstance().isGiftCardPayment() ||
                ApiCheckoutManager.getInstance().isOrderCoveredByGiftCard()) {
            // When either check reports full gift card cover, one entry carrying the whole order
            // total is sent, however many cards were applied.
            list.add(new Order.Payment(GIFTCARD_METHOD, Order.CardType.GIFT_CARD, getTotalValue(), false));
        } else {
            //otherwise get non-gift card payment and calculate the secondary total so we can add it to the analytics
            double giftCardAmount = 0d;
            // Partial cover: one entry per applied card with its redeemed amount, or "0" when that
            // card has no payment response.
            if (!CollectionsUtils.isEmpty(ApiCheckoutManager.getInstance().getAppliedGiftCardsFromOrder())) {
                for (PaymentInstrument paymentInstrument : ApiCheckoutManager.getInstance().getAppliedGiftCardsFromOrder()) {
                    String gcAmount = paymentInstrument.getCustomResponse() != null && paymentInstrument.getCustomResponse().getPaymentResponse() != null ?
                            String.valueOf(paymentInstrument.getCustomResponse().getPaymentResponse().getAmountToRedeem()) : "0";
                    list.add(new Order.Payment(GIFTCARD_METHOD, Order.CardType.GIFT_CARD, gcAmount, false));
                }
                // The gift card share is the total minus the amount still to pay; e.g. a total of
                // 50.0 with 30.0 to pay gives 20.0.
                giftCardAmount = ApiCheckoutManager.getInstance().getOrder().getOrderTotal() - ApiCheckoutManager.getInstance().getAmountToPayFromOrder();
            }
            String paymentMethod = "";
            // Only the last instrument's method ID survives the loop; with no instruments the
            // method stays empty.
            for (PaymentInstrument paymentInstrument : ApiCheckoutManager.getInstance().getOrder().getPaymentInstruments()) {
                paymentMethod = paymentInstrument.getPaymentMethodId();
            }
            String amount;
            // Remaining amount is the total minus the gift card share, so 50.0 − 20.0 gives
            // "30.0"; if the total string fails to parse, the full total is used.
            try {
                amount = String.valueOf((Double.valueOf(getTotalValue()) - giftCardAmount));
            }catch (NumberFormatException e) {
                amount = getTotalValue();
            }
            // Always added last in this branch; with no gift cards applied, its amount is the full
            // order total.
            list.add(new Order.Payment(
                    paymentMethod,
                    ApiCheckoutManager.getInstance().getCardType(),
                    amount,
                    ApiCheckoutManager.getInstance().isScanned()
            ));
        }
        return list;
    }

    /**
     * @return the order total as a string, or 0.0 if there is no order
     */
    private static String getTotalValue() {
        // Falls back to "0.0" when there is no order; callers in this class only run once an order
        // exists.
        return String.valueOf(ApiCheckoutManager.getInstance().getOrder() != null ? ApiCheckoutManager.getInstance().getOrder().getOrderTotal() : 0d);
    }
}
