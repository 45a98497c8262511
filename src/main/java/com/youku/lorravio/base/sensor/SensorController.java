package com.youku.lorravio.base.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.youku.util.AppHolder;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.config.AdConfigCenter;

/**
 * This class is used for shake detector.
 *
 * You should call method start() to begin to listen to shake. When shake, onChanged() is called. When half shake, onSimilarChanged() is called.
 * If you don't want to get callbacks anymore, call stop() to stop listening to shake and make the field 'sensorListener' for null.
 *
 * When you don't want to destroy the class object, call pause() and resume()
 */
public class SensorController {
    /**
     * Read once in the constructor, so later config changes do not affect an existing instance.
     */
    private float highThreshold;
    private float lowThreshold;
    private SensorManager mSensorManager;

    private OnSensorListener sensorListener;
    private boolean listening = false;

    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // pause() only clears this flag and leaves the system listener registered, so events
            // keep arriving and are dropped here.
            if (!listening) {
                return;
            }

            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // Magnitude of the acceleration vector. For example, x=3, y=4, z=0 gives 5.
            // TYPE_LINEAR_ACCELERATION excludes gravity, so a device at rest reads near 0.
            double value = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z, 2));
            // A value at or above high fires onChanged. A value strictly between low and high
            // fires onSimilarChanged. A value at or below low fires nothing. If low >= high,
            // onSimilarChanged can never fire.
            if (value >= highThreshold) {
                AdLog.e("SensorController", "onSensorChanged, " + value);
                if (sensorListener != null) {
                    sensorListener.onChanged(value);
                }
            } else if (value > lowThreshold && value < highThreshold) {
                AdLog.e("SensorController", "onSensorChanged similar, " + value);
                if (sensorListener != null) {
                    sensorListener.onSimilarChanged(value);
                }
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };


    public SensorController() {
        mSensorManager = (SensorManager) AppHolder.getApplication().getSystemService(Context.SENSOR_SERVICE);
        highThreshold = AdConfigCenter.getInstance().getMinAccl();
        lowThreshold = AdConfigCenter.getInstance().getLowAccl();
    }

    public void setOnSensorListener(OnSensorListener listener) {
        // A null listener is ignored. Only stop() clears the listener.
        if (listener != null) {
            sensorListener = listener;
        }
    }

    /**
     * Start to listen shake.
     */
    public void start() {
        AdLog.d("SensorController", "start " + highThreshold + "， " + lowThreshold);
        listening = true;
        mSensorManager.registerListener(sensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION), SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Stop to listen shake.
     */
    public void stop() {
        AdLog.d("SensorController", "stop");
        mSensorManager.unregisterListener(sensorEventListener);
        // After stop(), a later start() gives no callbacks until setOnSensorListener is called
        // again.
        sensorListener = null;
        listening = false;
    }

    /**
     * pause to listen shake, don't set field of 'sensorListener' for null
     */
    public void pause() {
        AdLog.d("SensorController", "pause");
        listening = false;
    }

    /**
     * resume to listen shake
     */
    public void resume() {
        AdLog.d("SensorController", "resume");
        listening = true;
    }

    public interface OnSensorListener {
        public void onChanged(double value);
        public void onSimilarChanged(double value);
    }
}
