/*
 * Part of the shop's stand-in (see ShopApi): categories, product lists and filters, search and its suggestions, product details and stock, the home screens and banners, and the images (a plain placeholder PNG).
 * Every answer is worked out from data/catalogue.json (categories, products and their variants, colours) and
 * data/catalogue-home.json (the home buttons), in the JSON shapes the app's model classes read.
 */
package com.oblaria.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.oblaria.standin.ShopApi.Answer;
import com.oblaria.standin.ShopApi.Call;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class CatalogueApi {

    /** The id of the tree's root, above the catalogue's top categories. */
    static final String ROOT_ID = "shop";
    /** Products a search answers per page. */
    static final int SEARCH_PAGE_SIZE = 10;
    /** Suggestions answered for one text at most. */
    static final int SUGGESTIONS = 10;
    /** Products a home screen's product scroller shows at most. */
    static final int SCROLLER_PRODUCTS = 10;
    /** The bounds of the price ranges a filter may offer. */
    static final int[] PRICE_BOUNDS = {0, 10, 25, 50, 100, 250, 500, 1000};
    /** Seconds since the epoch past which the home screen's images stay shown (2100-01-01). */
    static final String FOREVER = "4102444800";

    private final ShopApi api;
    /** The back-in-stock requests made: name, email, pid and variant of each. */
    final List<JsonObject> stockAlerts = new ArrayList<>();

    CatalogueApi(ShopApi api) {
        this.api = api;
        api.on("GET", "/v1/categories/tree", call -> tree(ROOT_ID));
        api.on("GET", "/v1/categories/tree/([^/]+)", call -> tree(call.part(1)));
        api.on("GET", "/v1/banners", call -> Answer.json(banners()));
        api.on("GET", "/v1/categories/banners", call -> Answer.json(banners()));
        api.on("GET", "/v1/products", call -> Answer.json(productList(inCategory(call.params.get("category")), 1, Integer.MAX_VALUE)));
        api.on("GET", "/v1/filters", call -> Answer.json(filters(inCategory(call.params.get("category")))));
        api.on("GET", "/v1/filters/search", call -> Answer.json(filters(inCategory(ROOT_ID))));
        api.on("GET", "/v1/search", this::search);
        api.on("GET", "/v1/search/suggestions", call -> Answer.json(suggestions(call.params.getOrDefault("q", ""))));
        api.on("GET", "/v1/products/([^/]+)/images", this::images);
        api.on("GET", "/v1/products/([^/]+)", this::details);
        api.on("GET", "/v1/basket/stock", call -> Answer.json(stock(call.params.getOrDefault("products", ""))));
        api.on("GET", "/v1/stock/notify", this::notifyWhenInStock);
        api.on("GET", "/v1/scan", call -> Answer.json(scan(call.params.getOrDefault("barcode", ""))));
        api.on("GET", "/v1/homebuttons", call -> Answer.json(homeButtons()));
        api.on("GET", "/v1/(?:shop/)?homescreen/layout", call -> Answer.json(homescreenLayout()));
        api.on("GET", "/v1/(?:shop/)?homescreen/data/([^/]+)(?:/([^/]+))?", this::homescreenData);
        api.on("GET", "/v1/screens/settings", call -> Answer.json(remoteScreenSettings()));
        api.on("GET", "/v1/screens/([^/]+)/data", this::remoteScreen);
        api.on("GET", "/images/.+", this::image);
    }

    // Categories

    private JsonObject catalogue() throws IOException {
        return api.data("catalogue.json").getAsJsonObject();
    }

    /** The catalogue's categories under a root of id ROOT_ID, in the catalogue's own shape. */
    private JsonObject root() throws IOException {
        JsonObject root = new JsonObject();
        root.addProperty("id", ROOT_ID);
        root.addProperty("name", "Shop");
        root.add("children", catalogue().getAsJsonArray("categories"));
        return root;
    }

    /** The category of the id, searched depth first from the root; null for an unknown id. */
    private JsonObject category(String id) throws IOException {
        return id == null ? null : find(root(), id);
    }

    private static JsonObject find(JsonObject category, String id) {
        if (category.get("id").getAsString().equalsIgnoreCase(id)) {
            return category;
        }
        for (JsonElement child : children(category)) {
            JsonObject found = find(child.getAsJsonObject(), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JsonArray children(JsonObject category) {
        return category.has("children") ? category.getAsJsonArray("children") : new JsonArray();
    }

    /** The ids of the category and of every category under it. */
    private static Set<String> ids(JsonObject category, Set<String> ids) {
        ids.add(category.get("id").getAsString());
        for (JsonElement child : children(category)) {
            ids(child.getAsJsonObject(), ids);
        }
        return ids;
    }

    /** The tree from the category of the id, as CategoryList reads it ({"Shop": Category}). */
    private Answer tree(String id) throws IOException {
        JsonObject category = category(id);
        if (category == null) {
            return Answer.json(404, notFound("No category " + id));
        }
        JsonObject tree = new JsonObject();
        tree.add("Shop", treeNode(category));
        return Answer.json(tree);
    }

    /** A Category: ID, Name and, when it has any, SubCats. */
    private static JsonObject treeNode(JsonObject category) {
        JsonObject node = new JsonObject();
        node.addProperty("ID", category.get("id").getAsString());
        node.addProperty("Name", category.get("name").getAsString());
        if (children(category).size() > 0) {
            JsonArray subCategories = new JsonArray();
            for (JsonElement child : children(category)) {
                subCategories.add(treeNode(child.getAsJsonObject()));
            }
            node.add("SubCats", subCategories);
        }
        return node;
    }

    private static String action(String action, String... parts) {
        StringBuilder built = new StringBuilder("NN4MMC::").append(action);
        for (String part : parts) {
            built.append("::").append(part);
        }
        return built.toString();
    }

    private static String categoryAction(JsonObject category) {
        return children(category).size() > 0
                ? action("GOTO_CATEGORY", category.get("id").getAsString(), category.get("name").getAsString())
                : action("GOTO_PRODUCTLIST", category.get("id").getAsString(), category.get("name").getAsString());
    }

    // Products

    private List<JsonObject> products() throws IOException {
        List<JsonObject> products = new ArrayList<>();
        for (JsonElement product : catalogue().getAsJsonArray("products")) {
            products.add(product.getAsJsonObject());
        }
        return products;
    }

    /** The products of the category of the id and of the categories under it; none for an unknown id. */
    private List<JsonObject> inCategory(String id) throws IOException {
        List<JsonObject> products = new ArrayList<>();
        JsonObject category = category(id);
        if (category != null) {
            Set<String> ids = ids(category, new LinkedHashSet<>());
            for (JsonObject product : products()) {
                for (JsonElement productCategory : product.getAsJsonArray("categories")) {
                    if (ids.contains(productCategory.getAsString())) {
                        products.add(product);
                        break;
                    }
                }
            }
        }
        return products;
    }

    private static JsonArray variants(JsonObject product) {
        return product.has("variants") ? product.getAsJsonArray("variants") : new JsonArray();
    }

    /** The product's stock: its variants' together where it has variants. */
    private static int stock(JsonObject product) {
        if (variants(product).size() == 0) {
            return product.get("stock").getAsInt();
        }
        int stock = 0;
        for (JsonElement variant : variants(product)) {
            stock += variant.getAsJsonObject().get("stock").getAsInt();
        }
        return stock;
    }

    /** The values of a field of the product's variants, each once, in the order they come. */
    private static List<String> variantValues(JsonObject product, String field) {
        Set<String> values = new LinkedHashSet<>();
        for (JsonElement variant : variants(product)) {
            if (variant.getAsJsonObject().has(field)) {
                values.add(variant.getAsJsonObject().get(field).getAsString());
            }
        }
        return new ArrayList<>(values);
    }

    private static double price(JsonObject product) {
        return product.get("price").getAsDouble();
    }

    private static String money(double amount) {
        return String.format(Locale.UK, "£%.2f", amount);
    }

    /** The top category a product is in, the first of its categories that has one. */
    private String rootCategory(JsonObject product) throws IOException {
        for (JsonElement top : catalogue().getAsJsonArray("categories")) {
            Set<String> ids = ids(top.getAsJsonObject(), new LinkedHashSet<>());
            for (JsonElement productCategory : product.getAsJsonArray("categories")) {
                if (ids.contains(productCategory.getAsString())) {
                    return top.getAsJsonObject().get("id").getAsString();
                }
            }
        }
        return "";
    }

    /** The prices of a ListProduct or ProductDetails: isMin, isMax and, on offer, the was price and saving. */
    private static void addPrices(JsonObject to, JsonObject product) {
        to.addProperty("isMin", price(product));
        to.addProperty("isMax", price(product));
        if (product.has("was_price")) {
            double was = product.get("was_price").getAsDouble();
            to.addProperty("wasMin", was);
            to.addProperty("wasMax", was);
            to.addProperty("wasText", "Was");
            to.addProperty("savingText", "Save " + money(was - price(product)));
            to.addProperty("lozengeString", "Offer");
        }
    }

    /**
     * A ListProduct: the fields the lists show, and the values the filters read (brand,
     * searchRefinementColour, sizes, isMin, inStock).
     */
    private JsonObject listProduct(JsonObject product) throws IOException {
        JsonObject item = new JsonObject();
        item.addProperty("productId", product.get("id").getAsString());
        item.addProperty("name", product.get("name").getAsString());
        item.addProperty("brand", product.get("brand").getAsString());
        addPrices(item, product);
        item.add("images", product.getAsJsonArray("images"));
        item.addProperty("rootCategory", rootCategory(product));
        item.addProperty("searchRefinementColour", String.join(",", variantValues(product, "colour")));
        item.addProperty("sizes", String.join(",", variantValues(product, "size")));
        item.addProperty("inStock", stock(product) > 0);
        return item;
    }

    /** A ProductList: the given page of the products and the number of pages. */
    private JsonObject productList(List<JsonObject> products, int page, int pageSize) throws IOException {
        JsonArray items = new JsonArray();
        int from = (int) Math.min((long) (page - 1) * pageSize, products.size());
        for (JsonObject product : products.subList(from, (int) Math.min((long) from + pageSize, products.size()))) {
            items.add(listProduct(product));
        }
        JsonObject list = new JsonObject();
        list.addProperty("success", true);
        list.addProperty("numPages", (int) ((products.size() + (long) pageSize - 1) / pageSize));
        list.add("Products", items);
        return list;
    }

    // Filters

    /**
     * A FilterDefinition for the products: a list of each value they have (brand, colour, size),
     * the price ranges their prices fall in and in stock only; a list none of them has a value
     * for is left out.
     */
    private JsonObject filters(List<JsonObject> products) throws IOException {
        JsonArray rows = new JsonArray();
        Set<String> brands = new LinkedHashSet<>();
        Set<String> colours = new LinkedHashSet<>();
        Set<String> sizes = new LinkedHashSet<>();
        for (JsonObject product : products) {
            brands.add(product.get("brand").getAsString());
            colours.addAll(variantValues(product, "colour"));
            sizes.addAll(variantValues(product, "size"));
        }
        addListRow(rows, "Brand", "brand", null, brands);
        addListRow(rows, "Colour", "searchRefinementColour", ",", colours);
        addListRow(rows, "Size", "sizes", ",", sizes);

        JsonArray ranges = new JsonArray();
        for (int i = 1; i < PRICE_BOUNDS.length; i++) {
            for (JsonObject product : products) {
                if (price(product) > PRICE_BOUNDS[i - 1] && price(product) <= PRICE_BOUNDS[i]) {
                    JsonObject range = new JsonObject();
                    range.addProperty("Min", String.valueOf(PRICE_BOUNDS[i - 1]));
                    range.addProperty("Max", String.valueOf(PRICE_BOUNDS[i]));
                    ranges.add(range);
                    break;
                }
            }
        }
        if (ranges.size() > 0) {
            JsonObject price = row("Price", "isMin", "RANGE");
            JsonArray keys = new JsonArray();
            keys.add("isMin");
            price.add("Keys", keys);
            price.add("Ranges", ranges);
            price.addProperty("Prefix", "£");
            rows.add(price);
        }
        if (!products.isEmpty()) {
            JsonObject inStock = row("In stock only", "inStock", "BOOLEAN");
            inStock.addProperty("TrueValue", "true");
            rows.add(inStock);
        }

        JsonObject section = new JsonObject();
        section.addProperty("Section Name", "Refine");
        section.add("Rows", rows);
        JsonArray sections = new JsonArray();
        sections.add(section);
        JsonObject definition = new JsonObject();
        definition.add("Sections", sections);
        return definition;
    }

    private static JsonObject row(String label, String key, String type) {
        JsonObject row = new JsonObject();
        row.addProperty("Label", label);
        row.addProperty("Key", key);
        row.addProperty("ShortKeyName", key);
        row.addProperty("Type", type);
        row.addProperty("NoSelectionText", "All");
        return row;
    }

    private static void addListRow(JsonArray rows, String label, String key, String separator, Set<String> values) {
        if (!values.isEmpty()) {
            JsonObject row = row(label, key, "LIST");
            row.addProperty("AllowMultiSelect", true);
            if (separator != null) {
                row.addProperty("MultiValueSeparator", separator);
            }
            rows.add(row);
        }
    }

    // Search

    /** The products whose name and description hold every word of q, in the category if one is given, by page. */
    private Answer search(Call call) throws IOException {
        String category = call.params.getOrDefault("category", "");
        List<String> words = new ArrayList<>();
        for (String word : call.params.getOrDefault("q", "").toLowerCase(Locale.UK).split("\\s+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject product : category.isEmpty() ? products() : inCategory(category)) {
            String text = (product.get("name").getAsString() + " " + product.get("description").getAsString()).toLowerCase(Locale.UK);
            boolean all = !words.isEmpty();
            for (String word : words) {
                all &= text.contains(word);
            }
            if (all) {
                found.add(product);
            }
        }
        int page;
        try {
            page = Math.max(1, Integer.parseInt(call.params.getOrDefault("page", "1")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        return Answer.json(productList(found, page, SEARCH_PAGE_SIZE));
    }

    /** An ApiSuggestionResponse: the products whose names start with the text, then those whose names hold it. */
    private JsonObject suggestions(String text) throws IOException {
        String typed = text.trim().toLowerCase(Locale.UK);
        List<JsonObject> starting = new ArrayList<>();
        List<JsonObject> holding = new ArrayList<>();
        for (JsonObject product : products()) {
            String name = product.get("name").getAsString().toLowerCase(Locale.UK);
            if (!typed.isEmpty() && name.startsWith(typed)) {
                starting.add(product);
            } else if (!typed.isEmpty() && name.contains(typed)) {
                holding.add(product);
            }
        }
        starting.addAll(holding);
        JsonArray suggested = new JsonArray();
        for (JsonObject product : starting.subList(0, Math.min(SUGGESTIONS, starting.size()))) {
            JsonObject suggestion = new JsonObject();
            suggestion.addProperty("id", product.get("id").getAsString());
            suggestion.addProperty("name", product.get("name").getAsString());
            suggestion.addProperty("price", price(product));
            suggested.add(suggestion);
        }
        JsonObject block = new JsonObject();
        block.add("products", suggested);
        JsonArray blocks = new JsonArray();
        blocks.add(block);
        JsonObject answer = new JsonObject();
        answer.add("suggestions", blocks);
        return answer;
    }

    // Product details, images, stock, back in stock, barcodes

    /** The product of the id, a variant's id giving its product; null for an unknown id. */
    private JsonObject master(String id) throws IOException {
        JsonObject product = api.product(id);
        if (product != null && product.has("master_id")) {
            product = api.product(product.get("master_id").getAsString());
        }
        return product;
    }

    private String hex(String colour) throws IOException {
        JsonObject colours = catalogue().getAsJsonObject("colours");
        return colours != null && colours.has(colour) ? colours.get(colour).getAsString() : "#9E9E9E";
    }

    private static void addStock(JsonObject to, int stock) {
        to.addProperty("inStock", stock > 0);
        to.addProperty("stockText", stock > 0 ? "In stock" : "Out of stock");
        to.addProperty("EMWBIS", true);
    }

    /**
     * A ProductDetails: the product and its variants, as sizes, or as colours each with its sizes
     * where the variants come in more than one colour. Each size's pid is the variant's id; each
     * colour's pid is that of its first variant, so that colours tell apart (ProductDetails.equals).
     */
    private Answer details(Call call) throws IOException {
        JsonObject product = master(call.part(1));
        if (product == null) {
            return Answer.json(404, notFound("No product " + call.part(1)));
        }
        String id = product.get("id").getAsString();
        JsonObject details = new JsonObject();
        details.addProperty("pid", id);
        details.addProperty("masterPid", id);
        details.addProperty("productCode", id);
        details.addProperty("productName", product.get("name").getAsString());
        details.addProperty("brandName", product.get("brand").getAsString());
        details.addProperty("description", product.get("description").getAsString());
        details.addProperty("info", product.get("description").getAsString());
        details.addProperty("url", "https://www.example/p/{PID}");
        addPrices(details, product);
        details.add("images", product.getAsJsonArray("images"));
        addStock(details, stock(product));

        List<String> colours = variantValues(product, "colour");
        if (colours.size() > 1) {
            JsonArray colourList = new JsonArray();
            for (String colour : colours) {
                JsonObject entry = new JsonObject();
                entry.addProperty("masterPid", id);
                entry.addProperty("name", colour);
                entry.addProperty("hex", hex(colour));
                entry.add("images", product.getAsJsonArray("images"));
                JsonArray sizes = new JsonArray();
                int stock = 0;
                for (JsonElement variant : variants(product)) {
                    if (colour.equals(variant.getAsJsonObject().get("colour").getAsString())) {
                        if (sizes.size() == 0) {
                            entry.addProperty("pid", variant.getAsJsonObject().get("id").getAsString());
                        }
                        sizes.add(size(product, variant.getAsJsonObject()));
                        stock += variant.getAsJsonObject().get("stock").getAsInt();
                    }
                }
                addStock(entry, stock);
                entry.add("size", sizes);
                colourList.add(entry);
            }
            details.add("colour", colourList);
        } else if (variants(product).size() > 0) {
            JsonArray sizes = new JsonArray();
            for (JsonElement variant : variants(product)) {
                sizes.add(size(product, variant.getAsJsonObject()));
            }
            details.add("size", sizes);
        }
        return Answer.json(details);
    }

    private static JsonObject size(JsonObject product, JsonObject variant) {
        JsonObject size = new JsonObject();
        size.addProperty("pid", variant.get("id").getAsString());
        size.addProperty("name", variant.has("size") ? variant.get("size").getAsString() : variant.get("colour").getAsString());
        addPrices(size, product);
        addStock(size, variant.get("stock").getAsInt());
        return size;
    }

    /** A FreeProduct: the images of the product (or variant) of the id. */
    private Answer images(Call call) throws IOException {
        JsonObject product = api.product(call.part(1));
        if (product == null) {
            return Answer.json(404, notFound("No product " + call.part(1)));
        }
        JsonObject answer = new JsonObject();
        answer.add("images", product.getAsJsonArray("images"));
        return Answer.json(answer);
    }

    /**
     * Each known product (or variant) of the comma-separated ids, by its id, as UpdateProductModel
     * reads it, with its stock: its was price, its offer lozenge and saving, and a variant's size
     * and colour.
     */
    private JsonObject stock(String ids) throws IOException {
        JsonObject answer = new JsonObject();
        for (String id : ids.split(",")) {
            JsonObject product = id.isEmpty() ? null : api.product(id);
            if (product != null) {
                JsonObject update = new JsonObject();
                JsonObject was = new JsonObject();
                was.addProperty("wasPrice", product.has("was_price") ? String.valueOf(product.get("was_price").getAsDouble()) : "");
                was.addProperty("wasText", product.has("was_price") ? "Was" : "");
                update.add("wasPrice", was);
                update.addProperty("lozenge", product.has("was_price") ? "Offer" : "");
                update.addProperty("savings", product.has("was_price") ? "Save " + money(product.get("was_price").getAsDouble() - price(product)) : "");
                update.addProperty("sizeValues", product.has("size") ? product.get("size").getAsString() : "");
                update.addProperty("hexValues", product.has("colour") ? hex(product.get("colour").getAsString()) : "");
                int stock = product.has("master_id") ? product.get("stock").getAsInt() : stock(product);
                update.addProperty("stock", stock);
                update.addProperty("inStock", stock > 0);
                answer.add(id, update);
            }
        }
        return answer;
    }

    /** Records a back-in-stock request for a known product and answers that it is set up. */
    private Answer notifyWhenInStock(Call call) throws IOException {
        String pid = call.params.getOrDefault("pid", "");
        String variant = call.params.getOrDefault("variant", "");
        String email = call.params.getOrDefault("email", "");
        if (api.product(variant.isEmpty() ? pid : variant) == null || !email.contains("@")) {
            return Answer.json(400, notFound("No product " + pid + " or no email"));
        }
        JsonObject alert = new JsonObject();
        alert.addProperty("name", call.params.getOrDefault("name", ""));
        alert.addProperty("email", email);
        alert.addProperty("pid", pid);
        alert.addProperty("variant", variant);
        stockAlerts.add(alert);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("message", "We will email " + email + " when it is back in stock.");
        return Answer.json(answer);
    }

    /** A ScanResult: the action opening the product whose (or whose variant's) barcode it is, or an alert. */
    private JsonObject scan(String barcode) throws IOException {
        JsonObject result = new JsonObject();
        for (JsonObject product : products()) {
            boolean match = barcode.equals(product.get("barcode").getAsString());
            for (JsonElement variant : variants(product)) {
                match |= barcode.equals(variant.getAsJsonObject().get("barcode").getAsString());
            }
            if (match) {
                result.addProperty("success", "true");
                result.addProperty("action", action("GOTO_PRODUCT", product.get("id").getAsString()));
                return result;
            }
        }
        result.addProperty("success", "false");
        result.addProperty("action", action("ALERT", "Sorry, no product has the barcode " + barcode + "."));
        result.addProperty("fault", "NotFound");
        return result;
    }

    // Home screens and banners

    /** HomeButtons: those of data/catalogue-home.json, the Shop button's sub-buttons the shop home and its top categories. */
    private JsonObject homeButtons() throws IOException {
        JsonObject buttons = api.data("catalogue-home.json").getAsJsonObject().getAsJsonObject("HomeButtons").deepCopy();
        for (JsonElement button : buttons.getAsJsonArray("TopButtons")) {
            if (action("GOTO_SHOP").equals(button.getAsJsonObject().get("Action").getAsString())) {
                JsonArray subButtons = new JsonArray();
                subButtons.add(homeButton("Shop home", action("GOTO_SHOP")));
                for (JsonElement top : catalogue().getAsJsonArray("categories")) {
                    subButtons.add(homeButton(top.getAsJsonObject().get("name").getAsString(), categoryAction(top.getAsJsonObject())));
                }
                button.getAsJsonObject().add("SubButtons", subButtons);
            }
        }
        return buttons;
    }

    private static JsonObject homeButton(String label, String action) {
        JsonObject button = new JsonObject();
        button.addProperty("Label", label);
        button.addProperty("Action", action);
        button.add("SubButtons", new JsonArray());
        return button;
    }

    /**
     * The Banners: one of id ROOT_ID for the shop home, an image for each top category and each
     * product on offer; and one for each category with sub-categories, an image for each of them.
     */
    private JsonObject banners() throws IOException {
        JsonArray banners = new JsonArray();
        JsonArray images = new JsonArray();
        for (JsonElement top : catalogue().getAsJsonArray("categories")) {
            images.add(bannerImage("category-" + top.getAsJsonObject().get("id").getAsString(), categoryAction(top.getAsJsonObject()), images.size() + 1));
        }
        for (JsonObject product : products()) {
            if (product.has("was_price")) {
                images.add(bannerImage("offer-" + product.get("id").getAsString(), action("GOTO_PRODUCT", product.get("id").getAsString()), images.size() + 1));
            }
        }
        banners.add(banner(ROOT_ID, images));
        addCategoryBanners(banners, catalogue().getAsJsonArray("categories"));
        JsonObject subCategories = new JsonObject();
        subCategories.add("SubCats", banners);
        JsonObject container = new JsonObject();
        container.add("Banners", subCategories);
        return container;
    }

    private static void addCategoryBanners(JsonArray banners, JsonArray categories) {
        for (JsonElement element : categories) {
            JsonObject category = element.getAsJsonObject();
            if (children(category).size() > 0) {
                JsonArray images = new JsonArray();
                for (JsonElement child : children(category)) {
                    images.add(bannerImage("category-" + child.getAsJsonObject().get("id").getAsString(), categoryAction(child.getAsJsonObject()), images.size() + 1));
                }
                banners.add(banner(category.get("id").getAsString(), images));
                addCategoryBanners(banners, children(category));
            }
        }
    }

    private static JsonObject banner(String id, JsonArray images) {
        JsonObject banner = new JsonObject();
        banner.addProperty("ID", id);
        banner.addProperty("Width", "320");
        banner.addProperty("Height", "120");
        banner.addProperty("DotColour", "0B5563");
        banner.add("Images", images);
        return banner;
    }

    private static JsonObject bannerImage(String image, String action, int priority) {
        JsonObject banner = new JsonObject();
        banner.addProperty("image", image);
        banner.addProperty("action", action);
        banner.addProperty("priority", priority);
        banner.addProperty("height", 120);
        return banner;
    }

    /**
     * A HomescreenLayout: the shop's banners, an image whose hotspots open the top categories, the
     * products on offer, a product scroller for each top category and the recently viewed
     * products. Each module's data names what homescreenData answers for it.
     */
    private JsonObject homescreenLayout() throws IOException {
        JsonArray modules = new JsonArray();
        modules.add(module(modules.size() + 1, "banners", "banners"));
        modules.add(module(modules.size() + 1, "image", "categories"));
        modules.add(module(modules.size() + 1, "scroll-prices", "offers"));
        for (JsonElement top : catalogue().getAsJsonArray("categories")) {
            modules.add(module(modules.size() + 1, "scroll-prices", "category/" + top.getAsJsonObject().get("id").getAsString()));
        }
        modules.add(module(modules.size() + 1, "recently-viewed", "recently-viewed"));
        JsonObject spacing = new JsonObject();
        spacing.addProperty("top", 4);
        spacing.addProperty("bottom", 4);
        spacing.addProperty("left", 0);
        spacing.addProperty("right", 0);
        JsonObject layout = new JsonObject();
        layout.addProperty("backgroundColour", "FFFFFF");
        layout.add("sectionSpacing", spacing);
        layout.add("modules", modules);
        return layout;
    }

    private static JsonObject module(int id, String type, String data) {
        JsonObject module = new JsonObject();
        module.addProperty("id", id);
        module.addProperty("type", type);
        module.addProperty("data", data);
        module.addProperty("width", 100);
        return module;
    }

    /** The data of a home screen module, as the layout names it. */
    private Answer homescreenData(Call call) throws IOException {
        String data = call.part(1);
        JsonObject answer = new JsonObject();
        if ("banners".equals(data)) {
            JsonArray ids = new JsonArray();
            ids.add(ROOT_ID);
            answer.add("categoryIds", ids);
        } else if ("categories".equals(data)) {
            JsonArray categories = catalogue().getAsJsonArray("categories");
            JsonArray actions = new JsonArray();
            for (int i = 0; i < categories.size(); i++) {
                JsonObject hotspot = new JsonObject();
                hotspot.addProperty("action", categoryAction(categories.get(i).getAsJsonObject()));
                hotspot.addProperty("x", 100 * i / categories.size());
                hotspot.addProperty("y", 0);
                hotspot.addProperty("width", 100 / categories.size());
                hotspot.addProperty("height", 100);
                actions.add(hotspot);
            }
            JsonObject image = new JsonObject();
            image.addProperty("image", "shop-categories");
            image.addProperty("startTime", "0");
            image.addProperty("endTime", FOREVER);
            image.add("actions", actions);
            JsonArray images = new JsonArray();
            images.add(image);
            answer.add("images", images);
        } else if ("offers".equals(data)) {
            List<JsonObject> offers = new ArrayList<>();
            for (JsonObject product : products()) {
                if (product.has("was_price")) {
                    offers.add(product);
                }
            }
            answer = scroller("Offers", offers, null);
        } else if ("category".equals(data) && call.match.group(2) != null && category(call.part(2)) != null) {
            JsonObject category = category(call.part(2));
            answer = scroller(category.get("name").getAsString(), inCategory(call.part(2)), categoryAction(category));
        } else {
            return Answer.json(404, notFound("No module data " + data));
        }
        return Answer.json(answer);
    }

    /** A ProductModuleModel: a title, the products (prices as text) and a See all button to the action. */
    private static JsonObject scroller(String title, List<JsonObject> products, String action) {
        JsonArray items = new JsonArray();
        for (JsonObject product : products.subList(0, Math.min(SCROLLER_PRODUCTS, products.size()))) {
            JsonObject item = new JsonObject();
            item.addProperty("masterPid", product.get("id").getAsString());
            item.addProperty("productId", product.get("id").getAsString());
            item.add("images", product.getAsJsonArray("images"));
            item.addProperty("isMin", String.valueOf(price(product)));
            item.addProperty("isMax", String.valueOf(price(product)));
            if (product.has("was_price")) {
                item.addProperty("wasMin", String.valueOf(product.get("was_price").getAsDouble()));
                item.addProperty("wasMax", String.valueOf(product.get("was_price").getAsDouble()));
            }
            items.add(item);
        }
        JsonObject scroller = new JsonObject();
        scroller.addProperty("title", title);
        if (action != null) {
            scroller.addProperty("buttonTitle", "See all");
            scroller.addProperty("buttonAction", action);
        }
        scroller.add("Products", items);
        return scroller;
    }

    // Remote screens

    /** RemoteScreenSettings: one active screen, the shop's, shown in both orientations. */
    private JsonObject remoteScreenSettings() {
        JsonObject screen = new JsonObject();
        screen.addProperty("ID", ROOT_ID);
        screen.addProperty("type", "active");
        screen.addProperty("supportsLandscape", true);
        screen.addProperty("supportsPortrait", true);
        screen.addProperty("start", 0);
        screen.addProperty("expire", Long.parseLong(FOREVER));
        JsonArray screens = new JsonArray();
        screens.add(screen);
        JsonObject settings = new JsonObject();
        settings.add("homescreens", screens);
        return settings;
    }

    /**
     * A remote screen's zip: its splashScreen.json (a RemoteView with an image and a button for
     * the shop home and each top category) and the image.
     */
    private Answer remoteScreen(Call call) throws IOException {
        if (!ROOT_ID.equals(call.part(1))) {
            return Answer.json(404, notFound("No screen " + call.part(1)));
        }
        JsonArray buttons = new JsonArray();
        JsonArray categories = catalogue().getAsJsonArray("categories");
        buttons.add(remoteButton(action("GOTO_SHOP"), 0, categories.size() + 1));
        for (int i = 0; i < categories.size(); i++) {
            buttons.add(remoteButton(categoryAction(categories.get(i).getAsJsonObject()), i + 1, categories.size() + 1));
        }
        JsonObject view = new JsonObject();
        view.addProperty("ImageID", "screen.png");
        view.add("Buttons", buttons);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("splashScreen.json"));
            out.write(view.toString().getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("screen.png"));
            out.write(png("screen", 640, 960));
        }
        return new Answer(200, "application/zip", zip.toByteArray());
    }

    /** A RemoteButton: the action over one of rows bands of the screen (in percent of it). */
    private static JsonObject remoteButton(String action, int row, int rows) {
        JsonObject button = new JsonObject();
        button.addProperty("Action", action);
        button.addProperty("X", 10);
        button.addProperty("Y", 10 + 80 * row / rows);
        button.addProperty("Width", 80);
        button.addProperty("Height", 70 / rows);
        return button;
    }

    // Images

    /**
     * A placeholder PNG for any www.example image: one solid shape, its colour from the path, its
     * size from w and h (banners and hotspot images wide, others square, where they are not given).
     */
    private Answer image(Call call) throws IOException {
        if (!"www.example".equals(call.host)) {
            return null;
        }
        boolean wide = call.path.startsWith("/images/banners/") || call.path.startsWith("/images/hotspots/");
        return new Answer(200, "image/png", png(call.path, dimension(call.params.get("w"), wide ? 640 : 400), dimension(call.params.get("h"), wide ? 240 : 400)));
    }

    private static int dimension(String value, int otherwise) {
        try {
            return Math.max(16, Math.min(1200, Integer.parseInt(value)));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static byte[] png(String name, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setColor(new Color(0xF2F2F2));
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(Color.getHSBColor((name.hashCode() & 0xFF) / 255f, 0.45f, 0.85f));
        int side = Math.min(width, height) * 2 / 3;
        graphics.fillOval((width - side) / 2, (height - side) / 2, side, side);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static JsonObject notFound(String message) {
        JsonObject detail = new JsonObject();
        detail.addProperty("type", "NotFound");
        detail.addProperty("message", message);
        JsonObject fault = new JsonObject();
        fault.add("fault", detail);
        return fault;
    }
}
