/*
 * Plain serializable holder for one session: a start Date, an elapsed long and a list of recorded
 * Dates, with getters and setters and a toString. The constructor and setters store the given
 * references as they are, so a list handed in or read out is the same object the holder keeps.
 */
package com.oblaria.android.features.timer.kick.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class KickCounter implements Serializable {

    private Date start;
    private long elapsed;
    /**
     * Changes made through the list returned by getRecordedData act directly on this object's
     * state.
     */
    private ArrayList<Date> recordedData;

    public KickCounter() {
    }

    /**
     * Any argument may be null; nothing here checks values.
     */
    public KickCounter(Date start, long elapsed, ArrayList<Date> recordedData) {
        this.start = start;
        this.elapsed = elapsed;
        this.recordedData = recordedData;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public long getElapsed() {
        return elapsed;
    }

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    public ArrayList<Date> getRecordedData() {
        return recordedData;
    }

    public void setRecordedData(ArrayList<Date> recordedData) {
        this.recordedData = recordedData;
    }

    @Override
    public String toString() {
        return "KickCounter{" +
                "start=" + start +
                ", elapsed=" + elapsed +
                ", recordedData=" + recordedData +
                '}';
    }
}
