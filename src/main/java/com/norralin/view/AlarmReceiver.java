/*
 * Polls the server for new messages in an AsyncTask on each broadcast, sending the last saved
 * location and the newest stored batch's group id. A non-empty reply is appended as a new batch to
 * MainApplication's message list and to the message file. The unread count is then raised and an
 * "android.street.LOGING" broadcast is sent. The user is alerted by vibration and/or sound
 * according to the prompt preference, and a notification that opens MainActivity is posted.
 */
package com.norralin.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Vibrator;

import com.android.lbs.util.MLocation;
import com.net.frame.utils.ObjectIO;
import com.norralin.act.MainActivity;
import com.norralin.act.MainApplication;
import com.norralin.act.R;
import com.norralin.bean.MessageBean;
import com.norralin.bll.BllMessage;
import com.norralin.uri.UriConfig;
import com.norralin.util.PersistenceDataUtil;

import java.util.ArrayList;

public class AlarmReceiver  extends BroadcastReceiver  {

	@Override
	public void onReceive(final  Context context, Intent intent) {
		new AsyncTask<Object, Object, BllMessage>() {

			protected void onPreExecute() {
				super.onPreExecute();
				
			}

			@Override
			protected BllMessage doInBackground(Object... values) {
				
				StringBuffer params = new StringBuffer();
				params.append("act=GetMessages");
				// The location comes from the file written by PersistenceDataUtil.setLocation;
				// without it, the request carries no coordinates.
				MLocation location = PersistenceDataUtil.getLocation(context);
				if (location!=null) {
					params.append("&latitude=" + location.Latitude);
					params.append("&longitude=" + location.Longitude);
				}
				ArrayList<ArrayList<MessageBean>> message = null;
				// Messages are stored as a list of batches, each a list of MessageBean; loading
				// also refreshes the copy held in MainApplication.
				Object obj = ObjectIO.readObject(UriConfig.getMessagePath());
				if (obj != null) {
					message = (ArrayList<ArrayList<MessageBean>>) obj;
					MainApplication.getInstance().message=message;
				}
					if (message!=null&&message.size() > 0) {
						params.append("&min_message_group_id=" + message.get(message.size() - 1).get(0).getMessage_group_id());
					}
				
				BllMessage	bll = new BllMessage();
				return bll.GetData(context, null, params.toString(), true);
				
			}

			@Override
			protected void onPostExecute(BllMessage result) {
				super.onPostExecute(result);
				// A Result of 0 ends the handling, with no saving, alert or notification.
				if (result.Result.Result == 0) {
					String resultMsg = result.Result.Resultmsg;
				} else if (result.Beans.size() != 0) {
					MainApplication.getInstance().message.add(result.Beans);
					ObjectIO.saveObject(MainApplication.getInstance().message, UriConfig.getMessagePath());
					// Read-modify-write of the unread count through the preference file.
					PersistenceDataUtil.setMessageSize(context,PersistenceDataUtil.getMessageSize(context)+1);
					//发送广播
					Intent it=new Intent();      //定义Intent
					it.setAction("android.street.LOGING");  //设置动作
					context.sendBroadcast(it);
					//设置声音或者震动
					int prompt = PersistenceDataUtil.getPrompt(context);
					// Case 2 only vibrates; case 3 vibrates and then falls through to case 1 to
					// play the sound; any other value does nothing.
					switch (prompt) {
					case 2://震动
					case 3:////默认，声音加震动
						Vibrator  mVibrator=(Vibrator) MainApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
				        // The pattern alternates delay and on times in milliseconds, and -1 plays
				        // it once without repeating.
				        mVibrator.vibrate(new long[]{250, 200, 250, 200},  -1);
				        if (prompt==2) {
				        	break;
						}
				        // 3 继续播放声音
					case 1://声音
						MediaPlayer mMediaPlayer = MediaPlayer.create(context, R.raw.dice);
						mMediaPlayer .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			                public void  onCompletion(MediaPlayer mp) {
			                    // Releasing the player once playback completes frees it, since no
			                    // other reference to it is kept.
			                    mp.release();
			                }
			            });
						mMediaPlayer.start();
						break;

					default:
						break;
					}
					
					 // 获取通知管理器
					NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
					// 通知指示器
					Notification notification = new Notification();
					notification.icon=R.drawable.ic_launcher;
					notification.tickerText = "城市镜头";
					// DEFAULT_SOUND makes the notification play the default sound regardless of
					// the prompt setting.
					notification.defaults = Notification.DEFAULT_SOUND;
					notification.audioStreamType = Notification.STREAM_DEFAULT;
					// 指定意图
					Intent intent2 = new Intent(context, MainActivity.class);
					// FLAG_ONE_SHOT lets the pending intent be sent only once.
					PendingIntent pendingIntent = PendingIntent.getActivity(
							context, 0, intent2, PendingIntent.FLAG_ONE_SHOT);
					// 事件信息
					notification.setLatestEventInfo(context, "城市镜头",
							result.Beans.get(0).getTitle(),
							pendingIntent);
					// 推送
					manager.notify(1, notification);
					
				}
				
			}

		}.execute("");

	}

}
