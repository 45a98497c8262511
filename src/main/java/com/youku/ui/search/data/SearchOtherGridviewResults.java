/*
 * Holds one video grid entry that can pass through an Android Parcel. CREATOR rebuilds instances
 * with the Parcel constructor, which reads the fields back in exactly the order writeToParcel
 * wrote them.
 */
package com.youku.ui.search.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchOtherGridviewResults implements Parcelable {

	public static final Parcelable.Creator<SearchOtherGridviewResults> CREATOR = new Parcelable.Creator<SearchOtherGridviewResults>() {
		public SearchOtherGridviewResults createFromParcel(Parcel source) {
			return new SearchOtherGridviewResults(source); // 使用这个parcel来构造我们自定义的对象

		}

		public SearchOtherGridviewResults[] newArray(int size) {
			return new SearchOtherGridviewResults[size]; // 创建指定长度的数组

		}

	};

	public SearchOtherGridviewResults() {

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
		dest.writeString(duration);
		dest.writeString(videoid);
		dest.writeString(img_hd);
		dest.writeLong(total_pv);
		dest.writeString(title);

	}

	/*
	 * 今后如果增加新的属性以下的两个方法需要重新排列 在 SearchOtherGridviewResults(Parcel in) 也需要添加
	 */
	public SearchOtherGridviewResults(Parcel in) {
		// The order is duration, videoid, img_hd, total_pv, title; a mismatch shifts every later
		// read, for example reading the long where a string was written.
		duration = in.readString();
		videoid = in.readString();
		img_hd = in.readString();
		total_pv = in.readLong();
		title = in.readString();
	}

	public String duration;
	public String videoid;
	public String img_hd;
	public long total_pv;
	public String title;

	/**
	 * Zero declares that no file descriptors are in the flattened data.
	 */
	public int describeContents() {
		return 0;
	}
}
