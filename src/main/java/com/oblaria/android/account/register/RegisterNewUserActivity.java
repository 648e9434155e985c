/*
 * Shows the registration screen by reading a form definition string from settings, mapping it to
 * an AccountFormFragmentModel and placing a register AccountFormFragment into the layout's
 * fragment container. If the mapping yields null, the activity closes at once. The launch extra
 * "isFromMore" decides the flag handed to the fragment. Privacy and terms clicks from the privacy
 * buttons layout open the alerts inherited from MCActivity.
 */
package com.oblaria.android.account.register;

import android.os.Bundle;

import com.oblaria.android.R;
import com.oblaria.android.account.accountforms.AccountFormFragment;
import com.oblaria.android.account.accountforms.model.AccountFormFragmentModel;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.reusableviews.MCPrivacyButtonsLayout;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class RegisterNewUserActivity extends MCActivity implements MCPrivacyButtonsLayout.PrivacyInterface
{
    /**
     * Stays false unless the launching intent carries "isFromMore", so by default the fragment is
     * created with true.
     */
    private boolean fromMore;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_register );

        if( getIntent().hasExtra( "isFromMore" ) )
        {
            fromMore = getIntent().getBooleanExtra( "isFromMore", true );
        }

        // Runs after setContentView because the fragment is placed into R.id.fragment_container
        // from that layout.
        init();
    }

    private void init()
    {
        AccountFormFragmentModel register = Mapper.object(
                SettingsManager.getInstance().getString( "FormRegister" ), AccountFormFragmentModel.class );

        // Null means the "FormRegister" setting was absent or could not be mapped; the screen
        // finishes rather than showing an empty form.
        if( null != register )
        {
            setTitle( register.getTopBarTitle() );
            commitAccountFormFragment( register );
        }
        else
        {
            finish();
        }
    }

    private void commitAccountFormFragment( AccountFormFragmentModel accountFormFragmentModel )
    {
        // The fragment receives the inverse of fromMore: opened with isFromMore true, it gets
        // false.
        AccountFormFragment fragment =
                AccountFormFragment.newRegisterInstance( accountFormFragmentModel, !fromMore );
        // replace swaps out any fragment already in the container instead of stacking a second
        // one.
        getSupportFragmentManager().beginTransaction()
                .replace( R.id.fragment_container, fragment ).commit();
    }

    @Override
    public void privacyClicked()
    {
        showAlertPrivacy();
    }

    @Override
    public void tnCClicked()
    {
        showAlertTerms();
    }
}
