/*
 * Part of the shop's stand-in (see ShopApi): guest tokens, baskets and their items, promotion codes, delivery addresses and methods, address look-ups, checkout forms, payment methods and instruments, orders, and the mobile web checkout.
 */
package com.oblaria.standin;

final class CheckoutApi {

    private final ShopApi api;

    CheckoutApi(ShopApi api) {
        this.api = api;
    }
}
