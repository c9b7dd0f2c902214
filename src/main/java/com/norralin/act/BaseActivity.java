/*
 * Gives the app's screens a common base: no title bar, a self reference for inner classes, start
 * and finish helpers with transition animations, and optional orientation-sensor posture reports.
 * onStartSensor only stores the callback and rate; the listener is registered in onResume and
 * removed in onPause, so onStartSensor must be called before onResume, for example in onCreate.
 */
package com.norralin.act;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Window;

public class BaseActivity extends Activity {
	protected Activity mSelfAct;
	private SensorManager mSensorManager;
	private int sensor = SensorManager.SENSOR_DELAY_UI;
	private int time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSelfAct = this;
	}

	/**
	 * overridePendingTransition must follow the start or finish call directly for the animation
	 * pair to apply.
	 */
	public void startActivity(Intent intent, int in, int out) {
		super.startActivity(intent);
		overridePendingTransition(in, out);
	}

	public void finish(int in, int out) {
		super.finish();
		overridePendingTransition(in, out);
	}
	private SensorListener mSensorListener;
	protected void onStartSensor(SensorListener mSensorListener,int sensor) {
		if(mSensorListener!=null){
			this.sensor = sensor;
			this.mSensorListener =mSensorListener;
			mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		}
		 
	}
	/**
	 * Besides unregistering, this clears the posture counter so that reporting starts over.
	 */
	protected void unregisterListener() {
		if(mSensorManager!=null){
			time = 0;
			mSensorManager.unregisterListener(listener);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(mSensorManager!=null){
			mSensorManager.unregisterListener(listener);
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(mSensorManager!=null){
			mSensorManager.registerListener(listener,mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), sensor);
		}
		
	}
	private float mR[] = new float[16];
	private float mGData[] = new float[3];
	private float mMData[] = new float[3];
	private float mOrientation[] = new float[3];
	final int maxTimes = 4;
	/**
	 * Starts at 361, outside the 0 to 360 azimuth range, until the first reading arrives.
	 */
	float degree = 361;
	// A posture is reported only after more than maxTimes consecutive readings match it
	private final SensorEventListener listener =new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			Sensor sensor = event.sensor;
			int type = sensor.getType();
			switch(type){
			case Sensor.TYPE_ORIENTATION:
				degree = event.values[0];
				// values[2] is roll; a roll above 65 in either direction counts as landscape, e.g.
				// roll 70 gives 90-70=20<25, and its sign picks left or right. One counter serves
				// all three branches, and within the listener only a reading that fits none of
				// them clears it.
				if(90-Math.abs(event.values[2])<25){
					time++;
					if(time>maxTimes){
						if(event.values[2]>0){
							mSensorListener.landscapeLeft();
						}else{
							mSensorListener.landscapeRight();
						}
					}
				}else
				if(Math.abs(90-Math.abs(event.values[1]))<45
						&& Math.abs(event.values[2])<20){
					// Portrait: the absolute pitch (values[1]) lies between 45 and 135 and the
					// absolute roll is under 20.
					time++;
					if(time>maxTimes){
						mSensorListener.portrait();
					}
				}else if(Math.abs(event.values[1])<10
						&& Math.abs(event.values[2])<10){
					// Flat: pitch and roll are both under 10 degrees.
					time++;
					if(time>maxTimes){
						mSensorListener.horizontal();
					}
				}else{
					time = 0;
				}
				// The azimuth is reported on every reading, whether a posture matched or not.
				mSensorListener.angle(degree);
				break;
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};
	interface SensorListener{
		public void angle(float degree);
		public void horizontal();
		public void portrait();
		public void landscapeLeft();
		public void landscapeRight();
	}
}
