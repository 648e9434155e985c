/*
 * Jackson-bound description of an image view: one image URL with its click actions, plus an
 * optional list of nested images, each with its own id, URL, actions and start and end time
 * strings. The constructors start the lists empty, so a payload that leaves out "actions" or
 * "images" yields empty lists instead of null.
 */
package com.cyrolor.framework.nnhomescreens.modularhomescreens.model.imagemodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageModel {
    /**
     * Only Jackson fills this, through the annotated field, because the class has no setter for
     * it.
     */
    @JsonProperty("imageURL")
    private String imageURL;

    @JsonProperty("actions")
    private List<Action> actions;

    @JsonProperty("images")
    private List<Image> images;

    public ImageModel() {
        this.actions = new ArrayList<>();
        this.images = new ArrayList<>();
    }

    public String getImageURL() {
        return imageURL;
    }

    public List<Action> getActions() {
        return actions;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    public List<Image> getImages() {
        return images;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Image {
        /**
         * The JSON key is "image" while the Java field is imageId, so the id arrives under the
         * shorter key.
         */
        @JsonProperty("image")
        private String imageId;

        @JsonProperty("imageURL")
        private String imageUrl;

        @JsonProperty("actions")
        private List<Action> actions;

        /**
         * Kept as the raw string from the payload, and nothing in this class parses start or end
         * times.
         */
        @JsonProperty("startTime")
        private String startTime;

        @JsonProperty("endTime")
        private String endTime;

        public Image() {
            this.actions = new ArrayList<>();
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getImageId() {
            return imageId;
        }

        public List<Action> getActions() {
            return actions;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getStartTime() {
            return startTime;
        }
    }
}
