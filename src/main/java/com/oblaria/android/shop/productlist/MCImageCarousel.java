/*
 * Carousel of product images loaded with Picasso, where each item is either a full http URL or an
 * id put into a URL template built once in init from settings. A tap on any image runs the stored
 * action through the action manager, or else starts the stored intent. The two setImageUrls
 * overloads each set one of these and hand the list to the carousel. With the fixedHeight
 * attribute the carousel takes the height of its tallest child.
 */
package com.oblaria.android.shop.productlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.oblaria.android.R;
import com.oblaria.android.utils.MCSimpleImageView;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.framework.nnviews.ui.NNCarousel;
import com.cyrolor.framework.nnviews.ui.NNCarousel.NNCarouselAdapter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MCImageCarousel extends NNCarousel {
	String imageUrl = "";
	int loadingPlaceHolder;
	int loadingFailedPlaceHolder;
	String action;
	Intent intent;
	Callback imageCallback;
	private boolean fixedHeight = false;

	public MCImageCarousel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public MCImageCarousel(Context context) {
		this(context, null);
	}

	private void init(AttributeSet set) {
		this.action = "";
		if (!isInEditMode()) {
			if (set != null) {
				TypedArray ta = getContext().obtainStyledAttributes(set,
						R.styleable.MCImageCarousel);
				// Index 0 of the MCImageCarousel styleable is read as the fixedHeight flag.
				this.fixedHeight = ta.getBoolean(0, false);
				ta.recycle();
			}
			loadingPlaceHolder = R.drawable.product_loading_small;
			loadingFailedPlaceHolder = R.drawable.product_loadingerror_small;
			String baseUrl = SettingsManager.getInstance().getUrl("ProductImageURL");
			// Images are requested at half the screen width for both dimensions, e.g. "540" on a
			// 1080-pixel-wide screen.
			String imageSize = SettingsManager.getInstance().getScreenWidth() / 2 + "";
			// Each placeholder is replaced twice: first by the configured parameter text, then any
			// {WIDTH} or {HEIGHT} that text contains by the size; {ID} is left for setView.
			imageUrl = baseUrl.replace("{WIDTH}", SettingsManager.getInstance().getString("ProductImageURLWidthParameter")).replace("{WIDTH}", imageSize).replace("{HEIGHT}", SettingsManager.getInstance().getString("ProductImageURLHeightParameter")).replace("{HEIGHT}", imageSize);
			setAdapter(new MCCarouselAdapter());
		}
	}

	public void setImageUrls(String action, ArrayList<String> imageUrls) {
		this.action = action;
		// Sets only action; an intent from an earlier call stays but is used only while action is
		// empty.
		setObjects(imageUrls);
	}

	public void setImageUrls(Intent intent, ArrayList<String> imageUrls, Callback imageCallback) {
		this.intent = intent;
		this.imageCallback = imageCallback;
		// The callback is used only for items loaded from full http URLs.
		setObjects(imageUrls);
	}

	class MCCarouselAdapter extends NNCarouselAdapter<MCSimpleImageView, String> {

		@Override
		public MCSimpleImageView getEmptyView(ViewGroup parent, int viewType) {
			MCSimpleImageView emptyView = new MCSimpleImageView(parent.getContext());
			emptyView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A non-empty action wins over the intent; with neither set, the tap does
					// nothing.
					if (MCImageCarousel.this.action != null && !MCImageCarousel.this.action.isEmpty())
						NNActionManager.INSTANCE.processAction(MCImageCarousel.this.action, (Activity) getContext());
					else if (MCImageCarousel.this.intent != null)
						getContext().startActivity(MCImageCarousel.this.intent);
				}
			});
			return emptyView;

		}

		@Override
		public boolean setView(MCSimpleImageView view, String item, int index) {
			if (!TextUtils.isEmpty(item)) {
				// Items starting with http load as given with imageCallback; other items are ids
				// placed into the template, without the callback.
				if (item.startsWith("http")) {
					Picasso.with(getContext())
							.load(item)
							.placeholder(loadingPlaceHolder)
							.error(loadingFailedPlaceHolder)
							.into(view, imageCallback);
				} else {
					Picasso.with(getContext())
							.load(imageUrl.replace("{ID}", item))
							.placeholder(loadingPlaceHolder)
							.error(loadingFailedPlaceHolder)
							.into(view);
				}

			} else {
				// A null or empty item shows the error drawable straight away.
				view.setImageResource(loadingFailedPlaceHolder);
			}
			return true;

		}
	}

	/**
	 * Switches to the larger drawables for views bound after this call; images already bound keep
	 * theirs.
	 */
	public void loadPDPPlaceHolders() {
		loadingPlaceHolder = R.drawable.product_loading;
		loadingFailedPlaceHolder = R.drawable.product_loadingerror;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (fixedHeight) {
			// Each child is measured with unbounded height and the tallest wins, e.g. children of
			// 300 and 420 give an exact height of 420; with no children the height is 0.
			int maxChildHeight = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View v = getChildAt(i);
				v.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
						0, MeasureSpec.UNSPECIFIED));
				int h = v.getMeasuredHeight();
				if (h > maxChildHeight)
					maxChildHeight = h;
			}
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

}
