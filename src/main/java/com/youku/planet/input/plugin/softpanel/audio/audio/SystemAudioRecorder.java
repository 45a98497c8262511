/*
 * Records microphone audio to a file whose path comes from OnRecordListener, and reports its
 * lifecycle to that listener. start and stopRecord must run on the main thread, and
 * checkMainThread throws otherwise. Because of that, their callbacks through runOnUiThread run
 * inline. While recording, a Timer thread reads the peak amplitude every 66 ms into the shared
 * synchronized samples list. It then posts the latest 50 samples with elapsed time. stopRecord
 * stops and releases the recorder and hands a copy of all samples and the total time to
 * onRecordCompleted. Every terminal callback, whether completion or error, clears recordListener,
 * so a listener hears at most one.
 */
package com.youku.planet.input.plugin.softpanel.audio.audio;

import android.annotation.TargetApi;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.youku.planet.input.utils.StringUtils2;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 系统录音控制和转换逻辑
 */
@TargetApi(10)
public class SystemAudioRecorder {
	private static final String TAG = SystemAudioRecorder.class.getSimpleName();
	private MediaRecorder recorder = null;
	private long startTime =  0L;
	private int outputFormat = 3;
	private int bitRate = 5525;
	private int audioSource = MediaRecorder.AudioSource.VOICE_RECOGNITION;
	/**
	 * This list is written by the timer thread, read by dispatchSamples and stopRecord, and
	 * cleared on stop and on errors.
	 */
	private List<Integer> samples = Collections.synchronizedList(new ArrayList<Integer>());
    private Timer sampleTimer;
    private TimerTask sampleTask;
	private OnRecordListener recordListener;
	private SampleConverter sampleConverter = null;
	private File recordFile;

	private SystemAudioRecorder() {
	}

	public static SystemAudioRecorder create() {
		return new SystemAudioRecorder();
	}

	/**
	 * This is the absolute output path of the current recording. It is delivered in onRecordStart
	 * and returned by start.
	 */
	String path = null;
	public String start(OnRecordListener recordListener) {
		String result = null;
		checkMainThread();
		try {
			// While a recorder exists, start sets nothing up again and returns the path of the
			// recording already running.
			if (recorder == null) {
				this.recordListener = recordListener;
				recorder = new MediaRecorder();
				recorder.setAudioSource(audioSource);
				recorder.setAudioEncodingBitRate(bitRate);
				recorder.setOutputFormat(outputFormat);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				// The handler nulls the field first, so later start or stopRecord calls treat the
				// recorder as idle. It then works on the callback's own recorder argument.
				recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
					//录制出错, 中断录制
					@Override
					public
					void onError(MediaRecorder mediaRecorder, final int what, final int extra) {
						recorder = null;
						mediaRecorder.stop();
						mediaRecorder.release();
						cancelTimers();
						samples.clear();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (SystemAudioRecorder.this.recordListener != null) {
									SystemAudioRecorder.this.recordListener.onRecordErrorListener(OnRecordListener.IN_RECORD_ERROR,
											"MediaRecorder.OnErrorListener what="+what+" extra="+extra);
									SystemAudioRecorder.this.recordListener = null;
								}
							}
						});
					}
				});
				//录制前检测
				if (recordListener == null) {
					// These checks run after configuration, so a failure lands in the catch below,
					// which releases the half-built recorder.
					throw new RuntimeException("the record SystemAudioRecorder.OnRecordListener is not enable null");
				}
				if (StringUtils2.isEmpty(recordListener.getRecordPath())) {
					throw new RuntimeException("the record path is not enable null");
				}
				this.recordFile = new File(recordListener.getRecordPath());
				recorder.setOutputFile(recordFile.getAbsolutePath());

				// The output file is set before prepare, and prepare comes before start, as
				// MediaRecorder requires.
				recorder.prepare();
                recorder.start();
                // startTime is the reference for both sample timestamps and the final record time.
                startTime = System.currentTimeMillis();
                startSampleTimer();
				if (recordFile != null) {
					path = this.recordFile.getAbsolutePath();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (SystemAudioRecorder.this.recordListener != null) {
							SystemAudioRecorder.this.recordListener.onRecordStart(path);
						}
					}
				});
			}
			// result stays null when any step above threw.
			result = path;
		} catch (final RuntimeException e) {
			cancelTimers();
			samples.clear();
			if (recorder != null) {
				recorder.reset();
				recorder.release();
				recorder = null;
			}
			if (this.recordFile != null) {
				this.recordFile.delete();
				this.recordFile = null;
			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (SystemAudioRecorder.this.recordListener != null) {
						SystemAudioRecorder.this.recordListener.onRecordErrorListener(OnRecordListener.IN_RECORD_ERROR,
								"RuntimeException: " + stackTraceToString(e));
						SystemAudioRecorder.this.recordListener = null;
					}
				}
			});
		} catch (final IOException e) {
			cancelTimers();
			samples.clear();
			if (recorder != null) {
				recorder.reset();
				recorder.release();
				recorder = null;
			}
			if (this.recordFile != null) {
				this.recordFile.delete();
				this.recordFile = null;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (SystemAudioRecorder.this.recordListener != null) {
						SystemAudioRecorder.this.recordListener.onRecordErrorListener(OnRecordListener.IO_ACCESS_ERROR,
								"RuntimeException: " + stackTraceToString(e));
						SystemAudioRecorder.this.recordListener = null;
					}
				}
			});
		}
		return result;

    }
    
    public void stopRecord() {
		checkMainThread();
		try {
            // Timers are cancelled first so no further samples are scheduled against a recorder
            // being stopped.
            cancelTimers();
			if (recorder != null) {
				// stop throws RuntimeException if it fails, for instance when called too soon
				// after start. That path deletes the file.
				recorder.stop();
                final long recordTime = System.currentTimeMillis()-startTime;
				// The copy is independent of the samples.clear() in finally, so the listener's
				// list stays intact.
				final ArrayList<Integer> allSamples = new ArrayList<>(1200);
				allSamples.addAll(samples);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (recordListener != null && recordFile != null) {
							recordListener.onRecordCompleted(recordFile.getAbsolutePath(), allSamples, recordTime);
							recordListener = null;
							recordFile = null; // 录音成功只需要空， 不要删除
						}
					}
				});
			}
		} catch (final RuntimeException e) {
			if (recordFile != null) {
				recordFile.delete(); // 如果录制中出错需要删除录制文件
				recordFile = null;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (recordListener != null) {
						recordListener.onRecordErrorListener(OnRecordListener.IN_RECORD_ERROR,
								"RuntimeException: " + stackTraceToString(e));
						recordListener = null;
					}
				}
			});
		}finally {
			// Release runs on both the success and the failure path.
			if (recorder != null) {
				recorder.release();
				recorder = null;
			}
			samples.clear();
		}
	}

    
    
    //开启定时器， 来获取录制采样
    private void startSampleTimer(){
        sampleTimer = new Timer("VoiceRecorderSample");
        sampleTask = new TimerTask() {
            @Override
            public void run() {
            		sampleAmplitude();
                dispatchSamples();
            }
        };
        // This runs with no initial delay and a fixed 66 ms delay, so about 15 samples per second.
        sampleTimer.schedule(sampleTask, 0, 66);
    }

    // 获取录制采样值
    private void sampleAmplitude() {
        if (recorder != null) {
            try {
				// getMaxAmplitude gives the peak since the previous call. If a converter is set,
				// it reshapes the value before storage.
				int amplitude = recorder.getMaxAmplitude();
				if (sampleConverter != null) {
					amplitude = sampleConverter.convertTo(amplitude);
				}
				samples.add(amplitude);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
    
    private void dispatchSamples() {
		final LinkedList<Integer> instantSamples = new LinkedList<>();
		try {
			synchronized (samples) {
				// For example, 120 stored samples send subList(70, 120). The lock is needed
				// because copying iterates the synchronized list.
				if (samples.size() <= 50) {
					instantSamples.addAll(samples);
				} else {
					int size = samples.size();
					instantSamples.addAll(samples.subList(size-50, size));
				}
			}
			// Elapsed milliseconds since start. The presenter compares this against its 60 second
			// cap.
			final long samplDuration =  System.currentTimeMillis()-startTime;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (recordListener != null) {
						recordListener.notifySampleResult(samplDuration, instantSamples);
					}
				}
			});
		}catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	private void cancelTimers() {
		if (sampleTimer != null) {
			sampleTimer.cancel();
			sampleTimer = null;
		}
		if (sampleTask != null) {
			sampleTask.cancel();
			sampleTask = null;
		}
	}
	
	/**
	 * This turns the full stack trace into the text passed with error callbacks.
	 */
	private String stackTraceToString(Throwable throwable) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		throwable.printStackTrace(pw);
		return sw.toString();
	}

	 /**
	 * 在主线程运行
	 * @param runnable
	 */
	private void runOnUiThread(Runnable runnable) {
		// Code already on the main thread runs immediately, and any other thread posts to the main
		// Looper.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			//已处在主线程中，直接运行
			runnable.run();
		}else {
			//post到主线程中运行
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(runnable);
		}
	}

	/**
	 * 查查是否在主线程中调用
	 */
	private void checkMainThread() {
		if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
			throw new RuntimeException("Please call this method in Main Thread");
		}
	}

	/**
	 * 转换接口
	 */
	public interface SampleConverter {
		Integer convertTo(Integer from);
	}

	/**
	 * The recorder reports IO_ACCESS_ERROR for prepare failures and IN_RECORD_ERROR for other
	 * failures in onRecordErrorListener.
	 */
	public interface OnRecordListener {
		int NO_ERROR = 0x00;
		int IO_ACCESS_ERROR =  0x01;
		int INTERNAL_ERROR = 0x02;
		int IN_RECORD_ERROR = 0x03;

		int RECORD_START = 0x01;
		int RECORD_COMPLEMENTED = 0x02;

		void onRecordStart(String path);
		void onRecordErrorListener(int type, String error);
		void onRecordCompleted(String recordFilePath, List<Integer> sample, long recordTime);
		void notifySampleResult(long timmer, List<Integer> sample);
		/**
		 * 外部控制的录制目录
		 */
		String getRecordPath();
	}
}
