/*
 * Serves as the application object and a global store for the pad client: on start it records the
 * application context and opens an analytics session, and its static fields hold shared state such
 * as login data, cached channels, filter type lists and poster lists. Most of the file builds
 * request URLs: the openapi-wireless endpoints join BASEURL, a method path and the shared query
 * string interString, while the cms and upload endpoints hang off HOST directly. The remaining
 * helpers check network state, cache downloaded images in app-private external storage, convert
 * screen units, hash strings to MD5 hex and show toasts and dialogs. onCreate must run before any
 * static helper that touches mContext, and initInterString must run before URLs are built, because
 * otherwise they lack the shared parameters.
 */
package com.youku.pad;

import com.youku.http.ApiUrls;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.youku.pad.data.Channel;
import com.youku.pad.data.DataPackage;
import com.youku.pad.data.Poster;
import com.youku.pad.data.TypeBean;
import com.youku.pad.task.PosterTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Youku extends com.youku.phone.Youku {

    /**
     * Created in onCreate and stopped in exit; exit calls stopSession on it, so it must not be
     * null by then.
     */
    public static GoogleAnalyticsTracker tracker;

    /**
     * Application context set in onCreate; most static helpers below dereference it without a null
     * check, so they fail if called before onCreate.
     */
    public static Context mContext;

    public static String UID;

    public static final String PID = "XMTAyOA==";
    /** The content host (setting pad.content.host, see ApiUrls.contentHost()). */
    public final static String HOST = ApiUrls.contentHost();
    /**
     * Every openapi-wireless endpoint below starts with this prefix, while the cms, upload and
     * feedback URLs do not.
     */
    public final static String BASEURL = HOST + "/openapi-wireless/";
    public static final int FORMAT = 1;
    public static final String RT = "2";
    public static final String PZ = "30";

    public static final int TIMEOUT = 20000;

    public static boolean isOnPause;

    public static boolean PlayVideo_SCREEN_ORIENTATION_LANDSCAPE;
    public static String sessionid;

    public final static String VARIETY_CID = "85";
    public final static String TV_CID = "97";
    public final static String MOVIE_CID = "96";
    public final static String FUNY_CID = "86";
    public final static String INFO_CID = "91";
    public final static String OTHER_CID = "0";

    public static Channel movieChannel;
    public static Channel tvChannel;
    public static Channel varietyChannel;
    public static Channel uploadChannel;
    public static Channel videoChannel;
    public static Channel favoriteChannel;
    public static Channel historyChannel;
    public static Channel searchChannel;
    public static Channel searchBChannel;
    public static Channel informationChannel;
    public static Channel funnyChannel;
    public static Channel jxMovieChannel;
    public static Channel jxTVChannel;
    public static Channel jxVarietyChannel;

    public static PosterTask posterTask;
    public static ArrayList<TypeBean> movieArea;
    public static ArrayList<TypeBean> movieGenre;
    public static ArrayList<TypeBean> tvArea;
    public static ArrayList<TypeBean> tvGenre;
    public static ArrayList<TypeBean> varietyArea;
    public static ArrayList<TypeBean> varietyGenre;

    public static ArrayList<TypeBean> infoTypeList;// 资讯
    public static ArrayList<TypeBean> funnyTypeList;// 搞笑
    public static ArrayList<TypeBean> otherTypeList;// 在线视频
    public static ArrayList<TypeBean> searchTypeList;// 搜索

    public static String loginAccount = null;
    public static String password = null;
    public static String cookieString;
    public static String userName;
    public static String vid;
    public static boolean USER_LOGLIN = false;

    public static boolean isInit = true;

    public static String netError;
    public static String helpText[];
    public static String dataLoading;

    /**
     * Lookup table used by byteToHexString to turn each 4-bit value into one lowercase hex
     * character.
     */
    private static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public static ArrayList<DataPackage> item_top;
    public static ArrayList<DataPackage> item_channels;
    public static ArrayList<DataPackage> item_myyouku;
    /**
     * Poster lists selected by getPosters, where type 1 is movie, 2 is tv and 3 is variety.
     */
    public static ArrayList<Poster> movie_poster = new ArrayList<Poster>();
    public static ArrayList<Poster> tv_poster = new ArrayList<Poster>();
    public static ArrayList<Poster> variety_poster = new ArrayList<Poster>();
    public static ArrayList<String> hotSearch = new ArrayList<String>();

    /**
     * Defaults to 1, which getPosters maps to movie_poster.
     */
    public static int poster_type = 1;

    public final static int IMAGE_PLAY = 101;

    public final static int ALERT_DETAIL = 100;
    public final static int MORE_DETAIL = 0x6f;
    public static final int PLAY_NOW = 0x70;
    public final static int ALERT_UPLOAD = 0x67;

    public static final int ob_zx = 1;
    public static final int ob_zr = 2;
    public static final int ob_zc = 3;

    public final static int ActivityState_Video = 0x006;
    public final static int ActivityState_TV = 0x002;
    public final static int ActivityState_Funny = 0x004;
    public final static int ActivityState_Information = 0x005;
    public final static int ActivityState_Movie = 0x001;
    public final static int ActivityState_MyYouku = 0x007;

    public final static int ActivityState_Variety = 0x003;
    public final static int ActivityState_JX = 0x000;
    public final static int ActivityState_History = 0x00A;
    public final static int ActivityState_Favorite = 0x009;
    public final static int ActivityState_Feedback = 0x00B;

    public final static int ActivityState_Local = 19;

    /**
     * These three values (16, 17, 18) are also the type codes that getNowChannel passes to
     * getShowTopList to pick the category name.
     */
    public final static int ActivityState_JXMovie = 0x010;
    public final static int ActivityState_JXTV = 0x011;
    public final static int ActivityState_JXVariety = 0x012;
    public static int Now_Activity_ID;

    public final static int Activity_ID_AboutVideo = (-2);
    public final static int Activity_ID_Agreement = (-3);

    public final static int Activity_CheckArea = 1211;
    public final static int Activity_CheckGenre = 1212;

    public final static int ActivityState_Search_List = 12;
    public final static int ActivityState_Search_Result = 13;

    /**
     * Maps category slot 0, 1 or 2 to the codes 1, 2 and 3 that getShowList switches on (movie,
     * tv, variety).
     */
    public static final int[] showCategory = { 0x001, 0x002, 0x003, };
    public final static int MaxLengthSearchHistory = 20;
    public static int starts = 0;

    public static int CUR_CATEGORY;

    /**
     * 是否有非wap的网络连接（只检查第一个已连接的网络）
     */
    public static boolean hasInternet() {

        // Walks the networks in order and stops at the first CONNECTED one, storing its extra info
        // in APN_NAME. A null extra info counts as internet, and otherwise a name containing ctwap
        // or cmwap in any letter case gives false; for example "CMWAP" lowercases to "cmwap" and
        // returns false. If no network is connected, or the service or array is null, it returns
        // false.
        boolean hasInternet = false;
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] ni = cm.getAllNetworkInfo();
            if (ni != null) {
                for (int i = 0; i < ni.length; i++) {
                    if (ni[i].getState() == NetworkInfo.State.CONNECTED) {
                        String a = ni[i].getExtraInfo();
                        Youku.APN_NAME = a;
                        if (null == a) {
                            hasInternet = true;
                            break;
                        }
                        if ((!a.toLowerCase().contains("ctwap")) && (!a.toLowerCase().contains("cmwap"))) {
                            hasInternet = true;
                        }
                        break;
                    }
                }
            }
        }
        return hasInternet;
    }

    /**
     * Returns the shared static list itself, so callers that add to it change the cached posters;
     * any type other than 2 or 3 falls back to the movie list.
     */
    public static ArrayList<Poster> getPosters(int type) {
        ArrayList<Poster> posters;
        switch (type) {
            case 1:
                posters = movie_poster;
                break;
            case 2:
                posters = tv_poster;
                break;
            case 3:
                posters = variety_poster;
                break;
            default:
                posters = movie_poster;
                break;
        }
        return posters;
    }

    public final static String AUTH = "ZThiMGNhM2M3ZDVmNTAxM2Y5ZDQxNzMyZDQzZTkxMDI=";
    public static final int descMaxLen = 120;
    public static final int MESSAGE_STATE_ADD_ITEM_PARSE_ERROR = -3;
    public static final int MESSAGE_STATE_ADD_ITEM_NET_ERROR = -4;
    public static final int MESSAGE_STATE_CLOSE = -6;
    public static boolean background_running_Activity_ID_online_ListVideo = false;

    public static int Run_Number_For_Activity_ID_online_ListVideo = 0;

    public static int WIDTH;
    public static int HEIGHT;

    /**
     * Overwritten by both hasInternet variants with the extra info of the first connected network,
     * which can be null.
     */
    public static String APN_NAME = "";
    public static int MAX_PIXELS, V_HEIGHT;

    @Override
    public void onCreate() {
        super.onCreate();

        // The tracker and mContext are set before the session starts, and the static helpers rely
        // on mContext being non-null from here on.
        tracker = GoogleAnalyticsTracker.getInstance();
        mContext = getApplicationContext();

        tracker.startNewSession("UA-00000000-0", mContext);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Asks the VM to run garbage collection when the system reports low memory; System.gc is
        // only a request.
        F.ot("----------LowMemory----------");
        System.gc();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Larger screen side regardless of orientation; for example, WIDTH 768 and HEIGHT 1024 give
     * 1024 here and 768 from getMinPixels.
     */
    public static int getMaxPixels() {
        return Math.max(Youku.WIDTH, Youku.HEIGHT);
    }

    public static int getMinPixels() {
        return Math.min(Youku.WIDTH, Youku.HEIGHT);
    }

    /**
     * Unlike the static hasInternet, this checks only the active network and does not look at the
     * APN name, so a wap connection still counts as connected.
     */
    public final boolean isConnectInternet() {
        ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        if (networkInfo != null) { // 注意，这个判断一定要的哦，要不然会出错
            return networkInfo.isConnected();
        }
        return false;
    }

    public static String PHONE_NUMBER;

    /**
     * Also stores the number in PHONE_NUMBER, which getUrlUpdata embeds; if this has not run,
     * string concatenation puts the text null in the mobile parameter.
     */
    public final String getPhoneNumber() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        PHONE_NUMBER = telephonyManager.getLine1Number();
        return PHONE_NUMBER;

    }

    /**
     * Lazy singleton: the first call fixes the title and URL, and later calls return the cached
     * channel and ignore the cid and ob passed in. The same holds for the funny and video channel
     * getters below.
     */
    public static Channel getInformationChannel(String cid, int ob) {
        if (informationChannel == null) {
            informationChannel = new Channel(mContext.getString(R.string.channel_information));
            informationChannel.url = getVideoList(cid, ob);
        }
        return informationChannel;
    }

    public static Channel getFunChannel(String cid, int ob) {
        if (funnyChannel == null) {
            funnyChannel = new Channel(mContext.getString(R.string.channel_funny));
            funnyChannel.url = getVideoList(cid, ob);
        }
        return funnyChannel;
    }

    public static Channel getVideoChannel(String cid, int ob) {
        if (videoChannel == null) {
            videoChannel = new Channel(mContext.getString(R.string.channel_videos));
            videoChannel.url = getVideoList(cid, ob);
        }
        return videoChannel;
    }

    /**
     * Built once from getShowTopList with the given type; later calls ignore the type. The TV and
     * variety variants below behave the same way.
     */
    public static Channel getJxMovieChannel(int type) {
        if (jxMovieChannel == null) {
            jxMovieChannel = new Channel();
            jxMovieChannel.url = getShowTopList(type);
        }
        return jxMovieChannel;
    }

    public static Channel getJxTvChannel(int type) {
        if (jxTVChannel == null) {
            jxTVChannel = new Channel();
            jxTVChannel.url = getShowTopList(type);
        }
        return jxTVChannel;
    }

    public static Channel getJxVarietyChannel(int type) {
        if (jxVarietyChannel == null) {
            jxVarietyChannel = new Channel();
            jxVarietyChannel.url = getShowTopList(type);
        }
        return jxVarietyChannel;
    }

    public static Channel getMovieChannel(String area, String genre, int ob) {
        if (movieChannel == null) {
            movieChannel = new Channel(mContext.getString(R.string.channel_movie));
            // CUR_CATEGORY is updated only when the channel is first created, so a later call that
            // returns the cached movie channel leaves CUR_CATEGORY at whatever another getter last
            // set.
            CUR_CATEGORY = showCategory[0];
            movieChannel.url = getShowList(CUR_CATEGORY, area, genre, ob);
        }
        return movieChannel;
    }

    public static Channel getTVChannel(String area, String genre, int ob) {
        if (tvChannel == null) {
            tvChannel = new Channel(mContext.getString(R.string.channel_tv));
            CUR_CATEGORY = showCategory[1];
            tvChannel.url = getShowList(CUR_CATEGORY, area, genre, ob);
        }
        return tvChannel;
    }

    public static Channel getVarietyChannel(String area, String genre, int ob) {
        if (varietyChannel == null) {
            varietyChannel = new Channel(mContext.getString(R.string.channel_varietyShow));
            CUR_CATEGORY = showCategory[2];
            varietyChannel.url = getShowList(CUR_CATEGORY, area, genre, ob);
        }
        return varietyChannel;
    }

    /**
     * Unlike the other getters, this always builds a fresh channel, replacing the cached one:
     * searchBChannel for show search (type true) and searchChannel for video search (type false).
     */
    public static Channel getSearchChannel(String key, boolean type, String cid, int ob) {
        Channel channel;
        if (type) {
            searchBChannel = null;
            searchBChannel = new Channel();
            searchBChannel.url = getUrlSearch(key, type, cid, ob);
            channel = searchBChannel;
        } else {
            searchChannel = null;
            searchChannel = new Channel();
            searchChannel.url = getUrlSearch(key, type, cid, ob);
            channel = searchChannel;
        }

        return channel;
    }

    public static Channel getFavoriteChannel() {
        if (favoriteChannel == null) {
            favoriteChannel = new Channel();
            favoriteChannel.url = getFavorites();
        }
        return favoriteChannel;
    }

    public static Channel getUploadChannel(String username) {
        if (uploadChannel == null) {
            uploadChannel = new Channel();
            uploadChannel.url = getUploadList(username);
        }
        return uploadChannel;
    }

    /**
     * Only the three featured-list states produce a channel; any other state returns null, so
     * callers must handle null.
     */
    public static Channel getNowChannel(int channelState) {
        Channel channel = null;
        switch (channelState) {
            case Youku.ActivityState_JXMovie:
                channel = getJxMovieChannel(Youku.ActivityState_JXMovie);
                break;
            case Youku.ActivityState_JXTV:
                channel = getJxTvChannel(Youku.ActivityState_JXTV);
                break;
            case Youku.ActivityState_JXVariety:
                channel = getJxVarietyChannel(Youku.ActivityState_JXVariety);
                break;
            default:
                break;
        }
        return channel;
    }

    /**
     * Read from a string resource rather than built from HOST, so it carries no interString
     * parameters.
     */
    public static String getUrlFeedback() {
        return mContext.getString(R.string.feedbackurl);
    }

    /**
     * Reads exactly 16 bytes, the MD5 digest length, and returns 32 characters; a shorter array
     * would throw ArrayIndexOutOfBoundsException.
     */
    private static String byteToHexString(byte[] tmp) {
        char str[] = new char[16 * 2];
        int k = 0;
        for (int i = 0; i < 16; i++) {
            byte byte0 = tmp[i];
            // The byte is promoted to a sign-extended int before the shift, so the mask is needed.
            // For 0xA5 (-91), the int is 0xFFFFFFA5, >>> 4 gives 0x0FFFFFFA, & 0xf gives 10 ('a'),
            // and the low nibble gives '5', producing "a5".
            str[k++] = hexDigits[byte0 >>> 4 & 0xf];
            str[k++] = hexDigits[byte0 & 0xf];
        }
        String s = new String(str);
        return s;
    }

    /**
     * Shared query parameters appended after "?" by almost every URL builder; empty until
     * initInterString runs.
     */
    private static String interString = "";

    /**
     * Must be called after UID and the Profile values are set, because it copies them into the
     * string once. Later changes to them do not show up until it is called again.
     */
    public static void initInterString() {
        interString = "pid=YOUR_PARTNER_ID&guid=" + UID + "&ver=2.1&network=" + Profile.NETWORK + "&format=" + FORMAT + "&rt=" + RT;
        // The operator parameter is added only when Profile.OPERATOR is non-null and non-empty.
        if (Profile.OPERATOR != null && !"".equals(Profile.OPERATOR)) {
            interString += "&operator=" + Profile.OPERATOR;
        }
    }

    public static String getUrlSearch(String key, boolean type, String cid, int ob) {
        // 内容介绍 搜索全局搜索接口 getUrlSearch

        try {
            // Only a non-empty key is encoded as UTF-8; an encoding failure just prints the stack
            // trace and leaves the key unencoded.
            if (key != null && !"".equals(key)) {
                key = URLEncoder.encode(key, "UTF-8");
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // type true targets searchShows without a cid, and type false targets searchVideos
        // filtered by cid. Both end with an empty pg parameter left open for a page number to be
        // appended.
        String url = type ? (BASEURL + "searchShows?" + interString + "&keyword=" + key + "&pz=" + PZ + "&ob=" + ob + "&pg=") : (BASEURL + "searchVideos?" + interString + "&keyword=" + key + "&pz=" + PZ + "&cid=" + cid + "&ob=" + ob + "&pg=");
        return url;
    }

    /**
     * Uses a fixed ob of 1 and a pz of 100 instead of PZ, and leaves pg open at the end.
     */
    public static String getUrlRelatedVideo(String id) {
        // 相关视频 getrelated getUrlRelatedVideo
        String url = BASEURL + "getRelated?" + interString + "&id=" + id + "&ob=1&pz=100&pg=";
        return url;
    }

    public static String getUrlVideoDetail(String id) {
        // getVideoDetail
        String url = BASEURL + "getVideoDetail?" + interString + "&vid=" + id;
        return url;
    }

    /**
     * The play URL depends only on the video id and interString; the format argument does not
     * reach the URL.
     */
    public static String getUrlVideoPlayURL(String videoId, String format) {
        String url = BASEURL + "videos/" + videoId + "/playurl?" + interString;
        return url;
    }

    /**
     * Types 1, 2 and 3 map to the Chinese movie, tv and variety category names; any other type
     * sends an empty showcategory.
     */
    public static String getUrlBanner(int type) {
        String showcategory = "";
        switch (type) {
            case 1:
                showcategory = "电影";
                break;
            case 2:
                showcategory = "电视剧";
                break;
            case 3:
                showcategory = "综艺";
                break;
            default:
                break;

        }
        // The single-argument URLEncoder.encode uses the platform default charset for the Chinese
        // category name.
        String url = HOST + "/openapi-cms/ipad/getShowRecList?" + interString + "&showcategory=" + URLEncoder.encode(showcategory);
        return url;
    }

    /**
     * Keyed by the ActivityState_JX* constants (16, 17, 18) rather than 1 to 3 as in getUrlBanner;
     * any other value sends an empty showcategory.
     */
    public static String getShowTopList(int type) {
        String showcategory = "";
        switch (type) {
            case ActivityState_JXMovie:
                showcategory = "电影";
                break;
            case ActivityState_JXTV:
                showcategory = "电视剧";
                break;
            case ActivityState_JXVariety:
                showcategory = "综艺";
                break;
            default:
                break;
        }
        String url = HOST + "/openapi-cms/ipad/getShowTopList?" + interString + "&pz=" + PZ + "&showcategory=" + URLEncoder.encode(showcategory) + "&pg=";
        return url;
    }

    public static String getVideoList(String cid, int ob) {
        // getURLVideoList
        String url = BASEURL + "videos?" + interString + "&pz=" + PZ + "&cid=" + cid + "&ob=" + ob + "&fields=vid|titl|img|dura|repu|comm|pdat|user";
        String f = "";
        // The filter is always empty, so the URL ends with "&filter=&pg=", with pg left for the
        // page number.
        url += "&filter=" + URLEncoder.encode(f) + "&pg=";
        return url;
    }

    // getShowList
    // field参数的可选值及描述：
    // sid：电影id/电视剧id/综艺id 例: 18237
    // snam：电影名称/电视剧名称/综艺名称 例: 天下无贼
    // desh：描述
    // sturl：短网址 例: 2J4iO7
    // lvid：最新视频id 例: 134737240
    // fvid：第一集视频id 例: 134711803
    // etot：总集数/综艺期数/综艺期数 例: 26
    // elas：当前集数/已更新期数/已更新期数 例: 26
    // slen：总时长 例: 1
    // dire：导演字符串 例: 冯小刚
    // perf：主演字符串 例: 刘德华,葛优,张涵予
    // mocat：电影类型/电影类型/ 例: 喜剧,悬疑
    // tvcat：电视剧类型/电视剧类型/ 例: 科幻
    // host：主持人字符串/主持人字符串/ 例: 孙涛,郭德纲
    // stat：制片/制片/
    // vacat：综艺类型/综艺类型/ 例: 访谈,脱口秀
    // repu：评分（十分制）/评分（十分制）/评分（十分制） 例: 7.8
    public static String getShowList(int showCate, String area, String genre, int ob) {

        // Builds the show list URL by category. Example: showCate 1 with area "A" and genre "G"
        // gives cid 96, adds the movie-only fields slen, dire, perf and mocat, and sets the filter
        // to "area:A|movie_genre:G" before URL-encoding. For a showCate other than 1 to 3, cid
        // stays empty and the genre prefix stays as bare "_genre:".
        String cid = "";
        String gentype = "_genre:";
        String fl = "sid|snam|desh|sturl|lvid|fvid|etot|elas|repu";
        switch (showCate) {
            case 1:// 电影
                cid = MOVIE_CID;
                gentype = "movie" + gentype;
                fl += "|slen|dire|perf|mocat";
                break;
            case 2:
                gentype = "tv" + gentype;
                cid = TV_CID;
                fl += "|dire|perf|tvcat";
                break;
            case 3:
                gentype = "variety" + gentype;
                cid = VARIETY_CID;
                fl += "|host|stat|vacat";
                break;
            default:
                break;
        }

        // 全部地区 --> 空字符窜
        if (area != null && area.equals("全部地区")) {
            // The "all areas" label from the picker means no area filter, so it becomes empty and
            // is dropped from the filter below; the "all types" label is handled the same way for
            // genre.
            area = "";
        }
        // 全部类型 --> 空字符窜
        if (genre != null && genre.equals("全部类型")) {
            genre = "";
        }

        String url = BASEURL + "shows?" + interString + "&cid=" + cid + "&fields=" + fl + "&pz=" + PZ;
        String f = "";
        // The area comes first in the filter, and the genre is joined with "|" only when an area
        // is present; if both are empty the filter is sent empty.
        if (area != null && !"".equals(area)) {
            f = "area:" + area;
        }
        if (genre != null && !"".equals(genre)) {
            if (f != null && !"".equals(f)) {
                f += "|" + gentype + genre;
            } else {
                f = gentype + genre;
            }
        }
        url += "&filter=" + URLEncoder.encode(f);
        // An ob of 0 is replaced by 2, so for example getShowList(1, null, null, 0) ends with
        // "&ob=2&pg=".
        int o = ob;
        // ob默认为2
        if (ob == 0 || "".equals(ob))
            o = 2;
        url += "&ob=" + o + "&pg=";
        return url;
    }

    public static String getComments(String vid) {
        // 视频评论
        String url = BASEURL + "videos/" + vid + "/comments?" + interString + "&vid=" + vid + "&pz=" + PZ + "&pg=";
        return url;
    }

    /**
     * Only the comment text is URL-encoded before it is placed in the query.
     */
    public static String addComments(String vid, String content, String userName) {
        // 添加视频评论
        String url = BASEURL + "videos/" + vid + "/comments/add?" + interString + "&vid=" + vid + "&content=" + URLEncoder.encode(content) + "&username=" + userName;
        return url;
    }

    public static String getSearchKeys(String key) {
        // GetSearchKeys
        // 得到搜索提示
        String url = BASEURL + "getSearchKeys?" + interString + "&k=" + URLEncoder.encode(key);
        return url;
    }

    public static String getUploadList(String userName) {
        String url = BASEURL + "user/uploads?" + interString + "&fields=titl|vid|dura|repu|img&pz=100&pg=";
        return url;
    }

    public static String delUploadFile(String vids) {
        String url = BASEURL + "user/uploads/del?" + interString + "&vid=" + vids;
        return url;
    }

    /**
     * The password is sent as the 32-character lowercase MD5 hex from toMD5, and the user name is
     * URL-encoded.
     */
    public static String getLogin(String userName, String pass) {
        // userlogin
        String url = BASEURL + "user/login?" + interString + "&uname=" + URLEncoder.encode(userName) + "&pwd=" + toMD5(pass);
        return url;
    }

    public static String getVerifyUser(String userName) {
        String url = BASEURL + "verifyUser?" + interString + "&uname=" + URLEncoder.encode(userName);
        return url;
    }

    public static String doRegister(String userName, String pass, String mail) {
        String url = BASEURL + "user/register?" + interString + "&puid=" + URLEncoder.encode(userName) + "&email=" + URLEncoder.encode(mail) + "&pwd=" + URLEncoder.encode(pass);
        return url;
    }

    public static String getFavorites() {
        // getfavorites
        String url = BASEURL + "user/favorites?" + interString + "&ob=1&fields=vid|titl|dura|comm|img|pv|vup|vdown|repu&pg=";
        return url;
    }

    public static String addFavorites(String vid) {
        // addfavorites
        String url = BASEURL + "user/favorites/add?" + interString + "&vid=" + vid;
        return url;
    }

    public static String delFavorites(String vid) {
        // delfavorites
        String url = BASEURL + "user/favorites/del?" + interString + "&vid=" + vid;
        return url;
    }

    public static String getHistory() {
        // getHistory
        String url = BASEURL + "user/history?" + interString + "&fields=vid|titl|dura";
        return url;
    }

    /**
     * A sid that is null, empty or the literal text "null" is sent as an empty showid, so a
     * missing show id never appears as the word null.
     */
    public static String addHistory(String vid, String sid, String point) {
        // addHistory
        if (sid == null || "".equals(sid) || "null".equals(sid))
            sid = "";
        String url = BASEURL + "user/history/add?" + interString + "&vid=" + vid + "&showid=" + (sid) + "&point=" + point;
        return url;
    }

    public static String getVideoFilter(String cid) {
        // getVideoFilter
        String url = BASEURL + "getVideoFilter?" + interString + "&p=" + cid;
        return url;
    }

    public static String getUpAndDown(String vid, String up) {
        // getUpAndDown
        String url = BASEURL + "sendUpDown?" + interString + "&vid=" + vid + "&action=" + up + "&rt=" + RT;
        return url;
    }

    public static String getShowFilterByArea(String type) {
        // getShowFilter
        String url = BASEURL + "getShowFilter/" + type + "/area?" + interString;

        return url;
    }

    public static String getShowFilterByGenre(String type) {
        // getShowFilter
        String url = BASEURL + "getShowFilter/" + type + "/genre?" + interString;

        return url;
    }

    /**
     * The sessionid argument is used as given; createSessionid produces one.
     */
    public static String getURLVV(String type, String vid, String sessionid) {
        String url = BASEURL + "statis/vv?" + (interString) + "&vid=" + vid + "&type=" + type + "&sessionid=" + sessionid;
        return url;
    }

    /**
     * The pattern gives a timestamp down to milliseconds; joined with vid and UID and hashed, it
     * yields a 32-character hex id that changes for each call.
     */
    public static String createSessionid(String vid) {
        SimpleDateFormat foramt = new SimpleDateFormat("yyyyMMddHHmmssS");
        String sTime = foramt.format(new Date());

        String sessionid = toMD5(sTime + vid + UID);
        F.out(sTime + "=======sessionid:====" + sessionid);
        return sessionid;
    }

    /**
     * Does not use interString; it builds its own device parameter list from Profile and
     * PHONE_NUMBER, so initInterString is not needed before it.
     */
    public static String getUrlUpdata() {
        String url = BASEURL + "initial?pid=YOUR_PARTNER_ID&ver=2.1&ver_key=" + Profile.VER_KEY + "&brand=" + Profile.BRAND + "&btype=" + Profile.BTYPE + "&os=" + Profile.OS + "&os_ver="
                + Profile.OS_VER + "&wt=" + Profile.WT + "&ht=" + Profile.HT + "&imei=" + Profile.IMEI + "&imsi=" + Profile.IMSI + "&deviceid=" + Profile.DEVICEID + "&mobile=" + PHONE_NUMBER
                + "&network=" + Profile.NETWORK + "&UUID=" + Profile.UUID + "&rt=" + RT;
        if (Profile.OPERATOR != null && !"".equals(Profile.OPERATOR)) {
            url += "&operator=" + Profile.OPERATOR;
        }
        // The whole URL, parameter values included, is lowercased before it is returned.
        return url.toLowerCase();
    }

    /**
     * Stops the analytics session first, because killing the process ends everything at once and
     * nothing after killProcess runs.
     */
    public static void exit() {
        Youku.tracker.stopSession();
        Process.killProcess(Process.myPid());
    }

    /** 会交MD5的值 */
    public static String toMD5(String key) {
        // Hashes the UTF-8 bytes of key and returns 32 lowercase hex characters. If MD5 or UTF-8
        // is unavailable it returns an empty string, and a null key throws NullPointerException.
        MessageDigest messageDigest;// 从生成器产生摘要。
        String result = "";
        try {
            messageDigest = MessageDigest.getInstance("MD5");// 创建一个提供信息摘要算法的对象，初始化为指定的算法
            messageDigest.update(key.toString().getBytes("UTF-8"));// 用指定的字节更新摘要。
            byte[] res = messageDigest.digest();// 完成哈希计算，包括填充，并返回哈希值。
            result = byteToHexString(res);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Multiplies by display density and adds 0.5 before truncating, so positive values round to
     * nearest; for example 7 dp at density 1.5 gives 10.5 + 0.5 = 11 px.
     */
    public static int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding; for example 100 px at density 1.5 gives 66.67 +
     * 0.5, truncated to 67 dp.
     */
    public static int px2dip(float pxValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static long getVid(String url) {
        long vid = 0L;
        String v = url;
        // A non-empty static Youku.vid takes priority over the url argument.
        if (Youku.vid != null && !"".equals(Youku.vid))
            v = Youku.vid;
        if ("".equals(v) || v == null) {
            v = Youku.vid;
        }

        // A numeric id is parsed directly. Otherwise the first character is dropped, the rest is
        // Base64-decoded, parsed as a long and shifted right by two; for example, decoded text
        // "400" gives 100. Failures inside the fallback are not caught and propagate to the
        // caller.
        try {
            vid = Long.parseLong(v);
        } catch (Exception e) {
            // 非数字的id：去掉首字符后Base64解码，再右移两位
            byte[] base64 = Base64.decode(v.substring(1), 0);
            vid = Long.parseLong(new String(base64)) >> 2;
        }

        return vid;
    }

    /**
     * Writes the stream to name + ".jpg" in the app's external pictures directory and always
     * closes bis, so the caller gives up the stream.
     */
    public static void createExternalStoragePrivatePicture(String name, InputStream bis) {
        // 图片写入应用私有的外部存储图片目录
        File path = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(path, name + ".jpg");
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);

            FileChannel channel = os.getChannel();

            FileLock lock = null;
            // Spins on tryLock until an exclusive lock on the new file is obtained, so the copy
            // never starts without holding the lock.
            do {
                lock = channel.tryLock();
            } while (lock == null);// 判断是否占有文件锁

            byte[] data = new byte[1024];
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while (true) {
                int len = bis.read(data);
                if (len <= 0)
                    break;
                os.write(data, 0, len);
            }
            lock.release();// 释放文件锁

        } catch (IOException e) {
            // A failed copy deletes the partly written file, so hasExternalStoragePrivatePicture
            // will not report it.
            e.printStackTrace();
            file.delete();
        } finally {
            // Runs on success and on failure; the output stream is closed only if it was opened,
            // and the input stream in every case.
            try {
                if (os != null)
                    os.close();
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Ages are whole days based on day-of-year: files whose names start with X are removed after
     * more than 1 day, and all others after more than 3.
     */
    public static void deleteExternalStoragePrivatePicture() {
        // 删除过期的图片：专辑海报保留1天，其他保留3天
        File path = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        int year = calendar.get(Calendar.YEAR);
        if (path != null) {
            File[] files = path.listFiles();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                long lastModified = file.lastModified();
                calendar.setTimeInMillis(lastModified);
                // Day-of-year difference between today and the file's last modification.
                int age = day - calendar.get(Calendar.DAY_OF_YEAR);
                // A file from an earlier year gets that year's length added, because the calendar
                // now holds the file's date. For example, today's day 3 minus day 364 of a 365-day
                // year gives -361 + 365 = 4, which exceeds 3.
                if (calendar.get(Calendar.YEAR) < year)
                    age += calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
                if (file.getName().startsWith("X"))// 存放专辑海报
                {
                    if (age > 1)
                        file.delete();
                } else if (age > 3)
                    file.delete();
            }
        }
    }

    /**
     * Checks only whether name + ".jpg" exists, not whether it is empty; a null mContext also
     * gives false.
     */
    public static boolean hasExternalStoragePrivatePicture(String name) {
        // 外部存储未挂载时返回false
        File path = null;
        if (mContext != null) {
            path = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        boolean isExist = false;
        if (path != null) {
            File file = new File(path, name + ".jpg");
            isExist = file.exists();
        }
        return isExist;
    }

    public static String getExternalStoragePrivatePicturePath(String name) {
        // 空文件会被删除并返回null
        File path = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String filePath = null;
        if (path != null) {
            File file = new File(path, name + ".jpg");

            // File.length is 0 both for an empty file and for a missing one, so a missing picture
            // also returns null; delete then has nothing to remove.
            if (file.length() != 0)
                filePath = file.getPath();
            else
                file.delete();
        }

        return filePath;
    }
    /**
     * URL编码字符串
     */
    public static String encodeChinese(String word) {
        // Null or empty input returns an empty string instead of being encoded; other text goes
        // through the single-argument URLEncoder.encode.
        String s = "";
        if (word != null && !"".equals(word)) {
            s = URLEncoder.encode(word);
        }
        return s;
    }

    /**
     * Same rule as hasInternet(), but it takes the ConnectivityManager from the given activity, so
     * it does not depend on mContext; it also overwrites APN_NAME.
     */
    public static boolean hasInternet(Activity activity) {
        boolean hasInternet = false;
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] ni = cm.getAllNetworkInfo();
            if (ni != null) {
                for (int i = 0; i < ni.length; i++) {
                    if (ni[i].getState() == NetworkInfo.State.CONNECTED) {
                        String a = ni[i].getExtraInfo();
                        Youku.APN_NAME = a;
                        if (null == a) {
                            hasInternet = true;
                            break;
                        }
                        if ((!a.toLowerCase().contains("ctwap")) && (!a.toLowerCase().contains("cmwap"))) {
                            hasInternet = true;
                        }
                        break;
                    }
                }
            }
        }

        return hasInternet;
    }

    // *上传
    public static String getUrlUploadStep1_GetAddr() {
        // The upload endpoints below are fixed paths under HOST with no interString parameters.
        String url = HOST + "/QUpload/~ajax/init";
        return url;
    }

    public static String getUrlUploadStep2_AddInfo() {
        String url = HOST + "/QUpload/~ajax/addInfo";
        return url;
    }

    public static String getUrlUploadStep3_GenFileId() {
        String url = HOST + "/QUpload/~ajax/genFileID";
        return url;
    }

    public static String getUrlUploadStep4_CheckMD5() {
        String url = HOST + "/QUpload/~ajax/checkmd5";
        return url;
    }

    public static String getUrlUploadFinish() {
        String url = HOST + "/QUpload/~ajax/finish";
        return url;
    }

    public static String getUrlUploadCancel() {
        String url = HOST + "/QUpload/~ajax/cancel";
        return url;
    }

    public static String getUrlUploadCategory() {
        String url = HOST + "/api_ptcategory/pid_XOA==_catpid_0_tp_0.html";
        return url;
    }

    public static String getUrlUploadMaxSize() {
        String url = HOST + "/QUpload/~ajax/getQuota";
        return url;
    }

    public static String getUrlUploadAuthUser() {
        String url = HOST + "/api_ptuser/action_verifyuser";
        return url;
    }

    /**
     * 是否wifi连接
     */
    public static boolean isWifi() {
        // True only when the active network exists and is of type WIFI; no active network gives
        // false.
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Created without an explicit Looper, so it posts to the looper of the thread that initialized
     * this class. That lets showTips be called from other threads while the toast is still shown
     * on that thread.
     */
    private static Handler msgHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // Tip messages are always shown centered, unlike the right-aligned one-argument
            // showToast.
            showToast(data.getString("tipsString"), Gravity.CENTER);
        }

    };

    public static void showTips(int text) {
        String s = mContext.getString(text);
        showTips(s);

    }

    /**
     * Passes the text through the handler in a Bundle under "tipsString", the key that
     * handleMessage reads.
     */
    public static void showTips(String s) {
        Message message = Message.obtain();
        Bundle data = new Bundle();
        data.putString("tipsString", s);
        message.setData(data);
        msgHandler.sendMessage(message);

    }

    /**
     * Right-aligned short toast with 10% horizontal and vertical margins; the caller must be on a
     * thread with a looper.
     */
    public static void showToast(String s) {
        Toast toast = Toast.makeText(mContext, s, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.RIGHT, 0, 0);
        toast.setMargin(0.1f, 0.1f);
        toast.show();
    }

    /**
     * The caller supplies the gravity, and no margin is set.
     */
    public static void showToast(String s, int i) {
        Toast toast = Toast.makeText(mContext, s, Toast.LENGTH_SHORT);
        toast.setGravity(i, 0, 0);
        toast.show();
    }

    /**
     * Only the vid and interString reach the URL; the ft argument does not.
     */
    public static String getDownloadApi(String vid, int ft) {

        return BASEURL + "videos/" + vid + "/download?" + interString;
    }

    /**
     * 生成缩略图
     */

    public static void createVideoThumbnail(String path, String vid) {
        // Build.VERSION.SDK is the API level as text, so it is parsed; on API level 8 or below
        // nothing is downloaded or written.
        if (Integer.parseInt(Build.VERSION.SDK) > 8) {
            File file = null;
            FileOutputStream fos = null;
            InputStream in = null;
            HttpURLConnection conn = null;
            try {
                F.out("生成缩略图::" + path);
                String dir = "/youku/offlinedata/";
                // The thumbnail always goes to youku/offlinedata/<vid>/1.png under the external
                // storage root, and missing directories are created first.
                String filedirString = Environment.getExternalStorageDirectory() + dir + vid + "/";
                File folder = new File(filedirString);
                if (!folder.exists())
                    folder.mkdirs();
                file = new File(filedirString + "1.png");
                fos = new FileOutputStream(file);

                URL u = new URL(path);
                conn = (HttpURLConnection) u.openConnection();
                conn.setDoInput(true);
                conn.connect();
                in = conn.getInputStream();
                byte[] databyte = new byte[1024];
                // Copies the HTTP body in 1 KB chunks until read returns -1.
                while (true) {// 循环在流里取内容
                    int len = in.read(databyte);
                    if (len > 0) {
                        fos.write(databyte, 0, len);
                    } else {
                        break;
                    }
                }
                F.out("生成缩略图::");
                fos.flush();
                fos.close();

            } catch (FileNotFoundException e) {
                // FileNotFoundException is caught before the general IOException branch, so in
                // that case the file is not deleted.
                e.printStackTrace();
            } catch (IOException e) {
                // Other I/O failures delete the partly written thumbnail.
                e.printStackTrace();
                if (file != null)
                    file.delete();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } finally {
                // Closes the streams and disconnects whatever was opened, whichever branch ran;
                // closing fos again after the earlier close is allowed for FileOutputStream.
                try {
                    if (fos != null)
                        fos.close();
                    if (in != null)
                        in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null)
                    conn.disconnect();
            }
        }
    }

    /**
     * 进入登录页面 失败提醒。
     * 
     * @param msg
     */
    public static void alertLoginError(int msg) {
        // The dialog is attached to TabBarActivity.this_, which must be a live activity. It cannot
        // be cancelled with back, and its single button only dismisses it.
        new AlertDialog.Builder(TabBarActivity.this_)
                .setTitle("").setMessage(msg).setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false).show();
    }

    /**
     * Also built on TabBarActivity.this_ and not cancelable; the positive button runs ok, and the
     * negative button only dismisses the dialog.
     */
    public static void alertDialog(final Activity activity, final DialogInterface.OnClickListener ok, String message) {
        new AlertDialog.Builder(TabBarActivity.this_).setTitle(R.string.AlertDialog_tips).setMessage(message).setPositiveButton(R.string.AlertDialog_yes, ok).setNegativeButton(R.string.AlertDialog_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setCancelable(false).show();
    }

}
