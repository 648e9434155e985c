/*
 * Binds each product of a shared ProductList to a row of a ListView. getView recycles rows through
 * a ProductListViewHolder kept in the view tag, fills the former price and saving text, rating,
 * current price, name, image carousel and promo lozenge, then sets a click handler that opens the
 * product. The ProductList is the object the fragment fetched from ProductListManager, and count
 * and items are read from it on each call.
 */
package com.oblaria.android.shop.productlist;

import static com.oblaria.android.utils.Currency.getFormattedPriceForPrice;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblaria.android.MCActionManager;
import com.oblaria.android.R;
import com.oblaria.android.shop.productlist.model.ListProduct;
import com.oblaria.android.shop.productlist.model.ProductList;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;

class ProductListAdapter extends BaseAdapter {

    /**
     * Package visible so ProductListViewHolder can reach the fragment's activity to size the image
     * carousel.
     */
    final ProductListFragment fragment;
    private LayoutInflater layoutInflater;
    private final ProductList listProducts;


    ProductListAdapter(ProductListFragment fragment, Context context, ProductList listProducts) {
        this.fragment = fragment;
        this.listProducts = listProducts;
        /* Creates layout inflater to create custom layout for the list
         * He take the service from the context of your screen */
         layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null product list gives zero rows.
        return listProducts.getProductList() == null ? 0 : listProducts.getProductList().size();
    }

    @Override
    public ListProduct getItem(int position) {

        return listProducts.getProductList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ListProduct item = getItem( position );

        ProductListViewHolder holder;
        // Inflating list_item_row builds a new holder, which also sizes the carousel once per row;
        // recycled rows reuse the holder from the tag.
        if (convertView == null) {
           convertView = layoutInflater.inflate(R.layout.list_item_row, parent, false);
           holder = new ProductListViewHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProductListViewHolder) convertView.getTag();
        }

        // Former price and saving text appear only when wasmax is above ismax; ismax 12 with
        // wasmin 15 and wasmax 20 shows a ' - ' range, while wasmin equal to wasmax shows one
        // price. Visibility is set on both branches because the row may be recycled from a product
        // that showed them.
        if(item.getWasmax() > item.getIsmax()) {
            holder.savingTextView.setText(item.getSavingText());
            if(item.getWasmax() > item.getWasmin()) {
                String priceString = String.format("%s - %s", getFormattedPriceForPrice(item.getWasmin()), getFormattedPriceForPrice(item.getWasmax()));
                holder.priceWasTextView.setText(priceString);
            } else {
                holder.priceWasTextView.setText(getFormattedPriceForPrice(item.getWasmin()));
            }
            holder.savingTextView.setVisibility(View.VISIBLE);
            holder.priceWasTextView.setVisibility(View.VISIBLE);
        } else {
            holder.savingTextView.setVisibility(View.GONE);
            holder.priceWasTextView.setVisibility(View.GONE);
        }

        // Dividing by 100f turns a stored 375 into 3.75.
        holder.ratingBar.setRating(item.getRating()/100f);

        setMainPrice(holder.priceNowTextView, item);
        holder.productName.setText(item.getName());

        String url = MCActionManager.buildAction("GOTO_PRODUCT", item.getProductId());
        holder.mcImageCarousel.setImageUrls(url, item.getImages());

        // Both null and empty promo text hide the lozenge; INVISIBLE keeps its space in the row.
        if (!TextUtils.isEmpty(listProducts.getProductList().get(position).getPromo())) {
            holder.lozenge.setVisibility(View.VISIBLE);
            holder.lozenge.setLozenge(listProducts.getProductList().get(position).getPromo());
        } else {
            holder.lozenge.setVisibility(View.INVISIBLE);
        }

        // Replaced on each bind so a recycled row opens its current product, using the item
        // captured from this call.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = MCActionManager.buildAction("GOTO_PRODUCT", item.getProductId());
                NNActionManager.INSTANCE.processAction(url, fragment.getActivity());
            }
        });
        return convertView;
    }

    /**
     * Shows 'min - max' with spaces when ismin is below ismax, else only ismin; ismin 10 and ismax
     * 12 give the two formatted values around ' - '.
     */
    void setMainPrice(TextView tv, ListProduct product) {
        if(product.getIsmin() < product.getIsmax()) {
            tv.setText(getFormattedPriceForPrice(product.getIsmin())
                    + " - " + getFormattedPriceForPrice(product.getIsmax()));
        } else {
            tv.setText(getFormattedPriceForPrice(product.getIsmin()));
        }
    }
}
