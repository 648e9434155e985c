package com.oblaria.android.scan;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RelativeLayout;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.cyrolor.framework.nnbase.permissions.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose between barcode scanning and goToVelvaro. The goToVelvaro path asks for
 * camera permission first.
 */
public class ScanOptionsActivity extends MCActivity {
   BroadcastReceiver receiver;
   /**
    * Static list shared by all instances. It holds the receiver that each permission grant
    * registers, so a later grant can unregister the earlier one.
    */
   static List<BroadcastReceiver> receivers = new ArrayList<>();

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_scan_options);
      RelativeLayout barcodeOption = (RelativeLayout)this.findViewById(R.id.scan_options_barcode_scan_title);
      RelativeLayout velvaroOption = (RelativeLayout)this.findViewById(R.id.scan_options_velvaro_title);
      barcodeOption.setOnClickListener(new ScanOptionsActivity$1(this));
      velvaroOption.setOnClickListener(new ScanOptionsActivity$2(this));
      // With SKIP_TO_VELVARO set, the permission request starts immediately instead of waiting for
      // a tap.
      boolean shouldGoToVelvaro = this.getIntent().getBooleanExtra("SKIP_TO_VELVARO", false);
      if(shouldGoToVelvaro) {
         this.goToVelvaro();
      }

   }

   final void goToVelvaro() {
      PermissionHelper.INSTANCE.requestPermission("android.permission.CAMERA", new ScanOptionsActivity$3(this));
   }

   protected void onDestroy() {
      // Unregisters this screen's receiver. The field stays null unless a permission grant has set
      // it.
      LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
      super.onDestroy();
   }
}
