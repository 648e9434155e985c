/*
 * Binds a list of stores to rows that show each store's name and its distance with a unit label,
 * recycling rows through a StoresListViewHolder kept in the view tag. It uses the same row layout
 * as the all-stores list but never looks up the section header, so that holder field stays null
 * here.
 */
package com.oblaria.android.stores.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.stores.StoresManager;
import com.oblaria.android.stores.model.Store;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;

public class LocalStoresAdapter extends BaseAdapter {

	private ArrayList<Store> stores;

	private LayoutInflater inflater;

	public LocalStoresAdapter(ArrayList<Store> list) {
		this.stores = list;
	}

	@Override
	public int getCount() {
		return this.stores.size();
	}

	@Override
	public Store getItem(int position) {
		return this.stores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoresListViewHolder holder;

		Store store = getItem(position);
		Double distance = store.getDistance();

		// The inflater comes from the parent's context on the first getView call and is reused for
		// later rows.
		if (this.inflater == null) {
			this.inflater = LayoutInflater.from(parent.getContext());
		}

		if (convertView == null) {
			convertView = this.inflater.inflate(
					R.layout.stores_listview_item_white_border, parent, false);

			holder = new StoresListViewHolder();
			holder.titleLabel = (TextView) convertView
					.findViewById(R.id.stores_list_item_title_label);
			holder.distanceLabel = (TextView) convertView
					.findViewById(R.id.stores_list_item_distance_label);
			convertView.setTag(holder);
		} else {
			holder = (StoresListViewHolder) convertView.getTag();
		}

		String miles = SettingsManager.getInstance().getString("stores_miles");
		// A null distance shows N/A; otherwise the formatted number is followed by the text of the
		// stores_miles setting.
		if (distance == null) {
			holder.distanceLabel.setText("N/A");
		} else {
			holder.distanceLabel.setText(StoresManager.getDecimalFormatter()
					.format(distance) + " " + miles);
		}

		holder.titleLabel.setText(store.getName());

		return convertView;
	}
}
