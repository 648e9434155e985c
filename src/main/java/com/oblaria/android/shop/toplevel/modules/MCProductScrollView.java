/*
 * Shows a titled, horizontal row of product cards, each with an image, a price and a
 * struck-through old price, plus an optional button. Where the products come from depends on the
 * type string given to the constructor. "wishlist" and "recently-viewed" build a
 * ProductModuleModel locally from their managers and settings titles, then pass it to onResponse.
 * Any other type fetches the model over the network with ModularHomescreenRequest. In both cases
 * bindViews then fills the title and button and attaches a ProductScrollAdapter. Product taps
 * reach NNActionManager only when the view's context is an Activity.
 */
package com.oblaria.android.shop.toplevel.modules;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblaria.android.MCActionManager;
import com.oblaria.android.MCApplication;
import com.oblaria.android.R;
import com.oblaria.android.databinding.ItemScrollModuleBinding;
import com.oblaria.android.databinding.ModuleScrollBinding;
import com.oblaria.android.shop.recentlyviewed.RecentProductsManager;
import com.oblaria.android.shop.toplevel.model.ProductModuleModel;
import com.oblaria.android.shop.wishlist.WishListManager;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.HomescreenSpacingItemDecoration;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.ModuleAdapterInterface;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.ProcessActionInterface;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.utils.ModularHomescreenRequest;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.views.BaseView;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

// MC HAS CUSTOMISED THIS SO IT WILL LOAD BASED ON TYPE
public class MCProductScrollView extends BaseView<ProductModuleModel> {

    private ModuleScrollBinding binding;
    private ProcessActionInterface processActionInterface;
    private String type;
    
    public MCProductScrollView(Context context, ProcessActionInterface processActionInterface, ModuleAdapterInterface moduleAdapterInterface, String moduleTag, int titleBrightness, int widgetBackground, String type) {
        super(context, processActionInterface, moduleAdapterInterface, moduleTag, titleBrightness, widgetBackground);
        // The override below stores 0.0 whatever is passed, so this call and any later one leave
        // the ratio at zero.
        setAspectRatio(0.0); // specifically excluded from aspect ratio setup
        binding = ModuleScrollBinding.inflate(LayoutInflater.from(context), this, true);
        binding.scrollList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The row lays out horizontally, and its item decoration is given the spacing values 0, 0,
        // 5, 0.
        binding.scrollList.addItemDecoration(new HomescreenSpacingItemDecoration(0, 0, 5, 0));
        this.processActionInterface = processActionInterface;
        this.type = type;
    }

    /**
     * The argument is ignored on purpose, keeping this module out of aspect-ratio sizing even when
     * the framework sets a ratio.
     */
    @Override
    public void setAspectRatio(double aspectRatio) {
        this.aspectRatio = 0.0;
    }

    @Override
    protected void bindViews(ProductModuleModel module) {
        // An empty product list removes the module, for example when the wishlist has nothing in
        // it.
        if (CollectionsUtils.isEmpty(module.getList())) {
            removeSelf();
        } else {
            binding.scrollTitle.setText(module.getTitle());
            // The button appears only when both its action and its title are non-empty. Otherwise
            // its visibility is left as the layout defines it.
            if (!TextUtils.isEmpty(module.getButtonAction()) && !TextUtils.isEmpty(module.getButtonTitle())) {
                binding.scrollButtonText.setText(module.getButtonTitle());
                binding.scrollButton.setOnClickListener(v -> processActionInterface.processAction(module.getButtonAction()));
                binding.scrollButton.setVisibility(View.VISIBLE);
            }
            // Product taps skip the stored processActionInterface. They go to NNActionManager with
            // the hosting Activity, and a tap does nothing if the view's context is not an
            // Activity.
            binding.scrollList.setAdapter(new ProductScrollAdapter(module.getList(), action -> { if(binding.scrollButton.getContext() instanceof Activity) NNActionManager.INSTANCE.processAction(action, ((Activity) binding.scrollButton.getContext())); }));
        }
    }

    @Override
    protected void downloadData(String target) {
        // type must be non-null, because switching on a null String throws NullPointerException.
        switch (type) {
            case "wishlist":
                loadWishlist();
                break;

            case "recently-viewed":
                loadRecents();
                break;

            default:
                // The cache lifetime is reloadTime seconds converted to milliseconds. For example,
                // a reloadTime of 300 gives 300000 ms.
                ModularHomescreenRequest.init(ProductModuleModel.class)
                        .url(getDataUrl(target))
                        .listener(this)
                        .errorListener(this)
                        .homescreenModule(moduleData)
                        .cache(TimeUnit.SECONDS.toMillis(reloadTime))
                        .tag(TAG)
                        .go();
                break;
        }
    }

    public void loadWishlist(){
        // Marks the module as local before the model is delivered. No request is made, and
        // onResponse is called directly with the built model.
        setLocalModule(true);
        // Titles come from the settings keys and the button opens the wishlist. The products are
        // the WishListManager's current list, read each time data is downloaded.
        ProductModuleModel model = new ProductModuleModel(
                SettingsManager.getInstance().getString("WishlistModuleTitle"),
                SettingsManager.getInstance().getString("WishlistModuleButtonTitle"),
                MCActionManager.buildAction("GOTO_WISHLIST"),
                WishListManager.INSTANCE.getProducts()
        );
        onResponse(model);
    }

    public void loadRecents(){
        // This follows the same local path as loadWishlist, using the recents settings keys, the
        // GOTO_RECENT action and RecentProductsManager's products.
        setLocalModule(true);
        ProductModuleModel model = new ProductModuleModel(
                SettingsManager.getInstance().getString("RecentsModuleTitle"),
                SettingsManager.getInstance().getString("RecentsModuleButtonTitle"),
                MCActionManager.buildAction("GOTO_RECENT"),
                RecentProductsManager.INSTANCE.getProducts()
        );
        onResponse(model);
    }

    static class ProductScrollAdapter extends RecyclerView.Adapter<ProductViewHolder> {

        /**
         * The constructor replaces this initial empty list with the model's list, and items are
         * read from it without being copied.
         */
        private ArrayList<ProductModuleModel.ModuleProduct> items = new ArrayList<>();
        ProcessActionInterface actionInterface;

        ProductScrollAdapter(ArrayList<ProductModuleModel.ModuleProduct> items, ProcessActionInterface actionInterface) {
            this.items = items;
            this.actionInterface = actionInterface;
        }

        @Override
        public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProductViewHolder(ItemScrollModuleBinding.inflate(LayoutInflater.from(parent.getContext())));
        }

        @Override
        public void onBindViewHolder(final ProductViewHolder holder, int position) {
            final ProductModuleModel.ModuleProduct item = getItem(position);
            holder.bind(item);
            // The listener is set again on every bind, so a recycled card always sends the action
            // of the product it currently shows.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    actionInterface.processAction(item.getAction());
                }
            });
        }

        @Override
        public int getItemCount() {
            return !CollectionsUtils.isEmpty(items) ? items.size() : 0;
        }

        public ProductModuleModel.ModuleProduct getItem(int position) {
            return items.get(position);
        }
    }

    static class ProductViewHolder extends RecyclerView.ViewHolder {
        private final ItemScrollModuleBinding binding;

        ProductViewHolder(ItemScrollModuleBinding itemBinding) {
            super(itemBinding.getRoot());
            binding = itemBinding;
            // The strike-through flag is OR'd into the existing paint flags once, when the holder
            // is created. Recycled holders keep it, so bind never has to set it again.
            binding.scrollWasPrice.setPaintFlags(binding.scrollWasPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        public void bind(ProductModuleModel.ModuleProduct item) {
            // Every {IMAGEID} in the configured URL template is replaced with the product's image
            // id. For example, a template "img/{IMAGEID}" with id "A1" gives "img/A1".
            String imageUrl = SettingsManager.getInstance().getUrl("ScrollModuleProductImageURL").replace("{IMAGEID}", item.getImageId());
            Picasso.with(MCApplication.getContext()).load(imageUrl).placeholder(R.drawable.icon_placeholder).error(R.drawable.icon_no_image).into(binding.scrollImage);
            binding.scrollPrice.setText(item.getPrice());
            binding.scrollWasPrice.setText(item.getWasPrice());
        }
    }
}
