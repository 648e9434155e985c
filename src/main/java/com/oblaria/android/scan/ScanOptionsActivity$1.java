package com.oblaria.android.scan;

import android.view.View;

import com.oblaria.android.MCActionManager;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;

class ScanOptionsActivity$1 implements View.OnClickListener {
   final ScanOptionsActivity activity;

   ScanOptionsActivity$1(ScanOptionsActivity activity) {
      this.activity = activity;
   }

   /**
    * Goes through the action manager with "GOTO_BARCODE_SCAN" instead of starting a screen
    * directly.
    */
   public void onClick(View v) {
      NNActionManager.INSTANCE.processAction(MCActionManager.buildAction("GOTO_BARCODE_SCAN"), this.activity);
   }
}
