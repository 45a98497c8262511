/*
 * Holds the detailed record for one show in search results, with counts and metadata stored as
 * strings, two int fields and five lists. writeToParcel and the Parcel constructor must stay in
 * lockstep. The order is fourteen strings, then episode_last and completed, then the lists
 * performer, area, series, hasvideotype and host.
 */
package com.youku.ui.search.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SearchTopResult implements Parcelable {

	public static final Parcelable.Creator<SearchTopResult> CREATOR = new Parcelable.Creator<SearchTopResult>() {
		public SearchTopResult createFromParcel(Parcel source) {
			return new SearchTopResult(source); // 使用这个parcel来构造我们自定义的对象

		}

		public SearchTopResult[] newArray(int size) {
			return new SearchTopResult[size]; // 创建指定长度的数组

		}

	};

	public SearchTopResult() {

	}

	/*
	 * 将类的数据写入外部提供的Parcel中.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		/*
		 * 在外部调用writeToParcel()方法时，我们在方法的实现中将我们类的成员变量写入到参数指定的Parcel中。
		 * 之后，我们在实现Parcelable.Creator接口的类中调用createFromParcel()时，
		 * 使用一个我们之前写入到Parcel中的数据创建并返回我们的类的对象实例
		 */
		dest.writeString(showid);
		dest.writeString(videoid);
		dest.writeString(show_thumburl_hd);
		dest.writeString(firstepisode_videoid);
		dest.writeString(showtotal_vv);
		dest.writeString(showtotal_comment);
		dest.writeString(showtotal_fav);
		dest.writeString(deschead);
		dest.writeString(showname);
		dest.writeString(episode_total);
		dest.writeString(reputation);
		dest.writeString(showcategory);
		dest.writeString(showcreatetime);
		dest.writeString(soku_url);
		// The two ints come after all the strings; reading them at any other point would misalign
		// every value after them.
		dest.writeInt(episode_last);
		dest.writeInt(completed);
		// writeList writes each element with writeValue, so String elements round-trip directly; a
		// null list is written as a marker and read back as null.
		dest.writeList(performer);
		dest.writeList(area);
		dest.writeList(series);
		dest.writeList(hasvideotype);
		dest.writeList(host);

	}

	public SearchTopResult(Parcel in) {
		showid = in.readString();
		videoid = in.readString();
		show_thumburl_hd = in.readString();
		firstepisode_videoid = in.readString();
		showtotal_vv = in.readString();
		showtotal_comment = in.readString();
		showtotal_fav = in.readString();
		deschead = in.readString();
		showname = in.readString();
		episode_total = in.readString();
		reputation = in.readString();
		showcategory = in.readString();
		showcreatetime = in.readString();
		soku_url = in.readString();
		episode_last = in.readInt();
		completed = in.readInt();
		// readArrayList returns an ArrayList, which is stored in a field declared as List.
		performer = in.readArrayList(String.class.getClassLoader());
		area = in.readArrayList(String.class.getClassLoader());
		// series is the only list read with its own element class's loader, so its Series elements
		// can be rebuilt from the Parcel.
		series = in.readArrayList(Series.class.getClassLoader());
		hasvideotype = in.readArrayList(String.class.getClassLoader());
		host = in.readArrayList(String.class.getClassLoader());
	}

	public String showid; // 节目ID
	public String videoid; // 视频ID
	public String show_thumburl_hd; // 节目截图 高清
	public String firstepisode_videoid; // 第一集 视频ID
	public String showtotal_vv; // 播放数
	public String showtotal_comment; // 评论数
	public String showtotal_fav; // 收藏数
	public String deschead; // 描述
	public String showname; // 节目名称
	public String episode_total; // 集数
	public String reputation; // 评分
	public String showcategory; // 类别
	public String showcreatetime; // 节目创建时间
	public String soku_url; // 搜索关键词URL地址
	public int episode_last; // 最新到第几集
	public int completed; // 是否连载完成
	public List<String> performer;// 演员
	public List<String> area; // 地区
	public List<Series> series; // 系列内容
	public List<String> hasvideotype; // 视频类型
	public List<String> host; // 主持人

	/**
	 * Zero means none of the written values is a file descriptor.
	 */
	public int describeContents() {
		return 0;
	}
}
