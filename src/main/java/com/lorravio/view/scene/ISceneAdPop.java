package com.lorravio.view.scene;

import android.view.ViewGroup;

import com.lorravio.base.model.ad.AdvInfo;

/**
 * 集成在Plugin中的内容页，用于Plugin展示暂停广告和贴片广告的透明页面的定义。
 */
public interface ISceneAdPop {
  /**
   * 设置广告信息。
   * @param advInfo 广告信息
   */
  public void setAdvInfo(AdvInfo advInfo);

  /**
   * 展示贴片广告的透明页面。
   */
  public void show(ViewGroup container);

  /**
   * 判断贴片广告的透明页面是否被展示。
   */
  public boolean isPopShowing();

  /**
   * 退出贴片的展现。
   */
  public void dismiss();

  /**
   * 退出贴片的展现，并触发重播。
   */
  public void dismissAndReplay();
}
