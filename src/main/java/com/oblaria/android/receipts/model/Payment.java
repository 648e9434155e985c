/*
 * Holds one payment of a receipt, filled by Jackson from the JSON fields type, amount and
 * orderOnReceipt, and passed between Android components as a Parcelable.
 */
package com.oblaria.android.receipts.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One payment of a receipt (e.g. "Card", "12.50"), with its position on the printed receipt.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Payment implements Parcelable, HasOrderInterface {

    @JsonProperty("type")
    private String type;
    @JsonProperty("amount")
    private String amount;
    @JsonProperty("orderOnReceipt")
    private String orderOnReceipt;

    /**
     * Jackson builds the object through this constructor, then sets the annotated fields.
     */
    public Payment() {
    }

    /**
     * Reads the three strings in the order writeToParcel writes them; a field added to one must be
     * added at the same place in the other.
     */
    Payment(Parcel in) {
        type = in.readString();
        amount = in.readString();
        orderOnReceipt = in.readString();
    }

    public static final Creator<Payment> CREATOR = new Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel in) {
            return new Payment(in);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, as the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(amount);
        dest.writeString(orderOnReceipt);
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    @Override
    public String getOrderOnReceipt() {
        return orderOnReceipt;
    }
}
