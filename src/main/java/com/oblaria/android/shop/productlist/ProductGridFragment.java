/*
 * Shows the product list for one category or search as a grid. onCreate fetches the ProductList
 * from the ProductListManager singleton, keyed by the search query or the category id from the
 * activity's intent, and onCreateView hands it to a ProductGridAdapter. A position given to
 * setFirstVisible is reapplied in onResume, and page download callbacks either refresh the grid or
 * show the error in a toast.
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

public class ProductGridFragment extends Fragment implements ProductListFragmentInterface, ProductListPaginationInterface {
    private ProductGridAdapter adapter;
    private GridView gridView;
    private ProductList listProductArrayList;
    /**
     * First visible item to restore in onResume; stays 0 until setFirstVisible is called.
     */
    private int position = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String catId;
        // The host must be a ProductListActivity or the cast fails. The key chosen here must match
        // the one the list was stored under in ProductListManager; an unknown key gives a fresh
        // empty ProductList.
        if (((ProductListActivity) getActivity()).getIsFromSearch()) {
            catId = getActivity().getIntent().getStringExtra("SEARCH_QUERY");
        } else {
            catId = getActivity().getIntent().getStringExtra("catId");
        }
        listProductArrayList = ProductListManager.getInstance().getProductList(catId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.fragment_list_grid, container, false);

        gridView = (GridView) rootview.findViewById(R.id.gridview);
        adapter = new ProductGridAdapter(this, getActivity(), listProductArrayList);
        gridView.setAdapter(adapter);
        return rootview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaches the scroll listener the activity builds for this fragment; the checks skip it
        // when no grid exists or the fragment has no activity.
        if(gridView != null && isAdded()) {
            gridView.setOnScrollListener(((ProductListActivity) getActivity()).getOnScrollListener(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on onCreateView having set gridView, and jumps to the position stored through
        // setFirstVisible.
        gridView.setSelection(position);
    }


    public void refreshListView() {
        // Saving the grid state before notifyDataSetChanged and restoring it after keeps the
        // scroll position while the adapter re-reads the list.
        Parcelable listState = gridView.onSaveInstanceState();
        adapter.notifyDataSetChanged();
        gridView.onRestoreInstanceState(listState);
    }


    @Override
    public void onNextPageDownloaded(ProductList nextPageList) {
        // The refresh reads from the ProductList the adapter already holds rather than from the
        // argument.
        refreshListView();
    }

    @Override
    public void onNextPageDownloadError(VolleyError error) {
        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
    }


    @Override
    public int getFirstVisible() {
        // Returns 0 before the view is created.
        return gridView != null ? gridView.getFirstVisiblePosition() : 0;
    }

    @Override
    public void setFirstVisible(int position) {
        this.position = position;
    }
}
