package com.cyrolor.framework.nnbase.data;

import android.os.Environment;

import com.cyrolor.framework.nnbase.NNApplication;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * Utility class to provide access to files on disk. The class is not thread-safe.
 */
public class DiskManager {

    // ========================================================================
    // INSTANCE VARIABLES
    // ========================================================================

    private static DiskManager diskManager;
    // ========================================================================
    // GETTER/SETTER METHODS
    // ========================================================================

    public static DiskManager getDiskManager() {
        // Created on first use. The class keeps no other state, so every call shares this single
        // instance.
        if (diskManager == null) {
            diskManager = new DiskManager();
        }

        return diskManager;
    }

    // ========================================================================
    // LIFECYCLE METHODS
    // ========================================================================
    /**
     * Private empty constructor
     */
    private DiskManager() { }

    // ========================================================================
    // DISK READ/WRITE METHODS
    // ========================================================================
    /**
     * Saves a string to the device's external storage in dataDirectory with fileName as the name
     * @param dataDirectory directory, relative to the root application directory, in which to save the string
     * @param fileName The name of the file to which the string should be saved
     * @param content The String to save into the file
     * @throws IOException
     */
    public void saveStringToExternalDirectory(String dataDirectory, String fileName, String content) throws IOException {
        // Normalises to leading and trailing slashes so plain concatenation builds the path. For
        // example, "cache" becomes "/cache/", giving root + "/cache/" + fileName. An empty string
        // becomes "/".
        if (!dataDirectory.startsWith("/")) { dataDirectory = "/" + dataDirectory; }
        if (!dataDirectory.endsWith("/")) { dataDirectory = dataDirectory + "/"; }

        String rootDirectoryPath;
        // When external storage is not mounted, the file goes to the internal files directory
        // instead. readStringFromInternalDirectory finds it only in that case.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            rootDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            rootDirectoryPath = NNApplication.getContext().getFilesDir().getAbsolutePath();
        }

        File dir = new File(rootDirectoryPath + dataDirectory);
        // The result of mkdirs is ignored. If the directory is missing, the FileWriter below
        // throws IOException.
        dir.mkdirs();

        File file = new File(rootDirectoryPath + dataDirectory + fileName);
        // FileWriter replaces any existing file and uses the platform default charset.
        FileWriter writer = new FileWriter(file);
        try {
            writer.write(content);
        } finally {
            writer.close();
        }
    }

    /**
     * Saves a string to the device's internal storage in dataDirectory with fileName as the name
     * @param dataDirectory directory, relative to the root application directory, in which to save the string
     * @param fileName The name of the file to which the string should be saved
     * @param content The String to save into the file
     * @throws IOException
     */
    public void saveStringToInternalDirectory(String dataDirectory, String fileName, String content) throws IOException {
        if (!dataDirectory.startsWith("/")) { dataDirectory = "/" + dataDirectory; }
        if (!dataDirectory.endsWith("/")) { dataDirectory = dataDirectory + "/"; }

        String rootDirectoryPath = NNApplication.getContext().getFilesDir().getAbsolutePath();

        File dir = new File(rootDirectoryPath + dataDirectory);
        dir.mkdirs();

        File file = new File(rootDirectoryPath + dataDirectory + fileName);
        FileWriter writer = new FileWriter(file);
        try {
            writer.write(content);
        } finally {
            writer.close();
        }
    }

    /**
     * Reads a String from a file in the application's internal storage
     * @param dataDirectory directory, relative to the root application directory, in which to find the string
     * @param fileName The name of the file from which the string should be read
     * @return The content of the file, as a String
     * @throws IOException
     */
    public String readStringFromInternalDirectory(String dataDirectory, String fileName) throws IOException {
        // A missing file returns "" rather than throwing.
        String results = "";

        if (!dataDirectory.startsWith("/")) { dataDirectory = "/" + dataDirectory; }
        if (!dataDirectory.endsWith("/")) { dataDirectory = dataDirectory + "/"; }

        String rootDirectoryPath = NNApplication.getContext().getFilesDir().getAbsolutePath();

        File file = new File(rootDirectoryPath + dataDirectory + fileName);
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);

            BufferedReader reader = new BufferedReader(new InputStreamReader(fis), 4096);
            StringBuilder sb = new StringBuilder();

            String line;
            // readLine strips line breaks and none are added back, so "a\nb" is read as "ab".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            results = sb.toString();
        }
        return results;
    }

    /**
     * Get contents of a text file in assets.
     * @param assetsDirectory directory, in assets, where the file is located.
     * @param fileName The name of the file from which the string should be read
     * @return The content of the file, as a String
     * @throws IOException
     */
    public String getStringFromAssets(String assetsDirectory, String fileName) throws IOException {
        // Asset paths are relative, so no leading slash is added. A missing asset throws
        // IOException, and line breaks are dropped as in the internal read.
        if (!assetsDirectory.endsWith("/")) { assetsDirectory = assetsDirectory + "/"; }
        InputStream is =  NNApplication.getContext().getAssets().open(assetsDirectory + fileName);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Saves a binary file to the application's internal storage in dataDirectory with fileName as the name
     * @param dataDirectory directory, relative to the root application directory, in which to save the file
     * @param fileName The name of the file to which the file should be saved
     * @param data The File to save into the device
     * @throws IOException
     */
    public void saveBinaryFile(String dataDirectory, String fileName, byte[] data) throws IOException {
        if (!dataDirectory.startsWith("/")) { dataDirectory = "/" + dataDirectory; }
        if (!dataDirectory.endsWith("/")) { dataDirectory = dataDirectory + "/"; }

        String rootDirectoryPath = NNApplication.getContext().getFilesDir().getAbsolutePath();

        File dir = new File(rootDirectoryPath + dataDirectory);
        dir.mkdirs();

        File file = new File(rootDirectoryPath + dataDirectory + fileName);
        // Replaces any existing file with the same name.
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        try {
            bos.write(data);
        } finally {
            bos.close();
        }
    }

    /**
     * Reads a binary file from a file in the application's internal storage
     * @param dataDirectory directory, relative to the root application directory, in which to find the file
     * @param fileName The name of the file from which the binary data should be read
     * @return The content of the file, as a byte array
     * @throws IOException
     */
    public byte[] readBinaryFile(String dataDirectory, String fileName) throws IOException {
        if (!dataDirectory.startsWith("/")) { dataDirectory = "/" + dataDirectory; }
        if (!dataDirectory.endsWith("/")) { dataDirectory = dataDirectory + "/"; }

        String rootDirectoryPath = NNApplication.getContext().getFilesDir().getAbsolutePath();

        File file = new File(rootDirectoryPath + dataDirectory + fileName);
        // Unlike the string reader, a missing file throws FileNotFoundException here. The buffer
        // size comes from the file length cast to int.
        FileInputStream fis = new FileInputStream(file);
        byte [] b = new byte[(int)file.length()];
        fis.read(b, 0, b.length);
        fis.close();
        return b;
    }

    // ========================================================================
    // DISK OBJECT READ/WRITE OPERATIONS
    // ========================================================================
    /**
     * Saves a serialisable object to internal memory under /data_cache/
     * @param object the object to be saved
     * @param fileName the filename with which to save the file (using .ser is a good idea...)
     * @throws IOException
     */
    public void saveSerialisableObjectToInternalMemory(Serializable object, String fileName) throws IOException {
        // Fixed "data_cache" subdirectory. The load-by-name overload builds the same path, so the
        // fileName passed there must match.
        File dataDirectory = new File(NNApplication.getContext().getFilesDir().getAbsolutePath() + "/data_cache/");
        dataDirectory.mkdirs();

        File file = new File(dataDirectory.getAbsolutePath() + "/" + fileName);

        FileOutputStream fos = new FileOutputStream(file);
        try {
            ObjectOutputStream out = new ObjectOutputStream(fos);
            // The object and everything it references must be Serializable, or
            // NotSerializableException is thrown.
            out.writeObject(object);
            out.close();
        } finally {
            fos.close();
        }
    }

    /**
     * Loads a Serialisable object from the internal memory's /data_cache/ directory
     * @param fileName the filename from which to load the file contents
     * @return the serialised object, as a generic Object
     * @throws FileNotFoundException
     * @throws ClassNotFoundException
     * @throws IOException
     */
    public Object loadSerialisableObjectFromInternalMemory(String fileName) throws FileNotFoundException, ClassNotFoundException, IOException {
        File file = new File(NNApplication.getContext().getFilesDir().getAbsolutePath()
                + "/data_cache/" + fileName);

        FileInputStream fis = new FileInputStream(file);
        Object o;
        try {
            ObjectInputStream in = new ObjectInputStream(fis);
            // The caller must cast the result. A class that cannot be found throws
            // ClassNotFoundException.
            o = in.readObject();
            in.close();
        } finally {
            fis.close();
        }

        return o;
    }

    /**
     * Loads a Serialisable object from the given file
     * @param file the file from which to load the file contents
     * @return the serialised object, as a generic Object
     * @throws FileNotFoundException
     * @throws ClassNotFoundException
     * @throws IOException
     */
    public Object loadSerialisableObjectFromInternalMemory(File file) throws FileNotFoundException, ClassNotFoundException, IOException {
        // Reads any given File, not only files under data_cache.
        FileInputStream fis = new FileInputStream(file);
        Object o;
        try {
            ObjectInputStream in = new ObjectInputStream(fis);
            o = in.readObject();
            in.close();
        } finally {
            fis.close();
        }

        return o;
    }

    public JSONObject deserializeJSONObject(File file) throws FileNotFoundException, Exception {
        JSONObject requestObject = null;
        FileReader reader = new FileReader(file);
        BufferedReader buff = new BufferedReader(reader);
        StringBuffer sb = new StringBuffer();
        String line;

        // Lines are joined with no separator, which JSON parsing tolerates except inside string
        // values.
        while (true) {
            line = buff.readLine();
            if (line != null) {
                sb.append(line);
            } else {
                break;
            }
        }

        buff.close();
        reader.close();

        String requestString = sb.toString();

        // Throws JSONException unless the content is a JSON object. A top-level array is rejected.
        requestObject = new JSONObject(requestString);

        return requestObject;
    }

}
