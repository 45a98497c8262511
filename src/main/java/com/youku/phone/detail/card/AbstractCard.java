/*
 * Holds a card's component id, exposure count and limit (both 0 at start) and CMS card type.
 */
package com.youku.phone.detail.card;

public abstract class AbstractCard{

	public long componentId;

	
	public int exposureCount = 0;
	
	
	public int exposureLimit = 0;
	
	public interface IExposure{
	}
	
	/**
	 * 卡片类型
	 */
	public String cmsCardType = null;

}
