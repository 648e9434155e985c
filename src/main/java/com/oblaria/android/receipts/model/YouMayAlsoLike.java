/*
 * Holds one suggested product parsed by Jackson and carried as an element of a Receipt's typed
 * list in a parcel. Its three strings go into the parcel in the order imageID, prodID, clickUrl,
 * and the parcel constructor reads them back in that same order.
 */
package com.oblaria.android.receipts.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A product suggested under a receipt: its image id, the product id it opens and the click-tracking
 * URL that is called on a tap.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class YouMayAlsoLike implements Parcelable {

    @JsonProperty("imageID")
    private String imageID;
    @JsonProperty("prodID")
    private String prodID;
    @JsonProperty("clickUrl")
    private String clickUrl;

    public YouMayAlsoLike() {
    }

    /**
     * Package-private; other code reaches it through CREATOR, which Receipt's createTypedArrayList
     * calls once for each element.
     */
    YouMayAlsoLike(Parcel in) {
        imageID = in.readString();
        prodID = in.readString();
        clickUrl = in.readString();
    }

    public static final Creator<YouMayAlsoLike> CREATOR = new Creator<YouMayAlsoLike>() {
        @Override
        public YouMayAlsoLike createFromParcel(Parcel in) {
            return new YouMayAlsoLike(in);
        }

        @Override
        public YouMayAlsoLike[] newArray(int size) {
            return new YouMayAlsoLike[size];
        }
    };

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageID);
        dest.writeString(prodID);
        dest.writeString(clickUrl);
    }

    public String getImageID() {
        return imageID;
    }

    public String getProdID() {
        return prodID;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
