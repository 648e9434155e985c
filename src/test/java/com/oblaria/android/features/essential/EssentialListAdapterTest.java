/*
 * Opens the hospital-bag checklist and works through its first tab's adapter. After each change it
 * reads the checklist file back from the app's files directory, to check that ticks and added
 * names are written out and not only shown. saved() and savedLabels() re-parse the file on every
 * call. add() drives the add dialog of the last group, My List.
 */
package com.oblaria.android.features.essential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cyrolor.framework.nnnetwork.network.NNJsonParser;
import com.oblaria.android.R;
import com.oblaria.android.features.essential.model.Essentials;
import com.oblaria.android.features.essential.model.Items;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules of one essentials list: ticks follow the box, items added to "My List" go above its
 * add row (names need a letter or digit, no duplicates), and every change is in the file.
 */
@RunWith(RobolectricTestRunner.class)
public class EssentialListAdapterTest {

    /**
     * One relative path serves two uses: it is the category extra that picks the checklist, and
     * the location under getFilesDir where the saved copy is read back.
     */
    private static final String CHECKLIST = "json_cache/essentials_hospital_bag_checklist.json";

    private EssentialListActivity screen;
    private ExpandableListView sections;
    private EssentialListAdapter adapter;
    private File file;

    @Before
    public void openChecklist() {
        Intent intent = new Intent().putExtra("category", CHECKLIST);
        screen = Robolectric.buildActivity(EssentialListActivity.class, intent).setup().get();
        // Pending main-thread work is run first so the tab fragments are attached before the
        // lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment tagged "0" belongs to the first tab, and its root view is the sections list
        // whose adapter is tested.
        sections = (ExpandableListView) screen.getSupportFragmentManager().findFragmentByTag("0").getView();
        adapter = (EssentialListAdapter) sections.getExpandableListAdapter();
        file = new File(screen.getFilesDir(), CHECKLIST);
    }

    /**
     * Parses the file on every call, so each assertion sees what was written to disk, not the
     * adapter's in-memory items.
     */
    private Essentials saved() throws Exception {
        return new NNJsonParser().getLocalJson(file, Essentials.class, null, screen);
    }

    private List<String> savedLabels(int section) throws Exception {
        List<String> labels = new ArrayList<>();
        for (Items item : saved().getLists().get(0).getSections().get(section).getItems()) {
            labels.add(item.getLabel());
        }
        return labels;
    }

    @Test
    public void theTickFollowsTheBoxAndTheLabel() throws Exception {
        View notes = adapter.getChildView(0, 0, false, null, sections);
        CheckBox box = (CheckBox) notes.findViewById(R.id.mini_checkbox);
        box.performClick();
        assertTrue(saved().getLists().get(0).getSections().get(0).getItems().get(0).isSelected());
        box.performClick();
        assertFalse(box.isChecked());
        assertFalse(saved().getLists().get(0).getSections().get(0).getItems().get(0).isSelected());

        // Tapping the label toggles the same box, and that tick is saved too.
        notes.findViewById(R.id.tv_mini_label).performClick();
        assertTrue(box.isChecked());
        assertTrue(saved().getLists().get(0).getSections().get(0).getItems().get(0).isSelected());
        // The share text is HTML. Section names are in bold and each item is prefixed by a checked
        // or unchecked box entity, so the ticked first item and the unticked second item differ
        // only in that entity.
        assertTrue(adapter.shareList().startsWith("<p><b>Papers</b></p>&#9745; Maternity notes<br/>&#9744; Birth plan<br/>"));
    }

    @Test
    public void namesAddedToMyListGoAboveTheAddRowOnce() throws Exception {
        // My List is the last group, and before anything is added its only child, at index 0, is
        // the add row.
        int myList = adapter.getGroupCount() - 1;
        View addRow = adapter.getChildView(myList, 0, true, null, sections);

        add(addRow, "Pram toy");
        // The saved section ends with an empty-label item, which is the add row stored in the
        // file, so new names are placed before it.
        assertEquals(List.of("Pram toy", ""), savedLabels(myList));
        TextView header = (TextView) adapter.getGroupView(myList, true, null, sections).findViewById(R.id.sub_category);
        // The header count is 1 although the section holds two entries, so the empty add-row item
        // is not counted.
        assertEquals("my list (1 items)", header.getText().toString());

        // The second "Pram toy" is dropped as a duplicate. "  -" has no letter or digit and is
        // refused with its toast, and "" gets the empty-name toast. "2 bibs" is accepted because a
        // digit is enough.
        add(addRow, "Pram toy");
        add(addRow, "  -");
        assertEquals("List entry should contain one character or number", ShadowToast.getTextOfLatestToast());
        add(addRow, "");
        assertEquals("Item name can't be empty.", ShadowToast.getTextOfLatestToast());
        add(addRow, "2 bibs");
        assertEquals(List.of("Pram toy", "2 bibs", ""), savedLabels(myList));
    }

    /**
     * Taps the add icon, fills the EditText that serves as the newest alert dialog's view, presses
     * OK, then runs the main looper so the save and any toast complete.
     */
    private void add(View addRow, String name) {
        addRow.findViewById(R.id.iv_mini_add).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = (EditText) shadowOf(dialog).getView();
        field.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
