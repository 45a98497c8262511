/*
 * Holds one program search result read from a fastjson object and turns it into display rows for a
 * result list. parse runs parseData, which fills the fields and precomputes the title
 * StaticLayout, the source-name span and the publish span, and settles hasSeries. It then runs
 * handleDataInfo, which appends an info row, maybe a series or variety row, and then calls
 * addBLine. Each row is a new subclass instance filled by clone(this), so rows share references
 * such as mUTEntity, languages and newPageData with this object. parseSeriesData refills the
 * episode lists from a separate object. The Parcel constructor must read fields in exactly the
 * order writeToParcel writes them.
 */
package com.renvomex.searchsdk.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.StyleUtil;
import com.renvomex.searchsdk.util.UiResources;
import com.renvomex.searchsdk.view.CenteredImageSpan;
import com.renvomex.searchsdk.view.TextDrawable;

import java.util.ArrayList;
import java.util.List;

public class SearchResultProgram extends SearchResultDataInfo implements Parcelable {
    public String title;//片名
    public String showid;//showid
    public String cats;	//节目类型
    public int source_id;//来源ID
    public String cate_icon_display_name; //分类icon文字
    public String cate_icon_font_color;  //分类icon文字颜色
    public String cate_icon_background_color;  //分类icon背景颜色
    public IconCorner icon_upper_right;//右上角icon
    public String vthumburl;	//横版图
    public String thumburl;	//竖版图
    public String update_notice;//右下角 更新集数
    public String show_thumburl;//专辑视频截图（播放信息综合区）
    public String stripe_bottom;//第二行Tips
    public double douban_reputation; //豆瓣评分
    public String desc;//缩略描述
    public String feature;//主演
    public String publish;//发布日期
    public String notice;//综艺更新通知
    public String total_vv;//总播放次数
    public String real_showid;
    public int is_trailer;//是否是预告片
    public String source_name; //出品
    public String source_img; //出品tag图
    public int completed;	//是否出完
    /**
     * Built only by handleUgcSupplyText, and only when ugc_supply is 1 and source_name is
     * non-empty; otherwise it stays null.
     */
    public SpannableString mSourceNameSpan;
    /**
     * Built only by handlePublishText when both publish and publish_hilights are non-empty;
     * otherwise it stays null.
     */
    public SpannableString mPublishSpan;
    public int showid_valid;//showid 是否可用  0:不可用  1：可用
    public int tag_type; //类型（1:电影;2:电视剧;3:动漫;4:综艺;5:片花;6:体育;7:udf视频）
    public String uid;
    public String info;
    public int subscribe = -1;//是否已订阅 1:已订阅
    public int animeEdition = -1;//动漫版本
    public int collect = 0;//是否已收藏 0:未收藏 1:已收藏
    public String playlistid;//节目ID
    public int ugc_supply;//是否为优酷UGC转码视频 1:是
    public String feed_url;//影视查看路径地址
    public String pl_type;//节目类型
    public String videoid;//对应videoid
    public String sale_point;

    public String publish_hilights;//publish 中的高亮区间 格式 start,len;start,len
    public int allVipEpisode;//0 默认   1 全VIP

    public IconCorner play_btn;
    public String release_date; //节目播放时间

    public double reputation;
    public int episodeCollected = 0;//是否已收藏 0:未收藏 1:已收藏

    /**
     * 站外剧集列表
     */
    public List<OtherEpisodesItem> episodesList = null;
    /**
     * Carried through the parcel and copied by clone; no method in this class changes it.
     */
    public int currentSelectSite = 0;//电视猫站点  已经选中的index
    /**
     * 优酷站内剧集列表
     */
    public List<SeriesItem> youkuSeriesList = null;
    public List<SeriesItem> trailers = null;//预告片

    /**
     * 是否有剧集  综艺 版权
     */
    public boolean hasSeries = false;
    /**
     * Created once by handleTitleLayout; a non-null value stops it being rebuilt, so parsing a new
     * title into the same object keeps the old layout.
     */
    public StaticLayout title_layout;
    public ArrayList<Language> languages;//方言

    //New Interface Data Structure
    public PageData newPageData;

    /**
     * Lets Parcel rebuild instances through the protected Parcel constructor and size arrays for
     * typed-list reads.
     */
    public static final Parcelable.Creator<SearchResultProgram> CREATOR = new Creator<SearchResultProgram>() {
        public SearchResultProgram createFromParcel(Parcel source) {
            return new SearchResultProgram(source);
        }

        public SearchResultProgram[] newArray(int size) {
            return new SearchResultProgram[size];
        }
    };

    public SearchResultProgram() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; inserting or reordering a field
     * on only one side shifts every later read. Fields that are not written, such as showid_valid,
     * ugc_supply, info, playlistid and the two spans, come back with their field defaults.
     */
    protected SearchResultProgram(Parcel in) {
        title = in.readString();
        showid = in.readString();
        uid = in.readString();
        cats = in.readString();
        source_id = in.readInt();

        cate_icon_display_name = in.readString();
        cate_icon_font_color = in.readString();
        cate_icon_background_color = in.readString();
        icon_upper_right = in.readParcelable(IconCorner.class.getClassLoader());
        vthumburl = in.readString();
        thumburl = in.readString();
        update_notice = in.readString();
        show_thumburl = in.readString();
        stripe_bottom = in.readString();
        douban_reputation = in.readDouble();
        desc = in.readString();
        feature = in.readString();
        publish = in.readString();
        notice = in.readString();
        total_vv = in.readString();
        is_trailer = in.readInt();

        source_name = in.readString(); //出品
        source_img = in.readString(); //出品tag图
        completed = in.readInt();
        real_showid = in.readString();
        tag_type = in.readInt();
        subscribe = in.readInt();
        animeEdition = in.readInt();
        collect = in.readInt();
        episodeCollected = in.readInt();

        episodesList = in.createTypedArrayList(OtherEpisodesItem.CREATOR);
        currentSelectSite = in.readInt();
        youkuSeriesList = in.createTypedArrayList(SeriesItem.CREATOR);
        trailers = in.createTypedArrayList(SeriesItem.CREATOR);
        languages = in.createTypedArrayList(Language.CREATOR);
        play_btn = in.readParcelable(IconCorner.class.getClassLoader());
        release_date = in.readString();
        newPageData = in.readParcelable(PageData.class.getClassLoader());
    }

    /**
     * Parsing must come before handleDataInfo, because the row choice depends on hasSeries,
     * tag_type, mCateId, completed and the lists filled by parseData.
     */
    @Override
    public void parse(JSONObject itemObj, String tab, SearchResultDataInfo titleInfo, SearchResultUTEntity entity, List<SearchResultDataInfo> infoList) {
        parseData(itemObj, tab, titleInfo, entity, infoList);
        handleDataInfo(infoList);
    }

    public void parseData(JSONObject itemObj, String tab, SearchResultDataInfo titleInfo, SearchResultUTEntity entity, List<SearchResultDataInfo> infoList) {
        // The base parse runs first, so the mUTEntity assignments below write into the entity it
        // sets up.
        super.parse(itemObj, tab, titleInfo, entity, infoList);
        real_showid = itemObj.getString("real_showid");
        showid_valid = itemObj.getIntValue("showid_valid");
        // Read unconditionally; with fastjson a missing key gives 0, which matches none of the
        // category branches in handleDataInfo.
        mCateId = itemObj.getIntValue("cate_id");

        if (itemObj.containsKey("is_youku")) {
            is_youku = itemObj.getIntValue("is_youku");
        }
        if (itemObj.containsKey("showid")) {
            showid = itemObj.getString("showid");
            // group_id is overwritten in order: showid first, then a non-empty real_showid, then
            // playlistid whenever that key exists, so the last one present wins.
            mUTEntity.group_id = showid;
        }
        if (!TextUtils.isEmpty(real_showid)) {
            mUTEntity.group_id = real_showid;
        }
        if (itemObj.containsKey("youku_user_info")) {
            JSONObject youkuUser = itemObj.getJSONObject("youku_user_info");
            if (youkuUser.containsKey("userid"))
                uid = youkuUser.getString("userid");
        }
        if (itemObj.containsKey("completed")) {
            completed = itemObj.getIntValue("completed");
        }

        if (itemObj.containsKey("allVipEpisode")) {
            allVipEpisode = itemObj.getIntValue("allVipEpisode");
        }

        if (itemObj.containsKey("cats")) {
            cats = itemObj.getString("cats");
        }
        if (itemObj.containsKey("sale_point")) {
            sale_point = itemObj.getString("sale_point");
        }
        if (itemObj.containsKey("release_date")) {
            release_date = itemObj.getString("release_date");
        }
        if (itemObj.containsKey("source_id")) {
            source_id = itemObj.getIntValue("source_id");
        }

        //ugc 和 source name 处理
        if (itemObj.containsKey("ugc_supply")) {
            ugc_supply = itemObj.getIntValue("ugc_supply");
        }
        if (itemObj.containsKey("source_name")) {
            source_name = itemObj.getString("source_name");
        }
        // Must run after both ugc_supply and source_name are read, since it needs both values.
        handleUgcSupplyText();
        if (itemObj.containsKey("source_img")) {
            source_img = itemObj.getString("source_img");
        }

        if (itemObj.containsKey("title")) {
            title = itemObj.getString("title");
            // The full title goes to the tracking entity before handleTitleLayout replaces title
            // with its ellipsized form.
            mUTEntity.srgroup_title = title;
            handleTitleLayout();
        }
        if (itemObj.containsKey("vthumburl")) {
            vthumburl = itemObj.getString("vthumburl");
        }
        if (itemObj.containsKey("thumburl")) {
            thumburl = itemObj.getString("thumburl");
        }
        if (itemObj.containsKey("update_notice")) {
            update_notice = itemObj.getString("update_notice");
        }
        if (itemObj.containsKey("show_thumburl")) {
            show_thumburl = itemObj.getString("show_thumburl");
        }
        if (itemObj.containsKey("stripe_bottom")) {
            stripe_bottom = itemObj.getString("stripe_bottom");
        }
        if (itemObj.containsKey("douban_reputation")) {
            douban_reputation = itemObj.getDoubleValue("douban_reputation");
        }
        if (itemObj.containsKey("reputation")) {
            reputation = itemObj.getDoubleValue("reputation");
        }
        if (itemObj.containsKey("collect")) {
            collect = itemObj.getIntValue("collect");
        }
        if (itemObj.containsKey("animeEdition")) {
            animeEdition = itemObj.getIntValue("animeEdition");
        }
        if (itemObj.containsKey("episodeCollected")) {
            episodeCollected = itemObj.getIntValue("episodeCollected");
        }
        // Each key of play_btn is copied only when present, so missing keys keep IconCorner's
        // defaults; a null play_btn value leaves the field unchanged.
        if (itemObj.containsKey("play_btn")) {
            JSONObject btn = itemObj.getJSONObject("play_btn");
            if (btn != null) {
                IconCorner corner = new IconCorner();
                if (btn.containsKey("display_name")) {
                    corner.display_name = btn.getString("display_name");
                }
                if (btn.containsKey("icon_type")) {
                    corner.icon_type = btn.getIntValue("icon_type");
                }
                if (btn.containsKey("background_color")) {
                    corner.background_color = btn.getString("background_color");
                }
                if (btn.containsKey("font_color")) {
                    corner.font_color = btn.getString("font_color");
                }
                play_btn = corner;
            }
        }
        if (itemObj.containsKey("desc")) {
            desc = itemObj.getString("desc");
        }
        if (itemObj.containsKey("info")) {
            info = itemObj.getString("info");
        }
        if (itemObj.containsKey("playlistid")) {
            playlistid = itemObj.getString("playlistid");
            // A non-empty playlistid also marks the item as in-site (is_youku 1), which changes
            // which list handleDataInfo checks.
            if (!TextUtils.isEmpty(playlistid))
                is_youku = 1;
            // This assignment happens even when playlistid is empty, so an empty value replaces
            // any showid-based group_id.
            mUTEntity.group_id = playlistid;
        }
        if (itemObj.containsKey("feed_url")) {
            feed_url = itemObj.getString("feed_url");
        }
        if (itemObj.containsKey("pl_type")) {
            pl_type = itemObj.getString("pl_type");
        }
        if (itemObj.containsKey("videoid")) {
            videoid = itemObj.getString("videoid");
        }
        if (itemObj.containsKey("feature")) {
            feature = itemObj.getString("feature");
        }
        if (itemObj.containsKey("publish")) {
            publish = itemObj.getString("publish");
        }
        if (itemObj.containsKey("publish_hilights")) {
            publish_hilights = itemObj.getString("publish_hilights");
        }
        // Runs after publish and publish_hilights are both read, whether or not either key was
        // present.
        handlePublishText();
        if (itemObj.containsKey("notice")) {
            notice = itemObj.getString("notice");
        }
        if (itemObj.containsKey("total_vv")) {
            total_vv = itemObj.getString("total_vv");
        }
        if (itemObj.containsKey("is_trailer")) {
            is_trailer = itemObj.getIntValue("is_trailer");
        }

        if (itemObj.containsKey("cate_icon")) {
            JSONObject cateIcon = itemObj.getJSONObject("cate_icon");
            cate_icon_display_name = cateIcon.getString("display_name");
            cate_icon_font_color = cateIcon.getString("font_color");
            cate_icon_background_color = cateIcon.getString("background_color");
        }
        if (itemObj.containsKey("icon_upper_right")) {
            JSONObject iconUpperRight = itemObj.getJSONObject("icon_upper_right");
            if (iconUpperRight != null) {
                icon_upper_right = IconCorner.parse(iconUpperRight);
            }
        }

        // A non-empty serises array sets hasSeries, except when completed is 1 and the array has
        // exactly one entry; completed must already be read above for this check to work.
        if (itemObj.containsKey("serises")) {
            JSONArray serisesObj = itemObj.getJSONArray("serises");
            if (serisesObj != null && serisesObj.size() > 0) {
                hasSeries = true;
                int size = serisesObj.size();
                if (completed == 1 && size == 1) {
                    hasSeries = false;
                } else {
                    hasSeries = true;
                }
                youkuSeriesList = new ArrayList<SeriesItem>(size);
                for (int i = 0; i < size; i++) {
                    JSONObject seriesItem = serisesObj.getJSONObject(i);
                    if (seriesItem != null) {
                        SeriesItem item = SeriesItem.parse(seriesItem);
                        // position keeps the index in the JSON array, so a skipped null entry
                        // leaves a gap in positions; each item also gets this program's uid.
                        item.position = i;
                        item.uid = uid;
                        youkuSeriesList.add(item);
                    }
                }
                // tag_type is taken from the first parsed series item, and only when serises is
                // non-empty; otherwise it keeps its earlier value.
                if (youkuSeriesList != null && youkuSeriesList.size() > 0) {
                    SeriesItem item = youkuSeriesList.get(0);
                    if (item != null)
                        tag_type = item.tag_type;
                }
            }
        }

        if (itemObj.containsKey("languages")) {
            JSONArray languagesArray = itemObj.getJSONArray("languages");
            languages = new ArrayList<Language>();
            for (int i = 0; i < languagesArray.size(); i++) {
                JSONObject languageObj = languagesArray.getJSONObject(i);
                if (languageObj != null) {
                    Language l = Language.parse(languageObj);
                    languages.add(l);
                }
            }
        }
        // A non-empty trailers array forces hasSeries true again, even after the one-entry
        // completed case above cleared it.
        if (itemObj.containsKey("trailers")) {
            JSONArray trailersObj = itemObj.getJSONArray("trailers");
            if (trailersObj != null && trailersObj.size() > 0) {
                hasSeries = true;
                int size = trailersObj.size();
                trailers = new ArrayList<SeriesItem>(size);
                for (int i = 0; i < size; i++) {
                    JSONObject seriesItem = trailersObj.getJSONObject(i);
                    if (seriesItem != null) {
                        SeriesItem item = SeriesItem.parse(seriesItem);
                        item.position = i;
                        trailers.add(item);
                    }
                }
            }
        }

        // A non-empty episodes array also forces hasSeries true.
        if (itemObj.containsKey("episodes")) {
            JSONArray episodesObj = itemObj.getJSONArray("episodes");
            if (episodesObj != null && episodesObj.size() > 0) {
                hasSeries = true;
                episodesList = new ArrayList<OtherEpisodesItem>(episodesObj.size());
                episodesList.clear();
                int size = episodesObj.size();
                for (int i = 0; i < size; i++) {
                    JSONObject episodesItem = episodesObj.getJSONObject(i);
                    if (episodesItem != null) {
                        OtherEpisodesItem item = OtherEpisodesItem.parse(episodesItem);
                        episodesList.add(item);
                    }
                }
            }
        }

        // Last check of parseData: for mCateId 2, any tag_type other than 2 or 5 clears hasSeries,
        // whatever the arrays above set.
        if (mCateId == 2) {//片花 综艺等特殊处理
            if (tag_type != 2 && tag_type != 5) {
                hasSeries = false;//如果片花不是综艺 则没有Series 生成类
            }
        }
    }

    /**
     * Always adds the info row first. With no series it adds only addBLine after it; otherwise it
     * may add a series or variety row, chosen by tag_type, mCateId, isYouku() and the list sizes,
     * and then addBLine. addSeries and addVariety themselves add nothing when isNoResources() is
     * true.
     */
    public void handleDataInfo(List<SearchResultDataInfo> infoList) {
        //add info
        addInfo(infoList);
        if (!hasSeries) {//没有剧集
            addBLine(infoList);
        } else {//有剧集
            // For tag_type 2 or 5, in-site items need a non-empty youkuSeriesList and off-site
            // items a non-empty episodesList before a variety row is added.
            if (tag_type == 2 || tag_type == 5) {//电视剧和片花 其他逻辑
                if (isYouku()) {//优酷站内
                    if (youkuSeriesList != null && youkuSeriesList.size() > 0) {
                        addVariety(infoList);
                    }
                } else {//站外
                    if (episodesList != null && episodesList.size() > 0) {
                        addVariety(infoList);
                    }
                }
            } else {//其他类型
                if (mCateId == 2) {//综艺
                    if (tag_type == 2 || tag_type == 5) {
                        if (isYouku()) {//优酷站内
                            if (youkuSeriesList != null && youkuSeriesList.size() > 0) {
                                addVariety(infoList);
                            }
                        } else {//站外
                            if (episodesList != null && episodesList.size() > 0) {
                                addVariety(infoList);
                            }
                        }
                    }
                } else if (mCateId == 177) {//母婴
                    if (isYouku()) {//优酷站内
                        if (youkuSeriesList != null && youkuSeriesList.size() > 0) {
                            int size = youkuSeriesList.size();
                            if (size > 0 && !(completed == 1 && size == 1)) {
                                SeriesItem item = youkuSeriesList.get(0);
                                // Example: a 3-character show_videostage gives addSeries; a
                                // 6-character one gives addVariety.
                                if (item != null && !TextUtils.isEmpty(item.show_videostage) && item.show_videostage.length() <= 4) {
                                    addSeries(infoList);
                                } else {
                                    addVariety(infoList);
                                }
                            }
                        }
                    } else {//站外
                        // Off-site: item is the first entry of the first episode group's
                        // seriesList. bAddSeries becomes true only when completed is 1 and that
                        // seriesList has exactly one entry.
                        boolean bAddSeries = false;
                        SeriesItem item = null;
                        if (episodesList != null && episodesList.size() > 0 && episodesList.get(0) != null && episodesList.get(0).seriesList != null) {
                            int size = episodesList.get(0).seriesList.size();
                            if (size > 0) {
                                item = episodesList.get(0).seriesList.get(0);
                                if (completed == 1 && size == 1) {
                                    bAddSeries = true;
                                }
                            }
                        }
                        // When bAddSeries is true, neither row is added. With no usable episodes,
                        // item stays null and a variety row is added.
                        if (!bAddSeries) {
                            if (item != null && !TextUtils.isEmpty(item.show_videostage) && item.show_videostage.length() <= 4) {
                                addSeries(infoList);
                            } else {
                                addVariety(infoList);
                            }
                        }
                    }
                } else if (mCateId == 1 || mCateId == 5) {//电影和动漫
                    if (isYouku()) {//优酷站内
                        if (youkuSeriesList != null && youkuSeriesList.size() > 0
                                && !(completed == 1 && youkuSeriesList.size() == 1)) {
                            addSeries(infoList);
                        }
                    } else {//站外
                        boolean isSingleOut = false;
                        // isSingleOut is true only for a completed program whose first off-site
                        // group holds exactly one series item; in every other case, including an
                        // empty or null episodesList, a series row is added.
                        if (completed == 1 && episodesList != null && episodesList.size() > 0 && episodesList.get(0) != null && episodesList.get(0).seriesList != null && episodesList.get(0).seriesList.size() == 1) {
                            isSingleOut = true;
                        }
                        if (!isSingleOut) {
                            addSeries(infoList);
                        }
                    }
                } else {//其他类型
                    if (isYouku()) {//优酷站内
                        if (youkuSeriesList != null && youkuSeriesList.size() > 0) {
                            addVariety(infoList);//走综艺逻辑
                        }
                    } else {//站外
                        if (episodesList != null && episodesList.size() > 0) {
                            addVariety(infoList);//走综艺逻辑
                        }
                    }

                }
            }
            // Reached for every hasSeries case, whether or not a series or variety row was added.
            addBLine(infoList);
        }
    }

    /**
     * Always adds one info row, filled through clone and not subject to the isNoResources() check.
     */
    protected void addInfo(List<SearchResultDataInfo> infoList) {
        SearchResultProgramInfo infoSrc = new SearchResultProgramInfo();
        infoSrc.clone(this);
        infoList.add(infoSrc);
    }

    /**
     * Series row holding the same copied fields as this program, skipped when isNoResources() is
     * true.
     */
    protected void addSeries(List<SearchResultDataInfo> infoList) {
        if (!isNoResources()) {
            SearchResultProgramSeries seriesSrc = new SearchResultProgramSeries();
            seriesSrc.clone(this);
            infoList.add(seriesSrc);
        }
    }

    /**
     * Same as addSeries but with the variety row type.
     */
    protected void addVariety(List<SearchResultDataInfo> infoList) {
        if (!isNoResources()) {
            SearchResultProgramVariety varietySrc = new SearchResultProgramVariety();
            varietySrc.clone(this);
            infoList.add(varietySrc);
        }
    }

    /**
     * Rebuilds the episode data from a separate object and does not touch hasSeries or the row
     * list. youkuSeriesList is always replaced, so any earlier list is dropped even when neither
     * in-site key is present.
     */
    public void parseSeriesData(JSONObject obj) {
        //优酷站内数据
        youkuSeriesList = new ArrayList<SeriesItem>();
        if (obj.containsKey("serisesDic")) {
            JSONArray serisesObj = obj.getJSONArray("serisesDic");
            if (serisesObj != null && serisesObj.size() > 0) {
                List<SeriesItem> serisesTempList = new ArrayList<SeriesItem>();
                for (int i = 0; i < serisesObj.size(); i++) {
                    JSONObject seriesItem = serisesObj.getJSONObject(i);
                    if (seriesItem != null) {
                        SeriesItem item = SeriesItem.parse(seriesItem);
                        item.position = i;
                        serisesTempList.add(item);
                    }
                }
                // Inserting at index 0 of a new empty list puts the series first and the trailers
                // parsed below after them.
                youkuSeriesList.addAll(0, serisesTempList);
            }
        }

        if (obj.containsKey("trailersDic")) {
            JSONArray trailersObj = obj.getJSONArray("trailersDic");
            if (trailersObj != null && trailersObj.size() > 0) {
                int size = trailersObj.size();
                for (int i = 0; i < size; i++) {
                    JSONObject seriesItem = trailersObj.getJSONObject(i);
                    if (seriesItem != null) {
                        SeriesItem item = SeriesItem.parse(seriesItem);
                        // Trailer positions restart at 0; for example, 3 series and 2 trailers
                        // give positions 0, 1, 2, 0, 1 in one list.
                        item.position = i;
                        youkuSeriesList.add(item);
                    }
                }
            }
        }

        //优酷站外数据
        if (obj.containsKey("otherSiteEpisodesDic")) {
            JSONArray serisesObj = obj.getJSONArray("otherSiteEpisodesDic");
            if (serisesObj != null && serisesObj.size() > 0) {
                if (episodesList == null) {
                    episodesList = new ArrayList<OtherEpisodesItem>(1);
                } else {
                    episodesList.clear();
                }
                OtherEpisodesItem episodesItem = new OtherEpisodesItem();
                episodesItem.parseSeries(serisesObj);
                episodesList.add(episodesItem);
            }
        }
    }

    /**
     * Copies only the fields listed here onto a row object; lists, spans, title_layout and the
     * other fields keep the target's own values. Object fields such as mUTEntity, mHighlightWords,
     * languages and newPageData are shared by reference, not copied.
     */
    public void clone(SearchResultProgram info) {
        mViewType = info.mViewType;
        mUTEntity = info.mUTEntity;
        mHighlightWords = info.mHighlightWords;
        mCateId = info.mCateId;
        title = info.title;
        showid = info.showid;
        source_id = info.source_id;
        desc = info.desc;
        feature = info.feature;
        publish = info.publish;
        thumburl = info.thumburl;
        update_notice = info.update_notice;
        completed = info.completed;
        real_showid = info.real_showid;
        is_youku = info.is_youku;
        is_trailer = info.is_trailer;
        collect = info.collect;
        episodeCollected = info.episodeCollected;
        completed = info.completed;
        currentSelectSite = info.currentSelectSite;
        languages = info.languages;
        newPageData = info.newPageData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor field for field; typed lists are written with
     * writeTypedList and read back with createTypedArrayList of the matching CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(showid);
        dest.writeString(uid);
        dest.writeString(cats);
        dest.writeInt(source_id);

        dest.writeString(cate_icon_display_name);
        dest.writeString(cate_icon_font_color);
        dest.writeString(cate_icon_background_color);
        dest.writeParcelable(icon_upper_right, flags);
        dest.writeString(vthumburl);
        dest.writeString(thumburl);
        dest.writeString(update_notice);
        dest.writeString(show_thumburl);
        dest.writeString(stripe_bottom);
        dest.writeDouble(douban_reputation);
        dest.writeString(desc);
        dest.writeString(feature);
        dest.writeString(publish);
        dest.writeString(notice);
        dest.writeString(total_vv);
        dest.writeInt(is_trailer);

        dest.writeString(source_name);
        dest.writeString(source_img);
        dest.writeInt(completed);
        dest.writeString(real_showid);
        dest.writeInt(tag_type);
        dest.writeInt(subscribe);
        dest.writeInt(animeEdition);
        dest.writeInt(collect);
        dest.writeInt(episodeCollected);

        dest.writeTypedList(episodesList);
        dest.writeInt(currentSelectSite);
        dest.writeTypedList(youkuSeriesList);
        dest.writeTypedList(trailers);
        dest.writeTypedList(languages);
        dest.writeParcelable(play_btn, flags);
        dest.writeString(release_date);
        dest.writeParcelable(newPageData, flags);
    }

    public boolean isUgcSupply() {
        return ugc_supply == 1;
    }

    /**
     * Builds a span of the ellipsized source name followed by a fixed suffix, with only the name
     * colored white. The paint uses a 12dp text size so the measured widths match the drawn text.
     */
    private void handleUgcSupplyText() {
        if (isUgcSupply() && !TextUtils.isEmpty(source_name)) {
            TextPaint textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setColor(Color.BLACK);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextSize(UiResources.getInstance().dp12);

            String backgroundTxt = "    刚刚更新";
            float backgroundTxtWidth = textPaint.measureText(backgroundTxt);
            //预留间距宽度
            int dp6 = UiResources.getInstance().dp6;
            // Four times dp6 is kept as spacing; for example, dp6 = 18 px gives 72 px.
            float osWidth = dp6 << 2;
            // The room left for the name is rightMarginOffset minus the suffix width minus that
            // spacing. With rightMarginOffset 600 px, suffix 150 px and spacing 72 px, the name is
            // ellipsized to 378 px.
            float expectWidth = UiResources.getInstance().rightMarginOffset - backgroundTxtWidth - osWidth;
            String sourceName = SearchSdkUtil.ellipsize(source_name, textPaint, expectWidth);
            // The suffix comes after the name, so the white span covers indices 0 up to the name
            // length and the suffix is left with whatever color the view applies.
            mSourceNameSpan = new SpannableString(sourceName + backgroundTxt);
            int sourceNameLen = sourceName.length();
            mSourceNameSpan.setSpan(new ForegroundColorSpan(Color.WHITE), 0, sourceNameLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Does its work only while title_layout is null. It also replaces title with the ellipsized
     * text, so later readers of title see the shortened form.
     */
    private void handleTitleLayout() {
        if (title_layout == null) {
            //标题 头图之下 最多两行 字号14dp 颜色FFFFFF 全匹配展现 高亮规范 无匹配展示前两行
            TextPaint textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setColor(Color.WHITE);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextSize(UiResources.getInstance().dp14);
            // The limit is twice the layout width, so roughly two lines of text fit before the
            // ellipsis.
            title = SearchSdkUtil.ellipsize(title, textPaint, UiResources.getInstance().rightMarginOffset << 1);
            // Keywords from mHighlightWords, split on commas, are made bold in the current
            // highlight color; this uses mHighlightWords as it stands when parseData reaches the
            // title key.
            mHighlightTitle = SearchSdkUtil.highlightKeywordsBold(title, mHighlightWords, ",",
                    StyleUtil.getInstance().getDefaultStyle().videoStyle.mHighlightColor);
            // The layout wraps at rightMarginOffset with 1.2 line spacing and no extra spacing.
            title_layout = new StaticLayout(mHighlightTitle, textPaint, UiResources.getInstance().rightMarginOffset,
                    Layout.Alignment.ALIGN_NORMAL, 1.2f, 0, false);
            if (title_layout != null)
                title_layout.draw(new Canvas());
        }
    }

    /**
     * Builds a rounded badge drawable from the text, with a border, padding, bold text and a fixed
     * height taken from UiResources, and wraps it in a CenteredImageSpan.
     */
    private CenteredImageSpan getImageSpan(String text) {

        int colorStrokeHilights = Color.parseColor("#2692ff");
        int colorSolidHilights = Color.parseColor("#eef6ff");
        int colorStroke = Color.parseColor("#deefff");

        Drawable drawable = TextDrawable.builder()
                .beginConfig()
                .withBorder(UiResources.getInstance().dp1) /* stroke width */
                .paddingH(UiResources.getInstance().dp2) /* horizontal padding */
                .paddingV(UiResources.getInstance().dp4) /* vertical padding */
                .withBorderColor(colorStroke) /* border color */
                .fontSize(UiResources.getInstance().soku_size_17Px) /* size in px */
                .textColor(colorStrokeHilights)
                .fillColor(colorSolidHilights)
                .bold()
                .height(UiResources.getInstance().dp18)
                .endConfig()
                .roundRect(UiResources.getInstance().dp2)
                .build(text, colorStrokeHilights);
        // A Drawable starts with empty bounds, so the intrinsic size is set here; without it the
        // badge would have no size inside the span.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return new CenteredImageSpan(drawable);
    }

    /**
     * Turns publish into text where each highlighted range becomes an image badge. The plain
     * pieces and the badges alternate, and each badge is placed over a single space between
     * pieces.
     */
    private void handlePublishText() {
        if (!TextUtils.isEmpty(publish) && !TextUtils.isEmpty(publish_hilights) && !TextUtils.isEmpty(publish_hilights)) {
            //发布时间 高亮区间以图片span展示 其余文字按区间切分
            String[] pstrings = publish_hilights.split(";");
            final List<String> typeList = new ArrayList<String>(4);
            final List<Object> imageSpans = new ArrayList<Object>(2);
            if (pstrings != null && pstrings.length > 0) {
                int leftIndex = 0;
                int size = publish.length();
                for (String strings : pstrings) {
                    String[] strings2 = strings.split(",");
                    if (strings2 != null && strings2.length > 1) {
                        // start and len are parsed with Integer.valueOf, so a non-numeric part
                        // throws NumberFormatException, which this method does not catch.
                        int start = Integer.valueOf(strings2[0]);
                        int len = Integer.valueOf(strings2[0]);
                        // After this addition len holds the exclusive end index. Example: "2,3"
                        // gives start 2 and end 5.
                        len += Integer.valueOf(strings2[1]);
                        // An entry is used only when start lies inside publish and the end does
                        // not pass its length. Example: publish "ABCDEFGH" with "2,3" keeps "AB"
                        // as text, makes a badge from "CDE", and moves leftIndex to 5.
                        if (size > start && size >= len) {
                            typeList.add(publish.substring(leftIndex, start));
                            imageSpans.add(getImageSpan(publish.substring(start, len)));
                            leftIndex = len;
                        }
                    }
                }
                // Whatever follows the last used range becomes the final piece; in the example
                // that is "FGH".
                if (leftIndex <= size)
                    typeList.add(publish.substring(leftIndex, size));
                StringBuilder sb = new StringBuilder();
                List<Integer> imgSpnIndex = new ArrayList<Integer>(4);
                int lastIndex = 0;
                int strsNum = typeList.size();
                // Pieces are joined with spaces, and imgSpnIndex records where each badge goes:
                // the first space after each piece that is followed by another piece.
                for (int i = 0; i < strsNum; i++) {
                    String string = typeList.get(i);
                    if (string != null) {
                        String temp = "";
                        // The first piece gets two trailing spaces. "AB" becomes "AB  ", so index
                        // 4 is recorded, which is the first of the next piece's three leading
                        // spaces.
                        if (i == 0) {
                            temp = new StringBuilder().append(string).append("  ").toString();
                            lastIndex += temp.length();
                            imgSpnIndex.add(lastIndex);
                        } else if (i == strsNum - 1) {
                            temp = new StringBuilder().append("   ").append(string).toString();
                        } else {
                            // Middle pieces get three leading and two trailing spaces, and their
                            // end offset is recorded for the next badge.
                            temp = new StringBuilder().append("   ").append(string).append("  ").toString();
                            lastIndex += temp.length();
                            imgSpnIndex.add(lastIndex);
                        }
                        sb.append(temp);
                    }
                }
                mPublishSpan = new SpannableString(sb.toString());
                int imgNum2 = imgSpnIndex.size();
                int tempL = 0;
                // Badges are matched to recorded indexes by order, and the loop stops at the
                // shorter list. With no valid range, imageSpans is empty, so the text stays plain.
                for (int i = 0; i < imgNum2 && i < imageSpans.size(); i++) {
                    tempL = imgSpnIndex.get(i);
                    // 图片span只放在文本范围内的分隔空格上
                    if (tempL < mPublishSpan.length()) {
                        // Each badge covers one character, the space at the recorded index, and
                        // only when that index lies inside the text.
                        mPublishSpan.setSpan(imageSpans.get(i), tempL, tempL + 1, 1);
                    }
                }
            }
        }
    }
}
