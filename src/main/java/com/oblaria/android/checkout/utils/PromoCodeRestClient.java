/*
 * Registers this install for promotions by filling a body template from settings with the device
 * id, package name and push token, then posting it as JSON to a platform-specific URL. It runs
 * either from a direct call or from a push-token event, after which it stops listening. The
 * outcome is only logged; nothing is stored.
 */
package com.oblaria.android.checkout.utils;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblaria.android.account.mymothercare.model.PromoResponse;
import com.oblaria.android.onboarding.OnboardingActivity;
import com.cyrolor.framework.nnbase.Identity;
import com.cyrolor.framework.nnbase.NNApplication;
import com.cyrolor.framework.nnbase.utilities.NNUtils;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnnotifications.notifications.gcm.RegisterForPushEvent;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers the device and its push token for promotions
 *
 */
public enum PromoCodeRestClient {

	INSTANCE;

	private String email;

	@Subscribe(threadMode = ThreadMode.MAIN)
	public final void onPushTokenBroadcastEvent(RegisterForPushEvent event) {
		// Unregistering first means only the first token event delivered after registration
		// triggers a request.
		EventBus.getDefault().unregister(this);
		INSTANCE.registerForPromo(OnboardingActivity.class.getSimpleName(), event.getPushToken());
	}

	public final void registerForPromo(final String tag, final String pushToken ) {

		final String url;
		final String post;
		// Amazon builds use the Kindle variants of both the URL and body template keys; every
		// other platform uses the plain keys.
		if (Identity.getPlatform().equals("amazon")) {
			url = SettingsManager.getInstance().getUrl("PcRegisterForPromotionKindle");
			post = SettingsManager.getInstance().getString("PcRegisterForPromotionPostKindle");
		} else {
			url = SettingsManager.getInstance().getUrl("PcRegisterForPromotion");
			post = SettingsManager.getInstance().getString("PcRegisterForPromotionPost");
		}
		// Prefers the framework device id and falls back to Identity's unique id when that is null
		// or empty.
		final String id = TextUtils.isEmpty(NNUtils.INSTANCE.getNNDeviceId()) ? Identity.getUniqueID() : NNUtils.INSTANCE.getNNDeviceId();
		
		
		// pushToken must not be null, since String.replace throws NullPointerException on a null
		// replacement; each placeholder is replaced at every occurrence.
		String postBody = post.replace("{DEVICE_ID}", id).replace("{APP_ID}",NNApplication.getContext().getPackageName()).replace("{PUSH_TOKEN}", pushToken);
		NNRequest.init(PromoResponse.class).post(postBody, "application/json; charset=UTF-8").url(url).listener(new Response.Listener<PromoResponse>() {
			@Override
			public void onResponse(PromoResponse response) {
				Log.e(tag, "Successfully Registered" );
			}
		}).errorListener(new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Falls back to a fixed message when the error or its message is null.
				if (error != null && error.getMessage() != null) {
					Log.e(tag, error.getMessage() );
				} else {
					Log.e(tag, "failed to register for promo code");
				}
			}
		}).go();
	}


	public final void setEmail(String email) {
		this.email = email;
	}

	public final String getEmail() {
		return email;
	}
}
