/*
 * Shows one product list as a paged grid inside ProductListActivity, which it casts its host to.
 * onCreate takes the search query or category id from the launching intent and looks up the
 * ProductList for it in ProductListManager, and the adapter reads that same object, so a refresh
 * shows whatever it holds. The host supplies the scroll listener and reports downloaded pages
 * through onNextPageDownloaded, which only refreshes. getFirstVisible and setFirstVisible let a
 * caller carry the scroll position, which onResume applies. Each cell's image carousel and the
 * cell itself open the product through the action manager.
 */
package com.oblaria.android.shop.productlist;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oblaria.android.R;
import com.oblaria.android.shop.productlist.model.ListProduct;
import com.oblaria.android.shop.productlist.model.ProductList;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

/**
 * A fragment that shows the products of a list in a grid view.
 */
public class LandscapeGridFragment extends Fragment implements ProductListFragmentInterface,ProductListPaginationInterface {

    private GridView simpleGridView;
    private ProductList listProductArrayList;
    private String categoryId;
    private int position;
    private SimpleGridFragmentAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The lookup key is the search query for search results and the category id otherwise;
        // both come from the activity's intent extras.
        if (((ProductListActivity) getActivity()).getIsFromSearch()){
            categoryId = getActivity().getIntent().getStringExtra("SEARCH_QUERY");
        } else {

            categoryId = getActivity().getIntent().getStringExtra("catId");
        }
        // Kept by reference and passed to the adapter, so later changes to this object are what
        // refreshListView displays.
        listProductArrayList = ProductListManager.getInstance().getProductList(categoryId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.grid_simple_layout, container, false);
        simpleGridView = (GridView) view.findViewById(R.id.simpleGridView);
        adapter = new SimpleGridFragmentAdapter(getActivity(),listProductArrayList);
        simpleGridView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(simpleGridView != null) {
            if (isAdded()){
                        // isAdded guards getActivity, which returns null while the fragment is not
                        // attached.
                        simpleGridView.setOnScrollListener(((ProductListActivity) getActivity()).getOnScrollListener(this));
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // position is 0 unless setFirstVisible stored another index before resume.
        simpleGridView.setSelection(position);
    }

    @Override
    public void onNextPageDownloaded(ProductList productListObject) {
        // The downloaded page object is not read; the grid redraws from the list obtained in
        // onCreate.
        refreshListView();
    }

    @Override
    public void onNextPageDownloadError(VolleyError error) {
        Toast.makeText(getActivity(),error.getMessage(),Toast.LENGTH_SHORT).show();

    }

    public void refreshListView(){
        // Saving the grid state before notifyDataSetChanged and restoring it after keeps the
        // current scroll offset instead of jumping back.
        Parcelable state = simpleGridView.onSaveInstanceState();
        adapter.notifyDataSetChanged();
        simpleGridView.onRestoreInstanceState(state);
    }

    @Override
    public int getFirstVisible() {
        // Returns 0 when onCreateView has not yet created the grid.
        return simpleGridView!=null?simpleGridView.getFirstVisiblePosition():0;
    }

    @Override
    public void setFirstVisible(int position) {
        this.position = position;
    }

    class SimpleGridFragmentAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater layoutInflater;
        private ProductList listProductArrayList;

        SimpleGridFragmentAdapter(Context context, ProductList listProductArrayList){
            this.context = context;
            this.listProductArrayList = listProductArrayList;
            this.layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A ProductList whose inner list is null shows as an empty grid rather than throwing.
            return listProductArrayList.getProductList() == null ? 0 : listProductArrayList.getProductList().size();
        }

        @Override
        public ListProduct getItem(int position) {
            return listProductArrayList.getProductList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MCImageCarousel mcImageCarousel;
            final ListProduct item = getItem(position);

            if(convertView == null) {
                convertView = layoutInflater.inflate(R.layout.grid_item_layout, parent, false);
                ViewHolder holder = new ViewHolder();
                // The cast holds because inflating with the grid as parent gives the row the
                // grid's AbsListView.LayoutParams.
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
                int width = SettingsManager.getInstance().getScreenWidth();
                // Row height is a third of the screen width, e.g. a 1080-pixel-wide screen gives
                // 360-pixel rows.
                params.height = width/3;
                convertView.setLayoutParams(params);
                holder.mcImageCarousel = (MCImageCarousel) convertView.findViewById(R.id.mcImageCarousel);
                RelativeLayout frameLayout = (RelativeLayout) convertView.findViewById(R.id.imageFrameLayout);
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
                int height = SettingsManager.getInstance().getScreenHeight();
                // The image frame gets a third of the screen height, e.g. 640 pixels on a
                // 1920-pixel-high screen.
                params1.height = height/3;
                frameLayout.setLayoutParams(params1);
                convertView.setTag(holder);
            }
            // Recycled rows reuse the carousel found once when the row was inflated.
            mcImageCarousel = ((ViewHolder) convertView.getTag()).mcImageCarousel;

            // The same action string goes to the carousel and to the row click, so both open this
            // item's product.
            mcImageCarousel.setImageUrls("NN4MMC" + "::" + "GOTO_PRODUCT" + "::" + item.getProductId(), item.getImages());

            // Set on every bind, not only on inflation, because a recycled row now shows a
            // different item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String action = "NN4MMC" + "::" + "GOTO_PRODUCT" + "::" + item.getProductId();
                    NNActionManager.INSTANCE.processAction(action,getActivity());
                }
            });
            return convertView;
        }
        class ViewHolder{
            MCImageCarousel mcImageCarousel;
        }
    }
}
