/*
 * Basket screen that lists the basket, rebuilds the remote basket each time it resumes or
 * connectivity flips, and leads into checkout. Shared state lives in the MCBasketManager and
 * ApiCheckoutManager singletons. On proceed, stored credentials that allow implied sign-in trigger
 * a login, then a registered basket is created with the customer's email and promos, and quick
 * checkout opens unless the response flags an invalid buyer email. A failed login, or no implied
 * sign-in, opens the checkout login screen instead. Analytics events fire per item on load and on
 * proceed.
 */
package com.oblaria.android.basket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oblaria.android.R;
import com.oblaria.android.account.ApiAccountRestClient;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.basket.model.BasketViewItem;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ApiCheckoutRestClient;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.model.Customer;
import com.oblaria.android.checkout.api.model.UpdateEmailPost;
import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.oblaria.android.checkout.api.model.basket.CreateRegisteredBasketPost;
import com.oblaria.android.checkout.login.CheckoutLoginActivity;
import com.oblaria.android.checkout.quickcheckout.QCheckoutActivity;
import com.oblaria.android.checkout.quickcheckout.QCheckoutManager;
import com.oblaria.android.databinding.ActivityBasketBinding;
import com.oblaria.android.utils.AlertUtil;
import com.oblaria.android.utils.CrashlyticsTrail;
import com.oblaria.android.utils.Credentials;
import com.oblaria.android.utils.GATrackingUtil;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnbase.utilities.NNUtils;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

import java.util.HashMap;
import java.util.Map;

public class BasketActivity extends MCActivity implements View.OnClickListener
{
    /**
     * Also used as the request tag for the login and basket-creation calls.
     */
    static final String TAG = BasketActivity.class.getSimpleName();
    private ActivityBasketBinding binding;
    private BasketAdapter adapter;
    /**
     * Last known connectivity, set in onResume, so the receiver reacts only when the state
     * actually changes.
     */
    boolean isConnected;
    private BroadcastReceiver connectivityChange = new BroadcastReceiver()
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {
            // A broadcast that reports no change does nothing; only a switch from online to
            // offline or back re-runs initBasket.
            if( isConnected != NNUtils.hasNetworkConnection() )
            {
                isConnected = NNUtils.hasNetworkConnection();
                initBasket();
            }
        }
    };

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        binding = DataBindingUtil.inflate( getLayoutInflater(), R.layout.activity_basket, null, false );
        setContentView( binding.getRoot() );
        setCheckoutToolbar( false );

        CrashlyticsTrail.dropBreadCrumb( "BasketActivity", "Entered" );

        // The inner lookup reads the key name stored under "CheckoutButtonText", and the outer
        // lookup resolves that key, falling back to string_proceed.
        binding.basketProceedText.setText( SettingsManager.getInstance().getString(
                SettingsManager.getInstance().getString( "CheckoutButtonText" ), getString( R.string.string_proceed ) ) );

        binding.basketEmptyMessage.setText( SettingsManager.getInstance()
                .getString( "EmptyBasketString" ) );

        binding.basketProceed.setOnClickListener( this );

        binding.basketRecycler.setLayoutManager( new LinearLayoutManager( this ) );

        // The adapter is created only when the basket has items; an empty basket shows the empty
        // layout and hides the progress view.
        if( !checkIfBasketEmpty() )
        {
            adapter = new BasketAdapter( this );
            binding.basketRecycler.setAdapter( adapter );
        }
        else
        {
            dismissProgressDialog();
        }

        // Fires once per creation of the screen, with one event per basket item.
        trackBasket( "TrackingCartLoad" );
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Both checkout singletons are reset each time the screen is shown, so no earlier checkout
        // state carries over.
        QCheckoutManager.getInstance().resetInstance();
        ApiCheckoutManager.getInstance().resetInstance();

        isConnected = NNUtils.hasNetworkConnection();
        // isConnected is set before registering, so a broadcast that reports the same state causes
        // no second rebuild. The receiver is unregistered again in onPause.
        registerReceiver( connectivityChange, new IntentFilter( ConnectivityManager.CONNECTIVITY_ACTION ) );

        initBasket();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        try
        {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, and that case is swallowed here.
            if( null != connectivityChange )
                unregisterReceiver( connectivityChange );
        }
        catch( IllegalArgumentException e )
        {
            //ignore
        }
    }

    /**
     * Rebuilds the remote basket: cookies and checkout state are cleared before addAllItems sends
     * the items again. The progress view appears only when the quantity is non-zero.
     */
    final void initBasket()
    {
        // While the basket items are re-added, show a cancellable progress dialog;
        // cancelling it aborts the pending basket requests and closes the screen
        if( MCBasketManager.INSTANCE.getQuantity() != 0 )
        {
            showProgress();
            MCBasketManager.INSTANCE.trackBasket();
            // Must come after showProgress, whose override makes the dialog non-cancellable.
            setCanCancelProgressDialog( true );
            setCancelledOnTouchOutside( false );

            setProgressDialogCancelListener( new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel( DialogInterface dialogInterface )
                {
                    // Cancels only requests tagged with MCBasket.TAG before closing the screen.
                    VolleyRequest.getInstance().getRequestQueue().cancelAll( MCBasket.TAG );
                    finish();
                }
            } );
        }

        // Cleared before the items are re-added, so the rebuild does not reuse the previous
        // session's cookies.
        VolleyRequest.getInstance().resetCookies();
        ApiCheckoutManager.getInstance().resetInstance();
        MCBasketManager.INSTANCE.addAllItems();
    }

    /**
     * Treats a null or empty basket as empty, and also switches between the list, the button bar
     * and the empty layout.
     */
    public boolean checkIfBasketEmpty()
    {
        boolean isEmpty = CollectionsUtils.isEmpty( MCBasketManager.INSTANCE.getBasket() );
        binding.basketRecycler.setVisibility( isEmpty ? View.GONE : View.VISIBLE );
        binding.basketButtonLayout.setVisibility( isEmpty ? View.GONE : View.VISIBLE );
        binding.emptyBasketLayout.setVisibility( isEmpty ? View.VISIBLE : View.GONE );

        return isEmpty;
    }

    @Override
    public void showProgress()
    {
        super.showProgress();
        // Every call leaves the dialog non-cancellable; initBasket turns cancelling back on
        // afterwards.
        setCanCancelProgressDialog( false );
        binding.progressLayout.setVisibility( View.VISIBLE );

    }

    @Override
    public void dismissProgressDialog()
    {
        super.dismissProgressDialog();
        // INVISIBLE keeps the progress layout's space, so the screen layout does not shift.
        binding.progressLayout.setVisibility( View.INVISIBLE );
    }

    @Override public void onClick(final View view) {
        // With an empty basket, the configured message appears in a snackbar and checkout is not
        // started.
        if (MCBasketManager.INSTANCE.getBasket()
            .isEmpty()) {
            Snackbar.make(view, SettingsManager.getInstance()
                .getString("CanNotProceedEmptyBasket"), Snackbar.LENGTH_SHORT)
                .show();
        } else {
            proceed();
        }
    }

    private void proceed() {
        // When implied sign-in applies, the saved username and password are used, so no login
        // screen is shown.
        if (Credentials.shouldImpliedSignIn()) {
            showProgress();
            String email = Credentials.loadUsername();
            String password = Credentials.loadPassword();
            ApiAccountRestClient.INSTANCE.checkoutLogin(TAG, email, password,
                    new ApiResponseListener<Customer>() {
                        @Override
                        public void onResponse(Customer customer) {
                            Morelytics.trackEntry(BasketActivity.TAG, "loginType", "registered");
                            Utils.captureEmail(customer.getEmail());
                            // Marked signed in only after the login succeeds; an invalid-email
                            // flash below sets it back to signed out.
                            Credentials.setSignedOut(false);
                            // The new basket is built from the product items and promos held by
                            // ApiCheckoutManager, plus the logged-in customer's email.
                            ApiCheckoutRestClient.INSTANCE.createBasket(TAG, new CreateRegisteredBasketPost(
                                            ApiCheckoutManager.getInstance().getBasketModel().getProductItems(),
                                            new UpdateEmailPost(customer.getEmail()), ApiCheckoutManager.getInstance().getPromos()),
                                    new ApiResponseListener<BasketModel>() {
                                        @Override
                                        public void onResponse(BasketModel response) {

                                            // Every flash of type InvalidBuyerEmail shows its
                                            // message and marks the user signed out; any such
                                            // flash keeps the user on this screen.
                                            boolean success = true;

                                            for (BasketModel.Flash flash : response.getFlash()) {
                                                if ("InvalidBuyerEmail".equals(flash.getType())) {
                                                    Toast.makeText(BasketActivity.this, flash.getMessage(), Toast.LENGTH_SHORT).show();
                                                    success = false;
                                                    Credentials.setSignedOut(true);
                                                }
                                            }
                                            if (success) {
                                                trackProceed();
                                                startActivity(new Intent(BasketActivity.this, QCheckoutActivity.class));
                                            } else {
                                                dismissProgressDialog();
                                            }
                                        }

                                        // displayAlert dismisses the progress view before showing
                                        // the configured failure message.
                                        @Override
                                        public void onError(VolleyError error) {
                                            Log.e(TAG, "Error creating basked", error);
                                            displayAlert(SettingsManager.getInstance().getString("LoginFailedToAddItems"));
                                        }
                                    });
                        }

                        @Override
                        public void onError(VolleyError error) {
                            // A login failure still counts as proceeding and falls back to the
                            // manual checkout login screen.
                            trackProceed();
                            BasketActivity.this.startActivity(new Intent(BasketActivity.this, CheckoutLoginActivity.class));
                            dismissProgressDialog();
                        }
                    });
        } else {
            trackProceed();
            startActivity(new Intent(this, CheckoutLoginActivity.class));
        }
    }

    /**
     * Sends one event per item in the pure basket, filling the brace-wrapped placeholders with the
     * item's name, id and quantity.
     */
    public void trackBasket( String eventName )
    {
        for( BasketViewItem item : MCBasketManager.INSTANCE.getPureBasket() )
        {
            Map<String, Object> params = new HashMap<>();
            params.put( "{PRODUCT_NAME}", item.getProductName() );
            params.put( "{PRODUCT_ID}", item.getProductId() );
            params.put( "{QUANTITY}", item.getQuantity() );

            GATrackingUtil.trackEvent( eventName, params );
        }
    }

    /**
     * Sends one cart-level event followed by one event per item.
     */
    final void trackProceed()
    {
        GATrackingUtil.trackEvent( "TrackingCartProceed", null );
        trackBasket( "TrackingCartProceedItem" );
    }

    final void displayAlert( String message )
    {
        // Dismissed first so the alert is not left behind the progress view.
        dismissProgressDialog();

        new AlertUtil.AlertBuilder( this ).setMessage( message ).show();
    }
}
