package com.oblaria.android.features.names;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.oblaria.android.MCApplication;
import com.oblaria.android.R;
import com.cyrolor.framework.nnbase.utilities.NNBitmapHandler;

import java.lang.ref.WeakReference;

/**
 * Helper singleton class to encapsulate frame by frame animations
 */

public enum AnimationsContainer 
{
	INSTANCE;

    /**
     * Frames play in this array order (00, 04 to 11, then 01 to 03), not in numeric resource
     * order.
     */
    private int[] mSplashAnimFrames = {R.drawable.nn4m_splash_00,
    									R.drawable.nn4m_splash_04,
    									R.drawable.nn4m_splash_05,
    									R.drawable.nn4m_splash_06,
    									R.drawable.nn4m_splash_07,
    									R.drawable.nn4m_splash_08,
    									R.drawable.nn4m_splash_09,
    									R.drawable.nn4m_splash_10,
    									R.drawable.nn4m_splash_11,
    									R.drawable.nn4m_splash_01,
    									R.drawable.nn4m_splash_02,
    									R.drawable.nn4m_splash_03};
    
	public final FramesSequenceAnimation createSplashAnim(ImageView imageView)
	{
		// 13 fps gives 1000 / 13 = 76 ms between frames after integer division.
		return new FramesSequenceAnimation(imageView, mSplashAnimFrames, 13);
	}

	/**
	 * Plays a frame by frame animation in a loop until it is stopped.
	 */
	public class FramesSequenceAnimation {
		private int[] mFrames; // animation frames
		private int mIndex; // current frame
		boolean mShouldRun; // true if the animation should continue running. Used to stop the animation
		boolean mIsRunning; // true if the animation currently is running. prevents from starting the animation twice
		WeakReference<ImageView> mWeakReferenceImageView; // Used to prevent leaks
		int mDelayMillis; //milliseconds between rendering the frames
		Handler mHandler;
		Bitmap mBitmap;
		OnAnimationStoppedListener mOnAnimationStoppedListener;
		BitmapFactory.Options mBitmapOptions;

		/**
		 * @param imageView The ImageView object to play the frames within
		 * @param frames Frame by frame images
		 * @param fps Frames per second
		 */
		public FramesSequenceAnimation(ImageView imageView, int[] frames, int fps) 
		{
			mBitmap = null;
			mHandler = new Handler();
			this.mFrames = frames;
			mIndex = -1;
			mWeakReferenceImageView = new WeakReference<ImageView>(imageView);
			mShouldRun = false;
			mIsRunning = false;
			// Integer division: fps of 0 throws ArithmeticException, and fps above 1000 gives a
			// delay of 0.
			mDelayMillis = 1000 / fps;

			// Shows the first frame at once. Its drawable also sizes the reuse bitmap below, so
			// the cast requires frame resources that are bitmaps.
			imageView.setImageResource(mFrames[0]);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				final Bitmap bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();   
				// The reuse buffer is half the first frame's width and height. Frames decoded into
				// it through inBitmap must fit it. A decode that does not fit lands in the
				// null-bitmap fallback.
				mBitmap = Bitmap.createBitmap(bmp.getWidth()/2, bmp.getHeight()/2, bmp.getConfig());
				
				mBitmapOptions = new android.graphics.BitmapFactory.Options();
				mBitmapOptions.inBitmap = mBitmap;
				mBitmapOptions.inMutable = true;
				mBitmapOptions.inSampleSize = 1;
			}
		}
		
		/**
		 * Cycles through indexes 0 to length-1. Because mIndex starts at -1, the first call
		 * returns frame 0.
		 */
		final int getNext() {
			mIndex++;
			if (mIndex >= mFrames.length) mIndex = 0;
			return mFrames[mIndex];
		}

		/**
		 * Starts the animation
		 */
		public synchronized void start() 
		{
			// mShouldRun is set before the running check, so start() after stop() revives a loop
			// that is still pending instead of posting a second one.
			mShouldRun = true;
			if (mIsRunning) return;

			Runnable runnable = new Runnable() 
			{
				@Override
				public void run() 
				{
					ImageView imageView = mWeakReferenceImageView.get();
					// The loop ends when stopped or when the view has been collected. The listener
					// fires once, on the tick that ends it.
					if (!mShouldRun || imageView == null) 
					{
						mIsRunning = false;
						
						// Call the listener when the animation has finished
						if (null != mOnAnimationStoppedListener)
							mOnAnimationStoppedListener.AnimationStopped();
						
						return;
					}
					
					mIsRunning = true;
					// The next tick is scheduled before drawing. A hidden view therefore keeps
					// ticking without advancing the frame index and resumes where it left off.
					mHandler.postDelayed(this, mDelayMillis);
					
					if (imageView.isShown()) {
						int imageRes = getNext();
						if (mBitmap != null) { // so Build.VERSION.SDK_INT >= 11
							Bitmap bitmap = null;
							try {
							    bitmap = BitmapFactory.decodeResource(imageView.getResources(), imageRes, mBitmapOptions);
							} catch (OutOfMemoryError e) {
							} catch (Exception e) {
							} 
							
							// If decoding fails, this frame is set from the resource and the reuse
							// buffer is recycled and dropped. From then on every tick takes the
							// screen-sized decode path below.
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							} else {
								imageView.setImageResource(imageRes);
								mBitmap.recycle();
								mBitmap = null;
							}
						} else {
							// Passes the screen width and height as the target size for decoding
							// each frame.
							DisplayMetrics metrics = MCApplication.getContext().getResources().getDisplayMetrics();
							imageView.setImageBitmap(NNBitmapHandler.decodeBitmapFromResource(MCApplication.getContext().getResources(), imageRes, metrics.widthPixels, metrics.heightPixels));
						}
					}
				}
			};

			mHandler.post(runnable);
		}

		/**
		 * Stops the animation
		 */
		public synchronized void stop() 
		{
			mShouldRun = false;
		}

	}

}
