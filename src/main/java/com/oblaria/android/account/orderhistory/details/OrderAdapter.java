/*
 * Shows an order's details in a RecyclerView from a flat list of mixed types, where each element's
 * class picks its row view. onCreateViewHolder treats the view type as a position, checks the
 * class of that element and builds the matching view and holder. onBindViewHolder then casts the
 * same element according to the holder's class and fills the view. Strings become section headers,
 * and elements of no known class get a blank view. The creation date goes only to the shipment
 * row, and the action interface only to address views.
 */
package com.oblaria.android.account.orderhistory.details;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblaria.android.R;
import com.oblaria.android.account.orderhistory.details.model.TotalsModel;
import com.oblaria.android.basket.model.BasketViewItem;
import com.oblaria.android.basket.views.OrderTotalView;
import com.oblaria.android.basket.views.ProductCellView;
import com.oblaria.android.checkout.api.model.Addresses.Address;
import com.oblaria.android.checkout.api.model.Order;
import com.oblaria.android.checkout.api.model.basket.PaymentInstrument;
import com.oblaria.android.checkout.api.model.basket.Shipment;
import com.oblaria.android.checkout.ordercomplete.views.OrderConfirmationDeliveryDateView;
import com.oblaria.android.databinding.OrderSectionHeaderBinding;
import com.oblaria.android.reusableviews.AddressView;
import com.oblaria.android.reusableviews.OrderHeaderWrapper;
import com.oblaria.android.reusableviews.PaymentMethodView;
import com.oblaria.android.reusableviews.ViewHolders.BasketItemViewHolder;
import com.oblaria.android.reusableviews.ViewHolders.OrderAddressViewHolder;
import com.oblaria.android.reusableviews.ViewHolders.OrderHeaderViewHolder;
import com.oblaria.android.reusableviews.ViewHolders.OrderHistoryDateView;
import com.oblaria.android.reusableviews.ViewHolders.OrderSectionHeaderViewHolder;
import com.oblaria.android.reusableviews.ViewHolders.OrderTotalViewHolder;
import com.oblaria.android.reusableviews.ViewHolders.PaymentMethodViewHolder;
import com.oblaria.android.reusableviews.model.PaymentMethodModel;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.ProcessActionInterface;

import java.util.ArrayList;

class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Creation and binding both read this list at the same index, so the element at a position
     * decides both the holder class and the cast.
     */
    private ArrayList<Object> orderParts;
    /**
     * Order creation date, handed to the delivery date row together with the shipment.
     */
    private String creationDate;
    /**
     * Forwarded to each AddressView so that its actions reach the host screen.
     */
    private ProcessActionInterface actionInterface;

    OrderAdapter(ArrayList<Object> orderParts, String creationDate, ProcessActionInterface actionInterface) {
        this.orderParts = orderParts;
        this.creationDate = creationDate;
        this.actionInterface = actionInterface;
    }

    // Every position gets its own view type, so the type doubles as the index into orderParts
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // Because the view type equals the position, this reads the same element that will later
        // be bound; the first matching instanceof branch wins.
        if (orderParts.get(viewType) instanceof String) {
            OrderSectionHeaderBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.order_section_header, parent, false);
            holder = new OrderSectionHeaderViewHolder(binding);
        } else if (orderParts.get(viewType) instanceof BasketViewItem) {
            ProductCellView productCellView = new ProductCellView(parent.getContext());
            // Product rows hide their own separator lines; the activity's OrderItemDecorator draws
            // a divider below each product row.
            productCellView.setSeparatorLinesVisibility(View.GONE);
            holder = new BasketItemViewHolder(productCellView);
        } else if (orderParts.get(viewType) instanceof Address) {
            holder = new OrderAddressViewHolder(new AddressView(parent.getContext(), actionInterface));
        } else if (orderParts.get(viewType) instanceof PaymentInstrument) {
            holder = new PaymentMethodViewHolder(new PaymentMethodView(parent.getContext()));
        } else if (orderParts.get(viewType) instanceof TotalsModel) {
            holder = new OrderTotalViewHolder(new OrderTotalView(parent.getContext()));
        } else if (orderParts.get(viewType) instanceof Order) {
            holder = new OrderHeaderViewHolder(new OrderHeaderWrapper(parent.getContext()));
        } else if (orderParts.get(viewType) instanceof Shipment) {
            holder = new OrderHistoryDateView(new OrderConfirmationDeliveryDateView(parent.getContext()));
        } else {
            // Elements of any other class get an empty plain View, so the row shows nothing
            // instead of failing.
            view = new View(parent.getContext());
            holder = new UnknownPartViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch matches a holder built in onCreateViewHolder for the same position, so
        // casting the element to that class holds; UnknownPartViewHolder matches no branch and
        // gets nothing bound.
        if (holder instanceof OrderSectionHeaderViewHolder) {
            ((OrderSectionHeaderViewHolder) holder).bind((String) orderParts.get(position));
        } else if (holder instanceof BasketItemViewHolder) {
            ((ProductCellView) holder.itemView).initForCheckout((BasketViewItem) orderParts.get(position));
        } else if (holder instanceof OrderTotalViewHolder) {
            // The totals are spread into five amounts for the view: subtotal, delivery,
            // promotions, gift cards and total.
            TotalsModel model = (TotalsModel) orderParts.get(position);
            ((OrderTotalView) holder.itemView).initForMyAccount(model.getSubtotal(),
                    model.getDelivery(),
                    model.getPromosAmount(),
                    model.getGiftCardsAmount(),
                    model.getTotal()
            );
        } else if (holder instanceof OrderAddressViewHolder) {
            ((OrderAddressViewHolder) holder).bind((Address) orderParts.get(position));
        } else if (holder instanceof PaymentMethodViewHolder) {
            ((PaymentMethodViewHolder) holder).bind(new PaymentMethodModel((PaymentInstrument) orderParts.get(position)));
        } else if (holder instanceof OrderHeaderViewHolder) {
            ((OrderHeaderViewHolder) holder).bind((Order) orderParts.get(position));
        } else if (holder instanceof OrderHistoryDateView) {
            ((OrderHistoryDateView) holder).bind((Shipment) orderParts.get(position), creationDate);
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero when CollectionsUtils finds the list empty, otherwise its size; the
        // activity passes an empty list when it has no order.
        return CollectionsUtils.isEmpty(orderParts) ? 0 : orderParts.size();
    }
}
