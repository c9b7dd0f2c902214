package com.norralin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import com.norralin.act.MainApplication;
import com.norralin.act.PhantoscopeAct;
import com.norralin.act.R;
import com.norralin.bean.StoreBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

	@Test
	public void cameraPreviewRunsWhileShownAndReopensAfterRelease() {
		// The merchants a list screen has loaded before the camera screen opens.
		MainApplication.getInstance().Beans = new ArrayList<StoreBean>();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhantoscopeAct.class);
		intent.putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		ActivityController<PhantoscopeAct> controller = Robolectric.buildActivity(PhantoscopeAct.class, intent).setup();
		ViewGroup main = (ViewGroup) controller.get().findViewById(R.id.main);
		Preview preview = null;
		for (int i = 0; i < main.getChildCount(); i++)
			if (main.getChildAt(i) instanceof Preview)
				preview = (Preview) main.getChildAt(i);
		shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(0, 800, 480);
		assertTrue(shadowOf(preview.mCamera).isPreviewing());
		assertEquals(180, shadowOf(preview.mCamera).getDisplayOrientation());

		controller.pause();
		assertNull(preview.mCamera);
		controller.resume();
		assertTrue(shadowOf(preview.mCamera).isPreviewing());
	}
}
