package com.oblaria.android.scan;

import android.view.inputmethod.InputMethodManager;

class ManualBarcodeScanActivity$1 implements Runnable {
   final ManualBarcodeScanActivity activity;

   ManualBarcodeScanActivity$1(ManualBarcodeScanActivity activity) {
      this.activity = activity;
   }

   /**
    * Runs 100 ms after onCreate and shows the soft keyboard for the already focused barcode field.
    */
   public void run() {
      ((InputMethodManager)this.activity.getSystemService("input_method")).showSoftInput(this.activity.edit, 0);
   }
}
