/*
 * Extends the session store with a one-time migration: on load, data found at the old location is
 * read as the old type, converted by the subclass, saved in the new format at the new location,
 * and the old file is removed. Otherwise the list is read from the new location directly.
 */
package com.oblaria.android.features.timer;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public abstract class ConvertSessionManager<T extends Serializable, OLD extends Serializable> extends GenericSessionManager<T> {

    private static final String TAG = ConvertSessionManager.class.getSimpleName();

    protected final Class<OLD> oldType;

    /**
     * Both types are set before loadCounter runs because it needs them to build the list type;
     * since loading happens inside this constructor, a subclass's getOldLocation, getLocation and
     * convert run before that subclass's own constructor body.
     */
    protected ConvertSessionManager(Class<T> cls, Class<OLD> oldCls) {
        oldType = oldCls;
        type = cls;
        loadCounter();
    }

    @Override
    protected void loadCounter() {
        try {
            final ObjectMapper mapper = Mapper.get();
            final File old = getOldLocation();
            if(old != null && old.exists()) {
                mContents = convert(mapper.readValue(old, mapper.getTypeFactory().constructCollectionType(ArrayList.class, oldType)));
                //Resave in new format and delete old
                saveCounter();
                // Saving comes first so the converted data is stored before the old copy goes; if
                // deletion fails, the next load finds the old file and converts it again,
                // overwriting the new file.
                if(!getOldLocation().delete()) {
                    Log.w(TAG, "Unable to remove old data");
                }
            } else {
                mContents = mapper.readValue(getLocation(), mapper.getTypeFactory().constructCollectionType(ArrayList.class, type));
            }
        } catch (IOException e) {
            Log.e(TAG, "Could not load from disk. Creating new counter");
        }
        if (mContents == null) {
            mContents = new ArrayList<T>();
        }
    }


    public abstract File getOldLocation();
    protected abstract ArrayList<T> convert(ArrayList<OLD> old);
}
