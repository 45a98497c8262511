/*
 * Wraps the upload service's HTTP endpoints as blocking calls that each open one
 * HttpURLConnection, send a request and turn the response body into a boolean, string, number,
 * JSON object or raw stream. The session cookie captured by userLogin is kept in the static
 * sessionId and sent as the Cookie header by every request except getCategory, so login has to
 * succeed before the other calls carry a session. No method throws: each catches every exception,
 * prints it and returns false, null or 0. Calls share no state other than sessionId.
 */
package com.youku.pad;

import com.youku.pad.data.UploadUtil;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class UploadApi {

	/**
	 * Static, so all instances share it; holds a "name=value" cookie pair cut from a set-cookie
	 * header, and stays null until a login response carries the session cookie.
	 */
	public static String sessionId = null;

	public UploadApi() {

	}

	/**
	 * GETs the cancel URL with sid in the query string; true only when the body is exactly "true",
	 * while any other body, HTTP error or exception gives false.
	 */
	public boolean uploadCancel(String sid) {

		try {

			URL uploadCancelAPI = new URL(Youku.getUrlUploadCancel()
					+ "?sid=" + sid);
			HttpURLConnection conn = (HttpURLConnection) uploadCancelAPI
					.openConnection();
			conn.setRequestProperty("Cookie", sessionId);
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);

			InputStream imgIn = conn.getInputStream();

			// Reads one byte at a time into a fixed 102400-byte buffer, then copies the first i
			// bytes, so b holds exactly the body; a longer body runs past the buffer and ends in
			// the catch with the failure value.
			byte[] temp = new byte[1024 * 100];

			byte[] ss = new byte[1];
			int i = 0;
			while (imgIn.read(ss) != -1) {
				temp[i] = ss[0];
				i++;
			}
			byte[] b = new byte[i];
			for (int j = 0; j < i; j++) {
				b[j] = temp[j];
			}
			imgIn.close();
			conn.disconnect();
			F.out("uploadCancel::" + new String(b));
			// The body is decoded with the platform default charset and compared exactly, so
			// "true\n" or "\"true\"" returns false.
			if (new String(b).equals("true")) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Posts a form body whose values are not URL-encoded, so a value containing & or = changes the
	 * fields the server sees; writeBytes also keeps only the low byte of each char.
	 */
	public boolean uploadFinish(int sid, String md5, String fileid,
			String fileorgname, String extension, String hostname,
			String partnerid, long filesize) {

		try {
			URL uploadFinishAPI = new URL(Youku.getUrlUploadFinish());
			HttpURLConnection conn = (HttpURLConnection) uploadFinishAPI
					.openConnection();
			conn.setRequestProperty("Cookie", sessionId);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			String cont = "sid=" + sid + "&md5=" + md5 + "&fileid=" + fileid
					+ "&fileorgname=" + fileorgname + "&extension="
					+ extension + "&hostname=" + hostname + "&partnerid="
					+ partnerid + "&filesize=" + filesize;

			dos.writeBytes(cont);
			dos.flush();
			dos.close();
			InputStream imgIn = conn.getInputStream();

			byte[] temp = new byte[1024 * 100];

			byte[] ss = new byte[1];
			int i = 0;
			while (imgIn.read(ss) != -1) {
				temp[i] = ss[0];
				i++;
			}
			byte[] b = new byte[i];
			for (int j = 0; j < i; j++) {
				b[j] = temp[j];
			}

			imgIn.close();
			conn.disconnect();
			F.out("uploadFinish::" + new String(b));

			// Quotes are stripped before parsing: "\"12\"" gives 12 and true, "0" or "-3" gives
			// false, and a non-numeric body throws NumberFormatException, which the catch turns
			// into false.
			int stateCode = Integer
					.parseInt(new String(b).replace("\"", ""));
			if (stateCode > 0) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Sends md5 both in the query string and in the POST body; returns the parsed JSON object, or
	 * null if the request fails or the body is not valid JSON.
	 */
	public JSONObject md5Check(String md5) {
		JSONObject jOk = null;
		try {
			URL md5Check = new URL(Youku.getUrlUploadStep4_CheckMD5()
					+ "?md5=" + md5 + "&version=deadbeaf");
			HttpURLConnection conn = (HttpURLConnection) md5Check
					.openConnection();
			conn.setRequestProperty("Cookie", sessionId);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			dos.writeBytes("md5=" + md5);
			dos.flush();
			dos.close();
			InputStream imgIn = conn.getInputStream();

			byte[] temp = new byte[1024 * 100];

			byte[] ss = new byte[1];
			int i = 0;
			while (imgIn.read(ss) != -1) {
				temp[i] = ss[0];
				i++;
			}
			byte[] b = new byte[i];
			for (int j = 0; j < i; j++) {
				b[j] = temp[j];
			}
			imgIn.close();
			conn.disconnect();
			F.out(new String(b) + "->MD5 Check->" + md5);
			jOk = new JSONObject(new String(b));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jOk;
	}

	/**
	 * GETs a new file id and returns the body with every double quote removed, so "\"abc\""
	 * becomes abc; null on any failure.
	 */
	public String getFileId() {
		String fileId = null;
		try {
			URL fileID = new URL(Youku.getUrlUploadStep3_GenFileId());
			HttpURLConnection conn = (HttpURLConnection) fileID
					.openConnection();
			conn.setRequestProperty("Cookie", sessionId);
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);

			InputStream imgIn = conn.getInputStream();

			byte[] temp = new byte[1024 * 100];

			byte[] ss = new byte[1];
			int i = 0;
			while (imgIn.read(ss) != -1) {
				temp[i] = ss[0];
				i++;
			}
			byte[] b = new byte[i];
			for (int j = 0; j < i; j++) {
				b[j] = temp[j];
			}
			String ss2 = new String(b);
			ss2 = ss2.replaceAll("\"", "");
			fileId = ss2;
			imgIn.close();
			conn.disconnect();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return fileId;
	}

	/**
	 * Title, memo and tags are UTF-8 URL-encoded, which keeps non-ASCII text intact through
	 * writeBytes, while catIds and partnerid are sent as given; a null title, memo or tags makes
	 * the encoder throw, so the result is null.
	 */
	public JSONObject addInfo(String title, String memo, String tags,
			String catIds, String partnerid, int publicType, int sourceType) {
		JSONObject jOk = null;
		try {

			URL addInfo = new URL(Youku.getUrlUploadStep2_AddInfo());
			HttpURLConnection conn = (HttpURLConnection) addInfo.openConnection();
			conn.setRequestProperty("Cookie", sessionId);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			String cont = "title=" + URLEncoder.encode(title, "utf-8") + "&memo="
					+ URLEncoder.encode(memo, "utf-8") + "&tags=" + URLEncoder.encode(tags, "utf-8")
					+ "&catIds=" + catIds + "&partnerid=" + partnerid
					+ "&publicType=" + publicType + "&sourceType=" + sourceType;
			
			dos.writeBytes(cont);
			dos.flush();
			dos.close();
			InputStream imgIn = conn.getInputStream();

			byte[] temp = new byte[1024 * 100];

			byte[] ss = new byte[1];
			int i = 0;
			while (imgIn.read(ss) != -1) {
				temp[i] = ss[0];
				i++;
			}
			byte[] b = new byte[i];
			for (int j = 0; j < i; j++) {
				b[j] = temp[j];
			}
			imgIn.close();
			conn.disconnect();
			jOk = new JSONObject(new String(b));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jOk;
	}

	/**
	 * Returns the open response stream without reading it, so the caller must read and close it;
	 * no Cookie header and no timeouts are set here, so the connection defaults apply. Null on
	 * failure.
	 */
	public InputStream getCategory() {
		InputStream ipStream = null;
		try {
			URL url = new URL(Youku.getUrlUploadCategory());

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			ipStream = conn.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ipStream;

	}

	/**
	 * The body is parsed as a long, e.g. "104857600"; any failure returns 0, which cannot be told
	 * apart from a body of 0.
	 */
	public long getUploadMaxSize() {
		try {
			URL uploadMaxSizeAPI = new URL(Youku.getUrlUploadMaxSize());
			HttpURLConnection conn = (HttpURLConnection) uploadMaxSizeAPI
					.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestProperty("Cookie", sessionId);
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			InputStream imgIn = conn.getInputStream();

			byte[] temp = new byte[1024 * 100];

			byte[] ss = new byte[1];
			int i = 0;
			while (imgIn.read(ss) != -1) {
				temp[i] = ss[0];
				i++;
			}
			byte[] b = new byte[i];
			for (int j = 0; j < i; j++) {
				b[j] = temp[j];
			}

			imgIn.close();
			conn.disconnect();
			return Long.parseLong(new String(b));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;

	}

	/**
	 * Same quote stripping as getFileId; the explicit connect() only opens the connection that
	 * getInputStream would open anyway. Null on failure.
	 */
	public String getSuperServerName() {

		String result = null;
		try {
			URL superServerHost = new URL(Youku.getUrlUploadStep1_GetAddr());
			HttpURLConnection conn = (HttpURLConnection) superServerHost
					.openConnection();
			conn.setRequestProperty("Cookie", sessionId);
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.connect();
			InputStream imgIn = conn.getInputStream();

			byte[] temp = new byte[1024 * 100];

			byte[] ss = new byte[1];
			int i = 0;
			while (imgIn.read(ss) != -1) {
				temp[i] = ss[0];
				i++;
			}
			byte[] b = new byte[i];
			for (int j = 0; j < i; j++) {
				b[j] = temp[j];
			}
			String ss2 = new String(b);
			ss2 = ss2.replaceAll("\"", "");
			result = ss2;
			imgIn.close();
			conn.disconnect();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Credentials go in the query string, with the password replaced by its UploadUtil.md5 hash
	 * and the user name encoded with the platform default charset.
	 */
	public boolean userLogin(String userName, String pwd) {
		try {
			URL youkuLoginAPI = new URL(Youku.getUrlUploadAuthUser() + "?uname="
					+ URLEncoder.encode(userName) + "&pwd=" + UploadUtil.md5(pwd));
			HttpURLConnection youkuLogin = (HttpURLConnection) youkuLoginAPI
					.openConnection();
			youkuLogin.setRequestMethod("POST");
			youkuLogin.setConnectTimeout(20000);
			youkuLogin.setReadTimeout(20000);

			// Keep the session cookie for the later upload requests
			int elements = 1;
			while (true) {
				String headField = youkuLogin.getHeaderFieldKey(elements);
				if (headField == null) {
					break;
				}
				if (headField.equalsIgnoreCase("set-cookie")) {
					String cookieVal = youkuLogin.getHeaderField(elements);
					// Keeps only the part before the first ";", dropping cookie attributes; if
					// several matching cookies arrive, the last one wins.
					cookieVal = cookieVal.substring(0, cookieVal.indexOf(";"));
					if (cookieVal.contains("YOUKUSESSID")) {
						sessionId = cookieVal;
					}
				}
				elements++;
			}

			// The request was already sent by the header reads above, so this call changes
			// nothing.
			youkuLogin.connect();

			InputStream imgIn = youkuLogin.getInputStream();

			byte[] temp = new byte[1024 * 100];

			byte[] ss = new byte[1];
			int i = 0;
			while (imgIn.read(ss) != -1) {
				temp[i] = ss[0];
				i++;
			}
			byte[] b = new byte[i];
			for (int j = 0; j < i; j++) {
				b[j] = temp[j];
			}

			imgIn.close();
			youkuLogin.disconnect();
			String ss2 = new String(b);
			// True only for a body of exactly "1"; sessionId may already have been replaced even
			// when this returns false.
			if (ss2.equals("1")) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;

	}

}
