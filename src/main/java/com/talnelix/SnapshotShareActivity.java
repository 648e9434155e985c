/*
 * Shows a snapshot image file and lets the user save it to the media library or share it. Saving
 * opens a MediaScannerConnection, which scans the file once connected and reports completion on a
 * scanner thread. The result is passed to the UI thread to update the view and disconnect. Sharing
 * first passes the AgeCheck gates, and a finished age check re-enters startShare. mSaved records a
 * save or share, so cleanup on back press keeps the file instead of deleting it.
 */
package com.talnelix;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import java.io.File;

public class SnapshotShareActivity extends ShareActivity implements MediaScannerConnectionClient, AgeCheck.CheckCompleteListener
{   
    public static final String EXTRA_SNAPSHOT_FILENAME = "snapshotfilename";
      
    private MediaScannerConnection mScanner = null;
    private String                 mSnapshotFilename  = null;
    /**
     * Set by a save or a share; cleanup deletes the snapshot file while this is false.
     */
    private boolean                mSaved = false;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT)); 
        
        // Needs the filename extra; the image is decoded from that path at full size, with no
        // sampling options.
        mSnapshotFilename  = getIntent().getExtras().getString(EXTRA_SNAPSHOT_FILENAME);
        imageView.setImageBitmap(BitmapFactory.decodeFile(mSnapshotFilename));

        mShareChildView.addView(imageView);     
    }
    
    // called by the media scanner when a connection to it is established
    public void onMediaScannerConnected() 
    {      
		// Runs only after the connection is established; a null MIME type lets the scanner infer
		// it from the file extension.
		mScanner.scanFile(mSnapshotFilename,null);
    }    

    public void startSave()
    {   
        showPleaseWait(true);
                
        // The scan starts in onMediaScannerConnected once this connection comes up.
        mScanner = new MediaScannerConnection(this, this);
        mScanner.connect();
    }
    
    public void startShare()
    {                
        // Gates run in order: ask for the age if unknown, block under-13 US users, then block any
        // under-13 user when mGlobal13Required is set. Only after all three is the share sent.
        if ( AgeCheck.needsAgeCheck(this) )
        {
            AgeCheck.getAgeCheckDialog(this, this).show();
        }
        else if ( AgeCheck.isUnder13AndUS(this) )
        {
            AgeCheck.getAgeCheckFailedDialog(this).show();
        }
        else if (mGlobal13Required && AgeCheck.isUnder13(this)) 
        {
            AgeCheck.getAgeCheckFailedDialog(this).show();
        }
        else
        {
            doShare();
        }
    }

    /**
     * Runs the gates again with the age now recorded, so a user who passes goes on to doShare.
     */
    public void onAgeCheckComplete() 
    {
        startShare();
    }
    
    public void doShare()
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
            
        Uri uri = Uri.parse("file://"+mSnapshotFilename);
        
        // flag that the file has been saved so it is not deleted
        mSaved = true;
        
        shareIntent.setType("image/jpeg");

        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, mMessage);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, mSubject);
            
        String packageName = getPackageName();
        
        // The chooser title is a string resource looked up by name.
        startActivity(Intent.createChooser(shareIntent, getString(getResources().getIdentifier("erShareImageUsing", "string", packageName) )));
    }    
  
    // called when the scanner has completed its scan of the file
    public void onScanCompleted(String path, Uri uri) 
    {
        // Scanner callbacks arrive off the UI thread, so view changes are posted to it; a null URI
        // means the scan failed.
        final boolean uriValid = (uri != null);
        
        // Run on UI thread
        runOnUiThread(new Runnable() { public void run() { onCompleteUITHread(uriValid); } });                       
    }
    
    /**
     * Hides the wait indicator and shows the saved state even when the scan failed, only logging a
     * warning.
     */
    final void onCompleteUITHread(boolean success)
    {
        showPleaseWait(false);
        showSaved(true);
             
        if ( !success )
        {
            Log.w("ASG", "Scanning file failed :-(");
        }
        
        // flag that the file has been saved so it is not deleted
        mSaved = true;
        
        if ( mScanner != null )
        {
            mScanner.disconnect();
            mScanner = null;
        }
    }
    
    @Override
    protected void onDestroy()
    {
        // Also disconnects here, in case the activity ends while a scan is still pending.
        if ( mScanner != null )
        {
            mScanner.disconnect();
            mScanner = null;
        }
        super.onDestroy();
    }
    
    public void cleanup()
    {
        if ( !mSaved )
        {
            // the snapshot was neither saved nor shared, so remove it
            new File(mSnapshotFilename).delete();
        }        
    }
}
