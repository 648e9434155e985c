package com.cyrolor.morelyticssdk;

import com.cyrolor.morelyticssdk.model.MorelyticsError;

import retrofit.RetrofitError;

/**
 * A failed Morelytics call with the error body the server sent, if it could be read.
 */
final class MLException extends Exception {

    private final MorelyticsError morelyticsError;

    MLException(RetrofitError retrofitError) {
        super(retrofitError);
        MorelyticsError error = null;
        try {
            // Null when there was no response (network error) or no body.
            error = (MorelyticsError) retrofitError.getBodyAs(MorelyticsError.class);
        } catch (RuntimeException e) {
            // the body is not a Morelytics error
        }
        morelyticsError = error;
    }

    MorelyticsError getMorelyticsError() {
        return morelyticsError;
    }
}
