/*
 * Bridges Android motion sensors to native code. The start methods register this object as
 * listener for the default accelerometer or rotation-vector sensor, and onSensorChanged forwards
 * each reading through the native methods along with the integer handle given at construction.
 * resume re-registers whichever sensors are currently started and recomputes the axis-swapping
 * flag from the display. pause unregisters everything but keeps the sensor fields, so a later
 * resume restores the same set. Readings from the two sensors are told apart by comparing the
 * event's sensor to the stored fields.
 */
package com.talnelix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

/** Provides access to the Accelerometer sensor in a way that can be used with the NDK. */
public class AccelerometerManager implements SensorEventListener
{
	private Context mContext = null;
	private SensorManager mSensorManager = null;
	private boolean mRotateValues = false;
	private Sensor mAccelerometer = null;
	private Sensor mGyro = null;
	/**
	 * Handle passed back unchanged on every native call.
	 */
	private int mCObject = 0;
	/**
	 * Reused 3x3 output buffer for getRotationMatrixFromVector, so rotation-vector events allocate
	 * nothing and supplyGyro receives the same array each time.
	 */
	private float[] mRotationMatrix = new float[9];
  
	AccelerometerManager(int pCObject, Activity pActivity)
	{
		mCObject = pCObject;
		mContext = pActivity;
		mSensorManager = (SensorManager) pActivity.getSystemService(Context.SENSOR_SERVICE);

	}
  
	public void startAccelerometer()
	{
		// A null field means not started, so repeated start calls register only once.
		if (mAccelerometer == null)
		{
  			Log.e("ASG", "STARTING ACCELEROMETER");	
			mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}
  
	public void stopAccelerometer()
	{
		if (mAccelerometer != null)
		{
	      	Log.e("ASG", "STOPPING ACCELEROMETER");
			mSensorManager.unregisterListener(this, mAccelerometer);
			// Clearing the field lets startAccelerometer register again, and onSensorChanged no
			// longer matches this sensor.
			mAccelerometer = null;
		}
	}
	
	public void startGyro()
	{
		if (mGyro == null)
		{
  			Log.e("ASG", "STARTING GYRO");	
			mGyro = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
			mSensorManager.registerListener(this, mGyro, SensorManager.SENSOR_DELAY_GAME);
		}
	}
  
	public void stopGyro()
	{
		if (mGyro != null)
		{
	      	Log.e("ASG", "STOPPING GYRO");
			mSensorManager.unregisterListener(this, mGyro);
			mGyro = null;
		}
	}
  
	@SuppressLint("NewApi")
	public void resume()
	{
		// Fields still non-null after pause mark the sensors that were started, so only those are
		// registered again.
		if (mAccelerometer != null)
			mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
			
		if (mGyro != null)
			mSensorManager.registerListener(this, mGyro, SensorManager.SENSOR_DELAY_GAME);
		
		Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    
    	boolean isLandscape = false;
		// On API 8 and later, isLandscape is true only when the display reports ROTATION_0; older
		// devices compare height against width instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			isLandscape = (display.getRotation() == Surface.ROTATION_0);
		else
		{
			int screenWidth = display.getWidth();
			int screenHeight = display.getHeight();
			isLandscape = screenHeight > screenWidth;
		}

		// When true, onSensorChanged swaps x and y, so values (1,2,3) go out as (-2,1,3);
		// otherwise all three are negated, giving (-1,-2,-3).
		mRotateValues = !isLandscape;
	}

	public void pause()
	{
		// Drops every registration for this listener but leaves mAccelerometer and mGyro set,
		// which resume relies on.
		mSensorManager.unregisterListener(this);
	}
	
	public void onSensorChanged(SensorEvent event)
	{
		// Reference comparison with the stored sensor; after a stop the field is null, so that
		// sensor's events go nowhere.
		if (event.sensor == mAccelerometer)
		{
			if (mRotateValues)
				supplyAcceleration(mCObject, event.values[1] * -1.0f, event.values[0] * 1.0f, event.values[2] * 1.0f);
			else
				supplyAcceleration(mCObject, event.values[0] * -1.0f, event.values[1] * -1.0f, event.values[2] * -1.0f);
		}
		else if (event.sensor == mGyro)
		{
			SensorManager.getRotationMatrixFromVector(mRotationMatrix, event.values);
			supplyGyro(mCObject, mRotationMatrix);
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
  
	public boolean hasGyro()
	{
		// True when at least one rotation-vector sensor is listed.
		return (mSensorManager.getSensorList(Sensor.TYPE_ROTATION_VECTOR).size() > 0);
	}
  
	public native void supplyAcceleration(int pCObject, float accel_x, float accel_y, float accel_z);

	public native void supplyGyro(int pCObject, float[] iMatrix);

}
