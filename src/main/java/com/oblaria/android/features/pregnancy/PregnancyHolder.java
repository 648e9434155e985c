/*
 * Keeps the app's list of Pregnancy entries as a process-wide enum singleton backed by a JSON file
 * in internal storage. The constructor loads the file once, and each add, remove or replace writes
 * the whole list back through savePregnancy. Lookup, removal and replacement all match entries by
 * their week value rather than by list index.
 */
package com.oblaria.android.features.pregnancy;

import android.util.Log;

import com.oblaria.android.features.pregnancy.model.Pregnancy;
import com.cyrolor.framework.nnbase.data.DiskManager;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public enum PregnancyHolder implements Serializable {

    INSTANCE;

    private static final long serialVersionUID = 7L;

    /**
     * Starts empty so that a failed load in the constructor still leaves a usable list.
     */
    private ArrayList<Pregnancy> mContents = new ArrayList<>();

    PregnancyHolder() {
        try {
            loadPregnancy();
        } catch (IOException e) {
            // The list keeps its empty initial value when reading or parsing the file fails.
            Log.w(PregnancyHolder.class.getSimpleName(), "Could not load pregnancy URI from disk. Creating new pregnancy URI");
        }
    }

    public final void addItem(Pregnancy pregnancy){
        mContents.add(pregnancy);
        savePregnancy();
    }

    /**
     * Removes every entry whose week equals the argument, so all duplicates of a week go; the
     * iterator's remove keeps the loop valid while deleting.
     */
    public final synchronized void removeItemFromSpecificPosition(int position){
        Iterator<Pregnancy> iterator = mContents.iterator();
        while (iterator.hasNext()) {
            Pregnancy pregnancyKey = iterator.next();
            if (pregnancyKey.getWeek()==position) {
                iterator.remove();
            }
        }
        savePregnancy();
    }

    public final synchronized void removeAllItemsFromList(){
        mContents.clear();
        savePregnancy();
    }

    /**
     * Counts entries until the first one whose week matches, then overwrites the entry at that
     * index. Example: weeks [4, 8, 12] and position 8 give pos 1, so the week-8 entry is replaced.
     */
    public final void replaceItemAtSpecificPosition(int position, Pregnancy pregnancy){
        int pos = 0;
        Iterator<Pregnancy> iterator = mContents.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getWeek() == position) {
                break;
            }
            pos++;
        }
        mContents.set(pos, pregnancy);
        savePregnancy();
    }

    /**
     * Returns the first entry with the given week, or null when none matches;
     * getItemAtSpecificWeek runs the same search.
     */
    public final Pregnancy getItem(int idPR) {
        Pregnancy pr = null;
        Iterator<Pregnancy> iterator = mContents.iterator();
        while (iterator.hasNext()) {
            pr = iterator.next();
            if (pr.getWeek() == idPR) {
                return pr;
            }
        }
        return null;
    }

    public final Pregnancy getItemAtSpecificWeek(int weeks){
        Pregnancy pr = null;
        Iterator<Pregnancy> iterator = mContents.iterator();
        while (iterator.hasNext()) {
            pr = iterator.next();
            if (pr.getWeek() == weeks) {
                return pr;
            }
        }
        return null;
    }


    /**
     * Returns the live list rather than a copy; changes made through it reach disk only on the
     * next call that saves.
     */
    public final ArrayList<Pregnancy> getnewPregnancyContents(){
        return this.mContents;
    }


    /**
     * The same name is passed for both arguments here and in loadPregnancy, so both reach the same
     * stored data. Save errors are only logged, and the in-memory list keeps the change.
     */
    private void savePregnancy() {
        String toSave = Mapper.string(mContents);
        try {
            DiskManager.getDiskManager().saveStringToInternalDirectory("pregnancy_week_by_week", "pregnancy_week_by_week", toSave);
        } catch (IOException e) {
            Log.e(PregnancyHolder.class.getSimpleName(), "Could not save pregnancy URI to disk", e);
        }
    }

    public final void loadPregnancy() throws IOException{
        String loaded = DiskManager.getDiskManager().readStringFromInternalDirectory("pregnancy_week_by_week", "pregnancy_week_by_week");
        // Replaces the whole list with what was read; a JSON null yields null, which is handled
        // just below.
        mContents = Mapper.get().readValue(loaded, Mapper.get().getTypeFactory().constructCollectionType(ArrayList.class, Pregnancy.class));
        if (mContents == null) {
            mContents = new ArrayList<Pregnancy>();
        }
    }

}
