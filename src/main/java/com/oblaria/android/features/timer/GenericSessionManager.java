/*
 * Keeps an in-memory list of sessions and writes the whole list as JSON to the subclass's
 * getLocation file after every add or remove. Loading is not started here: a subclass sets type
 * and calls loadCounter, as ConvertSessionManager's constructor does.
 */
package com.oblaria.android.features.timer;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public abstract class GenericSessionManager<T extends Serializable> {

    private static final String TAG = GenericSessionManager.class.getSimpleName();

    protected ArrayList<T> mContents = new ArrayList<T>();
    /**
     * The element class loadCounter uses to build the ArrayList type; it must be set before
     * loading.
     */
    protected Class<T> type;

    public void addItem(T item) {
        mContents.add(item);
        saveCounter();
    }

    /**
     * Inserts at pos and shifts later items up by one; pos may equal size to append.
     */
    public void addItem(int pos, T item) {
        mContents.add(pos, item);
        saveCounter();
    }

    public abstract File getLocation();

    public T getItem(int position) {
        return mContents.get(position);
    }

    public void removeItem(int pos) {
        // With an int argument this removes by index, not by object.
        mContents.remove(pos);
        saveCounter();
    }

    public int size() {
        return mContents.size();
    }

    /**
     * Failures are only logged, so the in-memory list keeps the change even when the file is
     * stale.
     */
    protected void saveCounter() {

        try {
            Mapper.get().writeValue(getLocation(), mContents);
        } catch (IOException e) {
            Log.e(TAG, "Could not save to disk", e);
        }
    }

    protected void loadCounter() {
        try {
            final ObjectMapper mapper = Mapper.get();
            // On failure mContents keeps its previous contents.
            mContents = mapper.readValue(getLocation(), mapper.getTypeFactory().constructCollectionType(ArrayList.class, type));
        } catch (IOException e) {
            Log.e(TAG, "Could not load from disk. Creating new session");
        }
        if (mContents == null) {
            mContents = new ArrayList<T>();
        }
    }
}
