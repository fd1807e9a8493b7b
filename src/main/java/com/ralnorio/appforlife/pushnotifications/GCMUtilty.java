/*
 * Shows push notifications for incoming server messages, sends an upstream GCM message, and checks
 * or clears what the app has running or posted. notificationReceived passes the app name and the
 * payload to generateNotification. That method hands the message id to AppConsts.handlerActivity
 * when it is set; otherwise it plays a sound, broadcasts an intent and posts a status bar
 * notification. Posted notification ids come from a counter kept in LibFile preferences, which
 * resetNotificationCounter later counts down to cancel them.
 */
package com.ralnorio.appforlife.pushnotifications;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.activities.ActivityOpenNotification;
import com.ralnorio.appforlife.models.PushNotifObject;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.stripe.android.util.LibFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class GCMUtilty {
	int notifCount = 0;
	/**
	 * Used for GCM, resources, system services and preferences in every instance method.
	 */
	Context context;
	AppUtils appUtils;

	public GCMUtilty(Context context) {
		this.context = context;
		appUtils = new AppUtils(context);
	}

	public void sendNotification() {
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		// msgId starts at zero, so the id sent is "1".
		AtomicInteger msgId = new AtomicInteger();
		new AsyncTask<Void, Void, Void>() {
			// Written in doInBackground and read in onPostExecute on the main thread, so the log
			// shows the send result or the IOException text.
			String msg = "";

			@Override
			protected Void doInBackground(Void... params) {
				try {
					Bundle data = new Bundle();
					data.putString("hello", "Hello. This is message from OM POS using push notification.");
					String id = Integer.toString(msgId.incrementAndGet());
					// The destination is the sender id followed by "@gcm.googleapis.com".
					gcm.send(GCMConstants.GCM_SENDER_ID + "@gcm.googleapis.com", id, data);
					msg = "Sent message";
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
					ex.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				Log.e("GCM Msg Send", "My send message: " + msg);

			}

			;
		}.execute();
	}

	public void notificationReceived(PushNotifObject object) {
		try {
			// The app name arrives as generateNotification's message argument and ends up as the
			// notification title. Any exception from building the notification, including a bad
			// sender id, is caught here and only logged.
			generateNotification(context.getResources().getString(R.string.app_name), object);
		} catch (Exception e) {

			appUtils.printStactTrace(e);
		}
	}

	/**
	 * Create a notification to inform the user that server has sent a message.
	 */
	private void generateNotification(String message, PushNotifObject object) {
		// A null or empty sender id becomes "1". A non-numeric one throws NumberFormatException,
		// which notificationReceived catches.
		int notificationId = Integer.parseInt(object.getSender_id() != null && !object.getSender_id().equals("") ? object.getSender_id() : "1");
		String message_id = object.getMessage_id();
		// When a handler is registered, the message id goes to it as the message object and
		// nothing is posted to the status bar.
		if (AppConsts.handlerActivity == null) {
			Intent intent = new Intent(context, ActivityOpenNotification.class);
			intent.putExtra("message", message_id);
			appUtils.playSound(context);
			context.sendBroadcast(intent);
			// These flags take effect when the notification's PendingIntent launches
			// ActivityOpenNotification.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			Log.v("TESTV", "NOTIFICATION DATA 1 : " + message + "::" + message_id + "--" + object.getMessage() + "::" + object.getMessage_id());
			// The message id is passed as the content text and the app name as the title.
			showNotificationInNotificaitonBar(message_id, message, intent, notificationId);
		} else {
			AppConsts.handlerActivity.obtainMessage(AppConsts.HANDLER_PUSH_NOTIFICATION, message_id).sendToTarget();
		}

	}

	public boolean isMyActivityRunning(Context mContext, String strClassName) {
		List<String> activityRunning = new ArrayList<String>();
		ActivityManager manager = (ActivityManager) mContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		// Each task's top activity is compared by ComponentName.toString(), so strClassName must
		// be in that form, not a bare class name.
		List<ActivityManager.RunningTaskInfo> taskInfoList = manager.getRunningTasks(Integer.MAX_VALUE);
		for (int i = 0; i < taskInfoList.size(); i++)
			activityRunning.add(0, taskInfoList.get(i).topActivity.toString());

		boolean isActivityFound = false;

		if (activityRunning.contains(strClassName)) {
			isActivityFound = true;
		}
		return isActivityFound;
	}

	public boolean isMyServiceRunning(Context mContext, String strClassName) {
		List<String> ServiceRunning = new ArrayList<String>();
		ActivityManager manager = (ActivityManager) mContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		// Unlike the activity check, services are matched by plain class name.
		List<ActivityManager.RunningServiceInfo> taskInfoList = manager.getRunningServices(Integer.MAX_VALUE);
		for (int i = 0; i < taskInfoList.size(); i++)
			ServiceRunning.add(0, taskInfoList.get(i).service.getClassName());
		boolean isServiceFound = false;
		if (ServiceRunning.contains(strClassName)) {
			isServiceFound = true;
		}

		return isServiceFound;
	}

	public static void clearNotificationBar(Activity activity) {
		NotificationManager notifManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Log.v("TESTV", "NOTIFICATION SIZE : " + AppConsts.NOTIFICATION_LIST.size());
		// Cancels each id stored in AppConsts.NOTIFICATION_LIST, then empties the list so a second
		// call does nothing.
		for (int data : AppConsts.NOTIFICATION_LIST) {
			Log.v("TESTV", "NOTIFICATION SIZE -- DATA : " + data);
			notifManager.cancel(data);
		}
		AppConsts.NOTIFICATION_LIST.clear();
	}

	public static void resetNotificationCounter(Context activity) {
		NotificationManager notifManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		LibFile preferences = LibFile.getInstance(activity);
		int data = preferences.getCurrentNotificationCounter();
		Log.v("TESTV", "NOTIFICATION SIZE -- DATA : " + data);
		notifManager.cancelAll();
		// Cancels each id from the stored counter down to 1. For example, a counter of 3 cancels
		// ids 3, 2 and 1 before the counter is reset.
		while (data >= 1) {
			notifManager.cancel(data);
			data -= 1;
		}
		preferences.resetNotificationCounter();
	}

	private void showNotificationInNotificaitonBar(String message, String notificationMsg, Intent resultIntent, int notificationId) {
		final NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		LibFile preferences = LibFile.getInstance(context);
		// This value is both the PendingIntent request code and the notification id, so a distinct
		// value keeps earlier notifications and their intents from being replaced.
		int data = preferences.getNewNotificationCounter();
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, data, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// From Oreo on a notification shows only in a channel the app has created.
		Notification.Builder builder = new Notification.Builder(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notifManager.createNotificationChannel(new NotificationChannel("push", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId("push");
		}
		Notification notification = builder.setAutoCancel(true)
				.setContentTitle(notificationMsg).setContentText(message).setContentIntent(resultPendingIntent)
				.setSmallIcon(R.drawable.ic_launcher).build();
		// On Lollipop and later, the silhouette icon and accent colour replace the launcher icon
		// set above.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			notification.icon = R.drawable.ic_launcher_silhouette;
			notification.color = Color.parseColor("#ff5a5aaf");

		}

		// A notification sound is set only when the device is not in silent mode.
		if (!appUtils.isDeviceInSilentMode(context)) {
			notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		notification.defaults = Notification.DEFAULT_ALL;
		notifManager.notify(data, notification);
	}

}
