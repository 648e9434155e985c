/*
 * Screen that shows one past order, read from the launching intent as a serializable "order"
 * extra. buildArray flattens the order into the ordered mixed list that OrderAdapter renders. That
 * list holds section header strings from SettingsManager, the order itself, product items, the
 * first shipment's address and delivery date, payment instruments, an optional billing address and
 * a totals model. The activity also serves as the ProcessActionInterface for address views: it
 * runs the chosen action and then closes itself.
 */
package com.oblaria.android.account.orderhistory.details;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.oblaria.android.R;
import com.oblaria.android.account.orderhistory.details.model.TotalsModel;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.basket.model.BasketViewItem;
import com.oblaria.android.checkout.api.model.Addresses.Address;
import com.oblaria.android.checkout.api.model.Addresses.Address.AddressType;
import com.oblaria.android.checkout.api.model.Addresses.Address.AddressUsage;
import com.oblaria.android.checkout.api.model.Order;
import com.oblaria.android.checkout.api.model.basket.PaymentInstrument;
import com.oblaria.android.checkout.api.model.basket.productitem.ProductItem;
import com.oblaria.android.databinding.ActivityOrderDetailsBinding;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.ProcessActionInterface;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;

public class OrderDetailsActivity extends MCActivity implements ProcessActionInterface {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent and then set as the content view, so the binding's root
        // becomes the screen.
        ActivityOrderDetailsBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_order_details, null, false);
        setContentView(binding.getRoot());
        binding.orderDetailsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Draws dividers below product, address, payment and order header rows.
        binding.orderDetailsRecyclerView.addItemDecoration(new OrderItemDecorator(this, LinearLayoutManager.VERTICAL));

        // Without the order extra the activity finishes at once, yet the title below is still set
        // before it closes.
        if (getIntent().hasExtra("order")) {
            Order order = (Order) getIntent().getSerializableExtra("order");
            // The creation date is passed separately so that the adapter can give it to the
            // shipment row.
            binding.orderDetailsRecyclerView.setAdapter(new OrderAdapter(buildArray(order), order.getCreationDate(), this));
        } else {
            finish();
        }
        setTitle(SettingsManager.getInstance().getString("OrderDetailsTitle"));
    }

    /**
     * Element order here is the on-screen order, and each element's class picks its row type in
     * OrderAdapter. For example, two products, one shipment with an address and one payment whose
     * method id matches ChApiCreditDebitID give twelve rows: header, order, two products, header,
     * address, shipment, header, payment, billing address, header, totals.
     */
    private ArrayList<Object> buildArray(Order order) {
        ArrayList<Object> orderList;
        if (order != null) {
            orderList = new ArrayList<>();
            orderList.add(SettingsManager.getInstance().getString("OrderHeader"));
            orderList.add(order);
            for (ProductItem productItem : order.getProductItems())
                orderList.add(new BasketViewItem(productItem));
            orderList.add(SettingsManager.getInstance().getString("DeliveryHeader"));
            // Address and delivery rows appear only when a first shipment exists and has a
            // shipping address; only index 0 of the shipments is ever shown.
            if (!CollectionsUtils.isEmpty(order.getShipments())
                    && order.getShipments().get(0).getShippingAddress() != null) {
                // When there is no shipping method, both the id and the name fall back to empty
                // strings.
                String shippingMethodId = order.getShipments().get(0).getShippingMethod() != null ? order.getShipments().get(0).getShippingMethod().getId() : "";
                String shippingMethodName = order.getShipments().get(0).getShippingMethod() != null ? order.getShipments().get(0).getShippingMethod().getName() : "";
                // A method id equal to the CollectInStoreShippingMethodId setting makes the
                // address type CFS with the shipment's store id; otherwise it becomes a delivery
                // address labelled with the method name.
                if (SettingsManager.getInstance().getString("CollectInStoreShippingMethodId").equals(shippingMethodId)) {
                    Address splitAddress = new Address(order.getShipments().get(0).getShippingAddress(), AddressType.CFS, AddressUsage.ORDER_HISTORY);
                    splitAddress.setStoreId(order.getShipments().get(0).getStoreId());
                    orderList.add(splitAddress);
                } else {
                    orderList.add(new Address(order.getShipments().get(0).getShippingAddress(), AddressType.DELIVERY, AddressUsage.ORDER_HISTORY, shippingMethodName));
                }
                orderList.add(order.getShipments().get(0));

            }
            orderList.add(SettingsManager.getInstance().getString("PaymentHeader"));

            boolean containsBillingAddress = false;
            for (PaymentInstrument paymentInstrument : order.getPaymentInstruments()) {
                orderList.add(paymentInstrument);
                // The OR keeps the flag set once any instrument matches, so a gift card followed
                // by a card payment still yields true; the billing address is then added once,
                // after all instruments.
                containsBillingAddress = SettingsManager.getInstance().getString("ChApiCreditDebitID").equals(paymentInstrument.getPaymentMethodId()) || containsBillingAddress;
            }
            if (containsBillingAddress) {
                orderList.add(new Address(order.getBillingAddress(), AddressType.BILLING, AddressUsage.ORDER_HISTORY));
            }
            orderList.add(SettingsManager.getInstance().getString("SummaryHeader"));
            orderList.add(new TotalsModel(order));
        } else
            orderList = new ArrayList<>();
        return orderList;
    }

    @Override
    public void processAction(String action) {
        // Hands the action to the shared action manager, then closes this screen.
        NNActionManager.INSTANCE.processAction(action, this);
        finish();
    }
}
