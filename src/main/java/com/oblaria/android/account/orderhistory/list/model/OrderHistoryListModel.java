package com.oblaria.android.account.orderhistory.list.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblaria.android.checkout.api.model.Order;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderHistoryListModel {

    /**
     * Starts empty, so getOrders is non-null when "data" is absent.
     */
    @JsonProperty("data")
    private ArrayList<Order> orders = new ArrayList<>();

    @JsonProperty("next")
    private String next;

    // Drops orders whose status appears in the configured blacklist
    @JsonProperty("data")
    public void setOrders(ArrayList<Order> orders){

        ArrayList<Order> orderList = new ArrayList<>();

        for (Order item : orders) {
            // contains does substring matching on the configured text, so any status that appears
            // anywhere in it is dropped.
            if (!SettingsManager.getInstance().getString("OrderHistoryBlackList").contains(item.getStatus())) {
                orderList.add(item);
            }
        }

        this.orders = orderList;

    }

    public ArrayList<Order> getOrders() {
        return orders;
    }

    public String getNext() {
        return next;
    }
}
