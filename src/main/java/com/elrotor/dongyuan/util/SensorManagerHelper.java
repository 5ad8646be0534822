/*
 * Registers for accelerometer events at game rate as soon as it is constructed. It reports a shake
 * when the change in acceleration between samples, scaled by the time between them, reaches a
 * threshold. stop unregisters and drops the listener; until then the sensor service keeps calling
 * this object.
 */
package com.elrotor.dongyuan.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：创建后即开始监听加速度传感器
 */
public class SensorManagerHelper implements SensorEventListener {

	// 两次检测的最小间隔（毫秒）与判定为摇晃的速度
	private static final int INTERVAL = 100;
	private static final int SPEED_THRESHOLD = 3000;

	private OnShakeListener onShakeListener;
	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastTime;
	private SensorManager sensorManager;

	public interface OnShakeListener {
		void onShake();
	}

	public SensorManagerHelper(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	/**
	 * 停止监听，在界面销毁时调用
	 */
	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		onShakeListener = null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();
		long diff = now - lastTime;
		// Samples closer together than 100 ms are skipped, and lastTime only moves on accepted
		// samples.
		if (diff < INTERVAL) {
			return;
		}
		lastTime = now;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float dx = x - lastX;
		float dy = y - lastY;
		float dz = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		// The speed is the magnitude of the change divided by the elapsed ms, times 10000: a
		// change of 45 over 150 ms gives 3000 and triggers a shake. The first event compares
		// against zeros with a huge diff, so its speed is near 0.
		double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / diff * 10000;
		// The null check covers events that arrive before setOnShakeListener and after stop.
		if (speed >= SPEED_THRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
