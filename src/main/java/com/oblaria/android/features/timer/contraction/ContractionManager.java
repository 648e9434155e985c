/*
 * Stores contraction sessions in a "data.json" file inside a "contractionCounter" folder of the
 * app's files directory, and turns entries in an older format into Contraction objects. One shared
 * instance comes from getInstance, which creates it on the first call. The convert method walks
 * the old entries in order and parses each one's date, start time and duration. It takes each
 * entry's interval from the entry after it, through parseContractionInterval.
 */
package com.oblaria.android.features.timer.contraction;

import com.oblaria.android.features.timer.ConvertSessionManager;
import com.oblaria.android.features.timer.TimerFormatter;
import com.oblaria.android.features.timer.contraction.model.Contraction;
import com.oblaria.android.features.timer.contraction.model.ContractionOld;
import com.cyrolor.framework.nnbase.NNApplication;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ContractionManager extends ConvertSessionManager<Contraction, ContractionOld> {

    private static final String TAG = ContractionManager.class.getSimpleName();

    /**
     * Created lazily by getInstance and then reused for every later call.
     */
    private static ContractionManager instance;

    private File location;

    /**
     * Time-of-day pattern used only by the fallback path of parseContractionInterval, so parsed
     * times all fall on the same base day.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    protected ContractionManager(Class<Contraction> gClass, Class<ContractionOld> oCls) {
        super(gClass, oCls);
    }

    public static ContractionManager getInstance() {
        if (null == instance) {
            instance = new ContractionManager(Contraction.class, ContractionOld.class);
        }
        return instance;
    }

    @Override
    public File getLocation() {
        // The File is built once and cached, so the directory check runs only on the first call.
        if (null == location) {
            File directory = new File(NNApplication.getContext().getFilesDir(), "contractionCounter");
            if (!directory.exists() && !directory.mkdirs()) {
                String message = "Failure while creating dir ";
                message = message + directory.getAbsolutePath();
            }
            location = new File(directory, "data.json");
            return location;
        } else {
            return location;
        }
    }

    @Override
    public File getOldLocation() {
        File directory = new File(NNApplication.getContext().getFilesDir(), "contractionCounter");
        // The older data lives in a file also named "contractionCounter", inside the directory of
        // the same name.
        return new File(directory, "contractionCounter");
    }

    @Override
    protected ArrayList<Contraction> convert(ArrayList<ContractionOld> oldSessions) {
        ArrayList<Contraction> latest = new ArrayList<Contraction>();
        // Expects the entry's date and start time joined by a single space, matching the
        // concatenation below.
        final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.getDefault());
        for (int uCount = 0; uCount < oldSessions.size(); uCount++) {
            ContractionOld oldSession = oldSessions.get(uCount);
            // Null entries are skipped, and an entry whose date or time fails to parse is dropped
            // from the result without any report.
            if (oldSession != null) {
                try {
                    Date date = format.parse(oldSession.getWhen() + " " + oldSession.getStartTime());
                    long duration = TimerFormatter.parseElapsed(oldSession.getDuration());
                    long interval = 0l;
                    // The last entry has no successor, so its interval stays 0.
                    if (uCount < oldSessions.size() - 1) {
                        ContractionOld nextSession = oldSessions.get(uCount + 1);
                        interval = parseContractionInterval(oldSession, nextSession);
                    }
                    latest.add(new Contraction(date, duration, interval));
                } catch (ParseException e) {
                }
            }
        }
        return latest;
    }

    /**
     * Returns the interval for session1, taken from session2's stored interval string when
     * present. For example, a session1 start of 10:05:00 and a session2 start of 10:00:00 give 300
     * seconds. Both times fall on the same day, so a pair that crosses midnight gives a negative
     * value, and unparsable times leave 0.
     */
    static long parseContractionInterval(final ContractionOld session1, final ContractionOld session2) {
        long ret = 0l;
        String intervalStr = session2.getInterval();
        if (null != intervalStr && !intervalStr.isEmpty()) {
            ret = TimerFormatter.parseInterval(intervalStr);
        } else {
            // No stored interval: derive it in seconds from the two start times
            try {
                Date date1 = timeFormat.parse(session1.getStartTime());
                Date date2 = timeFormat.parse(session2.getStartTime());
                ret = TimeUnit.MILLISECONDS.toSeconds(date1.getTime() - date2.getTime());
            } catch (ParseException e) {
            }
        }
        return ret;
    }

}
