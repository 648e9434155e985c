/*
 * Part of the shop's stand-in (see ShopApi): customers (registration, sign-in, details, password), addresses, saved cards, order history, the account web pages, account forms, the club, the wishlist, offers and feedback.
 *
 * Customers start as the ones of data/account-customers.json (the sample customer signs in with the
 * password given there) and are added by registration; each is kept in api.customers in the shape
 * the app's Customer model reads, and its password only as a salted hash. A sign-in
 * (POST /v1/customers/auth with Basic credentials) answers the customer and an Authorization
 * token, which the customer's own calls (/v1/customers/{id}...) must then carry. Order history is
 * the customer's orders of api.orders (placed through CheckoutApi) and of the data, whose lines and
 * totals are worked out from data/catalogue.json; saved cards are the cards of those orders.
 * The account web pages (/v1/account/...) are small HTML pages of a website session kept in a
 * cookie, and /v1/parse/... reads them back into the JSON the app's scrape requests map. The app's
 * wishlist is kept per device (/v1/wishlist) and merged into the customer's website wishlist when
 * that customer's session reads it. The forms are those of data/account-forms.json; offer
 * registrations and feedback are recorded.
 */
package com.oblaria.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads the sample customers once, then registers every route on ShopApi; each handler reads and
 * changes the shared maps below and api.customers, so changes by one call are seen by the next.
 * Customer routes under /v1/customers/{id} pass through own(), which checks the token that signIn
 * or register issued. The website pages and their /v1/parse readers are paired: each page writes
 * markup in the exact form that one of the patterns below reads back. The app's wishlist reaches
 * the customer's website wishlist through merge(), either when it is posted with a signed-in
 * session cookie or when that session opens the wishlist page.
 */
final class AccountApi {

    /**
     * Group 1 captures the customer id, which the routes below read as call.part(1).
     */
    private static final String CUSTOMER = "/v1/customers/([^/]+)";
    private static final String SESSION_COOKIE = "account_session";
    private static final String DEVICE_COOKIE = "wishlist_device";
    /**
     * Reads the hidden code field that signInPage writes into its form.
     */
    private static final Pattern CODE_FIELD = Pattern.compile("name=\"code\" value=\"([^\"]+)\"");
    /**
     * Matches the div that signInToWebsite writes only after a successful sign-in, so finding it
     * means the page is of a signed-in session.
     */
    private static final Pattern SIGNED_IN = Pattern.compile("<div class=\"account\" data-customer=\"([^\"]+)\">");
    /**
     * Matches the markup error() produces, so parseError can pass a page's own message on to the
     * app.
     */
    private static final Pattern ERROR = Pattern.compile("<p class=\"error\">([^<]*)</p>");
    /**
     * Groups 1 to 4 are the master id, product id, first image and title, in the order
     * websiteWishlist writes them.
     */
    private static final Pattern WISHLIST_ITEM = Pattern.compile(
            "<li data-master=\"([^\"]*)\" data-product=\"([^\"]*)\" data-image=\"([^\"]*)\">([^<]*)</li>");

    private final ShopApi api;
    /**
     * Source of the 16-byte password salts made in setPassword.
     */
    private final SecureRandom random = new SecureRandom();
    /** Customer id to {salt, salted SHA-256 of the password}. */
    private final Map<String, String[]> passwords = new HashMap<>();
    /** Customer id to the customer's addresses. */
    private final Map<String, JsonArray> addresses = new HashMap<>();
    /** Customer id to the customer's website wishlist (saved products). */
    private final Map<String, JsonArray> wishlists = new HashMap<>();
    /** Device id to the wishlist the app last sent from it. */
    private final Map<String, JsonArray> deviceWishlists = new HashMap<>();
    /** Website session id to {the sign-in page's code, the signed-in customer id or null}. */
    private final Map<String, String[]> sessions = new HashMap<>();
    /** Emails a password reset was asked for, offer registrations by device, feedback sent. */
    final List<String> passwordResets = new ArrayList<>();
    /**
     * Keyed by device id, so a later registration from the same device replaces the earlier one
     * while keeping its place in insertion order.
     */
    final Map<String, JsonObject> offerRegistrations = new LinkedHashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();
    /**
     * Formatted to eight digits, so the first registration gets customer number "00002001"; the
     * counter lives only as long as this object.
     */
    private int nextCustomerNo = 2001;

    AccountApi(ShopApi api) {
        this.api = api;
        try {
            // A deep copy is taken so the removals below do not change the loaded data, which
            // orders() reads again for its "orders" array.
            for (JsonElement element : api.data("account-customers.json").getAsJsonObject().getAsJsonArray("customers")) {
                JsonObject customer = element.getAsJsonObject().deepCopy();
                String id = customer.get("customer_id").getAsString();
                // The plain password is taken out of the customer, so no customer view ever
                // carries it; only its salted hash is kept.
                setPassword(id, customer.remove("password").getAsString());
                // Addresses are moved out into their own map, and a customer without any gets an
                // empty list, so addresses.get(id) is never null for a known customer.
                addresses.put(id, customer.has("addresses") ? customer.remove("addresses").getAsJsonArray() : new JsonArray());
                JsonArray wishlist = new JsonArray();
                if (customer.has("wishlist")) {
                    for (JsonElement productId : customer.remove("wishlist").getAsJsonArray()) {
                        // Each product id of the data becomes a full saved product from the
                        // catalogue, in the same shape the website wishlist page writes and
                        // merge() compares.
                        wishlist.add(savedProduct(productId.getAsString()));
                    }
                }
                wishlists.put(id, wishlist);
                // A sample customer's login is its email, the same default register gives.
                customer.addProperty("login", customer.get("email").getAsString());
                customer.addProperty("auth_type", "registered");
                customer.addProperty("enabled", true);
                api.customers.put(id, customer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        // ChApiAccountLogin: the guest-token request of the same URL is CheckoutApi's
        api.on("POST", "/v1/customers/auth", call -> {
            JsonElement type = call.json().getAsJsonObject().get("type");
            // Only a body whose type is "credentials" is a sign-in; for any other type the handler
            // answers null, which leaves the call to the guest-token handler of the same URL.
            return type != null && "credentials".equals(type.getAsString()) ? signIn(call) : null;
        });
        api.on("POST", "/v1/customers", this::register);
        api.on("POST", "/v1/customers/password/reset", this::resetPassword);
        api.on("GET", CUSTOMER, call -> own(call, this::customer));
        api.on("PATCH", CUSTOMER, call -> own(call, this::updateCustomer));
        api.on("PUT", CUSTOMER + "/password", call -> own(call, this::changePassword));
        // list() wraps the stored array itself, so the answer shows the addresses as they stand at
        // the time of the call.
        api.on("GET", CUSTOMER + "/addresses", call -> own(call, (customerCall, id) -> list(addresses.get(id))));
        api.on("POST", CUSTOMER + "/addresses", call -> own(call, this::addAddress));
        api.on("GET", CUSTOMER + "/payment_instruments", call -> own(call, (customerCall, id) -> list(savedCards(id))));
        api.on("GET", CUSTOMER + "/orders", call -> own(call, (customerCall, id) -> list(orders(id))));

        api.on("GET", "/v1/account/prelogin", this::signInPage);
        api.on("POST", "/v1/account/login", this::signInToWebsite);
        api.on("GET", "/v1/account/logout", this::signOutOfWebsite);
        api.on("GET", "/v1/account/wishlist", this::websiteWishlist);
        api.on("POST", "/v1/account/password/forgotten", this::forgottenPassword);
        api.on("POST", "/v1/parse/account/prelogin", this::parseSignInPage);
        api.on("POST", "/v1/parse/account/login", this::parseSignedInPage);
        api.on("POST", "/v1/parse/wishlist", this::parseWishlist);
        api.on("POST", "/v1/wishlist", this::deviceWishlist);

        // The alternation is group 1, so call.part(1) names the form, and only these four names
        // reach the forms file.
        api.on("GET", "/v1/forms/(register|change-name|change-password|club-register)",
                call -> ShopApi.Answer.json(api.data("account-forms.json").getAsJsonObject().get(call.part(1))));
        api.on("POST", "/v1/promotions/register", this::registerForOffers);
        api.on("POST", "/v1/feedback", this::sendFeedback);
    }

    /**
     * The shape of a handler that runs once own() has checked the caller; it receives the id taken
     * from the path.
     */
    private interface CustomerRoute {
        ShopApi.Answer answer(ShopApi.Call call, String customerId) throws Exception;
    }

    /** Answers a call about the customer of the path only for that customer's own token. */
    private ShopApi.Answer own(ShopApi.Call call, CustomerRoute route) throws Exception {
        // The path's id; call.part(1) is the group of CUSTOMER.
        String id = call.part(1);
        String signedIn = api.customerOf(call);
        // The checks run in this order: a missing token gives 401 and another customer's token
        // gives 403, even when the path's id does not exist; 404 comes only after the token
        // matches the path.
        if (signedIn == null) {
            return fault(401, "InvalidAccessTokenException", "The access token is missing or not valid.");
        }
        if (!signedIn.equals(id)) {
            return fault(403, "CustomerAccessDeniedException", "The access token is not that customer's.");
        }
        if (!api.customers.containsKey(id)) {
            return fault(404, "CustomerNotFoundException", "No customer with the id " + id + ".");
        }
        return route.answer(call, id);
    }

    private ShopApi.Answer signIn(ShopApi.Call call) {
        String authorization = call.header("Authorization");
        String[] credentials = null;
        if (authorization != null && authorization.startsWith("Basic ")) {
            try {
                credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
            } catch (IllegalArgumentException notBase64) {
                // Text that is not valid Base64 ends as a failed sign-in rather than an exception.
                credentials = null;
            }
        }
        JsonObject customer = credentials == null || credentials.length < 2 ? null : customerByEmail(credentials[0]);
        // When credentials is null, customer is null as well, so credentials[1] is never read.
        if (customer == null || !passwordMatches(customer.get("customer_id").getAsString(), credentials[1])) {
            return fault(401, "AuthenticationFailedException", "The email address or password is not correct.");
        }
        // The old last_login_time moves to previous_login_time before it is overwritten, so the
        // app can show the sign-in before this one.
        if (customer.has("last_login_time")) {
            customer.add("previous_login_time", customer.get("last_login_time"));
        }
        customer.addProperty("last_login_time", now());
        String id = customer.get("customer_id").getAsString();
        // The Authorization header carries the token that own() later checks on this customer's
        // calls.
        return ShopApi.Answer.json(view(customer)).header("Authorization", api.issueToken(id));
    }

    /**
     * ChApiRegisterUser: a new customer from {"customer":{...},"password":...}, or a child's profile
     * of the club (c_childFlag) under its parent's customer number.
     */
    private ShopApi.Answer register(ShopApi.Call call) {
        JsonObject body = call.json().getAsJsonObject();
        JsonObject details = body.has("customer") ? body.getAsJsonObject("customer") : new JsonObject();
        String password = body.has("password") ? body.get("password").getAsString() : "";
        // A child's profile skips the duplicate-email check below, so it can share its parent's
        // address.
        boolean child = details.has("c_childFlag") && details.get("c_childFlag").getAsBoolean();
        String email = details.has("email") ? details.get("email").getAsString().trim() : "";
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fault(400, "InvalidEmailException", "Please enter a valid email address.");
        }
        // The same minimum of eight characters is checked again by changePassword.
        if (password.length() < 8) {
            return fault(400, "InvalidPasswordException", "The password must have at least 8 characters.");
        }
        if (!child && customerByEmail(email) != null) {
            return fault(400, "LoginAlreadyInUseException", "An account with the email address " + email + " already exists.");
        }
        JsonObject customer = new JsonObject();
        for (Map.Entry<String, JsonElement> field : details.entrySet()) {
            // c_marketingOptIn is not copied as it stands; below it is stored as
            // c_MCEmailOptInFlag.
            if (!field.getKey().equals("c_marketingOptIn")) {
                customer.add(field.getKey(), field.getValue());
            }
        }
        // The id is "customer-" followed by the first eight hex digits of a random UUID.
        String id = "customer-" + UUID.randomUUID().toString().substring(0, 8);
        customer.addProperty("customer_id", id);
        // Post-increment: this customer gets the current number and the next one gets one more.
        customer.addProperty("customer_no", String.format("%08d", nextCustomerNo++));
        // The trimmed email replaces the one copied from details, so stored emails carry no
        // surrounding spaces.
        customer.addProperty("email", email);
        if (!customer.has("login")) {
            customer.addProperty("login", email);
        }
        customer.addProperty("auth_type", "registered");
        customer.addProperty("enabled", true);
        customer.addProperty("creation_date", now());
        if (details.has("c_marketingOptIn")) {
            customer.addProperty("c_MCEmailOptInFlag", details.get("c_marketingOptIn").getAsString());
        }
        // The password, address list and wishlist are set up straight after, so own() and the
        // account routes find every map filled for this id.
        api.customers.put(id, customer);
        setPassword(id, password);
        addresses.put(id, new JsonArray());
        wishlists.put(id, new JsonArray());
        ShopApi.Answer answer = ShopApi.Answer.json(view(customer));
        // a new customer is signed in; a child's profile is not
        return child ? answer : answer.header("Authorization", api.issueToken(id));
    }

    /** ChApiForgotPassword: a reset is recorded for a customer's email, an unknown one refused. */
    private ShopApi.Answer resetPassword(ShopApi.Call call) {
        JsonElement email = call.json().getAsJsonObject().get("identification");
        if (email == null || customerByEmail(email.getAsString()) == null) {
            return fault(404, "CustomerNotFoundException", "No customer has this email address.");
        }
        passwordResets.add(email.getAsString());
        // Success is a 204 with an empty body; only the email is recorded, and nothing is sent.
        return new ShopApi.Answer(204, "application/json", new byte[0]);
    }

    private ShopApi.Answer customer(ShopApi.Call call, String id) {
        return ShopApi.Answer.json(view(api.customers.get(id)));
    }

    /**
     * ApiUpdateCustomer: the fields sent replace the customer's ("salutation" is its title); a
     * club sign-up's c_childProfileData updates its children's profiles.
     */
    private ShopApi.Answer updateCustomer(ShopApi.Call call, String id) {
        // own() has already checked the id, so the customer is present here.
        JsonObject customer = api.customers.get(id);
        for (Map.Entry<String, JsonElement> field : call.json().getAsJsonObject().entrySet()) {
            switch (field.getKey()) {
                // Fields that identify the customer are left as they are, even when the body sends
                // them.
                case "customer_id":
                case "customer_no":
                case "login":
                case "auth_type":
                    break;
                case "salutation":
                    customer.add("title", field.getValue());
                    break;
                case "c_childProfileData":
                    // A c_childProfileData that is not an array is ignored. For each profile, only
                    // gender, c_relation and birthday are copied onto the child whose customer
                    // number matches CustomerNo; unknown numbers are skipped.
                    for (JsonElement profile : field.getValue().isJsonArray() ? field.getValue().getAsJsonArray() : new JsonArray()) {
                        JsonObject child = childProfile(string(profile.getAsJsonObject(), "CustomerNo"));
                        if (child != null) {
                            for (String name : new String[]{"gender", "c_relation", "birthday"}) {
                                if (profile.getAsJsonObject().has(name)) {
                                    child.add(name, profile.getAsJsonObject().get(name));
                                }
                            }
                        }
                    }
                    break;
                default:
                    // Every other field replaces the stored one or is added to it.
                    customer.add(field.getKey(), field.getValue());
            }
        }
        return ShopApi.Answer.json(view(customer));
    }

    /** ApiChangePassword: the current password must match; HookStatusException is the app's word for it. */
    private ShopApi.Answer changePassword(ShopApi.Call call, String id) {
        JsonObject body = call.json().getAsJsonObject();
        // A missing current_password gives a string of null, which fails the match, so the call
        // answers HookStatusException.
        if (!passwordMatches(id, string(body, "current_password"))) {
            return fault(400, "HookStatusException", "Invalid current password.");
        }
        String password = string(body, "password");
        if (password == null || password.length() < 8) {
            return fault(400, "InvalidPasswordException", "The password must have at least 8 characters.");
        }
        setPassword(id, password);
        return new ShopApi.Answer(204, "application/json", new byte[0]);
    }

    /** ChApiAddAddress: the address sent, kept under its address_id (one sent again replaces it). */
    private ShopApi.Answer addAddress(ShopApi.Call call, String id) {
        JsonObject address = call.json().getAsJsonObject();
        JsonArray kept = addresses.get(id);
        // The loop runs backwards so that removing an entry does not shift the ones still to be
        // checked. An address sent with the id of a kept one replaces it, at the end of the list.
        for (int i = kept.size() - 1; i >= 0; i--) {
            if (Objects.equals(string(kept.get(i).getAsJsonObject(), "address_id"), string(address, "address_id"))) {
                kept.remove(i);
            }
        }
        if (!address.has("address_id")) {
            // The new id is taken from the list's size after removals; with two kept addresses it
            // is "address-3".
            address.addProperty("address_id", "address-" + (kept.size() + 1));
        }
        kept.add(address);
        return ShopApi.Answer.json(address);
    }

    private static ShopApi.Answer list(JsonArray data) {
        JsonObject list = new JsonObject();
        // count and total are both the full size, because no paging is done.
        list.addProperty("count", data.size());
        list.addProperty("total", data.size());
        list.add("data", data);
        return ShopApi.Answer.json(list);
    }

    /** ChApiGetSavedCards: each card the customer paid an order with, once, the latest preferred. */
    private JsonArray savedCards(String id) throws IOException {
        JsonArray cards = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonElement order : orders(id)) {
            if (!order.getAsJsonObject().has("payment_instruments")) {
                continue;
            }
            for (JsonElement instrument : order.getAsJsonObject().getAsJsonArray("payment_instruments")) {
                JsonObject card = instrument.getAsJsonObject().getAsJsonObject("payment_card");
                // A card is identified by its type and masked number together, so the same card
                // used on several orders is listed once.
                String key = card == null ? null : string(card, "card_type") + " " + string(card, "masked_number");
                if (key != null && !seen.contains(key)) {
                    seen.add(key);
                    JsonObject saved = new JsonObject();
                    // Ids follow the order of first sight: the first new card is "card-1", the
                    // next "card-2".
                    saved.addProperty("payment_instrument_id", "card-" + seen.size());
                    saved.add("payment_card", card);
                    // orders() lists the newest order first, so the preferred card is the one of
                    // the customer's latest order that has a card.
                    saved.addProperty("c_preferred", cards.size() == 0);
                    cards.add(saved);
                }
            }
        }
        return cards;
    }

    /** ChApiGetOrders: the customer's orders, placed here and of the data, the newest first. */
    private JsonArray orders(String id) throws IOException {
        List<JsonObject> orders = new ArrayList<>();
        // Orders placed through checkout belong to the customer named in their customer_info.
        for (JsonObject order : api.orders) {
            JsonObject customerInfo = order.getAsJsonObject("customer_info");
            if (customerInfo != null && id.equals(string(customerInfo, "customer_id"))) {
                orders.add(order);
            }
        }
        for (JsonElement order : api.data("account-customers.json").getAsJsonObject().getAsJsonArray("orders")) {
            if (id.equals(string(order.getAsJsonObject(), "customer_id"))) {
                orders.add(dataOrder(order.getAsJsonObject()));
            }
        }
        // Dates are in the fixed-width format of now(), so comparing them as text sorts them by
        // time; second before first puts the newest first. A missing date compares as the text
        // "null".
        orders.sort((first, second) -> String.valueOf(string(second, "creation_date")).compareTo(String.valueOf(string(first, "creation_date"))));
        JsonArray list = new JsonArray();
        orders.forEach(list::add);
        return list;
    }

    /** An order of the data, in the shape ChApiSubmitBasket answers: its lines priced from the catalogue. */
    private JsonObject dataOrder(JsonObject entry) throws IOException {
        String orderNo = string(entry, "order_no");
        JsonObject customer = api.customers.get(string(entry, "customer_id"));
        JsonArray items = new JsonArray();
        double subtotal = 0;
        for (JsonElement line : entry.getAsJsonArray("lines")) {
            JsonObject product = api.product(string(line.getAsJsonObject(), "product_id"));
            // A line whose product is no longer in the catalogue is left out, and so is its price
            // from the totals.
            if (product == null) {
                continue;
            }
            int quantity = line.getAsJsonObject().get("quantity").getAsInt();
            double basePrice = product.get("price").getAsDouble();
            // The line price is the unit price times the quantity, rounded to pennies: 9.99 × 3 =
            // 29.97.
            double price = money(basePrice * quantity);
            JsonObject item = new JsonObject();
            item.addProperty("item_id", orderNo + "-" + (items.size() + 1));
            item.addProperty("product_id", string(product, "id"));
            item.addProperty("product_name", string(product, "name"));
            item.addProperty("quantity", quantity);
            item.addProperty("base_price", basePrice);
            item.addProperty("price", price);
            item.addProperty("price_after_item_discount", price);
            item.addProperty("price_after_order_discount", price);
            // Prices include 20% tax, so the tax is price × 0.2 / 1.2, that is price / 6: a price
            // of 30.00 holds 5.00 of tax.
            item.addProperty("tax", money(price / 6));
            item.addProperty("tax_rate", 0.2);
            item.addProperty("shipment_id", "me");
            if (product.has("size")) {
                item.add("c_size", product.get("size"));
            }
            if (product.has("colour")) {
                item.add("c_color", product.get("colour"));
            }
            items.add(item);
            // The subtotal is rounded after each line, so small floating-point errors do not build
            // up.
            subtotal = money(subtotal + price);
        }
        JsonObject method = entry.getAsJsonObject("shipping_method");
        double shipping = method.get("price").getAsDouble();
        double total = money(subtotal + shipping);
        JsonObject address = null;
        // The address used is the last kept address whose id equals the entry's "address"; when
        // none matches, shipping and billing addresses are null.
        for (JsonElement kept : addresses.getOrDefault(string(entry, "customer_id"), new JsonArray())) {
            address = string(kept.getAsJsonObject(), "address_id").equals(string(entry, "address")) ? kept.getAsJsonObject() : address;
        }
        JsonObject shipment = new JsonObject();
        shipment.addProperty("shipment_id", "me");
        shipment.add("shipping_address", address);
        shipment.add("shipping_method", method);
        shipment.addProperty("shipping_status", "shipped");
        // Data orders are always shown as shipped, with delivery three days after their creation
        // date.
        shipment.addProperty("c_deliveryDate", deliveryDate(string(entry, "creation_date")));
        JsonObject instrument = new JsonObject();
        instrument.addProperty("payment_instrument_id", "payment-" + orderNo);
        instrument.addProperty("payment_method_id", "CREDIT_CARD");
        instrument.addProperty("amount", total);
        // The entry's card is used as it stands, so savedCards() sees the same card_type and
        // masked_number as in the data.
        instrument.add("payment_card", entry.get("card"));
        JsonObject customerInfo = new JsonObject();
        customerInfo.addProperty("customer_id", string(entry, "customer_id"));
        customerInfo.addProperty("email", customer == null ? null : string(customer, "email"));

        JsonObject order = new JsonObject();
        order.addProperty("order_no", orderNo);
        order.addProperty("creation_date", string(entry, "creation_date"));
        order.addProperty("status", string(entry, "status"));
        order.addProperty("confirmation_status", "confirmed");
        order.addProperty("payment_status", "paid");
        order.addProperty("shipping_status", "shipped");
        order.addProperty("currency", "GBP");
        order.add("customer_info", customerInfo);
        order.add("product_items", items);
        order.addProperty("product_sub_total", subtotal);
        order.addProperty("product_total", subtotal);
        order.addProperty("shipping_total", shipping);
        order.addProperty("order_total", total);
        // The tax comes from the total including shipping, by the same one-sixth rule as the
        // lines.
        order.addProperty("tax_total", money(total / 6));
        order.add("shipments", single(shipment));
        order.add("payment_instruments", single(instrument));
        order.add("billing_address", address);
        return order;
    }

    /** GET AccountPreLogin: the website's sign-in page, with the code its form posts, for a new session. */
    private ShopApi.Answer signInPage(ShopApi.Call call) {
        // Each request for the sign-in page starts a new session, with a fresh eight-character
        // code that the form must send back.
        String session = UUID.randomUUID().toString();
        String code = UUID.randomUUID().toString().substring(0, 8);
        sessions.put(session, new String[]{code, null});
        // The code goes both into the form's action URL and into a hidden field: signInToWebsite
        // reads it from the call's parameters, and parseSignInPage reads it from the hidden field.
        return ShopApi.Answer.html(page("Sign in", "<form method=\"post\" action=\"https://" + call.host + "/v1/account/login?code=" + code + "\">"
                + "<input type=\"hidden\" name=\"code\" value=\"" + code + "\"/>"
                + "<label>Email <input name=\"username\"/></label><label>Password <input type=\"password\" name=\"password\"/></label>"
                + "<button type=\"submit\">Sign in</button></form>"))
                .header("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
    }

    /** POST AccountLogin (AccountLoginPost's form): the session of the code is signed in, or an error page. */
    private ShopApi.Answer signInToWebsite(ShopApi.Call call) {
        String[] session = sessions.get(cookie(call, SESSION_COOKIE));
        // A missing cookie, an unknown session, or a code that does not match this session's page
        // all give the expired-session page, so a form can only sign in the session whose sign-in
        // page it came from.
        if (session == null || !session[0].equals(call.params.get("code"))) {
            return ShopApi.Answer.html(page("Sign in", error("Your session has expired. Please try again.")));
        }
        JsonObject customer = customerByEmail(String.valueOf(call.params.get("username")));
        if (customer == null || !passwordMatches(string(customer, "customer_id"), call.params.get("password"))) {
            return ShopApi.Answer.html(page("Sign in", error("Your email or password is not correct.")));
        }
        // Storing the customer id marks the session as signed in; websiteWishlist and
        // deviceWishlist check this slot.
        session[1] = string(customer, "customer_id");
        // The data-customer div is what SIGNED_IN looks for, and the name is escaped so that it
        // cannot break the page.
        return ShopApi.Answer.html(page("My account", "<div class=\"account\" data-customer=\"" + session[1] + "\">"
                + "Signed in as " + html(string(customer, "first_name") + " " + string(customer, "last_name")) + "</div>"));
    }

    /** GET AccountLogout: the website session is signed out. */
    private ShopApi.Answer signOutOfWebsite(ShopApi.Call call) {
        String[] session = sessions.get(cookie(call, SESSION_COOKIE));
        if (session != null) {
            // The session itself is kept with its code and only loses its customer, so the same
            // cookie can sign in again with the earlier code.
            session[1] = null;
        }
        return ShopApi.Answer.html(page("Signed out", "<p>You have signed out.</p>"));
    }

    /**
     * GET WishlistGet: the signed-in customer's website wishlist, with the products the app sent
     * from this device (its wishlist_device cookie) merged in and kept.
     */
    private ShopApi.Answer websiteWishlist(ShopApi.Call call) {
        String[] session = sessions.get(cookie(call, SESSION_COOKIE));
        if (session == null || session[1] == null) {
            return ShopApi.Answer.html(page("Wishlist", error("Please sign in to see your wishlist.")));
        }
        // The device wishlist is merged into the stored customer wishlist itself, so its products
        // stay there after this call.
        JsonArray wishlist = wishlists.computeIfAbsent(session[1], id -> new JsonArray());
        merge(wishlist, deviceWishlists.get(cookie(call, DEVICE_COOKIE)));
        StringBuilder items = new StringBuilder("<ul class=\"wishlist\">");
        for (JsonElement element : wishlist) {
            JsonObject product = element.getAsJsonObject();
            // A product without an images array gets an empty image attribute; only the first
            // image is written.
            JsonArray images = product.has("images") && product.get("images").isJsonArray() ? product.getAsJsonArray("images") : new JsonArray();
            // Attribute values are escaped with html() so that quotes and angle brackets cannot
            // break WISHLIST_ITEM; parseWishlist undoes this with unescape().
            items.append("<li data-master=\"").append(html(string(product, "masterID")))
                    .append("\" data-product=\"").append(html(string(product, "prodID")))
                    .append("\" data-image=\"").append(images.size() == 0 ? "" : html(images.get(0).getAsString()))
                    .append("\">").append(html(string(product, "title"))).append("</li>");
        }
        return ShopApi.Answer.html(page("Wishlist", items.append("</ul>").toString()));
    }

    /** POST ForgottenPassword (the website's): answered in ForgotPasswordResponse's shape. */
    private ShopApi.Answer forgottenPassword(ShopApi.Call call) {
        String email = String.valueOf(call.params.get("email"));
        JsonObject answer = new JsonObject();
        // "success" tells the app whether a reset was recorded; a known email gets a "response"
        // text, an unknown one an "error" text.
        answer.addProperty("success", customerByEmail(email) != null);
        if (customerByEmail(email) != null) {
            passwordResets.add(email);
            answer.addProperty("response", "We have sent a password reset email to " + email + ".");
        } else {
            answer.addProperty("error", "We could not find an account for " + email + ".");
        }
        return ShopApi.Answer.json(answer);
    }

    /** AccountParsePreLogin: the sign-in page's code (PreLoginCompleteResponse), and the page to show (MyAccountResponse). */
    private ShopApi.Answer parseSignInPage(ShopApi.Call call) {
        Matcher code = CODE_FIELD.matcher(call.body);
        JsonObject response = new JsonObject();
        if (code.find()) {
            response.addProperty("code", code.group(1));
            // The page is answered back as it was sent, for the app to show.
            response.addProperty("html", call.body);
            return parsed(response);
        }
        return parseError(call.body, "The sign-in page could not be read.");
    }

    /** AccountParseLogin: whether the page is of a signed-in session (WishlistLoginResponse, MyAccountResponse). */
    private ShopApi.Answer parseSignedInPage(ShopApi.Call call) {
        if (SIGNED_IN.matcher(call.body).find()) {
            JsonObject response = new JsonObject();
            response.addProperty("html", call.body);
            return parsed(response);
        }
        // Without the signed-in marker, the page's own error is answered, as written by
        // signInToWebsite, such as an expired session; the text given here applies only when the
        // page has none.
        return parseError(call.body, "Your email or password is not correct.");
    }

    /** ParseWishList: the wishlist page's products as saved products (WishlistResponse). */
    private ShopApi.Answer parseWishlist(ShopApi.Call call) {
        // The list's opening tag tells a wishlist page from the sign-in error page; a list with no
        // items gives an empty products array, not an error.
        if (!call.body.contains("<ul class=\"wishlist\">")) {
            return parseError(call.body, "The wishlist could not be read.");
        }
        JsonArray products = new JsonArray();
        Matcher item = WISHLIST_ITEM.matcher(call.body);
        while (item.find()) {
            JsonObject product = new JsonObject();
            product.addProperty("masterID", unescape(item.group(1)));
            product.addProperty("prodID", unescape(item.group(2)));
            product.addProperty("title", unescape(item.group(4)));
            JsonArray images = new JsonArray();
            // An empty image attribute gives an empty images array, matching a product that had
            // none.
            if (!item.group(3).isEmpty()) {
                images.add(unescape(item.group(3)));
            }
            product.add("images", images);
            products.add(product);
        }
        JsonObject response = new JsonObject();
        response.add("products", products);
        return parsed(response);
    }

    /**
     * POST UpdateWishList: the app's whole wishlist, kept for its device (and merged into the
     * customer's at once when the website session is signed in); the device is remembered in a
     * cookie for the website's wishlist page.
     */
    private ShopApi.Answer deviceWishlist(ShopApi.Call call) {
        // A call without a device parameter is kept under the empty device id.
        String device = call.params.getOrDefault("device", "");
        JsonElement items = call.json().getAsJsonObject().get("items");
        // The array sent replaces the device's earlier one as a whole; a missing or non-array
        // "items" clears it.
        deviceWishlists.put(device, items != null && items.isJsonArray() ? items.getAsJsonArray() : new JsonArray());
        String[] session = sessions.get(cookie(call, SESSION_COOKIE));
        if (session != null && session[1] != null) {
            // With a signed-in website session, the products are merged at once; otherwise they
            // wait until websiteWishlist runs with this device's cookie.
            merge(wishlists.computeIfAbsent(session[1], id -> new JsonArray()), deviceWishlists.get(device));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", deviceWishlists.get(device).size());
        // The cookie ties this device to later website calls, where websiteWishlist reads it.
        return ShopApi.Answer.json(answer).header("Set-Cookie", DEVICE_COOKIE + "=" + device + "; Path=/");
    }

    /** PcRegisterForPromotion: the device's push token registered for offers (PromoResponse). */
    private ShopApi.Answer registerForOffers(ShopApi.Call call) {
        JsonObject registration = call.json().getAsJsonObject();
        String device = string(registration, "device_id");
        if (device == null || device.isEmpty()) {
            return fault(400, "MissingDeviceException", "A device id is needed.");
        }
        // The stored registration is the body sent, stamped with the time it was received.
        registration.addProperty("registered", now());
        offerRegistrations.put(device, registration);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("device_id", device);
        return ShopApi.Answer.json(answer);
    }

    /** ProcessFeedbackFormAndroid: the feedback form recorded; the app reads "success" as sent. */
    private ShopApi.Answer sendFeedback(ShopApi.Call call) {
        JsonObject sent = new JsonObject();
        // Fields are checked in this order, and the first one that is missing or blank gives a
        // plain-text 400 naming it, such as "missing email"; nothing is recorded in that case.
        for (String field : new String[]{"name", "email", "comments"}) {
            String value = call.params.get(field);
            if (value == null || value.trim().isEmpty()) {
                return new ShopApi.Answer(400, "text/plain; charset=utf-8", ("missing " + field).getBytes(StandardCharsets.UTF_8));
            }
            sent.addProperty(field, value);
        }
        sent.addProperty("received", now());
        feedback.add(sent);
        // The body is the plain word "success", which is what the app checks for.
        return new ShopApi.Answer(200, "text/plain; charset=utf-8", "success".getBytes(StandardCharsets.UTF_8));
    }

    /** A product of the catalogue as the wishlist keeps it (SavedProduct). */
    private JsonObject savedProduct(String productId) throws IOException {
        JsonObject product = api.product(productId);
        JsonObject saved = new JsonObject();
        // A product without a master_id uses its own id as its master, so merge() still has two
        // ids to compare.
        saved.addProperty("masterID", product.has("master_id") ? string(product, "master_id") : productId);
        saved.addProperty("prodID", productId);
        saved.addProperty("title", string(product, "name"));
        saved.add("images", product.has("images") ? product.get("images") : new JsonArray());
        return saved;
    }

    /** Adds to wishlist each product of more that it does not have (by master and product id). */
    private static void merge(JsonArray wishlist, JsonArray more) {
        // A device that never sent a wishlist has none, and then nothing is added.
        if (more == null) {
            return;
        }
        for (JsonElement product : more) {
            boolean kept = false;
            for (JsonElement have : wishlist) {
                // A product counts as already kept only when both its master id and its product id
                // match a kept one; a product with the same master but another product id, such as
                // another size, is added.
                kept |= String.valueOf(string(have.getAsJsonObject(), "masterID")).equals(string(product.getAsJsonObject(), "masterID"))
                        && String.valueOf(string(have.getAsJsonObject(), "prodID")).equals(string(product.getAsJsonObject(), "prodID"));
            }
            if (!kept) {
                // A deep copy is added, so a later change to the device's array does not change
                // the customer's wishlist.
                wishlist.add(product.deepCopy());
            }
        }
    }

    /** A child's profile of the club by its customer number. */
    private JsonObject childProfile(String customerNo) {
        for (JsonObject customer : api.customers.values()) {
            // Only entries flagged as children match, so a regular customer with the same number
            // is never returned.
            if (customer.has("c_childFlag") && String.valueOf(customerNo).equals(string(customer, "customer_no"))) {
                return customer;
            }
        }
        return null;
    }

    /** A registered customer (not a guest, not a child's profile) by email, in any case. */
    private JsonObject customerByEmail(String email) {
        for (JsonObject customer : api.customers.values()) {
            if (customer.has("email") && customer.get("email").getAsString().equalsIgnoreCase(email.trim())
                    && "registered".equals(string(customer, "auth_type")) && !customer.has("c_childFlag")) {
                return customer;
            }
        }
        return null;
    }

    /**
     * The customer as the app reads it: the profiles of its children (c_childrenIds, customer
     * numbers) as the JSON text of c_ocapiCustomResponse.
     */
    private JsonObject view(JsonObject customer) {
        // A deep copy is made, so adding c_ocapiCustomResponse never changes the stored customer.
        JsonObject view = customer.deepCopy();
        if (customer.has("c_childrenIds") && customer.get("c_childrenIds").isJsonArray()) {
            JsonArray children = new JsonArray();
            for (JsonElement customerNo : customer.getAsJsonArray("c_childrenIds")) {
                // Customer numbers without a child profile are skipped, so the map can hold fewer
                // profiles than c_childrenIds.
                JsonObject child = childProfile(customerNo.getAsString());
                if (child != null) {
                    JsonObject profile = new JsonObject();
                    profile.add("CustomerNo", child.get("customer_no"));
                    for (String name : new String[]{"gender", "c_relation", "birthday"}) {
                        if (child.has(name)) {
                            profile.add(name, child.get(name));
                        }
                    }
                    children.add(profile);
                }
            }
            JsonObject custom = new JsonObject();
            custom.add("childProfileMap", children);
            // The profiles are sent as JSON text inside a string field, not as nested JSON.
            view.addProperty("c_ocapiCustomResponse", custom.toString());
        }
        return view;
    }

    /** The parser's answer for a page it could read. */
    private static ShopApi.Answer parsed(JsonObject response) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("response", response);
        return ShopApi.Answer.json(answer);
    }

    /** The parser's answer for a page it could not read: the page's own error, else the one given. */
    private static ShopApi.Answer parseError(String page, String otherwise) {
        Matcher error = ERROR.matcher(page);
        // The page's own message is preferred, so an error written by error() reaches the app word
        // for word.
        String message = error.find() ? unescape(error.group(1)) : otherwise;
        JsonObject response = new JsonObject();
        response.addProperty("error", message);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        // The message appears both at the top level and inside "response".
        answer.addProperty("error", message);
        answer.add("response", response);
        return ShopApi.Answer.json(answer);
    }

    private static String page(String title, String content) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + content + "</body></html>";
    }

    private static String error(String message) {
        return "<p class=\"error\">" + html(message) + "</p>";
    }

    private static String html(String text) {
        // The ampersand is replaced first; otherwise the entities made by the later replacements
        // would be escaped a second time. A null is written as the text "null".
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String unescape(String text) {
        // The order is the reverse of html(): the ampersand is restored last, so "&amp;lt;"
        // becomes "&lt;" and not "<".
        return text.replace("&quot;", "\"").replace("&gt;", ">").replace("&lt;", "<").replace("&amp;", "&");
    }

    /** The value of the request's cookie of that name; null without one. */
    private static String cookie(ShopApi.Call call, String name) {
        String cookies = call.header("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                // Only the first "=" splits a pair, so a value that contains "=" is kept whole.
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(name)) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    private static JsonArray single(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static double money(double amount) {
        // Rounds to pennies: 19.999 × 100 = 1999.9, rounded to 2000, gives 20.0.
        return Math.round(amount * 100) / 100.0;
    }

    /** Three days after the order's creation date, in the same format. */
    private static String deliveryDate(String created) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // 86,400,000 milliseconds is one day, so three days are added. A date that cannot be
            // parsed is returned unchanged.
            return format.format(new Date(format.parse(created).getTime() + 3 * 86400000L));
        } catch (ParseException e) {
            return created;
        }
    }

    private void setPassword(String id, String password) {
        // Every call draws a fresh salt, so setting the same password twice stores two different
        // hashes.
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        String saltText = Base64.getEncoder().encodeToString(salt);
        passwords.put(id, new String[]{saltText, hash(saltText, password)});
    }

    private boolean passwordMatches(String id, String password) {
        // An id without a stored password never matches. MessageDigest.isEqual compares the two
        // whole hashes.
        String[] stored = passwords.get(id);
        return stored != null && MessageDigest.isEqual(stored[1].getBytes(StandardCharsets.UTF_8),
                hash(stored[0], password).getBytes(StandardCharsets.UTF_8));
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The hash is SHA-256 of the Base64 salt text followed by the password, and is kept as
            // Base64.
            return Base64.getEncoder().encodeToString(digest.digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ShopApi.Answer fault(int status, String type, String message) {
        JsonObject fault = new JsonObject();
        fault.addProperty("type", type);
        fault.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("fault", fault);
        // Every refusal of the customer API has the same shape,
        // {"fault":{"type":...,"message":...}}, with the status given.
        return ShopApi.Answer.json(status, answer);
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        // An absent field and a JSON null both give null, so callers need just one check.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** The time now, as the API writes dates (ApiDateFormat). */
    private static String now() {
        // The time is written in UTC with milliseconds and a literal Z, the same format that
        // deliveryDate parses and that orders() sorts as text.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
