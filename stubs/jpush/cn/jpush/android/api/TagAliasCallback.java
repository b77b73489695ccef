/*
 * Stand-in for JPush's Android SDK (cn.jpush.android.api), which no package registry serves.
 * Only what the app calls; see JPushInterface.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int responseCode, String alias, Set<String> tags);
}
