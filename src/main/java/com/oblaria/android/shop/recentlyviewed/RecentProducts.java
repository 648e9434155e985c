/*
 * Activity that only sets activity_recent_products as its content view after MCActivity's own
 * creation steps.
 */
package com.oblaria.android.shop.recentlyviewed;

import android.os.Bundle;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;

public class RecentProducts extends MCActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_products);
    }
}
