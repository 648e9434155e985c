/*
 * Shows the recently viewed products. Each time the fragment resumes, it builds a new
 * RecentListAdapter, writes the item count into the header text, reports that count through
 * Morelytics and installs a row-click handler that opens the tapped product by master ID.
 */
package com.oblaria.android.shop.recentlyviewed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.oblaria.android.R;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.morelyticssdk.Morelytics;

public class RecentProductListFragment extends ListFragment {

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View root = inflater.inflate(R.layout.recent_product_list, container, false);
		return root;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// Rebuilding the adapter on each resume picks up products viewed since the fragment was
		// last shown.
		setListAdapter(new RecentListAdapter(this, getActivity()));
		setCount(RecentProductsManager.INSTANCE.getCount());
        Morelytics.trackEntry(getClass().getSimpleName(), "recentProductsCount", String.valueOf(RecentProductsManager.INSTANCE.getCount()));
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent , View view , int position , long id) {
				// Rereads the manager's newest-first list at click time, so position indexes the
				// same order the adapter shows.
				String action = "NN4MMC::GOTO_PRODUCT::" + RecentProductsManager.INSTANCE.getProducts().get(position).getMasterID();
				NNActionManager.INSTANCE.processAction(action, getActivity());
			}
		});
	}
	

	private void setCount(int count)
	{
		// getView() is only non-null after onCreateView, so this runs from onResume. The font is
		// loaded from assets on every call.
		TextView countText = (TextView) getView().findViewById(R.id.countText);
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OblariaMedium.ttf");
		countText.setText(count +" items");
		countText.setTypeface(typeFace);

	}

}
