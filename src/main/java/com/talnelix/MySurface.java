/*
 * Hosts the OpenGL view that feeds touch and key input to a NativeRenderer, which draws on the GL
 * thread. The constructor configures the surface and installs the renderer. onTouchEvent tracks up
 * to two finger ids and writes their positions and active flags into public renderer fields, while
 * onKey turns key releases into queued text or backspace presses on the renderer. showKeyboard and
 * hideKeyboard run on the UI thread and record whether the soft keyboard is open, so onPause can
 * hide it and onResume can bring it back. onPause and onResume pass on to the renderer after the
 * GL thread is paused or resumed.
 */
package com.talnelix;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

public class MySurface extends GLSurfaceView implements View.OnKeyListener
{
    private     Activity mActivity = null;
    
    public      NativeRenderer mRenderer;
    /**
     * Records whether the soft keyboard should be open; it survives onPause so that onResume can
     * reopen it.
     */
    boolean     mKeyboardOpen = false;
    
    /**
     * Pointer ids of the first and second tracked fingers, or -1 when that slot is free; slot 0 is
     * filled before slot 1, and a lifted first finger hands its slot to the second.
     */
    private int mFinger0Id = -1;
    private int mFinger1Id = -1;
    
    public MySurface(Activity activity, SurfaceView cameraSurfaceView) 
    {
        super(activity);
        mActivity = activity;
        
        setKeepScreenOn(true);
        setOnKeyListener(this);
        
        mRenderer = new NativeRenderer(activity, cameraSurfaceView);
        
        if( Build.VERSION.SDK_INT >= 14 ) {
            // The config chooser must be set before setRenderer below, since GLSurfaceView rejects
            // it once a renderer exists.
            setEGLConfigChooser(new ConfigChooser());        
            getHolder().setFormat(PixelFormat.RGBA_8888);
        }
        
        // 0xFFFFFF has a zero alpha byte, so this background is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFF));
        		        
        setRenderer(mRenderer);
        
        if( Build.VERSION.SDK_INT >= 11 ) {
        	// Keeps the EGL context across pauses where the device allows it, so GL resources need
        	// not be rebuilt on resume.
        	setPreserveEGLContextOnPause(true);
        }
        
        // Lets requestFocus in showKeyboard succeed in touch mode, so key events from the soft
        // keyboard reach onKey.
        setFocusableInTouchMode(true);
    }
    
    public void showKeyboard() {
        String tag = "ASG";
        mActivity.runOnUiThread(new Runnable() { public void run() {
	        Log.e(tag, "Show keyboard");
	        mKeyboardOpen = true;
	        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        requestFocus();
	        // toggleSoftInput flips the current state rather than forcing it open, so this shows
	        // the keyboard only if it is hidden.
	        inputManager.toggleSoftInput(0, 0);
        }});
    }
    
    public void hideKeyboard() {
        String tag = "ASG";
        mActivity.runOnUiThread(new Runnable() { public void run() {
	        Log.e(tag, "Hide keyboard");
	        mKeyboardOpen = false;
	        InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        mgr.hideSoftInputFromWindow(getWindowToken(), 0);
        }});
    }
    
    public boolean onKey(View v, int keyCode, KeyEvent event) 
    {
        // Only send to the app on ACTION_UP (otherwise we would get multiple copies); back is left to the system
        if(event.getAction() == KeyEvent.ACTION_UP)
        {
            if( keyCode == KeyEvent.KEYCODE_BACK)
            {
            	return false;
            }
            else if( keyCode == KeyEvent.KEYCODE_DEL )
            {
                // Backspace is queued as its own event rather than as text.
                mRenderer.backspacePress();
            }
            else
            {
                // Form the String manually from the unicode character
                char chars[] = Character.toChars(event.getUnicodeChar());
                // Keys with no character mapping give code point 0, which is still passed on as a
                // one-character string.
                String text = new String(chars);
                
                mRenderer.keyPress(text);
            }
                
            // Consuming the release keeps it from reaching onKeyUp, because the key listener is
            // consulted first.
            return true;
        }
        
        // Key-down and repeat events are not consumed here, so they go on to onKeyDown below.
        return false;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {
        boolean handled = false;
    	// The masked action separates pointer-down and pointer-up from the plain actions, and the
    	// action index says which pointer caused them.
    	int action = MotionEventCompat.getActionMasked(event);
    	int index = MotionEventCompat.getActionIndex(event);
    	switch( action )
    	{
    	    case MotionEvent.ACTION_DOWN: 
    	        // A new gesture always claims slot 0 for its first finger.
    	        mFinger0Id = MotionEventCompat.getPointerId(event, index);
    	        mRenderer.f0active = true;
    	        
    	        // Note no break to allow fall through to coord calculation
    	        
    	    case MotionEvent.ACTION_MOVE:
    	        // Moves change no slots; positions for both slots are read after the switch.
    	        handled = true;
    	        break;
    	        
    	    case MotionEvent.ACTION_UP:
    	        // The last finger is lifting; if slot 1 still holds an id, that id is promoted to
    	        // slot 0 and only f1active is cleared, otherwise slot 0 is emptied.
    	        if( mFinger1Id != -1 )
    	        {
    	            mFinger0Id = mFinger1Id;
    	            mFinger1Id = -1;

    	            mRenderer.f1active = false;
    	        }
    	        else
    	        {
    	            mFinger0Id = -1;
                    mRenderer.f0active = false;
    	        }
    	        
                handled = true;
               
    	        break;
    	        
    	    case MotionEvent.ACTION_POINTER_DOWN: 
    	        // Only one extra finger is tracked; a third finger going down while slot 1 is
    	        // taken is ignored.
    	        if( mFinger1Id == -1 )
    	        {
    	            mFinger1Id = MotionEventCompat.getPointerId(event, index);
                    mRenderer.f1active = true;
    	        }
    	        
    	        handled = true;
    	        break;
    	        
    	    
    	    case MotionEventCompat.ACTION_POINTER_UP: 
    	        // Example: finger A in slot 0 and B in slot 1; lifting A moves B into slot 0 and
    	        // clears slot 1, so f0active stays true and B's position is reported as finger 0
    	        // from then on.
    	        if( mFinger0Id == MotionEventCompat.getPointerId(event, index) )
    	        {
    	            mFinger0Id = mFinger1Id;
                    mFinger1Id = -1;

                    mRenderer.f1active = false;
    	        }
    	        else if( mFinger1Id == MotionEventCompat.getPointerId(event, index) )
    	        {
    	            mFinger1Id = -1;
                    mRenderer.f1active = false;
    	        }
    	        
    	        handled = true;           
                break;

    	}
    	
        if( handled )
        {
            try
            {
                // Positions are looked up by id because pointer indices shift as fingers come and
                // go; any exception from the lookup, such as for an id absent from this event, is
                // swallowed and the previous coordinates stay.
                if( mFinger0Id != -1 )
                {
                    int pointerIndex = MotionEventCompat.findPointerIndex(event, mFinger0Id);
                
                    float x = MotionEventCompat.getX(event, pointerIndex);
                    float y = MotionEventCompat.getY(event, pointerIndex);
                    
                    // Coordinates are truncated to whole pixels; for example x 120.7 becomes 120.
                    mRenderer.f0touchX = (int) x;
                    mRenderer.f0touchY = (int) y;
                }
            }
            catch( Exception e )
            {
            }

            try
            {
                if( mFinger1Id != -1 )
                {
                    int pointerIndex = MotionEventCompat.findPointerIndex(event, mFinger1Id);
                
                    float x = MotionEventCompat.getX(event, pointerIndex);
                    float y = MotionEventCompat.getY(event, pointerIndex);
                    
                    mRenderer.f1touchX = (int) x;
                    mRenderer.f1touchY = (int) y;
                }
            }
            catch( Exception e )
            {
            }
        }

        // Briefly takes the renderer's touchLock, so this returns only once no other thread holds
        // that monitor.
        synchronized(mRenderer.touchLock) { }

        // Always consuming the event, including ACTION_DOWN, keeps the rest of the gesture coming
        // to this view.
        return true;

    }

    @Override
   	public boolean onKeyUp(int keyCode, KeyEvent event) {
   		// Only DPAD_CENTER is consumed; other keys return false without calling the superclass.
   		if( keyCode == KeyEvent.KEYCODE_DPAD_CENTER )
   		{
   			return true;
   		}
   		return false;
    }
    
    @Override
   	public boolean onKeyDown(int keyCode, KeyEvent event) {
   		if( keyCode == KeyEvent.KEYCODE_DPAD_CENTER )
   		{
   			return true;
   		}
   		return false;
    }  


    @Override
    public void onPause()
    {
        // The GLSurfaceView pause stops the rendering thread before the renderer releases its
        // camera and notifies native code.
        super.onPause();
        mRenderer.onPause();
        if(mKeyboardOpen) {
            this.hideKeyboard();
            // When called on the UI thread, runOnUiThread runs hideKeyboard's body at once and
            // clears the flag; setting it back records that the keyboard should reopen in
            // onResume.
            mKeyboardOpen = true;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mRenderer.onResume();

        if( mKeyboardOpen ) {
            this.showKeyboard();
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // A non-editor BaseInputConnection with TYPE_NULL input asks the soft keyboard to send
        // plain key events, which arrive in onKey.
        BaseInputConnection inputConnection = new BaseInputConnection(this, false);
        outAttrs.actionLabel = null;
        outAttrs.inputType = InputType.TYPE_NULL;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        return inputConnection;
    }

}
