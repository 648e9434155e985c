/*
 * Wraps every Retrofit failure in an MLException, which handleSessionError later finds through
 * getCause().
 */
package com.cyrolor.morelyticssdk;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

final class RestErrorHandler implements ErrorHandler {
    @Override
    public Throwable handleError(RetrofitError retrofitError) {
        return new MLException(retrofitError);
    }
}
