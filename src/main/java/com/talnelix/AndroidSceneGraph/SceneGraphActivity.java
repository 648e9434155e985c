/*
 * Hosts one SceneGraph fragment, configured from intent extras with a module and a bar colour. The
 * layout and container IDs are looked up by name at runtime, so the app must supply resources
 * named eractivity and erFragmentContainer. A package name extra selects a Standard module built
 * from that name and the packages directory. Otherwise, including when there are no extras at all,
 * a Zapcode module with an empty deep link is used.
 */
package com.talnelix.AndroidSceneGraph;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.talnelix.module.Module;
import com.talnelix.module.Standard;
import com.talnelix.module.Zapcode;

public class SceneGraphActivity extends FragmentActivity
{       
    public static final String EXTRA_BAR_COLOR = "barcolor";
    public static final String EXTRA_PACKAGES_DIRECTORY = "packagesdirectory";
    public static final String EXTRA_PACKAGE_NAME = "packagename";
   
    /**
     * Resolved by name in onCreate; getIdentifier gives 0 when no such ID exists.
     */
    private int mFragmentContainerId = 0; 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {        
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        String packageName = getPackageName();
        
        Resources res = getResources();
        
        setContentView(res.getIdentifier("eractivity", "layout", packageName));
        
        mFragmentContainerId = res.getIdentifier("erFragmentContainer", "id", packageName);
        
        // Default bar colour, kept unless the extras carry EXTRA_BAR_COLOR.
        int barColor = Color.rgb(181, 25, 2);
        
        Module module = null;
        
        Bundle extras = getIntent().getExtras(); 
        if(extras != null)
        {   
            if(extras.containsKey(EXTRA_PACKAGE_NAME))
            {
                String packageConfigName = extras.getString(EXTRA_PACKAGE_NAME);
                // Read without a check, so it is null when only the package name extra was sent.
                String packagesDirectory = extras.getString(EXTRA_PACKAGES_DIRECTORY);
                
                module = new Standard(packageConfigName, packagesDirectory);
            }
            else
            {
                module = new Zapcode("");
            }            
            
            barColor = extras.getInt(EXTRA_BAR_COLOR, barColor);                   
        }
        else
        {
            module = new Zapcode("");
        }

        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
       
        SceneGraph sceneGraph = new SceneGraph();
        sceneGraph.setDefaultBarColor(barColor);
        sceneGraph.setModule(module);
        
        // replace() removes any fragment already in the container, and commit() schedules the
        // transaction rather than running it at once.
        ft.replace(mFragmentContainerId, sceneGraph);
        ft.commit();          
    }
}
