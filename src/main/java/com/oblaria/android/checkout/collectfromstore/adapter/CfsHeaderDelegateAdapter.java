/*
 * Creates and fills section header rows for a RecyclerView that mixes view types through delegate
 * adapters. onCreateViewHolder builds a full-width SectionHeaderView in code, and onBindViewHolder
 * copies a CfsHeader's title into it. Binding an item that is not a CfsHeader throws
 * ClassCastException.
 */
package com.oblaria.android.checkout.collectfromstore.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.oblaria.android.customviews.SectionHeaderView;
import com.oblaria.android.utils.ViewType;
import com.oblaria.android.utils.ViewTypeDelegateAdapter;

/**
 * Builds and binds the section headers (preferred, nearby, search results) of the store list.
 */
public class CfsHeaderDelegateAdapter implements ViewTypeDelegateAdapter {

    /**
     * A list item of view type 0 carrying the header's title.
     */
    public static class CfsHeader implements ViewType {
        private final String title;

        public CfsHeader(String title) {
            this.title = title;
        }

        @Override
        public int getViewType() {
            // Every header returns the same value whatever its title, so all headers share one
            // view type and one holder layout.
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        SectionHeaderView headerView = new SectionHeaderView(parent.getContext());
        // The view is created without a parent, so RecyclerView.LayoutParams are set here to make
        // it span the list's width and wrap its height.
        headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // ViewHolder is abstract, so an empty anonymous subclass is enough to wrap the view.
        return new RecyclerView.ViewHolder(headerView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, ViewType item) {
        ((SectionHeaderView) viewHolder.itemView).setTitle(((CfsHeader) item).title);
    }
}
