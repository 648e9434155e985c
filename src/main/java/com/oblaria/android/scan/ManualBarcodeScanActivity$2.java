package com.oblaria.android.scan;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.cyrolor.morelyticssdk.Morelytics;

class ManualBarcodeScanActivity$2 implements View.OnClickListener {
   final ManualBarcodeScanActivity activity;

   ManualBarcodeScanActivity$2(ManualBarcodeScanActivity activity) {
      this.activity = activity;
   }

   public void onClick(View v) {
      // Empty text shows a toast and leaves the screen open. Non-empty text is at most 13
      // characters because of the length filter.
      if(this.activity.edit.getText().toString().length() > 0) {
         Intent scanResult = new Intent();
         scanResult.putExtra("SCAN_RESULT", this.activity.edit.getText().toString());
         scanResult.putExtra("SCAN_RESULT_FORMAT", "MANUAL");
         Morelytics.trackEntry(this.activity.getClass().getSimpleName(), "manualScanEntry", this.activity.edit.getText().toString());
         // Result code 3 marks a typed entry. Callers read the text from "SCAN_RESULT", with
         // "MANUAL" as its format.
         this.activity.setResult(3, scanResult);
         this.activity.finish();
      } else {
         Toast.makeText(this.activity, "Please enter a barcode", Toast.LENGTH_SHORT).show();
      }

   }
}
