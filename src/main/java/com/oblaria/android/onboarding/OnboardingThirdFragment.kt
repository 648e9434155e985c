/*
 * Shows the third onboarding step, which asks for fine location access and links to three policy
 * documents. onViewCreated first records step 3 through Credentials and fills the labels from
 * NNSettings. It then builds the terms line with MCFormatter, where each placeholder gets a click
 * handler that opens a TermsConditionsBottomSheet with that document's title and a content id read
 * from SettingsManager. The agree button calls setLocationPermission, whose callbacks store the
 * location choice, mark onboarding complete and route to home.
 */
package com.oblaria.android.onboarding

import android.Manifest
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.oblaria.android.MCActionManager
import com.oblaria.android.R
import com.oblaria.android.customviews.MCTextView
import com.oblaria.android.utils.Credentials
import com.oblaria.android.utils.MCClickableSpan
import com.oblaria.android.utils.MCFormatter
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager
import com.cyrolor.framework.nnbase.permissions.PermissionCallback
import com.cyrolor.framework.nnbase.permissions.PermissionHelper
import com.cyrolor.framework.nnsettings.settings.NNSettings
import com.cyrolor.framework.nnsettings.settings.SettingsManager

class OnboardingThirdFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.onboardingthird_layout, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Saves 3 as the onboarding journey value as soon as the view exists, before the user has
        // agreed or declined anything.
        Credentials.saveOnboardingJourney(3)
        this.view!!.findViewById<MCTextView>(R.id.location_title_text).text = NNSettings.string("OnboardingLocationTitle")
        this.view!!.findViewById<MCTextView>(R.id.location_subtitle).text = NNSettings.string("OnboardingLocationClosestStore")
        this.view!!.findViewById<MCTextView>(R.id.location_agree_button).text = NNSettings.string("OnboardingLocationProceedButton")
        // Clickable spans only react to taps when the TextView has a LinkMovementMethod, so
        // without this line the policy links would render but never open their sheets.
        this.view!!.findViewById<MCTextView>(R.id.location_tandc).movementMethod = LinkMovementMethod.getInstance()
        // Chains one with/size/span group per placeholder, pairing each token with its label text,
        // size 12 and a click handler, then into writes the result to location_tandc.
        MCFormatter.fromSetting("OnbardingLocationT&C")
                .with("{PRIVACY_POLICY}", NNSettings.string("OnboardingPrivacyPolicy")).size(12).span(MCClickableSpan {
                    // The title is also the key the sheet compares against its own NNSettings
                    // lookups to choose a URL, so it must stay the same setting string as the
                    // label passed to with().
                    val title = NNSettings.string("OnboardingPrivacyPolicy")
                    val policy = SettingsManager.getInstance().getString("ApiPrivacyContentId")
                    createBottomSheet(title, policy)
                })
                .with("{T&C}", NNSettings.string("OnboardingTermsAndConditions")).size(12).span(MCClickableSpan {
                    val title = NNSettings.string("OnboardingTermsAndConditions")
                    val policy = SettingsManager.getInstance().getString("ApiTermsContentId")
                    createBottomSheet(title, policy)
                })
                .with("{COOKIE_POLICY}", NNSettings.string("OnboardingCookiePolicy")).size(12).span(MCClickableSpan {
                    val title = NNSettings.string("OnboardingCookiePolicy")
                    val policy = SettingsManager.getInstance().getString("ApiCookiePolicyContentId")
                    createBottomSheet(title, policy)
                })
                .into(this.view!!.findViewById<MCTextView>(R.id.location_tandc))
        this.view!!.findViewById<MCTextView>(R.id.location_agree_button).setOnClickListener {
            setLocationPermission()
        }
    }

    /**
     * Each call builds and shows a new sheet, so repeated taps add one sheet per tap.
     */
    internal fun createBottomSheet(title: String, webPage: String){
        val bottomSheetDialog = TermsConditionsBottomSheet.newInstance(title, webPage)
        bottomSheetDialog.show(fragmentManager, bottomSheetDialog.tag)

    }


    /**
     * Both callbacks mark onboarding complete and send the user home, so the user moves on whether
     * or not access is granted; only the saved location preference differs.
     */
    internal fun setLocationPermission(){
        PermissionHelper.INSTANCE.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                object : PermissionCallback {
                    override fun onPermissionsGranted() {
                        Credentials.saveLocationPreferences(true)
                        Credentials.saveCompleteOnboarding(true)
                        NNActionManager.INSTANCE.processAction(MCActionManager.buildAction("GOTO_HOME"), activity)
                    }

                    override fun onPermissionsDenied() {
                        Credentials.saveLocationPreferences(false)
                        Credentials.saveCompleteOnboarding(true)
                        NNActionManager.INSTANCE.processAction(MCActionManager.buildAction("GOTO_HOME"), activity)
                    }
                })
    }
}
