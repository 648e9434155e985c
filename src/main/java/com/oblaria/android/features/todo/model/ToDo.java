/*
 * Holds one to-do entry as a checked flag plus its text. The no-argument constructor and setters
 * let it be filled field by field, and it is Serializable so it can be stored or passed between
 * components.
 */
package com.oblaria.android.features.todo.model;

import java.io.Serializable;

public class ToDo implements Serializable {

    private static final long serialVersionUID = 20L;
    private boolean isChecked;
    private String toDoText;

    public ToDo() {
    }

    public ToDo(boolean isChecked, String toDoText) {
        this.isChecked = isChecked;
        this.toDoText = toDoText;
    }
    public boolean isChecked() {
        return isChecked;
    }
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
    public String getToDoText() {
        return toDoText;
    }
    public void setToDoText(String toDoText) {
        this.toDoText = toDoText;
    }

}
