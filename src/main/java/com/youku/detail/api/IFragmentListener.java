package com.youku.detail.api;

/**
 * A panel fragment of the player's function area, told when the panel is hidden and when the back
 * key leaves it. threeLevelIndex is the level of the panel that was showing.
 */
public interface IFragmentListener {

	public void onHide(int threeLevelIndex);

	public void onBack(int threeLevelIndex);
}
