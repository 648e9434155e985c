/*
 * Carries out the option picked in MoreList's Share This App dialog, using the dialog index to
 * choose between a Facebook share screen, a Twitter web intent, an email chooser, an SMS composer
 * or a clipboard copy. The share text, app name, logo and link are read from settings on each
 * click. The link is filled only for the google and amazon platforms.
 */
package com.oblaria.android.more;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.oblaria.android.share.MCFacebookActivity;
import com.cyrolor.framework.nnbase.Identity;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

class MoreListShareClickListener implements DialogInterface.OnClickListener {
    final MoreList moreList;

    MoreListShareClickListener(MoreList moreList) {
        this.moreList = moreList;
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(DialogInterface dialog, int item) {
        // Stays empty on any platform other than google or amazon, so shared messages then carry
        // no link.
        String mUrl = "";
        String platform = Identity.getPlatform();

        if (platform.equals("google")) {
            mUrl = SettingsManager.getInstance().getUrl("ShareUrl");
        }

        if (platform.equals("amazon")) {
            mUrl = SettingsManager.getInstance().getUrl("ShareUrl");
        }

        String snippit = SettingsManager.getInstance().getString("ShareThisAppDescription");
        String sappName = SettingsManager.getInstance().getString("ShareThisAppName");
        String mLogo = SettingsManager.getInstance().getUrl("OblariaLogoUrl");
        Bundle facebookParams;

        Intent shareIntent;
        // Indices outside 0 to 4 fall through the switch and do nothing.
        switch (item) {
            case 0:  // FACEBOOK
                Intent facebookShare = new Intent(moreList, MCFacebookActivity.class);
                facebookParams = new Bundle();
                facebookParams.putString("name", sappName);
                facebookParams.putString("description", snippit);
                facebookParams.putString("link", mUrl);
                facebookParams.putString("picture", mLogo);
                // The four values travel as one Bundle extra named "facebookshare".
                facebookShare.putExtra("facebookshare", facebookParams);

                moreList.startActivity(facebookShare);
                break;
            case 1:  // TWITTER
                // Description and link are appended URL-encoded: TweetUrl + description + "&url=" +
                // link.
                String tweet =
                        SettingsManager.getInstance().getUrl("TweetUrl") + Uri.encode(snippit) + "&url=" + Uri.encode(mUrl);
                // Example: a description of "Get the app" is appended as "Get%20the%20app".
                Uri uri = Uri.parse(tweet);
                Intent twitterShare = new Intent(Intent.ACTION_VIEW, uri);
                moreList.startActivity(twitterShare);
                break;
            case 2:  // EMAIL
                shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sappName);
                // Description and link are joined with no separator between them.
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, snippit + mUrl);
                // This MIME type limits the chooser to apps that handle email.
                shareIntent.setType("message/rfc822");
                // Prompt the user to select an email client
                moreList.startActivity(Intent.createChooser(shareIntent, "Choose an Email client :"));
                break;
            case 3:  // Message
                // Devices without telephony get a toast instead of the SMS intent.
                if (moreList.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.putExtra("sms_body", mUrl);
                    // This type targets the SMS composer, which reads the link from the "sms_body"
                    // extra.
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    moreList.startActivity(sendIntent);
                } else {
                    Toast.makeText(moreList, "This device does not have SMS capability", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:  // Copy to clipboard
                ClipboardManager clipboard =
                        (ClipboardManager) moreList.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip =
                        ClipData.newPlainText("Oblaria Android App Share Url", mUrl);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(moreList, "Text copied to clipboard.", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
