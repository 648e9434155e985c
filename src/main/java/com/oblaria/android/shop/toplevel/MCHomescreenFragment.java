package com.oblaria.android.shop.toplevel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.oblaria.android.MCApplication;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.HomescreenSpacingItemDecoration;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.ModularHomescreenFragment;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.model.HomescreenLayout;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.utils.PostCacheUtil;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.cyrolor.framework.nnsettings.settings.NNSettings;

public class MCHomescreenFragment extends ModularHomescreenFragment{

    /**
     * Set by the broadcast receiver. It makes the next displayHomeScreen rebuild the adapter even
     * when the layout hash is unchanged.
     */
    boolean forceReload = false;

    /**
     * Instantly create a new Fragment so you don't have to mess about passing bundles etc.
     *
     * @param url     The url of the layout to download
     * @param baseURL this is the base url that should go in front of all images
     */
    public static MCHomescreenFragment newInstance(String url, String baseURL, int homescreenSpinnerLayout, int moduleSpinnerLayout, int loaderAnimation) {
        Bundle args = new Bundle();

        /* Only set the url to that in the settings if the given url is null or empty */
        String correctedUrl = TextUtils.isEmpty(url) ? NNSettings.url("HomescreenLayoutUrl") : url;
        args.putString("layoutUrl", correctedUrl);

        String correctedUrl2 = TextUtils.isEmpty(baseURL) ? NNSettings.url("HomescreenBaseUrl") : baseURL;
        args.putString("dataBaseUrl", correctedUrl2);

        args.putInt("homescreenSpinner", homescreenSpinnerLayout);
        args.putInt("moduleSpinner", moduleSpinnerLayout);

        args.putInt("animationId", loaderAnimation);


        MCHomescreenFragment fragment = new MCHomescreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /* Intent filter to listen to when new database entries are made */
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.oblaria.android.RECENT_VIEWED_CREATED");
        intentFilter.addAction("com.oblaria.android.WISHLIST_CREATED");

        // Registered on the application context rather than the view, so it stays active until
        // onDetach unregisters it.
        MCApplication.getContext().registerReceiver(localListCreatedReceiver, intentFilter);
    }

    private BroadcastReceiver localListCreatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            /* Rebuild the adapter on the next download */
            forceReload = true;
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        MCApplication.getContext().unregisterReceiver(localListCreatedReceiver);
    }

    @Override
    public void displayHomeScreen(HomescreenLayout homescreenLayout) {

        /* Get the hash of this layout so we can quickly tell if it's changed, this is pretty much instant and will sort out any problems straight away */
        String layoutHash = null;
        // If serialising or hashing fails, layoutHash stays null. That forces a full rebuild, and
        // the null stored below forces another rebuild on the next call.
        try {
            layoutHash = PostCacheUtil.getSha1(Mapper.string(homescreenLayout));
        } catch (Exception e) {
            /* Nothing so we will just fail to whatever we were before */
        }

        /* If the hash is fine, and previous hash is fine, and the hash have no changed, and we're within the timeout period, diff it */
        if (!forceReload && !TextUtils.isEmpty(layoutHash) && !TextUtils.isEmpty(previousHomescreenLayoutHash) && previousHomescreenLayoutHash.equals(layoutHash) && (MAX_TIMEOUT <= 0 || (lastLoad + MAX_TIMEOUT) > System.currentTimeMillis())) {
            // Keeps the existing adapter and rebinds every item in place.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        } else {
            /* Get the new adapter */
            adapter = activityInterface.getHomescreenAdapter(homescreenLayout.getModules(), MCHomescreenFragment.this, dataBaseUrl, moduleSpinnerLayout, loaderAnimation);

            /* Set the span size lookup */
            gridLayoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());

            /* Replace the adapter */
            homescreenRecyclerView.setAdapter(adapter);

            /* Add the item decoration.  Remove the old one if previously set */
            homescreenRecyclerView.removeItemDecoration(spacingItemDecoration);
            spacingItemDecoration = new HomescreenSpacingItemDecoration(homescreenLayout.getSectionSpacing());
            homescreenRecyclerView.addItemDecoration(spacingItemDecoration);

            /* set the background colour */
            homescreenRecyclerView.setBackgroundColor(homescreenLayout.getBackgroundColour());

            /* Remove the progress */
            homescreenProgressContainer.setVisibility(View.GONE);

            /* add the recycler view */
            homescreenRecyclerView.setVisibility(View.VISIBLE);

            // Only set on a full rebuild, so the timeout counts from the last rebuild, not the
            // last display.
            lastLoad = System.currentTimeMillis();
        }

        /** Reset the force */
        forceReload = false;

        /* Update previous saved hash */
        previousHomescreenLayoutHash = layoutHash;

    }


}
