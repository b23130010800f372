/*
 * Android service that posts one status-bar notification whose title is a message and whose tap
 * reopens the TerransForce activity. A message passed as a serializable extra in the start intent
 * is shown at once. A background thread also polls a static list shared by all instances and shows
 * its first entry once that entry's mark time has passed. Every notification uses the same id, so
 * each new one replaces the last.
 */
package org.cocos2dx.TerransForce;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.glqxz.bt.R;

import java.util.ArrayList;
import java.util.List;

public class TFNotifitionService extends Service {
	/**
	 * Only index 0 is checked, so entries must be in rising mark order; an entry that is not yet
	 * due at the head holds back all entries behind it.
	 */
	static List<TFNotificationMessage> mMessageList = new ArrayList<TFNotificationMessage>();
	String mmessage = "";
	Context context = this;

	public TFNotifitionService(Context context) {

	}

	public TFNotifitionService() {
		System.out.println("TFNotifitionService.TFNotifitionService()");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		System.out.println("onCreate()" + mMessageList.size());
		super.onCreate();
		new Thread(new PushThread()).start();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null) {
			TFNotificationMessage msg = (TFNotificationMessage) intent
					.getSerializableExtra("org.cocos2dx.TerransForce.TerransForce.message");
			mmessage = msg.getMessage();
			showNotification();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * mark is compared with System.currentTimeMillis(), so it is epoch milliseconds; a due message
	 * is copied into mmessage before showNotification reads it.
	 */
	public boolean checkPushStatue() {
		long nowTime = System.currentTimeMillis();
		if (mMessageList.size() > 0) {
			long markTime = mMessageList.get(0).getMark();
			if (markTime < nowTime) {
				mmessage = mMessageList.get(0).getMessage();
				mMessageList.remove(0);
				return true;
			}
		}
		return false;
	}

	public void showNotification() {
		Intent intent = new Intent("android.intent.action.MAIN");
		intent.setClassName(this, "org.cocos2dx.TerransForce.TerransForce");
		intent.addCategory("android.intent.category.LAUNCHER");
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification.Builder builder = new Notification.Builder(this);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
		builder.setContentTitle(mmessage);
		builder.setContentText("");
		builder.setSmallIcon(R.drawable.icon);
		builder.setContentIntent(pendingIntent);
		Notification notification = builder.getNotification();
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.notify(R.string.app_name, notification);
	}

	public class PushThread implements Runnable {

		@Override
		public void run() {
			System.out.println("TFNotifitionService.PushThread.run()" + mMessageList.size());
			while (true) {
				try {
					// Polls about once per millisecond; the loop never exits, so the thread lasts
					// as long as the process.
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (checkPushStatue()) {
					showNotification();
				}
			}
		}
	}
}
