package com.oblaria.android.features.tunes;

import android.os.Environment;
import android.util.Log;

import com.fasterxml.jackson.databind.type.TypeFactory;
import com.oblaria.android.features.tunes.model.Song;
import com.cyrolor.framework.nnbase.data.DiskManager;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Enum singleton, so INSTANCE holds the one in-memory list. The list is returned directly, not
 * copied, so a caller that changes it changes the holder's state.
 */
public enum RecordedTunesHolder implements Serializable {
    INSTANCE;

    /**
     * Serial ID.
     */
    private static final long serialVersionUID = 7L;

    /**
     * Tag used for logging.
     */
    private static final String TAG = RecordedTunesHolder.class.getSimpleName();

    /**
     * List of saved recorded tunes.
     */
    private ArrayList<Song> mContents;

    /**
     * flag is a first runn to use the method for the Holder class to load Tunes from the AudioRecorder folder.
     */
    private boolean firstRun = true;

    /**
     * Load a list of tunes saved in internal memory or external memory.
     *
     * @return ArrayList of Recorded Tunes.
     */
    public final ArrayList<Song> loadRecordedTunes() {
        // Reads the list saved under the "recordedTunes" key in internal storage. On IOException
        // the error is only printed and mContents keeps its previous value.
        try {
            String recordedTunesStr = DiskManager.getDiskManager().readStringFromInternalDirectory(
                    "recordedTunes", "recordedTunes");

            // The explicit collection type is needed because generics are erased at runtime.
            // Without it Jackson would fill the list with maps instead of Song objects.
            mContents = Mapper.get().readValue(recordedTunesStr,
                    TypeFactory.defaultInstance().constructCollectionType(ArrayList.class, Song.class));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The folder is scanned only when the saved list is null or empty, so files added to the
        // folder later are not seen while a non-empty list is saved. After this block mContents is
        // never null.
        if (CollectionsUtils.isEmpty(mContents)) {
            mContents = makeListFromExternalMemory();
            if (mContents == null) {
                mContents = new ArrayList<Song>();
            }
        }

        return mContents;
    }

    /**
     * Returns null when the folder is missing, is not a directory, holds no files, or listing it
     * throws.
     */
    private ArrayList<Song> makeListFromExternalMemory() {
        ArrayList<Song> mp3TunesList = null;
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioRecorder/";
        File f = new File(path);
        if (f.exists() && f.isDirectory()) {
            File[] files = null;
            try {
                files = getFiles(f);

                mp3TunesList = getFileNames(files);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mp3TunesList;
    }

    /**
     * @param directory is the folder where the recorded Tunes are stored.
     * @return the list of files already recorded
     */
    public final File[] getFiles(File directory) {
        // listFiles can return null. When that happens, getFileNames throws on files.length and
        // makeListFromExternalMemory ends with null.
        directory.mkdirs(); // Creates the directory if it is missing

        return directory.listFiles();
    }


    /**
     * Delete a recorded tune from the AudioRecorder folder, with or without the ".mp3" extension.
     *
     * @param fileName The name of the recorded tune
     * @return boolean True due a successful delete
     */
    public final boolean deleteRecordedSong(String fileName) {
        // Tries the exact name first, then the name plus ".mp3". At most one file is deleted.
        // Returns false when neither file exists or the delete fails.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioRecorder/" + fileName;
        File f = new File(path);
        if (f.exists()) {
            return f.delete();
        } else {
            File file = new File(path + ".mp3");
            if (file.exists()) {
                return file.delete();
            }
        }
        return false;
    }

    /**
     * @param files list with all files found
     * @return ArrayList of song obtained from external memory, or null if no files were found
     */
    //get file name from all files path
    public final ArrayList<Song> getFileNames(File[] files) {
        // Zero files gives null, not an empty list. Every file becomes a Song with no extension
        // filter. The title drops every ".mp3" in the name, e.g. "a.mp3b.mp3" becomes "ab".
        ArrayList<Song> mp3TunesList = new ArrayList<Song>();
        if (files.length == 0) {
            mp3TunesList = null;
        } else {
            for (int i = 0; i < files.length; i++) {
                String path = Environment.getExternalStorageDirectory().getPath() + "/AudioRecorder/"
                        + files[i].getName();
                Song song = new Song();
                song.setSongUrl(path);
                song.setSongTitle(files[i].getName().replace(".mp3", ""));
                song.setBuyAction("");

                mp3TunesList.add(song);
            }
        }
        return mp3TunesList;
    }

    /**
     * Return the list of recorded tunes, loading it on the first call if it is empty.
     *
     * @return ArrayList with recorded tunes
     */
    public final ArrayList<Song> getRecordedTunes() {

        // firstRun allows one load only. Later calls return an empty list as it is, without
        // reading storage again.
        if (CollectionsUtils.isEmpty(mContents) && firstRun) {
            mContents = loadRecordedTunes();
            firstRun = false;
        }
        return mContents;
    }

    /**
     * Add new Song item to the list of recorded tunes and then save the song object on internal storage.
     *
     * @param song which represents the new recorded tune
     */
    public final void addItem(Song song) {
        // mContents must already be loaded through getRecordedTunes or loadRecordedTunes. Each add
        // rewrites the whole saved list.
        mContents.add(song);
        saveRecordedTunes();
    }

    /**
     * Remove a song from the specific item position on the list of recorded tunes.
     *
     * @param position is the Integer position to remove the tune by its position
     */
    public final void removeItemFromSpecificPosition(int position) {

        String root = Environment.getExternalStorageDirectory().getPath();
        File dir = new File(root, "AudioRecorder");
        // position must be in range, or get throws before anything is deleted or saved. The entry
        // is removed even when the file is missing or its delete fails.
        File file = new File(dir, mContents.get(position).getSongTitle() + ".mp3");
        if (file.exists()) {
            file.delete();
        }

        mContents.remove(position);
        saveRecordedTunes();
    }

    /**
     * Save current recorded tunes list on internal file system as a String.
     */
    private void saveRecordedTunes() {
        // The whole list overwrites the saved copy. A failed write is only logged, so memory and
        // storage can then differ.
        String json = Mapper.string(mContents);
        try {
            DiskManager.getDiskManager().saveStringToInternalDirectory("recordedTunes",
                    "recordedTunes", json);
        } catch (IOException e) {
            Log.e(TAG, "Could not save recorded tunes URI to disk", e);
        }
    }
}
