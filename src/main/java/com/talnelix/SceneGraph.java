/*
 * Static bootstrap for the native scene graph. initialize runs once: it keeps the context, loads
 * the native libraries and installs three base packages from assets. prepare then runs once,
 * passing the files directory and the current locale to native code. The version helpers read this
 * app's package info through the stored context, so they also depend on initialize having run.
 */
package com.talnelix;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.SystemClock;

import java.io.IOException;
import java.util.Locale;

public class SceneGraph 
{
	
	
    private static Context mContext=null;
    /**
     * Once-only flags; later calls to initialize or prepare return without doing anything, even
     * with a different context.
     */
    private static boolean mHasInitialized = false;
    private static boolean mHasPrepared = false;
    private static String mUserAgent = null;
    
    public static String getUIPackagesDirectory()
    {
    	// Needs initialize to have stored the context first; otherwise this throws a
    	// NullPointerException.
    	return mContext.getFilesDir().getAbsolutePath();
    }
    
    public static Context getAppContext()
    {
        return mContext;
    }

    public static void initialize(Context context, String userAgent)
    {
        if( !mHasInitialized )
        {
			mHasInitialized = true;
			// The context must be stored before installing, since installBasePackages reads it.
			mContext = context;

			// Load the required libraries			    
		    SceneGraph.loadLibraries();
		    
		    // Install the base packages required
		    SceneGraph.installBasePackages();
        }
	}
    
    public static void prepare(Context context, String userAgent)
    {
        if( !mHasPrepared )
        {
            mHasPrepared = true;
            // One directory serves as the packages, data and cache path for the native side.
            String packagesDir = SceneGraph.getUIPackagesDirectory();
            // Locale names are lowercased with Locale.US so the result does not depend on
            // locale-specific casing rules; for example en_US is passed as en_us and en.
            SceneGraph.initWithoutContext(
            		packagesDir, 
            		packagesDir,
            		packagesDir,
            		context.getResources().getConfiguration().locale.toString().toLowerCase(Locale.US), 
            		context.getResources().getConfiguration().locale.getLanguage().toLowerCase(Locale.US)
            );
        }
    }
        
	public static String getPackageVersion()
	{
	    assert(mContext != null);
	    
	    String version = "";
	    
        try
        {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),  android.content.pm.PackageManager.GET_META_DATA);
            // A versionCode of 42 is returned as "42"; if the lookup fails the result is the empty
            // string.
            version = Integer.toString(packageInfo.versionCode);
        }
        catch(NameNotFoundException ex)
        {
        	// Should never happen as we are looking up our own package
        }
 	    
 	    return version;
        
    }
	
    public static String getPackageVersionName()
    {
        assert(mContext != null);
        
        String version = "";
        
        try
        {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),  android.content.pm.PackageManager.GET_META_DATA);
            // versionName is returned as stored, and the empty string is kept if the lookup fails.
            version = packageInfo.versionName;
        }
        catch(NameNotFoundException ex)
        {
            // Should never happen as we are looking up our own package
        }
        
        return version;
        
    }
	
	private static void installBasePackages()
	{
	 	// Each install has its own try, so a failure in one package still lets the others install;
	 	// errors are only printed.
	 	try {
	 		PackageManager.installPackage(mContext, "primitives.mp3", "primitives");
		} catch (IOException e) { e.printStackTrace(); }

	    try { 
	    	PackageManager.installPackage(mContext, "ui.mp3", "ui");
	    } catch (IOException e) { e.printStackTrace(); }

	    try { 
	    	PackageManager.installPackage(mContext, "js.mp3", "js");
	    } catch (IOException e) { e.printStackTrace(); }
	}
		
	private static void loadLibraries()
	{
		// Loaded before nativeSupportsNEON is called, which chooses between the NEON and plain
		// builds of the scene graph library.
		System.loadLibrary("ers_cpu_check");
		System.loadLibrary("stlport_shared");
	    if(nativeSupportsNEON())
	    {
	    	System.loadLibrary("scenegraph_neon");
	    }
	    else {
	    	System.loadLibrary("scenegraph");
	    }
	}
	
	// Native methods
	
	private static native boolean nativeSupportsNEON();
	private static native void initWithoutContext( String packagesDirectory, String dataDirectory, String cacheDirectory, String localeName, String shortLocaleName );
	private static native int     nativeGetSceneGraphApiVersion();

	
	public static int getSceneGraphApiVersion()
	{
		return SceneGraph.nativeGetSceneGraphApiVersion();
	}
	
	static public long generateUid() {
		long uid;
		// Same scheme as NativeRenderer.generateUid: realtime in the high 32 bits plus wall-clock
		// milliseconds added on top.
		uid = SystemClock.elapsedRealtime() << 32;
		uid += System.currentTimeMillis();
		return uid;
	}
}
