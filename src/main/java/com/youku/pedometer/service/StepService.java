package com.youku.pedometer.service;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.youku.pedometer.database.StepDbUtils;

/**
 * Counts the user's steps while it runs: the step counter sensor gives a running total since boot,
 * and each rise over the last reading is added to today's steps.
 */
public class StepService extends Service implements SensorEventListener {
    private SensorManager mSensorManager;
    private float mLastCount = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor counter = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter != null) {
            mSensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float count = event.values[0];
        // The first reading only sets the base; a lower reading means the device restarted.
        if (mLastCount >= 0 && count > mLastCount) {
            StepDbUtils.addTodaySteps(this, (int) (count - mLastCount));
        }
        mLastCount = count;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
