/*
 * Holds a model list and an optional layout resource for subclasses. getCount reports the list
 * size, and inflateLayout inflates the resource without attaching it to parent.
 */
package com.youku.pad.search.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class ModelAdapter<Model> {

    /**
     * The empty default keeps getCount at zero when a constructor receives null. A non-null list
     * is kept by reference.
     */
    private List<Model> items = new ArrayList<>();
    /**
     * 0 means no layout is set, and inflateLayout then returns null.
     */
    private int mLayoutResId=0;

    public ModelAdapter(List<Model> items) {
        if (items != null) {
            this.items = items;
        }
    }

    public ModelAdapter(List<Model> items,int layoutResId) {
        if (items != null) {
            this.items = items;
        }
        mLayoutResId=layoutResId;
    }

    public void setLayoutResId(int layoutResId){
        mLayoutResId=layoutResId;
    }

    protected int getCount(){
        return items.size();
    }

    protected View inflateLayout(LayoutInflater inflater, ViewGroup parent) {
        if(mLayoutResId!=0) {
            return inflater.inflate(mLayoutResId, parent, false);
        }
        return null;
    }

    /**
     * position must lie in 0..getCount()-1, or List.get throws IndexOutOfBoundsException.
     */
    public void onBindView(View view,int position) {
        items.get(position);
        items.get(position);
    }
}
