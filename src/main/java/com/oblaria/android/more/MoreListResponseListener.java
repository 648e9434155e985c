/*
 * Turns the downloaded Sections into the rows MoreList shows. Section titles go into headerList
 * and each row label's action goes into actionList. The title-to-labels groups are kept in an
 * insertion-ordered map, which is then flattened into finalList, followed by a device ID row and,
 * when settings enable it, a session ID row. The list is then rebound with a new adapter; an empty
 * result shows the error dialog instead.
 */
package com.oblaria.android.more;

import android.util.Log;

import com.android.volley.Response;
import com.oblaria.android.R;
import com.oblaria.android.more.model.Sections;
import com.cyrolor.framework.nnbase.utilities.NNUtils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;

class MoreListResponseListener
        implements Response.Listener<com.oblaria.android.more.model.Sections> {

    final MoreList moreList;

    MoreListResponseListener(MoreList moreList) {
        this.moreList = moreList;
    }

    @Override
    public void onResponse(Sections response) {
        ArrayList<String> arrayList;
        // LinkedHashMap keeps sections in response order; a repeated title replaces the earlier
        // rows but keeps its first position.
        LinkedHashMap<String, ArrayList<String>> shelf = new LinkedHashMap<>();
        try {
            for (Sections.Section section : response.getSections()) {
                moreList.headerList.add(section.getTitle());
                arrayList = new ArrayList<>();

                for (Sections.Section.Row row : section.getRows()) {
                    String label = row.getLabel();
                    arrayList.add(label);

                    moreList.actionList.put(label, row.getAction());
                }
                shelf.put(section.getTitle(), arrayList);
            }
        } catch (Exception e) {
            // Sections completed before a failure are kept and shown; a section that fails partway
            // is left out of the list, though its title and row actions may already be recorded.
            Log.e(MoreList.TAG, "Exception found when parsing More List JSON: ", e);
        }

        if (!shelf.isEmpty()) {
            Object[] categoryKeys = shelf.keySet().toArray();
            for (int i = 0; i < categoryKeys.length; i++) {
                // Example: sections A with rows x and y, and B with row z, give A, x, y, B, z
                // before the device row.
                moreList.finalList.add(categoryKeys[i].toString());
                moreList.finalList.addAll(shelf.get(categoryKeys[i]));
            }

            moreList.finalList.add("Device ID: " + NNUtils.INSTANCE.getNNDeviceId());

            if (SettingsManager.getInstance().getBoolean("ShowMorelyticsSessionInSettings")) {
                // The lower-case "session id" lets proceed ignore taps on this row through its
                // "session" check.
                moreList.finalList.add(String.format("session id: %s", Morelytics.getSessionId()));
            }

            MoreArrayAdapter arrayAdapter = new MoreArrayAdapter(moreList, moreList, R.layout.activity_more_item, moreList.finalList);
            moreList.moreList.setAdapter(arrayAdapter);

            moreList.dismissProgressDialog();
        } else {
            moreList.showError();
        }
    }
}
