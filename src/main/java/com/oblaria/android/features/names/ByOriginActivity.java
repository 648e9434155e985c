/*
 * Lists the origins passed in as a serialized OriginList. A tap builds a names URL for that
 * origin, adding the category unless the category is "all", and downloads the matching names under
 * a progress dialog. On success the result is stored in BabyNameManager and BabyNamesListActivity
 * is started with "bundleContainsList", so it reads that stored result instead of downloading
 * again. Requests carry this activity's TAG, and onPause cancels them.
 */
package com.oblaria.android.features.names;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.connectivity.OfflineFeaturesRestriction;
import com.oblaria.android.features.names.model.BabyNameListResult;
import com.oblaria.android.features.names.model.OriginList;
import com.oblaria.android.utils.FontUtil;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

public class ByOriginActivity extends MCActivity {

    final static String TAG = ByOriginActivity.class.getSimpleName();
    /**
     * Taken from the "category" extra, empty when that key is absent; the value "all" in any case
     * means no category filter is added to the URL.
     */
    String category;
    /**
     * Read from the "orginList" extra; the key must be spelled exactly as the sending screen
     * spells it.
     */
    OriginList originList;

    /**
     * Read from SettingsManager once when the class is first loaded; as a static final it keeps
     * that value for the rest of the process.
     */
    public final static String BY_ORIGIN_TITLE = SettingsManager.getInstance().getString("baby_names_by_origin");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_by_origin);
        OfflineFeaturesRestriction.checkConnectionAndDisplayMessage(this);
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            category = bundle.getString("category", "");

            if(bundle.containsKey("orginList")) {
                originList = (OriginList) bundle.getSerializable("orginList");
            }

        }



        TextView textView = (TextView) findViewById(R.id.byOriginTitle);
        textView.setTypeface(FontUtil.getTypeface(ByOriginActivity.this, Typeface.NORMAL));
        ListView listView = (ListView) findViewById(android.R.id.list);

        // Rows are built from the same OriginList that the click handler indexes by position, so a
        // tapped position picks the matching origin.
        ByOriginAdapter adapter = new ByOriginAdapter(ByOriginActivity.this, originList);
        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                if (!isProgressDialogShowing()) {
                    showProgress();
                }

                String url;

                // Only spaces in the origin are replaced. Example: origin "Latin American" gives
                // BABY_NAMES_URL + "&origin=Latin%20American" for "all", and BABY_NAMES_URL +
                // "&category=Top&origin=Latin%20American" for category "Top". The category is
                // added as it stands.
                if (category.equalsIgnoreCase("all")) {
                    url = CategoriesBabyNames.BABY_NAMES_URL + "&origin=" + originList.getItems().get(position).getOrigin().replace(" ", "%20");
                } else {
                    url = CategoriesBabyNames.BABY_NAMES_URL + "&category=" + category + "&origin=" + originList.getItems().get(position).getOrigin().replace(" ", "%20");
                }

                Morelytics.trackEntry(ByOriginActivity.this.getClass().getSimpleName(), "babyNamesOrigin", originList.getItems().get(position).getOrigin());
                BabyNameDownloader.downloadBabyNameList(TAG, url, "BabyNamesOrigin", new ResultListener<BabyNameListResult>() {
                    @Override
                    public void onResultSucceeded(BabyNameListResult response) {
                        Intent intent = new Intent(ByOriginActivity.this, BabyNamesListActivity.class);
                        // The result is handed over through the shared BabyNameManager rather than
                        // the intent. Since no "notInOrder" extra is sent, the list screen uses
                        // its section-indexed adapter.
                        BabyNameManager.INSTANCE.setSearchResult(response);
                        intent.putExtra("bundleContainsList", true);
                        intent.putExtra("title", BY_ORIGIN_TITLE);
                        startActivity(intent);

                        // The progress dialog is dismissed only if it is still showing, after the
                        // next screen has been started.
                        if (isProgressDialogShowing()) {
                            dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onResultFailure(VolleyError error) {
                        Toast.makeText(ByOriginActivity.this, CategoriesBabyNames.BABY_NAME_ERROR, Toast.LENGTH_LONG).show();

                        if (isProgressDialogShowing()) {
                            dismissProgressDialog();
                        }
                    }
                });


            }
        });

    }



    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.actionbar_menu_without_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;

        switch (item.getItemId()) {

            case R.id.action_favourites:


                // Started without intent flags, so each tap adds another FavouritesList on top of
                // this one.
                Intent intent = new Intent(ByOriginActivity.this, FavouritesList.class);
                this.startActivity(intent);
                consumed = true;
                break;


            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }

        return consumed;
    }

    @Override
    protected void onPause() {
        super.onPause(); // Always call the superclass method first

        // Cancels origin downloads still queued under TAG when this screen leaves the foreground.
        VolleyRequest.getInstance().getRequestQueue().cancelAll(TAG);
    }

}
