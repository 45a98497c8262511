/*
 * Builds the list of quality labels a player can offer for a video from its bit streams. Each
 * stream's height is used as a quality code. getDefinitionText maps that code to a label through
 * the paired arrays. Per-quality weights and device capability checks from MediaPlayerProxy decide
 * inclusion and order.
 */
package com.youku.playerservice.util;

import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.VideoStream;
import com.youku.uplayer.MediaPlayerProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoDefinitions {
	// quality ids, matched by index with definition_text
	private static final int[] definition_quality = {4, 0, 1, 2, 5, 3, 99};
	public static final String[] definition_text = {"1080p", "超清", "高清", "标清", "省流", "自动", "杜比"};
	private static class DefinitionItem implements Comparable{
			public int weight;
			public String label;
			
			public DefinitionItem(String label,int weight){
				this.weight = weight;
				this.label = label;
			}
			
			public int compareWeight(DefinitionItem item) {
				// Ascending weight order; the weights are small, so the subtraction cannot
				// overflow.
				return weight - item.weight;
			}
			
			@Override
			public int compareTo(Object other) {
				return compareWeight((DefinitionItem) other);
			}
	}
	/**
	 * get available definition names for the video, ordered by weight
	 * @param videoInfo
	 * @return
	 */
	public static List<String> getDefinitionNames(SdkVideoInfo videoInfo) {
		List<String> ret = new ArrayList<String>();
		if(videoInfo==null||CollectionUtils.isEmpty(videoInfo.getBitStreams())){
			return ret;
		}
		
		List<VideoStream> videoStreams = videoInfo.getBitStreams();

		List<DefinitionItem> item_list = new ArrayList<DefinitionItem>();
		int f;

		for (VideoStream sdkVideoStream : videoStreams) {
			// Only streams with the same HLS URL as the current bit stream are considered.
			if(!sdkVideoStream.getHlsUrl().equals(videoInfo.getCurrentBitStream().getHlsUrl())){
				continue;
			}
			
			// Code 9 has no label and is skipped before mapping.
			if(sdkVideoStream.getHeight()==9){
				continue;
			}
			String head_str = getDefinitionText(sdkVideoStream.getHeight());
			// Weights set the display order: Dolby 0, code 4 is 1, code 0 is 2, code 1 is 3, code
			// 2 is 4, code 5 is 5. Codes 4 and 0 also need device support, and any other code,
			// such as 3, is dropped.
			switch (sdkVideoStream.getHeight()) {
			case 2:
				f = 4;
				item_list.add(new DefinitionItem(head_str, f));
				break;
			case 4:
				f = 1;
				if (MediaPlayerProxy.isHD3Supported()) {
					item_list.add(new DefinitionItem(head_str, f));
				}
				break;
			case 5:
				f = 5;
				item_list.add(new DefinitionItem(head_str, f));
				break;
			case 1:
				f = 3;
				item_list.add(new DefinitionItem(head_str, f));
				break;
			case 0:
				f = 2;
				if (MediaPlayerProxy.isHD2Supported()) {
					item_list.add(new DefinitionItem(head_str, f));
				}
				break;
			default:
				break;

			}

		}
		
		if (videoInfo.hasDolbyStream() && MediaPlayerProxy.isHD3Supported()) {
			String head_str = getDefinitionText(99);
			item_list.add(new DefinitionItem(head_str, 0));
		}
		// Adds the code 4 label at weight 1 when the video has such a stream outside the bit
		// stream list. If it also came from a bit stream, the duplicate is removed below.
		if(videoInfo.hasHd3Stream()&&!videoInfo.hasHd3BitStream()&&MediaPlayerProxy.isHD3Supported()){
			String head_str = getDefinitionText(4);
			item_list.add(new DefinitionItem(head_str, 1));
		}

		if (!CollectionUtils.isEmpty(item_list)) {
			// 给清晰度排序
			Collections.sort(item_list);
			for (DefinitionItem item : item_list) {
				// Labels keep the order of their first, lowest-weight occurrence.
				if (!ret.contains(item.label))
					ret.add(item.label);
			}
		}
		
		return ret;
	}

	public static String getDefinitionText(int quality) {
		String str = "";
		// Linear lookup by position in the paired arrays; an unknown code returns "".
		for (int i = 0; i < definition_quality.length; i++) {
			if (definition_quality[i] == quality) {
				str = definition_text[i];
				break;
			}
		}

		return str;
	}
}
