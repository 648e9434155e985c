/*
 * Follows the essentials flow through intents. The action manager turns GOTO_ESSENTIALSLIST into
 * the intent that starts EssentialMainActivity. Its grid cells start either a checklist screen,
 * given a category path, or the to-do screen. The checklist screen is then built from that
 * captured intent, and a tick is checked in the unpacked file as raw text. nextStarted() pops the
 * application's queue of started intents, so each call takes exactly one.
 */
package com.oblaria.android.features.essential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.oblaria.android.R;
import com.oblaria.android.features.todo.ToDoListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The essentials grid (GOTO_ESSENTIALSLIST) opens a checklist unpacked from the assets, whose tabs,
 * sections and items are shown and whose ticks are saved back to the unpacked file.
 */
@RunWith(RobolectricTestRunner.class)
public class EssentialMainActivityTest {

    @Test
    public void aCategoryOpensItsChecklistAndATickIsSavedToItsFile() throws Exception {
        // A bare Activity serves only as the context handed to processAction.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_ESSENTIALSLIST", caller);
        EssentialMainActivity main = Robolectric.buildActivity(EssentialMainActivity.class, nextStarted()).setup().get();

        GridView grid = (GridView) main.findViewById(R.id.essentials_grid);
        // The grid has ten cells; cell 3 opens the travel checklist and cell 9 the to-do screen.
        assertEquals(10, grid.getAdapter().getCount());
        View travel = grid.getAdapter().getView(3, null, grid);
        assertEquals("Travel gear >", ((TextView) travel.findViewById(R.id.grid_list_category_name)).getText().toString());
        travel.performClick();
        Intent opened = nextStarted();
        assertEquals(EssentialListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("json_cache/essentials_travel_checklist.json", opened.getStringExtra("category"));

        grid.getAdapter().getView(9, null, grid).performClick();
        assertEquals(ToDoListActivity.class.getName(), nextStarted().getComponent().getClassName());

        EssentialListActivity list = Robolectric.buildActivity(EssentialListActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Travel", list.getTitle().toString());
        TabHost tabs = (TabHost) list.findViewById(android.R.id.tabhost);
        // one tab a list of the file, side by side in the tab strip
        View secondTab = tabs.getTabWidget().getChildTabViewAt(1);
        // The second tab's left edge is at or past the first tab's right edge, so the tabs sit
        // side by side rather than stacked.
        assertTrue(secondTab.getLeft() >= tabs.getTabWidget().getChildTabViewAt(0).getRight());
        assertEquals("Days out", ((TextView) secondTab.findViewById(R.id.tabsText)).getText().toString());

        ExpandableListView sections = (ExpandableListView) list.getSupportFragmentManager().findFragmentByTag("0").getView();
        ExpandableListAdapter adapter = sections.getExpandableListAdapter();
        // The first tab's list has three sections; each header joins the section name with its
        // item count, so the first reads "wheels (3 items)".
        assertEquals(3, adapter.getGroupCount());
        assertEquals("wheels (3 items)", ((TextView) adapter.getGroupView(0, true, null, sections).findViewById(R.id.sub_category)).getText().toString());
        // Child 1 of the first section is "Car seat".
        View carSeat = adapter.getChildView(0, 1, false, null, sections);
        assertEquals("Car seat", ((TextView) carSeat.findViewById(R.id.tv_mini_label)).getText().toString());

        ((CheckBox) carSeat.findViewById(R.id.mini_checkbox)).performClick();
        String saved = new String(Files.readAllBytes(new File(list.getFilesDir(), "json_cache/essentials_travel_checklist.json").toPath()), StandardCharsets.UTF_8);
        // Spaces are stripped from the whole file before matching, so the check holds however the
        // writer spaces its JSON; that is also why the label is matched as "Carseat". The file
        // text is the failure message.
        assertTrue(saved, saved.replace(" ", "").contains("{\"selected\":true,\"label\":\"Carseat\"}"));
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
