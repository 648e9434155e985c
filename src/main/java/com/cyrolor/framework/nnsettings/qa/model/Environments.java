package com.cyrolor.framework.nnsettings.qa.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Environments
 *
 * The environments JSON: a list of the backend environments an app can be switched to.
 */
public class Environments extends ArrayList<Environments.Environment> {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Environment {

        @JsonProperty("EnvironmentId")
        private String environmentId;

        @JsonProperty("EnvironmentName")
        private String environmentName;

        /**
         * Marks the production environment, the default when none has been chosen yet.
         */
        @JsonProperty("Production")
        private boolean production;

        public String getEnvironmentId() {
            return environmentId;
        }

        public String getEnvironmentName() {
            return environmentName;
        }

        public void setEnvironmentName(String environmentName) {
            this.environmentName = environmentName;
        }

        public boolean isProduction() {
            return production;
        }
    }
}
