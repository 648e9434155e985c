/*
 * A module with no content: binding does nothing, and the download step only makes the background
 * transparent instead of fetching anything.
 */
package com.cyrolor.framework.nnhomescreens.modularhomescreens.views;

import android.content.Context;
import android.graphics.Color;

public class SpacingView extends BaseView<String> {
    public SpacingView(Context context) {
        super(context);
    }

    @Override
    protected void bindViews(String model) {
        //empty
    }

    @Override
    protected void downloadData(String dataUrl) {
        setBackgroundColor(Color.TRANSPARENT);
    }
}
