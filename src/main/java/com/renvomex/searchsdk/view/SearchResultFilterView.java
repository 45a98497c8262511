/*
 * Builds and manages three horizontally scrolling rows of filter chips for a search result screen,
 * filled from the host SearchResultActivity's mSearchFilters lists order, duration and format.
 * addFilterViews inflates one chip per list entry and highlights the first chip in each row. A
 * click sends a tracking entity and then hands the listener the full triple of row positions, with
 * the clicked index in its own row's slot. Each row's selected index lives in the public position
 * fields and its highlighted TextView in the selected fields, and the getters turn those positions
 * back into filter values. resetFilterData and resetFilterView bring all rows back to index 0 and
 * scroll them to the start.
 */
package com.renvomex.searchsdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvomex.searchsdk.activity.BaseActivity;
import com.renvomex.searchsdk.activity.SearchResultActivity;
import com.renvomex.searchsdk.data.SearchResultState;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.StyleUtil;
import com.youku.pad.R;

/**
 * 筛选器的根View
 *
 */
public class SearchResultFilterView extends LinearLayout {

    /**
     * Host activity, obtained by casting the constructor's Context; the filter lists, tracking
     * string and category position are read from it on each use, so changes there show up on the
     * next click or getter call.
     */
    private SearchResultActivity mActivity;

    public SearchResultFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchResultFilterView(Context context) {
        super(context);
        init(context);
    }

    protected View view;
    protected LinearLayout ll_video_order;
    protected LinearLayout ll_video_duration;
    protected LinearLayout ll_video_format;
    protected TextView selectedOrder;
    protected TextView selectedDuration;
    protected TextView selectedFormat;
    protected SyncHorizontalScrollView horizontal_order;
    protected SyncHorizontalScrollView horizontal_duration;
    protected SyncHorizontalScrollView horizontal_format;

    protected void init(Context context) {
        // The cast throws ClassCastException unless the Context passed to the constructor is a
        // SearchResultActivity instance.
        this.mActivity = (SearchResultActivity) context;
        // With attachToRoot true the inflater adds the layout under this view and returns this
        // view itself, so view is this object and the lookups below search the inflated children.
        view = LayoutInflater.from(context).inflate(R.layout.search_result_filter_view, this, true);
        ll_video_order = (LinearLayout) view.findViewById(R.id.ll_video_order);
        ll_video_duration = (LinearLayout) view.findViewById(R.id.ll_video_duration);
        ll_video_format = (LinearLayout) view.findViewById(R.id.ll_video_format);
        horizontal_order = (SyncHorizontalScrollView) view.findViewById(R.id.horizontal_order);
        horizontal_duration = (SyncHorizontalScrollView) view.findViewById(R.id.horizontal_duration);
        horizontal_format = (SyncHorizontalScrollView) view.findViewById(R.id.horizontal_format);
        this.setOrientation(VERTICAL);
    }

    /**
     * Re-applies the current non-default theme: background colour, divider colour and a newly
     * built selector drawable for every chip title in all three rows. With the default style it
     * returns without touching any view.
     */
    public void refreshStyle() {
        if (!StyleUtil.getInstance().isDefaultStyle()) {
            StyleUtil.StyleSet style = StyleUtil.getInstance().getCurrentStyle();
            if (view != null) {
                this.setBackgroundColor(style.commonStyle.mBgColor);//筛选器项的背景色
                view.findViewById(R.id.v_line2).setBackgroundColor(style.filterStyle.mLineColor);
            }

            if (ll_video_order != null && ll_video_order.getChildCount() > 0) {
                // Each child is an inflated filter_row_item root, so the title is looked up inside
                // it, and each chip gets its own drawable from createSelectorDrawable.
                for (int i = 0; i < ll_video_order.getChildCount(); i++) {
                    ((TextView) ll_video_order.getChildAt(i).findViewById(R.id.filter_item_title)).setBackgroundDrawable(SearchSdkUtil.createSelectorDrawable(mActivity));
                }
            }
            if (ll_video_duration != null && ll_video_duration.getChildCount() > 0) {
                for (int i = 0; i < ll_video_duration.getChildCount(); i++) {
                    ((TextView) ll_video_duration.getChildAt(i).findViewById(R.id.filter_item_title)).setBackgroundDrawable(SearchSdkUtil.createSelectorDrawable(mActivity));
                }
            }
            if (ll_video_format != null && ll_video_format.getChildCount() > 0) {
                for (int i = 0; i < ll_video_format.getChildCount(); i++) {
                    ((TextView) ll_video_format.getChildAt(i).findViewById(R.id.filter_item_title)).setBackgroundDrawable(SearchSdkUtil.createSelectorDrawable(mActivity));
                }
            }
        }
    }

    /**
     * 重置筛选器选项
     */
    public void resetFilterView() {
        // Does nothing without a listener: the scroll reset and doSelect(0, 0, 0) both depend on
        // it, and the highlighted chips are not changed here, so updating the selection is up to
        // the listener.
        if (mOnFilterViewActionListener != null) {
            horizontal_order.scrollTo(0, 0);
            horizontal_duration.scrollTo(0, 0);
            horizontal_format.scrollTo(0, 0);
            mOnFilterViewActionListener.doSelect(0, 0, 0);
        }
    }

    /**
     * 重置筛选器内部数据
     *
     * @param isNeedReset 是否需要更新筛选器
     */
    public void resetFilterData(boolean isNeedReset) {
        if (isNeedReset) {
            selectedObPosition = 0;
            selectedDurationPosition = 0;
            selectedFormatPosition = 0;
            if (selectedOrder != null) {
                selectedOrder.setSelected(false);
                selectedOrder = null;
            }

            if (selectedDuration != null) {
                selectedDuration.setSelected(false);
                selectedDuration = null;
            }
            if (selectedFormat != null) {
                selectedFormat.setSelected(false);
                selectedFormat = null;
            }

            // The selected views were nulled above, so each setter takes its else branch and
            // highlights chip 0 even when chip 0 was the previous selection; otherwise it would
            // see the same view, skip setSelected(true) and leave it unhighlighted. On empty rows
            // the setters return and the positions stay at the zero set above.
            setSelectedOrder(0);
            setSelectedDuration(0);
            setSelectedFormat(0);
            //附加移动筛选项到顶部
            if (mOnFilterViewActionListener != null) {
                // As in resetFilterView, scrolling back to the start happens only while a listener
                // is set.
                horizontal_order.scrollTo(0, 0);
                horizontal_duration.scrollTo(0, 0);
                horizontal_format.scrollTo(0, 0);
            }
        }
    }

    /**
     * Only the order row's emptiness is checked here; each add method has its own empty guard, so
     * repeated calls do not duplicate chips. Afterwards chip 0 of each non-empty row is
     * highlighted.
     */
    public void addFilterViews() {
        if (ll_video_order.getChildCount() <= 0) {
            addVideoOrderView();
            addVideoDurationView();
            addVideoFormatView();
            setSelectedOrder(0);
            setSelectedDuration(0);
            setSelectedFormat(0);
        }
    }

    /**
     * Adds one chip per entry of mSearchFilters.order, with flag 1 binding addItemView to the
     * order list and row; nothing is added when the filters are absent or isEmpty() reports true.
     */
    private void addVideoOrderView() {
        if (ll_video_order.getChildCount() <= 0) {
            if (mActivity.mSearchFilters != null) {
                if (mActivity.mSearchFilters != null && !mActivity.mSearchFilters.isEmpty()) {
                    for (int i = 0; i < mActivity.mSearchFilters.order.size(); i++) {
                        addItemView(i, 1);
                    }
                }
            }
        }
    }

    /**
     * Same pattern as addVideoOrderView, using the duration list and flag 2.
     */
    private void addVideoDurationView() {
        if (ll_video_duration.getChildCount() <= 0) {
            if (mActivity.mSearchFilters != null) {
                if (mActivity.mSearchFilters != null && !mActivity.mSearchFilters.isEmpty()) {
                    for (int i = 0; i < mActivity.mSearchFilters.duration.size(); i++) {
                        addItemView(i, 2);
                    }
                }
            }
        }
    }

    /**
     * Same pattern as addVideoOrderView, using the format list and flag 3.
     */
    private void addVideoFormatView() {
        if (ll_video_format.getChildCount() <= 0) {
            if (mActivity.mSearchFilters != null) {
                if (mActivity.mSearchFilters != null && !mActivity.mSearchFilters.isEmpty()) {
                    for (int i = 0; i < mActivity.mSearchFilters.format.size(); i++) {
                        addItemView(i, 3);
                    }
                }
            }
        }
    }

    /**
     * Records position and moves the highlight to the TextView that is the first child of the
     * position-th chip. position must be below the row's child count, since getChildAt returns
     * null beyond it and the following call then throws. On an empty row neither position nor
     * highlight changes; selecting the chip already highlighted changes nothing.
     */
    public void setSelectedOrder(int position) {
        if (ll_video_order.getChildCount() > 0) {
            selectedObPosition = position;
            TextView txtEpisode = (TextView) ((ViewGroup) ll_video_order.getChildAt(position)).getChildAt(0);
            if (selectedOrder != null) {
                if (selectedOrder != txtEpisode) {
                    selectedOrder.setSelected(false);
                    selectedOrder = txtEpisode;
                    selectedOrder.setSelected(true);
                }
            } else {
                selectedOrder = txtEpisode;
                selectedOrder.setSelected(true);
            }
        }
    }

    /**
     * Same as setSelectedOrder, for the duration row and selectedDurationPosition.
     */
    public void setSelectedDuration(int position) {
        if (ll_video_duration.getChildCount() > 0) {
            selectedDurationPosition = position;
            TextView txtEpisode = (TextView) ((ViewGroup) ll_video_duration.getChildAt(position)).getChildAt(0);
            if (selectedDuration != null) {
                if (selectedDuration != txtEpisode) {
                    selectedDuration.setSelected(false);
                    selectedDuration = txtEpisode;
                    selectedDuration.setSelected(true);
                }
            } else {
                selectedDuration = txtEpisode;
                selectedDuration.setSelected(true);
            }
        }
    }

    /**
     * Same as setSelectedOrder, for the format row and selectedFormatPosition.
     */
    public void setSelectedFormat(int position) {
        if (ll_video_format.getChildCount() > 0) {
            selectedFormatPosition = position;
            TextView txtEpisode = (TextView) ((ViewGroup) ll_video_format.getChildAt(position)).getChildAt(0);
            if (selectedFormat != null) {
                if (selectedFormat != txtEpisode) {
                    selectedFormat.setSelected(false);
                    selectedFormat = txtEpisode;
                    selectedFormat.setSelected(true);
                }
            } else {
                selectedFormat = txtEpisode;
                selectedFormat.setSelected(true);
            }
        }
    }

    /**
     * Inflates one chip for index i of the list chosen by flag (1 order, 2 duration, 3 format) and
     * appends it to the matching row; any other flag inflates a view but adds nothing.
     */
    private void addItemView(int i, int flag) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.filter_row_item, null, false);
        // The first chip gets padding p on both sides and later chips only on the right, so a row
        // reads p, chip 0, p, chip 1, p, and so on.
        if (i == 0) {
            view.setPadding(getResources().getDimensionPixelSize(R.dimen.search_widget_edit_padding_left), 0, getResources().getDimensionPixelSize(R.dimen.search_widget_edit_padding_left), 0);
        } else {
            view.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.search_widget_edit_padding_left), 0);
        }
        TextView txtEpisode = (TextView) view.findViewById(R.id.filter_item_title);
        if (flag == 1) {
            // The index travels in the tag and is read back in onClick, so the callback reports
            // the chip's position in the list.
            txtEpisode.setTag(i);
            txtEpisode.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    if (mActivity.mSearchFilters != null) {
                        if (mActivity.mSearchFilters != null && mActivity.mSearchFilters.order != null && mActivity.mSearchFilters.order.size() > 0) {
                            SearchResultUTEntity uTEntity = new SearchResultUTEntity();
                            // object_num is 1-based: the third chip (index 2) reports "3".
                            uTEntity.object_num = String.valueOf(index + 1);
                            uTEntity.object_title = mActivity.mSearchFilters.order.get(index).title;
                            // searchtab is null when no category matches the activity's
                            // selectedCidPosition.
                            uTEntity.searchtab = getSelectedCid();
                            uTEntity.ck = mActivity.ut_qc_str;
                            if(!TextUtils.isEmpty(BaseActivity.key_relatedSearchUpString)){
                                uTEntity.relatedsearch_k = BaseActivity.key_relatedSearchUpString;
                            }
                            // The tracking entity is only built when the order list is non-empty;
                            // the selection callback below runs either way.
                            SearchUtArgs.fillEntityConditional(getContext(), "sfilter", uTEntity);
                        }
                    }

                    if (mOnFilterViewActionListener != null) {
                        // Only the clicked row's slot changes; the other two come from the stored
                        // positions. The order row does not move its own highlight here, which is
                        // left to the listener.
                        mOnFilterViewActionListener.doSelect(index, selectedDurationPosition, selectedFormatPosition);
                    }

                }
            });
            // The title is read directly, so mSearchFilters and its order list must be non-null
            // when this runs.
            txtEpisode.setText(mActivity.mSearchFilters.order.get(i).title);
            txtEpisode.setBackgroundDrawable(SearchSdkUtil.createSelectorDrawable(mActivity));
            ll_video_order.addView(view);
        } else if (flag == 2) {
            txtEpisode.setTag(i);
            txtEpisode.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    if (mActivity.mSearchFilters != null) {
                        if (mActivity.mSearchFilters != null && mActivity.mSearchFilters.duration != null && mActivity.mSearchFilters.duration.size() > 0) {
                            SearchResultUTEntity uTEntity = new SearchResultUTEntity();
                            uTEntity.object_num = String.valueOf(index + 1);
                            uTEntity.object_title = mActivity.mSearchFilters.duration.get(index).title;
                            uTEntity.searchtab = getSelectedCid();
                            uTEntity.ck = mActivity.ut_qc_str;
                            if(!TextUtils.isEmpty(BaseActivity.key_relatedSearchUpString)){
                                uTEntity.relatedsearch_k = BaseActivity.key_relatedSearchUpString;
                            }
                            SearchUtArgs.fillEntityConditional(getContext(), "sfilter", uTEntity);
                        }
                    }

                    if (mOnFilterViewActionListener != null) {
                        // The clicked index goes in the middle slot while order and format keep
                        // their stored positions; as with the order row, the highlight is left to
                        // the listener.
                        mOnFilterViewActionListener.doSelect(selectedObPosition, index, selectedFormatPosition);
                    }
                }
            });
            txtEpisode.setText(mActivity.mSearchFilters.duration.get(i).title);
            txtEpisode.setBackgroundDrawable(SearchSdkUtil.createSelectorDrawable(mActivity));
            ll_video_duration.addView(view);
        } else if (flag == 3) {
            txtEpisode.setTag(i);
            txtEpisode.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    if (mActivity.mSearchFilters != null) {
                        if (mActivity.mSearchFilters != null && mActivity.mSearchFilters.format != null && mActivity.mSearchFilters.format.size() > 0) {
                            SearchResultUTEntity uTEntity = new SearchResultUTEntity();
                            uTEntity.object_num = String.valueOf(index + 1);
                            uTEntity.object_title = mActivity.mSearchFilters.format.get(index).title;
                            uTEntity.searchtab = getSelectedCid();
                            uTEntity.ck = mActivity.ut_qc_str;
                            if(!TextUtils.isEmpty(BaseActivity.key_relatedSearchUpString)){
                                uTEntity.relatedsearch_k = BaseActivity.key_relatedSearchUpString;
                            }
                            SearchUtArgs.fillEntityConditional(getContext(), "sfilter", uTEntity);
                        }
                    }

                    // Unlike the other two rows, the format row highlights the clicked chip and
                    // stores its position before notifying the listener.
                    setSelectedFormat(index);
                    if (mOnFilterViewActionListener != null) {
                        mOnFilterViewActionListener.doSelect(selectedObPosition, selectedDurationPosition, index);
                    }
                }
            });
            txtEpisode.setText(mActivity.mSearchFilters.format.get(i).title);
            txtEpisode.setBackgroundDrawable(SearchSdkUtil.createSelectorDrawable(mActivity));
            ll_video_format.addView(view);
        }
    }

    private OnFilterViewActionListener mOnFilterViewActionListener = null;
    /**
     * Selected index per row; 0 is the first chip and the default that isSelectedDefault and the
     * reset methods use.
     */
    public int selectedObPosition = 0;
    public int selectedDurationPosition = 0;
    public int selectedFormatPosition = 0;


    /**
     * Replaces any earlier listener; passing null turns off both the click callbacks and
     * resetFilterView.
     */
    public void setOnFilterViewActionListener(OnFilterViewActionListener l) {
        mOnFilterViewActionListener = l;
    }

    public interface OnFilterViewActionListener {
        void doSelect(int iSelectedOb, int iSelectedDur, int iSeletcedFormat);
    }

    /**
     * True only when every row is at index 0, the state resetFilterData sets.
     */
    public boolean isSelectedDefault() {
        if (selectedObPosition == 0 && selectedDurationPosition == 0 && selectedFormatPosition == 0)
            return true;
        return false;
    }

    /**
     * Category id at the activity's selectedCidPosition, or null when the filters or category list
     * are missing or the position is past the end.
     */
    public String getSelectedCid() {
        String selectedCid = null;

        if (mActivity.mSearchFilters != null) {
            if (mActivity.mSearchFilters != null && mActivity.mSearchFilters.cate != null && mActivity != null && mActivity.mSearchFilters.cate.size() > mActivity.selectedCidPosition) {
                selectedCid = mActivity.mSearchFilters.cate.get(mActivity.selectedCidPosition).id;
            }
        }

        return selectedCid;
    }

    /**
     * Value of the order entry at the stored position, or "0" when the list is missing or the
     * position is out of range.
     */
    public String getSelectedOb() {
        String selectedOb = "0";

        if (mActivity.mSearchFilters != null) {
            if (mActivity.mSearchFilters != null && mActivity.mSearchFilters.order != null && mActivity.mSearchFilters.order.size() > selectedObPosition) {
                selectedOb = mActivity.mSearchFilters.order.get(selectedObPosition).value;
            }
        }
        return selectedOb;
    }

    public String getSelectedStartTime() {
        String selectedStartTime = "0";

        if (mActivity.mSearchFilters != null) {
            if (mActivity.mSearchFilters != null && mActivity.mSearchFilters.duration != null && mActivity.mSearchFilters.duration.size() > selectedDurationPosition) {
                // Duration values hold a range joined by '-': a value "a-b" gives start "a" here
                // and end "b" in getSelectedEndTime, which needs the dash, since without it split
                // returns one element and index 1 throws.
                selectedStartTime = mActivity.mSearchFilters.duration.get(selectedDurationPosition).value.split("-")[0];
            }
        }
        return selectedStartTime;
    }

    public String getSelectedEndTime() {
        String selectedEndTime = "0";

        if (mActivity.mSearchFilters != null) {
            if (mActivity.mSearchFilters != null && mActivity.mSearchFilters.duration != null && mActivity.mSearchFilters.duration.size() > selectedDurationPosition) {
                selectedEndTime = mActivity.mSearchFilters.duration.get(selectedDurationPosition).value.split("-")[1];
            }
        }
        return selectedEndTime;
    }

    public String getSelectedFormat() {
        String selectedFormat = "0";

        if (mActivity.mSearchFilters != null) {
            if (mActivity.mSearchFilters != null && mActivity.mSearchFilters.format != null && mActivity.mSearchFilters.format.size() > selectedFormatPosition) {
                // Same fallback to "0" as getSelectedOb, for the format list.
                selectedFormat = mActivity.mSearchFilters.format.get(selectedFormatPosition).value;
            }
        }
        return selectedFormat;
    }

    /**
     * Compares only the three row positions with a saved state, so two states match even if the
     * filter lists behind them differ; null never matches.
     */
    public boolean isEqual(SearchResultState state) {
        if (state == null)
            return false;
        if (selectedDurationPosition == state.selectedDurationPosition
                && selectedObPosition == state.selectedObPosition
                && selectedFormatPosition == state.selectedFormatPosition)
            return true;
        return false;
    }

    /**
     * 判断是否有筛选器数据
     */
    public boolean isNoData() {
        // Only the order row is consulted, so filled duration or format rows still count as no
        // data while the order row is empty.
        if (ll_video_order == null || ll_video_order.getChildCount() <= 0) {
            return true;
        }
        return false;
    }
}
