/*
 * Plays a video full screen from the URL in the intent, using a VideoView found by resource name
 * and a standard MediaController. A progress bar stays visible until the player reports it is
 * prepared, and then onPrepared hides it. Playback is requested in onCreate and again on every
 * resume.
 */
package com.talnelix;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

public class VideoDisplay extends Activity implements MediaPlayer.OnPreparedListener
{
    public static final String BUNDLE_VIDEO_URL = "videourl";
    
    private VideoView   mVideoView = null;
    private ProgressBar mVideoProgress = null;
    
    private int         mVideoViewId = 0;
    private int         mVideoProgressId = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Requested before setContentView, which the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
               

        // Hides the status bar for full-screen playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        
        String videoURL     = getIntent().getStringExtra(BUNDLE_VIDEO_URL);        
        
        String packageName = getPackageName();
        Resources res = getResources();
        
        setContentView(res.getIdentifier("ervideoview", "layout", packageName));
        
        mVideoViewId = res.getIdentifier("erVideoView", "id", packageName);
        mVideoProgressId = res.getIdentifier("erVideoProgress", "id", packageName);   
 
        mVideoView = (VideoView)findViewById(mVideoViewId);
        mVideoProgress = (ProgressBar)findViewById(mVideoProgressId);
        
        mVideoView.setVisibility(View.VISIBLE); 
        
        // onPrepared hides the progress bar once the player is ready.
        mVideoView.setOnPreparedListener(this);

        // The int 0x000000 has a zero alpha byte, so as a colour it is fully transparent.
        mVideoView.setBackgroundColor(0x000000);
        
        mVideoView.setVideoURI(Uri.parse(videoURL));     

        mVideoView.setMediaController(new MediaController(this));        
        
        mVideoView.requestFocus();  
        
        
        // Calling start() before preparation is allowed; VideoView begins playing once the media
        // is ready.
        mVideoView.start();
    }
    
    protected void onResume()
    {
        super.onResume();
        // Resumes playback when the activity comes back to the foreground.
        mVideoView.start();
    }
        
    public void onPrepared(MediaPlayer mp_)
    {       
        Log.e("ASG", "Prepared");
        mVideoView.setVisibility(View.VISIBLE);
        mVideoProgress.setVisibility(View.GONE);
    }
    


    /**
     * Only logs and defers to the default; it is called only for configuration changes the
     * manifest declares this activity handles itself.
     */
    public void onConfigurationChanged(Configuration newConfig) 
    {
        Log.e("ASG", "Config Changed");
        super.onConfigurationChanged(newConfig);
    }
}
