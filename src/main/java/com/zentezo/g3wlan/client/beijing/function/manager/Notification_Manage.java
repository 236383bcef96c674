/*
 * Builds and posts the app's two notifications through one shared show routine: an ongoing notice
 * that stays in the tray and reopens a given activity, and a login notice that can be dismissed.
 * Both use the same custom layout, and the text also serves as ticker and title. Each id maps to
 * one tray slot, so showing an id again replaces the earlier notice.
 */
package com.zentezo.g3wlan.client.beijing.function.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.login.SpotManagerController;

/**
 * 程序的常驻通知(id 1)和登录完成通知(id 2)。
 */
public class Notification_Manage {

	public static final int NOTICE_MAIN = 1;
	public static final int NOTICE_LOGIN = 2;

	private Context context;
	private NotificationManager manager;

	public Notification_Manage(Context context) {
		this.context = context;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** 主界面的常驻通知，点击打开WLAN热点管理 */
	public void ShowMianNotifiation() {
		ShowNotice_Main(SpotManagerController.class);
	}

	/** 常驻通知，点击打开cls */
	public void ShowNotice_Main(Class<?> cls) {
		show(NOTICE_MAIN, cls, context.getString(R.string.app_name) + "正在运行", true);
	}

	/** 登录完成通知 */
	public void LoginFishNotifi(String ssid) {
		// The tap target is the runtime class of the context this manager was built with.
		show(NOTICE_LOGIN, context.getClass(), "已登录 " + ssid, false);
	}

	/** 取消程序的所有通知 */
	public void cancel_Notice() {
		manager.cancelAll();
	}

	public void canle_notice(int id) {
		manager.cancel(id);
	}

	@SuppressWarnings("deprecation")
	private void show(int id, Class<?> cls, String text, boolean ongoing) {
		Intent intent = new Intent(context, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The notification id doubles as the request code, which keeps the two notices'
		// PendingIntents apart.
		PendingIntent pending = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification);
		views.setTextViewText(R.id.tv_notification_jinling, text);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setTicker(text)
				.setContentTitle(text)
				.setContent(views)
				.setContentIntent(pending)
				.setOngoing(ongoing)
				.setAutoCancel(!ongoing)
				.getNotification();
		// Posting with NOTICE_MAIN or NOTICE_LOGIN replaces whatever is already shown under that
		// id, and cancel_Notice removes both.
		manager.notify(id, notification);
	}
}
