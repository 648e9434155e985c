/*
 * Shows the wishlist screen by inflating the default wishlist layout after the base activity
 * setup, then leaves a Crashlytics breadcrumb recording that the wishlist was viewed.
 */
package com.oblaria.android.shop.wishlist;

import android.os.Bundle;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.utils.CrashlyticsTrail;

public class WishListActivity extends MCActivity {

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.default_wishlist);

        CrashlyticsTrail.dropBreadCrumb("Wishlist", "Viewed wishlist");
    }

}
