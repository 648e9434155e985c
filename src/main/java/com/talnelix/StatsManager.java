package com.talnelix;

import android.os.SystemClock;
import android.util.Log;

/**
 * Usage statistics of the AR module: one session per process, started when the first SceneGraph
 * fragment begins. No statistics server is configured, so submitStats writes the session's
 * figures to the log.
 */
public class StatsManager
{
    private static boolean sInited = false;
    private static String sAppName = null;
    private static String sAppVersion = null;
    private static long sSessionStart = 0;

    public static boolean isInited()
    {
        return sInited;
    }

    public static void init(String appName, String appVersion)
    {
        sAppName = appName;
        sAppVersion = appVersion;
        sInited = true;
    }

    public static void appSessionStart()
    {
        sSessionStart = SystemClock.elapsedRealtime();
    }

    public static void submitStats()
    {
        if (!sInited)
            return;
        long seconds = (SystemClock.elapsedRealtime() - sSessionStart) / 1000;
        Log.i("ASG", "Stats " + sAppName + " " + sAppVersion + ": session " + seconds + "s");
    }
}
