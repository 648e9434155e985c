package com.oblaria.android.features.timer.contraction.model;

import java.io.Serializable;

/**
 * The older storage shape of a contraction, every field a string; only read so that
 * ContractionManager can convert it into Contraction.
 */
@Deprecated
public class ContractionOld implements Serializable {

    private String when;
    private String startTime;
    private String duration;
    private String interval;

    public String getWhen() {
        return when;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getDuration() {
        return duration;
    }

    public String getInterval() {
        return interval;
    }
}
