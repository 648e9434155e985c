/*
 * Runs after the camera and storage permission request from startCamera. When the permissions are
 * granted, it launches an image capture intent that writes the photo straight to the activity's
 * newImageFileLocation. When they are denied, it shows a toast with a message from
 * SettingsManager.
 */
package com.oblaria.android.features.pregnancy;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.oblaria.android.MCApplication;
import com.oblaria.android.R;
import com.cyrolor.framework.nnbase.permissions.PermissionCallback;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

class CameraPermissionCallback implements PermissionCallback
{
    final PregnancyActivity activity;

    CameraPermissionCallback(PregnancyActivity _activity)
    {
        activity = _activity;
    }

    @Override
    public void onPermissionsGranted() {
        // Open camera
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(MCApplication.getContext(),
                            activity.getString(R.string.authority),
                            activity.newImageFileLocation));
            cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.newImageFileLocation));
        }

        // Request code 100 differs from the gallery code 101, so onActivityResult skips its copy
        // step and only refreshes the images.
        activity.startActivityForResult(cameraIntent, 100);
    }

    @Override
    public void onPermissionsDenied() {
        Toast.makeText(activity, SettingsManager.getInstance().getString("PregnancyCameraDenied"), Toast.LENGTH_SHORT).show();
    }
}
