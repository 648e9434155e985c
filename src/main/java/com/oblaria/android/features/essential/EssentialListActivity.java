package com.oblaria.android.features.essential;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.features.essential.model.Essentials;
import com.cyrolor.framework.nnnetwork.network.NNJsonParser;

import java.io.File;
import java.io.IOException;

/**
 * One essentials checklist, opened by NN4MMC::GOTO_ESSENTIALS::category, where category is the
 * checklist's file under the app's files folder (e.g. json_cache/essentials_travel_checklist.json,
 * unpacked there from the assets). Each list of the file is a tab showing a TabFragment, and every
 * tab edits and saves that same file.
 */
public class EssentialListActivity extends MCActivity {

	private final static String TAG = EssentialListActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.features_activity_essential_list);

		File file = new File(getFilesDir(), getIntent().getStringExtra("category"));
		Essentials essentials;
		try {
			essentials = new NNJsonParser().getLocalJson(file, Essentials.class, null, this);
		} catch (IOException e) {
			Log.e(TAG, "Could not read the essentials list " + file, e);
			essentials = null;
		}
		if (essentials == null || essentials.getLists() == null) {
			finish();
			return;
		}
		setTitle(essentials.getTitle());

		FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		for (int i = 0; i < essentials.getLists().size(); i++) {
			Bundle args = new Bundle();
			args.putSerializable("list", essentials);
			args.putSerializable("file", file);
			args.putInt("listNumber", i);

			View indicator = getLayoutInflater().inflate(R.layout.features_essential_tab, tabHost.getTabWidget(), false);
			((TextView) indicator.findViewById(R.id.tabsText)).setText(essentials.getLists().get(i).getTitle());
			tabHost.addTab(tabHost.newTabSpec(String.valueOf(i)).setIndicator(indicator), TabFragment.class, args);
		}
	}
}
