package com.oblaria.android.checkout.quickcheckout;

/**
 * CheckoutViewType will be the base for each view type, when building the checkout it will figure out which view to inflate in the adapter based on its view type
 */
public interface CheckoutViewType {

    /**
     * This is the view type, set this as the normal android view types 0 - X.
     * The payment method view type is 4.
     * @return the view type used by the checkout adapter
     */
    int getViewType();

    /**
     * Holds a fixed view type for rows that need nothing beyond their type; it is set only in the
     * constructor and never changes.
     */
    class BasicViewType implements CheckoutViewType {

        private int viewType;

        public BasicViewType(int viewType) {
            this.viewType = viewType;
        }

        @Override
        public int getViewType() {
            return viewType;
        }
    }
}
