/*
 * A callback that receives the clicked item itself rather than its position.
 */
package com.oblaria.android.utils;

public interface RecyclerViewOnItemClickListener<T> {
    void onItemClick(T item);
}
