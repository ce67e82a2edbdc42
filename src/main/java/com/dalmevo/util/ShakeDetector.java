/*
 * Detects shakes from accelerometer events. Each sample reduces to the sum of the three axes, and
 * samples closer than UPDATE_INTERVAL are skipped. When the change in that sum per 10 seconds
 * exceeds shakeThreshold, the listener fires. start() must come before events arrive, and stop()
 * ends them.
 */
package com.dalmevo.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 摇一摇检测：监听加速度传感器，两次采样之间加速度变化够快就算摇了一下，在主线程回调。
 */
public class ShakeDetector implements SensorEventListener {

	// 两次采样的最小间隔（毫秒）
	private static final int UPDATE_INTERVAL = 100;
	/** 摇的力度门槛：三轴加速度之和每 10 秒的变化量 */
	public int shakeThreshold = 2000;
	private final SensorManager sensorManager;
	private OnShakeListener listener;
	private long lastTime;
	/**
	 * lastTime 0 marks that no baseline sample exists yet.
	 */
	private float lastSum;

	public ShakeDetector(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void registerOnShakeListener(OnShakeListener listener) {
		this.listener = listener;
	}

	/** 开始监听；重复调用只保留一个监听 */
	public void start() {
		// Unregistering first means repeated start() calls never register twice. Resetting
		// lastTime makes the next event a fresh baseline.
		stop();
		lastTime = 0;
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = SystemClock.uptimeMillis();
		float sum = event.values[0] + event.values[1] + event.values[2];
		// The first sample after start only sets the baseline, so no shake is reported from a
		// stale difference.
		if (lastTime == 0) {
			lastTime = now;
			lastSum = sum;
			return;
		}
		long diff = now - lastTime;
		// Early samples are dropped without moving the baseline, so the next comparison spans at
		// least 100 ms.
		if (diff < UPDATE_INTERVAL) {
			return;
		}
		// The change is scaled to units per 10 000 ms. For example, a sum moving by 25 over 100 ms
		// gives 25/100*10000 = 2500, which is above 2000, so it counts as a shake. A move of 15
		// gives 1500 and does not.
		float speed = Math.abs(sum - lastSum) / diff * 10000;
		lastTime = now;
		lastSum = sum;
		if (speed > shakeThreshold && listener != null) {
			listener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		void onShake();
	}
}
