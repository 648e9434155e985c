/*
 * Shows a category tree screen by fetching the category list and the banner data at the same time,
 * then placing a CategoryTreeExpandListViewFragment once both downloads have finished. Two boolean
 * flags record completion. Each callback sets its flag and calls commitCategoryFragment, which
 * only acts when both flags are set and the activity is not finishing. The category URL is either
 * a tree-specific search URL built from the TREE extra or the default category tree URL, and only
 * the default tree is stored in CategoryTreeManager. The matched category and the tree id reach
 * the fragment through the shared bundle field.
 */
package com.oblaria.android.shop.categorytree;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.checkout.utils.MCRequest;
import com.oblaria.android.shop.categorytree.model.Category;
import com.oblaria.android.shop.categorytree.model.CategoryList;
import com.cyrolor.framework.nnhomescreens.banners.NNBannerManager;
import com.cyrolor.framework.nnhomescreens.banners.NNBannerManager.NNBannerManagerDownload;
import com.cyrolor.framework.nnhomescreens.banners.model.Banners;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

public class CategoryTreeActivity extends MCActivity {
    /**
     * Read once, when the class is initialised, from the "CategoryTreeCacheTime" setting, and
     * passed to the category request's cache call.
     */
    public static final int CATEGORY_TREE_CACHE_TIME = SettingsManager.getInstance().getInteger("CategoryTreeCacheTime");
    View progressBar;
    /**
     * Set by the category callback on success only; the error listener leaves it false.
     */
    boolean finishedDownloadingCategoryList = false;
    /**
     * Set on both banner success and banner error, so a failed banner download does not hold back
     * the tree.
     */
    boolean finishedDownloadingBanners = false;
    /**
     * Filled by the category response and later handed to the fragment as its arguments, so it
     * must be populated before the commit succeeds.
     */
    Bundle bundle = new Bundle();
    String treeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mc_cat_tree_base_fragment);
        progressBar = findViewById(R.id.progress);

        String url_banner = SettingsManager.getInstance().getUrl("CategoryTreeBannersData");

        // A missing or empty TREE extra becomes "", so later isEmpty checks and the fragment's
        // "TREE" argument never receive null.
        treeId = !TextUtils.isEmpty(getIntent().getStringExtra("TREE")) ? getIntent().getStringExtra("TREE") : "";

        if (!TextUtils.isEmpty(getIntent().getStringExtra("CategoryTitle"))) {
            setTitle(getIntent().getStringExtra("CategoryTitle"));
        }

        String categoryTreeApiKey;

        if (!TextUtils.isEmpty(treeId)) {
            // For example, a treeId of "42" replaces the {TREEID} placeholder in the "SearchTree"
            // URL with 42.
            categoryTreeApiKey = SettingsManager.getInstance().getUrl("SearchTree").replace("{TREEID}", treeId);
        } else {
            categoryTreeApiKey = SettingsManager.getInstance().getUrl("CategoryTreeAPI");
        }

        MCRequest.init(CategoryList.class)
                .url(categoryTreeApiKey)
                .listener(new Response.Listener<CategoryList>() {
                    @Override
                    public void onResponse(CategoryList response) {
                        // A null response still sets the flag but commits nothing here, so a later
                        // banner callback can commit the fragment with an empty bundle.
                        finishedDownloadingCategoryList = true;
                        if (null != response) {
                            final String id = getIntent().getStringExtra(
                                    "CATEGORY_ID");
                            //if we're not processing a tree given by id, store it for the slide out
                            if (TextUtils.isEmpty(treeId)) {
                                CategoryTreeManager.setCategoryList(response);
                            }

                            // Searches the whole returned tree depth-first for CATEGORY_ID; when
                            // nothing matches, null is stored under "category".
                            Category category = CategoryTreeManager.findCategory(id, response.getCategory());

                            bundle.putSerializable("category", category);
                            bundle.putString("TREE", treeId);

                            // Does nothing yet if the banners are still loading; in that case the
                            // banner callback performs the commit instead.
                            commitCategoryFragment();

                            Morelytics.trackEntry(CategoryTreeActivity.this.getClass().getSimpleName(), "categoryId", id);
                        }
                    }
                }).errorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The list flag stays false here, so commitCategoryFragment never passes its
                // check; only the spinner is hidden.
                progressBar.setVisibility(View.INVISIBLE);
            }
        })
                .tag("CATEGORY_TREE")
                .apiKey("CategoryTreeAPI")
                .cache(CATEGORY_TREE_CACHE_TIME)
                .go();

        // banner
        NNBannerManager.getInstance().downloadBanners(url_banner,
                new NNBannerManagerDownload() {

                    @Override
                    public void onBannerDownloadResponse(Banners banners) {
                        finishedDownloadingBanners = true;
                        // Whichever of the two callbacks runs last is the one whose commit call
                        // actually places the fragment.
                        commitCategoryFragment();
                    }

                    @Override
                    public void onBannerDownloadErrorResponse(
                            VolleyError error) {
                        finishedDownloadingBanners = true;
                        commitCategoryFragment();
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.getMenuInflater().inflate(R.menu.search, menu);
        super.getMenuInflater().inflate(R.menu.cart, menu);
        // The search and cart menus are inflated before the superclass adds its own items, and
        // returning true shows the menu.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    final void commitCategoryFragment() {
        // Both downloads must be done, and a finishing activity must not receive a fragment
        // transaction.
        if (finishedDownloadingBanners && finishedDownloadingCategoryList && !CategoryTreeActivity.this.isFinishing()) {
            try {
                progressBar.setVisibility(View.GONE);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();
                CategoryTreeExpandListViewFragment fragment = new CategoryTreeExpandListViewFragment();
                fragment.setArguments(bundle);
                // Replace drops any fragment already in the container, and commitAllowingStateLoss
                // lets a response that arrives after state saving still commit without throwing.
                fragmentTransaction.replace(R.id.category_tree_fragment_container, fragment).commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                // An IllegalStateException from the transaction is only logged; the screen keeps
                // whatever it showed before.
                e.printStackTrace();
            }

        }
    }
}
