/*
 * Plain data bean for one song, holding the artwork URL, song URL, title and buy action as
 * strings; Jackson maps each field by its named JSON key and skips unknown keys, and Serializable
 * lets lists of it travel in Bundle extras.
 */
package com.oblaria.android.features.tunes.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * POJO for the MC item representation.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Song implements Serializable {

    /**
     * Serial version.
     */
    private static final long serialVersionUID = 3L;

    /**
     * May be null or empty; the player treats an empty value as no artwork and shows a placeholder
     * image instead.
     */
    @JsonProperty("artworkUrl")
    private String artworkUrl;

    /**
     * For recorded tunes this holds a file path on external storage rather than a web address.
     */
    @JsonProperty("songUrl")
    private String songUrl;

    @JsonProperty("songTitle")
    private String songTitle;

    @JsonProperty("buyAction")
    private String buyAction;


    /**
     * Get the artwork Url.
     *
     * @return artwork Url String
     */
    public String getArtworkUrl() {
        return artworkUrl;
    }

    /**
     * Set the artwork Url.
     *
     * @param artworkUrl the artwork image URL.
     */
    public void setArtworkUrl(String artworkUrl) {
        this.artworkUrl = artworkUrl;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String streamUrl) {
        this.songUrl = streamUrl;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public String getBuyAction() {
        return buyAction;
    }

    public void setBuyAction(String buyAction) {
        this.buyAction = buyAction;
    }
}
