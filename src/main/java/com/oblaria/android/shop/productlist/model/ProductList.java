/*
 * Wraps one page of product-list results: Jackson fills the page count, success flag, action and
 * the "Products" array, and the inherited FilterableList works on getProductList. The first list
 * ever set is kept as a backup, so the current list can be re-sorted or replaced while the earlier
 * order stays reachable. Sorting never reorders a list in place; it sorts a shallow copy and
 * installs that copy as the current list. Further pages are appended to the current list.
 */
package com.oblaria.android.shop.productlist.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnfilters.filters.model.FilterableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Response keys without a matching property are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductList extends FilterableList {

    @JsonProperty("numPages")
    public int numPages;
    private ArrayList<ListProduct> productListArray;
    /**
     * Points at the first list given to setProductList and is not changed by later calls there;
     * only setProductListBackUpArray replaces it.
     */
    private ArrayList<ListProduct> productListBackUpArray;
    private ArrayList<ListProduct> filteredProductListBackUpArray;
    private int productListPosition;
    private boolean success;
    private String action;

    @Override
    public ArrayList<ListProduct> getProductList() {
        return productListArray;
    }

    @JsonProperty("Products")
    public void setProductList(ArrayList<ListProduct> prodList) {
        this.productListArray = prodList;
        // Only the first call fills the backup, and the backup shares that same list object.
        // Appending to the current list before any sort therefore grows the backup too.
        if (productListBackUpArray == null) {
            productListBackUpArray = prodList;
        }
    }

    public ArrayList<ListProduct> getProductListBackUpArray() {
        return productListBackUpArray;
    }

    public void setProductListBackUpArray(ArrayList<ListProduct> productListBackUpArray) {
        this.productListBackUpArray = productListBackUpArray;
    }

    public ArrayList<ListProduct> getFilteredProductListBackUpArray() {
        return filteredProductListBackUpArray;
    }

    public void setFilteredProductListBackUpArray(ArrayList<ListProduct> filteredProductListBackUpArray) {
        this.filteredProductListBackUpArray = filteredProductListBackUpArray;
    }

    public int getCount() {
        // A missing list counts as zero products, so getProductAtIndex rejects every index until a
        // list is set.
        return this.getProductList() == null ? 0 : this.getProductList().size();
    }

    public boolean productListArrayIsNull() {
        return productListArray == null ? true: false;
    }

    public int getProductListPosition() {
        return productListPosition;
    }

    public void setProductListPosition(int productListPosition) {
        this.productListPosition = productListPosition;
    }

    public int getNumPages() {
        return numPages;
    }

    public void setNumPages(int numPages) {
        this.numPages = numPages;
    }

    protected void addProductListArray(ArrayList<ListProduct> productListArray) {
        // Appends in place to the current list. If that list is still the object held as backup,
        // the backup grows too, and a null current list throws NullPointerException.
        this.getProductList().addAll(productListArray);
    }

    /**
     * @return the success
     */
    @JsonProperty("success")
    public boolean isSuccess() {
        return success;
    }

    /**
     * @param success the success to set
     */
    @JsonProperty("success")
    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * @return the action
     */
    @JsonProperty("action")
    public String getAction() {
        return action;
    }

    /**
     * @param action the action to set
     */
    @JsonProperty("action")
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Sorts the underlying product list by price - highest to lowest
     */
    public void sortHighLow() {
        sort(new HighLowComparator(this));
    }

    /**
     * Sorts the underlying product list by price - lowest to highest
     */
    public void sortLowHigh() {
        sort(new LowHighComparator(this));
    }

    /**
     * Sorts the underlying product list by rating
     */
    public void sortByRating() {
        sort(new RatingComparator(this));
    }

    private void sort(Comparator<ListProduct> comparator) {
        // An empty or null list, or a null comparator, leaves everything unchanged.
        if (!CollectionsUtils.isEmpty(productListArray) && comparator != null){
            // clone list as will be mutating it
            ArrayList<ListProduct> productListCopy =  (ArrayList<ListProduct>) productListArray.clone();
            // Collections.sort is stable, so products with equal keys keep their current relative
            // order.
            Collections.sort(productListCopy, comparator);
            // Going through setProductList makes the sorted copy current. When a backup already
            // exists, it keeps the earlier list and order.
            setProductList(productListCopy);
        }
    }

    public String getRootCategory() {
        // Returns the root category of the first product, in current list order, that has a
        // non-empty one, so the answer can change after sorting. Returns null when no product has
        // one.
        if (!CollectionsUtils.isEmpty(productListArray)) {
            for (ListProduct listProduct : productListArray) {
                if (TextUtils.isEmpty(listProduct.getRootCategory()) == false) {
                    return listProduct.getRootCategory();
                }
            }
        }
        return null;
    }

    public void addProductList(ProductList ProductList)
    {
        // Appends the other page's products to the current list in place; a null list on either
        // side throws NullPointerException.
        this.getProductList().addAll(ProductList.getProductList());
    }

    /**
     * This method returns the product at the index provided.  It checks that the index
     * is valid and if invalid returns null.  It also checks the productList array is valid.
     *
     * @param index The position of the product object to be returned from the array.
     * @return ListProduct object or null.
     */
    public ListProduct getProductAtIndex(int index) {
        // Valid indexes run from 0 to getCount() minus 1; with 3 products, index 3 or -1 returns
        // null.
        if (index >= 0 && index < getCount()) {
            return getProductList().get(index);
        }
        return null;
    }

    class HighLowComparator implements Comparator<ListProduct> {
        final ProductList productList;

        HighLowComparator(ProductList productListOuter) {
            this.productList = productListOuter;
        }

        @Override
        public int compare(ListProduct product1, ListProduct product2) {

            // Both price sorts key on getIsmin, so each product's minimum price decides its place.
            double price1 = product1.getIsmin();
            double price2 = product2.getIsmin();

            // Returns -1 when the first price is higher, which puts that product earlier: prices
            // 10, 30, 20 sort to 30, 20, 10.
            return (price1 > price2 ? -1 : (price1 < price2 ? 1 : 0));
        }
    }

    class LowHighComparator implements Comparator<ListProduct> {
        final ProductList productList;

        LowHighComparator(ProductList productListOuter) {
            this.productList = productListOuter;
        }

        @Override
        public int compare(ListProduct product1, ListProduct product2) {

            double price1 = product1.getIsmin();
            double price2 = product2.getIsmin();

            // Works the other way from HighLowComparator: the lower price comes first, so 10, 30,
            // 20 sort to 10, 20, 30.
            return (price1 < price2 ? -1 : (price1 > price2 ? 1 : 0));
        }
    }

    class RatingComparator implements Comparator<ListProduct> {
        final ProductList productList;

        RatingComparator(ProductList productListOuter) {
            this.productList = productListOuter;
        }

        @Override
        public int compare(ListProduct product1, ListProduct product2) {

            float rating1 = product1.getRating();
            float rating2 = product2.getRating();

            // Higher rating comes first; equal ratings compare as 0 and keep their order.
            return (rating1 > rating2 ? -1 : (rating1 < rating2 ? 1 : 0));
        }
    }
}
