package com.oblaria.android.features.names.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The reply for one baby name (a search with one match, a name looked up, or a random one after a
 * shake). Serializable, as it is passed to NameDetailsActivity in the intent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BabyNameSingleResult implements Serializable {

    private Details details;

    public Details getDetails() {
        return details;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Details implements Serializable {

        private String name;
        private String pronunciation;
        private String meaning;
        private String origin;
        /**
         * "Boy", "Girl", or anything else for a name given to both.
         */
        private String gender;

        public String getName() {
            return name;
        }

        public String getPronunciation() {
            return pronunciation;
        }

        public String getMeaning() {
            return meaning;
        }

        public String getOrigin() {
            return origin;
        }

        public String getGender() {
            return gender;
        }
    }
}
