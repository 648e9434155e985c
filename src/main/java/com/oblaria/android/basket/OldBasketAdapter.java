/*
 * Binds the basket list to rows of three kinds: product rows, section title rows, and one extra
 * promotions row after the basket items whenever promotion texts are set. getItemViewType picks
 * the kind for each position, and getView inflates or reuses the matching holder before filling it
 * from the BasketViewItem. Quantity and remove buttons go through EditRowButtonListener back into
 * changeQuantity and removeItem. Those hand the change to the BasketAdapterInterface delegate and
 * then refresh the list.
 */
package com.oblaria.android.basket;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaria.android.MCActionManager;
import com.oblaria.android.R;
import com.oblaria.android.basket.interfaces.BasketAdapterInterface;
import com.oblaria.android.basket.model.BasketViewItem;
import com.oblaria.android.shop.productlist.MCImageCarousel;
import com.oblaria.android.utils.Currency;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;
import java.util.Arrays;

public class OldBasketAdapter extends ArrayAdapter<BasketViewItem> {


    /**
     * Both label templates are read from settings once, when the class loads, and every adapter
     * instance shares them.
     */
    private static final String PRODUCT_PRICE_DEFAULT_WAS_TEXT = SettingsManager.getInstance().getString("ProductPriceDefaultWasText");
    public static final String SAVE_TEXT = SettingsManager.getInstance().getString("PercentageDiscountText");
    /**
     * Promotion texts for the trailing row; while this list is non-empty, getCount reports one row
     * more than the basket holds.
     */
    private ArrayList<String> promotions = new ArrayList<>();

	/**
	 * Receives quantity and removal changes, and supplies the context used to inflate rows.
	 */
	BasketAdapterInterface delegate;


    public OldBasketAdapter(BasketAdapterInterface delegate) {
        // The basket list from MCBasketManager is the backing data, so rows show whatever that
        // list holds at each refresh.
        super(delegate.getContext(), R.layout.row_basket_list, MCBasketManager.INSTANCE.getBasket());
        // Automatic notification is off, so the list refreshes only through the explicit
        // notifyDataSetChanged calls in changeQuantity and removeItem, or through a caller.
        setNotifyOnChange(false);
        this.delegate = delegate;
    }

    /**
     * Type 2 takes priority for the last position because no basket item sits behind it. For
     * example, 4 basket items plus promotions give a count of 5, and position 4 is type 2.
     * Otherwise the type is 1 for title items and 0 for products.
     */
    @Override
    public int getItemViewType(int position) {

        // Return promotion ViewType if it's the last item in the list
        if (!CollectionsUtils.isEmpty(promotions) && position == getCount() - 1) {
            return 2;
        }

        // Return Title ViewType if item is of type Title
        return getItem(position).getBasketTitleViewItem() != null ? 1 : 0;
    }

    /**
     * With no promotions this is the basket size; otherwise the extra promotions row is added.
     */
    @Override
    public int getCount() {
        return CollectionsUtils.isEmpty(promotions) ? super.getCount() : super.getCount() + 1;
    }

    /**
     * Must cover type ids 0, 1 and 2 from getItemViewType. The list recycles views per type, so a
     * convertView passed back always comes from a row of the same type, which keeps the tag casts
     * in getView consistent.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        switch (getItemViewType(position)) {

            case 0:
                BasketItemHolder holder;

                // The holder and its view lookups are built only when a new row is inflated; a
                // reused row brings its holder back through the tag.
                if (convertView == null) {

                    LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                    convertView = layoutInflater.inflate(R.layout.row_basket_list, parent, false);

                    holder = new BasketItemHolder();
                    holder.title = (TextView) convertView.findViewById(R.id.basket_item_text_product_title);
                    holder.colour = (TextView) convertView.findViewById(R.id.list_basket_product_colour);
                    holder.size = (TextView) convertView.findViewById(R.id.list_basket_product_size);
                    holder.rentalStart = (TextView) convertView.findViewById(R.id.list_basket_product_rental_start);
                    holder.deliveredInDays = (TextView) convertView.findViewById(R.id.list_basket_product_delivered_in_days);
                    holder.preorderDate = (TextView) convertView.findViewById(R.id.list_basket_product_pre_order_date);
                    holder.personalisedInfo = (TextView) convertView.findViewById(R.id.list_basket_product_personalised_info);
                    holder.wasPriceLayout = (LinearLayout) convertView.findViewById(R.id.was_price_linear_layout);
                    holder.wasPrice = (TextView) convertView.findViewById(R.id.list_basket_was_price);
                    holder.savePrice = (TextView) convertView.findViewById(R.id.list_basket_product_save_price);
                    holder.price = (TextView) convertView.findViewById(R.id.list_basket_price);
                    holder.quantityText = (TextView) convertView.findViewById(R.id.list_basket_text_quantity);
                    holder.decreaseQuantity = convertView.findViewById(R.id.list_basket_button_dec_quantity);
                    holder.increaseQuantity = convertView.findViewById(R.id.list_basket_button_inc_quantity);
                    holder.removeTextview = (TextView) convertView.findViewById(R.id.list_basket_button_remove);

                    Drawable increaseQuantityDrawable = Utils.getDrawableWithStates(R.drawable.button_plus_bg, true);
                    Drawable decreaseQuantityDrawable = Utils.getDrawableWithStates(R.drawable.button_minus_bg, true);

                    holder.increaseQuantity.setBackground(increaseQuantityDrawable);
                    holder.decreaseQuantity.setBackground(decreaseQuantityDrawable);

                    holder.mcImageCarousel = (MCImageCarousel) convertView.findViewById(R.id.mcImageCarousel);

                    // The click listener is attached once per inflated row. It reads the holder
                    // from the tag at click time, so it gets the productId of whatever item the
                    // row now shows. It casts the context to Activity.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BasketItemHolder holder = (BasketItemHolder) v.getTag();
                            NNActionManager.INSTANCE.processAction(MCActionManager.buildAction("GOTO_PRODUCT", holder.productId), (Activity) getContext());
                        }
                    });

                    convertView.setTag(holder);
                } else {
                    holder = (BasketItemHolder) convertView.getTag();
                }

                BasketViewItem item = getItem(position);

                // A fresh listener on each bind captures the item now shown, so the buttons of a
                // recycled row act on the right basket item.
                EditRowButtonListener editButtonListener = new EditRowButtonListener(this, item);

                if (holder != null) {
                    if (item.isEditable()) {
                        holder.decreaseQuantity.setVisibility(View.VISIBLE);
                        holder.decreaseQuantity.setOnClickListener(editButtonListener);
                        holder.increaseQuantity.setVisibility(View.VISIBLE);
                        holder.increaseQuantity.setOnClickListener(editButtonListener);
                        holder.removeTextview.setVisibility(View.VISIBLE);
                        holder.removeTextview.setOnClickListener(editButtonListener);
                    } else {
                        // Non-editable rows hide the buttons with INVISIBLE, which keeps their
                        // layout space; listeners from an earlier bind stay attached to the hidden
                        // views.
                        holder.decreaseQuantity.setVisibility(View.INVISIBLE);
                        holder.increaseQuantity.setVisibility(View.INVISIBLE);
                        holder.removeTextview.setVisibility(View.INVISIBLE);
                    }

                    // Set on every bind because the row click listener reads it.
                    holder.productId = item.getMasterId();
                    holder.title.setText(item.getProductName());
                    holder.price.setText(Currency.getDoubleAsBritishCurrencyString(item.getPrice()));

                    // Each optional detail sets both VISIBLE and GONE, since a recycled row may
                    // still show a value from the item it showed before. A null or empty value
                    // hides the line.
                    if (item.getColour() != null && item.getColour().length() > 0) {
                        holder.colour.setVisibility(View.VISIBLE);
                        holder.colour.setText(String.format("Colour: %s", item.getColour()));
                    } else {
                        holder.colour.setVisibility(View.GONE);
                    }

                    if (item.getSize() != null && item.getSize().length() > 0) {
                        holder.size.setVisibility(View.VISIBLE);
                        holder.size.setText(String.format("Size: %s", item.getSize()));
                    } else {
                        holder.size.setVisibility(View.GONE);
                    }

                    if (item.getRentalText() != null && item.getRentalText().length() > 0) {
                        holder.rentalStart.setVisibility(View.VISIBLE);
                        holder.rentalStart.setText(item.getRentalText());
                    } else {
                        holder.rentalStart.setVisibility(View.GONE);
                    }

                    // Zero or negative days hide the line; 3 gives "Delivered within 3 working
                    // days".
                    if (item.getDeliveryDays() > 0) {
                        holder.deliveredInDays.setVisibility(View.VISIBLE);
                        holder.deliveredInDays.setText(String.format("Delivered within %s working days", String.valueOf(item.getDeliveryDays())));
                    } else {
                        holder.deliveredInDays.setVisibility(View.GONE);
                    }

                    if (item.getPreorderDate() != null && item.getPreorderDate().length() > 0) {
                        holder.preorderDate.setVisibility(View.VISIBLE);
                        holder.preorderDate.setText(String.format("Pre-order date: %s", item.getPreorderDate()));
                    } else {
                        holder.preorderDate.setVisibility(View.GONE);
                    }

                    if (item.getPersonalisationMessage() != null && item.getPersonalisationMessage().length() > 0) {
                        holder.personalisedInfo.setVisibility(View.VISIBLE);
                        holder.personalisedInfo.setText(item.getPersonalisationMessage());
                    } else {
                        holder.personalisedInfo.setVisibility(View.GONE);
                    }

                    // The was price and saving show only when the old price is strictly higher,
                    // for example was 30.0 against 20.0. Equal prices hide both.
                    if (item.getWasPrice() > item.getPrice()) {
                        holder.wasPriceLayout.setVisibility(View.VISIBLE);
                        holder.savePrice.setVisibility(View.VISIBLE);

                        // The item's own was label is used first; a null or empty one falls back
                        // to the settings default. The formatted was price follows after a space.
                        String wasPrice = (TextUtils.isEmpty(item.getWasText()) ?
                                PRODUCT_PRICE_DEFAULT_WAS_TEXT + " " + Currency.getDoubleAsBritishCurrencyString(item.getWasPrice()) :
                                item.getWasText() + " " + Currency.getDoubleAsBritishCurrencyString(item.getWasPrice()));

                        holder.wasPrice.setText(wasPrice);
                        // The {SAVE_PRICE} placeholder in the settings template is replaced by the
                        // item's save percent; a template such as "Save {SAVE_PRICE}%" with 25
                        // gives "Save 25%".
                        holder.savePrice.setText(SAVE_TEXT.replace("{SAVE_PRICE}", String.valueOf(item.getSavePercent())));
                    } else {
                        holder.wasPriceLayout.setVisibility(View.GONE);
                        holder.savePrice.setVisibility(View.GONE);
                    }

                    // The thumbnail array is copied into a list for the carousel, which gets the
                    // same product action as the row click. A null array hides the carousel with
                    // INVISIBLE, keeping its space.
                    if (item.getImageThumbs() != null) {
                        ArrayList<String> imgList = new ArrayList<>(Arrays.asList(item.getImageThumbs()));
                        holder.mcImageCarousel.setVisibility(View.VISIBLE);
                        holder.mcImageCarousel.setImageUrls(MCActionManager.buildAction("GOTO_PRODUCT", item.getMasterId()), imgList);
                    } else {
                        holder.mcImageCarousel.setVisibility(View.INVISIBLE);
                    }

                    holder.quantityText.setText(String.valueOf(item.getQuantity()));
                }

                break;

            case 1:

                // Title rows follow the same pattern of inflating once and reusing through the
                // tag, with their own holder type.
                BasketTitleItemHolder basketTitleItemHolder;

                if (convertView == null) {
                    basketTitleItemHolder = new BasketTitleItemHolder();
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_basket_list_title, parent, false);
                    basketTitleItemHolder.titleTextView = (TextView) convertView.findViewById(R.id.list_basket_textview_title);
                    basketTitleItemHolder.subTitleTextView = (TextView) convertView.findViewById(R.id.list_basket_textview_subtitle);
                    convertView.setTag(basketTitleItemHolder);
                } else {
                    basketTitleItemHolder = (BasketTitleItemHolder) convertView.getTag();
                }

                // Non-null here, because getItemViewType returns 1 only for items that carry a
                // title view item.
                BasketViewItem.BasketTitleViewItem basketTitleViewItem = getItem(position).getBasketTitleViewItem();
                basketTitleItemHolder.titleTextView.setText(basketTitleViewItem.getTitleText());
                basketTitleItemHolder.subTitleTextView.setText(basketTitleViewItem.getSubTitleText());
                break;

            // The promotions row ignores convertView and is inflated anew on every call. getItem
            // is never called for this position. Each promotion adds one text view and then one
            // divider, in list order, so two promotions give four children, with a divider last.
            case 2:
                //Promotions view
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_basket_list_promotions_linear_layout, parent, false);
                ViewGroup promotionsViewGroup = (ViewGroup) convertView;
                for (String promotion : promotions) {
                    TextView promotionTextView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_basket_list_promotions_text_view, parent, false);
                    promotionTextView.setText(promotion);
                    promotionsViewGroup.addView(promotionTextView);
                    promotionsViewGroup.addView(getDividerView(parent));
                }

                break;
        }

        return convertView;

    }

    /**
     * Each call inflates a new divider, since a single view can be added to only one parent.
     */
    private View getDividerView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_basket_list_promotions_divider_linear_layout, parent, false);
    }

    /**
     * The new quantity is passed on unchecked, so decreasing from 1 sends 0 to the delegate, which
     * decides what that means. The list refreshes afterwards.
     */
    final void changeQuantity(BasketViewItem basketItem, int newQuantity) {
		delegate.changeQuantity(basketItem, newQuantity);
		notifyDataSetChanged();
	}

    /**
     * Removal is left to the delegate. The refresh that follows drops the row if the backing list
     * changed.
     */
    final void removeItem(BasketViewItem basketItem) {
        delegate.removeItem(basketItem);
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list, so the promotions row and the changed count appear only at the
     * next notifyDataSetChanged or redraw. The list is stored as given.
     */
    public void setPromotions(ArrayList<String> promotions) {
       this.promotions = promotions;
    }
}
