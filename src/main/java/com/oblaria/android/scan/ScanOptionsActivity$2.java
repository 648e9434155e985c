package com.oblaria.android.scan;

import android.view.View;

class ScanOptionsActivity$2 implements View.OnClickListener {
   final ScanOptionsActivity activity;

   ScanOptionsActivity$2(ScanOptionsActivity activity) {
      this.activity = activity;
   }

   /**
    * Takes the same path as the SKIP_TO_VELVARO extra: camera permission, then the scan.
    */
   public void onClick(View v) {
      this.activity.goToVelvaro();
   }
}
