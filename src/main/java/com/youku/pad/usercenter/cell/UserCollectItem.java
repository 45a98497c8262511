/*
 * Shows one collected-show card: a network image, up to three text lines and an update badge, all
 * read from a Tangram cell's params. init inflates the layout and caches the child views.
 * cellInited installs a click listener that opens the cell's "jumpurl" through Nav. postBindView
 * sets every view on each bind, so nothing from a previously bound cell remains.
 */
package com.youku.pad.usercenter.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.R;
import com.youku.pad.widget.image.NetworkImageView;

public class UserCollectItem extends FrameLayout implements ITangramViewLifeCycle {

  protected NetworkImageView mShowImg;
  protected TextView mShowTitle;
  protected TextView mShowSubTitle;
  protected TextView mShowThirdTitle;
  protected TextView mUpdatePoint;
  private BaseCell cell;
  public UserCollectItem(Context context) {
    super(context);
    init();
  }

  public UserCollectItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public UserCollectItem(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    inflate(getContext(), R.layout.collection_show_item, this);
    mShowImg = (NetworkImageView)findViewById(R.id.show_img);
    mShowTitle = (TextView)findViewById(R.id.show_title);
    mShowSubTitle = (TextView)findViewById(R.id.show_subtitle);
    mShowThirdTitle = (TextView)findViewById(R.id.show_thirdtitle);
    mUpdatePoint = (TextView) findViewById(R.id.show_update_point);
  }

  @Override
  public void cellInited(final BaseCell cell) {
    this.setOnClickListener(cell);
    this.cell = cell;
    // This listener replaces the cell set just above, so a tap only navigates. The jumpurl is read
    // from the cell passed to cellInited at the moment of the click, not at bind time.
    this.setOnClickListener(new OnClickListener(){

          @Override
          public void onClick(View v) {
            Nav.from(getContext()).toUri(cell.optStringParam("jumpurl"));
          }});
  }

  @Override
  public void postBindView(BaseCell cell) {
    int pos = cell.pos;;
    String type = cell.parent != null ? cell.parent.getClass().getSimpleName() : "-1";
    String img = cell.optStringParam("img");
    String title = cell.optStringParam("title");
    String subTitle = cell.optStringParam("subTitle");
    String thirdTitle = cell.optStringParam("thirdTitle");
    boolean showUpdatePoint = cell.optBoolParam("updatePoint");
    mShowImg.setUrl(img);
    // Each title line is hidden when its text is empty, so the card shrinks to the lines it has;
    // e.g. a cell with only "title" leaves the subtitle and third line GONE.
    setViewVisibility(title, mShowTitle);
    mShowTitle.setText(title);
    setViewVisibility(subTitle, mShowSubTitle);
    mShowSubTitle.setText(subTitle);
    setViewVisibility(thirdTitle, mShowThirdTitle);
    mShowThirdTitle.setText(thirdTitle);
    if(showUpdatePoint){
       mUpdatePoint.setVisibility(View.VISIBLE);
    }else{
       mUpdatePoint.setVisibility(View.GONE);
    }
  }

  @Override
  public void postUnBindView(BaseCell cell) {

  }

  /**
   * GONE rather than INVISIBLE, so an empty line gives up its space in the layout;
   * TextUtils.isEmpty treats null as empty too.
   */
  protected  void setViewVisibility(String str, View v)
  {
    if(TextUtils.isEmpty(str))
    {
        v.setVisibility(View.GONE);
    }else
    {
        v.setVisibility(View.VISIBLE);
    }
  }
}
