/*
 * Holds a recommendation response: status, total count and video list.
 */
package com.youku.player.service.mkey;

import java.util.ArrayList;

/**
 * 您可能喜欢的内容 原始类
 *
 */
public class YouMayLikeInfo {

	public String status;

	public int total;

	public ArrayList<YouMayLikeVideo> results;
}
