/*
 * Holds a person's profile data and tab list so they can be handed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor walk the fields in the same order and end
 * with the typed list of tabs.
 */
package com.renvomex.searchsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvomex.searchsdk.data.PersonDirectTabInfo;

import java.util.ArrayList;
import java.util.List;

public class Person implements Parcelable {
	public String mFace;
	public String circle_id;
	public String person_id;
	/**
	 * A new Person defaults to 1.0f; a copy read from a parcel takes whatever value was written.
	 */
	public float cut_begin = 1.0f;
	public String mName;
	public String detail_brief;
	public String mId;
	public int mTabIndex = 0;
	public String mDesc;
	public String mH5Url;
	public String mAlias;
	/**
	 * Starts as an empty list with room for eight tabs.
	 */
	public List<PersonDirectTabInfo> mTabs = new ArrayList<PersonDirectTabInfo>(8);

	public Person() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mFace);
		dest.writeString(this.circle_id);
		dest.writeString(this.person_id);
		dest.writeFloat(this.cut_begin);
		dest.writeString(this.mName);
		dest.writeString(this.detail_brief);
		dest.writeString(this.mId);
		dest.writeInt(this.mTabIndex);
		dest.writeString(this.mDesc);
		dest.writeString(this.mH5Url);
		dest.writeString(this.mAlias);
        // Each tab is written through its own Parcelable code, and a null list reads back as null.
        dest.writeTypedList(this.mTabs);
	}

	protected Person(Parcel in) {
		this.mFace = in.readString();
		this.circle_id = in.readString();
		this.person_id = in.readString();
		this.cut_begin = in.readFloat();
		this.mName = in.readString();
		this.detail_brief = in.readString();
		this.mId = in.readString();
		this.mTabIndex = in.readInt();
		this.mDesc = in.readString();
		this.mH5Url = in.readString();
		this.mAlias = in.readString();
        // Builds a new list through PersonDirectTabInfo.CREATOR, so the object read from the
        // parcel does not share the writer's list.
        this.mTabs = in.createTypedArrayList(PersonDirectTabInfo.CREATOR);
	}

	public static final Creator<Person> CREATOR = new Creator<Person>() {
		@Override
		public Person createFromParcel(Parcel source) {
			return new Person(source);
		}

		@Override
		public Person[] newArray(int size) {
			return new Person[size];
		}
	};
}
