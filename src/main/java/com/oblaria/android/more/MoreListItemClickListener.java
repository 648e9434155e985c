/*
 * Forwards a tapped row's string from the adapter to MoreList.proceed; the value is the list
 * entry, not the lower-cased text shown on screen.
 */
package com.oblaria.android.more;

import android.view.View;
import android.widget.AdapterView;

class MoreListItemClickListener implements AdapterView.OnItemClickListener {
    final MoreList moreList;

    MoreListItemClickListener(MoreList moreList) {
        this.moreList = moreList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String selectedFromList = (String) (parent.getItemAtPosition(position));
        moreList.proceed(selectedFromList);
    }
}
