/*
 * List adapter for SeriesVideo entries. Each row shows the title, a description, either a playing
 * label or a play icon, and a picture-mode label. getView compares each entry's videoId with
 * DetailDataStore.detailVideoInfo.videoId to mark the current entry and leave it without a click
 * listener. A click on any other row calls onGoRelatedVideo or onSeriesItemClick on IDetail. The
 * picture-mode label opens the half-screen URL, or failing that the full-screen URL, through the
 * detail presenter.
 */
package com.youku.pad.player.fragment.info;

import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.detail.api.IDetail;
import com.youku.pad.R;
import com.youku.phone.detail.data.SeriesVideo;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.util.DetailUtil;
import com.youku.phone.detail.util.DetailTipsUtil;
import com.youku.service.track.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 选集
 */
public class SeriesDescListAdapter extends BaseAdapter {

    protected IDetail mDetail = null;
    protected ArrayList<SeriesVideo> seriesList = null;

    protected Map<String, String> selecteds = new HashMap<String, String>();

    protected LayoutInflater inflater = null;

    public SeriesDescListAdapter(IDetail detail, ArrayList<SeriesVideo> series) {
        this.mDetail = detail;
        // With a null detail the inflater stays null until getView finds a non-null mDetail.
        if(null != detail)
            inflater = LayoutInflater.from(detail.getActivity());
        this.seriesList = series;
    }

    @Override
    public int getCount() {
        return seriesList == null ? 0 : seriesList.size();
    }

    /**
     * 更新适配器数据
     *
     * @param series
     */
    public void setData(ArrayList<SeriesVideo> series) {
        // Only the reference is swapped and no change notification is sent, so the list shows the
        // new data only after a notify call.
        this.seriesList = series;
    }

    /**
     * Drops the list, the selection map and the inflater. Afterwards getCount returns 0, and
     * getView rebuilds the inflater from mDetail if it has to inflate a row.
     */
    public void clear() {
        if(null != seriesList)
            seriesList = null;
        if(null != selecteds)
            selecteds = null;
        inflater = null;
    }

    @Override
    public Object getItem(int position) {
        // A null or empty list gives null instead of an item.
        if (seriesList == null || seriesList.size() <= 0) {
            return null;
        }
        return seriesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    class ViewHolder {

        private TextView numText = null;
        private TextView descText = null;
        private TextView playingText = null;
        private ImageView playIcon = null;

        private TextView imgTypeView = null;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (null != observer)
            super.unregisterDataSetObserver(observer);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Recreates the inflater when clear() dropped it or the constructor got a null detail.
            if (null == inflater && null != mDetail)
                inflater = LayoutInflater.from(mDetail.getActivity());
            convertView = inflater.inflate(R.layout.player_detail_desc_list_item, null);
            viewHolder.numText = (TextView) convertView.findViewById(R.id.num);
            viewHolder.descText = (TextView) convertView.findViewById(R.id.desc);
            viewHolder.imgTypeView = (TextView) convertView.findViewById(R.id.img_type);
            // A lookup that throws leaves its field null, and the playing-label and click block
            // below is then skipped for this row.
            try {
                viewHolder.playingText = (TextView) convertView.findViewById(R.id.playing_tv);
                viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A position at or beyond the current list size leaves the row's previous content
        // untouched.
        if (seriesList != null && seriesList.size() != 0 && seriesList.size() > position) {
            final SeriesVideo seriesVideo = seriesList.get(position);
            viewHolder.numText.setText(seriesVideo.getTitle());
            if (null != viewHolder.playingText && null != viewHolder.playIcon) {
                // The current video shows the playing label and gets a null listener, which also
                // removes a listener left over from a recycled row.
                if (null != seriesVideo.videoId && seriesVideo.videoId.equals(DetailDataStore.detailVideoInfo.videoId)) {
                    viewHolder.playingText.setVisibility(View.VISIBLE);
                    viewHolder.playIcon.setVisibility(View.GONE);
                    convertView.setOnClickListener(null);
                } else {
                    viewHolder.playingText.setVisibility(View.GONE);
                    viewHolder.playIcon.setVisibility(View.VISIBLE);
                    // Each bind creates a new listener that captures this entry and position,
                    // replacing whatever the recycled view held.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When DetailUtil.containsVideoId(39) is true, the entry goes to
                            // onGoRelatedVideo with a page track. Otherwise a play-stats event is
                            // sent, the entry is marked playing, the show detail is flagged, and
                            // onSeriesItemClick receives the id and title.
                            if (DetailUtil.containsVideoId(39)) {
                                mDetail.onGoRelatedVideo(seriesVideo);
                                EventTracker.sendPageTrack(mDetail, true, seriesVideo, "往期");
                            } else {
                                // position + 1 gives a 1-based rank, so the first row sends 1. A
                                // null show detail sends an empty show id.
                                EventTracker.detailCardExternalVideoClick((position + 1),
                                        DetailTipsUtil.buildPlayStats(mDetail,
                                                seriesVideo.videoId,
                                                (DetailDataStore.showDetailInfo == null) ? "" : DetailDataStore.showDetailInfo.showid,
                                                seriesVideo.title, false));
                                seriesVideo.setPlaying(true);
                                if (null != DetailDataStore.showDetailInfo)
                                    DetailDataStore.showDetailInfo.isShowAllVideoDetail = true;

                                mDetail.onSeriesItemClick(seriesVideo.videoId, seriesVideo.title);
                            }
                        }
                    });
                }
            }

            // The description falls back in order: desc when it is non-empty, then the title, then
            // a fixed placeholder when both are empty. For example, title "Ep 1" with desc ""
            // shows "Ep 1".
            if (TextUtils.isEmpty(seriesVideo.getTitle()) && TextUtils.isEmpty(seriesVideo.desc)) {
                viewHolder.descText.setText("暂无本集剧情.");
            } else {
                if (null == seriesVideo.desc || 0 == seriesVideo.desc.length())
                    viewHolder.descText.setText(seriesVideo.getTitle());
                else
                    viewHolder.descText.setText(seriesVideo.desc);
            }

            //全屏和半屏url都为空时不显示,半屏优先于全屏
            if (!(TextUtils.isEmpty(seriesVideo.fullScreenUrl) && TextUtils.isEmpty(seriesVideo.halfScreenUrl))) {
                // The label is shown when at least one of the two URLs is non-empty.
                viewHolder.imgTypeView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgTypeView.setVisibility(View.GONE);
            }
            // The listener is set even when the label is hidden. Its handler repeats the URL check
            // and returns without action when both URLs are empty.
            viewHolder.imgTypeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null == seriesVideo)
                        return;

                    String urlStr;
                    if (!TextUtils.isEmpty(seriesVideo.halfScreenUrl)) {
                        urlStr = seriesVideo.halfScreenUrl;
                    } else if (!TextUtils.isEmpty(seriesVideo.fullScreenUrl)) {
                        urlStr = seriesVideo.fullScreenUrl;
                    } else {
                        return;
                    }

                    // Tracking and the presenter call are each guarded, so a null detail or
                    // presenter skips them.
                    if (null != mDetail) {
                        EventTracker.trackExpandGraphic(mDetail, position);
                    }
                    if (null != mDetail && null != mDetail.getDetailPresenter())
                        mDetail.getDetailPresenter().showHalfScreenWebView(urlStr, "default");
                }
            });
        }
        return convertView;
    }
}
