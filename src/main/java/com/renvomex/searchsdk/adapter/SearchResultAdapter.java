/*
 * Backs a search result list that mixes several row types. setResults replaces the items, and
 * insertAfter and removeItems splice related items in and out around a parent item. Each of these
 * is followed by the matching RecyclerView notify call. A row's view type is the item's own
 * mItemViewType, which ViewHolderFactory turns into a holder, and binding hands the item to that
 * holder's initData. The public cid is copied onto holders both when they are created and again
 * when they are bound.
 */
package com.renvomex.searchsdk.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.renvomex.searchsdk.activity.BaseActivity;
import com.renvomex.searchsdk.dao.BaseViewHolder;
import com.renvomex.searchsdk.dao.HolderBigWordManager;
import com.renvomex.searchsdk.dao.HolderStarManager;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultMockData;
import com.renvomex.searchsdk.data.SearchResultProgramInfo;
import com.renvomex.searchsdk.data.SearchResultProgramSeries;
import com.renvomex.searchsdk.data.SearchResultProgramVariety;
import com.renvomex.searchsdk.timing.TimeStore;
import com.renvomex.searchsdk.util.BitmapRecycleUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public String cid;
    /**
     * Live backing list: getDataList returns this same object, so a caller that edits it has to
     * send the notify call itself.
     */
    private ArrayList<SearchResultDataInfo> dataList = new ArrayList<>();
    private BaseActivity activity;

    public SearchResultAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * With a null list only clear() runs, but the full-data notify still follows.
     */
    public void setResults(List<SearchResultDataInfo> list) {
        clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void refreshItem(SearchResultDataInfo item) {
        if (dataList != null && dataList.size() > 0) {
            // indexOf matches by equals and takes the first equal item only; an item that is not
            // in the list causes no refresh.
            int idx = dataList.indexOf(item);
            if (idx >= 0) {
                notifyItemChanged(idx);
            }
        }
    }

    public void insertAfter(List<SearchResultDataInfo> displayList, List<SearchResultDataInfo> relateList, SearchResultDataInfo parent) {
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        if (relateList == null || relateList.size() <= 0) {
            return;
        }
        int idx = dataList.indexOf(parent);
        if (idx >= 0) {
            int i = idx + 1;
            // A program item may be followed directly by its series or variety row, and the
            // related items go after that row instead of splitting the pair. E.g. with [A program,
            // B series, C] and parent A: idx is 0, i starts at 1, B is a series so i becomes 2,
            // and the related items land between B and C.
            if (parent instanceof SearchResultProgramInfo) {
                if (i < dataList.size()) {
                    SearchResultDataInfo next = dataList.get(i);
                    if (next instanceof SearchResultProgramSeries || next instanceof SearchResultProgramVariety) {
                        i++;
                    }
                }
            }
            // displayList gets the same index i, which is computed from dataList, so it must hold
            // at least i items; List.addAll(int, Collection) throws IndexOutOfBoundsException
            // otherwise.
            if (displayList != null && displayList.size() > 0) {
                displayList.addAll(i, relateList);
            }
            dataList.addAll(i, relateList);
            // The ranged notify updates only rows i through i + relateList.size() - 1.
            notifyItemRangeInserted(i, relateList.size());
        }
    }

    public void removeItems(List<SearchResultDataInfo> displayList, List<SearchResultDataInfo> relateList) {
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        if (relateList == null || relateList.size() <= 0) {
            return;
        }
        if (displayList != null && displayList.size() > 0) {
            // removeAll drops every element equal to any element of relateList, wherever it sits.
            // The removed rows need not be contiguous, which is why a full notify follows instead
            // of a ranged one.
            displayList.removeAll(relateList);
        }
        dataList.removeAll(relateList);
        notifyDataSetChanged();
    }

    /**
     * Mock data is loaded only when asked and when the adapter holds no items, so a non-empty list
     * is never replaced.
     */
    public void loadDefaultIfEmpty(boolean load) {
        if (load && getItemCount() <= 0) {
            setResults(SearchResultMockData.getSearchResultDataInfos());
        }
    }

    private TimeStore helper;

    /**
     * Created on first use and then kept for the life of the adapter.
     */
    public TimeStore getHelper() {
        if (helper == null) {
            helper = new TimeStore();
        }
        return helper;
    }

    public ArrayList<SearchResultDataInfo> getDataList() {
        return dataList;
    }

    public void clear() {
        BitmapRecycleUtil.clearList(dataList);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions at or past the end, and null entries, fall back to view type 0.
        if (getItemCount() > position && dataList != null && dataList.get(position) != null) {
            return dataList.get(position).mItemViewType;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The factory result may be null; the checks below guard against that, and whatever comes
        // back is returned to RecyclerView.
        BaseViewHolder viewHolder = ViewHolderFactory.createViewHolder(viewType, activity);

        if (viewHolder != null) {
            viewHolder.cid = cid;
        }

        // These two holder types also receive cid through setCid, on top of the public field.
        if (viewHolder instanceof HolderStarManager) {
            ((HolderStarManager) viewHolder).setCid(cid);
        } else if (viewHolder instanceof HolderBigWordManager) {
            ((HolderBigWordManager) viewHolder).setCid(cid);

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions past the end are ignored instead of throwing.
        if (dataList == null || dataList.size() <= position || getItemCount() <= position) {
            return;
        }
        SearchResultDataInfo info = dataList.get(position);

        if (holder != null && holder instanceof BaseViewHolder) {
            try {

                BaseViewHolder viewHolder = (BaseViewHolder) holder;

                if (viewHolder != null) {
                    // cid is public and can change after a holder was created, so a recycled
                    // holder gets the current value again before initData runs.
                    viewHolder.cid = cid;
                }
                if (viewHolder instanceof HolderStarManager) {
                    ((HolderStarManager) viewHolder).setCid(cid);
                } else if (viewHolder instanceof HolderBigWordManager) {
                    ((HolderBigWordManager) viewHolder).setCid(cid);

                }

                ((BaseViewHolder) holder).initData(info);
            } catch (Exception e) {
                // An exception thrown by one item's initData is printed and swallowed, so the
                // other rows still bind.
                e.printStackTrace();
                e.getLocalizedMessage();
            }
        }
    }
}
