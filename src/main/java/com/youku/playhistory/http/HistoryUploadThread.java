/*
 * Pushes one play-history record to the push endpoint as a signed GET request on its own thread. A
 * constructor builds the full URL once through the static getAddHistoryURLNew. run() then calls
 * connectAPI up to three times and stops as soon as a response sets message to SUCCESS. The static
 * URL builder and URLEncoder can be called without starting the thread, and they share only the
 * appkeys and secrets fields.
 */
package com.youku.playhistory.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.draralor.utils.Logger2;
import com.draralor.utils.Util;
import com.ut.device.UTDevice;
import com.youku.analytics.core.DeviceParams;
import com.youku.config.YoukuConfig;
import com.youku.network.YoukuUrls;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.usercenter.passport.api.Passport;
import com.youku.utils.YoukuUIUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public class HistoryUploadThread extends Thread {
    private static final String TAG = "HistoryUploadThread";
    private String url;
    /**
     * Starts at FAIL so the loop in run() makes its first attempt; only connectAPI changes it
     * afterwards.
     */
    private int message = FAIL;
    private int code = -5;
    private int count = 0;
    private String sid = "";
    public static final int SUCCESS = 1104;
    public static final int FAIL = 1105;
    public static String appkeys = "YOUR_APP_KEY";
    public static String secrets = "YOUR_APP_SECRET";
    
    public HistoryUploadThread(Context context, String vid, int point,String title, final String shid, final String fid,
    		final  int tp, final  String cg) {
        // A null show id becomes empty so the query value and the signed string agree: the encoder
        // yields an empty value for null, but string concatenation would put the text null into
        // the signature.
        this.sid = shid == null ? "" : shid;
        this.url = getAddHistoryURLNew(context,  vid,  sid,  fid,  point,  tp,  cg);
    }
    
    public HistoryUploadThread(Context context, String vid, int point,String title, final String shid, final String fid,final  int tp, final  String cg,int lang) {
        this.sid = shid == null ? "" : shid;
        this.url = getAddHistoryURLNew(context,  vid,  sid,  fid,  point,  tp,  cg,lang);
    }

    public static String getAddHistoryURLNew(Context mContext ,final String vid, final String shid, final String fid,
    		final  int po,final  int tp, final  String cg) {
    	// Delegates with lang fixed at 1.
    	return getAddHistoryURLNew(mContext ,vid,shid ,fid ,po , tp , cg ,1);
    }
    
    public static String getAddHistoryURLNew(Context mContext ,final String vid, final String shid, final String fid,
    		final  int po,final  int tp, final  String cg,int lang ) {
        StringBuilder url = null;
        try {
        	String vidtemp = fid;
        	if(TextUtils.isEmpty(fid)){
        		vidtemp = "";
        	}
        	String cgtemp = cg;
        	if(TextUtils.isEmpty(cg)){
        		cgtemp = "";
        	}
        	
        	String utdid = UTDevice.getUtdid(mContext);
			url = new StringBuilder();
			url.append(com.youku.network.YoukuUrls.YOUKU_HISTORY_DOMAIN+"/playlog/open/push.json?");
			url.append("appkey="+URLEncoder(appkeys));
			url.append("&brand="+URLEncoder(DeviceParams.brand));
			url.append("&btype="+URLEncoder(DeviceParams.btype));
			url.append("&cg="+URLEncoder(cgtemp));
			url.append("&deviceid="+URLEncoder(DeviceParams.deviceid));
			url.append("&devicename=Android");
			url.append("&fid="+URLEncoder(vidtemp));
			url.append("&guid="+URLEncoder(DeviceParams.guid));
			// hwclass is 3 on a pad and 4 otherwise; the signed string repeats the same test so
			// both carry the same value.
			url.append("&hwclass="+(YoukuUIUtil.isPad(mContext)?"3":"4"));
			url.append("&lang="+lang);
			url.append("&network="+Util.getNetworkType());
			url.append("&nlid="+URLEncoder(utdid));
			url.append("&os=Android");
			url.append("&os_ver="+URLEncoder( Build.VERSION.RELEASE));
			url.append("&po="+po);
			url.append("&shid="+URLEncoder(shid));
			String sToken = ServiceLocator.getService(IYoukuDataSource.class).getSToken();
			// A missing token becomes empty for the same reason as the show id in the constructor.
			if(sToken == null){
				sToken = "";
			}
			url.append("&stoken="+URLEncoder(sToken));
			// Whole seconds, not milliseconds: 12345678 ms gives time=12345. It is computed once
			// because the same value has to appear in both the query and the signed string.
			long second = System.currentTimeMillis()/1000;
			url.append("&time="+second);
			url.append("&tp="+tp);
			url.append("&utdid="+URLEncoder(utdid));
			url.append("&v="+URLEncoder(vid));
			url.append("&ver="+URLEncoder(YoukuConfig.versionName));
			// sign: md5 of the encoded key/value string followed by the secret
			String urlString = "appkey"+appkeys+"brand"+DeviceParams.brand+"btype"+DeviceParams.btype+"cg"+cgtemp
					+ "deviceid"+DeviceParams.deviceid+"devicename"+
					"Android"+"fid"+vidtemp+
					"guid"+DeviceParams.guid+"hwclass"+
					(YoukuUIUtil.isPad(mContext)?"3":"4")
					+"lang"+lang+"network"+Util.getNetworkType()+"nlid"+utdid+"os"+
					"Android"+"os_ver"+URLEncoder( Build.VERSION.RELEASE)+"po"+po+"shid"+shid+"stoken"+
					sToken+"time"+second+"tp"+tp+"utdid"+UTDevice.getUtdid(mContext)+"v"+vid+
					"ver"+YoukuConfig.versionName;
		
			// The signed string lists each key followed by its value with no separators, in the
			// same alphabetical key order as the query. The whole string is URL-encoded, the
			// secret is appended unencoded, and the md5 of the result becomes the final sign
			// parameter.
			String urlStringEncoder = URLEncoder(urlString)+secrets;
			
			String md5 = Util.md5(urlStringEncoder);
			url.append("&sign="+md5);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
        // An exception before the builder exists gives an empty string; a later exception returns
        // whatever had been appended so far, without sign.
        return url==null?"":url.toString();
    }
    

    /**
     * Encodes as UTF-8 form data, where a space becomes +. Null or empty input returns an empty
     * string instead of throwing.
     */
    public static String URLEncoder(String value){
		String str = "";
		try {
			if (null != value && 0 != value.length()) {
				str = java.net.URLEncoder.encode(value, "UTF-8");
			} 
		} catch (UnsupportedEncodingException e) {
		}catch (NullPointerException e) {
		}
		return str;
	}

    @Override
    public void run() {
        // count runs 0, 1, 2, so at most three attempts are made; a success on the first attempt
        // ends the loop after one.
        while (message == FAIL && count <= 2) {
            connectAPI(url);
            count++;
        }
    }

    /**
     * Performs one GET with the session cookie and sets message from the outcome. Every exception,
     * including JSON parse errors, is logged and leaves message at FAIL. The connection is always
     * released in finally.
     */
    private void connectAPI(final String StrUrl) {
        HttpURLConnection hcon = null;
        try {
            URL url = new URL(StrUrl);
            URLConnection con = url.openConnection();
            con.setConnectTimeout(30000);
            con.setReadTimeout(30000);
            hcon = (HttpURLConnection) con;
            hcon.setAllowUserInteraction(false);
            hcon.setInstanceFollowRedirects(true);
            hcon.setRequestMethod("GET");
            hcon.setRequestProperty("User-Agent", YoukuConfig.User_Agent);
            hcon.setRequestProperty("Cookie", Passport.getCookie());
            hcon.connect();
            int response = hcon.getResponseCode();
            if (response == 200) {
                String jsonString = Util.convertStreamToString(hcon.getInputStream());
                JSONObject json = new JSONObject(jsonString);
                // Success is signalled by error equal to 1 in the body; error 0 sets FAIL, and any
                // other value leaves message unchanged.
                if (json.optInt("error") == 1) {
                    message = SUCCESS;

                } else if (json.optInt("error") == 0) {
                    message = FAIL;
                }
            } else if (response == 400) {
                // A 400 body is read from the error stream, because getInputStream throws for that
                // status.
                String jsonString = Util.convertStreamToString(hcon.getErrorStream());
                JSONObject json = new JSONObject(jsonString);
                if (json.getString("status").equals("failed")) {
                    code = json.getInt("code");
                    message = FAIL;
                }
            } else {
                message = FAIL;
            }
        } catch (MalformedURLException e) {
            Logger2.e(TAG,"HistoryUploadThread.connectAPI()",e);
            message = FAIL;
        } catch (IOException e) {
            Logger2.e(TAG,"HistoryUploadThread.connectAPI()",e);
            message = FAIL;
        } catch (Exception e) {
            Logger2.e(TAG,"HistoryUploadThread.connectAPI()",e);
            message = FAIL;
        } finally {
            if (hcon != null) {
                hcon.disconnect();
            }
        }
    }

    /**
     * Builds the user-domain add URL by plain concatenation. albumid is included only when it is
     * non-empty, and no value is encoded.
     */
    public String getAddHistoryURL(final String vid, final String showid, final String albumid,
            final int point) {
    	String strAlbumid = "";
    	if (!TextUtils.isEmpty(albumid)) {
    		strAlbumid = "&albumid=" + albumid;
    	}

		String url = YoukuUrls.YOUKU_USER_DOMAIN + YoukuUrls.getStatisticsParameter("POST", "/user/history/add") + "&vid=" + vid + "&showid=" + showid
				+ strAlbumid + "&point=" + point;
        return url;
    }

}
