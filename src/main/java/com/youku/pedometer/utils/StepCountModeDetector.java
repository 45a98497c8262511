package com.youku.pedometer.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class StepCountModeDetector {
    /** Steps are counted only on devices with a hardware step counter. */
    public static boolean isSupportStepCountSensor(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return manager != null && manager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null;
    }
}
