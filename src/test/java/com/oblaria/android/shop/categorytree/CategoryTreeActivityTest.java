/*
 * Checks the category browser. A tree reply is supplied for the categories URL,
 * CategoryTreeActivity is opened from a GOTO_CATEGORY action, and list clicks are followed to the
 * ProductListActivity intent carrying the chosen leaf's id and title. CategoryTreeManager is used
 * statically and also feeds the slide-out menu, so the second test resets its list before loading
 * a named tree.
 */
package com.oblaria.android.shop.categorytree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.oblaria.android.R;
import com.oblaria.android.ShopData;
import com.oblaria.android.activity.model.Child;
import com.oblaria.android.shop.productlist.ProductListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CategoryTreeActivityTest {

    /**
     * Clothing has two children; Outerwear nests Coats and Jackets, and Jackets nests one more
     * level, so a click on Jackets must open a further list rather than the product list.
     */
    static final String TREE = "{\"Shop\":{\"ID\":\"root\",\"Name\":\"Shop\",\"SubCats\":["
            + "{\"ID\":\"c1\",\"Name\":\"Clothing\",\"SubCats\":["
            + "  {\"ID\":\"c11\",\"Name\":\"Dresses\"},"
            + "  {\"ID\":\"c12\",\"Name\":\"Outerwear\",\"SubCats\":["
            + "    {\"ID\":\"c121\",\"Name\":\"Coats\"},"
            + "    {\"ID\":\"c122\",\"Name\":\"Jackets\",\"SubCats\":[{\"ID\":\"c1221\",\"Name\":\"Rain jackets\"}]}]}]},"
            + "{\"ID\":\"c2\",\"Name\":\"Toys\"}]}}";

    @Test
    public void browsingACategoryOpensTheProductListOfTheChosenLeaf() throws Exception {
        ShopData.answer("https://api.example/v1/categories/tree", TREE);
        // The action names c1, so its two sub-categories, not the whole shop, become the groups.
        CategoryTreeActivity activity = open("NN4MMC::GOTO_CATEGORY::c1::Clothing");
        assertEquals("Clothing", activity.getTitle().toString());
        ExpandableListView groups = activity.findViewById(R.id.category_tree_list);
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());

        // a group without sub-categories opens its list
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        Intent list = ShopData.nextStarted();
        assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("c11", list.getStringExtra("catId"));
        assertEquals("Dresses", list.getStringExtra("catTitle"));

        // one with them opens: Coats, then Jackets, which goes one level deeper
        groups.performItemClick(groups.getChildAt(1), 1, 1);
        // Expanding Outerwear adds Coats and Jackets under the two groups, four visible rows in
        // all, which puts Jackets at position 3.
        assertTrue(ShopData.idleUntil(() -> groups.getChildCount() == 4));
        groups.performItemClick(groups.getChildAt(3), 3, 3);
        // The deeper level is a separate view that appears only after the click is handled.
        assertTrue(ShopData.idleUntil(() -> activity.findViewById(R.id.cat_tree_list) != null));
        ListView deeper = activity.findViewById(R.id.cat_tree_list);
        assertEquals(1, deeper.getAdapter().getCount());
        deeper.performItemClick(deeper.getChildAt(0), 0, 0);
        assertEquals("c1221", ShopData.nextStarted().getStringExtra("catId"));

        // the default tree also fills the slide-out menu's shop groups
        ArrayList<Child> slideOut = CategoryTreeManager.getSlideOutCategories();
        // Three entries are expected, the third being Toys with an action built from its id and
        // name.
        assertEquals(3, slideOut.size());
        assertEquals("NN4MMC::GOTO_CATEGORY::c2::Toys", slideOut.get(2).getAction());
    }

    @Test
    public void aNamedTreeComesFromItsOwnUrlLeavesTheSlideOutMenuAndTravelsToTheList() throws Exception {
        // Clears any tree stored by an earlier test, so the empty slide-out check at the end
        // reflects only this named tree.
        CategoryTreeManager.setCategoryList(null);
        ShopData.answer("https://api.example/v1/categories/tree/T9", "{\"Shop\":{\"ID\":\"T9\",\"SubCats\":["
                + "{\"ID\":\"x\",\"Name\":\"Other\"},"
                + "{\"ID\":\"s1\",\"Name\":\"Sale\",\"SubCats\":[{\"ID\":\"c9\",\"Name\":\"Sale prams\",\"SubCats\":["
                + "{\"ID\":\"c91\",\"Name\":\"Half price\"}]}]}]}}");

        // the category is found at any depth, whatever the case of its id
        CategoryTreeActivity activity = open("NN4MMC::GOTO_CATEGORY::C9::Sale prams::_::T9");
        ExpandableListView groups = activity.findViewById(R.id.category_tree_list);
        assertEquals(1, groups.getExpandableListAdapter().getGroupCount());
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        Intent list = ShopData.nextStarted();
        assertEquals("c91", list.getStringExtra("catId"));
        // The tree id travels to the list screen as the TREE extra.
        assertEquals("T9", list.getStringExtra("TREE"));

        assertTrue(CategoryTreeManager.getSlideOutCategories().isEmpty());
    }

    private static CategoryTreeActivity open(String action) throws Exception {
        CategoryTreeActivity activity = Robolectric.buildActivity(CategoryTreeActivity.class, ShopData.run(action)).setup().get();
        // The tree loads asynchronously, so opening waits until the grouped list exists.
        assertTrue(ShopData.idleUntil(() -> activity.findViewById(R.id.category_tree_list) != null));
        return activity;
    }
}
