/*
 * Plain bean holding the current time as a formatted string plus separate hour, minute, second and
 * millisecond parts. Each setter stores its value unchecked, so the parts need not agree with
 * nowTime. Fields are package-private, so code in the same package can bypass the accessors.
 */
package com.elrotor.dongyuan.model;

/**
 * 当前时间
 */
public class NowTime{
	String nowTime;//当前时间，格式：yyyy-MM-dd HH:mm:ss

	int nowHour;
	int nowMinute;
	int nowSecond;
	long nowMillisecond;

	public String getNowTime() {
		return nowTime;
	}

	public void setNowTime(String nowTime) {
		this.nowTime = nowTime;
	}

	public int getNowHour() {
		return nowHour;
	}

	public void setNowHour(int nowHour) {
		this.nowHour = nowHour;
	}

	public long getNowMillisecond() {
		return nowMillisecond;
	}

	public void setNowMillisecond(long nowMillisecond) {
		this.nowMillisecond = nowMillisecond;
	}

	public int getNowMinute() {
		return nowMinute;
	}

	public void setNowMinute(int nowMinute) {
		this.nowMinute = nowMinute;
	}

	public int getNowSecond() {
		return nowSecond;
	}

	public void setNowSecond(int nowSecond) {
		this.nowSecond = nowSecond;
	}
}
