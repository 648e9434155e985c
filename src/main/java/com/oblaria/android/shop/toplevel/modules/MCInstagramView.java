/*
 * Shows a titled, scrolling row of square post images, each of which triggers its item's action
 * when tapped. The framework calls bindViews with a ScrollModel. An empty list removes the whole
 * module from the screen. Otherwise it builds an InstagramAdapter over the list. The adapter is an
 * inner class and reads the enclosing view's placeholder and error images, its context and its
 * stored ProcessActionInterface, so it depends on the view that created it.
 */
package com.oblaria.android.shop.toplevel.modules;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblaria.android.MCApplication;
import com.oblaria.android.R;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.ModuleAdapterInterface;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.ProcessActionInterface;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.model.ScrollModel;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.views.InstagramView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MCInstagramView extends InstagramView {

    /**
     * Keeps its own copy of the interface handed to super, so the adapter's click listeners can
     * reach it.
     */
    ProcessActionInterface processActionInterface;

    public MCInstagramView(Context context, ProcessActionInterface processActionInterface, ModuleAdapterInterface moduleAdapterInterface, String dataUrl, int titleBrightness, int widgetBackground, int height, int bottomDividerBrightness, int maxVisibleActions) {
        super(context, processActionInterface, moduleAdapterInterface, dataUrl, titleBrightness, widgetBackground, height, bottomDividerBrightness, maxVisibleActions);
        this.processActionInterface = processActionInterface;
    }

    /**
     * Ignores the argument and always stores 0.0, so any ratio the framework passes has no effect
     * on this module.
     */
    @Override
    public void setAspectRatio(double aspectRatio) {
        this.aspectRatio = 0.0;
    }

    @Override
    protected void bindViews(ScrollModel module) {
        // With no posts the module takes itself off the screen rather than showing an empty row.
        // The title and adapter are then never set.
        if (CollectionsUtils.isEmpty(module.getList())) {
            removeSelf();
        } else {
            title.setText(module.getTitle());
            postList.setAdapter(new InstagramAdapter(module.getList()));
        }
    }

    /**
     * Each cell's root view is the ImageView itself, so no layout is inflated and the cast always
     * holds.
     */
    static class InstagramViewHolder extends RecyclerView.ViewHolder {
        ImageView postImage;

        InstagramViewHolder(View itemView) {
            super(itemView);
            postImage = (ImageView) itemView;
        }
    }

    class InstagramAdapter extends RecyclerView.Adapter<InstagramViewHolder> {

        /**
         * The constructor replaces this initial empty list with the one it is given. Items are
         * read from that list, not copied.
         */
        private List<ScrollModel.Item> instagramPosts = new ArrayList<>();
        private int dimension;

        InstagramAdapter(List<ScrollModel.Item> instagramPosts) {
            this.instagramPosts = instagramPosts;
            // The pixel size is looked up once per adapter, so every cell it creates is a square
            // of the same side.
            dimension = MCApplication.getContext().getResources().getDimensionPixelSize(R.dimen.home_instagram_width);
        }

        @Override
        public InstagramViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            ImageView holder = new ImageView(parent.getContext());
            holder.setLayoutParams(new LinearLayout.LayoutParams(dimension, dimension));
            return new InstagramViewHolder(holder);
        }

        @Override
        public void onBindViewHolder(final InstagramViewHolder holder, final int position) {
            final ScrollModel.Item item = getItem(position);
            // fit() scales the download to the square bounds set in onCreateViewHolder. The
            // enclosing view's placeholder shows while the image loads and its error image shows
            // on failure.
            Picasso.with(getContext()).load(item.getImageURL()).placeholder(imagePlaceholder).error(imageError).fit().into(holder.postImage);
            // A new listener is set on every bind, so a recycled cell always fires the action of
            // the item it currently shows.
            holder.postImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    processActionInterface.processAction(item.getAction());
                }
            });
        }

        public ScrollModel.Item getItem(int position) {
            return instagramPosts.get(position);
        }

        @Override
        public int getItemCount() {
            // Returns the list size, or 0 when CollectionsUtils reports the list as empty. For
            // example, three posts give three cells.
            return !CollectionsUtils.isEmpty(instagramPosts) ? instagramPosts.size() : 0;
        }
    }

}
