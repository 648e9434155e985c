/*
 * Shows a baby-name category screen with four ways to browse (most popular, A to Z, by origin, by
 * meaning) plus a free-text search, and turns each choice into a request against the configured
 * names URL. Request URLs start from BABY_NAMES_URL and add a category parameter, which is left
 * out when the shown category is "all". Responses arrive in ResultListener callbacks that dismiss
 * the progress dialog and open the list, detail or origin screens. The byMeaningChecker flag
 * switches the search between name lookup (true) and meaning lookup (false), and
 * makeVisibleAndEnableAllButtons switches it back.
 */
package com.oblaria.android.features.names;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.connectivity.OfflineFeaturesRestriction;
import com.oblaria.android.features.names.model.BabyNameListResult;
import com.oblaria.android.features.names.model.BabyNameSingleResult;
import com.oblaria.android.features.names.model.NumberOfItems;
import com.oblaria.android.features.names.model.OriginList;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnbase.utilities.NNBitmapHandler;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;

public class CategoriesBabyNames extends MCActivity {

	/**
	 * Settings values are read once when the class loads, so later changes in SettingsManager are
	 * not seen by this screen.
	 */
	public static final String BABY_NAMES_URL = SettingsManager
			.getInstance().getUrl("BabyNamesUrl");
	public static final String BABY_NAMES_BY_SEARCH = SettingsManager
			.getInstance().getString("baby_names_by_search");
	public static final String SEARCH_BY_MEANING = SettingsManager
			.getInstance().getString("baby_names_search_by_meaning");
	public static final String BABY_NAME_ERROR = SettingsManager
			.getInstance().getString("BabyNameError");

	/**
	 * Static, so the decoded background bitmap is shared by every instance of this screen; weak
	 * references let the garbage collector reclaim a bitmap that no view still holds.
	 */
	private static HashMap<String, WeakReference<Bitmap>> map =
			new HashMap<String, WeakReference<Bitmap>>();

	private ImageView searchButton;
	Button byOrigin;
	Button mostPopular;
	private Button byMeaning;
	Button aToZ;

	private LinearLayout mainLayout;
	EditText searchText;
	/**
	 * True means a search looks up names. False means meaning mode is on: the other three buttons
	 * are dimmed and disabled, and a search sends a meaning query.
	 */
	boolean byMeaningChecker = true;

	private String category;
	/**
	 * categoryShown feeds the request URLs, the "all" check and the extras for the next screens;
	 * category only feeds the search hint.
	 */
	String categoryShown;
	/**
	 * Holds the URL-encoded query after searchAction. The count-request callbacks read this field
	 * when the response arrives, because the text box has already been cleared by then.
	 */
	String name;

	/**
	 * Sent as the "type" extra to BabyNamesListActivity. It is set just before each list download,
	 * so listResultListener forwards the value that matches the request.
	 */
	String type;

	static final String TAG = CategoriesBabyNames.class.getSimpleName();



	// ResultListener for name lists

	ResultListener<BabyNameListResult> listResultListener = new ResultListener<BabyNameListResult>() {

		// An empty product list counts as no results and shows the error toast instead of opening
		// the list screen. The result itself is stored in BabyNameManager rather than in the
		// intent; the extras carry only the category, flags, type and title.
		@Override
		public void onResultSucceeded(BabyNameListResult result) {
			if (isProgressDialogShowing()) {
				dismissProgressDialog();
			}

			if (result.getProductList().size() != 0) {
				Intent intent = new Intent(CategoriesBabyNames.this,
						BabyNamesListActivity.class);
				BabyNameManager.INSTANCE.setSearchResult(result);
				intent.putExtra("category", categoryShown);
				intent.putExtra("bundleContainsList", true);
				intent.putExtra("notInOrder", true);
				intent.putExtra("type", type);
				intent.putExtra("title", BABY_NAMES_BY_SEARCH);
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), BABY_NAME_ERROR,
						Toast.LENGTH_LONG).show();
			}
		}
		@Override
		public void onResultFailure(VolleyError error) {
			if (isProgressDialogShowing()) {
				dismissProgressDialog();
			}
			// Shared by the popular, meaning and multi-match search requests, so every failed list
			// download ends in the same toast.
			Toast.makeText(CategoriesBabyNames.this, BABY_NAME_ERROR,
					Toast.LENGTH_LONG).show();
		}
	};

	//ResultListener for name
	ResultListener<BabyNameSingleResult> nameResultListener = new ResultListener<BabyNameSingleResult>() {

		@Override
		public void onResultSucceeded(BabyNameSingleResult result) {
			if (isProgressDialogShowing()) {
				dismissProgressDialog();
			}

			// The single result goes to the detail screen as a serializable extra; no list screen
			// is opened in between.
			Intent intent = new Intent(CategoriesBabyNames.this, NameDetailsActivity.class);
			intent.putExtra("babyNameSerializable", result);
			startActivity(intent);
		}
		@Override
		public void onResultFailure(VolleyError error) {
			if (isProgressDialogShowing()) {
				dismissProgressDialog();
			}
			Toast.makeText(CategoriesBabyNames.this, BABY_NAME_ERROR,
					Toast.LENGTH_LONG).show();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_names_categories);

		OfflineFeaturesRestriction.checkConnectionAndDisplayMessage(this);

		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);

		// categoryShown must not be null, because every click handler calls equalsIgnoreCase on
		// it. Note that the key "category shown" contains a space.
		Bundle bundle = getIntent().getExtras();
		category = bundle.getString("category");
		categoryShown = bundle.getString("category shown");

		// The background is decoded at the screen's pixel size and cached by resource name, so
		// reopening the screen reuses the bitmap if it has not been collected.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Bitmap decodeSampledBitmap = getBitmap(getApplicationContext(),
				"babyfeet", dm.widthPixels, dm.heightPixels);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),
				decodeSampledBitmap);
		mainLayout.setBackground(bitmapDrawable);

		searchText = (EditText) findViewById(R.id.searchField);
		searchText.clearFocus();
		searchText.setImeOptions(EditorInfo.IME_ACTION_DONE);

		searchButton = (ImageView) findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchAction(searchText);
			}
		});

		searchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchText.setCursorVisible(true);
			}
		});

		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// searchPressed stays false for any other event, such as the Enter key-up. That
				// event is left to default handling, so one keypress starts only one search.
				boolean searchPressed = false;

				// IME actions come without an event; hardware keys only on Enter down
				if (!((event != null && event.getAction() != KeyEvent.ACTION_DOWN)
						|| (event != null && event.getKeyCode() != KeyEvent.KEYCODE_ENTER))) {
					searchAction(searchText);
					searchPressed = true;

					//hide keyboard
					InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					in.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
					searchText.setCursorVisible(false);

				}
				return searchPressed;
			}
		});

		searchText.setHint(("Search for " + category).toLowerCase());

		// Touching the background hides the keyboard. In meaning mode the touch also leaves that
		// mode, and only then is the event consumed.
		mainLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean eventHandled = false;
				if (!(byMeaningChecker)) {
					makeVisibleAndEnableAllButtons();
					InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					in.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
					eventHandled = true;
				} else {
					InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					in.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
					searchText.setCursorVisible(false);
				}
				return eventHandled;
			}
		});

		mostPopular = (Button) findViewById(R.id.mostPopular);
		mostPopular.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Morelytics.trackEntry(CategoriesBabyNames.this.getClass().getSimpleName(), "babyNamesCategory", "mostPopular");
				if (!(isProgressDialogShowing())) {
					showProgress();
				}

				// For example, with categoryShown "boy" the URL becomes BABY_NAMES_URL followed by
				// "&category=boy&filter=popularity". With "all" in any letter case, the category
				// part is dropped.
				String REQUEST_URL = "";

				if (categoryShown.equalsIgnoreCase("all")) {
					REQUEST_URL = BABY_NAMES_URL + "&filter=popularity";
				} else {
					REQUEST_URL = BABY_NAMES_URL + "&category="
							+ categoryShown + "&filter=popularity";
				}
				type = "mostPopular";
				BabyNameDownloader.downloadBabyNameList(TAG, REQUEST_URL,
						"BabyNamesList", listResultListener);

			}
		});

		aToZ = (Button) findViewById(R.id.aToZ);
		aToZ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Morelytics.trackEntry(CategoriesBabyNames.this.getClass().getSimpleName(), "babyNamesCategory", "atoz");

				// A to Z makes no request here; the next screen receives only the category.
				Intent intent = new Intent(CategoriesBabyNames.this,
						AtoZActivity.class);
				intent.putExtra("category", categoryShown);
				startActivity(intent);
			}
		});


		byOrigin = (Button) findViewById(R.id.byOrigin);
		byOrigin.setEnabled(true);
		byOrigin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Morelytics.trackEntry(CategoriesBabyNames.this.getClass().getSimpleName(), "babyNamesCategory", "origin");
				// The button stays disabled until the origin request answers, either way, so
				// repeated taps do not start parallel requests. No progress dialog is shown for
				// this request; the success path only dismisses one that may still be open.
				byOrigin.setEnabled(false);

				String REQUEST_URL = "";
				if (categoryShown.equalsIgnoreCase("All")) {
					REQUEST_URL = BABY_NAMES_URL + "&filter=origin";
				} else {
					REQUEST_URL = BABY_NAMES_URL + "&category=" + categoryShown
							+ "&filter=origin";
				}

				BabyNameDownloader.downloadBabyNameOrigin(TAG, REQUEST_URL,
						new ResultListener<OriginList>() {

							@Override
							public void onResultSucceeded(OriginList result) {
								Intent intent = new Intent(
										CategoriesBabyNames.this,
										ByOriginActivity.class);
								intent.putExtra("orginList", result);
								intent.putExtra("category", categoryShown);
								startActivity(intent);
								if (isProgressDialogShowing()) {
									dismissProgressDialog();
								}
								byOrigin.setEnabled(true);
							}
							@Override
							public void onResultFailure(VolleyError error) {
								Toast.makeText(CategoriesBabyNames.this,BABY_NAME_ERROR, Toast.LENGTH_LONG).show();
								byOrigin.setEnabled(true);
							}
						});
			}
		});


		byMeaning = (Button) findViewById(R.id.byMeaning);
		byMeaning.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Morelytics.trackEntry(CategoriesBabyNames.this.getClass().getSimpleName(), "babyNamesCategory", "meaning");

				// The first tap enters meaning mode: it forces the soft keyboard open, swaps the
				// hint, dims and disables the other three buttons, and focuses the search field. A
				// second tap restores everything through makeVisibleAndEnableAllButtons.
				if (byMeaningChecker == true) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
					searchText.setHint(SEARCH_BY_MEANING);

					setAlphaDismiss(mostPopular);
					setAlphaDismiss(aToZ);
					setAlphaDismiss(byOrigin);

					mostPopular.setEnabled(false);
					aToZ.setEnabled(false);
					byOrigin.setEnabled(false);

					byMeaningChecker = false;
					searchText.requestFocus();
				} else {
					makeVisibleAndEnableAllButtons();
				}
			}
		});


	}

	private static Bitmap getBitmap(Context context, String resource,
			int widthPixels, int heightPixels) {

		// If nothing is cached, weakReference is null; if the bitmap was collected, get() returns
		// null. Both cases throw NullPointerException, which is caught with isRecycled left true,
		// so either one falls through to a fresh decode.
		WeakReference<Bitmap> weakReference = map.get(resource);
		boolean isRecycled = true;

		try
		{
			isRecycled=weakReference.get().isRecycled();
		}

		catch(NullPointerException e){

		}
		// The resource is looked up by name in the app package's drawable folder, and the new
		// reference replaces any stale entry in the map.
		if (weakReference == null || isRecycled) {
			Bitmap bm = NNBitmapHandler.decodeBitmapFromResource(
					context.getResources(), context.getResources()
							.getIdentifier(resource, "drawable", context
									.getPackageName()), widthPixels, heightPixels);
			final WeakReference<Bitmap> bitmapWeakReference = new WeakReference<Bitmap>(
					bm);

			map.put(resource, bitmapWeakReference);
			weakReference = bitmapWeakReference;
		}
		return weakReference.get();
	}

	/**
	 * Returns the screen to name-search mode: resets the hint, clears the typed text, restores
	 * full opacity and re-enables the three buttons. It is called after every non-blank search, on
	 * the meaning button's second tap and on background touches in meaning mode.
	 */
	public void makeVisibleAndEnableAllButtons() {
		searchText.setHint("Search for a name");
		searchText.setText("");

		setAlphaVisible(mostPopular);
		setAlphaVisible(aToZ);
		setAlphaVisible(byOrigin);

		mostPopular.setEnabled(true);
		aToZ.setEnabled(true);
		byOrigin.setEnabled(true);

		byMeaningChecker = true;
	}

	/**
	 * Blank or whitespace-only text does nothing. Otherwise the trimmed text is URL-encoded as
	 * UTF-8, so for example "a&b" becomes "a%26b" and cannot add a query parameter of its own.
	 */
	final void searchAction(EditText searchText) {
		name = searchText.getText().toString().trim();

		if (!TextUtils.isEmpty(name)) {
			try {
				name = URLEncoder.encode(name, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			if (!(isProgressDialogShowing())) {
				showProgress();
			}

			// Meaning mode sends a single list request. Name mode first asks for a count with
			// "&numberofitems" and chooses the next request from that answer.
			if (byMeaningChecker == false) {
				String REQUEST_URL = "";
				if (categoryShown.equalsIgnoreCase("all")) {
					REQUEST_URL = BABY_NAMES_URL + "&meaning=" + name;
				} else {
					REQUEST_URL = BABY_NAMES_URL + "&category=" + categoryShown
							+ "&meaning=" + name;
				}
				// The text is URL-encoded above; spaces elsewhere in the URL, such as in the
				// category, become '+'. For example, "little star" becomes "little+star".
				REQUEST_URL = REQUEST_URL.replace(" ", "+");
				type = "searchMeaning";

				BabyNameDownloader.downloadBabyNameList(TAG, REQUEST_URL,
						"BabyNamesSearch", listResultListener);

				//hide keyboard
				InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				in.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
			} else {
				String REQUEST_URL = "";
				if (categoryShown.equalsIgnoreCase("all")) {
					REQUEST_URL = BABY_NAMES_URL + "&query=" + name
							+ "&numberofitems";
				} else {
					REQUEST_URL = BABY_NAMES_URL + "&category=" + categoryShown
							+ "&query=" + name + "&numberofitems";
				}
				REQUEST_URL = REQUEST_URL.replace(" ", "+");

				BabyNameDownloader.downloadBabyNameNumbers(TAG, REQUEST_URL,
						new ResultListener<NumberOfItems>() {

							@Override
							public void onResultSucceeded(NumberOfItems result) {
								// A successful response that carries an action hands control to
								// NNActionManager instead of showing names. Otherwise the total
								// decides the next step: exactly 1 fetches that name and opens its
								// details, more than 1 fetches the list, and 0 or less shows the
								// error toast. For example, a total of 3 leads to a
								// "BabyNamesSearch" list request with type "search".
								if (result.isSuccess() && !TextUtils.isEmpty(result.getAction())) {
									if (isProgressDialogShowing()) {
										dismissProgressDialog();
									}
									NNActionManager.INSTANCE.processAction(result.getAction(), CategoriesBabyNames.this);
								} else if (result.getTotal() == 1) {
									String REQUEST_URL = "";
									if (categoryShown.equalsIgnoreCase("all")) {
										REQUEST_URL = BABY_NAMES_URL
												+ "&query=" + name;
									} else {
										REQUEST_URL = BABY_NAMES_URL
												+ "&category=" + categoryShown
												+ "&query=" + name;
									}
									REQUEST_URL = REQUEST_URL.replace(" ", "+");
									BabyNameDownloader
											.downloadBabyName(TAG, REQUEST_URL,
													"BabyNamesName",
													nameResultListener);
								} else if (result.getTotal() > 1) {
									String REQUEST_URL = "";
									if (categoryShown.equalsIgnoreCase("all")) {
										REQUEST_URL = BABY_NAMES_URL
												+ "&query=" + name;
									} else {
										REQUEST_URL = BABY_NAMES_URL
												+ "&category=" + categoryShown
												+ "&query=" + name;
									}
									REQUEST_URL = REQUEST_URL.replace(" ", "+");
									type = "search";
									BabyNameDownloader.downloadBabyNameList(TAG,
											REQUEST_URL, "BabyNamesSearch",
											listResultListener);
								} else if (result.getTotal() <= 0) {
									Toast.makeText(getApplicationContext(),
											BABY_NAME_ERROR,Toast.LENGTH_LONG).show();

									dismissProgressDialog();
								}
							}

							@Override
							public void onResultFailure(VolleyError error) {
								if (isProgressDialogShowing()) {
									dismissProgressDialog();
								}
								Toast.makeText(CategoriesBabyNames.this,BABY_NAME_ERROR, Toast.LENGTH_LONG).show();
							}
						});
			}
			// Runs as soon as the request is queued, not when it answers. The field is cleared and
			// meaning mode ends while the request is still pending, which is why the callbacks use
			// the name field and not the text.
			makeVisibleAndEnableAllButtons();
		}
	}
	/**
	 * An animation fixed from 0.45 to 0.45 with fillAfter keeps the button drawn at 45% opacity
	 * after it ends; setAlphaVisible undoes this with a 1-to-1 animation. These calls only change
	 * drawing, so enabling and disabling are done separately.
	 */
	public void setAlphaDismiss(Button v) {
		AlphaAnimation alpha = new AlphaAnimation(0.45F, 0.45F);
		alpha.setFillAfter(true);
		v.startAnimation(alpha);
	}

	public void setAlphaVisible(Button v) {
		AlphaAnimation alpha = new AlphaAnimation(1F, 1F);
		alpha.setFillAfter(true);
		v.startAnimation(alpha);
	}
	// Menu options
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.baby_names, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The favourites item opens FavouritesList and consumes the event; any other item is
		// passed to the superclass.
		switch (item.getItemId()) {
			case R.id.fav:
				Intent intent = new Intent(this, FavouritesList.class);
				startActivity(intent);
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
