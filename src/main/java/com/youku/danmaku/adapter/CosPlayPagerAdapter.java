/*
 * Supplies pages to a ViewPager, where each page is a RecyclerView built by the caller and bound
 * to one sublist of cos play items. The constructor only stores the lists, and pageViews and
 * cosPlayItems are indexed by the same page position. instantiateItem detaches the prebuilt page
 * from any old parent, binds it through bindPage and adds it to the container. destroyItem only
 * removes the view, so the same RecyclerView and its adapter are reused when the page returns.
 */
package com.youku.danmaku.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.youku.danmaku.adapter.DanmakuCosPlayAdapter.ICosPlayItemClick;
import com.youku.danmaku.dao.CosPlayerResult.CosPlayerItem;
import com.youku.danmaku.util.DanmakuLog;
import com.youku.danmaku.util.DanmakuUtils2;

import java.util.List;

public class CosPlayPagerAdapter extends PagerAdapter {

    private List<List<CosPlayerItem>> cosPlayItems;
    private Context mContext;
    private int pageCount;
    private List<String> roles;
    private List<RecyclerView> pageViews;
    private ICosPlayItemClick mICosPlayItemClick;

    public CosPlayPagerAdapter(Context ctx,
                               List<List<CosPlayerItem>> list,
                               int page,
                               List<RecyclerView> pViews,
                               ICosPlayItemClick iCosPlayItemClick) {
        cosPlayItems = list;
        mContext = ctx;
        pageCount = page;
        // With more than one page the count grows by two: page 3 reports 5 positions.
        // instantiateItem still creates a view only for positions below pageViews.size().
        if (pageCount > 1) {
            pageCount += 2;
        }
        pageViews = pViews;
        mICosPlayItemClick = iCosPlayItemClick;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough
        // here.
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // The default reports every page as unchanged, so notifyDataSetChanged does not
        // re-instantiate pages that already exist.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int pos) {
        RecyclerView pageView = null;

        // A null or empty pageViews list, or a position past its end, returns null and adds
        // nothing to the container.
        if (!DanmakuUtils2.isListEmpty(pageViews)
                && pos < pageViews.size()) {
            pageView = pageViews.get(pos);

            // A View can have only one parent, and addView throws if the reused page is still
            // attached elsewhere.
            if (pageView.getParent() != null) {
                ((ViewGroup) pageView.getParent()).removeView(pageView);
            }
            // This needs cosPlayItems to have an entry for every index that pageViews has.
            bindPage(pageView, cosPlayItems.get(pos));
            container.addView(pageView);
        }
        return pageView;
    }

    /**
     * The item adapter is created only on the first bind. Later binds just push the roles into it,
     * so the items it got at creation stay in place.
     */
    private void bindPage(RecyclerView pageView, List<CosPlayerItem> cosPlayItems) {
        if (pageView.getAdapter() == null) {
            DanmakuCosPlayAdapter adapter = new DanmakuCosPlayAdapter(
                    mContext, mICosPlayItemClick, cosPlayItems, roles);
            adapter.updateRoles(roles);
            pageView.setAdapter(adapter);
        } else if (pageView.getAdapter() instanceof DanmakuCosPlayAdapter) {
            ((DanmakuCosPlayAdapter) pageView.getAdapter()).updateRoles(roles);
        }
    }

    /**
     * @param view      视图
     */
    @Override
    public void destroyItem(ViewGroup container, int pos, Object view) {
        // Any failure while removing the view is logged instead of being thrown into the
        // ViewPager.
        try {
            container.removeView((View) view);
        } catch (Exception e) {
            DanmakuLog.logError("devLogs", "destroyItem exception ------>" + e.toString());
        }
    }

}
