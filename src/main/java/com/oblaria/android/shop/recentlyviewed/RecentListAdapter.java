/*
 * Feeds the recently viewed products into a ListView. It reads
 * RecentProductsManager.INSTANCE.getProducts() afresh for each count, item and click, so rows show
 * the newest product first and expired entries drop out as the manager prunes them. Each row
 * reuses the wish-list item layout through a view holder stored as the view's tag.
 */
package com.oblaria.android.shop.recentlyviewed;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblaria.android.MCActionManager;
import com.oblaria.android.R;
import com.oblaria.android.shop.productlist.MCImageCarousel;
import com.oblaria.android.shop.wishlist.model.SavedProduct;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;

public class RecentListAdapter extends BaseAdapter {

    Activity activity;
	private ListFragment fragment;
	private LayoutInflater layoutInflater;
	private Context context;

	public RecentListAdapter(ListFragment listAdapter, Activity activity) 
	{
		this.fragment = listAdapter;
		this.context = fragment.getActivity();
		this.layoutInflater = LayoutInflater.from(context);
        this.activity =  activity;
	}

	@Override
	public int getCount() 
	{
		// Each call builds a new list and prunes expired entries in the manager, so the count can
		// shrink between calls.
		return RecentProductsManager.INSTANCE.getProducts().size();
	}

	@Override
	public SavedProduct getItem(int position) 
	{
		return RecentProductsManager.INSTANCE.getProducts().get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{

        ViewHolder holder = null;
		final SavedProduct prod = getItem(position);
		 
		 // A recycled row already carries its holder in its tag, so views are looked up only when
		 // a row is first inflated.
		 if (convertView == null) 
		 {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.wish_list_item, parent, false);
			holder.productName = (TextView) convertView.findViewById(R.id.badgy_text);
			holder.mcImageCarousel = (MCImageCarousel) convertView.findViewById(R.id.mcCarousel);
			convertView.setTag(holder);
		 } 
		 else 
		 {
			holder = (ViewHolder) convertView.getTag();
		 }
		 
		holder.productName.setText(prod.getTitle());
        // The carousel receives an action string built from the master ID. A tap on the row,
        // below, builds its action from the product ID instead.
        String action = "NN4MMC::GOTO_PRODUCT::" + prod.getMasterID();
        holder.mcImageCarousel.setImageUrls(action, prod.getImages());
        // The listener looks the item up again at click time rather than using prod, so a tap
        // opens whatever product now sits at this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// use prod ID
				String prodID = getItem(position).getProdID();
                NNActionManager.INSTANCE.processAction(MCActionManager.buildAction("GOTO_PRODUCT" , prodID) , activity);
            }
        });
		 return convertView;
	}
	
	
	class ViewHolder
	{
		TextView productName;
		MCImageCarousel mcImageCarousel;

	}
}
