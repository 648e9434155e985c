/*
 * Binds each product of a shared ProductList to a grid cell for a GridView. getView reuses
 * recycled cells through a ProductGridViewHolder kept in the view tag, then fills the former price
 * and saving text, rating, image carousel, promo lozenge, name and current price, and sets a click
 * handler that opens the product. The ProductList is the same object the fragment fetched from
 * ProductListManager, so notifyDataSetChanged is enough to make the grid re-read it.
 */
package com.oblaria.android.shop.productlist;

import static com.oblaria.android.utils.Currency.getFormattedPriceForPrice;

import android.content.Context;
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

class ProductGridAdapter extends BaseAdapter {

    private final ProductGridFragment fragment;
    private Context context;
    /**
     * Held by reference and never copied; count and items are read from it on every call, so
     * changes to its list show once the adapter is notified.
     */
    private ProductList listProductArrayList;
    private LayoutInflater layoutInflater;

    ProductGridAdapter(ProductGridFragment fragment, Context con, ProductList listProducts) {
        this.fragment = fragment;
        this.context = con;
        this.listProductArrayList = listProducts;
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null product list counts as zero cells, so an unloaded ProductList shows an empty grid
        // instead of failing.
        return listProductArrayList.getProductList() == null ? 0 : listProductArrayList.getProductList().size();
    }

    @Override
    public ListProduct getItem(int position) {
        // Assumes a non-null list and a position below getCount.
        return listProductArrayList.getProductList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ListProduct item = getItem( position );
        ProductGridViewHolder holder;

        // A null convertView means there is no cell to recycle, so one is inflated and its child
        // views cached in the tag; otherwise the holder stored earlier is reused.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.product_grid_row, parent, false);
            holder = new ProductGridViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProductGridViewHolder) convertView.getTag();
        }


        // Former price and saving text show only when the highest former price exceeds the highest
        // current one. Both branches set visibility because a recycled cell keeps the state of the
        // product it last showed. Example: wasmin 15, wasmax 20, ismax 12 shows the two formatted
        // prices joined by ' - ', while wasmin and wasmax both 20 show a single price.
        if(item.getWasmax() > item.getIsmax()) {
            holder.savingTextView.setText(item.getSavingText());
            if(item.getWasmax() > item.getWasmin()) {
                String priceString = String.format("%s - %s", getFormattedPriceForPrice(item.getWasmin()), getFormattedPriceForPrice(item.getWasmax()));
                holder.wasPriceTextView.setText(priceString);
            } else {
                holder.wasPriceTextView.setText(getFormattedPriceForPrice(item.getWasmin()));
            }
            holder.savingTextView.setVisibility(View.VISIBLE);
            holder.wasPriceTextView.setVisibility(View.VISIBLE);
        } else {
            holder.savingTextView.setVisibility(View.GONE);
            holder.wasPriceTextView.setVisibility(View.GONE);
        }

        // The rating is divided by 100, so a stored value of 450 is set as 4.5.
        holder.ratingBar.setRating(item.getRating()/100f);

        String url = MCActionManager.buildAction("GOTO_PRODUCT", item.getProductId());
        holder.mcImageCarousel.setImageUrls(url, item.getImages());

        // A null promo hides the lozenge with INVISIBLE, which keeps its space in the layout.
        if (listProductArrayList.getProductList().get(position).getPromo() != null) {
            holder.lozenge.setVisibility(View.VISIBLE);
            holder.lozenge.setLozenge(listProductArrayList.getProductList().get(position).getPromo(), false);
        } else {
            holder.lozenge.setVisibility(View.INVISIBLE);
        }

        holder.nameTextView.setText(item.getName());

        // A new listener is set on every bind so a recycled cell opens the product it now shows,
        // using the item captured from this call.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = MCActionManager.buildAction("GOTO_PRODUCT", item.getProductId());
                NNActionManager.INSTANCE.processAction(url, fragment.getActivity());
            }
        });


        setMainPrice(holder.priceTextView, item);

        return convertView;
    }


    /**
     * Shows a range when the current minimum is below the maximum, joining the two formatted
     * prices with a bare '-', and otherwise only the minimum; ismin 10 with ismax 12 gives the two
     * formatted values as 'a-b'.
     */
    void setMainPrice(TextView tv, ListProduct product) {
        if(product.getIsmin() < product.getIsmax()) {
            tv.setText(getFormattedPriceForPrice(product.getIsmin()).concat("-").concat(getFormattedPriceForPrice(product.getIsmax())));
        } else {
            tv.setText(getFormattedPriceForPrice(product.getIsmin()));
        }
    }
}
