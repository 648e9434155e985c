/*
 * Screen for choosing which QA environment the app talks to: it loads the environment list, shows
 * the stored choice and, after a confirmation dialog, saves a new choice and wipes local data. A
 * switch runs switchEnvironment, which clears HTTP caches, files, databases, preferences and
 * cookies, then registers on EventBus and requests a settings download; the resulting
 * SettingsDownloadedEvent kills the app. The clear-cache button runs the same wipe and kills the
 * app straight away. The spinner's first entry is a placeholder added locally, and selections of
 * it are ignored.
 */
package com.cyrolor.framework.nnsettings.qa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.cyrolor.framework.nnbase.NNApplication;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnnetwork.network.OKHttpManager;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;
import com.cyrolor.framework.nnsettings.R;
import com.cyrolor.framework.nnsettings.qa.model.Environments;
import com.cyrolor.framework.nnsettings.qa.model.Environments.Environment;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.framework.nnsettings.settings.model.SettingsDownloadedEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EnvironmentsActivity extends Activity
{
    TextView environmentValue;
    Spinner spinner;
    FrameLayout progress;
    Button clearCacheButton;

    /**
     * Null until the environment list arrives; the spinner has no items before that, so the
     * selection handlers that read this field only run afterwards.
     */
    Environments environments;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_environments);

        environmentValue = (TextView) findViewById(R.id.environments_value);
        spinner = (Spinner) findViewById(R.id.environments_spinner);
        progress = (FrameLayout) findViewById(R.id.environments_progress);
        clearCacheButton = (Button) findViewById(R.id.environments_clear_cache_button);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Position 0 is the placeholder entry; skipping it also covers the selection the
                // spinner reports when the adapter is first set, and the reset to 0 after a
                // cancelled dialog.
                if (position != 0)
                {
                    String id2 = ((Environment) spinner.getAdapter().getItem(position)).getEnvironmentId();
                    onEnvironmentChange(id2);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        clearCacheButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Wipes local data and kills the app without changing the environment or
                // downloading settings.
                clearCache(new ClearCacheCallback()
                {
                    @Override
                    public void complete()
                    {
                        Toast.makeText(EnvironmentsActivity.this, "Cache cleared successfully.", Toast.LENGTH_SHORT).show();

                        NNActionManager.INSTANCE.killApp();
                    }
                });
            }
        });

        EnvironmentManager.getEnvironments(new Response.Listener<Environments>()
        {
            @Override
            public void onResponse(Environments response)
            {
                // The placeholder has only a name, so its id is null and getNameFromId never
                // matches it.
                Environment env = new Environment();
                env.setEnvironmentName("Select an Environment");
                // environments and response are the same object, so the placeholder is also in the
                // list given to the adapter and in the loop below.
                environments = response;
                environments.add(0, env);
                EnvironmentSpinnerAdapter adapter = new EnvironmentSpinnerAdapter(EnvironmentsActivity.this, R.layout.environment_drop_down_layout, 0, response);
                spinner.setAdapter(adapter);

                // When no id is stored, the production entry is saved; the loop has no break, so
                // if several entries are production, the last one wins.
                if (TextUtils.isEmpty(EnvironmentManager.getEnvironmentId()))
                {
                    for (int i = 0; i < response.size(); i++)
                    {
                        Environment environment = response.get(i);

                        if (environment.isProduction())
                        {
                            EnvironmentManager.setEnvironmentId(environment.getEnvironmentId());
                            EnvironmentManager.setEnvironmentName(environment.getEnvironmentName());
                        }
                    }
                }

                // The label is empty when the stored id is not in the list.
                environmentValue.setText(getNameFromId(response, EnvironmentManager.getEnvironmentId()));

                // Nothing in this class hides the progress view if the request fails.
                progress.setVisibility(View.GONE);
            }
        });
    }



    /**
     * Passing 0 as the text view id makes ArrayAdapter treat the whole row layout as the TextView;
     * the label is then set from the environment name instead of from toString.
     */
    class EnvironmentSpinnerAdapter extends ArrayAdapter<Environment>
    {
        EnvironmentSpinnerAdapter(Context context, int resource, int textViewResourceId, List objects)
        {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);
            view.setText(getItem(position).getEnvironmentName());
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setText(getItem(position).getEnvironmentName());
            return view;
        }

    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Undoes the registration made in switchEnvironment's cache callback, so a stopped screen
        // no longer receives SettingsDownloadedEvent.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Linear search that returns the name of the first entry whose id matches, or an empty string
     * when none matches; environmentId must be non-null. For example, an id held by the entry at
     * index 2 returns that entry's name, while an unknown id returns an empty string.
     */
    final String getNameFromId(Environments environments, String environmentId)
    {
        String name = "";
        for (Environment environment : environments)
        {
            if (environmentId.equals(environment.getEnvironmentId()))
            {
                name = environment.getEnvironmentName();
                break;
            }
        }
        return name;
    }

    final void onEnvironmentChange(final String environmentId)
    {
        String message;

        // Choosing the environment already stored (ignoring case) is described as a reset only,
        // and any other id as a switch; in both cases confirming runs switchEnvironment.
        if (environmentId.equalsIgnoreCase(EnvironmentManager.getEnvironmentId()))
        {
            message = "Are you sure you want to reset the current app? No environment change will take place, " +
                    "however, this will reset the app and lose any saved basket, wishlist etc. When complete the" +
                    " application will exit and need to be relaunched";
        }
        else
        {
            message = "Are you sure you want to switch to '" + getNameFromId(environments, environmentId) + "'? This " +
                    "will reset the app and lose any saved basket, wishlist etc. When complete the" +
                    " application will exit and need to be relaunched for the new environment to take effect";
        }

        new AlertDialog.Builder(this).setTitle("Switch Environments").setMessage(message) .setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

                switchEnvironment(environmentId);
            }
        })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        // Returns the spinner to the placeholder, which the selection listener
                        // ignores, so no new dialog opens.
                        spinner.setSelection(0);
                    }
                }).show();
    }

    final void switchEnvironment(final String environmentId)
    {
        // The id and name are stored before the wipe; clearCache clears only the default and
        // MORELYTICS preference files, so the environment file written here is left in place.
        EnvironmentManager.setEnvironmentId(environmentId);
        EnvironmentManager.setEnvironmentName(getNameFromId(environments, EnvironmentManager.getEnvironmentId()));
        environmentValue.setText(getNameFromId(environments, EnvironmentManager.getEnvironmentId()));

        clearCache(new ClearCacheCallback()
        {
            @Override
            public void complete()
            {
                // Registration happens before the settings request so that the download's
                // completion event can reach onSettingsDownloadedEvent, which kills the app.
                EventBus.getDefault().register(EnvironmentsActivity.this);
                SettingsManager.getInstance().updateSettingsFromServer(true);
            }
        });
    }


    @Subscribe
    public void onSettingsDownloadedEvent(SettingsDownloadedEvent event)
    {
        // Delivered only while registered, which happens after a switch; ending the process means
        // the next launch starts under the newly stored environment.
        NNActionManager.INSTANCE.killApp();
    }


    /**
     * Invoked once local data is wiped, after cookie removal has finished.
     */
    interface ClearCacheCallback
    {
        void complete();
    }

    /**
     * @param callback - will be called when complete.
     */
    @SuppressLint("ApplySharedPref")
    final void clearCache(final ClearCacheCallback callback)
    {
        // Empties the Volley cache and, when one is configured, the OkHttp cache; a failure to
        // evict the OkHttp cache is only printed.
        VolleyRequest.getInstance().getRequestQueue().getCache().clear();
        try
        {
            if (OKHttpManager.INSTANCE.getOkHttpClient().getCache() != null) OKHttpManager.INSTANCE.getOkHttpClient().getCache().evictAll();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // Removes every file under the app's files and cache directories while keeping the
        // directories themselves.
        clearDirectory(NNApplication.getContext().getFilesDir());
        clearDirectory(NNApplication.getContext().getCacheDir());

        for(String database : databaseList())
        {
            // Every database except Settings.db is deleted, so the settings store survives the
            // wipe.
            if (! "Settings.db".equals(database))
            {
                deleteDatabase(database);
            }
        }

        // commit writes synchronously, so the cleared preferences are on disk before the app is
        // killed; this is why the lint warning is suppressed.
        PreferenceManager.getDefaultSharedPreferences(NNApplication.getContext()).edit().clear().commit();
        getSharedPreferences("MORELYTICS", MODE_PRIVATE).edit().clear().commit();

        final CookieManager cookieManager = CookieManager.getInstance();
        // Cookie removal is asynchronous, so the callback runs inside its result handler, after
        // flush has persisted the empty cookie store; callers only continue once the cookies are
        // gone.
        cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                cookieManager.flush();
                if (callback != null)
                {
                    callback.complete();
                }
            }
        });
    }

    private void clearDirectory(File path)
    {
        // Missing paths and plain files are skipped; a failed delete is printed and stops the
        // traversal, leaving any remaining files in place.
        if (path.exists() && path.isDirectory())
        {
            try
            {
                deleteFiles(path);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    // Deletes the files beneath the given path; directories themselves are kept
    private void deleteFiles(File file) throws IOException
    {
        if (file.isDirectory())
        {
            File[] entries = file.listFiles();
            for (File entry : entries)
            {
                deleteFiles(entry);
            }
        }
        else if (!file.delete())
        {
            // The first file that cannot be deleted aborts the whole recursion with this
            // exception, which clearDirectory catches.
            throw new FileNotFoundException("Failed to delete file: " + file);
        }
    }

}
