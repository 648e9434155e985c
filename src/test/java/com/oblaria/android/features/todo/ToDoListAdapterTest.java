/*
 * Each test opens the to-do screen over an emptied holder and works its rows through the list's
 * adapter. Names are added the way a user adds them: click the add row, type into the dialog,
 * confirm, and idle the looper. Row positions are shifted by one for the header, and the holder's
 * texts are compared in order, so the tests see both the validation toasts and where items land.
 */
package com.oblaria.android.features.todo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.oblaria.android.R;
import com.oblaria.android.features.todo.model.ToDo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of the to-do rows: a name needs a letter or a digit, new items go to the top, and the
 * delete mode's trash removes the item it is on.
 */
@RunWith(RobolectricTestRunner.class)
public class ToDoListAdapterTest {

    /**
     * The screen and its list are rebuilt by the setup before each test.
     */
    private ToDoListActivity screen;
    private ListView list;

    @Before
    public void openAnEmptyList() {
        ToDoHolder.INSTANCE.getToDo().clear();
        // Built without an intent, the screen still gives a list with the empty add entry at its
        // end, as texts() shows.
        screen = Robolectric.buildActivity(ToDoListActivity.class).setup().get();
        list = (ListView) screen.findViewById(android.R.id.list);
    }

    private View row(int item) {
        // position 0 is the list's header
        return list.getAdapter().getView(item + 1, null, list);
    }

    private void add(String name) {
        // The holder's last entry is the empty add row, so size - 1 is its item index. After an
        // add, the new name sits at 0 and the add row moves down.
        row(ToDoHolder.INSTANCE.getToDo().size() - 1).findViewById(R.id.row_todo_item).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (ToDo toDo : ToDoHolder.INSTANCE.getToDo()) {
            texts.add(toDo.getToDoText());
        }
        return texts;
    }

    @Test
    public void namesNeedALetterOrDigitAndNewItemsGoOnTop() {
        // An empty name and a name of only spaces and punctuation are each refused with their own
        // toast, leaving the list unchanged.
        add("");
        assertEquals("Item name can't be empty.", ShadowToast.getTextOfLatestToast());
        add(" !? ");
        assertEquals("List entry should contain one character or number", ShadowToast.getTextOfLatestToast());
        add("Milk");
        add("2");
        // "2" is accepted because a digit counts, and since it was added last it comes first.
        assertEquals(List.of("2", "Milk", ""), texts());
    }

    @Test
    public void theTrashOfTheDeleteModeRemovesItsItem() {
        add("Milk");
        add("Bibs");
        // Outside delete mode the trash icon is hidden.
        assertEquals(View.GONE, row(0).findViewById(R.id.img_todo_trash).getVisibility());

        shadowOf(screen).clickMenuItem(R.id.action_todo_list_edit);
        // With delete mode on, item 1 is Milk, because Bibs was added later and sits on top.
        View milk = row(1);
        assertEquals(View.VISIBLE, milk.findViewById(R.id.img_todo_trash).getVisibility());
        milk.findViewById(R.id.img_todo_trash).performClick();
        // The trash asks for confirmation, and the positive button removes only that row's item.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Bibs", ""), texts());
    }
}
