package com.oblaria.android.features.todo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.features.todo.model.ToDo;
import com.oblaria.android.utils.CrashlyticsTrail;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

import java.util.ArrayList;

public class ToDoListActivity extends MCActivity {


    private ToDoListAdapter adapter;
    private boolean edit_on = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_todo_list_layout);
        CrashlyticsTrail.dropBreadCrumb("Lists", "Viewed todo");

        listView = (ListView) findViewById(android.R.id.list);
        ArrayList<ToDo> todoList = ToDoHolder.INSTANCE.getToDo();

        // An empty list gets one empty-text item at index 0; for example, a fresh install tracks a
        // size of 1.
        if (todoList.isEmpty()) {
            ToDo toDo = new ToDo(false, "");
            ToDoHolder.INSTANCE.addItemAtSpecificPosition(0, toDo);
        }
        Morelytics.trackEntry(getClass().getSimpleName(), "toDoListSize", String.valueOf(todoList.size()));

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View header = inflater.inflate(R.layout.mc_todo_header, null, false);
        // With a header added, getAdapter() returns a wrapper whose count includes the header row.
        listView.addHeaderView(header);

        textBanner = (TextView) findViewById(R.id.todo_banner);
        textBanner.setMinHeight(80);
        textBanner.setGravity(Gravity.CENTER_VERTICAL);


        // Item count excludes the header and the "add item" row
        listView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewRemoved(View parent, View child) {
                // With 3 real items, the placeholder and the header, the count is 5 and the banner
                // shows 3.
                int itemcount = listView.getAdapter().getCount() - 2;
                textBanner.setText("Don't forget...(" + itemcount + " items)");

            }

            @Override
            public void onChildViewAdded(View parent, View child) {
                int itemcount = listView.getAdapter().getCount() - 2;
                textBanner.setText("Don't forget...(" + itemcount + " items)");
            }
        });

        // The first call builds the adapter with edit mode true, which hides the trash icons, and
        // flips the flag to false.
        editToDoList();
    }

    /**
     * Assigned in onCreate and read by the hierarchy listener.
     */
    TextView textBanner;

    ListView listView;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mc_shopping_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_list_share_options:
                shareList();
                break;
            case R.id.action_todo_list_edit:
                // A length of 1 means only the placeholder row exists.
                if (ToDoHolder.INSTANCE.getToDoAsArray().length == 1) {
                    Toast.makeText(this, "No records", Toast.LENGTH_SHORT).show();
                } else {
                    editToDoList();
                }
                break;
            default:
                break;
        }
        // Returns the superclass result whichever item was handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the rows on return, so changes made to the holder while away appear.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void setListViewAdapter(boolean editOn) {
        adapter = new ToDoListAdapter(this, ToDoHolder.INSTANCE.getToDo(), editOn);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Passes the current flag to a new adapter, then inverts it, so calls alternate between hiding
     * and showing the trash icons.
     */
    protected void editToDoList() {

        if (edit_on) {
            setListViewAdapter(edit_on);
            edit_on = false;
        } else {
            setListViewAdapter(edit_on);
            edit_on = true;
        }
    }

    public void shareList() {
        // The count always includes the placeholder, so more than 1 means at least one real item.
        if (adapter.getCount() > 1) {
            String template = SettingsManager.getInstance().getString("ShareToDoList");
            template = template.replace("{LISTITEMS}", adapter.shareList());

            String subject = SettingsManager.getInstance().getString("ShareToDoListSubject");
            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
            sendIntent.setType("text/html");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            // Html.fromHtml turns the filled template into styled text, matching the text/html
            // type.
            sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(template));
            startActivity(Intent.createChooser(sendIntent, "Email:"));
        } else {
            Toast.makeText(this, "Your List is empty", Toast.LENGTH_SHORT).show();
        }
    }
}
