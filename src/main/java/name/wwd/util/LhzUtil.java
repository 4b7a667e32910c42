/*
 * Static helpers for the game screen. startNoti raises an ongoing status-bar notification and
 * endNoti removes it under the same id. A blocking dialog closes an activity when a listed app is
 * found, and a helper deletes a file on external storage.
 */
package name.wwd.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class LhzUtil {
	public static final int NOTI_ID = 1;
	private static final String CHANNEL_ID = "game";
	public static boolean isgohome = false;//是否切到后台

	/**
	 * 游戏运行时的状态栏通知, 点击回到游戏
	 */
	public static void startNoti(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
		Notification.Builder builder;
		// Android 8.0 (API 26) and later require a channel before posting; low importance keeps
		// the notification silent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// The intent reopens the context's own class, and SINGLE_TOP keeps a tap from stacking a
		// second copy when that activity is already on top.
		Intent intent = new Intent(context, context.getClass());
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(name)
				.setContentText("游戏正在运行")
				.setContentIntent(pending)
				.setOngoing(true);
		// Reusing NOTI_ID replaces an earlier notification instead of adding another, and lets
		// endNoti cancel it.
		manager.notify(NOTI_ID, builder.build());
	}

	/**
	 * 结束状态栏通知
	 */
	public static void endNoti(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(NOTI_ID);
	}

	/**
	 * 发现外挂应用, 提示后关闭游戏界面
	 */
	public static void showBlackAppDialog(final Activity activity, String name) {
		// The dialog cannot be cancelled, so back or an outside tap does not dismiss it; only the
		// button does, and it finishes the activity.
		new AlertDialog.Builder(activity)
				.setMessage("检测到外挂应用「" + name + "」，请卸载后再进入游戏")
				.setCancelable(false)
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).show();
	}

	/**
	 * 删除SD卡上的文件
	 */
	public static void deletemyFile(String name) {
		// name is resolved against the external storage root, and the boolean from delete is
		// discarded, so a missing file passes silently.
		new File(Environment.getExternalStorageDirectory(), name).delete();
	}
}
