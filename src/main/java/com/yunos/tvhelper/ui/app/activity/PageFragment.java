package com.yunos.tvhelper.ui.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.yunos.tvhelper.support.api.SupportApiBu;
import com.yunos.tvhelper.support.api.UtPublic;
import com.yunos.tvhelper.ui.app.uielem.titlebar.Titlebar;

/**
 * A page of the casting UI: a titlebar above the page's own content, and the page's ut page
 * entered and left with the fragment.
 */
public class PageFragment extends BaseFragment {

    private Titlebar mTitlebar;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        mTitlebar = new Titlebar(this);
        page.addView(mTitlebar.createView(inflater.getContext()));
        FrameLayout content = new FrameLayout(inflater.getContext());
        page.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        onCreatePageContentView(inflater, content);
        return page;
    }

    /** The page puts its content into parent. */
    protected void onCreatePageContentView(LayoutInflater inflater, ViewGroup parent) {
    }

    protected UtPublic.UtPage getUtPage() {
        return UtPublic.UtPage.NONE;
    }

    public Titlebar titlebar() {
        AssertEx.logic(null != mTitlebar);
        return mTitlebar;
    }

    @Override
    public void onResume() {
        super.onResume();
        SupportApiBu.api().ut().enterPage(this, getUtPage());
    }

    @Override
    public void onPause() {
        super.onPause();
        SupportApiBu.api().ut().leavePage(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mTitlebar = null;
    }
}
