/*
 * Holds the version check data that Jackson maps from JSON: a list of versions, each with an
 * active flag, a version number and its what's new lines. Unknown JSON keys are skipped, and known
 * keys must match the spaced names exactly, such as "Version Number".
 */
package com.cyrolor.framework.nnsettings.versioncheck.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionCheckPOJO implements Serializable
{
    /**
     * NNVersionCheck treats index 0 as the newest version, so the order the backend sends decides
     * between CURRENT and UPDATE_AVAILABLE.
     */
    @JsonProperty("Versions")
    private List<Version> versions = new ArrayList<Version>();

    @JsonProperty("Versions")
    public List<Version> getVersions()
    {
        return versions;
    }

    @JsonProperty("Versions")
    public void setVersions(List<Version> versions)
    {
        this.versions = versions;
    }

    public static class Version implements Serializable {

        /**
         * This stays false when the key is missing, which NNVersionCheck reads as KILL when it
         * matches the app's own version.
         */
        @JsonProperty("Active")
        private boolean active;

        @JsonProperty("Whats New")
        private ArrayList<String> whatsNew = new ArrayList<String>();

        @JsonProperty("Version Number")
        private String versionNumber;

        @JsonProperty("Active")
        public boolean getActive() {
            return active;
        }

        @JsonProperty("Active")
        public void setActive(boolean active) {
            this.active = active;
        }

        @JsonProperty("Whats New")
        public ArrayList<String> getWhatsNew() {
            return whatsNew;
        }

        @JsonProperty("Whats New")
        public void setWhatsNew(final ArrayList<String> whatsNew) {
            this.whatsNew = whatsNew;
        }

        @JsonProperty("Version Number")
        public String getVersionNumber() {
            return versionNumber;
        }

        @JsonProperty("Version Number")
        public void setVersionNumber(String versionNumber) {
            this.versionNumber = versionNumber;
        }
    }
}
