/*
 * Shows one person's profile page: a collapsing header with a blurred background, name, avatar and
 * up to four key/value info rows, an expandable brief, and a tab strip over a pager of per-tab
 * video list fragments. Its data comes either from launch extras, when a tab list is supplied, or
 * from a detail request keyed by person id, which is also the path for VIEW intents carrying query
 * parameters. Request results reach the UI through a Handler message, which then builds views in a
 * fixed order: tab views, header, description, then tabs and the first video request. Fragments
 * are tracked in a shared SparseArray so tab changes can cancel every fragment's request and start
 * only the selected one's.
 */
package com.renvomex.searchsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.tracking.PageInfoManager;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.data.PersonDirectTabInfo;
import com.renvomex.searchsdk.data.UserDesc;
import com.renvomex.searchsdk.data.PersonDirectPageData;
import com.renvomex.searchsdk.fragment.PersonDirectMoreVideoFragment;
import com.renvomex.searchsdk.network.RequestManager;
import com.renvomex.searchsdk.network.SearchRequestCache;
import com.renvomex.searchsdk.url.SearchUrlBuilder;
import com.renvomex.searchsdk.util.FastBlur;
import com.renvomex.searchsdk.util.ImageLoader;
import com.renvomex.searchsdk.util.BitmapRecycleUtil;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.view.ErrorEmptyView;
import com.renvomex.searchsdk.widget.PagerTitleTabIndicator;
import com.renvomex.searchsdk.widget.SokuCircleImageView;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.pad.R;
import com.youku.widget.Loading;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PersonDirectMoreActivity extends BaseActivity implements PagerTitleTabIndicator.OnScrollListener {
    // 获取直人库艺人视频列表数据 成功
    public static final int GET_PERSONDIRECT_MORE_VIDEO_DATA_SUCCESS = 100;
    // 获取直人库艺人视频列表数据 失败
    public static final int GET_PERSONDIRECT_MORE_VIDEO_DATA_FAIL = 101;
    // 更新直人库具体艺人 header 和 tab 成功
    public static final int UPDATE_TABS_SUCCESS = 1001;
    // 更新直人库具体艺人 header 和 tab 失败
    public static final int UPDATE_TABS_FAIL = 1002;
    /**
     * Simple class name, usable as a log tag.
     */
    public static final String TAG = PersonDirectMoreActivity.class.getSimpleName();
    private ErrorEmptyView error_empty_view;
    private Toolbar mToolbar;
    // header view
    private View mPersonHeaderView;
    // person info background
    public TUrlImageView iv_background;
    public TextView tv_name;
    public SokuCircleImageView avatarImageView;
    public LinearLayout layout_info1;
    public LinearLayout layout_info2;
    public LinearLayout layout_info3;
    public LinearLayout layout_info4;
    /**
     * Shown as the toolbar title and passed to fragments and tracking; set from extras, the VIEW
     * intent's "name" parameter, or the detail response's star_name.
     */
    private String title = null;
    // 裁剪系数
    private float cut_begin;
    private List<PersonDirectTabInfo> personDirectTabInfos = null;
    private List<UserDesc> userDescList;
    private View layout_content;
    private PagerTitleTabIndicator persondirect_more_tabindicator = null;
    private ViewPager persondirect_more_viewpager = null;
    private PersonPagerAdapter mAdapter = null;
    /**
     * Fragment cache keyed by pager position; the adapter fills it, destroyItem nulls entries, and
     * requestVideos walks it to cancel and start requests.
     */
    private SparseArray<PersonDirectMoreVideoFragment> fragments = null;
    public SparseArray<PersonDirectPageData> mCacheVideos = null;
    private RequestManager requestManager;
    private Loading mLoading;
    private CollapsingToolbarLayout toolbarLayout;
    private AppBarLayout appBarLayout;
    private View layout_holder;
    private String user_name;
    private TextView tv_desc;
    private FrameLayout layout_fold;
    private ImageView iv_arrow;
    private String detail_brief;
    /**
     * Measured height of the background view, captured once before its first draw and used by
     * BlurThread as the blurred drawable's bottom bound.
     */
    private int mBackgroundHeight = 0;
    private int selectedPosition = 0;
    // 直人库具体艺人，首页传过来的selectedIndex
    public int selectedIndex = 0;
    private TextView person_toolbar_title;
    private String person_id;
    private String user_thumble;
    // user_face
    private String user_face;
    /**
     * Tab key from a VIEW intent; matched against each tab's key to choose the starting tab.
     */
    private String selectkey;

    /**
     * Starts this screen with only a person id, so onCreate finds no tab list and falls through to
     * requestPersonDetail; an empty or null id starts nothing.
     */
    public static void launch(Context pContext, String personId) {
        if (!TextUtils.isEmpty(personId)) {
            Intent intent = new Intent(pContext, PersonDirectMoreActivity.class);
            intent.putExtra("person_id", personId);
            pContext.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无论是H5还是客户端内，都要从这里过
        Intent intent = getIntent();
        if (intent != null && !handledH5Intent(intent)) {
            // The catch swallows any failure here, including null extras, leaving the fields at
            // their defaults; the code below then takes the request path because the tab list
            // stays null.
            try {
                Bundle extras = getIntent().getExtras();
                selectedIndex = extras.getInt("index", 0);
                title = extras.getString("title");
                user_face = extras.getString("user_face");
                user_name = extras.getString("user_name");
                detail_brief = extras.getString("detail_brief");
                person_id = extras.getString("person_id");
                // Defaults to 0.08 when the extra is absent.
                cut_begin = extras.getFloat("cut_begin", 0.08f);
                user_thumble = extras.getString("user_thumble");
                if (extras.getParcelableArrayList("PersonDirectTabInfoList") != null) {
                    personDirectTabInfos = extras.getParcelableArrayList("PersonDirectTabInfoList");
                }
                if (extras.getParcelableArrayList("userDescList") != null) {
                    userDescList = extras.getParcelableArrayList("userDescList");
                }
            } catch (Exception e) {
            }
        }
        setContentView(R.layout.activity_persondirect_more_soku);
        person_toolbar_title = (TextView) findViewById(R.id.person_toolbar_title);
        layout_content = findViewById(R.id.layout_content);
        mLoading = (Loading) findViewById(R.id.soku_loading);
        initActionBar();
        // With a non-empty tab list from extras the page is built at once with the same order of
        // steps as the request success message; otherwise the header and tabs wait for the detail
        // response.
        if (personDirectTabInfos != null && personDirectTabInfos.size() > 0) {
            initView();
            initHeaderView();
            initDesc();
            updatePersonDirectTabUI();
        } else {
            requestPersonDetail();
        }
    }

    /**
     * Inflates the ViewStub only on first use; the stub is gone from the hierarchy afterwards, so
     * later calls reuse the stored view. Each call re-registers the retry listener, which reruns
     * the detail request.
     */
    private void initErrorEmptyView() {
        if (error_empty_view == null) {
            ViewStub viewStubNoResult = (ViewStub) findViewById(R.id.layout_error_emptyview);
            viewStubNoResult.inflate();
            error_empty_view = (ErrorEmptyView) findViewById(R.id.searchresult_error_emptyview_sokur);
        }
        if (error_empty_view != null) {
            error_empty_view.setVisibility(View.VISIBLE);
            error_empty_view.setOnRequestClickListener(new ErrorEmptyView.OnRequestClickListener() {
                @Override
                public void clickRequest(boolean isViewBg) {
                    requestPersonDetail();
                }
            });
        }
    }

    /**
     * Always makes the error view visible via initErrorEmptyView before passing the flags on to
     * showView.
     */
    public void showErrorEmptyView(boolean isShow, final boolean isEmpty, int state) {
        initErrorEmptyView();
        if (error_empty_view != null) {
            error_empty_view.showView(isShow, isEmpty, state);
        }
    }

    private void hideErrorEmptyView() {
        if (error_empty_view != null) {
            error_empty_view.hideView();
        }
    }

    /**
     * Shared failure path for a failed or unusable detail response and for an empty tab list.
     */
    private void updateFail() {
        showErrorEmptyView(true, false, 0);
        hideLoading();
    }


    private void showLoading() {
        if (mLoading != null) {
            mLoading.startAnimation();
            mLoading.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (mLoading != null) {
            mLoading.stopAnimation();
            mLoading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestManager != null) {
            requestManager.cancel();
            requestManager = null;
        }
        BitmapRecycleUtil.recycleSparseArray(fragments);
        BitmapRecycleUtil.recycleSparseArray(mCacheVideos);
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Tracking arguments are written after the super call, with the current title and a null
        // second value.
        super.onBackPressed();
        SearchUtArgs.putRankArgs(this, title, null);
    }

    /**
     * The header is hidden until data arrives; the back icon is tinted white with SRC_ATOP so only
     * its opaque pixels take the color.
     */
    private void initActionBar() {
        mPersonHeaderView = findViewById(R.id.person_header);
        layout_holder = findViewById(R.id.layout_holder);
        mPersonHeaderView.setVisibility(View.GONE);
        mToolbar = (Toolbar) findViewById(R.id.person_toolbar);
        Drawable mDrawable = AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ziliao_back2);
        mDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        mToolbar.setNavigationIcon(mDrawable);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is acted on only when checkClickEvent allows it, which keeps rapid
                // repeated taps from each calling onBackPressed.
                if (SearchSdkUtil.checkClickEvent()) {
                    onBackPressed();
                }
            }
        });
    }

    /**
     * 更新header,主要是背景图片的宽高
     */
    private void initHeaderView() {
        // Must run after initActionBar, which sets mPersonHeaderView; every view below is looked
        // up inside that header.
        layout_holder = findViewById(R.id.layout_holder);
        appBarLayout = (AppBarLayout) findViewById(R.id.person_appbarlayout);

        toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.person_collapsingtootbarlayout);
        toolbarLayout.setExpandedTitleColor(Color.BLACK);
        mPersonHeaderView.setVisibility(View.VISIBLE);
        iv_background = (TUrlImageView) mPersonHeaderView.findViewById(R.id.soku_iv_background);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv_background.getLayoutParams();
        // The background spans the full screen width.
        params.width = SearchSdkUtil.getScreenWidth(this);
        // A thumbnail URL chooses a 4:3 height, otherwise 390/720 of the width; for a 1080-pixel
        // screen that is 810 or 1080*390/720 = 585.
        if (!TextUtils.isEmpty(user_thumble)) {
            // h5传过来的情况下，thumble标准高
            params.height = params.width * 3 / 4;
        } else {
            // 算法切图高
            params.height = (int) (params.width * 390 / (float) 720);
        }
        // The height ends at 0 whichever branch ran, and the holder below copies this value.
        params.height = 0;
        tv_name = (TextView) mPersonHeaderView.findViewById(R.id.tv_name);
        avatarImageView = (SokuCircleImageView) mPersonHeaderView.findViewById(R.id.persondirect_item_avatar_circleimg);

        layout_info1 = (LinearLayout) mPersonHeaderView.findViewById(R.id.layout_info1);
        layout_info2 = (LinearLayout) mPersonHeaderView.findViewById(R.id.layout_info2);
        layout_info3 = (LinearLayout) mPersonHeaderView.findViewById(R.id.layout_info3);
        layout_info4 = (LinearLayout) mPersonHeaderView.findViewById(R.id.layout_info4);
        // The holder under the toolbar gets the same width and height as the background, creating
        // new params when none are set.
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) layout_holder.getLayoutParams();
        if (params2 != null) {
            params2.width = params.width;
            params2.height = params.height;
        } else {
            params2 = new LinearLayout.LayoutParams(params.width, params.height);
            layout_holder.setLayoutParams(params2);
        }

        // The listener removes itself on its first call, so mBackgroundHeight is captured once;
        // returning true lets that draw go ahead.
        iv_background.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                iv_background.getViewTreeObserver().removeOnPreDrawListener(this);
                mBackgroundHeight = iv_background.getHeight();
                return true;
            }
        });
        // Fills the header only after every header view reference above has been found.
        headerData();
    }

    /**
     * Without a brief, the fold button gets no listener and the description views are never looked
     * up.
     */
    private void initDesc() {
        if (!TextUtils.isEmpty(detail_brief)) {
            tv_desc = (TextView) findViewById(R.id.tv_desc);
            layout_fold = (FrameLayout) findViewById(R.id.layout_fold);
            iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
            layout_fold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expanded state is read from the text itself: empty text means collapsed, so
                    // a click fills and shows it and turns the arrow 180 degrees; the other branch
                    // clears the text, hides it and resets the arrow.
                    if (TextUtils.isEmpty(tv_desc.getText().toString())) {
                        tv_desc.setVisibility(View.VISIBLE);
                        tv_desc.setText(detail_brief);
                        iv_arrow.setRotation(180);
                    } else {
                        tv_desc.setVisibility(View.GONE);
                        tv_desc.setText("");
                        iv_arrow.setRotation(0);
                    }
                }
            });
        }
    }

    private void headerData() {
        person_toolbar_title.setVisibility(View.VISIBLE);
        person_toolbar_title.setText(title);
        // With neither a thumbnail nor an avatar URL the whole header stays hidden and no scroll
        // listener is added.
        if (TextUtils.isEmpty(user_thumble) && TextUtils.isEmpty(user_face)) {
            mPersonHeaderView.setVisibility(View.GONE);
        } else {
            // The toolbar fade is wired only when SearchSdkUtil.isEnabled() returns false.
            if (!SearchSdkUtil.isEnabled()) {
                appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        // An offset of 0 means the app bar is fully expanded: the toolbar gets a
                        // top-to-bottom gradient, full alpha, and the title is hidden.
                        if (verticalOffset == 0) {
                            // Expanded
                            GradientDrawable ld = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                                    Color.parseColor("#88000000"), Color.parseColor("#00000000")});
                            person_toolbar_title.setVisibility(View.GONE);
                            mToolbar.setBackgroundDrawable(ld);
                            mToolbar.setAlpha(1f);
                            mToolbar.setNavigationIcon(R.drawable.ziliao_back);
                        } else {
                            float totalScrollRange = (float) appBarLayout.getTotalScrollRange();
                            // Collapse fraction from 0 to 1 used as toolbar alpha; an offset of
                            // -150 with a total range of 300 gives 150/300 = 0.5.
                            float maxPro = Math.abs(verticalOffset) / totalScrollRange;
                            person_toolbar_title.setVisibility(View.VISIBLE);
                            ColorDrawable cd = new ColorDrawable(PersonDirectMoreActivity.this.getResources().getColor(R.color.search_color_action_bar));
                            mToolbar.setBackgroundDrawable(cd);
                            mToolbar.setAlpha(maxPro);
                            mToolbar.setNavigationIcon(R.drawable.ziliao_back2);
                        }
                    }
                });
            }
            mPersonHeaderView.setVisibility(View.VISIBLE);
            // 设置背景
            if (!TextUtils.isEmpty(user_thumble)) {
                iv_background.setImageUrl(user_thumble);
            } else {
                if (!TextUtils.isEmpty(user_face)) {
                    avatarImageView.setVisibility(View.VISIBLE);
                    handleBackgroundImage();
                }
            }
            if (!TextUtils.isEmpty(user_name)) {
                tv_name.setText(user_name);
            }
            // All four rows start invisible and are shown one per UserDesc, so an empty list
            // leaves them hidden and entries past the fourth are ignored.
            layout_info1.setVisibility(View.INVISIBLE);
            layout_info2.setVisibility(View.INVISIBLE);
            layout_info3.setVisibility(View.INVISIBLE);
            layout_info4.setVisibility(View.INVISIBLE);
            if (userDescList != null && userDescList.size() > 0) {
                int size = userDescList.size();
                for (int i = 0; i < size; i++) {
                    UserDesc userDesc = userDescList.get(i);
                    if (i == 0) {
                        layout_info1.setVisibility(View.VISIBLE);
                        // Each row layout is expected to hold the key TextView as child 0 and the
                        // value TextView as child 1.
                        TextView view0 = (TextView) layout_info1.getChildAt(0);
                        view0.setText(userDesc.mKey);
                        TextView view1 = (TextView) layout_info1.getChildAt(1);
                        view1.setText(userDesc.mValue);
                    } else if (i == 1) {
                        layout_info2.setVisibility(View.VISIBLE);
                        TextView view0 = (TextView) layout_info2.getChildAt(0);
                        view0.setText(userDesc.mKey);
                        TextView view1 = (TextView) layout_info2.getChildAt(1);
                        view1.setText(userDesc.mValue);
                    } else if (i == 2) {
                        layout_info3.setVisibility(View.VISIBLE);
                        TextView view0 = (TextView) layout_info3.getChildAt(0);
                        view0.setText(userDesc.mKey);
                        TextView view1 = (TextView) layout_info3.getChildAt(1);
                        view1.setText(userDesc.mValue);
                    } else if (i == 3) {
                        layout_info4.setVisibility(View.VISIBLE);
                        TextView view0 = (TextView) layout_info4.getChildAt(0);
                        view0.setText(userDesc.mKey);
                        TextView view1 = (TextView) layout_info4.getChildAt(1);
                        view1.setText(userDesc.mValue);
                    }
                }
            }
        }
    }

    /**
     * 设置透明度，0-100
     */
    public static Bitmap getTransparentBitmap(Bitmap sourceImg, int number) {
        // Alpha replacement: reads all pixels, keeps each pixel's RGB, and sets every alpha to
        // number scaled from 0-100 to 0-255; for 60 that is 60*255/100 = 153, so 0x00FFFFFF-masked
        // pixels become 0x99RRGGBB. A new ARGB_8888 bitmap is returned; the source is not changed.
        int[] argb = new int[sourceImg.getWidth() * sourceImg.getHeight()];
        sourceImg.getPixels(argb, 0, sourceImg.getWidth(), 0, 0, sourceImg.getWidth(), sourceImg.getHeight());
        number = number * 255 / 100;
        for (int i = 0; i < argb.length; i++) {
            argb[i] = (number << 24) | (argb[i] & 0x00FFFFFF);
        }
        sourceImg = Bitmap.createBitmap(argb, sourceImg.getWidth(), sourceImg.getHeight(), Bitmap.Config.ARGB_8888);
        return sourceImg;
    }

    /**
     * The URI is set first so the avatar has an image while the loader runs; the listener then
     * replaces it with the loaded bitmap and starts the blur.
     */
    private void handleBackgroundImage() {
        avatarImageView.setImageURI(Uri.parse(user_face));
        ImageLoader.loadWithListener(user_face, avatarImageView,
                new IPhenixListener<SuccPhenixEvent>() {

                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        // Intermediate results are skipped so only the final image is blurred, and
                        // the blur runs once per load.
                        if (event.getDrawable() != null && !event.isIntermediate()) {
                            final BitmapDrawable successDrawable = event.getDrawable();
                            avatarImageView.setImageBitmap(successDrawable.getBitmap());
                            try {
                                // The 60% alpha copy is blurred on a background thread; any
                                // exception while creating or starting it is swallowed, leaving
                                // the background unset.
                                BlurThread addOneThread = new BlurThread(PersonDirectMoreActivity.this
                                        , getTransparentBitmap(successDrawable.getBitmap(), 60));
                                addOneThread.start();
                            } catch (Exception e) {
                            }
                        }
                        // Returning true reports the success event as consumed by this listener.
                        return true;
                    }
                });

    }

    /**
     * 处理从外部（包括H5）过来的启动
     */
    private boolean handledH5Intent(Intent intent) {
        // Only an ACTION_VIEW intent with a data URI counts; its name, person_id and selectkey
        // query parameters replace the extras, and a missing parameter yields null.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            title = intent.getData().getQueryParameter("name");
            person_id = intent.getData().getQueryParameter("person_id");
            selectkey = intent.getData().getQueryParameter("selectkey");
            return true;
        }
        return false;
    }

    /**
     * 初始化直人库具体艺人页面view
     */
    private void initView() {
        // Needs personDirectTabInfos to be set, since the scroll listener is added only when there
        // is more than one tab; with a single tab onPageSelected is never called here.
        layout_content.setVisibility(View.VISIBLE);
        findViewById(R.id.line).setVisibility(View.VISIBLE);
        persondirect_more_tabindicator = (PagerTitleTabIndicator) findViewById(R.id.persondirect_more_tabindicator);
        persondirect_more_tabindicator.setVisibility(View.VISIBLE);
        persondirect_more_viewpager = (ViewPager) findViewById(R.id.persondirect_more_viewpager);
        if (personDirectTabInfos != null
                && personDirectTabInfos.size() > 1) {
            persondirect_more_tabindicator.setOnScrollListener(this);
        }
        // A new adapter is created on each call, and updatePersonDirectTabUI later attaches it to
        // the pager.
        mAdapter = new PersonPagerAdapter(getSupportFragmentManager());
    }

    /**
     * 根据person_id请求头部Person信息
     */
    private void requestPersonDetail() {
        // A cached entry for this page's name takes precedence: the callback is attached to it and
        // no new network request is made. Otherwise one RequestManager is created lazily and
        // reused across retries.
        hideErrorEmptyView();
        showLoading();
        String pageName = PageInfoManager.getInstance().getPageName(this);
        if (SearchRequestCache.getInstance().hasEntry(pageName)) {
            SearchRequestCache.getInstance().attachCallBack(pageName, callBack);
        } else {
            if (requestManager == null) {
                requestManager = new RequestManager();
            }
            String detailUrl = SearchUrlBuilder.buildPersonDetailUrl(person_id);
            requestManager.request(this, detailUrl, callBack);
        }
    }

    /**
     * Parses the detail JSON and fills the person fields and both lists, then hands off to
     * mHandler; all view work happens in the handler, not in this callback.
     */
    RequestManager.RequestCallBack callBack = new RequestManager.RequestCallBack() {
        @Override
        public void onSuccess(String body) {
            JSONObject jsonObject = JSONObject.parseObject(body);
            // Only status "success" with a non-null result object continues; every other body,
            // including unparseable JSON, ends in UPDATE_TABS_FAIL.
            if (jsonObject != null && jsonObject.containsKey("status") && jsonObject.getString("status").equals("success")) {
                JSONObject result = jsonObject.getJSONObject("result");
                if (result == null) {
                    mHandler.sendEmptyMessage(UPDATE_TABS_FAIL);
                    return;
                }
                user_name = result.getString("star_name");
                // The star name also becomes the page title, replacing any title from the intent.
                title = user_name;
                detail_brief = result.getString("detail_brief");
                user_thumble = result.getString("thumburl");
                JSONArray jsonArray = result.getJSONArray("user_desc");
                int size = jsonArray.size();
                userDescList = new ArrayList<UserDesc>(size);
                for (int i = 0; i < size; i++) {
                    JSONObject j = jsonArray.getJSONObject(i);
                    UserDesc userDesc = new UserDesc();
                    // Each user_desc object is walked key by key into one UserDesc, which ends
                    // with the last key and value the iteration visits.
                    Iterator<String> iterator = j.keySet().iterator();
                    while (iterator.hasNext()) {
                        userDesc.mKey = iterator.next();
                        userDesc.mValue = j.getString(userDesc.mKey);
                    }
                    userDescList.add(userDesc);
                }
                // tabs
                JSONArray jsonArray1 = result.getJSONArray("tabs");
                int size1 = jsonArray1.size();
                personDirectTabInfos = new ArrayList<PersonDirectTabInfo>(size1);
                PersonDirectTabInfo tab = null;
                for (int i = 0; i < size1; i++) {
                    JSONObject j = jsonArray1.getJSONObject(i);
                    tab = new PersonDirectTabInfo();
                    tab.setTitle(j.getString("title"));
                    tab.setKey(j.getString("key"));
                    tab.setCount(j.getIntValue("count"));
                    // Each tab records the person name so its fragment can use it.
                    tab.setPerson(user_name);
                    personDirectTabInfos.add(tab);
                }
                mHandler.sendEmptyMessage(UPDATE_TABS_SUCCESS);
            } else {
                mHandler.sendEmptyMessage(UPDATE_TABS_FAIL);
            }
        }

        @Override
        public void onFailed(String statusCode, String errorMsg) {
            mHandler.sendEmptyMessage(UPDATE_TABS_FAIL);
        }
    };
    /**
     * Created along with the activity, on the main thread, so handleMessage runs there and may
     * touch views. Success repeats the view build order used in onCreate and then hides the
     * loading view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_TABS_SUCCESS:
                    initView();
                    initHeaderView();
                    initDesc();
                    updatePersonDirectTabUI();
                    hideLoading();
                    break;
                case UPDATE_TABS_FAIL:
                    updateFail();
                    break;
            }
        }
    };

    /**
     * Rebuilds the pager: an empty tab list goes to the failure view; otherwise cached fragments
     * and videos are recycled before the adapter is attached, so stale entries from an earlier
     * build are not reused.
     */
    private void updatePersonDirectTabUI() {
        if (personDirectTabInfos == null
                || personDirectTabInfos.size() <= 0) {
            updateFail();
            return;
        }
        if (fragments == null) {
            fragments = new SparseArray<PersonDirectMoreVideoFragment>();
        } else {
            BitmapRecycleUtil.recycleSparseArray(fragments);
        }
        BitmapRecycleUtil.recycleSparseArray(mCacheVideos);
        persondirect_more_viewpager.setAdapter(mAdapter);
        persondirect_more_tabindicator.setViewPager(persondirect_more_viewpager);
        // When a selectkey exists, the first tab with an equal non-empty key sets selectedIndex;
        // with no match the index keeps its earlier value.
        if (!TextUtils.isEmpty(selectkey) && personDirectTabInfos != null) {
            // 艺人详情页，如果是h5传过来，需要自己匹配
            int size = personDirectTabInfos.size();
            for (int i = 0; i < size; i++) {
                String key = personDirectTabInfos.get(i).getKey();
                if (!TextUtils.isEmpty(key) && selectkey.equals(key)) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        // Negative indexes become 0; an index at or above the tab count is not clamped here.
        if (selectedIndex <= 0) {
            selectedIndex = 0;
        }
        // 默认选中首页传过来的index
        persondirect_more_tabindicator.clickTab(selectedIndex);
        // Posting defers the request until after the current message, by which time the pager may
        // have created and cached the selected fragment; if not, requestVideos finds no fragment
        // and does nothing.
        persondirect_more_viewpager.post(new Runnable() {

            @Override
            public void run() {
                requestVideos();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SearchUtArgs.logArgsCall(this, "search_title", title);
        SearchUtArgs.reportAaid(this, SearchUtArgs.getAaid());
        SearchUtArgs.logArgsCall(this, "aaid", SearchUtArgs.getAaid());
        if (error_empty_view != null) {
            error_empty_view.onResume();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectedPosition = position;
        if (selectedPosition >= 0 && selectedIndex != selectedPosition) {
            selectedIndex = selectedPosition;
            requestVideos();
            String selectedTab = personDirectTabInfos.get(selectedIndex).getTitle();
            SearchUtArgs.putObjectTitleArgs(this, selectedTab, String.valueOf(selectedIndex + 1), title, selectedTab);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onOverScrolled(boolean whichSide) {
    }

    /**
     * Reads the activity's tab list directly, so getCount and titles follow whatever list is
     * current when the pager asks.
     */
    public class PersonPagerAdapter extends FragmentStatePagerAdapter {
        public PersonPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside the list get an empty title instead of an exception.
            return (personDirectTabInfos != null && personDirectTabInfos.size() > position)
                    ? personDirectTabInfos.get(position).getTitle() : "";
        }

        @Override
        public int getCount() {
            return personDirectTabInfos != null ? personDirectTabInfos.size() : 0;
        }

        /**
         * Reuses a cached fragment for the position when one exists; otherwise creates one with
         * the tab data, position, person id, title and tab name as arguments, and adds image URLs
         * only when non-empty. A position outside the tab list returns whatever the cache holds,
         * possibly null.
         */
        @Override
        public Fragment getItem(int position) {
            if (fragments == null) {
                fragments = new SparseArray<PersonDirectMoreVideoFragment>();
            }
            PersonDirectMoreVideoFragment itemFragment = fragments.get(position);
            if (personDirectTabInfos != null && personDirectTabInfos.size() > position) {
                PersonDirectTabInfo data = personDirectTabInfos.get(position);
                if (itemFragment == null) {
                    itemFragment = new PersonDirectMoreVideoFragment();
                    Bundle args = new Bundle();
                    args.putParcelable("PersonDirectTabInfo", data);
                    args.putInt("index", position);
                    args.putString("person_id", person_id);
                    args.putString("searchTitle", title);
                    args.putString("searchTab", data.getTitle());
                    if (!TextUtils.isEmpty(user_face)) {
                        args.putString("user_face", user_face);
                    }
                    if (!TextUtils.isEmpty(user_thumble)) {
                        args.putString("user_thumble", user_thumble);
                    }
                    itemFragment.setArguments(args);
                    fragments.put(position, itemFragment);
                }
            }
            return itemFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PersonDirectMoreVideoFragment fragment = (PersonDirectMoreVideoFragment)
                    super.instantiateItem(container, position);
            if (fragment != null) {
                if (fragments == null) {
                    fragments = new SparseArray<PersonDirectMoreVideoFragment>();
                }
                int indexOfValue = fragments.indexOfValue(fragment);
                if (indexOfValue == -1) {
                    fragments.put(position, fragment);
                }
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            if (object != null) {
                PersonDirectMoreVideoFragment fragment = (PersonDirectMoreVideoFragment) object;
                if (fragments == null) {
                    fragments = new SparseArray<PersonDirectMoreVideoFragment>();
                }
                int indexOfValue = fragments.indexOfValue(fragment);
                if (indexOfValue != -1) {
                    fragments.put(position, null);
                }
            }
        }
    }

    /**
     * Cancels the pending request of every cached fragment, the selected one included, then starts
     * a request only on the fragment at selectedIndex; with no fragment at that index nothing is
     * cancelled or requested.
     */
    private void requestVideos() {
        if (fragments != null) {
            PersonDirectMoreVideoFragment itemFragment = fragments.get(selectedIndex);
            if (itemFragment != null) {
                for (int index = 0; index < fragments.size(); index++) {
                    int key = fragments.keyAt(index);
                    PersonDirectMoreVideoFragment obj = fragments.get(key);
                    if (obj != null) {
                        obj.cancelRequest();
                    }
                }
                itemFragment.requestVideos();
            }
        }
    }

    // 计算模糊 bitmap
    public static class BlurThread extends Thread {
        /**
         * Soft references let the activity and the source bitmap be collected while the blur runs;
         * run checks both and exits if either is gone.
         */
        private SoftReference<PersonDirectMoreActivity> mSoftReference;
        private SoftReference<Bitmap> mSoftReference2;

        public BlurThread(PersonDirectMoreActivity pAc, Bitmap pBitmap) {
            mSoftReference = new SoftReference<PersonDirectMoreActivity>(pAc);
            mSoftReference2 = new SoftReference<Bitmap>(pBitmap);
        }

        @Override
        public void run() {
            final Bitmap follow = mSoftReference2.get();
            // Quits before blurring if the source bitmap was collected or recycled.
            if (follow == null || follow.isRecycled()) return;
            // Blurs with radius 20; the false flag is passed unchanged to FastBlur.blur.
            final Bitmap blur = FastBlur.blur(follow, 20, false);
            final PersonDirectMoreActivity activity = mSoftReference.get();
            // If the activity was collected meanwhile, the new blurred bitmap is recycled here
            // since nothing will display it.
            if (activity == null) {
                BitmapRecycleUtil.recycleBitmap(blur);
                return;
            }
            final BitmapDrawable child = new BitmapDrawable(blur);
            // Bounds use the screen width and the height captured by the pre-draw listener, which
            // is 0 if the background had not been drawn yet.
            child.setBounds(0, 0, SearchSdkUtil.getScreenWidth(activity), activity.mBackgroundHeight);
            // Views may only be changed on the UI thread, so the drawable is handed over through
            // runOnUiThread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.iv_background.setImageDrawable(child);
                }
            });
        }
    }
}
