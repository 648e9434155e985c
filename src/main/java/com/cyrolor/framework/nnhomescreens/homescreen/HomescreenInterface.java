/*
 * Contract the home screen manager calls back through to build its data URLs and hand over the
 * screen to display.
 */
package com.cyrolor.framework.nnhomescreens.homescreen;

import android.support.annotation.NonNull;

import com.cyrolor.framework.nnhomescreens.homescreen.model.RemoteView;

public interface HomescreenInterface {

    String getScreenSettingsUrl();

    String getScreenDataUrl(@NonNull String screenID);

    void displayHomeScreen(@NonNull RemoteView homeScreenView);
}
