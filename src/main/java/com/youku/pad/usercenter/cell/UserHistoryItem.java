/*
 * Shows one watch-history row from a Tangram cell: a network thumbnail, a title and a subtitle,
 * plus a checkbox image used when the list is in a selectable state. init inflates the layout and
 * caches the child views. cellInited makes the cell the click handler. postBindView overwrites the
 * image, the text and the checkbox on every bind, so recycled rows carry no stale selection.
 */
package com.youku.pad.usercenter.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.R;
import com.youku.pad.widget.image.NetworkImageView;

public class UserHistoryItem extends FrameLayout implements ITangramViewLifeCycle {
  NetworkImageView history_page_video_item_image_view;
  TextView history_page_video_item_title;
  TextView collection_video_play_tv;
  /**
   * Checkbox image; its background, not its image source, shows the selected or unselected state.
   */
  ImageView video_checked_iv;
  RelativeLayout next_layout;
  /*"是否在直播"*/
  View liveView;
  TextView mLiveStatus;
  ImageView mLiveStatusImage;
  private BaseCell cell;
  public UserHistoryItem(Context context) {
    super(context);
    init();
  }

  public UserHistoryItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public UserHistoryItem(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    inflate(getContext(), R.layout.history_item, this);
    history_page_video_item_image_view = (NetworkImageView)findViewById(R.id.favorite_page_video_item_image_view);
    video_checked_iv = (ImageView) findViewById(R.id.video_checked_iv);
    history_page_video_item_title = (TextView)findViewById(R.id.favorite_page_video_item_title);
    collection_video_play_tv = (TextView)findViewById(R.id.collection_video_play_tv);
    next_layout = (RelativeLayout)findViewById(R.id.rl_play_next_series);
    liveView = findViewById(R.id.history_live_info_layout);
    mLiveStatus = (TextView) findViewById(R.id.history_live_status);
    mLiveStatusImage = (ImageView) findViewById(R.id.history_live_status_img);
  }

  @Override
  public void cellInited(BaseCell cell) {
    // The cell itself is the click listener, so taps on the row are routed to the cell.
    this.setOnClickListener(cell);
    this.cell = cell;
  }

  @Override
  public void postBindView(BaseCell cell) {
    int pos = cell.pos;;
    String type = cell.parent != null ? cell.parent.getClass().getSimpleName() : "-1";
    String image = cell.optStringParam("image");
    String title = cell.optStringParam("title");
    String subtitle = cell.optStringParam("subtitle");

    history_page_video_item_image_view.setUrl(image);
    history_page_video_item_title.setText(title);
    collection_video_play_tv.setText(subtitle);

    // A "state" of 1 puts the row into selection mode and any other value hides the checkbox. E.g.
    // state 1 with isSelect true shows the selected icon, while state 0 hides it whatever isSelect
    // says.
    int state = cell.optIntParam("state");
    boolean isSelect = cell.optBoolParam("isSelect");
    if (state == 1){
      video_checked_iv.setBackgroundResource(isSelect ? R.drawable.download_icon_selected
          : R.drawable.download_icon_unselected);
      video_checked_iv.setVisibility(View.VISIBLE);
    }else{
      video_checked_iv.setVisibility(View.GONE);
    }

  }

  @Override
  public void postUnBindView(BaseCell cell) {

  }
}
