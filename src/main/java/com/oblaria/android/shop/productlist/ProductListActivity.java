/*
 * Shows a category's or a search's product list in one of three interchangeable fragment styles
 * and lets the user sort, filter and page through it. The list is fetched over the network, or
 * taken as already present when the intent carries a category title. It is kept in the shared
 * ProductListManager under categoryId, and every sort, filter and page step rewrites that entry
 * and then recommits a fragment, which reads the list from there. The device's orientation and the
 * system auto-rotate setting decide between a landscape grid and the user's chosen style. The
 * filter screen is pushed on the back stack, and onResume and onBackPressed both check isFilter to
 * leave it.
 */
package com.oblaria.android.shop.productlist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.search.SearchActivity;
import com.oblaria.android.shop.productlist.filter.MCFilterFragment;
import com.oblaria.android.shop.productlist.model.ListProduct;
import com.oblaria.android.shop.productlist.model.ProductList;
import com.oblaria.android.utils.CrashlyticsTrail;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnfilters.filters.FilterFragment;
import com.cyrolor.framework.nnfilters.filters.interfaces.FiltersInterface;
import com.cyrolor.framework.nnfilters.filters.model.BaseFilterable;
import com.cyrolor.framework.nnfilters.filters.model.FilterSelected;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own Volley listener for the first page, as the sorting sheet's callback and as the
 * filter framework's data source.
 */
public class ProductListActivity extends MCActivity implements Response.ErrorListener, Response.Listener<ProductList>
        , SortingBottomSheetDialogFragment.SortingInterface, FiltersInterface {

    /**
     * Support fragment manager, captured in onCreate; the filter screen's back stack entries live
     * here.
     */
    private FragmentManager fragmentManager;
    //PRODUCT LIST.
    private View progressBar;
    //TOGGLE IMAGES
    private ImageView listImageView;
    private ImageView gridImageView;
    private ImageView simpleGridImageview;
    /**
     * Sort, filter and toggle bar; hidden until a list is available, and slid away while the
     * filter screen or the landscape grid is shown.
     */
    LinearLayout headerLayout;
    //PRODUCT LIST FRAGMENT.
    private ProductListFragmentInterface currentFragment;
    /**
     * Key of this screen's list in ProductListManager: the search query when fromSearch is set,
     * otherwise the "catId" extra.
     */
    String categoryId;
    boolean fromSearch;
    static final String TAG = ProductListActivity.class.getSimpleName();
    //States
    int CURRENT_PLP_TYPE = getInitList();

    //Pagination
    private AbsListView.OnScrollListener onScrollListener;
    /**
     * Read once when the class loads and passed to NNRequest as the cache time of the first-page
     * request.
     */
    public static final int PRODUCT_LIST_CACHE_TIME = SettingsManager.getInstance().getInteger("ProductListCacheTime");
    private static final int SEARCH_CACHE_TIME = SettingsManager.getInstance().getInteger("SearchCacheTime");
    /**
     * Guard so a second scroll event can't start another page request while one is in flight.
     */
    boolean loadingMoreSearchResults;
    ProductListPaginationInterface productListPaginationInterface;
    ProgressBar loadingMoreResultsProgressBar;
    /**
     * Last search page requested; pages start at 1 and it only advances in nextPageSearch.
     */
    int currentPage = 1;
    /**
     * Search term used for next-page requests, taken from the "SEARCH_QUERY" extra.
     */
    String productListTitle = "";
    private boolean sorting;
    private boolean isFilter;


    /**
     * Maps the "PlpInitialType" setting to a style: 0 and 2 pass through, and any other value,
     * such as 5 or a missing setting, becomes 1 (list).
     */
    private int getInitList() {
        int rcEnum;
        switch (SettingsManager.getInstance().getInteger("PlpInitialType")) {
            case 0:
                rcEnum = 0;
                break;
            case 2:
                rcEnum = 2;
                break;
            default:
                rcEnum = 1;
                break;

        }
        return rcEnum;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);

        //HEADER LAYOUT
        headerLayout = (LinearLayout) findViewById(R.id.product_list_header);
        // Hidden until onResponse or the pre-loaded branch below shows it.
        headerLayout.setVisibility(View.GONE);
        //PROGRESS BAR
        progressBar = findViewById(R.id.progress_bar_layout_include);
        loadingMoreResultsProgressBar = (ProgressBar) findViewById(R.id.pb_loadingMoreResultsProgressBar);

        // TOGGLE IMAGES
        listImageView = (ImageView) findViewById(R.id.fragment_plp_header_toggle_imageview);
        gridImageView = (ImageView) findViewById(R.id.fragment_plp_header_toggle_image_linearlayout);
        simpleGridImageview = (ImageView) findViewById(R.id.rc_header_toggle_grid_simple);

        //TOGGLE LISTENERS
        listImageView.setOnClickListener(new ToggleProductListView(this));
        gridImageView.setOnClickListener(new ToggleProductListView(this));
        simpleGridImageview.setOnClickListener(new ToggleProductListView(this));
        //FILTERS
        findViewById(R.id.fragment_plp_header_filter_linearlayout)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commitFilter();
                    }
                });
        //SORTING
        findViewById(R.id.fragment_plp_header_sort_linearlayout)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BottomSheetDialogFragment bottomSheetDialogFragment = new SortingBottomSheetDialogFragment();
                        bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
                    }
                });
        productListTitle = getIntent().getStringExtra("SEARCH_QUERY");
        fragmentManager = getSupportFragmentManager();
        fromSearch = getIntent().getBooleanExtra("com.oblaria.android.FROM_SEARCH", false);


        if (fromSearch) {
            // For a search, the query doubles as the manager key.
            categoryId = (getIntent() != null) ? getIntent().getStringExtra("SEARCH_QUERY") : null;
        } else {
            categoryId = (getIntent() != null) ? getIntent().getStringExtra("catId") : null;
        }
        setToggleImages(CURRENT_PLP_TYPE);
        // Without a "CATEGORY_TITLE" extra the list is downloaded; with one, the list is expected
        // to be in ProductListManager already and is committed at once.
        if (getIntent().getExtras() == null || getIntent().getExtras().getString("CATEGORY_TITLE") == null) {
            downloadProductList();
        } else {
            headerLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            checkScreenOrientationAndCommitPlp(getResources().getConfiguration());
        }
        if (getIntent().getExtras() != null) {
            title = getIntent().getExtras().getString("catTitle");
            setTitle(title);
        }

        // Only search results paginate; for category lists this listener does nothing.
        onScrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        if (fromSearch) {
                            // Load the next page when within 10 items of the end.
                            if (view.getLastVisiblePosition() >= (view.getCount() - 10 - 1)) {
                                nextPageSearch(productListTitle);
                            }
                            break;
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        };
        // for orientation change listener
        setOrientation();
    }

    public boolean getIsFromSearch() {
        return this.fromSearch;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_productlist, menu);
        getMenuInflater().inflate(R.menu.menu_landing, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }


    /*
    * VOLLEY LISTENERS*/

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        // On failure only the spinner is hidden; the header stays gone and no fragment is
        // committed.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(ProductList response) {
        ProductList productListResponse = response;
        // An empty or null response is not stored, but the fragment below is still committed.
        if (productListResponse != null && !CollectionsUtils.isEmpty(productListResponse.getProductList())) {
            // When a "TREE" extra is given, the setting "<TREE>Key" names a product field used to
            // narrow the list before it is stored.
            final String key = getIntent().getStringExtra("TREE");
            CrashlyticsTrail.dropBreadCrumb("PLP", "Viewed PLP", key);
            if (!TextUtils.isEmpty(key)) {
                final String isOrphan = SettingsManager.getInstance().getString(key + "Key");
                if (!TextUtils.isEmpty(isOrphan)) {
                    productListResponse = sortedProductList(productListResponse, isOrphan);
                }
            }
            // Stored under categoryId so the fragments, sorting and filtering all read the same
            // object.
            ProductListManager.getInstance().addProductList(categoryId, productListResponse);
        }

        progressBar.setVisibility(View.GONE);
        headerLayout.setVisibility(View.VISIBLE);
        checkScreenOrientationAndCommitPlp(getResources().getConfiguration());

    }


    /**
     * Builds a new list with only the products whose value for the given field parses as "true"
     * (case-insensitive); null or any other text drops the product.
     */
    private ProductList sortedProductList(ProductList productListResponse, String isOrphan) {
        ProductList productList = new ProductList();
        ArrayList<ListProduct> productsArrayList = new ArrayList<ListProduct>();
        for (ListProduct listProduct :
                productListResponse.getProductList()) {
            if (Boolean.parseBoolean(listProduct.getOrphanValue(isOrphan))) {
                productsArrayList.add(listProduct);
            }
        }
        productList.setProductList(productsArrayList);
        return productList;
    }

    /**
     * Sorts the stored list in place or swaps in a back-up, then recommits the current style so
     * the fragment shows the new order. Unknown names skip the switch but still recommit.
     */
    public void setSortingFilter(String selectedFilterName) {
        switch (selectedFilterName) {
            case "SortingPriceLowHigh":
                ProductListManager.getInstance().getProductList(categoryId).sortLowHigh();
                break;
            case "SortingPriceHighLow":
                ProductListManager.getInstance().getProductList(categoryId).sortHighLow();
                break;
            // Restores the filtered back-up when filters have been applied, otherwise the full
            // back-up from the download.
            case "SortingBestSeller":
                // Best sellers restore the unsorted back-up array.
                if (ProductListManager.getInstance().getProductList(categoryId).getFilteredProductListBackUpArray() != null) {
                    ProductListManager.getInstance().getProductList(categoryId).
                            setProductList(ProductListManager.getInstance().getProductList(categoryId).getFilteredProductListBackUpArray());
                } else {
                    ProductListManager.getInstance().getProductList(categoryId).
                            setProductList(ProductListManager.getInstance().getProductList(categoryId).getProductListBackUpArray());
                }
                break;
            case "SortingTopRated":
                ProductListManager.getInstance().getProductList(categoryId).sortByRating();
                break;
        }
        selectProductListToCommit();
        sorting = true;
    }

    @Override
    public void onSortingOptionSelected(String selectedFilterName) {
        setSortingFilter(selectedFilterName);
    }

    // Commit'd styled grid fragment to display view.
    public void commitGridFragment() {
        // The grid, simple grid and list commits all follow the same steps: record the style,
        // update the toggles, carry the first visible position over to the new fragment and
        // replace the container.
        CURRENT_PLP_TYPE = 0;
        setToggleImages(CURRENT_PLP_TYPE);
        final int scroll;
        // Read before the replace, while the old fragment is still the current one; with no
        // fragment yet the new one starts at the top.
        if (currentFragment != null)
            scroll = currentFragment.getFirstVisible();
        else
            scroll = 0;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        ProductGridFragment gridFragment = new ProductGridFragment();
        // commitAllowingStateLoss lets this run from network and observer callbacks that can
        // arrive after the state is saved, where a plain commit would throw.
        transaction.replace(R.id.activity_product_list_fragmentLayout, gridFragment).commitAllowingStateLoss();
        currentFragment = gridFragment;
        currentFragment.setFirstVisible(scroll);

    }

    // Commit'd simple fragment to display view
    public void commitSimpleGridFragment() {
        CURRENT_PLP_TYPE = 2;
        setToggleImages(CURRENT_PLP_TYPE);
        final int scroll;
        if (currentFragment != null)
            scroll = currentFragment.getFirstVisible();
        else
            scroll = 0;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        ProductSimpleGridFragment simpleGridFragment = new ProductSimpleGridFragment();
        transaction.replace(R.id.activity_product_list_fragmentLayout, simpleGridFragment).commitAllowingStateLoss();
        currentFragment = simpleGridFragment;
        currentFragment.setFirstVisible(scroll);
    }

    // Commit'd landscape fragment to display view
    public void commitLandscapeGridFragment() {
        // Unlike the other commits this leaves CURRENT_PLP_TYPE and the toggle images alone, so
        // the user's style survives a trip through landscape.
        final int scroll;
        if (currentFragment != null)
            scroll = currentFragment.getFirstVisible();
        else
            scroll = 0;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        LandscapeGridFragment landscapeGridFragment = new LandscapeGridFragment();
        transaction.replace(R.id.activity_product_list_fragmentLayout, landscapeGridFragment).commitAllowingStateLoss();
        currentFragment = landscapeGridFragment;
        currentFragment.setFirstVisible(scroll);
    }

    // Commit'd list style fragment to display view.
    public void commitListFragment() {
        CURRENT_PLP_TYPE = 1;
        setToggleImages(CURRENT_PLP_TYPE);
        final int scroll;
        if (currentFragment != null)
            scroll = currentFragment.getFirstVisible();
        else
            scroll = 0;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        ProductListFragment listFragment = new ProductListFragment();
        transaction.replace(R.id.activity_product_list_fragmentLayout, listFragment).commitAllowingStateLoss();
        currentFragment = listFragment;
        currentFragment.setFirstVisible(scroll);
    }


    /**
     * Switches the screen into filter mode: the header slides up, the app bar stops scrolling and
     * is hidden, the drawer is locked, and the filter fragment replaces the list.
     */
    public void commitFilter() {
        // onResume and onBackPressed read this flag to know the filter screen is open.
        isFilter = true;
        String url;
        if (fromSearch) {
            url = SettingsManager.getInstance().getUrl("SearchFilterDefinitionAPI");
        } else {
            // Category filters need the category id put into the URL; search filters use a fixed
            // URL.
            url = SettingsManager.getInstance().getUrl("FilterDefinition")
                    .replace("{CATID}", categoryId);
        }
        isFilter = true;
        if (!isFinishing()) {
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) findViewById(R.id.activity_product_list_appBarLayout).getLayoutParams();
            params.setScrollFlags(0);
            // Slides the header up by its own height, then marks it GONE, which
            // selectProductListToCommit later checks to slide it back.
            headerLayout.animate().translationY(-headerLayout.getHeight()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    headerLayout.setVisibility(View.GONE);
                }
            });

            showToolbarRightText(getString(R.string.apply_filter_title), null);
            disableDrawer();
            if (findViewById(R.id.activity_product_list_appBarLayout) != null) {
                findViewById(R.id.activity_product_list_appBarLayout)
                        .setVisibility(View.GONE);
            }

            // The "FILTER_FRAGMENT" tag lets onBackPressed find the fragment. The back stack entry
            // lets onResume and onBackPressed pop it.
            fragmentManager
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_bottom)
                    .addToBackStack(null)
                    .replace(R.id.activity_product_list_fragmentLayout,
                            MCFilterFragment.newInstance(url), "FILTER_FRAGMENT")
                    .commitAllowingStateLoss();
        }
    }


    // Selecting the current view grid, list, simpleGrid.
    private void selectProductListToCommit() {
        try {
            switch (CURRENT_PLP_TYPE) {
                case 0:
                    commitGridFragment();
                    break;
                case 1:
                    commitListFragment();
                    break;
                case 2:
                    commitSimpleGridFragment();
                    break;
            }
            View view = findViewById(R.id.activity_product_list_appBarLayout);
            if (view != null) {
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) view.getLayoutParams();
                // Restores scroll-away behaviour, which commitFilter cleared by setting the flags
                // to 0.
                int flags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS;
                params.setScrollFlags(flags);
                view.setVisibility(View.VISIBLE);
                TextView counter = (TextView) findViewById(R.id.fragment_plp_header_inner_count_textview);
                if (counter != null) {
                    final int counterValue = ProductListManager.getInstance().getProductList(categoryId).getCount();
                    final String texToDisplay;
                    // Singular label only for exactly one product; 0 and 2 or more use "PLPItems",
                    // giving text such as "3 " followed by that label.
                    if (counterValue == 1)
                        texToDisplay = SettingsManager.getInstance().getString("PLPItem");
                    else
                        texToDisplay = SettingsManager.getInstance().getString("PLPItems");
                    counter.setText(String.format(Locale.getDefault(), "%d %s", counterValue, texToDisplay));
                }

            }
            // The header is GONE only after commitFilter's animation or a landscape commit, so
            // this branch puts back the normal toolbar state.
            if (headerLayout.getVisibility() == View.GONE) {
                headerLayout.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        headerLayout.setVisibility(View.VISIBLE);
                    }
                });
                setTitle(title);
                hideToolbarRightText();
                enableDrawer();
            }

        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }


    /**
     * Always logs the view with the category id and title, then requests the list only when a
     * "catId" extra is present.
     */
    private void downloadProductList() {
        Bundle bundle = getIntent().getExtras();
        String catId = bundle.getString("catId");

        HashMap<String, String> metaDataHashMap = new HashMap<>();
        metaDataHashMap.put("productListId", catId);
        metaDataHashMap.put("productListName", bundle.getString("catTitle"));

        Morelytics.trackEntry(ProductListActivity.TAG, metaDataHashMap);

        if (catId != null) {
            String url = SettingsManager.getInstance().getUrl("ProductListAPI").replace("{CATID}", catId);
            // Responses go to this activity's onResponse and onErrorResponse; the TAG lets
            // onDestroy cancel the request.
            NNRequest.init(ProductList.class)
                    .url(url)
                    .listener(this)
                    .errorListener(this)
                    .cache(PRODUCT_LIST_CACHE_TIME)
                    .tag(TAG)
                    .go();
        } else {
            // No request is made without a category id, so hide the progress bar here.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * setToggleImages(int plpListType)
     *
     * @param plpListType The type of list that is either committed or selected to commit.
     *                    <p>
     *                    As there is more than one fragment, an indicator needs to change to
     *                    represent this.
     *                    <p>
     *                    1 = List.
     *                    0 = Grid.
     *                    2 = Simple grid.
     */

    public void setToggleImages(int plpListType) {
        // Swaps the three toggle drawables to mark which style is in use; other values leave them
        // unchanged.
        switch (plpListType) {
            case 0:
                listImageView.setImageResource(R.drawable.toggle_list_selected);

                gridImageView.setImageResource(R.drawable.toggle_grid_unselected);
                simpleGridImageview.setImageResource(R.drawable.toggle_icon_grid_simple_dark);
                break;
            case 1:
                listImageView.setImageResource(R.drawable.toggle_list_unselected);

                gridImageView.setImageResource(R.drawable.toggle_grid_selected);
                simpleGridImageview.setImageResource(R.drawable.toggle_icon_grid_simple_dark);
                break;

            case 2:
                listImageView.setImageResource(R.drawable.toggle_list_selected);
                gridImageView.setImageResource(R.drawable.toggle_grid_selected);
                simpleGridImageview.setImageResource(R.drawable.toggle_icon_grid_simple_white);
                break;
        }
    }

    // Whether the system auto-rotate setting is on.
    private boolean autoRotationEnabled() {
        // Reads the system setting, treating a missing value as off (0).
        return Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    // Follows the sensor when auto-rotate is on, otherwise locks to portrait.
    final void setOrientation() {
        if (autoRotationEnabled()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    // Re-applies the orientation and list layout when the auto-rotate setting changes.
    private ContentObserver rotationObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            setOrientation();
            checkScreenOrientationAndCommitPlp(getResources().getConfiguration());
        }
    };

    /**
     * Also reached directly from applyFilters, not only from the lifecycle.
     */
    @Override
    protected void onResume() {
        // Registered on every resume and unregistered in onPause.
        super.onResume();
        //registering the view to observer for changes in orientation.
        getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true,
                rotationObserver);

        // Coming back from the filter screen, all back stack entries are popped before the list is
        // recommitted.
        if (isFilter) {
            isFilter = false;
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            checkScreenOrientationAndCommitPlp(getResources().getConfiguration());
        } else {
            checkScreenOrientationAndCommitPlp(getResources().getConfiguration());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        getContentResolver().unregisterContentObserver(rotationObserver);
    }

    @Override
    public void onBackPressed() {
        // Back with more than one entry pops one level. With exactly one entry while filtering, it
        // asks the filter fragment's manager to apply the filter instead of popping. With none,
        // normal back handling runs.
        if (fragmentManager.getBackStackEntryCount() > 1)
            fragmentManager.popBackStack();
        else if (fragmentManager.getBackStackEntryCount() == 1) {
            if (isFilter) {
                FilterFragment filterFragment = (FilterFragment) getSupportFragmentManager()
                        .findFragmentByTag("FILTER_FRAGMENT");
                if (filterFragment != null && filterFragment.getFilterListManager() != null) {
                    filterFragment.getFilterListManager().applyFilter();
                }
            } else {
                fragmentManager.popBackStack();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both first-page and next-page requests, since both use TAG, and drops this
        // screen's list from the shared manager.
        VolleyRequest.getInstance().getRequestQueue().cancelAll(TAG);
        ProductListManager.getInstance().removeProductList(categoryId);
        // onPause has usually unregistered the observer already.
        getContentResolver().unregisterContentObserver(rotationObserver);
    }

    /**
     * Screen title from the "catTitle" extra; selectProductListToCommit restores it after
     * filtering.
     */
    private String title;

    /* variables to hold the app state during the orientation change. */
    private Parcelable state;

    /**
     * applyFilters resets it to null after the list changes.
     */
    public void setState(Parcelable state) {
        this.state = state;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        checkScreenOrientationAndCommitPlp(newConfig);
    }

    /**
     * Landscape only switches to the landscape grid while auto-rotate is on. Otherwise the toolbar
     * and drawer are enabled and the chosen style is committed with its header shown.
     */
    public void checkScreenOrientationAndCommitPlp(Configuration newConfig) {
        // CURRENT_PLP_TYPE is saved and written back around the landscape commit so that leaving
        // landscape commits the same style again.
        int temp = CURRENT_PLP_TYPE;
        if ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) && (autoRotationEnabled())) {
            disableToolbar();
            disableDrawer();
            commitLandscapeGridFragment();
            headerLayout.setVisibility(View.GONE);
            CURRENT_PLP_TYPE = temp;
        } else {
            enableToolbar();
            enableDrawer();
            selectProductListToCommit();
            headerLayout.setVisibility(View.VISIBLE);

        }
    }

    // PRODUCT SEARCH LIST METHODS.
    final void nextPageSearch(String searchTerm) {
        final ProductList currentProductList = ProductListManager.getInstance().getProductList(categoryId);

        // More pages exist while currentPage is below the list's page count, and only while the
        // shown list is as long as its back-up array. Example: page 2 of 5 with 40 of 40 items
        // shown continues.
        final boolean moreResults = ((currentPage < ProductListManager.getInstance().getProductList(categoryId).getNumPages())
                && currentProductList.getProductList().size() == currentProductList.getProductListBackUpArray().size());
        if (!loadingMoreSearchResults && moreResults) {
            // Advanced before the request so the URL asks for the new page; the error path steps
            // it back.
            currentPage++;
            loadingMoreSearchResults = true;
            loadingMoreResultsProgressBar.setVisibility(View.VISIBLE);
            final String url = SettingsManager.getInstance().getUrl("ProductSearchAPI")
                    .replace("{SEARCH}", SearchActivity.encodeString(searchTerm))
                    .replace("{CATEGORY}", "")
                    .replace("{PAGE}", String.valueOf(currentPage));
            NNRequest.init(ProductList.class)
                    .url(url)
                    .listener(new Response.Listener<ProductList>() {

                        @Override
                        public void onResponse(ProductList response) {
                            loadingMoreSearchResults = false;
                            loadingMoreResultsProgressBar.setVisibility(View.GONE);
                            final ArrayList<ListProduct> currentProductList = ProductListManager.getInstance().getProductList(categoryId).getProductList();
                            // New products are added to the stored list itself. The combined list
                            // is set as both the shown list and the back-up, then replaces the
                            // manager entry.
                            currentProductList.addAll(response.getProductList());
                            response.setProductList(currentProductList);
                            response.setProductListBackUpArray(currentProductList);
                            ProductListManager.getInstance().removeProductList(categoryId);
                            ProductListManager.getInstance().addProductList(categoryId, response);

                            if (productListPaginationInterface != null) {
                                productListPaginationInterface.onNextPageDownloaded(response);
                            }
                        }
                    })
                    .errorListener(new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Undoes the increment so the next scroll retries the same page.
                            currentPage--;
                            loadingMoreSearchResults = false;
                            loadingMoreResultsProgressBar.setVisibility(View.GONE);
                            if (productListPaginationInterface != null) {
                                productListPaginationInterface.onNextPageDownloadError(error);
                            }
                        }
                    })
                    .cache(SEARCH_CACHE_TIME)
                    .tag(TAG)
                    .go();
        }
    }

    /**
     * Remembers the caller for page callbacks and hands out the one shared listener, so only the
     * last caller is notified.
     */
    public AbsListView.OnScrollListener getOnScrollListener(ProductListPaginationInterface listPaginationInterface) {
        this.productListPaginationInterface = listPaginationInterface;
        return onScrollListener;
    }

    @Override
    public ArrayList<? extends BaseFilterable> getFilterableList() {
        return ProductListManager.getInstance().getProductList(categoryId).getProductList();
    }

    @Override
    public ArrayList<? extends BaseFilterable> getFilterableListBackUp() {
        return ProductListManager.getInstance().getProductList(categoryId).getProductListBackUpArray();
    }

    /**
     * Stores copies of the filtered products as the shown list and the filtered back-up, resets
     * the list position, and calls onResume. With isFilter set, onResume pops the filter screen
     * and recommits the list.
     */
    @Override
    public void applyFilters(ArrayList<BaseFilterable> filteredProducts) {
        ProductListManager.getInstance().getProductList(categoryId).setProductList((ArrayList<ListProduct>) filteredProducts.clone());
        ProductListManager.getInstance().getProductList(categoryId).setFilteredProductListBackUpArray((ArrayList<ListProduct>) filteredProducts.clone());
        ProductListManager.getInstance().getProductList(categoryId).setProductListPosition(0);
        setState(null);
        onResume();
    }

    /**
     * Created on first use so callers never get null; the map keeps insertion order.
     */
    @Override
    public LinkedHashMap<String, List<FilterSelected>> getSelectedFilters() {
        if (selectedFilters == null) {
            this.selectedFilters = new LinkedHashMap<>();
        }
        return selectedFilters;
    }

    @Override
    public void resetSelectedFilters() {
        // Replaces the map with a new empty one, so the filter screen starts with no selections.
        selectedFilters = new LinkedHashMap<>();
    }

    private LinkedHashMap<String, List<FilterSelected>> selectedFilters;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Space left for the list: the screen height minus what Utils returns for 24 dp, the toolbar
     * and the header. The views must be laid out, or their heights read as 0.
     */
    protected int getContentHeight() {
        return SettingsManager.getInstance().getScreenHeight() - Utils.convertDpToPixel(24.0F) - findViewById(R.id.activity_product_list_toolbar).getHeight() - findViewById(R.id.product_list_header).getHeight();
    }

}
