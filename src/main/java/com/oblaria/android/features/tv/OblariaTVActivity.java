/*
 * Loads the TV category list over the network and shows it as the first screen. onCreate shows a
 * progress indicator and starts a cached request tagged with TAG. The activity is both the success
 * and the error listener, so each path dismisses the progress indicator. On success it swaps in
 * the category fragment; on error it shows a dialog whose OK button leaves. Back navigation and
 * destruction both cancel every request with TAG.
 */
package com.oblaria.android.features.tv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.connectivity.OfflineFeaturesRestriction;
import com.oblaria.android.features.tv.model.OblariaTVList;
import com.oblaria.android.utils.CrashlyticsTrail;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class OblariaTVActivity extends MCActivity implements Response.ErrorListener, Response.Listener<OblariaTVList> {
    private static final String TAG = OblariaTVActivity.class.getSimpleName();
    /**
     * Read once when the class is initialized, so later changes to the "VideoCacheTime" setting
     * are not seen by this activity.
     */
    private static final int CACHE_TIME = SettingsManager.getInstance().getInteger("VideoCacheTime");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tv_main);
        // Shown before the request starts; onResponse and onErrorResponse each dismiss it.
        showProgress();
        CrashlyticsTrail.dropBreadCrumb("MCTV", "Viewed MCTV");
        OfflineFeaturesRestriction.checkConnectionAndDisplayMessage(this);
        getOblariaTV();
    }

    private void getOblariaTV() {
        // Tagged with TAG so onBackPressed and onDestroy can cancel it through the shared request
        // queue.
        NNRequest.init(OblariaTVList.class)
                .url(SettingsManager.getInstance().getUrl("TVFile"))
                .listener(this)
                .errorListener(this)
                .cache(CACHE_TIME)
                .tag(TAG)
                .go();
    }

    @Override
    public void onResponse(OblariaTVList response) {
        dismissProgressDialog();
        // The response arrives asynchronously, possibly after state has been saved;
        // commitAllowingStateLoss tolerates that instead of throwing.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, OblariaTVCategoryFragment.newInstance(response)).commitAllowingStateLoss();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        dismissProgressDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Offline")
                .setMessage(SettingsManager.getInstance().getString("NotAvailableOffline"))
                .setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Goes through onBackPressed so that the pending-request cancellation
                        // there also runs.
                        onBackPressed();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        VolleyRequest.getInstance().getRequestQueue()
                .cancelAll(TAG);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests with this tag, so no response is delivered to a destroyed
        // activity.
        VolleyRequest.getInstance().getRequestQueue()
                .cancelAll(TAG);
        super.onDestroy();
    }
}
