/*
 * Holds a list of baby-name entries for the filtering framework: JSON under "mFilterableListArray"
 * or "items" fills the working list, and getProductList hands it to the FilterableList base. The
 * first list that arrives through setItems is also kept as a backup copy, so the full set stays
 * available after the working list is replaced. Each entry mirrors its name, gender and origin
 * into BaseFilterable through setOrphanValue whenever they are set.
 */
package com.oblaria.android.features.names.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyrolor.framework.nnfilters.filters.model.BaseFilterable;
import com.cyrolor.framework.nnfilters.filters.model.FilterableList;

import java.util.ArrayList;

/**
 * With NON_EMPTY, null or empty lists are left out when this object is written back to JSON.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
public class BabyNameListResult extends FilterableList {
    private static final long serialVersionUID = 24L;

    /**
     * Working list; both this JSON key and "items" end up here, and the setters replace the
     * reference rather than copying the list.
     */
    @JsonProperty("mFilterableListArray")
    private ArrayList<BabyNameListResult.BabyNameListName> nameListArray;
    private ArrayList<BabyNameListResult.BabyNameListName> nameListBackUpArray;
    /**
     * Only read or written through its getter and setter; nothing in this class fills it.
     */
    private ArrayList<BabyNameListResult.BabyNameListName> filteredNameListBackUpArray;

    /**
     * Creates an empty list on the first call when nothing was set, so callers never get null and
     * later adds land in the stored list.
     */
    @Override
    public ArrayList<BabyNameListName> getProductList() {
        if(nameListArray == null) {
            nameListArray = new ArrayList<BabyNameListName>();
        }
        return nameListArray;
    }

    public void setNameListArray(ArrayList<BabyNameListResult.BabyNameListName> pNameListArray) {
        this.nameListArray = pNameListArray;
    }

    @JsonProperty("items")
    public void setItems(ArrayList<BabyNameListResult.BabyNameListName> pNameListArray) {
        this.nameListArray = pNameListArray;
        // The backup is taken only once: a second setItems call replaces the working list but
        // keeps the first backup. ArrayList.clone is shallow, so the backup shares the entry
        // objects and only list changes such as adds and removes stay separate.
        if (nameListBackUpArray == null) { //this is not an ideal copy method but it works
            nameListBackUpArray = (ArrayList<BabyNameListResult.BabyNameListName>) pNameListArray.clone();
        }
    }

    public ArrayList<BabyNameListResult.BabyNameListName> getNameListBackUpArray() {
        return nameListBackUpArray;
    }

    public void setNameListBackUpArray(ArrayList<BabyNameListResult.BabyNameListName> nameListBackUpArray) {
        this.nameListBackUpArray = nameListBackUpArray;
    }

    public ArrayList<BabyNameListName> getFilteredNameListBackUpArray() {
        return filteredNameListBackUpArray;
    }

    public void setFilteredNameListBackUpArray(ArrayList<BabyNameListName> filteredNameListBackUpArray) {
        this.filteredNameListBackUpArray = filteredNameListBackUpArray;
    }

    /**
     * Unknown JSON fields on an entry are skipped rather than failing the parse.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BabyNameListName extends BaseFilterable {
        private static final long serialVersionUID = 27L;

        private String name;
        private String gender;
        private String origin;

        public BabyNameListName() {

        }

        /**
         * Goes through the setters so the three values are mirrored by setOrphanValue just as when
         * Jackson fills them.
         */
        public BabyNameListName(String pname, String pgender, String porigin) {
            this.setName(pname);
            this.setGender(pgender);
            this.setOrigin(porigin);
        }

        @JsonProperty
        public String getName() {
            return name;
        }

        @JsonProperty
        public void setName(String name) {
            this.name = name;
            // Also stores the value under the key "name" in the inherited BaseFilterable state,
            // keeping the two in step; gender and origin follow the same pattern with their own
            // keys.
            setOrphanValue("name", name);
        }

        @JsonProperty
        public String getGender() {
            return gender;
        }

        @JsonProperty
        public void setGender(String gender) {
            this.gender = gender;
            setOrphanValue("gender", gender);
        }

        @JsonProperty
        public String getOrigin() {
            return origin;
        }

        @JsonProperty
        public void setOrigin(String origin) {
            this.origin = origin;
            setOrphanValue("origin", origin);
        }

    }
}
