/*
 * Holds one panel entry: a key with image and title resource ids, or, through the two-argument
 * constructor, an image with a literal share title, marked by flag.
 */
package com.youku.pad.player.plugin.more;

public class MoreItem {
	public int key;
	public int img_id;
	public String shareTitle;

	public int title_id;
	public boolean enable = true;
	public boolean selected = false;
	public boolean flag = false;

	public MoreItem(int key, int img_id, int title_id) {
		super();
		this.key = key;
		this.img_id = img_id;
		this.title_id = title_id;
	}

	/**
	 * The enable value also presets selected, so an item built disabled starts out unselected.
	 */
	public MoreItem(int key, int img_id, int title_id, boolean enable) {
		super();
		this.key = key;
		this.img_id = img_id;
		this.title_id = title_id;
		this.enable = enable;
		this.selected = enable;
	}

	public MoreItem(int img_id, String title) {
		super();
		this.flag = true;
		this.img_id = img_id;
		this.shareTitle = title;
	}

}
