/*
 * Copies the files listed in the bundled assets.json out of the APK assets into internal or
 * external storage when the singleton's init runs. init reads the list, wipes the cache and files
 * directories on a fresh install, then unbundles each entry. A file is skipped if it already
 * exists, unless the app is updating and the entry allows updates. Zip files are also extracted
 * under HOME_SCREEN_ROOT_DIRECTORY, and every copied file gets its modification time from the
 * build timestamp.
 */
package com.cyrolor.framework.nnsettings.utilities;

import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.cyrolor.framework.nnbase.NNApplication;
import com.cyrolor.framework.nnbase.utilities.UnzipUtility;
import com.cyrolor.framework.nnbase.utilities.model.BundledFile;

import hu.supercluster.paperwork.Paperwork;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * UnpackAssets
 * <p>
 * Unpacks assets from the APK into the correct directory for use
 */

public enum UnpackAssets {
    INSTANCE;

    /**
     * This path is computed when the enum class is first loaded, so the application context must
     * already be available by then.
     */
    public static final String HOME_SCREEN_ROOT_DIRECTORY = NNApplication.getContext().getFilesDir().getAbsolutePath() + File.separator + "homescreens" + File.separator;
    private static final String TAG = UnpackAssets.class.getSimpleName();
    private static final String JSON_CACHE = "json_cache", SETTINGS_JSON = "settings.json", ASSETS_FILE = "assets.json";
    private NNApplication.RunMode runMode;

    public final void init() {
        runMode = NNApplication.getInstance().getRunMode();
        ArrayList<BundledFile> bundledFiles = null;
        try {
            bundledFiles = getBundledFiles();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing or unparsable assets.json surfaces as an IOException (Jackson's parse errors
        // extend it), so the list stays null and nothing is deleted or copied.
        if (bundledFiles != null) {
            if (runMode == NNApplication.RunMode.FRESH_INSTALL) {
                // Only the contents of these two directories are removed, not the directories
                // themselves, and this happens before any copy, so every bundled file is written
                // fresh.
                nukeFiles(NNApplication.getContext().getCacheDir(), false);
                nukeFiles(NNApplication.getContext().getFilesDir(), false);
            }
            for (BundledFile bundledFile : bundledFiles) {
                try {
                    // A failure on one file is logged and the loop continues with the next entry.
                    unbundleFile(bundledFile, runMode);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, "Failed to unbundle file: " + bundledFile.getName());
                }
            }
        } else {
            Log.e(TAG, "Unpacking assets failed. Bundled file list was null");
        }
    }

    /**
     * The internal and cache flags pick one of four roots: internal or external storage, each with
     * its cache or files directory. The entry's subdir is then appended to that root.
     */
    private void unbundleFile(final BundledFile bundledFile, NNApplication.RunMode runMode) throws IOException {
        String destination;
        if (bundledFile.isInternal()) {
            if (bundledFile.isCache()) {
                destination = NNApplication.getContext().getCacheDir().getAbsolutePath();
            } else {
                destination = NNApplication.getContext().getFilesDir().getAbsolutePath();
            }
        } else {
            if (bundledFile.isCache()) {
                destination = NNApplication.getContext().getExternalCacheDir().getAbsolutePath();
            } else {
                destination = NNApplication.getContext().getExternalFilesDir(null).getAbsolutePath();
            }
        }

        destination = destination + File.separator + bundledFile.getSubdir();
        File destinationDirectory = new File(destination);
        destinationDirectory.mkdirs();

        File outputFile = new File(destinationDirectory, bundledFile.getName());
        // The file is copied when it is absent, or when the app runs in UPDATE mode and the entry
        // is flagged for update; otherwise it is left untouched.
        if (!outputFile.exists() || (runMode == NNApplication.RunMode.UPDATE && bundledFile.isUpdate())) {
            if (outputFile.exists()) {
                //nuke!
                outputFile.delete();
            }

            InputStream in = NNApplication.getContext().getAssets().open(bundledFile.getLocation());
            try {
                OutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile));
                try {
                    // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                    byte[] buffer = new byte[1024 * 4];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }

                    out.flush();
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }

            if (bundledFile.getName().endsWith(".zip")) {
                // The folder name is the text before the first dot: "home.v2.zip" splits to
                // "home", so it extracts into homescreens/home/.
                unzip(outputFile, bundledFile.getName().split("\\.")[0]);
            }

            Paperwork paperwork = new Paperwork(NNApplication.getContext());
            String date = paperwork.get("timestamp");
            // An empty or missing timestamp sets the modification time to 0.
            long time = TextUtils.isEmpty(date) ? 0 : Long.valueOf(paperwork.get("timestamp"));
            outputFile.setLastModified(time);
        }

    }

    private ArrayList<BundledFile> getBundledFiles() throws IOException {
        InputStream in = NNApplication.getContext().getAssets().open(ASSETS_FILE);

        CollectionType type = TypeFactory.defaultInstance().constructCollectionType(
                ArrayList.class, BundledFile.class);

        ObjectMapper objectMapper = new ObjectMapper();
        ArrayList<BundledFile> list = objectMapper.readValue(in, type);
        return list;
    }

    /**
     * Deletes everything below dir depth-first; the top-level call passes isSub false, so the root
     * itself is kept. Plain files return null from listFiles and are deleted directly.
     */
    private void nukeFiles(File dir, boolean isSub) {
        // a null directory is ignored
        if (dir != null) {
            if (dir.listFiles() != null) {
                File[] cacheFiles = dir.listFiles();
                for (File file : cacheFiles) {
                    nukeFiles(file, true);
                }
            }
            if (isSub) {
                dir.delete();
            }
        }
    }

    /**
     * If extraction fails, the copied zip is deleted, so the next init finds it absent and copies
     * and extracts it again.
     */
    private void unzip(File file, String app) {
        try {
            UnzipUtility.unzip(file.getAbsolutePath(), HOME_SCREEN_ROOT_DIRECTORY + app + File.separator, true);
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
    }
}
