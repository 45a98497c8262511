/*
 * Builds the request URLs for the play-history service: fetching the list, fetching a show's video
 * list, pushing one record, and pushing or deleting in batches. It also builds older user-domain
 * and video-image URLs. The signed builders share one pattern. Query parameters are appended in
 * alphabetical key order, and a sign parameter is then computed from the same keys and values,
 * concatenated without separators and URL-encoded, with the secret appended, and hashed with
 * YoukuUtil.md5. Device fields come from DeviceParams, the token from the IYoukuDataSource service
 * and the time from the clock, so each call yields a new URL.
 */
package com.youku.playhistory.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.draralor.utils.Util;
import com.youku.analytics.core.DeviceParams;
import com.youku.config.YoukuConfig;
import com.youku.network.YoukuUrls;
import com.youku.playhistory.utils.YoukuUtil;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;

/**
 * Extending YoukuUrls lets the builders use its domain constants and getStatisticsParameter
 * without qualification.
 */
public class URLContainer extends YoukuUrls{

    public static String appkeys = "YOUR_APP_KEY";
    public static String secrets = "YOUR_APP_SECRET";

    /**
     * Older add URL on the user domain. albumid is appended only when it is non-empty, and vid and
     * showid are concatenated without encoding.
     */
    public static String getAddHistoryURL(final String vid, final String showid, final String albumid,
                                          final int point) {
    	String strAlbumid = "";
    	if (!TextUtils.isEmpty(albumid)) {
    		strAlbumid = "&albumid=" + albumid;
    	}

		String url = YOUKU_USER_DOMAIN + getStatisticsParameter("POST", "/user/history/add") + "&vid=" + vid + "&showid=" + showid
				+ strAlbumid + "&point=" + point;
        return url;
    }


    /**
     * The fields list is pipe-separated, and count becomes the pz page size.
     */
    public static String getHistoryURL(final int count) {
        String url = YOUKU_USER_DOMAIN + getStatisticsParameter("GET", "/user/historys")
        		+ "&fields=titl|vid|stg|isstage|point|playend|hwclass|dura|sid|imghd|lastupdate|albumid|album_video_count|is_panorama"
                + "&pz=" + count;
        return url;
    }

    /**
     * Used by HistoryManager.getHistoryList to fetch the first page of count records. For count 20
     * the query carries pg=1&pz=20 and the signed string contains pg1pz20.
     */
    public static String getHistoryURLNew(final int count,Context mContext){
        StringBuilder url = null;
        try{
            url = new StringBuilder();
            // Parameters are appended in alphabetical key order, which is also the order of the
            // signed string below.
            url.append( YOUKU_HISTORY_DOMAIN+"/playlog/open/get.json?");
            url.append("appkey="+ URLEncoder.encode(appkeys));
            url.append("&brand="+ URLEncoder.encode(DeviceParams.brand));
            url.append("&btype="+ URLEncoder.encode(DeviceParams.btype));
            url.append("&deviceid="+ URLEncoder.encode(DeviceParams.deviceid));
            url.append("&guid="+ URLEncoder.encode(DeviceParams.guid));
            url.append("&network="+ Util.getNetworkType());
            url.append("&os=Android");
            url.append("&os_ver="+ URLEncoder.encode( Build.VERSION.RELEASE));
            // Only the first page is requested here.
            url.append("&pg="+1);
            url.append("&pz="+count);
            String sToken = ServiceLocator.getService(IYoukuDataSource.class).getSToken();
            url.append("&stoken="+URLEncoder.encode(sToken));
            // Whole seconds from the clock; the same value is used in the query and the signed
            // string.
            long second = System.currentTimeMillis()/1000;
            url.append("&time="+second);
            url.append("&utdid="+ YoukuUtil.getEncodeUtdid(mContext));
            url.append("&ver="+ URLEncoder.encode(YoukuConfig.versionName));
            // sign: md5 of the encoded key/value string followed by the secret
            String urlString ="appkey"+appkeys+"brand"+DeviceParams.brand+"btype"+DeviceParams.btype
                    +"deviceid"+DeviceParams.deviceid+"guid"+DeviceParams.guid+"network"+Util.getNetworkType()
                    +"osAndroid"+"os_ver"+URLEncoder.encode(Build.VERSION.RELEASE)
                    +"pg"+1+"pz"+count+"stoken"+sToken+"time"+second+"utdid"+ YoukuUtil.getUtdid(mContext)+"ver"+YoukuConfig.versionName;
            // The sign is computed only from urlString. Any parameter added to the query therefore
            // has to be added to urlString as well, at the matching alphabetical position.
            String urlStringEncoder = URLEncoder.encode(urlString)+secrets;
            String md5 = YoukuUtil.md5(urlStringEncoder);
            url.append("&sign="+md5);
        }catch (Exception e){
            e.printStackTrace();
        }
        // url is assigned first inside the try, so a later exception returns a partial URL without
        // sign rather than null.
        return url.toString();

    }

    /**
     * Follows the same scheme as getHistoryURLNew, with shid in place of pg and pz.
     */
    public static String getHistoryByShowID(final String showid,Context mContext){
        StringBuilder url = null;
        try{
            url = new StringBuilder();
            url.append(YOUKU_HISTORY_DOMAIN+"/playlog/open/get_show_videolist.json?");
            url.append("appkey="+ URLEncoder.encode(appkeys));
            url.append("&brand="+ URLEncoder.encode(DeviceParams.brand));
            url.append("&btype="+ URLEncoder.encode(DeviceParams.btype));
            url.append("&deviceid="+ URLEncoder.encode(DeviceParams.deviceid));
            url.append("&guid="+ URLEncoder.encode(DeviceParams.guid));
            url.append("&network="+ Util.getNetworkType());
            url.append("&os=Android");
            url.append("&os_ver="+ URLEncoder.encode( Build.VERSION.RELEASE));
            // showid goes into both the query and the signed string without encoding.
            url.append("&shid="+showid);
            String sToken = ServiceLocator.getService(IYoukuDataSource.class).getSToken();
            url.append("&stoken="+URLEncoder.encode(sToken));
            long second = System.currentTimeMillis()/1000;
            url.append("&time="+second);
            url.append("&utdid="+ YoukuUtil.getEncodeUtdid(mContext));
            url.append("&ver="+ URLEncoder.encode(YoukuConfig.versionName));
            String urlString ="appkey"+appkeys+"brand"+DeviceParams.brand+"btype"+DeviceParams.btype
                    +"deviceid"+DeviceParams.deviceid+"guid"+DeviceParams.guid+"network"+Util.getNetworkType()
                    +"osAndroid"+"os_ver"+URLEncoder.encode(Build.VERSION.RELEASE)
                    +"shid"+showid+"stoken"+sToken+"time"+second+"utdid"+ YoukuUtil.getUtdid(mContext)+"ver"+YoukuConfig.versionName;
            String urlStringEncoder = URLEncoder.encode(urlString)+secrets;
            String md5 = YoukuUtil.md5(urlStringEncoder);
            url.append("&sign="+md5);
        }catch (Exception e){
            e.printStackTrace();
        }
        return url.toString();

    }

    /**
     * Signed batch delete. data is encoded in the query but concatenated as given into the signed
     * string, whose whole text is then encoded once.
     */
    public static String getDeleteHistoryNew(Context mContext,String data){
        StringBuilder url = null;
        try{
            url = new StringBuilder();
            url.append( YOUKU_HISTORY_DOMAIN+"/playlog/open/batch_delete.json?");
            url.append("appkey="+ URLEncoder.encode(appkeys));
            url.append("&brand="+ URLEncoder.encode(DeviceParams.brand));
            url.append("&btype="+ URLEncoder.encode(DeviceParams.btype));
            // A null or empty data encodes to an empty value.
            url.append("&data="+ URLEncoder.encode(data));
            url.append("&deviceid="+ URLEncoder.encode(DeviceParams.deviceid));
            url.append("&guid="+ URLEncoder.encode(DeviceParams.guid));
            url.append("&network="+ Util.getNetworkType());
            url.append("&os=Android");
            url.append("&os_ver="+ URLEncoder.encode( Build.VERSION.RELEASE));
            String sToken = ServiceLocator.getService(IYoukuDataSource.class).getSToken();
            url.append("&stoken="+URLEncoder.encode(sToken));
            long second = System.currentTimeMillis()/1000;
            url.append("&time="+second);
            url.append("&utdid="+ YoukuUtil.getEncodeUtdid(mContext));
            url.append("&ver="+ URLEncoder.encode(YoukuConfig.versionName));
            String urlString ="appkey"+appkeys+"brand"+DeviceParams.brand+"btype"+DeviceParams.btype
                    +"data"+data+"deviceid"+DeviceParams.deviceid+"guid"+DeviceParams.guid+"network"+Util.getNetworkType()
                    +"osAndroid"+"os_ver"+URLEncoder.encode(Build.VERSION.RELEASE)
                    +"stoken"+sToken+"time"+second+"utdid"+ YoukuUtil.getUtdid(mContext)+"ver"+YoukuConfig.versionName;
            // The secret is appended after encoding, so it is never escaped.
            String urlStringEncoder = URLEncoder.encode(urlString)+secrets;
            String md5 = YoukuUtil.md5(urlStringEncoder);
            url.append("&sign="+md5);
        }catch (Exception e){
            e.printStackTrace();
        }
        return url.toString();
    }

    /**
     * Signed single-record push. Unlike the HistoryUploadThread builder, it has no devicename,
     * lang or nlid parameters and takes hwclass from YoukuUtil.getDeviceType.
     */
    public static String getAddHistoryURLNew(Context mContext ,final String vid, final String shid, final String fid,
                                            final  int po,final  int tp, final  String cg) {
        StringBuilder url = null;
        try {
        	String vidtemp = fid;
        	// Null or empty fid and cg become empty strings, so both the query and the signed
        	// string carry an empty value rather than the text null.
        	if(TextUtils.isEmpty(fid)){
        		vidtemp = "";
        	}
        	String cgtemp = cg;
        	if(TextUtils.isEmpty(cg)){
        		cgtemp = "";
        	}
			url = new StringBuilder();
			url.append(YOUKU_HISTORY_DOMAIN+"/playlog/open/push.json?");
			url.append("appkey="+URLEncoder.encode(appkeys));
			url.append("&brand="+URLEncoder.encode(DeviceParams.brand));
			url.append("&btype="+URLEncoder.encode(DeviceParams.btype));
			url.append("&cg="+URLEncoder.encode(cgtemp));
			url.append("&deviceid="+URLEncoder.encode(DeviceParams.deviceid));
			url.append("&fid="+URLEncoder.encode(vidtemp));
			url.append("&guid="+URLEncoder.encode(DeviceParams.guid));
			// The signed string calls getDeviceType again rather than reusing this value.
			url.append("&hwclass="+YoukuUtil.getDeviceType(mContext));
			url.append("&network="+Util.getNetworkType());
			url.append("&os=Android");
			url.append("&os_ver="+URLEncoder.encode( Build.VERSION.RELEASE));
			url.append("&po="+po);
			url.append("&shid="+URLEncoder.encode(shid));
			String sToken = ServiceLocator.getService(IYoukuDataSource.class).getSToken();
			url.append("&stoken="+URLEncoder.encode(sToken));
			long second = System.currentTimeMillis()/1000;
			url.append("&time="+second);
			url.append("&tp="+tp);
			url.append("&utdid="+YoukuUtil.getEncodeUtdid(mContext));
			url.append("&v="+URLEncoder.encode(vid));
			url.append("&ver="+URLEncoder.encode(YoukuConfig.versionName));
			// Keys follow the same order as the query: cg after btype, fid after deviceid, and po,
			// shid, tp and v placed alphabetically among the common keys.
			String urlString = "appkey"+appkeys+"brand"+DeviceParams.brand+"btype"+DeviceParams.btype+"cg"+cgtemp
					+ "deviceid"+DeviceParams.deviceid+"fid"+vidtemp+
					"guid"+DeviceParams.guid+"hwclass"+
					YoukuUtil.getDeviceType(mContext)+"network"+Util.getNetworkType()+"os"+
					"Android"+"os_ver"+URLEncoder.encode( Build.VERSION.RELEASE)+"po"+po+"shid"+shid+"stoken"+
					sToken+"time"+second+"tp"+tp+"utdid"+YoukuUtil.getUtdid(mContext)+"v"+vid+
					"ver"+YoukuConfig.versionName;
		
			String urlStringEncoder = URLEncoder.encode(urlString)+secrets;
			
			String md5 = YoukuUtil.md5(urlStringEncoder);
			url.append("&sign="+md5);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
        return url.toString();
    }
    
    /**
     * Signed batch push. merge sits between guid and network in both the query and the signed
     * string.
     */
    public static String getUplaodHistoryNew(Context mContext ,String merge , String data){
        StringBuilder url = null;
        try{
            url = new StringBuilder();
            url.append(YOUKU_HISTORY_DOMAIN + "/playlog/open/batch_push.json?");
            url.append("appkey="+ URLEncoder.encode(appkeys));
            url.append("&brand="+ URLEncoder.encode(DeviceParams.brand));
            url.append("&btype="+ URLEncoder.encode(DeviceParams.btype));
            // data and merge are appended without encoding, so they reach the URL exactly as the
            // caller passed them.
            url.append("&data="+ data);
            url.append("&deviceid="+ URLEncoder.encode(DeviceParams.deviceid));
            url.append("&guid="+ URLEncoder.encode(DeviceParams.guid));
            url.append("&merge="+merge);
            url.append("&network="+ Util.getNetworkType());
            url.append("&os=Android");
            url.append("&os_ver="+ URLEncoder.encode( Build.VERSION.RELEASE));
            String sToken = ServiceLocator.getService(IYoukuDataSource.class).getSToken();
            url.append("&stoken="+URLEncoder.encode(sToken));
            long second = System.currentTimeMillis()/1000;
            url.append("&time="+second);
            url.append("&utdid="+ YoukuUtil.getEncodeUtdid(mContext));
            url.append("&ver="+ URLEncoder.encode(YoukuConfig.versionName));
            String urlString ="appkey"+appkeys+"brand"+DeviceParams.brand+"btype"+DeviceParams.btype
                    +"data"+data+"deviceid"+DeviceParams.deviceid+"guid"+DeviceParams.guid
                    +"merge"+merge+"network"+Util.getNetworkType()
                    +"osAndroid"+"os_ver"+URLEncoder.encode(Build.VERSION.RELEASE)
                    +"stoken"+sToken+"time"+second+"utdid"+ YoukuUtil.getUtdid(mContext)+"ver"+YoukuConfig.versionName;
            String urlStringEncoder = URLEncoder.encode(urlString)+secrets;
            String md5 = YoukuUtil.md5(urlStringEncoder);
            url.append("&sign="+md5);
        }catch (Exception e){
            e.printStackTrace();
        }

        return url.toString();
    }

    /**
     * Unsigned request on the general domain. vids is appended as given, and only the vid and
     * imghd fields are requested.
     */
    public static String getVideosImgURL(final String vids) {
        String url = YOUKU_DOMAIN+getStatisticsParameter("GET", "/openapi-wireless/videos/batch/hd")
                + "&fields=vid|imghd&vids="+vids;
        return url;
    }

}
