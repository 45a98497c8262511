/*
 * Marks which video is currently playing across the detail page's cached lists held in
 * DetailDataStore's static fields, and records its index in the matching position field.
 * updatePlayingState runs each per-list update in turn with the same video id. The order is series
 * videos, continue-play videos, related parts, then the focus and related cards found through
 * detailCards and componentDataMap. Each update walks its list once, flags the matching entry as
 * playing and clears the flag on every other entry. applyHistoryPercent separately copies a saved
 * playback point from PlayHistoryManager into a video as a percentage.
 */
package com.youku.phone.detail;

import com.draralor.utils.Logger2;
import com.youku.phone.detail.data.BaseSeriesVideo;
import com.youku.phone.detail.data.ContinuePlayInfo;
import com.youku.phone.detail.data.ContinuePlayInfo.ContinuePlayVideo;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.data.PlayRelatedPart;
import com.youku.phone.detail.data.SeriesVideo;
import com.youku.playhistory.manager.PlayHistoryManager;
import com.youku.vo.HistoryVideoInfo;

import java.util.ArrayList;

public final class PlayingStateUtils {

	private static final String TAG = "DetailDataUtils";

	private PlayingStateUtils(){}



	/**
	 * The five updates each read their own store fields; a null list makes only that update skip
	 * its work while the others still run.
	 */
	public static void updatePlayingState(String videoId) {
		updateSeriesPlayingState(videoId);
		updateContinuePlayingState(videoId);
		updateRelatedPlaying(videoId);
		updateFocusCardPlaying(videoId);
		updateRelatedCardPlaying(videoId);
	}

	/**
	 * update related videos' playing state
	 * @param videoId
	 */
	private static void updateRelatedPlaying(String videoId) {
		// Only ConcurrentModificationException is caught, so a list changed during the walk stops
		// the loop and leaves the remaining entries' flags as they were.
		try {
			if (DetailDataStore.playRelatedParts != null) {
				for (PlayRelatedPart playRelatedVideo : DetailDataStore.playRelatedParts) {
					if (playRelatedVideo != null) {
						if (playRelatedVideo.videoId.equals(videoId)) {
							playRelatedVideo.setPlaying(true);
						} else {
							playRelatedVideo.setPlaying(false);
						}
					}
				}
			}
		} catch (java.util.ConcurrentModificationException e) {

			e.printStackTrace();
		}
	}

	public static synchronized void updateFocusCardPlaying(String videoId) {
		if (DetailDataStore.detailCards != null) {
			ContinuePlayInfo continuePlayInfo = null;

			int count = DetailDataStore.detailCards.size();

			for (int i = 0; i < count; i++) {
				// Putting the constant first in equals means a card with a null type simply does
				// not match.
				if ("phone_detail_focus".equals(DetailDataStore.detailCards
						.get(i).cmsCardType)) {
					continuePlayInfo = (ContinuePlayInfo) DetailDataStore.componentDataMap
							.get(DetailDataStore.detailCards.get(i).componentId);
					// Reset before each focus card is scanned, so a card with no match or no data
					// leaves -1, and with several focus cards the last one decides the value.
					DetailDataStore.playCardPlayingPosition = -1;

					if (continuePlayInfo == null) {
						continue;
					}
					try {
						if (continuePlayInfo.videos.size() > 0) {
							// index counts only non-matching videos, so it equals the match's list
							// position when one entry matches; for videos [a, b, c] and id b, a
							// raises it to 1 and b is stored at 1.
							int index = 0;
							for (ContinuePlayVideo continuePlayVideo : continuePlayInfo.videos) {
								if (continuePlayVideo.vid
										.equals(videoId)) {
									DetailDataStore.playCardPlayingPosition = index;
									String log_str = "updateFocusCardData---playCardPalyingPosition:"
											+ DetailDataStore.playCardPlayingPosition;
									continuePlayVideo.setPlaying(true);
								} else {
									continuePlayVideo.setPlaying(false);
									index++;
								}
							}
						}
					} catch (Exception e) {
						Logger2.e(TAG, e);
					}
				}
			}

		}
	}

	private static void updateRelatedCardPlaying(String videoId) {
		if (DetailDataStore.detailCards != null) {
			ArrayList<PlayRelatedPart> playRelatedVideos = null;
			int count = DetailDataStore.detailCards.size();
			for (int i = 0; i < count; i++) {
				if ("phone_detail_related".equals(DetailDataStore.detailCards
						.get(i).cmsCardType)) {
					// Unchecked cast: the component map is read as holding this card's data as a
					// list of related parts.
					playRelatedVideos = (ArrayList<PlayRelatedPart>) DetailDataStore.componentDataMap
							.get(DetailDataStore.detailCards.get(i).componentId);
					if (playRelatedVideos == null) {
						continue;
					}
					try {
						for (PlayRelatedPart playRelatedVideo : playRelatedVideos) {
							if (playRelatedVideo != null) {
								if (playRelatedVideo.videoId
										.equals(videoId)) {
									playRelatedVideo.setPlaying(true);
								} else {
									playRelatedVideo.setPlaying(false);
								}
							}
						}
					} catch (java.util.ConcurrentModificationException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public static synchronized void updateContinuePlayingState(String videoId) {
		// Cleared first, so it stays -1 when continuePlayInfo is null, its video list is empty or
		// no video matches.
		DetailDataStore.continuePlayingPosition = -1;
		try {
			int index = 0;
			if (DetailDataStore.continuePlayInfo != null) {
				if (DetailDataStore.continuePlayInfo.videos.size() > 0) {
					for (ContinuePlayVideo video : DetailDataStore.continuePlayInfo.videos) {
						if (video.vid.equals(videoId)) {
							String log_str = "ContinuePlayCard---playCardPalyingPosition:"
									+ DetailDataStore.continuePlayingPosition;
							DetailDataStore.continuePlayingPosition = index;
							video.setPlaying(true);
						} else {
							video.setPlaying(false);
							index++;
						}
					}
				}

			}
		} catch (Exception e) {
			Logger2.e(TAG, e);
		}
	}

	/**
	 * update seriesVideos' playing state
	 * @param videoId
	 */
	public static void updateSeriesPlayingState(String videoId) {
		try {
			// Positions are not reset here, so with no match both series positions keep their
			// earlier values; null entries are skipped without advancing index.
			int index = 0;
			if (DetailDataStore.mSeriesVideoDataInfo != null) {
				for (SeriesVideo video : DetailDataStore.mSeriesVideoDataInfo
						.getSeriesVideos()) {
					if (video != null) {
						if (video.videoId.equals(videoId)) {
							DetailDataStore.seriesPlayingPosition = index;
							// The playing video also becomes the selected one, so the series
							// selection follows playback.
							DetailDataStore.seriesSelectedPosition = index;
							video.setPlaying(true);

						} else {
							video.setPlaying(false);
							index++;
						}
					}
				}
			}
		} catch (Exception e) {
			Logger2.e(TAG, e);
		}
	}

	/**
	 * 设置历史播放进度
	 * @param baseSeriesVideo
	 */
	public static synchronized void applyHistoryPercent(BaseSeriesVideo baseSeriesVideo){
		HistoryVideoInfo videoInfo = PlayHistoryManager.getInstance().getVideoInfoUseID(baseSeriesVideo.videoId);

		// A missing history entry or a non-positive duration leaves the video's percent unchanged
		// and avoids a division by zero.
		if(videoInfo == null || videoInfo.duration <= 0){
			return;//退出
		}
		// The float cast before multiplying keeps the fraction: point 30 with duration 120 gives
		// 30*100/120 = 25.0.
		baseSeriesVideo.setPlay_percent((float)videoInfo.point * 100 /videoInfo.duration);
	}


}
