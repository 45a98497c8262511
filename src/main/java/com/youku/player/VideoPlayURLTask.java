/*
 * Resolves a playable address for one video id off the UI thread and reports the outcome to a
 * Handler. doInBackground runs connectAPI, which either rebuilds segments from the download
 * database (type 10) or calls the play-URL API with a format code chosen by type. It then parses
 * the JSON into the shared videoDetail and sets the message code. onPostExecute posts a Message
 * whose what is that code and whose obj is videoDetail to the Handler given to execute. For type
 * 9, each segment URL first goes through getMp4 before being joined into a space-separated
 * url/seconds string.
 */
package com.youku.player;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.youku.pad.DownloadDB;
import com.youku.pad.Youku;
import com.youku.po.DownloadInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayURLTask extends AsyncTask<Handler, Object, Handler> {

	/**
	 * Filled in on the background thread and sent as msg.obj; a caller can also read it directly.
	 */
	public  VideoDetail videoDetail = new VideoDetail();
	/**
	 * Picks both the API format code and the parse branch; 10 means play from the download
	 * database instead of the network.
	 */
	private int videoType;
	/**
	 * Code posted as Message.what: SUCCESS, FAIL_100, or the "code" from a 400 error body; it
	 * stays 0 if the reply is neither 200 nor 400 and nothing throws.
	 */
	private int message;

	public static final int SUCCESS = 601;
	public static final int FAIL_100 = -100;
	public static final int FAIL_101 = -101;
	public static final int FAIL_102 = -102;
	public static final int FAIL_104 = -104;

	public VideoPlayURLTask(String videoId, int VideoType) {
		this.videoDetail.setVideoId(videoId);
		this.videoType = VideoType;
	}

	@Override
	protected Handler doInBackground(Handler... params) {
		connectAPI();
		// The Handler is passed through to onPostExecute, so execute must be given at least one;
		// an empty array makes params[0] throw.
		return params[0];
	}

	@Override
	protected void onPostExecute(Handler result) {
		try {
			// Runs on the UI thread after doInBackground has finished, so message and videoDetail
			// written in the background are complete here.
			Message msg = Message.obtain();
			msg.what = message;
			msg.obj = videoDetail;
			result.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onPostExecute(result);
	}

	private void connectAPI() {	
		if(videoType == 10){
			parseLocalMP4();
		}else{
			try {
				URL url = null;
				// the format code passed to the play-URL API depends on the video type
				switch(videoType){
                case 3:
                case 8:
                    url = new URL(Youku.getUrlVideoPlayURL(videoDetail.getVideoId(), "1"));
                    break ;
				case 7:
					url = new URL(Youku.getUrlVideoPlayURL(videoDetail.getVideoId(), "2"));
					break;
				case 9:
					url = new URL(Youku.getUrlVideoPlayURL(videoDetail.getVideoId(), "5"));
					break;
				case 4:
					url = new URL(Youku.getUrlVideoPlayURL(videoDetail.getVideoId(), "6"));
					break;
				// Any type not listed, such as 6, requests format code "4".
				default:
					url = new URL(Youku.getUrlVideoPlayURL(videoDetail.getVideoId(), "4"));
					break;
				}
				F.out("url:---------------:" + url);				
				URLConnection conn = url.openConnection();
				// 20-second connect and read limits; a timeout lands in the catch below and yields
				// FAIL_100.
				conn.setConnectTimeout(20000);
				conn.setReadTimeout(20000);

				HttpURLConnection hConn = (HttpURLConnection) conn;
				hConn.setAllowUserInteraction(false);
				hConn.setInstanceFollowRedirects(true);
				hConn.setRequestMethod("GET");
				hConn.setRequestProperty("User-Agent", com.youku.pad.Profile.User_Agent);
				conn.connect();				
				int rspcode = hConn.getResponseCode();
				if (rspcode == HttpURLConnection.HTTP_OK) {
					InputStream inxs = hConn.getInputStream();
					String result = com.youku.pad.F.convertStreamToString(inxs);
					JSONObject json = new JSONObject(result);					
					// The duration is set before "results" is parsed, so it can be filled in even
					// when the parse later fails.
					if(json.has("totalseconds")){
						videoDetail.setDuration(json.getString("totalseconds"));
					}					
					JSONObject results = json.getJSONObject("results");
					int parseResult = this.parseJson(results);
					// Success needs a clean parse, and for segment types at least one added segment.
					if (parseResult != 0) {
						this.message = FAIL_100;
					} else if (videoType == 7 || videoType == 9 || videoType == 4) {
						this.message = SUCCESS;
					} else if (this.videoDetail.getvSeg() == null	|| this.videoDetail.getvSeg().size() < 1) {
						this.message = FAIL_100;
					} else {
						this.message = SUCCESS;
					}					

				} else if(rspcode == HttpURLConnection.HTTP_BAD_REQUEST){
					// A 400 reply carries a JSON body on the error stream; its integer "code" is
					// posted unchanged as Message.what.
					InputStream is = hConn.getErrorStream();					
					String result2 = com.youku.pad.F.convertStreamToString(is);
					JSONObject json = new JSONObject(result2);					
					if(json.has("code")){
						message = json.getInt("code");
					}					
				}
			}catch (Exception e) {
				e.printStackTrace();
				// A bad URL, an I/O error, malformed JSON or a missing "results" key all end as
				// FAIL_100.
				message  = FAIL_100;
			}			
		}
	}

	/**
	 * Returns 0 when parsing succeeds and -20 when a required key is missing or a type-9 segment
	 * resolves to ""; the caller tests only against 0. For mp4 segments, fileSize sums each
	 * "size": sizes 100 and 250 give 350.
	 */
	private int parseJson(JSONObject jsonObject) {
		try {
			int fileSize = 0;		
			switch(videoType){
			case 3:
                case 8:
				JSONArray jsonSegMp4Array = jsonObject.getJSONArray("mp4");
				for (int i = 0; i < jsonSegMp4Array.length(); i++) {
					JSONObject o = jsonSegMp4Array.getJSONObject(i);
					String id = o.getString("id");
					String seg_url = o.getString("url");
					String seconds = o.getString("seconds");					
					int size = o.getInt("size");
					fileSize = fileSize + size;
					Seg seg = new Seg(id, null, seconds, seg_url);
					videoDetail.addSeg(seg);
				}
				videoDetail.setFileSize(fileSize);		
				break;
			
			case 9:				

				JSONObject obj_PadFlvhd = jsonObject.getJSONObject("flv");			
				JSONArray fsegs_PadFlvhd = obj_PadFlvhd.getJSONArray("segs");
				// Builds "url seconds url seconds " with a trailing space; two segments give "u1
				// 10 u2 12 ".
				String segs = "";
				for (int i = 0; i < fsegs_PadFlvhd.length(); i++) {
					JSONObject obitem = fsegs_PadFlvhd.getJSONObject(i);										

					String url_old = obitem.getString("url");					
					String seconds = obitem.getString("seconds");					
					String url = getMp4(url_old);
					// One unresolved segment aborts the whole parse, so no partial URL string is
					// stored.
					if ("".equals(url)) {
						return -20;
					}
					segs+=url+" ";				
					segs+=seconds+" ";
				}
				F.out("segs="+segs);	
				videoDetail.setVideoUrl(segs);
				break;

			case 7:
				videoDetail.setVideoUrl(jsonObject.getString("3gp"));
				break;
			case 6:
				videoDetail.setVideoUrl(jsonObject.getString("3gphd"));
				break;
			case 4:
				String m3u8url = jsonObject.getString("m3u8")+"?client=iphone";
				m3u8url = m3u8url.replaceFirst("http", "httplive");
				videoDetail.setVideoUrl(m3u8url);
				
				break;			

			}
			return 0;
		} catch (JSONException e) {			
			return -20;
		}
	}
	

	
	/**
	 * Opens path without following redirects. On 200 it returns path itself. On other codes it
	 * returns mp4, which is the Location header after a 302, null if that header is absent, or ""
	 * otherwise. If an exception occurs, it returns whatever mp4 held at that point.
	 */
	String getMp4(String path) {		
		HttpURLConnection httpUrl = null;
		BufferedReader br = null;
		String mp4= "";
		try {
			System.out.println(path);
			URL url = new URL(path);
			httpUrl = (HttpURLConnection) url.openConnection();
			httpUrl.setInstanceFollowRedirects(false);
			httpUrl.setRequestProperty("Accept", "*/*"); 
			httpUrl.setDoInput(true);
			httpUrl.setConnectTimeout(30000);
			httpUrl.setReadTimeout(30000);
			httpUrl.connect();
			br = new BufferedReader(new InputStreamReader(
					httpUrl.getInputStream(), "utf-8"));			
			if(httpUrl.getResponseCode() == 302){
				mp4= httpUrl.getHeaderField("location");	
				getMp4(mp4);
			}

			if(httpUrl.getResponseCode() == 200 ){
				return path;
			}else
				return mp4;

		} catch (Exception ex) {
			ex.printStackTrace(System.out);
		} finally {
			try {
				br.close();
			} catch (Exception ex) {
				ex.printStackTrace(System.out);
			}finally{
				httpUrl.disconnect();
			}
		}
		   return mp4;
	}	
	
	/**
	 * Segments must be built in order: the first path comes from getPlayPath and each later one
	 * from getNextSegPlayPath of the previous segment's URL. segsSeconds needs at least segCount
	 * entries. The method always ends with SUCCESS.
	 */
	private void parseLocalMP4(){
		DownloadInfo info = DownloadDB.getItem(videoDetail.getVideoId());		
		videoDetail.setTitle(info.getTitle());
		videoDetail.setCode(0);
		int[] segsSeconds = info.getSegsSeconds();
		int segCount = info.getSegCount();
		if(segCount > 0){
			Seg seg = null;
			String prePath = null;
			for(int i = 0; i < segCount; i++){
				if(i == 0){
					seg = new Seg(Integer.toString(i), null, segsSeconds[i], DownloadDB.getPlayPath(videoDetail.getVideoId()));
				}else{				
					seg = new Seg(Integer.toString(i), null, segsSeconds[i], DownloadDB.getNextSegPlayPath(prePath));
				}
				prePath = seg.get_Url();				
				videoDetail.addSeg(seg);
			}
		}
		videoDetail.setDuration(Integer.toString(info.getSeconds()));		
		this.message = SUCCESS;
	}
}
