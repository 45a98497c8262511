/*
 * Parses a group of topic links from a "shows" array, sizes each titled topic as a chip for the
 * current screen width, and packs the chips into at most two lines. parse builds and measures
 * every child, calls handleLine once per line, then gives each placed chip a text color, a
 * background color and a "#" drawable chosen by its index. The container is added to the shared
 * result list whether or not any topic was placed. Only the nested topics, title, id and url
 * survive a parcel round trip.
 */
package com.renvomex.searchsdk.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.UiResources;

import java.util.ArrayList;
import java.util.List;

public class SearchResultTopic extends SearchResultDataInfo implements Parcelable {
    public Drawable drawable;
    public String id;
    public String title;
    public String url;
    public int textColor;
    public int width;
    public int bgColor;
    public List<SearchResultTopic> mTopics = new ArrayList<>();

    public SearchResultTopic() {
        mItemViewType = 1016;
    }

    @Override
    public void parse(JSONObject result, String keyWord, SearchResultDataInfo info, SearchResultUTEntity entity, List<SearchResultDataInfo> information) {
        super.parse(result, keyWord, info, entity, information);
        if (result.containsKey("shows")) {
            JSONArray shows = result.getJSONArray("shows");
            if (shows != null && shows.size() > 0) {
                List<SearchResultTopic> topics = new ArrayList<>(shows.size());
                int size = shows.size();
                for (int i = 0; i < size; i++) {
                    JSONObject object = shows.getJSONObject(i);
                    SearchResultTopic topic = new SearchResultTopic();
                    // info and every entry of shows must be non-null here; children are numbered
                    // 1, 2, ... in array order.
                    info.handledChildParams(topic, i + 1);
                    topic.mUTEntity.view_type = mUTEntity.view_type;
                    if (object.containsKey("title")) {
                        topic.title = object.getString("title");
                        Paint paint = new Paint();
                        paint.setTextSize(UiResources.getInstance().dp14);
                        // Title room is the screen width less twice dp13, dp9 and dp14; with a
                        // 1000 px screen and dp13 26, dp9 18, dp14 28 the title is ellipsized to
                        // 856 px.
                        float width = UiResources.getInstance().getScreenWidth() - (UiResources.getInstance().dp13 << 1)- (UiResources.getInstance().dp9 << 1) - (UiResources.getInstance().dp14 << 1);
                        String tmp = SearchSdkUtil.ellipsize(topic.title, paint, width);
                        topic.mHighlightTitle = new SpannableString(tmp);
                        topic.mUTEntity.object_title = topic.title;
                        // Chip width is the ellipsized text plus twice dp13 and dp14; handleLine
                        // packs this value, which stays 0 for a topic without a title.
                        topic.width = (int)paint.measureText(tmp) + (UiResources.getInstance().dp13 << 1) + (UiResources.getInstance().dp14 << 1);
                    }
                    if (object.containsKey("id")) {
                        topic.id = object.getString("id");
                        topic.mUTEntity.object_id = topic.id;
                    }
                    if (object.containsKey("url")) {
                        topic.url = object.getString("url");
                    }
                    // Untitled topics are dropped, so only measured chips reach the layout.
                    if (!TextUtils.isEmpty(topic.title)) {
                        topics.add(topic);
                    }
                }

                // lay the topics out in at most two lines
                int width = UiResources.getInstance().getScreenWidth() - (UiResources.getInstance().dp9 << 1);
                // Each line spans the screen width less twice dp9, with dp3 between neighboring
                // chips.
                int margin = UiResources.getInstance().dp3;
                List<SearchResultTopic> calculatedList = handleLine(topics, width, margin);
                mTopics.addAll(calculatedList);
                // First-line chips are removed so the second pass sees only the rest; anything
                // fitting on neither line is discarded.
                topics.removeAll(calculatedList);

                if (topics != null && topics.size() > 0) {
                    calculatedList = handleLine(topics, width, margin);
                    mTopics.addAll(calculatedList);
                }

                size = mTopics.size();
                // Colors follow the final chip order, so the palette cycles every five chips
                // across both lines.
                for (int i = 0; i < size; i++) {
                    SearchResultTopic topic = mTopics.get(i);
                    topic.textColor = getTextColor(i);
                    topic.drawable = TextToDrawable(topic.textColor);
                    topic.bgColor = getBackgroundColor(i);
                }
            }
        }
        information.add(this);
    }

    /**
     * Greedy fill of one line: adds the margin before every topic but the first in the list and
     * keeps each topic that still fits, so a wide one is skipped while later narrower ones may be
     * taken. With width 856, margin 6 and widths 400, 500, 300: 400 fits, 906 does not, 706 does,
     * giving [400, 300].
     */
    private List<SearchResultTopic> handleLine(List<SearchResultTopic> topics, int width, int margin) {
        int len = topics.size();
        List<SearchResultTopic> calculatedList = new ArrayList<>();
        int tmpWidth = 0;
        for (int i = 0; i < len; i++) {
            SearchResultTopic topic = topics.get(i);
            int lineWidth;
            if (i == 0) {
                lineWidth = tmpWidth + topic.width;
            } else {
                lineWidth = tmpWidth + topic.width +margin;
            }
            if (lineWidth <= width) {
                calculatedList.add(topic);
                tmpWidth = lineWidth;
            }
        }
        return calculatedList;
    }

    /**
     * drawable, colors and widths are not parceled and stay at their defaults after unparceling.
     */
    protected SearchResultTopic(Parcel in) {
        this.mTopics = in.createTypedArrayList(SearchResultTopic.CREATOR);
        this.title = in.readString();
        this.id = in.readString();
        this.url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.mTopics);
        dest.writeString(this.title);
        dest.writeString(this.id);
        dest.writeString(this.url);
    }

    public static final Parcelable.Creator<SearchResultTopic> CREATOR = new Parcelable.Creator<SearchResultTopic>() {
        public SearchResultTopic createFromParcel(Parcel source) {
            return new SearchResultTopic(source);
        }

        public SearchResultTopic[] newArray(int size) {
            return new SearchResultTopic[size];
        }
    };

    /**
     * Chooses one of five text colors by position mod 5; parse passes indexes from 0, so the final
     * return is not reached from there.
     */
    private int getTextColor(int position) {
        int mod = position % 5;
        if (mod == 0) {
            return Color.parseColor("#ff1e4b55");
        } else if (mod == 1) {
            return Color.parseColor("#ff8c5162");
        } else if (mod == 2) {
            return Color.parseColor("#ff403214");
        } else if (mod == 3) {
            return Color.parseColor("#ff64802c");
        } else if (mod == 4) {
            return Color.parseColor("#ff5d56ac");
        }
        return Color.parseColor("#ffe14b55");
    }

    /**
     * Background palette paired with getTextColor through the same position mod 5.
     */
    private int getBackgroundColor(int position) {
        int mod = position % 5;
        if (mod == 0) {
            return Color.parseColor("#ffeff9fb");
        } else if (mod == 1) {
            return Color.parseColor("#fffef7f9");
        } else if (mod == 2) {
            return Color.parseColor("#fffaf7f0");
        } else if (mod == 3) {
            return Color.parseColor("#fff7fbf1");
        } else if (mod == 4) {
            return Color.parseColor("#fff7f6ff");
        }
        return Color.parseColor("#ffeff9fb");
    }

    /**
     * Draws one "#" glyph in textColor onto a bitmap as wide as its measured text and dp14 high,
     * and returns it with matching bounds.
     */
    public Drawable TextToDrawable(int textColor)
    {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setTextSize(UiResources.getInstance().dp14);
        String text = "#";
        int width = (int)paint.measureText(text);

        //计算宽高
        Bitmap b = Bitmap.createBitmap(width,
                UiResources.getInstance().dp14,
                Bitmap.Config.ARGB_8888);
        //创建画布
        Canvas canvas = new Canvas(b);
        Rect r=new Rect(0, 0, 0, UiResources.getInstance().dp14);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // With r spanning 0 to dp14 this is (dp14 - bottom - top) / 2, which puts the midpoint of
        // the font's top-to-bottom range at the middle of the box.
        int baseline = (int) (r.bottom + r.top - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(text, 0, baseline, paint);
        //保存绘制数据
        canvas.save();



        BitmapDrawable bd = new BitmapDrawable(b);
        bd.setBounds(0, 0, width, UiResources.getInstance().dp14);
        return bd;
    }
}
