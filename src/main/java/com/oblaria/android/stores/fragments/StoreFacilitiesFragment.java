/*
 * Shows the selected store's info HTML and offers the same save-to-contacts menu action as the
 * store details screen. onViewCreated calls update, which loads the info from StoresManager's
 * selected store into the fragment's root view when that root is a WebView and the info is not
 * empty. The menu action builds an ACTION_INSERT contact intent with the phone, a templated name,
 * company and postal address from SettingsManager, and a work website row, but no photo.
 */
package com.oblaria.android.stores.fragments;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.oblaria.android.R;
import com.oblaria.android.stores.StoresManager;
import com.oblaria.android.stores.model.Store;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class StoreFacilitiesFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for the menu callbacks below to be delivered.
        this.setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No view lookups are done; update relies on the layout's root view itself being the
        // WebView.
        View view = inflater.inflate(R.layout.store_facilities_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        update();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_save_contact, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save_contact:
                // The store is read at tap time, and there is no null check before its fields are
                // used below.
                final Store selectedStore = StoresManager.getInstance().getSelectedStore();
                // The name and postal templates from settings have {STORENAME}, {CITY}, {ADDRESS}
                // and {POSTCODE} replaced with the store's values, and both phone and address are
                // typed as work entries.
                Intent saveContactIntent = new Intent(Intent.ACTION_INSERT)
                        .setType(ContactsContract.RawContacts.CONTENT_TYPE)
                        .putExtra(ContactsContract.Intents.Insert.PHONE, selectedStore.getPhone())
                        .putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                        .putExtra(ContactsContract.Intents.Insert.NAME, SettingsManager.getInstance().getString("AddContactName", "Babyshop - {STORENAME}").replace("{STORENAME}", selectedStore.getName()))
                        .putExtra(ContactsContract.Intents.Insert.COMPANY, SettingsManager.getInstance().getString("AddContactCompany", "Babyshop"))
                        .putExtra(ContactsContract.Intents.Insert.POSTAL, SettingsManager.getInstance().getString("AddContactPostal", "{CITY}\n{ADDRESS}\n{POSTCODE}").replace("{CITY}", selectedStore.getCity()).replace("{ADDRESS}", selectedStore.getAddress()).replace("{POSTCODE}", selectedStore.getPostcode()))
                        .putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK)
                        // return to this app once the contact has been saved
                        .putExtra("finishActivityOnSaveCompleted", true);

                // The website has no dedicated insert extra, so it goes in as a ContentValues row
                // with its MIMETYPE under Insert.DATA.
                ArrayList<ContentValues> data = new ArrayList<>();
                ContentValues values2 = new ContentValues();
                values2.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
                values2.put(ContactsContract.CommonDataKinds.Website.URL, SettingsManager.getInstance().getString("AddContactWebsite", "http://www.babyshop.example"));
                values2.put(ContactsContract.CommonDataKinds.Website.TYPE, ContactsContract.CommonDataKinds.Website.TYPE_WORK);
                data.add(values2);
                saveContactIntent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
                startActivity(saveContactIntent);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Also safe to call at other times: it does nothing when there is no store, the info is empty,
     * the view is not created yet, or the root is not a WebView.
     */
    public void update() {
        if(StoresManager.getInstance().getSelectedStore() != null) {
            if(!TextUtils.isEmpty(StoresManager.getInstance().getSelectedStore().getInfo())){
                if(getView() != null&&getView() instanceof WebView){
                    WebView wv = (WebView) getView();
                    // StandardCharsets.UTF_8.displayName() gives "UTF-8" as the encoding, and a
                    // null base URL means the HTML is loaded straight from the string.
                    wv.loadDataWithBaseURL(null, StoresManager.getInstance().getSelectedStore().getInfo(),
                            "text/html", StandardCharsets.UTF_8.displayName(), null);
                }
            }
        }
    }

}
