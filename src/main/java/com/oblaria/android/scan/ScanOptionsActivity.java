/*
 * Offers two scan paths from one layout: a barcode option that dispatches the "GOTO_BARCODE_SCAN"
 * action at once, and a Velvaro option that first requests camera permission. When permission is
 * granted, CameraPermissionCallback dispatches "GOTO_VELVARO_SCAN" and registers a
 * HostMessageReceiver with LocalBroadcastManager for HOST_MESSAGE broadcasts. Each message that
 * arrives is tracked and then dispatched as an action against this activity. The receiver field
 * and the static receivers list record the current registration, so a later grant replaces it, and
 * onDestroy unregisters it.
 */
package com.oblaria.android.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.oblaria.android.MCActionManager;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnbase.permissions.PermissionCallback;
import com.cyrolor.framework.nnbase.permissions.PermissionHelper;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose between barcode scanning and goToVelvaro. The goToVelvaro path asks for
 * camera permission first.
 */
public class ScanOptionsActivity extends MCActivity {
   /**
    * Receiver registered by the most recent permission grant; it stays null until a grant happens.
    */
   BroadcastReceiver receiver;
   /**
    * Static, so every instance of this activity shares it; a grant adds its receiver here and
    * removes the one it replaces.
    */
   static List<BroadcastReceiver> receivers = new ArrayList<>();

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_scan_options);
      RelativeLayout barcodeOption = (RelativeLayout)this.findViewById(R.id.scan_options_barcode_scan_title);
      RelativeLayout velvaroOption = (RelativeLayout)this.findViewById(R.id.scan_options_velvaro_title);
      barcodeOption.setOnClickListener(new BarcodeOptionClickListener(this));
      velvaroOption.setOnClickListener(new VelvaroOptionClickListener(this));
      // With SKIP_TO_VELVARO set, the permission request starts immediately instead of waiting for
      // a tap.
      boolean shouldGoToVelvaro = this.getIntent().getBooleanExtra("SKIP_TO_VELVARO", false);
      if(shouldGoToVelvaro) {
         this.goToVelvaro();
      }

   }

   /**
    * Reached from the Velvaro option's click and from onCreate when SKIP_TO_VELVARO is set; the
    * outcome arrives through CameraPermissionCallback.
    */
   final void goToVelvaro() {
      PermissionHelper.INSTANCE.requestPermission("android.permission.CAMERA", new CameraPermissionCallback(this));
   }

   /**
    * Unregisters the receiver this instance registered, so host messages stop being dispatched to
    * a destroyed activity.
    */
   protected void onDestroy() {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
      super.onDestroy();
   }

   static class BarcodeOptionClickListener implements View.OnClickListener {
      final ScanOptionsActivity activity;

      BarcodeOptionClickListener(ScanOptionsActivity activity) {
         this.activity = activity;
      }

      public void onClick(View v) {
         // The barcode path needs no permission, so the action is built and dispatched straight
         // away.
         NNActionManager.INSTANCE.processAction(MCActionManager.buildAction("GOTO_BARCODE_SCAN"), this.activity);
      }
   }

   static class VelvaroOptionClickListener implements View.OnClickListener {
      final ScanOptionsActivity activity;

      VelvaroOptionClickListener(ScanOptionsActivity activity) {
         this.activity = activity;
      }

      /**
       * Takes the same path as the SKIP_TO_VELVARO extra: camera permission, then the scan.
       */
      public void onClick(View v) {
         this.activity.goToVelvaro();
      }
   }

   /**
    * Handles the outcome of the camera-permission request made by goToVelvaro.
    */
   static class CameraPermissionCallback implements PermissionCallback {
      final ScanOptionsActivity activity;

      CameraPermissionCallback(ScanOptionsActivity activity) {
         this.activity = activity;
      }

      public void onPermissionsGranted() {
         NNActionManager.INSTANCE.processAction(MCActionManager.buildAction("GOTO_VELVARO_SCAN"), this.activity);
         // When an earlier grant left a receiver registered, it is removed and unregistered first,
         // so two grants end with one receiver rather than two.
         if(this.activity.receiver != null && ScanOptionsActivity.receivers.contains(this.activity.receiver)) {
            ScanOptionsActivity.receivers.remove(this.activity.receiver);
            LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(this.activity.receiver);
         }

         // The new receiver keeps this callback and, through it, the activity it dispatches
         // incoming messages to.
         this.activity.receiver = new HostMessageReceiver(this);
         // Only local broadcasts with this action reach the receiver.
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

   static class HostMessageReceiver extends BroadcastReceiver {
      final CameraPermissionCallback permissionCallback;

      HostMessageReceiver(CameraPermissionCallback permissionCallback) {
         this.permissionCallback = permissionCallback;
      }

      public void onReceive(Context context, Intent intent) {
         // The "message" extra is logged as an "arResult" entry and then dispatched unchanged as
         // an action string.
         String events = intent.getStringExtra("message");
         Morelytics.trackEntry(this.permissionCallback.activity.getClass().getSimpleName(), "arResult", events);
         NNActionManager.INSTANCE.processAction(intent.getStringExtra("message"), this.permissionCallback.activity);
      }
   }
}
