/*
 * Keeps search-tracking state in static fields and copies it into analytics payloads and request
 * parameters. The state covers the aaid, the aaid last sent, ok, the hint keyword, a key, sver,
 * engine, a numeric srid counter, a caller code and a search-from marker. The fillEntity methods
 * stamp that state onto a SearchResultUTEntity, and the put methods build string maps through
 * putIfNotEmpty, so blank values never become entries. getSearchInterfaceParatemter and
 * appendCommonArgs add the shared request fields, one as a query fragment and one into a map, and
 * each records the aaid it sent in lastAaid. Every read returns whatever a setter stored last, so
 * setters must run before the code that reads them, and nothing here synchronizes the fields.
 */
package com.renvomex.searchsdk.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.renvomex.searchsdk.activity.BaseActivity;
import com.renvomex.searchsdk.activity.PeripheryActivity;
import com.renvomex.searchsdk.activity.RankAct;
import com.renvomex.searchsdk.activity.SearchActivity;
import com.renvomex.searchsdk.activity.SearchResultActivity;
import com.renvomex.searchsdk.activity.UgcBigWordActivity;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.renvomex.searchsdk.util.AppContext;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.youku.analytics.AnalyticsApi;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class SearchUtArgs {

    /**
     * Starts as an empty string, not null, so getAaid returns "" until setAaid runs. putIfNotEmpty
     * then drops the aaid key, but getSearchInterfaceParatemter still appends "&aaid=" with
     * nothing after it.
     */
    private static String aaid = "";
    /**
     * Written only when a common-parameter builder runs with needAaid true, as a snapshot of aaid
     * at that moment. It starts as "" but clearLastAaid sets it to null, so getLastAaid callers
     * may see either.
     */
    private static String lastAaid = "";

    private static String ok;
    private static String hintK;
    /**
     * Set from BaseActivity.key_BaseActivity inside getMd5Token and read back by
     * fillEntityPlayWithKey as aaid_key.
     */
    private static String key;//搜索关键字
    private static String sver;
    private static String engine;
    /**
     * Counter that resetSrid puts back to 0 and nextSrid pre-increments. Entities get its decimal
     * text through getSrid.
     */
    private static int srid = 0;
    /**
     * Zero means no caller: both common-parameter builders leave the caller field out while it is
     * 0.
     */
    private static int caller = 0;

    /**
     * Holds "2", "3" or "4" after putObjectKqArgs, putObjectFromArgs/putObjectDetailArgs or
     * putObjectNumArgs. It stays set until another of them overwrites it, and addSearchFromArg
     * reads it.
     */
    private static String searchFrom;

    public static void putUgcApiArgs(String page, String search_k, String channel_id, String apply_filter) {
        HashMap<String, String> args = new HashMap<String, String>();
        putIfNotEmpty(args, "search_name", "ugcapi");
        putIfNotEmpty(args, "channelid", channel_id);
        putIfNotEmpty(args, "sfilter", apply_filter);
        try {
            // URL-decodes the keyword as UTF-8, so "a%20b" and "a+b" both become "a b". The catch
            // branch keeps the raw text instead.
            putIfNotEmpty(args, "search_k", URLDecoder.decode(search_k, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            putIfNotEmpty(args, "search_k", search_k);
        }
    }

    public static void putWatchApiArgs(String page, String search_api, String search_pf, String search_ut, String search_suc, String search_et, String search_em, String search_k, String search_uri) {
        HashMap<String, String> args = new HashMap<String, String>();
        putIfNotEmpty(args, "search_name", "watchapi");
        putIfNotEmpty(args, "search_apitype", search_api);
        putIfNotEmpty(args, "search_pageid", search_pf);
        putIfNotEmpty(args, "search_time", search_ut);
        putIfNotEmpty(args, "search_success", search_suc);
        putIfNotEmpty(args, "search_et", search_et);
        putIfNotEmpty(args, "search_em", search_em);
        try {
            putIfNotEmpty(args, "search_k", URLDecoder.decode(search_k, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            putIfNotEmpty(args, "search_k", search_k);
        }
        putIfNotEmpty(args, "search_url", search_uri);
    }

    public static void putVoiceApiArgs(String page, String search_voice) {
        HashMap<String, String> args = new HashMap<String, String>();
        // Stores the aaid first; when aaid is still "" it is skipped and only the fixed
        // search_name and a non-empty search_voice remain.
        putIfNotEmpty(args, "aaid", getAaid());
        putIfNotEmpty(args, "search_name", "voiceapi");
        putIfNotEmpty(args, "search_voice", search_voice);
    }

    public static void fillEntitySearch(Context context, String page, SearchResultUTEntity entity) {
        // Overwrites each tracking field on the entity with the current static value, including
        // null when a clear method ran last. Only the static state and
        // BaseActivity.key_BaseActivity are read; the entity's old values are discarded.
        entity.aaid = getAaid();
        entity.srid = getSrid();
        entity.k = BaseActivity.key_BaseActivity;
        entity.hint_k = getHintK();
        entity.ok = getOk();
        entity.sver = getSver();
        entity.engine = getEngine();
    }

    public static void fillEntityResult(Context context, String page, SearchResultUTEntity entity) {
        // Performs the same copy as fillEntitySearch, field for field.
        entity.aaid = getAaid();
        entity.srid = getSrid();
        entity.k = BaseActivity.key_BaseActivity;
        entity.hint_k = getHintK();
        entity.ok = getOk();
        entity.sver = getSver();
        entity.engine = getEngine();
    }

    public static void fillEntityPage(Context context, String page, SearchResultUTEntity entity) {
        // Performs the same copy as fillEntitySearch, field for field.
        entity.aaid = getAaid();
        entity.srid = getSrid();
        entity.k = BaseActivity.key_BaseActivity;
        entity.hint_k = getHintK();
        entity.ok = getOk();
        entity.sver = getSver();
        entity.engine = getEngine();
    }

    public static void fillEntityObject(Context context, String page, SearchResultUTEntity entity) {
        // Performs the same copy as fillEntitySearch, field for field.
        entity.aaid = getAaid();
        entity.srid = getSrid();
        entity.k = BaseActivity.key_BaseActivity;
        entity.hint_k = getHintK();
        entity.ok = getOk();
        entity.sver = getSver();
        entity.engine = getEngine();
    }

    public static void fillEntityCount(Context context, SearchResultUTEntity entity) {
        // Unlike the other fill methods, this one never writes hint_k, so the entity keeps
        // whatever hint_k it already carried. It also fixes object_num at "1" and isplay at "3".
        entity.aaid = getAaid();
        entity.srid = getSrid();
        entity.k = BaseActivity.key_BaseActivity;
        entity.ok = getOk();
        entity.sver = getSver();
        entity.engine = getEngine();
        entity.object_num = "1";
        entity.isplay = "3";
    }

    public static void fillEntityCountHint(Context context, SearchResultUTEntity entity) {
        // Same as fillEntityCount, except that hint_k is also refreshed from the static state.
        entity.aaid = getAaid();
        entity.srid = getSrid();
        entity.k = BaseActivity.key_BaseActivity;
        entity.hint_k = getHintK();
        entity.ok = getOk();
        entity.sver = getSver();
        entity.engine = getEngine();
        entity.object_num = "1";
        entity.isplay = "3";
    }

    public static void addSearchFromArg(Context context, String page, String arg, SearchResultUTEntity entity) {
        // The search_from entry goes straight into the map the entity returns from getUTArgs. The
        // entry is written before entity.reset() is called, so the order of these two steps
        // matters to anything reset does with that map.
        Map<String, String> args = entity.getUTArgs();
        String track_info = "r" + entity.mLogCate;
        String searchFrom = SearchUtArgs.getSearchFrom();
        if (!TextUtils.isEmpty(searchFrom)) {
            putIfNotEmpty(args, "search_from", searchFrom);
        }
        entity.reset();
    }

    public static void logArgs(String page, String spm, String scm, String track_info, String engine) {
        // Only non-empty spm, scm, track_info and engine values enter the map. HashMap.toString
        // renders them in no guaranteed key order.
        HashMap<String, String> args = new HashMap<>();
        putIfNotEmpty(args, "spm", spm);
        putIfNotEmpty(args, "scm", scm);
        putIfNotEmpty(args, "track_info", track_info);
        putIfNotEmpty(args, "engine", engine);
        String log = "args===" + args.toString();
    }

    public static void fillEntityPlay(Context context, String page, SearchResultUTEntity entity) {
        // Full field copy plus isplay "3"; object_num is left as the entity had it.
        entity.aaid = getAaid();
        entity.srid = getSrid();
        entity.k = BaseActivity.key_BaseActivity;
        entity.hint_k = getHintK();
        entity.ok = getOk();
        entity.sver = getSver();
        entity.engine = getEngine();
        entity.isplay = "3";
    }

    public static void fillEntityCk(Context context, String page, SearchResultUTEntity entity, String ck) {
        entity.aaid = getAaid();
        entity.srid = getSrid();
        entity.k = BaseActivity.key_BaseActivity;
        entity.hint_k = getHintK();
        // A null or empty ck leaves the entity's previous ck in place rather than clearing it.
        if (!TextUtils.isEmpty(ck)) {
            entity.ck = ck;
        }
        entity.ok = getOk();
        entity.sver = getSver();
        entity.engine = getEngine();
        entity.isplay = "3";
    }

    public static void fillEntityConditional(Context context, String page, SearchResultUTEntity entity) {
        // The context's activity type picks the fields. UgcBigWordActivity skips aaid,
        // PeripheryActivity skips srid, and only SearchResultActivity gets k and engine. Example:
        // with a PeripheryActivity the entity gets aaid, hint_k, ok, sver and isplay "3" but keeps
        // its old srid, k and engine. A null context fails every instanceof test, so aaid and srid
        // are written and k and engine are not.
        if (!(context instanceof UgcBigWordActivity)) {
            entity.aaid = getAaid();
        }
        if (!(context instanceof PeripheryActivity)) {
            entity.srid = getSrid();
        }
        entity.hint_k = getHintK();
        entity.ok = getOk();
        entity.sver = getSver();

        if (context instanceof SearchResultActivity) {
            entity.k = BaseActivity.key_BaseActivity;
            entity.engine = getEngine();
        }

        entity.isplay = "3";
    }

    public static void fillEntityPlayCount(Context context, String page, SearchResultUTEntity entity) {
        // Full field copy with isplay "3" and object_num "1"; fillEntityPlayCountOnly writes the
        // same values.
        entity.aaid = getAaid();
        entity.srid = getSrid();
        entity.k = BaseActivity.key_BaseActivity;
        entity.hint_k = getHintK();
        entity.ok = getOk();
        entity.sver = getSver();
        entity.engine = getEngine();
        entity.isplay = "3";
        entity.object_num = "1";
    }

    public static void fillEntityPlayCountOnly(Context context, SearchResultUTEntity entity) {
        // Same values as fillEntityPlayCount; only the parameter list differs.
        entity.aaid = getAaid();
        entity.srid = getSrid();
        entity.k = BaseActivity.key_BaseActivity;
        entity.hint_k = getHintK();
        entity.ok = getOk();
        entity.sver = getSver();
        entity.engine = getEngine();
        entity.isplay = "3";
        entity.object_num = "1";
    }

    public static void putSearchTitleArgs(Context context, String page, String object_title) {
        HashMap<String, String> args = new HashMap<String, String>();
        putIfNotEmpty(args, "aaid", getAaid());
        putIfNotEmpty(args, "object_num", "1");
        // The page argument is stored under search_title; object_num and isplay are fixed at "1"
        // and "3".
        putIfNotEmpty(args, "search_title", page);
        putIfNotEmpty(args, "object_title", object_title);
        putIfNotEmpty(args, "isplay", "3");
    }

    public static void putObjectArgs(Context context, String page, String object_type, String object_id, String object_num, String object_name, String isPaid, String search_title, String search_tab) {
        HashMap<String, String> args = new HashMap<String, String>();
        putIfNotEmpty(args, "aaid", getAaid());
        putIfNotEmpty(args, "object_type", object_type);
        putIfNotEmpty(args, "object_id", object_id);
        putIfNotEmpty(args, "object_num", object_num);
        putIfNotEmpty(args, "object_title", object_name);
        putIfNotEmpty(args, "search_title", search_title);
        putIfNotEmpty(args, "search_tab", search_tab);
        // The isPaid argument is stored under the isplay key, and object_name under object_title.
        putIfNotEmpty(args, "isplay", isPaid);
    }

    public static void putGroupObjectArgs(Context context, String page, String object_type, String object_id, String object_num, String object_name, String isPaid, String search_title, String search_tab,
                                          String view_type,
                                          String group_num,
                                          String source_id,
                                          String srgroup_title) {
        HashMap<String, String> args = new HashMap<String, String>();
        putIfNotEmpty(args, "aaid", getAaid());
        putIfNotEmpty(args, "object_type", object_type);
        putIfNotEmpty(args, "object_id", object_id);
        putIfNotEmpty(args, "object_num", object_num);
        putIfNotEmpty(args, "object_title", object_name);
        putIfNotEmpty(args, "search_title", search_title);
        putIfNotEmpty(args, "search_tab", search_tab);
        putIfNotEmpty(args, "isplay", isPaid);

        // On top of the putObjectArgs keys, the group keys are added, each only when non-empty.
        putIfNotEmpty(args, "group_num", group_num);
        putIfNotEmpty(args, "source_id", source_id);
        putIfNotEmpty(args, "srgroup_title", srgroup_title);
    }

    public static void putObjectTitleArgs(Context context, String object_title, String object_num, String search_kind, String search_tab) {
        HashMap<String, String> args = new HashMap<String, String>();
        putIfNotEmpty(args, "aaid", getAaid());
        putIfNotEmpty(args, "object_title", object_title);
        putIfNotEmpty(args, "object_num", object_num);
        putIfNotEmpty(args, "isplay", "3");
        putIfNotEmpty(args, "search_title", search_kind);
        putIfNotEmpty(args, "search_tab", search_tab);
    }

    public static void putRecommendArgs(Context context, String page, String object_type, String object_id, String object_title, String isPaid, String srgroup_title, String view_type, String category_key,
                                        String group_num) {
        HashMap<String, String> args = new HashMap<String, String>();
        putIfNotEmpty(args, "aaid", getAaid());
        putIfNotEmpty(args, "object_type", object_type);
        putIfNotEmpty(args, "object_id", object_id);
        putIfNotEmpty(args, "object_num", "1");
        putIfNotEmpty(args, "object_title", object_title);
        putIfNotEmpty(args, "srgroup_title", srgroup_title);
        // search_title is always this fixed label rather than a caller value. category_key is
        // stored as cate_id and object_num is fixed at "1".
        putIfNotEmpty(args, "search_title", "猜你喜欢");
        putIfNotEmpty(args, "view_type", view_type);
        putIfNotEmpty(args, "cate_id", category_key);
        putIfNotEmpty(args, "group_num", group_num);
        putIfNotEmpty(args, "isplay", isPaid);
    }

    public static void putCateObjectArgs(Context context, String page, String object_type, String object_id, String object_num, String object_title, String isPaid, String search_kind, String search_tab,
                                         String srgroup_title,
                                         String view_type,
                                         String group_num) {
        HashMap<String, String> args = new HashMap<String, String>();
        putIfNotEmpty(args, "aaid", getAaid());
        putIfNotEmpty(args, "object_type", object_type);
        putIfNotEmpty(args, "object_id", object_id);
        putIfNotEmpty(args, "object_num", object_num);
        putIfNotEmpty(args, "object_title", object_title);
        putIfNotEmpty(args, "srgroup_title", srgroup_title);
        // search_kind goes under search_title and the view_type argument under cate_id.
        putIfNotEmpty(args, "search_title", search_kind);
        putIfNotEmpty(args, "search_tab", search_tab);
        putIfNotEmpty(args, "cate_id", view_type);
        putIfNotEmpty(args, "group_num", group_num);
        putIfNotEmpty(args, "isplay", isPaid);
    }

    public static void putObjectKqArgs(Context context, String object_type, String object_id, String object_num, String object_name, String srgroup_title, String search_tab, String isPaid, String engine,
                                       String othertipsinfo) {
        // Marks the search source as "2" before anything else. This persists in the static field
        // and later becomes search_from in addSearchFromArg.
        setSearchFrom("2");
        HashMap<String, String> args = new HashMap<String, String>();
        putIfNotEmpty(args, "aaid", getAaid());
        putIfNotEmpty(args, "object_type", object_type);
        putIfNotEmpty(args, "object_id", object_id);
        putIfNotEmpty(args, "object_num", object_num);
        putIfNotEmpty(args, "object_title", object_name);
        // srgroup_title and search_tab are stored under search_kq and search_kct, and the current
        // ok value is stored under search_ok.
        putIfNotEmpty(args, "search_kq", srgroup_title);
        putIfNotEmpty(args, "search_kct", search_tab);
        putIfNotEmpty(args, "search_ok", getOk());
        putIfNotEmpty(args, "isplay", isPaid);
        if (!TextUtils.isEmpty(engine)) {
            putIfNotEmpty(args, "engine", engine);
        }
        if (!TextUtils.isEmpty(othertipsinfo)) {
            putIfNotEmpty(args, "othertipsinfo", othertipsinfo);
        }
    }

    public static void putObjectNumArgs(Context context, String page, String object_num, String object_title, String search_tab) {
        // Marks the search source as "4" for later addSearchFromArg calls.
        setSearchFrom("4");
        HashMap<String, String> args = new HashMap<String, String>();
        putIfNotEmpty(args, "aaid", getAaid());
        putIfNotEmpty(args, "object_num", object_num);
        putIfNotEmpty(args, "object_title", object_title);
        putIfNotEmpty(args, "isplay", "3");
        putIfNotEmpty(args, "search_tab", search_tab);
    }

    public static void putObjectNumOnlyArgs(Context context, String page, String object_num, String object_title, String isPaid) {
        HashMap<String, String> args = new HashMap<String, String>();
        // No aaid entry and no change to searchFrom, unlike putObjectNumArgs.
        putIfNotEmpty(args, "object_num", object_num);
        putIfNotEmpty(args, "object_title", object_title);
        putIfNotEmpty(args, "isplay", isPaid);
    }

    public static void putObjectIdOnlyArgs(Context context, String object_type, String object_id, String object_title, String isPaid) {
        HashMap<String, String> args = new HashMap<String, String>();
        // Same keys as putObjectIdWithAaidArgs without the aaid entry; object_num is fixed at "1".
        putIfNotEmpty(args, "object_type", object_type);
        putIfNotEmpty(args, "object_id", object_id);
        putIfNotEmpty(args, "object_num", "1");
        putIfNotEmpty(args, "object_title", object_title);
        putIfNotEmpty(args, "isplay", isPaid);
    }

    public static void putObjectIdWithAaidArgs(Context context, String object_type, String object_id, String object_title, String isPaid) {
        HashMap<String, String> args = new HashMap<String, String>();
        putIfNotEmpty(args, "aaid", getAaid());
        putIfNotEmpty(args, "object_type", object_type);
        putIfNotEmpty(args, "object_id", object_id);
        putIfNotEmpty(args, "object_num", "1");
        putIfNotEmpty(args, "object_title", object_title);
        putIfNotEmpty(args, "isplay", isPaid);
    }

    public static void putObjectIdArgs(Context context, String page, String object_title, String utParam) {

        HashMap<String, String> args = new HashMap<String, String>();
        putIfNotEmpty(args, "aaid", getAaid());
        putIfNotEmpty(args, "object_num", "1");
        putIfNotEmpty(args, "object_title", object_title);
        putIfNotEmpty(args, "isplay", "3");
        // utparam is added only when non-empty.
        if (!TextUtils.isEmpty(utParam)) {
            putIfNotEmpty(args, "utparam", utParam);
        }

    }

    public static void putObjectFromArgs(Context context, String page, String object_type, String object_id, String object_num, String object_name, String isPaid) {
        // Marks the search source as "3", the same marker putObjectDetailArgs sets.
        setSearchFrom("3");
        HashMap<String, String> args = new HashMap<String, String>();
        putIfNotEmpty(args, "aaid", getAaid());
        putIfNotEmpty(args, "object_type", object_type);
        putIfNotEmpty(args, "object_id", object_id);
        putIfNotEmpty(args, "object_num", object_num);
        putIfNotEmpty(args, "object_title", object_name);
        putIfNotEmpty(args, "isplay", isPaid);
    }

    public static void putObjectDetailArgs(Context context, String page, String isYouku, String show_vid, String isPaid, String show_name, String show_videoType) {
        // Marks the search source as "3". The arguments then fill the object keys by position:
        // isYouku to object_type, show_vid to object_id, isPaid to object_num, show_name to
        // object_title and show_videoType to isplay.
        setSearchFrom("3");
        HashMap<String, String> args = new HashMap<String, String>();
        putIfNotEmpty(args, "aaid", getAaid());
        putIfNotEmpty(args, "object_type", isYouku);
        putIfNotEmpty(args, "object_id", show_vid);
        putIfNotEmpty(args, "object_num", isPaid);
        putIfNotEmpty(args, "object_title", show_name);
        putIfNotEmpty(args, "isplay", show_videoType);
    }

    public static void putObjectPlainArgs(Context context, String page, String isYouku, String show_vid, String isPaid, String show_name, String show_videoType) {
        // Same positional key mapping as putObjectDetailArgs, but without the aaid entry and
        // without touching searchFrom.
        HashMap<String, String> args = new HashMap<String, String>();
        putIfNotEmpty(args, "object_type", isYouku);
        putIfNotEmpty(args, "object_id", show_vid);
        putIfNotEmpty(args, "object_num", isPaid);
        putIfNotEmpty(args, "object_title", show_name);
        putIfNotEmpty(args, "isplay", show_videoType);
    }

    public static void putRankArgs(Context context, String searchSource, String place) {
        HashMap<String, String> args = new HashMap<String, String>();
        // Inside RankAct the aaid entry is left out; any other context, null included, gets it
        // when aaid is non-empty.
        if (!(context instanceof RankAct)) {
            putIfNotEmpty(args, "aaid", getAaid());
        }
        putIfNotEmpty(args, "object_num", "1");
        putIfNotEmpty(args, "search_title", searchSource);
        putIfNotEmpty(args, "search_tab", place);
        putIfNotEmpty(args, "isplay", "3");
    }

    public static void putSearchActivityArgs(Context context) {
        HashMap<String, String> args = new HashMap<String, String>();
        // Inside SearchActivity the aaid entry is left out; every other context gets it when
        // non-empty.
        if (!(context instanceof SearchActivity)) {
            putIfNotEmpty(args, "aaid", getAaid());
        }
        putIfNotEmpty(args, "object_num", "1");
        putIfNotEmpty(args, "isplay", "3");
    }

    public static void logWebviewBack(String source) {
        HashMap<String, String> sArg = new HashMap<String, String>();
        putIfNotEmpty(sArg, "aaid", getAaid());
        putIfNotEmpty(sArg, "object_num", "1");
        putIfNotEmpty(sArg, "isplay", "3");
        // object_type is added only for a non-empty source.
        if (!TextUtils.isEmpty(source)) {
            putIfNotEmpty(sArg, "object_type", source);
        }

        // Joins three segments with dots, ending in ".page.back", as the spm value.
        String spm = "SPM_AB_PLACEHOLDER" + "." + "page" + "." + "back";
        putIfNotEmpty(sArg, "spm", spm);
        // Sends the event with page name "page_searchwebview". The control name is built by
        // concatenating "back", "of" and "page" with no separators, giving "backofpage".
        AnalyticsApi.sendControlEvent("page_searchwebview", "back" + "of" + "page", sArg);
    }

    public static void fillEntityPlayWithKey(Context context, SearchResultUTEntity entity) {
        entity.aaid = getAaid();
        entity.srid = getSrid();
        entity.k = BaseActivity.key_BaseActivity;
        entity.hint_k = getHintK();
        entity.ok = getOk();
        entity.sver = getSver();
        entity.engine = getEngine();
        entity.isplay = "3";
        entity.object_num = "1";
        // After the full field copy, aaid_key is written into the entity's own UT arg map. key is
        // refreshed only by setKey or getMd5Token, so without one of those beforehand it is null
        // and no entry is added.
        Map<String, String> args = entity.getUTArgs();
        String aaads_key = SearchUtArgs.getKey();
        putIfNotEmpty(args, "aaid_key", aaads_key);
    }

    public static void reportAaid(Context context, String aaid) {
        // Clears the view link before pushing a fresh map that holds only aaid. A plain put is
        // used here, so a null aaid still becomes an entry.
        AnalyticsApi.clearVvLink(context);
        HashMap<String, String> sArg = new HashMap<String, String>();
        sArg.put("aaid", aaid);
        AnalyticsApi.updateVvLink(context, sArg);
    }

    public static void logArgsCall(Context context, String spm, String cNt) {
        // Forwards spm as the key and cNt as the value to PageInfoManager.putIfNotEmpty on a new
        // map.
        PageInfoManager.putIfNotEmpty(new HashMap<String, String>(), spm, cNt);
    }

    public static void putIfNotEmpty(Map<String, String> map, String key, String value) {
        // Does nothing for a null map or a null or empty key or value. Existing entries are
        // therefore never removed or blanked, only replaced by non-empty values.
        if (null != map && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    public static void setOk(String ok) {
        SearchUtArgs.ok = ok;
    }

    public static void clearOk() {
        // Sets ok to null; getOk then returns null and putIfNotEmpty skips search_ok.
        ok = null;
    }

    public static String getOk() {
        return ok;
    }

    public static void setHintK(String hint_k) {
        hintK = hint_k;
    }

    public static void clearHintK() {
        // Sets hintK to null, which the fill methods then copy onto entities as null.
        hintK = null;
    }

    public static String getHintK() {
        return hintK;
    }

    public static void resetSrid() {
        // Puts the counter back to 0, so getSrid returns "0" and the next nextSrid returns 1.
        srid = 0;
    }

    public static int nextSrid() {
        // Pre-increment: starting from 0, successive calls return 1, 2, 3 and store the same
        // value.
        return ++srid;
    }

    public static String getSrid() {
        // Always returns text, never null, for example "0" right after resetSrid.
        return String.valueOf(srid);
    }

    public static String getAaid() {
        return aaid;
    }

    public static String getLastAaid() {
        return lastAaid;
    }

    public static void clearLastAaid() {
        // Sets null rather than "", unlike the initial value.
        lastAaid = null;
    }

    public static void setAaid(String aaid) {
        SearchUtArgs.aaid = aaid;
    }

    public static void setKey(String key) {
        SearchUtArgs.key = key;
    }

    public static String getKey() {
        return key;
    }

    public static void setSver(String sver) {
        SearchUtArgs.sver = sver;
    }

    public static void clearSver() {
        sver = null;
    }

    public static String getSver() {
        return sver;
    }

    public static void setEngine(String engine) {
        SearchUtArgs.engine = engine;
    }

    public static void clearEngine() {
        engine = null;
    }

    public static String getEngine() {
        return engine;
    }

    public static void setCaller(int caller) {
        SearchUtArgs.caller = caller;
    }

    public static void clearCaller() {
        // Back to 0, which both common-parameter builders treat as no caller.
        SearchUtArgs.caller = 0;
    }

    public static int getCaller() {
        return caller;
    }

    public static void setSearchFrom(String from) {
        searchFrom = from;
    }

    public static String getSearchFrom() {
        return searchFrom;
    }


    //搜索接口用的

    /**
     * 用于添加一些通用的参数，比如aaid等
     *
     * @param needAaid
     */
    public static String getSearchInterfaceParatemter(boolean needAaid) {
        // Each fragment starts with "&", so the result is appended to an existing query. Values
        // are appended without URL encoding, and a null brand or btype becomes the text "null".
        // Example: needAaid true, aaid "abc", caller 0, isEnabled false and no data service gives
        // "&aaid=abc&brand=…&btype=…&sdkver=57&apad=0&utdid=".
        StringBuilder sb = new StringBuilder();
        if (needAaid) {
            // lastAaid is taken from the same getAaid read that is appended, so it matches the
            // aaid actually sent.
            SearchUtArgs.lastAaid = SearchUtArgs.getAaid();
            sb.append("&aaid=").append(SearchUtArgs.getAaid());
        }

        sb.append("&brand=").append(AppContext.brand);
        sb.append("&btype=").append(AppContext.btype);
        sb.append("&sdkver=").append(57);

        // caller appears only when non-zero; clearCaller removes it from later requests.
        if (SearchUtArgs.getCaller() != 0) {
            sb.append("&caller=").append(SearchUtArgs.getCaller());
        }

        sb.append("&apad=").append(SearchSdkUtil.isEnabled() ? 1 : 0);

        // The utdid key is always written, even when no value follows because the data service is
        // absent.
        sb.append("&utdid=");

        if (ServiceLocator.getService(IYoukuDataSource.class) != null) {
            sb.append(ServiceLocator.getService(IYoukuDataSource.class).getUtdid());
        }
        return sb.toString();
    }

    public static void appendCommonArgs(boolean needAaid, Map<String, String> token) {
        // A null map makes this a no-op that also leaves lastAaid untouched.
        if (null != token) {
            if (needAaid) {
                SearchUtArgs.lastAaid = SearchUtArgs.getAaid();
                token.put("aaid", SearchUtArgs.getAaid());
            }

            // Plain put is used, so a null brand or btype is stored as a null value rather than
            // skipped.
            token.put("brand", AppContext.brand);
            token.put("btype", AppContext.btype);
            token.put("sdkver", String.valueOf(57));

            if (SearchUtArgs.getCaller() != 0) {
                token.put("caller", String.valueOf(SearchUtArgs.getCaller()));
            }

            token.put("apad", SearchSdkUtil.isEnabled() ? "1" : "0");

            // Unlike the string version, the utdid key is left out entirely when the data service
            // is absent.
            if (ServiceLocator.getService(IYoukuDataSource.class) != null) {
                token.put("utdid", ServiceLocator.getService(IYoukuDataSource.class).getUtdid());
            }

        }
    }

    /**
     * 记录当前关键字，并用当前时间和utdid生成md5
     *
     * @return
     */
    public static String getMd5Token() {
        // Side effect first: the current keyword is copied into key, which fillEntityPlayWithKey
        // reads later.
        SearchUtArgs.setKey(BaseActivity.key_BaseActivity);

        StringBuilder sb = new StringBuilder();

        // The current time in milliseconds is followed by the utdid, when there is one, and the
        // joined text goes to SearchSdkUtil.md5. Example: time 12345 and utdid "u1" hash the text
        // "12345u1". A new millisecond therefore gives a different token.
        sb.append(System.currentTimeMillis());

        if (ServiceLocator.getService(IYoukuDataSource.class) != null) {
            sb.append(ServiceLocator.getService(IYoukuDataSource.class).getUtdid());
        }

        return SearchSdkUtil.md5(sb.toString());
    }
}
