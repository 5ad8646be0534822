/*
 * Describes a wheel's items: how many there are, the text at each index, and a maximum length.
 */
package com.elrotor.dongyuan.wheelview;

/**
 * 滚轮适配器
 *
 */
public interface WheelAdapter {
    int getItemsCount();
    String getItem(int index);
    int getMaximumLength();
}
