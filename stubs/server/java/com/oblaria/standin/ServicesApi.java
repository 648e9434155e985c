/*
 * Part of the shop's stand-in (see ShopApi): stores, receipts, baby names, tunes, TV, the More menu, content pages, Instagram posts, push (devices and their inbox) and metrics.
 * Every answer is worked out from the data files below and the request:
 *   stores.json         the stores: list, details, and the search by distance from a point
 *   receipts.json       the mail domains refused, and the till receipts (their lines priced from
 *                       catalogue.json), listed for every address confirmed through the mailed link
 *   babynames.json      the names, filtered by gender, letter, origin, meaning and popularity
 *   tunes.json, videos.json   the albums and TV sections; each media file is a short silent WAV
 *   more.json, content.json, features.json, social-posts.json   menus, pages and posts
 * Push and metrics are in ServicesPush.
 */
package com.oblaria.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.oblaria.standin.ShopApi.Answer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

/**
 * Registers its handlers on the given ShopApi in the constructor, one for each HTTP method and
 * path pattern, and then passes the same api to ServicesPush. Most answers are built from the data
 * files through api.data as each request comes in. The only state is three in-memory maps. outbox
 * keeps the last code mailed to each lower-cased address. confirmed gains an address only when the
 * confirm link brings that same code. The receipt list and checkUser's validation code are given
 * only for confirmed addresses, so verify must come before confirm, and confirm before either.
 */
final class ServicesApi {

    private static final String MEDIA_TYPE = "audio/wav";

    private final ShopApi api;
    /** Receipt addresses (lower case) confirmed through the mailed link. */
    private final Map<String, Boolean> confirmed = new HashMap<>();
    /** The last confirmation mail sent to each address (lower case): its code and link. */
    private final Map<String, JsonObject> outbox = new LinkedHashMap<>();
    /** Taps on the products suggested under a receipt, by product id. */
    private final Map<String, Integer> suggestionTaps = new HashMap<>();
    private final Random random = new Random();

    ServicesApi(ShopApi api) {
        this.api = api;

        // stores (StoresJSONURL, StoreDetailsJSONURL, ChApiGetStoreURL, ChApiSearchStoresURL)
        api.on("GET", "/v1/stores", call -> Answer.json(storeList()));
        api.on("GET", "/v1/stores/search", this::searchStores);
        api.on("GET", "/v1/stores/([^/]+)", call -> {
            JsonObject store = store(call.part(1));
            return store == null ? notFound() : Answer.json(storeDetails(store));
        });

        // receipts
        api.on("POST", "/v1/receipts/email/validate-domain", call -> Answer.json(validateDomain(call.params.get("domain"))));
        api.on("POST", "/v1/receipts/user/check", this::checkUser);
        api.on("POST", "/v1/receipts/user/verify", this::verifyUser);
        api.on("GET", "/v1/receipts/user/confirm", this::confirmUser);
        api.on("POST", "/v1/receipts", this::receipts);
        api.on("POST", "/v1/receipts/detail", call -> {
            JsonObject receipt = receipt(call.params.get("receipt_id"));
            JsonArray answer = new JsonArray();
            if (receipt != null) {
                answer.add(receiptAnswer(receipt));
            }
            return receipt == null ? notFound() : Answer.json(answer);
        });
        api.on("GET", "/v1/receipts/suggestions/click", call -> {
            suggestionTaps.merge(String.valueOf(call.params.get("product")), 1, Integer::sum);
            return new Answer(204, "text/plain", new byte[0]);
        });

        // baby names
        api.on("GET", "/v1/babynames", this::babyNames);
        api.on("GET", "/v1/babynames/search", this::babyNamesByLetter);
        api.on("GET", "/v1/babynames/filters", call -> Answer.json(babyNameFilters()));

        // tunes and TV, and their media
        api.on("GET", "/v1/tunes", call -> Answer.json(tunes()));
        api.on("GET", "/v1/videos", call -> Answer.json(videos()));
        api.on("GET", "/v1/(tunes|videos)/media/([^/]+)\\.wav", call -> {
            JsonObject item = media(call.part(1), call.part(2));
            return item == null ? notFound() : new Answer(200, MEDIA_TYPE, silence(item.get("seconds").getAsInt()));
        });

        // the More menu, content pages, the features wheel, Instagram posts
        api.on("GET", "/v1/more", call -> Answer.json(moreMenu()));
        api.on("GET", "/v1/content/([^/]+)", call -> {
            JsonObject page = byId(data("content.json").getAsJsonArray("pages"), call.part(1));
            return page == null ? notFound() : Answer.json(contentPage(page));
        });
        api.on("GET", "/v1/features", call -> Answer.json(features()));
        api.on("GET", "/v1/social/posts/([^/]+)", call -> {
            JsonObject post = byId(data("social-posts.json").getAsJsonArray("posts"), call.part(1));
            if (post == null) {
                JsonObject missing = new JsonObject();
                missing.addProperty("success", false);
                return Answer.json(404, missing);
            }
            return Answer.json(socialPost(post));
        });

        new ServicesPush(api);
    }

    // ---- stores ----

    /** The stores in name order, in the store finder's shape. */
    private JsonObject storeList() throws IOException {
        List<JsonObject> stores = stores();
        stores.sort(Comparator.comparing(store -> store.get("name").getAsString()));
        JsonArray list = new JsonArray();
        for (JsonObject store : stores) {
            list.add(storeDetails(store));
        }
        JsonObject answer = new JsonObject();
        answer.add("stores", list);
        return answer;
    }

    /**
     * One store as both of the app's models read it: the store finder's (storeId, address,
     * postcode, opening hours and facilities as HTML) and the commerce API's (id, address1,
     * postal_code, country_code, c_onlineFlag); StoreDetailsJSONURL and ChApiGetStoreURL are the
     * same URL.
     */
    private static JsonObject storeDetails(JsonObject store) {
        JsonObject answer = new JsonObject();
        answer.addProperty("storeId", store.get("id").getAsString());
        answer.addProperty("name", store.get("name").getAsString());
        answer.addProperty("address", store.get("address").getAsString());
        answer.addProperty("city", store.get("city").getAsString());
        answer.addProperty("postcode", store.get("postcode").getAsString());
        answer.addProperty("phone", store.get("phone").getAsString());
        answer.addProperty("latitude", store.get("latitude").getAsDouble());
        answer.addProperty("longitude", store.get("longitude").getAsDouble());
        StringBuilder hours = new StringBuilder("<table>");
        for (JsonElement element : store.getAsJsonArray("hours")) {
            JsonArray day = element.getAsJsonArray();
            hours.append("<tr><td>").append(day.get(0).getAsString()).append("</td><td>")
                    .append(day.get(1).getAsString()).append(" - ").append(day.get(2).getAsString()).append("</td></tr>");
        }
        answer.addProperty("openingHoursTimes", hours.append("</table>").toString());
        StringBuilder facilities = new StringBuilder("<ul>");
        for (JsonElement facility : store.getAsJsonArray("facilities")) {
            facilities.append("<li>").append(facility.getAsString()).append("</li>");
        }
        answer.addProperty("info", facilities.append("</ul>").toString());
        answer.addProperty("id", store.get("id").getAsString());
        answer.addProperty("address1", store.get("address").getAsString());
        answer.addProperty("postal_code", store.get("postcode").getAsString());
        answer.addProperty("country_code", "GB");
        answer.addProperty("c_onlineFlag", store.get("collect").getAsBoolean());
        return answer;
    }

    /** The commerce API's store search: the stores nearest the latitude and longitude first, in miles. */
    private Answer searchStores(ShopApi.Call call) throws IOException {
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(call.params.get("latitude"));
            longitude = Double.parseDouble(call.params.get("longitude"));
        } catch (NullPointerException | NumberFormatException e) {
            JsonObject fault = new JsonObject();
            fault.addProperty("fault", "latitude and longitude are needed");
            return Answer.json(400, fault);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject store : stores()) {
            JsonObject answer = storeDetails(store);
            double miles = miles(latitude, longitude, store.get("latitude").getAsDouble(), store.get("longitude").getAsDouble());
            answer.addProperty("distance", Math.round(miles * 10) / 10.0);
            answer.addProperty("distance_unit", "mi");
            found.add(answer);
        }
        found.sort(Comparator.comparing(store -> store.get("distance").getAsDouble()));
        JsonArray data = new JsonArray();
        found.forEach(data::add);
        JsonObject answer = new JsonObject();
        answer.addProperty("count", found.size());
        answer.addProperty("total", found.size());
        answer.add("data", data);
        return Answer.json(answer);
    }

    /** The great-circle distance between two points, in miles. */
    static double miles(double latitude1, double longitude1, double latitude2, double longitude2) {
        double phi1 = Math.toRadians(latitude1);
        double phi2 = Math.toRadians(latitude2);
        double halfLatitude = Math.sin((phi2 - phi1) / 2);
        double halfLongitude = Math.sin(Math.toRadians(longitude2 - longitude1) / 2);
        double a = halfLatitude * halfLatitude + Math.cos(phi1) * Math.cos(phi2) * halfLongitude * halfLongitude;
        return 2 * 3958.8 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private List<JsonObject> stores() throws IOException {
        List<JsonObject> stores = new ArrayList<>();
        for (JsonElement store : data("stores.json").getAsJsonArray("stores")) {
            stores.add(store.getAsJsonObject());
        }
        return stores;
    }

    private JsonObject store(String id) throws IOException {
        return byId(data("stores.json").getAsJsonArray("stores"), id);
    }

    // ---- receipts ----

    /**
     * A domain has no mail server when it is malformed, under a reserved top-level domain, or
     * listed in the data; such a domain is refused outright (strict).
     */
    private JsonObject validateDomain(String domain) throws IOException {
        JsonObject receipts = data("receipts.json");
        String name = lower(domain);
        boolean valid = name.matches("[a-z0-9-]+(\\.[a-z0-9-]+)+")
                && !contains(receipts.getAsJsonArray("reserved_top_level_domains"), name.substring(name.lastIndexOf('.') + 1))
                && !contains(receipts.getAsJsonArray("domains_without_mail"), name);
        JsonObject answer = new JsonObject();
        answer.addProperty("valid", valid);
        answer.addProperty("strict", !valid);
        return answer;
    }

    /** Whether the address is confirmed; once it is, the code that the QR screen shows comes with it. */
    private Answer checkUser(ShopApi.Call call) {
        String email = lower(call.params.get("email"));
        JsonObject answer = new JsonObject();
        if (!email.matches("[^@\\s]+@[^@\\s]+")) {
            answer.addProperty("success", false);
            answer.addProperty("error", "Please enter a valid email address.");
            return Answer.json(answer);
        }
        boolean validated = confirmed.containsKey(email);
        answer.addProperty("success", true);
        answer.addProperty("validated", validated);
        if (validated) {
            answer.addProperty("validationCode", validationCode(email));
        }
        return Answer.json(answer);
    }

    /**
     * Mails the address a six-digit code and the link that confirms it with that code (the mail
     * is printed; the outbox keeps the last one sent to each address, for the link to check).
     */
    private Answer verifyUser(ShopApi.Call call) {
        String email = lower(call.params.get("email"));
        JsonObject answer = new JsonObject();
        if (!email.matches("[^@\\s]+@[^@\\s]+")) {
            answer.addProperty("success", false);
            answer.addProperty("error", "Please enter a valid email address.");
            return Answer.json(answer);
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        JsonObject mail = new JsonObject();
        mail.addProperty("to", email);
        mail.addProperty("code", code);
        mail.addProperty("link", "https://api.example/v1/receipts/user/confirm?email="
                + URLEncoder.encode(email, StandardCharsets.UTF_8) + "&code=" + code);
        outbox.put(email, mail);
        System.out.println("Stand-in mail to " + email + ": confirm with code " + code + ", " + mail.get("link").getAsString());
        answer.addProperty("success", true);
        return Answer.json(answer);
    }

    /** The mailed link: the address is confirmed when the code is the one last mailed to it. */
    private Answer confirmUser(ShopApi.Call call) {
        String email = lower(call.params.get("email"));
        JsonObject mail = outbox.get(email);
        if (mail == null || !mail.get("code").getAsString().equals(call.params.get("code"))) {
            return new Answer(400, "text/html; charset=utf-8",
                    "<html><body><p>This link is not valid. Please ask for a new email in the app.</p></body></html>".getBytes(StandardCharsets.UTF_8));
        }
        confirmed.put(email, true);
        return Answer.html("<html><body><p>Thank you, " + email + " is confirmed. Your receipts are now in the app.</p></body></html>");
    }

    /** The receipts of a confirmed address, newest first. */
    private Answer receipts(ShopApi.Call call) throws IOException {
        String email = lower(call.params.get("email"));
        if (!confirmed.containsKey(email)) {
            JsonObject answer = new JsonObject();
            answer.addProperty("success", false);
            answer.addProperty("error", "This email address is not confirmed.");
            return Answer.json(403, answer);
        }
        List<JsonObject> receipts = new ArrayList<>();
        for (JsonElement receipt : data("receipts.json").getAsJsonArray("receipts")) {
            receipts.add(receipt.getAsJsonObject());
        }
        receipts.sort(Comparator.comparing((JsonObject receipt) -> Instant.parse(receipt.get("time").getAsString())).reversed());
        JsonArray answer = new JsonArray();
        for (JsonObject receipt : receipts) {
            answer.add(receiptAnswer(receipt));
        }
        return Answer.json(answer);
    }

    private JsonObject receipt(String id) throws IOException {
        return byId(data("receipts.json").getAsJsonArray("receipts"), id);
    }

    /**
     * A receipt as the app reads it: its lines priced from the catalogue, its total paid in one
     * payment, and up to three products of the same categories suggested under it.
     */
    private JsonObject receiptAnswer(JsonObject receipt) throws IOException {
        JsonObject store = store(receipt.get("store").getAsString());
        JsonObject answer = new JsonObject();
        String id = receipt.get("id").getAsString();
        answer.addProperty("id", id);
        answer.addProperty("storeName", store == null ? "" : store.get("name").getAsString());
        answer.addProperty("createdAt", Instant.parse(receipt.get("time").getAsString()).toEpochMilli());
        String transaction = receipt.get("store").getAsString() + id.replaceAll("\\D", "");
        answer.addProperty("transactionNumber", transaction);
        answer.addProperty("barcodeTransactionNumber", "0" + transaction);

        JsonArray products = new JsonArray();
        TreeSet<String> categories = new TreeSet<>();
        List<String> bought = new ArrayList<>();
        long pence = 0;
        int line = 1;
        for (JsonElement element : receipt.getAsJsonArray("lines")) {
            JsonObject item = element.getAsJsonObject();
            JsonObject product = api.product(item.get("product").getAsString());
            if (product == null) {
                continue;
            }
            int quantity = item.get("quantity").getAsInt();
            long linePence = Math.round(product.get("price").getAsDouble() * 100) * quantity;
            pence += linePence;
            String text = quantity + " x " + product.get("name").getAsString()
                    + (product.has("size") ? " (" + product.get("size").getAsString() + ")" : "");
            JsonObject row = new JsonObject();
            row.addProperty("text", text);
            row.addProperty("total", money(linePence));
            row.addProperty("orderOnReceipt", String.valueOf(line++));
            products.add(row);
            bought.add(product.has("master_id") ? product.get("master_id").getAsString() : product.get("id").getAsString());
            for (JsonElement category : product.getAsJsonArray("categories")) {
                categories.add(category.getAsString());
            }
        }
        answer.add("products", products);
        JsonArray payments = new JsonArray();
        JsonObject payment = new JsonObject();
        payment.addProperty("type", receipt.get("payment").getAsString());
        payment.addProperty("amount", money(pence));
        payment.addProperty("orderOnReceipt", String.valueOf(line));
        payments.add(payment);
        answer.add("payments", payments);
        answer.addProperty("subtotal", money(pence));
        answer.addProperty("total", money(pence));

        JsonArray suggestions = new JsonArray();
        for (JsonElement element : api.data("catalogue.json").getAsJsonObject().getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            boolean related = false;
            for (JsonElement category : product.getAsJsonArray("categories")) {
                related |= categories.contains(category.getAsString());
            }
            String productId = product.get("id").getAsString();
            if (related && !bought.contains(productId) && suggestions.size() < 3) {
                JsonObject suggestion = new JsonObject();
                suggestion.addProperty("imageID", product.get("image").getAsString());
                suggestion.addProperty("prodID", productId);
                suggestion.addProperty("clickUrl", "https://api.example/v1/receipts/suggestions/click?receipt="
                        + id + "&product=" + productId);
                suggestions.add(suggestion);
            }
        }
        answer.add("youMayAlsoLike", suggestions);
        answer.addProperty("taxText", data("receipts.json").get("tax_text").getAsString());
        answer.addProperty("associateName", receipt.get("associate").getAsString());
        answer.addProperty("deviceDescription", receipt.get("till").getAsString());
        return answer;
    }

    /** The code of a confirmed address that the till scans from the app's QR code: eight digits. */
    private static String validationCode(String email) {
        return String.format(Locale.ROOT, "%08d", Math.floorMod(email.hashCode() * 31L + 7, 100000000L));
    }

    private static String money(long pence) {
        return String.format(Locale.ROOT, "%d.%02d", pence / 100, pence % 100);
    }

    // ---- baby names ----

    /**
     * BabyNamesUrl with what the screens add to it: category (Girl, Boy, Both or All), then one
     * of rand (a name picked by the number), name (one name's details), query (names starting
     * with it; with the flag numberofitems only how many; one match answers its details),
     * meaning (names whose meaning has the words), origin (names of that origin), filter=origin
     * (the origins) or filter=popularity (most popular first); else every name A to Z.
     */
    private Answer babyNames(ShopApi.Call call) throws IOException {
        Map<String, String> params = call.params;
        List<JsonObject> names = namesOf(params.get("category"));
        if (params.containsKey("rand")) {
            int pick;
            try {
                pick = Integer.parseInt(params.get("rand").trim());
            } catch (NumberFormatException e) {
                pick = 0;
            }
            return names.isEmpty() ? notFound() : Answer.json(details(names.get(Math.floorMod(pick, names.size()))));
        }
        if (params.containsKey("name")) {
            for (JsonObject name : names) {
                if (name.get("name").getAsString().equalsIgnoreCase(params.get("name").trim())) {
                    return Answer.json(details(name));
                }
            }
            return notFound();
        }
        if (params.containsKey("query")) {
            String query = params.get("query").trim().toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject name : names) {
                if (name.get("name").getAsString().toLowerCase(Locale.ROOT).startsWith(query)) {
                    found.add(name);
                }
            }
            if (call.query != null && call.query.matches("(.*&)?numberofitems(&.*)?")) {
                JsonObject answer = new JsonObject();
                answer.addProperty("success", true);
                answer.addProperty("total", found.size());
                return Answer.json(answer);
            }
            return Answer.json(found.size() == 1 ? details(found.get(0)) : nameList(found));
        }
        if (params.containsKey("meaning")) {
            String[] words = params.get("meaning").trim().toLowerCase(Locale.ROOT).split("\\s+");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject name : names) {
                String meaning = name.get("meaning").getAsString().toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String word : words) {
                    all &= meaning.contains(word);
                }
                if (all) {
                    found.add(name);
                }
            }
            return Answer.json(nameList(found));
        }
        if (params.containsKey("origin")) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject name : names) {
                if (name.get("origin").getAsString().equalsIgnoreCase(params.get("origin").trim())) {
                    found.add(name);
                }
            }
            return Answer.json(nameList(found));
        }
        if ("origin".equals(params.get("filter"))) {
            TreeSet<String> origins = new TreeSet<>();
            for (JsonObject name : names) {
                origins.add(name.get("origin").getAsString());
            }
            JsonArray items = new JsonArray();
            for (String origin : origins) {
                JsonObject item = new JsonObject();
                item.addProperty("origin", origin);
                items.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            return Answer.json(answer);
        }
        if ("popularity".equals(params.get("filter"))) {
            names.sort(Comparator.comparing(name -> name.get("popularity").getAsInt()));
        }
        return Answer.json(nameList(names));
    }

    /** SearchBabyNamesUrl: the names of a gender (or all) starting with the letter, A to Z. */
    private Answer babyNamesByLetter(ShopApi.Call call) throws IOException {
        String letter = call.params.getOrDefault("letter", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject name : namesOf(call.params.get("category"))) {
            if (name.get("name").getAsString().toLowerCase(Locale.ROOT).startsWith(letter)) {
                found.add(name);
            }
        }
        return Answer.json(nameList(found));
    }

    /** The names of a category (a gender, matched without case; All or none for every name), A to Z. */
    private List<JsonObject> namesOf(String category) throws IOException {
        List<JsonObject> names = new ArrayList<>();
        for (JsonElement element : data("babynames.json").getAsJsonArray("names")) {
            JsonObject name = element.getAsJsonObject();
            if (category == null || category.trim().isEmpty() || category.trim().equalsIgnoreCase("all")
                    || name.get("gender").getAsString().equalsIgnoreCase(category.trim())) {
                names.add(name);
            }
        }
        names.sort(Comparator.comparing(name -> name.get("name").getAsString()));
        return names;
    }

    private static JsonObject nameList(List<JsonObject> names) {
        JsonArray items = new JsonArray();
        for (JsonObject name : names) {
            JsonObject item = new JsonObject();
            item.addProperty("name", name.get("name").getAsString());
            item.addProperty("gender", name.get("gender").getAsString());
            item.addProperty("origin", name.get("origin").getAsString());
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return answer;
    }

    private static JsonObject details(JsonObject name) {
        JsonObject details = new JsonObject();
        for (String field : new String[]{"name", "pronunciation", "meaning", "origin", "gender"}) {
            details.addProperty(field, name.get(field).getAsString());
        }
        JsonObject answer = new JsonObject();
        answer.add("details", details);
        return answer;
    }

    /** FilterBabyNamesDefinition: a name list is filtered by gender and by origin. */
    private static JsonObject babyNameFilters() {
        JsonArray rows = new JsonArray();
        for (String[] criterion : new String[][]{{"Gender", "gender"}, {"Origin", "origin"}}) {
            JsonObject row = new JsonObject();
            row.addProperty("Label", criterion[0]);
            row.addProperty("Key", criterion[1]);
            row.addProperty("Type", "LIST");
            row.addProperty("AllowMultiSelect", true);
            row.addProperty("NoSelectionText", "All");
            rows.add(row);
        }
        JsonObject section = new JsonObject();
        section.addProperty("Section Name", "Filter names");
        section.add("Rows", rows);
        JsonArray sections = new JsonArray();
        sections.add(section);
        JsonObject answer = new JsonObject();
        answer.add("Sections", sections);
        return answer;
    }

    // ---- tunes, TV and their media ----

    private JsonObject tunes() throws IOException {
        JsonArray albums = new JsonArray();
        for (JsonElement element : data("tunes.json").getAsJsonArray("albums")) {
            JsonObject album = element.getAsJsonObject();
            JsonArray songs = new JsonArray();
            for (JsonElement songElement : album.getAsJsonArray("songs")) {
                JsonObject song = songElement.getAsJsonObject();
                JsonObject answer = new JsonObject();
                answer.addProperty("songTitle", song.get("title").getAsString());
                answer.addProperty("songUrl", "https://api.example/v1/tunes/media/" + song.get("id").getAsString() + ".wav");
                answer.addProperty("artworkUrl", "https://www.example/images/tunes/" + song.get("id").getAsString() + ".png");
                // the player reads it always; empty, it shows no buy button
                answer.addProperty("buyAction", song.has("buy_action") ? song.get("buy_action").getAsString() : "");
                songs.add(answer);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("title", album.get("title").getAsString());
            answer.add("songs", songs);
            albums.add(answer);
        }
        JsonObject answer = new JsonObject();
        answer.add("albums", albums);
        return answer;
    }

    private JsonObject videos() throws IOException {
        JsonArray sections = new JsonArray();
        for (JsonElement element : data("videos.json").getAsJsonArray("sections")) {
            JsonObject section = element.getAsJsonObject();
            JsonArray videos = new JsonArray();
            for (JsonElement videoElement : section.getAsJsonArray("videos")) {
                JsonObject video = videoElement.getAsJsonObject();
                JsonObject answer = new JsonObject();
                answer.addProperty("videoTitle", video.get("title").getAsString());
                answer.addProperty("videoUrl", "https://api.example/v1/videos/media/" + video.get("id").getAsString() + ".wav");
                answer.addProperty("thumbUrl", "https://www.example/images/tv/" + video.get("id").getAsString() + ".png");
                videos.add(answer);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("title", section.get("title").getAsString());
            answer.addProperty("imageUrl", "https://www.example/images/tv/" + section.get("id").getAsString() + ".png");
            answer.add("videos", videos);
            sections.add(answer);
        }
        JsonObject answer = new JsonObject();
        answer.add("sections", sections);
        return answer;
    }

    /** A tune or video of the data by its id; null when there is none. */
    private JsonObject media(String kind, String id) throws IOException {
        boolean tunes = "tunes".equals(kind);
        for (JsonElement group : data(tunes ? "tunes.json" : "videos.json").getAsJsonArray(tunes ? "albums" : "sections")) {
            JsonObject item = byId(group.getAsJsonObject().getAsJsonArray(tunes ? "songs" : "videos"), id);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    /** A WAV file of the given seconds of silence (8 kHz, 8-bit, mono): the plainest audio a player opens. */
    static byte[] silence(int seconds) {
        int rate = 8000;
        int samples = rate * Math.max(1, seconds);
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples);
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        littleEndian(out, 36 + samples, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        littleEndian(out, 16, 4);      // the format chunk's size
        littleEndian(out, 1, 2);       // PCM
        littleEndian(out, 1, 2);       // one channel
        littleEndian(out, rate, 4);    // samples a second
        littleEndian(out, rate, 4);    // bytes a second
        littleEndian(out, 1, 2);       // bytes a frame
        littleEndian(out, 8, 2);       // bits a sample
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        littleEndian(out, samples, 4);
        for (int i = 0; i < samples; i++) {
            out.write(128);            // silence, for unsigned 8-bit samples
        }
        return out.toByteArray();
    }

    private static void littleEndian(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >>> (8 * i));
        }
    }

    // ---- the More menu, content pages, features, Instagram posts ----

    private JsonObject moreMenu() throws IOException {
        JsonArray sections = new JsonArray();
        for (JsonElement element : data("more.json").getAsJsonArray("sections")) {
            JsonObject section = element.getAsJsonObject();
            JsonArray rows = new JsonArray();
            for (JsonElement rowElement : section.getAsJsonArray("rows")) {
                JsonObject row = rowElement.getAsJsonObject();
                JsonObject answer = new JsonObject();
                answer.addProperty("label", row.get("label").getAsString());
                if (row.has("action")) {
                    answer.addProperty("action", row.get("action").getAsString());
                }
                rows.add(answer);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("title", section.get("title").getAsString());
            answer.add("rows", rows);
            sections.add(answer);
        }
        JsonObject answer = new JsonObject();
        answer.add("sections", sections);
        return answer;
    }

    /** A content page: its title and paragraphs as the HTML body the web view shows. */
    private static JsonObject contentPage(JsonObject page) {
        StringBuilder body = new StringBuilder("<h1>").append(escape(page.get("title").getAsString())).append("</h1>");
        for (JsonElement paragraph : page.getAsJsonArray("paragraphs")) {
            body.append("<p>").append(escape(paragraph.getAsString())).append("</p>");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("id", page.get("id").getAsString());
        answer.addProperty("name", page.get("title").getAsString());
        answer.addProperty("c_body", body.toString());
        return answer;
    }

    /** The features wheel's pages; each picture is FeaturesHomeImageUrl with the feature's id. */
    private JsonObject features() throws IOException {
        JsonArray pages = new JsonArray();
        for (JsonElement element : data("features.json").getAsJsonArray("features")) {
            JsonObject feature = element.getAsJsonObject();
            JsonObject page = new JsonObject();
            page.addProperty("Title", feature.get("title").getAsString());
            page.addProperty("Description", feature.get("description").getAsString());
            page.addProperty("Action", feature.get("action").getAsString());
            page.addProperty("ImageId", feature.get("id").getAsString());
            page.addProperty("ButtonImage", "R.drawable." + feature.get("button_drawable").getAsString());
            pages.add(page);
        }
        JsonObject answer = new JsonObject();
        answer.add("Pages", pages);
        return answer;
    }

    /** A post: the account, how long ago it was posted, its picture, caption and button. */
    private JsonObject socialPost(JsonObject post) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("head-left", "@" + data("social-posts.json").get("account").getAsString());
        answer.addProperty("head-right", ago(Instant.parse(post.get("posted").getAsString())));
        answer.addProperty("imageURL", "https://www.example/images/social/" + post.get("image").getAsString() + ".png");
        answer.addProperty("body", "<p>" + escape(post.get("caption").getAsString()) + "</p>");
        if (post.has("button")) {
            answer.addProperty("buttonTitle", post.getAsJsonObject("button").get("title").getAsString());
            answer.addProperty("buttonAction", post.getAsJsonObject("button").get("action").getAsString());
        }
        return answer;
    }

    /** "just now", "5 minutes ago", "3 hours ago", "2 days ago"... */
    static String ago(Instant then) {
        long minutes = Math.max(0, Duration.between(then, Instant.now()).toMinutes());
        if (minutes < 1) {
            return "just now";
        }
        long[] sizes = {60L * 24 * 7, 60L * 24, 60, 1};
        String[] units = {"week", "day", "hour", "minute"};
        for (int i = 0; i < sizes.length; i++) {
            if (minutes >= sizes[i]) {
                long count = minutes / sizes[i];
                return count + " " + units[i] + (count == 1 ? "" : "s") + " ago";
            }
        }
        return "just now";
    }

    // ---- helpers ----

    private JsonObject data(String file) throws IOException {
        return api.data(file).getAsJsonObject();
    }

    /** The object of the array whose "id" is the given one; null when none is. */
    static JsonObject byId(JsonArray array, String id) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.getAsString().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    private static String lower(String text) {
        return text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static Answer notFound() {
        return Answer.json(404, "{\"fault\":{\"type\":\"NotFound\",\"message\":\"No such resource\"}}");
    }
}
