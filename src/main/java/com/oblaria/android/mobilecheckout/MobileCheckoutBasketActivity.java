package com.oblaria.android.mobilecheckout;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.basket.BasketListFragment;
import com.oblaria.android.basket.MCBasketManager;
import com.oblaria.android.basket.interfaces.BasketAdapterInterface;
import com.oblaria.android.basket.model.BasketViewItem;
import com.oblaria.android.checkout.utils.CCodeManager;
import com.oblaria.android.checkout.utils.MCRequest;
import com.oblaria.android.mobilecheckout.model.MobileCheckoutBasketItem;
import com.oblaria.android.mobilecheckout.model.MobileCheckoutResponse;
import com.oblaria.android.utils.AlertUtil;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnnetwork.network.OKHttpManager;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;
import java.util.Map;

/**
 * This is the basket screen for mobile web checkout. The basket list fragment and the basket
 * manager call back through BasketAdapterInterface.
 */
public class MobileCheckoutBasketActivity extends MCActivity implements BasketAdapterInterface {

    /**
     * These are read once, when the class is first loaded. Settings changed later are not picked
     * up here.
     */
    static final String ERROR_TITLE = SettingsManager.getInstance().getString("ChMobileCheckoutBasketErrorTitle");
    static final String ERROR_MESSAGE = SettingsManager.getInstance().getString("CheckoutAddItemsError");

    private static final String TAG = MobileCheckoutBasketActivity.class.getSimpleName();
    private RelativeLayout proceedButtonLayout;
    private BasketListFragment basketListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mobilecheckout_basket);

        proceedButtonLayout = (RelativeLayout) findViewById(R.id.checkoutBasketProceed);

        // Set the observer on the totals
        MCBasketManager.INSTANCE.setListener(this);

        // Clear cookies
        OKHttpManager.INSTANCE.resetCookies();

        // Ensure the CCode is reset
        CCodeManager.getInstance().resetInstance();

        // Instantiate the basket list fragment
        basketListFragment = new BasketListFragment();

        // Add the BasketList fragment to the activity
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.aggregatedFragmentHolder, basketListFragment)
                .commit();

        // Forces the fragment to attach now instead of later, so onResume and updateView can call
        // refreshView on it.
        getSupportFragmentManager().executePendingTransactions();

        final TextView totalPrice = (TextView) findViewById(R.id.checkoutBasketProceedText);
        // "CheckoutButtonText" holds the name of another settings key, and that key's value is the
        // label. R.string.back_proceed is the fallback.
        totalPrice.setText(SettingsManager.getInstance().getString(SettingsManager.getInstance().getString("CheckoutButtonText"), getString(R.string.back_proceed)));

        // Display the proceed button only if there are items in the basket.
        proceedButtonLayout.setVisibility(MCBasketManager.INSTANCE.getQuantity() > 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.checkoutBasketButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addItemsToWebAndProceed();
            }
        });

    }

    // Update view to reflect any changes that have been made
    protected void onResume() {
        super.onResume();

        // A progress dialog left from an earlier proceed is closed when the user returns to this
        // screen.
        if (isProgressDialogShowing()) {
            dismissProgressDialog();
        }

        // Update basket totals
        MCBasketManager.INSTANCE.updateLocalTotals();

        // Update basket view
        if (basketListFragment != null) {
            // Totals are recalculated first, so the refreshed list shows current figures.
            basketListFragment.refreshView();
        }

    }

    /*
     * BASKET ADAPTER INTERFACE
     */
    public android.content.Context getContext() {
        return this;
    }

    public void changeQuantity(com.oblaria.android.basket.model.BasketViewItem i, int q) {
        MCBasketManager.INSTANCE.changeQuantity(i, q);
    }

    /**
     * Called by the adapter after basket changes. The proceed button is hidden whenever the basket
     * quantity reaches zero.
     */
    public void updateView() {
        // Show proceed button only if there are items in the basket
        proceedButtonLayout.setVisibility(MCBasketManager.INSTANCE.getQuantity() > 0 ? View.VISIBLE : View.GONE);
        basketListFragment.refreshView();
    }

    public boolean mobileWeb() {
        return true;
    }

    public void removeItem(com.oblaria.android.basket.model.BasketViewItem i) {
        MCBasketManager.INSTANCE.removeItem(i);
    }

    public void dismissProgress() {
        dismissProgressDialog();
    }

    public void showMessage(String m) {
        new AlertUtil.AlertBuilder(this)
                .setMessage(m)
                .show();
    }

    // Take items from basket, turn them into MobileCheckoutBasketItems
    // and send call to server to store in session
    final void addItemsToWebAndProceed() {
        // The dialog is dismissed in continueMobileCheckout, when adding the items fails, or in
        // onResume if the user comes back to this screen.
        showProgress();

        ArrayList<MobileCheckoutBasketItem> mobileCheckoutBasketItems = new ArrayList<>();

        // Go through each item in the basket generate a MobileCheckoutBasketItem
        for (BasketViewItem item : MCBasketManager.INSTANCE.getBasket()) {
            // Each basket line becomes one entry, with its quantity sent as a string.
            mobileCheckoutBasketItems.add(new MobileCheckoutBasketItem(String.valueOf(item.getQuantity()), item.getProductId(), item.getVariantString()));
        }

        // Make a call to the web to store the items in session
        MCRequest.init(MobileCheckoutResponse.class)
                .url(SettingsManager.getInstance().getUrl("ProcessMobileWebAddItems"))
                .post(mobileCheckoutBasketItems)
                .listener(new  Response.Listener<MobileCheckoutResponse>() {
                    @Override
                    public void onResponse(MobileCheckoutResponse response) {
                        handleMobileCheckout(response);
                    }
                })
                .errorListener(new  Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissProgressDialog();
                        // Failed to add items to web, show an error message
                        new AlertUtil.AlertBuilder(MobileCheckoutBasketActivity.this)
                                .setTitle(ERROR_TITLE)
                                .setMessage(ERROR_MESSAGE)
                                .show();
                    }
                })
                .tag(TAG)
                .apiKey("ProcessMobileWebAddItems")
                .go();

    }

    // Go through the calls required to log into basket and add to basket
    final void handleMobileCheckout(final MobileCheckoutResponse response) {

        // Clear the cookies ready for the calls that are to be made
        OKHttpManager.INSTANCE.resetCookies();

        // Get the list of network calls to be made
        final ArrayList<MobileCheckoutResponse.MobileCheckoutCall> calls = response.getCalls();
        final ArrayList<NNRequest.Builder> requests = new ArrayList<>();

        // Go through each call in the order specified
        for (int i = 0; i < calls.size(); i++) {
            // Each listener needs its own final copy of the index so it can tell whether it
            // belongs to the last call.
            final int position = i;
            MobileCheckoutResponse.MobileCheckoutCall call = calls.get(i);
            // Each call is sent once the one before it has returned. An empty call list goes
            // straight to continueMobileCheckout.
            NNRequest.Builder networkRequest = NNRequest.init(String.class)
                    .url(call.getUrl())
                    .post(NNRequest.encodePostString(call.getPost()), "application/x-www-form-urlencoded; charset=UTF-8")
                    .listener(new  Response.Listener<String>() {
                        public void onResponse(String callResponse) {
                            // If we are on the last network request then continue with the flow of logic
                            if (position == calls.size() - 1) {
                                continueMobileCheckout(response);
                            } else {
                                requests.get(position + 1).go();
                            }

                        }
                    })
                    .errorListener(new  Response.ErrorListener() {
                        public void onErrorResponse(VolleyError volleyError) {
                            // If we are on the last network request then continue with the flow of logic
                            if (position == response.getCalls().size() - 1) {
                                continueMobileCheckout(response);
                            } else {
                                requests.get(position + 1).go();
                            }

                        }
                    })
                    .tag(TAG);

            // Set the headers for the request
            for (Map.Entry<String, String> entry : call.getHeaders().entrySet()) {
                // Each call carries its own server-supplied headers, which are copied onto the
                // request unchanged.
                networkRequest.addHeader(entry.getKey(), entry.getValue());
            }

            requests.add(networkRequest);
        }

        if (calls.isEmpty()) {
            continueMobileCheckout(response);
        } else {
            requests.get(0).go();
        }
    }

    // Continue with the flow of logic now the calls have been made
    final void continueMobileCheckout(MobileCheckoutResponse response) {

        // Build the parameter string that is included in the action string when returned from server
        StringBuilder sb = new StringBuilder();

        // Every exception is followed by the "SEPARATED" marker. For example, ["A","B"] gives
        // "ASEPARATEDBSEPARATED".
        if (!CollectionsUtils.isEmpty(response.getExceptions())) {
            for (String exception : response.getExceptions()) {
                sb.append(exception).append("SEPARATED");
            }
        }

        // The action string has the form action + "::" + exceptions. With no exceptions it ends in
        // a bare "::".
        NNActionManager.INSTANCE.processAction(response.getAction() + "::" + sb, this);

        dismissProgressDialog();

    }

}
