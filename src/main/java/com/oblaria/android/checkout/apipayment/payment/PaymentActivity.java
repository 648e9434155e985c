/*
 * Hosts the payment checkout step and chooses which first fragment to show: the saved cards list
 * or the new card form. A "FragmentToDisplay" extra of 1 forces the saved cards list. Otherwise
 * guests go straight to the card form, while registered users fetch their saved cards and get the
 * list only when the count is above zero. Nothing is set up when ApiCheckoutManager.hasBeenReset
 * reports true.
 */
package com.oblaria.android.checkout.apipayment.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.android.volley.VolleyError;
import com.oblaria.android.R;
import com.oblaria.android.checkout.CheckoutActivity;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ApiCheckoutRestClient;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.model.SavedCardResponse;

/**
 * {@link CheckoutActivity} used to display saved card, add new card or existing card payment checkout steps
 */

public class PaymentActivity extends CheckoutActivity {

	public static final String TAG = PaymentActivity.class.getSimpleName();
	private Fragment[] fragments = new Fragment[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!ApiCheckoutManager.hasBeenReset(PaymentActivity.this)) {
			setContentView(R.layout.activity_checkout);
			setBreadcrumb(CheckoutBreadcrumb.PAYMENT);

			if (getWindow() != null) {
				// The soft keyboard starts hidden so it does not cover the first fragment.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			}
			// After recreation the fragment manager has already restored the container fragment,
			// so adding another one here would stack a duplicate.
			if (savedInstanceState != null && getSupportFragmentManager().findFragmentById(R.id.container) != null) {
				// The fragment manager has already restored the screen.
			} else if (getIntent().getIntExtra("FragmentToDisplay", 0) == 1) {
				initFragments(true);
			} else {
				if (!ApiCheckoutManager.getInstance().isGuest()) {
					getSavedCards();
				} else {
					initFragments(false);
				}
			}
		}
	}

	/**
	 * Initialise the {@link SavedCardsFragment} or {@link CardDetailsFragment}
	 */
	final void initFragments(boolean hasSavedCards) {
		Fragment firstFragment = hasSavedCards ? SavedCardsFragment.newInstance() : CardDetailsFragment.newInstance();
		// Uses add rather than replace, which is why onCreate reaches this only when the container
		// holds no restored fragment.
		getSupportFragmentManager().beginTransaction().add(R.id.container, firstFragment).commit();
	}

	/**
	 * Get existing saved cards for registered checkout
	 */
	private void getSavedCards() {
		// The progress dialog stays up until either callback dismisses it.
		showProgress();
		ApiCheckoutRestClient.INSTANCE.getSavedCards(new ApiResponseListener<SavedCardResponse>() {
			@Override
			public void onResponse(final SavedCardResponse savedCardResponse) {
				dismissProgressDialog();
				// A count above zero shows the saved cards list; zero, or an error in onError,
				// falls back to the new card form, so the user can always enter a card.
				if (savedCardResponse.getCount() > 0) {
					initFragments(true);
				} else {
					initFragments(false);
				}
			}

			@Override
			public void onError(final VolleyError error) {
				dismissProgressDialog();
				initFragments(false);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (fragments[0] != null) {
			fragments[0].onActivityResult(requestCode, resultCode, data);
		}
	}
}
