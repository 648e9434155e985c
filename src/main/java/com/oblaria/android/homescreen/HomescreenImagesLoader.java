/*
 * Gathers the slideshow image files off the main thread and hands them to the activity.
 * doInBackground lists the home images directory, creating it first if absent, and adds each entry
 * as a File. If the listing is null or empty, it falls back to three fixed WebP paths under the
 * app's files directory. onPostExecute then passes the list to setupBackgrounds on the main
 * thread.
 */
package com.oblaria.android.homescreen;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

/**
 * Async task that loads background images used for the home screen slideshow
 */
public class HomescreenImagesLoader extends AsyncTask<Void, Void, ArrayList<File>> {
    private MCHomeScreenActivity homeScreenActivity;
    private static final String TAG = HomescreenImagesLoader.class.getSimpleName();

	public HomescreenImagesLoader(MCHomeScreenActivity homeScreenActivity) {
		this.homeScreenActivity = homeScreenActivity;
	}
	
	@Override
	protected ArrayList<File> doInBackground(Void... params) {
		ArrayList<File> homeScreenList = new ArrayList<File>();
		File homeScreen = MCHomeScreenActivity.getHomeImagesDirectory();
		if (!homeScreen.exists()) {
			homeScreen.mkdirs();
		}
		// File.list returns null when the path is not a directory or cannot be read; both that
		// case and an empty folder use the defaults.
		String[] homescreenListString = homeScreen.list();

		if (homescreenListString == null) {
			homeScreenList = loadDefaultBackgroundImages();
		} else if (homescreenListString.length == 0) { //No files in folder so load default set ones
			homeScreenList = loadDefaultBackgroundImages();
		} else {
			for (int i = 0; i < homescreenListString.length; i++) {
				// Every entry is added without filtering, so any non-image file or subdirectory in
				// the folder also reaches the activity.
				String imagePath = homeScreen.getAbsolutePath() + "/" + homescreenListString[i];
				File imageFile = new File(imagePath);
				homeScreenList.add(imageFile);
			}
		}
		
		return homeScreenList;
	}

    /**
     * Called after doInBackground to populate the home images
     */
	protected void onPostExecute(ArrayList<File> homeScreenList) {
		homeScreenActivity.setupBackgrounds(homeScreenList);
		super.onPostExecute(homeScreenList);
	}

    /**
     * Only builds the paths; whether these files exist is not checked here.
     */
    private ArrayList<File> loadDefaultBackgroundImages() {
        ArrayList<File> files = new ArrayList<>();
        String path = homeScreenActivity.getFilesDir().getAbsolutePath();
        files.add(new File(path + "/homeImages/homescreen_img_1.webp"));
        files.add(new File(path + "/homeImages/homescreen_img_2.webp"));
        files.add(new File(path + "/homeImages/homescreen_img_3.webp"));
        return files;
    }
	
}
