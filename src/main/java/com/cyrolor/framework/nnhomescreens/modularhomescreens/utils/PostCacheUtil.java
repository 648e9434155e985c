/*
 * Keeps response data on disk in a folder under the app's cache directory, one file per request,
 * so later requests can be served without the network. Each public overload builds a key from the
 * URL, the serialized post data and an optional module, hashes it with SHA-1, and uses the hex
 * digest as the file name. Reads, freshness checks and deletes all go through that same key. A
 * file's last-modified time serves as its cache timestamp. Every write is followed by a size check
 * that deletes the oldest files until the folder is under its limit.
 */
package com.cyrolor.framework.nnhomescreens.modularhomescreens.utils;

import android.util.Log;

import com.cyrolor.framework.nnbase.NNApplication;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.model.HomescreenLayout.HomescreenModule;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PostCacheUtil {

    private static final String POST_CACHE_DIRECTORY = "nn_post_cache";

    private final static String TAG = PostCacheUtil.class.getSimpleName();

    /**
     * Read once when the class loads, in bytes, with a default of 5 * 1024 * 1024 = 5242880. A
     * value of zero or less turns trimming off.
     */
    private static final long MAX_CACHE_SIZE = SettingsManager.getInstance().getInteger("MaxCacheSize", 5 * 1024 * 1024);

    public static void cacheData(String url, Object postData, HomescreenModule module, Object data) {
        try {
            String cacheKey = getCacheKey(url, postData, module);
            cacheData(cacheKey, data);
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public static void cacheData(String url, Object postData, Object data) {
        try {
            String cacheKey = getCacheKey(url, postData);
            cacheData(cacheKey, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void cacheData(String cacheKey, Object data) {
        try {
            File file = getCacheFile(cacheKey);
            try (FileWriter fileWriter = new FileWriter(file)) {
                String cacheFileText;
                // Strings are written as they are, without JSON quoting; any other object is
                // serialized through Mapper first.
                if (data instanceof String) {
                    cacheFileText = (String) data;
                } else {
                    cacheFileText = Mapper.string(data);
                }

                if (cacheFileText != null) {
                    fileWriter.write(cacheFileText);
                }
                fileWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs after every write, even when the write failed, so the folder size is checked each
        // time something is stored.
        trimCache();
    }

    public static <T> T getCachedData(String url, Object postData, HomescreenModule module, Class<T> cachedDataClass) {
        T cachedData = null;
        try {
            String cacheKey = getCacheKey(url, postData, module);
            cachedData = getCachedData(cacheKey, cachedDataClass);
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return cachedData;
    }

    public static <T> T getCachedData(String url, Object postData, Class<T> cachedDataClass) {
        T cachedData = null;
        try {
            String cacheKey = getCacheKey(url, postData);
            cachedData = getCachedData(cacheKey, cachedDataClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachedData;
    }

    /**
     * Returns null on any failure, including a missing file, which is how a cache miss shows up to
     * callers.
     */
    private static <T> T getCachedData(String cacheKey, Class<T> cachedDataClass) {
        T cachedData = null;
        try {
            File cacheFile = getCacheFile(cacheKey);
            FileInputStream fis = new FileInputStream(cacheFile);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis), 4096);
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                // readLine drops line breaks, so a multi-line file is joined into one string
                // before parsing. That is harmless for JSON.
                sb.append(line);
            }
            bufferedReader.close();
            cachedData = Mapper.object(sb.toString(), cachedDataClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachedData;
    }

    public static boolean isFileCached(String url, Object postData, HomescreenModule module, long cacheTime) {
        boolean result = false;
        try {
            String cacheKey = getCacheKey(url, postData, module);
            result = isFileCached(cacheKey, cacheTime);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            Log.e(TAG, "Error generating cache key", e);
        }
        return result;
    }

    public static boolean isFileCached(String url, Object postData, int cacheTime){
        return isFileCached(url, postData, (long)cacheTime);
    }

    public static boolean isFileCached(String url, Object postData, long cacheTime) {
        boolean result = false;
        try {
            String cacheKey = getCacheKey(url, postData);
            result = isFileCached(cacheKey, cacheTime);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            Log.e(TAG, "Error generating cache key", e);
        }
        return result;
    }

    /**
     * cacheTime is in milliseconds. The result is true only when the file exists and now is before
     * lastModified + cacheTime. For example, a file written 30000 ms ago with cacheTime 60000
     * returns true. A missing file returns false.
     */
    private static boolean isFileCached(String cacheKey, long cacheTime) {
        new StringBuilder().append("isFileCached() called with: cacheKey = [").append(cacheKey).append("], cacheTime = [").append(cacheTime).append("]");
        boolean result = false;
        File file = getCacheFile(cacheKey);
        if (file.exists() && System.currentTimeMillis() < file.lastModified() + cacheTime) {
            result = true;
        }
        return result;
    }

    /**
     * Returns true only when the file exists and is older than maxAge milliseconds. A missing file
     * returns false here and also from isFileCached, so callers can tell "stale" apart from
     * "absent".
     */
    public static boolean isCacheExpired(String url, Object postData, HomescreenModule module, long maxAge){
        boolean isCacheExpired = false;
        try {
            File file = getCacheFile(getCacheKey(url, postData, module));
            if (file.exists() && System.currentTimeMillis() > file.lastModified() + maxAge) {
                isCacheExpired = true;
            }
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return isCacheExpired;
    }

    /**
     * Passes a null module, so entries made without a module are keyed only by the URL and post
     * data, plus whatever Mapper produces for null.
     */
    private static String getCacheKey(String url, Object postData) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        return getCacheKey(url, postData, null);
    }

    private static String getCacheKey(String url, Object postData, HomescreenModule module) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        String postDataString = Mapper.string(postData);
        String moduleString = Mapper.string(module);

        // Hashing gives a fixed 40-character hex name that is safe to use as a file name, whatever
        // characters the URL or JSON contain.
        return getSha1(url + postDataString + moduleString);
    }

    public static String getSha1(String value) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        return convertToHex(sha1hash(value));
    }

    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte aData : data) {
            // The mask is needed because the byte is sign-extended to an int. For (byte)0xF0 the
            // int is 0xFFFFFFF0, and >>> 4 gives 0x0FFFFFFF, which & 0x0F reduces to 15, printed
            // as 'f'.
            int halfbyte = (aData >>> 4) & 0x0F;
            int two_halfs = 0;
            // Runs twice per byte, first with the high nibble and then with the low one. For 0x3A
            // this appends '3' and then 'a'.
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9)) {
                    buf.append((char) ('0' + halfbyte));
                } else {
                    buf.append((char) ('a' + (halfbyte - 10)));
                }
                halfbyte = aData & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    private static byte[] sha1hash(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        // Encodes as UTF-8 explicitly, so the same key text always hashes to the same bytes
        // whatever the platform default charset is.
        byte[] textBytes = text.getBytes("UTF-8");
        md.update(textBytes, 0, textBytes.length);
        return md.digest();
    }

    private static File getCacheDirectory() {
        // The folder is created on demand, so every file lookup first makes sure it exists.
        File directory = new File(NNApplication.getContext().getCacheDir(), POST_CACHE_DIRECTORY);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    private static File getCacheFile(String key) {
        return new File(getCacheDirectory(), key);
    }

    /**
     * Removes all of the cached files
     */
    public static void flushCache() {
        for (File file : getCacheDirectory().listFiles()) {
            file.delete();
        }
    }

    public static void clearCache(String url, Object postData, HomescreenModule module) {
        try {
            String cacheKey = getCacheKey(url, postData, module);
            clearCache(cacheKey);
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public static void clearCache(String url, Object postData) {
        try {
            String cacheKey = getCacheKey(url, postData);
            clearCache(cacheKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void clearCache(String cacheKey) {
        try {
            File cacheFile = getCacheFile(cacheKey);
            // Deleting a file that does not exist just returns false, so clearing an uncached
            // request does nothing.
            cacheFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static List<File> getCacheFiles() {
        File[] files = getCacheDirectory().listFiles();
        List<File> fileList = new ArrayList<>(Arrays.asList(files));
        return fileList;
    }

    private static List<File> getSortedCacheFiles(){
        List<File> fileList = getCacheFiles();

        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File left, File right) {
                // Sorts ascending by last-modified time, so the oldest files come first and are
                // the first deleted by trimCache.
                return left.lastModified() > right.lastModified() ? 1 : left.lastModified() < right.lastModified() ? -1 : 0;
            }
        });

        return fileList;
    }

    private static long getCacheSize() {
        long length = 0;

        List<File> files = getCacheFiles();
        for (File file : files) {
            length += file.length();
        }
        return length;
    }

    public static void trimCache() {
        if(MAX_CACHE_SIZE > 0) {
            long cacheSize = getCacheSize();
            new StringBuilder().append("TrimCache - max cache size = [").append(MAX_CACHE_SIZE).append("], current cache size = [").append(cacheSize).append("]");
            if (cacheSize > MAX_CACHE_SIZE) {

                // Deletes oldest first and stops once the size falls below the limit. With a limit
                // of 5242880 and a size of 6000000, removing 500000 leaves 5500000, so it
                // continues; removing 400000 more leaves 5100000, and it stops.
                List<File> cacheFiles = getSortedCacheFiles();

                for (File file : cacheFiles) {
                    long fileLength = file.length();
                    // Only a successful delete reduces the running total, so files that cannot be
                    // deleted are skipped without being counted.
                    if (file.delete()) {
                        cacheSize -= fileLength;
                        if (cacheSize < MAX_CACHE_SIZE) {
                            break;
                        }
                    }
                }
            }
        }
    }
}
