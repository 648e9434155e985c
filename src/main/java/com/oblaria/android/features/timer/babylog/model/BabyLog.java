package com.oblaria.android.features.timer.babylog.model;

import java.io.Serializable;

/**
 * One activity of the older baby log format, every field a string; only read so that LogManager
 * can convert it into MonthLog.BabyActivity.
 */
@Deprecated
public class BabyLog implements Serializable {

    private String activity;
    private String startTime;
    private String duration;
    private String interval;
    private String comments;

    public String getActivity() {
        return activity;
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

    public String getComments() {
        return comments;
    }
}
