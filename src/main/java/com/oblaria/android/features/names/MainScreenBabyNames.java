/*
 * Entry screen for baby-name lookup, with a search field, four category tiles, a help and
 * favourites menu, and a shake gesture that fetches a random name. A search first asks the server
 * how many names match. It then fetches either one name, shown through nameResultListener in
 * NameDetailsActivity, or a list, shown through listResultListener in BabyNamesListActivity. The
 * accelerometer listener is registered in onCreate and onResume and unregistered in onPause, and a
 * shake also feeds nameResultListener. The background bitmap comes from a static cache of weak
 * references keyed by drawable name.
 */
package com.oblaria.android.features.names;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.connectivity.OfflineFeaturesRestriction;
import com.oblaria.android.features.InfoWebViewActivity;
import com.oblaria.android.features.names.model.BabyNameListResult;
import com.oblaria.android.features.names.model.BabyNameSingleResult;
import com.oblaria.android.features.names.model.NumberOfItems;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnbase.utilities.NNBitmapHandler;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Random;

public class MainScreenBabyNames extends MCActivity {

	static final String TAG = MainScreenBabyNames.class.getSimpleName();

	/**
	 * Category keys are read from SettingsManager once, when the class is initialised, and each
	 * tile passes one to CategoriesBabyNames as the "category" extra.
	 */
	protected static final String CATEGORY_GIRLS_NAMES = SettingsManager.getInstance().getString("category_girls_names");
	protected static final String CATEGORY_BOYS_NAMES = SettingsManager.getInstance().getString("category_boys_names");
	protected static final String CATEGORY_UNISEX_NAMES = SettingsManager.getInstance().getString("category_unisex_names");
	protected static final String CATEGORY_ALL_NAMES = SettingsManager.getInstance().getString("category_all_names");

	protected int scaledWidth = 0;

	private LinearLayout mainLayout;
	private ImageView searchButton;
	private ImageView shakeImage;

	EditText searchText;

	private SensorManager mSensorManager;
	float mAccel; // acceleration apart from gravity
	float mAccelCurrent; // current acceleration including gravity
	float mAccelLast; // last acceleration including gravity

	/**
	 * Trimmed query from the latest searchAction, read back by the count callback to build the
	 * follow-up URL.
	 */
	String name;
	/**
	 * Static, so the two-second shake throttle is shared by every instance of this activity in the
	 * process and survives the activity being recreated.
	 */
	protected static long lastUpdate = 0;

	/**
	 * Tracks the magnitude of the acceleration vector; a device at rest reads about gravity, so
	 * delta stays near zero and mAccel decays by 0.9 per event.
	 */
	private final SensorEventListener mSensorListener = new SensorEventListener() {

		public void onSensorChanged(SensorEvent se) {
			float x = se.values[0];
			float y = se.values[1];
			float z = se.values[2];
			mAccelLast = mAccelCurrent;
			mAccelCurrent = (float) Math.sqrt((double) (x * x + y * y + z * z));
			float delta = mAccelCurrent - mAccelLast;
			mAccel = mAccel * 0.9f + delta; // perform low-cut filter
			// Example: mAccel is 0 and the magnitude jumps from 9.8 to 16 in one sample, so delta
			// is 6.2, mAccel becomes 6.2 and exceeds 5, which counts as a shake.
			if (mAccel > 5) {
				long curTime = System.currentTimeMillis();
				// only allow one update every 2 seconds.
				if ((curTime - lastUpdate) > 2000) {
					lastUpdate = curTime;
					int minNumber = 0;// min number at list of 39982
					int maxNumber = 39982; // max number at list of 39982
					// nextInt(39982) returns 0 to 39981, so nextRandom never equals maxNumber.
					int nextRandom = minNumber + new Random().nextInt(maxNumber);
					// The random offset goes in the "rand" parameter, and the reply is handled
					// like a single search match.
					String url = CategoriesBabyNames.BABY_NAMES_URL + "&rand=" + nextRandom;

					Morelytics.trackEntry(MainScreenBabyNames.this.getClass().getSimpleName(), "babyNamesShake", "true");
					BabyNameDownloader.downloadBabyName(MainScreenBabyNames.TAG, url, "BabyNamesRandom", nameResultListener);
				}

			}
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_screen_baby_names);
		OfflineFeaturesRestriction.checkConnectionAndDisplayMessage(this);
		// Fills mainLayout, searchText, searchButton and shakeImage, which the listeners below
		// dereference, so it must run before them.
		findViewById();
		// hide the keyboard when touching outside the search field
		mainLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
				searchText.setCursorVisible(false);
				// Returning true consumes the touch on the background.
				return true;
			}
		});
		// With the Done action the IME button calls onEditorAction with a null KeyEvent, which the
		// check below accepts.
		searchText.setImeOptions(EditorInfo.IME_ACTION_DONE);

		searchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchText.setCursorVisible(true);
			}
		});

		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				boolean handled = false;
				// Accepts the IME action (null event) or a hardware Enter key-down; the matching
				// key-up fails the test, so one press runs one search.
				if ((keyEvent == null) || ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					searchAction(searchText);
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
					searchText.setCursorVisible(false);
					handled = true;
				}
				return handled;

			}
		});
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Decoded at full screen size through the static cache, so returning to this screen can
		// reuse the bitmap while it is still reachable.
		Bitmap bitmap = getBitmap(getApplicationContext(), "babyfeet", metrics.widthPixels, metrics.heightPixels);
		BitmapDrawable bg = new BitmapDrawable(getResources(), bitmap);

		mainLayout.setBackground(bg);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchAction(searchText);
			}
		});

		((RelativeLayout) findViewById(R.id.baby_name_category_girls_names)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Intent intent = new Intent(MainScreenBabyNames.this, CategoriesBabyNames.class);
				intent.putExtra("category", CATEGORY_GIRLS_NAMES);
				intent.putExtra("category shown", "Girl");
				startActivity(intent);
				Morelytics.trackEntry(MainScreenBabyNames.this.getClass()
						.getSimpleName(), "babyNamesSelection", "girls");
			}
		});

		((RelativeLayout) findViewById(R.id.baby_name_category_boys_names)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Intent intent = new Intent(MainScreenBabyNames.this, CategoriesBabyNames.class);
				intent.putExtra("category", CATEGORY_BOYS_NAMES);
				intent.putExtra("category shown", "Boy");
				startActivity(intent);
				Morelytics.trackEntry(MainScreenBabyNames.this.getClass()
						.getSimpleName(), "babyNamesSelection", "boys");
			}
		});

		((RelativeLayout) findViewById(R.id.baby_name_category_unisex_names)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Intent intent = new Intent(MainScreenBabyNames.this, CategoriesBabyNames.class);
				intent.putExtra("category", CATEGORY_UNISEX_NAMES);
				intent.putExtra("category shown", "Both");
				startActivity(intent);
				Morelytics.trackEntry(MainScreenBabyNames.this.getClass()
						.getSimpleName(), "babyNamesSelection", "unisex");
			}
		});

		((RelativeLayout) findViewById(R.id.baby_name_category_all_names)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Intent intent = new Intent(MainScreenBabyNames.this, CategoriesBabyNames.class);
				intent.putExtra("category", CATEGORY_ALL_NAMES);
				intent.putExtra("category shown", "All");
				startActivity(intent);
				Morelytics.trackEntry(MainScreenBabyNames.this.getClass()
						.getSimpleName(), "babyNamesSelection", "all");
			}
		});

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		// Both readings start at standard gravity, so the first sample from a still device gives a
		// delta near zero instead of a jump of about 9.8 that would count as a shake.
		mAccel = 0.00f;
		mAccelCurrent = SensorManager.GRAVITY_EARTH;
		mAccelLast = SensorManager.GRAVITY_EARTH;
		shakeImage.setBackgroundResource(R.drawable.shakeanim);
		// The cast requires shakeanim to be an animation-list drawable.
		AnimationDrawable shakeIconAnimation = (AnimationDrawable) shakeImage.getBackground();
		shakeIconAnimation.start();
	}

	/**
	 * Keyed by drawable name; the weak references let the collector reclaim a bitmap, and
	 * getBitmap then decodes it again.
	 */
	private static HashMap<String, WeakReference<Bitmap>> map = new HashMap<String, WeakReference<Bitmap>>();

	/** Returns the cached bitmap if still present, else decodes it from resources and caches it **/
	private static Bitmap getBitmap(Context ctx, String key, int w, int h) {
		WeakReference<Bitmap> ref = map.get(key);

		// Starts as true so a missing entry, or one whose bitmap was collected, takes the decode
		// path.
		boolean isRecycled = true;

		try {
			// Throws NullPointerException both when there is no entry and when the weak reference
			// has been cleared; either case leaves isRecycled true.
			isRecycled = ref.get().isRecycled();
		} catch (NullPointerException e) {
			// no cached bitmap; treated as recycled
		}

		if (ref == null || isRecycled) {
			// Looks up the drawable id by name in this package and decodes it sized for w by h.
			ref = new WeakReference<Bitmap>(NNBitmapHandler.decodeBitmapFromResource(ctx.getResources(), ctx.getResources().getIdentifier(key, "drawable", ctx.getPackageName()), w, h));
			map.put(key, ref);
		}
		return ref.get();
	}

	/**
	 * No-argument overload, separate from Activity.findViewById(int), which it calls to cache the
	 * four views.
	 */
	private void findViewById() {
		mainLayout = (LinearLayout) findViewById(R.id.baby_name_main_screen_layout);
		searchText = (EditText) findViewById(R.id.baby_name_search_text);
		searchButton = (ImageView) findViewById(R.id.baby_name_search_button);
		shakeImage = (ImageView) findViewById(R.id.baby_name_shake_anim);
	}

	/**
	 * Blank or whitespace-only input does nothing; otherwise a count request, marked by the
	 * "numberofitems" parameter, decides which of two follow-up downloads runs.
	 */
	final void searchAction(EditText searchText) {
		name = searchText.getText().toString().trim();

		if (!TextUtils.isEmpty(name)) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);

			String url = CategoriesBabyNames.BABY_NAMES_URL + "&query=" + encodeQuery(name) + "&numberofitems";
			// URLEncoder already turns spaces in the name into '+', so this replace only changes
			// spaces elsewhere in the URL.
			url = url.replace(" ", "+");
			BabyNameDownloader.downloadBabyNameNumbers(TAG, url, new ResultListener<NumberOfItems>() {

				@Override
				public void onResultSucceeded(NumberOfItems result) {
					// A successful reply carrying an action is handed to NNActionManager, and no
					// name is downloaded.
					if (result.isSuccess() && !TextUtils.isEmpty(result.getAction())) {
						NNActionManager.INSTANCE.processAction(result.getAction(), MainScreenBabyNames.this);
					} else {
						// Example: a total of 1 opens the details screen, 3 opens the list, and 0
						// or a negative total shows the no-results toast.
						if (result.getTotal() == 1) {
							String url = CategoriesBabyNames.BABY_NAMES_URL + "&query=" + encodeQuery(name);
							url = url.replace(" ", "+");
							BabyNameDownloader.downloadBabyName(TAG, url, "BabyNamesName", nameResultListener);

						} else if (result.getTotal() > 1) {
							String url = CategoriesBabyNames.BABY_NAMES_URL + "&query=" + encodeQuery(name);
							url = url.replace(" ", "+");
							BabyNameDownloader.downloadBabyNameList(TAG, url, "BabyNamesList", listResultListener);
						} else if (result.getTotal() <= 0) {
							Toast.makeText(getApplicationContext(), "No results found, Please try again.", Toast.LENGTH_LONG).show();
							dismissProgressDialog();
						}
					}
				}

				@Override
				public void onResultFailure(VolleyError error) {
					dismissProgressDialog();
					Toast.makeText(MainScreenBabyNames.this, CategoriesBabyNames.BABY_NAME_ERROR, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Shared by search and shake: it passes the result as a Serializable extra to
	 * NameDetailsActivity and tracks the name only when details are present.
	 */
	ResultListener<BabyNameSingleResult> nameResultListener = new ResultListener<BabyNameSingleResult>() {
		@Override
		public void onResultSucceeded(BabyNameSingleResult result) {
			showProgressDialog();

			Intent intent = new Intent(MainScreenBabyNames.this, NameDetailsActivity.class);
			intent.putExtra("babyNameSerializable", result);
			startActivity(intent);

			// Track
			final boolean successful = result != null && result.getDetails() != null;
			if (successful) {
				Morelytics.trackEntry(MainScreenBabyNames.this.getClass().getSimpleName(), "babyName", result.getDetails().getName());
			}

			dismissProgressDialog();
		}

		@Override
		public void onResultFailure(VolleyError error) {
			dismissProgressDialog();
			Toast.makeText(MainScreenBabyNames.this, CategoriesBabyNames.BABY_NAME_ERROR, Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * The list itself is stored in the BabyNameManager singleton, and the intent carries only the
	 * flags that tell BabyNamesListActivity where to find it and how to order it.
	 */
	ResultListener<BabyNameListResult> listResultListener = new ResultListener<BabyNameListResult>() {
		@Override
		public void onResultSucceeded(BabyNameListResult result) {
			showProgressDialog();
			if (result != null) {
				Intent intent = new Intent(MainScreenBabyNames.this, BabyNamesListActivity.class);
				BabyNameManager.INSTANCE.setSearchResult(result);

				intent.putExtra("bundleContainsList", true);
				intent.putExtra("notInOrder", true);
				startActivity(intent);
			} else {
				// A null result gets the same message as a zero count.
				Toast.makeText(getApplicationContext(), "No results found, Please try again.", Toast.LENGTH_LONG).show();

			}
			dismissProgressDialog();
		}

		@Override
		public void onResultFailure(VolleyError error) {
			dismissProgressDialog();
			Toast.makeText(MainScreenBabyNames.this, CategoriesBabyNames.BABY_NAME_ERROR, Toast.LENGTH_LONG).show();
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.baby_names_main_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

			// Favourites opens FavouritesList; help opens a web view at the URL stored under
			// BabyNamesInfo and records the use.
			case R.id.baby_names_menu_favourites:
				startActivity(new Intent(this, FavouritesList.class));
				return true;

			case R.id.baby_names_menu_help:
				final Intent intent= new Intent(this, InfoWebViewActivity.class);
				final String url = SettingsManager.getInstance().getUrl("BabyNamesInfo");
				intent.putExtra("url_info", url);
				// track
				Morelytics.trackEntry(TAG, "used:babyHelp", "true");
				startActivity(intent);
				return true;

			default:
				// Unhandled items fall through to MCActivity.
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-registered on each resume because onPause removes the listener, so shakes are
		// detected only while this screen is in the foreground.
		mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		// Unregistering here stops sensor callbacks, and the downloads they start, while the
		// screen is hidden.
		mSensorManager.unregisterListener(mSensorListener);
		super.onPause();
	}

	final void showProgressDialog() {
		// The guard keeps the listeners from stacking a second progress dialog when one is already
		// showing.
		if (!isProgressDialogShowing()) {
			showProgress();
		}
	}

	private static String encodeQuery(String text) {
		try {
			// Encodes reserved characters and turns spaces into '+'; Java platforms must support
			// UTF-8, so the fallback to the raw text is not expected to run.
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

}
