/*
 * Holds the five money figures shown for an order's totals, either taken from an Order or passed
 * in directly. The Order constructor reads and sums each figure once when the model is built, and
 * the getters only return those stored values.
 */
package com.oblaria.android.account.orderhistory.details.model;

import com.oblaria.android.checkout.api.model.Order;
import com.oblaria.android.checkout.api.model.basket.PaymentInstrument;
import com.oblaria.android.checkout.api.model.basket.productitem.PriceAdjustment;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class TotalsModel {
	private double subtotal;
	
	private double delivery;
	
	private double promosAmount;
	
	private double giftCardsAmount;
	
	private double total;

	public double getSubtotal() {
		return subtotal;
	}

	public double getDelivery() {
		return delivery;
	}

	public double getPromosAmount() {
		return promosAmount;
	}

	public double getGiftCardsAmount() {
		return giftCardsAmount;
	}

	public double getTotal() {
		return total;
	}
	
	public TotalsModel(final Order order){
		
		this.subtotal = order.getProductSubTotal();
		
        this.delivery = order.getShippingTotal();
        
        double price = 0;
        // Sums the prices of all non-null adjustments. No adjustments gives 0.
        for (PriceAdjustment item : order.getPriceAdjustments()) {
        	if (item != null) {
        		price += item.getPrice();
        	}
        }
        promosAmount = price;
        
        double giftCardAmount = 0;
        // Counts only instruments whose payment method id equals the configured gift-card id
        // setting; for example, gift-card instruments of 20.0 and 5.0 plus one card payment give
        // 25.0.
        for (PaymentInstrument item : order.getPaymentInstruments()) {
            if (SettingsManager.getInstance().getString("ChApiGIFTCARDID").equals(item.getPaymentMethodId())) {
            	giftCardAmount += item.getAmount();
            }
        }
        giftCardsAmount = giftCardAmount;
        
        // The total is copied from the order as is and is not recomputed from the figures above.
        this.total = order.getOrderTotal();
		
	}
	
	/**
	 * Sets all five figures directly, with no summing or lookups.
	 */
	public TotalsModel(double subtotal, double delivery, double promosAmount,
			double giftCardsAmount, double total) {
		super();
		this.subtotal = subtotal;
		this.delivery = delivery;
		this.promosAmount = promosAmount;
		this.giftCardsAmount = giftCardsAmount;
		this.total = total;
	}
	
	
	
	
	
}
