/*
 * Handles the finished network response for the video detail page. It turns the response's module
 * list into an ordered list of CardData entries, fills the per-component data objects those cards
 * read, and reports the outcome through a Handler message. onFinished parses the home structure
 * and calls parseDetailExtra to rebuild DetailDataStore.detailInfo from the extra block.
 * buildCards then walks the modules in order and, for each known template tag, either registers
 * the component for later loading or parses it at once through handleModule and dispatchCard. The
 * builders write into static stores shared with the rest of the page (DetailDataStore, CardCache,
 * NoStopInfoStore), keyed by component id, so call order matters: detail info is parsed before the
 * builders that read it, and the static recommendTag and playlistTitle are set just before their
 * builders run.
 */
package com.youku.phone.detail.http.listener;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.draralor.utils.Logger2;
import com.youku.detail.api.cache.CardCache;
import com.youku.detail.vo.BannerGroupInfo;
import com.youku.detail.vo.Pit;
import com.youku.phone.detail.PerformanceMonitor;
import com.youku.phone.detail.DetailUtil;
import com.youku.phone.detail.cms.dto.ActionDTO;
import com.youku.phone.detail.cms.dto.HomeDTO;
import com.youku.phone.detail.cms.dto.ItemDTO;
import com.youku.phone.detail.cms.dto.ItemPageResult;
import com.youku.phone.detail.cms.dto.ModuleDTO;
import com.youku.phone.detail.cms.dto.SubtitlesDTO;
import com.youku.phone.detail.cms.dto.component.ComponentDTO;
import com.youku.phone.detail.data.AdInfo;
import com.youku.phone.detail.data.CardData;
import com.youku.phone.detail.data.ComponentInfo;
import com.youku.phone.detail.data.ContinuePlayInfo;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.data.DetailVideoInfo;
import com.youku.phone.detail.data.FunctionInfo;
import com.youku.phone.detail.data.MovieStarCardInfo;
import com.youku.phone.detail.data.MovieStarDataInfo;
import com.youku.phone.detail.data.MovieStarInfo;
import com.youku.phone.detail.data.NoStopInfo;
import com.youku.phone.detail.data.PlayRelatedPart;
import com.youku.phone.detail.data.PlayRelatedVideo;
import com.youku.phone.detail.data.PlayRelatedVideoCardInfo;
import com.youku.phone.detail.data.PlayRelatedVideoDataInfo;
import com.youku.phone.detail.data.RelatedBroadtInfo;
import com.youku.phone.detail.data.RelatedPartInfo;
import com.youku.phone.detail.data.SeriesVideo;
import com.youku.phone.detail.data.SeriesVideoDataInfo;
import com.youku.phone.detail.data.ShowCircleInfo;
import com.youku.phone.detail.data.SideslipContent;
import com.youku.phone.detail.data.SideslipContentInfo;
import com.youku.phone.detail.data.StarFaceInfo;
import com.youku.phone.detail.data.StarInfo;
import com.youku.phone.detail.data.StarListInfo;
import com.youku.phone.detail.data.SubscribeInfo;
import com.youku.phone.detail.data.TopicInfo;
import com.youku.phone.detail.data.Video;
import com.youku.phone.detail.data.VipBannerInfo;
import com.youku.phone.detail.http.DetailHttpManager;
import com.youku.phone.detail.http.HomeDataParser;
import com.youku.phone.detail.player.settings.PlayerSettings;
import com.youku.phone.detail.util.DetailConstants;
import com.youku.phone.detail.util.NoStopInfoStore;
import com.youku.player.goplay.Language;
import com.youku.vo.SCGCardInfo;
import com.youku.vo.SCGVideoInfo;
import com.youku.vo.SideSlipInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Mtop finish listener. An instance holds only the Handler to notify and the card
 * list from its latest parse; nearly everything else it produces goes into static stores shared
 * with other code.
 */
public class MtopDetailListener implements MtopCallback.MtopFinishListener {
    /**
     * Log tag used by the Logger2 calls here. It is public, static and not final, so other code
     * can reassign it.
     */
    public static String TAG = "MTOPDetailListener";

    // card type ids of the async loaded components, keyed by template tag
    private static final Map<String, Integer> cardTypeIds = new HashMap<String, Integer>() {{
        // handleModule uses these values when a component is flagged for async loading. Each value
        // equals the number buildCards passes to setCardType for the same tag; for example,
        // phone_detail_hl is 17 in both places. phone_detail_vipbanner and phone_detail_activity
        // share 10. Tags absent from this map, such as phone_detail_magiccube and
        // phone_detail_doublebanner, store a null type id when they load asynchronously.
        put("phone_detail_vipbanner", 10);
        put("phone_detail_activity", 10);
        put("phone_detail_hl", 17);
        put("phone_detail_gdb", 29);
        put("phone_detail_subscribe", 5);
        put("phone_detail_photosingle", 28);
        put("phone_detail_anthology", 3);
        put("phone_detail_scg", 27);
        put("phone_detail_recommend", 7);
        put("phone_detail_stars", 19);
        put("phone_detail_info", 2);
        put("phone_detail_showlist", 22);
        put("phone_detail_videoscroll", 16);
        put("phone_detail_playlist", 15);
        put("phone_detail_ballarea", 13);
        put("phone_detail_showcircle", 30);
        put("phone_detail_past", 39);
        put("phone_detail_focus", 40);
        put("phone_detail_related", 41);
        put("phone_detail_cannotstop", 42);
        put("phone_variety_star", 43);
        put("phone_detail_relatedbroad", 44);
        put("phone_detail_series", 48);
        put("phone_detail_moviestar", 45);
        put("phone_detail_varietystar", 46);
        put("phone_detail_bannergroup", 52);
        put("phone_detail_feed", 38);
        put("phone_detail_livesubscribe", 37);
        put("phone_detail_banner", 33);
        put("phone_detail_endingshow", 56);
        put("phone_detail_smallvideocut", 57);
        put("phone_detail_verticalscroll", 55);
        put("phone_detail_score", 59);
    }};

    /**
     * Target for the result message. It may be null; in that case no message is sent, and the
     * DetailHttpManager running flag is not cleared either, because both calls sit inside the same
     * null check.
     */
    private Handler mHandler;
    /**
     * Priority tag of the most recent phone_detail_recommend module seen by buildCards. It is
     * static so the static buildRelatedVideoCard can read it to choose a layout, and it keeps its
     * value across responses until another recommend module arrives.
     */
    private static String recommendTag;
    /**
     * Title of the most recent phone_detail_playlist module. buildCards sets it just before that
     * module is built, so buildSeriesDataCard can store it as the collection name.
     */
    private static String playlistTitle;

    /**
     * Card list from this instance's latest buildCards call. It is replaced on every successful
     * response, and it is copied into DetailDataStore.cachedCards only when that cache is null or
     * empty.
     */
    protected ArrayList<CardData> cardList = null;

    /**
     * Stores only the handler; no request state is set up here, so one instance can take any
     * number of responses, each replacing cardList.
     */
    public MtopDetailListener(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * Sends exactly one message per call when a handler is set. It sends 2001 after a successful
     * parse that leaves the cached card list non-empty, and 2502 for response code 420. Every
     * other path sends 2002: a null event, a parse exception, a missing detailInfo, an empty
     * cache, and each listed error kind.
     */
    @Override
    public void onFinished(MtopFinishEvent event, Object handler) {

        // A null event carries no response, so it is reported the same way as a failed request.
        if (event == null) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(2002);
                DetailHttpManager.getInstance().setRunning(false);
            }
            return;
        }
        MtopResponse res = event.getMtopResponse();
        // Only an API-level success is parsed. The data object is read by the home parser and then
        // passed unchanged to parseDetailExtra for the page-level fields outside the module list.
        if (res != null && res.isApiSuccess()) {
            HomeDataParser responseParser = new HomeDataParser(res.getDataJsonObject());
            try {
                // Modules are parsed first. parseDetailExtra still runs before buildCards, so
                // builders that read detailInfo see this response's values: the subscribe card's
                // show id, the past-episode category and the binge-watch status.
                HomeDTO home = responseParser.parseHome(true);
                // Passing false makes parseDetailExtra replace detailInfo with a fresh object
                // whenever the response has an extra block, so fields from a previously shown page
                // do not carry over.
                parseDetailExtra(res.getDataJsonObject(), false);
                // If getModuleResult returns null, the call on it throws a NullPointerException,
                // which the catch below reports as 2002. A null module list, by contrast, is
                // handled inside buildCards.
                buildCards(home.getModuleResult().getModules());

                // Success is judged from the shared cache, not this call's cardList. buildCards
                // fills cachedCards only when it was empty, so a cache left over from an earlier
                // response yields 2001 even if this response produced no cards.
                if (DetailDataStore.detailInfo != null) {
                    if (DetailDataStore.cachedCards == null || DetailDataStore.cachedCards.size() == 0) {
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(2002);
                            DetailHttpManager.getInstance().setRunning(false);
                        }
                    } else {
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(2001);
                            DetailHttpManager.getInstance().setRunning(false);
                        }
                        // The layout boot moment is recorded only on the path that reports cards.
                        PerformanceMonitor.recordBootMoment(PerformanceMonitor.BootMoment.PARSED_DETAIL_LAYOUT);
                    }
                } else {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(2002);
                        DetailHttpManager.getInstance().setRunning(false);
                    }
                }
            } catch (Exception e) {
                // Any exception from parsing or card building lands here. Writes already made to
                // the shared stores before the failure are kept, not rolled back.
                Logger2.e(TAG, e.getLocalizedMessage());
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(2002);
                    DetailHttpManager.getInstance().setRunning(false);
                }
            }
        } else if (res != null && res.getResponseCode() == 420) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(2502);
                DetailHttpManager.getInstance().setRunning(false);
            }
        } else if (res != null && res.isSessionInvalid()) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(2002);
                DetailHttpManager.getInstance().setRunning(false);
            }
        } else if (res != null && (res.isSystemError()
                || res.isNetworkError() || res.isExpiredRequest() || res.is41XResult()
                || res.isApiLockedResult() || res.isMtopSdkError())) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(2002);
                DetailHttpManager.getInstance().setRunning(false);
            }
        } else {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(2002);
                DetailHttpManager.getInstance().setRunning(false);
            }
        }
    }

    /**
     * Builds one CardData per recognized module, in module order, using only the first component
     * of each module. Most tags add a card only when their builder reports usable data.
     * phone_detail_feed, phone_detail_ad, phone_detail_photosingle, phone_detail_kidstar and
     * phone_detail_kidbrand always add one. A comment module adds a type 4 card instead of its
     * own.
     */
    private void buildCards(List<ModuleDTO> moduleDTOs) {

        ArrayList<CardData> cardLists = new ArrayList<CardData>();
        if (moduleDTOs != null) {

            // The async type cache is cleared only when there is at least one module, so an empty
            // module list leaves the previous response's async ids in place.
            if (moduleDTOs.size() > 0) {
                // clear async card type cache;
                DetailDataStore.asyncCardTypeIds.clear();
            }

            // Cards pending from a previous response are dropped before the new list is built.
            if (DetailDataStore.pendingCards != null && DetailDataStore.pendingCards.size() > 0) {
                DetailDataStore.pendingCards.clear();
            }

            int cardSize = moduleDTOs.size();
            // scgShow is reset once per response, so it ends up true only when this response
            // carries an scg module with the show priority tag.
            DetailDataStore.scgShow = false;

            for (int i = 0; i < cardSize; i++) {
                ModuleDTO moduleDTO = moduleDTOs.get(i);
                // A module with no component or no template cannot be routed by tag. It is skipped
                // without a card, and the loop continues with the next module.
                if (moduleDTO == null || moduleDTO.getComponents() == null || moduleDTO.getComponents().size() == 0 || moduleDTO.getComponents().get(0).getTemplate() == null) {
                    continue;
                }
                ComponentDTO componentDTO = moduleDTO.getComponents().get(0);
                String tag = componentDTO.getTemplate().getTag();
                String priorityTag = componentDTO.getTemplate().getPriorityTag();

                // Both flags are ints on the component. Only the value 1 counts as true; 0, 2 or
                // anything else means false.
                boolean allowPlay = componentDTO.allowPlay == 1;
                boolean allowRefresh = componentDTO.allowRefresh == 1;
                // init scg and side list;
                DetailDataStore.sideslipContentType = false;

                // Set only by the comment tag. After the switch it adds a separate type 4 card
                // instead of the shared cache object.
                boolean isComment = false;

                // A module whose template has an empty tag produces no card at all.
                if (!TextUtils.isEmpty(tag)) {
                    // One CardData per module. Each case stamps a type onto it and adds it only if
                    // its builder succeeded, so a failed builder leaves no card, although it may
                    // already have written to the shared stores.
                    CardData cache = new CardData(tag, componentDTO.getComponentId(), allowPlay, allowRefresh);
                    switch (tag) {
                        case "phone_detail_magiccube":
                            // For this tag, handleModule reaches attachTitleAction, which stores
                            // the component object itself with the module's title action attached.
                            if (handleModule(moduleDTO, tag)) {
                                cardLists.add(cache.setCardType(51));
                            }
                            break;
                        case "phone_detail_feed":
                            /**
                             * 信息流
                             */
                            cardLists.add(cache.setCardType(38));
                            // The feed card is added without checking items. Its title and numeric
                            // module id are kept in static DetailDataStore fields.
                            DetailDataStore.feedTitle = moduleDTO.getTitle();
                            try {
                                // intValue keeps only the low 32 bits of the id. If building the
                                // Long throws, the empty catch leaves feedModuleId with its
                                // previous value.
                                Long l = new Long(moduleDTO.getModuleId());
                                DetailDataStore.feedModuleId = l.intValue();
                            } catch (Exception e) {
                            }
                            break;
                        case "phone_detail_livesubscribe":
                            /**
                             * 直播组件
                             */
                            if (handleModule(moduleDTO, tag)) {
                                cardLists.add(cache.setCardType(37));
                            }
                            break;
                        case "phone_detail_doublebanner":
                            /**
                             * 预约banner
                             */
                            if (handleModule(moduleDTO, tag)) {
                                cardLists.add(cache.setCardType(47));
                            }
                            break;

                        case "phone_detail_activity":
                            /**
                             * 活动banner
                             */
                            if (handleModule(moduleDTO, tag)) {
                                cardLists.add(cache.setCardType(10));
                            }
                            break;

                        case "phone_detail_banner":
                            // Built directly from the module rather than through handleModule, so
                            // the component's async-load flag is never consulted and the banner is
                            // parsed immediately.
                            if (buildVipBannerFromModule(moduleDTO)) {
                                cardLists.add(cache.setCardType(33));
                            }
                            break;

                        case "phone_detail_comment":
                            // No builder runs for comment modules; the flag becomes a type 4 card
                            // after the switch.
                            isComment = true;
                            break;

                        case "phone_detail_hl":
                            /**
                             * player
                             */
                            if (handleModule(moduleDTO, tag)) {
                                cardLists.add(cache.setCardType(17));
                            }
                            break;
                        case "phone_detail_gdb":
                            /**
                             * 剧透版
                             */
                            if (handleModule(moduleDTO, tag)) {
                                cardLists.add(cache.setCardType(29));
                            }
                            break;
                        case "phone_detail_subscribe":
                            /**
                             * 个人信息
                             */
                            if (handleModule(moduleDTO, tag)) {
                                cardLists.add(cache.setCardType(5));
                            }
                            break;

                        case "phone_detail_ad":
                            // Ad modules are added unconditionally; no data is parsed for them
                            // here.
                            cardLists.add(cache.setCardType(12));
                            break;

                        case "phone_detail_anthology":
                            /**
                             * 分集
                             */
                            if (buildAnthologyModule(moduleDTO, tag)) {
                                cardLists.add(cache.setCardType(3));
                            }
                            // Download status is copied from the item result even when the module
                            // builder failed.
                            if (componentDTO.getItemResult() != null) {
                                DetailDataStore.mSeriesVideoDataInfo.downloadStatus = componentDTO.getItemResult().isDownloadStatus();
                            }
                            break;
                        case "phone_detail_photosingle":
                            /**
                             * 三版
                             */
                            DetailDataStore.photoSingleModule = moduleDTO;
                            cardLists.add(cache.setCardType(28));
                            DetailDataStore.photoSingleTitle = moduleDTO.getTitle();
                            break;
                        case "phone_detail_scg":
                            /**
                             * 段子模块
                             */
                            DetailDataStore.scgDefault = true;
                            DetailDataStore.scgShow = false;
                            if (!TextUtils.isEmpty(priorityTag)) {
                                if (priorityTag.equals("phone_detail_scg_show")) {
                                    DetailDataStore.scgShow = true;
                                    DetailDataStore.scgDefault = false;
                                }
                            }

                            // buildScgCard ignores the async-load flag and stores a single
                            // SCGCardInfo, so a second scg module in one response replaces the
                            // first.
                            if (buildScgCard(moduleDTO)) {
                                cardLists.add(cache.setCardType(27));
                            }
                            break;
                        case "phone_detail_recommend":
                            /**
                             * 相关推荐
                             */
                            recommendTag = priorityTag;
                            if (handleModule(moduleDTO, tag)) {
                                cardLists.add(cache.setCardType(7));
                            }
                            // The title is stored even when the builder fails and no card is
                            // added.
                            DetailDataStore.recommendTitle = moduleDTO.getTitle();
                            break;

                        case "phone_detail_stars":
                            /**
                             * 主播
                             */
                            if (handleModule(moduleDTO, tag)) {
                                cardLists.add(cache.setCardType(19));
                            }
                            break;

                        case "phone_detail_info":
                            /**
                             * 简要信息
                             */
                            if (handleModule(moduleDTO, tag)) {
                                cardLists.add(cache.setCardType(2));
                            }
                            // detailInfo is created here when parseDetailExtra found no extra
                            // block, so an info module is enough for onFinished's detailInfo null
                            // check to pass.
                            if (DetailDataStore.detailInfo == null) {
                                DetailDataStore.detailInfo = new DetailVideoInfo();
                            }
                            DetailDataStore.setVideoInfo(DetailDataStore.detailInfo);
                            // The module title is written last, overriding any title the builders
                            // set on detailInfo.
                            DetailDataStore.detailInfo.title = moduleDTO.getTitle();
                            break;

                        case "phone_detail_showlist":
                            // buildSimpleContinuePlayCard uses the single
                            // DetailDataStore.continuePlayInfo slot, so the last showlist module
                            // in a response owns it.
                            if (handleModule(moduleDTO, tag)) {
                                cardLists.add(cache.setCardType(22));
                            }
                            break;

                        case "phone_detail_videoscroll":
                            /**
                             * 竖版  横向卡片滑动
                             */
                            if (handleModule(moduleDTO, tag)) {
                                cardLists.add(cache.setCardType(16));
                            }
                            break;

                        case "phone_detail_playlist":
                            /**
                             * 播放列表
                             */
                            playlistTitle = moduleDTO.getTitle();
                            if (handleModule(moduleDTO, tag)) {
                                cardLists.add(cache.setCardType(15));
                            }
                            break;

                        case "phone_detail_ballarea":
                            /**
                             * 服务卡片
                             */
                            if (handleModule(moduleDTO, tag)) {
                                cardLists.add(cache.setCardType(13));
                            }
                            break;

                        case "phone_detail_showcircle":
                            /**
                             * 社区圈子组件
                             */
                            if (handleModule(moduleDTO, tag)) {
                                cardLists.add(cache.setCardType(30));
                            }
                            break;

                        case "phone_detail_kidstar":
                            // Kid cards are added with no parsing and no data check.
                            cardLists.add(cache.setCardType(31));
                            break;

                        case "phone_detail_kidbrand":
                            cardLists.add(cache.setCardType(32));
                            break;
                        case "phone_detail_past":
                            /**
                             * 往期
                             */
                            if (handleModule(moduleDTO, tag)) {
                                buildPastModule(moduleDTO);
                                cardLists.add(cache.setCardType(39));
                            }
                            break;

                        case "phone_detail_focus":
                            /**
                             * 继续播放
                             */
                            if (handleModule(moduleDTO, tag)) {
                                cardLists.add(cache.setCardType(40));
                            }
                            break;
                        case "phone_detail_related":
                            /**
                             * 相关花絮
                             */
                            if (handleModule(moduleDTO, tag)) {
                                cardLists.add(cache.setCardType(41));
                            }
                            break;

                        case "phone_detail_cannotstop":
                            /**
                             * 根本停不下来
                             */
                            DetailDataStore.cannotStopTitle = moduleDTO.getTitle();
                            if (handleModule(moduleDTO, tag)) {
                                cardLists.add(cache.setCardType(42));
                            }
                            break;

                        case "phone_variety_star":
                            /**
                             * 综艺同款明星
                             */
                            DetailDataStore.varietyStarTitle = moduleDTO.getTitle();
                            // The title is stored first; buildStarFaceCard then needs at least one
                            // item.
                            if (handleModule(moduleDTO, tag)) {
                                cardLists.add(cache.setCardType(43));
                            }
                            break;

                        case "phone_detail_relatedbroad":
                            /**
                             * 播放相关花絮
                             */
                            if (handleModule(moduleDTO, tag)) {
                                // buildRelatedBroadtCard has no catch of its own; any exception it
                                // throws is turned into false by handleModule.
                                cardLists.add(cache.setCardType(44));
                            }
                            break;

                        case "phone_detail_smallvideocut":
                            // buildSmallVideoCutCard fails if any item lacks an action or an
                            // action extra.
                            if (handleModule(moduleDTO, tag)) {
                                cardLists.add(cache.setCardType(57));
                            }
                            break;
                        case "phone_detail_series":
                            /**
                             * 电视剧相关
                             */
                            if (handleModule(moduleDTO, tag)) {
                                cardLists.add(cache.setCardType(48));
                            }
                            break;

                        case "phone_detail_moviestar":
                            /**
                             * 电影参演人物
                             */
                            DetailDataStore.movieStarTitle = moduleDTO.getTitle();
                            if (handleModule(moduleDTO, tag)) {
                                cardLists.add(cache.setCardType(45));
                            }
                            break;

                        case "phone_detail_varietystar":
                            /**
                             * 综艺常驻嘉宾
                             */
                            DetailDataStore.varietyStarSectionTitle = moduleDTO.getTitle();
                            if (handleModule(moduleDTO, tag)) {
                                cardLists.add(cache.setCardType(46));
                            }
                            break;

                        // Recognized so they avoid the unknown-type log, but they add no card.
                        case "phone_detail_discuss":
                            break;

                        case "phone_detail_bannergroup":
                            // Through dispatchCard, a banner group needs at least four items to be
                            // stored.
                            if (handleModule(moduleDTO, tag)) {
                                cardLists.add(cache.setCardType(52));
                            }
                            break;

                        case "phone_detail_topcomments":
                            break;

                        case "phone_detail_endingshow":
                            if (handleModule(moduleDTO, tag)) {
                                // endingShow is set on the cache object before setCardType returns
                                // it for adding. The grid builder needs at least four items.
                                cache.endingShow = true;
                                cardLists.add(cache.setCardType(56));
                            }
                            break;

                        case "phone_detail_verticalscroll":
                            // Through dispatchCard, the raw component goes into
                            // DetailDataStore.extraComponentMap.
                            if (handleModule(moduleDTO, tag)) {
                                cardLists.add(cache.setCardType(55));
                            }
                            break;

                        case "phone_detail_generalfeed":
                            // An empty feed url means no card. The extra value is copied only when
                            // both the title action and its extra exist; otherwise the previous
                            // feedExtra stays.
                            if (!TextUtils.isEmpty(moduleDTO.getFeed())) {
                                DetailDataStore.feedUrl = moduleDTO.getFeed();
                                if (moduleDTO.getTitleAction() != null && moduleDTO.getTitleAction().getExtra() != null)
                                    DetailDataStore.feedExtra = moduleDTO.getTitleAction().getExtra().value;
                                cardLists.add(cache.setCardType(58));
                            }
                            break;

                        case "phone_detail_score":
                            // Through dispatchCard, the score tag is built as a banner group from
                            // the component's items.
                            if (handleModule(moduleDTO, tag)) {
                                cardLists.add(cache.setCardType(59));
                            }
                            break;

                        default:
                            // Unknown tags are logged and produce no card.
                            Logger2.e(TAG, "unknown card type");
                    }
                    if (isComment) {
                        // The comment card is a fresh CardData typed 4, not the per-module cache
                        // object.
                        cardLists.add(new CardData(tag, componentDTO.getComponentId(), allowPlay, allowRefresh).setCardType(4));
                    }
                }
            }
        }

        // cardList is replaced even when no module produced a card.
        cardList = cardLists;
        // The cache is filled only when null or empty. ArrayList.clone is shallow, so the two
        // lists can later differ in membership but share the same CardData objects.
        if (DetailDataStore.cachedCards == null || DetailDataStore.cachedCards.size() <= 0) {
            DetailDataStore.cachedCards = (ArrayList<CardData>) cardList.clone();
        }
    }

    /**
     * Decides how a module's first component is loaded. An async component is registered in
     * componentInfoMap and asyncCardTypeIds under its component id, and counts as success without
     * its items being read. A synchronous component is parsed at once through dispatchCard. Any
     * exception, such as an empty component list, gives false.
     */
    private boolean handleModule(ModuleDTO moduleDTO, String tag) {
        if (moduleDTO == null) {
            return false;
        }
        try {
            ComponentDTO componentDTO = moduleDTO.getComponents().get(0);
            boolean asyncLoad = componentDTO.getAsyncLoad();
            if (asyncLoad) {
                ComponentInfo componentInfo = new ComponentInfo();

                componentInfo.moduleId = String.valueOf(moduleDTO.getModuleId());
                // A null module title is stored as an empty string, so readers of ComponentInfo
                // get no null title.
                componentInfo.moduleTitle = moduleDTO.getTitle() == null ? "" : moduleDTO.getTitle();
                DetailDataStore.componentInfoMap.put(componentDTO.getComponentId(), componentInfo);
                // The type id comes from cardTypeIds; for a tag missing from that map, null is
                // stored.
                DetailDataStore.asyncCardTypeIds.put(componentDTO.getComponentId(), cardTypeIds.get(tag));
                return true;
            } else {
                return handleModuleComponent(moduleDTO, tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Passes the first component together with the module's title and title action, which the
     * builders take from the module, not the component. There is no null check or catch here, so a
     * module without components throws; through handleModule that becomes false.
     */
    public static boolean handleModuleComponent(ModuleDTO moduleDTO, String tag) {
        ComponentDTO componentDTO = moduleDTO.getComponents().get(0);
        boolean re = dispatchCard(componentDTO, tag, moduleDTO.getTitle(), moduleDTO.getTitleAction());
        return re;
    }

    /**
     * Routes a component to the builder for its tag and returns that builder's result. Tags
     * without a case return false, including phone_detail_anthology, phone_detail_photosingle and
     * phone_detail_scg, which buildCards handles itself. Builders write into shared stores keyed
     * by component id, so dispatching the same id again replaces the earlier entry.
     */
    public static boolean dispatchCard(ComponentDTO componentDTO, String tag, String moduleTitle, ActionDTO titleActionDTO) {
        boolean re = false;

        switch (tag) {
            case "phone_detail_magiccube":
                /**
                 * magicCube
                 */
                re = attachTitleAction(componentDTO, titleActionDTO);
                break;
            case "phone_detail_livesubscribe":
                /**
                 * 直播组件
                 */
                re = cacheComponent(componentDTO);
                break;
            case "phone_detail_doublebanner":
                /**
                 * 预约banner
                 */
                if (componentDTO != null) {
                    componentDTO.setTitle(moduleTitle);
                }
                re = cacheComponentMin2Items(componentDTO);
                break;

            case "phone_detail_vipbanner":
            case "phone_detail_activity":
                /**
                 * Vip Banner
                 */
                re = buildVipBannerCard(componentDTO);
                break;

            case "phone_detail_hl":
                /**
                 * player
                 */
                re = buildRelatedPartCard(componentDTO, moduleTitle, titleActionDTO);
                break;
            case "phone_detail_gdb":
                /**
                 * 剧透版
                 */
                re = buildGdbCards(componentDTO);
                break;
            case "phone_detail_subscribe":
                /**
                 * 个人信息
                 */
                re = buildSubscribeCard(componentDTO);
                break;

            case "phone_detail_recommend":
                /**
                 * 相关推荐
                 */
                re = buildRelatedVideoCard(componentDTO, moduleTitle, titleActionDTO);
                break;

            case "phone_detail_stars":
                /**
                 * 主播
                 */
                re = buildStarsCard(componentDTO, moduleTitle);
                break;

            case "phone_detail_info":
                /**
                 * 简要信息
                 */
                re = buildDetailInfoCard(componentDTO);
                break;

            case "phone_detail_showlist":
                re = buildSimpleContinuePlayCard(componentDTO, moduleTitle, titleActionDTO);
                break;

            case "phone_detail_videoscroll":
                re = buildSideslipContentCard(componentDTO, moduleTitle, titleActionDTO);
                break;

            case "phone_detail_playlist":
                /**
                 * 播放列表
                 */
                re = buildSeriesDataCard(componentDTO, moduleTitle, titleActionDTO);
                break;

            case "phone_detail_ballarea":
                /**
                 * 服务卡片
                 */
                re = buildFunctionCard(componentDTO);
                break;

            case "phone_detail_showcircle":
                /**
                 * 社区圈子组件
                 */
                re = buildShowCircleCard(componentDTO);
                break;

            case "phone_detail_past":
                /**
                 * 往期
                 */
                re = buildSeriesCard(componentDTO, moduleTitle, titleActionDTO);
                break;

            case "phone_detail_focus":
                /**
                 * 继续播放
                 */
                re = buildContinuePlayCard(componentDTO, moduleTitle, titleActionDTO);
                break;
            case "phone_detail_related":
                /**
                 * 相关花絮
                 */
                re = buildRelatedPartListCard(componentDTO, moduleTitle, titleActionDTO);
                break;

            case "phone_detail_cannotstop":
                /**
                 * 根本停不下来
                 */
                re = buildNoStopCard(componentDTO, moduleTitle, titleActionDTO);
                break;

            case "phone_variety_star":
                /**
                 * 综艺同款明星
                 */
                re = buildStarFaceCard(componentDTO, moduleTitle, titleActionDTO);
                break;

            case "phone_detail_relatedbroad":
                /**
                 * 播放相关花絮
                 */
                re = buildRelatedBroadtCard(componentDTO, moduleTitle, titleActionDTO);
                break;

            case "phone_detail_smallvideocut":
                re = buildSmallVideoCutCard(componentDTO, moduleTitle, titleActionDTO);
                break;

            case "phone_detail_series":
                /**
                 * 电视剧相关
                 */
                re = buildSeriesVideoCard(componentDTO, moduleTitle, titleActionDTO);
                break;

            case "phone_detail_moviestar":
                /**
                 * 电影参演人物
                 */
                re = buildMovieStarCard(componentDTO, moduleTitle, titleActionDTO);
                break;

            case "phone_detail_varietystar":
                /**
                 * 综艺常驻嘉宾
                 */
                re = buildVarietyStarCard(componentDTO, moduleTitle, titleActionDTO);
                break;

            case "phone_detail_bannergroup":
                // Banner groups are stored as raw components, but only when they have at least
                // four items.
                re = cacheComponentMin4Items(componentDTO);

                break;

            case "phone_detail_endingshow":
                re = buildRelatedVideoGridCard(componentDTO, moduleTitle, titleActionDTO);
                break;


            case "phone_detail_verticalscroll":
                re = cacheExtraComponent(componentDTO, moduleTitle, titleActionDTO);
                break;

            case "phone_detail_score":
                // The score tag is built with the banner group builder, not stored raw.
                re = buildBannerGroupCard(componentDTO, moduleTitle, titleActionDTO);
                break;

            default:
                break;
        }

        return re;
    }

    /**
     * True only when detailInfo exists, its bingeWatchingStatus is 0 or 2, and the item is not a
     * media account. A status of 1, a missing detailInfo or a media item all give false.
     */
    private static boolean isBingeWatchable(boolean is_media) {
        return DetailDataStore.detailInfo != null
                && (DetailDataStore.detailInfo.bingeWatchingStatus == 0 || DetailDataStore.detailInfo.bingeWatchingStatus == 2)
                && !is_media;
    }

    /******
     * 往期
     * @param componentDTO
     * @param title
     * @param actionDTO
     * @return
     */
    public static boolean buildSeriesCard(ComponentDTO componentDTO, String title, ActionDTO actionDTO) {
        // Converts each non-null item into a SeriesVideo and publishes the list through the single
        // shared DetailDataStore.seriesVideoData, which is also registered in componentDataMap
        // under this id. An exception while reading items returns false before anything is stored.
        // An empty item list still succeeds, with an empty series.
        if (componentDTO == null) {
            return false;
        }

        ItemPageResult<ItemDTO> itemResult = componentDTO.getItemResult();
        if (itemResult == null) {
            return false;
        }

        ArrayList<SeriesVideo> seriesVideos = new ArrayList<SeriesVideo>();
        try {
            // A null item list throws here; the exception is caught below and the method returns
            // false.
            int videoLen = itemResult.getItemValues().size();
            int len = videoLen;
            for (int i = 0; i < len; i++) {
                SeriesVideo seriesVideo = new SeriesVideo();
                ItemDTO itemDTO = itemResult.getItemValues().get(i);
                if (itemDTO == null) {
                    continue;
                }
                // fillVideo sets videoId first, so vid copies its choice of the action's id or
                // value.
                fillVideo(itemDTO, seriesVideo);

                seriesVideo.vid = seriesVideo.videoId;
                seriesVideo.total_pv_fmt = itemDTO.getSubtitle();
                seriesVideo.img = itemDTO.getImg();
                // A null mark becomes an empty type and sets no flag. Each known type sets one
                // flag; an unknown type is only logged.
                String markType = itemDTO.getMark() == null ? "" : itemDTO.getMark().type;
                if (!TextUtils.isEmpty(markType)) {
                    switch (markType) {
                        case "FEATURE":
                            seriesVideo.isFrature = true;
                            break;
                        case "KID_EDU":
                            seriesVideo.isKidEdu = true;
                            break;
                        case "NEW":
                            seriesVideo.is_new = true;
                            break;
                        case "PAID":
                            seriesVideo.isPaid = true;
                            break;
                        case "PAY":
                            seriesVideo.pay_state = 1;
                            break;
                        case "TRAILER":
                            seriesVideo.is_trailer = true;
                            break;
                        case "VIP_TRAILER":
                            seriesVideo.isVipTrailer = true;
                            break;
                        default:
                            Logger2.e("unknown mark type");
                            break;
                    }
                }
                seriesVideo.stage_seq = itemDTO.getSummary();
                seriesVideo.show_videostage = itemDTO.getStage();
                seriesVideo.videoSize = itemDTO.getVideoSize();
                seriesVideo.videoSizeHD = itemDTO.getVideoSizeHD();
                seriesVideo.videoSizeHD2 = itemDTO.getVideoSizeHD2();
                seriesVideo.videoSize1080P = itemDTO.getVideoSize1080();

                seriesVideos.add(seriesVideo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // The videos go into a new SeriesVideoDataInfo handed to setData on the shared object,
        // whose header fields are written just before.
        SeriesVideoDataInfo info = new SeriesVideoDataInfo();
        info.getSeriesVideos().clear();
        info.getSeriesVideos().addAll(seriesVideos);
        DetailDataStore.seriesVideoData.downloadStatus = itemResult.isDownloadStatus();
        DetailDataStore.seriesVideoData.title = title;
        DetailDataStore.seriesVideoData.titleAction = actionDTO;
        DetailDataStore.seriesVideoData.componentId = componentDTO.getComponentId();
        DetailDataStore.seriesVideoData.cmsCardType = componentDTO.getTemplate().getTag();
        DetailDataStore.seriesVideoData.setData(info);
        // Action fields are copied only when the component has an action; otherwise the shared
        // object keeps values from any earlier build.
        if (componentDTO.getActionDTO() != null) {
            DetailDataStore.seriesVideoData.arg1 = componentDTO.getActionDTO().getArg1();
            DetailDataStore.seriesVideoData.extra = componentDTO.getActionDTO().getExtra();
            DetailDataStore.seriesVideoData.scm = componentDTO.getActionDTO().getScm();
            DetailDataStore.seriesVideoData.spm = componentDTO.getActionDTO().getSpm();
            DetailDataStore.seriesVideoData.text = componentDTO.getActionDTO().getText();
            DetailDataStore.seriesVideoData.trackInfo = componentDTO.getActionDTO().getTrackInfo();
            DetailDataStore.seriesVideoData.type = componentDTO.getActionDTO().getType();
            DetailDataStore.seriesVideoData.firstText = componentDTO.getActionDTO().getFirstText();
            DetailDataStore.seriesVideoData.secondText = componentDTO.getActionDTO().getSecondText();
        }
        // The category text comes from detailInfo, so it reflects this response only because
        // onFinished runs parseDetailExtra before buildCards.
        if (DetailDataStore.detailInfo != null && !TextUtils.isEmpty(DetailDataStore.detailInfo.cats)) {
            DetailDataStore.seriesVideoData.showcats = DetailDataStore.detailInfo.cats;
        }
        DetailDataStore.componentDataMap.put(componentDTO.getComponentId(), DetailDataStore.seriesVideoData);

        // CardCache receives the plain video list, separate from the wrapper object stored in
        // componentDataMap.
        CardCache.cards.put(componentDTO.getComponentId(), seriesVideos);
        return true;
    }


    /**********
     * 继续播放
     * @param componentDTO
     * @param title
     * @param titleAction
     * @return
     */
    public static boolean buildContinuePlayCard(ComponentDTO componentDTO, String title, ActionDTO titleAction) {
        // Builds a per-component ContinuePlayInfo from every non-null item. Unlike
        // buildSimpleContinuePlayCard, it keeps summary, video type and mark flags, skips null
        // items instead of failing, and takes the display title from the component rather than the
        // title argument. It needs at least one item and returns false on any exception, storing
        // nothing.
        if (componentDTO == null) {
            return false;
        }

        ItemPageResult<ItemDTO> itemResult = componentDTO.getItemResult();
        if (itemResult == null || itemResult.getItemValues() == null || itemResult.getItemValues().isEmpty()) {
            return false;
        }

        try {
            ArrayList<ContinuePlayInfo.ContinuePlayVideo> videos = new ArrayList<>();
            int videoLen = itemResult.getItemValues().size();
            int len = videoLen;
            for (int i = 0; i < len; i++) {
                ItemDTO itemDTO = itemResult.getItemValues().get(i);

                if (itemDTO == null) {
                    continue;
                }
                ContinuePlayInfo.ContinuePlayVideo video = new ContinuePlayInfo.ContinuePlayVideo();
                fillVideo(itemDTO, video);
                video.vid = video.videoId;
                video.img = itemDTO.getImg();
                video.subtitle = itemDTO.getSubtitle();
                video.type = itemDTO.getType();
                video.summary = itemDTO.getSummary();
                video.videoType = itemDTO.getVideoType();

                // Same mark mapping as the past-episode builder: one flag per known type, a log
                // line for anything else.
                String markType = itemDTO.getMark() == null ? "" : itemDTO.getMark().type;
                if (!TextUtils.isEmpty(markType)) {
                    switch (markType) {
                        case "FEATURE":
                            video.isFrature = true;
                            break;
                        case "KID_EDU":
                            video.isKidEdu = true;
                            break;
                        case "NEW":
                            video.is_new = true;
                            break;
                        case "PAID":
                            video.isPaid = true;
                            break;
                        case "PAY":
                            video.pay_state = 1;
                            break;
                        case "TRAILER":
                            video.is_trailer = true;
                            break;
                        case "VIP_TRAILER":
                            video.isVipTrailer = true;
                            break;
                        default:
                            Logger2.e(TAG, "unknown mark type");
                            break;
                    }
                }
                videos.add(video);
            }
            ContinuePlayInfo info = new ContinuePlayInfo();
            info.componentId = componentDTO.getComponentId();
            info.cmsCardType = componentDTO.getTemplate().getTag();
            info.parentCompId = componentDTO.getParentCompId();
            info.title = componentDTO.getTitle();
            info.videos = videos;
            info.titleAction = titleAction;
            // Stored per component id, so several continue-play components can coexist, unlike the
            // single slot the showlist builder uses.
            DetailDataStore.componentDataMap.put(componentDTO.getComponentId(), info);
            CardCache.cards.put(componentDTO.getComponentId(), videos);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 段子模块
     * @param moduleDTO
     * @return
     */
    public boolean buildScgCard(ModuleDTO moduleDTO) {
        if (moduleDTO == null) return false;
        try {
            SCGCardInfo scgCardInfo = new SCGCardInfo();
            scgCardInfo.title = moduleDTO.getTitle();
            List<SCGVideoInfo> infos = new ArrayList<>();
            ItemPageResult<ItemDTO> itemResult = moduleDTO.getComponents().get(0).getItemResult();
            if (itemResult == null) return false;
            for (int i = 0; i < itemResult.getItemValues().size(); i++) {
                ItemDTO itemDTO = itemResult.getItemValues().get(i);

                SCGVideoInfo info = new SCGVideoInfo();
                info.title = itemDTO.getTitle();
                info.img = itemDTO.getImg();
                info.summary = itemDTO.getSummary();
                info.subtitle = itemDTO.getSubtitle();
                // codeId and the action text are set only when both action and extra exist. The
                // action text is a fastjson serialization of the whole ActionDTO.
                if (itemDTO.getAction() != null && itemDTO.getAction().getExtra() != null) {
                    info.codeId = itemDTO.getAction().getExtra().value;
                    info.action = JSON.toJSONString(itemDTO.getAction());
                }

                fillPit(itemDTO, info);

                infos.add(info);
            }
            // The new card replaces DetailDataStore.scgCardInfo only after every item has
            // converted without error.
            scgCardInfo.scgVideoInfos.addAll(infos);
            DetailDataStore.scgCardInfo = scgCardInfo;
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Copies page-level fields into DetailDataStore.detailInfo. The names are swapped relative to
     * their content. extraJsonObject holds the whole data object and is read for channelId and
     * global. responseJsonObject is reassigned to its extra child and read for everything else.
     * Each field is written only when present and non-empty, so absent fields keep their earlier
     * or default values. Any exception stops parsing but keeps fields already written.
     */
    public static void parseDetailExtra(JSONObject responseJsonObject, boolean initial) {
        JSONObject extraJsonObject = responseJsonObject;
        try {
            if (extraJsonObject == null) {
                return;
            }
            // Without an extra block, detailInfo is not touched at all, not even replaced.
            if (!responseJsonObject.has("extra")) {
                return;
            }
            // getJSONObject throws if extra is not a JSON object; the outer catch swallows that
            // before any field is written.
            responseJsonObject = responseJsonObject.getJSONObject("extra");
            if (responseJsonObject == null) {
                return;
            }

            // With initial false, detailInfo becomes a fresh object on every parse. With true, the
            // existing one is updated and only created if null. setVideoInfo receives the current
            // object in both modes.
            if (!initial) {
                DetailDataStore.detailInfo = new DetailVideoInfo();
            }

            if (DetailDataStore.detailInfo == null) {
                DetailDataStore.detailInfo = new DetailVideoInfo();
            }
            DetailDataStore.setVideoInfo(DetailDataStore.detailInfo);

            if (!jsonValueIsNull("channelId", extraJsonObject)) {
                DetailDataStore.detailInfo.fetch_id = extraJsonObject.optString("channelId");
            }

            if (!jsonValueIsNull("showId", responseJsonObject)) {
                DetailDataStore.detailInfo.showId = responseJsonObject.optString("showId");
                // The show id is mirrored into three places: both spellings on detailInfo and the
                // series-video store.
                DetailDataStore.detailInfo.showid = DetailDataStore.detailInfo.showId;
                DetailDataStore.mSeriesVideoDataInfo.show_id = DetailDataStore.detailInfo.showId;
            }
            if (!jsonValueIsNull("abtestMark", responseJsonObject)) {
                DetailDataStore.detailInfo.abtestMark = responseJsonObject.optString("abtestMark");
            }
            if (!jsonValueIsNull("videoId", responseJsonObject)) {
                DetailDataStore.detailInfo.videoId = responseJsonObject.optString("videoId");
            }
            if (!jsonValueIsNull("showCategoryId", responseJsonObject)) {
                DetailDataStore.detailInfo.cats_id = responseJsonObject.optInt("showCategoryId");
            }
            if (!jsonValueIsNull("showCategory", responseJsonObject)) {
                DetailDataStore.detailInfo.cats = responseJsonObject.optString("showCategory");
            }
            // The video category is a fallback used when showCategory is empty or showCategoryId
            // is 0 or less. Example: showCategoryId 0 and videoCategoryId 96 give cats_id 96. If
            // videoCategory is absent or empty, cats keeps whatever the show step set.
            if (TextUtils.isEmpty(DetailDataStore.detailInfo.cats) || DetailDataStore.detailInfo.cats_id <= 0) {
                if (!jsonValueIsNull("videoCategoryId", responseJsonObject)) {
                    DetailDataStore.detailInfo.cats_id = responseJsonObject.optInt("videoCategoryId");
                }
                if (!jsonValueIsNull("videoCategory", responseJsonObject)) {
                    DetailDataStore.detailInfo.cats = responseJsonObject.optString("videoCategory");
                }
            }
            if (!jsonValueIsNull("videoType", responseJsonObject)) {
                DetailDataStore.detailInfo.videoType = responseJsonObject.optString("videoType");
            }
            if (!jsonValueIsNull("userId", responseJsonObject)) {
                DetailDataStore.detailInfo.userId = responseJsonObject.optString("userId");
            }
            if (!jsonValueIsNull("shareImg", responseJsonObject)) {
                DetailDataStore.detailInfo.setImageString(responseJsonObject.optString("shareImg"));
            }
            if (!jsonValueIsNull("episodeTotal", responseJsonObject)) {
                DetailDataStore.detailInfo.episode_total = responseJsonObject.optInt("episodeTotal");
            }

            // The type is derived only after both the category and the episode total are read,
            // because getVideoType takes both.
            if (DetailDataStore.detailInfo != null && !TextUtils.isEmpty(DetailDataStore.detailInfo.cats)) {
                DetailDataStore.detailInfo.setType(DetailUtil.getVideoType(DetailDataStore.detailInfo.cats, "", DetailDataStore.detailInfo.episode_total, false));
            }
            if (!jsonValueIsNull("subCategories", responseJsonObject)) {
                // subCategories arrives as the text of a JSON array, which joinJsonArray
                // concatenates with no separator.
                DetailDataStore.detailInfo.genre = joinJsonArray(responseJsonObject.optString("subCategories"));
            }
            if (!jsonValueIsNull("allowShare", responseJsonObject)) {
                DetailDataStore.detailInfo.allowShare = responseJsonObject.optBoolean("allowShare");
            }
            if (!jsonValueIsNull("spmA", responseJsonObject)) {
                DetailDataStore.detailInfo.spmA = responseJsonObject.optString("spmA");
            }
            if (!jsonValueIsNull("spmB", responseJsonObject)) {
                DetailDataStore.detailInfo.spmB = responseJsonObject.optString("spmB");
            }
            if (!jsonValueIsNull("bingeWatchingStatus", responseJsonObject)) {
                DetailDataStore.detailInfo.bingeWatchingStatus = responseJsonObject.optInt("bingeWatchingStatus");
            }
            if (!jsonValueIsNull("complete", responseJsonObject)) {
                DetailDataStore.detailInfo.showCompleted = responseJsonObject.optBoolean("complete");
            }
            if (!jsonValueIsNull("allowTrack", responseJsonObject)) {
                DetailDataStore.detailInfo.allowTrack = responseJsonObject.optBoolean("allowTrack");
            }
            if (!jsonValueIsNull("alreadyTrack", responseJsonObject)) {
                DetailDataStore.detailInfo.alreadyTRack = responseJsonObject.optBoolean("alreadyTrack");
            }
            if (!jsonValueIsNull("hasTrackNotice", responseJsonObject)) {
                DetailDataStore.detailInfo.hasTRackNotice = responseJsonObject.optBoolean("hasTrackNotice");
            }
            if (!jsonValueIsNull("trackNotice", responseJsonObject)) {
                DetailDataStore.detailInfo.trackNotice = responseJsonObject.optString("trackNotice");
            }
            if (!jsonValueIsNull("trackAllowStatus", responseJsonObject)) {
                DetailDataStore.detailInfo.trackAllowStatus = responseJsonObject.optString("trackAllowStatus");
            }
            if (!jsonValueIsNull("showSubtitle", responseJsonObject)) {
                DetailDataStore.detailInfo.show_subtitle = responseJsonObject.optString("showSubtitle");
            }
            // isFavorite uses the presence check, so a present but empty value is still read and
            // becomes false through optBoolean.
            if (!isJsonKeyMissing("isFavorite", responseJsonObject)) {
                DetailDataStore.detailInfo.isFavorite = responseJsonObject.optBoolean("isFavorite");
            }
            if (!jsonValueIsNull("imgShow", responseJsonObject)) {
                DetailDataStore.detailInfo.imgShow = responseJsonObject.optString("imgShow");
            }
            // global is read from the outer data object as text and parsed again as JSON. Its own
            // try keeps a malformed global from stopping the fields after it.
            if (!jsonValueIsNull("global", extraJsonObject)) {
                DetailDataStore.detailInfo.global = extraJsonObject.optString("global");
                if (!TextUtils.isEmpty(DetailDataStore.detailInfo.global)) {
                    try {
                        JSONObject globalObj = new JSONObject(DetailDataStore.detailInfo.global);
                        if (!jsonValueIsNull("FEED_AUTO_PLAY", globalObj)) {
                            JSONObject autoplayObj = globalObj.optJSONObject("FEED_AUTO_PLAY");
                            if (!jsonValueIsNull("autoPlaySwitch", autoplayObj)) {
                                // The auto-play switch is written to static PlayerSettings, so it
                                // reaches beyond this detail info object.
                                PlayerSettings.autoPlaySwitch = autoplayObj.optBoolean("autoPlaySwitch");
                            }
                        }
                        if (!jsonValueIsNull("PHONE_DETAIL_BAR", globalObj)) {
                            JSONObject detailBarObj = globalObj.optJSONObject("PHONE_DETAIL_BAR");
                            if (!jsonValueIsNull("revealFunctionBarSwitch", detailBarObj)) {
                                DetailDataStore.detailInfo.revealFunctionBarSwitch = detailBarObj.optBoolean("revealFunctionBarSwitch");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (!jsonValueIsNull("reportUrl", responseJsonObject)) {
                DetailDataStore.detailInfo.reportUrl = responseJsonObject.optString("reportUrl");
            }

            //允许/禁止缓存开关
            if (!isJsonKeyMissing("allowDownload", responseJsonObject)) {
                DetailDataStore.detailInfo.allowDownload = responseJsonObject.optBoolean("allowDownload");
            }

            // Like the download flag, the like flag is written whenever the key is present, even
            // with an empty value.
            if (!isJsonKeyMissing("allowLike", responseJsonObject)) {
                DetailDataStore.detailInfo.setAllowLike(
                        responseJsonObject.optBoolean("allowLike"));
            }

            if (!jsonValueIsNull("videoTypeCode", responseJsonObject)) {
                DetailDataStore.detailInfo.videoTypeCode = responseJsonObject.optInt("videoTypeCode");
            }

            if (!jsonValueIsNull("hasVideoType", responseJsonObject)) {
                JSONArray arr = responseJsonObject.optJSONArray("hasVideoType");
                // Stored arrays are replaced only when the new array is non-empty; an empty or
                // non-array value keeps the previous one.
                if (arr != null && arr.length() > 0) {
                    DetailDataStore.detailInfo.hasvideotype = new String[arr.length()];
                    for (int i = 0; i < arr.length(); i++) {
                        DetailDataStore.detailInfo.hasvideotype[i] = arr.getString(i);
                    }
                }
            }

            if (!jsonValueIsNull("animeEdition", responseJsonObject)) {
                JSONArray arr = responseJsonObject.optJSONArray("animeEdition");
                if (arr != null && arr.length() > 0) {
                    DetailDataStore.detailInfo.animeEdition = new String[arr.length()];
                    for (int i = 0; i < arr.length(); i++) {
                        DetailDataStore.detailInfo.animeEdition[i] = arr.getString(i);
                    }
                }
            }
            // utparam中会包含abtest等信息
            if (!jsonValueIsNull("utparam", responseJsonObject)) {
                // getJSONObject throws if utparam is a plain string rather than an object, which
                // ends the whole parse. When it is an object, its full text is kept alongside the
                // abtest value.
                JSONObject utparamJson = responseJsonObject.getJSONObject("utparam");
                if (utparamJson != null) {
                    if (!jsonValueIsNull("abtest", utparamJson)) {
                        DetailDataStore.detailInfo.abtest = utparamJson.optString("abtest");
                    }
                    DetailDataStore.detailInfo.utparam = utparamJson.toString();
                }
            }
            if (!jsonValueIsNull("videoSizes", responseJsonObject)) {
                // Size keys missing inside videoSizes become 0 through optInt.
                JSONObject size = responseJsonObject.getJSONObject("videoSizes");
                if (size != null) {
                    DetailDataStore.detailInfo.videoSize = size.optInt("videoSize");
                    DetailDataStore.detailInfo.videoSizeHD = size.optInt("videoSizeHD");
                    DetailDataStore.detailInfo.videoSizeHD2 = size.optInt("videoSizeHD2");
                    DetailDataStore.detailInfo.videoSize1080P = size.optInt("videoSize1080");
                }
            }

            if (!jsonValueIsNull("audiolang", responseJsonObject)) {
                JSONArray audiolangs = responseJsonObject.getJSONArray("audiolang");

                // audioLanguages is replaced by a new list before the loop. A non-object element
                // throws, leaving a partial list and skipping every later field.
                DetailDataStore.audioLanguages = new ArrayList<>();
                int n = audiolangs.length();
                for (int i = 0; i < n; i++) {
                    JSONObject item = audiolangs.getJSONObject(i);
                    Language lang = new Language();
                    lang.lang = item.optString("lang");
                    lang.langCode = item.optString("langcode");
                    lang.vid = item.optString("vid");
                    DetailDataStore.audioLanguages.add(lang);
                }
            }

            DetailDataStore.detailInfo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when there is no usable value: a null object, an empty key, an absent key, or a value
     * whose string form is empty. Example: with {"spmA": ""}, spmA counts as null and keeps its
     * old value.
     */
    private static boolean jsonValueIsNull(String key, JSONObject jsonObject) {
        return jsonObject == null || TextUtils.isEmpty(key) || !jsonObject.has(key)
                || TextUtils.isEmpty(jsonObject.optString(key)) ? true : false;
    }

    /**
     * Checks presence only, so an empty string value counts as present. It is used for the boolean
     * flags that must be written whenever the key is sent.
     */
    private static boolean isJsonKeyMissing(String key, JSONObject jsonObject) {
        return jsonObject == null || TextUtils.isEmpty(key) || !jsonObject.has(key) ? true : false;
    }

    /**
     * Concatenates the string form of each element with no separator: ["a","b"] gives "ab". Empty
     * input gives an empty string; malformed input does too, after its stack trace is printed.
     */
    private static String joinJsonArray(String jsonArray) {
        if (!TextUtils.isEmpty(jsonArray)) {
            StringBuilder builder = new StringBuilder();
            try {
                JSONArray arr = new JSONArray(jsonArray);
                for (int i = 0; i < arr.length(); i++) {
                    builder.append(arr.get(i).toString());
                }
                return builder.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Records the module title, module id, first component id and title-action texts in
     * DetailDataStore.mSeriesVideoDataInfo, and registers a ComponentInfo for that component.
     * Episode items are not read here. It returns true unless something throws.
     */
    private boolean buildAnthologyModule(ModuleDTO moduleDTO, String cmsCardType) {
        if (moduleDTO == null) {
            return false;
        }

        try {
            DetailDataStore.mSeriesVideoDataInfo.title = moduleDTO.getTitle();
            DetailDataStore.mSeriesVideoDataInfo.module_id = String.valueOf(moduleDTO.getModuleId());

            ComponentInfo componentInfo = new ComponentInfo();
            componentInfo.moduleId = String.valueOf(moduleDTO.getModuleId());
            componentInfo.moduleTitle = moduleDTO.getTitle() == null ? "" : moduleDTO.getTitle();

            // componentInfoMap is filled only when a component exists. asyncCardTypeIds is not
            // touched, unlike handleModule's async branch.
            if (moduleDTO.getComponents() != null && !moduleDTO.getComponents().isEmpty()) {
                long componentId = moduleDTO.getComponents().get(0).getComponentId();
                DetailDataStore.mSeriesVideoDataInfo.componentId = componentId;
                DetailDataStore.componentInfoMap.put(componentId, componentInfo);
            }
            // Stripe and button texts are copied only when a title action exists; otherwise the
            // shared store keeps earlier values.
            if (moduleDTO.getTitleAction() != null) {
                DetailDataStore.mSeriesVideoDataInfo.stripe_bottom = moduleDTO.getTitleAction().getText();
                DetailDataStore.mSeriesVideoDataInfo.firstText = moduleDTO.getTitleAction().getFirstText();
                DetailDataStore.mSeriesVideoDataInfo.secondText = moduleDTO.getTitleAction().getSecondText();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Overwrites header fields of the shared DetailDataStore.seriesVideoData with module-level
     * values. buildCards calls it after handleModule, so these values win over what
     * buildSeriesCard wrote.
     */
    private boolean buildPastModule(ModuleDTO moduleDTO) {
        if (moduleDTO == null) {
            return false;
        }

        try {
            DetailDataStore.seriesVideoData.title = moduleDTO.getTitle();
            DetailDataStore.seriesVideoData.module_id = String.valueOf(moduleDTO.getModuleId());

            if (moduleDTO.getTitleAction() != null) {
                DetailDataStore.seriesVideoData.stripe_bottom = moduleDTO.getTitleAction().getText();
                DetailDataStore.seriesVideoData.firstText = moduleDTO.getTitleAction().getFirstText();
                DetailDataStore.seriesVideoData.secondText = moduleDTO.getTitleAction().getSecondText();
            }
            if (moduleDTO.getComponents() != null && !moduleDTO.getComponents().isEmpty()) {
                // The inner catch handles only NumberFormatException. Any other exception reaches
                // the outer catch and returns false, after title and module id are already
                // written.
                try {
                    DetailDataStore.seriesVideoData.componentId = moduleDTO.getComponents().get(0).getComponentId();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /******
     * 底层剧透版
     * @param componentDTO
     * @return
     */
    public static boolean buildGdbCards(ComponentDTO componentDTO) {
        if (componentDTO == null) {
            return false;
        }
        ArrayList<SideSlipInfo> sideSlipInfos = new ArrayList<SideSlipInfo>();
        ItemPageResult<ItemDTO> itemResult = componentDTO.getItemResult();
        if (itemResult == null) {
            return false;
        }

        for (int i = 0; i < itemResult.getItemValues().size(); i++) {
            SideSlipInfo info = new SideSlipInfo();
            ItemDTO itemDTO = itemResult.getItemValues().get(i);
            if (itemDTO == null) {
                return false;
            }

            String itemType = itemDTO.getSubType();
            // item_type is overwritten only for a non-empty subtype, keeping SideSlipInfo's own
            // value otherwise.
            if (!TextUtils.isEmpty(itemType)) {
                info.item_type = itemType;
            }
            info.title = itemDTO.getTitle();
            info.summary = itemDTO.getSubtitle();
            // The subtitle feeds both summary and view, and the action's extra value feeds both
            // url and show_id.
            info.view = itemDTO.getSubtitle();
            info.abstractStr = itemDTO.getText();
            info.img = itemDTO.getImg();
            if (itemDTO.getAction() != null && itemDTO.getAction().getExtra() != null) {
                info.url = itemDTO.getAction().getExtra().value;
                info.show_id = itemDTO.getAction().getExtra().value;
            }
            info.scm = itemDTO.getScm();
            info.spm = itemDTO.getSpm();
            info.trackInfo = itemDTO.getTrackInfo();
            sideSlipInfos.add(info);
        }
        DetailDataStore.sideSlipData.sideSlipInfos.clear();
        DetailDataStore.sideSlipData.sideSlipInfos.addAll(sideSlipInfos);
        return !sideSlipInfos.isEmpty();
    }

    /**
     * Builds the showlist's ContinuePlayInfo into the single DetailDataStore.continuePlayInfo slot
     * and also registers it by component id. One null item fails the whole card. Marks, summary
     * and video type are not read, and the title comes from the module.
     */
    public static boolean buildSimpleContinuePlayCard(ComponentDTO componentDTO, String title, ActionDTO titleActionDTO) {
        if (componentDTO == null) {
            return false;
        }
        ItemPageResult<ItemDTO> itemResult = componentDTO.getItemResult();
        if (itemResult == null || itemResult.getItemValues() == null || itemResult.getItemValues().isEmpty()) {
            return false;
        }

        try {
            ArrayList<ContinuePlayInfo.ContinuePlayVideo> videos = new ArrayList<>();
            int len = itemResult.getItemValues().size();
            for (int i = 0; i < len; i++) {
                ItemDTO itemDTO = itemResult.getItemValues().get(i);
                if (itemDTO == null) {
                    return false;
                }
                ContinuePlayInfo.ContinuePlayVideo video = new ContinuePlayInfo.ContinuePlayVideo();
                fillVideo(itemDTO, video);
                video.vid = video.videoId;
                // fillVideo has already copied the item image into imgUrl, so img and imgUrl end
                // up equal.
                video.img = video.imgUrl;
                video.subtitle = itemDTO.getSubtitle();
                video.type = itemDTO.getType();
                videos.add(video);
            }
            ContinuePlayInfo info = new ContinuePlayInfo();
            info.componentId = componentDTO.getComponentId();
            info.parentCompId = componentDTO.getParentCompId();
            info.title = title;
            info.titleAction = titleActionDTO;
            info.videos = videos;
            DetailDataStore.continuePlayInfo = info;
            DetailDataStore.componentDataMap.put(componentDTO.getComponentId(), DetailDataStore.continuePlayInfo);
            CardCache.cards.put(componentDTO.getComponentId(), videos);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Converts items into PlayRelatedVideo entries and wraps them in one card info whose layout
     * depends on recommendTag. The results are appended to the shared
     * DetailDataStore.playRelatedData, which is created when null but not cleared here, so
     * repeated builds accumulate videos and cards. Any exception, including a null item, returns
     * false.
     */
    public static boolean buildRelatedVideoCard(ComponentDTO componentDTO, String title,
                                                ActionDTO titleAction) {
        if (componentDTO == null) {
            return false;
        }
        ItemPageResult<ItemDTO> itemResult = componentDTO.getItemResult();
        if (itemResult == null) {
            return false;
        }
        ArrayList<PlayRelatedVideo> videos = new ArrayList<PlayRelatedVideo>();

        try {
            int len = itemResult.getItemValues().size();
            for (int i = 0; i < len; i++) {
                ItemDTO itemDTO = itemResult.getItemValues().get(i);
                PlayRelatedVideo video = new PlayRelatedVideo();

                fillVideo(itemDTO, video);

                video.show_vthumburl_hd = itemDTO.getImg();
                // id is blanked, and the subtitle fills both the reason and the play-count text.
                video.id = "";
                video.reason = itemDTO.getSubtitle();
                video.total_vv_fmt = itemDTO.getSubtitle();
                video.summary = itemDTO.getSummary();
                video.showId = itemDTO.getShowId();
                video.img = itemDTO.getImg();
                video.type = itemDTO.getType();
                if (itemDTO.getMark() != null) {
                    video.markType = itemDTO.getMark().type;
                    video.markStyle = itemDTO.getMark().style;
                    video.markText = itemDTO.getMark().text;
                    video.markBgImg = itemDTO.getMark().bgImg;
                }

                videos.add(video);
            }
            ArrayList<PlayRelatedVideoCardInfo> cardsInfo = new ArrayList<PlayRelatedVideoCardInfo>();

            PlayRelatedVideoCardInfo cardInfo = new PlayRelatedVideoCardInfo();
            cardInfo.title = title;
            // The layout defaults to 2. Only the vertical recommend priority tag switches it to 3;
            // any other value, including null, keeps 2.
            cardInfo.displayLayout = 2;
            if ("phone_detail_recommend_vertical".equals(recommendTag)) {
                cardInfo.displayLayout = 3;
            } else if ("phone_detail_recommend".equals(recommendTag)) {
                cardInfo.displayLayout = 2;
            }

            // displayNum is taken from the component's line value.
            cardInfo.displayNum = componentDTO.getLine();
            cardInfo.getPlayRelatedVideos().addAll(videos);
            cardsInfo.add(cardInfo);
            if (DetailDataStore.playRelatedData == null) {
                DetailDataStore.playRelatedData = new PlayRelatedVideoDataInfo();
            }
            DetailDataStore.playRelatedData.title = title;
            DetailDataStore.playRelatedData.componentId = componentDTO.getComponentId();
            DetailDataStore.playRelatedData.cmsCardType = componentDTO.getTemplate().getTag();
            DetailDataStore.playRelatedData.titleAction = titleAction;
            DetailDataStore.playRelatedData.getPlayRelatedVideos().addAll(videos);
            DetailDataStore.playRelatedData.getPlayRelatedCards().addAll(cardsInfo);
            DetailDataStore.componentDataMap.put(componentDTO.getComponentId(), DetailDataStore.playRelatedData);
            // CardCache gets the shared accumulated list, not just this call's videos.
            CardCache.cards.put(componentDTO.getComponentId(), DetailDataStore.playRelatedData.getPlayRelatedVideos());
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /******
     * 相关花絮
     * @param componentDTO
     * @param title
     * @param actionDTO
     * @return
     */
    public static boolean buildRelatedPartCard(ComponentDTO componentDTO, String title, ActionDTO actionDTO) {
        if (componentDTO == null) {
            return false;
        }
        ArrayList<PlayRelatedPart> relatedPartVideos = new ArrayList<PlayRelatedPart>();
        ItemPageResult<ItemDTO> itemResult = componentDTO.getItemResult();
        if (itemResult == null) {
            return false;
        }

        try {
            for (int i = 0; i < itemResult.getItemValues().size(); i++) {
                ItemDTO itemDTO = itemResult.getItemValues().get(i);
                PlayRelatedPart video = new PlayRelatedPart();
                fillPit(itemDTO, video);
                video.total_vv = itemDTO.getSubtitle();
                video.duration = itemDTO.getSummary();
                if (itemDTO.getMark() != null) {
                    video.markType = itemDTO.getMark().type;
                    video.markStyle = itemDTO.getMark().style;
                    video.markText = itemDTO.getMark().text;
                    video.markBgImg = itemDTO.getMark().bgImg;
                }
                relatedPartVideos.add(video);
            }
            DetailDataStore.relatedPartList.addAll(relatedPartVideos);
            DetailDataStore.relatedPartInfo = new RelatedPartInfo();
            DetailDataStore.relatedPartInfo.title = title;
            DetailDataStore.relatedPartInfo.titleAction = actionDTO;
            DetailDataStore.relatedPartInfo.videoList = relatedPartVideos;

            DetailDataStore.relatedPartInfo.componentId = componentDTO.getComponentId();
            DetailDataStore.relatedPartInfo.cmsCardType = componentDTO.getTemplate().getTag();
            DetailDataStore.componentDataMap.put(componentDTO.getComponentId(), DetailDataStore.relatedPartInfo);
            CardCache.cards.put(componentDTO.getComponentId(), DetailDataStore.relatedPartList);
            DetailConstants.relatedPartType = 1021;
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Converts items the same way as buildRelatedPartCard, but keeps the result private to this
     * component. A new RelatedPartInfo and its own list go to componentDataMap and CardCache; no
     * shared list or constant is touched. It requires at least one item.
     */
    public static boolean buildRelatedPartListCard(ComponentDTO componentDTO,
                                                   String title, ActionDTO titleActionDTO) {

        if (componentDTO == null) {
            return false;
        }
        ArrayList<PlayRelatedPart> relatedPartVideos = new ArrayList<PlayRelatedPart>();
        ItemPageResult<ItemDTO> itemResult = componentDTO.getItemResult();
        if (itemResult == null || itemResult.getItemValues() == null || itemResult.getItemValues().isEmpty()) {
            return false;
        }

        try {
            for (int i = 0; i < itemResult.getItemValues().size(); i++) {
                ItemDTO itemDTO = itemResult.getItemValues().get(i);
                PlayRelatedPart video = new PlayRelatedPart();
                video.total_vv = itemDTO.getSubtitle();
                video.duration = itemDTO.getSummary();
                fillPit(itemDTO, video);
                if (itemDTO.getMark() != null) {
                    video.markType = itemDTO.getMark().type;
                    video.markStyle = itemDTO.getMark().style;
                    video.markText = itemDTO.getMark().text;
                    video.markBgImg = itemDTO.getMark().bgImg;
                }
                relatedPartVideos.add(video);
            }
            RelatedPartInfo info = new RelatedPartInfo();
            info.videoList = relatedPartVideos;
            info.title = title;
            info.componentId = componentDTO.getComponentId();
            info.cmsCardType = componentDTO.getTemplate().getTag();
            info.titleAction = titleActionDTO;
            DetailDataStore.componentDataMap.put(componentDTO.getComponentId(), info);
            CardCache.cards.put(componentDTO.getComponentId(), relatedPartVideos);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Needs at least four items; with three it returns false and stores nothing. Every item
     * becomes a PlayRelatedVideo with subtitle, summary and mark fields, stored per component id.
     */
    public static boolean buildRelatedVideoGridCard(ComponentDTO componentDTO, String title, ActionDTO titleActionDTO) {
        if (componentDTO == null) {
            return false;
        }
        ItemPageResult<ItemDTO> itemResult = componentDTO.getItemResult();
        if (itemResult == null || itemResult.getItemValues() == null || itemResult.getItemValues().isEmpty()) {
            return false;
        }
        if (itemResult.getItemValues().size() < 4) {
            return false;
        }
        ArrayList<PlayRelatedVideo> playRelatedVideos = new ArrayList<PlayRelatedVideo>();

        try {
            int len = itemResult.getItemValues().size();
            for (int i = 0; i < len; i++) {
                ItemDTO itemDTO = itemResult.getItemValues().get(i);

                PlayRelatedVideo video = new PlayRelatedVideo();

                fillVideo(itemDTO, video);
                video.subTitle = itemDTO.getSubtitle();
                video.summary = itemDTO.getSummary();

                if (itemDTO.getMark() != null) {
                    video.markType = itemDTO.getMark().type;
                    video.markStyle = itemDTO.getMark().style;
                    video.markText = itemDTO.getMark().text;
                    video.markBgImg = itemDTO.getMark().bgImg;
                }
                playRelatedVideos.add(video);
            }

            PlayRelatedVideoCardInfo info = new PlayRelatedVideoCardInfo();
            info.getPlayRelatedVideos().addAll(playRelatedVideos);
            info.title = title;

            info.componentId = componentDTO.getComponentId();
            info.cmsCardType = componentDTO.getTemplate().getTag();
            info.titleAction = titleActionDTO;
            DetailDataStore.componentDataMap.put(componentDTO.getComponentId(), info);
            CardCache.cards.put(componentDTO.getComponentId(), playRelatedVideos);

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /******
     * 订阅信息
     * @param componentDTO
     * @return
     */
    public static boolean buildSubscribeCard(ComponentDTO componentDTO) {
        if (componentDTO == null || componentDTO.getItemResult() == null) {
            return false;
        }
        boolean isNormalView = true;
        SubscribeInfo info = new SubscribeInfo();
        ItemDTO itemDTO = componentDTO.getItemResult().getItemValues().get(0);
        if (itemDTO == null) {
            return false;
        }
        info.uid = itemDTO.getOwnerUid();
        info.iconUrl = itemDTO.getImg();
        info.followers_count = itemDTO.getSubtitle();
        info.flag = itemDTO.getFlag();
        info.is_media = itemDTO.isMedia();
        info.name = itemDTO.getTitle();
        info.isCertified = itemDTO.getVerified();
        info.isfriend = itemDTO.getHasSubscribed();
        fillPit(itemDTO, info);
        // showId falls back to an empty string when detailInfo or its show id is missing.
        if (DetailDataStore.detailInfo == null || TextUtils.isEmpty(DetailDataStore.detailInfo.showId)) {
            info.showId = "";
        } else {
            info.showId = DetailDataStore.detailInfo.showId;
        }
        info.certifiedUrl = itemDTO.getVerifiedIconRect();

        DetailDataStore.subscribeInfo = info;
        DetailDataStore.isSubscribed = info.isfriend;

        // An embedded component hides the standalone card and clears detailInfo.embedded.
        if (componentDTO.isEmbedded()) {
            DetailDataStore.detailInfo.embedded = false;
            isNormalView = false;
        } else {
            isNormalView = isBingeWatchable(info.is_media);
        }
        return isNormalView;
    }

    /*********
     * 主播
     * @param componentDTO
     * @param moduleTitle
     * @return
     */
    public static boolean buildStarsCard(ComponentDTO componentDTO, String moduleTitle) {
        if (componentDTO == null || componentDTO.getItemResult() == null) {
            return false;
        }
        ArrayList<StarInfo> stars = new ArrayList<StarInfo>();

        ItemPageResult<ItemDTO> itemResult = componentDTO.getItemResult();
        if (itemResult == null || itemResult.getItemValues() == null) {
            return false;
        }

        for (int i = 0; i < itemResult.getItemValues().size(); i++) {
            ItemDTO itemDTO = itemResult.getItemValues().get(i);
            if (itemDTO == null) {
                continue;
            }
            StarInfo starInfo = new StarInfo();
            starInfo.name = itemDTO.getTitle();
            starInfo.identity = itemDTO.getSubtitle();
            if (itemDTO.getAction() != null && itemDTO.getAction().getExtra() != null) {
                starInfo.url = itemDTO.getAction().getExtra().value;
            }
            starInfo.thumburl = itemDTO.getImg();
            // The boolean flag is stored as the string "1" or "0".
            starInfo.is_new_star = itemDTO.getIsAliStar() ? "1" : "0";
            fillPit(itemDTO, starInfo);
            stars.add(starInfo);
        }
        StarListInfo info = new StarListInfo();
        info.name = moduleTitle;
        info.stars = stars;
        DetailDataStore.componentDataMap.put(componentDTO.getComponentId(), info);

        return stars.size() > 0 ? true : false;
    }

    /**
     * Converts items the same way as buildStarsCard, but into the shared DetailDataStore.starList.
     * The list is created if null and then cleared, so it holds exactly the latest call's stars.
     * buildDetailInfoCard ignores the return value.
     */
    private static boolean buildStarList(ItemPageResult<ItemDTO> itemResult) {
        if (itemResult == null || itemResult.getItemValues() == null) {
            return false;
        }

        ArrayList<StarInfo> stars = new ArrayList<StarInfo>();
        for (int i = 0; i < itemResult.getItemValues().size(); i++) {
            ItemDTO itemDTO = itemResult.getItemValues().get(i);
            StarInfo starInfo = new StarInfo();
            if (itemDTO == null) {
                continue;
            }
            starInfo.name = itemDTO.getTitle();
            starInfo.identity = itemDTO.getSubtitle();
            if (itemDTO.getAction() != null && itemDTO.getAction().getExtra() != null) {
                starInfo.url = itemDTO.getAction().getExtra().value;
            }
            starInfo.thumburl = itemDTO.getImg();
            starInfo.is_new_star = itemDTO.getIsAliStar() ? "1" : "0";
            fillPit(itemDTO, starInfo);
            stars.add(starInfo);
        }
        if (DetailDataStore.starList == null) {
            DetailDataStore.starList = new ArrayList<StarInfo>();
        }
        DetailDataStore.starList.clear();
        DetailDataStore.starList.addAll(stars);
        return DetailDataStore.starList.size() > 0 ? true : false;
    }


    /*********
     * 服务部分
     * @param componentDTO
     * @return
     */
    public static boolean buildFunctionCard(ComponentDTO componentDTO) {
        boolean re = true;
        ArrayList<FunctionInfo> functionInfoList = new ArrayList<FunctionInfo>();
        for (int i = 0; i < componentDTO.getItemResult().getItemValues().size(); i++) {
            ItemDTO itemDTO = componentDTO.getItemResult().getItemValues().get(i);
            FunctionInfo info = new FunctionInfo();
            info.title = itemDTO.getTitle();
            info.icon = itemDTO.getImg();
            if (itemDTO.getAction() != null && itemDTO.getAction().getExtra() != null) {
                info.url = itemDTO.getAction().getExtra().value;
            }
            info.subtitleLabel = itemDTO.getSubtitleLabel();
            info.optTitle = itemDTO.getSubtitle();
            info.tag_wd = itemDTO.getTitleLabel();
            info.button_wd = itemDTO.getLabel();
            fillPit(itemDTO, info);

            // An item without an action type is dropped after its fields are filled; nothing of it
            // is kept.
            if (itemDTO.getAction() == null || TextUtils.isEmpty(itemDTO.getAction().getType())) {
                continue;
            }
            String actionType = itemDTO.getAction().getType();
            switch (actionType) {
                case "JUMP_TO_VIDEO":
                    /**
                     * 跳转视频
                     */
                    Video video1 = new Video();
                    // For video jumps, the item's title and subtitle are stored as video id and
                    // playlist id, with idType 3.
                    video1.videoId = itemDTO.getTitle();
                    video1.playlistId = itemDTO.getSubtitle();
                    video1.idType = 3;
                    info.id = "1013";
                    info.video = video1;
                    functionInfoList.add(info);
                    break;
                case "JUMP_TO_SHOW":
                    /**
                     * 跳转专辑
                     */
                    TopicInfo topicInfo = new TopicInfo();
                    topicInfo.title = itemDTO.getTitle();
                    topicInfo.url = itemDTO.getAction().getExtra().url;
                    topicInfo.topicId = itemDTO.getItemId();
                    info.id = "1061";
                    info.topicInfo = topicInfo;
                    functionInfoList.add(info);
                    break;
                // Expand-URL and URL jumps share one AdInfo payload of type 12, with start and end
                // both 0.
                case "JUMP_TO_EXPAND_URL":
                case "JUMP_TO_URL":
                    /**
                     * 跳转URL
                     */
                    AdInfo action = new AdInfo();
                    action.adType = 12;
                    action.title = itemDTO.getTitle();
                    action.content_id = itemDTO.getSubtitle();
                    action.url = itemDTO.getAction().getExtra().value;
                    action.adStart = 0;
                    action.adEnd = 0;
                    info.id = "1040";
                    info.adInfo = action;
                    functionInfoList.add(info);
                    break;
                default:
                    break;
            }
        }
        if (functionInfoList.size() > 0) {
            DetailDataStore.componentDataMap.put(componentDTO.getComponentId(), functionInfoList);
        } else
            re = false;

        return re;
    }

    /**
     * Converts items into SideslipContent entries whose type and ids depend on the action type. It
     * stores one info object under the component id in CardCache,
     * DetailDataStore.sideslipContentMap (created if null) and componentDataMap. Any exception
     * returns false and stores nothing; an empty item list still succeeds.
     */
    public static boolean buildSideslipContentCard(ComponentDTO componentDTO,
                                                   String title, ActionDTO titleAction) {
        ItemPageResult<ItemDTO> itemResult = componentDTO.getItemResult();
        if (itemResult == null) {
            return false;
        }
        ArrayList<SideslipContent> sideslipContentList = new ArrayList<SideslipContent>();
        try {
            int len = itemResult.getItemValues().size();
            for (int i = 0; i < len; i++) {
                ItemDTO itemDTO = itemResult.getItemValues().get(i);
                SideslipContent content = new SideslipContent();
                fillPit(itemDTO, content);
                content.img = itemDTO.getImg();
                if (itemDTO.getAction() != null && itemDTO.getAction().getExtra() != null) {
                    ActionDTO actionJumpDTO = itemDTO.getAction();
                    // Four action types are mapped. Video and show use the extra value as their
                    // id, URL uses it as the link, and playlist takes the video from extra.videoId
                    // and the topic id from the extra value. Any other type leaves type and ids
                    // unset.
                    switch (actionJumpDTO.getType()) {
                        case "JUMP_TO_VIDEO":
                            content.type = "video";
                            content.vid = actionJumpDTO.getExtra().value;
                            content.videoId = content.vid;
                            break;
                        case "JUMP_TO_SHOW":
                            content.type = "show";
                            content.vid = actionJumpDTO.getExtra().value;
                            content.showId = actionJumpDTO.getExtra().value;
                            break;
                        case "JUMP_TO_URL":
                            content.type = "url";
                            content.url = actionJumpDTO.getExtra().value;
                            break;
                        case "JUMP_TO_PLAY_LIST":
                            content.type = "playlist";
                            content.vid = actionJumpDTO.getExtra().videoId;
                            content.videoId = content.vid;
                            content.topicId = actionJumpDTO.getExtra().value;
                            break;
                    }
                }
                content.subtitle = itemDTO.getSubtitle();
                if (itemDTO.getMark() != null) {
                    content.markType = itemDTO.getMark().type;
                    content.markStyle = itemDTO.getMark().style;
                    content.markText = itemDTO.getMark().text;
                    content.markBgImg = itemDTO.getMark().bgImg;
                }
                sideslipContentList.add(content);
            }
            SideslipContentInfo info = new SideslipContentInfo();
            info.title = title;
            // cornerText is the title action's text, or empty when there is no title action.
            info.cornerText = titleAction == null ? "" : titleAction.getText();
            info.mSideSlipContentType = DetailDataStore.sideslipContentType;
            info.titleAction = titleAction;
            info.sideslipContentList = sideslipContentList;
            info.componentId = componentDTO.getComponentId();
            info.cmsCardType = componentDTO.getTemplate().getTag();
            if (DetailDataStore.sideslipContentMap == null) {
                DetailDataStore.sideslipContentMap = new HashMap<Long, SideslipContentInfo>();
            }
            CardCache.cards.put(componentDTO.getComponentId(), sideslipContentList);
            DetailDataStore.sideslipContentMap.put(componentDTO.getComponentId(), info);
            DetailDataStore.componentDataMap.put(componentDTO.getComponentId(), info);
        } catch (Exception e) {
            return false;
        }

        return true;
    }


    /********
     * 社区圈子组件
     * @param componentDTO
     * @return
     */

    public static boolean buildShowCircleCard(ComponentDTO componentDTO) {
        ItemPageResult<ItemDTO> itemResult = componentDTO.getItemResult();
        if (null == itemResult || null == itemResult.getItemValues()) {
            return false;
        }

        ItemDTO itemDTO = itemResult.getItemValues().get(0);
        if (itemDTO == null) {
            return false;
        }
        ShowCircleInfo circleInfo = new ShowCircleInfo();
        circleInfo.mTitle = itemDTO.getTitle();
        circleInfo.mID = itemDTO.getId();
        circleInfo.mFansCount = itemDTO.getFansCount();
        circleInfo.mPostsCount = itemDTO.getPostsCount();
        circleInfo.mImg = itemDTO.getImg();
        if (itemDTO.getAction() != null && itemDTO.getAction().getExtra() != null) {
            circleInfo.mActionValue = itemDTO.getAction().getExtra().value;
            circleInfo.mActionType = itemDTO.getAction().getType();
        }
        fillPit(itemDTO, circleInfo);
        DetailDataStore.componentDataMap.put(componentDTO.getComponentId(), circleInfo);
        return true;
    }

    /**
     * Builds the playlist series from every item and publishes it through the shared
     * DetailDataStore.mSeriesVideoDataInfo via setData, registered per component id. Only index
     * and null-pointer exceptions are caught here; others reach handleModule. It requires at least
     * one item.
     */
    public static boolean buildSeriesDataCard(ComponentDTO componentDTO, String title, ActionDTO titleAction) {
        if (componentDTO == null || componentDTO.getItemResult() == null) {
            return false;
        }
        ItemPageResult seriesVideoArray = componentDTO.getItemResult();
        if (seriesVideoArray == null
                || seriesVideoArray.getItemValues() == null
                || seriesVideoArray.getItemValues().isEmpty()) {
            return false;
        }
        try {

            List<SeriesVideo> seriesVideos = new ArrayList<SeriesVideo>();
            int len = seriesVideoArray.getItemValues().size();
            for (int i = 0; i < len; i++) {
                ItemDTO itemDTO = (ItemDTO) seriesVideoArray.getItemValues().get(i);
                SeriesVideo seriesVideo2 = new SeriesVideo();
                fillVideo(itemDTO, seriesVideo2);
                // vid copies fillVideo's choice, which prefers the extra id. videoId is then
                // replaced by the extra value, so the two differ when both are set. A missing
                // action or extra throws and is caught below.
                seriesVideo2.vid = seriesVideo2.videoId;
                seriesVideo2.stage_seq = itemDTO.getSummary();
                seriesVideo2.img = itemDTO.getImg();
                seriesVideo2.thumbnail = itemDTO.getImg();
                seriesVideo2.total_pv_fmt = itemDTO.getSubtitle();
                seriesVideo2.videoId = itemDTO.getAction().getExtra().value;
                seriesVideo2.videoSize = itemDTO.getVideoSize();
                seriesVideo2.videoSizeHD = itemDTO.getVideoSizeHD();
                seriesVideo2.videoSizeHD2 = itemDTO.getVideoSizeHD2();
                seriesVideo2.videoSize1080P = itemDTO.getVideoSize1080();

                seriesVideos.add(seriesVideo2);
            }
            SeriesVideoDataInfo info = new SeriesVideoDataInfo();
            // The item result's order and the playlist title captured by buildCards are carried
            // into the stored series.
            info.order = seriesVideoArray.order;
            info.collectionName = playlistTitle;
            info.title = title;
            info.componentId = componentDTO.getComponentId();
            info.cmsCardType = componentDTO.getTemplate().getTag();
            info.titleAction = titleAction;
            info.getSeriesVideos().addAll(seriesVideos);
            DetailDataStore.mSeriesVideoDataInfo.setData(info);
            DetailDataStore.componentDataMap.put(componentDTO.getComponentId(), DetailDataStore.mSeriesVideoDataInfo);
            CardCache.cards.put(componentDTO.getComponentId(), seriesVideos);
            return !seriesVideos.isEmpty();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return false;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /*********
     * 预告banner
     * @param componentDTO
     * @return
     */
    public static boolean buildVipBannerCard(ComponentDTO componentDTO) {
        if (componentDTO == null || componentDTO.getItemResult() == null) {
            return false;
        }
        ItemPageResult<ItemDTO> itemResult = componentDTO.getItemResult();
        if (itemResult == null || itemResult.getItemValues() == null) {
            return false;
        }
        ItemDTO itemDTO = itemResult.getItemValues().get(0);
        if (itemDTO == null) {
            return false;
        }

        VipBannerInfo vipBanner = new VipBannerInfo();
        vipBanner.mTitle = itemDTO.getTitle();
        vipBanner.mType = itemDTO.getSubType();

        fillPit(itemDTO, vipBanner);
        vipBanner.mImg = itemDTO.getImg();
        if (vipBanner.actionInfo != null) {
            vipBanner.actionInfo.title = vipBanner.mTitle;
        }

        DetailDataStore.componentDataMap.put(componentDTO.getComponentId(), vipBanner);
        return true;
    }

    /**
     * Works like buildVipBannerCard but takes the module's first component itself, so the
     * async-load flag is never checked. An empty item list throws from get(0); with no catch here
     * or in buildCards, onFinished's catch handles it and reports 2002.
     */
    public boolean buildVipBannerFromModule(ModuleDTO moduleDTO) {
        if (moduleDTO == null || moduleDTO.getComponents() == null) {
            return false;
        }
        ComponentDTO componentDTO = moduleDTO.getComponents().get(0);

        if (componentDTO == null || componentDTO.getItemResult() == null) {
            return false;
        }
        ItemPageResult<ItemDTO> itemResult = componentDTO.getItemResult();
        if (itemResult == null || itemResult.getItemValues() == null) {
            return false;
        }
        ItemDTO itemDTO = itemResult.getItemValues().get(0);
        if (itemDTO == null) {
            return false;
        }

        VipBannerInfo vipBanner = new VipBannerInfo();
        vipBanner.mTitle = itemDTO.getTitle();
        vipBanner.mType = itemDTO.getSubType();

        fillPit(itemDTO, vipBanner);
        vipBanner.mImg = itemDTO.getImg();
        if (vipBanner.actionInfo != null) {
            vipBanner.actionInfo.title = vipBanner.mTitle;
        }

        DetailDataStore.componentDataMap.put(componentDTO.getComponentId(), vipBanner);
        return true;
    }

    /**
     * Fills DetailDataStore.detailInfo from the first item: play count, likes, area, topics,
     * rating, actors, summary lines, mark, directors, stars and the second-line subtitles. It
     * returns true only when the item has subtitles; without them every other field is still
     * written but the card is not added. Exceptions return false.
     */
    public static boolean buildDetailInfoCard(ComponentDTO componentDTO) {

        if (componentDTO == null || componentDTO.getItemResult() == null) {
            return false;
        }

        try {
            ItemDTO itemDTO = componentDTO.getItemResult().getItemValues().get(0);
            if (itemDTO == null) {
                return false;
            }
            if (DetailDataStore.detailInfo == null) {
                DetailDataStore.detailInfo = new DetailVideoInfo();
            }
            DetailDataStore.setVideoInfo(DetailDataStore.detailInfo);

            // releaseInfo is replaced only when present, so a response without one keeps the
            // earlier value.
            if (itemDTO.getReleaseInfo() != null) {
                DetailDataStore.releaseInfo = itemDTO.getReleaseInfo();
            }

            DetailDataStore.detailInfo.setPlayTimes(itemDTO.getTotalVv());
            try {
                // A like count that is null or not numeric keeps the previous total_up; the
                // exception is printed and parsing continues.
                DetailDataStore.detailInfo.total_up = Integer.valueOf(itemDTO.getTotalUp());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Areas are concatenated with no separator, while topics and actors go through
            // list2String with a trailing slash: ["A","B"] gives "A/B/".
            if (itemDTO.getArea() != null && !itemDTO.getArea().isEmpty()) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < itemDTO.getArea().size(); i++) {
                    builder.append(itemDTO.getArea().get(i));
                }
                DetailDataStore.detailInfo.area = builder.toString();
            }
            if (itemDTO.getTopics() != null && !itemDTO.getTopics().isEmpty()) {
                DetailDataStore.detailInfo.topics = list2String(itemDTO.getTopics());
            }
            DetailDataStore.detailInfo.setRate(itemDTO.getYoukuRate());
            if (itemDTO.getPerformers() != null && !itemDTO.getPerformers().isEmpty()) {
                DetailDataStore.detailInfo.setActors(list2String(itemDTO.getPerformers()));
            }
            DetailDataStore.detailInfo.thirdLineSummary = itemDTO.getText();
            DetailDataStore.detailInfo.desc = itemDTO.getDesc();
            if (itemDTO.getMark() != null) {
                DetailDataStore.detailInfo.videoTypeIcon = itemDTO.getMark().bgImg;
                DetailDataStore.detailInfo.videoType = itemDTO.getMark().text;
            }
            DetailDataStore.detailInfo.setExpandSwitch(itemDTO.isExpandSwitch());
            // The secondary rating is reset to empty, so it stays empty unless a matching subtitle
            // below sets it.
            DetailDataStore.detailInfo.setDouban_rate("");
            // Fills the shared star list as a side effect; its return value is not used.
            buildStarList(itemDTO.getStarItems());
            List<String> list = itemDTO.getDirectors();
            if (list != null) {
                // Directors are joined with a slash between entries and none at the end:
                // ["X","Y","Z"] gives "X/Y/Z", and an empty list gives "".
                String directorsStr = "";
                int len = list.size();
                for (int i = 0; i < len; i++) {
                    if (i == 0) {
                        directorsStr += list.get(i);
                    } else {
                        directorsStr += "/" + list.get(i);
                    }
                }
                DetailDataStore.detailInfo.directors = directorsStr;
            }
            List<SubtitlesDTO> subtitlesDTOList = itemDTO.getSubtitles();
            if (subtitlesDTOList == null || subtitlesDTOList.isEmpty()) {
                return false;
            }

            // Each subtitle becomes an object with a content key. The two score types are wrapped
            // in font tags of different colours, and the first type also sets the secondary
            // rating. Example: a first-type subtitle "8.5" gives <font color=#28AD27>8.5</font>;
            // untyped subtitles are stored plain.
            JSONArray jsonArray = new JSONArray();
            for (SubtitlesDTO subtitlesDTO : subtitlesDTOList) {
                JSONObject jsonObject = new JSONObject();
                if (subtitlesDTO.subtitleType != null && subtitlesDTO.subtitleType.equals("DOUBAN_SCORE")) {
                    jsonObject.put("content", "<font color=#28AD27>" + subtitlesDTO.subtitle + "</font>");
                    DetailDataStore.detailInfo.setDouban_rate(subtitlesDTO.subtitle);
                } else if (subtitlesDTO.subtitleType != null && subtitlesDTO.subtitleType.equals("YOUKU_SCORE")) {
                    jsonObject.put("content", "<font color=#999999>" + subtitlesDTO.subtitle + "</font>");
                } else {
                    jsonObject.put("content", subtitlesDTO.subtitle);
                }
                jsonArray.put(jsonObject);
            }
            DetailDataStore.detailInfo.secondLine = jsonArray.toString();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Keeps the raw component in the single DetailDataStore.cachedComponent slot, replacing any
     * earlier one, and reports whether it has items. The component is stored even when its item
     * list is empty.
     */
    public static boolean cacheComponent(ComponentDTO componentDTO) {
        if (componentDTO == null || componentDTO.getItemResult() == null) {
            return false;
        }

        ItemPageResult<ItemDTO> itemResult = componentDTO.getItemResult();
        if (itemResult == null || itemResult.getItemValues() == null) {
            return false;
        }

        DetailDataStore.cachedComponent = componentDTO;

        return itemResult.getItemValues().size() > 0;
    }

    /**
     * Stores the raw component per id only when it has at least two items; with one item it
     * returns false and stores nothing.
     */
    public static boolean cacheComponentMin2Items(ComponentDTO componentDTO) {
        if (componentDTO == null || componentDTO.getItemResult() == null) {
            return false;
        }

        ItemPageResult<ItemDTO> itemResult = componentDTO.getItemResult();
        if (itemResult == null || itemResult.getItemValues() == null) {
            return false;
        }

        if (itemResult.getItemValues().size() < 2) {
            return false;
        }

        DetailDataStore.componentDataMap.put(componentDTO.getComponentId(), componentDTO);

        return itemResult.getItemValues().size() > 0;
    }

    /**
     * Sets the module's title action on the component object itself and stores that component per
     * id. The return value says whether it has items, but it is stored either way.
     */
    public static boolean attachTitleAction(ComponentDTO componentDTO, ActionDTO titleActionDTO) {
        if (componentDTO == null || componentDTO.getItemResult() == null) {
            return false;
        }

        ItemPageResult<ItemDTO> itemResult = componentDTO.getItemResult();
        if (itemResult == null || itemResult.getItemValues() == null) {
            return false;
        }

        componentDTO.setTitleAction(titleActionDTO);
        DetailDataStore.componentDataMap.put(componentDTO.getComponentId(), componentDTO);

        return itemResult.getItemValues().size() > 0;
    }

    /**
     * Same as the two-item variant but requires four items; with three it returns false and stores
     * nothing.
     */
    public static boolean cacheComponentMin4Items(ComponentDTO componentDTO) {
        if (componentDTO == null || componentDTO.getItemResult() == null) {
            return false;
        }

        ItemPageResult<ItemDTO> itemResult = componentDTO.getItemResult();
        if (itemResult == null || itemResult.getItemValues() == null) {
            return false;
        }

        if (itemResult.getItemValues().size() < 4) {
            return false;
        }

        DetailDataStore.componentDataMap.put(componentDTO.getComponentId(), componentDTO);

        return itemResult.getItemValues().size() > 0;
    }

    /**
     * Stores the raw component in DetailDataStore.extraComponentMap, created if null, keyed by
     * component id; the title arguments are not stored. Returns whether it has items, but it is
     * stored either way.
     */
    public static boolean cacheExtraComponent(ComponentDTO componentDTO, String title, ActionDTO titleAction) {
        if (componentDTO == null || componentDTO.getItemResult() == null) {
            return false;
        }

        ItemPageResult<ItemDTO> itemResult = componentDTO.getItemResult();
        if (itemResult == null || itemResult.getItemValues() == null) {
            return false;
        }
        if (DetailDataStore.extraComponentMap == null) {
            DetailDataStore.extraComponentMap = new HashMap<Long, ComponentDTO>();
        }
        DetailDataStore.extraComponentMap.put(componentDTO.getComponentId(), componentDTO);

        return itemResult.getItemValues().size() > 0;
    }

    /**
     * Fills up to three banners of a BannerGroupInfo by the rank of each item's positionEnd; items
     * ranked beyond third are ignored. The second banner's image comes from the component
     * background, not from an item. Every item must be non-null, since its end position is read.
     */
    public static boolean buildBannerGroupCard(ComponentDTO componentDTO, String title, ActionDTO titleAction) {
        if (componentDTO == null || componentDTO.getItemResult() == null) {
            return false;
        }
        ItemPageResult<ItemDTO> itemResult = componentDTO.getItemResult();
        if (itemResult == null || itemResult.getItemValues() == null) {
            return false;
        }
        BannerGroupInfo bannerGroupInfo = new BannerGroupInfo();
        bannerGroupInfo.title = title;
        bannerGroupInfo.titleAction = titleAction;
        bannerGroupInfo.secondBanner.imgUrl = componentDTO.getBackgroundImg();
        // posList holds every item's end position, sorted ascending, so an item's slot is its
        // rank. Example: ends 9, 3 and 6 sort to 3, 6, 9, so the item ending at 3 fills the first
        // banner, 6 the second and 9 the third.
        List<Integer> posList = new ArrayList<>();
        int len = itemResult.getItemValues().size();
        for (int i = 0; i < len; i++) {
            ItemDTO itemDTO = itemResult.getItemValues().get(i);
            posList.add(itemDTO.getPositionEnd());
        }
        Collections.sort(posList);
        // banners are ordered by their end position
        int lenCount = itemResult.getItemValues().size();
        for (int i = 0; i < lenCount; i++) {
            ItemDTO itemDTO = itemResult.getItemValues().get(i);
            int pos = itemDTO.getPositionEnd();
            int posLen = posList.size();
            // Every matching sorted entry is visited. An item whose end is shared with another
            // therefore fills each of those slots, and the later item in list order wins them.
            for (int j = 0; j < posLen; j++) {
                if (posList.get(j) == pos) {
                    if (j == 0) {
                        bannerGroupInfo.firstBanner.action = itemDTO.getAction();
                        bannerGroupInfo.firstBanner.arg1 = itemDTO.getArg1();
                        bannerGroupInfo.firstBanner.spm = itemDTO.getSpm();
                        bannerGroupInfo.firstBanner.scm = itemDTO.getScm();
                        bannerGroupInfo.firstBanner.trackInfo = itemDTO.getTrackInfo();
                        bannerGroupInfo.firstBanner.positionStart = itemDTO.getPositionStart();
                        bannerGroupInfo.firstBanner.positionEnd = itemDTO.getPositionEnd();
                        bannerGroupInfo.firstBanner.imgUrl = itemDTO.getThumbImg();
                    } else if (j == 1) {
                        // No image is copied for the second banner, so it keeps the background
                        // image set above.
                        bannerGroupInfo.secondBanner.action = itemDTO.getAction();
                        bannerGroupInfo.secondBanner.arg1 = itemDTO.getArg1();
                        bannerGroupInfo.secondBanner.spm = itemDTO.getSpm();
                        bannerGroupInfo.secondBanner.scm = itemDTO.getScm();
                        bannerGroupInfo.secondBanner.trackInfo = itemDTO.getTrackInfo();
                        bannerGroupInfo.secondBanner.positionStart = itemDTO.getPositionStart();
                        bannerGroupInfo.secondBanner.positionEnd = itemDTO.getPositionEnd();
                    } else if (j == 2) {
                        bannerGroupInfo.thirdBanner.action = itemDTO.getAction();
                        bannerGroupInfo.thirdBanner.arg1 = itemDTO.getArg1();
                        bannerGroupInfo.thirdBanner.spm = itemDTO.getSpm();
                        bannerGroupInfo.thirdBanner.scm = itemDTO.getScm();
                        bannerGroupInfo.thirdBanner.trackInfo = itemDTO.getTrackInfo();
                        bannerGroupInfo.thirdBanner.positionStart = itemDTO.getPositionStart();
                        bannerGroupInfo.thirdBanner.positionEnd = itemDTO.getPositionEnd();
                        bannerGroupInfo.thirdBanner.imgUrl = itemDTO.getThumbImg();
                    }
                }
            }
        }
        DetailDataStore.componentDataMap.put(componentDTO.getComponentId(), bannerGroupInfo);

        return itemResult.getItemValues().size() > 0;
    }

    /**
     * Joins entries with a slash after each one, including the last: ["A","B"] gives "A/B/". A
     * null or empty list gives null, not an empty string.
     */
    public static String list2String(List<String> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        int len = list.size();
        for (int i = 0; i < len; i++) {
            builder.append(list.get(i));
            builder.append("/");
        }
        return builder.toString();
    }

    /**
     * 根本停不下来卡片（cannotstop）
     * @param componentDTO
     * @param title
     * @param titleAction
     * @return
     */
    public static boolean buildNoStopCard(ComponentDTO componentDTO, String title, ActionDTO titleAction){
        if(componentDTO == null || componentDTO.getItemResult() == null || componentDTO.getItemResult().getItemValues() == null
                || componentDTO.getItemResult().getItemValues().isEmpty()){
            return false;
        }
        ArrayList<ItemDTO> itemDTOList = new ArrayList<ItemDTO>();
        ItemPageResult<ItemDTO> itemResult = componentDTO.getItemResult();
        try{
            ArrayList<Video> videos = new ArrayList<>();
            for(int i = 0, size = itemResult.getItemValues().size(); i < size; i++){
                ItemDTO itemDTO = itemResult.getItemValues().get(i);
                if(itemDTO.getAction() != null && itemDTO.getAction().getExtra() != null
                        && !TextUtils.isEmpty(itemDTO.getAction().getExtra().id)) {
                    Video video = new Video();
                    fillVideo(itemDTO, video);
                    videos.add(video);
                }
                itemDTOList.add(itemDTO);
            }
            NoStopInfo info = new NoStopInfo();
            info.priorityTag = componentDTO.getTemplate().getPriorityTag();
            info.title = title;
            info.titleAction = titleAction;
            info.actionDTO = componentDTO.getActionDTO();
            info.componentId = componentDTO.getComponentId();
            info.cmsCardType = componentDTO.getTemplate().getTag();
            info.itemDTOs = itemDTOList;
            info.videos = videos;
            if(!info.videos.isEmpty()){
                CardCache.cards.put(componentDTO.getComponentId(), videos);
            }
            if(NoStopInfoStore.infoMap == null){
                NoStopInfoStore.infoMap = new HashMap<Long, NoStopInfo>();
            }
            NoStopInfoStore.infoMap.put(componentDTO.getComponentId(), info);
            DetailDataStore.componentDataMap.put(componentDTO.getComponentId(), info);
           return true;
        }catch (Exception e){
            return false;
        }
    }


    /**
     * starFace：综艺同款明星，头像列表及其视频列表
     * @param componentDTO
     * @param title
     * @param titleAction
     * @return
     */
    public static boolean buildStarFaceCard(ComponentDTO componentDTO, String title, ActionDTO titleAction){
        if(componentDTO == null || componentDTO.getItemResult() == null ||
                componentDTO.getItemResult().getItemValues() == null || componentDTO.getItemResult().getItemValues().isEmpty()){
            return false;
        }
        ArrayList<ItemDTO> itemDTOList = new ArrayList<ItemDTO>();
        ArrayList<Video> videos = new ArrayList<>();
        ItemPageResult<ItemDTO> itemResult = componentDTO.getItemResult();
        try{
            for(int i = 0, size = itemResult.getItemValues().size(); i < size; i++){
                ItemDTO itemDTO = itemResult.getItemValues().get(i);
                Video video = new Video();
                fillVideo(itemDTO, video);
                videos.add(video);
                itemDTOList.add(itemDTO);
            }
            StarFaceInfo info = new StarFaceInfo();
            info.title = title;
            info.componentId = componentDTO.getComponentId();
            info.cmsCardType = componentDTO.getTemplate().getTag();
            info.titleAction = titleAction;
            info.videos = videos;
            DetailDataStore.starFaceList = itemDTOList;
            if(DetailDataStore.starFaceList == null){
                DetailDataStore.starFaceList = new ArrayList<ItemDTO>();
            }
            DetailDataStore.componentDataMap.put(componentDTO.getComponentId(), DetailDataStore.starFaceList);
            //组装视频信息
            CardCache.cards.put(componentDTO.getComponentId(), videos);
            return true;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Builds a per-component SeriesVideoDataInfo, not the shared series store, from every non-null
     * item, using the same mark mapping as the past-episode builder. Any exception returns false;
     * an empty item list still succeeds.
     */
    public static boolean buildSeriesVideoCard(ComponentDTO componentDTO, String title, ActionDTO titleAction){

        if(componentDTO == null || componentDTO.getItemResult() == null)
            return false;
        ItemPageResult<ItemDTO> itemResult = componentDTO.getItemResult();
        if(itemResult == null)
            return false;

        List<SeriesVideo> seriesVideos = new ArrayList<>();
        try{
            for(int i = 0, size = itemResult.getItemValues().size(); i < size; i++){
                SeriesVideo seriesVideo = new SeriesVideo();
                ItemDTO itemDTO = itemResult.getItemValues().get(i);
                if(itemDTO == null)
                    continue;
                fillVideo(itemDTO, seriesVideo);

                seriesVideo.vid = seriesVideo.videoId;
                seriesVideo.img = itemDTO.getImg();
                seriesVideo.total_pv_fmt = itemDTO.getSubtitle();
                String markType = itemDTO.getMark() == null ? "" : itemDTO.getMark().type;
                if (!TextUtils.isEmpty(markType)) {
                    switch (markType) {
                        case "FEATURE":
                            seriesVideo.isFrature = true;
                            break;
                        case "KID_EDU":
                            seriesVideo.isKidEdu = true;
                            break;
                        case "NEW":
                            seriesVideo.is_new = true;
                            break;
                        case "PAID":
                            seriesVideo.isPaid = true;
                            break;
                        case "PAY":
                            seriesVideo.pay_state = 1;
                            break;
                        case "TRAILER":
                            seriesVideo.is_trailer = true;
                            break;
                        case "VIP_TRAILER":
                            seriesVideo.isVipTrailer = true;
                            break;
                        default:
                            Logger2.e("unknown mark type");
                            break;
                    }
                }
                seriesVideo.stage_seq = itemDTO.getSummary();
                seriesVideo.show_videostage = itemDTO.getStage();
                // The summary fills both stage_seq and summary here.
                seriesVideo.summary = itemDTO.getSummary();
                seriesVideo.videoSize = itemDTO.getVideoSize();
                seriesVideo.videoSizeHD = itemDTO.getVideoSizeHD();
                seriesVideo.videoSizeHD2 = itemDTO.getVideoSizeHD2();
                seriesVideo.videoSize1080P = itemDTO.getVideoSize1080();
                seriesVideos.add(seriesVideo);
            }
            SeriesVideoDataInfo info = new SeriesVideoDataInfo();
            info.order = itemResult.order;

            // A title action supplies the tracking fields and the stripe text; without one they
            // stay at their defaults.
            if(titleAction != null){
                info.trackInfo = titleAction.getTrackInfo();
                info.arg1 = titleAction.getArg1();
                info.spm = titleAction.getSpm();
                info.scm = titleAction.getScm();
                info.stripe_bottom = titleAction.getText();
            }
            info.getSeriesVideos().clear();
            info.getSeriesVideos().addAll(seriesVideos);
            info.title = title;
            info.componentId = componentDTO.getComponentId();
            info.cmsCardType = componentDTO.getTemplate().getTag();
            info.titleAction = titleAction;
            DetailDataStore.componentDataMap.put(componentDTO.getComponentId(), info);

            CardCache.cards.put(componentDTO.getComponentId(), seriesVideos);

        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Synchronized on the class, like buildSmallVideoCutCard, so the two never run at the same
     * time. It builds a Video for every item and stores the info per component id, with the videos
     * in CardCache. There is no catch, so a null item throws to the caller, which is handleModule
     * when reached from buildCards.
     */
    public static synchronized  boolean buildRelatedBroadtCard(ComponentDTO componentDTO, String title, ActionDTO titleAction){
        if(componentDTO == null || componentDTO.getItemResult() == null || componentDTO.getItemResult().getItemValues() == null
                || componentDTO.getItemResult().getItemValues().isEmpty()){
            return false;
        }

        ArrayList<ItemDTO> itemDTOList = new ArrayList<ItemDTO>();
        ArrayList<Video> videos = new ArrayList<>();
        ItemPageResult<ItemDTO> itemResult = componentDTO.getItemResult();

        for(int i = 0, size = itemResult.getItemValues().size(); i < size; i++){
            ItemDTO itemDTO = itemResult.getItemValues().get(i);
            Video video = new Video();
            video = fillVideo(itemDTO, video);
            videos.add(video);
            itemDTOList.add(itemDTO);
        }
        RelatedBroadtInfo info = new RelatedBroadtInfo();
        info.itemDTOs = itemDTOList;
        info.title = title;
        info.titleAction = titleAction;
        info.videos = videos;
        info.actionDTO = componentDTO.getActionDTO();
        info.componentId = componentDTO.getComponentId();
        info.cmsCardType = componentDTO.getTemplate().getTag();
        //组装视频信息
        DetailDataStore.componentDataMap.put(componentDTO.getComponentId(), info);
        CardCache.cards.put(componentDTO.getComponentId(), videos);
        return true;
    }


    /**
     * Like buildRelatedBroadtCard, but each video id is forced to the action extra's id, dropping
     * fillVideo's fallback to the extra value. An item without an action or extra throws and
     * returns false. The videos reach CardCache only; the stored info keeps the items.
     */
    public static synchronized boolean buildSmallVideoCutCard(ComponentDTO componentDTO, String title, ActionDTO titleAction) {
        if (componentDTO == null || componentDTO.getItemResult() == null || componentDTO.getItemResult().getItemValues() == null
                || componentDTO.getItemResult().getItemValues().isEmpty()) {
            return false;
        }

        ArrayList<ItemDTO> itemDTOList = new ArrayList<ItemDTO>();
        ArrayList<Video> videos = new ArrayList<>();
        ItemPageResult<ItemDTO> itemResult = componentDTO.getItemResult();

        try {
            for (int i = 0, size = itemResult.getItemValues().size(); i < size; i++) {
                ItemDTO itemDTO = itemResult.getItemValues().get(i);
                Video video = new Video();
                fillVideo(itemDTO, video);
                video.videoId = itemDTO.getAction().getExtra().id;
                videos.add(video);
                itemDTOList.add(itemDTO);
            }
            RelatedBroadtInfo info = new RelatedBroadtInfo();
            info.title = title;
            info.titleAction = titleAction;
            info.componentId = componentDTO.getComponentId();
            info.cmsCardType = componentDTO.getTemplate().getTag();
            info.actionDTO = componentDTO.getActionDTO();
            info.itemDTOs = itemDTOList;
            //组装视频信息
            DetailDataStore.componentDataMap.put(componentDTO.getComponentId(), info);
            CardCache.cards.put(componentDTO.getComponentId(), videos);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 电影主演
     * @param componentDTO
     * @param title
     * @param titleAction
     * @return
     */
    public static boolean buildMovieStarCard(ComponentDTO componentDTO, String title, ActionDTO titleAction){
        if(componentDTO == null || componentDTO.getItemResult() == null)
            return false;
        ItemPageResult<ItemDTO> itemResult = componentDTO.getItemResult();
        if(itemResult == null) {
            return false;
        }
        MovieStarDataInfo movieStarDataInfo = new MovieStarDataInfo();

        try{
            int size = itemResult.getItemValues().size();
            for(int k = 0; k < size; k++){
                ItemDTO itemDTO = itemResult.getItemValues().get(k);
                List<ItemDTO> videolist = itemDTO.getVideolist();
                ArrayList<PlayRelatedVideo> videos = new ArrayList<>();
                MovieStarCardInfo movieStarCardInfo = new MovieStarCardInfo();
                movieStarCardInfo.itemDTO = itemDTO;
                movieStarCardInfo.displayLayout = 3;
                if(itemDTO.getAction() != null){
                    // The card title is the action's text, left unset when the person has no
                    // action.
                    movieStarCardInfo.title = itemDTO.getAction().text;
                }
                for(int i = 0; i < videolist.size(); i++){
                    ItemDTO itemChildDTO = videolist.get(i);
                    PlayRelatedVideo video = new PlayRelatedVideo();

                    fillVideo(itemChildDTO, video);

                    // The image prefers the item image and falls back to the video image. The
                    // reason prefers the subject and falls back to the subtitle, while the
                    // play-count text is always the subject.
                    video.show_vthumburl_hd = !TextUtils.isEmpty(itemChildDTO.getImg()) ? itemChildDTO.getImg() : itemChildDTO.getVideoImg();
                    video.id = "";
                    video.reason = (TextUtils.isEmpty(itemChildDTO.getSubject())? itemChildDTO.getSubtitle() : itemChildDTO.getSubject());
                    video.total_vv_fmt = itemChildDTO.getSubject();
                    video.summary = itemChildDTO.getSummary();
                    video.showId = itemChildDTO.getShowId();
                    video.img = !TextUtils.isEmpty(itemChildDTO.getImg()) ? itemChildDTO.getImg() : itemChildDTO.getVideoImg();
                    video.imgUrl = video.img;
                    video.type = itemChildDTO.getType();
                    if (itemChildDTO.getMark() != null) {
                        video.markType = itemChildDTO.getMark().type;
                        video.markStyle = itemChildDTO.getMark().style;
                        video.markText = itemChildDTO.getMark().text;
                        video.markBgImg = itemChildDTO.getMark().bgImg;
                    }

                    videos.add(video);
                }
                movieStarCardInfo.getPlayRelatedVideos().addAll(videos);
                movieStarDataInfo.getPlayRelatedVideos().addAll(videos);
                movieStarDataInfo.getPlayRelatedCards().add(movieStarCardInfo);
            }

            movieStarDataInfo.title = title;
            movieStarDataInfo.titleAction = titleAction;
            movieStarDataInfo.componentId = componentDTO.getComponentId();
            movieStarDataInfo.cmsCardType = componentDTO.getTemplate().getTag();
            DetailDataStore.componentDataMap.put(componentDTO.getComponentId(), movieStarDataInfo);
            CardCache.cards.put(componentDTO.getComponentId(), movieStarDataInfo.getPlayRelatedVideos());
        }catch (Exception e){
            return false;
        }
        return true;
    }


    /**
     * 综艺常驻嘉宾
     * @param componentDTO
     * @param title
     * @param titleAction
     * @return
     */

    public static boolean buildVarietyStarCard(ComponentDTO componentDTO, String title, ActionDTO titleAction){
        if(componentDTO == null || componentDTO.getItemResult() == null || componentDTO.getItemResult().getItemValues() == null
                || componentDTO.getItemResult().getItemValues().isEmpty()){
            return false;
        }
        ArrayList<ItemDTO> itemDTOList = new ArrayList<ItemDTO>();
        ArrayList<Video> videos = new ArrayList<>();
        ItemPageResult<ItemDTO> itemResult = componentDTO.getItemResult();
        try{
            for(int i = 0, size = itemResult.getItemValues().size(); i < size; i++){
                itemDTOList.add(itemResult.getItemValues().get(i));
            }
            if(itemResult != null && itemResult.getItemValues().size() > 0){
                List<ItemDTO> optionvideos = itemResult.getItemValues().get(0).getVideolist();
                for(int i = 0, size = optionvideos.size(); i < size; i++){
                    Video videoChild = new Video();
                    ItemDTO itemDTO = optionvideos.get(i);
                    fillVideo(itemDTO, videoChild);
                    videos.add(videoChild);
                }
            }
            MovieStarInfo info = new MovieStarInfo();
            info.title = title;
            info.titleAction = titleAction;
            info.componentId = componentDTO.getComponentId();
            info.cmsCardType = componentDTO.getTemplate().getTag();
            info.actionDTO = componentDTO.getActionDTO();
            info.itemDTOs = itemDTOList;
            info.videos = videos;
            //组装视频信息
            DetailDataStore.componentDataMap.put(componentDTO.getComponentId(), info);
            CardCache.cards.put(componentDTO.getComponentId(), videos);
            return true;
        }catch(Exception e){
            return false;
        }
    }

    /**
     * Copies the fields shared by every Video subtype. The id prefers the action extra's id and
     * falls back to its value: an empty id with value "v1" gives "v1". Without an action or extra,
     * videoId keeps its prior value. It returns the same object it was given.
     */
    private static Video fillVideo(ItemDTO itemDTO, Video video){
        video.title = itemDTO.getTitle();
        if (itemDTO.getAction() != null && itemDTO.getAction().getExtra() != null) {
            if (!TextUtils.isEmpty(itemDTO.getAction().getExtra().id)) {
                video.videoId = itemDTO.getAction().getExtra().id;
            } else {
                video.videoId = itemDTO.getAction().getExtra().value;
            }
        }
        video.showId = itemDTO.getShowId();
        video.imgUrl = itemDTO.getImg();
        fillPit(itemDTO, video);
        return video;
    }

    /**
     * Copies the four tracking fields, arg1, spm, scm and trackInfo, from the item onto the pit,
     * overwriting earlier values. Most builders here call it so each entry carries its item's
     * tracking data.
     */
    private static Pit fillPit(ItemDTO itemDTO, Pit pit){
        pit.arg1 = itemDTO.getArg1();
        pit.spm = itemDTO.getSpm();
        pit.scm = itemDTO.getScm();
        pit.trackInfo = itemDTO.getTrackInfo();
        return pit;
    }
}
