/*
 * Holds the display data for one basket row, read from JSON by Jackson and layered over the
 * inherited ProductItems fields for id, quantity and prices. Constructors fill it from raw values,
 * from a ProductItem, or as a title-only row that carries a BasketTitleViewItem. The price getters
 * derive the was price, the saving and the saving percentage from the inherited base price and
 * current price. getBasketItem copies the inherited fields back out into a plain ProductItems.
 */
package com.oblaria.android.basket.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblaria.android.checkout.api.model.basket.productitem.ProductItem;
import com.oblaria.android.checkout.model.ProductItems;
import com.oblaria.android.checkout.quickcheckout.CheckoutViewType;

import java.io.Serializable;

/**
 * JSON keys this class does not know are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BasketViewItem extends ProductItems implements CheckoutViewType {

    private static final long serialVersionUID = -250724498467079161L;

    @JsonProperty("MasterID")
    private String masterId;

    @JsonProperty("Colour")
    private String color;

    @JsonProperty("Size")
    private String size;

    /**
     * Read from the OfferText key; both getOfferUrl and getLozengeText return this same value.
     */
    @JsonProperty("OfferText")
    private String lozengeText;

    @JsonProperty("ImageThumbs")
    private String[] imageThumbs;

    /**
     * The JSON key is spelled VarientString, so renaming the annotation changes which key binds to
     * this field.
     */
    @JsonProperty("VarientString")
    private String variantString;

    @JsonProperty("PersonalisationMessage")
    private String personalisationMessage;

    @JsonProperty("RentalBasketText")
    private String rentalText;

    @JsonProperty("PreorderDate")
    private String preorderDate;

    @JsonProperty("DeliveredInDays")
    private int deliveredInDays;

    @JsonProperty("shipmentID")
    private String shipmentID;

    private boolean isFree;
    private String wasText;
    private String itemId;
    private String price;
    private String wasPrice;
    private String productName;
    private String savingText;
    private String personalisedName;
    private String personalisedDate;
    private String customisableMessage1;
    private String customisableMessage2;
    /**
     * Only the title-only constructor sets this, so it is null for ordinary product rows.
     */
    private BasketTitleViewItem basketTitleViewItem;
    /**
     * Starts true, so a row stays editable unless setEditable(false) is called.
     */
    private boolean editable = true;
    private boolean isPromoOrOrderView;


    /**
     * Sets text fields to empty strings so their getters do not return null after default
     * construction; itemId, imageThumbs and the personalised and customisable fields still start
     * null.
     */
    public BasketViewItem() {
        masterId = "";
        setProductId("");
        setProductName("");
        size = "";
        color = "";
        lozengeText = "";
        variantString = "";
        personalisationMessage = "";
        rentalText = "";
        preorderDate = "";
        shipmentID = "";
    }


    /**
     * Builds a title-only row; all other fields keep Java defaults, so getSize and getColour
     * return null, while getMasterId still gives an empty string.
     */
    public BasketViewItem(BasketTitleViewItem basketTitleViewItem) {
        this.basketTitleViewItem = basketTitleViewItem;
    }


    /**
     * masterId and shipmentID are left null here; getMasterId turns null into an empty string, but
     * getShipmentID returns it unchanged.
     */
    public BasketViewItem(final String productId, final String productName, final String colour, final String size, final Double price, final Double basePrice, final String lozengeText, String[] imageThumbs, int quantity) {
        setProductId(productId);
        setQuantity(quantity);
        setProductName(productName);
        this.color = colour;
        this.size = size;
        setPrice(price);
        setBasePrice(basePrice);
        this.lozengeText = lozengeText;
        this.imageThumbs = imageThumbs;
        rentalText = "";
        preorderDate = "";
        variantString = "";
        personalisationMessage = "";
    }


    /**
     * Price becomes the ProductItem's price after item discount and base price its plain price,
     * which the saving getters then compare. Size, colour and offer text stay null, and thumbnails
     * are an empty array rather than null.
     */
    public BasketViewItem(ProductItem productItem) {
        setProductId(productItem.getProductId());
        setQuantity(productItem.getQuantity());
        setProductName(productItem.getProductName());
        setPersonalisationMessage(productItem.getPersonalisationMessage());
        setRentalText(productItem.getRentalText());
        setPrice(productItem.getPriceAfterItemDiscount());
        setBasePrice(productItem.getPrice());
        setImageThumbs(new String[]{});
    }


    /**
     * Takes primitive doubles, so unlike the overload with boxed Double prices it cannot receive
     * null prices; every text field is set explicitly.
     */
    public BasketViewItem(final String masterId, final String productId, final String productName, final String colour, final String size, final double price, final double basePrice, final String lozengeText, String[] imageThumbs, int quantity, String shipmentID) {
        this.masterId = masterId;
        setProductId(productId);
        setQuantity(quantity);
        setProductName(productName);
        this.color = colour;
        this.size = size;
        setPrice(price);
        setBasePrice(basePrice);
        this.lozengeText = lozengeText;
        this.imageThumbs = imageThumbs;
        variantString = "";
        personalisationMessage = "";
        rentalText = "";
        preorderDate = "";
        this.shipmentID = shipmentID;
    }


    public BasketTitleViewItem getBasketTitleViewItem() {
        return basketTitleViewItem;
    }


    /**
     * Replaces a null masterId with an empty string and stores it back, so this getter writes the
     * field as a side effect.
     */
    @JsonIgnore
    public String getMasterId() {
        if (masterId == null) {
            masterId = "";
        }
        return masterId;
    }


    public String getItemId() {
        return itemId;
    }


    public void setItemId(String itemId) {
        this.itemId = itemId;
    }


    /**
     * Joins variants with an ampersand: starting empty, adding A and then B gives A&B. The getter
     * is used so that a null field counts as empty.
     */
    public void addVariant(String variant) {
        String currentVariatnts = getVariantString();
        this.variantString = (currentVariatnts.length() == 0) ? variant : currentVariatnts + "&" + variant;
    }


    @JsonIgnore
    public String getVariantString() {
        if (variantString == null) {
            variantString = "";
        }
        return variantString;
    }


    public void setPersonalisationMessage(String personalisationMessage) {
        this.personalisationMessage = personalisationMessage;
    }


    /**
     * Returns an empty string for null but leaves the field itself null, unlike getVariantString.
     */
    public String getPersonalisationMessage() {
        return personalisationMessage == null ? "" : personalisationMessage;
    }


    /**
     * The was price is the inherited base price.
     */
    @JsonIgnore
    public Double getWasPrice() {
        return getBasePrice();
    }


    /**
     * Base price minus current price when the base is higher, otherwise 0.0; for example, a base
     * of 25.00 and a price of 20.00 give 5.00.
     */
    @JsonIgnore
    public Double getSavePrice() {
        double wasPriceAmount = getWasPrice();
        double nowPriceAmount = getPrice();
        return wasPriceAmount > getPrice() ? wasPriceAmount - nowPriceAmount : 0;
    }


    /**
     * Truncated toward zero by the int cast: a base of 30.00 and a price of 20.00 give (10 / 30) *
     * 100 = 33.33, returned as 33. A price of zero or less returns 0 even when the base is higher,
     * as does a base not above the price.
     */
    @JsonIgnore
    public int getSavePercent() {
        double wasPriceAmount = getWasPrice();
        double priceAmount = getPrice();
        return (priceAmount > 0 && wasPriceAmount > priceAmount) ? (int) (((wasPriceAmount - priceAmount) / wasPriceAmount) * 100) : 0;
    }


    public String getSavingText() {
        return savingText;
    }


    /**
     * Returns this so calls can be chained, as setLozengeText also does.
     */
    public BasketViewItem setSavingText(String savingText) {
        this.savingText = savingText;
        return this;
    }


    @JsonIgnore
    public String getSize() {
        return size;
    }


    @JsonIgnore
    public void setSize(String size) {
        this.size = size;
    }


    @JsonIgnore
    public String getColour() {
        return color;
    }


    @JsonIgnore
    public void setColour(String colour) {
        this.color = colour;
    }


    @JsonIgnore
    public String getOfferUrl() {
        return lozengeText;
    }


    /**
     * Returns the stored array itself, so a caller changing its elements changes this item.
     */
    @JsonIgnore
    public String[] getImageThumbs() {
        return imageThumbs;
    }


    public void setImageThumbs(String[] imageThumbs) {
        this.imageThumbs = imageThumbs;
    }


    /**
     * 0 unless set from the DeliveredInDays key or by setDeliveryDays.
     */
    @JsonIgnore
    public int getDeliveryDays() {
        return deliveredInDays;
    }


    @JsonIgnore
    public String getPreorderDate() {
        return preorderDate;
    }


    @JsonIgnore
    public String getRentalText() {
        return rentalText;
    }


    @JsonIgnore
    public void setRentalText(String rentalText) {
        this.rentalText = rentalText;
    }


    /**
     * Every instance reports 9, whichever constructor built it, including title-only rows.
     */
    @Override
    @JsonIgnore
    public int getViewType() {
        return 9;
    }


    public boolean isFree() {
        return isFree;
    }


    public void setFree(boolean isFree) {
        this.isFree = isFree;
    }


    public String getWasText() {
        return wasText;
    }


    public void setWasText(String wasText) {
        this.wasText = wasText;
    }


    public String getLozengeText() {
        return lozengeText;
    }


    public BasketViewItem setLozengeText(String lozengeText) {
        this.lozengeText = lozengeText;
        return this;
    }


    public String getPersonalisedName() {
        return personalisedName;
    }


    public void setPersonalisedName(String personalisedName) {
        this.personalisedName = personalisedName;
    }


    public String getPersonalisedDate() {
        return personalisedDate;
    }


    public void setPersonalisedDate(String personalisedDate) {
        this.personalisedDate = personalisedDate;
    }


    public String getCustomisableMessage1() {
        return customisableMessage1;
    }


    public String getCustomisableMessage2() {
        return customisableMessage2;
    }


    @JsonIgnore
    public void setDeliveryDays(int deliveredInDays) {
        this.deliveredInDays = deliveredInDays;
    }


    @JsonIgnore
    public void setPreorderDate(String preorderDate) {
        this.preorderDate = preorderDate;
    }


    /**
     * Builds a new ProductItems from the inherited fields only; row data such as size, colour,
     * masterId and shipmentID is not carried over.
     */
    @JsonIgnore
    public ProductItems getBasketItem() {

        ProductItems basketItem = new ProductItems();
        basketItem.setBasePrice(getBasePrice());
        basketItem.setBundledProductItem(getBundledProductItem());
        basketItem.setProductName(getProductName());
        basketItem.setOptionItems(getOptionItems());
        basketItem.setPrice(getPrice());
        basketItem.setPriceAdjustments(getPriceAdjustments());
        basketItem.setProductId(getProductId());
        basketItem.setQuantity(getQuantity());
        basketItem.setItemText(getItemText());

        return basketItem;
    }


    public String getShipmentID() {
        return shipmentID;
    }


    public void setShipmentID(String shipmentID) {
        this.shipmentID = shipmentID;
    }


    public void setEditable(boolean editable) {
        this.editable = editable;
    }


    public boolean isEditable() {
        return editable;
    }


    public boolean isPromoOrOrderView() {
        return isPromoOrOrderView;
    }


    public void setPromoOrOrderView(boolean promoOrOrderView) {
        isPromoOrOrderView = promoOrOrderView;
    }


    /**
     * Title and subtitle for a title-only BasketViewItem; the no-argument constructor leaves both
     * null, and only the subtitle has a setter.
     */
    public static class BasketTitleViewItem implements Serializable {

        private static final long serialVersionUID = -4879592769120675471L;

        private String titleText;
        private String subTitleText;

        public BasketTitleViewItem() {
        }

        public BasketTitleViewItem(String titleText, String subTitleText) {
            this.titleText = titleText;
            this.subTitleText = subTitleText;
        }


        public String getTitleText() {
            return titleText;
        }


        public String getSubTitleText() {
            return subTitleText;
        }


        public void setSubTitleText(String subTitleText) {
            this.subTitleText = subTitleText;
        }
    }

}
