/*
 * Base screen for saving or sharing an item. It inflates a layout found by resource name, wires
 * the save and share buttons, and reads the subject, message and two flags from the intent.
 * Subclasses add their preview to mShareChildView and implement startSave, startShare and cleanup.
 * onClick sends button taps to the first two, and cleanup runs when the user backs out.
 * showPleaseWait and showSaved let subclasses switch the wait indicator and the saved state.
 */
package com.talnelix;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public abstract class ShareActivity extends Activity implements View.OnClickListener
{
    public static final String EXTRA_SUBJECT = "subject";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_SOCIALENABLED = "socialenabled";
    public static final String EXTRA_GLOBAL13REQUIRED = "global13required";
       
    protected String            mSubject = "";
    protected String            mMessage = "";
    protected boolean           mSocialEnabled = true;
    protected boolean           mGlobal13Required = true;
    
    // layout stuff
    private int                 mShareChildViewId;
    /**
     * View IDs resolved by name in onCreate; onClick compares tapped views against the save and
     * share IDs.
     */
    private int                 mSaveButtonId;
    private int                 mShareButtonId;
    private int                 mSavedId;
    private int                 mPleaseWaitId;
    private int                 mProgressCircleId;
    private int                 mProgressBarHolderId;
    private int                 mProgressBarId;
    
    
    protected RelativeLayout    mShareChildView = null;
    private Button              mSaveButton = null;
    private Button              mShareButton = null;
    private View                mSaved = null;
    private View                mPleaseWait = null;
    private View                mProgressCircle = null;
    private View                mProgressBarHolder = null;
    protected ProgressBar       mProgressBar = null;
            
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        String packageName = getPackageName();
        
        Resources res = getResources();
        
        setContentView(res.getIdentifier("ersnapshot", "layout", packageName));
        
        // look up the various resources that we will need
        mShareChildViewId = res.getIdentifier("erShareChildView", "id", packageName);
        mSaveButtonId = res.getIdentifier("erSaveButton", "id", packageName);
        mShareButtonId = res.getIdentifier("erShareButton", "id", packageName);
        mSavedId = res.getIdentifier("erSaved", "id", packageName);
        mPleaseWaitId = res.getIdentifier("erSharePleaseWait", "id", packageName);
        mProgressCircleId = res.getIdentifier("erShareProgressCircle", "id", packageName);
        mProgressBarHolderId = res.getIdentifier("erShareProgressBarHolder", "id", packageName);
        mProgressBarId = res.getIdentifier("erShareProgressBar", "id", packageName);

        // The casts expect the named views to be a RelativeLayout, two Buttons and a ProgressBar
        // in the ersnapshot layout.
        mShareChildView = (RelativeLayout)findViewById(mShareChildViewId);
        mSaveButton = (Button)findViewById(mSaveButtonId);
        mShareButton = (Button)findViewById(mShareButtonId);
        mSaved = findViewById(mSavedId);
        mPleaseWait = findViewById(mPleaseWaitId);
        mProgressCircle = findViewById(mProgressCircleId);
        mProgressBarHolder = findViewById(mProgressBarHolderId);
        mProgressBar = (ProgressBar) findViewById(mProgressBarId);

        // This activity is the listener for both buttons and tells them apart in onClick.
        mSaveButton.setOnClickListener(this);
        mShareButton.setOnClickListener(this);
        
        Intent intent = getIntent();        
        if ( intent != null )
        {
            // getStringExtra returns null for a missing extra, which replaces the empty-string
            // defaults.
            mSubject = intent.getStringExtra(EXTRA_SUBJECT);
            mMessage = intent.getStringExtra(EXTRA_MESSAGE);
            mSocialEnabled = intent.getBooleanExtra(EXTRA_SOCIALENABLED, true);
            // When an intent exists, this flag takes the extra's value, or false when the extra is
            // absent.
            mGlobal13Required = intent.getBooleanExtra(EXTRA_GLOBAL13REQUIRED, false);
        }
        
        // INVISIBLE rather than GONE keeps the share button's space in the layout.
        if ( !mSocialEnabled )
        {
            mShareButton.setVisibility(View.INVISIBLE);
        }
    }
    
    public void onClick(View v)
    {
        // Taps on any other view are ignored.
        if ( v.getId() == mSaveButtonId )
        {
            startSave();
        }
        else if (  v.getId() == mShareButtonId )
        {
            startShare();
        }
    }
    
    /**
     * Uses the circular indicator by default.
     */
    protected void showPleaseWait(boolean pleaseWait)
    {
        showPleaseWait(pleaseWait, true);
    }
    
    /**
     * pleaseWait toggles the wait panel on its own. Exactly one of the circle and the bar holder
     * is visible: e.g. (true, false) shows the panel with the bar holder and hides the circle.
     */
    protected void showPleaseWait(boolean pleaseWait, boolean useProgressCircle)
    {   mPleaseWait.setVisibility(pleaseWait ? View.VISIBLE : View.GONE);
        mProgressCircle.setVisibility(useProgressCircle ? View.VISIBLE : View.GONE);
        mProgressBarHolder.setVisibility(useProgressCircle ? View.GONE : View.VISIBLE);
    }
    
    /**
     * The saved marker and the save button are mutually exclusive, so once saved the item cannot
     * be saved again from this screen.
     */
    protected void showSaved(boolean saved)
    {
        mSaved.setVisibility(saved ? View.VISIBLE : View.GONE);
        mSaveButton.setVisibility(saved ? View.GONE : View.VISIBLE);
    }
    
    abstract public void startSave();
    abstract public void startShare();

    public abstract void cleanup();
    
    /**
     * cleanup runs before the default back handling finishes the activity, so subclasses can drop
     * whatever was not kept.
     */
    public void onBackPressed() 
    {
        cleanup();

        super.onBackPressed();
    }
}
