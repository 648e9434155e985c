/*
 * Zoomable carousel of product images, each a PhotoView loaded with Picasso from a URL template
 * built once in init. Items are ids placed into the template's {ID} slot. A tap runs the stored
 * action through the action manager when one is set.
 */
package com.oblaria.android.shop.productlist;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oblaria.android.R;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.framework.nnviews.ui.NNCarousel;
import com.cyrolor.framework.nnviews.ui.NNCarousel.NNCarouselAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class MCZoomImageCarousel extends NNCarousel {

    String imageUrl = "";
    /**
     * Starts empty, so taps do nothing until setImageUrls supplies an action.
     */
    String action = "";

    public MCZoomImageCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MCZoomImageCarousel(Context context) {
        super(context);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            String baseUrl = SettingsManager.getInstance().getUrl("ProductImageURL");
            // Requests twice the screen width, e.g. "2160" on a 1080-pixel-wide screen.
            String imageSize = SettingsManager.getInstance().getScreenWidth() * 2 + "";
            // {WIDTH} is first replaced by the configured parameter, then any {WIDTH} that text
            // contains by the size; {HEIGHT} is removed, so only the width is given to the image
            // URL.
            imageUrl = baseUrl.replace("{WIDTH}", SettingsManager.getInstance().getString("ProductImageURLWidthParameter")).replace("{WIDTH}", imageSize).replace("{HEIGHT}", "");
            setAdapter(new MCCarouselAdapter());
        }
    }

    public void setImageUrls(String action, ArrayList<String> imageUrls) {
        this.action = action;
        setObjects(imageUrls);
    }

    class MCCarouselAdapter extends NNCarouselAdapter<PhotoView, String> {

        @Override
        public PhotoView getEmptyView(ViewGroup parent, int viewType) {
            PhotoView emptyView = new PhotoView(parent.getContext());
            // CENTER_INSIDE shows the whole image, scaled down to fit, before any zoom.
            emptyView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            emptyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MCZoomImageCarousel.this.action != null && !MCZoomImageCarousel.this.action.isEmpty())
                        NNActionManager.INSTANCE.processAction(MCZoomImageCarousel.this.action, (Activity) getContext());
                }
            });
            return emptyView;

        }

        @Override
        protected boolean isRecyclable(PhotoView item, int position) {
            // Every PhotoView is reported as not recyclable.
            return false;
        }

        @Override
        public boolean setView(PhotoView view, String item, int index) {

            // item must be non-null, since String.replace rejects a null replacement; unlike
            // MCImageCarousel, there is no http check, so every item is treated as an id.
            Picasso.with(getContext())
                    .load(imageUrl.replace("{ID}", item))
                    .placeholder(R.drawable.product_loading_small)
                    .error(R.drawable.product_loadingerror_small)
                    .into(view);

            return true;

        }
    }


}
