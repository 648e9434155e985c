/*
 * Hosts the shop home screen. It reads the layout URL and the image base URL from settings, shows
 * an MCHomescreenFragment in the container, and starts a banner download whose success tells that
 * fragment to refresh. As the HomescreenActivityInterface, it also supplies the adapter that the
 * fragment's displayHomeScreen asks for each time it rebuilds, so every rebuild uses
 * MCHomeScreenAdapter.
 */
package com.oblaria.android.shop.toplevel;

import android.os.Bundle;
import android.view.Menu;

import com.android.volley.VolleyError;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.utils.CrashlyticsTrail;
import com.cyrolor.framework.nnhomescreens.banners.NNBannerManager;
import com.cyrolor.framework.nnhomescreens.banners.model.Banners;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.HomescreenActivityInterface;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.ModularHomescreenAdapter;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.ProcessActionInterface;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.model.HomescreenLayout.HomescreenModule;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.List;

public class ShopHomeScreenActivity extends MCActivity implements HomescreenActivityInterface {

    /**
     * Kept so the banner callback can reach the fragment; it is null if no fragment is found after
     * recreation, which the callback checks.
     */
    MCHomescreenFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tablet_dual);

        CrashlyticsTrail.dropBreadCrumb("ShopHomescreen", "Viewed shop HS");

        setTitle(SettingsManager.getInstance().getString("ShopTitle"));

        /* Get setting for homescreen layout */
        String url = SettingsManager.getInstance().getUrl("ShopHomescreenLayoutURL");
        String databaseURL = SettingsManager.getInstance().getUrl("ShopHomescreenBaseURL");

        // Only a fresh start adds the fragment. After recreation the fragment manager restores the
        // old one, so it is looked up instead of adding a second copy.
        if (savedInstanceState == null) {
            // Zero is passed for the module spinner layout and the loader animation, so only the
            // screen-wide spinner layout is set here.
            fragment = MCHomescreenFragment.newInstance(url, databaseURL, R.layout.mc_spinner_sections, 0, 0);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        } else {
            fragment = (MCHomescreenFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }

        downloadBanners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mc_menu_shop, menu);
        getMenuInflater().inflate(R.menu.mc_menu_base, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void downloadBanners() {
        NNBannerManager.getInstance().downloadBanners(SettingsManager.getInstance().getUrl("BannersUrl"), new NNBannerManager.NNBannerManagerDownload() {
            @Override
            public void onBannerDownloadResponse(Banners response) {
                if (fragment != null) {
                    fragment.notifyBannersDownloaded();
                }
            }

            // A failed banner download is ignored, and the home screen stays as it is.
            @Override
            public void onBannerDownloadErrorResponse(VolleyError error) {}
        });
    }

    @Override
    public ModularHomescreenAdapter getHomescreenAdapter(List<HomescreenModule> modules, ProcessActionInterface interfaceFragment, String dataBaseUrl, int moduleSpinnerLayout, int loaderAnimation) {
        return new MCHomeScreenAdapter(modules, interfaceFragment, dataBaseUrl, moduleSpinnerLayout, loaderAnimation);
    }
}
