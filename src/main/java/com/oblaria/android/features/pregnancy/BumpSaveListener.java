/*
 * Stores the bump value typed into the dialog in PregnancyHolder for the listener's week, either
 * updating that week's existing entry or adding a new one, then shows the value in the activity's
 * bump field and hides the keyboard.
 */
package com.oblaria.android.features.pregnancy;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.oblaria.android.features.pregnancy.model.Pregnancy;

class BumpSaveListener implements DialogInterface.OnClickListener
{
    final BumpClickListener listener;
    final EditText input;

    BumpSaveListener(BumpClickListener _listener, EditText _input)
    {
        listener = _listener;
        input = _input;
    }
    public void onClick(DialogInterface dialog, int id)
    {
        listener.activity.bumpSaved = true;

        Pregnancy currentItem = null;

        // itemExists matches on the stored week number; the holder's getItem is then called with
        // the same position value.
        if (listener.activity.itemExists(listener.position))
        {
            currentItem = PregnancyHolder.INSTANCE.getItem(listener.position);
        }

        String textEntered = input.getText().toString();
        // Commas become dots, so "72,5" is stored as "72.5"; otherwise the text is kept as typed,
        // including an empty string.
        textEntered = listener.activity.replaceCommaWithDot(textEntered);

        if (currentItem != null)
        {
            currentItem.setBump(textEntered);
            PregnancyHolder.INSTANCE.replaceItemAtSpecificPosition(listener.position,currentItem);
        }
        else
        {
            // New entries carry the position as their week, so itemExists finds them on the next
            // save.
            Pregnancy aPregnancyItem = new Pregnancy();
            aPregnancyItem.setWeek(listener.position);
            aPregnancyItem.setBump(textEntered);
            PregnancyHolder.INSTANCE.addItem(aPregnancyItem);
        }
        listener.activity.bumpEditText.setText(textEntered);

        InputMethodManager imm = (InputMethodManager) listener.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(listener.activity.bumpEditText.getWindowToken(), 0);

    }
}
