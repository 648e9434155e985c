package com.oblaria.android.features.todo;

import android.util.Log;

import com.oblaria.android.features.todo.model.ToDo;
import com.cyrolor.framework.nnbase.data.DiskManager;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public enum ToDoHolder implements Serializable {
    INSTANCE;

    private static final long serialVersionUID = 7L;
    private static final String TAG = ToDoHolder.class.getSimpleName();

    /**
     * Starts as an empty list, so when loading fails in the constructor the holder stays usable
     * and empty.
     */
    private ArrayList<ToDo> mContents = new ArrayList<ToDo>();

    ToDoHolder() {
        try {
            // An IOException only logs a warning and keeps the empty list in place.
            loadToDo();
        } catch (IOException e) {
            Log.w(ToDoHolder.class.getSimpleName(), "Could not load ToDo from disk. Creating new ToDo");
        }
    }

    public final ToDo[] getToDoAsArray() {
        return mContents.toArray(new ToDo[mContents.size()]);
    }

    public final ArrayList<ToDo> getToDo() {
        return mContents;
    }

    /**
     * Position must be in 0..size, or ArrayList throws IndexOutOfBoundsException before anything
     * is saved.
     */
    public final void addItemAtSpecificPosition(int position, ToDo element) {
        mContents.add(position, element);
        saveToDo();
    }

    public final void removeItemFromSpecificPosition(int position) {
        mContents.remove(position);
        saveToDo();
    }

    /**
     * Updates the stored item in place and then persists the whole list.
     */
    public final void setItem(int position, boolean isChecked) {
        mContents.get(position).setChecked(isChecked);
        saveToDo();
    }

    public final ArrayList<ToDo> getToDoContents() {
        return mContents;
    }

    /**
     * Serializes the entire list on every call; a write failure is only logged, so memory and disk
     * can differ until a later save succeeds.
     */
    private void saveToDo() {
        String jsonString = Mapper.string(mContents);
        try {
            DiskManager.getDiskManager().saveStringToInternalDirectory("todo", "todo", jsonString);
        } catch (IOException e) {
            Log.e(TAG, "Could not save ToDo to disk", e);
        }
    }

    public final void loadToDo() throws IOException {
        String jsonString = DiskManager.getDiskManager().
                readStringFromInternalDirectory("todo", "todo");
        // Replaces the list object, so references taken earlier from getToDo no longer follow the
        // holder.
        mContents = Mapper.get().readValue(jsonString, Mapper.get().getTypeFactory().
                constructCollectionType(ArrayList.class, ToDo.class));
        // Jackson returns null when the stored JSON is the literal null, so this keeps mContents
        // non-null.
        if (mContents == null) {
            mContents = new ArrayList<ToDo>();
        }
    }
}
