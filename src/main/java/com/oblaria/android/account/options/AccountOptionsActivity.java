/*
 * Reads a JSON option list from settings, parses it into an AccountOptionsModel and shows it
 * through AccountOptionsAdapter, whose row taps go to NNActionManager with this activity as
 * context. The settings key depends on whether the parent profile is flagged as MyOblaria. A parse
 * that yields null or no options ends the screen with a short toast. onResume asks the adapter to
 * rebind its rows each time the screen returns.
 */
package com.oblaria.android.account.options;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.Toast;

import com.oblaria.android.R;
import com.oblaria.android.account.ApiCustomerManager;
import com.oblaria.android.account.options.model.AccountOptionsModel;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.databinding.ActivityAccountOptionsBinding;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.ProcessActionInterface;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

/**
 * Shows the account option list read from settings, choosing the list by whether the customer is a
 * MyOblaria member.
 */
public class AccountOptionsActivity extends MCActivity {

    /**
     * Being static, this is read from settings once, when the class is initialized, so later
     * settings changes are not seen; ManageAccountActivity reuses it.
     */
    public static final String ACCOUNT_OPTIONS_DOWNLOAD_ERROR_MESSAGE = SettingsManager.getInstance().getString("AccountOptionsDownloadErrorMessage");
    private ActivityAccountOptionsBinding binding;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_account_options, null, false);
        setContentView(binding.getRoot());

        // A missing parent profile counts as non-member, so the non-member list is shown.
        boolean isMyOblariaParent = ApiCustomerManager.getInstance().getParentProfile() != null && ApiCustomerManager.getInstance().getParentProfile().isMyOblaria();

        String json = SettingsManager.getInstance().getString(isMyOblariaParent ? "AccountOptionsListMyMCMember" : "AccountOptionsListNonMyMCMember");

        final AccountOptionsModel model = Mapper.object(json, AccountOptionsModel.class);
        // The return is needed: without it, setTitle and the adapter would run on a null model or
        // an empty list.
        if (model == null || CollectionsUtils.isEmpty(model.getOptions())) {
            Toast.makeText(this, ACCOUNT_OPTIONS_DOWNLOAD_ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setTitle(model.getTitle());
        binding.optionsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter inserts header and footer placeholders into this model's own options list.
        binding.optionsRecyclerView.setAdapter(new AccountOptionsAdapter(model, new ProcessActionInterface() {
            @Override
            public void processAction(String action) {
                NNActionManager.INSTANCE.processAction(action, AccountOptionsActivity.this);
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is checked because it is set only when onCreate got past the early finish.
        if (binding.optionsRecyclerView != null && binding.optionsRecyclerView.getAdapter() != null) {
            binding.optionsRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
