package com.youku.player.data;

/**
 * Plain holder; date stays as text and is not parsed.
 */
public class EpisodeItem{

	public String title;//"title"
    public String date;//"date": "yyyy-MM-dd HH:mm:ss"
    
}
