/*
 * A base class for Robolectric scenario tests. Before each test it starts a BackendServer through
 * Host and launches MainActivity, and after each test it stops the server. The helpers drive
 * screens as a user would: clicking views, typing, scrolling lists, answering dialogs and picture
 * pickers. After each step they call Host.settle, so pending loads finish before a test checks
 * text, toasts or the forms the server recorded. Robolectric does not run the screens a click
 * starts, so started builds each one from its recorded intent.
 */
package com.norralin.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stub.server.BackendServer;

/** The app started against the backend stand-in, and the user's steps through its screens. */
public abstract class AccountCase {
	protected BackendServer server;
	protected ActivityController<MainActivity> app;
	protected MainActivity main;

	@Before
	public void startApp() throws Exception {
		server = Host.startServer();
		// setup runs create, start and resume, so the main screen is ready to click.
		app = Robolectric.buildActivity(MainActivity.class).setup();
		main = app.get();
		// Lets the start-up requests to the server finish before any test step.
		Host.settle();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Clicks the view and starts the screen it asks for. */
	protected static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		from.findViewById(id).performClick();
		return started(from, cls);
	}

	/** Clicks the view and returns the screen it asked for. */
	protected static Intent clicked(Activity from, int id) {
		from.findViewById(id).performClick();
		// Returns the intent without running the screen, for tests that only check where a click
		// leads. The intent is taken from the queue, so a later started call sees the next one.
		return shadowOf(from).getNextStartedActivity();
	}

	/** The screen the activity started last, created and resumed once its loads are done. */
	protected static <T extends Activity> T started(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails the test if the click led to a different screen.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		T act = Robolectric.buildActivity(cls, next).setup().get();
		Host.settle();
		return act;
	}

	protected static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	protected static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps the title bar's right-hand button and waits for what it sends. */
	protected static String titleRight(Activity act) {
		act.findViewById(R.id.button_right).performClick();
		Host.settle();
		// Returns the latest toast, which may be an older one if the tap showed none.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs in from the user centre with the email form. */
	protected LoginAct login(String email, String password) {
		// item01 on the main screen opens LoginAct, where edit01 and edit02 are the email and
		// password fields.
		LoginAct login = open(main, R.id.item01, LoginAct.class);
		type(login, R.id.edit01, email);
		type(login, R.id.edit02, password);
		login.findViewById(R.id.button).performClick();
		Host.settle();
		return login;
	}

	/** Scrolls the list to its last row and lets it come to rest, as a swipe would. */
	protected static void scrollToEnd(AbsListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Scroll callbacks are not fired by setSelection here, so the idle state is reported to
		// the list's registered listener directly.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Host.settle();
	}

	/** Taps a row of the list dialog (ListWindow) on top. */
	protected static void pick(int position) {
		ListView list = (ListView) Host.findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				v -> v instanceof ListView);
		// Clicks through the list's item listener with a null view, so the listener can rely only
		// on the position.
		list.performItemClick(null, position, position);
	}

	/** Taps the first button (确定) of the dialog (EnterWindow) on top. */
	protected static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's buttons are found by tag, with 0 being the first.
		dialog.getWindow().getDecorView().findViewWithTag(0).performClick();
		Host.settle();
	}

	/** The last form of this act the backend kept. */
	protected java.util.Map<String, String> sent(String act) {
		java.util.Map<String, String> last = null;
		// Walks every recorded form and keeps the last match, so a repeated request yields the
		// newest one; the result is null when no form had that act.
		for (java.util.Map<String, String> form : server.records())
			if (act.equals(form.get("act")))
				last = form;
		return last;
	}

	/** A w x h JPEG picture, as a camera or the gallery hands it over. */
	protected static File picture(Activity act, String name, int w, int h) throws Exception {
		File file = new File(act.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		// The pixels are blank; CropImage needs only a decodable file of the given size.
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/**
	 * Answers the picture picker the screen started (request 16 gallery, 18 camera) with the
	 * picture, then runs the crop screen it starts and hands its result back.
	 */
	protected static void pickAndCrop(Activity act, int request, File picture, boolean save) throws Exception {
		ShadowActivity.IntentForResult asked = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(request, asked.requestCode);
		Intent data = new Intent();
		// A gallery answer carries the file Uri in its data. For the camera, the file is instead
		// registered as the content behind the EXTRA_OUTPUT Uri the screen asked for.
		if (request == 16) {
			data.setData(Uri.fromFile(picture));
		} else {
			Uri output = asked.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
			shadowOf(act.getContentResolver()).registerInputStreamSupplier(output,
					() -> { try { return new java.io.FileInputStream(picture); } catch (Exception e) { throw new RuntimeException(e); } });
		}
		shadowOf(act).receiveResult(asked.intent, Activity.RESULT_OK, data);
		ShadowActivity.IntentForResult crop = shadowOf(act).getNextStartedActivityForResult();
		// After the picker result, the screen must start the crop screen with request 17.
		assertEquals(17, crop.requestCode);
		// The crop class is read from the intent, so CropImage and CropImage2 are both handled.
		Activity cropper = Robolectric.buildActivity(
				Class.forName(crop.intent.getComponent().getClassName()).asSubclass(Activity.class), crop.intent).setup().get();
		// Without saving, a plain false result is sent back. With saving, the crop screen's own
		// result intent is passed back, carrying whether the file was written.
		Intent result = new Intent().putExtra("result", save);
		if (save) {
			cropper.findViewById(R.id.save).performClick();
			result = shadowOf(cropper).getResultIntent();
		}
		shadowOf(act).receiveResult(crop.intent, Activity.RESULT_OK, result);
		Host.settle();
	}
}
