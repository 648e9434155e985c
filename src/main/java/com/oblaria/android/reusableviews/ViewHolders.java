/*
 * Groups the RecyclerView view holders used by order and basket lists. Most holders take one
 * specific custom view, keep it as itemView, and bind by casting itemView back to that type and
 * calling its own bind method, so each holder must be built with the view type its constructor
 * declares. The section header holder instead keeps a generated data binding and sets its header
 * text variable directly.
 */
package com.oblaria.android.reusableviews;

import android.support.v7.widget.RecyclerView;

import com.oblaria.android.basket.views.OrderTotalView;
import com.oblaria.android.basket.views.ProductCellView;
import com.oblaria.android.checkout.api.model.Addresses;
import com.oblaria.android.checkout.api.model.Order;
import com.oblaria.android.checkout.api.model.basket.Shipment;
import com.oblaria.android.checkout.ordercomplete.model.OrderConfirmationSectionHeader;
import com.oblaria.android.checkout.ordercomplete.views.OrderConfirmationDeliveryDateView;
import com.oblaria.android.databinding.OrderSectionHeaderBinding;
import com.oblaria.android.reusableviews.model.PaymentMethodModel;

public class ViewHolders {

    public static class BasketItemViewHolder extends RecyclerView.ViewHolder {

        public BasketItemViewHolder(ProductCellView itemView) {
            super(itemView);
        }
    }

    public static class OrderAddressViewHolder extends RecyclerView.ViewHolder {

        public OrderAddressViewHolder(AddressView itemView) {
            super(itemView);
        }

        /**
         * The cast holds because itemView is the AddressView given to the constructor.
         */
        public void bind(Addresses.Address address) {
            ((AddressView) itemView).bind(address);
        }
    }

    public static class OrderHeaderViewHolder extends RecyclerView.ViewHolder {

        public OrderHeaderViewHolder(OrderHeaderWrapper itemView) {
            super(itemView);
        }

        public void bind(Order order) {
            ((OrderHeaderWrapper) itemView).bind(order);
        }
    }

    public static class OrderHistoryDateView extends RecyclerView.ViewHolder{

        public OrderHistoryDateView(OrderConfirmationDeliveryDateView itemView) {
            super(itemView);
        }

        public void bind(Shipment deliveryOptions, String title) {
           ((OrderConfirmationDeliveryDateView)itemView).bind(deliveryOptions, title);
        }
    }

    public static class OrderSectionHeaderViewHolder extends RecyclerView.ViewHolder {

        /**
         * Kept so either bind overload can set the header text after construction.
         */
        private OrderSectionHeaderBinding viewDataBinding;

        public OrderSectionHeaderViewHolder(OrderSectionHeaderBinding viewDataBinding) {
            super(viewDataBinding.getRoot());
            this.viewDataBinding = viewDataBinding;
            // Flushes pending binding work at once so the row's views are current before the
            // holder is first shown.
            this.viewDataBinding.executePendingBindings();
        }

        public void bind(OrderConfirmationSectionHeader model) {
            // Only the section header string is read from the model; since no
            // executePendingBindings follows, the new text is applied on the binding's next
            // scheduled pass.
            viewDataBinding.setHeaderString(model.getSectionHeader());
        }

        /**
         * Same as the model overload, for callers that already hold the title text.
         */
        public void bind(String title) {
            viewDataBinding.setHeaderString(title);
        }
    }

    public static class OrderTotalViewHolder extends RecyclerView.ViewHolder{

        public OrderTotalViewHolder(OrderTotalView itemView) {
            super(itemView);
        }
    }

    public static class PaymentMethodViewHolder extends RecyclerView.ViewHolder{

        public PaymentMethodViewHolder(PaymentMethodView itemView) {
            super(itemView);
        }

        public void bind(PaymentMethodModel paymentModel) {
            ((PaymentMethodView)itemView).bind(paymentModel);
        }

    }
}
