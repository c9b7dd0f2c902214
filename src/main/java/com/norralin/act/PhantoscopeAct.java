/*
 * Runs a full-screen camera preview with a PhantoscopeView overlay that turns with the angle the
 * sensor reports. onCreate reads the orientation and an optional StoreBean list from the intent,
 * stacks the overlay above the Preview, and starts a sensor listener whose rate depends on the CPU
 * core count. A portrait tilt switches to PhantoscopeListAct; a flat device switches to
 * PhantoscopePlace. The camera is set up in onResume and released in onPause.
 */
package com.norralin.act;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.norralin.bean.StoreBean;
import com.norralin.view.PhantoscopeView;
import com.norralin.view.Preview;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class PhantoscopeAct extends BaseActivity {
	public static int LARGEST_WIDTH = 800;
	public static int LARGEST_HEIGHT = 480;
	private PhantoscopeView mainView;
	private Preview preview;
	private int orientation = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.phantoscope);
		// These statics are overwritten on every creation, with axes swapped: the display width
		// becomes LARGEST_HEIGHT and the height becomes LARGEST_WIDTH.
		LARGEST_HEIGHT = getWindowManager().getDefaultDisplay().getWidth();
		LARGEST_WIDTH = getWindowManager().getDefaultDisplay().getHeight();
		ArrayList<StoreBean> blls = null;
		// Any exception while reading extras, such as a missing extras bundle, is swallowed.
		// mainView then falls back to the constructor without a list, and orientation may remain
		// 0.
		try {
			Intent intent = getIntent();
			if (intent != null) {
				orientation = intent.getExtras().getInt("orientation");
				Serializable obj = intent.getSerializableExtra("bll");
				if (obj != null) {
					blls = (ArrayList<StoreBean>) obj;
					mainView = new PhantoscopeView(this, blls, orientation);
				}
			}
		} catch (Exception ex) {
		}
		if (mainView == null)
			mainView = new PhantoscopeView(this, this.orientation);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.main);
		// More than one core gets SENSOR_DELAY_UI; otherwise SENSOR_DELAY_NORMAL.
		numCores = getNumCores();
		preview = new Preview(this);
		preview.init(orientation);
		mainView.setClickable(true);
		layout.addView(preview);
		layout.addView(mainView);
		setRequestedOrientation(orientation);
		onStartSensor(new SensorListener() {

			@Override
			public void portrait() {
				unregisterListener();
				Intent intent = new Intent(mSelfAct,
						PhantoscopeListAct.class);
				mSelfAct.startActivity(intent);
				mSelfAct.overridePendingTransition(R.anim.slide_left,
						R.anim.slide_left_out);
				finish();
			}

			@Override
			public void landscapeRight() {

			}

			@Override
			public void landscapeLeft() {

			}

			@Override
			public void horizontal() {
				unregisterListener();
				Intent intent = new Intent(mSelfAct,
						PhantoscopePlace.class);
				mSelfAct.startActivity(intent);
				mSelfAct.overridePendingTransition(R.anim.slide_left,
						R.anim.slide_left_out);
				finish();
			}

			@Override
			public void angle(float values) {
				// The angle is shifted by 90 and wrapped once: 300 becomes 390, then 30. Reverse
				// landscape adds 180 more, so 30 becomes 210. A single wrap keeps inputs in [0,
				// 360) inside that range.
				values += 90;
				values = values >= 360 ? values - 360 : values;
				if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
					values += 180;
					values = values >= 360 ? values - 360 : values;
				}
				mainView.setDegree(values);
			}
		}, numCores > 1 ? SensorManager.SENSOR_DELAY_UI
				: SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void StartPreview() {
		preview.init(orientation);
		preview.setVisibility(View.VISIBLE);
	}

	public void StopPreview() {
		try {
			// The camera is released only when one is held and then nulled, so a second call does
			// nothing; StartPreview sets it up again through init.
			if (preview.mCamera != null) {
				preview.mCamera.stopPreview();
				preview.mCamera.release();
				preview.mCamera = null;
				preview.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
		}
	}

	private int getNumCores() {
		class CpuFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				// The pattern matches exactly one digit, cpu0 to cpu9. If listFiles returns null,
				// the length access throws and the method returns 1.
				if (Pattern.matches("cpu[0-9]", pathname.getName())) {
					return true;
				}
				return false;
			}
		}
		try {
			File dir = new File("/sys/devices/system/cpu/");
			File[] files = dir.listFiles(new CpuFilter());
			return files.length;
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
	}

	int list, map;
	int numCores = 1;

	@Override
	protected void onResume() {
		super.onResume();
		StartPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StopPreview();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the overlay's isClick is set, Back only clears it and consumes the key; otherwise
		// normal Back handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && mainView.isClick) {
			mainView.isClick = false;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
