package com.cyrolor.framework.nnhomescreens.homescreen;

import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyrolor.framework.nnbase.NNApplication;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnbase.utilities.NNUtils;
import com.cyrolor.framework.nnbase.utilities.UnzipUtility;
import com.cyrolor.framework.nnhomescreens.homescreen.model.RemoteScreenSetting;
import com.cyrolor.framework.nnhomescreens.homescreen.model.RemoteScreenSettings;
import com.cyrolor.framework.nnhomescreens.homescreen.model.RemoteView;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.cyrolor.framework.nnnetwork.network.NNJsonParser;
import com.cyrolor.framework.nnnetwork.network.request.NNFileRequest;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The HomescreenManager is responsible for downloading homescreens and then choosing from a list of
 * homescreens to display.
 */
public class HomescreenManager {

    // Log tag.
    private static final String TAG = "HOMESCREEN_MANAGER";

    // The filepath where all homescreens are stored.
    public static final String HOME_SCREEN_ROOT_DIRECTORY = NNApplication.getContext().getFilesDir().getAbsolutePath()+ File.separator+"homescreens"+File.separator;

    /**
     * The file expected inside each unzipped screen directory. isHomescreenCached checks the same
     * name as a literal, so the two must stay in sync.
     */
    private static final String HOME_SCREEN_DATA_FILE = "splashScreen.json";

    // The filepath of the homescreens settings file.
    private static final String HOME_SCREEN_SETTINGS_FILE = NNApplication.getContext().getFilesDir().getAbsolutePath()+ File.separator+"json_cache"+File.separator+"RemoteScreenSettings.json";

    // Runs settings file writes one at a time, in the order they were requested.
    private static final ExecutorService SAVE_EXECUTOR = Executors.newSingleThreadExecutor();

    // The time to cache homescreen settings before downloading again (5 mins in milliseconds).
    private static final int DEFAULT_HOME_SCREEN_SETTINGS_CACHE_TIME = 5 * 60 * 1000;
    /**
     * Read once per manager, when the instance is created.
     */
    private int HOME_SCREEN_SETTINGS_CACHE_TIME = SettingsManager.getInstance().getInteger("RemoteScreenSettingsCacheTime");

    // A volley request queue.
    private RequestQueue homescreenRequestQueue;

    // The ID of the current homescreen being displayed.
    volatile String currentHomescreenID;

    // Whether the current homescreen is a default.
    volatile boolean isDefault = true;

    // An instance of a JSON parser.
    final NNJsonParser parser;

    // Whether the manager is currently downloading the settings file.
    boolean downloadingSettings = false;

    // The delegate of the manager.
    final HomescreenInterface homescreenDelegate;

    public HomescreenManager(HomescreenInterface delegate) {
        this.homescreenDelegate = delegate;
        parser = new NNJsonParser();

        homescreenRequestQueue = VolleyRequest.newRequestQueue(1);

        // Runs before any settings are read, so stale data files are gone by the first load.
        onUpgrade();

        // A setting of 0 falls back to five minutes, 300000 ms.
        if (HOME_SCREEN_SETTINGS_CACHE_TIME == 0){
            HOME_SCREEN_SETTINGS_CACHE_TIME = DEFAULT_HOME_SCREEN_SETTINGS_CACHE_TIME;
        }
    }

    private void onUpgrade(){
        // Clears old "RemoteScreenData" cache files. The settings file in the same directory does
        // not match the prefix, so it survives.
        File homescreenCache = new File(NNApplication.getContext().getFilesDir().getAbsolutePath()+File.separator+"json_cache"+File.separator);

        if (homescreenCache.exists() && homescreenCache.isDirectory()) {
            for (File homescreenFile : homescreenCache.listFiles()) {
                if (homescreenFile.getName().startsWith("RemoteScreenData")){
                    homescreenFile.delete();
                }
            }
        }
    }

    /**
     * Display a homescreen directly from the homescreen directory (local cache) on a background thread.
     */
    public void displayHomescreen() {
        // A new task is created on each call because an AsyncTask can only be executed once.
        new LoadHomescreenTask(this).execute();
    }

    /**
     * Downloads the homescreen given it's ID.
     *
     * @param screenID The ID of the homescreen to download.
     * @param type The type of the homescreen (ACTIVE/DEFAULT).
     */
    public void downloadHomescreen(final String screenID, final String type) {

        // Both the unzip target and the zip file name are built from the server-supplied ID. An ID
        // that resolves outside the root is refused before any request is queued.
        if (!isInsideHomescreenDirectory(new File(HOME_SCREEN_ROOT_DIRECTORY + screenID))
                || !isInsideHomescreenDirectory(new File(HOME_SCREEN_ROOT_DIRECTORY, "screen" + screenID + ".zip"))) {
            Log.e(TAG, "Not downloading homescreen with ID: " + screenID + " as it does not resolve inside the homescreen directory.");
            return;
        }

        String screenDataUrl = homescreenDelegate.getScreenDataUrl(screenID);

        NNFileRequest screenDataRequest = new NNFileRequest(Request.Method.GET, screenDataUrl, new Response.Listener<File>() {
            @Override
            public void onResponse(File file) {
                if (file.exists()) {
                    try {
                        UnzipUtility.unzip(file.getAbsolutePath(), HOME_SCREEN_ROOT_DIRECTORY + screenID + File.separator, true);

                        RemoteView remoteView = getRemoteViewFromFile(HOME_SCREEN_ROOT_DIRECTORY + screenID + File.separator);

                        long start = 0L;

                        // IDs match case-insensitively. If the ID appears more than once, the last
                        // match's start wins.
                        for (RemoteScreenSetting setting : loadLocalHomescreenList()) {
                            if (setting.getId().equalsIgnoreCase(screenID)) {
                                start = setting.getStart();
                            }
                        }

                        // A downloaded screen is shown only if nothing is shown yet, or if a
                        // default is showing and this one is active. Start is in seconds, so it is
                        // compared with currentTimeMillis / 1000. An ID missing from the local
                        // list keeps start at 0 and always passes the start check.
                        synchronized (HomescreenManager.this) {
                            if ((currentHomescreenID == null || currentHomescreenID.isEmpty() || (isDefault && type.equalsIgnoreCase("active"))) && remoteView != null && start < System.currentTimeMillis() / 1000) {
                                currentHomescreenID = screenID;

                                homescreenDelegate.displayHomeScreen(remoteView);

                                if (type.equalsIgnoreCase("active")) {
                                    isDefault = false;
                                }

                                Log.d(TAG, "Displaying homescreen with ID: " + screenID);

                            } else {
                                Log.d(TAG, "Not displaying new homescreen with ID: " + screenID + " as there is already an active homescreen displayed, or the remoteView returned was null or the homescreen downloaded was future.");
                            }
                        }
                        Log.d(TAG, "Download of homescreen with ID: " + screenID + " completed.");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "Download of homescreen with ID: " + screenID + " was NULL.");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Download of homescreen with ID: " + screenID + " FAILED.", error);
            }
        }, HOME_SCREEN_ROOT_DIRECTORY, "screen" + screenID + ".zip");
        homescreenRequestQueue.add(screenDataRequest);
    }

    /**
     * Get's a remote view from a given filepath.
     *
     * @param filepath The directory holding the file representation of the remote view.
     * @return The remote view parsed from the file in the given directory.
     */
    final RemoteView getRemoteViewFromFile(String filepath) {
        Reader textFileReader = null;
        FileInputStream textFileInputStream;
        File remoteViewFile = new File(filepath, HOME_SCREEN_DATA_FILE);

        try {
            textFileInputStream = new FileInputStream(remoteViewFile);
        } catch (FileNotFoundException e) {
            textFileInputStream = null;
            e.printStackTrace();
        }

        // If the file cannot be opened, the string stays empty and is still passed to the mapper.
        // Callers treat a null view as no screen.
        String remoteViewJsonString = "";
        if (textFileInputStream != null) {
            textFileReader = new BufferedReader(new InputStreamReader(textFileInputStream), 4096);
            StringBuilder sb = new StringBuilder();
            String line;
            try {
                BufferedReader br = (BufferedReader) textFileReader;
                while ((line = br.readLine()) != null) {
                    // readLine strips line breaks, so the lines are joined with nothing between
                    // them before parsing.
                    sb.append(line);
                }
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    textFileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            remoteViewJsonString = sb.toString();
        }

        RemoteView remoteView = Mapper.object(remoteViewJsonString, RemoteView.class);

        return remoteView;
    }

    /**
     * From all the homescreen settings retrieved and downloaded, determines which homescreen to get
     * the Remoteview for and returns that view.
     *
     * @param homescreenSettingsList The list of all the remote screen settings.
     * @return The remote view of the selected homescreen.
     */
    final synchronized RemoteView getScreen(List<RemoteScreenSetting> homescreenSettingsList) {
        RemoteView remoteView = null;

        List<RemoteScreenSetting> activeScreenList = getActiveScreensOnDisk(homescreenSettingsList);

        Log.d(TAG, "Loaded active screen list on disk. Size: " + activeScreenList.size());

        // If there are active screens, return a random one from the list.
        if (activeScreenList.size() > 0) {
            // isDefault is set again inside getRandomHomescreen from the chosen setting's type.
            isDefault = false;
            remoteView = getRandomHomescreen(activeScreenList);

        } else { // Else there are no active screens so select a random default screen.
            List<RemoteScreenSetting> defaultScreenList = getDefaultScreensOnDisk(homescreenSettingsList);

            Log.d(TAG, "Loaded default screen list on disk. Size: " + defaultScreenList.size());

            if (defaultScreenList.size() > 0) {
                isDefault = true;
                remoteView = getRandomHomescreen(defaultScreenList);
            }
        }
        return remoteView;
    }

    /**
     * Iterates through the list of homescreen settings and returns a new list with the active homescreens
     * that have a start date that has passed and is cached on disk.
     *
     * @param remoteScreenList The list of homescreen settings.
     * @return A list of only the active homescreens that have been cached and have a start date that has passed.
     */
    private List<RemoteScreenSetting> getActiveScreensOnDisk(List<RemoteScreenSetting> remoteScreenList) {
        List<RemoteScreenSetting> activeScreenListOnDisk = new ArrayList<>();

        for (RemoteScreenSetting remoteScreenSetting : remoteScreenList) {
            if (remoteScreenSetting.getType().equalsIgnoreCase("active") && remoteScreenSetting.getStart() < System.currentTimeMillis() / 1000 && isHomescreenCached(remoteScreenSetting.getId())) {
                activeScreenListOnDisk.add(remoteScreenSetting);
            }
        }
        return activeScreenListOnDisk;
    }

    /**
     * Iterates through the list of homescreen settings and returns a new list with the default homescreens
     * that have a start date that has passed and is cached on disk.
     *
     * @param remoteScreenList The list of homescreen settings.
     * @return A list of only the default homescreens that have been cached and have a start date that has passed.
     */
    private List<RemoteScreenSetting> getDefaultScreensOnDisk(List<RemoteScreenSetting> remoteScreenList) {
        List<RemoteScreenSetting> defaultScreenListOnDisk = new ArrayList<>();

        for (RemoteScreenSetting remoteScreenSetting : remoteScreenList) {
            if (remoteScreenSetting.getType().equalsIgnoreCase("default") && remoteScreenSetting.getStart() < System.currentTimeMillis() / 1000 && isHomescreenCached(remoteScreenSetting.getId())) {
                defaultScreenListOnDisk.add(remoteScreenSetting);
            }
        }
        return defaultScreenListOnDisk;
    }

    /**
     * Returns the view of a random homescreen given a list of homescreen settings.
     *
     * @param screenList The list of homescreen settings.
     * @return The view of a homescreen.
     */
    private RemoteView getRandomHomescreen(List<RemoteScreenSetting> screenList) {
        int screenListSize = screenList.size();

        // nextInt throws on a size of 0. getScreen only calls this with a non-empty list.
        int randomScreenPos = new Random().nextInt(screenListSize);

        RemoteScreenSetting randomHomeScreen = screenList.get(randomScreenPos);
        String randomHomeScreenPath = randomHomeScreen.getId();
        RemoteView returnedView = getRemoteViewFromFile(HOME_SCREEN_ROOT_DIRECTORY + randomHomeScreenPath + File.separator);

        // The current ID changes only when the view parsed, but isDefault below is updated either
        // way.
        if(returnedView != null){
            currentHomescreenID = randomHomeScreen.getId();
        }

        if (randomHomeScreen.getType().equalsIgnoreCase("active")) {
            isDefault = false;
        } else {
            isDefault = true;
        }

        Log.d(TAG, "Loaded " + randomHomeScreen.getType() + " homescreen with id: " + randomHomeScreen.getId());

        return returnedView;
    }

    /**
     * Returns whether the manager should download a new homescreen settings file: when there is no
     * usable local settings file, when the cache time has passed, or when the last homescreen in the
     * local list is not cached on disk.
     *
     * @return True if it should download the file, false otherwise.
     */
    private boolean shouldDownloadNewSettings() {
        File localSettingsFile = getLocalSettingsFile();

        if (localSettingsFile != null && localSettingsFile.exists()) {
            // Each loadLocalHomescreenList call also purges expired entries and starts a
            // background rewrite of the settings file. The rewrite keeps the old timestamp, so
            // reading here does not extend the cache window.
            if (loadLocalHomescreenList().size()<=0){
                return true;
            }

            long currentTime = System.currentTimeMillis();

            // lastModified and the cache time are both in milliseconds. With the default of 300000
            // ms, a file written at T is stale from T + 300001.
            if (currentTime > localSettingsFile.lastModified() + HOME_SCREEN_SETTINGS_CACHE_TIME) {
                return true;
            }

            List<RemoteScreenSetting> remoteScreenList = loadLocalHomescreenList();
            for (RemoteScreenSetting remoteScreenSetting : remoteScreenList) {
                // Only an uncached final entry forces a download; uncached entries earlier in the
                // list do not. indexOf finds the first equal element, so a duplicate of the last
                // entry earlier in the list is not treated as last.
                if (!isHomescreenCached(remoteScreenSetting.getId()) && remoteScreenList.indexOf(remoteScreenSetting) == remoteScreenList.size() - 1) {
                    return true;
                }
            }

            long fileTimestamp = localSettingsFile.lastModified();
            Log.d(TAG, "Should NOT download new homescreen settings file as within the cached time range. Current time: " + currentTime + " cached time: " + (fileTimestamp + HOME_SCREEN_SETTINGS_CACHE_TIME));
            return false;
        }

        return true;

    }

    /**
     * Starts the download operation to fetch a new homescreen settings file.
     *
     * @param displayOnceDownloaded Whether to display a homescreen once the settings file has been downloaded.
     */
    public void downloadScreenSettings(final boolean displayOnceDownloaded) {
        // While a default screen is showing, the cache time is ignored and settings are always
        // fetched, so an active screen can take over. The flag stops a second settings request
        // while one is in flight.
        if ((shouldDownloadNewSettings() || isDefault) && !downloadingSettings) {
            String settingsUrl = homescreenDelegate.getScreenSettingsUrl();

            NNRequest<RemoteScreenSettings> request = new NNRequest<>(Request.Method.GET, settingsUrl, RemoteScreenSettings.class, new Response.Listener<RemoteScreenSettings>() {
                @Override
                public void onResponse(RemoteScreenSettings remoteScreenSettings) {
                    downloadingSettings = false;

                    Log.v(TAG, "Download of new homescreen settings file complete. Number of homescreens: " + remoteScreenSettings.getScreens().size());

                    // Order matters. Expired entries are dropped first. The comparison must then
                    // read the old list from disk before the save below replaces it. Only after
                    // that are missing screens fetched.
                    List<RemoteScreenSetting> remoteScreenSettingList = purgeHomescreenSettings(remoteScreenSettings.getScreens());

                    compareAndPurgeHomescreenSettings(remoteScreenSettingList);

                    saveLocalHomescreenList(remoteScreenSettingList, true);

                    downloadNewHomescreens(remoteScreenSettingList);

                    // isDefault also forces selection here, so a newly available active screen
                    // replaces a showing default.
                    if (displayOnceDownloaded || isDefault) {
                        RemoteView view = getScreen(remoteScreenSettingList);
                        if (view != null) {
                            homescreenDelegate.displayHomeScreen(view);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "An error occurred downloading homescreen settings.", error);
                    downloadingSettings = false;
                }
            });

            homescreenRequestQueue.add(request);
            downloadingSettings = true;
        } else {
            Log.d(TAG, "NOT downloading new homescreen settings file. isDefault=" + isDefault + " downloadingSettings=" + downloadingSettings);
        }
    }

    /**
     * Downloads the homescreens that are not currently cached.
     *
     * @param settingList The local list of all currently active and default remote screen settings.
     */
    final void downloadNewHomescreens(List<RemoteScreenSetting> settingList) {

        List<RemoteScreenSetting> orderedList = orderRemoteScreenSettings(settingList);

        // Downloads are queued in the order given, skipping screens already on disk.
        for (RemoteScreenSetting setting : orderedList) {
            if (!isHomescreenCached(setting.getId())) {
                downloadHomescreen(setting.getId(), setting.getType());
            }
        }
    }

    /**
     * Orders remote screen settings, so ensuring the active homescreens that are live play first, then
     * the default ones, and then the active homescreens scheduled for later.
     *
     * @param settingList The list of all currently active and default remote screen settings.
     * @return An ordered list of homescreens.
     */
    private List<RemoteScreenSetting> orderRemoteScreenSettings(List<RemoteScreenSetting> settingList) {
        List<RemoteScreenSetting> orderedList = new ArrayList<>();

        for (RemoteScreenSetting remoteScreenSetting : settingList) {
            // Actives that are already live go first, so their downloads are queued ahead of the
            // defaults and future actives.
            if (remoteScreenSetting.getType().equalsIgnoreCase("active") && remoteScreenSetting.getStart() < System.currentTimeMillis() / 1000) {
                orderedList.add(remoteScreenSetting);
            }
        }

        for (RemoteScreenSetting remoteScreenSetting : settingList) {
            if (remoteScreenSetting.getType().equalsIgnoreCase("default")) {
                orderedList.add(remoteScreenSetting);
            }
        }

        for (RemoteScreenSetting remoteScreenSetting : settingList) {
            if (remoteScreenSetting.getType().equalsIgnoreCase("active") && remoteScreenSetting.getStart() > System.currentTimeMillis() / 1000) {
                orderedList.add(remoteScreenSetting);
            }
        }

        return orderedList;
    }

    /**
     * Checks whether a homescreen has been downloaded and cached on disk.
     *
     * @param id The ID of a homescreen to search for.
     * @return True if cached, false otherwise.
     */
    private boolean isHomescreenCached(String id) {
        // A screen counts as cached only if its directory resolves inside the root and holds
        // splashScreen.json. A partial unzip without that file is downloaded again.
        File homescreenDirectory = new File(HOME_SCREEN_ROOT_DIRECTORY + id + File.separator);
        if (!isInsideHomescreenDirectory(homescreenDirectory)) {
            return false;
        }
        if (homescreenDirectory.exists()) {
            File splashScreenJson = new File(HOME_SCREEN_ROOT_DIRECTORY + id + File.separator, "splashScreen.json");
            if (splashScreenJson.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Saves the file for the homescreen settings to disk. The file's last modified date is only
     * updated if the settings were downloaded from the server.
     *
     * @param remoteScreenSettingList The list of homescreen settings to save to disk.
     * @param isServer Whether the homescreen settings have been downloaded from the server.
     */
    final void saveLocalHomescreenList(final List<RemoteScreenSetting> remoteScreenSettingList, final boolean isServer) {
        // The write runs on a background thread, in the order saves were requested, so callers
        // return before the file is updated.
        Thread saveHomescreenList = new Thread(new Runnable() {
            @Override
            public void run() {
                File settingsCachePath = getLocalSettingsFile();
                if (settingsCachePath != null) {
                    // The timestamp is captured before writing, so a rewrite of local data can put
                    // it back. Only a server download moves the cache window forward.
                    long previousLastModifiedDate = settingsCachePath.lastModified();
                    parser.writeJson(settingsCachePath, new RemoteScreenSettings(remoteScreenSettingList));
                    if (!isServer) {
                        settingsCachePath.setLastModified(previousLastModifiedDate);
                    }
                }
            }
        });

        try {
            SAVE_EXECUTOR.execute(saveHomescreenList);
        } catch (IllegalThreadStateException e) {
            Log.e(TAG, "Saving homescreen list failed. IllegalThreadStateException", e);
        }

    }

    /**
     * Read homescreen settings list from local cache.
     *
     * @return A list of homescreen settings.
     */
    final List<RemoteScreenSetting> loadLocalHomescreenList() {
        List<RemoteScreenSetting> remoteScreenSettingList = new ArrayList<>();
        File localSettingsFile = getLocalSettingsFile();

        if (localSettingsFile != null && localSettingsFile.exists()) {

            try {
                RemoteScreenSettings screenSettings = parser.parseJson(new FileInputStream(localSettingsFile), RemoteScreenSettings.class);
                remoteScreenSettingList = screenSettings.getScreens();

            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }

        } else {
            // With no settings file, an empty one is written, so later loads find a file.
            RemoteScreenSettings remoteScreenSettings = new RemoteScreenSettings();
            parser.writeJson(localSettingsFile,remoteScreenSettings);
        }

        // Purging here also deletes expired screen directories, even when the list is only being
        // read.
        remoteScreenSettingList = purgeHomescreenSettings(remoteScreenSettingList);

        Log.d(TAG, "Loaded local homescreen settings list. Size: " + remoteScreenSettingList.size());

        // Written back with the previous timestamp, so the purged list persists without resetting
        // the cache time.
        saveLocalHomescreenList(remoteScreenSettingList, false);

        return remoteScreenSettingList;
    }

    /**
     * Iterates through the list of homescreen settings and removes any that have expired, and removes
     * the corresponding homescreen from disk. Default homescreens without an expiry are kept.
     *
     * @param settingList Homescreen settings list
     * @return The purged settings list.
     */
    final List<RemoteScreenSetting> purgeHomescreenSettings(List<RemoteScreenSetting> settingList) {
        long currentTimeStamp = System.currentTimeMillis() / 1000;

        Iterator<RemoteScreenSetting> iterator = settingList.iterator();
        while (iterator.hasNext()) {
            RemoteScreenSetting homescreenSetting = iterator.next();
            // Expiry is in seconds. An expiry of 0 is kept only for default screens, so a default
            // with no expiry never expires. An active screen with expiry 0 is removed on every
            // purge.
            if (currentTimeStamp > homescreenSetting.getExpiry()) {
                if (homescreenSetting.getExpiry() != 0 || !homescreenSetting.getType().equalsIgnoreCase("default")) {
                    iterator.remove();
                    Log.d(TAG, "Removing screen with ID: " + homescreenSetting.getId() + " from local homescreen settings file.");
                    // Removing a setting also deletes its unzipped directory, so the list and the
                    // disk stay in step.
                    purgeSelectedHomescreen(homescreenSetting.getId());
                }
            }
        }
        return settingList;
    }

    /**
     * Iterates through the old homescreen settings list to the new list and compares them, removing
     * any homescreens that are in the old list but not in the new list. Then deletes the corresponding
     * homescreen from disk.
     *
     * @param newHomescreenSettingList The new homescreen settings list to compare to.
     */
    final void compareAndPurgeHomescreenSettings(List<RemoteScreenSetting> newHomescreenSettingList) {
        List<RemoteScreenSetting> oldHomescreenSettingList = loadLocalHomescreenList();

        Iterator<RemoteScreenSetting> oldIterator = oldHomescreenSettingList.iterator();
        while (oldIterator.hasNext()) {
            RemoteScreenSetting oldSetting = oldIterator.next();
            // An old ID is purged only after the loop reaches the last new entry without a match.
            // If the new list is empty, the loop never runs and nothing is purged.
            for (int i = 0; i < newHomescreenSettingList.size(); i++) {

                RemoteScreenSetting newSetting = newHomescreenSettingList.get(i);

                if (oldSetting.getId().equalsIgnoreCase(newSetting.getId())) {
                    break;
                } else if (!oldSetting.getId().equalsIgnoreCase(newSetting.getId()) && (i + 1) == newHomescreenSettingList.size()) {
                    purgeSelectedHomescreen(oldSetting.getId());
                    oldIterator.remove();
                }
            }
        }

        Log.d(TAG, "Finished compare and purge. Old size: " + oldHomescreenSettingList.size() + " New size: " + newHomescreenSettingList.size());
    }

    /**
     * Takes the id of a specific homescreen and clears it from cache.
     *
     * @param id The id of the homescreen to delete.
     */
    private void purgeSelectedHomescreen(String id) {
        File homescreenToDeleteFile = new File(HOME_SCREEN_ROOT_DIRECTORY + id + File.separator);

        if (!isInsideHomescreenDirectory(homescreenToDeleteFile)) {
            Log.d(TAG, "Not deleting homescreen with id: " + id + " as it does not resolve inside the homescreen directory.");
            return;
        }

        if (homescreenToDeleteFile.exists() && homescreenToDeleteFile.isDirectory()) {
            boolean deleted = NNUtils.INSTANCE.deleteDirectory(homescreenToDeleteFile);

            if (deleted) {
                Log.d(TAG, "Deleted homescreen with id: " + id + " successfully.");
            } else {
                Log.d(TAG, "Deleting of homescreen with id: " + id + " failed.");
            }
        }
    }

    /**
     * A new File each time for the same fixed path. It is never null, so the null checks in
     * callers always pass.
     */
    final File getLocalSettingsFile() {
        return new File(HOME_SCREEN_SETTINGS_FILE);
    }

    /**
     * Resolves both paths canonically, so "..", symlinks and redundant separators cannot slip past
     * the check. Any IOException while resolving counts as outside, so every caller refuses the
     * path.
     */
    private static boolean isInsideHomescreenDirectory(File file) {
        try {
            String rootPath = new File(HOME_SCREEN_ROOT_DIRECTORY).getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The separator is appended so the root itself and sibling folders fail. For example,
            // ".../homescreens2/x" does not start with ".../homescreens/", and neither does
            // ".../homescreens" alone.
            return filePath.startsWith(rootPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public String getCurrentHomescreenID() {
        return currentHomescreenID;
    }

    /**
     * Loads and picks a screen off the main thread. onPostExecute runs on the main thread, where
     * the delegate is called.
     */
    class LoadHomescreenTask extends AsyncTask<Void, Void, RemoteView> {

        final HomescreenManager manager;

        LoadHomescreenTask(HomescreenManager manager){
            this.manager = manager;
        }

        @Override
        protected RemoteView doInBackground(Void... params) {
            List<RemoteScreenSetting> homescreenSettings = manager.loadLocalHomescreenList();
            // An empty list yields no view, and onPostExecute then fetches settings with display
            // forced.
            if (!CollectionsUtils.isEmpty(homescreenSettings)) {
                RemoteView view = manager.getScreen(homescreenSettings);
                if (view != null) {
                    return view;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(RemoteView remoteView) {
            super.onPostExecute(remoteView);
            if (remoteView != null) {
                manager.homescreenDelegate.displayHomeScreen(remoteView);
                // A cached screen is already showing, so the refresh does not force a new display.
                // While a default is showing, isDefault still forces it.
                manager.downloadScreenSettings(false);
            } else {
                manager.downloadScreenSettings(true);
            }
        }
    }
}
