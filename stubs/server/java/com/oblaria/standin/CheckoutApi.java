/*
 * Part of the shop's stand-in (see ShopApi): guest tokens, baskets and their items, promotion codes, delivery addresses and methods, address look-ups, checkout forms, payment methods and instruments, orders, and the mobile web checkout.
 *
 * Baskets and orders are kept in memory in the shape the app reads (checkout/api/model); every
 * answer prices them again from data/catalogue.json (api.product) and data/checkout.json
 * (promotion codes, delivery options and methods, payment methods, postcodes), and the forms come
 * from data/checkout-forms.json. The card service is not rebuilt: the card the app posts is kept as
 * the order's payment instrument (masked) and nothing is charged.
 */
package com.oblaria.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class CheckoutApi {

    private static final String API = "/v1";
    private static final String SHIPMENT_ID = "me";
    /** The website's host: its checkout pages and the online wallet's. */
    private static final String WWW = "www.example";

    private final ShopApi api;
    /** Baskets by id, as the app sees them but without prices (see priced). */
    private final Map<String, JsonObject> baskets = new LinkedHashMap<>();
    /** Orders by number, placed or not (api.orders holds the placed ones). */
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** The snapshot of each placed order in api.orders, by number. */
    private final Map<String, JsonObject> placed = new HashMap<>();
    /** Guests by customer id. */
    private final Map<String, JsonObject> guests = new HashMap<>();
    /** Card payment sessions (the card form's session id) by id: the order number and then the card. */
    private final Map<String, JsonObject> cardSessions = new HashMap<>();
    /** Web checkout baskets by id: the lines the app hands over, until their order is placed. */
    private final Map<String, JsonArray> webBaskets = new LinkedHashMap<>();
    private int next = 1;

    CheckoutApi(ShopApi api) {
        this.api = api;
        api.on("POST", API + "/customers/auth", this::guestToken);
        api.on("POST", API + "/baskets", this::createBasket);
        api.on("GET", API + "/baskets/([^/]+)", call -> basket(call, basket -> { }));
        api.on("PATCH", API + "/baskets/([^/]+)", call -> basket(call, basket -> chooseOption(basket, call.json().getAsJsonObject())));
        api.on("DELETE", API + "/baskets/([^/]+)", this::deleteBasket);
        api.on("PUT", API + "/baskets/([^/]+)/customer", call -> basket(call, basket -> setEmail(basket, call)));
        api.on("PUT", API + "/baskets/([^/]+)/billing_address", call -> basket(call, basket -> basket.add("billing_address", address(call.json()))));
        api.on("PATCH", API + "/baskets/([^/]+)/items/([^/]+)", call -> basket(call, basket -> changeQuantity(basket, call)));
        api.on("DELETE", API + "/baskets/([^/]+)/items/([^/]+)", call -> basket(call, basket -> removeItem(basket, call.part(2))));
        api.on("POST", API + "/baskets/([^/]+)/coupons", this::addCoupon);
        api.on("DELETE", API + "/baskets/([^/]+)/coupons/([^/]+)", call -> basket(call, basket -> removeCoupon(basket, call.part(2))));
        api.on("PUT", API + "/baskets/([^/]+)/shipments/([^/]+)/shipping_address", call -> basket(call, basket -> setShippingAddress(basket, call)));
        api.on("GET", API + "/baskets/([^/]+)/shipments/([^/]+)/shipping_methods", this::shippingMethods);
        api.on("PUT", API + "/baskets/([^/]+)/shipments/([^/]+)/shipping_method", this::setShippingMethod);
        api.on("PATCH", API + "/baskets/([^/]+)/shipments/([^/]+)", call -> basket(call, basket -> updateShipment(basket, call.json().getAsJsonObject())));
        api.on("GET", API + "/baskets/([^/]+)/payment_methods", this::paymentMethods);
        api.on("POST", API + "/baskets/([^/]+)/payment_instruments", call -> basket(call, basket -> addInstrument(basket, call.json().getAsJsonObject())));
        api.on("DELETE", API + "/baskets/([^/]+)/payment_instruments/([^/]+)", call -> basket(call, basket -> removeInstrument(basket, call.part(2))));
        api.on("POST", API + "/orders", this::submitBasket);
        api.on("PATCH", API + "/orders/([^/]+)", this::failOrder);
        api.on("POST", API + "/orders/([^/]+)/payment_instruments", call -> order(call, order -> addInstrument(order, call.json().getAsJsonObject())));
        api.on("DELETE", API + "/orders/([^/]+)/payment_instruments/([^/]+)", call -> order(call, order -> removeInstrument(order, call.part(2))));
        api.on("PATCH", API + "/orders/([^/]+)/payment_instruments/([^/]+)", this::patchPayment);
        api.on("POST", API + "/address/lookup", this::addressLookup);
        api.on("GET", API + "/address/postcode", this::postcodeLookup);
        api.on("GET", API + "/address/moniker", this::monikerLookup);
        api.on("POST", API + "/location/postcode", this::postcodeLocation);
        api.on("GET", API + "/forms/(checkout-guest|card|card-guest|address-uk|address-uk-billing|address-international|address-international-billing|address-bfpo)",
                call -> ShopApi.Answer.json(api.data("checkout-forms.json").getAsJsonObject().get(call.part(1))));
        api.on("POST", API + "/payment/card", this::cardForm);
        api.on("POST", API + "/parse/payment/card", call -> ShopApi.Answer.json(json("error", textBetween(call.body, "<p class=\"error\">", "</p>"))));
        api.on("*", API + "/payment/return", call -> ShopApi.Answer.html(page("Card details received", "<p>Returning to the app.</p>")));
        api.on("*", API + "/payment/3ds/acs", this::threeDSecurePage);
        api.on("*", API + "/payment/3ds/echo", this::threeDSecureEcho);
        api.on("GET", "/wallet/pay", call -> WWW.equals(call.host) ? walletPage(call) : null);
        api.on("*", "/wallet/(success|cancel|failure)", call -> WWW.equals(call.host) ? ShopApi.Answer.html(page("Online wallet", "<p>" + call.part(1) + "</p>")) : null);
        api.on("POST", API + "/checkout/web/items", this::webBasket);
        api.on("POST", API + "/checkout/web/session", call -> ShopApi.Answer.json(json("basket", call.params.get("basket"))));
        api.on("*", "/checkout/(login|delivery|payment)", call -> WWW.equals(call.host) ? webCheckoutPage(call) : null);
        api.on("*", "/checkout/confirmation", call -> WWW.equals(call.host) ? webConfirmation(call) : null);
        api.on("POST", API + "/checkout/web/complete", this::webComplete);
    }

    // --- guest token ---------------------------------------------------------------------------

    /** A guest's token, in the Authorization header; a sign-in (any other type) is left to AccountApi. */
    private ShopApi.Answer guestToken(ShopApi.Call call) throws Exception {
        JsonElement body = call.json();
        if (!body.isJsonObject() || !"guest".equals(text(body.getAsJsonObject(), "type"))) {
            return null;
        }
        String id = "guest-" + next++;
        JsonObject guest = json("customer_id", id);
        guest.addProperty("auth_type", "guest");
        guests.put(id, guest);
        return ShopApi.Answer.json(guest).header("Authorization", api.issueToken(id));
    }

    // --- baskets -------------------------------------------------------------------------------

    private interface Change {
        void apply(JsonObject basket) throws Exception;
    }

    /** Changes the basket of the path's first part and answers it priced; an error of the change is answered as it is. */
    private ShopApi.Answer basket(ShopApi.Call call, Change change) throws Exception {
        JsonObject basket = baskets.get(call.part(1));
        if (basket == null) {
            return fault(404, "BasketNotFoundException", "No basket with the id '" + call.part(1) + "'.", null);
        }
        try {
            change.apply(basket);
        } catch (Fault fault) {
            return fault.answer;
        }
        return ShopApi.Answer.json(priced(basket));
    }

    private ShopApi.Answer createBasket(ShopApi.Call call) throws Exception {
        String customerId = api.customerOf(call);
        if (customerId == null) {
            return fault(401, "InvalidAccessTokenException", "The access token is missing or unknown.", null);
        }
        JsonObject body = call.json().getAsJsonObject();
        JsonObject basket = new JsonObject();
        basket.addProperty("basket_id", "basket-" + next++);
        basket.addProperty("currency", "GBP");
        JsonObject customer = json("customer_id", customerId);
        JsonObject known = api.customers.get(customerId);
        JsonObject sent = body.has("customer_info") && body.get("customer_info").isJsonObject() ? body.getAsJsonObject("customer_info") : new JsonObject();
        String email = text(sent, "email") != null ? text(sent, "email") : known != null ? text(known, "email") : null;
        if (email != null) {
            customer.addProperty("email", email);
        }
        basket.add("customer_info", customer);
        basket.add("product_items", new JsonArray());
        basket.add("coupon_items", new JsonArray());
        basket.add("payment_instruments", new JsonArray());
        JsonArray shipments = new JsonArray();
        shipments.add(json("shipment_id", SHIPMENT_ID));
        basket.add("shipments", shipments);
        try {
            for (JsonElement item : array(body, "product_items")) {
                addItem(basket, item.getAsJsonObject());
            }
        } catch (Fault fault) {
            return fault.answer;
        }
        for (JsonElement coupon : array(body, "coupon_items")) {
            String code = text(coupon.getAsJsonObject(), "code");
            if (code != null && promotion(code) != null) {
                addCouponItem(basket, code);
            }
        }
        baskets.put(basket.get("basket_id").getAsString(), basket);
        return ShopApi.Answer.json(priced(basket));
    }

    private ShopApi.Answer deleteBasket(ShopApi.Call call) {
        if (baskets.remove(call.part(1)) == null) {
            return fault(404, "BasketNotFoundException", "No basket with the id '" + call.part(1) + "'.", null);
        }
        return new ShopApi.Answer(204, "application/json", new byte[0]);
    }

    /** A line of a product of the catalogue, in stock for its quantity. */
    private void addItem(JsonObject basket, JsonObject sent) throws Exception {
        String productId = text(sent, "product_id");
        JsonObject product = productId == null ? null : api.product(productId);
        if (product == null) {
            throw new Fault(fault(400, "InvalidProductIdException", "No product with the id '" + productId + "'.", json("productId", productId)));
        }
        int quantity = sent.has("quantity") ? sent.get("quantity").getAsInt() : 1;
        checkStock(product, quantity);
        JsonObject item = new JsonObject();
        item.addProperty("item_id", "item-" + next++);
        item.addProperty("product_id", productId);
        item.addProperty("quantity", quantity);
        for (String custom : new String[]{"c_personalisedName", "c_personalisedDate", "c_rentalDate"}) {
            if (text(sent, custom) != null) {
                item.addProperty(custom, text(sent, custom));
            }
        }
        basket.getAsJsonArray("product_items").add(item);
    }

    private static void checkStock(JsonObject product, int quantity) {
        int stock = product.has("stock") ? product.get("stock").getAsInt() : 0;
        if (quantity > stock) {
            throw new Fault(fault(400, "ProductItemNotAvailableException", "Only " + stock + " of '" + product.get("name").getAsString()
                    + "' in stock.", json("productId", product.get("id").getAsString())));
        }
    }

    private void changeQuantity(JsonObject basket, ShopApi.Call call) throws Exception {
        JsonObject item = item(basket, call.part(2));
        JsonObject sent = call.json().getAsJsonObject();
        if (sent.has("quantity")) {
            int quantity = sent.get("quantity").getAsInt();
            if (quantity <= 0) {
                removeItem(basket, call.part(2));
                return;
            }
            checkStock(api.product(item.get("product_id").getAsString()), quantity);
            item.addProperty("quantity", quantity);
        }
    }

    private void removeItem(JsonObject basket, String itemId) {
        basket.getAsJsonArray("product_items").remove(item(basket, itemId));
    }

    private static JsonObject item(JsonObject basket, String itemId) {
        for (JsonElement item : basket.getAsJsonArray("product_items")) {
            if (itemId.equals(text(item.getAsJsonObject(), "item_id"))) {
                return item.getAsJsonObject();
            }
        }
        throw new Fault(fault(404, "ProductItemNotFoundException", "No item with the id '" + itemId + "' in the basket.", null));
    }

    private void setEmail(JsonObject basket, ShopApi.Call call) {
        String email = text(call.json().getAsJsonObject(), "email");
        basket.getAsJsonObject("customer_info").addProperty("email", email);
        JsonObject guest = guests.get(text(basket.getAsJsonObject("customer_info"), "customer_id"));
        if (guest != null) {
            guest.addProperty("email", email);
        }
    }

    // --- promotion codes -----------------------------------------------------------------------

    /** A known code goes on the basket (valid or not for it); an unknown one is refused. */
    private ShopApi.Answer addCoupon(ShopApi.Call call) throws Exception {
        String code = text(call.json().getAsJsonObject(), "code");
        if (code == null || promotion(code) == null) {
            return fault(400, "InvalidCouponCodeException", "Coupon code '" + code + "' is unknown.", json("code", code));
        }
        return basket(call, basket -> {
            for (JsonElement coupon : basket.getAsJsonArray("coupon_items")) {
                if (code.equalsIgnoreCase(text(coupon.getAsJsonObject(), "code"))) {
                    throw new Fault(fault(400, "DuplicateCouponCodeException", "Coupon code '" + code + "' is already in the basket.", json("code", code)));
                }
            }
            addCouponItem(basket, code);
        });
    }

    private void addCouponItem(JsonObject basket, String code) {
        JsonObject coupon = json("coupon_item_id", "coupon-" + next++);
        coupon.addProperty("code", code.toUpperCase(Locale.UK));
        basket.getAsJsonArray("coupon_items").add(coupon);
    }

    private static void removeCoupon(JsonObject basket, String couponId) {
        JsonArray coupons = basket.getAsJsonArray("coupon_items");
        for (int i = 0; i < coupons.size(); i++) {
            if (couponId.equals(text(coupons.get(i).getAsJsonObject(), "coupon_item_id"))) {
                coupons.remove(i);
                return;
            }
        }
        throw new Fault(fault(404, "CouponItemNotFoundException", "No coupon with the id '" + couponId + "' in the basket.", null));
    }

    private JsonObject promotion(String code) throws Exception {
        for (JsonElement promotion : checkout().getAsJsonArray("promotions")) {
            if (code.trim().equalsIgnoreCase(text(promotion.getAsJsonObject(), "code"))) {
                return promotion.getAsJsonObject();
            }
        }
        return null;
    }

    // --- delivery ------------------------------------------------------------------------------

    /** PATCH of the basket: the delivery option chosen (and the store, for collection). */
    private void chooseOption(JsonObject basket, JsonObject sent) {
        String option = text(sent, "c_selectedShippingOption");
        if (option != null) {
            basket.addProperty("c_selectedShippingOption", option);
            if (!option.equals(text(basket, "c_optionOfMethod"))) {
                shipment(basket).remove("shipping_method");
            }
        }
        if (text(sent, "c_selectedStoreId") != null) {
            shipment(basket).addProperty("c_deliveryStoreID", text(sent, "c_selectedStoreId"));
        }
    }

    private void setShippingAddress(JsonObject basket, ShopApi.Call call) {
        JsonObject address = address(call.json());
        shipment(basket).add("shipping_address", address);
        if ("true".equals(call.params.get("use_as_billing"))) {
            basket.add("billing_address", address.deepCopy());
        }
    }

    private ShopApi.Answer shippingMethods(ShopApi.Call call) throws Exception {
        JsonObject basket = baskets.get(call.part(1));
        if (basket == null) {
            return fault(404, "BasketNotFoundException", "No basket with the id '" + call.part(1) + "'.", null);
        }
        JsonArray methods = new JsonArray();
        for (JsonElement id : option(basket).getAsJsonArray("methods")) {
            methods.add(method(basket, id.getAsString()));
        }
        return ShopApi.Answer.json(json("applicable_shipping_methods", methods));
    }

    private ShopApi.Answer setShippingMethod(ShopApi.Call call) throws Exception {
        return basket(call, basket -> {
            String id = text(call.json().getAsJsonObject(), "id");
            boolean offered = false;
            for (JsonElement method : option(basket).getAsJsonArray("methods")) {
                offered |= method.getAsString().equals(id);
            }
            if (!offered) {
                throw new Fault(fault(400, "InvalidShippingMethodIdException", "The shipping method '" + id + "' is not offered for this basket.", null));
            }
            shipment(basket).addProperty("c_shippingMethodId", id);
            basket.addProperty("c_optionOfMethod", text(option(basket), "shippingOption"));
            shipment(basket).remove("c_deliveryDate");
        });
    }

    /** PATCH of the shipment: a delivery (or collection) date, and the store to collect from. */
    private static void updateShipment(JsonObject basket, JsonObject sent) {
        if (text(sent, "c_deliveryDate") != null) {
            // the day sent (yyyy-MM-dd) kept as the shop answers dates: a UTC date-time
            shipment(basket).addProperty("c_deliveryDate", LocalDate.parse(text(sent, "c_deliveryDate").substring(0, 10)) + "T00:00:00.000Z");
        }
        if (text(sent, "c_deliveryStoreID") != null) {
            shipment(basket).addProperty("c_deliveryStoreID", text(sent, "c_deliveryStoreID"));
        }
    }

    /** The delivery option chosen for the basket, home delivery until one is. */
    private JsonObject option(JsonObject basket) throws Exception {
        String chosen = text(basket, "c_selectedShippingOption");
        JsonObject first = null;
        for (JsonElement option : checkout().getAsJsonArray("shipping_options")) {
            first = first == null ? option.getAsJsonObject() : first;
            if (option.getAsJsonObject().get("shippingOption").getAsString().equals(chosen)) {
                return option.getAsJsonObject();
            }
        }
        return first;
    }

    /** A shipping method of the data as the basket gets it: its price (free over its threshold), lead time and option. */
    private JsonObject method(JsonObject basket, String id) throws Exception {
        for (JsonElement element : checkout().getAsJsonArray("shipping_methods")) {
            JsonObject data = element.getAsJsonObject();
            if (data.get("id").getAsString().equals(id)) {
                JsonObject method = new JsonObject();
                for (String field : new String[]{"id", "name", "description"}) {
                    method.add(field, data.get(field));
                }
                // the delivery option the method is offered under (the app keeps the option's methods by it)
                method.addProperty("c_methodType", text(option(basket), "shippingOption"));
                double price = data.get("price").getAsDouble();
                if (data.has("free_over") && subtotal(basket) >= data.get("free_over").getAsDouble()) {
                    price = 0;
                }
                method.addProperty("price", price);
                int days = data.get("lead_days").getAsInt();
                method.addProperty("c_leadTimeDescription", "Delivered within " + days + " working days");
                method.addProperty("c_minLeadTime", data.has("dates") ? days : 1);
                method.addProperty("c_maxLeadTime", days);
                method.addProperty("c_defaultLeadTime", days);
                return method;
            }
        }
        return null;
    }

    /** The dates a method with dates can be delivered (or collected) on, from its lead time on. */
    private JsonArray calendar(JsonObject basket) throws Exception {
        JsonArray calendar = new JsonArray();
        for (JsonElement id : option(basket).getAsJsonArray("methods")) {
            for (JsonElement element : checkout().getAsJsonArray("shipping_methods")) {
                JsonObject data = element.getAsJsonObject();
                if (data.get("id").getAsString().equals(id.getAsString()) && data.has("dates")) {
                    LocalDate day = LocalDate.now(ZoneOffset.UTC).plusDays(data.get("lead_days").getAsInt());
                    for (int i = 0; i < data.get("dates").getAsInt(); i++, day = day.plusDays(1)) {
                        JsonObject date = json("methodID", id.getAsString());
                        date.addProperty("available", true);
                        date.addProperty("cost", method(basket, id.getAsString()).get("price").getAsDouble());
                        date.addProperty("date", day.toString());
                        date.addProperty("displayDate", day.format(DateTimeFormatter.ofPattern("EEEE d MMMM", Locale.UK)));
                        calendar.add(date);
                    }
                }
            }
        }
        return calendar;
    }

    private static JsonObject shipment(JsonObject basket) {
        return basket.getAsJsonArray("shipments").get(0).getAsJsonObject();
    }

    /** An address as the app posts it, in the United Kingdom unless it names its country. */
    private JsonObject address(JsonElement sent) {
        JsonObject address = new JsonObject();
        if (sent.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : sent.getAsJsonObject().entrySet()) {
                address.add(field.getKey(), field.getValue());
            }
        }
        if (!address.has("country_code")) {
            address.addProperty("country_code", "GB");
        }
        return address;
    }

    // --- payment -------------------------------------------------------------------------------

    private ShopApi.Answer paymentMethods(ShopApi.Call call) throws Exception {
        if (!baskets.containsKey(call.part(1))) {
            return fault(404, "BasketNotFoundException", "No basket with the id '" + call.part(1) + "'.", null);
        }
        return ShopApi.Answer.json(json("applicable_payment_methods", checkout().get("payment_methods")));
    }

    /** A payment instrument (of a basket or an order) for the amount sent; nothing is charged. */
    private void addInstrument(JsonObject owner, JsonObject sent) {
        JsonObject instrument = json("payment_instrument_id", "payment-" + next++);
        instrument.addProperty("payment_method_id", text(sent, "payment_method_id"));
        instrument.addProperty("amount", sent.has("amount") ? sent.get("amount").getAsDouble() : 0);
        if (sent.has("payment_card")) {
            instrument.add("payment_card", sent.get("payment_card"));
        }
        owner.getAsJsonArray("payment_instruments").add(instrument);
    }

    private static void removeInstrument(JsonObject owner, String instrumentId) {
        JsonArray instruments = owner.getAsJsonArray("payment_instruments");
        for (int i = 0; i < instruments.size(); i++) {
            if (instrumentId.equals(text(instruments.get(i).getAsJsonObject(), "payment_instrument_id"))) {
                instruments.remove(i);
                return;
            }
        }
        throw new Fault(fault(404, "PaymentInstrumentNotFoundException", "No payment instrument with the id '" + instrumentId + "'.", null));
    }

    // --- orders --------------------------------------------------------------------------------

    /** The basket becomes an order with a number of its own, and the basket is gone. */
    private ShopApi.Answer submitBasket(ShopApi.Call call) throws Exception {
        String basketId = text(call.json().getAsJsonObject(), "basket_id");
        JsonObject basket = basketId == null ? null : baskets.get(basketId);
        if (basket == null) {
            return fault(404, "BasketNotFoundException", "No basket with the id '" + basketId + "'.", null);
        }
        if (basket.getAsJsonArray("product_items").size() == 0) {
            return fault(400, "EmptyBasketException", "The basket is empty.", null);
        }
        if (shipment(basket).get("shipping_address") == null || shipment(basket).get("c_shippingMethodId") == null) {
            return fault(400, "MissingShippingException", "The basket has no delivery address or method.", null);
        }
        for (JsonElement coupon : priced(basket).getAsJsonArray("coupon_items")) {
            if (!coupon.getAsJsonObject().get("valid").getAsBoolean()) {
                return fault(400, "ValidationException", "A coupon of the basket does not apply.", null);
            }
        }
        JsonObject order = basket.deepCopy();
        order.remove("basket_id");
        order.addProperty("order_no", String.format(Locale.UK, "%08d", 10000000 + orders.size() + 1));
        order.addProperty("order_token", "token-" + next++);
        order.addProperty("creation_date", ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")));
        order.addProperty("status", "created");
        order.addProperty("confirmation_status", "not_confirmed");
        order.addProperty("payment_status", "not_paid");
        order.addProperty("shipping_status", "not_shipped");
        order.addProperty("channel_type", "mobile");
        order.add("c_priced", priced(basket));
        baskets.remove(basketId);
        orders.put(order.get("order_no").getAsString(), order);
        return ShopApi.Answer.json(pricedOrder(order));
    }

    private interface OrderChange {
        void apply(JsonObject order) throws Exception;
    }

    private ShopApi.Answer order(ShopApi.Call call, OrderChange change) throws Exception {
        JsonObject order = orders.get(call.part(1));
        if (order == null) {
            return fault(404, "OrderNotFoundException", "No order with the number '" + call.part(1) + "'.", null);
        }
        try {
            change.apply(order);
        } catch (Fault fault) {
            return fault.answer;
        }
        return ShopApi.Answer.json(pricedOrder(order));
    }

    /** The order failed (or replaced): its lines go back into a basket of the same customer, which the answer is. */
    private ShopApi.Answer failOrder(ShopApi.Call call) throws Exception {
        JsonObject order = orders.get(call.part(1));
        if (order == null) {
            return fault(404, "OrderNotFoundException", "No order with the number '" + call.part(1) + "'.", null);
        }
        order.addProperty("status", "failed");
        api.orders.remove(placed.remove(call.part(1)));
        JsonObject basket = order.deepCopy();
        for (String field : new String[]{"order_no", "order_token", "creation_date", "status", "confirmation_status", "payment_status",
                "shipping_status", "channel_type", "c_priced", "c_paymentResponse"}) {
            basket.remove(field);
        }
        basket.add("payment_instruments", new JsonArray());
        basket.addProperty("basket_id", "basket-" + next++);
        baskets.put(basket.get("basket_id").getAsString(), basket);
        return ShopApi.Answer.json(priced(basket));
    }

    /**
     * The payment steps of an order's instrument: a card's authInit (a session of the card form),
     * authVerify (the card the form took, or a 3-D Secure step first), the 3-D Secure answer, a
     * saved card of the customer, and the online wallet's start.
     */
    private ShopApi.Answer patchPayment(ShopApi.Call call) throws Exception {
        return order(call, order -> {
            JsonObject instrument = null;
            for (JsonElement element : order.getAsJsonArray("payment_instruments")) {
                if (call.part(2).equals(text(element.getAsJsonObject(), "payment_instrument_id"))) {
                    instrument = element.getAsJsonObject();
                }
            }
            if (instrument == null) {
                throw new Fault(fault(404, "PaymentInstrumentNotFoundException", "No payment instrument with the id '" + call.part(2) + "'.", null));
            }
            JsonObject sent = call.json().getAsJsonObject();
            String action = text(sent, "c_paymentAction");
            JsonObject response = new JsonObject();
            order.add("c_paymentResponse", response);
            if (text(sent, "c_savedPaymentInstrumentId") != null) {
                JsonObject saved = savedCard(text(order.getAsJsonObject("customer_info"), "customer_id"), text(sent, "c_savedPaymentInstrumentId"));
                if (saved == null) {
                    throw new Fault(fault(400, "HookStatusException", "The saved card is unknown.", json("statusCode", "CARD_UNKNOWN")));
                }
                instrument.add("payment_card", saved);
                paid(order);
            } else if ("WALLET".equalsIgnoreCase(text(instrument, "payment_method_id")) && "authInit".equals(action)) {
                String token = "wallet-" + next++;
                response.addProperty("paypalToken", token);
                response.addProperty("paypalUrl", "https://www.example/wallet/pay?token=" + token + "&order=" + order.get("order_no").getAsString());
            } else if ("WALLET".equalsIgnoreCase(text(instrument, "payment_method_id"))) {
                paid(order);
            } else if ("authInit".equals(action)) {
                String session = "session-" + next++;
                cardSessions.put(session, json("order_no", order.get("order_no").getAsString()));
                response.addProperty("datacashHpsUrl", "https://api.example/v1/payment/card");
                response.addProperty("dataHpsSessionId", session);
            } else if ("authVerify".equals(action) || text(sent, "c_PaRes") != null) {
                JsonObject session = cardSessions.get(text(sent, "c_dtsReference") != null ? text(sent, "c_dtsReference") : text(sent, "c_MD"));
                if (session == null || !session.has("card") || !order.get("order_no").getAsString().equals(text(session, "order_no"))) {
                    throw new Fault(fault(400, "HookStatusException", "The card details were not received.", json("statusCode", "AUTH_FAILED")));
                }
                instrument.add("payment_card", session.get("card"));
                if (session.get("three_d_secure").getAsBoolean() && text(sent, "c_PaRes") == null) {
                    String reference = text(sent, "c_dtsReference");
                    response.addProperty("MD", reference);
                    response.addProperty("PaReq", "pareq-" + reference);
                    response.addProperty("AcsUrl", "https://api.example/v1/payment/3ds/acs");
                } else {
                    if (sent.has("c_saveCard") && sent.get("c_saveCard").getAsBoolean()) {
                        instrument.addProperty("c_saveCard", true);
                    }
                    paid(order);
                }
            }
        });
    }

    /** The order is paid: placed, and in api.orders (the customer's order history). */
    private void paid(JsonObject order) {
        order.addProperty("status", "new");
        order.addProperty("confirmation_status", "confirmed");
        order.addProperty("payment_status", "paid");
        order.remove("c_paymentResponse");
        JsonObject snapshot = pricedOrder(order);
        api.orders.remove(placed.put(order.get("order_no").getAsString(), snapshot));
        api.orders.add(snapshot);
    }

    /**
     * A card the customer paid with before, by the id the app has for it: an instrument of their
     * placed orders, or a saved card as the account part lists them ("card-N": the N-th card,
     * told apart by type and number, of the customer's orders, here and of its data, newest first).
     */
    private JsonObject savedCard(String customerId, String instrumentId) {
        List<JsonObject[]> paid = new ArrayList<>();
        for (JsonObject order : api.orders) {
            if (order.has("customer_info") && customerId != null && customerId.equals(text(order.getAsJsonObject("customer_info"), "customer_id"))) {
                for (JsonElement instrument : order.getAsJsonArray("payment_instruments")) {
                    if (instrument.getAsJsonObject().has("payment_card")) {
                        if (instrumentId.equals(text(instrument.getAsJsonObject(), "payment_instrument_id"))) {
                            return instrument.getAsJsonObject().getAsJsonObject("payment_card").deepCopy();
                        }
                        paid.add(new JsonObject[]{order, instrument.getAsJsonObject().getAsJsonObject("payment_card")});
                    }
                }
            }
        }
        try {
            for (JsonElement order : api.data("account-customers.json").getAsJsonObject().getAsJsonArray("orders")) {
                if (customerId != null && customerId.equals(text(order.getAsJsonObject(), "customer_id")) && order.getAsJsonObject().has("card")) {
                    paid.add(new JsonObject[]{order.getAsJsonObject(), order.getAsJsonObject().getAsJsonObject("card")});
                }
            }
        } catch (Exception noAccountData) {
            // without the account part's data, the cards are those of the orders placed here
        }
        paid.sort((first, second) -> String.valueOf(text(second[0], "creation_date")).compareTo(String.valueOf(text(first[0], "creation_date"))));
        List<String> seen = new ArrayList<>();
        for (JsonObject[] card : paid) {
            String key = text(card[1], "card_type") + " " + text(card[1], "masked_number");
            if (!seen.contains(key)) {
                seen.add(key);
                if (instrumentId.equals("card-" + seen.size())) {
                    return card[1].deepCopy();
                }
            }
        }
        return null;
    }

    // --- the card form (the card service's hosted page), 3-D Secure and the online wallet -------

    /**
     * The card form posted: a card that checks out (Luhn, expiry) is kept for the session, which
     * redirects to the return address with the session as its reference; any other gets the
     * form's error page back.
     */
    private ShopApi.Answer cardForm(ShopApi.Call call) throws Exception {
        JsonObject session = cardSessions.get(call.params.get("session_id"));
        String number = call.params.getOrDefault("card_number", "").replaceAll("[ -]", "");
        String error = null;
        if (session == null) {
            error = "Your payment session has expired.";
        } else if (!number.matches("[0-9]{12,19}") || !luhn(number)) {
            error = "The card number is not valid.";
        } else if (!call.params.getOrDefault("cv2", "").matches("[0-9]{3,4}") && !call.params.getOrDefault("cv2", "").isEmpty()) {
            error = "The security code is not valid.";
        }
        if (error != null) {
            return ShopApi.Answer.html(page("Card details", "<p class=\"error\">" + error + "</p>"));
        }
        JsonObject card = json("card_type", cardType(number));
        card.addProperty("masked_number", "************" + number.substring(number.length() - 4));
        card.addProperty("holder", call.params.get("card_name"));
        card.addProperty("expiration_month", Integer.parseInt(call.params.getOrDefault("expiry_month", "1")));
        card.addProperty("expiration_year", Integer.parseInt(call.params.getOrDefault("expiry_year", "2030")));
        session.add("card", card);
        boolean threeDSecure = false;
        for (JsonElement listed : checkout().getAsJsonArray("three_d_secure_cards")) {
            threeDSecure |= listed.getAsString().equals(number);
        }
        session.addProperty("three_d_secure", threeDSecure);
        return new ShopApi.Answer(302, "text/html; charset=utf-8", new byte[0])
                .header("Location", "https://api.example/v1/payment/return?dts_reference=" + call.params.get("session_id"));
    }

    /** The card issuer's 3-D Secure page: a button that posts the answer back to the return address the app gave. */
    private ShopApi.Answer threeDSecurePage(ShopApi.Call call) {
        String md = call.params.getOrDefault("MD", "");
        String back = call.params.getOrDefault("TermUrl", "https://api.example/v1/payment/3ds/echo");
        // Under 3-D Secure, the card issuer's access control server checks the cardholder and
        // returns a signed, encoded PaRes. This page checks no one: a single Confirm button posts
        // "pares-" followed by the MD as the PaRes.
        return ShopApi.Answer.html(page("Card verification", "<p>Your bank asks you to confirm this payment.</p>"
                + "<form method=\"post\" action=\"" + back + "\"><input type=\"hidden\" name=\"MD\" value=\"" + md + "\"/>"
                + "<input type=\"hidden\" name=\"PaRes\" value=\"pares-" + md + "\"/><button type=\"submit\">Confirm</button></form>"));
    }

    /** The answer of the 3-D Secure page (MD, PaRes), echoed back as the page the app reads it from. */
    private ShopApi.Answer threeDSecureEcho(ShopApi.Call call) {
        String body = "{\"MD\":\"" + call.params.getOrDefault("MD", "") + "\",\"PaRes\":\"" + call.params.getOrDefault("PaRes", "") + "\"}";
        // the page's body is the answer alone: the app reads it (its inner HTML) as JSON
        return ShopApi.Answer.html("<html><body>" + body + "</body></html>");
    }

    /** The online wallet's page: links to its success and cancel addresses. */
    private ShopApi.Answer walletPage(ShopApi.Call call) {
        String token = call.params.getOrDefault("token", "");
        return ShopApi.Answer.html(page("Online wallet", "<p>Pay for order " + call.params.getOrDefault("order", "") + ".</p>"
                + "<p><a id=\"pay\" href=\"https://www.example/wallet/success?token=" + token + "\">Pay</a></p>"
                + "<p><a id=\"cancel\" href=\"https://www.example/wallet/cancel?token=" + token + "\">Cancel</a></p>"));
    }

    // --- address look-ups ----------------------------------------------------------------------

    /** The delivery address search: every address of the data whose text holds the words typed. */
    private ShopApi.Answer addressLookup(ShopApi.Call call) throws Exception {
        String typed = normal(text(call.json().getAsJsonObject(), "address"));
        JsonArray suggestions = new JsonArray();
        for (Map.Entry<String, JsonElement> postcode : checkout().getAsJsonObject("postcodes").entrySet()) {
            for (JsonElement element : postcode.getValue().getAsJsonObject().getAsJsonArray("addresses")) {
                JsonObject address = element.getAsJsonObject();
                String line = text(address, "address1") + ", " + text(address, "city") + ", " + postcode.getKey();
                if (!typed.isEmpty() && (normal(line).contains(typed) || normal(postcode.getKey()).equals(typed.replace(" ", "")))) {
                    JsonObject fields = json("{ADDRESS1}", text(address, "address1"));
                    fields.addProperty("{CITY}", text(address, "city"));
                    fields.addProperty("{POSTCODE}", postcode.getKey());
                    JsonObject suggestion = json("address", line);
                    suggestion.add("fields", fields);
                    suggestions.add(suggestion);
                }
            }
        }
        return ShopApi.Answer.json(json("suggestions", suggestions));
    }

    /** The forms' postcode look-up: the addresses at the postcode, each with a moniker to fetch it by. */
    private ShopApi.Answer postcodeLookup(ShopApi.Call call) throws Exception {
        String query = call.params.getOrDefault("query", "");
        String house = query.contains(",") ? normal(query.substring(0, query.indexOf(','))) : "";
        JsonObject postcode = postcode(query.substring(query.indexOf(',') + 1));
        JsonArray rows = new JsonArray();
        if (postcode != null) {
            JsonArray addresses = postcode.getAsJsonArray("addresses");
            for (int i = 0; i < addresses.size(); i++) {
                JsonObject address = addresses.get(i).getAsJsonObject();
                if (normal(text(address, "address1")).contains(house)) {
                    JsonObject row = json("Label", text(address, "address1") + ", " + text(address, "city"));
                    row.addProperty("Moniker", text(postcode, "postcode") + "|" + i);
                    rows.add(row);
                }
            }
        }
        return ShopApi.Answer.json(json("Rows", rows));
    }

    private ShopApi.Answer monikerLookup(ShopApi.Call call) throws Exception {
        String[] moniker = call.params.getOrDefault("id", "").split("\\|");
        JsonObject postcode = postcode(moniker[0]);
        if (postcode == null || moniker.length < 2 || !moniker[1].matches("[0-9]+") || Integer.parseInt(moniker[1]) >= postcode.getAsJsonArray("addresses").size()) {
            return fault(404, "AddressNotFoundException", "No address for the moniker.", null);
        }
        JsonObject address = postcode.getAsJsonArray("addresses").get(Integer.parseInt(moniker[1])).getAsJsonObject();
        JsonObject fields = json("{ADDRESS1}", text(address, "address1"));
        fields.addProperty("{CITY}", text(address, "city"));
        fields.addProperty("{POSTCODE}", text(postcode, "postcode"));
        return ShopApi.Answer.json(fields);
    }

    /** A postcode's place (for collect from store): success false for one the data lacks. */
    private ShopApi.Answer postcodeLocation(ShopApi.Call call) throws Exception {
        JsonElement sent = call.json();
        JsonObject postcode = postcode(sent.isJsonObject() && text(sent.getAsJsonObject(), "postcode") != null ? text(sent.getAsJsonObject(), "postcode") : "");
        JsonObject answer = new JsonObject();
        answer.addProperty("success", postcode != null);
        if (postcode != null) {
            JsonObject location = json("latitude", postcode.get("latitude").getAsDouble());
            location.addProperty("longitude", postcode.get("longitude").getAsDouble());
            answer.add("response", json("location", location));
        }
        return ShopApi.Answer.json(answer);
    }

    /** A postcode of the data, written any way (spaces, case), with its own spelling as "postcode". */
    private JsonObject postcode(String written) throws Exception {
        for (Map.Entry<String, JsonElement> postcode : checkout().getAsJsonObject("postcodes").entrySet()) {
            if (normal(postcode.getKey()).replace(" ", "").equals(normal(written).replace(" ", ""))) {
                JsonObject found = postcode.getValue().getAsJsonObject().deepCopy();
                found.addProperty("postcode", postcode.getKey());
                return found;
            }
        }
        return null;
    }

    // --- mobile web checkout ---------------------------------------------------------------------

    /**
     * The bag's lines handed to the website: a web basket of them (each product of the catalogue,
     * in stock), the call that opens its session, the website's checkout pages the app may show,
     * and the action that opens them.
     */
    private ShopApi.Answer webBasket(ShopApi.Call call) throws Exception {
        JsonArray lines = new JsonArray();
        for (JsonElement element : call.json().getAsJsonArray()) {
            JsonObject line = element.getAsJsonObject();
            JsonObject product = api.product(text(line, "catEntryId"));
            int quantity = Integer.parseInt(text(line, "quantity"));
            if (product == null || quantity > product.get("stock").getAsInt()) {
                return fault(400, "ProductItemNotAvailableException", "'" + text(line, "catEntryId") + "' can't be bought.", json("productId", text(line, "catEntryId")));
            }
            JsonObject kept = json("product_id", text(line, "catEntryId"));
            kept.addProperty("product_name", product.get("name").getAsString());
            kept.addProperty("quantity", quantity);
            kept.addProperty("price", product.get("price").getAsDouble());
            lines.add(kept);
        }
        String id = "web-" + next++;
        webBaskets.put(id, lines);
        JsonObject session = json("url", "https://api.example/v1/checkout/web/session");
        session.addProperty("post", "basket=" + id);
        session.add("headers", new JsonObject());
        JsonArray calls = new JsonArray();
        calls.add(session);
        JsonArray exceptions = new JsonArray();
        exceptions.add("www.example/checkout");
        exceptions.add("api.example/v1/payment");
        JsonObject answer = json("calls", calls);
        answer.add("exceptions", exceptions);
        answer.addProperty("action", "NN4MMC::GOTO_MOBILE_WEB_CHECKOUT::https://www.example/checkout/login?basket=" + id);
        return ShopApi.Answer.json(answer);
    }

    /** The website's checkout: sign in or guest, delivery, payment, each a plain form on to the next page. */
    private ShopApi.Answer webCheckoutPage(ShopApi.Call call) {
        String basketId = call.params.getOrDefault("basket", "");
        JsonArray lines = webBaskets.get(basketId);
        if (lines == null) {
            return ShopApi.Answer.html(page("Checkout", "<p>Your basket is empty.</p>"));
        }
        StringBuilder summary = new StringBuilder("<ul>");
        double total = 0;
        for (JsonElement element : lines) {
            JsonObject line = element.getAsJsonObject();
            summary.append("<li>").append(line.get("quantity").getAsInt()).append(" x ").append(text(line, "product_name")).append("</li>");
            total += line.get("quantity").getAsInt() * line.get("price").getAsDouble();
        }
        summary.append("</ul><p>Total £").append(String.format(Locale.UK, "%.2f", money(total))).append("</p>");
        String step = call.part(1);
        String next = step.equals("login") ? "delivery" : step.equals("delivery") ? "payment" : "confirmation";
        String fields = step.equals("login") ? "<input type=\"email\" name=\"email\" placeholder=\"Email\"/><input type=\"password\" name=\"password\" placeholder=\"Password\"/>"
                : step.equals("delivery") ? "<input name=\"postcode\" placeholder=\"Postcode\"/>" : "<input name=\"card_number\" placeholder=\"Card number\"/>";
        return ShopApi.Answer.html(page("Checkout: " + step, summary + "<form method=\"post\" action=\"https://www.example/checkout/" + next
                + "?basket=" + basketId + "\">" + fields + "<button type=\"submit\">Continue</button></form>"));
    }

    /** The website's order confirmation: the web basket becomes an order with its number, shown on the page. */
    private ShopApi.Answer webConfirmation(ShopApi.Call call) {
        String basketId = call.params.getOrDefault("basket", "");
        JsonArray lines = webBaskets.remove(basketId);
        if (lines == null) {
            return ShopApi.Answer.html(page("Checkout", "<p>Your basket is empty.</p>"));
        }
        String number = String.format(Locale.UK, "%08d", 10000000 + orders.size() + 1);
        JsonObject order = json("order_no", number);
        order.add("product_items", lines);
        order.addProperty("status", "new");
        order.addProperty("channel_type", "web");
        orders.put(number, order);
        return ShopApi.Answer.html(page("Thank you for your order", "<p>Your order number is <span class=\"order-number\">" + number + "</span>.</p>"));
    }

    /** The app reads the confirmation page back: the order number it shows, if it is an order placed here. */
    private ShopApi.Answer webComplete(ShopApi.Call call) {
        String number = textBetween(call.body, "<span class=\"order-number\">", "</span>");
        JsonObject answer = new JsonObject();
        answer.addProperty("success", orders.containsKey(number));
        if (orders.containsKey(number)) {
            answer.add("response", json("orderNumber", number));
        }
        return ShopApi.Answer.json(answer);
    }

    // --- pricing ---------------------------------------------------------------------------------

    private double subtotal(JsonObject basket) throws Exception {
        double subtotal = 0;
        for (JsonElement element : basket.getAsJsonArray("product_items")) {
            JsonObject item = element.getAsJsonObject();
            subtotal += api.product(item.get("product_id").getAsString()).get("price").getAsDouble() * item.get("quantity").getAsInt();
        }
        return money(subtotal);
    }

    /**
     * The basket as the app reads it: each line priced from the catalogue, the coupons' promotions
     * taken off, the chosen method's delivery, the totals, and the delivery options, countries and
     * dates (c_ocapiCustomResponse, a JSON text).
     */
    private JsonObject priced(JsonObject basket) throws Exception {
        JsonObject priced = basket.deepCopy();
        priced.remove("c_selectedShippingOption");
        priced.remove("c_optionOfMethod");
        double subtotal = 0;
        for (JsonElement element : priced.getAsJsonArray("product_items")) {
            JsonObject item = element.getAsJsonObject();
            JsonObject product = api.product(item.get("product_id").getAsString());
            double unit = product.get("price").getAsDouble();
            int quantity = item.get("quantity").getAsInt();
            item.addProperty("product_name", product.get("name").getAsString());
            item.addProperty("item_text", product.get("name").getAsString());
            item.addProperty("base_price", unit);
            item.addProperty("price", money(unit * quantity));
            item.addProperty("price_after_item_discount", unit);
            item.addProperty("shipment_id", SHIPMENT_ID);
            if (product.has("size")) {
                item.addProperty("c_size", product.get("size").getAsString());
            }
            if (product.has("colour")) {
                item.addProperty("c_color", product.get("colour").getAsString());
            }
            item.add("price_adjustments", new JsonArray());
            subtotal += unit * quantity;
        }
        subtotal = money(subtotal);
        JsonArray adjustments = new JsonArray();
        double discount = 0;
        for (JsonElement element : priced.getAsJsonArray("coupon_items")) {
            JsonObject coupon = element.getAsJsonObject();
            JsonObject promotion = promotion(coupon.get("code").getAsString());
            boolean applies = promotion != null && subtotal >= (promotion.has("minimum") ? promotion.get("minimum").getAsDouble() : 0);
            coupon.addProperty("valid", applies);
            coupon.addProperty("status_code", promotion == null ? "coupon_code_unknown" : applies ? "applied" : "no_applicable_promotion");
            if (applies) {
                double off = promotion.has("percent") ? money(subtotal * promotion.get("percent").getAsDouble() / 100) : promotion.get("amount").getAsDouble();
                off = Math.min(off, subtotal - discount);
                discount += off;
                JsonObject adjustment = json("promotion_id", text(promotion, "promotion_id"));
                adjustment.addProperty("item_text", text(promotion, "text"));
                adjustment.addProperty("coupon_code", coupon.get("code").getAsString());
                adjustment.addProperty("price", -money(off));
                adjustments.add(adjustment);
            }
        }
        priced.add("order_price_adjustments", adjustments);
        JsonObject shipment = priced.getAsJsonArray("shipments").get(0).getAsJsonObject();
        String methodId = text(shipment, "c_shippingMethodId");
        shipment.remove("c_shippingMethodId");
        double shipping = 0;
        if (methodId != null) {
            JsonObject method = method(basket, methodId);
            shipment.add("shipping_method", method);
            shipping = method.get("price").getAsDouble();
        }
        priced.addProperty("product_sub_total", subtotal);
        priced.addProperty("product_total", money(subtotal - discount));
        priced.addProperty("shipping_total", shipping);
        priced.addProperty("order_total", money(subtotal - discount + shipping));
        double tax = money((subtotal - discount + shipping) / 6);
        priced.addProperty("tax_total", tax);
        priced.addProperty("taxation", "gross");
        JsonObject custom = new JsonObject();
        JsonArray options = new JsonArray();
        for (JsonElement element : checkout().getAsJsonArray("shipping_options")) {
            JsonObject option = json("shippingOption", text(element.getAsJsonObject(), "shippingOption"));
            option.addProperty("shippingOptionTitle", text(element.getAsJsonObject(), "shippingOptionTitle"));
            option.addProperty("shippingOptionEnable", priced.getAsJsonArray("product_items").size() > 0);
            options.add(option);
        }
        custom.add("applicableShippingOptions", options);
        custom.add("applicableCountryList", checkout().get("countries"));
        custom.add("deliveryCalender", calendar(basket));
        priced.addProperty("c_ocapiCustomResponse", custom.toString());
        return priced;
    }

    /** An order as the app reads it: priced as its basket was, with what is left to pay and any payment step's answer. */
    private JsonObject pricedOrder(JsonObject order) {
        JsonObject priced = order.getAsJsonObject("c_priced").deepCopy();
        priced.remove("basket_id");
        for (String field : new String[]{"order_no", "order_token", "creation_date", "status", "confirmation_status", "payment_status",
                "shipping_status", "channel_type", "customer_info", "billing_address", "payment_instruments"}) {
            if (order.has(field)) {
                priced.add(field, order.get(field).deepCopy());
            }
        }
        JsonObject response = order.has("c_paymentResponse") ? order.getAsJsonObject("c_paymentResponse").deepCopy() : new JsonObject();
        double total = priced.get("order_total").getAsDouble();
        response.addProperty("unpaid_amount", "new".equals(text(order, "status")) ? 0 : total);
        priced.addProperty("c_ocapiCustomResponse", json("paymentResponse", response).toString());
        return priced;
    }

    private static double money(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    // --- helpers ---------------------------------------------------------------------------------

    private JsonObject checkout() throws Exception {
        return api.data("checkout.json").getAsJsonObject();
    }

    /** An error as the shop's API answers it: {"fault":{"type","message","arguments"}}. */
    private static ShopApi.Answer fault(int status, String type, String message, JsonObject arguments) {
        JsonObject fault = json("type", type);
        fault.addProperty("message", message);
        if (arguments != null) {
            fault.add("arguments", arguments);
        }
        JsonObject answer = json("_v", "18.1");
        answer.add("fault", fault);
        return ShopApi.Answer.json(status, answer);
    }

    /** An error answer thrown out of a change. */
    private static final class Fault extends RuntimeException {
        final ShopApi.Answer answer;

        Fault(ShopApi.Answer answer) {
            super(null, null, false, false);
            this.answer = answer;
        }
    }

    private static JsonObject json(String name, Object value) {
        JsonObject json = new JsonObject();
        if (value instanceof JsonElement) {
            json.add(name, (JsonElement) value);
        } else if (value instanceof Number) {
            json.addProperty(name, (Number) value);
        } else if (value instanceof Boolean) {
            json.addProperty(name, (Boolean) value);
        } else {
            json.addProperty(name, value == null ? null : value.toString());
        }
        return json;
    }

    private static String text(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    private static JsonArray array(JsonObject json, String name) {
        return json.has(name) && json.get(name).isJsonArray() ? json.getAsJsonArray(name) : new JsonArray();
    }

    private static String normal(String text) {
        return text == null ? "" : text.trim().toLowerCase(Locale.UK).replaceAll("\\s+", " ");
    }

    private static String textBetween(String text, String start, String end) {
        int from = text.indexOf(start);
        int to = from < 0 ? -1 : text.indexOf(end, from + start.length());
        return to < 0 ? "" : text.substring(from + start.length(), to);
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"/><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        return sum % 10 == 0;
    }

    private static String cardType(String number) {
        // Only the leading digits decide the type here: 4 gives Visa, 34 or 37 gives Amex, and
        // every other number gives Master Card. The card schemes' own ranges differ from this:
        // Mastercard numbers start 51 to 55 or 2221 to 2720, and other prefixes belong to other
        // schemes.
        return number.startsWith("4") ? "Visa" : number.startsWith("34") || number.startsWith("37") ? "Amex" : "Master Card";
    }
}
