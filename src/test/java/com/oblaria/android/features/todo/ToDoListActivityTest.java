package com.oblaria.android.features.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.oblaria.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The to-do list (GOTO_TODO): an item added through the add row is shown, counted, ticked, saved
 * to the app's files and read back, and the list is shared by email.
 */
@RunWith(RobolectricTestRunner.class)
public class ToDoListActivityTest {

    @Before
    public void emptyTheList() {
        // the holder is a process-wide singleton; each test's app starts with no saved list
        ToDoHolder.INSTANCE.getToDo().clear();
    }

    @Test
    public void anAddedItemIsShownTickedSavedAndShared() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_TODO", caller);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ToDoListActivity screen = Robolectric.buildActivity(ToDoListActivity.class, open).setup().get();
        ListView list = (ListView) screen.findViewById(android.R.id.list);

        // the header, then the add row
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the add row; clicking its item area opens a dialog with a text field for
        // the new name.
        list.getAdapter().getView(1, null, list).findViewById(R.id.row_todo_item).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Buy nappies");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets work queued by the dialog's button run before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The count grows from 2 to 3: the header, the new item, then the add row.
        assertEquals(3, list.getAdapter().getCount());
        // The banner counts named items only, so the empty add row is left out of the 1.
        assertEquals("Don't forget...(1 items)", ((TextView) screen.findViewById(R.id.todo_banner)).getText().toString());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Buy nappies", ((TextView) row.findViewById(R.id.txt_todo)).getText().toString());
        ((CheckBox) row.findViewById(R.id.chk_todo)).performClick();

        String saved = new String(Files.readAllBytes(new File(screen.getFilesDir(), "todo/todo").toPath()), StandardCharsets.UTF_8);
        assertTrue(saved, saved.contains("Buy nappies"));

        shadowOf(screen).clickMenuItem(R.id.action_list_share_options);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The share menu starts a chooser that wraps an ACTION_SEND intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("My to-do list", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // A ticked item is written with a checked ballot box (U+2611) before its text.
        assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("\u2611 Buy nappies"));

        // what a later start reads back
        ToDoHolder.INSTANCE.loadToDo();
        assertEquals("Buy nappies", ToDoHolder.INSTANCE.getToDo().get(0).getToDoText());
        assertTrue(ToDoHolder.INSTANCE.getToDo().get(0).isChecked());
        // Index 1 is the empty add-row entry, which is stored and reloaded along with the items.
        assertEquals("", ToDoHolder.INSTANCE.getToDo().get(1).getToDoText());
    }
}
