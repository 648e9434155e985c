/*
 * Runs on GLSurfaceView's rendering thread, passing surface lifecycle and per-frame input to
 * static native methods. The UI thread writes the public touch fields and queues key input through
 * keyPress and backspacePress. Each onDrawFrame first flushes that queue in order, then passes the
 * current touch state to nativeRender. A camera helper is created except on three Eclair API
 * levels, and onPause and onResume close or reopen it before notifying native code.
 */
package com.talnelix;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class  NativeRenderer
    implements GLSurfaceView.Renderer {
	
	private static native void nativeSurfaceCreated();
	private static native void nativeRender(boolean f0active, int f0x, int f0y,   boolean f1active, int f1x, int f1y);
	private static native void nativeResize(int width, int height);
	private static native void nativeOnPause();
	private static native void nativeOnResume();
	private static native void nativeKeyPress(String text);
	private static native void nativeBackspacePress();

	/**
	 * Pending key input in arrival order, where a null entry stands for a backspace; it is guarded
	 * by its own monitor because it is filled on the UI thread and drained on the GL thread.
	 */
	private ArrayList<String> keyPresses = new ArrayList<String>();
	
	public Object touchLock = new Object();
	
	/**
	 * Touch state written by the view and read each frame; coordinates stay -1 until a finger has
	 * been seen.
	 */
	public int  f0touchX = -1;
	public int  f0touchY = -1;
	
	public int  f1touchX = -1;
	public int  f1touchY = -1;
	
	public boolean f0active = false;
	public boolean f1active = false;
		
    public void keyPress(String text) {
        synchronized(keyPresses) {
            keyPresses.add(text);
        }
    }
    public void backspacePress() {
        synchronized(keyPresses) {
            keyPresses.add(null);
        }
    }
    
    public void processPresses() {
        synchronized(keyPresses) {
            int len = keyPresses.size();
            // The lock is held across the native calls, so keyPress callers wait until the whole
            // batch is sent; clearing afterwards means each press is sent once.
            for(int i=0; i<len; i++) {
                if(keyPresses.get(i) == null) {
                    NativeRenderer.nativeBackspacePress();
                } else {
                    NativeRenderer.nativeKeyPress( keyPresses.get(i) );
                }
            }
            keyPresses.clear();
        }
    }
    
    public long generateUid() {
    	long uid;
    	// The realtime counter fills the high 32 bits and wall-clock milliseconds are added on
    	// top; for example an elapsed time of 3 gives 3 << 32 = 12884901888 before the addition.
    	uid = SystemClock.elapsedRealtime() << 32;
    	uid += System.currentTimeMillis();
    	return uid;
    }

    private FroyoCamera mCamera = null;
	
    public NativeRenderer(Activity activity, SurfaceView cameraSurfaceView) {
        // The camera helper is skipped on the three Eclair API levels, leaving mCamera null, which
        // onPause and onResume check for.
        if( Build.VERSION.SDK_INT != Build.VERSION_CODES.ECLAIR_MR1 && Build.VERSION.SDK_INT != Build.VERSION_CODES.ECLAIR && Build.VERSION.SDK_INT != Build.VERSION_CODES.ECLAIR_0_1 )
        {
        	mCamera = new FroyoCamera( activity, cameraSurfaceView );
        }
    }
	
    @Override
    public void onDrawFrame(GL10 gl) {
        processPresses();
        NativeRenderer.nativeRender( f0active, f0touchX, f0touchY,   f1active, f1touchX, f1touchY );
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        NativeRenderer.nativeResize(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        NativeRenderer.nativeSurfaceCreated();
    }
    
    
    public void onPause()
    {
        if( mCamera != null )
        {
        	mCamera.closeAll();        	
        }
        
        NativeRenderer.nativeOnPause();
    }
    
    public void onResume()
    {
        if( mCamera != null )
        {
        	mCamera.openIfNecessary();
        }
        
        NativeRenderer.nativeOnResume();
    }
}
