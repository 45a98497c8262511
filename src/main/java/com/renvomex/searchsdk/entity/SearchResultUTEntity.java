/*
 * Carries the tracking fields of one search result item and turns them into a key/value map for
 * reporting. It can also be copied, partly cleared, or sent between Android components as a
 * Parcelable. getUTArgs fills a lazily created map that lives on the object, and reset() clears
 * and drops that map together with the object and id fields. clone() gives the copy its own fresh
 * map, and writeToParcel and the Parcel constructor have to keep the same field order.
 */
package com.renvomex.searchsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvomex.searchsdk.tracking.SearchUtArgs;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索结果页 UT 数据
 */
public class SearchResultUTEntity implements Parcelable, Cloneable {
    public int position;// card 在搜索结果中的位置

    public String mLogCate;
    public String object_type;// 对象类型
    public String object_id;
    /**
     * Starts as "1" rather than null, unlike the other strings, and reset() leaves it unchanged.
     */
    public String object_num = "1";
    public String object_title;
    public String group_id;
    public String group_num;
    public String aaid;    // 唯一标识
    public String srid;
    public String k;			// 搜索词
    public String hint_k;		// 输入词
    public String ok;
    public String relatedsearch_k;	//推荐词

    public String searchtab;//搜索结果页分类
    public String ck; 		// 数据源标识

    public String item_log;
    public String sver;
    public String engine;
    public String view_type;//item 展示的卡片样式
    public String cate_id;//频道cid
    public String tuid;//user id
    public String vid;//video id
    public String sid;//show id
    public String plid;//播单id
    public String playlistId;

    public String isplay;
    public String srgroup_title;    // item 所在 group title
    public String source_id;

    public String search_title;
    public String search_tab;
    /**
     * getUTArgs reports it only when it is above 0, and it is not written to the Parcel.
     */
    public int screen_num;
    /**
     * Not written to the Parcel, so an instance rebuilt from one has 0 here.
     */
    public int cell_height;

    /**
     * Created on the first getUTArgs call and kept on the object. reset() drops it, clone() gives
     * the copy a new empty one, and it is never parceled.
     */
    private Map<String, String> mArgs;

    public Map<String, String> getUTArgs() {
        // The same map instance is returned on every call, so a caller holding it sees later
        // additions. Keys from earlier calls also stay in it, because this method never clears it.
        if (mArgs == null) {
            mArgs = new HashMap<String, String>();
        }
        // Each field is passed to SearchUtArgs.putIfNotEmpty with its own name as the key.
        // mLogCate, playlistId, position and cell_height are not added.
        SearchUtArgs.putIfNotEmpty(mArgs, "object_type", object_type);
        SearchUtArgs.putIfNotEmpty(mArgs, "object_id", object_id);
        SearchUtArgs.putIfNotEmpty(mArgs, "object_num", object_num);
        SearchUtArgs.putIfNotEmpty(mArgs, "object_title", object_title);
        SearchUtArgs.putIfNotEmpty(mArgs, "group_id", group_id);
        SearchUtArgs.putIfNotEmpty(mArgs, "cate_id", cate_id);
        SearchUtArgs.putIfNotEmpty(mArgs, "group_num", group_num);
        SearchUtArgs.putIfNotEmpty(mArgs, "aaid", aaid);
        SearchUtArgs.putIfNotEmpty(mArgs, "srid", srid);
        SearchUtArgs.putIfNotEmpty(mArgs, "k", k);
        SearchUtArgs.putIfNotEmpty(mArgs, "hint_k", hint_k);
        SearchUtArgs.putIfNotEmpty(mArgs, "relatedsearch_k", relatedsearch_k);
        SearchUtArgs.putIfNotEmpty(mArgs, "ck", ck);
        SearchUtArgs.putIfNotEmpty(mArgs, "ok", ok);
        SearchUtArgs.putIfNotEmpty(mArgs, "searchtab", searchtab);
        SearchUtArgs.putIfNotEmpty(mArgs, "sver", sver);
        SearchUtArgs.putIfNotEmpty(mArgs, "engine", engine);
        SearchUtArgs.putIfNotEmpty(mArgs, "item_log", item_log);
        SearchUtArgs.putIfNotEmpty(mArgs, "view_type", view_type);
        SearchUtArgs.putIfNotEmpty(mArgs, "source_id", source_id);
        SearchUtArgs.putIfNotEmpty(mArgs, "srgroup_title", srgroup_title);
        SearchUtArgs.putIfNotEmpty(mArgs, "isplay", isplay);
        SearchUtArgs.putIfNotEmpty(mArgs, "tuid", tuid);
        SearchUtArgs.putIfNotEmpty(mArgs, "vid", vid);
        SearchUtArgs.putIfNotEmpty(mArgs, "sid", sid);
        SearchUtArgs.putIfNotEmpty(mArgs, "plid", plid);

        SearchUtArgs.putIfNotEmpty(mArgs, "search_title", search_title);
        SearchUtArgs.putIfNotEmpty(mArgs, "search_tab", search_tab);

        // screen_num is an int, so it is turned into text only when it is positive; 0 and
        // negatives are left out.
        if (screen_num > 0) {
            SearchUtArgs.putIfNotEmpty(mArgs, "screen_num", String.valueOf(screen_num));
        }
        return mArgs;
    }

    @Override
    public SearchResultUTEntity clone() {
        SearchResultUTEntity target = null;
        // super.clone() copies every field shallowly, mArgs included. Sharing String references
        // needs no deep copy because Strings are immutable.
        try {
            target = (SearchResultUTEntity) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        // fall back to copying the fields by hand
        if (target == null) {
            // The hand copy starts from a new object, so any field it does not assign, such as
            // position or mLogCate, keeps its default.
            target = new SearchResultUTEntity();
            target.object_type = object_type;
            target.object_id = object_id;
            target.object_num = object_num;
            target.object_title = object_title;
            target.source_id = source_id;
            target.isplay = isplay;
            target.group_id = group_id;
            target.srgroup_title = srgroup_title;
            target.group_num = group_num;

            target.aaid = aaid;
            target.srid = srid;
            target.k = k;
            target.hint_k = hint_k;
            target.ok = ok;
            target.relatedsearch_k = relatedsearch_k;

            target.searchtab = searchtab;

            target.item_log = item_log;
            target.sver = sver;
            target.engine = engine;
            target.view_type = view_type;
            target.cate_id = cate_id;

            target.tuid = tuid;
            target.vid = vid;
            target.vid = vid;
            target.plid = plid;

            target.search_title = search_title;
            target.search_tab = search_tab;
        }
        // Replaced on both paths so the copy never shares the original's map; otherwise getUTArgs
        // on one would write into the other's map.
        target.mArgs = new HashMap<String, String>();
        return target;
    }

    public void reset() {
        // The map is cleared before it is dropped, so a caller still holding a map returned by
        // getUTArgs sees it become empty.
        if (mArgs != null) {
            mArgs.clear();
        }
        mArgs = null;

        // These fields become "" rather than null. Fields not listed here, such as k, srid, aaid,
        // object_num and searchtab, keep their values.
        object_type = "";
        object_id = "";
        object_title = "";
        isplay = "";
        source_id = "";

        tuid = "";
        vid = "";
        sid = "";
        plid = "";
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly. Adding,
        // removing or moving a field on only one side makes every later value land in the wrong
        // field.
        dest.writeInt(this.position);
        dest.writeString(this.mLogCate);
        dest.writeString(this.object_type);
        dest.writeString(this.object_id);
        dest.writeString(this.object_num);
        dest.writeString(this.object_title);
        dest.writeString(this.group_id);
        dest.writeString(this.group_num);
        dest.writeString(this.aaid);
        dest.writeString(this.srid);
        dest.writeString(this.k);
        dest.writeString(this.hint_k);
        dest.writeString(this.ok);
        dest.writeString(this.relatedsearch_k);
        dest.writeString(this.searchtab);

        dest.writeString(this.sver);
        dest.writeString(this.engine);
        dest.writeString(this.view_type);
        dest.writeString(this.cate_id);
        dest.writeString(this.source_id);

        dest.writeString(this.srgroup_title);
        dest.writeString(this.isplay);
        dest.writeString(this.tuid);
        dest.writeString(this.vid);
        dest.writeString(this.sid);
        dest.writeString(this.plid);
        dest.writeString(this.item_log);

        dest.writeString(this.ck);

        dest.writeString(this.search_title);
        dest.writeString(this.search_tab);

        // playlistId is the last value, so the Parcel constructor reads it last as well.
        dest.writeString(this.playlistId);
    }

    public SearchResultUTEntity() {
    }

    protected SearchResultUTEntity(Parcel in) {

        // Reads in the same order that writeToParcel wrote. mArgs stays null until getUTArgs
        // builds it, and screen_num and cell_height stay 0.
        this.position = in.readInt();
        this.mLogCate = in.readString();
        this.object_type = in.readString();
        this.object_id = in.readString();
        this.object_num = in.readString();
        this.object_title = in.readString();
        this.group_id = in.readString();
        this.group_num = in.readString();
        this.aaid = in.readString();
        this.srid = in.readString();
        this.k = in.readString();
        this.hint_k = in.readString();
        this.ok = in.readString();
        this.relatedsearch_k = in.readString();
        this.searchtab = in.readString();

        this.sver = in.readString();
        this.engine = in.readString();
        this.view_type = in.readString();
        this.cate_id = in.readString();

        this.source_id = in.readString();
        this.srgroup_title = in.readString();
        this.isplay = in.readString();

        this.tuid = in.readString();
        this.vid = in.readString();
        this.sid = in.readString();
        this.plid = in.readString();
        this.item_log = in.readString();

        this.ck = in.readString();

        this.search_title = in.readString();
        this.search_tab = in.readString();

        this.playlistId = in.readString();
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel, with each instance
     * going through the protected Parcel constructor.
     */
    public static final Creator<SearchResultUTEntity> CREATOR = new Creator<SearchResultUTEntity>() {
        public SearchResultUTEntity createFromParcel(Parcel source) {
            return new SearchResultUTEntity(source);
        }

        public SearchResultUTEntity[] newArray(int size) {
            return new SearchResultUTEntity[size];
        }
    };

    @Override
    public String toString() {
        // The debug text lists the fields in name order, not Parcel order. It leaves out
        // screen_num, cell_height and the map.
        return "SearchResultUTEntity{" +
                "aaid='" + aaid + '\'' +
                ", cate_id='" + cate_id + '\'' +
                ", ck='" + ck + '\'' +
                ", engine='" + engine + '\'' +
                ", group_id='" + group_id + '\'' +
                ", group_num='" + group_num + '\'' +
                ", hint_k='" + hint_k + '\'' +
                ", isplay='" + isplay + '\'' +
                ", item_log='" + item_log + '\'' +
                ", k='" + k + '\'' +
                ", mLogCate='" + mLogCate + '\'' +
                ", object_id='" + object_id + '\'' +
                ", object_num='" + object_num + '\'' +
                ", object_title='" + object_title + '\'' +
                ", object_type='" + object_type + '\'' +
                ", ok='" + ok + '\'' +
                ", playlistId='" + playlistId + '\'' +
                ", plid='" + plid + '\'' +
                ", position=" + position +
                ", relatedsearch_k='" + relatedsearch_k + '\'' +
                ", search_tab='" + search_tab + '\'' +
                ", search_title='" + search_title + '\'' +
                ", searchtab='" + searchtab + '\'' +
                ", sid='" + sid + '\'' +
                ", source_id='" + source_id + '\'' +
                ", srgroup_title='" + srgroup_title + '\'' +
                ", srid='" + srid + '\'' +
                ", sver='" + sver + '\'' +
                ", tuid='" + tuid + '\'' +
                ", vid='" + vid + '\'' +
                ", view_type='" + view_type + '\'' +
                '}';
    }
}
