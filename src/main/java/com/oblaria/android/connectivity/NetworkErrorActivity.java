/*
 * Shows a no-connection dialog over an empty layout, with title and message taken from settings,
 * and leaves the screen when OK is pressed.
 */
package com.oblaria.android.connectivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.oblaria.android.R;
import com.oblaria.android.utils.AlertUtil;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class NetworkErrorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);

        new AlertUtil.AlertBuilder(this)
                .setTitle(SettingsManager.getInstance().getString("NoConnectionDialogTitle"))
                .setMessage(SettingsManager.getInstance().getString("NoConnectionDialogMessage"))
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Routes OK through the back action, which for a plain Activity finishes
                        // this screen and returns to the one below.
                        NetworkErrorActivity.this.onBackPressed();
                    }
                }).show();

    }

}
