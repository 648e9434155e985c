/*
 * Keeps one shared set of Banners in a lazily created singleton, filled either by setBanners or by
 * a successful downloadBanners call. downloadBanners fetches a BannerContainer through NNRequest
 * with a cache lifetime, stores its Banners and then passes them to an optional callback. The
 * getBanner overloads search the stored set by ID, ignoring case, and return null until some
 * Banners have been stored.
 */
package com.cyrolor.framework.nnhomescreens.banners;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnhomescreens.banners.model.Banner;
import com.cyrolor.framework.nnhomescreens.banners.model.BannerContainer;
import com.cyrolor.framework.nnhomescreens.banners.model.Banners;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class NNBannerManager {
    private static NNBannerManager ourInstance;
    private Banners banners;
    /**
     * Read once, when the class is first loaded: a setting of -1 gives 1000*60*60 = 3,600,000 ms
     * (60 minutes), and any other value is used as it is.
     */
    private static final int BANNERS_CACHE_TIME = (SettingsManager.getInstance().getInteger("BannersCacheTime") == -1) ? 1000*60*60 : SettingsManager.getInstance().getInteger("BannersCacheTime"); // 60 minutes

    public static NNBannerManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new NNBannerManager();
        }
        return ourInstance;
    }

    private NNBannerManager() {
    }

    public Banners getBanners() {
        return banners;
    }

    public void setBanners(Banners banners) {
        this.banners = banners;
    }

    /**
     * @return Returns the first banner that matches the ID or null.
     */
    public Banner getBanner(String bannerID) {
        if (banners == null) {
            return null;
        }
        else {
            // Only the first banner in list order whose ID matches is returned, and case is
            // ignored, so "Home" matches "home".
            for (Banner banner : banners.getBanners()) {
                if (banner.getID().equalsIgnoreCase(bannerID)) {
                    return checkBannerValidity(banner);
                }
            }
        }
        return null;
    }


    /**
     * Pass a list of banner IDs, and all images in the banners that match those IDs will get merged into
     * one Banner object.
     */
    public Banner getBanner(String... bannerIDs) {
        // Matches are collected per requested ID in the order the IDs are given, so passing the
        // same ID twice adds that banner twice to the merged result.
        List<Banner> matchingBanners = new ArrayList<>();
        if (banners == null) {
            return null;
        }
        else {
            for (String bannerID : bannerIDs) {
                for (Banner banner : banners.getBanners()) {
                    if (banner.getID().equalsIgnoreCase(bannerID)) {
                        matchingBanners.add(checkBannerValidity(banner));
                    }
                }
            }

            // With no match at all, no merged Banner is built and null is returned, the same as
            // when nothing has been stored.
            if (!CollectionsUtils.isEmpty(matchingBanners)) {
                return new Banner(matchingBanners);
            }
        }
        return null;
    }

    /**
     * Returns a new empty Banner in place of a null one.
     */
    private Banner checkBannerValidity(Banner banner) {
        // Turns a null banner into an empty Banner so callers get an object rather than null.
        if (banner == null) {
            return new Banner();
        }
        return banner;
    }




    public void downloadBanners(String bannerURL, final NNBannerManagerDownload bannerManagerDownload) {
        // The cache lifetime passed here is BANNERS_CACHE_TIME, which lets a repeat request within
        // that time be served from the cache.
        NNRequest.init(BannerContainer.class)
            .url(bannerURL)
            .listener(new Response.Listener<BannerContainer>() {
                @Override
                public void onResponse(BannerContainer response) {
                    // Stored before the callback runs, so the callback can already look banners up
                    // with getBanner.
                    setBanners(response.getBanners());
                    if (bannerManagerDownload != null) {
                        bannerManagerDownload.onBannerDownloadResponse(response.getBanners());
                    }
                }
            })
            .errorListener(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On error the stored Banners are left as they were, and the callback is
                    // optional.
                    if (bannerManagerDownload != null) {
                        bannerManagerDownload.onBannerDownloadErrorResponse(error);
                    }
                }
            })
            .cache(BANNERS_CACHE_TIME)
            .go();
    }



    /**
     * Callback for downloadBanners: exactly one of the two methods runs for each request, with the
     * downloaded Banners or with the Volley error.
     */
    public interface NNBannerManagerDownload {
        void onBannerDownloadResponse(Banners banners);
        void onBannerDownloadErrorResponse(VolleyError error);
    }

}
