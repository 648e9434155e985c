/*
 * Creates and binds store rows for the collect-from-store list, showing name, distance and first
 * available date. A tapped store is reported through CfsStoreInterface to whoever built the
 * adapter. Each view holder keeps a parser for the API date format, and bind reformats that date
 * for display every time the row is bound.
 */
package com.oblaria.android.checkout.collectfromstore.adapter;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblaria.android.R;
import com.oblaria.android.databinding.ItemCfsStoreBinding;
import com.oblaria.android.stores.api.model.Store;
import com.oblaria.android.utils.Utils;
import com.oblaria.android.utils.ViewType;
import com.oblaria.android.utils.ViewTypeDelegateAdapter;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CfsStoreDelegateAdapter implements ViewTypeDelegateAdapter {

    CfsStoreInterface storeInterface;

    public interface CfsStoreInterface {
        void storeSelected(Store store);
    }

    CfsStoreDelegateAdapter(CfsStoreInterface storeInterface) {
        this.storeInterface = storeInterface;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new CfsStoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cfs_store, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, ViewType item) {
        CfsStoreViewHolder cfsStoreViewHolder = (CfsStoreViewHolder) viewHolder;
        // Items given to this delegate must be Store instances; anything else fails the cast.
        cfsStoreViewHolder.bind((Store) item);
    }

    class CfsStoreViewHolder extends RecyclerView.ViewHolder {

        private ItemCfsStoreBinding binding;
        private SimpleDateFormat apiFormat;

        @SuppressLint("SimpleDateFormat")
        CfsStoreViewHolder(View v) {
            super(v);
            binding = ItemCfsStoreBinding.bind(v);
            // Built once per holder from the CFSApiDateFormat setting and reused by every bind of
            // this row.
            apiFormat = new SimpleDateFormat(SettingsManager.getInstance().getString("CFSApiDateFormat"));
        }

        @SuppressLint("SimpleDateFormat")
        void bind(final Store store) {
            binding.cfsStoreName.setText(store.getName());

            if (store.getDistance() != null && store.getDistanceUnit() != null) {
                // For example a distance of 2.0 with unit km shows as 2.0 km; without either value
                // the field is cleared so a recycled row keeps no old text.
                binding.cfsStoreDistance.setText(String.format("%s %s", Double.toString(store.getDistance()), store.getDistanceUnit()));
            } else {
                binding.cfsStoreDistance.setText(null);
            }

            try {
                Calendar date = Calendar.getInstance();
                // Any failure here, such as a missing date or one that does not match the API
                // format, falls to the catch and clears the date field.
                date.setTime(apiFormat.parse(store.getFirstAvailableDate().getDate()));
                // the display format carries an {ORDINAL} placeholder for the day-of-month suffix
                String ordinalDate = Utils.getOrdinal(date.get(Calendar.DAY_OF_MONTH));
                // The ordinal is substituted into the pattern text before SimpleDateFormat is
                // built, so it becomes part of the pattern that is parsed.
                binding.cfsStoreDate.setText(new SimpleDateFormat(CfsConstants.CFS_DATE_DISPLAY_FORMAT.replace("{ORDINAL}", ordinalDate)).format(date.getTime()));
            } catch (Exception e) {
                binding.cfsStoreDate.setText(null);
            }

            // The listener is reset on every bind so a recycled row reports the store it now
            // shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    storeInterface.storeSelected(store);
                }
            });
        }

    }

}
