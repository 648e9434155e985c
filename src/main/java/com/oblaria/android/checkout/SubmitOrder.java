/*
 * Runs the order submission chain for the given activity, starting as soon as the object is built.
 * A registered order first sets its payment method (card or PayPal) unless it pays by gift card; a
 * guest order goes straight to submitting the basket. Once the basket becomes an order, the flags
 * set at construction choose the branch. Gift cards are patched one at a time. PayPal gets an init
 * patch and opens the PayPal screen. Guests open the payment screen. Registered card orders patch
 * a new card (authInit, post to DataCash, then authVerify) or a saved card. Shared state lives in
 * the ApiCheckoutManager and QCheckoutManager singletons, and most failures end in submitError.
 */
package com.oblaria.android.checkout;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.basket.BasketActivity;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ApiCheckoutRestClient;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.error.CheckoutError;
import com.oblaria.android.checkout.api.error.ParseDatacash;
import com.oblaria.android.checkout.api.model.Order;
import com.oblaria.android.checkout.api.model.SetPaymentMethodPost;
import com.oblaria.android.checkout.api.model.UpdatePayment;
import com.oblaria.android.checkout.api.model.UpdatePayment.InitPaypalPayment;
import com.oblaria.android.checkout.api.model.UpdatePayment.PatchSavedCardPost;
import com.oblaria.android.checkout.api.model.UpdatePayment.UpdatePaymentDtsReference;
import com.oblaria.android.checkout.api.model.UpdatePayment.UpdatePaymentGiftCard;
import com.oblaria.android.checkout.api.model.UpdatePayment.UpdatePaymentReturnUrl;
import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.oblaria.android.checkout.api.model.basket.BasketModel.CouponItem;
import com.oblaria.android.checkout.api.model.basket.PaymentInstrument;
import com.oblaria.android.checkout.apipayment.payment.PaymentActivity;
import com.oblaria.android.checkout.apipayment.payment.ThreeDSecureFragmentActivity;
import com.oblaria.android.checkout.apipayment.paymentmethod.SelectPaymentMethodActivity;
import com.oblaria.android.checkout.ordercomplete.OrderConfirmationActivity;
import com.oblaria.android.checkout.paypal.PayPalActivity;
import com.oblaria.android.checkout.quickcheckout.QCheckoutActivity;
import com.oblaria.android.checkout.quickcheckout.QCheckoutManager;
import com.oblaria.android.utils.AlertUtil.AlertBuilder;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;
import com.cyrolor.morelyticssdk.model.Order.CardType;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class SubmitOrder {

	/**
	 * Passed as the request tag to each REST call made here.
	 */
	static final String TAG = SubmitOrder.class.getSimpleName();

	/**
	 * Hosts the progress dialog and alerts and starts every follow-up screen; callbacks check
	 * isFinishing on it before acting on most results.
	 */
	MCActivity activity;
	/**
	 * These flags are set once in the constructor and then steer the branch taken in submitBasket.
	 * isCard is only read on the registered path.
	 */
	boolean isPaypal;
	boolean isGuest;
	boolean isGiftcard;
	private boolean isCard;

	/**
	 * Building the object starts network work at once. The static UpdatePayment.isGuest is set
	 * here, before any UpdatePayment model below is created.
	 */
	public SubmitOrder(MCActivity activity) {
		this.activity = activity;
		isGuest = ApiCheckoutManager.getInstance().isGuest();
		UpdatePayment.isGuest = isGuest;
		if (isGuest) {
			initGuest();
		} else {
			initRegistered();
		}
	}

	/**
	 * For a guest the PayPal choice comes from ApiCheckoutManager, and no set-payment-method
	 * request is sent before the basket is submitted.
	 */
	private void initGuest() {
		isPaypal = ApiCheckoutManager.getInstance().isPaypalOrder();
		submitBasket();
	}

	/**
	 * Gift card is checked before PayPal, and PayPal before card. If none of the three flags is
	 * true, no request is sent and the chain stops here.
	 */
	private void initRegistered() {
		isPaypal = QCheckoutManager.getInstance().isPaypal();
		isCard = QCheckoutManager.getInstance().isCard();
		isGiftcard = QCheckoutManager.getInstance().isGiftCardPayment();
		if (isGiftcard) {
			submitBasket();
		} else if (isPaypal) {
			setPaymentMethod(SelectPaymentMethodActivity.PAYPAL_ID);
		} else if (isCard) {
			setPaymentMethod(SelectPaymentMethodActivity.CARD_ID);
		}
	}

	/**
	 * Only the card post carries the default card type. Any id other than CARD_ID or PAYPAL_ID
	 * leaves post null, so nothing is tracked or sent.
	 */
	private void setPaymentMethod(final String methodId) {
		SetPaymentMethodPost post = null;
		if (SelectPaymentMethodActivity.CARD_ID.equals(methodId)) {
			post = new SetPaymentMethodPost(
					ApiCheckoutManager.getInstance().getAmountToPayFromBasket(),
					ApiCheckoutManager.getInstance().getDefaultCardType(),
					methodId);
		} else if (SelectPaymentMethodActivity.PAYPAL_ID.equals(methodId)) {
			post = new SetPaymentMethodPost(
					ApiCheckoutManager.getInstance().getAmountToPayFromBasket(),
					methodId);
		}
		if (post != null) {
			Morelytics.trackEntry(activity.getClass().getSimpleName(), "paymentMethod", methodId);
			ApiCheckoutRestClient.INSTANCE.setPaymentMethod(
					TAG,
					post,
					new ApiResponseListener<BasketModel>() {

				@Override
				public void onResponse(BasketModel resp) {
					// A response that arrives after the activity started finishing is dropped, and
					// the chain ends.
					if (!activity.isFinishing()) {
						if (SelectPaymentMethodActivity.CARD_ID.equalsIgnoreCase(methodId)) {
							// There is no break, so if several card instruments are returned, the
							// last one stored wins. patchCard, by contrast, takes the first match
							// from the order.
							for (PaymentInstrument paymentInstruments : resp.getPaymentInstruments()) {
								if (SelectPaymentMethodActivity.CARD_ID.equalsIgnoreCase(paymentInstruments.getPaymentMethodId())) {
									ApiCheckoutManager.getInstance().setPaymentInstrument(paymentInstruments);
								}
							}
							// The dialog is dismissed here because submitBasket shows it again
							// straight away.
							activity.dismissProgressDialog();
							// This records the chosen method in ApiCheckoutManager. Note that the
							// isPaypal field used by submitBasket was already fixed in
							// initRegistered.
							ApiCheckoutManager.getInstance().setPaypalOrder(false);
							submitBasket();

						} else if (SelectPaymentMethodActivity.PAYPAL_ID.equalsIgnoreCase(methodId)) {
							ApiCheckoutManager.getInstance().setPaypalOrder(true);
							submitBasket();						
						}
					}
				}

				@Override
				public void onError(VolleyError error) {
					// The gift card message is used only when both the error type and the
					// statusCode argument match; any other failure gets the generic set-method
					// message.
					CheckoutError checkoutError = new CheckoutError(error);
					if ("HookStatusException".equals(checkoutError.getType()) && "GIFTCARD_REJECTED".equals(checkoutError.getArgument("statusCode"))) {
						submitError(SettingsManager.getInstance().getString("ChApiGiftCardRejected"));
					} else {
						submitError(SettingsManager.getInstance().getString("SetPaymentMethodsFailure"));
					}
				}
			});
		}
	}

	/**
	 * The branches are tested in a fixed order: gift card, PayPal, guest, then card. So a guest
	 * PayPal order takes the PayPal branch, not the payment screen.
	 */
	final void submitBasket() {
		activity.showProgress();
		ApiCheckoutRestClient.INSTANCE.submitBasket(
				TAG,
				ApiCheckoutManager.getInstance().getBasketID(),
				new ApiResponseListener<Order>() {

					@Override
					public void onResponse(Order resp) {
						if (!activity.isFinishing()) {
							if (isGiftcard) {
								activity.dismissProgressDialog();
								// Verification starts at index 0 over the gift cards applied to
								// the order.
								loopToVerifyGiftCards(0, ApiCheckoutManager.getInstance().getAppliedGiftCardsFromOrder());
							} else if (isPaypal) {
								// The PayPal instrument is stored here because patchPaypal reads
								// its amount and method id from ApiCheckoutManager.
								for (PaymentInstrument paymentInstruments : resp.getPaymentInstruments()) {
									if (SelectPaymentMethodActivity.PAYPAL_ID.equalsIgnoreCase(paymentInstruments.getPaymentMethodId())) {
										ApiCheckoutManager.getInstance().setPaymentInstrument(paymentInstruments);
									}
								}
								patchPaypal();
							} else if (isGuest) {
								Intent intent = new Intent(activity, PaymentActivity.class);
								intent.putExtra("FragmentToDisplay", 0);
								activity.startActivity(intent);
								activity.dismissProgressDialog();
							} else {
								// Only a registered card order reaches this branch, and it relies
								// on the order held by ApiCheckoutManager.
								patchCard();
							}
						}
					}

					@Override
					public void onError(VolleyError error) {
						if (!activity.isFinishing()) {
							CheckoutError checkoutError = new CheckoutError(error);
							// A validation failure is taken to come from coupons. Invalid ones are
							// removed and the basket resubmitted. If none qualifies, the basket
							// error is shown.
							if (checkoutError.getType().equalsIgnoreCase("ValidationException")) {
								validateCoupons();
							} else {
								submitError(SettingsManager.getInstance().getString("ChApiSubmitBasketErrorMessage"));
							}
						}
					}
				});
	}

	/**
	 * When an order exists, it is failed on the server first, and the caller's message is shown
	 * only once that call succeeds. Without an order, the alert appears directly.
	 */
	final void submitError(final String message) {
		if (ApiCheckoutManager.getInstance().getOrder() != null) {
			ApiCheckoutRestClient.INSTANCE.failOrder(
					new ApiResponseListener<BasketModel>() {
						@Override
						public void onResponse(BasketModel resp) {
							showErrorAlert(message);

						}

						@Override
						public void onError(VolleyError error) {
							// If failing the order itself fails, a different message replaces the
							// caller's. Its OK button returns to the basket with CLEAR_TOP and
							// NEW_TASK set.
							new AlertBuilder(activity)
							.setMessage(SettingsManager.getInstance().getString("FailOrderFailed"))
							.setCancelable(false)
							.setPositiveButton(R.string.btn_ok, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent basketActivity = new Intent(activity, BasketActivity.class);
									basketActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
									activity.startActivity(basketActivity);
								}
							}).show();
						}
					});
		} else {
			showErrorAlert(message);
		}
	}

	/**
	 * The alert cannot be cancelled, so OK is the only way out. It closes the progress dialog,
	 * opens quick checkout and then dismisses the alert.
	 */
	final void showErrorAlert(final String message) {
		final AlertBuilder builder = new AlertBuilder(activity);
		builder.setMessage(message)
		.setPositiveButton(android.R.string.ok, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.dismissProgressDialog();
				activity.startActivity(new Intent(activity, QCheckoutActivity.class));
				builder.dismissDialog();
			}
		})
		.setCancelable(false)
		.show();
	}

	final void patchCard() {

		// The first card instrument in the order is stored for patchNewCard and for the authVerify
		// step that follows DataCash.
		for (PaymentInstrument paymentInstruments : ApiCheckoutManager.getInstance().getOrder().getPaymentInstruments()) {
			if (SelectPaymentMethodActivity.CARD_ID.equalsIgnoreCase(paymentInstruments.getPaymentMethodId())) {
				ApiCheckoutManager.getInstance().setPaymentInstrument(paymentInstruments);
				break;
			}
		}

		// A new card takes precedence over a saved one. With neither present, no patch is sent.
		if (QCheckoutManager.getInstance().getNewCard() != null) {
			patchNewCard();
		} else if (QCheckoutManager.getInstance().getSavedPaymentInstrument() != null) {
			patchSavedCard();
		}
	}

	/**
	 * Sends authInit for the card instrument. The reply must carry a DataCash session id, and the
	 * card details are then posted to the URL in that reply.
	 */
	private void patchNewCard() {
		UpdatePaymentReturnUrl updatePayment = new UpdatePaymentReturnUrl(
				"authInit",
				ApiCheckoutManager.getInstance().getPaymentInstrument());

		ApiCheckoutRestClient.INSTANCE.patchPayment(
				ApiCheckoutManager.getInstance().getCardPaymentInstrumentIDFromOrder(),
				TAG,
				updatePayment,
				new ApiResponseListener<Order>() {

			@Override
			public void onResponse(Order resp) {
				if (!TextUtils.isEmpty(resp.getOcapiCustomResponse().getPaymentResponse().getSessionId())) {
					Morelytics.trackEntry(activity.getClass().getSimpleName(), "addNewCard", "true");
					// The post string is built from the new card and its CVV, then its {SESSION}
					// placeholder is replaced by the returned session id.
					String postString =
							QCheckoutManager.getInstance().getNewCard().getPostString(QCheckoutManager.getInstance().getCvv())
							.replace("{SESSION}", resp.getOcapiCustomResponse().getPaymentResponse().getSessionId());
					submitToDatacash(resp.getUrl(), postString);
				} else {
					// An empty session id is treated like a failed patch.
					submitError(SettingsManager.getInstance().getString("ChApiPatchOrderPayment" + "ErrorMessage"));
				}

			}

			@Override
			public void onError(VolleyError error) {
				submitError(SettingsManager.getInstance().getString("ChApiPatchOrderPayment" + "ErrorMessage"));
			}
		});
	}

	private void patchSavedCard() {
		// The complete statuses come from a comma-separated setting with no trimming. For example,
		// "A,B" gives ["A","B"], but "A, B" gives ["A"," B"], which would not match "B".
		final ArrayList<String> statusList = new ArrayList<String>(Arrays.asList(SettingsManager.getInstance().getString("ChApiOrderCompleteStatuses").split(",")));
		PatchSavedCardPost updatePayment = new PatchSavedCardPost(QCheckoutManager.getInstance().getSavedPaymentInstrument());

		ApiCheckoutRestClient.INSTANCE.patchPayment(
				ApiCheckoutManager.getInstance().getCardPaymentInstrumentIDFromOrder(),
				TAG,
				updatePayment,
				new ApiResponseListener<Order>() {
			@Override
			public void onResponse(Order resp) {
				// The card type is recorded before the status is known, so it is set on both the
				// confirmation and the 3DS branch.
				ApiCheckoutManager.getInstance().setCardType(CardType.SAVED_CARD);
				// A status outside the list is not checked further. The payment response is stored
				// and the 3DS screen opened.
				if (statusList.contains(resp.getStatus())) {
					activity.dismissProgressDialog();
					activity.startActivities(OrderConfirmationActivity.getOrderConfirmIntent());
				} else {
					activity.dismissProgressDialog();
					ApiCheckoutManager.getInstance().setPaymentResponse(resp.getOcapiCustomResponse().getPaymentResponse());
					activity.startActivity(new Intent(activity, ThreeDSecureFragmentActivity.class));
				}
			}

			@Override
			public void onError(VolleyError error) {
				submitError(SettingsManager.getInstance().getString("ChApiPatchOrderPayment" + "ErrorMessage"));
			}
		});
	}

	/**
	 * Only an HTTP redirect from DataCash counts as success. Any other response has its body
	 * parsed for an error message.
	 */
	final void submitToDatacash(final String orderUrl, final String postString) {

		ApiCheckoutRestClient.INSTANCE.submitToDatacash(
				orderUrl,
				postString,
				new Callback() {
					@Override
					public void onFailure(Request request, IOException e) {
						submitError(SettingsManager.getInstance().getString("DataCashErrorMessage"));
					}

					@Override
					public void onResponse(Response response) throws IOException {
						if (response.isRedirect()) {
							ApiCheckoutManager.getInstance().setCardType(CardType.NEW_CARD);
							final ArrayList<String> statusList = new ArrayList<String>(Arrays.asList(SettingsManager.getInstance().getString("ChApiOrderCompleteStatuses").split(",")));
							Uri redirect = Uri.parse(SettingsManager.getInstance().getString("DCReturnUrl"));
							// The redirect target is accepted only when its host matches the host
							// of the configured DCReturnUrl; any other host ends the flow with the
							// generic DataCash message.
							Uri uri = Uri.parse(response.header("location"));
							// Only the location header is needed from here on, so the body is
							// closed before the host check and the follow-up patch.
							response.body().close();
							if (redirect.getHost().equals(uri.getHost())) {
								// The reference is read as a query parameter. For example, a
								// location ending "?dts_reference=123" yields "123"; without the
								// parameter the value is null.
								String dtsReference = Uri.parse(response.header("location")).getQueryParameter("dts_reference");
								// Sends authVerify with the reference and whether the card should
								// be saved; the reply decides between confirmation, 3DS and error.
								UpdatePaymentDtsReference updatePayment = new UpdatePaymentDtsReference(
										"authVerify",
										ApiCheckoutManager.getInstance().getPaymentInstrument(),
										dtsReference, ApiCheckoutManager.getInstance().shouldSaveCard());

								ApiCheckoutRestClient.INSTANCE.patchPayment(
										ApiCheckoutManager.getInstance().getCardPaymentInstrumentIDFromOrder(),
										TAG,
										updatePayment,
										new ApiResponseListener<Order>(){

											@Override
											public void onResponse(Order resp) {
												// A complete status wins first. Otherwise 3DS data
												// opens the challenge screen, and anything else
												// fails the order.
												if (statusList.contains(resp.getStatus())) {
													activity.dismissProgressDialog();
													activity.startActivities(OrderConfirmationActivity.getOrderConfirmIntent());
												} else if (resp.getOcapiCustomResponse().getPaymentResponse().has3dsData()) {
													activity.dismissProgressDialog();
													ApiCheckoutManager.getInstance().setPaymentResponse(resp.getOcapiCustomResponse().getPaymentResponse());
													activity.startActivity(new Intent(activity, ThreeDSecureFragmentActivity.class));
												} else {
													submitError(SettingsManager.getInstance().getString("ChApiPatchOrderPayment" + "ErrorMessage"));
												}
											}

											@Override
											public void onError(VolleyError error) {
												submitError(SettingsManager.getInstance().getString("ChApiPatchOrderPayment" + "ErrorMessage"));
											}
										});
							} else {
								submitError(SettingsManager.getInstance().getString("DataCashErrorMessage"));
							}
						} else {
							// The raw DataCash body is sent for parsing so that its error text can
							// be shown.
							ApiCheckoutRestClient.INSTANCE.parseDataCash(response.body().string(), new ApiResponseListener<ParseDatacash>() {
								@Override
								public void onResponse(ParseDatacash resp) {
									// The parsed error is shown when it is non-empty; otherwise
									// the generic DataCash message is used.
									submitError(TextUtils.isEmpty(resp.getError()) ? SettingsManager.getInstance().getString("DataCashErrorMessage") : resp.getError());
								}

								@Override
								public void onError(VolleyError error) {
									submitError(SettingsManager.getInstance().getString("DataCashErrorMessage"));
								}
							});
						}
					}
				});
	}

	/**
	 * The amount and method id come from the PayPal instrument stored in submitBasket, and the
	 * patch goes to the order's PayPal instrument id.
	 */
	final void patchPaypal() {
		activity.showProgress();
		InitPaypalPayment initPaypalPayment = new InitPaypalPayment(
				ApiCheckoutManager.getInstance().getPaymentInstrument().getAmount(),
				ApiCheckoutManager.getInstance().getPaymentInstrument().getPaymentMethodId());

		ApiCheckoutRestClient.INSTANCE.patchPayment(
				ApiCheckoutManager.getInstance().getPayPalPaymentInstrumentIDFromOrder(),
				TAG,
				initPaypalPayment,
				new ApiResponseListener<Order>() {

					@Override
					public void onResponse(Order order) {
						// Without a payment response no screen is opened and the PayPal error is shown.
						if (order != null && order.getOcapiCustomResponse().getPaymentResponse() != null) {
							// The payment response is stored before PayPalActivity starts, so the
							// next screen can read it from ApiCheckoutManager.
							ApiCheckoutManager.getInstance().setPaymentResponse(order.getOcapiCustomResponse().getPaymentResponse());
							Intent intent = new Intent(activity, PayPalActivity.class);
							activity.startActivity(intent);
						} else {
							submitError(SettingsManager.getInstance().getString("ChApiPatchPaypalErrorMessage", SelectPaymentMethodActivity.AN_ERROR_OCCURRED_PLEASE_TRY_AGAIN));
						}
					}

					@Override
					public void onError(VolleyError error) {
						submitError(SettingsManager.getInstance().getString("ChApiPatchPaypalErrorMessage", SelectPaymentMethodActivity.AN_ERROR_OCCURRED_PLEASE_TRY_AGAIN));
					}
				});
	}

	/**
	 * Walks the list recursively: the next card is patched only after the previous patch returns
	 * verified. For example, with two cards, index 0 passes and recurses with 1. Since 1 equals
	 * size-1, that response's status decides the outcome. An empty list or an out-of-range counter
	 * fails at once.
	 */
	final void loopToVerifyGiftCards(final int counter, final ArrayList<PaymentInstrument> giftCards) {
		activity.showProgress();
		if (giftCards.size() > 0 && counter < giftCards.size()) {
			patchGiftCard(
					giftCards.get(counter),
					TAG,
					new ApiResponseListener<Order>() {

						@Override
						public void onResponse(Order resp) {
							// Ensure the current gift card is valid
							if (!activity.isFinishing() && ApiCheckoutManager.isGiftCardVerified(giftCards.get(counter))) {

								// Check if it's the last gift card to be verified
								if (counter == giftCards.size() - 1) {
									activity.dismissProgressDialog();
									final ArrayList<String> statusList = new ArrayList<String>(Arrays.asList(SettingsManager.getInstance().getString("ChApiOrderCompleteStatuses").split(",")));
									// Only the response to the last gift card patch is checked
									// against the complete statuses; a status not in the list
									// fails the order with an error.
									if (statusList.contains(resp.getStatus())) {
										activity.dismissProgressDialog();
										activity.startActivities(OrderConfirmationActivity.getOrderConfirmIntent());
									} else {
										submitError(SettingsManager.getInstance().getString("ChApiPatchOrderPayment" + "ErrorMessage"));
									}
								} else {
									// Check next GC
									loopToVerifyGiftCards(counter + 1, giftCards);
								}
							} else {
								// Gift card failures use displayErrorMessage, which neither fails
								// the order nor navigates, unlike submitError.
								displayErrorMessage(SettingsManager.getInstance().getString("ApiGiftCardVerificationFailure"));
							}

						}

						@Override
						public void onError(VolleyError error) {
							if (!activity.isFinishing()) {
								displayErrorMessage(SettingsManager.getInstance().getString("ApiGiftCardVerificationFailure"));
							}
						}
					});
		} else {
			displayErrorMessage(SettingsManager.getInstance().getString("ApiGiftCardVerificationFailure"));
		}
	}

	/**
	 * Sends an empty gift card update for the given instrument id and passes the result or error
	 * to the caller's listener unchanged.
	 */
	private void patchGiftCard(PaymentInstrument pi, String tag, final ApiResponseListener<Order> listener) {
		UpdatePaymentGiftCard updatePayment = new UpdatePaymentGiftCard();

		ApiCheckoutRestClient.INSTANCE.patchPayment(
				pi.getPaymentInstrumentId(),
				tag,
				updatePayment,
				new ApiResponseListener<Order>() {

					@Override
					public void onResponse(Order reps) {
						listener.onResponse(reps);
					}

					@Override
					public void onError(VolleyError error) {
						listener.onError(error);						
					}
				});
	}

	/**
	 * Runs after a validation failure on basket submit. Coupons whose lower-cased status code is
	 * in the lower-cased comma-separated not-valid list are removed and the basket is resubmitted.
	 * No coupons, or none matching, leads to the basket error.
	 */
	final void validateCoupons() {
		ArrayList<CouponItem> items = ApiCheckoutManager.getInstance().getBasketModel().getCouponItems();
		if (!CollectionsUtils.isEmpty(items)) {
			ArrayList<String> couponItemsToRemove = new ArrayList<String>();
			final ArrayList<String> notValidList = new ArrayList<String>(Arrays.asList(SettingsManager.getInstance().getString("ChApiCouponNotValidList").toLowerCase().split(",")));
			for (final CouponItem couponItem : items) {
				if (notValidList.contains(couponItem.getStatusCode().toLowerCase())) {
					couponItemsToRemove.add(couponItem.getCouponItemId());
				}
			}

			if (!CollectionsUtils.isEmpty(couponItemsToRemove)) {
				// The third argument is the index of the last id. For example, two coupons to
				// remove give 1.
				ApiCheckoutRestClient.INSTANCE.removeCouponItem(TAG, couponItemsToRemove, couponItemsToRemove.size() - 1, new ApiResponseListener<BasketModel>() {

					@Override
					public void onResponse(BasketModel basket) {
						if (!activity.isFinishing()) {
							submitBasket();
						}
					}

					@Override
					public void onError(VolleyError error) {
						// The progress dialog is closed before submitError, since removal failed
						// and no resubmit follows.
						activity.dismissProgressDialog();
						submitError(SettingsManager.getInstance().getString("ChApiSubmitBasketErrorMessage"));
					}
				});
				// Returning here keeps the basket error below from being shown while the removal
				// is still running.
				return;
			}
		}
		submitError(SettingsManager.getInstance().getString("ChApiSubmitBasketErrorMessage"));
	}

	/**
	 * Closes the progress dialog and shows a plain alert with no button handler, leaving the user
	 * on the current screen.
	 */
	final void displayErrorMessage(String error) {
		activity.dismissProgressDialog();
		new AlertBuilder(activity).setMessage(error).show();
	}
}
