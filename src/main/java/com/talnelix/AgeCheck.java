/*
 * Stores and queries a user's age brackets and US flag in a private SharedPreferences file.
 * getAgeCheckDialog builds a dialog from layout and string resources looked up by name at runtime.
 * Its OK button hands the date picker and radio button to SaveAgeClickListener, which computes the
 * brackets with isOlderThan and writes them through getPreferences. The static queries then read
 * those keys, with defaults that treat a user who has not answered as over 13, and needsAgeCheck
 * reports whether answers have been saved yet.
 */
package com.talnelix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.ScrollView;

import java.util.Calendar;
import java.util.Date;

/*
 * Age check whose answers are kept in shared preferences.
 * Use the getAgeCheckDialog() method to create a pre-configured dialog
 * suitable for inclusion in the Android application's code.
 */

public class AgeCheck
{
    /**
     * Told when the user has answered the age check dialog with OK.
     */
    public interface CheckCompleteListener
    {
        void onAgeCheckComplete();
    }

    /**
     * SaveAgeClickListener writes these same keys as literal strings, so renaming one here needs
     * the matching change there.
     */
    private static final String PREFERENCES_NAME = "er_age_check_preferences";
    private static final String PREF_IS_OVER_13 = "is_over_13";
    private static final String PREF_IS_OVER_15 = "is_over_15";
    private static final String PREF_IS_OVER_16 = "is_over_16";
	private static final String PREF_IS_OVER_18 = "is_over_18";
	private static final String PREF_IS_OVER_21 = "is_over_21";
    private static final String PREF_HAS_CHECKED = "has_checked";
    private static final String PREF_IS_US = "is_us";
    
    //Mark - Static Utility Functions
    
    static SharedPreferences getPreferences(Context pContext)
    {
    	// Package-private so SaveAgeClickListener writes to the same file these queries read.
    	return pContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static boolean needsAgeCheck(Context pContext){
    	return !getPreferences(pContext).getBoolean(PREF_HAS_CHECKED, false);
    }

    public static boolean isUnder13(Context pContext)
    {
    	// Default true means this returns false until an answer is saved.
    	return !getPreferences(pContext).getBoolean(PREF_IS_OVER_13, true);
    }
    
    public static boolean isUnder13AndUS(Context pContext)
    {
    	SharedPreferences myPrefs = getPreferences(pContext);
        // Both defaults are true, so only a saved under-13 answer makes this true, and then only
        // if the US flag is set or missing.
        return myPrefs.getBoolean(PREF_IS_US, true) && !myPrefs.getBoolean(PREF_IS_OVER_13, true);
    }
    
    public static String getAgeString(Context pContext)
    {
    	SharedPreferences myPrefs = getPreferences(pContext);
    	
    	String myPackage = pContext.getPackageName();
    	Resources myResources = pContext.getResources();
    	
    	// Brackets are tested from oldest down so the highest true flag wins; with over_13 and
    	// over_16 true but over_18 false the result is the erOver16 string. If has_checked is
    	// missing, erNotSet is returned whatever the other flags hold.
    	return !myPrefs.getBoolean(PREF_HAS_CHECKED, false) ? pContext.getString(myResources.getIdentifier("erNotSet", "string", myPackage)) :
		myPrefs.getBoolean(PREF_IS_OVER_21, false) ? pContext.getString(myResources.getIdentifier("erOver21", "string", myPackage)) :
		myPrefs.getBoolean(PREF_IS_OVER_18, false) ? pContext.getString(myResources.getIdentifier("erOver18", "string", myPackage)) :
		myPrefs.getBoolean(PREF_IS_OVER_16, false) ? pContext.getString(myResources.getIdentifier("erOver16", "string", myPackage)) :
		myPrefs.getBoolean(PREF_IS_OVER_15, false) ? pContext.getString(myResources.getIdentifier("erOver15", "string", myPackage)) :
		myPrefs.getBoolean(PREF_IS_OVER_13, false) ? pContext.getString(myResources.getIdentifier("erOver13", "string", myPackage)) : pContext.getString(myResources.getIdentifier("erUnder13", "string", myPackage));
    }

    /**
     * True when the birthday is at least pAge years before today, comparing only year, month and
     * day.
     */
    static boolean isOlderThan(Calendar pBirthday, int pAge)
    {
    	Calendar myNow = Calendar.getInstance();
    	myNow.setTime(new Date());
    	//compare only fields y, m, d
    	int c1y = myNow.get(Calendar.YEAR);
    	int c1m = myNow.get(Calendar.MONTH);
    	int c1d = myNow.get(Calendar.DAY_OF_MONTH);

    	int c2y = pBirthday.get(Calendar.YEAR);
    	int c2m = pBirthday.get(Calendar.MONTH);
    	int c2d = pBirthday.get(Calendar.DAY_OF_MONTH);
    	
    	// With today 10 Mar 2024 and pAge 18: a birth year before 2006 is true and after 2006
    	// false; within 2006 an earlier month is true, a later one false, and in March any day up
    	// to the 10th is true, so the birthday itself counts.
    	if (c2y < c1y - pAge)
    		return true;
    	else if (c2y > c1y - pAge)
    		return false;
    	else if (c2m < c1m)
    		return true;
    	else if (c2m > c1m)
    		return false;
    	else if (c2d <= c1d)
    		return true;
    	else
    		return false;
    }
    
    @SuppressLint({ "NewApi", "InlinedApi" })
	public static Dialog getAgeCheckDialog(final Activity pActivity, final CheckCompleteListener pListener)
    {
    	String myPackage = pActivity.getPackageName();
    	Resources myResources = pActivity.getResources();
    	
    	Context myContext;
    	
    	// On API 11 and later the platform Theme wraps the activity; the same context inflates the
    	// view, so dialog and content share that theme.
    	if (Build.VERSION.SDK_INT >= 11)
    		myContext = new ContextThemeWrapper(pActivity, android.R.style.Theme);
    	else
    		myContext = pActivity;
    	
        AlertDialog.Builder myBuilder = new AlertDialog.Builder(myContext);
        myBuilder.setTitle(pActivity.getString(myResources.getIdentifier("erAgeCheck", "string", myPackage)));
        myBuilder.setCancelable(true);
    	    	
        LayoutInflater myInflater = (LayoutInflater)myContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        
        // Inflated without a parent; the builder attaches the view.
        View myView = myInflater.inflate(myResources.getIdentifier("eragecheck", "layout", myPackage), null);
        myBuilder.setView(myView);

		DatePicker myDatePicker = (DatePicker)myView.findViewById(myResources.getIdentifier("erAgeDatePicker", "id", myPackage));
        RadioButton myRadio = (RadioButton)myView.findViewById(myResources.getIdentifier("erAgeIsUS", "id", myPackage));
    	ScrollView myScroller = (ScrollView)myView.findViewById(myResources.getIdentifier("eragecheckscrollview", "id", myPackage));
    	// Posted so the scroll runs after layout, when the view has a size to scroll.
    	myScroller.post(new ScrollToTopRunnable(myScroller));

    	int myOK = myResources.getIdentifier("erOK", "string", myPackage);
    	int myCancel = myResources.getIdentifier("erCancel", "string", myPackage);
		// OK saves the answers and calls pListener; Cancel has no listener, so it only dismisses
		// and needsAgeCheck stays true.
		myBuilder.setPositiveButton(pActivity.getString(myOK), new SaveAgeClickListener(myDatePicker, pActivity, myRadio, pListener));
        myBuilder.setNeutralButton(pActivity.getString(myCancel), null);
        
        return myBuilder.create();
    }

    
    /**
     * Fixed English text, unlike the resource-based strings of the check dialog.
     */
    public static Dialog getAgeCheckFailedDialog(Context pContext){
    	AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
		builder.setTitle("Sorry People");
		builder.setMessage("We're prevented from offering you this service due to age restrictions under US privacy legislation. (Them's the rules).");
		builder.setCancelable(true);
		builder.setPositiveButton("OK", null);
		return builder.create();
	}
}
