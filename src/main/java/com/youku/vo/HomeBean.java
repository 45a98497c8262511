/*
 * Plain data holder for one home item, with arrays for images, titles, tid, open URLs, remarks and
 * types plus single playlist, stripe and size fields.
 */
package com.youku.vo;

public class HomeBean {

	public String playlist_id;
	public String[] img;
	public String[] title;
	public String[] tid;
	public String[] openurl;
	public String[] remark;
	public String middle_stripe;
	public int[] type;
	public int img_size;
}
