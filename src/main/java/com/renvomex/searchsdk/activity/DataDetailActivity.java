/*
 * Shows the detail page for one show id: a header with poster, blurred backdrop, text fields and a
 * collapsible description, followed by a list of related results. lanuch stores the id in the
 * RequestSession singleton and in the intent, and onDestroy clears that session. onCreate reads
 * the extras, wires the title bar, builds the header through initBodyView and then calls
 * requestData. A response whose status is "success" goes to refreshUI; anything else shows the
 * error/empty view, whose retry calls requestData again. Scroll callbacks fade the title bar using
 * heights measured once at the first pre-draw.
 */
package com.renvomex.searchsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.adapter.SearchResultAdapter;
import com.renvomex.searchsdk.tracking.PageInfoManager;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.data.PlaceholderInfo;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultState;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.renvomex.searchsdk.helper.TitleBarHelper;
import com.renvomex.searchsdk.network.RequestManager;
import com.renvomex.searchsdk.network.RequestSession;
import com.renvomex.searchsdk.url.SearchUrlBuilder;
import com.renvomex.searchsdk.util.BitmapUtils;
import com.renvomex.searchsdk.util.FastBlur;
import com.renvomex.searchsdk.util.ImageLoader;
import com.renvomex.searchsdk.util.PosterSizeConfig;
import com.renvomex.searchsdk.util.SokuUtils;
import com.renvomex.searchsdk.view.ErrorEmptyView;
import com.renvomex.searchsdk.view.ScrollRecyclerView;
import com.renvomex.searchsdk.widget.SokuImageView;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.youku.pad.R;
import com.youku.widget.Loading;

import java.lang.ref.SoftReference;
import java.util.List;

public class DataDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys shared by lanuch and onCreate; only the id is required, the title and
     * image are optional.
     */
    private static final String EXTRA_SHOW_TITLE = "showTitle";
    private static final String EXTRA_SHOW_IMAGE = "showImage";
    private static final String EXTRA_SHOWID = "showId";
    private String mShowId;
    private String mTitle;
    private String mImageUrl;
    /**
     * Full description text; onClick restores it when expanding.
     */
    private String mOriginalText;
    /**
     * Two-line collapsed description built in the desc pre-draw listener; onClick switches back to
     * it when collapsing.
     */
    private String mHandledText;
    private TextView mTvArea;
    private TextView mTvDirector;
    private TextView mTvDesc;
    private TextView mTvType;
    private TextView mTvActor;
    private TextView mTvActorText;
    private TextView mTvTitle;
    private TextView mTvTitle2;
    private View mTitleLine;
    private ImageView mIvBack;
    private LinearLayout mLayoutDesc;
    private SokuImageView mIvIcon;
    private LinearLayout mLayoutInfo;
    private Loading mLoading;
    private ScrollRecyclerView mLvDetail;
    private ImageView mIvArrow;
    private FrameLayout mLayoutArrow;
    private ImageView mIvBackground;
    private RelativeLayout mLayoutTitle;
    private SearchResultAdapter mAdapter;
    private LinearLayout mLayoutActionView;
    private ErrorEmptyView error_empty_view = null;

    /**
     * Returns the launch id, or the "showid" value if refreshUI later replaced it.
     */
    public String getShowId() {
        return this.mShowId;
    }

    /**
     * Returns the launch title, or the "title" value once refreshUI has replaced it.
     */
    public String getShowName() {
        return this.mTitle;
    }

    /**
     * Window y of the header background at its first pre-draw; onScroll subtracts it so positions
     * are relative to where the header began.
     */
    private int mAndroidTitleBarHeight = 0;

    /**
     * Title bar height and, below, background height; both stay 0 until the first pre-draw, and
     * onScroll does nothing while either is 0.
     */
    private int mActionBarHeight = 0;

    private int mBackgroundHeight = 0;

    /**
     * Both fields hold the same Drawable object (see onCreate), so setAlpha through either one
     * changes the single icon shown in mIvBack.
     */
    private Drawable mTitleBackDrawable;
    private Drawable mTitleBackDrawable2;

    /**
     * Channel values for BG_COLOR (alpha 0) and BG_COLOR2 (alpha 255); showLayoutTitle compares
     * the title bar background against these two colors.
     */
    int red = 38;
    int green = 38;
    int blue = 38;
    private int BG_COLOR = Color.argb(0, red, green, blue);
    private int BG_COLOR2 = Color.argb(255, red, green, blue);
    /**
     * Status bar height, read only on API 23 and above; it stays 0 otherwise, which turns off the
     * extra header offset in initBodyView.
     */
    private int mStatusBarTop;

    /**
     * The id is stored in RequestSession before the activity starts. Title and image go into the
     * intent only when non-empty, so onCreate reads null for them otherwise.
     */
    public static void lanuch(Context context, String id, String showTitle, String showImage) {
    	RequestSession.getInstance().setShowId(id);
        Intent intent = new Intent(context, DataDetailActivity.class);
        intent.putExtra(EXTRA_SHOWID, id);
        if (!TextUtils.isEmpty(showTitle)) {
            intent.putExtra(EXTRA_SHOW_TITLE, showTitle);
        }
        if (!TextUtils.isEmpty(showImage)) {
            intent.putExtra(EXTRA_SHOW_IMAGE, showImage);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without an id, a tip is shown and the activity finishes before setContentView, so none
        // of the view fields are assigned.
        mShowId = bundle.getString(EXTRA_SHOWID);
        if (TextUtils.isEmpty(mShowId)) {
            SokuUtils.showTips("缺少节目id");
            finish();
            return;
        }

        setContentView(R.layout.act_program_other_detail);

        mTitle = bundle.getString(EXTRA_SHOW_TITLE);
        mImageUrl = bundle.getString(EXTRA_SHOW_IMAGE);

        mTitleBackDrawable = getResources().getDrawable(R.drawable.ziliao_back);
        mTitleBackDrawable2 = mTitleBackDrawable;

        mLoading = (Loading) this.findViewById(R.id.soku_loading);
        mLayoutTitle = (RelativeLayout) findViewById(R.id.layout_title);

        TitleBarHelper.adaptStatusBar(this, mLayoutTitle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mStatusBarTop = SokuUtils.getStatusBarHeight(this);
        }
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle2 = (TextView) findViewById(R.id.tv_title2);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTitleLine = findViewById(R.id.v_line);
        // The divider starts hidden; onScroll and showLayoutTitle change only its background
        // color, never its visibility.
        mTitleLine.setVisibility(View.GONE);
        mIvBack.setImageDrawable(mTitleBackDrawable2);
        mTvTitle.setText(mTitle);
        mTvTitle2.setText(mTitle);
        mLayoutActionView = (LinearLayout) findViewById(R.id.layout_actionview);
        mIvBack.setOnClickListener(this);
        findViewById(R.id.iv_back2).setOnClickListener(this);
        // initBodyView must run after mStatusBarTop and mImageUrl are set, because it reads both.
        // It must also run before requestData, because refreshUI writes into the header views and
        // mLvDetail.
        initBodyView();
        requestData();
    }

    /**
     * On the first call the ViewStub is inflated; on later calls the existing view is only made
     * visible. The retry listener is set again on every call and always calls requestData.
     */
    private void initErrorEmptyView() {
        if (error_empty_view == null) {
            ViewStub viewStub = (ViewStub) this
                    .findViewById(R.id.layout_error_emptyview);
            viewStub.inflate();
            error_empty_view = (ErrorEmptyView) this
                    .findViewById(R.id.searchresult_error_emptyview_sokupm);
        } else {
            error_empty_view.setVisibility(View.VISIBLE);
        }
        error_empty_view.setOnRequestClickListener(new ErrorEmptyView.OnRequestClickListener() {
            @Override
            public void clickRequest(boolean is) {
                requestData();
            }
        });
    }

    public void showErrorEmptyView(boolean bError, boolean bRequestNow,
                                   int type) {
        initErrorEmptyView();
        if (error_empty_view != null) {
            error_empty_view.showView(bError, bRequestNow, type);
        }
    }

    private void hideErrorEmptyView() {
        if (error_empty_view != null) {
            error_empty_view.hideView();
        }
    }

    /**
     * Inflates the list header, sizes the poster through PosterSizeConfig, measures the header
     * once it is laid out, and installs the scroll listener that fades the title bar.
     */
    private void initBodyView() {
        View headerView = getLayoutInflater().inflate(
                R.layout.view_program_other_detail_header, null);
        mTvArea = (TextView) headerView.findViewById(R.id.tv_area);
        mTvDirector = (TextView) headerView.findViewById(R.id.tv_director);
        mTvType = (TextView) headerView.findViewById(R.id.tv_type);
        mTvActor = (TextView) headerView.findViewById(R.id.tv_actor);
        mTvActorText = (TextView) headerView.findViewById(R.id.tv_actor_text);
        mTvDesc = (TextView) headerView.findViewById(R.id.tv_desc);

        mLayoutDesc = (LinearLayout) headerView.findViewById(R.id.layout_desc);
        mLayoutInfo = (LinearLayout) headerView.findViewById(R.id.layout_info);
        mIvIcon = (SokuImageView) headerView.findViewById(R.id.iv_icon);
        mIvBackground = (ImageView) headerView.findViewById(R.id.iv_background);
        // Grey fill shown until either the blurred poster or the "bgurl" image is set.
        mIvBackground.setBackgroundColor(Color.parseColor("#ff333333"));
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mIvIcon.getLayoutParams();
        lp1.width = PosterSizeConfig.getInstance().getPosterWidth();
        lp1.height = PosterSizeConfig.getInstance().getPosterHeight();

        ViewGroup.LayoutParams lp2 = mIvBackground.getLayoutParams();
        // The icon moves down by twice the status bar height (the shift by 1 doubles it), while
        // the background grows by one height. For example, a 24 px bar gives +48 top margin and
        // +24 height.
        if (mStatusBarTop > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            lp1.setMargins(lp1.leftMargin, lp1.topMargin + (mStatusBarTop << 1),
                    lp1.rightMargin, lp1.bottomMargin);
            lp2.height += mStatusBarTop;
        }
        mIvBackground.setLayoutParams(lp2);
        mIvIcon.setLayoutParams(lp1);
        // The listener removes itself, so the three measurements below are taken only at the first
        // draw and never refreshed.
        mIvBackground.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                mIvBackground.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] loc = new int[2];
                mIvBackground.getLocationInWindow(loc);
                mAndroidTitleBarHeight = loc[1];
                mBackgroundHeight = mIvBackground.getHeight();
                mActionBarHeight = mLayoutTitle.getHeight();
                return true;
            }
        });
        mIvArrow = (ImageView) headerView.findViewById(R.id.iv_arrow);
        mIvArrow.setColorFilter(Color.WHITE);
        mLayoutArrow = (FrameLayout) headerView.findViewById(R.id.layout_fold);
        mLayoutArrow.setOnClickListener(this);

        // If the launch supplied an image, loading starts now; otherwise refreshUI may start it
        // from "vthumburl".
        if (!TextUtils.isEmpty(mImageUrl)) {
            handleBackgroundImage();
        }
        mLvDetail = (ScrollRecyclerView) findViewById(R.id.lv_detail);
        mLvDetail.addHeaderView(headerView);

        mLvDetail.setOnScrollListener(new ScrollRecyclerView.OnScrollListener() {
            // Reused on every scroll callback so getLocationInWindow does not allocate.
            int[] location = new int[2];

            public void onScroll(int y) {
                // Skips callbacks that arrive before the first pre-draw measurement or after the
                // background is detached from its window.
                if (mActionBarHeight <= 0 ||
                        mBackgroundHeight <= 0 ||
                        mIvBackground == null ||
                        mIvBackground.getWindowToken() == null) {
                    return;
                }

                mIvBackground.getLocationInWindow(location);
                // This is the part of the background still below the original header top. With
                // background 600, title bar 150 and start y 100: unscrolled, location[1] is 100
                // and loactionY is 600; after scrolling 200 px, location[1] is -100 and loactionY
                // is 400.
                int loactionY = mBackgroundHeight + location[1] - mAndroidTitleBarHeight;
                if (mActionBarHeight <= loactionY && loactionY <= mBackgroundHeight) {//透明度渐变
                    int realValue = mBackgroundHeight - mActionBarHeight;
                    y = loactionY - mActionBarHeight;
                    // Maps loactionY from [title bar height, background height] onto 0..255 and
                    // inverts it, so the bar becomes opaque as the backdrop's bottom edge reaches
                    // it. For example, realValue 450 and loactionY 400 give y 250, value 142 and
                    // alpha 113.
                    int value = Math.round(y * (255f / (realValue)));
                    if (value > 255) {
                        value = 255;
                    } else if (value < 0) {
                        value = 0;
                    }
                    int alpha = 255 - value;
                    mLayoutTitle.setBackgroundColor(Color.argb(alpha, 38,
                            38, 38));
                    mTitleLine.setBackgroundColor(Color.argb(alpha, 229, 229, 229));

                    // The back icon alpha follows f (0..1) in a V shape with a floor of min = 51,
                    // moving 4.08 per percent. At f = 0 it is 255, it falls to about 55 just below
                    // 0.5, and it climbs back from 51 at 0.5 to 255 at f = 1. For example, f =
                    // 0.75 gives num 25 and alpha 153.
                    float f = ((float) y) / realValue;
                    int min = Math.round(255 * 0.2f);
                    float temp = (255 - min) / 50f;
                    if (f >= 0.5f) {
                        int num = (int) ((f - 0.5f) * 100);
                        alpha = min + Math.round(num * temp);
                        if (alpha > 255) {
                            alpha = 255;
                        } else if (alpha < min) {
                            alpha = min;
                        }
                        Color.argb(alpha, 38, 38, 38);
                        mTitleBackDrawable.setAlpha(alpha);
                        mIvBack.setImageDrawable(mTitleBackDrawable);
                    } else {
                        int num = (int) (f * 100);
                        alpha = 255 - Math.round(num * temp);
                        if (alpha > 255) {
                            alpha = 255;
                        } else if (alpha < min) {
                            alpha = min;
                        }
                        Color.argb(alpha, 0, 0, 0);
                        mTitleBackDrawable2.setAlpha(alpha);
                        mIvBack.setImageDrawable(mTitleBackDrawable2);
                    }
                } else if (loactionY < mActionBarHeight) {//透明到不透明渐变
                    showLayoutTitle(false);
                } else if (loactionY > mBackgroundHeight) {//不透明渐变到透明
                    showLayoutTitle(true);
                }
            }

            @Override
            public void onMove() {
            }
        });
    }

    /**
     * Returns early when there is no background yet. Otherwise it casts the background to
     * ColorDrawable and resets colors only if the target differs from the current color. true
     * means a transparent bar and divider, false means opaque; both reset the icon alpha to 255.
     */
    private void showLayoutTitle(boolean isShow) {
        if (mLayoutTitle == null || mLayoutTitle.getBackground() == null) {
            return;
        }
        if (isShow) {
            if (BG_COLOR != ((ColorDrawable) mLayoutTitle.getBackground())
                    .getColor()) {
                mLayoutTitle.setBackgroundColor(BG_COLOR);
                mTitleLine.setBackgroundColor(Color.argb(0, 229, 229, 229));
                mTitleBackDrawable.setAlpha(255);
                mIvBack.setImageDrawable(mTitleBackDrawable);
            }
        } else {
            if (BG_COLOR2 != ((ColorDrawable) mLayoutTitle.getBackground())
                    .getColor()) {
                mLayoutTitle.setBackgroundColor(BG_COLOR2);
                mTitleLine.setBackgroundColor(Color.argb(255, 229, 229, 229));
                mTitleBackDrawable2.setAlpha(255);
                mIvBack.setImageDrawable(mTitleBackDrawable2);
            }
        }
    }

    /**
     * Registers the success listener before setting the url, so each successful load passes the
     * decoded bitmap to a new BlurThread.
     */
    private void handleBackgroundImage() {
        mIvIcon.succListener(new IPhenixListener<SuccPhenixEvent>() {
            public boolean onHappen(SuccPhenixEvent event) {
                if (event.getDrawable() != null) {
                    new BlurThread(DataDetailActivity.this, event.getDrawable().getBitmap()).start();
                }
                return false;
            }
        });
        mIvIcon.setImageUrl(mImageUrl);
    }

    /**
     * Blurs the poster off the UI thread and posts the result to the header background. The soft
     * references let the activity and source bitmap be collected while the blur runs; if the
     * activity is gone, the blurred bitmap is recycled instead of used.
     */
    public static class BlurThread extends Thread {
        private SoftReference<DataDetailActivity> mSoftReference;
        private SoftReference<Bitmap> mSoftReference2;

        public BlurThread(DataDetailActivity activity, Bitmap bitmap) {
            this.mSoftReference = new SoftReference<>(activity);
            this.mSoftReference2 = new SoftReference<>(bitmap);
        }

        public void run() {
            Bitmap bitmap = this.mSoftReference2.get();
            // A collected or recycled source bitmap means no blur is done and nothing is posted.
            if ((bitmap != null) && (!bitmap.isRecycled())) {
                Bitmap blurBitmap = FastBlur.blur(bitmap, 20, false);
                final DataDetailActivity acvitivity = this.mSoftReference.get();
                if (acvitivity == null) {
                    BitmapUtils.recycle(blurBitmap);
                } else {
                    final BitmapDrawable bitmapDrawable = new BitmapDrawable(blurBitmap);
                    // The bounds use the screen width and mBackgroundHeight, which is still 0 if
                    // the header has not had its first pre-draw.
                    bitmapDrawable.setBounds(0, 0, SokuUtils.getScreenWidth(acvitivity), acvitivity.mBackgroundHeight);
                    acvitivity.runOnUiThread(new Runnable() {
                        public void run() {
                            acvitivity.mIvBackground.setImageDrawable(bitmapDrawable);
                        }
                    });
                }
            }
        }
    }

    /**
     * Each field is applied only when its key is present, so missing keys keep the launch values
     * or the layout defaults. The results adapter is rebuilt on every call.
     */
    private void refreshUI(JSONObject data) {
        if (data.containsKey("showid")) {
            mShowId = data.getString("showid");
        }

        if (data.containsKey("title")) {
            mTitle = data.getString("title");
            mTvTitle.setText(mTitle);
            mTvTitle2.setText(mTitle);
        }

        // A positive reputation is formatted and passed to setBottomRight with 1. A missing or
        // non-positive one passes null and 0.
        if (data.containsKey("reputation") && data.getDoubleValue("reputation") > 0f) {
            mIvIcon.setBottomRight(SokuUtils.formatReputation(data.getDoubleValue("reputation")), 1);
            mIvIcon.invalidate();
        } else {
            mIvIcon.setBottomRight(null, 0);
            mIvIcon.invalidate();
        }

        // The thumbnail replaces mImageUrl and restarts the load-and-blur path only when
        // isDrawableSameWith(null) returns true.
        if (mIvIcon.isDrawableSameWith(null) && data.containsKey("vthumburl")) {
            mImageUrl = data.getString("vthumburl");
            handleBackgroundImage();
        }

        // Both this load and BlurThread write to mIvBackground, so whichever finishes last is the
        // one shown.
        if (data.containsKey("bgurl")) {
            ImageLoader.load2(data.getString("bgurl"), mIvBackground);
        }

        if (data.containsKey("desc") && !TextUtils.isEmpty(data.getString("desc"))) {
            mOriginalText = data.getString("desc");
            mTvDesc.setText(mOriginalText);

            // Collapse the description to two lines, the second one ending in "..."
            mTvDesc.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mTvDesc.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Line breaks are removed so the text is measured, and later split, as one
                    // continuous run.
                    String text = mTvDesc.getText().toString().replace("\r", "").replace("\n", "");
                    Paint paint = mTvDesc.getPaint();
                    float measureTextWidth = 0;
                    int showTextWidth = mTvDesc.getWidth() - mTvDesc.getPaddingLeft() - mTvDesc.getPaddingRight();
                    // Estimates lines as the total text width divided by the full view width,
                    // rounded up. For example, 1500 px of text in a 600 px view gives 3 lines, so
                    // the text is collapsed.
                    int lineCount = (int) Math.ceil(paint.measureText(text) / mTvDesc.getWidth());
                    if (lineCount > 2) {
                        // The first loop starts from the width of "..." and adds one character at
                        // a time until the padded inner width is reached; index becomes the break
                        // point for line one.
                        measureTextWidth += paint.measureText("...");
                        int index = 0;
                        for (index = 0; index < text.length(); index++) {
                            measureTextWidth += paint.measureText(text.subSequence(index, index + 1).toString());
                            if (measureTextWidth >= showTextWidth) {
                                break;
                            }
                        }
                        CharSequence startStr = text.subSequence(0, index);
                        CharSequence endStr = text.subSequence(index, text.length());
                        // The budget for the second line starts at two widths of "...". The
                        // remaining text is cut where that budget fills, "..." is appended, and
                        // the two parts are joined with a newline.
                        measureTextWidth = paint.measureText("...");
                        measureTextWidth += paint.measureText("...");
                        for (index = 0; index < endStr.length(); index++) {
                            measureTextWidth += paint.measureText(endStr.subSequence(index, index + 1).toString());
                            if (measureTextWidth >= showTextWidth) {
                                break;
                            }
                        }
                        endStr = endStr.subSequence(0, index) + "...";
                        mHandledText = startStr.toString() + "\n" + endStr.toString();
                        mTvDesc.setText(mHandledText);
                        mLayoutArrow.setVisibility(View.VISIBLE);
                    } else {
                        mLayoutArrow.setVisibility(View.GONE);
                    }
                    return true;
                }
            });

            // The arrow is shown before the pre-draw listener runs, and that listener hides it
            // again if the text fits in two lines.
            mLayoutArrow.setVisibility(View.VISIBLE);
            mLayoutInfo.setPadding(SokuUtils.dip2px(5), 0, SokuUtils.dip2px(5), 0);
        } else {
            mLayoutDesc.setVisibility(View.GONE);
            mLayoutArrow.setVisibility(View.GONE);
            // With no description, the info block gets 15 dp of bottom padding in place of the
            // description area.
            mLayoutInfo.setPadding(SokuUtils.dip2px(5), 0, SokuUtils.dip2px(5), SokuUtils.dip2px(15));
        }

        if (data.containsKey("actor_title")) {
            mTvActorText.setText(data.getString("actor_title"));
        }

        if (data.containsKey("actor")) {
            mTvActor.setText(data.getString("actor"));
        }

        if (data.containsKey("director")) {
            mTvDirector.setText(data.getString("director"));
        }

        if (data.containsKey("type")) {
            mTvType.setText(data.getString("type"));
        }

        if (data.containsKey("area")) {
            mTvArea.setText(data.getString("area"));
        }

        mAdapter = new SearchResultAdapter(this);
        // The tracking entity goes to parseJson together with the "results" array; group_id and
        // search_title take the values refreshUI may have just updated.
        SearchResultUTEntity entity = new SearchResultUTEntity();
        entity.group_num = "1";
        entity.search_title = mTitle;
        entity.group_id = mShowId;
        entity.aaid = SearchUtArgs.getAaid();
        List<SearchResultDataInfo> dataInfos = SearchResultDataInfo.parseJson(data.getJSONArray("results"),
                "", null, entity);
        // A PlaceholderInfo is put at index 0. If the last item is a PlaceholderInfo it is
        // removed, and then dividers are added. A null or empty list goes to the adapter
        // unchanged.
        if (dataInfos != null && dataInfos.size() > 0) {
            dataInfos.add(0, new PlaceholderInfo());

            SearchResultDataInfo placeholder = dataInfos.get(dataInfos.size() - 1);
            if (placeholder instanceof PlaceholderInfo) {
                dataInfos.remove(placeholder);
            }
            SearchResultState.addDividers(dataInfos);
        }

        mAdapter.setResults(dataInfos);
        // The layout manager and adapter are replaced on every refresh, including after a retry.
        mLvDetail.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mLvDetail.setAdapter(mAdapter);

    }

    /**
     * Covers the page with the action view and the loading animation, and hides any error view.
     * pageName is resolved and the RequestManager created only on the first call, and the url is
     * built from the current mShowId.
     */
    private void requestData() {
        mLayoutActionView.setVisibility(View.VISIBLE);
        mLayoutActionView.setOnClickListener(this);
        hideErrorEmptyView();
        mLoading.setVisibility(View.VISIBLE);
        mLoading.startAnimation();


        if (TextUtils.isEmpty(pageName)) {
            pageName = PageInfoManager.getInstance().getPageName(this);
        }
        if (requestManager == null) {
            requestManager = new RequestManager();
        }
        requestManager.requestHttp(pageName, null, SearchUrlBuilder.buildShowSearchUrl(mShowId), callBack);
    }

    private RequestManager requestManager;

    /**
     * A JSON parse error is swallowed and leaves object null, which is handled like a non-success
     * status: an empty view with bError false. A network failure shows it with bError true. The
     * action view is hidden only on success, and the loading animation stops in every case.
     */
    RequestManager.RequestCallBack callBack = new RequestManager.RequestCallBack() {
        @Override
        public void onSuccess(String response) {
            JSONObject object = null;
            try {
                object = JSONObject.parseObject(response);
            } catch (Exception nfe) {
            }
            if (object != null && TextUtils.equals(object.getString("status"), "success")) {
                mLayoutActionView.setVisibility(View.GONE);
                refreshUI(object);
            } else {
                showErrorEmptyView(false, false, 0);
            }
            mLoading.stopAnimation();
            mLoading.setVisibility(View.GONE);
        }

        @Override
        public void onFailed(String error, String title) {
            mLoading.stopAnimation();
            mLoading.setVisibility(View.GONE);
            showErrorEmptyView(true, false, 0);
        }
    };
    private String pageName;

    /**
     * Both back buttons record rank args and finish. The fold button collapses to mHandledText,
     * with the arrow at 0, when more than two lines are showing; otherwise it expands to
     * mOriginalText with the arrow at 180, and the matching label is logged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_back2:
                SearchUtArgs.putRankArgs(this, mTitle, null);
                finish();
                break;
            case R.id.layout_fold:
                if (mTvDesc.getLineCount() > 2) {
                    mTvDesc.setText(mHandledText);
                    mIvArrow.setRotation(0);
                    SearchUtArgs.putSearchTitleArgs(this, mTitle, "收起");
                } else {
                    mTvDesc.setText(mOriginalText);
                    mIvArrow.setRotation(180);
                    SearchUtArgs.putSearchTitleArgs(this, mTitle, "展开");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the title and aaid on every resume, then forwards onResume to the error view if it
        // has been created.
        SearchUtArgs.logArgsCall(this, "search_title", mTitle);
        SearchUtArgs.reportAaid(this, SearchUtArgs.getAaid());
        SearchUtArgs.logArgsCall(this, "aaid", SearchUtArgs.getAaid());
        if (error_empty_view != null) {
            error_empty_view.onResume();
        }
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // super runs first, so rank args are recorded while the activity is already finishing.
        super.onBackPressed();
        SearchUtArgs.putRankArgs(this, mTitle, null);
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending request and clears RequestSession, undoing the setShowId done in
        // lanuch.
        super.onDestroy();
        if (requestManager != null) {
            requestManager.cancel();
            requestManager = null;
        }
        RequestSession.getInstance().clear();
    }

}
