/*
 * Stand-in for JPush's Android SDK (cn.jpush.android.api), which no package registry serves.
 * It sends and receives no push: it keeps the alias and whether push is stopped in the app's
 * SharedPreferences file "jpush", and answers setAlias through its callback.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

public class JPushInterface {

	private static SharedPreferences state(Context context) {
		return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
	}

	public static void resumePush(Context context) {
		state(context).edit().putBoolean("stopped", false).apply();
	}

	public static void stopPush(Context context) {
		state(context).edit().putBoolean("stopped", true).apply();
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		state(context).edit().putString("alias", alias).apply();
		if (callback != null) {
			callback.gotResult(0, alias, null);
		}
	}

	public static void clearAllNotifications(Context context) {
	}

	public static void clearLocalNotifications(Context context) {
	}
}
