/*
 * Creates and binds RecyclerView view holders for one kind of item, which is passed in as a
 * ViewType.
 */
package com.oblaria.android.utils;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface ViewTypeDelegateAdapter {
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup);
    void onBindViewHolder(RecyclerView.ViewHolder viewHolder, ViewType item);
}
