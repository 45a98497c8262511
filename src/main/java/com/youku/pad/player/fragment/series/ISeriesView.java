/*
 * Callback through which episode data is handed to the view.
 */
package com.youku.pad.player.fragment.series;

import com.youku.phone.detail.data.SeriesVideoDataInfo;

public interface ISeriesView {
    void setAdpterData(SeriesVideoDataInfo info);
}
