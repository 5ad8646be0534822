package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for JPush's client (cn.jpush.android.api.JPushInterface), which no registry serves.
 * There is no push service here: setTags answers on the main thread as if the tags were set, and
 * nothing is ever pushed. The action and extra names are the broadcast intents that
 * the receiver reads.
 */
public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/**
	 * Calls back with 0 and the tags given.
	 */
	public static void setTags(Context context, Set<String> newTags, final TagAliasCallback callback) {
		final Set<String> set = Collections.unmodifiableSet(new LinkedHashSet<String>(newTags));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.gotResult(0, null, set);
				}
			}
		});
	}
}
