/*
 * Reads and writes typed values in one private SharedPreferences file named "dongyuan", which is
 * opened once in the constructor. Each put and clear builds a fresh editor and commits it, so the
 * write is finished when the method returns.
 */
package com.elrotor.dongyuan.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {

	private Context context;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    
    public PreferencesUtil(Context c)
    {
    	this.context = c;
    	sp = context.getSharedPreferences("dongyuan", Context.MODE_PRIVATE);
    	// This editor is replaced by the first put or clear call, because each of those calls
    	// sp.edit() again.
    	editor = sp.edit();
    }
    /**
     * 存入String类型的值
     * @param key
     * @param stringValue
     */
    public void putStringValue(String key, String stringValue)
    {
    	editor = sp.edit();
		editor.putString(key, stringValue);
		editor.commit();
    }

    /**
     * 存入Boolean类型的值
     * @param key
     * @param boolValue
     */
    public void putBooleanValue(String key, boolean boolValue)
    {
    	editor = sp.edit();
		editor.putBoolean(key, boolValue);
		editor.commit();
    }

    /**
     * 存入Int类型的值
     * @param key
     * @param intValue
     */
    public void putIntValue(String key, int intValue)
    {
    	editor = sp.edit();
		editor.putInt(key, intValue);
		editor.commit();
    }
    
    /**
     * 清除所有数据
     */
    public void clear()
    {
    	editor = sp.edit();
    	// Removes every key in this preferences file, not only the keys written through this
    	// instance.
    	editor.clear();
    	editor.commit();
    }

    /**
     * 取出String类型的值
     * @param key
     * @return
     */
    public String getStringValue(String key)
    {
         // A missing key returns an empty string, so callers cannot tell an absent value from one
         // stored as "".
         return sp.getString(key, "");
    }
    
    /**
     * 
     * @param key
     * @param isTrue 重载方法，如果未找到相应的值，则返回该参数
     * @return
     */
    public Boolean getBooleanValue(String key, boolean isTrue)
    {
    	 // The primitive result is boxed into a Boolean on return.
    	 return sp.getBoolean(key, isTrue);
    }
    
    /**
     * 
     * @param key
     * @param value 重载方法，如果未找到相应的值，则返回该参数
     * @return
     */
    public int getIntValue(String key, int value)
    {
    	 return sp.getInt(key, value);
    }

}
