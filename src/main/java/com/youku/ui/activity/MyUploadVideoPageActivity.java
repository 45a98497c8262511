/*
 * Hosts the upload-video fragment and offers a drop-down popup of upload categories, laid out as
 * wrapped rows of text labels. On a fresh start an AsyncTask downloads the category XML through
 * getCategory and parses it into datas. After a restart, datas, the current title and whether the
 * popup was open are restored from the Bundle, and an open popup is reopened after a short delay.
 * showCategory builds the popup, initView resets the layout counters, and fillRow places labels by
 * their estimated pixel width; tapping a label hands its name and id to the fragment. A logout
 * broadcast finishes the activity.
 */
package com.youku.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.youku.http.URLContainer;
import com.youku.pad.R;
import com.youku.ui.BaseActivity;
import com.youku.ui.fragment.MyUploadVideoPageFragment;
import com.youku.pad.data.UploadUtil;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.pad.data.Category;
import com.youku.vo.ChannelRankCategory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class MyUploadVideoPageActivity extends BaseActivity{
	private static final String TAG = "MyFavoritePageActivity";
	private MyUploadVideoPageFragment mFragment;
	private TextView mFilterTitle;
	private PopupWindow filterPopView;
	private RelativeLayout mCancel;//取消
	private RelativeLayout mConfirm;//确定
	private LinearLayout mFilters;
	/**
	 * Categories shown in the popup, filled by the background load or restored from the Bundle and
	 * saved again in onSaveInstanceState; initView builds every row from this list.
	 */
	private ArrayList<Category> datas = new ArrayList<Category>();
	private Context mContext;
	private BroadcastReceiver receiver;
	/**
	 * Usable row width in pixels, which is the display width minus the left margin on both sides;
	 * fillRow compares its running total against it.
	 */
	private int mScreenWidth;
	/**
	 * Starts at -1 so that the first inflateNewLine(++rowNum) creates row 0.
	 */
	private int rowNum = -1;// 现在填充到第几项了
	private int curItemNum = 0;// 在一行中填写到第几个了（每行是从0开始计数的）
	private int total; // 记录已经使用的长度
	/**
	 * Name of the category highlighted in the popup; it is set by showCategory and saved under the
	 * "title" key.
	 */
	private String cur_category;
	private ImageView subtitleWrapper;
	/* 增加一个progressbar*/
	private ProgressBar progressBar;
	/* 下拉列表是否显示*/
	private boolean isShowFilter;
	private ChannelRankCategory filterDatas;//筛选项数据结构
	public int category;//筛选项编号,默认为0
	public String categoryName;//筛选项名称
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myupload_video_page);
		mContext = this;
		// setUpReceiver registers through mContext, so it must come after mContext is assigned.
		setUpReceiver();
		findview();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;// 屏幕宽度（像素）
		// 去掉左右边距的长度
		mScreenWidth -= 2 * Util
				.dip2px(getResources()
						.getDimension(
								R.dimen.myyouku_upload_video_dialog_lines_left_margin));
		if (savedInstanceState != null) {
			isShowFilter = savedInstanceState
					.getBoolean("isShowFilter", false);
			cur_category = (String) savedInstanceState.get("title");
			// getParcelableArrayList gives null when the key is absent; in that case the
			// initialised empty list is kept.
			if((ArrayList<Category>) savedInstanceState
					.<Category>getParcelableArrayList("filterdata") != null){
				datas = (ArrayList<Category>) savedInstanceState
						.<Category>getParcelableArrayList("filterdata");
			}
			if (isShowFilter) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						showCategory(cur_category);
					}
				}, 200);
			}// 避免刚刚启动时，popwindow无法显示的问题
		}else{
			// onPreExecute empties datas, so doInBackground takes the download-and-parse branch; a
			// null result leaves the empty list, and initView then shows the failure tip.
			new AsyncTask<Void, Void, ArrayList<Category>>() {

				@Override
				protected void onPreExecute() {
					datas.clear();
				}

				@Override
				protected ArrayList<Category> doInBackground(Void... paras) {
					if (datas.size() > 0) {
						return datas;
					} else {
						// getCategory opens a network connection, which is why it is called here
						// on the background thread and not in onCreate directly.
						return UploadUtil.getCatesFromXml(getCategory());
					}
				}

				@Override
				protected void onPostExecute(ArrayList<Category> result) {
					if (result != null) {
						// If the popup is opened before this runs, initView finds the list empty
						// and shows the failure tip instead of rows.
						datas = result;
					}
				}
			}.execute();
		}
	}

	/**
	 * Keeps the shadow image, which later anchors the popup, and the fragment that receives
	 * category choices; the edit button is hidden on this page.
	 */
	private void findview() {
		((TextView) findViewById(R.id.sub_title)).setText(R.string.upload);
		TextView edit = (TextView) findViewById(R.id.edit);
		subtitleWrapper = (ImageView)findViewById(R.id.shadow);
		edit.setVisibility(View.GONE);
		mFragment = (MyUploadVideoPageFragment)getSupportFragmentManager()
				     .findFragmentById(R.id.myuploadvideopagefragment);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The fragment handles results before the base class does.
		mFragment.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public String getPageName() {
		return "选择视频上传页";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// API 11 and newer get the main-page menu; older devices get the low-version menu.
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

	@Override
	public void onMenuRefreshClick() {
		super.onMenuRefreshClick();
	}
	/*
	 * 初始化下拉列表
	 */
	private void initFilterPopView() {
		/*
		 * 新初始化下拉列表
		 */
		View v = LayoutInflater.from(this).inflate(
				R.layout.activity_upload_category_filter, null);
		// The popup takes the fragment view's current size, so that view must already be laid out;
		// before measurement getWidth and getHeight return 0. The final true makes the popup
		// focusable, so it receives touches and the back key.
		filterPopView = new PopupWindow(v,
				mFragment.getView().getWidth(),
				mFragment.getView().getHeight(), true);
		Drawable bg = getResources().getDrawable(R.drawable.black_bg);
		// PopupWindow only closes on outside touches when a background drawable is set, hence the
		// black background here.
		filterPopView.setOutsideTouchable(true);
		filterPopView.setBackgroundDrawable(bg);
		mCancel = (RelativeLayout)v.findViewById(R.id.cancel_view);
		mConfirm = (RelativeLayout)v.findViewById(R.id.confirm_view);
		mFilters = (LinearLayout)v.findViewById(R.id.filter_area);
		mFilterTitle = (TextView)v.findViewById(R.id.filter_title);
		mFilterTitle.setText(R.string.filter_title);
		progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		mCancel.setVisibility(View.INVISIBLE);
		mConfirm.setVisibility(View.INVISIBLE);
		// Any dismissal, whether by back, outside touch or a pick, clears isShowFilter, so a later
		// restart does not reopen the popup.
		filterPopView.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				isShowFilter = false;
			}
		});
		// Runs after mFilters is found, since initView fills it.
		initView();
	}
	
	/**
	 * 
	 * 初始化筛选项
	 */
	private void initView() {

		// 清空视频分类放置容器
		mFilters.removeAllViews();
		// 初始化为0
		curItemNum = 0;
		// 初始化为-1
		rowNum = -1;
		// total is the running width of the current row; resetting all three counters lets a
		// rebuilt popup lay out from scratch.
		total = 0;
		//无数据处理
		if (datas == null || datas.size()==0){
			Util.showTips(R.string.upload_get_category_failure);
			return;
		}
		// ++rowNum turns -1 into 0, so the first row is child 0 of mFilters, which fillRow reads
		// back with getChildAt(rowNum).
		inflateNewLine(++rowNum);

		fillRow();
	}
	/**
	 * Builds one label whose left padding equals the row margin; fillRow counts the same margin in
	 * its width estimate. On click, every label turns grey, this one turns blue, the name and id
	 * go to the fragment and the popup closes.
	 */
	private TextView initTextView(final Category cate) {
		final TextView tv = new TextView(this);
		tv.setText(cate.getName());
		tv.setTextAppearance(this, R.style.Font4_gray_999999);
		android.widget.LinearLayout.LayoutParams itemParams = new android.widget.LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(itemParams);
		tv.setPadding(
				Util.dip2px(getResources()
						.getDimension(
								R.dimen.myyouku_upload_video_dialog_lines_left_margin)),
				0,
				0,
				0);

		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重设所有TextView的字体颜色
				resetTextColor();
				// 更改选中的textview字体颜色
				((TextView) v).setTextAppearance(mContext,
						R.style.Font4_blue_2bb5fc);
				mFragment.setCategory(cate.getName(), cate.getId());
				filterPopView.dismiss();
			}
		});

		return tv;
	}
	/**
	 * Casts every child of mFilters to a row LinearLayout and every row child to a TextView, which
	 * matches what inflateNewLine and fillRow add.
	 */
	private void resetTextColor(){
		for (int i = 0; i < mFilters.getChildCount(); i++) {
			LinearLayout rowView = (LinearLayout) mFilters.getChildAt(i);
			for (int j = 0; j < rowView.getChildCount(); j++) {
				((TextView) rowView.getChildAt(j))
						.setTextAppearance(this, R.style.Font4_gray_999999);
			}
		}
	}
	/*
	 * 生成一个新行
	 */
	private void inflateNewLine(int row) {
		final LinearLayout rowView = new LinearLayout(this);
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT;
		// Only rows after the first get a top margin, so the block starts flush with the title.
		if (row != 0) {
			params.topMargin = Util
					.dip2px(getResources()
							.getDimension(
									R.dimen.myyouku_upload_video_dialog_other_line_top_margin));
		}
		rowView.setLayoutParams(params);
		rowView.setOrientation(LinearLayout.HORIZONTAL);
		// Rows are added in order, so index row equals the current child count.
		mFilters.addView(rowView, row);
	}

	/*
	 * 填充行,一行填充完成后递归填充
	 */
	private void fillRow() {
		final LinearLayout line = (LinearLayout) mFilters.getChildAt(rowNum);
		while (curItemNum < datas.size()) {
			TextView tv = initTextView(datas.get(curItemNum));
			// Labels whose name equals cur_category get the selected colour; a recursive call
			// repeats this check for later rows.
			if(cur_category.equals(datas.get(curItemNum).getName())){
				tv.setTextColor(getResources().getColor(R.color.filter_text_selected));
			}
			// The result selects how characters are sized: 0 uses sp2px mode 0 for every
			// character, 1 uses mode 1, and any other value sizes digits with mode 1 and Chinese
			// characters with mode 0. Example: a 4-character type-0 name gets a width of 4 ×
			// sp2px(size, 0) plus one left margin in pixels.
			int type = Util.judgeStringType(datas.get(curItemNum).getName());
			float currentItemWidth = 0;
			// 纯中文
			if (type == 0) {
				currentItemWidth = datas.get(curItemNum).getName().length()
						* Util.sp2px(getResources().getInteger(
								R.integer.text_font_in_code), 0)
						+ Util.dip2px(getResources()
								.getDimension(
										R.dimen.myyouku_upload_video_dialog_lines_left_margin));
				// total is an int, so this compound assignment truncates the float width.
				total += currentItemWidth;
			} else if (type == 1) {
				currentItemWidth = datas.get(curItemNum).getName().length()
						* Util.sp2px(getResources().getInteger(
								R.integer.text_font_in_code), 1)
						+ Util.dip2px(getResources()
								.getDimension(
										R.dimen.myyouku_upload_video_dialog_lines_left_margin));
				total += currentItemWidth;
			} else { // 包含数字的
				int numberCount = Util.numbersCount(datas.get(curItemNum)
						.getName());
				int chineseCount = Util.ChineseCount(datas.get(curItemNum)
						.getName());
				// Only digits and Chinese characters are counted here, so any other characters add
				// no width in this branch.
				currentItemWidth = numberCount
						* Util.sp2px(getResources().getInteger(
								R.integer.text_font_in_code), 1) + chineseCount
						* Util.sp2px(getResources().getInteger(
								R.integer.text_font_in_code), 0)
						+ Util.dip2px(getResources()
								.getDimension(
										R.dimen.myyouku_upload_video_dialog_lines_left_margin));
				total += currentItemWidth;
			}
			// An item that would reach the usable width of a row that already holds one is not
			// added and curItemNum is not advanced. It is re-estimated on a fresh row with total at
			// 0, and the recursive call places every remaining item, hence the break.
			if (total >= mScreenWidth && line.getChildCount() > 0) {
				// Example: with a usable width of 1000, a row total of 900 and a next item of 150,
				// total reaches 1050, so the item moves to a new row, where total restarts at 0
				// and becomes 150. The first item of a row is always added, even if it is wider
				// than the row.
				total = 0;// 重置咯
				inflateNewLine(++rowNum);
				fillRow();
				break;
			} else {
				line.addView(tv);
				curItemNum++;
			}
		}
	}

	/**
	 * 筛选列表显示时先关闭列表，否则退出页面
	 */
	@Override
	public void onBackPressed() {
		if(filterPopView!=null&&filterPopView.isShowing()){
			filterPopView.dismiss();//关闭筛选列表
		}else{		
			if(mFragment != null){
				// Focus on the fragment's edit field is turned off before leaving, as in
				// onGoToOtherActivity.
				mFragment.setEditFocusable(false);
			}
			super.onBackPressed();
		}

	}
	/**
	 * Works as a toggle: a call while the popup is showing closes it; otherwise the popup is
	 * rebuilt from datas and anchored below the shadow image.
	 */
	public void showCategory(String category) {
		if(filterPopView!=null&&filterPopView.isShowing()){
			filterPopView.dismiss();
		}else{
			cur_category = category;
			initFilterPopView();
			filterPopView.showAsDropDown(subtitleWrapper,0,0);
			isShowFilter = true;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones onCreate reads: isShowFilter, title and filterdata.
        outState.putBoolean("isShowFilter", isShowFilter);
        outState.putString("title", cur_category);
        outState.putParcelableArrayList("filterdata", datas);
		super.onSaveInstanceState(outState);
	}
	/**
	 * Opens a plain connection to the category URL and returns its response stream; any exception
	 * is logged and null is returned. This is network I/O, so callers need a background thread.
	 */
	public InputStream getCategory() {
		URL url = null;
		InputStream inputStream = null;
		try {
			url = new URL(URLContainer.getUploadCategoryURL());
	        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	        inputStream = conn.getInputStream();
		} catch (Exception e) {
			Logger.e("UploadApi.getCategory()", e);
		}
		return inputStream;
	}
	@Override
	public void onGoToOtherActivity(){
		if(mFragment != null){
			mFragment.setEditFocusable(false);
		}
		super.onGoToOtherActivity();
	}
	private void setUpReceiver() {
		// 初始化BroadcastReceiver监听消息
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only the logout action is registered, and it finishes this activity.
				if (intent.getAction().equals("logout_broadcast") ) {
                    if(mContext != null){
                    	MyUploadVideoPageActivity.this.finish();
                    }
				}
			}
		};
		// 注册BroadcastReceiver
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("logout_broadcast");
		// Registered in onCreate and unregistered in onDestroy, so the pair spans the activity's
		// life.
		mContext.registerReceiver(receiver, intentFilter);
	}
	@Override
    protected void onDestroy() {
		mContext.unregisterReceiver(receiver);
        super.onDestroy();
    }
}
