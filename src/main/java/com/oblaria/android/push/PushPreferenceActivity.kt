/*
 * Shows a screen where the user turns push notifications on or off, starting from the choice
 * stored in Credentials and saving the new choice back on each tap. onCreate fills the labels from
 * NNSettings strings and builds the legal text, whose three placeholders each open a bottom sheet.
 * It then wires the toggle button. setPushLayout is the one place that swaps the views and updates
 * pushEnabled, and the button handler reads that field to choose the next state.
 */
package com.oblaria.android.push

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.oblaria.android.R
import com.oblaria.android.activity.MCActivity
import com.oblaria.android.customviews.MCTextView
import com.oblaria.android.onboarding.TermsConditionsBottomSheet
import com.oblaria.android.utils.Credentials
import com.oblaria.android.utils.MCClickableSpan
import com.oblaria.android.utils.MCFormatter
import com.cyrolor.framework.nnsettings.settings.NNSettings
import com.cyrolor.framework.nnsettings.settings.SettingsManager

class PushPreferenceActivity : MCActivity() {

    /**
     * Read when the activity is constructed, before onCreate runs; after that, only setPushLayout
     * changes it.
     */
    private var pushEnabled = Credentials.loadPushPreferences()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push_preference)
        // Must come after setContentView, because setPushLayout looks up views in the inflated
        // layout.
        setPushLayout(pushEnabled)
        findViewById<MCTextView>(R.id.push_opt_in_message).text = NNSettings.string("PushOptInMessage")
        findViewById<MCTextView>(R.id.push_subscribe_text).text = NNSettings.string("PushUnsubscribeText")

        // Each placeholder is paired with a bold title and an MCClickableSpan; tapping the span
        // opens that document in a bottom sheet, using a content id read from SettingsManager.
        MCFormatter.from(NNSettings.string("PushTermsConditionsText"))
                .with("{PRIVACY_POLICY}", NNSettings.string("OnboardingPrivacyPolicy")).bold()
                .span(MCClickableSpan {
                    createBottomSheet(NNSettings.string("OnboardingPrivacyPolicy"), SettingsManager.getInstance().getString("ApiPrivacyContentId"))
                })
                .with("{T&C}", NNSettings.string("OnboardingTermsAndConditions")).bold()
                .span(MCClickableSpan {
                    createBottomSheet(NNSettings.string("OnboardingTermsAndConditions"), SettingsManager.getInstance().getString("ApiTermsContentId"))
                })
                .with("{COOKIE_POLICY}", NNSettings.string("OnboardingCookiePolicy")).bold()
                .span(MCClickableSpan {
                    createBottomSheet(NNSettings.string("OnboardingCookiePolicy"), SettingsManager.getInstance().getString("ApiCookiePolicyContentId"))

                })
                .into(findViewById(R.id.push_preferences_privacy))
        // Without LinkMovementMethod the spans are drawn, but tapping them does nothing.
        findViewById<MCTextView>(R.id.push_preferences_privacy).movementMethod = LinkMovementMethod.getInstance()

        findViewById<MCTextView>(R.id.push_preference_button).setOnClickListener {
            // setPushLayout flips pushEnabled to the opposite state and the new value is then
            // saved, so the next tap toggles back.
            if (pushEnabled) {
                setPushLayout(false)
                Credentials.savePushPreferences(false)
            } else {
                setPushLayout(true)
                Credentials.savePushPreferences(true)
            }
        }
    }

    /**
     * The enabled branch hides the opt-in layout and shows the info text; the disabled branch does
     * the reverse. Both fill push_state_text from the PushStateCheckText template, each with its
     * own {STATE} word.
     */
    private fun setPushLayout(enabled: Boolean) {
        if (enabled) {
            pushEnabled = true
            findViewById<RelativeLayout>(R.id.push_text_layout).visibility = View.GONE
            findViewById<MCTextView>(R.id.push_info_text).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.push_pref_image).setImageResource(R.drawable.push_enabled)
            findViewById<MCTextView>(R.id.push_info_text).text = NNSettings.string("TurnOffPushMessage")
            findViewById<MCTextView>(R.id.push_preference_button).text = NNSettings.string("DisableButtonText")
            MCFormatter.from(NNSettings.string("PushStateCheckText"))
                    .with("{STATE}", NNSettings.string("PushEnabledText")).bold().colorRes(R.color.mc_text_link).into(findViewById(R.id.push_state_text))
        } else {
            pushEnabled = false
            findViewById<RelativeLayout>(R.id.push_text_layout).visibility = View.VISIBLE
            findViewById<MCTextView>(R.id.push_info_text).visibility = View.GONE
            findViewById<ImageView>(R.id.push_pref_image).setImageResource(R.drawable.push_disabled)
            // push_info_text is hidden in this state, so its text is left as it was.
            findViewById<MCTextView>(R.id.push_preference_button).text = NNSettings.string("EnableButtonText")
            MCFormatter.from(NNSettings.string("PushStateCheckText"))
                    .with("{STATE}", NNSettings.string("PushDisabledText")).bold().colorRes(R.color.mc_text_link).into(findViewById(R.id.push_state_text))
        }
    }

    /**
     * The title is also used as the fragment tag.
     */
    fun createBottomSheet(title: String, webPageId: String) {
        TermsConditionsBottomSheet.newInstance(title, webPageId)
                .show(supportFragmentManager, title)
    }
}
