package com.oblaria.android.account.orderhistory.list.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblaria.android.checkout.api.model.Order;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;
import java.util.regex.Pattern;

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
            // A status is dropped only when it appears in the configured text as a whole entry,
            // not as part of a longer name.
            if (!isListed(SettingsManager.getInstance().getString("OrderHistoryBlackList"), item.getStatus())) {
                orderList.add(item);
            }
        }

        this.orders = orderList;

    }

    private static boolean isListed(String blackList, String status) {
        return Pattern.compile("(?<![\\w])" + Pattern.quote(status) + "(?![\\w])").matcher(blackList).find();
    }

    public ArrayList<Order> getOrders() {
        return orders;
    }

    public String getNext() {
        return next;
    }
}
