package com.oblaria.android.scan;

import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.oblaria.android.MCActionManager;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnbase.permissions.PermissionCallback;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

/**
 * Handles the outcome of the camera-permission request made by goToVelvaro.
 */
class ScanOptionsActivity$3 implements PermissionCallback {
   final ScanOptionsActivity activity;

   ScanOptionsActivity$3(ScanOptionsActivity activity) {
      this.activity = activity;
   }

   public void onPermissionsGranted() {
      NNActionManager.INSTANCE.processAction(MCActionManager.buildAction("GOTO_VELVARO_SCAN"), this.activity);
      // A repeat grant replaces the receiver. The old one is removed from the static list and
      // unregistered first, so each activity keeps only one registered.
      if(this.activity.receiver != null && ScanOptionsActivity.receivers.contains(this.activity.receiver)) {
         ScanOptionsActivity.receivers.remove(this.activity.receiver);
         LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(this.activity.receiver);
      }

      this.activity.receiver = new ScanOptionsActivity$3$1(this);
      // Listens only for local broadcasts with this action. The receiver stays registered until
      // onDestroy or the next grant.
      IntentFilter myFilter = new IntentFilter("com.talnelix.AndroidSceneGraph.HOST_MESSAGE");
      LocalBroadcastManager.getInstance(this.activity).registerReceiver(this.activity.receiver, myFilter);
      ScanOptionsActivity.receivers.add(this.activity.receiver);
   }

   /**
    * On denial, only a toast appears, using the text from settings key "VelvaroCameraDenied"; no
    * receiver is registered.
    */
   public void onPermissionsDenied() {
      Toast.makeText(this.activity, SettingsManager.getInstance().getString("VelvaroCameraDenied"), Toast.LENGTH_SHORT).show();
   }
}
