/*
 * Callback through which a view receives updated praise and down state for a post.
 */
package com.youku.pad.planet.widget;

public interface IPraiseView {
	public void updatePraise(PraiseState state);
}
