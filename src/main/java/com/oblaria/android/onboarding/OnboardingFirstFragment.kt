/*
 * Shows the first onboarding page and fills its texts from NNSettings keys. A tap on the continue
 * button moves to the second page. Opening the view saves journey step 1, so OnboardingActivity
 * brings a restarted app back to this page.
 */
package com.oblaria.android.onboarding

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.oblaria.android.R
import com.oblaria.android.customviews.MCTextView
import com.oblaria.android.utils.Credentials
import com.cyrolor.framework.nnsettings.settings.NNSettings

class OnboardingFirstFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.onboarding_first,
                container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Progress is saved as soon as the view exists, so a user who leaves without tapping
        // continue still resumes here.
        Credentials.saveOnboardingJourney(1)

        view!!.findViewById<MCTextView>(R.id.onboarding_welcome_text)
                .setText(NNSettings.string("OnboardingWelcome"))

        view!!.findViewById<MCTextView>(R.id.onboarding_welcome_continue_text)
                .setText(NNSettings.string("OnboardingSubTitleText"))

        view!!.findViewById<MCTextView>(R.id.onboarding_promotion_text)
                .setText(NNSettings.string("OnboardingOfferText"))

        // The continue button gets its label here and its click listener in the next statement.
        view!!.findViewById<MCTextView>(R.id.onboarding_first_continue_button)
                .setText(NNSettings.string("ContinueButton"))

        view!!.findViewById<MCTextView>(R.id.onboarding_first_continue_button)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // This replaces the page inside the activity's R.id.frame. No step is
                        // saved on the tap, because the second page saves step 2 itself when its
                        // view is created.
                        fragmentManager?.beginTransaction()?.replace(R.id.frame, OnboardingSecondFragment())?.commit()
                    }
                })

    }
}
