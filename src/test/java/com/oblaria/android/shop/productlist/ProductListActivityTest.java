/*
 * Covers the product list screen: category lists, client-side sorting, refining through the filter
 * fragment, and paging of search results. Each test supplies list JSON for a category or search
 * URL, opens ProductListActivity from an action, and reads the adapter's ListProduct names back in
 * order through names(). names() idles the main looper first so posted updates have landed.
 * Sorting is driven either through the bottom sheet or directly through onSortingOptionSelected,
 * and paging is driven by calling the list's scroll listener.
 */
package com.oblaria.android.shop.productlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.ShopData;
import com.oblaria.android.shop.product.ProductDetailsActivity;
import com.oblaria.android.shop.productlist.filter.MCFilterFragment;
import com.oblaria.android.shop.productlist.model.ListProduct;
import com.oblaria.android.shop.productlist.model.ProductList;
import com.cyrolor.framework.nnfilters.filters.FilterListManager;
import com.cyrolor.framework.nnfilters.filters.model.FilterCriterion;
import com.cyrolor.framework.nnfilters.filters.model.FilterDefinition;
import com.cyrolor.framework.nnfilters.filters.model.FilterSelected;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductListActivityTest {

    /**
     * Three products in server order Pram, Cot, Bath, with distinct prices (200, 150 to 180, 20)
     * and ratings (300, 480, 410) so each sort gives a different order; brands and genders feed
     * the refine test.
     */
    static final String DRESSES = "{\"numPages\":1,\"Products\":["
            + "{\"productId\":\"p1\",\"name\":\"Pram\",\"isMin\":200,\"isMax\":200,\"rating\":300,\"brand\":\"Zoom\",\"gender\":\"Unisex\"},"
            + "{\"productId\":\"p2\",\"name\":\"Cot\",\"isMin\":150,\"isMax\":180,\"rating\":480,\"brand\":\"Nest\",\"gender\":\"Girls\"},"
            + "{\"productId\":\"p3\",\"name\":\"Bath\",\"isMin\":20,\"isMax\":20,\"rating\":410,\"brand\":\"Zoom\",\"gender\":\"Boys\"}]}";

    @Test
    public void aCategoryListShowsItsProductsSortsThemAndOpensTheOneTapped() throws Exception {
        ShopData.answer("https://api.example/v1/products?category=c11", DRESSES);
        ProductListActivity activity = open("NN4MMC::GOTO_PRODUCTLIST::c11::Dresses");
        assertEquals("Dresses", activity.getTitle().toString());
        assertEquals(Arrays.asList("Pram", "Cot", "Bath"), names(activity));
        // The header counter shows how many products the list holds.
        assertEquals("3 items", counter(activity));

        activity.findViewById(R.id.fragment_plp_header_sort_linearlayout).performClick();
        // The sort bottom sheet appears after a post, so the looper runs before its options are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        tapSortOption(activity, "Price: low to high");
        // By lowest price: Bath at 20, Cot at 150, Pram at 200.
        assertEquals(Arrays.asList("Bath", "Cot", "Pram"), names(activity));

        ListView list = activity.findViewById(R.id.productListScrollView);
        // Cot, now second, has isMin 150 and isMax 180, so its row shows a range.
        assertEquals("£150.00 - £180.00", ((TextView) list.getChildAt(1).findViewById(R.id.listproductpricenowtv)).getText().toString());
        // Row 0 after sorting is Bath, so the intent carries p3.
        list.getChildAt(0).performClick();
        Intent product = ShopData.nextStarted();
        assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("p3", product.getStringExtra("ProductDetailsId"));
    }

    @Test
    public void sortingOrdersByPriceOrRatingAndBestSellersBringsBackTheServerOrder() throws Exception {
        // the bib has one price only, so no isMax
        ShopData.answer("https://api.example/v1/products?category=c12", DRESSES.replace("]}",
                ",{\"productId\":\"p4\",\"name\":\"Bib\",\"isMin\":5,\"rating\":200,\"brand\":\"Nest\"}]}"));
        // Replacing the closing "]}" appends Bib as a fourth product, the cheapest at 5 and the
        // lowest rated at 200.
        ProductListActivity activity = open("NN4MMC::GOTO_PRODUCTLIST::c12::Nursery");

        activity.onSortingOptionSelected("SortingPriceHighLow");
        assertEquals(Arrays.asList("Pram", "Cot", "Bath", "Bib"), names(activity));
        activity.onSortingOptionSelected("SortingPriceLowHigh");
        assertEquals(Arrays.asList("Bib", "Bath", "Cot", "Pram"), names(activity));
        activity.onSortingOptionSelected("SortingTopRated");
        // Top rated orders by rating, highest first: Cot 480, Bath 410, Pram 300, Bib 200.
        assertEquals(Arrays.asList("Cot", "Bath", "Pram", "Bib"), names(activity));
        activity.onSortingOptionSelected("SortingBestSeller");
        // Best seller restores the order the server sent.
        assertEquals(Arrays.asList("Pram", "Cot", "Bath", "Bib"), names(activity));
        ListView list = activity.findViewById(R.id.productListScrollView);
        // getView with a null convert view builds a fresh row for position 3, Bib, whether or not
        // it is on screen.
        View bib = list.getAdapter().getView(3, null, list);
        // With isMin 5 and no isMax, the row still shows one price rather than a range.
        assertEquals("£5.00", ((TextView) bib.findViewById(R.id.listproductpricenowtv)).getText().toString());
    }

    @Test
    public void refiningKeepsWhatMatchesEveryCriterionAndSortingKeepsTheRefinement() throws Exception {
        // This reply adds Bib with isMin 5, below the refine price range of 10 to 250.
        ShopData.answer("https://api.example/v1/products?category=c13", DRESSES.replace("]}",
                ",{\"productId\":\"p4\",\"name\":\"Bib\",\"isMin\":5,\"isMax\":5,\"rating\":200,\"brand\":\"Nest\"}]}"));
        // Two criteria: brand is a multi-select list, and price is a range on isMin from 10 to
        // 250.
        String definition = "{\"Sections\":[{\"Section Name\":\"Refine\",\"Rows\":["
                + "{\"Label\":\"Brand\",\"Key\":\"brand\",\"ShortKeyName\":\"brand\",\"Type\":\"LIST\",\"AllowMultiSelect\":true},"
                + "{\"Label\":\"Price\",\"Key\":\"isMin\",\"ShortKeyName\":\"price\",\"Type\":\"RANGE\",\"Keys\":[\"isMin\"],"
                + "\"Ranges\":[{\"Min\":10,\"Max\":250}]}]}]}";
        // The same definition is supplied for the filters URL and parsed again below, so the test
        // can build FilterSelected values from matching criterion objects.
        ShopData.answer("https://api.example/v1/filters?category=c13", definition);
        ProductListActivity activity = open("NN4MMC::GOTO_PRODUCTLIST::c13::Nursery");

        activity.findViewById(R.id.fragment_plp_header_filter_linearlayout).performClick();
        // The filter fragment opens asynchronously; the test expects its title to begin with
        // "Refine (4", matching the four loaded products.
        assertTrue(ShopData.idleUntil(() -> activity.getTitle().toString().startsWith("Refine (4")));
        MCFilterFragment filter = (MCFilterFragment) activity.getSupportFragmentManager().findFragmentByTag("FILTER_FRAGMENT");
        FilterListManager manager = filter.getFilterListManager();
        List<FilterCriterion> criteria = Mapper.objectOrThrow(definition, FilterDefinition.class).getSectionList().get(0).getFilterCriterions();
        FilterCriterion brand = criteria.get(0);
        FilterCriterion price = criteria.get(1);
        // either brand, and a price within the range
        manager.addSelectedFilter(new FilterSelected("brand", "Zoom", brand));
        // "nest" is lower case while the product's brand is "Nest", so the test expects brand
        // values to match regardless of case.
        manager.addSelectedFilter(new FilterSelected("brand", "nest", brand));
        // The two brands are alternatives, but the price range must also hold: Bib is Nest, yet
        // its isMin of 5 is below 10, so it is dropped.
        manager.addSelectedFilter(new FilterSelected(price.getRanges().get(0), price));
        // Leaving the filter screen is the point at which the selections are applied to the list.
        activity.onBackPressed();
        assertTrue(ShopData.idleUntil(() -> names(activity).size() == 3));
        assertEquals(Arrays.asList("Pram", "Cot", "Bath"), names(activity));
        assertEquals("3 items", counter(activity));

        // Sorting works on the refined products only, and best seller brings back their server
        // order without Bib.
        activity.onSortingOptionSelected("SortingPriceLowHigh");
        assertEquals(Arrays.asList("Bath", "Cot", "Pram"), names(activity));
        activity.onSortingOptionSelected("SortingBestSeller");
        assertEquals(Arrays.asList("Pram", "Cot", "Bath"), names(activity));
    }

    @Test
    public void searchResultsLoadTheirNextPageForTheSameQueryUntilTheLastPage() throws Exception {
        // The space and the ampersand must be percent-encoded, giving "cars%20%26%20trucks" in the
        // page-2 URL.
        String query = "cars & trucks";
        // the search screen keeps its first page under the query before it opens the list
        ProductListManager.getInstance().addProductList(query, Mapper.objectOrThrow("{\"numPages\":2,\"Products\":["
                + "{\"productId\":\"a\",\"name\":\"Car\",\"isMin\":5,\"isMax\":5},{\"productId\":\"b\",\"name\":\"Van\",\"isMin\":5,\"isMax\":5}]}", ProductList.class));
        // numPages 2 on the stored first page means one more page is to be fetched; only page 2
        // gets a reply.
        ShopData.answer("https://api.example/v1/search?q=cars%20%26%20trucks&category=&page=2", "{\"numPages\":2,\"Products\":["
                + "{\"productId\":\"c\",\"name\":\"Truck\",\"isMin\":5,\"isMax\":5},{\"productId\":\"d\",\"name\":\"Bus\",\"isMin\":5,\"isMax\":5}]}");

        // The list is expected to use the first page stored under this query, so no reply for page
        // 1 is supplied.
        ProductListActivity activity = open("NN4MMC::GOTO_PRODUCT_LIST_SEARCH::" + query);
        assertEquals(Arrays.asList("Car", "Van"), names(activity));

        // Reaching the end requests the next page for the same query, and its products are
        // appended after the first two.
        scrollToEnd(activity);
        assertTrue(ShopData.idleUntil(() -> names(activity).size() == 4));
        assertEquals(Arrays.asList("Car", "Van", "Truck", "Bus"), names(activity));

        // page 2 of 2 was the last
        scrollToEnd(activity);
        // After page 2 of 2 no further load starts, so the loading indicator stays hidden and the
        // count stays at four.
        assertEquals(View.GONE, activity.findViewById(R.id.pb_loadingMoreResultsProgressBar).getVisibility());
        assertEquals(4, names(activity).size());
    }

    private static void scrollToEnd(ProductListActivity activity) {
        ListView list = activity.findViewById(R.id.productListScrollView);
        // Calls the scroll listener directly with an idle state, as if a scroll had just stopped;
        // nothing is actually scrolled.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    static ProductListActivity open(String action) throws Exception {
        ProductListActivity activity = Robolectric.buildActivity(ProductListActivity.class, ShopData.run(action)).setup().get();
        // The list reply arrives asynchronously, so opening waits until the list has an adapter
        // holding at least one product.
        assertTrue(ShopData.idleUntil(() -> {
            ListView list = activity.findViewById(R.id.productListScrollView);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        }));
        return activity;
    }

    static List<String> names(ProductListActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.productListScrollView);
        List<String> names = new ArrayList<>();
        // The list view may not exist yet, in which case an empty list is returned rather than
        // failing.
        if (list == null) {
            return names;
        }
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every adapter item is expected to be a ListProduct; any other type fails the cast.
            names.add(((ListProduct) adapter.getItem(i)).getName());
        }
        return names;
    }

    static String counter(ProductListActivity activity) {
        return ((TextView) activity.findViewById(R.id.fragment_plp_header_inner_count_textview)).getText().toString();
    }

    private static void tapSortOption(ProductListActivity activity, String title) {
        // Looks through all fragments for the sort bottom sheet and searches its dialog's content
        // tree for the option's title.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SortingBottomSheetDialogFragment) {
                ViewGroup options = (ViewGroup) ((SortingBottomSheetDialogFragment) fragment).getDialog()
                        .findViewById(android.R.id.content);
                if (click(options, title)) {
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        // If no sheet exists, or no option with that title handles the click, the test fails.
        throw new AssertionError("no sort option " + title);
    }

    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // performClick returns true only when the view has a click listener, so a matching
            // text view with no listener lets the search continue.
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The search is depth first, and the first child subtree that handles the click
                // ends it.
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
