/*
 * Before each test, four products and a four-row definition are loaded, and a FilterListManager is
 * built over a FiltersInterface stub and a callback that stores recalculated criteria. Tests
 * select filters, run filterList, and read the result back through the manager's
 * getFilterableList. Option lists, range checks and recalculations arrive asynchronously, so the
 * tests idle the main looper until the callback has fired.
 */
package com.cyrolor.framework.nnfilters.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyrolor.framework.nnfilters.filters.interfaces.FiltersInterface;
import com.cyrolor.framework.nnfilters.filters.model.BaseFilterable;
import com.cyrolor.framework.nnfilters.filters.model.FilterCriterion;
import com.cyrolor.framework.nnfilters.filters.model.FilterDefinition;
import com.cyrolor.framework.nnfilters.filters.model.FilterOption;
import com.cyrolor.framework.nnfilters.filters.model.FilterSelected;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The filters of a list (products, baby names): selections of one key widen (OR), keys narrow
 * (AND), multi-valued fields and ranges match as defined, an option's count leaves out its own
 * key's selections, and a search that finds nothing is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterListManagerTest {

    /**
     * Row order fixes criterion(0) to criterion(3): colour, size, price and search. Colour splits
     * its values on commas. The search row's short key "search" differs from its key "name", and
     * later assertions look it up by the short key.
     */
    private static final String DEFINITION = "{\"Sections\":[{\"Section Name\":\"Refine\",\"Rows\":["
            + "{\"Label\":\"Colour\",\"Key\":\"colour\",\"ShortKeyName\":\"colour\",\"Type\":\"LIST\",\"MultiValueSeparator\":\",\"},"
            + "{\"Label\":\"Size\",\"Key\":\"size\",\"ShortKeyName\":\"size\",\"Type\":\"LIST\"},"
            + "{\"Label\":\"Price\",\"Key\":\"price\",\"ShortKeyName\":\"price\",\"Type\":\"RANGE\",\"Keys\":[\"price\"],"
            + "\"Ranges\":[{\"Min\":10,\"Max\":20}]},"
            + "{\"Label\":\"Search\",\"Key\":\"name\",\"ShortKeyName\":\"search\",\"Type\":\"SEARCH\",\"Keys\":[\"name\"]}]}]}";
    /**
     * Cot C's lowercase "red" exercises case-insensitive matching. Prices 10 and 20 sit on the
     * ends of the 10 to 20 range, while 25 and 5 fall outside it.
     */
    private static final String PRODUCTS = "["
            + "{\"name\":\"Cot A\",\"colour\":\"Red,Pink\",\"size\":\"M\",\"price\":\"10\"},"
            + "{\"name\":\"Cot B\",\"colour\":\"Blue\",\"size\":\"M\",\"price\":\"25\"},"
            + "{\"name\":\"Cot C\",\"colour\":\"red\",\"size\":\"L\",\"price\":\"20\"},"
            + "{\"name\":\"Cot D\",\"colour\":\"Green\",\"size\":\"M\",\"price\":\"5\"}]";

    private FilterListManager manager;
    private List<FilterCriterion> criteria;
    private List<FilterCriterion> calculated;

    /** The list screen's side, as ProductListActivity keeps it. */
    private final FiltersInterface screen = new FiltersInterface() {
        // The same list serves as both the live list and the backup, so every filtering pass
        // starts from all four products.
        final ArrayList<BaseFilterable> products = new ArrayList<>();
        // The map the manager is handed through getSelectedFilters.
        final LinkedHashMap<String, List<FilterSelected>> selected = new LinkedHashMap<>();

        public List<? extends BaseFilterable> getFilterableList() {
            return products;
        }

        public List<? extends BaseFilterable> getFilterableListBackUp() {
            return products;
        }

        // Left empty because the tests read the filtered list from the manager instead.
        public void applyFilters(ArrayList<BaseFilterable> filtered) {
        }

        public LinkedHashMap<String, List<FilterSelected>> getSelectedFilters() {
            return selected;
        }

        public void resetSelectedFilters() {
            selected.clear();
        }
    };

    @Before
    public void loadTheList() throws Exception {
        // The cast is needed because getFilterableList returns a wildcard list; the underlying
        // ArrayList accepts BaseFilterable items.
        @SuppressWarnings("unchecked")
        List<BaseFilterable> products = (List<BaseFilterable>) screen.getFilterableList();
        products.addAll(Mapper.get().<List<BaseFilterable>>readValue(PRODUCTS,
                Mapper.get().getTypeFactory().constructCollectionType(ArrayList.class, BaseFilterable.class)));
        FilterDefinition definition = Mapper.objectOrThrow(DEFINITION, FilterDefinition.class);
        criteria = definition.getSectionList().get(0).getFilterCriterions();
        // The callback stores recalculated criteria. A test sets the field back to null to detect
        // the next call.
        manager = new FilterListManager(definition, result -> calculated = result, screen);
    }

    private FilterCriterion criterion(int index) {
        return criteria.get(index);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (BaseFilterable product : manager.getFilterableList()) {
            names.add(product.getOrphanValue("name"));
        }
        return names;
    }

    /**
     * Advances the main looper by 100 ms of virtual time per round, with a short real sleep so
     * worker threads can post back. It gives up after 600 rounds with the slot possibly still
     * null.
     */
    private static void waitFor(Object[] result) throws InterruptedException {
        for (int wait = 0; wait < 600 && result[0] == null; wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @Test
    public void selectionsWidenWithinAKeyAndNarrowAcrossKeys() throws Exception {
        manager.addSelectedFilter(new FilterSelected("colour", "Red", criterion(0)));
        manager.addSelectedFilter(new FilterSelected("colour", "Blue", criterion(0)));
        // "RED" matches the existing "Red" without regard to case, so it is not added and the
        // count stays 2.
        manager.addSelectedFilter(new FilterSelected("colour", "RED", criterion(0)));
        assertEquals(2, manager.getFiltersSelectedForKey("colour").size());
        manager.addSelectedFilter(new FilterSelected("size", "m", criterion(1)));
        // Red or Blue keeps A, B and C. Size M then keeps A, B and D, and their overlap is A and
        // B.
        manager.filterList(false, null);
        assertEquals(List.of("Cot A", "Cot B"), names());

        // the colours on offer are those of the list as the other keys leave it
        Object[] options = {null};
        manager.getMatchingResults(criterion(0), result -> options[0] = result);
        waitFor(options);
        List<String> offered = new ArrayList<>();
        @SuppressWarnings("unchecked")
        List<FilterOption> colours = (List<FilterOption>) options[0];
        for (FilterOption option : colours) {
            offered.add(option.getOptionName() + " " + option.getOptionCount());
        }
        // Only size narrows the list here, leaving A, B and D. Their colours, split on commas, are
        // Red and Pink, Blue, and Green, each counted once and listed alphabetically. C is left
        // out by its size L.
        assertEquals(List.of("Blue 1", "Green 1", "Pink 1", "Red 1"), offered);

        // a price range takes both of its ends
        manager.removeFiltersWithKey("size");
        FilterSelected price = new FilterSelected(criterion(2).getRanges().get(0), criterion(2));
        // With size removed, Red or Blue keeps A (price 10), B (25) and C (20). The inclusive
        // range 10 to 20 then keeps A and C.
        manager.addSelectedFilter(price);
        manager.filterList(false, null);
        assertEquals(List.of("Cot A", "Cot C"), names());
    }

    @Test
    public void aSearchThatFindsNothingIsDropped() throws Exception {
        manager.addSelectedFilter(new FilterSelected("size", "M", criterion(1)));
        manager.addSelectedFilter(new FilterSelected("name", "cot", criterion(3)));
        manager.filterList(false, null);
        // "cot" matches every name without regard to case, so only size M narrows the list.
        assertEquals(List.of("Cot A", "Cot B", "Cot D"), names());

        manager.removeFiltersWithKey("search");
        // "pram" matches nothing, so the manager drops the search, shows a toast and filters by
        // size alone.
        manager.addSelectedFilter(new FilterSelected("name", "pram", criterion(3)));
        calculated = null;
        manager.filterList(false, null);
        assertEquals(List.of("Cot A", "Cot B", "Cot D"), names());
        assertFalse(manager.getSelectedFilters().containsKey("search"));
        assertEquals("No results found for search, please try again.", ShadowToast.getTextOfLatestToast());

        // the criteria are worked out again for the list the search left
        for (int wait = 0; wait < 600 && calculated == null; wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertNotNull(calculated);
        // Index 2 is the price row, enabled because Cot A at price 10 remains in the list.
        assertTrue(calculated.get(2).isEnabled());
    }

    @Test
    public void aPriceRangeIsOfferedForAnItemAtItsLowestPrice() throws Exception {
        // only Cot A (price 10) is pink, and 10 is where the range 10 to 20 starts
        manager.addSelectedFilter(new FilterSelected("colour", "Pink", criterion(0)));
        Object[] ranges = {null};
        // The range's enabled flag is set on the criterion itself, so the assertion reads the
        // criterion rather than the callback's result.
        manager.getMatchingResultsForRange(criterion(2), result -> ranges[0] = result);
        waitFor(ranges);
        assertTrue(criterion(2).getRanges().get(0).isEnabled());
    }
}
