/*
 * Builds a swipeable series of text pages. onCreate drops the title bar, inflates the erhowtouse
 * layout and reads the erHowToPages string array. It then gives the erHowToViewPager pager an
 * adapter that creates one centred TextView for each string as the user swipes.
 */
package com.talnelix.AndroidSceneGraph;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * The "how to use" pages opened by the scanner's info button: one page per entry of the erHowToPages
 * string array, swiped through in the erHowToViewPager pager. Resources are looked up by name,
 * like the rest of the module.
 */
public class HowToUseActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView, so this call must stay ahead
        // of the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        String packageName = getPackageName();
        Resources res = getResources();

        setContentView(res.getIdentifier("erhowtouse", "layout", packageName));

        // Declared final so the anonymous adapter below can read it; the array's length fixes the
        // page count for the activity's lifetime.
        final String[] pages = res.getStringArray(res.getIdentifier("erHowToPages", "array", packageName));
        ViewPager pager = (ViewPager) findViewById(res.getIdentifier("erHowToViewPager", "id", packageName));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so identity comparison
                // is enough to match a view to its page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(HowToUseActivity.this);
                page.setGravity(Gravity.CENTER);
                // These are raw pixels, not density-independent units.
                page.setPadding(48, 48, 48, 48);
                page.setText(pages[position]);
                // The adapter must attach the view itself; destroyItem removes the same view when
                // the pager drops the page from its kept range.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
