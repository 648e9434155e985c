package com.cyrolor.morelyticssdk;

import com.cyrolor.morelyticssdk.model.Basket;
import com.cyrolor.morelyticssdk.model.SessionResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sends the basket contents. Nothing is kept for a retry: the next basket change sends the whole
 * basket again.
 */
final class BasketManager {

    private BasketManager() {
    }

    static void basket(Basket basket) {
        RestClient.basket(SessionManager.getSession(), basket, new Callback<SessionResponse>() {
            @Override
            public void success(SessionResponse sessionResponse, Response response) {
                SessionManager.handleSessionResponse(sessionResponse);
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }
}
