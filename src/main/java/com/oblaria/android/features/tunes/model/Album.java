package com.oblaria.android.features.tunes.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * POJO for an album of the tunes list: its title and its songs. Also built locally for the
 * "Your songs" album of recorded tunes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Album implements Serializable {

    private String title;

    private ArrayList<Song> songs = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Song> getSongs() {
        return songs;
    }

    public void setSongs(ArrayList<Song> songs) {
        this.songs = songs;
    }
}
