/*
 * Shows a channel's ranking list through the hosted ChannelRankFragment and lets the user switch
 * category from a popup of tag buttons. onCreate takes the category id and title from the
 * launching intent (97 and a built-in string if the id is missing or 0). Saved state overrides
 * these, including the category data and whether the popup was open. The popup is built on the
 * first tap of the filter button, and its tags are laid out in rows sized to the screen width by
 * fillRow. Tapping a tag writes its cid and title into category and categoryName, calls
 * changeChannle(true) on the fragment and retitles the page. requestFilterDataList fills
 * filterDatas from an HTTP request, and the popup reads it when it is built.
 */
package com.youku.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.alibaba.fastjson.JSON;
import com.youku.http.URLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.pad.R;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.ui.BaseActivity;
import com.youku.ui.fragment.ChannelRankFragment;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.ChannelRankCategory;
import com.youku.vo.ChannelRankCategoryItem;
import com.youku.widget.YoukuLoading;

/**
 * 排行榜分类
 */
public class ChannelRankActivity extends BaseActivity {

    private LinearLayout mFilters;
    /**
     * Index of the row fillRow is filling; starting at -1 lets the first ++rowNum yield row 0.
     */
    private int rowNum = -1;//当前行数
    /**
     * Index into filterDatas.results of the next tag to place, shared by the recursive fillRow
     * calls so each new row resumes where the last stopped.
     */
    private int curItemNum = 0;//当前标签序号
    /**
     * Starts as an empty instance, then is replaced by the saved parcel or by the parsed network
     * response.
     */
    private ChannelRankCategory filterDatas;  //筛選標籤數據
    /**
     * Built lazily by initFilterPopView and nulled by refreshFilterPopView so the next tap
     * rebuilds it.
     */
    private PopupWindow filterPopView;      //篩選彈出窗體
    public int category;
    public String categoryName;
    private int choiceId;
    /**
     * Title of the selected tag; fillRow calls equals on it, so it must be non-null before tags
     * are laid out.
     */
    private String choiceName;
    /**
     * Saved across recreation so onCreate can reopen the popup.
     */
    private boolean isShowFilter;
    private ChannelRankFragment mChannelRankFragment;
    private RelativeLayout mCancel, mConfirm;
    private TextView mFilterTitle, mTitle;

    private ImageSwitcher mFilterButton;
    private ImageSwitcher fav_switcher, btn_switch;
    private RelativeLayout mFilterButtonClick;
    public static final int RESULT_SELECT_CATEGORY = 1000;
    private static final String TAG = "ChannelRankActivity";
    /**
     * Running pixel width of the tags measured into the current row; reset for each new row.
     */
    private int total;
    /**
     * Usable row width: display width minus the converted margin on both sides, e.g. 1280 px minus
     * 2 × 20 px gives 1240 px.
     */
    private int mScreenWidth;
    private RelativeLayout subtitleWrapper;
    private Context mContext;

    private ITracker tracker;

    //彈出窗重新設置為空，供下次點篩選時重新創建
    public void refreshFilterPopView() {
        filterPopView = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_rank);
        mContext = this;
        tracker = YoukuService.getService(ITracker.class);
        // Must run before setCateName and changeChannle, because it looks up mTitle and the
        // fragment.
        InitView();

        Intent intent = getIntent();
        filterDatas = new ChannelRankCategory();
        if (intent == null || intent.getIntExtra("id", 0) == 0) {
            category = 97;
            categoryName = getString(R.string.detail_tv);
            choiceName = categoryName;
        } else {
            category = intent.getIntExtra("id", 0);
            categoryName = intent.getStringExtra("title");
            choiceName = categoryName;
        }
        // The saved keys mirror onSaveInstanceState, so on recreation they take the place of the
        // intent values read above.
        if (savedInstanceState != null) {
            isShowFilter = savedInstanceState.getBoolean("isShowFilter", false);
            // The cast is unboxed, so a bundle without "id" would throw here; onSaveInstanceState
            // always writes it.
            category = (Integer) savedInstanceState.get("id");
            categoryName = (String) savedInstanceState.get("title");
            setCateName();
            choiceName = (String) savedInstanceState.get("type");

            // Without a saved parcel, the empty instance created above is kept.
            if (savedInstanceState.getParcelable("filterdata") != null)
                filterDatas = savedInstanceState.getParcelable("filterdata");

            if (isShowFilter) {
                // Simulates a tap on the filter button 200 ms after creation, so the popup can be
                // shown again once the view is set up.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mFilterButtonClick.performClick();
                    }
                }, 200);
            }
        } else {
            // Only a fresh start calls changeChannle here; a restored activity skips it.
            mChannelRankFragment.changeChannle(true);
            setCateName();
            if (category == 0) {
                finish();
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("id", category);
        outState.putString("title", categoryName);
        outState.putBoolean("isShowFilter", isShowFilter);
        // Falls back to the category name so the "type" key always holds a value for onCreate.
        if (choiceName != null) {
            outState.putString("type", choiceName);
        } else {
            outState.putString("type", categoryName);
        }
        outState.putParcelable("filterdata", filterDatas);
        // Dismisses the loading indicator before the activity's state is saved.
        YoukuLoading.dismiss();
        super.onSaveInstanceState(outState);
    }

    // 初始化界面
    private void InitView() {
        fav_switcher = (ImageSwitcher) findViewById(R.id.fav_switcher);
        btn_switch = (ImageSwitcher) findViewById(R.id.left_button);
        // INVISIBLE hides the two switchers but keeps their layout space.
        fav_switcher.setVisibility(View.INVISIBLE);
        btn_switch.setVisibility(View.INVISIBLE);
        mFilterButton = (ImageSwitcher) findViewById(R.id.btn_switch);
        mFilterButtonClick = (RelativeLayout) findViewById(R.id.more_channel_btn);
        mTitle = (TextView) findViewById(R.id.sub_title);
        subtitleWrapper = (RelativeLayout) findViewById(R.id.subtitle);
        // The fragment is found by id, so activity_channel_rank must declare it.
        mChannelRankFragment = (ChannelRankFragment) getSupportFragmentManager().findFragmentById(R.id.channelrankfragment);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;
        // The margin is subtracted twice, once for each side of the row.
        mScreenWidth -= Util.dip2px(getResources().getDimension(R.dimen.myyouku_upload_video_dialog_lines_left_margin)) * 2;
    }

    public void setCateName() {
        if (mTitle != null) {
            // Title is the category name followed by the rank suffix string; an empty name clears
            // it.
            if (!TextUtils.isEmpty(categoryName)) {
                mTitle.setText(categoryName + getString(R.string.channel_rank_main_title));
            } else {
                mTitle.setText("");
            }
        }
    }

    public void clickMoreChannelBtn(View view) {
        tracker.trackCustomEventIgnorResult("排行榜筛选条点击", "排行榜");
        // Three-way toggle: build and show on the first tap, show again if hidden, or dismiss if
        // already showing.
        if (filterPopView == null) {//第一次进
            initFilterPopView();
            filterPopView.showAsDropDown(subtitleWrapper, 0, 0);
            isShowFilter = true;
        } else if (!filterPopView.isShowing()) {
            filterPopView.showAsDropDown(subtitleWrapper, 0, 0);
            isShowFilter = true;
        } else {
            // The early return skips showNext, because the dismiss listener flips the switcher
            // itself.
            filterPopView.dismiss();
            return;
        }
        // The switcher flips when the popup opens, and onDismiss flips it back.
        mFilterButton.showNext();
    }

    public void clickFilterBtn(View view) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // API 11 and above use the home_mainpage menu; older versions use home_lowversion.
        if (Build.VERSION.SDK_INT >= 11) {
            getSupportMenuInflater().inflate(R.menu.home_mainpage, menu);
        } else {
            getSupportMenuInflater().inflate(R.menu.home_lowversion, menu);
        }
        setupSearchMenuItem(menu);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return true;
    }

    //刷新按钮
    @Override
    public void onMenuRefreshClick() {
        super.onMenuRefreshClick();
        // An exception from the fragment's refresh is only logged, not passed on.
        try {
            YoukuLoading.show(mContext);
            mChannelRankFragment.refresh();
        } catch (Exception e) {
            Logger.d(TAG, "========failed to refresh");
        }
    }

    public void requestFilterDataList() {
        // Clears the old tags before the request, so a failed or unparsable response leaves an
        // empty list.
        if (filterDatas != null) {
            filterDatas.results.clear();
        }
        HttpRequestManager requestManager = new HttpRequestManager();
        HttpIntent intent = new HttpIntent(URLContainer.getChannelRankCategoryURL());
        requestManager.request(intent, new IHttpRequest.IHttpRequestCallBack() {

            @Override
            public void onSuccess(HttpRequestManager request) {
                if (request.getDataString() != null) {
                    try {
                        // Replaces the whole object instead of filling the cleared one.
                        filterDatas = JSON.parseObject(request.getDataString(), ChannelRankCategory.class);
                    } catch (Exception e) {
                        Logger.d(TAG, "filterData parse exception");
                    }
                }
            }

            @Override
            public void onFailed(String error) {
                try {
                    // The try block also absorbs a NullPointerException if filterDatas is null.
                    filterDatas.isFetching = false;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    private void initFilterPopView() {
        View v = LayoutInflater.from(this).inflate(R.layout.activity_upload_category_filter, null);
        // The popup takes the fragment view's current size, so that view must already be laid out
        // or the width and height are zero.
        filterPopView = new PopupWindow(v, mChannelRankFragment.getView().getWidth(), mChannelRankFragment.getView().getHeight(), true);

        Drawable bg = getResources().getDrawable(R.drawable.black_bg);
        // Outside touches plus a background drawable let a tap outside the popup dismiss it.
        filterPopView.setOutsideTouchable(true);
        filterPopView.setBackgroundDrawable(bg);

        mCancel = (RelativeLayout) v.findViewById(R.id.cancel_view);
        mConfirm = (RelativeLayout) v.findViewById(R.id.confirm_view);
        mFilters = (LinearLayout) v.findViewById(R.id.filter_area);
        mFilterTitle = (TextView) v.findViewById(R.id.filter_title);
        mFilterTitle.setText(R.string.filter_title);
        ((ProgressBar) v.findViewById(R.id.progressBar)).setVisibility(View.GONE);

        // Cancel and confirm are hidden because tapping a tag applies the choice at once.
        mCancel.setVisibility(View.INVISIBLE);
        mConfirm.setVisibility(View.INVISIBLE);

        // Runs on every dismissal, whether from a tag, the back key, an outside tap or the filter
        // button.
        filterPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                isShowFilter = false;
                mFilterButton.showNext();
            }
        });
        // Tags are built only when data exists; otherwise a network tip is shown and the popup
        // opens empty.
        if (filterDatas != null && filterDatas.results != null && filterDatas.results.size() > 0) {
            initView();
        } else {
            Util.showTips(R.string.channel_filter_network_error_refresh);
        }

    }


    @Override
    public void onBackPressed() {
        // Back closes an open popup first; only a second press sets RESULT_OK and leaves the
        // activity.
        if ((filterPopView != null) && (filterPopView.isShowing())) {
            filterPopView.dismiss();
        } else {
            setResult(RESULT_OK);
            super.onBackPressed();
        }

    }

    private void initView() {
        // Clears old rows and resets the counters so fillRow starts again from the first tag in
        // row 0.
        mFilters.removeAllViews();

        curItemNum = 0;
        rowNum = -1;//行数初始化为-1
        total = 0;
        if (filterDatas.results.size() == 0) {
            Util.showTips(R.string.upload_get_category_failure);
        } else {
            inflateNewLine(++rowNum);
            fillRow();
        }
    }

    /**
     * Builds one tag; the left padding is the only spacing between tags in a row.
     */
    private TextView initTextView(final ChannelRankCategoryItem channelRankCategory) {
        TextView tv = new TextView(mContext);
        tv.setText(channelRankCategory.title);
        tv.setTextAppearance(this, R.style.Font4_gray_999999);

        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(itemParams);
        float padding = getResources().getDimension(R.dimen.myyouku_upload_video_dialog_lines_left_margin);
        tv.setPadding(Util.dip2px(padding), 0, 0, 0);
        tv.setOnClickListener(new View.OnClickListener() {//设置每个item的点击事件
            @Override
            public void onClick(View v) {
                tracker.trackCustomEventIgnorResult("筛选条件选择次数", "排行榜");
                // Dismissing fires the listener that clears isShowFilter and flips the switcher
                // back.
                filterPopView.dismiss();
                resetTextColor();
                ((TextView) v).setTextAppearance(mContext, R.style.Font4_blue_2bb5fc);
                // cid is parsed as an int, so a non-numeric cid throws NumberFormatException here.
                choiceId = Integer.parseInt(channelRankCategory.cid);
                choiceName = channelRankCategory.title;
                category = choiceId;
                categoryName = choiceName;

                mChannelRankFragment.changeChannle(true);
                setCateName();
            }
        });
        return tv;
    }


    /**
     * 重置字体颜色
     */
    private void resetTextColor() {
        // Casts each child of mFilters to a row and each row child to a TextView, matching what
        // inflateNewLine and fillRow add.
        for (int i = 0; i < mFilters.getChildCount(); i++) {
            LinearLayout rowView = (LinearLayout) mFilters.getChildAt(i);
            for (int j = 0; j < rowView.getChildCount(); j++) {
                ((TextView) rowView.getChildAt(j)).setTextAppearance(this, R.style.Font4_gray_999999);
            }
        }
    }

    private void inflateNewLine(int row) {
        LinearLayout rowView = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT;
        // Only rows after the first get a top margin.
        if (row != 0) {
            float topMargin = getResources().getDimension(R.dimen.myyouku_upload_video_dialog_other_line_top_margin);
            params.topMargin = Util.dip2px(topMargin);
        }
        rowView.setLayoutParams(params);
        rowView.setOrientation(LinearLayout.HORIZONTAL);
        // Inserting at index row keeps the child index equal to rowNum, which fillRow uses to find
        // the row.
        mFilters.addView(rowView, row);
    }

    private void fillRow() {
        // The row being filled is the one inflateNewLine just added at index rowNum.
        LinearLayout line = (LinearLayout) mFilters.getChildAt(rowNum);

        while (curItemNum < filterDatas.results.size()) {//遍历剩余标签

            TextView tv = initTextView(filterDatas.results.get(curItemNum));
            // Highlights the tag whose title matches the current choice and records its cid as
            // choiceId.
            if (choiceName.equals(filterDatas.results.get(curItemNum).title)) {
                tv.setTextAppearance(mContext, R.style.Font4_blue_2bb5fc);
                choiceId = Integer.parseInt(filterDatas.results.get(curItemNum).cid);
            }
            // The string type chooses the width formula: type 0 and type 1 scale the title length
            // by sp2px with flag 0 or 1. Any other type counts numbers and Chinese characters
            // separately and adds each at its own rate. Example: a 4-character type 0 title at 20
            // px per character plus a 10 px margin adds 90 px to total.
            int type = Util.judgeStringType(filterDatas.results.get(curItemNum).title);
            float currentItemWidth;
            if (type == 0) {
                currentItemWidth = filterDatas.results.get(curItemNum).title.length() * Util.sp2px(getResources().getInteger(R.integer.text_font_in_code), 0)
                        + Util.dip2px(getResources().getDimension(R.dimen.myyouku_upload_video_dialog_lines_left_margin));
                total += currentItemWidth;
            } else if (type == 1) {
                currentItemWidth = filterDatas.results.get(curItemNum).title.length() * Util.sp2px(getResources().getInteger(R.integer.text_font_in_code), 1)
                        + Util.dip2px(getResources().getDimension(R.dimen.myyouku_upload_video_dialog_lines_left_margin));
                total += currentItemWidth;
            } else {
                int numberCount = Util.numbersCount(filterDatas.results.get(curItemNum).title);
                int chineseCount = Util.ChineseCount(filterDatas.results.get(curItemNum).title);
                currentItemWidth = numberCount * Util.sp2px(getResources().getInteger(R.integer.text_font_in_code), 1)
                        + chineseCount * Util.sp2px(getResources().getInteger(R.integer.text_font_in_code), 0)
                        + Util.dip2px(getResources().getDimension(R.dimen.myyouku_upload_video_dialog_lines_left_margin));
                total += currentItemWidth;
            }
            // When the running width reaches the usable width and the row already holds a tag, the
            // current tag is not added here.
            // A new row is opened and the recursive call re-measures the same tag into it, since
            // curItemNum was not advanced. The break stops this outer loop from adding more tags
            // to the old, full row.
            if (total >= mScreenWidth && line.getChildCount() > 0) {//判断是否还有空间放置当前标签
                total = 0;
                inflateNewLine(++rowNum);//没有则初始化新行
                fillRow();
                break;
            }
            // The tag is added and the index advanced only after it fits, or when it is the first
            // tag on its row.
            line.addView(tv);
            curItemNum++;
        }
    }

    @Override
    public String getPageName() {
        // Fixed page name, the same label used as the category in this activity's tracker events.
        return "排行榜";
    }
}
