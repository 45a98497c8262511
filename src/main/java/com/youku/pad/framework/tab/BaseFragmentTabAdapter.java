/*
 * Adapts a list of FragmentBinder objects to a ViewPager and builds tab views for a sliding tab
 * host. Each binder supplies the page's fragment, title, title resource and id. createTabView
 * fills a reused or newly inflated tab layout and applies the optional text color. The binder list
 * is held by reference, so the caller owns changes to it.
 */
package com.youku.pad.framework.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.pad.R;

import java.util.List;

public class BaseFragmentTabAdapter<T extends FragmentBinder> extends FragmentPagerAdapter{
	
	protected AbsSlidingTabHost tabHost;
    protected List<T> fragmentBinders; 
    private ColorStateList mTextColor = null;
	
    public BaseFragmentTabAdapter(FragmentManager fm,List<T> list) {
        super(fm);
        fragmentBinders = list;
        // Rejects a null list at construction so later calls can index it without checks.
        if(fragmentBinders == null){
            throw new IllegalArgumentException("FragmentBinders must not be null!");
        }

    }

    public void setTabHost(AbsSlidingTabHost tabHost) {
    	this.tabHost = tabHost;
    }
	
    @Override
    public final Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment is stored for the item's id.
        return fragmentBinders.get(position).getFragment();
    } 

    @Override
    public final int getCount() {
        return fragmentBinders.size();
    } 

    @Override
    public final CharSequence getPageTitle(int position) {
        // Falls back to the superclass title when the binder gives none.
        CharSequence title = fragmentBinders.get(position).getTitle();
        if(title ==null){
            title = super.getPageTitle(position);
        }
        return title;
    }


    @Override
    public final long getItemId(int position) {
        // FragmentPagerAdapter builds each fragment's tag from this id, so ids must be unique and
        // stable per page; two binders with the same id would share one stored fragment.
        return fragmentBinders.get(position).getId();
    }

    public View createTabView(int position, View convertView, ViewGroup parent,
                              LayoutInflater inflater, Context context) {
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            // Inflate a new view
            view = inflater.inflate(R.layout.layout_category_tab_new, parent, false);
        }
        // Assumes the tab layout's root is a ViewGroup whose first child is the TextView; a reused
        // convertView must have the same shape.
        TextView textView = (TextView) ((ViewGroup) view).getChildAt(0);
        FragmentBinder binder = fragmentBinders.get(position);
        int resId = binder.getTitleRes();
        // A nonzero title resource takes precedence over getTitle.
        if (resId != 0) {
            textView.setText(context.getText(resId));
        } else {
            textView.setText(binder.getTitle());
        }
        applyTextColor(textView);
        textView.setFocusable(true);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        return view;
    }

    protected void applyTextColor(TextView tab) {
        // With no color set, the TextView keeps whatever color the layout gave it.
        if(mTextColor != null){
            tab.setTextColor(mTextColor);
        }
    }

    public int getTabLeft(ViewGroup parent) {
        //不考虑viewpager的padding
        return parent.getChildAt(0).getLeft() +parent.getLeft();
    }

    public int getTabRight(ViewGroup parent) {
        //不考虑viewpager的padding
        return parent.getChildAt(0).getRight()+parent.getLeft();
    }


    public void setTextColor(ColorStateList color){
        // The color is only read in createTabView, so existing tabs change only when their views
        // are rebuilt; notifyDataSetChanged tells the adapter's observers to refresh.
        mTextColor = color;
        notifyDataSetChanged();
    }

}
