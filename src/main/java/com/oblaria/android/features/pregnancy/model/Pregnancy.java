package com.oblaria.android.features.pregnancy.model;

import java.io.Serializable;

/**
 * The measurements entered for one week. PregnancyHolder keeps a list of these and saves it as
 * JSON; the values are kept as the text the user typed.
 */
public class Pregnancy implements Serializable {

    private static final long serialVersionUID = 21L;
    private int week;
    private String weight;
    private String waist;
    private String bump;
    private String bust;

    public int getWeek() {
        return week;
    }
    public void setWeek(int week) {
        this.week = week;
    }
    public String getWeight() {
        return weight;
    }
    public void setWeight(String weight) {
        this.weight = weight;
    }
    public String getWaist() {
        return waist;
    }
    public void setWaist(String waist) {
        this.waist = waist;
    }
    public String getBump() {
        return bump;
    }
    public void setBump(String bump) {
        this.bump = bump;
    }
    public String getBust() {
        return bust;
    }
    public void setBust(String bust) {
        this.bust = bust;
    }

}
