/*
 * Holds one page of show search results, filled by fastjson or rebuilt from a Parcel. The five
 * header fields are written and read in one fixed order: status, pz, total, pg, cateid. The
 * results list follows them.
 */
package com.youku.ui.search.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SearchTop implements Parcelable {

	public static final Parcelable.Creator<SearchTop> CREATOR = new Parcelable.Creator<SearchTop>() {
		public SearchTop createFromParcel(Parcel source) {
			return new SearchTop(source); // 使用这个parcel来构造我们自定义的对象

		}

		public SearchTop[] newArray(int size) {
			return new SearchTop[size]; // 创建指定长度的数组

		}

	};

	public SearchTop() {

		// Replaces the list the field initializer already created; either way, results starts
		// empty and non-null.
		results = new ArrayList<SearchTopResult>();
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
		dest.writeString(status);
		dest.writeString(pz);
		dest.writeInt(total);
		dest.writeString(pg);
		dest.writeInt(cateid);

		dest.writeList(results);

	}

	public SearchTop(Parcel in) {
		status = in.readString();
		pz = in.readString();
		total = in.readInt();
		pg = in.readString();
		cateid = in.readInt();

		// Uses SearchTopResult's class loader so the Parcelable elements written by writeList can
		// be recreated; a null list written by writeList reads back as null.
		results = in.readArrayList(SearchTopResult.class.getClassLoader());
	}

	public String pz; // 每页条数
	public String pg; // 第几页
	public int total; // 总共数
	public int cateid; // 搜索类别
	public ArrayList<SearchTopResult> results = new ArrayList<SearchTopResult>(); // 节目数据
	public String status; // 状态

	public int describeContents() {
		return 0;
	}

}
