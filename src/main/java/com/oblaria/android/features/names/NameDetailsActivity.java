/*
 * Shows one name's details (pronunciation, meaning, origin and a gender-specific header image),
 * either from a result passed in the launching Intent or from a download keyed by the name extra.
 * Once data arrives, setDataToView fills the views, stores the result for the share menu and wires
 * the listen and add-to-favourites buttons. Text-to-speech is created in onCreate and its onInit
 * callback enables or disables the listen button. An accelerometer listener detects a shake,
 * downloads a random name and relaunches this activity with that result. onPause cancels pending
 * downloads, and onDestroy stops speech and the sparkle timer.
 */
package com.oblaria.android.features.names;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.connectivity.OfflineFeaturesRestriction;
import com.oblaria.android.features.names.model.BabyNameListResult;
import com.oblaria.android.features.names.model.BabyNameSingleResult;
import com.oblaria.android.share.MCFacebookActivity;
import com.cyrolor.framework.nnbase.utilities.NNBitmapHandler;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

import java.util.Locale;
import java.util.Random;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressWarnings({"unchecked", "StatementWithEmptyBody"})
public class NameDetailsActivity extends MCActivity implements TextToSpeech.OnInitListener {
    static final String TAG = NameDetailsActivity.class.getSimpleName();
    String name, gender, originText;
    private TextToSpeech tts;
    private TextView pronunciation, nameText, meaning, origin, listenName;
    private FrameLayout topLayout;
    ImageView sparkleImage;
    private Button addToFavourites;
    private ScheduledExecutorService worker;
    // Result handed over in the "babyNameSerializable" extra. A shake relaunches this activity
    // with it, so onCreate can show it without a second download.
    private BabyNameSingleResult serializableObject = null;
    // Stays null until setDataToView runs. onOptionsItemSelected checks it to decide whether the
    // share items can be built.
    private BabyNameSingleResult babyNameSingleResult;
    // True when no non-empty "babyName" extra arrived; a missing bundle leaves name null, which
    // also counts as empty.
    boolean isShaken = false;
    private SensorManager mSensorManager;
    // Smoothed change in acceleration magnitude. Each sensor event adds the latest delta to 90% of
    // the previous value.
    float mAccel;
    // Both start at standard gravity in onCreate, so a phone lying still gives a delta near zero
    // on the first event.
    float mAccelCurrent;
    float mAccelLast;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_details);
        OfflineFeaturesRestriction.checkConnectionAndDisplayMessage(this);
        showProgress();
        tts = new TextToSpeech(this, this);
        worker = Executors.newSingleThreadScheduledExecutor();
        if (getIntent().getExtras() != null) {
            name = getIntent().getExtras().getString("babyName", "");
            if (getIntent().getExtras().containsKey("babyNameSerializable")) {
                serializableObject = (BabyNameSingleResult) getIntent().getExtras().getSerializable("babyNameSerializable");
            }
        }
        isShaken = TextUtils.isEmpty(name);
        topLayout = (FrameLayout) findViewById(R.id.layout_header);
        pronunciation = (TextView) findViewById(R.id.text_baby_names_detail_pronunciation);
        nameText = (TextView) findViewById(R.id.text_baby_names_detail_name);
        meaning = (TextView) findViewById(R.id.text_baby_names_detail_meaning);
        origin = (TextView) findViewById(R.id.text_baby_names_detail_origin);
        listenName = (TextView) findViewById(R.id.listen_button);
        addToFavourites = (Button) findViewById(R.id.add_to_favourites_button);
        sparkleImage = (ImageView) findViewById(R.id.sparkles_imageview);
        // A serialized result is used only when no name was given. With a name present, the name
        // is downloaded even if an object was also supplied.
        if (isShaken && (serializableObject != null)) {
            try {
                // setDataToView dereferences the result's details and gender, so a result without
                // them ends here without filling the views.
                setDataToView(serializableObject);
            } catch (NullPointerException e) {
                //ignore
            }
        } else {
            if (name != null) {
                // Spaces are encoded for the query string, e.g. "Mary Ann" becomes "Mary%20Ann".
                name = name.replace(" ", "%20");
            }

            String babyUrlAlphabetically = CategoriesBabyNames.BABY_NAMES_URL + "&name=" + name;
            BabyNameDownloader.downloadBabyName(TAG, babyUrlAlphabetically, "BabyNamesName", new ResultListener<BabyNameSingleResult>() {
                @Override
                public void onResultSucceeded(BabyNameSingleResult result) {
                    if (isProgressDialogShowing()) {
                        dismissProgressDialog();
                    }
                    setDataToView(result);
                }

                @Override
                public void onResultFailure(VolleyError error) {
                    if (isProgressDialogShowing()) {
                        dismissProgressDialog();
                    }
                    Toast.makeText(NameDetailsActivity.this, CategoriesBabyNames.BABY_NAME_ERROR, Toast.LENGTH_LONG).show();
                }
            });

        }
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        mAccel = 0.0f;
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;
    }

    // Also called for a relaunch after a shake. It dismisses the progress indicator itself,
    // because that path never goes through a download callback in onCreate.
    public void setDataToView(BabyNameSingleResult babyNameSingleResult) throws NullPointerException {
        if (isProgressDialogShowing()) {
            dismissProgressDialog();
        }
        this.babyNameSingleResult = babyNameSingleResult;
        name = babyNameSingleResult.getDetails().getName();
        String pronunciationText = babyNameSingleResult.getDetails().getPronunciation();
        String meaningText = babyNameSingleResult.getDetails().getMeaning();
        originText = babyNameSingleResult.getDetails().getOrigin();
        gender = babyNameSingleResult.getDetails().getGender();
        Morelytics.trackEntry(TAG, "babyName", name);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Only the exact strings "Girl" and "Boy" pick the gendered header; any other value gets
        // the default image.
        switch (gender) {
            case "Girl":
                // The header bitmap is decoded to the screen width and 35% of its height, e.g.
                // 1080 by 1920 pixels gives 1080 by 672.
                setBackgroundToFrameLayout(topLayout, NNBitmapHandler.decodeBitmapFromResource(getResources(), R.drawable.bn_name_details_girl, displayMetrics.widthPixels, (int) (displayMetrics.heightPixels * 0.35)));
                break;
            case "Boy":
                setBackgroundToFrameLayout(topLayout, NNBitmapHandler.decodeBitmapFromResource(getResources(), R.drawable.bn_name_details_boy, displayMetrics.widthPixels, (int) (displayMetrics.heightPixels * 0.35)));
                break;
            default:
                setBackgroundToFrameLayout(topLayout, NNBitmapHandler.decodeBitmapFromResource(getResources(), R.drawable.bn_default_name_details, displayMetrics.widthPixels, (int) (displayMetrics.heightPixels * 0.35)));
                break;
        }
        nameText.setText(name);
        pronunciation.setText("''" + pronunciationText + "''");
        meaning.setText(meaningText);
        origin.setText(originText);
        listenName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so it speaks the name from the most recent
                // setDataToView call.
                speakOut(name);
            }
        });
        addToFavourites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BabyNameListResult.BabyNameListName nameBabyToAdd = new BabyNameListResult.BabyNameListName(name, gender, originText);
                boolean isNameToAddValid = true;
                for (BabyNameListResult.BabyNameListName baby : FavouritesHolder.INSTANCE.getFavouritesContent().getProductList()) {
                    // Names are compared with all spaces removed, so "Mary Ann" and "MaryAnn"
                    // count as the same favourite. The loop goes through the whole list even after
                    // a match.
                    if (nameBabyToAdd.getName().replace(" ", "").equals(baby.getName().replace(" ", ""))) {
                        isNameToAddValid = false;
                    }
                }
                if (isNameToAddValid) {
                    FavouritesHolder.INSTANCE.addItem(nameBabyToAdd);
                    Toast.makeText(getApplicationContext(), name + " has been added to your favourites", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), name + " already exists in favourites", Toast.LENGTH_LONG).show();
                }
            }
        });

        final AnimationsContainer.FramesSequenceAnimation animation = AnimationsContainer.INSTANCE.createSplashAnim(sparkleImage);
        animation.start();
        // The sparkles play for one second. The task runs on a background thread, so hiding the view
        // goes through runOnUiThread.
        worker.schedule(new TimerTask() {
            @Override
            public void run() {
                animation.stop();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sparkleImage.setVisibility(View.INVISIBLE);
                    }
                });
            }

        }, 1000, TimeUnit.MILLISECONDS);
    }

    private void setBackgroundToFrameLayout(FrameLayout topFrame, Bitmap decodeBitmapFromResource) {
        topFrame.setBackground(new BitmapDrawable(getResources(), decodeBitmapFromResource));
    }

    // Called by TextToSpeech once the engine is ready. The listen button is enabled only if
    // English is available.
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.ENGLISH);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
                listenName.setEnabled(false);
            } else {
                listenName.setEnabled(true);
            }
        } else {
            Log.e("TTS", "Initilization Failed!");
        }
    }

    // The language is set again before each utterance. QUEUE_FLUSH drops anything still being
    // spoken, so repeated taps restart the name.
    final void speakOut(String text) {
        int result = tts.setLanguage(Locale.ENGLISH);
        if (result == TextToSpeech.LANG_MISSING_DATA
                || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            Log.e("TTS", "This Language is not supported");
            listenName.setEnabled(false);
        } else {
            listenName.setEnabled(true);
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        }
    }

    @Override
    public void onDestroy() {
        // Don't forget to shutdown tts!
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        // Cleared so nothing later in teardown can reach the shut-down engine.
        tts = null;
        if (!worker.isShutdown()) {
            // shutdownNow cancels a sparkle task still waiting for its one-second delay, so it
            // cannot touch the view afterwards.
            worker.shutdownNow();
        }
        sparkleImage.setImageBitmap(null);
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Registers the shake listener again after onPause removed it.
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        mSensorManager.unregisterListener(mSensorListener);
        // Cancels requests in the shared queue tagged with TAG, the value this activity passes as
        // the first argument to every download.
        VolleyRequest.getInstance().getRequestQueue().cancelAll(TAG);
        super.onPause();
    }

    private final SensorEventListener mSensorListener = new SensorEventListener() {

        public void onSensorChanged(SensorEvent se) {
            float x = se.values[0];
            float y = se.values[1];
            float z = se.values[2];
            mAccelLast = mAccelCurrent;
            // Magnitude of the acceleration vector, about 9.81 at rest whatever the orientation.
            mAccelCurrent = (float) Math.sqrt((double) (x * x + y * y + z * z));
            float delta = mAccelCurrent - mAccelLast;
            // Example: from rest, a jolt to a magnitude of 16 gives a delta of about 6.19, so
            // mAccel goes from 0 to 6.19 and passes the threshold of 5. Later calm readings shrink
            // it by 10% per event.
            mAccel = mAccel * 0.9f + delta;
            if (mAccel > 5) {

                long curTime = System.currentTimeMillis();

                // The timestamp is a static field of MainScreenBabyNames, so a shake on either
                // screen blocks the other for 2000 ms.
                if (curTime - MainScreenBabyNames.lastUpdate > 2000) {
                    MainScreenBabyNames.lastUpdate = curTime;

                    int upperBound = 39982;
                    // Picks a value from 0 up to, but not including, upperBound and sends it as
                    // the "rand" parameter.
                    int randomUrl = new Random().nextInt(upperBound);

                    String url = CategoriesBabyNames.BABY_NAMES_URL + "&rand=" + randomUrl;
                    isShaken = true;
                    BabyNameDownloader.downloadBabyName(TAG, url, "BabyNamesRandom", new ResultListener<BabyNameSingleResult>() {
                        @Override
                        public void onResultSucceeded(BabyNameSingleResult result) {
                            if (isProgressDialogShowing()) {
                                dismissProgressDialog();
                            }
                            Intent i = new Intent(NameDetailsActivity.this, NameDetailsActivity.class);
                            // No "babyName" extra is put, so the new instance treats itself as
                            // shaken and shows this result without downloading.
                            i.putExtra("babyNameSerializable", result);
                            // CLEAR_TOP makes the current instance finish instead of stacking
                            // another copy, and the zero transition below hides the swap.
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            overridePendingTransition(0, 0);
                        }

                        @Override
                        public void onResultFailure(VolleyError error) {
                            if (isProgressDialogShowing()) {
                                dismissProgressDialog();
                            }
                            Toast.makeText(NameDetailsActivity.this, CategoriesBabyNames.BABY_NAME_ERROR, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

    };
    // Defers entirely to the default back behaviour.
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.name_details, menu);
        return true;
    }

    // babyNameSingleResult is read before the switch, so the share items require a name to have been loaded.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Before any name has loaded, only the favourites item is handled here. Every other item
        // goes to the superclass.
        if (babyNameSingleResult == null) {
            if (item.getItemId() == R.id.action_show_favourites) {
                startActivity(new Intent(this, FavouritesList.class));
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
        String linkUrl = SettingsManager.getInstance().getUrl("ShareBabyNameDetailsUrl");
        // The configured description has its "{BABY_NAME}" placeholder replaced with the loaded
        // name.
        String descriptionText = SettingsManager.getInstance().getString("ShareBabyNameDetailsDescription").replace("{BABY_NAME}", babyNameSingleResult.getDetails().getName());
        String title = SettingsManager.getInstance().getString("ShareBabyNameDetailsTitle");
        String pictureUrl = SettingsManager.getInstance().getUrl("OblariaLogoUrl");
        switch (item.getItemId()) {
            case R.id.action_show_favourites:
                Intent intent = new Intent(this, FavouritesList.class);
                startActivity(intent);
                handled = true;
                break;
            case R.id.action_share_fb:
                Intent intentFB = new Intent(this, MCFacebookActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("name", title);
                bundle.putString("description", descriptionText);
                bundle.putString("link", linkUrl);
                bundle.putString("picture", pictureUrl);
                intentFB.putExtra("facebookshare", bundle);
                startActivity(intentFB);
                handled = true;
                break;
            case R.id.action_share_twitter:
                // The description is encoded and appended to the configured tweet URL.
                String twittURl = SettingsManager.getInstance().getUrl("TweetUrl") + Uri.encode(descriptionText);
                Uri twitterUri = Uri.parse(twittURl);
                startActivity(new Intent(Intent.ACTION_VIEW, twitterUri));
                handled = true;
                break;
            case R.id.action_share_email:
                final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                // The email body is built from the loaded details instead of the share
                // description.
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Name: " + babyNameSingleResult.getDetails().getName() + "\n\nMeaning: " + babyNameSingleResult.getDetails().getMeaning() + "\n\nOrigin: " + babyNameSingleResult.getDetails().getOrigin());
                startActivity(Intent.createChooser(emailIntent, "Send Email"));
                handled = true;
                break;
        }
        // Items not matched by the switch fall through to the superclass.
        return handled ? handled : super.onOptionsItemSelected(item);

    }

}
