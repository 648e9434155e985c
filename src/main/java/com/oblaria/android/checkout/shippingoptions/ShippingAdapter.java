/*
 * Shows either shipping options or shipping methods as tappable rows in a RecyclerView, with the
 * mode fixed by the isForOptions flag given to the constructor. The constructor copies the entries
 * for that mode from the ApiCheckoutManager singleton into a list the adapter owns, so later
 * changes in the manager do not show until a new adapter is built. Each row is a
 * DeliveryOptionMethodView filled from one option or method. Tapping a row sends one string to the
 * ItemClicked callback: the option name in option mode, or the method id in method mode.
 */
package com.oblaria.android.checkout.shippingoptions;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.oblaria.android.checkout.api.ApiCheckoutIntent;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.model.ShippingMethods.ApplicableShippingMethod;
import com.oblaria.android.checkout.api.model.ShippingOption;
import com.oblaria.android.reusableviews.DeliveryOptionMethodView;
import com.oblaria.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ShippingAdapter extends RecyclerView.Adapter<ShippingAdapter.ShippingOptionHolder> {

    private List<ShippingOption> shippingOptions;
    private List<ApplicableShippingMethod> shippingMethods;
    /**
     * Chooses which list is used; only that list is created, and the other one stays null.
     */
    private boolean isForOptions;
    ItemClicked itemClicked;

    public ShippingAdapter(final ItemClicked itemClicked, final boolean isForOptions) {
        this.isForOptions = isForOptions;
        this.itemClicked = itemClicked;
        if (isForOptions) {
            shippingOptions = new ArrayList<>();
            // Only UK and collect-from-store options are listed
            for (ShippingOption shippingOption : ApiCheckoutManager.getInstance().getShippingOptions()) {
                // The comparison ignores case, so "uk" and "UK" both match the constant.
                if (ApiCheckoutIntent.UK_SHIPPING.equalsIgnoreCase(shippingOption.getShippingOption()) || ApiCheckoutIntent.CFS_SHIPPING.equalsIgnoreCase(shippingOption.getShippingOption())) {
                    shippingOptions.add(shippingOption);
                }
            }
        } else {
            shippingMethods = new ArrayList<>();
            // Copies every method to show, unfiltered, into the adapter's own list.
            for (ApplicableShippingMethod shippingMethod : ApiCheckoutManager.getInstance().getAvailableShippingMethodsToShow()) {
                shippingMethods.add(shippingMethod);
            }
        }
    }

    @Override
    public ShippingOptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShippingOptionHolder(new DeliveryOptionMethodView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ShippingOptionHolder holder, int position) {
        if (isForOptions) {
            final ShippingOption shippingOption = shippingOptions.get(position);
            if (!ApiCheckoutIntent.INTERNATIONAL_SHIPPING.equalsIgnoreCase(shippingOption.getShippingOption()) && !ApiCheckoutIntent.BFPO_SHIPPING.equalsIgnoreCase(shippingOption.getShippingOption())) {
                ((DeliveryOptionMethodView) holder.itemView).setOptionProperties(shippingOption);
                // Holders are recycled, so the listener is set again on each bind to capture the
                // item at this position.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClicked.onItemClicked(shippingOption.getShippingOption());
                    }
                });
            }
        } else {
            final ApplicableShippingMethod method = shippingMethods.get(position);
            ((DeliveryOptionMethodView) holder.itemView).setMethodProperties(method);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Method mode sends the method id, not a name, through the same callback
                    // parameter.
                    itemClicked.onItemClicked(method.getId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (isForOptions) {
            // The null check returns 0 rather than throwing if this mode's list was never created.
            return shippingOptions != null ? shippingOptions.size() : 0;
        } else {
            return shippingMethods != null ? shippingMethods.size() : 0;
        }
    }

    /**
     * The string passed in is an option name or a method id, depending on the adapter's mode.
     */
    public interface ItemClicked {
        void onItemClicked(String shippingOption);
    }

    static class ShippingOptionHolder extends RecyclerView.ViewHolder {

        ShippingOptionHolder(DeliveryOptionMethodView itemView) {
            super(itemView);
            // Converts 88dp to pixels so rows keep the same physical minimum height on any screen
            // density.
            itemView.setMinimumHeight(Utils.convertDpToPixel(88.0F));
        }
    }

}
