/*
 * Data holder pairing a public ItemVideo list with a private static url.
 */
package com.youku.player.data;

import com.youku.player.ItemVideo;

import java.util.ArrayList;

public class EpisodeVideo {
	private static String url;
	public ArrayList<ItemVideo> videoList;//: [{},{}]

}
