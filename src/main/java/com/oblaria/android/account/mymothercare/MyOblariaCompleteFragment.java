/*
 * Builds the last screen of the My Oblaria flow: it inflates the completion layout, links the
 * proceed button to the home action and fills the promo and terms texts from settings as HTML.
 * Which texts and sections appear depends on the route held by MyOblariaClient and on the platform
 * reported by Identity. The route is read when the view is created, so it has to be set before
 * this fragment is shown.
 */
package com.oblaria.android.account.mymothercare;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.cyrolor.framework.nnbase.Identity;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class MyOblariaCompleteFragment extends Fragment {

    /**
     * Takes no arguments; the activity keeps the instance it creates and reuses it when the
     * completion screen is shown again.
     */
    public static MyOblariaCompleteFragment newInstance() {
        return new MyOblariaCompleteFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mymothercare_completion_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host's action bar button is removed only when the fragment is attached and its
        // activity is an MCActivity; otherwise this step is skipped.
        if (isAdded() && getActivity() instanceof MCActivity) {
            ((MCActivity) getActivity()).removeActionBarButton();
        }

        view.findViewById(R.id.end_shopping_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_HOME", getActivity());
            }
        });

        TextView promoOne = (TextView) view.findViewById(R.id.completion_promo_one);
        TextView promoTwo = (TextView) view.findViewById(R.id.completion_promo_two);
        TextView promoThree = (TextView) view.findViewById(R.id.completion_promo_three);
        TextView terms = (TextView) view.findViewById(R.id.terms_conditions_view);
        TextView completeLink = (TextView) view.findViewById(R.id.end_shopping_btn);
        completeLink.setText(SettingsManager.getInstance().getString("MyOblariaCompleteProceed"));

        // For REGISTER or UPGRADE, the registration-done block and first divider become INVISIBLE,
        // which keeps their space in the layout. The promotion widget is then shown with the
        // upgrade thank-you text. For UPDATE or an empty route, the layout's own visibility is
        // kept.
        if ("REGISTER".equals(MyOblariaClient.INSTANCE.getRoute()) ||
                "UPGRADE".equals(MyOblariaClient.INSTANCE.getRoute())) {
            view.findViewById(R.id.registration_done_layout).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.divider_view_one).setVisibility(View.INVISIBLE);

            view.findViewById(R.id.mymothercare_promotion_widget).setVisibility(View.VISIBLE);
            TextView thankYouPromo = (TextView) view.findViewById(R.id.completion_thankyou_text);
            thankYouPromo.setText(SettingsManager.getInstance().getString("MyOblariaThankYouUpgrade"));
        }

        // The amazon platform gets the Kindle versions of the first two promos. The third promo
        // and the terms are the same on every platform.
        if (Identity.getPlatform().equals("amazon")) {
            promoOne.setText(Html.fromHtml(SettingsManager.getInstance().getString("MyOblariaThankYouPromoOneKindle")));
            promoTwo.setText(Html.fromHtml(SettingsManager.getInstance().getString("MyOblariaThankYouPromoTwoKindle")));
        } else {
            promoOne.setText(Html.fromHtml(SettingsManager.getInstance().getString("MyOblariaThankYouPromoTextOne")));
            promoTwo.setText(Html.fromHtml(SettingsManager.getInstance().getString("MyOblariaThankYouPromoTextTwo")));
        }
        promoThree.setText(Html.fromHtml(SettingsManager.getInstance().getString("MyOblariaThankYouPromoTextThree")));
        terms.setText(Html.fromHtml(SettingsManager.getInstance().getString("MyOblariaThankYouTerms")));
    }
}
