/*
 * Handles the age check dialog's OK button: reads the picked date, stores whether it is at least
 * 13, 15, 16, 18 and 21 years ago plus the US radio state and has_checked in AgeCheck's
 * preferences, then notifies the listener.
 */
package com.talnelix;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.DatePicker;
import android.widget.RadioButton;

import java.util.GregorianCalendar;

class SaveAgeClickListener implements DialogInterface.OnClickListener{

	private final DatePicker datePicker;
	private final Activity activity;
	private final RadioButton isUsRadio;
	private final AgeCheck.CheckCompleteListener listener;
	
	SaveAgeClickListener(final DatePicker pDatePicker, final Activity pActivity, final RadioButton pRadio, final AgeCheck.CheckCompleteListener pListener){
		datePicker = pDatePicker;
		activity = pActivity;
		isUsRadio = pRadio;
		listener = pListener;
	}
	
	public void onClick(DialogInterface arg0, int arg1) {
		
		// Clearing focus applies a value still being edited in the picker before it is read.
		datePicker.clearFocus();
		
		// DatePicker months are 0-based like GregorianCalendar's, matching the MONTH field
		// isOlderThan compares.
		GregorianCalendar myChosenDate = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        
		SharedPreferences.Editor myEditor = AgeCheck.getPreferences(activity).edit();
		myEditor.putBoolean("is_over_13", AgeCheck.isOlderThan(myChosenDate, 13));
		myEditor.putBoolean("is_over_15", AgeCheck.isOlderThan(myChosenDate, 15));
		myEditor.putBoolean("is_over_16", AgeCheck.isOlderThan(myChosenDate, 16));
		myEditor.putBoolean("is_over_18", AgeCheck.isOlderThan(myChosenDate, 18));
		myEditor.putBoolean("is_over_21", AgeCheck.isOlderThan(myChosenDate, 21));
		myEditor.putBoolean("has_checked", true);
		myEditor.putBoolean("is_us", isUsRadio.isChecked());
		// commit writes synchronously, so the listener called next reads the new values.
		myEditor.commit();
	  		
		listener.onAgeCheckComplete();
	}
}
