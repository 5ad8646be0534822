package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for JPush's tag callback (cn.jpush.android.api.TagAliasCallback), which no registry
 * serves; responseCode 0 means the tags were set.
 */
public interface TagAliasCallback {

	void gotResult(int responseCode, String alias, Set<String> tags);
}
