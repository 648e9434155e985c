/*
 * Hosts a native rendering engine inside a support-library Fragment, wiring overlay buttons and a
 * drawing surface to native entry points and offering Java helpers for Intents, dialogs and
 * broadcasts. onAttach stores the activity, and onCreateView inflates the layout by resource name
 * and then calls begin. begin initialises the library, reads the manifest key, starts native
 * state, builds the camera preview and MySurface, and creates any pending module. Outbound
 * requests (URLs, videos, snapshots, GIFs, calendar and contact inserts, text entry) become
 * Intents, dialogs or local broadcasts, and most are posted to the UI thread first. mSurf is
 * paused and resumed around video playback, dialogs and the fragment lifecycle, and mViewingVideo
 * decides whether lifecycle calls reach it.
 */
package com.talnelix.AndroidSceneGraph;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.talnelix.Base64;
import com.talnelix.GifShareActivity;
import com.talnelix.JavaScriptContext;
import com.talnelix.MySurface;
import com.talnelix.SaveToDevice;
import com.talnelix.SnapshotShareActivity;
import com.talnelix.StatsManager;
import com.talnelix.VideoDisplay;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class SceneGraph extends Fragment implements MediaPlayer.OnPreparedListener, View.OnClickListener {

	/**
	 * Action strings and extra keys for broadcasts sent through LocalBroadcastManager; a host
	 * registers receivers for these actions to learn when a package loads, when none is found, or
	 * when a type-7 URL carries a message.
	 */
	public static final String ACTION_PACKAGE_LOADED = "com.talnelix.AndroidSceneGraph.PACKAGE_LOAD";
	public static final String EXTRA_PACKAGE_LOADED_DEEP_LINK = "deepLink";
	public static final String EXTRA_PACKAGE_LOADED_METADATA_URL = "metadataUrl";
	public static final String ACTION_NO_PACKAGE = "com.talnelix.AndroidSceneGraph.NO_PACKAGE";
	public static final String ACTION_HOST_MESSAGE = "com.talnelix.AndroidSceneGraph.HOST_MESSAGE";
	public static final String EXTRA_HOST_MESSAGE = "message";
	
	
	Activity mActivity = null;					///Main activity for the app
	FrameLayout mLayout = null;					///Layout containing all other elements
	MySurface mSurf = null;						///View on which graphics will be rendered to the screen
	VideoView mVideoView = null;				///View used for playing video
	/// 1x1 surface used for the camera preview
	private SurfaceView mCameraPreview = null;
	/// Controls that are overlaid above the main display
	private int mRescanId = 0;
	/**
	 * These ids are resolved by name in onCreateView and stay 0 until then; onClick compares the
	 * tapped view's id against them.
	 */
	private int mPhotoId = 0;
	private int mGifId = 0;	
	private int mSwitchCameraId = 0;
	private int mToolbarOpenId = 0;
	private int mToolbarCloseId = 0;
	private int mToolbarId = 0;
	private int mLeftButtonId = 0;
	private int mActionBarId = 0;
	private int mInfoId = 0;
	Button mRescan = null;
	ImageButton mPhoto = null;
	ImageButton mGif = null;
	ImageButton mSwitchCamera = null;
	private ImageButton mToolbarOpen = null;
	private ImageButton mToolbarClose = null;
	View mToolbar = null;
	private boolean mToolbarIsOpen = false;
	private ImageButton mLeftButton = null;
	View mActionBar = null;
	ImageButton mInfo = null;
	/**
	 * Colour the action bar fades to when updateToolbar is called without setBarColor;
	 * setDefaultBarColor replaces it.
	 */
	int mDefaultBarColor = Color.rgb(0xb5, 0x19, 2);

	/**
	 * endVideo clears it; while it is true, onPause and onResume leave mSurf alone.
	 */
	private boolean mViewingVideo = false;	///True if we are currently viewing a video (i.e. when the MySurface will not be receiving frame callbacks)
	
	/**
	 * Module waiting to be created; setModule stores it, and either setModule or begin creates it.
	 */
	com.talnelix.module.Module mModule = null;
	/**
	 * Becomes true at the end of the first begin and stays true, so begin creates a module only on
	 * its first pass and setModule creates any later one.
	 */
	private boolean mHasInitialised = false;

	/**
	 * -1 means no custom image, and onCreateView then loads the drawable named erbackbutton
	 * instead.
	 */
	private int mLeftMenuButtonResource = -1;
	
	/**
	 * Callback for taps on the left button; when none is registered, the tap finishes the
	 * activity.
	 */
	public interface OnLeftMenuButton {
		abstract public void onLeftMenuButton();
	}
	
	private OnLeftMenuButton mLeftMenuButtonTarget = null;
	
	/**
	 * Asks the native side to build its built-in controller; begin calls it after nativeOnCreate
	 * and the stats check.
	 */
	public void constructController() { nativeConstructStandardController(); }
	
	@Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        super.onAttach(activity);
    }

	/**
	 * onCreateView reads the resource once, so it only takes effect if set before then; the target
	 * is read at tap time, so it can change at any point.
	 */
	public void setOnLeftMenuButton(int resource, OnLeftMenuButton target) {
		mLeftMenuButtonResource = resource;
		mLeftMenuButtonTarget = target;
	}
	
	@SuppressLint({ "NewApi", "NewApi" })
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Layout, ids and drawables are looked up by name in the host app's package, so the
		// containing app must ship resources with these names.
		final String pkgName = mActivity.getPackageName();
		
		// The definition of our UI is in an XML file.
		Resources res = getResources();
        View view = inflater.inflate(res.getIdentifier("erscenegraph", "layout", pkgName), container, false);
        
        // The ids are kept in fields because onClick matches taps against them rather than against
        // the view objects.
        mRescanId = res.getIdentifier("erRescan", "id", pkgName);
        mPhotoId = res.getIdentifier("erPhoto", "id", pkgName);
        mGifId = res.getIdentifier("erGif", "id", pkgName);
        mSwitchCameraId = res.getIdentifier("erSwitchCamera", "id", pkgName);
        mToolbarOpenId = res.getIdentifier("erToolbarOpen", "id", pkgName);
        mToolbarCloseId = res.getIdentifier("erToolbarClose", "id", pkgName);
        mToolbarId = res.getIdentifier("erToolbar", "id", pkgName);
        mLeftButtonId = res.getIdentifier("erLeftButton", "id", pkgName);
        mActionBarId = res.getIdentifier("erActionBar", "id", pkgName);
        mInfoId = res.getIdentifier("erInfo", "id", pkgName);
        
		
		mRescan = (Button)view.findViewById(mRescanId);
		mPhoto = (ImageButton)view.findViewById(mPhotoId);
		mGif = (ImageButton)view.findViewById(mGifId);
		mSwitchCamera = (ImageButton)view.findViewById(mSwitchCameraId);
		mToolbarOpen = (ImageButton)view.findViewById(mToolbarOpenId);
		mToolbarClose = (ImageButton)view.findViewById(mToolbarCloseId);
		mToolbar = view.findViewById(mToolbarId);
		
		/// Main layout containing all views
		mLayout = (FrameLayout)view.findViewById(res.getIdentifier("erArView", "id", pkgName));
        
        mLeftButton = (ImageButton)view.findViewById(mLeftButtonId);
        mActionBar = view.findViewById(mActionBarId);
        mInfo = (ImageButton)view.findViewById(mInfoId); 
        
        
        // mInfo is the only view checked for null; the others are dereferenced directly, so the
        // layout must contain each of them.
        mRescan.setOnClickListener(this);
        mPhoto.setOnClickListener(this);
        mGif.setOnClickListener(this);
        mSwitchCamera.setOnClickListener(this);
        mToolbarOpen.setOnClickListener(this);
        if (mInfo != null) {
        	mInfo.setOnClickListener(this);
        }
        
        mLeftButton.setVisibility(View.VISIBLE);
        
        if (mLeftMenuButtonResource == -1) {
        	int id = res.getIdentifier("erbackbutton", "drawable", pkgName);
        	mLeftButton.setImageResource(id);	
        } else {
        	mLeftButton.setImageResource(mLeftMenuButtonResource);
        }
        
        mLeftButton.setOnClickListener(this);
        
        // begin adds views to mLayout, so it must run after the views above are found.
        begin();
        
        
        return view;
    }
	
	/**
	 * Order matters: library setup and nativeOnCreate run before the controller is built and
	 * before the surfaces exist, and the module is created only after mSurf has been added.
	 */
	public void begin() {
		
		com.talnelix.SceneGraph.initialize(mActivity.getApplicationContext(), "Velvaro");
        
        // If the manifest lookup fails, this stays a zero-length array, and nativeOnCreate is
        // called with it either way.
        byte[] key = new byte[0];
        try {
            ApplicationInfo ai = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            String myApiKey = bundle.getString("com.velvaro.embed.API_KEY");
            key = Base64.decode(myApiKey, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ASG", "Unable to find API key in your manifest");
        } catch (NullPointerException e) {
            Log.e("ASG", "Unable to find API key in your manifest");
        }
        
        
        nativeOnCreate(mActivity.getPackageName(), key);
        
        // The session starts only while StatsManager reports it is not initialised, so repeated
        // begin calls do not start a second one.
        if (!StatsManager.isInited()) {
        	StatsManager.init("MyChoice", "3.2");
        	StatsManager.appSessionStart();
        }
        
        constructController();
	
        
		com.talnelix.SceneGraph.prepare(mActivity.getApplicationContext(), "Velvaro");
   
        mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The preview is 1x1 pixel so it takes no visible space. It is added before MySurface,
        // which receives it in its constructor, so it sits beneath it in the FrameLayout.
        mCameraPreview = new SurfaceView(mActivity);
        mCameraPreview.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
        mLayout.addView(mCameraPreview);
        
        mSurf = new MySurface(mActivity, mCameraPreview);
        mLayout.addView(mSurf);
        
        // The pending module is created only on the first begin. The flag is then set true even
        // without a module, so a later setModule creates its module at once.
        if (mModule != null) {
        	if (!mHasInitialised) {
        		mHasInitialised = true;
        		mModule.create();
        	}        	
        }
        mHasInitialised = true;

        // Asks native code to push the toolbar state once the views that updateToolbar touches
        // exist.
        nativePerformUpdateToolbar();
	}

	/**
	 * After begin() has run, the new module is created right away. The call is queued on mSurf
	 * when the surface exists. The queued Runnable creates the module passed to this call.
	 */
	public void setModule(final com.talnelix.module.Module module) {
		mModule = module;
		// Before begin has run, the module is only stored, and begin later creates it directly on
		// its own thread.
		if (mHasInitialised) {
			if (mSurf != null) {
				mSurf.queueEvent(new Runnable() {
					public void run() {
						module.create();
					}
				});
			} else {
				mModule.create();
			}
		}
	}
	
	/**
	 * Releases native resources; launchUrl type 3 calls it before finishing the activity.
	 */
	public void closePackage() {
		nativeClearResources();
	}
	
	/**
	 * Dispatches on a numeric type. Types 1 and 4 open the URL with ACTION_VIEW, 2 plays it, 3
	 * closes on a closepackage prefix, 5 hands it to SaveToDevice, 6 plays the streaming file
	 * under it, and 7 rebroadcasts it as a host message; any other type does nothing. Cases 1, 4
	 * and 5 call startActivity on the calling thread, while 2, 6 and 7 post to the UI thread.
	 */
	public void launchUrl(final int type, final String url) {
		switch (type) {
			case 1: {
				// Open non-video URL in appropriate application
				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				break;
			}
			
			case 2: {
				// Play video on this device
				launchVideo(url);
				break;
			}
			
			case 3: {
				// Special case function
				if (url.startsWith("closepackage")) {
					// The package asked us to close
					closePackage();
					mActivity.finish();
				}
				break;
			}
			
			case 4: {
				// Open non-video URL in appropriate application
				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				break;				
			}
			
			case 5: {
				Intent i = new Intent(this.getActivity(), SaveToDevice.class);
				i.putExtra("url", url);
				startActivity(i);
				break;				
			}
			
			case 6: {
				// For url abc this plays abc/streaming.mp4.
				launchVideo(url + "/streaming.mp4");
				break;
			}
			
			case 7: {
				// Posted to the UI thread so the broadcast is sent from there whatever thread
				// calls launchUrl; the URL string itself is the message payload.
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(mActivity);
						Intent i = new Intent(ACTION_HOST_MESSAGE);
						i.putExtra(EXTRA_HOST_MESSAGE, url);
						mgr.sendBroadcast(i);
					}
				});
				break;
			}
		}
	}
	
	/**
	 * Broadcasts ACTION_PACKAGE_LOADED with both strings as extras, posting to the UI thread first
	 * like the other broadcasts here.
	 */
	public void onPackageLoaded(final String deepLink, final String metadataUrl) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(mActivity);
				Intent i = new Intent(ACTION_PACKAGE_LOADED);
				i.putExtra(EXTRA_PACKAGE_LOADED_DEEP_LINK, deepLink);
				i.putExtra(EXTRA_PACKAGE_LOADED_METADATA_URL, metadataUrl);
				mgr.sendBroadcast(i);
			}
		});
	}
	
	/**
	 * Broadcasts ACTION_NO_PACKAGE with no extras.
	 */
	public void onNoPackage() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(mActivity);
				Intent i = new Intent(ACTION_NO_PACKAGE);
				mgr.sendBroadcast(i);
			}
		});
	}
	
	/**
	 * Opens the how-to screen; onClick reaches it from the info button.
	 */
	public void openInfo() {
		Intent i = new Intent(mActivity, HowToUseActivity.class);
		startActivity(i);
	}
	
	/**
	 * Passes the GIF arguments unchanged to GifShareActivity as extras, with the per-frame times
	 * as an int array under frametimes.
	 */
	public void saveGif(String gifData, int fwidth, int fheight, int totalFrames, int[] frameTimes, String caption, String description, boolean social, boolean chinese) {
		Intent i = new Intent(mActivity, GifShareActivity.class);
		i.putExtra("gifdata", gifData);
		i.putExtra("width", fwidth);
		i.putExtra("height", fheight);
		i.putExtra("totalframes", totalFrames);
		i.putExtra("frametimes", frameTimes);
		i.putExtra("subject", caption);
		i.putExtra("message", description);
		i.putExtra("socialenabled", social);
		i.putExtra("global13required", chinese);
		startActivity(i);
	}
	
	/**
	 * Converts an RGBA buffer into an opaque ARGB bitmap, rotated according to orientation, writes
	 * it as JPEG to external storage, and opens SnapshotShareActivity with the file path. The
	 * source is read as fheight rows of fwidth pixels at four bytes each, so imageData must hold
	 * at least fwidth*fheight*4 bytes.
	 */
	public void saveSnapshot(byte[] imageData, int fwidth, int fheight, int orientation, String caption, String description, boolean social, boolean chinese) {
		
		// One slot per source pixel; each branch's index mapping is a permutation, so every slot
		// is written exactly once.
		int[] pixels = new int[fwidth*fheight];
		
		Log.w("ASG", "Data size: " + imageData.length);
		
		Bitmap bmp = null;
		
		// This branch turns the image a quarter turn: source row x, column y lands at row y,
		// column fheight-1-x of an fheight-wide bitmap. With fwidth 4 and fheight 3, source (0, 0)
		// goes to index 0*3+3-0-1 = 2, the top-right corner.
		if (orientation == Surface.ROTATION_180) {
			for (int y = 0; y < fwidth; ++y) {
				for (int x = 0; x < fheight; ++x) {
					int dp = (x*fwidth+y)*4;		/// Index in RGBA device image data
					// The & 255 undoes sign extension of Java's signed bytes, so byte -1 becomes
					// 255; the fourth (alpha) byte is skipped and alpha is forced to 255.
					int r = ((int)imageData[dp]) & 255;
					int g = ((int)imageData[dp+1]) & 255;
					int b = ((int)imageData[dp+2]) & 255;
					pixels[y*fheight + fheight - x - 1] = (255 << 24) | (r << 16) | (g << 8) | b;
				}
			}
			
			bmp = Bitmap.createBitmap(pixels, fheight, fwidth, Bitmap.Config.ARGB_8888);
		} else if (orientation == Surface.ROTATION_270) {
			for (int y = 0; y < fwidth; ++y) {
				for (int x = 0; x < fheight; ++x) {
					int dp = (x*fwidth+y)*4;		/// Index in RGBA device image data
					int r = ((int)imageData[dp]) & 255;
					int g = ((int)imageData[dp+1]) & 255;
					int b = ((int)imageData[dp+2]) & 255;
					pixels[(fheight - x - 1)*fwidth + ((fwidth-1) - y)] = (255 << 24) | (r << 16) | (g << 8) | b;
				}
			}
			
			bmp = Bitmap.createBitmap(pixels, fwidth, fheight, Bitmap.Config.ARGB_8888);
		} else if (orientation == Surface.ROTATION_0) {
			for (int y = 0; y < fwidth; ++y) {
				for (int x = 0; x < fheight; ++x) {
					int dp = (x*fwidth+y)*4;		/// Index in RGBA device image data
					int r = ((int)imageData[dp]) & 255;
					int g = ((int)imageData[dp+1]) & 255;
					int b = ((int)imageData[dp+2]) & 255;
					pixels[((fwidth-1)-y)*fheight + x] = (255 << 24) | (r << 16) | (g << 8) | b;
				}
			}
			
			bmp = Bitmap.createBitmap(pixels, fheight, fwidth, Bitmap.Config.ARGB_8888);
		} else {
			for (int y = 0; y < fwidth; ++y) {
				for (int x = 0; x < fheight; ++x) {
					int dp = (x*fwidth+y)*4;		/// Index in RGBA device image data
					int r = ((int)imageData[dp]) & 255;
					int g = ((int)imageData[dp+1]) & 255;
					int b = ((int)imageData[dp+2]) & 255;
					pixels[x*fwidth + y] = (255 << 24) | (r << 16) | (g << 8) | b;
				}
			}
			
			bmp = Bitmap.createBitmap(pixels, fwidth, fheight, Bitmap.Config.ARGB_8888);
		}
		
		try {
			/// We already have an image data buffer ready to go. We need to save it to a file in the external storage dir, create a new activity and load an intent to the share activity
				
			SimpleDateFormat sdf=new SimpleDateFormat("ddMMyy-hhmmss-SSS");
			// The name combines day, month, year, time and milliseconds, so snapshots taken at
			// different moments get separate files.
			String currentTimeStamp = sdf.format(new Date());
			String filename = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Velvaro-Snapshot-" + currentTimeStamp + ".jpg"; 
			FileOutputStream fos = new FileOutputStream(filename);
			
			// The inner finally closes the stream even if compress or flush fails; an IOException
			// then reaches the catches below, and no share screen opens.
			try {
				// JPEG at quality 80 out of 100.
				bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.flush();
			} finally {
				fos.close();
			}
			
			Intent i= new Intent(mActivity, SnapshotShareActivity.class);
			i.putExtra("snapshotfilename", filename);
			i.putExtra("subject", caption);
			i.putExtra("message", description);
			i.putExtra("socialenabled", social);
			i.putExtra("global13required", chinese);
			startActivity(i);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
	}
	
	/**
	 * Undoes video mode: playback stops and the view is removed before mSurf is shown and resumed,
	 * and mViewingVideo is cleared so lifecycle calls reach mSurf again. mVideoView must be
	 * non-null on entry; it is nulled last.
	 */
	public void endVideo() {
		mVideoView.stopPlayback();
		mLayout.removeView(mVideoView);
		mSurf.setVisibility(View.VISIBLE);
		mViewingVideo = false;
		mSurf.onResume();
		mVideoView = null;
	}
	@Override
	public void onPause() {
		// While a video is showing, mSurf is not paused here; stats are submitted after the
		// fragment itself has paused.
		if (!mViewingVideo) {
			mSurf.onPause();
		}	
		super.onPause();
		StatsManager.submitStats();
	}
	@Override
	public void onResume() {
		super.onResume();
		// mSurf is null if onResume runs before begin has created it, hence the check.
		if (!mViewingVideo && mSurf != null) {
			mSurf.onResume();
		}
	}
	
	
	/**
	 * Starts VideoDisplay with the URL under the extra videourl; launchVideo runs this on the UI
	 * thread.
	 */
	final void doStartVideo(String url) {
		Intent i = new Intent(SceneGraph.this.getActivity(), VideoDisplay.class);
		i.putExtra("videourl", url);
		startActivity(i);
	}
	
	public void launchVideo(final String url) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				doStartVideo(url);
			}
		});
	}
	
	@Override
	public void onPrepared(MediaPlayer arg0) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				mSurf.setVisibility(View.INVISIBLE);
				mVideoView.start();
				Log.e("ASG", "Width: " + mVideoView.getWidth() + "x" + mVideoView.getHeight());
				mVideoView.layout(0, 0, mLayout.getWidth(), mLayout.getHeight());
			}
		});
	}
	
	@SuppressLint({ "NewApi", "InlinedApi" })
	public void addToCalendar(final long startSeconds, final long endSeconds, final boolean allDay, final String title, final String description, final String location, final String rrule) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (Build.VERSION.SDK_INT >= 14) {
					try {
						Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
									    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startSeconds*1000L)
									    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endSeconds*1000L)
									    .putExtra(CalendarContract.Events.ALL_DAY, allDay)
									    .putExtra(CalendarContract.Events.TITLE, title)
									    .putExtra(CalendarContract.Events.DESCRIPTION, description)
									    .putExtra(CalendarContract.Events.EVENT_LOCATION, location);
						// An empty rrule adds no recurrence extra.
						if (rrule.length() > 0) {
							intent.putExtra(CalendarContract.Events.RRULE, rrule);
						}								    
						startActivity(intent);
					} catch (Exception e) {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
						alertDialogBuilder.setTitle("Add Calendar Entry");
						
						alertDialogBuilder
						        .setMessage("Your phone doesn\'t support adding calendar entries from apps.")
								.setNeutralButton("OK",null);
						
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}
				} else {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
					alertDialogBuilder.setTitle("Add Calendar Entry");
					alertDialogBuilder
					        .setMessage("Your phone doesn\'t support adding calendar entries from apps.")
							.setNeutralButton("OK",null);
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			}
		});
	}
	
	/**
	 * Builds one contact-insert Intent on the UI thread. The display name is the first name, plus
	 * a space and the last name only when the last name is non-empty. On API 11 and later, each
	 * non-empty organisation, phone and website field becomes its own data row through
	 * Insert.DATA; below that, only name, email and the main phone are passed.
	 */
	public void addContact(final String firstName, final String lastName, final String emailAddress, final String phoneNumber,
						   final String streetAddress, final String cityAddress, final String countryAddress, final String mobileNumber,
						   final String homeNumber, final String workNumber, final String organization, final String websiteUrl,
						   final String postalStreet1, final String postalStreet2, final String postalCity, final String postalState,
						   final String postalZIP, final String postalCountry) {
		
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				
				String name = firstName;
				if (lastName.length() > 0) {
					name += (" " + lastName);
				}
				
				final Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION,
						ContactsContract.Contacts.CONTENT_URI);
				
				contactIntent.putExtra(ContactsContract.Intents.Insert.NAME, name);
				contactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, emailAddress);
				
				if (Build.VERSION.SDK_INT >= 11) {
					ArrayList<ContentValues> dataList = new ArrayList<ContentValues>();

					if (organization.length() > 0) {
						ContentValues organizationValues = new ContentValues();
						organizationValues.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
						organizationValues.put(ContactsContract.CommonDataKinds.Organization.COMPANY, organization);
						dataList.add(organizationValues);
					}
					
					// The main number uses TYPE_OTHER with the label Main, while the home, mobile
					// and work numbers use their typed constants.
					if (phoneNumber.length() > 0) {
						ContentValues phoneValues = new ContentValues();
						phoneValues.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
						phoneValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber);
						phoneValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_OTHER);
						phoneValues.put(ContactsContract.CommonDataKinds.Phone.LABEL, "Main");
						dataList.add(phoneValues);
					}
					
					if (homeNumber.length() > 0) {
						ContentValues phoneValues = new ContentValues();
						phoneValues.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
						phoneValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, homeNumber);
						phoneValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
						dataList.add(phoneValues);
					}
					
					if (mobileNumber.length() > 0) {
						ContentValues phoneValues = new ContentValues();
						phoneValues.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
						phoneValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, mobileNumber);
						phoneValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
						dataList.add(phoneValues);
					}
					
					if (workNumber.length() > 0) {
						ContentValues phoneValues = new ContentValues();
						phoneValues.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
						phoneValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, workNumber);
						phoneValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
						dataList.add(phoneValues);
					}
					
					
					
					if (websiteUrl.length() > 0) {
						ContentValues websiteValues = new ContentValues();
						websiteValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
						websiteValues.put(ContactsContract.CommonDataKinds.Website.URL, websiteUrl);
						websiteValues.put(ContactsContract.CommonDataKinds.Website.TYPE, ContactsContract.CommonDataKinds.Website.TYPE_HOMEPAGE);
						dataList.add(websiteValues);
					}
					
					// Non-empty postal parts are joined with comma and space, and no separator
					// follows the last part. So street1 A, city B and country C, with the rest
					// empty, give A, B, C.
					ArrayList<String> addressStrings = new ArrayList<String>();
					
					if (postalStreet1.length() > 0) {
						addressStrings.add(postalStreet1);
					}
					if (postalStreet2.length() > 0) {
						addressStrings.add(postalStreet2);
					}
					if (postalCity.length() > 0) {
						addressStrings.add(postalCity);
					}
					if (postalZIP.length() > 0) {
						addressStrings.add(postalZIP);
					}
					if (postalCountry.length() > 0) {
						addressStrings.add(postalCountry);
					}
					
					StringBuilder concatenatedAddress = new StringBuilder();
					
					final int aSize = addressStrings.size();
					for (int i = 0; i < aSize; ++i) {
						concatenatedAddress.append(addressStrings.get(i));
						if (i < (aSize-1)) {
							concatenatedAddress.append(", ");
						}
					}
					
					// The postal row is added even when every postal part is empty, which gives an
					// empty formatted address; each part is also stored in its own column.
					ContentValues postalValues = new ContentValues();
					postalValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
					postalValues.put(ContactsContract.CommonDataKinds.StructuredPostal.DATA, concatenatedAddress.toString());
					postalValues.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET, postalStreet1);
					postalValues.put(ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD, postalStreet2);
					postalValues.put(ContactsContract.CommonDataKinds.StructuredPostal.CITY, postalCity);
					postalValues.put(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, postalZIP);
					postalValues.put(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, postalCountry);
					postalValues.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);
					postalValues.put(ContactsContract.CommonDataKinds.StructuredPostal.LABEL, "Main");
					dataList.add(postalValues);
							
					contactIntent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, dataList);
				} else {
					contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
				}
				
				startActivity(contactIntent);
			}
		});
	}
	
	
	/**
	 * Pauses mSurf while a text dialog is open and resumes it on every exit. OK sends the masked
	 * text through nativePerformEditText with cancelled false, while Cancel and cancelling the
	 * dialog both send an empty string with cancelled true.
	 */
	public void editText(final String title, final String explanation, final String existingText, final int maxLength, final boolean hasCancel) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				mSurf.onPause();
				
				AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);

				alert.setTitle(title);
				alert.setMessage(explanation);

				final EditText text = new EditText(mActivity);
				text.setText((CharSequence)existingText);
				// A negative maxLength means no limit; with maxLength 10, the LengthFilter cuts
				// typed or pasted text to 10 characters.
				if (maxLength >= 0) {
					final InputFilter[] newFilters = new InputFilter[1];
					newFilters[0] = new InputFilter.LengthFilter(maxLength);
					text.setFilters(newFilters);
				}
				alert.setView(text);

				alert.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int whichButton) {
					mSurf.onResume();
					// The text is read, masked and delivered inside a Runnable handed to
					// mSurf.queueEvent, not in the click handler itself.
					mSurf.queueEvent(new Runnable() {
						public void run() {
							String pendingEditText = text.getText().toString();
							
							// Mask filtered words before passing the text on
							byte[] partRegexBytes = Base64.decode(nativeGetPartWordRegex(), 0);
							String partRegex = new String(partRegexBytes);
							pendingEditText = Pattern.compile(partRegex, Pattern.CASE_INSENSITIVE).matcher(pendingEditText).replaceAll("*#%!");

							byte[] regexBytes = Base64.decode(nativeGetWordRegex(), 0);
							String regex = new String(regexBytes);
							pendingEditText = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(pendingEditText).replaceAll("*#%!");
							
							nativePerformEditText(pendingEditText, false);
						}
					});
				  }
				});
				
				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						mSurf.onResume();
					  	nativePerformEditText("", true);  
					}
				});
				// Cancelling the dialog, for example with Back, fires onCancel rather than the
				// negative button, so this repeats the cancel path.
				alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						mSurf.onResume();
					  	nativePerformEditText("", true);  
					}
				});
				alert.show();
			}
		});
	}
	
	@SuppressLint("InlinedApi")
	public boolean hasMultiTouch() {
		return (Build.VERSION.SDK_INT >= 8 && 
				mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT));
	}
	
	/**
	 * Both keyboard calls do nothing until begin has created mSurf.
	 */
	public void showKeyboard() {
		if (mSurf != null) 
			mSurf.showKeyboard();
	}
	
	public void hideKeyboard() {
		if (mSurf != null)
			mSurf.hideKeyboard();
	}
	
	
	
	
	
	/**
	 * Applies toolbar state on the UI thread. The toolbar row shows if photo, GIF, camera switch
	 * or info is wanted, and the first three buttons are each shown or removed. The bar colour is
	 * r, g, b when setBarColor is true, otherwise mDefaultBarColor.
	 */
	public void updateToolbar(final boolean hasPhoto, final boolean hasGif, final boolean hasFrontRear, final boolean hasFacebook, final boolean hasInfo, final boolean setBarColor, final int r, final int g, final int b) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				
				int barColor = mDefaultBarColor;
				if (setBarColor) {
					barColor = Color.rgb(r, g, b);
				}
				
				mToolbar.setVisibility((hasPhoto|hasGif|hasFrontRear|hasInfo) ? View.VISIBLE : View.GONE);
				mPhoto.setVisibility(hasPhoto ? View.VISIBLE : View.GONE);
				mGif.setVisibility(hasGif ? View.VISIBLE : View.GONE);
				mSwitchCamera.setVisibility(hasFrontRear ? View.VISIBLE : View.GONE);			
				
				// On API 11 and later, the bar fades from its current colour to the target over
				// 600 ms. ArgbEvaluator interpolates each channel separately rather than the
				// packed int. The cast requires the action bar's background to be a ColorDrawable.
				if (Build.VERSION.SDK_INT >= 11) {
					ColorDrawable cd = (ColorDrawable) mActionBar.getBackground();
					ValueAnimator colorAnim = ObjectAnimator.ofInt(mActionBar, "backgroundColor", new int[] {cd.getColor(), barColor});
					if (colorAnim != null) {
						colorAnim.setDuration(600);
						colorAnim.setEvaluator(new ArgbEvaluator());
						colorAnim.start();
					} else {
						mActionBar.setBackgroundColor(barColor);
					}
				} else {
					mActionBar.setBackgroundColor(barColor);
				}

			}
		});
	}
	
	/**
	 * The info button appears only while rescan is disabled and hides when it is enabled.
	 */
	public void updateRescan(final boolean rescanEnabled) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				mRescan.setEnabled(rescanEnabled);
				mRescan.setClickable(rescanEnabled);
				if (mInfo != null) {
					mInfo.setVisibility(rescanEnabled ? View.GONE : View.VISIBLE);
				}
			}
		});
	}

    @Override
    public void onClick(View view) {
    	// Photo, GIF and camera-switch taps go straight to native code. Any other id except
    	// toolbar-open is then checked against rescan, the left button and info in turn. The left
    	// button calls the registered target, or finishes the activity when none is set.
    	final int id = view.getId();
        if (id == mPhotoId) {
        	nativeOnPhoto();
		} else if (id == mGifId) {
			nativeOnGif();  
		} else if (id == mSwitchCameraId) {
			nativeOnSwitchCamera();  
		} else if (id != mToolbarOpenId) {
			if (id == mRescanId) {
				this.rescan();
			}
			if (id == mLeftButtonId) {
				if (mLeftMenuButtonTarget != null) {
					mLeftMenuButtonTarget.onLeftMenuButton();
				} else {
					mActivity.finish();
				}
			}
			if (id == mInfoId) {
				this.openInfo();
			}
		}
    }
    
    
	@Override
    public void onDestroy() {
    	// Native teardown runs after the fragment's own onDestroy.
    	super.onDestroy();
    	nativeOnDestroy();
    }

    
    
    
	
	
	
	/// Starts a rescan
	public void rescan() {
		nativeRescan();
	}
	
	/**
	 * Hands the given link to native code to start from, unlike rescan, which takes no link.
	 */
	public void rescanToLink(String link) {
		nativeStartLink(link);
	}
	
	/**
	 * Builds a new JavaScriptContext on each call; this class keeps no reference to it.
	 */
	public JavaScriptContext getJavaScriptContext() {
		return new JavaScriptContext(mActivity);
	}
	
	/// Called when the user taps the photo button
    private static native void nativeOnPhoto();
    
	/// Called when the user taps the GIF button
    private static native void nativeOnGif();
	
	/**
	 * Called when the user taps the "switch camera" button.
	 */
    private static native void nativeOnSwitchCamera();
	
	private static native void nativeRescan();
	
	private static native void nativeStartLink(String link);
	
	/**
	 * The only non-static native entry point; it receives this instance along with the package
	 * name and the manifest key read in begin.
	 */
	private native void nativeOnCreate(String pkgName, byte[] key);
	private static native void nativeOnDestroy();
	
	private static native void nativePerformUpdateToolbar();
	/**
	 * These two return Base64 text of the patterns editText decodes and applies as masks.
	 */
	static native String nativeGetWordRegex();
	static native String nativeGetPartWordRegex();
	/**
	 * Receives either the masked text, or an empty string with cancelled true.
	 */
	static native void nativePerformEditText(final String pendingEditText, final boolean cancelled);
	
	/// To construct built-in standard controllers
	private static native void nativeConstructStandardController();
	private static native void nativeClearResources();
	
	/**
	 * Affects only later updateToolbar calls that leave setBarColor false; the current bar colour
	 * is not changed here.
	 */
	public void setDefaultBarColor(int color) {
		mDefaultBarColor = color;
	}
	
	/**
	 * Returns getActivity, which is null while the fragment is detached, whereas mActivity keeps
	 * the last attached activity.
	 */
	public Activity getIActivity() { return this.getActivity(); }
}
