package com.oblaria.android.features.essential.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One checklist entry: its label and whether it is ticked. Two items are equal when both the
 * label and the tick match, so adding an item already in the section adds nothing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Items implements Serializable {
    private static final long serialVersionUID = 33L;

    @JsonProperty("selected")
    private boolean selected;

    @JsonProperty("label")
    private String label;

    @JsonCreator
    public Items(@JsonProperty("selected") boolean selected, @JsonProperty("label") String label) {
        this.selected = selected;
        this.label = label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Items)) {
            return false;
        }
        Items other = (Items) o;
        return selected == other.selected && (label == null ? other.label == null : label.equals(other.label));
    }

    @Override
    public int hashCode() {
        return (label == null ? 0 : label.hashCode()) * 31 + (selected ? 1 : 0);
    }
}
