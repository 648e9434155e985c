/*
 * Binds a list of saved products to wishlist rows, each showing an image carousel, a title in a
 * custom font and a remove button. Remove taps are delegated to the owning fragment with this
 * adapter's type and the row position. Row taps send a product navigation action to the action
 * manager.
 */
package com.oblaria.android.shop.wishlist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.shop.productlist.MCImageCarousel;
import com.oblaria.android.shop.wishlist.model.SavedProduct;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;

import java.util.ArrayList;

public class WishListAdapter extends BaseAdapter {

    private ArrayList<SavedProduct> wishlist;
    private LayoutInflater layoutInflater;
    Context context;
    WishListFragment fragment;
    String type;
    private Typeface typeface;

    /**
     * The fragment must already be attached, since its activity supplies the context, inflater and
     * font assets; the font is loaded once here and reused for every row.
     */
    public WishListAdapter(WishListFragment fragment, ArrayList<SavedProduct> wishlist, String type) {
        this.wishlist = wishlist;
        this.context = fragment.getActivity();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fragment = fragment;
        this.type = type;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/OblariaMedium.ttf");
    }

    @Override
    public int getCount() {
        return wishlist.size();
    }

    @Override
    public SavedProduct getItem(int i) {
        return wishlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        final SavedProduct product = getItem(position);


        // A new row is inflated only when no recycled view is offered; its looked-up views are
        // cached in a ViewHolder stored as the tag, and recycled rows reuse that tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.marketplace_wishlist_productlist, parent, false);
            viewHolder.mcImageCarousel = (MCImageCarousel) convertView.findViewById(R.id.cell_image_carousel);
            viewHolder.productName = (TextView) convertView.findViewById(R.id.wishlist_product_name);
            viewHolder.removeButton = (Button) convertView.findViewById(R.id.addToBasket);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Rebound on every call so recycled rows remove their current item
        viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.removeItem(type, position);
            }
        });

        viewHolder.productName.setText(product.getTitle());
        // The carousel gets a navigation action built from the product id, so a product with id
        // 123 yields NN4MMC::GOTO_PRODUCT::123.
        viewHolder.mcImageCarousel.setImageUrls("NN4MMC::GOTO_PRODUCT::" + product.getProdID(), product.getImages());
        viewHolder.productName.setTypeface(typeface);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is looked up again at click time, so the action uses whatever product
                // is at this position in the list when tapped.
                String action = "NN4MMC::GOTO_PRODUCT::" + getItem(position).getProdID();

                // The cast holds because the context came from the fragment's activity.
                NNActionManager.INSTANCE.processAction(action, ((Activity) context));
            }
        });

        return convertView;
    }


    class ViewHolder {
        MCImageCarousel mcImageCarousel;
        TextView productName;
        Button removeButton;
    }

}
