/*
 * Shows a grid of ten checklist categories and sends the chosen one to NNActionManager as an
 * action string. getMainArrayList builds each category from a title string, an icon and an action
 * value, and EssentialsGridAdapter turns each one into a grid cell. Each cell gets its icon and a
 * title that ends with an arrow image. A tap on a cell builds its action string when the tap
 * happens. The help menu item opens InfoWebViewActivity with a URL read from SettingsManager.
 */
package com.oblaria.android.features.essential;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.features.InfoWebViewActivity;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;

public class EssentialMainActivity extends MCActivity {

	private final static String TAG = EssentialMainActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.activity_essential_main);
		GridView grid = (GridView) findViewById(R.id.essentials_grid);
		// The activity is passed twice: once as the EssentialMainActivity that taps are sent to,
		// and once as the Activity context used to load the arrow drawable and the inflater.
		grid.setAdapter(new EssentialsGridAdapter(this, this, getMainArrayList()));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_shopping_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		
		// Only menu_help is handled here, and ret stays false for any other item, so the check
		// below passes those items to the superclass.
		switch (item.getItemId()) {
		
		case R.id.menu_help:
			Intent intent = new Intent(this,InfoWebViewActivity.class);
			// InfoWebViewActivity receives the page under the extra key "url_info", and the URL
			// comes from the settings entry "EssentialListHelp".
			intent.putExtra("url_info", SettingsManager.getInstance().getUrl("EssentialListHelp"));
			startActivity(intent);
			ret=true;
			break;
		}
		
		if(!ret){
			ret = super.onOptionsItemSelected(item);
		}
		
		return ret;
	}
	
	public ArrayList<EssentialsCategory> getMainArrayList() {
		
		ArrayList<EssentialsCategory> cat = new ArrayList<>();

		cat.add(new EssentialsCategory(getString(R.string.essentialslist_category_1),
				R.drawable.ic_tobe,
				"json_cache/essentials_mum_to_be_checklist.json"));

		cat.add(new EssentialsCategory(getString(R.string.essentialslist_category_2),
				R.drawable.ic_hospital_bag,
				"json_cache/essentials_hospital_bag_checklist.json"));

		cat.add(new EssentialsCategory(getString(R.string.essentialslist_category_3),
				R.drawable.ic_baby_clothes,
				"json_cache/essentials_baby_clothes_checklist.json"));

		cat.add(new EssentialsCategory(getString(R.string.essentialslist_category_4),
				R.drawable.ic_travel_gear,
				"json_cache/essentials_travel_checklist.json"));

		cat.add(new EssentialsCategory(getString(R.string.essentialslist_category_5),
				R.drawable.ic_nursery_furniture,
				"json_cache/essentials_sleep_time_checklist.json"));

		cat.add(new EssentialsCategory(getString(R.string.essentialslist_category_6),
				R.drawable.ic_feeding_time,
				"json_cache/essentials_feeding_time_checklist.json"));

		cat.add(new EssentialsCategory(getString(R.string.essentialslist_category_7),
				R.drawable.ic_bath_time,
				"json_cache/essentials_bath_&_change_checklist.json"));

		cat.add(new EssentialsCategory(getString(R.string.essentialslist_category_8),
				R.drawable.ic_walking,
				"json_cache/essentials_time_to_play_checklist.json"));

		cat.add(new EssentialsCategory(getString(R.string.essentialslist_category_9),
				R.drawable.ic_home_safety,
				"json_cache/essentials_home_safety_checklist.json"));

		cat.add(new EssentialsCategory(getString(R.string.essentialslist_category_10),
				R.drawable.ic_todo,
				"todo/todo"));

		return cat;
	}

	class EssentialsGridAdapter extends BaseAdapter {

		/**
		 * One drawable and one ImageSpan are shared by every cell. EssentialsCategory sizes the
		 * drawable the first time it finds it without bounds, so all cells show the arrow at that
		 * first size.
		 */
		private final Drawable drawable;
		private final ImageSpan imageSpan;
		private LayoutInflater layoutInflater;

		/**
		 * The empty list set here is replaced by the constructor argument; if that argument is
		 * null, getCount reports 0 and no cells are drawn.
		 */
		ArrayList<EssentialsCategory> sc = new ArrayList<>();
		final EssentialMainActivity activity;

		EssentialsGridAdapter(EssentialMainActivity activity, Activity context,
		                      ArrayList<EssentialsCategory> list) {
			this.activity = activity;
			drawable = ContextCompat.getDrawable(context,
					R.drawable.next_button_icon_orange);
			imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
			sc = list;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return sc == null ? 0 : sc.size();
		}

		@Override
		public EssentialsCategory getItem(int position) {
			return sc.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the tap handling uses the captured action rather than ids.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final EssentialsCategory essentialsCategory = getItem(position);
			ViewHolder holder;
			// A new cell is inflated only when the grid has no view to reuse. A reused view
			// carries its ViewHolder in its tag, so the two child lookups happen once per inflated
			// cell.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.grid_category_list,
						parent, false);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.grid_category_image);
				holder.name = (TextView) convertView
						.findViewById(R.id.grid_list_category_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.imageView.setImageResource(essentialsCategory.getImage());
			// The category builds and caches its spannable title on the first bind, so later binds
			// only set the text.
			essentialsCategory.setSpannable(holder.name, imageSpan);
			final String action = essentialsCategory.getAction();

			// The listener is set again on every bind, so a reused view always sends the action of
			// the category it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String action_string;
					if (!action.equals("todo/todo")) {
						action_string = "NN4MMC::GOTO_ESSENTIALS::" + action;
					} else {
						action_string = "NN4MMC::GOTO_TODO";
					}
					NNActionManager.INSTANCE.processAction(action_string,
							activity);
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
			TextView name;
		}
	}
}
