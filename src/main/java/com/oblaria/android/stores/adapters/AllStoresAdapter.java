/*
 * Binds a StoreList to rows showing each store's name, its distance with a unit label, and a
 * letter header above the first store of each initial. Rows are recycled through a
 * StoresListViewHolder kept in the view tag, and getPositionForSection lets an index control jump
 * to the first store that starts with a given character.
 */
package com.oblaria.android.stores.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.stores.StoresManager;
import com.oblaria.android.stores.model.Store;
import com.oblaria.android.stores.model.StoreList;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class AllStoresAdapter extends BaseAdapter implements
		SectionIndexer {

	private StoreList stores;

	private LayoutInflater inflater;

	public AllStoresAdapter(StoreList list) {
		stores = list;
	}

	@Override
	public int getCount() {
		return stores.getStores().size();
	}

	@Override
	public Store getItem(int position) {
		return stores.getStores().get(position);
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

		if (inflater == null) {
			inflater = LayoutInflater.from(parent.getContext());
		}

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.stores_listview_item_white_border, parent, false);

			holder = new StoresListViewHolder();
			holder.titleLabel = (TextView) convertView
					.findViewById(R.id.stores_list_item_title_label);
			holder.distanceLabel = (TextView) convertView
					.findViewById(R.id.stores_list_item_distance_label);
			holder.section = (TextView) convertView
					.findViewById(R.id.section_text);
			convertView.setTag(holder);
		} else {
			holder = (StoresListViewHolder) convertView.getTag();
		}

		String letter = stores.getStores().get(position).getName();
		int section = initialOf(letter);

		// A header shows when the row starts a letter group: always at row 0, otherwise when its
		// uppercased initial differs from the previous store's. For Apple, avon, Bath, headers
		// appear at rows 0 (A) and 2 (B), and row 1 hides its header; each branch sets visibility
		// because a recycled row keeps its earlier state.
		if (position == 0) {
			holder.section.setText(letter.substring(0, Math.min(1, letter.length())).toUpperCase());
			holder.section.setVisibility(View.VISIBLE);
		} else {
			if (section != initialOf(stores.getStores().get(position - 1).getName())) {
				holder.section.setText(letter.substring(0, Math.min(1, letter.length())).toUpperCase());
				holder.section.setVisibility(View.VISIBLE);
			} else {
				holder.section.setVisibility(View.GONE);
			}
		}

		String miles = SettingsManager.getInstance().getString("stores_miles");
		if (distance == null) {
			holder.distanceLabel.setText("N/A");
		} else {
			holder.distanceLabel.setText(StoresManager.getDecimalFormatter()
					.format(distance) + " " + miles);
		}

		holder.titleLabel.setText(store.getName());

		return convertView;
	}

	@Override
	public int getPositionForSection(int section) {

		// The '#' section maps to the top of the list; other sections get the index of the first
		// store whose uppercased first character matches, or -1 when none does or an empty name
		// comes first.
		if (section == '#') {
			return 0;
		}

		for (int i = 0; i < this.stores.getStores().size(); i++) {
			String storeName = this.stores.getStores().get(i).getName();
			if (storeName.isEmpty()) {
				return -1;
			}
			char firstChar = storeName.toUpperCase().charAt(0);

			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Gives -1 for an empty name, a value no character code equals, so an empty name never matches
	 * its neighbour's initial.
	 */
	private static int initialOf(String name) {
		return name.isEmpty() ? -1 : name.toUpperCase().charAt(0);
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

}
