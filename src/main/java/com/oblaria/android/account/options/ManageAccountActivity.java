/*
 * Builds the same option screen as AccountOptionsActivity from one fixed settings key, with no
 * membership check, reusing its layout, adapter and error toast. There is no onResume refresh, so
 * rows are bound only as the RecyclerView lays them out.
 */
package com.oblaria.android.account.options;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.Toast;

import com.oblaria.android.R;
import com.oblaria.android.account.options.model.AccountOptionsModel;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.databinding.ActivityAccountOptionsBinding;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.ProcessActionInterface;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class ManageAccountActivity extends MCActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityAccountOptionsBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_account_options, null, false);
        setContentView(binding.getRoot());

        String json = SettingsManager.getInstance().getString("AccountManageOptions");

        final AccountOptionsModel model = Mapper.object(json, AccountOptionsModel.class);
        // A null or empty parse shows the shared message and ends the screen before the title or
        // adapter is touched.
        if (model == null || CollectionsUtils.isEmpty(model.getOptions())) {
            Toast.makeText(this, AccountOptionsActivity.ACCOUNT_OPTIONS_DOWNLOAD_ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setTitle(model.getTitle());
        binding.optionsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Row actions go to NNActionManager with this activity as context.
        binding.optionsRecyclerView.setAdapter(new AccountOptionsAdapter(model, new ProcessActionInterface() {
            @Override
            public void processAction(String action) {
                NNActionManager.INSTANCE.processAction(action, ManageAccountActivity.this);
            }
        }));
    }
}
