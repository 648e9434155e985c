/*
 * Holds one receipt that Jackson decodes and that is flattened into an Android Parcel and rebuilt
 * from it. The parcel constructor must read fields in exactly the order writeToParcel writes them:
 * id, store name, date, the two transaction numbers, the products and payments lists, subtotal,
 * total, the suggestions list, then tax text, associate and device. The date crosses the parcel as
 * a long, with a marker value for null. Each list is rebuilt through its element type's CREATOR.
 */
package com.oblaria.android.receipts.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Date;

/**
 * One digital receipt as the receipts provider returns it. Parcelable so that it travels in
 * fragment arguments, and so that the gift form can work on a copy. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Receipt implements Parcelable {

    @JsonProperty("id")
    private String id;
    @JsonProperty("storeName")
    private String storeName;
    @JsonProperty("createdAt")
    private Date createdAt;
    @JsonProperty("barcodeTransactionNumber")
    private String barcodeTransactionNumber;
    @JsonProperty("transactionNumber")
    private String transactionNumber;
    /**
     * Starts empty, so a response with no "products" key gives an empty list instead of null;
     * payments and youMayAlsoLike work the same way.
     */
    @JsonProperty("products")
    private ArrayList<Product> products = new ArrayList<>();
    @JsonProperty("payments")
    private ArrayList<Payment> payments = new ArrayList<>();
    @JsonProperty("subtotal")
    private String subtotal;
    @JsonProperty("total")
    private String total;
    @JsonProperty("youMayAlsoLike")
    private ArrayList<YouMayAlsoLike> youMayAlsoLike = new ArrayList<>();
    @JsonProperty("taxText")
    private String taxText;
    @JsonProperty("associateName")
    private String associateName;
    @JsonProperty("deviceDescription")
    private String deviceDescription;

    public Receipt() {
    }

    Receipt(Parcel in) {
        id = in.readString();
        storeName = in.readString();
        // Long.MIN_VALUE is the marker that writeToParcel uses for a null date, so it maps back to
        // null. Any other value is epoch milliseconds: a date written with getTime() of 1000 comes
        // back as new Date(1000).
        long created = in.readLong();
        createdAt = created == Long.MIN_VALUE ? null : new Date(created);
        barcodeTransactionNumber = in.readString();
        transactionNumber = in.readString();
        // createTypedArrayList builds a new list with Product.CREATOR for each element; it returns
        // null if writeTypedList was given a null list.
        products = in.createTypedArrayList(Product.CREATOR);
        payments = in.createTypedArrayList(Payment.CREATOR);
        subtotal = in.readString();
        total = in.readString();
        youMayAlsoLike = in.createTypedArrayList(YouMayAlsoLike.CREATOR);
        taxText = in.readString();
        associateName = in.readString();
        deviceDescription = in.readString();
    }

    public static final Creator<Receipt> CREATOR = new Creator<Receipt>() {
        @Override
        public Receipt createFromParcel(Parcel in) {
            return new Receipt(in);
        }

        @Override
        public Receipt[] newArray(int size) {
            return new Receipt[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(storeName);
        // Long.MIN_VALUE stands for a missing date.
        dest.writeLong(createdAt == null ? Long.MIN_VALUE : createdAt.getTime());
        dest.writeString(barcodeTransactionNumber);
        dest.writeString(transactionNumber);
        // writeTypedList writes the element count, then calls each element's writeToParcel; this
        // must line up with createTypedArrayList in the constructor.
        dest.writeTypedList(products);
        dest.writeTypedList(payments);
        dest.writeString(subtotal);
        dest.writeString(total);
        dest.writeTypedList(youMayAlsoLike);
        dest.writeString(taxText);
        dest.writeString(associateName);
        dest.writeString(deviceDescription);
    }

    public String getId() {
        return id;
    }

    public String getStoreName() {
        return storeName;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getBarcodeTransactionNumber() {
        return barcodeTransactionNumber;
    }

    public String getTransactionNumber() {
        return transactionNumber;
    }

    /**
     * Returns the field itself, so a caller that changes the list changes this receipt.
     */
    public ArrayList<Product> getProducts() {
        return products;
    }

    public ArrayList<Payment> getPayments() {
        return payments;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public String getTotal() {
        return total;
    }

    public ArrayList<YouMayAlsoLike> getYouMayAlsoLike() {
        return youMayAlsoLike;
    }

    public String getTaxText() {
        return taxText;
    }

    public String getAssociateName() {
        return associateName;
    }

    public String getDeviceDescription() {
        return deviceDescription;
    }
}
