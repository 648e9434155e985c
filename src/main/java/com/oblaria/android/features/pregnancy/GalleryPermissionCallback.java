/*
 * Runs after the storage permission request from getImageFromPhone. When granted, it opens a
 * chooser for any image content; when denied, it shows a toast with a message from
 * SettingsManager.
 */
package com.oblaria.android.features.pregnancy;

import android.content.Intent;
import android.widget.Toast;

import com.cyrolor.framework.nnbase.permissions.PermissionCallback;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

class GalleryPermissionCallback implements PermissionCallback
{
    final PregnancyActivity activity;

    GalleryPermissionCallback(PregnancyActivity _activity)
    {
        activity = _activity;
    }

    @Override
    public void onPermissionsGranted() {
        // Use file manager to get image
        Intent imageIntent = new Intent();
        imageIntent.setType("image/*");
        imageIntent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 101 selects the branch of onActivityResult that copies the picked content
        // into newImageFileLocation.
        activity.startActivityForResult(Intent.createChooser(imageIntent, "Select File"), 101);
    }

    @Override
    public void onPermissionsDenied() {
        Toast.makeText(activity, SettingsManager.getInstance().getString("StoragePermissionDenied"), Toast.LENGTH_SHORT).show();
    }
}
