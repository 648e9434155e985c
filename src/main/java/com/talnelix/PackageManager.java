/*
 * Installs packages bundled as app assets by copying the asset to a temporary file in the app's
 * files directory and passing it to native installer code. The three-argument form uses the app's
 * own versionCode as the package version and records it in the static versionCode field. The
 * four-argument form skips all work when the native check reports the package already installed at
 * that version.
 */
package com.talnelix;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class PackageManager
{
    /**
     * Holds the version used by the last three-argument install; it stays 1 until then or when the
     * lookup fails.
     */
    static public int versionCode = 1;
    
    static public void installPackage(Context activity, String assetName, String packageName) throws IOException
    {
    	try
    	{
    		versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(),  android.content.pm.PackageManager.GET_META_DATA).versionCode;
    	}
    	catch(NameNotFoundException ex)
    	{
    		// Falls back to version 1 if the app's own package info cannot be found.
    		versionCode = 1;
    	}
    	
    	installPackage(activity, assetName, packageName, versionCode);
    }
    
    static public void installPackage(Context activity, String assetName, String packageName, int packageVersion) throws IOException
    {
        if( !isPackageInstalled(packageName, activity.getFilesDir().getAbsolutePath(), packageVersion) )
        {
            // Every install copies through this same fixed path.
            File tmpFile = new File( activity.getFilesDir().getAbsoluteFile() + "/insttmpfile" );
    
            // openFd throws an IOException if the asset cannot be opened, and that exception
            // passes to the caller.
            AssetFileDescriptor fd = activity.getAssets().openFd(assetName);
            if( fd != null )
            {
                byte[] buf = new byte[1024];
                // The nested finally blocks close the output, the input and the descriptor in that
                // order even if the copy throws; in that case the exception propagates and neither
                // the install nor the cleanup below runs.
                try
                {
                    FileInputStream  istream = fd.createInputStream();
                    try
                    {
                        FileOutputStream ostream = new FileOutputStream(tmpFile);
                        try
                        {
                            int byteCount;
                            // Copies in 1024-byte chunks, writing only as many bytes as each read
                            // returned.
                            while( (byteCount = istream.read(buf)) != -1 )
                            {
                                ostream.write(buf, 0, byteCount);
                            }
                        }
                        finally
                        {
                            ostream.close();
                        }
                    }
                    finally
                    {
                        istream.close();
                    }
                }
                finally
                {
                    fd.close();
                }
                
                performInstall( tmpFile.getAbsolutePath(), activity.getFilesDir().getAbsolutePath(), packageName, packageVersion );
                // The temporary file is removed once the native install returns.
                tmpFile.delete();
            }
        }       
    }
    
    // Native methods
    public static native boolean isPackageInstalled( String packageId, String packagesDirectory, int packageVersion );
    public static native void    performInstall( String archive, String packagesDirectory, String packageId, int packageVersion );
    public static native void    removeEntryFromPackageList( String packageId, String packagesDirectory ); 
}
