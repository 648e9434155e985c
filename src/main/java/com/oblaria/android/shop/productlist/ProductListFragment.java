/*
 * Shows the product list for one category or search as a ListView. onCreate takes the key from the
 * intent, the search query when the activity reports a search and the category id otherwise, and
 * fetches the shared ProductList from ProductListManager; onCreateView builds a ProductListAdapter
 * over it. A position given to setFirstVisible is reapplied in onResume, and page download
 * callbacks either refresh the rows or show the error in a toast.
 */
package com.oblaria.android.shop.productlist;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oblaria.android.R;
import com.oblaria.android.shop.productlist.model.ProductList;

public class ProductListFragment extends Fragment implements ProductListFragmentInterface, ProductListPaginationInterface {

    private ListView listView;
    private ProductListAdapter adapter;
    private ProductList listProductArrayList;
    /**
     * Row to select on resume; 0 until setFirstVisible sets it.
     */
    private int position = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String catId;
        // Casting fails unless the host is a ProductListActivity; a key with no stored list yields
        // an empty ProductList.
        if(((ProductListActivity)getActivity()).getIsFromSearch()){
            catId = getActivity().getIntent().getStringExtra("SEARCH_QUERY");
        } else{
            catId = getActivity().getIntent().getStringExtra("catId");
        }

        listProductArrayList = ProductListManager.getInstance().getProductList(catId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View rootview;
        rootview = inflater.inflate(R.layout.fragment_list_adapter, container, false);
        listView = (ListView) rootview.findViewById(R.id.productListScrollView);
        // The adapter is given this fragment, which ProductListViewHolder uses to reach the
        // activity's content height.
        adapter = new ProductListAdapter(this, getActivity(), listProductArrayList);
        listView.setAdapter(adapter);
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // listView is set in onCreateView, which runs before onResume.
        listView.setSelection(position);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skipped when the list view is missing or the fragment is detached, since the listener
        // comes from getActivity.
        if(listView != null && isAdded()) {
            listView.setOnScrollListener(((ProductListActivity)getActivity()).getOnScrollListener(this));
        }
    }

    @Override
    public int getFirstVisible() {
        // Returns 0 until the view exists.
        return listView != null ? listView.getFirstVisiblePosition() : 0;
    }

    @Override
    public void setFirstVisible(int position) {
        this.position = position;
    }

    @Override
    public void onNextPageDownloaded(ProductList nextPageList) {
        // The refresh reads from the ProductList the adapter holds rather than from the argument.
        refreshListView();
    }

    @Override
    public void onNextPageDownloadError(VolleyError error) {
        // Shows the Volley error message briefly and leaves the list as it is.
        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    public void refreshListView() {
        // The saved scroll state is restored after notifyDataSetChanged so the visible rows stay
        // in place while new ones are added.
        Parcelable listState = listView.onSaveInstanceState();
        adapter.notifyDataSetChanged();
        listView.onRestoreInstanceState(listState);
    }
}
