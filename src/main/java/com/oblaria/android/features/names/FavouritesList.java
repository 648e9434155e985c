/*
 * Shows the user's favourite baby names in a list, reloading them from FavouritesHolder on every
 * resume and handing them to a FavouritesListAdapter built by setListAdapter. The options menu
 * toggles a delete mode by rebuilding the adapter with its edit flag flipped, and can email the
 * names as plain text. Tapping a row opens NameDetailsActivity for that name, and an empty-state
 * layout is shown when there are no names. onResume has to run before the menu actions, because
 * they read listView and favouriteList, and both are only set from onResume.
 */
package com.oblaria.android.features.names;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.connectivity.OfflineFeaturesRestriction;
import com.oblaria.android.features.names.model.BabyNameListResult;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

import java.util.Collections;

public class FavouritesList extends MCActivity {

    private static final String TAG = FavouritesList.class.getSimpleName();
    /**
     * Favourites loaded from FavouritesHolder in onResume, then read by the menu actions, the row
     * click handler and the adapter.
     */
    BabyNameListResult favouriteList;
    private ListView listView;

    /**
     * Edit flag to pass on the next edit press. onResume resets it to true, so the first press
     * after resuming turns delete mode on.
     */
    private boolean edit_on = true;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_baby_names);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.favourites_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case R.id.action_edit:
                // The count comes from the current adapter, so with no names an edit press only
                // shows a toast and leaves the edit flag unchanged.
                if (listView.getCount() == 0) {
                    Toast.makeText(this, "You have no favourite baby names to edit", Toast.LENGTH_SHORT).show();
                }
                else {
                    editFavouriteNames();
                }
                return true;

            case R.id.action_email:
                final String subject = SettingsManager.getInstance().getString("ShareBabyNameFavouritesTitle");
                final String sharing = SettingsManager.getInstance().getString("ShareBabyNameFavouritesText");
                String product_names = "";
                if (favouriteList.getProductList().size() > 0) {
                    // Each name is followed by a newline, so names Ava and Leo give "Ava\nLeo\n",
                    // which goes after the sharing text and one more newline.
                    final StringBuilder productNameBuilder = new StringBuilder(100);
                    for (int i = 0; i < favouriteList.getProductList().size(); i++) {
                        productNameBuilder.append(favouriteList.getProductList().get(i).getName()).append("\n");
                    }
                    product_names = productNameBuilder.toString();

                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    // The message/rfc822 type narrows the chooser to apps that handle email.
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharing + "\n" + product_names);
                    startActivity(Intent.createChooser(emailIntent, "Send Email"));
                    return true;
                } else {
                    Toast.makeText(this, "You have no favourite baby names to share", Toast.LENGTH_SHORT).show();
                }
                // Reached only when the list is empty, after the toast.
                return false;

            case R.id.action_delete:
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Looks up the views and builds a fresh adapter on each call, so switching edit mode redraws
     * every row with or without its delete button.
     */
    private void setListAdapter(final boolean editFavouriteNames) {

        this.listView = (ListView) findViewById(android.R.id.list);
        final RelativeLayout noNamesLayout = (RelativeLayout) findViewById(R.id.no_names_layout);
        final FavouritesListAdapter adapter = new FavouritesListAdapter(FavouritesList.this, favouriteList, editFavouriteNames);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
                final Intent intent=new Intent(FavouritesList.this,NameDetailsActivity.class);
                // The row index goes straight into the product list, matching the adapter, which
                // shows one row per list entry in order.
                intent.putExtra("babyName",favouriteList.getProductList().get(i).getName());
                startActivity(intent);

            }
        });

        // The empty-state layout covers both a missing result and an empty name list.
        if (favouriteList != null && !CollectionsUtils.isEmpty(favouriteList.getProductList())) {
            noNamesLayout.setVisibility(View.GONE);
        }
        else {
            noNamesLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs the offline check first, then reloads the favourites so that names changed
        // elsewhere appear when the screen returns.
        OfflineFeaturesRestriction.checkConnectionAndDisplayMessage(FavouritesList.this);

        try {
            favouriteList = FavouritesHolder.INSTANCE.getFavouritesContent();
        }
        catch (final Exception e) {

        }
        if (favouriteList.getProductList() != null) {
            // Removes every null entry, because the adapter reads each item's gender and name.
            favouriteList.getProductList().removeAll(Collections.singleton(null));
        }
        if(favouriteList!=null && favouriteList.getProductList()!=null) {
            Morelytics.trackEntry(getClass().getSimpleName(),"favouriteBabyNamesCount",String.valueOf(favouriteList.getProductList().size()));
        }
        // Each resume starts outside edit mode: rows are drawn without delete buttons, and the
        // next edit press turns delete mode on.
        edit_on = true;
        setListAdapter(false);
    }


    /**
     * Alternates delete mode. With edit_on true the adapter gets true and the flag becomes false,
     * so the next call passes false and hides the delete buttons again.
     */
    protected void editFavouriteNames() {
        setListAdapter(edit_on);
        edit_on = !edit_on;
    }

}
