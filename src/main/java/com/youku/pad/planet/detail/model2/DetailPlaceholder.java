/*
 * Empty type with no state and only a no-argument constructor.
 */
package com.youku.pad.planet.detail.model2;

/**
 * 详情页面占位数据
 */

public class DetailPlaceholder{

  public DetailPlaceholder() {
  }
}
