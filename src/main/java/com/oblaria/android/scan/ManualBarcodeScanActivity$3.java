package com.oblaria.android.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class ManualBarcodeScanActivity$3 implements View.OnClickListener {
   final ManualBarcodeScanActivity activity;

   ManualBarcodeScanActivity$3(ManualBarcodeScanActivity activity) {
      this.activity = activity;
   }

   public void onClick(View v) {
      Intent scanResult = new Intent();
      Bundle rBundle = new Bundle();
      rBundle.putString("result", this.activity.edit.getText().toString());
      // Result code 2 marks a cancel. The returned intent carries no extras, so callers get no
      // text back.
      this.activity.setResult(2, scanResult);
      this.activity.finish();
   }
}
