package com.oblaria.android.features.timer.babylog.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * The baby log of one month: its days, newest first, each holding its comment and its timed
 * activities, newest first.
 */
public class MonthLog implements Serializable {

    private Date month;
    private ArrayList<DayLog> days;

    /**
     * For Jackson, which reads the saved list back from disk.
     */
    MonthLog() {
    }

    public MonthLog(Date month, ArrayList<DayLog> days) {
        this.month = month;
        this.days = days;
    }

    public Date getMonth() {
        return month;
    }

    /**
     * The live list: days added or removed through it are saved with the next saveCounter.
     */
    public ArrayList<DayLog> getDays() {
        return days;
    }

    public static class DayLog implements Serializable {

        private Date day;
        private String comments;
        private ArrayList<BabyActivity> activities;

        DayLog() {
        }

        public DayLog(Date day, String comments, ArrayList<BabyActivity> activities) {
            this.day = day;
            this.comments = comments;
            this.activities = activities;
        }

        public Date getDay() {
            return day;
        }

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        /**
         * The live list, shown directly by the timer screen's adapter.
         */
        public ArrayList<BabyActivity> getActivities() {
            return activities;
        }
    }

    /**
     * One timed activity (feed, sleep or a custom name): its start, its duration in seconds and
     * the seconds since the start of the activity before it.
     */
    public static class BabyActivity implements Serializable {

        private String name;
        private long duration;
        private long interval;
        private Date startDate;

        BabyActivity() {
        }

        public BabyActivity(String name, long duration, long interval, Date startDate) {
            this.name = name;
            this.duration = duration;
            this.interval = interval;
            this.startDate = startDate;
        }

        public String getName() {
            return name;
        }

        public long getDuration() {
            return duration;
        }

        public long getInterval() {
            return interval;
        }

        public Date getStartDate() {
            return startDate;
        }
    }
}
