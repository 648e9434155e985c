/*
 * Hosts a video fragment in the content frame, chosen from the launching intent's extras: a true
 * "fromPDP" flag picks ProductVideoFragment, otherwise VideoFragment, and either one gets the
 * "remoteUrl" string.
 */
package com.oblaria.android.utils.video;

import android.os.Bundle;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.connectivity.OfflineFeaturesRestriction;
import com.oblaria.android.shop.product.video.ProductVideoFragment;

public class VideoActivity extends MCActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.video_view);
    OfflineFeaturesRestriction.checkConnectionAndDisplayMessage(this);

    Bundle bundle = getIntent().getExtras();
    disableDrawer();
    if (getActionBar() != null) {
      getActionBar().setDisplayHomeAsUpEnabled(false);
    }

    // Without extras no fragment is added, so the content frame stays empty.
    if (bundle != null) {
      final String videoUrl = bundle.getString("remoteUrl");
      final boolean fromPDP = bundle.getBoolean("fromPDP", false);

      if (fromPDP) {
        // commitAllowingStateLoss commits even after the activity state is saved, at the cost of
        // losing the transaction if that state is restored.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.content_frame, ProductVideoFragment.newInstance(videoUrl))
            .commitAllowingStateLoss();
      } else {
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.content_frame, VideoFragment.newInstance(videoUrl))
            .commitAllowingStateLoss();
      }
    }
  }
}
