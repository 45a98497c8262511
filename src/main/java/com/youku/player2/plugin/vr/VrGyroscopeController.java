/*
 * Reads the head tracker's rotation on a background looper thread and turns it into the 4x4
 * rotation matrix the player draws a panoramic video with. Each pass of gyroUpdateRunnable flips
 * the raw head matrix, applies either the recenter offset or a step of the recenter slerp
 * animation, multiplies in the touch-pan matrix, and hands the result to the player. Every few
 * passes it also hands a perspective angle to the listener. The matrices, pan angles, animating
 * flag and tracker are static, so all instances share them. registerGyroscopeSensor starts the
 * loop, unRegisterGyroscopeSensor stops it and clears the offsets, and
 * quitGyroscopeReaderThread(true) ends the thread for good.
 */
package com.youku.player2.plugin.vr;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.MotionEvent;

import com.youku.oneplayer.PlayerContext;
import com.youku.playerservice.Player;
import com.youku.sensor.HeadTracker;
import com.youku.sensor.MatrixUtils;

public class VrGyroscopeController {
	
	private double rawAngleOffset = 0;
	private double angleScale = 1;
	private boolean unusedFlag = false;

	/**
	 * Static and shared; only the first construction fetches it and later ones reuse it.
	 */
	private static HeadTracker headTracker;
	private HandlerThread readerThread;
	private Handler readerHandler;
	
	/**
	 * Equals animatedMatrix times panMatrix and is the only matrix sent to the player or turned
	 * into a perspective angle.
	 */
	private static float[] finalMatrix = new float[16];//经过平移, 翻转后的对外的矩阵 notify

	private static float[] rawHeadMatrix = new float[16];//rotation mat from headTracker
	private static float[] flippedHeadMatrix = new float[16];//经过翻转后相对rawHeadMatrix
	private static float[] animatedMatrix = new float[16];//经过翻转和重置matrix后产生的相对rawHeadmatrix的矩阵
	/**
	 * Refreshed from flippedHeadMatrix on every pass, so the recenter methods read the latest head
	 * pose from it.
	 */
	private static float[] baseMatrix = new float[16];//相对rawHeadMatrix的翻转矩阵
	private static float[] panDeltaMatrix = new float[16];//临时矩阵，用于计算平移时绕x/y轴的偏移
	private static float[] panMatrix = new float[16];
	private static float[] flipMatrix = new float[16];//单位矩阵绕y轴旋转180度
	private static float[] resetOffsetMatrix = new float[16];//rawHeadMatrix矩阵相对baseMatrix的矩阵
	private float[] savedPerspectiveMatrix = new float[16];//重置动画开始时的视角矩阵
	/**
	 * End pose of a recenter animation: baseMatrix times the newly computed resetOffsetMatrix.
	 */
	private float[] savedBaseMatrix = new float[16];
	/**
	 * Latest slerp frame; when a recenter starts during another one, this frame becomes the new
	 * start pose.
	 */
	private float[] interpolatedMatrix = new float[16];
	
	/**
	 * Slerp endpoints: the start comes from the view on screen when the recenter begins, the end
	 * from savedBaseMatrix.
	 */
	private float[] startQuaternion = new float[4];
	private float[] endQuaternion = new float[4];
	private float[] currentQuaternion = new float[4];
	/**
	 * Passes per recenter animation; 45 passes at 10 ms or 15 at 33 ms both last roughly half a
	 * second.
	 */
	private int animationSteps = 45;
	private int animationStep = 0;

	/**
	 * Running totals in degrees, used only when there is no gyroscope.
	 */
	private static float panYaw = 0f;
	private static float panPitch = 0f;
	private static boolean animating = false;
	
	private int notifyCounter = 0;

	static {
        // All shared matrices start as identity, so passes that run before any tracking data yield
        // an unrotated view.
        Matrix.setIdentityM(finalMatrix, 0);
        Matrix.setIdentityM(rawHeadMatrix, 0);
        Matrix.setIdentityM(flippedHeadMatrix, 0);
        Matrix.setIdentityM(animatedMatrix, 0);
        Matrix.setIdentityM(baseMatrix, 0);
        Matrix.setIdentityM(panDeltaMatrix, 0);
        Matrix.setIdentityM(panMatrix, 0);
        Matrix.setIdentityM(flipMatrix, 0);
        // Indices 0, 5, 10 and 15 are the diagonal of the column-major matrix.
        flipMatrix[0] = -1f;
        flipMatrix[5] = 1f;
        flipMatrix[10] = -1f;
        flipMatrix[15] = 1f;
        Matrix.setIdentityM(resetOffsetMatrix, 0);
	    panYaw = 0f;
	    panPitch = 0f;
	}
	
	private float panSensitivity = 1.0f;

	private boolean gyroscopeInactive = true;//为true时不向播放器更新旋转矩阵
	/**
	 * Decided once in the constructor; when false the head matrix stays at identity and touch pan
	 * builds absolute angles.
	 */
	private boolean hasGyroscope = true;
	
	/**
	 * Reposts itself at the start of every pass, so it keeps running until its callbacks are
	 * removed or the looper quits: every 10 ms while playing, every 33 ms otherwise.
	 */
	protected Runnable gyroUpdateRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (isPlaying()) {
				readerHandler.postDelayed(this, 10);
			} else {
				readerHandler.postDelayed(this, 33);
			}
			
			// Get head rotation matrix
			if (hasGyroscope) {
				headTracker.getRotationMatrix(rawHeadMatrix, 0);
				// A NaN first element triggers a recalibration, but this pass still goes on; the
				// NaN check before the player call keeps such a result from being sent.
				if(Float.isNaN(rawHeadMatrix[0])) {
					headTracker.recalibrate();
				}
			} else {
				Matrix.setIdentityM(rawHeadMatrix, 0);
			}
			
			// Pre-multiplying by flipMatrix and then post-rotating 180 degrees about y gives
			// flipMatrix * raw * flipMatrix, the head rotation with x and z negated.
			Matrix.multiplyMM(flippedHeadMatrix, 0, flipMatrix, 0, rawHeadMatrix, 0);
			Matrix.rotateM(flippedHeadMatrix, 0, 180f, 0f, 1f ,0f);
			System.arraycopy(flippedHeadMatrix, 0, baseMatrix, 0, 16);
			
			// During an animation the live head pose is ignored and each pass advances one slerp
			// step; with 45 steps t runs 0, 1/45 and so on up to 44/45, and the following pass
			// goes back to the live product.
			if (animating) {

				interpolateRotation(interpolatedMatrix, animationStep, animationSteps);
				System.arraycopy(interpolatedMatrix, 0, animatedMatrix, 0, 16);
				animationStep++;

				if (animationStep == animationSteps) {
					animating = false;
				}
			} else {
				// Right after a recenter, flipped equals baseMatrix, so this product is base *
				// inverse(base) * Rz(-yaw), leaving only the yaw correction.
				Matrix.multiplyMM(animatedMatrix, 0, flippedHeadMatrix, 0, resetOffsetMatrix, 0);
			}

			Matrix.multiplyMM(finalMatrix, 0, animatedMatrix, 0, panMatrix, 0);
			
			if (!gyroscopeInactive && !Float.isNaN(finalMatrix[0])) {
				mPlayer.setRotationMatrix(16, finalMatrix);
			}
			
			if(perspectiveListener != null) {
				notifyCounter++;
				// && binds tighter than ||, so this fires every 3 passes when paused (about 99 ms)
				// or every 10 when playing (about 100 ms).
				if(!isPlaying() && notifyCounter >= 3 || isPlaying() && notifyCounter >= 10) {
					notifyCounter = 0;
					float srtAngle = MatrixUtils.toPerspectiveAngle(finalMatrix);
					perspectiveListener.onVRPerspectiveUpdated(srtAngle);
				}
			}
		}
	};
	
	private Context mContext;

	private long timestamp = 0;

    private final float EPSILON = 1.0E-9f;
    private final float degToRad = 0.017453f;

    /**
     * VrView sets this while the radar is shown and sets it to null when hidden; null stops the
     * angle callbacks.
     */
    private OnVRPerspectiveUpdatedListener perspectiveListener;

	private long lastUpdateTime = 0;

    /**
     * The reader thread starts here, but nothing runs on it until registerGyroscopeSensor posts
     * the loop.
     */
    public VrGyroscopeController(PlayerContext context) {
		// The application context keeps the controller from holding on to an activity.
		this.mContext = context.getContext().getApplicationContext();
		this.mPlayer = context.getPlayer();
		initTracker();
		hasGyroscope = checkGyroscopeSupport();
		// dpToPx(1) is density + 0.5; on a density-3 screen panSensitivity is 0.18 / 3.5, about
		// 0.051 degrees per pixel scrolled.
		final float oneDp = dpToPx(1f);
		this.panSensitivity = 0.18f/oneDp;
	}

	/**
	 * The +0.5 is never truncated, so the result stays fractional: 10 dp at density 2 gives 20.5.
	 */
	public static float dpToPx(float dp) {
		return (dp * Resources.getSystem().getDisplayMetrics().density) + 0.5f;
	}

	/**
	 * Each construction starts its own HandlerThread, even though the tracker is shared.
	 */
	private void initTracker() {
		if (headTracker == null) {
			headTracker = HeadTracker.getInstance(mContext);
		}
		
		readerThread = new HandlerThread("GyroscopeReader");
		readerThread.start();
		readerHandler = new Handler(readerThread.getLooper());
	}

	/**
	 * Needs an accelerometer plus either the gyroscope feature or an uncalibrated gyroscope
	 * sensor; returns false when there is no package manager.
	 */
	private boolean checkGyroscopeSupport() {
        boolean ret = false;
        PackageManager packageManager = mContext.getPackageManager();
        SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED);
        if (packageManager != null) {
            ret = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)
                    && (packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)
                    || gyroSensor != null);
        }
        return ret;
    }

    public void setPerspectiveListener(OnVRPerspectiveUpdatedListener listener) {
	    perspectiveListener = listener;
	}
	
	/**
	 * t = step / steps, so step 9 of 45 gives 0.2; the quaternion result is written into rotMat as
	 * a 4x4 matrix.
	 */
	public void interpolateRotation(float[] rotMat, int animationStep, int animationSteps) {
		MatrixUtils.slerp(startQuaternion, endQuaternion, currentQuaternion, (1f * animationStep) / animationSteps);
		MatrixUtils.toMatrix(currentQuaternion, rotMat);
	}
	
	/**
	 * Recenters on the current yaw: animated, it eases over animationSteps passes from what is on
	 * screen to the centered pose; otherwise it jumps at once. Both paths clear the pan.
	 */
	public void resetVRMainPerspective(boolean animate) {
		if (animate) {
			animationSteps = isPlaying() ? 45 : 15;//暂停时gyroUpdateRunnable每33ms执行一次,动画步数相应减少
			
			// Starting from the last frame of a running animation avoids a jump; otherwise the
			// on-screen view is rebuilt as base * resetOffset * pan, the same product the loop
			// uses.
			if (animating) {
                System.arraycopy(interpolatedMatrix, 0, savedPerspectiveMatrix, 0, 16);
            } else {
                Matrix.multiplyMM(savedPerspectiveMatrix, 0, baseMatrix, 0, resetOffsetMatrix, 0);
                Matrix.multiplyMM(savedPerspectiveMatrix, 0, savedPerspectiveMatrix, 0, panMatrix, 0);
            }
            
			// Must follow the start-pose capture above, because that capture reads the old
			// resetOffsetMatrix, which this call overwrites.
			computeResetOffset();

            Matrix.multiplyMM(savedBaseMatrix, 0, baseMatrix, 0, resetOffsetMatrix, 0);
            
            MatrixUtils.toQuaternion(savedPerspectiveMatrix, startQuaternion);
            MatrixUtils.toQuaternion(savedBaseMatrix, endQuaternion);
            // Set only after both quaternions are filled, and the step counter restarts at 0.
            animating = true;
            animationStep = 0;
		} else {
		    computeResetOffset();
			animating = false;
		}
		
		resetPanMatrix();
	}
	
	/**
	 * resetOffset = inverse(baseMatrix) * Rz(-yaw); multiplied onto baseMatrix it cancels the head
	 * pose and leaves a turn of -yaw about z. For example, yaw 30 gives a 30-degree turn back.
	 */
	private void computeResetOffset() {
		float[] tempOffsetMat = new float[16];
		Matrix.setIdentityM(tempOffsetMat, 0);
		Matrix.invertM(tempOffsetMat, 0, baseMatrix, 0);
		float yaw = headTracker != null ? headTracker.getYaw() : 0;
		Matrix.rotateM(tempOffsetMat, 0, -yaw, 0f, 0f, 1f);
	                
		System.arraycopy(tempOffsetMat, 0, resetOffsetMatrix, 0, 16);
	}

	/**
	 * Resets the tracker, pan and offset and stops any animation, so the view follows the raw head
	 * pose again.
	 */
	public void resetVRState() {
		if (headTracker != null) {
			headTracker.reset();
		}
		resetPanMatrix();
		clearResetOffset();
	}

	public void clearResetOffset() {
		Matrix.setIdentityM(resetOffsetMatrix, 0);
		animating = false;
	}

	public void resetPanMatrix() {
		Matrix.setIdentityM(panDeltaMatrix, 0);
		Matrix.setIdentityM(panMatrix, 0);
		panYaw = 0f;
	    panPitch = 0f;
	}

	/**
	 * Stopping before starting makes a repeat call restart tracking, and removing callbacks before
	 * posting keeps a repeat call from queuing a second loop. Without a tracker it does nothing.
	 */
	public void registerGyroscopeSensor() {
		if (headTracker != null) {
			gyroscopeInactive = false;
			headTracker.stopTracking();
			headTracker.startTracking();
			readerHandler.removeCallbacks(gyroUpdateRunnable);
			readerHandler.postDelayed(gyroUpdateRunnable, 10);
		}
	}

	/**
	 * Stops the loop but leaves gyroscopeInactive false, then clears the tracker, pan and offset
	 * state.
	 */
	public void unRegisterGyroscopeSensor() {

		if (headTracker != null) {
			headTracker.stopTracking();
			readerHandler.removeCallbacks(gyroUpdateRunnable);
		}
		resetVRState();
	}

	/**
	 * With reset the looper quits and the thread ends for good; without it only the pending pass
	 * is removed, so a later register can resume. Either way tracking stops and player updates are
	 * switched off.
	 */
	public void quitGyroscopeReaderThread(boolean reset) {
		if(reset) {
			readerThread.quit();
		} else {
			readerHandler.removeCallbacks(gyroUpdateRunnable);
		}
		if (headTracker != null) {
			headTracker.stopTracking();
		}
		gyroscopeInactive = true;
	}
	
	private boolean isPlaying() {
		return mPlayer.isPlaying();
	}

	// Touch event coming in
	public void panGuesture(int action, float x, float y) {
		// x and y are scroll distances in pixels, scaled here to degrees.
		if(action == MotionEvent.ACTION_MOVE){
			x*=panSensitivity;
			y*=panSensitivity;
				// Without a gyroscope the totals are rebuilt into a fresh matrix on each move,
				// pitch about x and then yaw about y; two 100 px moves at 0.05 give panYaw 10.
				if (!hasGyroscope) {
					panYaw += x;
					panPitch += y;
					Matrix.setIdentityM(panDeltaMatrix, 0);
					Matrix.rotateM(panDeltaMatrix, 0, panPitch, 1.0f, 0.0f, 0.0f);
					Matrix.rotateM(panDeltaMatrix, 0, panYaw, 0.0f, 1.0f, 0.0f);
					System.arraycopy(panDeltaMatrix, 0, panMatrix, 0, 16);
				} else {
					// Yaw：偏航角，取值范围0~360
					int quadrant = 0;//象限 0/1/2/3
					float yaw = 0;
					if (headTracker != null) {
						yaw = headTracker.getYaw();
						quadrant = headTracker.getQuadrant();
					}

					// With a gyroscope each move adds a turn about y to panDeltaMatrix, and the
					// 45-degree yaw sector shifts the x, -y, -x, y choice by one quadrant per
					// sector. For example, yaw 90 with quadrant 0 uses -y. A yaw outside 0 to 360
					// matches no branch and leaves the pan unchanged.
					if((yaw >= 0 && yaw <= 45) || (yaw >= 315 && yaw <= 360)) {
						switch (quadrant) {
						case 0:
							Matrix.rotateM(panDeltaMatrix, 0, x, 0.0f, 1.0f, 0.0f);
							break;
						case 1:
							Matrix.rotateM(panDeltaMatrix, 0, -y, 0.0f, 1.0f, 0.0f);
							break;
						case 2:
							Matrix.rotateM(panDeltaMatrix, 0, -x, 0.0f, 1.0f, 0.0f);
							break;
						case 3:
							Matrix.rotateM(panDeltaMatrix, 0, y, 0.0f, 1.0f, 0.0f);
							break;
						default:
							break;
						}
					} else if(yaw > 45 && yaw < 135) {
						switch (quadrant) {
						case 0:
							Matrix.rotateM(panDeltaMatrix, 0, -y, 0.0f, 1.0f, 0.0f);
							break;
						case 1:
							Matrix.rotateM(panDeltaMatrix, 0, -x, 0.0f, 1.0f, 0.0f);
							break;
						case 2:
							Matrix.rotateM(panDeltaMatrix, 0, y, 0.0f, 1.0f, 0.0f);
							break;
						case 3:
							Matrix.rotateM(panDeltaMatrix, 0, x, 0.0f, 1.0f, 0.0f);
							break;
						default:
							break;
						}
					} else if((yaw >= 135 && yaw <= 225)) {
						switch (quadrant) {
						case 0:
							Matrix.rotateM(panDeltaMatrix, 0, -x, 0.0f, 1.0f, 0.0f);
							break;
						case 1:
							Matrix.rotateM(panDeltaMatrix, 0, y, 0.0f, 1.0f, 0.0f);
							break;
						case 2:
							Matrix.rotateM(panDeltaMatrix, 0, x, 0.0f, 1.0f, 0.0f);
							break;
						case 3:
							Matrix.rotateM(panDeltaMatrix, 0, -y, 0.0f, 1.0f, 0.0f);
							break;
						default:
							break;
						}
					} else if (yaw > 225 && yaw < 315) {
						switch (quadrant) {
						case 0:
							Matrix.rotateM(panDeltaMatrix, 0, y, 0.0f, 1.0f, 0.0f);
							break;
						case 1:
							Matrix.rotateM(panDeltaMatrix, 0, x, 0.0f, 1.0f, 0.0f);
							break;
						case 2:
							Matrix.rotateM(panDeltaMatrix, 0, -y, 0.0f, 1.0f, 0.0f);
							break;
						case 3:
							Matrix.rotateM(panDeltaMatrix, 0, -x, 0.0f, 1.0f, 0.0f);
							break;
						default:
							break;
						}
					}
					System.arraycopy(panDeltaMatrix, 0, panMatrix, 0, 16);
				}
			}
	}
	
	/**
	 * Turns each gyroscope sample into a delta quaternion and passes it to the player; the first
	 * sample only records the timestamp.
	 */
	private SensorEventListener sensorListener = new SensorEventListener() {
		
		@Override
		public void onSensorChanged(SensorEvent event) {
			int currentAccuracy = event.accuracy;

			String rawMessage = "onSensorChanged, rad/s : x :" + event.values[0] + " y: " + event.values[1] + " z: " + event.values[2];
			final float[] quaternianDelta = toQuaternionDelta(event);
			
			if (quaternianDelta != null) {
				String deltaMessage = "onSensorChanged: x :" + quaternianDelta[0] + " y: " + quaternianDelta[1] + " z: " + quaternianDelta[2] + " w: " + quaternianDelta[3];
				
				final float x = quaternianDelta[0];
				final float y = quaternianDelta[1];
				final float z = quaternianDelta[2];
				final float w = quaternianDelta[3];
				setGyroscope(x, y, z, w);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};

	public void setGyroscope(float sX, float sY, float sZ, float sW) {
		mPlayer.setGyroscope(sX, sY, sZ, sW);
	}

	/**
	 * Set in the constructor and read from the reader thread for isPlaying and the rotation
	 * matrix.
	 */
	Player mPlayer;

	public interface OnVRPerspectiveUpdatedListener {

		/**
		 * the callback of perspective changing in VR mode
		 * -180~+180
		 */
		void onVRPerspectiveUpdated(float angle);
	}

	/**
	 * Returns null for the first event; later events give the rotation over the time since the
	 * previous one.
	 */
	private final float[] toQuaternionDelta(SensorEvent event) {
		// Delta rotation quaternion computed from this gyro sample.
		
		float[] quaternianResultDelta = null;
		float axisX = 0.0f;
		float axisY = 0.0f;
		float axisZ = 0.0f;
		float omegaMagnitude = 0.0f;

		if (timestamp != 0) {
			// Timestamps are in nanoseconds; a 10,000,000 ns gap gives dT = 0.01 s.
			final float dT = (event.timestamp - timestamp) * 1.0E-9f;
			timestamp = event.timestamp;
			// Axis of the rotation sample, not normalized yet.
			axisX = event.values[0];
			axisY = event.values[1];
			axisZ = event.values[2];
			
			// Calculate the angular speed of the sample
			omegaMagnitude = (float) Math.sqrt(axisX * axisX + axisY * axisY + axisZ * axisZ);
			
			// Normalize the rotation vector if it's big enough to get the axis
			if (omegaMagnitude > EPSILON) {
				axisX /= omegaMagnitude;
				axisY /= omegaMagnitude;
				axisZ /= omegaMagnitude;
			}

			// Integrate around this axis with the angular speed by the timestep
			// in order to get a delta rotation from this sample over the
			// timestep, then convert this axis-angle representation into a quaternion.
			final float thetaOverTwo = omegaMagnitude * dT / 2.0f;
			String dTMessage = "onSensorChanged, dT: " + dT;
			String thetaMessage = "onSensorChanged, thetaOverTwo: " + thetaOverTwo;
			final float sinThetaOverTwo = (float) Math.sin(thetaOverTwo);
			final float cosThetaOverTwo = (float) Math.cos(thetaOverTwo);
			
			String omegaMessage = "onSensorChanged, omegaMagnitude: " + omegaMagnitude;
			String sinMessage = "onSensorChanged, sinThetaOverTwo: " + sinThetaOverTwo;
			String axisMessage = "onSensorChanged, : axisX :" + axisX + " axisY: " + axisY
					+ " axisZ: " + axisZ;
			// Stored as x, y, z, then w, the order setGyroscope is called with.
			quaternianResultDelta = new float[4];
			quaternianResultDelta[0] = sinThetaOverTwo * axisX;
			quaternianResultDelta[1] = sinThetaOverTwo * axisY;
			quaternianResultDelta[2] = sinThetaOverTwo * axisZ;
			quaternianResultDelta[3] = cosThetaOverTwo;
			
		} else {
			timestamp = event.timestamp;
		}

		return quaternianResultDelta;
	}
}
