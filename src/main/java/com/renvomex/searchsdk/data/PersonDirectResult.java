/*
 * Models one result row in a person-centred search view, carrying show, source and play metadata
 * plus two prebuilt StaticLayout objects for its title and subtitle lines. The layouts are built
 * from the fields: setShowname builds title_layout the first time a non-empty title is set.
 * handleSubtitleLayout builds the subtitle line from source_name, total_vv or publish_time, so it
 * must run after those fields are filled. Parcelable support writes and reads the fields in one
 * fixed order. The two layouts are not parceled, so a copy rebuilt from a Parcel has both as null
 * until they are built again.
 */
package com.renvomex.searchsdk.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.UiResources;

public class PersonDirectResult implements Parcelable {

    private static final long serialVersionUID = 5851938672567779240L;

    /**
     * isYouku returns true only when is_youku equals this value; any other value, including the
     * default 0, counts as no.
     */
    public static final int ISYOUKU_YES = 1;

    public static final int PAY_NO = 0;
    public static final int PAY_YES = 1;

    /**
     * personid and personname start as empty strings rather than null, so a new instance prints
     * and parcels them as "".
     */
    public String personid = "";
    public String personname = "";

    private int pos = 0;
    private String showid = null;
    private String show_thumburl = null;
    private String show_vthumburl = null;
    public int cate_id = 0;
    public int source_id = 0;
    public String source_img;
    public String source_name = null;
    public IconCorner icon_upper_right;
    private int is_youku = 0;
    private String cats = null;
    private String log_cate = null;

    private String showname = null;
    public String stripe_bottom = null;
    public String subtitle = null;
    public String publish = null;
    private String summary = null;
    public String score = null;
    public double douban_reputation = 0.0;
    public double reputation = 0.0;
    public String playurl = null;
    public String total_vv;
    public String publish_time;

    /**
     * These stay null until setShowname or handleSubtitleLayout creates them, and they are left
     * out of the Parcel.
     */
    public StaticLayout title_layout;
    public StaticLayout subtitle_layout;

    private String name = null;
    private String vid = null;
    private String second = null;
    private int type = 0;
    private String key = null;
    private String aaid = "";

    public PersonDirectResult () {
    }

    /**
     * Reads each field in exactly the order writeToParcel writes it, including source_name before
     * source_img on both sides. Any change in order or type shifts every value read after it.
     */
    protected PersonDirectResult (Parcel in) {
        personid = in.readString();
        personname = in.readString();
        pos = in.readInt();
        showid = in.readString();
        show_thumburl = in.readString();
        show_vthumburl = in.readString();
        cate_id = in.readInt();
        source_id = in.readInt();
        source_name = in.readString();
        source_img = in.readString();
        // The IconCorner class loader is passed so that the nested Parcelable class can be found
        // while unmarshalling.
        icon_upper_right = in.readParcelable(IconCorner.class.getClassLoader());
        is_youku = in.readInt();
        cats = in.readString();
        log_cate = in.readString();
        showname = in.readString();
        stripe_bottom = in.readString();
        subtitle = in.readString();
        publish = in.readString();
        summary = in.readString();
        score = in.readString();
        douban_reputation = in.readDouble();
        reputation = in.readDouble();
        playurl = in.readString();
        total_vv = in.readString();
        publish_time = in.readString();
        name = in.readString();
        vid = in.readString();
        second = in.readString();
        type = in.readInt();
        key = in.readString();
        aaid = in.readString();
    }

    public static final Creator<PersonDirectResult> CREATOR = new Creator<PersonDirectResult>() {

        @Override
        public PersonDirectResult createFromParcel(Parcel in) {
            return new PersonDirectResult(in);
        }

        @Override
        public PersonDirectResult[] newArray(int size) {
            return new PersonDirectResult[size];
        }
    };

    public boolean isYouku() {
        return this.is_youku == ISYOUKU_YES;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getShowid() {
        return showid;
    }

    public void setShowid(String showid) {
        this.showid = showid;
    }

    public String getShow_thumburl() {
        return show_thumburl;
    }

    public void setShow_thumburl(String thumburl) {
        this.show_thumburl = thumburl;
    }

    public String getShow_vthumburl() {
        return show_vthumburl;
    }

    public void setShow_vthumburl(String show_vthumburl) {
        this.show_vthumburl = show_vthumburl;
    }

    public int getIs_youku() {
        return is_youku;
    }

    public void setIs_youku(int is_youku) {
        this.is_youku = is_youku;
    }

    public String getCats() {
        return cats;
    }

    public void setCats(String cats) {
        this.cats = cats;
    }

    public String getLog_cate() {
        return log_cate;
    }

    public void setLog_cate(String log_cate) {
        this.log_cate = log_cate;
    }

    public String getShowname() {
        return showname;
    }

    /**
     * Besides storing the name, this builds title_layout, but only once: later calls update
     * showname and leave an existing layout unchanged.
     */
    public void setShowname(String showname) {
        this.showname = showname;

        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        // -1 as an ARGB int has all bits set, which is opaque white.
        textPaint.setColor(-1);
        textPaint.setStyle(Paint.Style.FILL);

        textPaint.setTextSize(UiResources.getInstance().dp14);
        // The text is ellipsized against twice rightMarginOffset, while the layout below wraps at
        // rightMarginOffset, so the kept text is about two lines' worth. For example, with
        // rightMarginOffset at 300 px the text may span 600 px and wraps into roughly two 300 px
        // lines.
        CharSequence title = SearchSdkUtil.ellipsize(showname, textPaint, 2 * UiResources.getInstance().rightMarginOffset);
        // A null or empty result leaves title_layout as it was.
        if (this.title_layout == null && !TextUtils.isEmpty(title)){
            StaticLayout titleLayout = new StaticLayout(title,
                    textPaint, UiResources.getInstance().rightMarginOffset, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0, false);
            if (titleLayout != null){
                titleLayout.draw(new Canvas());
            }
            this.title_layout = titleLayout;
        }
    }

    public String getStripe_bottom() {
        return stripe_bottom;
    }

    public void setStripe_bottom(String stripe_bottom) {
        this.stripe_bottom = stripe_bottom;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public int getSource_id() {
        return source_id;
    }

    public void setSource_id(int source_id) {
        this.source_id = source_id;
    }

    public String getSource_name() {
        return source_name;
    }

    /**
     * Fills subtitle and publish, fits them into one line and replaces subtitle_layout. Set
     * source_name, source_img, total_vv and publish_time before calling this.
     */
    public void handleSubtitleLayout(){

        // An empty source_name keeps whatever subtitle already holds.
        if (!TextUtils.isEmpty(this.source_name)){
            this.subtitle = this.source_name;
        }
        // total_vv wins over publish_time when it is non-empty; if both are empty, publish keeps
        // its previous value.
        if (!TextUtils.isEmpty(this.total_vv)){
            this.publish = this.total_vv;
        } else if (!TextUtils.isEmpty(this.publish_time)){
            this.publish = this.publish_time;
        }

        // The available width starts at rightMarginOffset and loses dp16 when source_img is set.
        // For example, 300 minus a dp16 of 32 leaves 268.
        int width = UiResources.getInstance().rightMarginOffset;
        if (!TextUtils.isEmpty(this.source_img)){
            width = width - UiResources.getInstance().dp16;
        }

        float subtitle_length = 0.0f;
        float interval_length = 0.0f;
        float publish_length = 0.0f;

        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(UiResources.getInstance().color_9);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(UiResources.getInstance().dp12);

        // Measures only the parts that will be drawn: the six-space gap counts only when both
        // subtitle and publish are present, matching the string built below.
        if (!TextUtils.isEmpty(this.subtitle)) {
            subtitle_length = textPaint.measureText(this.subtitle);

            if (!TextUtils.isEmpty(this.publish)){
                interval_length = textPaint.measureText("      ");
                publish_length = textPaint.measureText(this.publish);
            }
        } else if (!TextUtils.isEmpty(this.publish)){
            publish_length = textPaint.measureText(this.publish);
        }

        // Only subtitle is shortened, and publish keeps its full width. Example: width 268,
        // subtitle 200, gap 30 and publish 80 give 310 > 268, so subtitle is ellipsized to 268 -
        // 30 - 80 = 158.
        if (subtitle_length + interval_length + publish_length > width){
            CharSequence subtitle = SearchSdkUtil.ellipsize(this.subtitle, textPaint, width - interval_length - publish_length);
            this.subtitle = (String) subtitle;
        }

        // Joins subtitle and publish with the same six spaces that were measured, or uses
        // whichever one is present on its own.
        StringBuilder subBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(this.subtitle)){
            subBuilder.append(this.subtitle);
            if (!TextUtils.isEmpty(this.publish)){
                subBuilder.append("      ");
                subBuilder.append(this.publish);
            }
        } else if (!TextUtils.isEmpty(this.publish)){
            subBuilder.append(this.publish);
        }

        // When both parts are empty, subtitle_layout is not touched, so a layout from an earlier
        // call stays in place.
        if (!TextUtils.isEmpty(subBuilder.toString())) {
            // The wrap width equals the width used for measuring, so text that was ellipsized to
            // fit stays on one line.
            StaticLayout subtitleLayout = new StaticLayout(subBuilder.toString(),
                    textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0, false);
            if (subtitleLayout != null){
                subtitleLayout.draw(new Canvas());
            }
            this.subtitle_layout = subtitleLayout;
        }
    }

    /**
     * Lists only some fields. It leaves out source_img, icon_upper_right, log_cate, subtitle,
     * publish, score, reputation, total_vv, publish_time and both layouts.
     */
    @Override
    public String toString() {
        return "PersonDirectResult{" +
                "personid='" + personid + '\'' +
                ", personname='" + personname + '\'' +
                ", pos=" + pos +
                ", showid='" + showid + '\'' +
                ", show_thumburl='" + show_thumburl + '\'' +
                ", show_vthumburl='" + show_vthumburl + '\'' +
                ", cate_id=" + cate_id +
                ", source_id=" + source_id +
                ", source_name='" + source_name + '\'' +
                ", is_youku=" + is_youku +
                ", cats='" + cats + '\'' +
                ", showname='" + showname + '\'' +
                ", stripe_bottom='" + stripe_bottom + '\'' +
                ", summary='" + summary + '\'' +
                ", douban_reputation=" + douban_reputation +
                ", playurl='" + playurl + '\'' +
                ", name='" + name + '\'' +
                ", vid='" + vid + '\'' +
                ", second='" + second + '\'' +
                ", type=" + type +
                ", key='" + key + '\'' +
                ", aaid='" + aaid + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(personid);
        dest.writeString(personname);
        dest.writeInt(pos);
        dest.writeString(showid);
        dest.writeString(show_thumburl);
        dest.writeString(show_vthumburl);
        dest.writeInt(cate_id);
        dest.writeInt(source_id);
        dest.writeString(source_name);
        dest.writeString(source_img);
        // Passes the caller's flags on, so the nested object is written under the same write
        // flags.
        dest.writeParcelable(icon_upper_right, flags);
        dest.writeInt(is_youku);
        dest.writeString(cats);
        dest.writeString(log_cate);
        dest.writeString(showname);
        dest.writeString(stripe_bottom);
        dest.writeString(subtitle);
        dest.writeString(publish);
        dest.writeString(summary);
        dest.writeString(score);
        dest.writeDouble(douban_reputation);
        dest.writeDouble(reputation);
        dest.writeString(playurl);
        dest.writeString(total_vv);
        dest.writeString(publish_time);
        dest.writeString(name);
        dest.writeString(vid);
        dest.writeString(second);
        dest.writeInt(type);
        dest.writeString(key);
        dest.writeString(aaid);
    }
}
