/*
 * Part of the shop's stand-in (see ShopApi): categories, product lists and filters, search and its suggestions, product details and stock, the home screens and banners, and the images (a plain placeholder PNG).
 */
package com.oblaria.standin;

final class CatalogueApi {

    private final ShopApi api;

    CatalogueApi(ShopApi api) {
        this.api = api;
    }
}
