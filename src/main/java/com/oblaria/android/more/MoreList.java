/*
 * Hosts the More screen: it downloads the menu description, shows it as a flat list of section
 * headers and rows, and acts on whichever row is tapped. onCreate binds an adapter over the
 * still-empty finalList and starts the download. MoreListResponseListener later fills finalList,
 * headerList and actionList and rebinds the list. Taps reach proceed, which opens another screen
 * or app, copies text, shows a share dialog, loads a page into the overlaid web view, or hands the
 * row's action to the action manager; back closes the web view first.
 */
package com.oblaria.android.more;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.connectivity.OfflineFeaturesRestriction;
import com.oblaria.android.more.model.Sections;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnbase.utilities.NNUtils;
import com.cyrolor.framework.nnnetwork.network.request.NNManagedFileRequest;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"ConstantConditions", "FieldCanBeLocal"})
public class MoreList extends MCActivity {

    final static String TAG = MoreList.class.getSimpleName();

    // Read once when the class loads, so the settings must already be available by then.
    public static final String MORE_JSON = SettingsManager.getInstance().getUrl("MoreDetails");

    // Flattened rows in display order: each section title followed by its labels, then the device
    // and session entries.
    ArrayList<String> finalList = new ArrayList<>();
    // Section titles; any entry found here is drawn in header style.
    HashSet<String> headerList = new HashSet<>();
    private WebView htmlView;
    private HashMap<String, String> urlList = new HashMap<>();
    // Maps each row label to its action string; a label repeated across sections keeps the last
    // action read.
    HashMap<String, String> actionList = new HashMap<>();
    ListView moreList;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        // Progress stays up until the download succeeds or fails; both paths dismiss it.
        showProgress();
        moreList = (ListView) findViewById(R.id.moreList);
        MoreArrayAdapter arrayAdapter = new MoreArrayAdapter(this, this, R.layout.activity_more_item, finalList);
        moreList.setAdapter(arrayAdapter);

        moreList.setOnItemClickListener(new MoreListItemClickListener(this));

        htmlView = (WebView) findViewById(R.id.moreHtmlView);
        htmlView.setWebChromeClient(new WebChromeClient());
        htmlView.getSettings().setJavaScriptEnabled(true);
        htmlView.setWebViewClient(new MoreListWebViewClient(this));

        // Runs after moreList is assigned, since the response listener sets a new adapter on that
        // view.
        getMoreOptions();
    }

    public void proceed(String thing) {
        // Check connectivity for each possible thing
        if (!NNUtils.hasNetworkConnection()) {
            // Offline, only labels exactly equal to one of these strings are stopped with a
            // message; others, such as "contact us", still run, and a label with different case is
            // not matched.
            String[] checks = new String[]{"like us on facebook", "follow us on twitter", "share this app", "give feedback", "rate this application",
                    "privacy policy", "promotion terms and conditions", "terms and conditions", "price match", "delivery information", "returns information",
                    "oblaria blog", "my account", "careers", "help", "promotion terms & conditions", "terms & conditions"};
            for (int subThing = 0; subThing < checks.length; subThing++) {
                if (thing.equals(checks[subThing])) {
                    OfflineFeaturesRestriction.checkConnectionAndDisplayMessage(this);
                    return;
                }
            }
        }
        // Branches are tested in this order and most use substring matches, so a label containing
        // two phrases takes the first branch that matches.
        if (thing.contains("contact us")) {
            Intent intent = new Intent(this, ContactUsActivity.class);
            startActivity(intent);
        } else if (thing.contains("give feedback")) {
            Intent intent = new Intent(this, FeedbackActivity.class);
            startActivity(intent);
        } else if (thing.contains("like us on facebook")) {
            // Fall back to the web page if the app isn't installed
            try {
                // getPackageInfo throws when the package is absent, and the catch also covers
                // startActivity failing, so either case opens the web URL instead.
                getPackageManager().getPackageInfo("com.facebook.katana", 0);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SettingsManager.getInstance().getUrl("FacebookNativeUrl"))));
            } catch (Exception e) {
                String facebook = SettingsManager.getInstance().getUrl("FacebookUrl");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebook)));
            }
        } else if (thing.contains("follow us on twitter")) {
            // Fall back to the web page if the app isn't installed
            try {
                getPackageManager().getPackageInfo("com.twitter.android", 0);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SettingsManager.getInstance().getUrl("TwitterNativeUrl"))));
            } catch (Exception e) {
                String twitter = SettingsManager.getInstance().getUrl("TwitterUrl");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(twitter)));
            }
        } else if (thing.toLowerCase().contains("device id:")) {
            // device id
            ClipboardManager clipboard =
                    (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

            // Example: "Device ID: AB12" is lowered to "device id: ab12" and the prefix removed,
            // leaving "ab12" on the clipboard.
            ClipData clip =
                    ClipData.newPlainText("device id", thing.toLowerCase().replace("device id: ", ""));

            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "Device ID copied to clipboard", Toast.LENGTH_SHORT).show();

        } else if (urlList.containsKey(thing)) {
            // This displays pages from urls
            showProgress();
            // Values here are settings keys, resolved to a full address through SettingsManager.
            String url = urlList.get(thing);

            // The web view covers the list until back is pressed; MoreListWebViewClient dismisses
            // the progress when the page finishes.
            htmlView.setVisibility(View.VISIBLE);

            htmlView.loadUrl(SettingsManager.getInstance().getUrl(url));
        } else if (thing.contains("share this app")) {

            // Order matters: MoreListShareClickListener switches on the index of the chosen entry,
            // 0 for Facebook through 4 for Copy Link.
            final CharSequence[] items =
                    {"Facebook", "Twitter", "Email", "Message", "Copy Link"};

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Share This App");
            alertDialog.setItems(items, new MoreListShareClickListener(this));
            alertDialog.create().show();
        } else if (actionList.containsKey(thing)) {
            // Reached only when no earlier branch matched, so a downloaded row whose label
            // contains a built-in phrase runs the built-in branch instead of its action.
            NNActionManager.INSTANCE.processAction(actionList.get(thing), this);
        } else if (thing.contains("version") || thing.contains("session")) {
            // do nothing
        } else {
            // Any label matched by none of the branches above ends here.
            Toast.makeText(this, "Not yet implemented.", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        if (htmlView.getVisibility() == View.VISIBLE) {
            htmlView.setVisibility(View.GONE);
            // Replaces the page so its content and scripts do not stay loaded behind the list.
            htmlView.loadUrl("about:blank");
        } else {
            super.onBackPressed();
        }
    }

    public void getMoreOptions() {

        // Sections parsed from the response go to MoreListResponseListener and failures go to
        // MoreListErrorListener; the json_cache file path and the MoreDetailsLastUpdated setting
        // are also passed to the request.
        NNManagedFileRequest.build(
                Request.Method.GET,
                MORE_JSON,
                null,
                Sections.class,
                new MoreListResponseListener(this),
                new MoreListErrorListener(this),
                this.getFilesDir().getAbsolutePath() + "/json_cache/MoreDetails.json",
                SettingsManager.getInstance().getInteger("MoreDetailsLastUpdated"),
                VolleyRequest.getInstance().getRequestQueue()
        );

    }

    // Asked before a link in the web view leaves the app; yes opens it in the browser.
    final void showAlertToLeaveApp(final String url) {
        // Clears any progress still showing before the dialog appears.
        dismissProgressDialog();
        new AlertDialog.Builder(this)
                .setMessage("You are about to leave the app. Do you want to continue?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    final void showError() {
        dismissProgressDialog();
        // Skipped while the activity is closing, when a dialog could no longer be shown on it.
        if (!isFinishing()) {
            // Not cancelable, so the only way out is OK, which closes the screen through
            // MoreListExitClickListener.
            new AlertDialog.Builder(this)
                    .setTitle(SettingsManager.getInstance().getString("MoreMenuDownloadErrorTitle"))
                    .setMessage(SettingsManager.getInstance().getString("MoreMenuDownloadErrorMessage"))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new MoreListExitClickListener(this))
                    .show();
        }
    }
}
