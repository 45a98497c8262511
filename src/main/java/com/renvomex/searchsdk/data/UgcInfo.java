/*
 * Holds two rows of selectable options, dims and tags, parsed from the first two elements of a
 * JSON array. Parsing records the index marked select 1 and the index marked select 2 in each row.
 * Those positions, or ones the caller passes, then select values or names to join with ";" or "·".
 * The object round-trips through a Parcel, with the constructor reading fields in the same order
 * writeToParcel writes them.
 */
package com.renvomex.searchsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class UgcInfo implements Parcelable {
    /**
     * dims come from element 0's tag_unit and tags from element 1's; either stays null if the
     * array is shorter.
     */
    public ArrayList<Dim> dims;
    public ArrayList<Tag> tags;

    /**
     * Index of the last entry marked select == 1, or 0 when none is marked.
     */
    public int selectedDimPosition;
    public int selectedTagPosition;

    /**
     * Index of the last entry marked select == 2, or 0 when none is marked.
     */
    public int dimPosition;
    public int tagPosition;

    public UgcInfo parseJson(JSONArray jsonArray) {
        int size = jsonArray.size();
        JSONObject obj;
        JSONArray array;
        // Elements after index 1 are ignored. Each of the first two elements must be a JSONObject
        // carrying a tag_unit array.
        for (int i = 0; i < size; i++) {
            obj = (JSONObject) jsonArray.get(i);
            if (i == 0) {
                array = obj.getJSONArray("tag_unit");
                int len = array.size();
                dims = new ArrayList<>(len);
                Dim dim;
                for (int j = 0; j < len; j++) {
                    obj = array.getJSONObject(j);
                    dim = new Dim();
                    dim.parseJson(obj);
                    // When several entries carry the same mark, the later index overwrites the
                    // earlier one.
                    if (dim.select == 1) {
                        selectedDimPosition = j;
                    }
                    if (dim.select == 2) {
                        dimPosition = j;
                    }
                    dims.add(dim);
                }
            } else if (i == 1) {
                array = obj.getJSONArray("tag_unit");
                int len = array.size();
                tags = new ArrayList<>(len);
                Tag tag;
                for (int j = 0; j < len; j++) {
                    obj = array.getJSONObject(j);
                    tag = new Tag();
                    tag.parseJson(obj);
                    if (tag.select == 1) {
                        selectedTagPosition = j;
                    }
                    if (tag.select == 2) {
                        tagPosition = j;
                    }
                    tags.add(tag);
                }
            }
        }
        return this;
    }

    /**
     * Builds "dimValue;tagValue" from cli_value. The dim part is skipped when its index is out of
     * range, and the ";" is written only with the tag part, so a missing dim gives ";b". With dims
     * "a" and tags "b" the result is "a;b", and negative indices throw.
     */
    public String getTagValue(int currDimPosition, int currTagPosition) {
        StringBuilder selectedValueBuilder = new StringBuilder();
        if (dims != null && currDimPosition < dims.size() )
            selectedValueBuilder.append(dims.get(currDimPosition).cli_value);
        if (tags != null && currTagPosition < tags.size()) {
            selectedValueBuilder.append(";");
            selectedValueBuilder.append(tags.get(currTagPosition).cli_value);
        }
        return selectedValueBuilder.toString();
    }

    /**
     * Same shape as getTagValue, using dimName and tagName instead of cli_value.
     */
    public String getTabValue(int currDimPosition, int currTagPosition) {
        StringBuilder builder = new StringBuilder();
        if (dims != null && currDimPosition < dims.size())
            builder.append(dims.get(currDimPosition).dimName);
        if (tags != null && currTagPosition < tags.size()) {
            builder.append(";");
            builder.append(tags.get(currTagPosition).tagName);
        }
        return builder.toString();
    }

    /**
     * Collects the name of every dim and then every tag marked select == 2. The selected-position
     * checks act only as range guards, and the list can grow past its initial capacity of 2.
     */
    public ArrayList<String> getTagValueList() {
        ArrayList<String> list = new ArrayList<>(2);
        if (dims != null && selectedDimPosition < dims.size()) {
            Dim dim;
            int len = dims.size();
            for (int i = 0; i < len; i++) {
                dim = dims.get(i);
                if (dim.select == 2 ) {
                    list.add(dim.dimName);
                }
            }
        }
        if (tags != null && selectedTagPosition < tags.size()) {
            Tag tag;
            int len = tags.size();
            for (int i = 0; i < len; i++) {
                tag = tags.get(i);
                if (tag.select == 2)
                    list.add(tag.tagName);
            }
        }
        return list;
    }

    /**
     * Joins the names of dims marked 2 directly, then prefixes each tag name marked 2 with "·". A
     * dim "X" and a tag "Y" give "X·Y".
     */
    public String getUTString() {
        StringBuilder builder = new StringBuilder();
        if (dims != null && selectedDimPosition < dims.size()) {
            Dim dim;
            int len = dims.size();
            for (int i = 0; i < len; i++) {
                dim = dims.get(i);
                if (dim.select == 2)
                    builder.append(dim.dimName);
            }
        }
        if (tags != null && selectedTagPosition < tags.size()) {
            Tag tag;
            int len = tags.size();
            for (int i = 0; i < len; i++) {
                tag = tags.get(i);
                if (tag.select == 2)
                    builder.append("·").append(tag.tagName);
            }
        }
        return builder.toString();
    }

    public String getDefaultValue() {
        // Uses the positions marked select == 1.
        return getTagValue(selectedDimPosition, selectedTagPosition);
    }

    public String getSelectValue() {
        // Uses the positions marked select == 2.
        return getTagValue(dimPosition, tagPosition);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the Parcel constructor.
        dest.writeInt(this.selectedDimPosition);
        dest.writeInt(this.selectedTagPosition);
        // Typed lists need Dim and Tag to be Parcelable; they are read back through Dim.CREATOR
        // and Tag.CREATOR.
        dest.writeTypedList(this.dims);
        dest.writeTypedList(this.tags);
        dest.writeInt(this.dimPosition);
        dest.writeInt(this.tagPosition);
    }

    public UgcInfo() {
    }

    protected UgcInfo(Parcel in) {
        this.selectedDimPosition = in.readInt();
        this.selectedTagPosition = in.readInt();
        this.dims = in.createTypedArrayList(Dim.CREATOR);
        this.tags = in.createTypedArrayList(Tag.CREATOR);
        this.dimPosition = in.readInt();
        this.tagPosition = in.readInt();
    }

    public static final Creator<UgcInfo> CREATOR = new Creator<UgcInfo>() {
        @Override
        public UgcInfo createFromParcel(Parcel source) {
            return new UgcInfo(source);
        }

        @Override
        public UgcInfo[] newArray(int size) {
            return new UgcInfo[size];
        }
    };
}
