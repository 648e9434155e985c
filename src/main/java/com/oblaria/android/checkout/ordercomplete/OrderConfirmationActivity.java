/*
 * Shows the order confirmation screen at the end of checkout. onCreate records the basket quantity
 * and wipes the basket. On a fresh start it runs SetupTask, which sends analytics and builds a
 * list of cards from the checkout order on a background thread, then on the main thread hands the
 * list to OrderConfirmationAdapter and clears the checkout managers. Because the managers are
 * cleared once the list exists, the list itself is retained across a configuration change and
 * reused when onCreate sees a non-null savedInstanceState. The list must therefore be built before
 * clearManagers runs.
 */
package com.oblaria.android.checkout.ordercomplete;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.oblaria.android.MCApplication;
import com.oblaria.android.MCActionManager;
import com.oblaria.android.basket.MCBasketManager;
import com.oblaria.android.checkout.CheckoutActivity;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.model.Addresses.Address;
import com.oblaria.android.checkout.api.model.Order;
import com.oblaria.android.checkout.api.model.basket.PaymentInstrument;
import com.oblaria.android.checkout.api.model.basket.productitem.ProductItem;
import com.oblaria.android.checkout.ordercomplete.model.OrderConfirmationDateData;
import com.oblaria.android.checkout.ordercomplete.model.OrderConfirmationProductData;
import com.oblaria.android.checkout.ordercomplete.model.OrderConfirmationSectionHeader;
import com.oblaria.android.checkout.ordercomplete.model.OrderConfirmationTitleData;
import com.oblaria.android.checkout.quickcheckout.QCheckoutManager;
import com.oblaria.android.databinding.ActivityOrderConfirmationBinding;
import com.oblaria.android.homescreen.MCHomeScreenActivity;
import com.oblaria.android.utils.GATrackingUtil;
import com.oblaria.android.utils.ViewType;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.ProcessActionInterface;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderConfirmationActivity extends CheckoutActivity implements ProcessActionInterface {

    ActivityOrderConfirmationBinding binding;
    /**
     * Captured in onCreate before the basket is wiped, so that SetupTask can pass the count to
     * order tracking from its background thread.
     */
    int numberOfBasketItems = 0;
    /**
     * The cards built by the setup task, kept for the screen recreated after a configuration
     * change, since the checkout managers they came from are reset by then.
     */
    ArrayList<ViewType> orderConfirmationList;

    /**
     * Builds a two-activity stack for starting together: the home screen with NEW_TASK and
     * CLEAR_TASK, so the existing task is cleared, and this screen on top of it, so that going
     * back from the confirmation reaches the home screen instead of the checkout steps.
     */
    public static Intent[] getOrderConfirmIntent() {
        Intent shopDirectoryIntent = new Intent(MCApplication.getContext(), MCHomeScreenActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        Intent checkOut = new Intent(MCApplication.getContext(), OrderConfirmationActivity.class);
        return new Intent[]{shopDirectoryIntent, checkOut};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityOrderConfirmationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setHeaderText(null, null);
        setBreadcrumb(CheckoutBreadcrumb.HIDE);
        disableBottomSheet();
        showProgress();
        // The quantity has to be read before wipeBasket, since afterwards it would come from the
        // wiped basket.
        numberOfBasketItems = MCBasketManager.INSTANCE.getQuantity();
        MCBasketManager.INSTANCE.wipeBasket();
        // Continue shopping sends the GOTO_SHOP action and then finishes this screen, so the
        // confirmation does not remain behind the shop.
        binding.continueShoppingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processAction(MCActionManager.buildAction("GOTO_SHOP"));
                finish();
            }
        });

        // Only a fresh start builds the list. A recreated instance cannot rebuild it, because the
        // checkout managers were already cleared by the first instance.
        if (savedInstanceState == null) {
            new SetupTask(this)
                    .execute();
        } else {
            // The retained object is null when the first instance retained nothing, for example
            // when it was recreated before SetupTask delivered a list. In that case no cards are
            // shown and only the progress indicator is dismissed.
            ArrayList<ViewType> kept = (ArrayList<ViewType>) getLastCustomNonConfigurationInstance();
            if (kept != null) {
                showOrderConfirmation(kept);
            }
            dismissProgressDialog();
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return orderConfirmationList;
    }

    /**
     * Stores the list for retention, attaches a vertical layout manager with dividers and the
     * adapter, and only then makes the hidden confirmation layout visible.
     */
    final void showOrderConfirmation(ArrayList<ViewType> viewTypes) {
        orderConfirmationList = viewTypes;
        binding.orderConfirmationRecyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.orderConfirmationRecyclerview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        binding.orderConfirmationRecyclerview.setAdapter(new OrderConfirmationAdapter(viewTypes, this, getSupportFragmentManager()));
        binding.orderConfirmationLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs once per fresh onCreate. Tracking and list building read ApiCheckoutManager off the
     * main thread, and the UI is updated in onPostExecute.
     */
    static class SetupTask extends AsyncTask<Void, Void, ArrayList<ViewType>>{

        final OrderConfirmationActivity activity;

        SetupTask(OrderConfirmationActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activity.showProgress();
        }

        @Override
        protected ArrayList<ViewType> doInBackground(Void ... params) {
            OrderTracking.trackOrder(activity.numberOfBasketItems);
            activity.trackOrderComplete();
            // Passing false lets a guest customer's register row be added to the list.
            return activity.createInitialOrderConfirmationList(false);
        }

        @Override
        protected void onPostExecute(ArrayList<ViewType> viewTypes) {
            super.onPostExecute(viewTypes);

            // The order is required: the list is shown first, the managers are cleared only after
            // the list has been built from them, and the progress dialog is dismissed last.
            activity.showOrderConfirmation(viewTypes);
            activity.clearManagers();
            activity.dismissProgressDialog();
        }
    }

    /**
     * Sends one TrackingOrderComplete event per product item in the order. Each event carries the
     * item's name, id and quantity under the placeholder keys the tracking utility receives.
     */
    final void trackOrderComplete() {
        for (ProductItem productItem : ApiCheckoutManager.getInstance().getOrder().getProductItems()) {
            Map<String, Object> eventParams = new HashMap<>();
            eventParams.put("{PRODUCT_NAME}", productItem.getProductName());
            eventParams.put("{PRODUCT_ID}",    productItem.getProductId());
            eventParams.put("{QUANTITY}",      productItem.getQuantity());

            GATrackingUtil.trackEvent("TrackingOrderComplete", eventParams);
        }
    }

    /**
     * Builds the cards in display order: top header, thank-you title, an optional guest register
     * row, delivery header, address card, date card, payment header, one card per payment
     * instrument, an optional billing address, order header, and one row per product. Only the
     * first shipment is read, so the order needs at least one shipment or get(0) throws. A
     * shipment without a shipping method yields an empty method id and name.
     */
    final ArrayList<ViewType> createInitialOrderConfirmationList(boolean addCustomerDetails) {
        Order order = ApiCheckoutManager.getInstance().getOrder();
        // Deciding on address type
        String shippingMethodId = order.getShipments().get(0).getShippingMethod() != null ? order.getShipments().get(0).getShippingMethod().getId() : "";
        String shippingMethod = order.getShipments().get(0).getShippingMethod() != null ? order.getShipments().get(0).getShippingMethod().getName() : "";
        Address deliveryAddress;

        ArrayList<ViewType> list = new ArrayList<>();
        // We're building the list
        list.add(new OrderConfirmationSectionHeader(SettingsManager.getInstance().getString("ChOrderConfirmationTopSection")));
        // The title card pairs the customer's email with the order number.
        list.add(new OrderConfirmationTitleData(order.getCustomerInfo().getEmail(), order.getOrderNo()));
        // Adding customer before shipping in list
        if (!addCustomerDetails && ApiCheckoutManager.getInstance().isGuest()) {
            list.add(ApiCheckoutManager.getInstance().getCustomer());
        }
        list.add(new OrderConfirmationSectionHeader(SettingsManager.getInstance().getString("DeliveryHeader")));
        // Adding shipment card
        if (SettingsManager.getInstance().getString("CollectInStoreShippingMethodId").equals(shippingMethodId)) {
            // CFS
            deliveryAddress = new Address(order.getShipments().get(0).getShippingAddress(), Address.AddressType.CFS, Address.AddressUsage.ORDER_SUMMARY);
            // A collect-in-store address also carries the shipment's store id. The delivery branch
            // passes the shipping method name instead.
            deliveryAddress.setStoreId(order.getShipments().get(0).getStoreId());
        } else {
            // Delivery
            deliveryAddress = new Address(order.getShipments().get(0).getShippingAddress(), Address.AddressType.DELIVERY, Address.AddressUsage.ORDER_SUMMARY, shippingMethod);
        }
        list.add(deliveryAddress);
        // Date card
        list.add(new OrderConfirmationDateData(ApiCheckoutManager.getInstance().getOrder().getShipments().get(0), ApiCheckoutManager.getInstance().getOrder().getCreationDate(), ApiCheckoutManager.getInstance().getStore()));
        list.add(new OrderConfirmationSectionHeader(SettingsManager.getInstance().getString("PaymentHeader")));
        // Payment method card
        boolean showBilling = false;
        // Every payment instrument gets its own card, and showBilling becomes true if any one of
        // them has the credit/debit method id from settings.
        for (PaymentInstrument paymentInstrument : order.getPaymentInstruments()) {
            list.add(paymentInstrument);
            if (SettingsManager.getInstance().getString("ChApiCreditDebitID").equals(paymentInstrument.getPaymentMethodId())) {
                showBilling = true;
            }
        }
        // Billing card
        if (showBilling) {
            // Added at most once, after all payment cards, even when several instruments match.
            list.add(new Address(order.getBillingAddress(), Address.AddressType.BILLING, Address.AddressUsage.ORDER_HISTORY));
        }
        list.add(new OrderConfirmationSectionHeader(SettingsManager.getInstance().getString("OrderHeader")));
        // Order cards
        for (ProductItem productItem : order.getProductItems()) {
            // Product rows hold only the name and id. The adapter fetches each image when the row
            // is bound.
            list.add(new OrderConfirmationProductData(productItem.getProductName(), productItem.getProductId()));
        }

        // Returning list
        return list;
    }

    // Remove from memory
    final void clearManagers() {
        // After these calls this screen no longer reads the managers, which is why the built list
        // is what gets retained.
        ApiCheckoutManager.getInstance().resetInstance();
        QCheckoutManager.getInstance().resetInstance();
    }

    @Override
    public void processAction(String action) {
        // Delegates actions from this screen and from the address cards to NNActionManager, with
        // this activity as the context.
        NNActionManager.INSTANCE.processAction(action, this);
    }
}
