/*
 * Shows a fixed-title list of recommended shows that launch passes in. The container travels as a
 * parcelable extra and is turned into result rows when the activity is created. The rows are
 * handed to a SearchResultAdapter on a vertical list. Resuming logs tracking values, and going
 * back reports search arguments.
 */
package com.renvomex.searchsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvomex.searchsdk.adapter.SearchResultAdapter;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultProgramBigWordDetailContainer;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.statusbar.StatusBarUtils;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.view.ScrollRecyclerView;
import com.youku.pad.R;

import java.util.List;

public class LovelyDetailActivity extends BaseActivity {

    private ScrollRecyclerView mListView = null;
    /**
     * Rows built from the intent's container; stays null when the activity has no intent.
     */
    private List<SearchResultDataInfo> mSearchResultDataInfos;
    private SearchResultAdapter mAdapter;

    /**
     * Callers must pass a non-null container, because initFromIntent reads its shows field
     * directly.
     */
    public static void launch(Context context, SearchResultProgramBigWordDetailContainer data) {
        Intent intent = new Intent(context, LovelyDetailActivity.class);
        intent.putExtra("SearchResultProgramBigWordDetailContainer", data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rows are parsed before the views exist and handed over in initData, which needs
        // mListView from initView, so these three steps must keep this order.
        initFromIntent();
        initView();
        initData();
    }

    private void initFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            SearchResultProgramBigWordDetailContainer container = bundle.getParcelable("SearchResultProgramBigWordDetailContainer");
            // maxRow is passed to parse2ChannelBigs: 3 normally, 6 when SearchSdkUtil.isEnabled()
            // returns true.
            int maxRow = 3;
            if (SearchSdkUtil.isEnabled()) {
                maxRow = 6;
            }
            mSearchResultDataInfos = SearchResultProgramBigWordDetailContainer.parse2ChannelBigs(container.shows, maxRow);
        }
    }

    private void initView() {
        setContentView(R.layout.activity_lovely);
        initCustomTitle();
        mListView = (ScrollRecyclerView) findViewById(R.id.lovely_listview);
    }

    /**
     * Pads the custom title bar below the status bar, tints the back arrow white and sets the
     * fixed title text.
     */
    private void initCustomTitle() {
        StatusBarUtils.applyStatusBarPadding(this, findViewById(R.id.custom_layout));
        ImageView button = (ImageView) findViewById(R.id.custom_back);
        button.setColorFilter(Color.WHITE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                goBack();
            }
        });
        TextView title = (TextView) findViewById(R.id.custom_title);
        title.setText("猜你喜欢");
    }

    private void initData() {
        // The adapter and layout manager are made once; a later call only reattaches the adapter
        // if the list has lost it, then passes the rows.
        if (mAdapter == null) {
            mAdapter = new SearchResultAdapter(this);
            mListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mListView.setAdapter(mAdapter);
        } else if (mListView.getAdapter() == null) {
            mListView.setAdapter(mAdapter);
        }
        mAdapter.setResults(mSearchResultDataInfos);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SearchUtArgs.logArgsCall(this, "search_title", "猜你喜欢");
        SearchUtArgs.reportAaid(this, SearchUtArgs.getAaid());
        SearchUtArgs.logArgsCall(this, "aaid", SearchUtArgs.getAaid());
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    /**
     * Search arguments are recorded after the back navigation runs; goBack routes the title bar's
     * arrow here as well.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SearchUtArgs.putSearchActivityArgs(this);
    }
}
