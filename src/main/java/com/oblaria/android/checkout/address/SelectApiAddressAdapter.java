/*
 * Feeds a RecyclerView with saved addresses preceded by one "add new address" cell, which is a
 * null entry at index 0 of the same list. getItemViewType picks the cell kind from that null, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder fills the labels from
 * SettingsManager and wires taps to the AddressInterface callbacks. Positions sent to
 * onAddressSelected index that same list, placeholder included.
 */
package com.oblaria.android.checkout.address;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.checkout.api.model.Addresses;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.List;

public class SelectApiAddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType and tested in onCreateViewHolder.
     */
    private final int NEW_ADDRESS = 0;
    private final int SAVED_ADDRESS = 1;

    AddressInterface addressInterface;
    private List<Addresses.Address> addressList;

    public SelectApiAddressAdapter(List<Addresses.Address> addressList, AddressInterface addressInterface) {
        this.addressList = addressList;
        this.addressInterface = addressInterface;
        // a null entry at position 0 stands for the "add new address" cell
        if (CollectionsUtils.isEmpty(addressList) || addressList.get(0) != null) {
            this.addressList.add(0,null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder cell;
        if (viewType == NEW_ADDRESS) {
            cell = new NewAddressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_create_address, null));
        } else {
            cell = new SavedAddressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_saved_address, null));
        }

        return cell;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Binding goes by holder class, which follows from the view type chosen for this position.
        if (holder instanceof NewAddressViewHolder) {
            ((NewAddressViewHolder) holder).addNewAddressText.setText(SettingsManager.getInstance().getString("CheckoutSelectAddressNewAddressText"));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addressInterface.onNewAddNewAddressSelected();
                }

            });
        } else if (holder instanceof SavedAddressViewHolder) {
            Addresses.Address address = addressList.get(position);

            ((SavedAddressViewHolder) holder).addressText.setText(address.makeFormattedAddress());
            ((SavedAddressViewHolder) holder).addressUseButton.setText(SettingsManager.getInstance().getString("CheckoutSelectAddressUseButtonText"));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than bind time, so it stays current
                    // if items move after binding.
                    addressInterface.onAddressSelected(holder.getAdapterPosition());
                }
            });
        } else {
            // Reached only for a holder type this adapter never creates.
            throw new IllegalStateException("Invalid viewType");
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only index 0 holding null is the new-address cell; every other position is a saved
        // address.
        return position == 0 && addressList.get(position) == null ? NEW_ADDRESS : SAVED_ADDRESS;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return addressList != null ? addressList.size() : 0;
    }

    /**
     * Receives taps: the first cell calls onNewAddNewAddressSelected, and a saved address calls
     * onAddressSelected with its position in the list.
     */
    public interface AddressInterface {
        void onNewAddNewAddressSelected();

        void onAddressSelected(int position);
    }

    static class NewAddressViewHolder extends RecyclerView.ViewHolder {
        TextView addNewAddressText;
        private ImageView addNewAddressButton;

        NewAddressViewHolder(View itemView) {
            super(itemView);
            addNewAddressText = (TextView) itemView.findViewById(R.id.addAddressText);
            addNewAddressButton = (ImageView) itemView.findViewById(R.id.addAddressButton);
        }
    }

    static class SavedAddressViewHolder extends RecyclerView.ViewHolder {
        TextView addressText;
        TextView addressUseButton;

        SavedAddressViewHolder(View itemView) {
            super(itemView);
            addressText = (TextView) itemView.findViewById(R.id.address);
            addressUseButton = (TextView) itemView.findViewById(R.id.addressUseButton);
        }
    }
}
