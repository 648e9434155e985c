/*
 * Renders address lookup results as single-line text rows and reports a tapped row's address text
 * and fields to the callback given at construction. setAddressResults only stores the response and
 * returns the adapter for chaining, so the caller must trigger the refresh.
 */
package com.oblaria.android.checkout.address.add;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.checkout.address.add.model.AddAddressLookupResponse;
import com.oblaria.android.checkout.model.AddressSearchResponse;
import com.oblaria.android.checkout.model.AddressSearchResponseFields;

public class AddAddressLookupAdapter extends RecyclerView.Adapter<AddAddressLookupAdapter.AddressLookupViewHolder> {

    private AddAddressLookupResponse addressResults;
    AddAddressCellInterface addAddressCellInterface;

    public AddAddressLookupAdapter(AddAddressCellInterface addAddressCellInterface) {
        this.addAddressCellInterface = addAddressCellInterface;
    }

    @Override
    public AddressLookupViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_address_lookup, parent, false);

        return new AddressLookupViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Yields zero rows when either the response or its list is null.
        return addressResults != null && addressResults.getResponses() != null ? addressResults.getResponses().size() : 0;
    }

    @Override
    public void onBindViewHolder(AddressLookupViewHolder holder, int position) {
        // Safe to dereference here because rows exist only when getItemCount found a non-null
        // list.
        final AddressSearchResponse response = addressResults.getResponses().get(position);
        holder.addressTextView.setText(response.getAddress());

        // The listener captures this row's response, and rebinding a recycled holder replaces it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAddressCellInterface.selectedAddress(response.getAddress(), response.getFields());
            }
        });

    }

    public AddAddressLookupAdapter setAddressResults(AddAddressLookupResponse addressResults) {
        this.addressResults = addressResults;
        return this;
    }

    /**
     * Receives both the display text and the structured fields of the tapped result.
     */
    public interface AddAddressCellInterface {
        void selectedAddress(String address, AddressSearchResponseFields fields);
    }

    static class AddressLookupViewHolder extends RecyclerView.ViewHolder {
        TextView addressTextView;

        AddressLookupViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder so binding avoids repeated view searches.
            addressTextView = itemView.findViewById(R.id.address_text);
        }
    }

}
