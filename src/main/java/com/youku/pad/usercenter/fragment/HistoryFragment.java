/*
 * Lists watch history in a Tangram list with two modes: a normal mode where tapping an item opens
 * its jump URL, and a selection mode where taps toggle items for deletion. The mode lives in the
 * presenter's pageOffset field, 1 for selection and 0 for normal, and selected item ids live in
 * its getSelectedIndexes collection; both are shared with HistoryPresenter. onViewCreated starts
 * loadHistory, results come back through onSuccess, onError or onNoData, and the presenter can
 * call resetManager to bring the toolbar back in line with pageOffset.
 */
package com.youku.pad.usercenter.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.tmall.wireless.tangram.TangramBuilder;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.support.h;
import com.youku.pad.R;
import com.youku.pad.framework.fragment.BaseTangramFragment;
import com.youku.pad.usercenter.cell.UserHistoryItem;
import com.youku.pad.usercenter.presenter.HistoryPresenter;
import com.youku.pad.usercenter.view.IHistoryView;
import com.youku.pad.widget.StateView;

import org.json.JSONArray;
import org.json.JSONException;

public class HistoryFragment extends BaseTangramFragment implements View.OnClickListener, IHistoryView {

    private View mDeleteView;
    private TextView mDeleteTx;
    private View mManagerView;
    HistoryPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        mPresenter = new HistoryPresenter(this);
    }

    @Override
    protected h getClickSupport() {
        return new HistoryClickSupport();
    }

    class HistoryClickSupport extends h {
        public HistoryClickSupport() {
            M(true);
        }

        @Override
        public void c(View view, BaseCell baseCell, int i) {
            // In selection mode each cell's int id param is added to or removed from the
            // presenter's selection, and the cell's isSelect extra mirrors that so the row draws
            // its checked state. For example, tapping the item with id 7 twice adds it and then
            // removes it, leaving the count at 0.
            int id = baseCell.optIntParam("id");
            if (mPresenter.pageOffset == 1) {
                if (!mPresenter.getSelectedIndexes().contains(id)) {
                    mPresenter.getSelectedIndexes().add(Integer.valueOf(id));
                    try {
                        baseCell.extras.put("isSelect", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Boxing with Integer.valueOf picks remove(Object); on a List, remove(int)
                    // would remove by position instead.
                    mPresenter.getSelectedIndexes().remove(Integer.valueOf(id));
                    try {
                        baseCell.extras.put("isSelect", false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The header reads the running count through the delete_count_title format string.
                mDeleteTx.setText(getResources().getString(R.string.delete_count_title, mPresenter.getSelectedIndexes().size()));
                //仅刷新该位置
                mRecyclerView.getAdapter().notifyItemChanged(baseCell.pos);
            } else {
                // Outside selection mode a tap navigates to the cell's jumpurl param.
                Nav.from(HistoryFragment.this.getContext()).toUri(baseCell.optStringParam("jumpurl"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close || id == R.id.action_close) {
            getActivity().finish();
        } else if (id == R.id.manager) {
            // Entering selection mode is ignored when it is already active or when historyList is
            // empty, because there is nothing to select.
            if (mPresenter.pageOffset == 1 || mPresenter.historyList.isEmpty()) {
                return;
            }
            mPresenter.pageOffset = 1;
            deleteViewEvent();
        } else if (id == R.id.cancle) {
            // Leaving selection mode; deleteViewEvent also drops the current selection.
            mPresenter.pageOffset = 0;
            deleteViewEvent();
        } else if (id == R.id.delete) {
            // With nothing selected the delete button does nothing; otherwise the presenter
            // deletes the selected ids.
            if (mPresenter.getSelectedIndexes().isEmpty()) {
                return;
            }
            mPresenter.deleteSelected(getContext());
        }
    }

    /**
     * A mode switch in either direction starts from an empty selection, so the header shows 0 on
     * entering selection mode. The two toolbars are swapped so only one is visible, and
     * refreshState hands the new mode to the presenter.
     */
    private void deleteViewEvent() {
        mPresenter.getSelectedIndexes().clear();
        if (mPresenter.pageOffset == 1) {//删除状态
            mDeleteTx.setText(getResources().getString(R.string.delete_count_title, mPresenter.getSelectedIndexes().size()));
            mDeleteView.setVisibility(View.VISIBLE);
            mManagerView.setVisibility(View.GONE);
        } else {//编辑状态
            mDeleteView.setVisibility(View.GONE);
            mManagerView.setVisibility(View.VISIBLE);
        }
        mPresenter.refreshState(mPresenter.pageOffset);
    }


    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.usercenter_history_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDeleteView = view.findViewById(R.id.delete_layout);
        mPresenter.loadHistory(getContext());
        mManagerView = view.findViewById(R.id.manager);
        mDeleteTx = (TextView) view.findViewById(R.id.delete);
        mManagerView.setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.cancle).setOnClickListener(this);
        view.findViewById(R.id.delete).setOnClickListener(this);
    }

    @Override
    protected void registerCell(TangramBuilder.a builderService) {
        super.registerCell(builderService);
        builderService.d("UserHistoryItem", UserHistoryItem.class);
    }

    @Override
    protected boolean enableAutoLoadMore() {
        return false;//如果需要启动滚动监听，支持自动加载更多数据需要返回true.
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSuccess(JSONArray pageArray) {
        super.setData(pageArray);
    }

    @Override
    public void onError() {//空缺页面/加载失败
        setState(StateView.State.FAILED);
    }


    @Override
    public void resetManager() {
        deleteViewEvent();
    }

    /**
     * Reuses the base state view: the retry button is hidden, the history icon and message are
     * swapped in, and an extra action layout is inflated into it whose action_close button
     * finishes the activity through onClick. If getStateView() returns null, only the NO_DATA
     * state is set.
     */
    @Override
    public void onNoData() {
        setState(StateView.State.NO_DATA);
        if (getStateView() != null) {
            TextView message = (TextView) getStateView().findViewById(R.id.textview_load_failed);
            View viewById = getStateView().findViewById(R.id.icon_text_load_bt);
            viewById.setVisibility(View.GONE);
            ImageView icon = (ImageView) getStateView().findViewById(R.id.icon_text_load_failed);
            icon.setImageDrawable(getResources().getDrawable(R.drawable.my_error_img_history));
            message.setText("您还没有观看记录哦~\n 快去观看您喜欢的视频吧");
            View actionView = LayoutInflater.from(getContext()).inflate(R.layout.usercenter_action_layout, getStateView());
            actionView.findViewById(R.id.action_close).setOnClickListener(this);
        }
    }
}
