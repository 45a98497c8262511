package com.youku.tips;

/**
 * The player's tips under the name that the top bars use; they are those of com.youku.common.TipsHelper.
 */
public class TipsHelper extends com.youku.common.TipsHelper {
}
