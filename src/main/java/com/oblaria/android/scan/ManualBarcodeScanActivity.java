/*
 * Collects a barcode typed by hand and hands it back to the calling activity as a scan result.
 * onCreate shows a description from settings, limits the field to getBarcodeMaxLength characters,
 * focuses it and opens the soft keyboard after a short delay. Submit returns the text under
 * "SCAN_RESULT" with format "MANUAL" and result code 3, while cancel returns result code 2; both
 * then finish the activity. The nested listeners and the keyboard runnable keep a reference to the
 * activity and read its edit field, so edit must be assigned in onCreate before any of them can
 * run.
 */
package com.oblaria.android.scan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.connectivity.OfflineFeaturesRestriction;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

public class ManualBarcodeScanActivity extends MCActivity implements View.OnKeyListener
{
    Context     context = this;
    /**
     * Shared with the nested listeners and the keyboard runnable, which read it through their
     * activity reference.
     */
    EditText    edit;

    @Override
    public void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_manual_barcode );

        OfflineFeaturesRestriction.checkConnectionAndDisplayMessage(this);

        final TextView description = (TextView) findViewById( R.id.barcode_description_text );
        description.setText( getDescriptionText() );

        this.edit = (EditText) findViewById( R.id.edit_message );
        edit.setOnKeyListener( this );
        edit.requestFocus();
        // The keyboard request is posted with a 100 ms delay rather than made directly, so it runs
        // after onCreate has returned and focus has been requested.
        edit.postDelayed( new ShowKeyboardRunnable( this ), 100 );

        // A single LengthFilter caps input at this length, so with the default of 13 a fourteenth
        // typed character is dropped; setFilters replaces any filters the view already had.
        final int           maxLength   = getBarcodeMaxLength();
        final InputFilter[] fArray      = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter( maxLength );

        edit.setFilters(fArray);


        final Button submitButton = (Button) findViewById( R.id.submit_button );
        submitButton.setOnClickListener( new SubmitClickListener( this ) );

        final Button cancelButton = (Button) findViewById( R.id.cancel_button );
        cancelButton.setOnClickListener( new CancelClickListener( this ) );

    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        getMenuInflater().inflate( R.menu.manual_barcode_entry, menu );
        return true;
    }



    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        switch( item.getItemId() )
        {
            case R.id.navigation_user_details:
            {
                // Opens the URL stored under settings key "BarcodeScannerInformation", passing an
                // empty string as the first argument; the superclass still handles the item
                // afterwards.
                showExternalUrl( "", SettingsManager.getInstance().getUrl( "BarcodeScannerInformation" ));
                break;
        }
    }
        return super.onOptionsItemSelected( item );
    }

    /**
     * Protected so a subclass can change the limit that onCreate applies to the field.
     */
    protected int getBarcodeMaxLength()
    {
        return 13;
    }

    /**
     * Protected so a subclass can supply other text; the default reads settings key
     * "BarcodeManualScanDescription".
     */
    protected String getDescriptionText()
    {
        String description = SettingsManager.getInstance().getString( "BarcodeManualScanDescription" );
        return description;
    }

    @Override
    public boolean onKey( View v, int keyCode, KeyEvent event )
    {
        // Only the key-up of Enter is consumed, to hide the keyboard; Enter's key-down and every
        // other key return false, so the EditText handles them as usual.
        if((event.getAction()==KeyEvent.ACTION_UP) && (keyCode==KeyEvent.KEYCODE_ENTER))
        {
            InputMethodManager imm=(InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
            return true;
        }
        return false;
    }

    static class ShowKeyboardRunnable implements Runnable {
        final ManualBarcodeScanActivity activity;

        ShowKeyboardRunnable(ManualBarcodeScanActivity activity) {
            this.activity = activity;
        }

        /**
         * Runs 100 ms after onCreate and asks the input method service to show the keyboard for
         * edit.
         */
        public void run() {
            ((InputMethodManager)this.activity.getSystemService("input_method")).showSoftInput(this.activity.edit, 0);
        }
    }

    static class SubmitClickListener implements View.OnClickListener {
        final ManualBarcodeScanActivity activity;

        SubmitClickListener(ManualBarcodeScanActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            // Empty text shows a toast and leaves the activity open; any non-empty text, including
            // only spaces, is returned as the barcode.
            if(this.activity.edit.getText().toString().length() > 0) {
                Intent scanResult = new Intent();
                scanResult.putExtra("SCAN_RESULT", this.activity.edit.getText().toString());
                scanResult.putExtra("SCAN_RESULT_FORMAT", "MANUAL");
                Morelytics.trackEntry(this.activity.getClass().getSimpleName(), "manualScanEntry", this.activity.edit.getText().toString());
                // Result code 3 goes with the intent carrying the text and the "MANUAL" format.
                this.activity.setResult(3, scanResult);
                this.activity.finish();
            } else {
                Toast.makeText(this.activity, "Please enter a barcode", Toast.LENGTH_SHORT).show();
            }

        }
    }

    static class CancelClickListener implements View.OnClickListener {
        final ManualBarcodeScanActivity activity;

        CancelClickListener(ManualBarcodeScanActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            Intent scanResult = new Intent();
            Bundle rBundle = new Bundle();
            rBundle.putString("result", this.activity.edit.getText().toString());
            // Finishes with result code 2, which tells a cancel apart from submit's 3.
            this.activity.setResult(2, scanResult);
            this.activity.finish();
        }
    }
}
