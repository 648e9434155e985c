/*
 * Declares one getter that returns a string order value for a receipt.
 */
package com.oblaria.android.receipts.model;

public interface HasOrderInterface {
    String getOrderOnReceipt();
}
