/*
 * Drives a five-page ViewPager over fragments in a fixed order: an empty page, the my-Youku page,
 * the home page, the channel-sort page and another empty page. The constructor reuses fragments
 * the fragment manager already holds under the given tags, creates the rest, and then installs
 * itself on the pager as adapter and page listener. Page callbacks snap the pager off the empty
 * edge pages back to page 1 or 3. They also refresh the my-Youku and channel-sort pages when the
 * login state or user name has changed, and report the settling page to the StateChangedCallback.
 * Static fields on this class and on those fragments carry login state between them.
 */
package com.youku.adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.youku.phone.Youku;
import com.youku.ui.fragment.ChannelSortFragment;
import com.youku.ui.fragment.EmptyFragment;
import com.youku.ui.fragment.HomePageFragment;
import com.youku.ui.fragment.MyYoukuFragment;
import com.youku.util.Logger;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager的适配器，用于处理左侧、“我的优酷”、“推荐”和“兴趣”页面的切换
 */
public class HomePageAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    private FragmentActivity context;
    private MyYoukuFragment myyoukufragment;
    private HomePageFragment homepagefragment;
    private ChannelSortFragment mylovefragment;
    private EmptyFragment leftEmptyFragment;
    private EmptyFragment rightEmptyFragment;

    /**
     * The index order is the page order: 0 left empty, 1 my-Youku, 2 home, 3 channel sort, 4 right
     * empty. getItem, onPageSelected and destroyItem(int) rely on it.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private static String HomePageFragmentTag;

    /**
     * Holds the transaction last begun by destroyItem. Each call replaces it and commits it
     * immediately.
     */
    private FragmentTransaction mCurTransaction = null;
    /**
     * When true, the next instantiation of page 1 first detaches that fragment through the
     * superclass and then instantiates it again. instantiateItem clears the flag as it does this.
     */
    public static boolean DESTROY_MY_YOUKU = false;
    private StateChangedCallback callback;
    private ViewPager pager;

    /**
     * Fixed page count. getCount returns it whatever the size of the fragment list.
     */
    public static final int Home_Page_Count = 5;


    /**
     * Receives the page index already reduced modulo Home_Page_Count.
     */
    public interface StateChangedCallback {
        public void StateChanged(int cur);

    }

    /**
     * Sets only the fragment manager and leaves context, pager, callback and the fragment list
     * unset. Only the longer constructor wires up the pager.
     */
    public HomePageAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Looking fragments up by tag lets the adapter reuse ones the manager already holds, for
     * example those restored with the activity. A null tag, or a tag with no match, falls back to
     * a new instance.
     */
    public HomePageAdapter(FragmentActivity activity, ViewPager pager, StateChangedCallback callback, String tag0, String tag1, String tag2,
            String emptyTag1, String emptyTag2, int selectTab) {
        super(activity.getSupportFragmentManager());
        this.context = activity;
        this.callback = callback;
        this.pager = pager;

        if (emptyTag1 != null) {
            leftEmptyFragment = (EmptyFragment) activity.getSupportFragmentManager().findFragmentByTag(emptyTag1);
            if (leftEmptyFragment == null) {
                leftEmptyFragment = (EmptyFragment) Fragment.instantiate(this.context, EmptyFragment.class.getName());
            }
        } else {
            leftEmptyFragment = (EmptyFragment) Fragment.instantiate(this.context, EmptyFragment.class.getName());
        }

        if (emptyTag2 != null) {
            rightEmptyFragment = (EmptyFragment) activity.getSupportFragmentManager().findFragmentByTag(emptyTag2);
            if (rightEmptyFragment == null) {
                rightEmptyFragment = (EmptyFragment) Fragment.instantiate(this.context, EmptyFragment.class.getName());
            }
        } else {
            rightEmptyFragment = (EmptyFragment) Fragment.instantiate(this.context, EmptyFragment.class.getName());
        }

        if (tag0 != null) {
            myyoukufragment = (MyYoukuFragment) activity.getSupportFragmentManager().findFragmentByTag(tag0);
            if (myyoukufragment == null) {
                myyoukufragment = (MyYoukuFragment) Fragment.instantiate(this.context, MyYoukuFragment.class.getName());
            }
        } else {
            myyoukufragment = (MyYoukuFragment) Fragment.instantiate(this.context, MyYoukuFragment.class.getName());

        }

        if (tag1 != null) {
            homepagefragment = (HomePageFragment) activity.getSupportFragmentManager().findFragmentByTag(tag1);

            if (homepagefragment == null) {
                homepagefragment = (HomePageFragment) Fragment.instantiate(this.context, HomePageFragment.class
                        .getName());
            }
        } else {
            homepagefragment = (HomePageFragment) Fragment.instantiate(this.context, HomePageFragment.class.getName());
        }
        if (tag2 != null) {
            mylovefragment = (ChannelSortFragment) activity.getSupportFragmentManager().findFragmentByTag(tag2);
            if (mylovefragment == null) {
                mylovefragment = (ChannelSortFragment) Fragment.instantiate(this.context,
                        ChannelSortFragment.class.getName());
            }
        } else {
            mylovefragment = (ChannelSortFragment) Fragment.instantiate(this.context, ChannelSortFragment.class
                    .getName());
        }

        // The insertion order here sets each fragment's page position.
        fragments.add(leftEmptyFragment);
        fragments.add(myyoukufragment);
        fragments.add(homepagefragment);
        fragments.add(mylovefragment);
        fragments.add(rightEmptyFragment);

        //选中页为3时分离页1的fragment，选中页为1时分离页3的fragment
        if (selectTab == 3 && myyoukufragment != null) {
            destroyItem(1);
        } else if (selectTab == 1 && mylovefragment != null) {
            destroyItem(3);
        }

        // Runs only after the list is filled, because the pager requests pages through getItem
        // once it has the adapter.
        pager.setAdapter(this);
        pager.setOnPageChangeListener(this);
    }

    /**
     * Appends whichever of the three tagged fragments the manager still holds, without clearing
     * the list first, and always returns true. The list size feeds the modulo in getItem and the
     * bounds check in onPageSelected.
     */
    public boolean ReadHistoryData(FragmentActivity activity, String tag1, String tag2, String tag3) {
        myyoukufragment = (MyYoukuFragment) activity.getSupportFragmentManager().findFragmentByTag(tag1);
        if (myyoukufragment != null) {
            fragments.add(myyoukufragment);
        }
        homepagefragment = (HomePageFragment) activity.getSupportFragmentManager().findFragmentByTag(tag2);
        if (homepagefragment != null) {
            fragments.add(homepagefragment);
        }
        mylovefragment = (ChannelSortFragment) activity.getSupportFragmentManager().findFragmentByTag(tag3);
        if (mylovefragment != null) {
            fragments.add(mylovefragment);
        }
        return true;
    }

    @Override
    public Fragment getItem(int position) {
        // Wraps the position modulo the list size; e.g. position 7 with five fragments gives index
        // 2. Any exception, such as division by zero on an empty list, is swallowed and null is
        // returned.
        Fragment ret = null;
        try {
            Logger.e("my", "getItem arg0 = " + position % fragments.size());
            ret = fragments.get(position % fragments.size());
        } catch (Exception e) {
        }
        return ret;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public int getCount() {
        return Home_Page_Count;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Reports only when the pager enters the settling state, whose target page getCurrentItem
        // already returns by then.
        if (callback != null && state == ViewPager.SCROLL_STATE_SETTLING) {
            Logger.d("my", "onPageScrollStateChanged cur = " + pager.getCurrentItem() + " count = "
                    + pager.getChildCount());
            callback.StateChanged(pager.getCurrentItem() % Home_Page_Count);
        }
    }

    /**
     * Defers to FragmentPagerAdapter, which detaches the fragment instead of removing it.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The flag is cleared before use, so only the first instantiation of page 1 after it is
        // set takes this path.
        if (DESTROY_MY_YOUKU && position == 1) {
            DESTROY_MY_YOUKU = false;
            super.destroyItem(container, position, fragments.get(1));
        }
        return super.instantiateItem(container, position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Any scroll frame over page 0 pushes the pager back to page 1, keeping the left empty
        // page from being rested on.
        if (position == 0) {
            pager.setCurrentItem(1);
        }

        // Each scroll frame over page 1 refreshes the history. If the login state differs from the
        // one the fragment last recorded, a loading indicator shows and the page reloads; storing
        // the new state afterwards makes that reload run once per change. Exceptions from the
        // fragment are ignored so scrolling carries on.
        if (position == 1)
            try {
                myyoukufragment.setHistroy();
                if (MyYoukuFragment.mIsLoggedIn != Youku.isLogined) {
                    YoukuLoading.show(context);
                    myyoukufragment.rotate = false;
                    myyoukufragment.switchIfLogined();
                    MyYoukuFragment.mIsLoggedIn = Youku.isLogined;
                }
            } catch (Exception e) {

            }
        // Comparing user names means switching accounts also triggers a refresh, not only logging
        // in or out. On logout the stored name becomes an empty string.
        if (position == 3 && !ChannelSortFragment.userName.equals(Youku.userName)) {
            if (Youku.isLogined) {
                context.sendBroadcast(new Intent(ChannelSortFragment.REFRESH_MYTAG));
                ChannelSortFragment.userName = Youku.userName;
            } else {
                context.sendBroadcast(new Intent(ChannelSortFragment.LOGOUT_REFRESH));
                ChannelSortFragment.userName = "";
            }
            ChannelSortFragment.isLogedin = Youku.isLogined;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // With five fragments, landing on position 4 or beyond jumps to 3 and landing on 0 jumps
        // to 1, so only the three content pages stay selected.
        if (position >= fragments.size() - 1) {
            pager.setCurrentItem(fragments.size() - 2);
        }
        if (position == 0)
            pager.setCurrentItem(1);
    }

    /**
     * Detaches the three content fragments in one transaction and leaves the empty pages attached.
     * commit schedules the transaction rather than running it at once.
     */
    public void destroyItem() {
        mCurTransaction = context.getSupportFragmentManager().beginTransaction();
        mCurTransaction.detach(myyoukufragment);
        mCurTransaction.detach(homepagefragment);
        mCurTransaction.detach(mylovefragment);
        mCurTransaction.commit();
    }

    /**
     * Detaches the single content fragment at page 1, 2 or 3. Any other position begins a
     * transaction but commits nothing.
     */
    public void destroyItem(int pos) {
        mCurTransaction = context.getSupportFragmentManager().beginTransaction();
        switch (pos) {
            case 1:
                mCurTransaction.detach(myyoukufragment);
                mCurTransaction.commit();
                break;
            case 2:
                mCurTransaction.detach(homepagefragment);
                mCurTransaction.commit();
                break;
            case 3:
                mCurTransaction.detach(mylovefragment);
                mCurTransaction.commit();
                break;

            default:
                break;
        }

    }

}
