package com.cyrolor.framework.nnbase.utilities.model;

/**
 * An entry of the assets.json manifest: the asset at location is copied to name in subdir of the
 * internal or external, files or cache directory; update entries are copied again on an app
 * update.
 */
public class BundledFile {

    private String name;
    private String location;
    private String subdir;
    private boolean internal;
    private boolean cache;
    private boolean update;

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public String getSubdir() {
        return subdir;
    }

    public boolean isInternal() {
        return internal;
    }

    public boolean isCache() {
        return cache;
    }

    public boolean isUpdate() {
        return update;
    }
}
