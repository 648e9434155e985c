/*
 * Moves baby-activity logs from an old per-month format into MonthLog records and gives the base
 * session manager its file locations. convert first calls collectActivities. That method parses
 * each old entry's month text, first day text and each log's start time into dates. It files the
 * logs into nested TreeMaps keyed by month, then day, then start time. convert then walks those
 * maps in ascending order and builds BabyActivity, DayLog and MonthLog objects, inserting each at
 * index 0, so every level comes out newest first. One lazily created instance is shared through
 * getInstance.
 */
package com.oblaria.android.features.timer.babylog;

import android.util.Log;

import com.oblaria.android.features.timer.ConvertSessionManager;
import com.oblaria.android.features.timer.TimerFormatter;
import com.oblaria.android.features.timer.babylog.model.BabyLog;
import com.oblaria.android.features.timer.babylog.model.Dates;
import com.oblaria.android.features.timer.babylog.model.MonthLog;
import com.oblaria.android.features.timer.babylog.model.MonthLog.BabyActivity;
import com.oblaria.android.features.timer.babylog.model.MonthLog.DayLog;
import com.cyrolor.framework.nnbase.NNApplication;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * A specialized counter session specific manager
 */
public class LogManager extends ConvertSessionManager<MonthLog, Dates>
{
    private static final String TAG = LogManager.class.getSimpleName();

    /**
     * All three patterns use the default locale, so month names in old text parse only if written
     * in that locale's language; the full pattern is the day pattern plus a time of day.
     */
    private static   final SimpleDateFormat   DATE_FORMAT = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
    private static   final SimpleDateFormat   DAY_FORMAT = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
    private static   final SimpleDateFormat   FULL_DATE_FORMAT = new SimpleDateFormat("dd MMMM yyyy HH:mm:ss", Locale.getDefault());

    /**
     * Created on the first getInstance call and returned unchanged afterwards.
     */
    private static LogManager   instance;

    /**
     * Cached result of getLocation; null until that method first runs.
     */
    private File                location;

    /**
     * Constructor
     * @param arrysToManage class of the items being managed
     * @param oldclassToManage class of the items stored in the old format
     */
    protected LogManager(Class<MonthLog> arrysToManage, Class<Dates> oldclassToManage)
    {
        super(arrysToManage, oldclassToManage);
    }

    /**
     * Gets the singleton instance of this manager
     * @return instance
     */
    public static LogManager getInstance()
    {
        if (instance == null)
        {
            instance = new LogManager(MonthLog.class, Dates.class);
        }
        return instance;
    }

    @Override
    public File getLocation()
    {
        // The directory check and file creation happen once; later calls return the cached file
        // without checking the directory again.
        if (location == null)
        {
            File dirTo = new File(NNApplication.getContext().getFilesDir(), "concentratedbabyLog");
            if (!dirTo.exists())
            {
                // A failure to create the directory is ignored; the location is used regardless
                dirTo.mkdirs();
            }
            // Create a file within this directory which will store the data
            location = new File(dirTo, "data.json");
        }
        return location;
    }

    @Override
    public File getOldLocation()
    {
        // The old file sits in the same directory as the new one and carries the directory's own
        // name; unlike getLocation, it is rebuilt on each call and never creates the directory.
        File dirFrom = new File(NNApplication.getContext().getFilesDir(), "concentratedbabyLog");
        return new File(dirFrom, "concentratedbabyLog");
    }

    @Override
    protected ArrayList<MonthLog> convert(ArrayList<Dates> oldArray)
    {
        ArrayList<MonthLog> ret = new ArrayList<MonthLog>();
        // The TreeMap yields months in ascending order, and inserting each at index 0 leaves the
        // newest month first in the result.
        for (Map.Entry<Date, TreeMap<Date, TreeMap<Date, BabyLog>>> monthDesc : collectActivities(oldArray).entrySet())
        {
            ArrayList<DayLog> activities = new ArrayList<DayLog>();

            Date  month = monthDesc.getKey();

            for (Map.Entry<Date, TreeMap<Date, BabyLog>> dayDesc : monthDesc.getValue().entrySet())
            {
                Date  day = dayDesc.getKey();
                // Holds the last comment seen, so a run of equal comments is added once; comments
                // "A", "A", "B", "A" give "A. B. A".
                String previousComment = "";
                StringBuilder comments = new StringBuilder();
                ArrayList<BabyActivity>   dayActivities = new ArrayList<BabyActivity>();

                // Carries the interval parsed from the previous log's interval field, so each
                // activity gets the interval stored on the log before it and the day's first
                // activity gets 0; for logs L1 then L2, L1 gets 0 and L2 gets L1's interval.
                long    interval = 0;
                for (Map.Entry<Date, BabyLog> dateDesc : dayDesc.getValue().entrySet())
                {
                    BabyLog babyLog = dateDesc.getValue();
                    long duration = TimerFormatter.parseElapsed(babyLog.getDuration());

                    BabyActivity  activity = new BabyActivity(babyLog.getActivity(), duration, interval, dateDesc.getKey());
                    interval = TimerFormatter.parseInterval(babyLog.getInterval());
                    // Index 0 puts the day's latest start time first.
                    dayActivities.add(0, activity);
                    String comment = babyLog.getComments();

                    if(!comment.isEmpty() && !previousComment.equals(comment))
                    {
                        if (comments.length() != 0)
                        {
                            comments.append(". ");
                        }
                        comments.append(comment);
                    }
                    previousComment = comment;
                }

                // A day whose logs all failed to parse has no activities and is dropped; months
                // left without days are dropped below.
                if (!dayActivities.isEmpty())
                {
                    activities.add(0, new DayLog(day, comments.toString(), dayActivities));
                }
            }

            if (!activities.isEmpty())
            {
                ret.add(0, new MonthLog(month, activities));
            }
        }
        return ret;
    }

    /**
     * Builds month to day to start time to log maps, skipping entries that fail to parse rather
     * than aborting the whole conversion.
     */
    private TreeMap<Date, TreeMap<Date, TreeMap<Date, BabyLog>>> collectActivities(ArrayList<Dates> old)
    {
        TreeMap<Date, TreeMap<Date, TreeMap<Date, BabyLog>>>  ret = new TreeMap<Date, TreeMap<Date, TreeMap<Date, BabyLog>>>();

        for (Dates item : old)
        {
            if (item == null)
            {
                continue;
            }

            String month = item.getMonthYear();
            try
            {
                Date monthDate = DATE_FORMAT.parse(month);
                // Entries sharing the same month text merge into one day map; the month is added
                // before the day check, so a month may stay empty and is later dropped by convert.
                if (!ret.containsKey(monthDate))
                {
                    ret.put(monthDate, new TreeMap<Date, TreeMap<Date, BabyLog>>());
                }
                TreeMap<Date, TreeMap<Date, BabyLog>> days = ret.get(monthDate);

                ArrayList<String> yys = item.getDayMonthYear();
                if ((yys == null) || (yys.size() <= 0))
                {
                    continue;
                }
                // Only the first day string is used, and all inner log lists of the entry are
                // filed under that day.
                String day = item.getDayMonthYear().get(0);
                try
                {
                    Date dayDate = DAY_FORMAT.parse(day);
                    if (!days.containsKey(dayDate))
                    {
                        days.put(dayDate, new TreeMap<Date, BabyLog>());
                    }
                    TreeMap<Date, BabyLog> intervals = days.get(dayDate);

                    for (ArrayList<BabyLog> logs : item.getBabyLog())
                    {
                        for (BabyLog log : logs)
                        {
                            try
                            {
                                String startTime = log.getStartTime();
                                // The start time is joined with the day text to form a full
                                // timestamp; two logs with equal timestamps on one day keep only
                                // the later one in iteration order.
                                intervals.put(FULL_DATE_FORMAT.parse(day + " " + startTime), log);
                            }
                            catch (ParseException e)
                            {
                                // Entries whose start time cannot be parsed are skipped
                            }
                        }
                    }
                }
                catch (ParseException e)
                {
                    // A bad day string skips this entry's logs, but its month entry stays in the
                    // map.
                    Log.e(TAG, "Failed to parse old log", e);
                }
            }
            catch (ParseException e)
            {
                Log.e(TAG, "Failed to parse old log", e);
            }
        }

        return ret;
    }

    @Override
    public void saveCounter()
    {
        super.saveCounter();
    }
}
