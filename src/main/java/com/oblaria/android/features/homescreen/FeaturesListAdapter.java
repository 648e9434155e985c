/*
 * Binds home-screen feature entries to list rows, each with a foreground image and a background
 * image. Both images are found by resource name from the entry's page image id. The background is
 * sized after layout so that it matches the image's height. A tap on a row passes the entry's
 * action to NNActionManager.
 */
package com.oblaria.android.features.homescreen;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.features.homescreen.model.FeatureHomePageData;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;

import java.util.List;

public class FeaturesListAdapter extends ArrayAdapter<FeatureHomePageData> {
	MCActivity mcactivity;

	public FeaturesListAdapter(MCActivity activity, List<FeatureHomePageData> entries) {
		super(activity, R.layout.features_home_list_view_item, entries);
		mcactivity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FeatureHolder holder;
		final View view;

		if (convertView == null) {
			// A row is inflated only when the list has no view to reuse, and its holder is kept in
			// the tag.
			view = LayoutInflater.from(getContext()).inflate(R.layout.features_home_list_view_item, null);
			holder = new FeatureHolder();
			holder.image = (ImageView) view.findViewById(R.id.pagePreviewImageView);
			holder.background = (RelativeLayout) view.findViewById(R.id.pagePreviewBackgroundImageView);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (FeatureHolder) view.getTag();
		}

		final FeatureHomePageData data = getItem(position);

		holder.image.setTag(String.valueOf(position));

		Drawable image = null;
		// For example, the id "pregnancy" gives "drawable/pregnancy" here and
		// "drawable/pregnancy_background" below. getIdentifier returns 0 when no such drawable
		// exists, and the image is then left null.
		String drawableId = "drawable/" + data.getPageImageId();
		int imageResource = mcactivity.getResources().getIdentifier(drawableId, "drawable", mcactivity.getPackageName());
		image = imageResource != 0 ? ContextCompat.getDrawable(mcactivity, imageResource) : null;

		// When no drawable is found, a reused row keeps the image it showed before.
		if (image != null) {
			holder.image.setImageDrawable(image);
		}

		String drawablebackgroundId = drawableId + "_background";
		imageResource = mcactivity.getResources().getIdentifier(drawablebackgroundId, "drawable", mcactivity.getPackageName());
		final Drawable backgroundImageDrawable = imageResource != 0 ? ContextCompat.getDrawable(mcactivity, imageResource) : null;

		// The sizing is posted because the views' width and height are known only after layout.
		// The background then takes its own width and the foreground image's height.
		parent.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(holder.background.getWidth(), holder.image.getHeight());
				holder.background.setLayoutParams(params);
				holder.background.setBackground(backgroundImageDrawable);
			}
		});

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NNActionManager.INSTANCE.processAction(data.getAction(), mcactivity);
			}
		});

		return view;
	}

	public class FeatureHolder {
		ImageView image;
		RelativeLayout background;
	}
}
