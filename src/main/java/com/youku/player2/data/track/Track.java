package com.youku.player2.data.track;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import com.alibaba.motu.videoplayermonitor.MotuMediaInfo;
import com.alibaba.motu.videoplayermonitor.MotuStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.MotuVideoPlayerMonitor;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoVIPErrInfo;
import com.alibaba.motu.videoplayermonitor.fluentStatistics.FluentInfo;
import com.alibaba.motu.videoplayermonitor.fluentStatistics.FluentStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.impairmentStatistics.ImpairmentStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaBase;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;
import com.alibaba.motu.videoplayermonitor.smoothSwitchStatistics.SmoothSwitchStatisticsInfo;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.draralor.utils.AppContextHolder;
import com.draralor.utils.DeviceUtil2;
import com.draralor.utils.Logger2;
import com.draralor.utils.Util;
import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.taobao.orange.OrangeConfig;
import com.ut.device.UTDevice;
import com.ut.mini.UTPageHitHelper;
import com.youku.analytics.AnalyticsApi;
import com.youku.analytics.UtVVTrackInterface;
import com.youku.analytics.utils.AnalyticsUtils;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.phone.freeflow.FreeFlowManager;
import com.youku.phone.freeflow.FreeFlowStatusEnum;
import com.youku.phone.freeflow.YKFreeFlowResult;
import com.youku.player.CacheFileChecker;
import com.youku.player.UtPlayEventListener;
import com.youku.player.acc.AccManager;
import com.youku.player.accs.ReportFacade;
import com.youku.player.apiservice.UserHelper;
import com.youku.player.config.PlayBufferMonitor;
import com.youku.player.config.PlayerConfig;
import com.youku.player.detect.model.impairment.ImpairmentRecord;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.goplay.Point;
import com.youku.player.mobile.MobileFreeFlow;
import com.youku.player.util.AdUtil;
import com.youku.player.util.LogUtil;
import com.youku.player.util.PreferenceUtil;
import com.youku.player.util.UrlUtils;
import com.youku.player2.ad.track.AdPlayErrorTracker;
import com.youku.player2.data.PlayerData;
import com.youku.player2.detect.DetectLogger;
import com.youku.player2.detect.info.DetectSession;
import com.youku.player2.unicom.UnicomFreeFlowUtil;
import com.youku.player2.util.CommonUtils;
import com.youku.player2.util.LoginUtils;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.StartupTrace;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.VideoSegment;
import com.youku.playerservice.statistics.AbstractTrack;
import com.youku.playerservice.statistics.ITrack;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.playerservice.statistics.PlayerStatus;
import com.youku.playerservice.util.DeviceIdHelper;
import com.youku.service.download.DownloadInfo;
import com.youku.statistics.IVvListener;
import com.youku.statistics.PlayActionData;
import com.youku.statistics.hvt.HvtTrack;
import com.youku.statistics.hvt.IHvtTrack;
import com.youku.uplayer.LogTag;
import com.youku.uplayer.PlayerErrorMsg;
import com.youku.uplayer.PlayerLoadingEndMsg;
import com.youku.uplayer.PlayerLoadingMsg;
import com.youku.upsplayer.module.AntiTheftChainUtLogType;
import com.youku.upsplayer.module.StageTimer;
import com.youku.upsplayer.util.AntiTheftUtil;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;


public class Track extends AbstractTrack implements ITrack, UtVVTrackInterface {

    /**
     * Per-slice accumulator stored in sliceDetailMap. durationMs is the summed play time charged
     * to the slice by pause, onVideoIndexUpdate and markQualitySwitchStage. sampleCount is raised
     * once per counted stall by increaseCurrentSliceCount.
     */
    private static class Timing {
        public long durationMs;
        public int sampleCount;
    }

    /**
     * Static, so it is shared by every Track instance. setP2pEnabled can only move it from false
     * to true, and init() puts it back to false for all instances at once.
     */
    private static boolean p2pEnabled = false;
    /**
     * Static counter raised by recordSeek for each non-zero seek position and cleared by init().
     */
    private static int eventCount = 0;
    /**
     * Static and public. init() sets it to "cdn", and setP2pEnabled sets it to "p2p" or "p2p2cdn"
     * on each call. Every monitor report copies the current value into its isCDN field.
     */
    public static String isCDN = "cdn";
    /**
     * Static. It is sent as isFirstPlay "1" until the first VOD begin in trackPlayBeginWithError
     * or the first commitVodStatistics clears it. Nothing in this class sets it back to true, and
     * init() leaves it alone.
     */
    private static boolean firstPlay = true;
    // Maps error codes to their descriptions.
    private static final Map<Integer, String> errorMessages = new HashMap<Integer, String>() {
        {
            // Code-to-text table read through ERROR_MSG_MAP by getErrorMsg, which returns null for
            // codes that are not keys. Codes 10000–19999 fall into the final branch of
            // getBusinessType and count as failures in isFailureCode.
            put(11150, "异步准备阶段创建准备线程失败");
            put(11160, "开始阶段播放器处于非准备完成状态，状态机紊乱");
            put(11170, "开始阶段拆包线程启动失败");
            put(11180, "开始阶段音频解码器启动失败");
            put(11190, "开始阶段视频解码器启动失败");
            put(11200, "开始阶段截图模块启动失败");
            put(13010, "开始阶段音频解码器未处于就绪状态");
            put(11020, "准备阶段开始时播放器未处于初始状态");
            put(11021, "准备阶段开始时媒体上下文对象非空");
            put(11022, "准备阶段媒体上下文对象分配失败");
            put(11030, "准备阶段获取媒体信息失败，find_stream_info失败");
            put(11031, "准备阶段媒体信息中媒体流数非正");
            put(11032, "准备阶段保存时间基信息失败，内存分配失败。");
            put(11040, "准备阶段初始化音频解码信息失败");
            put(11050, "准备阶段初始化视频解码信息失败");
            put(11060, "准备阶段未发现音视频流");
            put(11070, "准备阶段创建拆包模块失败，创建demuxer失败");
            put(11080, "准备阶段初始化拆包模块失败，初始化demuxer失败（内存分配)");
            put(11090, "准备阶段创建音频解码模块失败");
            put(11100, "准备阶段初始化音频解码模块失败");
            put(11110, "准备阶段创建视频解码模块失败");
            put(11120, "准备阶段初始化视频解码模块失败");
            put(11130, "准备阶段创建截屏模块失败");
            put(11140, "准备阶段初始化截屏模块失败");
            put(10000, "设置数据源输入参数错误，必要参数缺失");
            put(10010, "设置数据源创建播放器失败，内存相关");
            put(11000, "设置数据源时状态为非IDLE状态，状态机紊乱");
            put(11001, "设置数据源地址为空，指针为空");
            put(11002, "设置数据源地址无内容，内容为空");
            put(11003, "设置数据源保存源地址失败，内存copy出错");
            put(11010, "准备阶段打开流失败，avformat_open_input调用失败");
            put(11011, "未能根据文件路径找到相关的URLProtocol");
            put(11012, "未能为查找到的URLProtocol创建URLContext");
            put(11013, "未能打开相关协议url_open");
            put(11014, "未能为URLContext初始化AVIOContext");
            put(11015, "avio_read数据读取失败");
            put(11016, "未能probe到相关的iformat");
            put(11017, "read_header失败");
            // Codes from 20000 to 29999 reach the 20000–29999 branch of getBusinessType, unless an
            // earlier check in that method has already matched them.
            put(20101, "请求接口超时未返回");
            put(20102, "接口返回内容有误（新增错误码20102）");
            put(20103, "请求接口超时未返回，socket超时异常");
            put(20104, "请求接口超时未返回，socket异常");
            put(20105, "接口返回内容有误，返回302错误页");
            put(20106, "接口返回内容有误，返回运营商拦截登录页");
            // getErrorMsg returns this entry's text for any code from 20400 to 20499, so 20404,
            // which has no key of its own, gets it. The next key covers 20500–20599 in the same
            // way.
            put(20400, "请求移动接口失败，HTTP返回4XX");
            put(20500, "请求移动接口失败，HTTP返回5XX");
            // These keys are what convertErrorCode produces for level 200: 20000 - errCode turns
            // -5001 into 25001 and -6003 into 26003.
            put(25001, "ups返回错误-5001");
            put(26001, "ups返回错误-6001");
            put(26003, "ups返回错误-6003");
            put(26004, "ups返回错误-6004");
            put(29001, "NetworkSdk,初始化异常");
            put(29002, "NetworkSdk,数据流读取异常");
            put(29100, "NetworkSdk,未知错误");
            put(29101, "NetworkSdk,发生异常");
            put(29102, "NetworkSdk,非法参数");
            put(29104, "NetworkSdk,ACCS非法鉴权参数");
            put(29105, "NetworkSdk,ACCS自定义帧回调为空");
            put(29106, "NetworkSdk,文件renameTo失败");
            put(29107, "NetworkSdk,存在重复的accs长连");
            put(29108, "NetworkSdk,获取Process失败");
            put(29200, "NetworkSdk,无网络");
            put(29201, "NetworkSdk,请求失败");
            put(29202, "NetworkSdk,请求超时");
            put(29203, "NetworkSdk,网络库无策略");
            put(29204, "NetworkSdk,请求被取消");
            put(29300, "NetworkSdk,tnet层异常");
            put(29301, "NetworkSdk,Session不可用");
            put(29302, "NetworkSdk,鉴权异常");
            put(29303, "NetworkSdk,自定义帧数据过大");
            put(29402, "NetworkSdk,SSL失败");
            put(29403, "NetworkSdk,域名未认证");
            put(29404, "NetworkSdk,IO异常");
            put(29405, "NetworkSdk,域名不能解析");
            put(29406, "NetworkSdk,连接异常");
            put(29407, "NetworkSdk,打开连接失败");
            put(29903, "OKhttp,解析Response失败");
            put(29904, "OKhttp,异步请求失败");
            put(29905, "OKhttp,同步请求失败");
            put(29906, "OKhttp,请求构造异常");
            put(29907, "OKhttp,Socket异常");
            put(29908, "OKhttp,未知服务");
            put(29909, "OKhttp,域名不能解析");
            put(29911, "OKhttp,连接异常");
            put(29912, "OKhttp,SSL异常");
            put(29913, "OKhttp,没有找到路由");
            put(29914, "OKhttp,未知异常");
            put(29915, "MTOP UPS BODY为空");
            put(29916, "MTOP UPS REQUEST异常");
            put(29917, "HTTP UPS BODY为空");
            put(29918, "HTTP UPS REQUEST异常");
            // This block runs downward from 28176 to 28101. All of it lies inside the 20000–29999
            // range that isFailureCode and getBusinessType test.
            put(28176, "FAIL_SYS_API_STOP_SERVICE");
            put(28175, "FAIL_SYS_SM_ODD_REQUEST");
            put(28174, "FAIL_SYS_API_NOT_FOUNDED");
            put(28173, "FAIL_SYS_SESSION_EXPIRED");
            put(28172, "FAIL_SYS_SYSTEM_BUSY_ERROR");
            put(28171, "FAIL_SYS_SERVLET_ASYNC_START_FAIL");
            put(28170, "FAIL_SYS_FLOWLIMIT");
            put(28169, "FAIL_SYS_API_UNAUTHORIZED");
            put(28168, "FAIL_SYS_PROTOPARAM_MISSED");
            put(28167, "FAIL_SYS_PROTOVER_MISSED");
            put(28166, "FAIL_SYS_REQUEST_EXPIRED");
            put(28165, "FAIL_SYS_ILEGEL_SIGN");
            put(28164, "FAIL_SYS_INVALID_HTTP_METHOD");
            put(28163, "FAIL_SYS_BADARGUMENT_T");
            put(28162, "FAIL_SYS_UNKNOWN_APP");
            put(28161, "FAIL_SYS_INTERNAL_FAULT");
            put(28160, "FAIL_SYS_TRAFFIC_LIMIT");
            put(28159, "FAIL_SYS_BIZPARAM_TYPE_ERROR");
            put(28158, "FAIL_SYS_BIZPARAM_MISSED");
            put(28157, "FAIL_SYS_TOPAUTHPARAM_MISSED");
            put(28156, "FAIL_SYS_TOPAUTH_FAILED");
            put(28155, "FAIL_SYS_TOPAUTH_ACCESSTOKENEXPIRED_ERROR");
            put(28154, "FAIL_SYS_TOPAUTH_TRAFFICLIMIT_ERROR");
            put(28153, "FAIL_SYS_TOPUNAUTHAPI_ERROR");
            put(28152, "FAIL_SYS_TOPAUTH_FAULT");
            put(28151, "FAIL_SYS_RETMISSED_ERROR");
            put(28150, "FAIL_SYS_PARAMINVALID_ERROR");
            put(28149, "SYSTEM_ERROR");
            put(28148, "FAIL_SYS_UNAUTHORIZED_ENTRANCE");
            put(28147, "FAIL_SYS_SESSION_ERROR");
            put(28146, "FAIL_SYS_MT_ODD_REQUEST");
            put(28145, "FAIL_SYS_EXPIRED_REQUEST");
            put(28144, "FAIL_SYS_PORTOCOLPARAM_INVALID");
            put(28143, "FAIL_SYS_INVALID_PROTOCOLVERSION");
            put(28142, "FAIL_SYS_ILLEGAL_ARGUMENT_TTID");
            put(28141, "FAIL_SYS_PARAM_MISSING");
            put(28140, "FAIL_SYS_PARAM_FORMAT_ERROR");
            put(28139, "FAIL_SYS_ILLEGAL_ARGUMENT_TTID");
            put(28138, "FAIL_SYS_ILLEGAL_ACCESS_TOKEN");
            put(28137, "FAIL_SYS_ACCESS_TOKEN_STOP_SERVICE");
            put(28136, "FAIL_SYS_ACCESS_TOKEN_INTERNAL_FAULT");
            put(28135, "FAIL_SYS_ACCESS_TOKEN_TRAFFIC_LIMIT");
            put(28134, "FAIL_SYS_ACCESS_TOKEN_EXPIRED");
            put(28133, "FAIL_SYS_ACCESS_TOKEN_PARAM_INVALID");
            put(28132, "FAIL_SYS_ACCESS_TOKEN_UNKNOWN_ERROR");
            put(28131, "FAIL_SYS_SERVICE_NOT_EXIST");
            put(28130, "FAIL_SYS_SERVICE_TIMEOUT");
            put(28129, "FAIL_SYS_SERVICE_FAULT");
            put(28128, "FAIL_SYS_HTTP_QUERYIP_ERROR");
            put(28127, "FAIL_SYS_HTTP_REQUESTSUBMIT_FAILED");
            put(28126, "FAIL_SYS_HTTP_INVOKE_ERROR");
            put(28125, "FAIL_SYS_HTTP_RESPONSE_TIMEOUT");
            put(28124, "FAIL_SYS_HTTP_CONNECT_TIMEOUT");
            put(28123, "UNKNOWN_FAIL_CODE");
            put(28122, "FAIL_SYS_HSF_THROWN_EXCEPTION");
            put(28121, "FAIL_SYS_SERVICE_INNER_FAULT");
            put(28120, "FAIL_SYS_HTTP_RESULT_FIELDMISSED");
            put(28119, "FAIL_SYS_SERVICE_INNER_FAULT");
            put(28118, "ANDROID_SYS_NO_NETWORK");
            put(28117, "ANDROID_SYS_NETWORK_ERROR");
            put(28116, "ANDROID_SYS_JSONDATA_BLANK");
            put(28115, "ANDROID_SYS_JSONDATA_PARSE_ERROR");
            put(28114, "ANDROID_SYS_MTOPSDK_INIT_ERROR");
            put(28113, "ANDROID_SYS_MTOPCONTEXT_INIT_ERROR");
            put(28112, "ANDROID_SYS_GENERATE_MTOP_SIGN_ERROR");
            put(28111, "ANDROID_SYS_NETWORK_REQUEST_CONVERT_ERROR");
            put(28110, "ANDROID_SYS_API_FLOW_LIMIT_LOCKED");
            put(28109, "ANDROID_SYS_API_41X_ANTI_ATTACK");
            put(28108, "ANDROID_SYS_MTOP_APICALL_ASYNC_TIMEOUT");
            put(28107, "ANDROID_SYS_INIT_MTOP_ISIGN_ERROR");
            put(28106, "ANDROID_SYS_MTOP_MISS_CALL_FACTORY");
            put(28105, "ANDROID_SYS_LOGIN_FAIL");
            put(28104, "ANDROID_SYS_LOGIN_CANCEL");
            put(28103, "ANDROID_SYS_ILLEGAL_JSPARAM_ERROR");
            put(28102, "ANDROID_SYS_PARSE_JSPARAM_ERROR");
            put(28101, "MTOP_UNKNOW_ERROR");
            // convertErrorCode passes 40001 and 40002 through unchanged for level 200.
            // getBusinessType, isRecoverableCode and isFailureCode name them explicitly.
            put(40001, "YKS服务器出错");
            put(40002, "获取视频基本信息失败或者超时，致命错误，导致不可播放.获取流信息失败或者超时，致命错误，不可播放.参数错误,非法vid,非法uid,非法uip，致命错误，不可播放(非法uid针对无权观看的情况)");
            put(30000, "准备阶段打开视频流时发生HTTP错误。正常返回了状态码，非2**或者3**。请求CDN资源时，HTTP返回错误，如404");
            // These six-digit codes are grouped with 30000 by getBusinessType, isRecoverableCode
            // and isFailureCode, through the range 300001–300004.
            put(300001, "准备阶段打开视频流时发生HTTP错误。请求CDN资源时，HTTP返回错误400");
            put(300002, "准备阶段打开视频流时发生HTTP错误。请求CDN资源时，HTTP返回错误401");
            put(300003, "准备阶段打开视频流时发生HTTP错误。请求CDN资源时，HTTP返回错误403");
            put(300004, "准备阶段打开视频流时发生HTTP错误。请求CDN资源时，HTTP返回错误404");
            // 30010–30017 and the x910–x917 codes below are the set tested by
            // isPreLoadTimeoutCode. The 30020–30023 and x920–x923 codes form
            // isPlayingLoadTimeoutCode.
            put(30010, "准备阶段超时。打开连接、读取头信息、找到对应的demuxer和decoder");
            put(30011, "切换清晰度过程中,发生30010");
            put(30012, "播放前，框架层interface 1阶段超时");
            put(30013, "播放前，框架层interface 2阶段超时");
            put(30014, "播放前，框架层Engine阶段超时");
            put(30015, "播放前，框架层LoadSource阶段超时");
            put(30016, "播放前，32框架层FFMPEG open阶段超时");
            put(30017, "播放前，框架层FFMPEG find stream info阶段超时");
            put(30020, "播放过程中加载时间超时");
            put(30021, "切换清晰度过程中,发生30020");
            put(30022, "播放中，框架层数据缓存较少，超时");
            put(30023, "播放中，框架层数据缓存充足，超时");
            // getBusinessType treats 31400 to 31419 as one range. isCdnErrorCode separately covers
            // 31000–31612, which also takes in the 319xx timeouts here.
            put(31400, "语法有误ERRCODE_HTTP_ERR_400");
            put(31401, "未授权，客户端认证失败 ERRCODE_HTTP_ERR_401");
            put(31403, "拒绝服务 ERRCODE_HTTP_ERR_403");
            put(31404, "资源不存在  ERRCODE_HTTP_ERR_404");
            put(31408, "408：请求超时");
            put(31416, "416：读取文件时设置的Range有误");
            put(31321, "CDN请求HTTP 502错误，forbidden reason:502001");
            put(31331, "CDN请求HTTP 503错误，forbidden reason:502001");
            put(31334, "CDN请求HTTP 503错误，forbidden reason:502004");
            put(31341, "CDN请求HTTP 504错误，forbidden reason:504001");
            put(31910, "播前CDN超时");
            put(31912, "播前CDN阶段，框架层interface 1阶段超时");
            put(31913, "播前CDN阶段，框架层interface 2阶段超时");
            put(31914, "播前CDN阶段，框架层Engine阶段超时");
            put(31915, "播前CDN阶段，框架层LoadSource阶段超时");
            put(31915, "播前CDN阶段，框架层LoadSource阶段超时");
            put(31916, "播前CDN阶段，32框架层FFMPEG open阶段超时");
            put(31917, "播前CDN阶段，框架层FFMPEG find stream info阶段超时");
            put(32910, "播前DNS阶段超时");
            put(32912, "播前DNS阶段，框架层interface 1阶段超时");
            put(32913, "播前DNS阶段，框架层interface 2阶段超时");
            put(32914, "播前DNS阶段，框架层Engine阶段超时");
            put(32915, "播前DNS阶段，框架层LoadSource阶段超时");
            put(32916, "播前DNS阶段，32框架层FFMPEG open阶段超时");
            put(32917, "播前DNS阶段，框架层FFMPEG find stream info阶段超时");
            put(33910, "播前K阶段超时");
            put(33912, "播前K阶段，框架层interface 1阶段超时");
            put(33913, "播前K阶段，框架层interface 2阶段超时");
            put(33914, "播前K阶段，框架层Engine阶段超时");
            put(33915, "播前K阶段，框架层LoadSource阶段超时");
            put(33916, "播前K阶段，32框架层FFMPEG open阶段超时");
            put(33917, "播前K阶段，框架层FFMPEG find stream info阶段超时");
            put(31920, "播中CDN超时");
            put(31922, "播中CDN阶段，框架层数据缓存较少，超时");
            put(31923, "播中CDN阶段，框架层数据缓存充足，超时");
            put(32920, "播中DNS阶段超时");
            put(32922, "播中DNS阶段，框架层数据缓存较少，超时");
            put(32923, "播中DNS阶段，框架层数据缓存充足，超时");
            put(33920, "播中K阶段超时");
            put(33922, "播中K阶段，框架层数据缓存较少，超时");
            put(33923, "播中K阶段，框架层数据缓存充足，超时");
            // The 33xxx codes, from 33000 to 33599, fall into one range in getBusinessType,
            // isRecoverableCode and isFailureCode.
            put(33504, "K服务504连接dispatcher失败");
            put(33403, "K服务403鉴权失败");
            put(33000, "K服务403细分403000参数oip验证失败");
            put(33001, "403001 session infomation校验失败");
            put(33002, "403002 did获取失败");
            put(33003, "403003 paike wp (ctype为33)");
            put(33004, "403004 mobile old api(ctype为40)");
            put(33005, "403005 paike old api（ctype为41）");
            put(33006, "403006 tudou app （ctype为61）");
            put(33007, "403007 ctype值不合法");
            put(33008, "403008 ctype为10 解码ep可拆分5个属性 md5校验失败");
            put(33009, "403009 ctype为10 解码ep可拆分非5非3个属性，直接拒绝");
            put(33010, "403010 ctype非10 解码ep可拆分非3个属性，直接拒绝");
            put(33011, "403011 sid fileid token 和解码ep得到校验失败");
            put(33012, "403012 参数组合md5校验失败");
            put(33013, "403013 ev版本号错误");
            put(33014, "403014 check uri使用的（fileid sid ep oip token ev ctype）参数缺失");
            put(33100, "403100 flv url 参数k格式不合法");
            put(33101, "403101 flv url 参数k md5校验失败");
            put(33102, "403102 flv url 参数k已经过期");
            put(33103, "403103 flv url 参数k version 验证失败");
            put(33200, "403200  rtmp url 参数k格式不合法");
            put(33201, "403201 rtmp url 参数k md5校验失败");
            put(33202, "403202 rtmp url 参数k已经过期");
            put(33203, "403203 rtmp url 参数k version 验证失败");
            // 12000 and 12010 have their own branch in getBusinessType. 13000/13001 share a branch
            // with 15400/15401, the codes of isSpecialErrorCode. isRecoverableCode excludes all
            // six.
            put(12000, "Seek输入参数不合法，比如为负");
            put(12010, "Seek流操作失败");
            put(13000, "播放阶段音频解码失败");
            put(13001, "播放阶段音频播放速率设置失败");
            put(15400, "初始化opensl音频渲染引擎失败");
            put(15401, "初始化audiotrack音频渲染引擎失败");
            // The negative codes are exit reasons. setExitReason stores -991 to -994 in
            // errorCodeOverride, and commitPlayErrInfo looks their text up here. isFailureCode
            // counts only -997, -998 and -999 as failures.
            put(-991, "正常播放正片时跳出");
            put(-992, "播放中插广告时跳出");
            put(-993, "用户seek产生的loading时，用户返回");
            put(-994, "由于网速不够产生的loading时，用户返回");
            put(-995, "播放广告时跳出");
            put(-997, "已获得UPS，视频加载中loading，用户返回");
            put(-998, "未获得UPS时loading，用户返回");
        }
    };
    /**
     * Static counter that only init() touches, setting it to zero.
     */
    private static int sessionEventCount;

    private static String TAG = LogTag.TAG_PREFIX + Track.class.getSimpleName();
    private static String startPlayTag = "StartPlayTrack";
    public static String WIRELESS_LOGIN_FROM_VALUE = "login_youku";
    public static String WIRELESS_USER_OPERATE_VALUE = "other";

    /**
     * Request id sent as REQID in the begin parameters. It is set by setReqId and reset to the
     * literal string "NULL" by resetAdInfo and after each eight-argument onPlayStart, so a later
     * begin does not reuse it.
     */
    private String REQID;
    /**
     * When present, collectCosts reads phaseCost1, phaseCost3 and phaseCost4 into ckeyCost,
     * netCost and jsonParserCost. init() nulls it, so each play has to supply a fresh one before
     * its begin report.
     */
    public StageTimer costInfo;
    /**
     * True from onQualitySwitchStart (or setStarted(true)) until onQualitySwitchEnd or
     * switchState. While it is true, onPlayEnd sends nothing and onLoadingStart(Context, ...) does
     * not open a new play.
     */
    private boolean hasPendingStart;
    private long pendingStartTime;
    /**
     * Exit-reason code string from setExitReason. When it is non-empty, commitPlayErrInfo reports
     * it in place of the code it was given. init() empties it.
     */
    private String errorCodeOverride;
    /**
     * Milliseconds on the nanoTime clock, so only nanoTime-based stamps may be subtracted from it.
     * It is the base for adDuration and, when no ad has ended, for initDuration.
     */
    public long loadStartTime; //开始加载视频资源的时间
    /**
     * Set once per play by the three-argument onPlayStart, then sent as before_duration and passed
     * as the bufferLatency of the begin key statistics.
     */
    private long initDuration; //初始化时长
    /**
     * Kept from the first non-zero setFirstFrameTime call and sent as video_res_req_time and
     * video_player_prepare.
     */
    private int bufferEventCount;//缓冲事件个数
    /**
     * setErrorCode fills this and the next field. Non-zero values go out as video_1level_err and
     * video_2level_err, and getNetworkType derives error_type from this one alone.
     */
    private int video1LevelErr;
    private int video2LevelErr;
    /**
     * Holds the code last passed through the four-argument reportPlayError (via setViewIndex). At
     * the end it is reported as before_video_err and the listener errorCode, and a non-zero value
     * selects ReportFacade.TYPE_4.
     */
    public int beforeVideoErr;
    public long startTimestamp;
    public long endTimestamp;
    /**
     * Start in milliseconds of the span now being charged to the current slice. Zero means no span
     * is open, and pause leaves it at zero until the play clock restarts.
     */
    private long lastCheckTime; //计算播放时长，该时间戳为上次时间
    private boolean isFirstFrame;
    /**
     * Sent as sps_url_req_times by reportPlayEndSummary, but only when hasSpsUrl is set.
     */
    private String playerKey;
    /**
     * Raised by one on each onDropVideoFrames call, whatever count the call carries.
     */
    public int frameDropCount;
    /**
     * -1 means no startup status yet. setStartupStatus stores only the first value, which goes out
     * as discriminate_cdn for non-cached plays.
     */
    private int discriminateCdn;
    private boolean isPromotionChannel;
    private boolean isMidAdPlaying;
    private boolean isPostAdPlaying;
    private boolean isAdShowing;
    private boolean adBackError;
    private String adReqError;
    private String videoReqError;
    /**
     * First non-zero value given to onVideo302Delay, sent as video_jump_times.
     */
    private int bitrateLevel;
    private long elapsedStart;
    /**
     * "min,max,avg" text built by setDownloadSpeeds, reported inside netSpeed after the p2p flag.
     */
    private String downloadSpeeds;
    private long cdnUrlReqTime;
    /**
     * This field and the cdn/decode/pipe strings below come from parseCdnCostInfo. A key missing
     * from the input leaves the field null, which getDoubleValue turns into 0.
     */
    private String cdnFindStreamInfo;
    private String cdnReadFirstFrame;
    private String decodeFirstFrame;
    private String cdnOpenAvio;
    private String ccode;
    private String pipeCreate;
    private String cdnUrlReqDuration;
    private String cdnOnPrepare;
    private String cdnOnPrepareOpen;
    /**
     * Parsed value of cdnUrlReqDuration + ".00", set when a begin is reported and reused by the
     * end reports and reportPlayEndSummary.
     */
    private double cdnUrlReqDuration2;
    /**
     * Sent as ads_duration in the 12009 summary.
     */
    private long adTotalLength;
    private int adTotalCount;
    private long vvStartTime;
    public boolean isStatsStarted;
    /**
     * Sent as FrameLossCount in both the begin and the end key statistics.
     */
    private int frameLossCount;
    /**
     * CPU samples from onCpuUsage. getAverageCpuUsage divides the sum by the sample count.
     */
    private int cpuUsageSum;
    private int cpuUsageSamples;
    /**
     * Set by onCdnSwitch and combined with isUpsRetry in getShiftCdnState.
     */
    private boolean cdnSwitched;
    /**
     * Trace text built when the begin is reported and extended by commitVodStatistics.
     * resetInitializeTimes empties it.
     */
    private String traceTime; //记录时间轴
    public int playMode;
    /**
     * Last error message from setPlayerErrorMsg. When it is set, error reports take URL, via,
     * connList, IP, KTime and CDNTime from it instead of from the play info.
     */
    private PlayerErrorMsg errorMsg;
    private PlayerLoadingMsg loadingMsg;
    private PlayerLoadingEndMsg loadingEndMsg;
    /**
     * Counts the stalls handled by handleLoadingEnd for non-isHLS plays only. It is sent as
     * impairmentCount in the error statistics.
     */
    private int bufferingCount;
    /**
     * Appended to traceTime as "enableAASC:" by buildTraceInfo, and set back to 0 by init().
     */
    private int currentPlayType;
    private double downloadSpeed;
    public long renderStartTime;
    public long renderEndTime;
    private int switchCount;
    /**
     * Created on the first getStateTracker call and kept across plays, since init() does not touch
     * it.
     */
    private QualityChangeTracker stateTracker;
    public PlayerData playData; //用以统计的数据存放类
    public int height;
    /**
     * Read by isReplay(). When true, the begin reports send isRetry "0" even for online plays.
     */
    private boolean isReplay;
    public boolean isUpsRetry;
    public int width;
    /**
     * True from the start of loading (onLoadingStart(Context, ...)) until the three-argument
     * onPlayStart computes initDuration. The ad timing callbacks act only while it is true.
     */
    public boolean isPendingResume = false;
    /**
     * Start in milliseconds of the running play-clock span. pause and getCurrentPlayTime add now -
     * baseTimeMs to playTime.
     */
    private long baseTimeMs = 0L;
    /**
     * Set true by onPlayStart(Boolean, Context) when the play clock starts and false by pause().
     * While it is true, the running span counts as play time.
     */
    private boolean isStalled = false; //播放卡顿状态
    /**
     * Accumulated play time in milliseconds. reportPlayEnd subtracts adPausedTime from it and caps
     * the reported seconds at 60000.
     */
    public long playTime = 0L; //播放时长
    private boolean isCompleted = false; //播放是否完成
    /**
     * Stalls are counted only while this is true. The three-argument onPlayStart and the end of a
     * quality switch set it, and the start of a quality switch clears it.
     */
    private boolean loadingFlag = false;
    /**
     * Millisecond start of the stall being measured. Zero outside a counted stall.
     */
    private long lastStallTime = 0L; //最近一次缓冲开始的时间戳
    /**
     * Despite the name it holds milliseconds. It is stamped at each loading start and zeroed at
     * loading end, and setExitReason and trackPlayBeginWithError use it to time a loading that was
     * left.
     */
    private long bufferStartNanos = 0L;
    /**
     * The loadingTime argument of onLoadingStart(long). handleLoadingEnd divides it by 1000 to get
     * bufferTime.
     */
    private long bufferDuration = 0L;
    /**
     * Accumulates "bufferTime,loadingTime,quality|" for each ended loading, and is sent as
     * play_load_events with the last "|" removed.
     */
    private String lastDefinition = ""; //上次的清晰度
    /**
     * Accumulates the wall-clock second at which each ended loading began, "t|t|", sent as
     * play_rates.
     */
    private String currentDefinition = ""; //当前清晰度
    public long seekStartTime = 0L; //拖动开始时间戳
    /**
     * -1 means no seek is pending. Otherwise it holds the milliseconds from a seek start to the
     * next stall, sent as durationAfterSeek.
     */
    private double durationAfterSeek = -1.0; //seek后到卡顿的时间
    /**
     * Set when a stage ends in recordStage, so that the next stall yields durationAfterBuffer.
     */
    public long bufferStartTime = 0L;
    private double durationAfterBuffer = -1.0;
    private long vvPauseDuration = 0L;
    /**
     * Raised by onQualitySwitchStart when the preferred quality is 2 and lowered again if
     * onQualitySwitchEnd follows. It is sent as play_sd_times.
     */
    private int pauseCount = 0; //暂停次数
    /**
     * Sent as play_sd_duration with ".00" appended, and zeroed by init().
     */
    private long pauseDuration = 0L; //暂停时长
    private int interruptionCount = 0;
    private long interruptionDuration = 0L;
    private int lagCount = 0;
    private long lagDuration = 0L;
    private long audioDuration = 0L;
    private long dolbyDuration = 0L;
    private long dolbyMaxDuration = 0L;
    /**
     * accumulateDolbyDuration compares this with a span measured in seconds, so only spans of at
     * least 360 s can become dolbyMaxDuration.
     */
    private final long maxWaitMs;
    /**
     * Stalls and the ad 302 delay are recorded only while this is true. init() and clear() set it
     * back to false.
     */
    public boolean isRealVideoStarted;
    /**
     * One-shot skip. While it is true, onPlayEnd sends nothing. onPlayStart(Boolean, Context) and
     * onLoadingStart(Context, ...) clear it instead of starting a new play.
     */
    public boolean isAdShown; //广告是否展示过
    /**
     * Set true by the eight-argument onPlayStart once the begin reports are out. reportPlayEnd
     * only reports while it is true, and recordScreenStatus records only then.
     */
    public boolean isAdPlaying; //是否在播放广告
    /**
     * Millisecond start of the open ad span, 0 when none is open. pause, accumulateAdTime and
     * onAdBreakEnd add the span to adPausedTime.
     */
    private long mAdStartTime;
    private long adEndTime;
    /**
     * Milliseconds from load start to the first ad request or ad start. It is set only while zero
     * and sent as adv_before_duration.
     */
    private long adDuration;
    /**
     * Total ad milliseconds. reportPlayEnd subtracts it from playTime and getCurrentPlayTime
     * deducts it from the current play time.
     */
    private long adPausedTime;
    /**
     * Comma list of formatted ad delays from recordAdDelay. getAdDelaysParam pads it with -1 for
     * ads that have none.
     */
    private String adDelays;
    /**
     * Set to the number of ads in the ad info and lowered by each recorded delay, so what remains
     * is the number of ads without one.
     */
    private int adCount;
    /**
     * Copy of the ad count taken when the ad info arrives. It sets the list length of the ad error
     * parameters and the -1 padding of ad_res_req_times.
     */
    private int adErrorCount;
    /**
     * SystemClock.elapsedRealtime() at markAdRequestStart. onAdInfo measures the request time from
     * it.
     */
    private long adReqStart;
    private String adUrlReqTimes;
    /**
     * Comma list of ad resource times from recordAdResTime.
     */
    private String adPlayerPrepare;
    private int level1Error;
    private int level2Error;
    /**
     * True while an ad span counts as running. onLoadingToPlayStart skips recording a gap as a
     * delay when it is set.
     */
    private boolean inAdBreak;
    private boolean isAdCompleted;
    private long adStartMs;
    /**
     * Sent as video_url_req_time with ".00".
     */
    private long adEndMs;
    /**
     * experienceMap key of the current slice, "quality,source_index", set by onVideoIndexUpdate
     * and used by appendFlagToCurrentKey.
     */
    private String currentKey;
    /**
     * sliceDetailMap key of the current slice, "source_index_quality_".
     */
    private String currentSliceKey;
    private int currentSliceIndex;
    /**
     * Insertion order is kept, so reports list slices in play order. Each value is "key," until
     * the first counted stall in that slice appends "1".
     */
    private LinkedHashMap<String, String> experienceMap;
    private LinkedHashMap<String, Timing> sliceDetailMap;
    /**
     * Maps a segment index to its "_bufferTime,loadingTime" records. SparseArray iterates in
     * ascending index order.
     */
    private SparseArray<String> bitrateRecords;
    public int playedCount;
    public int skippedCount;
    public int errorCount;
    public int retryCount;
    public String lastErrorCode;
    public int dolbyPlayCount;
    public long dolbyPlayDuration;
    private boolean isFirstPlay;
    private int maxSliceCount;
    private int playIndex;
    private boolean isLiveStream;
    private boolean isAudioPlaying;
    private long audioStartTime;
    private boolean isDolbyPlaying;
    private long dolbyStartTime;
    /**
     * Holds the SystemClock.elapsedRealtime() at onSeek, not a duration. endSeek turns it into
     * seekTotalDuration and zeroes it.
     */
    private long seekDuration;
    private long adPlayMax;
    /**
     * Playback position when the begin was sent, or the opening length from setHeadDuration. It is
     * sent as startplaytime.
     */
    private long startPlayTime;
    /**
     * Set from the progress at reportPlayEnd if still zero, and sent as endplaytime and vvEndTime.
     */
    private long endPlayTime;
    /**
     * "pos,pos|" entries from recordSeek. reportPlayEnd drops the final character before sending.
     */
    private String seekInfo;
    private long seekTime;
    private long bufferStartMs;
    private long bufferEndMs;
    /**
     * Milliseconds summed between onDanmakuStart and onDanmakuEnd pairs.
     */
    private long bufferTotal;
    /**
     * When true, onPlayStart(Boolean, Context) starts the timer that pause and reportPlayEnd close
     * into stereoDuration.
     */
    public boolean isAutoPlay;
    public boolean isMuted;
    /**
     * Start in milliseconds of the timer that adds to stereoDuration, not a frame time.
     */
    public long firstFrameTime;
    private long stereoDuration;
    public boolean isFullScreen;
    /**
     * True while the timer that adds to earphoneOpenTime runs. That timer starts only when isHdr
     * is set.
     */
    public boolean isHttps;
    /**
     * Start in milliseconds of the timer that adds to earphoneOpenTime.
     */
    public long openDuration;
    private long earphoneOpenTime;
    /**
     * Ad outcome set by onAdInfo. Its ordinal is sent as before_duration_adtype and its label by
     * getAdTypeName.
     */
    private TrackAdType adType;
    /**
     * Seconds from setErrorCode. -1 means not set, and the exception_message_time parameter is
     * then left out.
     */
    private int exceptionMessageTime;
    private int adShowCount;
    private int adSkipCount;
    private int adLoadErrorCount;
    /**
     * -1 until onAd302Delay records the first value before real video starts. Sent as
     * ad_jump_times.
     */
    private int ad302Delay;
    private int preAdCount;
    /**
     * When it equals 1, trackPlayBeginWithError adds remove_prevideoad=1.
     */
    private int rebufferFrames;
    private int shortVideoRemovePreAd;
    /**
     * The begin sets it to "1," or "0," from the auto-quality setting, and reportPlayEnd appends
     * the auto-play digit. mapAutoPlayCode then turns the pair into a code.
     */
    private String autoPlayFlag;
    private boolean isFirstInit;
    private String autoPlayInfo;
    /**
     * Server ips collected by recordSegmentIp, joined with ";". getFirstIp and getFirstDomainIp
     * take the first one.
     */
    private String domainIp;
    /**
     * Passed as the page-name argument of the 12008 and 12009 events. init() empties it.
     */
    private String deviceModel; //手机型号
    private String osVersion; //操作系统版本
    public double screenSize; //屏幕尺寸
    public int initialState;
    public long nativeMainThreadTime;
    /**
     * Sum in milliseconds of the loadings that reached impairmentLimit, sent as play_load_times
     * and impairmentDuration.
     */
    private double impairmentDuration;//卡顿时长
    private int impairmentCount;//卡顿次数
    /**
     * Stall threshold in milliseconds, re-read from OrangeConfig at every loading end with "40" as
     * the default.
     */
    private int impairmentLimit;
    /**
     * Sum of the gaps between consecutive counted stalls, added by onLoadingStart(long).
     */
    private double impairmentTotal;//卡顿间隔总时长
    /**
     * Millisecond end of the previous counted loading, 0 before the first. It starts the gap that
     * the next stall reports.
     */
    private long impairmentStart;
    public int videoSeekCount;
    public double avgKeyFrameSize;
    public double avgVideoBitrate;
    public double videoFirstFrameDuration;
    public double videoFrameRate;
    public String preloadInfo;
    public int audioChannels;
    private String decoderName;
    private String decoderInfo;
    private String decoderError;
    private boolean hardwareDecode;
    /**
     * The 12009 summary fills this and cdnSlices from the experience records. cdnSlices counts all
     * slices and this one counts the slices without a stall.
     */
    private int fluentSlices;
    private int cdnSlices;
    private int p2pSlices;
    private int cacheSlices;
    /**
     * Wall-clock time of the UT begin event, set in sendUtBegin and returned by getVVBegin.
     */
    private long beginTimestamp;
    /**
     * Each listener gets the end data in reportPlayEnd. A HashSet gives no defined order.
     */
    private Set<IVvListener> vvListeners;
    private String cdnIp;
    private final String spmUrlKey;
    private String spmUrl;
    /**
     * Source label computed in sendUtBegin and copied into the monitor reports as vvSource.
     */
    private String vvSource;
    private String vvSourceForShortVideo;
    public long initializeDuration;
    public long initializeCallbackStart;
    public long initializeCallbackDuration;
    private String replayOrReserveText;
    public int reserveState;
    /**
     * Cost map filled by collectCosts when a begin is reported, merged into the begin and end key
     * statistics, and emptied after the end commit.
     */
    private HashMap<String, Double> extraCosts;
    /**
     * Listeners fill the event maps first. The keys this class puts afterwards overwrite any of
     * theirs with the same name.
     */
    private List<UtPlayEventListener> listeners;
    IHvtTrack hvtTrack;
    /**
     * Starts at -1, so after init() the first nextTrackSequence returns 0.
     */
    private int trackSequence;
    private String cdnUrlReqInfo;
    private String hvtInfo;
    private long hvtStartTime;
    private long hvtEndTime;
    private String hvtResult;
    private String quitType; //退出播放器的操作行为
    /**
     * Set by setMidADPoint and sent as midADPoint in stall reports.
     */
    private int lastErrorType;
    /**
     * "loading" after construction but "" after each init(), so the stall reports of later plays
     * carry an empty impairmentType.
     */
    private String impairmentType;//卡顿类型
    private int segmentIndex;
    private Map<String, Tally> adSegments;
    private Map<Integer, String> adTypeNames;
    private int interruptCount;
    private int bufferSwitch;
    private int hardwareDecodingCount;
    private int fallbackDecodingCount;
    private int errorSwitch;
    /**
     * Read from GoPlayConfig.videoQuality at construction and again in every init().
     */
    private int currentQuality;
    private String decodingInfo;
    /**
     * "state,playTime,wallMillis" entries joined by "|" from recordScreenStatus, sent as
     * playerinfo.
     */
    private StringBuilder playerInfo;
    /**
     * playTime of the last screen entry. An entry whose time is not larger than this is dropped.
     */
    private long eventLogStart;
    private StringBuilder debugLog;
    private String cacheStatus;
    private Map<String, Double> costMap;
    /**
     * Ad error tracker kept for the life of this object. The begin and end paths call its
     * onVVBegin and onVVEnd.
     */
    private AdPlayErrorTracker adTrack;
    public PlayTimeTrack mPlayTimeTrack;

    /**
     * Sets the starting value of every per-play field. init() later resets most of them to the
     * same values, but hvtTrack, adTrack, mPlayTimeTrack, listeners and vvListeners are created
     * only here and survive every reset.
     */
    public Track() {
        maxWaitMs = 360L;
        isRealVideoStarted = false;
        isAdShown = false;
        isAdPlaying = false;
        mAdStartTime = 0L;
        adEndTime = 0L;
        adDuration = 0L;
        adPausedTime = 0L;
        adDelays = "";
        adCount = 0;
        adErrorCount = 0;
        adReqStart = 0L;
        adUrlReqTimes = "";
        adPlayerPrepare = "";
        level1Error = 0;
        level2Error = 0;
        inAdBreak = false;
        isAdCompleted = false;
        adStartMs = 0L;
        adEndMs = 0L;
        currentKey = "";
        currentSliceKey = "";
        currentSliceIndex = 0;
        experienceMap = new LinkedHashMap<>();
        sliceDetailMap = new LinkedHashMap<>();
        bitrateRecords = new SparseArray<>();
        playedCount = 0;
        skippedCount = 0;
        errorCount = 0;
        retryCount = 0;
        lastErrorCode = "";
        dolbyPlayCount = 0;
        dolbyPlayDuration = 0L;
        isFirstPlay = true;
        maxSliceCount = 20;
        playIndex = 1;
        isLiveStream = false;
        isAudioPlaying = false;
        audioStartTime = 0L;
        isDolbyPlaying = false;
        dolbyStartTime = 0L;
        seekDuration = 0L;
        adPlayMax = 0L;
        startPlayTime = 0L;
        endPlayTime = 0L;
        seekInfo = "";
        seekTime = 0L;
        bufferStartMs = 0L;
        bufferEndMs = 0L;
        bufferTotal = 0L;
        isAutoPlay = false;
        isMuted = false;
        firstFrameTime = 0L;
        stereoDuration = 0L;
        isFullScreen = false;
        isHttps = false;
        openDuration = 0L;
        earphoneOpenTime = 0L;
        adType = TrackAdType.EMPTY;
        exceptionMessageTime = -1;
        adShowCount = 0;
        adSkipCount = 0;
        adLoadErrorCount = 0;
        ad302Delay = -1;
        preAdCount = 0;
        rebufferFrames = 0;
        shortVideoRemovePreAd = 0;
        autoPlayFlag = "";
        isFirstInit = true;
        autoPlayInfo = "";
        domainIp = "";
        deviceModel = "";
        osVersion = "";
        screenSize = 5.0;
        initialState = 0;
        nativeMainThreadTime = 0L;
        impairmentDuration = 0.0;
        impairmentCount = 0;
        impairmentLimit = 40;
        impairmentTotal = 0.0;
        impairmentStart = 0L;
        videoSeekCount = 0;
        avgKeyFrameSize = 0.0;
        avgVideoBitrate = 0.0;
        videoFirstFrameDuration = 0.0;
        videoFrameRate = 0.0;
        preloadInfo = "";
        audioChannels = 0;
        decoderName = "";
        decoderInfo = "";
        decoderError = "";
        hardwareDecode = false;
        fluentSlices = 0;
        cdnSlices = 0;
        p2pSlices = 0;
        cacheSlices = 0;
        beginTimestamp = 0L;
        vvListeners = new HashSet<>();
        cdnIp = "";
        spmUrlKey = "spm-url";
        spmUrl = "";
        vvSource = "";
        vvSourceForShortVideo = "";
        initializeDuration = 0L;
        initializeCallbackStart = 0L;
        initializeCallbackDuration = 0L;
        replayOrReserveText = "回看或预约";
        reserveState = 0;
        extraCosts = new HashMap<>();
        listeners = new ArrayList<>();
        hvtTrack = new HvtTrack();
        trackSequence = -1;
        cdnUrlReqInfo = "";
        hvtInfo = "";
        hvtStartTime = 0L;
        hvtEndTime = 0L;
        hvtResult = "";
        quitType = "";
        lastErrorType = 0;
        impairmentType = "loading";
        segmentIndex = 0;
        adSegments = null;
        adTypeNames = null;
        interruptCount = 0;
        bufferSwitch = 0;
        hardwareDecodingCount = 0;
        fallbackDecodingCount = 0;
        errorSwitch = 0;
        // Copied from the global setting at construction time, so a later change to
        // GoPlayConfig.videoQuality shows up only after the next init().
        currentQuality = GoPlayConfig.videoQuality;
        decodingInfo = null;
        playerInfo = null;
        eventLogStart = 0L;
        debugLog = null;
        cacheStatus = "0";
        costMap = null;
        adTrack = new AdPlayErrorTracker();
        mPlayTimeTrack = new PlayTimeTrack();
    }

    /**
     * Total milliseconds between the onDanmakuStart and onDanmakuEnd calls. Nothing in this class
     * resets it except init().
     */
    public long getBufferTotal() {
        return bufferTotal;
    }

    public void increaseBufferingCount() {
        bufferingCount++;
    }

    public void increaseSwitchCount() {
        switchCount++;
    }

    /**
     * Needs initializeCallbackStart to be set by a caller in wall-clock milliseconds. It clears
     * the start, so a second call without a new start changes nothing.
     */
    public void endInitializeCallback() {
        if (initializeCallbackStart != 0) {
            initializeCallbackDuration = System.currentTimeMillis() - initializeCallbackStart;
            String TAG1 = "initializeCallbackDuration:" + initializeCallbackDuration;
            initializeCallbackStart = 0;
        }
    }

    /**
     * Returns null unless both durations are non-zero. With 120 and 35 the result is
     * "initializeDuration:120;initializeCallbackDuration:35", which buildTraceInfo adds to the
     * trace.
     */
    private String buildInitializeSummary() {
        String initTime = null;
        if (initializeDuration != 0 && initializeCallbackDuration != 0) {
            StringBuilder builder = new StringBuilder();
            builder.append("initializeDuration:").append(initializeDuration).append(";")
                    .append("initializeCallbackDuration:").append(initializeCallbackDuration);
            initTime = builder.toString();
        }
        return initTime;
    }

    /**
     * Also empties traceTime. It runs after the end statistics are committed and at the end of
     * trackPlayBeginWithError, so each play builds its trace anew.
     */
    private void resetInitializeTimes() {
        initializeDuration = 0;
        initializeCallbackDuration = 0;
        initializeCallbackStart = 0;
        traceTime = "";
    }

    /**
     * Only sets the flag that getShiftCdnState combines with isUpsRetry. init() clears it.
     */
    public void onCdnSwitch() {
        cdnSwitched = true;
    }

    //回调给使用者提供内部事件
    public void addPlayEventListener(UtPlayEventListener listener) {
        // Listeners are never removed, and each one is called with the same map for every begin,
        // end and user-behavior event.
        listeners.add(listener);
    }

    public AdPlayErrorTracker getAdTrack() {
        return adTrack;
    }

    @Override
    public PlayTimeTrack getPlayTimeTrack() {
        return mPlayTimeTrack;
    }

    /**
     * Created lazily on the first call. The same instance is returned for the life of this Track,
     * because init() does not reset it.
     */
    public QualityChangeTracker getStateTracker() {
        if (stateTracker == null) {
            stateTracker = new QualityChangeTracker();
        }
        return stateTracker;
    }

    /**
     * Pre-increments the counter, so after init() the first call returns 0. setSequence(5) makes
     * the next call return 6.
     */
    public int nextTrackSequence() {
        trackSequence++;
        return trackSequence;
    }

    /**
     * Resets the per-play fields to their starting values. It also resets shared state: the static
     * p2pEnabled, isCDN, eventCount and sessionEventCount, and the PlayBufferMonitor counters.
     * seekCount, seekTotalDuration, hdTimes, hd2Times, adCount2, adErrorCount2,
     * smoothSwitchSuccess, the type*DropCount counters, adInfoMap, bufferCost and vpmIndex are not
     * reset here.
     */
    private void init() {
        isStatsStarted = false;
        isPendingResume = false;
        baseTimeMs = 0;
        audioStartTime = 0;
        dolbyStartTime = 0;

        //播放流程相关
        isCompleted = false;
        // A new play counts no stalls until the three-argument onPlayStart or the end of a quality
        // switch sets this again.
        loadingFlag = false;

        //卡顿相关
        lastStallTime = 0;
        bufferStartNanos = 0;
        bufferDuration = 0;

        lastDefinition = "";
        currentDefinition = "";

        seekStartTime = 0;
        durationAfterSeek = -1;
        bufferStartTime = 0;
        durationAfterBuffer = -1;
        initDuration = 0;

        isStalled = false;
        pauseCount = 0;
        interruptionCount = 0;
        lagCount = 0;
        pauseDuration = 0;
        interruptionDuration = 0;
        lagDuration = 0;

        hasPendingStart = false;
        pendingStartTime = 0;

        cdnUrlReqTime = 0;
        cdnUrlReqInfo = "";

        //广告相关
        isRealVideoStarted = false;
        mAdStartTime = 0;
        adEndTime = 0;
        adDuration = 0;
        adPausedTime = 0;
        adEndMs = 0;
        adStartMs = 0;

        experienceMap.clear();
        sliceDetailMap.clear();
        bitrateRecords.clear();

        currentKey = "";
        currentSliceKey = "";
        currentSliceIndex = 0;

        isFirstFrame = false;
        playIndex = 1;
        // p2pEnabled is static, so this also resets it for every other Track instance.
        p2pEnabled = false;

        isCDN = "cdn";
        playTime = 0;
        adDelays = "";
        adCount = 0;
        adErrorCount = 0;
        adReqStart = 0;
        adUrlReqTimes = "";
        adPlayerPrepare = "";
        level1Error = 0;
        level2Error = 0;
        inAdBreak = false;

        bufferEventCount = 0;
        video1LevelErr = 0;
        video2LevelErr = 0;
        eventCount = 0;

        seekDuration = 0;
        adPlayMax = 0;
        sessionEventCount = 0;
        startPlayTime = 0;
        endPlayTime = 0;
        seekTime = 0;
        seekInfo = "";

        //杜比音效
        audioDuration = 0;
        dolbyDuration = 0;
        dolbyMaxDuration = 0;
        dolbyPlayCount = 0;
        dolbyPlayDuration = 0;

        bufferStartMs = 0;
        bufferEndMs = 0;
        bufferTotal = 0;

        isAutoPlay = false;
        isMuted = false;
        firstFrameTime = 0;
        stereoDuration = 0;
        isHttps = false;
        openDuration = 0;
        earphoneOpenTime = 0;

        isMidAdPlaying = false;
        isPostAdPlaying = false;
        isAdShowing = false;
        adBackError = false;
        adType = TrackAdType.EMPTY;
        exceptionMessageTime = -1;
        adShowCount = 0;
        adSkipCount = 0;
        adLoadErrorCount = 0;
        adReqError = "";
        videoReqError = "";
        bitrateLevel = 0;
        ad302Delay = -1;
        elapsedStart = 0;

        lastCheckTime = 0;
        isFirstPlay = true;

        autoPlayFlag = "";
        autoPlayInfo = "";

        rebufferFrames = 0;
        shortVideoRemovePreAd = 0;

        //广告分段
        if (adSegments != null) {
            adSegments.clear();
            adSegments = null;
        }
        if (adTypeNames != null) {
            adTypeNames.clear();
            adTypeNames = null;
        }

        downloadSpeeds = "";

        interruptCount = 0;
        bufferSwitch = 0;
        hardwareDecodingCount = 0;
        fallbackDecodingCount = 0;
        errorSwitch = 0;

        currentQuality = GoPlayConfig.videoQuality;

        playerInfo = null;
        debugLog = null;
        eventLogStart = 0;

        isAudioPlaying = false;
        isDolbyPlaying = false;

        domainIp = "";
        deviceModel = "";
        osVersion = "";
        screenSize = 5.0;
        initialState = 0;
        nativeMainThreadTime = 0;

        cdnFindStreamInfo = "";
        cdnReadFirstFrame = "";
        decodeFirstFrame = "";
        cdnOpenAvio = "";
        ccode = "";
        pipeCreate = "";
        cdnUrlReqDuration = "";
        cdnOnPrepare = "";
        cdnOnPrepareOpen = "";
        cdnUrlReqDuration2 = 0;

        impairmentDuration = 0;
        impairmentCount = 0;
        // PlayBufferMonitor is a singleton, so these counters are shared state. They are zeroed
        // here and again by the eight-argument onPlayStart.
        PlayBufferMonitor.getInstance().sampleCount = 0;
        PlayBufferMonitor.getInstance().stallCount = 0;

        videoSeekCount = 0;
        avgKeyFrameSize = 0;
        avgVideoBitrate = 0;
        videoFirstFrameDuration = 0;
        videoFrameRate = 0;
        frameDropCount = 0;

        discriminateCdn = -1;

        impairmentTotal = 0;
        impairmentStart = 0;

        decoderName = "";
        decoderInfo = "";
        decoderError = "";
        hardwareDecode = false;

        fluentSlices = 0;
        cdnSlices = 0;
        p2pSlices = 0;
        cacheSlices = 0;
        beforeVideoErr = 0;

        isLiveStream = false;
        playerKey = "";
        errorMsg = null;

        //vv上报相关
        beginTimestamp = 0;
        isPromotionChannel = false;
        vvPauseDuration = 0;

        errorCodeOverride = "";

        cdnIp = "";

        adTotalLength = 0;
        adTotalCount = 0;

        preloadInfo = "";
        cdnSwitched = false;
        audioChannels = 0;

        frameLossCount = 0;

        cpuUsageSum = 0;
        cpuUsageSamples = 0;

        playMode = 0;

        costInfo = null;

        segmentIndex = 0;

        isReplay = false;
        // Goes through the setter so the value later appended as enableAASC starts at 0.
        setCurrentPlayType(0);

        trackSequence = -1;

        bufferingCount = 0;
        switchCount = 0;

        quitType = "";
        lastErrorType = 0;
        impairmentType = "";
    }

    public int getCurrentPlayType() {
        return currentPlayType;
    }

    public void setCurrentPlayType(int currentPlayType) {
        this.currentPlayType = currentPlayType;
    }

    public boolean isHardwareDecode() {
        return hardwareDecode;
    }

    /**
     * Computes initDuration for the first start after loading. It returns at once when
     * GoPlayConfig.from is 2 or 3.
     */
    public void onPlayStart(Context context, String source, SdkVideoInfo info) {
        if (GoPlayConfig.from == 3 || GoPlayConfig.from == 2) {
            return;
        }

        // Same nanoTime-based millisecond clock as loadStartTime and adEndTime, so the
        // subtractions below are valid.
        long currTime = System.nanoTime() / 1000000L;
        //计算初始化时长
        if (isPendingResume) {
            // Runs once per load. Example: load at 1000 ms, last ad ended at 4000, start at 4500
            // gives initDuration 500. With no ad ended it is 4500 - 1000 = 3500.
            isPendingResume = false;
            if (adEndTime != 0) {
                initDuration = currTime - adEndTime;
            } else {
                initDuration = currTime - loadStartTime;
            }
            adStartMs = 0;
            loadingFlag = true;
        }
        // Opens the first slice span, which onVideoIndexUpdate, pause and markQualitySwitchStage
        // later charge.
        lastCheckTime = currTime; //记录播放的开始时间
        //杜比音效埋点
        if (GoPlayConfig.videoQuality == 99) {
            // Quality code 99 starts the dolby timer right away. pause and recordStage close it.
            setDolbyPlaying(true);
        }
    }

    // 清晰度编号转换为卡顿统计使用的编号
    public static int normalizeQualityCode(int code) {
        // Renumbers quality codes: 0→2, 2→0, 1 stays 1, 4→3, 5→4, 9→8, 99→98, and any other code
        // is returned unchanged. Callers add 1, so quality 0 is reported as video_format 3.
        switch (code) {
            case 0:
                code = 2;
                break;
            case 1:
                code = 1;
                break;
            case 2:
                code = 0;
                break;
            case 9:
                code = 8;
                break;
            case 4:
                code = 3;
                break;
            case 5:
                code = 4;
                break;
            case 99:
                code = 98; //Dolby
                break;
        }
        return code;
    }

    /**
     * Covers codes 0, 1, 2, 4 and 5. Any other code, 99 included, gives "-1".
     */
    public static String getQualityLabel(int qualityCode) {
        String qualityLabel = "-1";
        switch (qualityCode) {
            case 0:
                qualityLabel = "超清";
                break;
            case 1:
                qualityLabel = "高清";
                break;
            case 2:
                qualityLabel = "标清";
                break;
            case 4:
                qualityLabel = "1080P";
                break;
            case 5:
                qualityLabel = "省流";
                break;
        }
        return qualityLabel;
    }

    /**
     * Same labels as getQualityLabel, except that 99 is resolved by extractHdSegment. Callers pass
     * the dolby stream type string as url, so the result can be null.
     */
    public static String getQualityLabelWithUrl(int qualityCode, String url) {
        String qualityLabel = "-1";
        switch (qualityCode) {
            case 0:
                qualityLabel = "超清";
                break;
            case 1:
                qualityLabel = "高清";
                break;
            case 2:
                qualityLabel = "标清";
                break;
            case 4:
                qualityLabel = "1080P";
                break;
            case 5:
                qualityLabel = "省流";
                break;
            // For 99 the label is whatever follows "hd3v2" in the string. "abchd3v2xyz" gives
            // "xyz".
            case 99: //杜比
                // 从URL里面提取hd3v2之后的部分
                qualityLabel = extractHdSegment(url);
                break;
        }
        return qualityLabel;
    }

    /**
     * split takes a regex, but "hd3v2" holds no special characters. The result is the text between
     * the first and second occurrence. It is null for empty input or no occurrence, and
     * "ahd3v2bhd3v2c" gives "b".
     */
    private static String extractHdSegment(String url) {
        String[] segments = null;

        if (!TextUtils.isEmpty(url)) {
            segments = url.split("hd3v2");
            if (segments != null && segments.length > 1) {
                return segments[1];
            }
        }

        return null;
    }

    /**
     * Level scale 1–5 used only by the live reports. Other values give "-1".
     */
    private static String getQualityLabelByLevel(int level) {
        String qualityLabel = "-1";
        switch (level) {
            case 1:
                qualityLabel = "低清";
                break;
            case 2:
                qualityLabel = "标清";
                break;
            case 3:
                qualityLabel = "高清";
                break;
            case 4:
                qualityLabel = "超清";
                break;
            case 5:
                qualityLabel = "1080P";
                break;
        }
        return qualityLabel;
    }

    /**
     * Maps the stream mode to a label for video_format_suggest. Values outside 1–5 give "-1".
     */
    private static String getQualityLabelByStreamLevel(int level) {
        String qualityLabel = "-1";
        switch (level) {
            case 1:
                qualityLabel = "标清";
                break;
            case 2:
                qualityLabel = "高清";
                break;
            case 3:
                qualityLabel = "超清";
                break;
            case 4:
                qualityLabel = "1080P";
                break;
            case 5:
                qualityLabel = "省流";
                break;
        }
        return qualityLabel;
    }

    public void setLoadingFlag(boolean flag) {
        loadingFlag = flag;
    }

    //缓冲的逻辑
    public void onLoadingStart(long loadingTime) {
        // Stamped on every loading start, counted or not, so setExitReason and
        // trackPlayBeginWithError can time a loading the user leaves.
        bufferStartNanos = System.nanoTime() / 1000000L;
        String TAG2 = "playingLoadingStartTime:" + bufferStartNanos;
        // A stall is measured only after real video has started, when from is not 2 or 3, and
        // while loadingFlag is set. Loadings during startup or a quality switch are therefore left
        // out.
        if (isRealVideoStarted && GoPlayConfig.from != 3
                && GoPlayConfig.from != 2
                && loadingFlag) {
            lastStallTime = System.nanoTime() / 1000000L;
            bufferDuration = loadingTime;

            // After a counted stall, the gap since it ended is added. If the previous one ended at
            // 10000 ms and this begins at 25000, impairmentTotal grows by 15000.
            if (impairmentCount > 0) {
                impairmentTotal += (double) (lastStallTime - impairmentStart);
                String TAG4 = "当次卡顿间隔时间:" + (lastStallTime - impairmentStart);
                String TAG5 = "卡顿间隔总时长:" + impairmentTotal;
            }

            // Seek at 5000 ms and stall at 5300 gives durationAfterSeek 300. handleLoadingEnd
            // clears seekStartTime, so only the first stall after a seek gets it.
            if (seekStartTime != 0) {
                durationAfterSeek = lastStallTime - seekStartTime;
            }

            // Time from the last stage end in recordStage to this stall.
            if (bufferStartTime != 0) {
                durationAfterBuffer = lastStallTime - bufferStartTime;
            }
        }
    }

    /**
     * Marks the current experience record as stalled: "3,S_2," becomes "3,S_2,1". A marked record
     * no longer ends with ",", so later stalls in the same slice leave it unchanged.
     */
    private void appendFlagToCurrentKey() {
        //若当前key对应的记录以逗号结尾,则在其后追加1
        if (!TextUtils.isEmpty(experienceMap.get(currentKey))) {
            String currentVal = experienceMap.get(currentKey);
            if (currentVal.endsWith(",")) {
                currentVal += 1;
                experienceMap.put(currentKey, currentVal);
            }
        }
    }

    /**
     * Turning off closes the running span first. A call with true while already on restarts the
     * span from now without adding the elapsed part.
     */
    public void setAudioPlaying(boolean isAudioPlaying) {
        String log = "setPlayAudio " + isAudioPlaying;
        if (!isAudioPlaying) {
            accumulateAudioDuration();
        }
        this.isAudioPlaying = isAudioPlaying;
        startAudioTimer();
    }

    /**
     * Stamps the raw nanoTime. accumulateAudioDuration converts the difference itself.
     */
    private void startAudioTimer() {
        if (isAudioPlaying) {
            audioStartTime = System.nanoTime();
            String log = "audioPlayStart " + audioStartTime / 1000000L;
        }
    }

    // 累计音频播放时长(秒)
    private void accumulateAudioDuration() {
        // Whole seconds, truncated: a 2.9 s span adds 2. getSliceDetailSummary may later overwrite
        // the total from the "_9_" slice.
        if (isAudioPlaying) {
            long duration = (System.nanoTime() - audioStartTime) / 1000000L / 1000L;
            audioDuration += duration;
            String log = "audio duration=" + duration + " total=" + audioDuration;
        }
    }

    /**
     * Same pattern as setAudioPlaying, for the dolby timer.
     */
    public void setDolbyPlaying(boolean isDolbyPlaying) {
        String log = "setPlayDolby " + isDolbyPlaying;
        if (!isDolbyPlaying) {
            accumulateDolbyDuration();
        }
        this.isDolbyPlaying = isDolbyPlaying;
        startDolbyTimer();
    }

    /**
     * Stamps the raw nanoTime that accumulateDolbyDuration measures from.
     */
    private void startDolbyTimer() {
        if (isDolbyPlaying) {
            dolbyStartTime = System.nanoTime();
            String log = "dolbyPlayStart " + dolbyStartTime / 1000000L;
        }
    }

    // 累计杜比播放时长(秒),并记录不短于maxWaitMs的最长一次
    private void accumulateDolbyDuration() {
        // Example: a 400 s span adds 400 and becomes dolbyMaxDuration if larger than the previous
        // maximum. A 100 s span adds to the total but can never become the maximum.
        if (isDolbyPlaying) {
            long duration = (System.nanoTime() - dolbyStartTime) / 1000000L / 1000L;
            dolbyDuration += duration;
            // Both sides are in seconds here, so maxWaitMs acts as a 360 s floor.
            if (duration > dolbyMaxDuration && duration >= maxWaitMs) {
                dolbyMaxDuration = duration;
            }
            String log = "dolbyMaxDuration=" + dolbyMaxDuration + " dolby_duration=" + dolbyDuration;
        }
    }

    /**
     * Counts one stall against the current slice, which shows in the slice summary as the number
     * after the last "_".
     */
    private void increaseCurrentSliceCount() {
        if (sliceDetailMap.containsKey(currentSliceKey)) {
            sliceDetailMap.get(currentSliceKey).sampleCount++;
        }
    }

    /**
     * Count and summed ad length per ad key, kept in adInfoMap by recordAdStat and printed by
     * getAdInfoParam as "key count,total".
     */
    private static class Tally {
        public int count;
        public int total;
        public Tally(int count, int total) {
            this.count = count;
            this.total = total;
        }
        //统计次数计数器,每调用一次,进行自增操作
        public void increment() {
            this.count++;
        }
        //累加总数
        public void add(int total) {
            this.total += total;
        }
    }

    private static class SliceDetail {
        public long duration;
        public int count;
    }

    /**
     * The ordinal is sent as before_duration_adtype (VIDEO 0, PICTURE 1, EMPTY 2, TRUE_VIEW 3,
     * TIMEOUT 4), so reordering the constants changes reported values.
     */
    public enum TrackAdType {
        VIDEO,
        PICTURE,
        EMPTY,
        TRUE_VIEW,
        TIMEOUT
    }
    /**
     * Raised by endSeek. init() does not reset it, so it carries over between plays on this
     * instance.
     */
    private int seekCount;
    /**
     * Milliseconds. reportPlayEndDetail zeroes both fields after sending them.
     */
    public long dlnaDuration;
    public long airplayDuration;
    private boolean vvEndError;
    /**
     * Set by setAdPlaying. When true, onPlayStart(Boolean, Context) re-stamps loadStartTime and
     * recordAdError sets adBackError.
     */
    private boolean isAdPlaying3;
    /**
     * -1 means no value. It is sent as durationAfterTune and set back to -1 after each stall.
     */
    private double bufferDuration2 = -1.0;
    /**
     * Milliseconds from a loading start to the user leaving, sent as loading2backtime. init() does
     * not reset it.
     */
    private long bufferCost = 0L;
    /**
     * This pair and the hd2 pair below work like pauseCount for preferred qualities 1 and 0. They
     * are sent as play_hd_* and play_hd2_*.
     */
    private int hdTimes = 0;
    private long hdDuration = 0L;
    private int hd2Times = 0;
    private long hd2Duration = 0L;
    /**
     * Guards the init() call in onPlayStart(Boolean, Context). reportPlayEnd, clear and
     * trackPlayBeginWithError set it back to false.
     */
    private boolean initialized;
    /**
     * When true, onPlayStart(Boolean, Context) starts the timer that adds to earphoneOpenTime.
     */
    public boolean isHdr;
    /**
     * This and adErrorCount2 are raised by the increment* methods and sent as switch_times "a,b"
     * when either is non-zero.
     */
    private int adCount2;
    private int adErrorCount2;
    /**
     * Auto-play value sent as autoplay. buildBeginUrlParams refreshes it from the play info.
     */
    private String autoPlay;
    public int isInitial;
    /**
     * Set by countSmoothSwitchDetails to the number of entries and sent as smooth_switch_counts.
     */
    private int decoderType;
    /**
     * Raised by countSmoothSwitchDetails for each successful entry. init() does not reset it, so
     * repeated calls keep adding.
     */
    private int smoothSwitchSuccess;
    /**
     * Holds the smooth-switch detail list "x,1|y,0", read by getSmoothSwitchParam and
     * getSmoothSwitchDetails.
     */
    private String lastPlayUrl;

    /**
     * Closes a loading started by onLoadingStart(long). It logs the loading and, when it reaches
     * impairmentLimit, counts and reports it as a stall. The flag only decides whether
     * sourceIdentity goes into the VOD stall report.
     */
    public void handleLoadingEnd(SdkVideoInfo videoInfo, boolean useSeekStartTime) {
        bufferStartNanos = 0;
        if (!isRealVideoStarted || GoPlayConfig.from == 3 || GoPlayConfig.from == 2) {
            return;
        }

        String loadingEndLog = "onPlayLoadingEnd:" + loadingFlag;
        if (!loadingFlag) {
            return;
        }

        // Milliseconds since the stall start in lastStallTime, as a float.
        float loadingTime = System.nanoTime() / 1000000 - lastStallTime;
        float bufferTime = bufferDuration / 1000f;
        // Drops implausible loadings. 250 ms with bufferDuration 1500 passes (bufferTime 1.5), but
        // 200000 ms or a zero buffer time is discarded, and the stall stamps are cleared.
        if (loadingTime <= 0 || loadingTime > 180000f || bufferTime <= 0) {
            lastStallTime = 0;
            bufferDuration = 0;
            return;
        }
        // Defaults to 1 without play info. Otherwise it is normalizeQualityCode + 1, so quality 0
        // gives 3.
        int qualityType = 1;
        if (videoInfo != null) {
            int quality = videoInfo.getCurrentQuality();
            qualityType = normalizeQualityCode(quality) + 1;
        }

        String loadingTimeLog = "onPlayLoadingEnd loadingTime:" + loadingTime;
        // Locale.CHINA formats with "." as the decimal separator. The example above adds
        // "1.50,250.00,3|".
        lastDefinition += String.format(Locale.CHINA, "%.2f", bufferTime) + ","
                + String.format(Locale.CHINA, "%.2f", loadingTime) + "," + qualityType + "|";

        // The value must be an integer string, because parseInt throws on anything else and the
        // exception leaves this method.
        String strImpairmentTimeLimit = OrangeConfig.getInstance().getConfig("autoQualitySwitch", "impairmentTimeLimit", "40");
        impairmentLimit = Integer.parseInt(strImpairmentTimeLimit);
        // With a limit of 40, a 250 ms loading is counted as a stall, while a 30 ms one only
        // appears in play_load_events.
        if (loadingTime >= impairmentLimit) {
            impairmentDuration += loadingTime;
            impairmentCount++;
            // Milliseconds since the previous counted loading ended. For the first stall
            // impairmentStart is 0, which is why that interval is reported as 0.
            long impairmentIntervalTime = lastStallTime - impairmentStart;
            // A gap shorter than impairmentInterval counts as frequent. One longer than
            // impairmentClearInterval resets the count, and one in between leaves it alone.
            if (impairmentIntervalTime < PlayBufferMonitor.getInstance().impairmentInterval) {
                PlayBufferMonitor.getInstance().frequentStallCount++;
            } else if (impairmentIntervalTime > PlayBufferMonitor.getInstance().impairmentClearInterval) {
                PlayBufferMonitor.getInstance().frequentStallCount = 0;
            }
            PlayBufferMonitor.getInstance().stallCount++;
            // 第一次卡顿不上报间隔
            double reportedInterval = impairmentCount > 1 ? impairmentIntervalTime : 0.0;
            // isHLS() plays go to the live report and are not counted in bufferingCount. The
            // interval is 0 for the first stall and the real gap afterwards, e.g. 8000 for a stall
            // 8 s after the previous one.
            if (videoInfo != null && videoInfo.isHLS()) {//如果是直播，需要把卡顿上报一下
                reportLiveImpairment(loadingTime, reportedInterval, videoInfo);
            } else {
                increaseBufferingCount();
                reportImpairmentWithSource(loadingTime, reportedInterval, videoInfo, useSeekStartTime);
            }
        }
        // Clears the seek and tune markers so a later stall is not attributed to the same seek.
        seekStartTime = 0;
        durationAfterSeek = -1;
        bufferStartTime = 0;
        bufferDuration2 = -1;

        // Wall-clock second at which the loading began: now 10000250 ms with a 250 ms loading
        // gives 10000. The server offset is added when known.
        long time = (long) ((System.currentTimeMillis() - loadingTime) / 1000f);
        if (Util.hasServerTimeOffset()) {
            time += Util.serverTimeOffset;
        }
        currentDefinition = currentDefinition + String.valueOf(time) + "|";
        // Records the stall in the bitrate, experience and slice structures. All three depend on
        // onVideoIndexUpdate having created the current entries.
        assignBitRateRecord(bufferTime, loadingTime);
        appendFlagToCurrentKey();
        increaseCurrentSliceCount();
        // Clears the stall stamps so a stray end without a start is rejected by the plausibility
        // check.
        lastStallTime = 0;
        bufferDuration = 0;
        // Starts the gap that the next stall measures in onLoadingStart(long).
        impairmentStart = System.nanoTime() / 1000000;
    }

    /**
     * Appends only to an index that onVideoIndexUpdate has created: "" becomes "_1.50,250.00", and
     * a second stall adds another "_..." record.
     */
    private void assignBitRateRecord(float bufferTime, float loadingTime) {
        if (bitrateRecords.get(currentSliceIndex) != null) {
            String temp = bitrateRecords.get(currentSliceIndex);
            temp += "_" + String.format(Locale.CHINA, "%.2f", bufferTime) + ","
                    + String.format(Locale.CHINA, "%.2f", loadingTime);
            bitrateRecords.put(currentSliceIndex, temp);
        }
    }

    /**
     * Closes the stereo and headphone timers whenever it is called. Unless from is 2 or 3 and the
     * play clock is stopped, it also adds the running span to playTime and closes the ad, slice,
     * audio and dolby spans.
     */
    public void pause() {
        String stereoLog = "当前音频特效开关是否开启mIsStereChannelOn:" + isAutoPlay;

        // Charges the open stereo span, started in onPlayStart(Boolean, Context) when isAutoPlay
        // was set, to stereoDuration.
        if (isMuted) {
            addAudioEffectTime(System.nanoTime() / 1000000 - firstFrameTime);
            isMuted = false;
        }

        // Charges the open headphone span, started when isHdr was set, to earphoneOpenTime.
        if (isHttps) {
            addEarphoneTime(System.nanoTime() / 1000000 - openDuration);
            isHttps = false;
        }

        if (GoPlayConfig.from == 3 || GoPlayConfig.from == 2) {
            return;
        }
        String pauseLog = "pause playTime:" + playTime;
        if (isStalled) {
            long curMs = System.nanoTime() / 1000000;
            // The max(..., 0) keeps a clock jump from reducing playTime.
            playTime += Math.max(curMs - baseTimeMs, 0);

            String stageLog = "pause stageStarted playTime:" + playTime;
            //累计广告播放时长
            if (mAdStartTime != 0) {
                // The open ad span was also counted in playTime above. Adding it to adPausedTime
                // lets reportPlayEnd subtract it again.
                adPausedTime = adPausedTime + curMs - mAdStartTime;
                mAdStartTime = 0;
            }

            String sliceLog = "pause mCurrentPlaySliceDetail:" + currentSliceKey + "  mSlicePlayTime:" + lastCheckTime;
            //记录分段播放时间
            if (lastCheckTime != 0 && sliceDetailMap.containsKey(currentSliceKey)) {
                long playTime = sliceDetailMap.get(currentSliceKey).durationMs;
                sliceDetailMap.get(currentSliceKey).durationMs = playTime + Math.max(curMs - lastCheckTime, 0);
                // Cleared so that no span is charged until onPlayStart(Boolean, Context) or
                // onVideoIndexUpdate opens a new one.
                lastCheckTime = 0;
            }

            // Closes the audio and dolby spans. Their flags stay set, so onPlayStart(Boolean,
            // Context) restarts them.
            accumulateAudioDuration();
            accumulateDolbyDuration();
            // Marks the start of a pause inside the open stage, which recordStage takes out of the
            // stage time.
            startStall();
        }
        // The play clock counts as stopped even on the early return above, when from is 2 or 3.
        isStalled = false;
    }

    /**
     * Starts the play clock if it is not running. The first call of a play also runs init(). The
     * eight-argument onPlayStart passes isHLS() as done, so isHLS() plays never reach init() from
     * here.
     */
    public void onPlayStart(Boolean done, Context context) {
        if (GoPlayConfig.from == 3 || GoPlayConfig.from == 2) {
            return;
        }

        // The clock, slice span, audio timer and dolby timer all start from the same baseTimeMs.
        if (!isStalled) {
            isStalled = true;
            baseTimeMs = System.nanoTime() / 1000000;
            lastCheckTime = baseTimeMs;
            startAudioTimer();
            startDolbyTimer();
        }

        // Runs init() once per play. While isAdShown is set, the call consumes that flag instead
        // of leaving it for the next caller.
        if (!initialized && !done) {
            if (isAdShown) {
                isAdShown = false;
            }
            init();
            initialized = true;
        }
        // Arms initDuration for the next three-argument onPlayStart. The eight-argument
        // onPlayStart sets isAdPlaying first, so on that path this branch is skipped.
        if (!isAdPlaying) {
            isPendingResume = true;
            // Re-stamps the load start so that adDuration and initDuration are measured from this
            // point.
            if (isAdPlaying3) {
                loadStartTime = System.nanoTime() / 1000000;
            }
        }
        // Starts the span closed into stereoDuration by pause and reportPlayEnd.
        if (isAutoPlay) {
            firstFrameTime = System.nanoTime() / 1000000;
            isMuted = true;
        }

        // Starts the span closed into earphoneOpenTime.
        if (isHdr) {
            openDuration = System.nanoTime() / 1000000;
            isHttps = true;
        }
        // Discards any open stage, so a stage is measured only within one playing stretch.
        resetStage();
    }

    /**
     * Chooses the exit code. gplay 1 gives -993 and gplay 2 gives -994, and both also time the
     * loading being left. Any other gplay gives -992 when the device changed and -991 otherwise.
     * commitPlayErrInfo reports this code in place of its argument.
     */
    public void setExitReason(int gplay, boolean deviceChanged) {
        if (gplay == 1 || gplay == 2) {
            if (gplay == 1) {
                errorCodeOverride = "-993";
            } else if (gplay == 2) {
                errorCodeOverride = "-994";
            }

            // Only while a loading is open. Stamped at 12000 ms and exit at 15500 gives a
            // bufferCost of 3500.
            if (bufferStartNanos > 0) {
                bufferCost = System.nanoTime() / 1000000 - bufferStartNanos;
            }
        } else {
            if (deviceChanged) {
                errorCodeOverride = "-992";
            } else {
                errorCodeOverride = "-991";
            }
        }
    }

    /**
     * Charges the current slice and counts the switch by preferred quality (2 adds to pauseCount,
     * 1 to hdTimes, 0 to hd2Times). It then stops stall counting until the switch ends.
     */
    public void onQualitySwitchStart(Context context) {
        markQualitySwitchStage();
        if (GoPlayConfig.getPreferQuality(context) == 2) {
            pauseCount++;
        } else if (GoPlayConfig.getPreferQuality(context) == 1) {
            hdTimes++;
        } else if (GoPlayConfig.getPreferQuality(context) == 0) {
            hd2Times++;
        }
        // While this is set, onPlayEnd sends nothing and onLoadingStart(Context, ...) does not
        // open a new play.
        hasPendingStart = true;
        pendingStartTime = System.nanoTime() / 1000000;
        loadingFlag = false;
    }

    /**
     * Ends a switch begun by onQualitySwitchStart and takes back the count it added, reading the
     * preferred quality again. It does nothing when no switch is pending.
     */
    public void onQualitySwitchEnd(Context context) {
        // isFirstFrame is set, and stall counting resumes through loadingFlag.
        if (hasPendingStart) {
            if (GoPlayConfig.getPreferQuality(context) == 2) {
                pauseCount--;
            } else if (GoPlayConfig.getPreferQuality(context) == 1) {
                hdTimes--;
            } else if (GoPlayConfig.getPreferQuality(context) == 0) {
                hd2Times--;
            }
            pendingStartTime = 0;
            hasPendingStart = false;
            loadingFlag = true;
            isFirstFrame = true;
        }
    }

    /**
     * Entry point for the end of a play. Nothing is sent when from is 2 or 3, while a quality
     * switch is pending, or while isAdShown is set.
     */
    public void onPlayEnd(Context context, SdkVideoInfo sdkVideoInfo, boolean isFullScreen, String appVersion,
                          int testId, int switchCdnTag, PlayVideoInfo2 playVideoInfo, boolean flag) {
        if (GoPlayConfig.from != 3 && GoPlayConfig.from != 2) {
            // 切换画质或语言过程中不上报结束
            if (!hasPendingStart && !isAdShown) {
                // flag is not forwarded, and the rest of the arguments pass straight through.
                reportPlayEnd(context, sdkVideoInfo, isFullScreen, appVersion, testId, switchCdnTag, playVideoInfo);
            } else {
                // Logs the blocking flags at error level instead of sending the end.
                Log.e("tttttt", "trackChangeVideoQualtiy" + hasPendingStart + " mIsChangingLanguage" + isAdShown);
            }
        }
    }

    /**
     * Closes the timers, builds the end parameter string and the PlayActionData builder, then
     * sends the end reports. isHLS() plays get live error and live statistics. Otherwise the
     * AnalyticsApi events, listener calls and 12008/12009 events go out unless this is live
     * playback or preview, and the VOD statistics, error, fluent and smooth-switch commits always
     * do. init() runs afterwards.
     */
    public void reportPlayEnd(Context context, SdkVideoInfo sdkVideoInfo, boolean isFullScreen, String appVersion,
                              int testId, int switchCdnTag, PlayVideoInfo2 playVideoInfo) {
        // Without a prior begin (isAdPlaying false) nothing is sent, and clear() resets the state.
        if (!isAdPlaying) {
            clear();
            return;
        }

        // Must run first, so that playTime includes the running span and the ad, slice, audio and
        // dolby spans are closed before they are read.
        pause();

        // A blank vid returns after clearing isAdPlaying but without init(), so the accumulated
        // values stay until the next reset.
        if (sdkVideoInfo == null || sdkVideoInfo.getVid() == null
                || TextUtils.getTrimmedLength(sdkVideoInfo.getVid()) <= 0) {
            isAdPlaying = false;
            return;
        }

        // Records the final screen state before isAdPlaying is cleared on the next line, because
        // recordScreenStatus records nothing once it is false.
        setScreenStatus(isFullScreen);
        isAdPlaying = false;

        String playEndLog = "onPlayEnd mADDuration:" + adPausedTime + "  playTime:" + playTime;
        // Removes ad time from play time. Example: 90000 ms played with 15000 ms of ads leaves
        // 75000.
        if (adPausedTime > 0) {
            //如果有广告播放，播放时长减去广告播放时长
            playTime = playTime - adPausedTime;
        }
        // Reported in seconds and capped at 60000 s, so 75000 ms becomes "75.00".
        float playDuration = Math.min(playTime / 1000f, 60 * 1000);
        String duration = String.format(Locale.CHINA, "%.2f", playDuration);
        if (isMuted) {
            addAudioEffectTime(System.nanoTime() / 1000000 - firstFrameTime);
            isMuted = false;
        }

        if (isHttps) {
            addEarphoneTime(System.nanoTime() / 1000000 - openDuration);
            isHttps = false;
        }
        String vid = sdkVideoInfo.getVid();
        // The start of the URL-style end parameters. appendParam and the concatenations below add
        // to it without encoding.
        String para = "&sessionid=" + DeviceIdHelper.deviceId + "&id=" + vid;
        String userId = UserHelper.getUserID();
        if (userId != null && !userId.equals("")) {
            para += "&user_id=" + userId;
        }

        // Milliseconds formatted with two decimals, so 500 becomes "500.00".
        String before_duration = String.format(Locale.CHINA, "%.2f", (float) initDuration);
        String before_adv_duration = "0";
        if (adDuration != 0) {
            before_adv_duration = String.format(Locale.CHINA, "%.2f", (float) adDuration);
        }
 
        para += "&type=end&duration=" + duration + "&complete=" + (isCompleted ? 1 : 0) + "&before_duration=" + before_duration + "&adv_before_duration=" + before_adv_duration;
        String playlistid = sdkVideoInfo.getPlaylistId();
        if (playlistid != null && !playlistid.equals("")) {
            para += "&playlistid=" + playlistid;
        }
        // With no logged loading, a single "0,0,quality" entry is reported. Otherwise the trailing
        // "|" is removed.
        lastDefinition = lastDefinition.trim();
        if (lastDefinition.equals("")) {
            int quality = sdkVideoInfo.getCurrentQuality();
            lastDefinition = "0,0," + (normalizeQualityCode(quality) + 1);
        } else {
            if (lastDefinition.endsWith("|")) {
                lastDefinition = lastDefinition.substring(0, lastDefinition.length() - 1);
            }
        }

        // "0" stands for no loading. Otherwise the trailing "|" is removed.
        if (TextUtils.isEmpty(currentDefinition)) {
            currentDefinition = "0";
        } else if (currentDefinition.endsWith("|")) {
            currentDefinition = currentDefinition.substring(0, currentDefinition.length() - 1);
        }

        para += "&play_load_events=" + lastDefinition;
        para += "&play_rates=" + currentDefinition;
        para += "&play_sd_times=" + pauseCount;
        // Integer milliseconds with ".00" appended, to match the two-decimal format of the other
        // durations.
        para += "&play_sd_duration=" + pauseDuration + ".00";
        para += "&play_hd_times=" + hdTimes;
        para += "&play_hd_duration=" + hdDuration + ".00";
        para += "&play_hd2_times=" + hd2Times;
        para += "&play_hd2_duration=" + hd2Duration + ".00";
        para += getSmoothSwitchParam();
        para += getAdInfoParam();

        // Video length in minutes: 2700000 ms gives "45.00". Added only for non-isHLS plays.
        String video_time = String.format(Locale.CHINA, "%.2f", sdkVideoInfo.getDuration() / 1000f / 60);
        if (sdkVideoInfo.isPanorama()) {
            para += "&360_panorama_video=1"; // 全景视频打点
        }
 
        // Cached plays report "local" instead of their play type.
        para += "&play_types=" + (sdkVideoInfo.isCached() ? "local" : sdkVideoInfo.getPlayType()) + "&os=Android";

        int quality = sdkVideoInfo.getCurrentQuality();
        para += "&video_format=" + (normalizeQualityCode(quality) + 1);
        if (!sdkVideoInfo.isHLS()) {
            para += "&video_time=" + video_time;
        }

        // Builder for the AnalyticsApi and listener end events, carrying the same values as the
        // parameter string.
        PlayActionData.PlayActionDataBuilder utDataBuilder = new PlayActionData.PlayActionDataBuilder(vid).setComplete(isCompleted ? "1" : "0")
                .setPlayStatistics(before_adv_duration, before_duration, "" + (sdkVideoInfo.getDuration() / 1000), duration, lastDefinition,
                        currentDefinition, "" + pauseCount, pauseDuration + ".00", "" + hdTimes, hdDuration + ".00",
                        "" + hd2Times, hd2Duration + ".00");
        //添加播放体验统计
        String playExperience = getExperienceSummary();

        // Records still open get "0" inside getExperienceSummary, and an empty summary still sends
        // the key with no value.
        if (!TextUtils.isEmpty(playExperience)) {
            para += "&play_experience=" + playExperience;
            utDataBuilder.setPlayExperience(playExperience);
        } else {
            para += "&play_experience=";
        }

        // getSliceDetailSummary is called here only for a log string, but it also overwrites
        // audioDuration and dolbyDuration from the "_9_" and "_99_" slices before audio_duration
        // is appended below.
        String experienceDetailLog = "playExperienceDetail:" + getSliceDetailSummary();

        //添加dlna跟airplay播放统计
        if (dlnaDuration != 0) {
            // Milliseconds reported as seconds: 4500 becomes "4.50".
            para += "&dlna_duration=" + String.format(Locale.CHINA, "%.2f", dlnaDuration / 1000f);
        }

        if (airplayDuration != 0) {
            para += "&airplay_duration=" + String.format(Locale.CHINA, "%.2f", airplayDuration / 1000f);
        }
 
        // Per-segment stall records, e.g. "0_0,0|1_1.50,250.00".
        para += "&play_experience_original=" + getOriginalExperienceSummary();

        //添加P2P
        if (PlayerConfig.getInstance().isP2pEnabled()) {
            // The version and flag are added only when P2P is enabled in PlayerConfig.
            para = para + "&p2pVersion=" + AccManager.getInstance().getVersion();
            para += "&isp2p=" + (p2pEnabled ? 1 : 0);
            utDataBuilder.setP2PVersion(AccManager.getInstance().getVersion()).setP2P(p2pEnabled);
        }
        // Three fixed ad parameters, followed by the ad request, resource, delay and error lists
        // and the frame-drop summary. The calls run left to right, so getAdDelaysParam pads before
        // the error lists are built.
        para = para + getAdCacheTypesParam() + getAdDecodingsParam() + getAdTypesParam() + buildAdUrlReqParam() + buildAdResParam()
                + getAdDelaysParam() + getAdLevel1ErrParam() + getAdLevel2ErrParam() + getVideoAudioSyncParam();

        //sid
        String sid = sdkVideoInfo.getPsid();
        // The same psid is sent as "sid" in both parameter sets.
        para += "&sid=" + sid;
        utDataBuilder.setSession(sid, GoPlayConfig.sessionSeq + "", GoPlayConfig.sessionTag, "", "");
        // Current position in whole seconds with ".00" appended.
        utDataBuilder.setCurrentFormat((normalizeQualityCode(quality) + 1) + "").setFull((isFullScreen ? "1" : "0")).setCurrentPlaytime(sdkVideoInfo.getProgress() / 1000 + ".00");

        // appendParam adds "&key=value" without encoding, so values that hold "&" or "=" change
        // the string's structure.
        para = appendParam(para, "video_url_req_time", adEndMs + ".00");
        para = appendParam(para, "video_res_req_time", bufferEventCount + ".00");
        // A zero error level is sent as an empty value rather than "0".
        para = appendParam(para, "video_1level_err", video1LevelErr == 0 ? "" :
                 "" + video1LevelErr);
        para = appendParam(para, "video_2level_err", video2LevelErr == 0 ? "" :
                 "" + video2LevelErr);
        para = appendParam(para, "seek_count", "" + seekCount);
        // seekTotalDuration is not reset by init(), so it includes the seeks of earlier plays on
        // this instance.
        para = appendParam(para, "seek_duration", seekTotalDuration + ".00");
        para = appendParam(para, "ad_jump_times", "" + ad302Delay);
        para = appendParam(para, "video_jump_times", "" + bitrateLevel);

        // Sent only when positive, using the value possibly overwritten by getSliceDetailSummary
        // above.
        if (audioDuration > 0) {
            para = appendParam(para, "audio_duration", audioDuration + ".00");
            String audioLog = "report audio_duration=" + audioDuration;
        }
        // Adds the shared device and session parameters; see buildUrlParams.
        para = buildUrlParams(para, sdkVideoInfo, playVideoInfo);

        // Zero means no level-1 error, and the parameter is then omitted.
        int errorType = getNetworkType(sdkVideoInfo);
        if (errorType != 0) {
            para = appendParam(para, "error_type", "" + errorType);
        }
        String stateLog = "mVVEndError:" + vvEndError + "  mOnPaused:" + isAdPlaying3 + "  mPlayerStarted:" +
                isAdShowing + "  mAdBackError:" + adBackError;

        // Sends the ordinal of TrackAdType, e.g. 1 for PICTURE.
        para += "&before_duration_adtype=" + adType.ordinal();
        if (exceptionMessageTime != -1) {
            para += "&exception_message_time=" + exceptionMessageTime;
        }

        // Reports the current enhance-switch setting as "1" or "0".
        boolean useSwitch = CommonUtils.isUSwitchEnabled(0);
        para = appendParam(para, "switch_final", useSwitch ? "1" : "0");

        //画质切换次数
        String switchTimes = "";
        // Sent only when either counter is non-zero. 2 ups and 1 down give "2,1".
        if (adCount2 > 0 || adErrorCount2 > 0) {
            switchTimes = adCount2 + "," + adErrorCount2;
        }

        // Completes the "x," prefix from the begin with the auto-play digit, e.g. "1,0". With no
        // begin prefix the parameter is left out.
        if (!TextUtils.isEmpty(autoPlayFlag)) {
            autoPlayFlag = autoPlayFlag + (GoPlayConfig.isAutoPlayEnabled() ? "1" : "0");
            para += "&isAuto=" + autoPlayFlag;
        }
        para = para + "&autoplay=" + autoPlay;
        utDataBuilder.setAutoPlay(autoPlay);
        // Falls back to the current progress when nothing set the end position.
        if (endPlayTime == 0) {
            endPlayTime = sdkVideoInfo.getProgress();
        }

        // Removes the trailing separator: "1000,1000|" becomes "1000,1000".
        if (seekInfo != null && seekInfo.length() > 0) {
            seekInfo = seekInfo.substring(0, seekInfo.length() - 1);
        }

        String startPlayTimeLog = "mStartPlayTime:" + String.valueOf(startPlayTime);
        String endPlayTimeLog = "mEndPlayTime:" + String.valueOf(endPlayTime);
        String seekInfoLog = "mSeekInfo:" + seekInfo;

        para = appendParam(para, "startplaytime", String.valueOf(startPlayTime));
        para = appendParam(para, "endplaytime", String.valueOf(endPlayTime));
        para = appendParam(para, "seekinfo", seekInfo);
        para = appendParam(para, "stereo_duration", String.valueOf(stereoDuration));

        // Test parameters are added only when a test id is set.
        if (testId != 0) {
            para = para + "&playsdk_version=" + appVersion + "&testid=" + testId + "&istest=" + switchCdnTag;
        }

        // switchTimes may be empty, and the key is still sent.
        para = appendParam(para, "switch_times", switchTimes);

        //p2p 信息
        para = appendParam(para, "netSpeed", (p2pEnabled ? 0 : 1) + "," + downloadSpeeds);

        //是否缓存
        if (sdkVideoInfo.isDownloading()) {
            // Marks plays that are still downloading.
            para = appendParam(para, "download_video", "1");
        }

        //播放器信息
        if (playerInfo != null && playerInfo.length() > 0) {
            // Screen-state history from recordScreenStatus.
            para = appendParam(para, "playerinfo", playerInfo.toString());
        }

        //域名ip
        if (domainIp.endsWith("|"))
            domainIp = domainIp.substring(0, domainIp.length() - 1);

        // Any trailing "|" has been removed by the step just above.
        para = appendParam(para, "domainName_ip", domainIp);

        //是否是首次播放
        if (!sdkVideoInfo.isCached()) {
            // The startup fields apply only to network plays.
            para = appendParam(para, "is_initial", String.valueOf(isInitial));
            para = appendParam(para, "discriminate_cdn", "" + discriminateCdn);
        }

        if (!TextUtils.isEmpty(sdkVideoInfo.getVideoId()))
            utDataBuilder.setVid(sdkVideoInfo.getVideoId());

        // Report type and vvid from the play info become the vvreason and LUCSessionID of the
        // AnalyticsApi end event.
        String pvid = "";
        String vvid = "";
        boolean isDVR = false;
        if (playVideoInfo != null) {
            isDVR = playVideoInfo.isLivePlayBackOrPreview;
            if (playVideoInfo.reportInfo != null) {
                pvid = playVideoInfo.reportInfo.getType();
                vvid = playVideoInfo.reportInfo.getVvid();
            }
        }

        // isHLS() plays report the stored error code and the live statistics, and skip all VOD
        // events.
        if (sdkVideoInfo != null && sdkVideoInfo.isHLS()) {
            reportPlayError(true, beforeVideoErr, sdkVideoInfo);
            commitLiveStatistics(sdkVideoInfo, before_adv_duration, utDataBuilder.getBeforeDuration());
        } else {
            // Live playback or preview skips the AnalyticsApi event, the listeners and the
            // 12008/12009 events, but still commits VOD statistics. The vvid is passed to
            // sendUtEnd as its lucSessionId.
            if (!isDVR) {
                // 通过UT上报播放数据
                sendUtEnd(context, vid, utDataBuilder, appVersion, testId, switchCdnTag, pvid, vvid, sdkVideoInfo);
                // 上报VV结束
                for (IVvListener vvListener : vvListeners) {
                    // Each listener gets the same summary, including beforeVideoErr as errorCode.
                    reportPlayEnd(vvListener, vid, utDataBuilder, beforeVideoErr, vvid);
                }
                // The 12008 event. It also counts smooth switches, which
                // reportSmoothSwitchStatistics reads later.
                reportPlayEndDetail(vid, utDataBuilder, switchTimes, sdkVideoInfo.isDownloading(), sdkVideoInfo);
                // The 12009 event. It fills fluentSlices and cdnSlices, so it must run before
                // reportFluentStatistics.
                reportPlayEndSummary(vid, utDataBuilder, sdkVideoInfo);
            }

            // The fourth argument decides whether sourceIdentity is included.
            commitVodStatistics(sdkVideoInfo, before_adv_duration, utDataBuilder.getBeforeDuration(), isDVR);
            //根据错误的信息进行打点
            commitPlayErrInfo(true, beforeVideoErr, sdkVideoInfo, isDVR);
            // Commits only when the summary above counted any slices, so for live playback or
            // preview it commits nothing.
            reportFluentStatistics(sdkVideoInfo, isDVR);
            reportSmoothSwitchStatistics(sdkVideoInfo, isDVR);
            adTrack.onVVEnd();
            if (hvtTrack != null) {
                // Event type 3 carries the play duration in seconds with the same 60000 s cap.
                hvtTrack.send(3, sdkVideoInfo != null ? sdkVideoInfo.getVid() : "", String.format(Locale.CHINA, "%.2f",
                        Math.min(playTime / 1000f, 60 * 1000)));
            }
        }
        // 初始化数据
        initialized = false;
        // Resets for the next play after every report has read its values. Together with
        // initialized = false, the next onPlayStart(Boolean, Context) runs init() again.
        init();
    }

    /**
     * Adds "&key=value" without encoding. A null value is written as "null".
     */
    private static String appendParam(String sb, String key, String value) {
        return sb + "&" + key + "=" + value;
    }

    /**
     * 播放体验
     */
    private String getExperienceSummary() {
        // Closes open records only in the copy built here: "3,S_0," becomes "3,S_0,0", and the map
        // keeps its trailing commas. Two slices give "3,S_0,0|3,S_1,1".
        StringBuilder builder = new StringBuilder();
        for (String record : experienceMap.values()) {
            if (record.endsWith(",")) {
                record += "0";
            }
            builder.append(record).append("|");
        }
        return builder.toString().endsWith("|") ? builder.substring(0, builder.length() - 1) : builder.toString();
    }

    //播放体验汇总
    private String getSliceDetailSummary() {
        // Lists each slice as key + seconds + "_" + stalls, e.g. "S_0_3_42_1". The "_9_" and
        // "_99_" slices also overwrite audioDuration and dolbyDuration.
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String, Timing>> sets = sliceDetailMap.entrySet();
        Iterator<Map.Entry<String, Timing>> iterator = sets.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Timing> entry = iterator.next();
            String key = entry.getKey();
            Timing value = entry.getValue();
            //统计全景音频时长
            if (key.endsWith("_9_") && value != null && value.durationMs > 0) {
                // Whole seconds from the slice total, replacing the value from the audio timer.
                audioDuration = value.durationMs / 1000;
                String audioLog = "audio_duration " + key + "=" + audioDuration;
            }

            //统计dolby音轨持续时长
            if (key.endsWith("_99_") && value != null && value.durationMs > 0) {
                dolbyDuration = value.durationMs / 1000;
                // A dolby slice longer than 360 s becomes the maximum, since the slice total
                // stands for the whole dolby time.
                if (dolbyDuration > 360) {
                    dolbyMaxDuration = dolbyDuration;
                }
                String dolbyLog = "dolby_duration " + key + "=" + dolbyDuration;
            }
 
            sb.append(entry.getKey()).append(value.durationMs / 1000).append("_").append(value.sampleCount).append("|");
        }

        // The last "|" is removed. An empty map gives "".
        String sliceDetailSummary = sb.toString().endsWith("|") ? sb.substring(0, sb.length() - 1) : sb.toString();
        return sliceDetailSummary;
    }

    private String getOriginalExperienceSummary() {
        StringBuilder builder = new StringBuilder();
        // Entries come in ascending segment order. An index with no stall gives "0_0,0", and a
        // stall at index 1 gives "1_1.50,250.00".
        for (int index = 0; index < bitrateRecords.size(); index++) {
            builder.append(bitrateRecords.keyAt(index));
            if (TextUtils.isEmpty(bitrateRecords.valueAt(index))) {
                builder.append("_0,0");
            } else {
                builder.append(bitrateRecords.valueAt(index));
            }
            builder.append("|");
        }
        return builder.toString().endsWith("|") ? builder.substring(0, builder.length() - 1) : builder.toString();
    }

    public void setCompleted(boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

    /**
     * Empty when there is no detail text, otherwise "&smooth_switch_details=" plus the text.
     */
    private String getSmoothSwitchParam() {
        return lastPlayUrl != null && !lastPlayUrl.isEmpty() ?
                "&smooth_switch_details=" + lastPlayUrl : "";
    }

    private String getSmoothSwitchDetails() {
        return lastPlayUrl != null && !lastPlayUrl.isEmpty() ?
                lastPlayUrl : "";
    }

    /**
     * Example: "a,1|b,0|c,1" sets decoderType to 3 and adds 2 to smoothSwitchSuccess. Each entry
     * must contain a comma, because split(",")[1] throws otherwise.
     */
    private void countSmoothSwitchDetails(String smoothSwitchDetails) {
        if (!TextUtils.isEmpty(smoothSwitchDetails)) {
            final String[] switchs = smoothSwitchDetails.split("\\|");
            decoderType = switchs.length;
            for (int i = 0; i < switchs.length; i++) {
                String smoothSwitch = switchs[i].split(",")[1];
                if (smoothSwitch.equals("1")) smoothSwitchSuccess++;
            }
        }
    }

    /**
     * setDownloadSpeeds fills this and the next two fields from array slots 0, 1 and 2. sendUtEnd
     * sends them as netSpeedAvg, netSpeedMax and netSpeedMin.
     */
    private String downloadSpeed0;

    private String downloadSpeed1;

    private String downloadSpeed2;
    /** Finished stages, "duration,isEnd,(type,type)" joined by '|' */
    private String stageRecords;

    /**
     * Play id: the device utdid followed by the nanoTime stamp in playDurationSum.
     */
    private String vvId;
    /**
     * Holds the nanoTime stamp taken when the id was made, not a duration. getVvTime returns it.
     */
    private long playDurationSum;
    /**
     * Millisecond start of the open stage. Zero means no stage is open.
     */
    private long stageStartTime;
    /**
     * The codecType*Count counters are decremented by switchState when a pending switch ends. No
     * increment appears in this class.
     */
    private int codecType2Count = 0;
    private int codecType1Count = 0;
    private int codecType0Count = 0;
    /**
     * Set by setSessionToken, sent as is_pread, and reset to "0" after each eight-argument
     * onPlayStart.
     */
    private String isPread;
    private int adRemovalInterval;
    private int removePreVideoAd;
    private String utParamCnt;
    private boolean autoPlayOverridden;
    /**
     * Page name captured by the begin event so the end event is sent under the same page.
     */
    private String utPageName;
    /**
     * vvlink used by the begin event. sendUtEnd sends it once and then empties it.
     */
    private String lastVvLink;
    /**
     * Pause start inside a stage and the pause total that recordStage takes off.
     */
    private long lastPauseStart;
    private long totalPausedTime;
    private int decodingType;
    private StringBuilder screenRotationLog;

    private String currentStageKey;

    /**
     * Ends a pending quality switch the way onQualitySwitchEnd does, but takes the count back from
     * the codecType counter of the new decoding type. It then opens a stage keyed "(a,b)" with a
     * clean pause total.
     */
    public void switchState(int decodingType, int arg2) {
        if (hasPendingStart) {
            hasPendingStart = false;
            pendingStartTime = 0;
            loadingFlag = true;
            if (decodingType == 2) {
                codecType2Count--;
            } else if (decodingType == 1) {
                codecType1Count--;
            } else if (decodingType == 0) {
                codecType0Count--;
            }
        }
        this.decodingType = decodingType;
        // Example: decodingType 1 and arg2 2 give the mapped codes 2 and 1, wrapped in encoded
        // parentheses.
        currentStageKey = buildStateCode(decodingType, arg2);
        // Same millisecond clock as lastPauseStart, so recordStage can subtract the pauses.
        stageStartTime = System.nanoTime() / 1000000;
        totalPausedTime = lastPauseStart = 0;
    }

    /**
     * Closes the open stage and appends "duration,isEnd,key". Start at 1000, now 4000 and 500
     * paused give "2500.00,1,(...)". A stage that ends with isEnd also updates the dolby timer and
     * stamps bufferStartTime.
     */
    public void recordStage(boolean isEnd) {
        if (stageStartTime != 0) {
            // The casts leave the value unchanged, since it is already long.
            long stageDuration = (long) (System.nanoTime() / 1000000) - stageStartTime;
            if (totalPausedTime > 0) {
                stageDuration -= totalPausedTime;
            }
            // A negative result, from more pause than elapsed time, records nothing and leaves the
            // stage open.
            if (stageDuration >= 0) {
                String dd = String.format(Locale.CHINA, "%.2f", (float) stageDuration);
                StringBuilder sb = new StringBuilder();
                sb.append(dd);
                sb.append(",");
                sb.append(isEnd ? "1" : "0");
                sb.append(",");
                sb.append(currentStageKey);
                if (!TextUtils.isEmpty(stageRecords)) {
                    stageRecords += "|";
                }
                stageRecords += sb.toString();
                stageStartTime = 0;
                currentStageKey = "";
                if (isEnd) {
                    // Decode mode 99 starts the dolby timer. Leaving 99 for another mode stops it.
                    if (GoPlayConfig.decodeMode == 99) {
                        setDolbyPlaying(true);
                    } else if (decodingType == 99) {
                        if (GoPlayConfig.decodeMode != 99) {
                            setDolbyPlaying(false);
                        }
                    }
                    // The stage's own decoding type is replaced by the global mode once the stage
                    // is closed.
                    decodingType = GoPlayConfig.decodeMode;
                    bufferStartTime = (long) System.nanoTime() / 1000000;
                }
            }
        }
    }

    /**
     * Wraps the two mapped codes as "(a,b)", with the parentheses passed through
     * UrlUtils.getTextEncoder.
     */
    private String buildStateCode(int decodingType, int arg2) {
        StringBuilder codeBuilder = new StringBuilder();
        codeBuilder.append(UrlUtils.getTextEncoder("("));
        codeBuilder.append(mapStateCode(decodingType));
        codeBuilder.append(',');
        codeBuilder.append(mapStateCode(arg2));
        codeBuilder.append(UrlUtils.getTextEncoder(")"));
        return codeBuilder.toString();
    }

    /**
     * 0→3, 1→2, 2→1, while 4 and 5 stay as they are. Anything else, such as 3 or 99, gives -1.
     */
    private static int mapStateCode(int decodeType) {
        int code;
        switch (decodeType) {
            case 0:
                code = 3;
                break;
            case 1:
                code = 2;
                break;
            case 2:
                code = 1;
                break;
            case 4:
                code = 4;
                break;
            case 5:
                code = 5;
                break;
            default:
                code = -1;
                break;
        }
        return code;
    }

    /**
     * Only marks a pause while a stage is open.
     */
    private void startStall() {
        if (stageStartTime > 0) {
            lastPauseStart = (long) System.nanoTime() / 1000000;
        }
    }

    /**
     * Adds the pause to totalPausedTime when one is marked. Non-positive spans are ignored.
     */
    private void endStall() {
        if (lastPauseStart > 0) {
            long pauseDuration = (long) System.nanoTime() / 1000000 - lastPauseStart;
            if (pauseDuration > 0) {
                totalPausedTime += pauseDuration;
            }
            lastPauseStart = 0;
        }
    }

    /**
     * Discards the open stage without recording it.
     */
    private void resetStage() {
        if (stageStartTime > 0) {
            stageStartTime = 0;
            lastPauseStart = totalPausedTime = 0;
            currentStageKey = "";
        }
    }

    protected static String getVideoId(SdkVideoInfo info) {
        return info.getVid();
    }

    /**
     * Builds the URL-style begin parameters. Its side effects are that autoPlayFlag gets the
     * auto-quality prefix and autoPlay is refreshed from the play info. The last argument is not
     * read.
     */
    protected String buildBeginUrlParams(Context context, SdkVideoInfo videoInfo, String sdkVersion, int testId,
                                         int isTest, PlayVideoInfo2 pvInfo, boolean ignored) {
        String vid = videoInfo.getVid();
        // Network plays report their play type and cached plays report "local". play_codes is
        // fixed at "200".
        String urlParams = "&sessionid=" + DeviceIdHelper.getDeviceId(context)
                + "&play_types=" + (videoInfo.isCached() ? "local" : videoInfo.getPlayType())
                + "&play_codes=" + "200"
                + "&type=begin&os=Android";
        String userId = UserHelper.getUserID();
        if (userId != null && !userId.equals("")) {
            urlParams += "&user_id=" + userId;
        }
        if (!TextUtils.isEmpty(videoInfo.getPlaylistId())) {
            urlParams += "&playlistid=" + videoInfo.getPlaylistId();
        }
        urlParams += "&video_format=" + (normalizeQualityCode(videoInfo.getCurrentQuality()) + 1)
                + "&play_decoding=" + getDecodingType(videoInfo);
        urlParams += "&id=" + vid;
        urlParams += "&sid=" + videoInfo.getPsid();
        if (testId != 0) {
            urlParams += "&playsdk_version=" + sdkVersion + "&testid=" + testId + "&istest=" + isTest;
        }
        if (!TextUtils.isEmpty(adReqError)) {
            urlParams += "&ad_req_error=" + adReqError;
        }
        if (!TextUtils.isEmpty(videoReqError)) {
            urlParams += "&video_req_error=" + videoReqError;
        }
        // "1," or "0,". reportPlayEnd completes the pair with the auto-play digit.
        autoPlayFlag = (GoPlayConfig.isAutoQuality() ? 1 : 0) + ",";
        // A value set from outside is used once instead of the one from the play info
        if (autoPlayOverridden) {
            // A one-shot flag: the externally set autoPlay is used once and the flag cleared.
            autoPlayOverridden = false;
        } else if (pvInfo != null) {
            autoPlay = "" + pvInfo.autoPlay;
        }
        urlParams += "&autoplay=" + autoPlay;
        if (adRemovalInterval > 0) {
            urlParams += "&ad_removal_time_interval=" + adRemovalInterval;
        }
        if (removePreVideoAd == 1) {
            urlParams += "&remove_prevideoad=1";
        }
        if (shortVideoRemovePreAd == 1) {
            urlParams += "&shortvideo_remove_prevideoad=1";
        }
        urlParams += "&is_pread=" + isPread;
        urlParams += "&REQID=" + REQID;
        // isRetry is "1" only for non-live, non-cached plays that are not replays.
        String ifRetry = "0";
        if (isLiveStream) {
            ifRetry = "0";
        } else if (!videoInfo.isCached() && !isReplay()) {
            ifRetry = "1";
        }
        // Adds the shared device and session parameters before returning.
        return buildUrlParams(urlParams + "&isRetry=" + ifRetry, videoInfo, pvInfo);
    }

    /**
     * Sends the begin reports for a play started by the eight-argument onPlayStart. isHLS() plays,
     * and a null info, get the live begin and a live error report with code 0. Other plays get the
     * AnalyticsApi begin (unless live playback or preview), the ad tracker begin, the VOD key
     * statistics and a VOD error report with code 0.
     */
    protected void sendBeginTrack(final Context context, final String playUrl, final SdkVideoInfo videoInfo,
                                  final boolean ignore, final String sdkVersion, final int testId,
                                  final int isTest, final PlayVideoInfo2 pvInfo) {
        PlayActionData.PlayActionDataBuilder builder = new PlayActionData.PlayActionDataBuilder(playUrl).setPlayCode("200")
                .setPlayType(videoInfo.isCached() ? "local" : videoInfo.getPlayType());
        String psid = videoInfo.getPsid();
        String userId = GoPlayConfig.userId + "";
        String ctype = GoPlayConfig.ctype;
        builder.setSession(psid, userId, ctype, "", "");
        // The expression adds left to right, so quality 0 becomes 2 + 1 = 3 before "" turns it
        // into "3".
        builder.setCurrentFormat(normalizeQualityCode(videoInfo.getCurrentQuality()) + 1 + "")
                .setFull(ignore ? "1" : "0").setContinuePlay(GoPlayConfig.isContinuePlay() ? "1" : "0")
                .setVip(UserHelper.isVip());
        builder.setAutoPlay(autoPlay);
        fillPlayActionData(builder, videoInfo);

        // initDuration in ms as "500.00". reportPlayBegin receives this as its bufferLatency and
        // adTimeStr as its firstFrame argument.
        String durationStr = String.format(Locale.CHINA, "%.2f", (float) initDuration);
        String adTimeStr = "0";
        if (adDuration != 0) {
            adTimeStr = String.format(Locale.CHINA, "%.2f", (float) adDuration);
        }
        String vvReason = "";
        String lucSessionId = "";
        boolean isLivePlayBackOrPreview = false;
        // The play info supplies the short-video source, the live playback flag and the reason
        // type and session id.
        if (pvInfo != null) {
            vvSourceForShortVideo = pvInfo.vvSourceForShortVideo;
            isLivePlayBackOrPreview = pvInfo.isLivePlayBackOrPreview;
            if (pvInfo.vvReasonInfo != null) {
                vvReason = pvInfo.vvReasonInfo.getType();
                lucSessionId = pvInfo.vvReasonInfo.getSessionId();
            }
        }
        if (videoInfo == null || videoInfo.isHLS()) {
            reportLivePlayBegin(videoInfo);
            reportPlayError(false, 0, videoInfo);

        } else {
            if (!isLivePlayBackOrPreview) {
                sendUtBegin(context, playUrl, builder, sdkVersion, testId, isTest, vvReason, lucSessionId, videoInfo);
            }
            adTrack.onVVBegin();
            // builder.getPlayType() is passed as the play way, and the playback flag decides
            // whether sourceIdentity is included.
            reportPlayBegin(builder.getPlayType(), videoInfo, true, adTimeStr, durationStr, isLivePlayBackOrPreview);
            reportPlayError(false, 0, videoInfo, isLivePlayBackOrPreview);
        }

        // Event type 1 with "0" as the duration marks the begin.
        if (hvtTrack != null) {
            hvtTrack.send(1, (videoInfo != null ? videoInfo.getVid() : ""), "0");
        }
    }

    public String getVvId() {
        return vvId;
    }

    /**
     * Returns the nanoTime stamp taken when the play id was made, not an elapsed time.
     */
    public long getVvTime() {
        return playDurationSum;
    }

    /** When this play's begin was sent (wall clock, ms); 0 before it. */
    public long getVVBegin() {
        return beginTimestamp;
    }

    /**
     * Keeps the first two dot-separated parts: "a.b.c.d" gives "a.b". Fewer than two parts give
     * "".
     */
    private String getSpmPrefix(String spmUrl) {
        String spm = "";
        if (!TextUtils.isEmpty(spmUrl)) {
            String[] spmArr = spmUrl.split("\\.");
            if (spmArr.length >= 2) {
                spm = spmArr[0] + "." + spmArr[1];
            }
        }
        return spm;
    }

    /**
     * spm-url of the last cached page hit, or null when there is none.
     */
    private String getLastSpmUrl() {
        String spm = null;
        if (UTPageHitHelper.getInstance() != null
                && !TextUtils.isEmpty(UTPageHitHelper.getInstance().getLastCacheKey())) {
            spm = UTPageHitHelper.getInstance().getLastCacheKeySpmUrl();
        }
        return spm;
    }

    /**
     * Sends the AnalyticsApi begin event 12002 and stamps beginTimestamp. The values it sends for
     * spm-url, track_info, scg_id, scm and utparam-url are saved so sendUtEnd can send the same
     * ones.
     */
    private void sendUtBegin(Context context, String playUrl, PlayActionData.PlayActionDataBuilder builder, String sdkVersion,
                             int testId, int isTest, String vvReason, String lucSessionId, SdkVideoInfo videoInfo) {
        beginTimestamp = System.currentTimeMillis();
        Map<String, String> params = new HashMap<String, String>();
        // Listeners fill the map first, and the puts below overwrite keys with the same name.
        for (UtPlayEventListener listener : listeners) {
            listener.onUtPlayStart(params);
        }

        params.put("vv_id", vvId);
        String spm_pre = getLastSpmUrl();
        if (!TextUtils.isEmpty(spm_pre)) {
            params.put("spm-pre", spm_pre);
        }
        // For play code -995 the tracking values come from lastControlArgsMap. For every other
        // code they come from the *ForVV setters and are remembered for the end event.
        if (!TextUtils.isEmpty(builder.getPlayCode()) && builder.getPlayCode().equals("-995")) {
            // lastControlArgsMap is never null after setLastControlArgsMap, so a missing key puts
            // null for spm-url.
            params.put("spm-url", lastControlArgsMap.get("spm-url"));
            if (!TextUtils.isEmpty(lastControlArgsMap.get("track_info"))) {
                params.put("track_info", lastControlArgsMap.get("track_info"));
            }
            if (!TextUtils.isEmpty(lastControlArgsMap.get("vvlink"))) {
                params.put("vvlink", lastControlArgsMap.get("vvlink"));
            }
            if (!TextUtils.isEmpty(lastControlArgsMap.get("scg_id"))) {
                params.put("scg_id", lastControlArgsMap.get("scg_id"));
            }
            if (!TextUtils.isEmpty(lastControlArgsMap.get("scm"))) {
                params.put("scm", lastControlArgsMap.get("scm"));
            }
            if (!TextUtils.isEmpty(lastControlArgsMap.get("utparam-url"))) {
                params.put("utparam-url", lastControlArgsMap.get("utparam-url"));
            }
        } else {
            // The values sent here are copied into the vv* fields, which sendUtEnd sends again.
            params.put("spm-url", spmUrlForVV);
            vvUrl = spmUrlForVV;
            if (!TextUtils.isEmpty(trackInfoUrlForVV)) {
                params.put("track_info", trackInfoUrlForVV);
                trackInfoUrl = trackInfoUrlForVV;
            }
            // Copied so that sendUtEnd can send the same vvlink once and then clear it.
            lastVvLink = vvlink;
            if (!TextUtils.isEmpty(lastVvLink)) {
                params.put("vvlink", lastVvLink);
            }
            if (!TextUtils.isEmpty(scgid)) {
                params.put("scg_id", scgid);
                vvScgId = scgid;
            }
            if (!TextUtils.isEmpty(scm)) {
                params.put("scm", scm);
                vvScm = scm;
            }
            if (!TextUtils.isEmpty(utParamUrl)) {
                params.put("utparam-url", utParamUrl);
                vvUtParamUrl = utParamUrl;
            }
        }

        // utparam-cnt is sampled at begin and kept for the end event.
        if (!TextUtils.isEmpty(AnalyticsUtils.getUtParamCnt())) {
            params.put("utparam-cnt", AnalyticsUtils.getUtParamCnt());
            utParamCnt = AnalyticsUtils.getUtParamCnt();
        }
        // The short-video source wins. Otherwise the first two spm parts are used, e.g. "a.b" from
        // "a.b.c.d".
        vvSource = TextUtils.isEmpty(vvSourceForShortVideo) ? getSpmPrefix(params.get("spm-url")) : vvSourceForShortVideo;

        params.put("play_types", builder.getPlayType());
        params.put("play_codes", builder.getPlayCode());
        params.put("replay", String.valueOf(builder.isReplay()));
        if (videoInfo != null && videoInfo.getPlaylistId() != null && !videoInfo.getPlaylistId().equals("")) {
            params.put("playlistid", videoInfo.getPlaylistId());
        }
        params.put("full", builder.getFull());
        params.put("sid", builder.getSid());
        if (!TextUtils.isEmpty(vvReason)) {
            params.put("vvreason", vvReason);
        }
        if (!TextUtils.isEmpty(lucSessionId)) {
            params.put("LUCSessionID", lucSessionId);
        }
        params.put("autoPlay", builder.getAutoPlay());
        params.put("package", context.getPackageName());
        if (testId != 0) {
            params.put("playsdk_version", sdkVersion);
            params.put("testid", String.valueOf(testId));
            params.put("istest", String.valueOf(isTest));
        }
        // "2" for hardware decoding and "1" otherwise; see getDecodingType.
        params.put("play_decoding", getDecodingType(videoInfo));
        params.put("ctype", builder.getCtype());
        params.put("p2pVersion", AccManager.getInstance().getVersion());
        params.put("intrIP", LoginUtils.getIp());
        if (videoInfo != null && videoInfo.getVideoInfo() != null) {
            if (videoInfo.getVideoInfo().getVideo() != null) {
                params.put("video_ctype", videoInfo.getVideoInfo().getVideo().ctype);
            }
            params.put("video_format", getQualityLabel(videoInfo.getCurrentQuality()));
        }

        params.put("type", "begin");

        if (beforeVideoErr != 0) {
            params.put("before_video_err", String.valueOf(beforeVideoErr));
        }

        if (videoInfo != null && !videoInfo.isCached()) {
            // Only network plays report the p2p state.
            params.put("isp2p", p2pEnabled ? "p2p" : "cdn");
        }
        params.put("REQID", REQID);
        params.put("is_pread", isPread);
        // Same isRetry rule as buildBeginUrlParams.
        String ifRetry = "0";
        if (isLiveStream) {
            ifRetry = "0";
        } else if (videoInfo != null && !videoInfo.isCached() && !isReplay()) {
            ifRetry = "1";
        }
        params.put("isRetry", ifRetry);

        if (videoInfo != null && videoInfo.isCached()) {
            // Cached plays report the advance_cache extra. The value is 0 when the bundle lacks
            // that key.
            params.put("advance_cache", String.valueOf(videoInfo.getExtras().getInt("advance_cache")));
        }

        // isNewPlayerCore returns true for any input, so this is "12".
        params.put("playerCore", isNewPlayerCore(videoInfo) ? "12" : "11");
        params.put("screen_rotation", CommonUtils.isAutoRotateOn() ? "1" : "0");
        params.put("is_phone_stream", videoInfo != null && videoInfo.isVerticalVideo() ? "1" : "0");
        // Free-flow details are added only on a cellular network for the carrier name "mobile" and
        // a network play.
        if (videoInfo != null && !videoInfo.isCached() && CommonUtils.getCarrierName(AppContextHolder.mContext).equals("mobile") && !Util.isWifi()) {
            params.put("freeflow", MobileFreeFlow.freeFlowType + "");
            if (MobileFreeFlow.freeFlowType != 0) {
                YKFreeFlowResult result = FreeFlowManager.getInstance().getResult();
                if (result != null) {
                    // productid is added only when the free-flow result matches the carrier
                    // literal and the subscribed status.
                    if ("中国移动".equals(result.carrier) && FreeFlowStatusEnum.FreeFlowStatusSubscribed == (result.status)) {
                        params.put("productid", result.productId);
                    }
                }
                params.put("pcId", FreeFlowManager.getInstance().getId());
            }
        }
        // The second carrier branch sends "7" or "0" and, when free flow is available, the
        // result's product id and URL transform outcome.
        if (videoInfo != null && !videoInfo.isCached() && CommonUtils.getCarrierName(AppContextHolder.mContext).equals("unicom") && !Util.isWifi()) {
            params.put("freeflow", UnicomFreeFlowUtil.isFreeFlowAvailable() ? "7" : "0");
            if (UnicomFreeFlowUtil.isFreeFlowAvailable()) {
                params.put("pcId", FreeFlowManager.getInstance().getId());
                params.put("productid", FreeFlowManager.getInstance().getResult().productId);
                params.put("freeresult", FreeFlowManager.getInstance().getUnicomManager().isUrlTransformSuccess() ? "success" : "false");
            }
        }
        params.put("cpu_name", CommonUtils.getCpuName(context));
        // Event id 12002. The vid the callers pass arrives here as playUrl.
        AnalyticsApi.sendCustomEvent(AnalyticsUtils.getPageName(),
                12002,
                playUrl,
                DeviceIdHelper.deviceId, "",
                params);
        // Remembered so that the end event goes to the same page as this begin.
        utPageName = AnalyticsUtils.getPageName();
    }

    /**
     * The first digit is the auto-quality flag from begin and the second the auto-play flag from
     * end: "0,0"→"0", "1,1"→"1", "1,0"→"2", "0,1"→"3". Anything else gives "".
     */
    private String mapAutoPlayCode(String mode) {
        String autoplay = "";
        if (!TextUtils.isEmpty(mode)) {
            if (mode.equals("0,0")) {
                autoplay = "0";
            } else if (mode.equals("1,1")) {
                autoplay = "1";
            } else if (mode.equals("1,0")) {
                autoplay = "2";
            } else if (mode.equals("0,1")) {
                autoplay = "3";
            }
        }
        return autoplay;
    }

    /**
     * Sends the AnalyticsApi end event 12003 with the tracking values remembered from the begin,
     * the network speeds and the end state. It reuses utPageName so begin and end share a page.
     */
    private void sendUtEnd(Context context, String playUrl, PlayActionData.PlayActionDataBuilder builder, String sdkVersion,
                           int testId, int isTest, String vvReason, String lucSessionId, SdkVideoInfo videoInfo) {
        // Listeners fill the map first, and the puts below overwrite keys with the same name.
        Map<String, String> params = new HashMap<String, String>();
        for (UtPlayEventListener listener : listeners) {
            listener.onUtPlayEnd(params);
        }
        params.put("vv_id", vvId);

        // vvUrl is the spm-url sent at begin, not the current page's.
        params.put("spm-url", vvUrl);
        String spm_pre = getLastSpmUrl();
        if (!TextUtils.isEmpty(spm_pre)) {
            params.put("spm-pre", spm_pre);
        }
        if (!TextUtils.isEmpty(trackInfoUrl)) {
            params.put("track_info", trackInfoUrl);
        }
        if (!TextUtils.isEmpty(lastVvLink)) {
            params.put("vvlink", lastVvLink);
            // Sent once, then cleared so the next play does not repeat it.
            lastVvLink = "";
        }

        if (videoInfo.isCached()) {
            params.put("advance_cache", String.valueOf(videoInfo.getExtras().getInt("advance_cache")));
        }

        params.put("playerCore", isNewPlayerCore(videoInfo) ? "12" : "11");

        if (playerInfo != null && playerInfo.length() > 0) {
            params.put("playerinfo", playerInfo.toString());
        }

        if (screenRotationLog != null && screenRotationLog.length() > 0) {
            params.put("screen_rotation", screenRotationLog.toString());
        }

        if (!TextUtils.isEmpty(vvScgId)) {
            params.put("scg_id", vvScgId);
        }
        if (!TextUtils.isEmpty(vvScm)) {
            params.put("scm", vvScm);
        }
        if (!TextUtils.isEmpty(vvUtParamUrl)) {
            params.put("utparam-url", vvUtParamUrl);
        }
        if (!TextUtils.isEmpty(utParamCnt)) {
            params.put("utparam-cnt", utParamCnt);
        }
        if (videoInfo != null) {
            params.put("play_types", videoInfo.isCached() ? "local" : videoInfo.getPlayType());
        }
        // The end event always reports play code "200".
        params.put("play_codes", "200");
        params.put("replay", String.valueOf(builder.isReplay()));
        if (videoInfo != null && videoInfo.getPlaylistId() != null && !videoInfo.getPlaylistId().equals("")) {
            params.put("playlistid", videoInfo.getPlaylistId());
        }
        params.put("startplaytime", String.valueOf(startPlayTime));
        params.put("full", builder.getFull());
        params.put("sid", builder.getSid());
        params.put("autoPlay", builder.getAutoPlay());
        if (!TextUtils.isEmpty(vvReason)) {
            params.put("vvreason", vvReason);
        }
        if (!TextUtils.isEmpty(lucSessionId)) {
            params.put("LUCSessionID", lucSessionId);
        }
        params.put("package", context.getPackageName());
        if (testId != 0) {
            params.put("playsdk_version", sdkVersion);
            params.put("testid", String.valueOf(testId));
            params.put("istest", String.valueOf(isTest));
        }
        params.put("play_decoding", getDecodingType(videoInfo));
        params.put("complete", builder.getComplete());
        // Position at the end, from endPlayTime.
        params.put("end_play_time", String.valueOf(endPlayTime));
        params.put("dns", getDnsList());
        params.put("domainName_ip", domainIp);
        // These come from setDownloadSpeeds and are null until it is called.
        params.put("netSpeedAvg", downloadSpeed0);
        params.put("netSpeedMax", downloadSpeed1);
        params.put("netSpeedMin", downloadSpeed2);
        params.put("video_coding_format", getVideoCodecName(videoInfo));
        // The code built from autoPlayFlag, which reportPlayEnd has completed before this call.
        params.put("isAuto", mapAutoPlayCode(autoPlayFlag));
        if (videoInfo != null) {
            // Suggested quality from the stream mode, next to the actual quality label.
            params.put("video_format_suggest", getQualityLabelByStreamLevel(videoInfo.getStreamMode()));
            params.put("video_format", getQualityLabel(videoInfo.getCurrentQuality()));
        }

        params.put("type", "end");
        if (videoInfo != null) {
            // Length in milliseconds with ".00", unlike the minutes sent as video_time in the
            // parameter string.
            params.put("video_time", String.valueOf(videoInfo.getDuration() + ".00"));
        }
        // Same carrier rule as the begin event, with the CDN ip added.
        if (videoInfo != null && !videoInfo.isCached() && CommonUtils.getCarrierName(AppContextHolder.mContext).equals("mobile") && !Util.isWifi()) {
            params.put("freeflow", MobileFreeFlow.freeFlowType + "");
            if (MobileFreeFlow.freeFlowType != 0) {
                YKFreeFlowResult result = FreeFlowManager.getInstance().getResult();
                if (result != null) {
                    if ("中国移动".equals(result.carrier) && FreeFlowStatusEnum.FreeFlowStatusSubscribed == (result.status)) {
                        params.put("productid", result.productId);
                    }
                }
                params.put("CDNIP", cdnIp);
                params.put("pcId", FreeFlowManager.getInstance().getId());
            }
        }
        if (videoInfo != null && !videoInfo.isCached() && CommonUtils.getCarrierName(AppContextHolder.mContext).equals("unicom") && !Util.isWifi()) {
            params.put("freeflow", UnicomFreeFlowUtil.isFreeFlowAvailable() ? "7" : "0");
            if (UnicomFreeFlowUtil.isFreeFlowAvailable()) {
                params.put("pcId", FreeFlowManager.getInstance().getId());
                params.put("CDNIP", cdnIp);
                params.put("productid", FreeFlowManager.getInstance().getResult().productId);
            }
        }

        // Event id 12003. builder.getDuration() fills the argument that begin left empty.
        AnalyticsApi.sendCustomEvent(utPageName,
                12003,
                playUrl,
                DeviceIdHelper.deviceId, builder.getDuration(), params);
    }
    /**
     * When true, reportPlayEndSummary sends playerKey as sps_url_req_times.
     */
    private boolean hasSpsUrl;
    /**
     * Set by setPlaybackRate and sent as speedX in error, stall and live statistics.
     */
    private double speedX;//广告片长
    /**
     * Sent as ads_count in the 12009 summary.
     */
    private int adCount3;

    private static boolean isP2P;
    /**
     * Sent as sourceIdentity only when the caller's flag allows it, and as "" otherwise.
     */
    private String sourceIdentity;

    /**
     * Screen-cast counters. reportPlayEndDetail sends the positive ones and zeroes each after
     * sending.
     */
    public int dlnaPlaySuccess,dlnaPlayCount,dlnaDevices,dlnaIconClick;
    public String dlnaDeviceNames = "";

    private static class TimedCount {
        public long time;
        public int count;
    }

    /**
     * Sends event 12008 with the quality times, seek and cast data, smooth-switch counts, stereo
     * and headphone times, duration, cut-ad points and dolby data. Only the first argument (the
     * vid) and the last are read.
     */
    private void reportPlayEndDetail(String fullPageName, PlayActionData.PlayActionDataBuilder nd, String subFullPageName, boolean isSuccess, SdkVideoInfo data) {
        final Map<String, String> properties = new HashMap<>();
        // Listeners fill the map first, and the puts below overwrite keys with the same name.
        for (UtPlayEventListener playerUtHelper : listeners) {
            playerUtHelper.onUtPlayerUserBehavior(properties);
        }
        properties.put("vv_id", vvId);
        properties.put("play_sd_times", nd.getPlaySDTimes());// 标清播放次数
        properties.put("play_hd_times", nd.getPlayHDTimes());// 高清播放次数
        properties.put("play_hd2_times", nd.getPlayHD2Times());// 超清播放次数
        properties.put("play_sd_duration", nd.getPlaySDDuration());//标清播放时长
        properties.put("play_hd_times", nd.getPlayHDTimes());//高清播放次数
        properties.put("play_hd_duration", nd.getPlayHDDuration());//高清播放时长
        properties.put("play_hd2_duration", nd.getPlayHD2Duration());//超清播放时长

        properties.put("seek_duration", seekTotalDuration + ".00");
        // Each cast value is sent once and then zeroed, so a later end does not repeat it.
        if (dlnaDuration != 0) {
            properties.put("dlna_duration", String.format(Locale.CHINA, "%.2f", (float) dlnaDuration));
            dlnaDuration = 0;
        }
        if (airplayDuration != 0) {
            properties.put("airplay_duration", String.format(Locale.CHINA, "%.2f", (float) airplayDuration));
            airplayDuration = 0;
        }
        if(dlnaPlaySuccess >0) {
            properties.put("TP_success",""+dlnaPlaySuccess);
            dlnaPlaySuccess = 0;
        }
        if(dlnaPlayCount >0) {
            properties.put("TP_count",""+dlnaPlayCount);
            dlnaPlayCount = 0;
        }
        if(dlnaDevices >0) {
            properties.put("C_TP_device",""+dlnaDevices);
            dlnaDevices = 0;
        }
        if(dlnaIconClick > 0) {
            properties.put("TP_icon_count",""+dlnaIconClick);
            dlnaIconClick = 0;
        }
        if(!dlnaDeviceNames.equals("")) {
            properties.put("C_TP_devicetype", dlnaDeviceNames);
            dlnaDeviceNames = "";
        }

        String smoothSwitchDetails = getSmoothSwitchDetails();
        // Each call adds to smoothSwitchSuccess again, so a second end with the same details would
        // count the same successes twice.
        countSmoothSwitchDetails(smoothSwitchDetails);
        properties.put("smooth_switch_counts", String.valueOf(decoderType));//平滑切换发起次数
        properties.put("smooth_switch_success", String.valueOf(smoothSwitchSuccess));//平滑切换成功次数

        final boolean usSwitch = com.youku.player2.util.CommonUtils.isUSwitchEnabled(0);//是否开启
        // switch_final is sent only for hardware decoding.
        if (isHardwareDecode()) {
            properties.put("switch_final", usSwitch ? "1" : "0");
        }

        //双声道
        properties.put("headphone_duration", String.valueOf(earphoneOpenTime + ".00"));
        // Milliseconds collected by addAudioEffectTime, sent with ".00".
        properties.put("stereo_duration", String.valueOf(stereoDuration + ".00"));

        // playTime has already had ad time taken off in reportPlayEnd, and it is capped at 60000
        // s.
        properties.put("duration", String.format(Locale.CHINA, "%.2f", (float) Math.min(playTime / 1000.0f , 60000) ));
        // Non-zero only when audio timing or the "_9_" slice produced a value.
        if (audioDuration > 0) {//区分音频播放
            properties.put("audio_duration", audioDuration + ".00");
        }

        properties.put("type", "end");
        properties.put("playerCore", isNewPlayerCore(data) ? "12" : "11");
        properties.put("seekinfo", seekInfo);
        // Full length in milliseconds from the play info.
        properties.put("real_video_length", String.valueOf(data.getDuration()));

        // One "start,cut_vid,al;" entry per cut-ad point of the current play data.
        if (getVideoData() != null && getVideoData().getCutAdPoints().size() > 0) {
            StringBuilder sb = new StringBuilder();
            for( Point point : getVideoData().getCutAdPoints() ){
                sb.append(point.start).append(",");
                sb.append(point.cut_vid).append(",");
                sb.append(point.al).append(";");
            }
            properties.put("ad_infos", sb.toString());
        }
        if(data.hasDolbyStream()){
            String dolbyType = data.getDolbyStreamType();
            // The stream-type prefix is removed: "mp4hd3v2x" becomes "x".
            if(!TextUtils.isEmpty(dolbyType) && dolbyType.startsWith("mp4hd3v2")){
                dolbyType = dolbyType.replace("mp4hd3v2", "");
            }
            properties.put("dolby_stream_type", dolbyType);
            properties.put("play_db_times", String.valueOf(dolbyPlayCount));
            properties.put("play_db_duration", String.valueOf(dolbyPlayDuration));
        }

        // Event id 12008, with deviceModel as the page name.
        AnalyticsApi.sendCustomEvent(deviceModel, 12008, fullPageName, DeviceIdHelper.deviceId, "", properties);
    }
    
    /**
     * Sends the compact 12009 summary: startup, seek, stall, slice, ad and quality data. It also
     * fills fluentSlices and cdnSlices for reportFluentStatistics.
     */
    private void reportPlayEndSummary(String fullPageName, PlayActionData.PlayActionDataBuilder nd, SdkVideoInfo data) {
        final Map<String, String> simpleProps = new HashMap<>();
        simpleProps.put("vv_id", vvId);
        // Ad time before the start, in milliseconds with two decimals.
        if (adDuration != 0) {//广告时长
            simpleProps.put("adv_before_duration", String.format(Locale.CHINA, "%.2f", (float) adDuration));//广告总时长
        }
        simpleProps.put("before_duration", nd.getBeforeDuration());
        // Startup fields for network plays only.
        if (!data.isCached()) {
            simpleProps.put("is_initial", String.valueOf(isInitial));
            simpleProps.put("cdn_url_req_duration", cdnUrlReqDuration2 + ".00");
            simpleProps.put("discriminate_cdn", discriminateCdn + "");
        }

        if(adPlayerPrepare != null && !adPlayerPrepare.isEmpty()) {
            String prepartTime = adPlayerPrepare;
            // Keeps only the first resource time: "120.00,80.00" sends "120.00".
            if (adPlayerPrepare.contains(",")) {
                int index = adPlayerPrepare.indexOf(",");
                if (index > 0) {
                    prepartTime = adPlayerPrepare.substring(0, index);
                }
            }
            simpleProps.put("ad_player_prepare", prepartTime);
        }
        // Same value as video_res_req_time in the parameter string.
        simpleProps.put("video_player_prepare",bufferEventCount + ".00");
        // Seek data only when at least one seek ended.
        if (seekCount > 0) {
            simpleProps.put("seek_count", "" + seekCount);
            simpleProps.put("seek_duration", seekTotalDuration + ".00");
        }
        // Stall count and total time, sent only when at least one stall was counted.
        if (impairmentCount != 0) {
            simpleProps.put("play_load_numbers", String.valueOf(impairmentCount));
            simpleProps.put("play_load_times", String.valueOf(impairmentDuration));
        }
        if (data != null && !data.isCached()) {
            // Counting requires network plays. cdnSlices is set to the entry count and
            // fluentSlices grows by the entries without a stall.
            String fluentSlices = getExperienceSummary();
            countFluentSlices(fluentSlices);
            simpleProps.put("play_fluent_slices",String.valueOf(this.fluentSlices));
            simpleProps.put("play_cdn_slices", String.valueOf(cdnSlices));
            simpleProps.put("isp2p", p2pEnabled ? "p2p" : "cdn");
        }
        // A readable label for the ad outcome, unlike the ordinal in the parameter string.
        simpleProps.put("before_duration_adtype", getAdTypeName(adType));
        // "-1" when no ad request time was recorded.
        simpleProps.put("ad_url_req_times",getAdUrlReqTimes());
        if (data != null) {
            simpleProps.put("play_types", data.isCached() ? "local" : data.getPlayType());//播放来源类型
        }
        simpleProps.put("play_codes", "200");
        simpleProps.put("duration", String.format(Locale.CHINA, "%.2f", (float) Math.min(playTime / 1000.0f , 60000) ));
        simpleProps.put("type", "end");
        // Only when hasSpsUrl is set.
        if (hasSpsUrl) {
            simpleProps.put("sps_url_req_times", playerKey);
        }
        if( video1LevelErr != 0 ){
            simpleProps.put("video_1level_err", "" + video1LevelErr);
        }
        if( video2LevelErr != 0 ){
            simpleProps.put("video_2level_err", "" + video2LevelErr);
        }
        // isNewPlayerCore returns true for any input, so this is "12".
        simpleProps.put("playerCore", isNewPlayerCore(data) ? "12" : "11");
        simpleProps.put("ads_duration", "" + adTotalLength);
        simpleProps.put("ads_count", "" + adCount3);

        if(data != null) {
            simpleProps.put("video_format", getQualityLabel(data.getCurrentQuality()));//视频格式
        }
        // Event id 12009, with deviceModel as the page name.
        AnalyticsApi.sendCustomEvent(deviceModel, 12009, fullPageName, DeviceIdHelper.deviceId, "", simpleProps);
    }
    /**
     * Example: "3,S_0,0|3,S_1,1" sets cdnSlices to 2 and adds 1 to fluentSlices. The third comma
     * field is the stall flag. fluentSlices adds to the previous value instead of replacing it.
     */
    private void countFluentSlices(String fluentSlices) {
        if (!TextUtils.isEmpty(fluentSlices)) {
            String[] slices = fluentSlices.split("\\|");
            this.cdnSlices = slices.length;
            for (int i = 0; i < slices.length; i++) {
                if(slices[i].split(",")[2].equals("0")) {
                    this.fluentSlices++;
                }
            }
        }
    }

    // Maps an error level and its detail code to the code that is reported
    public static int convertErrorCode(int level, int errCode) {
        // Levels 101–106 become 20101–20106. Level 200 gives 26001–26004 for -6001…-6004, 25001
        // for -5001, and passes 40001/40002 through. Other level-200 codes give 0, and any other
        // level is returned as is.
        int errorCode = 0;
        switch (level) {
        case 102:
        case 101:
        case 103:
        case 104:
        case 105:
        case 106:
            errorCode = 20000 + level;
            break;
        case 200:
            if ((errCode <= -6001 && errCode >= -6004) || errCode == -5001) {
                // errCode is negative, so subtracting it adds: 20000 - (-6003) = 26003.
                errorCode = 20000 - errCode;
            } else if(errCode == 40001 || errCode == 40002){
                errorCode = errCode;
            }
            break;
        default:
            errorCode = level;
            break;
        }
        return errorCode;
    }

    /**
     * Returns true for any input, null included, so every playerCore value derived from it is
     * "12".
     */
    public static boolean isNewPlayerCore(SdkVideoInfo data) {
        return true;
    }

    /**
     * "0" when neither happened, "1" for a CDN switch, "2" for a UPS retry, and "3" when both
     * happened.
     */
    private String getShiftCdnState() {
        String cdnSwitchState = "0";
        if (isUpsRetry && cdnSwitched) {
            cdnSwitchState = "3";// 2+1
        } else if (isUpsRetry) {
            cdnSwitchState = "2";
        } else if (cdnSwitched) {
            cdnSwitchState = "1";// CDN切换
        }
        return cdnSwitchState;
    }


    /**
     * Stores the argument unchanged in every case, null included. The value is sent as quitType in
     * error reports.
     */
    public void setQuitType(String quitType) {
        if (!TextUtils.isEmpty(quitType) && (quitType.equals("返回") || quitType.equals("切集"))) {
            this.quitType = quitType;
        } else {
            this.quitType = quitType;
        }
    }

    /**
     * Commits a VOD play-error record with its statistics, then an ETM record when an error
     * message exists. A cached play with an error first gets a cache-file check. Code 28001 also
     * logs the vid source.
     */
    public void commitPlayErrInfo(boolean isPlaying, int errorcode, SdkVideoInfo data, boolean commitPrePlay) {
        MotuVideoPlayErrInfo videoPlayErrInfo = new MotuVideoPlayErrInfo();
        videoPlayErrInfo.playWay = "net";
        if (data != null) {
            // The dolby stream type serves as the url for the quality label, so quality 99 shows
            // its stream suffix.
            videoPlayErrInfo.videoFormat = getQualityLabelWithUrl(data.getCurrentQuality(), data.getDolbyStreamType());
            videoPlayErrInfo.playWay = data.isCached() ? "local" : data.getPlayType();
            if (data.isCached() && errorcode != 0) {
                // Checks the cached file for the play's vid and cachePath whenever a cached play
                // reports a non-zero code.
                new CacheFileChecker(data.getVid(), data.getExtras().getString("cachePath", ""), errorcode).check();
            }
        }
        videoPlayErrInfo.mediaType = MotuMediaType.VOD;
        // Code 0 is not a failure, so a clean play reports isSuccess true and an empty errorCode.
        videoPlayErrInfo.isSuccess = !isFailureCode(errorcode);
        videoPlayErrInfo.errorMsg = getErrorMsg(errorcode);
        videoPlayErrInfo.errorCode = errorcode == 0 ? "" : String.valueOf(errorcode);
        // An exit reason such as "-993" replaces the code and its text. Integer.valueOf parses the
        // negative string.
        if (!TextUtils.isEmpty(errorCodeOverride)) {
            videoPlayErrInfo.errorCode = errorCodeOverride;
            videoPlayErrInfo.errorMsg = getErrorMsg(Integer.valueOf(errorCodeOverride));
        }

        String cdnIp = "";
        try {
            // The message carries the IP as a number string, which longToIp converts. A parse
            // failure leaves it empty.
            cdnIp = errorMsg != null ? com.youku.player2.util.LoginUtils.longToIp(Long.valueOf(errorMsg.IP).longValue()) : "";
        } catch (Exception ignore) {
        }
        String language = data != null ? data.getPlayLanguage() : "";
        // With no error message, the cdnIP field carries the play language instead.
        videoPlayErrInfo.cdnIP = errorMsg != null ? cdnIp : language;
        
        videoPlayErrInfo.extInfoData = new HashMap<String, String>();
        // Each VOD report takes the next trackSequence number.
        videoPlayErrInfo.extInfoData.put("VPMIndex", String.valueOf(nextTrackSequence()));
        videoPlayErrInfo.extInfoData.put("videoType", data != null ? data.getVideoCtype() : "");
        videoPlayErrInfo.extInfoData.put("multiCDN", data != null ? String.valueOf(data.isMultiCDN()) : "");
        videoPlayErrInfo.extInfoData.put("shiftCDN", getShiftCdnState());
        videoPlayErrInfo.extInfoData.put("vid", data != null ? data.getVid() : "");
        videoPlayErrInfo.extInfoData.put("psid", data != null ? data.getPsid() : "");
        videoPlayErrInfo.extInfoData.put("quitType", quitType);

        try {
            videoPlayErrInfo.extInfoData.put("isCDN", isCDN);
            // Without an error message the URL comes from getUrl, which can be null when the
            // segment index is out of range.
            videoPlayErrInfo.extInfoData.put("URL", errorMsg != null ? errorMsg.URL : getUrl(data));
            videoPlayErrInfo.extInfoData.put("IP", videoPlayErrInfo.cdnIP);
            videoPlayErrInfo.extInfoData.put("via", errorMsg != null ? errorMsg.via : "");
            videoPlayErrInfo.extInfoData.put("connList", errorMsg != null ? errorMsg.connList : "");
        } catch (Exception ignore) {
        }

        videoPlayErrInfo.extInfoData.put("isRtmpe", "0");
        if (data != null) {
            // computePlayMode replaces the default "0".
            videoPlayErrInfo.extInfoData.put("isRtmpe", String.valueOf(data.computePlayMode()));
        }
        videoPlayErrInfo.extInfoData.put("decodingType", getDecodingType(data));
        try {
            videoPlayErrInfo.extInfoData.put("clientIP", "");
            // The client net ip from the play response, when present.
            if (data != null && data.getVideoInfo() != null && data.getVideoInfo().getUps() != null && data.getVideoInfo().getUps().ups_client_netip != null) {
                videoPlayErrInfo.extInfoData.put("clientIP", data.getVideoInfo().getUps().ups_client_netip);
            }
        } catch (Exception e) {
        }

        // "0" when an internet connection is present and "1" when not.
        if (Util.hasInternet()) {
            videoPlayErrInfo.extInfoData.put("brokenLink", "0");//有网络
        } else {
            videoPlayErrInfo.extInfoData.put("brokenLink", "1");//无网络
        }

        videoPlayErrInfo.extInfoData.put("vvSource", vvSource);
        videoPlayErrInfo.extInfoData.put("videoCode", getVideoCodecName(data));
        videoPlayErrInfo.extInfoData.put("videoErrorCode", "");
        videoPlayErrInfo.extInfoData.put("sliceId", "");
        // Cached plays add the failing segment's id and code when a download segment exists at
        // segmentIndex.
        if (data != null && data.isCached() && getVideoData() != null) {
            DownloadInfo.SegmentInfo singleSegInfo = getVideoData().getDownloadSegInfo(segmentIndex);
            if (singleSegInfo  != null) {
                videoPlayErrInfo.extInfoData.put("videoErrorCode", String.valueOf(errorcode));
                videoPlayErrInfo.extInfoData.put("sliceId", String.valueOf(singleSegInfo.id));
            }
        }
        // The caller's flag decides whether sourceIdentity is included.
        videoPlayErrInfo.extInfoData.put("sourceIdentity", commitPrePlay ? sourceIdentity : "");

        MotuVideoPlayErrStatisticsInfo videoPlayErrStatisticsInfo = new MotuVideoPlayErrStatisticsInfo();
        videoPlayErrStatisticsInfo.extStatisticsData = new HashMap<String, Double>();
        // -1 defaults, which the try block below replaces: 0 without an error message, parsed
        // values with one. They remain -1 only if that block throws.
        videoPlayErrStatisticsInfo.extStatisticsData.put("KTime", (double) -1);
        videoPlayErrStatisticsInfo.extStatisticsData.put("CDNTime", (double) -1);
        // -1 when no loading was left, otherwise the milliseconds from setExitReason or
        // trackPlayBeginWithError.
        videoPlayErrStatisticsInfo.extStatisticsData.put("loading2backtime", bufferCost > 0 ? parseErrInfoDouble(bufferCost + "") : (double) -1);
        try {
            videoPlayErrStatisticsInfo.extStatisticsData.put("KTime", errorMsg != null ? parseErrInfoDouble(errorMsg.KTime) : (double) 0);
            videoPlayErrStatisticsInfo.extStatisticsData.put("CDNTime", errorMsg != null ? parseErrInfoDouble(errorMsg.CDNTime) : (double) 0);
        } catch (Exception e) {
        }
        // Reports bufferingCount, the VOD stalls, under the name impairmentCount.
        videoPlayErrStatisticsInfo.extStatisticsData.put("impairmentCount", (double) bufferingCount);
        videoPlayErrStatisticsInfo.extStatisticsData.put("speedX", speedX);

        MotuVideoPlayerMonitor.commitPlayErrInfoStatistics(videoPlayErrInfo, videoPlayErrStatisticsInfo, isPlaying);

        // A second, AppMonitor-based record is sent only when the player supplied an error
        // message.
        if(errorMsg != null){
            reportEtmPlayError(errorcode, errorMsg);
        }

        if(errorcode == 28001 && data != null){
            LogUtil.loge("28001_json", data.getVidSource());
        }
    }

    /**
     * Returns the PlayerData set by setPlayData, or null before that.
     */
    @Deprecated
    public PlayerData getVideoData() {
        return playData;
    }

    /**
     * Registers the ETM playError dimensions on each call, then commits errorCode, via and URL
     * with no measures.
     */
    private void reportEtmPlayError(int errorCode, PlayerErrorMsg errorMsg) {
        if (errorMsg != null) {
            DimensionSet dimensionSet = DimensionSet.create();
            dimensionSet.addDimension("errorCode");
            dimensionSet.addDimension("VIA");
            dimensionSet.addDimension("URL");
            final HashMap<String, String> props = new HashMap<>(2);
            props.put("errorCode", String.valueOf(errorCode));
            props.put("via", errorMsg.via);
            props.put("URL", errorMsg.URL);
            AppMonitor.register("ETM", "playError", null, dimensionSet);

            DimensionValueSet dimensionValue = DimensionValueSet.create();
            dimensionValue.setMap(props);
            AppMonitor.Stat.commit("ETM","playError", dimensionValue, null);
        }
    }

    /**
     * Static. It registers the cacheSession set each time, then commits stopReason as a measure
     * and three settings values as dimensions: maxCount as cacheCount, expireTime as costTime and
     * priority as cacheFailCount.
     */
    public static void reportCacheSession(int stopReason, com.youku.player.homepagePreload.PreloadSettings settings) {
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension("cacheCount");
        dimensionSet.addDimension("costTime");
        dimensionSet.addDimension("cacheFailCount");
        final MeasureSet setter = MeasureSet.create();
        setter.addMeasure("stopReason");
        AppMonitor.register("vpm", "cacheSession", setter, dimensionSet);

        final HashMap<String, Double> measureMap = new HashMap<>(1);
        measureMap.put("stopReason", (double) stopReason);

        final HashMap<String, String> props = new HashMap<>(3);
        props.put("cacheCount", String.valueOf(settings.maxCount));
        props.put("costTime", String.valueOf(settings.expireTime));
        props.put("cacheFailCount", String.valueOf(settings.priority));

        DimensionValueSet dimensionValue = DimensionValueSet.create();
        dimensionValue.setMap(props);

        AppMonitor.Stat.commit("vpm","cacheSession", dimensionValue, MeasureValueSet.create(measureMap));
    }
    private PlayerErrorMsg playerErrorMsg;
    /**
     * Last loading message from setLoadingMsg. The stall reports create an empty one when none is
     * set, and it persists until replaced.
     */
    private PlayerLoadingMsg playerLoadingMsg;
    private PlayerLoadingEndMsg playerLoadingEndMsg;

    private static class CountAccumulator {
        public int count;
        public int total;

        public CountAccumulator(int count, int total) {
            this.count = count;
            this.total = total;
        }

        public void increaseCount() {
            count++;
        }

        public void addTotal(int amount) {
            total += amount;
        }
    }

    private static class TimedValue {
        public long time;
        public int value;
    }

    /**
     * Commits a live play-error record. Unlike commitPlayErrInfo it uses level labels and a
     * business type, and it numbers reports with getVpmIndex instead of nextTrackSequence.
     */
    public void reportPlayError(boolean isPlaying, int errorCode, SdkVideoInfo sdkVideoInfo) {
        new StringBuilder().append("isSuccess=").append(!isRecoverableCode(errorCode)).append(" isPlaying=").append(isPlaying)
                .append(" errorcode=").append(errorCode).toString();
        MotuVideoPlayErrInfo motuVideoPlayErrInfo = new MotuVideoPlayErrInfo();
        motuVideoPlayErrInfo.videoFormat = "-1";
        motuVideoPlayErrInfo.playWay = "net";
        if (sdkVideoInfo != null) {
            // Live reports label quality with the 1–5 level scale.
            motuVideoPlayErrInfo.videoFormat = getQualityLabelByLevel(sdkVideoInfo.getCurrentQuality());
            motuVideoPlayErrInfo.playWay = sdkVideoInfo.isCached() ? "local" : sdkVideoInfo.getPlayType();
        }
        motuVideoPlayErrInfo.mediaType = MotuMediaType.LIVE;
        // Code 0 is not a failure, so a clean live play reports isSuccess true.
        motuVideoPlayErrInfo.isSuccess = !isFailureCode(errorCode);
        motuVideoPlayErrInfo.errorMsg = getErrorMsg(errorCode);
        motuVideoPlayErrInfo.errorCode = errorCode == 0 ? "" : String.valueOf(errorCode);
        motuVideoPlayErrInfo.bussinessType = getBusinessType(errorCode);
        motuVideoPlayErrInfo.extInfoData = new HashMap<>();
        // Takes the next live sequence number, counting from 1. init() does not reset this
        // counter.
        motuVideoPlayErrInfo.extInfoData.put("VPMIndex", String.valueOf(getVpmIndex()));
        motuVideoPlayErrInfo.extInfoData.put("quitType", this.quitType);
        motuVideoPlayErrInfo.extInfoData.put("showId", sdkVideoInfo == null ? "" : sdkVideoInfo.getShowId());
        motuVideoPlayErrInfo.extInfoData.put("URL", sdkVideoInfo == null ? "" : sdkVideoInfo.getUrl());
        motuVideoPlayErrInfo.extInfoData.put("userId", PreferenceUtil.getPreference("userNumberId"));
        motuVideoPlayErrInfo.extInfoData.put("utdId", UTDevice.getUtdid(AppContextHolder.mContext));
        motuVideoPlayErrInfo.extInfoData.put("vid", sdkVideoInfo != null ? sdkVideoInfo.getVid() : "");
        motuVideoPlayErrInfo.extInfoData.put("psid", sdkVideoInfo != null ? sdkVideoInfo.getPsid() : "");
        motuVideoPlayErrInfo.extInfoData.put("videoCode", getVideoCodecName(sdkVideoInfo));
        // A fixed literal, unlike the VOD reports, which send the stored sourceIdentity.
        motuVideoPlayErrInfo.extInfoData.put("sourceIdentity", "ExampleVideo");
        String cdnIp = "";
        try {
            if (this.errorMsg != null) {
                cdnIp = LoginUtils.longToIp(Long.valueOf(this.errorMsg.IP));
            }
        } catch (Exception e) {
            // An unconvertible address leaves the CDN IP empty.
        }
        motuVideoPlayErrInfo.cdnIP = cdnIp;
        String fallbackIp = sdkVideoInfo != null ? sdkVideoInfo.getPlayLanguage() : "";
        // With no error message the IP field carries the play language, and cdnIP stays empty.
        motuVideoPlayErrInfo.extInfoData.put("IP", this.errorMsg == null ? fallbackIp : cdnIp);
        motuVideoPlayErrInfo.extInfoData.put("isCDN", isCDN);
        // Debug strings; they are built but not logged.
        String isCdnLog = "isCDN=" + ((String) motuVideoPlayErrInfo.extInfoData.get("isCDN"));
        MotuVideoPlayerMonitor.commitPlayErrInfoStatistics(motuVideoPlayErrInfo, new MotuVideoPlayErrStatisticsInfo(),
                Boolean.valueOf(isPlaying));
        String videoFormatLog = "videoPlayErrInfo.videoFormat=" + motuVideoPlayErrInfo.videoFormat;
        String playWayLog = "videoPlayErrInfo.playWay=" + motuVideoPlayErrInfo.playWay;
        String mediaTypeLog = "videoPlayErrInfo.mediaType=" + motuVideoPlayErrInfo.mediaType;
        String isSuccessLog = "videoPlayErrInfo.isSuccess=" + motuVideoPlayErrInfo.isSuccess;
        String errorMsgLog = "videoPlayErrInfo.errorMsg=" + motuVideoPlayErrInfo.errorMsg;
        String errorCodeLog = "videoPlayErrInfo.errorCode=" + motuVideoPlayErrInfo.errorCode;
        String businessTypeLog = "videoPlayErrInfo.bussinessType=" + motuVideoPlayErrInfo.bussinessType;
        String vpmIndexLog = "videoPlayErrInfo.extInfoData.get(\"VPMIndex\"):" + ((String) motuVideoPlayErrInfo.extInfoData.get("VPMIndex"));
        String vidLog = "videoPlayErrInfo.extInfoData.get(\"vid\"):" + ((String) motuVideoPlayErrInfo.extInfoData.get("vid"));
        String showIdLog = "videoPlayErrInfo.extInfoData.get(\"showId\"):" + ((String) motuVideoPlayErrInfo.extInfoData.get("showId"));
        String urlLog = "videoPlayErrInfo.extInfoData.get(\"URL\"):" + ((String) motuVideoPlayErrInfo.extInfoData.get("URL"));
        String userIdLog = "videoPlayErrInfo.extInfoData.get(\"userId\"):" + ((String) motuVideoPlayErrInfo.extInfoData.get("userId"));
        String utdIdLog = "videoPlayErrInfo.extInfoData.get(\"utdId\"):" + ((String) motuVideoPlayErrInfo.extInfoData.get("utdId"));
        String repeatedVidLog = "videoPlayErrInfo.extInfoData.get(\"vid\"):" + ((String) motuVideoPlayErrInfo.extInfoData.get("vid"));
        String videoCodeLog = "videoPlayErrInfo.extInfoData.get(\"videoCode\"):" + ((String) motuVideoPlayErrInfo.extInfoData.get("videoCode"));
        String cdnIpLog = "videoPlayErrInfo.cdnIP:" + motuVideoPlayErrInfo.cdnIP;
        String ipLog = "videoPlayErrInfo.extInfoData.get(\"IP\"):" + ((String) motuVideoPlayErrInfo.extInfoData.get("IP"));
    }

    /**
     * Despite the name, this stores an error code in beforeVideoErr. The four-argument
     * reportPlayError calls it so the end report can reuse the code.
     */
    public void setViewIndex(int index) {
        this.beforeVideoErr = index;
    }

    /**
     * Example: 20404 returns the 20400 text, 20550 the 20500 text, and any other code that is not
     * a key returns null.
     */
    public static String getErrorMsg(int errorcode) {
        // Codes in the 20400 and 20500 blocks share one message per block.
        if (errorcode >= 20400 && errorcode < 20500) {
            return ERROR_MSG_MAP.get(Integer.valueOf(20400));
        }
        if (errorcode >= 20500 && errorcode < 20600) {
            return ERROR_MSG_MAP.get(Integer.valueOf(20500));
        }
        return ERROR_MSG_MAP.get(Integer.valueOf(errorcode));
    }

    /**
     * Returns the shared map itself, so changes made through it affect every later lookup.
     */
    public static Map<Integer, String> getErrorMsgMap() {
        return ERROR_MSG_MAP;
    }

    /**
     * The order of the checks matters. 13000 gets the first label, 30020 the playing-timeout label
     * before any range test, and 31910 the pre-play timeout label before the CDN range. 31404 and
     * 33001 get the CDN label, 25001 the 20000–29999 label, 11030 the final label, and 50000 gives
     * "".
     */
    private static String getBusinessType(int errorCode) {
        if (errorCode == 13000 || errorCode == 13001 || isSpecialErrorCode(errorCode)) {
            return "\u64ad\u653e\u4e2d\u89e3\u7801\u51fa\u9519";
        }
        if (errorCode == 12000 || errorCode == 12010) {
            return "\u64ad\u653e\u4e2dseek\u51fa\u9519";
        }
        if (isPlayingLoadTimeoutCode(errorCode)) {
            return "\u64ad\u653e\u4e2d\u52a0\u8f7d\u8d85\u65f6";
        }
        if (isPreLoadTimeoutCode(errorCode)) {
            return "\u64ad\u653e\u524d\u52a0\u8f7d\u8d85\u65f6";
        }
        if (errorCode == 30000 || (errorCode >= 300001 && errorCode <= 300004)) {
            return "CDN\u8d44\u6e90\u51fa\u9519";
        }
        if ((errorCode >= 31400 && errorCode < 31420) || ((errorCode >= 33000 && errorCode < 33600) || errorCode == 14000 || isCdnErrorCode(errorCode))) {
            return "CDN\u8d44\u6e90\u51fa\u9519";
        }
        if (errorCode == 40001 || errorCode == 40002 || (errorCode >= 20000 && errorCode < 30000)) {
            return "\u64ad\u653e\u524d\u63a5\u53e3\u51fa\u9519";
        }
        if (errorCode < 10000 || errorCode >= 20000) {
            return "";
        }
        return "\u64ad\u653e\u524d\u51c6\u5907\u51fa\u9519";
    }

    /**
     * True for the pre-play and CDN classes, 10000–19999, 20000–29999 and 40001/40002, but not for
     * the playing-load timeouts, 12000/12010, 13000/13001 or 15400/15401. So 30010 and 11030 give
     * true, while 30020, 12000 and 0 give false.
     */
    public static boolean isRecoverableCode(int errorcode) {
        boolean recoverable = !isPlayingLoadTimeoutCode(errorcode) && (errorcode == 30000 || ((errorcode >= 300001 && errorcode <= 300004) || (errorcode >= 10000 && errorcode < 20000) || errorcode == 40001 || errorcode == 40002 || ((errorcode >= 20000 && errorcode < 30000) || isPreLoadTimeoutCode(errorcode) || ((errorcode >= 31400 && errorcode < 31420) || ((errorcode >= 33000 && errorcode < 33600) || isCdnErrorCode(errorcode))))) && errorcode != 12000 && errorcode != 12010 && errorcode != 13000 && errorcode != 13001 && !isSpecialErrorCode(errorcode));
        return recoverable;
    }

    /**
     * True for every classified error code and for -997, -998 and -999. 0, -991 and -993 give
     * false, so an exit override does not by itself turn isSuccess false.
     */
    public static boolean isFailureCode(int errorcode) {
        return errorcode == 30000 || (errorcode == 12000 || errorcode == 12010 || errorcode == 13000 || errorcode == 13001 || errorcode == 40001 || errorcode == 40002 || isSpecialErrorCode(errorcode) || isPlayingLoadTimeoutCode(errorcode) || isPreLoadTimeoutCode(errorcode) || ((errorcode >= 10000 && errorcode < 20000) || (errorcode >= 20000 && errorcode < 30000) || ((errorcode >= 31400 && errorcode < 31420) || ((errorcode >= 33000 && errorcode < 33600) || isCdnErrorCode(errorcode))) || (errorcode == -997 || errorcode == -998 || errorcode == -999)));
    }

    /**
     * Inclusive range, so it takes in both 31000 and 31612.
     */
    private static boolean isCdnErrorCode(int errorCode) {
        return errorCode >= 31000 && errorCode <= 31612;
    }

    private static boolean isPreLoadTimeoutCode(int errorCode) {
        return errorCode == 30010 || errorCode == 30011 || errorCode == 30012 || errorCode == 30013 || errorCode == 30014 || errorCode == 30015 || errorCode == 30016 || errorCode == 30017 || errorCode == 32910 || errorCode == 32912 || errorCode == 32913 || errorCode == 32914 || errorCode == 32915 || errorCode == 32916 || errorCode == 32917 || errorCode == 33910 || errorCode == 33912 || errorCode == 33913 || errorCode == 33914 || errorCode == 33915 || errorCode == 33916 || errorCode == 33917 || errorCode == 31910 || errorCode == 31912 || errorCode == 31913 || errorCode == 31914 || errorCode == 31915 || errorCode == 31916 || errorCode == 31917;
    }

    private static boolean isPlayingLoadTimeoutCode(int errorCode) {
        return errorCode == 30020 || errorCode == 30021 || errorCode == 30022 || errorCode == 30023 || errorCode == 32920 || errorCode == 32922 || errorCode == 32923 || errorCode == 33920 || errorCode == 33922 || errorCode == 33923 || errorCode == 31920 || errorCode == 31922 || errorCode == 31923;
    }

    private static boolean isSpecialErrorCode(int errorCode) {
        return errorCode == 15400 || errorCode == 15401;
    }

    /**
     * Commits one VOD stall: the stall duration and the gap to the previous stall, together with
     * the latest loading and loading-end messages and seek, tune and speed data. It also adds an
     * ImpairmentRecord to the DetectSession. Failures there are logged and do not leave the
     * method.
     */
    public void reportImpairmentWithSource(double impairmentDuration, double impairmentInterval, SdkVideoInfo sdkVideoInfo, boolean hasSource) {
        MotuMediaBase motuMediaInfo = new MotuMediaInfo();
        if (sdkVideoInfo != null) {
            motuMediaInfo.videoFormat = getQualityLabelWithUrl(sdkVideoInfo.getCurrentQuality(), sdkVideoInfo.getDolbyStreamType());
        }
        motuMediaInfo.mediaType = MotuMediaType.VOD;
        motuMediaInfo.extInfoData = new HashMap<>();
        // Creates and keeps an empty message so the getters below have an object. Later reports
        // reuse it until setLoadingMsg replaces it.
        if (this.playerLoadingMsg == null) {
            this.playerLoadingMsg = new PlayerLoadingMsg();
        }
        motuMediaInfo.extInfoData.put("VPMIndex", String.valueOf(getVpmIndex()));
        motuMediaInfo.extInfoData.put("videoType", sdkVideoInfo != null ? sdkVideoInfo.getVideoCtype() : "");
        motuMediaInfo.extInfoData.put("isRtmpe", "0");
        if (sdkVideoInfo != null) {
            motuMediaInfo.extInfoData.put("isRtmpe", String.valueOf(sdkVideoInfo.computePlayMode()));
        }
        // "1" when automatic quality is on.
        motuMediaInfo.extInfoData.put("isAuto", GoPlayConfig.isAuto() ? "1" : "0");
        motuMediaInfo.extInfoData.put("vid", sdkVideoInfo != null ? sdkVideoInfo.getVid() : "");
        motuMediaInfo.extInfoData.put("loadingState", this.playerLoadingMsg.loadingState);
        motuMediaInfo.extInfoData.put("playUrl", this.playerLoadingMsg.playUrl);
        motuMediaInfo.extInfoData.put("cdnIP", this.playerLoadingMsg.getCdnIP());
        motuMediaInfo.extInfoData.put("fileId", PlayerLoadingMsg.getFileId(this.playerLoadingMsg.playUrl));
        motuMediaInfo.extInfoData.put("vvSource", this.vvSource);
        motuMediaInfo.extInfoData.put("decodingType", getDecodingType(sdkVideoInfo));
        motuMediaInfo.extInfoData.put("psid", sdkVideoInfo != null ? sdkVideoInfo.getPsid() : "");
        motuMediaInfo.extInfoData.put("videoCode", getVideoCodecName(sdkVideoInfo));
        motuMediaInfo.extInfoData.put("multiCDN", sdkVideoInfo != null ? String.valueOf(sdkVideoInfo.isMultiCDN()) : "");
        motuMediaInfo.extInfoData.put("shiftCDN", getShiftCdnState());
        // hasSource comes from handleLoadingEnd and decides whether sourceIdentity is included.
        motuMediaInfo.extInfoData.put("sourceIdentity", hasSource ? this.sourceIdentity : "");
        motuMediaInfo.extInfoData.put("isCDN", isCDN);
        motuMediaInfo.extInfoData.put("impairmentType", this.impairmentType);
        String playWay = sdkVideoInfo != null ? sdkVideoInfo.isCached() ? "local" : sdkVideoInfo.getPlayType() : "net";
        motuMediaInfo.extInfoData.put("playWay", playWay);
        // Debug strings; they are built but not logged.
        String sourceIdentityLog = "sourceIdentity=" + ((String) motuMediaInfo.extInfoData.get("sourceIdentity"));
        String vpmIndexLog = "VPMIndex=" + ((String) motuMediaInfo.extInfoData.get("VPMIndex"));
        String isCdnLog = "isCDN=" + ((String) motuMediaInfo.extInfoData.get("isCDN"));
        String impairmentTypeLog = "impairmentType=" + ((String) motuMediaInfo.extInfoData.get("impairmentType"));
        String playWayLog = "playWay=" + ((String) motuMediaInfo.extInfoData.get("playWay"));
        ImpairmentStatisticsInfo impairmentStatisticsInfo = new ImpairmentStatisticsInfo();
        impairmentStatisticsInfo.impairmentDuration = impairmentDuration;
        impairmentStatisticsInfo.impairmentInterval = impairmentInterval;
        // Same lazy creation for the loading-end message.
        if (this.playerLoadingEndMsg == null) {
            this.playerLoadingEndMsg = new PlayerLoadingEndMsg();
        }
        impairmentStatisticsInfo.extStatisticsData = new HashMap<>();
        impairmentStatisticsInfo.extStatisticsData.put("netSpeed", this.playerLoadingMsg.getNetSpped());
        impairmentStatisticsInfo.extStatisticsData.put("avgNetSpeed", this.playerLoadingMsg.getAvgNetSpeed());
        impairmentStatisticsInfo.extStatisticsData.put("avgBitRate", this.playerLoadingMsg.getAvgBitRate());
        impairmentStatisticsInfo.extStatisticsData.put("rangeDuration", this.playerLoadingMsg.getRangeDuration());
        impairmentStatisticsInfo.extStatisticsData.put("impairmentPoint", this.playerLoadingMsg.getImpairmentPoint());
        // Play position when the stall ended, 0 without play info.
        impairmentStatisticsInfo.extStatisticsData.put("impairmentVideoPosition", Double.valueOf(sdkVideoInfo != null ? sdkVideoInfo.getProgress() : 0.0d));
        impairmentStatisticsInfo.extStatisticsData.put("degradeTimes", Double.valueOf((double) PlayBufferMonitor.getInstance().degradeTimes));
        impairmentStatisticsInfo.extStatisticsData.put("impairmentOrder", Double.valueOf(this.impairmentCount));
        // -1 unless a seek preceded this stall. handleLoadingEnd resets it after the report.
        impairmentStatisticsInfo.extStatisticsData.put("durationAfterSeek", Double.valueOf(this.durationAfterSeek));
        // Carries bufferDuration2, which stays at -1 unless set elsewhere.
        impairmentStatisticsInfo.extStatisticsData.put("durationAfterTune", Double.valueOf(this.bufferDuration2));
        impairmentStatisticsInfo.extStatisticsData.put("cpuTakeUP", this.playerLoadingEndMsg.getCpuTakeUP());
        impairmentStatisticsInfo.extStatisticsData.put("networkBPS", this.playerLoadingEndMsg.getNetworkBPS());
        impairmentStatisticsInfo.extStatisticsData.put("storageAvailability", this.playerLoadingEndMsg.getStorageAvailability());
        impairmentStatisticsInfo.extStatisticsData.put("speedX", Double.valueOf(this.speedX));
        // The value from setMidADPoint.
        impairmentStatisticsInfo.extStatisticsData.put("midADPoint", Double.valueOf((double) this.lastErrorType));
        MotuVideoPlayerMonitor.commitImpairmentStatistic(motuMediaInfo, impairmentStatisticsInfo);
        String videoFormatLog = "baseInfo.videoFormat=" + motuMediaInfo.videoFormat;
        String mediaTypeLog = "baseInfo.mediaType=" + motuMediaInfo.mediaType;
        String impairmentDurationLog = "statisticsInfo.impairmentDuration=" + impairmentStatisticsInfo.impairmentDuration;
        String vidLog = "vid=" + ((String) motuMediaInfo.extInfoData.get("vid"));
        String loadingStateLog = "loadingState=" + ((String) motuMediaInfo.extInfoData.get("loadingState"));
        String playUrlLog = "playUrl=" + ((String) motuMediaInfo.extInfoData.get("playUrl"));
        String cdnIpLog = "cdnIP=" + ((String) motuMediaInfo.extInfoData.get("cdnIP"));
        String fileIdLog = "fileId=" + ((String) motuMediaInfo.extInfoData.get("fileId"));
        String videoCodeLog = "videoCode=" + ((String) motuMediaInfo.extInfoData.get("videoCode"));
        String multiCdnLog = "multiCDN=" + ((String) motuMediaInfo.extInfoData.get("multiCDN"));
        String shiftCdnLog = "shiftCDN=" + ((String) motuMediaInfo.extInfoData.get("shiftCDN"));
        String isCdnAfterCommitLog = "isCDN=" + ((String) motuMediaInfo.extInfoData.get("isCDN"));
        String videoTypeLog = "videoType=" + ((String) motuMediaInfo.extInfoData.get("videoType"));
        String netSpeedLog = "netSpeed=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("netSpeed"));
        String rangeDurationLog = "rangeDuration=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("rangeDuration"));
        String impairmentPointLog = "impairmentPoint=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("impairmentPoint"));
        String degradeTimesLog = "degradeTimes=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("degradeTimes"));
        String impairmentOrderLog = "impairmentOrder=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("impairmentOrder"));
        String impairmentVideoPositionLog = "impairmentVideoPosition=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("impairmentVideoPosition"));
        String durationAfterSeekLog = "durationAfterSeek=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("durationAfterSeek"));
        String durationAfterTuneLog = "durationAfterTune=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("durationAfterTune"));
        String cpuTakeUpLog = "cpuTakeUP=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("cpuTakeUP"));
        String networkBpsLog = "networkBPS=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("networkBPS"));
        String storageAvailabilityLog = "storageAvailability=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("storageAvailability"));
        String speedXLog = "speedX=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("speedX"));
        String midAdPointLog = "midADPoint=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("midADPoint"));
        String avgNetSpeedLog = "avgNetSpeed=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("avgNetSpeed"));
        String avgBitRateLog = "avgBitRate=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("avgBitRate"));
        // Copies the committed fields into a detect record. A failure is logged through
        // DetectLogger and the commit above still stands.
        try {
            ImpairmentRecord record = new ImpairmentRecord();
            record.videoFormat = motuMediaInfo.videoFormat;
            record.mediaType = String.valueOf(motuMediaInfo.mediaType.getValue());
            record.playerCore = motuMediaInfo.playerCore;
            record.isRtmpe = (String) motuMediaInfo.extInfoData.get("isRtmpe");
            record.isAuto = (String) motuMediaInfo.extInfoData.get("isAuto");
            record.vid = (String) motuMediaInfo.extInfoData.get("vid");
            record.loadingState = (String) motuMediaInfo.extInfoData.get("loadingState");
            record.playUrl = (String) motuMediaInfo.extInfoData.get("playUrl");
            record.cdnIP = (String) motuMediaInfo.extInfoData.get("cdnIP");
            record.fileId = (String) motuMediaInfo.extInfoData.get("fileId");
            record.vvSource = (String) motuMediaInfo.extInfoData.get("vvSource");
            record.decodingType = (String) motuMediaInfo.extInfoData.get("decodingType");
            record.impairmentDuration = String.valueOf(impairmentStatisticsInfo.impairmentDuration);
            record.impairmentInterval = String.valueOf(impairmentStatisticsInfo.impairmentInterval);
            record.netSpeed = String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("netSpeed"));
            record.rangeDuration = String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("rangeDuration"));
            record.impairmentPoint = String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("impairmentPoint"));
            DetectSession.getInstance().addRecord(record);
        } catch (Exception e) {
            DetectLogger.logError("ImpairmentInfo add error, " + Log.getStackTraceString(e));
        }
    }

    /**
     * Stores the value sent as midADPoint in both stall reports.
     */
    public void setMidADPoint(int errorType) {
        this.lastErrorType = errorType;
    }

    /**
     * Commits one live stall. It has fewer fields than the VOD version, uses the level quality
     * labels and a fixed sourceIdentity, and adds no detect record.
     */
    public void reportLiveImpairment(double impairmentDuration, double impairmentInterval, SdkVideoInfo sdkVideoInfo) {
        MotuMediaBase motuMediaInfo = new MotuMediaInfo();
        // "-1" when no play info is given.
        motuMediaInfo.videoFormat = "-1";
        if (sdkVideoInfo != null) {
            motuMediaInfo.videoFormat = getQualityLabelByLevel(sdkVideoInfo.getCurrentQuality());
        }
        motuMediaInfo.mediaType = MotuMediaType.LIVE;
        motuMediaInfo.extInfoData = new HashMap<>();
        // Creates an empty loading message when none is set, as the VOD version does.
        if (this.playerLoadingMsg == null) {
            this.playerLoadingMsg = new PlayerLoadingMsg();
        }
        motuMediaInfo.extInfoData.put("VPMIndex", String.valueOf(getVpmIndex()));
        motuMediaInfo.extInfoData.put("isRtmpe", "0");
        motuMediaInfo.extInfoData.put("isAuto", GoPlayConfig.isAuto() ? "1" : "0");
        motuMediaInfo.extInfoData.put("loadingState", this.playerLoadingMsg.loadingState);
        motuMediaInfo.extInfoData.put("playUrl", this.playerLoadingMsg.playUrl);
        motuMediaInfo.extInfoData.put("cdnIP", this.playerLoadingMsg.getCdnIP());
        motuMediaInfo.extInfoData.put("fileId", PlayerLoadingMsg.getFileId(this.playerLoadingMsg.playUrl));
        motuMediaInfo.extInfoData.put("vid", sdkVideoInfo == null ? "" : sdkVideoInfo.getVid());
        motuMediaInfo.extInfoData.put("showId", sdkVideoInfo == null ? "" : sdkVideoInfo.getShowId());
        motuMediaInfo.extInfoData.put("URL", sdkVideoInfo == null ? "" : sdkVideoInfo.getUrl());
        motuMediaInfo.extInfoData.put("userId", PreferenceUtil.getPreference("userNumberId"));
        motuMediaInfo.extInfoData.put("utdId", UTDevice.getUtdid(AppContextHolder.mContext));
        motuMediaInfo.extInfoData.put("psid", sdkVideoInfo != null ? sdkVideoInfo.getPsid() : "");
        motuMediaInfo.extInfoData.put("videoCode", getVideoCodecName(sdkVideoInfo));
        motuMediaInfo.extInfoData.put("sourceIdentity", "ExampleVideo");
        motuMediaInfo.extInfoData.put("isCDN", isCDN);
        String playWay = sdkVideoInfo != null ? sdkVideoInfo.isCached() ? "local" : sdkVideoInfo.getPlayType() : "net";
        motuMediaInfo.extInfoData.put("playWay", playWay);
        // Debug strings; they are built but not logged.
        String isCdnLog = "isCDN=" + ((String) motuMediaInfo.extInfoData.get("isCDN"));
        String vpmIndexLog = "VPMIndex=" + ((String) motuMediaInfo.extInfoData.get("VPMIndex"));
        String playWayLog = "playWay=" + ((String) motuMediaInfo.extInfoData.get("playWay"));
        // Stall duration and gap as given by handleLoadingEnd.
        ImpairmentStatisticsInfo impairmentStatisticsInfo = new ImpairmentStatisticsInfo();
        impairmentStatisticsInfo.impairmentDuration = impairmentDuration;
        impairmentStatisticsInfo.impairmentInterval = impairmentInterval;
        impairmentStatisticsInfo.extStatisticsData = new HashMap<>();
        impairmentStatisticsInfo.extStatisticsData.put("netSpeed", this.playerLoadingMsg.getNetSpped());
        impairmentStatisticsInfo.extStatisticsData.put("avgNetSpeed", this.playerLoadingMsg.getAvgNetSpeed());
        impairmentStatisticsInfo.extStatisticsData.put("avgBitRate", this.playerLoadingMsg.getAvgBitRate());
        impairmentStatisticsInfo.extStatisticsData.put("rangeDuration", this.playerLoadingMsg.getRangeDuration());
        impairmentStatisticsInfo.extStatisticsData.put("impairmentPoint", this.playerLoadingMsg.getImpairmentPoint());
        impairmentStatisticsInfo.extStatisticsData.put("midADPoint", Double.valueOf((double) this.lastErrorType));
        // Only the commit leaves the method. The strings after it are built but not used.
        MotuVideoPlayerMonitor.commitImpairmentStatistic(motuMediaInfo, impairmentStatisticsInfo);
        String videoFormatLog = "baseInfo.videoFormat=" + motuMediaInfo.videoFormat;
        String mediaTypeLog = "baseInfo.mediaType=" + motuMediaInfo.mediaType;
        String baseVidLog = "baseInfo.extInfoData.get(\"vid\"):" + ((String) motuMediaInfo.extInfoData.get("vid"));
        String showIdLog = "baseInfo.extInfoData.get(\"showId\"):" + ((String) motuMediaInfo.extInfoData.get("showId"));
        String urlLog = "baseInfo.extInfoData.get(\"URL\"):" + ((String) motuMediaInfo.extInfoData.get("URL"));
        String userIdLog = "baseInfo.extInfoData.get(\"userId\"):" + ((String) motuMediaInfo.extInfoData.get("userId"));
        String utdIdLog = "baseInfo.extInfoData.get(\"utdId\"):" + ((String) motuMediaInfo.extInfoData.get("utdId"));
        String cdnIpLog = "baseInfo.extInfoData.get(\"cdnIP\"):" + ((String) motuMediaInfo.extInfoData.get("cdnIP"));
        String videoCodeLog = "baseInfo.extInfoData.get(\"videoCode\"):" + ((String) motuMediaInfo.extInfoData.get("videoCode"));
        String impairmentDurationLog = "statisticsInfo.impairmentDuration=" + impairmentStatisticsInfo.impairmentDuration;
        String impairmentIntervalLog = "statisticsInfo.impairmentInterval=" + impairmentStatisticsInfo.impairmentInterval;
        String vidLog = "vid=" + ((String) motuMediaInfo.extInfoData.get("vid"));
        String loadingStateLog = "loadingState=" + ((String) motuMediaInfo.extInfoData.get("loadingState"));
        String playUrlLog = "playUrl=" + ((String) motuMediaInfo.extInfoData.get("playUrl"));
        String fileIdLog = "fileId=" + ((String) motuMediaInfo.extInfoData.get("fileId"));
        String netSpeedLog = "netSpeed=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("netSpeed"));
        String rangeDurationLog = "rangeDuration=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("rangeDuration"));
        String impairmentPointLog = "impairmentPoint=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("impairmentPoint"));
        String midAdPointLog = "midADPoint=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("midADPoint"));
        String avgNetSpeedLog = "avgNetSpeed=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("avgNetSpeed"));
        String avgBitRateLog = "avgBitRate=" + String.valueOf(impairmentStatisticsInfo.extStatisticsData.get("avgBitRate"));
    }
	private static final String TAG_COST_CKEYCOST = "ckeyCost";
	private static final String TAG_COST_NETCOST = "netCost";
	private static final String TAG_COST_JSONCOST = "jsonParserCost";
	private String cdnOpenHeader;

	/**
	 * 广告离线化，超时时长
	 */
	public int offlineAdTimeOut;
	/**
	 * Sent as isAdLocalPath in the begin and end key statistics.
	 */
	public int adFromLocalPath;

	/**
	 * Set by setIsPlayFromCache and sent as isPlayFromCache in the begin, live and end statistics.
	 */
	public int isPlayFromCache;


	/**
	 * 解码类型
	 *
	 */
	enum DecodingType {

		/**
		 * getDecodingType sends the ordinal, SOFTWARE as 1 and HARDWARE as 2, so reordering these
		 * constants changes reported values.
		 */
		SYSTEM, // 系统解码
		SOFTWARE, // 软解码
		HARDWARE// 硬解码
	}
	/**
	 * reportSmoothSwitchStatistics commits nothing while this is 0.
	 */
	private int smoothSwitchCount;

	/**
	 * Commits fluent and total slice counts for a network play. Cached plays return at once.
	 */
	public void reportFluentStatistics(SdkVideoInfo player, boolean trackGlobalState) {
		if (player != null && player.isCached()) {
			return;
		}

		// cdnSlices is set by countFluentSlices in the 12009 summary. When that summary was
		// skipped, or there were no slices, nothing is committed.
		if (cdnSlices == 0) {
			return;
		}

		FluentInfo fluentInfo = new FluentInfo();
		if (player != null) {
			fluentInfo.videoFormat = getQualityLabel(player.getCurrentQuality());
		}
		fluentInfo.mediaType = MotuMediaType.VOD;
		// The play type is set only for network plays.
		if (player != null && (!player.isCached())) {
			fluentInfo.playType = p2pEnabled ? "p2p" : "cdn";
		}
		fluentInfo.playerCore = isNewPlayerCore(player) ? "12" : "11";
		fluentInfo.extInfoData = new HashMap<String, String>();
		// The flag decides whether sourceIdentity is included.
		fluentInfo.extInfoData.put("sourceIdentity", trackGlobalState ? sourceIdentity : "");

		String debugSourceIdentity = "sourceIdentity=" + fluentInfo.extInfoData.get("sourceIdentity");

		FluentStatisticsInfo statisticsInfo = new FluentStatisticsInfo();
		statisticsInfo.playFluentSlices = fluentSlices;
		statisticsInfo.playSlices = cdnSlices;

		// Commits the counts gathered for the 12009 summary.
		MotuVideoPlayerMonitor.commitFluentStatistic(fluentInfo, statisticsInfo);

		String debugVideoFormat = "fluentInfo.videoFormat=" + fluentInfo.videoFormat;
		String debugMediaType = "fluentInfo.mediaType=" + fluentInfo.mediaType;
		String debugPlayType = "fluentInfo.playType=" + fluentInfo.playType;
		String debugPlayerCore = "fluentInfo.playerCore=" + fluentInfo.playerCore;
		String debugFluentSlices = "statisticsInfo.playFluentSlices=" + statisticsInfo.playFluentSlices;
		String debugPlaySlices = "statisticsInfo.playSlices=" + statisticsInfo.playSlices;
	}

	public void reportSmoothSwitchStatistics(SdkVideoInfo player, boolean trackGlobalState) {
		// Without a switch count there is nothing to report.
		if (smoothSwitchCount == 0) {
			return;
		}
		// Commits the switch count with the success count from countSmoothSwitchDetails.
		MotuMediaBase baseInfo = new MotuMediaInfo();
		if (player != null) {
			baseInfo.videoFormat = getQualityLabel(player.getCurrentQuality());
		}
		baseInfo.mediaType = MotuMediaType.VOD;
		baseInfo.playerCore = isNewPlayerCore(player) ? "12" : "11";
		baseInfo.extInfoData = new HashMap<String, String>();
		baseInfo.extInfoData.put("sourceIdentity", trackGlobalState ? sourceIdentity : "");

		String debugSourceIdentity = "sourceIdentity=" + baseInfo.extInfoData.get("sourceIdentity");

		SmoothSwitchStatisticsInfo statisticsInfo = new SmoothSwitchStatisticsInfo();
		statisticsInfo.smoothSwitchCounts = smoothSwitchCount;
		statisticsInfo.smoothSwitchSuccess = smoothSwitchSuccess;

		MotuVideoPlayerMonitor.commitSmoothSwitchStatistics(baseInfo, statisticsInfo);

		String debugVideoFormat = "baseInfo.videoFormat=" + baseInfo.videoFormat;
		String debugMediaType = "baseInfo.mediaType=" + baseInfo.mediaType;
		String debugPlayerCore = "baseInfo.playerCore=" + baseInfo.playerCore;
		String debugSwitchCounts = "statisticsInfo.smoothSwitchCounts=" + statisticsInfo.smoothSwitchCounts;// 切码率
		String debugSwitchSuccess = "statisticsInfo.smoothSwitchSuccess=" + statisticsInfo.smoothSwitchSuccess;// 平滑切换
	}

	/**
	 * HEVC when the current bit stream is H.265. Otherwise H264, including a null player or
	 * stream.
	 */
	public static MotuVideoCode getVideoCode(SdkVideoInfo player) {
		return player != null && player.getCurrentBitStream() != null
				&& player.getCurrentBitStream().isH265() ? MotuVideoCode.HEVC
				: MotuVideoCode.H264;
	}
	/**
	 * The same test as getVideoCode, returning the name as a string.
	 */
	private String getVideoCodecName(SdkVideoInfo player) {
		return (player != null) && (player.getCurrentBitStream() != null)
				&& player.getCurrentBitStream().isH265() ? "HEVC" : "H264";
	}

	/**
	 * Fixed labels for the five ad outcomes.
	 */
	private String getAdTypeName(TrackAdType type) {
		if (type.equals(TrackAdType.VIDEO)) {
			return "视频";
		} else if (type.equals(TrackAdType.PICTURE)) {
			return "图片";
		} else if (type.equals(TrackAdType.EMPTY)) {
			return "无广告";
		} else if (type.equals(TrackAdType.TRUE_VIEW)) {
			return "trueview";
		} else if (type.equals(TrackAdType.TIMEOUT)) {
			return "广告超时";
		}

		// Unreachable with the current five constants, but kept as the fallback for any constant
		// added later.
		return "";
	}

	/**
	 * Returns "" without a player or bit stream, and null when there are no segments or
	 * segmentIndex is past the end. Otherwise it returns the primary URL, or the backup URL when
	 * the primary is empty.
	 */
	public String getUrl(SdkVideoInfo player) {
		if (player == null || player.getCurrentBitStream() == null) {
			return "";
		}

		List<VideoSegment> segments = player.getCurrentBitStream().getSegments();

		// The null return makes "URL" null in the maps that use it, unlike the "" above.
		if (segments == null || segments.size() <= 0
				|| segmentIndex >= segments.size()) {
			return null;
		}
		VideoSegment segment = segments.get(segmentIndex);
		String url = "";
		if (segment != null) {
			// Primary first, then backup, then "" when the segment itself is null or both are
			// empty.
			if (!TextUtils.isEmpty(segment.getPrimaryUrl())) {
				url = segment.getPrimaryUrl();
			} else if (!TextUtils.isEmpty(segment.getBackupUrl())) {
				url = segment.getBackupUrl();
			}
		}

		return url;
	}

	/**
	 * "0" on Wi-Fi or without a subscription. On a cellular network it gives "1", "2" or "3" for
	 * the carrier names "mobile", "unicom" and "telecom" when that carrier's subscription is
	 * active.
	 */
	private String getFreeFlowType() {
		String freeFlowType = "0";
		if (!Util.isWifi()) {
			if ((CommonUtils.getCarrierName(AppContextHolder.mContext)
					.equals("mobile"))
					&& FreeFlowManager.getInstance().isMobileSubscribed()) {
				freeFlowType = "1";
			} else if ((CommonUtils.getCarrierName(AppContextHolder.mContext)
					.equals("unicom"))
					&& FreeFlowManager.getInstance().isUnicomSubscribed()) {
				freeFlowType = "2";
			} else if ((CommonUtils.getCarrierName(AppContextHolder.mContext)
					.equals("telecom"))
					&& FreeFlowManager.getInstance().isTelecomSubscribed()) {
				freeFlowType = "3";
			}
		}
		return freeFlowType;
	}

	/**
	 * Fills extraCosts from the stage timer, the play-time tracker and the parsed CDN times. Later
	 * puts overwrite earlier ones with the same key.
	 */
	private void collectCosts() {
		// Zero defaults, so the keys exist even without a costInfo.
		extraCosts.put(TAG_COST_CKEYCOST, 0.0D);
		extraCosts.put(TAG_COST_NETCOST, 0.0D);
		extraCosts.put(TAG_COST_JSONCOST, 0.0D);
		if (costInfo != null) {
			extraCosts.put(TAG_COST_CKEYCOST, Double.valueOf(costInfo.phaseCost1));
			extraCosts.put(TAG_COST_NETCOST, Double.valueOf(costInfo.phaseCost3));
			extraCosts.put(TAG_COST_JSONCOST, Double.valueOf(costInfo.phaseCost4));
		}
		if (mPlayTimeTrack != null) {
			// May overwrite the three defaults if the tracker uses the same keys.
			extraCosts.putAll(mPlayTimeTrack.toCostMap());
		}
		// getDoubleValue turns a missing time (null) into 0 and raises an alarm.
		extraCosts.put("D_CDN_ONPrepare", Double.valueOf(getDoubleValue(cdnOnPrepare)));
		extraCosts.put("D_CDN_ONPrepare_open", Double.valueOf(getDoubleValue(cdnOnPrepareOpen)));
		extraCosts.put("D_CDN_Find_StreamInfo", Double.valueOf(getDoubleValue(cdnFindStreamInfo)));
		extraCosts.put("D_CDN_READ_First_Frame", Double.valueOf(getDoubleValue(cdnReadFirstFrame)));
		extraCosts.put("D_Decode_First_Frame", Double.valueOf(getDoubleValue(decodeFirstFrame)));
		extraCosts.put("D_CND_OPEN_AVIO", Double.valueOf(getDoubleValue(cdnOpenAvio)));
		extraCosts.put("D_CND_OPEN_Header", Double.valueOf(getDoubleValue(cdnOpenHeader)));
		extraCosts.put("D_PIPE_Create", Double.valueOf(getDoubleValue(pipeCreate)));
		extraCosts.put("D_Native_MainThread", Double.valueOf(nativeMainThreadTime));
	}

	/**
	 * Commits the VOD begin key statistics: media and CDN details, the trace text, the startup
	 * costs and the first-frame and buffer latencies. The caller's flag decides whether
	 * sourceIdentity is included, and playException is not read.
	 */
	public void reportPlayBegin(String playWay, SdkVideoInfo player,
			boolean playException, String firstFrame, String bufferLatency,
			boolean trackGlobalState) {

		MotuMediaInfo baseInfo = new MotuMediaInfo();
		baseInfo.playType = "begin";
		baseInfo.playWay = playWay;
		// HEVC or H264, from the current bit stream.
		baseInfo.videoCode = getVideoCode(player);
		if (player != null) {
			baseInfo.videoFormat = getQualityLabelWithUrl(
					player.getCurrentQuality(), player.getDolbyStreamType());
		}
		baseInfo.mediaType = MotuMediaType.VOD;
		baseInfo.extInfoData = new HashMap<String, String>();
		// Takes the next trackSequence number, shared with the VOD error and end reports.
		baseInfo.extInfoData.put("VPMIndex", String.valueOf(nextTrackSequence()));
		baseInfo.extInfoData.put("deviceChip", CommonUtils.getCpuName(AppContextHolder.mContext));
		baseInfo.extInfoData.put("videoType", player != null ? player.getVideoCtype() : "");
		baseInfo.extInfoData.put("isRtmpe", "0");
		if (player != null) {
			baseInfo.extInfoData.put("isRtmpe", String.valueOf(player.computePlayMode()));
		}

		baseInfo.extInfoData.put("isCDN", isCDN);
		// The first ip from recordSegmentIp, or "" when none has been recorded.
		baseInfo.extInfoData.put("IP", getFirstIp());

		String debugIsCdn = "isCDN=" + baseInfo.extInfoData.get("isCDN");

		baseInfo.extInfoData.put("vvSource", vvSource);
		baseInfo.extInfoData.put("decodingType", getDecodingType(player));

		baseInfo.extInfoData.put("psid", player != null ? player.getPsid() : "");

		baseInfo.extInfoData.put("preloadinfo", preloadInfo);

		baseInfo.extInfoData.put("offlineAdTimeOut", "" + offlineAdTimeOut);

		baseInfo.extInfoData.put("multiCDN", player != null ? String.valueOf(player.isMultiCDN()) : "");
		baseInfo.extInfoData.put("shiftCDN", getShiftCdnState());
		// Rebuilt on each begin. The opening skip, when present, is appended after ";".
		traceTime = buildTraceInfo();
		if (getVideoData() != null && !TextUtils.isEmpty(getVideoData().getSkipHeadOrHistory())) {
			String skipHeadOrHistory = getVideoData().getSkipHeadOrHistory();
			if (!TextUtils.isEmpty(traceTime)) {
				traceTime += ";";
			}
			traceTime += "skipHeadOrHistory:" + skipHeadOrHistory;
		}
		baseInfo.extInfoData.put("traceTime", traceTime);
		baseInfo.extInfoData.put("isAdLocalPath", "" + adFromLocalPath);

		baseInfo.extInfoData.put("freeFlowType", getFreeFlowType());
		baseInfo.extInfoData.put("URL", getUrl(player));
		String debugUrl = "URL=" + baseInfo.extInfoData.get("URL");

		baseInfo.extInfoData.put("vid", player != null ? player.getVid() : "");
		// Read here but not cleared. trackPlayBeginWithError and commitVodStatistics clear it.
		baseInfo.extInfoData.put("isFirstPlay", firstPlay ? "1" : "0");

		// A readable label for adType.
		baseInfo.beforeDurationAdtype = getAdTypeName(adType);

		baseInfo.extInfoData.put("isVip", UserHelper.isVip() ? "1" : "0");
		baseInfo.extInfoData.put("sourceIdentity", trackGlobalState ? sourceIdentity : "");
		String debugSourceIdentity = "sourceIdentity="
				+ baseInfo.extInfoData.get("sourceIdentity");

		baseInfo.extInfoData.put("isPlayFromCache", "" + isPlayFromCache);
		String debugIsPlayFromCache = "isPlayFromCache="
				+ baseInfo.extInfoData.get("isPlayFromCache");

		baseInfo.extInfoData.put("vvEndTime", "");
		baseInfo.extInfoData.put("DolbyType", player == null ? "" : player.getDolbyStreamType());
		String debugDolbyType = "DolbyType=" + baseInfo.extInfoData.get("DolbyType");

		String debugPsid = "psid=" + baseInfo.extInfoData.get("psid");

		//统计信息.
		MotuStatisticsInfo statisticsInfo = new MotuStatisticsInfo();
		statisticsInfo.extStatisticsData = new HashMap<String, Double>();
		// cdnUrlReqDuration is text such as "300", and ".00" makes "300.00". A value that already
		// has a decimal part, such as "300.5", becomes "300.5.00" and parses to 0 with an alarm,
		// and null becomes "null.00" with the same result.
		cdnUrlReqDuration2 = getDoubleValue(cdnUrlReqDuration+".00");
		statisticsInfo.cdnUrlReqDuration = cdnUrlReqDuration2;

		// firstFrame carries the ad time before the start and bufferLatency carries initDuration,
		// both as "%.2f" text.
		statisticsInfo.bufferLatency = getDoubleValue(bufferLatency);
		statisticsInfo.videoFirstFrameDuration = getDoubleValue(firstFrame);
		statisticsInfo.extStatisticsData.put("degradeTimes", 0.0);
		statisticsInfo.extStatisticsData.put("FrameLossCount",
				frameLossCount * 1.0);
		// The average CPU usage, or -1 when no sample was taken.
		statisticsInfo.extStatisticsData.put("cpuUsage", getAverageCpuUsage());

		if (extraCosts != null) {
			// extraCosts is created in the constructor and never nulled, so costs are collected on
			// every begin.
			collectCosts();
			statisticsInfo.extStatisticsData.putAll(extraCosts);
		}

		// The begin always reports 0 here. The end report sends dolbyMaxDuration.
		statisticsInfo.extStatisticsData.put("DolbyTime", Double.valueOf(0));
		// The value from increaseSwitchCount and addSwitchCount.
		statisticsInfo.extStatisticsData.put("switchCount", switchCount * 1.0D);

		//播放key信息统计.
		MotuVideoPlayerMonitor.commitPlayKeyStatistics(baseInfo, statisticsInfo);

		String debugPlayType = "mediaInfo.playType=" + baseInfo.playType;
		String debugVideoFormat = "mediaInfo.videoFormat=" + baseInfo.videoFormat;
		String debugPlayWay = "mediaInfo.playWay=" + baseInfo.playWay;
		String debugMediaType = "mediaInfo.mediaType=" + baseInfo.mediaType;
		String debugIsRtmpe = "isRtmpe = " + baseInfo.extInfoData.get("isRtmpe");
		String debugVpmIndex = "VPMIndex = " + baseInfo.extInfoData.get("VPMIndex");
		String debugDeviceChip = "deviceChip = " + baseInfo.extInfoData.get("deviceChip");
		String debugVideoPlayType = "videoPlayType = " + baseInfo.extInfoData.get("videoPlayType");
		String debugMultiCdn = "multiCDN=" + baseInfo.extInfoData.get("multiCDN");
		String debugShiftCdn = "shiftCDN=" + baseInfo.extInfoData.get("shiftCDN");
		String debugVid = "vid=" + baseInfo.extInfoData.get("vid");
		String debugTraceTime = "traceTime=" + baseInfo.extInfoData.get("traceTime");
		String debugIsAdLocalPath = "isAdLocalPath=" + baseInfo.extInfoData.get("isAdLocalPath");
		String debugFreeFlowType = "freeFlowType=" + baseInfo.extInfoData.get("freeFlowType");
		String debugIsFirstPlay = "isFirstPlay=" + baseInfo.extInfoData.get("isFirstPlay");
		String debugIsVip = "isVip=" + baseInfo.extInfoData.get("isVip");
		String debugVideoType = "videoType=" + baseInfo.extInfoData.get("videoType");

		// Only builds local text from the statistics; nothing is sent.
		logStageCosts(statisticsInfo);

	}

	/**
	 * Returns this so calls can be chained.
	 */
	public Track setPlayData(PlayerData mPlayData) {
		this.playData = mPlayData;
		return this;
	}

	/**
	 * Joins the startup trace, the initialize summary and the play type. With all parts it gives
	 * "T;initializeDuration:120;initializeCallbackDuration:35;enableAASC:0", and with none it
	 * gives ";enableAASC:0".
	 */
	private String buildTraceInfo() {
		StringBuilder stringBuilder = new StringBuilder();
		if (!TextUtils.isEmpty(StartupTrace.getTrace())) {
			stringBuilder.append(StartupTrace.getTrace());
		}
		String initTrace = buildInitializeSummary();
		if (!TextUtils.isEmpty(stringBuilder.toString()) && !TextUtils.isEmpty(initTrace)) {
			stringBuilder.append(";");
		}
		if (!TextUtils.isEmpty(initTrace)) {
			stringBuilder.append(initTrace);
		}
		stringBuilder.append(";enableAASC:").append(getCurrentPlayType());
		return stringBuilder.toString();
	}

	/**
	 * "2" for hardware decoding, "1" for software or when player is null.
	 */
	public static String getDecodingType(SdkVideoInfo player) {
		StringBuilder decoding = new StringBuilder();
		int decodingType = (player != null && player.isUsingHardwareDecode()) ? DecodingType.HARDWARE
				.ordinal() : DecodingType.SOFTWARE.ordinal();
		decoding.append(decodingType).append("");
		return decoding.toString();
	}
	/**
	 * Commits the live begin key statistics. There is no VPMIndex or trace, the extra parameters
	 * override same-named statistics, and sourceIdentity is a fixed literal.
	 */
	public void reportLivePlayBegin(SdkVideoInfo player) {

		MotuMediaInfo baseInfo = new MotuMediaInfo();
		baseInfo.playType = "begin";
		baseInfo.mediaType = MotuMediaType.LIVE;
		baseInfo.extInfoData = new HashMap<String, String>();
		baseInfo.playWay = "net";
		if (player != null) {
			// Level-scale quality label.
			baseInfo.videoFormat = getQualityLabelByLevel(player.getCurrentQuality());
		}
		if (player != null){
			baseInfo.playWay = (player.isCached()) ? "local" : player.getPlayType();
		}
		baseInfo.extInfoData.put("deviceChip", CommonUtils.getCpuName(AppContextHolder.mContext));
		baseInfo.extInfoData.put("vid", player == null ? "" : player.getVid());
		baseInfo.extInfoData.put("showId", player == null ? "" : player.getShowId());
		baseInfo.extInfoData.put("URL", player == null ? "" : player.getUrl());
		baseInfo.extInfoData.put("userId", PreferenceUtil.getPreference("userNumberId"));
		baseInfo.extInfoData.put("utdId", UTDevice.getUtdid(AppContextHolder.mContext));
		baseInfo.extInfoData.put("isRtmpe", "0");
		baseInfo.extInfoData.put("psid", player != null ? player.getPsid() : "");
		// A fixed literal, as in the other live reports.
		baseInfo.extInfoData.put("sourceIdentity", "示例视频");
		baseInfo.extInfoData.put("isPlayFromCache", "" + isPlayFromCache);
		String debugIsPlayFromCache = "isPlayFromCache="+ baseInfo.extInfoData.get("isPlayFromCache");

		baseInfo.extInfoData.put("isCDN", isCDN);
		baseInfo.extInfoData.put("isVip", UserHelper.isVip() ? "1" : "0");

		String debugIsCdn = "isCDN=" + baseInfo.extInfoData.get("isCDN");
		String debugIsVip = "isVip=" + baseInfo.extInfoData.get("isVip");

		//统计信息.
		MotuStatisticsInfo statisticsInfo = new MotuStatisticsInfo();
		statisticsInfo.extStatisticsData = new HashMap<String, Double>();
		// Same parsing as the VOD begin; see reportPlayBegin.
		cdnUrlReqDuration2 = getDoubleValue(cdnUrlReqDuration+".00");
		statisticsInfo.cdnUrlReqDuration = cdnUrlReqDuration2;
		// Entries in extraParams replace same-named statistics.
		addCustomStats(statisticsInfo.extStatisticsData);
		MotuVideoPlayerMonitor.commitPlayKeyStatistics(baseInfo, statisticsInfo);

		String debugPlayType = "mediaInfo.playType=" + baseInfo.playType;
		String debugMediaType = "mediaInfo.mediaType=" + baseInfo.mediaType;
		String debugVideoFormat = "mediaInfo.videoFormat=" + baseInfo.videoFormat;
		String debugVid = "baseInfo.extInfoData.get(\"vid\"):" + baseInfo.extInfoData.get("vid");
		String debugShowId = "baseInfo.extInfoData.get(\"showId\"):" + baseInfo.extInfoData.get("showId");
		String debugUrl = "baseInfo.extInfoData.get(\"URL\"):" + baseInfo.extInfoData.get("URL");
		String debugUserId = "baseInfo.extInfoData.get(\"userId\"):" + baseInfo.extInfoData.get("userId");
		String debugUtdId = "baseInfo.extInfoData.get(\"utdId\"):" + baseInfo.extInfoData.get("utdId");
	}
	/**
	 * Sent as totalDownloadBufferSize and unUsedBufferSize in the end statistics.
	 */
	public long playbackStartMs = 0;
	public long playbackEndMs = 0;

	/**
	 * Commits the VOD end key statistics. It adds startPlayTime to the trace, clears the trace and
	 * the first-play flag, merges and clears the begin costs, resets the play-time tracker and
	 * reports through ReportFacade. The fourth argument decides whether sourceIdentity is
	 * included; reportPlayEnd passes the live-playback flag.
	 */
	public void commitVodStatistics(SdkVideoInfo playData,
			String videoFirstFrameDuration, String initBufferLatency, boolean isCommitComplete) {

		MotuMediaInfo mediaInfo = new MotuMediaInfo();
        mediaInfo.mediaType = MotuMediaType.VOD;// 点播
        mediaInfo.videoCode = getVideoCode(playData);

        if(playData != null){
        	mediaInfo.videoFormat = getQualityLabelWithUrl(playData.getCurrentQuality(), playData.getDolbyStreamType()); //视频清晰度
        }

        mediaInfo.playType = "end";

        mediaInfo.playWay = "net";
        if(playData!=null){
        	mediaInfo.playWay = playData.isCached() ? "local" : playData.getPlayType(); // 播放方式 本地(local)
        }
        mediaInfo.extInfoData = new HashMap<String, String>();
        mediaInfo.extInfoData.put("videoType", playData != null ? playData.getVideoCtype() : ""); // 视频类型
        // Takes the next trackSequence number.
        mediaInfo.extInfoData.put("VPMIndex", String.valueOf(this.nextTrackSequence()));
        mediaInfo.extInfoData.put("deviceChip", CommonUtils.getCpuName(AppContextHolder.mContext));
        mediaInfo.extInfoData.put("isRtmpe", "0");
        if(playData!=null){
        	mediaInfo.extInfoData.put("isRtmpe", String.valueOf(playData.computePlayMode()));
        }
        
        mediaInfo.extInfoData.put("vid", playData != null ? playData.getVid() : "");

        mediaInfo.extInfoData.put("isAuto", GoPlayConfig.isAuto() ? "1" : "0");
        mediaInfo.extInfoData.put("isCDN", isCDN);
        String isCdnText = "isCDN=" + mediaInfo.extInfoData.get("isCDN");
        mediaInfo.extInfoData.put("vvSource", vvSource);
        mediaInfo.extInfoData.put("decodingType", getDecodingType(playData));

        mediaInfo.extInfoData.put("psid", playData != null ? playData.getPsid() : "");

        mediaInfo.extInfoData.put("preloadinfo", preloadInfo);
        mediaInfo.extInfoData.put("offlineAdTimeOut", "" + offlineAdTimeOut);
        mediaInfo.extInfoData.put("multiCDN", playData!=null?String.valueOf(playData.isMultiCDN()):"");
		mediaInfo.extInfoData.put("shiftCDN", getShiftCdnState());
		if(!TextUtils.isEmpty(traceTime)){
			traceTime += ";";
		}
		// Extends the begin trace, e.g. "...;enableAASC:0;startPlayTime:12000".
		traceTime += "startPlayTime:"+startPlayTime;
		mediaInfo.extInfoData.put("traceTime", traceTime);//流程跟踪点
		// Clears the trace after use, so the next begin starts a new one.
		this.resetInitializeTimes();

		mediaInfo.extInfoData.put("isAdLocalPath", "" + adFromLocalPath);

		mediaInfo.extInfoData.put("freeFlowType", getFreeFlowType());
		mediaInfo.extInfoData.put("isFirstPlay", firstPlay ? "1":"0");
		// The first VOD end clears the static flag for every instance.
		if(firstPlay){
			firstPlay  = false;
		}

		mediaInfo.extInfoData.put("isVip", UserHelper.isVip() ? "1" : "0");

		String sourceValue = "";
		if(isCommitComplete) sourceValue = sourceIdentity;
		mediaInfo.extInfoData.put("sourceIdentity", sourceValue);
		String sourceIdentityText = "sourceIdentity=" + mediaInfo.extInfoData.get("sourceIdentity");

		mediaInfo.extInfoData.put("isPlayFromCache", "" + isPlayFromCache);
		String isPlayFromCacheText = "isPlayFromCache=" + mediaInfo.extInfoData.get("isPlayFromCache");

		mediaInfo.beforeDurationAdtype = getAdTypeName(adType);//广告类型

		mediaInfo.extInfoData.put("URL", getUrl(playData));
		String urlText = "URL=" + mediaInfo.extInfoData.get("URL");

		mediaInfo.extInfoData.put("vvEndTime", String.valueOf(endPlayTime));
		String vvEndTimeText = "vvEndTime=" + mediaInfo.extInfoData.get("vvEndTime");

		mediaInfo.extInfoData.put("DolbyType", playData==null?"":playData.getDolbyStreamType());
		String dolbyTypeText = "DolbyType=" + mediaInfo.extInfoData.get("DolbyType");

        MotuStatisticsInfo statisticsInfo = new MotuStatisticsInfo();
        // Ad milliseconds, as subtracted from playTime.
        statisticsInfo.adPlayDuration = this.adPausedTime;
        statisticsInfo.avgVideoBitrate = avgVideoBitrate; // 平均码率
        // initBufferLatency is initDuration as "%.2f" text.
        statisticsInfo.bufferLatency = getDoubleValue(initBufferLatency);
        statisticsInfo.impairmentDuration = impairmentDuration; // 卡顿时长
        statisticsInfo.impairmentFrequency = impairmentCount; // 卡顿次数
        statisticsInfo.videoFirstFrameDuration = getDoubleValue(videoFirstFrameDuration);
        // Video length from the play info.
        if(playData!=null){
        	statisticsInfo.videoPlayDuration = playData.getDuration();
        }
        statisticsInfo.videoFrameRate = videoFrameRate;
        
		// 播放时长，上限为 60000000
		statisticsInfo.duration = getDoubleValue(String.format(Locale.CHINA, "%.2f",Math.min(playTime, 60000000f)));
        // Seek values go in only when at least one seek ended. The duration is in milliseconds.
        if (seekCount > 0) {
        	String seekTime = seekTotalDuration+".00";
            statisticsInfo.seekDuration = getDoubleValue(seekTime);
            statisticsInfo.seekCount = seekCount; //seek次数
		}

		statisticsInfo.extStatisticsData = new HashMap<String, Double>();
		// The PlayBufferMonitor sample count, which init() and the eight-argument onPlayStart
		// zero.
		statisticsInfo.extStatisticsData.put("degradeTimes", (double)PlayBufferMonitor.getInstance().sampleCount);
		statisticsInfo.extStatisticsData.put("FrameLossCount", (double)frameLossCount);
    	statisticsInfo.extStatisticsData.put("cpuUsage", getAverageCpuUsage());
    	// The playback* fields are sent under these buffer-size names.
    	statisticsInfo.extStatisticsData.put("totalDownloadBufferSize", (double)playbackStartMs);
    	statisticsInfo.extStatisticsData.put("unUsedBufferSize", (double)playbackEndMs);
		statisticsInfo.cdnUrlReqDuration = cdnUrlReqDuration2;
		// Holds what collectCosts put in at the begin, unless trackPlayBeginWithError has cleared
		// it since. It is emptied here so the costs go out once.
		if(extraCosts != null){
			statisticsInfo.extStatisticsData.putAll(extraCosts);
			extraCosts.clear();
		}
		if (mPlayTimeTrack != null) {
			// Resets the play-time tracker after its costs were sent with this play.
			mPlayTimeTrack.init();
		}
		// Longest dolby span in seconds, from the timer or the dolby slice.
		statisticsInfo.extStatisticsData.put("DolbyTime", (double) dolbyMaxDuration);
		statisticsInfo.extStatisticsData.put("switchCount", (double) switchCount);

		String dolbyTimeText = "DolbyTime="+ String.valueOf(statisticsInfo.extStatisticsData.get("DolbyTime"));
		String switchCountText = "switchCount="+ String.valueOf(statisticsInfo.extStatisticsData.get("switchCount"));

        MotuVideoPlayerMonitor.commitPlayKeyStatistics(mediaInfo, statisticsInfo);

        // Debug descriptions of the committed data; they are built but not output.
        String mediaTypeText = "mediaInfo.mediaType:" + mediaInfo.mediaType;
        String videoCodeText = "mediaInfo.videoCode:" + mediaInfo.videoCode;
        String videoFormatText = "mediaInfo.videoFormat:" + mediaInfo.videoFormat;
        String adTypeText = "mediaInfo.beforeDurationAdtype:" + mediaInfo.beforeDurationAdtype;
        String playTypeText = "mediaInfo.playType:" + mediaInfo.playType;
        String playWayText = "mediaInfo.playWay:" + mediaInfo.playWay;
        String isRtmpeText = "isRtmpe = " + mediaInfo.extInfoData.get("isRtmpe");
        String vpmIndexText = "VPMIndex = " + mediaInfo.extInfoData.get("VPMIndex");
        String deviceChipText = "deviceChip = " + mediaInfo.extInfoData.get("deviceChip");
        String isAutoText = "isAuto = " + mediaInfo.extInfoData.get("isAuto");
        String videoPlayTypeText = "videoPlayType = " + mediaInfo.extInfoData.get("videoPlayType");
        String vidText = "vid = " + mediaInfo.extInfoData.get("vid");
        String degradeTimesText = "degradeTimes = " + String.valueOf(statisticsInfo.extStatisticsData.get("degradeTimes"));
        String multiCdnText = "multiCDN=" + mediaInfo.extInfoData.get("multiCDN");
		String shiftCdnText = "shiftCDN=" + mediaInfo.extInfoData.get("shiftCDN");
		String traceTimeText = "traceTime=" + mediaInfo.extInfoData.get("traceTime");
        String isAdLocalPathText = "isAdLocalPath=" + mediaInfo.extInfoData.get("isAdLocalPath");
		String freeFlowTypeText = "freeFlowType=" + mediaInfo.extInfoData.get("freeFlowType");
		String isFirstPlayText = "isFirstPlay=" + mediaInfo.extInfoData.get("isFirstPlay");
		String isVipText = "isVip=" + mediaInfo.extInfoData.get("isVip");
		String videoTypeText = "videoType=" + mediaInfo.extInfoData.get("videoType");
        String adPlayDurationText = "statisticsInfo.adPlayDuration:" + statisticsInfo.adPlayDuration;
        String avgVideoBitrateText = "statisticsInfo.avgVideoBitrate:" + statisticsInfo.avgVideoBitrate;
        String impairmentDurationText = "statisticsInfo.impairmentDuration:" + statisticsInfo.impairmentDuration;
        String impairmentFrequencyText = "statisticsInfo.impairmentFrequency:" + statisticsInfo.impairmentFrequency;
        String videoPlayDurationText = "statisticsInfo.videoPlayDuration:" + statisticsInfo.videoPlayDuration;
		String videoFrameRateText = "statisticsInfo.videoFrameRate:" + statisticsInfo.videoFrameRate;
        String durationText = "statisticsInfo.duration:" + statisticsInfo.duration;
        String seekDurationText = "statisticsInfo.seekDuration:" + statisticsInfo.seekDuration;
        String seekCountText = "statisticsInfo.seekCount:" + statisticsInfo.seekCount;
		logStageCosts(statisticsInfo);

		ReportFacade facade = new ReportFacade();
		// TYPE_4 when an error code was recorded for this play, TYPE_3 otherwise.
		if(beforeVideoErr  != 0){
			facade.report(playData, this, ReportFacade.TYPE_4);
		}else{
			facade.report(playData, this, ReportFacade.TYPE_3);
		}

    }

	/**
	 * Returns early unless all the listed cost keys are present. Otherwise it only sums stage
	 * costs into local text. With ckeyCost 10, netCost 50, jsonParserCost 5, D_Ups_parseAd_Seg 3,
	 * D_UPS_Pre_Request 2 and D_ups_toMainThread 1, the sum is 71, and D_UPS_PreAd 20 makes it 91.
	 */
	private void logStageCosts(MotuStatisticsInfo info){
		if(info.extStatisticsData.get("D_UPS_Pre_Request") == null
				|| info.extStatisticsData.get("ckeyCost") == null
                || info.extStatisticsData.get("netCost") == null
                || info.extStatisticsData.get("jsonParserCost") == null
                || info.extStatisticsData.get("D_Ups_parseAd_Seg") == null
                || info.extStatisticsData.get("D_Ups_parseAd_Seg") == null
                || info.extStatisticsData.get("D_UPS_Pre_Request") == null
                || info.extStatisticsData.get("D_ups_toMainThread") == null
                || info.extStatisticsData.get("D_UPS_PreAd") == null
		 ){
			return;
		}

		// Debug descriptions of the stage costs; they are built but not output.
		String activityCreateText = "D_Activity_Create_time="+String.valueOf(info.extStatisticsData.get("D_Activity_Create_time"));
		String upsPreRequestText = "D_UPS_Pre_Request="+String.valueOf(info.extStatisticsData.get("D_UPS_Pre_Request"));
		String ckeyCostText = "ckeyCost=" + String.valueOf(info.extStatisticsData.get("ckeyCost"));
		String netCostText = "netCost="+String.valueOf(info.extStatisticsData.get("netCost"));
		String jsonParserCostText = "jsonParserCost="+String.valueOf(info.extStatisticsData.get("jsonParserCost"));
		String parseAdSegText = "D_Ups_parseAd_Seg="+String.valueOf(info.extStatisticsData.get("D_Ups_parseAd_Seg"));
		String toMainThreadText = "D_ups_toMainThread="+String.valueOf(info.extStatisticsData.get("D_ups_toMainThread"));
		String upsPreAdText = "D_UPS_PreAd="+String.valueOf(info.extStatisticsData.get("D_UPS_PreAd"));
		double upsSum1 = 0;
		double upsSum2 = 0;
		// A failed sum ends the method quietly.
		try {
			upsSum1 = info.extStatisticsData.get("ckeyCost").doubleValue()+
					info.extStatisticsData.get("netCost").doubleValue() +
					info.extStatisticsData.get("jsonParserCost").doubleValue () +
					info.extStatisticsData.get("D_Ups_parseAd_Seg").doubleValue() +
					info.extStatisticsData.get("D_UPS_Pre_Request").doubleValue() +
					info.extStatisticsData.get("D_ups_toMainThread").doubleValue();
			upsSum2= upsSum1+info.extStatisticsData.get("D_UPS_PreAd").doubleValue();
		}catch (Exception e){
			return;
		}
		String upsSumText = "*******ups各阶段总和ups_sum="+upsSum2;
		String upsUrlReqTimesText = "ups_url_req_times==========" + String.valueOf(info.extStatisticsData.get("ups_url_req_times"));
		String beforeVideoGetedText = "D_before_videogeted="+String.valueOf(info.extStatisticsData.get("D_before_videogeted"));
		String uiText = "D_ui="+String.valueOf(info.extStatisticsData.get("D_ui"));
		String chinaMobileFreeText = "D_china_mobile_free="+String.valueOf(info.extStatisticsData.get("D_china_mobile_free"));
		String makeM3u8Text = "D_makeM3u8="+String.valueOf(info.extStatisticsData.get("D_makeM3u8"));
		String createPrepareText = "D_create_prepare="+String.valueOf(info.extStatisticsData.get("D_create_prepare"));
		String prepareDoneText = "D_prepareDone============="+String.valueOf(info.extStatisticsData.get("D_prepareDone"));
		String upsToPrepareText = "*******从getups到prepareAsync之间的耗时="+(info.extStatisticsData.get("D_before_videogeted").doubleValue() +
				info.extStatisticsData.get("D_ui").doubleValue() +
				info.extStatisticsData.get("D_china_mobile_free").doubleValue() +
				info.extStatisticsData.get("D_makeM3u8").doubleValue() +
				info.extStatisticsData.get("D_create_prepare").doubleValue() +
				info.extStatisticsData.get("ups_url_req_times").doubleValue());

		//cdn
		String cdnOnPrepareText = "D_CDN_ONPrepare="+String.valueOf(info.extStatisticsData.get("D_CDN_ONPrepare"));
		String cdnOnPrepareOpenText = "D_CDN_ONPrepare_open="+String.valueOf(info.extStatisticsData.get("D_CDN_ONPrepare_open"));
		String cdnFindStreamInfoText = "D_CDN_Find_StreamInfo="+String.valueOf(info.extStatisticsData.get("D_CDN_Find_StreamInfo"));
		String cdnReadFirstFrameText = "D_CDN_READ_First_Frame="+String.valueOf(info.extStatisticsData.get("D_CDN_READ_First_Frame"));
		String decodeFirstFrameText = "D_Decode_First_Frame="+String.valueOf(info.extStatisticsData.get("D_Decode_First_Frame"));
		String cdnOpenAvioText = "D_CND_OPEN_AVIO="+String.valueOf(info.extStatisticsData.get("D_CND_OPEN_AVIO"));
		String cdnOpenHeaderText = "D_CND_OPEN_Header="+String.valueOf(info.extStatisticsData.get("D_CND_OPEN_Header"));
		String pipeCreateText = "D_PIPE_Create="+String.valueOf(info.extStatisticsData.get("D_PIPE_Create"));
		// D_CDN_ONPrepare plus D_CDN_READ_First_Frame, and then D_Decode_First_Frame added on the
		// next line.
		double cdnSum1 = info.extStatisticsData.get("D_CDN_ONPrepare").doubleValue() + info.extStatisticsData.get("D_CDN_READ_First_Frame").doubleValue();
		double cdnSum2 = cdnSum1+info.extStatisticsData.get("D_Decode_First_Frame").doubleValue();
		String cdnSumText = "*******cdn各阶段总和cdn_sum="+cdnSum2;
		String cdnUrlReqDurationText = "cdnUrlReqDuration==========="+info.cdnUrlReqDuration;
		String nativeMainThreadText = "D_Native_MainThread="+String.valueOf(info.extStatisticsData.get("D_Native_MainThread"));

		double onpreSum1 = info.extStatisticsData.get("D_prepareDone").doubleValue() + info.cdnUrlReqDuration + info.extStatisticsData.get("D_Native_MainThread").doubleValue();
		String onPrepareSumText = "*******cdnUrlReqDuration + ups_url_req_times + D_prepareDone +D_Native_MainThread="+(onpreSum1+info.extStatisticsData.get("ups_url_req_times").doubleValue());
		String bufferLatencyText = "initBufferLatency(正片起播总时间):"+info.bufferLatency;
		String firstFrameDurationText = "videoFirstFrameDuration(广告起播总时间):"+info.videoFirstFrameDuration;
	}

    /**
     * Commits the live end key statistics. The play duration doubles as the video duration, speedX
     * and the extra parameters are included, and there is no ReportFacade call.
     */
    public void commitLiveStatistics(SdkVideoInfo playData, String videoFirstFrameDuration, String bufferLatency) {
        MotuMediaInfo mediaInfo = new MotuMediaInfo();
        mediaInfo.mediaType = MotuMediaType.LIVE;// 直播
        mediaInfo.videoCode = getVideoCode(playData);

        // "-1" when no play info is given.
        mediaInfo.videoFormat = "-1"; // 视频清晰度
        if(playData != null){
			mediaInfo.videoFormat = getQualityLabelByLevel(playData.getCurrentQuality());
        }

        mediaInfo.playType = "end";

        mediaInfo.playWay = "net";
        if(playData != null){
        	mediaInfo.playWay = playData.isCached() ? "local" : playData.getPlayType(); // 播放方式 本地(local)
        }
        mediaInfo.extInfoData = new HashMap<String, String>();
        // Takes the next trackSequence number, like the VOD reports.
        mediaInfo.extInfoData.put("VPMIndex", String.valueOf(this.nextTrackSequence()));
        mediaInfo.extInfoData.put("deviceChip", CommonUtils.getCpuName(AppContextHolder.mContext));

        mediaInfo.extInfoData.put("vid", playData == null ? "" : playData.getVid());
        mediaInfo.extInfoData.put("showId", playData == null ? "" : playData.getShowId());
        mediaInfo.extInfoData.put("URL", playData == null ? "" : playData.getUrl());
        mediaInfo.extInfoData.put("userId", PreferenceUtil.getPreference("userNumberId"));
        mediaInfo.extInfoData.put("utdId", UTDevice.getUtdid(AppContextHolder.mContext));

        mediaInfo.extInfoData.put("vid", playData != null ? playData.getVid() : "");

        mediaInfo.extInfoData.put("isAuto", GoPlayConfig.isAuto() ? "1" : "0");
        mediaInfo.extInfoData.put("isRtmpe", "0");

        mediaInfo.extInfoData.put("psid", playData != null ? playData.getPsid() : "");

        // A fixed literal, as in the other live reports.
        mediaInfo.extInfoData.put("sourceIdentity", "示例视频");
        mediaInfo.extInfoData.put("isPlayFromCache", "" + isPlayFromCache);
        String psidText = "psid=" + mediaInfo.extInfoData.get("psid");
        String isPlayFromCacheText = "isPlayFromCache=" + mediaInfo.extInfoData.get("isPlayFromCache");
		mediaInfo.extInfoData.put("isCDN", isCDN);
		String isCdnText = "isCDN="+mediaInfo.extInfoData.get("isCDN");
        MotuStatisticsInfo statisticsInfo = new MotuStatisticsInfo();
        statisticsInfo.avgVideoBitrate = avgVideoBitrate; // 平均码率
        statisticsInfo.impairmentDuration = impairmentDuration; // 卡顿时长
        statisticsInfo.impairmentFrequency = impairmentCount; // 卡顿次数

        // 播放时长，上限为 60000000
        statisticsInfo.duration = getDoubleValue(String.format(Locale.CHINA, "%.2f", Math.min(playTime, 60000000f)));
        // Live streams have no fixed length, so with play info the capped play time is used
        // instead.
        statisticsInfo.videoPlayDuration = 0;
        if(playData != null){
			statisticsInfo.videoPlayDuration = statisticsInfo.duration;
        }
        statisticsInfo.videoFrameRate = videoFrameRate;
		statisticsInfo.cdnUrlReqDuration = cdnUrlReqDuration2;

		statisticsInfo.extStatisticsData = new HashMap<String, Double>();
        statisticsInfo.extStatisticsData.put("speedX", speedX);
        // Entries in extraParams replace same-named statistics.
        addCustomStats(statisticsInfo.extStatisticsData);

        MotuVideoPlayerMonitor.commitPlayKeyStatistics(mediaInfo, statisticsInfo);

        // Debug descriptions of the committed data; they are built but not output.
        String mediaTypeText = "mediaInfo.mediaType:" + mediaInfo.mediaType;
        String videoCodeText = "mediaInfo.videoCode:" + mediaInfo.videoCode;
        String videoFormatText = "mediaInfo.videoFormat:" + mediaInfo.videoFormat;
        String playTypeText = "mediaInfo.playType:" + mediaInfo.playType;
        String playWayText = "mediaInfo.playWay:" + mediaInfo.playWay;
        String vpmIndexText = "mediaInfo.extInfoData.get(\"VPMIndex\"):" + mediaInfo.extInfoData.get("VPMIndex");
        String deviceChipText = "mediaInfo.extInfoData.get(\"deviceChip\"):" + mediaInfo.extInfoData.get("deviceChip");
        String vidText = "mediaInfo.extInfoData.get(\"vid\"):" + mediaInfo.extInfoData.get("vid");
        String showIdText = "mediaInfo.extInfoData.get(\"showId\"):" + mediaInfo.extInfoData.get("showId");
        String urlText = "mediaInfo.extInfoData.get(\"URL\"):" + mediaInfo.extInfoData.get("URL");
        String userIdText = "mediaInfo.extInfoData.get(\"userId\"):" + mediaInfo.extInfoData.get("userId");
        String utdIdText = "mediaInfo.extInfoData.get(\"utdId\"):" + mediaInfo.extInfoData.get("utdId");
        String vidAgainText = "mediaInfo.extInfoData.get(\"vid\"):" + mediaInfo.extInfoData.get("vid");
        String isAutoText = "mediaInfo.extInfoData.get(\"isAuto\"):" + mediaInfo.extInfoData.get("isAuto");
        String avgVideoBitrateText = "statisticsInfo.avgVideoBitrate:" + statisticsInfo.avgVideoBitrate;
        String bufferLatencyText = "statisticsInfo.bufferLatency:" + statisticsInfo.bufferLatency;
        String impairmentDurationText = "statisticsInfo.impairmentDuration:" + statisticsInfo.impairmentDuration;
        String impairmentFrequencyText = "statisticsInfo.impairmentFrequency:" + statisticsInfo.impairmentFrequency;
        String videoPlayDurationText = "statisticsInfo.videoPlayDuration:" + statisticsInfo.videoPlayDuration;
        String videoFrameRateText = "statisticsInfo.videoFrameRate:" + statisticsInfo.videoFrameRate;
        String durationText = "statisticsInfo.duration:" + statisticsInfo.duration;
        String cdnUrlReqDurationText = "statisticsInfo.cdnUrlReqDuration:" + statisticsInfo.cdnUrlReqDuration;
		String speedXText = "speedX=" + String.valueOf(statisticsInfo.extStatisticsData.get("speedX"));
    }
    /**
     * One-shot flag read in trackPlayBeginWithError. When set, that begin sends an empty autoplay
     * and clears the flag.
     */
    private boolean isDefinitionLocked;

    /**
     * Open span of the danmaku timer in ms (bufferTimeB); bufferTimeC is the end stamp.
     */
    private long bufferTimeB;
    private long bufferTimeC;


    /**
     * Set by onAdBreakEnd. recordAdResTime consumes it, so each ad end yields at most one resource
     * time.
     */
    private boolean adEnded;

    /**
     * Commits one VIP error record with the given code, message and success flag, plus the quality
     * label and player core. needReport is not read.
     */
    public void commitVipErrInfo(SdkVideoInfo sdkVideoInfo, String errorCode, String errorMsg,
                                 boolean isSucc, boolean needReport) {
        MotuVideoVIPErrInfo motuVideoVIPErrInfo = new MotuVideoVIPErrInfo();
        motuVideoVIPErrInfo.mediaType = MotuMediaType.VOD;
        motuVideoVIPErrInfo.isSuccess = isSucc;
        motuVideoVIPErrInfo.errorCode = errorCode;
        motuVideoVIPErrInfo.errorMsg = errorMsg;
        if (sdkVideoInfo != null) {
            motuVideoVIPErrInfo.videoFormat = getQualityLabel(sdkVideoInfo.getCurrentQuality());
        }

        boolean hasNewPlayer = isNewPlayerCore(sdkVideoInfo);
        motuVideoVIPErrInfo.playerCore = hasNewPlayer ? "12" : "11";
        MotuVideoPlayerMonitor.commitVideoVIPErrInfoStatistics(motuVideoVIPErrInfo);

        String temp = "motuVideoVIPErrInfo.mediaType:" + motuVideoVIPErrInfo.mediaType;
        temp = "motuVideoVIPErrInfo.videoFormat:" + motuVideoVIPErrInfo.videoFormat;
        temp = "motuVideoVIPErrInfo.isSuccess:" + motuVideoVIPErrInfo.isSuccess;
        temp = "motuVideoVIPErrInfo.errorCode:" + motuVideoVIPErrInfo.errorCode;
        temp = "motuVideoVIPErrInfo.errorMsg:" + motuVideoVIPErrInfo.errorMsg;
        temp = "motuVideoVIPErrInfo.playerCore:" + motuVideoVIPErrInfo.playerCore;
    }

    /**
     * Parses text to a double, or returns 0 and raises an AppMonitor alarm with the text. "12.5"
     * gives 12.5. null, "" and "300.5.00" give 0.
     */
    private double getDoubleValue(String tmp) {
        double value = 0d;
        try {
            value = Double.valueOf(tmp);
        } catch (Exception e) {
            AppMonitor.Alarm.commitFail("vpm", "commitPlayKeyStatistics", "01", tmp);
        }
        return value;
    }

    /**
     * The same as getDoubleValue, but the alarm names the error-statistics commit.
     */
    private double parseErrInfoDouble(String tmp) {
        double value = 0d;
        try {
            value = Double.valueOf(tmp);
        } catch (Exception e) {
            AppMonitor.Alarm.commitFail("vpm", "commitPlayErrInfoStatistics", "02", tmp);
        }
        return value;
    }

    /**
     * Begins a play. It requires a non-empty vid and does nothing once a begin has been sent. It
     * creates the play id if needed, records the start position, sends the begin reports, marks
     * the begin as sent and starts the play clock. The arguments pass on positionally:
     * currentDefinition becomes sdkVersion, currentVideoSeconds the test id, currentPreOrPost the
     * isTest flag and isMsgVideo the full-screen flag.
     */
    public void onPlayStart(Context context, SdkVideoInfo sdkVideoInfo, boolean isMsgVideo, String currentDefinition, int currentVideoSeconds,
                            int currentPreOrPost, PlayVideoInfo2 playVideoInfo2, boolean isLive) {
        if (sdkVideoInfo != null && !TextUtils.isEmpty(sdkVideoInfo.getVid())) {
            // isAdPlaying is set further down, so a second call for the same play returns here.
            if (isAdPlaying) {
                return;
            }
            // Keeps an id already made by onLoadingStart(Context, ...), so the load and the begin
            // share one play id.
            if (playDurationSum == 0
                    || TextUtils.isEmpty(this.vvId)) {
                playDurationSum = System.nanoTime();
                // Concatenates the utdid with the nanoTime stamp.
                this.vvId = UTDevice.getUtdid(AppContextHolder.mContext) + playDurationSum;
            }
            // Zeroes the shared stall counters at each begin.
            PlayBufferMonitor.getInstance().stallCount = 0;
            PlayBufferMonitor.getInstance().sampleCount = 0;
            String temp = "Track类的onPlayStart记录的开始播放时间:" + sdkVideoInfo.getProgress();
            // Start position in ms, sent as startplaytime and used for the trace.
            this.startPlayTime = sdkVideoInfo.getProgress();

            // Also sets autoPlayFlag and autoPlay, which sendBeginTrack reads next.
            String requestUrl = buildBeginUrlParams(context, sdkVideoInfo, currentDefinition, currentVideoSeconds, currentPreOrPost, playVideoInfo2, isLive);

            String vid = getVideoId(sdkVideoInfo);
            sendBeginTrack(context, vid, sdkVideoInfo, isMsgVideo, currentDefinition, currentVideoSeconds, currentPreOrPost, playVideoInfo2);

            appendParam(requestUrl, "switch_original", (CommonUtils
                    .isUSwitchEnabled(0) ? "1" : "0"));
            // Must be set before onPlayStart(Boolean, Context), which uses it to skip arming
            // initDuration, and before any end report, which requires it.
            isAdPlaying = true;

            // The isHLS() flag is the "done" argument, so init() is not run for isHLS() plays.
            onPlayStart(sdkVideoInfo.isHLS(), context);

            // A picture ad has no running ad time, so the ad timing is cleared.
            if (adType != null && adType == TrackAdType.PICTURE) {
                adPausedTime = 0;
                mAdStartTime = 0L;
            }

            // One-shot values are reset so the next begin does not reuse them.
            REQID = "NULL";
            isPread = "0";
        }
    }

    private void fillPlayActionData(PlayActionData.PlayActionDataBuilder builder, SdkVideoInfo sdkVideoInfo) {
        if (builder == null || sdkVideoInfo == null) {
            return;
        }
        builder.setStartPlaytime(sdkVideoInfo.getProgress() / 1000 + ".00").setVideoTime((sdkVideoInfo.getDuration() / 1000) + "").setVideoOwner(sdkVideoInfo.getUid())
                .setReplay(this.isReplay)
                .setChannelId(sdkVideoInfo.getChannelId())
                .setSChannelId(sdkVideoInfo.getSchannelid()).setShowId(sdkVideoInfo.getShowId())
                .setCopyright(sdkVideoInfo.getCopyright());

        // The begin always reports play state "1".
        builder.setPlayState("1");

        if (!TextUtils.isEmpty(sdkVideoInfo.getVideoId())) {
            builder.setVid(sdkVideoInfo.getVideoId());
        }
    }

    /**
     * Drops the begin and any pending quality switch, then resets everything through init(), so a
     * later end sends nothing.
     */
    public void clear() {
        pendingStartTime = 0;
        hasPendingStart = false;
        isAdPlaying = false;
        initialized = false;
        isRealVideoStarted = false;
        init();
    }

    /**
     * The same as trackPlayBeginWithError without a player status, so the error falls back to the
     * play code.
     */
    public void trackPlayBegin(Context context, String videoId, String playId, String playTypes, String playCodes, int videoFormat,
                               int progress, boolean isFullScreen, SdkVideoInfo videoInfo, PlayVideoInfo2 playVideoInfo) {

        trackPlayBeginWithError(context,videoId,playId,playTypes,playCodes,videoFormat,progress,isFullScreen,videoInfo,playVideoInfo,null);
    }

    /**
     * Begins a play that carries a play code, such as an exit before playback. It reports the
     * begin and the error chosen by priority, then sends the AnalyticsApi begin unless this is
     * live playback or preview. It ends by clearing the initialized flag, the trace times and the
     * collected costs.
     */
    public void trackPlayBeginWithError(Context context, String videoId, String playId, String playTypes, String playCodes, int videoFormat,
                               int progress, boolean isFullScreen, SdkVideoInfo videoInfo, PlayVideoInfo2 playVideoInfo, PlayerStatus playerStatus) {
        StringBuilder optionBuilder = new StringBuilder();
        optionBuilder.append("&sessionid=").append(DeviceIdHelper.getDeviceId(context))
                .append("&play_types=").append(playTypes)
                .append("&play_codes=").append(playCodes)
                .append("&type=begin&os=Android");
        String user_id = UserHelper.getUserID();
        if (user_id != null && !user_id.equals("")) {
            optionBuilder.append("&user_id=").append(user_id);
        }
        // Quality code renumbered and plus one, as in the other begin paths.
        optionBuilder.append("&video_format=").append(Track.normalizeQualityCode(videoFormat) + 1);
        String decodeType = Track.getDecodingType(videoInfo);
        optionBuilder.append("&play_decoding=").append(decodeType);

        optionBuilder.append("&id=").append(videoId);

        PlayActionData.PlayActionDataBuilder builder = new PlayActionData.PlayActionDataBuilder(videoId).setPlayCode(playCodes).setPlayType(playTypes);
        builder.setCurrentFormat("" + (Track.normalizeQualityCode(videoFormat) + 1)).setFull(isFullScreen ? "1" : "0")
                .setContinuePlay(GoPlayConfig.isContinuePlay() ? "1" : "0")
                .setStartPlaytime((progress / 1000) + ".00")
                .setVip(UserHelper.isVip());

        if (videoInfo != null){
            builder.setSession(videoInfo.getPsid(), GoPlayConfig.sessionSeq + "", GoPlayConfig.sessionTag, "", "");
            optionBuilder.append("&sid=").append(videoInfo.getPsid());
        }

        // testId comes from PlayerConfig.cacheLevel, and isTest from bufferLevel further down.
        int testId = PlayerConfig.getInstance().cacheLevel;
        if (testId != 0) {
            optionBuilder.append("&playsdk_version=").append(PlayerConfig.getInstance().getVersionCode())
                    .append("&testid=").append(testId)
                    .append("&istest=").append(PlayerConfig.getInstance().bufferLevel);
        }

        if (!TextUtils.isEmpty(adReqError)) {
            optionBuilder.append("&ad_req_error=").append(adReqError);
        }

        if (!TextUtils.isEmpty(videoReqError)) {
            optionBuilder.append("&video_req_error=").append(videoReqError);
        }

        // This local shadows the autoPlay field, which this method does not change.
        String autoPlay = "";
        if (this.isDefinitionLocked) {
            this.isDefinitionLocked = false;
        } else if (playVideoInfo != null) {
            autoPlay = "" + playVideoInfo.autoPlay;
        }

        optionBuilder.append("&autoplay=").append(autoPlay);
        builder.setAutoPlay(autoPlay);

        if (this.adRemovalInterval > 0) {
            optionBuilder.append("&ad_removal_time_interval=").append(this.adRemovalInterval);
            // The interval is sent once and then zeroed.
            this.adRemovalInterval = 0;
        }

        // rebufferFrames is the flag that sends remove_prevideoad here.
        if (this.rebufferFrames == 1) {
            optionBuilder.append("&remove_prevideoad=1");
        }

        if (this.shortVideoRemovePreAd == 1) {
            optionBuilder.append("&shortvideo_remove_prevideoad=1");
        }

        String option = optionBuilder.toString();
        fillPlayActionData(builder, videoInfo);
        buildUrlParams(option, videoInfo, playVideoInfo);
        int bufferLevel = PlayerConfig.getInstance().bufferLevel;

        boolean isLivePlayBack = false;
        String sourceType = "";
        String sourceValue = "";
        if (playVideoInfo != null) {
            isLivePlayBack = playVideoInfo.isLivePlayBackOrPreview;
            this.vvSourceForShortVideo = playVideoInfo.vvSourceForShortVideo;
            if (playVideoInfo.sourceInfo != null) {
                sourceType = playVideoInfo.sourceInfo.getType();
                sourceValue = playVideoInfo.sourceInfo.getValue();
            }
        }


        if (videoInfo != null) {
            String temp ="Track类的onPlayStart记录的开始播放时间:" + videoInfo.getProgress();
            // Start position in ms, as in the eight-argument onPlayStart.
            this.startPlayTime = videoInfo.getProgress();
        }

        //起播时间
        if ("-997".equals(playCodes) || "-998".equals(playCodes)) {
            // For -997 and -998 the wait is timed from the load start: started at 2000 ms and left
            // at 9000 gives 7000.
            if (this.loadStartTime > 0) {
                this.bufferCost = System.nanoTime() / 1000000 - this.loadStartTime;
            }
        } else if ("-995".equals(playCodes)) {
            // For -995 it is timed from the current loading start instead.
            if (this.bufferStartNanos > 0) {
                this.bufferCost = System.nanoTime() / 1000000 - this.bufferStartNanos;
            }
        }

        String initTime = String.format(Locale.CHINA, "%.2f", Float.valueOf(initDuration));
        String mAdDuration = "0";
        if (adDuration != 0) {
            mAdDuration = String.format(Locale.CHINA, "%.2f", Float.valueOf(adDuration));
        }

        // isHLS() plays get only the live begin. Other plays get the VOD begin and clear the
        // static first-play flag.
        if (videoInfo != null && videoInfo.isHLS()) {
            reportLivePlayBegin(videoInfo);
        } else {
            reportPlayBegin(playTypes, videoInfo, false, mAdDuration, initTime, isLivePlayBack);
            if (firstPlay) {
                firstPlay = false;
            }
        }

        if (hvtTrack != null) {
            hvtTrack.send(1, videoInfo != null ? videoInfo.getVid() : "", "0");
        }

        // Priority: error_extra 29200 first, then a non-zero code converted from the player status
        // (e.g. (200, -6001) gives 26001), then error_extra of at least 10000, then the play codes
        // -997, -998 and -995, and finally 0.
        if (playerStatus != null && playerStatus.error_extra == 29200) {
            //异常处理
            reportPlayError(false, 29200, videoInfo, isLivePlayBack);
        } else if (playerStatus != null && playerStatus.player != null && convertErrorCode(playerStatus.player.getStatus(), playerStatus
                .player.getErrorCode()) != 0) {
            reportPlayError(false, Track.convertErrorCode(playerStatus.player.getStatus(),
                    playerStatus.player.getErrorCode()), videoInfo, isLivePlayBack);
        } else if (playerStatus != null && playerStatus.error_extra >= 10000) {
            reportPlayError(false, playerStatus.error_extra, videoInfo, isLivePlayBack);
        } else if (!TextUtils.isEmpty(playCodes) && (playCodes.equals("-997") ||
                playCodes.equals("-998") || playCodes.equals("-995"))) {
            // Parses the code string, e.g. "-997" to -997.
            reportPlayError(false, Integer.valueOf(playCodes), videoInfo, isLivePlayBack);
        } else {
            reportPlayError(false, 0, videoInfo, isLivePlayBack);
        }

        if (!isLivePlayBack) {
            // The reason type and value from the source info fill vvreason and LUCSessionID.
            sendUtBegin(context, videoId, builder, PlayerConfig.getInstance().getVersionCode(), testId, bufferLevel, sourceType, sourceValue, videoInfo);
        }

        adTrack.onVVBegin();
        // Forces the next onPlayStart(Boolean, Context) to run init().
        this.initialized = false;
        resetInitializeTimes();

        // Costs were sent with the begin above, so clearing them keeps them out of the end
        // statistics.
        if (this.extraCosts != null) {
            this.extraCosts.clear();
        }

    }

    /**
     * Stores the code in beforeVideoErr first so the end report can reuse it. isHLS() plays use
     * the live report and reset initialized. Other plays use commitPlayErrInfo with the playback
     * flag deciding whether sourceIdentity is included.
     */
    private void reportPlayError(boolean isSucc, int errorCode, SdkVideoInfo sdkVideoInfo, boolean isLivePlayBack) {
        setViewIndex(errorCode);
        if (sdkVideoInfo != null && sdkVideoInfo.isHLS()) {
            reportPlayError(isSucc, this.beforeVideoErr, sdkVideoInfo);
            this.initialized = false;
        } else {
            commitPlayErrInfo(isSucc, this.beforeVideoErr, sdkVideoInfo, isLivePlayBack);
        }
    }

    /**
     * Returns the pending-switch flag, not whether playback started.
     */
    public boolean isStarted() {
        return hasPendingStart;
    }

    public void setIsPlayFromCache(int isPlayFromCache) {
        this.isPlayFromCache = isPlayFromCache;
    }

    /** The play info came before the play; kept unless the request already said how it plays. */
    public void setPreloaded(boolean preloaded) {
        if (preloaded && TextUtils.isEmpty(preloadInfo)) {
            preloadInfo = "preloaded";
        }
    }

    /** The player's sequence number of this play; the next report takes the one after it. */
    public void setSequence(int sequence) {
        trackSequence = sequence;
    }

    /** The player's own count of stalls in this play. */
    public void setStallCount(int count) {
        // The player's count replaces the one kept by handleLoadingEnd.
        impairmentCount = count;
    }

    /**
     * 解析形如 key=value;key=value 的起播耗时信息
     */
    public void parseCdnCostInfo(Object costInfo, long time) {
        // The time is stored even when costInfo is null.
        setCdnReportTime(time);
        if (costInfo != null) {
            try {
                // Example: "D_CDN_ONPrepare=120;cdnUrlReqDuration=300;x" gives two keys. "x" has
                // no "=", and "a=b=c" splits into three parts, so both are skipped.
                String[] pairs = costInfo.toString().split(";");
                if (pairs != null) {
                    HashMap<String, String> map = new HashMap<>();
                    for (int i = 0; i < pairs.length; i++) {
                        if (!TextUtils.isEmpty(pairs[i])) {
                            String[] keyValue = pairs[i].split("=");
                            if (keyValue != null && keyValue.length == 2) {
                                map.put(keyValue[0], keyValue[1]);
                            }
                        }
                    }
                    // A key missing from this input sets its field to null, replacing an earlier
                    // value.
                    cdnOnPrepare = map.get("D_CDN_ONPrepare");
                    cdnOnPrepareOpen = map.get("D_CDN_ONPrepare_open");
                    cdnFindStreamInfo = map.get("D_CDN_Find_StreamInfo");
                    cdnReadFirstFrame = map.get("D_CDN_READ_First_Frame");
                    decodeFirstFrame = map.get("D_Decode_First_Frame");
                    cdnOpenAvio = map.get("D_CND_OPEN_AVIO");
                    cdnOpenHeader = map.get("D_CND_OPEN_Header");
                    pipeCreate = map.get("D_PIPE_Create");
                    cdnUrlReqDuration = map.get("cdnUrlReqDuration");
                    // The tracker receives the same strings, plus the report time.
                    mPlayTimeTrack.setOnprepareTotal(cdnOnPrepare);
                    mPlayTimeTrack.setOpenUrlProbeCost(cdnOnPrepareOpen);
                    mPlayTimeTrack.setFindDecoderCost(cdnFindStreamInfo);
                    mPlayTimeTrack.setReadFirstFrameCost(cdnReadFirstFrame);
                    mPlayTimeTrack.setRenderFirstFrameCost(decodeFirstFrame);
                    mPlayTimeTrack.setPlayCoreTotalCost(cdnUrlReqDuration);
                    mPlayTimeTrack.setExtraTime(time);
                }
            } catch (Exception | Error e) {
            }
        }
    }

    /** With the opening skipped, the play starts after it: the opening's length (ms). */
    public void setHeadDuration(int headDuration) {
        // Sets the start position used by startplaytime.
        this.startPlayTime = headDuration;
    }

    public void setStarted(boolean isStarted) {
        hasPendingStart = isStarted;
    }

    public void markAdRequestStart() {
        // elapsedRealtime, the clock onAdInfo measures against.
        this.adReqStart = SystemClock.elapsedRealtime();
    }

    /** Clears what the previous ad request left, before a new one. */
    public void resetAdInfo() {
        // Clears what the previous ad request left. REQID goes back to the "NULL" string.
        adReqStart = 0;
        adUrlReqTimes = "";
        adType = TrackAdType.EMPTY;
        adReqError = "";
        offlineAdTimeOut = 0;
        // REQID is reset together with the ad state.
        REQID = "NULL";
    }

    /** Why the ad request gave no ad; sent as ad_req_error. */
    public void setAdErrorType(String type) {
        adReqError = type;
    }


    /**
     * Records the request time once, then classifies the ad. null means TIMEOUT. A video ad with a
     * non-empty list means VIDEO, or TRUE_VIEW if any entry is one. Anything else means PICTURE.
     */
    public void onAdInfo(final VideoAdvInfo adInfo) {
        if (this.adReqStart > 0) {
            recordAdUrlReqTime(SystemClock.elapsedRealtime() - this.adReqStart);
        }

        if (adInfo == null) {
            adType = TrackAdType.TIMEOUT;
        } else if (AdUtil.isVideoAd(adInfo)) {
            if (adInfo != null && adInfo.VAL != null) {
                // Both counters start at the list size. recordAdDelay lowers adCount, while
                // adErrorCount keeps the total.
                this.adCount = adInfo.VAL.size();
                this.adErrorCount = this.adCount;
                if (!adInfo.VAL.isEmpty()) {
                    adType = TrackAdType.VIDEO;
                    for (AdvInfo advInfo : adInfo.VAL) {
                        // One true-view entry is enough to mark the whole ad break.
                        if (AdUtil.isTrueViewAd(advInfo)) {
                            adType = TrackAdType.TRUE_VIEW;
                            break;
                        }
                    }
                }
            }

        } else {
            adType = Track.TrackAdType.PICTURE;
        }
    }

    /**
     * Only the first time is kept. 350 ms gives "350.00", and 0 or less gives "-1".
     */
    private void recordAdUrlReqTime(long time) {
        String url_req_times = time > 0 ? String.format(Locale.CHINA, "%.2f", Float.valueOf(time)) : "-1";
        if (adUrlReqTimes.isEmpty()) {
            adUrlReqTimes = url_req_times;
        }
    }


    /**
     * "-1" when no request time was recorded.
     */
    private String buildAdUrlReqParam() {
        return !adUrlReqTimes.isEmpty() ? "&ad_url_req_times=" + adUrlReqTimes : "&ad_url_req_times=-1";
    }


    private String getAdUrlReqTimes() {
        return !adUrlReqTimes.isEmpty() ? adUrlReqTimes : "-1";
    }

    /**
     * 广告视频资源连接到播放 被调用的时长
     *
     * @param elaspedTime
     */
    public void recordAdResTime(final long elaspedTime, boolean timeB) {
        // Records only when timeB is set and an ad has ended since the last record. Times join as
        // "120.00,80.00".
        if (timeB && adEnded) {
            adEnded = false;
            String adResTime = "";
            adResTime = String.format(Locale.CHINA, "%.2f", Float.valueOf(elaspedTime));
            if (adPlayerPrepare.isEmpty()) {
                adPlayerPrepare = adPlayerPrepare + adResTime;
            } else {
                adPlayerPrepare = adPlayerPrepare + "," + adResTime;
            }
        }
    }

    /**
     * Pads the list with ",-1" once per ad in adErrorCount, changing adPlayerPrepare itself. With
     * 2 ads, "120.00" becomes "120.00,-1,-1", and "-1" is returned when nothing was recorded.
     */
    private String buildAdResParam() {
        String adResReq = "&ad_res_req_times=-1";
        if (!adPlayerPrepare.isEmpty()) {
            if (adErrorCount > 0) {
                for (int i = 0; i < adErrorCount; i++) {
                    adPlayerPrepare += ",-1";
                }
            }
            adResReq = "&ad_res_req_times=" + adPlayerPrepare;
        }
        return adResReq;
    }

    /**
     * During the first start after loading it stamps the ad end. It also clears the ad time and
     * any open ad span, so ad time before the first frame is not subtracted from playTime later.
     */
    public void onFirstFrameRendered() {
        if (isPendingResume) {
            this.adEndTime = System.nanoTime() / 1000000;

            // Shares the ad end with the startup trace as its excluded time.
            StartupTrace.excludedTime = adEndTime;

            adPausedTime = 0;
            mAdStartTime = 0L;
        }
    }

    /**
     * Opens a new play unless a quality switch is pending. A set isAdShown is consumed instead.
     * Otherwise it creates a new device id, resets through init(), creates a new play id, arms
     * initDuration and stamps the load start. The last three arguments are not read.
     */
    public void onLoadingStart(Context context,String ccode, String createPipeTs, Boolean playerType) {
        if (!hasPendingStart) {
            if(this.isAdShown){
                this.isAdShown = false;
            } else {
                // DeviceIdHelper.deviceId is a shared static, so every reader sees the new id from
                // here on.
                DeviceIdHelper.deviceId = DeviceIdHelper.generateDeviceId(context);
                init();
                playDurationSum = System.nanoTime();
                vvId = UTDevice.getUtdid(AppContextHolder.mContext) + playDurationSum;
                isPendingResume = true;
                // Milliseconds on the nanoTime clock, the base for adDuration and initDuration.
                loadStartTime = System.nanoTime() / 1000000;
                initialized = true;
            }

        }

    }

    /**
     * Opens an ad span and marks the ad break.
     */
    public void onAdStart() {
        mAdStartTime = System.nanoTime() / 1000000;
        inAdBreak = true;
    }

    /**
     * Closes the open ad span into adPausedTime and stamps adEndTime. It does nothing when no span
     * is open.
     */
    public void accumulateAdTime() {
        if (mAdStartTime != 0) {
            adEndTime = System.nanoTime() / 1000000;
            adPausedTime += (adEndTime - mAdStartTime);
            mAdStartTime = 0L;
            inAdBreak = false;
        }
    }

    /**
     * While the first start is pending it opens an ad span. The first call sets adDuration from
     * the load start and records it as the first delay. Later calls record the gap since the
     * previous ad ended, unless an ad break is in progress.
     */
    public void onLoadingToPlayStart(Context context, SdkVideoInfo sdkVideoInfo) {
        String temp = "trackLoadingToPlayStart ---> " + isPendingResume;
        if (isPendingResume) {
            mAdStartTime = System.nanoTime() / 1000000;
            if (adDuration == 0) {
                // Load at 1000 ms and ad start at 1800 gives adDuration 800 and ad_delays
                // "800.00".
                adDuration = mAdStartTime - loadStartTime;

                recordAdDelay(adDuration);
            } else {
                // An ad ended at 16000 and the next started at 16300 adds ",300.00".
                if (mAdStartTime - adEndTime > 0 && !inAdBreak) {
                    recordAdDelay(mAdStartTime - adEndTime);
                }
            }
            inAdBreak = true;
        }


        if (sdkVideoInfo != null && sdkVideoInfo.antiTheaftBean != null) {
            AntiTheftUtil.sendUtLog(AntiTheftChainClientType.Internal, AntiTheftChainUtLogType.ADSTART,
                    sdkVideoInfo.antiTheaftBean);
        }
    }

    public void onAdBreakEnd(SdkVideoInfo sdkVideoInfo) {
        // Closes the ad span only while the first start is pending.
        if (isPendingResume && mAdStartTime != 0) {
            adEndTime = System.nanoTime() / 1000000;
            adPausedTime += (adEndTime - mAdStartTime);
            mAdStartTime = 0L;
            inAdBreak = false;
        }

        // Allows recordAdResTime to take one time for this ad end.
        adEnded = true;

        if (sdkVideoInfo != null && sdkVideoInfo.antiTheaftBean != null) {
            AntiTheftUtil.sendUtLog(AntiTheftChainClientType.Internal, AntiTheftChainUtLogType.ADEND,
                    sdkVideoInfo.antiTheaftBean);
        }
    }

    /**
     * Sets adDuration from the load start only once, and only while the first start is pending.
     */
    public void onAdFirstRequest() {
        if (isPendingResume) {
            if (adDuration == 0) {
                mAdStartTime = System.nanoTime() / 1000000;
                adDuration = mAdStartTime - loadStartTime;
                String temp = "mAdStartTime - " + loadStartTime + " = " + adDuration;
            }
        }
    }

    public void markElapsedStart() {
        elapsedStart = SystemClock.elapsedRealtime();
    }


    public void onDanmakuStart() {
        // Only the first start counts, and repeated starts are ignored until the next end.
        if (this.bufferTimeB == 0) {
            this.bufferTimeB = System.nanoTime() / 1000000;
            String temp = "mStartDanmakuTime = " + bufferTimeB + ", mDanmakuDuration = " + bufferTotal;
        }
    }

    /**
     * Adds a positive span to bufferTotal: a start at 2000 and an end at 5000 add 3000. An end
     * without a start adds nothing.
     */
    public void onDanmakuEnd() {
        bufferTimeC = System.nanoTime() / 1000000;
        String temp = "mEndDanmakuTime = " + bufferTimeC;
        if (bufferTimeB > 0) {
            if (bufferTimeC - bufferTimeB > 0) {
                bufferTotal += (bufferTimeC - bufferTimeB);
            }
        }
        bufferTimeB = 0L;
        bufferTimeC = 0L;
        temp = "mDanmakuDuration = " + bufferTotal;
    }

    /**
     * 点击事件跟踪。
     *
     * @param ctx
     * @param page 统计页面来源
     * @param args 统计参数。
     */
    public static void trackOnclick(Context ctx, String page, String control,
                                    HashMap<String, String> args, String spm) {
        // A non-empty spm gets a prefix: "y4." on tablets, "y1." otherwise, so "a.b" becomes
        // "y1.a.b".
        pageOnclickTrack(ctx, page, control,
                !TextUtils.isEmpty(spm) ? (DeviceUtil2.isTablet(ctx) ? "y4." : "y1.") + spm : spm,
                "", args);
    }

    /**
     * 页面事件点击跟踪，基于页面的事件为基础。
     *
     * @param ctx
     * @param page 统计页面来源
     * @param args 统计参数。
     */
    public static void pageOnclickTrack(Context ctx, String page, String control, String spm, String ids,
                                        HashMap<String, String> args) {
        // Sends a short legacy event with the stored user number id.
        AnalyticsApi.sendLegacyEventShort(ctx, page, control, ids, spm, PreferenceUtil.getPreference("userNumberId"),
                args);
        String temp = "======统计的userid================" + PreferenceUtil.getPreference("userNumberId");
    }

    public void trackUserPlay(Context ctx, SdkVideoInfo mVideoInfo,
                              boolean isFullScreen) {
        // Returns at once when the context or the info is null.
        if (ctx == null || mVideoInfo == null) {
            return;
        }
        UserHelper.getUserID();

        PlayActionData.PlayActionDataBuilder builder = new PlayActionData.PlayActionDataBuilder(
                Track.getVideoKey(mVideoInfo));
        if (PlayerConfig.getInstance().isP2pEnabled()) {
            builder.setP2PVersion(AccManager.getInstance().getVersion()).setP2P(p2pEnabled);
        }

        builder.setCurrentFormat("" + (Track.normalizeQualityCode(mVideoInfo.getCurrentQuality()) + 1)).setFull(isFullScreen ? "1" : "0").setCurrentPlaytime((mVideoInfo.getProgress() / 1000) + ".00");

    }

    /**
     * Handles a change of segment. It sets the experience key, charges the time since the last
     * check to the previous slice, opens the slice for this segment and creates its bitrate
     * record. Source name S, index 2 and quality 0 give currentKey "3,S_2", the value "3,S_2," and
     * the slice key "S_2_3_".
     */
    public void onVideoIndexUpdate(Context context, int index, int source, int quality, SdkVideoInfo sdkVideoInfo) {
        this.segmentIndex = index;
        String sourceStr = LoginUtils.getSourceName(source);
        int videoIndex = Track.normalizeQualityCode(quality) + 1;
        String key = sourceStr + "_" + index;
        String mKey = videoIndex + "," + key;
        currentKey = mKey;
        // A revisited segment keeps its existing record, including a stall flag.
        if (!experienceMap.containsKey(mKey)) {
            experienceMap.put(mKey, mKey + ",");
        }

        long currentTime = System.nanoTime() / 1000000;
        // Charges the span only when one is open and the previous slice exists. Negative spans
        // count as 0.
        if (lastCheckTime != 0 && sliceDetailMap.containsKey(currentSliceKey)) {
            long interval = currentTime - lastCheckTime;
            Timing timing = sliceDetailMap.get(currentSliceKey);
            timing.durationMs = (timing.durationMs + Math.max(interval, 0));

            String temp = "static " + currentSliceKey + "=" + sliceDetailMap.get(currentSliceKey).durationMs;
        }

        String temp = "onVideoIndexUpdate mCurrentPlaySliceDetail:" + currentSliceKey + "  mVideoSlicesDetail" +
                ".containsKey" +
                "(mCurrentPlaySliceDetail):" + sliceDetailMap.containsKey(currentSliceKey);
        temp = "onVideoIndexUpdate quality=" + quality;


        // The new span starts now even if there was no previous slice to charge.
        lastCheckTime = currentTime;
        key = sourceStr + "_" + index + "_" + videoIndex + "_";
        currentSliceKey = key;
        // Each slice key gets one Timing, reused when playback returns to it.
        if (!sliceDetailMap.containsKey(key)) {
            sliceDetailMap.put(key, new Timing());
        }

        currentSliceIndex = index;
        // Creates an empty record that assignBitRateRecord can append to.
        if (bitrateRecords.indexOfKey(index) < 0) {
            String bitrates = "";
            bitrateRecords.put(index, bitrates);
        }
    }

    /**
     * isCDN follows every call, but p2pEnabled stays true once set. true then false leaves
     * p2pEnabled true and isCDN "p2p2cdn". Both are static, and init() resets them.
     */
    public static void setP2pEnabled(boolean enabled) {
        if (enabled) {
            isCDN = "p2p";
        } else {
            isCDN = "p2p2cdn";
        }
        if (!p2pEnabled) {
            p2pEnabled = enabled;
        }
    }

    public static boolean isP2pEnabled() {
        return p2pEnabled;
    }


    /**
     * Prefers the video id and falls back to the vid. Returns "" for null.
     */
    public static String getVideoKey(SdkVideoInfo sdkVideoInfo) {
        if (sdkVideoInfo == null) {
            return "";
        }
        String vid = sdkVideoInfo.getVideoId();
        if (TextUtils.isEmpty(vid)) {
            vid = sdkVideoInfo.getVid();
        }
        return vid;
    }
    public int firstFrameState;
    private boolean videoQuit;
    private boolean isAdPlaying2;
    private String initialTag;
    /**
     * Length and count of ads with key "1,1,", added by recordAdStat.
     */
    private long videoAdTotalLength;
    private int videoAdCount;
    /**
     * Milliseconds summed by endSeek. init() does not reset it.
     */
    private long seekTotalDuration;
    private int reconnectCount;
    /**
     * "host,ip|" entries added by recordSegmentIp.
     */
    private String segmentHosts;
    public int firstFrameCode;
    public long firstFrameTimestamp;
    /**
     * Thread-safe map created on the first recordAdStat.
     */
    private Map<String, Tally> adInfoMap;
    private Map<Integer, String> adTypeKeys;
    /**
     * 按解码类型统计的丢帧次数
     */
    private int type2DropCount;
    /**
     * The type*DropCount counters are raised by onDropVideoFrames and sent by
     * getVideoAudioSyncParam. init() does not reset them.
     */
    private int type1DropCount;
    private int type0DropCount;
    private int type4DropCount;
    private int type5DropCount;
    private Map<String, Double> extraParams;

    /**
     * The next three methods return fixed parameters.
     */
    private static String getAdCacheTypesParam() {
        return "&ad_cache_types=net";
    }

    private static String getAdDecodingsParam() {
        return "&ad_decodings=1";
    }

    private static String getAdTypesParam() {
        return "&ad_types=1";
    }

    /**
     * 记录广告302的delay
     *
     * @param delay
     */
    private void recordAdDelay(long delay) {
        // Appends the delay (800 becomes "800.00") and lowers the count of ads still without one.
        try {
            String delayStr = String.format(Locale.CHINA, "%.2f", (float) delay);
            if (adDelays.isEmpty()) {
                adDelays += delayStr;
            } else {
                adDelays += "," + delayStr;
            }
            if(adCount > 0) {
                adCount--;
            }
        } catch (Exception e) {
        }

    }

    /**
     * 获取广告302的delay字符串，未记录的以-1补齐
     *
     * @return
     */
    private String getAdDelaysParam() {

        // Pads the ads still without a delay with -1, changing adDelays itself. 3 ads with one
        // delay give "800.00,-1,-1", and none at all gives "-1".
        if(adCount > 0) {
            for (int i = 0; i < adCount; i++) {
                if (adDelays.isEmpty()) {
                    adDelays += "-1";
                } else {
                    adDelays += ",-1";
                }
            }
        }
        if(adDelays.isEmpty()) {
            return "&ad_delays=-1";
        }
        return "&ad_delays=" + adDelays;
    }

    /**
     * 记录广告错误
     *
     */
    public void recordAdError(int level1Error, int level2Error, boolean noError) {
        // An error while the ad is marked playing sets adBackError.
        if(isAdPlaying3) {
            adBackError = true;
        }
        // The levels are stored only when the flag is set, which also clears the ad end stamp.
        if (noError) {
            adEndTime = 0L;
            this.level1Error = level1Error;
            this.level2Error = level2Error;
        }
    }

    /**
     * 获取广告一级错误的字符串
     *
     * @return
     */
    private String getAdLevel1ErrParam() {
        // Puts level1Error at the last ad that has a delay, with zeros before it. 3 ads with 2
        // delays give "0,E", and with no delays only "E".
        String param = "&ad_1level_errs=";
        if (adErrorCount > 0) {
            // adErrorCount is the total and adCount the ads still without a delay, so this is the
            // index of the last ad with one.
            int position = adErrorCount - adCount - 1;
            if(position < 0) {
                return param + level1Error;
            }
            for (int i = 0; i < adErrorCount; i++) {
                if (i > 0) {
                    param = param + ",";
                }

                if (i == position) {
                    return param + level1Error;
                } else {
                    param += "0";
                }
            }
        }
        return param;
    }

    /**
     * 获取广告二级错误的字符串
     *
     * @return
     */
    private String getAdLevel2ErrParam() {
        // The same placement as getAdLevel1ErrParam, for level2Error.
        String param = "&ad_2level_errs=";
        if (adErrorCount > 0) {
            int position = adErrorCount - adCount - 1;
            if(position < 0) {
                return param + level2Error;
            }
            for (int i = 0; i < adErrorCount; i++) {
                if (i > 0) {
                    param = param + ",";
                }

                if (i == position) {
                    return param + level2Error;
                } else {
                    param += "0";
                }
            }
        }
        return param;
    }

    /**
     * 只记录第一次设置的值
     */
    public void setFirstFrameTime(int time) {
        // Only the first non-zero value is kept. A call with 0 leaves the slot open.
        if (bufferEventCount == 0) {
            bufferEventCount = time;
        }
    }

    public void onSeek() {
        // Stores the elapsedRealtime start, which endSeek turns into a duration.
        seekDuration = SystemClock.elapsedRealtime();
    }

    /**
     * 累计seek耗时和次数
     */
    public void endSeek() {
        // A seek started at 10000 and ended at 10450 adds 450 and one seek. An end without a start
        // is ignored.
        if (seekDuration != 0L) {
            seekTotalDuration += SystemClock.elapsedRealtime() - seekDuration;
            seekDuration = 0;
            seekCount++;
        }
    }

    /**
     * 记录seek记录
     */
    public void recordSeek(int pos) {
        // Records a non-zero position twice, e.g. "5000,5000|".
        if (pos != 0) {
            seekInfo = seekInfo + pos + "," + pos + "|";
            eventCount++;
        }
    }

    public void setStartPlayTime(long time) {
        startPlayTime = time;
    }

    public void setErrorCode(int error, int ext, int duration) {
        // Stores the two error levels and the time in seconds: 65432 ms gives 65.
        video1LevelErr = error;
        video2LevelErr = ext;
        exceptionMessageTime = duration / 1000;
    }

    public void addEarphoneTime(long earPlayTime) {
        String info = "\u5f53\u6b64\u8033\u673a\u5f00\u542f\u65f6\u957f:" + earPlayTime;
        // Milliseconds, sent as headphone_duration.
        earphoneOpenTime += earPlayTime;
    }

    public void addAudioEffectTime(long stereoPlayTime) {
        String info = "\u5f53\u6b64\u97f3\u9891\u7279\u6548\u5f00\u542f\u65f6\u957f:" + stereoPlayTime;
        // Milliseconds, sent as stereo_duration.
        stereoDuration += stereoPlayTime;
    }

    public void setPlaybackRate(double rate) {
        // Stored as speedX for the error, stall and live reports.
        speedX = rate;
    }

    /**
     * Appends, in order, dns, intrIP, video_coding_format, is_phone_stream, utdid and the reason
     * parameters. Any ucParam is appended raw, so it must bring its own "&".
     */
    private static String buildUrlParams(String url, SdkVideoInfo videoInfo,PlayVideoInfo2 playInfo) {
        url = appendDns(url);
        url = appendIntrIp(url);
        url = appendVideoCodingFormat(url, videoInfo);
        url = appendPhoneStream(url, videoInfo);
        url = appendUtdid(url);
        url = appendSessionParams(url, playInfo);
        if (null != playInfo && null != playInfo.ucParam && !playInfo.ucParam.isEmpty()) {
            url = url + playInfo.ucParam;
            String reportUcParam = "report uc param: " + playInfo.ucParam;
        }
        return url;
    }

    private static String appendSessionParams(String url, PlayVideoInfo2 playInfo) {
        // Adds vvreason and LUCSessionID only when the play info has reason data.
        return playInfo != null && playInfo.vvReasonInfo != null ? appendParam(appendParam(url, "vvreason", playInfo.vvReasonInfo.getType()), "LUCSessionID", playInfo.vvReasonInfo.getSessionId()) : url;
    }

    private static String appendUtdid(String url) {
        String identifies;
        try {
            // The utdid is encoded. A failure sends an empty value.
            identifies = UTDevice.getUtdid(AppContextHolder.mContext);
        } catch (Exception e) {
            e.printStackTrace();
            identifies = "";
        }
        return appendParam(url, "utdid", UrlUtils.getTextEncoder(identifies));
    }

    private static String appendPhoneStream(String url, SdkVideoInfo videoInfo) {
        // "1" for vertical video, "0" otherwise or without info.
        return appendParam(url, "is_phone_stream", videoInfo != null && videoInfo.isVerticalVideo() ? "1" : "0");
    }

    private static String appendVideoCodingFormat(String url, SdkVideoInfo videoInfo) {
        boolean isStream = false;
        if (videoInfo != null && videoInfo.getCurrentBitStream() != null) {
            isStream = videoInfo.getCurrentBitStream().isH265();
        }
        // "1" for H.265 streams, "0" otherwise.
        return appendParam(url, "video_coding_format", "" + (isStream ? 1 : 0));
    }

    private static String appendIntrIp(String url) {
        return appendParam(url, "intrIP", LoginUtils.getIp());
    }

    private static String appendDns (String url) {
        List<String> dnsList = LoginUtils.getDnsServers();
        // Joins the servers as "d1|d2" and drops the last "|". An empty or missing list leaves url
        // unchanged.
        if (dnsList != null && !dnsList.isEmpty()) {
            Iterator iterator = dnsList.iterator();

            String dnss;
            for (dnss = ""; iterator.hasNext(); dnss = dnss + (String) iterator.next() + "|") {
            }

            dnss = dnss.substring(0, dnss.length() - 1);
            return appendParam(url, "dns", dnss);
        } else {
            return url;
        }
    }

    /**
     * The same joined list as appendDns, or "" when there are no servers.
     */
    private static String getDnsList() {
        String dnsStr = "";
        List<String> dnsList = LoginUtils.getDnsServers();
        if (dnsList != null && !dnsList.isEmpty()) {
            for (String dns : dnsList) {
                dnsStr += dns + "|";
            }
            dnsStr = dnsStr.substring(0, dnsStr.length() - 1);
        }
        return dnsStr;
    }

    public void setBuffering(boolean isBuffering) {
        // The flag is stored in isAdPlaying2.
        isAdPlaying2 = isBuffering;
    }

    public void setAdShowing(boolean isShowing) {
        isAdShowing = isShowing;
        // Showing an ad clears the isAdPlaying3 flag.
        if(isAdShowing) {
            setAdPlaying(false);
        }
    }

    public void setAdPlaying(boolean isPlaying) {
        isAdPlaying3 = isPlaying;
    }

    // 只记录第一次的302延迟
    public void onVideo302Delay(int time) {
        // Keeps the first non-zero delay only.
        if (bitrateLevel == 0) {
            bitrateLevel = time;
        }
    }

    // -1 表示还没有记录广告302延迟
    public void onAd302Delay(int time) {
        // Keeps the first delay and only before real video starts.
        if (ad302Delay == -1 && !isRealVideoStarted) {
            ad302Delay = time;
        }
    }

    public void setDownloadSpeeds(int[] ary) {
        // The array needs at least three values. {300, 900, 100} gives downloadSpeeds
        // "100,900,300" with speeds 300, 900 and 100 for slots 0, 1 and 2.
        downloadSpeeds = "" + ary[2] + "," + ary[1] + "," + ary[0];
        downloadSpeed0 = "" + ary[0];
        downloadSpeed1 = "" + ary[1];
        downloadSpeed2 = "" + ary[2];
        String info = "setDownloadSpeed:" + downloadSpeeds;
    }

    public void setSegmentIndex(int index) {
        this.segmentIndex = index;
    }

    /**
     * 记录分段的服务器IP和host，本地已缓存的分段以-2表示
     */
    public void recordSegmentIp(int index, int ipIndex, SdkVideoInfo videoInfo) {
        // Records the server ip and host of a segment. Ips join domainIp with ";", and "host,ip|"
        // goes to segmentHosts.
        this.segmentIndex = index;
        String ip = LoginUtils.getServerIp(ipIndex);
        if (!TextUtils.isEmpty(ip)) {
            // That literal ip becomes an empty entry, which still adds a separator to domainIp.
            if (ip.equals("0.0.0.0")) {
                ip = "";
            }
            if (domainIp.equals("")) {
                domainIp = ip;
            } else {
                domainIp = domainIp + ";" + ip;
            }
        }
        // Cached, downloading segments that are stored locally get "-2", as do cached plays that
        // are not downloading. Other segments get the online host. A cached, downloading play
        // without play data also gets "-2".
        String host = videoInfo.isCached()
                ? videoInfo.isDownloading() && getVideoData() != null ? getVideoData().getLocalSegState()[index] == 1 ? "-2" : getOnlineHost(videoInfo, index) : "-2"
                : getOnlineHost(videoInfo, index);
        segmentHosts = segmentHosts + host + "," + ip + "|";
    }

    /**
     * First ip of domainIp, or "" when domainIp is null.
     */
    private String getFirstDomainIp() {
        return domainIp != null ? domainIp.split(";")[0] : "";
    }

    public void setVideoFirstFrameDuration(int duration) {
        videoFirstFrameDuration = duration;
    }

    public void setFirstFrameState(int state) {
        this.firstFrameState = state;
    }

    public void setFirstFrameCode(int code) {
        this.firstFrameCode = code;
    }

    public void setFirstFrameTimestamp(long timestamp) {
        this.firstFrameTimestamp = timestamp;
    }

    /**
     * 只记录第一次设置的状态
     */
    public void setStartupStatus(int status) {
        // Only the first status is kept, and init() puts it back to -1.
        if (discriminateCdn == -1) {
            discriminateCdn = status;
        }
    }

    public void setVideoQuit(boolean quit) {
        videoQuit = quit;
    }

    public void addRetryCount() {
        retryCount++;
    }

    public void addSwitchCount() {
        switchCount++;
    }

    public void addReconnectCount() {
        reconnectCount++;
    }

    /** The enhance switch turned on with a ramp; sent in switch_times as "on,off". */
    public void incrementPauseCount() {
        // Both methods above this one's neighbour raise adCount2, and incrementRetryCount raises
        // adErrorCount2. The pair is sent as switch_times "a,b".
        adCount2++;
    }

    /** The enhance switch turned on at once. */
    public void incrementResumeCount() {
        adCount2++;
    }

    /** The enhance switch turned off. */
    public void incrementRetryCount() {
        adErrorCount2++;
    }

    private int getNetworkType(SdkVideoInfo videoInfo) {
        if (video1LevelErr != 0) {
            // Without a level-1 error, 0 is returned. Cached plays give 2 for 1006 or 1007 and 1
            // otherwise. Online plays give 1 for 700, 800, 801 or 1002, 2 for 1007, and otherwise
            // 4 with an internet connection or 3 without.
            return videoInfo.isCached() ? (video1LevelErr == 1006 || video1LevelErr == 1007) ? 2 : 1 : (video1LevelErr == 700 || video1LevelErr == 800 || video1LevelErr == 801 || video1LevelErr == 1002) ? 1 : (video1LevelErr == 1007 ? 2 : (Util.hasInternet() ? 4 : 3));
        }
        return 0;
    }

    public void setInitialTag(String tag) {
        // Only the first non-empty tag is kept.
        if (TextUtils.isEmpty(initialTag)) {
            initialTag = tag;
        }
    }

    /**
     * 按广告类型累计次数和时长，"1,2,"类型不计时长
     */
    public void recordAdStat(String adKey, AdvInfo info) {
        // Key "1,2," is accepted with any non-negative length. Other keys need a non-empty SUS
        // list.
        if (adKey != null && info != null && info.AL >= 0
                && (adKey.equalsIgnoreCase("1,2,") || info.SUS != null && !info.SUS.isEmpty())) {
            // "1,1," ads also feed the video-ad total and count.
            if (adKey.equals("1,1,")) {
                videoAdTotalLength += (long) info.AL;
                videoAdCount++;
            }
            if (adInfoMap == null) {
                adInfoMap = Collections.synchronizedMap(new HashMap<>());
            }
            int length;
            // "1,2," counts without length. Two "1,1," ads of 15 and 30 give Tally(2, 45).
            if (adKey.equalsIgnoreCase("1,2,")) {
                length = 0;
            } else {
                length = info.AL;
            }
            if (!adInfoMap.containsKey(adKey)) {
                adInfoMap.put(adKey, new Tally(1, length));
            } else {
                Tally tally = adInfoMap.get(adKey);
                if (tally != null) {
                    tally.increment();
                    tally.add(length);
                }
            }
        }
    }

    private Map<Integer, String> getAdTypeKeys() {
        // Indexes 0–6 give the fixed order that getAdInfoParam walks.
        if (adTypeKeys == null || adTypeKeys.isEmpty()) {
            adTypeKeys = Collections.synchronizedMap(new HashMap<>());
            adTypeKeys.put(0, "1,1,");
            adTypeKeys.put(1, "1,2,");
            adTypeKeys.put(2, "1,3,");
            adTypeKeys.put(3, "1,4,");
            adTypeKeys.put(4, "2,1,");
            adTypeKeys.put(5, "2,3,");
            adTypeKeys.put(6, "2,4,");
        }
        return adTypeKeys;
    }

    /**
     * Lists the counted ad keys in fixed order as "key count,total". Each key ends with a comma,
     * so "1,1," with Tally(2, 45) gives "1,1,2,45", and entries join with "|".
     */
    private String getAdInfoParam() {
        String param;
        if (adInfoMap != null && !adInfoMap.isEmpty()) {
            StringBuilder builder = new StringBuilder("");
            for (int i = 0; i < 7; i++) {
                if (getAdTypeKeys().get(i) != null && adInfoMap.get(getAdTypeKeys().get(i)) != null) {
                    if (builder.length() != 0) {
                        builder.append("|");
                    }
                    builder.append(getAdTypeKeys().get(i))
                            .append(adInfoMap.get(getAdTypeKeys().get(i)).count).append(",")
                            .append(adInfoMap.get(getAdTypeKeys().get(i)).total);
                }
            }
            param = "&ad_info=" + builder.toString();
        } else {
            param = "&ad_info=";
        }
        return param;
    }

    public void onDropVideoFrames(int count) {
        // One per call. The count argument is not added.
        frameDropCount++;
        int currentDecodingType;
        // Chooses between the local decoding type and the global one.
        if (GoPlayConfig.useLocalDecodingType) {
            currentDecodingType = decodingType;
        } else {
            currentDecodingType = GoPlayConfig.decodingType;
        }
        if (currentDecodingType == 2) {
            type2DropCount++;
        }
        if (currentDecodingType == 1) {
            type1DropCount++;
        }
        if (currentDecodingType == 0) {
            type0DropCount++;
        }
        if (currentDecodingType == 4) {
            type4DropCount++;
        }
        if (currentDecodingType == 5) {
            type5DropCount++;
        }
    }

    public void onCpuUsage(int cpu) {
        cpuUsageSum += cpu;
        cpuUsageSamples++;
    }

    /**
     * The average of the samples, e.g. 30 and 50 give 40.0, or -1 when there are none.
     */
    private double getAverageCpuUsage() {
        return cpuUsageSamples > 0 ? (double) cpuUsageSum / cpuUsageSamples : -1.0;
    }

    /**
     * Lists drop counts in the order of types 2, 1, 0, 4 and 5, with each type replaced by its
     * mapStateCode. 4 drops on type 2 and 1 on type 0 give "1_4|3_1", and no drops give "".
     */
    private String getVideoAudioSyncParam() {
        StringBuilder builder = new StringBuilder("");
        if (type2DropCount > 0) {
            builder.append(mapDecodingType(2)).append("_").append(type2DropCount);
        }
        if (type1DropCount > 0) {
            if (builder.length() > 0) {
                builder.append("|");
            }
            builder.append(mapDecodingType(1)).append("_").append(type1DropCount);
        }
        if (type0DropCount > 0) {
            if (builder.length() > 0) {
                builder.append("|");
            }
            builder.append(mapDecodingType(0)).append("_").append(type0DropCount);
        }
        if (type4DropCount > 0) {
            if (builder.length() > 0) {
                builder.append("|");
            }
            builder.append(mapDecodingType(4)).append("_").append(type4DropCount);
        }
        if (type5DropCount > 0) {
            if (builder.length() > 0) {
                builder.append("|");
            }
            builder.append(mapDecodingType(5)).append("_").append(type5DropCount);
        }
        return builder.length() > 0 ? "&video_audio_synch=" + builder.toString() : "";
    }

    public void recordScreenStatus(Screen_Status currentStatus) {
        // Records only after a begin has been sent.
        if (!isAdPlaying) {
            return;
        }
        long playTime = getCurrentPlayTime();
        // Only when the play time has grown since the last entry, which avoids duplicates at one
        // instant.
        if (playTime <= 0 || playTime <= eventLogStart) {
            return;
        }

        if (null == playerInfo) {
            playerInfo = new StringBuilder();
        }
        if (playerInfo.length() > 0) {
            playerInfo.append("|");
        }
        // 1 for small screen, 2 for full screen, 3 for anything else.
        if (currentStatus == Screen_Status.SMALL_SCREEN) {
            playerInfo.append("1");
        } else if (currentStatus == Screen_Status.FULL_SCREEN) {
            playerInfo.append("2");
        } else {
            playerInfo.append("3");
        }
        // Entry "state,playTime,wallMillis", e.g. "2,42000,..." appended after "|".
        playerInfo.append(",").append(playTime).append(",").append(System.currentTimeMillis());
        eventLogStart = playTime;
    }

    /**
     * 设置当前的屏幕状态
     * @param IsFullSc 是否是全屏
     */
    private void setScreenStatus(boolean IsFullSc) {
        // Maps the full-screen flag onto the two screen states.
        recordScreenStatus(IsFullSc ? Screen_Status.FULL_SCREEN : Screen_Status.SMALL_SCREEN);
    }

    /**
     * 获取当前视频播放时长（扣除广告时长）
     */
    private long getCurrentPlayTime() {
        long curPlayTime;
        long adPlayTime;
        long dTime;
        // While the clock runs, the open span and the open ad span are added. Stored 40000 ms, a
        // running 5000 ms and 3000 ms of ads give 42000.
        if (isStalled) {
            curPlayTime = Math.max((System.nanoTime() / 1000000) - baseTimeMs, 0);
            curPlayTime = curPlayTime + playTime;
            if (mAdStartTime != 0L) {
                adPlayTime = adPausedTime + ((System.nanoTime() / 1000000) - mAdStartTime);
            } else {
                adPlayTime = adPausedTime;
            }
        } else {
            curPlayTime = playTime;
            adPlayTime = adPausedTime;
        }
        // Capped at 60000 s in milliseconds.
        dTime = Math.min(curPlayTime - adPlayTime, 60000 * 1000);


        return dTime;
    }

    public void recordPlaybackState(boolean isActive) {
        if (null == debugLog) {
            debugLog = new StringBuilder();
        }
        if (debugLog.length() > 0) {
            debugLog.append("|");
        }
        // Entries "1,wallMillis" or "0,wallMillis" joined by "|". init() clears the log.
        debugLog.append(isActive ? "1" : "0").append(",").append(System.currentTimeMillis());
    }

    private static String getOnlineHost(SdkVideoInfo videoInfo, int index) {
        // "-1" without a stream, for an index out of range, or for index -1.
        if (null == videoInfo || videoInfo.getCurrentBitStream() == null
                || !(index < videoInfo.getCurrentBitStream().getSegments().size()) || index == -1) {
            return "-1";
        }

        String hash = ((VideoSegment) videoInfo.getCurrentBitStream().getSegments().get(index)).getHash();
        // RTMP streams take the encrypt key instead of the hash.
        if (videoInfo.isRTMP()) {
            hash = ((VideoSegment) videoInfo.getCurrentBitStream().getSegments().get(index)).getEncryptKey();
        }
        if (TextUtils.isEmpty(hash)) {
            return "-1";
        }
        // Only the first space-separated part is parsed as a URI.
        String[] arrayOfHash = hash.split(" ");
        String url = "getOnlineUrl:" + hash;
        String realUrl = "getOnlineRealUrl:" + arrayOfHash[0];
        try {
            URI uri = new URI(arrayOfHash[0]);
            String host = uri.getHost();
            String hostInfo = "getOnlineHost:" + host;
            // The host may be null when the part has no host.
            return host;
        } catch (URISyntaxException e) {
            Logger2.e(LogTag.TAG_PLAYER, Log.getStackTraceString(e));
        }
        // A URI syntax error is logged and gives "-1".
        return "-1";
    }

    /**
     * 设置REQID
     */
    public void setReqId (String reqid) {
        // The next begin sends this request id.
        REQID = reqid;
    }


    public void setSessionToken(String token) {
        // Stored in isPread, which the begin sends as is_pread.
        isPread = token;
    }

    /**
     * 播放器上抛的错误
     *
     * @param errorMsg
     */
    public void setPlayerErrorMsg(PlayerErrorMsg errorMsg) {
        // The stored message is dropped by init() at the end of the play.
        this.errorMsg = errorMsg;
    }

    public void setLoadingMsg(PlayerLoadingMsg loadingMsg) {
        // Replaces the message that the stall reports otherwise create empty.
        this.playerLoadingMsg = loadingMsg;
    }

    public void setLoadingEndMsg(PlayerLoadingEndMsg loadingEndMsg) {
        this.playerLoadingEndMsg = loadingEndMsg;
    }

    /**
     * Sends the end summary to one listener. error_type is "1" for a negative code such as -993
     * and "0" otherwise.
     */
    private void reportPlayEnd(IVvListener listener, String videoId, PlayActionData.PlayActionDataBuilder dataBuilder, int errorCode, String sessionId) {
        // Returns without calling the listener when it or the builder is null.
        if (listener == null || dataBuilder == null) {
            return;
        }
        Map<String, String> playData = new HashMap<>();
        playData.put("video_id", videoId);
        playData.put("duration", dataBuilder.getDuration());
        playData.put("errorCode", String.valueOf(errorCode));
        playData.put("error_type", String.valueOf(errorCode < 0 ? 1 : 0));
        playData.put("autoPlay", dataBuilder.getAutoPlay());
        playData.put("impairmentDuration", String.valueOf(impairmentDuration));
        playData.put("impairmentFrequency", String.valueOf(impairmentCount));
        playData.put("session_id", sessionId);
        listener.onPlayEnd(playData);
    }

    private void addCustomStats(Map<String, Double> params) {
        // Entries in extraParams replace same-named statistics.
        if (null != params && null != extraParams && !extraParams.isEmpty()) {
            for (String k : extraParams.keySet()) {
                if (params.containsKey(k)) {
                    params.remove(k);
                }
            }
            params.putAll(extraParams);
        }
    }

    public boolean isReplay() {
        return isReplay;
    }

    /**
     * 标识是否重播
     *
     * @param b
     */
    public Track setReplay(boolean b) {

        // Returns this so calls can be chained.
        isReplay = b;
        return this;
    }

    /**
     * Screen states used by recordScreenStatus. Anything other than the first two is recorded as
     * 3.
     */
    public enum Screen_Status {
        SMALL_SCREEN, FULL_SCREEN, FLOAT_SCREEN
    }

    // The page's control arguments handed on by the analytics API for the next VV (see
    // AnalyticsApi.applyVvTrackArgs and onVideoPlay), and the values that the VV begin event sent.
    private Map<String, String> lastControlArgsMap = new HashMap<String, String>();
    /**
     * Values set for the next play's begin. sendUtBegin sends them and copies them into the vv*
     * fields below.
     */
    private String spmUrlForVV;
    private String trackInfoUrlForVV;
    private String scgid;
    private String scm;
    private String utParamUrl;
    private String vvlink;
    /**
     * Values the begin sent, kept so that sendUtEnd sends the same ones.
     */
    private String vvUrl;
    private String trackInfoUrl;
    private String vvScgId;
    private String vvScm;
    private String vvUtParamUrl;
    /**
     * The same map object as errorMessages, not a copy.
     */
    private static Map<Integer, String> ERROR_MSG_MAP = errorMessages;
    /**
     * Counter for the live and stall reports. getVpmIndex pre-increments it, so the first value is
     * 1, and init() does not reset it.
     */
    private int vpmIndex;
    /**
     * Time passed to parseCdnCostInfo.
     */
    private long cdnReportTime;

    public void setSpm_urlForVV(String spmUrl) {
        spmUrlForVV = spmUrl;
    }

    public void setTrack_info_urlForVV(String trackInfo) {
        trackInfoUrlForVV = trackInfo;
    }

    public void setScgid(String scgid) {
        this.scgid = scgid;
    }

    public void setScm(String scm) {
        this.scm = scm;
    }

    public void setUtParamUrl(String utParamUrl) {
        this.utParamUrl = utParamUrl;
    }

    public String getVvlink() {
        return vvlink;
    }

    public void setVvlink(String vvlink) {
        this.vvlink = vvlink;
    }

    public void setLastControlArgsMap(Map<String, String> argsMap) {
        // Copies the map, and null becomes an empty map, so the -995 branch of sendUtBegin can
        // always look keys up.
        lastControlArgsMap = argsMap != null ? new HashMap<String, String>(argsMap) : new HashMap<String, String>();
    }

    /**
     * The number of the player monitor report of this play, counting from 1.
     */
    private int getVpmIndex() {
        // Pre-increments, so the first report of this instance gets 1.
        return ++vpmIndex;
    }

    private void setCdnReportTime(long time) {
        // Stored without any conversion.
        cdnReportTime = time;
    }

    /**
     * The first of the domain ips ("ip;ip;...") that this play used.
     */
    private String getFirstIp() {
        // "a;b" gives "a", and an empty list gives "".
        if (TextUtils.isEmpty(domainIp)) {
            return "";
        }
        int end = domainIp.indexOf(';');
        return end < 0 ? domainIp : domainIp.substring(0, end);
    }

    /**
     * A decoding type as the state code that the reports use (see mapStateCode).
     */
    private static String mapDecodingType(int decodingType) {
        // The same mapping as the stage codes: 2 gives "1" and 0 gives "3".
        return String.valueOf(mapStateCode(decodingType));
    }

    /**
     * A quality switch closes the current slice: the time since the last check is charged to it.
     */
    private void markQualitySwitchStage() {
        long now = System.nanoTime() / 1000000;
        // Unlike pause, it keeps the span open by moving lastCheckTime to now.
        if (lastCheckTime != 0 && sliceDetailMap.containsKey(currentSliceKey)) {
            Timing timing = sliceDetailMap.get(currentSliceKey);
            timing.durationMs += Math.max(now - lastCheckTime, 0);
            lastCheckTime = now;
        }
    }
}
