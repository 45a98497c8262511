/*
 * List entry for a choice dialog that pairs a display title with an integer id; neither can change
 * after construction.
 */
package com.youku.pad.widget.dialog.choice;

import com.youku.pad.widget.adapter.IAdapterData;

public class MultiItemData implements IAdapterData {

    private String title;
    private int mId;

    public MultiItemData(String title, int id){
        this.title = title;
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return title;
    }

}
