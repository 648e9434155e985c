/*
 * Maps the homescreen layout JSON through Jackson, ignoring unknown fields, into a list of modules
 * plus page-wide settings. Some values are converted on the way. SectionSpacing setters turn dp
 * into pixels during parsing, and the background string becomes a color int. Module width and
 * margins are returned doubled. Margins are never read from JSON; they are set only through their
 * setters.
 */
package com.cyrolor.framework.nnhomescreens.modularhomescreens.model;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyrolor.framework.nnbase.NNApplication;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomescreenLayout {
    @JsonProperty("scrollDirection")
    private int scrollDirection;

    @JsonProperty("minimumLineSpacing")
    private int minimumLineSpacing;

    @JsonProperty("minimumInteritemSpacing")
    private int minimumInteritemSpacing;

    @JsonProperty("sectionSpacing")
    private SectionSpacing sectionSpacing;

    @JsonProperty("modules")
    private List<HomescreenModule> modules = new ArrayList<>();

    @JsonProperty("backgroundColour")
    private String backgroundColour;

    public List<HomescreenModule> getModules() {
        return modules;
    }

    @JsonIgnore
    public int getBackgroundColour() {
        // A missing, empty or malformed value makes parseColor throw; the exception is swallowed,
        // leaving 0, a fully transparent color. For example, "FF0000" becomes "#FF0000" and parses
        // to opaque red.
        int color = 0;

        try {
            color = Color.parseColor(getBackgroundColourHex());
        } catch (Exception ignore) {}

        return color;
    }

    @JsonIgnore
    private String getBackgroundColourHex() {
        // Adds the leading # that Color.parseColor needs when the JSON value omits it; null and
        // empty values pass through unchanged.
        if (!TextUtils.isEmpty(backgroundColour) && !backgroundColour.startsWith("#")) {
            return "#" + backgroundColour;
        }

        return backgroundColour;
    }

    public int getScrollDirection() {
        return scrollDirection;
    }

    public int getMinimumLineSpacing() {
        return minimumLineSpacing;
    }

    public int getMinimumInteritemSpacing() {
        return minimumInteritemSpacing;
    }

    public SectionSpacing getSectionSpacing() {
        return sectionSpacing;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HomescreenModule {
        @JsonProperty("id")
        private int id;

        @JsonProperty("type")
        private String type;

        @JsonProperty("data")
        private String data;

        /**
         * Stays -1 when the JSON has no alternativeId.
         */
        @JsonProperty("alternativeId")
        private int alternativeId = -1;

        @JsonProperty("action")
        private String action;

        @JsonProperty("autoReload")
        private boolean autoReload;

        @JsonProperty("reloadTime")
        private int reloadTime;

        @JsonProperty("aspectRatio")
        private double aspectRatio;

        /**
         * Not mapped from JSON; stays 0 until setLeftMargin is called.
         */
        @JsonIgnore
        private float leftMargin;

        @JsonIgnore
        private float rightMargin;

        @JsonProperty("width")
        private float width;

        public int getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getData() {
            return data;
        }

        public String getAction() {
            return action;
        }

        @JsonIgnore
        public float getWidth() {
            // Returns twice the parsed value, e.g. 50 becomes 100; getLeftMargin and
            // getRightMargin double their values the same way.
            return width * 2;
        }

        public double getAspectRatio() {
            return aspectRatio;
        }

        public boolean isAutoReload() {
            return autoReload;
        }

        public int getReloadTime() {
            return reloadTime;
        }

        @JsonIgnore
        public float getLeftMargin() {
            // The fragment's center decoration divides this by 2 again, so it works from the value
            // as set.
            return leftMargin * 2;
        }

        public void setLeftMargin(float leftMargin) {
            this.leftMargin = leftMargin;
        }

        @JsonIgnore
        public float getRightMargin() {
            return rightMargin * 2;
        }

        public void setRightMargin(float rightMargin) {
            this.rightMargin = rightMargin;
        }

        public int getAlternativeId() {
            return alternativeId;
        }
    }

    /**
     * Holds pixel values, because Jackson calls the annotated setters, which convert the JSON dp
     * numbers with the application's display metrics; NNApplication's context must therefore exist
     * during parsing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SectionSpacing {
        @JsonProperty("top")
        private int top;

        @JsonProperty("bottom")
        private int bottom;

        @JsonProperty("right")
        private int right;

        @JsonProperty("left")
        private int left;

        public SectionSpacing() {
        }

        /**
         * Takes dp values in left, top, right, bottom order and converts each through the setters,
         * exactly as parsed values are.
         */
        public SectionSpacing(int left, int top, int right, int bottom) {
            setTop(top);
            setBottom(bottom);
            setLeft(left);
            setRight(right);
        }

        public int getTop() {
            return top;
        }

        public int getBottom() {
            return bottom;
        }

        public int getRight() {
            return right;
        }

        public int getLeft() {
            return left;
        }

        @JsonProperty("top")
        public void setTop(int top) {
            // The cast truncates, e.g. 8 dp at density 2.0 gives 16 px and 5 dp at density 1.5
            // gives 7 px.
            this.top = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top, NNApplication.getContext().getResources().getDisplayMetrics()));
        }

        @JsonProperty("bottom")
        public void setBottom(int bottom) {
            this.bottom = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottom, NNApplication.getContext().getResources().getDisplayMetrics()));
        }

        @JsonProperty("right")
        public void setRight(int right) {
            this.right = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, right, NNApplication.getContext().getResources().getDisplayMetrics()));
        }

        @JsonProperty("left")
        public void setLeft(int left) {
            this.left = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, left, NNApplication.getContext().getResources().getDisplayMetrics()));
        }
    }
}
