/*
 * Holds a banner's category ids and image list, bound from JSON by Jackson with unknown keys
 * ignored. It can be built from a Banner, taking the image list that banner returns. Each read of
 * the images goes through the shared ContentFilterManager instance instead of returning the stored
 * list directly.
 */
package com.cyrolor.framework.nnhomescreens.modularhomescreens.model.bannermodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyrolor.framework.nnbase.contentfilter.ContentFilterManager;
import com.cyrolor.framework.nnhomescreens.banners.model.Banner;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerModel {
    @JsonProperty("categoryIds")
    private List<String> categoryIds;

    @JsonProperty("images")
    private List<Banner.Image> images;

    public BannerModel() {
        categoryIds = new ArrayList<>();
        images = new ArrayList<>();
    }

    public BannerModel(Banner banner) {
        // Runs the no-argument constructor first so both lists start empty, and images stays empty
        // when banner is null.
        this();

        if (banner != null) {
            this.images = banner.getImages();
        }
    }

    public List<String> getCategoryIds() {
        return categoryIds;
    }

    public BannerModel setCategoryIds(List<String> categoryIds) {
        this.categoryIds = categoryIds;
        return this;
    }

    public List<Banner.Image> getImages() {
        // Filtering runs again on every call rather than once when the model is built.
        return ContentFilterManager.getInstance().filterContent(images);
    }
}
