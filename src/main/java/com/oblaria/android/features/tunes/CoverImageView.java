/*
 * Image view for covers and song art that shows one drawable while an image loads and another when
 * loading fails; all other behaviour is inherited.
 */
package com.oblaria.android.features.tunes;

import android.content.Context;
import android.util.AttributeSet;

import com.cyrolor.framework.nnnetwork.network.SimpleImageView;

public class CoverImageView extends SimpleImageView {
    public CoverImageView(Context context) {
        super(context);
    }

    public CoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLoadingImgFailed() {
        return R.drawable.point11;
    }

    @Override
    protected int getLoadingImg() {
        return R.drawable.point11_non_user;
    }

}
