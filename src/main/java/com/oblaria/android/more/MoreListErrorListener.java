/*
 * Reports a failed More download by logging the error and showing MoreList's error dialog, which
 * closes the screen once the user confirms it.
 */
package com.oblaria.android.more;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class MoreListErrorListener implements Response.ErrorListener {
    final MoreList moreList;

    MoreListErrorListener(MoreList moreList) {
        this.moreList = moreList;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        volleyError.printStackTrace();
        moreList.showError();
    }
}
