package com.oblaria.android.shop.productlist;

import com.oblaria.android.shop.productlist.model.ProductList;

import java.util.HashMap;

/**
 * Process-wide cache of product lists, keyed by category ID or search term. HashMap is not
 * synchronized.
 */
public class ProductListManager {
    
    private static ProductListManager mInstance = new ProductListManager();
    private HashMap<String, ProductList> productListHashMap; 
    
    private ProductListManager() {
        // private constructor to stop external instance of ProductListManager

        productListHashMap = new HashMap<String, ProductList>();
    }

    public static ProductListManager getInstance() {
        return mInstance;
    }

    /** Adds product data to Hashmap
     * 
     * @param categoryId ID of the category or search term
     * @param productListData Data to add to hashmap
     */
    public void addProductList(String categoryId, ProductList productListData){
        // Storing under an existing key replaces the earlier list.
        productListHashMap.put(categoryId, productListData);
    }

    /** Returns product data stored in Hashmap
     * 
     * @param categoryId ID of the category or search term
     */
    public ProductList getProductList(String categoryId){
        if(productListHashMap.containsKey(categoryId)){
            return productListHashMap.get(categoryId);
        }
        // The empty list is not stored, so each miss returns a different object.
        return new ProductList();   // Return blank data if no results are found
    }

    /** Removes category from Hashmap
     * 
     * @param categoryId ID of the category or search term
     */
    public void removeProductList(String categoryId){
        productListHashMap.remove(categoryId);
    }
}
