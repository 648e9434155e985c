/*
 * Resumes onboarding at the page saved in Credentials, or sends the user home once that saved step
 * is past the last page. The saved number picks a fragment that is placed in R.id.frame. From then
 * on, the fragments save their own progress and replace each other in that same frame.
 */
package com.oblaria.android.onboarding

import android.os.Bundle
import android.support.v4.app.Fragment
import com.oblaria.android.MCActionManager
import com.oblaria.android.R
import com.oblaria.android.activity.MCActivity
import com.oblaria.android.utils.Credentials
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager

class OnboardingActivity : MCActivity() {

    private   var pageNumber: Int = 0
    private   var fragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        supportActionBar?.hide()
        pageNumber = Credentials.loadOnboardingJourney()
        // Saved values 0 and 1 both open the first page. Any value outside 0 to 3 dispatches
        // GOTO_HOME and leaves fragment null.
        when (pageNumber) {
            0 -> fragment = OnboardingFirstFragment()
            1 -> fragment = OnboardingFirstFragment()
            2 -> fragment = OnboardingSecondFragment()
            3 -> fragment = OnboardingThirdFragment()
            else ->
                NNActionManager.INSTANCE.processAction(MCActionManager.buildAction("GOTO_HOME"), this)
        }
        // Finished journeys go home instead and have no page to show
        val current = fragment
        if (current != null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.frame, current)
                    .commit()
        }
    }
}
