/*
 * Part of the shop's stand-in (see ShopApi): stores, receipts, baby names, tunes, TV, the More menu, content pages, Instagram posts, push (devices and their inbox) and metrics.
 */
package com.oblaria.standin;

final class ServicesApi {

    private final ShopApi api;

    ServicesApi(ShopApi api) {
        this.api = api;
    }
}
