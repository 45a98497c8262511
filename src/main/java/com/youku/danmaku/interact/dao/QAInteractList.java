/*
 * Maps the interactive-list response onto fields by fastjson JSONField names. The nesting runs
 * data, then interactive, then size and the posObject array. QAListLoader accepts a response only
 * when every level is present, size is above zero and the array is non-empty. Each toString
 * delegates one level down and prints null where a level is missing, so a whole response can be
 * logged in one call.
 */
package com.youku.danmaku.interact.dao;

import com.alibaba.fastjson.annotation.JSONField;
import com.youku.danmaku.dao.CommonResult;
import com.youku.danmaku.util.DanmakuUtils2;

import java.util.ArrayList;
import java.util.List;

public class QAInteractList extends CommonResult {

    @JSONField(name = "data")
    public InteractiveData mData;

    @Override
    public String toString() {
        return mData == null ? "QAInteractList: null" : mData.toString();
    }


    public static class PosObject {
        @JSONField(name = "id")
        public int posId;

        @JSONField(name = "iconTitle")
        public String iconTitle;

        @JSONField(name = "interactivityTitle")
        public String interactivityTitle;

        @JSONField(name = "image")
        public String mImageUrl;

        @JSONField(name = "posUrl")
        public String posUrl = null;

        @JSONField(name = "ext")
        public String ext;

        @JSONField(name = "timepoint")
        public long timepoint; // 互动显示的时机，用来标记互动何时出现

        /**
         * Starts true, so an entry whose JSON omits show still passes the loader's shown-only
         * filter.
         */
        @JSONField(name = "show")
        public boolean mShow = true;

        @Override
        public String toString() {
            return "{ id=" + posId + ", iconTitle=" + iconTitle
                    + "，interactivityTitle=" + interactivityTitle
                    + ", image=" + mImageUrl + ", posUrl=" + posUrl + ", timepoint=" + timepoint + ", ext=" + ext
                    + ", mShow=" + mShow + "}";
        }
    }

    public static class PosObjectList {
        @JSONField(name = "size")
        public int size;

        /**
         * Initialised empty, so a response without posObject still yields a list, which the loader
         * then rejects as empty.
         */
        @JSONField(name = "posObject")
        public List<PosObject> posObjects = new ArrayList<>();

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("QAInteractList{ size=").append(size);
            // The posObject part is left out for an empty list; size 0 with no items prints
            // QAInteractList{ size=0, then a newline and a closing brace.
            if (!DanmakuUtils2.isEmpty(posObjects)) {
                builder.append(", posObject=[");
                for (PosObject posObj : posObjects) {
                    builder.append(" PosObject: ").append(posObj.toString());
                }
                builder.append("]");
            }
            builder.append("\n}");
            return builder.toString();
        }
    }

    public static class InteractiveData {
        @JSONField(name = "interactive")
        public PosObjectList interactive;

        @Override
        public String toString() {
            return interactive == null ? "null" : interactive.toString();
        }
    }

}
