/*
 * Turns a detail-page JSON response and its CMS component objects into process-wide state held in
 * DetailDataStore, DetailCache and CardCache, where other code reads it. parseHomeModules is the
 * entry point: it first copies the top-level "extra" block into a fresh DetailVideoInfo, then
 * parses the response into modules and sends the first component of each to the detail-info, star
 * or past-video parser according to its template tag. Those parsers share the static store, so
 * order matters: the detail-info parser fills the DetailVideoInfo that parseExtra has just
 * created, and the past-video parser copies its category. Series data is stored separately through
 * saveSeriesComponent. The methods return at most a flag or a string; parsed data is written to
 * static fields.
 */
package com.youku.pad.player.detail2;

import android.text.TextUtils;

import com.youku.detail.api.cache.CardCache;
import com.youku.detail.util.DetailActionUtils;
import com.youku.detail.vo.Pit;
import com.youku.pad.player.detail.DetailCache;
import com.youku.pad.player.playermanager.PlayerManager;
import com.youku.phone.detail.cms.dto.ActionDTO;
import com.youku.phone.detail.cms.dto.HomeDTO;
import com.youku.phone.detail.cms.dto.ItemDTO;
import com.youku.phone.detail.cms.dto.ItemPageResult;
import com.youku.phone.detail.cms.dto.ModuleDTO;
import com.youku.phone.detail.cms.dto.SubtitlesDTO;
import com.youku.phone.detail.cms.dto.TemplateDTO;
import com.youku.phone.detail.cms.dto.component.ComponentDTO;
import com.youku.phone.detail.data.CardData;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.data.DetailVideoInfo;
import com.youku.phone.detail.data.SeriesVideo;
import com.youku.phone.detail.data.SeriesVideoDataInfo;
import com.youku.phone.detail.data.StarInfo;
import com.youku.phone.detail.data.StarListInfo;
import com.youku.phone.detail.data.Video;
import com.youku.phone.detail.http.HomeDataParser;
import com.youku.phone.detail.player.settings.PlayerSettings;
import com.youku.phone.detail.util.DetailConstants;
import com.youku.phone.detail.DetailUtil;
import com.draralor.utils.Logger2;
import com.youku.player.goplay.Language;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields of its own. Every method is static and writes into static stores owned by other
 * classes, so a later call overwrites what an earlier one stored.
 */
public class DetailJsonParser {
    /**
     * Resets the video info and fills it from extra, then walks every module. Only the first
     * component of each module is read, so get(0) needs every module to have at least one
     * component. Tags other than the three below are skipped with no effect. At the end the card
     * list is replaced and the page state is set to a fixed code, even when no module matched.
     */
    public static void parseHomeModules(JSONObject jsonObject) {
        // refresh is false, so any DetailVideoInfo left from an earlier page is discarded before
        // the modules below add to it.
        parseExtra(jsonObject, false);

        // The module tree is built from the same JSON object that parseExtra has just read.
        HomeDTO home = new HomeDataParser(jsonObject).parseHome(true);

        ArrayList<CardData> cardDataList = new ArrayList<>();

        for (ModuleDTO module : home.getModuleResult().getModules()) {
            ComponentDTO component = module.getComponents().get(0);
            String componentType = component.getTemplate().getTag();

            // Only the value 1 counts as true; 0 or any other number gives false. Both flags are
            // used only when a past-video card is built.
            boolean allowPlay = component.allowPlay == 1;
            boolean allowRefresh = component.allowRefresh == 1;

            if ("pad_detail_info".equals(componentType)) {
                // The return value is ignored. The parser writes straight into
                // DetailDataStore.detailVideoInfo, which parseExtra has just replaced.
                DetailJsonParser.parseDetailInfo(component);
            } else if ("pad_detail_stars".equals(componentType)) {
                // The literal passed here becomes the title of the stored StarListInfo.
                DetailJsonParser.parseStars(component, "\u76f8\u5173\u4eba\u7269");
            } else if ("phone_detail_past".equals(componentType)) {
                // Only this tag adds an entry to the card list; the detail-info and star modules
                // add no CardData. Every such card gets the same fixed position value.
                CardData cardData = new CardData(componentType, component.getComponentId(), allowPlay, allowRefresh).setPosition(39);
                cardDataList.add(cardData);
                // The component's title action is passed along and stored as titleAction on the
                // shared pastSeriesInfo.
                DetailJsonParser.parsePastVideos(component, "\u5f80\u671f\u89c6\u9891", component.getTitleAction());
            }
        }

        // Assigns a new list rather than clearing the old one, so anything still holding the
        // previous list keeps the old cards.
        DetailDataStore.cardDataList = cardDataList;
        DetailConstants.pageState = 2004;
    }

    /**
     * Copies fields from data.extra, plus channelId and global from data itself, into
     * DetailDataStore.detailVideoInfo. With refresh false a new DetailVideoInfo replaces the old
     * one. With refresh true the old one is kept and only the fields present in this response
     * change. Most fields go through jsonValueIsNull, so a key that is absent or holds an empty
     * string leaves the earlier value in place. The whole body shares one try, so an exception
     * part way through stops parsing there but keeps every field set before it.
     */
    private static void parseExtra(JSONObject data, boolean refresh) {
        try {
            JSONObject extra;
            // Returns before touching the store when data is null or has no extra key, so neither
            // the reset nor setVideoInfo happens.
            if (data != null && data.has("extra")) {
                extra = data.getJSONObject("extra");
            } else {
                return;
            }
            if (extra != null) {
                if (!refresh) {
                    DetailDataStore.detailVideoInfo = new DetailVideoInfo();
                }
                // Reached with refresh true when no info object exists yet.
                if (DetailDataStore.detailVideoInfo == null) {
                    DetailDataStore.detailVideoInfo = new DetailVideoInfo();
                }
                // The object is registered first; the fields below are then written into this same
                // object.
                DetailDataStore.setVideoInfo(DetailDataStore.detailVideoInfo);

                // channelId is read from the top-level object, not from extra.
                if (!jsonValueIsNull("channelId", data)) {
                    DetailDataStore.detailVideoInfo.fetch_id = data.optString("channelId");
                }
                // showId is copied to both spellings of the field and to show_id on the shared
                // series info.
                if (!jsonValueIsNull("showId", extra)) {
                    DetailDataStore.detailVideoInfo.showId = extra.optString("showId");
                    DetailDataStore.detailVideoInfo.showid = DetailDataStore.detailVideoInfo.showId;
                    DetailDataStore.mSeriesVideoDataInfo.show_id = DetailDataStore.detailVideoInfo.showId;
                }
                if (!jsonValueIsNull("abtestMark", extra)) {
                    DetailDataStore.detailVideoInfo.abtestMark = extra.optString("abtestMark");
                }
                if (!jsonValueIsNull("videoId", extra)) {
                    DetailDataStore.detailVideoInfo.videoId = extra.optString("videoId");
                }
                if (!jsonValueIsNull("showCategoryId", extra)) {
                    DetailDataStore.detailVideoInfo.cats_id = extra.optInt("showCategoryId");
                }
                if (!jsonValueIsNull("showCategory", extra)) {
                    DetailDataStore.detailVideoInfo.cats = extra.optString("showCategory");
                }

                // Falls back to the video's own category when the show category name is empty or
                // its id is not positive. Example: showCategory "Drama" with showCategoryId 0
                // enters this branch. If videoCategoryId is 5 and videoCategory is "Clip", both
                // values are overwritten, so the id and the name come from the same source.
                if (TextUtils.isEmpty(DetailDataStore.detailVideoInfo.cats)
                    || DetailDataStore.detailVideoInfo.cats_id <= 0) {
                    if (!jsonValueIsNull("videoCategoryId", extra)) {
                        DetailDataStore.detailVideoInfo.cats_id = extra.optInt("videoCategoryId");
                    }
                    if (!jsonValueIsNull("videoCategory", extra)) {
                        DetailDataStore.detailVideoInfo.cats = extra.optString("videoCategory");
                    }
                }

                if (!jsonValueIsNull("videoType", extra)) {
                    DetailDataStore.detailVideoInfo.videoType = extra.optString("videoType");
                }

                if (!jsonValueIsNull("userId", extra)) {
                    DetailDataStore.detailVideoInfo.userId = extra.optString("userId");
                }
                if (!jsonValueIsNull("shareImg", extra)) {
                    DetailDataStore.detailVideoInfo.setImageString(extra.optString("shareImg"));
                }
                if (!jsonValueIsNull("episodeTotal", extra)) {
                    DetailDataStore.detailVideoInfo.episode_total = extra.optInt("episodeTotal");
                }
                // Runs after episode_total is read, so DetailUtil.getVideoType receives this
                // response's episode count. It is skipped when no category name is known.
                if (DetailDataStore.detailVideoInfo != null && !TextUtils.isEmpty(DetailDataStore.detailVideoInfo.cats)) {
                    DetailDataStore.detailVideoInfo.setType(DetailUtil.getVideoType(DetailDataStore.detailVideoInfo.cats,
                            "", DetailDataStore.detailVideoInfo.episode_total, false));
                }
                // subCategories is read as a string and parsed again as a JSON array.
                // joinJsonArray then joins the elements with no separator between them.
                if (!jsonValueIsNull("subCategories", extra)) {
                    String typeStr = extra.optString("subCategories");
                    DetailDataStore.detailVideoInfo.genre = joinJsonArray(typeStr);
                }

                if (!jsonValueIsNull("allowShare", extra)) {
                    DetailDataStore.detailVideoInfo.allowShare = extra.optBoolean("allowShare");
                }
                if (!jsonValueIsNull("spmA", extra)) {
                    DetailDataStore.detailVideoInfo.spmA = extra.optString("spmA");
                }
                if (!jsonValueIsNull("spmB", extra)) {
                    DetailDataStore.detailVideoInfo.spmB = extra.optString("spmB");
                }
                if (!jsonValueIsNull("bingeWatchingStatus", extra)) {
                    DetailDataStore.detailVideoInfo.bingeWatchingStatus = extra.optInt("bingeWatchingStatus");
                }
                if (!jsonValueIsNull("complete", extra)) {
                    DetailDataStore.detailVideoInfo.showCompleted = extra.optBoolean("complete");
                }
                if (!jsonValueIsNull("allowTrack", extra)) {
                    DetailDataStore.detailVideoInfo.allowTrack = extra.optBoolean("allowTrack");
                }
                if (!jsonValueIsNull("alreadyTrack", extra)) {
                    DetailDataStore.detailVideoInfo.alreadyTRack = extra.optBoolean("alreadyTrack");
                }
                if (!jsonValueIsNull("hasTrackNotice", extra)) {
                    DetailDataStore.detailVideoInfo.hasTRackNotice = extra.optBoolean("hasTrackNotice");
                }
                if (!jsonValueIsNull("trackNotice", extra)) {
                    DetailDataStore.detailVideoInfo.trackNotice = extra.optString("trackNotice");
                }
                if (!jsonValueIsNull("trackAllowStatus", extra)) {
                    DetailDataStore.detailVideoInfo.trackAllowStatus = extra.optString("trackAllowStatus");
                }
                if (!jsonValueIsNull("showSubtitle", extra)) {
                    DetailDataStore.detailVideoInfo.show_subtitle = extra.optString("showSubtitle");
                }
                // Uses isKeyMissing instead of jsonValueIsNull. A present key holding an empty
                // string still reaches the read, and optBoolean on it gives false. The same
                // applies to allowDownload and allowLike below.
                if (!isKeyMissing("isFavorite", extra)) {
                    DetailDataStore.detailVideoInfo.isFavorite = extra.optBoolean("isFavorite");
                }
                if (!jsonValueIsNull("imgShow", extra)) {
                    DetailDataStore.detailVideoInfo.imgShow = extra.optString("imgShow");
                }
                // global is read from the top-level object, not from extra, and it holds a JSON
                // string rather than an object. It has its own try so that a malformed value
                // leaves the rest of extra still parsed. It also sets the process-wide
                // PlayerSettings.autoPlaySwitch flag.
                if (!jsonValueIsNull("global", data)) {
                    DetailDataStore.detailVideoInfo.global = data.optString("global");
                    if (!TextUtils.isEmpty(DetailDataStore.detailVideoInfo.global)) {
                        try {
                            JSONObject json = new JSONObject(DetailDataStore.detailVideoInfo.global);
                            if (!jsonValueIsNull("FEED_AUTO_PLAY", json)) {
                                JSONObject feedAutoPlay = json.optJSONObject("FEED_AUTO_PLAY");
                                if (!jsonValueIsNull("autoPlaySwitch", feedAutoPlay)) {
                                    PlayerSettings.autoPlaySwitch = feedAutoPlay.optBoolean("autoPlaySwitch");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // reportUrl is the last field read before the two boolean permissions, which are
                // checked only for presence.
                if (!jsonValueIsNull("reportUrl", extra)) {
                    DetailDataStore.detailVideoInfo.reportUrl = extra.optString("reportUrl");
                }
                if (!isKeyMissing("allowDownload", extra)) {
                    DetailDataStore.detailVideoInfo.allowDownload = extra.optBoolean("allowDownload");
                }

                if (!isKeyMissing("allowLike", extra)) {
                    DetailDataStore.detailVideoInfo.setAllowLike(extra.optBoolean("allowLike"));
                }

                if (!jsonValueIsNull("videoTypeCode", extra)) {
                    DetailDataStore.detailVideoInfo.videoTypeCode = extra.optInt("videoTypeCode");
                }
                // Only a non-empty array replaces hasvideotype. An empty array leaves the previous
                // array in place.
                if (!jsonValueIsNull("hasVideoType", extra)) {
                    JSONArray videoTypeArray = extra.optJSONArray("hasVideoType");
                    if (videoTypeArray != null && videoTypeArray.length() > 0) {
                        DetailDataStore.detailVideoInfo.hasvideotype = new String[videoTypeArray.length()];
                        for (int i = 0; i < videoTypeArray.length(); i++) {
                            String videoType = videoTypeArray.getString(i);
                            DetailDataStore.detailVideoInfo.hasvideotype[i] = videoType;
                        }
                    }
                }
                // Follows the same pattern as hasVideoType, filling animeEdition.
                if (!jsonValueIsNull("animeEdition", extra)) {
                    JSONArray videoTypeArray = extra.optJSONArray("animeEdition");
                    if (videoTypeArray != null && videoTypeArray.length() > 0) {
                        DetailDataStore.detailVideoInfo.animeEdition = new String[videoTypeArray.length()];
                        for (int i = 0; i < videoTypeArray.length(); i++) {
                            String animeEdition = videoTypeArray.getString(i);
                            DetailDataStore.detailVideoInfo.animeEdition[i] = animeEdition;
                        }
                    }
                }
                // getJSONObject throws a JSONException if utparam holds a value that is not an
                // object, and that ends parsing of every later field. The abtest value is copied
                // out, and the whole object is also kept as a string.
                if (!jsonValueIsNull("utparam", extra)) {
                    JSONObject utparam = extra.getJSONObject("utparam");
                    if (utparam != null) {
                        if (!jsonValueIsNull("abtest", utparam)) {
                            DetailDataStore.detailVideoInfo.abtest = utparam.optString("abtest");
                        }
                        DetailDataStore.detailVideoInfo.utparam = utparam.toString();
                    }
                }
                // Each size uses optInt, so a size missing from videoSizes is stored as 0. The
                // 1080 entry is read from key videoSize1080 into videoSize1080P.
                if (!jsonValueIsNull("videoSizes", extra)) {
                    JSONObject videoSizes = extra.getJSONObject("videoSizes");
                    if (videoSizes != null) {
                        DetailDataStore.detailVideoInfo.videoSize = videoSizes.optInt("videoSize");
                        DetailDataStore.detailVideoInfo.videoSizeHD = videoSizes.optInt("videoSizeHD");
                        DetailDataStore.detailVideoInfo.videoSizeHD2 = videoSizes.optInt("videoSizeHD2");
                        DetailDataStore.detailVideoInfo.videoSize1080P = videoSizes.optInt("videoSize1080");
                    }
                }
                // A new list replaces audioLanguages each time the key is present; when the key is
                // absent, the list from an earlier call stays. Each array element must be an
                // object, otherwise getJSONObject throws and the outer catch ends the method.
                if (!jsonValueIsNull("audiolang", extra)) {
                    JSONArray languages = extra.getJSONArray("audiolang");
                    DetailDataStore.audioLanguages = new ArrayList<Language>();
                    int length = languages.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject lang = languages.getJSONObject(i);
                        Language language = new Language();
                        language.lang = lang.optString("lang");
                        language.langCode = lang.optString("langcode");
                        language.vid = lang.optString("vid");
                        DetailDataStore.audioLanguages.add(language);
                    }
                }
                DetailDataStore.detailVideoInfo.toString();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns true when the object or the name is missing, when the key is absent, or when the
     * value read as a string is empty. Example: in {"a":""} the key "a" gives true, while {"a":0}
     * gives false because optString yields "0".
     */
    private static boolean jsonValueIsNull(String name, JSONObject object) {
        if (object == null || TextUtils.isEmpty(name)
            || !object.has(name) || TextUtils.isEmpty(object.optString(name))) {
            return true;
        }
        return false;
    }

    /**
     * Unlike jsonValueIsNull, this checks only that the key is present. For {"a":""} it returns
     * false, so the caller still reads the value.
     */
    private static boolean isKeyMissing(String name, JSONObject object) {
        if (object == null || TextUtils.isEmpty(name) || !object.has(name)) {
            return true;
        }
        return false;
    }

    /**
     * Joins array elements with no separator: a two-element array of "ab" and "cd" becomes "abcd".
     * Returns an empty string for empty input, and also for text that is not a JSON array, in
     * which case the parse error is logged.
     */
    private static String joinJsonArray(String jsonArrayStr) {
        if (!TextUtils.isEmpty(jsonArrayStr)) {
            StringBuilder genre = new StringBuilder();
            try {
                JSONArray typeArray = new JSONArray(jsonArrayStr);
                for (int j = 0; j < typeArray.length(); j++) {
                    Object gen = typeArray.get(j);
                    genre.append(gen.toString());
                }
                return genre.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static void shareSeriesData(ComponentDTO component) {
        // After this call DetailCache and DetailDataStore refer to the same series info object, so
        // a change made through either one is seen by both.
        DetailCache.mSeriesVideoDataInfo = DetailDataStore.mSeriesVideoDataInfo;
    }

    /**
     * Builds series data from the component but stores it only when moduleId is empty or equals
     * the vid of the current player; otherwise the result is dropped. buildSeriesInfo has already
     * written several fields onto the shared series info before this check runs. The shared list
     * is cleared before setData. The same object is then registered in componentData under the
     * component id, and its list in CardCache under the id DetailUtil returns for type 3.
     */
    public static void saveSeriesComponent(ComponentDTO component, String moduleId) {
        SeriesVideoDataInfo seriesVideoDataInfo = buildSeriesInfo(component);

        if (TextUtils.isEmpty(moduleId) || moduleId.equals(PlayerManager.getInstance().getVid())) {
            DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos().clear();
            DetailDataStore.mSeriesVideoDataInfo.setData(seriesVideoDataInfo);
            DetailDataStore.mSeriesVideoDataInfo.title = component.getTitle();
            DetailDataStore.mSeriesVideoDataInfo.componentId = component.getComponentId();
            DetailDataStore.mSeriesVideoDataInfo.cmsCardType = component.getTemplate().getTag();
            DetailDataStore.mSeriesVideoDataInfo.titleAction = component.getTitleAction();

            DetailDataStore.componentData.put(component.getComponentId(), DetailDataStore.mSeriesVideoDataInfo);
            CardCache.cardItems.put(DetailUtil.getComponentIdByType(3),
                    DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos());
        }
    }

    /**
     * Returns a new SeriesVideoDataInfo that holds only the order and the video list, or null when
     * the component or its item result is null. Download status, action fields, category and tag
     * are written directly onto DetailDataStore.mSeriesVideoDataInfo, even if the caller later
     * discards the result.
     */
    private static SeriesVideoDataInfo buildSeriesInfo(ComponentDTO component) {
        if (component == null) {
            return null;
        }

        SeriesVideoDataInfo seriesVideoDataInfo = new SeriesVideoDataInfo();
        List<SeriesVideo> videos = new ArrayList<>();

        ItemPageResult itemPageResult = component.getItemResult();
        if (itemPageResult == null) {
            return null;
        }

        seriesVideoDataInfo.order = itemPageResult.order;
        DetailDataStore.mSeriesVideoDataInfo.downloadStatus = itemPageResult.isDownloadStatus();
        // isExternal is reset to false on every build.
        DetailDataStore.mSeriesVideoDataInfo.isExternal = false;
        try {
            // When the component has no action, the action fields keep whatever an earlier build
            // stored.
            if (component.getActionDTO() != null) {
                DetailDataStore.mSeriesVideoDataInfo.arg1 = component.getActionDTO().getArg1();
                DetailDataStore.mSeriesVideoDataInfo.extra = component.getActionDTO().getExtra();
                DetailDataStore.mSeriesVideoDataInfo.scm = component.getActionDTO().getScm();
                DetailDataStore.mSeriesVideoDataInfo.spm = component.getActionDTO().getSpm();
                DetailDataStore.mSeriesVideoDataInfo.text = component.getActionDTO().getText();
                DetailDataStore.mSeriesVideoDataInfo.trackInfo = component.getActionDTO().getTrackInfo();
                DetailDataStore.mSeriesVideoDataInfo.type = component.getActionDTO().getType();
                DetailDataStore.mSeriesVideoDataInfo.firstText = component.getActionDTO().getFirstText();
                DetailDataStore.mSeriesVideoDataInfo.secondText = component.getActionDTO().getSecondText();
            }

            TemplateDTO templateDTO = component.getTemplate();
            if (DetailDataStore.detailVideoInfo != null && !TextUtils.isEmpty(DetailDataStore.detailVideoInfo.cats)) {
                DetailDataStore.mSeriesVideoDataInfo.showcats = DetailDataStore.detailVideoInfo.cats;
            }

            // A priority tag equal to the anthology-picture value selects the LIST2 tag. Any other
            // value, including an empty one, selects the plain list tag. Without a template the
            // tag is left unchanged.
            if (templateDTO != null) {
                if (!TextUtils.isEmpty(templateDTO.getPriorityTag()) && templateDTO.getPriorityTag().equals("pad_detail_anthology_picture")) {
                    DetailDataStore.mSeriesVideoDataInfo.tag = "PHONE_DETAIL_VIDEO_LIST2";
                } else {
                    DetailDataStore.mSeriesVideoDataInfo.tag = "PHONE_DETAIL_VIDEO_LIST";
                }
            }

            // Items are converted in order and null items are skipped. An item with no action or
            // extra throws here. The catch logs it and the copy below is skipped, so the returned
            // info gets no videos from this call.
            for (ItemDTO itemDTO : (List<ItemDTO>) itemPageResult.getItemValues()) {
                SeriesVideo seriesVideo = new SeriesVideo();

                if (itemDTO != null) {
                    // The video id comes from extra.value here, while fillVideo prefers extra.id.
                    seriesVideo.videoId = itemDTO.getAction().getExtra().value;
                    seriesVideo.total_pv_fmt = itemDTO.getSubtitle();

                    seriesVideo.img = itemDTO.getImg();
                    seriesVideo.imgUrl = itemDTO.getImg();

                    // A null mark gives an empty type and sets no flag. An unknown type is only
                    // logged. Each mark sets at most one flag.
                    String type = itemDTO.getMark() == null ? "" : itemDTO.getMark().type;
                    if (!TextUtils.isEmpty(type)) {
                        switch (type) {
                            case "NEW":
                                seriesVideo.is_new = true;
                                break;
                            case "PAY":
                                seriesVideo.pay_state = 1;
                                break;
                            case "PAID":
                                seriesVideo.isPaid = true;
                                break;
                            case "TRAILER":
                                seriesVideo.is_trailer = true;
                                break;
                            case "VIP_TRAILER":
                                seriesVideo.isVipTrailer = true;
                                break;
                            case "FEATURE":
                                seriesVideo.isFrature = true;
                                break;
                            case "KID_EDU":
                                seriesVideo.isKidEdu = true;
                                break;
                            default:
                                Logger2.e("unknown mark type");
                                break;
                        }
                    }

                    seriesVideo.title = itemDTO.getTitle();
                    seriesVideo.stage_seq = itemDTO.getSummary();
                    seriesVideo.show_videostage = itemDTO.getStage();
                    seriesVideo.arg1 = itemDTO.getArg1();
                    seriesVideo.scm = itemDTO.getScm();
                    seriesVideo.spm = itemDTO.getSpm();
                    // summary receives the duration, while the item's summary has already gone to
                    // stage_seq above.
                    seriesVideo.summary = itemDTO.getDuration();
                    seriesVideo.trackInfo = itemDTO.getTrackInfo();
                    seriesVideo.videoSize = itemDTO.getVideoSize();
                    seriesVideo.videoSizeHD = itemDTO.getVideoSizeHD();
                    seriesVideo.videoSizeHD2 = itemDTO.getVideoSizeHD2();
                    seriesVideo.videoSize1080P = itemDTO.getVideoSize1080();

                    videos.add(seriesVideo);
                }
            }

            seriesVideoDataInfo.getSeriesVideos().clear();
            seriesVideoDataInfo.getSeriesVideos().addAll(videos);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return seriesVideoDataInfo;
    }

    // Returns true only when the subtitle line has been built.
    public static boolean parseDetailInfo(ComponentDTO component) {
        // Reads only the first item. A null component or item result returns false with nothing
        // written. An empty item list makes get(0) throw, and the catch below turns that into
        // false.
        if (component == null || component.getItemResult() == null) {
            return false;
        }

        try {
            ItemDTO itemData = component.getItemResult().getItemValues().get(0);
            if (itemData == null) {
                return false;
            }

            // Reuses the object that parseExtra set up and creates one only if none exists, so the
            // fields from extra and from this item end up merged.
            if (DetailDataStore.detailVideoInfo == null) {
                DetailDataStore.detailVideoInfo = new DetailVideoInfo();
            }
            DetailDataStore.setVideoInfo(DetailDataStore.detailVideoInfo);
            if (itemData.getReleaseInfo() != null) {
                DetailDataStore.releaseInfo = itemData.getReleaseInfo();
            }
            DetailDataStore.detailVideoInfo.setPlayTimes(itemData.getTotalVv());

            // Has its own catch, so a non-numeric total leaves total_up unchanged while the rest
            // still parses. A null total also ends up here, because Integer.valueOf(null) throws
            // NumberFormatException.
            try {
                DetailDataStore.detailVideoInfo.total_up = Integer.valueOf(itemData.getTotalUp());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Areas are joined with no separator, so [A, B] becomes "AB".
            if (itemData.getArea() != null && !itemData.getArea().isEmpty()) {
                StringBuilder areas = new StringBuilder();
                for (int i = 0; i < itemData.getArea().size(); i++) {
                    String area = itemData.getArea().get(i);
                    areas.append(area);
                }
                DetailDataStore.detailVideoInfo.area = areas.toString();
            }

            //topics
            if (itemData.getTopics() != null && !itemData.getTopics().isEmpty()) {
                // list2String leaves a trailing slash, so topics [x, y] become "x/y/".
                DetailDataStore.detailVideoInfo.topics = list2String(itemData.getTopics());
            }

            //youku rate
            DetailDataStore.detailVideoInfo.setRate(itemData.getYoukuRate());
            String showActors = "";
            // Actors are set only when the list is present. Otherwise setActors is not called and
            // the earlier value stays.
            if (itemData.getPerformers() != null && !itemData.getPerformers().isEmpty()) {
                showActors = list2String(itemData.getPerformers());

                DetailDataStore.detailVideoInfo.setActors(showActors);
            }

            //third line
            DetailDataStore.detailVideoInfo.thirdLineSummary = itemData.getText();

            //desc
            DetailDataStore.detailVideoInfo.desc = itemData.getDesc();

            if (itemData.getMark() != null) {
                DetailDataStore.detailVideoInfo.videoTypeIcon = itemData.getMark().bgImg;
                DetailDataStore.detailVideoInfo.videoType = itemData.getMark().text;
            }
            DetailDataStore.detailVideoInfo.setExpandSwitch(itemData.isExpandSwitch());

            // Cleared first, so only a DOUBAN_SCORE subtitle in this response can set the rate
            // again.
            DetailDataStore.detailVideoInfo.setDouban_rate("");
            // Fills DetailDataStore.starList from the item's own star list; a later parseStars
            // call replaces it again.
            saveStarItems(itemData.getStarItems());
            List<String> directors = itemData.getDirectors();
            // Directors are joined with a slash between names and none at the end, unlike
            // list2String: [A, B] gives "A/B". A null list leaves directors unchanged, while an
            // empty list sets it to an empty string.
            if (directors != null) {
                String showDirectors = "";
                int count = directors.size();
                for (int i = 0; i < count; i++) {
                    if (i == 0) {
                        showDirectors += directors.get(i);
                    } else {
                        showDirectors += "/" + directors.get(i);
                    }
                }
                DetailDataStore.detailVideoInfo.directors = showDirectors;
            }
            List<SubtitlesDTO> subtitles = itemData.getSubtitles();
            // Each subtitle becomes an object with a content key. DOUBAN_SCORE and YOUKU_SCORE
            // values are wrapped in font tags with fixed colours; other types are stored as plain
            // text. Example: a single DOUBAN_SCORE subtitle 8.5 gives one array entry whose
            // content is "<font color=#28AD27>8.5</font>", and it also sets the Douban rate to
            // 8.5.
            if (subtitles != null && !subtitles.isEmpty()) {
                JSONArray array = new JSONArray();
                for (SubtitlesDTO subtitle : subtitles) {
                    JSONObject object = new JSONObject();
                    if (subtitle.subtitleType != null && subtitle.subtitleType.equals("DOUBAN_SCORE")) {
                        object.put("content", "<font color=#28AD27>" + subtitle.subtitle + "</font>");
                        DetailDataStore.detailVideoInfo.setDouban_rate(subtitle.subtitle);
                    } else if (subtitle.subtitleType != null && subtitle.subtitleType.equals("YOUKU_SCORE")) {
                        object.put("content", "<font color=#999999>" + subtitle.subtitle + "</font>");
                    } else {
                        object.put("content", subtitle.subtitle);
                    }
                    array.put(object);
                }
                DetailDataStore.detailVideoInfo.secondLine = array.toString();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Reached when the subtitles are null or empty. All the other fields are already stored,
        // but the result is false.
        return false;
    }

    /**
     * Appends a slash after every element, including the last one: [a, b] gives "a/b/". Returns
     * null, not an empty string, for a null or empty list.
     */
    public static String list2String(List<String> lists) {
        if (lists != null && !lists.isEmpty()) {
            int count = lists.size();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < count; i++) {
                builder.append(lists.get(i));
                builder.append("/");
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * Turns every non-null item into a StarInfo. The full list is stored in a StarListInfo titled
     * moduleName under the component id and also in DetailCache.starList, then
     * DetailDataStore.starList is refreshed through saveStarItems. Returns true only when at least
     * one star was built. With a null item list nothing is stored and false is returned.
     */
    @SuppressWarnings("unchecked")
    public static boolean parseStars(ComponentDTO component, String moduleName) {

        boolean ret = false;

        if (component == null || component.getItemResult() == null) {
            return false;
        }

        ArrayList<StarInfo> stars = new ArrayList<>();

        ItemPageResult<ItemDTO> itemResult = component.getItemResult();

        if (itemResult != null && itemResult.getItemValues() != null) {
            for (int i = 0; i < itemResult.getItemValues().size(); ++i) {
                ItemDTO starItem = itemResult.getItemValues().get(i);
                if (starItem != null) {
                    StarInfo star = new StarInfo();
                    star.name = starItem.getTitle();
                    star.identity = starItem.getSubtitle();
                    // An item without an action or extra keeps a null url.
                    if (starItem.getAction() != null && starItem.getAction().getExtra() != null) {
                        star.url = starItem.getAction().getExtra().value;
                    }
                    star.thumburl = starItem.getImg();
                    // The flag is stored as the string "1" or "0", not as a boolean.
                    star.is_new_star = starItem.getIsAliStar() ? "1" : "0";
                    fillPit(starItem, star);
                    stars.add(star);
                }
            }

            StarListInfo starListInfo = new StarListInfo();
            starListInfo.title = moduleName;
            starListInfo.stars = stars;
            DetailDataStore.componentData.put(component.getComponentId(), starListInfo);
            // Keeps every star, unlike the list from saveStarItems, which is capped at four.
            DetailCache.starList = stars;

            saveStarItems(itemResult);

            if (stars.size() > 0) {
                ret = true;
            }
        }

        return ret;
    }


    /**
     * Copies the tracking fields and a built action info onto any Pit and returns that same
     * object, which lets fillVideo hand back the Video it was given.
     */
    private static Pit fillPit(ItemDTO item, Pit pit) {
        pit.arg1 = item.getArg1();
        pit.spm = item.getSpm();
        pit.scm = item.getScm();
        pit.trackInfo = item.getTrackInfo();
        pit.actionInfo = DetailActionUtils.buildActionInfo(item.getAction());
        return pit;
    }

    /**
     * Keeps at most four stars, skipping null items and any item whose subtitle equals the fixed
     * literal checked below. The loop stops once four are collected. Example: with six items where
     * the second has that subtitle, items 1, 3, 4 and 5 are kept. The existing starList is cleared
     * and refilled rather than replaced, so anything holding that list sees the new contents.
     * Returns true only if the list ends non-empty.
     */
    private static boolean saveStarItems(ItemPageResult<ItemDTO> itemResult) {
        boolean result = false;
        if (itemResult != null && itemResult.getItemValues() != null) {
            List<StarInfo> stars = new ArrayList<>();

            for (int i = 0; i < itemResult.getItemValues().size() && stars.size() < 4; ++i) {
                ItemDTO starItem = itemResult.getItemValues().get(i);
                if (starItem != null && !"导演".equals(starItem.getSubtitle())) {
                    final StarInfo star = new StarInfo();
                    star.name = starItem.getTitle();
                    star.identity = starItem.getSubtitle();
                    if (starItem.getAction() != null && starItem.getAction().getExtra() != null) {
                        star.url = starItem.getAction().getExtra().value;
                    }
                    star.thumburl = starItem.getImg();
                    star.is_new_star = starItem.getIsAliStar() ? "1" : "0";
                    fillPit(starItem, star);
                    stars.add(star);
                }
            }

            if (DetailDataStore.starList == null) {
                DetailDataStore.starList = new ArrayList<>();
            }

            DetailDataStore.starList.clear();
            DetailDataStore.starList.addAll(stars);

            if (DetailDataStore.starList.size() > 0) {
                result = true;
            }
        } else {
            // With no item values the list is emptied, or created empty, so stars from an earlier
            // page do not remain.
            if (DetailDataStore.starList != null) {
                DetailDataStore.starList.clear();
            } else {
                DetailDataStore.starList = new ArrayList<>();
            }
        }

        return result;
    }

    /**
     * Builds the past-video list. Any exception while converting items, including one from a null
     * item list, returns false before any shared state is touched. On success it overwrites
     * DetailDataStore.pastSeriesInfo and registers it under the component id, and it puts the
     * plain video list in CardCache under that same id. moduleName becomes the title and href
     * becomes the title action.
     */
    @SuppressWarnings("unchecked")
    public static boolean parsePastVideos(ComponentDTO component, String moduleName, ActionDTO href) {

        if (component == null) {
            return false;
        }

        ItemPageResult<ItemDTO> itemResult = component.getItemResult();

        if (itemResult == null) {
            return false;
        }

        List<SeriesVideo> pastVideos = new ArrayList<>();

        try {
            int size = itemResult.getItemValues().size();

            for (int i = 0; i < size; i++) {
                SeriesVideo pastVideo = new SeriesVideo();
                ItemDTO itemDTO = itemResult.getItemValues().get(i);

                if (itemDTO != null) {
                    // fillVideo returns the object it was given, so the cast always holds. vid
                    // mirrors the video id that fillVideo chose.
                    pastVideo = (SeriesVideo) fillVideo(itemDTO, pastVideo);
                    pastVideo.vid = pastVideo.videoId;

                    pastVideo.total_pv_fmt = itemDTO.getSubtitle();

                    // Only img is set here, because fillVideo has already filled imgUrl.
                    pastVideo.img = itemDTO.getImg();

                    // Uses the same mark-to-flag mapping as buildSeriesInfo: one flag at most, and
                    // unknown types are only logged.
                    String type = itemDTO.getMark() == null ? "" : itemDTO.getMark().type;
                    if (!TextUtils.isEmpty(type)) {
                        switch (type) {
                            case "NEW":
                                pastVideo.is_new = true;
                                break;
                            case "PAY":
                                pastVideo.pay_state = 1;
                                break;
                            case "PAID":
                                pastVideo.isPaid = true;
                                break;
                            case "TRAILER":
                                pastVideo.is_trailer = true;
                                break;
                            case "VIP_TRAILER":
                                pastVideo.isVipTrailer = true;
                                break;
                            case "FEATURE":
                                pastVideo.isFrature = true;
                                break;
                            case "KID_EDU":
                                pastVideo.isKidEdu = true;
                                break;
                            default:
                                Logger2.e("unknown mark type");
                                break;
                        }
                    }

                    pastVideo.stage_seq = itemDTO.getSummary();
                    pastVideo.show_videostage = itemDTO.getStage();
                    pastVideo.videoSize = itemDTO.getVideoSize();
                    pastVideo.videoSizeHD = itemDTO.getVideoSizeHD();
                    pastVideo.videoSizeHD2 = itemDTO.getVideoSizeHD2();
                    pastVideo.videoSize1080P = itemDTO.getVideoSize1080();

                    pastVideos.add(pastVideo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // A temporary holder whose only use is to pass the list to setData on the shared info.
        SeriesVideoDataInfo seriesVideoDataInfo = new SeriesVideoDataInfo();

        seriesVideoDataInfo.getSeriesVideos().clear();
        seriesVideoDataInfo.getSeriesVideos().addAll(pastVideos);
        DetailDataStore.pastSeriesInfo.downloadStatus = itemResult.isDownloadStatus();
        DetailDataStore.pastSeriesInfo.title = moduleName;
        DetailDataStore.pastSeriesInfo.titleAction = href;
        DetailDataStore.pastSeriesInfo.componentId = component.getComponentId();
        DetailDataStore.pastSeriesInfo.cmsCardType = component.getTemplate().getTag();

        // Cleared before setData, as in saveSeriesComponent.
        DetailDataStore.pastSeriesInfo.getSeriesVideos().clear();
        DetailDataStore.pastSeriesInfo.setData(seriesVideoDataInfo);
        // When the component has no action, the action fields keep the values from an earlier
        // call.
        if (component.getActionDTO() != null) {
            DetailDataStore.pastSeriesInfo.arg1 = component.getActionDTO().getArg1();
            DetailDataStore.pastSeriesInfo.extra = component.getActionDTO().getExtra();
            DetailDataStore.pastSeriesInfo.scm = component.getActionDTO().getScm();
            DetailDataStore.pastSeriesInfo.spm = component.getActionDTO().getSpm();
            DetailDataStore.pastSeriesInfo.text = component.getActionDTO().getText();
            DetailDataStore.pastSeriesInfo.trackInfo = component.getActionDTO().getTrackInfo();
            DetailDataStore.pastSeriesInfo.type = component.getActionDTO().getType();
            DetailDataStore.pastSeriesInfo.firstText = component.getActionDTO().getFirstText();
            DetailDataStore.pastSeriesInfo.secondText = component.getActionDTO().getSecondText();
        }

        // The category comes from the info that parseExtra filled, so it is copied only if that
        // ran first and found a category.
        if (DetailDataStore.detailVideoInfo != null && !TextUtils.isEmpty(DetailDataStore.detailVideoInfo.cats)) {
            DetailDataStore.pastSeriesInfo.showcats = DetailDataStore.detailVideoInfo.cats;
        }
        DetailDataStore.componentData.put(component.getComponentId(), DetailDataStore.pastSeriesInfo);
        // Keyed by the component's own id, unlike the series list, which uses the id DetailUtil
        // returns for a type.
        CardCache.cardItems.put(component.getComponentId(), pastVideos);

        return true;
    }

    /**
     * Sets the title, id, show id, image URL and tracking fields. The id is extra.id when that is
     * non-empty, and extra.value otherwise. With no action or extra, videoId keeps its earlier
     * value.
     */
    private static Video fillVideo(ItemDTO itemDTO, Video video) {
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
}
