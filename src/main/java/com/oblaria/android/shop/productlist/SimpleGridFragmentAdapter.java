/*
 * Binds each ListProduct of the fragment's ProductList to a grid cell that shows an image
 * carousel. Tapping the cell sends a product action string to NNActionManager. Cells are recycled.
 * A new cell is inflated, sized to a third of the activity's content height and tagged with a
 * ProductViewHolder, while a reused cell takes its holder from the tag. Each bind then sets the
 * images and the click target for the current item.
 */
package com.oblaria.android.shop.productlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.oblaria.android.R;
import com.oblaria.android.shop.productlist.model.ListProduct;
import com.oblaria.android.shop.productlist.model.ProductList;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;

class SimpleGridFragmentAdapter extends BaseAdapter
{

	final ProductSimpleGridFragment fragment;
	private Context context;
	private ProductList listProductArrayList;
	private LayoutInflater layoutInflater;

	SimpleGridFragmentAdapter(final ProductSimpleGridFragment fragment,
							  Context context,
							  ProductList listProductArrayList) {
		this.fragment = fragment;
		this.context = context;
		this.listProductArrayList = listProductArrayList;
		this.layoutInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null product list counts as empty, so getItem and getView are then never asked for a
		// position.
		return listProductArrayList.getProductList() == null ? 0 : listProductArrayList.getProductList().size();
	}

	@Override
	public ListProduct getItem(final int position) {
		return listProductArrayList.getProductList().get(position);
	}

	@Override
	public long getItemId(final int position) {
		// Every item reports id 0, so ids cannot tell items apart.
		return 0L;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ListProduct item =  getItem(position);

		final ProductViewHolder productViewHolder;

		if (null == convertView) {

			productViewHolder = new ProductViewHolder(this);
			convertView = this.layoutInflater.inflate(R.layout.item_mosaic_grid,
					parent, false);

			// each cell takes a third of the content height
			AbsListView.LayoutParams param = (AbsListView.LayoutParams) convertView.getLayoutParams();
			// For a content height of 1000 px each cell gets 333 px, because integer division
			// drops the remainder. The height is set only when a cell is inflated, so a recycled
			// cell keeps the height it was given then.
			param.height = ((ProductListActivity)fragment.getActivity()).getContentHeight() /3;
			convertView.setLayoutParams(param);
			productViewHolder.mcImageCarousel = (MCImageCarousel) convertView.findViewById(R.id.mcImageCarousel);
			convertView.setTag(productViewHolder);

		} else {
			productViewHolder = (ProductViewHolder) convertView.getTag();
		}

		// The carousel gets the same action string that the click handler below builds.
		productViewHolder.mcImageCarousel.setImageUrls("NN4MMC::GOTO_PRODUCT::" + item.getProductId(), item.getImages());

		// The listener is replaced on every bind, so a recycled cell opens the item it shows now
		// and not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String actionParams = "NN4MMC::GOTO_PRODUCT::" + item.getProductId();
				NNActionManager.INSTANCE.processAction(actionParams, fragment.getActivity());

			}

		});

		return convertView;
	}

}
