/*
 * Callback with a single click notification method taking no arguments.
 */
package com.youku.pad.planet.list;

public interface IAssistClickCallBack {

  void onClick();

}
