/*
 * Backs the basket screen's RecyclerView with the row list taken from MCBasketManager.getBasket(),
 * and registers itself as the manager's single listener so basket callbacks reach it. Each row is
 * typed by getItemViewType: product cell, title header, promotion box or order-total box. Quantity
 * and remove actions from product cells go through this adapter to the manager, with a progress
 * dialog on the owning BasketActivity. updateView appends the promotion and total rows once,
 * records the last product row, and redraws.
 */
package com.oblaria.android.basket;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.oblaria.android.R;
import com.oblaria.android.basket.interfaces.BasketAdapterInterface;
import com.oblaria.android.basket.model.BasketViewItem;
import com.oblaria.android.basket.views.OrderTotalView;
import com.oblaria.android.basket.views.ProductCellView;
import com.oblaria.android.basket.views.PromotionView;
import com.oblaria.android.reusableviews.CheckoutHeaderView;
import com.oblaria.android.shop.product.views.QuantityView;
import com.oblaria.android.utils.AlertUtil;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;

import java.util.ArrayList;
import java.util.List;

public class BasketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BasketAdapterInterface {
    private static final String TAG = BasketAdapter.class.getSimpleName();

    /**
     * Holds whatever list the manager returned, so rows appended in updateView go into that same
     * list object.
     */
    private List<BasketViewItem> basketProductsList = new ArrayList<>();
    private BasketActivity context;
    /**
     * Index of the last product row; that row's separator lines are hidden. It only changes in
     * updateView.
     */
    private int lastItemPosition = 0;

    /**
     * Setting the listener here replaces any listener registered before, so the newest adapter
     * receives the manager's callbacks.
     */
    public BasketAdapter(BasketActivity context) {
        basketProductsList = MCBasketManager.INSTANCE.getBasket();
        MCBasketManager.INSTANCE.setListener(this);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // The numbers match getItemViewType: 0 product, 1 title, 2 promotion, 3 order total. Any
        // other value throws.
        switch (viewType) {
            case 0:
                viewHolder = new BasketItemViewHolder(new ProductCellView(context));
                break;
            case 1:
                viewHolder = new BasketTitleViewHolder(new CheckoutHeaderView(context));
                break;
            case 2:
                viewHolder = new BasketPromotionViewHolder(new PromotionView(context));
                break;
            case 3:
                viewHolder = new BasketOrderTotalViewHolder(new OrderTotalView(context));
                break;
            default:
                throw new IllegalStateException("Invalid viewType");
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // Returns 0 when CollectionsUtils.isEmpty reports the list as empty.
        if (!CollectionsUtils.isEmpty(basketProductsList)) {
            return basketProductsList.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Promotion and total rows share the same flag, so position decides between them. With six
        // rows, the flagged row at index 5 becomes the total (3) and the one at index 4 becomes
        // the promotion (2). The flag is checked before the title, so a flagged row never gets the
        // header type.
        if (basketProductsList.get(position).isPromoOrOrderView() && position == getItemCount() - 1) {
            return 3;
        } else if (basketProductsList.get(position).isPromoOrOrderView()) {
            return 2;
        } else if (basketProductsList.get(position).getBasketTitleViewItem() != null) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof BasketTitleViewHolder) {
            BasketViewItem.BasketTitleViewItem basketTitleViewItem = basketProductsList.get(position).getBasketTitleViewItem();
            ((CheckoutHeaderView) viewHolder.itemView).setText(basketTitleViewItem.getTitleText(), basketTitleViewItem.getSubTitleText());
        } else if (viewHolder instanceof BasketItemViewHolder) {
            // Final so the listeners below can capture the row's item.
            final BasketViewItem basketItem = basketProductsList.get(position);
            ((ProductCellView) viewHolder.itemView).init(
                    basketItem,
                    new QuantityView.OnQuantityChangedListener() {
                        @Override
                        public void quantityChanged(int quantity) {
                            // A quantity of zero removes the item instead of setting its quantity
                            // to zero.
                            if (quantity == 0) {
                                removeItem(basketItem);
                            } else {
                                changeQuantity(basketItem, quantity);
                            }
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            removeItem(basketItem);
                        }
                    });
            ((ProductCellView) viewHolder.itemView).setSeparatorLinesVisibility(position == lastItemPosition ? View.GONE : View.VISIBLE);
        } else if (viewHolder instanceof BasketPromotionViewHolder) {
            ((PromotionView) viewHolder.itemView).init();
        } else if (viewHolder instanceof BasketOrderTotalViewHolder) {
            ((OrderTotalView) viewHolder.itemView).init(MCBasketManager.INSTANCE.getSubTotal(),
                    MCBasketManager.INSTANCE.getShippingTotal(), MCBasketManager.INSTANCE.getPromotionTotal(), MCBasketManager.INSTANCE.getTotal());
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void changeQuantity(BasketViewItem productItem, int quantity) {
        // Shows progress before calling the manager, which passes this adapter as listener to the
        // basket.
        context.showProgress();
        MCBasketManager.INSTANCE.changeQuantity(productItem, quantity);
    }

    @Override
    public void updateView() {
        // When the activity reports an empty basket, no rows are added but the list is still
        // redrawn.
        if (!(context.checkIfBasketEmpty())) {
            lastItemPosition = basketProductsList.size() - 1;
            // The two flagged rows are appended only if the list does not already end with one, so
            // repeated calls do not add them twice. Example: four products give lastItemPosition
            // 3, and the list grows to six rows.
            if (!basketProductsList.get(lastItemPosition).isPromoOrOrderView()) {
                BasketViewItem promoItem = new BasketViewItem();
                BasketViewItem totalItem = new BasketViewItem();
                promoItem.setPromoOrOrderView(true);
                totalItem.setPromoOrOrderView(true);
                basketProductsList.add(promoItem);
                basketProductsList.add(totalItem);
            } else {
                // The list already ends with promotion and total rows, so the last product sits
                // three from the end: with six rows, 6 - 3 = 3.
                lastItemPosition = basketProductsList.size() - 3;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean mobileWeb() {
        return false;
    }

    @Override
    public void removeItem(BasketViewItem productItem) {
        context.showProgress();
        // Removal makes the progress dialog non-cancellable, unlike a quantity change.
        context.setCanCancelProgressDialog(false);
        MCBasketManager.INSTANCE.removeItem(productItem);
    }

    @Override
    public boolean isFinishing() {
        return context.isFinishing();
    }

    @Override
    public void dismissProgress() {
        context.dismissProgressDialog();
    }

    @Override
    public void showMessage(String message) {
        new AlertUtil.AlertBuilder(context).setMessage(message).setPositiveButton(R.string.ok).show();
    }

    static class BasketTitleViewHolder extends RecyclerView.ViewHolder {
        BasketTitleViewHolder(CheckoutHeaderView itemView) {
            super(itemView);
        }
    }

    static class BasketItemViewHolder extends RecyclerView.ViewHolder {
        BasketItemViewHolder(ProductCellView itemView) {
            super(itemView);
        }
    }

    static class BasketPromotionViewHolder extends RecyclerView.ViewHolder {
        BasketPromotionViewHolder(PromotionView itemView) {
            super(itemView);
        }
    }

    static class BasketOrderTotalViewHolder extends RecyclerView.ViewHolder {
        BasketOrderTotalViewHolder(OrderTotalView itemView) {
            super(itemView);
        }
    }
}
