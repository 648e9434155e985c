/*
 * Runs the legacy android.hardware.Camera preview inside an Activity's SurfaceView and hands each
 * preview frame to native code. Surface callbacks drive the lifecycle: surfaceCreated opens the
 * camera, surfaceChanged configures it and starts the preview, and surfaceDestroyed releases it.
 * enable and useFrontCamera rebuild the session on the UI thread through updateSession, which
 * closes and then reopens. startPreview picks a preview size, registers two reusable frame buffers
 * and records which focus modes are available. onPreviewFrame passes each frame to processData
 * with the camera facing and the computed rotation, then gives the buffer back to the camera.
 * Focus uses either a continuous mode or an auto-focus loop that onAutoFocus reschedules on the
 * main thread every 1.5 seconds.
 */
package com.talnelix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;

public class FroyoCamera implements
    Camera.AutoFocusCallback,
    Camera.PreviewCallback,
    SurfaceHolder.Callback {

    /**
     * Null while closed or when Camera.open failed.
     */
    Camera mCamera = null;
    /**
     * Fetched in startPreview, reused by doFocusIntensive to switch focus modes, and cleared by
     * close.
     */
    private Camera.Parameters mParameters = null;
    Activity mActivity = null;
    /**
     * open leaves the camera untouched until this is true, because setPreviewDisplay needs an
     * existing surface.
     */
    boolean mSurfaceCreated = false;
    /**
     * Camera index passed to Camera.open; useFrontCamera stores 1 for front and 0 otherwise, and
     * isFrontCamera and processData treat 1 as front.
     */
    int mCurrentCamera = 0;
    /**
     * Computed in open and passed with every frame to processData.
     */
    int mCurrentCameraRotation = 0;
    int mMeteringAreas = 0;
    boolean mCanFocus = false;
    /**
     * Stops a second autoFocus call from starting while one is still pending.
     */
    boolean mIsFocussing = false;
    boolean mCanPictureFocus = false;
    boolean mCanVideoFocus = false;
    /**
     * Keeps the auto-focus loop in onAutoFocus going; close and video focus clear it.
     */
    boolean mIntensiveFocus = false;
    boolean mFlashSupported = false;
    boolean mFlashOn = false;
    boolean mEnabled = true;

    /**
     * BUFFER_NUM frame buffers sized in startPreview and handed to the camera for frame callbacks.
     */
    byte[][] mBuffer;
    SurfaceView mCameraPreview;

    public FroyoCamera(Activity a, SurfaceView c) {
        mActivity = a;
        mCameraPreview = c;

        // Push-buffer surfaces are required for camera preview on old Android versions.
        mCameraPreview.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Registering here lets surface creation, change and destruction drive open, startPreview
        // and close.
        mCameraPreview.getHolder().addCallback(this);
    }

    @SuppressLint("NewApi")
    public boolean supportsFrontCamera() {
        // getNumberOfCameras exists only from Gingerbread on, and the short-circuit keeps older
        // versions from calling it.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && Camera.getNumberOfCameras() > 1);
    }

    public void updateSession() {
        // Always closes first, so a camera switch releases the old camera before the new one
        // opens; while disabled the session simply stays closed.
        close();

        if (mEnabled) {
            open();
        }
    }

    public void useFrontCamera(final boolean front) {
        // Posted to the UI thread; it does nothing if only one camera exists or the requested
        // camera is already active.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (supportsFrontCamera()) {
                    int newFront = front ? 1 : 0;

                    if (newFront != mCurrentCamera) {
                        mCurrentCamera = newFront;

                        updateSession();
                    }
                }
            }
        });
    }

    public void enable(boolean enabled) {
        // Only a real change of state triggers a session rebuild.
        if (mEnabled != enabled) {
            mEnabled = enabled;

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateSession();
                }
            });
        }
    }

    public boolean isFrontCamera() {
        return mCurrentCamera == 1;
    }

    public void setCameraPointOfInterest(float x, float y) {

    }

    @SuppressLint("NewApi")
    void open() {
        // Skipped when the surface does not exist yet or a camera is already open. The preview
        // view is still made visible below.
        if (mSurfaceCreated && mCamera == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                try {
                    // A failed open leaves mCamera null; the rotation below is still computed from
                    // the camera info.
                    mCamera = Camera.open(mCurrentCamera);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }

                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(mCurrentCamera, info);

                int rotation = 0;
                int screenRotation;
                int cameraRotation;

                switch (mActivity.getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_0: rotation = 0; break;
                case Surface.ROTATION_90: rotation = 90; break;
                case Surface.ROTATION_180: rotation = 180; break;
                case Surface.ROTATION_270: rotation = 270; break;
                }

                // Worked example: display ROTATION_0 gives screenRotation 90. A back camera with
                // orientation 90 gives (90-90+360)%360 = 0. A front camera with orientation 270
                // becomes (360-270)%360 = 90, which also gives 0.
                rotation += 90;
                screenRotation = rotation % 360;

                // Front cameras are mirrored, so their orientation runs the other way
                cameraRotation = info.orientation;
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraRotation = (360 - cameraRotation) % 360;
                }

                // Adding 360 keeps the value non-negative before the modulus.
                mCurrentCameraRotation = (cameraRotation - screenRotation + 360) % 360;

                if (mCurrentCameraRotation != 0 && mCurrentCameraRotation != 180) {
                    // Other values are only logged; they are still passed to processData.
                    Log.e("ASG", "Unexpected camera rotation of " + mCurrentCameraRotation + ", should be 0 or 180");
                }
            } else {
                try {
                    mCamera = Camera.open();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            if (mCamera != null) {
                try {
                    // Only attaches the surface; surfaceChanged starts the preview.
                    mCamera.setPreviewDisplay(mCameraPreview.getHolder());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        mCameraPreview.setVisibility(View.VISIBLE);
    }

    void openIfNecessary() {
        // Native state is opened before the Java camera session and closed before it in closeAll.
        nativeOpen();
        updateSession();
    }

    void closeAll() {
        nativeClose();
        close();
    }

    void close() {
        mIntensiveFocus = false;

        if (mCamera != null) {
            // The preview is stopped before release. Clearing the focus flags below stops any
            // pending auto-focus loop from refocusing.
            mCamera.stopPreview();

            mCamera.release();
            mCamera = null;
        }

        mIsFocussing = false;
        mParameters = null;

        mCameraPreview.setVisibility(View.INVISIBLE);
    }

    @Override
    @SuppressLint("NewApi")
    public void onPreviewFrame(byte[] data, Camera camera) {

        // The buffer goes back to the camera only after processData returns, so native code is
        // done with it before it is refilled. With two buffers, one can fill while the other is
        // processed.
        processData(data, mCurrentCamera == 1, mCurrentCameraRotation);

        camera.addCallbackBuffer(data);
    }

    @SuppressLint("InlinedApi")
    public void doFocusIntensive(boolean isPicture) {
        if (mCamera != null) {
            if (isPicture) {
                if (mCanPictureFocus) {
                    mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    mCamera.setParameters(mParameters);
                } else if (mCanFocus) {
                    mIntensiveFocus = true;
                    if (!mIsFocussing) {
                        mIsFocussing = true;
                        mCamera.autoFocus(this);
                    }
                }
            } else {
                if (mCanVideoFocus) {
                    mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    mCamera.setParameters(mParameters);
                } else {
                    mIntensiveFocus = false;
                }
            }
        }
    }

    private native void processData(byte[] data, boolean isFrontCamera, int rotation);
    @Override
    public void onAutoFocus(boolean success, Camera camera) {

        // Cleared first so that the delayed runnable is allowed to start the next focus pass.
        mIsFocussing = false;
        // Keep refocusing every 1.5 seconds while intensive focus is on
        if (mIntensiveFocus) {
            // Each callback builds an executor whose execute posts to the main looper with a 1500
            // ms delay.
            Executor ex = new Executor() {
                Handler mHandler = new Handler(Looper.getMainLooper());


                public void execute(Runnable runnable) {
                        mHandler.postDelayed(runnable, 1500);
                    }
                };

                Runnable myRunnable = new Runnable() {
                    public void run() {

                        // Checked again after the delay: close or a camera switch may have
                        // happened meanwhile, and comparing camera instances avoids focusing a
                        // camera that was replaced.
                        if (mIntensiveFocus && !mIsFocussing && mCamera == camera) {
                            mIsFocussing = true;
                            mCamera.autoFocus(FroyoCamera.this);
                        }
                    }

                };
            ex.execute(myRunnable);

        }
    }

    /**
     * Torch is always reported as unsupported, and setTorchActive does nothing.
     */
    public boolean supportsTorch() {
        return false;
    }

    public void setTorchActive(boolean on) {
    }

    private native void setCameraDimensions(int width, int height);
    private native void nativeClose();
    private native void nativeOpen();

    private static final int BUFFER_NUM = 2;
    @Override
    public void surfaceChanged(SurfaceHolder holder,
            int format, int width, int height) {

        // The camera is reconfigured and the preview restarted on every size or format change.
        startPreview();
    }
    @SuppressLint("NewApi")
    private void startPreview() {
        try {
            // If the camera failed to open, mCamera is null here and the resulting exception lands
            // in the catch below, which shows the dialog.
            mCamera.stopPreview();
            mParameters = mCamera.getParameters();

            List<Camera.Size> supportedSizes = mParameters.getSupportedPreviewSizes();

            // Uses 640x480 when API 14+ supports it, or whenever 320x240 is unsupported; otherwise
            // 320x240.
            boolean useGoodPreviewSize = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if ( supportedSizes.contains (mCamera.new Size (640, 480) ) ) {
                    useGoodPreviewSize = true;
                }
                mMeteringAreas = mParameters.getMaxNumMeteringAreas();
            }

            // Fall back to 640x480 on devices that don't support 320x240
            if (!supportedSizes.contains (mCamera.new Size (320, 240) ) ) {
                useGoodPreviewSize = true;
            }

            if (useGoodPreviewSize) {
                mParameters.setPreviewSize(640, 480);
                setCameraDimensions(640, 480);
                // Width*height*3/2 bytes holds one frame in the default NV21 format at 12 bits per
                // pixel: 640*480*3/2 = 460800.
                mBuffer = new byte[BUFFER_NUM][640*480*3/2];
            } else {
                mParameters.setPreviewSize(320,240);
                setCameraDimensions(320, 240);
                mBuffer = new byte[BUFFER_NUM][320*240*3/2];
            }


            List<String> supportedSceneModes = mParameters.getSupportedSceneModes();
            boolean orderAutoExposure = true;

            if (supportedSceneModes!=null) {
                String sceneMode = "";
                // Keeps the last action or sports mode in list order; if neither is found the
                // scene mode is left unchanged.
                for (int i=0; i<supportedSceneModes.size (); i++) {
                    if (supportedSceneModes.get (i).equals(Camera.Parameters.SCENE_MODE_ACTION)) {
                        sceneMode = Camera.Parameters.SCENE_MODE_ACTION;
                    } else if (supportedSceneModes.get (i).equals(Camera.Parameters.SCENE_MODE_SPORTS)) {
                        sceneMode = Camera.Parameters.SCENE_MODE_SPORTS;
                    }
                }
                if (sceneMode.length()>0) {
                    mParameters.setSceneMode(sceneMode);
                    orderAutoExposure = false;
                }
            }

            if (orderAutoExposure) {
                int maxExposure = mParameters.getMaxExposureCompensation();
                int minExposure = mParameters.getMinExposureCompensation();
            }

            // Flash support is recorded, and the flash is forced off when that mode exists.
            List<String> supportedFlashModes = mParameters.getSupportedFlashModes();
            if (supportedFlashModes!=null) {
                if (supportedFlashModes.contains (Camera.Parameters.FLASH_MODE_ON)) {
                    mFlashSupported=true;
                }

                if (supportedFlashModes.contains (Camera.Parameters.FLASH_MODE_OFF)) {
                    mParameters.setFlashMode (Camera.Parameters.FLASH_MODE_OFF);
                }
            }

            // Recording hint applied for one specific device model on API 14 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                Build.MODEL.compareTo ("Nexus 4")==0) {
                mParameters.setRecordingHint(true);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                List supportedRanges = mParameters.getSupportedPreviewFpsRange();
                // Takes the last entry of the supported FPS ranges.
                int range = supportedRanges.size()-1;
                int min = ((int[])supportedRanges.get(range))[0];
                int max = ((int[])supportedRanges.get(range))[1];
                mParameters.setPreviewFpsRange(min, max);
            }

            // All parameters are applied in one call, before buffers are added and the preview
            // starts.
            mCamera.setParameters(mParameters);

            for (int i=0; i<mBuffer.length; i++) {
                mCamera.addCallbackBuffer(mBuffer[i]);
            }

                // Frames are delivered only into buffers added with addCallbackBuffer, so no frame
                // arrays are allocated per frame.
                mCamera.setPreviewCallbackWithBuffer(this);

                mCamera.startPreview();

                List<String> mSupportedFocusModes = mParameters.getSupportedFocusModes();
                // Focus capabilities are reset and recomputed on every preview start.
                mCanFocus = false;
                mCanPictureFocus = false;
                mCanVideoFocus = false;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    if (mSupportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        mCanPictureFocus = true;
                    }

                    if (mSupportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        mCanVideoFocus = true;
                    }
                }

                if (mSupportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    mCanFocus = true;
                }

                mIsFocussing = false;
                // Starts picture-style focus as soon as the preview runs.
                doFocusIntensive(true);
            } catch (Exception e) {

                // Any configuration failure shows this dialog. Both buttons finish the activity,
                // and the email button first sends the OS version, manufacturer, model and
                // exception message.
                AlertDialog.Builder builder = new AlertDialog.Builder (mActivity);
                builder.setTitle ("Unsupported Camera");
                builder.setMessage ("It looks like we can't access the camera :-( It would be great if you could email support and tell us the make and model of your device.");
                builder.setPositiveButton ("Email Support", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.setType("text/html");

                        emailIntent.putExtra (android.content.Intent.EXTRA_EMAIL, new String[] {
                            "support@company.example"
                                        });

                        String message = "My device is: " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL + "\n\n";
                        String exceptionMessage = e.getLocalizedMessage();

                        if (exceptionMessage != null) {
                            message += "The error was:\n" + exceptionMessage;
                        }

                        emailIntent.putExtra (android.content.Intent.EXTRA_TEXT, message);
                        emailIntent.putExtra (android.content.Intent.EXTRA_SUBJECT, "Unsupported Camera");

                        mActivity.startActivity (emailIntent);
                        mActivity.finish();
                    }
                });

                builder.setNegativeButton ("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.finish();
                    }
                });

                builder.show();
            }
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Marks the surface ready so that open can attach the camera to it.
        mSurfaceCreated = true;

        open();
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared before close so that a later open waits for a new surface.
        mSurfaceCreated = false;

        close();
    }
}
