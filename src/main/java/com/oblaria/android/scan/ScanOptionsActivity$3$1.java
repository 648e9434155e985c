package com.oblaria.android.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.morelyticssdk.Morelytics;

/**
 * Logs each host message to analytics under "arResult". It then passes the same "message" extra to
 * the action manager as an action, with the options screen as context.
 */
class ScanOptionsActivity$3$1 extends BroadcastReceiver {
   final ScanOptionsActivity$3 permissionCallback;

   ScanOptionsActivity$3$1(ScanOptionsActivity$3 permissionCallback) {
      this.permissionCallback = permissionCallback;
   }

   public void onReceive(Context context, Intent intent) {
      String events = intent.getStringExtra("message");
      Morelytics.trackEntry(this.permissionCallback.activity.getClass().getSimpleName(), "arResult", events);
      NNActionManager.INSTANCE.processAction(intent.getStringExtra("message"), this.permissionCallback.activity);
   }
}
