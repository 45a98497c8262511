/*
 * Carries one video's id, title, image address, play count, playback second, caption text and
 * rating to the player. The constructor sets every string except total_vv to an empty string.
 * destroyData nulls the id, title and image.
 */
package com.youku.player;

import com.youku.player.tools.F;
import com.youku.player.tools.Logger;

/**
 * @description 记录视频的信息，提供给视频播放器
 */
public class ItemVideo {
  
    public String videoId;                 // 视频ID
    public String title;                 // 视频标题
    public String image_url;         // 视频图片地址
  public String total_vv;                 // 视频播放总次数
  public int nowSeconds;                        //记录播放到多少时间
  public String stripe_bottom;                  //下标文字

  float reputation = 0;        //好评度
  
  public ItemVideo(){
       videoId="";
       title="";
       image_url="";
       this.nowSeconds=0;
       this.stripe_bottom="";
   
  }
  
  public void setReputation(String reputation){
      try {
          // Stores half of the parsed number, so "8" becomes 4.0. Unparsable or null input is
          // logged and leaves the old value.
          this.reputation=Float.parseFloat(reputation)/2;
      } catch (Exception e) {
          Logger.e(F.TAG_GLOBAL, "ItemVideo.setReputation(),!!!ERROR setReputation", e);
      }
  }
  public float getReputation(){
    return reputation;
  }
  public void setImageUrl(String imageUrl){
      // Only the first "com/1" is rewritten to "com/0"; a null argument throws.
      this.image_url=imageUrl.replaceFirst("com/1", "com/0");
  }
  public String getImageUrl(){
      return this.image_url;
  }
  
    public void destroyData() {
        videoId = null;
        title = null;
        image_url = null;
    }
}
