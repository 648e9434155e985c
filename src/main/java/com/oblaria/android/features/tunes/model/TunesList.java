/*
 * Jackson-mapped holder for a list of albums that starts empty rather than null and ignores
 * unknown JSON keys.
 */
package com.oblaria.android.features.tunes.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * POJO for the tunes list representation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TunesList implements Serializable {
    private ArrayList<Album> albums = new ArrayList<>();

    public ArrayList<Album> getAlbums() {
        return albums;
    }

}
