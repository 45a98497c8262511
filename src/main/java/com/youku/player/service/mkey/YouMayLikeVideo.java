/*
 * Plain field holder for one recommended video's counts, image, names and ids.
 */
package com.youku.player.service.mkey;

/**
 *
 *  您可能喜欢的内容 原始类视频信息
 *
 */
public class YouMayLikeVideo {
	public String total_pv;
	public String img;
	public String showname;
	public String title;
	public String showid;
	public String videoid;
}
