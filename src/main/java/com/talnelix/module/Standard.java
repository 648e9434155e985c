package com.talnelix.module;

/**
 * Opens one installed package, named by its config, from the given packages directory.
 */
public class Standard extends Module
{
    private String  mPackageConfigName = "";
    private String  mPackagesDirectory = "";

    public Standard(String packageConfigName_, String packagesDirectory_)
    {
        mPackageConfigName = packageConfigName_;
        mPackagesDirectory = packagesDirectory_;
    }

    public void create()
    {
        nativeConstructModule(mPackageConfigName, mPackagesDirectory);
    }

    public native void nativeConstructModule(String packageConfigName, String packagesDirectory);
}
