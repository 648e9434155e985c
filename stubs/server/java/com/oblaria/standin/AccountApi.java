/*
 * Part of the shop's stand-in (see ShopApi): customers (registration, sign-in, details, password), addresses, saved cards, order history, the account web pages, account forms, the club, the wishlist, offers and feedback.
 */
package com.oblaria.standin;

final class AccountApi {

    private final ShopApi api;

    AccountApi(ShopApi api) {
        this.api = api;
    }
}
