/*
 * Reacts to connectivity broadcasts: when a network is connected it asks settings to refresh from
 * the server, and when the connection is lost it opens the network error screen, but only if the
 * activity on top is in a fixed list of screens that need the network. The list holds simple class
 * names and is sorted in the constructor so the lookup can use binary search; the top activity
 * name comes from the application object.
 */
package com.oblaria.android.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.oblaria.android.MCApplication;
import com.oblaria.android.account.login.MyAccount;
import com.oblaria.android.basket.BasketActivity;
import com.oblaria.android.checkout.CheckoutActivity;
import com.oblaria.android.checkout.address.ApiAddressActivity;
import com.oblaria.android.checkout.apipayment.payment.PaymentActivity;
import com.oblaria.android.checkout.apipayment.payment.ThreeDSecureFragmentActivity;
import com.oblaria.android.checkout.collectfromstore.CfsActivity;
import com.oblaria.android.checkout.login.CheckoutLoginActivity;
import com.oblaria.android.checkout.ordercomplete.OrderConfirmationActivity;
import com.oblaria.android.checkout.paypal.PayPalActivity;
import com.oblaria.android.checkout.quickcheckout.QCheckoutActivity;
import com.oblaria.android.checkout.shippingmethods.SelectShippingMethodActivity;
import com.oblaria.android.checkout.shippingoptions.ShippingOptionsActivity;
import com.oblaria.android.features.InfoWebViewActivity;
import com.oblaria.android.features.names.AtoZActivity;
import com.oblaria.android.features.names.BabyNamesListActivity;
import com.oblaria.android.features.names.ByOriginActivity;
import com.oblaria.android.features.names.CategoriesBabyNames;
import com.oblaria.android.features.names.FavouritesList;
import com.oblaria.android.features.names.MainScreenBabyNames;
import com.oblaria.android.features.names.NameDetailsActivity;
import com.oblaria.android.features.tunes.BabyTunesCategories;
import com.oblaria.android.features.tunes.tunesplayer.TunesPlayerActivity;
import com.oblaria.android.features.tv.OblariaTVActivity;
import com.oblaria.android.more.FacebookLikeActivity;
import com.oblaria.android.more.FeedbackActivity;
import com.oblaria.android.more.MoreList;
import com.oblaria.android.more.MyAccountWebView;
import com.oblaria.android.scan.BarcodeScanActivity;
import com.oblaria.android.scan.ManualBarcodeScanActivity;
import com.oblaria.android.search.SearchActivity;
import com.oblaria.android.share.MCFacebookActivity;
import com.oblaria.android.shop.toplevel.ShopHomeScreenActivity;
import com.oblaria.android.utils.video.VideoActivity;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.Arrays;

public class NetworkStateReceiver extends BroadcastReceiver {

    /**
     * Holds simple names, not full class names, so a lookup compares only the name reported for
     * the top activity. Declared order does not matter because the array is sorted before any
     * search.
     */
    private static final String[] arrayOfActivities = {
            ShopHomeScreenActivity.class.getSimpleName(),
            OblariaTVActivity.class.getSimpleName(),
            VideoActivity.class.getSimpleName(),
            InfoWebViewActivity.class.getSimpleName(),
            MainScreenBabyNames.class.getSimpleName(),
            AtoZActivity.class.getSimpleName(),
            BasketActivity.class.getSimpleName(),
            BabyNamesListActivity.class.getSimpleName(),
            ByOriginActivity.class.getSimpleName(),
            CategoriesBabyNames.class.getSimpleName(),
            FavouritesList.class.getSimpleName(),
            MainScreenBabyNames.class.getSimpleName(),
            NameDetailsActivity.class.getSimpleName(),
            MoreList.class.getSimpleName(),
            MyAccount.class.getSimpleName(),
            MyAccountWebView.class.getSimpleName(),
            FeedbackActivity.class.getSimpleName(),
            FacebookLikeActivity.class.getSimpleName(),
            ManualBarcodeScanActivity.class.getSimpleName(),
            BarcodeScanActivity.class.getSimpleName(),
            CfsActivity.class.getSimpleName(),
            SelectShippingMethodActivity.class.getSimpleName(),
            ShippingOptionsActivity.class.getSimpleName(),
            OrderConfirmationActivity.class.getSimpleName(),
            PayPalActivity.class.getSimpleName(),
            CheckoutLoginActivity.class.getSimpleName(),
            ApiAddressActivity.class.getSimpleName(),
            ThreeDSecureFragmentActivity.class.getSimpleName(),
            PaymentActivity.class.getSimpleName(),
            SearchActivity.class.getSimpleName(),
            BabyTunesCategories.class.getSimpleName(),
            MCFacebookActivity.class.getSimpleName(),
            TunesPlayerActivity.class.getSimpleName(),
            CheckoutActivity.class.getSimpleName(),
            QCheckoutActivity.class.getSimpleName()
    };

    public NetworkStateReceiver() {
        // Sorting is required for Arrays.binarySearch, which gives undefined results on unsorted
        // input; the array is static, so each new receiver sorts it again, which leaves an already
        // sorted array unchanged.
        Arrays.sort(arrayOfActivities);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager;
        NetworkInfo networkInfo = null;
        // getSystemService can return null, in which case networkInfo stays null and the
        // lost-connection branch runs.
        if ((connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)) != null)
            networkInfo = connectivityManager.getActiveNetworkInfo();

        // Only CONNECTED refreshes settings. The error path runs when there is no active network,
        // when it is neither connected nor connecting, or when the intent has extras and
        // EXTRA_NO_CONNECTIVITY is true, which is what the negated last term reduces to. For
        // example, a CONNECTING network without that flag does nothing.
        if (networkInfo != null
                && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            SettingsManager.getInstance().updateSettingsFromServer();
        } else if (networkInfo == null
                || !networkInfo.isConnectedOrConnecting()
                || !(intent.getExtras() == null || !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false))) {

            // The cast requires the running application to be an MCApplication.
            final MCApplication mcApplication = (MCApplication) MCApplication.getInstance();
            final String topActivity = mcApplication.getCurrentTopActivity();
            notifyActivities(context, topActivity);
        }
    }

    // Shows the error screen only when the top activity is one that needs a connection
    private void notifyActivities(Context context, final String topActivity) {
        // A non-negative index means the name is in the list; binarySearch returns a negative
        // insertion point otherwise, so unlisted screens get no error screen.
        int index = Arrays.binarySearch(arrayOfActivities, topActivity);
        if (index >= 0) {
            final Intent intent = new Intent(context, NetworkErrorActivity.class);
            // NEW_TASK is needed because a receiver's context is not an activity and cannot start
            // one without it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
