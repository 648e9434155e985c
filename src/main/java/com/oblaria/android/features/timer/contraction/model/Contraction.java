package com.oblaria.android.features.timer.contraction.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One timed contraction: when it started, how long it lasted and the seconds since the start of
 * the one before (0 for the first).
 */
public class Contraction implements Serializable {

    private Date when;
    private long duration;
    private long interval;

    /**
     * For Jackson, which reads the saved list back from disk.
     */
    Contraction() {
    }

    public Contraction(Date when, long duration, long interval) {
        this.when = when;
        this.duration = duration;
        this.interval = interval;
    }

    public Date getWhen() {
        return when;
    }

    public long getDuration() {
        return duration;
    }

    public long getInterval() {
        return interval;
    }
}
