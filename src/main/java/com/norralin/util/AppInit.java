/*
 * Runs the app's startup sync on a background task. If a user name is stored, it signs in again;
 * it refreshes hot keywords when they are missing or older than three days; and it then fetches
 * messages near the stored location. On the UI thread, a new message group is added to the shared
 * MainApplication list and saved to disk. The user is prompted by sound and/or vibration, and a
 * repeating AlarmReceiver broadcast is scheduled.
 */
package com.norralin.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.os.Vibrator;

import com.android.lbs.util.MLocation;
import com.net.frame.utils.HttpPostUtil;
import com.net.frame.utils.ObjectIO;
import com.norralin.act.MainApplication;
import com.norralin.act.R;
import com.norralin.bean.MessageBean;
import com.norralin.bll.BllKeywords;
import com.norralin.bll.BllMessage;
import com.norralin.bll.BllUser;
import com.norralin.uri.UriConfig;
import com.norralin.view.AlarmReceiver;

import java.util.ArrayList;

public class AppInit {
	/**
	 * 12 * 60 * 60 * 1000 = 43,200,000 ms, twelve hours, which still fits in an int.
	 */
	public static final int TIME_ALARM = 12 * 60 * 60 * 1000;

	/**
	 * app 初始化
	 * 
	 * @param context
	 *            当前上下文
	 */
	public static void Init(final Activity context) {
		new AsyncTask<Object, Object, BllMessage>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected BllMessage doInBackground(Object... params) {
				// The saved name and password are reused, so a stored login is signed in again
				// without user input.
				if (PersistenceDataUtil.getUserName(context) != null) {
					StringBuffer params1 = new StringBuffer();
					params1.append("act=SignIn");
					params1.append("&email="
							+ HttpPostUtil.encodeParam(PersistenceDataUtil.getUserName(context)));
					params1.append("&password="
							+ HttpPostUtil.encodePassword(PersistenceDataUtil
									.getPassword(context)));
					BllUser result = new BllUser();
					result = result.GetData(context, null,
							params1.toString());
					// Only a Result of 1 replaces the shared userBean and triggers the login
					// broadcast through publishProgress.
					if (result.Result.Result == 1) {
						MainApplication.getInstance().userBean = result.userBean;
						publishProgress("");
					}
				}

				// -1 means keywords were never fetched. Otherwise 3 * 24 * 60 * 60 * 1000 =
				// 259,200,000 ms, three days, is the refresh age.
				if (PersistenceDataUtil.getKeywordsTime(context) == -1
						|| System.currentTimeMillis()
								- PersistenceDataUtil.getKeywordsTime(context) > 3 * 24 * 60 * 60 * 1000) {
					StringBuffer params1 = new StringBuffer();
					params1.append("act=GetHotKeywords");
					BllKeywords result = new BllKeywords();
					result = result.GetData(context,
							params1.toString());
					// An empty reply keeps the old keywords and sends no broadcast.
					if (result.Beans.size() > 0) {
						PersistenceDataUtil.setKeywords(result.Beans);
						publishProgress("");
					}
				}

				StringBuffer params1 = new StringBuffer();
				params1.append("act=GetMessages");
				// Without a stored location, the request is sent with no coordinates.
				MLocation mLocation = PersistenceDataUtil.getLocation(context);
				if (mLocation != null) {
					params1.append("&latitude=" + mLocation.Latitude);
					params1.append("&longitude=" + mLocation.Longitude);
				}
				ArrayList<ArrayList<MessageBean>> message = MainApplication
						.getInstance().message;
				// The id comes from the first bean of the most recently added group. It presumably
				// limits the server to messages newer than those already held.
				if (message.size() > 0) {
					params1.append("&min_message_group_id="
							+ message.get(message.size() - 1).get(0)
									.getMessage_group_id());
				}
				BllMessage bll = new BllMessage();
				// The fetched BllMessage is handed to onPostExecute on the UI thread.
				return bll.GetData(context, null, params1.toString(), true);
			}

			@Override
			protected void onProgressUpdate(Object[] values) {
				Intent intent = new Intent();
				intent.setAction("android.street.LOGING");
				context.sendBroadcast(intent);
			};

			@Override
			protected void onPostExecute(BllMessage result) {
				super.onPostExecute(result);
				if (result.Result.Result == 0) {
					String s = result.Result.Resultmsg;
				} else {
					// Each non-empty reply becomes one new group. The whole list is rewritten to
					// message.dat and the stored message count rises by one.
					if (result.Beans.size() != 0) {
						MainApplication.getInstance().message
								.add(result.Beans);
						ObjectIO.saveObject(MainApplication.getInstance().message, UriConfig.getMessagePath());

						PersistenceDataUtil.setMessageSize(
								context,
								PersistenceDataUtil.getMessageSize(context) + 1);
						Intent it = new Intent();
						it.setAction("android.street.LOGING");
						context.sendBroadcast(it);
						// 1: 仅声音, 2: 仅振动, 3: 振动和声音
						int prompt = PersistenceDataUtil.getPrompt(context);
						// Case 2 vibrates and breaks. Case 3 vibrates and falls through to the
						// sound. Case 1 only plays the sound. Any other value gives no prompt.
						switch (prompt) {
						case 2:
						case 3:
							Vibrator mVibrator = (Vibrator) MainApplication
									.getInstance().getSystemService(
											Context.VIBRATOR_SERVICE);
							mVibrator.vibrate(new long[] { 250, 200, 250, 200 },
									-1);
							if (prompt == 2) {
								break;
							}
						case 1:
							MediaPlayer mMediaPlayer = MediaPlayer.create(
									context, R.raw.dice);
							mMediaPlayer
									.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
										public void onCompletion(
												MediaPlayer mp) {
											// Releasing in the completion listener frees each
											// player once its sound ends.
											mp.release();
										}
									});
							mMediaPlayer.start();
							break;
						}

						AlarmManager alarmMgr = (AlarmManager) context
								.getSystemService(Context.ALARM_SERVICE);
						Intent intent = new Intent(context,
								AlarmReceiver.class);
						// The same request code and intent give the same PendingIntent, so
						// setRepeating replaces an earlier alarm instead of adding another.
						int requestCode = 2012;
						PendingIntent pendIntent = PendingIntent.getBroadcast(
								context, requestCode, intent,
								PendingIntent.FLAG_UPDATE_CURRENT);
						// The first alarm fires twelve hours from now, then every twelve hours,
						// waking the device.
						long triggerAtTime = SystemClock.elapsedRealtime()
								+ TIME_ALARM;
						alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
								triggerAtTime, TIME_ALARM, pendIntent);
					}
				}
			}

		}.execute("");

	}

}
