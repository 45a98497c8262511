/*
 * AsyncTask that fetches playback details for one video and delivers them to a Handler.
 * doInBackground runs connectAPI on the worker thread. Type 10 is built from the local download
 * database; every other type does an HTTP GET whose JSON "results" object parseJson copies into
 * videoDetail, setting code and message. onPostExecute then, on the UI thread, sends the passed
 * Handler a Message with what set to SUCCESS or FAIL, arg1 set to the parse code and obj set to
 * videoDetail.
 */
package com.youku.player;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.youku.pad.DownloadDB;
import com.youku.pad.Youku;
import com.youku.po.DownloadInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_getVideoUrl extends AsyncTask<Handler, Object, Handler>
{
	/**
	 * Values put in Message.what by onPostExecute.
	 */
	public static final int SUCCESS = 501;
	public static final int FAIL = 500;
	
	/**
	 * Filled during the request, then passed as the Message obj.
	 */
	public VideoDetail videoDetail = new VideoDetail();
	
	/**
	 * SUCCESS or FAIL once connectAPI finishes; becomes Message.what.
	 */
	private int message;
	/**
	 * Result of parseJson: 0 on success, -20 when a required JSON field is missing, or a negative
	 * server code for types 3 and 8; becomes Message.arg1.
	 */
	private int code;
	private int videoType;
	public Task_getVideoUrl(String videoId, int VideoType)
	{
		videoDetail.setVideoId(videoId);
		videoType = VideoType;
	}
	
	@Override
	protected Handler doInBackground(Handler... params) {
		connectAPI();
		// At least one Handler must be passed to execute; the first becomes the onPostExecute
		// argument.
		return params[0];
	}	
	protected void onPostExecute(Handler result) {
		try{
			// Built on the UI thread after the background work, so the handler sees a fully filled
			// videoDetail; a null handler throws here and is only printed.
			Message message =Message.obtain();
			message.what=this.message;
			message.arg1=code;
			message.obj=videoDetail;
			result.sendMessage(message);
		}catch(Exception e){
            e.printStackTrace();
		}
		super.onPostExecute(result);
	}	

	public static String getUrlVideoDetail(String id ,String format){
		// For id X and format 4 the query ends with &vid=X&format=4&rt=2.
		String url = Youku.BASEURL + "getVideoDetail?pid=YOUR_PID&uid=" + Youku.UID+ "&vid="+ id+ "&format=" + format + "&rt=2";
		F.out("getUrlVideoDetail=" + url);
		return url;		
	}



	private void connectAPI() {
        // Type 10 reads the download database and makes no network request.
        if(videoType == 10) { // 播放本地缓存的分段mp4
            parseLocalMP4();
        } else { //在线 
            code = 0;
            try {
        		URL url = null;
        		// Types 3 and 8 request format 1, type 4 format 6, type 7 format 2, type 9 format
        		// 5, and all others, type 6 included, format 4.
        		switch(videoType){
        			case 3 :// 下载 mp4高清
        			case 8 :
        				url = new URL(getUrlVideoDetail(videoDetail.getVideoId(),"1"));
        			break;
        			case 4 :// m3u8
        				url = new URL(getUrlVideoDetail(videoDetail.getVideoId(),"6"));
        			break;
        			case 7 :// 标清下载不播放
        				url = new URL(getUrlVideoDetail(videoDetail.getVideoId(),"2"));
        			break;
        			case 9 :// 下载分段mp4
        				url = new URL(getUrlVideoDetail(videoDetail.getVideoId(),"5"));
        			break;
        			default :// 3g
        				url = new URL(getUrlVideoDetail(videoDetail.getVideoId(),"4"));
        			break;
        		}
            	F.out("url::"+url);
                URLConnection conn = url.openConnection();
                // 20 second limits for both connecting and reading.
                conn.setConnectTimeout(20000);//连接超时设置
                conn.setReadTimeout(20000);//读取内容超时设置
                HttpURLConnection httpConn = (HttpURLConnection)conn;
                httpConn.setAllowUserInteraction(false);
                httpConn.setInstanceFollowRedirects(true);//重定向  
                httpConn.setRequestMethod("GET");//请求方式  
                httpConn.connect();  
                int responseCode = httpConn.getResponseCode();
                // Any status other than 200 gives FAIL with code left at 0.
                if(responseCode == HttpURLConnection.HTTP_OK){ 
                	F.out("((((((((((((((((((((((((((((((((((((((((((((((");
                    InputStream in = httpConn.getInputStream();  
                    String jsonString = convertStreamToString(in);
                    JSONObject object = new JSONObject(jsonString);
                    // Only the "results" object is parsed; if it is missing, the JSONException
                    // lands in the generic catch and gives FAIL.
                    object = object.getJSONObject("results"); 
                    code = parseJson(object);
        			if(code == 0) {
        				message=SUCCESS;
        			}else{
        				message=FAIL;
        			}
                }else{
                	message=FAIL;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                message=FAIL;
            } catch (IOException e) {
                message=FAIL;
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                message=FAIL;
            }
        }
    }
	/**
	 * Reads the stream line by line and appends a newline after each line, so "a" and "b" come
	 * back as "a\nb\n"; a read error returns the text read so far, and the stream is closed in
	 * every case.
	 */
	public static String convertStreamToString(InputStream is) {  
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));  
		StringBuilder sb = new StringBuilder();  
		String line = null;  
		try {  
			while ((line = reader.readLine()) != null) {  
				sb.append(line + "\n");  
			}  
		} catch (IOException e) {  
			e.printStackTrace();  
		} finally {  
			try {  
				is.close();  
			} catch (IOException e) {  
				e.printStackTrace();  
			}  
		}  
		return sb.toString();  
	}  
	private int parseJson(JSONObject object){
		F.out("TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTT");
		int code = -20;//其他错误
		try {
			// title, img and reputation are required for every type; if any is missing, the method
			// stops and returns -20.
			videoDetail.setTitle(object.getString("title"));
			videoDetail.setImageURL(object.getString("img"));
			videoDetail.setStartNum(object.getString("reputation"));
			if (object.has("showid")) {
				videoDetail.setShowId(object.getString("showid"));
			}
			
			switch(videoType){
				case 3 : //下载 mp4高清
				case 8 :
						// code is optional; if absent, videoDetail keeps its previous code (0 by
						// default).
						try{
							videoDetail.setCode(object.getInt("code"));
						}catch(JSONException e){							
						}
						// A negative server code is returned unchanged, which connectAPI turns
						// into FAIL.
						if(videoDetail.getCode() < 0) {
							return videoDetail.getCode();
						}
						JSONObject objSegs = object.getJSONObject("streamPadMp4");
						JSONArray array = objSegs.getJSONArray("segs");
	                	int filesize = 0;
						for (int i = 0; i < array.length(); i++) {
							JSONObject objSeg = array.getJSONObject(i);
							String id = objSeg.getString("id");
							String url = objSeg.getString("url");
							String seconds = objSeg.getString("seconds");
							// Sizes are summed in bytes and then divided down to whole megabytes,
							// so two segments of 1,048,576 bytes give 2.
							filesize = filesize + objSeg.getInt("size");
							Seg seg = new Seg(id, null, seconds,url);
							videoDetail.addSeg(seg);
						}
						videoDetail.setFileSize(filesize / (1024 * 1024));
						videoDetail.setDuration(object.getString("duration"));
				break;
				
				case 4 ://在线播放 m3u8
					String m3u8url =  object.getString("streamm3u8") + "?client=iphone";
					m3u8url = m3u8url.replaceFirst("http", "httplive");
					F.out("m3u8url="+m3u8url);
					videoDetail.setVideoUrl(m3u8url);
					videoDetail.setDuration(object.getString("duration"));
				break;					
					
				case 6 ://在线播放 高清3g
					videoDetail.setVideoUrl(object.getString("stream3gphd"));
					videoDetail.setDuration(object.getString("duration"));
				break;	
				case 7 ://下载不播放
					videoDetail.setVideoUrl(object.getString("stream3gp"));
					videoDetail.setDuration(object.getString("duration"));
				break;	
				case 9: // 下载分段mp4，拼成 "url 秒数 " 序列
		    		object = object.getJSONObject("streamPadFlvhd");
					JSONArray mp4Array = object.getJSONArray("segs");
					String segs = "";
					String u = "";
					String s = "";
					String m ="";					
					for (int i = 0; i < mp4Array.length(); i++) {
						object = mp4Array.getJSONObject(i);
						u = object.getString("url");
						s = object.getString("seconds");
						// Each segment URL is resolved through getMp4 before being added; two
						// segments of 10 and 20 seconds give "u1 10 u2 20 " with a trailing space.
						m = getMp4(u);
						segs += m;
						segs+=" ";
						segs += s;
						segs+=" ";
					}
					F.out("segs="+segs);
					videoDetail.setVideoUrl(segs);
				break;	
			};
			// Reached only when every required read succeeded; types without a case fill only the
			// common fields.
			code = 0;
		} catch (JSONException e) {
		}
		return code;
	}
	
		
			
	/**
	 * Returns the given URL if it answers 200, the Location header if it answers 302, and an empty
	 * string for other statuses or when the request fails before a redirect is read.
	 */
	String getMp4(String get){
		URL url;
		HttpURLConnection connection = null;
		BufferedReader in = null;
		String s = "";
		try{
			System.out.println(get);
			url = new URL(get);
			connection = (HttpURLConnection) url.openConnection();
			// Redirects are turned off so that a 302 and its Location header are visible here.
			connection.setInstanceFollowRedirects(false);
			connection.setRequestProperty("Accept", "*/*");
			connection.setDoInput(true);
			/* 设置连接超时时间为30秒 */
			connection.setConnectTimeout(30000);
			/* 设置取得响应数据超时时间30秒 */
			connection.setReadTimeout(30000);
			connection.connect();
			in = new BufferedReader(new InputStreamReader(connection.getInputStream(),"utf-8"));      //可能会读出错
			if(connection.getResponseCode()==302){
				s = connection.getHeaderField("location");
				getMp4(s);
			}
			if (connection.getResponseCode() == 200) {
				return get;
			}
		} catch (Exception e){
			e.printStackTrace(System.out);
		} finally {
			try{
				in.close();
			}catch (Exception e) {
				e.printStackTrace(System.out);
			}finally {
				connection.disconnect();
			}
		}
		return s;
	}
	// 播放本地下载的分段mp4
	private void parseLocalMP4() {
		
		// Local playback is built entirely from the stored download record for this video id.
		DownloadInfo info = DownloadDB.getItem(videoDetail.getVideoId());
		videoDetail.setTitle(info.getTitle());
		videoDetail.setCode(0);//设置播放码
		int[] segsSeconds = info.getSegsSeconds();
		int segCount = info.getSegCount();
		if (segCount > 0) {
			String segPath = null;
			// The first segment path comes from getPlayPath, and each later one from
			// getNextSegPlayPath of the previous segment's URL, so segments must be built in
			// order; segsSeconds needs at least segCount entries.
			for (int i = 0; i < segCount; i++) {
				Seg seg = new Seg(Integer.toString(i), null, segsSeconds[i],
						i == 0 ? DownloadDB
								.getPlayPath(videoDetail.getVideoId())
								: DownloadDB.getNextSegPlayPath(segPath));
				segPath = seg.get_Url();
				videoDetail.addSeg(seg);
			}
		}
	
		videoDetail.setDuration(Integer.toString(info.getSeconds()));
		
		// Always SUCCESS here, and code stays at its default 0.
		message=SUCCESS;
	}
	
}
