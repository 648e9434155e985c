/*
 * Reads a Java-serialized stream but swaps the class descriptors recorded under three former
 * product-model class names for the matching classes in the oldwishlistmodels package. This lets
 * objects written under those names be rebuilt as the local classes. ObjectInputStream calls
 * readClassDescriptor for each class descriptor it meets; any other name is left untouched.
 */
package com.oblaria.android.shop.wishlist;

import com.oblaria.android.shop.wishlist.model.oldwishlistmodels.Colour;
import com.oblaria.android.shop.wishlist.model.oldwishlistmodels.ProductDetails;
import com.oblaria.android.shop.wishlist.model.oldwishlistmodels.Size;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class WishListMigrationObjectInputStream extends ObjectInputStream {
    // The old package info.
    private final String WISHLIST_PRODUCT_PACKAGE_NAME = "com.oblaria.android.shop.product.model.ProductDetails";
    private final String WISHLIST_SIZE_PACKAGE_NAME = "com.oblaria.android.shop.product.model.Size";
    private final String WISHLIST_COLOUR_PACKAGE_NAME = "com.oblaria.android.shop.product.model.Colour";

    public WishListMigrationObjectInputStream(InputStream in) throws IOException {
        super(in);
    }

    /*
        This method override is the call that enables this internal migration option.
    */
    @Override
    protected ObjectStreamClass readClassDescriptor()
            throws IOException, ClassNotFoundException {
        // Descriptor exactly as written in the stream, still carrying the former class name.
        ObjectStreamClass osc = super.readClassDescriptor();
        switch (osc.getName()) {
            case WISHLIST_PRODUCT_PACKAGE_NAME:
                // The local class's descriptor replaces the stream's, so the incoming field data
                // is read with the local class's layout.
                osc = ObjectStreamClass.lookup(ProductDetails.class);
                break;
            case WISHLIST_SIZE_PACKAGE_NAME:
                osc = ObjectStreamClass.lookup(Size.class);
                break;
            case WISHLIST_COLOUR_PACKAGE_NAME:
                osc = ObjectStreamClass.lookup(Colour.class);
                break;
            // Unmatched names, such as java.util.ArrayList for the list holding the products, keep
            // their stream descriptor and resolve normally.
            default:
        }

        return osc;
    }
}
