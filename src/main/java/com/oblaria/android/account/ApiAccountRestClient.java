/*
 * Sends account requests through request builders. Each builder is given a response class, then an
 * optional body, header, URL or placeholder map, then a success listener, an error listener, an
 * optional tag and an api key, and the chain ends with go. Results and errors are passed on to a
 * caller-supplied ApiResponseListener. Several methods chain two requests and start the second
 * only from the success callback of the first. Customer-scoped calls fill {CUSTOMER_ID} from the
 * parent profile held by ApiCustomerManager, so they depend on that profile already being set.
 */
package com.oblaria.android.account;

import android.util.Base64;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.oblaria.android.account.mymothercare.MyOblariaCreateChildRequest;
import com.oblaria.android.account.mymothercare.model.Child;
import com.oblaria.android.account.mymothercare.model.CreateChildProfilePost;
import com.oblaria.android.account.orderhistory.list.model.OrderHistoryListModel;
import com.oblaria.android.checkout.api.ApiCheckoutListener;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.McApiRequest;
import com.oblaria.android.checkout.api.McApiRequest.McApiAuthRequest;
import com.oblaria.android.checkout.api.model.AuthTypeModel;
import com.oblaria.android.checkout.api.model.Customer;
import com.oblaria.android.checkout.api.model.PasswordResetRequest;
import com.cyrolor.framework.nnsettings.settings.NNSettings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * The single constant gives one shared instance, and the enum declares no fields, so callers share
 * no state through it.
 */
public enum ApiAccountRestClient {
    INSTANCE;

    /**
     * Posts a PasswordResetRequest for the email without a tag and hands success and failure
     * straight to the caller. The listener is called without a null check, so it must be non-null.
     */
    public final void forgottenPassword(String email, final ApiResponseListener<Object> listener) {
        McApiRequest.init(Object.class).post(new PasswordResetRequest(email)).listener(new Listener<Object>() {
            public void onResponse(Object response) {
                listener.onResponse(response);
            }
        }).errorListener(new ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        }).apiKey("ChApiForgotPassword").go();
    }

    /**
     * Shared login request for checkoutLogin and loginAPI. Success goes to listenerToUse, which
     * decides what handling runs before the caller is told. Errors bypass that wrapper and go
     * directly to listener.
     */
    private void login(String tag, String email, String password, final ApiResponseListener<Customer> listener, Listener<Customer> listenerToUse) {
        // Basic credentials are "email:password" in Base64, so "user" with "pw" sends "Basic
        // dXNlcjpwdw==". NO_WRAP keeps the value free of line breaks that would split the header.
        McApiRequest.init(Customer.class).post(new AuthTypeModel("credentials")).addHeader("Authorization", String.format("Basic %s", Base64.encodeToString(String.format("%s:%s", email, password).getBytes(), Base64.NO_WRAP))).listener(listenerToUse).errorListener(new ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        }).tag(tag).apiKey("ChApiAccountLogin").go();
    }

    public final void checkoutLogin(String tag, String email, String password, final ApiResponseListener<Customer> listener) {
        // The ApiCheckoutListener base handles the customer before the caller sees it, because
        // super.onResponse runs first.
        login(tag, email, password, listener, new ApiCheckoutListener<Customer>() {
            public void onResponse(Customer response) {
                super.onResponse(response);
                listener.onResponse(response);
            }
        });
    }

    public final void loginAPI(String tag, String email, String password, final ApiResponseListener<Customer> listener) {
        // Same request as checkoutLogin, but an ApiCustomerResponseListener base handles the
        // customer before the caller is notified.
        login(tag, email, password, listener, new ApiCustomerResponseListener<Customer>() {
            public void onResponse(Customer response) {
                super.onResponse(response);
                listener.onResponse(response);
            }
        });
    }

    public final void registerUser(String tag, String jsonString, final ApiResponseListener<Customer> listener) {
        // The timestamp is taken once so both placeholders get the identical value even if the
        // clock ticks between replacements.
        String formattedDate = getFormattedDate();
        // String.replace substitutes every occurrence, not only the first. A body with neither
        // placeholder is sent unchanged, and a null jsonString throws here before any request is
        // made.
        String processedJson = jsonString.replace("{DATE}", formattedDate).replace("{REGISTRATION_DATE}", formattedDate);
        McApiAuthRequest.init(Customer.class).post(processedJson).listener(new ApiCustomerResponseListener<Customer>() {
            public void onResponse(Customer response) {
                super.onResponse(response);
                listener.onResponse(response);
            }
        }).errorListener(new ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        }).tag(tag).apiKey("ChApiRegisterUser").go();
    }

    /**
     * Builds a new formatter on each call, which keeps the non-thread-safe SimpleDateFormat from
     * being shared between threads. The pattern comes from the AccountRegistrationDateFormat
     * setting, and the zone is fixed to UTC, so the date does not follow the device zone. For
     * example, at 00:30 local time in a zone two hours ahead of UTC, a day-only pattern yields the
     * previous calendar day.
     */
    public static String getFormattedDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(NNSettings.string("AccountRegistrationDateFormat"));
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(new Date());
    }

    // Fetches the customer, then posts an empty update and returns that result.
    public final void getCustomer(final String tag, final ApiResponseListener<Customer> listener) {
        // The first request sets no body and only resolves the customer id. Its error path checks
        // listener for null, but both callbacks of the second request call listener directly.
        McApiAuthRequest.init(Customer.class).replacements(getCustomerIdReplacement()).listener(new ApiCustomerResponseListener<Customer>() {
            public void onResponse(Customer response) {
                super.onResponse(response);
                // The update is issued only after the fetch succeeds and posts the literal "{}".
                // The replacement map is rebuilt here, so it uses the parent profile as it stands
                // when the fetch returns.
                McApiAuthRequest.init(Customer.class).replacements(getCustomerIdReplacement()).post("{}").listener(new ApiCustomerResponseListener<Customer>() {
                    public void onResponse(Customer response) {
                        super.onResponse(response);
                        listener.onResponse(response);
                    }
                }).errorListener(new ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(error);
                    }
                }).tag(tag).apiKey("ApiUpdateCustomer").go();
            }
        }).errorListener(new ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        }).tag(tag).apiKey("ApiGetCustomer").go();
    }

    public final void updateCustomer(final String tag, final Object model, final ApiResponseListener<Customer> listener) {
        // A plain Listener is used for the fetch, so its response gets no base handling and serves
        // only to trigger the update.
        McApiAuthRequest.init(Customer.class).replacements(getCustomerIdReplacement()).listener(new Listener<Customer>() {
            public void onResponse(Customer response) {
                // The caller's model is posted as the update body. Only this second response goes
                // through ApiCustomerResponseListener before reaching the caller.
                McApiAuthRequest.init(Customer.class).post(model).replacements(getCustomerIdReplacement()).listener(new ApiCustomerResponseListener<Customer>() {
                    public void onResponse(Customer response) {
                        super.onResponse(response);
                        listener.onResponse(response);
                    }
                }).errorListener(new ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(error);
                    }
                }).tag(tag).apiKey("ApiUpdateCustomer").go();
            }
        }).errorListener(new ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        }).tag(tag).apiKey("ApiGetCustomer").go();
    }

    public final void createChildAccount(final Child child, final ApiResponseListener<Customer> listener) {
        // The first call posts a guest AuthTypeModel and reads the reply as a String. The reply
        // body is ignored, and success only triggers the profile creation.
        MyOblariaCreateChildRequest.init(String.class).post(new AuthTypeModel("guest")).listener(new Listener<String>() {
            public void onResponse(String response) {
                // Uses the same ChApiRegisterUser key as registerUser, but with a
                // CreateChildProfilePost body and no tag. Neither response here passes through
                // ApiCustomerResponseListener.
                MyOblariaCreateChildRequest.init(Customer.class).post(new CreateChildProfilePost(child)).listener(new Listener<Customer>() {
                    public void onResponse(Customer response) {
                        listener.onResponse(response);
                    }
                }).errorListener(new ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(error);
                    }
                }).apiKey("ChApiRegisterUser").go();
            }
        }).errorListener(new ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        }).apiKey("ChApiGetGuestToken").go();
    }

    public final void getCustomerOrders(String tag, final ApiResponseListener<OrderHistoryListModel> listener) {
        // Unlike most methods, both callbacks here tolerate a null listener. The request still
        // runs and its response still gets base handling.
        McApiAuthRequest.init(OrderHistoryListModel.class).replacements(getCustomerIdReplacement()).listener(new ApiCustomerResponseListener<OrderHistoryListModel>() {
            public void onResponse(OrderHistoryListModel response) {
                super.onResponse(response);
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        }).errorListener(new ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        }).tag(tag).apiKey("ChApiGetOrders").go();
    }

    public final void getAdditionalOrders(String tag, String url, final ApiResponseListener<OrderHistoryListModel> listener) {
        // The given url is used as is and no {CUSTOMER_ID} map is applied, so it must already be a
        // complete address, such as a next-page link from an earlier OrderHistoryListModel.
        McApiAuthRequest.init(OrderHistoryListModel.class).url(url).listener(new ApiCustomerResponseListener<OrderHistoryListModel>() {
            public void onResponse(OrderHistoryListModel response) {
                super.onResponse(response);
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        }).errorListener(new ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        }).tag(tag).apiKey("ChApiGetAdditionalOrders").go();
    }

    public final void changePassword(String tag, Object data, final ApiResponseListener<Customer> listener) {
        // This override does not call super.onResponse, so the base handling that the other
        // customer responses receive is skipped. The data object is posted without customer id
        // replacements.
        McApiAuthRequest.init(Customer.class).post(data).listener(new ApiCustomerResponseListener<Customer>() {
            public void onResponse(Customer response) {
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        }).errorListener(new ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        }).tag(tag).apiKey("ApiChangePassword").go();
    }

    /**
     * Returns a new map on each call, keyed by the literal "{CUSTOMER_ID}" with its braces. The
     * parent profile must be non-null when this runs, otherwise getCustomerId is called on null.
     */
    final HashMap<String, String> getCustomerIdReplacement() {
        HashMap<String, String> replacements = new HashMap<>();
        replacements.put("{CUSTOMER_ID}", ApiCustomerManager.getInstance().getParentProfile().getCustomerId());
        return replacements;
    }
}
