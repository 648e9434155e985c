/*
 * Shows the products of one category or one search in a grid. Which case applies depends on how
 * ProductListActivity was opened. onCreate takes the shared ProductList from ProductListManager,
 * onCreateView wraps it in SimpleGridFragmentAdapter, and onViewCreated attaches the activity's
 * scroll listener. When the activity reports a downloaded page, the grid redraws from the list it
 * already holds and keeps its scroll state; a download error shows a toast. The activity can read
 * the first visible index and set one, and a set index is applied on the next onResume.
 */
package com.oblaria.android.shop.productlist;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oblaria.android.R;
import com.oblaria.android.shop.productlist.model.ProductList;

public class ProductSimpleGridFragment extends Fragment implements ProductListFragmentInterface,ProductListPaginationInterface {

	private GridView simpleGridView;
	private SimpleGridFragmentAdapter adapter;
	private ProductList listProductArrayList;
	private String categoryId;
	/**
	 * Index applied in onResume; it stays 0, the top of the grid, until setFirstVisible is called.
	 */
	private int position = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The cast needs the host to be ProductListActivity, or it throws ClassCastException.
		if(((ProductListActivity)getActivity()).getIsFromSearch()){
			categoryId = getActivity().getIntent().getStringExtra("SEARCH_QUERY");
		}else{
			categoryId = getActivity().getIntent().getStringExtra("catId");
		}
		// The adapter gets this same reference, so a later redraw shows whatever this list object
		// holds at that time.
		listProductArrayList = ProductListManager.getInstance().getProductList(categoryId);
		

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_simple_grid,container,false);

		simpleGridView = (GridView) view.findViewById(R.id.simpleGridView);
		adapter = new SimpleGridFragmentAdapter(this,getActivity(), listProductArrayList);
		simpleGridView.setAdapter(adapter);


		return view;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// isAdded guards the getActivity cast below.
		if (simpleGridView != null && isAdded()) {
			simpleGridView.setOnScrollListener(((ProductListActivity) getActivity()).getOnScrollListener(this));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Setting the selection here also undoes the scroll position the grid had when the
		// fragment was paused.
		simpleGridView.setSelection(position);
	}

	@Override
	public void onNextPageDownloaded(ProductList response) {
			// The response is not used, because the grid redraws from the list reference given to
			// the adapter in onCreateView.
			refreshListView();
	}

	@Override
	public void onNextPageDownloadError(VolleyError e) {
		Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
	}

	public void refreshListView(){
		// keep the scroll position while the adapter refreshes
		Parcelable state = simpleGridView.onSaveInstanceState();
		adapter.notifyDataSetChanged();
		simpleGridView.onRestoreInstanceState(state);
	}

	@Override
	public int getFirstVisible() {
		// Returns 0 until the grid view exists.
		return simpleGridView!=null?simpleGridView.getFirstVisiblePosition() : 0;
	}

	@Override
	public void setFirstVisible(int index) {
		this.position = index;
	}
}
