/*
 * Shows a grid of letter buttons for browsing baby names by first letter. onCreate builds the
 * search URL once from the settings template and the "category" extra, then gives each ImageButton
 * a listener that maps its row and column to a letter. makeNetworkCall appends that letter to the
 * URL and downloads the list. On success the result is stored in BabyNameManager and
 * BabyNamesListActivity is started; on failure a toast is shown. Pending requests share the tag
 * TAG, which onPause cancels.
 */
package com.oblaria.android.features.names;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.connectivity.OfflineFeaturesRestriction;
import com.oblaria.android.features.names.model.BabyNameListResult;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class AtoZActivity extends MCActivity
{
    /**
     * Read once when the class is loaded, so a later change to this setting is not picked up while
     * the process lives.
     */
    public static final String A_Z_TITLE = SettingsManager.getInstance().getString("baby_names_a_to_z");
    
    private static final String TAG = AtoZActivity.class.getSimpleName();
    
    /**
     * Set in onCreate; makeNetworkCall appends the chosen letter to its end.
     */
    private String URL;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atoz);
        
        // The template is read from settings again each time the activity is created.
        URL = SettingsManager.getInstance().getUrl("SearchBabyNamesUrl");
        
        // The result is not checked, so onCreate goes on building the grid whatever the connection
        // state.
        OfflineFeaturesRestriction.checkConnectionAndDisplayMessage(this);
        
        Bundle bundle = getIntent().getExtras();
        
        // The grid of letter rows; each TableRow child of it holds the ImageButtons.
        final TableLayout letterGrid = (TableLayout)findViewById(R.id.AtoZTable);
        
        // Expected among the extras of the Intent that launched this screen.
        final String category = bundle.getString("category");
        
        // "all", in any letter case, drops the whole "&category={gender}" segment; any other
        // value, such as "Girls", fills the placeholder in lower case, giving "girls".
        if (category.equalsIgnoreCase("all"))
        {
            this.URL = URL.replace("&category={gender}", "");
        }
        else
        {
            URL = URL.replace("{gender}", category.toLowerCase());        	
        }
        
        // Children that are not TableRows are passed over, but i still counts them, so the letter
        // mapping below assumes the five letter rows are the table's first five children.
        for (int i = 0; i < letterGrid.getChildCount(); i++)
        {
            if (letterGrid.getChildAt(i) instanceof TableRow)
            {                
                // The row is looked up again by its id, so each row needs a distinct id within
                // this layout.
                TableRow tr = (TableRow)findViewById(letterGrid.getChildAt(i).getId());
                
                for (int j = 0; j < tr.getChildCount(); j++)
                {
                    if (tr.getChildAt(j) instanceof ImageButton)
                    {
                        // Copied into finals so the listener created in this pass of the loop
                        // keeps this button's own row and column.
                        final int holderRow = i;
                        final int holderLetter = j;
                        
                        // Buttons are found by id in the same way, so each needs a distinct id.
                        ImageButton ib = (ImageButton)findViewById(tr.getChildAt(j).getId());
                        
                        ib.setOnClickListener(new View.OnClickListener()
                        {    
                            @Override
                            public void onClick(View view)
                            {
                                // Avoids stacking a second progress dialog when another button is
                                // tapped while a download is still running.
                                if (!isProgressDialogShowing())
                                {
                                    showProgress();
                                }
                                
                                // The letter is the alphabet position row * 5 + column: row 2,
                                // column 3 gives 2 * 5 + 3 = 13, the fourteenth letter, N. Only
                                // rows and columns 0 to 4 match a branch, covering A to Y.
                                switch(holderRow)
                                {
                                    case 0:
                                    {
                                        if (holderLetter == 0)
                                        {
                                            makeNetworkCall("A");
                                        }
                                        else if (holderLetter == 1)
                                        {
                                            makeNetworkCall("B");
                                        }
                                        else if (holderLetter == 2)
                                        {
                                            makeNetworkCall("C");
                                        }
                                        else if (holderLetter == 3)
                                        {
                                            makeNetworkCall("D");
                                        }
                                        else if (holderLetter == 4)
                                        {
                                            makeNetworkCall("E");
                                        }
                                        break;
                                    }
                                    
                                    case 1:
                                    {
                                        if (holderLetter == 0)
                                        {
                                            makeNetworkCall("F");
                                        }
                                        else if (holderLetter == 1)
                                        {
                                            makeNetworkCall("G");
                                        }
                                        else if (holderLetter == 2)
                                        {
                                            makeNetworkCall("H");
                                        }
                                        else if (holderLetter == 3)
                                        {
                                            makeNetworkCall("I");
                                        }
                                        else if (holderLetter == 4)
                                        {
                                            makeNetworkCall("J");
                                        }
                                        break;
                                    }
                                    
                                    case 2:
                                    {
                                        if (holderLetter == 0)
                                        {
                                            makeNetworkCall("K");
                                        }
                                        else if (holderLetter == 1)
                                        {
                                            makeNetworkCall("L");
                                        }
                                        else if (holderLetter == 2)
                                        {
                                            makeNetworkCall("M");
                                        }
                                        else if (holderLetter == 3)
                                        {
                                            makeNetworkCall("N");
                                        }
                                        else if (holderLetter == 4)
                                        {
                                            makeNetworkCall("O");
                                        }
                                        break;
                                    }
                                    
                                    case 3:
                                    {
                                        if (holderLetter == 0)
                                        {
                                            makeNetworkCall("P");
                                        }
                                        else if (holderLetter == 1)
                                        {
                                            makeNetworkCall("Q");
                                        }
                                        else if (holderLetter == 2)
                                        {
                                            makeNetworkCall("R");
                                        }
                                        else if (holderLetter == 3)
                                        {
                                            makeNetworkCall("S");
                                        }
                                        else if (holderLetter == 4)
                                        {
                                            makeNetworkCall("T");
                                        }
                                        break;
                                    }
                                    
                                    case 4:
                                    {
                                        if (holderLetter == 0)
                                        {
                                            makeNetworkCall("U");
                                        }
                                        else if (holderLetter == 1)
                                        {
                                            makeNetworkCall("V");
                                        }
                                        else if (holderLetter == 2)
                                        {
                                            makeNetworkCall("W");
                                        }
                                        else if (holderLetter == 3)
                                        {
                                            makeNetworkCall("X");
                                        }
                                        else if (holderLetter == 4)
                                        {
                                            makeNetworkCall("Y");
                                        }
                                        break;
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }
    
    /**
     * Appends the letter picked in the grid to the URL prepared in onCreate, so onCreate must have
     * run first; the parameter holds that letter, not a gender.
     */
    public void makeNetworkCall(String category)
    {
        final String finalURL = URL + category;
        
        // Tagged with TAG so that onPause can cancel it; "BabyNamesAtoZ" is handed to MCRequest as
        // its api key.
        BabyNameDownloader.downloadBabyNameList(TAG, finalURL, "BabyNamesAtoZ", new ResultListener<BabyNameListResult>()
        {
            @Override
            public void onResultSucceeded(BabyNameListResult result)
            {     	
            	Intent passingIntent = new Intent(AtoZActivity.this, BabyNamesListActivity.class);
            	
            	// The list travels through the BabyNameManager singleton rather than the Intent,
            	// so it has to be stored before the activity starts.
            	BabyNameManager.INSTANCE.setSearchResult(result);
            	
                passingIntent.putExtra("bundleContainsList", true);
                passingIntent.putExtra("notInOrder", true);
                // Uses the A to Z heading read from settings when the class was loaded.
                passingIntent.putExtra("title", A_Z_TITLE);

                startActivity(passingIntent);
                
                // The dialog is dismissed only after the next screen has been started, so it stays
                // up until navigation begins.
                if (isProgressDialogShowing())
                {
                    dismissProgressDialog();
                }
            }
            
            @Override
            public void onResultFailure(VolleyError error)
            {
                // Reuses the error text held by CategoriesBabyNames and leaves the user on the
                // letter grid.
                Toast.makeText(AtoZActivity.this, CategoriesBabyNames.BABY_NAME_ERROR, Toast.LENGTH_LONG).show();
            
                dismissProgressDialog();
            }
        });
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater mi = getMenuInflater();
        
        // Adds the name search menu, whose favourites item is handled below.
        mi.inflate(R.menu.mc_name_search, menu);
        
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean itemSelected = true;
        
        switch (item.getItemId())
        {
            // Opens the saved favourites list, and the item is reported as handled.
            case R.id.SearchNamesFavourites:
                Intent favourites = new Intent(this, FavouritesList.class);
                startActivity(favourites);
                break;
                
            default:
                // Any other item is left to MCActivity, whose return value is passed back.
                itemSelected = super.onOptionsItemSelected(item);
        }

        return itemSelected;
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();

        // Cancels every queued or running request tagged TAG, so Volley delivers no result to
        // these listeners once the activity is paused.
        VolleyRequest.getInstance().getRequestQueue().cancelAll(TAG);
    }
}
