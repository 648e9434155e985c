/*
 * Downloads media from a URL given as an intent extra into external storage and adds it to the
 * device's media store, reporting each stage in a dialog. onCreate resolves its layout, view ids
 * and strings by name, parses the URL and calls startDownload. startDownload picks a timestamped
 * file name and starts a FileDownloader whose completion runnable is moved to the UI thread. On
 * success, onDownloadComplete connects a MediaScannerConnection, whose callbacks scan the saved
 * file and show a saved or unsupported dialog. Download failures offer a retry that starts the
 * whole download again, while the other dialogs close the activity.
 */
package com.talnelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveToDevice extends Activity implements  FileDownloaderListener, MediaScannerConnection.MediaScannerConnectionClient 
{
	/**
	 * Intent extra key whose string value is the address to download.
	 */
	public static final String EXTRA_URL = "url";
	
	private URL  mUrl;
	private ProgressBar mProgressView;
	private int mProgressId;
	private int mLabelId;
	private TextView mLabel;
	
	/**
	 * Resource ids are looked up by name in onCreate rather than through generated constants;
	 * getIdentifier returns 0 for a name that does not exist.
	 */
	private int mPhotoInGalleryString;
	private int mDownloadingLabelString;
	private int mOKString;
	private int mMediaSavedString;
	private int mSaving;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		String packageName = getPackageName();
		Resources resources = getResources();
		
		// Layout and views are resolved by name in this app's package, so these resources must
		// exist under exactly these names.
		setContentView(resources.getIdentifier("ersavetodevice", "layout", packageName));
		
		mProgressId     	  = resources.getIdentifier("erSaveProgress", "id", packageName);
		mLabelId        	  = resources.getIdentifier("erSaveLabel", "id", packageName);
		mPhotoInGalleryString = resources.getIdentifier("erPhotoInGallery", "string", packageName);
		mDownloadingLabelString = resources.getIdentifier("erDownloadingLabel", "string", packageName);
		mOKString               = resources.getIdentifier("erOK", "string", packageName);
		mMediaSavedString       = resources.getIdentifier("erMediaSaved", "string", packageName);
		mSaving                 = resources.getIdentifier("erSaving", "string", packageName);
		
		mProgressView = (ProgressBar) findViewById(mProgressId);
		mLabel        = (TextView) findViewById(mLabelId);
		
		Intent intent = getIntent();
		// Without an intent there is nothing to download, so the activity closes.
		if( intent != null )
		{
            try 
            {
                mUrl = new URL(intent.getStringExtra(EXTRA_URL));
            } 
            catch ( MalformedURLException e ) 
            {
                // Returns without downloading; the dialog's button finishes the activity.
                onInvalidUrl();
                return;
            }
            
            startDownload();
		}
		else
		{
			finish();
		}
	}
	
    private String  mFilename;
    private String  mMimeType;
    FileDownloader  mDownloader = null;

    final void startDownload()
    {
        mLabel.setText( getString(mDownloadingLabelString) );
        // Shows a small starting value until the downloader reports real progress.
        mProgressView.setProgress(10);
        
        // The content type is guessed from the URL's name part and may be null; it is passed on to
        // the media scan.
        mMimeType = URLConnection.guessContentTypeFromName(mUrl.toString());
        
        // Extensions are matched anywhere in the lowercased URL, the first match in this order
        // wins and .mp4 is the default; for example a URL ending photo.PNG gets .png, and one with
        // no listed extension gets .mp4.
        String strUrl = mUrl.toString().toLowerCase();
        String ext = ".mp4";
        if( strUrl.contains( ".jpg" ) ) {
        	ext = ".jpg";
        } else if( strUrl.contains( ".jpeg" ) ) {
        	ext = ".jpeg";
        } else if( strUrl.contains( ".png" ) ) {
        	ext = ".png";
        } else if( strUrl.contains( ".gif" ) ) {
        	ext = ".gif";
        } else if( strUrl.contains( ".m4v" ) ) {
        	ext = ".m4v";
        }
        
        // hh is the 12-hour clock and SSS adds milliseconds; a time of 14:05:09.042 gives a time
        // part of 020509-042.
        SimpleDateFormat ft        = new SimpleDateFormat ("ddMMyy-hhmmss-SSS");
        mFilename = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Acme-Saved-" + ft.format(new Date()) + ext;
        // This activity is passed as the progress listener, and the completion runnable moves to
        // the UI thread before it touches any dialogs.
        mDownloader = new FileDownloader(mUrl.toString(), mFilename, this, new Runnable(){ public void run() {
            
            runOnUiThread(new Runnable() { public void run() { 
                // Status 3 means the download has finished
                if( mDownloader.getStatus() == 3 )
                {
                    onDownloadComplete();
                }
                else
                {
                    // Failures are split into file errors, which offer no retry, and other errors,
                    // which do.
                    if( mDownloader.isFileError() )
                    {
                        onFileError();
                    }
                    else
                    {
                        onError();
                    }
                }
            }});
        }});
    }
    
	public void onDownloadStatusChange(int status, FileDownloader downloader)
	{
		
	}
	
	public void onProgressUpdate(int percent, FileDownloader downloader) 
	{
	    // Percent values go straight into the progress bar.
	    mProgressView.setProgress(percent);
	}
	
	public void onFileError()
	{
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("You need free space on your internal storage or SD card.")
               .setCancelable(false)
               .setTitle("Unable to Save")
               .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       finish();
                   }
               });
        AlertDialog alert = builder.create();
        alert.show();
	}
	
    public void onError()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please check that you have a good Wifi or 3G connection.")
               .setCancelable(false)
               .setTitle("Unable to Download")
               .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       // Retry calls startDownload again, which builds a new file name and a new
                       // downloader.
                       startDownload();
                       dialog.cancel();
                   }
               })
               .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       finish();
                   }
               });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    public void onInvalidUrl()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("The value specified is not a valid URL.")
               .setCancelable(false)
               .setTitle("Invalid URL")
               .setNegativeButton(getString(mOKString), new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       finish();
                   }
               });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    public void onSuccess()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage( getString(mPhotoInGalleryString) )
               .setCancelable(false)
               .setTitle( getString(mMediaSavedString) )
               .setNegativeButton(getString(mOKString), new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   finish();
                   }
               });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void onScanError()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage( "Unfortunately file is not supported by your device." )
               .setCancelable(false)
               .setTitle( "Unsupported File" )
               .setNegativeButton(getString(mOKString), new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       finish();
                   }
               });
        
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    private MediaScannerConnection mScanner = null;
    
    public void onDownloadComplete()
    {
        mLabel.setText( getString( mSaving ) );
        
        // This activity is both context and client, so the scanner reports back through
        // onMediaScannerConnected and onScanCompleted.
        mScanner = new MediaScannerConnection(this, this);
        mScanner.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // Uses the file name and content type chosen in startDownload.
        mScanner.scanFile(mFilename, mMimeType);
    }

    @Override
    public void onScanCompleted(final String path, final Uri uri) {
        // The connection is only needed for this one scan, so it is closed before the result is
        // reported.
        mScanner.disconnect();
        // The result goes through runOnUiThread because the dialogs must be built on the UI
        // thread; a null uri means the file was not added to the media store.
        runOnUiThread(new Runnable() {
            public void run() {
                if (uri != null) {
                    onSuccess();
                } else {
                    onScanError();
                }
            }
        });
    }
}
