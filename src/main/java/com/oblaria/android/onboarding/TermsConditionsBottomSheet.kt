/*
 * Shows a policy document in a bottom sheet. newInstance stores the title and webPage.
 * setupDialog, run when the dialog is built, inflates the layout, sizes the sheet, picks a URL by
 * matching the title against three NNSettings labels and loads it into the WebView. MCWebClient
 * hides the progress bar when a page finishes, reading dialogView, which setupDialog must already
 * have assigned.
 */
package com.oblaria.android.onboarding

import android.app.Dialog
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialogFragment
import android.support.design.widget.CoordinatorLayout
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.oblaria.android.R
import com.oblaria.android.customviews.MCTextView
import com.cyrolor.framework.nnsettings.settings.NNSettings
import com.cyrolor.framework.nnsettings.settings.SettingsManager

class TermsConditionsBottomSheet : BottomSheetDialogFragment() {

    /**
     * Assigned in setupDialog; reading it earlier, including from MCWebClient, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialogView: View

    /**
     * Set by newInstance before the sheet is shown; the title picks both the heading and the URL.
     */
    var title: String? = null
    var webPage: String? = null

    override fun setupDialog(dialog: Dialog, style: Int) {
        dialogView = dialog.layoutInflater.inflate(R.layout.bottomsheet_onboarding, null)
        dialog.setContentView(dialogView)
        // Lowercased only for display, while the unaltered title is used for URL matching; a null
        // title leaves the text null.
        dialogView.findViewById<MCTextView>(R.id.bottom_title).text = title?.toLowerCase()
        dialogView.findViewById<MCTextView>(R.id.bottom_close_button).text = NNSettings.string("OnboardingCloseText")
        dialogView.findViewById<MCTextView>(R.id.bottom_close_button).setOnClickListener {
            dismiss()
        }
        val layout = dialogView.findViewById<CoordinatorLayout>(R.id.bottomSheetLayout)


        // BottomSheetBehavior sits on the container that wraps the content after setContentView,
        // so the parent is used; from throws IllegalArgumentException if that view has no such
        // behavior.
        val behavior = BottomSheetBehavior.from(dialogView.parent as View)
        // Screen height times a configured fraction, e.g. 1920 × 0.8 = 1536 px after truncation,
        // used as both layout height and peek height.
        val f = SettingsManager.getInstance().screenHeight * NNSettings.floatNumber("BottomSheetHeightFraction")
        layout.layoutParams.height = f.toInt()
        behavior.peekHeight = f.toInt()


        // Dragging always snaps the sheet fully open
        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })

        // Compares the title with each label in order and the first equal one wins; a title
        // matching none yields an empty string.
        val page = when (title) {
            NNSettings.string("OnboardingPrivacyPolicy") -> {
                NNSettings.url("PrivacyPolicyUrl")
            }
            NNSettings.string("OnboardingTermsAndConditions") -> {
                NNSettings.url("TermsAndConditions")
            }
            NNSettings.string("OnboardingCookiePolicy") -> {
                NNSettings.url("CookiesURL")
            }
            else -> {

                ""
            }
        }

        dialogView.findViewById<WebView>(R.id.bottom_webview).webViewClient = MCWebClient()

        dialogView.findViewById<WebView>(R.id.bottom_webview).loadUrl(page)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(title: String, webPage: String): TermsConditionsBottomSheet {
            val bottomSheet = TermsConditionsBottomSheet()
            bottomSheet.title = title
            bottomSheet.webPage = webPage
            return bottomSheet
        }
    }

    /**
     * An inner class so it can reach the enclosing sheet's dialogView and hide the progress bar.
     */
    inner class MCWebClient : WebViewClient() {

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            dialogView.findViewById<ProgressBar>(R.id.webview_progress_bar).visibility = View.GONE
        }
    }
}
