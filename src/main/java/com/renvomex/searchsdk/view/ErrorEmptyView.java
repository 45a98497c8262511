/*
 * Placeholder shown when there are no results, offering an icon, a message, an optional error code
 * and a refresh button. Every showView overload ends in the string version, which sets empty_type
 * in priority order: no network first, then filter reset, then error, then plain empty. That type
 * drives the visuals now and later decides what the refresh button and onResume do. Offline, the
 * button opens the system settings. In the retry and reset states, it hides the view and tells the
 * listener whether to reset the filters. onResume retries once the network is back, so the host
 * should forward its own resume to it.
 */
package com.renvomex.searchsdk.view;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.youku.pad.R;

public class ErrorEmptyView extends RelativeLayout {
    private RelativeLayout empty_view = null;

    private ImageView icon_empty = null;
    private TextView tv_error_code = null;
    private TextView filter_empty_txt = null;
    private ImageView refresh = null;

    /**
     * Stays -1 until the first showView. In that state, and in type 3, a refresh click matches no
     * branch and does nothing.
     */
    private int empty_type = -1;//0无网络；1无数据；2筛选无结果；3无数据无刷新按钮
    public static final int EMPTY_TYPE_NO_INTERNET = 0;
    public static final int EMPTY_TYPE_NO_DATA_TRY = 1;//可以刷新的无数据
    public static final int EMPTY_TYPE_NO_DATA_RESET = 2;//可以重置的无数据
    public static final int EMPTY_TYPE_NO_DATA = 3;//不可以刷新的无数据

    public ErrorEmptyView(Context context) {
        super(context);
        init(context);
    }

    public ErrorEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the newly added children.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_filter_empty_view, this, true);
        empty_view = (RelativeLayout) v.findViewById(R.id.filter_empty_view);
        icon_empty = (ImageView) v.findViewById(R.id.icon_empty);
        tv_error_code = (TextView) v.findViewById(R.id.tv_error_code);
        filter_empty_txt = (TextView) v.findViewById(R.id.filter_empty_txt);
        refresh = (ImageView) v.findViewById(R.id.iv_refresh);

        refresh.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (empty_type == EMPTY_TYPE_NO_INTERNET) {
                    // The view stays visible after opening settings, which is what lets onResume
                    // notice the network coming back.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    getContext().startActivity(intent);
                } else if (empty_type == EMPTY_TYPE_NO_DATA_TRY) {
                    hideView();
                    // false asks the listener for a plain retry; the reset branch below passes
                    // true.
                    if (mOnRequestClickListener != null)
                        mOnRequestClickListener.clickRequest(false);
                } else if (empty_type == EMPTY_TYPE_NO_DATA_RESET) {
                    hideView();
                    if (mOnRequestClickListener != null)
                        mOnRequestClickListener.clickRequest(true);
                }
            }
        });


    }

    public void showView(boolean isError) {
        showView(isError, false, null);
    }

    public void showView(boolean isError, boolean isFilterReset, int errorCode) {
        // An errorCode of 0 counts as no code; for example, 404 becomes "404" and is shown.
        if (errorCode != 0) {
            showView(isError, isFilterReset, String.valueOf(errorCode));
        } else {
            showView(isError, isFilterReset, null);
        }
    }

    //isFilterReset指的是传入重置的筛选条件
    public void showView(boolean isError, boolean isFilterReset, String errorCode) {
        setVisibility(View.VISIBLE);
        empty_view.setVisibility(View.VISIBLE);
        // Network is checked first, so being offline overrides both isFilterReset and isError.
        if (!SearchSdkUtil.hasInternet()) {
            empty_type = EMPTY_TYPE_NO_INTERNET;
        } else if (isFilterReset) {
            empty_type = EMPTY_TYPE_NO_DATA_RESET;
        } else if (isError) {
            empty_type = EMPTY_TYPE_NO_DATA_TRY;
        } else {
            empty_type = EMPTY_TYPE_NO_DATA;
        }
        if (empty_type == EMPTY_TYPE_NO_INTERNET) {//无网络 可以刷新的
            icon_empty.setImageResource(R.drawable.search_result_no_network);
            filter_empty_txt.setText(getResources().getString(R.string.soku_txt_no_intent_text));
            refresh.setVisibility(View.VISIBLE);
        } else if (empty_type == EMPTY_TYPE_NO_DATA_TRY) {//无数据 可以刷新的
            icon_empty.setImageResource(R.drawable.search_result_error);
            filter_empty_txt.setText(getResources().getString(R.string.soku_txt_no_response));
            refresh.setVisibility(View.VISIBLE);
        } else if (empty_type == EMPTY_TYPE_NO_DATA_RESET) {//无数据 可以重置的
            icon_empty.setImageResource(R.drawable.search_result_error);
            filter_empty_txt.setText(getResources().getString(R.string.soku_txt_no_filter_result));
            refresh.setVisibility(View.VISIBLE);
        } else if (empty_type == EMPTY_TYPE_NO_DATA) {//无数据 不可以刷新的
            icon_empty.setImageResource(R.drawable.search_result_error);
            filter_empty_txt.setText(getResources().getString(R.string.soku_txt_no_related_videos));
            refresh.setVisibility(View.GONE);
        }

        // The code is shown only when it is non-empty, not "0" and the view is not offline.
        // INVISIBLE, unlike GONE, keeps the code's space in the layout.
        if (!TextUtils.isEmpty(errorCode) && !errorCode.equals("0") && empty_type != EMPTY_TYPE_NO_INTERNET) {
            tv_error_code.setText(errorCode);
            tv_error_code.setVisibility(View.VISIBLE);
        } else {
            tv_error_code.setVisibility(INVISIBLE);
        }

    }

    public void hideView() {
        setVisibility(View.GONE);
    }

    public void onResume() {
        // Acts only when the view is visible and in the no-network state. The flag passed is
        // empty_type == EMPTY_TYPE_NO_DATA_RESET, which is false in this branch, so this is a
        // plain retry.
        if (getVisibility() == View.VISIBLE && empty_type == EMPTY_TYPE_NO_INTERNET) {
            if (SearchSdkUtil.hasInternet()) {
                hideView();
                if (mOnRequestClickListener != null)
                    mOnRequestClickListener.clickRequest(empty_type == EMPTY_TYPE_NO_DATA_RESET);
            }
        }
    }

    public interface OnRequestClickListener {
        void clickRequest(boolean isFilterReset);
    }

    /**
     * May be null, in which case the retry and reset clicks still hide the view.
     */
    private OnRequestClickListener mOnRequestClickListener;

    public void setOnRequestClickListener(OnRequestClickListener l) {
        mOnRequestClickListener = l;
    }

}
