package com.youku.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The channel page's data: the channels, the editors' recommended tags and the user's own tags,
 * each group with its title.
 */
public class ChannelSortBean implements Parcelable {
    public Channels channelBean = new Channels();
    public TagBean recommandBean = new TagBean();
    public TagBean tagBean = new TagBean();

    /** A titled group of tags. */
    public static class TagBean implements Parcelable {
        public String title = "";
        public ArrayList<Tags> tags = new ArrayList<Tags>();

        public TagBean() {
        }

        protected TagBean(Parcel in) {
            title = in.readString();
            tags = in.createTypedArrayList(Tags.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeTypedList(tags);
        }

        public static final Creator<TagBean> CREATOR = new Creator<TagBean>() {
            @Override
            public TagBean createFromParcel(Parcel in) {
                return new TagBean(in);
            }

            @Override
            public TagBean[] newArray(int size) {
                return new TagBean[size];
            }
        };
    }

    public ChannelSortBean() {
    }

    protected ChannelSortBean(Parcel in) {
        channelBean = in.readParcelable(Channels.class.getClassLoader());
        recommandBean = in.readParcelable(TagBean.class.getClassLoader());
        tagBean = in.readParcelable(TagBean.class.getClassLoader());
    }

    public ArrayList<Channel> getChannels() {
        return channelBean.channels;
    }

    public ArrayList<Tags> getRecommandTags() {
        return recommandBean.tags;
    }

    public ArrayList<Tags> getTags() {
        return tagBean.tags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(channelBean, flags);
        dest.writeParcelable(recommandBean, flags);
        dest.writeParcelable(tagBean, flags);
    }

    public static final Creator<ChannelSortBean> CREATOR = new Creator<ChannelSortBean>() {
        @Override
        public ChannelSortBean createFromParcel(Parcel in) {
            return new ChannelSortBean(in);
        }

        @Override
        public ChannelSortBean[] newArray(int size) {
            return new ChannelSortBean[size];
        }
    };
}
