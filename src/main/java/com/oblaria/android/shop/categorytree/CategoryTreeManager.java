/*
 * Keeps the last default category list in a static field and provides a tree search and the
 * slide-out menu entries built from that list. The activity stores the list only when it loads the
 * default tree, and getSlideOutCategories reads it back. findCategory needs no stored state and
 * works on any subtree passed to it.
 */
package com.oblaria.android.shop.categorytree;

import com.oblaria.android.MCActionManager;
import com.oblaria.android.activity.model.Child;
import com.oblaria.android.shop.categorytree.model.Category;
import com.oblaria.android.shop.categorytree.model.CategoryList;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;
import java.util.Iterator;

public class CategoryTreeManager {

    /**
     * Shared across the process; it stays null until setCategoryList is called, and each call
     * overwrites it.
     */
    private static CategoryList categoryList;

    /**
     * Returns the first node in depth-first pre-order whose id equals id, ignoring case, or null
     * when there is no match or c is null. For example, with root "1" holding subcategory "2",
     * which holds "5", searching "5" checks 1, then 2, then finds 5.
     */
    public static Category findCategory(String id, Category c) {
        Category result = null;
        if (null != c) {
            if (id.equalsIgnoreCase(c.getId())) {
                result = c;
            } else if (null != c.getSubCats()) {
                Iterator<Category> it = c.getSubCats().iterator();
                Category subResult;
                while (it.hasNext()) {
                    Category sub = it.next();
                    if (!CollectionsUtils.isEmpty(c.getSubCats())) {
                        subResult = findCategory(id, sub);
                        if (null != subResult) {
                            result = subResult;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    public static void setCategoryList(CategoryList categoryList) {
        CategoryTreeManager.categoryList = categoryList;
    }

    /**
     * Makes one entry per top-level subcategory of the stored root, each with a GOTO_CATEGORY
     * action, and adds a shop home entry at index 0 when at least one entry exists. For example,
     * two subcategories give three entries, and no stored list gives an empty list.
     */
    public static ArrayList<Child> getSlideOutCategories() {
        ArrayList<Child> categoriesToDisplayInSlidout = new ArrayList<Child>();

        if (null != categoryList) {
            for (Category category : categoryList.getCategory().getSubCats()) {

                categoriesToDisplayInSlidout.add(new Child(category.getName(),
                        MCActionManager.buildAction("GOTO_CATEGORY", category.getId(), category.getName())));
            }
        }

        if (!CollectionsUtils.isEmpty(categoriesToDisplayInSlidout)) {
            //Add the home category menu item at the top
            categoriesToDisplayInSlidout.add(0, new Child(SettingsManager.getInstance().getString("SlideOutShopHome"),
                    MCActionManager.buildAction("GOTO_SHOP")));
        }

        return categoriesToDisplayInSlidout;
    }
}
