/*
 * Holds one search-page tip or suggestion row as public fields set by callers, and turns it into a
 * tracking string. getOthertipsinfo uses tipsType, and within some types subType, mediaType or
 * cardType, to choose which type number, id and title go into the string. It then adds the search
 * keys and SearchUtArgs.getOk(). Nothing is cached between calls, so the result depends only on
 * the fields at call time and the position passed in.
 */
package com.renvomex.searchsdk.entity;

import android.text.TextUtils;

import com.renvomex.searchsdk.tracking.SearchUtArgs;

/**
 * Tips entry of the search page, able to build its tracking info string.
 */
public class OtherTipsEntity {
    public String id;
    public String uid;
    public int tipsType;
    public int cardType;
    public String aaid = "";
    public String mediaId;
    public int subType;
    public String title;
    public String cardName;
    public String channelName;
    public String groupName;
    public String sectionName;
    public String sequenceNo;
    public int sortWeight;
    public String speakerName;
    public String dataSource;
    public int tipsIndex;
    public int tipsCount;
    public String specialValue;
    public int flag;
    public String cardTip;
    public String cardId;
    public String yearText;
    public String extraText;
    public String tagE;
    public String tagI;
    public String tagJ;
    public String sourceName;
    public String tagL;
    public String tagR;
    public String tagS;
    public int tagN;
    public String tagText;
    public int subtagId;
    public String searchKq;
    public String searchKct;
    public String programId;
    public String sourceTag;
    public String showId;
    public String videoId;
    public String feedId;
    public String rankYear;
    public String fallbackId;
    public String subjectId;
    public String fallbackChId;
    public String chId;
    public String chTitle;

    /**
     * Read only when tipsType is 0: the default 1 reports object_type 2, and any other value
     * reports 1.
     */
    public int mediaType = 1;

    public String tipsTitle;
    public int tipsId;
    public int tipsPosition;

    public String tagA;

    // Suggestion rows: the keyword, the version shown on a direct row, live rows, game rows.
    public String word;
    public String versionName;
    public int versionCount;
    public int typeFlag;
    public String liveKey;
    public String liveStartTime;
    public String liveEndTime;
    public int liveStatus;
    public String livePoster;
    public String liveDesc;
    public int sortIndex;
    public String iconUrl;

    /**
     * Builds the tracking info of this tip as "{key:value;...}".
     */
    public String getOthertipsinfo(int sequenceNo) {
        // The int parameter is the position written as object_num, and it hides the String field
        // of the same name, which this method never reads. For example, tipsType 3, subType 1,
        // showId "s9", title "Foo" and position 2, with searchKq and searchKct empty, give
        // {object_type:1;object_id:s9;object_num:2;object_title:Foo;search_ok:<getOk value>;}. A
        // tipsType outside 0 to 6 adds no object keys at all.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        if (tipsType == 3) {
            switch (subType) {
                case 0:
                case 1:
                    // subType 0 and 1 prefer showId as type 1. When showId is null or empty
                    // (TextUtils.isEmpty) they use programId as type 4, which is written
                    // unchecked; a null String appends as "null".
                    if (!TextUtils.isEmpty(showId)) {
                        sb.append("object_type").append(":").append(1).append(";");
                        sb.append("object_id").append(":").append(showId).append(";");
                    } else {
                        sb.append("object_type").append(":").append(4).append(";");
                        sb.append("object_id").append(":").append(programId).append(";");
                    }
                    sb.append("object_num").append(":").append(sequenceNo).append(";");
                    sb.append("object_title").append(":").append(title).append(";");
                    break;
                // subType 2 and 3 give the same output, type 10 with videoId. subType 4 gives type
                // 17 with videoId, and any other subType writes only the number and title.
                case 2:
                    sb.append("object_type").append(":").append(10).append(";");
                    sb.append("object_id").append(":").append(videoId).append(";");
                    sb.append("object_num").append(":").append(sequenceNo).append(";");
                    sb.append("object_title").append(":").append(title).append(";");
                    break;
                case 3:
                    sb.append("object_type").append(":").append(10).append(";");
                    sb.append("object_id").append(":").append(videoId).append(";");
                    sb.append("object_num").append(":").append(sequenceNo).append(";");
                    sb.append("object_title").append(":").append(title).append(";");
                    break;
                case 4:
                    sb.append("object_type").append(":").append(17).append(";");
                    sb.append("object_id").append(":").append(videoId).append(";");
                    sb.append("object_num").append(":").append(sequenceNo).append(";");
                    sb.append("object_title").append(":").append(title).append(";");
                    break;
                default:
                    sb.append("object_num").append(":").append(sequenceNo).append(";");
                    sb.append("object_title").append(":").append(title).append(";");
                    break;
            }
        } else if (tipsType == 4) {
            // A non-empty subjectId is reported as type 21. Otherwise a non-empty fallbackId is
            // reported as type 4, and when both are empty this branch writes nothing, not even
            // object_num.
            if (!TextUtils.isEmpty(subjectId)) {
                sb.append("object_type").append(":").append(21).append(";");
                sb.append("object_id").append(":").append(subjectId).append(";");
                sb.append("object_num").append(":").append(sequenceNo).append(";");
                sb.append("object_title").append(":").append(title).append(";");
            } else {
                if (!TextUtils.isEmpty(fallbackId)) {
                    sb.append("object_type").append(":").append(4).append(";");
                    sb.append("object_id").append(":").append(fallbackId).append(";");
                    sb.append("object_num").append(":").append(sequenceNo).append(";");
                    sb.append("object_title").append(":").append(title).append(";");
                }
            }
        } else if (tipsType == 5) {
            // Uses chId as type 10, or else fallbackChId as type 4 without checking it. The title
            // is chTitle in both cases, not title.
            if (!TextUtils.isEmpty(chId)) {
                sb.append("object_type").append(":").append(10).append(";");
                sb.append("object_id").append(":").append(chId).append(";");
                sb.append("object_num").append(":").append(sequenceNo).append(";");
                sb.append("object_title").append(":").append(chTitle).append(";");
            } else {
                sb.append("object_type").append(":").append(4).append(";");
                sb.append("object_id").append(":").append(fallbackChId).append(";");
                sb.append("object_num").append(":").append(sequenceNo).append(";");
                sb.append("object_title").append(":").append(chTitle).append(";");
            }
        } else if (tipsType == 2) {
            sb.append("object_type").append(":").append(24).append(";");
            sb.append("object_id").append(":").append(uid).append(";");
            sb.append("object_num").append(":").append(sequenceNo).append(";");
            sb.append("object_title").append(":").append(title).append(";");
        } else if (tipsType == 6) {
            sb.append("object_type").append(":").append(25).append(";");
            // tipsId is an int, so object_id is its decimal text, which is 0 when it was never
            // set.
            sb.append("object_id").append(":").append(tipsId).append(";");
            sb.append("object_num").append(":").append(sequenceNo).append(";");
            sb.append("object_title").append(":").append(tipsTitle).append(";");
        } else if (tipsType == 0) {
            if (mediaType == 1) {
                sb.append("object_type").append(":").append(2).append(";");
            } else {
                sb.append("object_type").append(":").append(1).append(";");
            }
            sb.append("object_id").append(":").append(mediaId).append(";");
            sb.append("object_num").append(":").append(sequenceNo).append(";");
            sb.append("object_title").append(":").append(title).append(";");
        } else if (tipsType == 1) {
            // For cardType 26, a non-empty cardTip writes only the number and cardName. Otherwise
            // a non-empty cardId writes type 4, the id and the number with no title, and when both
            // are empty nothing is written. Every other cardType writes the number and cardName.
            if (cardType == 26) {
                if (!TextUtils.isEmpty(cardTip)) {
                    sb.append("object_num").append(":").append(sequenceNo).append(";");
                    sb.append("object_title").append(":").append(cardName).append(";");
                } else {
                    if (!TextUtils.isEmpty(cardId)) {
                        sb.append("object_type").append(":").append(4).append(";");
                        sb.append("object_id").append(":").append(cardId).append(";");
                        sb.append("object_num").append(":").append(sequenceNo).append(";");
                    }
                }
            } else {
                sb.append("object_num").append(":").append(sequenceNo).append(";");
                sb.append("object_title").append(":").append(cardName).append(";");
            }
        }

        // The search keys follow any object keys for every tipsType, and each is added only when
        // non-empty.
        if (!TextUtils.isEmpty(searchKq)) {
            sb.append("search_kq").append(":").append(searchKq).append(";");
        }
        if (!TextUtils.isEmpty(searchKct)) {
            sb.append("search_kct").append(":").append(searchKct).append(";");
        }

        // search_ok is written on every call, and its value is read from SearchUtArgs at call time
        // rather than from a field here.
        sb.append("search_ok").append(":").append(SearchUtArgs.getOk()).append(";");

        sb.append("}");


        return sb.toString();
    }
}
