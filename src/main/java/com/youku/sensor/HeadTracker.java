package com.youku.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.view.Display;
import android.view.WindowManager;

/**
 * The device's orientation for the VR view, from the rotation vector sensor: the head rotation
 * matrix, the heading (yaw, 0..360 degrees, from where the last reset pointed) and the screen's
 * quadrant (its rotation, 0..3). Without a sensor the pose stays the identity.
 */
public class HeadTracker implements SensorEventListener {

    private static HeadTracker sInstance;

    private final SensorManager mSensorManager;
    private final WindowManager mWindowManager;
    private final float[] mRotationVector = new float[4];
    private final float[] mOrientation = new float[3];
    private final float[] mMatrix = new float[16];
    private boolean mHasData;
    private boolean mTracking;
    private float mYawOffset;

    private HeadTracker(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Matrix.setIdentityM(mMatrix, 0);
    }

    public static synchronized HeadTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HeadTracker(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public synchronized void startTracking() {
        if (mTracking || mSensorManager == null) {
            return;
        }
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        if (sensor == null) {
            sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        }
        if (sensor != null) {
            mTracking = mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public synchronized void stopTracking() {
        if (mTracking) {
            mSensorManager.unregisterListener(this);
            mTracking = false;
        }
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        int n = Math.min(event.values.length, 4);
        System.arraycopy(event.values, 0, mRotationVector, 0, n);
        SensorManager.getRotationMatrixFromVector(mMatrix, mRotationVector);
        mHasData = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public synchronized void getRotationMatrix(float[] out, int offset) {
        System.arraycopy(mMatrix, 0, out, offset, 16);
    }

    /** The heading in degrees 0..360, counted from the last reset. */
    public synchronized float getYaw() {
        if (!mHasData) {
            return 0;
        }
        float[] r = new float[9];
        SensorManager.getRotationMatrixFromVector(r, mRotationVector);
        SensorManager.getOrientation(r, mOrientation);
        float yaw = (float) Math.toDegrees(mOrientation[0]) - mYawOffset;
        yaw %= 360;
        return yaw < 0 ? yaw + 360 : yaw;
    }

    /** The screen's rotation: 0, 1 (90), 2 (180) or 3 (270 degrees). */
    public int getQuadrant() {
        Display display = mWindowManager == null ? null : mWindowManager.getDefaultDisplay();
        return display == null ? 0 : display.getRotation();
    }

    /** The present heading becomes 0. */
    public synchronized void reset() {
        mYawOffset = 0;
        mYawOffset = getYaw();
    }

    /** Starts over from no data (after a broken reading): the pose is the identity again. */
    public synchronized void recalibrate() {
        Matrix.setIdentityM(mMatrix, 0);
        mHasData = false;
        mYawOffset = 0;
    }
}
