package com.cyrolor.framework.nnbase.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Enum singleton that holds one active activity and one pending callback. A new request replaces
 * any callback still waiting for its result.
 */
public enum PermissionHelper {
    INSTANCE;

    private static final String TAG = PermissionHelper.class.getSimpleName();
    private static final int REQUEST_CODE = 224;
    private Activity activity;
    private PermissionCallback callback;


    /**
     * Trigger this from each BaseActivity to update the activity used for permission requests.
     *
     * @param activity - Currently active activity. This is used during permission requests.
     */
    public final void setActiveActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Checks if the permission has already been granted. If not this method triggers a permission
     * request flow.
     *
     * @param permission - The permission to check for.
     * @param callback - Callback will trigger when permissions were either granted or denied.
     */
    public final void requestPermission(String permission, PermissionCallback callback) {
        requestPermissions(new String[] {permission}, callback);
    }

    /**
     * Checks if the permissions have already been granted. If there is at least one which hasn't
     * been granted this method triggers a permission request flow.
     *
     * @param permissions - The permissions to check for.
     * @param callback - Callback will trigger when permissions were either granted or denied.
     */
    public final void requestPermissions(String[] permissions, PermissionCallback callback) {
        if (activity == null) {
            Log.e(TAG, "No activity set in PermissionHelper, make sure base activity calls " +
                    "PermissionHelper#setActiveActivity(Activity) in onCreate and onResume");
            // The callback passed in replaces any pending one and is notified of the denial.
            this.callback = callback;
            onPermissionDenied();
        } else {
            // Stored before branching so that both the immediate outcomes and a later
            // onRequestPermissionsResult reach this callback.
            this.callback = callback;
            if (Build.VERSION.SDK_INT < 23) {
                // Prior to API 23 (Marshmallow) we didn't need permissions
                onPermissionGranted();
            } else {
                // Only permissions not yet granted are requested. When all are already granted, no
                // system dialog appears and the callback fires synchronously inside this call.
                List<String> permissionsToRequest = new ArrayList<>();
                for (String permission : permissions) {
                    if (!checkGrantedPermission(permission)) {
                        permissionsToRequest.add(permission);
                    }
                }
                if (permissionsToRequest.size() == 0) {
                    onPermissionGranted();
                } else {
                    String[] permissionsArray = new String[permissionsToRequest.size()];
                    permissionsArray = permissionsToRequest.toArray(permissionsArray);
                    ActivityCompat.requestPermissions(activity, permissionsArray, REQUEST_CODE);
                }
            }
        }
    }

    /**
     * Checks if the given permission has been granted. ALWAYS performs check before permission
     * flow kicks in so that only required permissions are requested by the user.
     *
     * @param permission - perms to check
     */
    public final boolean checkGrantedPermission(String permission) {
        return activity != null &&
                ActivityCompat.checkSelfPermission(activity, permission) ==
                        PackageManager.PERMISSION_GRANTED;
    }

    /**
     * You need to trigger this method from your Activity's onRequestPermissionsResult. This is
     * required so PermissionHelper knows the outcome of the permission request.
     *
     * @param requestCode - Code that came back from Activity's callback
     * @param permissions - Permissions that came back from Activity's callback
     * @param grantResults - Grant results that came back from Activity's
     */
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {
        // Results are treated as one set whatever the requestCode: any single denial denies the
        // whole request. An empty grantResults array means the request was cancelled and counts
        // as denied.
        if (grantResults.length == 0) {
            onPermissionDenied();
            return;
        }
        for (int permission : grantResults) {
            if (permission != PackageManager.PERMISSION_GRANTED) {
                onPermissionDenied();
                return;
            }
        }
        onPermissionGranted();
    }

    /**
     * The callback is cleared before it fires, so each request notifies at most once and later
     * results with no pending callback are ignored.
     */
    private void onPermissionGranted() {
        if (callback != null) {
            PermissionCallback pending = callback;
            callback = null;
            pending.onPermissionsGranted();
        }
    }

    private void onPermissionDenied() {
        if (callback != null) {
            PermissionCallback pending = callback;
            callback = null;
            pending.onPermissionsDenied();
        }
    }
}
