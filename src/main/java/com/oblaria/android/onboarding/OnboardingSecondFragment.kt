/*
 * Shows the push-notification consent page of onboarding. It fills the page's texts from
 * NNSettings, builds a legal-text line with three tappable placeholders, and records the user's
 * yes or no choice. Opening the view saves journey step 2. Either button registers
 * PromoCodeRestClient.INSTANCE on the default EventBus, stores the push preference and replaces
 * this page with the third one in R.id.frame. Tapping a link opens TermsConditionsBottomSheet with
 * a title and a content id read from settings.
 */
package com.oblaria.android.onboarding

import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.oblaria.android.R
import com.oblaria.android.checkout.utils.PromoCodeRestClient
import com.oblaria.android.customviews.MCTextView
import com.oblaria.android.utils.Credentials
import com.oblaria.android.utils.MCClickableSpan
import com.oblaria.android.utils.MCFormatter
import com.cyrolor.framework.nnsettings.settings.NNSettings
import com.cyrolor.framework.nnsettings.settings.SettingsManager
import org.greenrobot.eventbus.EventBus

class OnboardingSecondFragment : Fragment(){

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.onboarding_second,
                container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Saved on view creation, so a restart while on this page resumes here through
        // OnboardingActivity.
        Credentials.saveOnboardingJourney(2)

        view!!.findViewById<MCTextView>(R.id.push_title)
                .setText(NNSettings.string("OnboardingPushTitle"))

        view!!.findViewById<MCTextView>(R.id.push_subtitle)
                .setText(NNSettings.string("OnboardingPushOffers"))

        view!!.findViewById<TextView>(R.id.push_unsubscribe)
                .setText(NNSettings.string("OnboardinPushUnsubscribe"))

        view!!.findViewById<MCTextView>(R.id.onboarding_push_agree_button)
                .setText(NNSettings.string("OnboardingPushPositiveButtonText"))

        view!!.findViewById<MCTextView>(R.id.onboarding_push_disagree_button)
                .setText(NNSettings.string("OnboardingPushNegativeButtonText"))

        // LinkMovementMethod lets the clickable spans built below receive taps. Without it the
        // links would render but not respond.
        view!!.findViewById<MCTextView>(R.id.onboarding_tandc).setClickable(true)
        view!!.findViewById<MCTextView>(R.id.onboarding_tandc).setFocusable(true)
        view!!.findViewById<MCTextView>(R.id.onboarding_tandc).setMovementMethod(LinkMovementMethod.getInstance())

        // The T&C setting holds placeholders. Each with() swaps one placeholder for its label, and
        // the size(12) and span() after it style that label, so the privacy, terms and cookie
        // wordings each open their own sheet. The content ids are read inside the lambdas, so they
        // are fetched when a link is tapped, not when the text is built.
        MCFormatter.fromSetting("OnboardingPushT&C")
                .with("{PRIVACY_POLICY}", NNSettings.string("OnboardingPrivacyPolicy")).size(12)
                .span(MCClickableSpan { createBottomSheet(NNSettings.string("OnboardingPrivacyPolicy"),
                SettingsManager.getInstance().getString("ApiPrivacyContentId")) })
                .with("{T&C}", NNSettings.string("OnboardingTermsAndConditions")).size(12)
                .span(MCClickableSpan { createBottomSheet(NNSettings.string("OnboardingTermsAndConditions"),
                        SettingsManager.getInstance().getString("ApiTermsContentId")) })
                .with("{COOKIE_POLICY}", NNSettings.string("OnboardingCookiePolicy")).size(12)
                .span(MCClickableSpan { createBottomSheet(NNSettings.string("OnboardingCookiePolicy"),
                        SettingsManager.getInstance().getString("ApiCookiePolicyContentId")) })
                .into(view!!.findViewById<MCTextView>(R.id.onboarding_tandc))

        view!!.findViewById<MCTextView>(R.id.onboarding_push_agree_button)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The isRegistered check skips a second register call if the user returns
                        // to this page, since EventBus rejects registering the same subscriber
                        // twice.
                        if (!EventBus.getDefault().isRegistered(PromoCodeRestClient.INSTANCE)) EventBus.getDefault().register(PromoCodeRestClient.INSTANCE)
                        // The stored true here, against false on the disagree button, is the only
                        // difference between the two listeners.
                        Credentials.savePushPreferences(true)
                        fragmentManager?.beginTransaction()?.replace(R.id.frame, OnboardingThirdFragment())?.commit()
                    }
                })

        view!!.findViewById<MCTextView>(R.id.onboarding_push_disagree_button)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (!EventBus.getDefault().isRegistered(PromoCodeRestClient.INSTANCE)) EventBus.getDefault().register(PromoCodeRestClient.INSTANCE)
                        Credentials.savePushPreferences(false)
                        fragmentManager?.beginTransaction()?.replace(R.id.frame, OnboardingThirdFragment())?.commit()
                    }
                })
    }

    /**
     * Called from the span lambdas. It shows the sheet through this fragment's fragmentManager and
     * uses the sheet's own tag as the transaction tag.
     */
    fun createBottomSheet(title: String, webPageId: String) {
        val sheet = TermsConditionsBottomSheet.newInstance(title, webPageId)
        sheet.show(fragmentManager, sheet.tag)
    }
}
