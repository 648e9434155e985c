/*
 * Contact screen that reads its email address, phone number and opening hours from the settings
 * store. It offers three actions: compose an email, open the dialer, or run the help action. The
 * two labels are filled once when the screen is created, while the email and call handlers read
 * their setting each time they are tapped.
 */
package com.oblaria.android.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class ContactUsActivity extends MCActivity {

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.contact_us);

        findViewById(R.id.emailUs).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type makes the chooser offer email apps, not every app that
                // can share text.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Oblaria App Query");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{SettingsManager.getInstance().getString("ContactUsEmail")});
                // The body is a blank template with labelled lines that the user fills in before
                // sending.
                intent.putExtra(Intent.EXTRA_TEXT, "Name: \n\nAddress: \n\nTelephone Number: \n\nOrder Number: \n");
                startActivity(Intent.createChooser(intent, "Send Email"));
            }
        });

        findViewById(R.id.callUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                // PHONE_TYPE_NONE means the device has no phone radio, for example a tablet with
                // only Wi-Fi, so a toast replaces the dial attempt.
                if(manager.getPhoneType()==TelephonyManager.PHONE_TYPE_NONE) {
                    Toast.makeText(ContactUsActivity.this, "No application installed to handle calls.", Toast.LENGTH_LONG).show();
                } else {
                    String num = SettingsManager.getInstance().getString("ContactUsPhoneNumber");
                    // ACTION_DIAL only opens the dialer with the number filled in and does not
                    // place the call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // The number is trimmed so spaces around the stored setting do not end up
                    // inside the tel: URI.
                    intent.setData(Uri.parse("tel:" + num.trim()));

                    startActivity(intent);
                }

            }
        });
        findViewById(R.id.button_help).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The help screen is opened by passing an action string to the action manager
                // rather than by a direct intent.
                NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_HELP", ContactUsActivity.this);
            }
        });
        ((TextView)findViewById(R.id.phoneNumber)).setText(SettingsManager.getInstance().getString("ContactUsPhoneNumber"));
        ((TextView)findViewById(R.id.timingLable)).setText(SettingsManager.getInstance().getString("ContactUsOpeningHours"));
    }
}
