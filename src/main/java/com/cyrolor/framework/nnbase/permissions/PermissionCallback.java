package com.cyrolor.framework.nnbase.permissions;

/**
 * What PermissionHelper calls once the user has answered a permission request.
 */
public interface PermissionCallback {

    void onPermissionsGranted();

    void onPermissionsDenied();
}
