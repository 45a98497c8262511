/*
 * Single-method hook for opening the VIP product payment page.
 */
package com.youku.detail.api;

public interface IJumpPageManager {

	public void goVipProductPayActivty();

}
