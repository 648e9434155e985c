/*
 * Shows the TV categories as a list and opens the video screen for a tapped category. newInstance
 * puts the category list in the arguments bundle, onCreate reads it back, and onViewCreated binds
 * it to the ListView once the view exists. A tap replaces the shared content frame with a video
 * fragment and adds that change to the back stack.
 */
package com.oblaria.android.features.tv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oblaria.android.R;
import com.oblaria.android.features.tv.model.OblariaTVList;

public class OblariaTVCategoryFragment extends Fragment {

    OblariaTVList categories;
    private ListView categoryList;

    public static OblariaTVCategoryFragment newInstance(OblariaTVList categories) {
        OblariaTVCategoryFragment fragment = new OblariaTVCategoryFragment();
        Bundle args = new Bundle();
        // Passed as Serializable, so OblariaTVList and its contents must stay serializable.
        args.putSerializable("OBLARIA_CATEGORIES", categories);
        fragment.setArguments(args);
        return fragment;
    }
    public OblariaTVCategoryFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categories = (OblariaTVList) getArguments().get("OBLARIA_CATEGORIES");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mctv, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        categoryList = (ListView) view.findViewById(R.id.category_list);
        // With no categories, or an empty section list, no adapter or click listener is attached
        // and the list stays blank.
        if (categories != null && categories.getSections() != null && categories.getSections().size() > 0) {
            loadAdapter();
        }
    }

    private void loadAdapter() {
        final OblariaTVCategoryAdapter adapter = new OblariaTVCategoryAdapter(categories.getSections());
        categoryList.setAdapter(adapter);
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Ignores taps that arrive after the fragment has been detached, when getActivity
                // would return null.
                if (isAdded()) {
                    // The tapped position indexes the same sections list the adapter shows;
                    // addToBackStack lets back navigation return to this list.
                    getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.content_frame, OblariaTVVideoFragment.newInstance(categories.getSections().get(position))).commitAllowingStateLoss();
                }
            }
        });
    }
}
