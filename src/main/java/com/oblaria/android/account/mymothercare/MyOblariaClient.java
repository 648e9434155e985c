package com.oblaria.android.account.mymothercare;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

/**
 * Single shared instance, so the route lives for the whole process and carries over between
 * launches of the flow.
 */
public enum MyOblariaClient {
    INSTANCE;

    private static final String TAG = MyOblariaClient.class.getSimpleName();

    private static final String PRE_CALL = SettingsManager.getInstance().getUrl("MyOblariaPreCall");
    private static final String CALL = SettingsManager.getInstance().getUrl("MyOblariaCall");

    private String route;

    /**
     * Logs the user out by calling the account logout URL.
     *
     * @param requestTag - tag set on the request, useful to cancel this request.
     */
    public final void logout(String requestTag) {
        NNRequest.<String>init(String.class)
                .url(SettingsManager.getInstance().getUrl("AccountLogout"))
                .listener(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                })
                .tag(requestTag)
                .go();
    }

    public final String getRoute() {
        // Never null, so callers can compare with equals without a null check.
        return (this.route == null) ? "" : this.route;
    }

    public final void setRoute(String route) {
        this.route = route;
    }

    /**
     * Returns false only when error equals one entry of the comma-separated
     * MyOblariaInvalidError setting, case-sensitive and untrimmed. For example, with "A, B",
     * "B" is valid because the entry is " B". A null error is valid.
     */
    public final boolean isValidError(String error) {
        boolean isValid = true;
        String[] invalidErrors = SettingsManager.getInstance().getString("MyOblariaInvalidError").split(",");
        for (String invalidError : invalidErrors) {
            if (invalidError.equals(error)) {
                isValid = false;
                break;
            }
        }
        return isValid;
    }

}
