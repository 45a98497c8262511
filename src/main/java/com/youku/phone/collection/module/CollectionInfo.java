/*
 * Holds one playlist (播单) record with its creator and video list, and moves it between Android
 * components as a Parcelable. Both CollectionInfo and the nested CollectionVideoInfo write a
 * Bundle of named keys into the Parcel and rebuild themselves by reading the same keys back, so
 * the writer and reader key lists must stay matched. CreatorInfo is not Parcelable, so its fields
 * are flattened into the outer Bundle under "creator."-prefixed keys. Two helpers classify the
 * playlist: whether the uid stored in preferences owns it, and whether its id marks it as a
 * favorites folder.
 */
package com.youku.phone.collection.module;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.youku.httpcommunication.StringUtils2;

import java.util.ArrayList;

public class CollectionInfo implements Parcelable {
    public String          id;
    public String          title;
    public String          description;
    public String          uid;
    public int             videoCount;
    public String          viewCount;//播单被播放次数
    public String          thumbnail;
    public int             seconds;
    public String          webUrl;
    public String          shareTitle;
    public String          lastViewVid;
    /**
     * Starts as an empty list, but after unparceling it holds whatever the Bundle had under
     * "videos", which is null if that key was absent.
     */
    public ArrayList<CollectionVideoInfo> videos = new ArrayList<CollectionVideoInfo>();
    /**
     * Created eagerly so writeToParcel can read the creator fields without a null check.
     */
    public CreatorInfo     creator  = new CreatorInfo();
    public boolean         deleted  = false;

    public String  subTitle;
    public String  editTitle;
    public long   createdTime;
    public long   updatedTime;
    public boolean shouldShareVideoTitle;
    public boolean isLiked               = false;
    public String thumbnailMedium;
    //chagen = 1表示有更新
    public int change;
    public int offset = 0;
    //播单是否官方创建/是否运营播单
    public boolean isEditorCtrl;


    public static final int MEMBER                      = 1;
    public static final int NOT_MEMBER                  = 0;

    /**
     * Reads back exactly the keys writeToParcel puts. subTitle, editTitle, createdTime,
     * updatedTime, shouldShareVideoTitle, thumbnailMedium, offset and isEditorCtrl have no key, so
     * they keep their Java defaults. webUrl travels under the lowercase key "weburl".
     */
    public static final Parcelable.Creator<CollectionInfo> CREATOR = new Parcelable.Creator<CollectionInfo>() {

        @Override
        public CollectionInfo createFromParcel(Parcel in) {
            CollectionInfo collection = new CollectionInfo();
            // The class loader is passed so the Bundle can recreate the CollectionVideoInfo
            // entries stored under "videos".
            Bundle bundle = in.readBundle(CollectionInfo.class.getClassLoader());
            collection.id = bundle.getString("id");
            collection.title = bundle.getString("title");
            collection.description = bundle.getString("description");
            collection.uid = bundle.getString("uid");
            collection.videoCount = bundle.getInt("videoCount");
            collection.viewCount = bundle.getString("viewCount");
            collection.thumbnail = bundle.getString("thumbnail");
            collection.seconds = bundle.getInt("seconds");
            collection.webUrl = bundle.getString("weburl");
            collection.shareTitle = bundle.getString("shareTitle");
            collection.lastViewVid = bundle.getString("lastViewVid");
            collection.change = bundle.getInt("change");

            // Falls back to false when the key is missing, matching the field initializer.
            collection.deleted = bundle.getBoolean("deleted", false);

            collection.videos = bundle.getParcelableArrayList("videos");

            // Rebuilt from the flattened "creator.*" keys. isSubscribed, level, badgeUrl,
            // bannerUrl, profileUrl and flag are not carried, so they stay at their defaults.
            collection.creator = new CreatorInfo();
            collection.creator.id = bundle.getString("creator.id");
            collection.creator.verified = bundle.getInt("creator.verified");
            collection.creator.name = bundle.getString("creator.name");
            collection.creator.followersCount = bundle.getString("creator.followersCount");
            collection.creator.avatarUrl = bundle.getString("creator.avatar");

            collection.isLiked = bundle.getBoolean("isLiked");
            return collection;
        }

        @Override
        public CollectionInfo[] newArray(int size) {
            return new CollectionInfo[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        // Everything goes into one Bundle written as a single value, so the reader must consume it
        // with one readBundle call. Adding a field means adding a put here and a get with the
        // identical key in CREATOR.
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("title", title);
        bundle.putString("description", description);
        bundle.putString("uid", uid);
        bundle.putInt("videoCount", videoCount);
        bundle.putString("viewCount", viewCount);
        bundle.putString("thumbnail", thumbnail);
        bundle.putInt("seconds", seconds);
        bundle.putString("weburl", webUrl);
        bundle.putString("shareTitle", shareTitle);
        bundle.putString("lastViewVid", lastViewVid);
        bundle.putInt("change", change);
        bundle.putBoolean("deleted", deleted);
        bundle.putParcelableArrayList("videos", videos);



        // Dereferences creator directly, so creator must be non-null when writing.
        bundle.putString("creator.id", creator.id);
        bundle.putInt("creator.verified", creator.verified);
        bundle.putString("creator.name", creator.name);
        bundle.putString("creator.followersCount", creator.followersCount);
        bundle.putString("creator.avatar", creator.avatarUrl);

        bundle.putBoolean("isLiked", isLiked);

        out.writeBundle(bundle);
    }

    /**
     * Plain holder for the playlist author. Every String defaults to "" rather than null.
     */
    public static class CreatorInfo {
        public String            id             = "";
        public int             verified       = 0;
        public String            name           = "";
        public String            followersCount = "";           //粉丝数
        public String            avatarUrl      = "";
        public boolean			 isSubscribed   = false;

        public int				 level			= 0;
        public String			 badgeUrl 		= "";
        public String			 bannerUrl 		= "";
        public String			 profileUrl 	= "";
        public int    			 flag        	= 0;
    }

    /**
     * One video entry in a playlist. Only id, duration, thumbnail, title and limit survive
     * parceling; every other field returns to its default.
     */
    public static class CollectionVideoInfo implements Parcelable {
        public  static final int COLLECTION_VIDEO_MEMBER                      = 1;
        public static final int COLLECTION_VIDEO_NORMAL                  = 0;

        public String                id             = "";
        public String                duration       = "";                  // 视频时长
        public String                thumbnail      = "";
        public String                title          = "";
        public boolean deleted = false;
        public String                readableViewCount      = "";
        public String                readableDuration       = "";                  // 可读的视频时长
        public boolean               isCached       = false;               // 本地是否已缓存
        public boolean               isFavorite     = false;               // 是否已经收藏
        public int                   paidFlag       = 0;                   // 付费标签
        public int                   publicTye;                            // 权限可见性
        public String showId = "";
        public String desc = "";
        //荐客视频标题
        public String rcTitle = "";
        //荐客视频分类
        public String category = "";
        //ugc投稿视频的标题
        public String ugcTitle = "";
        public boolean isPlaying = false;//在播放页是否正在播放的视频

        public boolean	hasRcTitle      ;
        public int limit;

        public static final Parcelable.Creator<CollectionInfo.CollectionVideoInfo> CREATOR = new Parcelable.Creator<CollectionInfo.CollectionVideoInfo>() {

            @Override
            public CollectionInfo.CollectionVideoInfo createFromParcel(Parcel in) {
                CollectionInfo.CollectionVideoInfo video = new CollectionInfo.CollectionVideoInfo();
                // Read without a class loader, which is enough here because this Bundle holds only
                // strings and an int.
                Bundle bundle = in.readBundle();
                video.id = bundle.getString("id");
                video.duration = bundle.getString("duration");
                video.thumbnail = bundle.getString("thumbnail");
                video.title = bundle.getString("title");
                video.limit = bundle.getInt("limit");

                return video;
            }

            @Override
            public CollectionInfo.CollectionVideoInfo[] newArray(int size) {
                return new CollectionInfo.CollectionVideoInfo[size];
            }

        };

        public int                   viewCount;// 视频播放次数


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Two entries are equal when both ids are non-empty and match. If either id is null or
         * empty, it falls back to identity comparison. Example: ids "a1" and "a1" compare equal,
         * but two entries with "" are equal only when they are the same object.
         */
        @Override
        public boolean equals(Object object) {
            if (object != null && object instanceof CollectionVideoInfo) {
                if (!TextUtils.isEmpty(id)
                        && !TextUtils.isEmpty(((CollectionVideoInfo) object).id)) {
                    return id.equals(((CollectionVideoInfo) object).id);
                } else {
                    return super.equals(object);
                }
            } else {
                return false;
            }
        }
        @Override
        public void writeToParcel(Parcel out, int arg1) {
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            bundle.putString("duration", duration);
            bundle.putString("thumbnail", thumbnail);
            bundle.putString("title", title);
            bundle.putInt("limit", limit);

            out.writeBundle(bundle);
        }

    }

    /*
     * 该播单是否为自己创建
     */
    public boolean isSelfCreated() {
        // Compares the creator id with the uid saved in preferences. If creator or creator.id is
        // null, the exception is caught and the result stays false.
        boolean result = false;
        try {
            result = creator.id.equals(StringUtils2.getPreference("uid"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /*
     * 该播单是否为收藏夹
     */
    public boolean isFavorite() {
        // A playlist counts as a favorites folder when its id starts with "favorite_", so
        // "favorite_123" gives true. A null id throws, and the caught exception leaves the result
        // false.
        boolean result = false;
        try {
            result =  id.startsWith("favorite_") ;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
