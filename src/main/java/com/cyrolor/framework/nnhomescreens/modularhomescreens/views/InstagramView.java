/*
 * Shows a titled, horizontally scrolling row of square post images downloaded as a ScrollModel,
 * with an optional secondary button. Construction inflates the layout and attaches a fresh
 * InstagramAdapter; downloadData requests the model with this view as listener, and bindViews
 * either removes the module when the list is empty or hands the list to the adapter. Tapping a
 * tile or the secondary button passes the related action string to performAction.
 */
package com.cyrolor.framework.nnhomescreens.modularhomescreens.views;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnhomescreens.R;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.HomescreenSpacingItemDecoration;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.ModuleAdapterInterface;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.ProcessActionInterface;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.model.ScrollModel;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.utils.ModularHomescreenRequest;
import com.cyrolor.framework.nnviews.imaging.NNImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class InstagramView extends BaseView<ScrollModel> {

    protected RecyclerView postList;
    protected TextView title;
    protected TextView secondaryButton;
    private InstagramAdapter adapter;

    /**
     * imagePlaceholder and imageError are drawable IDs used while each tile loads and when it
     * fails; the shorter constructors pass 0 for both.
     */
    public InstagramView(Context context, ProcessActionInterface processActionInterface, ModuleAdapterInterface moduleAdapterInterface, String dataUrl, int layout, int reloadTime, int cacheTime, @DrawableRes int imagePlaceholder, @DrawableRes int imageError) {
        super(context, processActionInterface, moduleAdapterInterface, dataUrl, reloadTime, cacheTime);
        this.imagePlaceholder = imagePlaceholder;
        this.imageError = imageError;
        View view = LayoutInflater.from(context).inflate(layout, this, true);

        title = (TextView) view.findViewById(R.id.instagram_title);
        secondaryButton = (TextView) view.findViewById(R.id.instagram_button);
        postList = (RecyclerView) view.findViewById(R.id.instagram_list);
        postList.addItemDecoration(new HomescreenSpacingItemDecoration(6, 0, 6, 0));
        // Horizontal and not reversed, so posts run from the start edge in list order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        postList.setLayoutManager(layoutManager);
        setupAdapter();
    }

    /**
     * Replaces any existing adapter with an empty one; posts shown before are dropped until
     * setInstagramPosts is called again.
     */
    public void setupAdapter() {
        adapter = new InstagramAdapter();
        postList.setAdapter(adapter);
    }

    public InstagramView(Context context, ProcessActionInterface processActionInterface, ModuleAdapterInterface moduleAdapterInterface, String dataUrl, int layout) {
        // Custom layout with -1 reload and cache times and 0 for both drawables.
        this(context, processActionInterface, moduleAdapterInterface, dataUrl, layout, -1, -1, 0, 0);
    }

    public InstagramView(Context context, ProcessActionInterface processActionInterface, ModuleAdapterInterface moduleAdapterInterface, String dataUrl, int reloadTime, int cacheTime) {
        this(context, processActionInterface, moduleAdapterInterface, dataUrl, R.layout.module_instagram, reloadTime, cacheTime, 0, 0);
    }

    public int imagePlaceholder;

    public int imageError;

    @Override
    protected void bindViews(final ScrollModel model) {

        // An empty post list removes the module instead of showing an empty row.
        if (CollectionsUtils.isEmpty(model.getList())) {
            removeSelf();
        } else {
            title.setText(model.getTitle());
            adapter.setInstagramPosts(model.getList());
            // The secondary button gets text and a click handler only when both its action and
            // title are non-empty; otherwise it keeps whatever the layout gave it.
            if (!TextUtils.isEmpty(model.getSecondaryButtonAction()) && !TextUtils.isEmpty(model.getSecondaryButtonTitle())) {
                secondaryButton.setText(model.getSecondaryButtonTitle());
                secondaryButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performAction(model.getSecondaryButtonAction());
                    }
                });
            }
        }
    }

    @Override
    protected void downloadData(String dataUrl) {
        ModularHomescreenRequest.init(ScrollModel.class)
                .url(getDataUrl(dataUrl))
                .listener(this)
                .errorListener(this)
                .homescreenModule(moduleData)
                .cache(TimeUnit.SECONDS.toMillis(reloadTime))
                .go();
    }

    /**
     * Binds ScrollModel items to image tiles; it starts with an empty list so getItemCount is 0
     * before any data arrives.
     */
    class InstagramAdapter extends RecyclerView.Adapter<InstagramViewHolder> {

        private List<ScrollModel.Item> instagramPosts;

        InstagramAdapter() {
            instagramPosts = new ArrayList<>();
        }

        @Override
        public InstagramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            NNImageView nnImageView = new NNImageView(parent.getContext());
            // Width and height both take the list's current height, so each tile is a square as
            // tall as the row; the height is read when the holder is created, not when it is
            // bound.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(postList.getHeight(), postList.getHeight());
            nnImageView.setLayoutParams(layoutParams);
            return new InstagramViewHolder(nnImageView);
        }

        @Override
        public void onBindViewHolder(InstagramViewHolder holder, int position) {
            final ScrollModel.Item item = getItem(position);
            // Loads the item's image into the recycled tile with the outer view's placeholder and
            // error drawables, fitted to the tile.
            NNImageView.init(holder.postImage)
                    .load(item.getImageURL())
                    .onLoading(imagePlaceholder)
                    .onError(imageError)
                    .fit(true)
                    .fetch();
            // The listener is replaced on each bind so a recycled tile fires the action of the
            // item it now shows.
            holder.postImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    InstagramView.this.performAction(item.getAction());
                }
            });
        }

        public ScrollModel.Item getItem(int position){
            return instagramPosts.get(position);
        }

        @Override
        public int getItemCount() {
            return CollectionsUtils.isEmpty(instagramPosts) ? 0 : instagramPosts.size();
        }

        void setInstagramPosts(List<ScrollModel.Item> instagramPosts) {
            // Keeps the given list itself rather than a copy, then redraws every tile.
            this.instagramPosts = instagramPosts;
            notifyDataSetChanged();
        }
    }

    static class InstagramViewHolder extends RecyclerView.ViewHolder {

        /**
         * The holder's whole item view is the image, so the cast in the constructor holds for
         * views made by onCreateViewHolder.
         */
        NNImageView postImage;

        InstagramViewHolder(View itemView) {
            super(itemView);
            postImage = (NNImageView) itemView;
        }
    }
}
