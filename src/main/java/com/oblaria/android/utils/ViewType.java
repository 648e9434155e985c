/*
 * Lets an item report an integer code for the kind of view it needs.
 */
package com.oblaria.android.utils;

public interface ViewType {
    int getViewType();
}
