/*
 * Drives the search screen end to end under Robolectric. Each test supplies JSON replies for the
 * search URLs through ShopData, opens SearchActivity from an "NN4MMC::GOTO_SEARCH" action, types
 * into the toolbar field, then checks the suggestion list's rows and the intents the screen
 * starts. Search history lives in the SearchManager.INSTANCE singleton and outlasts a single test,
 * so tests whose assertions depend on its contents clear it first. The helpers at the end find the
 * input and list views and read back each row's visible text in screen order.
 */
package com.oblaria.android.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.oblaria.android.BasicWebViewActivity;
import com.oblaria.android.R;
import com.oblaria.android.ShopData;
import com.oblaria.android.shop.product.ProductDetailsActivity;
import com.oblaria.android.shop.productlist.ProductListActivity;
import com.oblaria.android.shop.productlist.ProductListManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * URL for page one of the search results, with an empty category; %s takes the query already
     * percent-encoded, so "baby bath" is passed as "baby%20bath".
     */
    static final String SEARCH = "https://api.example/v1/search?q=%s&category=&page=1";

    @Test
    public void suggestionsOpenTheirProductAndASearchOpensItsResultsAndIsRemembered() throws Exception {
        // History is shared with other tests; clearing it leaves "Recent searches" as a bare
        // title, so the row list below has exactly three entries.
        SearchManager.INSTANCE.clearHistory();
        ShopData.answer("https://api.example/v1/search/suggestions?q=bath",
                "{\"suggestions\":[{\"products\":[{\"id\":\"S1\",\"name\":\"Bath seat\",\"price\":15}]}]}");
        ShopData.answer(String.format(SEARCH, "baby%20bath"), "{\"numPages\":1,\"Products\":["
                + "{\"productId\":\"a\",\"name\":\"Bath\"},{\"productId\":\"b\",\"name\":\"Bath toy\"}]}");

        SearchActivity typing = open();
        input(typing).setText("bath");
        // Suggestions arrive asynchronously after typing, so the test waits for the product name
        // before comparing the whole list.
        assertTrue(ShopData.idleUntil(() -> rows(typing).contains("Bath seat")));
        assertEquals(Arrays.asList("Products", "Bath seat", "Recent searches"), rows(typing));
        // Row 0 is the "Products" title, so child 1 is the "Bath seat" suggestion.
        list(typing).getChildAt(1).performClick();
        Intent product = ShopData.nextStarted();
        assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("S1", product.getStringExtra("ProductDetailsId"));

        SearchActivity searching = open();
        input(searching).setText("baby bath");
        // The keyboard's search action, not a suggestion tap, is what submits the typed query.
        input(searching).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = ShopData.nextStarted();
        assertEquals(ProductListActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("baby bath", results.getStringExtra("SEARCH_QUERY"));
        // The results are expected to be stored under the raw query text, two products from the
        // reply above, before the list screen opens.
        assertEquals(2, ProductListManager.getInstance().getProductList("baby bath").getCount());
        // Index 0 is the newest history entry.
        assertEquals("baby bath", SearchManager.INSTANCE.getSearchHistory().get(0));
    }

    @Test
    public void aDirectSearchFollowsTheServerActionOpensASingleHitListsSeveralOrSaysNone() throws Exception {
        // This reply carries both an action and a product; the test expects the action to win and
        // open a web page instead of the single product.
        ShopData.answer(String.format(SEARCH, "gift%20cards"),
                "{\"success\":true,\"action\":\"NN4MMC::GOTO_URL::https://www.example/gift\",\"Products\":[{\"productId\":\"g\"}]}");
        ShopData.answer(String.format(SEARCH, "cot"), "{\"Products\":[{\"productId\":\"C1\",\"name\":\"Cot\"}]}");
        ShopData.answer(String.format(SEARCH, "prams"), "{\"Products\":[{\"productId\":\"P1\"},{\"productId\":\"P2\"}]}");
        ShopData.answer(String.format(SEARCH, "zzz"), "{\"Products\":[]}");

        // Each SEARCH action runs its query without the search screen; the started intent depends
        // on the reply: an action URL, one product, several, or none.
        ShopData.run("NN4MMC::SEARCH::gift cards");
        Intent page = ShopData.nextStarted();
        assertEquals(BasicWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.example/gift", page.getStringExtra("URL"));

        ShopData.run("NN4MMC::SEARCH::cot");
        // A single hit goes straight to its product details rather than to a list.
        assertEquals("C1", ShopData.nextStarted().getStringExtra("ProductDetailsId"));

        ShopData.run("NN4MMC::SEARCH::prams");
        Intent list = ShopData.nextStarted();
        assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, ProductListManager.getInstance().getProductList("prams").getCount());

        ShopData.run("NN4MMC::SEARCH::zzz");
        Intent none = ShopData.nextStarted();
        // No hits reopens the search screen, and the intent it was given is built here to check
        // its empty state.
        assertEquals(SearchActivity.class.getName(), none.getComponent().getClassName());
        SearchActivity empty = Robolectric.buildActivity(SearchActivity.class, none).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.search_no_results).getVisibility());
        assertEquals("No results found", ((TextView) empty.findViewById(R.id.search_text_nocontent_text1)).getText().toString());
    }

    @Test
    public void historyKeepsTheLatestTenOnceEachFiltersAsTypedAndClears() throws Exception {
        SearchManager.INSTANCE.clearHistory();
        // Twelve additions with "cot" twice: newest first this gives cot, t10 to t3, Car seat,
        // cot, pram; dropping the older "cot" leaves eleven, and the cap of ten removes "pram".
        for (String term : new String[]{"pram", "cot", "Car seat", "t3", "t4", "t5", "t6", "t7", "t8", "t9", "t10", "cot"}) {
            SearchManager.INSTANCE.addTerm(term);
        }
        assertEquals(Arrays.asList("cot", "t10", "t9", "t8", "t7", "t6", "t5", "t4", "t3", "Car seat"),
                SearchManager.INSTANCE.getSearchHistory());

        SearchActivity activity = open();
        // One "Recent searches" title plus the ten kept terms.
        assertEquals(11, rows(activity).size());
        // Filtering ignores case: "CAR" matches only "Car seat".
        input(activity).setText("CAR");
        assertTrue(ShopData.idleUntil(() -> rows(activity).equals(Arrays.asList("Recent searches", "Car seat"))));

        // The clear control sits in the title row at position 0; clearing must empty the in-memory
        // list and delete the "searchhistory" file in the app's files directory.
        list(activity).getChildAt(0).findViewById(R.id.search_history_clear).performClick();
        assertTrue(SearchManager.INSTANCE.getSearchHistory().isEmpty());
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "searchhistory").exists());
    }

    @Test
    public void historyClearedWhileNarrowedStaysClearedWhenTheQueryChanges() throws Exception {
        SearchManager.INSTANCE.clearHistory();
        SearchManager.INSTANCE.addTerm("pram");
        SearchManager.INSTANCE.addTerm("Car seat");
        SearchActivity activity = open();
        input(activity).setText("CAR");
        assertTrue(ShopData.idleUntil(() -> rows(activity).equals(Arrays.asList("Recent searches", "Car seat"))));
        list(activity).getChildAt(0).findViewById(R.id.search_history_clear).performClick();

        // A one-element array lets the lambda below set a flag the test can read.
        boolean[] filtered = new boolean[1];
        // Running the adapter's filter with a listener signals when filtering for "a" has
        // finished; "pram" and "Car seat" both contain "a", so a stale copy of the old history
        // would show them again.
        input(activity).setText("a");
        ((SearchAdapter) list(activity).getAdapter()).getFilter().filter("a", count -> filtered[0] = true);
        assertTrue(ShopData.idleUntil(() -> filtered[0]));
        // Only the section title remains, so the cleared terms did not return.
        assertEquals(Arrays.asList("Recent searches"), rows(activity));
    }

    private static SearchActivity open() {
        // The intent comes from ShopData.run for the GOTO_SEARCH action, so the screen starts from
        // the same action string the app uses.
        return Robolectric.buildActivity(SearchActivity.class, ShopData.run("NN4MMC::GOTO_SEARCH")).setup().get();
    }

    private static EditText input(SearchActivity activity) {
        return activity.findViewById(R.id.toolbar_search_input);
    }

    private static RecyclerView list(SearchActivity activity) {
        return activity.findViewById(R.id.search_suggestion_list);
    }

    /** The text of each row shown: section titles, product names, history terms. */
    private static List<String> rows(SearchActivity activity) {
        // RecyclerView creates its child views only during layout, so the list is measured and
        // laid out on a tall 1080 by 4000 area to make every row a child before it is read.
        RecyclerView list = list(activity);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row may hold any of these three text views; each one present adds its text, so
            // section titles, suggested products and history terms appear together in screen
            // order.
            for (int id : new int[]{R.id.search_section_title, R.id.search_product_title, R.id.search_history_text}) {
                if (row.findViewById(id) != null) {
                    rows.add(((TextView) row.findViewById(id)).getText().toString());
                }
            }
        }
        return rows;
    }
}
