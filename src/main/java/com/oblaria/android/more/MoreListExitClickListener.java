/*
 * Dialog button handler that dismisses the dialog and then finishes MoreList; the download error
 * dialog uses it.
 */
package com.oblaria.android.more;

import android.content.DialogInterface;

class MoreListExitClickListener implements DialogInterface.OnClickListener {
    final MoreList moreList;

    MoreListExitClickListener(MoreList moreList) {
        this.moreList = moreList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        moreList.finish();
    }
}
