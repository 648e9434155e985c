/*
 * Callback that a BugReporter can be given to supply additional detail text.
 */
package com.cyrolor.bugreporter;

public interface BugReportListener {
    String getAdditionalDetails();
}
