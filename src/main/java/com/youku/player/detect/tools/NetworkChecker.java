/*
 * Probes one HTTP or HTTPS URL when run() is called and fills a single CheckResult that getResult
 * returns. Every type records connect time, response code and headers; the type fixed at
 * construction then decides the rest: a redirect check turns off redirect following and records
 * the Location header, a download check reads up to mSizeLimit bytes and stores a KB/s rate, and a
 * request check stores the body. Any exception becomes an error code plus its stack trace;
 * errorCode stays -1 when nothing sets it. Setters take effect only if called before run.
 */
package com.youku.player.detect.tools;

import android.text.TextUtils;

import com.draralor.utils.Util;
import com.youku.player.detect.core.BaseDetector;
import com.youku.player.detect.util.DetectUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.ConnectTimeoutException;

public class NetworkChecker implements Runnable {

	private String mUrl;
	private int mCheckType;
	private int mConnectTimeout = 15 * 1000;
	private int mReadTimeout = 15 * 1000;
	/**
	 * The read loop stops at the first check where total is at least this, so total can pass it by
	 * less than one 4096-byte buffer.
	 */
	private int mSizeLimit = 512 * 1024;  // 测试下载速度size为512k

	private int total;
	/**
	 * connOpen marks the end of connect and is the base for the download rate, so connection setup
	 * is not counted in the speed.
	 */
	private long connOpen = 0;
	private long start = 0;
	private boolean instanceFollowRedirects = true;
	private String detectorType;

	private CheckResult checkerValue = new CheckResult();

	public final static int CHECK_REDIRECT = 1;
	public final static int CHECK_DOWNLOAD = 2;
	public final static int CHECK_REQUEST = 3;

	public NetworkChecker(String url, int type, String detectorType) {
		mUrl = url;
		checkerValue.url = url;
		this.mCheckType = type;
		this.detectorType = detectorType;

		// Following is off only here so the 3xx response itself, with its Location, reaches
		// checkRedirect.
		if (mCheckType == CHECK_REDIRECT) {
			instanceFollowRedirects = false;
		}
	}

	@Override
	public void run() {
		networkCheckerImpl();
	}

	private void networkCheckerImpl() {
		start = System.currentTimeMillis();
		HttpURLConnection urlConnection = null;
		try {
			urlConnection = getConnection();
			connOpen = System.currentTimeMillis();
			// getConnection already called connect(), so this spans URL parsing, socket setup and
			// any TLS handshake.
			checkerValue.connectTime = connOpen - start;
			checkerValue.responseCode = urlConnection.getResponseCode();
			checkerValue.headerFields = urlConnection.getHeaderFields();
			translate(urlConnection);
		} catch (Exception e) {
			onException(e);
		} finally {
			close(urlConnection);
		}
	}

	private void translate(HttpURLConnection urlConnection) throws Exception {
		switch (mCheckType) {
		case CHECK_DOWNLOAD:
			checkDownload(urlConnection);
			break;
		case CHECK_REDIRECT:
			checkRedirect(urlConnection);
			break;
		case CHECK_REQUEST:
			checkRequest(urlConnection);
			break;
		default:
			break;
		}
	}

	/**
	 * <p>判断是否存在运营商劫持
	 * @param urlConnection
	 * @return
	 * true 存在劫持
	 * false 不存在劫持
	 */
	private boolean judgeHijack(HttpURLConnection urlConnection) throws Exception {
		boolean result = false;
		
		int contentLength = urlConnection.getContentLength();
		String contentType = urlConnection.getContentType();
		int resultValue = ResultChecker.checkContentType(detectorType, contentLength, contentType);
		// Any value ResultChecker.isValid accepts becomes errorCode and ends the download check
		// before the body is read.
		if (ResultChecker.isValid(resultValue)) {
			checkerValue.errorCode = resultValue;
			result = true;
		}

		return result;
	}

	private void checkRedirect(HttpURLConnection urlConnection) throws Exception {
		// E.g. 302 reads Location, a missing or empty one giving 50014; 200 or 304 gives 50013.
		// Here elapsed is milliseconds since start, unlike in the download check.
		if (checkRedirect(checkerValue.responseCode)) {
			String location = urlConnection.getHeaderField("Location");
			if (TextUtils.isEmpty(location)) {
				checkerValue.errorCode = 50014;
			}
			checkerValue.redirectLocation = location;
		} else {
			checkerValue.errorCode = 50013;
		}
		long currentTimeMillis = System.currentTimeMillis();
		checkerValue.elapsed = currentTimeMillis - start;
	}

	public static boolean checkRedirect(int responseCode) {
		// 304 Not Modified is a 3xx status without a redirect target, so it is excluded.
		return responseCode >= 300 && responseCode < 400 && responseCode != 304;
	}

	private void checkDownload(HttpURLConnection urlConnection) throws Exception {
		// Runs for any status code, so an HTML error page is kept in responseBody.
		checkHtml(urlConnection);
		if (checkerValue.responseCode == 200) {
			// 判断是否存在运营商劫持
			if(judgeHijack(urlConnection)){
				return;
			}
			
			total = 0;
			byte[] b = new byte[4096];
			InputStream inputStream = null;
			try {
				inputStream = urlConnection.getInputStream();

				while (total < mSizeLimit) {
					int v = inputStream.read(b);

					if (v <= 0) {
						break;
					}

					total = total + v;
					// The rate is recomputed after every chunk, so elapsed ends as the rate over
					// all bytes read.
					calDownloadSpeed();
				}
			} finally {
				DetectUtils.closeStream(inputStream);
			}
		} else {
			// A non-200 status is encoded as 50000 plus the status, e.g. 404 gives 50404.
			checkerValue.errorCode = 50000 + checkerValue.responseCode;
		}
	}

	private void checkHtml(HttpURLConnection urlConnection) {
		try {
			String contentType = urlConnection.getContentType();
			// The whole header must equal "text/html", so "text/html; charset=utf-8" is not
			// captured.
			if(!TextUtils.isEmpty(contentType) && "text/html".equals(contentType.toLowerCase())) {
				String body = Util.convertStreamToString(urlConnection.getInputStream());
				checkerValue.responseBody = body;
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	private void checkRequest(HttpURLConnection urlConnection) throws Exception {
		if (checkerValue.responseCode == 200) {
			String body = Util.convertStreamToString(urlConnection.getInputStream());
			checkerValue.responseBody = body;
		} else {
			checkerValue.errorCode = 50000 + checkerValue.responseCode;
		}
	}

	private void calDownloadSpeed() {
		int v = (int) (System.currentTimeMillis()-connOpen);
		// An interval of 0 ms or less (a chunk read in the same millisecond as connOpen) is logged
		// and leaves the previous rate.
		if (v <= 0) {
			BaseDetector.logInfo("Networkchecker speed error v=" + v);
		} else {
			// 速度统一为 KB/s
			checkerValue.elapsed = total / 1024 * 1000 / v;
		}
	}

	private HttpURLConnection getConnection() throws Exception {
		URL url = new URL(mUrl);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setConnectTimeout(mConnectTimeout);
		urlConnection.setReadTimeout(mReadTimeout);

		urlConnection.setInstanceFollowRedirects(instanceFollowRedirects);
		// Only HTTPS gets its own socket factory; if creating it fails the connection keeps the
		// default one.
		if ("https".equalsIgnoreCase(url.getProtocol())) {
			HttpsURLConnection urlConnection2 = (HttpsURLConnection) urlConnection;
			// https 认证设置
			SSLSocketFactory socketFactory = createSSLSocketFactory();
			if (socketFactory != null) {
				urlConnection2.setSSLSocketFactory(socketFactory);
			}
		}

		urlConnection.connect();

		return urlConnection;
	}

	private void onException(Exception e) {
		// Each of these types extends IOException and is tested before it, so each keeps its own
		// code; a non-IO exception gets 50011.
		if (e instanceof MalformedURLException) {
			checkerValue.errorCode = 50006;
		} else if (e instanceof UnknownHostException) {
			checkerValue.errorCode = 50007;
		} else if (e instanceof SocketTimeoutException) {
			checkerValue.errorCode = 50008;
		} else if (e instanceof ConnectTimeoutException) {
			checkerValue.errorCode = 50009;
		} else if (e instanceof ConnectException) {
			checkerValue.errorCode = 50010;
		} else if (e instanceof IOException) {
			checkerValue.errorCode = 50012;
		} else {
			checkerValue.errorCode = 50011;
		}

		checkerValue.exceptionDetail = DetectUtils.stackTraceOf(e);
	}

	private void close(HttpURLConnection urlConnection) {
		if (urlConnection != null) {
			try {
				urlConnection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static SSLSocketFactory createSSLSocketFactory() {
		SSLSocketFactory ssfFactory = null;
		try {
			SSLContext sc = SSLContext.getInstance("TLS"); // 指定TLS版本
			// Null key and trust managers make the context use the platform defaults.
			sc.init(null, null, new SecureRandom());
			ssfFactory = sc.getSocketFactory();
		} catch (Exception e) {
			e.printStackTrace();
			String msg = "SSLSocketFactory create fail " + e;
		}

		return ssfFactory;
	}

	public void setErrorCode(int error) {
		this.checkerValue.errorCode = error;
	}

	public void setConnectTimeout(int timeout) {
		this.mConnectTimeout = timeout;
	}

	public void setReadTimeout(int timeout) {
		this.mReadTimeout = timeout;
	}

	public void setSizeLimit(int sizeLimit) {
		this.mSizeLimit = sizeLimit;
	}

	public CheckResult getResult() {
		return checkerValue;
	}

	public static class CheckResult {
		public String url;
		/**
		 * Milliseconds to the redirect for a redirect check, KB/s for a download check, left 0
		 * otherwise.
		 */
		public long elapsed;
		public long connectTime;
		/**
		 * -1 means no error code was set.
		 */
		public int errorCode = -1;
		public String exceptionDetail = "";
		public int responseCode;
		public String redirectLocation;
		public Map<String, List<String>> headerFields;
		public String responseBody = "";
	}
}
