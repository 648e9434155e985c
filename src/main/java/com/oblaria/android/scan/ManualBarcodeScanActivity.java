package com.oblaria.android.scan;

import android.content.Context;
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

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.connectivity.OfflineFeaturesRestriction;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

/**
 * Screen for typing a barcode by hand. Submit ends it with result code 3 and the text; cancel ends
 * it with result code 2.
 */
public class ManualBarcodeScanActivity extends MCActivity implements View.OnKeyListener
{
    Context     context = this;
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
        // The keyboard request waits 100 ms so that it runs after the field above has been focused
        // and laid out; the focus request must come first.
        edit.postDelayed( new ManualBarcodeScanActivity$1( this ), 100 );

        // Input is capped at getBarcodeMaxLength() characters, which is 13 here. setFilters
        // replaces any filters set in the layout.
        final int           maxLength   = getBarcodeMaxLength();
        final InputFilter[] fArray      = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter( maxLength );

        edit.setFilters(fArray);


        final Button submitButton = (Button) findViewById( R.id.submit_button );
        submitButton.setOnClickListener( new ManualBarcodeScanActivity$2( this ) );

        final Button cancelButton = (Button) findViewById( R.id.cancel_button );
        cancelButton.setOnClickListener( new ManualBarcodeScanActivity$3( this ) );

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
                // Opens the page whose URL is held in settings under "BarcodeScannerInformation",
                // then falls through to the superclass.
                showExternalUrl( "", SettingsManager.getInstance().getUrl( "BarcodeScannerInformation" ));
                break;
        }
    }
        return super.onOptionsItemSelected( item );
    }

    /**
     * Subclasses override this to change the cap; onCreate reads it once.
     */
    protected int getBarcodeMaxLength()
    {
        return 13;
    }

    /**
     * Text shown above the field, read from settings under "BarcodeManualScanDescription".
     */
    protected String getDescriptionText()
    {
        String description = SettingsManager.getInstance().getString( "BarcodeManualScanDescription" );
        return description;
    }

    /**
     * Enter only closes the keyboard; it does not submit. Only the key-up of Enter is consumed,
     * and every other key passes through to the field.
     */
    @Override
    public boolean onKey( View v, int keyCode, KeyEvent event )
    {
        if((event.getAction()==KeyEvent.ACTION_UP) && (keyCode==KeyEvent.KEYCODE_ENTER))
        {
            InputMethodManager imm=(InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
            return true;
        }
        return false;
    }

}
