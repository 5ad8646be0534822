package com.elrotor.dongyuan.util;

/**
 * 屏幕尺寸：与 DisplayUtil 是同一个工具，getScreenWidth 在那里
 */
public class ScreenUtil extends DisplayUtil {
}
