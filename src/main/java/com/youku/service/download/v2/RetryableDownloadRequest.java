/*
 * Download request that retries after 5xx statuses, connection failures and read failures, first
 * waiting a growing delay plus up to 2 s of random jitter. Received data resets the count and the
 * delay, so the limit covers consecutive failures only.
 */
package com.youku.service.download.v2;

import java.io.IOException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class RetryableDownloadRequest extends DownloadRequest {
	private int mMaxRetry = 3;
	private int mDelay = 2000;
	private int mBaseDelay = 2000;
	private int mTried = 0;
	private Semaphore mAbort = new Semaphore(0);

	public RetryableDownloadRequest(String url) {
		super(url);
	}

	public RetryableDownloadRequest setRetry(int max_retry, int base_delay) {
		mMaxRetry = max_retry;
		mDelay = base_delay;
		mBaseDelay = base_delay;
		return this;
	}

	@Override
	public boolean onReceive(byte[] buffer, int length) {
		// Any received chunk counts as progress, so the failure budget starts over.
		mTried = 0;
		mDelay = mBaseDelay;
		return true;
	}

	@Override
	public boolean onUnAcceptedHttpStatus(int httpStatusCode) {
		String reason = "GET URL=" + mUrl + ", httpStatusCode=" + httpStatusCode;
		if (httpStatusCode >= 500)	return delayedRetry();
		else						return false;
	}

	@Override
	public boolean onConnectionFailed(IOException e) {
		e.printStackTrace();
		String reason = "Connection failed: " + e.getMessage();
		return delayedRetry();
	}

	@Override
	public boolean onReadFailed(IOException e) {
		e.printStackTrace();
		String reason = "Read failed: " + e.getMessage();
		return delayedRetry();
	}

	@Override
	public void cancel() {
		super.cancel();
		mAbort.release(1);
	}

	private boolean delayedRetry() {
		if (mTried >= mMaxRetry)	return false;
		try {
			int delay = mDelay + (int) (2000 * Math.random());
			// Waits on the semaphore rather than sleeping, so the permit released by cancel ends
			// the wait early and no retry happens.
			if (mAbort.tryAcquire(delay, TimeUnit.MILLISECONDS)) { // aborted
				return false;
		    }
		} catch (InterruptedException e) { return false; } // aborted
		mTried++;
		// The delay grows by 2^mTried each time: with a base of 2000 the waits are about 2000,
		// then 4000, then 16000 ms, each plus jitter.
		mDelay = mDelay * (1 << mTried);
		return true;
	}
}
