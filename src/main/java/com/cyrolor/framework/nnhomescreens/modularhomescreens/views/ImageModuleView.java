/*
 * Shows one promotional image from a downloaded ImageModel and overlays tappable buttons built
 * from that image's actions. bindViews loads either the model's single image URL or the first
 * image in its list whose time window contains now, and calls removeSelf whenever nothing can be
 * shown. The chosen actions stay in a field so onSizeChanged can rebuild the buttons once the view
 * has a real size, and clicks come back through processButtonClicked to performAction.
 */
package com.cyrolor.framework.nnhomescreens.modularhomescreens.views;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnhomescreens.R;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.ModuleAdapterInterface;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.ProcessActionInterface;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.model.imagemodel.Action;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.model.imagemodel.ImageModel;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.utils.ButtonUtils;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.utils.ModularHomescreenRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.framework.nnviews.imaging.NNImageView;
import com.cyrolor.framework.nnviews.imaging.NNImageView.NNImageDownloadCallback;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ImageModuleView extends BaseView<ImageModel> implements ButtonUtils.ButtonInterface {

    NNImageView mainImage;
    /**
     * Actions of whichever image is being shown; null until bindViews picks one, and read later by
     * onSizeChanged.
     */
    List<Action> actions;

    public ImageModuleView(Context context, ProcessActionInterface processActionInterface, ModuleAdapterInterface moduleAdapterInterface, String dataUrl, int layoutId, int reloadTime, int cacheTime) {
        super(context, processActionInterface, moduleAdapterInterface, dataUrl, reloadTime, cacheTime);
        LayoutInflater.from(context).inflate(layoutId, this, true);
        // The inflated layout must contain a view with this ID; a missing one fails fast below,
        // and a view that is not an NNImageView fails on the cast.
        mainImage = (NNImageView) findViewById(R.id.module_image);
        if (null == mainImage) {
            throw new IllegalStateException("Layout should provide a ImageView with ID `module_image`");
        }
    }

    public ImageModuleView(Context context, ProcessActionInterface processActionInterface, ModuleAdapterInterface moduleAdapterInterface, String dataUrl, int reloadTime, int cacheTime) {
        this(context, processActionInterface, moduleAdapterInterface, dataUrl, R.layout.module_image, reloadTime, cacheTime);
    }

    public ImageModuleView(Context context, ProcessActionInterface processActionInterface, ModuleAdapterInterface moduleAdapterInterface, String dataUrl) {
        this(context, processActionInterface, moduleAdapterInterface, dataUrl, -1, -1);
    }

    public void init(ImageModel model) {
        bindViews(model);
    }

    @Override
    protected void bindViews(final ImageModel model) {

        // A model without an image list falls back to its single image URL; with neither, the
        // module is removed.
        if (CollectionsUtils.isEmpty(model.getImages())) {
            if (!TextUtils.isEmpty(model.getImageURL())) {
                actions = model.getActions();
                // Reverses the model's own list in place before buttons are built from it.
                Collections.reverse(actions);

                NNImageView.init(mainImage)
                        .load(model.getImageURL())
                        .setCallback(new NNImageDownloadCallback() {
                            @Override
                            public void onImageDownloaded() {

                            }

                            @Override
                            public void onImageDownloadFailed() {
                                removeSelf();
                            }
                        })
                        .fetch();
            } else {
                removeSelf();
            }
        } else {
            boolean foundImage = false;
            // Current time in whole seconds, the unit the image start and end times are compared
            // in.
            long timestamp = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
            for (final ImageModel.Image image : model.getImages()) {
                // Both bounds are exclusive and parsed as longs: with start 900 and end 1100, a
                // timestamp of 1000 matches while 900 or 1100 does not. The loop stops at the
                // first match, so overlapping windows favour the earlier entry.
                if (timestamp > Long.valueOf(image.getStartTime()) && timestamp < Long.valueOf(image.getEndTime())) {
                    actions = image.getActions();
                    Collections.reverse(actions);
                    foundImage = true;
                    NNImageView.init(mainImage)
                            .load(SettingsManager.getInstance().getUrl("ImageHotspotUrl").replace("{ID}", image.getImageId()))
                            .setCallback(new NNImageDownloadCallback() {
                                @Override
                                public void onImageDownloaded() {

                                }

                                @Override
                                public void onImageDownloadFailed() {
                                    // If that load fails, the image's own URL is tried once before
                                    // giving up; a missing URL or a second failure removes the
                                    // module.
                                    if (!TextUtils.isEmpty(image.getImageUrl())) {
                                        NNImageView.init(mainImage).load(image.getImageUrl())
                                                .setCallback(new NNImageDownloadCallback() {
                                                    @Override
                                                    public void onImageDownloaded() {

                                                    }

                                                    @Override
                                                    public void onImageDownloadFailed() {
                                                        removeSelf();
                                                    }
                                                }).fetch();
                                    } else {
                                        removeSelf();
                                    }
                                }
                            }).fetch();
                    break;
                }
            }

            // No image whose window contains now, for example when all have expired, removes the
            // module.
            if (!foundImage) {
                removeSelf();
            }
        }
    }

    @Override
    protected void downloadData(String dataUrl) {
        ModularHomescreenRequest.init(ImageModel.class)
                .url(getDataUrl(dataUrl))
                .listener(this)
                .errorListener(this)
                .homescreenModule(moduleData)
                .cache(TimeUnit.SECONDS.toMillis(reloadTime))
                .go();
    }

    @Override
    public void setAspectRatio(double aspectRatio) {
        // The passed ratio is ignored and the stored ratio is always set to 0.
        this.aspectRatio = 0;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Buttons are only rebuilt when actions exist and the new size is non-zero in both
        // directions.
        if (!CollectionsUtils.isEmpty(actions) && w > 0 && h > 0) {

            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append("onSizeChanged() called with: ")
                    .append("w = [").append(w).append("], ")
                    .append("h = [").append(h).append("], ")
                    .append("oldw = [").append(oldw).append("], ")
                    .append("oldh = [").append(oldh).append("]");

            // Posting defers the child changes until after the current size change has been
            // handled, rather than altering the hierarchy inside it.
            Handler handler = new Handler();
            // Inside run, child 0, the inflated layout, is kept and every later child is removed
            // before buttons are created again, so repeated size changes do not stack buttons;
            // with three children, two are removed.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //skip the first image
                    removeViews(1, getChildCount() - 1);
                    // This view is passed both as the container and as the ButtonInterface whose
                    // processButtonClicked receives the clicks.
                    ButtonUtils.createRemoteButtons(getContext(), ImageModuleView.this, actions, ImageModuleView.this);
                }
            });
        }
    }

    @Override
    public void processButtonClicked(String action) {
        performAction(action);
    }
}
