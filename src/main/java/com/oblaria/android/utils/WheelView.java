package com.oblaria.android.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling wheel of text entries, built on the platform's NumberPicker: positions are the
 * indexes of the list given to initWithText. Selecting from code does not call the listener, only
 * the user turning the wheel does.
 */
public class WheelView extends NumberPicker {

    /**
     * id is the id of the wheel that changed, so one listener can serve several wheels.
     */
    public interface OnSelectedPositionChangeListener {
        void onPositionChange(int id, int position);
    }

    private List<String> values = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The entries are picked, not typed.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
    }

    /**
     * Replaces the entries. The selection stays where it was, moved to the last entry when the new
     * list is shorter.
     */
    public void initWithText(List<String> list) {
        values = new ArrayList<>(list);
        // The displayed values are cleared first: NumberPicker rejects a range longer than them.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(values.size() - 1);
        setDisplayedValues(values.toArray(new String[0]));
        setWrapSelectorWheel(false);
    }

    public void setSelection(int position) {
        setValue(position);
    }

    /**
     * Selects the entry with this text; a text not in the list leaves the selection unchanged.
     */
    public void setValueSelection(String value) {
        int position = values.indexOf(value);
        if (position >= 0) {
            setSelection(position);
        }
    }

    public int getSelectedPosition() {
        return getValue();
    }

    public String getSelectedValue() {
        return getValue(getSelectedPosition());
    }

    public String getValue(int position) {
        return values.get(position);
    }

    public void setOnSelectedPositionChangeListener(final OnSelectedPositionChangeListener listener) {
        setOnValueChangedListener(listener == null ? null : new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onPositionChange(getId(), newVal);
            }
        });
    }
}
