/*
 * Builds status-bar notifications that share one small icon and the ty_notify_layout custom view,
 * taking the title from a string resource and the body from a resource or a plain string. Two
 * notification ids are used: 100 for the settings, timed and lock-screen notices and 101 for the
 * open, order and other prompts. A new post replaces whatever is shown under the same id, and
 * dismiss or dismisstocmcc removes one of them. The public flag settingcmccoront is set to true by
 * notifyCmcc and to false by both notify overloads; the other methods leave it unchanged.
 */
package com.cmcc.newnetworksocuter.commonmethod;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.cmcc.newnetworksocuter.CencalCmccActivity;
import com.cmcc.newnetworksocuter.OrderCmccActivity;
import com.cmcc.newnetworksocuter.SettingActivity;
import com.cmcc.newnetworksocuter.service.NotifyService;
import com.lordanix.android.cmsurfclient.R;

public class NotifyTool {

	/**
	 * Shared manager handle that most methods reassign before use. otherNotify and both
	 * notifyForLock overloads use a local variable instead and leave this field untouched.
	 */
	static NotificationManager mNotificationManager;
	/**
	 * True only after notifyCmcc has run, and reset to false by each notify overload.
	 */
	public static boolean settingcmccoront = false;

	/**
	 * 撤消信息提示标题
	 */
	public static void dismiss(Context context) {
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if(mNotificationManager!=null){
			// Id 100 is the one posted by notify, notifyCmcc, otherNotify and notifyForLock.
			mNotificationManager.cancel(100);
		}
	}
	public static void dismisstocmcc(Context context) {
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if(mNotificationManager!=null){
			// Id 101 belongs to notifyopentocmcc, notifyordertocmcc and otherCmccNotify.
			mNotificationManager.cancel(101);
		}
	}

	/**
	 * 通过resID通知标题
	 */
	public static void notify(Context context, int titleid, int msgid) {
		// 点击栏目跳转
		Intent intent = new Intent(context, SettingActivity.class);
		// Required because the PendingIntent may start the activity from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder mBuilder;
		settingcmccoront = false;
		// 通知服务
		mBuilder = new Notification.Builder(context);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses any existing matching PendingIntent and
		// replaces its extras, so repeated posts share one pending intent.
		PendingIntent contentIndent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Ongoing and not auto-cancelled: the user cannot swipe it away, and tapping it leaves it
		// shown. Only dismiss or a later post on id 100 removes it.
		mBuilder.setContentIntent(contentIndent)
				.setSmallIcon(R.drawable.ty_icon_tubiao)
				.setTicker(context.getString(msgid))
				.setWhen(System.currentTimeMillis()).setOngoing(true)
				.setAutoCancel(false);

		// 通知栏标题自定义布局
		RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(),
				R.layout.ty_notify_layout);
		mRemoteViews.setTextViewText(R.id.notify_title,
				context.getString(titleid));
		mRemoteViews.setTextViewText(R.id.notify_content,
				context.getString(msgid));
		// getNotification builds the Notification. The custom RemoteViews is then assigned to
		// contentView directly, replacing the builder's default layout.
		Notification notify = mBuilder.getNotification();
		notify.contentView = mRemoteViews;
		// Posting on id 100 replaces any notice already shown under that id.
		mNotificationManager.notify(100, notify);
	}

	/**
	 * 通过String类型 显示信息提示标题
	 */
	public static void notify(Context context, int titleid, String msg) {
		// 点击栏目跳转
		Intent intent = new Intent(context, SettingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder mBuilder;
		// Same as the resource overload, except that the ticker and the body both come from msg.
		settingcmccoront = false;
		// 通知服务
		mBuilder = new Notification.Builder(context);
		PendingIntent contentIndent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(contentIndent)
				.setSmallIcon(R.drawable.ty_icon_tubiao).setTicker(msg)
				.setWhen(System.currentTimeMillis()).setOngoing(true)
				.setAutoCancel(false);

		// 通知栏标题自定义布局
		RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(),
				R.layout.ty_notify_layout);
		mRemoteViews.setTextViewText(R.id.notify_title,
				context.getString(titleid));
		mRemoteViews.setTextViewText(R.id.notify_content, msg);
		Notification notify = mBuilder.getNotification();
		notify.contentView = mRemoteViews;
		mNotificationManager.notify(100, notify);
	}

	/**
	 * 通知提示，并标记settingcmccoront
	 */
	public static void notifyCmcc(Context context, int titleid, String msg) {
		// 点击栏目跳转
		Intent intent = new Intent(context, SettingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder mBuilder;
		// Marks that the current id-100 notice came from this method, whereas the notify overloads
		// clear the flag.
		settingcmccoront = true;
		// 通知服务
		mBuilder = new Notification.Builder(context);
		PendingIntent contentIndent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(contentIndent)
				.setSmallIcon(R.drawable.ty_icon_tubiao).setTicker(msg)
				.setOngoing(true).setWhen(System.currentTimeMillis())
				.setOngoing(true).setAutoCancel(false);

		// 通知栏标题自定义布局
		RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(),
				R.layout.ty_notify_layout);
		mRemoteViews.setTextViewText(R.id.notify_title,
				context.getString(titleid));
		mRemoteViews.setTextViewText(R.id.notify_content, msg);
		Notification notify = mBuilder.getNotification();
		notify.contentView = mRemoteViews;
		mNotificationManager.notify(100, notify);
	}

	public static void notifyopentocmcc(Context context, int titleid, String msg) {
		// 点击栏目跳转
		Intent intent = new Intent(context, CencalCmccActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder mBuilder;
		// 通知服务
		mBuilder = new Notification.Builder(context);
		PendingIntent contentIndent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Auto-cancelled and not ongoing, so tapping it opens CencalCmccActivity and removes the
		// notice.
		mBuilder.setContentIntent(contentIndent)
				.setSmallIcon(R.drawable.ty_icon_tubiao).setTicker(msg)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true);

		RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(),
				R.layout.ty_notify_layout);
		mRemoteViews.setTextViewText(R.id.notify_title,
				context.getString(titleid));
		mRemoteViews.setTextViewText(R.id.notify_content, msg);
		Notification notify = mBuilder.getNotification();
		notify.contentView = mRemoteViews;
		// Posted on id 101, so it replaces a prompt from notifyordertocmcc or otherCmccNotify and
		// leaves the id-100 notice in place.
		mNotificationManager.notify(101, notify);
	}

	public static void notifyordertocmcc(Context context, int titleid,
			String msg) {
		// 点击栏目跳转
		Intent intent = new Intent(context, OrderCmccActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder mBuilder;
		// 通知服务
		mBuilder = new Notification.Builder(context);
		PendingIntent contentIndent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Same as notifyopentocmcc but opens OrderCmccActivity. Both share id 101, so only one of
		// the two prompts is visible at a time.
		mBuilder.setContentIntent(contentIndent)
				.setSmallIcon(R.drawable.ty_icon_tubiao).setTicker(msg)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true);

		RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(),
				R.layout.ty_notify_layout);
		mRemoteViews.setTextViewText(R.id.notify_title,
				context.getString(titleid));
		mRemoteViews.setTextViewText(R.id.notify_content, msg);
		Notification notify = mBuilder.getNotification();
		notify.contentView = mRemoteViews;
		mNotificationManager.notify(101, notify);
	}

	public static void otherCmccNotify(Context context, int titleid, String msg) {
		// The empty Intent names no component or action, unlike the other posts, which each target
		// an activity or a service.
		Intent intent = new Intent();
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder mBuilder;
		// 通知服务
		mBuilder = new Notification.Builder(context);
		PendingIntent contentIndent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(contentIndent)
				.setSmallIcon(R.drawable.ty_icon_tubiao).setTicker(msg)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true);

		// 通知栏标题自定义布局
		RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(),
				R.layout.ty_notify_layout);
		mRemoteViews.setTextViewText(R.id.notify_title,
				context.getString(titleid));
		mRemoteViews.setTextViewText(R.id.notify_content, msg);
		Notification notify = mBuilder.getNotification();
		notify.contentView = mRemoteViews;
		mNotificationManager.notify(101, notify);
	}

	public static void otherNotify(Context context, int titleid, String msg) {
		Intent intent = new Intent();
		// Uses a local manager, so the shared field keeps its earlier value.
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder mBuilder;
		// 通知服务
		mBuilder = new Notification.Builder(context);
		PendingIntent contentIndent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(contentIndent)
				.setSmallIcon(R.drawable.ty_icon_tubiao).setTicker(msg)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true);

		// 通知栏标题自定义布局
		RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(),
				R.layout.ty_notify_layout);
		mRemoteViews.setTextViewText(R.id.notify_title,
				context.getString(titleid));
		mRemoteViews.setTextViewText(R.id.notify_content, msg);
		Notification notify = mBuilder.getNotification();
		notify.contentView = mRemoteViews;
		// Posts on id 100, replacing any settings notice shown there; that notice is then gone for
		// good after the cancel below.
		mNotificationManager.notify(100, notify);

		// 自定义30秒钟提示框后撤销消息提示
		try {
			// Blocks the calling thread for 30000 ms, so this method does not return until the
			// notice has been shown for that long.
			Thread.sleep(30000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// If the sleep is interrupted, it ends early and the notice is cancelled at once.
		mNotificationManager.cancel(100);
	}

	/**
	 * 锁屏功能-点击通知调用NotifyService
	 */
	public static void notifyForLock(Context context, int titleid, int msgid) {
		// Targets NotifyService, so a tap starts that service instead of an activity.
		Intent notificationIntent = new Intent(context, NotifyService.class);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder mBuilder;

		mBuilder = new Notification.Builder(context);
		// FLAG_CANCEL_CURRENT discards any earlier PendingIntent for the same intent and creates a
		// new one, so a previously issued one stops working.
		PendingIntent contentIndent = PendingIntent.getService(context, 0,
				notificationIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		mBuilder.setContentIntent(contentIndent)
				.setSmallIcon(R.drawable.ty_icon_tubiao)
				.setTicker(context.getString(msgid))
				.setWhen(System.currentTimeMillis()).setAutoCancel(true);

		// 通知栏标题自定义布局
		RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(),
				R.layout.ty_notify_layout);
		mRemoteViews.setTextViewText(R.id.notify_title,
				context.getString(titleid));
		mRemoteViews.setTextViewText(R.id.notify_content,
				context.getString(msgid));
		Notification notify = mBuilder.getNotification();
		notify.contentView = mRemoteViews;
		// Shares id 100 with the settings notices and replaces them. Because it is auto-cancel,
		// tapping it also removes it.
		mNotificationManager.notify(100, notify);
	}

	/**
	 * 锁屏功能-点击通知调用NotifyService
	 */
	public static void notifyForLock(Context context, int titleid, String msg) {
		// String version of the overload above: the ticker and the body both use msg directly.
		Intent notificationIntent = new Intent(context, NotifyService.class);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder mBuilder;

		mBuilder = new Notification.Builder(context);
		PendingIntent contentIndent = PendingIntent.getService(context, 0,
				notificationIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		mBuilder.setContentIntent(contentIndent)
				.setSmallIcon(R.drawable.ty_icon_tubiao).setTicker(msg)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true);

		// 通知栏标题自定义布局
		RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(),
				R.layout.ty_notify_layout);
		mRemoteViews.setTextViewText(R.id.notify_title,
				context.getString(titleid));
		mRemoteViews.setTextViewText(R.id.notify_content, msg);
		Notification notify = mBuilder.getNotification();
		notify.contentView = mRemoteViews;
		mNotificationManager.notify(100, notify);
	}
}
