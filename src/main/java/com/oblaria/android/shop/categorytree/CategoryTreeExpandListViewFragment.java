/*
 * Shows one category's subcategories as an animated expandable list, with a banner above it when
 * banner images exist for that category. The "category" and "TREE" arguments are read in onCreate,
 * and onCreateView then adds the banner, builds the adapter and attaches both click listeners. A
 * group click toggles that group with animation, collapses the other groups, and opens the product
 * list when the group has no subcategories. A child click either opens the product list or pushes
 * a CategoryTreeListViewFragment onto the back stack. Product list navigation goes through an
 * action string that carries the tree id.
 */
package com.oblaria.android.shop.categorytree;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.oblaria.android.R;
import com.oblaria.android.shop.categorytree.expandablelistanimation.AnimatedAdapter;
import com.oblaria.android.shop.categorytree.expandablelistanimation.AnimatedExpandableListView;
import com.oblaria.android.shop.categorytree.model.Category;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnhomescreens.banners.NNBannerManager;
import com.cyrolor.framework.nnhomescreens.banners.NNBannerViewPagerAdapter;
import com.cyrolor.framework.nnhomescreens.banners.model.Banner;

import java.util.ArrayList;

public class CategoryTreeExpandListViewFragment extends Fragment {

    /**
     * Both click listeners read Category objects back from this adapter by group and child
     * position.
     */
    AnimatedAdapter adapter;

    AnimatedExpandableListView expandableListView;

    /**
     * May be null when the argument is missing or the activity found no match; setBanner then does
     * nothing.
     */
    private Category category;

    private String treeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            category = (Category) getArguments().getSerializable("category");
            treeId = getArguments().getString("TREE");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mc_category_tree_list_view,
                container, false);

        setBanner();

        expandableListView = (AnimatedExpandableListView)view.findViewById(R.id.category_tree_list);

        adapter = new AnimatedAdapter(category);

        expandableListView.setAdapter(adapter);

        // Set OnGroupClickListener to expand the group and close the other contracted groups
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                // Toggles the clicked group with animation, because the default toggle is
                // suppressed by returning true below.
                if (expandableListView.isGroupExpanded(groupPosition)) {
                    expandableListView.collapseGroupWithAnimation(groupPosition);
                } else {
                    expandableListView.expandGroupWithAnimation(groupPosition);
                }

                // Collapses every other expanded group without animation, so only the clicked
                // group stays open.
                for (int i = 0; i < expandableListView.getCount(); i++) {
                    if (parent.isGroupExpanded(i)) {
                        if (groupPosition != i) {
                            expandableListView.collapseGroup(i);
                        }
                    }
                }

                // A group counts as a leaf when getSubCats is null or empty. By this point the expand
                // or collapse has already run.
                if (CollectionsUtils.isEmpty(adapter.getGroup(groupPosition).getSubCats())) {
                    startPlPActivity(adapter.getGroup(groupPosition).getId(), adapter.getGroup(groupPosition).getName());

                }
                // Returning true consumes the click, so the list's built-in expand and collapse
                // does not run on top of the animated one.
                return true;
            }
        });

        // when child is clicked

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
            {

                // A child with a null or empty subcategory list is a leaf and opens products;
                // otherwise its subcategories open as a new flat list.
                if (CollectionsUtils.isEmpty(adapter.getChild(groupPosition, childPosition).getSubCats())) {
                    startPlPActivity(adapter.getChild(groupPosition, childPosition).getId(), adapter.getChild(groupPosition, childPosition).getName());

                } else {
                    continueCategoryTree(adapter.getChild(groupPosition, childPosition).getSubCats(), adapter.getChild(groupPosition, childPosition).getId());
                }
                // Returns false, reporting the click as not handled even after navigating.
                return false;
            }

        });

        return view;

    }

    public void startPlPActivity(String id, String title) {
        // For id "123", title "Shoes" and treeId "", the action becomes
        // "NN4MMC::GOTO_PRODUCTLIST::123::Shoes::".
        String messageAction = "NN4MMC::GOTO_PRODUCTLIST::" + id + "::" + title + "::" + treeId;
        NNActionManager.INSTANCE.processAction(messageAction, getActivity());
    }

    /**
     * Replaces this fragment in the activity's container and adds the change to the back stack, so
     * Back returns to this expandable list.
     */
    public void continueCategoryTree(ArrayList<Category> categories, String id) {
        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager()
                .beginTransaction();
        CategoryTreeListViewFragment fragment = new CategoryTreeListViewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("categories", categories);
        bundle.putString("TREE", treeId);
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.category_tree_fragment_container, fragment).addToBackStack(null)
                .commit();
    }

    public void setBanner() {

        // The banner is shown only when a category is set and the banner manager holds at least
        // one image for its id.
        if (null != category) {
            Banner bannerImages = NNBannerManager.getInstance().getBanner(category.getId());
            if (bannerImages != null && !CollectionsUtils.isEmpty(bannerImages.getImages())) {
                // only show a banner when there are images for this category
                FragmentTransaction fragmentTransaction = getChildFragmentManager()
                        .beginTransaction();
                final MCBannerFragment fragment = MCBannerFragment
                        .instance(category.getId());
                // instance returns null when the banner manager has no banner for the id, so no
                // transaction is committed in that case.
                if (fragment != null) {
                    // The progress bar is hidden whether the banner images load or fail.
                    fragment.setBannerProgressListener(new NNBannerViewPagerAdapter.BannerProgressListener() {
                        @Override
                        public void onBannerDownloadSuccess() {
                            fragment.setProgressBarVisibility(false);
                        }

                        @Override
                        public void onBannerDownloadError() {
                            // On error and on success the progress bar is hidden.
                            fragment.setProgressBarVisibility(false);
                        }
                    });
                    fragmentTransaction.replace(R.id.banner_fragment_view,
                            fragment);
                    // Committed with state loss allowed, the same way as the activity's commit.
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        }
    }
}
