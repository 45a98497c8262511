/*
 * Abstract base for danmaku models that adds nothing beyond IModelLifeCycle.
 */
package com.youku.danmaku.model;

public abstract class BaseDanmakuModel implements IModelLifeCycle {

}
