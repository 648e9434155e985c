/*
 * Holds one product-strip module for the home screen, filled either by Jackson from JSON or
 * locally from saved products such as a wishlist. Each ModuleProduct turns its string price fields
 * into display text. getPrice gives the current price or a price range, and getWasPrice gives an
 * earlier price only when it is higher than the current one. Unknown JSON keys are ignored at both
 * levels.
 */
package com.oblaria.android.shop.toplevel.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblaria.android.MCActionManager;
import com.oblaria.android.shop.wishlist.model.SavedProduct;
import com.oblaria.android.utils.Currency;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductModuleModel {

    /* The title of this module eg. Recently Viewed */
    @JsonProperty("title")
    private String title;

    @JsonProperty("buttonTitle")
    private String buttonTitle;

    @JsonProperty("buttonAction")
    private String buttonAction;

    /* The full list of products eg. 8 */
    @JsonProperty("Products")
    private ArrayList<ModuleProduct> products = new ArrayList<>();

    public ProductModuleModel(){}

    public ProductModuleModel(String title, String buttonTitle, String buttonAction,  ArrayList<SavedProduct> products){

        this.title = title;

        this.buttonTitle = buttonTitle;

        this.buttonAction = buttonAction;

        // The local list is capped by the LocalScrollMaxProducts setting, which defaults to 5;
        // with 8 saved products and no setting, only the first 5 are copied, in order.
        int maxNumberAllowed =  SettingsManager.getInstance().getInteger("LocalScrollMaxProducts", 5);
        int numberInList = Math.min(products.size(), maxNumberAllowed);

        for(int i = 0; i < numberInList; i++){
            this.products.add(new ModuleProduct(products.get(i)));
        }

    }

    public String getTitle() {
        return title;
    }

    public ArrayList<ModuleProduct> getList(){
        return products;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public String getButtonAction() {
        return buttonAction;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ModuleProduct {

        /* The id of the image, not prepended with anything */
        @JsonProperty("images")
        private ArrayList<String> images = new ArrayList<>();

        @JsonProperty("isMax")
        private String isMax;

        @JsonProperty("isMin")
        private String isMin;

        @JsonProperty("wasMin")
        private String wasMin;

        @JsonProperty("wasMax")
        private String wasMax;

        /* The master pid to form the action link of this product */
        @JsonProperty("masterPid")
        private String masterId;

        /* Product Id */
        @JsonProperty("productId")
        private String productId;


        public ModuleProduct(){}

        /**
         * Only the master id and images are copied, so the price fields stay null and both price
         * getters return an empty string.
         */
        ModuleProduct(SavedProduct savedProduct){
            this.masterId = savedProduct.getMasterID();
            this.images = savedProduct.getImages();
        }


        public String getImageId() {
            // Only the first image id is used, and an empty list yields an empty string.
            return CollectionsUtils.isEmpty(images) ? "" : images.get(0);
        }

        public String getAction() {
            return MCActionManager.buildAction("GOTO_PRODUCT", masterId);
        }

        public String getPrice(){

            if(TextUtils.isEmpty(isMin)){
                return "";
            } else {

                try{
                    // A null or non-numeric isMax makes Double.valueOf throw, and the catch then
                    // falls back to showing the minimum price alone.
                    double minPrice = Double.valueOf(isMin);
                    double maxPrice = Double.valueOf(isMax);
                    // For isMin 10 and isMax 15 this gives a range of both formatted prices; equal
                    // values, or a max below the min, show just the min.
                    if(minPrice < maxPrice){
                        return String.format("%s - %s", Currency.getFormattedPriceForPrice(minPrice), Currency.getFormattedPriceForPrice(maxPrice));
                    } else {
                        return Currency.getStringAsBritishCurrencyString(isMin);
                    }
                } catch (Exception e){
                    return Currency.getStringAsBritishCurrencyString(isMin);
                }
            }
        }

        public String getWasPrice(){

            if(TextUtils.isEmpty(wasMin)){
                return "";
            } else {
                // Any unparsable value, including a missing isMin or wasMax, ends in the catch and
                // returns an empty string.
                try{
                    double minPrice = Double.valueOf(isMin);
                    double wasMinPrice = Double.valueOf(wasMin);
                    // A was price is shown only when the current minimum is below the old minimum.
                    // For example, isMin 8, wasMin 10 and wasMax 12 give a 10 to 12 range, while
                    // isMin 10 and wasMin 10 give an empty string.
                    if(minPrice < wasMinPrice){
                        double wasMaxPrice = Double.valueOf(wasMax);
                        if(wasMinPrice < wasMaxPrice){
                            return String.format("%s - %s", Currency.getFormattedPriceForPrice(wasMinPrice), Currency.getFormattedPriceForPrice(wasMaxPrice));
                        } else {
                            return Currency.getDoubleAsBritishCurrencyString(wasMinPrice);
                        }
                    }
                    return "";
                } catch (Exception e){ return ""; }
            }
        }
    }
}
