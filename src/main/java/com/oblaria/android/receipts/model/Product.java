/*
 * Holds one receipt line that Jackson reads from JSON and that is carried as an Android
 * Parcelable. The parcel constructor reads the three strings in the same order writeToParcel
 * writes them, so the two must always change together.
 */
package com.oblaria.android.receipts.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One purchased line of a receipt: its text, its total and its position on the printed receipt.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Product implements Parcelable, HasOrderInterface {

    @JsonProperty("text")
    private String text;
    @JsonProperty("total")
    private String total;
    @JsonProperty("orderOnReceipt")
    private String orderOnReceipt;

    public Product() {
    }

    /**
     * Reads text, then total, then orderOnReceipt, which mirrors writeToParcel; a change of order
     * on one side only would silently swap values between fields.
     */
    Product(Parcel in) {
        text = in.readString();
        total = in.readString();
        orderOnReceipt = in.readString();
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(total);
        dest.writeString(orderOnReceipt);
    }

    public String getText() {
        return text;
    }

    public String getTotal() {
        return total;
    }

    /**
     * Implements the HasOrderInterface accessor; the position is kept as text, not as a number.
     */
    @Override
    public String getOrderOnReceipt() {
        return orderOnReceipt;
    }
}
