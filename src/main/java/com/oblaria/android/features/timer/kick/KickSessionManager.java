/*
 * Holds kick sessions as a lazily created singleton built on ConvertSessionManager, which receives
 * both the current and the legacy session types. It names the JSON store under the app's files
 * directory and the legacy file beside it. It converts legacy sessions, whose date, start time,
 * duration and kick times are strings, into KickCounter objects.
 */
package com.oblaria.android.features.timer.kick;

import android.util.Log;

import com.oblaria.android.features.timer.ConvertSessionManager;
import com.oblaria.android.features.timer.TimerFormatter;
import com.oblaria.android.features.timer.kick.model.KickCounter;
import com.oblaria.android.features.timer.kick.model.KickCounterOld;
import com.cyrolor.framework.nnbase.NNApplication;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class KickSessionManager extends ConvertSessionManager<KickCounter, KickCounterOld> {
    private static final String TAG = KickSessionManager.class.getSimpleName();

    /**
     * Matches day/month/two-digit year and 24-hour time, parsed after the legacy date and
     * start-time fields are joined with a space.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.getDefault());
    /**
     * Kick times carry only hour, minute and second, so the parsed Dates hold no real calendar
     * day.
     */
    private static final SimpleDateFormat HOUR_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private File location;

    public KickSessionManager(Class<KickCounter> type, Class<KickCounterOld> oldType) {
        super(type, oldType);
    }

    private static KickSessionManager instance;

    /**
     * Created on first use; every screen here reaches sessions through this one instance.
     */
    public static KickSessionManager getInstance(){
        if (instance == null) {
            instance = new KickSessionManager(KickCounter.class, KickCounterOld.class);
        }
        return instance;
    }

    @Override
    public File getLocation() {
        // The path is computed once and cached. A missing directory is created, and a failed
        // mkdirs is only logged while the path is still returned.
        if (location == null) {
            File dir = new File(NNApplication.getContext().getFilesDir(), "kickcounter");
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    Log.e(TAG, "Failure while creating dir " + dir.getAbsolutePath());
                }
            }
            location = new File(dir, "data.json");
        }
        return location;
    }

    @Override
    public File getOldLocation() {
        // Not cached and the directory is not created here; the legacy file is named kickcounter
        // inside the kickcounter directory, beside data.json.
        File dir = new File(NNApplication.getContext().getFilesDir(), "kickcounter");
        File file = new File(dir, "kickcounter");
        return file;
    }

    @Override
    protected ArrayList<KickCounter> convert(ArrayList<KickCounterOld> oldSessions) {
        ArrayList<KickCounter> convertedSessions = new ArrayList<>();

        if (oldSessions != null) {
            // Conversion starts at the first stored session.
            for (int ii = 0; ii < oldSessions.size(); ii++) {
                KickCounterOld oldSession = oldSessions.get(ii);
                if (oldSession != null) {
                    // The catch wraps the full conversion, so one unparseable field, even a single
                    // kick time, drops the whole session.
                    try {
                        // Date & time
                        Date startTime = DATE_FORMAT.parse(oldSession.getWhen() + " " + oldSession.getStartTime());
                        // Elapsed time
                        long elapsed = TimerFormatter.parseElapsed(oldSession.getElapsedTime());
                        // Kicks
                        ArrayList<Date> recordedData = new ArrayList<>();
                        ArrayList<String> data = oldSession.getRecordedData();
                        if (data != null) {
                            // As with sessions, every recorded kick is converted from entry 0.
                            for (int jj = 0; jj < data.size(); jj++) {
                                recordedData.add(HOUR_FORMAT.parse(data.get(jj)));
                            }
                        }
                        KickCounter session = new KickCounter(startTime, elapsed, recordedData);
                        convertedSessions.add(session);
                    } catch (ParseException e) {
                        // Sessions that can't be parsed are skipped
                    }
                }
            }
        }
        return convertedSessions;
    }
}
