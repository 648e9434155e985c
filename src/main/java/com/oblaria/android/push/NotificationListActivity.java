/*
 * Screen activity that, after the base class setup, only inflates the activity_notificationlist
 * layout as its content.
 */
package com.oblaria.android.push;

import android.os.Bundle;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;

public class NotificationListActivity extends MCActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notificationlist);
    }
}
