/*
 * Streams the phone's accelerometer and gyroscope readings to the connected peer as scaled integer
 * sensor commands, driven by a chain of callbacks. enable() stores the caller's listener and
 * orientation and subscribes to the comm link. Once the link is established, the inputboost
 * availability listener is registered. When inputboost becomes available, the hardware sensors are
 * registered and the per-type send times are reset. Each reading is throttled per sensor type,
 * scaled, sent through IB, and forwarded to the caller only if it was sent; disableIf() undoes the
 * registrations.
 */
package com.yunos.tvhelper.inputboost.biz.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.idc.api.IdcApiBu;
import com.yunos.tvhelper.idc.api.IdcPublic;
import com.yunos.tvhelper.inputboost.api.IbApiBu;
import com.yunos.tvhelper.inputboost.api.IbPublic;
import com.yunos.tvhelper.inputboost.biz.main.IB;

public class IbSensor implements IbPublic.IIbSensor {

    private String tag() {
        return LogEx.tag(this);
    }

    /**
     * Must run once before getInst(); a second call with no freeInstIf() in between trips the
     * logic assertion.
     */
    public static void createInst() {
        AssertEx.logic(null == mInst);
        mInst = new IbSensor();
    }

    /**
     * The static reference is cleared before closeObj runs, so getInst() already fails during the
     * close; with no instance this does nothing.
     */
    public static void freeInstIf() {
        if (null != mInst) {
            final IbSensor tmp = mInst;
            mInst = null;
            tmp.closeObj();
        }
    }

    public static IbSensor getInst() {
        AssertEx.logic(null != mInst);
        return mInst;
    }

    public static boolean haveInst() {
        return null != mInst;
    }

    /**
     * Field initializers have already run here, so the log shows whether the default accelerometer
     * and gyroscope were found; either may be null.
     */
    private IbSensor() {
        LogEx.i(tag(), "have g sensor: " + (null != mGSensor)
                + ", have gyro: " + (null != mGyroSensor));
    }

    /**
     * Only drops the manager and sensor references; no listener is unregistered here.
     */
    private void closeObj() {
        mGyroSensor = null;
        mGSensor = null;
        mSensorMgr = null;
    }

    @Override
    public void enable(@Nullable IbPublic.IIbSensorListener listener, boolean isPortrait) {
        LogEx.i(tag(), "hit");
        // Calling enable twice with no disableIf() in between is a logic error.
        AssertEx.logic("duplicated enabled", !mIsEnabled);
        mIsEnabled = true;
        mIbSensorListener = listener;
        mIsPortrait = isPortrait;
        // Sensors are not started here; they wait for the link to be established and then for
        // inputboost to report availability.
        IdcApiBu.api().idcComm().registerCommListener(mCommListener);
    }

    @Override
    public void disableIf() {
        if (!mIsEnabled) {
            return;
        }
        LogEx.i(tag(), "hit");
        mIsEnabled = false;
        mSensorMgr.unregisterListener(mSensorEvtListener);
        IbApiBu.api().observer().unregisterAvailListener(mIbAvailListener);
        IdcApiBu.api().idcComm().unregisterCommListenerIf(mCommListener);
        mIsPortrait = true;
        mIbSensorListener = null;
    }

    @Override
    public boolean haveGSensor() {
        return null != mGSensor;
    }

    @Override
    public boolean haveGyroSensor() {
        return null != mGyroSensor;
    }

    /**
     * Returns true and records now as the type's last send time only when at least
     * MIN_SEND_INTERVAL ms have passed since the previous recorded send. The type must already
     * have an entry, which onIbAvailable seeds with 0 so the first reading passes.
     */
    private boolean willSend(int type) {
        boolean res = true;

        { // 上报不能太快
            AssertEx.logic(mSendTimeArr.indexOfKey(type) >= 0);
            long latest = mSendTimeArr.get(type);
            long now = System.currentTimeMillis();
            // Example: last send at 1000 ms and an event at 1030 gives 30 < 50, so it is skipped;
            // an event at 1050 gives 50, so it is sent and becomes the new mark.
            if (now - latest < MIN_SEND_INTERVAL) {
                res = false; // 上报太快, 跳过此上报
            }
            if (res) { // register effect
                mSendTimeArr.put(type, now);
            }
        }

        return res;
    }

    private IdcPublic.IIdcCommListener mCommListener = new IdcPublic.IIdcCommListener() {
        @Override
        public void onEstablished() {
            // The availability listener is only kept while a link exists; onDisconnected removes
            // it again.
            IbApiBu.api().observer().registerAvailListener(mIbAvailListener);
        }

        @Override
        public void onDisconnected() {
            IbApiBu.api().observer().unregisterAvailListener(mIbAvailListener);
        }
    };

    private IbPublic.IIbAvailListener mIbAvailListener = new IbPublic.IIbAvailListener() {
        @Override
        public void onIbAvailable() {
            // Availability reported while not enabled is ignored, so sensors are registered only
            // between enable() and disableIf().
            if (!mIsEnabled) {
                return;
            }

            if (null != mIbSensorListener) {
                mIbSensorListener.onSensorStart();
            }

            // Both sensors share one event listener, which tells them apart by sensor type; a
            // missing sensor is skipped.
            if (null != mGSensor) {
                mSensorMgr.registerListener(mSensorEvtListener, mGSensor, SensorManager.SENSOR_DELAY_GAME);
            }
            if (null != mGyroSensor) {
                mSensorMgr.registerListener(mSensorEvtListener, mGyroSensor, SensorManager.SENSOR_DELAY_GAME);
            }

            // Resetting both send times to 0 lets the first reading of each type pass the throttle
            // and gives willSend the keys it asserts.
            mSendTimeArr.put(Sensor.TYPE_ACCELEROMETER, 0L);
            mSendTimeArr.put(Sensor.TYPE_GYROSCOPE, 0L);
        }

        @Override
        public void onIbUnavailable() {
            // This runs without checking mIsEnabled: it unregisters each sensor, resets the
            // throttle, then notifies the caller.
            if (null != mGSensor) {
                mSensorMgr.unregisterListener(mSensorEvtListener, mGSensor);
            }
            if (null != mGyroSensor) {
                mSensorMgr.unregisterListener(mSensorEvtListener, mGyroSensor);
            }

            mSendTimeArr.put(Sensor.TYPE_ACCELEROMETER, 0L);
            mSendTimeArr.put(Sensor.TYPE_GYROSCOPE, 0L);

            if (null != mIbSensorListener) {
                mIbSensorListener.onSensorStopIf();
            }
        }
    };

    private SensorEventListener mSensorEvtListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (!mIsEnabled) {
                return;
            }

            // Readings are dropped while inputboost is unavailable, even if a sensor is still
            // registered.
            if (!IbApiBu.api().isIbAvailable()) {
                return;
            }

            boolean invokeSender = true;

            { // 上报传感器值
                int sensorType = event.sensor.getType();

                if (Sensor.TYPE_ACCELEROMETER == sensorType) {
                    if (willSend(sensorType)) {
                        // Example: x = 0.5, y = 0.25, z = 9.8 give 1000, -500 and 9800; the
                        // float-to-int cast truncates toward zero.
                        int xaxisValFinal = (int) (event.values[0] * COVERT_A * 2);
                        int yaxisValFinal = (int) (event.values[1] * COVERT_A * -2);
                        int zaxisValFinal = (int) (event.values[2] * COVERT_A);
                        // In landscape the scaled x and y are swapped; z is unchanged.
                        if (mIsPortrait) {
                            IB.getInst().sendSensorCmd(257, xaxisValFinal, yaxisValFinal, zaxisValFinal);
                        } else {
                            IB.getInst().sendSensorCmd(257, yaxisValFinal, xaxisValFinal, zaxisValFinal);
                        }
                    } else {
                        invokeSender = false;
                    }
                } else if (Sensor.TYPE_GYROSCOPE == sensorType) {
                    if (willSend(sensorType)) {
                        // All gyroscope axes use one factor; for example, 0.1 becomes (int)
                        // 28.647888 = 28.
                        int xaxisValFinal = (int) (event.values[0] * COVERT_GYRO);
                        int yaxisValFinal = (int) (event.values[1] * COVERT_GYRO);
                        int zaxisValFinal = (int) (event.values[2] * COVERT_GYRO);
                        IB.getInst().sendSensorCmd(260, xaxisValFinal, yaxisValFinal, zaxisValFinal);
                    } else {
                        invokeSender = false;
                    }
                } else {
                    invokeSender = false;
                }
            }

            // The caller sees only readings that were actually sent, so it inherits the same
            // per-type throttle.
            if (invokeSender && null != mIbSensorListener) { // 将sensor值上报给侦听器
                mIbSensorListener.onSensorChanged(event);
            }
        }

        private static final float COVERT_A = 1000f;
        private static final float COVERT_GYRO = 286.47888f;

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // Accuracy changes are forwarded without the enabled or availability checks.
            if (null != mIbSensorListener) {
                mIbSensorListener.onAccuracyChanged(sensor, accuracy);
            }
        }
    };

    private IbPublic.IIbSensorListener mIbSensorListener;
    private boolean mIsEnabled;
    private boolean mIsPortrait;
    /**
     * Last send time in ms per sensor type, keyed by Sensor.TYPE_ACCELEROMETER and
     * Sensor.TYPE_GYROSCOPE.
     */
    private SparseArray<Long> mSendTimeArr = new SparseArray<>(2);

    private SensorManager mSensorMgr
            = (SensorManager) (LegoApp.ctx().getSystemService(Context.SENSOR_SERVICE));
    private Sensor mGSensor = mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    private Sensor mGyroSensor = mSensorMgr.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

    private static IbSensor mInst;

    /**
     * Minimum gap in milliseconds between two sends of the same sensor type.
     */
    private static final int MIN_SEND_INTERVAL = 50;

} // class
