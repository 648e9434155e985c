/*
 * Shows an account edit form chosen by the FORM_TYPE intent extra: 0 loads the change-password
 * form definition and 1 the change-name one, each read from settings and mapped into an
 * AccountFormFragmentModel. The model's top bar title becomes the screen title, and the model is
 * handed to an AccountFormFragment placed in the container. A missing extra, any other type or a
 * definition that maps to null closes the activity instead.
 */
package com.oblaria.android.account.accountforms;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.oblaria.android.R;
import com.oblaria.android.account.accountforms.model.AccountFormFragmentModel;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.databinding.ActivityAccountEditDetailsBinding;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class AccountFormActivity extends MCActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent and then passed to setContentView, so the binding's root
        // becomes the whole screen.
        ActivityAccountEditDetailsBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_account_edit_details, null, false);
        setContentView(binding.getRoot());

        init();
    }

    private void init() {
        AccountFormFragmentModel formFragmentModel = null;
        if (getIntent().hasExtra("FORM_TYPE")) {
            int formType = getIntent().getIntExtra("FORM_TYPE", 0);

            switch (formType) {
                case 0:
                    formFragmentModel = Mapper.object(SettingsManager.getInstance().getString("FormChangePassword"), AccountFormFragmentModel.class);
                    break;

                case 1:
                    formFragmentModel = Mapper.object(SettingsManager.getInstance().getString("FormChangeName"), AccountFormFragmentModel.class);
                    break;

                default:
                    finish();
                    break;
            }
            if (formFragmentModel != null) {
                setTitle(formFragmentModel.getTopBarTitle());
                commitAccountFormFragment(formFragmentModel);
            } else {
                finish();
            }
        } else {
            finish();
        }


    }

    private void commitAccountFormFragment(AccountFormFragmentModel formFragmentModel) {
        // The form type is read again from the intent with 0 as default, giving the fragment the
        // same value init switched on.
        AccountFormFragment fragment = AccountFormFragment.newInstance(formFragmentModel, getIntent().getIntExtra("FORM_TYPE", 0));
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_layout, fragment).commit();
        }
    }


}
