/*
 * Sends HTTP POST requests for the tracker and reports each outcome to a HttpReulst callback. Form
 * posts go through the Apache DefaultHttpClient as URL-encoded fields, and file posts are written
 * by hand as multipart data through HttpURLConnection. Both post methods make one attempt: status
 * 200 calls requestOK with the response text, and anything else calls requestFAIL with the last
 * status code and body. Exceptions are caught, printed and logged only in debug mode, so callers
 * learn of errors only through requestFAIL. Headers stored by addHeaders apply only to requests
 * started after that call.
 */
package com.youku.YKAnTracker.http;

import android.util.Log;

import com.youku.YKAnTracker.BaseTracker;
import com.youku.YKAnTracker.data.Device;
import com.youku.YKAnTracker.tool.IoUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpApiImpl implements HttpApi {
	/**
	 * Replaced by a new client on every doHttpPost call and returned by getDefaultHttpClient;
	 * stays null until the first form post on this instance.
	 */
	DefaultHttpClient httpClient = null;

	/**
	 * Extra request headers from addHeaders, read by both post methods; the caller's map is kept
	 * as given, so later changes to it show up in later requests.
	 */
	private Map<String, String> headers;

	@Override
	public void doHttpPost(String url, final HttpReulst httpReulst,
			ArrayList<BasicNameValuePair> nameValuePair) {

		HttpUnitil.log("url:" + url);

		boolean isConnected = false;
		int times = 0;
		String result = "";
		int code = 0;
		HttpParams httpParams = HttpUnitil.getHttpParams();
		// times starts at 0 and becomes 1 before the try, so the body runs exactly once;
		// isConnected is set only on status 200 and then suppresses the failure callback below.
		while (!isConnected && times < 1) {
			times++;
			try {
				httpClient = new DefaultHttpClient(httpParams);
				HttpPost httpPost = new HttpPost(url);
				HttpUnitil.setHttpHeaders(httpPost, headers);

				// 添加POST的数据
				if (nameValuePair != null && nameValuePair.size() > 0) {
					// Form fields are encoded as UTF-8; with a null or empty list the POST is sent
					// with no body.
					UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
							nameValuePair, "utf-8");
					httpPost.setEntity(formEntity);
				}

				HttpResponse response = (HttpResponse) httpClient
						.execute(httpPost);
				// The status is read before the body so that a non-200 reply still passes both its
				// code and its response text to requestFAIL.
				code = response.getStatusLine().getStatusCode();
				HttpUnitil.log("code:" + code);
				if (response != null) {
					HttpEntity entity = response.getEntity();
					result = EntityUtils.toString(entity);
				}
				// For a non-200 status, continue skips requestOK and the success flag, and the
				// loop then ends because times is already 1.
				if (code != 200) {
					continue;
				}
				isConnected = true;
				httpReulst.requestOK(result);

			} catch (UnknownHostException e) {
				e.printStackTrace();
				if (BaseTracker.DEBUG) {
					Log.d("时时数据", "时时数据失败原因 UnknownHostException："
							+ e.toString());
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				if (BaseTracker.DEBUG) {
					Log.d("时时数据", "时时数据失败原因 MalformedURLException："
							+ e.toString());
				}
			} catch (ProtocolException e) {
				e.printStackTrace();
				if (BaseTracker.DEBUG) {
					Log.d("时时数据", "时时数据失败原因 ProtocolException："
							+ e.toString());
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				if (BaseTracker.DEBUG) {
					Log.d("时时数据", "时时数据失败原因 SocketTimeoutException："
							+ e.toString());
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (BaseTracker.DEBUG) {
					Log.d("时时数据", "时时数据失败原因 IOException："
							+ e.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (BaseTracker.DEBUG) {
					Log.d("时时数据", "上传文件失败原因 Exception：" + e.toString());
				}
			}

		}
		// Reached on any non-200 status or caught exception; because isConnected is set before
		// requestOK, a form post calls exactly one of the two callbacks.
		if (!isConnected) {
			httpReulst.requestFAIL(code, result);
		}

	}

	@Override
	public void addHeaders(Map<String, String> headers) {
		// Takes effect for requests started after this call, since both post methods read the
		// field while building each request.
		this.headers = headers;
	}

	@Override
	public void doPostFile(String url, File file, final HttpReulst httpReulst) {
		HttpUnitil.log(url);
		boolean isConnected = false;
		int times = 0;
		String result = "";
		int code = 0;
		while (!isConnected && times < 1) {
			times++;
			// The boundary has to match the one declared in the Content-Type header below and the
			// closing delimiter written after the file.
			String BOUNDARY = "---------7d4a6d158c9"; // 数据分隔线
			try {

				final String MULTIPART_FORM_DATA = "multipart/form-data";
				URL post_uri = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) post_uri
						.openConnection();
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA
						+ ";boundary=" + BOUNDARY);

				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				// The connect timeout is 20 000 ms and the read timeout is 60 000 ms; exceeding
				// either raises SocketTimeoutException, which ends in requestFAIL.
				conn.setConnectTimeout(20 * 1000);
				conn.setReadTimeout(60 * 1000);

				HttpUnitil.setHttpConnectionHeaders(conn, headers);
				DataOutputStream out = new DataOutputStream(
						conn.getOutputStream());
				// This inner finally closes the output stream even when writing a part or reading
				// the file fails, before the exception reaches the outer catches.
				try {

				StringBuilder sb = new StringBuilder();
				// Each text part is CRLF, then '--' plus the boundary, CRLF, the
				// Content-Disposition line, a blank line and the value; the leading CRLF of each
				// part also ends the previous part's value.
				sb.append("\r\n");
				sb.append("--");
				sb.append(BOUNDARY);
				sb.append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"pid\"\r\n\r\n");
				// A null Device field is appended by StringBuilder as the text null.
				sb.append(Device.pid);
				// getBytes encodes with the platform default charset.
				out.write(sb.toString().getBytes());

				StringBuilder sb1 = new StringBuilder();
				sb1.append("\r\n");
				sb1.append("--");
				sb1.append(BOUNDARY);
				sb1.append("\r\n");
				sb1.append("Content-Disposition: form-data; name=\"guid\"\r\n\r\n");
				sb1.append(Device.guid);
				out.write(sb1.toString().getBytes());

				StringBuilder sb2 = new StringBuilder();
				sb2.append("\r\n");
				sb2.append("--");
				sb2.append(BOUNDARY);
				sb2.append("\r\n");
				sb2.append("Content-Disposition: form-data; name=\"gdid\"\r\n\r\n");
				sb2.append(Device.gdid);
				out.write(sb2.toString().getBytes());

				StringBuilder split = new StringBuilder();
				split.append("\r\n");
				split.append("--");
				split.append(BOUNDARY);
				split.append("\r\n");
				// The file part is always named text.zip with a zip content type, whatever the
				// name of the File passed in.
				split.append("Content-Disposition: form-data; name=\"file\"; filename=\"text.zip\"");
				split.append("\r\n");
				split.append("Content-Type: application/x-zip-compressed");
				split.append("\r\n");
				split.append("\r\n");
				out.write(split.toString().getBytes());

				if (BaseTracker.DEBUG) {
					Log.d("文件", "开始上传文件，文件名字：" + file.getAbsolutePath());
					if (file.exists()) {
						Log.d("文件", "文件存在");
					} else {
						Log.d("文件", "文件不存在");
					}
				}

				// A missing file throws FileNotFoundException here, after the text parts are
				// already written; the upload is then reported as failed with code 0.
				FileInputStream fStream = new FileInputStream(file);
				try {
				int bufferSize = 1024;
				byte[] buffer = new byte[bufferSize];

				int length = -1;

				// Copies in 1024-byte chunks and writes only the count actually read, so a short
				// final read adds no stale bytes.
				while ((length = fStream.read(buffer)) != -1) {
					out.write(buffer, 0, length);
				}

				} finally {
					fStream.close();
				}

				// Under multipart form rules, the boundary followed by '--' marks the end of the
				// last part.
				String ss = "\r\n--" + BOUNDARY + "--";
				out.write(ss.getBytes());
				out.flush();
				} finally {
					out.close();
				}

				// Asking for the response code after the stream is closed completes the request
				// and reads the reply status.
				code = conn.getResponseCode();
				HttpUnitil.log("file code:" + code);
				// HttpURLConnection.getInputStream throws for error statuses of 400 and above, so
				// those replies land in a catch with code set and result still empty.
				InputStream is = conn.getInputStream();

				result = IoUtils.convertStreamToString(is);
				HttpUnitil.log("file result:" + result);
				if (code != 200) {
					continue;
				}
				// requestOK runs before isConnected is set, so an exception thrown inside the
				// callback is caught and also leads to requestFAIL.
				httpReulst.requestOK(result);
				isConnected = true;

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				if (BaseTracker.DEBUG) {
					Log.d("文件", "上传文件失败原因 FileNotFoundException：" + e.toString());
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
				if (BaseTracker.DEBUG) {
					Log.d("文件", "上传文件失败原因 UnknownHostException：" + e.toString());
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				if (BaseTracker.DEBUG) {
					Log.d("文件", "上传文件失败原因 MalformedURLException："
							+ e.toString());
				}
			} catch (ProtocolException e) {
				e.printStackTrace();
				if (BaseTracker.DEBUG) {
					Log.d("文件", "上传文件失败原因 ProtocolException：" + e.toString());
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				if (BaseTracker.DEBUG) {
					Log.d("文件",
							"上传文件失败原因 SocketTimeoutException：" + e.toString());
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (BaseTracker.DEBUG) {
					Log.d("文件", "上传文件失败原因 IOException：" + e.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (BaseTracker.DEBUG) {
					Log.d("文件", "上传文件失败原因 Exception：" + e.toString());
				}
			}

		}
		if (!isConnected) {
			httpReulst.requestFAIL(code, result);
		}
	}

	@Override
	public void doHttpGet(String url, HttpReulst httpReulst) {

	}

	/**
	 * Returns the client from the latest doHttpPost on this instance, or null if none has run.
	 */
	@Override
	public DefaultHttpClient getDefaultHttpClient() {
		return httpClient;
	}

}
