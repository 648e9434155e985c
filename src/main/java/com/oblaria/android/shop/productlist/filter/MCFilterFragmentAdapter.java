/*
 * Adds a tint rule on top of the framework's filter rows. After the base adapter builds a row of
 * view type 2 or 3, its check icon is tinted dark grey when the row's value text is non-empty and
 * transparent otherwise.
 */
package com.oblaria.android.shop.productlist.filter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblaria.android.R;
import com.cyrolor.framework.nnfilters.filters.FilterFragment;

import java.util.List;

class MCFilterFragmentAdapter extends FilterFragment.FilterFragmentAdapter {

    final MCFilterFragment fragment;

    MCFilterFragmentAdapter(final MCFilterFragment fragment, List criteria) {
        super(fragment, criteria);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final View rootView = super.getView(position, convertView, parent);

        // list and range rows tint their icon when a value is selected
        if (2 == this.getItemViewType(position) ||
            3 == this.getItemViewType(position)) {

            final TextView valueView = (TextView) rootView.findViewById(R.id.filter_value);
            // Both branches set a tint, so a recycled row never keeps the icon color of the item
            // it showed before.
            if (!TextUtils.isEmpty(valueView.getText().toString())) {
                ((ImageView) rootView.findViewById(R.id.filter_check_icon)).setColorFilter(ContextCompat.getColor(fragment.getActivity(), R.color.darkGrey));
            } else {
                ((ImageView) rootView.findViewById(R.id.filter_check_icon)).setColorFilter(ContextCompat.getColor(fragment.getActivity(), R.color.transparent));
            }

        }
        return rootView;
    }
}
