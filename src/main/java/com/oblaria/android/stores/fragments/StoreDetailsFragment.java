/*
 * Shows the store currently selected in StoresManager, with its name, address, city, postcode,
 * phone, a directions link and HTML opening hours, and adds a menu action that opens the system
 * contact editor prefilled with that store. onCreateView inflates the layout, takes a one-time
 * snapshot of the selected store into currentStore and looks up every view. onViewCreated then
 * calls update, which fills the texts, wires the call and directions rows and loads the opening
 * hours. update uses the views found in onCreateView, so it must not run before them. The contact
 * texts and the directions URL are templates read from SettingsManager, with placeholder tokens
 * replaced by the store's values.
 */
package com.oblaria.android.stores.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaria.android.R;
import com.oblaria.android.stores.StoresManager;
import com.oblaria.android.stores.model.Store;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class StoreDetailsFragment extends Fragment {

    /**
     * Snapshot taken in onCreateView and read by update and its click handlers, so a later change
     * of selection is not shown until the view is created again; the menu action and
     * updateOpeningHours read StoresManager directly instead.
     */
    Store currentStore;
    private TextView storeAddress;
    private TextView storeName;
    private TextView storeCity;
    private TextView storePostCode;
    private RelativeLayout directionsLayout;
    private RelativeLayout phoneLayout;
    private TextView phoneTextView;
    private WebView openingHoursWebView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        this.setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_details_layout_fragment, container, false);
        // May be null, in which case update leaves every view at its layout defaults.
        currentStore = StoresManager.getInstance().getSelectedStore();

        storeAddress = (TextView) view.findViewById(R.id.store_address);
        storeName = (TextView) view.findViewById(R.id.store_name);
        storeCity = (TextView) view.findViewById(R.id.store_city);
        storePostCode = (TextView) view.findViewById(R.id.store_postcode);
        directionsLayout = (RelativeLayout) view.findViewById(R.id.get_directions_layout);
        phoneLayout = (RelativeLayout) view.findViewById(R.id.call_store_layout);
        phoneTextView = (TextView) view.findViewById(R.id.store_phone_textview);
        openingHoursWebView = (WebView) view.findViewById(R.id.opening_hours_webview);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so every view field that update touches is already assigned.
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
                // The store is read again at tap time rather than taken from currentStore; with no
                // selection the tap does nothing and only reaches super.
                if (StoresManager.getInstance().getSelectedStore() != null) {
                    final Store selectedStore = StoresManager.getInstance().getSelectedStore();
                    Intent saveContactIntent = new Intent(Intent.ACTION_INSERT);
                    saveContactIntent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                    // Name, company and postal texts come from settings templates; for example the
                    // postal template "{CITY}\n{ADDRESS}\n{POSTCODE}" with city X, address Y and
                    // postcode Z gives the three lines X, Y and Z. The phone and address are both
                    // typed as work entries.
                    saveContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, selectedStore.getPhone())
                            .putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                            .putExtra(ContactsContract.Intents.Insert.NAME, SettingsManager.getInstance().getString("AddContactName", "Babyshop - {STORENAME}").replace("{STORENAME}", selectedStore.getName()))
                            .putExtra(ContactsContract.Intents.Insert.COMPANY, SettingsManager.getInstance().getString("AddContactCompany", "Babyshop"))
                            .putExtra(ContactsContract.Intents.Insert.POSTAL, SettingsManager.getInstance().getString("AddContactPostal", "{CITY}\n{ADDRESS}\n{POSTCODE}").replace("{CITY}", selectedStore.getCity()).replace("{ADDRESS}", selectedStore.getAddress()).replace("{POSTCODE}", selectedStore.getPostcode()))
                            .putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK)
                            // return to this app once the contact has been saved
                            .putExtra("finishActivityOnSaveCompleted", true);

                    // Rows that have no dedicated insert extra are passed as a list of
                    // ContentValues under Insert.DATA, each tagged with its MIMETYPE; the first is
                    // a work website whose URL comes from settings.
                    ArrayList<ContentValues> data = new ArrayList<>();
                    ContentValues values2 = new ContentValues();
                    values2.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
                    values2.put(ContactsContract.CommonDataKinds.Website.URL, SettingsManager.getInstance().getString("AddContactWebsite", "http://www.babyshop.example"));
                    values2.put(ContactsContract.CommonDataKinds.Website.TYPE, ContactsContract.CommonDataKinds.Website.TYPE_WORK);
                    data.add(values2);

                    ContentValues contentValuesPhoto = new ContentValues();
                    contentValuesPhoto.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                    // The cast requires the drawable to be a BitmapDrawable; the icon is
                    // compressed to PNG, where the quality of 100 has no effect because PNG is
                    // lossless, and the bytes become the contact photo.
                    Bitmap icon = ((BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.oblaria_logo_icon)).getBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    contentValuesPhoto.put(ContactsContract.CommonDataKinds.Photo.PHOTO, stream.toByteArray());
                    data.add(contentValuesPhoto);

                    saveContactIntent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
                    startActivity(saveContactIntent);
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void update() {
        // With no store nothing is filled and no click listeners are set.
        if (currentStore != null) {
            storeName.setText(currentStore.getName());
            storeAddress.setText(currentStore.getAddress());
            storeCity.setText(currentStore.getCity());
            storePostCode.setText(currentStore.getPostcode());

            prepareCallStore();

            directionsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Directions need the user's location held by StoresManager; it is copied into
                    // a new Location so the checks below work on a local object.
                    if (StoresManager.getInstance().getUsersLocation() != null) {
                        Location loc = new Location("location");
                        loc.set(StoresManager.getInstance().getUsersLocation());
                        // A fix of exactly 0,0 is treated as no location, so both an unknown
                        // location and 0,0 fall through to the toast.
                        if (loc.getLongitude() != 0.0 || loc.getLatitude() != 0.0) {
                            Intent directionsIntent = new Intent(Intent.ACTION_VIEW);
                            // CURRENT_LAT and CURRENT_LNG must be replaced before LAT and LNG,
                            // otherwise the plain LAT replacement would also match inside
                            // CURRENT_LAT. For example, "CURRENT_LAT,CURRENT_LNG/LAT,LNG" with the
                            // user at 51.5,-0.1 and the store at 52.0,1.2 becomes
                            // "51.5,-0.1/52.0,1.2".
                            String temporaryString = SettingsManager.getInstance().getUrl("GoogleMapsLocation")
                                    .replace("CURRENT_LAT", String.valueOf(loc.getLatitude()))
                                    .replace("CURRENT_LNG", String.valueOf(loc.getLongitude()))
                                    .replace("LAT", String.valueOf(currentStore.getLatitude()))
                                    .replace("LNG", String.valueOf(currentStore.getLongitude()));
                            directionsIntent.setData(Uri.parse(temporaryString));
                            startActivity(directionsIntent);
                            // Returning here skips the toast below, which is shown only when no
                            // usable location exists.
                            return;
                        }
                    }
                    Toast.makeText(getActivity().getApplicationContext(), "Location services aren't switched on", Toast.LENGTH_SHORT).show();
                }
            });

            updateOpeningHours();
        }
    }

    private void prepareCallStore() {
        // getActivity is needed for the telephony service, so nothing is prepared while the
        // fragment is detached.
        if(isAdded()) {
            String phone = currentStore.getPhone();
            TelephonyManager telMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            // A null or empty number leaves the phone row without text and without a click
            // listener.
            if (phone != null && !phone.isEmpty() && phone.length() > 0) {
                // Devices with a phone radio get a tappable dial row; devices without one only
                // show the number with a "(+44) " prefix and no listener.
                if (telMgr.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
                    // outside the UK the number has to be dialled in international format
                    if (!telMgr.getNetworkCountryIso().equals("gb")) {
                        // Only a leading zero is rewritten, for example "020 1234" becomes "+4420
                        // 1234"; numbers that don't start with 0 are kept as they are.
                        if (phone.charAt(0) == '0') {
                            phone = phone.replaceFirst("0", "+44");
                        }
                    }
                    // The anonymous listener below can only capture a final local variable, and
                    // phone may have been reassigned above.
                    final String dialPhone = phone;
                    phoneTextView.setText(phone);

                    phoneLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startDialActivity(dialPhone);
                        }
                    });

                } else {
                    if (!phone.isEmpty()) {
                        phoneTextView.setText("(+44) " + phone);
                    }
                }
            }
        }
    }

    final void startDialActivity(String phone) {
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        dialIntent.setData(Uri.parse("tel:" + phone));
        startActivity(dialIntent);
    }

    /**
     * Called from update; loads the selected store's opening-hours HTML into the web view only
     * when that text is non-null and non-empty.
     */
    public void updateOpeningHours() {

        if (StoresManager.getInstance().getSelectedStore().getOpeningHoursTimes() != null && !StoresManager.getInstance().getSelectedStore().getOpeningHoursTimes().equals("")) {

            String deviceType = "text/html";
            String encoding = "utf-8";
            String fileContent = StoresManager.getInstance().getSelectedStore().getOpeningHoursTimes();

            // The HTML is rendered straight from the string, with no base URL and no history URL.
            openingHoursWebView.loadDataWithBaseURL(null, fileContent, deviceType,
                    encoding, null);

            // Scales whatever zoom the view currently has by 1.2, so the default 100 becomes 120,
            // and a second call on the same view would give 144.
            openingHoursWebView.getSettings().setTextZoom((int) (openingHoursWebView.getSettings().getTextZoom() * 1.2));

        }
    }

}
