/*
 * A lazily created, process-wide BugReporter instance whose configuration setters each return the
 * same object, so that calls can be chained before start. In the shown code the constructor,
 * setters and start have empty bodies.
 */
package com.cyrolor.bugreporter;

import android.app.Application;

import java.util.ArrayList;

public class BugReporter {
    private static BugReporter instance;

    /**
     * Only the first call's app is used to build the instance; later calls return that instance
     * and ignore their argument.
     */
    public static BugReporter get(Application app) {
        if (instance == null) {
            instance = new BugReporter(app);
        }
        return instance;
    }

    /**
     * Returns null until get(Application) has run at least once.
     */
    protected static BugReporter get() {
        return instance;
    }

    public BugReporter(Application app) {
    }

    public BugReporter setEnabled(boolean enabled) {
        return this;
    }

    public BugReporter setTrailList(ArrayList<String> trailList) {
        return this;
    }

    public BugReporter setBugReportListener(BugReportListener bugReportListener) {
        return this;
    }

    public void start() {
    }
}
