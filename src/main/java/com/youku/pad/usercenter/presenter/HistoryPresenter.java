/*
 * Holds the local play history in historyList and renders it as a two-column Tangram card for
 * IHistoryView. loadHistory fetches up to 30 records from PlayHistory and appends them on the main
 * thread. buildHistoryData renders the list in a given edit state, marking entries whose index is
 * in selectedIndexes and skipping live-video records. deleteSelected deletes the selected records
 * through PlayHistory, removes them from historyList, resets the view's manager and re-renders in
 * state 0.
 */
package com.youku.pad.usercenter.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.libra.d;
import com.youku.pad.framework.paging.IPageLifecycle;
import com.youku.pad.usercenter.util.CacheUtils;
import com.youku.pad.usercenter.view.IHistoryView;
import com.youku.playhistory.PlayHistory;
import com.youku.playhistory.callback.IHistoryCallback;
import com.youku.playhistory.data.PlayHistoryInfo;
import com.youku.playhistory.data.Source;
import com.youku.widget.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 历史记录
 */
public class HistoryPresenter implements IPageLifecycle {

    /**
     * Grows with each successful load and shrinks only after a successful delete. Selection
     * indexes and each rendered item's id refer to positions in this list.
     */
    public List<PlayHistoryInfo> historyList = new ArrayList<>();

    /**
     * Positions in historyList, not in the rendered items. Skipped live records still count, so an
     * item's id equals its historyList index. Nothing in this class adds to it; it is exposed
     * through getSelectedIndexes.
     */
    List<Integer> selectedIndexes = new ArrayList<Integer>();

    private IHistoryView view;

    /**
     * Set back to 0 after each successful delete.
     */
    public int pageOffset =  0;

    public HistoryPresenter(IHistoryView view) {
        this.view = view;
    }

    public List<Integer> getSelectedIndexes() {
        return selectedIndexes;
    }

    private JSONObject createItemStyle() {
        JSONObject style = new JSONObject();

        try {
            style.put("margin", CacheUtils.packIntArray(d.h(18f), 0, 0, 0));
        } catch (JSONException e) {
            e.printStackTrace();
            style = null;
        }

        return style;
    }

    /**
     * A record is live when its source id equals Source.LIVE_VIDEO's; a null source counts as not
     * live.
     */
    private boolean isLiveVideo(PlayHistoryInfo item) {
        return item.source != null && item.source.getId() == Source.LIVE_VIDEO.getId();
    }
    public void loadHistory(Context context) {
        // Requests 30 records. fromArray with a single List argument emits that list as one item,
        // which only moves delivery onto the main thread.
        PlayHistory.getPlayHistory(context, 30, new IHistoryCallback<List<PlayHistoryInfo>>() {
            @Override
            public void onSuccess(List<PlayHistoryInfo> data) {

                Observer observer = new Observer<List<PlayHistoryInfo>>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(List<PlayHistoryInfo> list) {
                        appendHistory(list);
                    }

                    @Override
                    public void onError(Throwable t) {
                        view.onError();
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void appendHistory(List<PlayHistoryInfo> list) {
                        // Records are appended, not replaced, so two loads without a delete hold
                        // both batches.
                        historyList.addAll(list);
                        if (historyList.isEmpty()) {
                            // onNoData fires only when the combined list is empty, so an empty
                            // fetch after earlier data still re-renders the old records.
                            view.onNoData();
                            return;
                        }

                        // A fresh load always renders in edit state 0.
                        view.onSuccess(buildHistoryData(0));
                    }
                };

                Observable.fromArray(data)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer);
            }

            @Override
            public void onFailure(String code, String msg) {
                JSONArray cards = new JSONArray();
            }
        });
    }

    /**
     * editState is written into every item's state field. The result is one card whose items hold
     * one flow_id section of all non-live records.
     */
    public JSONArray buildHistoryData(int editState) {
        JSONArray cards = new JSONArray();

        JSONObject card = new JSONObject();

        try {
            JSONArray sectionItems = new JSONArray();
            JSONObject section = new JSONObject();
            section.put("id", "flow_id");
            section.put("type", "container-twoColumn");
            section.put("style", createSectionStyle());

            JSONArray itemsArray = new JSONArray();

            card.put("type", "container-twoColumn");
            int size = historyList.size();
            for (int index = 0; index < size; index++) {
                PlayHistoryInfo item = historyList.get(index);
                // 不展示直播记录
                if (isLiveVideo(item) )
                    continue;

                JSONObject obj = new JSONObject();

                obj.put("type", "UserHistoryItem");
                // Thumbnail falls back from hdImg to img to showImg, moving on whenever the
                // previous one is null or empty.
                String thumb = item.hdImg;
                if (TextUtils.isEmpty(thumb))
                    thumb = item.img;
                if (TextUtils.isEmpty(thumb))
                    thumb = item.showImg;

                // Selection is checked by historyList index, the same value written to id.
                if (getSelectedIndexes().contains(index)) {
                    obj.put("isSelect", true);
                } else {
                    obj.put("isSelect", false);
                }
                obj.put("id", index);
                obj.put("image", thumb);
                obj.put("state", editState);

                obj.put("title", item.title);
                // point is multiplied by 1000 as a long: point 90 gives point=90000 in the jump
                // URL.
                obj.put("jumpurl", "youkuhd://video/video_player?vid="+item.videoId+"&sid="+item.showId+"&point="+item.point*1000l);
                // Finished items read 已看完 followed by the empty progress string; others read 已看至
                // with formatProgress's percentage.
                obj.put("subtitle", "已"+(item.isPlayEnd()?"看完 ": "看至 ")+formatProgress(item));

                obj.put("style", createItemStyle());
                itemsArray.put(obj);
            }

            card.put("items", sectionItems);
            section.put("items", itemsArray);
            sectionItems.put(section);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        cards.put(card);

        return cards;
    }

    private String formatProgress(PlayHistoryInfo item) {
        String progress = "";
        if (!item.isPlayEnd()) {
            // 100l makes the product long. Below 99 the value is bumped by one: point 30, duration
            // 120 gives 25, shown as 26%. At 99 or above the value is left as is.
            int prcnt = (int) (100l * item.point/item.duration);
            prcnt = prcnt<99 ? (prcnt+1) : (prcnt);
            progress = ""+prcnt+"%";
        }

        return progress;
    }

    private static JSONObject createSectionStyle() {
        JSONObject style = new JSONObject();

        try {
            style.put("hGap", d.h(24f));
            style.put("margin", CacheUtils.packIntArray(0, 20, 0, 20));
        } catch (JSONException e) {
            e.printStackTrace();
            style = null;
        }

        return style;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Re-renders the list already held in the given edit state without reloading, keeping the
     * selection marks.
     */
    public void refreshState(int state) {

        view.onSuccess(buildHistoryData(state));

    }

    /**
     * Shows a loading dialog, maps each selected index to its record and asks PlayHistory to
     * delete them. The dialog is dismissed on both success and failure.
     */
    public void deleteSelected(Context ctx) {
        LoadingDialog.show(ctx);

        final List<PlayHistoryInfo> selectedItems = new ArrayList<PlayHistoryInfo>();

        for (Integer pos : getSelectedIndexes()) {
            // Each selected index must be a valid position in historyList at call time.
            selectedItems.add(historyList.get(pos));
        }

        PlayHistory.deletePlayHistory(ctx, selectedItems, new IHistoryCallback<String>() {
            @Override
            public void onSuccess(String msg) {
                LoadingDialog.dismiss();
                // The same single-item Observable moves the local removal onto the main thread.
                Observable.fromArray(selectedItems)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<PlayHistoryInfo>>(){
                            @Override
                            public void onSubscribe(Disposable disposable) {

                            }

                            @Override
                            public void onNext(List<PlayHistoryInfo> disSelectedItems) {
                                removeSelected(disSelectedItems);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }

                            public void removeSelected(List<PlayHistoryInfo> disSelectedItems) {
                                pageOffset = 0;
                                // Removes every element equal to one of the deleted records.
                                historyList.removeAll(disSelectedItems);

                                // The view's manager is reset before the rebuilt state-0 data is
                                // pushed.
                                view.resetManager();

                                view.onSuccess(buildHistoryData(0));
                            }
                        });
            }

            @Override
            public void onFailure(String code, String msg) {
                LoadingDialog.dismiss();
            }
        });
    }
}
