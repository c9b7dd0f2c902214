/*
 * Starts MainActivity against a fresh local backend in each test and checks what the start sets
 * going. This covers the first-run guide and the post-install report, the location fix and city,
 * sign-in from saved credentials, message fetching with its prompts and alarm, the city picker,
 * and page switching with the back key. The shared MainApplication keeps city, location, userBean
 * and message across restarts within one test. A restart is a new MainActivity or a direct call to
 * app.Init. A media-player listener counts sounds so the prompt settings can be checked.
 */
package com.norralin.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.net.frame.utils.ObjectIO;
import com.norralin.bean.MessageBean;
import com.norralin.uri.UriConfig;
import com.norralin.util.AppInit;
import com.norralin.util.PersistenceDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stub.server.BackendServer;

/** The jobs MainActivity and MainApplication do from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Replaced within a test when the server is stopped and started again; down stops whichever
	 * one is current.
	 */
	private BackendServer server;
	private MainApplication app;
	private int sounds;

	@Before
	public void up() throws Exception {
		server = Host.startServer();
		// Every MediaPlayer the app creates counts as one sound.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds++);
		app = MainApplication.getInstance();
	}

	@After
	public void down() {
		server.stop();
	}

	private MainActivity start() {
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.settle();
		return act;
	}

	private static ViewGroup coupons(MainActivity act) {
		return (ViewGroup) Host.findView(act.viewPager, v -> v instanceof com.norralin.view.LeftView_Coupon);
	}

	private static void back(MainActivity act) {
		// A down and an up event, as a real key press sends them.
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Host.settle();
	}

	private String text(android.view.View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsCentrePageGuideOnceAndSendsPostInstallUntilItGoesThrough() throws Exception {
		// Before any fix, the city name lacks the trailing 市 and the id lacks the leading zero
		// that the fix later supplies.
		assertEquals("常州", app.city.getName());
		assertEquals("519", app.city.getId());
		server.stop(); // the first PostInstall fails
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity act = first.get();
		// The pager opens on the centre page, index 1.
		assertEquals(1, act.viewPager.getCurrentItem());
		ViewGroup main = (ViewGroup) act.findViewById(R.id.main);
		// The guide is the second child of R.id.main, and a tap on it removes it.
		assertEquals(2, main.getChildCount());
		main.getChildAt(1).performClick();
		assertEquals(1, main.getChildCount());
		postInstallSent();
		// The report failed with the server down, so the one-time flag stays unset and the next
		// start sends again.
		assertFalse(PersistenceDataUtil.getDisposable(act));
		first.pause().stop().destroy();

		// With a new server the guide does not come back, and the second report sets the flag.
		server = Host.startServer();
		MainActivity again = start();
		assertEquals(1, ((ViewGroup) again.findViewById(R.id.main)).getChildCount());
		postInstallSent();
		assertTrue(PersistenceDataUtil.getDisposable(again));
	}

	/** Waits for MainActivity's thread that sends PostInstall 5 s after the start. */
	private static void postInstallSent() throws InterruptedException {
		// Joins every live thread whose class name starts with "MainActivity$", that is, its
		// nested classes, waiting up to 20 seconds for each.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getClass().getName().startsWith(MainActivity.class.getName() + "$"))
				thread.join(20000);
	}

	@Test
	public void locationFixSetsLocationCityAndDistances() {
		MainActivity act = start();
		ViewGroup coupons = coupons(act);
		// Without a fix the coupons show N for distance.
		assertEquals("N", text(coupons, R.id.distance));
		Host.fix();
		assertEquals(Host.LATITUDE, app.location.Latitude, 1e-9);
		assertEquals(Host.LONGITUDE, app.location.Longitude, 1e-9);
		assertEquals("0519", app.city.getId());
		assertEquals("常州市", app.city.getName());
		assertEquals(" 常州市 ", text(act.centerView, R.id.city)); // through android.street.LOGING
		assertTrue(text(coupons, R.id.distance).endsWith("km"));
		assertEquals("定位成功", ShadowToast.getTextOfLatestToast());
		// The looper is moved 9 s on, past the 8 s update interval, so the next fix is a real
		// update.
		int toasts = ShadowToast.shownToastCount();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(9)); // updates come every 8 s
		Host.fix(Host.LATITUDE + 0.01, Host.LONGITUDE, Host.CITY, Host.CITY_CODE);
		// The update moves the location but does not repeat the success toast.
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(Host.LATITUDE + 0.01, app.location.Latitude, 1e-9);
	}

	@Test
	public void savedAccountSignsInAtStartAndAWrongPasswordStaysOut() {
		// Saved credentials with a wrong password: the start tries them and stays signed out.
		PersistenceDataUtil.setUserName(app, "shop@example.com");
		PersistenceDataUtil.setPassword(app, "654321");
		MainActivity act = start();
		assertFalse(app.userBean.isLoging);
		assertEquals(ViewGroup.VISIBLE, act.userCenter.findViewById(R.id.login_register).getVisibility());
		act.finish();

		// With the right password the start signs in and fills the user centre, with no favourites
		// yet.
		PersistenceDataUtil.setPassword(app, "123456");
		act = start();
		assertTrue(app.userBean.isLoging);
		assertEquals(ViewGroup.VISIBLE, act.userCenter.findViewById(R.id.login_success).getVisibility());
		assertEquals("老王火锅", text(act.userCenter, R.id.user_name));
		assertEquals("0", text(act.userCenter, R.id.user_sc));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void messagesAreStoredCountedPromptedAndFetchedAgainByTheAlarm() {
		MainActivity act = start();
		// The start fetched the messages and stored them as a list of groups at the message path:
		// one group, whose first message has group id 2.
		ArrayList<ArrayList<MessageBean>> stored = (ArrayList<ArrayList<MessageBean>>) ObjectIO
				.readObject(UriConfig.getMessagePath());
		assertEquals(1, stored.size());
		assertEquals(2, stored.get(0).get(0).getMessage_group_id());
		assertEquals("1", text(act.userCenter, R.id.message2));
		assertEquals("周末观影指南", text(act.userCenter, R.id.message_content));
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		// New messages at the start vibrate and play exactly one sound.
		assertNotNull(shadowOf(vibrator).getPattern());
		assertEquals(1, sounds);

		// Emptying the in-memory list and running Init reloads the groups from the stored file.
		app.message = new ArrayList<ArrayList<MessageBean>>();
		app.Init(); // as at the next start
		assertEquals(2, app.message.get(0).get(0).getMessage_group_id());

		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The repeating alarm fires every AppInit.TIME_ALARM.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(AppInit.TIME_ALARM, alarm.getIntervalMs());
		// as if the stored messages were older than the server's newest group
		ObjectIO.saveObject(new ArrayList<ArrayList<MessageBean>>(), UriConfig.getMessagePath());
		shadowOf(alarms).fireAlarm(alarm);
		Host.settle();
		// The alarm's fetch saves a message size of 2 and posts notification 1 with the message
		// text.
		assertEquals(2, PersistenceDataUtil.getMessageSize(app));
		NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("周末观影指南", shadowOf(shadowOf(notes).getNotification(1)).getContentText());

		int[][] expected = { { 0, 0 }, { 1, 0 }, { 0, 1 } }; // prompt 0, 1, 2: sounds, vibrations
		// Each pass resets the sound count and the vibrator, clears the messages so the fetch
		// looks new, and runs AppInit.Init again. E.g. prompt 1 must play one sound and not
		// vibrate.
		for (int prompt = 0; prompt < 3; prompt++) {
			PersistenceDataUtil.setPrompt(act, prompt);
			app.message.clear();
			sounds = 0;
			vibrator.cancel();
			AppInit.Init(act);
			Host.settle();
			assertEquals("prompt " + prompt, expected[prompt][0], sounds);
			assertEquals("prompt " + prompt, expected[prompt][1] == 1, shadowOf(vibrator).isVibrating());
		}
	}

	@Test
	public void cityPickedInCityActIsShownAndKeptAcrossARestart() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The fix comes before the tap, so CityAct can show the located city.
		Host.fix();
		main.get().centerView.findViewById(R.id.city).performClick();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(CityAct.class.getName(), next.getComponent().getClassName());
		ActivityController<CityAct> city = Robolectric.buildActivity(CityAct.class, next).setup();
		Host.settle();
		assertEquals("常州市", text(city.get().getWindow().getDecorView(), R.id.my_loacl));
		ListView list = (ListView) Host.findView(city.get().getWindow().getDecorView(), v -> v instanceof ListView);
		assertEquals("南京", ((TextView) list.getChildAt(1)).getText());
		// Row 1 holds 南京; the click picks it and finishes CityAct.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertTrue(city.get().isFinishing());
		// Destroying CityAct and settling is what delivers the choice to the centre page.
		city.pause().stop().destroy();
		Host.settle();
		assertEquals(" 南京 ", text(main.get().centerView, R.id.city));
		main.pause().stop().destroy();
		assertEquals("常州市", PersistenceDataUtil.getLocation(app).City); // for GetMessages at the next start

		// Clearing app.city and running Init restores the picked city, with id 025, from storage,
		// and the next start shows it.
		app.city = null;
		app.Init(); // as at the next start
		assertEquals("南京", app.city.getName());
		assertEquals("025", app.city.getId());
		assertEquals(" 南京 ", text(start().centerView, R.id.city));
	}

	@Test
	public void headerButtonsSwitchPagesAndBackWalksHomeThenExits() {
		MainActivity act = start();
		// Header buttons move between pages: image01 on the centre page goes to 0, image02 on the
		// coupons goes to 1, image02 on the centre goes to 2, and image_left in the user centre
		// goes back to 1.
		act.centerView.findViewById(R.id.header_image01).performClick();
		assertEquals(0, act.viewPager.getCurrentItem());
		coupons(act).findViewById(R.id.header_image02).performClick();
		assertEquals(1, act.viewPager.getCurrentItem());
		act.centerView.findViewById(R.id.header_image02).performClick();
		assertEquals(2, act.viewPager.getCurrentItem());
		act.userCenter.findViewById(R.id.image_left).performClick();
		assertEquals(1, act.viewPager.getCurrentItem());

		act.viewPager.setCurrentItem(2);
		// Back from a side page returns to the centre page rather than exiting.
		back(act);
		assertEquals(1, act.viewPager.getCurrentItem());
		// the keyboard opens: the page shrinks and the keyword panel shows
		act.centerView.layout(0, 0, act.centerView.getWidth(), act.centerView.getHeight() - 200);
		back(act);
		assertFalse(act.centerView.onKeyDown()); // the panel was closed
		back(act);
		// The first back on the centre page only warns; the second one finishes the activity.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
		back(act);
		assertTrue(act.isFinishing());
	}
}
