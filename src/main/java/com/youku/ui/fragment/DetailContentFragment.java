/*
 * Hosts a video's detail tabs: a ViewPager filled by DetailPagerAdapter, with a TabPageIndicator
 * above it. The adapter receives the activity, the constructor's Bundle, the click callback and
 * mHandler, so child pages post message codes back here. The handler either passes them on to the
 * cache pages' own handlers or calls the SeriesItemClickListener. video_type, read from the
 * Bundle's "video_type" key, decides whether play-position and cache updates go to the series list
 * page or to the variety page.
 */
package com.youku.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.pad.R;
import com.youku.phone.detail.DetailMessage;
import com.youku.phone.detail.DetailPagerAdapter;
import com.youku.phone.detail.DetailSeriesCacheFragment;
import com.youku.phone.detail.DetailTitleSeriesCacheFragment;
import com.youku.phone.detail.DetailUtil;
import com.youku.phone.detail.DetailVarietySeriesFragment;
import com.youku.phone.detail.DetailVideoCommentFragment;
import com.youku.phone.detail.DetailVideoSeriesList;
import com.youku.phone.detail.FragmentSeriesList;
import com.youku.phone.detail.SeriesItemClickListener;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.widget.TabPageIndicator;
import com.youku.widget.YoukuDialog;

public class DetailContentFragment extends Fragment implements DetailMessage {

    private View containerView;
    private ViewPager mPager;
    private TabPageIndicator mPageIndicator;
    private DetailPagerAdapter pagerAdapter;
    private Bundle mBundle;
    private FragmentActivity context;
    private SeriesItemClickListener mSeriesItemClickListener;
    private int video_type;

    /**
     * Counts weak-network dialogs shown; only while it is zero does code 507 open one, so the
     * dialog appears at most once per fragment instance.
     */
    private int flag_show_neterror = 0;

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            Logger.e(tag, "onPageSelected" + arg0);
            // The newly selected tab's fragment is told through onSelected, so each page can react
            // when it becomes visible.
            pagerAdapter.getItem(arg0).onSelected();

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    };

    public DetailContentFragment(Bundle data, FragmentActivity activity, SeriesItemClickListener callback) {
        // A null Bundle leaves video_type at 0, which matches none of the type groups below, so
        // play-position and cache updates then do nothing.
        if (data != null) {
            mBundle = data;
            video_type = data.getInt("video_type");
        }
        context = activity;
        mSeriesItemClickListener = callback;
    }

    public DetailContentFragment() {
        super();
    }

    private void initLayout() {
        // Nothing is built unless both the inflated view and context exist. context must come from
        // the constructor, because onActivityCreated, which also sets it, runs after onCreateView.
        if (containerView != null) {
            mPager = (ViewPager) containerView.findViewById(R.id.vp_detail);
            if (context != null) {
                pagerAdapter = new DetailPagerAdapter(context, mBundle, mSeriesItemClickListener, mHandler);
                if (pagerAdapter != null && mPager != null) {
                    mPager.setAdapter(pagerAdapter);
                    mPageIndicator = (TabPageIndicator) containerView.findViewById(R.id.ti_titles_indicator);
                    mPageIndicator.setOnPageChangeListener(mPageChangeListener);

                    if (mPageIndicator != null) {
                        // The indicator is bound to the pager and starts on the first tab.
                        mPageIndicator.setViewPager(mPager, 0);
                    }
                }
            }
        }
    }

    /**
     * 获取tab高度
     */
    public int getPageIndicatorHeight() {
        // Returns 0 before the layout has been built.
        return mPageIndicator == null ? 0 : mPageIndicator.getHeight();

    }

    /**
     * 获取评论选项卡第一项高度
     */
    public int getCommentFirstItemHeight() {
        int value = 0;
        // Stays 0 when there is no adapter or no comment tab yet.
        if (pagerAdapter != null) {
            DetailVideoCommentFragment mDetailVideoCommentFragment = pagerAdapter.getCommentFragment();
            if (mDetailVideoCommentFragment != null) {
                value = mDetailVideoCommentFragment.getFirstItemHeight();
            }
        }

        return value;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.e(tag, "onActivityCreated");
        // Replaces the constructor's activity with the attached one, which showNetworkErrorDialog
        // later uses for the dialog.
        context = getActivity();
        super.onActivityCreated(savedInstanceState);
    }

    String tag = "DetailContentFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.e(tag, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.e(tag, "onCreateView");
        containerView = inflater.inflate(R.layout.fragment_detail_content, container, false);
        initLayout();
        return containerView;
    }

    @Override
    public void onDestroy() {
        Logger.e(tag, "onDestroy");
        // The adapter is cleared of its pages before the pager's child views are removed.
        if (pagerAdapter != null)
            pagerAdapter.clear();
        mPager.removeAllViewsInLayout();
        mPager.removeAllViews();
        super.onDestroy();
    }

    /**
     * 更新播放位置
     */
    public void setCurrentPlayPos(int pos) {
        // Types 304 and 308 go to the series list, and 302, 306, 406, 403 and 400 to the variety
        // page; other types are ignored. pos 0 calls the no-argument updatePlayPos, and any other
        // value is passed on. For example, type 304 with pos 5 calls updatePlayPos(5), while type
        // 400 with pos 0 calls updatePlayPos().
        if (pagerAdapter != null) {
            if (video_type == 304 || video_type == 308) {
                FragmentSeriesList mFragmentSeriesList = pagerAdapter.getFragmentSeriesList();
                if (mFragmentSeriesList != null) {
                    if (pos == 0) {
                        mFragmentSeriesList.updatePlayPos();
                    } else {
                        mFragmentSeriesList.updatePlayPos(pos);
                    }
                }
            } else if (video_type == 302 || video_type == 306
                    || video_type == 406
                    || video_type == 403
                    || video_type == 400) {
                DetailVarietySeriesFragment mVarietySeriesFragment = pagerAdapter.getDetailVarietySeriesFragment();
                if (mVarietySeriesFragment != null) {
                    if (pos == 0) {
                        mVarietySeriesFragment.updatePlayPos();
                    } else {
                        mVarietySeriesFragment.updatePlayPos(pos);
                    }
                }
            }
        }

    }

    /**
     * 更新视频评论
     */
    public void upDateVideoComment(String videoId) {
        // Does nothing if the adapter or comment tab does not exist.
        if (pagerAdapter != null) {
            DetailVideoCommentFragment mDetailVideoCommentFragment = pagerAdapter.getCommentFragment();
            if (mDetailVideoCommentFragment != null) {
                mDetailVideoCommentFragment.updateComment(videoId);
            }
        }
    }

    /**
     * 消息处理Handler
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is bound to the thread that builds the fragment, so every case runs
            // there. Each case either forwards a code or calls the click listener.
            switch (msg.what) {
                /**
                 * 转发给剧集缓存页
                 */
                case 104:
                    if (pagerAdapter != null) {
                        DetailSeriesCacheFragment mCacheFragment = pagerAdapter.getDetailSeriesCacheFragment();
                        if (mCacheFragment != null) {
                            // A new Message is built because msg is recycled by the Looper once
                            // handleMessage returns, so it cannot be sent on itself.
                            Message message = new Message();
                            message.what = 104;
                            message.obj = msg.obj;
                            mCacheFragment.handler.sendMessage(message);
                        }
                    }
                    break;
                /**
                 * 跳转相关视频
                 */
                case 504:
                    // obj is expected to be a String video id; empty ids are dropped.
                    String id = (String) msg.obj;
                    if (!DetailUtil.isEmpty(id)) {
                        mSeriesItemClickListener.onGoRelatedVideo(id);
                    }
                    break;
                /**
                 * 转发给标题剧集缓存页
                 */
                case 1040:
                    if (pagerAdapter != null) {
                        // Same code and payload, forwarded to the title cache page's handler.
                        DetailTitleSeriesCacheFragment mTitleSeriesCacheFragment = pagerAdapter
                                .getTitleSeriesCacheFragment();
                        if (mTitleSeriesCacheFragment != null) {
                            Message message = new Message();
                            message.what = msg.what;
                            message.obj = msg.obj;
                            mTitleSeriesCacheFragment.mHandler.sendMessage(message);
                        }
                    }
                    break;
                /**
                 * 点击选集播放
                 */
                case 301:
                    // obj must be a DetailVideoSeriesList; null is ignored.
                    DetailVideoSeriesList video = (DetailVideoSeriesList) msg.obj;
                    if (video != null) {
                        mSeriesItemClickListener.onSeriesItemClick(video);
                    }
                    break;
                /**
                 * 动态更新Series当前播放位置
                 */
                case 302:
                    if (pagerAdapter != null) {
                        // Uses the same type groups as setCurrentPlayPos but always the
                        // no-argument form, so the page works out the position itself.
                        if (video_type == 304
                                || video_type == 308) {
                            FragmentSeriesList mFragmentSeriesList = pagerAdapter.getFragmentSeriesList();
                            if (mFragmentSeriesList != null) {
                                mFragmentSeriesList.updatePlayPos();
                            }
                        } else if (video_type == 302
                                || video_type == 306
                                || video_type == 406
                                || video_type == 403
                                || video_type == 400) {
                            DetailVarietySeriesFragment mVarietySeriesFragment = pagerAdapter
                                    .getDetailVarietySeriesFragment();
                            if (mVarietySeriesFragment != null) {
                                mVarietySeriesFragment.updatePlayPos();
                            }
                        }
                    }
                    break;
                /**
                 * 点击看点跳转到指定时间
                 */
                case 501:
                    // obj must be a non-null Integer for the unboxing to work; only positive times
                    // are forwarded, so 0 is ignored.
                    int time = (Integer) msg.obj;
                    if (time > 0) {
                        mSeriesItemClickListener.onSeriesPointsItemClick(time);
                    }
                    break;
                /**
                 * 跳到下载缓存
                 */
                case 503:

                    // Carries no payload; it simply asks the listener to open the cached list.
                    mSeriesItemClickListener.onGoCachedList();

                    break;

                case 201304:
                    if (pagerAdapter != null) {
                        // The type groups differ from the play-position ones: 403 and 400 are
                        // absent here, so those types get no cache item refresh.
                        if (video_type == 304
                                || video_type == 308) {
                            DetailSeriesCacheFragment mDetailSeriesCacheFragment = pagerAdapter
                                    .getDetailSeriesCacheFragment();
                            if (mDetailSeriesCacheFragment != null) {
                                mDetailSeriesCacheFragment.upDateCachedItem();
                            }
                        } else if (video_type == 302
                                || video_type == 306
                                || video_type == 406) {
                            DetailTitleSeriesCacheFragment mDetailTitleSeriesCacheFragment = pagerAdapter
                                    .getTitleSeriesCacheFragment();
                            if (mDetailTitleSeriesCacheFragment != null) {
                                mDetailTitleSeriesCacheFragment.upDateCachedItem();
                            }
                        }
                    }
                    break;

                case 506:
                    Util.showTips(R.string.download_no_network);
                    break;
                /**
                 * 网络质量弱时提示
                 */
                case 507:
                    // Shown only while no weak-network dialog has appeared yet.
                    if (flag_show_neterror == 0) {
                        showNetworkErrorDialog();
                    }
                    break;

                /**
                 * 更新视频评论
                 */
                case 6132:
                    if (pagerAdapter != null) {
                        DetailVideoCommentFragment mDetailVideoCommentFragment = pagerAdapter.getCommentFragment();
                        if (mDetailVideoCommentFragment != null) {
                            // obj carries the id of the video whose comments should be reloaded.
                            String updateId = (String) msg.obj;
                            mDetailVideoCommentFragment.updateComment(updateId);
                        }
                    }
                    break;

                case 20121:
                    if (pagerAdapter != null) {
                        DetailTitleSeriesCacheFragment mTitleSeriesCacheFragment = pagerAdapter
                                .getTitleSeriesCacheFragment();
                        if (mTitleSeriesCacheFragment != null) {
                            // Codes 20121 and 20120 are relayed without a payload, to the title
                            // cache page and the series cache page respectively.
                            mTitleSeriesCacheFragment.mHandler.sendEmptyMessage(20121);
                        }
                    }
                    break;
                case 20120:
                    if (pagerAdapter != null) {
                        DetailSeriesCacheFragment mCacheFragment = pagerAdapter.getDetailSeriesCacheFragment();
                        if (mCacheFragment != null) {
                            mCacheFragment.handler.sendEmptyMessage(20120);
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    };

    private void showNetworkErrorDialog() {
        // Counted before showing, so a later 507 is skipped even after this dialog is dismissed.
        flag_show_neterror++;
        final YoukuDialog dialog = new YoukuDialog(context, YoukuDialog.TYPE.normal);
        dialog.setTitle(getResources().getString(R.string.detail_weak_network));
        dialog.setMessage(getResources().getString(R.string.detail_weak_network_content));
        dialog.setCancelable(true);
        // The positive button asks the listener to open local cache, if a listener was supplied;
        // the negative button only dismisses.
        dialog.setNormalPositiveBtn(R.string.welcome_go_download, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSeriesItemClickListener != null) {
                    mSeriesItemClickListener.onGoLocalCache();
                }
            }
        });
        dialog.setNormalNegtiveBtn(R.string.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * runnable 用来处理当前网络质量弱时的提示
     */
    private Runnable netWorkErroRunnable = new Runnable() {
        @Override
        public void run() {
            // Posts 507 only while no dialog has been shown; the 507 case checks the flag again
            // when it runs.
            if (flag_show_neterror == 0) {
                mHandler.sendEmptyMessage(507);
            }
        }
    };

}
