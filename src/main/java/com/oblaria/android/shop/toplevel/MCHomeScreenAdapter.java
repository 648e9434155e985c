/*
 * Builds the view holder for each home screen module by turning the module's type string into one
 * of this app's views. Anything it does not recognise goes to the framework adapter it extends.
 * onCreateViewHolder first finds the module whose id equals the requested view type, then maps
 * that module's type to a local constant, and finally builds the matching BaseView wrapped in a
 * ModuleViewHolder. Product scroll, Instagram-style and image modules get app layouts and
 * drawables, and a missing module falls back to a spacing view.
 */
package com.oblaria.android.shop.toplevel;

import android.view.ViewGroup;

import com.oblaria.android.R;
import com.oblaria.android.shop.toplevel.modules.MCInstagramView;
import com.oblaria.android.shop.toplevel.modules.MCProductScrollView;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.ModularHomescreenAdapter;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.ModularHomescreenAdapter.ModuleViewHolder;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.ProcessActionInterface;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.model.HomescreenLayout.HomescreenModule;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.views.BaseView;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.views.ImageModuleView;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.views.SpacingView;

import java.util.List;

public class MCHomeScreenAdapter extends ModularHomescreenAdapter {

    /**
     * These constants are used only inside onCreateViewHolder to steer the second switch; they are
     * not the view types the method receives.
     */
    private static final int VIEW_TYPE_SCROLL_PRICES = 0;
    private static final int VIEW_TYPE_WISHLIST = 1;
    private static final int VIEW_TYPE_RECENTLY_VIEWED = 2;
    /* "scroll" modules are shown with the Instagram-style view */
    private static final int VIEW_TYPE_SCROLL = 3;
    private static final int VIEW_TYPE_IMAGE = 4;

    MCHomeScreenAdapter(List<HomescreenModule> homescreenModuleList, ProcessActionInterface processActionInterface, String dataBaseURL, int moduleSpinnerLayout, int loaderAnimation) {
        super(homescreenModuleList, processActionInterface, dataBaseURL, moduleSpinnerLayout, loaderAnimation);
    }

    /**
     * Method to overload all of the extended ViewHolder types
     */
    @Override
    public ModuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        /* Get the type of view we need to make */
        int getViewType = -1;

        // The viewType is compared with each module's id, not with the constants above, and the
        // first module whose id equals it wins; for example, viewType 7 selects the module with id
        // 7.
        int position = -1;
        for(int i = 0; i < getItemCount(); i++){
            if(getItem(i).getId() == viewType){
                position = i;
                break;
            }
        }

        // When no module has that id, the holder gets an empty SpacingView instead of failing.
        if(position != -1) {

            HomescreenModule module = getItem(position);
            switch (module.getType()) {
                case "scroll-prices":
                    getViewType = VIEW_TYPE_SCROLL_PRICES;
                    break;
                case "wishlist":
                    getViewType = VIEW_TYPE_WISHLIST;
                    break;
                case "recently-viewed":
                    getViewType = VIEW_TYPE_RECENTLY_VIEWED;
                    break;
                case "scroll":
                    getViewType = VIEW_TYPE_SCROLL;
                    break;
                case "image":
                    getViewType = VIEW_TYPE_IMAGE;
                    break;
            }

            /* No match in current, try the super class */
            BaseView homeScreenModule = null;
            // A type string outside the five cases leaves getViewType at -1, which reaches the
            // default branch and lets the superclass build its own view.
            switch (getViewType){
                case VIEW_TYPE_WISHLIST:
                case VIEW_TYPE_RECENTLY_VIEWED:
                case VIEW_TYPE_SCROLL_PRICES:
                    // Wishlist, recently viewed and scroll-prices modules share one view class,
                    // and the raw module type is passed in so the view can tell them apart.
                    homeScreenModule = new MCProductScrollView(parent.getContext(), actionInterface, this, dataBaseUrl, spinnerLayout, loaderAnimation, module.getType());
                    break;
                case VIEW_TYPE_SCROLL:
                    homeScreenModule = new MCInstagramView(parent.getContext(), actionInterface, this, dataBaseUrl, R.layout.mc_view_homescreen_instagram, spinnerLayout, loaderAnimation, R.drawable.bg_button_red_selector, R.drawable.instagram_placeholder);
                    break;
                case VIEW_TYPE_IMAGE:
                    homeScreenModule = new ImageModuleView(parent.getContext(), actionInterface, this, dataBaseUrl, R.layout.mc_view_homescreen_image, spinnerLayout, loaderAnimation);
                    break;
                default:
                    return super.onCreateViewHolder(parent, viewType);
            }

            return new ModuleViewHolder(homeScreenModule);
        } else {
            return new ModuleViewHolder(new SpacingView(parent.getContext()));
        }
    }
}
