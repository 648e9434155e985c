/*
 * Loads the home-screen feature list and shows it through FeaturesListAdapter. onCreate calls
 * getFeatures, which shows progress and starts a cached network request, with this activity as
 * both listeners. If the server returns no pages, or the request fails, the bundled asset
 * "json/features_home.json" is used instead. If that is empty too, an alert is shown and the
 * activity finishes when it is closed. init, which sets the adapter and dismisses progress, runs
 * in each of these branches.
 */
package com.oblaria.android.features.homescreen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.features.homescreen.model.FeatureHomePageData;
import com.oblaria.android.features.homescreen.model.FeatureHomePageDataResult;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnnetwork.network.NNJsonParser;
import com.cyrolor.framework.nnnetwork.network.request.NNCachedRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;

public class FeaturesListHome extends MCActivity implements
		Response.ErrorListener, Response.Listener<FeatureHomePageDataResult> {

	private final String TAG = getClass().getSimpleName();

	private ListView listView;
	private ArrayList<FeatureHomePageData> featureDataArray;
	/**
	 * This is read once, when the class is loaded, from the settings integer
	 * "featuresDataCacheTime". That integer is widened to long and passed to the request's cache
	 * setting.
	 */
	private static final long FEATURED_DATA_CACHE_TIME = SettingsManager.getInstance().getInteger("featuresDataCacheTime");
	private NNJsonParser jsonParser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.features_home_list_view);
		listView = (ListView) findViewById(android.R.id.list);
		jsonParser = new NNJsonParser();

		getFeatures();
	}


	@Override
	public void onResponse(FeatureHomePageDataResult response) {
		// A response that arrives after the activity has started finishing is ignored.
		if (isFinishing()) {
			return;
		}

		if (!CollectionsUtils.isEmpty(response.getPages())) {
			// We have retrieved the features data from the server.
			featureDataArray = response.getPages();

		}  else {
			// We could not retrieve the features data from the server. Get default.
			FeatureHomePageDataResult homeScreenDataDefault = getDefaultPageData();

			if (!CollectionsUtils.isEmpty(homeScreenDataDefault.getPages())) {
				featureDataArray = homeScreenDataDefault.getPages();
			} else {

				// Couldn't load from server and default.
				showErrorDownloadingFeatures();
			}

		}
		init();
	}

	private void init() {
		// The adapter gets whatever featureDataArray holds at this point, whether from the server,
		// from the asset, or not yet set.
		listView.setAdapter(new FeaturesListAdapter(this, featureDataArray));
		dismissProgressDialog();
	}

	private void showErrorDownloadingFeatures() {

		new AlertDialog.Builder(this)
				.setTitle("Error Downloading Features")
				.setMessage(SettingsManager.getInstance().getString("FeaturesHomeDataError"))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				}).show();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (isFinishing()) {
			return;
		}

		// We could not retrieve the features data from the server. Get default.
		FeatureHomePageDataResult homeScreenDataDefault = getDefaultPageData();

		if (!CollectionsUtils.isEmpty(homeScreenDataDefault.getPages())) {
			featureDataArray = homeScreenDataDefault.getPages();
		} else {

			// Couldn't load from server and default.
			showErrorDownloadingFeatures();
		}
		init();
	}

	/**
	 * If opening or parsing the asset throws, the error is logged and the newly created result
	 * object is returned instead.
	 */
	private FeatureHomePageDataResult getDefaultPageData() {
		FeatureHomePageDataResult homeScreenData = new FeatureHomePageDataResult();

		try {
			// Get the default homescreen data from assets.
			homeScreenData = jsonParser.parseJson(getAssets().open(
					"json/" + "features_home.json"), FeatureHomePageDataResult.class);
		} catch (Exception e) {
			Log.e(TAG, "There has been a problem getting homescreen buttons from assets. Cannot get them", e);
		}

		return homeScreenData;
	}

	private void getFeatures(){
		showProgress();
		String url = SettingsManager.getInstance().getUrl("FeaturesHomeDataUrl");

		// The server URL comes from the settings key "FeaturesHomeDataUrl". Both the success and
		// the error callbacks come back to this activity.
		NNCachedRequest.init(FeatureHomePageDataResult.class).url(url)
				.listener(this).errorListener(this).cache(
				FEATURED_DATA_CACHE_TIME).go();
	}
}
