/*
 * Chooses a motion sensor for the scanner and decides when movement is large enough to refocus.
 * getBestSensor tries accelerometer, rotation vector and gyroscope in that order, returns the
 * first one the device has, and records its type in the static sensor_type. isOverRange uses that
 * field to pick the limit that applies. Until getBestSensor finds a sensor, sensor_type stays -1
 * and isOverRange returns false.
 */
package com.brilarix.zbar;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.Log;

public class SensorUtil {
	
	//加速度传感器灵敏度
	public final static float LIMIT_ACCELEROMETER = 1.0f;
	//陀螺仪传感器灵敏度
	public final static float LIMIT_GYROSCOPE= 0.2f;
	public final static float LIMIT_ROTATION= 0.2f;
	
	/**
	 * Order matters: on a device with several of these sensors, the earlier entry wins.
	 */
	private static int[] types = new int[]{
		Sensor.TYPE_ACCELEROMETER,
		Sensor.TYPE_ROTATION_VECTOR,
		Sensor.TYPE_GYROSCOPE
	};
	
	public static int sensor_type=-1;
	
	public static Sensor getBestSensor(SensorManager sensorMag)
	{
		for(int i=0;i<types.length;i++){
			Sensor sensor =  sensorMag.getDefaultSensor(types[i]);
			if(sensor!=null){
				sensor_type=types[i];
				return sensor;
			}
		}
		return null;
	}
	/**
	 * 判断设备是否超过所设定的灵敏度
	 * @param mLast
	 * @param values
	 * @return
	 */
	public static boolean isOverRange(float[] mLast, float[] values)
	{
		boolean overRange=false;
		// Each comparison checks the first three values axis by axis. A single axis changing by
		// more than its limit is enough, and a change exactly equal to the limit does not count.
		switch (sensor_type) {
		case Sensor.TYPE_ACCELEROMETER:
			overRange=compareAccelerometer(mLast,values);
			break;
		case Sensor.TYPE_ROTATION_VECTOR:
			overRange=compareRotaion(mLast,values);
			break;
		case Sensor.TYPE_GYROSCOPE:
			overRange=compareGyroscope(mLast,values);
			break;
		}
		return overRange;
	}
	private static boolean compareRotaion(float[] mLast, float[] values) {
		float deltaX = Math.abs(values[0] - mLast[0]);
		float deltaY = Math.abs(values[1] - mLast[1]);
		float deltaZ = Math.abs(values[2] - mLast[2]);
		boolean overRange=false;
		// For example, 0.10 to 0.35 on one axis differs by 0.25, which is above 0.2, so a refocus
		// is requested.
		if (deltaX > LIMIT_ROTATION || deltaY > LIMIT_ROTATION || deltaZ > LIMIT_ROTATION) {
			Log.i("haha", ">>>>>overRange");
			overRange=true;
			
		}
		return overRange;
	}
	private static boolean compareGyroscope(float[] mLast, float[] values) {
		float delateX = Math.abs(values[0] - mLast[0]);
		float delateY = Math.abs(values[1] - mLast[1]);
		float delateZ = Math.abs(values[2] - mLast[2]);

		return (delateX > LIMIT_GYROSCOPE || delateY > LIMIT_GYROSCOPE || delateZ > LIMIT_GYROSCOPE);
	}

	private static boolean compareAccelerometer(float[] mLast, float[] values) {
		float delateX = Math.abs(values[0] - mLast[0]);
		float delateY = Math.abs(values[1] - mLast[1]);
		float delateZ = Math.abs(values[2] - mLast[2]);

		boolean overRange=false;
		if (delateX > LIMIT_ACCELEROMETER || delateY > LIMIT_ACCELEROMETER || delateZ > LIMIT_ACCELEROMETER) {
			overRange=true;
			Log.i("haha", ">>>>>overRange");
		}
		return overRange;
	}

}
