/*
 * Shows one level of categories as a plain list read from the "categories" argument, with one
 * fragment instance per level. When a tapped row's checkIfSubCatsNull() returns true, a new
 * instance holding that row's subcategories replaces this one on the back stack and the visit is
 * tracked. Otherwise a product list action is sent with the row's id, name and the tree id. The
 * inner adapter binds category names and the app typeface to recycled rows.
 */
package com.oblaria.android.shop.categorytree;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.shop.categorytree.model.Category;
import com.oblaria.android.utils.FontUtil;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.morelyticssdk.Morelytics;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryTreeListViewFragment extends Fragment {

    /**
     * Built in onViewCreated and read back by the click listener through getItem.
     */
    CategoryTreeFragmentAdapter adapter;
    private ListView list;

    private ArrayList<Category> categories;
    String treeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Unchecked cast of the serialized list; it stays null when no arguments were given.
            categories = (ArrayList<Category>) getArguments().getSerializable(
                    "categories");
            treeId = getArguments().getString("TREE");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mc_category_tree_layout,
                container, false);

        list = (ListView) view.findViewById(R.id.cat_tree_list);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set Adapter
        adapter = new CategoryTreeFragmentAdapter(getActivity()
                .getApplicationContext(), categories);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                // When checkIfSubCatsNull() returns true, the row's getSubCats() becomes the next
                // level; otherwise the row opens its product list.
                if (adapter.getItem(pos).checkIfSubCatsNull()) {
                    Category category = adapter.getItem(pos);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("categories", category.getSubCats());
                    bundle.putString("id", category.getId());
                    bundle.putString("TREE", treeId);
                    FragmentTransaction fragmentTransaction = getActivity()
                            .getSupportFragmentManager()
                            .beginTransaction();
                    CategoryTreeListViewFragment fragment = new CategoryTreeListViewFragment();
                    fragment.setArguments(bundle);
                    // Added to the back stack so Back pops to the parent level.
                    fragmentTransaction.replace(R.id.category_tree_fragment_container, fragment).addToBackStack(null)
                            .commit();
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("categoryId", category.getId());
                    params.put("categoryName", category.getName());
                    // Logged under this fragment's class name with the tapped category's id and
                    // name.
                    Morelytics.trackEntry(CategoryTreeListViewFragment.this.getClass().getSimpleName(), params);
                } else {
                    // Same action format as the expandable list fragment, for example
                    // "NN4MMC::GOTO_PRODUCTLIST::7::Hats::" when treeId is "".
                    String msgAction = "NN4MMC::GOTO_PRODUCTLIST::" + adapter.getItem(pos).getId() + "::"
                            + adapter.getItem(pos).getName() + "::" + treeId;
                    NNActionManager.INSTANCE.processAction(msgAction,
                            getActivity());
                }
            }

        });

    }

    public class CategoryTreeFragmentAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;

        private ArrayList<Category> categoryList;

        private Typeface typeface;

        /**
         * Accepts a raw ArrayList and stores it as the typed list; getItem casts its entries as
         * Category.
         */
        CategoryTreeFragmentAdapter(Context context, ArrayList categoryList) {
            super();
            this.categoryList = categoryList;
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.typeface = FontUtil.getTypeface(context, Typeface.NORMAL);
        }

        @Override
        public int getCount() {
            // The row count comes straight from the list, so a null list fails here before
            // getItem's null fallback is reached.
            return categoryList.size();
        }

        @Override
        public Category getItem(int position) {
            // A null list yields a blank Category instead of throwing.
            return this.categoryList == null ? new Category() : this.categoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler works from the position instead.
            return 0;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // The standard view holder pattern: a row is inflated and tagged with its holder only
            // once, and a recycled row reuses its holder.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(
                        R.layout.mc_category_tree_list_item, parent, false);

                holder.categoryTitle = (TextView) convertView
                        .findViewById(R.id.category_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.categoryTitle.setText(getItem(pos).getName());
            // The typeface is set on every bind, so a recycled row always ends up with the same
            // font.
            holder.categoryTitle.setTypeface(typeface);

            return convertView;
        }

        class ViewHolder {

            TextView categoryTitle;
        }

    }

}
