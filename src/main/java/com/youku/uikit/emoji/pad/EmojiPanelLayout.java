/*
 * Vertical panel that stacks a pager of emoji grids above a circle page indicator and rebuilds the
 * pages whenever the orientation changes. initView adds both views, then calls
 * updateConfiguration. That method sizes each page, makes one GridView per page and installs a
 * fresh EmojiPanelPagerAdapter. A tap on any grid cell goes through the shared item listener to
 * the Callback. Spacing set through setGridSpacing lives in the current pager adapter, so it must
 * be set again after a rebuild.
 */
package com.youku.uikit.emoji.pad;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.youku.pad.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiPanelLayout extends LinearLayout {

    private static final String TAG = "EmoticonLayout";

    /**
     * Grid shapes: portrait 8 columns by 4 rows, landscape 15 columns by 3 rows.
     */
    private static final int PORTRAIT_COLUMN_COUNT = 8;
    private static final int PORTRAIT_ROW_COUNT = 4;
    private static final int LANDSCAPE_COLUMN_COUNT = 15;
    private static final int LANDSCAPE_ROW_COUNT = 3;

    /**
     * Starts as neither portrait nor landscape, so the first updateConfiguration call from
     * initView builds the pages.
     */
    private int mOrientation = Configuration.ORIENTATION_UNDEFINED;
    private ViewPager mVpEmoji;
    private CirclePageIndicator mPiEmoji;
    private Callback mCallback;
    /**
     * Replaced with a new adapter on every orientation change.
     */
    EmojiPanelPagerAdapter mPagerAdapter;

    private AdapterView.OnItemClickListener mEmotionGridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The item comes from the tapped grid's own adapter, so blank padding items (empty
            // text) and the trailing delete item also reach the callback.
            BaseAdapter adapter = ((BaseAdapter) adapterView.getAdapter());
            EmojiItem emoticon = (EmojiItem) adapter.getItem(position);
            // Taps are ignored until setCallback has been called.
            if (mCallback != null)
                mCallback.onEmojiClicked(emoticon);
        }
    };

    public EmojiPanelLayout(Context context) {
        super(context);
        initView(context);
    }

    public EmojiPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public EmojiPanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EmojiPanelLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // add emoji viewpager
        mVpEmoji = new WrapContentViewPager(context);
        addView(mVpEmoji, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // add emoji indicator
        mPiEmoji = new CirclePageIndicator(context);
        mPiEmoji.setGravity(Gravity.CENTER);
        Resources res = context.getResources();

        int margin = res.getDimensionPixelSize(R.dimen.pi_chat_emoticon_layout_indicator_margin);
        mPiEmoji.setPadding(0, margin, 0, margin);
        mPiEmoji.setIndicatorSpacing(res.getDimensionPixelSize(R.dimen.pi_chat_emoticon_layout_indicator_space));
        addView(mPiEmoji, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Builds pages for the orientation the resources report at construction time.
        updateConfiguration(getResources().getConfiguration().orientation);
    }

    public void setGridSpacing(int verticalSpacing, int horizontalSpacing) {
        // Stored in the current adapter and applied when a page is instantiated; a later
        // orientation rebuild makes a new adapter with zero spacing.
        if(mPagerAdapter != null){
            mPagerAdapter.setGridSpacing(verticalSpacing, horizontalSpacing);
        }
    }

    public void setIndicatorSpacing(int left, int top, int right, int bottom) {
        mPiEmoji.setPadding(left, top, right, bottom);
    }

    public void updateConfiguration(int orientation) {
        // An unchanged orientation keeps the existing pages and adapter.
        if (mOrientation != orientation) {
            mOrientation = orientation;

            boolean isLandscape = mOrientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;

            int column = isLandscape ? LANDSCAPE_COLUMN_COUNT : PORTRAIT_COLUMN_COUNT;
            // one cell per page is kept for the delete icon
            int row = (isLandscape ? LANDSCAPE_ROW_COUNT : PORTRAIT_ROW_COUNT) * column - 1;
            List<GridView> gridViews = createGridViews(row, column);
            mPagerAdapter = new EmojiPanelPagerAdapter(gridViews, row);
            // An offscreen limit equal to the page count keeps every page attached once created.
            mVpEmoji.setOffscreenPageLimit(gridViews.size());
            mVpEmoji.setAdapter(mPagerAdapter);
            mPiEmoji.setViewPager(mVpEmoji);
        }
    }

    private List<GridView> createGridViews(int rowCount, int columnCount) {
        final int count = EmojiManager.getInstance().getCount();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        List<GridView> gridViews = new ArrayList<>();
        // Makes one grid for each block of rowCount emojis: 100 emojis at 31 per page give i = 0,
        // 31, 62, 93, so 4 pages; zero emojis give no pages.
        for (int i = 0; i < count; i = i + rowCount) {
            gridViews.add(createGridView(inflater, columnCount));
        }
        return gridViews;
    }

    private GridView createGridView(LayoutInflater inflater, int columnCount) {
        // Inflated with the pager as parent for layout params but not attached; the pager adapter
        // adds it.
        GridView gridView = (GridView) LayoutInflater.from(getContext()).inflate(R.layout.pi_uikit_chat_emotion_gridview, mVpEmoji, false);
        gridView.setNumColumns(columnCount);
        gridView.setOnItemClickListener(mEmotionGridItemClickListener);
        return gridView;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only rebuilds if the orientation actually differs from the stored one.
        updateConfiguration(newConfig.orientation);
    }


    public interface Callback {
        void onEmojiClicked(EmojiItem emoticon);
    }
}
