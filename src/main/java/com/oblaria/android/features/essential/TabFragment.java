/*
 * Shows one essentials checklist in an always-expanded list. It reads the list, a File and a list
 * number from its arguments and passes them to EssentialListAdapter. The edit menu item rebuilds
 * the adapter each time, switching its edit flag between true and false. The share item fills a
 * settings template with the adapter's list text and sends it as HTML through a chooser.
 */
package com.oblaria.android.features.essential;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.oblaria.android.R;
import com.oblaria.android.features.essential.model.Essentials;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

import java.io.File;

public class TabFragment extends Fragment {

	protected ExpandableListView expandList;
	private EssentialListAdapter adapter;
	private Essentials essentials;
	private File file;
	private int listNumber;

	/**
	 * The flag is flipped after each rebuild. onCreateView builds the first adapter with true, so
	 * the first edit tap builds one with false, the next with true, and so on.
	 */
	private boolean edit_on = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View rootView = null;

		if (container == null) {
			// With no container, no view is made and none of the fields below are set.
			return null;
		}

		setHasOptionsMenu(true);
		rootView = inflater
				.inflate(R.layout.expand_list_fragment, container, false);

		expandList = (ExpandableListView) rootView
				.findViewById(R.id.EssentialExpandList);
		expandList.setItemsCanFocus(true);
		expandList
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					public boolean onChildClick(ExpandableListView parent,
					                            View v, int groupPosition, int childPosition,
					                            long id) {
						// Returning false leaves child clicks to the list's default handling.
						return false;
					}
				});

		// The arguments must hold "list", "file" and "listNumber", because the adapter is built
		// from them right after.
		essentials = (Essentials) getArguments().getSerializable("list");
		file = (File) getArguments().getSerializable("file");
		listNumber = getArguments().getInt("listNumber");

		// This has to run after the fields above are read, since the adapter uses them; it also
		// sets the first edit state.
		editToDoList();

		if(essentials != null) {
			Morelytics.trackEntry(getClass().getSimpleName(), "essentialListTitle", essentials.getTitle());
		}

		return rootView;
	}

	/**
	 * Every call creates a new adapter from essentials and file, so any state held only by the old
	 * adapter is dropped. Groups are expanded again below because the new adapter starts collapsed.
	 */
	private void setExpandableListView(boolean edit) {
		adapter = new EssentialListAdapter(getActivity(), essentials, file,
				listNumber, edit);
		expandList.setAdapter(adapter);

		// Listview Group click listener
		expandList
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView arg0,
					                            View arg1, int arg2, long arg3) {
						// Consume group clicks so groups stay expanded.
						return true;
					}
				});

		// explicitly expand all
		for (int i = 0; i < adapter.getGroupCount(); i++)
			expandList.expandGroup(i);

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.current_essentialslist_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case R.id.current_essentialslist_edit:
				editToDoList();
				break;
			case R.id.current_essentialslist_share:
				shareList();
				break;
		}

		// The superclass result is returned even for items handled above.
		return super.onOptionsItemSelected(item);
	}

	protected void editToDoList() {
		setExpandableListView(edit_on);
		edit_on = !edit_on;
	}

	public void shareList() {
		String template = SettingsManager.getInstance().getString("ShareEssentialList");
		// The "{LISTITEMS}" placeholder is replaced by the adapter's text. The adapter exists only
		// after onCreateView has run.
		String message = template.replace("{LISTITEMS}", adapter.shareList());

		Intent save_and_share = new Intent(Intent.ACTION_SEND);
		save_and_share.setType("text/html");
		save_and_share.putExtra(Intent.EXTRA_SUBJECT, "My Essential List");
		// The filled template is treated as HTML and turned into styled text for the share body.
		save_and_share.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));

		startActivity(Intent.createChooser(save_and_share, "Email:"));
	}
}
