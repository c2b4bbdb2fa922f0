/*
 * Posts a notification with sound whenever a broadcast reaches this receiver, without checking its
 * action. Tapping the notification opens MainActivity and clears it.
 */
package com.sydanex.listening.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sydanex.listening.R;
import com.sydanex.listening.activity.main.MainActivity;

import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver{
	private static final String TAG = "AlamrReceiver";
	public static final String ACTION_LEARN_ALARM = "com.my.learn.alarm";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); // 获取系统服务来初始化一个通知
		Notification notification = new Notification(R.drawable.ic_launcher, context.getResources().getString(R.string.app_name), System.currentTimeMillis()); // 创建Notification，并设置相关参数
		notification.flags |= Notification.FLAG_AUTO_CANCEL;    //在通知栏上点击此通知后自动清除此通知
		notification.defaults = Notification.DEFAULT_SOUND;     //添加声音提示
		CharSequence contentTitle = "漫听"; // 通知栏标题
		CharSequence contentText = "即将开启今天的漫听时光,准备好了吗 ?"; // 通知栏内容
		Intent notificationIntent = new Intent(context, MainActivity.class); // 点击该通知后要跳转的Activity
		// A random request code makes this PendingIntent differ from earlier ones for the same
		// MainActivity intent, since request codes take part in PendingIntent matching.
		int requestCode=new Random().nextInt();
		// FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent; FLAG_IMMUTABLE is
		// required when targeting API 31 or higher.
		PendingIntent contentItent = PendingIntent.getActivity(context,requestCode,notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// The notification actually posted is the one this builder makes, carrying the title and
		// text strings above.
		notification = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher).setContentTitle(contentTitle)
				.setContentText(contentText).setContentIntent(contentItent).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_SOUND).build();
		notificationManager.notify(0, notification);//id 不能重复，不然就只会显示一条通知了
	}

}
