/*
 * Writes buffered checkout log text to a timestamped file in the app's internal files directory.
 * Before each write it prunes older checkout log files so that only the newest nine remain. After
 * a successful write it clears the buffer.
 */
package com.oblaria.android.checkout.api;

import android.content.Context;
import android.util.Log;

import com.oblaria.android.MCApplication;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.Comparator;

public class CheckoutLogger {

	private StringBuffer logData;
	private String logFileName;

	/**
	 * The name is fixed at construction, so every write from one instance appends to the same
	 * file.
	 */
	CheckoutLogger() {
		this.logFileName = "CHECKOUT_LOG_" + System.currentTimeMillis() + ".txt";
	}

	public void writeLogDataToFile() {
		if (logData != null && logData.length() > 0) {
			try {
                // Delete any older logs
			    File filesDir = MCApplication.getContext().getFilesDir();
                if (filesDir != null && filesDir.isDirectory()) {
                    File[] childFiles = filesDir.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            return pathname.getName().startsWith("CHECKOUT_LOG_");
                        }
                    });
                    // Pruning runs only once ten or more checkout log files exist.
                    if (childFiles.length >= 10) {
                        Arrays.sort(childFiles, new Comparator<File>() {
                            @Override
                            public int compare(File f1, File f2) {
                                // The names share a prefix followed by a millisecond timestamp of
                                // equal digit count, so a descending name order puts the newest
                                // file first.
                                return f2.getName().compareTo(f1.getName());
                            }
                        });
                        // Sorted newest first: keep the 9 newest logs and delete the rest
                        for (int i = 9; i < childFiles.length; i++) {
                            childFiles[i].delete();
                        }
                    }
                }

				// MODE_APPEND adds each flush to the end of this logger's file instead of
				// overwriting it.
				OutputStreamWriter outputStreamWriter = new OutputStreamWriter(MCApplication.getContext().openFileOutput(logFileName, Context.MODE_APPEND));
				try {
					outputStreamWriter.write(logData.toString());
				} finally {
					// Closing in finally releases the stream even when the write throws; the
					// IOException is then logged below.
					outputStreamWriter.close();
				}
				// The buffer is cleared only after a successful write, so text from a failed write
				// stays buffered for the next call.
				logData.setLength(0);
			} catch (IOException e) {
				Log.e("Exception", "Log data write failed: " + e.toString());
			}
		}
	}
}
