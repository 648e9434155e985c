/*
 * Renders the order confirmation cards in a RecyclerView. Each item reports an int from
 * getViewType. onCreateViewHolder maps 0 to 6 onto a holder, and onBindViewHolder casts the item
 * at that position to the model that holder expects, so an item's view type must match its model
 * class or the cast throws. The adapter works on the activity's own list rather than a copy, so
 * when a guest registers, the register row is removed from the list the activity retains. Product
 * rows request image ids asynchronously and ignore any response that arrives after the row has
 * been rebound to another product.
 */
package com.oblaria.android.checkout.ordercomplete;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.view.View;

import com.android.volley.VolleyError;
import com.oblaria.android.R;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.ApiCheckoutRestClient;
import com.oblaria.android.checkout.api.model.Addresses.Address;
import com.oblaria.android.checkout.api.model.Customer;
import com.oblaria.android.checkout.api.model.basket.FreeProduct;
import com.oblaria.android.checkout.api.model.basket.PaymentInstrument;
import com.oblaria.android.checkout.ordercomplete.model.OrderConfirmationDateData;
import com.oblaria.android.checkout.ordercomplete.model.OrderConfirmationProductData;
import com.oblaria.android.checkout.ordercomplete.model.OrderConfirmationSectionHeader;
import com.oblaria.android.checkout.ordercomplete.model.OrderConfirmationTitleData;
import com.oblaria.android.checkout.ordercomplete.views.OrderConfirmationDeliveryDateView;
import com.oblaria.android.checkout.ordercomplete.views.OrderConfirmationRegisterView;
import com.oblaria.android.databinding.OrderSectionHeaderBinding;
import com.oblaria.android.databinding.RowOrderConfirmationProductBinding;
import com.oblaria.android.databinding.RowOrderConfirmationThankYouBinding;
import com.oblaria.android.onboarding.TermsConditionsBottomSheet;
import com.oblaria.android.reusableviews.AddressView;
import com.oblaria.android.reusableviews.PaymentMethodView;
import com.oblaria.android.reusableviews.ViewHolders.OrderAddressViewHolder;
import com.oblaria.android.reusableviews.ViewHolders.OrderSectionHeaderViewHolder;
import com.oblaria.android.reusableviews.ViewHolders.PaymentMethodViewHolder;
import com.oblaria.android.reusableviews.model.PaymentMethodModel;
import com.oblaria.android.utils.ViewType;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.ProcessActionInterface;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderConfirmationAdapter extends RecyclerView.Adapter {

    /**
     * Passed as the request tag to getFreeProductImages for every product image lookup.
     */
    final static String TAG=OrderConfirmationAdapter.class.getSimpleName();

    // We're creating class variables to hold data
    List<ViewType> cells;
    // Handles actions from the address cards
    private ProcessActionInterface actionInterface;

    // We're creating the class constructor
    OrderConfirmationAdapter(List<ViewType> data, ProcessActionInterface processActionInterface, FragmentManager fm) {
        // Keeps the reference that was passed in, so removals made by the register callback also
        // change the activity's retained list.
        cells = data;
        actionInterface = processActionInterface;
        this.fm = fm;
    }
    // Customer bound to the register row
    Customer customer;

    // Used to show the terms and conditions sheet
    FragmentManager fm;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // We're getting the layout inflater using the parent's context
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder viewHolder;

        // The mapping is 0 header, 1 thank-you title, 2 product, 3 address, 4 payment, 5 guest
        // register, 6 date. The address view receives the action interface so its actions reach
        // the activity.
        switch (viewType) {
            case 0:
                viewHolder = new OrderSectionHeaderViewHolder(OrderSectionHeaderBinding.inflate(inflater, parent, false));
                break;
            case 1:
                viewHolder = new OrderConfirmationTitleViewHolder(RowOrderConfirmationThankYouBinding.inflate(inflater, parent, false));
                break;
            case 2:
                viewHolder = new OrderConfirmationProductViewHolder(RowOrderConfirmationProductBinding.inflate(inflater, parent, false));
                break;
            case 3:
                viewHolder = new OrderAddressViewHolder(new AddressView(parent.getContext(), actionInterface));
                break;
            case 4:
                viewHolder = new PaymentMethodViewHolder(new PaymentMethodView(parent.getContext()));
                break;
            case 5:
                viewHolder = new OrderConfirmationRegisterViewHolder(new OrderConfirmationRegisterView(parent.getContext()));
                break;
            case 6:
                viewHolder = new OrderConfirmationDateViewHolder(new OrderConfirmationDeliveryDateView(parent.getContext()));
                break;
            default:
                // Any other value fails immediately at creation instead of producing a blank row.
                throw new IllegalStateException(String.format("Invalid view type %d", viewType));
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type comes from the item itself, so a holder created for that type always receives a
        // model that reports the same type.
        switch (getItemViewType(position)) {
            case 0:
                ((OrderSectionHeaderViewHolder) holder).bind((OrderConfirmationSectionHeader) cells.get(position));
                break;
            case 1:
                ((OrderConfirmationTitleViewHolder) holder).bind((OrderConfirmationTitleData) cells.get(position));
                break;
            case 2:
                ((OrderConfirmationProductViewHolder) holder).bind((OrderConfirmationProductData) cells.get(position));
                break;
            case 3:
                ((OrderAddressViewHolder) holder).bind((Address) cells.get(position));
                break;
            case 4:
                ((PaymentMethodViewHolder) holder).bind(new PaymentMethodModel((PaymentInstrument) cells.get(position)));
                break;
            case 5:
                // Stored in the adapter field, which the callback reads when it fires rather than
                // at bind time.
                customer = (Customer) cells.get(position);
                ((OrderConfirmationRegisterViewHolder) holder).bind(customer, new OrderConfirmationRegisterView.OrderConfirmationRegisterCallback() {
                    @Override
                    public void hasRegistered() {
                        // Removing the register row and notifying the change
                        int indexRemoved = cells.indexOf(customer);
                        cells.remove(indexRemoved);
                        notifyItemRemoved(indexRemoved);
                        notifyItemRangeChanged(indexRemoved, cells.size());
                    }

                    @Override
                    public void termsConditionsBottomSheet(String title, String message) {
                        // The title doubles as the fragment tag for the terms sheet.
                        TermsConditionsBottomSheet.Companion.newInstance(title, message).show(fm, title);
                    }
                });
                break;
            case 6:
                ((OrderConfirmationDateViewHolder) holder).bind((OrderConfirmationDateData) cells.get(position));
                break;
            // Binding ignores unknown types because onCreateViewHolder would already have thrown
            // for them.
            default:
                // This is technically an invalid state, but there's nothing we can about it at runtime :(
                // Do nothing, silently
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of failing.
        return cells != null ? cells.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every element must implement getViewType with one of the values handled above.
        return cells.get(position).getViewType();
    }

    static class OrderConfirmationProductViewHolder extends RecyclerView.ViewHolder {

        RowOrderConfirmationProductBinding binding;

        // Product currently bound to this row
        private OrderConfirmationProductData boundProduct;

        OrderConfirmationProductViewHolder(RowOrderConfirmationProductBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(OrderConfirmationProductData orderConfirmationProductData) {
            // We're binding the product data
            binding.orderConfirmationProductName.setText(orderConfirmationProductData.getProductName());
            boundProduct = orderConfirmationProductData;
            // Captured per bind and compared with boundProduct when the request completes.
            final OrderConfirmationProductData requestedProduct = orderConfirmationProductData;
            // We're getting the information from the API
            ApiCheckoutRestClient.INSTANCE.getFreeProductImages(TAG, orderConfirmationProductData.getProductID(), new ApiResponseListener<FreeProduct>() {
                @Override
                public void onResponse(FreeProduct response) {
                    // If the row was rebound while the request was pending, this response belongs
                    // to the old product and is dropped, so it cannot overwrite the new row's
                    // image.
                    if (boundProduct != requestedProduct) {
                        return;
                    }
                    // Only the first image id is used. The ProductImageURL template gets the image
                    // view's layout width and height plus that id; for example width 120, height
                    // 160 and id x1 replace {WIDTH}, {HEIGHT} and {ID} with 120, 160 and x1.
                    String[] images = response.getImages().toArray(new String[response.getImages().size()]);
                    List<String> wordList = new ArrayList<>(Arrays.asList(images));
                    String imageUrl = null;
                    if (!CollectionsUtils.isEmpty(wordList)) {
                        int width = binding.orderConfirmationProductImage.getLayoutParams().width;
                        int height = binding.orderConfirmationProductImage.getLayoutParams().height;
                        imageUrl = SettingsManager.getInstance()
                                .getUrl("ProductImageURL")
                                .replace("{WIDTH}", String.valueOf(width))
                                .replace("{HEIGHT}", String.valueOf(height))
                                .replace("{ID}", wordList.get(0));
                    }
                    // We're loading the image
                    loadImage(imageUrl);
                }

                @Override
                public void onError(VolleyError error) {
                    // Failures go through the same stale-row check, then load with a null URL.
                    if (boundProduct != requestedProduct) {
                        return;
                    }
                    // We're loading the image
                    loadImage(null);
                }
            });
        }

        /**
         * Picasso shows the apparel drawable while loading and the ware drawable when the load
         * fails.
         */
        final void loadImage(String imageUrl) {
            Picasso.with(binding.orderConfirmationProductImage.getContext())
                    .load(imageUrl)
                    .placeholder(R.drawable.ic_apparel_large_cfx)
                    .error(R.drawable.ic_ware_large_cfx)
                    .into(binding.orderConfirmationProductImage);
        }
    }

    /**
     * Register row holder. The view is built in code, so full-width, wrap-content layout params
     * are set here; the date holder does the same.
     */
    static class OrderConfirmationRegisterViewHolder extends RecyclerView.ViewHolder {
        OrderConfirmationRegisterViewHolder(View view) {
            super(view);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * The callback lets the view report a completed registration or request the terms sheet
         * back through the adapter.
         */
        public void bind(Customer customer, OrderConfirmationRegisterView.OrderConfirmationRegisterCallback callback) {
            // We're binding out the view
            ((OrderConfirmationRegisterView) itemView).bind(customer, callback);
        }
    }

    /**
     * Fills the thank-you row with the email and the order-number text from the title data.
     */
    static class OrderConfirmationTitleViewHolder extends RecyclerView.ViewHolder {

        private RowOrderConfirmationThankYouBinding binding;

        OrderConfirmationTitleViewHolder(RowOrderConfirmationThankYouBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(OrderConfirmationTitleData orderConfirmationTitleData) {
            binding.orderConfirmationEmail.setText(orderConfirmationTitleData.getEmailAddress());
            binding.orderConfirmationSubtitle.setText(orderConfirmationTitleData.getOrderNumberText());
        }
    }

    static class OrderConfirmationDateViewHolder extends RecyclerView.ViewHolder {

        OrderConfirmationDateViewHolder(View view) {
            super(view);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Delegates all date formatting and display to the delivery date view.
         */
        public void bind(OrderConfirmationDateData orderConfirmationDateData) {
            ((OrderConfirmationDeliveryDateView) itemView).bind(orderConfirmationDateData);
        }
    }

}
